package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

public class cGameNotice
      extends MWLib
      implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

   public static boolean isBuying;
   public static boolean detailOpen;            // 详情是否展开
   public static int buyCount;
   public static MWLibPlayer player;
   public static short selectedId;
   public static Vector collectItems;
   public static boolean collectFlag;
   public static int itemPrice;
   public static int itemSlot;
   public static Vector gridButtons;
   public static int itemCount;
   public static int[] slotBounds;
   public static byte pageType;
   public static int selectedIndex;
   public static boolean headerShown;
   public static Vector rowList;
   public static Vector linkList;
   public static boolean detailShown;
   public static MWLibSprite panelSprite;
   public static int refreshCount;
   public static int tabState;
   public static Vector collectRows;
   public static int collectScroll;
   public static int hotPointX;
   public static int hotPointScrollY;
   public static int hotPointIndex;
   public static int boardType;
   public static boolean gridReady;
   public static int currentLevel;
   public static Vector boardSourceRows;
   public static Vector detailList;
   public static String buttonText;
   public static int[] buttonRect;
   public static int[][] gridCells;
   public static int gridOffsetX;               // 列表滚动偏移
   public static int gridHeight;                // 列表总行数
   public static MWLibPlayer markerPlayer;
   public static MWLibPlayer rolePlayer;
   public static Vector boardTextLines;
   public static Vector bodyLines;
   public static Vector friendList;
   public static boolean friendReady;
   public static Vector bossList;
   public static Vector choiceList;
   public static Vector chatList;
   public static int buttonState;
   public static Vector pendingList;
   public static int pageIndex;
   public static int pageCount;
   public static String noticeText;
   public static MWLibSprite bannerSprite;
   public static Vector itemList;
   public static Hashtable lookupTable;
   public static boolean visible = true;
   public static Vector emptyListE = new Vector<>();
   public static final int[] buttonPolygon = { 305, 84, 397, 183, 397, 300, 305, 400, 165, 400, 72, 300, 72, 183, 165, 83 };
   // 各关卡标记点坐标 (x, y) x 7
   public static int[] stagePoints = new int[]{ 58, 231, 155, 174, 272, 183, 378, 187, 445, 268, 584, 226, 592 - 20, 110 };

   /**
    * State 0 sets up the players and button rectangle, 1 handles input, 2 paints and 3 releases
    * the popup data and hit rectangles.
    */
   public static void handleMainState(int state) {
      if(state == 0) {
         detailOpen = false;

         buttonRect = new int[]{ cGame.panelX, cGame.panelY, 50, 50 };

         markerPlayer = new MWLibPlayer(cGame.sprites[3], 0, 0);
         markerPlayer.SetAnim(49, -1);
         rolePlayer = new MWLibPlayer(cGame.sprites[2], 0, 0);
         rolePlayer.SetAnim(33, -1);

         // The test boardType 6 with gridReady, or boardType 7 without it, is repeated in the
         // update and paint branches and must stay identical in all of them.
         if(!friendReady && (boardType == 6 && gridReady || boardType == 7 && !gridReady))
            cGameAssistant.getInstance().init(cGame.panelX + 663, cGame.panelY + 113, (byte)3, cGameUtils.getString(2316), 79, (byte)7);
      }
      if(state == 1) {
         cGame.updateSceneFrame();
         cGameAssistant.getInstance().update();

         // ---- 详情框展开时的独立交互 ----
         if(detailOpen){
            // 点击详情框内不关闭，其它位置关闭
            if(cGameUtils.isTouchReleaseInRect(cGame.panelX + 304, cGame.panelY + 178, 192, (strFmtGetLines(friendList) + 1) * 30 * 480/480 + 20, true)){
               // A release inside the popup keeps it open. The box height is (lines + 1) * 30 +
               // 20, so 3 lines gives 140.
               ResetKey();
               return;
            }
            if(cGameUI.isTouchPressed()){
               detailOpen = false;
            }
            // While the popup is open it takes all input, and any press outside it closes it.
            return;
         }

         // ---- 物品详情覆盖层
         if(cGameGoods.ownedFlag) {
            cGameGoods.updateInput();
            // The goods overlay owns input; resetting it keeps the same touch from reaching the
            // panel underneath.
            cGame.resetInput();
            return;
         }

         // ---- 点击画像按钮退出
         if(touchReleasePosInArea(buttonRect)){
            cGame.setPendingState(9);
            return;
         }

         // This hit test is enabled only while gridReady is false.
         if(cGameUtils.isTouchReleaseInRect(cGame.panelX + 25, cGame.panelY + 418, 87, 32, !gridReady))
            cGame.sendMessage((short)2329, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, (short)0));

         // ---- 点击功能按钮
         else if(cGameUtils.isTouchReleaseInRect(cGame.panelX + 510, cGame.panelY + 415, 116, 41, true)) {
            if(!friendReady && (boardType == 6 && gridReady || boardType == 7 && !gridReady)){
               sendRefreshCommand();
               return;
            }
            if(!gridReady){
               // Only the first row whose short 2 is below short 3 is acted on per tap. ResetKey
               // and DisableNextRelase stop the same release from triggering again.
               for(int i = 0; i < boardSourceRows.size(); ++i) {
                  MWLibVector tuple = (MWLibVector)boardSourceRows.elementAt(i);
                  if(tuple.getShort(2) < tuple.getShort(3)) {
                     if(tuple.getByte(0) == 19 || tuple.getByte(0) == 20){
                        sendStringCommand(tuple.getShort(4), tuple.getUTF(5));
                     } else if(tuple.getShort(4) == 0) {
                        handleNoticeAction(tuple.getByte(0), currentLevel, (byte)-1, true);
                     } else{
                        cGameUI.showMessageDialog2(13, 1, cGameUtils.getString(2152));
                     }
                     ResetKey();
                     cGame.DisableNextRelase();
                     return;
                  }
               }
            }
         }

         // Slot handling runs only when no branch above has returned.
         handleSlotSelectTouch();
         handleSlotTouch();
      }
      if(state == 2) {
         cGame.updateWithFlag(false, false);

         // 底板
         cGame.sprites[3].PaintFrame(g, 584, cGame.panelX, cGame.panelY, 0);

         cGame.sprites[3].PaintAFrame(g, 2, 0, cGame.panelX, cGame.panelY, 0);
         cGameUtils.drawOutlinedString(g, cGameUtils.getString(2148), -15013889, -16777216, cGame.panelX + 337, cGame.panelY + 25, 3);
         cGameUtils.drawOutlinedString(g, cGameUtils.getString(2149), -13312, -16777216, cGame.panelX + 712, cGame.panelY + 35, 3);
         cGame.sprites[3].PaintFrame(g, 600, cGame.panelX + 670, cGame.panelY + 70, 0);

         markerPlayer.Update(s_game_frameDT);
         rolePlayer.Update(s_game_frameDT);

         // boardType 1 to 6 selects frame 584 + boardType, so boardType 3 draws 587. boardType 7
         // draws 590, the same frame as 6, and any other value draws no overlay.
         if(boardType > 0 && boardType < 7) {
            cGame.sprites[3].PaintFrame(g, boardType + 585 - 1, cGame.panelX, cGame.panelY, 0);
         } else if(boardType == 7) {
            cGame.sprites[3].PaintFrame(g, 590, cGame.panelX, cGame.panelY, 0);
         }

         // 关卡标记与角色
         for(int i = 0; i < 8; ++i) {
            // stagePoints holds seven x,y pairs, so slot 7 has no pair of its own and reuses pair
            // 6 (indices 12 and 13, which is 572, 110). Multiplying by 800/800 and 480/480 leaves
            // each coordinate unchanged.
            if(i == 7) {
               if(boardType == 6 && gridReady || boardType == 7 && !gridReady) {
                  markerPlayer.SetPos(cGame.panelX + stagePoints[12] *800/800, cGame.panelY + stagePoints[13] *480/480);
                  markerPlayer.Render();
                  rolePlayer.SetPos(cGame.panelX + 663 + 7, cGame.panelY + 70);
                  rolePlayer.Render();
               }
            } else {
               // 已通过的关卡
               if(i < boardType || gridReady && i == boardType)
                  cGame.sprites[3].PaintFrame(g, 599, cGame.panelX + stagePoints[i * 2] *800/800, cGame.panelY + stagePoints[i * 2 + 1] *480/480, 0);

               if(i == boardType) {
                  if(boardType == 6 && gridReady || boardType == 7 && !gridReady) {
                     markerPlayer.SetPos(cGame.panelX + stagePoints[i * 2] *800/800, cGame.panelY + stagePoints[i * 2 + 1] *480/480);
                     markerPlayer.Render();
                     rolePlayer.SetPos(cGame.panelX + 34, cGame.panelY + 70);
                     rolePlayer.Render();
                  } else {
                     // The role is drawn 34 pixels left of and 47 above the stage point, before
                     // the marker, so the marker renders on top of it.
                     rolePlayer.SetPos(cGame.panelX + (stagePoints[i * 2] *800/800 - 34), cGame.panelY + stagePoints[i * 2 + 1] *480/480 - 47);
                     rolePlayer.Render();
                     markerPlayer.SetPos(cGame.panelX + stagePoints[i * 2] *800/800, cGame.panelY + stagePoints[i * 2 + 1] *480/480);
                     markerPlayer.Render();
                  }
               }
            }
         }

         // 功能按钮
         if(!friendReady && (boardType == 6 && gridReady || boardType == 7 && !gridReady)) {
            // Same rectangle as the function-button test in the update branch. Frame 1 is shown
            // while that test reports a release, frame 0 otherwise, and frame 2 when the button is
            // disabled.
            if(cGameUtils.isTouchReleaseInRect(cGame.panelX + 510, cGame.panelY + 415, 116, 41, true)) {
               cGame.sprites[4].PaintAFrame(g, 329, 1, cGame.panelX + 510, cGame.panelY + 415, 0);
            } else {
               cGame.sprites[4].PaintAFrame(g, 329, 0, cGame.panelX + 510, cGame.panelY + 415, 0);
            }
            cGameUtils.drawOutlinedString(g, cGameUtils.getString(2154), -13312, -16777216, cGame.panelX + 569, cGame.panelY + 439, 3);
         } else if(gridReady) {
            // 不可点击状态
            cGame.sprites[4].PaintAFrame(g, 329, 2, cGame.panelX + 510, cGame.panelY + 415, 0);
            cGameUtils.drawOutlinedString(g, cGameUtils.getString(2151), -13312, -16777216, cGame.panelX + 569, cGame.panelY + 439, 3);
         } else {
            if(cGameUtils.isTouchReleaseInRect(cGame.panelX + 510, cGame.panelY + 415, 116, 41, true)) {
               cGame.sprites[4].PaintAFrame(g, 329, 1, cGame.panelX + 510, cGame.panelY + 415, 0);
            } else {
               cGame.sprites[4].PaintAFrame(g, 329, 0, cGame.panelX + 510, cGame.panelY + 415, 0);
            }
            cGameUtils.drawOutlinedString(g, buttonText, -13312, -16777216, cGame.panelX + 569, cGame.panelY + 439, 3);
         }

         if(cGameUtils.isTouchReleaseInRect(cGame.panelX + 25, cGame.panelY + 418, 87, 32, true)) {
            cGame.sprites[4].PaintAFrame(g, 287, 1, cGame.panelX + 25, cGame.panelY + 418, 0);
         } else {
            cGame.sprites[4].PaintAFrame(g, 287, 0, cGame.panelX + 25, cGame.panelY + 418, 0);
         }

         if(boardTextLines != null) {
            strFmtDraw(boardTextLines, cGame.panelX + 28, cGame.panelY + 316);
         }

         cGameUtils.drawOutlinedString(g, cGameUtils.getString(2312), -8444, -16777216, cGame.panelX + 310, cGame.panelY + 54, 3);
         if(bodyLines != null) {
            // The body starts below the board text at 26 pixels per line, so 4 board lines put it
            // at panelY + 420.
            strFmtDraw(bodyLines, cGame.panelX + 28, cGame.panelY + 316 + strFmtGetLines(boardTextLines) * 26);
         }

         // Drawn at fixed screen coordinates, not offset by panelX and panelY.
         cGameUtils.drawOutlinedString(g, cGameUtils.getString(2337), -12544, -16777216, 715, 199, 3);
         // 奖励列表
         MWLibVector tuple = (MWLibVector)detailList.elementAt(7);
         // In element 7 of detailList, indices 1 to 3 are int attribute values and index 4 onward
         // are nested item tuples. Drawing is clipped to a 123 by 232 box, and gridOffsetX is
         // added to y, so it scrolls the list vertically.
         int swX = cGame.panelX + 280 + 368;
         int swY = cGame.panelY + 188 + 25;
         int swWidth = 123;
         int swHeight = 232;
         SetClip(swX, swY, swWidth, swHeight);
         int sy = cGame.panelY + 188 + 25 + 3 + gridOffsetX;
         int sx = cGame.panelX + 280 + 368 + 5;
         int lineCount = 0;

         for(int i = 1; i < tuple.size(); ++i) {
            if(i <= 3) {
               // 属性值
               if(tuple.getInt(i) != 0) {
                  cGame.sprites[6].PaintAFrame(g, 4, i, sx, sy + lineCount * 26, 0);
                  Vector v = wrapText("  + " + tuple.getInt(i), 94);
                  for (int j = 0; j < v.size(); j++) {
                     if (j == 0) {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), -12544, -16777216, sx + 23, lineCount * 26 + sy, 20);
                     } else {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), -12544, -16777216, sx, sy + lineCount * 26, 20);
                     }
                     // For an item row, only the first wrapped line is drawn after the 23-pixel
                     // icon; later lines start at sx.
                     lineCount += v.size();
                  }
               }
            } else {
               // 道具名与数量
               MWLibVector tuple2 = (MWLibVector)tuple.elementAt(i);
               // From protocol version 5, item tuples carry one extra leading field, so every
               // index shifts by one: name 1, count 2, colour 3, icon 5, instead of 0, 1, 2 and 4.
               if(cConnect.protocolVersion >= 5) {
                  // The icon byte is masked with 255 so values above 127 give a frame index of 128
                  // to 255 rather than a negative one.
                  cGame.sprites[6].PaintAFrame(g, 0, tuple2.getByte(5) & 255, sx, sy + lineCount * 26, 0);
                  Vector v = wrapText(tuple2.getUTF(1) + "x" + (int)tuple2.getShort(2), 94);
                  for (int j = 0; j < v.size(); j++) {
                     if (j == 0) {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), cGameGoods.colorTable[tuple2.getByte(3)], -16777216, sx + 23, lineCount * 26 + sy + j * 26, 20);
                     } else {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), cGameGoods.colorTable[tuple2.getByte(3)], -16777216, sx, j * 26 + (lineCount * 26 + sy), 20);
                     }
                  }
                  // Records the hit rectangle of reward row i, 120 wide and 26 pixels per wrapped
                  // line, so gridCells needs at least tuple.size() entries.
                  gridCells[i] = new int[]{sx, lineCount * 26 + sy, 120, v.size() * 26};
                  lineCount = v.size() + lineCount;
               } else {
                  cGame.sprites[6].PaintAFrame(g, 0, tuple2.getByte(4) & 255, sx, sy + lineCount * 26, 0);
                  Vector v = wrapText(tuple2.getUTF(0) + "x" + (int)tuple2.getShort(1), 94);
                  for (int j = 0; j < v.size(); j++) {
                     if (j == 0) {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), cGameGoods.colorTable[tuple2.getByte(2)], -16777216, sx + 23, lineCount * 26 + sy + j * 26, 20);
                     } else {
                        cGameUtils.drawOutlinedString(g, (String)v.elementAt(j), cGameGoods.colorTable[tuple2.getByte(2)], -16777216, sx, j * 26 + (lineCount * 26 + sy), 20);
                     }
                  }
                  gridCells[i] = new int[]{sx, lineCount * 26 + sy, 120, v.size() * 26};
                  lineCount = v.size() + lineCount;
               }
            }
         }
         // gridHeight is counted in 26-pixel lines; the slider gets gridHeight * 26 as content
         // height. For example, 12 lines gives 312 pixels against a 232-pixel view.
         gridHeight = lineCount;
         // The clip must be reset here, before the slider, the detail popup and the overlays are
         // painted outside the list box.
         cGame.resetClip();
         // 超过 9 行时显示滚动条
         if(gridHeight > 9) {
            cGameUI.paintSlider(cGame.panelX + 771, cGame.panelY + 213, 232, gridOffsetX, gridHeight * 26);
         }

         // ---- 详情弹出框 ----
         if(detailOpen) {
            int detailHeight = strFmtGetLines(friendList) * 36;
            int dx = cGame.panelX + 304;
            int dy = cGame.panelY + 178;
            // The panel extends 30 pixels past the text on each side and starts 10 pixels above
            // it.
            cGameGoods.paintPanel(dx - 30, dy - 10, 192 + 60, detailHeight);
            strFmtDraw(friendList, dx, dy);
         }

         cGameGoods.paintPanel2();
         cGameAssistant.getInstance().paint();
      }
      if(state == 3) {
         // The paint branch writes into gridCells, so gridCells has to be allocated again before
         // the next paint.
         friendList = null;
         detailOpen = false;
         gridCells = (int[][])null;
      }
   }

   // 列表拖动滚动
   public static void refreshList() {
      // Dragging applies only beyond 9 rows, since 9 rows of 26 pixels fill the 230-pixel view.
      // scrollBy is given the full content height, itemCount * 26.
      if(itemCount > 9) {
         int[] touch = cGameUI.getDragDelta(cGame.panelX + 467, cGame.panelY + 230, 305, 231, 0);
         if(touch != null)
            itemSlot = cGameUI.scrollBy(itemSlot, touch[1], itemCount * 26, 230);
      }
   }

   public static void handleGoodsState(int state){
      if(state == 0) {
         resetScrollOffsets();
         resetScrollState();
         cGameUI.showLayer(107, 0);
         hotPointIndex = 2;
         ((cUIButton)cGameUI.getControl(67, 0, 5)).state = 2;
         ((cUIButton)cGameUI.getControl(67, 0, 6)).state = 2;
         updateTabButtons();
      }
      else if(state == 1) {
         cGame.updateSceneFrame();
         if(cGameGoods.ownedFlag){
            cGameGoods.updateInput();
            cGame.resetInput();
         } else {
            handleTabSwitch();
            handleLinkListTouch();
            handleRowTouch();
         }
      }
      else if(state == 2) {
         cGame.updateWithFlag(false, false);
         paintHeader();
         paintRowList();
         paintLinkList();
         cGameGoods.paintPanel2();
         cGameGuide.paintGuide();
      }
      else if(state == 3) {
         resetScrollOffsets();
         bossList = null;
         choiceList = null;
         chatList = null;
      }
   }

   // 物品格子触击
   public static void checkGridTouch() {
      for(int i = 0; i < gridButtons.size(); i++) {
         int[] a = ((cGrille)gridButtons.elementAt(i)).toArray();

         // 中心坐标转为左上角
         a[0] = ((cGrille)gridButtons.elementAt(i)).centerX - ((cGrille)gridButtons.elementAt(i)).width / 2;
         a[1] = ((cGrille)gridButtons.elementAt(i)).centerY - ((cGrille)gridButtons.elementAt(i)).height / 2;

         if(touchReleasePosInArea(a)) {
            selectedIndex = i;
            // The form position is set only the first time; later taps keep the existing one.
            if(cGameGoods.formRect == null)
               cGameGoods.formRect = new int[]{ cGame.panelX + 454, cGame.panelY + 90 };
            cGame.sendMessage((short)511, cGameGoods.setTempInt(((cGrille)gridButtons.elementAt(i)).goodsId));
            cGameGoods.setPendingReplace(true);
         }
      }
   }

   public static void handleTabState(int state) {
      if(state == 0) {
         cGameUI.showLayer(107, 0);
         hotPointIndex = 3;
         requestList();
         requestFriendList();
         updateTabButtons();
         hotPointX = -1;
         buttonState = 0;
         hotPointScrollY = 0;
      }
      else if(state == 1) {
         cGame.updateSceneFrame();
         handleTabSwitch();

         // Below protocol version 9 this tab also refreshes and scrolls the detail panel, which
         // the paint branch then draws.
         if(cConnect.protocolVersion < 9) {
            sendRefreshRequest();
            updateDetailScroll();
         }
      }
      else if(state == 2) {
         cGame.updateWithFlag(false, false);
         cGameUI.paintLayers();
         if(cConnect.protocolVersion < 9) {
            paintDetailPanel();
         }
         cGameGuide.paintGuide();
      }
      else if(state == 3) {
         hotPointX = -1;
         buttonState = 0;
         hotPointScrollY = 0;
      }
   }

   public static void handleCollectState(int state) {
      if(state == 0) {
         cGameUI.showLayer(107, 0);
         hotPointIndex = 3;
         requestList();
         requestFriendList();
         updateTabButtons();
         initCollectPanel();
      }
      else if(state == 1) {
         updateCollectPanel();
         handleTabSwitch();
         cGame.updateSceneFrame();
      }
      else if(state == 2) {
         cGame.updateWithFlag(false, false);
         cGameUI.paintLayers();
         paintCollectPanel();
      }
      else if(state == 3) {
         clearPanelData();
      }
   }

   // 购买物品（发送 2306）
   public static void handleBuyInput() {
      cGameUI.handleInput(69);
      if(cGameUI.hasInput)
         switch(cGameUI.keyCode) {
         default:
            break;
         case 10: // 购买 1 个
            buyCount = 1;
            // If buyCount exceeds itemPrice the request is sent without a local pending entry.
            // Otherwise the entry is added first and the list jumps to its end.
            if(buyCount > itemPrice)
               cGame.sendMessage((short)2306, writePurchaseData());
            else {
               selectedIndex = -1;
               isBuying = true;
               emptyListE.addElement(cGameUtils.getString(1891) + ":-61681");
               updatePendingCount();
               if(itemCount > 9)
                  itemSlot = 230 - itemCount * 26;
               cGame.sendMessage((short)2306, writePurchaseData());
               cGameUtils.playSound(50);
            }
            break;
         case 11: // 购买 10 个
            buyCount = 10;
            if(buyCount > itemPrice)
               cGame.sendMessage((short)2306, writePurchaseData());
            else {
               selectedIndex = -1;
               isBuying = true;
               emptyListE.addElement(cGameUtils.getString(1891) + ":-61681");
               updatePendingCount();
               if(itemCount > 9)
                  itemSlot = 230 - itemCount * 26;
               cGame.sendMessage((short)2306, writePurchaseData());
               cGameUtils.playSound(50);
            }
            break;
         case 5: // 返回
            cGame.setPendingState(9);
            break;
         }
   }

   /**
    * Clears the buying flag and returns the end offset of a payload that holds only the item id.
    */
   public static int startPurchase() {
      isBuying = false;
      player.SetAnim(40, -1);
      return cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, selectedId);
   }

   // 写入购买数据：物品 id + 数量
   public static int writePurchaseData() {
      // The payload is the item id as a short at offset 0, then the count as one byte at the
      // returned offset. The final offset is returned as the payload length.
      int o = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, selectedId);
      return cGame.Mem_SetByte(MWLibConnect.temp_byte, o, (byte)buyCount);
   }

}
