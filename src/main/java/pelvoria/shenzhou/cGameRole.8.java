package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

/*
 * the role screen: role detail / equip grid / goods / skill tree / record panels
 * and the countdown panel
 */
public final class cGameRole extends MWLib
        implements
            IConsts,
            IActor,
            IActorFlags,
            IActorType,
            IInterface,
            IImages,
            IStates,
            IVibration,
            ISprites,
            IDefines,
            MDefines,
            IModule,
            IMenus,
            INetMessage,
            ILoading,
            IMapInfo {

    public static int fashionScroll;
    public static MWLibVector roleStatsBlock;
    public static Vector buffList;
    public static short handleRoleListTouch;
    public static byte handleGoodsPanelInput;
    public static byte bitFlagB;
    public static int[] clipRect;
    public static int[] listRect;
    public static int listStart;
    public static Vector roleList;
    public static Vector roleItems;
    public static int roleListIndex;
    public static int roleListSize;
    public static boolean roleListOpen;
    public static Vector extraList;
    public static int extraIndex;

    public static byte levelType;
    public static String nameText;
    public static cUITree treeUI;
    public static cTree selectedTree;// 保存选中的技能树
    public static cTree parentTree;
    public static int detailScroll;// 技能描述滚动
    public static int detailHeight;
    public static Vector allRecords;
    public static Vector recordLayouts;
    public static Vector partyList;
    public static Vector mainLayout;
    public static MWLibVector leaderVector;
    public static int selectedRecord;
    public static int recordFilter;
    public static int curPage;
    public static int pageCount;
    public static int recordScroll;
    /**
     * Per-slot rows. Column 0 selects the title string and is sent in messages, column 1 is
     * compared in the tree detail, and column 3 is sent with column 0. curSlot indexes this array.
     */
    public static int[][] roleSlots;
    public static int[][] equipRows;
    public static boolean gridPanelOpen;
    public static boolean goodsPanelOpen;
    public static int buttonState;
    public static int gridScroll;
    public static int chosenRowId;
    public static int curSlot;
    public static boolean countdownOpen;
    public static int countdownTotal;
    public static int countdownLeft;
    public static boolean filterMenuOpen;
    public static int roleMode;
    public static String roleText;
    public static int roleIndex;
    public static int roleCount;
    public static int roleKind;
    public static int rolePage;
    public static byte roleType;
    /**
     * -1 means nothing selected.
     */
    public static int selectedId = -1;
    /**
     * Six rows when cConnect.version is 8 or higher, otherwise five.
     */
    public static int rowCount = cConnect.version >= 8 ? 6 : 5;
    public static int[] infoList = new int[8];
    public static Hashtable detailCache = new Hashtable();
    /**
     * Used as string ids for the record filter labels; the index is recordFilter, 0 to 3. The
     * length sets the filter menu height at 50 px per entry.
     */
    public static int[] petSpriteIds = {89, 1142, 2064, 2065};

    public static void paintRoleDetail()
    {
        cGameUI.openUI(36);
        cUIComponent[] components = cGameUI.uiList[36].containers[0].components;
        for (int i = 0; i < components.length; i++)
        {
            switch (components[i].focusId)
            {
                case 7:// 角色名称
                    ((cUILable) components[i]).drawText(cGame.hero.heroName);
                    break;
                case 14:// 角色大行走图
                    cGameLogin.drawHeroAt(cGame.hero.heroX, false, cGame.hero.heroY,
                            components[i].getCenterX(), components[i].getCenterY() + 10);
                    break;
                case 5:
                    cGameUtils.drawColoredString(g, "" + infoList[0],
                            components[i].extraData, components[i].getScreenX() + components[i].width,
                            components[i].getCenterY(), 6);
                    break;
                case 8:// 进度条
                    if (infoList[2] != 0)
                    {
                        // Filled width is value/max of the bar width. With 30 of 120 and a width
                        // of 200, that is 50. It is skipped when the max is 0.
                        int wt = infoList[1] * components[i].width / infoList[2];
                        cGame.paintClippedSprite(3, 26, components[i].getScreenX(),
                                components[i].getScreenY(), wt, components[i].height,
                                components[i].width, true);
                    }
                    break;
                case 9:
                    ((cUILable) components[i]).drawText("" + infoList[3]);
                    break;
                case 10:
                    ((cUILable) components[i]).drawText("" + infoList[4]);
                    break;
            }
        }
    }

    public static void paintRoleEquipGrid()
    {
        cGameUI.openUI(37);
        cUIComponent[] components = cGameUI.uiList[37].containers[0].components;
        for (int i = 0; i < components.length; i++)
        {
            switch (components[i].focusId)
            {
                case 1:
                case 2:
                    components[i].draw();
                    break;
                case 3:
                {
                    SetClip(components[i].getScreenX(), components[i].getScreenY(),
                            components[i].width, components[i].height);
                    int x = components[i].getScreenX();
                    int y = components[i].getScreenY();
                    for (int row = 0; row < equipRows.length; row++)
                    {
                        // gridScroll shifts every row. The scroll bar takes -gridScroll, so the
                        // offset goes negative as the list scrolls down.
                        paintEquipRow(equipRows[row], x, gridScroll + y);
                        y += 72;
                    }
                    cGame.resetClip();
                    // 滚动条
                    int maxScroll = (equipRows.length - 4) * 72;
                    cGameUI.drawScrollBar(cGame.altSprites[1], 21, false,
                            components[i].getScreenX() + components[i].width, components[i].getScreenY(),
                            components[i].height, -gridScroll, maxScroll);
                    break;
                }
                case 4:
                    ((cUILable) components[i]).drawText("" + infoList[4]);
                    break;
                default:
                    break;
            }
        }
    }

    public static void handleRoleGridTouch()
    {
        cUIComponent component = cGameUI.getComponentAt(37, 3);
        int[] touch = cGameUI.handleDragArea(component.getScreenX(),
                component.getScreenY(), component.width, component.height,
                0);
        if (touch != null)
        {
            // Content height is 72 px per row.
            gridScroll = (short) cGameUI.clampScroll(gridScroll,
                    touch[1], 72 * (equipRows.length), component.height);
        }
        else
        {
            cGameUI.selectContainer(37);
            if (cGameUI.hasInput)
            {
                switch (cGameUI.keyCode)
                {
                    case 1:
                        // 离开
                        gridPanelOpen = false;
                        break;
                }
            }
            if (!getDragState() && cGameUI.isTouchReleased())
            {
                cUIComponent gridArea = cGameUI.getComponentAt(37, 3);
                // Move UI 38 onto the grid area before reading component 11 from it, so the row
                // hit box lies on the first visible grid row.
                cGameUI.uiList[38].containers[0].baseX = (short) gridArea.getScreenX();
                cGameUI.uiList[38].containers[0].baseY = (short) gridArea.getScreenY();
                component = cGameUI.getComponentAt(38, 11);
                int x = component.getScreenX();
                int y = component.getScreenY() + gridScroll;

                short width = component.width;
                short height = component.height;
                int i = 0;
                while (i < equipRows.length)
                {
                    // A hit needs the release inside both the row box and the grid area. Otherwise
                    // rows scrolled outside the clipped grid could still be picked.
                    if (MWLib.touchReleasePosInArea(new int[]
                            {x, y, width, height}) && MWLib.touchReleasePosInArea(new int[]
                            {gridArea.getScreenX(), gridArea.getScreenY(), gridArea.width, gridArea.height}))
                    {
                        // Column 0 of the row is its id, sent in message 921. Only the first row
                        // hit is taken.
                        chosenRowId = equipRows[i][0];
                        cGame.sendMessage((short) 921, packByte(chosenRowId));
                        cGameUI.showTextDialog(cGameUtils.getString(72));
                        cGame.resetInput();
                        break;
                    }
                    i++;
                    y += 72;
                }
            }
        }
    }

    public static void paintRoleGoods()
    {
        cGameUI.openUI(39);
        cUIComponent[] components = cGameUI.uiList[39].containers[0].components;
        for (int i = 0; i < components.length; i++)
        {
            if (components[i].focusId >= 3 && components[i].focusId <= 5)
            {
                cUIButton button = (cUIButton) components[i];
                if (button.focusId == buttonState)
                {
                    cGameUI.drawButton(button.textId, 2, button);
                }
                else
                {
                    button.draw();
                }
            }
            else
            {
                components[i].draw();
            }
        }

        // 列表条绘制
        cUIComponent component = cGameUI.getComponentAt(39, 1);
        cGameGoods.bagGoods.paintGridAt(component.getScreenX(), component.getScreenY(), true);
        // 物品浮动框绘制
        cGameGoods.drawGoodsPanel(cGoods.getActiveGrid(), cGoods.getActiveGrid().selectedIndex, false);
        cGameGoods.paintPanel2();
    }

    public static void handleRoleGoodsInput()
    {
        cGameUI.selectContainer(39);
        if (cGameUI.hasInput)
        {
            // Pressing the tab that is already active is ignored, so its filter is not reapplied.
            if (buttonState != cGameUI.keyCode)
            {
                switch (cGameUI.keyCode)
                {
                    case 2:
                        goodsPanelOpen = false;
                        break;
                    case 3:
                        buttonState = cGameUI.keyCode;
                        cGameGoods.bagGoods.applyFilter(1);
                        break;
                    case 4:
                        buttonState = cGameUI.keyCode;
                        cGameGoods.bagGoods.applyFilter(10);
                        break;
                    case 5:
                        buttonState = cGameUI.keyCode;
                        cGameGoods.bagGoods.applyFilter(9);
                        break;
                }
            }
        }
        cGameGoods.refresh();

        cUIComponent cff = cGameUI.getComponentAt(39, 1);
        int result = cGameGoods.bagGoods.handleClick(cff.getScreenX(),
                cff.getScreenY());
        // Only the high 16 bits of handleClick's result decide whether the goods panel opens. For
        // example, 0x00030002 gives 3, which opens it, and 0x00000002 gives 0, which does not.
        if ((result & 0xFFFF0000) >> 16 != 0)
        {
            cGameGoods.openGoodsPanelSized(cGameGoods.bagGoods.getSelectedItem(), 67, 90, (int[][]) null);
        }
    }

    public static void paintCountdownPanel()
    {
        cUIComponent[] comps = cGameUI.uiList[40].containers[0].components;
        cGameUI.uiList[40].containers[0].draw();
        for (int i = 0; i < comps.length; i++)
        {
            switch (comps[i].focusId)
            {
                case 1:
                    // 名字
                    ((cUILable) comps[i]).drawText(nameText);
                    break;
                case 6:
                    // 时间
                    ((cUILable) comps[i]).drawText(cGameUtils.formatTime(countdownLeft / 1000, 1));
                    break;

                case 4:
                    // 进度条
                    int fw = cGame.altSprites[3].GetFrameWidth(17);
                    // Fill width is the elapsed share of the frame width, less 6 for the 3 px
                    // inset on each side. With a total of 10000, 2500 left and a frame width of
                    // 200: 7500*200/10000 - 6 = 144.
                    int wt = (countdownTotal - countdownLeft) * fw / countdownTotal - 6;
                    cGame.altSprites[3].PaintFrame(g, 17, comps[i].getScreenX(), comps[i].getScreenY(), 0);
                    cGame.paintClippedSprite(3, 18,
                            comps[i].getScreenX() + 3, comps[i].getScreenY(),
                            wt, comps[i].height, fw, true);
                    break;
                case 5:
                    // 等级
                    ((cUILable) comps[i]).drawText(cGameUtils.getString(84)
                            + levelType + cGameUtils.getString(1545));
                    break;
                default:
                    comps[i].draw();
                    break;
            }
        }
    }

    public static void updateCountdownPanel()
    {
        // Counts down by the frame time in milliseconds. On reaching zero the panel is marked
        // closed, but input is still handled for the rest of this frame.
        countdownLeft -= MWLib.s_game_frameDT;
        if (countdownLeft <= 0)
        {
            countdownOpen = false;
        }
        cUIContainer container = cGameUI.uiList[40].containers[0];
        cGameUI.selectContainer(40);
        if (cGameUI.hasInput)
        {
            switch (cGameUI.keyCode)
            {
                case 3:
                    // Buttons 3 and 8 send messages 932 and 927 for the current slot, then show
                    // the waiting dialog.
                    cGame.sendMessage((short) 932, getSlotIndex(roleSlots[curSlot][0], roleSlots[curSlot][3]));
                    cGameUI.showTextDialog(cGameUtils.getString(72));
                    break;
                case 8:
                    cGame.sendMessage((short) 927, getSlotIndex(roleSlots[curSlot][0], roleSlots[curSlot][3]));
                    cGameUI.showTextDialog(cGameUtils.getString(72));
                    break;
            }
        }
        // A release outside the panel closes it. resetInput keeps the same release from being
        // handled again.
        if (cGameUI.isTouchReleased()
                && !touchReleasePosInArea(new int[]
                        {container.getX(), container.getY(), container.width, container.height}))
        {
            countdownOpen = false;
            cGame.resetInput();
        }
    }

    public static void refreshMenuTitle()
    {
        cGameUI.openUI(49);
        ((cUILable) cGameUI.getComponentAt(49, 1)).drawText(
                cGameUtils.getString(1539 + roleSlots[curSlot][0] - 4));
        if (selectedTree != null)
        {
            paintTreeDetail();
        }
    }

    // 学习技能处理
    public static void handleRoleTreeInput()
    {
        cUIComponent com = cGameUI.getComponentAt(54, 4);
        int[] sc = cGameUI.handleDragArea(com.getScreenX(), com.getScreenY(),
                com.width, com.height, 0);
        if (sc != null)
        {
            //拖动
            detailScroll = cGameUI.clampScroll(detailScroll,
                    sc[1], detailHeight, com.height);

        }
        else
        {
            cGameUI.selectContainer(49);
            if (cGameUI.hasInput)
            {
                switch (cGameUI.keyCode)
                {
                    case 2: // 关闭
                        clearTreePanel();

                        break;
                }
            }
            if (!getDragState())
            {
                //点击技能树结点
                if (cGame.isStateFive())
                {
                    cTree tree = cGameUI.createTree(treeUI);

                    if (tree == null)
                    {
                        return;
                    }
                    // Learning is requested only for an expanded node with no children. An
                    // expanded node with children does nothing here.
                    if (tree.isExpanded())
                    {
                        // 叶节点
                        if (tree.getChildCount() == 0)
                        {
                            parentTree = tree;
                            // Message 930 carries the slot's column 0 and the node's tag.
                            cGame.sendMessage((short) 930, writeBytePair(roleSlots[curSlot][0], parentTree.tags[0]));
                            cGameUI.showTextDialog(cGameUtils.getString(72));
                            return;
                        }
                    }
                    else
                    {
                        // 获取描述
                        selectedTree = tree;
                        detailScroll = 0;
                        // The cache is keyed by an Integer built from tags[0]. A key of any other
                        // type would never match.
                        String desc[][] = (String[][]) detailCache.get(new Integer(selectedTree.tags[0]));
                        if (desc == null)
                        {
                            cGame.sendMessage((short) 931, writeByteInt(roleSlots[curSlot][0], selectedTree.tags[0]));
                            cGameUI.showTextDialog(cGameUtils.getString(72));
                            return;
                        }
                    }
                }

                // Once a node is selected, the detail panel's buttons take input: 2 sends message
                // 926 and closes the tree, 3 shows the cached text at desc[0][5].
                if (selectedTree != null)
                {
                    cGameUI.selectContainer(54);
                    if (cGameUI.hasInput)
                    {
                        switch (cGameUI.keyCode)
                        {
                            case 2:
                                cGame.sendMessage((short) 926,
                                        findFrameIndex(roleSlots[curSlot][0],
                                        roleSlots[curSlot][3], "" + selectedTree.tags[0], 0));
                                cGameUI.showTextDialog(cGameUtils.getString(72));
                                clearTreePanel();
                                cGame.resetInput();
                                break;
                            case 3: // 描述
                                String desc[][] = (String[][]) detailCache.get(new Integer(selectedTree.tags[0]));
                                cGameUI.showTimedText(desc[0][5]);
                                break;
                        }
                    }
                }
            }
        }
    }

    public static void paintTreeDetail()
    {
        cGameUI.openUI(54);
        String desc[][] = (String[][]) detailCache.get(new Integer(selectedTree.tags[0]));
        if (desc == null)
        {
            return;
        }
        // 技能名
        ((cUILable) cGameUI.getComponentAt(54, 1)).drawText(
                selectedTree.getTexts()[0]);
        // 获取图标
        cUILable imageLable =
                (cUILable) cGameUI.getComponentAt(54, 5);
        cGame.paintElement(0, Integer.parseInt(desc[1][0]),
                imageLable.getCenterX(), imageLable.getCenterY());
        // 描述面板
        cUIComponent com = cGameUI.getComponentAt(54, 4);
        // The names are crossed: y holds the panel's left edge and x holds its top edge plus
        // detailScroll. Every DrawString below passes y as the x coordinate and x as the y
        // coordinate.
        int y = com.getScreenX(), x = com.getScreenY() + detailScroll;
        SetClip(com.getScreenX(), com.getScreenY(), com.width, com.height);
        int rowHeight = 26;
        SetColor(0x481a03);
        DrawString(g, cGameUtils.getString(1553), y, x, 0x14);
        if (Integer.parseInt(desc[1][1]) > roleSlots[curSlot][1])
        {
            SetColor(0xffff0000);
        }
        DrawString(g, desc[0][1], 120 + y, x, 0x14);
        x += rowHeight;
        SetColor(0x481a03);
        DrawString(g, cGameUtils.getString(1552), y, x, 0x14);
        DrawString(g, desc[0][2] + cGameUtils.getString(1027), 120 + y, x,
                0x14);
        x += rowHeight;
        DrawString(g, cGameUtils.getString(1033), y, x, 0x14);
        DrawString(g, desc[0][4] + "-" + desc[0][3], 120 + y, x, 0x14);
        x += rowHeight;
        DrawString(g, cGameUtils.getString(29), y, x, 0x14);
        x += rowHeight;
        int itemrowHeight = 78;
        // desc[1] is read in groups of five: item id, icon, colour index, name, required count. A
        // trailing group with fewer than five entries is skipped; a length of 10 draws two items.
        for (int i = 0, p = 0; i < desc[1].length / 5; i++, p += 5)
        {
            // hasCont is the owned count of the item id; the needed/owned text turns red when
            // owned is lower.
            int hasCont = cGameGoods.countOwned(Integer.parseInt(desc[1][p + 0]));
            // 图标
            SetColor(0x481a03);
            cGame.paintElement(0, Integer.parseInt(desc[1][p + 1]),
                    32 + y, x + 32);

            // 名字
            cGame.SetColor(cGameGoods.colorTable[Integer.parseInt(desc[1][p + 2])]);
            DrawString(g, desc[1][p + 3], 100 + y, x, 0x14);
            // 数量
            if (Integer.parseInt(desc[1][p + 4]) > hasCont)
            {
                SetColor(0xffff0000);
            }
            DrawString(g, desc[1][p + 4] + "/" + hasCont, 100 + y, x + 26, 0x14);
            x += itemrowHeight;
        }
        // detailHeight is the height of everything drawn in the description panel, and
        // handleRoleTreeInput uses it as the scroll limit. Four text rows of 26 plus two items of
        // 78 give 4*26 + 2*78 = 260.
        detailHeight = x - (com.getScreenY() + detailScroll);
        SetClip(com.getScreenX(), com.getScreenY(), com.width, com.height);
        cGame.resetClip();
    }

    public static void paintRecordPanel()
    {
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(1125), 0xffedba61, 0xff000000, cGame.offsetX + 90, cGame.offsetY + 77, 3);
        cGameUtils.drawOutlinedString(g, cGameUtils.getString(petSpriteIds[recordFilter]), 0xffffffff, 0xff000000, cGame.offsetX + 738, cGame.offsetY + 25, 3);
        SetClip(cGame.offsetX + 177, cGame.offsetY + 88, 612, 337);
        int tempX = cGame.offsetX + 180;
        for (int i = 0; i < partyList.size(); i++)
        {
            MWLibVector vector = (MWLibVector) partyList.elementAt(i);
            // Only cards whose left edge falls inside the visible strip are drawn. Cards are 153
            // px apart.
            if (recordScroll + tempX > 27 && recordScroll + tempX < cGame.offsetX + 789)
            {
                // 绘制头像框
                if (i != selectedRecord)
                {
                    cGame.sprites[3].PaintFrame(g, 570, recordScroll + tempX, cGame.offsetY + 105, 0);
                }
                else
                {
                    cGame.sprites[3].PaintFrame(g, 571, recordScroll + tempX, cGame.offsetY + 105, 0);
                }
                // Text x is computed from i directly; it equals the card's x plus 74.
                cGameUtils.drawOutlinedString(g, vector.getUTF(7), 0xffffffff, 0xff000000, cGame.offsetX + 254 + recordScroll + i * 153, cGame.offsetY + 390, 3);

                cGameUtils.drawOutlinedString(g, vector.getUTF(1), cGameGoods.colorTable[vector.getByte(2)], 0xff000000, cGame.offsetX + 254 + recordScroll + i * 153, cGame.offsetY + 120, 3);
                cGame.strFmtDraw((Vector) recordLayouts.elementAt(i), cGame.offsetX + 254 + recordScroll + i * 153, cGame.offsetY + 251);
                // Cards with byte 6 == 1 get a translucent dark overlay the size of frame 571.
                if (vector.getByte(6) == 1)
                {
                    cGame.pushRect(recordScroll + tempX, cGame.offsetY + 105,
                            cGame.sprites[3].GetFrameWidth(571),
                            cGame.sprites[3].GetFrameHeight(571),
                            0xAa000000
                    );
                }

            }
            tempX += 153;
        }
        cGame.resetClip();

        if (leaderVector != null)
        {
            // The leader card is highlighted (frame 571) only while selectedRecord is -1.
            if (selectedRecord != -1)
            {
                cGame.sprites[3].PaintFrame(g, 570, cGame.offsetX + 17, cGame.offsetY + 105, 0);
            }
            else
            {
                cGame.sprites[3].PaintFrame(g, 571, cGame.offsetX + 17, cGame.offsetY + 105, 0);
            }
            cGameUtils.drawOutlinedString(g, leaderVector.getUTF(1), cGameGoods.colorTable[leaderVector.getByte(2)], 0xff000000, cGame.offsetX + 90, cGame.offsetY + 120, 3);
            cGameUtils.drawOutlinedString(g, leaderVector.getUTF(7), 0xffffffff, 0xff000000, cGame.offsetX + 90, cGame.offsetY + 390, 3);
            cGame.strFmtDraw(mainLayout, cGame.offsetX + 90, cGame.offsetY + 251);
        }

        // 本页
        String numberString = "";
        // With no entries pageCount is 0, but the counter still reads "1/1".
        if (pageCount == 0)
        {
            numberString = "1/1";
        }
        else
        {
            numberString = (curPage + 1) + "/" + pageCount;
        }
        cGameUtils.drawColoredString(g, numberString, 0xffffffff, cGame.offsetX + 177, cGame.offsetY + 445, 20);
        // 绘制页指示器
        cGameNotice.drawPageDots(cGame.offsetX + 317, cGame.offsetY + 445, pageCount, curPage);
    }

    /**
     * Builds one wrapped skill-text layout per partyList entry, in the same order, plus mainLayout
     * for the leader. Text wraps at 142 px with 26 px lines.
     */
    public static void buildRecordLayouts()
    {
        if (recordLayouts == null)
        {
            recordLayouts = new Vector();
        }
        else
        {
            recordLayouts.removeAllElements();
        }

        for (int i = 0; i < partyList.size(); i++)
        {
            MWLibVector vector = (MWLibVector) partyList.elementAt(i);
            Vector fsLayout = new Vector();
            String skillstring = cGameGoods.wrapTagged(vector.getUTF(8), 0xff3bd8ff, 0xff000000);
            cGame.strFmtReset(fsLayout, 0, 0);
            cGame.strFmtText(fsLayout, skillstring, 142, 26, 3, true);
            recordLayouts.addElement(fsLayout);
        }

        if (leaderVector != null)
        {
            if (mainLayout == null)
            {
                mainLayout = new Vector();
            }
            else
            {
                mainLayout.removeAllElements();
            }
            String skillstring = cGameGoods.wrapTagged(leaderVector.getUTF(8), 0xff3bd8ff, 0xff000000);
            cGame.strFmtReset(mainLayout, 0, 0);
            cGame.strFmtText(mainLayout, skillstring, 142, 26, 3, true);
        }
    }

    public static void updateRecordButtons()
    {
        ((cUIButton) cGameUI.findComponent(86, 0, 1)).state = 2;
        // selectedRecord is -1 for the leader card, -2 when there is neither a leader nor party
        // entries, and otherwise an index into partyList.
        if (selectedRecord == -1 || selectedRecord == -2)
        {
            if (selectedRecord != -2)
            {
                // leaderVector is not null here, because filterRecords sets -1 only when a leader
                // exists.
                if (leaderVector.getByte(5) == 0)
                {
                    cUIButton button = ((cUIButton) cGameUI.findComponent(86, 0, 1));
                    button.imageType = 8;
                    button.imageIndex = 319;
                    button.state = 2;
                }
                else if (leaderVector.getByte(5) == 1)
                {
                    cUIButton button = ((cUIButton) cGameUI.findComponent(86, 0, 1));
                    button.imageType = 8;
                    button.imageIndex = 319;
                    button.state = 0;
                }
                cUIButton button = ((cUIButton) cGameUI.findComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 55;
                button.state = 0;
            }
            else
            {
                ((cUIButton) cGameUI.findComponent(86, 0, 2)).state = 2;
                ((cUIButton) cGameUI.findComponent(86, 0, 1)).state = 2;
            }
        }
        else
        {
            MWLibVector vector = ((MWLibVector) partyList.elementAt(selectedRecord));
            // The order of these tests matters: byte 4 == 1 wins over every byte 5 / byte 6
            // combination below.
            if (vector.getByte(4) == 1)
            {
                ((cUIButton) cGameUI.findComponent(86, 0, 1)).state = 2;
                cUIButton button = ((cUIButton) cGameUI.findComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 318;
                button.state = 0;
            }
            else if (vector.getByte(5) == 1 && vector.getByte(6) == 1)
            {
                cUIButton button = ((cUIButton) cGameUI.findComponent(86, 0, 1));
                button.imageType = 8;
                button.imageIndex = 319;
                button.state = 0;
                button = ((cUIButton) cGameUI.findComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 318;
                button.state = 1;
            }
            else if (vector.getByte(5) == 1 && vector.getByte(6) == 0)
            {
                cUIButton button = ((cUIButton) cGameUI.findComponent(86, 0, 1));
                button.imageType = 8;
                button.imageIndex = 319;
                button.state = 0;
                button = ((cUIButton) cGameUI.findComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 318;
                button.state = 0;
            }
            else if (vector.getByte(5) == 0 && vector.getByte(6) == 1)
            {
                cUIButton button = ((cUIButton) cGameUI.findComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 318;
                button.state = 1;
            }
            else if (vector.getByte(6) == 0)
            {
                cUIButton button = ((cUIButton) cGameUI.findComponent(86, 0, 2));
                button.imageType = 8;
                button.imageIndex = 318;
                button.state = 0;
            }
        }
    }

    public static void paintPartyGrid()
    {
        // 背景
        cGameGoods.paintPanelFrame(cGame.offsetX + 688,
                cGame.offsetY + 41, 105, (petSpriteIds.length * 50), 0xe5907854);
        for (int i = 0; i < petSpriteIds.length; i++)
        {
            // 判断是否触屏
            if (isTouchReleaseInRect(cGame.offsetX + 694, cGame.offsetY + 46 + i * 50, 103, 45, true))
            {
                // 按钮
                cGame.sprites[4].PaintAFrame(g, 327, 1, cGame.offsetX + 694, cGame.offsetY + 46 + i * 50, 0);
            }
            else
            {
                // 按钮
                cGame.sprites[4].PaintAFrame(g, 327, 0, cGame.offsetX + 694, cGame.offsetY + 46 + i * 50, 0);
            }
            // 文字
            cGameUtils.drawOutlinedString(g, cGameUtils.getString(petSpriteIds[i]), 0xffffffff, 0xff000000, cGame.offsetX + 738, cGame.offsetY + 65 + i * 50, 3);
        }
    }

    public static void handleRecordTouch()
    {
        for (int i = 0; i < petSpriteIds.length; i++)
        {
            if (isTouchReleaseInRect(cGame.offsetX + 694, cGame.offsetY + 46 + i * 50, 103, 45, true))
            {
                // Refilter before updating the buttons. filterRecords resets selectedRecord and
                // partyList, which updateRecordButtons reads.
                recordFilter = i;
                // Consume this release so it does not also act on whatever lies under the filter
                // menu.
                cGame.DisableNextRelase();
                filterMenuOpen = false;
                recordScroll = 0;
                filterRecords();
                updateRecordButtons();
                break;
            }
        }
        // Any other release anywhere closes the filter menu.
        if (m_releaseX != -1)
        {
            if (filterMenuOpen)
            {
                filterMenuOpen = false;
            }
        }
    }

    public static void filterRecords()
    {
        if (partyList == null)
        {
            partyList = new Vector();
        }
        else
        {
            partyList.removeAllElements();
        }
        // Filters: 0 keeps every record, 1 keeps byte 4 == 1, 2 keeps byte 5 == 0, 3 keeps byte 5
        // == 1. Any other value leaves the list empty.
        if (recordFilter == 0)
        {
            for (int i = 0; i < allRecords.size(); i++)
            {
                partyList.addElement((MWLibVector) allRecords.elementAt(i));
            }
        }
        else if (recordFilter == 1)
        {
            for (int i = 0; i < allRecords.size(); i++)
            {
                MWLibVector vector = (MWLibVector) allRecords.elementAt(i);
                if (vector.getByte(4) == 1)
                {
                    partyList.addElement(vector);
                }
            }
        }
        else if (recordFilter == 2)
        {
            for (int i = 0; i < allRecords.size(); i++)
            {
                MWLibVector vector = (MWLibVector) allRecords.elementAt(i);
                if (vector.getByte(5) == 0)
                {
                    partyList.addElement(vector);
                }
            }
        }
        else if (recordFilter == 3)
        {
            for (int i = 0; i < allRecords.size(); i++)
            {
                MWLibVector vector = (MWLibVector) allRecords.elementAt(i);
                if (vector.getByte(5) == 1)
                {
                    partyList.addElement(vector);
                }
            }
        }
        // Selection after filtering: the leader (-1) if there is one, else the first entry (0),
        // else -2 when the list is also empty.
        if (partyList.size() == 0)
        {
            curPage = 0;
            pageCount = 0;
            if (leaderVector != null)
            {
                selectedRecord = -1;
            }
            else
            {
                selectedRecord = -2;
            }
        }
        else
        {
            if (leaderVector == null)
            {
                selectedRecord = 0;
            }
            else
            {
                selectedRecord = -1;
            }
            curPage = 0;
            // Four records per page, rounded up: 9 records give 3 pages, 8 give 2.
            pageCount = partyList.size() % 4 == 0 ? partyList.size() / 4 : partyList.size() / 4 + 1;
        }
        // recordLayouts must stay parallel to partyList, so rebuild it every time the list
        // changes.
        buildRecordLayouts();
    }
}
