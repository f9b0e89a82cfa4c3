package pelvoria.shenzhou;

public final class cGameGoods extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages,
        IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    public static int[][] actionMenu;
    public static boolean tipsMode;
    public static int[] panelRect;
    public static int[] buttonRect;
    public static MWLibItem previewItem;
    public static boolean layoutDirty;
    public static int scrollOffset;
    public static boolean needsSelect;
    public static boolean isPreviewing;
    public static int activeList;
    public static String[] leftEntries;
    public static int leftCursor;
    public static int rightCursor;
    public static int leftScroll;
    public static int rightScroll;
    public static int[] leftScrollState;
    public static int[] rightScrollState;
    public static int[] previewData;
    public static byte previewType;
    public static boolean previewSuppressed;
    public static int[][] previewActions;
    public static boolean previewLoaded;
    public static int contentHeight;
    public static byte goodsState;
    public static byte goodsSubState;
    public static String headerText;
    public static String[] headerLines;
    public static String captionText;
    public static String footerText;
    public static String[] captionLines;
    public static String[] footerLines;
    public static int[] captionValues;
    public static int[] footerValues;
    public static String[] rightEntries;
    public static int leftListHeight;
    public static int rightListHeight;
    public static MWLibPlayer iconPlayer;
    public static cGoods storageGoods;
    public static cUITag storageTags;
    public static cUITag bagTags;
    public static int restoreMode;
    public static int restoreSource;
    public static String restoreItemId;
    public static int requestCount;
    public static boolean requestSent;
    public static int dragX;
    public static int dragY;
    public static byte storageTab;
    public static byte targetList;
    public static String targetItemId;
    public static String lastItemId;
    public static int[] slotList;
    public static int slotCount;
    static cGoods bagGoods;
    public static int focusRow = 0;
    public static int focusColumn = 0;
    public static int focusSlot = -1;
    public static MWLibItem selectedItem = null;
    public static MWLibItem compareItem = null;
    public static boolean itemLocked = false;
    public static boolean itemChanged = false;
    public static int hoverIndex = -1;
    public static final int[] tabFrameIds = {89, 90, 91, 93};
    static boolean dataLoaded = false;
    static byte[] pendingData = null;
    public static boolean canTouch = true;
    public static final int[] qualityColors = {-11776948, -1, -13445632, -16552733, -5176349, -1251066, -1289722};
    static final int[][] extraFrameTable = {{0, 519}, {58, 2469}, {59, 2470}, {60, 2471}, {61, 2472}, {62, 2473}};
    public static MWLibPlayer[] badgePlayers = new MWLibPlayer[3];
    public static int[] storageTagIds = {2, 3, 4};
    public static int[] bagTagIds = {5, 6, 7};

    // Moves a list cursor one step up; returns {scroll offset, cursor}
    public static int[] scrollUp(int cursor, int offset, int visible, int total, int margin) {
        // Moves the cursor inside the window while above the margin; at the margin it scrolls the
        // window instead, until the offset reaches 0. Stepping above the first entry wraps to the
        // last page. Example: visible 5, total 12, cursor 0, offset 0 gives offset 7, cursor 4,
        // which is entry 11.
        if (cursor > margin) {
            cursor--;
        } else if (cursor == margin) {
            if (offset > 0) {
                offset--;
            } else {
                cursor--;
            }
        } else {
            cursor--;
        }
        if (offset + cursor < 0) {
            offset = total - visible;
            cursor = visible - 1;
        }
        return new int[]{offset, cursor};
    }

    public static void sendRefreshRequest() {
        cGame.sendMessage((short) 1604, 0);
    }

    /**
     * Copies m_data[21] back into m_data[20]. Mode 1 does this for every occupied slot; mode 2
     * does it for the one item matching restoreItemId. Input is reset and the mode is cleared even
     * when no item matches.
     */
    public static void restoreItemData() {
        if (restoreMode == 1) {
            for (int i = 0; i < cGameRole.b.capacity; i++) {
                MWLibItem item = cGameRole.b.getItem(i);
                if (item != null) {
                    item.m_data[20] = item.m_data[21];
                }
            }
        } else if (restoreMode == 2) {
            MWLibItem item = new MWLibItem();
            // restoreSource 1 looks the id up in bagGoods; any other value scans cGameRole.b slot
            // by slot.
            if (restoreSource != 1) {
                item = null;
                for (int i = 0; i < cGameRole.b.capacity; i++) {
                    MWLibItem candidate = cGameRole.b.getItem(i);
                    if (candidate != null && restoreItemId.equals(candidate.m_id)) {
                        item = candidate;
                        break;
                    }
                }
            } else {
                item = bagGoods.findItem(restoreItemId);
            }
            if (item != null) {
                item.m_data[20] = item.m_data[21];
            }
        }
        cGameUtils.resetInput();
        restoreMode = 0;
    }

    public static void initStoragePanel() {
        storageTags = new cUITag(105, 0, storageTagIds);
        bagTags = new cUITag(105, 0, bagTagIds);
        // Initial tag selections are the first id of each tag array; storage tab 1 matches filter
        // 0, as in action 2.
        storageTags.select(2);
        bagTags.select(5);
        // The storage side is optional everywhere; bagGoods must exist.
        if (storageGoods != null) {
            storageGoods.setFilter(0);
            storageTab = 1;
        }
        bagGoods.setFilter(0);
    }

    public static void paintStoragePanel() {
        cGameUI.paintPanel(105);
        cUIComponent component = cGameUI.getComponent(105, 0, 8);
        if (storageGoods != null) {
            storageGoods.paint(component.getX(), component.getY(), true);
            SetColor(-16777216);
            // Totals show only on the unfiltered views: filter 0 for storage and filter 31 for the
            // bag, as set by tab action 5.
            if (storageGoods.filter == 0) {
                DrawString(g, storageGoods.count + "/" + storageGoods.capacity, component.getX(),
                        component.getY() + storageGoods.getHeight() + 4, 20);
            }
        }
        cUIComponent component1 = cGameUI.getComponent(105, 0, 9);
        bagGoods.paint(component1.getX(), component1.getY(), true);
        SetColor(-16777216);
        if (bagGoods.filter == 31) {
            DrawString(g, bagGoods.count + "/" + bagGoods.capacity, component1.getX(),
                    component1.getY() + bagGoods.getHeight() + 7, 20);
        }
    }

    public static void updateStoragePanel() {
        cGameUI.updatePanel(105);
        if (cGameUI.actionFired) {
            if (storageGoods != null) {
                storageTags.update();
            }
            bagTags.update();
            switch (cGameUI.actionId) {
                case 1:
                    cGame.setPendingState(9);
                    break;
                // Storage tabs 2-4 map to filters 0-2; storageTab is always filter + 1 and is the
                // byte sendStorageTab sends.
                case 2:
                    if (storageGoods != null) {
                        storageGoods.setFilter(0);
                        storageTab = 1;
                    }
                    break;
                case 3:
                    if (storageGoods != null) {
                        storageGoods.setFilter(1);
                        storageTab = 2;
                    }
                    break;
                case 4:
                    if (storageGoods != null) {
                        storageGoods.setFilter(2);
                        storageTab = 3;
                    }
                    break;
                case 5:
                    cGameGoods.bagGoods.setFilter(31);
                    break;
                case 6:
                    cGameGoods.bagGoods.setFilter(1);
                    break;
                case 7:
                    cGameGoods.bagGoods.setFilter(2);
                    break;
                case 10:
                    selectedItem = cGoods.getFocused().getSelected();
                    if (selectedItem != null && tipsMode) {
                        boolean isEquip;
                        // Only types 5 and 6 count as equipment; for other types the hint appends
                        // "x" and the stack count.
                        if (selectedItem.m_type != 5 && selectedItem.m_type != 6) {
                            isEquip = false;
                        } else {
                            isEquip = true;
                        }
                        String name = selectedItem.m_type == 15
                                ? colorText(new StringBuffer().append(ServerStringContainer_Get(2).getValue(selectedItem.m_data[7]))
                                .toString(), qualityColors[selectedItem.m_data[6]])
                                : colorText(getItemName(selectedItem.m_data, 2, isEquip), qualityColors[selectedItem.m_data[6]]);
                        String text = cGameUtils.getText(74) + name;
                        cGameUI.showInfo(22, !isEquip ? text + "x" + selectedItem.m_count : text);
                    } else {
                        cGameUI.showHint(cGameUtils.getText(1633));
                    }
                    exitTipsMode();
                    break;
                case 11:
                    // While a request is pending, further presses are dropped, so only one message
                    // 502 is in flight.
                    if (!cGame.requestPending) {
                        cGame.requestPending = true;
                        cGame.sendMessage((short) 502, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 1));
                    }
                    break;
                case 12:
                    if (storageGoods != null) {
                        sendStorageTab();
                    }
                    break;
                case 14:
                    if (!cGame.requestPending) {
                        cGame.requestPending = true;
                        cGame.sendMessage((short) 502, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 2));
                    }
                    break;
                default:
                    break;
            }
        }
        cUIComponent component = cGameUI.getComponent(105, 0, 9);
        // The high 16 bits of the touch result carry the action and the low 16 bits carry the slot
        // index. Example: 0x30004 gives action 3 and slot 4.
        int action = (cGameGoods.bagGoods.handleTouch(component.getX(), component.getY()) & ~0xffff) >> 16;
        if (action == 1) {
            // A stack of more than one item opens the multi menu. Bag menus open on the left side,
            // storage menus on the right side.
            openMenuAt(cGameGoods.bagGoods.getSelected().m_count > 1 ? cGameUI.bagMultiMenu : cGameUI.bagSingleMenu,
                    cGame.originX + 67, cGame.originY + 90);
        } else if (action == 2) {
            // In tips mode a tap applies the item directly instead of opening a menu.
            if (tipsMode) {
                applyBagItem(cGameGoods.bagGoods.getSelected().m_id);
                exitTipsMode();
            } else {
                openMenuAt(cGameGoods.bagGoods.getSelected().m_count > 1 ? cGameUI.bagMultiMenu : cGameUI.bagSingleMenu,
                        cGame.originX + 67, cGame.originY + 90);
            }
        }
        cUIComponent component1 = cGameUI.getComponent(105, 0, 8);
        if (storageGoods != null) {
            int touch = storageGoods.handleTouch(component1.getX(), component1.getY());
            int storageAction = (~0xffff & touch) >> 16;
            if (storageAction == 3) {
                if (storageGoods.filter == 0) {
                    // only the next locked slot can be unlocked
                    if ((touch & 0xffff) == storageGoods.unlockedSlots) {
                        requestUnlockSlots((byte) (storageGoods.unlockedSlots + 1));
                    } else {
                        cGame.showToast(cGameUtils.getText(2368));
                    }
                }
            } else if (storageAction == 1) {
                openMenuAt(storageGoods.getSelected().m_count > 1 ? cGameUI.storageMultiMenu : cGameUI.storageSingleMenu,
                        cGame.originX + 430, cGame.originY + 90);
            } else if (storageAction == 2) {
                if (tipsMode) {
                    applyStorageItem(storageGoods.getSelected().m_id);
                    exitTipsMode();
                } else {
                    openMenuAt(storageGoods.getSelected().m_count > 1 ? cGameUI.storageMultiMenu : cGameUI.storageSingleMenu,
                            cGame.originX + 430, cGame.originY + 90);
                }
            }
        }
    }

    /**
     * Leaves both tag sets null, so initStoragePanel must run again before the panel is painted or
     * updated.
     */
    public static void releaseStoragePanel() {
        storageTags.release();
        storageTags = null;
        bagTags.release();
        bagTags = null;
    }

    public static void sendStorageTab() {
        cGame.sendMessage((short) 568, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, storageTab));
    }

    public static void refreshTargetItem() {
        // 0 refreshes the bag and 1 refreshes storage; other values do nothing. The list is
        // rebuilt after the item changes.
        switch (targetList) {
            case 0:
                bagGoods.updateItem(bagGoods.findItem(targetItemId));
                bagGoods.rebuild();
                break;
            case 1:
                storageGoods.updateItem(storageGoods.findItem(targetItemId));
                storageGoods.rebuild();
                break;
            default:
                break;
        }
    }

    /**
     * Unknown ids are logged and fall back to frame 52 rather than failing.
     */
    public static int lookupFrame(int id) {
        int frame;
        for (int i = 0; i < frameTable.length; i++) {
            if (id == frameTable[i][0]) {
                frame = frameTable[i][1];
                return frame;
            }
        }
        System.out.println("\u6b64ID\u4e0d\u5b58\u5728=======" + id);
        frame = 52;
        return frame;
    }

    public static int packStringInt(String s, int value) {
        // Each Mem_Set call returns the offset after what it wrote. Chaining them places the int
        // right after the string, and the result is the total byte count.
        int offset = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, s);
        return cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, value);
    }

    /**
     * Empty input gives 0; the total wraps silently on int overflow.
     */
    public static int sum(int[] values) {
        int total = 0;
        for (int i = 0; i < values.length; i++) {
            total += values[i];
        }
        return total;
    }

    public static String iconTag(int first, int second) {
        // Each int is cast to one char, so only its low 16 bits survive. Example: 65 and 66 give
        // "[\I]AB[I]".
        return "[\\I]" + String.valueOf((char) first) + String.valueOf((char) second) + "[I]";
    }

    public static String getLinkedName(int type, int[] data) {
        String value;
        switch (type) {
            case 5:
            case 6:
            case 16:
                {
                    // Types 5, 6 and 16 read a pair-indexed slot. Example: data[25] = 2 reads
                    // data[35]. Other unlisted types yield "".
                    int index = data[25] * 2;
                    value = ServerStringContainer_Get(2).getValue(data[index + 31]);
                    break;
                }
            case 14:
                value = ServerStringContainer_Get(2).getValue(data[16]);
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    public static String formatColoredName(int[] data, int container, boolean flag) {
        // data[6] indexes qualityColors, so it must be between 0 and 6.
        return colorTextOnBack(new StringBuffer().append(ServerStringContainer_Get(container).getValue(data[7])).toString(),
                qualityColors[data[6]], -16777216);
    }

    public static void refreshTips() {
        // Lays out while the preview is still loading or in tips mode, and requests the preview
        // only if it has not loaded.
        if (!previewLoaded || tipsMode) {
            layoutTips();
            if (!previewLoaded) {
                requestPreview();
            }
        }
    }

    public static void setGoodsState(byte state) {
        cGameGoods.goodsState = state;
        goodsSubState = 0;
        // Touch is disabled only in state 4; entering state 5 scrolls the bag back to the top.
        canTouch = cGameGoods.goodsState != 4;
        if (cGameGoods.goodsState == 5) {
            bagGoods.scrollOffset = 0;
        }
    }

    public static void paintBadge(int kind, int x, int y) {
        int anim;
        int slot;
        // Protocol 6 and later use badge kinds 1-3, older ones use 4-6. Both map onto the same
        // three cached players, and any other kind draws nothing.
        if (cConnect.protocolVersion >= 6) {
            switch (kind) {
                case 1:
                    anim = 1;
                    slot = 0;
                    break;
                case 2:
                    anim = 0;
                    slot = 1;
                    break;
                case 3:
                    anim = 2;
                    slot = 2;
                    break;
                default:
                    return;
            }
        } else {
            switch (kind) {
                case 4:
                    anim = 1;
                    slot = 0;
                    break;
                case 5:
                    anim = 0;
                    slot = 1;
                    break;
                case 6:
                    anim = 2;
                    slot = 2;
                    break;
                default:
                    return;
            }
        }
        // Each player is created once, and its animation is fixed at creation; later calls only
        // move and render it.
        if (badgePlayers[slot] == null) {
            badgePlayers[slot] = new MWLibPlayer();
            badgePlayers[slot].SetSprite(cGame.sprites[10]);
            badgePlayers[slot].SetAnim(anim, -1);
        }
        if (badgePlayers[slot] != null) {
            badgePlayers[slot].SetPos(x, y);
            badgePlayers[slot].Render();
        }
    }

    public static void setIconAnim(int anim, int loop, int x, int y) {
        if (iconPlayer == null) {
            iconPlayer = new MWLibPlayer();
        }
        // Sprite and animation are reset on every call; the player is positioned but not rendered
        // here.
        iconPlayer.SetSprite(cGame.sprites[3]);
        iconPlayer.SetAnim(anim, loop);
        iconPlayer.SetPos(x, y);
    }

    public static void onPreviewLoaded(String s) {
        // A synthetic item built from the preview buffers, with an empty id and a count of 1. It
        // is not found by id lookups in the bag or storage.
        previewItem = new MWLibItem();
        previewItem.m_data = previewData;
        previewItem.m_type = previewType;
        previewItem.m_id = "";
        previewItem.m_count = 1;
        openActionMenu(previewActions, panelRect[0], panelRect[1]);
        setTipsItem(previewItem);
        previewSuppressed = false;
        previewLoaded = true;
        cGameUI.refreshLayout();
        // needsSelect is consumed here only while previewing; paintItemTips consumes it otherwise,
        // so tryOnItem runs once per request.
        if (needsSelect && isPreviewing) {
            needsSelect = false;
            tryOnItem(previewItem.m_type, previewItem.m_data, getPanelX((int) previewItem.m_type), panelRect[1]);
        }
        // In state 58 on chat channel 0 the preview item also becomes the linked chat item.
        if (cGame.currentState == 58 && cGameSocial.chatChannel == 0) {
            cGameSocial.linkedItem = previewItem;
        }
    }

    public static void sendItemPair(String first, String second) {
        int offset = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, first);
        // The second string is written straight after the first in the shared temp buffer.
        cGame.sendMessage((short) 564, cGame.Mem_SetString(MWLibConnect.temp_byte, offset, second));
        cGameUI.showHint();
    }

    public static void paintItemTips(MWLibItem item) {
        // Tips draw only in tips mode with no dialog open, and are hidden once a loaded preview is
        // suppressed.
        if (tipsMode && (!previewLoaded || !previewSuppressed) && !cGameUI.dialogOpen) {
            strFmtReset(cGame.descText, 0, 0);
            int[] m_data = item.m_data;
            int x = panelRect[0];
            int y = panelRect[1] + scrollOffset;
            int width = panelRect[2];
            int height = panelRect[3];
            if (needsSelect && !isPreviewing) {
                needsSelect = false;
                tryOnItem(item.m_type, item.m_data, getPanelX((int) item.m_type), panelRect[1]);
            }
            String s = buildGoodsText(item.m_type, m_data, false, -1, item.m_sign, false);
            // Equipment types 5 and 6 get two blank lines so that drawItemIcons, placed after the
            // last text line, has room.
            String s1 = item.m_type != 5 && item.m_type != 6 ? s : s.concat("\n").concat("\n");
            strFmtText(cGame.descText, s1, null, 255, 22, 20);
            if (layoutDirty) {
                layoutDirty = false;
                // Height is 22 px per text line plus 60, plus 45 per action row, clamped to 480.
                // Example: 10 lines and 1 action give 325; with a top of 200 the bottom would be
                // 525, so the panel moves up to 155.
                contentHeight = strFmtGetLines(cGame.descText) * 22 + 60;
                if (actionMenu != null) {
                    contentHeight += actionMenu.length * 45;
                }
                panelRect[3] = contentHeight > 480 ? 480 : contentHeight;
                if (panelRect[1] + panelRect[3] > 480) {
                    panelRect[1] = 480 - panelRect[3];
                    y = panelRect[1];
                }
                layoutRects();
                // Only repositioned when a button already exists, pinned 70x40 to the panel's
                // top-right corner.
                if (buttonRect != null) {
                    buttonRect = new int[]{panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40};
                }
            }
            paintPanelInner();
            int clipX = GetClipX();
            int clipY = GetClipY();
            int clipWidth = GetClipWidth();
            int clipHeight = GetClipHeight();
            // The clip skips the 5 px top edge and the action menu rows, plus 10 px, so long text
            // never draws over the buttons. The caller's clip is restored at the end.
            SetClip(panelRect[0], panelRect[1] + 5, panelRect[2],
                    panelRect[3] - (actionMenu == null ? 0 : actionMenu.length * 45 + 10));
            cGame.sprites[3].PaintFrame(g, 210, x + 35, y + 20 - 5, 0);
            cGame.paintElement(0, m_data[2], x + 27 + 40, y + 27 + 20);
            cGoods.paintItemFlag(m_data, x + 27 + 53, y + 20);
            if (cConnect.protocolVersion >= 6) {
                paintBadge(item.m_anim, x + 27 + 40, y + 27 + 20);
            } else {
                paintBadge(m_data[6], x + 27 + 40, y + 27 + 20);
            }
            strFmtDraw(cGame.descText, x + 30, y + 20 + 20);
            switch (item.m_type) {
                case 5:
                case 6:
                case 16:
                    drawItemIcons(m_data, x + 30, y + (strFmtGetLines(cGame.descText) * 22 + 20), false);
                    break;
                case 15:
                    if (m_data[10] == 1) {
                        int iconX = x + 30;
                        int n = 0;
                        // Type 15 with m_data[10] == 1 draws m_data[11] icons, 30 px apart.
                        while (n < m_data[11]) {
                            cGame.sprites[3].PaintFrame(g, 84, iconX, y + 90, 0);
                            n++;
                            iconX += 30;
                        }
                    }
                    break;
                default:
                    break;
            }
            SetClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public static void moveListCursor(boolean up) {
        switch (activeList) {
            case 0:
                if (up) {
                    // The left list uses rowsFor with 10 and the right list with 9; both use
                    // margin 0. Other activeList values ignore the key.
                    leftScrollState = scrollUp(leftCursor, leftScroll, cGameUtils.rowsFor(leftListHeight, 10), leftEntries.length, 0);
                    leftScroll = leftScrollState[0];
                    leftCursor = leftScrollState[1];
                    break;
                }
                leftScrollState = scrollDown(leftCursor, leftScroll, cGameUtils.rowsFor(leftListHeight, 10), leftEntries.length, 0);
                leftScroll = leftScrollState[0];
                leftCursor = leftScrollState[1];
                break;
            case 1:
                if (up) {
                    rightScrollState = scrollUp(rightCursor, rightScroll, cGameUtils.rowsFor(rightListHeight, 9), rightEntries.length, 0);
                    rightScroll = rightScrollState[0];
                    rightCursor = rightScrollState[1];
                    break;
                }
                rightScrollState = scrollDown(rightCursor, rightScroll, cGameUtils.rowsFor(rightListHeight, 9), rightEntries.length, 0);
                rightScroll = rightScrollState[0];
                rightCursor = rightScrollState[1];
                break;
            default:
                break;
        }
    }

    // Moves a list cursor one step down; returns {scroll offset, cursor}
    public static int[] scrollDown(int cursor, int offset, int visible, int total, int margin) {
        // Mirror of scrollUp: at the bottom margin the window scrolls while entries remain below
        // it. Stepping past the last entry wraps to offset 0, cursor 0. Example: visible 5, total
        // 12, offset 7, cursor 4 gives cursor 5, entry 12 > 11, so both reset to 0.
        if (cursor < visible - 1 - margin) {
            cursor++;
        } else if (cursor == visible - 1 - margin) {
            if (visible - 1 + offset < total - 1) {
                offset++;
            } else {
                cursor++;
            }
        } else {
            cursor++;
        }
        if (offset + cursor > total - 1) {
            offset = 0;
            cursor = 0;
        }
        return new int[]{offset, cursor};
    }

    /**
     * Same lookup over extraFrameTable, with the same fallback of 52.
     */
    public static int lookupExtraFrame(int id) {
        int frame;
        for (int i = 0; i < extraFrameTable.length; i++) {
            if (id == extraFrameTable[i][0]) {
                frame = extraFrameTable[i][1];
                return frame;
            }
        }
        System.out.println("\u6b64ID\u4e0d\u5b58\u5728=======" + id);
        frame = 52;
        return frame;
    }

    public static final int packString(String s) {
        return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, s);
    }
}
