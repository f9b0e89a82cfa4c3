package pelvoria.shenzhou;

import java.util.Hashtable;
import java.util.Vector;

public class cGameNotice extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

    public static byte mode;
    public static int selectedIndex;
    public static long timeStamp;
    public static boolean confirmed;
    public static cRich richState;

    public static int scrollOffset;
    public static int rowIndex;
    public static int[][] hitRects;
    public static int[][] hotAreas;
    public static int[] itemIds;
    public static int hoverIndex;
    public static int scrollOffsetY;
    public static boolean isBuying;
    public static boolean detailOpen;
    public static int levelValue;
    public static int scrollY;
    public static MWLibPlayer ownPlayer;
    public static MWLibPlayer otherPlayer;
    public static int firstUnfinishedId;
    public static int buyCount;
    public static MWLibPlayer player;
    public static MWLibPlayer companionPlayer;
    public static short selectedId;
    public static int rightScroll;
    public static int textScroll;
    public static Vector entryTextLines;
    public static Vector itemLines;
    public static int[] clipRect;
    public static boolean hasHit;
    public static MWLibVector buttonTable;
    public static int linkSelectIndex;
    public static Vector pendingList;
    public static int selectedSub;
    public static Vector headerLines;
    public static boolean awaitingReply;
    public static int headerCount;
    public static int headerRows;
    public static Vector sourceList;
    public static Vector resultList;
    public static Vector leftLines;
    public static int leftOffset;
    public static int rightOffset;
    public static Vector cardLines;
    public static Vector cardTexts;
    public static int cardIndex;
    public static int cardCount;
    public static int cardScroll;
    public static int cardOffset;
    public static String lastMessage;
    public static String lastHint;
    public static int itemCountValue;
    public static int itemPrice;
    public static int itemLevel;
    public static int itemSlot;
    public static Vector gridButtons;
    public static int itemCount;
    public static int[] itemRect;
    public static byte itemType;
    public static boolean itemActive;
    public static int itemTotal;
    public static boolean isShowing;
    public static Vector goodsList;
    public static Vector descList;
    public static boolean isOpen;
    public static MWLibSprite cursorSprite;
    public static int gridOffsetX;
    public static int subIndex;
    public static int selectedEntry;
    public static Vector itemList;
    public static Vector rightEntries;
    public static Vector descText;
    public static int leftScroll;
    public static int boardType;
    public static int gridY;
    public static boolean gridReady;
    public static int currentLevel;
    public static Vector boardSourceRows;
    public static Vector detailList;
    public static String buttonText;
    public static int[] buttonRect;
    public static int[][] gridCells;
    public static int gridWidth;
    public static int gridHeight;
    public static MWLibPlayer characterPlayer;
    public static MWLibPlayer petPlayer;
    public static Vector boardTextLines;
    public static Vector bodyLines;
    public static Vector friendList;
    public static boolean friendReady;
    public static Vector guildList;
    public static Vector choiceList;
    public static Vector chatList;
    public static String chatTitle;
    public static int chatCount;
    public static int chatLimit;
    public static int chatOffset;
    public static int chatIndex;
    public static int pageCount;
    public static int maxNotices;
    public static int actionType;
    public static cGameHotPoint hotPoint;
    public static int hotPointX;
    public static int hotPointScrollY;
    public static int contentBottom;
    public static int hotPointIndex;
    static int boardScrollPos;
    static int listScrollPos;
    static int[] boardBarRect;
    static int[] listBarRect;
    static int[] boardRect;
    static int[] listRect;
    static MWLibVector boardItems;
    static MWLibVector listItems;
    static int bossScrollOffset;
    static int partnerScrollOffset;
    static short selectedListValue;
    public static int currentScreen;
    public static int drawOffset;
    public static int buttonState;
    public static Vector detailItems;
    public static boolean menuVisible;
    public static boolean visible = true;
    public static boolean active;
    public static MWLibPlayer mainPlayer;
    public static MWLibPlayer effectPlayer;
    public static int[][] entryRects;
    public static int[] clipRect2;
    public static int currentNotices;
    public static int bottomY;
    public static int pageIndex;
    public static int scrollX;
    public static int hoverColumn;
    public static int contentHeight;
    public static String noticeText;
    public static MWLibSprite bannerSprite;
    public static Vector actionArgs;
    public static Hashtable lookupTable;
    public static int activeIndex = -1;
    public static Vector emptyListA = new Vector();
    public static Vector drawBuffer = new Vector();
    public static final int[] alphaRectBufferSize = new int[] {
        1363, 959, 260, 1750, 1745, 1364, 1749, 107, 2118
    };
    public static Vector descLines = new Vector();
    public static Vector detailLines = new Vector();
    public static int[] colorPalette = new int[] {
        -15532288, -16711684, -65338, -8404, -24064
    };
    public static Vector emptyListE = new Vector();
    public static final int[] buttonPolygon = new int[] {
        305, 84, 397, 183, 397, 300, 305, 400, 165, 400, 72, 300, 72, 183, 165, 83
    };
    public static Vector emptyListF = new Vector();
    public static int[] slotPositions = new int[] {
        58, 231, 155, 174, 272, 183, 378, 187, 445, 268, 584, 226, 572, 110
    };

    public static void reset() {
        currentNotices = -1;
        mode = (byte)-1;
        timeStamp = 0L;
        selectedIndex = -1;
    }

    // newer protocol versions use a different request message
    public static void sendNoticeRequest() {
        if (cConnect.protocolVersion >= 6) {
            cGame.s_connect.SendMessage((short)2366);
        } else {
            cGame.s_connect.SendMessage((short)2313);
        }
    }

    public static void handleNoticeTouch() {
        for (int i = 0; i < goodsList.size(); i++) {
            if (((MWLibVector)goodsList.elementAt(i)).getByte(cConnect.protocolVersion >= 6 ? 2 : 0) == 1
                    && cGameUI.isTouchReleaseInRect(
                            cGame.panelX + 49 + i * 147,
                            cGame.panelY + 213,
                            117,
                            47,
                            true))
            {
                sendNoticeRequest();
                if (cGameGuide.isGuideAtStep(31, 3)) {
                    cGameGuide.nextStep();
                }
                break;
            }
        }
    }

    public static void updateItemRows() {
        int y;
        if (itemList.size() > 4) {
            int[] dragUi = cGameUI.checkDrag(cGame.panelX + 4, cGame.panelY + 58, 197, 401, 0);
            if (dragUi != null) {
                leftScroll = cGameUI.updateScroll(leftScroll, dragUi[1], itemList.size() * 105, 401);
            }
        }
        for (int i = 0; i < itemList.size(); i++) {
            y = cGame.panelY + 60 + leftScroll + i * 105;
            if (y > cGame.panelY - 47 && y < cGame.panelY + 459 && cGameUI.isTouchReleaseInRect(cGame.panelX + 4, cGame.panelY + 60 + leftScroll + i * 105, 197, 105, true)) {
                subIndex = i;
                sendSelectItem();
                hasHit = false;
                cGameUI.showNotice();
            }
        }
    }

    public static void updateDetailRows() {
        int[][] linkXY;
        MWLibVector goods;

        if (rightEntries.size() > 2) {
            int[] dragUi = cGameUI.checkDrag(cGame.panelX + 202, cGame.panelY + 263, 590, 208, 1);
            if (dragUi != null) {
                rightScroll = cGameUI.updateScroll(rightScroll, dragUi[1], rightEntries.size() * 105, 208);
                hasHit = false;
            }
        }

        for (int i2 = 0; i2 < rightEntries.size(); i2++) {
            if (cGame.panelY + 263 + rightScroll + i2 * 105 > cGame.panelY + 158 && cGame.panelY + 263 + rightScroll + i2 * 105 < cGame.panelY + 471) {
                if (cGameUI.isTouchReleaseInRect(cGame.panelX + 215, cGame.panelY + 263 + rightScroll + i2 * 105, 500, 105, true)) {
                    selectedEntry = i2;
                    hasHit = false;
                    textScroll = 0;
                }
                if (cGameUI.isTouchReleaseInRect(cGame.panelX + 670, cGame.panelY + 320 + rightScroll + i2 * 105, 90, 43, true)) {

                    switch (((MWLibVector) rightEntries.elementAt(i2)).getByte(1)) {
                        case 2:
                            sendUseItem();
                            selectedEntry = i2;
                            break;
                    }
                    cGame.resetInput();
                }
            }
        }
        if (selectedEntry != -1 && (linkXY = strFmtGetLinkXY((Vector) entryTextLines.elementAt(selectedEntry), cGame.panelX + 215 + 8, cGame.panelY + 263 + rightScroll + selectedEntry * 105, 8)) != null) {
            for (int i3 = 0; i3 < linkXY.length; i3++) {
                if (touchReleasePosInArea(linkXY[i3])) {
                    clipRect = new int[4];
                    clipRect = linkXY[i3];
                    hasHit = true;
                    goods = (MWLibVector)((MWLibVector) rightEntries.elementAt(selectedEntry)).elementAt(i3 + 5);
                    cGameGoods.formRect = new int[] { cGame.panelX + 40, cGame.panelY + 90 };
                    cGame.sendMessage((short)511, cGameGoods.setTempInt(goods.getInt(0)));
                    cGameGoods.setPendingReplace(true);
                    cGame.resetInput();
                    cGameUI.showNotice();
                    return;
                }
            }
        }
    }

    public static void updateTextRows() {
        if (strFmtGetLines(descText) > 6) {
            int[] dragUi = cGameUI.checkDrag(cGame.panelX + 201, cGame.panelY + 55, 575, 157, 2);
            if (dragUi != null) {
                textScroll = cGameUI.updateScroll(textScroll, dragUi[1], strFmtGetLines(descText) * 26, 157);
            }
        }
    }

    public static void buildListTexts() {
        textScroll = 0;
        hasHit = false;
        if (entryTextLines == null) {
            entryTextLines = new Vector();
        } else {
            entryTextLines.removeAllElements();
        }
        for (int i = 0; i < rightEntries.size(); i++) {
            MWLibVector entry = (MWLibVector) rightEntries.elementAt(i);
            String attr = cGameGoods.outlineText("[" + cGameUtils.getString(2054) + "]", -13107416, -16777216)
                    + cGameGoods.outlineText(entry.getUTF(0), -8444, -16777216)
                    + "\n"
                    + cGameGoods.outlineText("[" + cGameUtils.getString(1928) + "]", -13107416, -16777216);

            if (entry.getInt(3) != 0) {
                attr = attr + cGameGoods.colorText(cGameUtils.getString(354) + "+" + entry.getInt(3), -8444)
                        + cGameGoods.colorText(" ,", -1);
            }
            if (entry.getInt(2) != 0) {
                attr = attr + cGameGoods.colorText(cGameUtils.getString(352) + "+" + entry.getInt(2), -8444)
                        + cGameGoods.colorText(" ,", -1);
            }
            if (entry.getInt(4) != 0) {
                attr = attr + cGameGoods.colorText(cGameUtils.getString(351) + "+" + entry.getInt(4), -8444)
                        + cGameGoods.colorText(" ,", -1);
            }
            for (int i2 = 5; i2 < entry.size(); i2++) {
                MWLibVector goods = (MWLibVector) entry.elementAt(i2);
                attr = attr
                        + cGameGoods.colorText("[\\S]" + goods.getUTF(1) + "[S]",
                                cGameGoods.colorTable[goods.getByte(3)])
                        + cGameGoods.colorText(" x " + goods.getShort(2), -1);

                if (i2 + 1 < entry.size()) {
                    attr = attr + cGameGoods.colorText(" ,", -1);
                }
            }
            Vector vector = new Vector();
            cGame.strFmtReset(vector, 0, 0);
            cGame.strFmtText(vector, attr, 466, 26);
            entryTextLines.addElement(vector);
        }
        if (itemLines == null) {
            itemLines = new Vector();
        } else {
            itemLines.removeAllElements();
        }
        for (int i3 = 0;i3 < itemList.size(); i3++) {
            String attr2 = cGameGoods.outlineText(((MWLibVector)itemList.elementAt(i3)).getUTF(1), -14848, -16777216);
            Vector vector2 = new Vector();
            cGame.strFmtReset(vector2, 0, 0);
            strFmtText(vector2, attr2, 142, 26, 3, true);
            itemLines.addElement(vector2);
        }
        cGameUI.resetDialogIfDone();
    }

    public static void sendSelectItem() {
        cGame.sendMessage((short)2316, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, ((MWLibVector)itemList.elementAt(subIndex)).getInt(0)));
    }

    public static void sendUseItem() {
        int i = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, ((MWLibVector)itemList.elementAt(subIndex)).getInt(0));
        cGame.sendMessage((short)2317, cGame.Mem_SetByte(MWLibConnect.temp_byte, i, (byte)selectedEntry));
    }

    public static void createPlayerSprite() {
        cUIComponent uIComponent = cGameUI.getComponent(10, 0, 5);
        mainPlayer = new MWLibPlayer(cGame.sprites[2], uIComponent.x + cGame.panelX, (uIComponent.y - 20) + cGame.panelY);
        mainPlayer.SetAnim(33, -1);
        active = true;
    }

    public static void resetPlayerSprite() {
        active = false;
        if (mainPlayer != null) {
            mainPlayer.Reset();
        }
    }

    public static void updateButtonState() {
        cUIButton cUIButton = (cUIButton)cGameUI.getComponent(85, 0, 1);
        if (((MWLibVector)buttonTable.elementAt(cGameSocial.selectedSub + 1)).getByte(2) == 2) {
            cUIButton.imageIndex = 296;
            cUIButton.state = (byte)0;
        } else if (((MWLibVector)buttonTable.elementAt(cGameSocial.selectedSub + 1)).getByte(2) == 3) {
            cUIButton.imageIndex = 330;
            cUIButton.state = (byte)1;
        } else if (((MWLibVector)buttonTable.elementAt(cGameSocial.selectedSub + 1)).getByte(2) == 1) {
            cUIButton.imageIndex = 296;
            cUIButton.state = (byte)1;
        } else {
            cUIButton.imageIndex = 296;
            cUIButton.state = (byte)2;
        }
    }

    public static int getSelectedId() {
        return ((MWLibVector)((MWLibVector)cGameSocial.goodsRecords.elementAt(selectedSub)).elementAt(linkSelectIndex + 3)).getInt(0);
    }

    public static void handleSocialTouch() {
        int i;
        if (pendingList != null) {

            if(headerLines != null) {
                i = 0;
                for (int i2 = 0; i2 < headerLines.size(); i2++) {
                    i = i + strFmtGetLines((Vector) headerLines.elementAt(i2)) + 1;
                }
            }else{
                i = 0;
            }

            int i3 = (cGame.panelY + 52) + (i * 26) + cGameSocial.groupScrollY;
            for (int i4 = 0; i4 < pendingList.size(); i4++) {
                int[][] linkXY = strFmtGetLinkXY((Vector) pendingList.elementAt(i4), cGame.panelX + 40, i3 + 26, 8);
                if (linkXY != null) {
                    for (int i5 = 0;i5 < linkXY.length; i5++) {
                        if (touchReleasePosInArea(linkXY[i5])) {
                            linkSelectIndex = i5;
                            selectedSub = i4;


                            cGameGoods.formRect = new int[]{ cGame.panelX + 320, cGame.panelY + 143 };
                            cGame.sendMessage((short)511, cGameGoods.setTempInt(getSelectedId()));


                            cGameGoods.setPendingReplace(true);
                            return;
                        }
                    }
                }
                i3 += strFmtGetLines((Vector) pendingList.elementAt(i4)) * 26;
                i += strFmtGetLines((Vector) pendingList.elementAt(i4));
            }
            if (i > 14) {

                int inner = cGame.panelX + 40;
                int deep = cGame.panelY + 52;

                if (m_dragStartX > inner && m_dragStartX < inner + 206) {
                    int[] viewArea = cGameUI.checkDrag(inner, deep, 206, 380, 1);
                    if (viewArea != null) {

                        cGameSocial.groupScrollY = cGameUI.updateScroll(cGameSocial.groupScrollY, viewArea[1], i * 26, 380);
                        cGame.DisableNextRelase();
                    }
                }
            }


        }
    }

    public static void buildSocialTexts() {

        cGameSocial.noticeScroll = 0;
        if (pendingList == null) {
            pendingList = new Vector();
        } else {
            pendingList.removeAllElements();
        }

        int i = 0;
        String iteration = "";
        while (i < cGameSocial.goodsRecords.size()) {

            MWLibVector record = (MWLibVector) cGameSocial.goodsRecords.elementAt(i);

            Vector vector;
            vector = new Vector();

            if (record.getInt(2) != 0) {
                iteration = "[\\I]" + String.valueOf('\u0004')
                        + String.valueOf('\u0001')
                        + "[I]" + cGameGoods.colorText(" + " + record.getInt(2), -12544)
                        + "\n";
            }
            if (record.getInt(1) != 0) {
                iteration = iteration
                        + "[\\I]" + String.valueOf('\u0004')
                        + String.valueOf('\u0002')
                        + "[I]" + cGameGoods.colorText(" + " + record.getInt(1), -12544)
                        + "\n";
            }
            for (int i2 = 3; i2 < record.size(); i2++) {
                MWLibVector goods = (MWLibVector) record.elementAt(i2);
                iteration = iteration
                        + "[\\I]"
                        + String.valueOf('\u0000')
                        + String.valueOf((char) (goods.getByte(5) & 255))
                        + "[I]" + cGameGoods.colorText("[\\S]" + goods.getUTF(1) + "[S]",
                        cGameGoods.colorTable[goods.getByte(3)])
                        + cGameGoods.colorText(" x " + goods.getShort(2), -1)
                        + "\n";

                if (i2 + 1 == record.size()) {
                    iteration = iteration + "\n";
                }
            }

            cGame.strFmtReset(vector, 0, 0);
            cGame.strFmtText(vector, iteration, 240, 26);
            pendingList.addElement(vector);


            i++;
            iteration = "";
        }

    }

    public static void paintSocialList() {
        int i;

        if (pendingList != null) {
            i = 0;
            SetClip(cGame.panelX + 40, cGame.panelY + 52, 206, 380);

            if (headerLines != null) {
                i = 0;
                for (int inner = 0; inner < headerLines.size(); inner++) {
                    cGame.sprites[3]
                            .PaintFrame(cGame.g, 670, cGame.panelX + 40 + 1,
                                    ((cGame.panelY + 52) + cGameSocial.groupScrollY + i * 26) - 3, 0);
                    cGameUtils.drawOutlinedString(g, cGameUtils.getString(inner + 2074), -6038,
                            -16777216, cGame.panelX + 142,
                            cGame.panelY + 52 + cGameSocial.groupScrollY + i * 26 + 11,
                            3);

                    strFmtDraw(g, (Vector) headerLines.elementAt(inner), cGame.panelX + 40,
                            ((cGame.panelY + 52) + (i * 26) + 26) + cGameSocial.groupScrollY);

                    i += strFmtGetLines((Vector) headerLines.elementAt(inner)) + 1;
                }
            }

            int deep = ((cGame.panelY + 52) + (i * 26)) + cGameSocial.groupScrollY;
            for (int i2 = 0; i2 < pendingList.size(); i2++) {

                cGame.sprites[3].PaintFrame(cGame.g, 670, cGame.panelX + 40 + 1,
                        deep - 3, 0);

                cGameUtils.drawOutlinedString(g,
                        cGameUtils.replaceAll(cGameUtils.getString(2125), "x",
                                ((MWLibVector) cGameSocial.goodsRecords.elementAt(i2)).getUTF(0)),
                        -1197471, -16777216, cGame.panelX + 142, deep + 11, 3);

                if (i2 == selectedSub) {
                    int[][] linkXY = strFmtGetLinkXY((Vector) pendingList.elementAt(i2), cGame.panelX + 40,
                            deep + 26, 8);
                    if (linkXY != null) {

                        cGame.fillColorRect(linkXY[linkSelectIndex][0],
                                1 + 4 + linkXY[linkSelectIndex][1],
                                linkXY[linkSelectIndex][2],
                                linkXY[linkSelectIndex][3] - 14,
                                0xFF0000FF);

                    }
                }
                strFmtDraw(g, (Vector) pendingList.elementAt(i2), cGame.panelX + 40,
                        deep + 26);

                deep += strFmtGetLines((Vector) pendingList.elementAt(i2)) * 26;
                i += strFmtGetLines((Vector) pendingList.elementAt(i2));

            }
            cGame.resetClip();
            if (i > 14) {
                cGameUI.paintSlider(cGame.panelX + 246, cGame.panelY + 52, 380, cGameSocial.groupScrollY,
                        i * 26);
            }
        }
    }

    public static void paintSocialPanel() {

        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2042), -4857065, -16777216, (cGame.panelX + 239) + 123, cGame.panelY + 433, 20);
        if (cGameSocial.pageCount <= 0) {
            cGameUtils.drawOutlinedString(g, "1/1", -4857065, -16777216, (cGame.panelX + 325) + 192, cGame.panelY + 390, 3);
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            cGameUtils.drawOutlinedString(g, stringBuffer.append(cGameSocial.pageIndex3 + 1).append("/").append(cGameSocial.pageCount).toString(), -4857065, -16777216, cGame.panelX + 517, cGame.panelY + 390, 3);
        }

        if (cGameSocial.selectedId != -1) {

            cGameUtils.drawOutlinedString(g, cGameUtils.getString(2043) + cGameSocial.selectedId, -4857065, -16777216, (cGame.panelX + 346) + 189, cGame.panelY + 433, 20);


        } else {
            cGameUtils.drawOutlinedString(g, cGameUtils.getString(2044), -4857065, -16777216, (cGame.panelX + 346) + 189, cGame.panelY + 433, 20);
        }

        SetClip(cGame.panelX + 269, cGame.panelY + 92, 284 + 208, 47 + 245);
        if (cGameSocial.applicantList != null) {
            if (cGameSocial.applicantList.size() == 0) {
                for (int i = 0; i < 6; i++) {
                    if (cGameSocial.selectedApplicant == i) {

                        cGame.sprites[3].PaintFrame(g, 544, cGame.panelX + 275, (i * 47) + 92 + cGame.panelY, 0);
                    } else {

                        cGame.sprites[3].PaintFrame(g, 543, cGame.panelX + 275, (i * 47) + 92 + cGame.panelY, 0);
                    }
                }
            } else {
                for (int i3 = 0; i3 < cGameSocial.applicantList.size(); i3++) {
                    if (cGameSocial.selectedApplicant == i3) {

                        cGame.sprites[3].PaintFrame(g, 544, cGame.panelX + 275, (i3 * 47) + 92 + cGame.panelY, 0);
                    } else {

                        cGame.sprites[3].PaintFrame(g, 543, cGame.panelX + 275, (i3 * 47) + 92 + cGame.panelY, 0);
                    }
                    StringBuffer stringBuffer2 = new StringBuffer();
                    cGameUtils.drawOutlinedString(g, stringBuffer2.append((int) ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getShort(0)).append("").toString(), -4857065, -16777216, cGame.panelX + 300, (i3 * 47) + 112 + cGame.panelY, 3);

                    switch (((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getByte(1)) {
                        case 0:

                            cGame.sprites[3].PaintFrame(g, ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getByte(1) + 545, cGame.panelX + 367, (i3 * 47) + 109 + cGame.panelY, 0);
                            break;
                        case 1:

                            cGame.sprites[3].PaintFrame(g, ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getByte(1) + 545, cGame.panelX + 375, (i3 * 47) + 99 + cGame.panelY, 0);
                            break;
                        case 2:

                            cGame.sprites[3].PaintFrame(g, ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getByte(1) + 545, cGame.panelX + 375, (i3 * 47) + 99 + cGame.panelY, 0);
                            break;
                    }

                    cGameUtils.drawOutlinedString(g, ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(3), -4857065, -16777216, cGame.panelX + 500, (i3 * 47) + 112 + cGame.panelY, 3);

                    if (buttonTable.getByte(0) != 3) {


                        cGameUtils.drawOutlinedString(g, ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(4), -4857065, -16777216, cGame.panelX + 620, (i3 * 47) + 112 + cGame.panelY, 3);
                    }

                    switch (buttonTable.getByte(0)) {
                        case 1:
                            cGameUtils.drawOutlinedString(g, "" + ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(5), -4857065, -16777216, cGame.panelX + 720, (i3 * 47) + 112 + cGame.panelY, 3);
                            break;
                        case 2:
                            cGameUtils.drawOutlinedString(g, "" + ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(5), -4857065, -16777216, cGame.panelX + 720, (i3 * 47) + 112 + cGame.panelY, 3);
                            break;
                        case 3:
                            cGameUtils.drawOutlinedString(g, ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(4), -4857065, -16777216, cGame.panelX + 620, (i3 * 47) + 112 + cGame.panelY, 3);
                            cGameUtils.drawOutlinedString(g, "" + ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(5), -4857065, -16777216, cGame.panelX + 720, (i3 * 47) + 112 + cGame.panelY, 3);
                            cGame.sprites[3].PaintFrame(g, 84, cGame.panelX + 720 + 8, (i3 * 47) + 112 + cGame.panelY - 15, 0);
                            break;
                        case 4:
                            cGameUtils.drawOutlinedString(g, ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(5) + "%", -4857065, -16777216, cGame.panelX + 720, (i3 * 47) + 112 + cGame.panelY, 3);
                            break;
                        case 5:
                            cGameUtils.drawOutlinedString(g, "" + ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(5), -4857065, -16777216, cGame.panelX + 720, (i3 * 47) + 112 + cGame.panelY, 3);
                            break;
                        case 6:
                            cGameUtils.drawOutlinedString(g, "" + ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(5), -4857065, -16777216, cGame.panelX + 720, (i3 * 47) + 112 + cGame.panelY, 3);
                            break;
                        case 7:
                            cGameUtils.drawOutlinedString(g, "" + ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(5), -4857065, -16777216, cGame.panelX + 720, (i3 * 47) + 112 + cGame.panelY, 3);
                            break;
                        case 8:
                            cGameUtils.drawOutlinedString(g, "" + ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(5), -4857065, -16777216, cGame.panelX + 720, (i3 * 47) + 112 + cGame.panelY, 3);
                            break;
                        case 9:
                            cGameUtils.drawOutlinedString(g, "" + ((MWLibVector) cGameSocial.applicantList.elementAt(i3)).getUTF(5), -4857065, -16777216, cGame.panelX + 720, (i3 * 47) + 112 + cGame.panelY, 3);
                            break;
                    }
                }
            }
            cGame.resetClip();
            if (cGameSocial.clickHandled) {
                cGameSocial.paintButtons();
            }
        }
    }

}
