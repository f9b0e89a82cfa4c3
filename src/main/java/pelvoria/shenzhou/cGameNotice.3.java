package pelvoria.shenzhou;
import java.util.Vector;

public class cGameNotice extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    public static boolean hasHit;
    public static MWLibPlayer player;
    public static short noticeType;
    public static int selectedRow;
    public static int rowCount;
    public static Vector pendingList;
    public static Vector resultList;
    public static int[] valueTable;
    public static boolean dirty;
    public static Vector cardLines;
    public static Vector cardTexts;
    public static int cardCount;
    public static int cardIndex;
    public static int cardScroll;
    public static String titleText;
    public static String contentText;
    public static int offsetX;
    public static int offsetY;
    public static int areaWidth;
    public static int areaHeight;
    public static Vector extraList;
    public static Vector msgLines;
    public static int contentBottom;
    static int boardScroll;
    static int listScroll;
    static int[] boardContentRect;
    static int[] listContentRect;
    static int[] boardRect;
    static int[] listRect;
    static MWLibVector boardData;
    static MWLibVector listData;
    static int bossScrollOffset;
    static int partnerScrollOffset;
    static short selectedListValue;
    public static int boardType;
    public static int itemSlot;
    public static boolean taskDone;
    public static Vector requirementList;
    public static Vector detailList;
    public static String targetName;
    public static int[][] gridCells;
    public static int gridWidth;
    public static int gridHeight;
    public static Vector taskLines;
    public static Vector friendList;
    public static Vector bodyLines;
    public static boolean requestSent;
    public static int modeIndex;
    public static int textScroll;
    public static int pageIndex;
    public static int pageScroll;
    public static int dragDelta;
    public static int activeIndex = -1;
    public static boolean visible = true;
    public static Vector noticeList = new Vector();
    public static int[] slotPositions = {58, 231, 155, 174, 272, 183, 378, 187, 445, 268, 584, 226, 572, 110};

    public static void drawPageDots(int xCenter, int yCenter, int total, int page) {
        if (total < 1) return;

        int startX2 = xCenter - (total >> 1) * 7 * 2;
        int cy = yCenter + 14;
        if (total >= 5) {
            int pageGroup = page / 5;
            int pageStart = pageGroup * 5;
            int groupEnd = (pageGroup + 1) * 5;
            int pageEnd = groupEnd > total ? total : groupEnd;

            for (int i = pageStart; i < pageEnd; i++) {
                if (page == i) {
                    startX2 += 12;
                    cGame.sprites[3].PaintFrame(g, 12, startX2, cy, 0);
                    cGame.bgSprites[17].DrawString(cGame.g, "" + (i + 1), startX2 - 4, cy - 3, 20);
                    startX2 += 12;
                } else if (i != pageStart && i != groupEnd - 1) {
                    startX2 += 5;
                    cGame.sprites[3].PaintFrame(g, 10, startX2, cy, 0);
                    startX2 += 5;
                } else {
                    startX2 += 7;
                    cGame.sprites[3].PaintFrame(g, 11, startX2, cy, 0);
                    cGame.bgSprites[17].DrawString(cGame.g, "" + (i + 1), startX2 - 4, cy - 3, 20);
                    startX2 += 7;
                }
            }
        } else {
            for (int i = 0; i < total; i++) {
                if (page == i) {
                    startX2 += 12;
                    cGame.sprites[3].PaintFrame(g, 12, startX2, cy, 0);
                    cGame.bgSprites[17].DrawString(cGame.g, "" + (i + 1), startX2 - 4, cy - 3, 20);
                    startX2 += 12;
                } else if (i != 0 && i != total - 1) {
                    startX2 += 5;
                    cGame.sprites[3].PaintFrame(g, 10, startX2, cy, 0);
                    startX2 += 5;
                } else {
                    startX2 += 7;
                    cGame.sprites[3].PaintFrame(g, 11, startX2, cy, 0);
                    cGame.bgSprites[17].DrawString(cGame.g, "" + (i + 1), startX2 - 4, cy - 3, 20);
                    startX2 += 7;
                }
            }
        }
    }

    public static void PreDrawMsgList(String detail) {
        if (taskLines == null) {
            taskLines = new Vector();
        } else {
            taskLines.removeAllElements();
        }
        String msg = cGameGoods.wrapTagged(cGameUtils.getString(2136), -8444, -16777216);
        for (int i = 0; i < requirementList.size(); i++) {
            MWLibVector mq = (MWLibVector) requirementList.elementAt(i);
            if (mq.getShort(2) == mq.getShort(3)) {
                msg += cGameGoods.wrapTagged(mq.getUTF(1) + " " + ((int) mq.getShort(2)) + "/" + ((int) mq.getShort(3)), -16711936, -16777216) + " ,";
            } else {
                msg += cGameGoods.wrapTagged(mq.getUTF(1) + " " + ((int) mq.getShort(2)) + "/" + ((int) mq.getShort(3)), -65536, -16777216) + " ,";
            }
        }
        if (taskDone || boardType == 7) {
            msg += cGameGoods.wrapTagged(cGameUtils.getString(2137), -8444, -16777216);
        } else {
            msg += cGameGoods.wrapTagged(cGameUtils.getString(2138), -8444, -16777216);
            msg += cGameGoods.wrapTagged(targetName, -65536, -16777216);
            msg += cGameGoods.wrapTagged(cGameUtils.getString(2139) + "," + detail + ".", -8444, -16777216);
        }
        strFmtReset(taskLines, 0, 0);
        strFmtText(taskLines, msg, 600, 26);
    }

    public static void PreDrawMsg(String title, String content) {
        if (msgLines == null) {
            msgLines = new Vector();
        } else {
            msgLines.removeAllElements();
        }
        String msg = cGameGoods.wrapTagged("[" + cGameUtils.getString(959) + "]", -13107416, -16777216) + cGameGoods.wrapTagged(title, -12855041, -16777216) + "\n";
        msg += cGameGoods.wrapTagged("[" + cGameUtils.getString(2048) + "]", -13107416, -16777216) + cGameGoods.wrapTagged(content, -12855041, -16777216) + "\n";
        cGame.strFmtReset(msgLines, 0, 0);
        cGame.strFmtText(msgLines, msg, 575, 26);
    }

    public static void sendNameAndValues(String name, short first, short second) {
        int offset = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, name);
        int offset2 = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, first);
        cGame.sendMessage((short) 252, cGame.Mem_SetShort(MWLibConnect.temp_byte, offset2, second));
    }

    public static void drawHotPointText(HotPoint point) {
        if (point.getLines().size() != 0) {
            SetClip(cGame.panelX + 548, cGame.panelY + 58, 227, 408);
            int x = cGame.panelX + 548;
            int y = cGame.panelY + 58;
            for (int i = 0; i < point.getLines().size(); i++) {
                cGame.sprites[3].PaintFrame(g, 648, x, textScroll + y, 0);
                y = drawTextLine((String) point.getLines().elementAt(i), y);
            }
            contentBottom = y;
            cGame.resetClip();
            if (contentBottom > 466) {
                cGameUI.paintTextScrollBar(cGame.panelX + 548 + 227, cGame.panelY + 58, 408, textScroll, contentBottom - 58);
            }
        }
    }

    public static void sendStringMessage(short messageId, String text) {
        cGame.sendMessage(messageId, cGame.Mem_SetString(MWLibConnect.temp_byte, 0, text));
    }

    public static void setButtonIcon(boolean show) {
        cUIButton button = (cUIButton) cGameUI.findComponent(68, 0, 1);
        if (show) {
            button.spriteIndex = 8;
            button.frameIndex = 197;
            button.frameState = 0;
        } else {
            button.spriteIndex = -1;
        }
    }

    public static boolean handleMenuAction(byte index) {
        cGame.waitTimer = 1000;
        cGameSocial.menuResult = 0;
        if (index == 0 || index == 1 || index == 18) {
            cGame.waitTimer = 1;
        }
        if (index == 3 || index == 5) {
            cGame.waitTimer = 2;
        }
        if (cGame.waitTimer == 1 || cGame.waitTimer == 2) {
            cGameAssist.stopAssist(true);
        }
        cGame.limitB = index;
        switch (index) {
            case 10:
                cGame.waitTimer = 3;
                cGameSocial.menuResult = 1;
                break;
            case 11:
                cGameGoods.actionKind = 2;
                cGame.setPendingState(22);
                return false;
            case 12:
                cGameGoods.actionKind = 3;
                cGame.setPendingState(22);
                return false;
            case 13:
                cGameGoods.actionKind = 4;
                cGame.setPendingState(22);
                return false;
            case 15:
                if (cGameRole.activePetId != -1) {
                    cGame.s_connect.SendMessage((short) 1135);
                } else {
                    cGame.sendText(cGameUtils.getString(1472));
                }
                return true;
            case 16:
                if (cGameRole.petList == null || cGameRole.petList.size() == 0) {
                    cGameUI.showTimedText(cGameUtils.getString(1471));
                    return true;
                }
                cGame.setPendingState(cConnect.protocolVersion >= 8 ? 86 : 53);
                return false;
            case 17:
                cGame.setPendingState(21);
                return false;
            case 19:
            case 20:
                openPage(0);
                return true;
            case 30:
            case 31:
            case 32:
            case 33:
                if (cGameRole.petList == null || cGameRole.petList.size() == 0) {
                    cGame.sendText(cGameUtils.getString(1471));
                    return false;
                }
                cGame.setPendingState(86);
                cGameUI.uiTag.reset();
                cGameUI.uiTag.select(4);
                cGameRole.flagCg = true;
                return false;
            case 34:
            case 35:
            case 36:
                if (cGameRole.petList == null || cGameRole.petList.size() == 0) {
                    cGame.sendText(cGameUtils.getString(1471));
                    return false;
                }
                cGame.setPendingState(86);
                cGameUI.uiTag.reset();
                cGameUI.uiTag.select(4);
                return false;
            default:
                cGameSocial.menuResult = 1;
                return true;
        }
        return false;
    }

    // Index 0 is not compared against.
    public static boolean isIndexUnique(int[] values, int index) {
        if (values.length == 0) {
            return false;
        }
        for (int other = index - 1; other > 0; other--) {
            if (values[index] == values[other]) {
                return false;
            }
        }
        return true;
    }

    public static void handleBoardTouch() {
        if (boardData != null && boardData.size() != 0) {
            boardScroll = cGameUI.scrollList(boardRect, boardRect[3], boardContentRect[3], boardScroll, 1, 1);
            int rows = boardData.size() / 2;
            if (touchPressPosInArea(boardRect)) {
                for (int row = 0; row < rows; ++row) {
                    if (touchPressPosInArea(new int[]{boardRect[0], boardScroll + boardRect[1] + row * 72, boardRect[2], 72})) {
                        if (bossScrollOffset != row) {
                            bossScrollOffset = row;
                            cGame.s_connect.SendMessage((short) 2402);
                        }

                        cGame.resetInput();
                        return;
                    }
                }
            }
        }
    }

    public static void handleListTouch() {
        if (listData != null && listData.size() != 0) {
            listScroll = cGameUI.scrollList(listRect, listRect[3], listContentRect[3], listScroll, 2, 1);
            int rows = listData.size() / 3;
            if (touchPressPosInArea(listRect)) {
                for (int row = 0; row < rows; ++row) {
                    if (touchPressPosInArea(new int[]{listRect[0], listScroll + listRect[1] + row * 102, listRect[2], 102})) {
                        int[] buttonRect = {listRect[0] + 554 - 100, listScroll + listRect[1] + (row + 1) * 102 - 60, 100, 60};
                        byte state = listData.getByte(row * 3 + 2);
                        if (touchPressPosInArea(buttonRect) && state != 3 && state != 0) {
                            partnerScrollOffset = row;
                            selectedListValue = listData.getShort(row * 3 + 1);
                            if (selectedListValue > 0) {
                                cGame.s_connect.SendMessage((short) 2403);
                                cGame.setPendingState(9);
                            }
                        } else if (partnerScrollOffset != row) {
                            partnerScrollOffset = row;
                        }

                        cGame.resetInput();
                        return;
                    }
                }
            }
        }
    }

    public static void drawAllPanels() {
        drawBoardItems();
        drawListRows();
    }

    public static void drawBoardItems() {
        if (boardData != null && boardData.size() != 0) {
            int rows = boardData.size() / 2;
            SetClip(boardRect[0], boardRect[1], boardRect[2], boardRect[3]);

            for (int row = 0; row < rows; ++row) {
                int frame = row == bossScrollOffset ? 751 : 750;
                int base = row * 2;
                int x = boardRect[0];
                int y = boardScroll + boardRect[1] + row * 72;
                cGame.sprites[3].PaintFrame(g, frame, x, y, 0);
                DrawString5(g, boardData.getUTF(base + 1), -8704, -16777216, x + 83, y + 36, 3);
            }

            cGame.resetClip();
            cGameUI.paintScrollBar(boardContentRect[3], boardRect[3], boardScroll, 5, boardRect[0] + boardRect[2], boardRect[1]);
        }
    }

    public static void drawListRows() {
        if (listData != null && listData.size() != 0) {
            int rows = listData.size() / 3;
            SetClip(listRect[0], listRect[1], listRect[2], listRect[3]);

            for (int row = 0; row < rows; ++row) {
                int frame = 561;
                int base = row * 3;
                int x = listRect[0];
                int y = listScroll + listRect[1] + row * 102;
                cGame.sprites[3].PaintFrame(g, 561, x, y, 0);
                cGame.strFmtReset(cGameUI.textLines, 0, 0);
                strFmtText(cGameUI.textLines, listData.getUTF(base + 0), null, listRect[2] - 140, 22, 20);
                strFmtDraw(cGameUI.textLines, x + 10, y + 5);
                int buttonX = x + 554 - 100;
                int buttonY = y + 102 - 60;
                switch (listData.getByte(base + 2)) {
                    case 0:
                        frame = 950;
                        break;
                    case 1:
                        frame = 949;
                        break;
                    case 2:
                        frame = 742;
                        break;
                    case 3:
                        frame = -1;
                        break;
                    default:
                        break;
                }

                if (frame > 0) {
                    cGame.sprites[4].PaintFrame(g, frame, buttonX, buttonY, 0);
                }
            }

            cGame.resetClip();
            cGameUI.paintScrollBar(listContentRect[3], listRect[3], listScroll, 5, listRect[0] + listRect[2], listRect[1]);
        }
    }

    public static void clearPanelData() {
        boardData = null;
        listData = null;
    }

    public static void handleLinkTouch() {
        for (int card = 0; card < cardLines.size(); ++card) {
            int[][] links = strFmtGetLinkXY((Vector) cardTexts.elementAt(card), card * 258 + 31 + cGame.panelX + pageScroll, cGame.panelY + 98, 8);
            if (links != null) {
                for (int link = 0; link < links.length; ++link) {
                    if (touchReleasePosInArea(links[link])) {
                        cardIndex = card;
                        cardScroll = link;
                        cardCount = card;
                        cGameGoods.formRect = new int[]{cGame.panelX + 320, cGame.panelY + 143};
                        cGame.sendMessage((short) 511, cGameGoods.setTempInt(((MWLibVector) ((MWLibVector) cardLines.elementAt(card)).elementAt(((MWLibVector) cardLines.elementAt(card)).getInt(4) + 7 + link)).getInt(0)));
                        cGame.resetInput();
                        cGameGoods.setPendingReplace(true);
                        return;
                    }
                }
            }
        }
    }

    public static void handleSwipeScroll() {
        SetClip(cGame.panelX + 6, cGame.panelY + 37, 785, 390);

        for (int card = 0; card < cardLines.size(); ++card) {
            if (cGameUtils.isTouchReleaseInRect(cGame.panelX + 14 + card * 258 + pageScroll, cGame.panelY + 58, 258, 390, true)) {
                cardCount = card;
                updateConfirmButton();
                cGame.resetInput();
                return;
            }
        }

        if (pageIndex > 1) {
            int[] drag = cGameUI.getDragDelta(cGame.panelX + 6, cGame.panelY + 37, 785, 390, 1);
            if (cGameUI.sliderType[1] == 2) {
                if (drag != null) {
                    pageScroll = cGameUI.clampScroll(pageScroll, drag[0], pageIndex * 785, 785);
                    if (Math.abs(drag[0]) < 785 >> 1) {
                        dragDelta = drag[0];
                    }

                    cGame.DisableNextRelase();
                    cGame.resetInput();
                } else {
                    snapToPage(785);
                }
            } else {
                snapToPage(785);
            }
        }
    }

    public static void buildRewardTexts() {
        if (cardTexts == null) {
            cardTexts = new Vector();
        } else {
            cardTexts.removeAllElements();
        }

        for (int card = 0; card < cardLines.size(); ++card) {
            MWLibVector cardData = (MWLibVector) cardLines.elementAt(card);
            String text = cardData.getUTF(3) + cGameGoods.wrapTagged(cGameUtils.getString(2130), -16715521, -16777216) + "\n";

            for (int goods = 5; goods < cardData.getInt(4) + 5; ++goods) {
                text = buildGoodsLabel(text, (MWLibVector) cardData.elementAt(goods));
            }
            String fullText = text + cardData.getUTF(cardData.getInt(4) + 5);

            for (int item = cardData.getInt(4) + 7; item < cardData.size() - 1; ++item) {
                fullText = fullText + "[\\I]" + String.valueOf('\0') + String.valueOf((char) (((MWLibVector) cardData.elementAt(item)).getByte(5) & 0xff)) + "[I]" + cGameGoods.colorText("[\\S]" + ((MWLibVector) cardData.elementAt(item)).getUTF(1) + "[S]", cGameGoods.colorTable[((MWLibVector) cardData.elementAt(item)).getByte(3)]) + cGameGoods.colorText(" x " + (int) ((MWLibVector) cardData.elementAt(item)).getShort(2), -1) + "\n";
            }

            Vector lines = new Vector();
            cGame.strFmtReset(lines, 0, 0);
            cGame.strFmtText(lines, fullText, 200, 26);
            cardTexts.addElement(lines);
        }
    }

    public static void handleSlotTouch() {
        if (cConnect.protocolVersion >= 5) {
            for (int cell = 0; cell < gridCells.length; ++cell) {
                if (gridCells[cell][0] != 0 && touchReleasePosInArea(gridCells[cell])) {
                    cGameGoods.formRect = new int[]{cGame.panelX + 200, cGame.panelY + 100};
                    cGame.sendMessage((short) 511, cGameGoods.setTempInt(((MWLibVector) ((MWLibVector) detailList.elementAt(7)).elementAt(cell)).getInt(0)));
                }
            }
        }

        if (gridHeight > 9) {
            int[] drag = cGameUI.getDragDelta(cGame.panelX + 648, cGame.panelY + 213, 123, 232, 1);
            if (drag != null) {
                gridWidth = cGameUI.clampScroll(gridWidth, drag[1], gridHeight * 26, 232);
            }
        }
    }

    public static void buildBoardText() {
        if (friendList == null) {
            friendList = new Vector();
        } else {
            friendList.removeAllElements();
        }

        String text = cGameGoods.wrapTagged(cGameUtils.getString(2332) + " ", -8444, -16777216);
        MWLibVector board = (MWLibVector) detailList.elementAt(boardType);
        int first = board.getInt(1);
        if (first != 0) {
            text = text + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0001') + "[I]" + cGameGoods.colorText(" + " + first, -12544) + "  ";
        }

        int second = board.getInt(2);
        if (second != 0) {
            text = text + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0002') + "[I]" + cGameGoods.colorText(" + " + second, -12544) + "  ";
        }

        int third = board.getInt(3);
        if (third != 0) {
            text = text + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0003') + "[I]" + cGameGoods.colorText("  + " + third, -12544) + "  ";
        }

        if (cConnect.protocolVersion >= 5) {
            for (int item = 4; item < board.size(); ++item) {
                MWLibVector goods = (MWLibVector) board.elementAt(item);
                text = text + "[\\I]" + String.valueOf('\0') + String.valueOf((char) (goods.getByte(5) & 0xff)) + "[I]" + cGameGoods.colorText(" " + goods.getUTF(1) + " x " + (int) goods.getShort(2), cGameGoods.colorTable[goods.getByte(3)]) + "  ";
            }
        } else {
            for (int item = 4; item < board.size(); ++item) {
                MWLibVector goods = (MWLibVector) board.elementAt(item);
                text = text + "[\\I]" + String.valueOf('\0') + String.valueOf((char) (goods.getByte(4) & 0xff)) + "[I]" + cGameGoods.colorText(" " + goods.getUTF(0) + " x " + (int) goods.getShort(1), cGameGoods.colorTable[goods.getByte(2)]) + "  ";
            }
        }

        strFmtReset(friendList, 0, 0);
        strFmtText(friendList, text, 600, 26);
        int cellCount = ((MWLibVector) detailList.elementAt(7)).size();
        gridCells = new int[cellCount][4];
    }

    public static void buildSlotDetail() {
        if (bodyLines == null) {
            bodyLines = new Vector();
        } else {
            bodyLines.removeAllElements();
        }

        String text = "";
        MWLibVector slot = (MWLibVector) detailList.elementAt(itemSlot);
        int first = slot.getInt(1);
        if (first != 0) {
            text = "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0001') + "[I]" + cGameGoods.colorText(" + " + first, -12544) + "\n";
        }

        int second = slot.getInt(2);
        int icon;
        if (second % 100 == 0) {
            second /= 100;
            icon = 0;
        } else {
            icon = 2;
        }

        if (second != 0) {
            text = text + "[\\I]" + String.valueOf('\u0004') + String.valueOf((char) icon) + "[I]" + cGameGoods.colorText(" + " + second, -12544) + "\n";
        }

        int third = slot.getInt(3);
        if (third != 0) {
            text = text + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0003') + "[I]" + cGameGoods.colorText("  + " + third, -12544) + "\n";
        }

        for (int item = 4; item < slot.size(); ++item) {
            MWLibVector goods = (MWLibVector) slot.elementAt(item);
            text = text + "[\\I]" + String.valueOf('\0') + String.valueOf((char) (goods.getByte(5) & 0xff)) + "[I]" + cGameGoods.colorText(" " + goods.getUTF(1) + " x " + (int) goods.getShort(2), cGameGoods.colorTable[goods.getByte(3)]) + "\n";
        }

        strFmtReset(bodyLines, 0, 0);
        strFmtText(bodyLines, text, 600, 35);
        hasHit = true;
    }

    public static void handleSlotSelectTouch() {
        int slotWidth = cGame.sprites[3].GetFrameWidth(599);
        int slotHeight = cGame.sprites[3].GetFrameHeight(599);

        for (int slot = 0; slot < 7; ++slot) {
            if (cGameUtils.isTouchReleaseInRect(cGame.panelX + slotPositions[slot * 2] - slotWidth / 2, cGame.panelY + slotPositions[slot * 2 + 1] - slotHeight / 2, slotWidth, slotHeight, true)) {
                itemSlot = slot;
                buildSlotDetail();
                ResetKey();
                cGame.DisableNextRelase();
                return;
            }
        }

        int buttonWidth = cGame.sprites[3].GetFrameWidth(600);
        int buttonHeight = cGame.sprites[3].GetFrameHeight(600);
        if (cGameUtils.isTouchReleaseInRect(cGame.panelX + 670, cGame.panelY + 70, buttonWidth, buttonHeight, true)) {
            if (!requestSent && (boardType == 6 && taskDone || boardType == 7 && !taskDone)) {
                sendRefreshCommand();
            }

            ResetKey();
        }
    }

    public static void sendRefreshCommand() {
        cGame.sendMessage((short) 2328, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, (short) 0));
    }
}
