package pelvoria.shenzhou;
import java.util.Vector;

public final class cGame extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IGUIDE, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    public static cHero hero;
    public static int keyHold;
    public static int frameTimer;
    public static int camDeltaX;
    public static int camDeltaY;
    public static int score;
    public static int menuPage;
    public static int goodsCount;
    public static int coinCount;
    public static int diamondCount;
    public static int cursorIndex;
    public static MWLibSprite cursorSprite;
    public static int rightMargin;
    public static MWLibPlayer cursorPlayer;
    public static int elapsedMs;
    public static int counter;
    public static int[] selectedSlot;
    public static int[] confirmRect;
    public static int[][] actionTable;
    public static int dialogIndex;
    public static int[] colorPalette;
    public static int[][] layoutTable;
    public static int mode;
    public static int layerCount;
    public static int comboCount;
    public static long lastHitTime;
    public static long countdown2;
    public static long elapsedB;
    public static long elapsedC;
    public static long elapsedD;
    public static boolean comboFlag;
    public static boolean isOnline;
    public static int retryCount;
    public static Vector chatLog;
    public static int tableCWait;
    public static int tableBWait;
    public static boolean competitionMode;
    public static int[][] entityRows;
    public static int dialogIndex2;
    public static boolean dialogOpen2;
    /** Reward dialog entries. */
    public static Vector dialogLines;
    public static String dialogName;
    public static int[] menuSizes;
    /** Reward dialog button rectangles. */
    public static int[][] menuLayout;
    public static Vector bagItems2;
    public static Vector goodsListA;
    public static int bagSelected;
    public static int priceMax;
    public static int discount;
    public static Vector bagTextList;
    public static Vector doneList;
    public static int bagScroll;
    public static cGameTryOn tryOnView;
    /** Vector of vectors containing formatted text. */
    public static Vector tipLayouts;
    public static int tipIndex;
    public static int tipLines;
    public static cGame instance;
    public static int screenWidth;
    public static int screenHeight;
    public static int offsetX;
    public static int offsetY;
    public static int currentState;
    public static boolean flashOn;
    public static boolean blinkOn;
    public static MWLibSprite[] sprites;
    public static int blinkCounter;
    public static int clipLeft;
    public static int expTimer;
    public static byte[][] byteTable;
    public static boolean menuVisible;
    public static boolean popupVisible;
    public static final long[] timeSteps;
    public static final int[] slotOffsets;
    static final int[] bagSlotIndices;
    static final int[] bagSlotOffsets;
    public static boolean alertOn;
    public static boolean tableALoaded;
    public static boolean tableBLoaded;
    public static boolean tableCLoaded;
    public static boolean tableCRequested;
    public static boolean tableBRequested;
    public static boolean tipsEnabled;

    /** Draws left/right goods panels and overlays. */
    public static void drawGoodsPanels() {
        if(alertOn) {
            renderScene(false, true);
            resetClip();
            cGameUI.refreshMenuButtons();
            drawRightGoods();
            if(cConnect.protocolVersion >= 6) {
                drawLeftGoods();
            }
            if(flashOn) {
                tryOnView.draw();
            }
            cGameUtils.drawOutlinedString(g, "" + hero.coins, 0xffffffff, 0xff000000, offsetX + 292, offsetY + 423, 24);
            cGameUtils.drawOutlinedString(g, "" + hero.diamonds, 0xffffffff, 0xff000000, offsetX + 504, offsetY + 423, 24);

            if(blinkOn && bagSelected != -1) {
                cGameGoods.drawItemDetail2((MWLibItem) bagItems2.elementAt(bagSelected));
            } else if(blinkOn && priceMax != -1) {
                cGameGoods.drawItemDetail2((MWLibItem) goodsListA.elementAt(priceMax));
            }

        }
    }

    /** Draws the left goods column. */
    public static void drawLeftGoods() {
        if(goodsListA == null || goodsListA.size() == 0) {
            return;
        }
        SetClip(offsetX + 30, offsetY + 95, 238, 308);
        for(int i = 0; i < goodsListA.size(); i++) {
            if(i * 130 + 111 + discount > 403 || i * 130 + 111 + discount < -35) {
                continue;
            }
            sprites[4].PaintFrame(g, 518, offsetX + 37, i * 130 + 96 + offsetY + discount, 0);
            MWLibItem entry = (MWLibItem) goodsListA.elementAt(i);
            cGameUtils.drawOutlinedString(g, ServerStringContainer_Get(2).getValue(entry.m_data[1]), cGameGoods.colorTable[entry.m_data[6]], 0xff000000, offsetX + 180, i * 130 + 111 + discount + offsetY, 3);
            cGameUtils.drawOutlinedString(g, cGameUtils.getString(2371) + entry.m_data[entry.m_data.length - 2], 0xffffa545, 0xff000000, offsetX + 53, i * 130 + 200 + discount + offsetY, 20);
            strFmtDraw((Vector) doneList.elementAt(i), offsetX + 138, i * 130 + 130 + offsetY + discount);
            paintElement2(0, entry.m_data[2], offsetX + 87, i * 130 + 164 + discount + offsetY);
            cGameGoods.drawPlayer(entry.m_anim, offsetX + 87, i * 130 + 164 + discount + offsetY);
            cGameGoods.drawCornerMark(entry.m_cornerMark, offsetX + 87 - 32, i * 130 + 164 + discount + offsetY - 32);
            if(priceMax == i) {
                cGameNotice.companionPlayer.SetPos(offsetX + 55, i * 130 + 131 + discount + offsetY);
                cGameNotice.companionPlayer.Update(MWLib.s_game_frameDT);
                cGameNotice.companionPlayer.Render();
            }
            if(entry.m_data[entry.m_data.length - 2] > 0) {
                sprites[4].PaintFrame(g, 843, offsetX + 159, i * 130 + 177 + discount + offsetY, 0);
                if(cGameUI.isTouchReleaseInRect(offsetX + 159, i * 130 + 177 + discount + offsetY, sprites[4].GetFrameWidth(537), sprites[4].GetFrameHeight(537), true)) {
                    sprites[4].PaintFrame(g, 844, offsetX + 159, i * 130 + 177 + discount + offsetY, 0);
                }
            }
        }
        SetClip(offsetX + 30 - 8, offsetY + 97, 479, 308);
        for(int i = 0; i < goodsListA.size(); i++) {
            sprites[4].PaintFrame(g, 847, offsetX + 15, i * 130 + 92 + offsetY + discount, 0);
        }
        resetClip();
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2372) + formatCountdown(), 0xffffa545, 0xff000000, offsetX + 150, offsetY + 79, 3);
        if(goodsListA.size() > 2) {
            cGameUI.drawClippedSprite(offsetX + 269, offsetY + 95, 308, discount, goodsListA.size() * 130);
        }
    }

    /** Draws right goods panels. */
    public static void drawRightGoods() {
        SetClip(offsetX + 282, offsetY + 95, 479, 308);
        // at least 6 cells, always an even number (two columns)
        int itemCount = bagItems2.size() < 6 ? 6 : (bagItems2.size() % 2 == 0 ? bagItems2.size() : bagItems2.size() + 1);
        for(int c = 0; c < itemCount; c++) {
            sprites[4].PaintFrame(g, 518, c % 2 * 240 + 285 + offsetX, c / 2 * 130 + 96 + offsetY + bagScroll, 0);
            if(c >= bagItems2.size() || c / 2 * 130 + 130 + offsetY + bagScroll + sprites[4].GetFrameHeight(518) < offsetY + 95 || offsetY + 95 > offsetY + 95 + 308) {
                continue;
            }
            MWLibItem entry = (MWLibItem) bagItems2.elementAt(c);
            cGameUtils.drawOutlinedString(g, ServerStringContainer_Get(2).getValue(entry.m_data[1]), cGameGoods.colorTable[entry.m_data[6]], 0xff000000, c % 2 * 240 + 430 + offsetX, c / 2 * 130 + 111 + bagScroll + offsetY, 3);
            strFmtDraw((Vector) bagTextList.elementAt(c), c % 2 * 240 + 385 + offsetX, c / 2 * 130 + 130 + offsetY + bagScroll);
            paintElement2(0, entry.m_data[2], c % 2 * 240 + 336 + offsetX, c / 2 * 130 + 164 + bagScroll + offsetY);
            cGameGoods.drawPlayer(entry.m_anim, c % 2 * 240 + 336 + offsetX, c / 2 * 130 + 164 + bagScroll + offsetY);
            cGameGoods.drawCornerMark(entry.m_cornerMark, c % 2 * 240 + 336 + offsetX - 32, c / 2 * 130 + 164 + bagScroll + offsetY - 32);
            if(bagSelected == c) {
                cGameNotice.companionPlayer.SetPos(c % 2 * 240 + 304 + offsetX, c / 2 * 130 + 131 + bagScroll + offsetY);
                cGameNotice.companionPlayer.Update(MWLib.s_game_frameDT);
                cGameNotice.companionPlayer.Render();
            }
            sprites[4].PaintFrame(g, 537, c % 2 * 240 + 400 + offsetX, c / 2 * 130 + 177 + bagScroll + offsetY, 0);
            if(cGameUI.isTouchReleaseInRect(c % 2 * 240 + 400 + offsetX, c / 2 * 130 + 177 + bagScroll + offsetY, sprites[4].GetFrameWidth(537), sprites[4].GetFrameHeight(537), true)) {
                sprites[4].PaintFrame(g, 538, c % 2 * 240 + 400 + offsetX, c / 2 * 130 + 177 + bagScroll + offsetY, 0);
            }
        }
        SetClip(offsetX + 282 - 8, offsetY + 97, 479, 308);
        for(int i = 0; i < bagItems2.size(); i++) {
            MWLibItem entry2 = (MWLibItem) bagItems2.elementAt(i);
            if(entry2.m_data[entry2.m_data.length - 2] == 1) {
                sprites[4].PaintFrame(g, 551, i % 2 * 240 + 266 + offsetX, i / 2 * 130 + 92 + offsetY + bagScroll, 0);
            } else if(entry2.m_data[entry2.m_data.length - 2] == 2) {
                sprites[4].PaintFrame(g, 552, i % 2 * 240 + 266 + offsetX, i / 2 * 130 + 92 + offsetY + bagScroll, 0);
            }
        }
        resetClip();
        if(bagItems2.size() > 4) {
            cGameUI.drawClippedSprite(offsetX + 760, offsetY + 95, 308, bagScroll, (bagItems2.size() % 2 == 0 ? bagItems2.size() / 2 : bagItems2.size() / 2 + 1) * 130);
        }
    }

    /** Handles touches on the reward dialog buttons. */
    public static void updateRewards() {
        if(entityRows == null || entityRows.length == 0 || cGameSocial.inScene) {
            return;
        }
        for(int i = 0; i < menuSizes.length; i++) {
            if(cConnect.protocolVersion >= 7) {
                if(entityRows[i][4] > 0) {
                    entityRows[i][4] -= s_game_frameDT;
                } else if(cGameUI.isTouchPressInRectArray(menuLayout[i], true)) {
                    dialogIndex2 = i;
                    menuSizes[i] = 1;
                    if(!dialogOpen2) {
                        sendByteCommand((byte) entityRows[dialogIndex2][0]);
                        dialogOpen2 = true;
                    }
                } else {
                    menuSizes[i] = 0;
                }
            } else if(cGameUI.isTouchPressInRectArray(menuLayout[i], true)) {
                dialogIndex2 = i;
                menuSizes[i] = 1;
                if(!dialogOpen2) {
                    sendByteCommand((byte) entityRows[dialogIndex2][0]);
                    dialogOpen2 = true;
                }
            }
        }
        if(cGameUI.isTouchPressInRect(offsetX + 365, offsetY + 316, 74, 27, true)) {
            setPendingState(87);
        }
        if(m_pressX != -1) {
            m_pressX = -1;
        }
    }

    public static void drawRewardDialog() {
        if(hero.hasFlag(16384) && entityRows != null && entityRows.length != 0 && mode == 9) {
            pushRect(0, 0, screenWidth, screenHeight, 0xaa000000);
            int resId = cConnect.protocolVersion >= 9 ? 757 : 118;
            int frameHeight = sprites[3].GetFrameHeight(resId);
            int frameWidth = sprites[3].GetFrameWidth(resId);
            int left = (screenWidth - frameWidth) >> 1;
            int top = (screenHeight - frameHeight) >> 1;
            int centerX = (frameWidth >> 1) + left;
            sprites[3].PaintFrame(g, resId, left, top, 0);
            int textBottom;
            if(dialogLines == null) {
                SetColor(-1);
                cGameUtils.drawColoredString(g, Text_GetString(735), -1, left + 10 + 10, top + 50 + 15, 20);
                textBottom = top + 100 + 30;
            } else {
                strFmtText(dialogLines, dialogName, frameWidth, 50, 20, false);
                strFmtDraw(dialogLines, left + 10 + 10, top + 50 + 15);
                textBottom = top + 50 + strFmtGetLines(dialogLines) * 50 + 30;
            }
            MWLibSprite sprite = sprites[4];
            int buttonWidth = sprite.GetFrameWidth(161);
            int buttonHeight = sprite.GetFrameHeight(161);
            int buttonLeft = left + ((frameWidth - buttonWidth) >> 1);
            int count = entityRows.length;
            int buttonStartY = textBottom + 40;
            for(int i = 0; i < count; i++) {
                if(cConnect.protocolVersion >= 7) {
                    if(entityRows[i][4] > 0) {
                        menuSizes[i] = 2;
                        sprite.PaintAFrame(g, 82, menuSizes[i], buttonLeft, i * 50 + buttonStartY - 25, 0);
                        cGameUtils.drawColoredString(g, cGameUtils.getString(2402) + formatTime(entityRows[i][4]), -1, screenWidth / 2, buttonStartY + i * 50, 3);
                    } else {
                        sprite.PaintAFrame(g, 82, menuSizes[i], buttonLeft, i * 50 + buttonStartY - 25, 0);
                        menuSizes[i] = 0;
                        cGameUtils.drawColoredString(g, ServerStringContainer_Get(1).getValue(entityRows[i][1]), -1, screenWidth / 2, buttonStartY + i * 50, 3);
                        cGameUI.setRect(menuLayout[i], buttonLeft, i * 50 + buttonStartY - (buttonHeight - GetFontHeight()), buttonWidth, buttonHeight);
                    }
                } else {
                    sprite.PaintAFrame(g, 82, menuSizes[i], buttonLeft, i * 50 + buttonStartY - 25, 0);
                    menuSizes[i] = 0;
                    cGameUtils.drawColoredString(g, ServerStringContainer_Get(1).getValue(entityRows[i][1]), -1, screenWidth / 2, buttonStartY + i * 50, 3);
                    cGameUI.setRect(menuLayout[i], buttonLeft, i * 50 + buttonStartY - (buttonHeight - GetFontHeight()), buttonWidth, buttonHeight);
                }
            }
            int titleX = offsetX + 400;
            int titleY = offsetY + 326;
            String title = cGameUtils.getString(2502);
            cGameUtils.drawOutlinedString(g, title, 0xffffff00, 0xff000000, titleX, titleY, 3);
            int textWidth = MWLib.GetStringWidth(title);
            // underline below the label: dark shadow, then a yellow line
            fillColorRect(titleX - textWidth / 2 + 2, titleY - 1 + 13, textWidth, 3, 0xff000000);
            fillColorRect(titleX - textWidth / 2 + 3, titleY + 13, textWidth - 2, 1, 0xffffff00);
        }
    }

    public static void drawSocialIcons() {
        if(cGameSocial.state == 1 && !cGameSocial.active2) {
            sprites[2].PaintFrame(g, 76, screenWidth - 162 - 38, 85, 0);
        }
        if(blinkCounter % 14 < 8) {
            if(cGameRole.loaded) {
                sprites[2].PaintFrame(g, 35, screenWidth - 162, 85, 0);
            } else if(cGameSocial.active2) {
                sprites[2].PaintFrame(g, 76, screenWidth - 162 - 38, 85, 0);
            }
            if(cGameSocial.pendingLeave) {
                cUIButton button = (cUIButton) cGameUI.findControl(14, 0, 7);
                sprites[2].PaintFrame(g, 77, button.getX(), button.getY(), 0);
            }
        }
    }

    public static void handleSocialTouch() {
        if(cGameSocial.inScene || cGameSocial.confirmed) {
            return;
        }
        if(!cGameRole.loaded && !cGameSocial.active2 && cGameSocial.state != 1) {
            return;
        }
        if(cGameUI.isTouchPressInRect(screenWidth - 162, 85, 47, 42, true)) {
            resetInput();
            if(cGameRole.loaded) {
                setPendingState(21);
            }
            DisableNextRelase();
        }
        if(cGameUI.isTouchPressInRect(screenWidth - 162 - 38, 85, 45, 42, true) && !cGameGuide.waitingUi) {
            resetInput();
            if(cGameSocial.active2 || cGameSocial.state == 1) {
                cGameSocial.sendRequest((short) 1001);
                setPendingState(23);
            }
            DisableNextRelase();
        }
    }

    public static cGame getInstance() {
        if(instance == null) {
            logError("ERROR: cGame Instance is null!!", (Exception) null);
        }
        return instance;
    }

    public static final void updateNetwork() {
        if(MWLib.s_connect != null && MWLib.s_connect.m_useSocket && System.currentTimeMillis() - s_outtime > s_msgDT * 3 / 2) {
            MWLib.s_connect.CloseConnection();
            MWLib.s_connect.ShowConnMsg("out time exception", true);
            s_outtime = System.currentTimeMillis();
        }
        if(s_connect != null) {
            MWLibDebug.dbgTimeStart(8, "parse");
            s_connect.updateParseMessage();
            MWLibDebug.dbgTimeEnd(8);
        }
    }


    public static final boolean isStateFive() {
        return currentState == 5;
    }

    public static final boolean isState18() {
        return currentState == 18;
    }

    public static final boolean isStateFiveOrEleven18() {
        return currentState == 18 || currentState == 5 || currentState == 11;
    }

    public static final boolean isStateFiveOrEleven() {
        return currentState == 5 || currentState == 11;
    }

    /** Sends message 10 with the accumulated time, once at start and then at a fixed interval. */
    public static void updateGameTimer() {
        if(!comboFlag) {
            comboFlag = true;
            sendMessage((short) 10, writeLong(0L));
            countdown2 = comboCount;
        } else if(lastHitTime != 0L) {
            countdown2 -= (long) s_game_frameDT;
            if(countdown2 < 0L) {
                countdown2 = comboCount;
                if(elapsedB != 0L) {
                    long currentTime = System.currentTimeMillis();
                    elapsedD = lastHitTime + (currentTime - elapsedB);
                    elapsedC = currentTime;
                    sendMessage((short) 10, writeLong(elapsedD));
                    elapsedB = 0L;
                } else if(elapsedC != 0L) {
                    long currentTime = System.currentTimeMillis();
                    elapsedD = currentTime - elapsedC + elapsedD;
                    elapsedC = currentTime;
                    sendMessage((short) 10, writeLong(elapsedD));
                    elapsedB = 0L;
                }
            }
        }
    }

    public static void updateGuide() {
        if(cGameGuide.isGuideAtStep(30, 0)) {
            cGameGuide.targetEnemy = cGameGuide.findEnemyByName(Text_GetString(2092));
        }
        if(cGameGuide.active) {

        }
    }

    /** Draws the team member tabs. */
    public static void drawTabs() {
        resetClip();
        if(isOnline) {
            cGameUI.drawPanel(55);
            int y = offsetY + 170;
            int i = 0;
            while(i < 4) {
                if(retryCount == i) {
                    sprites[3].PaintFrame(g, 129, offsetX + 233, y, 0);
                } else {
                    sprites[3].PaintFrame(g, 128, offsetX + 233, y, 0);
                }
                int[] member = (int[]) cGameSocial.teamMembers.get(i);
                if(member != null) {
                    // first entry and the hero's own entry get their own colours
                    int color = i == 0 ? 0xff840084 : member[0] == hero.roleId ? 0xff008444 : 0xff000000;
                    int textX;
                    if(i == 0) {
                        textX = offsetX + 233 + 40;
                        sprites[2].PaintFrame(g, 88, offsetX + 233, y, 0);
                    } else {
                        textX = offsetX + 233 + 25;
                    }
                    cGameAssist.drawScrollingLabel(ServerStringContainer_Get(3).getValue(member[1]), color, textX, y + 10, 220, 20, true, i == retryCount);
                }
                i++;
                y += 45;
            }
        }
    }

    public static void buildTipLayouts() {
        if(tipsEnabled) {
            tipIndex = -1;
            cGame.tipLines = 0;
            if(tipLayouts == null) {
                tipLayouts = new Vector();
            } else {
                tipLayouts.removeAllElements();
            }

            if(chatLog != null) {
                for(int i = 0; i < chatLog.size(); i++) {
                    MWLibVector field = (MWLibVector) chatLog.elementAt(i);
                    Vector vector = new Vector();
                    String s = cGameGoods.wrapTagged(field.getUTF(1), 0xffffea00, 0xff000000) + "\n";
                    if(5 == field.size() && field.getByte(4) == 2) {
                        s += cGameGoods.wrapTagged(cGameUtils.getString(340) + "[" + field.getUTF(3) + "]", 0xff00ff2a, 0xff000000);
                    }
                    for(int j = 5; j < field.size(); j++) {
                        MWLibVector field2 = (MWLibVector) field.elementAt(j);
                        if(field2.getShort(2) >= field2.getShort(3)) {
                            if(field.getByte(4) == 2) {
                                String s3 = field.getUTF(3);
                                if(s3.equals("")) {
                                    if(field.getByte(2) == 3 || field.getByte(2) == 4) {
                                        s += cGameGoods.wrapTagged(cGameUtils.getString(340) + "[" + cGameUtils.getString(2240) + "]", 0xff00ff2a, 0xff000000);
                                    } else if(field.getByte(2) == 2) {
                                        s += cGameGoods.wrapTagged(cGameUtils.getString(340) + "[" + cGameUtils.getString(2148) + "]", 0xff00ff2a, 0xff000000);
                                    } else {
                                        s += cGameGoods.wrapTagged(cGameUtils.getString(340) + "[" + cGameUtils.getString(2063) + "]", 0xff00ff2a, 0xff000000);
                                    }
                                } else {
                                    s += cGameGoods.wrapTagged(cGameUtils.getString(340) + "[" + s3 + "]", 0xff00ff2a, 0xff000000);
                                }
                                break;
                            }
                            s += cGameGoods.wrapTagged(field2.getUTF(1) + "(" + field2.getShort(2) + "/" + field2.getShort(3) + ")", 0xff00ff2a, 0xff000000);
                            if(j + 1 < field.size()) {
                                s += "\n";
                            }
                        } else {
                            if(field.getByte(4) == 4) {
                                s += cGameGoods.wrapTagged(field2.getUTF(1) + "(" + field2.getShort(2) + "/" + field2.getShort(3) + ")", 0xffff0000, 0xff000000);
                            } else {
                                s += cGameGoods.wrapTagged(field2.getUTF(1) + "(" + field2.getShort(2) + "/" + field2.getShort(3) + ")", 0xffffffff, 0xff000000);
                            }
                            if(j + 1 < field.size()) {
                                s += "\n";
                            }
                        }
                    }
                    strFmtReset(vector, 0, 0);
                    strFmtText(vector, s, 180, 26);
                    tipLayouts.addElement(vector);
                    cGame.tipLines += strFmtGetLines(vector);
                }
                Vector vector2 = new Vector();
                strFmtReset(vector2, 0, 0);
                String s1 = cGameGoods.wrapTagged(cGameUtils.getString(407), 0xffffea00, 0xff000000) + "\n" + cGameGoods.wrapTagged(cGameUtils.getString(2077), 0xff00ff00, 0xff000000);
                strFmtText(vector2, s1, 180, 26);
                tipLayouts.addElement(vector2);
                cGame.tipLines += strFmtGetLines(vector2);
            }
        }
    }

    public static void requestTableB() {
        if(!tableBLoaded) {
            tableBRequested = true;
            tableBWait = 0;
        }
    }

    public static void requestTableC() {
        if(!tableCLoaded) {
            tableCRequested = true;
            tableCWait = 0;
        }
    }

    public static void reinitPanels() {
        if(!tableALoaded) {
            initTableA();
        }
        if(!tableBLoaded) {
            initTableB();
        }
        if(!tableCLoaded) {
            initTableC();
        }
    }


}
