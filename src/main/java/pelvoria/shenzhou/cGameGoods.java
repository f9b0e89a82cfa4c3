package pelvoria.shenzhou;
import java.lang.reflect.Array;
import java.util.Vector;

public final class cGameGoods
   extends MWLib
   implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{

    public static byte rankType;
    public static String rankTitle;
    public static int[][] rankCells;
    public static boolean rankLoaded;
    public static int[] panelRect;
    public static int[] infoRect;
    public static int[] iconRect;
    public static int[] nameRect;
    public static int[] levelRect;
    public static int[] priceRect;
    public static int[] countRect;
    public static String[][] descTexts;
    public static String[][] descTable;
    public static boolean[][] enabledGrid;
    public static int[][] dataGrid;
    public static int[][] extraLimits;
    public static MWLibItem pendingItem;
    public static int dirtyFlags;
    public static boolean layoutDirty;
    public static int scrollOffset;
    public static boolean panelShown;
    public static boolean isPreviewing;
    public static cGameTryOn tryOnPanel;
    public static Vector queuedItems;
    public static int[][] rowRects;
    public static int[] headerRect;
    public static int[] listRect;
    public static int listScrollY;
    public static int rankPanelMode;
    public static byte[] categoryTypes;
    public static byte lastCommand;
    public static String[] itemNames;
    public static int categoryIndex;
    public static int skillIndex;
    public static int contentOffsetY;
    public static int itemOffset;
    public static int listMark;
    public static int[] listOrigin;
    public static int[] listExtent;
    public static byte actionTarget;
    public static byte selectedTab;
    public static byte tabIndex;
    public static byte selectionMax;
    public static int tabCount;
    public static String[] tabNames;
    public static String[] hints;
    public static byte[] itemValues;
    public static byte[] itemStates;
    public static int extraCount;
    public static int extraCount2;
    public static int[] itemData;
    public static byte itemType;
    public static boolean isBusy;
    public static boolean detailMode;
    public static int[][] coordArray;
    public static boolean detailReady;
    public static boolean isLocked;
    public static int visibleRows;
    public static int useFlag;
    public static int dropFlag;
    public static int dropCountIndex;
    public static int cooldownValue;
    public static int pageIndex;
    public static int pageTotal;
    public static int timer;
    public static int countdown;
    public static cGoods listGoods;
    public static String goodsTitle;
    public static boolean pageLoaded;
    public static int listScroll;
    public static int rowCount;
    public static byte buyMode;
    public static cGoods buyGoods;
    public static int bagCursor;
    public static int buyIndex;
    public static Vector buyList;
    public static String buyName;
    public static int buyTotal;
    public static byte goodsState;
    public static cGoods sellGoods;
    public static int pendingSub;
    public static int pendingTab;
    public static Vector sellList;
    public static byte goodsSubState;
    public static byte selectedTab2;
    public static int dropCount;
    public static int hintTimer;
    public static int[] bagRect;
    public static byte slotFlag;
    public static byte goodsSource;
    public static byte groupType;
    public static short cursorX;
    public static short cursorY;
    public static short cursorStep;
    public static String pendingText;
    public static String[] labels2;
    public static String title;
    public static String description;
    public static String[] lines;
    public static String[] playerNames;
    public static int[] pageData;
    public static int[] pageValues;
    public static String[] skillNames;
    public static int itemCount;
    public static int skillCount;
    public static byte roleType;
    public static byte inputMode;
    public static String hintTitle;
    public static Vector bagTexts;
    public static Vector detailTexts;
    public static byte sourceType;
    public static int footerY;
    public static String[] menuNames;
    public static byte[] saveBytes;
    public static byte saveIndex;
    public static byte[] byteBuffer;
    public static String[] subTexts;
    public static int[] materialCounts;
    public static boolean needsSelect;
    public static boolean messageShown;
    public static int topBarProgress;
    public static int midBarProgress;
    public static int lowerBarProgress;
    public static int centerBarProgress;
    public static int barStep;
    public static MWLibItem[] actionItems;
    public static int hintOffset;
    public static int hintLeft;
    public static int actionIndex;
    public static int hintCount;
    public static int[] mergeCounts;
    public static int quantityValue;
    public static int quantityMax;
    public static String tagText;
    public static String hintText;
    public static boolean tradeReady;
    public static int pendingAction;
    public static int enhanceValue;
    public static MWLibItem selectedItem;
    public static MWLibItem compareItem;
    public static int actionMode;
    public static byte quickAction;
    public static byte firstSlotType;
    public static String firstSlotName;
    public static short slotMarker;
    public static int selectedSlotIndex;
    public static String subTitle;
    public static byte heroSide;
    public static int timeLimit;
    public static float ratio;
    public static byte dirSide;
    public static byte subPage;
    public static String text;
    public static String[] labels;
    public static int timeElapsed;
    public static byte[] materialIds;
    public static int[] costArray2;
    public static byte[] costArray;
    public static int[] otherCounts;
    public static MWLibPlayer previewPlayer;
    public static int splitFlag;
    public static String pendingName;
    public static int mergeType;
    public static int pendingType;
    public static int[][] actionTable;
    public static int amount;
    public static cGoods sourceGoods;
    public static cGoods targetGoods;
    public static cGoods filteredGoods;
    public static String goodsName;
    public static byte instruction;
    public static int selectedRow;
    public static int pageCount;
    public static cUITag tagFirst;
    public static cUITag tagSecond;
    public static cUITag tagThird;
    public static cUITag tagFourth;
    public static cUITag leftTag;
    public static cUITag rightTag;
    public static int mergeTarget;
    public static int maxScrollA;
    public static String subName;
    public static byte secondSlotType;
    public static String secondSlotName;
    public static int buttonY;
    public static int extraCount3;
    public static int subScrollY;
    static boolean sellMode;
    public static int contentHeight;
    public static int[][] coords;
    public static int[][] coords2;
    public static int[] tabPositions;
    public static int subScrollMax;
    public static int tipSingle;
    public static int tipMulti;
    public static boolean detailShown;
    public static int messageId;
    public static int currentPage;
    public static int subOwnedCount;
    public static int subIconId;
    public static int iconId;
    public static byte saveFlag;
    public static byte lastCode;
    public static String goodsNote;
    public static String statusText;
    public static int[] itemCursorPos;
    public static int listOffsetY;
    public static int selectedIndex3;
    static cGoods bagGoods;
    public static int maxScrollB;
    public static int selectedIndex;
    public static int pageCount2 = 0;
    public static int selectedIndex2 = 0;
    public static int hoverIndex = -1;
    public static MWLibItem rowItem = null;
    public static MWLibItem focusItem = null;
    public static boolean dirty = false;
    public static boolean isSelling = false;
    public static int hoverIndex2 = -1;
    public static final int[] iconIds = {89, 90, 91, 93};
    static boolean busy = false;
    static boolean hasPreview = false;
    static byte[] dataBuffer = null;
    static byte flags = 0;
    public static boolean canTouch = true;
    public static final int[] menuIds = {1, 2, 3, 4, 5, 6};
    /**
     * Text colours as ARGB ints; -1 is opaque white. paintGoodsList indexes this table by
     * m_data[3].
     */
    public static final int[] colorTable = {-11776948, -1, -13445632, -16552733, -5176349, -1251066, -1289722};
    static final int[][] idMap = {{0, 519}, {58, 2469}, {59, 2470}, {60, 2471}, {61, 2472}, {62, 2473}};
    static final int[][] commandTextIds = {{-1, 1611}, {-7, 1614}, {-8, 1430}, {-9, 1431}, {-10, 1432}, {-11, 1433}, {-12, 1434},
            {0, 601}, {1, 602}, {2, 664}, {3, 352}, {4, 351}, {5, 354}, {6, 1122}, {7, 71}, {8, 559}, {9, 560},
            {10, 319}, {11, 667}, {12, 666}, {13, 668}, {14, 669}, {15, 670}, {16, 2441}, {17, 2442}, {18, 676},
            {19, 675}, {20, 677}, {21, 757}, {22, 607}, {23, 665}, {24, 259}, {27, 247}, {28, 678}, {97, 1484},
            {98, 1484}, {99, 1485}, {100, 1486}, {101, 114}, {102, 115}, {103, 116}, {104, 117}, {105, 599}, {106, 600},
            {107, 1612}, {108, 1613}, {110, 1417}, {112, 122}, {113, 597}, {114, 598}, {115, 1406}, {116, 1407},
            {117, 1449}, {118, 1450}, {119, 1451}, {120, 622}, {121, 1452}, {122, 1530}, {123, 1453}, {124, 1454},
            {125, 1416}, {126, 402}, {127, 520}, {31, 1394}, {32, 1396}, {33, 1395}, {34, 1397}, {35, 1398}, {51, 1615},
            {52, 1408}, {53, 1410}, {54, 1413}, {55, 1412}, {56, 1415}, {57, 120}, {58, 1425}, {59, 1426}, {60, 1427},
            {61, 1428}, {62, 1429}, {63, 1418}, {71, 1411}, {72, 1414}, {73, 118}, {74, 119}, {75, 1435}, {76, 1436},
            {77, 1437}, {78, 1438}, {79, 1439}, {80, 1440}, {81, 1441}, {82, 1442}, {83, 1443}, {84, 1444}, {85, 698},
            {86, 699}, {87, 1421}, {88, 1422}, {89, 1423}, {90, 1424}, {101, 1616}, {103, 1617}, {116, 1407}, {50, 103},
            {43, 1495}, {44, 1496}, {45, 1497}, {46, 1498}, {47, 1499}, {48, 1500}, {49, 1501}, {92, 1502}, {36, 1487},
            {37, 1488}, {38, 1489}, {39, 1490}, {40, 1491}, {41, 1492}, {42, 1493}, {91, 1494}};
    public static MWLibPlayer[] players = new MWLibPlayer[3];
    public static int[] labelIds = {2444, 2445, 2446, 2447, 2448, 2449};
    static final int[] fixedIds = {498, 593, 714, 325, 1022};
    public static boolean isActiveA = true;
    public static boolean isActiveB = true;
    public static Vector pendingList = new Vector<>();
    public static boolean pendingRefresh = false;
    public static int pendingSlot = -1;
    public static int[] tabTextIds = {1296, 1297, 1298, 1299, 1301, 1300, 1302, 1303, 1304, 1322};
    public static byte saveVersion = 1;
    public static int pendingRow = -1;
    public static int pendingCol = -1;
    public static final int[][] bagPairs = {{20, 24}, {21, 25}};
    public static int cursorSlot = -1;
    public static int scrollBase = 0;
    public static int scrollLimitA = 0;
    public static int scrollLimitB = 0;
    public static byte kindA = 3;
    public static byte kindB = 1;
    public static byte kindC = 2;
    public static byte kindD = 0;
    public static int defaultTab = 1;
    public static int initialSlot = 0;
    public static boolean keepOpen = true;
    public static int[] baseSlots = {0, 1, 2, 3};
    public static int[] pairSlots = {1, 2};
    public static int[] rangeSlots = {3, 4, 5, 6, 7};
    public static int[] tagIds = {16, 17, 18, 20, 19};
    public static int[] extraSlots = {9, 10, 11};
    public static int[] firstGroup = {2, 3, 4};
    public static int[] secondGroup = {5, 6, 7};

    /**
     * Draws the 261x318 goods panel centred on screen. The item list sits inside it, with the
     * header strip directly below the list.
     */
    public static void paintGoodsList() {
        MWLibSprite sprite = cGame.sprites[3];
        // Java's >> binds looser than -, so this is (screenWidth - 261) / 2. A screen 800 wide
        // gives left = 269.
        int left = cGame.screenWidth - 261 >> 1;
        int top = cGame.screenHeight - 318 >> 1;
        int rowWidth = sprite.GetFrameWidth(116);
        int rowHeight = sprite.GetFrameHeight(116);
        int listX = left + (261 - rowWidth >> 1);
        // Centres four rows vertically inside the 318-high panel. With rowHeight 60 the list
        // starts (318 - 240) / 2 = 39 below top.
        int listY = top + (318 - (rowHeight << 2) >> 1);
        int headerOffset = 261 - 176 >> 1;
        int headerX = left + 42;
        int headerY = listY + (rowHeight << 2);
        sprite.PaintFrame(g, 115, left, top, 0);
        cGame.sprites[4].PaintAFrame(g, 80, 0, headerX, headerY, 0);
        cGameUI.setRect(headerRect, headerX, headerY, 176, 38);
        // The caller's clip is saved here and restored at the end, so the list clip set below does
        // not leak into later drawing.
        int clipX = GetClipX();
        int clipY = GetClipY();
        int clipWidth = GetClipWidth();
        int clipHeight = GetClipHeight();
        // Four rows are visible at a time
        cGame.SetClip(listX, listY, rowWidth, rowHeight << 2);
        cGameUI.setRect(listRect, listX, listY, rowWidth, rowHeight << 2);
        // Rows are laid out for every item, not just the four visible ones. listScrollY shifts
        // them all, and the clip hides the rest.
        if (listGoods != null && listGoods.itemCount > 0) {
            for (int row = 0; row < listGoods.itemCount; row++) {
                sprite.PaintFrame(g, 74, listX, listScrollY + (row * rowHeight + listY), 0);
                if (rowRects != null) {
                    // When rowRects is set, it must have at least itemCount entries.
                    cGameUI.setRect(rowRects[row], listX, row * rowHeight + listY + listScrollY, rowWidth, rowHeight);
                }
                rowItem = listGoods.getItem(row);
                if (rowItem != null) {
                    if (rowItem.m_data[0] == 1) {}
                    if (rowItem != null) {
                        String value = MWLib.ServerStringContainer_Get(2).getValue(rowItem.m_data[2]);
                        cGame.drawIcon(0, rowItem.m_data[5], listX + 35, row * rowHeight + listY + 35 + listScrollY);
                        // m_data[3] indexes colorTable, so it must stay within 0 to 6.
                        cGameUtils.drawColoredString(g, value, colorTable[rowItem.m_data[3]], listX + 65, row * rowHeight + listY + 35 + listScrollY, 20);
                        int count = rowItem.m_data[4];
                        // The count is drawn only when it is positive; zero and negative counts
                        // show nothing.
                        if (count > 0) {
                            cGame.fonts[13].DrawString(cGame.g, "" + count, listX + 58 + 5, row * rowHeight + listY + 55 + 10 + listScrollY, 40);
                        }
                    }
                }
            }
        }
        // Restores the clip saved at the start; this must run after every row has been painted.
        cGame.SetClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Scrolls back to the top and records how many rows the list holds. updateGoodsSelection uses
     * rowCount to find the scroll limit.
     */
    public static void resetScroll(int rows) {
        listScroll = 0;
        rowCount = rows;
    }

    public static void resetListState() {
        listOrigin = new int[2];
        listMark = 0;
        skillIndex = 0;
        listExtent = new int[2];
    }

    // Step 0 opens the panel, 1 updates, 2 paints, 3 closes it
    public static void rankPanelState(int step) {
        if (step == 0) {
            cGameUI.openPanel(30);
            initRankPanel();
        }
        // The steps are tested with separate ifs, so each call runs only the block that matches
        // its step.
        if (step == 3) {
            exitRankPanel();
            cGameUI.closePanel(30);
        }
        if (step == 1) {
            cGame.updateSceneFrame();
            updateRankPanel();
            // In state 19 the panel steps itself to 3 and closes during the update step.
            if (cGame.isStateNineteen()) {
                setPanelStep((byte) 3);
                closeRankPanel();
            }
        }
        if (step == 2) {
            cGame.updateWithFlag(false, false);
            paintRankPanel();
        }
    }

    /**
     * Draws at most 10 names, starting at itemOffset, 26 pixels apart. itemNames must hold
     * itemOffset plus that many entries.
     */
    public static void paintItemNames() {
        cGameUtils.drawColoredString(g, cGameUtils.getString(1295), -1, 400, 8, 3);
        for (int itemIdx = 0; itemIdx < cGameUtils.minInt(itemCount, 10); itemIdx++) {
            int nameIdx = itemOffset + itemIdx;
            cGameUtils.drawColoredString(g, itemNames[nameIdx], -1, 20, contentOffsetY + (itemIdx * 26 + 50), 20);
        }
    }

    public static void equipPanelState(int step) {
        if (step == 0) {
            cGameUI.mainMenu.select(9);
            initEquipPanel();
        }
        if (step == 1) {
            cGame.updateSceneFrame();
            // While a player preview is open, update skips the panel, selection and input
            // handling. Painting still runs in step 2.
            if (previewPlayer == null) {
                updateEquipPanel();
                refreshSelection();
                updateInput();
                cGameUI.updateEquipView();
            }
        }
        if (step == 2) {
            cGame.updateWithFlag(false, false);
            paintEquipPanel();
            paintPopups();
            cGameUI.paintEquipView();
            paintEquipExtras();
        }
        if (step == 3) {
            exitEquipPanel();
            // Leaving the panel during guide steps 26 to 29 completes whichever of them is active.
            if (cGameGuide.active && (cGameGuide.step == 26 || cGameGuide.step == 27 || cGameGuide.step == 28 || cGameGuide.step == 29)) {
                cGameGuide.completeStep(cGameGuide.step);
            }
        }
    }

    /**
     * Moves the category selection by touch or keys and, on confirm, requests the first rank page
     * for the chosen category.
     */
    public static void handleCategoryInput() {
        if (cGameUI.isTouchPressed()) {
            int touched = cGameUI.getTouchedIndex();
            // A tap on a different entry only moves the selection and sets state -1. A tap on the
            // entry already selected sets state 18 instead.
            if (touched != -1) {
                if ((byte) touched != categoryIndex) {
                    categoryIndex = (byte) touched;
                    cGame.currentState = -1;
                } else {
                    cGame.currentState = 18;
                }
            }
        }
        if (cGame.isStateOne()) {
            moveSelection(true);
        } else if (cGame.isStateTwo()) {
            moveSelection(false);
        } else if (cGame.isStateNineteen()) {
            cGame.changeState(9);
        } else if (cGame.isStateFiveOrEleven18()) {
            // The rank request uses the category type and starts on page 1.
            lastCommand = categoryTypes[categoryIndex];
            selectedTab = 1;
            actionTarget = 1;
            tabIndex = 9;
            requestRankPage(actionTarget);
        }
    }

    /**
     * Rebuilds filteredGoods from the bag (source 1) or from cGameRole.selectedGoods (any other
     * value). Only items of type 5, 6 or 16 are kept. Cursor, scroll and the selected item carry
     * over from the previous list.
     */
    public static void rebuildFilteredGoods(int source) {
        int cursor;
        int scroll;
        // With no previous list, scroll starts at 0 and cursor at -1, so the cursor is left
        // untouched further down.
        if (filteredGoods != null) {
            cursor = filteredGoods.getCursor();
            int selected = filteredGoods.selectedIndex;
            scroll = filteredGoods.scrollOffset;
        } else {
            scroll = 0;
            cursor = -1;
        }
        goodsSource = (byte) source;
        cGoods goods;
        if (goodsSource == 1) {
            goods = cGameGoods.bagGoods;
        } else {
            goods = cGameRole.selectedGoods;
        }
        int capacity = goods.capacity;
        // The filtered list gets the same capacity as its source, so every kept item fits.
        filteredGoods = new cGoods(capacity, 5, 13);
        int count = 0;
        for (int slot = 0; slot < capacity; slot++) {
            MWLibItem item = goods.getItem(slot);
            // Matching items are packed to the front in source order, so their slot numbers differ
            // from the source slots.
            if (item != null && (item.m_type == 5 || item.m_type == 6 || item.m_type == 16)) {
                filteredGoods.setItem(count, item);
                count++;
            }
        }
        filteredGoods.setGridSize(1, 5);
        filteredGoods.setScrollOffset(scroll);
        // An empty result still gets 5 blank cells.
        if (count == 0) {
            filteredGoods.fillBlank(5);
        }
        // The selection is found again by item id because filtering changes slot indices.
        // selectedItem is replaced by the instance from the new list when one is found.
        if (selectedItem != null) {
            filteredGoods.selectedIndex = filteredGoods.indexOfId(selectedItem.m_id);
            MWLibItem item = filteredGoods.getSelectedItem();
            if (item != null) {
                selectedItem = item;
            }
        } else {
            filteredGoods.selectedIndex = -1;
        }
        if (cursor != -1) {
            filteredGoods.setCursor(cursor);
        }
    }

    /**
     * Draws one rank page: headers, page counter, the hint line, then one row per name.
     */
    public static void paintGoodsRows() {
        cGameUtils.drawColoredString(g, cGameUtils.getString(1295), -1, 400, 8, 3);
        cGameUtils.drawColoredString(g, title, -1, 60, 54, 3);
        cGameUtils.drawColoredString(g, description, -1, 180, 54, 3);
        if (skillNames != null) {
            cGameUtils.drawCountStatus(30, 336, 64, selectedTab, selectionMax);
            if (lastCommand != 9) {
                cGameUtils.drawColoredString(g, pendingText, -16776961, 400, 310, 17);
            }
            for (int row = 0; row < skillNames.length; row++) {
                int slotIdx = itemOffset + row;
                // The selected row is always white. Other rows are blue when their state is 0 and
                // red otherwise.
                int color = itemStates[slotIdx] == 0 ? slotIdx == skillIndex ? -1 : -16776961 : slotIdx == skillIndex ? -1 : -65536;
                // The player's own entry is highlighted
                if (lastCommand != 9 && cGame.hero.idText.equals(lines[row])) {
                    color = -256;
                }
                cGameUtils.drawColoredString(g, skillNames[slotIdx], color, 20, row * 26 + 76 + contentOffsetY, 20);
                // The second column depends on the command: labels2 for 2, itemValues for 9,
                // pageData for the other listed commands. Any other command leaves it blank.
                switch (lastCommand) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                        cGameUtils.drawColoredString(g, String.valueOf(pageData[slotIdx]), color, 180, row * 26 + 76 + contentOffsetY, 17);
                        break;
                    case 2:
                        cGameUtils.drawColoredString(g, labels2[slotIdx], color, 180, row * 26 + 76 + contentOffsetY, 17);
                        break;
                    case 9:
                        cGameUtils.drawColoredString(g, String.valueOf(itemValues[slotIdx]), color, 180, row * 26 + 76 + contentOffsetY, 17);
                        break;
                    default:
                        break;
                }
            }
        }
        if (busy) {
            cGameAssist.drawPopup(400, 120);
        }
    }

    /**
     * Same step protocol as the other panels: 0 init, 1 update, 2 paint, 3 exit.
     */
    public static void upgradePanelState(int step) {
        switch (step) {
            case 0:
                initUpgradePanel();
                break;
            case 1:
                cGameGuide.update();
                updateInput();
                updateUpgradePanel();
                cGame.updateSceneFrame();
                break;
            case 2:
                cGame.updateWithFlag(false, false);
                paintUpgradePanel();
                paintPopups();
                cGameGuide.paint();
                break;
            case 3:
                exitUpgradePanel();
                // Leaving the panel completes guide step 30 if it is the current step.
                if (cGameGuide.isStep(30)) {
                    cGameGuide.completeStep(30);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the popup opened on a rank row and acts only on confirm, and not for command 9.
     */
    public static void handleRankPopup() {
        cGameUI.updatePopupMenu();
        if (cGame.isStateFiveOrEleven18() && lastCommand != 9) {
            try {
                // The mask keeps the low 28 bits of the menu command, so flag bits above them do
                // not affect the match.
                switch (cGameUI.menuCommands[cGameUI.menuRow][cGameUI.menuColumn] & 0xfffffff) {
                    case 79:
                        viewSelectedPlayer();
                        break;
                    case 232:
                        busy = false;
                        break;
                    case 348:
                        // lines holds player ids as decimal text, parsed for each request.
                        cGameSocial.sendSocialRequest((byte) 1, Integer.parseInt(lines[skillIndex]), playerNames[skillIndex], (byte) 0);
                        break;
                    case 395:
                        cGame.sendMessage((short) 1301, cGameSocial.packPlayerId(Integer.parseInt(lines[skillIndex])));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {}
            busy = false;
        }
    }

    /**
     * Maps a clicked slot to one of two action items. Slots below actionItems[0].m_count belong to
     * the first item, and the next actionItems[1].m_count slots to the second. With counts 3 and
     * 2, slots 0 to 2 query the first item and 3 and 4 the second.
     */
    public static void handleItemClick(int slot) {
        // The popup anchor is recomputed on every click from the current panel position.
        panelRect = new int[]{cGame.panelX + 450, cGame.panelY + 90};
        if (actionItems[0] != null) {
            // Slot 5 is tested first, so while actionIndex is set it never falls into the range
            // checks.
            if (actionIndex > -1 && slot == 5) {
                cGame.sendMessage((short) 511, lookupItemKind(actionTable[actionIndex][1]));
                cGameUI.showTextDialog(cGameUtils.getString(72));
            } else if (slot < actionItems[0].m_count) {
                cGame.sendMessage((short) 504, buildQueryArg((byte) 1, cGame.hero.roleId, actionItems[0].m_id));
                cGameUI.showTextDialog(cGameUtils.getString(72));
            } else if (actionItems[1] != null && slot < actionItems[0].m_count + actionItems[1].m_count) {
                cGame.sendMessage((short) 504, buildQueryArg((byte) 1, cGame.hero.roleId, actionItems[1].m_id));
                cGameUI.showTextDialog(cGameUtils.getString(72));
            }
        }
    }

    /**
     * While the popup is open, all input goes to it and the list does not move.
     */
    public static void handleRankInput() {
        if (busy) {
            handleRankPopup();
        } else {
            if (cGameUI.isTouchPressed()) {
                int touched = cGameUI.getTouchedIndex();
                if (touched != -1) {
                    if ((byte) touched != skillIndex) {
                        skillIndex = (byte) touched;
                        cGame.currentState = -1;
                    } else {
                        cGame.currentState = 18;
                    }
                }
            }
            if (cGame.isStateOne()) {
                moveSelection(true);
            } else if (cGame.isStateTwo()) {
                moveSelection(false);
            } else if (cGame.isStateNineteen()) {
                rankPanelMode = 0;
            } else if (cGame.isStateFiveOrEleven18()) {
                if (lastCommand != 9) {
                    viewSelectedPlayer();
                }
            } else if (cGame.isPageUpKey()) {
                // selectedTab is the current page, counted from 1. Paging back stops at page 1 and
                // paging forward stops at selectionMax.
                if (selectedTab > 1) {
                    changePage(true);
                }
            } else if (cGame.currentState == 17 && selectedTab < selectionMax) {
                changePage(false);
            }
        }
    }

    public static void tradePanelState(int step) {
        switch (step) {
            case 0:
                initTradePanel();
                break;
            case 1:
                updateInput();
                if (!tradeReady) {
                    updateTradePanel();
                    refreshSelection();
                    updateInput();
                }
                cGame.updateSceneFrame();
                break;
            case 2:
                cGame.updateWithFlag(false, false);
                paintTradePanel();
                paintPopups();
                paintTradeExtras();
                break;
            case 3:
                exitTradePanel();
                break;
            default:
                break;
        }
    }

    /**
     * The selected row's id text must parse as an int, or this throws.
     */
    public static final void viewSelectedPlayer() {
        cGameRole.requestPlayerInfo(Integer.parseInt(lines[skillIndex]), cGame.currentModule);
    }

    /**
     * State 0 clears both chosen items and their buttons. State 1 clears only the compared item
     * and recomputes the enhance value from the remaining selection.
     */
    public static void resetButtonStates(int state) {
        if (state == 0) {
            selectedItem = null;
            compareItem = null;
            ((cUIButton) cGameUI.findComponent(98, 0, 17)).state = 1;
            ((cUIButton) cGameUI.findComponent(98, 0, 18)).state = 1;
            tagText = null;
            hintText = null;
            enhanceValue = -1;
            bagGoods.refresh();
        } else if (state == 1) {
            compareItem = null;
            ((cUIButton) cGameUI.findComponent(98, 0, 18)).state = 1;
            enhanceValue = getEnhanceValue(selectedItem);
            bagGoods.refresh();
        }
        ((cUIButton) cGameUI.findComponent(98, 0, 15)).state = 1;
        ((cUILable) cGameUI.findComponent(98, 0, 0)).text = "";
        hintText = null;
    }

    /**
     * Stacks the bag text, then the detail text, then the menu entries, 26 pixels per line and all
     * shifted by listScroll. The menu entry at saveIndex is highlighted.
     */
    public static void paintGoodsInfo() {
        if (hintTitle != null) {
            cGameUtils.drawColoredString(g, hintTitle, -1, 400, 8, 3);
            int lineCount;
            // With no bag text, the detail text starts at the first line.
            if (bagTexts != null && bagTexts.size() > 0) {
                strFmtDraw(bagTexts, 12, listScroll + 48);
                lineCount = strFmtGetLines(bagTexts);
            } else {
                lineCount = 0;
            }
            strFmtDraw(detailTexts, 12, lineCount * 26 + 48 + listScroll);
            int line = lineCount + strFmtGetLines(detailTexts);
            if (menuNames != null) {
                int length = menuNames.length;
                int menuIdx = 0;
                while (menuIdx < length) {
                    String name = menuNames[menuIdx];
                    int color = cGameGoods.pendingRow;
                    int nextLine = line + 1;
                    cGameAssist.drawTextLine(name, color, 12, listScroll + (line * 26 + 48), 758, 20, true, menuIdx == saveIndex);
                    menuIdx++;
                    line = nextLine;
                }
                cGame.resetClip();
            }
        }
    }

    public static void updateGoodsInfo(int rows) {
        cUIComponent component = cGameUI.findComponent(62, 4, 12);
        // Same as new int[rows][1]: a single column of rows cells, each 328x39. The column starts
        // 20 pixels left of the component.
        int[] dimensions = {rows, 1};
        layoutCells((int[][]) Array.newInstance(int.class, dimensions), component.getScreenX() - 20, component.getScreenY(), 328, 39);
    }

    /**
     * Slot 0 uses the first slot's type and name, slot 1 the second. Type 0 means empty and
     * returns null. Type 1 looks in the bag, any other type in cGameRole.selectedGoods. Other slot
     * numbers also return null.
     */
    public static MWLibItem findEquippedItem(int slot) {
        return slot == 0 && firstSlotType != 0 ? (firstSlotType == 1 ? bagGoods : cGameRole.selectedGoods).findItemById(firstSlotName)
                : slot == 1 && secondSlotType != 0 ? (secondSlotType == 1 ? bagGoods : cGameRole.selectedGoods).findItemById(secondSlotName) : null;
    }

    /**
     * Moves the menu cursor and scrolls the 410-pixel view in 26-pixel rows. Confirm sends the
     * chosen entry.
     */
    public static void updateGoodsSelection() {
        if (cGameUI.isTouchPressed() && menuNames != null) {
            int touchedLine = cGameUI.getTouchedLine();
            if (touchedLine != -1) {
                // As in the other lists, a tap on a new line only selects it; a tap on the
                // selected line sets state 18.
                if ((byte) touchedLine != saveIndex) {
                    saveIndex = (byte) touchedLine;
                    cGame.currentState = -1;
                } else {
                    cGame.currentState = 18;
                }
            }
        }
        if (cGame.isStateFiveOrEleven18()) {
            sendSaveData(false);
        } else if (cGame.isStateNineteen()) {
            cGameUI.showMessageDialog(90, 0, cGameUtils.getString(1045));
        } else if (cGame.currentState != 7 && cGame.currentState != 8 && cGame.currentState != 9 && cGame.currentState != 10) {
            if (cGame.isStateOne()) {
                // While the view is scrolled down, up moves the cursor until entry 0 and then
                // scrolls back one row at a time.
                if (listScroll < 0) {
                    if (saveIndex > 0) {
                        int index;
                        if (saveIndex == 0) {
                            index = menuNames.length - 1;
                        } else {
                            index = (byte) (saveIndex - 1);
                            saveIndex = (byte) index;
                        }
                        saveIndex = (byte) index;
                    } else {
                        listScroll += 26;
                    }
                } else if (410 - rowCount * 26 >= 0) {
                    int index;
                    if (saveIndex == 0) {
                        index = menuNames.length - 1;
                    } else {
                        index = (byte) (saveIndex - 1);
                        saveIndex = (byte) index;
                    }
                    saveIndex = (byte) index;
                } else {
                    // When the list is taller than the view and already at the top, up stops at
                    // entry 0 without wrapping.
                    byte index;
                    if (saveIndex == 0) {
                        index = 0;
                    } else {
                        index = (byte) (saveIndex - 1);
                        saveIndex = index;
                    }
                    saveIndex = index;
                }
            } else if (cGame.isStateTwo()) {
                // Down scrolls first, until listScroll is no longer above 410 - rowCount * 26, and
                // only then moves the cursor. With 20 rows the limit is -110, so scrolling stops
                // at -130.
                if (listScroll > 410 - rowCount * 26) {
                    listScroll -= 26;
                } else {
                    byte index;
                    // The cursor wraps from the last entry back to entry 0.
                    if (saveIndex == menuNames.length - 1) {
                        index = 0;
                    } else {
                        index = (byte) (saveIndex + 1);
                        saveIndex = index;
                    }
                    saveIndex = index;
                }
            }
        } else {
            saveIndex = 1;
            sendSaveData(false);
        }
    }
}
