package pelvoria.shenzhou;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shared static state and helpers for the game's UI: timed messages, menu and map grids, touch
 * rectangles, HUD item dispatch and per-panel fix-ups after loading.
 */
public final class cGameUI extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

   public static boolean guideShown;
   public static int[][] gridCells;
   public static boolean paintDirty;
   public static int[][] menuLayout;
   public static int menuItemHeight;
   public static int menuRowCount;
   public static int menuCursor;
   public static int menuScroll;
   public static cActor activeActor;
   public static boolean dialogActive;
   public static boolean messageDismissed;
   public static boolean active;
   public static boolean messageAnswered;
   public static boolean altTextShown;
   public static String activeTitle;
   public static String footerText;
   public static int optionIndex;
   public static boolean gridShown;
   public static int cursorY;
   public static int cursorZ;
   public static int cursorMaxY;
   public static int cursorMaxZ;
   public static byte[][] dataTable;
   public static Hashtable componentMap;
   public static cUI[] uiList;
   public static cUITag uiTag;
   public static int[] historyIds;
   public static int[][] actionCodes;
   public static int[][] gridIcons;
   public static int[][] gridColors;
   public static int[] timerTicks;
   public static boolean eventFlag;
   public static boolean isReady;
   public static int messageState;
   public static int messageActionId;
   public static String messageText;
   public static int messageParam;
   public static int dialogDuration;
   public static int focusIndex;
   public static int uiMode = 0;
   public static Hashtable uiTable = new Hashtable<>();
   public static Vector textLines = new Vector<>();
   public static int baseWidth = 400;
   public static int baseHeight = 240;
   public static int messageBgColor = -1;
   public static int[][] layoutTable;
   public static int[][] menuCells;
   public static int[] colsPerRow;
   public static final int[][] buttonTable06;
   public static short activeTag;
   public static final int[][] buttonPositions;
   public static int[] indexList;
   public static int messageCount;
   public static Vector commandList;

   public static void paintButton(int layout, int drawMode, cUIComponent component) {
      cUIButton button = (cUIButton)component;
      short textId = button.textId;
      // Buttons with a negative text id are not drawn.
      if(textId >= 0) {
         // Layout 0 uses the button's own image and anchor, and layout 2 draws a plain label. Any
         // other layout takes the image id and frame from row layout of buttonPositions and
         // centres the text (anchor 3).
         switch(layout) {
         case 0:
            drawTitledBox(drawMode, button.style, button.imageId, button.imageFrame, button.getScreenX(), button.getScreenY(), button.width, button.height, cGameUtils.getString(textId), button.textAnchor, button.styleOffset);
            break;
         case 2:
            drawLabelButton(drawMode, button.style, button.getScreenX(), button.getScreenY(), button.width, button.height, cGameUtils.getString(textId));
            break;
         default:
            drawTitledBox(drawMode, button.style, buttonPositions[layout][0], buttonPositions[layout][1], button.getScreenX(), button.getScreenY(), button.width, button.height, cGameUtils.getString(textId), 3, button.styleOffset);
         }
      }
   }

   public static void paintButtonText(int layout, int drawMode, cUIComponent component, String s) {
      cUIButton button = (cUIButton)component;
      // Drawn only when the button has text and an image set.
      if(button.textId >= 0 && button.imageId != -1) {
         drawTitledBox(drawMode, button.style, button.imageId, button.imageFrame, button.getScreenX(), button.getScreenY(), button.width, button.height, s, button.textAnchor, button.styleOffset);
      }
   }

   public static void showActionMessage(int actionId, String s) {
      showTimedMessage(s, 3000);
      // showTimedMessage resets messageState and messageActionId, so these two must be set after
      // the call.
      messageActionId = actionId;
      messageState = 1;
   }

   public static void showTimedActionMessage(int actionId, String s, int duration) {
      showTimedMessage(s, duration);
      messageActionId = actionId;
      messageState = 1;
      // Action 135 doubles the duration only after showTimedMessage has stored it. Moving this
      // above the call would have no effect.
      if(actionId == 135) {
         dialogDuration *= 2;
      }
   }

   public static void showActionMessageWithParam(int actionId, String s, int duration, int param) {
      showTimedMessage(s, duration);
      messageActionId = actionId;
      messageState = 1;
      messageParam = param;
   }

   public static void openMenuGrid(int i, int[][] cells, int j) {
      // Rows are copied into the preallocated menuCells and colsPerRow, so the cells must fit
      // their sizes. menuLayout keeps the caller's array itself.
      menuLayout = cells;
      menuRowCount = cells.length;
      menuItemHeight = 20;

      for(int r = 0; r < menuRowCount; ++r) {
         colsPerRow[r] = cells[r].length;

         for(int c = 0; c < cells[r].length; ++c) {
            menuCells[r][c] = cells[r][c];
         }
      }

      showMenu(i, j);
   }

   public static void showMessage(String s) {
      showTimedMessage(s, 3000);
   }

   public static void showTimedMessage(String s, int duration) {
      showStyledMessage(s, duration, -1, 3);
   }

   public static void showStyledMessage(String text, int duration, int bgColor, int flags) {
      // Empty text leaves the previous message in place. Only the dismissed flag is reset.
      messageDismissed = false;
      if(!text.equals("")) {
         messageAnswered = false;
         messageState = 0;
         messageActionId = -1;
         messageText = text;
         // When images[3] is missing, the requested colour is replaced by a fixed translucent
         // black.
         if(cGame.images != null && cGame.images[3] != null) {
            messageBgColor = bgColor;
         } else {
            // translucent black background
            messageBgColor = -1442840576;
         }

         baseWidth = cGame.screenWidth >> 1;
         baseHeight = cGame.screenHeight >> 1;
         strFmtReset(textLines, 0, 0);
         messageText = cGameGoods.formatTitle(messageText, -402274);
         strFmtText(textLines, messageText, null, 250, 21, flags);
         // Flag 4 shifts the lines by -125, which is half of the 250 wrap width.
         if((flags & 4) > 0) {
            strFmtUpdate(textLines, 0, -125);
         }

         dialogDuration = duration;
         dialogActive = true;
      }
   }

   public static void removeSprite(MWLibSprite s) {
      if(componentMap != null && s != null) {
         // Searches by identity and removes only the first key mapped to this sprite.
         Enumeration enumeration = componentMap.keys();

         Integer integer;
         do {
            if(!enumeration.hasMoreElements()) {
               return;
            }

            integer = (Integer)enumeration.nextElement();
         } while(componentMap.get(integer) != s);

         componentMap.remove(integer);
      }
   }

   public static void paintSpriteAligned(MWLibSprite s, int frame, int x, int y, int width, int height, int anchor) {
      if(s != null) {
         // Anchor 3 paints at the centre of the box, and 33 at its bottom centre. Any other anchor
         // paints at the top-left. With width 40 and height 20, centre adds (20, 10).
         switch(anchor) {
         case 3:
            s.PaintFrame(MWLib.g, frame, x + (width >> 1), y + (height >> 1), 0);
            break;
         case 33:
            s.PaintFrame(MWLib.g, frame, x + (width >> 1), y + height, 0);
            break;
         default:
            s.PaintFrame(MWLib.g, frame, x, y, 0);
         }

      }
   }

   public static void paintScrollBar(MWLibSprite s, int i, boolean flag, int j, int k, int l, int i1, int j1) {
      // A negative position is clamped to 0.
      if(i1 < 0) {
         i1 = 0;
      }

      if(flag) {
         int l1 = i1 * l / j1 + j;
      } else {
         // With fewer than 2 steps the thumb sits at the top. Otherwise it moves over the track
         // minus the frame height. With track 100, frame 20 and 5 steps, position 4 gives 4 * 80 /
         // 4 = 80.
         int l1 = j1 < 2?k:i1 * (l - s.GetFrameHeight(i)) / (j1 - 1) + k;
         s.PaintFrame(g, i, j, l1, 0);
      }

   }

   public static void paintTree(cTree cd, cUITree cx) {
      if(cd != null && cd.getChildCount() != 0 && cx != null) {
         int i = GetClipX();
         int j = GetClipY();
         int k = GetClipWidth();
         int l = GetClipHeight();
         // The clip extends 20 pixels above the tree. The previous clip and colour are saved first
         // and restored after drawing.
         SetClip(cx.getScreenX(), cx.getScreenY() - 20, cx.width, cx.height + 20);
         int i1 = GetColor();
         drawTreeNode(cd, cx, cx.getScreenX(), cx.getScreenY() + cx.scrollOffset, cx.width, cx.rowHeight);
         SetColor(i1);
         SetClip(i, j, k, l);
         if(cx.expanded) {
            int j1 = treeIndex(cx.tree, -2, -1) * cx.rowHeight;
            // The slider is shown only when the total row height exceeds the visible height.
            if(j1 > cx.height) {
               paintSlider(cx.getScreenX() + cx.width + 2, cx.getScreenY(), cx.height, cx.scrollOffset, j1);
            }
         }

      }
   }

   public static void paintCombo(cUICombo cr) {
      int i = GetClipX();
      int j = GetClipY();
      int k = GetClipWidth();
      int l = GetClipHeight();
      if(cr.open) {
         // An open combo draws each item in its own row at height * index, with the selected item
         // in red. The clip is restored afterwards either way.
         for(int i1 = 0; i1 < cr.items.length; ++i1) {
            if(i1 == cr.selectedIndex) {
               SetColor(-65536);
            } else {
               SetColor(-11776948);
            }

            SetClip(cr.getScreenX(), cr.getScreenY() + cr.height * i1, cr.width, cr.height);
            FillRect(cr.getScreenX(), cr.getScreenY() + cr.height * i1, cr.width, cr.height);
            SetColor(-1);
            DrawString(g, cr.items[i1], cr.getScreenX(), cr.getCenterY() + cr.height * i1, 6);
         }
      } else {
         setDrawColor(-65536);
         SetClip(cr.getScreenX(), cr.getScreenY(), cr.width, cr.height);
         FillRect(cr.getScreenX(), cr.getScreenY(), cr.width, cr.height);
         SetColor(-1);
         DrawString(g, cr.items[cr.selectedIndex], cr.getScreenX(), cr.getCenterY(), 6);
      }

      SetClip(i, j, k, l);
   }

   public static void setPaintDirty(boolean flag) {
      paintDirty = flag;
   }

   public static void loadUI(byte[] data) {
      cGame.hiddenCounter = 0;
      // The data starts with a count byte, then that many rows of 3 bytes, then a panel count byte
      // and the panel records. Both counts are signed bytes, so they must stay within 0..127.
      byte byte0 = cGame.readByte(data);
      dataTable = (byte[][])((byte[][])Array.newInstance(Byte.TYPE, new int[]{byte0, 3}));

      for(int i = 0; i < byte0; ++i) {
         for(int j = 0; j < 3; ++j) {
            dataTable[i][j] = cGame.readByte(data);
         }
      }

      byte0 = cGame.readByte(data);
      uiList = new cUI[byte0];

      for(int k = 0; k < byte0; ++k) {
         uiList[k] = new cUI(data);
      }

      // The fix-ups below use fixed panel indices (10, 14, 36, 46, 66), so the loaded data must
      // contain at least 67 panels.
      uiList[10].containers[0].scroll(0);
      uiList[10].containers[1].scroll(0);
      uiList[14].containers[0].scroll(0);
      uiList[14].containers[1].scroll(0);
      cUIButton cf = (cUIButton)findComponent(14, 0, 5);
      cUIButton cf1 = (cUIButton)findComponent(14, 0, 6);
      cUIButton cf2 = (cUIButton)findComponent(14, 0, 9);
      cUIButton cf3 = (cUIButton)findComponent(14, 0, 4);
      cUIButton cf4 = (cUIButton)findComponent(14, 0, 3);
      cUIButton cf5 = (cUIButton)findComponent(14, 0, 2);
      cUIButton cf6 = (cUIButton)findComponent(14, 0, 1);
      cf.soundMuted = true;
      cf1.soundMuted = true;
      cf2.soundMuted = true;
      cf3.soundMuted = true;
      cf4.soundMuted = true;
      cf5.soundMuted = true;
      cf6.soundMuted = true;
      cUILable ax = (cUILable)findComponent(14, 0, 8);
      // Stacks buttons 6 and 9 upward from button 5, and puts label 8 directly above button 4.
      // Each new y is the y of the one below minus the height of the one placed.
      cf1.y = (short)(cf.y - cf1.height);
      cf2.y = (short)(cf1.y - cf2.height);
      ax.y = (short)(cf3.y - ax.height);
      uiList[36].containers[0].scroll(0);
      uiList[46].containers[0].scroll(1);
      uiList[66].containers[0].scroll(3);
   }

   public static void setRect(int[] rect, int x, int y, int w, int h) {
      // Null arrays and arrays shorter than 4 are ignored.
      if(rect != null && rect.length >= 4) {
         rect[0] = x;
         rect[1] = y;
         rect[2] = w;
         rect[3] = h;
      }
   }

   /**
    * No bounds checks are made. Both ranges must fit their arrays.
    */
   public static void copyInts(int[] src, int srcOff, int[] dst, int dstOff, int length) {
      for(int i = 0; i < length; ++i) {
         dst[dstOff + i] = src[srcOff + i];
      }

   }

   public static void copyShorts(short[] src, int srcOff, int[] dst, int dstOff, int length) {
      for(int i = 0; i < length; ++i) {
         dst[dstOff + i] = src[srcOff + i];
      }

   }

   public static void initGridPages(int[][] actions, int gx, int gy) {
      setupMap(actions, (int[][])null, (int[][])null, gx, gy);
   }

   public static void setupTouchRects(int[][] touchInfo, int maxRows, int baseX, int baseY, int rowSpacing, int colSpacing) {
      guideShown = true;
      // Rows are capped at maxRows. Each rect is 60x20, centred on the base point plus the row and
      // column spacing. Example: base (100, 50), column 2, spacing 70 gives x = panelX + 100 - 30
      // + 140.
      s_touchRect = new int[cGameUtils.minInt(touchInfo.length, maxRows)][][];

      for(int i = 0; i < s_touchRect.length; ++i) {
         s_touchRect[i] = (int[][])((int[][])Array.newInstance(Integer.TYPE, new int[]{touchInfo[i].length, 5}));

         for(int j = 0; j < touchInfo[i].length; ++j) {
            // Under pending codes 4 and 13, the rects stay all zero.
            if(cGame.pendingCode != 4 && cGame.pendingCode != 13) {
               s_touchRect[i][j][2] = 60;
               s_touchRect[i][j][3] = 20;
               s_touchRect[i][j][0] = cGame.panelX + baseX - (s_touchRect[i][j][2] >> 1) + colSpacing * j;
               s_touchRect[i][j][1] = cGame.panelY + baseY - (s_touchRect[i][j][3] >> 1) + i * rowSpacing;
               s_touchRect[i][j][4] = 5;
            }
         }
      }

   }

   /**
    * Lays out cells row-major from the start point, each width by height, and stops at maxCells.
    * Any extras rectangles fill the remaining slots. With maxCells 0, gridCells becomes null.
    */
   public static void buildOverlay(int[][] cells, int startX, int startY, int width, int height, int[][] extras, int maxCells) {
      paintDirty = false;
      if(maxCells != 0) {
         gridCells = (int[][])((int[][])Array.newInstance(Integer.TYPE, new int[]{maxCells, 4}));
         int x = startX;
         int y = startY;
         int cellIndex = 0;

         for(int r = 0; r < cells.length; ++r) {
            x = startX;

            for(int c = 0; c < cells[r].length; ++c) {
               gridCells[cellIndex][0] = x;
               gridCells[cellIndex][1] = y;
               gridCells[cellIndex][2] = width;
               gridCells[cellIndex][3] = height;
               x += width;
               ++cellIndex;
               // Both loops check the cap, so a grid with more cells than maxCells is cut off
               // cleanly.
               if(cellIndex == maxCells) {
                  break;
               }
            }

            y += height;
            if(cellIndex == maxCells) {
               break;
            }
         }

         int extraIndex;
         if(extras != null) {
            for(extraIndex = 0; cellIndex < maxCells && extraIndex < extras.length; startX += width) {
               gridCells[cellIndex][0] = extras[extraIndex][0];
               gridCells[cellIndex][1] = extras[extraIndex][1];
               gridCells[cellIndex][2] = extras[extraIndex][2];
               gridCells[cellIndex][3] = extras[extraIndex][3];
               ++cellIndex;
               ++extraIndex;
            }
         }

      } else {
         gridCells = (int[][])null;
      }
   }

   public static void setupMap(int[][] actions, int[][] icons, int[][] colors, int gx, int gy) {
      gridShown = true;
      actionCodes = actions;
      gridIcons = icons;
      gridColors = colors;
      // Bounding rectangle of the grid in 90x45 cells. Width comes from row 0, so the rows are
      // taken to be equal length. With 3 rows of 4, this is 360 by 135, and the overlay holds 12
      // cells.
      historyIds = new int[]{gx, gy, actionCodes[0].length * 90, actionCodes.length * 45};
      buildOverlay(actionCodes, gx, gy, 90, 45, (int[][])null, actionCodes.length * actionCodes[0].length);
      paintDirty = false;
      cursorY = 0;
      cursorZ = 0;
      cursorMaxY = actions[0].length - 1;
      cursorMaxZ = actions.length - 1;
   }

   public static boolean containsContainer(int index, cUIContainer container) {
      for(int i = 0; i < uiList[index].containers.length; ++i) {
         if(uiList[index].containers[i] == container) {
            return true;
         }
      }

      return false;
   }

   public static boolean isTouchPressInArea(int[] rect) {
      return touchPressPosInArea(rect);
   }

   public static boolean isTouchPressInRectArray(int[] rect, boolean flag) {
      // A null rect counts as no press.
      return rect != null?isTouchPressInRect(rect[0], rect[1], rect[2], rect[3], flag):false;
   }

   public static void drawLoginButtons() {
      setupPanel(81);
      cUIComponent cf = findComponent(81, 0, 8);
      cGameUtils.SetColor(-14023);
      // On the special channel, a different heading is shown and component 7 is deactivated
      // instead of labelled.
      if(cGameLogin.isSpecialChannel()) {
         cGameUtils.DrawString(g, cGameUtils.getString(2422), cf.getScreenX() + 30, cf.getScreenY(), 20);
      } else {
         cGameUtils.DrawString(g, cGameUtils.getString(2000), cf.getScreenX() + 30, cf.getScreenY(), 20);
      }

      cf = findComponent(81, 0, 7);
      if(cGameLogin.isSpecialChannel()) {
         cf.active = false;
      } else {
         cGameUtils.DrawString(g, cGameUtils.getString(2001), cf.getScreenX() + 28, cf.getScreenY(), 20);
      }

      cf = findComponent(81, 0, 1);
      cGameUtils.DrawString5(g, cGameUtils.getString(2002), -14023, -16777216, cf.getScreenX() + 25, cf.getScreenY() + 8, 20);
      cf = findComponent(81, 0, 2);
      cGameUtils.DrawString5(g, cGameUtils.getString(2003), -14023, -16777216, cf.getScreenX() + 25, cf.getScreenY() + 8, 20);
      cf = findComponent(81, 0, 3);
      cGameUtils.DrawString5(g, cGameUtils.getString(2004), -14023, -16777216, cf.getScreenX() + 25, cf.getScreenY() + 8, 20);
   }

   public static void updateOptionCheckboxes() {
      updatePanel(81);
      if(!dialogActive && active) {
         // Tags 1 to 3 form a radio group: picking one clears the other two checkboxes, and
         // optionIndex becomes tag minus 1.
         switch(activeTag) {
         case 1:
            optionIndex = 0;
            ((cUICheckBox)findComponent(81, 0, 2)).checked = 0;
            ((cUICheckBox)findComponent(81, 0, 3)).checked = 0;
            break;
         case 2:
            optionIndex = 1;
            ((cUICheckBox)findComponent(81, 0, 1)).checked = 0;
            ((cUICheckBox)findComponent(81, 0, 3)).checked = 0;
            break;
         case 3:
            optionIndex = 2;
            ((cUICheckBox)findComponent(81, 0, 2)).checked = 0;
            ((cUICheckBox)findComponent(81, 0, 1)).checked = 0;
            break;
         case 4:
            cGameUtils.showForm(cGameUtils.getString(2007), 33);
            break;
         case 5:
            canUseJoyStick = true;
            isReady = false;
            break;
         case 6:
            // The message is sent only when footerText is not empty. Otherwise the panel stays as
            // it is.
            if(!cGameLogin.isEmptyString(footerText)) {
               cGame.s_connect.SendMessage((short)2701);
               isReady = false;
               canUseJoyStick = true;
            }
            break;
         default:
            break;
         }
      }

   }

   public static void handleUIAction() {
      if(cGame.showHud) {
         // A press on the timerTicks area closes the HUD before any item is checked.
         if(isTouchPressInArea(timerTicks)) {
            cGame.showHud = false;
            DisableNextRelase();
            cGame.resetInput();
         } else {
            int i = findTouchedItem();
            if(i != -1) {
               switch(i) {
               case 2:
                  altTextShown = true;
                  cGame.strFmtReset(commandList, 0, 0);
                  cGame.strFmtText(commandList, cGameUtils.getString(2046), null, 281, 21, 20);
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 3:
                  findTargetAtPress();
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 23:
                  // With no countdown running (-1), only a text is sent and the HUD stays open.
                  if(cGame.countdownSeconds == -1) {
                     cGame.sendText(cGameUtils.getString(1858));
                  } else {
                     cGame.s_connect.SendMessage((short)254);
                     cGame.showHud = false;
                  }

                  cGame.resetInput();
                  break;
               case 25:
                  // In state 4 the HUD stays open and only a text is shown.
                  if(cGame.stateId == 4) {
                     cGame.sendText(cGameUtils.getString(2417));
                     break;
                  }

                  cGame.showHud = false;
                  cGame.resetInput();
                  cGameSocial.hidePanel();
                  break;
               case 35:
                  messageCount = 0;
                  eventFlag = true;
                  cGame.s_connect.SendMessage((short)3301);
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 36:
                  isReady = true;
                  cGame.showHud = false;
                  cGame.resetInput();
                  canUseJoyStick = false;
                  break;
               case 38:
                  cGame.showHud = false;
                  cGame.resetInput();
                  cGame.s_connect.SendMessage((short)810);
                  break;
               case 43:
                  cGameSocial.sendRequest((short)1001);
                  cGame.setPendingState(23);
                  cGame.showHud = false;
                  cGame.resetPointer();
                  DisableNextRelase();
                  break;
               case 44:
                  cGame.s_connect.SendMessage((short)750);
                  showNotice();
                  if(cGameGuide.isGuideAtStep(25, 1)) {
                     cGameGuide.cursorIndex = 1;
                  }

                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 45:
                  cGame.sendMessage((short)650, cGameNotice.encodeByte((byte)1));
                  cGame.showHud = false;
                  cGame.resetPointer();
                  cGame.resetInput();
                  break;
               case 49:
                  cGameRole.petKind = 3;
                  uiTag.select(1);
                  cGame.s_connect.SendMessage((short)2500);
                  showNotice();
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 50:
                  cGameCopy.setMode((byte)1);
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 51:
                  cGameCopy.setMode((byte)2);
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 55:
                  cGameSocial.setTabType(0);
                  if(cGameGuide.isGuideAtStep(34, 1)) {
                     cGameGuide.beginGuideNoNext(34);
                  }

                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               case 56:
                  cGameSocial.sendOpenShop();
                  cGame.showHud = false;
                  cGame.resetInput();
                  break;
               default:
                  break;
               }
            }

         }
      }
   }

   public static int findTouchedItem() {
      int i = 205;
      int j = cGame.itemTable.length;
      int k = cGame.panelX + i;
      // Item rows are centred on y 240 using a 70-pixel pitch. With 2 rows, the top is 240 - 70 =
      // 170 plus panelY. Each cell is 85 wide and advances 65 down. Returns the item id, or -1
      // when nothing is hit.
      int l = 240 - j * 70 / 2 + cGame.panelY;

      for(int i1 = 0; i1 < cGame.itemTable.length; ++i1) {
         for(int j1 = 0; j1 < cGame.itemTable[i1].length; ++j1) {
            if(isTouchPressInRect(k + 40, l + 18, 85, 65, true)) {
               return cGame.itemTable[i1][j1];
            }

            k += 85;
         }

         l += 65;
         k = cGame.panelX + i;
      }

      return -1;
   }

   public static void updateMapTouch() {
      if(gridShown && actionCodes != null && gridCells != null) {
         // In state five the grid is closed and the current cursor cell is selected.
         if(cGame.isStateFive()) {
            gridShown = false;
            cGameSocial.panelVisible = false;
            cGame.resetInput();
            gridCells = (int[][])null;
            selectGridCell(cursorZ, cursorY);
         }

         // The grid stays open when there is no press or the press falls inside its bounding
         // rectangle. A press anywhere else closes it.
         if(cGame.m_pressX == -1 || isTouchPressInArea(historyIds)) {
            int ai = touchedCellA();
            int ai1 = touchedCellB();
            if(ai != -1) {
               int i1 = 0;

               // Turns a row-major flat cell index into row and column by subtracting row lengths.
               // For rows of length 3, index 4 gives row 1, column 1. The index must be below the
               // total cell count, or the loop runs past the last row.
               while(ai >= actionCodes[i1].length) {
                  ai -= actionCodes[i1].length;
                  ++i1;
               }

               cursorY = ai;
               cursorZ = i1;
            } else if(ai1 != -1) {
               cGameSocial.panelVisible = false;
               cGame.resetInput();
               gridCells = (int[][])null;
               int j1 = 0;

               while(ai1 >= actionCodes[j1].length) {
                  ai1 -= actionCodes[j1].length;
                  ++j1;
               }

               cursorY = ai1;
               cursorZ = j1;
               selectGridCell(j1, ai1);
            }

            cGame.resetInput();
         } else {
            cGameSocial.panelVisible = false;
            historyIds = null;
            resetMapState();
            actionCodes = (int[][])null;
            gridCells = (int[][])null;
         }
      }

   }

   public static void resetMapState() {
      cursorY = 0;
      cursorZ = 0;
      cursorMaxY = 0;
      cursorMaxZ = 0;
      actionCodes = (int[][])null;
      gridShown = false;
      gridIcons = (int[][])null;
      gridColors = (int[][])null;
      historyIds = null;
      // gridCells is kept only when pendingCode is 21, an active grid exists and is not type 3,
      // and assist is off. In every other case it is cleared.
      if(cGame.pendingCode != 21 || cGoods.getActiveGrid() == null || cGoods.getActiveGrid().gridType == 3 || cGameAssist.assistActive) {
         gridCells = (int[][])null;
      }

      cGameSocial.panelVisible = false;
   }

}
