package pelvoria.shenzhou;
import java.lang.reflect.Array;
import java.util.Vector;
import java.io.UnsupportedEncodingException;
import javax.microedition.lcdui.Graphics;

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
    public static int[] costArray;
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
    public static int messageId = -1;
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
        cGameUI.setRect(bagAddRect, headerX, headerY, 176, 38);
        // The caller's clip is saved here and restored at the end, so the list clip set below does
        // not leak into later drawing.
        int clipX = GetClipX();
        int clipY = GetClipY();
        int clipWidth = GetClipWidth();
        int clipHeight = GetClipHeight();
        // Four rows are visible at a time
        cGame.SetClip(listX, listY, rowWidth, rowHeight << 2);
        cGameUI.setRect(bagRect, listX, listY, rowWidth, rowHeight << 2);
        // Rows are laid out for every item, not just the four visible ones. bagScrollY shifts
        // them all, and the clip hides the rest.
        if (listGoods != null && listGoods.slotCount > 0) {
            for (int row = 0; row < listGoods.slotCount; row++) {
                sprite.PaintFrame(g, 74, listX, bagScrollY + (row * rowHeight + listY), 0);
                if (bagSlotAreas != null) {
                    // When bagSlotAreas is set, it must have at least slotCount entries.
                    cGameUI.setRect(bagSlotAreas[row], listX, row * rowHeight + listY + bagScrollY, rowWidth, rowHeight);
                }
                rowItem = listGoods.getItem(row);
                if (rowItem != null) {
                    if (rowItem.m_data[0] == 1) {}
                    if (rowItem != null) {
                        String value = MWLib.ServerStringContainer_Get(2).getValue(rowItem.m_data[2]);
                        cGame.paintElement(0, rowItem.m_data[5], listX + 35, row * rowHeight + listY + 35 + bagScrollY);
                        // m_data[3] indexes colorTable, so it must stay within 0 to 6.
                        cGameUtils.drawColoredString(g, value, colorTable[rowItem.m_data[3]], listX + 65, row * rowHeight + listY + 35 + bagScrollY, 20);
                        int count = rowItem.m_data[4];
                        // The count is drawn only when it is positive; zero and negative counts
                        // show nothing.
                        if (count > 0) {
                            cGame.bgSprites[13].DrawString(cGame.g, "" + count, listX + 58 + 5, row * rowHeight + listY + 55 + 10 + bagScrollY, 40);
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
            cGameUI.enterState(30);
            resetListState();
        }
        // The steps are tested with separate ifs, so each call runs only the block that matches
        // its step.
        if (step == 3) {
            resetListState();
            cGameUI.updateUI(30);
        }
        if (step == 1) {
            cGame.updateSceneFrame();
            handleRankInput();
            // In state 19 the panel steps itself to 3 and closes during the update step.
            if (cGame.isState19()) {
                rankPanelState((byte) 3);
                closeRankPanel();
            }
        }
        if (step == 2) {
            cGame.updateWithFlag(false, false);
            paintGoodsRows();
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
            cGameUI.uiTag.select(9);
            initTabs();
        }
        if (step == 1) {
            cGame.updateSceneFrame();
            // While a player preview is open, update skips the panel, selection and input
            // handling. Painting still runs in step 2.
            if (previewPlayer == null) {
                handleGoodsInput();
                handleTouch();
                updateInput();
                cGameUI.handleMainUpdate();
            }
        }
        if (step == 2) {
            cGame.updateWithFlag(false, false);
            drawGoodsDetail();
            paintPanel2();
            cGameUI.openGuide();
            updatePetEffect();
        }
        if (step == 3) {
            closePanel();
            // Leaving the panel during guide steps 26 to 29 completes whichever of them is active.
            if (cGameGuide.active && (cGameGuide.step == 26 || cGameGuide.step == 27 || cGameGuide.step == 28 || cGameGuide.step == 29)) {
                cGameGuide.beginGuideNoNext(cGameGuide.step);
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
        if (cGame.isState1()) {
            moveListCursor(true);
        } else if (cGame.isState2()) {
            moveListCursor(false);
        } else if (cGame.isState19()) {
            cGame.setPendingState(9);
        } else if (cGame.isStateFiveOrEleven18()) {
            // The rank request uses the category type and starts on page 1.
            mode = byteBuffer[categoryIndex];
            selectedTab = 1;
            actionTarget = 1;
            tabIndex = 9;
            sendChoice(actionTarget);
        }
    }

    /**
     * Rebuilds bagGoods2 from the bag (source 1) or from cGameRole.selectedGoods (any other
     * value). Only items of type 5, 6 or 16 are kept. Cursor, scroll and the selected item carry
     * over from the previous list.
     */
    public static void rebuildFilteredGoods(int source) {
        int cursor;
        int scroll;
        // With no previous list, scroll starts at 0 and cursor at -1, so the cursor is left
        // untouched further down.
        if (bagGoods2 != null) {
            cursor = bagGoods2.getPageIndex();
            int selected = bagGoods2.selectedIndex;
            scroll = bagGoods2.scrollOffset;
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
        bagGoods2 = new cGoods(capacity, 5, 13);
        int count = 0;
        for (int slot = 0; slot < capacity; slot++) {
            MWLibItem item = goods.getItem(slot);
            // Matching items are packed to the front in source order, so their slot numbers differ
            // from the source slots.
            if (item != null && (item.m_type == 5 || item.m_type == 6 || item.m_type == 16)) {
                bagGoods2.setItem(count, item);
                count++;
            }
        }
        bagGoods2.setGridSize(1, 5);
        bagGoods2.scrollOffset = scroll;
        // An empty result still gets 5 blank cells.
        if (count == 0) {
            bagGoods2.setSlotCount(5);
        }
        // The selection is found again by item id because filtering changes slot indices.
        // selectedItem is replaced by the instance from the new list when one is found.
        if (selectedItem != null) {
            bagGoods2.selectedIndex = bagGoods2.indexOfItem(selectedItem.m_id);
            MWLibItem item = bagGoods2.getSelectedItem();
            if (item != null) {
                selectedItem = item;
            }
        } else {
            bagGoods2.selectedIndex = -1;
        }
        if (cursor != -1) {
            bagGoods2.setPageIndex(cursor);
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
            cGameUtils.drawCountStatus(30, 336, 64, selectedTab, pageTotal);
            if (mode != 9) {
                cGameUtils.drawColoredString(g, footerText, -16776961, 400, 310, 17);
            }
            for (int row = 0; row < skillNames.length; row++) {
                int slotIdx = itemOffset + row;
                // The selected row is always white. Other rows are blue when their state is 0 and
                // red otherwise.
                int color = itemStates[slotIdx] == 0 ? slotIdx == skillIndex ? -1 : -16776961 : slotIdx == skillIndex ? -1 : -65536;
                // The player's own entry (its id text, the hero's text) is highlighted
                if (mode != 9 && cGame.hero.text.equals(labelTexts[row])) {
                    color = -256;
                }
                cGameUtils.drawColoredString(g, skillNames[slotIdx], color, 20, row * 26 + 76 + contentOffsetY, 20);
                // The second column depends on the command: labels2 for 2, itemValues for 9,
                // pageData for the other listed commands. Any other command leaves it blank.
                switch (mode) {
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
                initGoodsPanel();
                break;
            case 1:
                cGameGuide.updateGuide();
                updateInput();
                handleSelection();
                cGame.updateSceneFrame();
                break;
            case 2:
                cGame.updateWithFlag(false, false);
                paintGoodsPanel();
                paintPanel2();
                cGameGuide.paintGuide();
                break;
            case 3:
                closeGoods();
                // Leaving the panel completes guide step 30 if it is the current step.
                if (cGameGuide.isGuideActive(30)) {
                    cGameGuide.beginGuideNoNext(30);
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
        cGameUI.updateTouchState();
        if (cGame.isStateFiveOrEleven18() && mode != 9) {
            try {
                // The mask keeps the low 28 bits of the menu command, so flag bits above them do
                // not affect the match.
                switch (cGameUI.flagsTable[cGameUI.colIndex][cGameUI.frameIndex] & 0xfffffff) {
                    case 79:
                        viewSelectedPlayer();
                        break;
                    case 232:
                        busy = false;
                        break;
                    case 348:
                        // labelTexts holds player ids as decimal text, parsed for each request.
                        cGameSocial.sendSocialRequest((byte) 1, Integer.parseInt(labelTexts[skillIndex]), playerNames[skillIndex], (byte) 0);
                        break;
                    case 395:
                        cGame.sendMessage((short) 1301, cGameSocial.packPlayerId(Integer.parseInt(labelTexts[skillIndex])));
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {}
            busy = false;
        }
    }

    /**
     * Maps a clicked slot to one of the two laid-in materials (the compose page's icons). Slots
     * below slotItems[0].m_count belong to the first item, and the next slotItems[1].m_count slots
     * to the second. With counts 3 and 2, slots 0 to 2 query the first item and 3 and 4 the second.
     */
    public static void handleItemClick(int slot) {
        // The popup anchor is recomputed on every click from the current panel position.
        panelRect = new int[]{cGame.panelX + 450, cGame.panelY + 90};
        if (slotItems[0] != null) {
            // Slot 5 is tested first, so while selectedRow is set it never falls into the range
            // checks.
            if (selectedRow > -1 && slot == 5) {
                cGame.sendMessage((short) 511, setTempInt(slotRows[selectedRow][1]));
                cGameUI.showTextDialog(cGameUtils.getString(72));
            } else if (slot < slotItems[0].m_count) {
                cGame.sendMessage((short) 504, packByteIntString((byte) 1, cGame.hero.uid, slotItems[0].m_id));
                cGameUI.showTextDialog(cGameUtils.getString(72));
            } else if (slotItems[1] != null && slot < slotItems[0].m_count + slotItems[1].m_count) {
                cGame.sendMessage((short) 504, packByteIntString((byte) 1, cGame.hero.uid, slotItems[1].m_id));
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
            if (cGameUI.isTouchReleased()) {   // the rank list (tab 1) is tested on the release (getTouchedIndex)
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
            if (cGame.isState1()) {
                moveListCursor(true);
            } else if (cGame.isState2()) {
                moveListCursor(false);
            } else if (cGame.isState19()) {
                activeTab = 0;
            } else if (cGame.isStateFiveOrEleven18()) {
                if (mode != 9) {
                    viewSelectedPlayer();
                }
            } else if (cGame.isState16()) {
                // selectedTab is the current page, counted from 1. Paging back stops at page 1 and
                // paging forward stops at pageTotal.
                if (selectedTab > 1) {
                    shiftTab(true);
                }
            } else if (cGame.currentState == 17 && selectedTab < pageTotal) {
                shiftTab(false);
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
                    handleTouch();
                    updateInput();
                }
                cGame.updateSceneFrame();
                break;
            case 2:
                cGame.updateWithFlag(false, false);
                drawPanel();
                paintPanel2();
                paintTradeExtras();
                break;
            case 3:
                releaseTradePanel();
                break;
            default:
                break;
        }
    }

    /**
     * The selected row's id text must parse as an int, or this throws.
     */
    public static final void viewSelectedPlayer() {
        cGameRole.sendPetSelect(Integer.parseInt(labelTexts[skillIndex]), cGame.mode);
    }

    /**
     * State 0 clears both chosen items and their buttons. State 1 clears only the compared item
     * and recomputes the enhance value from the remaining selection.
     */
    public static void resetButtonStates(int state) {
        if (state == 0) {
            selectedItem = null;
            compareItem = null;
            ((cUIButton) cGameUI.getComponent(98, 0, 17)).state = 1;
            ((cUIButton) cGameUI.getComponent(98, 0, 18)).state = 1;
            tagText = null;
            hintText = null;
            enhanceValue = -1;
            bagGoods.refresh();
        } else if (state == 1) {
            compareItem = null;
            ((cUIButton) cGameUI.getComponent(98, 0, 18)).state = 1;
            enhanceValue = getCategory(selectedItem);
            bagGoods.refresh();
        }
        ((cUIButton) cGameUI.getComponent(98, 0, 15)).state = 1;
        ((cUILable) cGameUI.getComponent(98, 0, 0)).text = "";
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
            if (footerLines != null && footerLines.size() > 0) {
                strFmtDraw(footerLines, 12, listScroll + 48);
                lineCount = strFmtGetLines(footerLines);
            } else {
                lineCount = 0;
            }
            strFmtDraw(headerLines, 12, lineCount * 26 + 48 + listScroll);
            int line = lineCount + strFmtGetLines(headerLines);
            if (itemNames != null) {
                int length = itemNames.length;
                int menuIdx = 0;
                while (menuIdx < length) {
                    String name = itemNames[menuIdx];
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
        cUIComponent component = cGameUI.getComponent(62, 4, 12);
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
        if (cGameUI.isTouchPressed() && itemNames != null) {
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
        } else if (cGame.isState19()) {
            cGameUI.showMessageDialog(90, 0, cGameUtils.getString(1045));
        } else if (cGame.currentState != 7 && cGame.currentState != 8 && cGame.currentState != 9 && cGame.currentState != 10) {
            if (cGame.isState1()) {
                // While the view is scrolled down, up moves the cursor until entry 0 and then
                // scrolls back one row at a time.
                if (listScroll < 0) {
                    if (saveIndex > 0) {
                        int index;
                        if (saveIndex == 0) {
                            index = itemNames.length - 1;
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
                        index = itemNames.length - 1;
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
            } else if (cGame.isState2()) {
                // Down scrolls first, until listScroll is no longer above 410 - rowCount * 26, and
                // only then moves the cursor. With 20 rows the limit is -110, so scrolling stops
                // at -130.
                if (listScroll > 410 - rowCount * 26) {
                    listScroll -= 26;
                } else {
                    byte index;
                    // The cursor wraps from the last entry back to entry 0.
                    if (saveIndex == itemNames.length - 1) {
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


  public static boolean goodsPanelOpen;

  public static int[] buttonRect;

  public static int[] cancelBtnPos;

  public static int[] subPanelPos;

  public static int[] skillCursorPos;

  public static int statIndex;

  public static String[] labelTexts;

  public static int[][] itemCoords;

  public static int barOffset;

  public static byte tabMode;

  public static int selectedSlot;

  public static int buyCount;

  public static int keyPressed;

  public static int keyMode;

  public static int[] actionRect;

  public static String warnText;

  public static Vector pendingQueue;

  public static String[] labelRows;

  public static byte[] actionCodes;

  public static String[] countLabels;

  public static int[] countValues;

  public static int costAmount;

  public static byte[] extraMaterialIds;

  public static int[] extraMaterialCounts;

  public static int shopIndex;

  public static cGoods shopGoods;

  public static cUITag tagGroup;

  public static int[][] marketItems;

  public static int[][] itemLayouts;

  public static int[] skillFlags;

  public static boolean hintFlag;

  public static int rowLimit;

  public static int listMode;

  public static int pageMode;

  static cGoods activeGoods;

  public static int animTimer;

  public static MWLibItem hoverItem = null;

  public static MWLibItem selectedItem2 = null;

  public static void drawItemRows()
  {
	  strFmtDraw(headerLines, 12, barOffset + 48);
	  int sss= strFmtGetLines(headerLines);
      // countLabels and countValues must be at least as long as actionCodes. Rows start below the
      // text: after 3 text lines the first row is at 48 + 3 * 26 + barOffset = 126 + barOffset.
      for (int j = 0; j < actionCodes.length; j++)
      {
        cGameAssist.drawTextLine(countLabels[j].concat(String.valueOf(countValues[j])), -1, 12, 48 + sss++ * 26 + barOffset, 758, 20, true, j == saveIndex);
      }
  }

  public static int[] stringIds = { 2444, 2445, 2446, 2447, 2448, 2449 };

  static final int[] slotIds = { 498, 593, 714, 325, 1022 };

  public static int[] tabOrder = { 0, 1, 2, 3 };

  /**
   * Mode 0 only requires a nonzero data[10]. Otherwise the two items must both be type 5 or share
   * data[9], and the check passes only when selected data[10] <= target data[10] <= selected
   * data[23]. Every rejection sends its own message and returns false.
   */
  public static boolean validateTarget(int mode)
  {
	  boolean ret = true;
    if (mode == 0)
    {
      if (selectedItem.m_data[10] == 0)
      {
        cGame.sendText(cGameUtils.getString(1656));
        // A rejected item in mode 0 is dropped from the selection.
        selectedItem = null;
        ret = false;
      }
    }
    else if (((findEquippedItem(0).m_type == 5) && (selectedItem.m_type == 5)) || (findEquippedItem(0).m_data[9] == selectedItem.m_data[9]))
    {
	    if (selectedItem.m_id == firstSlotName)
	    {
	      cGame.sendText(cGameUtils.getString(1657));
	      ret = false;
	    }
	    else if (selectedItem.m_data[10] > findEquippedItem(0).m_data[10])
	    {
	      cGame.sendText(cGameUtils.getString(1681));
	      ret = false;
	    }
	    else if (findEquippedItem(0).m_data[10] > selectedItem.m_data[23])
	    {
	      cGame.sendText(cGameUtils.getString(1935));
	      ret = false;
	    }
    }
    else
    {
      cGame.sendText(cGameUtils.getString(1752));
      ret = false;
    }
    return ret;
  }

  public static void handleTabInput() {
	  if (cGameUI.isTouchPressed() && countLabels != null) {
		  int row = cGameUI.getTouchedIndex();
		  if (row != -1) {
			  // touching the selected row again confirms it
			  if ((byte)row != saveIndex) {
				  saveIndex = (byte)row;
				  cGame.currentState = -1;
			  } else {
				  cGame.currentState = 18;
			  }
		  }
	  }
	  if (cGame.isStateFiveOrEleven18()) {
		  sendBagRequest();
		  cGame.setPendingState(9);
	  } else if (cGame.isState19()) {
		  cGame.setPendingState(9);
	  }
	  else if (cGame.isState1())
	  {
	    int newIndex;
	    // Up and down wrap: with four codes, up from 0 goes to 3 and down from 3 goes to 0.
	    // saveIndex is a byte, so the list must stay under 128 entries.
	    if (saveIndex == 0)
	      newIndex = actionCodes.length - 1;
	    else
	      newIndex = (byte)(saveIndex - 1);
	    saveIndex = (byte)newIndex;
	  }
	  else if (cGame.isState2())
	  {
	    byte newIndex;
	    if (saveIndex == actionCodes.length - 1)
	      newIndex = 0;
	    else
	      newIndex = (byte)(saveIndex + 1);
	    saveIndex = newIndex;
	  }
  }

  public static void sendGoodsUse(int action)
  {
    itemCoords = cGameUI.skillTable04;
    panelRect = new int[] { cGame.offsetX + 67, cGame.offsetY + 90, 0, 0 };
    // Layout: source byte, item id string, action byte. Every packer writes into the one shared
    // temp_byte buffer from offset 0, and the returned offset is the length sent.
    int i = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, selectedItem.m_id);
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, (byte)action);
    cGame.sendMessage((short)559, i);
    cGameUI.showTextDialog(cGameUtils.getString(72));
  }

  public static void sendBagRequest() {
	    // The code is read at the current index before saveIndex goes back to 0; swapping these
	    // steps would always send the first code.
	    int i = Mem_SetByte(
	      MWLibConnect.temp_byte, 0, actionCodes[saveIndex]);
	    i = Mem_SetByte(MWLibConnect.temp_byte, i, saveVersion);
	    saveIndex = 0;

	    cGame.sendMessage((short)3802, i);
	  }

  public static void sendItemCommand(int action) {
    int i = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, selectedItem.m_id);
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, (byte)action);
    cGame.sendMessage((short)548, i);
    clearItemDetail(selectedItem);
    
    // Sending this command also moves guide 27 on when it is waiting at step 4.
    if ((cGameGuide.isGuideActive(27)) && (cGameGuide.step == 4))
    {
      cGameGuide.nextStep();
    }
  }

  public static void clearLists() {
    // After this, drawItemRows and handleTabInput must not run until the lists are filled again.
    warnText = null;
    pendingQueue = null;
    headerLines = null;
    countLabels = null;
    saveBytes = null;
    actionCodes = null;
    countLabels = null;
    countValues = null;
  }

  public static void sendItemRequest(int action) {
    int i = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, selectedItem.m_id);
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, (byte)action);
    cGame.sendMessage((short)547, i);
    clearItemDetail(selectedItem);
  }

  public static void initTradePanel() {
    ensureSellGoods();
    ensureBuyGoods();
    // The texts drawn after each side's name (paintGoodsTitle), which releaseTradePanel empties and drops.
    strFmtReset(sellList = new Vector(), 0, 0);
    strFmtReset(buyList = new Vector(), 0, 0);
    setGoodsState((byte)4);
    setTabMode((byte)0);
    selectedSlot = 0;
    setBuyMode((byte)0);
    buyCount = 0;
    buyIndex = 0;
    cGameAssist.pendingIndex = 0;
    bagGoods.applyFilter(22);
    cGameRole.mainPhase = 1;   // the bag is the active grid, which drawPanel's tip reads
    // Every slot's mark is reset so that nothing stays marked from an earlier trade.
    for (int i = 0; i < bagGoods.slots.size(); i++)
    {
      MWLibItem item = bagGoods.getItem(i);
      if (item != null)
        item.m_sign = -1;
    }
    keyPressed = 1;
    actionRect = new int[] { cGame.offsetX + 75, cGame.offsetY + 400, 380, 36 };
    cGameRole.viewMode = 8;
    cGame.hero.changeState(0);
  }

  public static void clearMaterials(int mode) {
    // Mode 0 clears all materials, the tag rects and the cost; mode 1 clears only the extra
    // materials; any other mode does nothing.
    switch (mode)
    {
    case 0:
      materialIds = null;
      extraMaterialIds = null;
      materialCounts = null;
      extraMaterialCounts = null;
      cGameUI.gridCells = null;
      costAmount = 0;
      break;
    case 1:
      extraMaterialIds = null;
      extraMaterialCounts = null;
      break;
    default:
      break;
    }
  }

  public static int countItemsById(int id) {
    int total = 0;
    for (int i = 0; i < bagGoods.capacity; i++)
    {
      MWLibItem item = bagGoods.getItem(i);
      if (item != null && item.m_data[0] == id)
        total += item.m_count;
    }
    return total;
  }

  public static void ensureSellGoods() {
    if (sellGoods == null)
    {
      // The grids are built once and kept until releaseTradePanel nulls them, so the next
      // initTradePanel rebuilds them.
      sellGoods = new cGoods(12, 6, 0, 8);
      sellGoods.setGridSize(6, 2);
      sellGoods.refresh();
    }
  }

  public static void ensureBuyGoods() {
    if (buyGoods == null)
    {
      buyGoods = new cGoods(12, 6, 0, 9);
      buyGoods.setGridSize(6, 2);
      buyGoods.refresh();
    }
  }

  // state handler of the market screen: 0 open, 1 update, 2 draw, 3 close
  public static void handleMarketState(int state) {
    if (state == 0)
    {
      hintFlag = true;
      tipSingle = 0;
      rowLimit = 0;
      cGame.s_connect.SendMessage((short)1610);
      // The waiting dialog sits 5 pixels below the middle: on a 480 pixel screen that is 245.
      cGameUI.showTextDialogAt(cGameUtils.getString(72), (cGame.screenHeight >> 1) + 5);
    }
    if (state == 3)
    {
      marketItems = null;
      itemLayouts = null;
      marketRows = null;
    }
    if (state == 1)
    {
      cGame.resetKeys();
      updateMarket();
    }
    if (state == 2)
    {
      drawMarket();
    }
  }

  public static int packByteValue(int value)
  {
    return cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)value);
  }

  public static void releaseTradePanel() {
    buyName = null;
    sellGoods = null;
    buyGoods = null;
    // Both lists must have been created; calling this twice throws a NullPointerException, since
    // the lists are nulled here.
    sellList.removeAllElements();
    sellList = null;
    buyList.removeAllElements();
    buyList = null;
    goodsPanelOpen = false;
    bagGoods.applyFilter(0);
  }

  public static void clearItemSigns()
  {
    int i = 0;
    while (i < bagGoods.capacity)
    {
      MWLibItem item = bagGoods.getItem(i);

      if (item != null)
        item.m_sign = -1;
      i++;
    }
  }

  public static void selectMarketRow(int row)
  {
    // The id is cut to a byte, so a value of 200 is stored as -56.
    tipMulti = (byte)marketItems[row][0];
    itemLayouts = null;
    cGame.sendMessage((short)1611, packByteValue(tipMulti));
    cGameUI.showTextDialogAt(cGameUtils.getString(72), (cGame.screenHeight >> 1) + 5);
    keepOpen = false;
  }

  public static void updateTradePanel() {
    // A tap on the tip key of a bag item not yet offered (sign 4 shades it in the bag) puts it in the offer; read
    // before handleTouch takes the taps inside the tip, as the shop's updateTabs reads its tip key.
    if (goodsPanelOpen && actionMenu != null && goodsState == 5 && bagGoods.getSelectedItem().m_sign != 4
        && cGameUI.getReleasedArea() != -1)
    {
      bagGoods.getSelectedItem().m_sign = 4;
      sellGoods.setItem(countGoods(), bagGoods.getSelectedItem());
      sellGoods.refresh();
      closeTip();
    }
    handleTouch();
    updateScrollBar();
    cGameUI.updateMapTouch();
    cGameUI.paintUi(30);
    if (cGameUI.clicked)
    {
      keyMode = cGameUI.keyCode;
      // Tabs 1 to 4 map in order to filter types 22 to 25.
      if (keyMode >= 1 && keyMode <= 4)
      {
        if (keyMode == 1)
          bagGoods.filterMode = 22;
        else if (keyMode == 2)
          bagGoods.filterMode = 23;
        else if (keyMode == 3)
          bagGoods.filterMode = 24;
        else if (keyMode == 4)
          bagGoods.filterMode = 25;
      }
      switch (cGameUI.keyCode)
      {
      case 1:
      case 2:
      case 3:
      case 4:
        keyPressed = cGameUI.keyCode;
        bagGoods.refresh();
        break;
      case 5:
        if (canSubmit(tabMode))
          sendTradeRequest((byte)10);
        break;
      case 6:
        if (canUseTabItem())
        {
          sendTradeRequest((byte)11);
          setTabMode((byte)5);
          break;
        }
        if (!isSpecialTab())
          cGame.sendText(cGameUtils.getString(1056));
        break;
      case 7:
        // The pending flag lets only one request go out until it is cleared.
        if (!cGame.frameReady)
        {
          cGame.frameReady = true;
          cGame.sendMessage((short)502, packOneByte((byte)6));
        }
        break;
      case 8:
        sendTradeRequest((byte)3);
        clearSellSigns();
        break;
      default:
        break;
      }
    }
    // Each hit test sets goodsState before calling handleSelectedAction, because the action is
    // chosen by goodsState; more than one grid can fire in a single frame.
    if (!cGameUI.dialogVisible)
    {
      // the upper 16 bits of a hit test mark a touched slot
      if ((bagGoods.handleClick(cGame.offsetX + 461, cGame.offsetY + 65) & ~0xffff) >> 16 != 0)
      {
        setGoodsState((byte)5);
        handleSelectedAction();
      }
      if ((sellGoods.handleClick(cGame.offsetX + 95 - 64, cGame.offsetY + 265) & ~0xffff) >> 16 != 0)
      {
        setGoodsState((byte)1);
        handleSelectedAction();
      }
      if ((buyGoods.handleClick(cGame.offsetX + 95 - 64, cGame.offsetY + 70) & ~0xffff) >> 16 != 0)
      {
        setGoodsState((byte)0);
        handleSelectedAction();
      }
    }
    if (cGameUI.isTouchPressInRectArray(actionRect, true))
    {
      if (!canSubmit(tabMode))
      {
        cGameUI.showMessage(cGameUtils.getString(1059));
      }
      else
      {
        cGame.showForm(new cForm(cGameUtils.getString(1066), 18));
        cGame.resetInput();
      }
    }
  }

  // state handler of the shop screen: 0 open, 1 update, 2 draw, 3 close
  public static void handleShopState(int state) {
    if (state == 0)
    {
      // The grid mode is set to 0 first and switched to 26 only after the grids and tags are laid
      // out.
      bagGoods.applyFilter(0);
      shopGoods.applyFilter(0);
      shopIndex = 0;
      useFlag = 0;
      bagGoods.selectedIndex = 0;
      keepOpen = true;
      cGameGoods.hoverIndex2 = -1;
      bagGoods.setGridSize(5, 4);
      shopGoods.setGridSize(2, 5);
      cGameUI.enterState(50);
      tagGroup = new cUITag(50, 0, tabOrder);
      cGameUI.enterState(31);
      bagGoods.applyFilter(26);
      tagGroup.select(0);
    }
    if (state == 3)
    {
      cGame.ServerStringContainer_Get(4).clear();
      clearSelection();
      clearItemSigns();
      bagGoods.setPage(0);
    }
    if (state == 1)
    {
      cGame.resetKeys();
      if (cGame.isState19())
        cGame.setPendingState(9);
      updateTabs();
    }
    if (state == 2)
    {
      cGame.paintGame(false, false);
      drawStatsPanel();
      cGameGuide.paintGuide();
    }
  }

  public static void handleSelectedAction() {
    switch (goodsState)
    {
    case 0:
      if (buyGoods.getSelectedItem() != null && buyGoods.getSelectedItem() != null)
      {
        openGoodsPanel((int[][])null, cGame.offsetX + 430, cGame.offsetY + 90);
        // The close button is 70 x 40 at the top right of panelRect, 5 pixels down;
        // openComparePanel must have set panelRect first.
        buttonRect = new int[] { panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40 };
        requestCompare(false);
      }
      break;
    case 1:
      if (sellGoods.getSelectedItem() != null)
      {
        MWLibItem item = sellGoods.getSelectedItem();
        if (item != null)
          layoutItemPanel(item, cGame.offsetX + 448, cGame.offsetY + 90, cGameUI.effectTable01);
        break;
      }
      cGameUI.showMessage(cGameUtils.getString(1055));
      break;
    case 2:
      if (!canSubmit(tabMode))
      {
        cGameUI.showMessage(cGameUtils.getString(1059));
        break;
      }
      cGame.showForm(new cForm(cGameUtils.getString(1066), 18));
      cGame.resetInput();
      break;
    case 3:
      if (goodsSubState == 0)
      {
        if (canSubmit(tabMode))
          sendTradeRequest((byte)10);
        break;
      }
      if (goodsSubState == 1)
      {
        if (canUseTabItem())
        {
          sendTradeRequest((byte)11);
          setTabMode((byte)5);
          break;
        }
        // For tab modes 2 and 5 the failure stays silent.
        if (!isSpecialTab())
          cGameUI.showMessage(cGameUtils.getString(1056));
      }
      break;
    case 5:
      // A cursor at or past capacity points at no slot and only shows a tip.
      if (bagGoods.selectedIndex >= bagGoods.capacity)
      {
        cGameUI.showMessage(cGameUtils.getString(1030));
        break;
      }
      if (bagGoods.getSelectedItem() != null)
      {
        MWLibItem item = bagGoods.getSelectedItem();
        if (item != null)
        {
          // Items marked 4 get the read-only menu instead of the item menu.
          if (item.m_sign == 4)
          {
            layoutItemPanel(item, cGame.offsetX + 200, cGame.offsetY + 90, cGameUI.effectTable01);
            break;
          }
          layoutItemPanel(item, cGame.offsetX + 200, cGame.offsetY + 90, cGameUI.effectTable02);
        }
      }
      break;
    default:
      break;
    }
  }

  // state handler of the bag screen: 0 open, 1 update, 2 draw, 3 close
  public static void handleBagState(int state) {
    if (state == 0)
    {
      initStoragePanel();
    }
    else if (state == 1)
    {
      cGame.resetKeys();
      updateStoragePanel();
      updateInput();
      // While locked the detail panel is not updated, though it is still drawn.
      if (!isLocked)
        handleTouch();
      updateScrollBar();
    }
    else if (state == 2)
    {
      cGame.paintGame(false, false);
      paintStoragePanel();
      // There may be no current grid, so the detail is refreshed only when one exists.
      if (cGoods.getActiveGrid() != null)
        paintItemTips(cGoods.getActiveGrid().getSelectedItem());
      paintPanel2();
      updateGoodsAnim();
    }
    else if (state == 3)
    {
      releaseStoragePanel();
    }
  }

  public static void updateSellFromActive() {
    MWLibItem item = bagGoods.getSelectedItem();
    // The selection must not be null. The item is taken from the active grid but updated in the
    // sell grid.
    item.m_sign = -1;
    sellGoods.updateItem(item);
  }

  public static void updateSellSelection() {
    MWLibItem item = sellGoods.getSelectedItem();
    item.m_sign = -1;
    sellGoods.updateItem(item);
  }

  public static void clearSellSigns() {
    int i = 0;
    int j = bagGoods.capacity;
    while (i < j)
    {
      MWLibItem item = bagGoods.getItem(i);

      if (item != null)
        item.m_sign = -1;
      i++;
    }
  }

  public static boolean canUseTabItem() {
    return (tabMode == 1) && ((buyMode == 1) || (buyMode == 2));
  }

  public static boolean isSpecialTab() {
    return (tabMode == 5) || (tabMode == 2);
  }

  public static final int packOneByte(byte value)
  {
    return cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, value);
  }

  public static int packByteIntString(byte b, int i, String str)
  {
    // Packing this message also clears messageShown.
    messageShown = false;
    int pos = 0;
    pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, b);
    pos = cGame.Mem_SetInt(MWLibConnect.temp_byte, pos, i);
    pos = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, str);
    return pos;
  }

  public static int packByteStringByte(byte first, String text, byte last)
  {
    int i = 0;
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, first);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, text);
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, last);
    // Unlike the other packers this one also starts a request.
    cGame.beginRequest();
    return i;
  }

  public static int packByteStringArray(byte value, String text, int[] values)
  {
    int i = 0;
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, value);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, text);
    if (values != null)
    {
      // A count of shorts goes first; a null array writes count 0, so it is sent the same as an
      // empty one. Each value is cut to 16 bits: 70000 is sent as 4464.
      i = cGame.Mem_SetShort(MWLibConnect.temp_byte, i, (short)values.length);
      for (int j = 0; j < values.length; j++)
        i = cGame.Mem_SetShort(MWLibConnect.temp_byte, i, (short)values[j]);
    }
    else
    {
      i = cGame.Mem_SetShort(MWLibConnect.temp_byte, i, (short)0);
    }
    return i;
  }

  static final int shiftId(int id)
  {
    // The id is moved by a fixed 561: 3 becomes 564.
    return id + 561;
  }

  public static int countSlotsFitting(int index, int[] values, int step)
  {
    int used = 0;
    int count;
    if (marketRows == null)
    {
      // Without skill flags nothing fits, whatever the values.
      count = 0;
    }
    else
    {
      int limit = cGameUtils.divideBy(sum(values), 12);
      count = 0;
      // Values must be positive and must reach the limit before index leaves the array; a zero or
      // negative run never ends the loop. With limit 10 and values 4, 4, 4 at step 1 the totals
      // are 4, 8 and 12, so the count is 2.
      while (used < limit)
      {
        used += values[index];
        if (used < limit + 1)
          count++;
        index += step;
      }
    }
    return count;
  }

  public static int packStringByte(String text, byte value)
  {
    int i = 0;
    // The byte is written before the string even though the parameters come in the other order.
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, value);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, text);
    return i;
  }

  public static int packStringByteIntInt(String text, byte value, int number, int last)
  {
    int pos = 0;
	 
    pos = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, text.getBytes());
    pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, value);
    pos = cGame.Mem_SetInt(MWLibConnect.temp_byte, pos, number);
    // Only the low 8 bits of last are sent.
    pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, (byte)last);
    return pos;
  }

  public static int packTwoStringsByte(String first, String second, int value)
  {
    int pos = 0;
	 
    pos = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, first);
    pos = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, second);
    pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, (byte)value);
    return pos;
  }

  public static int findEmptySlot(cGoods goods)
  {
    int j = goods.capacity;
    for (int i = 0; i < j; i++)
    {
      if (goods.getItem(i) == null)
      {
        return i;
      }
    }
    // -1 means the grid is full.
    return -1;
  }

  public static int countMatchingItems(cGoods goods, int id, int grade)
  {
    int m = 0;

    for (int j = 0; j < goods.capacity; j++)
    {
      MWLibItem item = goods.getItem(j);

      // Only type 13 items with data[7] == 1 and a matching id and grade count, and their stacks
      // are summed.
      if ((item != null) && 
        (item.m_type == 13) && 
        (item.m_data[7] == 1) && 
        (item.m_data[0] == id) && 
        (item.m_data[3] == grade))
      {
        m += item.m_count;
      }
    }
    return m;
  }

  public static int getSlotIndexValue(int[] data, int slot)
  {
    int i = 26;
    // Slot values are stored in pairs from data[26] and are one-based: slot 2 reads data[30], and
    // a stored 0 gives -1.
    return data[(i + slot * 2)] - 1;
  }

  public static String formatRange(int min, int max)
  {
    // A zero max gives an empty string so callers can append the result unconditionally; min 3 and
    // max 8 give "(+3~8)".
    if (max == 0) return "";
    String str = colorText("(+" + min + "~" + max + ")", -16711936);
    str = str + colorText("", -16777216);
    return str;
  }

  public static String buildEffectText(int type, int[] data)
  {
	  // Below protocol version 4 no effect text is built for any type; types 9 and 23 also need
	  // version 7 or later.
	  if(cConnect.protocolVersion < 4){
		  return "";
	  }else{
    StringBuffer buffer = new StringBuffer();
    String str;
  
	    switch (type)
	    {
	    case 16:
	    case 5:
	    case 6:
	    	// The effect fields of these types sit after a variable block: with data[25] = 2 the
	    	// base is 4, so the fields are read from data[31] to data[36].
	    	int base = data[25] * 2;
	    	
		      if (data[(base + 32)] == 0) return "";
		      if (data[(base + 27)] == 1)
		      {
		        str = colorText(cGameUtils.getString(2248), -65536);
		        // String 2244 is offset by a data field, so that field picks one of a run of
		        // consecutive strings and must stay within that run.
		        String line = cGameUtils.getString(2243) + cGameUtils.getString(2244 + data[(base + 28)]);
		        return "\n" + str + "\n" + colorText(line, -16193296);
		      }
		    
		      str = ServerStringContainer_Get(2).getValue(data[(base + 31)]);
		      // An empty server string falls back to the duration text; types 9 and 23 instead
		      // choose between the two labels by data[14].
		      if (str.length() > 0) buffer.append(cGameUtils.getString(2242)).append(str).append('\n');
		      else
		        buffer.append(cGameUtils.getString(2241)).append(cGameUtils.formatDuration(data[(base + 32)])).append('\n');
		      buffer.append(cGameUtils.getString(2243)).append(cGameUtils.getString(2244 + data[(base + 28)])).append('\n');
		      buffer.append(cGameUtils.getString(2246 + data[(base + 30)]));
	      break;
	    case 9:
	    case 23:
	    
	      if (cConnect.protocolVersion < 7)
	        return "";
	      if (data[13] == -1) {
	        return "";
	      }
	      if (data[10] == 1)
	      {
	        str = colorText(cGameUtils.getString(2248), -65536);
	        return "\n" + str + "\n" + colorText(cGameUtils.getString(2243) + cGameUtils.getString(2244 + data[12]), -16193296);
	      }
	      str = ServerStringContainer_Get(2).getValue(data[11]);
	      if (data[14] == 1) buffer.append(cGameUtils.getString(2242)).append(str).append('\n');
	      else {
	        buffer.append(cGameUtils.getString(2241)).append(str).append('\n');
	      }
	      buffer.append(cGameUtils.getString(2243)).append(cGameUtils.getString(2244 + data[13])).append('\n');
	      buffer.append(cGameUtils.getString(2246 + data[12])); break;
	    case 14:
	      if (data[17] == 0) return "";
	      if (data[12] == 1)
	      {
	        str = colorText(cGameUtils.getString(2248), -65536);
	        String line = cGameUtils.getString(2243) + cGameUtils.getString(2244 + data[13]);
	        return "\n" + str + "\n" + colorText(line, -16193296);
	      }
	      str = ServerStringContainer_Get(2).getValue(data[16]);
	      if (str.length() > 0) buffer.append(cGameUtils.getString(2242)).append(str).append('\n');
	      else
	        buffer.append(cGameUtils.getString(2241)).append(cGameUtils.formatDuration(data[17])).append('\n');
	      buffer.append(cGameUtils.getString(2243)).append(cGameUtils.getString(2244 + data[13])).append('\n');
	      buffer.append(cGameUtils.getString(2246 + data[15])); break;
	    }
	
	    // Types not listed above still get here with an empty buffer, so they return a colored
	    // newline, not an empty string.
	    return colorText("\n" + buffer.toString(), -16193296);
	  }
  }

    public static int cursorIndex;

    public static int listOffset = 0;

    public static MWLibItem currentItem = null;

    static boolean dataLoaded = false;

    static byte[] goodsData = null;

    static byte goodsMode = 0;

    /**
     * Builds the display text for one goods entry. type picks which fields of values are read, and
     * each type has its own index layout. values[3] is always the level and values[6] the colour
     * index. A type that is not listed returns "". When withLines is set, the text is passed
     * through the three-argument colorText and buildExtraText is not appended. appendLabel is read
     * only for type 13.
     */
    public static String buildGoodsText(
            int type, int[] values, boolean withLines, int lineWidth, int maxLines, boolean appendLabel) {
        String value = "";

        switch (type) {
            case 1:
            case 4:
            case 3:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1593 + values[9]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                final String levelText = cGameUtils.getString(1558) + values[10];
                // The level requirement turns red when the hero's level is below values[10].
                // Otherwise it is shown as plain text.
                if (cGame.hero.level < values[10]) {
                    value = value + colorText(levelText, 0xffff0000)
                            + colorText("", 0xFF000000) + "\n";
                }
                else {
                    value = value + levelText + "\n";
                }

                final String introText = colorText(
                        ServerStringContainer_Get(2).getValue(values[11]), -1094193421);
                value = value + introText;
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth)
                            + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 2:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1838), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(
                                values[8]), -1094193421);
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 5:
            case 6:
            case 16:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, true, true) + "\n";
                value = value + padString(80);
                value = value
                        + getCategoryText(values[9],
                        values[8]);
                value = value + padString(30);
                value = value
                        + formatLevel(values[3]);
                value = value + "\n";
                value = value
                        + getLevelText(values[7]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value
                        + getCareerText(values[8]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value + cGameUtils.getString(2005) + ":"
                        + values[24] + "\n";
                if (type == 16) {
                    value = value
                            + getCampText(values[values[25] * 2 + 34]);
                    value = value + colorText("", 0xFF000000);
                    value = value + "\n";
                }
                value = value + colorText("", 0xFF000000);
                // The damage range line is written only if the two upper values add up to more
                // than zero. If both are zero, the whole line is skipped.
                if (values[12] + values[17] > 0) {
                    value = value + cGameUtils.getString(1404) + ":" + values[11]
                            + "~" + values[12];
                    value = value
                            + formatRange(values[16],
                            values[17]);
                    value = value + "\n";
                }
                if (values[13] > 0) {
                    value = value + cGameUtils.getString(689) + ":" + values[13]
                            + "\n";
                }
                if (values[14] != 0) {
                    value = value + cGameUtils.getString(599) + ":" + values[14];
                    value = value
                            + formatBonus(values[18]);
                    value = value + "\n";
                }
                if (values[15] != 0) {
                    value = value + cGameUtils.getString(600) + ":" + values[15];
                    value = value
                            + formatBonus(values[19]);
                    value = value + "\n";
                }
                // The slot is checked against -1 before it is used to index slotStates, so that
                // index is never out of range.
                if (cGameRole.mainPhase == 3 && cGameRole.activeGoods.selectedIndex != -1
                        && cGameRole.petBuffer[cGameRole.activeGoods.selectedIndex] != 0) {
                    value = value
                            + colorText("", -1289722);
                }
                value = value + cGameUtils.getString(520) + ":" + values[20]
                        + "/" + values[21] + "\n";
                // The extra intro slot is read only when the server version is 6 or higher.
                if (cConnect.protocolVersion >= 6) {
                    int i = values[25] * 2;
                    String extraIntroText = ServerStringContainer_Get(2).getValue(values[i + 35]);
                    if ((extraIntroText != null) && (extraIntroText.length() > 0)) {
                        value = value + colorText(extraIntroText, -1289722);
                    }
                }
                value = value + colorText("", 0xFF000000);
                value = value + buildEffectText(type,
                        values);
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                if ((cGame.mode == 53) && (cGameRole.pendingStage != -1)) {
                    value = value + colorText("", 0xFF000000);
                    value += "\n";
                    // values[6] is shifted down by one. So values[6] of 2, 3 and 4 pick strings
                    // 1821, 1822 and 1823, while 5 and 6 both pick 1824. Any other value adds only
                    // the blank line.
                    switch (values[6] - 1) {
                        case 1:
                            value += cGameUtils.getString(1821);
                            break;
                        case 2:
                            value += cGameUtils.getString(1822);
                            break;
                        case 3:
                            value += cGameUtils.getString(1823);
                            break;
                        case 4:
                        case 5:
                            value += cGameUtils.getString(1824);
                            break;
                    }
                }
                // Two extra blank lines are added only when values[25] is positive.
                if (values[25] <= 0) break;
                value = value + "\n" + "\n";
                break;
            case 7:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1574 + values[7]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + cGameUtils.getString(1558) + values[8] + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 9:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(2391 + values[7]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                final String cost = cGameUtils.getString(1558) + values[8];
                // The level requirement at values[8] turns red when the hero's level is below it.
                if (cGame.hero.level < values[8]) {
                    value = value + colorText(cost, 0xffff0000)
                            + "\n";
                }
                else {
                    value = value + cost + "\n";
                }
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                value = value + buildEffectText(type,
                        values);
                // Unlike most types, the extra text is always appended here, whatever withLines
                // says.
                value = value + buildExtraText(values);
                break;
            case 10:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1600 + values[7]), 0xFF000000);
                value = value + "\n";
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 11:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1601 + values[7]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + cGameUtils.getString(1558) + values[8] + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 12:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1589 + values[7]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + cGameUtils.getString(1558) + values[8] + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 13:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + getQualityText(values[7]);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + cGameUtils.getString(530) + values[8] + "\n";
                if (values[7] == 1) {
                    value = value + buildTypeText(values) + "\n";
                    value = value + colorText("", 0xFF000000);
                }
                // attribute pairs start at index 10; the tail holds 1 or 6 trailing entries
                int m = values.length - 10 - 1;
                // With appendLabel the tail holds 6 entries instead of 1, so fewer pairs are read.
                if (appendLabel) {
                    m = values.length - 10 - 6;
                }
                m >>= 1;
                for (int i = 0; i < m; i++) {
                    value = value + cGameUtils.getString(lookupFrame(values[10 + i * 2])) + ":+" + values[10 + i * 2 + 1] + "\n";
                }
                if (appendLabel) {
                    value = value
                            + colorText(ServerStringContainer_Get(2).getValue(
                            values[values.length - 6]), -1094193421);
                }
                else {
                    value = value
                            + colorText(ServerStringContainer_Get(2).getValue(
                            values[(values.length - 1)]), -1094193421);
                }
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 14:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1135), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";
                value = value
                        + getLevelText(values[7]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value
                        + getCareerText(values[8]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value
                        + getCampText(values[9]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[10]),
                                -1094193421);
                value = value + buildEffectText(type,
                        values);
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 15:
                // From server version 8 on, the fields are laid out differently. The rating moves
                // to values[10], the required level to values[14], and values[15] picks the
                // variant, 0 or 1. Older servers use the layout after this block, where values[10]
                // picks the variant.
                if (cConnect.protocolVersion >= 8) {
                    value = value + "" + padString(80);
                    value = value
                            + formatColoredName(values, 2, false);
                    value = value + "\n";
                    value = value + padString(80);
                    value = value + colorText(cGameUtils.getString(1602), 0xFF000000);
                    value = value + padString(15);
                    value = value + formatLevel(values[3]);
                    value = value + "\n";
                    switch (values[15]) {
                        case 0:
                            value = value + "\n";
                            value = value + "\n";
                            break;
                        case 1:
                            // values[20] must be 1..6. labelIds is indexed one lower than
                            // colorTable, so 1 gives label 2444 drawn in colorTable[1].
                            value = value + cGameUtils.getString(2431)
                                    + colorText(cGameUtils.getString(labelIds[values[20] - 1]), colorTable[values[20]]);
                            value = value + "\n";
                            value = value + "\n";
                            value = value + "\n";
                            value = value + colorText("", 0xFF000000);
                    }

                    int level = values[14];

                    String needLevelText = cGameUtils.getString(2432) + ":" + values[14];
                    // The requirement is drawn in red (0xffff0000) only when it is above the
                    // hero's level.
                    if (level > cGame.hero.level) {
                        value = value + colorText(needLevelText, 0xffff0000);
                    }
                    else {
                        value = value + needLevelText;
                    }
                    value = value + "\n";
                    value = value + colorText("", 0xFF000000);
                    value = value + cGameUtils.getString(2427) + ":"
                            + (values[10] % 10 == 0 ? values[10] / 10 + "" : new StringBuilder().append(values[10] / 10).append(".").append(values[10] % 10).toString());
                    value = value + "\n";
                    switch (values[15]) {
                        case 0:
                            value = value + colorText(cGameUtils.getString(2429) + ":", -16711894);
                            value = value + ServerStringContainer_Get(2).getValue(values[11]) + values[12] + cGameUtils.getString(521);
                            value = value + "\n";
                            value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]), -1094193421);
                            break;
                        case 1:
                            // Only the low 16 bits of each count are shown, read as unsigned, so
                            // -1 appears as 65535.
                            value = value + cGameUtils.getString(1460) + "" + (values[16] & 0xFFFF) + "/" + (values[17] & 0xFFFF);
                            break;
                    }
                    if (withLines) {
                        value = wrapTagged(value, maxLines, lineWidth) + "\n";
                    }
                    else {
                        value = value + buildExtraText(values);
                    }
                    // The pending hint is added only when pendingCode is 53, a stage is pending,
                    // and values[10] is 1. In this layout values[10] also holds the rating in
                    // tenths.
                    if ((cGame.mode == 53) && (cGameRole.pendingStage != -1) && (values[10] == 1)) {
                        value = value + colorText("", 0xFF000000);
                        value += "\n";
                        switch (values[15]) {
                            case 58:
                                value += cGameUtils.getString(1833);
                                break;
                            case 59:
                                value += cGameUtils.getString(1834);
                                break;
                            case 60:
                                value += cGameUtils.getString(1832);
                                break;
                            case 61:
                                value += cGameUtils.getString(1835);
                                break;
                            case 62:
                                value += cGameUtils.getString(1831);
                                break;
                        }
                    }
                    break;
                }
                value = value + "" + padString(80);
                value = value
                        + formatColoredName(values, 2, false);
                value = value + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1602), 0xFF000000);
                value = value + padString(15);
                value = value + formatLevel(values[3]);
                value = value + "\n";
                // The blank lines before the detail block are added only for variant 1.
                if (values[10] == 1) {
                    value = value + "\n";
                    value = value + "\n";
                }
                switch (values[10]) {
                    case 0:
                        value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]), -1094193421);
                        break;
                    case 1:
                        value = value + cGameUtils.getString(1459) + ":" + values[12];
                        value = value + "\n";
                        // Same 16-bit unsigned display as in the newer layout: a stored 0x10005 is
                        // shown as 5.
                        value = value + cGameUtils.getString(1460) + "" + (values[13] & 0xFFFF) + "/" + (values[14] & 0xFFFF);
                        value = value + "\n";
                }
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                // The hint is limited to variant 1 (values[10] == 1). Variant 0 never gets it.
                if ((cGame.mode == 53) && (cGameRole.pendingStage != -1) && (values[10] == 1)) {
                    value = value + colorText("", 0xFF000000);
                    value += "\n";
                    switch (values[15]) {
                        case 58:
                            value += cGameUtils.getString(1833);
                            break;
                        case 59:
                            value += cGameUtils.getString(1834);
                            break;
                        case 60:
                            value += cGameUtils.getString(1832);
                            break;
                        case 61:
                            value += cGameUtils.getString(1835);
                            break;
                        case 62:
                            value += cGameUtils.getString(1831);
                    }
                }
                break;
            case 17:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                // values[8] starts at 1, so 1 reads string 1606.
                value = value + colorText(cGameUtils.getString(values[8] + 1606 - 1), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[11]),
                                -1094193421);
                value = value + "\n";
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                // The remaining hint text applies only while pendingCode is 53 and a stage is
                // pending. Otherwise the text ends here.
                if ((cGame.mode != 53) || (cGameRole.pendingStage == -1)) break;
                value = value + colorText("", 0xFF000000);
                value += "\n";
                switch (values[8]) {
                    case 1:
                        // Only for values[8] == 1 does the hint depend on a second field.
                        // values[12] values of 0 and 58..62 each have their own string, and any
                        // other value adds nothing.
                        switch (values[12]) {
                            case 0:
                                value += cGameUtils.getString(1830);
                                break;
                            case 58:
                                value += cGameUtils.getString(1827);
                                break;
                            case 59:
                                value += cGameUtils.getString(1828);
                                break;
                            case 60:
                                value += cGameUtils.getString(1826);
                                break;
                            case 61:
                                value += cGameUtils.getString(1829);
                                break;
                            case 62:
                                value += cGameUtils.getString(1825);
                                break;
                        }
                        break;

                    case 2:
                        value += cGameUtils.getString(1837);
                        break;

                    case 3:
                        value += cGameUtils.getString(1836);
                        break;
                }

                break;
            case 18:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";

                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1927), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + getLevelText(values[7]);

                value = value + colorText("", 0xFF000000);
                value = value + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[8]),
                                -1094193421);
                value = value + "\n";
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 19:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";

                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1929), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + getLevelText(values[8]);

                value = value + colorText("", 0xFF000000);
                value = value + "\n";

                String descIntroText = ServerStringContainer_Get(2).getValue(values[9]);
                if ((descIntroText != null) && (descIntroText.length() > 0)) {
                    value = value + colorText(descIntroText, -1094193421);
                    value = value + "\n";
                }

                String data = ServerStringContainer_Get(2).getValue(values[10]);
                if ((data != null) && (data.length() > 0)) {
                    value = value + colorText(cGameUtils.getString(1930), 0xFF000000);
                    value = value + "\n";
                    value = value + colorText(data, -1094193421);
                    value = value + "\n";
                }
                value = value + colorText("", 0xFF000000);
                // Only when values[11] is 1 are the extra string and the two numbers values[15],
                // values[16] shown as "a,b". Any other value shows string 1931 instead.
                if (values[11] == 1) {
                    value = value + cGameUtils.getString(1932);
                    value = value.concat(ServerStringContainer_Get(2).getValue(values[12]));
                    value = value + "\n";
                    value = value + cGameUtils.getString(1933);
                    value = value + values[15] + "," + values[16];
                    value = value + "\n";
                }
                else {
                    value = value + cGameUtils.getString(1931);
                    value = value + "\n";
                }
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 20:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";

                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(2066), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + getLevelText(values[7]);

                value = value + colorText("", 0xFF000000);
                value = value + "\n";

                value = value
                        + getCareerText(values[8]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";

                value = value
                        + getCampText(values[9]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[10]),
                                -1094193421);
                value = value + "\n";
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 21:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1765), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";
                // The second line with string 85 is written only for a non-zero values[7].
                if (values[7] != 0) {
                    value = value + colorText(cGameUtils.getString(1765) + cGameUtils.getString(85) + values[7], 0xFF000000);
                    value = value + "\n";
                }
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[8]),
                                -1094193421);
                value = value + "\n";
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 22:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";

                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(2266), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + getLevelText(values[7]);

                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[8]),
                                -1094193421);
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 23:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1573 + values[7]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                final String costText = cGameUtils.getString(1558) + values[8];
                // The requirement at values[8] is red while the hero's level is below it.
                if (cGame.hero.level < values[8]) {
                    value = value + colorText(costText, 0xffff0000)
                            + colorText("", 0xFF000000) + "\n";
                }
                else {
                    value = value + costText + "\n";
                }
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                value = value + buildEffectText(type,
                        values);
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 24:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(lookupExtraFrame(values[11])), 0xFF000000);
                value = value + padString(15);
                value = value + formatLevel(values[3]);
                value = value + "\n";
                value = value + cGameUtils.getString(2439)
                        + (values[9] % 10 == 0 ? values[9] / 10 + "" : new StringBuilder().append(values[9] / 10).append(".").append(values[9] % 10).toString());
                value = value + padString(30);
                // Zero in values[8] picks string 276, and any other value picks 275.
                value = value + (values[8] == 0 ? cGameUtils.getString(276) : cGameUtils.getString(275));
                value = value + "\n";

                value = value.concat(ServerStringContainer_Get(2).getValue(values[10]));
                value = value + "\n";

                // The extra text is always appended here, and withLines, maxLines and lineWidth
                // are not used for this type.
                value = value + buildExtraText(values);
                break;
            case 25:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(717), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[7]), -1094193421);
                if (withLines) {
                    value = wrapTagged(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
        }

        return value;
    }

    /**
     * Builds the tagged form "[\M]" + start hex + end hex + "[M]" + id + "[\N][N]". The two hex
     * numbers are joined with no separator, so the reader can only split them if each has a fixed
     * width. Every colour passed in from this file is negative, so each becomes exactly 8 hex
     * digits. For example, start -1 and end 0xFF000000 give "ffffffffff000000".
     */
    public static String wrapTagged(String id, int start, int end) {
        // negative colours are written as unsigned 32-bit hex
        long endValue = end < 0 ? end << 1 >>> 1 | 0x80000000L : end;
        return "[\\M]" + Long.toString(start < 0 ? start << 1 >>> 1 | 0x80000000L : start, 16)
                + Long.toString(endValue, 16) + "[M]" + id + "[\\N][N]";
    }

    /**
     * Returns "" when values[4] is -1 or 0. A values[5] of 0 takes priority and always yields the
     * red line with string 516, even when values[4] is -1.
     */
    public static String buildExtraText(int[] values) {
        String value = "";
        if (values[5] == 0) {
            value = colorText("\n" + cGameUtils.getString(516), 0xffff0000);
        }
        else {
            if (values[4] == -1) {
                return value;
            }
            StringBuffer attrs = new StringBuffer();
            if (values[4] != 0) {
                attrs.append(formatStatValue(5, values[4]));
            }
            // attrs stays empty when values[4] is 0, so no label line is produced.
            if (cGameUtils.isNotBlank(attrs.toString())) {
                value = "\n" + colorText(cGameUtils.getString(1559) + ":" + attrs.toString(), 0xffffff97);
            }
            else {
                value = "";
            }
        }
        return value;
    }

    public static String buildLines(
            int[] values, int mode, boolean upgrade) {
        return buildLines(values, mode, upgrade, false);
    }

    /**
     * upgrade2 breaks the text after its 9th character and continues on a new line padded by 80.
     * Text of 9 characters or fewer is left whole. The wrapped text starts with
     * colorTable[values[6]], so values[6] must be 0..6.
     */
    public static String buildLines(int[] values, int mode, boolean upgrade, boolean upgrade2) {
        String value = buildItemName(values, mode, upgrade);
        if (upgrade2) {
            if (value.length() > 9) {
                value = value.substring(0, 9) + "\n" + padString(80) + value.substring(9);
            }
        }
        // The end colour is fixed at 0xFF000000 for every goods entry.
        value = wrapTagged(value, colorTable[values[6]], 0xFF000000);
        return value;
    }

   public static int[] backRect;

   public static int[] confirmRect;

   public static int[] confirmBtnPos;

   public static int itemIndex;

   public static int ownedCount;

   public static short tipType;

   public static int scrollState;

   public static int scrollPhase = 0;

   public static int textX = 0;

   public static int textStartX = 0;

   public static void update() {
      // While locked, no input is handled at all.
      if (!isLocked) {
         switch(hoverIndex2){
            case 1:
               updateListSelection();
               break;

            default: 
               updateInput();
               // Re-shown every frame as long as the goods panel is closed.
               if(!goodsPanelOpen){
            	   cGameUI.paintUi(11);
               }

               if (cGameUI.clicked) {
                   switch(cGameUI.keyCode){
                       case 13:
                          cGameUI.selectContainer(12, 0);
                          cGameUI.uiList[12].pressCurrent();
                          cGameRole.bitFlagB = 13;
                          cGameRole.curRoleIndex = -1;
                          break;
                       case 14:
                          cGameUI.selectContainer(12, 0);
                          cGameUI.uiList[12].pressCurrent();
                          cGameRole.bitFlagB = 14;
                          cGameRole.curRoleIndex = -1;
                          break;
                       case 15:
                          cGameGuide.markTaskUndone(27);
                          break;
                       case 16:
                    	   animTimer = 0;
                          // pageIndex takes the raw key code (16, 17, 18 or 20), while reset gets
                          // the page number 0 to 3.
                          pageIndex = cGameUI.keyCode;
                          bagGoods.reset(0);
                          break;
                       case 17:
                    	   animTimer = 0;
                          pageIndex = cGameUI.keyCode;
                          bagGoods.reset(1);
                          break;
                       case 18:
                    	   animTimer = 0;
                           pageIndex = cGameUI.keyCode;
                           bagGoods.reset(2);
                           break;
                       case 20:
                    	   animTimer = 0;
                           pageIndex = cGameUI.keyCode;
                           bagGoods.reset(3);
                           break;
                       default:
                           break;
                   }
               }

               // After a connection failure, click handling is skipped for this frame.
               if (cGameUI.dialogActive) {
            	   break;
               }

               int goodsAreaClick = bagGoods.handleClick(cGame.panelX + 370, cGame.panelY + 60);
               // The upper 16 bits of the handleClick result carry the click action and the lower
               // 16 bits are ignored here. For example, 0x00020005 gives action 2. Action 0 means
               // no click on the goods area this frame.
               int clickAction = (goodsAreaClick & -65536) >> 16;
               if (clickAction != 0) {
                  MWLibItem item = bagGoods.getSelectedItem();
                  animTimer = 1;
                  // Action 2 on types 5, 6 or 16 with the panel open uses the item directly; every
                  // other click shows the item panel.
                  if (clickAction == 2 && goodsPanelOpen && (item.m_type == 5 || item.m_type == 6 || item.m_type == 16)) {
                     sendEquipSelected();
                     cGameRole.curRoleIndex = -1;
                     closeTip();
                  } else {
                     layoutItemPanel(item, 67, 90, null);
                  }
               }
         }
      }

   }

   public static void sendStringMessage(byte i, String s) {
      // Message 513 carries a byte followed by a string, and len is the end offset.
      int ptr = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, i);
      int len = cGame.Mem_SetString(MWLibConnect.temp_byte, ptr, s);
      cGame.sendMessage((short)513, len);
   }

   public static void paintBackground(int x, int y, int frame) {
      cGame.sprites[3].PaintAFrame(g, 36, x, y, frame, 0);
   }

   public static void paintPanel(int x, int y, int w, int h) {
      paintPanelFrame(x, y, w, h, -779061164);
   }

   public static void paintPanelFrame(int x, int y, int w, int h, int type) {
      if (cGame.sprites != null && cGame.sprites[3] != null) {
         int iclipx = GetClipX();
         int iclipy = GetClipY();
         int iclipw = GetClipWidth();
         int iclipd = GetClipHeight();
         if (cGameUI.gridIcons == null) {
            // The fill is inset 5 px so it stays inside the frame edges.
            cGame.fillColorRect(x + 5, y + 5, w - 9, h - 9, type);
         } else {
            cGame.fillColorRect(x + 5, y + 5, w - 9, h - 9, -14336681);
         }

         int hw = cGame.sprites[3].GetFrameWidth(98);
         int hh = cGame.sprites[3].GetFrameHeight(100);
         // 33 px on each side are left for the corners. The rest is tiled with whole edge frames,
         // and ex/ey hold the remainder. For example, w = 283 with hw = 16 gives 13 tiles and ex =
         // 9.
         int bw = (w - 66) / hw;
         int bh = (h - 66) / hh;
         int ex = w - 66 - bw * hw;
         int ey = h - 66 - bh * hh;
         int sy = y + 33;
         int sx = x + 33;

         int i;
         for(i = 0; i < bw; ++i) {
            cGame.sprites[3].PaintFrame(g, 98, sx, y, 0);
            cGame.sprites[3].PaintFrame(g, 99, sx, y + h, 0);
            sx += hw;
         }
         
         //计算水平方向剩余区域宽度:设置剪切区间，避免溢出
         if (ex > 0) {
             // The clip is one pixel wider than the remainder so the partial tile stops short of
             // the right corner instead of running under it.
             SetClip(sx, y, ex + 1, h);
             cGame.sprites[3].PaintFrame(g, 98, sx, y, 0);
             cGame.sprites[3].PaintFrame(g, 99, sx, y + h, 0);

             // Restores the clip saved on entry; later painting depends on it.
             SetClip(iclipx,iclipy, iclipw, iclipd);
         }

         for(i = 0; i < bh; ++i) {
            cGame.sprites[3].PaintFrame(g, 100, x, sy, 0);
            cGame.sprites[3].PaintFrame(g, 101, x + w, sy, 0);
            sy += hh;
         }
         
         //当高度发生溢出时设置剪切区域用以填充剩余的部分（避免：覆盖其他部分）
         if (ey > 0) {
             SetClip(x, sy, w, ey + 1);
             cGame.sprites[3].PaintFrame(g, 100, x, sy, 0);
             cGame.sprites[3].PaintFrame(g, 101, x + w, sy, 0);
             SetClip(iclipx,iclipy, iclipw, iclipd);
         }

         // Corners are painted last so they cover the ends of the edge tiles.
         cGame.sprites[3].PaintFrame(g, 94, x, y, 0);
         cGame.sprites[3].PaintFrame(g, 96, x, y + h, 0);
         cGame.sprites[3].PaintFrame(g, 95, x + w, y, 0);
         cGame.sprites[3].PaintFrame(g, 97, x + w, y + h, 0);
      }
   }

   public static void paintGoodsTitle(int titlex, int y, String name, Vector pageInfor, cGoods currentGoods, boolean canUse) {
      // The name is drawn 64 px left of titlex, and the page info follows right after the name.
      int nameStart = titlex - 64;
      cGameUtils.drawColoredString(g,name, -1, nameStart, y - 25, 20);
      strFmtDraw(pageInfor, cGame.GetStringWidth(name) + nameStart, y - 25);
      currentGoods.paintGrid(nameStart, y, canUse, false);
   }

   public static void showMessage(int messageType, String text) {
      messageId = messageType;
      cGameGoods.text = text;
      cGameGoods.scrollState = 1;
      scrollPhase = 0;
      // The scroll text starts fully left of the origin by its own width. A 120 px wide text
      // starts at -120.
      textStartX = textX = -GetStringWidth(text);
      timer = 300;
      strFmtReset(cGame.descText, 0, 0);
      // The description is wrapped to 450 px width.
      strFmtText(cGame.descText, wrapTagged(text, -11776, -16777216), (String)null, 450, 22, 17);
   }

   public static void tryOnItem(int itemType, int[] attributes, int sCelloffX, int sCelloffY) {
      // Below protocol 4 nothing happens and tryOnPanel is not created.
      if (cConnect.protocolVersion >= 4)
      {
         if (tryOnPanel == null) {
            tryOnPanel = new cGameTryOn();
         }
         switch(itemType){
            case 5:
            case 6:
            case 16:
            {
               // Attributes hold pairs indexed by attributes[25]. With attributes[25] = 1 the
               // model id is read from index 35.
               int sellId = attributes[25]*2;
               tryOnPanel.openItemPreview(attributes[33 + sellId], itemType, attributes[9], sCelloffX, sCelloffY);
               break;
            }
            case 14:
            {
               tryOnPanel.openFxPreview((short)attributes[18], sCelloffX, sCelloffY);
               break;
            }
            case 15:
            {
               // From protocol 8 on, the model id sits at index 19 instead of 16.
               if(cConnect.protocolVersion >= 8)
               {
                  tryOnPanel.openPreview(attributes[19], sCelloffX, sCelloffY);
               }
               else
               {
                  tryOnPanel.openPreview(attributes[16], sCelloffX, sCelloffY);
               }
               break;
            }
            case 20:
            {
               tryOnPanel.openRolePreview(attributes, sCelloffX, sCelloffY);
               break;
            }
            default:
            {
               tryOnPanel.close();
               break;
            }
         }
      }
   }

   /**
    * Other pledge types leave pageInfor untouched.
    */
   public static void buildHintText(String title, byte pledgeType, Vector pageInfor) {
      String cutLine = null;
      if (pledgeType == 1) {
         cutLine = cGameUtils.getString(1051);
      } else if (pledgeType == 5) {
         cutLine = cGameUtils.getString(1052);
      } else if (pledgeType == 0) {
         cutLine = cGameUtils.getString(1050);
      } else if (pledgeType == 2) {
         cutLine = cGameUtils.getString(1053);
      }

      if (cutLine != null) {
         strFmtReset(pageInfor, 0, 0);
         strFmtText(pageInfor, cutLine, 200, 26, 20, true);
      }

   }

   /**
    * The count is sent as one byte, so only its low 8 bits arrive. For example, 300 is sent as 44.
    */
   public static void sendStringByte(String itemName, int sellCount) {
      int ptr = 0;

      try {
         ptr = Mem_SetString(MWLibConnect.temp_byte, 0, itemName);
         ptr = Mem_SetByte(MWLibConnect.temp_byte, ptr, (byte)sellCount);
      } catch (UnsupportedEncodingException ex) {
         ex.printStackTrace();
      }

      cGame.sendMessage((short)519, ptr);
   }

   public static void initPanel(String intro, String kindString) {
      strFmtReset(cGame.descText, 0, 0);
      strFmtText(cGame.descText, intro, (String)null, 255, 22, 20);
      strFmtReset(cGame.infoText, 0, 0);
      strFmtText(cGame.infoText, kindString, (String)null, 255, 25, 20);
      dataBuffer = null;
      // Blocks update() until the panel is unlocked.
      isLocked = true;
      
      // The new panel takes its x from the previous panelRect, so panelRect must already be set
      // before the first call. It is replaced only further down.
      int x1=panelRect[0];
      int y1=cGame.panelY+20;
      
      backRect = new int[]{x1 - 0, y1 - 0, 50, 50};
      if(cGame.mode == 9 && cGameSocial.inScene && cGameSocial.mode2 == -1){
         confirmRect = null;
      }else{
         // Right-aligned in the 283-wide panel: x1 + 228, width 55.
         confirmRect = new int[]{x1 + 283 - 55, y1, 55, 50};
      }

      // confirmBtnPos is only ever assigned here, never cleared, so otherwise it keeps its earlier
      // value.
      if (selectedItem2 != null && (selectedItem2.m_type == 5 || selectedItem2.m_type == 6) && !hasItemWithId(selectedItem2.m_id)) {
        confirmBtnPos = new int[]{x1 + 180, y1 + 95, 55, 50};
      }
      panelRect = new int[]{ x1, y1, 283, 430};
	  // Type 15 places its buttons 35 px lower than other types.
	  buttonY = itemType == 15 ? y1 + 130 : y1 + 95;
      if (cConnect.protocolVersion >= 8) {
    	  // Protocol 8 adds a 20 px margin. For example, 3 lines give 95 instead of 75.
    	  contentHeight = strFmtGetLines(cGame.infoText) * 25 + 20;
      } else {
    	  contentHeight = strFmtGetLines(cGame.infoText) * 25;
      }
      ownedCount = itemData[2];
      if (cConnect.protocolVersion >= 8) {
         // With protocol 8 and an itemData shorter than 14 entries, footerY keeps its previous
         // value.
         if(13 < itemData.length)
       	  footerY =  itemData[13];
      } else	{
    	  footerY =  itemData[11];
      }

   }

   public static void drawText(String text, cUIComponent sButton, int colour)
   {
       int x = sButton.getScreenX();
       int y = sButton.getScreenY();
       cGameUtils.DrawString(g, text, x, y, colour);
   }

   public static void drawTextInArea(String text, cUIComponent sButton, int aw, int ah, int colour) {
       int x = sButton.getScreenX();
       int y = sButton.getScreenY();
       cGameUtils.drawTransString(g, text, aw, ah, x, y, colour);
   }

   public static void decodeItemCorner(MWLibItem item)
   {
       int key = -1;
       if (item != null)
       {
           if (cConnect.protocolVersion >= 6)
           {
               // From protocol 6 on, m_data has two extra fields at 7 and 8 (corner mark and
               // anim). m_isFormat makes sure they are stripped only once; a second strip would
               // drop real attributes. For example, length 30 becomes 28, and the old index 9
               // becomes index 7.
               if (!item.m_isFormat)
               {
                   item.m_cornerMark = (byte) item.m_data[7];
                   item.m_anim = (byte) item.m_data[8];
                   int[] attributesBackup = new int[item.m_data.length - 2];
                   cGameUI.copyInts(item.m_data, 0, attributesBackup, 0, 7);
                   cGameUI.copyInts(item.m_data, 9, attributesBackup, 7, attributesBackup.length - 7);
                   item.m_data = attributesBackup;
                   item.m_isFormat = true;
               }
           }
           else
           {
               String headString = ServerStringContainer_Get(2).getValue(item.m_data[1]);
               key = headString.indexOf(cGameUtils.getString(521));
               // The marker must follow a 1- or 2-character prefix (key 1 or 2). A marker at
               // position 0 or later than 2 leaves m_cornerMark unchanged.
               if (key > 0 && key < 3)
               {
                   headString = headString.substring(0, key);
                   if (!headString.equals(cGameUtils.getString(2348)) && !headString.equals(cGameUtils.getString(2349)))
                   {
                       if (headString.equals(cGameUtils.getString(2350)))
                       {
                           item.m_cornerMark = 2;
                       }
                       else if (headString.equals(cGameUtils.getString(2351)))
                       {
                           item.m_cornerMark = 3;
                       }
                       else if (headString.equals(cGameUtils.getString(2352)))
                       {
                           item.m_cornerMark = 4;
                       }
                       else if (isNumeric(headString))
                       {
                           byte vsl = Byte.parseByte(headString.substring(0, key));
                           if (vsl > 0 && vsl < 13)
                           {
                               item.m_cornerMark = vsl;
                           }
                       }
                   }
                   else
                   {
                       // Both strings 2348 and 2349 map to corner mark 1. Numeric prefixes keep
                       // only values 1 to 12.
                       item.m_cornerMark = 1;
                   }

               }
               else
               {
                   // Fallback marker: only a numeric prefix is read here, with the same 1 to 12
                   // range.
                   key = headString.indexOf(cGameUtils.getString(1455));
                   if (key > 0 && key < 3)
                   {
                       headString = headString.substring(0, key);
                       if (isNumeric(headString))
                       {
                           byte vsl = Byte.parseByte(headString);
                           if (vsl > 0 && vsl < 13)
                           {
                               item.m_cornerMark = vsl;
                           }
                       }
                   }
               }
           }

       }
   }

   public static void layoutItemPanel(MWLibItem item, int title, int y, int[][] borderTable) {
      int[][] layout = null;
      // Cleared first so item types without a button do not keep the rectangle of a previous item.
      buttonRect = null;
      int h;
      if (item != null && borderTable != null) {
         switch(item.m_type) {
         case 5:
         case 6:
            buttonRect = new int[]{title + 283 - 70, y + 5, 70, 40};
            break;
         case 15:
            // While pendingCode is 86 and an item is held, type 15 gets no button.
            if (cGame.mode == 86 && cGameRole.holdingItem) {
               break;
            }
            if (item.m_data[10] == 1 && cConnect.protocolVersion < 8) {
               buttonRect = new int[]{title + 283 - 70, y + 5, 70, 40};
            } else if (item.m_data[15] == 1) {
               buttonRect = new int[]{title + 283 - 70, y + 5, 70, 40};
            }
            break;
         default:
            break;
         }

         // A given borderTable overrides the type-based table; only the button rectangle still
         // depends on the type.
         h = 320;
         layout = borderTable;
      } else if (item != null) {
         switch(item.m_type) {
         case 1:
         case 3:
         case 4:
            if(cGameGuide.isGuideActive(3))
            	layout = cGameUI.borderTable05;
            else
            	layout = item.m_count > 1 ? cGameUI.cardTable06 : cGameUI.cardTable07;
            h = 320;
            break;
         case 2:
         case 9:
         case 13:
         case 18:
         case 22:
         case 23:
            layout = item.m_count > 1 ? cGameUI.cardTable08 : cGameUI.cardTable09;
            h = 320;
            break;
         case 5:
         case 6:
         case 16:
            // roleType 3 uses the 06/07 effect tables, any other phase uses 04/03.
            if (cGameRole.mainPhase == 3) {
               roleType = 3;
            } else {
               roleType = 1;
            }

            int[][] menuItem;
            if(cConnect.protocolVersion >= 4){
               // Same pair indexing as the try-on model: entry 32 + 2*m_data[25] decides whether
               // the skill row is shown at all.
               int ONE_Skill = item.m_data[25]*2;
               if(item.m_data[32 + ONE_Skill] != 0){
	               if (roleType == 3) {
	                  menuItem = cGameUI.effectTable06;
	               } else {
	                  menuItem = cGameUI.effectTable04;
	               }
               }else{
           	      if (roleType == 3) {
		              menuItem = cGameUI.effectTable07;
		           } else {
		              menuItem = cGameUI.effectTable03;
		           }
               }
            }else{
	           if (roleType == 3) {
	              menuItem = cGameUI.effectTable07;
	           } else {
	              menuItem = cGameUI.effectTable03;
	           }
            }

            // Deep copy, so zeroing or moving entries below never changes the shared cGameUI table
            // used by other items.
            int[][] menuItemTemp = new int[menuItem.length][];

            for(int z = 0; z < menuItem.length; ++z) {
               menuItemTemp[z] = new int[menuItem[z].length];
               cGameUI.copyInts(menuItem[z], 0, menuItemTemp[z], 0, menuItem[z].length);
            }

            // mm counts which of the three extra entries apply. The result picks both the size of
            // row 0 and the entry codes, so one, two or three entries get different codes for the
            // same feature. If mm is 0, row 0 becomes an empty array.
            int mm = 0;
            if (item.m_data[23] > 0 && item.m_data[10] < item.m_data[23]) {
               ++mm;
               setFlag(0);
            }

            if (item.m_data[25] > 0) {
               ++mm;
               setFlag(1);
            }

            if (item.m_data[22] != -1) {
               ++mm;
               setFlag(2);
            }
            
            int[] tempi = new int[mm];
            int i;
            switch(mm) {
            case 1:
               if (getFlag(0) > 0) {
                  tempi[0] = 34865733;
               }

               if (getFlag(1) > 0) {
                  tempi[0] = 34800199;
               }

               if (getFlag(2) > 0) {
                  tempi[0] = 34931273;
               }
               break;
            case 2:
            	i = 0;
            	if (getFlag(0) > 0) {
            	   tempi[0] = 34865727;
                   ++i;
                }
            	
            	if (getFlag(1) > 0) {
            		tempi[i] = 34800193;
                    ++i;
                }

                if (getFlag(2) > 0) {
                	tempi[i] = 34931267;
                     ++i;
                }
                break;
            case 3:
            	i = 0;
            	if (getFlag(0) > 0) {
            	     tempi[i] = 34865248;
                     ++i;
                }

            	if (getFlag(1) > 0) {
            	     tempi[i] = 34799714;
                     ++i;
                }

                if (getFlag(2) > 0) {
                     tempi[i] = 34930788;
                     ++i;
                }
                break;
            }
            menuItemTemp[0] = tempi;
            
            if(cConnect.protocolVersion >= 4){
               int ONE_Skill = item.m_data[25]*2;
               int skilNum = 3;
               if(item.m_data[32 + ONE_Skill] != 0){
                  // Entry 1 is removed only for roleType other than 3.
                  if(item.m_data[ONE_Skill + 27] == 1 && roleType != 3){
                     menuItemTemp[1][1] = 0;
                     --skilNum;
                  }
                  if(item.m_data[ONE_Skill + 29] == 0){
                     menuItemTemp[1][0] = 0;
                     --skilNum;
                  }
                  if(item.m_data[ONE_Skill + 26] == 0){
                     menuItemTemp[1][2] = 0;
                     --skilNum;
                  }
                  // reposition the remaining non-zero entries
                  if(skilNum == 2){
                     for(int p = 0;p < 3;++p){
                        if(menuItemTemp[1][p] != 0){
                           int temp = menuItemTemp[1][p];
                           menuItemTemp[1][p] = 0;
                           menuItemTemp[1][skilNum == 2 ? 0 : 2] = temp;
                           --skilNum;
                        }
                     }
                  }
                  if(skilNum == 1){
                	  for(int p = 0;p < 3;++p){
                		  if(menuItemTemp[1][p] != 0){
                			  int temp = menuItemTemp[1][p];
                			  menuItemTemp[1][p] = 0;
                			  menuItemTemp[1][1] = temp;
                         }
                     }
                  }
               }
            }

            // Cleared right after the markDirty/getFlag pass above, so flags set for this item do
            // not carry over to the next layout.
            flagBits = 0;
            int[][] table = menuItemTemp;
            if (cGame.mode == 53) {
               table = cGameUI.skillTable06;
            }
            buttonRect = new int[]{title + 283 - 70, y + 5, 70, 40};
            layout = table;
            h = 320;
            break;
         case 7:
            // Type 7 with data[7] of 11 or less, or equal to 14, gets no layout when m_count is 1.
            if (item.m_data[7] > 11 && item.m_data[7] != 14) {
               layout = item.m_count > 1 ? cGameUI.borderTable07 : cGameUI.borderTable06;
            } else {
               layout = item.m_count > 1 ? cGameUI.borderTable03 : null;
            }

            h = 260;
            break;
         case 11:
         case 12:
            layout = cGameUI.borderTable10;
            h = 320;
            break;
         case 14:
            if (cConnect.protocolVersion >= 4 && item.m_data[17] != 0) {
               menuItem = cGameUI.cardTable11;
               menuItemTemp = new int[menuItem.length][];

               for(int z = 0; z < menuItem.length; ++z) {
                  menuItemTemp[z] = new int[menuItem[z].length];
                  cGameUI.copyInts(menuItem[z], 0, menuItemTemp[z], 0, menuItem[z].length);
               }

               int calcVip = 3;
               if (item.m_data[12] == 1) {
                  menuItemTemp[0][1] = 0;
                  --calcVip;
               }

               if (item.m_data[14] == 0) {
                  menuItemTemp[0][0] = 0;
                  --calcVip;
               }

               if (item.m_data[11] == 0) {
                  menuItemTemp[0][2] = 0;
                  --calcVip;
               }

               if (calcVip == 2) {
                  for(int p = 0; p < 3; ++p) {
                     if (menuItemTemp[0][p] != 0) {
                        int temp = menuItemTemp[0][p];
                        menuItemTemp[0][p] = 0;
                        menuItemTemp[0][calcVip == 2 ? 0 : 2] = temp;
                        --calcVip;
                     }
                  }
               }

               if (calcVip == 1) {
                  for(int p = 0; p < 3; ++p) {
                     if (menuItemTemp[0][p] != 0) {
                        int temp = menuItemTemp[0][p];
                        menuItemTemp[0][p] = 0;
                        menuItemTemp[0][1] = temp;
                     }
                  }
               }

               layout = menuItemTemp;
               h = 320;
            } else {
               layout = cGameUI.cardTable10;
               h = 320;
            }
            break;
         case 15:
            int[][] baseTable;
            if(cConnect.protocolVersion < 8){
            if (item.m_data[10] == 0)
            {
               baseTable = cGameUI.borderTable11;
            }
            else
            {
               baseTable = cGameUI.borderTable12;
    		   buttonRect = new int[]{title + 283 - 70, y + 90, 70, 40};
            }
            }else{
			   if (item.m_data[15] == 0)
			   {
			      baseTable = cGameUI.borderTable11;
			   }
			   else
			   {
			      baseTable = cGameUI.borderTable12;
	    		  buttonRect = new int[]{title + 283 - 70, y + 90, 70, 40};
			   }
            }
            
            if(cConnect.protocolVersion >= 8)
            {
               // Protocol 8 switches to skillTable06 on pendingCode 86, older protocols on 53.
               if (cGame.mode == 86) {
                  layout = cGameUI.skillTable06;
                  h = 320;
                  break;
               }
            }
            else{
	            if (cGame.mode == 53) {
	               layout = cGameUI.skillTable06;
	               h = 320;
	               break;
	            }
            }

            layout = baseTable;
            h = 320;
            break;
         case 17:
	         if (cGame.mode == 53) {
	            layout = cGameUI.skillTable06;
	            h = 320;
	         }
	         else if (cGame.mode == 86) {
	            layout = cGameUI.skillTable06;
	            h = 320;
	         }
	         else{
	            layout = item.m_count > 1 ? cGameUI.borderTable01 : cGameUI.borderTable02;
	            h = 260;
	         }
            break;
         case 19:
            layout = item.m_data[11] == 0 ? cGameUI.borderTable08 : cGameUI.borderTable09;
            h = 320;
            break;
         case 20:
            layout = item.m_count > 1 ? cGameUI.cardTable13 : cGameUI.cardTable12;
            h = 320;
            break;
         case 21:
            layout = cGameUI.cardTable14;
            h = 320;
            break;
         case 24:
            if (cGame.mode == 86) {
               layout = cGameUI.cardTable15;
               h = 320;
               break;
            }else{
                layout = item.m_count > 1 ? cGameUI.cardTable16 : cGameUI.cardTable17;
                h = 320;
             }
            break;
         case 25:
            layout = item.m_count > 1 ? cGameUI.cardTable20 : cGameUI.cardTable21;
            h = 320;
            break;
         default:
            layout = null;
            h = 260;
         }
      } else {
         // With no item, layout stays null unless the override below applies.
         h = 320;
      }

      // Applied after the type switch, so it replaces any layout chosen above while buttonRect is
      // kept.
      if (cGame.mode == 24 && cGameSocial.isViewing) {
         layout = cGameUI.skillTable06;
      }
      openGoodsPanelAt(layout, title, y, 283, h);
      if (cGame.mode == 57) {
         cGameUI.setPaintDirty(true);
      }

   }

	public static int[][] actionMenu;

	public static int[] closeButtonRect;

	public static int[] frameList;

	public static int[][] costTypes;

	public static int[][] costAmounts;

	public static boolean compareRequested;

	public static boolean compareSkipped;

	public static Vector goodsList;

	public static int[][] gridData;

	public static int[] slotValues;

	public static int[] slotCounts;

	public static byte[] flagBytes;

	public static byte mode;

	public static boolean isFrozen;

	public static int tipHeight;

	public static byte actionKind;

	public static cGoods bagGoods2;

	public static String message;

	public static int[] valueList;

	public static int focusIndex = -1;

	public static final int[] frameIds = { 89, 90, 91, 93 };

	static byte[] buffer = null;

	/**
	 * Holds MWLibItem entries that checkItemConflict compares and prunes.
	 */
	public static Vector actionQueue = new Vector();

	public static int[] textIds = { 1296, 1297, 1298, 1299, 1301, 1300, 1302, 1303, 1304, 1322 };

	public static void drawGoodsTip(cGoods goods, int index, boolean showCost) {
		// Draws only while the panel is open, the owner phase matches the main phase and no popup
		// is up. It also does not draw when both isLocked and isFrozen are set.
		if( goodsPanelOpen && (!isLocked || !isFrozen) && cGameRole.mainPhase == goods.gridType && !cGameUI.gridShown ) {
			strFmtReset(cGame.tipFormat, 0, 0);
			// An index of -1, or an index with no item, closes the panel instead of drawing.
			if( index != -1 ) {
				MWLibItem item = goods.getFilteredItem(index);   // the index is the pick's, in the grid's filtered view (cGoods.handleClick)
				if( item == null ) {
					goodsPanelOpen = false;
				} else {
					int[] data = item.m_data;
					int x = panelRect[0];
					int y = panelRect[1] + scrollOffset;
					// A request is used up only when it is not skipped. A skipped request stays
					// pending until requestCompare(false) is called.
					if( compareRequested && !compareSkipped ) {
						compareRequested = false;
						tryOnItem(item.m_type, item.m_data, getTipX((int)item.m_type), panelRect[1]);
					}
					String text = buildGoodsText(item.m_type, data, showCost, index, item.m_sign, false);
					// one line per cost, red when the player cannot afford it
					if( dataGrid != null && showCost ) {
						// The shop list's (1601) currencies and prices per row. Each
						// cost line is red when it exceeds the player's money and black otherwise.
						for( int i = 0; i < dataGrid[index].length; i++ ) {
							text = text + '\n' + colorText(formatStatValue(dataGrid[index][i], extraLimits[index][i]),
									extraLimits[index][i] > cGame.hero.statC ? -65536 : -16777216);
						}
					}
					strFmtText(cGame.tipFormat, text, null, 255, 22, 20);
					// Layout is worked out only on the first draw after openGoodsPanelAt sets the
					// flag. Height is text lines * 22 + 60, plus 45 per action menu row, capped at
					// 480. For example, 10 lines and 2 menu rows give 220 + 60 + 90 = 370.
					if( layoutDirty ) {
						layoutDirty = false;
						tipHeight = strFmtGetLines(cGame.tipFormat) * 22 + 60;
						if( actionMenu != null ) {
							tipHeight += actionMenu.length * 45;
						}
						panelRect[3] = tipHeight > 480 ? 480 : tipHeight;
						// keep the panel on screen
						if( panelRect[1] + panelRect[3] > 480 ) {
							panelRect[1] = 480 - panelRect[3];
							y = panelRect[1];
						}
						layoutTipButtons();
						// The close button is rebuilt only when it already exists and costs are
						// hidden. It is 70x40 at the panel's top-right corner.
						if( !showCost && closeButtonRect != null ) {
							closeButtonRect = new int[] { panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40 };
						}
					}
					paintTip();
					int clipX = GetClipX();
					int clipY = GetClipY();
					int clipWidth = GetClipWidth();
					int clipHeight = GetClipHeight();
					// The clip leaves out the action menu rows (45 each plus 10) so tip text
					// cannot draw over the buttons. The caller's clip is saved above and put back
					// at the end.
					SetClip(panelRect[0], panelRect[1] + 5, panelRect[2],
							panelRect[3] - (actionMenu == null ? 0 : actionMenu.length * 45 + 10));
					cGame.sprites[3].PaintFrame(g, 210, x + 35, y + 20 - 5, 0);
					cGame.paintElement(0, data[2], x + 27 + 40, y + 27 + 20);
					cGoods.paintItemFlag(data, x + 27 + 53, y + 20);
					// From protocol 6 the item's animation field is drawn, and before that data[6]
					// is used.
					if( cConnect.protocolVersion >= 6 ) {
						paintBadge(item.m_anim, x + 27 + 40, y + 27 + 20);
					} else {
						paintBadge(data[6], x + 27 + 40, y + 27 + 20);
					}
					drawGradeIcon(item.m_cornerMark, x + 35, y + 20 - 5);
					strFmtDraw(cGame.tipFormat, x + 30, y + 20 + 20);
					switch( item.m_type ) {
					case 5:
					case 6:
					case 16:
						drawSockets(data, x + 30, y + (strFmtGetLines(cGame.tipFormat) * 22 + 20), false);
						break;
					case 15:
						// From protocol 8, data[13] stars are drawn 27 px apart, 90 px down, plus
						// 21 more when data[15] is nonzero. Before that, data[11] stars are drawn
						// 30 px apart only when data[10] is 1.
						if( cConnect.protocolVersion >= 8 ) {
							int starX = x + 30;
							y += 90;
							if( data[15] != 0 ) {
								y += 21;
							}
							for( int i = 0; i < data[13]; i++ ) {
								cGame.sprites[3].PaintFrame(g, 84, starX, y, 0);
								starX += 27;
							}
							break;
						}
						if( data[10] == 1 ) {
							int starX = x + 30;
							for( int i = 0; i < data[11]; i++ ) {
								cGame.sprites[3].PaintFrame(g, 84, starX, y + 90, 0);
								starX += 30;
							}
						}
						break;
					default:
						break;
					}
					SetClip(clipX, clipY, clipWidth, clipHeight);
				}
			} else {
				goodsPanelOpen = false;
			}
		}
	}

	public static void requestCompare(boolean skip) {
		compareRequested = true;
		compareSkipped = skip;
	}

	/**
	 * data[25] holds the socket count, with sockets 26 px apart. A gem value above -1 draws that
	 * gem, and -2 draws an empty-socket mark only when showEmpty is set. Any other value draws the
	 * bare socket.
	 */
	public static void drawSockets(int[] data, int x, int y, boolean showEmpty) {
		int count = data[25];
		for( int i = 0; i < count; i++ ) {
			int gem = readSlotValue(data, i);
			if( gem > -1 ) {
				cGame.sprites[3].PaintAFrame(g, 4, getSlotIndexValue(data, i), x, y, 0);
				cGame.paintSprite(cGame.sprites[6], 0, gem, x, y);
			} else if( gem == -2 && showEmpty ) {
				cGame.sprites[3].PaintAFrame(g, 4, getSlotIndexValue(data, i), x, y, 0);
				cGame.sprites[3].PaintFrame(g, 149, x + 5, y + 2, 0);
			} else if( gem != -2 ) {
				cGame.sprites[3].PaintAFrame(g, 4, getSlotIndexValue(data, i), x, y, 0);
			}
			x += 26;
		}
	}

	public static void openGoodsPanel(int[][] menu, int x, int y) {
		openGoodsPanelAt(menu, x, y, 283, 320);
	}

	/**
	 * Resets scrolling and marks the layout dirty, so the next drawGoodsTip recomputes the panel
	 * height and position.
	 */
	public static void openGoodsPanelAt(int[][] menu, int x, int y, int w, int h) {
		goodsPanelOpen = true;
		layoutDirty = true;
		scrollOffset = 0;
		panelRect = new int[] { x, y, w, h };
		actionMenu = menu;
		layoutTipButtons();
	}

	/**
	 * out must hold at least menu.length entries. Names of 3 or more characters get width 4,
	 * shorter ones width 2.
	 */
	public static void setNameWidths(int[][] menu, int[] out) {
		for( int i = 0; i < menu.length; i++ ) {
			if( ServerStringContainer_Get(4).getValue(menu[i][1]).length() >= 3 ) {
				out[i] = 4;
			} else {
				out[i] = 2;
			}
		}
	}

	/**
	 * An empty string returns true. Character.isDigit also accepts non-ASCII digits.
	 */
	public static boolean isNumeric(String s) {
		char[] charArray;
		for( int length = (charArray = s.toCharArray()).length, i = 0; i < length; i++ ) {
			if( !Character.isDigit(charArray[i]) ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Scans the queued items for ones that clash with this item: same type, and either type 5 or
	 * the same data[9]. The item wins when it sits at a higher data[7] with data[6] at least as
	 * high, at the same data[7] with a higher data[6], or is the queued object itself. Any clash
	 * it loses returns false at once. An empty queue returns true.
	 */
	public static boolean checkItemConflict(MWLibItem item, boolean remove) {
		int size = actionQueue.size();
		for( int i = 0; i < size; i++ ) {
			final MWLibItem other = (MWLibItem)actionQueue.elementAt(i);
			final boolean conflict = other.m_type == item.m_type
					&& ((item.m_type == 5) || item.m_data[9] == other.m_data[9]);
			if( conflict ) {
				final int otherLevel = other.m_data[6];
				final int itemLevel = item.m_data[6];
				final int otherPos = other.m_data[7];
				final int itemPos = item.m_data[7];
				if( (itemPos > otherPos && itemLevel >= otherLevel) || (itemPos == otherPos && itemLevel > otherLevel)
						|| other == item ) {
					if( remove ) {
						// Winning clashes are removed when remove is set, and i and size step back
						// so the next element is not skipped. Removals made before a later losing
						// clash stay removed even though false is returned.
						actionQueue.removeElementAt(i);
						--i;
						--size;
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The payload is sourceType as a byte followed by the item id string. Nothing is sent when no
	 * item is selected.
	 */
	public static void sendUseSelected() {
		if( selectedItem != null ) {
			int off = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
			off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, selectedItem.m_id);
			cGame.sendMessage((short)540, off);
			cGameUI.showTextDialog("");
		}
	}

	public static void sendSellSelected() {
		if( selectedItem != null ) {
			int off = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
			off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, selectedItem.m_id);
			cGame.sendMessage((short)543, off);
			cGameUI.showTextDialog("");
		}
	}

	public static void sendEquipSelected() {
		if( selectedItem != null ) {
			int off = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
			off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, selectedItem.m_id);
			cGame.sendMessage((short)544, off);
			cGameUI.showTextDialog("");
			// Equipping also clears the item's detail and advances guide 28 when that guide is
			// active.
			clearItemDetail(selectedItem);
			if( cGameGuide.isGuideActive(28) ) {
				cGameGuide.beginGuideNoNext(28);
			}
		}
	}

	public static void sendDropSelected() {
		if( selectedItem != null ) {
			int off = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
			off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, selectedItem.m_id);
			cGame.sendMessage((short)554, off);
			cGameUI.showTextDialog("");
		}
	}

	/**
	 * The first slot is checked first, so only one missing-slot message is sent at a time.
	 */
	public static boolean hasBothSlotsFilled() {
		if( firstSlotType == 0 ) {
			cGame.sendText(cGameUtils.getString(1654));
			return false;
		}
		if( secondSlotType == 0 ) {
			cGame.sendText(cGameUtils.getString(1655));
			return false;
		}
		return true;
	}

	/**
	 * dropCount 0 clears both slots and the selection, and 1 clears only the second slot. Any
	 * other value leaves everything as it is.
	 */
	public static void resetSlotsForTab() {
		if( dropCount == 0 ) {
			secondSlotType = (firstSlotType = 0);
			secondSlotName = (firstSlotName = null);
			selectedItem = null;
		} else if( dropCount == 1 ) {
			secondSlotName = null;
			secondSlotType = 0;
		}
	}

	/**
	 * Sends the first slot's type and name, then the second's, in that order, and clears both slot
	 * items' details afterwards.
	 */
	public static void sendSlotsAndRefresh() {
		int off = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, firstSlotType);
		off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, firstSlotName);
		off = cGame.Mem_SetByte(MWLibConnect.temp_byte, off, secondSlotType);
		off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, secondSlotName);
		cGame.sendMessage((short)550, off);
		clearItemDetail(findEquippedItem(0));
		clearItemDetail(findEquippedItem(1));
	}

	/**
	 * actionKind 1 to 5 picks the tab, and each tab reads page actionKind - 1 of panel 62. Other
	 * values draw only the panels and the bag grid.
	 */
	public static void drawGoodsDetail() {
		cGameUI.updateUiAt(61);
		cGameUI.updateUiAt(62);
		bagGoods2.paintGridAt(cGame.offsetX + 42, cGame.offsetY + 65, false);
		switch( actionKind ) {
		case 1: {
			cUIComponent comp = cGameUI.getComponent(62, 0, 0);
			if( selectedItem != null ) {
				cGame.paintElement(0, selectedItem.m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32);
				cGoods.paintItemFlag(selectedItem.m_data, comp.getScreenX() + 62 - 17, comp.getScreenY());
				if( cConnect.protocolVersion >= 6 ) {
					paintBadge(selectedItem.m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32);
					drawGradeIcon(selectedItem.m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					paintBadge(selectedItem.m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32);
				}
			}
			bagGoods.paintGridAt(cGame.offsetX + 365, cGame.offsetY + 56, true);
			drawItemSlots();
			if( isLocked ) {
				break;
			}
			// No tip is drawn while locked. In phase 1 the tip comes from the active goods grid's
			// selection, and in phase 13 it comes from selectedItem.
			if( cGameRole.mainPhase == 1 ) {
				drawItemTip(bagGoods.getSelectedItem());
				break;
			}
			if( cGameRole.mainPhase == 13 ) {
				drawItemTip(selectedItem);
			}
			break;
		}
		case 2: {
			cUIComponent comp = cGameUI.getComponent(62, 1, 1);
			if( selectedItem != null && hasPreview ) {
				cGame.paintElement(0, selectedItem.m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32);
				cGoods.paintItemFlag(selectedItem.m_data, comp.getScreenX() + 62 - 17, comp.getScreenY() + 2);
				if( cConnect.protocolVersion >= 6 ) {
					paintBadge(selectedItem.m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32);
					drawGradeIcon(selectedItem.m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					paintBadge(selectedItem.m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32);
				}
			}
			SetColor(-1197471);
			comp = cGameUI.getComponent(62, 1, 28);
			// Money is shown as two fields, the value / 100 and the value % 100. For example,
			// 12345 shows 123 and 45, and 12305 shows 123 and 5.
			drawText("" + cGame.hero.statC / 100, comp, 20);
			comp = cGameUI.getComponent(62, 1, 29);
			drawText("" + cGame.hero.statC % 100, comp, 20);
			drawItemTip(selectedItem);
			break;
		}
		case 3: {
			if( firstSlotType != 0 ) {
				cUIComponent comp = cGameUI.getComponent(62, 2, 1);
				cGame.paintElement(0, findEquippedItem(0).m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32);
				cGoods.paintItemFlag(findEquippedItem(0).m_data, comp.getScreenX() + 62 - 17, comp.getScreenY() + 2);
				if( cConnect.protocolVersion >= 6 ) {
					paintBadge(findEquippedItem(0).m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32);
					drawGradeIcon(findEquippedItem(0).m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					paintBadge(findEquippedItem(0).m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32);
				}
			}
			if( secondSlotType != 0 ) {
				cUIComponent comp = cGameUI.getComponent(62, 2, 2);
				cGame.paintElement(0, findEquippedItem(1).m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32);
				cGoods.paintItemFlag(findEquippedItem(1).m_data, comp.getScreenX() + 62 - 17, comp.getScreenY() + 2);
				if( cConnect.protocolVersion >= 6 ) {
					paintBadge(findEquippedItem(1).m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32);
					drawGradeIcon(findEquippedItem(1).m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					paintBadge(findEquippedItem(1).m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32);
				}
			}
			SetColor(-1197471);
			cUIComponent comp = cGameUI.getComponent(62, 2, 9);
			drawText("" + cGame.hero.statC / 100, comp, 20);
			comp = cGameUI.getComponent(62, 2, 10);
			drawText("" + cGame.hero.statC % 100, comp, 20);
			MWLibItem item = findEquippedItem(0);
			comp = cGameUI.getComponent(62, 2, 11);
			if( item != null ) {
				String str = ServerStringContainer_Get(2).getValue(item.m_data[1]);
				if( item.m_data[10] > 0 ) {
					str = str + "+" + item.m_data[10];
				}
				// colorTable is indexed by data[6], so only values 0 to 6 are valid. The line for
				// the slot matching dropCount is highlighted.
				cGameAssist.drawTextLine(str, colorTable[item.m_data[6]], comp.getScreenX(), comp.getScreenY() + 10, comp.width, 6, true, dropCount == 0);
			} else {
				SetColor(-1);
				cGameUtils.DrawString(g, "" + cGameUtils.getString(1682), comp.getScreenX() + 20, comp.getScreenY(), 20);
			}
			item = findEquippedItem(1);
			comp = cGameUI.getComponent(62, 2, 12);
			if( item != null ) {
				String str = ServerStringContainer_Get(2).getValue(item.m_data[1]);
				if( item.m_data[10] > 0 ) {
					str = str + "+" + item.m_data[10];
				}
				cGameAssist.drawTextLine(str, colorTable[item.m_data[6]], comp.getScreenX(), comp.getScreenY() + 10, comp.width, 6, true, dropCount == 1);
			} else {
				SetColor(-1);
				cGameUtils.DrawString(g, "" + cGameUtils.getString(1683), comp.getScreenX() + 20, comp.getScreenY(), 20);
			}
			// The tip follows the slot picked by dropCount, 0 or 1.
			drawItemTip(findEquippedItem(dropCount));
			break;
		}
		case 4: {
			cUIComponent comp = cGameUI.getComponent(62, 3, 1);
			if( selectedItem != null ) {
				cGame.paintElement(0, selectedItem.m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32 + 2);
				cGoods.paintItemFlag(selectedItem.m_data, comp.getScreenX() + 62 - 17, comp.getScreenY() + 2);
				if( cConnect.protocolVersion >= 6 ) {
					paintBadge(selectedItem.m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32 + 2);
					drawGradeIcon(selectedItem.m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					paintBadge(selectedItem.m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32 + 2);
				}
			}
			comp = cGameUI.getComponent(62, 3, 10);
			SetClip(comp.getScreenX(), comp.getScreenY(), 328, 175);
			if( materialIds != null ) {
				SetColor(-1);
				for( int i = 0; i < materialIds.length; i++ ) {
					final String str = cGameUtils.getString(lookupFrame((int)materialIds[i])) + " +" + materialCounts[i];
					DrawString(g, str, comp.getScreenX(), listOffsetY + comp.getScreenY() + i * 37, 20);
				}
			}
			if( extraMaterialIds != null ) {
				SetColor(-1);
				comp = cGameUI.getComponent(62, 3, 11);
				for( int i = 0; i < extraMaterialIds.length; i++ ) {
					final String str = cGameUtils.getString(lookupFrame((int)extraMaterialIds[i])) + " +" + extraMaterialCounts[i];
					DrawString(g, str, comp.getScreenX(), listOffsetY + comp.getScreenY() + i * 37, 20);
				}
			} else if( materialIds != null ) {
				SetColor(-1);
				comp = cGameUI.getComponent(62, 3, 11);
				for( int i = 0; i < materialIds.length; i++ ) {
					final String str = "-----";
					DrawString(g, str, comp.getScreenX(), listOffsetY + comp.getScreenY() + i * 37, 20);
				}
			}
			cGame.resetClip();
			comp = cGameUI.getComponent(62, 3, 7);
			if( costAmount != 0 ) {
				final int x = comp.getScreenX();
				final int y = comp.getScreenY() + comp.height + 3;
				// Red when the cost exceeds the player's money, yellow otherwise.
				cGameUI.drawNumber(x, y, 5, costAmount, true, (costAmount > cGame.hero.statC) ? -65536 : -256);
			}
			SetColor(-1197471);
			comp = cGameUI.getComponent(62, 3, 8);
			drawText("" + cGame.hero.statC / 100, comp, 20);
			comp = cGameUI.getComponent(62, 3, 9);
			drawText("" + cGame.hero.statC % 100, comp, 20);
			drawItemTip(selectedItem);
			break;
		}
		case 5: {
			cUIComponent comp = cGameUI.getComponent(62, 4, 1);
			if( selectedItem != null ) {
				cGame.paintElement(0, selectedItem.m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32);
				cGoods.paintItemFlag(selectedItem.m_data, comp.getScreenX() + 62 - 17, comp.getScreenY() + 2);
				if( cConnect.protocolVersion >= 6 ) {
					paintBadge(selectedItem.m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32);
					drawGradeIcon(selectedItem.m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					paintBadge(selectedItem.m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32);
				}
			}
			drawMaterialList();
			comp = cGameUI.getComponent(62, 4, 2);
			if( costAmount != 0 ) {
				final int x = comp.getScreenX() + comp.width;
				final int y = comp.getScreenY();
				cGameUI.drawNumber(x, y, 5, costAmount, true, (costAmount > cGame.hero.statC) ? -65536 : -256);
			}
			SetColor(-1197471);
			comp = cGameUI.getComponent(62, 4, 10);
			drawText("" + cGame.hero.statC / 100, comp, 20);
			comp = cGameUI.getComponent(62, 4, 11);
			drawText("" + cGame.hero.statC % 100, comp, 20);
			if( selectedItem != null ) {
				comp = cGameUI.getComponent(62, 4, 5);
				SetColor(-1);
				DrawString(g, "" + cooldownValue, comp.getScreenX(), comp.getScreenY(), 20);
				cGame.sprites[3].PaintFrame(cGame.g, 151, comp.getScreenX() + GetStringWidth("" + cooldownValue), comp.getScreenY() - 3, 0);
				SetColor(-5176349);
				DrawString(g, "(" + cGameUtils.getString(selectedItem.m_data[22] + 1789) + ")", comp.getScreenX() + GetStringWidth("" + cooldownValue) + 25, comp.getScreenY(), 20);
				drawItemTip(selectedItem);
				break;
			}
			break;
		}
		}
	}

	/**
	 * Material rows are 39 px tall, and the row at dropCount uses the highlight frame. Fewer than
	 * five rows are padded with empty frames. A scroll bar appears only above 197 px of content: 5
	 * rows take 195 px and need none, while 6 rows take 234 px.
	 */
	public static void drawMaterialList() {
		cUIComponent comp = cGameUI.getComponent(62, 4, 12);
		SetClip(comp.getScreenX() - 20, comp.getScreenY(), 325, 197);
		if( materialIds != null ) {
			SetColor(-1);
			for( int i = 0; i < materialIds.length; i++ ) {
				if( i == dropCount ) {
					cGame.sprites[3].PaintFrame(cGame.g, 202, comp.getScreenX() - 20, listOffsetY + comp.getScreenY() + i * 39, 0);
				} else {
					cGame.sprites[3].PaintFrame(cGame.g, 201, comp.getScreenX() - 20, listOffsetY + comp.getScreenY() + i * 39, 0);
				}
				final String str = cGameUtils.getString(lookupFrame((int)materialIds[i])) + " +" + materialCounts[i];
				DrawString(g, str, comp.getScreenX(), listOffsetY + comp.getScreenY() + i * 39 + 7, 20);
			}
			// fill the list up to five rows with empty frames
			if( materialIds.length < 5 ) {
				for( int i = materialIds.length; i < 5; i++ ) {
					cGame.sprites[3].PaintFrame(cGame.g, 201, comp.getScreenX() - 20, listOffsetY + comp.getScreenY() + i * 39, 0);
				}
			}
		}
		if( extraMaterialCounts != null ) {
			SetColor(-1);
			final cUIComponent comp2 = cGameUI.getComponent(62, 4, 13);
			for( int i = 0; i < extraMaterialCounts.length; i++ ) {
				DrawString(g, "" + extraMaterialCounts[i], comp2.getScreenX(), listOffsetY + comp2.getScreenY() + i * 39 + 7, 24);
				cGame.sprites[3].PaintFrame(cGame.g, 151, comp2.getScreenX(), listOffsetY + comp2.getScreenY() + i * 39 + 7, 0);
			}
		}
		cGame.resetClip();
		if( materialIds != null && materialIds.length * 39 > 197 ) {
			comp = cGameUI.getComponent(62, 4, 12);
			cGameUI.drawScrollBar(comp.getScreenX() + 305, comp.getScreenY(), 197, listOffsetY, materialIds.length * 39);
		}
	}

	/**
	 * Socket i is drawn in component i + 3, and the socket equal to currentPage gets a selection
	 * frame.
	 */
	public static void drawItemSlots() {
		if( selectedItem != null ) {
			final int[] data = selectedItem.m_data;
			final int cnt = data[25];
			for( int i = 0; i < cnt; i++ ) {
				final cUIComponent empty = cGameUI.getComponent(62, 0, i + 3);
				final int sx = empty.getScreenX() + 32;
				final int sy = empty.getScreenY() + 32;
				cGame.sprites[3].PaintAFrame(g, 31, getSlotIndexValue(data, i), sx, sy, 0);
				final int matId = readSlotValue(data, i);
				if( matId > -1 ) {
					cGame.paintSprite(cGame.sprites[0], 0, matId, sx + 2, sy + 2);
				} else if( matId == -2 ) {
					cGame.sprites[3].PaintFrame(g, 150, sx, sy, 0);
				}
				if( currentPage == i ) {
					cGame.sprites[3].PaintFrame(g, 145, sx, sy, 0);
				}
			}
		}
	}

   public static byte bagRule;

    public static int selectedCount;

    public static int skillOffset;

    public static byte tabFlag;

    public static int marketCount;

    public static String[] tabLabels;

    public static byte[] tabStates;

    public static int buttonIndex;

    public static int lastSelected;

    public static int slotCount;

    public static int buyCursor;

    public static int tabButtonId;

    public static String keyPrefix;

    public static byte keyType;

    public static cUITag tagBar;

    public static int[] marketRows;

    public static int marketStart;

    public static int marketEnd;

    public static int unrealLabel;

    public static int marketIndex;

    public static int marketFocus;  //0 = FOCUSE_MARKET_TAGS; 1 = FOCUSE_MARKET_GOODS;

    public static String pendingText2;

    public static int lastPos = -1;

    static final int[] bonusIds = {498, 593, 714, 325, 1022};

    public static int marketFlag = 0;

    public static void updateListSelection() {
        if (cGameUI.isTouchReleased() && !cGameUI.inputConsumed) {
            cGame.currentState = 19;
        }
        if (cGame.isState1()) {
            if (costArray != null && cGameRole.selectIndex > 0) {
                cGameRole.selectIndex--;
            }
        } else if (cGame.isState2()) {
            // The last selectable record is length / 4 - 1, so 12 ints give indices 0 to 2.
            if (costArray != null && cGameRole.selectIndex < costArray.length / 4 - 1) {

                cGameRole.selectIndex++;
            }
        } else if (cGame.isStateFiveOrEleven18()) {
            if (costArray != null) {
                String s = null;
                // Each cost record is 4 ints: [0] a minimum compared with free slots, [1] an
                // amount, [2] a unit kind (0, 1 or 2) and [3] a value. For kind 2 the value is
                // split by 100, so 250 shows as 2 and 50 with text 353 and 354 between them.
                switch (costArray[cGameRole.selectIndex * 4 + 2]) {
                    case 0:
                        s = costArray[cGameRole.selectIndex * 4 + 3] + cGameUtils.getString(351);
                        break;
                    case 1:
                        s = costArray[cGameRole.selectIndex * 4 + 3] + cGameUtils.getString(352);
                        break;
                    case 2:

                        s = costArray[cGameRole.selectIndex * 4 + 3] / 100 + cGameUtils.getString(353) + costArray[cGameRole.selectIndex * 4 + 3] % 100 + cGameUtils.getString(354);
                        break;
                }
                int i;
                int has;
                // listMode picks the dialog id and the free-slot count. A free count of -1 means
                // no capacity check, and mode 0 also drops the unit text.
                switch (listMode) {
                    case 0:
                        i = 121;
                        s = "";
                        has = -1;
                        break;
                    case 1:
                        i = 120;
                        has = -1;
                        break;
                    case 2:
                        i = 120;
                        has = -1;
                        break;
                    case 3:
                        // Free slots are capacity minus size. Modes 3, 5 and 6 are the only ones
                        // that cap the amount by them.
                        has = cGameGoods.bagGoods.capacity - cGameGoods.bagGoods.countFilled();
                        i = 120;
                        break;
                    case 5:
                    case 6:
                        has = shopGoods.capacity - shopGoods.countFilled();
                        i = 120;
                        break;
                    case 7:
                        i = 120;
                        has = -1;
                        break;
                    case 10:
                        i = 120;
                        has = -1;
                        break;
                    default:
                        i = 120;
                        has = -1;
                        break;
                }

                if (has != -1) {
                    int cost;
                    // The amount shown is min(free slots, record[1]). With 3 free and 5 wanted, 3
                    // is shown.
                    if (has < costArray[cGameRole.selectIndex * 4 + 1]) {
                        cost = has;
                    } else {
                        cost = costArray[cGameRole.selectIndex * 4 + 1];
                    }
                    s = cGameUtils.getString(1081) + s + cGameUtils.getString(1082) + cost + cGameUtils.getString(1083);
                    // When free slots are below record[0], text 1084 and the free count go in
                    // front of the message.
                    if (has < costArray[cGameRole.selectIndex * 4 + 0]) {
                        s = cGameUtils.getString(1084) + has + s;
                    }
                }
                cGameUI.showDialog(i, cGameUtils.getString(1076) + s);
            }
        } else if (cGame.isState19()) {
            clearSelection();
        }
    }

    public static void drawItemList() {
        int y;
        int lines;
        // With no cost list, a fixed 42-pixel box with text 72 is drawn, centred on y 240.
        if (costArray == null) {
            y = (240 - (42 >> 1));
            cGameUtils.drawFramedRect(300, y, 200, 42, 0xdd000000);
            cGameUI.updateTouch(300, y, 200, 42);
            cGameUtils.drawColoredString(g, cGameUtils.getString(72), 0xffffffff, 400, y + 10, 17);
        } else {
            lines = costArray.length / 4;
            // At most 8 rows are visible. Longer lists scroll through the i2 offset below.
            if (lines > 8) {
                lines = 8;
            }
            // The height is one header row plus the visible rows, 22 each, plus 10 padding top and
            // bottom. For 3 rows: 4 * 22 + 20 = 108, so y = 240 - 54 = 186.
            int h = (lines + 1) * 22 + 10 * 2;
            y = (240 - (h >> 1));
            cGameUtils.drawFramedRect(300, y, 200, h, 0xdd000000);
            cGameUI.updateTouch(300, y, 200, h);
            int h1;
            int h2;
            switch (listMode) {
                case 0:
                    h2 = 1080;
                    h1 = -1;
                    break;
                case 1:
                    h2 = -1;
                    h1 = -1;
                    break;
                case 2:
                    h2 = -1;
                    h1 = -1;
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    h2 = 1080;
                    h1 = 1079;
                    break;
                case 10:
                    h2 = 1080;
                    h1 = 1136;
                    break;
                default:
                    h2 = -1;
                    h1 = -1;
                    break;
            }
            cGameUtils.drawColoredString(g, cGameUtils.getString(h1), 0xffedba61, 300 + 60, y + 10, 17);
            cGameUtils.drawColoredString(g, cGameUtils.getString(h2), 0xffedba61, 300 + 135, y + 10, 17);
            y += 10 + 12;
            int i2;
            // This keeps the selection on the last visible row. With 8 rows and selectIndex 10, i2
            // = 3 and records 3 to 10 are shown.
            if (cGameRole.selectIndex > lines - 1) {
                i2 = cGameRole.selectIndex - (lines - 1);
            } else {
                i2 = 0;
            }
            if (costArray.length / 4 > 8) {}
            for (int i1 = 0; i1 < lines; i1++) {
                // Touching a row selects record i1 + i2 and sets key 18 for the touch release, so
                // key handling sees the tap as that key.
                if (cGameUI.isTouchPressInRect(300 + 10, y + 6 + i1 * 22, 180, 22, !cGameUI.keyMode)) {
                    cGameRole.selectIndex = i1 + i2;
                    cGame.resetKeys();
                    cGame.setTouchReleaseKey(18);
                }

                String s;
                switch (listMode) {
                    case 0:
                        s = cGameUtils.formatTime(costArray[(i2 + i1) * 4 + 1], 0);
                        break;
                    default:
                        // An amount of -1 is shown as text 1142 instead of a number.
                        s = "" + (costArray[(i2 + i1) * 4 + 1] == -1 ? cGameUtils.getString(1142) : costArray[(i2 + i1) * 4 + 1] + "");
                        break;
                }
                cGameAssist.drawTextLine(s, 0xffffffff, 300 + 60, y + 10 + i1 * 22, 75, 17, true, i2 + i1 == cGameRole.selectIndex);
                switch (costArray[(i2 + i1) * 4 + 2]) {
                    case 0:
                        s = costArray[(i2 + i1) * 4 + 3] + cGameUtils.getString(351);
                        break;
                    case 1:
                        s = costArray[(i2 + i1) * 4 + 3] + cGameUtils.getString(352);
                        break;
                    case 2:
                        s = costArray[(i2 + i1) * 4 + 3] / 100 + cGameUtils.getString(353) + costArray[(i2 + i1) * 4 + 3] % 100 + cGameUtils.getString(354);
                        break;
                }
                cGameAssist.drawTextLine(s, 0xffffffff, 300 + 135, y + 10 + i1 * 22, 75, 17, true, i2 + i1 == cGameRole.selectIndex);
            }
        }
    }

    /**
     * Setting lastPos to -1 stops updateMarket and drawMarket from routing to the cost list.
     * Clearing costArray also makes the key handling there do nothing.
     */
    public static void clearSelection() {
        lastPos = -1;
        costArray = null;
    }

    /**
     * This overwrites the shared MWLibConnect.temp_byte from offset 0 with a count of 1 and the
     * target's actorId. The target must be a cEnemy, or the cast throws ClassCastException.
     */
    public static int getEnemyValue() {
        int i = Mem_SetCycCount(MWLibConnect.temp_byte, 0, (short) 1);
        return Mem_SetInt(MWLibConnect.temp_byte, i, ((cEnemy) ((cEnemy) cGame.hero.target)).uid);
    }

    /**
     * This writes the same layout as getEnemyValue into the shared buffer, but with the hero's own
     * actorId.
     */
    public static int getPlayerValue() {
        int i = Mem_SetCycCount(MWLibConnect.temp_byte, 0, (short) 1);
        return Mem_SetInt(MWLibConnect.temp_byte, i, cGame.hero.uid);
    }

    /**
     * marketItems must be set first, because marketRows is sized from it. The tab window starts at
     * tab 0 and extends forward.
     */
    public static void initMarket() {
        marketIndex = 0;
        marketFocus = 1;
        marketRows = new int[marketItems.length];
        setNameWidths(marketItems, marketRows);
        selectMarketRow(tipSingle);
        marketStart = 0;
        hintCount = countSlotsFitting(marketStart, marketRows, 1);
        marketEnd = marketStart + hintCount - 1;
        cGameUtils.scrollY = 0;
        cGameUtils.scrollTimer = 0;
    }

    /**集市更新*/
    public static void updateMarket() {

        int key;

        // While locked, only updateInput runs. The market stays locked after sending message 523.
        if (isLocked) {
            updateInput();
        } else {
            // lastPos 1 hands all input to the cost list until clearSelection.
            if (cGameGoods.lastPos == 1) {
                updateListSelection();
            } else if (busy) {
                cGameUI.updateTouchState();
                // While the confirm popup is up, key 19 dismisses it and keys 5, 18 and 11 act on
                // the focused element.
                key = WasAnyKeyPressed();
                if (key == 19) {
                    busy = false;

                } else if (key == 5
                        || key == 18
                        || key == 11) {
                    busy = false;
                    // The top 4 bits of a flag entry are masked off before it is compared with an
                    // element id. Only id 706 locks the market and sends the purchase for the
                    // selected layout.
                    if ((cGameUI.flagsTable[cGameUI.colIndex][cGameUI.frameIndex] & ~0xF0000000) == 706) {

                        isLocked = true;
                        busy = false;
                        cGame.sendMessage((short) 523, writeSingleEntry(1, itemLayouts[marketIndex][0]));
                    } else if ((cGameUI.flagsTable[cGameUI.colIndex][cGameUI.frameIndex] & ~0xF0000000) != 710
                            && (cGameUI.flagsTable[cGameUI.colIndex][cGameUI.frameIndex] & ~0xF0000000) == 1132) {
                    }
                    if ((cGameUI.flagsTable[cGameUI.colIndex][cGameUI.frameIndex] & ~0xF0000000) == 721) {
                        busy = false;
                    }
                }
            } else {
                cGame.currentState = cGameUI.handleCommandPick(cGame.currentState);
                if (!cGame.isState19()) {
                    // Confirm does not buy straight away. It only raises the popup, and only when
                    // the goods list has focus.
                    if (cGame.isStateFiveOrEleven18() && marketItems != null) {
                        if (marketFocus != 0) {
                            if (marketFocus == 1) {
                                busy = true;
                            }
                        }
                    } else if (cGame.isState1() && marketItems != null) {
                        //方向盘上
                        if (marketFocus != 0) {
                            if (marketFocus == 1) {
                                marketIndex--;
                                // Up wraps from the first goods row to the last. Down wraps back
                                // to 0.
                                if (marketIndex < 0) {
                                    marketIndex = itemLayouts.length - 1;
                                }

                                // The scroll is reset before the description text is swapped, so
                                // the new text starts at the top.
                                cGameUtils.scrollY = 0;
                                cGameUtils.scrollTimer = 0;
                                cGameUtils.setTextBoxText(ServerStringContainer_Get(4).getValue(itemLayouts[marketIndex][2]));
                            }
                        }
                    } else if (cGame.isState2() && marketItems != null) {
                        //方向盘下
                        if (marketFocus == 0) {
                            if (marketIndex <= 0) {
                                marketIndex = 0;
                                marketFocus = 1;
                            }
                        } else if (marketFocus == 1) {
                            marketIndex++;
                            if (marketIndex >= itemLayouts.length) {
                                marketIndex = 0;
                            }

                            cGameUtils.scrollY = 0;
                            cGameUtils.scrollTimer = 0;
                            cGameUtils.setTextBoxText(ServerStringContainer_Get(4).getValue(itemLayouts[marketIndex][2]));
                        }
                        MWLib.Dbg("s_market_currentIndex " + marketIndex);
                        Dbg("s_market_currentIndex " + marketIndex);

                    } else if (cGame.isState3() && marketItems != null) {
                        //方向盘左
                        if (marketFocus == 0) {
                            moveLabelUp();
                            Dbg("s_market_focuse  FOCUSE_MARKET_TAGS");
                        } else if (marketFocus == 1) {
                            moveLabelUp();
                            Dbg("s_market_focuse  FOCUSE_MARKET_GOODS");
                            cGameUtils.scrollY = 0;
                            cGameUtils.scrollTimer = 0;
                        }
                        Dbg("s_market_unrealLabel  " + unrealLabel);
                        Dbg("s_market_currentLabel " + tipSingle);
                        MWLib.Dbg("s_market_unrealLabel  " + unrealLabel);
                        MWLib.Dbg("s_market_currentLabel " + tipSingle);
                    } else if (cGame.isState4() && marketItems != null) {
                        //方向盘右
                        if (marketFocus == 0) {
                            moveLabelDown();
                            MWLib.Dbg("s_market_focuse  FOCUSE_MARKET_TAGS");
                        } else if (marketFocus == 1) {
                            moveLabelDown();
                            MWLib.Dbg("s_market_focuse  FOCUSE_MARKET_GOODS");
                            cGameUtils.scrollY = 0;
                            cGameUtils.scrollTimer = 0;
                        }
                        MWLib.Dbg("s_market_currentLabel " + tipSingle);
                        MWLib.Dbg("s_market_unrealLabel  " + unrealLabel);
                        Dbg("s_market_currentLabel " + tipSingle);
                    } else if (cGame.currentState == 6 && marketItems != null) {
                        isLocked = true;
                        busy = false;
                        cGame.sendMessage((short) 523, writeSingleEntry(1, itemLayouts[marketIndex][0]));
                    }
                }
            }
        }

        // hintFlag tells which end of the tab window is fixed. When true, the window is rebuilt
        // forward from marketStart. When false, it is rebuilt backward from marketEnd, and the
        // cursor is clamped into it.
        if (hintFlag == true) {
            hintCount = countSlotsFitting(marketStart, marketRows, 1);
            marketEnd = marketStart + hintCount - 1;
        } else {
            hintCount = countSlotsFitting(marketEnd, marketRows, -1);
            marketStart = marketEnd - hintCount + 1;

            if (unrealLabel > hintCount - 1) {
                unrealLabel = hintCount - 1;
            }
        }

        // marketFlag is 0 when the first tab is current and 1 when the last is. Any other tab
        // leaves it unchanged.
        if (tipSingle == 0) {
            marketFlag = 0;
        } else if (marketItems != null && (tipSingle == marketRows.length - 1)) {
            marketFlag = 1;
        }
    }

    /**渲染集市*/
    public static void drawMarket() {


        cGameUtils.drawColoredString(g, Text_GetString(722), 0xffffffff, 400, 9, 3);


        cGameUtils.drawColoredString(g, Text_GetString(731), 0xffedba61, 23, 51, 3);
        cGameUtils.drawColoredString(g, Text_GetString(732), 0xffedba61, 91, 51, 3);
        cGameUtils.drawColoredString(g, Text_GetString(733), 0xffedba61, 165, 51, 3);
        cGameUtils.drawColoredString(g, Text_GetString(734), 0xffedba61, 200, 51, 6);

        // This clamps the 5-row list window so marketIndex stays visible. The first row drawn
        // comes from cGameAssist.pendingIndex.
        cGameAssist.clampScrollIndex(marketIndex, 5);


        if (itemLayouts != null) {

        }
        //绘制物品list
        SetColor(0xffffffff);

        if (itemLayouts != null) {
            for (int i = cGameAssist.pendingIndex, j = 0; i < cGameAssist.pendingIndex + 5; i++, j++) {
                if (i >= itemLayouts.length) {
                    break;
                }


                cGame.paintElement(0, itemLayouts[i][3], 18, 82 + j * 25);
                String s = ServerStringContainer_Get(4).getValue(itemLayouts[i][1]);

                cGameUtils.drawColoredString(g, s, 0xffffff00, 42, 89 + j * 25, 6);
                cGameUtils.drawColoredString(g, "" + getRewardText(i, itemLayouts[i][4]), 0xffffff00, 173, 89 + j * 25, 3);
                // Column 6 is shown when it is non-zero, otherwise column 7. A row with both at
                // zero shows no value.
                if (itemLayouts[i][6] != 0) {
                    cGameUtils.drawColoredString(g, "" + itemLayouts[i][6], 0xffffff00, 205, 89 + j * 25, 10);

                } else if (itemLayouts[i][7] != 0) {
                    cGameUtils.drawColoredString(g, "" + itemLayouts[i][7], 0xffffff00, 205, 89 + j * 25, 10);
                }
            }
            SetColor(0xffffd200);

            cGameUtils.DrawString(g, "" + cGame.hero.statB, 41, 284, 20);
            cGameUtils.DrawString(g, "" + cGame.hero.maxFlipCount, 164, 284, 20);

            cGameUtils.drawTextBox();
            cGameUtils.drawListBox();
            if (busy == true) {
                cGameAssist.drawPopup(120, 118);
            }

            // The message panel takes priority over the cost list. Only one of them is drawn.
            if (messageShown) {
                paintPanel2();
            } else {
                if (cGameGoods.lastPos == 1) {
                    drawItemList();
                }
            }
        }

    }

    public static void drawCurrentDescription() {
        cGameUtils.setTextBox(ServerStringContainer_Get(4).getValue(itemLayouts[marketIndex][2]), 8, 224, 225, 58, 20, 20);
    }

    /**
     * 游标上移动
     */
    public static void moveLabelUp() {
        unrealLabel--;
        tipSingle--;
        // Moving past the window's top shifts the window back one tab. The window is then anchored
        // at its start.
        if (unrealLabel < 0) {
            unrealLabel = 0;
            marketStart--;
            if (marketStart < 0) {
                marketStart = 0;
            }

            hintCount = countSlotsFitting(marketStart, marketRows, 1);
            marketEnd = marketStart + hintCount - 1;
            hintFlag = true;
        }
        // Before the first tab, the cursor wraps to the last one.
        if (tipSingle < 0) {
            tipSingle = marketItems.length - 1;
            unrealLabel = marketItems.length - 1;

            marketStart = marketEnd - hintCount + 1;
            hintCount = countSlotsFitting(marketStart, marketRows, 1);
            marketEnd = marketStart + hintCount - 1;

            marketFlag = 0;
        }
        selectMarketRow(tipSingle);
    }

    /**
     * 游标下移动
     */
    public static void moveLabelDown() {

        unrealLabel++;
        tipSingle++;
        // Moving past the window's bottom shifts it forward one tab, up to the last. The window is
        // then rebuilt backward from marketEnd, with the cursor on its last row.
        if (unrealLabel > hintCount - 1) {
            marketEnd++;
            if (marketEnd > marketItems.length - 1) {
                marketEnd = marketItems.length - 1;
            }
            hintCount = countSlotsFitting(marketEnd, marketRows, -1);
            marketStart = marketEnd - hintCount + 1;

            unrealLabel = hintCount - 1;
            hintFlag = false;
        }
        // Past the last tab, the cursor wraps to tab 0 and the window restarts there.
        if (tipSingle > marketItems.length - 1) {
            tipSingle = 0;
            unrealLabel = 0;
            marketStart = 0;

            hintCount = countSlotsFitting(marketStart, marketRows, 1);
            marketEnd = marketStart + hintCount - 1;
            hintFlag = true;
            marketFlag = 1;
        }
        selectMarketRow(tipSingle);
    }

    public static void drawStatsPanel() {

        cGameUI.updateUiAt(50);
        cUIComponent comp = cGameUI.getComponent(17);
        int x = comp.getScreenX();
        int y = comp.getScreenY();
        // The bag grid shows its selection only after a bag click (animTimer 1) and while not
        // locked.
        bagGoods.paintGridAt(x, y, animTimer == 1 && !isLocked);

        SetColor(0xffffd200);
        drawText("" + cGame.hero.statB, cGameUI.getComponent(13), 6);
        // packedMoney holds two units in one int. For 1234, /100 gives 12 and %100 gives 34.
        drawText("" + (cGame.hero.statC / 100), cGameUI.getComponent(15), 6);
        SetColor(0xffa9d1db);
        drawText("" + cGame.hero.maxFlipCount, cGameUI.getComponent(14), 6);
        drawText("" + (cGame.hero.statC % 100), cGameUI.getComponent(16), 6);

        drawTextInArea(cGameSocial.eventData[cGameSocial.currentIndex * 3 + 0], cGameUI.getComponent(12), 0xffffe537, 0xff685713, 3);

        cUIComponent comp2 = cGameUI.getComponent(31);
        int x2 = comp2.getScreenX();
        int y2 = comp2.getScreenY();
        shopGoods.paintGrid(x2, y2, false, false);
        cGoods tmpGoods = cGoods.getActiveGrid();
        if (tmpGoods != null) {
            // The detail panel draws for whichever grid is active. Grid type 5 passes true.
            drawGoodsTip(tmpGoods, tmpGoods.selectedIndex, tmpGoods.gridType == 5);
        }
        paintPanel2();
    }

    public static void updateTabs() {
        if (!goodsPanelOpen) {
            cGameUI.paintUi(50);
        }
        if (cGameUI.clicked) {
            tagGroup.handleInput();
            // Tabs 0 to 3 refilter the bag grid with filter codes 26, 1, 2 and 12.
            switch (cGameUI.keyCode) {
                case 0:

                    bagGoods.reset(26);
                    tagGroup.select(cGameUI.keyCode);
                    break;
                case 1:

                    bagGoods.reset(1);
                    tagGroup.select(cGameUI.keyCode);
                    break;
                case 2:

                    bagGoods.reset(2);
                    tagGroup.select(cGameUI.keyCode);
                    break;
                case 3:
                    bagGoods.reset(12);
                    tagGroup.select(cGameUI.keyCode);
                    break;

                case 4:
                    // frameReady keeps message 502 from being sent again on repeated taps of tab
                    // 4.
                    if (!cGame.frameReady) {
                        cGame.frameReady = true;
                        cGame.sendMessage((short) 502, packOneByte((byte) 1));
                    }
                    break;
                case 5:
                    cGame.setPendingState(9);
                    break;
                case 11:
                    sendRefreshRequest();
                    break;
                default:
                    break;
            }
        }
        // A tap on the open tip's button: its code names the dialog that confirms the trade.
        int cell = goodsPanelOpen && actionMenu != null ? cGameUI.getReleasedArea() : -1;
        if (cell != -1) {
            openTradeDialog(actionMenu[0][cell]);
        }
        if (isLocked) {
            updateInput();
        } else {
            handleTouch();
        }


        if (!cGameUI.keyMode) {
            cUIComponent comp = cGameUI.getComponent(17);
            int x = comp.getScreenX();
            int y = comp.getScreenY();
            // A non-zero upper 16 bits from handleClick means a slot was hit.
            if ((bagGoods.handleClick(x, y) & 0xffff0000) >> 16 != 0) {
                animTimer = 1;
                // Types 5, 6 and 16 use the treasure info background, and filter 12 has its own.
                // Every other type uses the item background and may start guide 6.
                if (bagGoods.getSelectedItem().m_type != 5 && bagGoods.getSelectedItem().m_type != 6 && bagGoods.getSelectedItem().m_type != 16) {
                    openGoodsPanel(cGameUI.itemInfoBg, cGame.panelX + 67, cGame.panelY + 90);
                    // updateCloseRect runs for type 15 only when m_data[10] is 1. It always runs
                    // for the treasure types.
                    if (bagGoods.getSelectedItem().m_type == 15 && bagGoods.getSelectedItem().m_data[10] == 1) {
                        layoutTipCorner();
                    }
                    if (!cGameGuide.isGuideDone(6) && !cGameGuide.active) {
                        cGameGuide.beginGuide(6);
                    }
                } else {
                    if (bagGoods.filterMode == 12) {
                        openGoodsPanel(cGameUI.filteredTreasureInfoBg, cGame.panelX + 67, cGame.panelY + 90);
                    } else {
                        openGoodsPanel(cGameUI.treasureInfoBg, cGame.panelX + 67, cGame.panelY + 90);

                    }
                    layoutTipCorner();
                }
            }

            cUIComponent comp2 = cGameUI.getComponent(31);
            int x2 = comp2.getScreenX();
            int y2 = comp2.getScreenY();
            if ((shopGoods.handleClick(x2, y2) & 0xffff0000) >> 16 != 0) {
                // animTimer records which grid was clicked last: 1 for the bag, 2 for the shop.
                animTimer = 2;
                openGoodsPanel(cGameUI.shopInfoBg, cGame.panelX + 430, cGame.panelY + 90);
                requestCompare(false);

                // Guide 5 starts only once, and never while another guide is active.
                if (!cGameGuide.isGuideDone(5) && !cGameGuide.active) {
                    cGameGuide.beginGuide(5);
                }
            }
        }
    }

    static void placeholder() {
    }

    static void sendSellRequest() {
        // Message 1602 carries the shop grid's selected m_data[0]. Clearing keepOpen lets the
        // panel close after the send.
        cGame.sendMessage((short) 1602, packStringByteIntInt(keyPrefix, keyType, shopGoods.getSelectedItem().m_data[0], useFlag));
        keepOpen = false;
    }

    static void sendBuyRequest() {
        // Message 1603 carries the bag grid's selected m_id.
        cGame.sendMessage((short) 1603, packTwoStringsByte(keyPrefix, bagGoods.getSelectedItem().m_id, dropFlag));
        keepOpen = false;
    }

    /**
     * The shop page's tip button (cGameUI.shopInfoBg 11: buy, itemInfoBg 14: sell) opens its
     * dialog, whose answer sends 1602 or 1603, naming the tip's item.
     */
    static void openTradeDialog(int code) {
        MWLibItem item = cGoods.getActiveGrid().getSelectedItem();
        if (item != null) {
            cGameUI.showDialog(code >> 16, colorText(buildItemName(item.m_data, 2, isEquipType(item.m_type)), colorTable[item.m_data[6]])
                    + (item.m_count > 1 ? "x" + item.m_count : ""));
        }
    }

    public static void updateButtons() {
        cGameUI.updateUiAt(30);
        // The code expects at least 6 components in panel 0 of UI 30. Indices 0 to 3 are tab
        // buttons, and 4 and 5 are action buttons.
        cUIComponent[] btns = cGameUI.uiList[30].containers[0].components;

        for (int i = 0; i < 4; i++) {
            cUIButton btn = (cUIButton) btns[i];
            // Only the tab button whose focusId matches tabButtonId is drawn in state 2.
            if (tabButtonId == btn.focusId) {
                cGameUI.drawButton(btn.textId, 2, btn);
            }
        }

        cUIButton btn4 = (cUIButton) btns[4];
        if (canSubmit(tabMode) || canUseTabItem() || isSpecialTab()) {
            cGameUI.drawButton(btn4.textId, 2, btn4);
        }

        cUIButton btn5 = (cUIButton) btns[5];
        if (canUseTabItem()) {
            cGameUI.drawButton(btn5.textId, 2, btn5);
        } else {
            cGameUI.drawButton(btn5.textId, 0, btn5);
        }
    }

    public static void drawPanel() {
        int panelX = cGame.panelX;
        int panelY = cGame.panelY;
        cGame.sprites[3].PaintFrame(g, 65, panelX, panelY, 0);

        cEnemy enemy = cGameUtils.getEnemy(buyCount);
        if (enemy != null) {
            cGameUtils.drawOutlinedString(g, "" + enemy.name, 0xffffff00, 0xff000000, panelX + 218, panelY + 22, 3);
        }

        updateButtons();
        SetColor(0xffffd200);

        cGameUtils.DrawString(g, "" + cGame.hero.statB, panelX + 507, panelY + 408, 6);
        cGameUtils.DrawString(g, "" + (cGame.hero.statC / 100), panelX + 507, panelY + 444, 6);
        cGameUtils.DrawString(g, "" + cGame.hero.maxFlipCount, panelX + 672, panelY + 408, 6);
        cGameUtils.DrawString(g, "" + (cGame.hero.statC % 100), panelX + 672, panelY + 444, 6);

        // goodsState decides the draw order. The highlighted panel is drawn last, so it sits on
        // top: the buy side in state 0, the seller side in state 1, and the bag grid in states 3
        // to 5. Only state 5 shows the bag selection.
        switch (goodsState) {
            case 0:
                drawPriceText(panelX + 230, panelY + 410, slotCount, selectedSlot);
                paintGoodsTitle(panelX + 95, panelY + 265, cGame.hero.name, sellList, sellGoods, false);
                bagGoods.paintGridAt(panelX + 461, panelY + 65, false);
                drawPriceText(panelX + 230, panelY + 215, buyCursor, buyIndex);
                paintGoodsTitle(panelX + 95, panelY + 70, buyName, buyList, buyGoods, goodsState == 0);
                break;

            case 1:
                drawPriceText(panelX + 230, panelY + 215, buyCursor, buyIndex);
                paintGoodsTitle(panelX + 95, panelY + 70, buyName, buyList, buyGoods, false);
                bagGoods.paintGridAt(panelX + 461, panelY + 65, false);
                drawPriceText(panelX + 230, panelY + 410, slotCount, selectedSlot);
                paintGoodsTitle(panelX + 95, panelY + 265, cGame.hero.name, sellList, sellGoods, goodsState == 1);
                break;

            case 2:
                drawPriceText(panelX + 230, panelY + 215, buyCursor, buyIndex);
                paintGoodsTitle(panelX + 95, panelY + 70, buyName, buyList, buyGoods, false);
                bagGoods.paintGridAt(panelX + 461, panelY + 65, false);
                drawPriceText(panelX + 230, panelY + 410, slotCount, selectedSlot);
                // In state 2 the highlight argument is goodsState == 1, so it is false here.
                paintGoodsTitle(panelX + 95, panelY + 265, cGame.hero.name, sellList, sellGoods, goodsState == 1);
                break;
            case 3:
            case 4:
            case 5:
                drawPriceText(panelX + 230, panelY + 215, buyCursor, buyIndex);
                paintGoodsTitle(panelX + 95, panelY + 70, buyName, buyList, buyGoods, false);
                drawPriceText(panelX + 230, panelY + 410, slotCount, selectedSlot);
                paintGoodsTitle(panelX + 95, panelY + 265, cGame.hero.name, sellList, sellGoods, false);
                bagGoods.paintGridAt(panelX + 461, panelY + 65, goodsState == 5);
                break;
            default:
                break;
        }
        // getActiveGrid() is dereferenced with no null check, so a grid must be active whenever
        // this panel draws.
        drawGoodsTip(cGoods.getActiveGrid(), cGoods.getActiveGrid().selectedIndex, false);

        paintPanel2();
    }

    /**
     * This counts the non-null slots among the first sellGoods.size entries. Empty slots are
     * skipped.
     */
    public static short countGoods() {
        int num = 0;

        for (int i = 0; i < sellGoods.capacity; i++) {
            if (sellGoods.getItem(i) != null) {
                num++;
                num = (short) num;
            }
        }
        return (short) num;
    }

    public static boolean showIcon = true;

    public static boolean enabled = true;

    /**
     * Only two label rows are available, so refreshBonusLabels shows at most two of the four
     * bonuses, filling rows in the order one, two, three, four.
     */
    public static final int[][] labelPairs = {new int[]{20, 24}, new int[]{21, 25}};

    /**
     * These three indices choose the entries of buttonTexts that decide whether buttons 2, 3 and 4
     * are enabled.
     */
    public static byte nameIndexA = 3;

    public static byte nameIndexB = 1;

    public static byte nameIndexC = 2;

    public static int[] tabIdsA;

    public static int[] tabIdsB;

    public static int[] tabIdsC;

    static {
        // This block also assigns tabIdsD, which is declared further down. That works because the
        // declaration at the end of the class has no initializer. Adding "= null" there would
        // overwrite this value, since static initializers run in textual order.
        tabIdsA = new int[]{1, 2};
        tabIdsB = new int[]{3, 4, 5, 6, 7};
        tabIdsC = new int[]{16, 17, 18, 20, 19};
        tabIdsD = new int[]{9, 10, 11};
    }

    public static short bonusOne;

    public static short bonusTwo;

    public static short bonusThree;

    public static boolean isAnimating;

    public static boolean isBarFull;

    public static int pendingMode;

    public static MWLibItem[] slotItems;

    public static int quantity;

    public static String leftDesc;

    public static String rightDesc;

    public static short bonusFour;

    public static int slotLimit;

    public static String slotLabel;

    public static byte slotMax;

    public static int goldValue;

    public static float multiplier;

    public static byte bonusPercent;

    public static byte levelValue;

    public static String statText;

    public static String[] buttonTexts;

    public static int pendingEffect;

    public static int[][] slotRows;

    public static cUITag tabTag;

    public static cUITag detailTag;

    public static cUITag actionTag;

    public static int[] tabIdsD;

    /**
     * Fills the item detail labels of screen 62 from selectedItem and the bonus, slot, gold and
     * multiplier fields. Does nothing when no item is selected.
     */
    public static void refreshBonusLabels() {
        if (cGameGoods.selectedItem != null) {
            if (cGameGoods.selectedItem.m_type == 5) {
            }
            // Each shown stat is the sum of a base and an extra index, for example 11 + 16 for the
            // first bonus.
            int[] itemData = cGameGoods.selectedItem.m_data;
            int row = 0;
            // The row counter advances only when a bonus is shown, so a zero bonus leaves its row
            // to the next non-zero one.
            if ((((int) cGameGoods.bonusOne)) != 0) {
                if (0 < cGameGoods.labelPairs.length) {
                    cUILable label = (cUILable) cGameUI.getComponent(62, 1, cGameGoods.labelPairs[0][0]);
                    label.setText(cGameUtils.getString(1647) + ":" + (itemData[11] + itemData[16]));
                    int labelX = label.x;
                    labelX += GetStringWidth(label.text);
                    cUILable bonusLabel = (cUILable) cGameUI.getComponent(62, 1, cGameGoods.labelPairs[0][1]);
                    bonusLabel.setText("(+" + (((int) cGameGoods.bonusOne)) + ")");
                    bonusLabel.extraData = -16711936;
                    // Places the "(+n)" label right after the stat text by adding the text's pixel
                    // width to the label's x.
                    bonusLabel.x = ((short) labelX);
                    ++row;
                }
            }

            if ((((int) cGameGoods.bonusTwo)) != 0) {
                if (row < cGameGoods.labelPairs.length) {
                    cUILable label = (cUILable) cGameUI.getComponent(62, 1, cGameGoods.labelPairs[row][0]);
                    label.setText(cGameUtils.getString(1646) + ":" + (itemData[12] + itemData[17]));
                    int labelX = label.x;
                    labelX += GetStringWidth(label.text);
                    cUILable bonusLabel = (cUILable) cGameUI.getComponent(62, 1, cGameGoods.labelPairs[row][1]);
                    bonusLabel.setText("(+" + (((int) cGameGoods.bonusTwo)) + ")");
                    bonusLabel.extraData = -16711936;
                    bonusLabel.x = ((short) labelX);
                    ++row;
                }
            }

            if ((((int) cGameGoods.bonusThree)) != 0) {
                if (row < cGameGoods.labelPairs.length) {
                    cUILable label = (cUILable) cGameUI.getComponent(62, 1, cGameGoods.labelPairs[row][0]);
                    label.setText(cGameUtils.getString(109) + "+" + (itemData[14] + itemData[18]));
                    int labelX = label.x;
                    labelX += GetStringWidth(label.text);
                    cUILable bonusLabel = (cUILable) cGameUI.getComponent(62, 1, cGameGoods.labelPairs[row][1]);
                    bonusLabel.setText("(+" + (((int) cGameGoods.bonusThree)) + ")");
                    bonusLabel.extraData = -16711936;
                    bonusLabel.x = ((short) labelX);
                    ++row;
                }
            }

            // This is the last possible bonus, so the row counter is not advanced after it.
            if ((((int) cGameGoods.bonusFour)) != 0) {
                if (row < cGameGoods.labelPairs.length) {
                    cUILable label = (cUILable) cGameUI.getComponent(62, 1, cGameGoods.labelPairs[row][0]);
                    label.setText(cGameUtils.getString(110) + "+" + (itemData[15] + itemData[19]));
                    int labelX = label.x;
                    labelX += GetStringWidth(label.text);
                    cUILable bonusLabel = (cUILable) cGameUI.getComponent(62, 1, cGameGoods.labelPairs[row][1]);
                    bonusLabel.setText("(+" + (((int) cGameGoods.bonusFour)) + ")");
                    bonusLabel.extraData = -16711936;
                    bonusLabel.x = ((short) labelX);
                }
            }

            int owned = cGameGoods.countItemsById(cGameGoods.slotLimit);
            cUILable label = (cUILable) cGameUI.getComponent(62, 1, 7);
            label.setText(cGameGoods.slotLabel + " " + owned + "/" + (((int) cGameGoods.slotMax)));
            // The colour depends on whether the owned count is still below slotMax.
            if (owned < ((int) cGameGoods.slotMax)) {
                label.extraData = -65536;
            } else {
                label.extraData = -1;
            }

            label = (cUILable) cGameUI.getComponent(62, 1, 9);
            // Integer division drops the last two digits, for example 12345 shows "123".
            label.setText("" + cGameGoods.goldValue / 100);
            int tagX = label.x + GetStringWidth(label.text);
            label = (cUILable) cGameUI.getComponent(62, 1, 10);
            // The multiplier label is hidden when the multiplier is exactly 10 or item data index
            // 3 is 1.
            if ((cGameGoods.multiplier == 10f) || (cGameGoods.selectedItem.m_data[3] == 1)) {
                label.active = false;
            } else {
                // Whole multipliers print without a fraction, so 2.0 shows "2" while 1.5 shows
                // "1.5".
                if ((cGameGoods.multiplier % 1f) == 0f) {
                    int wholeMultiplier = ((int) cGameGoods.multiplier);
                    label.setText(cGameUtils.replaceAll(cGameUtils.getString(1900), "x", "" + wholeMultiplier));
                } else {
                    label.setText(cGameUtils.replaceAll(cGameUtils.getString(1900), "x", "" + cGameGoods.multiplier));
                }

                // Sets the multiplier label 20 pixels past the end of the gold text.
                tagX += 20;
                label.x = ((short) tagX);
                label.active = true;
            }

            ((cUILable) cGameUI.getComponent(62, 1, 12)).setText(((int) cGameGoods.bonusPercent) + "%");
            ((cUILable) cGameUI.getComponent(62, 1, 14)).setText("" + (((int) cGameGoods.levelValue)));
            ((cUILable) cGameUI.getComponent(62, 1, 15)).setText(cGameGoods.statText);
            cUIButton button = (cUIButton) cGameUI.getComponent(62, 1, 2);
            // A button is enabled (state 0) only when buttonTexts has a non-empty entry at its
            // index. Otherwise it gets state 2.
            if ((cGameGoods.buttonTexts.length > cGameGoods.nameIndexA) && (cGameGoods.buttonTexts[cGameGoods.nameIndexA].length() > 0)) {
                button.state = 0;
            } else {
                button.state = 2;
            }

            button = (cUIButton) cGameUI.getComponent(62, 1, 3);
            if ((cGameGoods.buttonTexts.length > cGameGoods.nameIndexB) && (cGameGoods.buttonTexts[cGameGoods.nameIndexB].length() > 0)) {
                button.state = 0;
            } else {
                button.state = 2;
            }

            button = (cUIButton) cGameUI.getComponent(62, 1, 4);
            if ((cGameGoods.buttonTexts.length > cGameGoods.nameIndexC) && (cGameGoods.buttonTexts[cGameGoods.nameIndexC].length() > 0)) {
                button.state = 0;
            } else {
                button.state = 2;
            }
        }
    }

    /**
     * Blanks the labels that refreshBonusLabels fills and puts buttons 2 to 4 back into state 2,
     * the same state used when a button has no text.
     */
    public static void clearLabels() {
        ((cUILable) cGameUI.getComponent(62, 1, 20)).setText(null);
        ((cUILable) cGameUI.getComponent(62, 1, 24)).setText(null);
        ((cUILable) cGameUI.getComponent(62, 1, 21)).setText(null);
        ((cUILable) cGameUI.getComponent(62, 1, 25)).setText(null);
        ((cUILable) cGameUI.getComponent(62, 1, 7)).setText(null);
        ((cUILable) cGameUI.getComponent(62, 1, 9)).setText(null);
        ((cUILable) cGameUI.getComponent(62, 1, 12)).setText(null);
        ((cUILable) cGameUI.getComponent(62, 1, 14)).setText(null);
        ((cUILable) cGameUI.getComponent(62, 1, 15)).setText(null);
        cGameGoods.hasPreview = false;
        ((cUIButton) cGameUI.getComponent(62, 1, 2)).state = 2;
        ((cUIButton) cGameUI.getComponent(62, 1, 3)).state = 2;
        ((cUIButton) cGameUI.getComponent(62, 1, 4)).state = 2;
    }

    /**
     * Requires bagGoods to be set. It restores the 5 by 4 grid on bagGoods. bagGoods2, the forge's
     * list, is null on the pet page, whose panels close through here too.
     */
    public static void closePanel() {
        cGameGoods.bagGoods.setGridSize(5, 4);
        cGameGoods.previewPlayer = null;
        if (cGameGoods.bagGoods2 != null) {
            cGameGoods.bagGoods2.clearAll();
        }
        cGameGoods.bagGoods2 = null;
        cGameRole.mainPhase = 1;
        cGameGoods.sourceType = 0;
        cGameGoods.selectedItem = null;
        cGameGoods.tabTag = null;
        cGameGoods.detailTag = null;
        cGameUI.updateUI(62);
        cGameUI.updateUI(61);
        // Runs after the UI updates so that the labels are left blank.
        cGameGoods.resetPanel();
        cGameGoods.actionKind = 0;
    }

    public static void resetPanel() {
        cGameGoods.clearLabels();
        cGameGoods.clearMaterials(0);
        cGameGoods.secondSlotType = 0;
        cGameGoods.secondSlotName = null;
        cGameGoods.firstSlotType = 0;
        cGameGoods.firstSlotName = null;
        cGameGoods.resetState2();
        cGameGoods.dropCount = 0;
    }

    public static void initTabs() {
        cGameGoods.tabTag = new cUITag(61, 0, cGameGoods.tabIdsA);
        cGameGoods.detailTag = new cUITag(61, 0, cGameGoods.tabIdsB);
        if (cGameGoods.selectedItem != null) {
            switch (cGameRole.mainPhase) {
                case 1: 
                    cGameGoods.rebuildFilteredGoods(1);
                    cGameGoods.tabTag.select(2);
                    break;
                case 3: 
                    cGameGoods.rebuildFilteredGoods(3);
                    cGameGoods.tabTag.select(1);
                    break;
                default: 
                    break;
            }
        } else {
            cGameGoods.rebuildFilteredGoods(3);
            cGameGoods.tabTag.select(1);
        }

        // actionKind 1 selects id 3, the first of tabIdsB, and 5 selects 7, the last.
        cGameGoods.detailTag.select(cGameGoods.actionKind + 3 - 1);
        cGameGoods.bagGoods.reset(13);
        cGameGoods.switchTab(cGameGoods.actionKind);
    }

    public static void showRoleTab() {
        cGameGoods.rebuildFilteredGoods(cGameGoods.roleType);
    }

    public static void updatePetEffect() {
        if (cGameGoods.previewPlayer != null) {
            cGameGoods.previewPlayer.Update(MWLib.s_game_frameDT);
            cGameGoods.previewPlayer.Render();
            // The preview stays in its current animation unless the loop count is positive and the
            // frame is the last one of the animation.
            if ((cGameGoods.previewPlayer.nbLoop <= 0) || (cGameGoods.previewPlayer.GetFrame() != cGameGoods.previewPlayer.sprite.GetAFrames(cGameGoods.previewPlayer.GetAnim()) - 1)) {
                if (cGameGoods.previewPlayer.GetAnim() == 16) {
                    // The pending effect is drawn once while animation 16 plays, then cleared.
                    if (cGameGoods.pendingEffect != 0) {
                        cGameGoods.setIconAnim(cGameGoods.pendingEffect, 2, cGame.panelX + 400, cGame.panelY + 160);
                        cGameGoods.pendingEffect = 0;
                    }
                }
            } else {
                // animation 15 finished a loop: continue with 16, otherwise the preview ends
                if (cGameGoods.previewPlayer.GetAnim() == 15) {
                    cGameGoods.previewPlayer.SetAnim(16, -1);
                    return;
                }
                cGameGoods.previewPlayer = null;
            }
        }
    }

    /**
     * Runs the message banner as a state machine. Timers are in the same units as s_game_frameDT
     * and count down once per call. messageId -1 means no message.
     */
    public static void updateGoodsAnim() {
        if (cGameGoods.messageId != -1) {
            switch (cGameGoods.scrollState) {
                case 1: 
                    // Fixed-point step with 8 fraction bits that moves about 240 units per 300
                    // time units. For dt 50: 12800 / 300 = 42, then 42 * 240 = 10080, and 10080 >>
                    // 8 = 39.
                    cGameGoods.scrollPhase += (MWLib.s_game_frameDT << 8) / 300 * 240 >> 8;
                    // The banner keeps sliding while the timer runs and phase is at most 240.
                    // After that it pins at 240 and the text holds for 1000.
                    if ((cGameGoods.timer > 0) && (cGameGoods.scrollPhase <= 240)) {
                        break;
                    }
                    cGameGoods.scrollPhase = 240;
                    cGameGoods.timer = 1000;
                    ++cGameGoods.scrollState;
                    break;
                case 2: 
                    // Moves the text by 400 - textStartX / 2 units per 1000. With textStartX 200
                    // and dt 50: 12800 / 1000 = 12, then 12 * 300 = 3600, and 3600 >> 8 = 14.
                    cGameGoods.textX += (MWLib.s_game_frameDT << 8) / 1000 * (400 - (cGameGoods.textStartX >> 1)) >> 8;
                    if (cGameGoods.timer <= 0) {
                        cGameGoods.timer = 8000;
                        ++cGameGoods.scrollState;
                    }
                    break;
                // Holds the final position for 8000, then clears the text and messageId, which
                // stops the banner.
                case 3: 
                    cGameGoods.scrollPhase = 240;
                    cGameGoods.textX = 400;
                    if (cGameGoods.timer <= 0) {
                        cGameGoods.timer = 0;
                        cGameGoods.scrollState = 0;
                        cGameGoods.text = null;
                        cGameGoods.messageId = -1;
                        return;
                    }
                    break;
            }

            cGameGoods.timer -= MWLib.s_game_frameDT;
            // messageId -2 shows only the text, without a banner frame.
            if (cGameGoods.messageId != -2) {
                cGame.sprites[3].PaintAFrame(g, cGameGoods.messageId, 0, 400, cGameGoods.scrollPhase, 0);
            }

            // An empty non-null list jumps to state 2 with timer 0, so the next call moves
            // straight to the 8000 hold. A null list still reaches strFmtDraw.
            if ((cGame.descText == null) || (cGame.descText.size() != 0)) {
                cGameGoods.strFmtDraw(cGame.descText, cGameGoods.textX, 260);
            } else {
                cGameGoods.scrollState = 2;
                cGameGoods.timer = 0;
            }
        }
    }

    /**
     * Builds bagGoods2 from the type 13 items of bagGoods, with one entry per distinct pair of
     * data index 0 and data index 3. Each entry's count is the total stock for that pair.
     */
    public static void buildBagGoods() {
        int capacity = cGameGoods.bagGoods.capacity;
        cGameGoods.bagGoods2 = new cGoods(capacity, 5, 13);
        int filled = 0;
        int slot;
        for (slot = 0; slot < capacity; ++slot) {
            MWLibItem item = cGameGoods.bagGoods.getItem(slot);
            if ((item != null) && (item.m_type == 13)) {
                int stock = cGameGoods.countMatchingItems(cGameGoods.bagGoods, item.m_data[0], item.m_data[3]);
                // An entry is skipped when its pair is already in bagGoods2, when it has no stock,
                // or when its id is already there. Duplicate stacks therefore collapse into the
                // first one found.
                if ((cGameGoods.countMatchingItems(cGameGoods.bagGoods2, item.m_data[0], item.m_data[3]) == 0) && (stock != 0) && (cGameGoods.bagGoods2.findItemById(item.m_id) == null)) {
                    MWLibItem copy = new MWLibItem();
                    // The data array is copied, so changes to bagGoods2 entries do not reach the
                    // items in bagGoods.
                    int[] data = new int[item.m_data.length];
                    cGameUI.copyInts(item.m_data, 0, data, 0, data.length);
                    copy.m_data = data;
                    copy.m_id = item.m_id;
                    copy.m_count = stock;
                    copy.m_type = item.m_type;
                    copy.m_index = item.m_index;
                    copy.m_tag = item.m_tag;
                    cGameGoods.bagGoods2.setItem(filled, copy);
                    ++filled;
                }
            }
        }

        cGameGoods.bagGoods2.setGridSize(1, 5);
        int slotCount;
        // The slot count is padded to rows of 5: 0 gives 1, 5 gives 5, 3 gives 5, 7 gives 10, and
        // 10 gives 15.
        if (filled == 0) {
            slotCount = 1;
        } else {
            if (filled != 5) {
                slotCount = (filled / 5 + 1) * 5;
            } else {
                slotCount = 5;
            }

        }

        cGameGoods.bagGoods2.setSlotCount(slotCount);
        cGameGoods.bagGoods2.applyFilter(14);
    }

    public static void paintGoodsPanel() {
        cGameUI.updateUiAt(64);
        cUIComponent component = cGameUI.getComponent(64, 0, 15);
        Graphics graphics = cGameGoods.g;
        String countText = "" + cGameGoods.splitFlag;
        int centerX = component.getScreenX() + (component.width >> 1);
        int top = component.getScreenY();
        cGameUtils.DrawString5(graphics, countText, -256, -16777216, centerX, (component.height >> 1) + top, 3);
        if (cGameGoods.splitFlag > 0) {
            component = cGameUI.getComponent(64, 0, 7);
            // Shows the total cost: the unit price in column 3 of the selected row times
            // splitFlag. This needs selectedRow to be at least 0 whenever splitFlag is positive.
            cGameUI.drawNumber(component.getScreenX() + 70, component.getScreenY(), 5, cGameGoods.slotRows[cGameGoods.selectedRow][3] * cGameGoods.splitFlag, true, -1197471);
            component = cGameUI.getComponent(64, 0, 21);
            DrawString5(cGameGoods.g, cGameGoods.ServerStringContainer_Get(2).getValue(cGameGoods.slotRows[cGameGoods.selectedRow][4]), -6041267, -16777216,
                    component.getScreenX(), component.getScreenY(), 17);
        }

        if (cGameGoods.selectedRow > -1) {
            component = cGameUI.getComponent(64, 0, 11);
            cGame.paintElement(0, cGameGoods.slotRows[cGameGoods.selectedRow][2], component.getScreenX() + 32, component.getScreenY() + 32);
        }

        cGameGoods.SetColor(14205030);
        component = cGameUI.getComponent(64, 0, 12);
        // Money is split into two fields, so 12345 shows as 123 and 45.
        cGameUtils.DrawString(cGameGoods.g, "" + cGame.hero.statC / 100, component.getScreenX() - 110, component.getScreenY(), 20);
        component = cGameUI.getComponent(64, 0, 13);
        cGameUtils.DrawString(cGameGoods.g, "" + cGame.hero.statC % 100, component.getScreenX() - 100, component.getScreenY(), 20);
        cGameGoods.bagGoods2.paintGridAt(cGame.panelX + 480, cGame.panelY + 55, false);
        int drawn = 0;
        int slot = 0;
        // Draws one icon per unit across both slots, using components 0 to 3. After four icons the
        // inner loop stops, and the drawn count keeps the second slot from adding more.
        while (slot < 2) {
            if (cGameGoods.slotItems[slot] != null) {
                int unit = 0;
                while (unit < cGameGoods.slotItems[slot].m_count) {
                    if (drawn >= 4) {
                        break;
                    }

                    component = cGameUI.getComponent(64, 0, drawn + 0);
                    ++drawn;
                    cGame.paintElement(0, cGameGoods.slotItems[slot].m_data[2], component.getScreenX() + 32, component.getScreenY() + 32);
                    // With protocol version 6 or higher the animation comes from m_anim. Older
                    // versions use data index 6.
                    if (cConnect.protocolVersion >= 6) {
                        cGameGoods.paintBadge(cGameGoods.slotItems[slot].m_anim, component.getScreenX() + 32, component.getScreenY() + 32);
                    } else {
                        cGameGoods.paintBadge(cGameGoods.slotItems[slot].m_data[6], component.getScreenX() + 32, component.getScreenY() + 32);
                    }

                    // Shows the count divided by 4 only when that is above 1, so a count of 9
                    // shows "2".
                    int stacks = cGameGoods.slotItems[slot].m_count / 4;
                    if (stacks > 1) {
                        cGame.bgSprites[13].DrawString(cGame.g, "" + stacks, component.getScreenX() + 58, component.getScreenY() + 55, 40);
                    }

                    ++unit;
                }
            }

            ++slot;
        }

        component = cGameUI.getComponent(64, 0, 22);
        cGameGoods.animateBars(component.getScreenX(), component.getScreenY(), 10);
    }

    public static void resetFlags() {
        cGameGoods.isAnimating = false;
        cGameGoods.isBarFull = false;
        cGameGoods.topBarProgress = 0;
        cGameGoods.midBarProgress = 0;
        cGameGoods.lowerBarProgress = 0;
        cGameGoods.centerBarProgress = 0;
    }

    public static void handleSelection() {
        cGameUI.paintUi(64);
        if (cGameUI.clicked) {
            switch (cGameUI.keyCode) {
                case 0: 
                case 1: 
                case 2: 
                case 3: 
                    // Keys 0 to 3 are the laid-in materials' icons: a tap asks the tip of its item.
                    cGameGoods.handleItemClick(cGameUI.keyCode - 0);
                    break;
                case 8: 
                    String message = "";
                    if (cGameGoods.splitFlag > 0) {
                        if (cGameGuide.isGuideActive(30)) {
                            cGameGuide.nextStep();
                        }

                        if (cGameGoods.slotItems[1] != null) {
                            message = "" + cGameUtils.getString(1695);
                        }

                        int price = cGameGoods.slotRows[cGameGoods.selectedRow][3];
                        // If a single unit is unaffordable, the action stops with a notice and
                        // sends nothing.
                        if (price > cGame.hero.statC) {
                            cGameUI.showMessage(cGameUtils.getString(646));
                            return;
                        }

                        // When the full amount is too expensive, the message tells how many units
                        // are affordable. For example, money 1000, price 300 and amount 5 gives
                        // 1500 > 1000, so 3 are affordable.
                        if (cGameGoods.splitFlag * price > cGame.hero.statC) {
                            int affordable = cGame.hero.statC / price;
                            message = message + cGameUtils.replaceAll(cGameUtils.replaceAll(cGameUtils.replaceAll(cGameUtils.getString(1696), "x", ("" + cGameGoods.splitFlag)), "y", cGameGoods.ServerStringContainer_Get(2).getValue(cGameGoods.slotRows[cGameGoods.selectedRow][4])), "z", ("" + affordable));
                        }

                        // Any warning text goes through confirm dialog 173 instead of sending the
                        // request at once.
                        if (message.length() != 0) {
                            cGameUI.showDialog(173, message);
                        } else {
                            cGameGoods.sendSlotAction();
                        }
                    } else {
                        cGameUI.showMessage(cGameUtils.getString(1753));
                    }
                    break;
                case 9: 
                    cGameGoods.clearSelectionState();
                    break;
                case 10: 
                    cGame.setPendingState(9);
                    break;
                case 11: 
                    cGameGoods.handleItemClick(5);
                    break;
                case 14: 
                    cGameUI.refreshPanel();
                    break;
                case 15: 
                    if (cGameGoods.splitFlag >= 1) {
                        // An amount above 99 gets a three-digit input. Otherwise the input has two
                        // digits.
                        if (cGameGoods.splitFlag > 99) {
                            cGameUI.initDialog(172, 3, 1691);
                        } else {
                            cGameUI.initDialog(172, 2, 1691);
                        }

                        cGameUI.setDigits(cGameGoods.splitFlag);
                        if (cGameGuide.isGuideAtStep(30, 5)) {
                            cGameGuide.nextStep();
                        }
                    }
                    break;
                // Tab ids 16 to 20 set pendingMode to -1, 0, 1, 3 and 2 in that order, so ids 19
                // and 20 do not follow the sequence.
                case 16: 
                    cGameGoods.pendingMode = -1;
                    cGameGoods.actionTag.select(cGameUI.keyCode);
                    cGameGoods.bagGoods2.reset(14);
                    break;
                case 17: 
                    cGameGoods.pendingMode = 0;
                    cGameGoods.actionTag.select(cGameUI.keyCode);
                    cGameGoods.bagGoods2.reset(14);
                    break;
                case 18: 
                    cGameGoods.pendingMode = 1;
                    cGameGoods.actionTag.select(cGameUI.keyCode);
                    cGameGoods.bagGoods2.reset(14);
                    break;
                case 19: 
                    cGameGoods.pendingMode = 3;
                    cGameGoods.actionTag.select(cGameUI.keyCode);
                    cGameGoods.bagGoods2.reset(14);
                    break;
                case 20: 
                    cGameGoods.pendingMode = 2;
                    cGameGoods.actionTag.select(cGameUI.keyCode);
                    cGameGoods.bagGoods2.reset(14);
                    break;
            }
        }

        // the high 16 bits of the click result flag a picked grid item
        int clickResult = cGameGoods.bagGoods2.handleClick(cGame.panelX + 480, cGame.panelY + 55);
        if (((clickResult & -65536) >> 16) != 0) {
            int[] pickedData = cGameGoods.bagGoods2.getSelectedItem().m_data;
            // Sends the same pair, data index 0 and data index 3, that buildBagGoods uses to group
            // stacks.
            cGameGoods.addMergeItem(pickedData[0], pickedData[3]);
        }
    }

    public static void initGoodsPanel() {
        cGameGoods.slotItems = new MWLibItem[2];
        cGameGoods.actionTag = new cUITag(64, 0, cGameGoods.tabIdsC);
        cGameGoods.quantity = 0;
        cGameGoods.slotCounts = new int[4];
        cGameGoods.selectedRow = -1;
        cGameGoods.pendingMode = -1;
        // Tab 16 matches the initial pendingMode of -1, as in the key 16 handler.
        cGameGoods.actionTag.select(16);
        // Built last, after the slot and count state is reset.
        cGameGoods.buildBagGoods();
    }

    public static void closeGoods() {
        cGameGoods.closeTip();
        // clearSelectionState rebuilds bagGoods2, so bagGoods2 has to be cleared and dropped after
        // that call. Doing it before would leave a fresh copy alive.
        cGameGoods.clearSelectionState();
        cGameGoods.resetFlags();
        cGameGoods.bagGoods2.clearAll();
        cGameGoods.bagGoods2 = null;
        cGameRole.mainPhase = 1;
    }

    public static void sendSlotAction() {
        if (cGameGoods.splitFlag > 0) {
            // Starts the bar animation in its not-full state while the request is pending.
            cGameGoods.isAnimating = true;
            cGameGoods.isBarFull = false;
            // The payload is the row id as an int, the amount as a short and mergeTarget as a
            // byte, 7 bytes in total. An amount above 32767 does not fit the short cast.
            int offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, cGameGoods.slotRows[cGameGoods.selectedRow][1]);
            offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, ((short) cGameGoods.splitFlag));
            offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, ((byte) cGameGoods.mergeTarget));
            cGame.sendMessage(((short) 558), offset);
            cGameUI.showTextDialog("");
        }
    }

    public static void clearSelectionState() {
        cGameGoods.splitFlag = 0;
        cGameGoods.selectedRow = -1;
        if (cGameGoods.slotItems != null) {
            int index;
            for (index = 0; index < cGameGoods.slotItems.length; ++index) {
                cGameGoods.slotItems[index] = null;
            }
        }

        cGameGoods.slotItems = new MWLibItem[2];
        cGameGoods.quantity = 0;
        cGameGoods.buildBagGoods();
        cGameGoods.mergeType = 0;
        cGameGoods.resetFlags();
        cGameGoods.slotCounts = new int[4];
        // Inside guide 30, steps 5 to 7 rewind to step 4 because the selection they relied on is
        // gone.
        if ((cGameGuide.isGuideActive(30)) && (cGameGuide.step > 4)) {
            if (cGameGuide.step < 8) {
                cGameGuide.setStepTo(4);
            }
        }
    }

    public static void openAttributePanel() {
        cGameGoods.detailTag = new cUITag(98, 0, cGameGoods.tabIdsD);
        cGameGoods.detailTag.select(9);
        cGameGoods.setSelection(cGameGoods.getCategory(cGameGoods.selectedItem), 28);
        cUIComponent descBox = cGameUI.getComponent(98, 0, 3);
        cGame.strFmtReset(cGame.itemsF, 0, 0);
        cGameGoods.strFmtText(cGame.itemsF, cGameGoods.colorText(cGameGoods.buildInfoText(cGameGoods.selectedItem.m_type, cGameGoods.selectedItem.m_data), -1), null, descBox.width, 22, 20);
        // Stored so that paintAttributePanel can reformat the same text on every frame.
        cGameGoods.leftDesc = cGameGoods.colorText(cGameGoods.buildInfoText(cGameGoods.selectedItem.m_type, cGameGoods.selectedItem.m_data), -1);
        ((cUIButton) cGameUI.getComponent(98, 0, 15)).state = 1;
        ((cUIButton) cGameUI.getComponent(98, 0, 17)).state = 0;
        ((cUIButton) cGameUI.getComponent(98, 0, 18)).state = 1;
        ((cUIButton) cGameUI.getComponent(98, 0, 16)).state = 1;
    }

    public static void paintAttributePanel() {
        cGameUI.updateUiAt(98);
        if (cGameGoods.selectedItem != null) {
            cUIComponent component = cGameUI.getComponent(98, 0, 1);
            cGame.paintElement(0, cGameGoods.selectedItem.m_data[2], component.getScreenX() + 32, component.getScreenY() + 32);
            cGameGoods.paintBadge(cGameGoods.selectedItem.m_anim, component.getScreenX() + 32, component.getScreenY() + 32);
            if (cGameGoods.leftDesc != null) {
                component = cGameUI.getComponent(98, 0, 3);
                cGame.strFmtReset(cGame.itemsF, 0, 0);
                cGameGoods.strFmtText(cGame.itemsF, cGameGoods.leftDesc, null, component.width, 22, 20);
                cGameGoods.strFmtDraw(cGame.itemsF, component.getScreenX(), component.getScreenY());
            }
        }

        if (cGameGoods.compareItem != null) {
            cUIComponent component = cGameUI.getComponent(98, 0, 2);
            cGame.paintElement(0, cGameGoods.compareItem.m_data[2], component.getScreenX() + 32, component.getScreenY() + 32);
            if (cConnect.protocolVersion >= 6) {
                cGameGoods.paintBadge(cGameGoods.selectedItem.m_anim, component.getScreenX() + 32, component.getScreenY() + 32);
            } else {
                cGameGoods.paintBadge(cGameGoods.selectedItem.m_data[6], component.getScreenX() + 32, component.getScreenY() + 32);
            }

            if (cGameGoods.rightDesc != null) {
                component = cGameUI.getComponent(98, 0, 4);
                cGame.strFmtReset(cGame.itemsG, 0, 0);
                cGameGoods.strFmtText(cGame.itemsG, cGameGoods.rightDesc, null, component.width, 22, 20);
                cGameGoods.strFmtDraw(cGame.itemsG, component.getScreenX(), component.getScreenY());
            }

            component = cGameUI.getComponent(98, 0, 13);
            if (cGameGoods.extraCount != 0) {
                cGameUI.drawNumber(component.getScreenX() + component.width, component.getScreenY(), 5, cGameGoods.extraCount, true, -8856);
            }
        }

        cUIComponent component = cGameUI.getComponent(98, 0, 12);
        cGameGoods.bagGoods.paintGridAt(component.getScreenX(), component.getScreenY(), true);
        cGameGoods.SetColor(-8856);
        component = cGameUI.getComponent(98, 0, 7);
        cGameGoods.drawText("" + cGame.hero.statC / 100, component, 24);
        component = cGameUI.getComponent(98, 0, 8);
        cGameGoods.drawText("" + cGame.hero.statC % 100, component, 24);
        component = cGameUI.getComponent(98, 0, 5);
        cGameGoods.drawText("" + cGame.hero.statB, component, 24);
        component = cGameUI.getComponent(98, 0, 6);
        cGameGoods.drawText("" + cGame.hero.maxFlipCount, component, 24);
        // dropCount -1 shows the tip for the grid's selected item, 0 for selectedItem, and any
        // other value for compareItem.
        if (cGameGoods.dropCount == -1) {
            cGameGoods.drawItemTip(cGameGoods.bagGoods.getSelectedItem());
        } else {
            MWLibItem tipItem = cGameGoods.dropCount == 0 ? cGameGoods.selectedItem : cGameGoods.compareItem;
            cGameGoods.drawItemTip(tipItem);
        }
    }

    public static final int[] menuIdsDefault = { 1, 2, 3, 4, 5, 6 };

    static boolean dialogShown = false;

    /**
     * -1 shows no list. 1 draws the item list when assist is off.
     */
    public static int tipMode = -1;

    public static void handleGoodsInput()
    {
        // processForm sets hasInput and keyCode. Form 61 is processed further down and overwrites
        // them, so form 62's keys must be handled above that call.
        cGameUI.paintUi(62);
        int i;
        switch (actionKind)
        {
            case 1:
                if (cGameUI.clicked)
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
                                if (isLocked && currentPage == i)
                                {
                                    clearSlotAt(i);
                                    resetState2();
                                }
                                else
                                {
                                    currentPage = i;
                                    selectSlotAt(i);
                                }
                            }
                            else
                            if (readSlotValue(selectedItem.m_data, i) == -2)
                            {
                                currentPage = i;
                                if (isLocked)
                                {
                                    resetState2();
                                }
                                else
                                if (i > 0 && readSlotValue(selectedItem.m_data, i - 1) == -2)
                                {
                                    cGame.sendText(cGameUtils.getString(1751));
                                }
                                else
                                {
                                    sendByteAndString((byte) i, selectedItem.m_id);
                                }
                            }
                            else
                            {
                                currentPage = i;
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
                i = (bagGoods.handleClick(cGame.offsetX + 365, cGame.offsetY + 56) & ~0xffff) >> 16;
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
                        sendItemPair(selectedItem.m_id, bagGoods.getSelectedItem().m_id);
                        closeTip();
                    }
                    else
                    {
                        openGoodsPanel(cGameUI.effectTable09, cGame.offsetX + 67, cGame.offsetY + 90);
                    }
                }
                break;

            case 2:
                if (cGameUI.clicked)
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
                                // 2 and 0. The same value indexes buttonTexts for the label of form
                                // text 164.
                                sortMode = slotKindA;
                                if (buttonTexts != null && selectedItem != null)
                                {
                                    cGameUI.showDialog(164, buttonTexts[slotKindA]);
                                }
                            }
                            else
                            {
                                cGame.sendText(cGameUtils.getString(1770));
                            }
                            break;

                        case 3:
                            if (selectedItem != null)
                            {
                                sortMode = slotKindB;
                                if (buttonTexts != null && selectedItem != null)
                                {
                                    cGameUI.showDialog(164, buttonTexts[slotKindB]);
                                }
                            }
                            else
                            {
                                cGame.sendText(cGameUtils.getString(1770));
                            }
                            break;

                        case 4:
                            if (selectedItem != null)
                            {
                                sortMode = slotKindC;
                                if (buttonTexts != null && selectedItem != null)
                                {
                                    cGameUI.showDialog(164, buttonTexts[slotKindC]);
                                }
                            }
                            else
                            {
                                cGame.sendText(cGameUtils.getString(1770));
                            }
                            break;

                        case 5:
                            if (selectedItem != null)
                            {
                                sortMode = slotKindD;
                                if (buttonTexts != null && selectedItem != null)
                                {
                                    cGameUI.showDialog(164, buttonTexts[slotKindD]);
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
                                cGame.sendText(cGameUtils.getString(1770));
                            }
                            break;
                    }
                }
                break;

            case 3:
                if (cGameUI.clicked)
                {
                    switch (cGameUI.keyCode)
                    {
                        case 1:
                            // Pressing the slot that is already open with the panel showing closes
                            // it. Otherwise the panel opens only if that slot holds an item.
                            if (dropCount == 0 && goodsPanelOpen)
                            {
                                resetSlotsForTab();
                                closeTip();
                            }
                            else
                            if (findEquippedItem(0) != null)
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
                                closeTip();
                            }
                            else
                            if (findEquippedItem(1) != null)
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
                if (cGameUI.clicked)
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
                                sendItemCommand((byte)0);
                            }
                            break;

                        case 3:
                            if (materialIds != null && extraMaterialIds != null && materialIds.length == extraMaterialIds.length)
                            {
                                sendItemCommand((byte)1);
                            }
                            break;

                        case 6:
                            cGameUI.showDialog(163, cGameUtils.replaceAll(cGameUtils.getString(2110), "x", formatMoney(costAmount)));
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
                if (cGameUI.clicked)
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
                            sendItemOption((byte)1);
                            break;

                        case 9:
                            sendItemOption((byte)0);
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
        cGameUI.clicked = false;   // form 62's click is used up: its ids 1..7 are also the tabs' below
        // The tab bar is ignored while locked. tabTag and detailTag must be non-null here.
        if (!isLocked)
        {
            cGameUI.paintUi(61);
            if (cGameUI.clicked)
            {
                tabTag.handleInput();
                detailTag.handleInput();
                switch (cGameUI.keyCode)
                {
                    case 1:
                        // Changing the panel mode drops the bag selection.
                        rebuildFilteredGoods(3);
                        bagGoods2.clearSelection();
                        break;

                    case 2:
                        rebuildFilteredGoods(1);
                        bagGoods2.clearSelection();
                        break;

                    case 3:
                        switchTab((byte)1);
                        break;

                    case 4:
                        switchTab((byte)2);
                        break;

                    case 5:
                        switchTab((byte)3);
                        break;

                    case 6:
                        switchTab((byte)4);
                        break;

                    case 7:
                        switchTab((byte)5);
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
                        currentPage = -1;
                        break;

                    case 2:
                        sendUseSelected();
                        refreshBonusLabels();
                        break;

                    case 3:
                        // A firstSlotType of 0 means slot 0 is empty, so the first pick fills slot
                        // 0. Each later pick that passes canPlaceAt(1) replaces slot 1.
                        if (firstSlotType == 0)
                        {
                            if (validateTarget(0))
                            {
                                firstSlotType = sourceType;
                                firstSlotName = selectedItem.m_id;
                                dropCount = 0;
                            }
                        }
                        else
                        if (validateTarget(1))
                        {
                            secondSlotType = sourceType;
                            secondSlotName = selectedItem.m_id;
                            dropCount = 1;
                        }
                        break;

                    case 4:
                        sendSellSelected();
                        // The list is refreshed right after the sell request is sent.
                        clearMaterials(1);
                        break;

                    case 5:
                        sendDropSelected();
                        break;
                }
            }
        }
        // The forge's ids 1..7 are also the main menu's tabs (handleMainUpdate runs next): the click is used up here.
        cGameUI.clicked = false;
    }

    public static void handleDialogInput()
    {
        cGameUI.paintUi(98);
        if (cGameUI.clicked)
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
                            layoutTipCorner();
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
                            layoutTipCorner();
                        }
                    }
                    break;

                case 9:
                    // Keys 9 to 11 apply filters 28 to 30 and highlight the matching bottom tag.
                    bagGoods.applyFilter(28);
                    detailTag.select(9);
                    break;

                case 10:
                    bagGoods.applyFilter(29);
                    detailTag.select(10);
                    break;

                case 11:
                    bagGoods.applyFilter(30);
                    detailTag.select(11);
                    break;

                case 14:
                    openDescription();
                    break;

                case 15:
                    sendStringPair(selectedItem.m_id, compareItem.m_id);
                    break;

                case 16:
                    if (bagGoods.getSelectedItem() != null)
                    {
                        selectCompareItem(bagGoods.getSelectedItem());
                        closeTip();
                    }
                    break;

                case 17:
                    resetButtonStates(0);
                    break;

                case 18:
                    resetButtonStates(1);
                    break;

                case 20:
                    cGame.setPendingState(9);
                    break;
            }
        }
        cUIComponent cuicomponent2 = cGameUI.getComponent(98, 0, 12);
        if ((bagGoods.handleClick(cuicomponent2.getScreenX(), cuicomponent2.getScreenY()) & ~0xffff) >> 16 > 0)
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

    public static void clearItemSelection()
    {
        selectedItem = null;
        compareItem = null;
        closeTip();
        slotIndex = 0;
        pendingSlot = -1;
        extraCount = 0;
        // detailTag is nulled here, so it must be rebuilt before handleGoodsInput runs unlocked
        // again.
        detailTag = null;
        noticeOpen = false;
    }

    public static void updateNoticeBox()
    {
        if (noticeOpen)
        {
            // The box is drawn before its input is processed, so a close shows for the last time
            // on the frame it is pressed.
            cGameUI.updateUiAt(99);
            cUIComponent cuicomponent = cGameUI.getComponent(99, 0, 4);
            strFmtDraw(cGame.noticeText, cuicomponent.getScreenX(), cuicomponent.getScreenY());
            cGameUI.paintUi(99);
            if (cGameUI.clicked)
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
            closeTip();
        }
        noticeOpen = true;
        cUIComponent cuicomponent = cGameUI.getComponent(99, 0, 4);
        cGame.strFmtReset(cGame.noticeText, 0, 0);
        // The notice wraps to the width of component 99/0/4 with 22-pixel lines.
        strFmtText(cGame.noticeText, colorText(cGameUtils.getString(2252), -1), null, cuicomponent.width, 22, 20);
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
                    return "\n" + colorText(cGameUtils.getString(2248), 0xffff0000);
                }
                s = ServerStringContainer_Get(2).getValue(ai[31 + j]);
                if (s.length() > 0)
                {
                    stringbuffer.append(cGameUtils.getString(2242)).append('\n').append(s).append('\n');
                }
                else
                {
                    stringbuffer.append(cGameUtils.getString(2241)).append(cGameUtils.formatDuration(ai[32 + j])).append('\n');
                }
                break;

            case 14:
                if (ai[17] == 0)
                {
                    return "";
                }
                if (ai[12] == 1)
                {
                    return "\n" + colorText(cGameUtils.getString(2248), 0xffff0000);
                }
                s = ServerStringContainer_Get(2).getValue(ai[16]);
                if (s.length() > 0)
                {
                    stringbuffer.append(cGameUtils.getString(2242)).append('\n').append(s).append('\n');
                }
                else
                {
                    stringbuffer.append(cGameUtils.getString(2241)).append(cGameUtils.formatDuration(ai[17])).append('\n');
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

    public static String colorText(String s, int i)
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
                    s1 = s1 + (colorText("\n" + descTexts[j][k] + ":" + descTable[j][k], i == 1 ? -1 : 0xffff0000));
                }
            }
        }
        return s1;
    }

    public static String buildTypeText(int[] ai)
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(cGameUtils.getString(1567));
        // The text id is offset by the kind, so kind 2 reads text 1570. Kind 0 also gets text 1572
        // in blue, and kinds above 3 stay uncoloured.
        String s = cGameUtils.getString(ai[9] + 1568);
        if (ai[9] == 0)
        {
            s = colorText(s, 0xffff0000).concat(colorText(cGameUtils.getString(1572), 0xff0000ff));
        }
        else
        if (ai[9] == 1)
        {
            s = colorText(s, 0xffff0000);
        }
        else
        if (ai[9] == 2)
        {
            s = colorText(s, 0xff0000ff);
        }
        else
        if (ai[9] == 3)
        {
            s = colorText(s, 0xff00ff00);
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
            stringbuffer.append(cGameUtils.getString(ai[22] + 1789));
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
            MWLibItem item = cgoods.getItem(k);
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
        cGameUtils.DrawString(g, "" + cGame.hero.statB, cGame.offsetX + 410, cGame.offsetY + 400, 20);
        cGameUtils.DrawString(g, "" + cGame.hero.maxFlipCount, cGame.offsetX + 576, cGame.offsetY + 400, 20);
        // Coins are split into two counters: 12345 shows as "123" and "45".
        cGameUtils.DrawString(g, "" + cGame.hero.statC / 100, cGame.offsetX + 410, cGame.offsetY + 437, 20);
        SetColor(0xffa9d1db);
        cGameUtils.DrawString(g, "" + cGame.hero.statC % 100, cGame.offsetX + 576, cGame.offsetY + 437, 20);
        boolean flag = pageMode == 1;
        bagGoods.paintGridAt(cGame.offsetX + 370 - 7, cGame.offsetY + 60, flag);
        SetColor(0xff000000);
        if (bagGoods.filterMode == 0)
        {
            DrawString(g, bagGoods.filteredCount + "/" + bagGoods.capacity, cGame.offsetX + 360, cGame.offsetY + 325, 20);
        }
        cGoods cgoods = cGoods.getActiveGrid();
        if (cgoods != null && cgoods.gridType != 3 && !cGameAssist.assistActive)
        {
            drawGoodsTip(cGoods.getActiveGrid(), cGoods.getActiveGrid().selectedIndex, false);
        }
        if (cGameAssist.assistActive)
        {
            cGame.pushRect(0, 0, cGame.screenWidth, cGame.screenHeight, 0xaa000000);
            if (cgoods.gridType != 3)
            {
                drawGoodsTip(cGoods.getActiveGrid(), cGoods.getActiveGrid().selectedIndex, false);
            }
            cGameUI.updateUiAt(42);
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
        int j = Mem_SetByte(MWLibConnect.temp_byte, i, tabIndex);
        int k = Mem_SetByte(MWLibConnect.temp_byte, j, mode);
        // Packet 4021 is four bytes: selectedTab, tabIndex, mode, then the choice.
        cGame.sendMessage((short)4021, Mem_SetByte(MWLibConnect.temp_byte, k, byte0));
    }

    static void sendByteAndString(byte byte0, String s)
    {
        int i = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, byte0);
        // Packet 560 is one byte followed by the string.
        cGame.sendMessage((short)560, cGame.Mem_SetString(MWLibConnect.temp_byte, i, s));
    }

    static void sendSplitRequest(int i)
    {
        // A split amount must be from 1 to count - 1. For example, a stack of 10 accepts 1 to 9.
        // Zero or the whole stack shows text 76.
        if (i > 0 && i < cGoods.getActiveGrid().getSelectedItem().m_count)
        {
            cGame.sendMessage((short)506, packByteString((byte)cGameRole.mainPhase, cGoods.getActiveGrid().getSelectedItem().m_id, (byte)i));
        }
        else
        {
            cGame.sendText(cGameUtils.getString(76));
        }
    }

    public static void drawIconRows(int i, int j)
    {
        if (cGameUI.gridCells != null && actionMenu != null)
        {
            int rectIndex = 0;
            for (int row = 0; row < actionMenu.length; row++)
            {
                if (actionMenu[row] != null && actionMenu[row].length != 0)
                {
                    int col = 0;
                    int x = i;
                    while (col < actionMenu[row].length)
                    {
                        // The low 16 bits hold the frame, and 0 means no icon for that cell.
                        if ((actionMenu[row][col] & 0xffff) != 0)
                        {
                            cGame.sprites[4].PaintFrame(g, actionMenu[row][col] & 0xffff, x, j, 0);
                        }
                        // a first row of exactly two icons gets extra spacing when there are two rows
                        x = actionMenu.length == 2 && row == 0 && actionMenu[row].length == 2 ? cGameUI.gridCells[rectIndex][2] + 15 + x
                                : cGameUI.gridCells[rectIndex][2] + x;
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
        cGameUtils.drawColoredString(g, "" + l / 100, -11776, x, j, 10);
        cGameUtils.drawColoredString(g, "" + l % 100, -11776, x + 100, j, 10);
    }

    public static void sendIndexAndString(int i, String s)
    {
        int j = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)i);
        // Packet 1609 is the index narrowed to one byte, followed by the string.
        cGame.sendMessage((short)1609, cGame.Mem_SetString(MWLibConnect.temp_byte, j, s));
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

    public static boolean[][] slotFlags;

    public static int[][] valueTable;

    public static Vector itemVector;

    public static int[][] gridTable;

    public static boolean bagBusy;

    public static boolean noticeOpen;

    public static byte subTab;

    public static int slotIndex;

    public static byte sortMode;

    public static String[] typeLabels;

    public static cUITag tagTop;

    public static cUITag tagBottom;

    public static int selectCount;

    public static int subGroup;

    public static int activeTab;

    public static byte[] responseBuf;

    /**
     * These start as the key-to-sortMode mapping used for keys 2 to 5 in action kind 2.
     */
    public static byte slotKindA = 3;

    public static byte slotKindB = 1;

    public static byte slotKindC = 2;

    public static byte slotKindD = 0;

    public static int startIndex = 0;

    static byte bufferState = 0;

    /**
     * Indexed directly by grade in drawItemTip, with grades 1 to 6. It has one more entry than
     * gradeTextIds, which is indexed by grade minus one.
     */
    public static final int[] gradeColors = {-11776948, -1, -13445632, -16552733, -5176349, -1251066, -1289722};

    public static int[] gradeTextIds = {2444, 2445, 2446, 2447, 2448, 2449};

    /**
     * Builds the tip text for the item from its m_type and m_data layout. On the first draw after
     * layoutDirty it sizes the panel, then paints the icon, text and per-type extras inside a
     * clip. It draws nothing when the panel is closed, the item is null, the connection has
     * failed, panelRect is null, or both isLocked and isBusy are set. panelRect must hold at least
     * x, y, width and height.
     */
    public static void drawItemTip(MWLibItem item) {
        if (goodsPanelOpen && item != null && !cGameUI.dialogActive && null != panelRect && (!isLocked || !isBusy)) {
            strFmtReset(cGame.descText, 0, 0);
            String tipText = "";
            int[] dataArray = item.m_data;
            int x = panelRect[0];
            // scrollOffset shifts only the content, not the panel frame.
            int y = panelRect[1] + scrollOffset;

            // Runs once per selection, because needsSelect is cleared first. It is skipped while a
            // preview is showing.
            if (needsSelect && !isPreviewing) {
                needsSelect = false;
                tryOnItem(item.m_type, item.m_data, getTipX((int) item.m_type), panelRect[1]);
            }

            // Most cases share one header: an 80-pixel pad and the name lines, then a second
            // 80-pixel pad with the kind label and the level after a 30-pixel pad. Each case then
            // ends with buildExtraText.
            switch (item.m_type) {
                case 1:
                case 3:
                case 4: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(colorText(cGameUtils.getString(dataArray[9] + 1593), -16777216));

                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    // required level, red when the hero is below it
                    String levelText = cGameUtils.getString(1558) + dataArray[10];
                    if (dataArray[10] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        // An empty colored span only changes the color of the text that follows
                        // it. Here it returns later lines to black after the red level.
                        tipText = tipText.concat(colorText("", -16777216));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    // Descriptions come from server string table 2 and share one tip color across
                    // all types.
                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[11]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 2:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(1838), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[8]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 5:
                case 6:
                case 16: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, true, true).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(getCategoryText(dataArray[9], dataArray[8]));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getLevelText(dataArray[7]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getCareerText(dataArray[8]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(cGameUtils.getString(2005) + ":" + dataArray[24]);
                    tipText = tipText.concat("\n");

                    if (item.m_type == 16) {
                        // Indexes a per-slot pair of values that starts at index 34 and is
                        // selected by dataArray[25]. With dataArray[25] = 2 this reads index 38,
                        // and the protocol-6 text below reads index 39.
                        tipText = tipText.concat(getCampText(dataArray[dataArray[25] * 2 + 34])).concat(colorText("", -16777216)).concat("\n");
                    }

                    tipText = tipText + colorText("", -16777216);

                    // The damage line appears when the base maximum plus the bonus maximum is
                    // positive, so a bonus alone is enough to show it.
                    if (dataArray[12] + dataArray[17] > 0) {
                        tipText = tipText + cGameUtils.getString(1404) + ":" + dataArray[11] + "~" + dataArray[12] + formatRange(dataArray[16], dataArray[17]) + "\n";
                    }

                    if (dataArray[13] > 0) {
                        tipText = tipText + cGameUtils.getString(689) + ":" + dataArray[13] + "\n";
                    }

                    if (dataArray[14] != 0) {
                        tipText = tipText + cGameUtils.getString(599) + ":" + dataArray[14] + formatBonus(dataArray[18]) + "\n";
                    }

                    if (dataArray[15] != 0) {
                        tipText = tipText + cGameUtils.getString(600) + ":" + dataArray[15] + formatBonus(dataArray[19]) + "\n";
                    }

                    // Switches the durability line to the highlight color only in role state 3
                    // with a current slot whose slot state is non-zero.
                    if (cGameRole.mainPhase == 3 && cGameRole.activeGoods.selectedIndex != -1 && cGameRole.petBuffer[cGameRole.activeGoods.selectedIndex] != 0) {
                        tipText = tipText + colorText("", -1289722);
                    }
                    tipText = tipText + cGameUtils.getString(520) + ":" + dataArray[20] + "/" + dataArray[21] + "\n";

                    // Servers before protocol 6 do not send this text. A null or empty value adds
                    // nothing.
                    if (cConnect.protocolVersion >= 6) {
                        String str = ServerStringContainer_Get(2).getValue(dataArray[dataArray[25] * 2 + 35]);
                        if (null != str && str.length() > 0) {
                            tipText = tipText.concat(colorText(str, -1289722));
                        }
                    }

                    tipText = tipText + colorText("", -16777216);
                    tipText = tipText.concat(buildEffectText(item.m_type, dataArray));

                    tipText = tipText.concat(buildExtraText(dataArray));

                    // Adds one hint line, only in mode 53 while a role stage is pending.
                    if (cGame.mode == 53 && cGameRole.pendingStage != -1) {
                        tipText = tipText + colorText("", -16777216);
                        tipText = tipText + "\n";

                        // The switch is on the value minus one, so dataArray[6] values 2 to 6 pick
                        // a hint, with 5 and 6 sharing one. Any other value adds only the blank
                        // line.
                        switch (dataArray[6] - 1) {
                            case 1:
                                tipText = tipText + cGameUtils.getString(1821);
                                break;
                            case 2:
                                tipText = tipText + cGameUtils.getString(1822);
                                break;
                            case 3:
                                tipText = tipText + cGameUtils.getString(1823);
                                break;
                            case 4:
                            case 5:
                                tipText = tipText + cGameUtils.getString(1824);
                                break;
                            default:
                                break;
                        }
                    }

                    // Two trailing blank lines when a slot is selected.
                    if (dataArray[25] > 0) {
                        tipText = tipText.concat("\n");
                        tipText = tipText.concat("\n");
                    }
                    break;
                }

                case 7: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    // Each type label is the base string id plus the subtype. A subtype of 3 reads
                    // string 1577.
                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 1574), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    String levelText = cGameUtils.getString(1558) + dataArray[8];
                    if (dataArray[8] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 9: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 2391), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    String levelText = cGameUtils.getString(1558) + dataArray[8];
                    if (dataArray[8] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildEffectText(item.m_type, item.m_data));
                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 10:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 1600), -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 11: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 1601), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    String levelText = cGameUtils.getString(1558) + dataArray[8];
                    if (dataArray[8] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        tipText = tipText.concat(colorText("", -16777216));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 12: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 1589), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    String levelText = cGameUtils.getString(1558) + dataArray[8];
                    if (dataArray[8] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        tipText = tipText.concat(colorText("", -16777216));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 13: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(getQualityText(dataArray[7]));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(cGameUtils.getString(530) + dataArray[8]);
                    tipText = tipText.concat("\n");

                    // The need text is shown only for subtype 1.
                    if (dataArray[7] == 1) {
                        tipText = tipText.concat(buildTypeText(dataArray));
                        tipText = tipText.concat("\n");
                        tipText = tipText.concat(colorText("", -16777216));
                    }

                    // attribute id / value pairs from index 10, the last entry is the description id
                    int total = dataArray.length - 10 - 1 >> 1;
                    for (int i = 0; i < total; i++) {
                        tipText = tipText.concat(cGameUtils.getString(lookupFrame(dataArray[i * 2 + 10])) + ":+" + dataArray[i * 2 + 10 + 1]);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[dataArray.length - 1]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 14:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(colorText(cGameUtils.getString(1135), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getLevelText(dataArray[7]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getCareerText(dataArray[8]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getCampText(dataArray[9]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[10]), -1094193421));

                    tipText = tipText.concat(buildEffectText(item.m_type, item.m_data));
                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 15: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(formatColoredName(dataArray, 2, false)).concat("\n");

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(1602), -16777216));

                    // A 15-pixel pad here instead of 30, as in case 24.
                    tipText = tipText.concat(padString(15)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    // From protocol 8, index 15 selects the kind, and the level, rate, grade and
                    // counter move to new indexes. Older servers use index 10 as the kind.
                    if (cConnect.protocolVersion >= 8) {
                        switch (dataArray[15]) {
                            // These blank lines pair with the icon row that is painted at y + 90
                            // after the text. The row is 21 pixels lower when the kind is
                            // non-zero.
                            case 0:
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat("\n");
                                break;
                            case 1:
                                // The grade at index 20 must be 1 to 6. It picks
                                // gradeTextIds[grade - 1] and gradeColors[grade], so grade 2 uses
                                // text 2445 and the fourth color.
                                tipText = tipText.concat(cGameUtils.getString(2431) + colorText(cGameUtils.getString(gradeTextIds[dataArray[20] - 1]), gradeColors[dataArray[20]]));
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat(colorText("", -16777216));
                                break;
                            default:
                                break;
                        }

                        String levelText = cGameUtils.getString(2432) + ":" + dataArray[14];
                        if (dataArray[14] > cGame.hero.level) {
                            tipText = tipText.concat(colorText(levelText, -65536));
                        } else {
                            tipText = tipText.concat(levelText);
                        }
                        tipText = tipText.concat("\n");

                        // value stored in tenths
                        if (dataArray[10] % 10 == 0) {
                            tipText = tipText.concat(cGameUtils.getString(2427) + ":" + (dataArray[10] / 10));
                        } else {
                            tipText = tipText.concat(cGameUtils.getString(2427) + ":" + (dataArray[10] / 10) + "." + (dataArray[10] % 10));
                        }
                        tipText = tipText.concat("\n");

                        switch (dataArray[15]) {
                            case 0:
                                tipText = tipText.concat(colorText(cGameUtils.getString(2429) + ":", -16711894) + ServerStringContainer_Get(2).getValue(dataArray[11]) + dataArray[12]
                                        + cGameUtils.getString(521));
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));
                                break;
                            case 1:
                                // Masking keeps the low 16 bits, so each side shows as 0 to 65535
                                // even when the int is negative.
                                tipText = tipText.concat(cGameUtils.getString(1460) + (dataArray[16] & 0xFFFF) + "/" + (dataArray[17] & 0xFFFF));
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (dataArray[10] == 1) {
                            tipText = tipText.concat("\n");
                            tipText = tipText.concat("\n");
                        }

                        switch (dataArray[10]) {
                            case 0:
                                tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));
                                break;
                            case 1:
                                tipText = tipText.concat(cGameUtils.getString(1459) + ":" + dataArray[12]);
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat(cGameUtils.getString(1460) + (dataArray[13] & 0xFFFF) + "/" + (dataArray[14] & 0xFFFF));
                                tipText = tipText.concat("\n");
                                break;
                            default:
                                break;
                        }
                    }

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 17:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    // The subtype is 1-based here, so subtype 1 reads string 1606.
                    tipText = tipText.concat(colorText(cGameUtils.getString(dataArray[8] + 1606 - 1), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(ServerStringContainer_Get(2).getValue(dataArray[11]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 18:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(colorText(cGameUtils.getString(1927), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getLevelText(dataArray[7]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[8]), -1094193421));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 19: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(colorText(cGameUtils.getString(1929), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");
                    tipText = tipText.concat(getLevelText(dataArray[8]));
                    tipText = tipText.concat(colorText("", -16777216)).concat("\n");

                    String str = ServerStringContainer_Get(2).getValue(dataArray[9]);
                    if (null != str && str.length() > 0) {
                        tipText = tipText.concat(colorText(str, -1094193421)).concat("\n");
                    }

                    str = ServerStringContainer_Get(2).getValue(dataArray[10]);
                    if (null != str && str.length() > 0) {
                        tipText = tipText.concat(colorText(cGameUtils.getString(1930), -16777216)).concat("\n");
                        tipText = tipText.concat(colorText(str, -1094193421)).concat("\n");
                    }

                    tipText = tipText.concat(colorText("", -16777216));
                    if (dataArray[11] == 1) {
                        tipText = tipText.concat(cGameUtils.getString(1932)).concat(ServerStringContainer_Get(2).getValue(dataArray[12])).concat("\n");
                        tipText = tipText.concat(cGameUtils.getString(1933)).concat(dataArray[15] + "," + dataArray[16]).concat("\n");
                    } else {
                        tipText = tipText.concat(cGameUtils.getString(1931)).concat("\n");
                    }
                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 20:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(2066), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getLevelText(dataArray[7]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getCareerText(dataArray[8]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getCampText(dataArray[9]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[10]), -1094193421));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 21: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(1765), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    if (dataArray[7] != 0) {
                        tipText = tipText.concat(colorText(cGameUtils.getString(1765) + cGameUtils.getString(85) + dataArray[7], -16777216));
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[8]), -1094193421));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 22:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(2266), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getLevelText(dataArray[7]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[8]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 23: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 1573), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    String levelText = cGameUtils.getString(1558) + dataArray[8];
                    if (dataArray[8] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildEffectText(item.m_type, item.m_data));
                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 24: {
                    int[] itemArray = dataArray;

                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(itemArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(lookupExtraFrame(itemArray[11])), -16777216));

                    tipText = tipText.concat(padString(15)).concat(formatLevel(itemArray[3]));
                    tipText = tipText.concat("\n");

                    // price stored in tenths
                    String price;
                    // Example: 35 shows as 3.5 and 40 shows as 4.
                    if (itemArray[9] % 10 == 0) {
                        price = "" + (itemArray[9] / 10);
                    } else {
                        price = (itemArray[9] / 10) + "." + (itemArray[9] % 10);
                    }
                    tipText = tipText.concat(cGameUtils.getString(2439) + price);

                    // Index 8 equal to 0 picks string 276. Any other value picks 275.
                    tipText = tipText.concat(padString(15)).concat(itemArray[8] == 0 ? cGameUtils.getString(276) : cGameUtils.getString(275)).concat("\n");

                    tipText = tipText.concat(ServerStringContainer_Get(2).getValue(itemArray[10]));

                    tipText = tipText.concat("\n");
                    tipText = tipText.concat(buildExtraText(itemArray));
                    break;
                }

                case 25:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(717), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[7]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                default:
                    break;
            }

            // Must run before the layout block, because the line count it produces sets
            // contentHeight.
            strFmtText(cGame.descText, tipText, null, 255, 22, 20);

            // Example: 10 text lines and 2 action rows give 10*22 + 60 + 2*45 = 370. With a panel
            // top of 200, the bottom would reach 570, past 480, so the top moves up to 110.
            if (layoutDirty) {
                layoutDirty = false;

                // fit the panel to the text lines and the action rows, at most the screen height
                contentHeight = strFmtGetLines(cGame.descText) * 22 + 60;

                if (null != actionMenu) {
                    contentHeight += actionMenu.length * 45;
                }

                // Capped at the 480-pixel screen height. Longer text is clipped rather than
                // scrolled here.
                panelRect[3] = contentHeight > 480 ? 480 : contentHeight;

                if (panelRect[1] + panelRect[3] > 480) {
                    panelRect[1] = 480 - panelRect[3];
                    // y is reset to the new top without scrollOffset, so this frame draws the
                    // content unscrolled.
                    y = panelRect[1];
                }

                layoutTipButtons();
                // Only rebuilt when a button already exists. It is a 70x40 button in the top right
                // corner, 5 pixels below the panel top.
                if (null != buttonRect) {
                    buttonRect = new int[] {panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40};
                }
            }

            paintTip();

            // Saves the caller's clip so it can be restored after drawing.
            int clipX = GetClipX();
            int clipY = GetClipY();
            int clipW = GetClipWidth();
            int clipH = GetClipHeight();
            // The clip starts 5 pixels below the top and excludes the action rows plus 10 pixels,
            // so text never overdraws the menu.
            SetClip(panelRect[0], panelRect[1] + 5, panelRect[2], panelRect[3] - (null == actionMenu ? 0 : actionMenu.length * 45 + 10));

            cGame.sprites[3].PaintFrame(g, 210, x + 35, y + 20 - 5, 0);
            // The icon center sits 27 pixels inside the 40,20 offset, matching the frame drawn
            // just above.
            cGame.paintElement(0, dataArray[2], x + 27 + 40, y + 27 + 20);

            cGoods.paintItemFlag(dataArray, x + 27 + 53, y + 20);
            // Protocol 6 and later take the animation from the item. Older servers store it at
            // index 6.
            if (cConnect.protocolVersion >= 6) {
                paintBadge(item.m_anim, x + 27 + 40, y + 27 + 20);
            } else {
                paintBadge(dataArray[6], x + 27 + 40, y + 27 + 20);
            }

            drawGradeIcon(item.m_cornerMark, x + 35, y + 20 - 5);

            // The text starts 20 pixels below the icon frame's top and is offset 30 from x.
            strFmtDraw(cGame.descText, x + 30, y + 20 + 20);

            switch (item.m_type) {
                case 5:
                case 6:
                case 16:
                    // Extras are drawn just under the last text line, at 22 pixels per line.
                    drawSockets(dataArray, x + 30, strFmtGetLines(cGame.descText) * 22 + 20 + y, false);
                    break;
                case 15: {
                    if (cConnect.protocolVersion >= 8) {
                        int iPosX = x + 30;
                        int iPosY = y + 90;
                        // Drops the icon row by one line when the kind is non-zero, matching the
                        // extra blank line written for that kind.
                        if (dataArray[15] != 0) {
                            iPosY += 21;
                        }
                        // Draws one icon per count at index 13, spaced 27 pixels apart. The older
                        // layout takes the count from index 11 and spaces icons 30 apart.
                        for (int i = 0; i < dataArray[13]; i++) {
                            cGame.sprites[3].PaintFrame(g, 84, iPosX, iPosY, 0);
                            iPosX += 21 + 6;
                        }
                    } else {
                        if (dataArray[10] == 1) {
                            int iPosX = x + 30;
                            for (int i = 0; i < dataArray[11]; i++) {
                                cGame.sprites[3].PaintFrame(g, 84, iPosX, y + 90, 0);
                                iPosX += 24 + 6;
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }

            SetClip(clipX, clipY, clipW, clipH);
        }
    }

    /**
     * Moves selectedTab back when flat is true, otherwise forward, then restarts at the first
     * sub-tab. selectedTab is not range-checked here.
     */
    public static void shiftTab(boolean flat) {
        if (flat) {
            selectedTab--;
        } else {
            selectedTab++;
        }

        tabIndex = 0;

        sendChoice(tabIndex);
    }

    /**
     * Fills cGameUI.gridCells with one x, y, width, height row per cell, in row-major order. Each
     * row is h pixels tall, and every row spans the width of the longest row. A null tabRect
     * leaves gridCells unchanged.
     */
    public static void layoutCells(int[][] tabRect, int x, int y, int w, int h) {
        int[][] cellsArray = tabRect;
        if (null == tabRect) {
            return;
        }
        int cellCount = 0;
        int maxTabs = 0;
        for (int i = 0; i < cellsArray.length; i++) {
            cellCount += cellsArray[i].length;
            if (cellsArray[i].length > maxTabs) {
                maxTabs = cellsArray[i].length;
            }
        }

        // Sized to the total cell count across all rows, with 4 ints per cell.
        cGameUI.gridCells = (int[][]) Array.newInstance(int.class, new int[] {cellCount, 4});

        int tagCount = 0;
        for (int i = 0; i < cellsArray.length; i++) {
            int curTagX = x;
            for (int j = 0; j < cellsArray[i].length; j++) {
                // shorter rows stretch their cells to the width of the longest row
                int newTagW = w;
                if (cellsArray[i].length != maxTabs) {
                    // Example: w = 60 and a longest row of 3 cells. A 2-cell row gets cells 60*3/2
                    // = 90 wide, so both rows span 180. Integer division can leave a row a few
                    // pixels short.
                    newTagW = w * maxTabs / cellsArray[i].length;
                }

                cGameUI.gridCells[tagCount][0] = curTagX;
                cGameUI.gridCells[tagCount][1] = y;
                cGameUI.gridCells[tagCount][2] = newTagW;
                cGameUI.gridCells[tagCount][3] = h;
                curTagX += newTagW;

                tagCount++;
            }

            y += h;
        }
    }

    /**
     * Scans every slot of the selected goods, skipping empty ones, and returns on the first item
     * whose m_id equals keyId. keyId must be non-null whenever any slot is filled.
     */
    public static boolean hasItemWithId(String keyId) {
        for (int i = 0; i < cGameRole.selectedGoods.capacity; i++) {
            MWLibItem item = cGameRole.selectedGoods.getItem(i);
            if ((item != null) && (keyId.equals(item.m_id))) {
                return true;
            }
        }
        return false;
    }

    public static boolean tipsMode;

    public static MWLibItem previewItem;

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

    public static String headerText;

    public static Vector headerLines;

    public static String captionText;

    public static String footerText;

    public static String[] captionLines;

    public static Vector footerLines;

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

    public static int focusRow = 0;

    public static int focusColumn = 0;

    public static int focusSlot = -1;

    public static boolean itemLocked = false;

    public static boolean itemChanged = false;

    public static final int[] tabFrameIds = {89, 90, 91, 93};

    static byte[] pendingData = null;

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
            for (int i = 0; i < cGameRole.selectedGoods.capacity; i++) {
                MWLibItem item = cGameRole.selectedGoods.getItem(i);
                if (item != null) {
                    item.m_data[20] = item.m_data[21];
                }
            }
        } else if (restoreMode == 2) {
            MWLibItem item = new MWLibItem();
            // restoreSource 1 looks the id up in bagGoods; any other value scans cGameRole.selectedGoods slot
            // by slot.
            if (restoreSource != 1) {
                item = null;
                for (int i = 0; i < cGameRole.selectedGoods.capacity; i++) {
                    MWLibItem candidate = cGameRole.selectedGoods.getItem(i);
                    if (candidate != null && restoreItemId.equals(candidate.m_id)) {
                        item = candidate;
                        break;
                    }
                }
            } else {
                item = bagGoods.findItemById(restoreItemId);
            }
            if (item != null) {
                item.m_data[20] = item.m_data[21];
            }
        }
        cGame.resetInput();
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
            storageGoods.reset(0);
            storageTab = 1;
        }
        bagGoods.reset(0);
    }

    public static void paintStoragePanel() {
        cGameUI.updateUiAt(105);
        cUIComponent component = cGameUI.getComponent(105, 0, 8);
        if (storageGoods != null) {
            storageGoods.paintGridAt(component.getScreenX(), component.getScreenY(), true);
            SetColor(-16777216);
            // Totals show only on the unfiltered views: filter 0 for storage and filter 31 for the
            // bag, as set by tab action 5.
            if (storageGoods.filterMode == 0) {
                DrawString(g, storageGoods.filteredCount + "/" + storageGoods.capacity, component.getScreenX(),
                        component.getScreenY() + storageGoods.getHeight() + 4, 20);
            }
        }
        cUIComponent component1 = cGameUI.getComponent(105, 0, 9);
        bagGoods.paintGridAt(component1.getScreenX(), component1.getScreenY(), true);
        SetColor(-16777216);
        if (bagGoods.filterMode == 31) {
            DrawString(g, bagGoods.filteredCount + "/" + bagGoods.capacity, component1.getScreenX(),
                    component1.getScreenY() + bagGoods.getHeight() + 7, 20);
        }
    }

    public static void updateStoragePanel() {
        cGameUI.paintUi(105);
        if (cGameUI.clicked) {
            if (storageGoods != null) {
                storageTags.handleInput();
            }
            bagTags.handleInput();
            switch (cGameUI.keyCode) {
                case 1:
                    cGame.setPendingState(9);
                    break;
                // Storage tabs 2-4 map to filters 0-2; storageTab is always filter + 1 and is the
                // byte sendStorageTab sends.
                case 2:
                    if (storageGoods != null) {
                        storageGoods.reset(0);
                        storageTab = 1;
                    }
                    break;
                case 3:
                    if (storageGoods != null) {
                        storageGoods.reset(1);
                        storageTab = 2;
                    }
                    break;
                case 4:
                    if (storageGoods != null) {
                        storageGoods.reset(2);
                        storageTab = 3;
                    }
                    break;
                case 5:
                    cGameGoods.bagGoods.reset(31);
                    break;
                case 6:
                    cGameGoods.bagGoods.reset(1);
                    break;
                case 7:
                    cGameGoods.bagGoods.reset(2);
                    break;
                case 10:
                    selectedItem = cGoods.getActiveGrid().getSelectedItem();
                    if (selectedItem != null && goodsPanelOpen) {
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
                                : colorText(buildItemName(selectedItem.m_data, 2, isEquip), qualityColors[selectedItem.m_data[6]]);
                        String text = cGameUtils.getString(74) + name;
                        cGameUI.showDialog(22, !isEquip ? text + "x" + selectedItem.m_count : text);
                    } else {
                        cGameUI.showMessage(cGameUtils.getString(1633));
                    }
                    closeTip();
                    break;
                case 11:
                    // While a request is pending, further presses are dropped, so only one message
                    // 502 is in flight.
                    if (!cGame.frameReady) {
                        cGame.frameReady = true;
                        cGame.sendMessage((short) 502, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 1));
                    }
                    break;
                case 12:
                    if (storageGoods != null) {
                        sendStorageTab();
                    }
                    break;
                case 14:
                    if (!cGame.frameReady) {
                        cGame.frameReady = true;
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
        int action = (cGameGoods.bagGoods.handleClick(component.getScreenX(), component.getScreenY()) & ~0xffff) >> 16;
        if (action == 1) {
            // A stack of more than one item opens the multi menu. Bag menus open on the left side,
            // storage menus on the right side.
            openGoodsPanel(cGameGoods.bagGoods.getSelectedItem().m_count > 1 ? cGameUI.effectTable11 : cGameUI.effectTable10,
                    cGame.offsetX + 67, cGame.offsetY + 90);
        } else if (action == 2) {
            // In tips mode a tap applies the item directly instead of opening a menu.
            if (goodsPanelOpen) {
                applyBagItem(cGameGoods.bagGoods.getSelectedItem().m_id);
                closeTip();
            } else {
                openGoodsPanel(cGameGoods.bagGoods.getSelectedItem().m_count > 1 ? cGameUI.effectTable11 : cGameUI.effectTable10,
                        cGame.offsetX + 67, cGame.offsetY + 90);
            }
        }
        cUIComponent component1 = cGameUI.getComponent(105, 0, 8);
        if (storageGoods != null) {
            int touch = storageGoods.handleClick(component1.getScreenX(), component1.getScreenY());
            int storageAction = (~0xffff & touch) >> 16;
            if (storageAction == 3) {
                if (storageGoods.filterMode == 0) {
                    // only the next locked slot can be unlocked
                    if ((touch & 0xffff) == storageGoods.slotCount) {
                        sendOption((byte) (storageGoods.slotCount + 1));
                    } else {
                        cGame.sendText(cGameUtils.getString(2368));
                    }
                }
            } else if (storageAction == 1) {
                openGoodsPanel(storageGoods.getSelectedItem().m_count > 1 ? cGameUI.effectTable13 : cGameUI.effectTable12,
                        cGame.offsetX + 430, cGame.offsetY + 90);
            } else if (storageAction == 2) {
                if (goodsPanelOpen) {
                    applyStorageItem(storageGoods.getSelectedItem().m_id);
                    closeTip();
                } else {
                    openGoodsPanel(storageGoods.getSelectedItem().m_count > 1 ? cGameUI.effectTable13 : cGameUI.effectTable12,
                            cGame.offsetX + 430, cGame.offsetY + 90);
                }
            }
        }
    }

    /**
     * Leaves both tag sets null, so initStoragePanel must run again before the panel is painted or
     * updated.
     */
    public static void releaseStoragePanel() {
        storageTags.clear();
        storageTags = null;
        bagTags.clear();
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
                bagGoods.updateItem(bagGoods.findItemById(targetItemId));
                bagGoods.refresh();
                break;
            case 1:
                storageGoods.updateItem(storageGoods.findItemById(targetItemId));
                storageGoods.refresh();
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
        for (int i = 0; i < commandTextIds.length; i++) {
            if (id == commandTextIds[i][0]) {
                frame = commandTextIds[i][1];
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
        return wrapTagged(new StringBuffer().append(ServerStringContainer_Get(container).getValue(data[7])).toString(),
                qualityColors[data[6]], -16777216);
    }

    public static void refreshTips() {
        // Lays out while the preview is still loading or in tips mode, and requests the preview
        // only if it has not loaded.
        if (!previewLoaded || goodsPanelOpen) {
            layoutTipButtons();
            if (!previewLoaded) {
                requestSelectedItem();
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
        if (previewPlayer == null) {
            previewPlayer = new MWLibPlayer();
        }
        // Sprite and animation are reset on every call; the player is positioned but not rendered
        // here.
        previewPlayer.SetSprite(cGame.sprites[3]);
        previewPlayer.SetAnim(anim, loop);
        previewPlayer.SetPos(x, y);
    }

    public static void onPreviewLoaded(String s) {
        // A synthetic item built from the preview buffers, with an empty id and a count of 1. It
        // is not found by id lookups in the bag or storage.
        previewItem = new MWLibItem();
        previewItem.m_data = itemData;
        previewItem.m_type = itemType;
        previewItem.m_id = "";
        previewItem.m_count = 1;
        openGoodsPanel(previewActions, panelRect[0], panelRect[1]);
        setTipsItem(previewItem);
        previewSuppressed = false;
        previewLoaded = true;
        cGameUI.resetDialogIfDone();
        // needsSelect is consumed here only while previewing; paintItemTips consumes it otherwise,
        // so tryOnItem runs once per request.
        if (needsSelect && isPreviewing) {
            needsSelect = false;
            tryOnItem(previewItem.m_type, previewItem.m_data, getTipX((int) previewItem.m_type), panelRect[1]);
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
        cGameUI.showNotice();
    }

    public static void paintItemTips(MWLibItem item) {
        // Tips draw only in tips mode with no dialog open, and are hidden once a loaded preview is
        // suppressed.
        if (goodsPanelOpen && (!previewLoaded || !previewSuppressed) && !cGameUI.dialogActive) {
            strFmtReset(cGame.descText, 0, 0);
            int[] m_data = item.m_data;
            int x = panelRect[0];
            int y = panelRect[1] + scrollOffset;
            int width = panelRect[2];
            int height = panelRect[3];
            if (needsSelect && !isPreviewing) {
                needsSelect = false;
                tryOnItem(item.m_type, item.m_data, getTipX((int) item.m_type), panelRect[1]);
            }
            String s = buildGoodsText(item.m_type, m_data, false, -1, item.m_sign, false);
            // Equipment types 5 and 6 get two blank lines so that drawSockets, placed after the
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
                layoutTipButtons();
                // Only repositioned when a button already exists, pinned 70x40 to the panel's
                // top-right corner.
                if (buttonRect != null) {
                    buttonRect = new int[]{panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40};
                }
            }
            paintTip();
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
                    drawSockets(m_data, x + 30, y + (strFmtGetLines(cGame.descText) * 22 + 20), false);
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
        switch (activeTab) {
            case 0:
                if (up) {
                    // The left list shows at most 10 of its itemCount rows and the right list 9
                    // of its skillCount, as their paint and getTouchedIndex do; both use margin 0.
                    // Other activeTab values ignore the key.
                    leftScrollState = scrollUp(categoryIndex, itemOffset, cGameUtils.minInt(itemCount, 10), itemNames.length, 0);
                    itemOffset = leftScrollState[0];
                    categoryIndex = leftScrollState[1];
                    break;
                }
                leftScrollState = scrollDown(categoryIndex, itemOffset, cGameUtils.minInt(itemCount, 10), itemNames.length, 0);
                itemOffset = leftScrollState[0];
                categoryIndex = leftScrollState[1];
                break;
            case 1:
                if (up) {
                    rightScrollState = scrollUp(skillIndex, itemOffset, cGameUtils.minInt(skillCount, 9), skillNames.length, 0);
                    itemOffset = rightScrollState[0];
                    skillIndex = rightScrollState[1];
                    break;
                }
                rightScrollState = scrollDown(skillIndex, itemOffset, cGameUtils.minInt(skillCount, 9), skillNames.length, 0);
                itemOffset = rightScrollState[0];
                skillIndex = rightScrollState[1];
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

	public static int[] detailData;

	public static String tipText;

	public static byte saveType;

	public static int saveValue;

	public static int[][] listData;

	public static int frameCounter;

	public static String describeItem(int id, int offset)
	{
		String desc = "";
		switch (id)
		{
		case 5:
		case 6:
		case 16:
			{
				int o = offset;
				desc = desc.concat(getLevelText(itemData[7])).concat(colorText("", -16777216)).concat("\n").concat(getCareerText(itemData[8])).concat("\n");
				desc = desc + colorText("", -16777216);
				desc = desc.concat(cGameUtils.getString(2005) + (":" + itemData[24])).concat("\n");
				String temp = "";
				temp = temp.concat(cGameUtils.getString(99)).concat("\n");
				int count = 0;
				// The line is shown when the combined values are positive. The two checks below
				// accept any non-zero sum, including negatives.
				if (itemData[12] + itemData[17] > 0)
				{
					temp = temp + " " + cGameUtils.getString(1404) + ":" + itemData[11] + "~" + itemData[12] + formatRange(itemData[16], itemData[17]) + "\n";
					count++;
				}
				if (itemData[13] > 0)
				{
					temp = temp + " " + cGameUtils.getString(689) + ":" + itemData[13] + "\n";
					count++;
				}
				if (itemData[14] + itemData[18] != 0)
				{
					temp = temp + " " + cGameUtils.getString(599) + ":" + itemData[14] + formatBonus(itemData[18]) + "\n";
					count++;
				}
				if (itemData[15] + itemData[19] != 0)
				{
					temp = temp + " " + cGameUtils.getString(600) + ":" + itemData[15] + formatBonus(itemData[19]) + "\n";
					count++;
				}
				// the attribute header is shown only when at least one attribute line follows
				if (count != 0)
				{
					desc = desc + temp;
				}
				short matCount = Mem_GetCycCount(dataBuffer, o);
				o += 2;
				int total = 0;
				String mats = "";
				int i = 0;
				for (i = 0; i < matCount; i++)
				{
					int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[23], 5, -1);
					o = s_mem_pos;
					total += tmps[2];
					mats = mats + colorText("   ", -16552733) + cGameUtils.getString(lookupFrame(tmps[0])) + " " + tmps[1] + colorText(formatCount(tmps[2]), -13445632) + "\n";
				}
				String left = "";
				left = left.concat(colorText(cGameUtils.getString(2006), -16552733)).concat(colorText(formatCount(total), -13445632)).concat("\n");
				mats = left.concat(mats);
				if (matCount != 0)
				{
					desc = desc.concat(mats);
				}
				// This 2-byte count is only skipped; the action loop below is driven by
				// itemData[25], not by this value.
				Mem_GetCycCount(dataBuffer, o);
				o += 2;
				int action_num = itemData[25];
				if (action_num > 0)
				{
					boolean alive = false;
					for (i = 0; i < action_num; i++)
					{
						// Actions sit in itemData as pairs starting at index 27. A negative
						// entry means the buffer holds no bytes for that action.
						int n = itemData[27 + i * 2];
						if (n >= 0)
						{
							alive = true;
							break;
						}
					}
					if (alive)
					{
						desc = desc.concat(colorText(cGameUtils.getString(2047), -1251066)).concat("\n");
					}
				}
				for (i = 0; i < action_num; i++)
				{
					int n = itemData[27 + i * 2];
					if (n >= 0)
					{
						// cConnect reads from its own cursor in temp_int_recv, so o is handed to
						// it before the read and taken back afterwards. Skipping either step
						// misaligns every later field.
						cConnect.temp_int_recv = o;
						String action_name = cConnect.readString(dataBuffer);
						desc = desc + iconTag(0, n) + colorText(action_name, -1251066) + colorText("", -1251066) + "\n";
						short skillAttrCount = cConnect.readShort(dataBuffer);
						o = cConnect.temp_int_recv;
						for (int j = 0; j < skillAttrCount; j++)
						{
							int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[96], 5, -1);
							o = s_mem_pos;
							desc = desc + padString(40) + cGameUtils.getString(lookupFrame(tmps[0])) + ":+" + tmps[1] + "\n";
						}
					}
				}
				// A flag byte of 1 means a skill block follows. Any other value means the block is
				// absent and nothing else is consumed.
				detailReady = Mem_GetByte(dataBuffer, o) == 1;
				o++;
				if (detailReady)
				{
					cConnect.temp_int_recv = o;
					String skillTitle = cConnect.readString(dataBuffer);
					desc = desc.concat(colorText(skillTitle, -1289722) + "\n");
					byte maxLevel = cConnect.readByte(dataBuffer);
					cConnect.readByte(dataBuffer);
					short skillCount = cConnect.readShort(dataBuffer);
					for (int i2 = 0; i2 < skillCount; i2++)
					{
						byte skillLevel = cConnect.readByte(dataBuffer);
						short attrCount = cConnect.readShort(dataBuffer);
						String attrs = "[" + skillLevel + "]" + cGameUtils.getString(2369) + "\n";
						// Skill levels above maxLevel are drawn in a second colour.
						int attrColor = skillLevel <= maxLevel ? -1289722 : -11776948;
						for (int j2 = 0; j2 < attrCount; j2++)
						{
							short attType = cConnect.readShort(dataBuffer);
							int attValue1 = cConnect.readInt(dataBuffer);
							int attValue2 = cConnect.readInt(dataBuffer);
							// When the flat value is 0, the percentage is shown instead. For
							// example, 0 and 15 give "+15%".
							attrs = attrs + "   " + cGameUtils.getString(lookupFrame(attType)) + " +" + (attValue1 == 0 ? attValue2 + "%" : attValue1 + "") + '\n';
						}
						desc = desc + colorText(attrs, attrColor);
					}
					// The skill block is read only through the cConnect cursor, so o must be
					// resynchronised from it here.
					o = cConnect.temp_int_recv;
				}
				cConnect.temp_int_recv = o;
				String help_url = cConnect.readString(dataBuffer);
				// A missing or empty string adds nothing.
				if (help_url != null && help_url.length() > 0)
				{
					desc = desc.concat(colorText(help_url, -1094193421)).concat("\n");
				}
				desc = desc + colorText(cGameUtils.getString(520) + ":" + itemData[20] + "/" + itemData[21], -16777216);
				desc = desc.concat(buildExtraText(itemData));
			}
			break;
		case 15:
			{
				int o = offset;
				// From protocol version 8 the record layout differs, so the same itemData
				// indices mean different fields in each branch.
				if (cConnect.protocolVersion >= 8)
				{
					int v = itemData[14];
					String str = cGameUtils.getString(2432) + ":" + itemData[14];
					// The value turns red when it exceeds the hero's level.
					if (v > cGame.hero.level)
					{
						str = colorText(str, -65536);
					}
					desc = desc.concat(str).concat("\n").concat(colorText("", -16777216));
					// itemData[10] is in tenths. 25 shows as "2.5" and 30 as "3".
					desc = desc.concat(cGameUtils.getString(2427) + ":" + (itemData[10] % 10 == 0 ? "" + itemData[10] / 10 : itemData[10] / 10 + "." + itemData[10] % 10)).concat("\n");
					// Both halves are masked to read as unsigned 16-bit values, so -1 shows as
					// 65535.
					desc = desc.concat(cGameUtils.getString(1460) + (itemData[16] & 0xffff) + "/" + (itemData[17] & 0xffff)).concat("\n");
					short gemCount = Mem_GetCycCount(dataBuffer, o);
					o += 2;
					for (int gi = 0; gi < gemCount; gi++)
					{
						int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[63], 5, -1);
						o = s_mem_pos;
						desc = desc + colorText(cGameUtils.getString(lookupFrame(tmps[0])) + ":" + tmps[1] + "/" + tmps[2], -16777216) + "\n";
					}
					short rankCount = Mem_GetCycCount(dataBuffer, o);
					o += 2;
					for (int gi = 0; gi < rankCount; gi++)
					{
						int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[64], 5, -1);
						o = s_mem_pos;
						// Only the first rank entry gets the numbered label and the highlight
						// colour.
						if (gi == 0)
						{
							desc = desc + colorText(cGameUtils.getString(2429) + (gi + 1) + ":" + ServerStringContainer_Get(5).getValue(tmps[0]), -16711936) + "\n";
						}
						else
						{
							desc = desc + colorText(cGameUtils.getString(70) + ":" + ServerStringContainer_Get(5).getValue(tmps[0]), -16777216) + "\n";
						}
					}
				}
				else
				{
					desc = desc.concat(cGameUtils.getString(1459) + ":" + itemData[12]).concat("\n").concat(cGameUtils.getString(1460) + (itemData[13] & 0xffff) + "/" + (itemData[14] & 0xffff)).concat("\n");
					short gemCount = Mem_GetCycCount(dataBuffer, o);
					o += 2;
					for (int gi = 0; gi < gemCount; gi++)
					{
						int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[63], 5, -1);
						o = s_mem_pos;
						desc = desc + colorText(cGameUtils.getString(lookupFrame(tmps[0])) + ":" + tmps[1] + "/" + tmps[2], -16777216) + "\n";
					}
					short rankCount = Mem_GetCycCount(dataBuffer, o);
					o += 2;
					for (int gi = 0; gi < rankCount; gi++)
					{
						int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[64], 5, -1);
						o = s_mem_pos;
						desc = desc + colorText(cGameUtils.getString(70) + (gi + 1) + ":" + ServerStringContainer_Get(5).getValue(tmps[0]), -16739329) + "\n";
					}
					desc = desc.concat(buildExtraText(itemData));
				}
			}
			break;
		default:
			break;
		}
		return desc;
	}

	public static void handleTouch()
	{
		if (goodsPanelOpen || isLocked)
		{
			// A release outside the panel closes things one layer at a time. An open try-on panel
			// is handled first, and an active guide step keeps the panel open.
			if (m_releaseX != -1 && panelRect != null && !touchReleasePosInArea(panelRect))
			{
				if (tryOnPanel != null && tryOnPanel.active)
				{
					if (touchReleasePosInArea(tryOnPanel.hitRect))
					{
						tryOnPanel.close();
						cGame.resetInput();
					}
					else if (touchReleasePosInArea(tryOnPanel.frameRect))
					{
						cGame.resetInput();
					}
					else
					{
						tryOnPanel.close();
					}
				}
				else if (cGameGuide.active && (cGameGuide.isGuideAtStep(22, 3) || cGameGuide.isGuideAtStep(23, 6)))
				{
					cGame.resetInput();
				}
				else
				{
					closeTip();
					if (cGoods.getActiveGrid() != null)
					{
						cGoods.getActiveGrid().selectedIndex = -1;
					}
					if (cGameGuide.active && (cGameGuide.isGuideActive(3) || cGameGuide.isGuideActive(8)))
					{
						// The guide step is moved back one so that reopening the panel replays the
						// step that was just left.
						cGameGuide.step--;
					}
				}
			}
			else
			{
				// Presses and releases inside the panel are consumed so they do not reach whatever
				// lies underneath.
				if (touchPressPosInArea(panelRect))
				{
					cGame.resetInput();
				}
				if (touchReleasePosInArea(panelRect))
				{
					cGame.resetInput();
				}
			}
		}
	}

	/**
	 * Advances the bar animation by one frame. steps must be non-zero, because each increment is a
	 * cap divided by steps using integer division. With steps=10, the top bars grow 13 per frame
	 * and stop at 50 after 4 frames.
	 */
	public static void animateBars(int x, int y, int steps)
	{
		if (isAnimating)
		{
			// true while the outer vertical bars are still growing
			boolean ba2 = true;
			SetColor(-16711936);
			topBarProgress += 131 / steps;
			if (topBarProgress > 50)
			{
				topBarProgress = 50;
				ba2 = false;
			}
			FillRect(x + 2, y, 10, topBarProgress);
			if (ba2)
			{
				cGame.sprites[3].PaintFrame(g, 445, x + 10 / 10, topBarProgress + y - 10, 0);
			}
			FillRect(x + 324 + 2, y, 10, topBarProgress);
			if (ba2)
			{
				cGame.sprites[3].PaintFrame(g, 445, x + 324 + 10 / 10, topBarProgress + y - 10, 0);
			}
			midBarProgress += 50 / steps;
			if (midBarProgress > 50)
			{
				midBarProgress = 50;
			}
			FillRect(x + 81 + 25, y, 10, midBarProgress);
			cGame.sprites[3].PaintFrame(g, 445, x + 81 + 24, midBarProgress + y - 10, 0);
			FillRect(x + 324 - 81 - 23, y, 10, midBarProgress);
			cGame.sprites[3].PaintFrame(g, 445, x + 324 - 81 - 23, midBarProgress + y - 10, 0);
			// true once the horizontal bars have reached full length
			boolean ba3 = false;
			// The horizontal bars start only after the top bars have reached their cap.
			if (!ba2)
			{
				lowerBarProgress += 162 / steps;
				if (lowerBarProgress > 162)
				{
					lowerBarProgress = 162;
					// Once lowerBarProgress reaches 162, every later frame overshoots again, so
					// ba3 stays true on each frame after that point.
					ba3 = true;
				}
				FillRect(x + 2, y + 50 - 10, lowerBarProgress, 10);
				if (!ba3)
				{
					cGame.sprites[3].PaintFrame(g, 445, lowerBarProgress + x, y + 50 - 10, 0);
				}
				FillRect(x + 2 + 324 - lowerBarProgress, y + 50 - 10, lowerBarProgress, 10);
				if (!ba3)
				{
					cGame.sprites[3].PaintFrame(g, 445, x + 2 + 324 - lowerBarProgress, y + 50 - 10, 0);
				}
			}
			if (ba3)
			{
				// The centre bar grows only after the horizontal bars are full. With steps=10 it
				// reaches its cap of 52 after 6 frames of 10.
				centerBarProgress += 104 / steps;
				if (centerBarProgress > 52)
				{
					centerBarProgress = 52;
					isBarFull = true;
				}
				FillRect(x + 162 - 3, y + 50, 13, centerBarProgress);
				if (!isBarFull)
				{
					cGame.sprites[3].PaintFrame(g, 444, x + 162 - 5, y + 50 + centerBarProgress - 10, 0);
				}
			}
		}
	}

	/**
	 * Packs both strings one after the other into the shared send buffer and sends message 562
	 * using the written length.
	 */
	static void sendStringPair(String first, String second)
	{
		int offset = 0;
		offset = cGame.Mem_SetString(MWLibConnect.temp_byte, offset, first);
		offset = cGame.Mem_SetString(MWLibConnect.temp_byte, offset, second);
		cGame.sendMessage((short)562, offset);
	}

	public static void drawItemDetail2(MWLibItem item)
	{
		strFmtReset(cGame.descText, 0, 0);
		int[] data = item.m_data;
		int desc_x = panelRect[0];
		int desc_y = panelRect[1];
		// The fifth-from-last element of m_data holds the item type that selects the description
		// layout.
		String desc = buildGoodsText(data[data.length - 5], data, false, -1, -1, true);
		if (data[data.length - 5] != 5 && data[data.length - 5] != 6)
		{
		}
		else
		{
			desc = desc.concat("\n").concat("\n");
		}
		strFmtText(cGame.descText, desc, 255, 22, 20, false);
		final int back_x = 59, back_y = 96;
		final int slot_x = 35, actor_x = 27;
		int slot_y = 20;
		backRect[1] = back_y;
		// Up to 11 lines, the back panel fits the text as (lines + 3) * 22, so 5 lines give 176.
		// Longer text uses the full panel height and scrolls.
		paintPanel(cGame.offsetX + back_x, cGame.offsetY + back_y, panelRect[2] + 10, (strFmtGetLines(cGame.descText) > 11 ? panelRect[3] : (strFmtGetLines(cGame.descText) + 2 + 1) * 22));
		if (backRect != null)
		{
			backRect[0] = back_x;
			cGame.sprites[2].PaintFrame(g, 37, backRect[0] + cGame.offsetX, cGame.offsetY + back_y, 0);
		}
		SetClip(cGame.offsetX + back_x, cGame.offsetY + back_y + 5, 288, 280);
		cGame.sprites[3].PaintFrame(g, 210, cGame.offsetX + back_x + slot_x, cGame.detailScroll + back_y + slot_y - 5 + cGame.offsetY, 0);
		cGame.paintElement(0, data[2], cGame.offsetX + back_x + actor_x + 40, cGame.detailScroll + back_y + actor_x + slot_y + cGame.offsetY);
		cGoods.paintItemFlag(data, back_x + actor_x + 53, back_y + slot_y);
		// From protocol version 6, the figure is drawn from the item's own animation instead of
		// data[6].
		if (cConnect.protocolVersion >= 6)
		{
			paintBadge(item.m_anim, cGame.offsetX + back_x + actor_x + 40, cGame.detailScroll + back_y + actor_x + slot_y + cGame.offsetY);
		}
		else
		{
			paintBadge(data[6], cGame.offsetX + back_x + actor_x + 40, cGame.detailScroll + back_y + actor_x + slot_y + cGame.offsetY);
		}
		drawGradeIcon(item.m_cornerMark, cGame.offsetX + back_x + slot_x, cGame.detailScroll + back_y + slot_y - 5 + cGame.offsetY);
		strFmtDraw(cGame.descText, cGame.offsetX + back_x + 30 - 2, cGame.detailScroll + back_y + slot_y + 20 + cGame.offsetY);
		switch (data[data.length - 5])
		{
		case 5:
		case 6:
		case 16:
			drawSockets(data, back_x + 30, strFmtGetLines(cGame.descText) * 22 + slot_y + cGame.detailScroll + cGame.offsetY + back_y, false);
			break;
		case 15:
			if (data[10] == 1)
			{
				// Draws data[11] icons 30 pixels apart.
				for (int i = 0, x = back_x + 30; i < data[11]; i++, x += 10 * 3)
				{
					cGame.sprites[3].PaintFrame(g, 84, x, back_y + 90, 0);
				}
			}
			break;
		}
		cGame.resetClip();
		// The slider appears from 13 lines, with a content height of (lines + 2) * 26.
		if (strFmtGetLines(cGame.descText) >= (4 * 3 + 1))
		{
			cGameUI.paintSlider(cGame.offsetX + back_x + 288 - 5, cGame.offsetY + 116, 280, cGame.detailScroll, (strFmtGetLines(cGame.descText) + 2) * 26);
		}
	}

	public static final void sendSaveData(boolean isSave)
	{
		cGame.sendMessage((short)3800, writeSaveData(isSave));
	}

	public static int writeString(String in_str)
	{
		return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, in_str);
	}

	/**
	 * The record is a version byte, a type byte, an int value and a byte. A true flag writes
	 * zeroed fields instead of the pending save. Returns the number of bytes written.
	 */
	public static int writeSaveData(boolean saveFlag)
	{
		int o = 0;
		if (saveFlag != false)
		{
			o = Mem_SetByte(MWLibConnect.temp_byte, o, saveVersion);
			o = Mem_SetByte(MWLibConnect.temp_byte, o, (byte)0);
			o = Mem_SetInt(MWLibConnect.temp_byte, o, 0);
			o = Mem_SetByte(MWLibConnect.temp_byte, o, (byte)0);
		}
		else
		{
			o = Mem_SetByte(MWLibConnect.temp_byte, o, saveVersion);
			o = Mem_SetByte(MWLibConnect.temp_byte, o, saveType);
			o = Mem_SetInt(MWLibConnect.temp_byte, o, saveValue);
			o = Mem_SetByte(MWLibConnect.temp_byte, o, saveBytes[saveIndex]);
			// The index is reset after each use, so the next save picks from index 0 unless it is
			// set again.
			saveIndex = 0;
		}
		return o;
	}

	public static String formatStatValue(int type, int value)
	{
		StringBuffer sb = new StringBuffer();
		switch (type)
		{
		case 3:
			sb.append(iconTag(1, 1)).append((int)(value));
			break;
		case 4:
			sb.append(iconTag(1, 0)).append((int)(value));
			break;
		case 5:
			{
				// Splits the value into units of 100 and the remainder, so 1234 gives 12 and 34.
				// Zero parts are omitted, so a value of 0 yields an empty string.
				int gold = value / 100;
				if (gold > 0)
					sb.append(iconTag(1, 3)).append((int)(gold) + "  ");
				int silver = value % 100;
				if (silver > 0)
					sb.append(iconTag(1, 2)).append((int)(silver) + "");
			}
			break;
		}
		return sb.toString();
	}

  public static int[][] tipButtons;

  public static boolean tipVisible;

  public static int[] tipRect;

  public static int[] tipCloseRect;

  public static int[] tipCornerRect;

  public static String[][] listTexts;

  public static String[][] listTitles;

  public static boolean[][] listFlags;

  public static int[][] listValues;

  public static int[][] listParams;

  public static int flagBits;

  public static int tipScrollY;

  public static boolean comparePending;

  public static boolean compareEnabled;

  public static cGameTryOn tryOn;

  public static Vector extraItems;

  public static int[][] slotTable;

  public static int[] auxValues;

  public static int[] tipItemData;

  public static byte tipItemType;

  public static boolean tipValid;

  public static boolean tipNewItem;

  public static int[][] extraTable;

  public static boolean tipAltMode;

  public static int tipContentHeight;

  public static cGoods submitGoods;

  public static int submitId;

  public static int targetId;

  public static byte currentTab;

  public static byte bagType;

  public static MWLibItem[] mergeSlots;

  public static int mergeCount;

  public static int mergeMode;

  public static int mergeRecipeIndex;

  public static int mergeParam;

  public static int mergeFlag;

  public static String firstItemDesc;

  public static String secondItemDesc;

  public static int selectionPage;

  public static int selectionValue;

  public static MWLibItem firstItem;

  public static MWLibItem secondItem;

  public static byte inputKind;

  public static String inputText;

  public static int[][] mergeRecipes;

  public static cGoods sortGoods;

  public static cGoods tabGoods;

  public static byte inputStep;

  public static String inputTitle;

  public static int selectedOption;

  public static int[][] rewardTable;

  public static byte searchMode;

  public static String searchText;

  public static String extraText;

  public static int[] extraValues;

  public static int extraIndex;

  static cGoods selectGoods;

  public static int extraTimer;

  public static int scrollLimit = 0;

  public static int lastIndex = -1;

  public static MWLibItem usedItem = null;

  public static MWLibItem tipItem = null;

  public static boolean locked = false;

  public static int pendingIndex = -1;

  public static final int[] tabFrames = {89, 90, 91, 93};

  static boolean useRequested = false;

  static boolean confirmPending = false;

  static byte[] tipData = null;

  static byte tipState = 0;

  public static MWLibPlayer[] previewPlayers = new MWLibPlayer[3];

  public static boolean showNewItems = true;

  public static Vector newItems = new Vector<>();

  public static boolean isItemMarked(MWLibItem item)
  {
    boolean marked;
    switch (item.m_type)
    {
      case 5:
      case 6:
      case 16:
        {
          // Types 5, 6 and 16 keep two entries per slot from index 27, with the slot chosen by
          // entry 25. With entry 25 equal to 2, the mark is read from entry 31.
          int slot = item.m_data[25] * 2;
          marked = item.m_data[slot + 27] == 1;
          break;
        }
      case 14:
        marked = item.m_data[12] == 1;
        break;
      default:
        // Every other item type counts as unmarked.
        marked = false;
        break;
    }
    return marked;
  }

  public static void requestSelectedItemUse()
  {
    // Nothing is sent unless a row is selected and it yields an item. This request carries flag 1,
    // while requestSelectedItem sends 0.
    if (cGoods.getActiveGrid().selectedIndex > -1)
    {
      usedItem = cGoods.getActiveGrid().getSelectedItem();
      useRequested = false;
      if (usedItem != null)
        cGame.sendMessage((short)501, packStringByte(usedItem.m_id, (byte)1));
    }
  }

  public static void sendTradeRequest(byte type)
  {
    switch (type)
    {
      case 0:
      case 1:
        {
          int pos = Mem_SetByte(MWLibConnect.temp_byte, 0, type);
          cGame.sendMessage((short)3902, Mem_SetInt(MWLibConnect.temp_byte, pos, buyCount));
          break;
        }
      case 2:
        cGame.sendMessage((short)3900, Mem_SetInt(MWLibConnect.temp_byte, 0, buyCount));
        break;
      case 3:
        // Sent with no payload, after which the game moves to state 9.
        cGame.s_connect.SendMessage((short)3907);
        cGame.setPendingState(9);
        break;
      case 10:
        {
          int pos = Mem_SetInt(MWLibConnect.temp_byte, 0, selectedSlot);
          short count = countGoods();
          int end = Mem_SetCycCount(MWLibConnect.temp_byte, pos, count);
          // Only non-null slots are written, so the count written above must equal the number of
          // ids this loop writes.
          for (int index = 0; index < sellGoods.capacity; index++)
          {
            if (sellGoods.getItem(index) != null)
              end = cGame.Mem_SetString(MWLibConnect.temp_byte, end, sellGoods.getItem(index).m_id);
          }
          cGame.sendMessage((short)3904, end);
          break;
        }
      case 11:
        cGame.s_connect.SendMessage((short)3906);
        break;
      default:
        break;
    }
  }

  public static void setFlag(int bit)
  {
    // Java uses only the low five bits of the shift distance, so bit 32 sets bit 0 again. Only
    // bits 0 to 31 are distinct.
    flagBits |= 1 << bit;
  }

  public static void paintNewItemTip(int x, int y)
  {
    // Only the first queued new item is shown.
    if (showNewItems && newItems.size() > 0)
    {
      paintPanel(x, y, 100, 120);
      cGame.sprites[2].PaintFrame(g, 37, x - 10, y - 10, 0);
      MWLibItem item = (MWLibItem)newItems.elementAt(0);
      cGame.paintElement(0, item.m_data[2], x + 50, y + 10 + 31);
      drawQualityFrame(item.m_data[6], x + 18, y + 9);
      cGoods.drawPreview(x + 18, y + 9);
      cGame.sprites[4].PaintFrame(g, 595, x + 4, y + 10 + 62, 0);
      if (cConnect.protocolVersion >= 6)
      {
        paintBadge(item.m_anim, x + 50, y + 10 + 31);
        drawGradeIcon(item.m_cornerMark, x + 18, y + 9);
      }
      if (!cGameGuide.finished)
      {
        cGameGuide.drawGuideFrame(cGameGuide.dirUp, x + 85, y + 40, 0, 2012);
        cGameGuide.tick += cGame.s_game_frameDT;
        // The guide pointer timer returns to 0 once it passes 1000 of accumulated frame time.
        if (cGameGuide.tick > 1000)
          cGameGuide.tick = 0;
      }
    }
  }

  public static void sendSearch(String text)
  {
    searchMode = 1;
    searchText = text;
    int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)1);
    int next = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, (byte)2);
    cGame.sendMessage((short)567, cGame.Mem_SetString(MWLibConnect.temp_byte, next, text));
  }

  // The first pick becomes the base item, a different second pick is compared against it
  public static void selectCompareItem(MWLibItem item)
  {
    // Picking the base item a second time is ignored.
    if (selectedItem == null)
    {
      selectedItem = item;
      ((cUIButton)cGameUI.getComponent(98, 0, 17)).frame = 0;
      selectionValue = getCategory(selectedItem);
      bagGoods.refresh();
      leftDesc = colorText(buildInfoText(selectedItem.m_type, selectedItem.m_data), -1);
    }
    else if (item != selectedItem)
    {
      compareItem = item;
      ((cUIButton)cGameUI.getComponent(98, 0, 18)).frame = 0;
      bagGoods.refresh();
      ((cUIButton)cGameUI.getComponent(98, 0, 15)).frame = 0;
      sendStringPair(selectedItem.m_id, compareItem.m_id);
      rightDesc = colorText(buildInfoText(compareItem.m_type, compareItem.m_data), -1);
    }
  }

  // Places a second tip beside the open one, on whichever side has room
  public static int getTipX(int type)
  {
    int width;
    switch (type)
    {
      case 5:
      case 6:
      case 16:
        width = cGame.sprites[4].GetFrameWidth(793);
        break;
      case 14:
        width = cGame.sprites[4].GetFrameWidth(794);
        break;
      case 15:
        width = cGame.sprites[4].GetFrameWidth(794);
        break;
      case 20:
        width = cGame.sprites[4].GetFrameWidth(794);
        break;
      default:
        width = 0;
        break;
    }
    // Opens to the right when the open tip starts left of originX + 259, otherwise to the left by
    // the new tip's width. A tip at x 100 with width 285 and originX 0 gives x 395. Unknown types
    // have width 0 and share the open tip's x.
    return panelRect[0] < cGame.offsetX + 259 ? panelRect[0] + panelRect[2] + 10 : panelRect[0] - width;
  }

  public static int writeSingleEntry(int type, int value)
  {
    int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)type);
    int next = cGame.Mem_SetCycCount(MWLibConnect.temp_byte, pos, (short)1);
    // The value is cast to short, so only its low 16 bits go out; 70000 is sent as 4464.
    return cGame.Mem_SetShort(MWLibConnect.temp_byte, next, (short)value);
  }

  static void requestSelectedItem()
  {
    usedItem = cGoods.getActiveGrid().getSelectedItem();
    cGame.sendMessage((short)501, packStringByte(usedItem.m_id, (byte)0));
    useRequested = false;
  }

  public static void switchTab(byte tab)
  {
    closeTip();
    // Runs on the old tab before actionKind changes, which is what lets leaving tab 4 or 5 close
    // its sub panel.
    switch (actionKind)
    {
      case 4:
      case 5:
        clearMaterials(0);
        break;
      default:
        break;
    }
    actionKind = tab;
    switch (actionKind)
    {
      case 1:
        cGameUI.selectContainer(62, 0);
        bagGoods2.reset(15);
        break;
      case 2:
        cGameUI.selectContainer(62, 1);
        refreshBonusLabels();
        bagGoods2.reset(16);
        break;
      case 3:
        cGameUI.selectContainer(62, 2);
        inputStep = 0;
        inputTitle = null;
        inputText = null;
        inputKind = 0;
        bagGoods2.reset(27);
        break;
      case 4:
        cGameUI.selectContainer(62, 3);
        resetSlotsForTab();
        bagGoods2.reset(17);
        ((cUIButton)cGameUI.getComponent(62, 3, 2)).active = false;
        ((cUIButton)cGameUI.getComponent(62, 3, 3)).active = false;
        break;
      case 5:
        cGameUI.selectContainer(62, 4);
        resetSlotsForTab();
        bagGoods2.reset(17);
        break;
      default:
        break;
    }
    // The first pick is looked up again by id in the new category. If it is missing, the selection
    // is cleared. Otherwise its page is shown, so index 13 with 6 per page opens page 2.
    if (selectedItem != null)
    {
      bagGoods2.selectedIndex = bagGoods2.indexOfItem(selectedItem.m_id);
      selectedItem = bagGoods2.getSelectedItem();
      if (selectedItem != null)
        bagGoods2.setPage(bagGoods2.selectedIndex / bagGoods2.getPageSize());
      else
        clearSelection();
    }
    else
    {
      bagGoods2.selectedIndex = -1;
      bagGoods2.setPage(0);
    }
  }

  public static void clearItemDetail(MWLibItem item)
  {
    item.m_detialInfo = null;
    item.m_ditialTitle = null;
  }

  public static int writeConfirmAmount(int id, int amount)
  {
    strFmtReset(cGame.textFormat, 0, 0);
    cGame.strFmtText(cGame.textFormat, colorText(cGameUtils.getString(72), -1), null, 140, 22, 20);
    confirmPending = false;
    return cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, amount);
  }

  public static String buildTipTitle(int type)
  {
    String text = "";
    switch (type)
    {
      case 5:
      case 6:
      case 16:
        text = ("" + padString(80)).concat(buildLines(itemData, 5, true, true).concat("\n")).concat(padString(80)).concat(getCategoryText(itemData[9], itemData[8]))
            .concat(padString(30)).concat(formatLevel(itemData[3])).concat("\n");
        break;
      case 15:
        text = ("" + padString(80)).concat(formatColoredName(itemData, 5, false)).concat("\n").concat(padString(80)).concat(cGameUtils.getString(1602))
            .concat(padString(30)).concat(formatLevel(itemData[3])).concat("\n").concat("\n").concat("\n");
        break;
      default:
        break;
    }
    return text;
  }

  static void sendSelectedToRole()
  {
    byte role = (byte)cGameRole.mainPhase;
    usedItem = cGoods.getActiveGrid().getSelectedItem();
    cGame.sendMessage((short)505, packByteStringByte(role, usedItem.m_id, (byte)2));
    cGameAssist.itemUsed = false;
    if (usedItem.m_type == 11)
      cGameUI.showTextDialog(cGameUtils.getString(72));
  }

  public static void sendItemOperation(byte operation)
  {
    // Sent only when both pending data and a first pick exist. The item's cached title and detail
    // are dropped after sending.
    if (dataBuffer != null && selectedItem != null)
    {
      int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
      int next = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, selectedItem.m_id);
      cGame.sendMessage((short)552, cGame.Mem_SetByte(MWLibConnect.temp_byte, next, operation));
      clearItemDetail(selectedItem);
    }
  }

  public static String formatCount(int count)
  {
    // 5 gives "(5" followed by the unit text and ")".
    return "(" + count + iconTag(1, 4) + ")";
  }

  public static void paintTip()
  {
    if (panelRect != null)
    {
      paintPanel(panelRect[0], panelRect[1], panelRect[2] + 10, panelRect[3]);
      if (backRect != null)
        cGame.sprites[2].PaintFrame(g, 37, backRect[0], backRect[1], 0);
      // The clip is saved and restored so that only the corner frame is cut to the tip's inner
      // area, 5 pixels in from the top and bottom.
      int clipX = GetClipX();
      int clipY = GetClipY();
      int clipW = GetClipWidth();
      int clipH = GetClipHeight();
      SetClip(panelRect[0], panelRect[1] + 5, panelRect[2], panelRect[3] - 10);
      if (buttonRect != null)
        cGame.sprites[4].PaintFrame(g, 93, buttonRect[0], buttonRect[1] + scrollOffset, 0);
      SetClip(clipX, clipY, clipW, clipH);
      if (cGameUI.gridCells != null)
        drawIconRows(cGameUI.gridCells[0][0], cGameUI.gridCells[0][1]);
      // The bar appears only when the content is taller than the tip. 60 pixels, plus 45 per
      // button row, come off both lengths. A 300 high tip with 500 of content and two buttons
      // gives a track of 150 and content of 350.
      if (contentHeight > panelRect[3])
      {
        int trackHeight = panelRect[3] - 60;
        int barContent = contentHeight - 60;
        if (actionMenu != null)
        {
          trackHeight -= actionMenu.length * 45;
          barContent -= actionMenu.length * 45;
        }
        cGameUI.drawScrollBar(panelRect[0] + 285 - 4, panelRect[1] + 20, trackHeight, scrollOffset, barContent);
      }
      if (tryOnPanel != null)
        tryOnPanel.paint();
    }
  }

  public static void sendItemOption(byte option)
  {
    if (selectedItem != null)
    {
      int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
      int next = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, selectedItem.m_id);
      int end = cGame.Mem_SetByte(MWLibConnect.temp_byte, next, sortMode);
      cGame.sendMessage((short)555, cGame.Mem_SetByte(MWLibConnect.temp_byte, end, option));
      cGameUI.showMessage("");
      clearItemDetail(selectedItem);
      // Guide 29 advances only on its step 5 and only for option 0.
      if (cGameGuide.isGuideActive(29) && cGameGuide.step == 5 && option == 0)
        cGameGuide.resetAndBeginGuide(29, 11);
    }
  }

  // Merging works on groups of four items
  public static void addMergeItem(int code, int param)
  {
    if (canAddMergeItem(code, param))
    {
      int amount = countMatchingItems(bagGoods, code, param);
      if (mergeType == 0)
      {
        mergeParam = param;
        // Rounds down to whole groups, so 11 items give 2 groups and 8 items sent. With fewer than
        // 4, the full amount is sent and splitFlag stays 0.
        int groups = amount / 4;
        if (groups != 0)
        {
          splitFlag = groups;
          amount = groups * 4;
        }
      }
      else if (mergeType == 1 && slotItems[0] != null && slotItems[0].m_count < 4)
      {
        // Tops the first slot up to four. With 1 in the slot and 5 available, 3 are sent and
        // splitFlag becomes 1. With only 2 available, both are sent and no group is counted.
        if (amount >= 4 - slotItems[0].m_count)
        {
          splitFlag = 1;
          amount = 4 - slotItems[0].m_count;
        }
        else
        {
          splitFlag = 0;
        }
      }
      else
      {
        // Any other state still sends the request, with an amount of 0.
        amount = 0;
      }
      sendMergeItem(code, amount, param);
    }
  }

  public static String formatMoney(int value)
  {
    StringBuffer buffer = new StringBuffer();
    // 250 gives "2" with text 353 followed by "50" with text 354. 0 gives an empty string, and
    // whole hundreds skip the second part. Negative values keep only the remainder part, so -250
    // gives "-50" with text 354.
    if (value / 100 > 0)
      buffer.append(value / 100 + cGameUtils.getString(353));
    if (value % 100 != 0)
      buffer.append(value % 100 + cGameUtils.getString(354));
    return buffer.toString();
  }

  public static void clearListData()
  {
    listTexts = null;
    listTitles = null;
    listFlags = null;
    listValues = null;
    listParams = null;
  }

  public static void sendItemCommand(byte command)
  {
    if (selectedItem != null)
    {
      // The wait panel and its 10000 timeout are set up before the request goes out.
      setIconAnim(15, 2, cGame.offsetX, cGame.offsetY);
      cGameUI.showNotice();
      cGameUI.dialogDuration = 10000;
      int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, command);
      int next = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, sourceType);
      cGame.sendMessage((short)541, cGame.Mem_SetString(MWLibConnect.temp_byte, next, selectedItem.m_id));
      clearItemDetail(selectedItem);
    }
  }

  public static boolean canAddMergeItem(int code, int param)
  {
    boolean allowed;
    // No new items are accepted while a merge group is pending or while the first slot already
    // holds four.
    if (splitFlag != 0)
    {
      cGameUI.showMessage(cGameUtils.getString(1693));
      allowed = false;
    }
    else if (slotItems[0] != null && slotItems[0].m_count >= 4)
    {
      cGameUI.showMessage(cGameUtils.getString(1693));
      allowed = false;
    }
    else
    {
      if (mergeType != 1)
      {
        // Outside mode 1 the first recipe with a matching code is taken. mergeFlag is only ever
        // set to 1 here and is never cleared.
        for (int index = 0; index < slotRows.length; index++)
        {
          if (slotRows[index][0] == code)
          {
            if (param == 1)
              mergeFlag = 1;
            selectedRow = index;
            return true;
          }
        }
        cGameUI.showMessage(cGameUtils.getString(1699));
        selectedRow = -1;
        return false;
      }
      // Mode 1 relies on selectedRow having been set by an earlier successful lookup. With -1
      // this index is out of range.
      if (code == slotRows[selectedRow][0])
      {
        if (param == 1)
          mergeFlag = 1;
        allowed = true;
      }
      else
      {
        cGameUI.showMessage(cGameUtils.getString(1694));
        allowed = false;
      }
    }
    return allowed;
  }

  public static String formatLevel(int index)
  {
    String text;
    if (index == 0)
    {
      text = "";
    }
    else
    {
      String label = getLabelText(index);
      // Index 0, or an index with no text, gives an empty string.
      text = !cGameUtils.isNotBlank(label) ? "" : colorText(label, -16777216);
    }
    return text;
  }

  public static void updatePreviewPlayers()
  {
    for (int index = 0; index < previewPlayers.length; index++)
    {
      if (previewPlayers[index] != null)
        previewPlayers[index].Update(MWLib.s_game_frameDT);
    }
  }

  public static void sendOption(byte option)
  {
    cGame.sendMessage((short)569, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, option));
  }

  public static void setSelection(int value, int page)
  {
    selectionValue = value;
    selectionPage = page;
    bagGoods.reset(page);
  }

  public static String getLabelText(int index)
  {
    return new StringBuffer().append(cGameUtils.getString(index + 1347)).toString();
  }

  public static String getRewardText(int index, int kind)
  {
    String text;
    switch (kind)
    {
      case 1:
        text = Text_GetString(728);
        break;
      case 2:
        // Only kind 2 reads the table, from column 5 of the given row. The other kinds ignore
        // index.
        text = itemLayouts[index][5] + Text_GetString(729);
        break;
      case 3:
        text = Text_GetString(730);
        break;
      default:
        text = "";
        break;
    }
    return text;
  }

  public static void layoutTipCorner()
  {
    if (panelRect != null)
      buttonRect = new int[]{panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40};
  }

  public static void filterSortGoods(byte filter)
  {
    int index = 0;
    // Filter 1 empties the list, 2 drops types 5 and 6, and 3 drops type 1. The list is refreshed
    // in every case.
    switch (filter)
    {
      case 1:
        sellGoods.clearAll();
        break;
      case 2:
        for (; index < sellGoods.capacity; index++)
        {
          MWLibItem item = sellGoods.getItem(index);
          if (item != null && isEquipType(item.m_type))
            sellGoods.removeItem(item);
        }
        break;
      case 3:
        for (; index < sellGoods.capacity; index++)
        {
          MWLibItem item = sellGoods.getItem(index);
          if (item != null && item.m_type == 1)
            sellGoods.removeItem(item);
        }
        break;
      default:
        break;
    }
    sellGoods.refresh();
  }

  public static int writeEmptyEntry(int value, int kind)
  {
    int pos = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, "".getBytes());
    int next = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, (byte)0);
    int end = cGame.Mem_SetInt(MWLibConnect.temp_byte, next, value);
    return cGame.Mem_SetByte(MWLibConnect.temp_byte, end, (byte)kind);
  }

  // Shown in red when the player's level is below the requirement
  public static String getLevelText(int level)
  {
    // Levels below 1 give no text.
    return level < 1 ? ""
        : colorText(new StringBuffer().append(cGameUtils.getString(260)).append(":").append(level).toString(),
        level > cGame.hero.level ? -65536 : -16777216);
  }

  public static void layoutTipButtons()
  {
    backRect = new int[]{panelRect[0], panelRect[1], 50, 50};
    // Buttons stack 45 pixels each above a 5 pixel bottom margin. Two buttons in a tip at y 100
    // with height 300 start at y 305.
    if (actionMenu == null)
      layoutCells(actionMenu, 0, 0, 90, 45);
    else
      layoutCells(actionMenu, panelRect[0] + 10, panelRect[1] + panelRect[3] - (actionMenu.length * 45 + 5), 90, 45);
  }

  public static boolean isEquipType(byte type)
  {
    return type == 5 || type == 6;
  }

  public static String getCareerText(int career)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(cGameUtils.getString(248));
    buffer.append(":");
    // A career of -1 uses text 519 in the fixed colour. Otherwise text career + 250 is used.
    return career == -1 ? colorText(buffer.append(cGameUtils.getString(519)).toString(), -16777216)
        : colorText(buffer.append(cGameUtils.getString(career + 250)).toString(), career != cGame.hero.variant ? -65536 : -16777216);
  }

  public static void closeTip()
  {
    goodsPanelOpen = false;
    panelRect = null;
    backRect = null;
    buttonRect = null;
    if (actionMenu != null)
    {
      cGameUI.gridCells = null;
      actionMenu = null;
    }
    if (tipItemData != null)
      tipItemData = null;
    // In state 58 the social tip target is reset, and in state 24 the bag selection is cleared
    // along with the tip.
    if (cGame.currentState == 58)
    {
      cGameSocial.tipIndex = -1;
      cGameSocial.tipTarget = null;
    }
    if (cGame.currentState == 24)
      cGoods.getActiveGrid().selectedIndex = -1;
    if (tryOnPanel != null)
      tryOnPanel.close();
  }

  public static String getCampText(int camp)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(cGameUtils.getString(1609));
    // A camp of -1 uses text 256 in the fixed colour. Otherwise text camp + 257 is used.
    return camp == -1 ? colorText(buffer.append(cGameUtils.getString(256)).toString(), -16777216)
        : colorText(buffer.append(cGameUtils.getString(camp + 257)).toString(), camp != cGame.hero.camp ? -65536 : -16777216);
  }

  public static void onItemTipReceived()
  {
    cConnect.temp_int_recv = 0;
    String itemId = cConnect.readString(dataBuffer);
    int offset = cConnect.temp_int_recv;
    itemType = cGame.Mem_GetByte(dataBuffer, offset);
    itemData = cConnect.readCycArray(dataBuffer, offset + 1, itemType, 5);
    // Taken right after readItemData, so it points just past the item data.
    int pos = MWLib.s_mem_pos;
    if (cGame.currentState == 58 && cGameSocial.viewMode == 0)
      onPreviewLoaded(itemId);
    byte cornerMark;
    byte anim;
    if (cConnect.protocolVersion >= 6)
    {
      cornerMark = (byte)itemData[7];
      anim = (byte)itemData[8];
      // Entries 7 and 8 carry the display marks and are cut out of the item data
      int[] trimmed = new int[itemData.length - 2];
      // With 20 entries the result has 18. Entries 0 to 6 stay in place and entries 9 to 19 move
      // to 7 to 17.
      cGameUI.copyInts(itemData, 0, trimmed, 0, 7);
      cGameUI.copyInts(itemData, 9, trimmed, 7, trimmed.length - 7);
      itemData = trimmed;
    }
    else
    {
      anim = 0;
      cornerMark = 0;
    }
    // This byte is read and discarded, so the detail starts one byte further on.
    Mem_GetByte(dataBuffer, pos);
    pos++;
    isBusy = true;
    String title = buildTipTitle((int)itemType);
    String detail = describeItem(itemType, pos);
    // buildTipTitle returns text only for types 5, 6, 16 and 15. Any other type therefore goes to
    // onPreviewLoaded instead of opening a tip.
    if (title == null || title.length() == 0)
      isBusy = false;
    if (isBusy)
    {
      // An existing tip item only gets its title and detail refreshed. A new item with count 1 is
      // built when there is none or tipNewItem is set.
      if (detailItem != null && !tipNewItem)
      {
        detailItem.m_ditialTitle = title;
        detailItem.m_detialInfo = detail;
      }
      else
      {
        detailItem = new MWLibItem();
        detailItem.m_data = itemData;
        detailItem.m_type = itemType;
        detailItem.m_id = itemId;
        detailItem.m_count = 1;
        if (cConnect.protocolVersion >= 6)
        {
          detailItem.m_cornerMark = cornerMark;
          detailItem.m_anim = anim;
        }
        else
        {
          decodeItemCorner(detailItem);
        }
      }
      if (detailMode)
      {
        initDescPanels(title, detail);
      }
      else
      {
        initPanel(title, detail);
        if (compareRequested && compareSkipped)
        {
          // Cleared first so the compare tip opens once per request. It sits beside the open tip
          // at the same height.
          compareRequested = false;
          tryOnItem(itemType, itemData, getTipX((int)itemType), panelRect[1]);
        }
      }
    }
    else
    {
      onPreviewLoaded(itemId);
    }
    // Runs on both paths, so the waiting indicator closes once the reply is handled.
    cGameUI.resetDialogIfDone();
  }

  public static String getQualityText(int quality)
  {
    return colorText(cGameUtils.getString(quality + 1560), -16777216);
  }

    public static MWLibItem detailItem;

    public static Vector pendingBagSlots;

    public static int[][] bagSlotAreas;

    public static int[] bagAddRect;

    public static int bagScrollY;

    public static byte tabType;

    public static final int colorTable2[] = {
        -11776948, -1, -13445632, -16552733, -5176349, -1251066, -1289722
    };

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
                if(tryOnPanel != null && tryOnPanel.active)
                {
                    if(touchPressPosInArea(tryOnPanel.hitRect))
                    {
                        tryOnPanel.close();
                        cGame.resetInput();
                        return;
                    }
                    if(touchPressPosInArea(tryOnPanel.frameRect))
                    {
                        cGame.resetInput();
                        return;
                    }
                    tryOnPanel.close();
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
                if(tryOnPanel != null && tryOnPanel.active)
                    tryOnPanel.close();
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
                        initDescPanels(item.m_ditialTitle, item.m_detialInfo);
                    else
                        cGame.sendMessage((short)504, packByteIntString((byte)3, cGame.hero.uid, item.m_id));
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
                    layoutTipCorner();
                    cGameRole.mainPhase = 13;
                } else
                {
                    openGoodsPanel(menuCopy, panelX, 90 + cGame.offsetY);
                    layoutTipCorner();
                }
                cGame.resetInput();
            } else
            {
                if(isBusy)
                {
                    int drag[] = cGameUI.getDragDelta(panelRect[0] + 30, panelRect[1] + 95, 283, 430, 10);
                    if(drag != null)
                    {
                        // itemType 15 has an extra header row, so its text view starts 35 pixels
                        // lower and is 40 pixels shorter.
                        int viewTop = itemType != 15 ? panelRect[1] + 95 : panelRect[1] + 130;
                        int viewHeight = itemType != 15 ? 320 : 280;
                        buttonY = cGameUI.applyScroll(buttonY, drag[1], viewTop, contentHeight, viewHeight);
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
            if(isEquippable(item))
                if(item.m_data[3] == 2)
                {
                    consumed = 0;
                    cGameUI.showStringAt(68, 543);
                } else
                {
                    cGame.sendMessage((short)501, packStringByte(item.m_id, (byte)0));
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
            int drag[] = cGameUI.getDragDelta(subPanelPos[0] + 30, subPanelPos[1] + 95, 283, 430, 11);
            if(drag != null)
            {
                int viewTop = subPanelPos[1] + 95;
                int viewHeight = 320;
                subScrollY = cGameUI.applyScroll(subScrollY, drag[1], viewTop, subScrollMax, viewHeight);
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
        closeTip();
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
            if(listGoods == null || listGoods.slotCount <= 0)
            {
                cGame.setPendingState(9);
                cGameAssist.autoMoveEnabled = true;
                pendingBagSlots = null;
                bagAddRect = null;
                bagRect = null;
                if(listGoods != null)
                {
                    listGoods.clearAll();
                    listGoods.setSlotCount(0);
                }
            } else
            if(listGoods.slotCount == 1 && bagGoods != null && bagGoods.countFilled() < bagGoods.capacity)
            {
                MWLibItem item = listGoods.getItem(0);
                if(item != null && (item.m_data[0] == 0 || item.m_data[0] == 2))
                {
                    cGame.sendMessage((short)603, packStringInt(goodsName, item.m_data[1]));
                    listGoods.removeItemAt(0);
                    listGoods.setSlotCount(listGoods.slotCount - 1);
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
            cGame.paintGame(true, true);
            if(bagBusy)
                paintGoodsList();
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
                paintBadge(selectedItem2.m_anim, panelRect[0] + 27 + 40, panelRect[1] + 27 + 20 + cGame.detailScroll);
            else
                paintBadge(itemData[6], panelRect[0] + 27 + 40, panelRect[1] + 27 + 20 + cGame.detailScroll);
            drawGradeIcon(selectedItem2.m_cornerMark, panelRect[0] + 35, (panelRect[1] + 20) - 5);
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
            resetListState();
        // Leaving the tabs resets the list position, so the next entry starts at the top.
        if(i == 3)
        {
            itemOffset = 0;
            itemIndex = 0;
        }
        if(i == 1)
        {
            if(cGameSocial.roleShowing)
                cGameSocial.updateRoleView();
            else
            switch(activeTab)
            {
            case 0:
                handleCategoryInput();
                break;

            case 1:
                handleRankInput();
                break;
            }
            cGame.resetInput();   // the page's keys are its own: the hero (updated with the scene) would act on his target
            cGame.updateSceneFrame();
        }
        if(i == 2)
        {
            SetColor(0xff000000);
            FillRect(0, 0, cGame.screenWidth, cGame.screenHeight);   // the page's ground: the lists stand on black
            switch(activeTab)
            {
            case 0:
                paintItemNames();
                break;

            case 1:
                paintGoodsRows();
                break;

            }
            if(cGameSocial.roleShowing)
                cGameRole.paintRoleView();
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
            paintBadge(subIconId, subPanelPos[0] + 27 + 40, subPanelPos[1] + 27 + 20);
        else
            paintBadge(subIconId, subPanelPos[0] + 27 + 40, subPanelPos[1] + 27 + 20);
        drawGradeIcon(iconId, subPanelPos[0] + 36, subPanelPos[1] + 16);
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
            clearLists();
        if(i == 1)
        {
            cGame.updateSceneFrame();
            switch(tabType)
            {
            case 1:
                updateGoodsSelection();
                break;

            case 2:
                handleTabInput();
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
                paintGoodsInfo();
                break;

            case 2:
                drawItemRows();
                break;
            }
            cGame.resetClip();
        }
    }

    public static void updateBag()
    {
        if(listGoods.slotCount > 0)
        {
            int drag[] = cGameUI.getDragDelta(bagRect[0], bagRect[1], bagRect[2], bagRect[3], 0);
            if(drag != null)
            {
                MWLibSprite sprite = cGame.sprites[3];
                int frameW = sprite.GetFrameWidth(116);
                int frameH = sprite.GetFrameHeight(116);
                int left = cGame.screenWidth - frameW >> 1;
                int top = cGame.screenHeight - frameH * 4 >> 1;
                // Content height is one frame per slot. The visible height is four frames less 9
                // pixels; for example, with 40-pixel frames the view is 151 pixels.
                bagScrollY = cGameUI.clampScroll(bagScrollY, drag[1], frameH * listGoods.slotCount, frameH * 4 - 9);
            }
            if(cGameUI.isTouchReleased())
            {
                // bagSlotAreas needs at least slotCount entries. A tap on any slot ends the touch
                // handling, even when its item type cannot be taken.
                for(int slot = 0; slot < listGoods.slotCount; slot++)
                    if(bagSlotAreas != null && cGameUI.isTouchReleaseInRectArray(bagSlotAreas[slot], true))
                    {
                        MWLibItem item = listGoods.getItem(slot);
                        if(item != null && (item.m_data[0] == 0 || item.m_data[0] == 2))
                        {
                            cGame.sendMessage((short)603, packStringInt(goodsName, item.m_data[1]));
                            // The item is removed and the count is lowered together, so that
                            // slotCount keeps matching the stored items.
                            listGoods.removeItemAt(slot);
                            listGoods.setSlotCount(listGoods.slotCount - 1);
                        }
                        return;
                    }

                if(cGameUI.isTouchReleaseInRectArray(bagAddRect, true))
                {
                    // -1 asks the server for every slot, so the bag is emptied locally without
                    // waiting for a reply.
                    cGame.sendMessage((short)603, packStringInt(goodsName, -1));
                    listGoods.clearAll();
                    listGoods.setSlotCount(0);
                } else
                {
                    // A tap outside every slot and the add button closes the bag. A kind 4 mount
                    // is put back to animation 7 first.
                    bagBusy = false;
                    if(cGame.hero.kind == 4)
                        cGame.hero.player.SetAnim(7, -1);
                    cGame.setPendingState(9);
                }
            }
        } else
        {
            // An emptied bag closes the same way as a tap outside.
            bagBusy = false;
            if(cGame.hero.kind == 4)
                cGame.hero.player.SetAnim(7, -1);
            cGame.setPendingState(9);
        }
    }

    public static void setTabType(int i)
    {
        tabType = (byte)i;
    }

    /** Row filled by the next allocNameRows call while a 1601 shop list is read. */
    static int allocRow;

    /** Written by the role refine panel. */
    public static int viewMode;

    /**
     * Allocates the per-row tables of a 1601 shop list: the name/value texts, the enabled flags
     * and the material ids and counts that allocNameRows and the reader fill row by row.
     */
    public static void allocTables(short rows) {
        descTexts = new String[rows][];
        descTable = new String[rows][];
        enabledGrid = new boolean[rows][];
        dataGrid = new int[rows][];
        extraLimits = new int[rows][];
        allocRow = 0;
    }

    public static void allocNameRows(short count) {
        descTexts[allocRow] = new String[count];
        descTable[allocRow] = new String[count];
        enabledGrid[allocRow] = new boolean[count];
        allocRow++;
    }

    // Tests a bit set by setFlag
    public static int getFlag(int bit) {
        return flagBits & 1 << bit;
    }

    /** Tab mode 0 is the open offer: only then can it be submitted or carry money. */
    public static boolean canSubmit(byte mode) {
        return mode == 0;
    }

    public static void setTabMode(byte mode) {
        tabMode = mode;
    }

    public static void setBuyMode(byte mode) {
        buyMode = mode;
    }

    /** "(+n)" in green followed by a reset to black; 0 gives "". */
    public static String formatBonus(int value) {
        if (value == 0) return "";
        return colorText("(+" + value + ")", -16711936) + colorText("", -16777216);
    }

    /** Kind label of an equipment item, red when the career does not fit the player. */
    public static String getCategoryText(int kind, int career) {
        return colorText(cGameUtils.getString(kind + 1568), career != -1 && career != cGame.hero.variant ? -65536 : -16777216);
    }

    /** Equipment slot kind, the value two items must share to be compared or transferred. */
    public static int getCategory(MWLibItem item) {
        return item.m_data[9];
    }

    /** Border in the quality colour; qualities 0 and 1 get none. */
    public static void drawQualityFrame(int quality, int x, int y) {
        if (quality > 1 && quality < colorTable.length) {
            SetColor(colorTable[quality]);
            DrawRect(x, y, 61, 61);
        }
    }

    /**
     * A new type 5 or 6 item the hero can wear: level and career fit, and it beats the item worn
     * in the same slot on quality (data[6]), or the slot is empty.
     */
    public static boolean isEquippable(MWLibItem item) {
        if (item == null || (item.m_type != 5 && item.m_type != 6) || item.m_data[7] > cGame.hero.level
                || (item.m_data[8] != -1 && item.m_data[8] != cGame.hero.variant)) {
            return false;
        }
        for (int i = 0; i < 12; i++) {
            MWLibItem worn = cGameRole.selectedGoods.getItem(i);
            if (worn != null && worn.m_type == item.m_type && (item.m_type == 5 || worn.m_data[9] == item.m_data[9])) {
                return item.m_data[6] > worn.m_data[6];
            }
        }
        return true;
    }

    public static void setTipsItem(MWLibItem item) {
        detailItem = item;
        goodsPanelOpen = true;
    }

    /** Moves an item between bag (1) and storage (2) with 505: source, id, target. */
    public static void applyBagItem(String id) {
        cGame.sendMessage((short) 505, packByteStringByte((byte) 1, id, (byte) 2));
    }

    public static void applyStorageItem(String id) {
        cGame.sendMessage((short) 505, packByteStringByte((byte) 2, id, (byte) 1));
    }

    public static void closeRankPanel() {
        cGame.setPendingState(9);
    }

    /** Shades an offer grid once its side is locked: the partner's by buyMode, the own by tabMode. */
    public static void paintTradeExtras() {
        if (buyMode != 0) {
            cGame.pushRect(cGame.panelX + 31, cGame.panelY + 70, buyGoods.getPageWidth(), buyGoods.getPageHeight(), -1437457136);
        }
        if (tabMode != 0) {
            cGame.pushRect(cGame.panelX + 31, cGame.panelY + 265, sellGoods.getPageWidth(), sellGoods.getPageHeight(), -1437457136);
        }
    }

    /** Drags the text of the open goods panel when it is taller than the panel. */
    public static void updateScrollBar() {
        if (goodsPanelOpen && panelRect != null && contentHeight > panelRect[3]) {
            int[] drag = cGameUI.getDragDelta(panelRect[0], panelRect[1], panelRect[2], panelRect[3], 10);
            if (drag != null) {
                scrollOffset = cGameUI.clampScroll(scrollOffset, drag[1], contentHeight, panelRect[3]);
            }
        }
    }

    /** Adds materials to the compose slots: int code, short amount, byte grade, as 558 is laid out. */
    public static void sendMergeItem(int code, int amount, int param) {
        int offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, code);
        offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, (short) amount);
        offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, (byte) param);
        cGame.sendMessage((short) 557, offset);
    }

    /** Socket actions of the forge socket tab: a filled socket is selected, then cleared with 561. */
    public static void selectSlotAt(int slot) {
        currentPage = slot;
        isLocked = true;
    }

    public static void clearSlotAt(int slot) {
        int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) slot);
        cGame.sendMessage((short) 561, cGame.Mem_SetString(MWLibConnect.temp_byte, offset, selectedItem.m_id));
    }

    /** After a forge result (dialog type 2) the forged item is the pending one. */
    public static void refreshItem() {
        currentItem = pendingItem;
    }

    public static void updateItemView() {
        if (currentItem != null) {
            clearItemDetail(currentItem);
        }
        refreshBonusLabels();
    }

    public static void resetSlotLayout() {
        slotCounts = new int[4];
        quantity = 0;
    }

    /** Puts count units of the material into compose slot 0 and takes them off its listed stack. */
    public static void removeItems(int code, int count, int grade) {
        MWLibItem item = findMatchingItem(bagGoods, code, grade);
        if (item != null) {
            MWLibItem copy = new MWLibItem();
            copy.m_data = item.m_data;
            copy.m_type = item.m_type;
            copy.m_id = item.m_id;
            copy.m_count = count;
            slotItems[0] = copy;
            quantity = count;
            MWLibItem listed = bagGoods2 == null ? null : bagGoods2.findItemById(item.m_id);
            if (listed != null) {
                listed.m_count -= count;
            }
        }
    }

    /** Jumps the rank list to a typed page number. */
    public static void selectPage(int page) {
        selectedTab = (byte) page;
        tabIndex = 0;
        sendChoice(tabIndex);
    }

    /** 1612 answer: action 2 carries a hint that is shown; either way the cost list closes. */
    public static void applyPending() {
        clearSelection();
        if (pendingAction == 2) {
            showMessage(-2, hintText);
        }
    }

    /** Taps on the new-item tip of the map open the first queued item. */
    public static void handleListTouch(int x, int y) {
        if (showNewItems && newItems.size() > 0 && touchReleasePosInArea(new int[] { x, y, 100, 120 })) {
            MWLibItem item = (MWLibItem) newItems.elementAt(0);
            newItems.removeElementAt(0);
            layoutItemPanel(item, 67, 90, null);
            cGame.resetInput();
        }
    }

}
