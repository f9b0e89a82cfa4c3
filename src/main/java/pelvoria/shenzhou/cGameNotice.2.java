package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

public class cGameNotice extends MWLib implements IActor, IActorFlags, IActorType,
        IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus,
        IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    public static byte mode;
    public static int selectedIndex;
    public static int noticeCount;
    public static int clip2Y;
    public static MWLibPlayer ownPlayer;
    public static MWLibPlayer otherPlayer;
    public static int firstUnfinishedId;
    public static int buyCount;
    public static MWLibPlayer player;
    public static MWLibPlayer companionPlayer;
    public static short selectedId;
    public static MWLibVector buttonTable;
    public static int headerRows;
    public static Vector itemList;
    public static Vector rightEntries;
    public static Vector leftLines;
    public static int leftScroll;
    public static int rightScroll;
    public static Vector cardLines;
    public static int cardIndex;
    public static boolean itemActive;
    public static String buttonText;
    public static int currentScreen;
    public static int drawOffset;
    public static int buttonState;
    public static Vector detailItems;
    public static boolean menuVisible;
    public static boolean visible;
    public static MWLibPlayer effectPlayer;
    public static int[][] entryRects;
    public static int[] clipRect2;
    public static int actionType;
    public static int actionBarY;
    public static int pageIndex;
    public static int scrollY;
    public static int actionBottomY;
    public static MWLibSprite bannerSprite;
    public static Hashtable lookupTable;
    /**
     * -1 means no notice entry is preselected.
     */
    public static int activeIndex = -1;
    public static boolean enabled = true;
    public static Vector emptyListA = new Vector<>();
    /**
     * Heading string ids for detail keys 0 to 8, indexed by key.
     */
    public static final int[] iconIds = {1363, 959, 260, 1750, 1745, 1364, 1749, 107, 2118};
    public static Vector pendingList = new Vector<>();
    public static int[] textColors = {-15532288, -16711684, -65338, -8404, -24064};

    public static void handleTabTouch() {
        int rx = 264 + cGame.panelX;
        for (int j = 1; j < buttonTable.size(); j++) {
            MWLibVector npcCfg = (MWLibVector) buttonTable.elementAt(j);
            // Hit x matches paintTabs, where tab j sits 264 + (j - 1) * 5 from panelX, so a
            // release there selects tab j - 1. Element 0 of buttonTable is not a tab.
            if (isTouchReleaseInRect((j - 1) * 5 + 264 + cGame.panelX, cGame.panelY + 20,
                    cGame.sprites[4].GetFrameWidth(cGame.sprites[4].GetAnimFrame(npcCfg.getShort(1), 0)),
                    cGame.sprites[4].GetFrameHeight(cGame.sprites[4].GetAnimFrame(npcCfg.getShort(1), 0)), true)) {
                cGameSocial.selectedTab = j - 1;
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
        for (j = 1; j < buttonTable.size(); j++) {
            MWLibVector tabCfg = (MWLibVector) buttonTable.elementAt(j);
            if (cGameSocial.selectedTab + 1 == j) {
                cGame.sprites[4].PaintAFrame(g, tabCfg.getShort(1), 1, (j - 1) * 5 + 264 + cGame.panelX, cGame.panelY + 20, 0);
            } else {
                cGame.sprites[4].PaintAFrame(g, tabCfg.getShort(1), 0, (j - 1) * 5 + 264 + cGame.panelX, cGame.panelY + 20, 0);
            }
        }
    }

    public static void requestTabContent() {
        // Tab index plus one skips element 0 of buttonTable. Int 0 of the tab entry is the whole
        // payload of message 814.
        cGame.sendMessage((short) 814, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, ((MWLibVector) buttonTable.elementAt(cGameSocial.selectedTab + 1)).getInt(0)));
    }

    public static void requestTabAction() {
        MWLibVector tabCfg = (MWLibVector) buttonTable.elementAt(cGameSocial.selectedTab + 1);
        cGame.sendMessage((short) 2321, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, tabCfg.getInt(0)));
    }

    public static void updateScrollBars() {
        int[] rect;
        // A scroll bar appears only past 9 lines of 26 px. E.g. 12 lines give 312 px of content
        // against a 210 px view.
        if (strFmtGetLines(leftLines) > 9) {
            rect = cGameUI.touchScrollBar(cGame.panelX + 14, cGame.panelY + 258, 427, 210, 0);
            if (rect != null) {
                leftScroll = cGameUI.scrollOffset(leftScroll, rect[1], strFmtGetLines(leftLines) * 26, 210);
            }
        }
        if (strFmtGetLines(rightEntries) > 9) {
            rect = cGameUI.touchScrollBar(cGame.panelX + 464, cGame.panelY + 258, 312, 204, 1);
            if (rect != null) {
                rightScroll = cGameUI.scrollOffset(rightScroll, rect[1], strFmtGetLines(rightEntries) * 26, 204);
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
            buildNoticeText(hasClaimable);
        } else {
            // With nothing to select, the view starts at column 0 and a tip is shown instead of
            // notice text.
            headerRows = 0;
            String tip = cGameUtils.getString(2123);
            cGameUI.showTip(tip);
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
                        if (cGameUtils.isTouchReleaseInRect((j - cGameNotice.headerRows) * 112 + 70 + cGame.panelX, cGame.panelY + 190, 50, 50, true)) {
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
                if (cGameUtils.isTouchReleaseInRect((j - cGameNotice.headerRows) * 112 + 80 + cGame.panelX, cGame.panelY + 106, rect[2], rect[3], true)) {
                    showItemDetail(j);
                }
                rect = cGame.sprites[4].GetFrameRect(296);
                if (cGameUtils.isTouchReleaseInRect((j - cGameNotice.headerRows) * 112 + 70 + cGame.panelX, cGame.panelY + 190, rect[2], rect[3], true)) {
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
                            // heading, for use outside this paint.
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
                                y = drawWrappedText(buildActionText(y + 32), x + 6, y + 32 + buttonState - 2, 20);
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
        for (int index = 0; index < cGameGoods.bag.count; index++) {
            MWLibItem item = cGameGoods.bag.getItem(index);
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
        for (int i = 0; i < cGameGoods.bag.count; i++) {
            MWLibItem item = cGameGoods.bag.getItem(i);
            if (item != null && item.m_data[0] == vec.getInt(0)) {
                tip += cGameGoods.colorText(vec.getUTF(1) + "(" + item.m_count + "/" + ((int) vec.getShort(2)) + ")", -6038, -16777216);
                count = true;
                break;
            }
        }
        if (!count) {
            tip += cGameGoods.colorText(vec.getUTF(1) + "(0/" + ((int) vec.getShort(2)) + ")", -65536, -16777216);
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
                nowWidth = 0;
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
                if (cGameGuide.checkStep(26)) {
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
                        cGame.hero.autoPathing = false;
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
                    cGameUI.showTip(cGameUtils.getString(1471));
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
                cGameUI.showMessage(cGameUtils.getString(72));
                break;
            case 29:
                cGame.s_connect.SendMessage((short) 750);
                cGameUI.closeDialog();
                break;
            case 30:
            case 31:
            case 32:
            case 33:
                if (cGameRole.petList != null && cGameRole.petList.size() != 0) {
                    cGame.setPendingState(86);
                    cGameUI.tabPanel.reset();
                    cGameUI.tabPanel.selectTab(4);
                    cGameRole.fromNotice = true;
                } else {
                    cGame.sendText(cGameUtils.getString(1471));
                }
                break;
            case 34:
            case 35:
            case 36:
                if (cGameRole.petList != null && cGameRole.petList.size() != 0) {
                    cGame.setPendingState(86);
                    cGameUI.tabPanel.reset();
                    cGameUI.tabPanel.selectTab(4);
                } else {
                    cGame.sendText(cGameUtils.getString(1471));
                }
                break;
            default:
                // Flag 3 enters the copy unless stateId is 1, and flag 4 enters it unless stateId
                // is 12. Any other flag falls through to auto pathing.
                if (flag == 3 && cGame.stateId != 1) {
                    cGameCopy.enterCopy(mapId);
                } else if (flag != 4 || cGame.stateId == 12) {
                    // A mapId of 0 paths nowhere, so waitTimer falls back to 0 at the end.
                    if (mapId != 0) {
                        if (isMission) {
                            cGameAssist.setAutoRun(true);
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
                    cGameCopy.enterCopy(mapId);
                }
        }
        // 1000 is a sentinel meaning no branch picked a wait code. It is cleared to 0 here so the
        // sentinel never outlives this call.
        if (cGame.waitTimer == 1000) {
            cGame.waitTimer = 0;
        }
    }

    public static void handleNoticeSelect(byte actionType, int mapId, int flag, boolean isAutoSeek) {
        cGameAssist.setAutoRun(true);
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
            cGameUI.openInterface(67, 0);
            if (!cGameGuide.active && cGameAssistant.getInstance().getStepId() != -1) {
                byte actionId = cGameAssistant.getInstance().getActionId();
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
                cGameGuide.finishStep(cGameGuide.guideId);
            }
            cGameUI.closeInterface(67);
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
            cGameGuide.update();
            cGame.updateScene();
            receiveNoticeData();
            handleNoticeInput();
            updateNoticeState();
        }
        if (stateID == 2) {
            cGame.paintScene(false, false);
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
            paintNoticeButtons();
            drawPageDots(cGame.panelX + 240, cGame.panelY + 450, pageIndex, actionBarY);
            cGameGuide.paint();
            if (!cGameGuide.active) {
                cGameAssistant.getInstance().paint();
            }
        }
    }
}
