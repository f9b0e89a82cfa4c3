package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

public final class cGameUI extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages,
        IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    public static short firstTextId;
    public static String firstText;
    public static short secondTextId;
    public static String secondText;
    public static short thirdTextId;
    public static String thirdText;
    public static boolean isLocked;
    public static boolean isHidden;
    public static boolean needsRefresh;
    public static boolean isBlocked;
    public static int[][] popupLayout;
    public static boolean isScrolling;
    public static int[][] tableData;
    public static int gridRow;
    public static int gridCol;
    public static int gridTopRow;
    public static int gridLeftCol;
    public static int gridVisibleCols;
    public static int gridRowCount;
    public static int gridVisibleRows;
    public static boolean inputConsumed;
    public static boolean isDragging;
    public static boolean clicked;
    public static boolean hasBonus;
    public static int basePrice;
    public static int ownedAmount;
    public static int optionCount;
    public static Vector[] optionDescriptions;
    public static boolean invitePanelShown;
    public static String inviteCode;
    public static boolean popupShown;
    public static int popupSelCol;
    public static int popupSelRow;
    public static cUI[] uis;
    public static cUITag menuTag;
    public static int[][] popupFrames;
    public static int[][] popupTextIds;
    public static int[][] popupTextColors;
    public static boolean noticeShown;
    public static boolean purchaseShown;
    public static String noticeFirstText;
    public static String noticeSecondText;
    public static int frameCounter;
    public static String inputText;
    public static int offsetX;
    public static int offsetY;
    public static int[] itemIds;
    public static boolean[] itemFlags;
    public static int uiMode = 0;
    public static Hashtable cache = new Hashtable<>();
    public static int cursorX = 400;
    public static int cursorY = 240;
    public static int selectedIndex = -1;
    public static int lastIndex = -1;
    public static int[] touchRect = new int[4];
    public static int[] dragRect = new int[4];
    public static int touchState = 0;
    public static int pressedIndex = -1;
    public static int pressedRow = -1;
    public static int pressedCol = -1;
    public static int[][] gridPositions;
    public static int[][] gridFlags;
    public static int[] gridRowLengths;
    public static byte currentUI;
    public static short clickedId;
    public static Vector noticeText;
    public static MWLibVector optionData;
    public static Vector infoText;
    public static int noticeScroll;
    public static Vector inviteText;

    public static void moveSelectionLeft() {
        cGameUtils.playSound(10);
        // the high bit of a grid cell marks it as disabled
        do {
            gridCol--;
            // The view follows the cursor leftwards. At -1 this value is overwritten by the wrap
            // below.
            if (gridCol < gridLeftCol) {
                gridLeftCol = gridCol;
            }
            if (gridCol < 0) {
                // This wraps to the last cell and shows the last page. A row of 7 with 4 visible
                // gives gridLeftCol 3 and gridCol 6.
                gridLeftCol = cGameUtils.max(0, gridRowLengths[gridRow] - gridVisibleCols);
                gridCol = gridRowLengths[gridRow] - 1;
            }
        } while ((gridFlags[gridRow][gridCol] & 0x80000000) == Integer.MIN_VALUE);
    }

    public static void moveSelectionDown() {
        cGameUtils.playSound(10);
        // A disabled landing cell first tries the rest of this row through moveSelectionRight. The
        // loop only goes on to the next row when that row has no enabled cell at all.
        do {
            gridRow++;
            // This scrolls one row when the cursor passes the last visible row. With 5 visible
            // rows and gridTopRow 0, reaching row 5 sets gridTopRow to 1.
            if (gridRow > gridTopRow + gridVisibleRows - 1) {
                gridTopRow++;
            }
            // Wrapping past the last row must also reset gridTopRow, overriding the increment just
            // made.
            if (gridRow == gridRowCount) {
                gridRow = 0;
                gridTopRow = 0;
            }
            // Rows can differ in length, so the column is clamped to the last cell of the new row
            // to keep it inside that row.
            if (gridCol >= gridRowLengths[gridRow]) {
                gridCol = gridRowLengths[gridRow] - 1;
            }
        } while ((gridFlags[gridRow][gridCol] & 0x80000000) == Integer.MIN_VALUE && !moveSelectionRight());
    }

    public static void moveSelectionUp() {
        cGameUtils.playSound(10);
        do {
            gridRow--;
            if (gridRow < gridTopRow) {
                gridTopRow--;
            }
            // Wrapping up to the last row scrolls so the last page is full. With 12 rows and 5
            // visible, gridTopRow becomes 7; max keeps it at 0 when all rows fit.
            if (gridRow < 0) {
                gridRow = gridRowCount - 1;
                gridTopRow = cGameUtils.max(0, gridRowCount - gridVisibleRows);
            }
            if (gridCol >= gridRowLengths[gridRow]) {
                gridCol = gridRowLengths[gridRow] - 1;
            }
        } while ((gridFlags[gridRow][gridCol] & 0x80000000) == Integer.MIN_VALUE && !moveSelectionRight());
    }

    public static void hideGoodsDetail() {
        if (cGameGoods.detailShown) {
            // This only ever clears the flag; it never turns the detail on.
            cGameGoods.detailShown = !cGameGoods.detailShown;
        }
    }

    // returns false when the whole row was walked without finding an enabled cell
    public static boolean moveSelectionRight() {
        // steps counts moves from the start cell. Reaching the row length means every other cell
        // was tried and found disabled; the start cell itself is not tested again. Unlike the
        // other moves, this one plays no sound and leaves gridLeftCol alone.
        int steps = 0;
        boolean found;
        do {
            gridCol++;
            steps++;
            if (gridCol >= gridRowLengths[gridRow]) {
                gridCol = 0;
            }
            if (steps == gridRowLengths[gridRow]) {
                found = false;
                return found;
            }
        } while ((gridFlags[gridRow][gridCol] & 0x80000000) == Integer.MIN_VALUE);
        found = true;
        return found;
    }

    public static void resetPointer() {
        inputConsumed = false;
        // State 58 also resets button 3 of container 1 in UI 41.
        if (cGame.state == 58) {
            ((cUIButton) getComponent(41, 1, 3)).reset();
        }
        // The pointer is recentred from the real screen size; 800 by 480 gives 400, 240, the same
        // as the field defaults.
        cursorX = cGame.screenWidth >> 1;
        cursorY = cGame.screenHeight >> 1;
        selectedIndex = -1;
        DisableNextRelase();
    }

    public static cUIContainer getCurrentContainer() {
        return uis[currentUI].getCurrentContainer();
    }

    public static void paintMainMenu() {
        paintUI(7);
        cGameGuide.paint();
    }

    public static void paintSocialTabs() {
        cUIComponent[] components;
        // Only the first tab has a highlighted look; the other two are always drawn plain.
        if (cGameSocial.useSecondPage) {
            components = uis[33].containers[2].components;
        } else {
            components = uis[33].containers[1].components;
        }
        if (cGameSocial.firstSelected) {
            paintHighlighted(components[0].frameId, 2, components[0]);
        } else {
            components[0].paint();
        }
        components[1].paint();
        components[2].paint();
    }

    public static void paintRoleTabs() {
        cUIComponent[] components = uis[11].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            cUIButton button = (cUIButton) components[i];
            // UI 11 is shared, so a tab is highlighted when its value matches either the role tab
            // or the goods tab.
            if (cGameRole.roleTab != button.value && cGameGoods.goodsTab != button.value) {
                button.paint();
            } else {
                paintHighlighted(button.frameId, 2, button);
            }
        }
    }

    public static void paintNoticeTabs() {
        cUIComponent[] components = uis[107].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (components[i].visible) {
                // Hidden tabs are skipped, and the selection is matched by position, not by button
                // value.
                if (i == cGameNotice.selectedTab) {
                    cUIButton button = (cUIButton) components[i];
                    paintHighlighted(button.frameId, 2, button);
                } else {
                    components[i].paint();
                }
            }
        }
    }

    public static void paintNoticeTypeTabs() {
        cUIComponent[] components = uis[67].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            cUIButton button = (cUIButton) components[i];
            if (cGameNotice.selectedType == button.value) {
                paintHighlighted(button.frameId, 2, button);
            } else {
                button.paint();
            }
        }
    }

    public static void paintCopyTabs() {
        cUIComponent[] components = uis[94].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (i >= 1 && i <= 3) {
                // Components 1 to 3 are drawn only for server versions below 9; from 9 on they are
                // not painted at all.
                if (cConnect.serverVersion < 9) {
                    cUIButton button = (cUIButton) components[i];
                    if (cGameCopy.copyTab == button.value) {
                        paintHighlighted(button.frameId, 2, button);
                    } else {
                        button.paint();
                    }
                }
            } else {
                components[i].paint();
            }
        }
    }

    public static void paintRoleSubTabs() {
        cUIComponent[] components = uis[86].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            // Components 3 to 10 are sub tabs whose value is subTab + 3, so subTab 0 matches value
            // 3.
            if (i >= 3 && i <= 10) {
                cUIButton button = (cUIButton) components[i];
                if (cGameRole.subTab + 3 == button.value) {
                    paintHighlighted(button.frameId, 2, button);
                } else {
                    button.paint();
                }
            } else {
                components[i].paint();
            }
        }
    }

    public static void paintRoleTypeTabs() {
        cUIComponent[] components = uis[9].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            cUIButton button = (cUIButton) components[i];
            if (cGameRole.attributeTab == button.value) {
                paintHighlighted(button.frameId, 2, button);
            } else {
                button.paint();
            }
        }
    }

    public static void updateMainMenu() {
        updateUI(7);
        // Only a click on an entry other than the one already selected acts; clicking the selected
        // entry again does nothing.
        if (clicked && clicked && menuTag.selected != clickedId) {
            switch (clickedId) {
                case 1:
                    menuTag.select(1);
                    cGame.setState(20);
                    break;
                case 2:
                    cGame.setState(17);
                    break;
                case 3:
                    cGame.setState(21);
                    break;
                case 4:
                    // With no pets, the tag goes back to its previous selection and guide step 22
                    // or 23 is finished. The early return skips menuTag.update().
                    if (cGameRole.petList != null && cGameRole.petList.size() != 0) {
                        // Server version 8 and up opens state 86; older servers open state 53.
                        if (cConnect.serverVersion >= 8) {
                            cGame.setState(86);
                            break;
                        }
                        cGame.setState(53);
                        break;
                    }
                    menuTag.clear();
                    menuTag.select(menuTag.selected);
                    cGame.showMessage(cGameUtils.getString(1471));
                    if (!cGameGuide.isAtStep(22) && !cGameGuide.isAtStep(23)) {
                        return;
                    }
                    cGameGuide.finishStep(cGameGuide.currentStep);
                    return;
                case 5:
                    cGameSocial.pageIndex = 0;
                    cGame.s_connect.SendMessage((short) 1205);
                    closeDialog();
                    break;
                case 6:
                    if (cConnect.serverVersion >= 4) {
                        // No group name means request type 0 and message 1704; otherwise it is
                        // type 2 and 1702. Message 1721 is sent in both cases.
                        cGameSocial.requestType = cGameUtils.isEmpty(cGame.hero.groupName) ? 0 : 2;
                        s_connect.SendMessage(cGameSocial.requestType == 0 ? (short) 1704 : (short) 1702);
                        cGame.s_connect.SendMessage((short) 1721);
                        showWaiting(cGameUtils.getString(72));
                        if (cGameGuide.isAtStep(33)) {
                            cGameGuide.finishStep(cGameGuide.currentStep);
                        }
                        break;
                    }
                    showTip(cGameUtils.getString(2283));
                    break;
                case 7:
                    cGame.setState(5);
                    break;
                case 8:
                    // From state 5, the saved account and hero must both match the current ones to
                    // go straight to state 9; otherwise confirmation 171 is shown. The back key
                    // below repeats this rule, so keep both in step.
                    if (cGame.state == 5) {
                        cGameSystem.loadSaved();
                        if (cGameSystem.savedAccount == cGameSystem.currentAccount && cHero.heroId == cGameSystem.savedHeroId) {
                            cGame.setState(9);
                        } else {
                            showConfirm(171, cGameUtils.getString(1704));
                        }
                    } else {
                        cGame.setState(9);
                    }
                    if (cGameGuide.isAtStep(11)) {
                        cGameGuide.finishStep(11);
                    }
                    menuTag.select(-1);
                    break;
                case 9:
                    cGameGoods.openMode = 2;
                    cGame.setState(22);
                    break;
                case 10:
                    // Level 15 is the minimum. Lower levels get tip 2354 and nothing is sent.
                    if (cGame.hero.level < 15) {
                        showTip(cGameUtils.getString(2354));
                        break;
                    }
                    cGame.s_connect.SendMessage((short) 750);
                    showWaiting(cGameUtils.getString(72));
                    break;
                default:
                    break;
            }
            menuTag.update();
        }
        // Back is ignored while the guide is active.
        if (cGame.isBackKeyPressed() && !cGameGuide.active) {
            if (cGame.state == 5) {
                cGameSystem.loadSaved();
                if (cGameSystem.savedAccount == cGameSystem.currentAccount && cHero.heroId == cGameSystem.savedHeroId) {
                    cGame.setState(9);
                } else {
                    showConfirm(171, cGameUtils.getString(1704));
                }
            } else {
                cGame.setState(9);
            }
            menuTag.select(-1);
        }
    }

    public static void paintPopupGrid() {
        if (popupShown && popupFrames != null && popupLayout != null) {
            // The panel border extends 8 px left of and 10 px above the first cell, with 20 px
            // added to each size. The width uses the first row's length, so all rows are expected
            // to be equally long.
            cGameGoods.paintPanel(popupLayout[0][0] - 8, popupLayout[0][1] - 10, popupFrames[0].length * popupLayout[0][2] + 20, popupFrames.length * popupLayout[0][3] + 20);
            int y = popupLayout[0][1];
            int row = 0;
            while (row < popupFrames.length) {
                int x = popupLayout[0][0];
                int col = 0;
                while (col < popupFrames[row].length) {
                    if (popupSelCol == col && popupSelRow == row) {
                        // Only the low 16 bits of a cell are the frame id. The selected cell is
                        // painted with 1 instead of 0.
                        cGame.sprites[4].PaintAFrame(g, popupFrames[row][col] & 0xffff, 1, x, y, 0);
                    } else {
                        cGame.sprites[4].PaintAFrame(g, popupFrames[row][col] & 0xffff, 0, x, y, 0);
                    }
                    int textX = x + 42;
                    int textY = y + 18;
                    // Without text ids only frames are drawn. Without colours every label uses -1.
                    if (popupTextIds != null && popupTextColors == null) {
                        cGameUtils.drawOutlinedString(g, cGameUtils.getString(popupTextIds[row][col]), -1, -16777216, textX, textY, 3);
                    } else if (popupTextIds != null && popupTextColors != null) {
                        cGameUtils.drawOutlinedString(g, cGameUtils.getString(popupTextIds[row][col]), popupTextColors[row][col], -16777216, textX, textY, 3);
                    }
                    col++;
                    x += 90;
                }
                row++;
                y += 45;
            }
        }
    }

    public static void paintRoleModeTabs() {
        cUIComponent[] components = uis[117].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            // Component 2 stands for viewMode 0 and component 3 for viewMode 1.
            if (i == 2) {
                cUIButton button = (cUIButton) components[i];
                if (cGameRole.viewMode == 0) {
                    paintHighlighted(button.frameId, 2, button);
                } else {
                    button.paint();
                }
            } else if (i == 3) {
                cUIButton button = (cUIButton) components[i];
                if (cGameRole.viewMode == 1) {
                    paintHighlighted(button.frameId, 2, button);
                } else {
                    button.paint();
                }
            } else {
                components[i].paint();
            }
        }
    }

    public static void paintOptionTabs() {
        cUIComponent[] components = uis[78].containers[0].components;
        for (int i = 0; i < components.length; i++) {
            if (cConnect.serverVersion >= 6) {
                // From server version 6, components 1 to 6 are matched by their value, 7 and 8 are
                // buttons, and the rest are labels.
                if (i >= 1 && i <= 6) {
                    cUIButton button = (cUIButton) components[i];
                    if (cGame.selectedOption == button.value) {
                        paintHighlighted(button.frameId, 2, button);
                    } else {
                        button.paint();
                    }
                } else if (i != 7 && i != 8) {
                    ((cUILable) components[i]).paint();
                } else {
                    ((cUIButton) components[i]).paint();
                }
            } else {
                // Older servers map by position: component 1 matches by value, 2 and 3 map to
                // options 2 and 3, and 4, 5 and 6 map to options 5, 6 and 7. Option 4 has no tab.
                switch (i) {
                    case 0:
                        ((cUILable) components[i]).paint();
                        break;
                    case 1:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == button.value) {
                                paintHighlighted(button.frameId, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 2:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == 2) {
                                paintHighlighted(button.frameId, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 3:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == 3) {
                                paintHighlighted(button.frameId, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 4:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == 5) {
                                paintHighlighted(button.frameId, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 5:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == 6) {
                                paintHighlighted(button.frameId, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 6:
                        {
                            cUIButton button = (cUIButton) components[i];
                            if (cGame.selectedOption == 7) {
                                paintHighlighted(button.frameId, 2, button);
                                break;
                            }
                            button.paint();
                            break;
                        }
                    case 7:
                    case 8:
                        ((cUIButton) components[i]).paint();
                        break;
                    default:
                        ((cUILable) components[i]).paint();
                        break;
                }
            }
        }
    }

    public static void sendSelectedOption() {
        // The option goes out as a single byte at offset 0, so only values that fit in a byte
        // survive the cast. 2101 carries it, then 2103 follows with 0 before the dialog closes.
        MWLibConnect.temp_int_send = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) cGame.selectedOption);
        cGame.sendNetMessage((short) 2101, MWLibConnect.temp_int_send);
        cGame.sendNetMessage((short) 2103, 0);
        closeDialog();
    }

    public static void paintPurchasePanel() {
        paintUI(89);
        cUIComponent titleComponent = getComponent(89, 0, 7);
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2142), -12267, -16777216, titleComponent.getX(), titleComponent.getY(), 17);
        cUIComponent priceLabelComponent = getComponent(89, 0, 8);
        cGameUtils.drawString(g, cGameUtils.getString(2143), -12267, priceLabelComponent.getX(), priceLabelComponent.getY(), 20);
        cUIComponent priceComponent = getComponent(89, 0, 9);
        cGameUtils.drawOutlinedString(g, "" + basePrice, -65536, -16777216, priceComponent.getX(), priceComponent.getY(), 20);
        cUIComponent ownedLabelComponent = getComponent(89, 0, 10);
        cGameUtils.drawString(g, cGameUtils.getString(2144), -12267, ownedLabelComponent.getX(), ownedLabelComponent.getY(), 20);
        cUIComponent ownedComponent = getComponent(89, 0, 11);
        cGameUtils.drawOutlinedString(g,
                new StringBuilder().append(ownedAmount).append(cGameUtils.getString(1994)).append(hasBonus ? cGameUtils.getString(2189) : "")
                .toString(), -2880, -16777216, ownedComponent.getX(), ownedComponent.getY(), 20);
        cUIComponent infoTitleComponent = getComponent(89, 0, 13);
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2145), -14023, -16777216, infoTitleComponent.getX(), infoTitleComponent.getY(), 20);
        cUIComponent infoComponent = getComponent(89, 0, 12);
        strFmtDraw(infoText, infoComponent.getX(), infoComponent.getY());
        int frameWidth = cGame.sprites[4].GetFrameWidth(673);
        int frameHeight = cGame.sprites[4].GetFrameHeight(673);
        // Option index uses component index + 1 and qualityColors[index + 1]. A disabled option
        // falls back to qualityColors[1] and button state 1.
        for (int index = 0; index < optionCount; index++) {
            cUIComponent optionComponent = getComponent(89, 0, index + 1);
            // two bytes per option: enabled state, then amount
            byte state = optionData.getByte(index * 2);
            // amount is a signed byte, so only values up to 127 read as positive. The price shown
            // below is basePrice * amount, e.g. 10 * 5 = 50.
            byte amount = optionData.getByte(index * 2 + 1);
            int color = cGameGoods.qualityColors[index + 1];
            cUIButton button = (cUIButton) optionComponent;
            if (state == 0) {
                color = cGameGoods.qualityColors[1];
                button.setState(1);
            } else {
                button.setState(0);
            }
            int x = optionComponent.getX();
            int y = optionComponent.getY();
            String amountText = (int) amount + cGameUtils.getString(2141);
            String label = state != 0 ? cGameUtils.getString(2215) + amountText + cGameUtils.getString(1269) : amountText;
            // The label is centred vertically in the option frame: a 60 px frame with a 20 px font
            // draws 20 px below y.
            cGameUtils.drawOutlinedString(g, label, color, -16777216, frameWidth / 2 + x, (frameHeight - MWLib.GetFontHeight()) / 2 + y, 17);
            if (state != 0) {
                // The first option shows fixed text 2182 and the others use
                // optionDescriptions[index], so optionDescriptions[0] is not read here.
                if (index == 0) {
                    cGameUtils.drawString(g, cGameUtils.getString(2182), color, frameWidth / 2 + x, y + 45, 17);
                } else {
                    cGame.strFmtDraw(optionDescriptions[index], frameWidth / 2 + x, y + 45);
                }
                cGameUtils.drawString(g, cGameUtils.getString(1280) + basePrice * amount, color, frameWidth / 2 + x, y + 70, 17);
            }
        }
    }

    public static void paintNotice() {
        paintUI(82);
        cUIComponent component = getComponent(82, 0, 1);
        int textX = component.getX();
        int textY = component.getY() + 20;
        // This clip and the drag area in updateNotice are the same 306 by 364 rectangle at offset
        // 251, 89. Change both together.
        SetClip(cGame.offsetX + 251, cGame.offsetY + 89, 306, 364);
        g.setColor(-1);
        cGame.strFmtDraw(noticeText, textX, textY + noticeScroll);
        cGame.resetClip();
        // Up to 17 lines of 21 px (357 px) fit in the 364 px clip, so the scroll bar appears only
        // from 18 lines. The size check runs before the line count.
        if (noticeText.size() > 0 && cGame.strFmtGetLines(noticeText) > 17) {
            paintScrollBar(cGame.offsetX + 557, cGame.offsetY + 89, 364, noticeScroll, cGame.strFmtGetLines(noticeText) * 21);
        }
    }

    public static void updatePurchasePanel() {
        // The guide flag is switched off only while UI 89 updates, and it is restored after the
        // click is handled. Nothing between here and the restore may return early, or the guide
        // stays off.
        boolean guideActive = cGameGuide.active;
        cGameGuide.active = false;
        updateUI(89);
        if (!cGameUI.inputConsumed && clicked) {
            switch (clickedId) {
                case 0:
                    purchaseShown = false;
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    // Buttons 1 to 6 each send 651 with their own id packed as a byte. Id 0 is the
                    // close button.
                    cGame.sendNetMessage((short) 651, cGameNotice.packIndex((byte) (clickedId - 0)));
                    break;
                default:
                    break;
            }
        }
        cGameGuide.active = guideActive;
    }

    public static int WasAnyKeyPressed() {
        return MWLib.WasAnyKeyPressed();
    }

    public static int WasAnyKeyReleased() {
        return MWLib.WasAnyKeyReleased();
    }

    public static void updateNotice() {
        updateUI(82);
        if (!inputConsumed && clicked) {
            switch (clickedId) {
                case 2:
                    // Switching tab rebuilds the text from the other source string at width 290
                    // and scrolls back to the top.
                    noticeScroll = 0;
                    cGame.strFmtReset(noticeText, 0, 0);
                    cGame.strFmtText(noticeText, noticeFirstText, null, 290 * 800 / 800, 21, 20);
                    ((cUIButton) getComponent(82, 0, 2)).selected = true;
                    ((cUIButton) getComponent(82, 0, 3)).selected = false;
                    break;
                case 3:
                    noticeScroll = 0;
                    cGame.strFmtReset(noticeText, 0, 0);
                    cGame.strFmtText(noticeText, noticeSecondText, null, 290 * 800 / 800, 21, 20);
                    ((cUIButton) getComponent(82, 0, 2)).selected = false;
                    ((cUIButton) getComponent(82, 0, 3)).selected = true;
                    break;
                case 4:
                    noticeShown = false;
                    // The read notice goes out once. Server version 6 and up gets 2367, older
                    // servers get 2314, and clearing the flag means the next close sends nothing.
                    if (cGame.noticeUnread) {
                        if (cConnect.serverVersion >= 6) {
                            cGame.sendNetMessage((short) 2367, 0);
                        } else {
                            cGame.sendNetMessage((short) 2314, 0);
                        }
                        cGame.noticeUnread = false;
                    }
                    break;
                default:
                    break;
            }
        }
        if (strFmtGetLines(noticeText) > 17) {
            int[] drag = getTouchDrag(cGame.offsetX + 251, cGame.offsetY + 89, 306, 364, 0);
            if (drag != null) {
                // Content height is 21 px per line plus 5. For example, 20 lines scroll over 425
                // px against the 364 px view.
                noticeScroll = scrollValue(noticeScroll, drag[1], strFmtGetLines(noticeText) * 21 + 5, 364);
            }
        }
    }

    public static void paintInvitePanel() {
        if (invitePanelShown) {
            int panelWidth = cGame.sprites[3].GetFrameWidth(557);
            int panelHeight = cGame.sprites[3].GetFrameHeight(557);
            int panelX = (cGame.screenWidth - panelWidth) / 2;
            int panelY = (cGame.screenHeight - panelHeight) / 2;
            cGame.sprites[3].PaintFrame(g, 557, panelX, panelY, 0, 0, 0);
            cGame.sprites[3].PaintAFrame(g, 1, 0, panelX - 10, panelY - 20, 0, 0, 0);
            cGame.strFmtDraw(inviteText, panelX + 25, panelY + 30);
            // The button sits 60 px right of the panel's middle at y + 138. updateInvitePanel uses
            // the same numbers for its hit box, so change both together.
            int buttonX = panelX + (panelWidth / 2 + 60);
            int buttonY = panelY + 138;
            cGame.sprites[4].PaintAFrame(g, 278, 0, buttonX, buttonY, 0, 0, 0);
            // buttonX - panelWidth / 2 - 40 works out to panelX + 20, so the code is drawn at the
            // left of the panel, not over the button.
            cGameUtils.drawOutlinedString(g, inviteCode, -1, -16777216, buttonX - panelWidth / 2 - 40, buttonY + 12, 20);
        }
    }

    public static void updateInvitePanel() {
        if (invitePanelShown) {
            int panelWidth = cGame.sprites[3].GetFrameWidth(557);
            int panelHeight = cGame.sprites[3].GetFrameHeight(557);
            int panelX = (cGame.screenWidth - panelWidth) / 2;
            int panelY = (cGame.screenHeight - panelHeight) / 2;
            int buttonX = panelWidth / 2 + panelX + 60;
            int buttonY = panelY + 138;
            // The close box sticks out 10 px left of and 20 px above the panel, so it is tested on
            // its own as well as through the panel rect. Where the two overlap, it is checked
            // first.
            if (isTouchPressInRect(panelX, panelY, panelWidth, panelHeight, true) || isTouchPressInRect(panelX - 10, panelY - 20, 50, 50, true)) {
                if (isTouchPressInRect(panelX - 10, panelY - 20, 50, 50, true)) {
                    invitePanelShown = false;
                } else if (isTouchPressInRect(buttonX, buttonY, 90, 46, true)) {
                    // An invalid code only shows message 2045 and sends nothing.
                    if (!cGameLogin.isInvalid(inviteCode)) {
                        cGame.s_connect.SendMessage((short) 2400);
                    } else {
                        cGame.showMessage(cGameUtils.getString(2045));
                    }
                } else if (isTouchPressInRect(panelX, panelY + 138, panelWidth / 2 + 25, 46, true)) {
                    cGameUtils.openPage(cGameUtils.getString(2007), 34);
                }
                // Any press on the panel is consumed, even one that hits no control.
                ResetKey();
            }
        }
    }

    // line index of a node in the flattened tree; expanded nodes count their children,
    // nodeIndex -2 means the last line
    public static int getTreeLineIndex(cTree tree, int nodeIndex, int childIndex) {
        int lineIndex;
        if (tree == null) {
            lineIndex = 0;
        } else {
            if (nodeIndex == -2) {
                nodeIndex = tree.getChildCount() - 1;
                cTree node = tree.getChild(nodeIndex);
                if (node.isExpanded()) {
                    childIndex = node.getChildCount() - 1;
                    lineIndex = 0;
                } else {
                    childIndex = -1;
                    lineIndex = 0;
                }
            } else {
                lineIndex = -1;
            }
            // Example: A is expanded with 3 children, then comes B. B's line is -1 + 1 + 3 + 1 =
            // 4, and A's child 1 is -1 + 1 + (1 + 1) = 2.
            for (int n = 0; n <= nodeIndex; n++) {
                lineIndex++;
                cTree node = tree.getChild(n);
                if (node.isExpanded()) {
                    if (n == nodeIndex) {
                        lineIndex += childIndex + 1;
                    } else {
                        lineIndex += node.getChildCount();
                    }
                }
            }
        }
        return lineIndex;
    }
}
