package pelvoria.shenzhou;

import java.util.Hashtable;
import java.util.Vector;

public final class cGameUI extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
    public static boolean dialogActive;
    public static boolean dialogBlocked;
    public static boolean active;
    public static boolean closePending;
    public static boolean altTextShown;
    public static int assistMask;
    public static int assistCount;
    public static int assistTimer;
    public static cUI[] uiList;
    public static int dialogType;
    public static int dragX;
    public static int dragY;
    public static int dragZ;
    public static int dragIndex;
    public static int dialogId;
    public static String dialogText;
    public static int dialogParam;
    public static int count;
    public static int dialogExtra;
    public static int selectedIndex;
    public static int choiceCounts[];
    public static int actionParams[];
    public static int itemPositions[];
    public static int digitOffsets[];
    public static int dialogDuration;
    public static int actionIndex = 0;
    public static Hashtable cacheTable = new Hashtable<>();
    public static Vector textLines = new Vector<>();
    public static int baseWidth = 400;
    public static int baseHeight = 240;
    public static int dialogBgColor = -1;
    public static int fadeTimer;
    public static int lastAssistIndex;
    public static int lastPaintedX;
    public static int pendingCount;
    public static int actionCounter;
    public static int scrollSpeed;
    public static int flagNone;
    public static int flagOne;
    public static short activeTag;
    public static int dragStartXs [];
    public static int messageCount;
    public static MWLibQueue assistQueue;
    public static int assistTimers[];

    /**
     * Rebuilds assistMask and assistCount from scratch every frame. data[0] is the entry type and
     * data[4] its remaining time in ms. Each type decides whether its time runs this frame, and
     * each mask bit takes only the first queued entry of its group.
     */
    public static void updateAssists()
    {
        assistMask = 0;
        assistCount = 0;
        // This running total only drives the blink in paintAssists. assistTimer % 1000 <= 500
        // shows the icons for the first half of every second.
        assistTimer += cGame.s_game_frameDT;
        for (MWLibQueue.Node node = assistQueue.m_head; node != null; node = node.m_next)
        {
            int data[] = (int[])(int[])node.data;
            int param = data[0];
            switch (param)
            {
                case 2: // '\002'
                case 3: // '\003'
                case 4: // '\004'
                    if (cGameGoods.player == null)
                    {
                        data[4] -= s_game_frameDT;
                    }
                    break;

                case 5: // '\005'
                    if (cGameGoods.isBarFull)
                    {
                        data[4] -= s_game_frameDT;
                    }
                    break;

                case 6: // '\006'
                    if (cGame.mode == 9 && !cGameGuide.active && !dialogActive)
                    {
                        data[4] -= s_game_frameDT;
                    }
                    break;

                case 13: // '\r'
                    if (cGameSocial.particles == null || !cGameSocial.particles.visible)
                    {
                        data[4] -= s_game_frameDT;
                    }
                    break;

                default:
                    data[4] -= s_game_frameDT;
                    break;
            }
            // Type mapping: 0 and 1 share bit 1, 9 is bit 2, 7 is bit 3, 8 is bit 0 and 10 is bit
            // 4. The testBit guard keeps a later entry of the same group from overwriting
            // assistTimers or counting twice.
            if (param == 1 || param == 0)
            {
                if (cGameAssist.testBit(assistMask, 1) == 0)
                {
                    assistMask |= 2;
                    assistTimers[1] = data[4];
                    assistCount++;
                }
            } else
            if (param == 9)
            {
                if (cGameAssist.testBit(assistMask, 2) == 0)
                {
                    assistMask |= 4;
                    assistTimers[2] = data[4];
                    assistCount++;
                }
            } else
            if (param == 7)
            {
                if (cGameAssist.testBit(assistMask, 3) == 0)
                {
                    assistMask |= 8;
                    assistTimers[3] = data[4];
                    assistCount++;
                }
            } else
            if (param == 8)
            {
                if (cGameAssist.testBit(assistMask, 0) == 0)
                {
                    assistMask |= 1;
                    assistTimers[0] = data[4];
                    assistCount++;
                }
            } else
            if (param == 10 && cGameAssist.testBit(assistMask, 4) == 0)
            {
                assistMask |= 0x10;
                assistTimers[4] = data[4];
                assistCount++;
            }
            // The method returns right after one expired entry is removed, so entries later in the
            // queue are neither counted down nor added to the mask this frame. This also avoids
            // walking on from a node that was just unlinked.
            if (data[4] <= 0)
            {
                data[4] = 0;
                assistQueue.remove(node);
                removeAssistEntry(data, true);
                return;
            }
        }

    }

    /**
     * Drops every entry of type 0 or 1 and leaves the other types queued.
     */
    public static void clearAssistQueue()
    {
        for (MWLibQueue.Node node = assistQueue.m_head; node != null; node = node.m_next)
        {
            int param = ((int[])(int[])node.data)[0];
            if (param == 1 || param == 0)
            {
                assistQueue.remove(node);
            }
        }

    }

    /**
     * Icons are placed around the hero's bounds, which are fixed-point offsets from the player
     * position. Bit 1 goes top-right, bit 3 bottom-right and bit 0 top-left. Bit 4 and bit 2 share
     * the bottom-left slot, and bit 4 wins.
     */
    public static void paintAssists()
    {
        if (cGame.hero != null && assistCount > 0)
        {
            cGame.hero.computeRect(cGame.hero.bounds);
            int x1 = cGame.hero.player.posX + cGame.Math_FixedPointToInt(cGame.hero.bounds[0]);
            int y1 = cGame.hero.player.posY + cGame.Math_FixedPointToInt(cGame.hero.bounds[1]);
            int x2 = cGame.hero.player.posX + cGame.Math_FixedPointToInt(cGame.hero.bounds[2]);
            int y2 = cGame.hero.player.posY + cGame.Math_FixedPointToInt(cGame.hero.bounds[3]);
            if (cGameAssist.testBit(assistMask, 1) != 0)
            {
                int b1 = cGame.sprites[2].GetFrameHeight(118);
                int b2 = cGame.sprites[2].GetFrameWidth(118);
                int cosCd = assistTimers[1];
                if (assistTimer % 1000 <= 500)
                {
                    cGame.sprites[2].PaintFrame(g, 118, x2, y1, 0);
                    // Whole seconds are rounded up and shown only from 10000 ms down. For example,
                    // 9500 shows 10 and 500 shows 1.
                    if (cosCd <= 10000)
                    {
                        cGame.bgSprites[12].DrawString(g, "" + (cosCd / 1000 + 1), x2 + (b2 >> 1), y1 + (b1 >> 1), 3);
                    }
                }
            }
            if (cGameAssist.testBit(assistMask, 3) != 0)
            {
                int b1 = cGame.sprites[2].GetFrameHeight(120);
                int b2 = cGame.sprites[2].GetFrameWidth(120);
                int cosCd = assistTimers[3];
                if (assistTimer % 1000 <= 500)
                {
                    cGame.sprites[2].PaintFrame(g, 120, x2, y2 - b1, 0);
                    if (cosCd <= 10000)
                    {
                        cGame.bgSprites[12].DrawString(g, "" + (cosCd / 1000 + 1), x2 + (b2 >> 1), y2 - (b1 >> 1), 3);
                    }
                }
            }
            if (cGameAssist.testBit(assistMask, 0) != 0)
            {
                // Here b1 is the width and b2 the height, the reverse of the two blocks above.
                int b1 = cGame.sprites[2].GetFrameWidth(117);
                int b2 = cGame.sprites[2].GetFrameHeight(117);
                int cosCd = assistTimers[0];
                if (assistTimer % 1000 <= 500)
                {
                    cGame.sprites[2].PaintFrame(g, 117, x1 - b1, y1, 0);
                    if (cosCd <= 10000)
                    {
                        cGame.bgSprites[12].DrawString(g, "" + (cosCd / 1000 + 1), x1 - (b1 >> 1), y1 + (b2 >> 1), 3);
                    }
                }
            }
            if (cGameAssist.testBit(assistMask, 4) != 0)
            {
                int b1 = cGame.sprites[2].GetFrameWidth(191);
                int b2 = cGame.sprites[2].GetFrameHeight(191);
                int cosCd = assistTimers[4];
                if (assistTimer % 1000 <= 500)
                {
                    cGame.sprites[2].PaintFrame(g, 191, x1 - b1, y2 - b2, 0);
                    if (cosCd <= 10000)
                    {
                        cGame.bgSprites[12].DrawString(g, "" + (cosCd / 1000 + 1), x1 - (b1 >> 1), y2 - (b2 >> 1), 3);
                    }
                }
            } else
            if (cGameAssist.testBit(assistMask, 2) != 0)
            {
                int b1 = cGame.sprites[2].GetFrameWidth(119);
                int b2 = cGame.sprites[2].GetFrameHeight(119);
                int cosCd = assistTimers[2];
                if (assistTimer % 1000 <= 500)
                {
                    cGame.sprites[2].PaintFrame(g, 119, x1 - b1, y2 - b2, 0);
                    if (cosCd <= 10000)
                    {
                        cGame.bgSprites[12].DrawString(g, "" + (cosCd / 1000 + 1), x1 - (b1 >> 1), y2 - (b2 >> 1), 3);
                    }
                }
            }
        }
    }

    public static void openGoodsPage()
    {
        cGame.sendMessage((short)2801, 0);
    }

    public static void sendStringAction()
    {
        // actionParams[0] is the message id and actionParams[1] indexes server string container 2.
        // len is the byte count written into temp_byte.
        int len = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, ServerStringContainer_Get(2).getValue(actionParams[1]));
        cGame.sendMessage((short)actionParams[0], len);
    }

    public static void updateMenuButtons()
    {
        cUIComponent elements[];
        // Page 1 of panel 10 is used while itemQueue holds items, otherwise page 0.
        if (cGameSocial.itemQueue.getSize() == 0)
        {
            elements = uiList[10].pages[0].components;
        } else
        {
            elements = uiList[10].pages[1].components;
        }
        for (int i = 0; i < elements.length; i++)
        {
            if (i == 6)
            {
                // Slot 6 is replaced by the hot point below protocol version 9, but only when the
                // hot point has an index.
                if (cConnect.protocolVersion < 9 && cGameNotice.hotPoint.getIndex() != -1)
                {
                    cGameNotice.hotPoint.paint();
                    continue;
                }
                elements[i].draw();
            } else
            {
                elements[i].draw();
            }
        }

    }

    /**
     * Rows are 26 px high in a 248 px viewport. The left column scrolls by dragY with row count
     * dragZ, and the right column scrolls by dragX with row count dragIndex. A slider appears from
     * 10 rows upward.
     */
    public static void paintTwoColumnDialog()
    {
        if (cGame.mode == 5)
        {
            cGameGuide.setViewport();
        }
        openMenu(106);
        cGameUtils.drawColoredString(g, cGameUtils.getString(2358), -256, cGame.offsetX + 160, cGame.offsetY + 110, 0);
        cGameUtils.drawColoredString(g, cGameUtils.getString(2359), -256, cGame.offsetX + 520, cGame.offsetY + 110, 0);
        Vector left = (Vector)cGame.historyBuffer.elementAt(0);
        Vector right = (Vector)cGame.historyBuffer.elementAt(1);
        if (left.size() > 0)
        {
            SetClip(cGame.offsetX + 66, cGame.offsetY + 131, 320, 248);
            strFmtDraw(left, cGame.offsetX + 68, cGame.offsetY + 134 + dragY);
        }
        if (dragZ >= 10)
        {
            paintSlider(cGame.offsetX + 380, cGame.offsetY + 131, 248, dragY, dragZ * 26);
        }
        if (right.size() > 0)
        {
            SetClip(cGame.offsetX + 407, cGame.offsetY + 131, 320, 248);
            strFmtDraw(right, cGame.offsetX + 408, cGame.offsetY + 134 + dragX);
        }
        if (dragIndex >= 10)
        {
            paintSlider(cGame.offsetX + 720, cGame.offsetY + 131, 248, dragX, dragIndex * 26);
        }
        cGame.resetClip();
    }

    public static void updateTwoColumnDialog()
    {
        resetMenu(106);
        if (active)
        {
            // Tag 2 ends the application. The other tags close the dialog and restore joystick
            // input, each with its own extra reset.
            switch (activeTag)
            {
            case 2: // '\002'
                dialogActive = false;
                cGame.Quit();
                cMIDlet.instance.destroyApp(true);
                break;

            case 3: // '\003'
                cGameSystem.reset();
                cGame.clearQueues();
                cGameRole.selectedPet = null;
                cGameRole.petList = null;
                dialogActive = false;
                canUseJoyStick = true;
                break;

            case 4: // '\004'
                dialogActive = false;
                s_connect.SendMessage((short) 106);
                cGameRole.selectedPet = null;
                cGameRole.petList = null;
                canUseJoyStick = true;
                break;

            case 5: // '\005'
                dialogActive = false;
                cGame.setPendingState(9);
                canUseJoyStick = true;
                break;

            case 6: // '\006'
                dialogActive = false;
                canUseJoyStick = true;
                break;
            }
        }
        // Drag scrolling is handled only when the same 10-row threshold as the painted slider is
        // met. The content height passed is rows × 26.
        if (dragZ >= 10)
        {
            int area[] = findTouchRect(cGame.offsetX + 66, cGame.offsetY + 131, 320, 248, 1);
            if (area != null)
            {
                dragY = updateDragOffset(dragY, area[1], dragZ * 26, 248);
            }
        }
        if (dragIndex >= 10)
        {
            int area[] = findTouchRect(cGame.offsetX + 407, cGame.offsetY + 131, 320, 248, 2);
            if (area != null)
            {
                dragX = updateDragOffset(dragX, area[1], dragIndex * 26, 248);
            }
        }
    }

    /**
     * Recursive hit test over the tree rows. The parameter y is the row's left x and type is the
     * running row top. It returns -1 once a click is handled; otherwise it returns the top of the
     * next row, so siblings keep stacking downward.
     */
    public static int handleTreeClick(cTree tree, cUITree tree2, int y, int type, int arrowW, int arrowH)
    {
        if (tree.getTexts() != null)
        {
            if (MWLib.touchReleasePosInArea(new int[] {
                y - 2, type, arrowW + 4, arrowH - 4
            }) && MWLib.touchReleasePosInArea(new int[] {
                tree2.getScreenX(), tree2.getScreenY(), tree2.width, tree2.height
            }))
            {
                if (tree.isExpanded())
                {
                    tree2.hoverIndex = tree.getIndex();
                    tree2.selectedIndex = -1;
                    tree.setEnabled(!tree.isEnabled());
                } else
                {
                    int x = y;
                    for (int i = 0; i < tree.getCount(); i++)
                    {
                        int tag = tree.getOffset(i);
                        if (tag != 0)
                        {
                            // Default hit box sits at the row's right end, shifted left by the
                            // arrow width plus 50. Tags 3 and 5 centre it 190 px right of the row
                            // start, and tag 4 centres it on the row start.
                            int arrowBitX = cGame.sprites[4].GetFrameWidth(299) ;
                            int x1 = (x + tree.getWidth(i)) - arrowBitX - 50;
                            if (tag == 3 || tag == 5)
                            {
                                arrowBitX = cGame.sprites[3].GetFrameWidth(276);
                                x1 = (x - arrowBitX / 2) + 190;
                            }
                            if (tag == 4)
                            {
                                arrowBitX = cGame.sprites[3].GetFrameWidth(276);
                                x1 = x - arrowBitX / 2;
                            }
                            if (MWLib.touchReleasePosInArea(new int[] {
                                x1 - 2, type, arrowBitX + 4, arrowH
                            }))
                            {
                                int tam = tree.getIndent(i);
                                // Tags 2 and 5 cycle the indent 0, 1, 2, 0. Every other tag
                                // toggles between 0 and 1.
                                if (tag == 2 || tag == 5)
                                {
                                    tam++;
                                    tree.setIndent(i, tam % 3);
                                } else
                                if (tam != 0)
                                {
                                    tree.setIndent(i, 0);
                                } else
                                {
                                    tree.setIndent(i, 1);
                                }
                            }
                            // Tag 3 reloads children 2..5 from byte tam of settingsBits. Child k
                            // reads bit 2k into indent slot 1 and bit 2k+1 into slot 2. For
                            // example, with tam 1 the byte is (settingsBits & settingsMasks[1]) >>
                            // 8.
                            if (tag == 3)
                            {
                                int tam = tree.getIndent(i);
                                for (int k = 0; k < 4; k++)
                                {
                                    cTree child = tree.getParent().getChild(k + 2);
                                    int shftBtn = (cHero.settingsBits & cHero.settingsMasks[tam]) >> tam * 8;
                                    if ((1 << k * 2 & shftBtn) != 0)
                                    {
                                        child.setIndent(1, 1);
                                    } else
                                    {
                                        child.setIndent(1, 0);
                                    }
                                    if ((shftBtn & 1 << k * 2 + 1) != 0)
                                    {
                                        child.setIndent(2, 1);
                                    } else
                                    {
                                        child.setIndent(2, 0);
                                    }
                                }
                            } else
                            if (tag == 4)
                            {
                                tree.getParent().getChild(0).setIndent(1, 2);
                            }
                        }
                        x += tree.getWidth(i);
                    }
                    tree2.selectedIndex = tree.getIndex();
                    tree2.hoverIndex = tree.getParent().getIndex();
                    cGameAssist.scrollPos[0] = y;
                }
                type = -1;
                return type;
            }
            // Each tree level is indented 10 px further right, and each row moves the next one
            // down by arrowH.
            y += 10;
            type += arrowH;
        }
        if (tree.getChildCount() != 0 && tree.isEnabled())
        {
            for (int j = 0; j < tree.getChildCount(); j++)
            {
                int newType = handleTreeClick(tree.getChild(j), tree2, y, type, arrowW, arrowH);
                if (newType == -1)
                {
                    type = newType;
                    return type;
                }
                type = newType;
            }

        }
        return type;
    }

    public static cTree getTreeChild(cTree obj, int in, int index)
    {
        // Returns null for a null node, a node with no children, or in == -1. An index of -1
        // returns the child at in itself.
        if (obj == null || obj.getChildCount() == 0 || in == -1 || in > obj.getChildCount())
        {
            return null;
        }
        if (index == -1)
        {
            return obj.getChild(in);
        }
        if (index >= obj.getChild(in).getChildCount())
        {
            return null;
        } else
        {
            return obj.getChild(in).getChild(index);
        }
    }

    public static void resetDialogIfDone()
    {
        if (dialogActive && dialogType == 3)
        {
            dialogActive = false;
        }
    }

    public static void paintRowsAt(int y)
    {
        SetClip(0, cGame.offsetY + 158, cGame.screenWidth, 138);
        // Columns are 90 px apart horizontally. Here y is the x position of the first column.
        for (int i = 0; i < digitOffsets.length; i++)
        {
            paintScrollDigits(y, digitOffsets[i], i);
            y += 90;
        }

        cGame.resetClip();
    }

    public static void showStringAt(int no, int arg)
    {
        showDialog(no, cGameUtils.getString(arg));
    }

    /**
     * Draws one rolling digit column. The centre line is offsetY + 227, rows are 30 px apart, and
     * the visible band is offsetY + 158 to + 296. Digits run 0,1,2… downward from off and 0,9,8…
     * upward. The digit within 15 px of the centre is highlighted and stored in
     * choiceCounts[index].
     */
    public static void paintScrollDigits(int y, int off, int index)
    {
        int maxTop = 4;
        int maxBottom = 4;
        // Extra rows are drawn for every 30 px the column is displaced, so the band stays filled.
        // For example, off = centre + 60 gives maxTop = 6.
        if (off > cGame.offsetY + 227)
        {
            maxTop += (off - (cGame.offsetY + 227)) / 30;
        }
        if (off < cGame.offsetY + 227)
        {
            maxBottom += (cGame.offsetY + 227 - off) / 30;
        }
        int bottomY = off;
        for (int j = 0; j < maxBottom; j++)
        {
            int bottom = (0 + j) % 10;
            if (bottomY > cGame.offsetY + 158 && bottomY < cGame.offsetY + 158 + 138)
            {
                DrawString5(g, "" + bottom, 0xff000000, 0xff403f3f, y, bottomY, 6);
            }
            if (cGame.Math_Abs(bottomY - (cGame.offsetY + 227)) < 15)
            {
                DrawString5(g, "" + bottom, 0xffff4e4e, 0xffff4e4e, y, bottomY, 6);
                choiceCounts[index] = bottom;
            }
            bottomY += 30;
        }

        for (int i = 0; i < maxTop; i++)
        {
            int topVal;
            // wrap the negative digit back into 0..9
            for (topVal = 0 - i; topVal < 0; topVal += 10) { }
            if (off > cGame.offsetY + 158 - 30 && off < cGame.offsetY + 158 + 138 + 30)
            {
                DrawString5(g, "" + topVal, 0xff000000, 0xff403f3f, y, off, 6);
            }
            if (cGame.Math_Abs(off - (cGame.offsetY + 227)) < 15)
            {
                DrawString5(g, "" + topVal, 0xffff4e4e, 0xffff4e4e, y, off, 6);
                choiceCounts[index] = topVal;
            }
            off -= 30;
        }

    }

    /**
     * Restores the caller's clip after drawing. i is the current scroll offset, which is negated
     * because scrolling makes it negative, and h - height is the overflow. Callers pass only when
     * there are at least 10 rows, so 260 px of content gives a positive range over the 248 px
     * track.
     */
    public static void paintSlider(int x, int y, int height, int i, int h)
    {
        MWLibSprite sprite = cGame.sprites[3];
        int frameWidth = sprite.GetFrameWidth(206);
        int cx = GetClipX();
        int cy = GetClipY();
        int cw = GetClipWidth();
        int ch = GetClipHeight();
        SetClip(x, y, frameWidth, height);
        sprite.PaintFrame(g, 206, x, y, 0);
        paintSpriteScrolled(sprite, 28, false, x + 1, y, height, -i, h - height);
        SetClip(cx, cy, cw, ch);
    }

    public static void paintScrollBar(int width, int height, int width2, int i, int j, int i1)
    {
        if (width > height)
        {
            SetColor(0xff000000);
            FillRect(j, i1, i, height);
            // Thumb length is viewport² / content. For example, height 100 and width 400 give a 25
            // px thumb. Drawn only when the content is longer than the viewport.
            int thumb = height * height / width;
            int thumbY = i1 - (height - thumb) * width2 / (width - height);
            SetColor(0xfff9cb3e);
            FillRect(j, thumbY, i, thumb);
        }
    }

    public static void paintNamedIcon(int i, int x, int y, boolean path)
    {
        MWLibSprite sprite = cGameLogin.loginSprite;
        int frameIndex;
        // Without loginSprite, frame 29 of sprite 3 is used, drawn 27 px lower than frame 58.
        if (sprite == null)
        {
            sprite = cGame.sprites[3];
            frameIndex = 29;
        } else
        {
            frameIndex = 58;
        }
        int frameWidth = sprite.GetFrameWidth(frameIndex);
        int frameHeight = sprite.GetFrameHeight(frameIndex);
        int centerX = (frameWidth >> 1) + x;
        int centerY = y + (frameHeight >> 1);
        // A negative string id draws the literal text "null".
        String s = i < 0 ? "null" : cGameUtils.getString(i);
        if (path)
        {
            if (frameIndex == 29)
            {
                paintSpriteAligned(sprite, frameIndex, x - 12, y + 13, frameWidth, frameHeight, 20);
            } else
            {
                paintSpriteAligned(sprite, frameIndex, x - 12, y - 14, frameWidth, frameHeight, 20);
            }
        }
        cGameUtils.drawOutlinedString(g, s, 0xffffffff, 0xff000000, x + frameWidth - 12, centerY - 1, 6);
		
    }

    public static void showMessageDialog2(int type, int p, String message)
    {
        dialogId = type;
        closePending = false;
        dialogBlocked = false;
        dialogType = 13;
        dialogBgColor = 0xaa000000;
        // The trailing "\n " adds a blank line below the message. count = -1 matches the other
        // fixed-type dialogs, while showDialogInternal takes count from its caller.
        dialogText = message + "\n ";
        dialogParam = p;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 250, 26, 20);
        setupButton(56, 2);
        count = -1;
        dialogActive = true;
    }

    public static void showConfirmDialog2(int type, int p, String message, byte p2)
    {
        dialogId = type;
        closePending = false;
        dialogBlocked = false;
        dialogType = 9;
        dialogBgColor = 0xaa000000;
        dialogText = message + "\n";
        dialogParam = p;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 300, 26, 20);
        baseWidth = 230;
        baseHeight = 163;
        count = -1;
        dialogActive = true;
        setupButton(71, 0);
        cUIButton bx = (cUIButton)findComponent(71, 0, 0);
        bx.imageIndex = 200;
        bx.imageType = 8;
        bx.state = 0;
        // The second button's state follows p2. Only 1 sets it to 1; any other value sets 0.
        if (p2 == 1)
        {
            bx = (cUIButton)findComponent(71, 0, 1);
            bx.imageIndex = 201;
            bx.imageType = 8;
            bx.state = 1;
        } else
        {
            bx = (cUIButton)findComponent(71, 0, 1);
            bx.imageIndex = 201;
            bx.imageType = 8;
            bx.state = 0;
        }
    }

    public static void showTitledDialog(int type, int p, String message, int extra, int extra2)
    {
        dialogId = type;
        closePending = false;
        dialogBlocked = false;
        dialogType = 8;
        dialogBgColor = 0xaa000000;
        dialogText = message + "\n ";
        dialogParam = p;
        SetColor(0xffffffff);
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 250, 26, 20);
        setupButton(56, 0);
        count = -1;
        dialogExtra = extra;
        dialogActive = true;
    }

    public static void showDialog(int dialogId, String dialogText)
    {
        showTextPanel(dialogId, 1, dialogText, -1, 3);
    }

    public static void showDialogWithType(int dialogId, String dialogText, int dialogType)
    {
        showTitledDialog(dialogId, 0, dialogText, dialogType, 3);
    }

    public static void showDialogInternal(int dialogType, String dialogText, int extra, int align)
    {
        closePending = false;
        dialogBlocked = false;
        cGameUI.dialogType = dialogType;
        cGameUI.dialogId = -1;
        cGameUI.dialogText = dialogText;
        baseWidth = cGame.screenWidth >> 1;
        baseHeight = cGame.screenHeight >> 1;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, cGameUI.dialogText, null, 250, 21, align);
        // With align bit 4 set, lines shift left by 125, half the 250 px wrap width, so they are
        // centred on the anchor.
        if ((align & 4) > 0)
        {
            strFmtUpdate(textLines, 0, -125);
        }
        count = extra;
        dialogActive = true;
    }

    public static void showTextDialog(String s)
    {
        showTextDialogAt(s, (cGame.screenHeight >> 1) + 5);
    }

    public static void showTextDialogAt(String message, int y)
    {
        // Shown for 3000 ms. Type 3 is also the only type resetDialogIfDone closes.
        dialogDuration = 3000;
        closePending = false;
        dialogType = 3;
        dialogBlocked = false;
        dialogId = -1;
        cGameUI.dialogText = message;
        baseHeight = y;
        // Subtraction binds tighter than >>, so this is (screenWidth - frameWidth) / 2, which
        // centres the frame.
        int x = cGame.screenWidth - cGame.sprites[2].GetFrameWidth(0) >> 1;
        y -= cGame.sprites[2].GetFrameHeight(0) >> 1;
        y -= GetFontHeight();
        // The wait animation player is created once and only moved on later calls.
        if (cGameLogin.waitPlayer == null)
        {
            cGameLogin.waitPlayer = new MWLibPlayer(cGame.sprites[2], x, y);
            cGameLogin.waitPlayer.SetAnim(18, -1);
        } else
        {
            cGameLogin.waitPlayer.SetPos(x, y);
        }
        dialogActive = true;
    }

    /**
     * The thumb moves in proportion to offset/range across the track less the frame height.
     * Negative offsets clamp to 0. In the non-vertical branch an offset of 0 skips the division,
     * so range 0 only matters for a nonzero offset.
     */
    public static void paintSpriteScrolled(MWLibSprite spr, int i, boolean vertical, int x, int y, int start, int offset, int range)
    {
        if (offset < 0)
        {
            offset = 0;
        }
        if (vertical)
        {
            int r = offset * (start - spr.GetFrameHeight(i)) / range;
            spr.PaintFrame(g, i, x + r, y, 4);
        } else
        {
            int y0 = offset != 0 ? offset * (start - spr.GetFrameHeight(i)) / range + y : y;
            spr.PaintFrame(g, i, x, y0, 0);
        }
    }

    public static boolean isTouchInArea(int x, int y, int w, int h)
    {
        // Edges are inclusive, so a width w covers w + 1 pixels.
        return m_releaseX >= x && m_releaseX <= x + w && m_releaseY >= y && m_releaseY <= y + h;
    }

}
