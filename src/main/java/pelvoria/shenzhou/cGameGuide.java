/*
 * Runs the game's tutorial guides. Each guide is a numbered sequence of steps held in the static
 * guideId and step fields. On every update, updateGuide hands the current guide to a check method
 * that watches game state such as cGame.mode or panel flags. That method moves on with nextStep or
 * setStepTo, or ends the guide with beginGuideNoNext or abortGuideTo. On every frame, paintGuide
 * hands it to a draw method that paints a bobbing arrow frame, with a text string, beside the
 * component the player should touch. Entering a step runs applyGuideStep, which registers the
 * step's components in buttons and locks the joystick. Finished guides are kept as bits in
 * doneMaskLow and doneMaskHigh, and the mask is sent to the server after every change;
 * initPositions must run before any drawing.
 */
package pelvoria.shenzhou;

import java.util.Vector;

/**
 * Everything lives in static fields, so there is one current guide at a time, and every check and
 * draw method reads and writes the same step, cursorIndex, screenPos and target fields.
 */
public final class cGameGuide extends MWLib implements IConsts, IVibration,
        IImages, ISprites, IActorType, IModule, IStates, IInterface, IGUIDE,
        MDefines, IActor, IActorFlags, IDefines, IMapInfo, IMenus, INetMessage,
        ILoading {

    /**
     * finished becomes true only when updateFinished finds all 37 guide bits set. While it is
     * true, updateGuide and paintGuide do nothing and isGuideDone answers true for every id.
     * waitingUi is raised by addUiButton and by a few step entries. While it is raised,
     * updateGuide sets cGame.currentState to -1 whenever cGame.isState19() reports true.
     */
    public static boolean finished, active, waitingUi;

    /**
     * selectedItemId holds the gridType recorded by selectGoods and returns to -1 on every step
     * change. The two masks hold one done bit per guide: ids 0 to 25 in the low mask, and id 26
     * and up at bit id - 26 of the high mask.
     */
    public static int selectedItemId, doneMaskLow, doneMaskHigh;

    /**
     * Number of the running guide. updateGuide, paintGuide and applyGuideStep all switch on it.
     * Within this class it is assigned only in beginGuide, after canStartGuide has agreed.
     */
    public static int guideId;
    /**
     * Receives the id passed to abortGuideTo; resetAndBeginGuide puts it back to 0.
     */
    public static int guideArg;
    /**
     * List entry name that guide 21 wants picked in steps 4 and 5. applyGuideStep loads it from
     * text 2013 or 2014, and checkStep21Trigger and drawStep21Arrows compare each entry's UTF
     * field 1 against it.
     */
    public static String targetName;
    /**
     * Sprite frame indices of the four arrow frames (261, 262, 264 and 263 after initPositions).
     * drawGuideFrame compares its frameId with them to choose the axis the arrow bobs along and
     * where the text sits.
     */
    public static int dirLeft, dirRight, dirUp, dirDown;
    /**
     * Sheet that every arrow frame is painted from; initPositions points it at cGame.sprites[3].
     */
    public static MWLibSprite sprite;
    /**
     * Index shared between a guide's check and draw methods. Its meaning depends on the guide: a
     * list row in guide 21, the slot compared with cGameRole.counterS in guide 24, a slot number
     * in guide 27, the element painted with frame 210 in guides 3, 8, 22 and 23, and a column in
     * guide 31.
     */
    public static int cursorIndex;
    /**
     * Two-int screen point {x, y} used by arrows whose target is not found through cGameUI
     * components. beginGuide allocates it, and resetAndBeginGuide and abortGuideTo set it to null,
     * so draw methods that index it must run only while a guide is active. Step 3 of guide 21 is
     * the one place in this class that writes into it.
     */
    public static int[] screenPos;
    /**
     * tick accumulates frame milliseconds from 0 up to at most 1000 and drives the arrow bob in
     * drawGuideFrame. step is the position inside the current guide, and every step test in the
     * check and draw methods reads it.
     */
    public static int tick, step;
    /**
     * Enemy that guide 30 points at. applyGuideStep looks it up by name at step 0, and it stays
     * null when no enemy has that name. setEnemiesHidden leaves it alone when walking the actor
     * list.
     */
    public static cEnemy targetEnemy;
    /**
     * Bag item the current guide is about: the gem found in guide 8 or the pet item found in guide
     * 24. Guide 24 compares the bag selection with it by reference. resetAndBeginGuide clears it
     * only when the guide being ended is 8.
     */
    public static MWLibItem targetItem;

    /**
     * Update-side tests for guide 3. Step 0 waits for mode 21, step 2 for the bag filter mode 2,
     * step 3 for the goods panel, and step 4 for cGameAssist.assistActive. Steps 1, 5 and 6 are
     * not advanced by this method.
     */
    public static void checkStep3Trigger() {
        switch (step) {
            case 0:
                if (cGame.mode == 21) {
                    // Incrementing step before nextStep makes it land on 2, so the jump from mode
                    // 21 skips step 1, and step 1's applyGuideStep entry never runs on this path.
                    step++;
                    nextStep();
                }
                break;
            case 2:
                if (cGameGoods.bagGoods.filterMode == 2) {
                    nextStep();
                }
                break;
            case 3:
                if (cGameGoods.goodsPanelOpen) {
                    nextStep();
                }
                break;
            case 4:
                if (cGameAssist.assistActive) {
                    nextStep();
                }
                break;
        }
    }

    /**
     * Draws guide 3's arrow. Most cases reset the clip, repaint the target component over the
     * scene, then anchor the arrow to an edge of it. With a dirUp frame the anchor is the right
     * edge at mid-height, with a dirDown frame the left edge, and with dirLeft the bottom middle.
     */
    public static void drawStep3Arrows() {
        cUIButton button;
        int x;
        int y;
        switch (step) {
            case 0:
                setViewport();
                button = (cUIButton) cGameUI.getComponent(10, 0, 1);
                button.paint();
                cGame.paintPanel(0, 25, -5);

                // Right edge at mid-height: a button at x 100, width 80, y 40, height 30 puts the
                // arrow anchor at (180, 55).
                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 1712);
                break;
            case 1:
                setViewport();
                button = (cUIButton) cGameUI.getComponent(7, 0, 3);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1719);
                break;
            case 2:
                setViewport();
                button = (cUIButton) cGameUI.getComponent(11, 0, 18);
                button.paint();

                x = button.getScreenX() + (button.width >> 1);
                y = button.getScreenY() + button.height;
                drawGuideFrame(dirLeft, x, y, 0, 1728);
                break;
            case 3:
                setViewport();

                // The point comes from screenPos, written outside this method. Frame 210 is
                // painted 1 left and 33 above it, and the element for cursorIndex 31 right and 1
                // above it, before the arrow is added.
                x = screenPos[0];
                y = screenPos[1];

                cGame.sprites[3].PaintFrame(g, 210, x - 1, y - 33, 0);
                cGame.paintElement(0, cursorIndex, x + 27 + 4, y + 27 - 28);

                drawGuideFrame(dirDown, x, y, 0, 1729);
                break;
            case 4:
                if (cGameGoods.goodsPanelOpen) {
                    setViewport();

                    // gridCells is tested for null before row 0 is read, so the arrow and preview
                    // wait until the grid exists.
                    if (cGameUI.gridCells != null) {
                        // The anchor is a fixed 267 pixels right of panelX and 20 pixels below
                        // gridCells[0][1].
                        x = cGame.panelX + 67 + 200;
                        y = cGameUI.gridCells[0][1] + 20;
                        drawGuideFrame(dirUp, x, y, 0, 1716);
                        cGoods.drawPreview(cGameUI.gridCells[0][0],
                                cGameUI.gridCells[0][1]);
                    }
                }
                break;
            case 5:
                // Steps 5 and 6 point at panel 42 components 5 and 1, the same components
                // applyGuideStep registers on entering these steps. The step 5 anchor sits 20
                // pixels below the button's middle.
                button = (cUIButton) cGameUI.getComponent(42, 0, 5);
                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1) + 20;
                drawGuideFrame(dirDown, x, y, 0, 1717);
                break;
            case 6:
                button = (cUIButton) cGameUI.getComponent(42, 0, 1);
                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1718);
                break;
        }
    }

    /**
     * Although its name suggests a check, paintGuide calls this for guide 17 each frame, and it
     * only draws. In mode 9 it points at panel 10 component 5, at step 1 it uses isFacingLeft to
     * choose frame and anchor, and at step 2 it points at panel 67 component 5. It matches
     * drawStep17Arrows except that step 1 shows text 1913 rather than 1914.
     */
    public static void checkStep17Trigger() {
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    cUIComponent component = cGameUI.getComponent(10, 0, 5);
                    drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                                    + (component.height >> 1),
                            0, 1912);
                }
                break;
            case 1:
                // When isFacingLeft accepts cursorIndex (0, 1, 6, 7, 12, ...) the dirUp frame is
                // used with the anchor 100 pixels right of screenPos[0]. Any other index uses
                // dirDown at screenPos[0] itself.
                int x = isFacingLeft(cursorIndex) ? dirUp : dirDown;
                int x2 = isFacingLeft(cursorIndex) ? screenPos[0] + 100
                        : screenPos[0];
                drawGuideFrame(x, x2, screenPos[1], 0, 1913);
                break;
            case 2:
                cUIComponent component = cGameUI.getComponent(67, 0, 5);
                drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                        + (component.height >> 1), 0, 1916);
                break;
        }
    }

    /**
     * Guide 17 moves from step 0 to 1 once the mode becomes 35; the step 1 entry in applyGuideStep
     * then scrolls the notice list to entry 1001. No later step is advanced here.
     */
    public static void checkStep17Done() {
        switch (step) {
            case 0:
                if (cGame.mode == 35) {
                    nextStep();
                }
                break;
        }
    }

    /**
     * paintGuide calls this for guide 18. It draws the same three arrows as checkStep17Trigger,
     * with text 1914 on the step 1 arrow.
     */
    public static void drawStep17Arrows() {
        cUIComponent component;
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    component = cGameUI.getComponent(10, 0, 5);
                    drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                                    + (component.height >> 1),
                            0, 1912);
                }
                break;
            case 1:
                int x = isFacingLeft(cursorIndex) ? dirUp : dirDown;
                int x2 = isFacingLeft(cursorIndex) ? screenPos[0] + 100
                        : screenPos[0];
                drawGuideFrame(x, x2, screenPos[1], 0, 1914);
                break;
            case 2:
                component = cGameUI.getComponent(67, 0, 5);
                drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                        + (component.height >> 1), 0, 1916);
                break;
        }
    }

    /**
     * Guide 18 leaves step 0 when the mode becomes 35; entering step 1 scrolls the notice list to
     * entry 1019.
     */
    public static void checkStep18Done() {
        switch (step) {
            case 0:
                if (cGame.mode == 35) {
                    nextStep();
                }
                break;
        }
    }

    /**
     * Guide 19 inserts a step 1 that points at panel 67 component 2. The facing-dependent arrow
     * therefore moves to step 2 and the panel 67 component 5 arrow to step 3.
     */
    public static void drawStep19Arrows() {
        cUIComponent component;
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    component = cGameUI.getComponent(10, 0, 5);
                    drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                                    + (component.height >> 1),
                            0, 1912);
                }
                break;
            case 1:
                component = cGameUI.getComponent(67, 0, 2);
                drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                        + (component.height >> 1), 0, 2378);
                break;
            case 2:
                int x = isFacingLeft(cursorIndex) ? dirUp : dirDown;
                int x2 = isFacingLeft(cursorIndex) ? screenPos[0] + 100
                        : screenPos[0];
                drawGuideFrame(x, x2, screenPos[1], 0, 1915);
                break;
            case 3:
                component = cGameUI.getComponent(67, 0, 5);
                drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                        + (component.height >> 1), 0, 1916);
                break;
        }
    }

    /**
     * Step 0 waits for mode 35, and step 1 waits for cGameNotice.currentScreen to equal 2.
     * Entering step 2 scrolls the notice list to entry 1016, where the facing-dependent arrow is
     * drawn.
     */
    public static void checkStep19Done() {
        switch (step) {
            case 0:
                if (cGame.mode == 35) {
                    nextStep();
                }
                break;
            case 1:
                if (cGameNotice.currentScreen == 2) {
                    nextStep();
                }
                break;
        }
    }

    /**
     * Same layout as guide 17, but text 2078 goes on the facing arrow. A fourth step points at the
     * right edge of panel 67 component 4 with text 1736.
     */
    public static void drawStep20Arrows() {
        cUIComponent component;
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    component = cGameUI.getComponent(10, 0, 5);
                    drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                                    + (component.height >> 1),
                            0, 1912);
                }
                break;
            case 1:
                int x = isFacingLeft(cursorIndex) ? dirUp : dirDown;
                int x2 = isFacingLeft(cursorIndex) ? screenPos[0] + 100
                        : screenPos[0];
                drawGuideFrame(x, x2, screenPos[1], 0, 2078);
                break;
            case 2:
                component = cGameUI.getComponent(67, 0, 5);
                drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                        + (component.height >> 1), 0, 1916);
                break;
            case 3:
                component = cGameUI.getComponent(67, 0, 4);
                drawGuideFrame(dirUp, component.getScreenX() + component.width,
                        component.getScreenY() + (component.height >> 1), 0, 1736);
                break;
        }
    }

    /**
     * Only step 0 is advanced here, on mode 35; entering step 1 scrolls the notice list to entry
     * 2001.
     */
    public static void checkStep20Done() {
        switch (step) {
            case 0:
                if (cGame.mode == 35) {
                    nextStep();
                }
                break;
        }
    }

    /**
     * Advances guide 21 through a fixed chain: mode 66, mode 65, mode 66 again, country index 6
     * selected on the map, then two list picks. cGameSocial.exitScene() is called on every update
     * while guide 21 runs, before any step test.
     */
    public static void checkStep21Trigger() {
        cGameSocial.exitScene();
        switch (step) {
            case 0:
                if (cGame.mode == 66) {
                    nextStep();
                }
                break;
            case 1:
                if (cGame.mode == 65) {
                    nextStep();
                }
                break;
            case 2:
                if (cGame.mode == 66) {
                    nextStep();
                }
                break;
            case 3:
                if (cMap.selectedIndex == 6) {
                    nextStep();
                }
                break;
            case 4:
            case 5:
                // Steps 4 and 5 share one test. It needs at least one visible entry and a
                // cursorIndex other than -1, and the step advances once the entry at
                // cMap.itemIndex carries targetName in UTF field 1. Because step 5's entry loads a
                // different targetName, the same code moves 4 to 5 and then 5 to 6.
                if (cMap.visibleItems != null && cMap.visibleItems.size() >= 1) {
                    if (cursorIndex != -1) {
                        MWLibVector vector;
                        // A touch released inside the first row's rectangle forces itemIndex to 0
                        // before the name test, so a tap on the top row is judged against row 0.
                        if (touchReleasePosInArea(cMap.itemRects[0])) {
                            cMap.itemIndex = 0;
                        }
                        vector = cMap.visibleItems
                                .elementAt(cMap.itemIndex);
                        if (vector.getUTF(1).equals(targetName)) {
                            nextStep();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Draws guide 21. Unlike most draw methods here, it also writes shared state: step 3 stores
     * the country's screen point in screenPos, and steps 4 and 5 store the matching list row in
     * cursorIndex. Several steps end by repainting panel 74 component 8, which applyGuideStep
     * registers for steps 1 and 3 to 6.
     */
    public static void drawStep21Arrows() {
        MWLibVector vector;
        cCountry country;
        cUIComponent component;
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    setViewport();
                    cGame.drawMiniMap(cGame.screenWidth - 98, 0);
                    component = cGameUI.getComponent(10, 0, 10);
                    drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                                    + (component.height >> 1),
                            0, 2015);
                }
                break;
            case 1:
                setViewport();
                component = cGameUI.getComponent(74, 0, 3);
                // The touch test uses a rectangle sized from frame 409. Frame 410 is painted while
                // a release falls inside it, and frame 409 otherwise.
                if (cGameUI.isTouchReleaseInRect(cGame.panelX + 15,
                        cGame.panelY + 320,
                        cGame.sprites[4].GetFrameWidth(409),
                        cGame.sprites[4].GetFrameHeight(409), true)) {
                    cGame.sprites[4].PaintFrame(g, 410, cGame.panelX + 15,
                            cGame.panelY + 320, 0);
                } else {
                    cGame.sprites[4].PaintFrame(g, 409, cGame.panelX + 15,
                            cGame.panelY + 320, 0);
                }
                drawGuideFrame(dirUp, component.getScreenX() + 130, component.getScreenY(), 0,
                        2016);
                cGameUI.getComponent(74, 0, 8).paint();
                break;
            case 2:
                component = cGameUI.getComponent(75, 0, 21);
                drawGuideFrame(dirUp, component.getScreenX() + 150,
                        component.getScreenY() + (component.height >> 1), 0, 2017);
                break;
            case 3:
                setViewport();
                // Country 6 is placed on a grid of 140 by 130 pixel cells. With row 2 and column
                // 1, x = panelX + 340 + mapOffsetX and y = panelY + 325 + mapOffsetY.
                country = cMap.vCountrys.elementAt(6);
                screenPos[0] = cGame.panelX + 60 + country.row * 140
                        + cMap.mapOffsetX;
                screenPos[1] = cGame.panelY + 195 + country.column * 130
                        + cMap.mapOffsetY;
                cGame.sprites[3].PaintAFrame(g, 41, country.population,
                        screenPos[0], screenPos[1], 0);
                // The code is drawn green once cMap.selectedIndex is 6, the same test that lets
                // checkStep21Trigger leave step 3; otherwise it is white.
                if (cMap.selectedIndex == 6) {
                    cGameUtils.drawOutlinedString(g, country.code, 0xff00ff00,
                            0xff000000, screenPos[0] + 25, screenPos[1] + 5,
                            3);
                } else {
                    cGameUtils.drawOutlinedString(g, country.code, 0xffffffff, 0xff000000,
                            screenPos[0] + 25, screenPos[1] + 5, 3);
                }
                drawGuideFrame(dirUp, screenPos[0] + 80, screenPos[1] + 30, 0,
                        2018);
                cGameUI.getComponent(74, 0, 8).paint();
                break;
            case 4:
            case 5:
                if (cMap.visibleItems != null && cMap.visibleItems.size() >= 1) {
                    setViewport();
                    cGameUI.getComponent(74, 0, 8).paint();
                    if (cursorIndex != -1) {
                        // Keeps the last row whose UTF field 1 equals targetName. When no row
                        // matches, cursorIndex keeps its earlier value.
                        for (int i = 0; i < cMap.visibleItems.size(); i++) {
                            vector = cMap.visibleItems
                                    .elementAt(i);
                            if (vector.getUTF(1).equals(targetName)) {
                                cursorIndex = i;
                            }
                        }
                        // Rows are 34 pixels apart, starting at listScrollY + panelY + 84. For row
                        // 2 the highlight starts at listScrollY + panelY + 151, and the arrow sits
                        // 15 below the icon at listScrollY + panelY + 168.
                        cGame.sprites[3].PaintFrame(g, 450, cGame.panelX + 455,
                                cMap.listScrollY + 84 + cursorIndex * 34
                                        + cGame.panelY - 1, 0);
                        vector = cMap.visibleItems
                                .elementAt(cursorIndex);
                        cGameUtils.drawIconByType(vector.getByte(3),
                                cGame.panelX + 470,
                                cMap.listScrollY + 85 + cursorIndex * 34
                                        + cGame.panelY
                        );
                        cGameUtils.drawOutlinedString(g, vector.getUTF(1), 0xffffffff,
                                0xff000000, cGame.panelX + 600,
                                cMap.listScrollY + 100 + cursorIndex * 34
                                        + cGame.panelY,
                                3
                        );
                        cGameUtils.drawOutlinedString(g, vector.getUTF(2), 0xffffffff,
                                0xff000000, cGame.panelX + 731,
                                cMap.listScrollY + 100 + cursorIndex * 34
                                        + cGame.panelY,
                                3
                        );
                        drawGuideFrame(dirDown, cGame.panelX + 470,
                                cMap.listScrollY + 85 + cursorIndex * 34
                                        + cGame.panelY + 15,
                                0, 2020);
                    }
                }
                break;
            case 6:
                setViewport();
                component = cGameUI.getComponent(74, 0, 2);
                component.paint();
                drawGuideFrame(dirDown, component.getScreenX(), component.getScreenY()
                        + (component.height >> 1), 0, 2021);
                cGameUI.getComponent(74, 0, 8).paint();
                break;
            case 7:
                setViewport();
                component = cGameUI.getComponent(71, 0, 1);
                drawGuideFrame(dirUp, component.getScreenX() + 140,
                        component.getScreenY() + (component.height >> 1), 0, 2022);
                break;
        }
    }

    /**
     * Draws guide 22. Steps 1 and 3 to 5 also print cGameRole.menuList at panel 19 component 9 and
     * frame it with a red rectangle 348 wide that starts 10 pixels up and left of the text. The
     * rectangle is 26 pixels tall per line plus 10, so a three-line list gets an 88-pixel box.
     */
    public static void drawStep22Arrows() {
        cUIComponent component;
        int x;
        int y;
        switch (step) {
            case 0:
                setViewport();
                component = cGameUI.getComponent(18, 0, 5);
                component.paint();
                x = component.getScreenX() + component.width;
                y = component.getScreenY() + (component.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 2023);
                break;
            case 1:
                setViewport();
                component = cGameUI.getComponent(19, 0, 6);
                component.paint();
                x = component.getScreenX() + component.width;
                y = component.getScreenY() + (component.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 2026);
                component = cGameUI.getComponent(19, 0, 9);
                strFmtDraw(cGameRole.menuList, component.getScreenX(), component.getScreenY());
                SetColor(0xffff0000);
                DrawRect(component.getScreenX() - 10, component.getScreenY() - 10, 348,
                        strFmtGetLines(cGameRole.menuList) * 26 + 10);
                break;
            case 2:
                setViewport();

                x = screenPos[0];
                y = screenPos[1];

                cGame.sprites[3].PaintFrame(g, 210, x - 1, y - 33, 0);
                cGame.paintElement(0, cursorIndex, x + 27 + 4, y + 27 - 28);

                // The tile and element are painted around screenPos as in guide 3, but this arrow
                // is anchored 62 pixels to the right of the point.
                drawGuideFrame(dirUp, x + 62, y, 0, 2026);
                break;
            case 3:
                if (cGameGoods.goodsPanelOpen) {
                    setViewport();

                    // The tip for the active grid's selected cell is drawn before the arrow. The
                    // arrow goes to the right edge of gridCells row 0 at half of gridCells[0][3]
                    // below its top.
                    cGameGoods.drawGoodsTip(cGoods.getActiveGrid(),
                            cGoods.getActiveGrid().selectedIndex, false);

                    drawGuideFrame(dirUp, cGameUI.gridCells[0][0]
                                    + cGameUI.gridCells[0][2],
                            cGameUI.gridCells[0][1]
                                    + (cGameUI.gridCells[0][3] >> 1),
                            0, 2025);

                    component = cGameUI.getComponent(19, 0, 9);
                    strFmtDraw(cGameRole.menuList, component.getScreenX(),
                            component.getScreenY());

                    SetColor(0xffff0000);
                    DrawRect(component.getScreenX() - 10, component.getScreenY() - 10, 348,
                            strFmtGetLines(cGameRole.menuList) * 26 + 10);
                }
                break;
            case 4:
                setViewport();
                // Step 4 draws only while a dialog is up. For dialog type 2 the arrow goes 20
                // pixels left of the left button. For any other type it points at component 2 of
                // panel 53 when digitOffsets has three entries, and of panel 52 otherwise.
                if (cGameUI.dialogActive) {
                    if (cGameUI.dialogType == 2) {
                        // If a type 2 dialog has no left button rectangle yet, the whole method
                        // returns, which also skips the menu text below.
                        if (cGameUI.leftButtonRect == null)
                            return;
                        drawGuideFrame(dirDown, cGameUI.leftButtonRect[0] - 20,
                                cGameUI.leftButtonRect[1]
                                        + (cGameUI.leftButtonRect[3] >> 1), 0, 2025);

                    } else {
                        if (cGameUI.digitOffsets.length == 3) {
                            component = cGameUI.getComponent(53, 0, 2);
                        } else {
                            component = cGameUI.getComponent(52, 0, 2);
                        }
                        drawGuideFrame(dirDown, component.getScreenX() - 45,
                                component.getScreenY() + (component.height >> 1), 0, 2025);
                    }

                    component = cGameUI.getComponent(19, 0, 9);
                    strFmtDraw(cGameRole.menuList, component.getScreenX(),
                            component.getScreenY());

                    SetColor(0xffff0000);
                    DrawRect(component.getScreenX() - 10, component.getScreenY() - 10, 348,
                            strFmtGetLines(cGameRole.menuList) * 26 + 10);
                }
                break;
            case 5:
                setViewport();
                // Step 5 draws only once no dialog is open, pointing at panel 19 component 8, the
                // button applyGuideStep registers for this step.
                if (!cGameUI.dialogActive) {
                    component = cGameUI.getComponent(19, 0, 8);
                    component.paint();
                    x = component.getScreenX() + component.width;
                    y = component.getScreenY() + (component.height >> 1);
                    drawGuideFrame(dirUp, x, y, 0, 2028);
                    component = cGameUI.getComponent(19, 0, 9);
                    strFmtDraw(cGameRole.menuList, component.getScreenX(),
                            component.getScreenY());

                    SetColor(0xffff0000);
                    DrawRect(component.getScreenX() - 10, component.getScreenY() - 10, 348,
                            strFmtGetLines(cGameRole.menuList) * 26 + 10);
                }
                break;
        }
    }

    /**
     * Step 0 moves on as soon as cGameRole.pendingStage leaves -1, step 1 only when it equals 6,
     * and step 2 when the goods panel opens. Entering step 2 ends the guide at once when the bag's
     * filtered list has no item 0.
     */
    public static void checkStep22Done() {
        switch (step) {
            case 0:
                if (cGameRole.pendingStage != -1) {
                    nextStep();
                }
                break;
            case 1:
                if (cGameRole.pendingStage == 6) {
                    nextStep();
                }
                break;
            case 2:
                if (cGameGoods.goodsPanelOpen) {
                    nextStep();
                }
                break;
        }
    }

    /**
     * Draws guide 23 over nine steps. Steps 1 to 3 repaint panel 7 component 8, and steps 4 and 5
     * repaint panel 19 component 8, before their own target, so those components stay visible
     * beside the arrow. Steps 4 and 6 to 8 repeat guide 22's menu text and red box.
     */
    public static void drawStep23Arrows() {
        cUIButton button;
        cUIComponent component;
        int x;
        int y;
        switch (step) {
            case 0:
                setViewport();
                // Step 0 clips in every mode but draws only in mode 9.
                if ((cGame.mode == 9)) {
                    button = (cUIButton) cGameUI.getComponent(10, 0, 1);
                    button.paint();
                    cGame.paintPanel(0, 25, -5);

                    x = button.getScreenX() + button.width;
                    y = button.getScreenY() + (button.height >> 1);
                    drawGuideFrame(dirUp, x, y, 0, 1712);
                }
                break;
            case 1:
                setViewport();
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();
                button = (cUIButton) cGameUI.getComponent(7, 0, 4);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1733);
                break;
            case 2:
                setViewport();
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();
                button = (cUIButton) cGameUI.getComponent(18, 0, 10);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1734);
                break;
            case 3:
                setViewport();
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();
                component = cGameUI.getComponent(18, 0, 5);
                component.paint();

                x = component.getScreenX() + component.width;
                y = component.getScreenY() + (component.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 2023);
                break;

            case 4:
                setViewport();
                cGameUI.getComponent(19, 0, 8).paint();
                component = cGameUI.getComponent(19, 0, 4);
                component.paint();

                x = component.getScreenX() + component.width;
                y = component.getScreenY() + (component.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 2024);

                component = cGameUI.getComponent(19, 0, 9);
                strFmtDraw(cGameRole.menuList, component.getScreenX(),
                        component.getScreenY());

                SetColor(0xffff0000);
                DrawRect(component.getScreenX() - 10, component.getScreenY() - 10, 348,
                        strFmtGetLines(cGameRole.menuList) * 26 + 10);
                break;
            case 5:
                setViewport();

                cGameUI.getComponent(19, 0, 8).paint();

                x = screenPos[0];
                y = screenPos[1];

                cGame.sprites[3].PaintFrame(g, 210, x - 1, y - 33, 0);
                cGame.paintElement(0, cursorIndex, x + 27 + 4, y + 27 - 28);

                // As in guide 22, the element tile sits at screenPos and the arrow 62 pixels to
                // its right.
                drawGuideFrame(dirUp, x + 62, y, 0, 2024);
                break;
            case 6:
                if (cGameGoods.goodsPanelOpen) {
                    setViewport();

                    component = cGameUI.getComponent(19, 0, 9);
                    strFmtDraw(cGameRole.menuList, component.getScreenX(),
                            component.getScreenY());

                    SetColor(0xffff0000);
                    DrawRect(component.getScreenX() - 10, component.getScreenY() - 10, 348,
                            strFmtGetLines(cGameRole.menuList) * 26 + 10);

                    cGameGoods.drawGoodsTip(cGoods.getActiveGrid(),
                            cGoods.getActiveGrid().selectedIndex, false);

                    drawGuideFrame(dirUp, cGameUI.gridCells[0][0]
                                    + cGameUI.gridCells[0][2],
                            cGameUI.gridCells[0][1]
                                    + (cGameUI.gridCells[0][3] >> 1),
                            0, 2025);
                }
                break;

            case 7:
                setViewport();
                // Step 7 draws only while a dialog is open, and returns early without the menu
                // text when the left button rectangle is not yet known.
                if (cGameUI.dialogActive) {
                    if (cGameUI.leftButtonRect == null)
                        return;
                    drawGuideFrame(dirDown, cGameUI.leftButtonRect[0] - 20,
                            cGameUI.leftButtonRect[1]
                                    + (cGameUI.leftButtonRect[3] >> 1), 0, 2025);

                    component = cGameUI.getComponent(19, 0, 9);
                    strFmtDraw(cGameRole.menuList, component.getScreenX(),
                            component.getScreenY());

                    SetColor(0xffff0000);
                    DrawRect(component.getScreenX() - 10, component.getScreenY() - 10, 348,
                            strFmtGetLines(cGameRole.menuList) * 26 + 10);
                }
                break;
            case 8:
                setViewport();
                component = cGameUI.getComponent(19, 0, 8);
                component.paint();
                x = component.getScreenX() + component.width;
                y = component.getScreenY() + (component.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 2028);
                component = cGameUI.getComponent(19, 0, 9);
                strFmtDraw(cGameRole.menuList, component.getScreenX(),
                        component.getScreenY());

                SetColor(0xffff0000);
                DrawRect(component.getScreenX() - 10, component.getScreenY() - 10, 348,
                        strFmtGetLines(cGameRole.menuList) * 26 + 10);
                break;
        }
    }

    /**
     * Each step pairs an advance test with guards that end guide 23 through beginGuideNoNext,
     * which also marks it done. The guards run after the advance in the same call. For example, at
     * step 3 a new pendingStage moves to step 4, and a missing pet on the same update still ends
     * the guide.
     */
    public static void checkStep23Done() {
        switch (step) {
            case 0:
                if (cGame.mode == 21) {
                    nextStep();
                }
                break;
            case 1:
                // From step 1 only mode 53 moves on; any mode other than 21 or 53 ends the guide.
                if (cGame.mode == 53) {
                    nextStep();
                } else if (cGame.mode != 21) {
                    beginGuideNoNext(23);
                }
                break;
            case 2:
                if (cGameRole.activePetId != -1) {
                    nextStep();
                }

                if (cGame.mode != 53) {
                    beginGuideNoNext(23);
                }

                // The guide also ends whenever cGameRole.handleRoleListTouch is below 1 during
                // step 2.
                if (cGameRole.handleRoleListTouch < 1) {
                    beginGuideNoNext(23);
                }
                break;
            case 3:
                if (cGameRole.pendingStage != -1) {
                    nextStep();
                }

                if (cGameRole.activePetId == -1) {
                    beginGuideNoNext(23);
                }

                if (cGame.mode != 53) {
                    beginGuideNoNext(23);
                }
                break;
            case 4:
                // Step 4 moves on when pendingStage reaches 4 and ends the guide if pendingStage
                // falls back to -1.
                if (cGameRole.pendingStage == 4) {
                    nextStep();
                }

                if (cGameRole.pendingStage == -1) {
                    beginGuideNoNext(23);
                }
                break;
            case 5:
                if (cGameGoods.goodsPanelOpen) {
                    nextStep();
                }
                break;
            // Step 7 ends the guide once petIds[8] of the selected pet reaches petIds[9]. Steps 6
            // and 8 have no test here.
            case 7:
                if (cGameRole.selectedPet.petIds[8] >= cGameRole.selectedPet.petIds[9]) {
                    beginGuideNoNext(23);
                }
                break;
        }
    }

    /**
     * Draws guide 24 over eight steps on panels 10, 7, 8 and 86, plus the goods grid. Step 1's
     * arrow goes to screenPos, and step 2's goes to the right edge of gridCells row 0 while the
     * goods panel is open.
     */
    public static void drawStep24Arrows() {
        cUIComponent component;
        int x;
        int y;
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    component = (cUIButton) cGameUI.getComponent(10, 0, 1);
                    component.paint();
                    cGame.paintPanel(0, 25, -5);

                    x = component.getScreenX() + component.width;
                    y = component.getScreenY() + (component.height >> 1);
                    drawGuideFrame(dirUp, x, y, 0, 1712);
                }
                break;
            case 1:
                drawGuideFrame(dirDown, screenPos[0], screenPos[1], 0, 2191);
                break;
            case 2:
                if (cGameGoods.goodsPanelOpen) {

                    drawGuideFrame(dirUp, cGameUI.gridCells[0][0]
                                    + cGameUI.gridCells[0][2],
                            cGameUI.gridCells[0][1]
                                    + (cGameUI.gridCells[0][3] >> 1),
                            0, 2192);
                }
                break;
            case 3:
                component = cGameUI.getComponent(7, 0, 1);
                drawGuideFrame(dirDown, component.getScreenX(),
                        component.getScreenY() + (component.height >> 1), 0, 2193);
                break;
            case 4:
                component = cGameUI.getComponent(8, 0, 59);
                drawGuideFrame(dirUp, component.getScreenX() + component.width,
                        component.getScreenY() + (component.height >> 1), 0, 2194);
                break;
            case 5:
                // Step 5's arrow follows cursorIndex: x = panelX + 180 + (cursorIndex + 1) * 153 +
                // counterY, so index 1 gives panelX + 486 + counterY. y is panelY + 105 plus half
                // the height of frame 570.
                y = cGame.sprites[3].GetFrameHeight(570);
                drawGuideFrame(dirUp, cGame.panelX + 180 + (cursorIndex + 1)
                                * 153 + cGameRole.counterY,
                        (y >> 1) + 105 + cGame.panelY, 0, 2195);
                break;
            case 6:
                component = cGameUI.getComponent(86, 0, 2);
                drawGuideFrame(dirDown, component.getScreenX(),
                        component.getScreenY() + (component.height >> 1), 0, 2196);
                break;
            case 7:
                component = cGameUI.getComponent(86, 0, 0);
                drawGuideFrame(dirUp, component.getScreenX() + component.width,
                        component.getScreenY() + (component.height >> 1), 0, 2197);
                break;
        }
    }

    /**
     * Apart from step 0, every step ends guide 24 when the mode differs from what that step
     * expects: 21 for steps 1 to 3, 20 at step 4, and 75 from step 5 on. Steps 1, 3, 4 and 5 also
     * advance on their own tests. Step 2 only guards: it also ends the guide when the goods panel
     * closes.
     */
    public static void checkStep24Done() {
        switch (step) {
            case 0:
                if (cGame.mode == 21) {
                    nextStep();
                    // The hero is put back to state 0 only on this transition, once mode 21
                    // appears.
                    cGame.hero.changeState(0);
                }
                break;
            case 1:
                if (cGame.mode != 21) {
                    beginGuideNoNext(24);
                }

                if (cGameGoods.goodsPanelOpen) {
                    // The comparison is by reference, so the selection must be the very item
                    // object found when step 1 began.
                    if (cGameGoods.bagGoods.getSelectedItem() == targetItem) {
                        nextStep();
                    }
                }
                break;
            case 2:
                if (cGame.mode != 21) {
                    beginGuideNoNext(24);
                }

                if (!cGameGoods.goodsPanelOpen) {
                    beginGuideNoNext(24);
                }
                break;
            case 3:
                if (cGame.mode == 20) {
                    nextStep();
                } else if (cGame.mode != 21) {
                    beginGuideNoNext(24);
                }
                break;
            case 4:
                if (cGame.mode == 75) {
                    nextStep();
                } else if (cGame.mode != 20) {
                    beginGuideNoNext(24);
                }
                break;

            case 5:
                if (cGameRole.counterS == cursorIndex) {
                    nextStep();
                }

                if (cGame.mode != 75) {
                    beginGuideNoNext(24);
                }
                break;

            case 6:
                if (cGame.mode != 75) {
                    beginGuideNoNext(24);
                }
                break;

            case 7:
                if (cGame.mode != 75) {
                    beginGuideNoNext(24);
                }

                break;
        }
    }

    /**
     * Guide 34 has two arrows: panel 10 component 3 while the mode is 9, then the point in
     * screenPos with text 1903.
     */
    public static void drawStep34Arrows() {
        cUIComponent component;
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    component = cGameUI.getComponent(10, 0, 3);
                    drawGuideFrame(dirLeft,
                            component.getScreenX() + (component.width >> 1),
                            component.getScreenY() + component.height, 0, 2205);
                }
                break;
            case 1:
                drawGuideFrame(dirUp, screenPos[0], screenPos[1], 0, 1903);
                break;
        }
    }

    /**
     * Draws guide 25's eight steps over panels 10, 90, 91 and 7. Steps 1 and 3 take their point
     * from screenPos. Step 6 can also be reached straight from step 1 when checkStep25Done sees
     * mode 80 there.
     */
    public static void drawStep25Arrows() {
        cUIComponent component;
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    component = cGameUI.getComponent(10, 0, 3);
                    drawGuideFrame(dirLeft,
                            component.getScreenX() + (component.width >> 1),
                            component.getScreenY() + component.height, 0, 2205);
                }
                break;
            case 1:
                drawGuideFrame(dirUp, screenPos[0], screenPos[1], 0, 2206);
                break;
            case 2:
                component = cGameUI.getComponent(90, 0, 8);
                drawGuideFrame(dirUp, component.getScreenX() + component.width,
                        component.getScreenY() + (component.height >> 1), 0, 2206);

                break;
            case 3:
                // Indices divisible by 3, 0 included, get dirUp; 1, 2, 4, 5 and the like get
                // dirDown.
                if (cursorIndex == 0 || cursorIndex % 3 == 0) {
                    drawGuideFrame(dirUp, screenPos[0], screenPos[1], 0, 2207);
                } else {
                    drawGuideFrame(dirDown, screenPos[0], screenPos[1], 0,
                            2207);
                }
                break;
            case 4:
                component = cGameUI.getComponent(91, 0, 5);
                drawGuideFrame(dirDown, component.getScreenX(),
                        component.getScreenY() + (component.height >> 1), 0, 2209);
                break;
            case 5:
                component = cGameUI.getComponent(91, 0, 2);
                drawGuideFrame(dirUp, component.getScreenX() + component.width,
                        component.getScreenY() + (component.height >> 1), 0, 2208);
                break;
            case 6:
                component = cGameUI.getComponent(90, 0, 9);
                drawGuideFrame(dirDown, component.getScreenX(),
                        component.getScreenY() + (component.height >> 1), 0, 2209);
                break;
            case 7:
                component = cGameUI.getComponent(7, 0, 8);
                drawGuideFrame(dirUp, component.getScreenX() + component.width,
                        component.getScreenY() + (component.height >> 1), 0, 2208);
                break;
        }
    }

    /**
     * An open popup moves step 0 to 1 and puts the hero back to state 0. A closed popup at step 1
     * ends guide 34 and marks it done.
     */
    public static void checkStep34Done() {
        switch (step) {
            case 0:
                if (cGame.popupOpen) {
                    nextStep();
                    cGame.hero.changeState(0);
                }
                break;
            case 1:
                if (!cGame.popupOpen) {
                    beginGuideNoNext(34);
                }
                break;
        }

    }

    /**
     * At step 1, mode 80 jumps straight to step 6. Otherwise a closed popup ends the guide unless
     * cursorIndex is 1. Later steps guard on mode 80 and on the vehicle info panel. Step 3 moves
     * on only when the selected vehicle id equals 14001, step 5 moves on when the info panel
     * closes, and step 4 only guards.
     */
    public static void checkStep25Done() {
        switch (step) {
            case 0:
                if (cGame.popupOpen) {
                    nextStep();
                    cGame.hero.changeState(0);
                }
                break;
            case 1:
                if (cGame.mode == 80) {
                    setStepTo(6);
                } else if (!cGame.popupOpen) {
                    if (cursorIndex != 1) {
                        beginGuideNoNext(25);
                    }
                }
                break;
            case 2:
                if (cGameVehicle.getInstance().infoPanelOpen) {
                    nextStep();
                }
                if (cGame.mode != 80) {
                    beginGuideNoNext(25);
                }
                break;
            case 3:
                if ((14001 == cGameVehicle.getInstance().selectedId)) {
                    nextStep();
                }

                // Either the info panel closing or the mode leaving 80 ends the guide at step 3,
                // even on the same update that matched the selection.
                if (!cGameVehicle.getInstance().infoPanelOpen
                        || cGame.mode != 80) {
                    beginGuideNoNext(25);
                }
                break;
            case 4:
                if (!cGameVehicle.getInstance().infoPanelOpen) {
                    beginGuideNoNext(25);
                }
                break;

            case 5:
                if (!cGameVehicle.getInstance().infoPanelOpen) {
                    nextStep();
                }

                if (cGame.mode != 80) {
                    beginGuideNoNext(25);
                }
                break;

            case 6:
                if (cGame.mode != 80) {
                    beginGuideNoNext(25);
                }
                break;

            case 7:
                if (cGame.mode != 80) {
                    beginGuideNoNext(25);
                }

                break;
        }
    }

    /**
     * paintGuide uses this for guide 32. It draws an arrow at panel 10 component 3 while the mode
     * is 9, then the point in screenPos with text 2281.
     */
    public static void drawStep33Arrows() {
        cUIComponent component;
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    component = cGameUI.getComponent(10, 0, 3);
                    drawGuideFrame(dirDown, component.getScreenX(),
                            component.getScreenY() + (component.height >> 1), 0, 2280);

                }
                break;
            case 1:
                drawGuideFrame(dirUp, screenPos[0], screenPos[1], 0, 2281);
                break;
        }
    }

    /**
     * Guide 32 moves on when a popup opens and ends, marked done, if the popup closes at step 1.
     */
    public static void checkStep32Done() {
        switch (step) {
            case 0:
                if (cGame.popupOpen) {
                    nextStep();
                }
                break;
            case 1:
                if (!cGame.popupOpen) {
                    beginGuideNoNext(32);
                }
                break;
        }
    }

    /**
     * Guide 26 leads from panel 10, through panel 7 component 9, to the bagGoods2 grid, and then
     * to panel 62 module 1 component 5. Step 2 paints the grid at panelX + 42, panelY + 65 and
     * anchors the arrow 20 pixels beyond its right edge, at half the height of frame 232.
     */
    public static void drawStep26Arrows() {
        cUIButton button;
        int x;
        int y;
        switch (step) {
            case 0:
                setViewport();
                button = (cUIButton) cGameUI.getComponent(10, 0, 1);
                button.paint();
                cGame.paintPanel(0, 25, -5);

                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 1712);
                break;
            case 1:
                setViewport();
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();
                button = (cUIButton) cGameUI.getComponent(7, 0, 9);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 2079);
                break;
            case 2:
                setViewport();
                // Repaints the components applyGuideStep registered for step 2 (panel 7 component
                // 8 and panel 61 components 2 and 1), so they stay visible together with the grid.
                refreshButtons();
                cGameGoods.bagGoods2.paintGridAt(cGame.panelX + 42, cGame.panelY + 65, false);

                x = cGame.panelX + 42 + cGameGoods.bagGoods2.getWidth();
                y = cGame.panelY + 65 + (cGame.sprites[3].GetFrameHeight(232) >> 1);
                drawGuideFrame(dirUp, x + 20, y, 0, 2080);
                break;
            case 3:
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();

                button = ((cUIButton) cGameUI.getComponent(62, 1, 5));
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 2081);
                break;
        }
    }

    /**
     * Step 1 moves on at mode 22 and stops the guide if the mode falls back to 9. Step 2 moves on
     * once cGameGoods.pendingItem is set. Step 3's entry only clears waitingUi, and step 3 has no
     * test here.
     */
    public static void checkStep26Done() {
        switch (step) {
            case 0:
                if (cGame.mode == 21) {
                    nextStep();
                }
                break;
            case 1:
                if (cGame.mode == 22) {
                    nextStep();
                }
                if (cGame.mode == 9) {
                    beginGuideNoNext(26);
                }
                break;
            case 2:
                if (cGameGoods.pendingItem != null) {
                    nextStep();
                }

                break;
        }
    }

    /**
     * Draws guide 27. Steps 0, 1 and 3 repeat guide 26's opening and grid arrows. Step 2 points at
     * panel 61 component 3, step 4 at a slot button on panel 62, step 5 at an open dialog's left
     * button, step 6 at the main bag grid, and step 7 at the preview cell.
     */
    public static void drawStep27Arrows() {
        cUIButton button;
        int x;
        int y;
        switch (step) {
            case 0:
                setViewport();
                button = (cUIButton) cGameUI.getComponent(10, 0, 1);
                button.paint();
                cGame.paintPanel(0, 25, -5);

                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 1712);
                break;
            case 1:
                setViewport();
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();
                button = (cUIButton) cGameUI.getComponent(7, 0, 9);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 2079);
                break;
            case 2:
                setViewport();

                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();

                button = ((cUIButton) cGameUI.getComponent(61, 0, 3));
                button.paint();

                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 2082);

                break;
            case 3:
                setViewport();
                refreshButtons();
                cGameGoods.bagGoods2.paintGridAt(cGame.panelX + 42, cGame.panelY + 65, false);

                x = cGame.panelX + 42 + cGameGoods.bagGoods2.getWidth();
                y = cGame.panelY + 65 + (cGame.sprites[3].GetFrameHeight(232) >> 1);
                drawGuideFrame(dirUp, x + 20, y, 0, 2080);

                break;
            case 4:
                setViewport();

                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();

                cGameGoods.drawItemSlots();

                // The component id is cursorIndex + 3, so cursorIndex 2, found by applyGuideStep
                // as a slot reading -2, selects panel 62 component 5.
                button = ((cUIButton) cGameUI.getComponent(62, 0, cursorIndex + 3));

                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 2083);

                break;
            case 5:
                setViewport();

                // The arrow needs both a known left button rectangle and an open dialog, and is
                // placed 20 pixels left of the button's left edge.
                if (cGameUI.leftButtonRect != null && cGameUI.dialogActive) {
                    x = cGameUI.leftButtonRect[0];
                    y = cGameUI.leftButtonRect[1] + (cGameUI.leftButtonRect[3] >> 1);
                    drawGuideFrame(dirDown, x - 20, y, 0, 2084);
                }

                break;
            case 6:
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();
                // The bag grid is painted at panelX + 365, panelY + 56, with the arrow at its left
                // edge and half the height of frame 210 down.
                cGameGoods.bagGoods.paintGridAt(cGame.panelX + 365, cGame.panelY + 56, true);

                x = cGame.panelX + 365;
                y = cGame.panelY + 56 + (cGame.sprites[3].GetFrameHeight(210) >> 1);
                drawGuideFrame(dirDown, x, y, 0, 2085);
                break;
            case 7:
                if (cGameGoods.goodsPanelOpen) {
                    cGoods.drawPreview(cGameUI.gridCells[0][0],
                            cGameUI.gridCells[0][1]);

                    drawGuideFrame(dirUp, cGameUI.gridCells[0][0]
                                    + cGameUI.gridCells[0][2],
                            cGameUI.gridCells[0][1]
                                    + (cGameUI.gridCells[0][3] >> 1),
                            0, 2086);
                }
                break;
        }
    }

    /**
     * Step 1 moves on at mode 22 and stops the guide on a return to mode 9. Step 2 waits for
     * actionKind 1, step 3 for a pendingItem, and step 6 for the goods panel. Steps 4 and 5 have
     * no test here.
     */
    public static void checkStep27Done() {
        switch (step) {
            case 0:
                if (cGame.mode == 21) {
                    nextStep();
                }
                break;
            case 1:
                if (cGame.mode == 22) {
                    nextStep();
                }
                if (cGame.mode == 9) {
                    beginGuideNoNext(26);
                }
                break;
            case 2:
                if (cGameGoods.actionKind == 1) {
                    nextStep();
                }

                break;
            case 3:
                if (cGameGoods.pendingItem != null) {
                    nextStep();
                }
                break;
            case 6:
                if (cGameGoods.goodsPanelOpen) {
                    nextStep();
                }

                break;
        }
    }

    /**
     * Draws guide 28. Steps 0, 1 and 3 repeat guide 26's layout, step 2 points at panel 61
     * component 6, and step 4 at panel 62 module 3 component 6.
     */
    public static void drawStep28Arrows() {
        cUIButton button;
        int x;
        int y;
        switch (step) {
            case 0:
                setViewport();
                button = (cUIButton) cGameUI.getComponent(10, 0, 1);
                button.paint();
                cGame.paintPanel(0, 25, -5);

                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 1712);
                break;
            case 1:
                setViewport();
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();
                button = (cUIButton) cGameUI.getComponent(7, 0, 9);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 2079);
                break;
            case 2:
                setViewport();

                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();

                button = ((cUIButton) cGameUI.getComponent(61, 0, 6));
                button.paint();

                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 2087);
                break;
            case 3:
                setViewport();
                refreshButtons();
                cGameGoods.bagGoods2.paintGridAt(cGame.panelX + 42, cGame.panelY + 65, false);

                x = cGame.panelX + 42 + cGameGoods.bagGoods2.getWidth();
                y = cGame.panelY + 65 + (cGame.sprites[3].GetFrameHeight(232) >> 1);
                drawGuideFrame(dirUp, x + 20, y, 0, 2080);

                break;
            case 4:
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();

                button = ((cUIButton) cGameUI.getComponent(62, 3, 6));
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 2088);

                break;
        }
    }

    /**
     * Same chain as guide 27 up to step 3, with actionKind 4 as the step 2 condition.
     */
    public static void checkStep28Done() {
        switch (step) {
            case 0:
                if (cGame.mode == 21) {
                    nextStep();
                }
                break;
            case 1:
                if (cGame.mode == 22) {
                    nextStep();
                }
                if (cGame.mode == 9) {
                    beginGuideNoNext(26);
                }
                break;
            case 2:
                if (cGameGoods.actionKind == 4) {
                    nextStep();
                }

                break;
            case 3:
                if (cGameGoods.pendingItem != null) {
                    nextStep();
                }
                break;

        }
    }

    /**
     * Draws guide 29. Steps 0, 1 and 3 match guide 26. Step 2 points at panel 61 component 7, step
     * 4 draws the material list with the arrow 40 pixels left and 50 below panel 62 module 4
     * component 12, and step 5 points at panel 62 module 4 component 9.
     */
    public static void drawStep29Arrows() {
        cUIButton button;
        cUIComponent component;
        int x;
        int y;
        switch (step) {
            case 0:
                setViewport();
                button = (cUIButton) cGameUI.getComponent(10, 0, 1);
                button.paint();
                cGame.paintPanel(0, 25, -5);

                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 1712);
                break;
            case 1:
                setViewport();
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();
                button = (cUIButton) cGameUI.getComponent(7, 0, 9);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 2079);
                break;
            case 2:
                setViewport();

                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();

                button = ((cUIButton) cGameUI.getComponent(61, 0, 7));
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 2089);
                break;
            case 3:
                setViewport();
                refreshButtons();
                cGameGoods.bagGoods2.paintGridAt(cGame.panelX + 42, cGame.panelY + 65, false);

                x = cGame.panelX + 42 + cGameGoods.bagGoods2.getWidth();
                y = cGame.panelY + 65 + (cGame.sprites[3].GetFrameHeight(232) >> 1);
                drawGuideFrame(dirUp, x + 20, y, 0, 2080);

                break;
            case 4:
                setViewport();

                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();

                cGameGoods.drawMaterialList();
                component = cGameUI.getComponent(62, 4, 12);
                drawGuideFrame(dirDown, component.getScreenX() - 40, component.getScreenY() + 50,
                        0, 2090);

                break;
            case 5:
                ((cUIButton) cGameUI.getComponent(7, 0, 8)).paint();

                button = ((cUIButton) cGameUI.getComponent(62, 4, 9));
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 2091);

                break;
        }
    }

    /**
     * Same chain as guide 28, with actionKind 5 as the step 2 condition.
     */
    public static void checkStep29Done() {
        switch (step) {
            case 0:
                if (cGame.mode == 21) {
                    nextStep();
                }
                break;
            case 1:
                if (cGame.mode == 22) {
                    nextStep();
                }
                if (cGame.mode == 9) {
                    beginGuideNoNext(26);
                }
                break;
            case 2:
                if (cGameGoods.actionKind == 5) {
                    nextStep();
                }

                break;
            case 3:
                if (cGameGoods.pendingItem != null) {
                    nextStep();
                }
                break;

        }
    }

    /**
     * Guide 11 ends, and is marked done, as soon as the mode is 9. beginGuide lets guide 11 start
     * again even when its bit is already set.
     */
    public static void checkStep11Trigger() {
        if (cGame.mode == 9) {
            beginGuideNoNext(11);
        }
    }

    /**
     * Guide 2 has no update-side tests: the switch only returns, so nothing in updateGuide moves
     * its steps.
     */
    public static void checkStep2Trigger() {
        switch (step) {
            default:
                return;
        }
    }

    /**
     * Step 0 points at cGameRole.detailButtonRect and draws nothing while its x is 0. Steps 1 and
     * 2 point at panel 42 components 2 and 1, which applyGuideStep registers for the same steps.
     */
    public static void drawStep2Arrows() {
        cUIButton button;
        int x;
        int y;
        switch (step) {
            case 0:
                setViewport();
                x = cGameRole.detailButtonRect[0];
                y = cGameRole.detailButtonRect[1]
                        + (cGameRole.detailButtonRect[3] >> 1);
                if (x != 0) {
                    drawGuideFrame(dirDown, x, y, 0, 1716);
                    cGame.sprites[4].PaintAFrame(g, 44, 0, x + 10, y - 23, 0);
                }
                break;
            case 1:
                button = (cUIButton) cGameUI.getComponent(42, 0, 2);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1717);
                break;
            case 2:
                button = (cUIButton) cGameUI.getComponent(42, 0, 1);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1718);
                break;
        }
    }

    /**
     * Mode 21 moves step 0 to 1, and mode 17 moves on to step 2. From step 0, mode 17 goes
     * directly to step 2 by setting step to 1 before nextStep. Only guide 7's step 0 and step 1
     * entries in applyGuideStep do anything, so the direct route never registers panel 7 component
     * 2.
     */
    public static void checkStep7Trigger() {
        switch (step) {
            case 0:
                if (cGame.mode == 21) {
                    nextStep();
                }
                if (cGame.mode == 17) {
                    step = 1;
                    nextStep();
                }
                break;
            case 1:
                if (cGame.mode == 17) {
                    nextStep();
                }
                break;
        }
    }

    /**
     * Clips to the full screen first, then draws guide 7's four steps. Step 2 also renders
     * cGameRole.ownerPlayer around screenPos when it exists, and step 3 points at
     * cGameRole.frameBackB.
     */
    public static void drawStep7Arrows() {
        setViewport();
        cUIButton button;
        int x;
        int y;
        switch (step) {
            case 0:
                button = (cUIButton) cGameUI.getComponent(10, 0, 1);
                button.paint();
                cGame.paintPanel(0, 25, -5);

                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 1712);
                break;
            case 1:
                button = (cUIButton) cGameUI.getComponent(7, 0, 2);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1713);
                break;
            case 2:
                x = screenPos[0];
                y = screenPos[1];
                if (cGameRole.ownerPlayer != null) {
                    cGame.paintSprite(cGame.sprites[0], 1, cursorIndex, x, y);

                    // Frame 333 and the player are both placed half of rect[2] left and half of
                    // rect[3] up from screenPos: a 60 by 80 rectangle at (200, 300) starts at
                    // (170, 260).
                    int[] rect = cGame.sprites[3].GetFrameRect(333);
                    cGame.sprites[3].PaintFrame(g, 333, x
                            - rect[2] / 2, y
                            - rect[3] / 2, 0);
                    cGameRole.ownerPlayer.SetPos(
                            x - rect[2] / 2, y
                                    - rect[3] / 2);

                    cGameRole.ownerPlayer.Render();
                }
                drawGuideFrame(dirRight, x, y - 30, 0, 1714);
                cGameUI.getComponent(7, 0, 2);
                break;
            case 3:
                x = cGameRole.frameBackB[0];
                y = cGameRole.frameBackB[1]
                        + (cGameRole.frameBackB[3] >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1715);
                cGame.sprites[4].PaintAFrame(g, 221, 0, x + 11, y - 23, 0);
                break;
        }
    }

    /**
     * While cGameSocial.inScene holds, step 1 ends guide 9 and marks it done. Outside the scene
     * the guide stops through abortGuideTo, which leaves its bit unset.
     */
    public static void checkStep9Trigger() {

        if (cGameSocial.inScene) {
            if (step == 1) {
                beginGuideNoNext(9);
            }
        } else {
            abortGuideTo(9);
        }
    }

    /**
     * Only step 0 has an arrow, at the top middle of panel 46 component 9; paintGuide calls this
     * only while the social scene is shown.
     */
    public static void drawStep9Arrows() {
        int x, y;
        cUIButton button;
        if (step == 0) {
            button = (cUIButton) cGameUI.getComponent(46, 0, 9);
            x = button.getScreenX() + (button.width >> 1);
            y = button.getScreenY();
            drawGuideFrame(dirRight, x, y, 0, 1737);
        }
    }

    /**
     * Guide 1 follows the mode sequence 30, 9, 28, 30, 9. At step 4 the second return to mode 9
     * marks guide 1 done and starts guide 7 through resetAndBeginGuide.
     */
    public static void checkStep1Trigger() {
        switch (step) {
            case 0:
                if (cGame.mode == 30) {
                    nextStep();
                }
                break;
            case 1:
                if (cGame.mode == 9) {
                    nextStep();
                }

                break;
            case 2:
                // During step 2, hero movement turns the joystick off and
                // cGameAssist.autoMoveEnabled on; resetAndBeginGuide and abortGuideTo turn the
                // joystick back on.
                if (cHero.isMoving()) {
                    canUseJoyStick = false;
                    cGameAssist.autoMoveEnabled = true;
                } else if (cursorIndex == 0) {
                }
                if (cGame.mode == 28) {
                    nextStep();
                }
                break;
            case 3:
                if (cGame.mode == 30) {
                    nextStep();
                }
                break;
            case 4:
                if (cGame.mode == 9) {
                    resetAndBeginGuide(1, 7);
                }
                break;
        }
    }

    /**
     * paintGuide calls this only in modes 28 and 30. Step 2 has no arrow, and steps 0 and 3 point
     * at the same panel 25 button with different text.
     */
    public static void drawStep1Arrows() {
        int x, y;
        cUIButton button;
        switch (step) {
            case 0:
                button = (cUIButton) cGameUI.getComponent(25, 0, 1);
                button.paint();
                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1709);
                break;
            case 1:
                button = (cUIButton) cGameUI.getComponent(23, 0, 1);
                button.paint();
                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1710);
                break;
            case 3:
                button = (cUIButton) cGameUI.getComponent(25, 0, 1);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1711);
                break;
            case 4:
                button = (cUIButton) cGameUI.getComponent(23, 1, 1);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1739);
                break;

        }
    }

    /**
     * finished ends up true only when all bits for guides 0 to 36 are set: bits 0 to 25 of the low
     * mask and bits 0 to 10 of the high mask. With both masks zero the loop is skipped and
     * finished is false.
     */
    public static void updateFinished() {
        finished = true;
        if (doneMaskLow != 0 || cGameGuide.doneMaskHigh != 0) {
            for (int i = 0; i < 37; i++) {
                if (isTaskDone(i) == 0) {
                    finished = false;
                    break;
                }
            }
        } else {
            finished = false;
        }
    }

    /**
     * Stepping clears the previous step's buttons and resets selectedItemId before applyGuideStep
     * registers the new step's components, so no highlight carries over. Callers that bump step
     * before calling this skip the skipped step's entry entirely.
     */
    public static void nextStep() {
        step++;
        buttons.removeAllElements();
        selectedItemId = -1;
        applyGuideStep();
    }

    /**
     * Resets the clip to the whole screen, so the arrows and buttons drawn next are not cut by a
     * smaller clip left by earlier drawing.
     */
    public static void setViewport() {
        cGame
                .SetClip(0, 0,
                        cGame.screenWidth,
                        cGame.screenHeight);
    }

    /**
     * Draws guide 30. At steps 1 and 2 it also ends the guide from the paint path when the mode is
     * wrong. Step 0 draws only when targetEnemy exists and its rectangle intersects the view.
     */
    private static void drawStep30Arrows() {
        switch (step) {
            case 0:
                int x1, y1;

                if (cGameGuide.targetEnemy != null
                        && cGameUtils
                        .rectIntersectsView(cGameGuide.targetEnemy
                                .computeRect(cGameGuide.targetEnemy.bounds))) {
                    // computeRect runs again just before cEnemy.scratchRect is read, so the values
                    // below come from this enemy's bounds.
                    cGameGuide.targetEnemy.computeRect(cGameGuide.targetEnemy.bounds);
                    // Each scratchRect entry is divided by 256 with >> 8 before use. If entry 0
                    // gives 10 and entry 2 gives -10, then x1 = posX - (10 - (-10)) / 2 = posX -
                    // 10.
                    x1 = cGameGuide.targetEnemy.player.posX
                            - ((cEnemy.scratchRect[0] >> 8) - (cEnemy.scratchRect[2] >> 8)) / 2;
                    y1 = cGameGuide.targetEnemy.player.posY
                            + ((cEnemy.scratchRect[1] >> 8) - (cEnemy.scratchRect[3] >> 8)) / 2;

                    drawGuideFrame(dirUp, x1, y1, 0, 2093);
                }
                break;
            case 1:

                // In mode 28 the arrow stays at screenPos; in any other mode guide 30 is marked
                // done and ended while painting.
                if (cGame.mode == 28) {
                    drawGuideFrame(dirDown, screenPos[0], screenPos[1], 0,
                            2094);
                } else {
                    beginGuideNoNext(30);
                }
                break;
            case 2:
                if (cGame.mode == 28) {
                    cUIButton button = (cUIButton) cGameUI.getComponent(25, 0, 1);
                    x1 = button.getScreenX();
                    y1 = button.getScreenY() + (button.height >> 1);
                    drawGuideFrame(dirDown, x1, y1, 0, 2095);
                } else if (cGame.mode == 9 || cGame.mode == 32) {
                    beginGuideNoNext(30);
                }
                break;

            case 3:
                cUIButton button = (cUIButton) cGameUI.getComponent(64, 0, 20);
                x1 = button.getScreenX();
                y1 = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x1, y1, 0, 2096);
                break;
            case 4:
                // Step 4's arrow is at a fixed point: panelX + 460, panelY + 85.
                x1 = cGame.panelX + 480 - 20;
                y1 = cGame.panelY + 55 + 30;
                drawGuideFrame(dirDown, x1, y1, 0, 2097);
                break;
            case 5:
                button = (cUIButton) cGameUI.getComponent(64, 0, 15);
                x1 = button.getScreenX() + button.width;
                y1 = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x1, y1, 0, 2098);
                break;
            case 6:
                if (cGameUI.dialogActive) {
                    // Step 6 points 45 pixels left of panel 52 component 2 while a dialog is open;
                    // checkStep30Done leaves the step once the dialog closes.
                    cUIButton button1 = (cUIButton) cGameUI.getComponent(52, 0, 2);
                    drawGuideFrame(dirDown, button1.getScreenX() - 45,
                            button1.getScreenY() + (button1.height >> 1), 0, 2095);
                }
                break;
            case 7:
                button = (cUIButton) cGameUI.getComponent(64, 0, 8);
                x1 = button.getScreenX() + button.width;
                y1 = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x1, y1, 0, 2099);
                break;
            case 8:
                button = (cUIButton) cGameUI.getComponent(64, 0, 10);
                x1 = button.getScreenX() + button.width;
                y1 = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x1, y1, 0, 1736);
                break;
        }
    }

    /**
     * At step 3, pendingMode 2 advances, and a splitFlag above 0 jumps to step 5 through
     * setStepTo, even right after the first test moved to step 4. Step 4 waits for splitFlag as
     * well, and step 6 waits for the dialog to close. Steps 0, 5, 7 and 8 have no test here.
     */
    private static void checkStep30Done() {
        switch (step) {
            case 1:
                if (cGameSocial.currentIndex == cursorIndex) {
                    nextStep();
                }
                break;
            case 2:
                if (cGame.mode == 62) {
                    nextStep();
                }
                break;
            case 3:
                if (cGameGoods.pendingMode == 2) {
                    nextStep();
                }
                if (cGameGoods.splitFlag > 0) {
                    setStepTo(5);
                }
                break;
            case 4:
                if (cGameGoods.splitFlag > 0) {
                    nextStep();
                }
                break;
            case 6:
                if (!cGameUI.dialogActive) {
                    nextStep();
                }
                break;
        }
    }

    /**
     * Stops the guide without marking it done. Unlike abortGuideTo, it leaves canUseJoyStick and
     * screenPos as they are and zeroes pending.
     */
    public static void stopGuide() {
        active = false;
        pending = 0;
        waitingUi = false;
        buttons.removeAllElements();
        step = 0;
    }

    /**
     * Stops the guide without setting its done bit, so the guide can begin again later, and keeps
     * the id in guideArg. It also clears flag 8 on the other actors through setEnemiesHidden(true)
     * and gives the joystick back.
     */
    public static void abortGuideTo(int id) {
        guideArg = id;
        screenPos = null;
        active = false;
        step = 0;
        setEnemiesHidden(true);
        waitingUi = false;
        canUseJoyStick = true;
        buttons.removeAllElements();
    }

    /**
     * active is cleared on every stop, so a stopped guide with the same id and step answers false.
     */
    public static boolean isGuideAtStep(int expectedGuide, int expectedStep) {
        return active && guideId == expectedGuide && step == expectedStep;
    }

    /**
     * Per-update driver. While waitingUi is set and cGame.isState19() holds, cGame.currentState is
     * set to -1. The current guide's check method then runs and the arrow timer advances. Guides 5
     * and 6 share checkMenuTrigger. Ids 12, 14, 16, 35 and 36 have no case, so nothing here moves
     * them.
     */
    public static void updateGuide() {
        if (waitingUi && cGame.isState19()) {
            cGame.currentState = -1;
        }
        if (!finished && active) {
            switch (guideId) {
                case 1:
                    checkStep1Trigger();
                    break;
                case 2:
                    checkStep2Trigger();
                    break;
                case 3:
                    checkStep3Trigger();
                    break;
                case 4:
                    checkStep4Trigger();
                    break;
                case 5:
                case 6:
                    checkMenuTrigger();
                    break;
                case 7:
                    checkStep7Trigger();
                    break;

                case 8:
                    checkStep8Trigger();
                    break;

                case 9:
                    checkStep9Trigger();
                    break;

                case 10:
                    checkStep10Trigger();
                    break;
                case 11:
                    checkStep11Trigger();
                    break;
                case 13:
                    checkStep13Trigger();
                    break;
                case 15:
                    checkStep15Trigger();
                    break;
                case 17:
                    checkStep17Done();
                    break;
                case 18:
                    checkStep18Done();
                    break;
                case 19:
                    checkStep19Done();
                    break;
                case 20:
                    checkStep20Done();
                    break;
                case 21:
                    checkStep21Trigger();
                    break;
                case 22:
                    checkStep22Done();
                    break;
                case 23:
                    checkStep23Done();
                    break;
                case 24:
                    checkStep24Done();
                    break;
                case 25:
                    checkStep25Done();
                    break;
                case 26:
                    checkStep26Done();
                    break;
                case 27:
                    checkStep27Done();
                    break;
                case 28:
                    checkStep28Done();
                    break;
                case 29:
                    checkStep29Done();
                    break;
                case 30:
                    checkStep30Done();
                    break;
                case 31:
                    checkStep31Trigger();
                    break;
                case 32:
                    checkStep32Done();
                    break;
                case 33:
                    checkStep33Trigger();
                    break;
                case 34:
                    checkStep34Done();
                    break;
            }

            // The timer advances only while a guide is active and not finished, so the arrow bob
            // pauses otherwise.
            advanceTick();
        }
    }

    /**
     * Marks guide id done (which also sends the mask to the server) and stops the current guide;
     * passing -1 means no follow-on guide starts.
     */
    public static void beginGuideNoNext(int id) {
        resetAndBeginGuide(id, -1);
    }

    /**
     * Offers a guide when a task event arrives. Type 0 ids 158, 690, 684, 689 and 679 offer guides
     * 21, 20, 26, 30 and 34 and set noticeShown. Type 1 ids 164, 211, 41 and 150 offer guides 27,
     * 8, 23 and 24. Each offer opens dialog 6 with the guide id and is skipped once that guide is
     * done. The else-if chain opens at most one dialog per call.
     */
    public static void checkTaskTrigger(int id, int type) {
        if (!finished) {
            if (type == 0) {
                if (id == 158 && !isGuideDone(21)) {
                    cGameUI.openDialog(6, 21, 0, 1);
                    noticeShown = true;
                } else if (id == 690 && !isGuideDone(20)) {
                    cGameUI.openDialog(6, 20, 0, 1);
                    noticeShown = true;
                } else if (id == 684 && !isGuideDone(26)) {
                    cGameUI.openDialog(6, 26, 0, 1);
                    noticeShown = true;
                } else if (id == 689 && !isGuideDone(30)) {
                    cGameUI.openDialog(6, 30, 0, 1);
                    noticeShown = true;
                } else if (id == 679 && !isGuideDone(34)) {
                    cGameUI.openDialog(6, 34, 0, 1);
                    noticeShown = true;
                }
            } else if (type == 1) {
                if (id == 164 && !isGuideDone(27)) {
                    cGameUI.openDialog(6, 27, 0, 1);
                    // Offering guides 27, 23 or 24 also clears cGameSocial.messageFlag when it is
                    // 1.
                    if (cGameSocial.messageFlag == 1) {
                        cGameSocial.messageFlag = 0;
                    }
                } else if (id == 211 && !isGuideDone(8)) {
                    cGameUI.openDialog(6, 8, 0, 1);
                } else if (id == 41 && !isGuideDone(23)) {
                    cGameUI.openDialog(6, 23, 0, 1);
                    if (cGameSocial.messageFlag == 1) {
                        cGameSocial.messageFlag = 0;
                    }
                } else if (id == 150 && !isGuideDone(24) && cConnect.protocolVersion >= 3) {
                    cGameUI.openDialog(6, 24, 0, 1);

                    if (cGameSocial.messageFlag == 1) {
                        cGameSocial.messageFlag = 0;
                    }
                }
            }
        }
    }

    /**
     * Adds the frame's elapsed milliseconds, and once the total passes 1000 it restarts at 0: 990
     * plus 33 gives 1023, which becomes 0 rather than 23.
     */
    public static void advanceTick() {
        tick += cGame.s_game_frameDT;
        if (tick > 1000) {
            tick = 0;
        }
    }

    /**
     * True exactly when i % 6 is 0 or 1, that is for 0, 1, 6, 7, 12, 13 and so on; 2 to 5 return
     * false.
     */
    public static boolean isFacingLeft(int i) {
        return i == 0 || i % 6 == 0 || i % 6 == 1;
    }

    /**
     * Per-frame draw dispatch, skipped when all guides are finished or none is active. The method
     * called does not always carry the guide's number: guide 17 uses checkStep17Trigger, guide 18
     * uses drawStep17Arrows, guide 32 uses drawStep33Arrows, and guide 36 is drawn inline. Ids 16
     * and 35 draw nothing.
     */
    public static void paintGuide() {
        if (!finished && active) {
            switch (cGameGuide.guideId) {
                case 1:
                    // Guide 1's arrows appear only in modes 28 and 30.
                    if (cGame.mode != 28 && cGame.mode != 30) {
                        break;
                    }
                    drawStep1Arrows();
                    break;
                case 2:
                    drawStep2Arrows();
                    break;
                case 3:
                    drawStep3Arrows();
                    break;
                case 4:
                    drawSideButton();
                    break;
                case 5:
                case 6:
                    drawGoodsArrow();
                    break;
                case 7:
                    drawStep7Arrows();
                    break;
                case 8:
                    drawStep8Menu();
                    break;
                case 9:
                    if (cGameSocial.inScene) {
                        drawStep9Arrows();
                    }
                    break;
                case 10:
                    drawStep10Arrows();
                    break;
                case 11:
                    drawFinishButton();
                    break;
                case 12:
                    drawStepPrompt();
                    break;
                case 13:
                    drawStepDialog();
                    break;
                case 14:
                    drawSkipButton();
                    break;
                case 15:
                    drawStep15Arrows();
                    break;
                case 17:
                    checkStep17Trigger();
                    break;
                case 18:
                    drawStep17Arrows();
                    break;

                case 19:
                    drawStep19Arrows();
                    break;
                case 20:
                    drawStep20Arrows();
                    break;

                case 21:
                    drawStep21Arrows();
                    break;
                case 22:
                    drawStep22Arrows();
                    break;
                case 23:
                    drawStep23Arrows();
                    break;
                case 24:
                    drawStep24Arrows();
                    break;
                case 25:
                    drawStep25Arrows();
                    break;
                case 26:
                    drawStep26Arrows();
                    break;
                case 27:
                    drawStep27Arrows();
                    break;
                case 28:
                    drawStep28Arrows();
                    break;
                case 29:
                    drawStep29Arrows();
                    break;

                case 30:
                    drawStep30Arrows();
                    break;
                case 31:
                    drawStep31Arrows();
                    break;

                case 32:
                    drawStep33Arrows();
                    break;
                case 33:
                    drawStep33Menu();
                    break;
                case 34:
                    drawStep34Arrows();
                    break;
                case 36:
                    cUIComponent component = cGameUI.getComponent(14, 0, 10);
                    drawGuideFrame(dirDown, component.getScreenX(),
                            component.getScreenY() + component.height - 30, 0, 1217);
                    break;
            }
        }
    }

    /**
     * Guide 3 is refused, and marked done, when any of the eight slots tested in
     * cGameAssist.slotTable unpacks to 1. Guide 8 at step 0 needs a bag item of type 15 whose
     * state field is 0; without one, guide 8 is marked done and refused. Every other id, and guide
     * 8 past step 0, may start.
     */
    public static boolean canStartGuide(int id) {
        switch (id) {
            case 2:
                return true;
            case 3:
                // Reads columns 0, 2, 4 and 6 of rows 0 and 1.
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 4; j++) {
                        if (cGameAssist.unpackHalf(
                                cGameAssist.slotTable[i][j * 2 + 0], true) == 1) {
                            markTaskDone(3);
                            return false;
                        }
                    }
                }
                return true;

            case 8:
                if (step == 0) {
                    for (int i = 0; i < cGameGoods.bagGoods.capacity; i++) {
                        MWLibItem temGem = cGameGoods.bagGoods.getItem(i);

                        // The state field is m_data[15] from protocol version 8 on and m_data[10]
                        // before that.
                        if (temGem != null && temGem.m_type == 15
                                && (cConnect.protocolVersion >= 8
                                ? temGem.m_data[15]
                                : temGem.m_data[10]) == 0) {
                            return true;
                        }
                    }

                    beginGuideNoNext(8);
                    return false;
                }
                // past the first step guide 8 may always start
            default:
                return true;
        }
    }

    /**
     * Runs on entering a step: beginGuide calls it for the starting step, and nextStep and
     * setStepTo call it after clearing buttons. It mostly registers the step's target components
     * with addUiButton, which also sets waitingUi and turns the joystick off. It also prepares
     * data that the checks and draws rely on, such as targetItem, targetName, targetEnemy and
     * cursorIndex. Several entries end their guide at once when the item they need is missing.
     */
    public static void applyGuideStep() {
        switch (guideId) {
            case 1:
                switch (step) {
                    case 0:
                        cursorIndex = 0;
                        break;
                }
                break;

            case 2:
                switch (step) {
                    case 0:
                        // Guide 2's step 0 registers nothing but still sets waitingUi and locks
                        // the joystick.
                        waitingUi = true;
                        canUseJoyStick = false;
                        break;
                    case 1:
                        addUiButton(42, 0, 2);
                        break;

                    case 2:
                        addUiButton(42, 0, 1);
                        break;
                }
                break;
            case 3:
                switch (step) {
                    case 0:
                        addUiButton(10, 0, 1);
                        break;
                    case 2:
                        addUiButton(11, 0, 18);
                        break;
                    case 5:
                        addUiButton(42, 0, 5);
                        break;
                    case 6:
                        addUiButton(42, 0, 1);
                        break;
                }
                break;

            case 7:
                switch (step) {
                    case 0:
                        // Guide 7 step 0 calls cGameRole.initBattle() before registering the panel
                        // 10 button.
                        cGameRole.initBattle();
                        addUiButton(10, 0, 1);
                        break;
                    case 1:
                        addUiButton(7, 0, 2);
                        break;
                }
                break;
            case 8:
                switch (step) {
                    case 0:
                        addUiButton(10, 0, 1);
                        break;
                    case 2:
                        // Finds the first bag item of type 15 with state 0 (m_data[15] from
                        // protocol 8, m_data[10] before) and keeps it in targetItem; guide 8 ends
                        // if there is none.
                        boolean hasGemOrMaterial = false;
                        for (int i = 0; i < cGameGoods.bagGoods.capacity; i++) {
                            MWLibItem temGem = cGameGoods.bagGoods.getItem(i);

                            if (temGem != null && temGem.m_type == 15) {
                                int temGemState = (cConnect.protocolVersion >= 8
                                        ? temGem.m_data[15]
                                        : temGem.m_data[10]);

                                if (temGem != null && temGem.m_type == 15
                                        && temGemState == 0) {
                                    hasGemOrMaterial = true;
                                    targetItem = temGem;

                                    // 20 items per bag page
                                    if (i >= 20) {
                                        // For index 45 the page becomes 45 / 20 = 2; items on the
                                        // first page leave the page unchanged.
                                        cGameGoods.bagGoods
                                                .setPageIndex(i
                                                        / 20);
                                    }
                                    break;
                                }
                            }
                        }

                        if (!hasGemOrMaterial) {
                            beginGuideNoNext(8);
                        }
                        break;
                    case 4:
                        // Step 4 looks for a type 15 item with state 1 instead. Non-matching
                        // entries hit continue, so the page change and break run only for the
                        // match.
                        hasGemOrMaterial = false;
                        for (int i = 0; i < cGameGoods.bagGoods.capacity; i++) {
                            MWLibItem item = cGameGoods.bagGoods.getItem(i);

                            if (cConnect.protocolVersion >= 8) {
                                if (item != null && item.m_type == 15
                                        && item.m_data[15] == 1) {
                                    hasGemOrMaterial = true;
                                    targetItem = item;
                                } else {
                                    continue;
                                }
                            } else {
                                if (item != null && item.m_type == 15
                                        && item.m_data[10] == 1) {
                                    hasGemOrMaterial = true;
                                    targetItem = item;
                                } else {
                                    continue;
                                }
                            }

                            if (i >= 20) {
                                cGameGoods.bagGoods
                                        .setPageIndex(i
                                                / 20);
                            }

                            break;

                        }

                        // waitingUi and the joystick lock are set here although no component is
                        // registered for this step.
                        waitingUi = true;
                        canUseJoyStick = false;

                        if (!hasGemOrMaterial) {
                            beginGuideNoNext(8);
                        }
                        break;

                    case 6:
                        addUiButton(7, 0, 4);
                        break;

                    case 7:
                        // The step 7 button depends on the protocol: panel 115 from version 8,
                        // panel 18 before. drawStep8Menu and checkStep8Trigger make the same
                        // split.
                        if (cConnect.protocolVersion >= 8) {
                            addUiButton(115, 0, 10);
                        } else {
                            addUiButton(18, 0, 10);
                        }

                        break;

                }
                break;

            case 11:
                // Guides 11 and 14 register one button whatever the step number.
                addUiButton(7, 0, 8);
                break;
            case 14:
                addUiButton(63, 3, 2);
                break;
            case 15:
                switch (step) {
                    case 0:
                        addUiButton(63, 3, 2);
                        break;
                    case 1:
                        // Guide 15 step 1 clears waitingUi while keeping the joystick locked.
                        waitingUi = false;
                        canUseJoyStick = false;
                        break;
                }
                break;
            case 17:
                if (step == 1) {
                    cGameNotice.scrollToNotice(1001);
                }
                break;
            case 18:
                if (step == 1) {
                    cGameNotice.scrollToNotice(1019);
                }
                break;

            case 19:
                if (step == 2) {
                    cGameNotice.scrollToNotice(1016);
                }
                break;

            case 20:
                if (step == 1) {
                    cGameNotice.scrollToNotice(2001);

                }
                break;
            case 21:
                switch (step) {
                    case 0:
                        addUiButton(10, 0, 10);
                        break;
                    case 1:
                        addUiButton(74, 0, 3);
                        addUiButton(74, 0, 8);
                        break;
                    case 2:
                        // Step 2 registers panel 75 components 20 to 23 and component 2.
                        addUiButton(75, 0, 20);

                        addUiButton(75, 0, 21);

                        addUiButton(75, 0, 22);

                        addUiButton(75, 0, 23);

                        addUiButton(75, 0, 23);

                        addUiButton(75, 0, 2);
                        break;
                    case 3:
                        addUiButton(74, 0, 8);
                        break;
                    case 4:
                        // Steps 4 and 5 each load a different list name from texts 2013 and 2014,
                        // which is what lets the shared test in checkStep21Trigger advance twice.
                        targetName = cGameUtils
                                .getString(2013);
                        addUiButton(74, 0, 8);
                        break;
                    case 5:
                        targetName = cGameUtils
                                .getString(2014);
                        addUiButton(74, 0, 8);
                        break;
                    case 6:
                        addUiButton(74, 0, 2);
                        addUiButton(74, 0, 8);
                        break;
                    case 7:
                        addUiButton(71, 0, 1);
                        addUiButton(71, 0, 2);
                        break;
                }
                break;
            case 22:
                switch (step) {
                    case 0:
                        // When the hero has flag 8192, the current task is cancelled, autoAttack
                        // turned off and message 1136 sent before the guide points at the menu.
                        if (cGame.hero.hasFlag(8192)) {
                            cGame.cancelTask();
                            cGame.hero.autoAttack = false;
                            cGame.s_connect
                                    .SendMessage((short) 1136);
                        }
                        addUiButton(18, 0, 5);
                        break;
                    case 1:
                        addUiButton(19, 0, 6);
                        break;
                    case 2:
                        // With no first filtered bag item, guide 22 ends at once instead of
                        // waiting on an empty goods panel.
                        if (cGameGoods.bagGoods
                                .getFilteredItem(0) == null) {
                            beginGuideNoNext(22);
                        }
                        break;
                    case 5:
                        addUiButton(19, 0, 8);
                        break;
                }
                break;
            case 23:
                switch (step) {
                    case 0:
                        addUiButton(10, 0, 1);
                        break;
                    case 1:
                        if (cGame.hero.hasFlag(8192)) {
                            cGame.cancelTask();
                            cGame.hero.autoAttack = false;
                            cGame.s_connect
                                    .SendMessage((short) 1136);
                        }
                        addUiButton(7, 0, 8);

                        addUiButton(7, 0, 4);
                        break;
                    case 2:
                        addUiButton(7, 0, 8);

                        addUiButton(18, 0, 10);
                        break;
                    case 3:
                        addUiButton(7, 0, 8);

                        addUiButton(18, 0, 5);
                        break;
                    case 4:
                        addUiButton(19, 0, 8);

                        addUiButton(19, 0, 4);
                        break;
                    case 5:
                        addUiButton(19, 0, 8);
                        if (cGameGoods.bagGoods
                                .getFilteredItem(0) == null) {
                            beginGuideNoNext(23);
                        }
                        break;
                    case 6:
                        addUiButton(19, 0, 8);
                        break;

                    case 8:
                        addUiButton(19, 0, 8);
                        break;
                }
                break;

            case 24:
                switch (step) {
                    case 1:
                        // Looks for the first bag item of type 20 whose m_data[6] is 2, keeps it
                        // as targetItem and turns to its page; guide 24 ends if there is none.
                        boolean hasPet = false;
                        for (int i = 0; i < cGameGoods.bagGoods.capacity; i++) {
                            MWLibItem item = cGameGoods.bagGoods.getItem(i);

                            if (item != null && item.m_type == 20
                                    && item.m_data[6] == 2) {
                                hasPet = true;
                                targetItem = item;

                                if (i >= 20) {
                                    cGameGoods.bagGoods
                                            .setPageIndex(i
                                                    / 20);
                                }

                                break;
                            }
                        }

                        if (!hasPet) {
                            beginGuideNoNext(24);
                        }
                        break;
                    case 5:
                        // Entering step 5 sets counterU to 2, sends the mark packet, zeroes
                        // counterY (which drawStep24Arrows adds to the arrow's x) and resets a
                        // finished dialog.
                        cGameRole.counterU = 2;
                        cGameRole.sendMarkPacket();
                        cGameRole.counterY = 0;
                        cGameUI.resetDialogIfDone();
                        break;
                }
                break;

            case 26:
                switch (step) {
                    case 0:
                        addUiButton(10, 0, 1);
                        break;
                    case 1:
                        addUiButton(7, 0, 8);

                        addUiButton(7, 0, 9);
                        break;
                    case 2:
                        addUiButton(7, 0, 8);

                        addUiButton(61, 0, 2);

                        addUiButton(61, 0, 1);
                        // selectGoods records bagGoods2's gridType. If bagGoods2 has no filtered
                        // item 0, the filter is rebuilt with 1, the selection cleared and tab 2
                        // selected.
                        selectGoods(cGameGoods.bagGoods2);

                        if (cGameGoods.bagGoods2
                                .getFilteredItem(0) == null) {
                            cGameGoods.rebuildFilteredGoods(1);
                            cGameGoods.bagGoods2.clearSelection();
                            cGameGoods.tabTag.select(2);
                        }
                        break;

                    case 3:
                        waitingUi = false;
                        break;
                }
                break;

            case 27:
                switch (step) {
                    case 0:
                        addUiButton(10, 0, 1);
                        break;
                    case 1:
                        addUiButton(7, 0, 8);

                        addUiButton(7, 0, 9);
                        break;
                    case 2:
                        addUiButton(7, 0, 8);

                        addUiButton(61, 0, 3);
                        break;
                    case 3:
                        addUiButton(7, 0, 8);

                        addUiButton(61, 0, 2);

                        addUiButton(61, 0, 1);
                        selectGoods(cGameGoods.bagGoods2);

                        if (cGameGoods.bagGoods2
                                .getFilteredItem(0) == null) {
                            cGameGoods.rebuildFilteredGoods(1);
                            cGameGoods.bagGoods2.clearSelection();
                            cGameGoods.tabTag.select(2);
                        }
                        break;
                    case 4:
                        addUiButton(7, 0, 8);

                        addUiButton(62, 0, 4);
                        addUiButton(62, 0, 5);
                        addUiButton(62, 0, 6);
                        addUiButton(62, 0, 7);
                        addUiButton(62, 0, 8);
                        addUiButton(62, 0, 9);
                        addUiButton(62, 0, 10);

                        // pendingItem is non-null here because checkStep27Done leaves step 3 only
                        // once it is set. data[25] gives the slot count, and the first slot whose
                        // readSlotValue is -2 becomes cursorIndex. If no slot reads -2,
                        // cursorIndex keeps its previous value.
                        int[] data = cGameGoods.pendingItem.m_data;
                        for (int i = 0; i < data[25]; i++) {
                            int type = cGameGoods.readSlotValue(data, i);

                            if (type == -2) {
                                cursorIndex = i;
                                break;
                            }
                        }

                        break;
                    case 6:
                        // Step 6 switches back to the main bag and ends guide 27 when it has no
                        // filtered item 0.
                        selectGoods(cGameGoods.bagGoods);

                        waitingUi = false;

                        if (cGameGoods.bagGoods
                                .getFilteredItem(0) == null) {
                            beginGuideNoNext(27);
                        }
                        break;
                }
                break;

            case 28:
                switch (step) {
                    case 0:
                        addUiButton(10, 0, 1);
                        break;
                    case 1:
                        addUiButton(7, 0, 8);

                        addUiButton(7, 0, 9);
                        break;
                    case 2:
                        addUiButton(7, 0, 8);

                        addUiButton(61, 0, 6);
                        break;
                    case 3:
                        addUiButton(7, 0, 8);

                        addUiButton(61, 0, 2);

                        addUiButton(61, 0, 1);
                        selectGoods(cGameGoods.bagGoods2);

                        if (cGameGoods.bagGoods2
                                .getFilteredItem(0) == null) {
                            cGameGoods.rebuildFilteredGoods(1);
                            cGameGoods.bagGoods2.clearSelection();
                            cGameGoods.tabTag.select(2);
                        }
                        break;
                    case 4:
                        waitingUi = false;
                        break;
                }
                break;

            case 29:
                switch (step) {
                    case 0:
                        addUiButton(10, 0, 1);
                        break;
                    case 1:
                        addUiButton(7, 0, 8);

                        addUiButton(7, 0, 9);
                        break;
                    case 2:
                        addUiButton(7, 0, 8);

                        addUiButton(61, 0, 7);
                        break;
                    case 3:
                        addUiButton(7, 0, 8);

                        addUiButton(61, 0, 2);

                        addUiButton(61, 0, 1);
                        selectGoods(cGameGoods.bagGoods2);

                        if (cGameGoods.bagGoods2
                                .getFilteredItem(0) == null) {
                            cGameGoods.rebuildFilteredGoods(1);
                            cGameGoods.bagGoods2.clearSelection();
                            cGameGoods.tabTag.select(2);
                        }
                        break;
                    case 4:
                        addUiButton(7, 0, 8);
                        break;
                    case 5:
                        waitingUi = false;
                        break;
                }
                break;

            case 30:
                switch (step) {
                    case 0:
                        // May leave targetEnemy null when no enemy carries the name in text 2092;
                        // drawStep30Arrows checks for that.
                        targetEnemy = findEnemyByName(cGame
                                .Text_GetString(2092));
                        break;
                }
                break;

            case 33:
                switch (step) {
                    case 0:
                        addUiButton(10, 0, 1);
                        break;
                    case 1:
                        addUiButton(7, 0, 8);

                        addUiButton(7, 0, 6);
                        break;
                    case 2:
                        addUiButton(7, 0, 8);

                        addUiButton(20, 0, 2);
                        break;
                    case 3:
                        addUiButton(7, 0, 8);

                        addUiButton(21, 2, 20);

                        break;
                }
                break;
        }
    }

    /**
     * True only while the given guide is the running one.
     */
    public static boolean isGuideActive(int id) {
        return active && guideId == id;
    }

    /**
     * Repaints every component registered by addUiButton. Each is cast to cUIButton, so a
     * registered component of another class would throw here.
     */
    public static void refreshButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            ((cUIButton) buttons.elementAt(i)).paint();
        }
    }

    /**
     * Once finished is set, every id counts as done; before that the guide's own bit decides.
     */
    public static boolean isGuideDone(int offset) {
        return finished || isTaskDone(offset) == 1;
    }

    // guides 0-25 live in the low mask, the rest in the high mask
    public static int isTaskDone(int offset) {
        // Returns 0 or 1. Offset 30 reads bit 4 of the high mask, giving (mask & 16) >> 4.
        return offset < 26
                ? (doneMaskLow & (1 << offset)) >> offset
                : (cGameGuide.doneMaskHigh & (1 << (offset - 26))) >> (offset - 26);
    }

    /**
     * Step 0 moves on at mode 85, or jumps straight to step 2 at mode 84. Step 1 moves on at mode
     * 84 and ends the guide in any mode other than 84 or 85. Step 2 moves on at mode 71 and ends
     * the guide in any other mode except 84.
     */
    public static void checkStep31Trigger() {
        switch (step) {
            case 0:
                if (cGame.mode == 85) {
                    nextStep();
                } else if (cGame.mode == 84) {
                    setStepTo(2);
                }
                break;
            case 1:
                if (cGame.mode == 84) {
                    nextStep();
                } else if (cGame.mode != 85) {
                    beginGuideNoNext(31);
                }
                break;
            case 2:
                if (cGameNotice.guildList != null) {
                    MWLibVector table = (MWLibVector) cGameNotice.guildList
                            .elementAt(0);

                    // A first guildList entry whose short 0 is 18 and byte 1 is 2 ends the guide;
                    // the mode tests below still run in the same call.
                    if (table.getShort(0) == 18
                            && table.getByte(1) == 2) {
                        beginGuideNoNext(31);
                    }
                }
                if (cGame.mode == 71) {
                    nextStep();
                } else if (cGame.mode != 84) {
                    beginGuideNoNext(31);
                }
                break;
        }
    }

    /**
     * Draws guide 31. Step 2's arrow follows cGameNotice.chatCount and is hidden once it falls to
     * -20 or below. Step 3 moves along a row of 147-pixel columns chosen by cursorIndex.
     */
    public static void drawStep31Arrows() {
        cUIComponent component;
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    component = cGameUI.getComponent(10, 0, 6);
                    drawGuideFrame(dirDown, component.getScreenX(),
                            component.getScreenY() + (component.height >> 1), 0, 2375);
                }
                break;
            case 1:
                if (cGame.mode == 85) {
                    component = cGameUI.getComponent(107, 0, 2);
                    drawGuideFrame(dirUp, component.getScreenX() + component.width,
                            component.getScreenY() + (component.height >> 1), 0, 2376);
                }
                break;
            case 2:
                if (cGameNotice.chatCount > -20) {
                    drawGuideFrame(dirDown, cGame.panelX + 471 - 30,
                            cGameNotice.chatCount + 170 + cGame.panelY,
                            0, 2377);
                }
                break;
            case 3:
                // Above index 3 the arrow is a dirDown frame at column cursorIndex, so 4 gives
                // panelX + 637. Otherwise it is a dirUp frame one column further right, so 2 gives
                // panelX + 490.
                if (cursorIndex > 3) {
                    drawGuideFrame(dirDown, cursorIndex * 147 + 49
                                    + cGame.panelX, cGame.panelY + 225 + 18,
                            0, 2102);
                } else {
                    drawGuideFrame(dirUp, (cursorIndex + 1) * 147 + 49
                                    + cGame.panelX, cGame.panelY + 225 + 18,
                            0, 2102);
                }
                break;
            case 4:
                component = (cUIButton) cGameUI.getComponent(80, 0, 6);
                drawGuideFrame(dirUp, component.getScreenX() + component.width,
                        component.getScreenY() + (component.height >> 1), 0, 2028);
                break;
        }
    }

    /**
     * Offset 30 sets bit 4 of the high mask (mask |= 16). saveTaskMask then sends the whole mask
     * word containing that bit.
     */
    public static void markTaskDone(int offset) {

        if (offset < 26) {
            doneMaskLow |= (1 << offset);
        } else {
            cGameGuide.doneMaskHigh |= (1 << (offset - 26));
        }

        saveTaskMask(offset);
    }

    /**
     * Guide 11's arrow, shown only while no dialog is open, beside the panel 7 component 8 button
     * that applyGuideStep registers for the guide.
     */
    public static void drawFinishButton() {
        if (!cGameUI.dialogActive) {

            setViewport();

            cUIButton button = (cUIButton) cGameUI.getComponent(7, 0, 8);
            button.paint();

            int x = button.getScreenX() + button.width;
            int y = button.getScreenY() + (button.height >> 1);
            drawGuideFrame(dirUp, x, y, 0, 1736);
        }
    }

    /**
     * Clears the guide's bit, so isGuideDone reports it undone unless finished is set, and sends
     * the changed mask like markTaskDone.
     */
    public static void markTaskUndone(int offset) {
        if (offset < 26) {
            doneMaskLow &= ~(1 << offset);
        } else {
            cGameGuide.doneMaskHigh &= ~(1 << (offset - 26));
        }

        saveTaskMask(offset);
    }

    /**
     * Guide 12 points at screenPos with text 1780 on step 0 and 1781 on any later step.
     */
    public static void drawStepPrompt() {
        int tailH = (step == 0) ? 1780 : 1781;
        drawGuideFrame(dirDown, screenPos[0], screenPos[1], 0, tailH);
    }

    /**
     * Sends message 3100 with one kind and value pair: kind 2 with the low mask for offsets below
     * 26, and kind 6 with the high mask otherwise. The whole 32-bit mask goes out, not just the
     * changed bit.
     */
    public static void saveTaskMask(int offset) {
        byte[] kindArray = new byte[1];
        int[] valueArray = new int[1];

        if (offset < 26) {
            kindArray[0] = 2;
            valueArray[0] = doneMaskLow;
        } else {
            kindArray[0] = 6;
            valueArray[0] = cGameGuide.doneMaskHigh;
        }
        cGame.sendMessage(
                (short) 3100,
                cGameSystem.packByteIntPairs(kindArray, valueArray));
    }

    /**
     * Guide 13's arrows track scrolling content: step 0 adds cGameSocial.panelScroll to
     * screenPos's y, and step 1 adds transcript.scrollX to an x 150 pixels right of it.
     */
    public static void drawStepDialog() {
        switch (step) {
            case 0:
                drawGuideFrame(dirDown, screenPos[0], screenPos[1]
                        + cGameSocial.panelScroll, 0, 1903);
                break;
            case 1:
                drawGuideFrame(dirUp, screenPos[0] + 150
                                + cGame.transcript.scrollX, screenPos[1] + 150,
                        0, 1904);
                break;
            case 2:
                drawGuideFrame(dirUp, screenPos[0] + 200, screenPos[1] + 60,
                        0, 1904);
                break;

        }
    }

    /**
     * Jumps to any step with the same cleanup and applyGuideStep call as nextStep; the steps
     * jumped over never run their entries.
     */
    public static void setStepTo(int id) {
        cGameGuide.step = id;
        buttons.removeAllElements();
        selectedItemId = -1;
        applyGuideStep();
    }

    /**
     * Guide 13 moves on at mode 61 and then when panel 63 reaches index 2. Mode 9 at any of its
     * three steps stops the guide through abortGuideTo, leaving its done bit unset.
     */
    public static void checkStep13Trigger() {
        switch (step) {
            case 0:
                if (cGame.mode == 61) {
                    nextStep();
                }
                if (cGame.mode == 9) {
                    abortGuideTo(13);
                }
                break;
            case 1:
                if (cGameUI.uiList[63].currentIndex == 2) {
                    nextStep();
                }
                if (cGame.mode == 9) {
                    abortGuideTo(13);
                }
                break;
            case 2:
                if (cGame.mode == 9) {
                    abortGuideTo(13);
                }
                break;
        }
    }

    /**
     * Prints the task id, then sets cHero.enabled. It is true once all guides are finished or for
     * any task id other than the eight listed, and false for those eight while guides remain.
     */
    public static void logTaskDone(int taskId) {
        System.out.println("**********************cur Done TaskId==" + taskId);
        if (finished) {
            cHero.enabled = true;
        } else if (taskId != 288 && taskId != 164 && taskId != 687
                && taskId != 211 && taskId != 195 && taskId != 197
                && taskId != 200 && taskId != 41) {
            cHero.enabled = true;
        } else {
            cHero.enabled = false;
        }

    }

    /**
     * Guide 14's arrow points at panel 63 module 3 component 2, the same component applyGuideStep
     * registers for that guide.
     */
    public static void drawSkipButton() {
        // The arrow appears only once the reward page phase passes 5.
        if (cGame.transcript.phase > 5) {
            setViewport();
            cUIButton component = (cUIButton) cGameUI.getComponent(63, 3, 2);
            component.paint();
            drawGuideFrame(dirDown, component.getScreenX(),
                    component.getScreenY() + (component.height >> 1), 0, 1905);
        }
    }

    /**
     * Draws guide 15. Steps 0 and 1 repaint and point at panel 63 module 3 component 2 and module
     * 4 component 11, the first only while transcript.phase is above 5.
     */
    public static void drawStep15Arrows() {
        cUIButton button;
        switch (step) {
            case 0:
                if (cGame.transcript.phase > 5) {
                    setViewport();
                    button = (cUIButton) cGameUI.getComponent(63, 3, 2);
                    button.paint();
                    drawGuideFrame(dirUp, button.getScreenX() + button.width,
                            button.getScreenY() + (button.height >> 1), 0, 1906);
                }
                break;
            case 1:
                setViewport();
                button = (cUIButton) cGameUI.getComponent(63, 4, 11);
                button.paint();
                drawGuideFrame(dirUp, button.getScreenX() + button.width,
                        button.getScreenY() + (button.height >> 1), 0, 1906);
                break;
            case 2:
                // Points at component (faceUp.length / 2) + 6 of panel 63, so 8 cards give
                // component 10.
                if (cGame.transcript.subState == 4 && cGame.transcript.faceUp != null) {
                    cUIComponent component = cGameUI.getComponent(63, 1,
                                    (cGame.transcript.faceUp.length >> 1) + 6);
                    drawGuideFrame(dirLeft,
                            component.getScreenX() + (component.width >> 1),
                            component.getScreenY() + component.height, 0, 1907);
                }
                break;
        }
    }

    /**
     * Guide 15 follows panel 63's currentIndex: 4 moves step 0 on and 1 moves step 1 on. Step 2's
     * test has an empty body, so the guide stays at step 2.
     */
    public static void checkStep15Trigger() {
        switch (step) {
            case 0:
                if (cGameUI.uiList[63].currentIndex == 4) {
                    nextStep();
                }
                break;
            case 1:
                if (cGameUI.uiList[63].currentIndex == 1) {
                    nextStep();
                }
                break;
            case 2:
                if (cGame.transcript.subState == 4) {
                }
                break;
        }
    }

    /**
     * Guides 5 and 6 end, and are marked done, as soon as cGameUI.isDismissed() reports true.
     */
    public static void checkMenuTrigger() {
        if (cGameUI.isDismissed()) {
            beginGuideNoNext(guideId);
        }

    }

    /**
     * Points at the goods panel while it is open. Guide 5 uses a dirDown frame at panelRect[0],
     * and guide 6 a dirUp frame 95 pixels further right. Both use y = panelRect[1] + panelRect[3]
     * - 30.
     */
    public static void drawGoodsArrow() {
        if (cGameGoods.goodsPanelOpen) {
            int y, x;

            if (guideId == 5) {
                x = cGameGoods.panelRect[0];
                y = cGameGoods.panelRect[1]
                        + cGameGoods.panelRect[3] - 30;
                drawGuideFrame(dirDown, x, y, 0, 1726);
            } else if (guideId == 6) {
                x = cGameGoods.panelRect[0] + 95;
                y = cGameGoods.panelRect[1]
                        + cGameGoods.panelRect[3] - 30;
                drawGuideFrame(dirUp, x, y, 0, 1727);
            }

        }
    }

    /**
     * At step 0 and with the goods panel closed, two arrows appear: one at the right edge of panel
     * 50 component 11, and one fixed at panelX + 450, panelY + 350.
     */
    public static void drawSideButton() {
        if (step == 0 && !cGameGoods.goodsPanelOpen) {
            cUIButton button = ((cUIButton) cGameUI.getComponent(50, 0, 11));
            int x = button.getScreenX() + button.width;
            int y = button.getScreenY() + (button.height >> 1);
            drawGuideFrame(dirUp, x, y, 0, 1724);

            x = cGame.panelX + 450;
            y = cGame.panelY + 350;
            drawGuideFrame(dirUp, x, y, 0, 1725);
        }
    }

    /**
     * Mode 21 moves guide 33 to step 1, and mode 24 at step 1 ends the guide and marks it done.
     */
    public static void checkStep33Trigger() {
        switch (step) {
            case 0:
                if (cGame.mode == 21) {
                    nextStep();
                }
                break;
            case 1:
                if (cGame.mode == 24) {
                    beginGuideNoNext(33);
                }
                break;
        }
    }

    /**
     * Guide 8's update tests. Step 0 jumps to step 2 on mode 21, and step 2 waits for the goods
     * panel. Step 4 moves on when the panel opens or when the chosen gem leaves the bag. Step 5
     * waits for the gem to leave, step 6 waits for mode 86 (protocol 8 and up) or 53, and step 7
     * handles its own click.
     */
    public static void checkStep8Trigger() {
        switch (step) {
            case 0:
                if (cGame.mode == 21) {
                    step++;
                    nextStep();
                }
                break;
            case 2:
                if (cGameGoods.goodsPanelOpen) {
                    nextStep();
                }
                break;

            case 4:
                if (cGameGoods.goodsPanelOpen) {
                    nextStep();

                }

                // targetItem was set when step 4 began, or the guide ended there. When its id is
                // no longer in the bag, step is forced to 5 so that nextStep lands on 6 whether or
                // not the panel test above has already moved on.
                if (cGameGoods.bagGoods
                        .indexOfItem(targetItem.m_id) == -1) {
                    step = 5;
                    nextStep();

                }
                break;

            case 5:
                if (cGameGoods.bagGoods
                        .indexOfItem(targetItem.m_id) == -1) {
                    nextStep();
                }
                break;
            case 6:
                if (cConnect.protocolVersion >= 8) {
                    if (cGame.mode == 86) {
                        nextStep();
                    }
                } else {
                    if (cGame.mode == 53) {
                        nextStep();
                    }
                }

                break;
            case 7:

                if (cConnect.protocolVersion >= 8) {
                    // From protocol 8, step 7 paints panel 115 from the update path and watches
                    // its click itself. A click with keyCode 10 and no dialog open sends message
                    // 1132, marks guide 8 done and starts guide 11.
                    cGameUI.paintUi(115);

                    if (!cGameUI.dialogActive && cGameUI.clicked
                            && cGameUI.keyCode == 10) {
                        cGame.s_connect
                                .SendMessage((short) 1132);

                        resetAndBeginGuide(8, 11);
                    }

                }
                break;
        }

    }

    /**
     * Draws guide 33's first two steps: the panel 10 button on step 0 and panel 7 component 6 on
     * step 1.
     */
    public static void drawStep33Menu() {

        setViewport();
        cUIButton button;
        int x;
        int y;
        switch (step) {
            case 0:

                button = (cUIButton) cGameUI.getComponent(10, 0, 1);
                button.paint();
                cGame.paintPanel(0, 25, -5);

                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 1712);
                break;
            case 1:
                button = (cUIButton) cGameUI.getComponent(7, 0, 6);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1917);
                break;
        }
    }

    /**
     * Draws guide 8. Steps 2 and 4 paint the same tile and element at screenPos, and steps 3 and 5
     * point at the goods grid, differing only in their text. Step 7 chooses panel 115 or panel 18
     * by protocol, as applyGuideStep does.
     */
    public static void drawStep8Menu() {

        setViewport();
        cUIButton button;
        int x;
        int y;
        switch (step) {
            case 0:

                button = (cUIButton) cGameUI.getComponent(10, 0, 1);
                button.paint();
                cGame.paintPanel(0, 25, -5);

                x = button.getScreenX() + button.width;
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirUp, x, y, 0, 1712);
                break;
            case 1:
                button = (cUIButton) cGameUI.getComponent(7, 0, 3);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1719);
                break;
            case 2:
                x = screenPos[0];
                y = screenPos[1];

                cGame.sprites[3].PaintFrame(g, 210, x - 1, y - 32, 0);
                cGame.paintElement(0, cursorIndex, x + 27 + 5, y + 27 - 31);

                drawGuideFrame(dirDown, x, y, 0, 1730);
                break;
            case 3:
                if (cGameGoods.goodsPanelOpen) {
                    // The arrow's x is panelX + 208, and its y comes from gridCells[0][1], not
                    // from y.
                    x = cGame.panelX + 67 + 141;
                    y = cGame.panelX + 90 + 150;

                    if (cGameUI.gridCells != null) {
                        cGoods.drawPreview(cGameUI.gridCells[0][0],
                                cGameUI.gridCells[0][1]);
                        drawGuideFrame(dirRight, x, cGameUI.gridCells[0][1],
                                0, 1731);
                    }
                }
                break;
            case 4:

                x = screenPos[0];
                y = screenPos[1];

                cGame.sprites[3].PaintFrame(g, 210, x - 1, y - 32, 0);
                cGame.paintElement(0, cursorIndex, x + 27 + 5, y + 27 - 31);
                drawGuideFrame(dirDown, x, y, 0, 1730);
                break;
            case 5:
                if (cGameGoods.goodsPanelOpen) {
                    x = cGame.panelX + 67 + 141;

                    if (cGameUI.gridCells != null) {
                        cGoods.drawPreview(cGameUI.gridCells[0][0],
                                cGameUI.gridCells[0][1]);
                        drawGuideFrame(dirRight, x, cGameUI.gridCells[0][1],
                                0, 1732);
                    }
                }
                break;
            case 6:
                button = (cUIButton) cGameUI.getComponent(7, 0, 4);
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1733);
                break;
            case 7:

                if (cConnect.protocolVersion >= 8) {
                    button = (cUIButton) cGameUI.getComponent(115, 0, 10);
                } else {
                    button = (cUIButton) cGameUI.getComponent(18, 0, 10);
                }
                button.paint();

                x = button.getScreenX();
                y = button.getScreenY() + (button.height >> 1);
                drawGuideFrame(dirDown, x, y, 0, 1734);
                break;
        }
    }

    /**
     * Guide 10 ends, and is marked done, on any update once it reaches step 1.
     */
    public static void checkStep10Trigger() {
        switch (step) {
            case 1:
                beginGuideNoNext(10);
                break;
        }
    }

    /**
     * Only step 0 draws, and only while the mode is 9, pointing at panel 14 component 8.
     */
    public static void drawStep10Arrows() {
        cUIComponent component;
        switch (step) {
            case 0:
                if (cGame.mode == 9) {
                    component = cGameUI.getComponent(14, 0, 8);
                    drawGuideFrame(dirDown, component.getScreenX(),
                            component.getScreenY() + (component.height >> 1), 0, 1735);
                }
                break;
        }
    }

    /**
     * Guide 4 ends and is marked done when cGameUI.isDismissed() reports true at step 0.
     */
    public static void checkStep4Trigger() {
        if (step == 0 && cGameUI.isDismissed()) {
            beginGuideNoNext(4);
        }
    }

    /**
     * Walks the actor list in layer 1 through nextInLayer[1] and returns the first actor of type 1
     * whose name equals the given one, cast to cEnemy; it returns null when none matches.
     */
    public static cEnemy findEnemyByName(String name) {
        cActor actor = cActor.layerHeads[1];
        while (actor != null) {
            if (actor.type == 1
                    && ((cEnemy) actor).name.equals(name)) {
                return (cEnemy) actor;
            }
            actor = actor.nextInLayer[1];
        }
        return null;
    }

    /**
     * Walks the same layer 1 list. True clears flag 8 and false sets it, on type 0 actors other
     * than the hero (compared by uid) and on type 1 actors other than targetEnemy. The calls in
     * this class pass true.
     */
    public static void setEnemiesHidden(boolean visible) {
        cActor temp = cActor.layerHeads[1];
        while (temp != null) {
            if (temp.type == 0) {
                if (((cEnemy) temp).uid != cGame.hero.uid) {
                    if (visible) {
                        temp.removeFlags(8);
                    } else {
                        temp.addFlags(8);
                    }
                }
            } else if (temp.type == 1 && (cEnemy) temp != targetEnemy) {
                if (visible) {
                    temp.removeFlags(8);
                } else {
                    temp.addFlags(8);
                }
            }

            temp = temp.nextInLayer[1];
        }
    }

    /**
     * Components registered for the current step. refreshButtons repaints them, and every step
     * change or stop empties the vector.
     */
    public static Vector buttons = new Vector();
    /**
     * Set to 0 by stopGuide.
     */
    public static int pending = 0;
    /**
     * Set when checkTaskTrigger opens a type 0 guide offer.
     */
    public static boolean noticeShown = false;

    /**
     * Registering any component also raises waitingUi and locks the joystick, which the stop paths
     * release.
     */
    public static void addUiButton(int nodeMask, int moduleId,
                                   int componentId) {
        buttons.addElement(cGameUI.getComponent(nodeMask, moduleId,
                componentId));
        waitingUi = true;
        canUseJoyStick = false;
    }

    /**
     * Paints arrow frame frameId at (x, y) and, unless textId is -1, the text. The arrow is
     * shifted by up to 10 pixels over the tick cycle. dirUp moves the frame left by that offset
     * and puts the text 92 pixels right of the frame, and dirDown does the mirror image. dirLeft
     * and dirRight bob vertically, with the text 42 pixels below or above. Any other frame id is
     * drawn unmoved with the text at the same point.
     */
    public static void drawGuideFrame(int frameId, int x, int y, int align,
                                      int textId) {
        // the arrow bobs back and forth over a one-second cycle
        int offset = tick / 50;
        // The offset rises from 0 to 10 over the first 500 ms and then folds back: tick 750 gives
        // 15, which becomes 5, and tick 1000 gives 0.
        if (offset > 10) {
            offset = 20 - offset;
        }
        int frameX;
        int frameY;
        if (frameId == dirLeft) {
            frameY = y - offset;
            y = frameY + 42;
            frameX = x;
        } else if (frameId == dirRight) {
            frameY = offset + y;
            y = frameY - 42;
            frameX = x;
        } else if (frameId == dirUp) {
            frameX = x - offset;
            x = frameX + 92;
            frameY = y;
        } else if (frameId == dirDown) {
            frameX = offset + x;
            x = frameX - 92;
            frameY = y;
        } else {
            frameX = x;
            frameY = y;
        }
        sprite.PaintFrame(g, frameId, frameX, frameY, 0);
        // A textId of -1 draws the arrow alone, and a null string for the id is skipped as well.
        if (textId != -1) {
            String textStr = cGame.Text_GetString(textId);
            if (textStr != null) {
                cGameUtils.drawOutlinedString(g, textStr, 0xffffffff, 0xff000000, x,
                        y, 3);
            }
        }
    }

    /**
     * Common end of a guide. It marks taskId done, restores the joystick, clears flag 8 on the
     * other actors, drops buttons and targets, and then optionally starts newGuideId. markTaskDone
     * runs before beginGuide, so the next guide's isGuideDone checks already see the finished one.
     */
    public static void resetAndBeginGuide(int taskId, int newGuideId) {
        screenPos = null;
        active = false;
        step = 0;

        setEnemiesHidden(true);
        waitingUi = false;
        canUseJoyStick = true;
        guideArg = 0;
        markTaskDone(taskId);

        if (taskId == 8) {
            targetItem = null;
        }

        buttons.removeAllElements();
        selectedItemId = -1;

        if (newGuideId != -1) {
            beginGuide(newGuideId);
        }
    }

    /**
     * Must run before any drawing. The four frame indices are 8 * 32 plus 5, 6, 8 and 7, giving
     * 261, 262, 264 and 263, and the arrow sprite is taken from cGame.sprites[3].
     */
    public static void initPositions() {
        dirLeft = 8 * 32 + 5;
        dirRight = 8 * 32 + 6;
        dirUp = 8 * 32 + 8;
        dirDown = 8 * 32 + 7;
        sprite = cGame.sprites[3];
    }

    /**
     * Guides 22 and 23 are never started here: asking for them marks them done and stops the
     * current guide. Other guides start when not done (guide 11 even if done) and when
     * canStartGuide agrees. The start allocates screenPos and runs the entry for the current step,
     * which the usual stop paths leave at 0. The hero is reset to state 0 except in guides 1 and
     * 9.
     */
    public static void beginGuide(int id) {
        if (id != 22 && id != 23) {
            if (id == 11 || !isGuideDone(id)) {
                if (canStartGuide(id)) {
                    cGameGuide.guideId = id;
                    active = true;
                    screenPos = new int[2];

                    applyGuideStep();

                    if (cGameGuide.guideId != 1 && cGameGuide.guideId != 9) {
                        cGame.hero.changeState(0);
                    }
                }
            }
        } else {
            beginGuideNoNext(id);
        }
    }

    /**
     * Records the grid's gridType in selectedItemId until the next step change resets it to -1.
     */
    public static void selectGoods(cGoods goods) {
        selectedItemId = goods.gridType;
    }

}
