package pelvoria.shenzhou;
import java.util.Vector;

/**
 * 物品
 */
public final class cGameGoods extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages,IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
   public static byte bagRule;

    public static String goodsTitle;
    public static boolean goodsPanelOpen;
    public static int[] buttonRect;
    public static String[][] descTable;
    public static int scrollOffset;
    public static boolean needsSelect;
    public static boolean isPreviewing;
    public static cGameTryOn tryOnPanel;
    public static int itemIndex;
    public static int skillIndex;
    public static int selectedCount;
    public static int itemOffset;
    public static int skillOffset;
    public static int[] itemCursorPos;
    public static int[] skillCursorPos;
    public static byte tabIndex;
    public static byte selectedTab;
    public static byte tabCount;
    public static byte tabFlag;
    public static int marketCount;
    public static String[] tabLabels;
    public static String[] labels;
    public static byte[] tabStates;
    public static byte[] itemStates;
    public static int buttonIndex;
    public static int lastSelected;
    public static int[] itemData;
    public static boolean isLocked;
    public static byte tabMode;
    public static cGoods sellGoods;
    public static int selectedSlot;
    public static int slotCount;
    public static Vector sellList;

    public static String buyName;
    public static int buyCount;
    public static cGoods buyGoods;
    public static int buyIndex;
    public static int buyCursor;

    public static Vector buyList;

    public static byte goodsState;
    public static int tabButtonId;

    public static String pendingText;

    public static String[] labels2;

    public static String title;

    public static String description;
    public static String[] lines;
    public static cGoods shopGoods;
    public static String keyPrefix;
    public static byte keyType;
    public static int useFlag;
    public static int dropFlag;
    public static cUITag tagBar;
    public static int[][] marketItems;
    public static int[][] itemLayouts;
    public static int[] marketRows;
    public static int marketStart;
    public static int marketEnd;

    public static int hintCount;
    public static boolean hintFlag;
    public static int tipSingle;
    public static int unrealLabel;
    public static int marketIndex;
    public static int marketFocus;  //0 = FOCUSE_MARKET_TAGS; 1 = FOCUSE_MARKET_GOODS;
    public static String pendingText2;
    public static int[] costArray;
    public static int listMode;
    static cGoods bagGoods;

    public static int animTimer;

    public static int selectedIndex = 0;
    public static int pageCount = 0;
    public static int hoverIndex = -1;

    public static MWLibItem hoverItem = null;
    public static MWLibItem selectedItem2 = null;

    public static boolean dirty = false;
    public static int lastPos = -1;

    public static final int[] iconIds = {89, 90, 91, 93};

    static boolean busy = false;
    static boolean messageShown = false;

    static byte[] dataBuffer = null;
    public static final int[] colorTable = {-11776948, -1, -13445632, -16552733, -5176349, -1251066, -1289722};
    static final int[][] idMap = {{0, 519},
            {58, 2469},
            {59, 2470},
            {60, 2471},
            {61, 2472},
            {62, 2473}};
    public static int[] labelIds = {2444, 2445, 2446, 2447, 2448, 2449};

    static final int[] bonusIds = {498, 593, 714, 325, 1022};
    public static int marketFlag = 0;
    
    public static boolean keepOpen = true;

    public static void updateListSelection() {
        if (cGameUI.isBackTouched() && !cGameUI.backHandled) {
            cGame.goodsMenuState = 19;
        }
        if (cGame.isKeyUp()) {
            if (costArray != null && cGameRole.selectIndex > 0) {
                cGameRole.selectIndex--;
            }
        } else if (cGame.isKeyDown()) {
            // The last selectable record is length / 4 - 1, so 12 ints give indices 0 to 2.
            if (costArray != null && cGameRole.selectIndex < costArray.length / 4 - 1) {

                cGameRole.selectIndex++;
            }
        } else if (cGame.isKeyConfirm()) {
            if (costArray != null) {
                String s = null;
                // Each cost record is 4 ints: [0] a minimum compared with free slots, [1] an
                // amount, [2] a unit kind (0, 1 or 2) and [3] a value. For kind 2 the value is
                // split by 100, so 250 shows as 2 and 50 with text 353 and 354 between them.
                switch (costArray[cGameRole.selectIndex * 4 + 2]) {
                    case 0:
                        s = costArray[cGameRole.selectIndex * 4 + 3] + cGameUtils.getText(351);
                        break;
                    case 1:
                        s = costArray[cGameRole.selectIndex * 4 + 3] + cGameUtils.getText(352);
                        break;
                    case 2:

                        s = costArray[cGameRole.selectIndex * 4 + 3] / 100 + cGameUtils.getText(353) + costArray[cGameRole.selectIndex * 4 + 3] % 100 + cGameUtils.getText(354);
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
                        has = cGameGoods.bagGoods.capacity - cGameGoods.bagGoods.size;
                        i = 120;
                        break;
                    case 5:
                    case 6:
                        has = shopGoods.capacity - shopGoods.size;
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
                    s = cGameUtils.getText(1081) + s + cGameUtils.getText(1082) + cost + cGameUtils.getText(1083);
                    // When free slots are below record[0], text 1084 and the free count go in
                    // front of the message.
                    if (has < costArray[cGameRole.selectIndex * 4 + 0]) {
                        s = cGameUtils.getText(1084) + has + s;
                    }
                }
                cGameUI.showDialog(i, cGameUtils.getText(1076) + s);
            }
        } else if (cGame.isKeyBack()) {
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
            cGameUtils.drawColoredString(g, cGameUtils.getText(72), 0xffffffff, 400, y + 10, 17);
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
            cGameUtils.drawColoredString(g, cGameUtils.getText(h1), 0xffedba61, 300 + 60, y + 10, 17);
            cGameUtils.drawColoredString(g, cGameUtils.getText(h2), 0xffedba61, 300 + 135, y + 10, 17);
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
                    cGame.clearKeyStates();
                    cGame.setTouchReleaseKey(18);
                }

                String s;
                switch (listMode) {
                    case 0:
                        s = cGameUtils.formatNumber(costArray[(i2 + i1) * 4 + 1], 0);
                        break;
                    default:
                        // An amount of -1 is shown as text 1142 instead of a number.
                        s = "" + (costArray[(i2 + i1) * 4 + 1] == -1 ? cGameUtils.getText(1142) : costArray[(i2 + i1) * 4 + 1] + "");
                        break;
                }
                cGameAssist.drawListText(s, 0xffffffff, 300 + 60, y + 10 + i1 * 22, 75, 17, true, i2 + i1 == cGameRole.selectIndex);
                switch (costArray[(i2 + i1) * 4 + 2]) {
                    case 0:
                        s = costArray[(i2 + i1) * 4 + 3] + cGameUtils.getText(351);
                        break;
                    case 1:
                        s = costArray[(i2 + i1) * 4 + 3] + cGameUtils.getText(352);
                        break;
                    case 2:
                        s = costArray[(i2 + i1) * 4 + 3] / 100 + cGameUtils.getText(353) + costArray[(i2 + i1) * 4 + 3] % 100 + cGameUtils.getText(354);
                        break;
                }
                cGameAssist.drawListText(s, 0xffffffff, 300 + 135, y + 10 + i1 * 22, 75, 17, true, i2 + i1 == cGameRole.selectIndex);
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
        return Mem_SetInt(MWLibConnect.temp_byte, i, ((cEnemy) ((cEnemy) cGame.hero.target)).actorId);
    }

    /**
     * This writes the same layout as getEnemyValue into the shared buffer, but with the hero's own
     * actorId.
     */
    public static int getPlayerValue() {
        int i = Mem_SetCycCount(MWLibConnect.temp_byte, 0, (short) 1);
        return Mem_SetInt(MWLibConnect.temp_byte, i, cGame.hero.actorId);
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
        setTipSingle(tipSingle);
        marketStart = 0;
        hintCount = calcRows(marketStart, marketRows, 1);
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
                        cGame.sendMessage((short) 523, buildAckPacket(1, itemLayouts[marketIndex][0]));
                    } else if ((cGameUI.flagsTable[cGameUI.colIndex][cGameUI.frameIndex] & ~0xF0000000) != 710
                            && (cGameUI.flagsTable[cGameUI.colIndex][cGameUI.frameIndex] & ~0xF0000000) == 1132) {
                    }
                    if ((cGameUI.flagsTable[cGameUI.colIndex][cGameUI.frameIndex] & ~0xF0000000) == 721) {
                        busy = false;
                    }
                }
            } else {
                cGame.goodsMenuState = cGameUI.nextState(cGame.goodsMenuState);
                if (!cGame.isKeyBack()) {
                    // Confirm does not buy straight away. It only raises the popup, and only when
                    // the goods list has focus.
                    if (cGame.isKeyConfirm() && marketItems != null) {
                        if (marketFocus != 0) {
                            if (marketFocus == 1) {
                                busy = true;
                            }
                        }
                    } else if (cGame.isKeyUp() && marketItems != null) {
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
                    } else if (cGame.isKeyDown() && marketItems != null) {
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

                    } else if (cGame.isKeyLeft() && marketItems != null) {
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
                    } else if (cGame.isKeyRight() && marketItems != null) {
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
                    } else if (cGame.goodsMenuState == 6 && marketItems != null) {
                        isLocked = true;
                        busy = false;
                        cGame.sendMessage((short) 523, buildAckPacket(1, itemLayouts[marketIndex][0]));
                    }
                }
            }
        }

        // hintFlag tells which end of the tab window is fixed. When true, the window is rebuilt
        // forward from marketStart. When false, it is rebuilt backward from marketEnd, and the
        // cursor is clamped into it.
        if (hintFlag == true) {
            hintCount = calcRows(marketStart, marketRows, 1);
            marketEnd = marketStart + hintCount - 1;
        } else {
            hintCount = calcRows(marketEnd, marketRows, -1);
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
                cGameUtils.drawColoredString(g, "" + getTypeText(i, itemLayouts[i][4]), 0xffffff00, 173, 89 + j * 25, 3);
                // Column 6 is shown when it is non-zero, otherwise column 7. A row with both at
                // zero shows no value.
                if (itemLayouts[i][6] != 0) {
                    cGameUtils.drawColoredString(g, "" + itemLayouts[i][6], 0xffffff00, 205, 89 + j * 25, 10);

                } else if (itemLayouts[i][7] != 0) {
                    cGameUtils.drawColoredString(g, "" + itemLayouts[i][7], 0xffffff00, 205, 89 + j * 25, 10);
                }
            }
            SetColor(0xffffd200);

            cGameUtils.DrawString(g, "" + cGame.hero.gold, 41, 284, 20);
            cGameUtils.DrawString(g, "" + cGame.hero.silver, 164, 284, 20);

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

            hintCount = calcRows(marketStart, marketRows, 1);
            marketEnd = marketStart + hintCount - 1;
            hintFlag = true;
        }
        // Before the first tab, the cursor wraps to the last one.
        if (tipSingle < 0) {
            tipSingle = marketItems.length - 1;
            unrealLabel = marketItems.length - 1;

            marketStart = marketEnd - hintCount + 1;
            hintCount = calcRows(marketStart, marketRows, 1);
            marketEnd = marketStart + hintCount - 1;

            marketFlag = 0;
        }
        setTipSingle(tipSingle);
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
            hintCount = calcRows(marketEnd, marketRows, -1);
            marketStart = marketEnd - hintCount + 1;

            unrealLabel = hintCount - 1;
            hintFlag = false;
        }
        // Past the last tab, the cursor wraps to tab 0 and the window restarts there.
        if (tipSingle > marketItems.length - 1) {
            tipSingle = 0;
            unrealLabel = 0;
            marketStart = 0;

            hintCount = calcRows(marketStart, marketRows, 1);
            marketEnd = marketStart + hintCount - 1;
            hintFlag = true;
            marketFlag = 1;
        }
        setTipSingle(tipSingle);
    }

    public static void drawStatsPanel() {

        cGameUI.openUI(50);
        cUIComponent comp = cGameUI.getComponent(17);
        int x = comp.getScreenX();
        int y = comp.getScreenY();
        // The bag grid shows its selection only after a bag click (animTimer 1) and while not
        // locked.
        bagGoods.paintGridAt(x, y, animTimer == 1 && !isLocked);

        SetColor(0xffffd200);
        drawText("" + cGame.hero.gold, cGameUI.getComponent(13), 6);
        // packedMoney holds two units in one int. For 1234, /100 gives 12 and %100 gives 34.
        drawText("" + (cGame.hero.packedMoney / 100), cGameUI.getComponent(15), 6);
        SetColor(0xffa9d1db);
        drawText("" + cGame.hero.silver, cGameUI.getComponent(14), 6);
        drawText("" + (cGame.hero.packedMoney % 100), cGameUI.getComponent(16), 6);

        drawTextInArea(cGameSocial.eventData[cGameSocial.currentIndex * 3 + 0], cGameUI.getComponent(12), 0xffffe537, 0xff685713, 3);

        cUIComponent comp2 = cGameUI.getComponent(31);
        int x2 = comp2.getScreenX();
        int y2 = comp2.getScreenY();
        shopGoods.paintGrid(x2, y2, false, false);
        cGoods tmpGoods = cGoods.getActiveGrid();
        if (tmpGoods != null) {
            // The detail panel draws for whichever grid is active. Grid type 5 passes true.
            drawGoodsPanel(tmpGoods, tmpGoods.selectedIndex, tmpGoods.gridType == 5);
        }
        paintPanel2();
    }


    public static void updateTabs() {
        if (!goodsPanelOpen) {
            cGameUI.closeUI(50);
        }
        if (cGameUI.hasInput) {
            tagBar.handleInput();
            // Tabs 0 to 3 refilter the bag grid with filter codes 26, 1, 2 and 12.
            switch (cGameUI.keyCode) {
                case 0:

                    bagGoods.reset(26);
                    tagBar.select(cGameUI.keyCode);
                    break;
                case 1:

                    bagGoods.reset(1);
                    tagBar.select(cGameUI.keyCode);
                    break;
                case 2:

                    bagGoods.reset(2);
                    tagBar.select(cGameUI.keyCode);
                    break;
                case 3:
                    bagGoods.reset(12);
                    tagBar.select(cGameUI.keyCode);
                    break;

                case 4:
                    // frameReady keeps message 502 from being sent again on repeated taps of tab
                    // 4.
                    if (!cGame.frameReady) {
                        cGame.frameReady = true;
                        cGame.sendMessage((short) 502, encodeKind((byte) 1));
                    }
                    break;
                case 5:
                    cGame.setPendingState(9);
                    break;
                case 11:
                    openShopPage();
                    break;
                default:
                    break;
            }
        }
        if (isLocked) {
            updateInput();
        } else {
            refresh();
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
                    paintBackground(cGameUI.itemInfoBg, cGame.panelX + 67, cGame.panelY + 90);
                    // updateCloseRect runs for type 15 only when m_data[10] is 1. It always runs
                    // for the treasure types.
                    if (bagGoods.getSelectedItem().m_type == 15 && bagGoods.getSelectedItem().m_data[10] == 1) {
                        updateCloseRect();
                    }
                    if (!cGameGuide.isGuideDone(6) && !cGameGuide.active) {
                        cGameGuide.beginGuide(6);
                    }
                } else {
                    if (bagGoods.filterMode == 12) {
                        paintBackground(cGameUI.filteredTreasureInfoBg, cGame.panelX + 67, cGame.panelY + 90);
                    } else {
                        paintBackground(cGameUI.treasureInfoBg, cGame.panelX + 67, cGame.panelY + 90);

                    }
                    updateCloseRect();
                }
            }

            cUIComponent comp2 = cGameUI.getComponent(31);
            int x2 = comp2.getScreenX();
            int y2 = comp2.getScreenY();
            if ((shopGoods.handleClick(x2, y2) & 0xffff0000) >> 16 != 0) {
                // animTimer records which grid was clicked last: 1 for the bag, 2 for the shop.
                animTimer = 2;
                paintBackground(cGameUI.shopInfoBg, cGame.panelX + 430, cGame.panelY + 90);
                setPendingReplace(false);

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
        cGame.sendMessage((short) 1602, buildTagged(keyPrefix, keyType, shopGoods.getSelectedItem().m_data[0], useFlag));
        keepOpen = false;
    }

    static void sendBuyRequest() {
        // Message 1603 carries the bag grid's selected m_id.
        cGame.sendMessage((short) 1603, wrapTagged(keyPrefix, bagGoods.getSelectedItem().m_id, dropFlag));
        keepOpen = false;
    }

    public static void updateButtons() {
        cGameUI.openUI(30);
        // The code expects at least 6 components in panel 0 of UI 30. Indices 0 to 3 are tab
        // buttons, and 4 and 5 are action buttons.
        cUIComponent[] btns = cGameUI.uiList[30].panels[0].components;

        for (int i = 0; i < 4; i++) {
            cUIButton btn = (cUIButton) btns[i];
            // Only the tab button whose focusId matches tabButtonId is drawn in state 2.
            if (tabButtonId == btn.focusId) {
                cGameUI.drawButton(btn.textId, 2, btn);
            }
        }

        cUIButton btn4 = (cUIButton) btns[4];
        if (isModeOne(tabMode) || isTryOnReady() || isBagSelected()) {
            cGameUI.drawButton(btn4.textId, 2, btn4);
        }

        cUIButton btn5 = (cUIButton) btns[5];
        if (isTryOnReady()) {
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

        cGameUtils.DrawString(g, "" + cGame.hero.gold, panelX + 507, panelY + 408, 6);
        cGameUtils.DrawString(g, "" + (cGame.hero.packedMoney / 100), panelX + 507, panelY + 444, 6);
        cGameUtils.DrawString(g, "" + cGame.hero.silver, panelX + 672, panelY + 408, 6);
        cGameUtils.DrawString(g, "" + (cGame.hero.packedMoney % 100), panelX + 672, panelY + 444, 6);

        // goodsState decides the draw order. The highlighted panel is drawn last, so it sits on
        // top: the buy side in state 0, the seller side in state 1, and the bag grid in states 3
        // to 5. Only state 5 shows the bag selection.
        switch (goodsState) {
            case 0:
                paintItemSlot(panelX + 230, panelY + 410, slotCount, selectedSlot);
                paintGoodsTitle(panelX + 95, panelY + 265, cGame.hero.name, sellList, sellGoods, false);
                bagGoods.paintGridAt(panelX + 461, panelY + 65, false);
                paintItemSlot(panelX + 230, panelY + 215, buyCursor, buyIndex);
                paintGoodsTitle(panelX + 95, panelY + 70, buyName, buyList, buyGoods, goodsState == 0);
                break;

            case 1:
                paintItemSlot(panelX + 230, panelY + 215, buyCursor, buyIndex);
                paintGoodsTitle(panelX + 95, panelY + 70, buyName, buyList, buyGoods, false);
                bagGoods.paintGridAt(panelX + 461, panelY + 65, false);
                paintItemSlot(panelX + 230, panelY + 410, slotCount, selectedSlot);
                paintGoodsTitle(panelX + 95, panelY + 265, cGame.hero.name, sellList, sellGoods, goodsState == 1);
                break;

            case 2:
                paintItemSlot(panelX + 230, panelY + 215, buyCursor, buyIndex);
                paintGoodsTitle(panelX + 95, panelY + 70, buyName, buyList, buyGoods, false);
                bagGoods.paintGridAt(panelX + 461, panelY + 65, false);
                paintItemSlot(panelX + 230, panelY + 410, slotCount, selectedSlot);
                // In state 2 the highlight argument is goodsState == 1, so it is false here.
                paintGoodsTitle(panelX + 95, panelY + 265, cGame.hero.name, sellList, sellGoods, goodsState == 1);
                break;
            case 3:
            case 4:
            case 5:
                paintItemSlot(panelX + 230, panelY + 215, buyCursor, buyIndex);
                paintGoodsTitle(panelX + 95, panelY + 70, buyName, buyList, buyGoods, false);
                paintItemSlot(panelX + 230, panelY + 410, slotCount, selectedSlot);
                paintGoodsTitle(panelX + 95, panelY + 265, cGame.hero.name, sellList, sellGoods, false);
                bagGoods.paintGridAt(panelX + 461, panelY + 65, goodsState == 5);
                break;
            default:
                break;
        }
        // getActiveGrid() is dereferenced with no null check, so a grid must be active whenever
        // this panel draws.
        drawGoodsPanel(cGoods.getActiveGrid(), cGoods.getActiveGrid().selectedIndex, false);

        paintPanel2();
    }

    /**
     * This counts the non-null slots among the first sellGoods.size entries. Empty slots are
     * skipped.
     */
    public static short countGoods() {
        int num = 0;

        for (int i = 0; i < sellGoods.size; i++) {
            if (sellGoods.getItem(i) != null) {
                num++;
                num = (short) num;
            }
        }
        return (short) num;
    }
}
