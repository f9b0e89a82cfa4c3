package pelvoria.shenzhou;

import java.util.Vector;

public final class cGame extends MWLib implements IModule, IConsts, INetMessage, IGUIDE, ILoading, IVibration, IInterface, IMapInfo, IMenus, IImages, ISprites, MDefines, IActorFlags, IActorType, IDefines, IStates, IActor {

    public static cHero hero;
    public static short[] shortTable;
    public static int[] useTouchScreen;
    public static int frameTimer;
    public static int actorCount;
    public static int scrollX;
    public static int lootTimer;
    public static int camX;
    public static int clipLeft;
    public static int score;
    public static int lastInput;
    public static int altSlotCount;
    public static int keyHold;
    public static int[] selectedSlot;
    public static int[] choiceIndices;
    public static int[][] actionTable2;
    public static int roundSeconds;
    public static int hoverIndex;
    public static int elapsedMs;
    public static int[] confirmRect;
    public static int[][] pageRows;
    public static int[][] altSlotRects;
    public static int[][] slotItems;
    public static int[][] altSlotItems;
    public static MWLibQueue actorQueue;
    public static int spreadCount;
    public static int gameMode;
    public static int mapWidth;
    public static int mapHeight;
    public static boolean hudVisible;
    public static int[][] itemTable;
    public static boolean flagD;
    public static int screenWidth;
    public static int screenHeight;
    public static int offsetX;
    public static int offsetY;
    public static MWLibSprite[] sprites;
    public static int counter;
    public static byte[] byteTable;
    public static int layerCount;
    public static int stepCount;
    public static int[][] gridData;
    public static short[][] layerShorts;
    public static int tickCounter;
    public static byte byteValue;
    public static long timestamp;
    public static MWLibSprite[] bgSprites;
    public static byte[] byteBuffer;
    public static Vector eventList;
    public static boolean active;
    public static boolean flagAh;
    public static int modeIndex;
    public static int spreadEffectType;
    public static int atValue;
    public static int noSpreadType;
    public static int riseEffectType;
    static final int[] defaultTable;
    public static final int[] alertIds;

    // <editor-fold defaultstate="collapsed" desc="Stage System">
    public static void updateStage() {
        // modeIndex drives a four-state flow. State 0 shows the result panel and waits for a
        // full-screen tap, but only once the counted score equals useTouchScreen[0]. States 1 and
        // 2 are the timed picking states. State 3 reveals the slots and counts hoverIndex down to
        // resetCaches.
        if (modeIndex == 0) {
            if (score == useTouchScreen[0] && cGameUI.isTouchPressInRect(0, 0, screenWidth, screenHeight, true)) {
                modeIndex = 1;
            }
        } else if (modeIndex != 3) {
            // Subtracting 1000 instead of zeroing keeps the leftover time, e.g. 980 + 50 = 1030
            // ticks one second and carries 30 ms.
            elapsedMs += MWLib.s_game_frameDT;
            if (elapsedMs >= 1000) {
                elapsedMs -= 1000;
                roundSeconds--;
                // On timeout every upper slot is flagged as revealed in actionTable2. If the upper
                // row has no pick yet, selectedSlot[0] gets a value from Math_Rand(0, lastInput).
                if (roundSeconds == 0) {
                    flagAh = false;
                    for (int slot = 0; slot < lastInput; slot++) {
                        actionTable2[slot][0] = 1;
                    }

                    if (selectedSlot[0] == -1) {
                        keyHold = 0;
                        selectedSlot[keyHold] = Math_Rand(0, lastInput);
                    }

                    modeIndex = 3;
                    elapsedMs = 0;
                }
            }

            // A pick in both rows ends the round early with the same reveal as a timeout.
            if (selectedSlot[0] != -1 && selectedSlot[1] != -1) {
                flagAh = false;
                for (int slot = 0; slot < lastInput; slot++) {
                    actionTable2[slot][0] = 1;
                }

                modeIndex = 3;
                elapsedMs = 0;
            }
        }

        // This chain reads modeIndex after the checks above. A round that ends this frame
        // therefore enters the state-3 countdown at once, from elapsedMs 0 plus one frame delta.
        if (modeIndex == 1) {
            if (cGameUI.isTouchPressInRectArray(confirmRect, true)) {
                // Confirm is ignored while a choice is pending or both picks are made. It toggles
                // into state 2 only when gridCounts for useTouchScreen[6] is zero.
                if (choiceIndices[0] != -1 || choiceIndices[1] != -1 || selectedSlot[0] != -1 && selectedSlot[1] != -1) {
                    return;
                }

                if (cGameGoods.gridCounts(useTouchScreen[6]) == 0) {
                    flagAh = !flagAh;
                    modeIndex = 2;
                }
            }

            // Taps set the row's pick and keyHold records which row was touched last. A later hit
            // in the same row overrides an earlier one. The rect arrays are null whenever
            // paintDialog dropped them, so each lookup is guarded.
            int slot;
            for (slot = 0; slot < lastInput; slot++) {
                if (pageRows != null && cGameUI.isTouchPressInRectArray(pageRows[slot], true)) {
                    selectedSlot[0] = slot;
                    keyHold = 0;
                }
            }

            for (slot = 0; slot < altSlotCount; slot++) {
                if (altSlotRects != null && cGameUI.isTouchPressInRectArray(altSlotRects[slot], true)) {
                    selectedSlot[1] = slot;
                    keyHold = 1;
                }
            }
        } else if (modeIndex == 2) {
            // Confirm in state 2 flips flagAh back and returns to state 1.
            if (cGameUI.isTouchPressInRectArray(confirmRect, true)) {
                flagAh = !flagAh;
                modeIndex = 1;
            }

            // Only one choice is taken here. Once either entry is set, the next frame returns to
            // state 1 and flips flagAh again.
            if (choiceIndices[0] == -1 && choiceIndices[1] == -1) {
                int slot;
                for (slot = 0; slot < lastInput; slot++) {
                    if (pageRows != null && cGameUI.isTouchPressInRectArray(pageRows[slot], true)) {
                        choiceIndices[0] = slot;
                        keyHold = 0;
                    }
                }

                for (slot = 0; slot < altSlotCount; slot++) {
                    if (altSlotRects != null && cGameUI.isTouchPressInRectArray(altSlotRects[slot], true)) {
                        keyHold = 1;
                        choiceIndices[1] = slot;
                    }
                }
            } else {
                modeIndex = 1;
                flagAh = !flagAh;
            }
        } else if (modeIndex == 3) {
            // hoverIndex drops once per second, and resetCaches runs only when it reaches exactly
            // zero.
            elapsedMs += MWLib.s_game_frameDT;
            if (elapsedMs >= 1000) {
                elapsedMs -= 1000;
                hoverIndex--;
                if (hoverIndex == 0) {
                    cGame.resetCaches();
                }
            }
        }

    }
    // </editor-fold>

    public static int[][] buildGoodsGrid() {
        // Lays alertIds into a 4x4 grid row by row, four per row, leaving zeros in unused cells.
        // Id 44 is placed only when hero.threshold is positive and progress has reached it;
        // otherwise it takes no cell. At most 16 ids may be placed.
        int col = 0;
        int row = 0;
        int[][] grid = new int[4][4];
        int[] ids = alertIds;

        for (int k = 0; k < ids.length; k++) {
            if (44 == ids[k]) {
                if (hero.threshold > 0 && hero.progress >= hero.threshold) {
                    grid[row][col] = ids[k];
                    col++;
                }
            } else {
                grid[row][col] = ids[k];
                if (col >= 3) {
                    row++;
                    col = 0;
                } else {
                    col++;
                }
            }
        }

        return grid;
    }

    public static void paintRewards() {
        if (hudVisible) {
            // Centers the rows around y 240 at 70 per row, e.g. 4 rows start at 240 - 140 = 100.
            // The rows themselves step 65 apart.
            int rowY = 240 - itemTable.length * 70 / 2;
            int cellX = 205;
            rowY += offsetY;
            cellX += offsetX;
            sprites[3].PaintFrame(cGame.g, 568, cellX, rowY, 0);
            sprites[2].PaintFrame(cGame.g, 37, cellX, rowY, 0);

            for (int row = 0; row < itemTable.length; row++) {
                for (int col = 0; col < itemTable[row].length; col++) {
                    // Zero cells do not advance cellX, so the icons in a row pack left at 85-pixel
                    // spacing.
                    if (itemTable[row][col] != 0) {
                        int iconId = itemTable[row][col];
                        int anim;

                        // Icons 50 and 51 use animation 1 while cConnect.protocolVersion is below
                        // 4.
                        if ((iconId == 50 || iconId == 51) && cConnect.protocolVersion < 4) {
                            anim = 1;
                        } else {
                            anim = 0;
                        }

                        sprites[2].PaintAFrame(cGame.g, iconId, anim, cellX + 40, rowY + 18, 0);
                        // During guide steps 25, 34 and 32, the guide pointer is placed at the
                        // right edge and vertical middle of the matching icon.
                        if (cGameGuide.isGuideAtStep(25, 1) && iconId == 44) {
                            cGameGuide.screenPos[0] = cellX + 40 + sprites[2].GetFrameWidth(sprites[2].GetAnimFrame(iconId, anim));
                            cGameGuide.screenPos[1] = rowY + 18 + (sprites[2].GetFrameHeight(sprites[2].GetAnimFrame(iconId, anim)) >> 1);
                        } else if (cGameGuide.isGuideAtStep(34, 1) && iconId == 56) {
                            cGameGuide.screenPos[0] = cellX + 40 + sprites[2].GetFrameWidth(sprites[2].GetAnimFrame(iconId, anim));
                            cGameGuide.screenPos[1] = rowY + 18 + (sprites[2].GetFrameHeight(sprites[2].GetAnimFrame(iconId, anim)) >> 1);
                        } else if (cGameGuide.isGuideAtStep(32, 1) && iconId == 50) {
                            cGameGuide.screenPos[0] = cellX + 40 + sprites[2].GetFrameWidth(sprites[2].GetAnimFrame(iconId, anim));
                            cGameGuide.screenPos[1] = rowY + 18 + (sprites[2].GetFrameHeight(sprites[2].GetAnimFrame(iconId, anim)) >> 1);
                        }

                        cellX += 85;
                    }
                }

                rowY += 65;
                cellX = 205 + offsetX;
            }
        }

    }

    // <editor-fold defaultstate="collapsed" desc="Dialog Painting">
    public static void paintDialog() {
        if (active) {
            // Shift binds looser than minus, so this is (screenWidth - 650) / 2, e.g. 800 gives
            // 75. The border below sits one pixel outside the 650x350 box.
            int left = screenWidth - 650 >> 1;
            int top = screenHeight - 350 >> 1;
            int fontHeight = GetFontHeight();
            cGameUI.drawGradientBox(-4080489, 1, -1, left, top, 650, 350, 3);
            cGameUI.drawRoundRect(-4080489, left - 1, top - 1, 652, 352, 3);
            MWLibSprite sprite = sprites[2];
            if (modeIndex == 0) {
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(136), -13539841, left + 50, top + 50, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(125), -1, left + 50, top + 50 + 130, 20);
                cGameUtils.drawColoredString(cGame.g, ServerStringContainer_Get(4).getValue(useTouchScreen[5]), -1, left + 100, top + 50 + 260, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(127), -1, left + 50 + 325, top + 50, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(128), -1, left + 50 + 325, top + 50 + 52, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(129), -1, left + 50 + 325, top + 50 + 104, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(130), -1, left + 50 + 325, top + 50 + 156, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(126), -1, left + 50 + 325, top + 50 + 208, 20);
                // useTouchScreen[1] holds seconds, split into h:m:s, e.g. 3725 shows 1:2:5 with no
                // zero padding.
                int seconds = useTouchScreen[1] % 60;
                int minutes = useTouchScreen[1] % 3600 / 60;
                int hours = useTouchScreen[1] / 3600;
                int labelWidth = cGameUtils.GetStringWidth(cGameUtils.getString(126)) + 20;
                cGameUtils.drawColoredString(cGame.g, hours + ":" + minutes + ":" + seconds, -1, left + 50 + 325 + labelWidth, top + 50, 20);
                cGameUtils.drawColoredString(cGame.g, useTouchScreen[2] + "", -1, left + 50 + 325 + labelWidth, top + 50 + 52, 20);
                cGameUtils.drawColoredString(cGame.g, useTouchScreen[3] + "", -1, left + 50 + 325 + labelWidth, top + 50 + 104, 20);
                cGameUtils.drawColoredString(cGame.g, useTouchScreen[4] + "人", -1, left + 50 + 325 + labelWidth, top + 50 + 156, 20);
                // the shown score counts up towards the final value
                if (useTouchScreen[0] / 15 > 0) {
                    score += useTouchScreen[0] / 15;
                } else {
                    score++;
                }

                if (score > useTouchScreen[0]) {
                    score = useTouchScreen[0];
                }

                cGameUtils.drawColoredString(cGame.g, score + "", -1, left + 50 + 325 + labelWidth, top + 50 + 208, 20);
                int boxTop = top + 50 + 234;
                // Splits the space left in the 56-pixel box by three text lines into four gaps,
                // e.g. font height 16 gives (56 - 48) / 4 = 2.
                int lineGap = (56 - GetFontHeight() * 3) / 4;
                cGameUI.drawGradientBox(-16754268, 5, -1, left + 325 + 10, boxTop, 305, 56, 3);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325, boxTop + lineGap, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325, fontHeight + boxTop + lineGap * 2, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325, fontHeight * 2 + boxTop + lineGap * 3, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325 + 152, boxTop + lineGap, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325 + 152, fontHeight + boxTop + lineGap * 2, 20);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(387), -1, left + 50 + 325 + 152, fontHeight * 2 + boxTop + lineGap * 3, 20);
            } else if (modeIndex == 1 || modeIndex == 3 || modeIndex == 2) {
                int buttonWidth = sprite.GetFrameWidth(0);
                int buttonHeight = sprite.GetFrameHeight(0);
                sprite.PaintFrame(cGame.g, 0, left + 10, top + 10, 0);
                if (modeIndex == 1 || modeIndex == 2) {
                    // The confirm rect is refreshed only in states 1 and 2, the only states that
                    // hit-test it.
                    cGameUI.setRect(confirmRect, left + 10, top + 10, buttonWidth, buttonHeight);
                }

                cGameUtils.drawColoredString(cGame.g, "x" + cGameGoods.gridCounts(useTouchScreen[6]), -1, left + 10 + buttonWidth, top + 10 + buttonHeight, 36);
                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(131), -1, left + 10, top + 10 + buttonHeight, 20);
                int slotWidth = sprite.GetFrameWidth(0);
                int slotHeight = sprite.GetFrameHeight(0);
                // Spreads the slots evenly across the 650-pixel width, e.g. 3 slots of 150 give
                // (650 - 450) / 4 = 50 per gap.
                int upperGap = (650 - lastInput * slotWidth) / (lastInput + 1);
                int lowerGap = (650 - altSlotCount * slotWidth) / (altSlotCount + 1);
                int color;
                int nameColor;

                for (int slot = 0; slot < lastInput; slot++) {
                    // Upper hit rects exist only while row 0 has no pick and either state 1 or
                    // flagAh with no choice holds. Otherwise pageRows is set to null, and
                    // updateStage skips hit-testing. The array is sized by lastInput when created,
                    // so lastInput must not grow while it is kept.
                    if (selectedSlot[0] == -1 && (modeIndex == 1 || flagAh && choiceIndices[0] == -1)) {
                        if (pageRows == null) {
                            pageRows = new int[lastInput][4];
                        }

                        pageRows[slot][0] = left + 10 + (upperGap + slotWidth) * slot;
                        pageRows[slot][1] = top + 12 + buttonHeight + fontHeight;
                        pageRows[slot][2] = slotWidth;
                        pageRows[slot][3] = slotHeight;
                    } else {
                        pageRows = (int[][]) null;
                    }

                    // State 3 shows every upper slot's contents from slotItems and outlines the
                    // picked one. Other states show contents only for a flagged slot that was
                    // picked or chosen.
                    if (modeIndex == 3) {
                        sprites[2].PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 12 + buttonHeight + fontHeight, 0);
                        color = GetColor();
                        if (slotItems != null) {
                            nameColor = cGameGoods.colorTable[slotItems[slot][2]];
                            cGameUtils.drawColoredString(cGame.g, ServerStringContainer_Get(4).getValue(slotItems[slot][0]), nameColor, left + 10 + (upperGap + slotWidth) * slot + 72, top + 12 + buttonHeight + fontHeight + 78, 3);
                            paintElement(0, slotItems[slot][1], left + 10 + (upperGap + slotWidth) * slot + 53, top + 12 + buttonHeight + fontHeight + 17);
                            SetColor(color);
                            if (selectedSlot[0] == slot) {
                                DrawRect(left + 10 + (upperGap + slotWidth) * slot - 1, top + 12 + buttonHeight + fontHeight - 1, slotWidth + 2, slotHeight + 2);
                            }
                        }
                    } else if ((actionTable2[slot][0] == 1 || actionTable2[slot][1] == 1) && (selectedSlot[0] == slot || choiceIndices[0] == slot)) {
                        sprite.PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 12 + buttonHeight + fontHeight, 0);
                        color = GetColor();
                        // slotItems is read here without a null check, so it must be filled for
                        // any flagged slot that was picked or chosen.
                        nameColor = cGameGoods.colorTable[slotItems[slot][2]];
                        cGameUtils.drawColoredString(cGame.g, ServerStringContainer_Get(4).getValue(slotItems[slot][0]), nameColor, left + 10 + (upperGap + slotWidth) * slot + 72, top + 12 + buttonHeight + fontHeight + 78, 3);
                        paintElement(0, slotItems[slot][1], left + 10 + (upperGap + slotWidth) * slot + 53, top + 12 + buttonHeight + fontHeight + 17);
                        SetColor(color);
                    } else {
                        sprite.PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 12 + buttonHeight + fontHeight, 0);
                    }

                    // While flagAh is on and the row has no pick, every upper slot is outlined.
                    if (flagAh && selectedSlot[0] == -1) {
                        DrawRect(left + 10 + (upperGap + slotWidth) * slot - 1, top + 12 + buttonHeight + fontHeight - 1, slotWidth + 2, slotHeight + 2);
                    }
                }

                for (int slot = 0; slot < altSlotCount; slot++) {
                    if (selectedSlot[1] == -1 && (modeIndex == 1 || flagAh && choiceIndices[1] == -1)) {
                        if (altSlotRects == null) {
                            altSlotRects = new int[altSlotCount][4];
                        }

                        altSlotRects[slot][0] = left + 10 + (upperGap + slotWidth) * slot;
                        // The lower row sits on the dialog's bottom edge. Its x positions use
                        // upperGap and slotWidth like the upper row.
                        altSlotRects[slot][1] = top + 350 - slotHeight;
                        altSlotRects[slot][2] = slotWidth;
                        altSlotRects[slot][3] = slotHeight;
                    } else {
                        altSlotRects = (int[][]) null;
                    }

                    if (modeIndex == 3 && selectedSlot[1] != -1) {
                        sprite.PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 350 - slotHeight, 0);
                        color = GetColor();
                        nameColor = cGameGoods.colorTable[altSlotItems[slot][2]];
                        cGameUtils.drawColoredString(cGame.g, ServerStringContainer_Get(4).getValue(altSlotItems[slot][0]), nameColor, left + 10 + (upperGap + slotWidth) * slot + 72, top + 350 - slotHeight + 78, 3);
                        paintElement(0, altSlotItems[slot][1], left + 10 + (upperGap + slotWidth) * slot + 53, top + 350 - slotHeight + 17);
                        SetColor(color);
                        if (selectedSlot[1] == slot) {
                            DrawRect(left + 10 + (upperGap + slotWidth) * slot - 1, top + 350 - slotHeight - 1, slotWidth + 2, slotHeight + 2);
                        }
                    } else if ((actionTable2[lastInput + slot][0] == 1 || actionTable2[lastInput + slot][1] == 1) && (selectedSlot[1] == slot || choiceIndices[1] == slot)) {
                        sprite.PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 350 - slotHeight, 0);
                        color = GetColor();
                        nameColor = cGameGoods.colorTable[altSlotItems[slot][2]];
                        cGameUtils.drawColoredString(cGame.g, ServerStringContainer_Get(4).getValue(altSlotItems[slot][0]), nameColor, left + 10 + (upperGap + slotWidth) * slot + 72, top + 350 - slotHeight + 78, 3);
                        paintElement(0, altSlotItems[slot][1], left + 10 + (upperGap + slotWidth) * slot + 53, top + 350 - slotHeight + 17);
                        SetColor(color);
                    } else {
                        sprite.PaintFrame(cGame.g, 0, (upperGap + slotWidth) * slot + (left + 10), top + 350 - slotHeight, 0);
                        // Unrevealed lower slots show the value of useTouchScreen[8].
                        bgSprites[0].DrawString(cGame.g, useTouchScreen[8] + "", left + 10 + (upperGap + slotWidth) * slot + 77, top + 350 - slotHeight + 67, 3);
                    }

                    if (flagAh && selectedSlot[1] == -1) {
                        DrawRect(left + 10 + (upperGap + slotWidth) * slot - 1, top + 350 - slotHeight - 1, slotWidth + 2, slotHeight + 2);
                    }
                }

                cGameUtils.drawColoredString(cGame.g, cGameUtils.getString(132), -1, left + 10, top + 350 - slotHeight - fontHeight - 2, 20);
                if (modeIndex == 1 || modeIndex == 2) {
                    // The countdown is shown only while picking is allowed.
                    bgSprites[0].DrawString(cGame.g, roundSeconds + "", left + 650 - 50, top + 10 + buttonHeight, 36);
                }
            }
        }

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Map Painting">
    public static final void paintMap() {
        if (lootTimer != 0 || lootTimer != 0) {
            paintBackground();
        }
        int rightMargin = 0;
        int overflow = 0;
        // Near the map's right end, overflow is how far the camera passes mapWidth - screenWidth,
        // e.g. 2000, 800 and camX 1300 give 100. This widens the clip's left shift.
        if (camX >= mapWidth - screenWidth - rightMargin) {
            overflow = camX - (mapWidth - screenWidth - rightMargin);
        }

        SetClip(-(scrollX + overflow), -lootTimer, mapWidth, mapHeight);
        for (int layer = 0; layer < layerCount - 1; layer++) {
            MWLibPlayer.MutiTileset_Draw(g, 0 - scrollX, 0 - lootTimer, layer);
        }
        // The last layer is drawn after the loop, so it ends up on top of the others.
        MWLibPlayer.MutiTileset_Draw(g, 0 - scrollX, 0 - lootTimer, layerCount - 1);
    }

    public static void paintBackground() {
        // The clip is reset first so the fills are not limited by the map clip set in paintMap.
        resetClip();
        SetColor(-16777216);
        // Black fills cover the screen outside the map: left of its start, right of mapWidth - 64,
        // above its top, and below mapHeight - 128.
        FillRect(0, 0, -scrollX, screenHeight);

        int rightEdge = -scrollX + mapWidth - 64;
        FillRect(rightEdge, 0, screenWidth - rightEdge, screenHeight);

        FillRect(-scrollX, 0, mapWidth - 64, -lootTimer);

        int bottomEdge = -lootTimer + mapHeight - 128;
        FillRect(-scrollX, bottomEdge, mapWidth - 64, screenHeight - bottomEdge);
    }
    // </editor-fold>

    final void updateFrameTime() {
        // Converts the frame time in ms to a fixed-point fraction of a second.
        clipLeft = Math_IntToFixedPoint(MWLib.s_game_frameDT) / 1000;
    }

    // <editor-fold defaultstate="collapsed" desc="Actor System">
    public static final void updateActors2() {
        // Rebuilds layer 3 each frame from the layer-2 actors whose rect meets the view. A
        // blocking-type actor off screen still enters when its pet is visible. Both tests read a
        // scratchRect rather than a return value.
        cActor.clearLayer(3);
        cActor actor = cActor.layerHeads[2];

        cActor next;
        while (actor != null) {
            next = actor.nextInLayer[2];
            actor.computeRect(actor.bounds);
            if (actor.player != null && cGameUtils.rectIntersectsView(cActor.scratchRect)) {
                cActor.insertIntoLayer(actor, 3);
            } else if (actor.isBlockingType() && actor.player != null) {
                cEnemy enemy = (cEnemy) actor;
                if (enemy.pet != null && enemy.pet.player != null) {
                    enemy.pet.computeRect(actor.bounds);
                    if (cGameUtils.rectIntersectsView(cHeroPet.scratchRect)) {
                        cActor.insertIntoLayer(actor, 3);
                    }
                }
            }

            actor = next;
        }

        cActor.renderLayer(3);
    }

    public static void updateHeroTurn() {
        // The target is drawn before the hero when its worldY is not greater than the hero's, and
        // after otherwise, so the lower actor overlaps.
        if (hero.target != null && hero.target.worldY <= hero.worldY && cGameUtils.rectIntersectsView(hero.target.computeRect(hero.target.bounds))) {
            hero.target.drawLabel(true);
            if (hero.target.isBlockingType()) {
                ((cEnemy) hero.target).drawStatusIcon();
                ((cEnemy) hero.target).drawChat();
            }
        }

        hero.computeRect(hero.bounds);
        hero.drawLabel(cGameAssist.getBit(cGameSystem.optionFlags, 0) == 0);
        hero.drawChat();
        if (hero.target != null && hero.target.worldY > hero.worldY && cGameUtils.rectIntersectsView(hero.target.computeRect(hero.target.bounds))) {
            hero.target.drawLabel(true);
            if (hero.target.isBlockingType()) {
                ((cEnemy) hero.target).drawStatusIcon();
                ((cEnemy) hero.target).drawChat();
            }
        }

        cActor actor = cActor.layerHeads[3];

        while (actor != null) {
            // Covers the remaining visible blocking actors, excluding the hero and the target.
            // Types 1 and 19 get a status icon and camp labels via option bits 2 and 1. Type 0
            // actors listed in cGameSocial are always labelled. Other type 0 actors use bits 4 and
            // 3, except that camp 2 is always labelled in gameMode 4. A bit value of 0 means show.
            if (cGameUtils.rectIntersectsView(actor.computeRect(actor.bounds)) && actor.isBlockingType() && hero.target != actor && actor != hero) {
                cEnemy enemy = (cEnemy) actor;
                if (enemy.type != 1 && enemy.type != 19) {
                    if (enemy.type == 0 && cGameSocial.hasNodeWithId(enemy.uid)) {
                        enemy.drawLabel(true);
                        enemy.drawChat();
                    } else if (enemy.type == 0) {
                        if (enemy.camp == 2) {
                            if (gameMode == 4) {
                                enemy.drawLabel(true);
                            } else {
                                enemy.drawLabel(cGameAssist.getBit(cGameSystem.optionFlags, 4) == 0);
                            }
                        } else if (enemy.camp == 1) {
                            enemy.drawLabel(cGameAssist.getBit(cGameSystem.optionFlags, 3) == 0);
                        }

                        enemy.drawChat();
                    }
                } else {
                    enemy.drawStatusIcon();
                    if (enemy.camp == 2 && cGameAssist.getBit(cGameSystem.optionFlags, 2) == 0) {
                        enemy.drawLabel(true);
                    } else if (enemy.camp == 1 && cGameAssist.getBit(cGameSystem.optionFlags, 1) == 0) {
                        enemy.drawLabel(true);
                    }

                    enemy.drawChat();
                }
            }

            actor = actor.nextInLayer[3];
        }

    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Effect Timers">
    public static void updateEffects() {
        if (actorQueue != null) {
            MWLibQueue.Node node = actorQueue.m_head;

            while (node != null) {

                cActor effect = (cActor) node.data;
                // elapsed and extra[2] are in ms, with extra[2] as the lifetime.
                effect.elapsed += s_game_frameDT;

                if (effect.extra[0] == riseEffectType) {
                    // Past (extra[9] + 45)% of the lifetime the motion switches to y velocity
                    // 20480 and half the x velocity. extra[7] values 0..5 move to 6..11, which is
                    // outside that range, so the shift happens only once.
                    if (effect.elapsed > effect.extra[2] * (effect.extra[9] + 45) / 100) {
                        effect.extra[6] = 20480;
                        effect.extra[5] = effect.extra[8] >> 1;
                        if (effect.extra[7] >= 0 && effect.extra[7] <= 5) {
                            effect.extra[7] += 6;
                        }
                    }
                } else if (effect.extra[0] == noSpreadType) {
                    if (effect.elapsed > effect.extra[2] * 50 / 100) {
                        effect.extra[6] = -160;
                        effect.extra[5] = effect.extra[8];
                    }
                } else if (effect.extra[0] == spreadEffectType) {
                    // extra[9] latches after the first pass, so spreadCount drops once, at 30% of
                    // the lifetime. In the next branch actorCount drops once in the same way, at
                    // 20%.
                    if (effect.extra[9] == 0 && effect.elapsed > effect.extra[2] * 30 / 100) {
                        spreadCount--;
                        effect.extra[9] = 1;
                    }
                } else if (effect.extra[0] == atValue && effect.extra[9] == 0 && effect.elapsed > effect.extra[2] * 20 / 100) {
                    --actorCount;
                    effect.extra[9] = 1;
                }

                // Positions in extra[3] and extra[4] advance by the zoom-scaled velocities in
                // 1/256 units.
                effect.extra[3] += cActor.scaleByZoom(effect.extra[5]) >> 8;
                effect.extra[4] += cActor.scaleByZoom(effect.extra[6]) >> 8;
                // Once this effect passes its lifetime, the queue's head node is popped.
                if (effect.elapsed > effect.extra[2]) {
                    actorQueue.pop();
                }

                node = node.m_next;
            }

        }
    }
    // </editor-fold>

}
