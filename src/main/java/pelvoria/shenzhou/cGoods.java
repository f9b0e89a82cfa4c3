/*
 * Keeps a bag-style grid of item slots, a filtered view of it, and a horizontally paged layout
 * that is drawn and touched by page. Raw items live in `slots`, indexed by slot number.
 * `applyFilter` rebuilds `filteredSlots` from them, sets `slotCount` through `setSlotCount`, and
 * that call recomputes the page count and page size in `updatePageSize`. `paintGrid` draws every
 * page shifted by `scrollOffset` and then a page indicator. `handleClick` first feeds the touch
 * into drag and snap scrolling, then hit-tests the cells of the current page and returns a packed
 * code-and-index result. The static `previewPlayer` is shared by every grid.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class cGoods extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

    /**
     * Number of raw slots both vectors were filled to. Every loop over raw items stops here, so
     * slots that `setItem` appends past it are skipped by those loops.
     */
    int capacity;

    /**
     * Number of non-null items kept by the last `applyFilter`. It is written only for grid type 1
     * with filter 0 or 31, or grid type 2 with filter 0.
     */
    int filteredCount;

    /**
     * Number of cells treated as part of the view. It drives the page count, and cells at or past
     * it are painted as empty frames and answer touches with code 3.
     */
    int slotCount = 0;

    /**
     * Index into the filtered view, not into the raw slots. `clearSelection` and `reset` set it to
     * -1.
     */
    int selectedIndex;

    /**
     * When true, filters 0, 1, 2, 3 and 10 keep only items whose `m_data[3]` is 0 or 2.
     */
    public boolean onlyTradable;

    /**
     * Raw storage, one element per slot, with null for an empty slot.
     */
    Vector slots;

    /**
     * View built by `applyFilter`; painting, selection and `indexOfItem` all index into this
     * vector.
     */
    Vector filteredSlots;

    /**
     * Mode last passed to `applyFilter`; `refresh` reuses it.
     */
    int filterMode;

    /**
     * Picks the cell frame (74, 232 or otherwise 210), the cell size, the drag slot (`gridType +
     * 6`), and is compared with `cGameRole.mainPhase` to decide whether this grid owns the
     * selection.
     */
    int gridType;

    private int rows;

    private int columns;

    /**
     * Horizontal pixel shift of all pages. It is 0 on the first page and `-page * pageWidth` on a
     * later page, so it grows more negative when moving right.
     */
    int scrollOffset;

    /**
     * Pixels added to `scrollOffset` per `snapScroll` call. A short drag leaves it set, which
     * carries the motion on.
     */
    private int scrollSpeed = 0;

    /**
     * Page the grid rests on. `handleClick` only hit-tests this page.
     */
    private int pageIndex = 0;

    /**
     * Pages needed for `slotCount` cells, recomputed by `updatePageSize`.
     */
    private int pageCount;

    /**
     * Pixel height of one page, `rows` times the cell height from `updatePageSize`.
     */
    private int pageHeight;

    public int getPageHeight() {
        return this.pageHeight;
    }

    /**
     * Pixel width of one page. It is also the snap step for scrolling and the x stride between
     * pages.
     */
    private int pageWidth;

    public int getPageWidth() {
        return this.pageWidth;
    }

    /**
     * Animation drawn over the selected cell; it is created on first use and shared by every grid.
     */
    public static MWLibPlayer previewPlayer;

    public cGoods() {
    }

    /**
     * Starts with four rows and `capacity` empty slots in both the raw and the filtered vector.
     * Page sizes are read from sprite frames, so `cGame.sprites[3]` must already be loaded.
     */
    public cGoods(int capacity, int columns, int gridType) {
        this.capacity = capacity;
        this.slotCount = capacity;
        this.columns = columns;
        this.rows = 4;
        // Both vectors are filled with nulls so that index-based `elementAt` and `setElementAt`
        // calls work on every slot from the start.
        this.slots = new Vector(this.capacity);
        this.filteredSlots = new Vector(this.capacity);
        for (int i = 0; i < this.capacity; i++) {
            this.slots.addElement(null);
            this.filteredSlots.addElement(null);
        }
        this.gridType = gridType;
        updatePageSize();
    }

    /**
     * Same as the three-argument constructor, but also stores an initial filter mode for `refresh`
     * and for the empty-cell frame choice in `paintPage`.
     */
    public cGoods(int capacity, int columns, int filterMode, int gridType) {
        this.capacity = capacity;
        this.slotCount = capacity;
        this.columns = columns;
        this.rows = 4;
        this.slots = new Vector(this.capacity);
        this.filterMode = filterMode;
        this.filteredSlots = new Vector(this.capacity);
        this.gridType = gridType;
        for (int i = 0; i < this.capacity; i++) {
            this.slots.addElement(null);
            this.filteredSlots.addElement(null);
        }
        updatePageSize();
    }

    /**
     * Turns a touch into scrolling. While drag slot `gridType + 6` reports state 2 and a delta,
     * the offset follows the finger. Otherwise the grid eases toward the nearest page through
     * `snapScroll`.
     */
    private void handleDrag(int x, int y, int width, int height, int pages) {
        // each grid type has its own drag slot
        int dragId = this.gridType + 6;
        int[] delta = cGameUI.getDragDelta(x, y, width, height, dragId);
        if (cGameUI.sliderType[dragId] == 2) {
            if (delta != null) {
                // Keeps the offset inside the scroll range of `pages` page widths; the result is
                // stored as a short.
                this.scrollOffset = (short) cGameUI.clampScroll(this.scrollOffset, delta[0], width * pages, width);
                // Only a move under half a page becomes the carry-over speed. For example, with a
                // 325-pixel page, a 100-pixel move sets `scrollSpeed` to 100, while a 200-pixel
                // move leaves the speed as it was.
                if (Math.abs(delta[0]) < width >> 1)
                    this.scrollSpeed = delta[0];
            } else {
                snapScroll(width);
            }
        } else {
            snapScroll(width);
        }
    }

    /**
     * Draws the cells of one page, from index `page * columns * rows` up to the next page start.
     * The caller has already added that page's x position and the scroll shift to `x`.
     */
    private void paintPage(int x, int y, boolean showPreview, boolean markSign, int page) {
        // An empty view draws `pendingText2` in the middle of the grid instead of cells. `columns
        // << 6 >> 1` is `columns * 32`, half of a 64-pixel-wide row; for example, 5 columns centre
        // it at `x + 160`.
        if (this.slotCount == 0) {
            cGameUtils.drawColoredString(cGame.g, cGameGoods.pendingText2, -8257024, (this.columns << 6 >> 1) + x, (this.rows << 6 >> 1) + y, 3);
            return;
        }
        int frame;
        // Grid types 5 and 13 use their own wide row frames; every other type uses frame 210.
        if (this.gridType == 5) {
            frame = 74;
        } else if (this.gridType == 13) {
            frame = 232;
        } else {
            frame = 210;
        }
        int frameWidth = cGame.sprites[3].GetFrameWidth(frame);
        int frameHeight = cGame.sprites[3].GetFrameHeight(frame);
        int cellWidth;
        int cellHeight;
        // Types 5 and 13 size cells from their frame plus a 2-pixel margin. Other types use a
        // fixed 64-pixel cell.
        if (this.gridType == 5 || this.gridType == 13) {
            cellHeight = frameHeight + 2;
            cellWidth = frameWidth + 2;
        } else {
            cellHeight = 64;
            cellWidth = 64;
        }
        int perPage = this.columns * this.rows;
        int end = (page + 1) * perPage;
        int painted = 0;
        for (int index = page * perPage; index < end; index++) {
            int cellLeft = cellX(index, cellWidth) + x;
            int cellTop = cellY(index, cellHeight) + y;
            int frameY;
            int frameX;
            // The wide frames are drawn 2 pixels left of and 3 pixels above the cell, which is why
            // `paintGrid` widens its clip by the same amounts for these types.
            if (this.gridType == 5 || this.gridType == 13) {
                frameX = cellLeft - 2;
                frameY = cellTop - 3;
            } else {
                frameX = cellLeft;
                frameY = cellTop;
            }
            // Cells past `slotCount` are filler that completes the last page. Bag-like grids
            // (types 1 and 2) under filters 0, 22, 26 or 31 mark them with frame 211.
            if (index >= this.slotCount) {
                if ((this.gridType == 1 || this.gridType == 2) && (this.filterMode == 0 || this.filterMode == 22 || this.filterMode == 26 || this.filterMode == 31)) {
                    cGame.sprites[3].PaintFrame(cGame.g, 211, frameX, frameY, 0);
                } else {
                    cGame.sprites[3].PaintFrame(cGame.g, frame, frameX, frameY, 0);
                }
            } else {
                MWLibItem item = getFilteredItem(index);
                // The selected cell of a type 5 or type 13 grid uses a highlighted version of its
                // frame (75 or 233).
                if (this.gridType == 5 && this.selectedIndex == index) {
                    cGame.sprites[3].PaintFrame(cGame.g, 75, frameX, frameY, 0);
                } else if (this.gridType == 13 && this.selectedIndex == index) {
                    cGame.sprites[3].PaintFrame(cGame.g, 233, frameX, frameY, 0);
                } else {
                    cGame.sprites[3].PaintFrame(cGame.g, frame, frameX, frameY, 0);
                }
                if (item != null) {
                    // The icon is centred in the 64-pixel cell, and the item flag sits 17 pixels
                    // in from the right edge at `cellLeft + 45`.
                    cGame.paintElement(0, item.m_data[2], cellLeft + 32, cellTop + 32);
                    paintItemFlag(item.m_data, cellLeft + 62 - 17, cellTop + 2);
                    // A stack count is drawn only above 1, and never on type 13 rows, which print
                    // the count as text in mode 62.
                    if (item.m_count > 1 &&
                            this.gridType != 13)
                        cGame.bgSprites[13].DrawString(cGame.g, item.m_count + "", cellLeft + 58, cellTop + 55, 40);
                    if (item.m_type == 1 && this.gridType == 1)
                        cGameAssist.drawItemRole(item, cellLeft + 31, cellTop + 31);
                    // Type 5 rows show the item name in its quality colour from
                    // `colorTable[m_data[6]]`. When `extraLimits` is set, one number pair per
                    // entry is drawn, 50 pixels apart.
                    if (this.gridType == 5) {
                        SetColor(cGameGoods.colorTable[item.m_data[6]]);
                        DrawString(g, ServerStringContainer_Get(2).getValue(item.m_data[1]), cellLeft + 70, cellTop + 10, 20);
                        SetColor(-1197471);
                        // `extraLimits` and `dataGrid` are indexed by the cell's filtered index,
                        // so they must have an entry for every item cell drawn.
                        if (cGameGoods.extraLimits != null)
                            for (int i = 0; i < (cGameGoods.extraLimits[index]).length; i++)
                                cGameUI.drawNumber(cellLeft + 70 + i * 50, cellTop + 30, (cGameGoods.dataGrid[index])[i], (cGameGoods.extraLimits[index])[i], true, 14205030);
                    } else if (this.gridType == 13) {
                        // Type 13 rows build the name text. Item types 5, 6 and 16 get a `+n`
                        // suffix when `m_data[10]` is positive, and their sockets are drawn under
                        // the name.
                        SetColor(cGameGoods.colorTable[item.m_data[6]]);
                        String str = "";
                        if (item.m_type == 5 || item.m_type == 6 || item.m_type == 16) {
                            if (item.m_data[10] > 0)
                                str = "+" + item.m_data[10];
                            cGameGoods.drawSockets(item.m_data, cellLeft + 70, cellTop + 27, true);
                        }
                        // A non-negative `m_data[22]` on those types selects a prefix string at id
                        // `1789 + m_data[22]`; for example, 0 reads string 1789.
                        if ((item.m_type == 5 || item.m_type == 6 || item.m_type == 16) && item.m_data[22] > -1) {
                            DrawString(g, cGameUtils.getString(item.m_data[22] + 1789) +
                                    ServerStringContainer_Get(2).getValue(item.m_data[1]) + str, cellLeft + 70, cellTop + 3, 20);
                        } else {
                            DrawString(g, ServerStringContainer_Get(2).getValue(item.m_data[1]) +
                                    str, cellLeft + 70, cellTop + 3, 20);
                        }
                        // Only in game mode 62 does the row add a count line, after string 510.
                        if (cGame.mode == 62) {
                            SetColor(-1);
                            DrawString(g, cGameUtils.getString(510) + item.m_count, cellLeft + 70, cellTop + 28, 20);
                        }
                    } else {
                        cGameGoods.drawQualityFrame(item.m_data[6], cellLeft + 1, cellTop + 1);
                    }
                    // From protocol version 6 on, the badge comes from `m_anim`; older servers get
                    // it from the quality value `m_data[6]`.
                    if (cConnect.protocolVersion >= 6) {
                        cGameGoods.paintBadge(item.m_anim, cellLeft + 32, cellTop + 32);
                    } else {
                        cGameGoods.paintBadge(item.m_data[6], cellLeft + 32, cellTop + 32);
                    }
                    cGameGoods.drawGradeIcon(item.m_cornerMark, cellLeft, cellTop);
                    // Sign 4 dims the cell on any grid, but only when `markSign` is set. Signs 0,
                    // 2 and 3 tint the cell only on type 5 rows, and other signs draw nothing.
                    byte sign = item.m_sign;
                    if (sign == 4 && markSign) {
                        cGame.pushRect(cellLeft + 1, cellTop + 1, 62, 62, -1437457136);
                    } else if (sign == 0 && this.gridType == 5) {
                        cGame.pushRect(cellLeft + 1, cellTop + 1, 60, 60, -1996554240);
                    } else if (sign == 2 && this.gridType == 5) {
                        cGame.pushRect(cellLeft + 1, cellTop + 1, 60, 60, -1442275272);
                    } else if (sign == 3 && this.gridType == 5) {
                        cGame.pushRect(cellLeft + 1, cellTop + 1, 60, 60, Integer.MAX_VALUE);
                    }
                    painted++;
                } else {
                    painted++;
                }
            }
        }
    }

    /**
     * Draws frame 536 at the given point when `data[3]` equals 1; any other value draws nothing.
     */
    public static void paintItemFlag(int[] data, int x, int y) {
        if (data[3] == 1)
            cGame.sprites[3].PaintFrame(g, 536, x, y, 0);
    }

    /**
     * Runs the shared preview animation only while `cGameGoods.goodsPanelOpen` is set. Each call
     * advances it by one frame delta, so it must be called once per drawn frame.
     */
    public static void drawPreviewIfEnabled(int x, int y) {
        if (cGameGoods.goodsPanelOpen) {
            if (previewPlayer == null) {
                previewPlayer = new MWLibPlayer();
                previewPlayer.SetSprite(cGame.sprites[3]);
                previewPlayer.SetAnim(0, -1);
            }
            if (previewPlayer != null) {
                previewPlayer.SetPos(x, y);
                previewPlayer.Update(s_game_frameDT);
                previewPlayer.Render();
            }
        }
    }

    /**
     * Same as `drawPreviewIfEnabled` but without the panel check, so it always creates, advances
     * and renders the shared player.
     */
    public static void drawPreview(int x, int y) {
        if (previewPlayer == null) {
            previewPlayer = new MWLibPlayer();
            previewPlayer.SetSprite(cGame.sprites[3]);
            previewPlayer.SetAnim(0, -1);
        }
        if (previewPlayer != null) {
            previewPlayer.SetPos(x, y);
            previewPlayer.Update(s_game_frameDT);
            previewPlayer.Render();
        }
    }

    /**
     * Row within the page times the cell stride (height + 1). For example, with 5 columns and 4
     * rows, index 27 is `27 % 20 = 7`, row `7 / 5 = 1`, so y is `cellHeight + 1`.
     */
    private int cellY(int index, int cellHeight) {
        int i = this.columns * this.rows;
        return index % i / this.columns * (cellHeight + 1);
    }

    /**
     * Column times the cell stride (width + 1), with no page offset; callers add the page's x. For
     * example, index 27 in 5 columns is column 2, so x is 130 for a 64-pixel cell.
     */
    private int cellX(int index, int cellWidth) {
        return index % this.columns * (cellWidth + 1);
    }

    /**
     * Maps the current `cGameRole.mainPhase` to the grid it owns. Any phase not listed returns
     * null.
     */
    public static cGoods getActiveGrid() {
        return switch (cGameRole.mainPhase) {
            case 1 -> cGameGoods.bagGoods;
            case 2 -> cGameGoods.storageGoods;
            case 3 -> cGameRole.selectedGoods;
            case 5 -> cGameGoods.shopGoods;
            case 8 -> cGameGoods.sellGoods;
            case 9 -> cGameGoods.buyGoods;
            case 12 -> cGameGoods.listGoods;
            case 13 -> cGameGoods.bagGoods2;
            case 14 -> cGameRole.roleGoods;
            default -> null;
        };
    }

    /**
     * Eases `scrollOffset` toward a multiple of `step` and then stops. When the offset already
     * sits on a boundary and the speed is under a page, motion stops.
     */
    private void snapScroll(int step) {
        int remainder = this.scrollOffset % step;
        if (Math.abs(this.scrollSpeed) > step) {
        }
        if (remainder == 0 && Math.abs(this.scrollSpeed) < step) {
            this.scrollSpeed = 0;
        } else {
            // A slow or still grid gets a 15-pixel speed toward the closer boundary. It moves in
            // the direction of the remainder's sign when past half a page, and back against it
            // otherwise. A faster drag speed is kept as it is.
            if (Math.abs(this.scrollSpeed) < 15)
                if (Math.abs(remainder) > step / 2) {
                    this.scrollSpeed = (remainder > 0) ? 15 : -15;
                } else {
                    this.scrollSpeed = (remainder > 0) ? -15 : 15;
                }
            int before = this.scrollOffset;
            this.scrollOffset += this.scrollSpeed;
            int after = this.scrollOffset;
            // crossed a page boundary: settle on the nearest page
            if (before / step != after / step || before * after < 0) {
                // On crossing a boundary, the midpoint of the last step picks the page. For
                // example, with step 325, before -300 and after -330: the midpoint is -315, the
                // remainder magnitude 315 is over 162, and the sum is negative. So the target is
                // `0 - 1 = -1`, the offset becomes -325 and `pageIndex` becomes 1.
                int page = (before + after) / 2 / step;
                int roundUp = (Math.abs((before + after) / 2 % step) > step / 2) ? 1 : 0;
                int target = ((before + after > 0) ? (page + roundUp) : (page - roundUp));
                this.scrollOffset = target * step;
                this.scrollSpeed = 0;
                // Offsets are negative for later pages, so the page number is the negated target.
                this.pageIndex = -target;
            }
        }
    }

    /**
     * Recomputes `pageCount`, `pageWidth` and `pageHeight` from `slotCount`, the grid shape and
     * the cell frame size.
     */
    private void updatePageSize() {
        int i = this.columns * this.rows;
        // A zero-size grid leaves all the previous page values unchanged.
        if (i == 0)
            return;
        // Rounds up; for example, 41 slots at 20 per page give 3 pages.
        if (this.slotCount % i == 0) {
            this.pageCount = this.slotCount / i;
        } else {
            this.pageCount = this.slotCount / i + 1;
        }
        // A type 2 grid that fills its pages exactly gets one extra page; for example, 40 slots at
        // 20 per page give 3 pages.
        if (this.gridType == 2 && this.slotCount % i == 0)
            this.pageCount++;
        int frame = 210;
        if (this.gridType == 5) {
            frame = 74;
        } else if (this.gridType == 13) {
            frame = 232;
        }
        int width = cGame.sprites[3].GetFrameWidth(frame);
        int height = cGame.sprites[3].GetFrameHeight(frame);
        // Default cells are 64 pixels plus a 1-pixel gap, which matches the 65-pixel stride used
        // by `cellX` and `cellY`.
        if (this.gridType == 5 || this.gridType == 13) {
            height += 2;
            width += 2;
        } else {
            height = 65;
            width = 65;
        }
        this.pageWidth = width * this.columns;
        this.pageHeight = height * this.rows;
    }

    /**
     * Returns the first raw slot whose `m_id` equals `id`, or null. It searches only the first
     * `capacity` slots, and a null `id` throws from `id.equals`.
     */
    public MWLibItem findItemById(String id) {
        for (int i = 0; i < this.capacity; i++) {
            MWLibItem item = getItem(i);
            if (item != null && id.equals(item.m_id))
                return item;
        }
        return null;
    }

    /**
     * Picks a type 1 item whose level `m_data[10]` is at most the hero's level and whose kind
     * `m_data[7]` is off cooldown. The kind must be 2 when `secondKind` is set and 1 otherwise.
     * The result is the highest or lowest level, and null when no item qualifies.
     */
    public MWLibItem findBestItem(boolean secondKind, boolean highest) {
        int bestLevel;
        // The search starts at 99 for the lowest level and 0 for the highest. So an item at
        // exactly the start level is only taken through the tie rule below.
        if (!highest) {
            bestLevel = 99;
        } else {
            bestLevel = 0;
        }
        MWLibItem best = null;
        for (int i = 0; i < this.capacity; i++) {
            MWLibItem item = getItem(i);
            if (item != null && item.m_type == 1) {
                int level = item.m_data[10];
                if (level <= cGame.hero.level) {
                    int kind = item.m_data[7];
                    if (cGameRole.isCooldownOver(kind)) {
                        // Any kind other than 1 or 2 never matches.
                        boolean matches = (secondKind && kind == 2) ? true : (!secondKind && kind == 1) ? true : false;
                        if (matches)
                            if (highest) {
                                if (level > bestLevel) {
                                    bestLevel = level;
                                    best = item;
                                    continue;
                                }
                                // On equal levels, a later item replaces the current pick only
                                // when its `m_data[3]` is 1 or 3.
                                if (level == bestLevel &&
                                        (item.m_data[3] == 1 || item.m_data[3] == 3))
                                    best = item;
                                continue;
                            } else {
                                if (level < bestLevel) {
                                    bestLevel = level;
                                    best = item;
                                    continue;
                                }
                                if (level == bestLevel &&
                                        (item.m_data[3] == 1 || item.m_data[3] == 3))
                                    best = item;
                            }
                    }
                }
            }
        }
        return best;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Jumps straight to a page with no easing. The offset is the negated page start; for example,
     * page 2 with a 325-pixel page sets it to -650.
     */
    public void setPage(int page) {
        this.pageIndex = page;
        this.scrollOffset = -page * this.pageWidth;
    }

    public int getRows() {
        return this.rows;
    }

    /** Cells on one page. */
    public int getPageSize() {
        return this.columns * this.rows;
    }

    /** Selects a cell of the filtered view; -1 selects nothing. */
    public void select(int index) {
        this.selectedIndex = index;
    }

    /**
     * Changing the shape changes cells per page, so the page count and page size are recomputed.
     */
    public void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        updatePageSize();
    }

    /**
     * Sets the number of visible cells and recomputes paging. It does not touch the slot vectors.
     */
    public void setSlotCount(int count) {
        this.slotCount = count;
        updatePageSize();
    }

    /**
     * Paints with sign dimming turned on.
     */
    public void paintGridAt(int x, int y, boolean showPreview) {
        paintGrid(x, y, showPreview, true);
    }

    /**
     * Clips to one page, draws every page side by side shifted by `scrollOffset`, places the
     * preview over the selected cell, and then draws the page indicator outside the clip.
     */
    public void paintGrid(int x, int y, boolean showPreview, boolean markSign) {
        // Types 5 and 13 widen the clip 3 pixels left and 4 pixels up to take in their frames,
        // which are drawn at offset (-2, -3).
        if (this.gridType == 5 || this.gridType == 13) {
            SetClip(x - 3, y - 4, this.pageWidth, this.pageHeight + 4);
        } else {
            SetClip(x, y, this.pageWidth, this.pageHeight);
        }
        // Every page is drawn, not only the visible one; the clip hides the rest, so pages sliding
        // in during a scroll are already painted.
        for (int page = 0; page < this.pageCount; page++) {
            int pageX = this.pageWidth * page + x;
            paintPage(pageX + this.scrollOffset, y, showPreview, markSign, page);
        }
        // Preview x is the column position plus the selected cell's page times `pageWidth`. For
        // example, with 5 columns and 4 rows, index 27 is on page `27 / 5 / 4 = 1` at column
        // offset 130.
        int j = cellX(this.selectedIndex, 64) + x + this.selectedIndex / this.columns / this.rows * this.pageWidth;
        j += this.scrollOffset;
        int k = cellY(this.selectedIndex, 64) + y;
        // The preview only shows on the grid that owns the current phase and only when the
        // selected cell holds an item.
        if (showPreview && cGameRole.mainPhase == this.gridType &&
                getSelectedItem() != null) drawPreviewIfEnabled(j, k);
        // The clip is reset before the indicator, which is drawn below the page area.
        cGame.resetClip();
        // page indicator below the grid
        j = (this.pageWidth >> 1) + x - (this.pageCount >> 1) * 7 * 2;
        // The indicator starts `(pageCount >> 1) * 14` pixels left of the page centre and sits 14
        // pixels under the grid.
        k = this.pageHeight + y + 14;
        if (this.pageCount > 1)
            for (int page = 0; page < this.pageCount; page++) {
                // The current page takes 24 pixels with frame 12 and its number. The first and
                // last pages take 14 pixels with frame 11 and a number, and every other page is a
                // 10-pixel frame 10 dot.
                if (this.pageIndex == page) {
                    j += 12;
                    cGame.sprites[3].PaintFrame(g, 12, j, k, 0);
                    cGame.bgSprites[17].DrawString(cGame.g, (page + 1) + "", j - 4, k - 3, 20);
                    j += 12;
                } else if (page == 0 || page == this.pageCount - 1) {
                    j += 7;
                    cGame.sprites[3].PaintFrame(g, 11, j, k, 0);
                    cGame.bgSprites[17].DrawString(cGame.g, (page + 1) + "", j - 4, k - 3, 20);
                    j += 7;
                } else {
                    j += 5;
                    cGame.sprites[3].PaintFrame(g, 10, j, k, 0);
                    j += 5;
                }
            }
    }

    /**
     * Reads a raw slot after masking the index to 0–255, so -1 reads slot 255. An index past the
     * vector's size throws from `elementAt`.
     */
    public MWLibItem getItem(int index) {
        return (MWLibItem) this.slots.elementAt(index & 0xFF);
    }

    /**
     * Stores an item in a raw slot, with the index masked to 0–255, and records the slot in the
     * item's `m_index`. The filtered view changes only on the next `applyFilter`.
     */
    public void setItem(int index, MWLibItem item) {
        index &= 0xFF;
        // Indices at or past `capacity` grow `slots` with nulls first. The filtered vector and
        // `capacity` are left as they were.
        if (index >= this.capacity)
            for (int i = this.capacity; i <= index; i++)
                this.slots.addElement(null);
        this.slots.setElementAt(item, index);
        if (item != null) {
            item.m_index = (short) index;
            // An item stored past `capacity` gets sign 6. Loops bounded by `capacity` do not visit
            // its slot.
            if (index >= this.capacity)
                item.m_sign = 6;
        }
    }

    /**
     * Clears the first slot equal to `item` in both the raw and the filtered vector. It leaves a
     * null cell in place rather than shifting later items.
     */
    public void removeItem(MWLibItem item) {
        if (item != null) {
            int i = this.slots.indexOf(item);
            if (i > -1)
                this.slots.setElementAt(null, i);
            i = this.filteredSlots.indexOf(item);
            if (i > -1) this.filteredSlots.setElementAt(null, i);
        }
    }

    public void setOnlyTradable(boolean onlyTradable) {
        this.onlyTradable = onlyTradable;
    }

    /**
     * Sums `m_count` over raw items whose `m_data[0]` equals `itemId`. A `bindType` from 0 to 3
     * also requires `m_data[3]` to match, and any other value, such as -1, counts every binding.
     */
    public int countItems(int itemId, int bindType) {
        int count = 0;
        for (int i = 0; i < this.capacity; i++) {
            MWLibItem item = getItem(i);
            if (item != null && item.m_data[0] == itemId)
                if (bindType >= 0 && bindType <= 3) {
                    if (item.m_data[3] == bindType)
                        count += item.m_count;
                } else {
                    count += item.m_count;
                }
        }
        return count;
    }

    /**
     * Returns the filtered index, usable with `select`, of the first visible cell whose item has
     * this id, or -1. A null `id` throws when a non-null item is reached.
     */
    public int indexOfItem(String id) {
        for (int i = 0; i < this.slotCount; i++) {
            MWLibItem item = getFilteredItem(i);
            if (item != null && id.equals(item.m_id))
                return i;
        }
        return -1;
    }

    /**
     * Puts the item back into the raw slot that holds the item with its id, so a changed or
     * re-marked item shows in the filtered view after the next refresh.
     */
    public void updateItem(MWLibItem item) {
        MWLibItem old = item == null ? null : findItemById(item.m_id);
        // When no raw item has the same id, the call stores nothing.
        if (old != null)
            setItem(this.slots.indexOf(old), item);
    }

    /**
     * Takes a raw slot index, masked as in `getItem`, and clears that item from both vectors.
     */
    public void removeItemAt(int index) {
        removeItem(getItem(index));
    }

    /**
     * Refills both vectors with `capacity` nulls, which drops any slots appended past `capacity`.
     * `slotCount` and paging stay as they were until the next filter.
     */
    public void clearAll() {
        Gc();
        this.slots.removeAllElements();
        this.filteredSlots.removeAllElements();
        for (int i = 0; i < this.capacity; i++) {
            this.slots.addElement(null);
            this.filteredSlots.addElement(null);
        }
    }

    /**
     * Counts non-null raw items in the first `capacity` slots.
     */
    public int countFilled() {
        int count = 0;
        for (int i = 0; i < this.capacity; i++) {
            MWLibItem item = getItem(i);
            if (item != null)
                count++;
        }
        return count;
    }

    /**
     * Reads the filtered view with the index masked to 0–255. Unlike `getItem`, it returns null
     * instead of throwing for an index outside the vector.
     */
    public MWLibItem getFilteredItem(int index) {
        index &= 0xFF;
        if (index < this.filteredSlots.size() && index >= 0)
            return (MWLibItem) this.filteredSlots.elementAt(index);
        return null;
    }

    public MWLibItem getSelectedItem() {
        return getFilteredItem(this.selectedIndex);
    }

    /**
     * Returns 0 when nothing was hit, otherwise `code << 16 | index`. Code 1 selects a cell, code
     * 2 is a second tap on the selected cell of the owning grid, and code 3 is a filler cell. For
     * example, selecting index 7 returns 65543.
     */
    public int handleClick(int x, int y) {
        // Scrolling is skipped while goods input is frozen or the guide waits for UI.
        if (!cGameGoods.isFrozen && !cGameGuide.waitingUi)
            handleDrag(x, y, this.pageWidth, this.pageHeight, this.pageCount);
        // A touch that is still dragging is consumed by the scroll and selects nothing.
        if (getDragState())
            return 0;
        // A second tap only confirms when this grid owns the current phase and input is not
        // frozen.
        boolean canConfirm = (cGameRole.mainPhase == this.gridType && !cGameGoods.isFrozen) ? true : false;
        int frame;
        if (this.gridType == 5) {
            frame = 74;
        } else if (this.gridType == 13) {
            frame = 232;
        } else {
            frame = 210;
        }
        int frameWidth = cGame.sprites[3].GetFrameWidth(frame);
        int frameHeight = cGame.sprites[3].GetFrameHeight(frame);
        int cellHeight;
        int cellWidth;
        if (this.gridType == 5 || this.gridType == 13) {
            cellWidth = frameWidth + 2;
            cellHeight = frameHeight + 2;
        } else {
            cellWidth = 64;
            cellHeight = 64;
        }
        int perPage = this.columns * this.rows;
        // Only cells on the current page are hit-tested, using the same `cellX`/`cellY` layout as
        // painting.
        int index = this.pageIndex * perPage;
        int end = (this.pageIndex + 1) * perPage;
        while (index < end) {
            int cellLeft = cellX(index, cellWidth) + x;
            int cellTop = cellY(index, cellHeight) + y;
            // The touch area is the frame grown by 4 pixels on each side.
            cGameUI.setRect(cGameUI.touchRect, cellLeft - 4, cellTop - 4, frameWidth + 8, frameHeight + 8);
            // During a guide, the first cell of the page, or the guide's target item in the bag,
            // provides the screen point and icon for the guide cursor. These lookups always read
            // `bagGoods`, whatever this grid is.
            if (cGameGuide.active) {
                if (cGameGuide.isGuideActive(3) && cGameGuide.step == 3 && index == this.pageIndex * perPage) {
                    cGameGuide.screenPos = new int[]{cGameUI.touchRect[0], cGameUI.touchRect[1] + (cGameUI.touchRect[3] >> 1)};
                    cGameGuide.cursorIndex = cGameGoods.bagGoods.getFilteredItem(index).m_data[2];
                } else if ((cGameGuide.isGuideAtStep(22, 2) || cGameGuide.isGuideAtStep(23, 5)) && index == this.pageIndex * perPage) {
                    cGameGuide.screenPos = new int[]{cGameUI.touchRect[0], cGameUI.touchRect[1] + (cGameUI.touchRect[3] >> 1)};
                    cGameGuide.cursorIndex = cGameGoods.bagGoods.getFilteredItem(index).m_data[2];
                } else if (cGameGuide.isGuideAtStep(24, 1) || (cGameGuide.isGuideActive(8) && (cGameGuide.step == 2 || cGameGuide.step == 4))) {
                    if (cGameGoods.bagGoods.getFilteredItem(index) == cGameGuide.targetItem) {
                        cGameGuide.screenPos = new int[]{cGameUI.touchRect[0], cGameUI.touchRect[1] + (cGameUI.touchRect[3] >> 1)};
                        cGameGuide.cursorIndex = cGameGoods.bagGoods.getFilteredItem(index).m_data[2];
                    }
                } else if (cGameGuide.waitingUi && this.gridType != cGameGuide.selectedItemId) {
                    // While the guide waits on a different grid, this grid ignores touches.
                    return 0;
                }
            }
            // In game mode 21, guide 3 blocks all cell touches until it reaches step 3.
            if (cGame.mode == 21 && cGameGuide.isGuideActive(3) && cGameGuide.step < 3) {
                return 0;
            }
            if (cGameUI.touchReleasePosInArea(cGameUI.touchRect)) {
                // Filler cells past `slotCount` report code 3; for example, index 25 returns `3 <<
                // 16 | 25 = 196633`.
                if (index >= this.slotCount) {
                    return 3 << 16 | index;
                }
                // A released touch on a null cell inside `slotCount` returns nothing for that
                // cell, and the loop moves on.
                if (getFilteredItem(index) != null) {
                    int result = 0;
                    cGameRole.onGridSelected(this.gridType);
                    cGameUI.gridCells = null;
                    cGameGoods.isFrozen = false;
                    // The first tap on a cell selects it and moves the phase to this grid, which
                    // makes the next tap on the same cell eligible for confirm.
                    if (this.selectedIndex == index && canConfirm) {
                        result = 2;
                    } else if (cGameGuide.isGuideActive(8)) {
                        if (cGameGoods.bagGoods.getFilteredItem(index) != cGameGuide.targetItem) {
                            return 0;
                        }
                        cGameUI.fontSize = 1;
                        this.selectedIndex = index;
                        result = 1;
                        cGameRole.mainPhase = this.gridType;
                    } else {
                        cGameUI.fontSize = 1;
                        this.selectedIndex = index;
                        result = 1;
                        cGameRole.mainPhase = this.gridType;
                    }
                    cGame.resetInput();
                    // With nothing selected after the tap, the goods panel is closed, which also
                    // stops the preview.
                    if (getSelectedItem() == null)
                        cGameGoods.goodsPanelOpen = false;
                    return result << 16 | index;
                }
            }
            index++;
        }
        return 0;
    }

    /**
     * Drops the selection and returns to the first page without re-filtering.
     */
    public void clearSelection() {
        this.selectedIndex = -1;
        this.scrollOffset = 0;
        this.pageIndex = 0;
    }

    /**
     * Sets the same sign on every raw item in the first `capacity` slots. Empty slots are skipped.
     */
    public void setAllSign(int sign) {
        for (int i = 0; i < this.capacity; i++) {
            MWLibItem item = getItem(i);
            if (item != null)
                item.m_sign = (byte) sign;
        }
    }

    /**
     * Rebuilds the filtered view from the raw slots in slot order, then sets `slotCount` from its
     * size. Modes 0 (without `onlyTradable`), 26 and 31 keep null slots as empty cells, so cells
     * line up with raw slots. Most other modes pack matching items together. A mode with no case,
     * such as 6, keeps nothing.
     */
    public void applyFilter(int mode) {
        this.filterMode = mode;
        this.filteredSlots.removeAllElements();
        int count = 0;
        for (int i = 0; i < this.capacity; i++) {
            MWLibItem item = getItem(i);
            // Null raw slots reach the switch only for modes 0, 12, 26 and 31. Every other case
            // may read `item` fields without a null check.
            if (item != null || mode == 0 || mode == 12 || mode == 26 || mode == 31) {
                switch (mode) {
                    case 0:
                        // With `onlyTradable` set, mode 0 keeps only items with `m_data[3]` of 0
                        // or 2 and drops empty slots, so the view is packed.
                        if (this.onlyTradable) {
                            if (item != null && item.m_data != null && (item.m_data[3] == 2 || item.m_data[3] == 0)) {
                                this.filteredSlots.addElement(item);
                                count++;
                            }
                        } else {
                            this.filteredSlots.addElement(item);
                            if (item != null)
                                count++;
                        }
                        break;
                    case 1:
                        // Modes 1, 2, 3 and 10 keep items by type, and `onlyTradable` adds the
                        // same binding test as mode 0.
                        if (cGameGoods.isEquipType(item.m_type))
                            if (this.onlyTradable) {
                                if (item != null && item.m_data != null && (item.m_data[3] == 2 || item.m_data[3] == 0))
                                    this.filteredSlots.addElement(item);
                            } else {
                                this.filteredSlots.addElement(item);
                            }
                        break;
                    case 2:
                        if (item.m_type == 1)
                            if (this.onlyTradable) {
                                if (item != null && item.m_data != null && (item.m_data[3] == 2 || item.m_data[3] == 0))
                                    this.filteredSlots.addElement(item);
                            } else {
                                this.filteredSlots.addElement(item);
                            }
                        break;
                    case 31:
                        // Mode 31 keeps empty slots and every item except types 10 and 11, and
                        // counts the items it keeps.
                        if (item == null) {
                            this.filteredSlots.addElement(null);
                            break;
                        }
                        if (item.m_type != 10 && item.m_type != 11) {
                            this.filteredSlots.addElement(item);
                            count++;
                        }
                        break;
                    case 3:
                        if (item.m_type == 10 || item.m_type == 11)
                            if (this.onlyTradable) {
                                if (item != null && item.m_data != null && (item.m_data[3] == 2 || item.m_data[3] == 0))
                                    this.filteredSlots.addElement(item);
                            } else {
                                this.filteredSlots.addElement(item);
                            }
                        break;
                    case 17:
                        if (item.m_data[22] > -1)
                            this.filteredSlots.addElement(item);
                        break;
                    case 29:
                        if (item.m_type == 16) {
                            int offset = item.m_data[25] * 2;
                            if (item.m_data[32 + offset] != 0) {
                                // When a category is chosen, modes 29, 28 and 30 keep only
                                // unmarked items of that category. The current selected or compare
                                // item is shown as an empty cell, so it stays out of the choices
                                // but keeps its position.
                                if (cGameGoods.selectionValue != -1) {
                                    if (cGameGoods.getCategory(item) == cGameGoods.selectionValue && !
                                            cGameGoods.isItemMarked(item))
                                        if ((cGameGoods.selectedItem != null && item == cGameGoods.selectedItem) || (cGameGoods.compareItem != null && item == cGameGoods.compareItem)) {
                                            this.filteredSlots.addElement(null);
                                        } else {
                                            this.filteredSlots.addElement(item);
                                        }
                                } else {
                                    this.filteredSlots.addElement(item);
                                }
                            }
                        }
                        break;
                    case 5:
                        if (item.m_data != null && (item.m_data[3] == 2 || item.m_data[3] == 0))
                            this.filteredSlots.addElement(item);
                        break;
                    case 28:
                        // Mode 28 takes types 16, 14, 5 and 6. Type 14 needs `m_data[17]` and
                        // `m_data[11]` non-zero. The other three need the entry at `32 + 2 *
                        // m_data[25]` to be non-zero.
                        if (item.m_type == 16 || item.m_type == 14 || item.m_type == 5 || item.m_type == 6) {
                            if (item.m_type != 14 || (item.m_data[17] != 0 && item.m_data[11] != 0)) {
                                if (item.m_type == 5 || item.m_type == 6 || item.m_type == 16) {
                                    int offset = item.m_data[25] * 2;
                                    if (item.m_data[32 + offset] == 0)
                                        break;
                                }
                                if (cGameGoods.selectionValue != -1 && cGameGoods.selectedItem != null) {
                                    if (cGameGoods.getCategory(item) == cGameGoods.selectionValue && item.m_type == cGameGoods.selectedItem.m_type && !
                                            cGameGoods.isItemMarked(item)) {
                                        if ((cGameGoods.selectedItem != null && item == cGameGoods.selectedItem) || (cGameGoods.compareItem != null && item == cGameGoods.compareItem)) {
                                            this.filteredSlots.addElement(null);
                                            break;
                                        }
                                        this.filteredSlots.addElement(item);
                                    }
                                } else {
                                    this.filteredSlots.addElement(item);
                                }
                            }
                        }
                        break;
                    case 30:
                        if (item.m_type == 14 && (item.m_data[17] != 0 && item.m_data[11] != 0)) {
                            if (cGameGoods.selectionValue != -1) {
                                if (cGameGoods.getCategory(item) == cGameGoods.selectionValue && !
                                        cGameGoods.isItemMarked(item))
                                    if ((cGameGoods.selectedItem != null && item == cGameGoods.selectedItem) || (cGameGoods.compareItem != null && item == cGameGoods.compareItem)) {
                                        this.filteredSlots.addElement(null);
                                    } else {
                                        this.filteredSlots.addElement(item);
                                    }
                            } else {
                                this.filteredSlots.addElement(item);
                            }
                        }
                        break;
                    case 14:
                        if (item.m_type == 13 && (item.m_data[9] == cGameGoods.pendingMode || cGameGoods.pendingMode == -1))
                            this.filteredSlots.addElement(item);
                        break;
                    case 26:
                        if (item == null) {
                            this.filteredSlots.addElement(null);
                            break;
                        }
                        if (item.m_data[5] != 0)
                            this.filteredSlots.addElement(item);
                        break;
                    // Mode 12 ignores this grid's own items and copies `cGameRole.selectedGoods`
                    // slot by slot, skipping its empty slots.
                    case 12:
                        if (i < cGameRole.selectedGoods.capacity && cGameRole.selectedGoods.getItem(i) != null)
                            this.filteredSlots.addElement(cGameRole.selectedGoods.getItem(i));
                        break;
                    case 13:
                        if (item.m_type == 13 && item.m_data[7] == 1)
                            this.filteredSlots.addElement(item);
                        break;
                    case 22:
                        if (item != null && item.m_data != null && (item.m_data[3] == 2 || item.m_data[3] == 0))
                            this.filteredSlots.addElement(item);
                        break;
                    case 27:
                        if (item.m_data[23] > 0)
                            this.filteredSlots.addElement(item);
                        break;
                    case 15:
                        if (item.m_data[25] > 0)
                            this.filteredSlots.addElement(item);
                        break;
                    case 34:
                        if (item.m_type == 24 && item.m_data[8] == 0)
                            this.filteredSlots.addElement(item);
                        break;
                    case 35:
                        if (item.m_type == 24 && item.m_data[8] == 1)
                            this.filteredSlots.addElement(item);
                        break;
                    case 32:
                        if (item.m_type == 15 && item.m_data[15] == 1 && item.m_data[21] == cGameRole.selectedPet.petIds[12] && item.m_sign != 7)
                            this.filteredSlots.addElement(item);
                        break;
                    case 18:
                        if ((item.m_type == 5 || item.m_type == 6) && item.m_data[6] > cGameGoods.menuIds[0])
                            this.filteredSlots.addElement(item);
                        break;
                    case 23:
                        if (item.m_data != null && (item.m_data[3] == 2 || item.m_data[3] == 0) && (item.m_type == 5 || item.m_type == 6))
                            this.filteredSlots.addElement(item);
                        break;
                    case 24:
                        if (item.m_data != null && (item.m_data[3] == 2 || item.m_data[3] == 0) && item.m_type == 1)
                            this.filteredSlots.addElement(item);
                        break;
                    case 25:
                        if (item.m_data != null && (item.m_data[3] == 2 || item.m_data[3] == 0) && (item.m_type == 10 || item.m_type == 11))
                            this.filteredSlots.addElement(item);
                        break;
                    case 16:
                        if (item.m_data[23] > 0 && item.m_data[10] < item.m_data[23])
                            this.filteredSlots.addElement(item);
                        break;
                    case 19:
                        if (item.m_type == 15 && item.m_data[10] == 1 && item.m_data[11] == cGameRole.selectedPet.petIds[2])
                            this.filteredSlots.addElement(item);
                        break;
                    case 8:
                        if (item.m_type == 17 && item.m_data[8] == 1 && item.m_data[13] == cGameRole.selectedPet.petIds[2])
                            this.filteredSlots.addElement(item);
                        break;
                    case 33:
                        if (item.m_data[7] == cGameRole.popupValue)
                            this.filteredSlots.addElement(item);
                        break;
                    case 20:
                        if (item.m_type == 17 && item.m_data[8] == 2)
                            this.filteredSlots.addElement(item);
                        break;
                    case 10:
                        if (item.m_type == 7 && item.m_data[7] == 0)
                            if (this.onlyTradable) {
                                if (item != null && item.m_data != null && (item.m_data[3] == 2 || item.m_data[3] == 0))
                                    this.filteredSlots.addElement(item);
                            } else {
                                this.filteredSlots.addElement(item);
                            }
                        break;
                    case 21:
                        // Mode 21 keeps type 17 items of `m_data[8]` 3 whose server string
                        // `m_data[14]` contains the selected pet's `petIds[2]` written in decimal.
                        if (item.m_type == 17 && item.m_data[8] == 3 && cGame.ServerStringContainer_Get(2).getValue(item.m_data[14]).indexOf(String.valueOf(cGameRole.selectedPet.petIds[2])) >= 0)
                            this.filteredSlots.addElement(item);
                        break;
                    default:
                        break;
                }
            }
        }
        // Only modes 0 and 31 increment `count`, so `filteredCount` is only stored for those bag
        // filters.
        if ((this.gridType == 1 && (this.filterMode == 0 || this.filterMode == 31)) || (this.gridType == 2 && this.filterMode == 0))
            this.filteredCount = count;
        int size = this.filteredSlots.size();
        // An empty result still gets one null cell, so `slotCount` becomes 1, never 0. Modes 1, 2,
        // 3 and 6 also load a message into `pendingText2`.
        if (size == 0) {
            this.filteredSlots.addElement(null);
            switch (mode) {
                case 1:
                    cGameGoods.pendingText2 = cGameUtils.getString(545);
                    size = 1;
                    break;
                case 2:
                    cGameGoods.pendingText2 = cGameUtils.getString(546);
                    size = 1;
                    break;
                case 3:
                    cGameGoods.pendingText2 = cGameUtils.getString(547);
                    size = 1;
                    break;
                case 6:
                    cGameGoods.pendingText2 = cGameUtils.getString(551);
                    size = 1;
                    break;
                default:
                    size = 1;
                    break;
            }
        }
        // Mode 14 pads to whole pages plus one more. For example, at 20 cells per page, 7 cells
        // become 20 and 20 cells become 40.
        if (mode == 14) {
            int perPage = this.columns * this.rows;
            size = (size / perPage + 1) * perPage;
        }
        // Paging is recomputed for the new size, and any carry-over scroll speed is dropped. The
        // scroll offset and page are left as they were; `reset` clears those.
        setSlotCount(size);
        this.scrollSpeed = 0;
    }

    /**
     * Returns to the first page without easing and keeps the selection.
     */
    public void resetScroll() {
        this.scrollOffset = 0;
        this.pageIndex = 0;
    }

    /**
     * Same as `setPage`: the offset becomes `-page * pageWidth`.
     */
    public void setPageIndex(int page) {
        this.pageIndex = page;
        this.scrollOffset = -page * this.pageWidth;
    }

    /**
     * Re-runs the last filter, for example after items were stored or removed in the raw slots.
     */
    public void refresh() {
        applyFilter(this.filterMode);
    }

    /**
     * Grows both vectors by `amount` empty slots and raises `slotCount` to the new capacity when
     * it was lower. It never lowers `slotCount`.
     */
    public void expandCapacity(int amount) {
        this.capacity += amount;
        for (int i = 0; i < amount; i++) {
            this.slots.addElement(null);
            this.filteredSlots.addElement(null);
        }
        if (this.capacity > this.slotCount)
            this.slotCount = this.capacity;
        updatePageSize();
    }

    /**
     * Clears the selection, returns to the first page and filters with the given mode, which
     * becomes the mode `refresh` uses.
     */
    public void reset(int mode) {
        this.selectedIndex = -1;
        this.scrollOffset = 0;
        this.pageIndex = 0;
        applyFilter(mode);
    }
}
