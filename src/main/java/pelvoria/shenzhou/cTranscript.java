/*
 * Runs a multi-page panel for UI list 63, driven by onPhaseChange: phase 0 sets up the current
 * page, phase 1 reads input, phase 2 paints, and phase 3 cleans up. The page data (rows, goods,
 * slots, rewards, bonus, extraItems, counts) is filled elsewhere before a page opens. Update
 * methods read cGameUI touches and clicks, send numeric requests through cGame.s_connect and close
 * the panel with setPendingState(9). Page 3 is a timed animation keyed by phase and advanced by
 * s_game_frameDT, and page 1 is a shuffle keyed by subState. The static previewPlayer is an
 * animation overlay shared by several draw paths.
 */
package pelvoria.shenzhou;

/**
 * Screen for UI list 63. Its page number, cGameUI.uiList[63].currentIndex, selects what initLayout,
 * updateCurrentState and drawCurrentState do: 0 row list, 1 card shuffle and pick, 2 slot list, 3
 * animated reward summary, 4 stats.
 */
public class cTranscript extends MWLib implements IActor, IActorFlags, IActorType,
        IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule,
        INetMessage, ISprites, IStates, IVibration, MDefines {

    /**
     * When true, slot actions on page 2 open dialogs 185 or 186 instead of sending requests,
     * button 12 shows text 192, and the guide is neither started nor updated by onPhaseChange.
     */
    public static boolean isSocial;
    /**
     * Read on every page-1 update frame by updateSelecting, which keeps components 4 and 5
     * inactive while this is set.
     */
    public static boolean hideButtons;
    /**
     * On the non-final reward page, while set, the hero is sent toward (moveX, moveY) either when
     * waitCounter passes 1000 or when button 2 is pressed; both paths then clear it.
     */
    public static boolean isCalling;
    /**
     * One-shot animation overlay; it is dropped as soon as IsAnimOver reports true, or in onExit.
     */
    public static MWLibPlayer previewPlayer;
    /**
     * Hero destination used when isCalling finishes; on the final stage it is reset to 0,0.
     */
    public static int moveX = 0;
    public static int moveY = 0;
    /**
     * Sum of s_game_frameDT while waiting with a pending assist action; once it passes 1000 the
     * panel closes by itself.
     */
    public static int waitCounter = 0;
    /**
     * Set to true whenever the reward-page wait ends, by any of the three paths in
     * updateRewardPhase.
     */
    public static boolean doneFlag = false;

    /**
     * One value per page-4 entry, drawn beside component i + 2.
     */
    public int[] counts;
    /**
     * Per card on page 1: [0] name string id in container 4, [1] element id for paintElement, [2]
     * index into cGameGoods.qualityColors, [3] quantity shown as "X n".
     */
    public int[][] goods;
    /**
     * When this and selectedQty are both positive, face-down cards show selectedQty, and a buy is
     * refused if the bag holds fewer than selectedQty items of this id.
     */
    public int selectedId;
    public byte selectedQty;
    byte dragState;
    byte dragFlag;
    /**
     * Horizontal offset. On page 0 it scrolls the row columns (minimum 20). On page 1 it is how
     * far the outer cards have slid toward the middle one.
     */
    int scrollX;
    /**
     * Top y of the scrolling extras list on page 3; set to bounds[1] + 5 when phase 0 ends and
     * changed by dragging in phase 7.
     */
    int scrollY;
    /**
     * Rectangle [x, y, width, height] used for touch tests, drag deltas and clipping; each page
     * rebuilds it, and page 3 rebuilds it only when phase 0 ends.
     */
    int[] bounds;
    /**
     * Index of the highlighted row on page 0 or the chosen slot on page 2; keys 6 and 13 act on
     * it.
     */
    int curIndex;
    /**
     * Page-3 animation step: 0 slide in, 1 pause, 2 count rewards, 3 count bonus, 4 pause, 5
     * optional hold, 6 enable buttons, 7 idle; a button press sets it to -1.
     */
    byte phase;
    /**
     * Page-1 shuffle step: 0 reveal, 1 slide in, 2 slide out, 3 enable buttons, 4 wait for a pick.
     */
    byte subState;
    /**
     * Holds two kinds of value: on page 1 a start time from System.currentTimeMillis, on page 3
     * the frame time summed inside the current phase.
     */
    long elapsed;
    /**
     * Per card; true draws the goods face, false draws the back. Only face-down cards can be
     * picked.
     */
    boolean[] faceUp;
    /**
     * Screen x of the middle card's component; outer cards slide no further than this.
     */
    int centerX;
    /**
     * Reward row whose numbers are counting up during phase 2.
     */
    int stepIndex;
    /**
     * Resting baseY of the page-3 container; endY is its starting position above the screen.
     */
    short startY;
    short endY;
    public String label;
    public String subtitle;
    /**
     * Name of the last tapped open row. A tap on a row whose name matches this one sends the
     * request, so the first tap selects and a second tap confirms.
     */
    public String selectedItemName;
    /**
     * Slot counterpart of selectedItemName, compared with equals in pickSlot.
     */
    public String selectedSlotName;
    public byte selectedIndex;
    /**
     * drawTimer shows current and total as "current/total" after string 1768.
     */
    public short total;
    public short current;
    /**
     * Millisecond base of the timer; drawTimer derives elapsedSeconds from it while timerRunning
     * is set.
     */
    public long startTime;
    public long elapsedSeconds;
    /**
     * When both this is set and pendingData is non-null, phase 6 hands pendingData to
     * cConnect.spawnActor.
     */
    public boolean pendingSend;
    public byte[] pendingData;
    /**
     * Per row on page 0: [0] name id, [1] item name id, [3] description id, [4] 1 open / 0 locked,
     * [5] level needed, [6] shows the previous row's name when 1, [7] number shown, [8] extra text
     * id, [9]/[10] progress and total, [11] shows string 2377 instead of progress when 1.
     */
    public int[][] rows;
    /**
     * Per slot on page 2: [0] name id, [1] number drawn beside it, [2] badge choice 1..6, [3]
     * state, where only 2 can be picked.
     */
    public int[][] slots;
    /**
     * Frame i + 1 (protocol 9 or later) or frame i is drawn as row i's icon.
     */
    public MWLibSprite icons;
    /**
     * Sum of counted-up rewards[i][1] plus any bonus counted so far; drawn beside component 13.
     */
    public int totalScore;
    /**
     * When 1, phase 5 lasts 1000 and frame 488 is drawn from phase 5 on.
     */
    public byte confirmFlag;
    /**
     * Values 1 to 3 draw three, two or one copies of frame 344; values 4 to 6 draw frames 343, 345
     * and 346.
     */
    public byte rank;
    /**
     * Per reward row: [0] and [1] are the displayed values, counted up to targets [2] and [3];
     * entries with [0] below zero are not drawn.
     */
    public int[][] rewards;
    /**
     * First half holds the displayed values, second half the targets, so the length is expected to
     * be even: with 4 entries, bonus[0] counts toward bonus[2].
     */
    public int[] bonus;
    /**
     * Three values drawn with sprite 6, animation 4, frames 3, 1 and 2.
     */
    public int[] extraRewards;
    /**
     * Per item: [0] name id in container 2, [1] icon frame, [2] quality index, [3] quantity, [4]
     * when 0 appends string 1893 to the name.
     */
    public int[][] extraItems;
    /**
     * Decides whether page 3 starts guide 15 or 14, and whether button 2 moves on to page 4 or
     * closes the panel.
     */
    public boolean isFinalStage;
    /**
     * Drawn on page 4 beside component 12; grade uses the same frame scheme as rank.
     */
    public int bonusCount;
    public byte grade;
    public boolean timerRunning = false;

    cTranscript() {
    }

    /**
     * Leaves the player unpositioned; renderPlayerRow sets the position for each copy it draws
     * during phase 1.
     */
    public static void initPlayer() {
        previewPlayer = new MWLibPlayer();
        previewPlayer.SetSprite(cGame.actorSprites[1]);
        previewPlayer.SetAnim(4, 1);
    }

    /**
     * Starts the same animation as initPlayer, placed 50 px to the right of page-3 component 3,
     * where the rank frames are drawn; called when phase 2 ends.
     */
    public static void spawnPlayerAtSlot() {
        cUIComponent slot = cGameUI.getComponent(63, 3, 3);
        previewPlayer = new MWLibPlayer();
        previewPlayer.SetSprite(cGame.actorSprites[1]);
        previewPlayer.SetAnim(4, 1);
        previewPlayer.SetPos(slot.getScreenX() + 50, slot.getScreenY());
    }

    /**
     * Advances and draws one frame, then releases the player when its animation ends, so it plays
     * once.
     */
    public static void updatePlayer() {
        if (previewPlayer != null) {
            previewPlayer.Update(s_game_frameDT);
            previewPlayer.Render();
            if (previewPlayer.IsAnimOver()) {
                previewPlayer = null;
            }
        }
    }

    /**
     * Draws one animation at five places: Update runs once per frame, so all copies show the same
     * frame. Columns are width/5 apart starting at width/10. For width 800 that gives x = 80, 240,
     * 400, 560, 720; the two outer copies sit at height/3 and the inner three at height/2.
     */
    public static void renderPlayerRow() {
        if (previewPlayer != null) {
            previewPlayer.Update(s_game_frameDT);
            for (int i = 0; i < 5; i++) {
                int x = (cGame.screenWidth / 5) * i + cGame.screenWidth / 10;
                int y = cGame.screenHeight / 2;
                if (i == 0 || i == 4) {
                    y = cGame.screenHeight / 3;
                }
                previewPlayer.SetPos(x, y);
                previewPlayer.Render();
            }
            if (previewPlayer.IsAnimOver()) {
                previewPlayer = null;
            }
        }
    }

    /**
     * Formats elapsed wall time after string 1769 as [h : ]mm : ss; for example 3725 s gives hours
     * 1, minutes 2, seconds 5, so "1 : 02 : 05". Hours are left out when zero. The time is drawn
     * only in game mode 5, and the progress text is drawn whenever the timer runs.
     */
    public void drawTimer() {
        if (timerRunning) {
            String timerText = cGameUtils.getString(1769);
            if (timerRunning) {
                elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000;
            }
            int seconds = (int) elapsedSeconds % 60;
            int minutes = (int) (elapsedSeconds / 60) % 60;
            int hours = (int) (elapsedSeconds / 60) / 60;
            if (hours > 0) {
                timerText = timerText + hours + " : ";
            }
            if (minutes < 10) {
                timerText = timerText + "0" + minutes + " : ";
            } else {
                timerText = timerText + minutes + " : ";
            }
            if (seconds < 10) {
                timerText = timerText + "0" + seconds;
            } else {
                timerText = timerText + seconds;
            }
            String progressText = cGameUtils.getString(1768) + (int) current + "/" + (int) total;
            cUIComponent timerWidget = cGameUI.getComponent(10, 0, 15);
            int baseX = timerWidget.getScreenX() + timerWidget.width + 12;
            // Subtraction binds tighter than the shift, so the text is centred: a 40-px widget
            // with a 20-px font gives an offset of 10.
            int baseY = timerWidget.getScreenY() + (timerWidget.height - GetFontHeight() >> 1);
            if (cGame.gameMode == 5) {
                DrawString5(cTranscript.g, timerText, -256, -16777216, baseX, baseY, 20);
            }
            DrawString5(cTranscript.g, progressText, -65536, -16777216, baseX + 150, baseY, 20);
        }
    }

    /**
     * Reactivates the three components per missing slot (i + 2, i + 14, i + 23) that initLayout
     * disables on page 2; with 6 slots that is components 8–10, 20–22 and 29–31. onExit calls it
     * so the layout is whole the next time the panel opens.
     */
    public void restoreUnusedSlots() {
        int numSlots = slots.length;
        if (numSlots != 9) {
            for (int i = 0; i < 9; i++) {
                if (i >= numSlots) {
                    cGameUI.getComponent(63, 2, i + 2).active = true;
                    cGameUI.getComponent(63, 2, i + 14).active = true;
                    cGameUI.getComponent(63, 2, i + 23).active = true;
                }
            }
        }
    }

    /**
     * The parameter hides the phase field, so these tests use the callback code, not the page-3
     * animation step.
     */
    public void onPhaseChange(int phase) {
        if (phase == 0) {
            // Guide 13 is started with step 1 before the layout is built, only below the social
            // mode and from hero level 15.
            if (!cGameGuide.isGuideDone(13) && cGame.hero.level >= 15 && !isSocial) {
                cGameGuide.step = 1;
                cGameGuide.beginGuide(13);
            }
            initLayout();
        }
        if (phase == 1) {
            // The scene updates first, then the guide, then the page, so page input sees this
            // frame's scene state.
            cGame.updateSceneFrame();
            if (!isSocial) {
                cGameGuide.updateGuide();
            }
            updateCurrentState();
        }
        if (phase == 2) {
            // The scene is painted first and the guide last, so the page draws over the world and
            // the guide sits on top.
            cGame.paintGame(false, false);
            drawCurrentState();
            cGameGuide.paintGuide();
        }
        if (phase == 3) {
            onExit();
        }
    }

    public void initLayout() {
        // Drag state and selection reset on every page before the page-specific setup.
        dragState = 0;
        dragFlag = 0;
        curIndex = 0;
        switch (cGameUI.uiList[63].currentIndex) {
            case 0:
                // Starts at 20, the same minimum that handleRowInput passes to applyScroll.
                scrollX = 20;
                bounds = new int[4];
                cGameUI.setRect(bounds, cGame.panelX, cGame.panelY + 66, 800, 340);
                MWLibServerStringContainer strings = cGame.ServerStringContainer_Get(4);
                // Preselecting row 0's name means a single tap on row 0 (if open) sends the
                // request at once. This needs rows to be non-empty.
                this.selectedItemName = strings.getValue(this.rows[0][0]);
                if (!cGameGuide.isGuideDone(13) && cGame.hero.level >= 15) {
                    cGameGuide.beginGuide(13);
                    // The guide highlight is anchored at the list's top-left corner.
                    cGameGuide.screenPos[0] = bounds[0];
                    cGameGuide.screenPos[1] = bounds[1];
                }
                if (cConnect.protocolVersion >= 9) {
                    // From protocol 9 on, components 5 to 7 are hidden.
                    cGameUI.getComponent(63, 5).active = false;
                    cGameUI.getComponent(63, 6).active = false;
                    cGameUI.getComponent(63, 7).active = false;
                }
                break;
            case 1: {
                this.scrollX = 0;
                this.subState = 0;
                this.bounds = new int[4];
                // Button 4 stays hidden until updateSelecting re-enables it on the first update
                // frame.
                cGameUI.getComponent(63, 1, 4).active = false;
                cUIComponent scrollArea = cGameUI.getComponent(63, 1, 6);
                cGameUI.setRect(this.bounds, scrollArea.getScreenX(), scrollArea.getScreenY(), 750, 200);
                this.selectedId = 0;
                this.selectedQty = 0;
                // All cards start face up so the player sees their contents before the shuffle
                // turns them over.
                this.faceUp = new boolean[this.goods.length];
                for (int i = 0; i < this.goods.length; i++) {
                    this.faceUp[i] = true;
                }
                // Middle card component: with 5 cards, 5 >> 1 = 2, so component 8.
                this.centerX = cGameUI.getComponent(63, 1, (this.faceUp.length >> 1) + 6).getScreenX();
                ((cUIButton) cGameUI.getComponent(63, 1, 3)).state = 2;
                ((cUIButton) cGameUI.getComponent(63, 1, 4)).state = 2;
                ((cUIButton) cGameUI.getComponent(63, 1, 5)).state = 2;
                // Wall-clock start of the 3000 ms reveal that updateScrollPhase waits for.
                this.elapsed = System.currentTimeMillis();
                this.subState = 0;
                break;
            }
            case 2: {
                this.bounds = new int[4];
                cGameUI.setRect(this.bounds, cGame.panelX, cGame.panelY + 64, 800, 366);
                MWLibServerStringContainer slotStrings = cGame.ServerStringContainer_Get(4);
                // As on page 0, slot 0's name is preselected, so one tap on slot 0 acts at once;
                // this needs slots to be non-empty.
                this.selectedSlotName = slotStrings.getValue(this.slots[0][0]);
                if (cGameGuide.isGuideActive(13)) {
                    cGameGuide.screenPos[0] = this.bounds[0];
                    cGameGuide.screenPos[1] = this.bounds[1];
                }
                int numSlots = this.slots.length;
                if (numSlots != 9) {
                    int visibleHalf = (this.slots.length - 1) / 3;
                    for (int i = 0; i < 9; i++) {
                        if (i >= numSlots) {
                            // Hides the name, picture and number components of slot indices that
                            // have no data; restoreUnusedSlots undoes this.
                            cGameUI.getComponent(63, 2, i + 2).active = false;
                            cGameUI.getComponent(63, 2, i + 14).active = false;
                            cGameUI.getComponent(63, 2, i + 23).active = false;
                        }
                    }
                }
                break;
            }
            case 3: {
                // Fields are written through cGame.transcript here rather than through this.
                cGame.transcript.timerRunning = false;
                cGame.transcript.phase = 0;
                cGame.transcript.elapsed = 0;
                cUIContainer container = cGameUI.getContainer(63, 3);
                cGame.transcript.startY = container.baseY;
                // Places the container its full height above the screen, so phase 0 can slide it
                // down to startY.
                cGame.transcript.endY = (short) ((-container.height) - cGameUI.getCurrentContainer().baseY);
                cGameUI.getCurrentContainer().baseY = cGame.transcript.endY;
                ((cUIButton) cGameUI.getComponent(63, 3, 1)).state = 2;
                ((cUIButton) cGameUI.getComponent(63, 3, 2)).state = 2;
                initPlayer();
                if (!this.isFinalStage) {
                    if (!cGameGuide.isGuideDone(14)) {
                        cGameGuide.beginGuide(14);
                    }
                } else if (!cGameGuide.isGuideDone(15)) {
                    cGameGuide.beginGuide(15);
                }
                break;
            }
            case 4:
                break;
        }
    }

    /**
     * Lays rows out as 260-px columns (240 card plus 20 gap) shifted by scrollX: with scrollX 20,
     * row 2 starts at panelX + 540. Protocol 9 and later use frames 755 and 754, the extra text id
     * [8], and progress lines.
     */
    public void drawRow(int rowIdx) {
        MWLibServerStringContainer strings = cGame.ServerStringContainer_Get(4);
        MWLibSprite s = cGame.sprites[3];
        // The result of this lookup is not used.
        strings.getValue(this.rows[rowIdx][0]);
        String item = strings.getValue(this.rows[rowIdx][1]);
        String desc = strings.getValue(this.rows[rowIdx][3]);
        cGame.strFmtReset(cGame.descText, 0, 0);
        cGame.strFmtText(cGame.descText, desc, null, 216, 22, 20);
        if (cConnect.protocolVersion >= 9) {
            String descWrapped = cGameGoods.wrapTagged(strings.getValue(this.rows[rowIdx][8]), -3752309, -16777216);
            strFmtReset(cGame.itemsB, 0, 0);
            strFmtText(cGame.itemsB, descWrapped, null, 216, 22, 20);
        } else {
            strFmtReset(cGame.descText, 0, 0);
            strFmtText(cGame.descText, desc, null, 216, 22, 20);
        }
        int x1 = cGame.panelX + scrollX + rowIdx * 260;
        int y1 = cGame.panelY + 66;
        // A frame 1 px larger than the 240×320 card marks the current row, and only when that row
        // is open.
        if (this.rows[rowIdx][4] == 1 && rowIdx == this.curIndex) {
            SetColor(-11206772);
            FillRect(x1 - 1, y1 - 1, 242, 322);
        }
        if (cConnect.protocolVersion >= 9) {
            s.PaintFrame(g, 755, x1, y1, 0);
        } else {
            s.PaintFrame(g, 253, x1, y1, 0);
        }
        if (cConnect.protocolVersion >= 9) {
            icons.PaintFrame(g, rowIdx + 1, x1 + 13, y1 + 13, 0);
        } else {
            icons.PaintFrame(g, rowIdx + 0, x1 + 13, y1 + 13, 0);
        }
        if (cConnect.protocolVersion >= 9) {
            s.PaintFrame(g, 754, x1 + 20, y1 + 20, 0);
            DrawString5(g, item, -16193296, -16777216, x1 + 85, y1 + 25, 20);
        } else {
            DrawString5(g, item, -16193296, -16777216, x1 + 85, y1 + 195, 20);
        }
        if (cConnect.protocolVersion >= 9) {
            DrawString5(g, cGameUtils.getString(2499), -2185927, -16777216, x1 + 25, y1 + 195, 20);
            DrawString5(g, "" + this.rows[rowIdx][7], -1, -16777216, x1 + 85 + 130, y1 + 195, 24);
            DrawString5(g, cGameUtils.getString(2500), -2185927, -16777216, x1 + 25, y1 + 195 + 25, 20);
            cGame.strFmtDraw(cGame.itemsB, x1 + 25, y1 + 225 + 20);
            if (this.rows[rowIdx][4] == 1) {
                if (this.rows[rowIdx][11] == 1) {
                    DrawString5(g, cGameUtils.getString(2377), -1, -16777216, x1 + 85, y1 + 195 + 127, 20);
                } else {
                    int progress = this.rows[rowIdx][9];
                    int total = this.rows[rowIdx][10];
                    DrawString5(g, cGameUtils.getString(2501) + progress + "/" + total, -2185927, -16777216, x1 + 45, y1 + 195 + 127, 20);
                }
            }
        } else {
            cGame.strFmtDraw(cGame.descText, x1 + 12, y1 + 195 + 30);
        }
        // Locked rows get overlay frame 254 plus, where they apply, the level needed and the
        // previous row's name.
        if (this.rows[rowIdx][4] == 0) {
            s.PaintFrame(g, 254, x1, y1, 0);
            if (cGame.hero.level < this.rows[rowIdx][5]) {
                String levelInfo = this.rows[rowIdx][5] + cGameUtils.getString(1698);
                DrawString5(g, levelInfo, -65536, -16777216, x1 + 120, cGame.panelY + 200, 17);
            }
            // The rowIdx > 0 test keeps row 0 from reading rows[-1].
            if (this.rows[rowIdx][6] == 1 && rowIdx > 0) {
                String prereqInfo = cGameUtils.getString(1690) + strings.getValue(this.rows[rowIdx - 1][1]);
                DrawString5(g, prereqInfo, -1, -16777216, x1 + 120, cGame.panelY + 200 + 22, 17);
            }
        }
    }

    /**
     * Runs paintUi for list 63, then the current page's input handler.
     */
    public void updateCurrentState() {
        cGameUI.paintUi(63);
        switch (cGameUI.uiList[63].currentIndex) {
            case 0:
                handleRowInput();
                break;
            case 1:
                updateSelecting();
                break;
            case 2:
                handleSlotInput();
                break;
            case 3:
                updateRewardPhase();
                break;
            case 4:
                handleConfirmInput();
                break;
        }
        // While the game is in state 19, every page except the card pick closes itself each frame.
        if (cGame.isState19() && cGameUI.uiList[63].currentIndex != 1) {
            cGame.setPendingState(9);
        }
    }

    /**
     * Draws one slot: its number to the right of component i + 23, then on component i + 2 the
     * frame 260 overlay for states 0 and 1 (state 2, the pickable one, has none), then a badge.
     */
    public void drawSlot(int slotIdx) {
        cGame.ServerStringContainer_Get(4);
        MWLibSprite s = cGame.sprites[3];
        cUIComponent comp = cGameUI.getComponent(63, 2, slotIdx + 23);
        DrawString5(g, "" + this.slots[slotIdx][1], -65536, -16777216, comp.getScreenX() + comp.width + 10, comp.getScreenY(), 20);
        comp = cGameUI.getComponent(63, 2, slotIdx + 2);
        switch (this.slots[slotIdx][3]) {
            case 0:
            case 1:
                s.PaintFrame(g, 260, comp.getScreenX(), comp.getScreenY(), 0);
                break;
        }
        // The badge anchor is the slot's right edge less frame 347's width, raised by a quarter of
        // that frame's height.
        int xp = comp.getScreenX() + comp.width - s.GetFrameWidth(347);
        int yp = comp.getScreenY() - (s.GetFrameHeight(347) >> 2);
        // Values 1 to 3 draw three, two or one copies of frame 350, stepped left by frame 347's
        // height; 4 to 6 draw frames 347, 348 and 349; any other value draws no badge.
        switch (this.slots[slotIdx][2]) {
            case 1:
                s.PaintFrame(g, 350, xp, yp, 0);
                s.PaintFrame(g, 350, xp - s.GetFrameHeight(347), yp, 0);
                s.PaintFrame(g, 350, xp - (s.GetFrameHeight(347) << 1), yp, 0);
                break;
            case 2:
                s.PaintFrame(g, 350, xp, yp, 0);
                s.PaintFrame(g, 350, xp - s.GetFrameHeight(347), yp, 0);
                break;
            case 3:
                s.PaintFrame(g, 350, xp, yp, 0);
                break;
            case 4:
                s.PaintFrame(g, 347, xp, yp, 0);
                break;
            case 5:
                s.PaintFrame(g, 348, xp, yp, 0);
                break;
            case 6:
                s.PaintFrame(g, 349, xp, yp, 0);
                break;
        }
    }

    public void drawCurrentState() {
        // Runs updateUiAt for list 63 before the current page's own drawing.
        cGameUI.updateUiAt(63);
        switch (cGameUI.uiList[63].currentIndex) {
            case 0:
                drawRows();
                break;
            case 1:
                drawGoodsList();
                break;
            case 2:
                drawSlots();
                break;
            case 3:
                drawRewards();
                break;
            case 4:
                drawStats();
                break;
        }
    }

    /**
     * Cards left of the middle slide right by scrollX and cards to the right slide left, each
     * clamped between its own x and centerX; the middle card stays still. Example: card x 100,
     * centerX 400, scrollX 150 gives 250; scrollX 400 gives 500, clamped to 400.
     */
    public void drawGoodsCard(int cardIdx) {
        cUIComponent comp = cGameUI.getComponent(63, 1, cardIdx + 6);
        int xp;
        if (cardIdx < this.goods.length >> 1) {
            xp = comp.getScreenX() + scrollX;
            if (xp > centerX) {
                xp = centerX;
            } else if (xp < comp.getScreenX()) {
                xp = comp.getScreenX();
            }
        } else if (cardIdx > this.goods.length >> 1) {
            xp = comp.getScreenX() - scrollX;
            if (xp < centerX) {
                xp = centerX;
            } else if (xp > comp.getScreenX()) {
                xp = comp.getScreenX();
            }
        } else {
            xp = comp.getScreenX();
        }
        int yp = comp.getScreenY();
        if (this.faceUp[cardIdx]) {
            cGame.sprites[3].PaintFrame(g, 256, xp, yp, 0);
            cGame.paintElement(0, this.goods[cardIdx][1], xp + 72, yp + 85);
            int quality = this.goods[cardIdx][2];
            MWLibServerStringContainer strings = cGame.ServerStringContainer_Get(4);
            String name = strings.getValue(this.goods[cardIdx][0]) + " X" + this.goods[cardIdx][3];
            int qualColor = cGameGoods.qualityColors[quality];
            DrawString5(g, name, qualColor, -16777216, xp + 72, yp + 150, 17);
        } else {
            cGame.sprites[3].PaintFrame(g, 257, xp, yp, 0);
            // Face-down cards show the quantity the buy check compares with the bag count.
            if (this.selectedId > 0 && this.selectedQty > 0) {
                DrawString5(g, " X" + this.selectedQty, -65536, -16777216, xp + 72, yp + 200, 17);
            }
        }
    }

    public void onExit() {
        // The shared string container 4 is cleared on exit unless the current state is 61, the
        // state the final-stage button 2 requests, so page 4 can still read those strings.
        if (cGame.currentState != 61) {
            cGame.ServerStringContainer_Get(4).clear();
        }
        previewPlayer = null;
        // Only page 2 disables components, so only page 2 needs them restored.
        if (cGameUI.uiList[63].currentIndex == 2) {
            restoreUnusedSlots();
        }
    }

    public void handleRowInput() {
        // Opens the scroll area that drawRows closes with endScrollArea.
        cGameSocial.beginScrollArea();
        if (!cGameSocial.refreshNeeded) {
            // Dragging is ignored while a refresh is pending.
            int[] area = cGameUI.getDragDelta(bounds[0], bounds[1], bounds[2], bounds[3], 0);
            if (area != null) {
                // Scroll range: minimum 20, content width rows × 260 + 20, view width 800; with 4
                // rows the content is 1060 px wide.
                this.scrollX = cGameUI.applyScroll(this.scrollX, area[0], 20, this.rows.length * 260 + 20, 800);
            }
        }
        if (cGameUI.clicked) {
            switch (cGameUI.keyCode) {
                case 4:
                    // While the guide waits on a UI action the close is held back, but the refresh
                    // flag is still cleared.
                    if (!cGameGuide.waitingUi) {
                        cGame.setPendingState(9);
                    }
                    cGameSocial.refreshNeeded = false;
                    break;
                case 5:
                    cGameSocial.refreshNeeded = false;
                    cGameSocial.sendClosePanel();
                    break;
                case 6:
                    // Key 6 requests only for an open current row; a locked row does nothing.
                    if (this.rows[this.curIndex][4] == 1) {
                        cGame.s_connect.SendMessage((short) 261);
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    }
                    break;
                case 7:
                    cGameSocial.setMessage(cGameUtils.getString(2370));
                    break;
            }
            ResetKey();
        }
        // pickRow runs first, so a tap changes the selection even while a refresh is pending, but
        // the request goes only when no refresh is pending.
        if (pickRow() != null && !cGameSocial.refreshNeeded) {
            cGame.s_connect.SendMessage((short) 261);
            cGameUI.showTextDialog(cGameUtils.getString(72));
        }
    }

    /**
     * Tests the tap against each row's 240×360 rectangle, laid out as in drawRow, and skips locked
     * rows. It returns the name if it equals selectedItemName under ==. Otherwise it stores the
     * name and index and returns null.
     */
    public String pickRow() {
        if (touchPressPosInArea(bounds)) {
            int[] rowBounds = new int[4];
            for (int i = 0; i < this.rows.length; i++) {
                cGameUI.setRect(rowBounds, cGame.panelX + scrollX + i * 260, cGame.panelY + 66, 240, 360);
                if (touchPressPosInArea(rowBounds) && this.rows[i][4] == 1) {
                    MWLibServerStringContainer strings = cGame.ServerStringContainer_Get(4);
                    String itemName = strings.getValue(this.rows[i][0]);
                    if (itemName == this.selectedItemName) {
                        return itemName;
                    }
                    this.selectedItemName = itemName;
                    this.curIndex = i;
                    break;
                }
            }
        }
        return null;
    }

    public void handleSlotInput() {
        if (cGameUI.clicked) {
            switch (cGameUI.keyCode) {
                case 11:
                    // As on page 0, the close waits while the guide is waiting on a UI action.
                    if (!cGameGuide.waitingUi) {
                        cGame.setPendingState(9);
                    }
                    break;
                case 12:
                    // Stops the hero and clears its movement before the dialog or request.
                    cGame.hero.changeState(0);
                    cGame.hero.resetMoveState();
                    if (isSocial) {
                        cGameUI.showDialog(185, cGameUtils.getString(2069));
                    } else {
                        cGame.s_connect.SendMessage((short) 260);
                        cGameUI.showNotice();
                    }
                    break;
                case 13:
                    cGame.hero.changeState(0);
                    cGame.hero.resetMoveState();
                    if (!isSocial) {
                        // Key 13 acts only on a slot in state 2, the same state pickSlot requires.
                        if (this.slots[this.curIndex][3] == 2) {
                            cGame.s_connect.SendMessage((short) 234);
                            cGameUI.showTextDialog(cGameUtils.getString(72));
                            if (cGameGuide.isGuideActive(13)) {
                                cGameGuide.beginGuideNoNext(13);
                            }
                        }
                    } else {
                        cGameUI.showDialog(186, cGameUtils.getString(2070));
                    }
                    break;
            }
            ResetKey();
        }
        // The tap path matches key 13 but leaves the hero's state alone; pickSlot has already
        // checked state 2.
        if (pickSlot() != null) {
            if (!isSocial) {
                cGame.s_connect.SendMessage((short) 234);
                cGameUI.showTextDialog(cGameUtils.getString(72));
                if (cGameGuide.isGuideActive(13)) {
                    cGameGuide.beginGuideNoNext(13);
                }
            } else {
                cGameUI.showDialog(186, cGameUtils.getString(2070));
            }
        }
    }

    /**
     * Hit rectangles come from the picture components (i + 2) of slots in state 2. The first tap
     * on a slot stores its name and index; a tap on the stored name returns it.
     */
    public String pickSlot() {
        if (touchPressPosInArea(bounds)) {
            int[] slotBounds = new int[4];
            for (int i = 0; i < this.slots.length; i++) {
                cUIComponent comp = cGameUI.getComponent(63, 2, i + 2);
                cGameUI.setRect(slotBounds, comp.getScreenX(), comp.getScreenY(), comp.width, comp.height);
                if (this.slots[i][3] == 2 && touchPressPosInArea(slotBounds)) {
                    MWLibServerStringContainer strings = cGame.ServerStringContainer_Get(4);
                    String slotName = strings.getValue(this.slots[i][0]);
                    if (slotName.equals(this.selectedSlotName)) {
                        return slotName;
                    }
                    this.selectedSlotName = slotName;
                    this.curIndex = i;
                    break;
                }
            }
        }
        return null;
    }

    public void updateRewardPhase() {
        // Animation always advances first; input, the auto-close and scrolling apply only once
        // phase reaches 7.
        updateAnimPhase();
        // With an assist action pending, the non-final stage either waits about 1000 of summed
        // frame time and then closes and moves the hero, or, on the final stage, clears the
        // target.
        if (cGameAssist.pendingAction != 0 && this.phase > 6) {
            if (!isFinalStage) {
                if (isCalling) {
                    if (waitCounter <= 1000) {
                        waitCounter += s_game_frameDT;
                    } else {
                        cGame.setPendingState(9);
                        if (cGameGuide.isGuideActive(14)) {
                            cGameGuide.beginGuideNoNext(14);
                        }
                        ((cActor) cGame.hero).setTarget(moveX, moveY);
                        cGame.hero.startMoving(-1);
                        cGame.hero.changeState(1);
                        isCalling = false;
                        doneFlag = true;
                        waitCounter = 0;
                    }
                }
            } else {
                moveX = 0;
                moveY = 0;
                doneFlag = true;
                waitCounter = 0;
            }
        }
        // Any click in phase 7 sets phase to -1. No animation case matches -1, it fails every
        // later phase > 6 test, and drawRewards draws nothing for it, so the page stops
        // responding.
        if (this.phase > 6 && cGameUI.clicked) {
            switch (cGameUI.keyCode) {
                case 1:
                    cGame.s_connect.SendMessage((short) 212);
                    break;
                case 2:
                    if (isFinalStage) {
                        // Final stage: moves list 63 to container 4, requests state 61 and stops
                        // the assist.
                        cGameUI.selectContainer(63, 4);
                        cGame.setPendingState(61);
                        cGameAssist.stopAssist(true);
                    } else {
                        cGame.setPendingState(9);
                        if (cGameGuide.isGuideActive(14)) {
                            cGameGuide.beginGuideNoNext(14);
                        }
                        if (isCalling) {
                            ((cActor) cGame.hero).setTarget(moveX, moveY);
                            cGame.hero.startMoving(-1);
                            cGame.hero.changeState(1);
                            isCalling = false;
                            doneFlag = true;
                            waitCounter = 0;
                        }
                    }
                    break;
            }
            this.phase = -1;
        }
        if (this.phase > 6) {
            // Content height matches the rows drawRewards lays out (title, two reward rows, items,
            // a gap): 4 items give 175.
            int totalHeight = (this.extraItems.length + 3) * 25;
            int[] scrollBounds = cGameUI.getDragDelta(bounds[0], bounds[1], bounds[2], bounds[3], 0);
            if (scrollBounds != null) {
                this.scrollY = cGameUI.applyScroll(this.scrollY, scrollBounds[1], this.bounds[1], totalHeight, this.bounds[3]);
            }
        }
    }

    /**
     * Timed steps of the reward page. Each case adds s_game_frameDT to elapsed until its limit,
     * then resets elapsed and moves on to the next phase.
     */
    public void updateAnimPhase() {
        int i;
        switch (this.phase) {
            case 0:
                cUIContainer container = cGameUI.getContainer(63, 3);
                if (this.elapsed <= 1000) {
                    // Linear slide from endY to 30 px below startY over 1000: startY 100, endY
                    // -400, elapsed 500 gives 530 × 500 / 1000 - 400 = -135.
                    container.baseY = (short) ((this.startY - this.endY + 30) * this.elapsed / 1000 + this.endY);
                    if (container.baseY > this.startY) {
                        container.baseY = (short) (this.startY + 30);
                    }
                } else if (this.elapsed > 1000 && this.elapsed <= 1200) {
                    // Bounces back 50 px over 200, to startY - 20.
                    container.baseY = (short) (this.startY + 30 - 50 * (this.elapsed - 1000) / 200);
                    if (container.baseY < this.startY - 20) {
                        container.baseY = (short) (this.startY - 20);
                    }
                } else if (this.elapsed > 1200 && this.elapsed <= 1400) {
                    // (elapsed - 1000) - 200 is the time since 1200; at 1300 this gives startY -
                    // 10. Between 1400 and 1500 nothing moves.
                    container.baseY = (short) (this.startY - 20 + 20 * ((this.elapsed - 1000) - 200) / 200);
                    if (container.baseY > this.startY) {
                        container.baseY = this.startY;
                    }
                }
                if (this.elapsed >= 1500) {
                    container.baseY = this.startY;
                    this.bounds = new int[4];
                    cUIComponent bar = cGameUI.getComponent(63, 3, 15);
                    // The scroll box is built only after the slide ends, because component 15's
                    // screen position depends on the container's final baseY.
                    cGameUI.setRect(this.bounds, bar.getScreenX() - 3, bar.getScreenY() - 5, 376, 115);
                    this.scrollY = this.bounds[1] + 5;
                    this.phase = 1;
                    this.elapsed = 0;
                } else {
                    this.elapsed += s_game_frameDT;
                }
                break;
            case 1:
                if (this.elapsed >= 1000) {
                    this.phase = 2;
                    this.stepIndex = 0;
                    this.elapsed = 0;
                } else {
                    this.elapsed += s_game_frameDT;
                }
                break;
            case 2:
                if (this.stepIndex < this.rewards.length) {
                    // The current row counts up over 500 and is then clamped: target 300 at
                    // elapsed 250 shows 150.
                    this.rewards[this.stepIndex][0] = this.rewards[this.stepIndex][2] * (int) this.elapsed / 500;
                    this.rewards[this.stepIndex][1] = this.rewards[this.stepIndex][3] * (int) this.elapsed / 500;
                    if (this.rewards[this.stepIndex][0] > this.rewards[this.stepIndex][2]) {
                        this.rewards[this.stepIndex][0] = this.rewards[this.stepIndex][2];
                    }
                    if (this.rewards[this.stepIndex][1] > this.rewards[this.stepIndex][3]) {
                        this.rewards[this.stepIndex][1] = this.rewards[this.stepIndex][3];
                    }
                }
                // Recomputed every frame from the displayed values; rows still below zero are left
                // out.
                this.totalScore = 0;
                for (i = 0; i < this.rewards.length; i++) {
                    if (this.rewards[i][1] > 0) {
                        this.totalScore += this.rewards[i][1];
                    }
                }
                // Each row gets 1000: 500 to count, 500 to hold.
                if (this.elapsed >= 1000) {
                    this.elapsed = 0;
                    this.stepIndex++;
                } else if (this.stepIndex >= this.rewards.length) {
                    this.totalScore = 0;
                    for (i = 0; i < this.rewards.length; i++) {
                        this.rewards[i][0] = this.rewards[i][2];
                        this.rewards[i][1] = this.rewards[i][3];
                        this.totalScore += this.rewards[i][1];
                    }
                    this.phase = 3;
                    spawnPlayerAtSlot();
                    this.stepIndex = 0;
                    this.elapsed = 0;
                } else {
                    this.elapsed += s_game_frameDT;
                }
                break;
            case 3:
                this.totalScore = 0;
                for (i = 0; i < this.rewards.length; i++) {
                    this.totalScore += this.rewards[i][1];
                }
                // Each bonus counts toward its target in the second half over 500, on top of the
                // reward total.
                int half = this.bonus.length / 2;
                for (i = 0; i < half; i++) {
                    this.bonus[i] = this.bonus[half + i] * (int) this.elapsed / 500;
                    if (this.bonus[i] > this.bonus[half + i]) {
                        this.bonus[i] = this.bonus[half + i];
                    }
                    if (this.bonus[i] > 0) {
                        this.totalScore += this.bonus[i];
                    }
                }
                if (this.elapsed >= 1000) {
                    this.totalScore = 0;
                    for (i = 0; i < this.rewards.length; i++) {
                        this.totalScore += this.rewards[i][1];
                    }
                    for (i = 0; i < half; i++) {
                        this.bonus[i] = this.bonus[half + i];
                        this.totalScore += this.bonus[i];
                    }
                    this.phase = 4;
                    this.elapsed = 0;
                } else {
                    this.elapsed += s_game_frameDT;
                }
                break;
            case 4:
                if (this.elapsed >= 1000) {
                    this.phase = 5;
                    this.elapsed = 0;
                } else {
                    this.elapsed += s_game_frameDT;
                }
                break;
            case 5:
                // Holds 1000 only when confirmFlag is 1; otherwise it passes straight through.
                if (this.confirmFlag == 1 && this.elapsed < 1000) {
                    this.elapsed += s_game_frameDT;
                } else {
                    this.phase = 6;
                    this.elapsed = 0;
                }
                break;
            case 6:
                ((cUIButton) cGameUI.getComponent(63, 3, 1)).state = 0;
                ((cUIButton) cGameUI.getComponent(63, 3, 2)).state = 0;
                if (this.pendingSend && this.pendingData != null) {
                    // temp_int_recv is reset before spawnActor reads the stored data.
                    cGame.s_connect.temp_int_recv = 0;
                    ((cConnect) cGame.s_connect).spawnActor(this.pendingData);
                }
                this.phase = 7;
                break;
        }
    }

    /**
     * Key 11 sends request 232 and shows the waiting text; the key is not reset here.
     */
    public void handleConfirmInput() {
        if (cGameUI.clicked) {
            switch (cGameUI.keyCode) {
                case 11:
                    cGame.s_connect.SendMessage((short) 232);
                    cGameUI.showTextDialog(cGameUtils.getString(72));
                    break;
            }
        }
    }

    public void updateSelecting() {
        // Re-enabled each frame and then hidden again if hideButtons is set, so a change to the
        // flag takes effect on the next frame.
        cGameUI.getComponent(63, 1, 4).active = true;
        cGameUI.getComponent(63, 1, 5).active = true;
        if (hideButtons) {
            cGameUI.getComponent(63, 1, 4).active = false;
            cGameUI.getComponent(63, 1, 5).active = false;
        }
        updateSelection();
        handleBuyConfirm();
    }

    public void updateSelection() {
        updateScrollPhase();
    }

    /**
     * The slide moves 10 px per update frame, not by elapsed time.
     */
    public void updateScrollPhase() {
        switch (this.subState) {
            case 0:
                // Cards stay face up 3000 ms of wall time from initLayout's stamp, then all turn
                // over at once.
                if (System.currentTimeMillis() - this.elapsed >= 3000) {
                    for (int i = 0; i < this.goods.length; i++) {
                        this.faceUp[i] = false;
                    }
                    this.subState = 1;
                }
                break;
            case 1:
                // Slides until the first card's right-shifted x passes centerX: first card at x
                // 100, centerX 400 stops at scrollX 310, after 31 frames.
                this.scrollX += 10;
                int xRight = cGameUI.getComponent(63, 1, 6).getScreenX() + scrollX;
                int xLeft = cGameUI.getComponent(63, 1, 6).getScreenX() - scrollX;
                if (xRight > centerX && xLeft < centerX) {
                    subState = 2;
                }
                break;
            case 2:
                scrollX -= 10;
                if (scrollX < 0) {
                    scrollX = 0;
                    subState = 3;
                }
                break;
            case 3:
                ((cUIButton) cGameUI.getComponent(63, 1, 3)).state = 0;
                ((cUIButton) cGameUI.getComponent(63, 1, 4)).state = 0;
                ((cUIButton) cGameUI.getComponent(63, 1, 5)).state = 0;
                subState = 4;
                break;
        }
    }

    public void handleBuyConfirm() {
        if (this.subState == 4) {
            // A shortage found on the previous frame is shown once with string 1706, and the flag
            // is cleared before any other input is read.
            if (cGameUI.notEnoughItems) {
                cGameUI.showStringAt(204, 1706);
                cGameUI.notEnoughItems = false;
            } else {
                if (cGameUI.clicked) {
                    switch (cGameUI.keyCode) {
                        case 3:
                        case 4:
                            cGame.setPendingState(9);
                            break;
                        case 5:
                            cGame.s_connect.SendMessage((short) 212);
                            break;
                    }
                    if (cGameGuide.isGuideActive(15)) {
                        cGameGuide.beginGuideNoNext(15);
                    }
                }
                // A tap on a face-down card buys unless selectedId is positive and the bag holds
                // fewer than selectedQty; selectedId 0 skips the check. A shortage is reported on
                // the next frame.
                if (getTouchedIndex() >= 0) {
                    if (cGameGuide.isGuideActive(15)) {
                        cGameGuide.beginGuideNoNext(15);
                    }
                    if (this.selectedId > 0 && cGameGoods.bagGoods.countItems(selectedId, -1) < selectedQty) {
                        cGameUI.notEnoughItems = true;
                    } else {
                        cGame.s_connect.SendMessage((short) 233);
                        cGameUI.showNotice();
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the tapped face-down card and stores it in selectedIndex, or -1 when
     * the tap is outside bounds or on a face-up card.
     */
    public byte getTouchedIndex() {
        if (touchPressPosInArea(this.bounds)) {
            int[] cardBounds = new int[4];
            for (byte i = 0; i < this.goods.length; i++) {
                cUIComponent comp = cGameUI.getComponent(63, 1, i + 6);
                cGameUI.setRect(cardBounds, comp.getScreenX(), comp.getScreenY(), comp.width, comp.height);
                if (!this.faceUp[i] && touchPressPosInArea(cardBounds)) {
                    this.selectedIndex = i;
                    return this.selectedIndex;
                }
            }
        }
        return -1;
    }

    public void drawRows() {
        // The caller's clip is saved and restored, so the columns are cut to the 780×345 strip
        // only while they are drawn.
        int savedClipX = GetClipX();
        int savedClipY = GetClipY();
        int savedClipW = GetClipWidth();
        int savedClipH = GetClipHeight();
        SetClip(cGame.panelX + 10, cGame.panelY + 66, 780, 345);
        for (int i = 0; i < this.rows.length; i++) {
            drawRow(i);
        }
        SetClip(savedClipX, savedClipY, savedClipW, savedClipH);
        // Closes the scroll area opened in handleRowInput.
        cGameSocial.endScrollArea();
    }

    public void drawSlots() {
        // Clips slots to bounds and ends with resetClip, not a restore of the earlier clip.
        SetClip(bounds[0], bounds[1], bounds[2], bounds[3]);
        for (int i = 0; i < this.slots.length; i++) {
            drawSlot(i);
        }
        cUIComponent slotComp = cGameUI.getComponent(63, 2, (this.slots.length + 2) - 1);
        // The last slot gets frame 454, offset 20 px up and left, when its state is 0 or 2.
        switch (this.slots[this.slots.length - 1][3]) {
            case 0:
            case 2:
                cGame.sprites[3].PaintFrame(g, 454, slotComp.getScreenX() - 20, slotComp.getScreenY() - 20, 0);
                break;
        }
        cUIComponent btn = cGameUI.getComponent(63, 2, 12);
        // Button 12's text follows the social flag on every draw.
        if (isSocial) {
            btn.textId = 192;
        } else {
            btn.textId = 78;
        }
        cGame.resetClip();
    }

    /**
     * Shows more as phase advances: above 1 the rewards and total, above 2 the bonuses, above 3
     * the rank and preview player, above 4 the confirm mark, above 5 the extras list; at exactly 1
     * the five-copy player row.
     */
    public void drawRewards() {
        MWLibSprite s = cGame.sprites[3];
        if (this.phase > 1) {
            for (int i = 0; i < this.rewards.length; i++) {
                if (this.rewards[i][0] >= 0) {
                    cUIComponent entry = cGameUI.getComponent(63, 3, i + 4);
                    if (i != 0) {
                        DrawString5(g, "" + this.rewards[i][0], -1, -16777216, entry.getScreenX() + 100, entry.getScreenY(), 20);
                        DrawString5(g, "+" + this.rewards[i][1], -14528, -16777216, entry.getScreenX() + 250, entry.getScreenY(), 20);
                    } else {
                        // the first entry holds a duration in seconds
                        int seconds = this.rewards[i][0] % 60;
                        // For 3725: hours 1, minutes 2, seconds 5. Minutes are also shown when
                        // hours are positive and minutes are zero.
                        int minutes = (this.rewards[i][0] / 60) % 60;
                        int hours = (this.rewards[i][0] / 60) / 60;
                        String timeStr = "";
                        if (hours > 0) {
                            timeStr = hours + cGameUtils.getString(1026);
                        }
                        if (hours > 0 || minutes > 0) {
                            timeStr = timeStr + minutes + cGameUtils.getString(1767);
                        }
                        timeStr = timeStr + seconds + cGameUtils.getString(1028);
                        DrawString5(g, timeStr, -1, -16777216, entry.getScreenX() + 100, entry.getScreenY(), 20);
                        DrawString5(g, "+" + this.rewards[i][1], -14528, -16777216, entry.getScreenX() + 250, entry.getScreenY(), 20);
                    }
                }
            }
            cUIComponent scoreComp = cGameUI.getComponent(63, 3, 13);
            DrawString5(g, "" + this.totalScore, -1, -16777216, scoreComp.getScreenX() + 100, scoreComp.getScreenY(), 20);
        }
        if (this.phase > 2) {
            // Only the first, displayed half of bonus is drawn, at components i + 7.
            for (int i = 0; i < this.bonus.length / 2; i++) {
                if (this.bonus[i] >= 0) {
                    cUIComponent bonusComp = cGameUI.getComponent(63, 3, i + 7);
                    DrawString5(g, "+" + this.bonus[i], -14528, -16777216, bonusComp.getScreenX() + 100, bonusComp.getScreenY(), 20);
                }
            }
        }
        cUIComponent rankComp = cGameUI.getComponent(63, 3, 3);
        if (this.phase > 3) {
            switch (this.rank) {
                case 1:
                    s.PaintFrame(g, 344, rankComp.getScreenX() - (s.GetFrameWidth(344) >> 1), rankComp.getScreenY(), 0);
                    s.PaintFrame(g, 344, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                    s.PaintFrame(g, 344, rankComp.getScreenX() + (s.GetFrameWidth(344) >> 1), rankComp.getScreenY(), 0);
                    break;
                case 2:
                    s.PaintFrame(g, 344, rankComp.getScreenX() - (s.GetFrameWidth(344) >> 1), rankComp.getScreenY(), 0);
                    s.PaintFrame(g, 344, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                    break;
                case 3:
                    s.PaintFrame(g, 344, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                    break;
                case 4:
                    s.PaintFrame(g, 343, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                    break;
                case 5:
                    s.PaintFrame(g, 345, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                    break;
                case 6:
                    s.PaintFrame(g, 346, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                    break;
            }
            // The one-shot player from spawnPlayerAtSlot plays here once the rank is drawn.
            updatePlayer();
        }
        if (this.phase > 4 && this.confirmFlag == 1) {
            s.PaintFrame(g, 488, rankComp.getScreenX() + 100, rankComp.getScreenY() - 50, 0);
        }
        if (this.phase > 5) {
            // Two columns inside the scroll box: left at +13, right at +203.
            int leftX = bounds[0] + 3 + 10;
            int rightX = bounds[0] + 3 + 200;
            SetClip(bounds[0], bounds[1], bounds[2], bounds[3]);
            cGame.DrawString5(g, cGameUtils.getString(1928), -14528, -16777216, leftX, scrollY, 20);
            cGame.paintSprite(cGame.sprites[6], 4, 3, leftX, scrollY + 25);
            cGame.DrawString5(g, "+ " + this.extraRewards[0], -1, -16777216, leftX + 50, scrollY + 25, 20);
            cGame.paintSprite(cGame.sprites[6], 4, 1, rightX, scrollY + 25);
            cGame.DrawString5(g, "+ " + this.extraRewards[1], -1, -16777216, rightX + 50, scrollY + 25, 20);
            cGame.paintSprite(cGame.sprites[6], 4, 2, leftX, scrollY + 25 + 25);
            cGame.DrawString5(g, "+ " + this.extraRewards[2], -1, -16777216, leftX + 50, scrollY + 25 + 25, 20);
            // yOffset tracks the bottom of the drawn content relative to scrollY; each item adds
            // 25.
            int yOffset = 25 + 25;
            for (int i = 0; i < this.extraItems.length; i++) {
                yOffset += 25;
                MWLibServerStringContainer itemStrings = cGame.ServerStringContainer_Get(2);
                String itemName = itemStrings.getValue(this.extraItems[i][0]) + " X" + this.extraItems[i][3];
                if (this.extraItems[i][4] == 0) {
                    itemName = itemName + "  (" + cGameUtils.getString(1893) + ")";
                }
                int nameColor = cGameGoods.qualityColors[this.extraItems[i][2]];
                cGame.paintSprite(cGame.sprites[6], 0, this.extraItems[i][1], leftX, scrollY + yOffset);
                cGame.DrawString5(g, itemName, nameColor, -16777216, leftX + 50, scrollY + yOffset, 20);
            }
            yOffset += 25;
            // A scroll bar appears only when the content is taller than the box. Thumb height is
            // 105 × 105 / content: 175 gives 63. Its offset is (105 - 63) × (bounds[1] + 5 -
            // scrollY) / (175 - 115), so 30 px scrolled gives 21.
            if (yOffset > bounds[3]) {
                int scrollBarHeight = (105 * 105) / yOffset;
                int scrollBarX = bounds[0] + bounds[2] - 20;
                int scrollBarY = bounds[1];
                int scrollBarOffset = bounds[1] + 5 - scrollY;
                scrollBarY = ((105 - scrollBarHeight) * scrollBarOffset) / (yOffset - bounds[3]) + scrollBarY;
                SetColor(0);
                FillRect(scrollBarX, bounds[1] + 5, 5, 105);
                SetColor(16370494);
                FillRect(scrollBarX, scrollBarY, 5, scrollBarHeight);
            }
            cGame.resetClip();
        }
        if (this.phase == 1) {
            renderPlayerRow();
        }
    }

    /**
     * Each count is drawn with label 1684 just inside its component and the value just past its
     * right edge, then bonusCount and the grade frames.
     */
    public void drawStats() {
        MWLibSprite s = cGame.sprites[3];
        for (int i = 0; i < this.counts.length; i++) {
            cUIComponent valueComp = cGameUI.getComponent(63, 4, i + 2);
            DrawString5(g, cGameUtils.getString(1684), -11675, -16777216, valueComp.getScreenX() + 8, valueComp.getScreenY() + 30, 17);
            DrawString5(g, "" + this.counts[i], -1, -16777216, valueComp.getScreenX() + 15 + valueComp.width, valueComp.getScreenY() + 30, 24);
        }
        cUIComponent extraComp = cGameUI.getComponent(63, 4, 12);
        DrawString5(g, "" + this.bonusCount, -1, -16777216, extraComp.getScreenX() + 80, extraComp.getScreenY(), 20);
        cUIComponent rankComp = cGameUI.getComponent(63, 4, 1);
        switch (this.grade) {
            case 1:
                s.PaintFrame(g, 344, rankComp.getScreenX() - (s.GetFrameWidth(344) >> 1), rankComp.getScreenY(), 0);
                s.PaintFrame(g, 344, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                s.PaintFrame(g, 344, rankComp.getScreenX() + (s.GetFrameWidth(344) >> 1), rankComp.getScreenY(), 0);
                break;
            case 2:
                s.PaintFrame(g, 344, rankComp.getScreenX() - (s.GetFrameWidth(344) >> 1), rankComp.getScreenY(), 0);
                s.PaintFrame(g, 344, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                break;
            case 3:
                s.PaintFrame(g, 344, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                break;
            case 4:
                s.PaintFrame(g, 343, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                break;
            case 5:
                s.PaintFrame(g, 345, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                break;
            case 6:
                s.PaintFrame(g, 346, rankComp.getScreenX(), rankComp.getScreenY(), 0);
                break;
        }
    }

    public void drawGoodsList() {
        // Cards are drawn in index order, so later cards overlap earlier ones while they slide.
        for (int i = 0; i < this.goods.length; i++) {
            drawGoodsCard(i);
        }
        // Repeats the shortage message on every frame while notEnoughItems is set.
        if (cGameUI.notEnoughItems) {
            cGameUI.showMessage(cGameGoods.colorText(cGameUtils.getString(1706), -16777216));
        }
    }
}
