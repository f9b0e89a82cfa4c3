package pelvoria.shenzhou;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class cGameRole extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    // 1. 静态字段
    public static int roleFlag;
    public static Image roleImage;
    public static int cursorSide;
    public static int cursorCol;
    public static int cursorRow;
    public static int originX;
    public static int originY;
    public static int[][] gridCells2;
    public static int cursorPos;
    public static boolean hasNotice;
    public static Vector noticeText;
    public static int lineCount;
    public static int noticeX;
    public static int noticeY;
    public static int noticeWidth;
    public static Vector assistRows;
    public static Vector assistEntries;
    public static boolean busyFlag;
    public static boolean flagReady;
    public static int[] flags;
    public static int[] frameBackB;
    public static int[] equipButtonRect;
    public static int[] frameArrowRight;
    public static byte curPetSlot;
    public static int[] detailButtonRect;
    public static int[] backButtonRect;
    public static int curPetLevel;
    public static int[] attackData;
    public static cGoods selectedGoods;
    public static int itemIndex;
    public static MWLibVector roleStatsBlock;
    public static short handleRoleListTouch;
    public static byte handleGoodsPanelInput;
    public static int menuSelected;
    public static boolean eventShown;
    public static int[] equipSlots;
    public static byte bagIndex;
    public static MWLibItem currentItem;
    public static MWLibItem hoverItem;
    public static boolean holdingItem;
    public static cGoods activeGoods;
    public static Vector allRecords;
    public static Vector partyList;
    public static MWLibVector leaderVector;
    /**
     * Selection code: -1 means the leader card, -2 means there is neither a party nor a leader,
     * and 0 or more indexes partyList.
     */
    public static int counterS;
    public static int counterU;
    public static int buttonState;
    public static int pageCount;
    public static int counterY;
    public static int counterZ;
    public static cEnemy enemyTarget;
    public static String roleName;
    public static int fieldI;
    public static int level;
    public static int pageIndex;
    public static int mainPhase;
    public static byte bitFlagB;
    public static int[] slotFlags;
    // 2. 新建对象
    public static MWLibPlayer defaultPlayer = new MWLibPlayer();
    // 3. 数值/特殊变量
    public static int curRoleIndex = -1;
    public static int actionCounter = 0;
    public static int aoVal = 0;
    public static int apVal = 0;
    // 4. 数组
    public static final int[][] buttonFrameIds = {{0x12e, 0x12f}, {0x130, 0x131}, {0x133, 0x132}};
    /**
     * The first 13 entries map menu rows for bitFlagB 13 and the last 12 map rows for bitFlagB 14,
     * offset by 12. For example, row 3 gives 6 in the first case and menuOrder[15] = 18 in the
     * second.
     */
    public static final int[] menuOrder = { 0, 1, 2, 6, 8, 9, 7, 11, 10, 5, 3, 4, 12, 13, 14, 18, 20, 21, 19, 23, 22, 17, 15, 16 };

    /**
     * Picks the initial selection and sets the three panel buttons. Button state 0 is shown as
     * usable, 1 and 2 are other visual states, and state 2 is used to hide or block a button.
     */
    public static void updateButtons() {
        cUIButton b = (cUIButton)cGameUI.getComponent(0x56, 0, 0xa);
        b.spriteId = 8;
        b.frameId = 0x147;
        b.state = 0;
        buttonState=0;

        // A leader whose byte 3 is 1 takes priority over the party list; otherwise the first party
        // entry is selected.
        if ((partyList != null && partyList.size() != 0) || (leaderVector != null)) {
            if ((leaderVector != null) && (leaderVector.getByte(3) == 1)) {
                counterS=-1;

                b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                b.spriteId = 8;
                b.frameId = 0x37;
                b.state = 0;

                if (leaderVector.getByte(5) == 1) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.spriteId = 8;
                    b.frameId = 0x13f;
                    b.state = 0;
                } else {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.state = 2;
                }
            } else if ((partyList != null) && (partyList.size() > 0)) {
                counterS=0;

                if (((MWLibVector)partyList.elementAt(counterS)).getByte(4) == 1) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.state = 2;
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                    b.spriteId = 8;
                    b.frameId = 0x13e;
                    b.state = 0;
                } else if ((((MWLibVector)partyList.elementAt(counterS)).getByte(5) == 1) && (((MWLibVector)partyList.elementAt(counterS)).getByte(6) == 1)) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.spriteId = 8;
                    b.frameId = 0x13f;
                    b.state = 0;
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                    b.spriteId = 8;
                    b.frameId = 0x13e;
                    b.state = 1;
                } else if ((((MWLibVector)partyList.elementAt(counterS)).getByte(5) == 1) && (((MWLibVector)partyList.elementAt(counterS)).getByte(6) == 0)) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.spriteId = 8;
                    b.frameId = 0x13f;
                    b.state = 0;
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                    b.spriteId = 8;
                    b.frameId = 0x13e;
                    b.state = 0;
                } else if ((((MWLibVector)partyList.elementAt(counterS)).getByte(5) == 0) && (((MWLibVector)partyList.elementAt(counterS)).getByte(6) == 1)) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                    b.spriteId = 8;
                    b.frameId = 0x13e;
                    b.state = 1;
                } else if ((((MWLibVector)partyList.elementAt(counterS)).getByte(6) == 0) && (((MWLibVector)partyList.elementAt(counterS)).getByte(5) == 0)) {
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 1);
                    b.spriteId = 8;
                    b.frameId = 0x13f;
                    b.state = 2;
                    b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
                    b.spriteId = 8;
                    b.frameId = 0x13e;
                    b.state = 0;
                }
            }
        }else{
            counterS=-2;
        }

        // Button 2 is given state 2 only when there is nothing to select.
        if (counterS == -2){
            b = (cUIButton)cGameUI.getComponent(0x56, 0, 2);
            b.state = 2;
        }
    }


    public static void handleTouch(){
        int i, startX;

        if(allRecords==null||allRecords.size()==0) //列表为空时不处理
            return;

        startX=cGame.panelX+180;

        // Each party column is 153 px wide, starting at panelX + 180 and shifted by the scroll
        // offset counterY. For example, with panelX 0 and counterY 0, column 2 starts at x = 486.
        // A tap counts only while the column's left edge lies between 27 and panelX + 789.
        for (i = 0; i < partyList.size(); i++) {
            if(counterY+startX > 27 && counterY+startX < (cGame.panelX + 789) && cGameUtils.isTouchReleaseInRect(counterY+startX, 105, 153, 337, true)){
                counterS=i;
                refreshSelection();
                cGame.resetInput();
                break;
            }

            startX+=153;
        }


        // The leader card sits at a fixed position left of the scrolling columns, so it is tested
        // without counterY.
        if(leaderVector != null && cGameUtils.isTouchReleaseInRect(cGame.panelX + 17, cGame.panelY + 105, 153, 337, true)){
            counterS=-1;
            refreshSelection();
            cGame.resetInput();
        }


        if (pageCount <= 1 /* 1 页不需要翻页 */ ) {
            return;
        }

        // A page is 612 px wide; the drag area covers the visible page.
        int[] point   = cGameUI.getDragOffset(cGame.panelX + 177, cGame.panelY + 88, 612, 337, 1);
        if (cGameUI.dragState[1] == 2 ) {
            // With no drag offset the view snaps back toward the nearest page.
            if (point == null) {
                stepScroll(612);
            }else{
                // Moves by the drag distance, limited to pageCount pages. The leftover offset is
                // kept only when it is under half a page (306 px).
                counterY = (short) cGameUI.scrollTo(counterY, point[0], pageCount * 612, 612);
                if (Math.abs(point[0]) < (612>>1)) {
                    counterZ = point[0];
                }

                cGame.resetInput();
                // Swallows the release that ends the drag so it does not also select a column.
                DisableNextRelase();
            }
        } else {
            stepScroll(612);
        }
    }


    public static void sendMarkPacket(){
        int temp_offset;

        // Payload is two bytes: counterU, then -1.
        temp_offset=cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)counterU);
        cGame.sendMessage((short) 0x925, cGame.Mem_SetByte(MWLibConnect.temp_byte, temp_offset, (byte) -1));
    }



    /**
     * counterS must be 0 or more here; -1 or -2 would make elementAt throw.
     */
    public static void sendSelectedRole(){
        cGame.sendMessage((short) 0x926, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, ((MWLibVector)partyList.elementAt(counterS)).getInt(0)));
    }

    public static void sendLeaderRole() {
        cGame.sendMessage((short) 0x927, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, leaderVector.getInt(0)));
    }

    /**
     * A counterS of -1 sends the leader's id only when leaderVector exists; any other value must
     * be a valid partyList index or elementAt throws.
     */
    public static void sendActiveRole(){

        if(counterS==-1 && leaderVector!=null)
            cGame.sendMessage((short) 0x928, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, leaderVector.getInt(0)));
        else
            cGame.sendMessage((short) 0x928, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, ((MWLibVector)partyList.elementAt(counterS)).getInt(0)));
    }

    // 【方法功能】将 slot 写入 temp_byte 开头。
    // 【参数说明】slot：要写入的整数。
    // 【返回值】写入后的偏移。
    public static final int getGoodsSlotId(int slot) {
        return Mem_SetInt(MWLibConnect.temp_byte, 0, slot);
    }

    /**
     * Returns the row whose bytes 0 and 1 match type and index, searching assistRows when
     * cursorSide is 0 and assistEntries otherwise. When nothing matches it returns the last row
     * scanned, and null only when the searched list is empty, so callers that dereference the
     * result need a non-empty list.
     */
    public static MWLibVector findSlot(int type, int index) {
        MWLibVector recordVector = null;

        if (cursorSide == 0) {
            for(int i=0; i < assistRows.size(); ++i) {
                recordVector = (MWLibVector)assistRows.elementAt(i);
                if (recordVector.getByte(0) == type && recordVector.getByte(1) == index) {
                    break;
                }
            }
        } else {
            for(int i=0; i < assistEntries.size(); ++i) {
                recordVector = (MWLibVector)assistEntries.elementAt(i);
                if (recordVector.getByte(0) == type && recordVector.getByte(1) == index) {
                    break;
                }
            }
        }

        return recordVector;
    }

    public static void handleMenuInput() {
        cGameUI.updateMenu(13);
        boolean noCount;
        int index;
        if (cGameUI.menuConfirmed) {
            switch(cGameUI.menuIndex) {
                case 0:
                    cGameGoods.selectedItem = (cGoods.getActiveGrid()).getSelectedItem();
                    if (cGameGoods.selectedItem != null && cGameGoods.goodsActive) {
                        noCount = false;
                        if (cGameGoods.selectedItem.m_type == 5 || cGameGoods.selectedItem.m_type == 6) {
                            noCount = true;
                        }

                        String name;
                        if (cGameGoods.selectedItem.m_type == 15) {
                            name = (new StringBuffer()).append(MWLib.ServerStringContainer_Get(2).getValue(cGameGoods.selectedItem.m_data[7])).toString();
                            name = cGameGoods.colorize(name, cGameGoods.colorTable[cGameGoods.selectedItem.m_data[6]]);
                        } else {
                            name = cGameGoods.colorize(cGameGoods.buildItemName(cGameGoods.selectedItem.m_data, 2, noCount), cGameGoods.colorTable[cGameGoods.selectedItem.m_data[6]]);
                        }

                        name = (new StringBuffer()).append(cGameUtils.getString(74)).append(name).toString();
                        if (!noCount) {
                            name = (new StringBuffer()).append(name).append("x").append(cGameGoods.selectedItem.m_count).toString();
                        }

                        cGameUI.showMessage(22, name);
                    } else {
                        cGameUI.showTip(cGameUtils.getString(1633));
                    }

                    cGameGoods.resetState();
                    break;
                case 1:
                    cGameGoods.resetState();
                    // frameReady guards request 502 so repeated confirms send it only once until
                    // the flag is cleared elsewhere.
                    if (!cGame.frameReady) {
                        cGame.frameReady = true;
                        cGame.sendMessage((short) 502, cGameGoods.buildRequest((byte) 1));
                    }
            }
        }

        cGameUI.updateMenu(12);
        // menuIndex 0 becomes -1 and is ignored, so only rows from 1 upward select a slot.
        index = cGameUI.menuIndex - 1;
        if (cGameUI.menuConfirmed && index > -1) {
            int orderIndex;
            if (cGameRole.bitFlagB == 13) {
                if (index <= 12) {
                    index = cGameRole.menuOrder[index];
                    setRoleId(3);
                    // Tapping the slot that is already selected asks to open it, through state 5
                    // handled at the end of this method. Tapping any other slot only moves the
                    // selection.
                    if (index == selectedGoods.selectedIndex) {
                        if (cGameGoods.goodsActive) {
                            cGame.currentState = 5;
                        }
                    } else {
                        selectedGoods.selectedIndex = index;
                        curRoleIndex = index;
                    }

                    if (selectedGoods.getSelectedItem() != null) {
                        cGameGoods.showItemAt(selectedGoods.getSelectedItem());
                    } else {
                        if (cGameGoods.goodsActive) {
                            cGameGoods.resetState();
                        }

                        cGame.resetInput();
                    }
                }
            } else if (cGameRole.bitFlagB == 14 && index < 12) {
                orderIndex = index + 12;
                index = cGameRole.menuOrder[orderIndex];
                cGameGoods.goodsActive = true;
                setRoleId(3);
                // A second tap on the selected slot opens it: state 5 for the hero, state 6 when
                // enemyTarget is some other actor.
                if (index == activeGoods.selectedIndex) {
                    cGame.currentState = 5;
                    if (enemyTarget != cGame.hero) {
                        cGame.currentState = 6;
                    }
                } else {
                    activeGoods.selectedIndex = index;
                }

                cGameGoods.showItemAt(activeGoods.getSelectedItem());
            }
        }

        if (cGame.isStateNineteen() && !cGameGuide.waitingUi) {
            cGame.setPendingState(pageIndex);
        }

        if (cGame.isStateFive() && cGameGoods.goodsActive) {
            cGameGoods.openSelectedItem();
            cGameGoods.currentGoods.selectedIndex = -1;
            cGameGoods.resetState();
        }
    }

    /**
     * time is in milliseconds, and nothing is drawn for 0 or less. Seconds are zero-padded and
     * minutes are not: 125000 gives "2: 05", while 42000 gives "00 :42" and 5000 gives "00 : 05".
     */
    public static void drawTimer(int x, int y, int time) {
        if (time > 0) {
            String tip;

            if (time >= 60000) {
                if (((time/1000)%60) < 10) {
                    tip = "" + (int)time/60000  + ": 0" + (int)(time/1000)%60;
                } else {
                    tip = "" + (int)time/60000  + ":"  + (int)(time/1000)%60;
                }
            } else {
                if ((time/1000) < 10) {
                    tip = "00 : 0" + (int)(time/1000);
                } else {
                    tip = "00 :"  + (int)(time/1000);
                }
            }

            DrawString5(g, tip, 0xffff0000, 0xffffec86, x + 12, y + 12, 3);
        }
    }

    // 【方法功能】排版提示文本，并记录其位置和宽度。
    // 【参数说明】x：绘制位置 X 坐标；y：绘制位置 Y 坐标；w：排版宽度；textId：显示内容索引。
    // 【返回值】无。
    public static void setCellState(int x, int y, int w, int textId) {
        String content;

        // Created on first use and reused afterwards, since strFmtReset clears it each call.
        if (noticeText == null) {
            noticeText = new Vector<String>();
        }

        // 【步骤 1】显示交互信息。
        cGameRole.hasNotice =true;
        // 【步骤 1.1】文本排版初始化。
        strFmtReset(cGameRole.noticeText, 0, 0);
        content = cGameUtils.getString(textId);
        // 【步骤 1.2】文本排版。
        cGameUtils.SetColor(0xffffffff);
        // Wraps to width w with a 26 px line height; lineCount is kept for whoever lays out the
        // notice.
        strFmtText(cGameRole.noticeText, cGameGoods.wrapTagged(content, 0xffffffff, 0xff000000), w, 26);
        // 【步骤 1.3】编排行数。
        lineCount   = strFmtGetLines(cGameRole.noticeText);

        // 【步骤 2】设置交互信息位置。
        cGameRole.noticeX = x;
        cGameRole.noticeY = y;
        cGameRole.noticeWidth  = w;
    }

    /*****************************************************************************
     * [函数名称：sendStatusText]
     * [参数说明：[in]msg:要显示的描述信息]
     *****************************************************************************/
     public static void sendStatusText(String msg)
    {
        // Shown only while pendingCode is 86 and panel 114 is closed.
        if(cGame.pendingCode==86)
        {
            if(cGameUI.panels[114].openState == 0)
                showNotice(50, 200, 400, msg);
        }
    }

    // 【方法功能】绘制人物浮动信息。
    // 【参数说明】isFocused：为 true 时绘制左右两个操作按钮。
    // 【返回值】无
    public static void drawRoleDetail(boolean isFocused) {
        String info, lvStr, tip;
        MWLibSprite iconSprite, headSprite, buttonSprite;
        MWLibVector recordVector;
        byte headIndex;
        int frame, anim, left;
        int width = originX, height = originY;
        int top = cGame.panelY + 70;

        // The detail box moves right to x 387 when the cursor is on side 0 and nothing is focused,
        // so it does not cover that side. For example, with panelX 0 the box's left is 407 or 50.
        left = (cursorSide == 0 && !isFocused) ? 387 : 30;
        left += 20;
        left += cGame.panelX;
        recordVector     = findSlot(cursorCol, cursorRow);
        iconSprite   = cGame.sprites[4];
        // 【步骤 1】判断记录是否有效。
        if (recordVector.getShort(2) != -1) {
            // 【步骤 1.1】绘制背景。
            cGameGoods.paintPanel(left - 30, top, width + 30, height);
            // 【步骤 1.2】绘制外框。
            cGame.sprites[3].PaintFrame(cGameRole.g, 20, left - 30, top, 0);
            cGameUI.setTouchRect(attackData, left - 20, top - 20, 70, 70);
            cGameUI.setTouchRect(backButtonRect, left, top, width, height);

            int iconX = left + 2;
            int iconY = top + 2;
            frame = iconSprite.GetAnimFrame(94, 0);
            int frameWidth    = iconSprite.GetFrameWidth(frame);
            int frameHeight    = iconSprite.GetFrameHeight(frame);
            int rectWidth   = frameWidth + 20;
            int rectHeight   = frameHeight + 20;

            // 【步骤 2】绘制头像。
            headSprite = (curPetSlot == 0) ? cGame.sprites[0] : cGame.sprites[5];
            headIndex   = recordVector.getByte(4);
            cGame.paintSprite(headSprite, 1, headIndex, iconX + 36, iconY + 36);
            int[] markRect = cGame.sprites[3].GetFrameRect(333);

            if (curPetSlot == 0) {
                if (recordVector.getByte(8) == 0) {
                    // Frames 333 and 334 are centred on the head point using half of markRect[2]
                    // and markRect[3]. Frames 52 and 51 are drawn at that point directly.
                    cGame.sprites[3].PaintFrame(cGameRole.g, 333, iconX + 36 - markRect[2] / 2, iconY + 36 - markRect[3] / 2, 0);
                } else{
                    cGame.sprites[3].PaintFrame(cGameRole.g, 52, iconX + 36, iconY + 36, 0);
                }
            } else if (recordVector.getByte(8) == 0) {
                cGame.sprites[3].PaintFrame(cGameRole.g, 334, iconX + 36 - markRect[2] / 2, iconY + 36 - markRect[3] / 2, 0);
            } else{
                cGame.sprites[3].PaintFrame(cGameRole.g, 51, iconX + 36, iconY + 36, 0);
            }

            // 【步骤 3】显示名称。
            info    = MWLib.ServerStringContainer_Get(4).getValue(recordVector.getInt(3));
            lvStr = (recordVector.getByte(8) == 0) ? cGameUtils.getString(276) : cGameUtils.getString(275);
            cGameUtils.drawOutlinedString(cGameRole.g, info + "(" + lvStr + ")", 0xff0093ff, 0xff000000, left + (width>>1), iconY + 15, 17);

            // 【步骤 4】显示等级等信息。
            tip    = "";

            // flagReady takes priority over busyFlag for both the level line and the description.
            if(cGameRole.busyFlag || cGameRole.flagReady) {
                if(cGameRole.flagReady){
                    lvStr = "";
                    // Lists every level up to byte 7. For example, byte 7 = 3 gives "1S/2S/3S",
                    // where S is string 521.
                    for (int star = 1; star <= recordVector.getByte(7); star++) {
                        lvStr += star;
                        lvStr += ((star==recordVector.getByte(7))?cGameUtils.getString(521):(cGameUtils.getString(521) + "/"));
                    }
                    cGameUtils.drawOutlinedString(cGameRole.g, (cGameUtils.getString(259) + " " + lvStr), 0xff0093ff, 0xff000000, left + (width>>1), iconY + 15 + 26, 17);
                } else if (recordVector.getByte(6) == 0) {
                    lvStr = (new StringBuffer()).append(cGameUtils.getString(259)).append(" ").append((int)recordVector.getByte(6)).append("->").append(String.valueOf(recordVector.getByte(6) + 1)).toString();
                    cGameUtils.drawOutlinedString(cGameRole.g, lvStr, 0xff0093ff, 0xff000000, left + (width>>1), iconY + 15 + 26, 17);
                } else {
                    lvStr = (new StringBuffer()).append(cGameUtils.getString(259)).append(" ").append((int)recordVector.getByte(6)).toString();
                    cGameUtils.drawOutlinedString(cGameRole.g, lvStr, 0xff0093ff, 0xff000000, left + (width>>1), iconY + 15 + 26, 17);
                }

                if(cGameRole.flagReady){
                    tip  = cGameGoods.wrapTagged(cGameUtils.getString(1999), 0xffffae69, 0xff000000);
                    tip  = (new StringBuffer()).append(tip).append("\n").append(MWLib.ServerStringContainer_Get(4).getValue(recordVector.getInt(12))).toString();
                }else{
                    tip  = cGameGoods.wrapTagged(cGameUtils.getString(1999), 0xffffae69, 0xff000000);
                    tip  = (new StringBuffer()).append(tip).append("\n").append(MWLib.ServerStringContainer_Get(4).getValue(recordVector.getInt(9))).toString();
                }
            }

            // 【步骤 5】显示需求条件。
            if(cGameRole.flagReady || curPetSlot != 0 || recordVector.getByte(6) == 0){
                if (hasRequirement(cursorSide, cursorCol, cursorRow)) {
                    byte needType  = recordVector.getByte(13);
                    byte needIndex   = recordVector.getByte(14);
                    String needName    = MWLib.ServerStringContainer_Get(4).getValue(findSlot(needType, needIndex).getInt(3));
                    // Requirement lines are prepended, so the grid-count line added below ends up
                    // above the prerequisite line. Red means the requirement is not met and green
                    // means it is met.
                    if (recordVector.getByte(15) > 0) {
                        //需求不足时
                        if(findSlot(needType, needIndex).getByte(6) < recordVector.getByte(15)){
                            tip = cGameGoods.wrapTagged(cGameUtils.getString(518) + needName + (int)recordVector.getByte(15), 0xffff0000, 0xff000000) + "\n" + tip;
                        }
                        //需求足够时
                        else{
                            tip = cGameGoods.wrapTagged(cGameUtils.getString(518) + needName + (int)recordVector.getByte(15), 0xff00ff00, 0xff000000) + "\n" + tip;
                        }
                    }
                }

                // Indexed by hero.profession (rows 0 to 2) and cursorSide (columns 0 and 1).
                int nameId    = buttonFrameIds[cGame.hero.profession][cursorSide];
                if (recordVector.getByte(11) > 0) {
                    if(cGameRole.gridCells2[0][cursorSide] >= recordVector.getByte(11)){
                        tip = cGameGoods.wrapTagged(cGameUtils.getString(518) + cGameUtils.getString(nameId) + (int)recordVector.getByte(11), 0xff00ff00, 0xff000000) + "\n" + tip;
                    }
                    else{
                        tip = cGameGoods.wrapTagged(cGameUtils.getString(518) + cGameUtils.getString(nameId) + (int)recordVector.getByte(11), 0xffff0000, 0xff000000) + "\n" + tip;
                    }
                }
            }

            info  = cGameGoods.colorize(tip, 0xff0000ff);

            if(recordVector.getByte(8) == 0)
            {
                // Only the thousands part is shown, and nothing when it is zero. For example, 4500
                // shows 4.
                int cellValue = getCellValue(recordVector.getShort(2), 2) / 1000;
                if(cellValue!=0)
                    info = info + "\n[\\C]ffffffff[C]" + cGameUtils.getString(283) + "[\\C]ff00b0f0[C] " + cellValue + "[\\C]ffffffff[C] " + cGameUtils.getString(277);
            }


            // 【步骤 6】显示信息内容。
            strFmtReset(cGame.infoText, 0, 0);
            strFmtText(cGame.infoText, info, width - 25);
            // 【步骤 6.1】限制绘制区域。
            SetClip(left, iconY + 72, 280, 230);
            strFmtDraw(cGame.infoText, left, iconY + 72 + curPetLevel);
            // 【步骤 6.2】恢复剪贴区域。
            cGame.restoreClip();

            // 【步骤 6.3】行数超过 10 行时显示滚动条。
            if (strFmtGetLines(cGame.infoText) > 10) {
                cGameUI.drawScrollBar(left + 275 + cGame.panelX, top + 85 + cGame.panelY, 230, curPetLevel, strFmtGetLines(cGame.infoText)*26);
            }

            // 【步骤 7】显示操作按钮。
            if (recordVector.getByte(5) == 1 || isFocused) {
                if(isFocused){
                    // Touch rects are 10 px larger than the frame on every side, because the frame
                    // size is padded by 20.
                    int buttonY = top + height - frameHeight - 21;
                    int rectY = buttonY - 10;
                    cGameUI.setTouchRect(frameArrowRight, left - 10, rectY, rectWidth, rectHeight);
                    iconSprite.PaintAFrame(cGameRole.g, 96, 0, left, buttonY, 0);

                    int buttonX = left + width - frameWidth - 24;
                    cGameUI.setTouchRect(equipButtonRect, buttonX - 10, rectY, rectWidth, rectHeight);
                    iconSprite.PaintAFrame(cGameRole.g, 97, 0, buttonX, buttonY, 0);
                } else if(cGameRole.cursorPos > 0){
                    frame    = iconSprite.GetAnimFrame(221, 0);
                    int buttonX;
                    if (recordVector.getByte(8) == 0) {
                        buttonX   = left;
                    } else {
                        buttonX   = (width - frameWidth - 20) / 2 + left;
                    }

                    int buttonY = top + height - frameHeight;
                    cGameUI.setTouchRect(frameBackB, buttonX - 10, buttonY - 10, rectWidth, rectHeight);
                    if(recordVector.getByte(6) == 0){
                        iconSprite.PaintAFrame(cGameRole.g, 221, aoVal, buttonX, buttonY, 0);
                    } else{
                        iconSprite.PaintAFrame(cGameRole.g, 222, aoVal, buttonX, buttonY, 0);
                    }

                    // The pressed frame in aoVal lasts one paint, then reverts to frame 0.
                    aoVal=0;
                }
            }

            // 【步骤 8】显示状态标记。
            if(cGameRole.busyFlag){
                frame    = iconSprite.GetAnimFrame(46, 0);
                anim     = 47;
            } else {
                // Without busyFlag the flag uses anim 0, while frame still comes from anim 94.
                // flagReady then replaces both with sprite 3, anim 3.
                anim     = 0;
            }

            if(cGameRole.flagReady){
                iconSprite   = cGame.sprites[3];
                frame    = iconSprite.GetAnimFrame(3, 0);
                anim     = 3;
            }

            int flagX = left + width - iconSprite.GetFrameWidth(frame) - 26;
            int flagY = top + 8;
            cGameUI.setTouchRect(flags, flagX, flagY, frameWidth, frameHeight);
            iconSprite.PaintAFrame(cGameRole.g, anim, 0, flagX, flagY, 0);

            // 【步骤 9】显示升级按钮。
            buttonSprite  = cGame.sprites[4];
            // The upgrade button appears only for byte 8 = 0 with a level above 0 and no focus. It
            // uses the same spot as the right focused button, so the two never overlap.
            if (recordVector.getByte(8) == 0 && recordVector.getByte(6) > 0 && !isFocused) {
                buttonSprite.GetAnimFrame(44, 0);
                int upX = left + width - frameWidth - 24;
                int upY = top + height - frameHeight;
                cGameUI.setTouchRect(detailButtonRect, upX - 10, upY - 10, rectWidth, rectHeight);
                buttonSprite.PaintAFrame(cGameRole.g, 44, apVal, upX, upY, 0);
            }
        }
    }

}
