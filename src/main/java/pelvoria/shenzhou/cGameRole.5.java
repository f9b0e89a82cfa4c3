package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Static-only holder for the role, pet and loot panel state. It also paints and handles touches
 * for UI screens 114, 115 and 116, the overlay in screen 35 and the tree panel in screen 54.
 */
public final class cGameRole extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

    public static int roleFlag;
    public static int listTop;
    public static int listBottom;
    public static int enemyHeaderX;
    public static int enemyCount;
    public static boolean awaitingReply;
    public static int hintTimer;
    public static boolean hasNotice;
    public static Vector noticeText;
    public static int lineCount;
    public static int noticeX;
    public static int noticeY;
    public static int noticeWidth;
    public static int panelState;
    public static Vector petList;
    public static Hashtable altTable;
    public static int filterCount;
    public static int cooldownTimer;
    public static int[] equipButtonRect;
    public static int activeId;
    public static cGoods selectedGoods;
    public static MWLibPlayer petSprite;
    public static int petExp;
    public static cEnemy enemyInfo;
    public static MWLibVector allItems;
    public static MWLibVector filteredItems;
    public static MWLibVector enemyList;
    public static MWLibVector dropVector;
    public static int itemIndex;
    public static int hoverIndex;
    public static int[] boxBounds;
    public static int[] boxPos;
    public static int[] boxSize;
    public static int[] boxOffset;
    public static int boxCount;
    public static int boxIndex;
    public static boolean boxShown;
    public static byte boxType;
    public static int selectedPetId;
    public static cPet selectedPet;
    public static int activePetId;
    public static short handleRoleListTouch;
    public static byte petLevelA;
    public static byte handleGoodsPanelInput;
    public static int[] listRect;
    public static int barY;
    public static Vector detailList;
    public static int eventIndex;
    public static boolean eventShown;
    public static int[] equipSlots;
    public static MWLibItem currentItem;
    public static boolean holdingItem;
    public static cGoods activeGoods;
    public static boolean nameShown;
    public static cUITree treeUI;
    public static cTree selectedTree;
    public static cTree parentTree;
    public static int[] dragRect;
    public static int[] dropRect;
    public static int[] primaryButtonRect;
    public static int[] secondaryButtonRect;
    public static int popupScroll;
    public static boolean dragging;
    public static int[][] regionGrid;
    public static boolean pickingGoods;
    public static int pickMode;
    public static int touchedRegion;
    public static cEnemy enemyTarget;
    public static int stateValue;
    public static String roleName;
    public static int rowIndex;
    public static int columnIndex;
    public static int cellIndex;
    public static int lineIndex;
    public static cGoods heldGoods;
    public static int pageIndex;
    public static int curRoleIndex;
    public static MWLibPlayer defaultPlayer;
    public static byte[] petBuffer;
    public static Hashtable dataTable;
    public static int expireLimit;
    public static int targetIndex;
    public static int tierTwo;
    public static int tierThree;
    public static int valueLimit;
    public static boolean enabledFlag;
    public static int petLimit;
    public static int pendingPetId;
    public static int[] cooldowns;
    public static Hashtable detailCache;

    static {
        // -1 in curRoleIndex, targetIndex and pendingPetId means nothing is selected or pending.
        curRoleIndex = -1;
        defaultPlayer = new MWLibPlayer();
        petBuffer = new byte[24];
        dataTable = new Hashtable();
        expireLimit = 1000;
        targetIndex = -1;
        tierTwo = 2;
        tierThree = 3;
        valueLimit = 10000;
        enabledFlag = true;
        // Sets the number of pet rows visible at once. It is 6 when the protocol version is at
        // least 8, otherwise 5. paintPetList2 uses it to decide whether a scrollbar is needed and
        // how large it is.
        petLimit = cConnect.protocolVersion >= 8 ? 6 : 5;
        pendingPetId = -1;
        cooldowns = new int[8];
        detailCache = new Hashtable();
    }
    public static void updateRoleView() {
        // Painting happens only while screen 114 is in state 2 and the filtered list exists.
        if (cGameUI.uiList[114].flags == 2 && filteredItems != null) {
            paintItemList();
            paintEnemyInfo();
            paintLootList();
            refreshBottom();
            if (boxShown) {
                paintBoxOverlay();
            }
        }
    }

    public static void paintItemList() {
        // Each item takes 4 entries in filteredItems: int id, UTF name, byte, and a colour-index
        // byte. So 12 entries give 3 rows, drawn 49 px apart.
        int regionIndex = filteredItems.size() / 4;
        SetClip(boxPos[0], boxPos[1], boxPos[2], boxPos[3]);
        for (int index = 0; index < regionIndex; index++) {
            // boxIndex is the scroll offset added to every row's y.
            drawListItem(index, boxPos[0], boxIndex + boxPos[1] + index * 49);
        }

        cGame.resetClip();
    }

    public static void paintEnemyInfo() {
        if (enemyInfo != null) {
            cUILable enemyLabel = (cUILable) cGameUI.findComponent(114, 2, 5);
            enemyInfo.paintAt(enemyLabel.getCenterX(), enemyLabel.getY() + enemyLabel.height - 20);
        }

        // Labels 24..29 map to enemyList entries 3..8. Entries missing from a short list are
        // skipped, not drawn empty.
        for (int statIndex = 24; statIndex <= 29; ++statIndex) {
            cUILable statLabel = (cUILable) cGameUI.findComponent(114, 2, statIndex);
            int enemyIndex = statIndex - 24 + 3;
            if (enemyList == null || enemyIndex >= enemyList.size()) {
                continue;
            }
            drawStatBar(enemyIndex, statLabel.getX() + statLabel.width + 5, statLabel.getY() - 2);
        }

    }

    public static void paintLootList() {
        if (dropVector == null || dropVector.size() == 0) {
            return;
        }
        cUIButton icon = (cUIButton) cGameUI.findComponent(114, 2, 12);
        drawSkillIcon(icon.getX() + (icon.width >> 1), icon.getY() + (icon.height >> 1));
        // Each loot row takes 9 entries. Row 0 is not drawn, and row 1 sits at the top. For
        // example, 27 entries give rows 1 and 2.
        int count = dropVector.size() / 9;
        SetClip(boxOffset[0], boxOffset[1], boxOffset[2], boxOffset[3]);
        for (int idx = 1; idx < count; ++idx) {
            drawItemRow(idx, boxOffset[0], boxCount + boxOffset[1] + (idx - 1) * 31);
        }

        cGame.resetClip();
        // boxSize[3] holds the content height (rows-1)*31 set in openLootList. The bar compares it
        // with the visible height.
        cGameUI.paintScrollBar(boxSize[3], boxOffset[3], boxCount, 5, boxOffset[0] + boxOffset[2], boxOffset[1]);
    }

    public static void paintStackedFrames() {
        if (detailList == null || detailList.size() == 0) {
            return;
        }
        if (cGame.mode != 86) {
            return;
        }
        cUILable timeLabel = (cUILable) cGameUI.findComponent(114, 1, 7);
        int baseX = timeLabel.getX();
        int baseY = timeLabel.getY();

    // Experience is drawn in units of 10. Each full unit is frame 725, 48 px wide. A remainder
    // adds one frame 726. For example, petExp 35 draws three full frames and one partial frame. A
    // value of 0 draws nothing.
    if (petExp % 10 == 0) {
        for (int q = 0; q < petExp / 10; ++q) {
            cGame.sprites[3].PaintFrame(g, 725, baseX, baseY, 0);
            baseX += 48;
        }

    } else {
        for (int q = 0; q < petExp / 10; ++q) {
            cGame.sprites[3].PaintFrame(g, 725, baseX, baseY, 0);
            baseX += 48;
        }

        cGame.sprites[3].PaintFrame(g, 726, baseX, baseY, 0);
    }

        int start = timeLabel.getX();
        // Each entry is an int[] where tile[0] is the length and tile[1] is the start. Frame
        // 707+2i is a full 48 px piece and 708+2i is a 24 px half piece. A start that is not a
        // multiple of 10 begins with a half piece nudged left.
        for (int i = 0; i < detailList.size(); ++i) {
            int[] tile = (int[]) detailList.elementAt(i);
            if (tile[1] % 10 == 0) {
                for (int q = 0; q < tile[0] / 10; ++q) {
                    cGame.sprites[3].PaintFrame(g, i * 2 + 707, start, baseY, 0);
                    start += 48;
                }

                if (tile[0] % 10 != 0) {
                    cGame.sprites[3].PaintFrame(g, i * 2 + 707 + 1, start, baseY, 0);
                    start += 24;
                }

            } else if (tile[0] % 10 == 0) {
                cGame.sprites[3].PaintFrame(g, i * 2 + 707 + 1, start - 2, baseY, 0);
                start += 24;

            for (int q = 0; q < tile[0] / 10 - 1; ++q) {
                cGame.sprites[3].PaintFrame(g, i * 2 + 707, start, baseY, 0);
                start += 48;
            }

                cGame.sprites[3].PaintFrame(g, i * 2 + 707 + 1, start, baseY, 0);
                start += 24;
            } else {
                cGame.sprites[3].PaintFrame(g, i * 2 + 707 + 1, start - 3, baseY, 0);
                start += 24;

            for (int q = 0; q < tile[0] / 10; ++q) {
                cGame.sprites[3].PaintFrame(g, i * 2 + 707, start, baseY, 0);
                start += 48;
            }
            }
        }

    }

    public static void paintPopup() {
        if (pendingPetId == -1) {
            return;
        }
        // Pending ids start at 8. Subtracting 8 gives the index into equipSlots.
        int slotIndex = equipSlots[pendingPetId - 8];
        drawPetSlot(dragRect, selectedPet.slots[slotIndex], slotIndex);
    }

    public static void activatePendingSlot() {
        if (pendingPetId != -1) {
            // Descriptions taller than 170 px scroll. A drag inside the text area only moves
            // popupScroll and returns, so it is never also read as a button tap.
            if (strFmtGetLines(cGame.descText) * GetFontHeight() > 170) {
                int panelX = dragRect[0];
                int panelY = dragRect[1] + 4 + 132;
                int panelW = dragRect[2];
                int panelH = 170;
                cGameUI.sliderType[4] = 0;
                int[] sliderRegion = cGameUI.findTouchRegion(panelX, panelY, panelW, panelH, 1);
                if (sliderRegion != null) {
                    popupScroll = cGameUI.clampPosition(popupScroll, sliderRegion[1], strFmtGetLines(cGame.descText) * GetFontHeight(), panelH);
                    return;
                }
            }

            if (m_pressX == -1 || dragRect == null) {
                return;
            }
            // A popup without buttons closes on a tap outside dragRect or inside dropRect.
            if (primaryButtonRect == null || secondaryButtonRect == null) {
                if (!touchPressPosInArea(dragRect) || touchPressPosInArea(dropRect)) {
                    resetPopup();
                    dragging = false;
                    ResetKey();
                }
                return;
            }
            // Every closing branch clears the popup, the drag flag and keys so the same press is
            // not handled again next frame.
            if (cGameUI.isTouchPressInRect(primaryButtonRect[0], primaryButtonRect[1], primaryButtonRect[2], primaryButtonRect[3], true)) {
                enterTradeMode();
                resetPopup();
                dragging = false;
                ResetKey();
            } else if (cGameUI.isTouchPressInRect(secondaryButtonRect[0], secondaryButtonRect[1], secondaryButtonRect[2], secondaryButtonRect[3], true)) {
                cGame.s_connect.SendMessage((short) 1515);
                resetPopup();
                dragging = false;
                ResetKey();
            } else if (!touchPressPosInArea(dragRect) || touchPressPosInArea(dropRect) || touchPressPosInArea(primaryButtonRect) || touchPressPosInArea(secondaryButtonRect)) {
                resetPopup();
                dragging = false;
                ResetKey();
            }

        }
    }

    /**
     * pendingPetId = -1 is the marker paintPopup and activatePendingSlot check before touching the
     * rects, so it must be reset together with them.
     */
    public static void resetPopup() {
        pendingPetId = -1;
        dragRect = null;
        dropRect = null;
        primaryButtonRect = null;
        secondaryButtonRect = null;
        popupScroll = 0;
    }

    public static void paintPetList2() {
        if (petList == null) {
            return;
        }
        SetClip(listRect[0], listRect[1], listRect[2], listRect[3]);
        int placedCells = 0;
        int slotOffset = -1;
        // petLevelA rows are drawn. Rows below handleGoodsPanelInput are open. Of those, rows
        // below handleRoleListTouch with a non-null entry show a pet, and the rest show empty
        // frame 703. Rows at or past handleGoodsPanelInput also get overlay frame 724.
        for (int p = 0; p < petLevelA; ++p) {
            if (p < handleGoodsPanelInput) {
                if (p < handleRoleListTouch && petList.elementAt(p) != null) {
                    cPet pet = (cPet) petList.elementAt(p);
                    drawPetRow(pet.info, listRect[0], barY + placedCells * 49, pet.info[0] == selectedPetId);
                    if (pet.info[0] == activePetId) {
                        slotOffset = placedCells;
                    }
                } else {
                    cGame.sprites[3].PaintFrame(g, 703, listRect[0], barY + placedCells * 49, 0);
                }
            } else {
                cGame.sprites[3].PaintFrame(g, 703, listRect[0], barY + placedCells * 49, 0);
                cGame.sprites[3].PaintFrame(g, 724, listRect[0], barY + placedCells * 49, 0);
            }
            ++placedCells;
        }

        if (slotOffset > -1) {
            int activeX = cGame.offsetX + 500 + 188 - 30 - 10;
            int activeY = barY + slotOffset * 49 + 9;
            cGame.sprites[3].PaintFrame(g, 705, activeX, activeY - 10, 0);
        }

        cGame.resetClip();
        // No scrollbar when every row fits. This also keeps the divisor (petLevelA - petLimit)
        // below from being zero.
        if (petLevelA <= petLimit) {
            return;
        }
        SetColor(16777216);
        FillRect(listRect[0] + listRect[2], listRect[1], 5, listRect[3]);
        // Thumb height scales the visible height by visible/total rows. With petLimit 5 and
        // petLevelA 10: 5*49*5/10 = 122 px.
        int indicatorHeight = petLimit * 49 * petLimit / petLevelA;
        // barY moves above listRect[1] as the list scrolls, so listRect[1]-barY is the scroll
        // distance. With the numbers above, scrolled fully (245 px): the track spare is 245-122 =
        // 123, so the thumb sits 245*123/245 = 123 px down.
        int indicatorY = listRect[1] + (listRect[1] - barY) * (petLimit * 49 - indicatorHeight) / ((petLevelA - petLimit) * 49);
        SetColor(16370494);
        FillRect(listRect[0] + listRect[2], indicatorY, 5, indicatorHeight);
    }

    public static void updatePetPanel() {
        // Ids 24 and 7 draw only for the active pet. Id 10 draws only for another pet.
        cUIComponent[] components = cGameUI.uiList[115].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (components[i].id == 24) {
                if (selectedPetId == activePetId) {
                    components[i].draw();
                }
            } else if (components[i].id == 7) {
                if (selectedPetId == activePetId) {
                    components[i].draw();
                }
            } else if (components[i].id == 10) {
                if (selectedPetId != activePetId) {
                    components[i].draw();
                }
            } else if (components[i].id == 25) {
                if (components[i].active) {
                    if (selectedPet != null && selectedPet.slots != null && eventIndex != -1) {
                        cUIButton button = (cUIButton) cGameUI.findComponent(115, 0, 25);
                        int index = equipSlots[eventIndex - 8];
                        // State 0 when field 12 of the equipped slot is 1, otherwise 1.
                        button.state = (byte) ((selectedPet.slots[index][12] == 1) ? 0 : 1);
                    }
                    components[i].draw();
                }
            } else if (components[i].id == 26) {
                if (components[i].active) {
                    if (selectedPet != null && selectedPet.slots != null && eventIndex != -1) {
                        cUIButton button = (cUIButton) cGameUI.findComponent(115, 0, 26);
                        int index = equipSlots[eventIndex - 8];
                        button.state = (byte) ((selectedPet.slots[index][12] == 1) ? 0 : 1);
                    }
                    components[i].draw();
                }

            } else if (components[i].id == 5) {
                if (selectedPet.stats != null) {
                    // stats[18] resolves to an "a/b" string. Component 5 is shown while a < b, and
                    // 28 while a >= b. Their active flags are set opposite so only one responds.
                    String[] split = MWLib.SplitString(cGame.ServerStringContainer_Get(4).getValue(selectedPet.stats[18]), "/");
                    if (Integer.valueOf(split[0]).intValue() < Integer.valueOf(split[1]).intValue()) {
                        components[i].active = true;
                        components[i].draw();
                    } else {
                        components[i].active = false;
                    }
                } else {
                    components[i].active = false;
                }
            } else if (components[i].id == 28) {
                if (selectedPet.stats != null) {
                    String[] split = MWLib.SplitString(cGame.ServerStringContainer_Get(4).getValue(selectedPet.stats[18]), "/");
                    if (Integer.valueOf(split[0]).intValue() >= Integer.valueOf(split[1]).intValue()) {
                        components[i].active = true;
                        components[i].draw();
                    } else {
                        components[i].active = false;
                    }
                } else {
                    components[i].active = false;
                }
            } else {
                components[i].draw();
            }

        }
        if (selectedPet != null) {
            cUILable label = (cUILable) cGameUI.findComponent(115, 0, 22);
            drawGauge(selectedPet.info[2], label.getX() - 6 - 14, label.getY() - 6);
            cUILable label2 = (cUILable) cGameUI.findComponent(115, 0, 11);
            selectedPet.updateEnemy(label2.getCenterX(), label2.getY() + label2.height);
        }
    }

    public static void paintPetDetail() {
        if (eventShown) {
            cPet pet = getPet(selectedPetId);
            if (pet.stats != null) {
                cGameUI.openUI(116);
                cUILable c = (cUILable) cGameUI.findComponent(116, 0, 2);
                pet.updateEnemy(c.getCenterX(), c.getY() + c.height);
                // Labels 5..10 read stats in groups of three: a string id at p and a byte at p+2.
                // Label 7 uses p = 6.
                for (int i = 5; i <= 10; i++) {
                    cUILable label = (cUILable) cGameUI.findComponent(116, 0, i);
                    int p = (i - 5) * 3;
                    String value = ServerStringContainer_Get(4).getValue(pet.stats[p + 0]);
                    byte b = (byte) pet.stats[p + 2];
                    drawProgressBar(label.getX() + label.width + 5, label.getY() - 3, value, b, true);
                }
                cUILable label = (cUILable) cGameUI.findComponent(116, 0, 20);
                cGameGoods.goodsGrid.paintGridAt(label.getX() + 10, label.getY() + 10 + 2, true);
                cUIComponent component = cGameUI.findComponent(116, 0, 3);
                if (currentItem != null) {
                    cGame.paintElement(0, currentItem.m_data[2], component.getX() + 32 + 2, component.getY() + 32 - 3);
                    cGameGoods.drawPlayer(currentItem.m_anim, component.getX() + 32, component.getY() + 32);
                    if (petSprite != null && holdingItem && cGameGoods.goodsPanelOpen) {
                        petSprite.SetPos(component.getX() + 2, component.getY() - 3);
                        petSprite.Update(s_game_frameDT);
                        petSprite.Render();
                    }

                }
                // The tip follows the held item while one is held, otherwise the grid selection.
                if (holdingItem == false) {

                    cGameGoods.drawItemTip(cGameGoods.goodsGrid.getSelectedItem());
                } else {
                    cGameGoods.drawItemTip(currentItem);
                }
                cGameGoods.paintPanel2();
            }
        }
    }

    public static void closeSocial() {
        cGameSocial.flashActive = false;
        clearPetOwners();
    }

    public static void openTreePanel() {
        cGameUI.uiList[54].reset();
        nameShown = false;
        cUIContainer panel = cGameUI.uiList[54].containers[0];
        cUIContainer anchor = cGameUI.uiList[49].containers[0];
        panel.baseX = (short) (anchor.getX() + anchor.width);
        // Recreated if cleared to null so clearTreePanel can call clear() safely afterwards.
        if (detailCache == null) {
            detailCache = new Hashtable();
        }
        detailCache.clear();
    }

    public static void clearTreePanel() {
        detailCache.clear();
        nameShown = false;
        treeUI = null;
        selectedTree = null;
        parentTree = null;
    }

    public static void handleRegionTouch() {
        cUIContainer overlay = cGameUI.uiList[35].containers[0];
        // A drag moves the overlay and returns, so a drag is never also taken as a tap.
        int[] touchArea = cGameUI.findTouchRegion(overlay.getX(), overlay.getY(), overlay.width, overlay.height, 0);
        if (touchArea != null) {
            overlay.baseX = (short) cGameUI.clampPosition(overlay.baseX, touchArea[0], 1024, cGame.screenWidth);
            overlay.baseY = (short) cGameUI.clampPosition(overlay.baseY, touchArea[1], 1024, cGame.screenHeight);
            return;
        }
        // Regions react only on release, and not while a drag is in progress.
        if (!cGameUI.isTouchReleased() || getDragState()) {
            return;
        }
        int gridIndex;
        for (gridIndex = 0; gridIndex < regionGrid.length; gridIndex++) {
            int[] region = regionGrid[gridIndex];
            // Region hit boxes (region[7..10]) are relative to the overlay's current base
            // position.
            if (!MWLib.touchReleasePosInArea(new int[]{
                region[7] + overlay.baseX, region[8] + overlay.baseY, region[9],
                region[10]
            })) {
                continue;
            }
            // region[0] picks the action and region[6] the sub-case. Sent messages pair region[0]
            // with region[3] and show a waiting dialog.
            switch (region[0]) {
                case 1:
                    if (region[6] == 0) {
                        pickingGoods = true;
                        pickMode = 4;
                        cGameGoods.goodsGrid.applyFilter(10);
                    } else if (region[6] == 4) {
                        cGame.sendMessage((short) 928, packPair(region[0], region[3]));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    } else if (region[6] == 5) {
                        cGame.sendMessage((short) 927, packPair(region[0], region[3]));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    } else {
                        cGame.sendMessage((short) 925, packPair(region[0], region[3]));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    }
                    break;
                case 2:
                    cGameSocial.initSpinGame();
                    break;
                case 3:
                    cFish.initStage();
                    cGame.mode = 59;
                    break;
                case 4:
                case 5:
                case 6:
                    if (region[6] == 0) {
                        // The tree data is requested once. When treeUI already exists it is only
                        // shown.
                        if (treeUI == null) {
                            cGame.sendMessage((short) 929, packByte(region[0]));
                            cGameUI.showTextDialog(cGameUtils.getString(72));
                        } else {
                            nameShown = true;
                        }
                    } else if (region[6] == 3) {
                        cGame.sendMessage((short) 925, packPair(region[0], region[3]));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    } else {
                        cGame.sendMessage((short) 928, packPair(region[0], region[3]));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                    }
                    break;
                default:
                    break;
            }
            // Only the first matching region is handled, then input is cleared.
            cGame.resetInput();
            touchedRegion = gridIndex;
            return;
        }
    }

    public static void tickCooldown() {
        if (cooldowns[5] <= 0) {
            return;
        }
        // Counts down by frame time. Message 935 is sent once, on the frame the timer reaches zero
        // or below, because later calls return at the top.
        cooldowns[5] -= s_game_frameDT;
        if (cooldowns[5] <= 0) {
            s_connect.SendMessage((short) 935);
        }
    }

    public static void selectTab() {
        if (cGameUI.uiList[114].flags == 2) {
            resetSelection();
            // boxType indexes the six-entry image table in openItemList, so it is kept in 0..5.
            if (boxType < 0 || boxType > 5) {
                boxType = 0;
            }
            ((cUIButton) cGameUI.findComponent(114, 2, 4)).pressed = true;
            for (int i = 15; i <= 23; i++) {
                cGameUI.findComponent(114, 2, i).active = false;
            }
            // With no items loaded, the list is requested and filtering waits for the data.
            if (allItems == null || allItems.size() == 0) {
                cGame.s_connect.SendMessage((short) 1519);
                return;
            }
            setFilterType(boxType);
        }
    }

    public static void resetSelection() {
        clearSelectionView();
        hideHelpOverlay();
        enemyList = null;
        dropVector = null;
    }

    public static void openItemList() {
        if (cGameUI.uiList[114].flags == 2) {
            clearSelectionView();
            hideHelpOverlay();
            cUIComponent comp = cGameUI.findComponent(114, 2, 34);
            boxPos = new int[4];
            boxPos[0] = comp.getX();
            boxPos[1] = comp.getY();
            boxPos[2] = comp.width;
            boxPos[3] = comp.height;
            boxBounds = new int[4];
            boxBounds[0] = listRect[0];
            boxBounds[1] = listRect[1];
            boxBounds[2] = listRect[2];
            // Content height is rows * 49, matching the row step in paintItemList.
            boxBounds[3] = filteredItems.size() / 4 * 49;
            // The scroll offset is reset only when no item is selected.
            if (itemIndex < 0) {
                boxIndex = 0;
            }
            cUIButton t = (cUIButton) cGameUI.findComponent(114, 2, 33);
            t.imageIndex = (short) new int[]{
                456, 451, 452, 453, 454, 455
            }[boxType];
            cGame.s_connect.SendMessage((short) 1520);
        }
    }

    public static void openLootList() {
        if (cGameUI.uiList[114].flags == 2) {
            clearSelectionView();
            hideHelpOverlay();
            hoverIndex = -1;
            cUIComponent comp = cGameUI.findComponent(114, 2, 32);
            boxOffset = new int[4];
            boxOffset[0] = comp.getX();
            boxOffset[1] = comp.getY();
            boxOffset[2] = comp.width;
            boxOffset[3] = comp.height;
            boxSize = new int[4];
            boxSize[0] = boxOffset[0];
            boxSize[1] = boxOffset[1];
            boxSize[2] = boxOffset[2];
            // Excludes the undrawn first loot row, matching paintLootList.
            boxSize[3] = (dropVector.size() / 9 - 1) * 31;
            boxCount = 0;
            // Keeps itemIndex on the filtered item whose id matches the first int of enemyList.
            if (filteredItems.getInt(itemIndex * 4 + 0) != enemyList.getInt(0)) {
                for (int i = 0; i < filteredItems.size(); i++) {
                    if (filteredItems.getInt(i * 4 + 0) == enemyList.getInt(0)) {
                        itemIndex = i;
                        break;
                    }
                }
            }
            enemyInfo = new cEnemy(enemyList.getShort(1));
            cGameUI.findComponent(114, 2, 6).imageIndex = (short) (filteredItems.getByte(itemIndex * 4 + 2) - 58 + 665);
            cUIComponent nameComp = cGameUI.findComponent(114, 2, 7);
            nameComp.extraData = cGameGoods.colorTable[filteredItems.getByte(itemIndex * 4 + 3)];
            ((cUIText) nameComp).layoutText(filteredItems.getUTF(itemIndex * 4 + 1));
            ((cUIText) cGameUI.findComponent(114, 2, 9)).layoutText("" + enemyList.getByte(9));
            // Labels 15..23 light up for the first N, where N is enemyList byte 9. N = 3 activates
            // 15, 16 and 17.
            for (int i = 15; i <= 23; i++) {
                cUIComponent s = cGameUI.findComponent(114, 2, i);
                if (enemyList.getByte(9) > i - 15) {
                    s.active = true;
                } else {
                    s.active = false;
                }
            }
            ((cUIText) cGameUI.findComponent(114, 2, 14)).layoutText("" + enemyList.getUTF(2));
        }
    }

    public static void openAttributeView() {
        eventShown = true;
        cGameUI.enterState(116);
        // Copies the text of labels 8..13 in screen 114 into labels 11..16 in screen 116.
        for (int i = 8,k = 0; i <= 13; ++i,++k) {
            cUILable skillLevel = (cUILable) cGameUI.findComponent(114, 0, i);
            cUILable skillLevel2 = (cUILable) cGameUI.findComponent(116, 0, 11 + k);
            skillLevel2.setText(skillLevel.text);
        }
        cGameGoods.viewMode = 19;
        activeGoods.selectedIndex = -1;
        cGameGoods.goodsGrid.selectedIndex = -1;
        // Starts with no held item, so the tip in paintPetDetail falls back to the grid selection.
        cGameGoods.goodsGrid.setGridSize(3, 4);
        cGameGoods.goodsGrid.applyFilter(32);
        currentItem = null;
        holdingItem = false;
    }
}
