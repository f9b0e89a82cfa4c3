package pelvoria.shenzhou;

import java.util.Hashtable;
import java.util.Vector;
import java.io.UnsupportedEncodingException;
import javax.microedition.lcdui.Graphics;
import java.lang.reflect.Array;

public class cGameNotice extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

    public static byte mode;
    public static int selectedIndex = -1;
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

    public static void updateRewardTouch() {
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
            int[] dragUi = cGameUI.getDragDelta(cGame.panelX + 4, cGame.panelY + 58, 197, 401, 0);
            if (dragUi != null) {
                leftScroll = cGameUI.clampScroll(leftScroll, dragUi[1], itemList.size() * 105, 401);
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
            int[] dragUi = cGameUI.getDragDelta(cGame.panelX + 202, cGame.panelY + 263, 590, 208, 1);
            if (dragUi != null) {
                rightScroll = cGameUI.clampScroll(rightScroll, dragUi[1], rightEntries.size() * 105, 208);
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
                            selectedEntry = i2;
                            sendUseItem();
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
                    cGameGoods.panelRect = new int[] { cGame.panelX + 40, cGame.panelY + 90 };
                    cGame.sendMessage((short)511, cGameGoods.setTempInt(goods.getInt(0)));
                    cGameGoods.requestCompare(true);
                    cGame.resetInput();
                    cGameUI.showNotice();
                    return;
                }
            }
        }
    }

    public static void updateTextRows() {
        if (strFmtGetLines(descText) > 6) {
            int[] dragUi = cGameUI.getDragDelta(cGame.panelX + 201, cGame.panelY + 55, 575, 157, 2);
            if (dragUi != null) {
                textScroll = cGameUI.clampScroll(textScroll, dragUi[1], strFmtGetLines(descText) * 26, 157);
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
            String attr = cGameGoods.wrapTagged("[" + cGameUtils.getString(2054) + "]", -13107416, -16777216)
                    + cGameGoods.wrapTagged(entry.getUTF(0), -8444, -16777216)
                    + "\n"
                    + cGameGoods.wrapTagged("[" + cGameUtils.getString(1928) + "]", -13107416, -16777216);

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
            String attr2 = cGameGoods.wrapTagged(((MWLibVector)itemList.elementAt(i3)).getUTF(1), -14848, -16777216);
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
        return ((MWLibVector)((MWLibVector)cGameSocial.scoreLevels.elementAt(selectedSub)).elementAt(linkSelectIndex + 3)).getInt(0);
    }

    public static void handleSocialTouch() {
        int i;
        if (pendingList != null) {

            if(rankEntries != null) {
                i = 0;
                for (int i2 = 0; i2 < rankEntries.size(); i2++) {
                    i = i + strFmtGetLines((Vector) rankEntries.elementAt(i2)) + 1;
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


                            cGameGoods.panelRect = new int[]{ cGame.panelX + 320, cGame.panelY + 143 };
                            cGame.sendMessage((short)511, cGameGoods.setTempInt(getSelectedId()));


                            cGameGoods.requestCompare(true);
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
                    int[] viewArea = cGameUI.getDragDelta(inner, deep, 206, 380, 1);
                    if (viewArea != null) {

                        cGameSocial.groupScrollY = cGameUI.clampScroll(cGameSocial.groupScrollY, viewArea[1], i * 26, 380);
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
        while (i < cGameSocial.scoreLevels.size()) {

            MWLibVector record = (MWLibVector) cGameSocial.scoreLevels.elementAt(i);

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

            if (rankEntries != null) {
                i = 0;
                for (int inner = 0; inner < rankEntries.size(); inner++) {
                    cGame.sprites[3]
                            .PaintFrame(cGame.g, 670, cGame.panelX + 40 + 1,
                                    ((cGame.panelY + 52) + cGameSocial.groupScrollY + i * 26) - 3, 0);
                    cGameUtils.drawOutlinedString(g, cGameUtils.getString(inner + 2074), -6038,
                            -16777216, cGame.panelX + 142,
                            cGame.panelY + 52 + cGameSocial.groupScrollY + i * 26 + 11,
                            3);

                    strFmtDraw(g, (Vector) rankEntries.elementAt(inner), cGame.panelX + 40,
                            ((cGame.panelY + 52) + (i * 26) + 26) + cGameSocial.groupScrollY);

                    i += strFmtGetLines((Vector) rankEntries.elementAt(inner)) + 1;
                }
            }

            int deep = ((cGame.panelY + 52) + (i * 26)) + cGameSocial.groupScrollY;
            for (int i2 = 0; i2 < pendingList.size(); i2++) {

                cGame.sprites[3].PaintFrame(cGame.g, 670, cGame.panelX + 40 + 1,
                        deep - 3, 0);

                cGameUtils.drawOutlinedString(g,
                        cGameUtils.replaceAll(cGameUtils.getString(2125), "x",
                                ((MWLibVector) cGameSocial.scoreLevels.elementAt(i2)).getUTF(0)),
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



    public static int noticeCount;

    public static int clip2Y;

    public static int actionBarY;

    public static int actionBottomY;

    public static boolean enabled = true;

    /**
     * Heading string ids for detail keys 0 to 8, indexed by key.
     */
    public static final int[] iconIds = {1363, 959, 260, 1750, 1745, 1364, 1749, 107, 2118};

    public static int[] textColors = {-15532288, -16711684, -65338, -8404, -24064};

    public static void handleTabTouch() {
        int rx = 264 + cGame.panelX;
        for (int j = 1; j < buttonTable.size(); j++) {
            MWLibVector npcCfg = (MWLibVector) buttonTable.elementAt(j);
            // Hit x matches paintTabs, where tab j sits at rx: 264 from panelX, each tab the width
            // of the one before it plus 5 further on, so a release there selects tab j - 1.
            // Element 0 of buttonTable is not a tab.
            if (cGameUI.isTouchReleaseInRect(rx, cGame.panelY + 20,
                    cGame.sprites[4].GetFrameWidth(cGame.sprites[4].GetAnimFrame(npcCfg.getShort(1), 0)),
                    cGame.sprites[4].GetFrameHeight(cGame.sprites[4].GetAnimFrame(npcCfg.getShort(1), 0)), true)) {
                cGameSocial.selectedSub = j - 1;
                cGameSocial.setListPage(0);
                cGameSocial.listScroll = 0;
                cGameSocial.refreshList();
                requestTabContent();
                break;
            }
            rx += cGame.sprites[4].GetFrameWidth(cGame.sprites[4].GetAnimFrame(npcCfg.getShort(1), 0)) + 5;
        }
    }

    public static void paintTabs() {
        int j;
        int rx = 264 + cGame.panelX;
        for (j = 1; j < buttonTable.size(); j++) {
            MWLibVector tabCfg = (MWLibVector) buttonTable.elementAt(j);
            if (cGameSocial.selectedSub + 1 == j) {
                cGame.sprites[4].PaintAFrame(g, tabCfg.getShort(1), 1, rx, cGame.panelY + 20, 0);
            } else {
                cGame.sprites[4].PaintAFrame(g, tabCfg.getShort(1), 0, rx, cGame.panelY + 20, 0);
            }
            rx += cGame.sprites[4].GetFrameWidth(cGame.sprites[4].GetAnimFrame(tabCfg.getShort(1), 0)) + 5;
        }
    }

    public static void requestTabContent() {
        // Tab index plus one skips element 0 of buttonTable. Int 0 of the tab entry is the whole
        // payload of message 814.
        cGame.sendMessage((short) 814, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, ((MWLibVector) buttonTable.elementAt(cGameSocial.selectedSub + 1)).getInt(0)));
    }

    public static void requestTabAction() {
        MWLibVector tabCfg = (MWLibVector) buttonTable.elementAt(cGameSocial.selectedSub + 1);
        cGame.sendMessage((short) 2321, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, tabCfg.getInt(0)));
    }

    public static void updateScrollBars() {
        int[] rect;
        // A scroll bar appears only past 9 lines of 26 px. E.g. 12 lines give 312 px of content
        // against a 210 px view.
        if (strFmtGetLines(leftLines) > 9) {
            rect = cGameUI.getDragDelta(cGame.panelX + 14, cGame.panelY + 258, 427, 210, 0);
            if (rect != null) {
                leftScroll = cGameUI.clampScroll(leftScroll, rect[1], strFmtGetLines(leftLines) * 26, 210);
            }
        }
        if (strFmtGetLines(rightEntries) > 9) {
            rect = cGameUI.getDragDelta(cGame.panelX + 464, cGame.panelY + 258, 312, 204, 1);
            if (rect != null) {
                rightScroll = cGameUI.clampScroll(rightScroll, rect[1], strFmtGetLines(rightEntries) * 26, 204);
            }
        }
    }

    public static void selectFirstAvailable() {
        boolean hasClaimable = false;
        // headerRows is both the first visible column and the selection. The first entry in state
        // 1 wins, else the first in state 2, else -1.
        headerRows = -1;
        for (int j = 0; j < itemList.size(); j++) {
            MWLibVector entry = (MWLibVector) itemList.elementAt(j);
            if (entry.getByte(1) == 1) {
                headerRows = j;
                hasClaimable = true;
                break;
            }
        }
        if (headerRows == -1) {
            for (int j = 0; j < itemList.size(); j++) {
                MWLibVector entry = (MWLibVector) itemList.elementAt(j);
                if (entry.getByte(1) == 2) {
                    headerRows = j;
                    hasClaimable = false;
                    break;
                }
            }
        }
        // Button states are chosen while headerRows may still be -1. That case sets button 1 to 1
        // and button 2 to 0.
        if (headerRows == 0) {
            ((cUIButton) cGameUI.getComponent(87, 0, 1)).state = 1;
        } else if (headerRows == itemList.size() - 1) {
            ((cUIButton) cGameUI.getComponent(87, 0, 2)).state = 1;
        } else if (headerRows == -1) {
            ((cUIButton) cGameUI.getComponent(87, 0, 1)).state = 1;
            ((cUIButton) cGameUI.getComponent(87, 0, 2)).state = 0;
        } else {
            ((cUIButton) cGameUI.getComponent(87, 0, 1)).state = 0;
            ((cUIButton) cGameUI.getComponent(87, 0, 2)).state = 0;
        }
        if (leftLines == null) {
            leftLines = new Vector();
        } else {
            leftLines.removeAllElements();
        }
        if (headerRows != -1) {
            buildRewardText(hasClaimable);
        } else {
            // With nothing to select, the view starts at column 0 and a tip is shown instead of
            // notice text.
            headerRows = 0;
            String tip = cGameUtils.getString(2123);
            cGameUI.showMessage(tip);
        }
    }

    public static void paintEntries() {
        int j;
        if (itemList.size() != 0) {
            SetClip(cGame.panelX + 43, cGame.panelY + 48, 700, 195);
            for (j = cGameNotice.headerRows; j < itemList.size(); j++) {
                MWLibVector entry = (MWLibVector) itemList.elementAt(j);
                switch (entry.getByte(1)) {
                    case 0:
                        // Each entry takes a 112 px column counted from headerRows. E.g.
                        // headerRows 2 and j 4 put it at panelX + 304.
                        cGame.sprites[3].PaintFrame(g, 385, (j - cGameNotice.headerRows) * 112 + 80 + cGame.panelX, cGame.panelY + 106 - 10, 0);
                        cGame.sprites[3].PaintFrame(g, 539, (j - cGameNotice.headerRows) * 112 + 80 + cGame.panelX, cGame.panelY + 106, 0);
                        break;
                    case 1:
                        cGame.sprites[3].PaintFrame(g, 454, (j - cGameNotice.headerRows) * 112 + 80 + cGame.panelX, cGame.panelY + 106, 0);
                        if (cGameUI.isTouchReleaseInRect((j - cGameNotice.headerRows) * 112 + 70 + cGame.panelX, cGame.panelY + 190, 50, 50, true)) {
                            cGame.sprites[4].PaintAFrame(g, 296, 1, (j - cGameNotice.headerRows) * 112 + 70 + cGame.panelX, cGame.panelY + 190, 0);
                        } else {
                            cGame.sprites[4].PaintAFrame(g, 296, 0, (j - cGameNotice.headerRows) * 112 + 70 + cGame.panelX, cGame.panelY + 190, 0);
                        }
                        break;
                    case 2:
                        cGame.sprites[3].PaintFrame(g, 454, (j - cGameNotice.headerRows) * 112 + 80 + cGame.panelX, cGame.panelY + 106, 0);
                        cGame.sprites[4].PaintAFrame(g, 296, 2, (j - cGameNotice.headerRows) * 112 + 70 + cGame.panelX, cGame.panelY + 190, 0);
                }
                cGameUtils.drawOutlinedString(g, entry.getByte(0) + cGameUtils.getString(521), -9847, -16777216, (j - cGameNotice.headerRows) * 112 + 96 + cGame.panelX, cGame.panelY + 67, 20);
            }
            cGame.resetClip();
        }
    }

    public static void handleEntryTouch() {
        int j;
        if (itemList.size() != 0) {
            for (j = cGameNotice.headerRows; j < itemList.size(); j++) {
                MWLibVector entry = (MWLibVector) itemList.elementAt(j);
                int[] rect = cGame.sprites[3].GetFrameRect(454);
                if (cGameUI.isTouchReleaseInRect((j - cGameNotice.headerRows) * 112 + 80 + cGame.panelX, cGame.panelY + 106, rect[2], rect[3], true)) {
                    showItemDetail(j);
                }
                rect = cGame.sprites[4].GetFrameRect(296);
                if (cGameUI.isTouchReleaseInRect((j - cGameNotice.headerRows) * 112 + 70 + cGame.panelX, cGame.panelY + 190, rect[2], rect[3], true)) {
                    // Only entries in state 1 send a claim: message 2323 with selectedId as a
                    // short, then byte 0 of the entry. The loop stops after one send per release.
                    if (entry.getByte(1) == 1) {
                        int offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, selectedId);
                        cGame.sendMessage((short) 2323, cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, entry.getByte(0)));
                        break;
                    }
                }
            }
        }
    }

    public static void updateClaimButton() {
        MWLibVector card = (MWLibVector) cardLines.elementAt(cardIndex);
        // The claim button of interface 88 gets state 1 when byte 2 of the card is 0 or its last
        // int is 0, and state 0 otherwise. The image stays 278 either way.
        if (card.getByte(2) == 0 || card.getInt(card.size() - 1) == 0) {
            cUIButton button = (cUIButton) cGameUI.getComponent(88, 0, 1);
            button.imageType = 8;
            button.imageIndex = 278;
            button.state = 1;
        } else {
            cUIButton button = (cUIButton) cGameUI.getComponent(88, 0, 1);
            button.imageType = 8;
            button.imageIndex = 278;
            button.state = 0;
        }
    }

    /** Paints the detail entries and returns the y below the last one, or -1 when there are none. */
    public static int paintDetailPanel() {
        int x = cGame.panelX + 548;
        int y = cGame.panelY + 67;
        if (lookupTable == null) {
            y = -1;
        } else {
            // Keys are the strings "0" to "8", matching the nine iconIds headings. Absent keys are
            // skipped and the rest stack downward in key order.
            for (int j = 0; j <= 8; j++) {
                if (lookupTable.containsKey("" + j)) {
                    cGame.sprites[3].PaintFrame(g, 648, x, y + buttonState, 0);
                    switch (j) {
                        case 0:
                        case 1:
                        case 2:
                        case 4:
                            cGameUtils.drawOutlinedString(g, cGameUtils.getString(iconIds[j]), -20887, -16777216, x + 110, y + 13 + buttonState, 3);
                            y = drawWrappedText((String) lookupTable.get("" + j), x + 115, y + 43 + buttonState, 3);
                            break;
                        case 3:
                            // clipRect2 records the key 3 row, 235 by 26 and 30 px below the
                            // heading, where handleWaitTouch takes its tap.
                            clipRect2[0] = x;
                            clipRect2[1] = y + 30;
                            clipRect2[2] = 235;
                            clipRect2[3] = 26;
                            cGameUtils.drawOutlinedString(g, cGameUtils.getString(iconIds[j]), -20887, -16777216, x + 110, y + 13 + buttonState, 3);
                            if (menuVisible) {
                                cGame.pushRect(cGame.panelX + 548, y + 43 - 13, 235, 26, -1442275272);
                            }
                            y = drawWrappedText((String) lookupTable.get("" + j), x + 115, y + 43 + buttonState, 3);
                            break;
                        case 5:
                        case 6:
                        case 8:
                            cGameUtils.drawOutlinedString(g, cGameUtils.getString(iconIds[j]), -20887, -16777216, x + 110, y + 13 + buttonState, 3);
                            y = drawWrappedText((String) lookupTable.get("" + j), x + 6, y + 32 + buttonState - 2, 20);
                            break;
                        case 7:
                            cGameUtils.drawOutlinedString(g, cGameUtils.getString(iconIds[j]), -20887, -16777216, x + 110, y + 13 + buttonState, 3);
                            // Key 7 shows buildActionText instead of its stored text only for
                            // action type 4 in mode 1 with a selection.
                            if (actionType == 4 && mode == 1 && selectedIndex >= 0) {
                                y = drawWrappedText(formatWaitText(y + 32), x + 6, y + 32 + buttonState - 2, 20);
                            } else {
                                y = drawWrappedText((String) lookupTable.get("" + j), x + 6, y + 32 + buttonState - 2, 20);
                            }
                    }
                }
            }
        }
        return y;
    }

    /** How many times the bag holds the given amount of the item, or 0. */
    public static int countItemSets(int itemId, int amount) {
        for (int index = 0; index < cGameGoods.bagGoods.capacity; index++) {
            MWLibItem item = cGameGoods.bagGoods.getItem(index);
            if (item != null && item.m_data[0] == itemId) {
                // Only the first slot with the item id counts, and the result rounds down: 7 held
                // at 3 per set gives 2. Amount must be positive.
                return item.m_count >= amount ? item.m_count / amount : 0;
            }
        }
        return 0;
    }

    public static int drawWrappedText(String str, int x, int y, int anchor) {
        Vector vector = wrapText(str, 210);
        if (anchor != 20) {
            // For centered text the background box starts 13 px above the first line's center. For
            // anchor 20, top-left, it starts at y.
            cGame.pushRect(cGame.panelX + 548, y - 13, 230, vector.size() * 26, 2060820586);
        } else {
            cGame.pushRect(cGame.panelX + 548, y, 235, vector.size() * 26, 2060820586);
        }
        for (int line = 0; line < vector.size(); line++) {
            cGameUtils.drawOutlinedString(g, (String) vector.elementAt(line), -1, -12374528, x, y, anchor);
            y += 26;
        }
        if (anchor == 20) {
            // The returned y has buttonState removed, so the caller can add the scroll offset
            // again on the next row without it piling up. E.g. anchor 20, y 100 (already including
            // buttonState 10) and three lines give 178 - 10 = 168.
            return y - buttonState;
        }
        // Centered rows (anchor 3) sit 13 px, half a 26 px line, below their top, so that half
        // line is taken back here.
        return (y - 13) - buttonState;
    }

    /**
     * vec holds the item id as int 0, the name as UTF 1 and the needed amount as short 2.
     */
    public static String buildGoodsLabel(String tip, MWLibVector vec) {
        boolean count = false;
        // Only the first bag slot with the id is shown. With no such slot the label reads
        // (0/needed) in the other colour.
        for (int i = 0; i < cGameGoods.bagGoods.capacity; i++) {
            MWLibItem item = cGameGoods.bagGoods.getItem(i);
            if (item != null && item.m_data[0] == vec.getInt(0)) {
                tip += cGameGoods.wrapTagged(vec.getUTF(1) + "(" + item.m_count + "/" + ((int) vec.getShort(2)) + ")", -6038, -16777216);
                count = true;
                break;
            }
        }
        if (!count) {
            tip += cGameGoods.wrapTagged(vec.getUTF(1) + "(0/" + ((int) vec.getShort(2)) + ")", -65536, -16777216);
        }
        return tip;
    }

    public static Vector wrapText(String srcStr, int width) {
        Vector vector = new Vector();
        StringBuffer buffer = new StringBuffer();
        int nowWidth = 0;
        for (int i = 0; i < srcStr.length(); i++) {
            // The character's width is added before the break test, so the character that reaches
            // the width starts the next line. E.g. width 210 with 20 px characters: ten fit in
            // 200, the eleventh makes 220 and opens a new line.
            nowWidth += GetFontWidth(srcStr.charAt(i));
            if (srcStr.charAt(i) == '\n') {
                vector.addElement(buffer.toString());
                buffer.delete(0, buffer.length());
                nowWidth = 0;
            } else if (nowWidth >= width) {
                vector.addElement(buffer.toString());
                buffer.delete(0, buffer.length());
                buffer.append(srcStr.charAt(i));
                nowWidth = GetFontWidth(srcStr.charAt(i));
            } else {
                buffer.append(srcStr.charAt(i));
            }
        }
        // The tail is always added, so an empty string yields one empty line and a trailing
        // newline yields a trailing empty line.
        vector.addElement(buffer.toString());
        return vector;
    }

    public static void sendBytePair(byte i1, byte i2) {
        int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, i1);
        cGame.sendMessage((short) 1182, cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, i2));
    }

    public static void handleNoticeAction(byte action, int mapId, byte flag, boolean isMission) {
        cGame.limitB = action;
        cGame.waitTimer = 1000;
        // chatIndex is kept only when it already equals this mapId.
        if (cGame.chatIndex != mapId) {
            cGame.chatIndex = -1;
        }
        switch (action) {
            case 11:
                if (cGameGuide.canStartGuide(26)) {
                    cGameGoods.actionKind = 2;
                    cGame.setPendingState(22);
                }
                break;
            case 12:
                cGameGoods.actionKind = 3;
                cGame.setPendingState(22);
                break;
            case 13:
                cGameGoods.actionKind = 4;
                cGame.setPendingState(22);
                break;
            case 15:
                if (cGameRole.activePetId != -1) {
                    // With flag 8192 on the hero, the current task and auto pathing stop before
                    // message 1136 is sent. Otherwise 1135 is sent.
                    if (cGame.hero.hasFlag(8192)) {
                        cGame.cancelTask();
                        cGame.hero.pathActive = false;
                        cGame.s_connect.SendMessage((short) 1136);
                    } else {
                        cGame.s_connect.SendMessage((short) 1135);
                    }
                } else {
                    cGame.sendText(cGameUtils.getString(1472));
                }
                break;
            case 16:
                if (cGameRole.petList == null || cGameRole.petList.size() == 0) {
                    cGameUI.showMessage(cGameUtils.getString(1471));
                } else if (cConnect.protocolVersion >= 8) {
                    cGame.setPendingState(86);
                } else {
                    cGame.setPendingState(53);
                }
                break;
            case 17:
                cGame.setPendingState(21);
                break;
            case 19:
            case 20:
                sendTabRequest(0);
                break;
            case 26:
            case 27:
                cGame.sendMessage((short) 2302, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((short) -1)));
                cGameUI.showTextDialog(cGameUtils.getString(72));
                break;
            case 29:
                cGame.s_connect.SendMessage((short) 750);
                cGameUI.resetView();
                break;
            case 30:
            case 31:
            case 32:
            case 33:
                if (cGameRole.petList != null && cGameRole.petList.size() != 0) {
                    cGame.setPendingState(86);
                    cGameUI.uiTag.clear();
                    cGameUI.uiTag.select(4);
                    cGameRole.flagCg = true;
                } else {
                    cGame.sendText(cGameUtils.getString(1471));
                }
                break;
            case 34:
            case 35:
            case 36:
                if (cGameRole.petList != null && cGameRole.petList.size() != 0) {
                    cGame.setPendingState(86);
                    cGameUI.uiTag.clear();
                    cGameUI.uiTag.select(4);
                } else {
                    cGame.sendText(cGameUtils.getString(1471));
                }
                break;
            default:
                // Flag 3 enters the copy unless gameMode is 1, and flag 4 enters it unless gameMode
                // is 12. Any other flag falls through to auto pathing.
                if (flag == 3 && cGame.gameMode != 1) {
                    cGameCopy.sendSetting(mapId);
                } else if (flag != 4 || cGame.gameMode == 12) {
                    // A mapId of 0 paths nowhere, so waitTimer falls back to 0 at the end.
                    if (mapId != 0) {
                        if (isMission) {
                            cGameAssist.startAction(1);
                        }
                        cGameSocial.startAutoPath(mapId, -1);
                        // Codes 1, 2 and 3 are set only while waitTimer still holds the 1000
                        // sentinel from the top of this method. Actions outside these groups keep
                        // it and get 0 below.
                        if (cGame.waitTimer == 1000) {
                            if (action == 0 || action == 1 || action == 18) {
                                cGame.waitTimer = 1;
                            }
                            if (action == 3 || action == 5) {
                                cGame.waitTimer = 2;
                            }
                            if (action == 10) {
                                cGame.waitTimer = 3;
                            }
                        }
                    }
                } else {
                    cGameCopy.sendSetting(mapId);
                }
        }
        // 1000 is a sentinel meaning no branch picked a wait code. It is cleared to 0 here so the
        // sentinel never outlives this call.
        if (cGame.waitTimer == 1000) {
            cGame.waitTimer = 0;
        }
    }

    public static void handleNoticeSelect(byte actionType, int mapId, int flag, boolean isAutoSeek) {
        cGameAssist.startAction(1);
        cGame.waitTimer = 1000;
        if (cGame.chatIndex != mapId) {
            cGame.chatIndex = -1;
        }
        // Pathing runs only for flag 0 or above 4. Flags 1 to 4 and negative flags leave waitTimer
        // at 1000, because nothing here resets it as handleNoticeAction does.
        if (flag == 0 || (flag > 4)) {
            if (actionType == 0 || actionType == 1 || actionType == 18) {
                cGame.waitTimer = 1;
            }
            if (actionType == 3 || actionType == 5) {
                cGame.waitTimer = 2;
            }
            if (actionType == 10) {
                cGame.waitTimer = 3;
            }
            cGame.limitB = actionType;
            cGameSocial.startAutoPath(mapId, -1);
        }
    }

    /** State handler: 0 init, 1 update, 2 paint, 3 release. */
    public static void changeState(int stateID) throws UnsupportedEncodingException {
        int j;

        if (stateID == 0) {
            menuVisible = false;
            buttonState = 0;
            scrollY = 0;
            currentScreen = 0;
            // connectStatus -1 means no screen was requested. Release sets it back to -1.
            if (cConnect.connectStatus != -1) {
                currentScreen = cConnect.connectStatus;
            }
            effectPlayer = new MWLibPlayer(cGame.sprites[3], cGame.panelX, cGame.panelY);
            effectPlayer.SetAnim(46, -1);
            bannerSprite = cGameLogin.loadSpriteFromPack("7", 1);
            cGameUI.selectContainer(67, 0);
            if (!cGameGuide.active && cGameAssistant.getInstance().getOwnerId() != -1) {
                byte actionId = cGameAssistant.getInstance().getType();
                if (cGame.forceDisplayFlag) {
                    if (actionId == 11) {
                        String title = cGameUtils.getString(2475);
                        // There is no break, so the last entry whose title matches wins.
                        for (j = 0; j < emptyListA.size(); j++) {
                            if (title.equals(((MWLibVector) emptyListA.elementAt(j)).getUTF(1))) {
                                activeIndex = j;
                            }
                        }
                        // forceDisplayFlag is consumed only for action 11. Other actions leave it
                        // set.
                        cGame.forceDisplayFlag = false;
                    }
                } else if (actionId == 14) {
                    String title = cGameUtils.getString(2475);
                    for (j = 0; j < emptyListA.size(); j++) {
                        if (title.equals(((MWLibVector) emptyListA.elementAt(j)).getUTF(1))) {
                            activeIndex = j;
                        }
                    }
                } else if (actionId == 15) {
                    String title = cGameUtils.getString(2474);
                    for (j = 0; j < emptyListA.size(); j++) {
                        if (title.equals(((MWLibVector) emptyListA.elementAt(j)).getUTF(1))) {
                            activeIndex = j;
                        }
                    }
                }
            }
            if (activeIndex != -1) {
                selectNoticeEntry();
            }
            // entryRects gets one slot per entry of emptyListA, sized here at init.
            entryRects = new int[emptyListA.size()][];
            detailItems = new Vector();
            strFmtReset(detailItems, 0, 0);
            strFmtText(detailItems, cGameUtils.getString(1744), 235, 26);
        }
        if (stateID == 3) {
            // Leaving the screen during guides 17 to 20 completes that guide step.
            if (cGameGuide.active && (cGameGuide.guideId == 17 || cGameGuide.guideId == 18 || cGameGuide.guideId == 19 || cGameGuide.guideId == 20)) {
                cGameGuide.beginGuideNoNext(cGameGuide.guideId);
            }
            cGameUI.updateUI(67);
            detailItems = null;
            // Release expects init to have run, since bannerSprite is unloaded without a null
            // check.
            bannerSprite.unload();
            bannerSprite = null;
            lookupTable = null;
            cConnect.connectStatus = -1;
        }
        if (stateID == 1) {
            // The assistant updates and paints only while no guide is active. The guide itself
            // runs every frame.
            if (!cGameGuide.active) {
                cGameAssistant.getInstance().update();
            }
            cGameGuide.updateGuide();
            cGame.updateSceneFrame();
            handleTabAction();
            handleNoticeTouch();
            handleWaitTouch();
        }
        if (stateID == 2) {
            cGame.paintGame(false, false);
            cGame.resetClip();
            cGame.sprites[3].PaintFrame(g, 324, cGame.panelX, cGame.panelY, 0);
            cGameUI.paintInterface();
            SetColor(-1);
            SetClip(cGame.panelX + 548, cGame.panelY + 67, 235, 355);
            actionBottomY = paintDetailPanel();
            // With no detail data the placeholder text is drawn instead, and its height replaces
            // the -1 from paintDetailPanel.
            if (lookupTable == null || lookupTable.size() == 0) {
                strFmtDraw(detailItems, cGame.panelX + 548, 67 + cGame.panelY + buttonState);
                actionBottomY = strFmtGetLines(detailItems) * 26 + 67;
            }
            // 422 is 67 plus the 355 px clip height. Past it the detail panel scrolls, and the bar
            // spans the content below 67.
            if (actionBottomY > 422) {
                cGameUI.drawScrollBar(cGame.panelX + 780, cGame.panelY + 67, 355, buttonState, actionBottomY - 67);
            }
            draw();
            drawPageDots(cGame.panelX + 240, cGame.panelY + 450, pageIndex, actionBarY);
            cGameGuide.paintGuide();
            if (!cGameGuide.active) {
                cGameAssistant.getInstance().paint();
            }
        }
    }

    public static short noticeType;

    public static int selectedRow;

    public static int rowCount;

    public static int[] valueTable;

    public static boolean dirty;

    public static String titleText;

    public static String contentText;

    public static int offsetX;

    public static int offsetY;

    public static int areaWidth;

    public static int areaHeight;

    public static Vector extraList;

    public static Vector msgLines;

    static int boardScroll;

    static int listScroll;

    static int[] boardContentRect;

    static int[] listContentRect;

    static MWLibVector boardData;

    static MWLibVector listData;

    public static boolean taskDone;

    public static Vector requirementList;

    public static String targetName;

    public static Vector taskLines;

    public static boolean requestSent;

    public static int modeIndex;

    public static int pageScroll;

    public static int dragDelta;

    public static Vector noticeList = new Vector();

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
        for (int i = 0; i < boardSourceRows.size(); i++) {
            MWLibVector mq = (MWLibVector) boardSourceRows.elementAt(i);
            if (mq.getShort(2) == mq.getShort(3)) {
                msg += cGameGoods.wrapTagged(mq.getUTF(1) + " " + ((int) mq.getShort(2)) + "/" + ((int) mq.getShort(3)), -16711936, -16777216) + " ,";
            } else {
                msg += cGameGoods.wrapTagged(mq.getUTF(1) + " " + ((int) mq.getShort(2)) + "/" + ((int) mq.getShort(3)), -65536, -16777216) + " ,";
            }
        }
        if (gridReady || boardType == 7) {
            msg += cGameGoods.wrapTagged(cGameUtils.getString(2137), -8444, -16777216);
        } else {
            msg += cGameGoods.wrapTagged(cGameUtils.getString(2138), -8444, -16777216);
            msg += cGameGoods.wrapTagged(buttonText, -65536, -16777216);
            msg += cGameGoods.wrapTagged(cGameUtils.getString(2139) + "," + detail + ".", -8444, -16777216);
        }
        strFmtReset(taskLines, 0, 0);
        strFmtText(taskLines, msg, 600, 26);
    }

    public static void PreDrawMsg(String title, String content) {
        if (descText == null) {
            descText = new Vector();
        } else {
            descText.removeAllElements();
        }
        String msg = cGameGoods.wrapTagged("[" + cGameUtils.getString(959) + "]", -13107416, -16777216) + cGameGoods.wrapTagged(title, -12855041, -16777216) + "\n";
        msg += cGameGoods.wrapTagged("[" + cGameUtils.getString(2048) + "]", -13107416, -16777216) + cGameGoods.wrapTagged(content, -12855041, -16777216) + "\n";
        cGame.strFmtReset(descText, 0, 0);
        cGame.strFmtText(descText, msg, 575, 26);
    }

    public static void sendNameAndValues(String name, short first, short second) {
        int offset = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, name);
        int offset2 = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, first);
        cGame.sendMessage((short) 252, cGame.Mem_SetShort(MWLibConnect.temp_byte, offset2, second));
    }

    public static void drawHotPointText(HotPoint point) {
        if (point.getEvents().size() != 0) {
            SetClip(cGame.panelX + 548, cGame.panelY + 58, 227, 408);
            int x = cGame.panelX + 548;
            int y = cGame.panelY + 58;
            for (int i = 0; i < point.getEvents().size(); i++) {
                cGame.sprites[3].PaintFrame(g, 648, x, textScroll + y, 0);
                y = paintSplitTitle((String) point.getEvents().elementAt(i), y);
            }
            contentBottom = y;
            cGame.resetClip();
            if (contentBottom > 466) {
                cGameUI.drawScrollBar(cGame.panelX + 548 + 227, cGame.panelY + 58, 408, textScroll, contentBottom - 58);
            }
        }
    }

    public static void sendStringMessage(short messageId, String text) {
        cGame.sendMessage(messageId, cGame.Mem_SetString(MWLibConnect.temp_byte, 0, text));
    }

    public static void setButtonIcon(boolean show) {
        cUIButton button = (cUIButton) cGameUI.getComponent(68, 0, 1);
        if (show) {
            button.imageType = 8;
            button.imageIndex = 197;
            button.state = 0;
        } else {
            button.imageType = -1;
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
                    cGameUI.showMessage(cGameUtils.getString(1471));
                    return true;
                }
                cGame.setPendingState(cConnect.protocolVersion >= 8 ? 86 : 53);
                return false;
            case 17:
                cGame.setPendingState(21);
                return false;
            case 19:
            case 20:
                sendTabRequest(0);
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
                cGameUI.uiTag.refresh();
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
                cGameUI.uiTag.refresh();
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
        if (boardItems != null && boardItems.size() != 0) {
            boardScrollPos = cGameUI.calcTreeValue(boardRect, boardRect[3], boardBarRect[3], boardScrollPos, 1, 1);
            int rows = boardItems.size() / 2;
            if (touchPressPosInArea(boardRect)) {
                for (int row = 0; row < rows; ++row) {
                    if (touchPressPosInArea(new int[]{boardRect[0], boardScrollPos + boardRect[1] + row * 72, boardRect[2], 72})) {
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
        if (listItems != null && listItems.size() != 0) {
            listScrollPos = cGameUI.calcTreeValue(listRect, listRect[3], listBarRect[3], listScrollPos, 2, 1);
            int rows = listItems.size() / 3;
            if (touchPressPosInArea(listRect)) {
                for (int row = 0; row < rows; ++row) {
                    if (touchPressPosInArea(new int[]{listRect[0], listScrollPos + listRect[1] + row * 102, listRect[2], 102})) {
                        int[] buttonRect = {listRect[0] + 554 - 100, listScrollPos + listRect[1] + (row + 1) * 102 - 60, 100, 60};
                        byte state = listItems.getByte(row * 3 + 2);
                        if (touchPressPosInArea(buttonRect) && state != 3 && state != 0) {
                            partnerScrollOffset = row;
                            selectedListValue = listItems.getShort(row * 3 + 1);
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
        if (boardItems != null && boardItems.size() != 0) {
            int rows = boardItems.size() / 2;
            SetClip(boardRect[0], boardRect[1], boardRect[2], boardRect[3]);

            for (int row = 0; row < rows; ++row) {
                int frame = row == bossScrollOffset ? 751 : 750;
                int base = row * 2;
                int x = boardRect[0];
                int y = boardScrollPos + boardRect[1] + row * 72;
                cGame.sprites[3].PaintFrame(g, frame, x, y, 0);
                DrawString5(g, boardItems.getUTF(base + 1), -8704, -16777216, x + 83, y + 36, 3);
            }

            cGame.resetClip();
            cGameUI.paintScrollBar(boardBarRect[3], boardRect[3], boardScrollPos, 5, boardRect[0] + boardRect[2], boardRect[1]);
        }
    }

    public static void drawListRows() {
        if (listItems != null && listItems.size() != 0) {
            int rows = listItems.size() / 3;
            SetClip(listRect[0], listRect[1], listRect[2], listRect[3]);

            for (int row = 0; row < rows; ++row) {
                int frame = 561;
                int base = row * 3;
                int x = listRect[0];
                int y = listScrollPos + listRect[1] + row * 102;
                cGame.sprites[3].PaintFrame(g, 561, x, y, 0);
                cGame.strFmtReset(cGameUI.textLines, 0, 0);
                strFmtText(cGameUI.textLines, listItems.getUTF(base + 0), null, listRect[2] - 140, 22, 20);
                strFmtDraw(cGameUI.textLines, x + 10, y + 5);
                int buttonX = x + 554 - 100;
                int buttonY = y + 102 - 60;
                switch (listItems.getByte(base + 2)) {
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
            cGameUI.paintScrollBar(listBarRect[3], listRect[3], listScrollPos, 5, listRect[0] + listRect[2], listRect[1]);
        }
    }

    public static void clearPanelData() {
        boardItems = null;
        listItems = null;
    }

    public static void handleLinkTouch() {
        for (int card = 0; card < cardLines.size(); ++card) {
            int[][] links = strFmtGetLinkXY((Vector) cardTexts.elementAt(card), card * 258 + 31 + cGame.panelX + scrollX, cGame.panelY + 98, 8);
            if (links != null) {
                for (int link = 0; link < links.length; ++link) {
                    if (touchReleasePosInArea(links[link])) {
                        cardIndex = card;
                        cardScroll = link;
                        cardCount = card;
                        cGameGoods.panelRect = new int[]{cGame.panelX + 320, cGame.panelY + 143};
                        cGame.sendMessage((short) 511, cGameGoods.setTempInt(((MWLibVector) ((MWLibVector) cardLines.elementAt(card)).elementAt(((MWLibVector) cardLines.elementAt(card)).getInt(4) + 7 + link)).getInt(0)));
                        cGame.resetInput();
                        cGameGoods.requestCompare(true);
                        return;
                    }
                }
            }
        }
    }

    public static void handleSwipeScroll() {
        SetClip(cGame.panelX + 6, cGame.panelY + 37, 785, 390);

        for (int card = 0; card < cardLines.size(); ++card) {
            if (cGameUI.isTouchReleaseInRect(cGame.panelX + 14 + card * 258 + scrollX, cGame.panelY + 58, 258, 390, true)) {
                cardIndex = card;
                updateClaimButton();
                cGame.resetInput();
                return;
            }
        }

        if (pageIndex > 1) {
            int[] drag = cGameUI.getDragDelta(cGame.panelX + 6, cGame.panelY + 37, 785, 390, 1);
            if (cGameUI.sliderType[1] == 2) {
                if (drag != null) {
                    scrollX = cGameUI.clampScroll(scrollX, drag[0], pageIndex * 785, 785);
                    if (Math.abs(drag[0]) < 785 >> 1) {
                        dragDelta = drag[0];
                    }

                    cGame.DisableNextRelase();
                    cGame.resetInput();
                } else {
                    snapScroll(785);
                }
            } else {
                snapScroll(785);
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
                    cGameGoods.panelRect = new int[]{cGame.panelX + 200, cGame.panelY + 100};
                    cGame.sendMessage((short) 511, cGameGoods.setTempInt(((MWLibVector) ((MWLibVector) detailList.elementAt(7)).elementAt(cell)).getInt(0)));
                }
            }
        }

        if (gridHeight > 9) {
            int[] drag = cGameUI.getDragDelta(cGame.panelX + 648, cGame.panelY + 213, 123, 232, 1);
            if (drag != null) {
                gridOffsetX = cGameUI.clampScroll(gridOffsetX, drag[1], gridHeight * 26, 232);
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
            if (cGameUI.isTouchReleaseInRect(cGame.panelX + slotPositions[slot * 2] - slotWidth / 2, cGame.panelY + slotPositions[slot * 2 + 1] - slotHeight / 2, slotWidth, slotHeight, true)) {
                itemSlot = slot;
                buildSlotDetail();
                ResetKey();
                cGame.DisableNextRelase();
                return;
            }
        }

        int buttonWidth = cGame.sprites[3].GetFrameWidth(600);
        int buttonHeight = cGame.sprites[3].GetFrameHeight(600);
        if (cGameUI.isTouchReleaseInRect(cGame.panelX + 670, cGame.panelY + 70, buttonWidth, buttonHeight, true)) {
            if (!friendReady && (boardType == 6 && gridReady || boardType == 7 && !gridReady)) {
                sendRefreshCommand();
            }

            ResetKey();
        }
    }

    public static void sendRefreshCommand() {
        cGame.sendMessage((short) 2328, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, (short) 0));
    }

  public static int boardOffset;

  public static Vector noticeEntries = new Vector();

  public static int gridOffsetY, actionFlags;

  public static Vector bossList;

  public static Vector auxList;

  public static Vector bottomText;

  public static int leftScroll2;

  public static void handleTabSwitch()
  {
    cGameUI.paintUi(107);
    // Tapping the tab already shown does nothing.
    if (cGameUI.clicked && hotPointIndex != cGameUI.keyCode)
    {
      switch (cGameUI.keyCode)
      {
        case 2:
          cGame.sendMessage((short) 1160, 0);
          return;
        case 3:
          // From protocol 9 on, this tab opens state 87, otherwise 85. updateTabButtons maps 87 to
          // the second button.
          if (cConnect.protocolVersion >= 9)
            cGame.setPendingState(87);
          else
            cGame.setPendingState(85);
          return;
        case 4:
          cGame.setPendingState(9);
          return;
        default:
          return;
      }
    }
  }

  public static void resetScrollOffsets()
  {
    chatCount = 0;
    chatLimit = 0;
    chatOffset = 0;
    // -1 in pageCount and chatIndex means no link is selected.
    pageCount = -1;
    chatIndex = -1;
  }

  // one formatted text block per entry of choiceList
  public static void buildNoticeLines()
  {
    // chatList is emptied before the empty check, so an empty or null choiceList leaves an empty
    // list, never a stale one.
    if (chatList == null)
    {
      chatList = new Vector();
    } else
    {
      chatList.removeAllElements();
    }
    if (choiceList == null || choiceList.size() == 0)
    {
      return;
    }
    for (int i = 0; i < choiceList.size(); i++)
    {
      Vector v = new Vector();
      MWLibVector t = (MWLibVector) choiceList.elementAt(i);
      String content = cGameGoods.colorText(cGameUtils.replaceAll(cGameUtils.getString(2328),
          "x", "" + (int) t.getShort(0)), -20992) + "\n";
      // Element 7 of each entry is the item list. handleLinkListTouch indexes the same list by
      // link number, so link m is item m.
      Vector items = (Vector) t.elementAt(7);
      for (int j = 0; j < items.size(); j++)
      {
        MWLibVector item = (MWLibVector) items.elementAt(j);
        // Each item line holds an icon marker: char 0, then byte 5 masked to 0..255 so a negative
        // byte still gives a valid char.
        content += ("[\\I]" + String.valueOf((char)0) + String.valueOf((char) (item.getByte(5) & '\377')) + "[I]" +
            cGameGoods.colorText("[\\S]" + item.getUTF(1) + "[S]", 
                cGameGoods.qualityColors[item.getByte(3)]) +
            cGameGoods.colorText(" x " + item.getShort(2), -1) + "\n" );
      }
      int points = t.getInt(2);
      // Ints 2 to 6 each add a line only when nonzero, so an entry with no rewards shows just its
      // header and items.
      if (points != 0)
      {
        content += "[\\I]" + String.valueOf((char) 4) + String.valueOf((char) 1) + "[I]"
            + cGameGoods.colorText(" + " + points, -12544) + "\n";
      }
      points = t.getInt(3);
      if (points != 0)
      {
        content += "[\\I]" + String.valueOf((char) 4) + String.valueOf((char) 2) + "[I]"
            + cGameGoods.colorText(" + " + points, -12544) + "\n";
      }
      points = t.getInt(4);
      if (points != 0)
      {
        content += cGameUtils.getString(2265) + ":" + cGameGoods.colorText(" + " + points, -12544) + "\n";
      }
      points = t.getInt(5);
      if (points != 0)
      {
        content += cGameUtils.getString(2264) + ":"  + cGameGoods.colorText(" + " + points, -12544) + "\n";
      }
      points = t.getInt(6);
      if (points != 0)
      {
        content += "[\\I]" + String.valueOf((char) 4) + String.valueOf((char) 3) + "[I]"
            + cGameGoods.colorText("  + " + points, -12544) + "\n";
      }
      strFmtReset(v, 0, 0);
      // Width 224 and line height 26 match the 224 px clip and the 26 px line step used by paint
      // and touch.
      strFmtText(v, content, 224, 26);
      chatList.addElement(v);
    }
    
  }

  public static void handleTabAction() throws UnsupportedEncodingException
  {
    cGameUI.paintUi(67);
    if (cGameUI.clicked && currentScreen != cGameUI.keyCode)
    {
      switch (cGameUI.keyCode)
      {
        case 0:
          sendTabRequest(0);
          // Before protocol 6, tab 0 still sends its request but keeps the current data. Tabs 1 to
          // 3 do nothing at all.
          if (cConnect.protocolVersion >= 6) {
            disableButton5();
            disableButton6();
            activeIndex = -1;
          }
          break;
        case 1:
          if (cConnect.protocolVersion >= 6) {
            sendTabRequest(1);
            activeIndex = -1;
            disableButton5();
            disableButton6();
          }
          break;
        case 2:
          if (cConnect.protocolVersion >= 6) {
            sendTabRequest(2);
            activeIndex = -1;
            disableButton5();
            disableButton6();
          }
          break;
        case 3:
          if (cConnect.protocolVersion >= 6) {
            sendTabRequest(3);
            activeIndex = -1;
            disableButton5();
            disableButton6();
          }
          break;
        case 4:
          cGame.setPendingState(9);
          break;
        case 5:
          // activeIndex is -1 after any tab change, so the action needs a new selection first.
          if (activeIndex != -1) {
            confirm();
          }
          break;
        case 6:
          // actionArgs elements 1 to 3 must be a string and two numeric strings. Non-numeric text
          // throws NumberFormatException, and values beyond short range wrap: 40000 is sent as
          // -25536.
          sendNameAndValues((String)actionArgs.elementAt(1), 
              (short)Integer.parseInt((String)actionArgs.elementAt(2)), 
              (short)Integer.parseInt((String)actionArgs.elementAt(3)));
          break;
      }
    }
  }

  public static void handleLinkListTouch() {
    if (chatList == null || chatList.size() == 0) {
      return;
    }
    // chatOffset is the total line count stored by the last paintLinkList call. Drag scrolling
    // starts above 361/26 = 13 lines, and the content height is lines*26 plus 10 px per entry.
    if (chatOffset > 361 / 26) {
      int[] touchInfo = cGameUI.getDragDelta(cGame.panelX + 550, cGame.panelY + 90, 224, 361, 2);
      if (touchInfo != null) {
        chatLimit = cGameUI.clampScroll(chatLimit, touchInfo[1],
            chatOffset * 26 + chatList.size() * 10, 361);
      }
    }
    int y, i=0;
    // Each entry's block starts at 90 + j*10 + chatLimit + (lines before it)*26, the same layout
    // paintLinkList draws. Entry 2 after blocks of 3 and 4 lines starts 20 + 182 = 202 px below 90
    // + chatLimit.
    for (int j = 0; j < chatList.size(); j++)
    {
      int[][] coord = strFmtGetLinkXY((Vector)chatList.elementAt(j),
          cGame.panelX + 550,90 + j * 10 + chatLimit + i * 26 + cGame.panelY, 8);
      if (coord != null) {
        for (int m = 0; m < coord.length; m++) {
          if (touchReleasePosInArea(coord[m])) {
            // chatIndex and pageCount together mark the tapped link (entry j, link m).
            // paintLinkList indexes rect[pageCount] only for entry chatIndex, so both must stay in
            // step.
            chatIndex = j;
            pageCount = m;
            cGameGoods.panelRect = new int[]{cGame.panelX + 320, cGame.panelY + 143};
            cGame.sendMessage((short) 511, cGameGoods.setTempInt(((MWLibVector)
                ((Vector)((MWLibVector)choiceList.elementAt(j)).elementAt(7)).elementAt(m)).getInt(0)));
            break;
          }
        }
      }
      // Indexes into chatList and choiceList match because buildNoticeLines adds exactly one block
      // per choiceList entry, in order.
      i += strFmtGetLines((Vector)chatList.elementAt(j));
    }
    y = 0;
    for (int n = 0; n < choiceList.size(); n++) {
      MWLibVector t = (MWLibVector) choiceList.elementAt(n);
      // The visibility test uses y without panelY against the fixed 90..451 window, so only
      // buttons within the 361 px clip area react.
      if ((90 + y * 26 + chatLimit + n * 10 >= 90)
          && (90 + n * 10 + y * 26 + chatLimit <= 90 + 361)) {
        // Only entries whose byte 1 is 1 have an active button. paintLinkList draws the others
        // with frame 802 and a grey label.
        if (t.getByte(1) == 1) {
          if (cGameUI.isTouchReleaseInRect(cGame.panelX + 700,
              90 + n * 10 + y * 26 + chatLimit + cGame.panelY, 68, 40, true)) {
            cGame.sendMessage((short) 1162, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, t.getShort(0)));
            return;
          }
        }
      }
      y += strFmtGetLines((Vector)chatList.elementAt(n));
    }
  }

  public static void handleRowTouch()
  {
    if (guildList == null || guildList.size() == 0)
    {
      return;
    }
    
    MWLibVector t;
    for (int i = 0; i < guildList.size(); i++)
    {
      t = (MWLibVector) guildList.elementAt(i);
      // Rows are 40 px high from y 152. Only rows whose top lies in 152..428 with chatCount
      // applied, and whose byte 1 is not 2, accept taps.
      if ((152 + i * 40 + chatCount >= 152) &&
          (152 + i * 40 + chatCount <= 428) &&
          t.getByte(1) != 2)
      {
        if (cGameUI.isTouchReleaseInRect(cGame.panelX + 435, 152 + i * 40 + cGame.panelY + chatCount, 68, 40, true))
        {
          // Id 17 without pets shows message 1471 and only finishes the guide step when step 22 or
          // 23 is active. With pets it opens state 86 from protocol 8 on, otherwise 53.
          if (t.getShort(0) == 17) {
            if ((cGameRole.petList == null) || (cGameRole.petList.size() == 0)) {
              cGameUI.uiTag.refresh();
              cGameUI.uiTag.select(cGameUI.uiTag.selectedId);
              cGame.sendText(cGameUtils.getString(1471));
              if ((!cGameGuide.isGuideActive(22)) && (!cGameGuide.isGuideActive(23))) {
                return;
              }
              cGameGuide.beginGuideNoNext(cGameGuide.guideId);

              return;
            }

            cGame.setPendingState(cConnect.protocolVersion >= 8 ? 86 : 53);
          }
          else if (t.getShort(0) != 8) {
            cGame.sendMessage((short)1161, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, t.getShort(0)));
          }

          handleMenuAction((byte)t.getShort(0));
          break;
        }

      }

    }

    // Scrolling applies only beyond 7 rows. The content height is rows*40 against the 276 px view.
    if (guildList.size() > 7) {
      int[] arrayOfInt = cGameUI.getDragDelta(cGame.panelX + 23, 
        cGame.panelY + 152, 488, 276, 1);
      if (arrayOfInt != null)
        chatCount = cGameUI.clampScroll(chatCount, arrayOfInt[1], 
          guildList.size() * 40, 276);
    }
  }

  public static void paintHeader()
  {
    cGameUI.paintLayers();
    cGame.sprites[3].PaintFrame(g, 649, cGame.panelX, cGame.panelY, 0);
    cGameUtils.drawOutlinedString(g, cGameUtils.getString(2347), -1, -16777216,
        cGame.panelX + 60, cGame.panelY + 106, 3);
    // From protocol 6 on, the header shows chatTitle instead of the current/max notice counts.
    if (cConnect.protocolVersion >= 6) {
      cGameUtils.drawOutlinedString(g, cGameUtils.getString(2327) + ": " + chatTitle, -1, -16777216,
          cGame.panelX + 433, cGame.panelY + 106, 3);
    } else {
      cGameUtils.drawOutlinedString(g, cGameUtils.getString(2327) + ": " + currentNotices + "/" + maxNotices, -1, -16777216,
          cGame.panelX + 433, cGame.panelY + 106, 3);
    }
    cGameUtils.drawOutlinedString(g, cGameUtils.getString(1363), -8044, -16777216, cGame.panelX + 70, cGame.panelY + 137, 3);
    cGameUtils.drawOutlinedString(g, cGameUtils.getString(2330), -8044, -16777216, cGame.panelX + 230, cGame.panelY + 137, 3);
    cGameUtils.drawOutlinedString(g, cGameUtils.getString(2331), -8044, -16777216, cGame.panelX + 385, cGame.panelY + 137, 3);
  }

  public static void paintRowList()
  {
    SetClip(cGame.panelX + 23, cGame.panelY + 152, 488, 276);
    for (int i = 0; i < guildList.size(); i++) {
      MWLibVector t = (MWLibVector) guildList.elementAt(i);
      // Rows with byte 1 equal to 2 are drawn highlighted with frame 802 and text 51.
      // handleRowTouch ignores them.
      if (t.getByte(1) == 2) {
        cGameUtils.drawOutlinedString(g, t.getUTF(2), -14352640, -16777216, cGame.panelX + 70, 170 + i * 40 + chatCount + cGame.panelY, 3);
        cGameUtils.drawOutlinedString(g, t.getUTF(3) + "(" + t.getByte(5) + "/" + t.getByte(6) + ")", -14352640, -16777216, cGame.panelX + 230, 170 + i * 40 + chatCount + cGame.panelY, 3);
        // Column 4 is a UTF string from protocol 6 on, otherwise a short.
        if (cConnect.protocolVersion >= 6) {
          cGameUtils.drawOutlinedString(g, t.getUTF(4) + "", -1, -16777216, cGame.panelX + 385, 170 + i * 40 + chatCount + cGame.panelY, 3);
        } else {
          cGameUtils.drawOutlinedString(g, t.getShort(4) + "", -14352640, -16777216, cGame.panelX + 385, 170 + i * 40 + chatCount + cGame.panelY, 3);
        }

        cGame.sprites[4].PaintFrame(g, 802, cGame.panelX + 435, 152 + i * 40 + chatCount + cGame.panelY, 0);
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(51), -6684865, -16777216, cGame.panelX + 471, 170 + i * 40 + chatCount + cGame.panelY, 3);
      } else {
        cGameUtils.drawOutlinedString(g, t.getUTF(2), -1, -16777216, cGame.panelX + 70, 170 + i * 40 + chatCount + cGame.panelY, 3);
        cGameUtils.drawOutlinedString(g, t.getUTF(3) + "(" + t.getByte(5) + "/" + t.getByte(6) + ")", -1, -16777216, cGame.panelX + 230, 170 + i * 40 + chatCount + cGame.panelY, 3);
        if (cConnect.protocolVersion >= 6) {
          cGameUtils.drawOutlinedString(g, t.getUTF(4) + "", -1, -16777216, cGame.panelX + 385, 170 + i * 40 + chatCount + cGame.panelY, 3);
        } else {
          cGameUtils.drawOutlinedString(g, t.getShort(4) + "", -1, -16777216, cGame.panelX + 385, 170 + i * 40 + chatCount + cGame.panelY, 3);
        }

        cGame.sprites[4].PaintFrame(g, 801, cGame.panelX + 435, 152 + i * 40 + chatCount + cGame.panelY, 0);
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2329), -6684865, -16777216, cGame.panelX + 471, 170 + i * 40 + chatCount + cGame.panelY, 3);
      }
    }
    cGame.resetClip();

    if (guildList.size() > 7)
      cGameUI.drawScrollBar(cGame.panelX + 511, 
        cGame.panelY + 152, 276, chatCount, guildList.size() * 40);
  }

  public static void paintLinkList()
  {
    cGame.sprites[3].PaintFrame(g, 648, cGame.panelX + 551, cGame.panelY + 54, 0);
    cGameUtils.drawOutlinedString(g, cGameUtils.replaceAll(cGameUtils.getString(2328), "x",""), -25275, -16777216,
        cGame.panelX + 666, cGame.panelY + 69, 3);
    
    if (chatList == null || chatList.size() == 0) { return;}
    
    MWLibVector t;
    SetClip(cGame.panelX + 550, cGame.panelY + 90, 224, 361);
    int i, j = 0;
    for (i = 0; i < chatList.size(); i++) {
      cGame.pushRect(cGame.panelX + 550,
          90 + j * 26 + 10 * i + chatLimit + cGame.panelY, 224,
          strFmtGetLines((Vector) chatList.elementAt(i)) * 26 + 10 - 1,
          2060820586);
      int[][] rect = strFmtGetLinkXY((Vector)chatList.elementAt(i),
          cGame.panelX + 550, 90 + i * 10 + j * 26 + chatLimit + cGame.panelY, 8);
      if (rect != null) {
        if (chatIndex == i) {
          cGame.fillColorRect(rect[pageCount][0],
              rect[pageCount][1] + 14, rect[pageCount][2], rect[pageCount][3] - 14, 0xFF0000FF);
        }
      }
      strFmtDraw((Vector) chatList.elementAt(i),
          cGame.panelX + 550, 90 + (i + 1) * 10 + j * 26 + chatLimit + cGame.panelY);
      t = (MWLibVector) choiceList.elementAt(i);
      if (t.getByte(1) == 1) {
        cGame.sprites[4].PaintFrame(g, 801, cGame.panelX + 700,
            90 + i * 10 + j * 26 + chatLimit + cGame.panelY, 0);
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2215), -6684865, -16777216,
            cGame.panelX + 736, 109 + i * 10 + j * 26 + chatLimit + cGame.panelY, 3);
      } else {
        cGame.sprites[4].PaintFrame(g, 802, cGame.panelX + 700,
            90 + i * 10 + j * 26 + chatLimit + cGame.panelY, 0);
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2215), -3026479, -16777216,
            cGame.panelX + 736, 109 + i * 10 + j * 26 + chatLimit + cGame.panelY, 3);
      }
      j += strFmtGetLines((Vector)chatList.elementAt(i));

    }
    cGame.resetClip();
    // handleLinkListTouch reads this total, so touches use the layout from the most recent paint.
    chatOffset = j;
    if (chatOffset > 361 / 26) {
      cGameUI.drawScrollBar(cGame.panelX + 774, 
         cGame.panelY + 90, 361, chatLimit, chatOffset * 26 + 10 * chatList.size());
    }

  }

  public static void paintHotPoints()
  {
    int x, y, numPoints = hotPoint.getPoints().size();
    x = cGame.panelX + 25;
    y = cGame.panelY + 98 + hotPointScrollY;


    HotPoint hotPointData;
    cGame.SetClip(cGame.panelX + 15, cGame.panelY + 98, 505, 348);
    for (int i = 0; i < numPoints; i++) {

      hotPointData = (HotPoint) hotPoint.getPoints().elementAt(i);

      if ((i != 0) && (i % 4 == 0)) {
        x = cGame.panelX + 25;
        y += 138;
      }
      // A cell is painted while its top is within one row height (138) above the clip or inside
      // it. x advances only for painted cells, which works because all four cells of a row share y
      // and x resets every fourth cell.
      if (y <= cGame.panelY + 98 + 348 && y >= cGame.panelY + 98 - 138) {
        if (hotPointX == i) {
          cGame.sprites[3].PaintFrame(g, 653, x, y, 0);
        } else {
          cGame.sprites[3].PaintFrame(g, 652, x, y, 0);
        }

        cGame.sprites[11].PaintAFrame(g, 0, hotPointData.getKind(), x + 15, y + 10, 0);
        cGameUtils.drawOutlinedString(cGame.g, hotPointData.getName(), 0xFFFFE000, -16777216, x + 54, y + 100, 17);
        switch (hotPointData.getMode()) {
          case 0:
            cGame.sprites[3].PaintFrame(g, 654, x, y, 0);
            cGame.sprites[3].PaintFrame(g, 332, x + 30, y + 20, 0);
            break;
          case 1:
          case 3:
            cGame.sprites[3].PaintFrame(g, 655, x + 15, y + 10, 0);
            hotPointData.renderAt(x, y);
            break;
          case 4:
            cGame.sprites[3].PaintFrame(g, 539, x + 8, y + 15, 0);
            break;
          default:
            break;
        }

        x += 125;
      }


    }


    cGame.resetClip();
    // Drawn after resetClip, so the details of the selected cell are not cut to the grid area.
    if (hotPointX != -1) drawHotPointText((HotPoint) hotPoint.getPoints().elementAt(hotPointX));

    // More than 8 points (two rows) scroll. The height is rows*138 with rows rounded up: 9 points
    // give 3 rows, 414 px.
    if (numPoints > 8)
      cGameUI.drawScrollBar(cGame.panelX + 15 + 505, cGame.panelY + 98, 348, hotPointScrollY, (numPoints % 4 == 0 ? numPoints / 4 : numPoints / 4 + 1) * 138);
  }

  public static void updateDetailScroll()
  {
    // The view spans y 58 to 466 (408 px), so scrolling starts only when content ends below 466.
    // resetInput keeps the drag from also counting as a tap.
    if (contentBottom > 466) {
      int[] touchInfo = cGameUI.getDragDelta(cGame.panelX + 548,
          cGame.panelY + 58, 227, 408, 1);
      if (touchInfo != null) {
        buttonState = cGameUI.clampScroll(buttonState, touchInfo[1],
            contentBottom - 58, 408);
        cGame.resetInput();
      }
    }
  }

  public static void handleHotPointTouch() {
    // A drag takes priority and returns early, so the same gesture is never also treated as a tap.
    if (hotPoint.getPoints().size() > 8) {
      int[] touchInfo = cGameUI.getDragDelta(cGame.panelX + 15, cGame.panelY + 98, 505, 348, 0);
      if (touchInfo != null) {
        hotPointScrollY = cGameUI.clampScroll(hotPointScrollY, touchInfo[1], (hotPoint.getPoints().size() % 4 == 0 ? hotPoint.getPoints().size() / 4 : hotPoint.getPoints().size() / 4 + 1) * 138, 348);
        cGame.resetInput();
        return;
      }
    }

    HotPoint hotPointD;
    int x, y;
    x = cGame.panelX + 25;
    y = cGame.panelY + 98 + hotPointScrollY;
    for (int i = 0; i < hotPoint.getPoints().size(); i++) {

      hotPointD = (HotPoint) hotPoint.getPoints().elementAt(i);

      if ((i != 0) && (i % 4 == 0)) {
        y += 138;
        x = cGame.panelX + 25;
      }
      if (cGameUI.isTouchReleaseInRect(x, y, 125, 138, true)) {
        // Mode 1 becomes 2 and mode 3 becomes 4 before the request goes out, so
        // sendHotPointRequest carries the new mode.
        if (hotPointD.getMode() == 1) {
          hotPointD.setMode((byte) 2);
          hotPointD.setState((byte) -1);
          hotPoint.refreshSelection();
          sendHotPointRequest(hotPointD);
        } else if (hotPointD.getMode() == 3) {
          hotPointD.setMode((byte) 4);
          sendHotPointRequest(hotPointD);
          hotPoint.refreshSelection();
        }
        // Mode 0 cells cannot be selected. Cells just switched to 2 or 4 pass this test and become
        // hotPointX.
        if (hotPointD.getMode() != 0) {
          if (hotPointD.getEvents().size() == 0) {
            sendHotPoint(hotPointD);
          }
          hotPointX = i;
        }
      }

      x += 125;
    }
  }

  public static void updateTabButtons()
  {
    if ((cGame.mode == 84) || (cGame.mode == 87) || (cGame.mode == 85)) {
      cUIComponent localcUIComponent1 = cGameUI.getComponent(107, 0, 0);
      cUIComponent localcUIComponent2 = cGameUI.getComponent(107, 0, 1);

      // Codes 84 and 85 activate component 0, code 87 activates component 1.
      if ((cGame.mode != 84) && (cGame.mode != 85)) {
        localcUIComponent1.active = false;
        localcUIComponent2.active = true;
      } else {
        localcUIComponent1.active = true;
        localcUIComponent2.active = false;
      }

      updateRefreshButton();
    }
  }

  public static void updateRefreshButton() {
    if ((cGame.mode == 84) || (cGame.mode == 87) || (cGame.mode == 85)) {
      cUIButton localcUIButton1 = (cUIButton) cGameUI.getComponent(107, 0, 3);
      if (cConnect.protocolVersion >= 9)
        localcUIButton1.imageIndex = 458;
      else
        localcUIButton1.imageIndex = 390;
    }
  }

  public static void sendRefreshRequest() {
    cGame.s_connect.SendMessage((short) 2401);
  }

  public static void initBossScroll() {
    bossScrollOffset =0;
    boardScrollPos = 0;
    cUIComponent localcUIComponent = cGameUI.getComponent(107, 0, 5);
    boardRect = new int[]{localcUIComponent.getScreenX(), localcUIComponent.getScreenY(), localcUIComponent.width, localcUIComponent.height};
    // Two items per 72 px row. Integer division: 5 items give 2 rows, 144 px. Requires boardItems
    // to be set.
    boardBarRect = new int[]{boardRect[0], boardRect[1], boardRect[2], 72 * (boardItems.size() / 2)};
  }

  public static void initPartnerScroll() {
    partnerScrollOffset = 0;
    listScrollPos = 0;
    selectedListValue = -1;
    cUIComponent localcUIComponent = cGameUI.getComponent(107, 0, 6);
    listRect = new int[]{localcUIComponent.getScreenX(), localcUIComponent.getScreenY(), localcUIComponent.width, localcUIComponent.height};
    // Three items per 102 px row: 7 items give 2 rows, 204 px. Requires listItems to be set.
    listBarRect = new int[]{listRect[0], listRect[1], listRect[2], 102 * (listItems.size() / 3)};
  }

  public static void resetScrollState() {
    handleBoardTouch();
    handleListTouch();
  }

  public static int encodeSendHeader(byte paramByte) {
    // Each Mem_Set call returns the offset after its write, so the result is the payload length:
    // short selectedId, then paramByte.
    int i = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, selectedId);
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, paramByte);
    return i;
  }

  // paramString holds "title@body"
  public static int paintSplitTitle(String paramString, int paramInt) {
    int x = cGame.panelX + 548;
    // The text must contain "@". Element 1 is read without a check; the title draws above, the
    // body wraps below.
    String[] localObject = MWLib.SplitString(paramString, "@");
    cGameUtils.drawOutlinedString(g, localObject[0], -20887, -16777216,
        x + 120, 13 + paramInt + buttonState, 3);
    return drawWrappedText(localObject[1], x, 30 + paramInt + buttonState, 20);
  }

  public static void selectNoticeEntry() {
    // activeIndex must point into emptyListA. drawOffset keeps the id sent with message 2301.
    int messagePtr = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)
        emptyListA.elementAt(activeIndex)).getShort(0));
    drawOffset = ((MWLibVector) emptyListA.elementAt(activeIndex)).getShort(0);
    cGame.sendMessage((short) 2301, messagePtr);
    cUIButton localcUIButton1 = (cUIButton) cGameUI.getComponent(67, 0, 5);
    localcUIButton1.imageType = -1;
  }

  public static void sendTabRequest(int tabIndex) {
    MWLibConnect.temp_int_send = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) tabIndex);
    cGame.sendMessage((short) 2300, MWLibConnect.temp_int_send);
  }

  public static void sendHotPointRequest(HotPoint paramHotPoint)
  {
    int ptr = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) paramHotPoint.getType());
    // The payload is type byte then mode byte, read at send time, after any mode change by the
    // caller.
    cGame.sendMessage((short) 1182, cGame.Mem_SetByte(MWLibConnect.temp_byte, ptr, paramHotPoint.getMode()));
  }

	public static byte subMode;

	public static boolean exchangeRequested;

	public static int rewardIndex;

	public static Vector rewardList;

	public static Vector rewardText;

	public static String message;

	public static int noticeState;

	public static int buttonFocus;

	public static boolean loaded;

	public static MWLibPlayer highlightPlayer;

	public static int[][] itemRects;

	public static int dragStart;

	public static int scrollSpeed;

	public static String linkUrl;

	public static MWLibSprite iconSprite;

	public static Vector params;

	public static int selectIndex = -1;

	public static boolean showMarks = true;

	public static Vector labelText = new Vector<>();

	// Builds the text of the level reward at headerRows; reached picks the header and footer strings.
	public static void buildRewardText(boolean reached)
	{
		if(reached)
		{
			String s = cGameGoods.wrapTagged(cGameUtils.replaceAll(cGameUtils.getString(2103), "X", "" + cGame.hero.level), -14023, -16777216)
				+ cGameGoods.wrapTagged(cGameUtils.replaceAll(cGameUtils.getString(2104), "X",
				"" + (int)((MWLibVector)itemList.elementAt(headerRows)).getByte(0)), -14023, -16777216) + "\n";
			MWLibVector vector = (MWLibVector)itemList.elementAt(headerRows);
			if(vector.getInt(2) != 0)
			{
				s = s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0002') + "[I]"
					+ cGameGoods.wrapTagged(" + " + vector.getInt(2), -12544, -16777216) + "\n";
			}
			String s1 = vector.getInt(3) != 0
				? s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0001') + "[I]"
				+ cGameGoods.wrapTagged(" + " + vector.getInt(3), -12544, -16777216) + "\n" : s;
			for(int i = 4; i < vector.size(); i++)
			{
				MWLibVector vector1 = (MWLibVector)vector.elementAt(i);
				s1 = s1 + "[\\I]" + String.valueOf('\0') + String.valueOf((char)vector1.getShort(2)) + "[I]"
					+ cGameGoods.wrapTagged(vector1.getUTF(0), cGameGoods.qualityColors[vector1.getByte(1)], -16777216)
					+ cGameGoods.wrapTagged(" x " + (int)vector1.getShort(3), -1, -16777216) + "\n";
			}
			String s2 = s1 + cGameGoods.wrapTagged(cGameUtils.getString(2108), -14023, -16777216);
			cGame.strFmtReset(leftLines, 0, 0);
			cGame.strFmtText(leftLines, s2, 427, 26);
		} else
		if(itemList.size() != 0)
		{
			String s = cGameGoods.wrapTagged(cGameUtils.replaceAll(cGameUtils.getString(2105), "X",
				"" + (int)((MWLibVector)itemList.elementAt(headerRows)).getByte(0)), -14023, -16777216) + "\n";
			MWLibVector vector = (MWLibVector)itemList.elementAt(headerRows);
			if(vector.getInt(2) != 0)
			{
				s = s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0002') + "[I]"
					+ cGameGoods.wrapTagged(" + " + vector.getInt(2), -12544, -16777216) + "\n";
			}
			String s1 = vector.getInt(3) != 0
				? s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0001') + "[I]"
				+ cGameGoods.wrapTagged(" + " + vector.getInt(3), -12544, -16777216) + "\n" : s;
			for(int i = 4; i < vector.size(); i++)
			{
				MWLibVector vector1 = (MWLibVector)vector.elementAt(i);
				s1 = s1 + "[\\I]" + String.valueOf('\0') + String.valueOf((char)vector1.getShort(2)) + "[I]"
					+ cGameGoods.wrapTagged(vector1.getUTF(0), cGameGoods.qualityColors[vector1.getByte(1)], -16777216)
					+ cGameGoods.wrapTagged(" x " + (int)vector1.getShort(3), -1, -16777216) + "\n";
			}
			String s2 = s1 + cGameGoods.wrapTagged(cGameUtils.getString(2109), -14023, -16777216);
			cGame.strFmtReset(leftLines, 0, 0);
			cGame.strFmtText(leftLines, s2, 427, 26);
		}
	}

	public static final int writeByte(byte value)
	{
		return cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, value);
	}

	// Sends the request that belongs to the selected notice.
	public static void confirm() throws UnsupportedEncodingException
	{
		selectedId = ((MWLibVector)emptyListA.elementAt(activeIndex)).getShort(0);
		switch(actionType)
		{
		case 1:
			MWLibConnect.temp_int_send = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0,
				((MWLibVector)emptyListA.elementAt(activeIndex)).getShort(0));
			cGame.sendMessage((short)2302, MWLibConnect.temp_int_send);
			break;
		case 2:
			MWLibConnect.temp_int_send = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0,
				((MWLibVector)emptyListA.elementAt(activeIndex)).getShort(0));
			cGame.sendMessage((short)2305, MWLibConnect.temp_int_send);
			break;
		case 3:
			if(cConnect.pendingCount >= 5)
			{
				cGameAssist.stopAssist(true);
				cGame.waitTimer = 1000;
				requestNoticeDetail();
				break;
			}
			cGameAssist.writeMessage(1, (String)actionArgs.elementAt(0), (byte)1, 0);
			cGame.sendMessage((short)222, MWLibConnect.temp_int_send);
			break;
		case 4:
			MWLibConnect.temp_int_send = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0,
				((MWLibVector)emptyListA.elementAt(activeIndex)).getShort(0));
			if(mode == 0)
			{
				cGame.sendMessage((short)3850, MWLibConnect.temp_int_send);
				if(cGameGuide.isGuideActive(20) && cGameGuide.step == 2)
				{
					cGameGuide.nextStep();
				}
				break;
			}
			if(mode == 1)
			{
				cGame.sendMessage((short)3851, MWLibConnect.temp_int_send);
			}
			break;
		case 5:
			cGame.s_connect.SendMessage((short)2312);
			break;
		case 6:
			{
				MWLib.PlatformRequest(linkUrl);
				try
				{
					Thread.sleep(500L);
					break;
				} catch(InterruptedException e)
				{
					e.printStackTrace();
					break;
				}
			}
		case 7:
			cGame.s_connect.SendMessage((short)2315);
			cGameUI.resetDialogIfDone();
			break;
		case 8:
			cGame.sendMessage((short)2319,
				cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)emptyListA.elementAt(activeIndex)).getShort(0)));
			exchangeRequested = true;
			break;
		case 9:
			cGame.sendMessage((short)2322,
				cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)emptyListA.elementAt(activeIndex)).getShort(0)));
			break;
		case 10:
			cGame.sendMessage((short)2327,
				cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)emptyListA.elementAt(activeIndex)).getShort(0)));
			break;
		case 11:
			cGame.sendMessage((short)2324,
				cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)emptyListA.elementAt(activeIndex)).getShort(0)));
			break;
		case 12:
			{
				int offset = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, (String)actionArgs.elementAt(0));
				int offset2 = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset,
					(short)Integer.parseInt((String)actionArgs.elementAt(1)));
				cGame.sendMessage((short)215,
					cGame.Mem_SetShort(MWLibConnect.temp_byte, offset2,
					(short)Integer.parseInt((String)actionArgs.elementAt(2))));
				break;
			}
		case 13:
			cGameAssist.writeMessage(1, (String)actionArgs.elementAt(0), (byte)1, 0);
			cGame.sendMessage((short)222, MWLibConnect.temp_int_send);
			break;
		case 14:
			cGame.s_connect.SendMessage((short)2365);
			break;
		default:
			break;
		}
		if(cGameGuide.active && selectedId == cGameGuide.cursorIndex)
		{
			cGameGuide.beginGuideNoNext(cGameGuide.guideId);
		}
	}

	// Scrolls to the page that holds the notice with the given id.
	public static void scrollToNotice(int noticeId)
	{
		if(emptyListA != null)
		{
			int index = 0;
			while(true)
			{
				if(index >= emptyListA.size())
				{
					index = -1;
					break;
				}
				if(((MWLibVector)emptyListA.elementAt(index)).getShort(0) == noticeId)
				{
					break;
				}
				index++;
			}
			if(index == -1)
			{
				cGameGuide.beginGuideNoNext(cGameGuide.guideId);
				return;
			}
			if(index != 0)
			{
				scrollX = -(actionBarY = index / 6) * 480;
			}
			return;
		}
	}

	public static void sendHotPoint(HotPoint point)
	{
		cGame.sendMessage((short)1181, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)point.getType()));
	}

	public static void draw()
	{
		if(emptyListA.size() != 0)
		{
			int startX = scrollX + 22 + cGame.panelX;
			int startY = cGame.panelY + 110;
			effectPlayer.Update(MWLib.s_game_frameDT);
			SetClip(cGame.panelX + 22, cGame.panelY + 110, 510, 339);
			for(int index = 0; index < emptyListA.size(); index++)
			{
				int y;
				int x;
				// notices are laid out in two rows, column by column
				if(index % 2 == 0)
				{
					x = scrollX + 22 + index / 2 * 160 + cGame.panelX;
					y = cGame.panelY + 110;
				} else
				{
					x = scrollX + 22 + index / 2 * 160 + cGame.panelX;
					y = cGame.panelY + 110 + 170;
				}
				if(x + 160 > 0 && x <= cGame.screenWidth)
				{
					int[] rect = {cGame.sprites[3].GetFrameRect(327)[0] + x, cGame.sprites[3].GetFrameRect(327)[1] + y,
						cGame.sprites[3].GetFrameRect(327)[2], cGame.sprites[3].GetFrameRect(327)[3]};
					MWLibVector vector = (MWLibVector)emptyListA.elementAt(index);
					if(index == activeIndex)
					{
						cGame.sprites[3].PaintFrame(g, 326, x - 5, y - 4, 0);
					} else
					{
						cGame.sprites[3].PaintFrame(g, 327, x, y, 0);
					}
					if(cGameNotice.visible && vector.getByte(5) == 1)
					{
						effectPlayer.SetPos(x, y);
						effectPlayer.Render();
					}
					bannerSprite.PaintFrame(g, vector.getInt(2), x + 4, y + 8, 0);
					if(cGameGuide.active)
					{
						if(vector.getShort(0) == 1001 && cGameGuide.guideId == 17)
						{
							cGameGuide.screenPos[0] = x;
							cGameGuide.screenPos[1] = y + 60;
							if(cGameGuide.cursorIndex != index)
							{
								cGameGuide.cursorIndex = index;
							}
						}
						if(vector.getShort(0) == 1019 && cGameGuide.guideId == 18)
						{
							cGameGuide.screenPos[0] = x;
							cGameGuide.screenPos[1] = y + 60;
							if(cGameGuide.cursorIndex != index)
							{
								cGameGuide.cursorIndex = index;
							}
						}
						if(vector.getShort(0) == 1016 && cGameGuide.guideId == 19)
						{
							cGameGuide.screenPos[0] = x;
							cGameGuide.screenPos[1] = y + 60;
							if(cGameGuide.cursorIndex != index)
							{
								cGameGuide.cursorIndex = index;
							}
						}
						if(vector.getShort(0) == 2001 && cGameGuide.guideId == 20)
						{
							cGameGuide.screenPos[0] = x;
							cGameGuide.screenPos[1] = y + 60;
							if(cGameGuide.cursorIndex != index)
							{
								cGameGuide.cursorIndex = index;
							}
						}
					}
					switch(vector.getByte(3))
					{
					case 0:
						if(cGameNotice.visible)
						{
							if(!vector.getUTF(4).equals(""))
							{
								strFmtReset(labelText, 0, 0);
								strFmtText(labelText, cGameGoods.wrapTagged(vector.getUTF(4), -16777216, -1), 128, 26, 3, true);
								strFmtDraw(labelText, x + 70, y + 60);
							}
							cGame.sprites[3].PaintFrame(g, 328, x, y, 0);
							break;
						}
						cGame.sprites[3].PaintFrame(g, 328, x, y, 0);
						cGame.sprites[3].PaintFrame(g, 332, x + 46, y + 35, 0);
						break;
					case 1:
						cGame.sprites[3].PaintFrame(g, 331, x + 46 + 8, y, 0);
						break;
					case 2:
						cGame.sprites[3].PaintFrame(g, 329, x + 46 + 8, y, 0);
						break;
					case 3:
						cGame.sprites[3].PaintFrame(g, 330, x + 46 + 8, y, 0);
						break;
					default:
						break;
					}
					if(cGameNotice.visible && vector.getByte(6) == 1)
					{
						cGame.sprites[3].PaintFrame(g, 576, x, y, 0);
					}
					cGameUtils.drawOutlinedString(g, vector.getUTF(1), -1, -16777216, x + 67, y + 138, 3);
					entryRects[index] = rect;
				}
			}
			cGame.resetClip();
		}
	}

	// Marks the reward of the given level as taken and shows the next one still open.
	public static void claimReward(byte level)
	{
		for(int index = 0; index < itemList.size(); index++)
		{
			MWLibVector vector = (MWLibVector)itemList.elementAt(index);
			if(vector.getByte(0) == level)
			{
				vector.set(1, (byte)0);
				int prev = 0;
				int found;
				while(true)
				{
					if(prev >= index)
					{
						found = 0;
						break;
					}
					if(((MWLibVector)itemList.elementAt(prev)).getByte(1) != 1)
					{
						prev++;
						continue;
					}
					if(prev != 0)
					{
						headerRows = prev;
					} else
					{
						((cUIButton)cGameUI.getComponent(87, 0, 1)).state = 1;
						headerRows = 0;
					}
					buildRewardText(true);
					found = 1;
					break;
				}
				if(found != 0 || index + 1 >= itemList.size())
				{
					return;
				}
				int next = index + 1;
				while(next < itemList.size())
				{
					MWLibVector vector1 = (MWLibVector)itemList.elementAt(next);
					if(vector1.getByte(0) <= cGame.hero.level)
					{
						if(vector1.getByte(1) != 1)
						{
							next++;
							continue;
						}
						headerRows = next;
						if(headerRows > 0)
						{
							((cUIButton)cGameUI.getComponent(87, 0, 1)).state = 0;
						}
						if(headerRows == itemList.size() - 1)
						{
							((cUIButton)cGameUI.getComponent(87, 0, 2)).state = 1;
						}
						if(leftLines == null)
						{
							leftLines = new Vector<>();
						} else
						{
							leftLines.removeAllElements();
						}
						String s = cGameGoods.wrapTagged(cGameUtils.replaceAll(cGameUtils.getString(2103), "X", "" + cGame.hero.level), -14023,
							-16777216) + cGameGoods.wrapTagged(cGameUtils.replaceAll(cGameUtils.getString(2104), "X",
							"" + (int)vector1.getByte(0)), -14023, -16777216) + "\n";
						if(vector1.getInt(2) != 0)
						{
							s = s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0002') + "[I]"
								+ cGameGoods.wrapTagged(" + " + vector1.getInt(2), -12544, -16777216) + "\n";
						}
						String s1 = vector1.getInt(3) != 0
							? s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0001') + "[I]"
							+ cGameGoods.wrapTagged(" + " + vector1.getInt(3), -12544, -16777216) + "\n" : s;
						for(int k = 4; k < vector1.size(); k++)
						{
							MWLibVector vector2 = (MWLibVector)vector1.elementAt(k);
							s1 = s1 + "[\\I]" + String.valueOf('\0') + String.valueOf((char)vector2.getShort(2))
								+ "[I]"
								+ cGameGoods.wrapTagged(vector2.getUTF(0), cGameGoods.qualityColors[vector2.getByte(1)], -16777216)
								+ cGameGoods.wrapTagged(" x " + (int)vector2.getShort(3), -1, -16777216) + "\n";
						}
						String s2 = s1 + cGameGoods.wrapTagged(cGameUtils.getString(2108), -14023, -16777216);
						cGame.strFmtReset(leftLines, 0, 0);
						cGame.strFmtText(leftLines, s2, 427, 26);
						return;
					}
					if(leftLines == null)
					{
						leftLines = new Vector<>();
					} else
					{
						leftLines.removeAllElements();
					}
					String s = cGameGoods.wrapTagged(cGameUtils.replaceAll(cGameUtils.getString(2105), "X", "" + (int)vector1.getByte(0)),
						-14023, -16777216) + "\n";
					if(vector1.getInt(2) != 0)
					{
						s = s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0002') + "[I]"
							+ cGameGoods.wrapTagged(" + " + vector1.getInt(2), -12544, -16777216) + "\n";
					}
					String s1 = vector1.getInt(3) != 0
						? s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0001') + "[I]"
						+ cGameGoods.wrapTagged(" + " + vector1.getInt(3), -12544, -16777216) + "\n" : s;
					for(int k = 4; k < vector1.size(); k++)
					{
						MWLibVector vector2 = (MWLibVector)vector1.elementAt(k);
						s1 = s1 + "[\\I]" + String.valueOf('\0') + String.valueOf((char)vector2.getShort(2)) + "[I]"
							+ cGameGoods.wrapTagged(vector2.getUTF(0), cGameGoods.qualityColors[vector2.getByte(1)], -16777216)
							+ cGameGoods.wrapTagged(" x " + (int)vector2.getShort(3), -1, -16777216) + "\n";
					}
					String s2 = s1 + cGameGoods.wrapTagged(cGameUtils.getString(2109), -14023, -16777216);
					cGame.strFmtReset(leftLines, 0, 0);
					cGame.strFmtText(leftLines, s2, 427, 26);
					return;
				}
				return;
			}
		}
	}

	// Moves the scroll offset by scrollSpeed and snaps it to the nearest page.
	public static void snapScroll(int pageWidth)
	{
		int remainder = cGameNotice.scrollX % pageWidth;
		if(Math.abs(scrollSpeed) > pageWidth) {}
		if(remainder == 0 && Math.abs(scrollSpeed) < pageWidth)
		{
			scrollSpeed = 0;
		} else
		{
			if(Math.abs(scrollSpeed) < 15)
			{
				if(Math.abs(remainder) > pageWidth / 2)
				{
					scrollSpeed = remainder > 0 ? 15 : -15;
				} else
				{
					scrollSpeed = remainder > 0 ? -15 : 15;
				}
			}
			int before = cGameNotice.scrollX;
			cGameNotice.scrollX += scrollSpeed;
			int after = cGameNotice.scrollX;
			if(before / pageWidth != after / pageWidth || before * after < 0)
			{
				int page = (before + after) / 2 / pageWidth;
				int roundUp;
				if(Math.abs((before + after) / 2 % pageWidth) > pageWidth / 2)
				{
					roundUp = 1;
				} else
				{
					roundUp = 0;
				}
				int target;
				if(before + after > 0)
				{
					target = page + roundUp;
				} else
				{
					target = page - roundUp;
				}
				cGameNotice.scrollX = target * pageWidth;
				scrollSpeed = 0;
				actionBarY = -target;
			}
		}
	}

	// Sets the action button for the selected notice; state 1 means the action is available.
	public static void updateButtons()
	{
		buttonFocus = 0;
		cUIButton button = (cUIButton)cGameUI.getComponent(67, 0, 5);
		switch(actionType)
		{
		case 1:
			button.imageType = 8;
			button.imageIndex = 186;
			if(((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 1 && ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 2
				&& ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 4)
			{
				if(((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) == 3)
				{
					button.imageIndex = 140;
				} else
				{
					button.state = 1;
				}
			} else
			{
				button.state = 0;
			}
			disableButton6();
			break;
		case 2:
			button.imageType = 8;
			button.imageIndex = 185;
			if(((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 1 && ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 2
				&& ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 3
				&& ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 4)
			{
				button.state = 1;
			} else
			{
				button.state = 0;
			}
			disableButton6();
			break;
		case 3:
			button.imageType = 8;
			button.imageIndex = 57;
			if(((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 1 && ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 2
				&& ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 3
				&& ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 4)
			{
				button.state = 1;
			} else
			{
				button.state = 0;
			}
			disableButton6();
			break;
		case 4:
			button.imageType = 8;
			button.state = 0;
			switch(mode)
			{
			case 0:
				if(((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 1
					&& ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 2
					&& ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 3
					&& ((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) != 4)
				{
					button.state = 1;
				} else
				{
					button.state = 0;
				}
				button.imageIndex = 178;
				break;
			case 1:
				button.imageIndex = 60;
				break;
			default:
				break;
			}
			disableButton6();
			break;
		case 5:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 14:
			if(((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) == 0)
			{
				button.imageType = 8;
				button.imageIndex = 131;
				button.state = 1;
			} else
			{
				button.imageType = 8;
				button.imageIndex = 131;
				button.state = 0;
			}
			disableButton6();
			break;
		case 6:
			if(((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) == 0)
			{
				button.imageType = 8;
				button.imageIndex = 42;
				button.state = 1;
			} else
			{
				button.imageType = 8;
				button.imageIndex = 42;
				button.state = 0;
			}
			disableButton6();
			break;
		case 12:
			if(((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) == 0)
			{
				button.imageType = 8;
				button.imageIndex = 57;
				button.state = 1;
			} else
			{
				button.imageType = 8;
				button.imageIndex = 57;
				button.state = 0;
			}
			disableButton6();
			break;
		case 13:
			{
				if(((MWLibVector)emptyListA.elementAt(activeIndex)).getByte(3) == 0)
				{
					button.imageType = 8;
					button.imageIndex = 202;
					button.state = 1;
					cUIButton button1 = (cUIButton)cGameUI.getComponent(67, 0, 6);
					button1.imageType = 8;
					button1.imageIndex = 204;
					button1.state = 1;
					break;
				}
				button.imageType = 8;
				button.imageIndex = 202;
				button.state = 0;
				cUIButton button1 = (cUIButton)cGameUI.getComponent(67, 0, 6);
				button1.imageType = 8;
				button1.imageIndex = 204;
				button1.state = 0;
				break;
			}
		default:
			break;
		}
	}

  /** Seconds already waited when the wait timer was started. */
  public static int waitBaseSeconds;

  /** Moment at which the wait timer was started. */
  public static long waitStartTime;

  public static int panelMode;

  public static int rowRects[][];

  public static int slotRects[][];

  public static int detailScrollY;

  public static int listScrollY;

  public static short step;

  public static int selectedCell;

  public static String bannerText;

  public static int waitScrollY;

  public static Vector lotteryLines;

  public static boolean waitTouched;

  public static int waitButtonRect[];

  public static int dragOffset;

  public static Vector pendingNotices = new Vector();

  /** Shows the assistant tip that belongs to the given guide step. */
  public static void showAssistantTip(byte tipId) {
    // Ids without a case do nothing. Ids 1 and 18 show the same tip, as do 11 and 12, and 14 and
    // 15.
    switch (tipId) {
      case 1:
        cGameAssistant.getInstance().init(0, cGame.panelY + 241, (byte) 2, cGameUtils.getString(2316), 71, tipId);
        break;
      case 2:
        cGameAssistant.getInstance().init(cGame.panelX + 326, cGame.panelY + 302, (byte) 2, cGameUtils.getString(2317), 63, tipId);
        break;
      case 3:
        cGameAssistant.getInstance().init(cGame.panelX + 506, cGame.panelY + 433, (byte) 3, cGameUtils.getString(2319), 79, tipId);
        break;
      case 5:
        cGameAssistant.getInstance().init(-1, -1, (byte) 1, cGameUtils.getString(2320), 9, tipId);
        break;
      case 8:
        // Id 8 shows no tip. It switches to state 21 and selects main menu entry 3 instead.
        cGame.setPendingState(21);
        cGameUI.uiTag.select(3);
        break;
      case 11:
      case 12:
        cGameAssistant.getInstance().init(cGame.panelX + 723, -1, (byte) 1, cGameUtils.getString(2322), 82, tipId);
        break;
      case 13:
        cGameAssistant.getInstance().init(cGame.panelX + 272, cGame.panelY + 400, (byte) 3, cGameUtils.getString(2323), 80, tipId);
        break;
      case 14:
      case 15:
        cGameAssistant.getInstance().init(cGame.panelX + 668, cGame.panelY + 444, (byte) 3, cGameUtils.getString(2321), 35, tipId);
        break;
      case 17:
        // From protocol 8 on the tip sits at (393, 112) with value 86. Below that it sits at (213,
        // 174) with 53. Inside each branch the ternary always yields that branch's value.
        if (cConnect.protocolVersion >= 8) {
          cGameAssistant.getInstance()
              .init(cGame.panelX + 393, cGame.panelY + 112, (byte) 3, cGameUtils.getString(2324), cConnect.protocolVersion >= 8 ? 86 : 53,
              tipId);
          break;
        }
        cGameAssistant.getInstance()
            .init(cGame.panelX + 213, cGame.panelY + 174, (byte) 3, cGameUtils.getString(2324), cConnect.protocolVersion >= 8 ? 86 : 53, tipId);
        break;
      case 18:
        cGameAssistant.getInstance().init(0, cGame.panelY + 241, (byte) 2, cGameUtils.getString(2316), 71, tipId);
        break;
      default:
        break;
    }
  }

  /** Stage handler of panel 68: 0 init, 1 update, 2 paint, 3 release. */
  public static void runRichStage(int stage) {
    if (stage == 0) {
      isBuying = false;
      detailOpen = false;
      chatScroll = 0;
      hoverIndex = -1;
      slotRects = new int[5][];
      int frameRect[] = cGame.sprites[3].GetFrameRect(385);
      for (int slot = 0; slot < 5; slot++) {
        // Five slots spaced 138 px apart. Slot 2 starts 2 * 138 + 125 = 401 px right of the frame
        // rect's x plus panelX.
        slotRects[slot] = new int[]{slot * 138 + 125 + frameRect[0] + cGame.panelX, frameRect[1] + 56 + cGame.panelY, frameRect[2], frameRect[3]};
      }
      // Status 5 puts button 1 into state 1. Any other status restores its icon and state 0.
      if (richState.multiplier == 5) {
        ((cUIButton) cGameUI.getComponent(68, 0, 1)).state = 1;
      } else {
        cUIButton button = (cUIButton) cGameUI.getComponent(68, 0, 1);
        button.imageType = 8;
        button.imageIndex = 197;
        button.state = 0;
      }
      // Guide 35 is started only on the first visit.
      if (!cGameGuide.isGuideDone(35)) {
        cGameGuide.beginGuide(35);
      }
    }
    if (stage == 1) {
      cGameAssistant.getInstance().update();
      cGame.updateSceneFrame();
      // While rolling, only the rolling update and button 2 are handled. The list, grid and
      // buttons take input only when the goods dialog is closed.
      if (isBuying) {
        updateRichAnim();
        cGameUI.paintUi(68);
        if (cGameUI.clicked) {
          switch (cGameUI.keyCode) {
            case 2:
              cGame.setPendingState(9);
              break;
            default:
              break;
          }
        }
      } else if (!cGameGoods.isLocked) {
        updateChatTouch();
        updateRichDetailTouch();
        paintPanelOne();
      } else {
        cGameGoods.updateInput();
      }
      // The rich state updates every frame, whichever input branch ran.
      richState.updateMove();
    }
    if (stage == 2) {
      cGame.updateWithFlag(false, false);
      cGameUI.updateUiAt(68);
      paintStars();
      // Status 5 forces button 1 into state 1 and clears richState.isBonus on every painted frame.
      if (richState.multiplier == 5) {
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(1782), -11776, -16777216, cGame.panelX + 275, cGame.panelY + 265, 3);
        cUIButton button = (cUIButton) cGameUI.getComponent(68, 0, 1);
        if (button.state != 1) {
          button.state = 1;
        }
        richState.isBonus = false;
      } else if (richState.extraSpeed <= 0) {
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(1783), -11776, -16777216, cGame.panelX + 275, cGame.panelY + 249, 3);
      } else {
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(1761), -11776, -16777216, cGame.panelX + 200, cGame.panelY + 249, 20);
        cGame.pushRect(cGame.panelX + 330, cGame.panelY + 249, 50, 26, 1426063360);
        cGameUtils.drawOutlinedString(g, "" + richState.extraSpeed, -11776, -16777216, cGame.panelX + 355, cGame.panelY + 259, 3);
      }
      cGame.pushRect(cGame.panelX + 69, cGame.panelY + 440, 98, 26, 1426063360);
      cGameUtils.drawOutlinedString(g, "" + cGame.hero.statB, -11776, -16777216, cGame.panelX + 162, cGame.panelY + 444, 24);
      cGame.pushRect(cGame.panelX + 207, cGame.panelY + 440, 98, 26, 1426063360);
      cGameUtils.drawOutlinedString(g, "" + cGame.hero.maxFlipCount, -11776, -16777216, cGame.panelX + 300, cGame.panelY + 444, 24);
      SetClip(cGame.panelX + 536, cGame.panelY + 150, 263, 260);
      if (hitRects != null) {
        for (int row = 0; row < hitRects.length; row++) {
          if (hoverIndex == row) {
            cGame.drawRect(hitRects[row][0], hitRects[row][1] + chatScroll, hitRects[row][2], hitRects[row][3], -16776961);
          }
        }
      }
      if (cGameSocial.chatLists != null) {
        for (int line = 0; line < cGameSocial.chatLists.length; line++) {
          strFmtDraw(cGameSocial.chatLists[line], cGame.panelX + 536 + 8, chatScroll + 150 + cGame.panelY);
        }
      }
      // The clip is 260 px high, which is ten rows of 26 px. The slider is needed only beyond ten
      // lines.
      if (cGameSocial.chatLineCount > 10) {
        cGameUI.paintSlider(cGame.panelX + 780, cGame.panelY + 148, 265, chatScroll, cGameSocial.chatLineCount * 26);
      }
      cGame.resetClip();
      for (int cell = 0; cell < richState.grilles.size(); cell++) {
        cGrille grille = (cGrille) richState.grilles.elementAt(cell);
        cGame.sprites[3]
            .PaintFrame(g, grille.spacingX, grille.left - cGame.sprites[3].GetFrameWidth(grille.spacingX) / 2,
            grille.top - cGame.sprites[3].GetFrameHeight(grille.spacingX) / 2, 0);
      }
      richState.render();
      if (detailOpen) {
        // The expression reduces to 40 px per line, so 3 lines give a 120 px box.
        int boxHeight = strFmtGetLines(descLines) * 40 * 480 / 480;
        int textX = cGame.panelX + 304;
        int textY = cGame.panelY + 178;
        cGameGoods.paintPanel(textX - 30, textY - 10, 192 + 60, boxHeight);
        strFmtDraw(descLines, textX, textY);
        // The extra detail list needs protocol 3 or later, at least one line, and a nonzero VIP
        // level.
        if (cConnect.protocolVersion >= 3 && detailLines != null && detailLines.size() > 0 && cGameRole.vVal != 0) {
          cGame.sprites[3].PaintFrame(g, 630, cGame.panelX + 10, cGame.panelY + 80, 0);
          SetClip(cGame.panelX + 18, 127, 237, 261);
          strFmtDraw(detailLines, cGame.panelX + 30, detailScrollY + 130 + cGame.panelY);
          // Each detail line is 40 px, and the slider range is the line count times 40.
          if (strFmtGetLines(detailLines) > 10) {
            cGameUI.paintSlider(cGame.panelX + 255, cGame.panelY + 127, 261, detailScrollY, strFmtGetLines(detailLines) * 40);
          }
        }
      }
      cGame.resetClip();
      cGameGoods.paintPanel2();
      // the second effect starts once the first one reaches frame 4 or ends
      if (cConnect.protocolVersion >= 3 && otherPlayer != null && ownPlayer != null && (!otherPlayer.IsAnimOver() || !ownPlayer.IsAnimOver())) {
        otherPlayer.SetPos(cGame.panelX + 282, cGame.panelY + 250);
        otherPlayer.Update(MWLib.s_game_frameDT);
        otherPlayer.Render();
        if (otherPlayer.GetFrame() >= 4 || otherPlayer.IsAnimOver()) {
          ownPlayer.SetPos(cGame.panelX + 282, cGame.panelY + 250);
          ownPlayer.Update(MWLib.s_game_frameDT);
          ownPlayer.Render();
        }
      }
      if (cGameGuide.isGuideActive(35)) {
        cGameGuide.drawGuideFrame(cGameGuide.dirUp, cGame.panelX + 326, cGame.panelY + 302, 0, 2317);
      } else {
        cGameAssistant.getInstance().paint();
      }
    }
    if (stage == 3) {
      // Nulling both players ends the two-step effect, whose paint code requires both to be
      // non-null.
      ownPlayer = null;
      otherPlayer = null;
      cGameSocial.chatLists = null;
      detailOpen = false;
      cGameSocial.taskData = null;
    }
  }

  /**
   * Works on panel 67, not on panel 68.
   */
  public static void disableButton6() {
    ((cUIButton) cGameUI.getComponent(67, 0, 6)).state = 2;
  }

  /** Shows or hides buttons 6 and 7 of panel 68 for the given mode. */
  public static void setPanelMode(int mode) {
    // Mode 2 hides buttons 6 and 7 (state 2, no icon) and puts icon 140 on button 0. Mode 3 gives
    // buttons 6 and 7 their icons back and re-enables them. Other modes only store the value and
    // refresh.
    panelMode = mode;
    switch (panelMode) {
      case 2:
        {
          cUIButton button = (cUIButton) cGameUI.getComponent(68, 0, 6);
          button.imageType = -1;
          button.state = 2;
          cUIButton secondButton = (cUIButton) cGameUI.getComponent(68, 0, 7);
          secondButton.imageType = -1;
          secondButton.state = 2;
          cUIButton firstButton = (cUIButton) cGameUI.getComponent(68, 0, 0);
          firstButton.imageType = 8;
          firstButton.imageIndex = 140;
          break;
        }
      case 3:
        {
          cUIButton button = (cUIButton) cGameUI.getComponent(68, 0, 6);
          button.imageType = 8;
          button.imageIndex = 57;
          button.state = 0;
          cUIButton secondButton = (cUIButton) cGameUI.getComponent(68, 0, 7);
          secondButton.imageType = 8;
          secondButton.imageIndex = 60;
          secondButton.state = 0;
          break;
        }
      default:
        break;
    }
    cGameUI.resetDialogIfDone();
  }

  /**
   * Works on panel 67, not on panel 68.
   */
  public static void disableButton5() {
    ((cUIButton) cGameUI.getComponent(67, 0, 5)).state = 2;
  }

  /** Stage handler of panel 69: 0 init, 1 update, 2 paint, 3 release. */
  public static void runLotteryStage(int stage) {
    if (stage == 0) {
      selectedIndex = -1;
      isBuying = false;
      itemSlot = 0;
      player = new MWLibPlayer(cGame.sprites[3], cGame.panelX, cGame.panelY);
      player.SetAnim(40, -1);
      effectPlayer = new MWLibPlayer(cGame.sprites[3], 0, 0);
      effectPlayer.SetAnim(0, -1);
      cGameUI.selectContainer(69, 0);
      // When itemLevel is above itemPrice the purchase is marked inactive and buyCount is -1.
      // Otherwise buyCount starts at 1.
      if (itemLevel > itemPrice) {
        itemActive = false;
        buyCount = -1;
      } else {
        itemActive = true;
        buyCount = 1;
      }
      lotteryLines = new Vector();
      strFmtReset(lotteryLines, 0, 0);
      strFmtText(lotteryLines, lastHint, 310, 26);
    } else if (stage == 1) {
      cGameAssistant.getInstance().update();
      cGame.updateSceneFrame();
      if (!isBuying) {
        refreshList();
        checkGridTouch();
        handleBuyInput();
      }
      if (cGameGoods.isLocked) {
        cGameGoods.updateInput();
      }
      // Once the draw animation 40 has finished, message 2307 is sent with the data built by
      // startPurchase.
      if (player.GetAnim() == 40 && player.IsAnimOver()) {
        cGame.sendMessage((short) 2307, startPurchase());
      }
    } else if (stage == 2) {
      cGame.updateWithFlag(false, false);
      cGameUI.updateUiAt(69);
      switch (itemType) {
        case 0:
          cGame.pushRect(cGame.panelX + 460, cGame.panelY + 35, 320, 434, -443516844);
          cGame.sprites[3].PaintFrame(cGameNotice.g, itemType + 498, cGame.panelX + 460, cGame.panelY + 15, 0);
          break;
        case 1:
          cGame.pushRect(cGame.panelX + 460, cGame.panelY + 35, 320, 434, -450478507);
          cGame.sprites[3].PaintFrame(cGameNotice.g, itemType + 498, cGame.panelX + 460, cGame.panelY + 15, 0);
          break;
        case 2:
          cGame.sprites[3].PaintFrame(cGameNotice.g, itemType + 498, cGame.panelX + 460, cGame.panelY + 15, 0);
          break;
        case 3:
          cGame.pushRect(cGame.panelX + 460, cGame.panelY + 35, 320, 434, -450478507);
          cGameUtils.drawOutlinedString(cGameNotice.g, cGameUtils.getString(2121), -1197471, -16777216, 625, 30, 17);
          break;
        default:
          cGame.pushRect(cGame.panelX + 460, cGame.panelY + 35, 320, 434, -450478507);
          cGame.sprites[3].PaintFrame(cGameNotice.g, 632, cGame.panelX + 565, cGame.panelY + 15, 0);
          break;
      }
      strFmtDraw(lotteryLines, cGame.panelX + 465, cGame.panelY + 60);
      cGameUtils.drawOutlinedString(cGameNotice.g, lastMessage + ": " + itemPrice, -21399, -16777216, cGame.panelX + 284, cGame.panelY + 445, 20);
      if (selectedIndex != -1) {
        cGrille grille = (cGrille) gridButtons.elementAt(selectedIndex);
        // The selection effect is drawn before the cells, so the cell frames and icons sit on top
        // of it.
        effectPlayer.SetPos(grille.left - grille.right / 2, grille.top - grille.bottom / 2);
        effectPlayer.Update(MWLib.s_game_frameDT);
        effectPlayer.Render();
      }
      for (int cell = 0; cell < gridButtons.size(); cell++) {
        cGrille grille = (cGrille) gridButtons.elementAt(cell);
        cGame.sprites[3].PaintFrame(cGameNotice.g, 533, grille.left - grille.right / 2 + 2, grille.top - grille.bottom / 2 + 2, 0);
        cGame.paintElement(0, grille.spacingX, grille.left + 1, grille.top + 1);
      }
      // label colours follow the number of draws that are still possible
      if (isBuying) {
        player.Update(MWLib.s_game_frameDT);
        player.Render();
        Graphics g = cGameNotice.g;
        String oneLabel = cGameUtils.getString(1771);
        // The scale expression reduces to 160, and 220 below, so the positions are not scaled.
        int oneOffsetX = 160 * 800 / 800;
        int oneX = cGame.panelX + oneOffsetX;
        int oneOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g, oneLabel, -1442840576, -16777216, oneX, cGame.panelY + oneOffsetY, 17);
        Graphics g2 = cGameNotice.g;
        String tenLabel = cGameUtils.getString(1775);
        int tenOffsetX = 286 * 800 / 800;
        int tenX = cGame.panelX + tenOffsetX;
        int tenOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g2, tenLabel, -1442840576, -16777216, tenX, cGame.panelY + tenOffsetY, 17);
      } else if (itemPrice >= 10) {
        Graphics g = cGameNotice.g;
        String oneLabel = cGameUtils.getString(1771);
        int oneOffsetX = 160 * 800 / 800;
        int oneX = cGame.panelX + oneOffsetX;
        int oneOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g, oneLabel, -21399, -16777216, oneX, cGame.panelY + oneOffsetY, 17);
        Graphics g2 = cGameNotice.g;
        String tenLabel = cGameUtils.getString(1775);
        int tenOffsetX = 286 * 800 / 800;
        int tenX = cGame.panelX + tenOffsetX;
        int tenOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g2, tenLabel, -21399, -16777216, tenX, cGame.panelY + tenOffsetY, 17);
      } else if (itemPrice >= 1) {
        Graphics g = cGameNotice.g;
        String oneLabel = cGameUtils.getString(1771);
        int oneOffsetX = 160 * 800 / 800;
        int oneX = cGame.panelX + oneOffsetX;
        int oneOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g, oneLabel, -21399, -16777216, oneX, cGame.panelY + oneOffsetY, 17);
        Graphics g2 = cGameNotice.g;
        String tenLabel = cGameUtils.getString(1775);
        int tenOffsetX = 286 * 800 / 800;
        int tenX = cGame.panelX + tenOffsetX;
        int tenOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g2, tenLabel, -1442840576, -16777216, tenX, cGame.panelY + tenOffsetY, 17);
      } else {
        Graphics g = cGameNotice.g;
        String oneLabel = cGameUtils.getString(1771);
        int oneOffsetX = 160 * 800 / 800;
        int oneX = cGame.panelX + oneOffsetX;
        int oneOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g, oneLabel, -1442840576, -16777216, oneX, cGame.panelY + oneOffsetY, 17);
        Graphics g2 = cGameNotice.g;
        String tenLabel = cGameUtils.getString(1775);
        int tenOffsetX = 286 * 800 / 800;
        int tenX = cGame.panelX + tenOffsetX;
        int tenOffsetY = 220 * 480 / 480;
        cGameUtils.drawOutlinedString(g2, tenLabel, -1442840576, -16777216, tenX, cGame.panelY + tenOffsetY, 17);
      }
      if (itemRect != null && !isBuying) {
        for (int slot = 0; slot < itemRect.length; slot++) {
          // The cell that is currently selected is not given the frame overlay.
          if (itemRect[slot] != selectedIndex && isIndexUnique(itemRect, slot)) {
            cGame.sprites[3].PaintFrame(cGameNotice.g, itemRect[slot] + 406 + 1, cGame.panelX, cGame.panelY, 0);
          }
        }
      }
      cGame.resetClip();
      cGame.pushRect(cGame.panelX + 467, cGame.panelY + 230, 305, 235, 1426063360);
      if (emptyListE.size() != 0) {
        SetClip(cGame.panelX + 467, cGame.panelY + 230, 305, 235);
        for (int line = 0; line < emptyListE.size(); line++) {
          // Each entry must be "text:color" with a colour that parses as an int. Otherwise
          // parseInt throws while painting.
          String parts[] = SplitString((String) emptyListE.elementAt(line), ":");
          cGameUtils.drawOutlinedString(cGameNotice.g, parts[0], Integer.parseInt(parts[1]), -16777216, cGame.panelX + 470,
              line * 26 + (cGame.panelY + 236 + itemSlot), 20);
        }
        cGame.resetClip();
        // Nine lines of 26 px (234 px) fit the 235 px area, so the slider only appears from the
        // tenth line on. itemSlot acts as the vertical offset of these lines.
        if (itemCount > 9) {
          cGameUI.paintSlider(cGame.panelX + 770, cGame.panelY + 230, 235, itemSlot, itemCount * 26);
        }
      }
      cGame.resetClip();
      cGameGoods.paintPanel2();
      cGameAssistant.getInstance().paint();
    } else if (stage == 3) {
      // Clearing the players here stops the stage 2 paint code from using them after the panel
      // closes.
      itemRect = null;
      buyCount = -1;
      isBuying = false;
      player = null;
      effectPlayer = null;
      emptyListE.removeAllElements();
      cGameGoods.resetState2();
    }
  }

  /** Total count of bag items whose first data value equals the given id. */
  public static int countItems(int itemId) {
    int total = 0;
    for (int slot = 0; slot < cGameGoods.bagGoods.capacity; slot++) {
      // Empty bag slots are skipped. Matching slots add their stack count, so two stacks of 3 and
      // 7 give 10.
      total = (MWLibItem) cGameGoods.bagGoods.slots.elementAt(slot) != null
          && ((MWLibItem) cGameGoods.bagGoods.slots.elementAt(slot)).m_data[0] == itemId
          ? ((MWLibItem) cGameGoods.bagGoods.slots.elementAt(slot)).m_count + total : total;
    }
    // In state 64 counting also refreshes the draw buttons of panel 69 as a side effect.
    if (cGame.mode == 64) {
      updateDrawButtons(total);
    }
    return total;
  }

  /** Page dragging and row selection of the notice list. */
  public static void handleNoticeTouch() {
    if (emptyListA.size() != 0) {
      if (pageIndex > 1) {
        int drag[] = cGameUI.getDragDelta(cGame.panelX + 15, cGame.panelY + 116, 480, 341, 1);
        if (cGameUI.sliderType[1] == 2) {
          if (drag != null) {
            scrollX = (short) cGameUI.clampScroll(scrollX, drag[0], pageIndex * 480, 480);
            // Only drags shorter than half a page (240 px) are kept as scrollSpeed. Longer ones
            // just move scrollX.
            if (Math.abs(drag[0]) < 480 >> 1) {
              scrollSpeed = drag[0];
            }
          } else {
            // With no drag region under the finger, or with the touch released, the list snaps
            // back onto a 480 px page.
            snapScroll(480);
          }
        } else {
          snapScroll(480);
        }
      }
      SetClip(cGame.panelX + 22, cGame.panelY + 110, 510, 339);
      for (int row = 0; row < entryRects.length; row++) {
        // The release point must also fall inside the clipped list area (x 22..532, y 110..449
        // from the panel origin). That way rows scrolled out of view cannot be picked.
        if (m_releaseX > cGame.panelX + 22 && m_releaseX < cGame.panelX + 22 + 510 && m_releaseY > cGame.panelY + 110
            && m_releaseY < cGame.panelY + 110 + 339 && touchReleasePosInArea(entryRects[row])) {
          if (cGameGuide.active) {
            // While the guide runs, tapping its target row advances it. Any other row sets the
            // guide's pending to 1.
            if (cGameGuide.cursorIndex == row) {
              cGameGuide.nextStep();
            } else {
              cGameGuide.pending = 1;
            }
          }
          // Tapping the row that is already active does not call onNoticeSelected again.
          if (activeIndex != row) {
            activeIndex = row;
            selectNoticeEntry();
          }
        }
      }
    }
  }

  public static void requestNoticeDetail() {
    // Sends the first short of the selected notice. activeIndex starts at -1, so calling this
    // before a row is chosen makes elementAt throw.
    cGame.sendMessage((short) 2337, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector) emptyListA.elementAt(activeIndex)).getShort(0)));
  }

  /** Greys out the single and ten draw buttons when too few items are left. */
  public static void updateDrawButtons(int count) {
    // 10 or more enables both the single and the ten draw. 1 to 9 enables only the single draw. 0
    // or less disables both.
    if (count >= 10) {
      ((cUIButton) cGameUI.getComponent(69, 0, 10)).locked = false;
      ((cUIButton) cGameUI.getComponent(69, 0, 11)).locked = false;
    } else if (count >= 1) {
      ((cUIButton) cGameUI.getComponent(69, 0, 10)).locked = false;
      ((cUIButton) cGameUI.getComponent(69, 0, 11)).locked = true;
    } else {
      ((cUIButton) cGameUI.getComponent(69, 0, 10)).locked = true;
      ((cUIButton) cGameUI.getComponent(69, 0, 11)).locked = true;
    }
  }

  /** Builds the elapsed waiting time as hours, minutes and seconds. */
  public static String formatWaitText(int offsetY) {
    // Whole seconds since timeStamp (the arena page's reply, in mode 1) are added to the seconds
    // already waited that the reply gives (selectedIndex). For example, a base of 100 plus 3625 s
    // gives 3725 s, which prints as 1 hour, 2 minutes, 5 seconds.
    int elapsed = selectedIndex + (int) ((System.currentTimeMillis() - timeStamp) / 1000L);
    int textX = cGame.panelX + 548;
    int textY = cGame.panelY + offsetY;
    String s = "\u5df2\u7b49\u5f85:";
    if (elapsed >= 3600) {
      s = "\u5df2\u7b49\u5f85:" + elapsed / 3600 + cGameUtils.getString(1026);
    }
    // The minutes part is taken modulo 60, so 3725 s shows 2 minutes, not 62. Minutes are left out
    // below 60 s and hours below 3600 s, but seconds are always printed, even 0.
    return (elapsed >= 60 ? s + elapsed / 60 % 60 + cGameUtils.getString(1767) : s) + elapsed % 60 + cGameUtils.getString(1028);
  }

  public static void handleWaitTouch() throws UnsupportedEncodingException {
    // 422 is the list top offset 67 plus the visible height 355. Content that fits needs no
    // scrolling, and the scroll range is actionBottomY - 67.
    if (actionBottomY > 422) {
      int drag[] = cGameUI.getDragDelta(cGame.panelX + 548, cGame.panelY + 67, 235, 355, 0);
      if (drag != null) {
        buttonState = cGameUI.clampScroll(buttonState, drag[1], actionBottomY - 67, 355);
      }
    }
    if (clipRect2 != null) {
      if (touchReleasePosInArea(clipRect2)) {
        waitTouched = true;
        // Protocol 5 and later asks the server for the selected notice's detail, so activeIndex
        // must already point at a notice. Older protocols show actionArgs[0] in a dialog and send
        // message 222 instead.
        if (cConnect.protocolVersion >= 5) {
          cGameAssist.stopAssist(true);
          cGame.waitTimer = 1000;
          requestNoticeDetail();
        } else {
          cGameAssist.writeMessage(1, (String) actionArgs.elementAt(0), (byte) 1, 0);
          cGame.sendMessage((short) 222, MWLibConnect.temp_int_send);
        }
      }
    } else if (cGameUI.isTouchReleased()) {
      waitTouched = false;
    }
  }

	public static boolean noticeOpen;

	public static int hitOffsetY;

	public static int detailScroll;

	public static int chatScroll;

	public static int rowScroll;

	public static int bottomTextScroll;

	public static Vector rowLines;

	public static int[] rowHighlightRect;

	public static boolean rowHighlightVisible;

	public static int rankSelection;

	public static Vector rankEntries;

	public static int rankHover;

	public static boolean savedGuideEnabled;

	public static int selectedReward;

	public static int bossSelection;

	public static int rowSelection;

	public static Vector detailRows;

	public static int bossScroll;

	public static int[] slotValues;

	public static int slotIndex;

	public static int slotCount;

	public static Vector messageList = new Vector();

	public static Vector messageLines = new Vector();

	/**
	 * Draws five level slots. Levels below multiplier are fully filled, the current one is partly
	 * filled, and higher ones are empty. Labels show a reached-level frame or a locked frame.
	 */
	public static void paintStars()
	{
		for ( int i = 0; i < 5; i++ )
		{
			if ( richState.multiplier > i )
			{
				cGame.sprites[ 3 ].PaintFrame( g, 398, cGame.panelX + (40 + i * 140), cGame.panelY + 85, 0 );
				cGame.sprites[ 3 ].PaintFrame( g, 399, cGame.panelX + (40 + i * 140), cGame.panelY + 89, 0 );
			}
			else if ( i == richState.multiplier )
			{
				cGame.sprites[ 3 ].PaintFrame( g, 398, cGame.panelX + (40 + i * 140), cGame.panelY + 85, 0 );
				// The clip width grows with progress inside the current level. For example, index
				// 2 of 6 grilles gives 75 * 3 / 6 = 37 pixels of the filled frame.
				cGame.SetClip( 52 + i * 140 + cGame.panelX, cGame.panelY + 80, 75 * ( richState.index + 1 ) / richState.grilles.size(), 50 );
				cGame.sprites[ 3 ].PaintFrame( g, 399, cGame.panelX + (40 + i * 140), cGame.panelY + 89, 0 );
				cGame.resetClip();
			}
			else
			{
				cGame.sprites[ 3 ].PaintFrame( g, 398, cGame.panelX + (40 + i * 140), cGame.panelY + 85, 0 );
			}
		}
		cGame.sprites[ 3 ].PaintFrame( g, 497, cGame.panelX + 22, cGame.panelY + 78, 0 );
		cGame.resetClip();
		for ( int i = 0; i < 5; i++ )
		{
			if ( richState.multiplier <= i )
			{
				cGame.sprites[ 3 ].PaintFrame( g, 454, i * 138 + 125 + cGame.panelX, cGame.panelY + 56, 0 );
			}
			else
			{
				cGame.sprites[ 3 ].PaintFrame( g, 385 + i, i * 138 + 125 + cGame.panelX, cGame.panelY + 36, 0 );
			}
			cGameUtils.drawOutlinedString( g, cGameUtils.getString( 1881 + i ), colorPalette[ i ], -16777216, (i * 138 + 145 + 8) + cGame.panelX, cGame.panelY + 122, 3 );
		}
	}

	// state: 0 init, 1 update, 2 paint, 3 release
	public static void handleRewardScreen( int state )
	{
		if ( state == 0 )
		{
			cGameUI.selectContainer( 80, 0 );
			isShowing = false;
			descLines = new Vector();
			descText = new Vector();
			strFmtReset( descText, 0, 0 );
			strFmtText( descText, cGameUtils.getString( 2367 ), 721, 26 );
			// The guide flag is saved and turned off for this screen. Update keeps forcing it off
			// and release restores it.
			savedGuideEnabled = cGameGuide.waitingUi;
			cGameGuide.waitingUi = false;
			Pack_Open( "11" );
			cursorSprite = cGame.loadSpriteFromTable( 0, 9 );
			Pack_Close();
			selectedReward = -1;
		}
		else if ( state == 1 )
		{
			cGameAssistant.getInstance().update();
			cGame.updateSceneFrame();
			cGameGuide.waitingUi = false;
			cGameUI.paintUi( 80 );
			if ( cGameUI.clicked )
			{
				switch ( cGameUI.keyCode )
				{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					// the reward already shown is not rebuilt
					if ( isShowing && selectedReward == cGameUI.keyCode - 1 )
					{
						break;
					}
					// Keys 1 to 5 map to reward slots 0 to 4.
					selectedReward = cGameUI.keyCode - 1;
					buildRewardText( cGameUI.keyCode - 1 );
					break;
				case 6:
					cGame.setPendingState( 9 );
					break;
				default:
					break;
				}
			}
			updateRewardTouch();
			// While the reward box is open, any touch release closes it.
			if ( isShowing && cGameUI.isTouchReleased() )
			{
				isShowing = false;
			}
		}
		else if ( state == 2 )
		{
			cGame.paintGame(false, true );
			cGameUI.updateUiAt( 80 );
			strFmtDraw( descText, cGame.panelX + 43, cGame.panelY + 270 );
			for ( int i = 0; i < goodsList.size(); i++ )
			{
				int offsetX = cursorSprite.GetFrameWidth( i ) / 2;
				int offsetY = cursorSprite.GetFrameHeight( i ) / 2;
				MWLibVector vector = ( MWLibVector ) goodsList.elementAt( i );
				int stateIndex = 0;
				String name = cGameUtils.getString( i + 2342 );
				int frame;
				// Newer records carry their own icon frame and name. Older ones use the slot
				// position as frame and a text from the table at 2342 + i.
				if ( cConnect.protocolVersion >= 6 )
				{
					stateIndex = 2;
					byte iconFrame = vector.getByte( 0 );
					name = vector.getUTF( 1 );
					frame = iconFrame;
				}
				else
				{
					frame = i;
				}
				byte rewardState = vector.getByte( stateIndex );
				if ( rewardState == 0 )
				{
					cursorSprite.PaintFrame( g, frame, i * 147 + 110 + cGame.panelX - offsetX, cGame.panelY + 165 - offsetY, 0 );
					cGameUtils.drawOutlinedString( g, name, -256, -16777216, i * 147 + 110 + cGame.panelX, cGame.panelY + 205, 3 );
				}
				else if ( rewardState == 1 )
				{
					cursorSprite.PaintFrame( g, frame, i * 147 + 110 + cGame.panelX - offsetX, cGame.panelY + 165 - offsetY, 0 );
					cGameUtils.drawOutlinedString( g, name, -256, -16777216, i * 147 + 110 + cGame.panelX, cGame.panelY + 205, 3 );
					cGame.sprites[ 4 ].PaintAFrame( g, 277, 0, cGame.panelX + ( i * 147 + 49 ), cGame.panelY + 225, 0 );
					if ( cGameUI.isTouchReleaseInRect( i * 147 + 49 + cGame.panelX, cGame.panelY + 213, 117, 47, true ) )
					{
						cGame.sprites[ 4 ].PaintAFrame( g, 277, 1, cGame.panelX + ( i * 147 + 49 ), cGame.panelY + 225, 0 );
					}
					if ( cGameGuide.isGuideActive( 31 ) )
					{
						cGameGuide.cursorIndex = i;
					}
				}
				else if ( rewardState == 2 )
				{
					cursorSprite.PaintFrame( g, frame, i * 147 + 110 + cGame.panelX - offsetX, cGame.panelY + 160 - offsetY, 0 );
					cGameUtils.drawOutlinedString( g, name, -256, -16777216, i * 147 + 110 + cGame.panelX, cGame.panelY + 205, 3 );
					cGame.sprites[ 3 ].PaintFrame( g, 539, cGame.panelX + ( i * 147 + 60 ), cGame.panelY + 140, 0 );
				}
			}
			if ( isShowing )
			{
				// The box holds one spare line plus padding. For example, 3 text lines give (3 +
				// 1) * 30 + 20 = 140 pixels.
				int boxHeight = ( strFmtGetLines( descLines ) + 1 ) * 30 * 480 / 480 + 20;
				int boxX = cGame.panelX + 304;
				int boxY = cGame.panelY + 178;
				cGameGoods.paintPanel( boxX - 30, boxY - 10, 250 + 60, boxHeight );
				strFmtDraw( descLines, boxX, boxY );
			}
			cGameGuide.paintGuide();
			if ( !cGameGuide.active )
			{
				cGameAssistant.getInstance().paint();
			}
		}
		else if ( state == 3 )
		{
			descLines = null;
			descText = null;
			cGameGuide.waitingUi = savedGuideEnabled;
			if ( cGameGuide.isGuideActive( 31 ) )
			{
				cGameGuide.beginGuideNoNext( 31 );
			}
			// The pending reward request goes out once on leaving the screen, then the flag is
			// cleared so it is not resent.
			if ( cGame.rewardPending )
			{
				cGame.sendMessage( ( short ) 650, writeByte( ( byte ) 0 ) );
				cGame.rewardPending = false;
			}
			// The sprite loaded in init is freed only here, and the null check makes a second
			// release harmless.
			if ( cursorSprite != null )
			{
				cursorSprite.FreeModuleImage( 0, -1 );
				cursorSprite.unload();
				cursorSprite = null;
			}
		}
	}

	public static void paintPanelOne()
	{
		cGameUI.paintUi( 68 );
		if ( cGameUI.clicked )
		{
			switch ( cGameUI.keyCode )
			{
			case 0:
				switch ( subIndex )
				{
				case 2:
					if ( scrollOffset != 0 )
					{
						cGame.sendMessage( ( short ) 705, encodeRewardRecord() );
						// Tracking stops only if the removed entry is the tracked target.
						if ( scrollOffset == cGame.trackedTarget && cGame.trackingEnabled )
						{
							cGame.trackingEnabled = false;
						}
						cGameSocial.refreshList();
						( ( cUIButton ) cGameUI.getComponent( 68, 0, 0 ) ).imageType = -1;
						((cUIButton) cGameUI.getComponent( 68, 0, 6 ) ).imageType = -1;
						((cUIButton) cGameUI.getComponent( 68, 0, 7 ) ).imageType = -1;
						// The chat area is replaced by one placeholder text, and selectedTab is
						// set to its line count.
						cGameSocial.chatLists = new Vector[ 1 ];
						cGameSocial.chatLists[ 0 ] = new Vector();
						cGame.strFmtReset( cGameSocial.chatLists[ 0 ], 0, 0 );
						cGame.strFmtText( cGameSocial.chatLists[ 0 ], cGameUtils.getString( 1760 ), 235, 26 );
						cGameSocial.selectedTab = cGame.strFmtGetLines( cGameSocial.chatLists[ 0 ] );
						// With no hit rects, updateChatTouch skips entry hit-testing until they
						// are rebuilt.
						cGameNotice.hitRects = null;
						richState.isBonus = true;
						scrollOffset = 0;
						hoverIndex = -1;
					}
					break;
				default:
					break;
				}
				break;
			case 1:
				if ( scrollOffset != 0 && !richState.isBonus )
				{
					cGameUI.showMessage( cGameUtils.getString( 1806 ) );
				}
				// isBonus is cleared after sending, so a second press does not send 2303 again
				// until it is set back.
				if ( richState.isBonus )
				{
					cGame.sendMessage( ( short ) 2303, packSelectedId() );
					if ( richState.extraSpeed > 0 )
					{
						cGameNotice.isBuying = true;
					}
					// The action button stays hidden while a purchase roll runs. updateRichAnim
					// clears isBuying when animation 39 ends.
					setButtonIcon( !isBuying );
					richState.isBonus = false;
					hoverIndex = -1;
					cGameUtils.playSound( 55 );
				}
				if ( !cGameGuide.isGuideDone( 35 ) )
				{
					cGameGuide.beginGuideNoNext( 35 );
				}
				break;
			case 2:
				cGame.setPendingState( 9 );
				break;
			case 6:
				handleNoticeAction( ( byte ) firstUnfinishedId, scrollOffset, ( byte ) -1, false );
				break;
			case 7:
				if ( scrollOffset != 0 )
				{
					cGameUI.showDialog( 23, cGameUtils.getString( 74 ) + ServerStringContainer_Get( 2 ).getValue( cGameSocial.relationData[ 0 ][ 3 ] ) );
				}
				break;
			default:
				break;
			}
		}
	}

	static void buildRewardText( int wingId )
	{
		int html;
		if ( cConnect.protocolVersion >= 6 )
		{
			html = 2;
		}
		else
		{
			html = 0;
		}
		MWLibVector mWLibVector = ( MWLibVector ) cGameNotice.goodsList.elementAt( wingId );
		
		String str = "";
		// With protocol 6 or later the record starts with an icon byte and a name, so every field
		// index below is shifted by html = 2; older records start directly with the reward state.
		int entryCount = mWLibVector.getInt( html + 1 );
		if ( entryCount != 0 )
			str = "[\\I]" + String.valueOf( ( char )  4 ) + String.valueOf( ( char )   1 ) + "[I]" + cGameGoods.colorText( " + " + entryCount, -12544 ) + "\n";
		int wingType = mWLibVector.getInt( html + 2 );
		int iconFrame;
		// whole hundreds are shown divided, with another icon
		if ( wingType % 100 == 0 )
		{
			wingType /= 100;
			iconFrame = 0;
		}
		else
		{
			iconFrame = 2;
		}
		if ( wingType != 0 )
			str = str + "[\\I]" + String.valueOf( ( char )  4 ) + String.valueOf( ( char ) iconFrame ) + "[I]" + cGameGoods.colorText( " + " + wingType, -12544 ) + "\n";
		int honor = mWLibVector.getInt( html + 3 );
		if ( honor != 0 )
			str = str + "[\\I]" + String.valueOf( ( char )  4 ) + String.valueOf( ( char )  3 ) + "[I]" + cGameGoods.colorText( "  + " + honor, -12544 ) + "\n";
		// entryCount is reused here: it now holds the item count, not the first bonus value.
		entryCount = mWLibVector.getInt( html + 4 );
		itemIds = new int[ entryCount ];
		for ( int i = 0; i < entryCount; i++ )
		{
			// Each item takes four fields after base + 5. For example, with protocol 6 the second
			// item (i = 1) reads its name at 1 * 4 + 5 + 2 = 11 and its quantity at 14.
			String itemName 	   = mWLibVector.getUTF( ( i * 4 ) + 5 + html );
			int itemRank 			   = mWLibVector.getInt( ( i * 4 ) + 6 + html );
			itemIds[ i ] = mWLibVector.getInt( ( i * 4 ) + 7 + html );
			int itemQuatity = mWLibVector.getByte( ( i * 4 ) + 8 + html );
			str = str + "[\\I]" + String.valueOf( ( char )  0 ) + String.valueOf( ( char )  itemRank ) + "[I]" + cGameGoods.colorText( " " + itemName + " x " + itemQuatity, cGameGoods.colorTable[ itemIds[ i ] ] ) + "\n";
		}
		cGame.strFmtReset( cGameNotice.descLines, 0, 0 );
		cGame.strFmtText( cGameNotice.descLines, str, 785 - 525, 35 );
		isShowing = true;
		// This stops the tap that opened the box from also counting as the release that closes it
		// in the update step.
		cGame.DisableNextRelase();
		cGame.resetInput();
	}

	public static void updateChatTouch()
	{
		// selectedTab holds the chat line count. Dragging is enabled only past 10 lines, with 26
		// pixels per line against a 265-pixel view.
		if ( cGameSocial.selectedTab > 10 )
		{
			int[] drag = cGameUI.getDragDelta( cGame.panelX + 536, cGame.panelY + 150, 263, 260, 0 );
			if ( drag != null )
			{
				chatScroll = cGameUI.clampScroll( chatScroll, drag[ 1 ], cGameSocial.selectedTab * 26, 265 );
			}
		}
		if ( hitRects != null )
		{
			for ( int i = 0; i < hitRects.length; i++ )
			{
				int[] rect = { hitRects[ i ][ 0 ], hitRects[ i ][ 1 ] + chatScroll + hitOffsetY, hitRects[ i ][ 2 ], hitRects[ i ][ 3 ] };
				if ( touchReleasePosInArea( rect ) )
				{
					// first tap selects, second tap on the same entry queries it
					if ( hoverIndex != i )
					{
						hoverIndex = i;
					}
					else
					{
						// Entries below firstGroupCount come from relationData[3], the rest from
						// relationData[2], with five ints per entry and the id first. For example,
						// with firstGroupCount 3, entry 4 reads relationData[2][5].
						int itemId = i >= cGameSocial.firstGroupCount ? cGameSocial.relationData[ 2 ][ ( i - cGameSocial.firstGroupCount ) * 5 + 0 ]
								: cGameSocial.relationData[ 3 ][ i * 5 + 0 ];
						cGameGoods.panelRect = new int[] { cGame.panelX + 239, cGame.panelY + 90 };
						cGame.sendMessage( ( short ) 511, cGameGoods.setTempInt( itemId ) );
					}
				}
			}
		}
	}

	// state: 0 init, 1 update, 2 paint, 3 release
	public static void handleBoardScreen( int state )
	{
		if ( state == 0 )
		{
			buildListTexts();
			leftScroll = 0;
			cGameUI.selectContainer( 84, 0 );
		}
		if ( state == 1 )
		{
			cGameAssistant.getInstance().update();
			cGame.updateSceneFrame();
			// While a goods tip is up, only the tip updates. The disabled release keeps the
			// closing tap from reaching the lists.
			if ( !cGameGoods.goodsPanelOpen )
			{
				cGameUI.paintUi( 84 );
				if ( cGameUI.clicked )
				{
					switch ( cGameUI.keyCode )
					{
					case 0:
						cGame.setPendingState( 9 );
						break;
					case 1:
						cGameUI.openGoodsPage();
						break;
					default:
						break;
					}
				}
				updateItemRows();
				updateDetailRows();
				updateTextRows();
			}
			else
			{
				cGameGoods.handleTouch();
				DisableNextRelase();
			}
		}
		if ( state == 2 )
		{
			cGame.paintGame(false, false );
			cGameUI.updateUiAt( 84 );
			// With no boss list, nothing further is painted, including the bottom text and detail
			// rows.
			if ( itemList == null || itemList.size() == 0 )
			{
				return;
			}
			SetClip( cGame.panelX + 4, cGame.panelY + 58, 197, 401 );
			for ( int i = 0; i < itemList.size(); i++ )
			{
				// Rows are 105 pixels apart, and only rows whose top falls inside the visible band
				// are drawn.
				if ( cGame.panelY + 60 + leftScroll + i * 105 > cGame.panelY - 47 && cGame.panelY + 60 + leftScroll + i * 105 < cGame.panelY + 459 )
				{
					if ( subIndex == i )
					{
						cGame.sprites[ 3 ].PaintFrame( g, 563, cGame.panelX + 15, cGame.panelY + 60 + leftScroll + i * 105, 0 );
					}
					else
					{
						cGame.sprites[ 3 ].PaintFrame( g, 562, cGame.panelX + 15, cGame.panelY + 60 + leftScroll + i * 105, 0 );
					}
					// The name label is drawn only when the boss has a non-empty name.
					if ( !( ( MWLibVector ) itemList.elementAt( i ) ).getUTF( 2 ).equals( "" ) )
					{
						cGame.sprites[ 3 ].PaintFrame( g, 558, cGame.panelX + 15 - 2, cGame.panelY + 60 + leftScroll + i * 105 - 3, 0 );
						cGameUtils.drawOutlinedString( g, ( ( MWLibVector ) itemList.elementAt( i ) ).getUTF( 2 ), -1, -16777216, cGame.panelX + 15,
								cGame.panelY + 60 + leftScroll + i * 105, 20 );
					}
					strFmtDraw( ( Vector ) itemLines.elementAt( i ), cGame.panelX + 94, cGame.panelY + 108 + leftScroll + i * 105 );
				}
			}
			if ( itemList.size() > 4 )
			{
				cGameUI.drawScrollBar( cGame.panelX + 187, cGame.panelY + 60, 401, leftScroll, itemList.size() * 105 );
			}
			cGame.resetClip();
			// Without bottom text, the detail rows are not painted either.
			if ( descText == null )
			{
				return;
			}
			SetClip( cGame.panelX + 201, cGame.panelY + 55, 575, 157 );
			strFmtDraw( descText, cGame.panelX + 208, cGame.panelY + 58 + textScroll );
			if ( strFmtGetLines( descText ) > 6 )
			{
				cGameUI.drawScrollBar( cGame.panelX + 782, cGame.panelY + 58, 157, textScroll, strFmtGetLines( descText ) * 26 );
			}
			if ( rightEntries == null || rightEntries.size() == 0 )
			{
				return;
			}
			SetClip( cGame.panelX + 202, cGame.panelY + 263, 590, 208 );
			for ( int i = 0; i < rightEntries.size(); i++ )
			{
				if ( cGame.panelY + 263 + rightScroll + i * 105 > cGame.panelY + 158 && cGame.panelY + 263 + rightScroll + i * 105 < cGame.panelY + 471 )
				{
					if ( selectedEntry == i )
					{
						cGame.sprites[ 3 ].PaintFrame( g, 560, cGame.panelX + 215, cGame.panelY + 263 + rightScroll + i * 105, 0 );
						if ( hasHit )
						{
							cGame.drawRect( clipRect[ 0 ], clipRect[ 1 ] + clipRect[ 3 ] * 0 / 1000, clipRect[ 2 ], clipRect[ 3 ] * 480 / 480, -16776961 );
						}
					}
					else
					{
						cGame.sprites[ 3 ].PaintFrame( g, 561, cGame.panelX + 215, cGame.panelY + 263 + rightScroll + i * 105, 0 );
					}
					strFmtDraw( ( Vector ) entryTextLines.elementAt( i ), cGame.panelX + 223, cGame.panelY + 265 + rightScroll + i * 105 );
					// Byte 1 of a row selects its button: 0 and 1 are fixed frames, and 2 is a
					// pressable button that shows its pressed frame under a release.
					switch ( ( ( MWLibVector ) rightEntries.elementAt( i ) ).getByte( 1 ) )
					{
					case 0:
						cGame.sprites[ 4 ].PaintAFrame( g, 296, 2, cGame.panelX + 670, cGame.panelY + 320 + rightScroll + i * 105, 0 );
						break;
					case 1:
						cGame.sprites[ 4 ].PaintFrame( g, 648, cGame.panelX + 670, cGame.panelY + 320 + rightScroll + i * 105, 0 );
						break;
					case 2:
						if ( cGameUI.isTouchReleaseInRect( cGame.panelX + 670, cGame.panelY + 320 + rightScroll + i * 105, 90, 43, true ) )
						{
							cGame.sprites[ 4 ].PaintAFrame( g, 296, 1, cGame.panelX + 670, cGame.panelY + 320 + rightScroll + i * 105, 0 );
							break;
						}
						cGame.sprites[ 4 ].PaintAFrame( g, 296, 0, cGame.panelX + 670, cGame.panelY + 320 + rightScroll + i * 105, 0 );
						break;
					default:
						break;
					}
				}
			}
			if ( rightEntries.size() > 2 )
			{
				cGameUI.drawScrollBar( cGame.panelX + 782, cGame.panelY + 263, 208, rightScroll, rightEntries.size() * 105 );
			}
			cGame.resetClip();
			cGameGoods.paintTip();
			if ( cGameSocial.roleShowing )
			{
				cGameRole.paintRoleView();
			}
			cGameAssistant.getInstance().paint();
		}
		if ( state == 3 )
		{
			cGameUI.updateUI( 84 );
			rightScroll = 0;
			itemList = null;
			descText = null;
			rightEntries = null;
			itemLines = null;
			entryTextLines = null;
		}
	}

	public static void updateRichAnim()
	{
		// Animation 39 is reset and the roll finished only once it has played out.
		if ( richState.player.GetAnim() == 39 && richState.player.IsAnimOver() )
		{
			isBuying = false;
			richState.player.SetAnim( 39, -1 );
			richState.buildPath();
		}
	}

	// state: 0 init, 1 update, 2 paint, 3 release
	public static void handleRankScreen( int state )
	{
		if ( state == 0 )
		{
			updateButtonState();
			cGameSocial.listScroll = 0;
			cGameSocial.listSelection = -1;
			cGameSocial.listOffset = 0;
			rankSelection = -1;
			rankHover = -1;
			cGameGoods.goodsPanelOpen = false;
			cGameSocial.infoLoaded = false;
			cGameUI.selectContainer( 85, 0 );
			requestTabContent();
			cGameSocial.dialogShowing = false;
		}
		if ( state == 1 )
		{
			cGame.updateSceneFrame();
			cGameAssistant.getInstance().update();
			// Only one layer takes input, in this order: role view, dialog, goods tip, then the
			// menu.
			if ( cGameSocial.roleShowing )
			{
				cGameSocial.updateRoleView();
			}
			else if ( cGameSocial.dialogShowing )
			{
				cGameSocial.updateDialog();
			}
			else if ( cGameGoods.goodsPanelOpen )
			{
				cGameGoods.handleTouch();
				cGame.DisableNextRelase();
			}
			else
			{
				cGameUI.paintUi( 85 );
				if ( cGameUI.clicked )
				{
					switch ( cGameUI.keyCode )
					{
					case 0:
						cGame.setPendingState( 9 );
						break;
					case 1:
						requestTabAction();
						break;
					case 2:
						cGameUI.initDialog( 189, 3, 2190 );
						cGameUI.setDigits( 1 );
						break;
					case 4:
						// first page
						if ( cGameSocial.currentPage == 0 )
						{
							cGameUI.showMessage( cGameUtils.getString( 2203 ) );
							break;
						}
						cGameSocial.requestPage( 0 );
						break;
					case 5:
						// last page
						if ( cGameSocial.currentPage != cGameSocial.pageCount - 1 && cGameSocial.pageCount != -1 )
						{
							cGameSocial.requestPage( cGameSocial.pageCount - 1 );
							break;
						}
						cGameUI.showMessage( cGameUtils.getString( 2204 ) );
						break;
					case 6:
						// previous page
						if ( cGameSocial.currentPage == 0 )
						{
							cGameUI.showMessage( cGameUtils.getString( 2203 ) );
							break;
						}
						cGameSocial.requestPage( cGameSocial.currentPage - 1 );
						break;
					case 7:
						// next page
						if ( cGameSocial.currentPage != cGameSocial.pageCount - 1 && cGameSocial.pageCount != -1 )
						{
							cGameSocial.requestPage( cGameSocial.currentPage + 1 );
							break;
						}
						cGameUI.showMessage( cGameUtils.getString( 2204 ) );
						break;
					default:
						break;
					}
				}
				cGameSocial.updateRankList();
				handleSocialTouch();
				handleTabTouch();
				if ( cGameUI.isTouchReleaseInRect( cGame.panelX + 362, cGame.panelY + 433, 289, 32, true ) )
				{
					cGameSocial.openRankInfo();
				}
			}
		}
		if ( state == 2 )
		{
			cGame.paintGame(false, false );
			cGameUI.updateUiAt( 85 );
			cGameSocial.paintRankTable( buttonTable );
			paintTabs();
			paintSocialList();
			paintSocialPanel();
			cGame.resetClip();
			cGameGoods.paintTip();
			if ( cGameSocial.roleShowing )
			{
				cGameRole.paintRoleView();
			}
			if ( cGameSocial.dialogShowing )
			{
				cGameSocial.paintDialog();
			}
			cGameAssistant.getInstance().paint();
		}
		if ( state == 3 )
		{
			// The rank table is kept when state 73 is current and dropped otherwise.
			if ( cGame.currentState != 73 )
			{
				cGameSocial.rankTable = null;
			}
			cGameSocial.rankText = null;
			cGameSocial.dialogShowing = false;
			cGameSocial.rankUpdated = false;
			cGameSocial.infoLoaded = false;
			rankEntries = null;
		}
	}

	public static void updateRichDetailTouch()
	{
		if ( detailOpen )
		{
			int listX = cGame.panelX + 18;
			int listY = cGame.panelY + 127;
			// The detail list drags only past 10 lines, at 40 pixels per line against a 261-pixel
			// view.
			if ( strFmtGetLines( cGameNotice.detailLines ) > 10 )
			{
				int[] ds = cGameUI.getDragDelta( listX, listY, 237, 261, 2 );
				if ( ds != null )
				{
					detailScrollY = cGameUI.clampScroll( detailScrollY, ds[ 1 ], strFmtGetLines( detailLines ) * 40, 261 );
					cGame.resetInput();
					cGame.DisableNextRelase();
				}
			}
			int boxHeight = strFmtGetLines( descLines ) * 40 * 480 / 480;
			int boxX = cGame.panelX + 304;
			int boxY = cGame.panelY + 178;
			// a release outside both the list and the box closes the detail
			if ( m_releaseX != -1 && !cGameUI.isTouchReleaseInRect( listX, listY, 237, 261, true )
					&& !cGameUI.isTouchReleaseInRect( boxX, boxY, 192, boxHeight, true ) )
			{
				cGameNotice.detailOpen = false;
			}
		}
		else
		{
			for ( int i = 0; i < 5; i++ )
			{
				// Only levels above the current multiplier can be requested, sent as level numbers
				// 1 to 5.
				if ( touchReleasePosInArea( slotRects[ i ] ) && i + 1 > richState.multiplier )
				{
					cGame.sendMessage( ( short ) 2304, writeByte( ( byte ) ( i + 1 ) ) );
					cGame.resetInput();
				}
			}
		}
	}
	
	public static void sendSelectedItem( int wingid)
	{
		// The row read is selectedSub + 1, and its first int is sent ahead of the wing id.
		MWLibVector mWLibVector = ( MWLibVector ) buttonTable.elementAt( cGameSocial.selectedSub + 1 );
		// Each Mem_Set call returns the next write offset, so the final offset is the message
		// length.
		int i = cGame.Mem_SetInt( MWLibConnect.temp_byte, 0, mWLibVector.getInt( 0 ) );
		i = cGame.Mem_SetShort( MWLibConnect.temp_byte, i, ( short )  wingid );
		cGame.sendMessage( ( short ) 811, i );
	}

	public static int packSelectedId()
	{
		// The return value is the byte count written, which is 2.
		return  cGame.Mem_SetShort( MWLibConnect.temp_byte, 0, selectedId );
	}

  public static int socialScroll;

  public static short noticeCode;

  public static String bodyText;

  // Packs the selected entry id and the requested count, then sends message 813.
  public static void sendRewardRequest(int count)
  {
    // The flag is set before sending, so the pending state already holds when the reply is
    // handled.
    awaitingReply = true;
    headerCount = count;
    // Row 0 of buttonTable is skipped, so the entry for selectedSub is at selectedSub + 1.
    MWLibVector entry = (MWLibVector)buttonTable.elementAt(cGameSocial.selectedSub + 1);
    // Each Mem_Set call returns the offset after what it wrote. The final offset is the payload
    // length passed to sendMessage.
    int offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, entry.getInt(0));
    // The count is cast to short, so values above 32767 wrap.
    cGame.sendMessage((short)813, cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, (short)count));
  }

  public static int encodeFirstRewardInt() {
    return cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, cGameSocial.cellRects[0][2]);
  }

  public static int encodeRewardRecord() {
    // The second value written is a constant 0. The return is the offset after both ints.
    int offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, cGameSocial.cellRects[0][2]);
    return cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, 0);
  }

  public static void showItemDetail(int index)
  {
    // A new Vector replaces the old one, so a reference held elsewhere keeps the previous text.
    descLines = new Vector<>();
    MWLibVector item = (MWLibVector)itemList.elementAt(index);
    String str = "";
    // Fields 2 and 3 are shown only when nonzero.
    if (item.getInt(2) != 0)
    {
      str = str + "[\\I]" + String.valueOf('\004') + String.valueOf('\002') + "[I]" + cGameGoods.colorText(new StringBuilder().append(" + ").append(item.getInt(2)).toString(), -12544) + "\n";
    }
    if (item.getInt(3) != 0)
    {
      str = str + "[\\I]" + String.valueOf('\004') + String.valueOf('\001') + "[I]" + cGameGoods.colorText(new StringBuilder().append(" + ").append(item.getInt(3)).toString(), -12544) + "\n";
    }
    // From index 4 on, each element is a goods record: name at 0, color index at 1, icon at 2,
    // quantity at 3.
    for (int i = 4; i < item.size(); i++) {
      MWLibVector goods = (MWLibVector)item.elementAt(i);
      str = str + "[\\I]" + String.valueOf('\000') + String.valueOf((char)goods.getShort(2)) + "[I]" + cGameGoods.colorText(goods.getUTF(0), cGameGoods.colorTable[goods.getByte(1)]) + " x " + goods.getShort(3) + "\n";
    }
    cGame.strFmtReset(descLines, 0, 0);
    cGame.strFmtText(descLines, str, 200, 40);
    detailOpen = true;
  }

  public static void initPanel()
  {
    cGameUI.selectContainer(68, 0);
    // With no scroll offset, the first button's link is cleared.
    if (scrollOffset == 0) {
      ((cUIButton)cGameUI.getComponent(68, 0, 0)).imageType = -1;
    }
  }

  public static void updatePendingCount()
  {
    itemCount = emptyListE.size();
  }

  // Phase 0: init, 1: update, 2: paint, 3: close.
  public static void updateRewardPage(int phase)
  {
    if (phase == 0) {
      detailOpen = false;
      // -1 means no row is selected. The first press of key 2 moves to row 0.
      headerRows = -1;
      cGameUI.selectContainer(87, 0);
      selectFirstAvailable();
    }

    if (phase == 1)
    {
      cGame.updateSceneFrame();
      cGameAssistant.getInstance().update();
      if (detailOpen)
      {
        if (detailOpen)
        {
          // While the detail is open, the layout and list scrolling get no updates. A pointer
          // release only closes the detail.
          if (cGameUI.isTouchReleased()) {
            detailOpen = false;
          }
          return;
        }
      }
      else {
        cGameUI.paintUi(87);
        if (cGameUI.clicked)
        {
          switch (cGameUI.keyCode) {
          case 0:
            cGame.setPendingState(9);
            break;
          case 1:
            // The row is never moved below 0. Reaching 0 sets button 1 to state 1, and button 2 is
            // set back to 0.
            if (headerRows > 0)
              headerRows -= 1;
            if (headerRows == 0)
              ((cUIButton)cGameUI.getComponent(87, 0, 1)).state = 1;
            if (((cUIButton)cGameUI.getComponent(87, 0, 2)).state != 1)
              break;
            ((cUIButton)cGameUI.getComponent(87, 0, 2)).state = 0; break;
          case 2:
            // The row stops at itemList.size(). Button 2 is set to state 1 when the row reaches
            // size - 1.
            if (headerRows < itemList.size())
              headerRows += 1;
            if (((cUIButton)cGameUI.getComponent(87, 0, 1)).state == 1)
              ((cUIButton)cGameUI.getComponent(87, 0, 1)).state = 0;
            if (headerRows != itemList.size() - 1)
              break;
            ((cUIButton)cGameUI.getComponent(87, 0, 2)).state = 1; break;
          }

        }

        handleEntryTouch();

        updateScrollBars();
      }
    }

    if (phase == 2)
    {
      cGame.updateWithFlag(false, true);
      cGameUI.updateUiAt(87);

      paintEntries();

      // Sliders are drawn only past 9 lines. Content height is lines * 26, so 12 lines give 312.
      if (strFmtGetLines(leftLines) > 9) {
        cGameUI.paintSlider(cGame.panelX + 441, cGame.panelY + 258, 210, leftScroll, strFmtGetLines(leftLines) * 26);
      }

      if (strFmtGetLines(rightEntries) > 9)
      {
        cGameUI.paintSlider(cGame.panelX + 776, cGame.panelY + 258, 204, rightScroll, strFmtGetLines(rightEntries) * 26);
      }

      // Each pane is clipped before it is drawn. The clip is reset before the popup, so the popup
      // is not cut off.
      SetClip(cGame.panelX + 464, cGame.panelY + 258, 312, 204);

      strFmtDraw(g, rightEntries, cGame.panelX + 464, rightScroll + 258 + cGame.panelY);

      SetClip(cGame.panelX + 14, cGame.panelY + 258, 427, 210);

      strFmtDraw(g, leftLines, cGame.panelX + 14, leftScroll + 258 + cGame.panelY);
      cGame.resetClip();
      if (detailOpen)
      {
        // For 3 lines: (3 + 1) * 30 + 20 = 140 px. The * 480 / 480 leaves the value unchanged.
        int height = (strFmtGetLines(descLines) + 1) * 30 * 480 / 480 + 20;

        int x = cGame.panelX + 304;
        int y = cGame.panelY + 178;

        cGameGoods.paintPanel(x - 30, y - 10, 192 + 60, height);
        strFmtDraw(descLines, x, y);
      }
      cGameAssistant.getInstance().paint();
    }
    if (phase == 3)
    {
      detailOpen = false;
    }
  }

  // Phase 0: init, 1: update, 2: paint, 3: close.
  public static void updateEntryPage(int phase)
  {
    if (phase == 0)
    {
      scrollX = 0;
      pageIndex = 0;
      // -1 marks no selected card. cardCount and cardScroll both start at -1, so no link highlight
      // is drawn until both are set.
      cardIndex = -1;

      hoverColumn = 0;

      cardCount = -1;
      cardScroll = -1;
      cardOffset = 0;

      cGameUI.selectContainer(88, 0);
      ((cUIButton)cGameUI.getComponent(88, 0, 1)).state = 2;
    }
    if (phase == 1)
    {
      cGame.updateSceneFrame();
      // While the goods overlay is locked it takes all input. DisableNextRelase keeps the release
      // from also reaching this page.
      if (cGameGoods.isLocked)
      {
        cGameGoods.updateInput();
        cGame.DisableNextRelase();
      }
      else {
        cGameUI.paintUi(88);

        if (cGameUI.clicked)
        {
          switch (cGameUI.keyCode) {
          case 0:
            cGame.setPendingState(9);
            break;
          case 1:
            {
              // The last int of the card record is its status. 1 shows string 2129; anything else
              // opens the 2127 dialog. cardIndex must be 0 or more here.
              MWLibVector card = (MWLibVector)cardLines.elementAt(cardIndex);

              if (card.getInt(card.size() - 1) == 1)
              {
                cGameUI.showStringAt(191, 2129);
              }
              else
              {
                cGameUI.initDialog(191, 2, 2127);
              }
              break;
            }
          }

        }

        handleLinkTouch();

        handleSwipeScroll();
      }
    }

    if (phase == 2)
    {
      cGame.updateWithFlag(false, false);
      cGameUI.updateUiAt(88);

      cGameUtils.drawOutlinedString(g, cGameUtils.getString(2133), -13312, -16777216, cGame.panelX + 359, cGame.panelY + 18, 20);

      SetClip(cGame.panelX + 6, cGame.panelY + 37, 785, 390);
      for (int i = 0; i < cardTexts.size(); i++) {
        if (cardIndex == i)
        {
          // Cards are 258 px apart and shifted by scrollX. Card 2 starts at panelX + 530 +
          // scrollX.
          cGame.sprites[3].PaintFrame(g, 604, cGame.panelX + 14 + i * 258 + scrollX, cGame.panelY + 58, 0);
        }
        else
        {
          cGame.sprites[3].PaintFrame(g, 603, cGame.panelX + 14 + i * 258 + scrollX, cGame.panelY + 58, 0);
        }

        int[][] linkRects = strFmtGetLinkXY((Vector)cardTexts.elementAt(i), i * 258 + 6 + cGame.panelX + scrollX, cGame.panelY + 98, 8);

        if ((linkRects != null) && (i == cardCount)) {
          cGame.fillColorRect(linkRects[cardScroll][0] + 26, linkRects[cardScroll][1] + 5, linkRects[cardScroll][2], linkRects[cardScroll][3] - 14, -16776961);
        }

        strFmtDraw(g, (Vector)cardTexts.elementAt(i), i * 258 + 31 + cGame.panelX + scrollX, cGame.panelY + 98);

        // emptyListF is reused as scratch for each card's status line.
        cGame.strFmtReset(emptyListF, 0, 0);
        // A status of 0 gives string 2131 in red; any other value gives 2132 in green.
        strFmtText(emptyListF, ((MWLibVector)cardLines.elementAt(i)).getUTF(1) + (((MWLibVector)cardLines.elementAt(i)).getInt(((MWLibVector)cardLines.elementAt(i)).size() - 1) == 0 ? cGameGoods.wrapTagged(new StringBuilder().append("(").append(cGameUtils.getString(2131)).append(")").toString(), -65536, -16777216) : cGameGoods.wrapTagged(new StringBuilder().append("(").append(cGameUtils.getString(2132)).append(")").toString(), -16711936, -16777216)), 200, 26, 3, true);

        strFmtDraw(g, emptyListF, i * 258 + 144 + cGame.panelX + scrollX, cGame.panelY + 78);
      }

      cGame.resetClip();
      drawPageDots(cGame.panelX + 318, cGame.panelY + 420, pageCount, pageIndex);

      cGameGoods.updateGoodsAnim();
    }
    if (phase == 3)
    {
      scrollX = 0;
      cardIndex = -1;

      hoverColumn = 0;

      cardCount = -1;
      cardScroll = -1;
      cardOffset = 0;

      // After close, phase 2 cannot run until cardTexts and cardLines are filled again.
      cardTexts = null;
      cardLines = null;
    }
  }

  public static void buildSocialLists()
  {
    // One list for the header, then one per row of each section: cursorX progress rows, cursorSpan
    // item rows, cursorY reward rows, in that order.
    cGameSocial.chatLists = new Vector[cGameSocial.cursorX + 1 + cGameSocial.cursorY + cGameSocial.cursorSpan];
    for (int k = 0; k < cGameSocial.chatLists.length; k++) {
      cGameSocial.chatLists[k] = new Vector<>();
    }
    if (cGameSocial.extraSlots == cGameSocial.cursorY + cGameSocial.cursorSpan)
    {
      // No clickable rows are expected, so any code that writes hitRects must not run in this
      // case.
      hitRects = null;
    }
    else {
      // One 4-int rectangle per clickable row. For example, cursorY 3, cursorSpan 2 and extraSlots
      // 1 give 4 rectangles.
      int[] dimensions = { cGameSocial.cursorY + cGameSocial.cursorSpan - cGameSocial.extraSlots, 4 };

      hitRects = ((int[][])Array.newInstance(Integer.TYPE, dimensions));
    }
    cGameSocial.cellRects = cGameSocial.taskData;

    String str = cGameGoods.wrapTagged(cGameUtils.getString(1759), -23227, -16777216) + "\n" + cGameGoods.colorText(new StringBuilder().append(ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[0][12])).append("\n").toString(), -5233);

    strFmtReset(cGameSocial.chatLists[0], 0, 0);
    strFmtText(cGameSocial.chatLists[0], str, 220, 26);

    // Each later list is reset at the running lineY, so the sections stack below the header.
    int lineY = s_strFmtCurrentY + 0;

    int found = 0;
    for (int k = 0; k < cGameSocial.cursorX; k++) {
      if (k == 0)
      {
        str = cGameGoods.wrapTagged(cGameUtils.getString(144), -23227, -16777216) + "\n";
      }

      str = str + cGameGoods.colorText(new StringBuilder().append(ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[1][(k * 4 + 1)])).append(" ").append(cGameSocial.cellRects[1][(k * 4 + 2)]).append("/").append(cGameSocial.cellRects[1][(k * 4 + 3)]).append("\n").toString(), -5233);

      // Row-1 records are 4 ints wide. This records the id of the first one whose field 2 differs
      // from field 3.
      if ((found == 0) && (cGameSocial.cellRects[1][(k * 4 + 2)] != cGameSocial.cellRects[1][(k * 4 + 3)])) {
        firstUnfinishedId = cGameSocial.cellRects[1][(k * 4 + 0)];
        found = 1;
      }

      strFmtReset(cGameSocial.chatLists[(k + 1)], 0, lineY);
      strFmtText(cGameSocial.chatLists[(k + 1)], str, 220, 26);
      lineY += s_strFmtCurrentY;
    }

    if (found == 0) {
      // 1000 means every record matched, or that cursorX was 0.
      firstUnfinishedId = 1000;
    }

    cGameSocial.firstItemIndex = -1;

    int rectCount = 0;
    for (int k = 0; k < cGameSocial.cursorSpan; k++) {
      if (k == 0)
      {
        str = cGameGoods.wrapTagged(new StringBuilder().append(cGameUtils.getString(147)).append("\n").toString(), -23227, -10092391);
      }

      String nameText = str + ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[3][(k * 5 + 1)]);

      int color = cGameGoods.colorTable[cGameSocial.cellRects[3][(k * 5 + 4)]];

      if (cGameSocial.firstItemIndex == -1) {
        cGameSocial.firstItemIndex = k;
      }

      String lineText = cGameGoods.colorText(nameText, color) + cGameGoods.colorText("", -10092391);

      if ((cGameSocial.cellRects[3][(k * 5 + 3)] & 0xFF) >= 0)
      {
        if (cGameSocial.cellRects[3][(k * 5 + 0)] > 0)
        {
          String tail = lineText + " x ";
          lineText = "[\\I]" + String.valueOf((char)0) + String.valueOf((char)(cGameSocial.cellRects[3][(k * 5 + 3)] & 0xFF)) + "[I]" + tail;

          hitRects[rectCount] = new int[] { 100, lineY + 200, 50, 30 };
          rectCount++;
        }
        else
        {
          int iconSet = ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[3][(k * 5 + 1)]).length() > 0 ? 4 : 0;

          String tail = lineText + " ";

          if ((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) == 2) {
            lineText = cGameGoods.formatStatValue(5, cGameSocial.cellRects[2][(k * 5 + 2)]);
          }
          else if ((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) == 6) {
            lineText = cGameUtils.getString(2264) + ": +" + cGameSocial.cellRects[2][(k * 5 + 2)];
          }
          else if ((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) == 7) {
            lineText = cGameUtils.getString(2265) + ": +" + cGameSocial.cellRects[2][(k * 5 + 2)];
          }
          else
          {
            lineText = "[\\I]" + String.valueOf((char)iconSet) + String.valueOf((char)(cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF)) + "[I]" + tail + cGameSocial.cellRects[2][(k * 5 + 2)];
          }

        }

        strFmtReset(cGameSocial.chatLists[(k + 1 + cGameSocial.cursorX)], 0, lineY);
      }

      str = lineText + String.valueOf(cGameSocial.cellRects[3][(k * 5 + 2)]) + "\n";

      strFmtText(cGameSocial.chatLists[(k + 1 + cGameSocial.cursorX)], str, 220, 26);
      lineY += s_strFmtCurrentY;
    }

    if (cGameSocial.firstItemIndex == -1) {
      cGameSocial.firstItemIndex = 0;
    }
    String firstLine = "";
    for (int k = 0; k < cGameSocial.cursorY; k++) {
      String nameText;
      if (k == 0)
      {
        nameText = cGameGoods.wrapTagged(cGameUtils.getString(151), -23227, -16777216) + "\n";

        firstLine = cGameGoods.colorText(ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[2][(k * 5 + 1)]), cGameGoods.colorTable[cGameSocial.cellRects[2][(k * 5 + 4)]]) + cGameGoods.colorText("", -12544);
      }
      else
      {
        nameText = cGameGoods.colorText(ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[2][(k * 5 + 1)]), cGameGoods.colorTable[cGameSocial.cellRects[2][(k * 5 + 4)]]) + cGameGoods.colorText("", -12544);
      }

      String lineText;
      if (cGameSocial.cellRects[2][(k * 5 + 0)] != 0)
      {
        if (k == 0)
        {
          String tail = firstLine + " x ";
          firstLine = "[\\I]" + String.valueOf((char)0) + String.valueOf((char)(cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF)) + "[I]" + tail;
          lineText = nameText + firstLine;
        }
        else {
          String tail = nameText + " x ";
          lineText = "[\\I]" + String.valueOf((char)0) + String.valueOf((char)(cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF)) + "[I]" + tail;
        }

        // The rectangle sits 25 px lower on the first row, because the heading line comes before
        // it.
        hitRects[rectCount] = new int[] { cGame.panelX + 518, cGame.panelY + lineY + 150 + (k == 0 ? 25 : 0), 262, 22 };
        rectCount++;

      }
      else if (k == 0)
      {
        String tail = firstLine + " + ";
        // Rows without a count draw from icon set 4 with field 3 minus 1 as the icon. A field 3 of
        // 5 gives icon 4.
        firstLine = "[\\I]" + String.valueOf((char)4) + String.valueOf((char)((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) - 1)) + "[I]" + tail;
        lineText = nameText + firstLine;
      }
      else if ((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) == 6) {
        lineText = cGameUtils.getString(2264) + " + ";
      } else if ((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) == 7) {
        lineText = cGameUtils.getString(2265) + " + ";
      } else {
        String tail = nameText + " + ";
        lineText = "[\\I]" + String.valueOf((char)4) + String.valueOf((char)((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) - 1)) + "[I]" + tail;
      }

      strFmtReset(cGameSocial.chatLists[(k + 1 + cGameSocial.cursorX + cGameSocial.cursorSpan)], 0, lineY);

      String fullText = lineText + String.valueOf(cGameSocial.cellRects[2][(k * 5 + 2)]) + "\n";

      strFmtText(cGameSocial.chatLists[(k + 1 + cGameSocial.cursorX + cGameSocial.cursorSpan)], fullText, 220, 26);
      lineY += s_strFmtCurrentY;
    }

    // selectedTab ends up holding the total line count over all lists.
    cGameSocial.selectedTab = 0;
    for (int k = 0; k < cGameSocial.chatLists.length; k++) {
      cGameSocial.selectedTab += strFmtGetLines(cGameSocial.chatLists[k]);
    }

    socialScroll = 0;
  }

  // Packs the active entry, the selected card and the chosen value, then sends message 2325.
  public static void sendEntrySelection(int value)
  {
    // Payload is the entry id as a short, the card id as a byte, then the value as a short.
    // activeIndex and cardIndex must both be valid indexes.
    int offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)emptyListA.elementAt(activeIndex)).getShort(0));
    offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, ((MWLibVector)cardLines.elementAt(cardIndex)).getByte(0));
    offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, (short)value);
    // cardOffset keeps the value last sent.
    cardOffset = value;
    cGame.sendMessage((short)2325, offset);
  }

   public static Vector collectItems;

   public static boolean collectFlag;

   public static int[] slotBounds;

   public static byte pageType;

   public static boolean headerShown;

   public static Vector rowList;

   public static Vector linkList;

   public static boolean detailShown;

   public static MWLibSprite panelSprite;

   public static int refreshCount;

   public static int tabState;

   public static Vector collectRows;

   public static int collectScroll;

   public static MWLibPlayer markerPlayer;

   public static MWLibPlayer rolePlayer;

   // 各关卡标记点坐标 (x, y) x 7
   public static int[] stagePoints = new int[]{ 58, 231, 155, 174, 272, 183, 378, 187, 445, 268, 584, 226, 592 - 20, 110 };

   /**
    * State 0 sets up the players and button rectangle, 1 handles input, 2 paints and 3 releases
    * the popup data and hit rectangles.
    */
   public static void handleMainState(int state) {
      if(state == 0) {
         detailOpen = false;

         buttonRect = new int[]{ cGame.panelX, cGame.panelY, 50, 50 };

         markerPlayer = new MWLibPlayer(cGame.sprites[3], 0, 0);
         markerPlayer.SetAnim(49, -1);
         rolePlayer = new MWLibPlayer(cGame.sprites[2], 0, 0);
         rolePlayer.SetAnim(33, -1);

         // The test boardType 6 with gridReady, or boardType 7 without it, is repeated in the
         // update and paint branches and must stay identical in all of them.
         if(!friendReady && (boardType == 6 && gridReady || boardType == 7 && !gridReady))
            cGameAssistant.getInstance().init(cGame.panelX + 663, cGame.panelY + 113, (byte)3, cGameUtils.getString(2316), 79, (byte)7);
      }
      if(state == 1) {
         cGame.updateSceneFrame();
         cGameAssistant.getInstance().update();

         // ---- 详情框展开时的独立交互 ----
         if(detailOpen){
            // 点击详情框内不关闭，其它位置关闭
            if(cGameUI.isTouchReleaseInRect(cGame.panelX + 304, cGame.panelY + 178, 192, (strFmtGetLines(friendList) + 1) * 30 * 480/480 + 20, true)){
               // A release inside the popup keeps it open. The box height is (lines + 1) * 30 +
               // 20, so 3 lines gives 140.
               ResetKey();
               return;
            }
            if(cGameUI.isTouchPressed()){
               detailOpen = false;
            }
            // While the popup is open it takes all input, and any press outside it closes it.
            return;
         }

         // ---- 物品详情覆盖层
         if(cGameGoods.isFrozen) {
            cGameGoods.updateInput();
            // The goods overlay owns input; resetting it keeps the same touch from reaching the
            // panel underneath.
            cGame.resetInput();
            return;
         }

         // ---- 点击画像按钮退出
         if(touchReleasePosInArea(buttonRect)){
            cGame.setPendingState(9);
            return;
         }

         // This hit test is enabled only while gridReady is false.
         if(cGameUI.isTouchReleaseInRect(cGame.panelX + 25, cGame.panelY + 418, 87, 32, !gridReady))
            cGame.sendMessage((short)2329, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, (short)0));

         // ---- 点击功能按钮
         else if(cGameUI.isTouchReleaseInRect(cGame.panelX + 510, cGame.panelY + 415, 116, 41, true)) {
            if(!friendReady && (boardType == 6 && gridReady || boardType == 7 && !gridReady)){
               sendRefreshCommand();
               return;
            }
            if(!gridReady){
               // Only the first row whose short 2 is below short 3 is acted on per tap. ResetKey
               // and DisableNextRelase stop the same release from triggering again.
               for(int i = 0; i < boardSourceRows.size(); ++i) {
                  MWLibVector tuple = (MWLibVector)boardSourceRows.elementAt(i);
                  if(tuple.getShort(2) < tuple.getShort(3)) {
                     if(tuple.getByte(0) == 19 || tuple.getByte(0) == 20){
                        sendStringMessage(tuple.getShort(4), tuple.getUTF(5));
                     } else if(tuple.getShort(4) == 0) {
                        handleNoticeAction(tuple.getByte(0), currentLevel, (byte)-1, true);
                     } else{
                        cGameUI.showMessageDialog2(13, 1, cGameUtils.getString(2152));
                     }
                     ResetKey();
                     cGame.DisableNextRelase();
                     return;
                  }
               }
            }
         }

         // Slot handling runs only when no branch above has returned.
         handleSlotSelectTouch();
         handleSlotTouch();
      }
      if(state == 2) {
         cGame.updateWithFlag(false, false);

         // 底板
         cGame.sprites[3].PaintFrame(g, 584, cGame.panelX, cGame.panelY, 0);

         cGame.sprites[3].PaintAFrame(g, 2, 0, cGame.panelX, cGame.panelY, 0);
         cGameUtils.drawOutlinedString(g, cGameUtils.getString(2148), -15013889, -16777216, cGame.panelX + 337, cGame.panelY + 25, 3);
         cGameUtils.drawOutlinedString(g, cGameUtils.getString(2149), -13312, -16777216, cGame.panelX + 712, cGame.panelY + 35, 3);
         cGame.sprites[3].PaintFrame(g, 600, cGame.panelX + 670, cGame.panelY + 70, 0);

         markerPlayer.Update(s_game_frameDT);
         rolePlayer.Update(s_game_frameDT);

         // boardType 1 to 6 selects frame 584 + boardType, so boardType 3 draws 587. boardType 7
         // draws 590, the same frame as 6, and any other value draws no overlay.
         if(boardType > 0 && boardType < 7) {
            cGame.sprites[3].PaintFrame(g, boardType + 585 - 1, cGame.panelX, cGame.panelY, 0);
         } else if(boardType == 7) {
            cGame.sprites[3].PaintFrame(g, 590, cGame.panelX, cGame.panelY, 0);
         }

         // 关卡标记与角色
         for(int i = 0; i < 8; ++i) {
            // stagePoints holds seven x,y pairs, so slot 7 has no pair of its own and reuses pair
            // 6 (indices 12 and 13, which is 572, 110). Multiplying by 800/800 and 480/480 leaves
            // each coordinate unchanged.
            if(i == 7) {
               if(boardType == 6 && gridReady || boardType == 7 && !gridReady) {
                  markerPlayer.SetPos(cGame.panelX + stagePoints[12] *800/800, cGame.panelY + stagePoints[13] *480/480);
                  markerPlayer.Render();
                  rolePlayer.SetPos(cGame.panelX + 663 + 7, cGame.panelY + 70);
                  rolePlayer.Render();
               }
            } else {
               // 已通过的关卡
               if(i < boardType || gridReady && i == boardType)
                  cGame.sprites[3].PaintFrame(g, 599, cGame.panelX + stagePoints[i * 2] *800/800, cGame.panelY + stagePoints[i * 2 + 1] *480/480, 0);

               if(i == boardType) {
                  if(boardType == 6 && gridReady || boardType == 7 && !gridReady) {
                     markerPlayer.SetPos(cGame.panelX + stagePoints[i * 2] *800/800, cGame.panelY + stagePoints[i * 2 + 1] *480/480);
                     markerPlayer.Render();
                     rolePlayer.SetPos(cGame.panelX + 34, cGame.panelY + 70);
                     rolePlayer.Render();
                  } else {
                     // The role is drawn 34 pixels left of and 47 above the stage point, before
                     // the marker, so the marker renders on top of it.
                     rolePlayer.SetPos(cGame.panelX + (stagePoints[i * 2] *800/800 - 34), cGame.panelY + stagePoints[i * 2 + 1] *480/480 - 47);
                     rolePlayer.Render();
                     markerPlayer.SetPos(cGame.panelX + stagePoints[i * 2] *800/800, cGame.panelY + stagePoints[i * 2 + 1] *480/480);
                     markerPlayer.Render();
                  }
               }
            }
         }

         // 功能按钮
         if(!friendReady && (boardType == 6 && gridReady || boardType == 7 && !gridReady)) {
            // Same rectangle as the function-button test in the update branch. Frame 1 is shown
            // while that test reports a release, frame 0 otherwise, and frame 2 when the button is
            // disabled.
            if(cGameUI.isTouchReleaseInRect(cGame.panelX + 510, cGame.panelY + 415, 116, 41, true)) {
               cGame.sprites[4].PaintAFrame(g, 329, 1, cGame.panelX + 510, cGame.panelY + 415, 0);
            } else {
               cGame.sprites[4].PaintAFrame(g, 329, 0, cGame.panelX + 510, cGame.panelY + 415, 0);
            }
            cGameUtils.drawOutlinedString(g, cGameUtils.getString(2154), -13312, -16777216, cGame.panelX + 569, cGame.panelY + 439, 3);
         } else if(gridReady) {
            // 不可点击状态
            cGame.sprites[4].PaintAFrame(g, 329, 2, cGame.panelX + 510, cGame.panelY + 415, 0);
            cGameUtils.drawOutlinedString(g, cGameUtils.getString(2151), -13312, -16777216, cGame.panelX + 569, cGame.panelY + 439, 3);
         } else {
            if(cGameUI.isTouchReleaseInRect(cGame.panelX + 510, cGame.panelY + 415, 116, 41, true)) {
               cGame.sprites[4].PaintAFrame(g, 329, 1, cGame.panelX + 510, cGame.panelY + 415, 0);
            } else {
               cGame.sprites[4].PaintAFrame(g, 329, 0, cGame.panelX + 510, cGame.panelY + 415, 0);
            }
            cGameUtils.drawOutlinedString(g, buttonText, -13312, -16777216, cGame.panelX + 569, cGame.panelY + 439, 3);
         }

         if(cGameUI.isTouchReleaseInRect(cGame.panelX + 25, cGame.panelY + 418, 87, 32, true)) {
            cGame.sprites[4].PaintAFrame(g, 287, 1, cGame.panelX + 25, cGame.panelY + 418, 0);
         } else {
            cGame.sprites[4].PaintAFrame(g, 287, 0, cGame.panelX + 25, cGame.panelY + 418, 0);
         }

         if(taskLines != null) {
            strFmtDraw(taskLines, cGame.panelX + 28, cGame.panelY + 316);
         }

         cGameUtils.drawOutlinedString(g, cGameUtils.getString(2312), -8444, -16777216, cGame.panelX + 310, cGame.panelY + 54, 3);
         if(bodyLines != null) {
            // The body starts below the board text at 26 pixels per line, so 4 board lines put it
            // at panelY + 420.
            strFmtDraw(bodyLines, cGame.panelX + 28, cGame.panelY + 316 + strFmtGetLines(taskLines) * 26);
         }

         // Drawn at fixed screen coordinates, not offset by panelX and panelY.
         cGameUtils.drawOutlinedString(g, cGameUtils.getString(2337), -12544, -16777216, 715, 199, 3);
         // 奖励列表
         MWLibVector tuple = (MWLibVector)detailList.elementAt(7);
         // In element 7 of detailList, indices 1 to 3 are int attribute values and index 4 onward
         // are nested item tuples. Drawing is clipped to a 123 by 232 box, and gridOffsetX is
         // added to y, so it scrolls the list vertically.
         int swX = cGame.panelX + 280 + 368;
         int swY = cGame.panelY + 188 + 25;
         int swWidth = 123;
         int swHeight = 232;
         SetClip(swX, swY, swWidth, swHeight);
         int sy = cGame.panelY + 188 + 25 + 3 + gridOffsetX;
         int sx = cGame.panelX + 280 + 368 + 5;
         int lineCount = 0;

         for(int i = 1; i < tuple.size(); ++i) {
            if(i <= 3) {
               // 属性值
               if(tuple.getInt(i) != 0) {
                  cGame.sprites[6].PaintAFrame(g, 4, i, sx, sy + lineCount * 26, 0);
                  Vector v = wrapText("  + " + tuple.getInt(i), 94);
                  for (int j = 0; j < v.size(); j++) {
                     if (j == 0) {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), -12544, -16777216, sx + 23, lineCount * 26 + sy, 20);
                     } else {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), -12544, -16777216, sx, sy + lineCount * 26, 20);
                     }
                     // For an item row, only the first wrapped line is drawn after the 23-pixel
                     // icon; later lines start at sx.
                     lineCount += v.size();
                  }
               }
            } else {
               // 道具名与数量
               MWLibVector tuple2 = (MWLibVector)tuple.elementAt(i);
               // From protocol version 5, item tuples carry one extra leading field, so every
               // index shifts by one: name 1, count 2, colour 3, icon 5, instead of 0, 1, 2 and 4.
               if(cConnect.protocolVersion >= 5) {
                  // The icon byte is masked with 255 so values above 127 give a frame index of 128
                  // to 255 rather than a negative one.
                  cGame.sprites[6].PaintAFrame(g, 0, tuple2.getByte(5) & 255, sx, sy + lineCount * 26, 0);
                  Vector v = wrapText(tuple2.getUTF(1) + "x" + (int)tuple2.getShort(2), 94);
                  for (int j = 0; j < v.size(); j++) {
                     if (j == 0) {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), cGameGoods.colorTable[tuple2.getByte(3)], -16777216, sx + 23, lineCount * 26 + sy + j * 26, 20);
                     } else {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), cGameGoods.colorTable[tuple2.getByte(3)], -16777216, sx, j * 26 + (lineCount * 26 + sy), 20);
                     }
                  }
                  // Records the hit rectangle of reward row i, 120 wide and 26 pixels per wrapped
                  // line, so gridCells needs at least tuple.size() entries.
                  gridCells[i] = new int[]{sx, lineCount * 26 + sy, 120, v.size() * 26};
                  lineCount = v.size() + lineCount;
               } else {
                  cGame.sprites[6].PaintAFrame(g, 0, tuple2.getByte(4) & 255, sx, sy + lineCount * 26, 0);
                  Vector v = wrapText(tuple2.getUTF(0) + "x" + (int)tuple2.getShort(1), 94);
                  for (int j = 0; j < v.size(); j++) {
                     if (j == 0) {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), cGameGoods.colorTable[tuple2.getByte(2)], -16777216, sx + 23, lineCount * 26 + sy + j * 26, 20);
                     } else {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), cGameGoods.colorTable[tuple2.getByte(2)], -16777216, sx, j * 26 + (lineCount * 26 + sy), 20);
                     }
                  }
                  gridCells[i] = new int[]{sx, lineCount * 26 + sy, 120, v.size() * 26};
                  lineCount = v.size() + lineCount;
               }
            }
         }
         // gridHeight is counted in 26-pixel lines; the slider gets gridHeight * 26 as content
         // height. For example, 12 lines gives 312 pixels against a 232-pixel view.
         gridHeight = lineCount;
         // The clip must be reset here, before the slider, the detail popup and the overlays are
         // painted outside the list box.
         cGame.resetClip();
         // 超过 9 行时显示滚动条
         if(gridHeight > 9) {
            cGameUI.paintSlider(cGame.panelX + 771, cGame.panelY + 213, 232, gridOffsetX, gridHeight * 26);
         }

         // ---- 详情弹出框 ----
         if(detailOpen) {
            int detailHeight = strFmtGetLines(friendList) * 36;
            int dx = cGame.panelX + 304;
            int dy = cGame.panelY + 178;
            // The panel extends 30 pixels past the text on each side and starts 10 pixels above
            // it.
            cGameGoods.paintPanel(dx - 30, dy - 10, 192 + 60, detailHeight);
            strFmtDraw(friendList, dx, dy);
         }

         cGameGoods.paintPanel2();
         cGameAssistant.getInstance().paint();
      }
      if(state == 3) {
         // The paint branch writes into gridCells, so gridCells has to be allocated again before
         // the next paint.
         friendList = null;
         detailOpen = false;
         gridCells = null;
      }
   }

   // 列表拖动滚动
   public static void refreshList() {
      // Dragging applies only beyond 9 rows, since 9 rows of 26 pixels fill the 230-pixel view.
      // scrollBy is given the full content height, itemCount * 26.
      if(itemCount > 9) {
         int[] touch = cGameUI.getDragDelta(cGame.panelX + 467, cGame.panelY + 230, 305, 231, 0);
         if(touch != null)
            itemSlot = cGameUI.clampScroll(itemSlot, touch[1], itemCount * 26, 230);
      }
   }

   public static void handleGoodsState(int state){
      if(state == 0) {
         resetScrollOffsets();
         resetScrollState();
         cGameUI.selectContainer(107, 0);
         hotPointIndex = 2;
         ((cUIButton)cGameUI.getComponent(67, 0, 5)).state = 2;
         ((cUIButton)cGameUI.getComponent(67, 0, 6)).state = 2;
         updateTabButtons();
      }
      else if(state == 1) {
         cGame.updateSceneFrame();
         if(cGameGoods.isFrozen){
            cGameGoods.updateInput();
            cGame.resetInput();
         } else {
            handleTabSwitch();
            handleLinkListTouch();
            handleRowTouch();
         }
      }
      else if(state == 2) {
         cGame.updateWithFlag(false, false);
         paintHeader();
         paintRowList();
         paintLinkList();
         cGameGoods.paintPanel2();
         cGameGuide.paintGuide();
      }
      else if(state == 3) {
         resetScrollOffsets();
         bossList = null;
         choiceList = null;
         chatList = null;
      }
   }

   // 物品格子触击
   public static void checkGridTouch() {
      for(int i = 0; i < gridButtons.size(); i++) {
         int[] a = ((cGrille)gridButtons.elementAt(i)).toArray();

         // 中心坐标转为左上角
         a[0] = ((cGrille)gridButtons.elementAt(i)).left - ((cGrille)gridButtons.elementAt(i)).right / 2;
         a[1] = ((cGrille)gridButtons.elementAt(i)).top - ((cGrille)gridButtons.elementAt(i)).bottom / 2;

         if(touchReleasePosInArea(a)) {
            selectedIndex = i;
            // The form position is set only the first time; later taps keep the existing one.
            if(cGameGoods.panelRect == null)
               cGameGoods.panelRect = new int[]{ cGame.panelX + 454, cGame.panelY + 90 };
            cGame.sendMessage((short)511, cGameGoods.setTempInt(((cGrille)gridButtons.elementAt(i)).spacingY));
            cGameGoods.requestCompare(true);
         }
      }
   }

   public static void handleTabState(int state) {
      if(state == 0) {
         cGameUI.selectContainer(107, 0);
         hotPointIndex = 3;
         sendRefreshRequest();
         sendRefreshCommand();
         updateTabButtons();
         hotPointX = -1;
         buttonState = 0;
         hotPointScrollY = 0;
      }
      else if(state == 1) {
         cGame.updateSceneFrame();
         handleTabSwitch();

         // Below protocol version 9 this tab shows the hot points: their touch and detail scroll,
         // which the paint branch then draws.
         if(cConnect.protocolVersion < 9) {
            handleHotPointTouch();
            updateDetailScroll();
         }
      }
      else if(state == 2) {
         cGame.updateWithFlag(false, false);
         cGameUI.paintLayers();
         if(cConnect.protocolVersion < 9) {
            paintHotPoints();
         }
         cGameGuide.paintGuide();
      }
      else if(state == 3) {
         hotPointX = -1;
         buttonState = 0;
         hotPointScrollY = 0;
      }
   }

   public static void handleCollectState(int state) {
      if(state == 0) {
         cGameUI.selectContainer(107, 0);
         hotPointIndex = 3;
         sendRefreshRequest();
         sendRefreshCommand();
         updateTabButtons();
         clearPanelData();
      }
      else if(state == 1) {
         resetScrollState();
         handleTabSwitch();
         cGame.updateSceneFrame();
      }
      else if(state == 2) {
         cGame.updateWithFlag(false, false);
         cGameUI.paintLayers();
         drawAllPanels();
      }
      else if(state == 3) {
         clearPanelData();
      }
   }

   // 购买物品（发送 2306）
   public static void handleBuyInput() {
      cGameUI.paintUi(69);
      if(cGameUI.clicked)
         switch(cGameUI.keyCode) {
         default:
            break;
         case 10: // 购买 1 个
            buyCount = 1;
            // If buyCount exceeds itemPrice the request is sent without a local pending entry.
            // Otherwise the entry is added first and the list jumps to its end.
            if(buyCount > itemPrice)
               cGame.sendMessage((short)2306, writePurchaseData());
            else {
               selectedIndex = -1;
               isBuying = true;
               emptyListE.addElement(cGameUtils.getString(1891) + ":-61681");
               updatePendingCount();
               if(itemCount > 9)
                  itemSlot = 230 - itemCount * 26;
               cGame.sendMessage((short)2306, writePurchaseData());
               cGameUtils.playSound(50);
            }
            break;
         case 11: // 购买 10 个
            buyCount = 10;
            if(buyCount > itemPrice)
               cGame.sendMessage((short)2306, writePurchaseData());
            else {
               selectedIndex = -1;
               isBuying = true;
               emptyListE.addElement(cGameUtils.getString(1891) + ":-61681");
               updatePendingCount();
               if(itemCount > 9)
                  itemSlot = 230 - itemCount * 26;
               cGame.sendMessage((short)2306, writePurchaseData());
               cGameUtils.playSound(50);
            }
            break;
         case 5: // 返回
            cGame.setPendingState(9);
            break;
         }
   }

   /**
    * Clears the buying flag and returns the end offset of a payload that holds only the item id.
    */
   public static int startPurchase() {
      isBuying = false;
      player.SetAnim(40, -1);
      return cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, selectedId);
   }

   // 写入购买数据：物品 id + 数量
   public static int writePurchaseData() {
      // The payload is the item id as a short at offset 0, then the count as one byte at the
      // returned offset. The final offset is returned as the payload length.
      int o = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, selectedId);
      return cGame.Mem_SetByte(MWLibConnect.temp_byte, o, (byte)buyCount);
   }

}
