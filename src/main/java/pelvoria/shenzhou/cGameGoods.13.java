package pelvoria.shenzhou;
import java.util.Vector;

/**
 * This holds all state for the goods detail panel, the pickup bag and the goods tabs. Every field
 * is static, so only one such panel exists at a time.
 */
public final class cGameGoods extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
    public static byte bagRule;
    public static String goodsTitle;
    public static int[][] actionMenu;
    public static boolean goodsPanelOpen;
    public static int[] panelRect;
    public static int[] backRect;
    public static int[] confirmRect;
    public static int[] confirmBtnPos;
    public static int[] cancelBtnPos;
    public static int[] subPanelPos;
    public static String[][] descTexts;
    public static boolean enabledGrid[][];
    public static MWLibItem detailItem;
    public static cGameTryOn tryOnPanel;
    public static Vector pendingBagSlots;
    public static int[][] bagSlotAreas;
    public static int[] bagAddRect;
    public static int[] bagRect;
    public static int bagScrollY;
    public static int activeTab;
    public static int itemIndex;
    public static int itemOffset;
    public static int[] itemData;
    public static byte itemType;
    public static boolean isBusy;
    public static int[][] itemCoords;
    public static boolean isLocked;
    public static boolean detailMode;
    public static int buttonY;
    public static int subScrollY;
    public static int contentHeight;
    public static int subScrollMax;
    public static int ownedCount;
    public static int subOwnedCount;
    public static int subIconId;
    public static int iconId;
    public static int footerY;
    public static cGoods bagGoods;
    public static String goodsName;
    public static boolean bagBusy;
    public static byte tabType;
    public static int pageMode;
    static cGoods activeGoods;
    public static int animTimer;
    public static int pageIndex;
    public static int selectedIndex = 0;
    public static int pageCount = 0;
    public static int hoverIndex = -1;
    public static MWLibItem selectedItem2 = null;
    public static boolean dirty = false;
    public static int hoverIndex2 = -1;
    static boolean messageShown = false;
    public static boolean canTouch = true;
    public static final int menuIds[] = {
        1, 2, 3, 4, 5, 6
    };
    public static final int colorTable2[] = {
        -11776948, -1, -13445632, -16552733, -5176349, -1251066, -1289722
    };
    static final int idMap[][] = {
        {
            0, 519
        }, {
            58, 2469
        }, {
            59, 2470
        }, {
            60, 2471
        }, {
            61, 2472
        }, {
            62, 2473
        }
    };
    public static int labelIds[] = {
        2444, 2445, 2446, 2447, 2448, 2449
    };
    public static boolean showIcon = true;
    public static Vector actionQueue = new Vector();

    public static void updateInput()
    {
        if(isLocked && panelRect != null)
        {
            if(detailMode)
            {
                // In detail mode a press closes everything only when it lands outside both the
                // main panel and the sub panel.
                if(m_pressX != -1 && !touchPressPosInArea(panelRect) && !touchPressPosInArea(subPanelPos))
                {
                    resetState2();
                    return;
                }
            } else
            if(m_pressX != -1 && !touchPressPosInArea(panelRect))
            {
                // While the try-on panel is open, a press outside the goods panel is handled by it
                // first. Confirm hides it, cancel only swallows the input, and any other spot
                // hides it without closing the goods panel.
                if(tryOnPanel != null && tryOnPanel.isOpen)
                {
                    if(touchPressPosInArea(tryOnPanel.confirmArea))
                    {
                        tryOnPanel.hide();
                        cGame.resetInput();
                        return;
                    }
                    if(touchPressPosInArea(tryOnPanel.cancelArea))
                    {
                        cGame.resetInput();
                        return;
                    }
                    tryOnPanel.hide();
                    return;
                } else
                {
                    resetState2();
                    return;
                }
            }
            if(touchPressPosInArea(backRect))
                resetState2();
            else
            if(cGame.touchReleasePosInArea(confirmBtnPos) && showIcon)
            {
                if(tryOnPanel != null && tryOnPanel.isOpen)
                    tryOnPanel.hide();
                MWLibItem item = null;
                // Type 5 always compares against equipped slot 6. Other types scan the 12 equipped
                // slots for the first item whose m_data[9] matches. selectedItem2 is rebound to
                // that equipped item so later drawing shows it.
                if(selectedItem2.m_type != 5)
                {
                    // Look for the equipped item in the same slot as the selected one
                    for(int i = 0; i < 12; i++)
                    {
                        MWLibItem candidate = cGameRole.selectedGoods.getItem(i);
                        if(candidate == null || candidate.m_data[9] != selectedItem2.m_data[9])
                            continue;
                        item = candidate;
                        selectedItem2 = candidate;
                        break;
                    }

                } else
                {
                    item = cGameRole.selectedGoods.getItem(6);
                    selectedItem2 = item;
                }
                if(item != null)
                {
                    detailMode = true;
                    // A cached detail is shown at once. Otherwise it is requested from the server
                    // with message 504, and detailMode is already set so the sub panel opens when
                    // the reply arrives.
                    if(item.m_detialInfo != null)
                        showDetail(item.m_ditialTitle, item.m_detialInfo);
                    else
                        cGame.sendMessage((short)504, encodeItemRef((byte)3, cGame.hero.heroId, item.m_id));
                } else
                {
                    cGame.sendText(cGameUtils.getString(2008));
                }
                cGame.resetInput();
            } else
            if(cGame.touchReleasePosInArea(confirmRect))
            {
                // The menu rows and panelX are copied before resetState2 runs, so that the
                // reopened panel gets the actions and x position as they stood before the
                // teardown.
                int menuCopy[][] = null;
                int panelX = panelRect[0];
                if(actionMenu != null)
                {
                    menuCopy = new int[actionMenu.length][];
                    for(int row = 0; row < menuCopy.length; row++)
                    {
                        int len = actionMenu[row].length;
                        menuCopy[row] = new int[len];
                        cGameUI.copyInts(actionMenu[row], 0, menuCopy[row], 0, len);
                    }

                }
                resetState2();
                if(cGame.mode == 9 && cGameSocial.inScene)
                {
                    if(cGameSocial.mode2 != -1)
                        cGameSocial.openSocialView();
                } else
                if(cGame.mode == 22)
                {
                    // mainPhase is set both before and after the reopen, so it ends at 13 whatever
                    // openGoodsPanel or updateCloseRect leave in it.
                    cGameRole.mainPhase = 13;
                    openGoodsPanel((int[][])null, 67 + cGame.offsetX, 90 + cGame.offsetY);
                    updateCloseRect();
                    cGameRole.mainPhase = 13;
                } else
                {
                    openGoodsPanel(menuCopy, panelX, 90 + cGame.offsetY);
                    updateCloseRect();
                }
                cGame.resetInput();
            } else
            {
                if(isBusy)
                {
                    int drag[] = cGameUI.touchScrollArea(panelRect[0] + 30, panelRect[1] + 95, 283, 430, 10);
                    if(drag != null)
                    {
                        // itemType 15 has an extra header row, so its text view starts 35 pixels
                        // lower and is 40 pixels shorter.
                        int viewTop = itemType != 15 ? panelRect[1] + 95 : panelRect[1] + 130;
                        int viewHeight = itemType != 15 ? 320 : 280;
                        buttonY = cGameUI.computeScrollPos(buttonY, drag[1], viewTop, contentHeight, viewHeight);
                    }
                    if(detailMode && subPanelPos != null)
                        updateSubPanel();
                }
                if(touchPressPosInArea(panelRect))
                    cGame.resetInput();
                if(touchReleasePosInArea(panelRect))
                    cGame.resetInput();
                if(detailMode)
                {
                    if(touchPressPosInArea(subPanelPos))
                        cGame.resetInput();
                    if(touchReleasePosInArea(subPanelPos))
                        cGame.resetInput();
                }
            }
        }
    }

    // Builds a run of spaces whose drawn width stays below the given pixel width
    public static String padString(int i)
    {
        // The loop stops before the next space would reach i. With 4-pixel spaces and i of 10, it
        // returns two spaces (8 pixels). An i no wider than one space gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for(int width = 0; width + GetStringWidth(" ") < i; width = GetStringWidth(buffer.toString()))
            buffer.append(" ");

        return buffer.toString();
    }

    public static void processActionQueue()
    {
        if(actionQueue.size() > 0)
        {
            MWLibItem item = (MWLibItem)actionQueue.elementAt(0);
            int consumed = 1;
            // The head item stays queued only when it is a better equip with m_data[3] equal to 2.
            // The queue then stalls on that item until removeFirstAction drops it. Items that are
            // not better equips are removed without sending anything.
            if(isBetterEquip(item))
                if(item.m_data[3] == 2)
                {
                    consumed = 0;
                    cGameUI.showStringAt(68, 543);
                } else
                {
                    cGame.sendMessage((short)501, encodeItem(item.m_id, (byte)0));
                    consumed = 1;
                }
            if(consumed != 0)
                actionQueue.removeElementAt(0);
        }
    }

    public static final int setTempByte(int i)
    {
        // Both temp setters write at offset 0 of the shared temp_byte buffer, so each call
        // overwrites the previous value.
        return cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)i);
    }

    public static void removeFirstAction()
    {
        if(actionQueue.size() > 0)
            actionQueue.removeElementAt(0);
    }

    public static int setTempInt(int i)
    {
        return cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, i);
    }

    public static void updateSubPanel()
    {
        // Cancel closes only the sub panel; the main detail panel stays open.
        if(touchPressPosInArea(cancelBtnPos))
        {
            detailMode = false;
            cGame.resetInput();
        } else
        {
            int drag[] = cGameUI.touchScrollArea(subPanelPos[0] + 30, subPanelPos[1] + 95, 283, 430, 11);
            if(drag != null)
            {
                int viewTop = subPanelPos[1] + 95;
                int viewHeight = 320;
                subScrollY = cGameUI.computeScrollPos(subScrollY, drag[1], viewTop, subScrollMax, viewHeight);
            }
            if(touchPressPosInArea(subPanelPos))
                cGame.resetInput();
        }
    }

    /**
     * This clears all detail-panel state and server string container 5, then hands on to
     * resetState for the rest.
     */
    public static void resetState2()
    {
        buttonY = 0;
        confirmBtnPos = null;
        ownedCount = 0;
        footerY = 0;
        isLocked = false;
        detailMode = false;
        contentHeight = 0;
        messageShown = false;
        cGame.ServerStringContainer_Get(5).clear();
        cGame.resetInput();
        if(itemData != null)
            itemData = null;
        detailItem = null;
        isBusy = false;
        itemCoords = null;
        selectedItem2 = null;
        subPanelPos = null;
        resetState();
    }

    /**
     * The phase argument selects the step: 0 initialises, 1 updates, 2 paints and 3 tears down.
     */
    public static void onBagPhase(int i)
    {
        if(i == 0)
        {
            bagAddRect = new int[4];
            bagRect = new int[4];
            bagScrollY = 0;
            // An empty or missing bag goes straight back to state 9. The rects allocated above are
            // dropped again.
            if(bagGoods == null || bagGoods.slotCount <= 0)
            {
                cGame.setPendingState(9);
                cGameAssist.autoMoveEnabled = true;
                pendingBagSlots = null;
                bagAddRect = null;
                bagRect = null;
                if(bagGoods != null)
                {
                    bagGoods.clearAll();
                    bagGoods.setSlotCount(0);
                }
            } else
            if(bagGoods.slotCount == 1 && activeGoods != null && activeGoods.countFilled() < activeGoods.capacity)
            {
                MWLibItem item = bagGoods.getItem(0);
                if(item != null && (item.m_data[0] == 0 || item.m_data[0] == 2))
                {
                    cGame.sendMessage((short)603, sendStringAndInt(goodsName, item.m_data[1]));
                    bagGoods.removeItemAt(0);
                    bagGoods.setSlotCount(bagGoods.slotCount - 1);
                }
            }
        }
        if(i == 3)
        {
            cGameAssist.autoMoveEnabled = true;
            pendingBagSlots = null;
            bagAddRect = null;
            bagRect = null;
        }
        if(i == 1)
        {
            cGame.updateSceneFrame();
            // Once bagBusy is cleared, the next update leaves to state 9.
            if(!bagBusy)
                cGame.setPendingState(9);
            else
            if(bagBusy)
            {
                updateBag();
                cGame.flushGoodsQueue();
            }
        }
        if(i == 2)
        {
            cGame.renderScene(true, true);
            if(bagBusy)
                showBagPanel();
        }
    }

    public static void paintPanel2()
    {
        if(!isLocked || panelRect == null)
            return;
        if(isBusy)
        {
            paintPanel(panelRect[0], panelRect[1], 298, 430);
            cGame.sprites[2].PaintFrame(g, 37, backRect[0], backRect[1], 0);
            if(confirmRect != null && cGame.mode != 73)
                cGame.sprites[3].PaintFrame(g, 22, confirmRect[0], confirmRect[1], 0);
            cGame.sprites[3].PaintFrame(g, 210, panelRect[0] + 35, (panelRect[1] + 20) - 5, 0);
            cGame.paintElement(0, ownedCount, panelRect[0] + 27 + 40, panelRect[1] + 27 + 20);
            cGoods.paintItemFlag(itemData, panelRect[0] + 27 + 53, panelRect[1] + 20);
            if(cConnect.protocolVersion >= 6)
                drawPlayer(selectedItem2.m_anim, panelRect[0] + 27 + 40, panelRect[1] + 27 + 20 + cGame.detailScroll);
            else
                drawPlayer(itemData[6], panelRect[0] + 27 + 40, panelRect[1] + 27 + 20 + cGame.detailScroll);
            drawCornerMark(selectedItem2.m_cornerMark, panelRect[0] + 35, (panelRect[1] + 20) - 5);
            strFmtDraw(cGame.descText, panelRect[0] + 30, panelRect[1] + 30);
            if(cConnect.protocolVersion >= 8)
            {
                if(itemType == 15)
                {
                    SetColor(0xff000000);
                    // itemData[20] must be 1 to 6 here: labelIds is indexed by itemData[20] minus
                    // 1, while colorTable2 is indexed by itemData[20] itself. The prefix is then
                    // drawn again in black at the same spot, so only the appended label keeps the
                    // table colour.
                    cGameUtils.drawColoredString(g, cGameUtils.getString(2431) + cGameUtils.getString(labelIds[itemData[20] - 1]), colorTable2[itemData[20]], panelRect[0] + 30, (panelRect[1] + 95) - 10, 20);
                    cGameUtils.drawColoredString(g, cGameUtils.getString(2431), 0xff000000, panelRect[0] + 30, (panelRect[1] + 95) - 10, 20);
                }
                // The caller's clip is saved and restored, because the text is clipped to the
                // scroll view.
                int clipX = GetClipX();
                int clipY = GetClipY();
                int clipW = GetClipWidth();
                int clipH = GetClipHeight();
                int textHeight;
                // Each text line is 25 pixels tall. Type 15 adds 13 for its footer icon row, so 4
                // lines give 113.
                if(itemType == 15)
                    textHeight = 25 * strFmtGetLines(cGame.infoText) + 13;
                else
                    textHeight = 25 * strFmtGetLines(cGame.infoText);
                int viewHeight = 320;
                if(itemType == 15)
                    viewHeight = 295;
                int viewTop;
                if(itemType == 15)
                    viewTop = (panelRect[1] + 130) - 22;
                else
                    viewTop = panelRect[1] + 95;
                SetClip(panelRect[0], viewTop, 283, viewHeight);
                if(showIcon && confirmBtnPos != null)
                    cGame.sprites[4].PaintFrame(g, 94, confirmBtnPos[0], buttonY, 0);
                strFmtDraw(cGame.infoText, panelRect[0] + 30, itemType != 15 ? buttonY : buttonY + 13);
                if(itemType == 15)
                {
                    int footerX = panelRect[0] + 30;
                    // footerY is used as a count of icons, laid out 30 pixels apart.
                    for(int n = 0; n < footerY; n++)
                    {
                        cGame.sprites[3].PaintFrame(g, 84, footerX, ((panelRect[1] + 95) + 13 + buttonY) - (panelRect[1] + 130), 0);
                        footerX += 30;
                    }

                }
                // The slider is drawn only when the text is taller than the view.
                if(textHeight > (itemType != 15 ? viewHeight : 280))
                    cGameUI.paintSlider(panelRect[0] + 285, viewTop, itemType != 15 ? viewHeight : 295, itemType != 15 ? buttonY - viewTop : buttonY - viewTop - 15, itemType == 15 ? textHeight + 15 : textHeight);
                SetClip(clipX, clipY, clipW, clipH);
            } else
            {
                if(itemType == 15)
                {
                    int footerX = panelRect[0] + 30;
                    for(int n = 0; n < footerY; n++)
                    {
                        cGame.sprites[3].PaintFrame(g, 84, footerX, panelRect[1] + 95, 0);
                        footerX += 30;
                    }

                }
                int clipX = GetClipX();
                int clipY = GetClipY();
                int clipW = GetClipWidth();
                int clipH = GetClipHeight();
                int textHeight = 25 * strFmtGetLines(cGame.infoText);
                int viewHeight = 320;
                if(itemType == 15)
                    viewHeight = 280;
                int viewTop;
                if(itemType == 15)
                    viewTop = panelRect[1] + 130;
                else
                    viewTop = panelRect[1] + 95;
                SetClip(panelRect[0], viewTop, 283, viewHeight);
                if(showIcon && confirmBtnPos != null)
                    cGame.sprites[4].PaintFrame(g, 94, confirmBtnPos[0], buttonY, 0);
                strFmtDraw(cGame.infoText, panelRect[0] + 30, buttonY);
                if(textHeight > viewHeight)
                    cGameUI.paintSlider(panelRect[0] + 285, viewTop, viewHeight, buttonY - viewTop, textHeight);
                SetClip(clipX, clipY, clipW, clipH);
            }
            if(detailMode && subPanelPos != null)
                paintSubPanel();
            if(tryOnPanel != null)
                tryOnPanel.paint();
        } else
        {
            // When not busy, only the tooltip for detailItem is drawn.
            drawItemTip(detailItem);
        }
    }

    public static void onTabPhase(int i)
    {
        if(i == 0)
            initPanels();
        // Leaving the tabs resets the list position, so the next entry starts at the top.
        if(i == 3)
        {
            itemOffset = 0;
            itemIndex = 0;
        }
        if(i == 1)
        {
            cGame.updateSceneFrame();
            switch(activeTab)
            {
            case 0:
                updateTabA();
                break;

            case 1:
                updateTabB();
                break;
            }
        }
        if(i == 2)
        {
            SetColor(0xff000000);
            switch(activeTab)
            {
            case 0:
                paintTabA();
                break;

            case 1:
                paintTabB();
                break;

            }
        }
    }

    public static void paintSubPanel()
    {
        paintPanel(subPanelPos[0], subPanelPos[1], 298, 430);
        DrawString5(g, cGameUtils.getString(2009), 0xffffff00, 0xff000000, subPanelPos[0] + 30 + 80, subPanelPos[1] + 5, 20);
        cGame.sprites[2].PaintFrame(g, 37, cancelBtnPos[0], cancelBtnPos[1], 0);
        cGame.sprites[3].PaintFrame(g, 210, subPanelPos[0] + 35, (subPanelPos[1] + 20) - 5, 0);
        cGame.paintElement(0, subOwnedCount, subPanelPos[0] + 27 + 40, subPanelPos[1] + 27 + 20);
        if(cConnect.protocolVersion >= 6)
            drawPlayer(subIconId, subPanelPos[0] + 27 + 40, subPanelPos[1] + 27 + 20);
        else
            drawPlayer(subIconId, subPanelPos[0] + 27 + 40, subPanelPos[1] + 27 + 20);
        drawCornerMark(iconId, subPanelPos[0] + 36, subPanelPos[1] + 16);
        strFmtDraw(cGame.itemsB, subPanelPos[0] + 30, subPanelPos[1] + 30);
        int clipX = GetClipX();
        int clipY = GetClipY();
        int clipW = GetClipWidth();
        int clipH = GetClipHeight();
        int textHeight = 25 * strFmtGetLines(cGame.itemsE);
        int viewTop = subPanelPos[1] + 95;
        SetClip(subPanelPos[0], viewTop, 283, 320);
        strFmtDraw(cGame.itemsE, subPanelPos[0] + 30, subScrollY);
        if(textHeight > 320)
            cGameUI.paintSlider(subPanelPos[0] + 285, viewTop, 320, subScrollY - viewTop, textHeight);
        SetClip(clipX, clipY, clipW, clipH);
    }

    public static void onSubTabPhase(int i)
    {
        if(i == 3)
            resetLists();
        if(i == 1)
        {
            cGame.updateSceneFrame();
            switch(tabType)
            {
            case 1:
                updateListA();
                break;

            case 2:
                updateListB();
                break;
            }
        }
        if(i == 2)
        {
            // The lists are clipped to the content area, and the full clip is restored afterwards.
            SetClip(12, 48, 776, 410);
            switch(tabType)
            {
            case 1:
                paintListA();
                break;

            case 2:
                paintListB();
                break;
            }
            cGame.resetClip();
        }
    }

    public static void updateBag()
    {
        if(bagGoods.slotCount > 0)
        {
            int drag[] = cGameUI.touchScrollArea(bagRect[0], bagRect[1], bagRect[2], bagRect[3], 0);
            if(drag != null)
            {
                MWLibSprite sprite = cGame.sprites[3];
                int frameW = sprite.GetFrameWidth(116);
                int frameH = sprite.GetFrameHeight(116);
                int left = cGame.screenWidth - frameW >> 1;
                int top = cGame.screenHeight - frameH * 4 >> 1;
                // Content height is one frame per slot. The visible height is four frames less 9
                // pixels; for example, with 40-pixel frames the view is 151 pixels.
                bagScrollY = cGameUI.computeBagScroll(bagScrollY, drag[1], frameH * bagGoods.slotCount, frameH * 4 - 9);
            }
            if(cGameUI.isTouchReleased())
            {
                // bagSlotAreas needs at least slotCount entries. A tap on any slot ends the touch
                // handling, even when its item type cannot be taken.
                for(int slot = 0; slot < bagGoods.slotCount; slot++)
                    if(bagSlotAreas != null && cGameUI.isTouchReleaseInRectArray(bagSlotAreas[slot], true))
                    {
                        MWLibItem item = bagGoods.getItem(slot);
                        if(item != null && (item.m_data[0] == 0 || item.m_data[0] == 2))
                        {
                            cGame.sendMessage((short)603, sendStringAndInt(goodsName, item.m_data[1]));
                            // The item is removed and the count is lowered together, so that
                            // slotCount keeps matching the stored items.
                            bagGoods.removeItemAt(slot);
                            bagGoods.setSlotCount(bagGoods.slotCount - 1);
                        }
                        return;
                    }

                if(cGameUI.isTouchReleaseInRectArray(bagAddRect, true))
                {
                    // -1 asks the server for every slot, so the bag is emptied locally without
                    // waiting for a reply.
                    cGame.sendMessage((short)603, sendStringAndInt(goodsName, -1));
                    bagGoods.clearAll();
                    bagGoods.setSlotCount(0);
                } else
                {
                    // A tap outside every slot and the add button closes the bag. A kind 4 mount
                    // is put back to animation 7 first.
                    bagBusy = false;
                    if(cGame.hero.mount != null && cGame.hero.mount.kind == 4)
                        cGame.hero.mount.animator.SetAnim(7, -1);
                    cGame.setPendingState(9);
                }
            }
        } else
        {
            // An emptied bag closes the same way as a tap outside.
            bagBusy = false;
            if(cGame.hero.mount != null && cGame.hero.mount.kind == 4)
                cGame.hero.mount.animator.SetAnim(7, -1);
            cGame.setPendingState(9);
        }
    }

    public static void setTabType(int i)
    {
        tabType = (byte)i;
    }

}
