package pelvoria.shenzhou;
import java.util.Vector;

public final class cGameGoods
  extends MWLib
  implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
    public static final int[] menuIdsDefault = { 1, 2, 3, 4, 5, 6 };
    public static int pageCount = 0;
    public static final int[] menuIds = { 89, 90, 91, 93 };
    public static int selectedIndex = 0;
    public static boolean dirty = false;
    static boolean dialogShown = false;
    public static int hoverIndex = -1;
    /**
     * -1 shows no list. 1 draws the item list when assist is off.
     */
    public static int tipMode = -1;
    public static MWLibItem hoverItem = null;
    public static MWLibItem selectedItem;
    public static int selectedIndex2 = -1;
    public static MWLibItem selectedItem2 = null;
    static byte[] dataBuffer = null;
    public static int pageIndex;
    public static int listMode;
    public static int pageMode;

    public static void handleGoodsInput()
    {
        // processForm sets hasInput and keyCode. Form 61 is processed further down and overwrites
        // them, so form 62's keys must be handled above that call.
        cGameUI.processForm(62);
        int i;
        switch (actionKind)
        {
            case 1:
                if (cGameUI.hasInput)
                {
                    if (cGameUI.keyCode >= 3)
                    {
                        // mainPhase is cleared before any slot is looked at, even when i is out of
                        // range.
                        cGameRole.mainPhase = -1;
                        // Keys from 3 up map to slots, so key 3 is slot 0 and key 5 is slot 2.
                        i = cGameUI.keyCode - 3;
                        if (i < selectedItem.m_data[25])
                        {
                            if (readSlotValue(selectedItem.m_data, i) >= 0)
                            {
                                // Tapping the already selected slot while locked clears it. Any
                                // other tap selects it instead.
                                if (isLocked && selectedIndex3 == i)
                                {
                                    clearSlotAt(i);
                                    resetState2();
                                }
                                else
                                {
                                    selectedIndex3 = i;
                                    selectSlotAt(i);
                                }
                            }
                            else
                            if (readSlotValue(selectedItem.m_data, i) == -2)
                            {
                                selectedIndex3 = i;
                                if (isLocked)
                                {
                                    resetState2();
                                }
                                else
                                if (i > 0 && readSlotValue(selectedItem.m_data, i - 1) == -2)
                                {
                                    cGame.sendText(cGameUtils.getText(1751));
                                }
                                else
                                {
                                    applyItemAt(i);
                                }
                            }
                            else
                            {
                                selectedIndex3 = i;
                                if (isLocked)
                                {
                                    resetState2();
                                }
                            }
                        }
                    }
                    else
                    {
                        switch (cGameUI.keyCode)
                        {
                            case 0:
                                if (isLocked)
                                {
                                    resetState2();
                                }
                                cGameRole.mainPhase = 13;
                                openGoodsPanel(null, cGame.offsetX + 67, cGame.offsetY + 90);
                                // This is set again after openGoodsPanel, so mainPhase is 13 when
                                // the case ends.
                                cGameRole.mainPhase = 13;
                                break;
                        }
                    }
                }
                // upper half of the click result holds the hit flag
                i = (activeGoods.handleClick(cGame.offsetX + 365, cGame.offsetY + 56) & ~0xffff) >> 16;
                // 1 always opens the panel. 2 confirms by sending the selected item's name when
                // the panel is already open, and otherwise opens it first.
                if (i == 1)
                {
                    openGoodsPanel(cGameUI.effectTable09, cGame.offsetX + 67, cGame.offsetY + 90);
                }
                else
                if (i == 2)
                {
                    if (goodsPanelOpen)
                    {
                        sendItemName(activeGoods.getSelectedItem().m_id);
                        resetState();
                    }
                    else
                    {
                        openGoodsPanel(cGameUI.effectTable09, cGame.offsetX + 67, cGame.offsetY + 90);
                    }
                }
                break;

            case 2:
                if (cGameUI.hasInput)
                {
                    switch (cGameUI.keyCode)
                    {
                        case 0:
                            if (selectedItem != null)
                            {
                                cGameRole.mainPhase = 13;
                                openGoodsPanel(null, cGame.offsetX + 67, cGame.offsetY + 90);
                                buttonRect = (new int[] {
                                    panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40
                                });
                            }
                            break;

                        case 2:
                            if (selectedItem != null)
                            {
                                // Keys 2 to 5 map to slotKindA to slotKindD, which start as 3, 1,
                                // 2 and 0. The same value indexes typeLabels for the label of form
                                // text 164.
                                sortMode = slotKindA;
                                if (typeLabels != null && selectedItem != null)
                                {
                                    cGameUI.setFormText(164, typeLabels[slotKindA]);
                                }
                            }
                            else
                            {
                                cGame.sendText(cGameUtils.getText(1770));
                            }
                            break;

                        case 3:
                            if (selectedItem != null)
                            {
                                sortMode = slotKindB;
                                if (typeLabels != null && selectedItem != null)
                                {
                                    cGameUI.setFormText(164, typeLabels[slotKindB]);
                                }
                            }
                            else
                            {
                                cGame.sendText(cGameUtils.getText(1770));
                            }
                            break;

                        case 4:
                            if (selectedItem != null)
                            {
                                sortMode = slotKindC;
                                if (typeLabels != null && selectedItem != null)
                                {
                                    cGameUI.setFormText(164, typeLabels[slotKindC]);
                                }
                            }
                            else
                            {
                                cGame.sendText(cGameUtils.getText(1770));
                            }
                            break;

                        case 5:
                            if (selectedItem != null)
                            {
                                sortMode = slotKindD;
                                if (typeLabels != null && selectedItem != null)
                                {
                                    cGameUI.setFormText(164, typeLabels[slotKindD]);
                                }
                                // Pressing key 5 during step 3 of guide 26 restarts that guide at
                                // 11.
                                if (cGameGuide.isGuideActive(26) && cGameGuide.step == 3)
                                {
                                    cGameGuide.resetAndBeginGuide(26, 11);
                                }
                            }
                            else
                            {
                                cGame.sendText(cGameUtils.getText(1770));
                            }
                            break;
                    }
                }
                break;

            case 3:
                if (cGameUI.hasInput)
                {
                    switch (cGameUI.keyCode)
                    {
                        case 1:
                            // Pressing the slot that is already open with the panel showing closes
                            // it. Otherwise the panel opens only if that slot holds an item.
                            if (dropCount == 0 && goodsPanelOpen)
                            {
                                resetSlotsForTab();
                                resetState();
                            }
                            else
                            if (getItemAt(0) != null)
                            {
                                dropCount = 0;
                                openGoodsPanel(cGameUI.effectTable08, cGame.offsetX + 67, cGame.offsetY + 90);
                                buttonRect = (new int[] {
                                    panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40
                                });
                            }
                            break;

                        case 2:
                            if (dropCount == 1 && goodsPanelOpen)
                            {
                                resetSlotsForTab();
                                resetState();
                            }
                            else
                            if (getItemAt(1) != null)
                            {
                                dropCount = 1;
                                openGoodsPanel(cGameUI.effectTable08, cGame.offsetX + 67, cGame.offsetY + 90);
                                buttonRect = (new int[] {
                                    panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40
                                });
                            }
                            break;

                        case 7:
                            // The two slots are sent together, and only when both are filled.
                            if (hasBothSlotsFilled())
                            {
                                sendSlotsAndRefresh();
                            }
                            break;
                    }
                }
                break;

            case 4:
                if (cGameUI.hasInput)
                {
                    switch (cGameUI.keyCode)
                    {
                        case 1:
                            openGoodsPanel(null, cGame.offsetX + 67, cGame.offsetY + 90);
                            buttonRect = (new int[] {
                                panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40
                            });
                            break;

                        case 2:
                            // A sale is sent only when both id arrays exist and have the same
                            // length.
                            if (materialIds != null && extraMaterialIds != null && materialIds.length == extraMaterialIds.length)
                            {
                                sendSaleAction((byte)0);
                            }
                            break;

                        case 3:
                            if (materialIds != null && extraMaterialIds != null && materialIds.length == extraMaterialIds.length)
                            {
                                sendSaleAction((byte)1);
                            }
                            break;

                        case 6:
                            cGameUI.setFormText(163, cGameUtils.replace(cGameUtils.getText(2110), "x", formatPrice(costAmount)));
                            if (cGameGuide.isGuideActive(28))
                            {
                                cGameGuide.beginGuideNoNext(28);
                            }
                            break;
                    }
                }
                cUIComponent cuicomponent1 = cGameUI.getComponent(62, 3, 10);
                int[] ai = cGameUI.getDragDelta(cuicomponent1.getScreenX(), cuicomponent1.getScreenY(), 328, 175, 0);
                if (ai != null)
                {
                    // Rows are 37 pixels high in a 175-pixel view. For example, 10 materials give
                    // 370 pixels of content.
                    listOffsetY = cGameUI.clampScroll(listOffsetY, ai[1], materialIds.length * 37, 175);
                }
                break;

            case 5:
                if (cGameUI.hasInput)
                {
                    switch (cGameUI.keyCode)
                    {
                        case 1:
                            openGoodsPanel(null, cGame.offsetX + 67, cGame.offsetY + 90);
                            buttonRect = (new int[] {
                                panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40
                            });
                            break;

                        case 8:
                            sendDiscard((byte)1);
                            break;

                        case 9:
                            sendDiscard((byte)0);
                            break;
                    }
                }
                cUIComponent cuicomponent2 = cGameUI.getComponent(62, 3, 10);
                int ai1[] = cGameUI.getDragDelta(cuicomponent2.getScreenX(), cuicomponent2.getScreenY(), 328, 197, 0);
                if (ai1 != null)
                {
                    int j = listOffsetY;
                    // Here rows are 39 pixels in a 197-pixel view.
                    listOffsetY = cGameUI.clampScroll(listOffsetY, ai1[1], materialIds.length * 39, 197);
                    // Only the change that survived clamping is scrolled, not the raw drag.
                    cGameUI.scrollBy(0, listOffsetY - j);
                }
                // A release counts only strictly inside the list area. The released area then
                // becomes dropCount.
                if (cGame.m_releaseY > cuicomponent2.getScreenY() && cGame.m_releaseY < cuicomponent2.getScreenY() + 197)
                {
                    int k = cGameUI.getReleasedArea();
                    if (k != -1)
                    {
                        dropCount = k;
                        if (cGameGuide.isGuideActive(29) && cGameGuide.step == 4)
                        {
                            cGameGuide.nextStep();
                        }
                    }
                }
                break;

            default:
                break;
        }
        // The tab bar is ignored while locked. tagTop and tagBottom must be non-null here.
        if (!isLocked)
        {
            cGameUI.processForm(61);
            if (cGameUI.hasInput)
            {
                tagTop.handleInput();
                tagBottom.handleInput();
                switch (cGameUI.keyCode)
                {
                    case 1:
                        // Changing the panel mode drops the bag selection.
                        setPanelMode(3);
                        bagGoods2.clearSelection();
                        break;

                    case 2:
                        setPanelMode(1);
                        bagGoods2.clearSelection();
                        break;

                    case 3:
                        setTab((byte)1);
                        break;

                    case 4:
                        setTab((byte)2);
                        break;

                    case 5:
                        setTab((byte)3);
                        break;

                    case 6:
                        setTab((byte)4);
                        break;

                    case 7:
                        setTab((byte)5);
                        break;
                }
            }
        }
        // Bag clicks are ignored while the goods panel is open or the screen is locked.
        if (!goodsPanelOpen && !isLocked)
        {
            i = (bagGoods2.handleClick(cGame.offsetX + 42, cGame.offsetY + 65) & ~0xffff) >> 16;
            if (i != 0)
            {
                selectedItem = bagGoods2.getSelectedItem();
                // The clicked item's source is taken from roleType.
                sourceType = roleType;
                switch (actionKind)
                {
                    case 1:
                        selectedIndex3 = -1;
                        break;

                    case 2:
                        sendUseSelected();
                        refreshAfterUse();
                        break;

                    case 3:
                        // A firstSlotType of 0 means slot 0 is empty, so the first pick fills slot
                        // 0. Each later pick that passes canPlaceAt(1) replaces slot 1.
                        if (firstSlotType == 0)
                        {
                            if (canPlaceAt(0))
                            {
                                firstSlotType = sourceType;
                                firstSlotName = selectedItem.m_id;
                                dropCount = 0;
                            }
                        }
                        else
                        if (canPlaceAt(1))
                        {
                            secondSlotType = sourceType;
                            secondSlotName = selectedItem.m_id;
                            dropCount = 1;
                        }
                        break;

                    case 4:
                        sendSellSelected();
                        // The list is refreshed right after the sell request is sent.
                        refreshListMode(1);
                        break;

                    case 5:
                        sendDropSelected();
                        break;
                }
            }
        }
    }

    public static void handleDialogInput()
    {
        cGameUI.processForm(98);
        if (cGameUI.hasInput)
        {
            switch (cGameUI.keyCode)
            {
                case 1:
                    if (selectedItem != null)
                    {
                        // dropCount records which side the panel shows: 0 for selectedItem, 1 for
                        // compareItem and -1 for a grid item.
                        dropCount = 0;
                        cUIComponent cuicomponent = cGameUI.getComponent(98, 0, 1);
                        openGoodsPanel(null, cuicomponent.width + cuicomponent.getScreenX(), cGame.offsetY + 90);
                        // Types 5, 6 and 16 also move the close button.
                        if (selectedItem.m_type == 5 || selectedItem.m_type == 6 || selectedItem.m_type == 16)
                        {
                            updateCloseRect();
                        }
                    }
                    break;

                case 2:
                    if (compareItem != null)
                    {
                        dropCount = 1;
                        cUIComponent cuicomponent1 = cGameUI.getComponent(98, 0, 2);
                        openGoodsPanel(null, cuicomponent1.width + cuicomponent1.getScreenX(), cGame.offsetY + 90);
                        if (selectedItem.m_type == 5 || selectedItem.m_type == 6 || selectedItem.m_type == 16)
                        {
                            updateCloseRect();
                        }
                    }
                    break;

                case 9:
                    // Keys 9 to 11 apply filters 28 to 30 and highlight the matching bottom tag.
                    activeGoods.applyFilter(28);
                    tagBottom.select(9);
                    break;

                case 10:
                    activeGoods.applyFilter(29);
                    tagBottom.select(10);
                    break;

                case 11:
                    activeGoods.applyFilter(30);
                    tagBottom.select(11);
                    break;

                case 14:
                    openDescription();
                    break;

                case 15:
                    sendStringPair(selectedItem.m_id, compareItem.m_id);
                    break;

                case 16:
                    if (activeGoods.getSelectedItem() != null)
                    {
                        selectItem(activeGoods.getSelectedItem());
                        resetState();
                    }
                    break;

                case 17:
                    switchSubTab(0);
                    break;

                case 18:
                    switchSubTab(1);
                    break;

                case 20:
                    cGame.setPendingState(9);
                    break;
            }
        }
        cUIComponent cuicomponent2 = cGameUI.getComponent(98, 0, 12);
        if ((activeGoods.handleClick(cuicomponent2.getScreenX(), cuicomponent2.getScreenY()) & ~0xffff) >> 16 > 0)
        {
            dropCount = -1;
            openGoodsPanel(null, cGame.offsetX + 67, cGame.offsetY + 90);
            ((cUIButton)cGameUI.getComponent(98, 0, 16)).state = 0;
        }
        if (!goodsPanelOpen)
        {
            cUIButton cuibutton = (cUIButton)cGameUI.getComponent(98, 0, 16);
            if (cuibutton.state == 0)
            {
                cuibutton.state = 1;
            }
        }
    }

    public static void clearSelectionState()
    {
        selectedItem = null;
        compareItem = null;
        resetState();
        slotIndex = 0;
        pendingSlot = -1;
        extraCount = 0;
        // tagBottom is nulled here, so it must be rebuilt before handleGoodsInput runs unlocked
        // again.
        tagBottom = null;
        noticeOpen = false;
    }

    public static void updateNoticeBox()
    {
        if (noticeOpen)
        {
            // The box is drawn before its input is processed, so a close shows for the last time
            // on the frame it is pressed.
            cGameUI.drawForm(99);
            cUIComponent cuicomponent = cGameUI.getComponent(99, 0, 4);
            strFmtDraw(cGame.noticeText, cuicomponent.getScreenX(), cuicomponent.getScreenY());
            cGameUI.processForm(99);
            if (cGameUI.hasInput)
            {
                switch (cGameUI.keyCode)
                {
                    case 2:
                        noticeOpen = false;
                        break;
                }
            }
        }
    }

    public static void openDescription()
    {
        // An open goods panel is closed first, so only the notice box stays up.
        if (goodsPanelOpen)
        {
            resetState();
        }
        noticeOpen = true;
        cUIComponent cuicomponent = cGameUI.getComponent(99, 0, 4);
        cGame.strFmtReset(cGame.noticeText, 0, 0);
        // The notice wraps to the width of component 99/0/4 with 22-pixel lines.
        strFmtText(cGame.noticeText, colorTag(cGameUtils.getText(2252), -1), null, cuicomponent.width, 22, 20);
    }

    public static int packByteString(byte byte0, String s, byte byte1)
    {
        int i = 0;
        // The leading byte is written only for protocol version 6 or later. Without it the string
        // starts at offset 0.
        if (cConnect.protocolVersion >= 6)
        {
            i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, byte0);
        }
        i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, s);
        i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, byte1);
        // Returns the packed length. The bytes live in the shared temp_byte buffer, so they must
        // be sent before anything else packs into it.
        return i;
    }

    public static int readSlotValue(int[] ai, int i)
    {
        // Slot values are stored in pairs starting at index 27, so slot i sits at 27 + 2*i. For
        // example, slot 0 is at 27 and slot 2 is at 31. Callers keep i below data[25], the slot
        // count.
        return ai[i * 2 + 27];
    }

    public static String buildInfoText(int i, int[] ai)
    {
        String s = "";
        StringBuffer stringbuffer = new StringBuffer();
        switch (i)
        {
            case 5:
            case 6:
            case 16:
                // The fields read here sit after the last slot pair. For example, ai[25] = 3 gives
                // j = 6, so the flag is at 33, the string id at 37 and the value at 38.
                int j = ai[25] * 2;
                // A zero value means there is nothing to show, and the whole text is empty.
                if (ai[32 + j] == 0)
                {
                    return "";
                }
                if (ai[27 + j] == 1)
                {
                    return "\n" + colorTag(cGameUtils.getText(2248), 0xffff0000);
                }
                s = ServerStringContainer_Get(2).getValue(ai[31 + j]);
                if (s.length() > 0)
                {
                    stringbuffer.append(cGameUtils.getText(2242)).append('\n').append(s).append('\n');
                }
                else
                {
                    stringbuffer.append(cGameUtils.getText(2241)).append(cGameUtils.formatValue(ai[32 + j])).append('\n');
                }
                break;

            case 14:
                if (ai[17] == 0)
                {
                    return "";
                }
                if (ai[12] == 1)
                {
                    return "\n" + colorTag(cGameUtils.getText(2248), 0xffff0000);
                }
                s = ServerStringContainer_Get(2).getValue(ai[16]);
                if (s.length() > 0)
                {
                    stringbuffer.append(cGameUtils.getText(2242)).append('\n').append(s).append('\n');
                }
                else
                {
                    stringbuffer.append(cGameUtils.getText(2241)).append(cGameUtils.formatValue(ai[17])).append('\n');
                }
                break;
        }
        // Types other than 5, 6, 14 and 16 add nothing, so they give an empty string.
        String s1 = stringbuffer.toString();
        // Server text is split at its first space onto a new line. The rest is trimmed.
        if (s.length() > 0)
        {
            s1 = s1.substring(0, s1.indexOf(" ")) + "\n" + s1.substring(s1.indexOf(" ")).trim();
        }
        return s1;
    }

    public static String colorTag(String s, int i)
    {
        // A negative colour is printed as its unsigned 32-bit value, so 0xffff0000 becomes
        // "ffff0000" and -1 becomes "ffffffff". A non-negative colour is printed without padding,
        // so 0xff00 becomes "ff00".
        return "[\\C]" + Long.toString(i < 0 ? i << 1 >>> 1 | 0x80000000L : (long)i, 16) + "[C]" + s;
    }

    public static String appendDescLines(String s, int i, int j)
    {
        String s1 = s;
        // Lines are added only for kinds 0 to 3. Empty label entries are skipped, and each label
        // is paired with the value at the same index.
        if (descTexts != null && (i == 0 || i == 1 || i == 2 || i == 3))
        {
            for (int k = 0; k < descTexts[j].length; k++)
            {
                if (!descTexts[j][k].equals(""))
                {
                    // Kind 1 is coloured white and the others red.
                    s1 = s1 + (colorTag("\n" + descTexts[j][k] + ":" + descTable[j][k], i == 1 ? -1 : 0xffff0000));
                }
            }
        }
        return s1;
    }

    public static String buildTypeText(int[] ai)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(cGameUtils.getText(1567));
        // The text id is offset by the kind, so kind 2 reads text 1570. Kind 0 also gets text 1572
        // in blue, and kinds above 3 stay uncoloured.
        String s = cGameUtils.getText(ai[9] + 1568);
        if (ai[9] == 0)
        {
            s = colorTag(s, 0xffff0000).concat(colorTag(cGameUtils.getText(1572), 0xff0000ff));
        }
        else
        if (ai[9] == 1)
        {
            s = colorTag(s, 0xffff0000);
        }
        else
        if (ai[9] == 2)
        {
            s = colorTag(s, 0xff0000ff);
        }
        else
        if (ai[9] == 3)
        {
            s = colorTag(s, 0xff00ff00);
        }
        stringbuffer.append(s);
        return stringbuffer.toString();
    }

    public static String buildItemName(int[] ai, int i, boolean flag)
    {
        StringBuffer stringbuffer = new StringBuffer();
        // The prefix text id is ai[22] + 1789 when ai[22] is 0 or more. A positive ai[10] adds a
        // suffix, so 5 gives "name+5".
        if (flag && ai[22] > -1)
        {
            stringbuffer.append(cGameUtils.getText(ai[22] + 1789));
        }
        stringbuffer.append(ServerStringContainer_Get(i).getValue(ai[1]));
        if (flag && ai[10] > 0)
        {
            stringbuffer.append('+').append(ai[10]);
        }
        return stringbuffer.toString();
    }

    public static MWLibItem findMatchingItem(cGoods cgoods, int i, int j)
    {
        // Returns the first type-13 item that matches both fields. Returns null if there is none.
        for (int k = 0; k < cgoods.capacity; k++)
        {
            MWLibItem item = cgoods.itemAt(k);
            if (item != null && item.m_type == 13 && item.m_data[0] == i && item.m_data[3] == j)
            {
                return item;
            }
        }
        return null;
    }

    public static void drawStatusNumbers()
    {
        SetColor(0xffffd200);
        cGameUtils.DrawString(g, "" + cGame.hero.statLeft, cGame.offsetX + 410, cGame.offsetY + 400, 20);
        cGameUtils.DrawString(g, "" + cGame.hero.statRight, cGame.offsetX + 576, cGame.offsetY + 400, 20);
        // Coins are split into two counters: 12345 shows as "123" and "45".
        cGameUtils.DrawString(g, "" + cGame.hero.coins / 100, cGame.offsetX + 410, cGame.offsetY + 437, 20);
        SetColor(0xffa9d1db);
        cGameUtils.DrawString(g, "" + cGame.hero.coins % 100, cGame.offsetX + 576, cGame.offsetY + 437, 20);
        boolean flag = pageMode == 1;
        activeGoods.paintGridAt(cGame.offsetX + 370 - 7, cGame.offsetY + 60, flag);
        SetColor(0xff000000);
        if (activeGoods.filterMode == 0)
        {
            DrawString(g, activeGoods.filteredCount + "/" + activeGoods.capacity, cGame.offsetX + 360, cGame.offsetY + 325, 20);
        }
        cGoods cgoods = cGoods.getActiveGrid();
        if (cgoods != null && cgoods.gridType != 3 && !cGameAssist.assistActive)
        {
            drawItemTip(cGoods.getActiveGrid(), cGoods.getActiveGrid().selectedIndex, false);
        }
        if (cGameAssist.assistActive)
        {
            cGame.pushRect(0, 0, cGame.screenWidth, cGame.screenHeight, 0xaa000000);
            if (cgoods.gridType != 3)
            {
                drawItemTip(cGoods.getActiveGrid(), cGoods.getActiveGrid().selectedIndex, false);
            }
            cGameUI.drawForm(42);
            cGameAssist.drawAllSlots(true);
        }
        else
        {
            switch (tipMode)
            {
                case 1:
                    drawItemList();
                    break;
            }
        }
    }

    public static void sendChoice(byte byte0)
    {
        int i = Mem_SetByte(MWLibConnect.temp_byte, 0, selectedTab);
        int j = Mem_SetByte(MWLibConnect.temp_byte, i, subTab);
        int k = Mem_SetByte(MWLibConnect.temp_byte, j, lastCommand);
        // Packet 4021 is four bytes: selectedTab, subTab, lastCommand, then the choice.
        cGame.sendPacket((short)4021, Mem_SetByte(MWLibConnect.temp_byte, k, byte0));
    }

    static void sendByteAndString(byte byte0, String s)
    {
        int i = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, byte0);
        // Packet 560 is one byte followed by the string.
        cGame.sendPacket((short)560, cGame.Mem_SetString(MWLibConnect.temp_byte, i, s));
    }

    static void sendSplitRequest(int i)
    {
        // A split amount must be from 1 to count - 1. For example, a stack of 10 accepts 1 to 9.
        // Zero or the whole stack shows text 76.
        if (i > 0 && i < cGoods.getActiveGrid().getSelectedItem().m_count)
        {
            cGame.sendPacket((short)506, packByteString((byte)cGameRole.mainPhase, cGoods.getActiveGrid().getSelectedItem().m_id, (byte)i));
        }
        else
        {
            cGame.sendText(cGameUtils.getText(76));
        }
    }

    public static void drawIconRows(int i, int j)
    {
        if (cGameUI.slotRects != null && iconFrames != null)
        {
            int rectIndex = 0;
            for (int row = 0; row < iconFrames.length; row++)
            {
                if (iconFrames[row] != null && iconFrames[row].length != 0)
                {
                    int col = 0;
                    int x = i;
                    while (col < iconFrames[row].length)
                    {
                        // The low 16 bits hold the frame, and 0 means no icon for that cell.
                        if ((iconFrames[row][col] & 0xffff) != 0)
                        {
                            cGame.sprites[4].PaintFrame(g, iconFrames[row][col] & 0xffff, x, j, 0);
                        }
                        // a first row of exactly two icons gets extra spacing when there are two rows
                        x = iconFrames.length == 2 && row == 0 && iconFrames[row].length == 2 ? cGameUI.slotRects[rectIndex][2] + 15 + x
                                : cGameUI.slotRects[rectIndex][2] + x;
                        col++;
                        rectIndex++;
                    }
                    // Only non-empty rows move down by 45 pixels. Null or empty rows take no
                    // space.
                    j += 45;
                }
            }
        }
    }

    public static void drawGradeIcon(int i, int j, int k)
    {
        // Grades 1 to 12 use frames 0 to 11. Other values draw nothing.
        if (i > 0 && i < 13)
        {
            cGame.sprites[10].PaintFrame(g, i + 0 - 1, j, k, 0);
        }
    }

    public static void drawPriceText(int i, int j, int k, int l)
    {
        int x = i + 100;
        // The price is split the same way: 250 shows as "2" and "50", with the second part 100
        // pixels further right.
        cGameUtils.drawColorString(g, "" + l / 100, -11776, x, j, 10);
        cGameUtils.drawColorString(g, "" + l % 100, -11776, x + 100, j, 10);
    }

    public static void sendIndexAndString(int i, String s)
    {
        int j = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)i);
        // Packet 1609 is the index narrowed to one byte, followed by the string.
        cGame.sendPacket((short)1609, cGame.Mem_SetString(MWLibConnect.temp_byte, j, s));
    }

    public static void initDescPanels(String s, String s1)
    {
        strFmtReset(cGame.descText, 0, 0);
        strFmtText(cGame.descText, s, null, 255, 22, 20);
        strFmtReset(cGame.itemsE, 0, 0);
        strFmtText(cGame.itemsE, s1, null, 255, 25, 20);
        dataBuffer = null;
        int i = cGame.offsetY + 20;
        // The sub panel goes 20 pixels to the right of the main panel when the panel starts left
        // of offsetX + 259, and to its left otherwise. For example, x 100 and width 200 give 320,
        // and x 300 gives 80.
        int j = panelRect[0] < cGame.offsetX + 259 ? panelRect[0] + panelRect[2] + 20 : panelRect[0] - panelRect[2] - 20;
        cancelBtnPos = (new int[] {
            j - 0, i - 0, 50, 50
        });
        subPanelPos = (new int[] {
            j, i, 283, 430
        });
        i += 95;
        subScrollY = i;
        // The scroll range uses the same 25-pixel line height as the text above it.
        subScrollMax = strFmtGetLines(cGame.itemsE) * 25;
        // The icon fields are taken only when there is a second item, so without one they keep
        // their earlier values.
        if (selectedItem2 != null)
        {
            subOwnedCount = selectedItem2.m_data[2];
            subIconId = selectedItem2.m_anim;
            iconId = selectedItem2.m_cornerMark;
        }
    }

    public static int[][] iconFrames;
    public static boolean goodsPanelOpen;
    public static int[] panelRect;
    public static int[] buttonRect;
    public static int[] cancelBtnPos;
    public static int[] subPanelPos;
    public static String[][] descTexts;
    public static String[][] descTable;
    public static boolean[][] slotFlags;
    public static int[][] valueTable;
    public static Vector itemVector;
    public static int[][] gridTable;
    public static cGoods bagGoods;
    public static String goodsName;
    public static boolean bagBusy;
    public static byte actionKind;
    public static byte roleType;
    public static byte sourceType;
    public static int extraCount;
    public static boolean noticeOpen;
    public static byte selectedTab;
    public static byte subTab;
    public static boolean isBusy;
    public static boolean isLocked;
    public static int subScrollY;
    public static int subScrollMax;
    public static int ownedCount;
    public static int subOwnedCount;
    public static int subIconId;
    public static int iconId;
    public static int slotIndex;
    public static int pendingSlot;
    public static int selectedIndex3;
    public static MWLibItem compareItem;
    public static byte sortMode;
    public static byte firstSlotType;
    public static String firstSlotName;
    public static String[] typeLabels;
    public static int costAmount;
    public static byte[] materialIds;
    public static byte[] extraMaterialIds;
    public static cGoods bagGoods2;
    public static cUITag tagTop;
    public static cUITag tagBottom;
    public static int actionMode;
    public static String hintText;
    public static byte secondSlotType;
    public static String secondSlotName;
    public static int dropCount;
    public static int listOffsetY;
    public static int selectCount;
    public static int subGroup;
    public static String pendingText2;
    public static int[] costArray;
    static cGoods activeGoods;
    public static int skillIndex;
    public static int skillOffset;
    public static byte lastCommand;
    public static int[] bagRect;
    public static int animTimer;
    public static int activeTab;
    public static byte[] responseBuf;
    public static boolean messageShown = false;
    public static boolean canTouch = true;
    /**
     * These start as the key-to-sortMode mapping used for keys 2 to 5 in action kind 2.
     */
    public static byte slotKindA = 3;
    public static byte slotKindB = 1;
    public static byte slotKindC = 2;
    public static byte slotKindD = 0;
}
