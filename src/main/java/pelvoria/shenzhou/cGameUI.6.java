package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

public final class cGameUI extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

    public static int[][] gridCells;
    public static int colIndex;
    public static int frameIndex;
    public static int colOffset;
    public static int colCount;
    public static int cursorY;
    public static boolean dialogActive;
    public static boolean dialogAltMode;
    public static boolean dialogClosing;
    public static byte[][] dataTable;
    public static Hashtable componentMap;
    public static cUI[] uiList;
    public static int dialogType;
    public static int dialogId;
    public static String dialogText;
    public static int dialogValue;
    public static int count;
    public static int[] choiceCounts;
    public static int[] itemPositions;
    public static int[] digitOffsets;
    public static int[] itemTimers;
    public static boolean[] enabled;
    public static int actionIndex = 0;
    public static Hashtable cacheTable = new Hashtable();
    public static Vector textLines = new Vector();
    public static int baseWidth = 400;
    public static int baseHeight = 240;
    public static int dialogBgColor = -1;
    public static int[] touchRect = new int[4];
    public static int[] hitY = new int[4];
    public static int[][] gridRects;
    public static int[][] flagsTable;
    public static int[] colsPerRow;
    public static byte activeUIIndex;
    public static int[] dragActive;
    public static int[] slotLevels;
    public static int[] dragStartXs;
    public static int[] dragDelta;
    // Edge reached by the last scroll: 0 none, 1 top, 2 bottom
    public static int pairTotal;

    /**
     * Returns whether this frame's input was consumed. selectedChild -1 means the row itself is
     * selected, not one of its children.
     */
    public static boolean handleInputTree(cTree tree, cUITree tree1) {
        boolean actionUsed = true;

        if (tree == null || tree.getChildCount() == 0 || tree1 == null) {
            return false;
        }

        int curRow = tree1.selectedNode;
        int curCol = tree1.selectedChild;
        short viewHeight = tree1.height;
        int itemHeight = tree1.itemHeight;
        int scrollOffset = tree1.scrollY;
        // Total content height in pixels, used as the scroll range for dragging.
        int viewTotalIndex = treeIndex(tree, -2, -1) * itemHeight;
        // Index 1 of the drag result is the vertical delta, the only one the tree scrolls by.
        int[] drags = tryDragInput(tree1.getScreenX(), tree1.getScreenY(), tree1.width, tree1.height, 1);

        if (drags != null) {
            tree1.scrollY = (short) computeScrollOffset(tree1.scrollY, drags[1], viewTotalIndex, viewHeight);
        } else if (!getDragState() && handleTreeClick(tree, tree1, tree1.getScreenX(), tree1.getScreenY() + tree1.scrollY, tree1.width, tree1.itemHeight) == -1) {
            cGame.clearInput();

            // The tap is turned into key 5 only when a row was already selected.
            if (curRow != -1) {
                cGame.pendingKey = 5;
            }
        } else if (cGame.isKeyUp()) {
            if (curCol >= 0) {
                curCol--;
            } else if (curRow > 0) {
                curRow--;

                // Moving up from a row header into an expanded row above lands on that row's last
                // child.
                if (curRow != -1 && tree.getChild(curRow).isExpanded()) {
                    curCol = tree.getChild(curRow).getChildCount() - 1;
                }
            }

            tree1.selectedNode = curRow;
            tree1.selectedChild = curCol;
            // (viewHeight - 1) / itemHeight + 1 rounds the visible row count up. A 100 pixel view
            // with 24 pixel rows gives 5. scrollY is the negated first visible row times
            // itemHeight.
            tree1.scrollY = -cGameAssist.scrollToShow(-scrollOffset / itemHeight, treeIndex(tree, curRow, curCol), (viewHeight - 1) / itemHeight + 1) * itemHeight;
            cGameAssist.cursorPos[0] = tree1.getScreenX() + 12;
        } else if (cGame.isKeyDown()) {
            if (curRow != -1 && tree.getChild(curRow).isExpanded()) {
                curCol++;

                if (curCol >= tree.getChild(curRow).getChildCount()) {
                    // Past the last child of the last row the selection stays on that child.
                    if (curRow == tree.getChildCount() - 1) {
                        curCol = tree.getChild(curRow).getChildCount() - 1;
                    } else {
                        curCol = -1;
                        curRow++;
                    }
                }
            } else if (curRow < tree.getChildCount() - 1) {
                curRow++;
            }

            tree1.selectedNode = curRow;
            tree1.selectedChild = curCol;

            int itemPos = -cGameAssist.scrollToShow(-scrollOffset / itemHeight, treeIndex(tree, curRow, curCol), (viewHeight - 1) / itemHeight + 1) * itemHeight;

            // Keep the selected row fully inside the view
            if (treeIndex(tree, curRow, curCol) * itemHeight + itemPos + itemHeight > viewHeight) {
                itemPos -= (itemPos + viewHeight) % itemHeight;
            }

            tree1.scrollY = itemPos;
            cGameAssist.updateScroll(treeIndex(tree, curRow, curCol), (viewHeight - 1) / itemHeight + 1);
            cGameAssist.cursorPos[0] = tree1.getScreenX() + 12;
        } else {
            actionUsed = false;
        }

        return actionUsed;
    }

    public static boolean handleComboTouch(cUICombo combo) {
        if (combo.isOpen) {
            for (byte i = 0; i < combo.items.length; ++i) {
                // Items are stacked one combo height apart from the combo's own top, so item 0
                // covers the closed box. Returns true only when an item is picked, not when the
                // list opens or closes.
                if (touchPressPosInArea(new int[]{combo.getScreenX(), combo.getScreenY() + combo.height * i, combo.width, combo.height})) {
                    combo.selectedIndex = i;
                    combo.isOpen = false;
                    return true;
                }
            }

            // A press anywhere else closes the list
            if (touchPressPosInArea(new int[]{0, 0, cGame.screenWidth, cGame.screenHeight})) {
                combo.isOpen = false;
            }
        } else if (touchPressPosInArea(new int[]{combo.getScreenX(), combo.getScreenY(), combo.width, combo.height})) {
            combo.isOpen = true;
        }

        return false;
    }

    /**
     * A null rect counts as no hit. Otherwise it is read as x, y, width, height.
     */
    public static boolean isTouchReleaseInRectArray(int[] rect, boolean consume) {
        return rect != null ? isTouchReleaseInRect(rect[0], rect[1], rect[2], rect[3], consume) : false;
    }

    /**
     * Five rows from listTop, 25 pixels apart, each with two hit areas. Only the first area is
     * shifted by the UI offset. The first hit sets the slot and returns 5, otherwise event comes
     * back unchanged.
     */
    public static int handleCommandPick(int event) {
        int width = cGame.sprites[3].GetFrameWidth(210);
        int i = cGame.sprites[3].GetFrameHeight(210);

        for (int idx = cGameAssist.listTop; idx < cGameAssist.listTop + 5; ++idx) {
            // touchRect and hitY are shared static arrays and are overwritten on every row.
            setRect(touchRect, cGame.uiOffsetX + 38, cGame.uiOffsetY + 78 + (idx - cGameAssist.listTop) * 25, 192, 21);
            setRect(hitY, 14, 82 + (idx - cGameAssist.listTop) * 25, width, i);

            if (touchReleasePosInArea(touchRect) || touchReleasePosInArea(hitY)) {
                cGameGoods.selectedSlot = idx;
                event = 5;
                break;
            }
        }

        return event;
    }

    public static void resetDialogState() {
        dialogClosing = false;

        // Only dialog type 6 is closed here. Other types stay active.
        if (dialogType == 6) {
            dialogActive = false;
        }

        // itemPositions must be non-null here, and dragActive, digitOffsets and itemTimers at
        // least as long. Because it is set to null below, it must be set up again before the next
        // call. Drags in progress for these ids are dropped.
        for (int i = 0; i < itemPositions.length; ++i) {
            dragActive[i] = 0;
            itemPositions[i] = 0;
            digitOffsets[i] = 0;
            itemTimers[i] = 0;
        }

        dialogBgColor = -1;
        enabled = null;
        itemPositions = null;
        choiceCounts = null;
        digitOffsets = null;
        itemTimers = null;
    }

    /**
     * Moves every cell by the given amount, and does nothing when there are no cells.
     */
    public static void shiftOverlay(int x, int y) {
        if (gridCells != null) {
            for (int i = 0; i < gridCells.length; ++i) {
                gridCells[i][0] += x;
                gridCells[i][1] += y;
            }
        }
    }

    public static void setItemState(int uiIndex, int panelIndex, int selection) {
        // uiIndex is stored as a byte, so it must be between -128 and 127.
        activeUIIndex = (byte) uiIndex;
        cUI ui = uiList[activeUIIndex];
        ui.currentPanel = (byte) panelIndex;
        ui.panels[panelIndex].setSelected(selection);
    }

    public static void paintClippedBar(int x, int y, int h, int offset, int total) {
        MWLibSprite sprite = cGame.sprites[3];
        int frameWidth = sprite.GetFrameWidth(28);
        int clipX = GetClipX();
        int clipY = GetClipY();
        int clipWidth = GetClipWidth();
        int clipHeight = GetClipHeight();
        // The caller's clip is saved and restored, so drawing outside the bar's column has no
        // effect.
        SetClip(x, y, frameWidth, h);
        cGame.fillAlphaRect(x, y, frameWidth, h - 2, -1442840576);
        paintTiledFrame(sprite, 28, false, x + 1, y, h - 2, -offset, total - h);
        SetClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static void showTextLine(int menuId, int param, String s, int leftAction, int rightAction) {
        setupChoiceDialog(menuId, 0, param, s, leftAction, rightAction, 3);
    }

    public static void clearText(String s) {
    }

    /**
     * data[0] picks the action. With dialog true the reply is sent at once. Otherwise a dialog is
     * shown and data[4] is kept in count. Server strings are removed once read, so each index is
     * used once. Codes not listed, such as 11 and 12, are ignored.
     */
    public static void handleSocialAction(int[] data, boolean dialog) {
        switch (data[0]) {
            case 0:
                if (dialog) {
                    cGameSocial.troopTargetId = data[1];
                    // Each Mem_Set call returns the offset for the next field, so the payload is
                    // one zero byte followed by the target id.
                    int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 0);
                    cGame.sendMessage((short) 1302, cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, cGameSocial.troopTargetId));
                } else {
                    cGameSocial.troopTargetId = data[1];
                    setupDialog(168, cGame.ServerStringContainer_Get(1).getValue(data[2]), 205);
                    count = data[4];
                    cGame.ServerStringContainer_Get(1).remove(data[2]);
                }

                break;

            case 1:
                if (dialog) {
                    cGameSocial.troopTargetId = data[1];
                    int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 0);
                    cGame.sendMessage((short) 1302, cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, cGameSocial.troopTargetId));
                } else {
                    cGameSocial.troopTargetId = data[1];
                    setupDialog(167, cGame.ServerStringContainer_Get(1).getValue(data[2]), 204);
                    count = data[4];
                    cGame.ServerStringContainer_Get(1).remove(data[2]);
                }

                break;

            case 2:
                String name = cGame.ServerStringContainer_Get(2).getValue(data[1]);
                cGameGoods.refreshItem();

                if (cGameGoods.currentItem != null) {
                    cGameGoods.currentItem.m_data[10] = data[2];
                }

                cGameGoods.updateItemView();
                showNotice(name);
                break;

            case 3:
                cGameGoods.confirmGoods();
                break;

            case 4:
                cGameGoods.goodsState = 0;
                cGameGoods.continueGoods();
                break;

            case 5:
                String e = cGame.ServerStringContainer_Get(2).getValue(data[1]);
                showNotice(e);
                cGameGoods.closeGoodsView();
                cGameGoods.refreshGoodsList();
                break;

            case 6:
                cGameGuide.startGuide(data[1]);
                cGameGuide.guideParam = data[2];
                break;

            case 7:
                if (dialog) {
                    cGameGoods.inviterId = data[1];
                    cGameGoods.replyInvite((byte) 0);
                } else {
                    cGameGoods.inviterId = data[1];
                    setupMessageDialog(33, cGame.ServerStringContainer_Get(1).getAndRemoveValue(data[2]));
                    count = data[4];
                }

                break;

            case 8:
                if (dialog) {
                    cGameSocial.friendTargetId = data[1];
                    int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 0);
                    cGame.sendMessage((short) 1203, cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, cGameSocial.friendTargetId));
                } else {
                    cGameSocial.friendTargetId = data[1];
                    showTextLine(176, 520, cGame.ServerStringContainer_Get(1).getAndRemoveValue(data[2]), 215, 216);
                    count = data[4];
                }

                break;

            case 9:
                if (dialog) {
                    cGameSocial.inviteId = data[2];
                    cGameSocial.inviteName = cGame.ServerStringContainer_Get(1).getAndRemoveValue(data[1]);
                    cConnect.sendTroopReply((byte) 0);
                    break;
                }

                cGameSocial.inviteId = data[2];
                // Both branches take and remove the name at data[1], so it is gone whether or not
                // a dialog is shown.
                cGameSocial.inviteName = cGame.ServerStringContainer_Get(1).getAndRemoveValue(data[1]);
                setupMessageDialog(85, cGame.ServerStringContainer_Get(1).getAndRemoveValue(data[3]));
                count = data[4];
                break;

            case 10:
                if (dialog) {
                    cGameSocial.requestId = data[1];
                    cGameSocial.sendReply((byte) 2);
                } else {
                    cGameSocial.requestId = data[1];
                    setupMessageDialog(188, cGame.ServerStringContainer_Get(1).getValue(data[2]));
                    count = data[4];
                    cGame.ServerStringContainer_Get(1).remove(data[2]);
                }

                break;

            case 13:
                cGameSocial.applyState((byte) data[1]);
                break;
        }
    }

    /**
     * Both edges are inclusive, so the area is w + 1 by h + 1 pixels.
     */
    public static boolean isPointerInArea(int x, int y, int w, int h) {
        return m_pressX >= x && m_pressX <= x + w && m_pressY >= y && m_pressY <= y + h;
    }

    /**
     * The offset is zero or negative and stays within [size - start, 0]. With start 200, size 100,
     * startPos -30 and curPos -80, the sum -110 leaves only 90 pixels in view, so it is clamped to
     * -100 and pairTotal becomes 2. Content shorter than the view always gives 0, with pairTotal
     * left at 0.
     */
    public static int computeScrollOffset(int startPos, int curPos, int start, int size) {
        pairTotal = 0;
        int pos = startPos + curPos;

        if (start < size) {
            pos = 0;
        } else if (pos > 0) {
            pairTotal = 1;
            pos = 0;
        } else if (pos + start < size) {
            pairTotal = 2;
            pos = size - start;
        }

        return pos;
    }

    /**
     * Returns the first component of the given type, or null when the panel has none.
     */
    public static cUIComponent findComponent(int stateEnum, int eventEnum, int compType) {
        cUIComponent[] components = uiList[stateEnum].panels[eventEnum].components;
        int len = components.length;
        cUIComponent result = null;

        for (int idx = 0; idx < len; ++idx) {
            if (components[idx].type == compType) {
                result = components[idx];
                break;
            }
        }

        return result;
    }

    public static void setDrawColor(int color) {
        g.setColor(color);
    }

    /**
     * gridRects[col] holds {row, column}, and a negative col selects row 0, column 0. A row above
     * colCount falls back to 0, but a row equal to colCount is kept.
     */
    public static void setColumnWindow(int col, int capacity) {
        colOffset = 0;
        cursorY = capacity;
        colIndex = col < 0 ? 0 : gridRects[col][0];
        frameIndex = col < 0 ? 0 : gridRects[col][1];

        if (colIndex > colCount) {
            colIndex = 0;
        }

        // Put the row on the last visible line. With capacity 4 and row 6, colOffset is 3 and rows
        // 3 to 6 are shown.
        if (colIndex > cursorY - 1) {
            colOffset = colIndex - (cursorY - 1);
        }
    }

    /**
     * True only for dialog type 8 with ids 167 or 168, the ids passed to setupDialog for the troop
     * actions.
     */
    public static boolean isSpecialDialogOpen() {
        if (!dialogActive) {
            return false;
        } else if (dialogType == 8 && dialogId == 167) {
            return true;
        } else {
            return dialogType == 8 && dialogId == 168;
        }
    }

    /**
     * Drag state per id in dragActive: 0 idle, 1 pressed inside the area, 2 moving. The result is
     * the shared static dragDelta array, overwritten by the next call, so callers must read it
     * before calling again. It is null when there is nothing to move by.
     */
    public static int[] tryDragInput(int tX, int tY, int tW, int tH, int id) {
        int dragX = 0;
        int dragY = 0;

        if (dragActive[id] == 0) {
            if (isTouchPressInRect(tX, tY, tW, tH, true)) {
                dragActive[id] = 1;
                return null;
            }

            // Let the last drag speed fade out by 10 per call
            if (slotLevels[id] > 0) {
                // A stored speed of 25 yields 15, then 5, then 0 on later calls, and the call
                // after that returns null.
                if (slotLevels[id] >= 10) {
                    slotLevels[id] -= 10;
                } else {
                    slotLevels[id] = 0;
                }
            } else if (slotLevels[id] < 0) {
                if (slotLevels[id] <= -10) {
                    slotLevels[id] += 10;
                } else {
                    slotLevels[id] = 0;
                }
            }

            if (dragStartXs[id] > 0) {
                if (dragStartXs[id] >= 10) {
                    dragStartXs[id] -= 10;
                } else {
                    dragStartXs[id] = 0;
                }
            } else if (dragStartXs[id] < 0) {
                if (dragStartXs[id] <= -10) {
                    dragStartXs[id] += 10;
                } else {
                    dragStartXs[id] = 0;
                }
            }

            if (slotLevels[id] == 0 && dragStartXs[id] == 0) {
                return null;
            } else {
                dragDelta[0] = slotLevels[id];
                dragDelta[1] = dragStartXs[id];
                return dragDelta;
            }
        } else {
            // On release the state returns to idle. The input is cleared only after a real move,
            // so a drag does not also count as a tap.
            if (m_releaseX != -1) {
                if (dragActive[id] == 2) {
                    cGame.clearInput();
                }

                dragActive[id] = 0;
                return null;
            }

            // Deltas are measured from the previous call, not from the first press, because the
            // drag start is moved to the current point each time.
            if (getDragState()) {
                dragX = m_curX - m_dragStartX;
                dragY = m_curY - m_dragStartY;
                slotLevels[id] = dragX;
                dragStartXs[id] = dragY;
                m_dragStartX = m_curX;
                m_dragStartY = m_curY;
                dragActive[id] = 2;
                cGame.clearInput();
                dragDelta[0] = dragX;
                dragDelta[1] = dragY;
                return dragDelta;
            } else {
                return null;
            }
        }
    }

    /**
     * The result stays within [origin - (contentSize - viewSize), origin]. With origin 10, content
     * 200 and view 100 that is [-90, 10]. Content smaller than the view pins it to origin.
     */
    public static int clampBetween(int pos, int delta, int origin, int contentSize, int viewSize) {
        int target = pos + delta;

        if (contentSize < viewSize) {
            target = origin;
        } else if (target > origin) {
            target = origin;
        } else if (origin - target > contentSize - viewSize) {
            target = origin - (contentSize - viewSize);
        }

        return target;
    }

    /**
     * Lookups that find no sprite are not cached and are searched again on every call. Ids are
     * compared with byte entries, so only ids from -128 to 127 can match.
     */
    public static MWLibSprite getCachedSprite(int id) {
        if (componentMap == null) {
            componentMap = new Hashtable();
        }

        MWLibSprite sprite = (MWLibSprite) componentMap.get(new Integer(id));

        if (sprite == null) {
            for (int idx = 0; idx < dataTable.length; ++idx) {
                if (id == dataTable[idx][0]) {
                    sprite = getSprite(dataTable[idx][1], dataTable[idx][2]);

                    if (sprite != null) {
                        componentMap.put(new Integer(id), sprite);
                    }
                    break;
                }
            }
        }

        return sprite;
    }

    /**
     * Text is rewrapped to a 250 pixel width. dialogActive is set only after the lines and keys
     * are ready.
     */
    public static void enterDialogState() {
        dialogAltMode = false;
        dialogClosing = false;
        dialogType = 14;
        dialogBgColor = -1442840576;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 250, 26, 20);
        setupDialogKeys(56, 2);
        count = -1;
        dialogActive = true;
    }

    /**
     * The start is moved left by 14 pixels per pair of dots. The current dot takes 24 pixels, the
     * end dots 14, and the others 10. Numbers are drawn only on the current and end dots.
     */
    public static void paintPageDots(int xStart, int yStart, int numDots, int cur) {
        int off = xStart;
        int pin;
        int dotsInline = 5;

        if (numDots >= 1) {
            off -= (numDots >> 1) * 7 * 2;
            pin = yStart + 14;

            if (numDots >= dotsInline) {
                // Only the group of five dots holding the current page is shown
                int page = cur / dotsInline;

                for (int idx = page * dotsInline; idx < ((page + 1) * dotsInline > numDots ? numDots : (page + 1) * dotsInline); ++idx) {
                    if (cur == idx) {
                        off += 12;
                        cGame.sprites[3].PaintFrame(g, 12, off, pin, 0);
                        cGame.fonts[17].DrawString(cGame.g, "" + (idx + 1), off - 4, pin - 3, 20);
                        off += 12;
                    } else if (idx == page * dotsInline || idx == (page + 1) * dotsInline - 1) {
                        off += 7;
                        cGame.sprites[3].PaintFrame(g, 11, off, pin, 0);
                        cGame.fonts[17].DrawString(cGame.g, "" + (idx + 1), off - 4, pin - 3, 20);
                        off += 7;
                    } else {
                        off += 5;
                        cGame.sprites[3].PaintFrame(g, 10, off, pin, 0);
                        off += 5;
                    }
                }
            } else {
                for (int idx = 0; idx < numDots; ++idx) {
                    if (cur == idx) {
                        off += 12;
                        cGame.sprites[3].PaintFrame(g, 12, off, pin, 0);
                        cGame.fonts[17].DrawString(cGame.g, "" + (idx + 1), off - 4, pin - 3, 20);
                        off += 12;
                    } else if (idx == 0 || idx == numDots - 1) {
                        off += 7;
                        cGame.sprites[3].PaintFrame(g, 11, off, pin, 0);
                        cGame.fonts[17].DrawString(cGame.g, "" + (idx + 1), off - 4, pin - 3, 20);
                        off += 7;
                    } else {
                        off += 5;
                        cGame.sprites[3].PaintFrame(g, 10, off, pin, 0);
                        off += 5;
                    }
                }
            }
        }
    }

    public static boolean selectColumn(int row, int col) {
        boolean change;

        // A set top bit in flagsTable marks a cell that cannot be picked. Rows at or past colCount
        // and columns past the row's width are refused.
        if (row < colCount && col < colsPerRow[row] && (flagsTable[row][col] & 0x80000000) != Integer.MIN_VALUE) {
            colIndex = row;

            // Scroll the row window just enough that the chosen row is visible.
            if (colIndex < colOffset) {
                colOffset = colIndex;
            }

            if (colIndex > colOffset + cursorY - 1) {
                colOffset = colIndex - (cursorY - 1);
            }

            if (frameIndex >= colsPerRow[colIndex]) {
                frameIndex = colsPerRow[colIndex] - 1;
            }

            frameIndex = col;
            change = true;
        } else {
            change = false;
        }

        return change;
    }

}
