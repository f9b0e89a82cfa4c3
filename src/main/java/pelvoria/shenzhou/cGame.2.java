package pelvoria.shenzhou;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class cGame extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IGUIDE, IImages,
        IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    public static short[] valueTable;
    public static cHero hero;
    public static int sceneId;
    public static short[][] mapRows;
    public static short[] searchMap;
    public static short[] indexMap;
    public static short[] rowMap;
    public static short[] columnMap;
    public static short[] layerStarts;
    public static short[] layerEnds;
    public static short[] backMap;
    public static short[][][] collisionLayers;
    public static short[][][] objectLayers;
    public static byte[][] mapBytes;
    public static int[] mapDatas;
    public static int frameTimer;
    public static int menuIndex;
    public static int mode;
    public static MWLibItem[] bagItems;
    public static short bagCount;
    public static boolean bagOpen;
    public static boolean bagFlag;
    public static MWLibPlayer effectPlayer;
    public static int gameMode;
    public static MWLibPlayer animPlayer;
    public static int dialogScroll;
    public static boolean dialogOpen;
    public static int countdown;
    public static boolean showDetail;
    public static boolean bossActive;
    public static cEnemy bossTarget;
    public static long bossStartTime;
    public static int bossElapsed;
    public static int bonusCount;
    public static int comboCount;
    public static long lastHitTime;
    public static long comboTimer;
    public static long comboStartTime;
    public static long comboElapsed;
    public static long comboEndTime;
    public static boolean comboFlag;
    public static MWLibSprite topStripSprite;
    public static MWLibSprite bottomStripSprite;
    public static int topOffset;
    public static int bottomOffset;
    public static int topWrapOffset;
    public static int bottomWrapOffset;
    public static boolean topWrapping;
    public static boolean bottomWrapping;
    public static boolean topReset;
    public static boolean bottomReset;
    public static boolean stateFlag;
    public static boolean ready;
    public static int screenWidth;
    public static int screenHeight;
    public static int offsetX;
    public static int offsetY;
    static int hiddenCounter;
    public static MWLibVector rankList;
    public static String rankTitle;
    public static boolean rankVisible;
    public static MWLibSprite[] sprites;
    public static Hashtable sceneSprites;
    public static Hashtable effectSprites;
    public static Hashtable playerSprites;
    public static Hashtable colorSprites;
    public static MWLibSprite[] actorSprites;
    public static int blinkCounter;
    public static int hintCounter;
    public static int rowIndex;
    public static int columnIndex;
    public static int stepCount;
    public static int[][] tileData;
    public static Vector pendingList = new Vector<>();
    static final int[] iconFrames;
    static final int[] buttonFrames;
    public static MWLibQueue dialogItems;
    public static int bagValue;
    public static int lastIndex;
    public static Vector descText;
    public static Vector bagText;
    public static Hashtable bufferSprites;

    public static void initAnimPlayer() {
        // The player is made once; later calls leave its animation and position as they are.
        if (animPlayer == null) {
            animPlayer = new MWLibPlayer();
            animPlayer.SetSprite(sprites[2]);
            animPlayer.SetAnim(32);
            animPlayer.SetPos(8, 77);
        }
    }

    public static void drawDialog() {
        if (dialogOpen) {
            cGameUI.openPanel(51);
            cUIComponent contentLayer = cGameUI.findComponent(51, 9);
            int[] drag = cGameUI.handleScroll(contentLayer.getX(), contentLayer.getY(), contentLayer.width,
                    contentLayer.height - 21, 0);
            // Drag state 2 closes the detail box.
            if (cGameUI.dragState[0] == 2) {
                showDetail = false;
            }
            if (drag != null) {
                int oldScroll = dialogScroll;
                // The scroll range counts 41 pixels per item, so five items make 205.
                dialogScroll = cGameUI.clampScroll(oldScroll, drag[1], dialogItems.m_size * 41 * 800 / 800,
                        contentLayer.height - 54);
                cGameUI.addScrollOffset(0, dialogScroll - oldScroll);
            }
            int rowY = dialogScroll + contentLayer.getY() + 10;
            // This builds an int[m_size][1] table for the frame.
            int[] dims = {dialogItems.m_size, 1};

            cGameUI.drawListFrame((int[][]) Array.newInstance(int.class, dims),
                    contentLayer.getX(), rowY - 5,
                    contentLayer.width, 42, (int[][]) null, dialogItems.m_size);
            cUIComponent contentCmp = cGameUI.findComponent(51, 9);
            int contentX = contentCmp.getX();
            int contentY = contentCmp.getY();
            int contentW = contentCmp.width;
            int contentH = contentCmp.height;
            // A touch on a row selects it and opens its detail; the area index becomes the
            // selected row.
            if (cGameUI.touchPressPosInArea(new int[]{contentX, contentY, contentW, contentH})) {
                int tab = cGameUI.getTouchedArea();
                if (tab != -1) {
                    countdown = tab;
                    showDetail = true;
                }
            }
            // Rows are clipped to the list box so scrolled rows do not spill out.
            SetClip(contentLayer.getX(), contentLayer.getY() - 3, contentLayer.width + 13, contentLayer.height - 20);

            for (int i = 0; i < dialogItems.m_size; i++) {
                MWLibVector v = (MWLibVector) dialogItems.get(i);
                sprites[3].PaintFrame(g, 128, contentLayer.getX() + 5, rowY - 6, 0);
                if (i == countdown) {
                    sprites[3].PaintFrame(g, 129, contentLayer.getX() + 5, rowY - 6, 0);
                }
                drawIcon(2, v.getByte(1), contentLayer.getX() + 30, rowY + 15);
                cGameUtils.drawText(g, v.getUTF(0), -16777216, contentLayer.getX() + 55, rowY + 15, Graphics.LEFT | Graphics.VCENTER);
                cGameRole.drawValueLabel(contentLayer.getX() + 190, rowY + 15, v.getInt(2));
                // Rows are 44 pixels apart.
                rowY += 44;
            }
            resetClip();

            // countdown must index a row of dialogItems whenever the detail is shown.
            if (showDetail) {
                MWLibVector md = (MWLibVector) dialogItems.get(countdown);
                cGameGoods.drawTipFrame(contentLayer.getX() + contentLayer.width + 10,
                        contentLayer.getY() - 38, 252, 300);
                cGameUtils.drawText(g, md.getUTF(0), -16776961,
                        contentLayer.getX() + 330,
                        contentLayer.getY() - 25, Graphics.TOP | Graphics.LEFT);
                strFmtReset(descText, 0, 0);
                cGameUtils.SetColor(-1);
                strFmtText(descText, md.getUTF(3), 180, 22);
                strFmtDraw(descText, contentLayer.getX() + 330, contentLayer.getY());
            }
        }
    }

    public static void resetBossState() {
        bossActive = false;
        bossTarget = null;
        bossStartTime = 0;
        bossElapsed = 0;
    }

    public static void doNothing() {
    }

    public static void updateBossTimer() {
        // Adds each frame's delta, so the elapsed time counts only frames where this is called.
        bossElapsed += s_game_frameDT;
    }

    public static void updateMainInput() {
        cGameUI.updatePanel(51);
        cUIComponent firstButton = cGameUI.findComponent(10, 7);
        cUIComponent secondButton = cGameUI.findComponent(10, 8);
        // Both buttons are ignored while social input is blocked; the second also needs an active
        // companion.
        if (cGameUI.isTouchPressInRect(firstButton.getX(), firstButton.getY(), firstButton.width, firstButton.height,
                !cGameSocial.inputBlocked)) {
            onButtonTouched();
            hero.doAction(0);
        } else if (cGameUI.isTouchPressInRect(secondButton.getX(), secondButton.getY(), secondButton.width,
                secondButton.height, !cGameSocial.inputBlocked) && hero.companion != null && hero.companion.isActive()) {
            onButtonTouched();
            hero.doAction(1);
        }
        // Button 2 closes the dialog and drops the touch areas it used.
        if (cGameUI.isButtonPressed(2)) {
            dialogOpen = false;
            showDetail = false;
            countdown = -1;
            cGameUI.areaRects = (int[][]) null;
        }
        if (cGameUI.isTouchPress()) {
            cUIComponent listCmp = cGameUI.findComponent(51, 9);
            // a touch outside the detail box closes it
            if (!touchPressPosInArea(new int[]{listCmp.x + listCmp.width + 20, listCmp.y - 38, 246, 300})) {
                showDetail = false;
                countdown = -1;
            }
        }
        updateFrame(s_game_frameDT);
    }

    public static void paintBagBtn() {
        if (cGameSocial.socialPanelOpen == false && cGameSocial.socialDialogOpen == false) {
            // The bag button is hidden while an item detail is open.
            if (showDetail == false) {
                cUIComponent bagButton = cGameUI.findComponentAt(10, 0, 12);
                // A bagValue of -1000 draws no bag button; 0 draws the ready frame and its effect;
                // any other value draws it as a badge.
                if ((bagValue != 0) && (bagValue != -1000)) {
                    sprites[2].PaintFrame(g, 34, bagButton.getX(), bagButton.getY(), 0);
                    cGameRole.drawValueBadge(bagButton.getX() + 41,
                            bagButton.getY() + 40, bagValue);
                } else if (bagValue == 0) {
                    sprites[2].PaintFrame(g, 34, bagButton.getX(), bagButton.getY(), 0);
                    sprites[2].PaintFrame(g, 140, bagButton.getX() + 10,
                            bagButton.getY() + 40, 0);
                    if (effectPlayer != null) {
                        effectPlayer.Render();
                    }
                }
            }
        }
        if (bagOpen) {
            cGameUI.openPanel(79);
            if (!bagFlag) {
                cUIComponent component = cGameUI.findComponentAt(79, 0, 6);
                cGameRole.drawValueBadge(component.getX() + 50, component.getY() + 10, bagValue);
            } else {
                cUIComponent component = cGameUI.findComponentAt(79, 0, 6);
                sprites[4].PaintFrame(g, 573, component.getX() + 9, component.getY() + 10, 0);
            }
            if (bagItems != null) {
                for (int i = 0; i < bagCount; i++) {
                    cUIComponent con = cGameUI.findComponentAt(79, 0, i + 1);
                    int x = con.getX() + 50;
                    String name = ServerStringContainer_Get(2).getValue(bagItems[i].m_data[1]);
                    // names longer than five characters wrap onto a second line
                    if (name.length() <= 5) {
                        cGameUtils.DrawString5(g, name,
                                -1,
                                -11776948, x,
                                con.getY() + con.height + 12,
                                Graphics.TOP | Graphics.HCENTER);
                    } else {
                        cGameUtils.DrawString5(g, name.substring(0, 5),
                                -1,
                                -11776948, x,
                                con.getY() + con.height + 12,
                                Graphics.TOP | Graphics.HCENTER);
                        cGameUtils.DrawString5(g, name.substring(5),
                                -1,
                                -11776948, x,
                                con.getY() + con.height + 35,
                                Graphics.TOP | Graphics.HCENTER);
                    }
                    drawIcon(0, bagItems[i].m_data[2], x + 3,
                            con.getY() + con.width / 2);
                    // From protocol version 6 the item carries its own animation; before that it
                    // comes from the seventh data field.
                    if (cConnect.protocolVersion >= 6) {
                        cGameGoods.drawGoodsAnim(bagItems[i].m_anim, x + 3,
                                con.getY() + con.width / 2);
                    } else {
                        cGameGoods.drawGoodsAnim(bagItems[i].m_data[6], x + 3,
                                con.getY() + con.width / 2);
                    }
                    cGameGoods.drawCornerMark(bagItems[i].m_cornerMark,
                            con.getX() + 23, con.getY() + 10);
                    cGameUtils.DrawString5(g, "X" + bagItems[i].m_count,
                            -5273,
                            -11776948, x + 55,
                            con.getY() + con.height / 2,
                            Graphics.TOP | Graphics.HCENTER);
                }
            }
            cUIComponent detail = cGameUI.findComponentAt(79, 0, 0);
            if (bagText != null) {
                strFmtDraw(bagText, detail.getX() + detail.width / 2, detail.getY() + 210);
            }
            // lastIndex must be -1 or a slot below bagCount.
            if (lastIndex != -1) {
                cGameGoods.drawItemTip(bagItems[lastIndex]);
            }
        }
    }

    public static void updateBag() {
        if (bagOpen) {
            cGameGoods.updateItemTip();
            cGameUI.updatePanel(79);
            if (cGameUI.isTouchPress()) {
                cUIComponent detail = cGameUI.findComponentAt(79, 0, 0);
                if (touchPressPosInArea(new int[]{detail.getX(), detail.getY(), detail.width, detail.height})) {
                    onButtonTouched();
                }
            }
            // With bagValue 0 button 6 sends message 1901 and closes the bag; otherwise it sends
            // 1901 and the bag stays open.
            if (bagValue == 0) {
                bagFlag = true;
                if (cGameUI.isButtonPressed(6)) {
                    s_connect.SendMessage((short) 1901);
                    bagOpen = false;
                    // The joystick is given back whenever the bag closes.
                    canUseJoyStick = true;
                }
            } else {
                bagFlag = false;
                if (cGameUI.isButtonPressed(6)) {
                    s_connect.SendMessage((short) 1901);
                }
            }
            if (cGameUI.isButtonPressed(7)) {
                bagOpen = false;
                cGameGoods.closeItemTip();
                canUseJoyStick = true;
            } else if (cGameUI.isButtonPressed(1)) {
                if (bagCount >= 1) {
                    cUIComponent slot = cGameUI.findComponentAt(79, 0, 1);
                    cGameGoods.showTipAt((int[][]) null, slot.getX(), slot.getY());
                    lastIndex = 0;
                    cGameGoods.setTipMode(false);
                }
            } else if (cGameUI.isButtonPressed(2)) {
                if (bagCount >= 2) {
                    cUIComponent slot = cGameUI.findComponentAt(79, 0, 2);
                    cGameGoods.showTipAt((int[][]) null, slot.getX(), slot.getY());
                    lastIndex = 1;
                    cGameGoods.setTipMode(false);
                }
            } else if (cGameUI.isButtonPressed(3) && bagCount >= 3) {
                cUIComponent slot = cGameUI.findComponentAt(79, 0, 3);
                cGameGoods.showTipAt((int[][]) null, slot.getX(), slot.getY());
                lastIndex = 2;
                cGameGoods.setTipMode(false);
            }
            cGameGoods.updateItemTip();
        }
        // The effect keeps playing after the bag closes and is dropped when its animation ends, so
        // paintBagBtn stops drawing it.
        if (bagValue == 0 && effectPlayer != null) {
            effectPlayer.Update(MWLib.s_game_frameDT);
            if (effectPlayer.IsAnimOver()) {
                effectPlayer = null;
            }
        }
    }

    public static void drawScroll() {
        resetClip();
        if (topStripSprite != null) {
            topStripSprite.PaintFrame(g, 197, topOffset, 0, 0);
            if (topWrapping) {
                topStripSprite.PaintFrame(g, 197, topWrapOffset, 0, 0);
            }
        }
        if (bottomStripSprite != null) {
            // The strip is placed so its bottom edge meets the bottom of the screen.
            bottomStripSprite.PaintFrame(g, 196, bottomOffset, screenHeight - bottomStripSprite.GetFrameHeight(197), 0);
            if (bottomWrapping) {
                bottomStripSprite.PaintFrame(g, 196, bottomWrapOffset, screenHeight - bottomStripSprite.GetFrameHeight(197), 0);
            }
        }
    }

    // The top strip scrolls right and the bottom strip left; a second copy follows each to fill the gap.
    public static void updateScroll() {
        // Scrolling only runs in game mode 9 and only once both strips exist.
        if (!(gameMode != 9 || topStripSprite == null || bottomStripSprite == null)) {
            // The top strip moves one pixel right per call; with a frame 600 wide and a 320
            // screen, the copy starts once the offset passes 600, the main strip returns to 0 when
            // the copy reaches 600, and the copy stops at 920.
            topOffset++;
            if (topWrapping) {
                topWrapOffset++;
                if (Math_Abs(topWrapOffset) >= topStripSprite.GetFrameWidth(197) + screenWidth) {
                    topWrapping = false;
                    topReset = false;
                }
            }
            if (topWrapping && Math_Abs(topWrapOffset) >= topStripSprite.GetFrameWidth(197) && !topReset) {
                topOffset = 0;
                topReset = true;
            } else if (!topWrapping &&
                    Math_Abs(topOffset) > topStripSprite.GetFrameWidth(197)) {
                topWrapping = true;
                topWrapOffset = 1;
            }
            // The bottom strip moves one pixel left per call; with the same sizes, the copy starts
            // at 319 once the offset passes -280.
            bottomOffset--;
            if (bottomWrapping) {
                bottomWrapOffset--;
                if (Math_Abs(bottomWrapOffset) >= topStripSprite.GetFrameWidth(196)) {
                    bottomWrapping = false;
                    bottomReset = false;
                }
            }
            if (bottomWrapping && Math_Abs(bottomWrapOffset) > bottomStripSprite.GetFrameWidth(196) -
                    screenWidth && !bottomReset) {
                bottomReset = true;
                bottomOffset = screenWidth - 1;
            } else if (!bottomWrapping &&
                    Math_Abs(bottomOffset) >
                    (bottomStripSprite.GetFrameWidth(196) - screenWidth)) {
                bottomWrapping = true;
                bottomWrapOffset = screenWidth - 1;
            }
        }
    }

    public static void initScroll() {
        if (topStripSprite == null || bottomStripSprite == null) {
            // Offsets are set only when a strip is missing, so calling this again leaves a running
            // scroll where it is.
            topOffset = screenWidth;
            bottomOffset = -200;
            topStripSprite = new MWLibSprite();
            topStripSprite = sprites[2];
            bottomStripSprite = new MWLibSprite();
            bottomStripSprite = sprites[2];
        }
    }

    public static void drawRankList() {
        if (gameMode == 4 && rankList != null) {
            int rankX = offsetX + 200;
            // Rank tab 0 keeps the base row, tab 1 lifts it by 40 and any other tab by 80.
            int rankY = offsetY + 420 - (cGameSocial.rankTab == 0 ? 0 : cGameSocial.rankTab == 1 ? 40 : 80);
            for (int i = 0; i < rankList.size(); i++) {
                if (i == 0) {
                    // Only the icon is drawn at 60 percent; the scale goes back to 100 before the
                    // text.
                    s_drawScaleX = 60;
                    s_drawScaleY = 60;
                    sprites[2].PaintFrame(g, 87, rankX, rankY, 0);
                    s_drawScaleX = 100;
                    s_drawScaleY = 100;
                    cGameUtils.drawOutlinedText(
                            g, ((MWLibVector) rankList.elementAt(i)).getUTF(0),
                            -1, -16777216, rankX + 55, rankY, Graphics.TOP | Graphics.LEFT);
                } else {
                    s_drawScaleX = 60;
                    s_drawScaleY = 60;
                    sprites[2].PaintFrame(g, 86, rankX + 180, rankY, 0);
                    s_drawScaleX = 100;
                    s_drawScaleY = 100;
                    cGameUtils.drawOutlinedText(g,
                            ((MWLibVector) rankList.elementAt(i)).getUTF(0),
                            -65536, -16777216, rankX + 180 + 55, rankY,
                            Graphics.TOP | Graphics.LEFT);
                }
                sprites[2].PaintFrame(g, 8, rankX + 55 + i * 180, rankY + 25, 0);

                // the bar is clipped to the percentage of the first value over the second
                cGame.SetClip(rankX + 55 + i * 180, rankY + 25,
                        (int) ((long) ((MWLibVector) rankList.elementAt(i))
                        .getInt(1) * 100L / (long) (((MWLibVector) rankList.
                        elementAt(i)).getInt(2))),
                        sprites[2].GetFrameHeight(27));
                sprites[2].PaintFrame(g, 23, rankX + 55 + i * 180, rankY + 25 + 1,
                        0);
                cGame.resetClip();
            }
            cGameUtils.DrawString(g, rankTitle, screenWidth / 2, 113, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public static void resetTimers() {
        comboCount = 0;
        lastHitTime = 0;
        comboTimer = 0;
        comboStartTime = 0;
        comboEndTime = 0;
        comboFlag = false;
        comboElapsed = 0;
    }

    // Rows of seven shorts start with an id; columns after the first are shifted by three per level.
    public static int getTableValue(int id, int column, int level) {
        short value;
        for (int row = 0; row < valueTable.length; row += 7) {
            if (id == valueTable[row + 0]) {
                // Column 0 returns the id itself; any other column skips three shorts per level,
                // so column 2 at level 1 reads the sixth short of the row (row + 5).
                value = column < 1 ? valueTable[row + column] : valueTable[row + column + level * 3];
                return value;
            }
        }
        // An id that no row starts with yields -1, as does an empty table.
        value = -1;
        return value;
    }

    public static int writeLong(long i) {
        // This writes into the shared temp_byte buffer at offset 0, which the next write
        // overwrites.
        return Mem_SetLong(MWLibConnect.temp_byte, 0, i);
    }

    private static int getEnemyFrame(cActor actor) {
        // Camp 2 gets frame 86 and every other camp 87; the actor must be a cEnemy.
        return ((cEnemy) actor).camp == 2 ? 86 : 87;
    }

    public static int readInt(byte[] m_loadBuffer) {
        // hiddenCounter is a read cursor: it moves past the four bytes first and the read uses the
        // old position, so from 0 it reads bytes 0 to 3 and leaves 4; callers set it before a run
        // of reads.
        hiddenCounter += 4;
        return Mem_GetInt(m_loadBuffer, hiddenCounter - 4);
    }

    public static int indexOfShort(short[] array, int text) {
        // -1 is never searched for; it and an empty array both give -1.
        if (text != -1) {
            for (int i = 0; i < array.length; i++) {
                if (text == array[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String getParamValue(String input, String key) {
        // The key matches its first occurrence anywhere in the input; the value runs to the next
        // '&' or the end, so "a=1&b=2" with key "b=" gives "2", and a missing key gives null.
        int i = input.indexOf(key);
        if (i == -1) {
            return null;
        }
        int j = input.indexOf('&', i);
        if (j == -1) {
            j = input.length();
        }
        return input.substring(i + key.length(), j);
    }

    public static final MWLibSprite loadSpriteById(int id, int mapperID,
            int type, int value, boolean isInRom,
            boolean shouldCollectInfo, boolean shouldCache) {
        return buildSprite(ReadData(id, null), mapperID, type, value,
                isInRom,
                shouldCollectInfo, shouldCache);
    }

    public static final MWLibSprite loadSpriteByIdDefault(int id, int mapperID,
            boolean isInRom,
            boolean shouldCollectInfo,
            boolean shouldCache) {
        return loadSpriteById(id, mapperID, 0, 0, isInRom,
                shouldCollectInfo,
                shouldCache);
    }

    public static MWLibSprite loadAndCacheSprite(int spriteIndex, int id, byte[] spriteData) {
        MWLibSprite sprite;
        // Cases 1, 2, 4, 6 and 9 keep the sprite in a table by id, so a repeated id replaces the
        // earlier one; cases 0, 3, 5 and 8 keep none.
        switch (spriteIndex) {
            case 0:
                sprite = loadSpriteFromBytes(spriteData, -1, true, true, false);
                break;
            case 1:
                sprite = loadSpriteFromBytes(spriteData, -1, true, true, false);
                sceneSprites.put(new Integer(id), sprite);
                break;
            case 2:
                sprite = loadSpriteFromBytes(spriteData, -1, true, true, false);
                effectSprites.put(new Integer(id), sprite);
                break;
            case 3:
                sprite = loadSpriteFromBytes(spriteData, -1, true, false, false);
                break;
            case 4:
                sprite = loadSpriteFromBytes(spriteData, -1, true, true, false);
                colorSprites.put(new Integer(id), sprite);
                break;
            case 5:
                // A mapperID of 1 builds only palette 0, where -1 builds them all.
                sprite = loadSpriteFromBytes(spriteData, 1, true, true, false);
                break;
            case 6:
                sprite = loadSpriteFromBytes(spriteData, -1, false, false, false);
                cGameLogin.registerSprite(0, new Integer(id), sprite);
                bufferSprites.put(new Integer(id), sprite);
                break;
            case 8:
                sprite = loadSpriteFromBytes(spriteData, 1, true, true, false);
                break;
            case 9:
                sprite = loadSpriteFromBytes(spriteData, -1, true, true, false);
                playerSprites.put(new Integer(id), sprite);
                break;
            default:
                sprite = loadSpriteFromBytes(spriteData, -1, false, false, false);
                break;
        }
        return sprite;
    }

    // mapperID is a bit mask of the palettes to build; type 1 sets their alpha to value, type 2 takes it from the last palette
    public static MWLibSprite buildSprite(byte[] spriteData, int mapperID,
            int type, int value, boolean isInRom,
            boolean shouldCollectInfo, boolean shouldCache) {
        int idx = 0;
        MWLibSprite sprite = new MWLibSprite();
        sprite.Load(spriteData, 0);
        if (shouldCache) {
            sprite.SetUseCacheRGB(true);
        }
        // Each set bit of mapperID picks one palette, so 5 (binary 101) builds palettes 0 and 2;
        // -1 never shifts to zero and so builds every palette, while the loop never passes the
        // sprite's palette count.
        while (mapperID >> idx != 0 && idx < sprite._palettes) {
            if (((mapperID >> idx) & 1) != 0) {
                // Type 0 keeps the palette's alpha as loaded.
                if (type == 0) {
                } else if (type == 1) {
                    sprite.ModifyPaletteAlpha(idx, value);
                } else if (type == 2) {
                    sprite.ModifyPaletteAlphaUsingLastPalette(idx);
                }
                if (1 != 0) {
                    sprite.BuildPng24Image(idx, -1);
                }
            }
            idx++;
        }
        if (1 != 0 && 1 != 0) {
            sprite.FreeCacheData();
        }
        return sprite;
    }

    public static final MWLibSprite loadSpriteFromBytes(byte[] spriteData, int mapperID, boolean isInRom, boolean shouldCollectInfo, boolean shouldCache) {
        return buildSprite(spriteData, mapperID, 0, 0, isInRom, shouldCollectInfo, shouldCache);
    }

    public static cActor createActor(int type, int spriteIndex, String label, int x, int y) {
        cActor actor = new cActor();
        MWLibSprite sprite;
        if (spriteIndex == -1) {
            sprite = sprites[1];
        } else {
            switch (type) {
                case 5:
                case 7:
                case 10:
                case 18:
                case 20:
                    sprite = actorSprites[spriteIndex];
                    break;
                case 14:
                    sprite = null;
                    break;
                case 15:
                    // Types 15 to 17 sit one unit lower, and the shift reaches both the player
                    // position and worldY.
                    y += 1;
                    sprite = actorSprites[spriteIndex];
                    break;
                case 16:
                    y += 1;
                    sprite = actorSprites[spriteIndex];
                    break;
                case 17:
                    y += 1;
                    sprite = actorSprites[spriteIndex];
                    break;
                default:
                    sprite = sprites[spriteIndex];
                    break;

            }
        }
        // Type 14 has no sprite, so this returns null and callers must handle it; a spriteIndex of
        // -1 uses sprites[1] for every type, type 14 included.
        if (sprite == null) {
            actor = null;
        } else {
            // x and y are fixed-point world coordinates; only the player gets them as whole
            // pixels.
            actor.player = new MWLibPlayer(sprite,
                    Math_FixedPointToInt(x), Math_FixedPointToInt(y));
            actor.type = type;
            if (label != null) {
                actor.text = label;
                if (type == 5) {
                    cGameUtils.registerLabelActor(actor);
                }
            }
            // This sets the top bit of the flags.
            actor.addFlags(Integer.MIN_VALUE);
            actor.worldX = x;
            actor.worldY = y;
            actor.activate();
            actor.applyBounds();
            actor.setBusy(false);
            actor.changeState(0);
            // The actor goes into layer 1 only after it is activated, bounded and put in state 0.
            cActor.insertIntoLayer(actor, 1);
        }
        return actor;
    }

    public static cActor createActorByType(int actorType, int[] params) {
        cActor actor = null;
        // Unlisted types leave actor null, and null is still passed to registerActor and returned.
        switch (actorType) {
            case 0:
                actor = (cEnemy) cEnemy.create(actorType, 1, params);
                break;
            case 1:
                actor = (cEnemy) cEnemy.create(actorType, 1, params);
                break;
            case 3:
            case 4:
            case 6:
                actor = cActor.create(actorType, 1, params);
                break;
            case 19:
                actor = (cEnemy) cEnemy.create(actorType, 1, params);
                break;
            case 21:
                actor = (cFish) cFish.create(actorType, 1, params);
                break;
            case 22:
                actor = (cEnemy) cEnemy.create(actorType, 1, params);
                break;
        }
        cGameUtils.registerActor(actor);
        return actor;
    }

    public static void resetState() {
        // frameTimer and bonusCount start at -1 here, where resetBossState and resetTimers start
        // theirs at 0.
        mode = 69;
        frameTimer = -1;
        bonusCount = -1;
        stateFlag = false;
        ready = true;
        blinkCounter = 0;
        hintCounter = 0;
    }
}
