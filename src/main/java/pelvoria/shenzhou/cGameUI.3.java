package pelvoria.shenzhou;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class cGameUI extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
    public static boolean isActive;
    public static cActor activeActor;
    public static boolean dialogActive;
    public static boolean dialogBlocked;
    public static boolean closePending;
    public static boolean altTextShown;
    public static cUI[] uiList;
    public static int dialogType;
    public static int dialogId;
    public static String dialogText;
    public static int dialogParam;
    public static int count;
    public static int dialogExtra;
    public static int selectedIndex;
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
    public static int[] touchArea = new int[4];
    public static int[] digitStates;
    public static int[] extraValues;
    public static int maxCount;
    
    /**
     * Draws one node and, if it is expanded, all its descendants depth-first, and returns the y
     * where the next row should start. A leaf is highlighted when its parent's index equals
     * selectedGroup and its own index equals selectedItem. A group is highlighted when
     * selectedItem is -1 and its index equals selectedGroup. The level argument is passed on
     * unchanged.
     */
    public static int drawTreeNode(cTree tree, cUITree uiTree, int x, int y, int level, int rowH)
    {
        int drawX = x;
        int drawY = y;
        boolean highlighted = tree.getChildCount() == 0 && tree.getParent().getIndex() == uiTree.selectedGroup && tree.getIndex() == uiTree.selectedItem || uiTree.selectedItem == -1 && tree.getChildCount() != 0 && tree.getIndex() == uiTree.selectedGroup;
        // With both selectedGroup and selectedItem at -1 nothing is highlighted, even a group
        // whose index happens to be -1.
        if (uiTree.selectedGroup == -1 && uiTree.selectedItem == -1)
        {
            highlighted = false;
        }

        if (tree.hasFrame)
        {
            if (tree.isExpanded())
            {
                // The backing rectangle covers this row plus one row per direct child, using
                // uiTree.rowHeight rather than rowH. Expanded grandchildren add rows that it does
                // not cover.
                cGame.pushRect(drawX, drawY, cGame.sprites[3].GetFrameWidth(271), (tree.getChildCount() + 1) * uiTree.rowHeight, -9283287);
            }

            cGame.sprites[3].PaintFrame(g, 271, drawX + 1, drawY - 10, 0);
        }

        if (highlighted)
        {
            if (uiTree.style == 0)
            {
                cGameAssist.drawBorder(drawX - 2, drawY - (rowH >> 2));
            }
            else if (uiTree.style == 2 && tree.isGroup())
            {
                cGame.sprites[3].PaintFrame(g, 92, drawX - 5, drawY - 10, 0);
            }
            else if (uiTree.style == 2 && !tree.isGroup())
            {
                cGame.sprites[3].PaintFrame(g, 91, drawX + 2, drawY - 4, 0);
            }
            else
            {
                cGame.sprites[3].PaintFrame(g, 272, drawX + 1, drawY - 10, 0);
            }
        }
        else if (uiTree.style == 2 & tree.isGroup())
        {
            cGame.sprites[3].PaintFrame(g, 93, drawX - 5, drawY - 10, 0);
        }

        if (tree.getTexts() != null)
        {
            if (tree.isGroup())
            {
                if (!tree.isExpanded())
                {
                    cGameUtils.drawOutlinedString(g, "+", -4664221, -16777216, drawX + 2, drawY, 20);
                }
                else
                {
                    cGameUtils.drawOutlinedString(g, "-", -4664221, -16777216, drawX + 2, drawY, 20);
                }

                // Text columns of a group start after the '+' or '-' sign plus a 5-pixel gap.
                drawX += GetFontWidth('+') + 5;
            }

            for (int i = 0; i < tree.getColumnCount(); i++)
            {
                int itemType = tree.getColumnType(i);
                int itemColor = tree.getColumnColor(i);
                int itemState = tree.getColumnState(i);

                if (itemType == 0)
                {
                    if (tree.isGroup())
                    {
                        cGameUtils.drawOutlinedString(g, tree.getTexts()[i], itemColor == 0 ? -4664221 : itemColor, -16777216, drawX, drawY, tree.getColumnAnchor(i));
                    }
                    else if (uiTree.style == 1)
                    {
                        cGameUtils.drawOutlinedString(g, tree.getTexts()[i], itemColor == 0 ? -4664221 : itemColor, -16777216, drawX + 10, drawY, tree.getColumnAnchor(i));
                    }
                    else if (uiTree.style == 2)
                    {
                        cGameUtils.drawOutlinedString(g, tree.getTexts()[i], -4664221, -16777216, drawX + 10, drawY, tree.getColumnAnchor(i));
                    }
                    else
                    {
                        int textColor = itemColor == 0 ? -1 : itemColor;
                        cGameAssist.drawTextLine(tree.getTexts()[i], textColor, drawX + 10, drawY, tree.getColumnWidth(i), tree.getColumnAnchor(i), true, highlighted);
                    }
                }
                else if (itemType == 1)
                {
                    cGame.sprites[4].PaintFrame(g, itemState == 0 ? 299 : 301, tree.getColumnWidth(i) + drawX - cGame.sprites[4].GetFrameWidth(299) - 50, drawY - 11, 0);
                }
                else if (itemType == 2)
                {
                    int spriteFrame = 299;
                    if (itemState == 1)
                    {
                        spriteFrame = 301;
                    }

                    if (itemState == 2)
                    {
                        spriteFrame = 307;
                    }

                    // The right alignment uses the width of frame 295 whichever of 299, 301 or 307
                    // is drawn.
                    cGame.sprites[4].PaintFrame(g, spriteFrame, tree.getColumnWidth(i) + drawX - cGame.sprites[4].GetFrameWidth(295) - 50, drawY - 11, 0);
                }
                else if (itemType == 3)
                {
                    String statusText = cGameUtils.getString(1754);
                    if (itemState == 1)
                    {
                        statusText = cGameUtils.getString(1686);
                    }
                    else if (itemState == 2)
                    {
                        statusText = cGameUtils.getString(1687);
                    }

                    cGame.sprites[3].PaintFrame(g, 276, drawX - cGame.sprites[3].GetFrameWidth(276) / 2 + 180, drawY - 2, 0);
                    cGameUtils.drawOutlinedString(g, statusText, itemColor == 0 ? -4664221 : itemColor, -16777216, drawX + 180, drawY, 17);
                }
                else if (itemType == 4)
                {
                    String statusText = cGameUtils.getString(1688);
                    if (itemState == 0)
                    {
                        statusText = cGameUtils.getString(1689);
                    }

                    cGame.sprites[3].PaintFrame(g, 276, drawX - cGame.sprites[3].GetFrameWidth(276) / 2, drawY - 2, 0);
                    cGameUtils.drawOutlinedString(g, statusText, itemState == 0 ? -16711936 : -65536, -16777216, drawX, drawY, 17);
                }
                else if (itemType == 5)
                {
                    String statusText = cGameUtils.getString(1757);
                    if (itemState == 1)
                    {
                        statusText = cGameUtils.getString(1758);
                    }
                    else if (itemState == 2)
                    {
                        statusText = cGameUtils.getString(1756);
                    }

                    cGame.sprites[3].PaintFrame(g, 276, drawX - cGame.sprites[3].GetFrameWidth(276) / 2 + 190, drawY - 2, 0);
                    cGameUtils.drawOutlinedString(g, statusText, itemColor == 0 ? -4664221 : itemColor, -16777216, drawX + 190, drawY, 17);
                }

                // Columns are laid out left to right, each advancing x by its own width. The fixed
                // 180 and 190 offsets in types 3 and 5 are measured from the current column's
                // start.
                drawX += tree.getColumnWidth(i);
            }

            // Children start 10 pixels right of this node, so each nesting level indents by 10. A
            // node with no texts takes no row and leaves its children at its own x and y.
            drawX = x + 10;
            drawY += rowH;
        }

        if (tree.getChildCount() != 0 && tree.isExpanded())
        {
            for (int i = 0; i < tree.getChildCount(); i++)
            {
                // Each child returns the y below itself and its own expanded subtree, so rows
                // stack without overlap.
                drawY = drawTreeNode(tree.getChild(i), uiTree, drawX, drawY, level, rowH);
            }
        }

        return drawY;
    }
    
    public static int calcTreeValue(int[] key, int first, int second, int base, int arg, int index)
    {
        int[] values = lookupValues(key[0], key[1], key[2], key[3], arg);
        // The lookup result is cut to 16 bits with sign, so 40000 comes back as -25536. When
        // lookupValues returns null, base is returned unchanged. key must hold at least four
        // entries.
        return values != null ? (int) (short) applyValue(base, values[index], second, first) : base;
    }
    
    /**
     * Unknown kinds return null, and table-backed kinds return null when index has no entry.
     */
    public static MWLibSprite getSprite(int kind, int index)
    {
        MWLibSprite sprite = null;

        switch (kind)
        {
            case 0:
                sprite = cGame.sprites[index];
                break;
            case 1:
                sprite = (MWLibSprite) cGame.sceneSprites.get(new Integer(index));
                break;
            case 2:
                sprite = (MWLibSprite) cGame.effectSprites.get(new Integer(index));
                break;
            case 9:
                sprite = (MWLibSprite) cGame.spriteCacheC.get(new Integer(index));
                break;
            case 6:
                sprite = (MWLibSprite) cGame.cachedSprites.get(new Integer(index));
                break;
            // index % 2 picks one of two effect sprites. A negative index gives a negative
            // remainder in Java, so it must be non-negative.
            case 3:
                sprite = cGame.effectSprites2[index % 2];
                break;
            case 4:
                sprite = (MWLibSprite) cGame.effectMap.get(new Integer(index));
                break;
            case 5:
                sprite = cGame.actorSprites[index];
                break;
            case 11:
                if (index == 0)
                {
                    sprite = cGameLogin.loginSprite0;
                    break;
                }
                if (index == 1)
                {
                    sprite = cGameLogin.loginSprite1;
                    break;
                }
                if (index == 2)
                {
                    sprite = cGameLogin.loginSprite2;
                    break;
                }
                if (index == 3)
                {
                    sprite = cGameLogin.loginSprite3;
                    break;
                }
                if (index == 4)
                {
                    sprite = cGameLogin.loginSprite4;
                    break;
                }
                // any other index falls through to case 12
            case 12:
                sprite = cGame.altSprites[index];
                break;
            default:
                break;
        }

        return sprite;
    }
    
    public static cTree createTree(cUITree uiTree)
    {
        // A null uiTree gives null without a lookup.
        return uiTree == null ? null : getTreeChild(uiTree.root, uiTree.selectedGroup, uiTree.selectedItem);
    }
    
    public static void showNotice()
    {
        String noticeText = cGameUtils.getString(72);
        showTip(noticeText);
    }
    
    /**
     * Splits value into decimal digits. Each slot stores the digit in choiceCounts and minus 30
     * per digit step in digitOffsets. With three slots, 472 gives digits 4, 7, 2 and offsets -120,
     * -210, -60. With any other length two slots are used, so 47 gives 4 and 7. choiceCounts must
     * be at least as long as the slots written. Nothing happens while digitOffsets is null.
     */
    public static void setDigits(int value)
    {
        if (digitOffsets != null)
        {
            int tens;
            int hundreds;
            int ones;

            if (digitOffsets.length == 3)
            {
                // In this branch "tens" holds the hundreds digit and "hundreds" holds the tens
                // digit. A value of 1000 or more leaves slot 0 above 9, e.g. 1234 gives 12.
                tens = value / 100;
                hundreds = value / 10 % 10;
                ones = value % 10;
            }
            else
            {
                tens = value / 10;
                hundreds = value % 10;
                ones = 0;
            }

            digitOffsets[0] = -tens * 30;
            digitOffsets[1] = -hundreds * 30;
            choiceCounts[0] = tens;
            choiceCounts[1] = hundreds;

            if (digitOffsets.length == 3)
            {
                digitOffsets[2] = -ones * 30;
                choiceCounts[2] = ones;
            }
        }
    }
    
    /**
     * The count parameter hides the static field, so the static count is left untouched. The
     * per-item arrays are reallocated at this size, and a count of 0 leaves them empty.
     * digitStates must already exist with at least three entries.
     */
    public static void initDialog(int id, int count, int textId)
    {
        for (int i = 0; i < 3; i++)
        {
            digitStates[i] = 0;
        }

        closePending = false;
        dialogBlocked = false;
        dialogType = 6;
        dialogId = id;
        dialogText = cGameUtils.getString(textId);
        selectedIndex = 0;
        // The base point is the screen centre, e.g. 240 by 160 on a 480 by 320 screen.
        baseWidth = cGame.screenWidth >> 1;
        baseHeight = cGame.screenHeight >> 1;
        uiList[52].resetAll();
        uiList[53].resetAll();
        dialogBgColor = -1;
        dialogActive = true;
        enabled = new boolean[count];
        itemPositions = new int[count];
        choiceCounts = new int[count];
        digitOffsets = new int[count];
        itemTimers = new int[count];

        for (int i = 0; i < itemPositions.length; i++)
        {
            itemPositions[i] = 300;
            enabled[i] = true;
        }
    }
    
    /**
     * The area is shifted by the view offset before testing, and isActive is set every call from
     * the current press position.
     */
    public static void updateTouch(int x, int y, int w, int h)
    {
        setRect(touchArea, cGame.offsetX + x, cGame.offsetY + y, w, h);

        if (touchPressPosInArea(touchArea))
        {
            isActive = true;
        }
        else
        {
            isActive = false;
        }
    }
    
    /**
     * The clip is narrowed to the width of frame 519 and height h for scrolling, then restored to
     * the caller's clip.
     */
    public static void drawClippedSprite(int x, int y, int h, int offsetX, int total)
    {
        MWLibSprite sprite = cGame.sprites[4];
        int spriteW = sprite.GetFrameWidth(519);
        int savedX = GetClipX();
        int savedY = GetClipY();
        int savedW = GetClipWidth();
        int savedH = GetClipHeight();
        SetClip(x, y, spriteW, h);
        paintSpriteScrolled(sprite, 519, false, x + 1, y, h, -offsetX, total - h);
        SetClip(savedX, savedY, savedW, savedH);
    }
    
    public static void drawRoundRect(int color, int x, int y, int w, int h, int radius)
    {
        SetColor(color);
        DrawLine(x + radius, y, x + w - radius, y);
        DrawLine(x + radius, y + h, x + w - radius, y + h);

        // Each corner is drawn as one two-pixel step per row for rows 1 to radius-1. A radius of 0
        // or 1 draws no corner steps.
        for (int i = 1; i < radius; i++)
        {
            DrawLine(x + radius - i, y + i, x + radius - i + 1, y + i);
            DrawLine(x + w - (radius - i) - 1, y + i, x + w - (radius - i), y + i);
            DrawLine(x + radius - i, y + h - i, x + radius - i + 1, y + h - i);
            DrawLine(x + w - (radius - i) - 1, y + h - i, x + w - (radius - i), y + h - i);
        }

        DrawLine(x + 1, y + radius, x + 1, y + h - radius);
        DrawLine(x + w - 1, y + radius, x + w - 1, y + h - radius);
    }
    
    public static void drawSpriteAt(int index, int x, int y, int w, int h, int p, int q)
    {
        // A negative index draws nothing.
        if (index >= 0)
        {
            paintSpriteAligned(getSpriteById(index), x, y, w, h, p, q);
        }
    }
    
    public static void drawGradientBox(int color, int image, int fillColor, int x, int y, int w, int h, int radius)
    {
        if (color != -1)
        {
            drawRoundRect(color, x, y, w, h, radius);
        }

        int innerX = x + 2;
        int innerY = y + 1;
        int innerW = w - 3;
        int innerH = h - 1;
        int fadeRows = radius - 1;
        int savedClipX = GetClipX();
        int savedClipY = GetClipY();
        int savedClipW = GetClipWidth();
        int savedClipH = GetClipHeight();

        if (image == -1)
        {
            SetColor(fillColor);
        }
        else if (cGame.imageArray[image] == null)
        {
            int rowWidth = cGame.screenWidth;
            int[] pixelData = new int[rowWidth];

            for (int p = 0; p < rowWidth; p++)
            {
                pixelData[p] = cGame.fadeColors[image];
            }

            cGame.imageArray[image] = Image.createRGBImage(pixelData, rowWidth, 1, true);
        }

        // Each inner row is clipped separately. The first and last radius-1 rows are narrowed step
        // by step to round the ends. With radius 4 the top rows are inset 3, 2 and 1 on each side,
        // and the bottom three rows are inset 1, 2 and 3.
        for (int row = 0; row < innerH; row++)
        {
            int drawY = innerY + row;

            if (row < fadeRows)
            {
                int inset = fadeRows - row;
                SetClip(innerX + inset, drawY, innerW - inset * 2, drawY);
            }
            else if (row >= innerH - fadeRows)
            {
                int inset = row - (innerH - fadeRows) + 1;
                SetClip(innerX + inset, drawY, innerW - inset * 2, drawY);
            }
            else
            {
                SetClip(innerX, drawY, innerW, drawY);
            }

            if (image == -1)
            {
                // The line runs a screen width past innerX and relies on the row clip to trim it
                // to the box.
                DrawLine(innerX, drawY, cGame.screenWidth + innerX, drawY);
            }
            else
            {
                DrawImage(cGame.imageArray[image], innerX, drawY, 20);
            }
        }

        // The caller's clip is restored so the per-row clips do not leak into later drawing.
        SetClip(savedClipX, savedClipY, savedClipW, savedClipH);
    }
    
    public static void drawTitledBox(int mode, int sub, int spriteId, int frame, int x, int y, int w, int h, String text, int textColor, int alpha)
    {
        if (spriteId != -1 && frame != -1)
        {
            drawAnimSprite(mode, sub, spriteId, frame, x, y, w, h, textColor);
        }

        // The colour is forced opaque. When the low 24 bits of alpha are zero it would be opaque
        // black, and it is drawn white instead.
        int color = 0xFF000000 | alpha;
        if (color == -16777216)
        {
            color = -1;
        }

        cGameUtils.drawOutlinedString(g, text, 0xFF000000 | color, -16777216, (w >> 1) + x - 5, y + (h >> 1), 3);
    }
    
    public static void drawAnimSprite(int mode, int state, int index, int group, int x, int y, int flag1, int flag2, int flag3)
    {
        MWLibSprite sprite = getSpriteById(index);
        int frames = sprite.GetAFrames(group);
        // State 1 always asks for frame 2. The request is clamped to the last frame, so a
        // one-frame sprite still draws frame 0.
        if (state == 1)
        {
            mode = 2;
        }

        if (mode >= frames)
        {
            mode = frames - 1;
        }

        int frameId = sprite.GetAnimFrame(group, mode);
        int offsetX = sprite.GetAFramesOX(group, mode);
        int offsetY = sprite.GetAFramesOY(group, mode);

        if (sprite != null)
        {
            paintSpriteAligned(sprite, frameId, offsetX + x, y + offsetY, flag1, flag2, flag3);
        }

        // A sprite too short to have its own frame 2 gets an overlay coloured 0xAA000000 as ARGB
        // instead.
        if (state == 1 && frames < 3)
        {
            cGame.pushRect(x, y, sprite.GetFrameWidth(frameId), sprite.GetFrameHeight(frameId), -1442840576);
        }
    }
    
    public static void drawLabelButton(int state, int flag, int x, int y, int w, int h, String text)
    {
        int frames = cGame.sprites[4].GetAFrames(145);

        // Same rule as drawAnimSprite: flag 1 uses frame 2 of animation 145 when it exists, and
        // falls back to the state frame plus a 0xAA000000 overlay when it does not.
        if (flag == 1 && frames >= 3)
        {
            cGame.sprites[4].PaintAFrame(g, 145, 2, x - 10, y - 8, 0);
        }

        if (flag != 1 || frames < 3)
        {
            switch (state)
            {
                case 0:
                    cGame.sprites[4].PaintAFrame(g, 145, 1, x - 10, y - 8, 0);
                    break;
                case 1:
                case 2:
                    cGame.sprites[4].PaintAFrame(g, 145, 0, x - 10, y - 8, 0);
                default:
                    break;
            }
        }

        cGameUtils.drawColoredString(g, text, state == 0 ? -1197471 : -1, x + (w >> 1), y + (h >> 1), 3);

        if (flag == 1 && frames < 3)
        {
            cGame.pushRect(x, y, w, h, -1442840576);
        }
    }
    
    /**
     * x is used as a flag mask, added when asWorld is true and removed otherwise. y and z become
     * the actor's world coordinates. Nothing happens without an active actor.
     */
    public static void setActorPosition(int x, int y, int z, boolean asWorld)
    {
        if (activeActor != null)
        {
            if (asWorld)
            {
                activeActor.addFlags(x);
            }
            else
            {
                activeActor.removeFlags(x);
            }

            activeActor.worldX = y;
            activeActor.worldY = z;
        }
    }
    
    public static void drawNumber(int x, int y, int kind, int value, boolean asText, int color)
    {
        SetColor(color);

        // Only kinds 3, 4 and 5 draw anything, while every kind changes the current colour.
        switch (kind)
        {
            case 3:
            {
                String energyText;
                if (!asText)
                {
                    energyText = value + cGameUtils.getString(352);
                }
                else
                {
                    energyText = value + "";
                }

                DrawString(g, energyText, x + 20, y, 20);
                if (asText)
                {
                    cGame.sprites[3].PaintFrame(g, 81, x, y, 0);
                }
                break;
            }
            case 4:
            {
                String actionText;
                if (!asText)
                {
                    actionText = value + cGameUtils.getString(351);
                }
                else
                {
                    actionText = value + "";
                }

                DrawString(g, actionText, x + 20, y, 20);
                if (asText)
                {
                    cGame.sprites[3].PaintFrame(g, 80, x, y, 0);
                }
                break;
            }
            // Kind 5 splits value into value / 100 and value % 100, so 1234 shows 12 and 34 with
            // icons 82 and 83. The second piece is skipped when the remainder is 0 or the first
            // piece is 90 pixels wide or more. Values under 100, including negatives, show as one
            // piece with icon 83.
            case 5:
            {
                if (value / 100 > 0)
                {
                    String moneyText;
                    if (!asText)
                    {
                        moneyText = value + cGameUtils.getString(353);
                    }
                    else
                    {
                        moneyText = value / 100 + "";
                    }

                    DrawString(g, moneyText, x + 20, y, 20);
                    if (asText)
                    {
                        cGame.sprites[3].PaintFrame(g, 82, x, y, 0);
                    }

                    int offset = GetStringWidth(moneyText) + 5;
                    if (value % 100 != 0 && offset < 90)
                    {
                        offset += 3;
                        String silverText;
                        if (!asText)
                        {
                            silverText = value + cGameUtils.getString(353);
                        }
                        else
                        {
                            silverText = value % 100 + "";
                        }

                        DrawString(g, silverText, x + 20 + 20 + offset, y, 20);
                        if (asText)
                        {
                            cGame.sprites[3].PaintFrame(g, 83, x + 20 + offset, y, 0);
                        }
                    }
                }
                else
                {
                    String silverText;
                    if (!asText)
                    {
                        silverText = value + cGameUtils.getString(354);
                    }
                    else
                    {
                        silverText = value + "";
                    }

                    DrawString(g, silverText, x + 20, y, 20);
                    if (asText)
                    {
                        cGame.sprites[3].PaintFrame(g, 83, x, y, 0);
                    }
                }
            }
        }
    }
    
    public static void showTextDialog(int id, int param, int imageId, String text, int button1, int button2, int extra)
    {
        dialogId = id;
        closePending = false;
        dialogBlocked = false;
        dialogType = 10;
        dialogBgColor = -1442840576;
        // Text wraps at 250 pixels. The trailing newline and space add a final line after the
        // text.
        dialogText = text + "\n ";
        dialogParam = param;
        count = -1;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 250, 26, 20);
        loadUI(56, 1);
        cUILable label = (cUILable) getComponent(56, 1, 1);
        if (imageId != -1)
        {
            label.imageType = 7;
            label.imageIndex = (short) imageId;
            if (button1 == 83)
            {
                // This shift is applied to the label in place each time this combination is shown.
                label.x += 6;
            }
        }
        else
        {
            label.imageIndex = -1;
        }

        ((cUIButton)getComponent(56, 1, 3)).state = 0;
        ((cUIButton)getComponent(56, 1, 4)).state = 0;
        ((cUIButton)getComponent(56, 1, 5)).state = 0;

        // With two buttons, slot 3 is set to state 2 and slots 4 and 5 carry the images. With one
        // button, slot 3 carries it and slots 4 and 5 are set to state 2. With none, slot 3 stays
        // at state 0 with whatever image it already had.
        if (button1 != -1 && button2 != -1)
        {
            ((cUIButton)getComponent(56, 1, 3)).state = 2;
            ((cUIButton)getComponent(56, 1, 4)).imageIndex = (short) button1;
            ((cUIButton)getComponent(56, 1, 5)).imageIndex = (short) button2;
        }
        else if (button1 != -1 && button2 == -1)
        {
            ((cUIButton)getComponent(56, 1, 3)).imageIndex = (short) button1;
            ((cUIButton)getComponent(56, 1, 4)).state = 2;
            ((cUIButton)getComponent(56, 1, 5)).state = 2;
        }
        else if (button1 == -1 && button2 != -1)
        {
            ((cUIButton)getComponent(56, 1, 3)).imageIndex = (short) button2;
            ((cUIButton)getComponent(56, 1, 4)).state = 2;
            ((cUIButton)getComponent(56, 1, 5)).state = 2;
        }
        else
        {
            ((cUIButton)getComponent(56, 1, 4)).state = 2;
            ((cUIButton)getComponent(56, 1, 5)).state = 2;
        }

        dialogActive = true;
    }
    
    public static void showConfirmDialog(int id, int param, String text, byte choice)
    {
        dialogId = id;
        closePending = false;
        dialogBlocked = false;
        dialogType = 12;
        dialogBgColor = -1442840576;
        dialogText = text + "\n";
        dialogParam = param;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 300, 26, 20);
        // This dialog uses a fixed 230 by 163 size and wraps at 300 pixels, unlike the
        // screen-centred size set by initDialog.
        baseWidth = 230;
        baseHeight = 163;
        count = -1;
        dialogActive = true;
        loadUI(71, 0);
        cUIButton button = (cUIButton) getComponent(71, 0, 1);
        button.imageIndex = 55;
        button.imageType = 8;
        button.state = 0;
        // The button in slot 0 uses image 200 when choice is 1 and 201 for any other value. The
        // other button always uses 55.
        if (choice == 1)
        {
            cUIButton button1 = (cUIButton)getComponent(71, 0, 0);
            button1.imageIndex = 200;
            button1.imageType = 8;
            button1.state = 0;
        }
        else
        {
            cUIButton button1 = (cUIButton)getComponent(71, 0, 0);
            button1.imageIndex = 201;
            button1.imageType = 8;
            button1.state = 0;
        }
    }
    
    public static void showMessageDialogWithType(int id, int imageId, String text, int button)
    {
        showTextDialog(id, 0, imageId, text, button, -1, 3);
    }
    
    public static void showMessageDialog(int id, int imageId, String text)
    {
        // imageId is passed in the param position. The count argument of -1 leaves count at -1.
        showTextPanel(id, imageId, text, -1, 3);
    }
    
    public static void showTextPanel(int id, int param, String text, int countArg, int align)
    {
        dialogId = id;
        closePending = false;
        dialogBlocked = false;
        dialogType = 2;
        dialogBgColor = -1442840576;
        dialogText = text + "\n ";
        dialogParam = param;
        strFmtReset(textLines, 0, 0);
        strFmtText(textLines, dialogText, null, 250, 26, align);
        // A count argument of 0 is stored as -1.
        if (countArg == 0)
        {
            count = -1;
        }
        else
        {
            count = countArg;
        }

        dialogActive = true;
    }
}
