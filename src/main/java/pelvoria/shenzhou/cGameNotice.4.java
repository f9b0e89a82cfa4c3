package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class cGameNotice extends MWLib implements IActor, IActorFlags,
    IActorType, IConsts, IDefines, IImages, IInterface,
    ILoading, IMapInfo, IMenus, IModule, INetMessage,
    ISprites, IStates, IVibration, MDefines {

  public static int boardOffset;
  public static int textScroll;

  public static int activeIndex = -1;
  public static boolean visible = true;


  public static Vector noticeEntries = new Vector();
  public static byte itemType;
  public static int itemTotal;
  public static int itemCount;
  public static boolean itemActive;
  public static int[] itemRect;
  
  public static short selectedId;
  public static boolean isOpen;
  public static boolean isShowing;
  public static Vector goodsList, descText;
  public static MWLibSprite cursorSprite;
  public static int gridOffsetX, gridOffsetY, actionFlags;

  public static Vector bossList;
  public static Vector auxList;
  public static Vector bottomText;
  public static int leftScroll2;
  
  public static int hotPointX;

  public static int pageCount, maxNotices, currentNotices, contentBottom;
  public static cGameHotPoint hotPoint;
  public static int hotPointScrollY;
  public static int hotPointIndex;
  static int boardScrollPos;
  static int listScrollPos;
  static int[] boardBarRect;
  static int[] listBarRect;
  static int[] boardRect;
  static int[] listRect;
  static MWLibVector boardItems;
  static MWLibVector listItems;
  static int bossScrollOffset;
  static int partnerScrollOffset;
  static short selectedListValue;


  public static Vector guildList, choiceList, chatList;
  public static String chatTitle;
  public static int chatCount, chatLimit, chatOffset, chatIndex;
  public static int currentScreen;
  public static int drawOffset;
  public static int buttonState;
  public static Vector detailItems;
  public static int pageIndex;
  public static Vector actionArgs;
  
  public static final int[] buttonPolygon = new int[]
      {305,84, 397,183, 397,300, 305,400, 192-27,400, 105-33,300, 105-33,183, 192-27,83};
  

  public static void handleTabSwitch()
  {
    cGameUI.updateMenu(107);
    // Tapping the tab already shown does nothing.
    if (cGameUI.menuClicked && hotPointIndex != cGameUI.menuIndex)
    {
      switch (cGameUI.menuIndex)
      {
        case 2:
          cGame.sendMessage((short) 1160, 0);
          return;
        case 3:
          // From protocol 9 on, this tab opens state 87, otherwise 85. updateTabButtons maps 87 to
          // the second button.
          if (cConnect.protocolVersion >= 9)
            cGame.setPendingState(87);
          else
            cGame.setPendingState(85);
          return;
        case 4:
          cGame.setPendingState(9);
          return;
        default:
          return;
      }
    }
  }
  
  public static void resetScrollOffsets()
  {
    chatCount = 0;
    chatLimit = 0;
    chatOffset = 0;
    // -1 in pageCount and chatIndex means no link is selected.
    pageCount = -1;
    chatIndex = -1;
  }
  
  // one formatted text block per entry of choiceList
  public static void buildNoticeLines()
  {
    // chatList is emptied before the empty check, so an empty or null choiceList leaves an empty
    // list, never a stale one.
    if (chatList == null)
    {
      chatList = new Vector();
    } else
    {
      chatList.removeAllElements();
    }
    if (choiceList == null || choiceList.size() == 0)
    {
      return;
    }
    for (int i = 0; i < choiceList.size(); i++)
    {
      Vector v = new Vector();
      MWLibVector t = (MWLibVector) choiceList.elementAt(i);
      String content = cGameGoods.colorText(cGameUtils.replaceAll(cGameUtils.getText(2328),
          "x", "" + (int) t.getShort(0)), -20992) + "\n";
      // Element 7 of each entry is the item list. handleLinkListTouch indexes the same list by
      // link number, so link m is item m.
      Vector items = (Vector) t.elementAt(7);
      for (int j = 0; j < items.size(); j++)
      {
        MWLibVector item = (MWLibVector) items.elementAt(j);
        // Each item line holds an icon marker: char 0, then byte 5 masked to 0..255 so a negative
        // byte still gives a valid char.
        content += ("[\\I]" + String.valueOf((char)0) + String.valueOf((char) (item.getByte(5) & '\377')) + "[I]" +
            cGameGoods.colorText("[\\S]" + item.getUTF(1) + "[S]", 
                cGameGoods.qualityColors[item.getByte(3)]) +
            cGameGoods.colorText(" x " + item.getShort(2), -1) + "\n" );
      }
      int points = t.getInt(2);
      // Ints 2 to 6 each add a line only when nonzero, so an entry with no rewards shows just its
      // header and items.
      if (points != 0)
      {
        content += "[\\I]" + String.valueOf((char) 4) + String.valueOf((char) 1) + "[I]"
            + cGameGoods.colorText(" + " + points, -12544) + "\n";
      }
      points = t.getInt(3);
      if (points != 0)
      {
        content += "[\\I]" + String.valueOf((char) 4) + String.valueOf((char) 2) + "[I]"
            + cGameGoods.colorText(" + " + points, -12544) + "\n";
      }
      points = t.getInt(4);
      if (points != 0)
      {
        content += cGameUtils.getText(2265) + ":" + cGameGoods.colorText(" + " + points, -12544) + "\n";
      }
      points = t.getInt(5);
      if (points != 0)
      {
        content += cGameUtils.getText(2264) + ":"  + cGameGoods.colorText(" + " + points, -12544) + "\n";
      }
      points = t.getInt(6);
      if (points != 0)
      {
        content += "[\\I]" + String.valueOf((char) 4) + String.valueOf((char) 3) + "[I]"
            + cGameGoods.colorText("  + " + points, -12544) + "\n";
      }
      strFmtReset(v, 0, 0);
      // Width 224 and line height 26 match the 224 px clip and the 26 px line step used by paint
      // and touch.
      strFmtText(v, content, 224, 26);
      chatList.addElement(v);
    }
    
  }

  public static void handleTabAction() throws UnsupportedEncodingException
  {
    cGameUI.updateMenu(67);
    if (cGameUI.menuClicked && currentScreen != cGameUI.menuIndex)
    {
      switch (cGameUI.menuIndex)
      {
        case 0:
          sendTabRequest(0);
          // Before protocol 6, tab 0 still sends its request but keeps the current data. Tabs 1 to
          // 3 do nothing at all.
          if (cConnect.protocolVersion >= 6) {
            clearTabData();
            resetTabView();
            activeIndex = -1;
          }
          break;
        case 1:
          if (cConnect.protocolVersion >= 6) {
            sendTabRequest(1);
            activeIndex = -1;
            clearTabData();
            resetTabView();
          }
          break;
        case 2:
          if (cConnect.protocolVersion >= 6) {
            sendTabRequest(2);
            activeIndex = -1;
            clearTabData();
            resetTabView();
          }
          break;
        case 3:
          if (cConnect.protocolVersion >= 6) {
            sendTabRequest(3);
            activeIndex = -1;
            clearTabData();
            resetTabView();
          }
          break;
        case 4:
          cGame.setPendingState(9);
          break;
        case 5:
          // activeIndex is -1 after any tab change, so the action needs a new selection first.
          if (activeIndex != -1) {
            sendSelectedAction();
          }
          break;
        case 6:
          // actionArgs elements 1 to 3 must be a string and two numeric strings. Non-numeric text
          // throws NumberFormatException, and values beyond short range wrap: 40000 is sent as
          // -25536.
          sendStringWithShorts((String)actionArgs.elementAt(1), 
              (short)Integer.parseInt((String)actionArgs.elementAt(2)), 
              (short)Integer.parseInt((String)actionArgs.elementAt(3)));
          break;
      }
    }
  }

  public static void handleLinkListTouch() {
    if (chatList == null || chatList.size() == 0) {
      return;
    }
    // chatOffset is the total line count stored by the last paintLinkList call. Drag scrolling
    // starts above 361/26 = 13 lines, and the content height is lines*26 plus 10 px per entry.
    if (chatOffset > 361 / 26) {
      int[] touchInfo = cGameUI.dragInRect(cGame.panelX + 550, cGame.panelY + 90, 224, 361, 2);
      if (touchInfo != null) {
        chatLimit = cGameUI.scrollOffset(chatLimit, touchInfo[1],
            chatOffset * 26 + chatList.size() * 10, 361);
      }
    }
    int y, i=0;
    // Each entry's block starts at 90 + j*10 + chatLimit + (lines before it)*26, the same layout
    // paintLinkList draws. Entry 2 after blocks of 3 and 4 lines starts 20 + 182 = 202 px below 90
    // + chatLimit.
    for (int j = 0; j < chatList.size(); j++)
    {
      int[][] coord = strFmtGetLinkXY((Vector)chatList.elementAt(j),
          cGame.panelX + 550,90 + j * 10 + chatLimit + i * 26 + cGame.panelY, 8);
      if (coord != null) {
        for (int m = 0; m < coord.length; m++) {
          if (touchReleasePosInArea(coord[m])) {
            // chatIndex and pageCount together mark the tapped link (entry j, link m).
            // paintLinkList indexes rect[pageCount] only for entry chatIndex, so both must stay in
            // step.
            chatIndex = j;
            pageCount = m;
            cGameGoods.formRect = new int[]{cGame.panelX + 320, cGame.panelY + 143};
            cGame.sendMessage((short) 511, cGameGoods.setTempInt(((MWLibVector)
                ((Vector)((MWLibVector)choiceList.elementAt(j)).elementAt(7)).elementAt(m)).getInt(0)));
            break;
          }
        }
      }
      // Indexes into chatList and choiceList match because buildNoticeLines adds exactly one block
      // per choiceList entry, in order.
      i += strFmtGetLines((Vector)chatList.elementAt(j));
    }
    y = 0;
    for (int n = 0; n < choiceList.size(); n++) {
      MWLibVector t = (MWLibVector) choiceList.elementAt(n);
      // The visibility test uses y without panelY against the fixed 90..451 window, so only
      // buttons within the 361 px clip area react.
      if ((90 + y * 26 + chatLimit + n * 10 >= 90)
          && (90 + n * 10 + y * 26 + chatLimit <= 90 + 361)) {
        // Only entries whose byte 1 is 1 have an active button. paintLinkList draws the others
        // with frame 802 and a grey label.
        if (t.getByte(1) == 1) {
          if (cGameUI.isTouchReleaseInRect(cGame.panelX + 700,
              90 + n * 10 + y * 26 + chatLimit + cGame.panelY, 68, 40, true)) {
            cGame.sendMessage((short) 1162, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, t.getShort(0)));
            return;
          }
        }
      }
      y += strFmtGetLines((Vector)chatList.elementAt(n));
    }
  }

  public static void handleRowTouch()
  {
    if (guildList == null || guildList.size() == 0)
    {
      return;
    }
    
    MWLibVector t;
    for (int i = 0; i < guildList.size(); i++)
    {
      t = (MWLibVector) guildList.elementAt(i);
      // Rows are 40 px high from y 152. Only rows whose top lies in 152..428 with chatCount
      // applied, and whose byte 1 is not 2, accept taps.
      if ((152 + i * 40 + chatCount >= 152) &&
          (152 + i * 40 + chatCount <= 428) &&
          t.getByte(1) != 2)
      {
        if (cGameUI.isTouchReleaseInRect(cGame.panelX + 435, 152 + i * 40 + cGame.panelY + chatCount, 68, 40, true))
        {
          // Id 17 without pets shows message 1471 and only finishes the guide step when step 22 or
          // 23 is active. With pets it opens state 86 from protocol 8 on, otherwise 53.
          if (t.getShort(0) == 17) {
            if ((cGameRole.petList == null) || (cGameRole.petList.size() == 0)) {
              cGameUI.uiTag.reset();
              cGameUI.uiTag.setIndex(cGameUI.uiTag.index);
              cGame.sendText(cGameUtils.getText(1471));
              if ((!cGameGuide.isStepActive(22)) && (!cGameGuide.isStepActive(23))) {
                return;
              }
              cGameGuide.completeStep(cGameGuide.guideId);

              return;
            }

            cGame.setPendingState(cConnect.protocolVersion >= 8 ? 86 : 53);
          }
          else if (t.getShort(0) != 8) {
            cGame.sendMessage((short)1161, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, t.getShort(0)));
          }

          selectRow((byte)t.getShort(0));
          break;
        }

      }

    }

    // Scrolling applies only beyond 7 rows. The content height is rows*40 against the 276 px view.
    if (guildList.size() > 7) {
      int[] arrayOfInt = cGameUI.dragInRect(cGame.panelX + 23, 
        cGame.panelY + 152, 488, 276, 1);
      if (arrayOfInt != null)
        chatCount = cGameUI.scrollOffset(chatCount, arrayOfInt[1], 
          guildList.size() * 40, 276);
    }
  }
  
  public static void paintHeader()
  {
    cGameUI.drawPanelBackground();
    cGame.sprites[3].PaintFrame(g, 649, cGame.panelX, cGame.panelY, 0);
    cGameUtils.drawOutlinedString(g, cGameUtils.getText(2347), -1, -16777216,
        cGame.panelX + 60, cGame.panelY + 106, 3);
    // From protocol 6 on, the header shows chatTitle instead of the current/max notice counts.
    if (cConnect.protocolVersion >= 6) {
      cGameUtils.drawOutlinedString(g, cGameUtils.getText(2327) + ": " + chatTitle, -1, -16777216,
          cGame.panelX + 433, cGame.panelY + 106, 3);
    } else {
      cGameUtils.drawOutlinedString(g, cGameUtils.getText(2327) + ": " + currentNotices + "/" + maxNotices, -1, -16777216,
          cGame.panelX + 433, cGame.panelY + 106, 3);
    }
    cGameUtils.drawOutlinedString(g, cGameUtils.getText(1363), -8044, -16777216, cGame.panelX + 70, cGame.panelY + 137, 3);
    cGameUtils.drawOutlinedString(g, cGameUtils.getText(2330), -8044, -16777216, cGame.panelX + 230, cGame.panelY + 137, 3);
    cGameUtils.drawOutlinedString(g, cGameUtils.getText(2331), -8044, -16777216, cGame.panelX + 385, cGame.panelY + 137, 3);
  }
  
  public static void paintRowList()
  {
    SetClip(cGame.panelX + 23, cGame.panelY + 152, 488, 276);
    for (int i = 0; i < guildList.size(); i++) {
      MWLibVector t = (MWLibVector) guildList.elementAt(i);
      // Rows with byte 1 equal to 2 are drawn highlighted with frame 802 and text 51.
      // handleRowTouch ignores them.
      if (t.getByte(1) == 2) {
        cGameUtils.drawOutlinedString(g, t.getUTF(2), -14352640, -16777216, cGame.panelX + 70, 170 + i * 40 + chatCount + cGame.panelY, 3);
        cGameUtils.drawOutlinedString(g, t.getUTF(3) + "(" + t.getByte(5) + "/" + t.getByte(6) + ")", -14352640, -16777216, cGame.panelX + 230, 170 + i * 40 + chatCount + cGame.panelY, 3);
        // Column 4 is a UTF string from protocol 6 on, otherwise a short.
        if (cConnect.protocolVersion >= 6) {
          cGameUtils.drawOutlinedString(g, t.getUTF(4) + "", -1, -16777216, cGame.panelX + 385, 170 + i * 40 + chatCount + cGame.panelY, 3);
        } else {
          cGameUtils.drawOutlinedString(g, t.getShort(4) + "", -14352640, -16777216, cGame.panelX + 385, 170 + i * 40 + chatCount + cGame.panelY, 3);
        }

        cGame.sprites[4].PaintFrame(g, 802, cGame.panelX + 435, 152 + i * 40 + chatCount + cGame.panelY, 0);
        cGameUtils.drawOutlinedString(g, cGameUtils.getText(51), -6684865, -16777216, cGame.panelX + 471, 170 + i * 40 + chatCount + cGame.panelY, 3);
      } else {
        cGameUtils.drawOutlinedString(g, t.getUTF(2), -1, -16777216, cGame.panelX + 70, 170 + i * 40 + chatCount + cGame.panelY, 3);
        cGameUtils.drawOutlinedString(g, t.getUTF(3) + "(" + t.getByte(5) + "/" + t.getByte(6) + ")", -1, -16777216, cGame.panelX + 230, 170 + i * 40 + chatCount + cGame.panelY, 3);
        if (cConnect.protocolVersion >= 6) {
          cGameUtils.drawOutlinedString(g, t.getUTF(4) + "", -1, -16777216, cGame.panelX + 385, 170 + i * 40 + chatCount + cGame.panelY, 3);
        } else {
          cGameUtils.drawOutlinedString(g, t.getShort(4) + "", -1, -16777216, cGame.panelX + 385, 170 + i * 40 + chatCount + cGame.panelY, 3);
        }

        cGame.sprites[4].PaintFrame(g, 801, cGame.panelX + 435, 152 + i * 40 + chatCount + cGame.panelY, 0);
        cGameUtils.drawOutlinedString(g, cGameUtils.getText(2329), -6684865, -16777216, cGame.panelX + 471, 170 + i * 40 + chatCount + cGame.panelY, 3);
      }
    }
    cGame.resetClip();

    if (guildList.size() > 7)
      cGameUI.drawScrollBar(cGame.panelX + 511, 
        cGame.panelY + 152, 276, chatCount, guildList.size() * 40);
  }
        
  public static void paintLinkList()
  {
    cGame.sprites[3].PaintFrame(g, 648, cGame.panelX + 551, cGame.panelY + 54, 0);
    cGameUtils.drawOutlinedString(g, cGameUtils.replaceAll(cGameUtils.getText(2328), "x",""), -25275, -16777216,
        cGame.panelX + 666, cGame.panelY + 69, 3);
    
    if (chatList == null || chatList.size() == 0) { return;}
    
    MWLibVector t;
    SetClip(cGame.panelX + 550, cGame.panelY + 90, 224, 361);
    int i, j = 0;
    for (i = 0; i < chatList.size(); i++) {
      cGame.pushRect(cGame.panelX + 550,
          90 + j * 26 + 10 * i + chatLimit + cGame.panelY, 224,
          strFmtGetLines((Vector) chatList.elementAt(i)) * 26 + 10 - 1,
          2060820586);
      int[][] rect = strFmtGetLinkXY((Vector)chatList.elementAt(i),
          cGame.panelX + 550, 90 + i * 10 + j * 26 + chatLimit + cGame.panelY, 8);
      if (rect != null) {
        if (chatIndex == i) {
          cGame.fillColorRect(rect[pageCount][0],
              rect[pageCount][1] + 14, rect[pageCount][2], rect[pageCount][3] - 14, 0xFF0000FF);
        }
      }
      strFmtDraw((Vector) chatList.elementAt(i),
          cGame.panelX + 550, 90 + (i + 1) * 10 + j * 26 + chatLimit + cGame.panelY);
      t = (MWLibVector) choiceList.elementAt(i);
      if (t.getByte(1) == 1) {
        cGame.sprites[4].PaintFrame(g, 801, cGame.panelX + 700,
            90 + i * 10 + j * 26 + chatLimit + cGame.panelY, 0);
        cGameUtils.drawOutlinedString(g, cGameUtils.getText(2215), -6684865, -16777216,
            cGame.panelX + 736, 109 + i * 10 + j * 26 + chatLimit + cGame.panelY, 3);
      } else {
        cGame.sprites[4].PaintFrame(g, 802, cGame.panelX + 700,
            90 + i * 10 + j * 26 + chatLimit + cGame.panelY, 0);
        cGameUtils.drawOutlinedString(g, cGameUtils.getText(2215), -3026479, -16777216,
            cGame.panelX + 736, 109 + i * 10 + j * 26 + chatLimit + cGame.panelY, 3);
      }
      j += strFmtGetLines((Vector)chatList.elementAt(i));

    }
    cGame.resetClip();
    // handleLinkListTouch reads this total, so touches use the layout from the most recent paint.
    chatOffset = j;
    if (chatOffset > 361 / 26) {
      cGameUI.drawScrollBar(cGame.panelX + 774, 
         cGame.panelY + 90, 361, chatLimit, chatOffset * 26 + 10 * chatList.size());
    }

  }

  public static void paintHotPoints()
  {
    int x, y, numPoints = hotPoint.getPoints().size();
    x = cGame.panelX + 25;
    y = cGame.panelY + 98 + hotPointScrollY;


    HotPoint hotPointData;
    cGame.SetClip(cGame.panelX + 15, cGame.panelY + 98, 505, 348);
    for (int i = 0; i < numPoints; i++) {

      hotPointData = (HotPoint) hotPoint.getPoints().elementAt(i);

      if ((i != 0) && (i % 4 == 0)) {
        x = cGame.panelX + 25;
        y += 138;
      }
      // A cell is painted while its top is within one row height (138) above the clip or inside
      // it. x advances only for painted cells, which works because all four cells of a row share y
      // and x resets every fourth cell.
      if (y <= cGame.panelY + 98 + 348 && y >= cGame.panelY + 98 - 138) {
        if (hotPointX == i) {
          cGame.sprites[3].PaintFrame(g, 653, x, y, 0);
        } else {
          cGame.sprites[3].PaintFrame(g, 652, x, y, 0);
        }

        cGame.sprites[11].PaintAFrame(g, 0, hotPointData.getKind(), x + 15, y + 10, 0);
        cGameUtils.drawOutlinedString(cGame.g, hotPointData.getName(), 0xFFFFE000, -16777216, x + 54, y + 100, 17);
        switch (hotPointData.getMode()) {
          case 0:
            cGame.sprites[3].PaintFrame(g, 654, x, y, 0);
            cGame.sprites[3].PaintFrame(g, 332, x + 30, y + 20, 0);
            break;
          case 1:
          case 3:
            cGame.sprites[3].PaintFrame(g, 655, x + 15, y + 10, 0);
            hotPointData.renderAt(x, y);
            break;
          case 4:
            cGame.sprites[3].PaintFrame(g, 539, x + 8, y + 15, 0);
            break;
          default:
            break;
        }

        x += 125;
      }


    }


    cGame.resetClip();
    // Drawn after resetClip, so the details of the selected cell are not cut to the grid area.
    if (hotPointX != -1) drawHotPoints((HotPoint) hotPoint.getPoints().elementAt(hotPointX));

    // More than 8 points (two rows) scroll. The height is rows*138 with rows rounded up: 9 points
    // give 3 rows, 414 px.
    if (numPoints > 8)
      cGameUI.drawScrollBar(cGame.panelX + 15 + 505, cGame.panelY + 98, 348, hotPointScrollY, (numPoints % 4 == 0 ? numPoints / 4 : numPoints / 4 + 1) * 138);
  }

  public static void updateDetailScroll()
  {
    // The view spans y 58 to 466 (408 px), so scrolling starts only when content ends below 466.
    // resetInput keeps the drag from also counting as a tap.
    if (contentBottom > 466) {
      int[] touchInfo = cGameUI.dragInRect(cGame.panelX + 548,
          cGame.panelY + 58, 227, 408, 1);
      if (touchInfo != null) {
        buttonState = cGameUI.scrollOffset(buttonState, touchInfo[1],
            contentBottom - 58, 408);
        cGame.resetInput();
      }
    }
  }

  public static void handleHotPointTouch() {
    // A drag takes priority and returns early, so the same gesture is never also treated as a tap.
    if (hotPoint.getPoints().size() > 8) {
      int[] touchInfo = cGameUI.dragInRect(cGame.panelX + 15, cGame.panelY + 98, 505, 348, 0);
      if (touchInfo != null) {
        hotPointScrollY = cGameUI.scrollOffset(hotPointScrollY, touchInfo[1], (hotPoint.getPoints().size() % 4 == 0 ? hotPoint.getPoints().size() / 4 : hotPoint.getPoints().size() / 4 + 1) * 138, 348);
        cGame.resetInput();
        return;
      }
    }

    HotPoint hotPointD;
    int x, y;
    x = cGame.panelX + 25;
    y = cGame.panelY + 98 + hotPointScrollY;
    for (int i = 0; i < hotPoint.getPoints().size(); i++) {

      hotPointD = (HotPoint) hotPoint.getPoints().elementAt(i);

      if ((i != 0) && (i % 4 == 0)) {
        y += 138;
        x = cGame.panelX + 25;
      }
      if (cGameUI.isTouchReleaseInRect(x, y, 125, 138, true)) {
        // Mode 1 becomes 2 and mode 3 becomes 4 before the request goes out, so
        // sendHotPointRequest carries the new mode.
        if (hotPointD.getMode() == 1) {
          hotPointD.setMode((byte) 2);
          hotPointD.setState((byte) -1);
          hotPoint.refreshSelection();
          sendHotPointRequest(hotPointD);
        } else if (hotPointD.getMode() == 3) {
          hotPointD.setMode((byte) 4);
          sendHotPointRequest(hotPointD);
          hotPoint.refreshSelection();
        }
        // Mode 0 cells cannot be selected. Cells just switched to 2 or 4 pass this test and become
        // hotPointX.
        if (hotPointD.getMode() != 0) {
          if (hotPointD.getEvents().size() == 0) {
            sendHotPointAction(hotPointD);
          }
          hotPointX = i;
        }
      }

      x += 125;
    }
  }
    
  public static void updateTabButtons()
  {
    if ((cGame.pendingCode == 84) || (cGame.pendingCode == 87) || (cGame.pendingCode == 85)) {
      cUIComponent localcUIComponent1 = cGameUI.getComponent(107, 0, 0);
      cUIComponent localcUIComponent2 = cGameUI.getComponent(107, 0, 1);

      // Codes 84 and 85 activate component 0, code 87 activates component 1.
      if ((cGame.pendingCode != 84) && (cGame.pendingCode != 85)) {
        localcUIComponent1.active = false;
        localcUIComponent2.active = true;
      } else {
        localcUIComponent1.active = true;
        localcUIComponent2.active = false;
      }

      updateRefreshButton();
    }
  }

  public static void updateRefreshButton() {
    if ((cGame.pendingCode == 84) || (cGame.pendingCode == 87) || (cGame.pendingCode == 85)) {
      cUIButton localcUIButton1 = (cUIButton) cGameUI.getComponent(107, 0, 3);
      if (cConnect.protocolVersion >= 9)
        localcUIButton1.imageIndex = 458;
      else
        localcUIButton1.imageIndex = 390;
    }
  }

  public static void sendRefreshRequest() {
    cGame.s_connect.SendMessage((short) 2401);
  }

  public static void initBossScroll() {
    bossScrollOffset =0;
    boardScrollPos = 0;
    cUIComponent localcUIComponent = cGameUI.getComponent(107, 0, 5);
    boardRect = new int[]{localcUIComponent.getScreenX(), localcUIComponent.getScreenY(), localcUIComponent.width, localcUIComponent.height};
    // Two items per 72 px row. Integer division: 5 items give 2 rows, 144 px. Requires boardItems
    // to be set.
    boardBarRect = new int[]{boardRect[0], boardRect[1], boardRect[2], 72 * (boardItems.size() / 2)};
  }

  public static void initPartnerScroll() {
    partnerScrollOffset = 0;
    listScrollPos = 0;
    selectedListValue = -1;
    cUIComponent localcUIComponent = cGameUI.getComponent(107, 0, 6);
    listRect = new int[]{localcUIComponent.getScreenX(), localcUIComponent.getScreenY(), localcUIComponent.width, localcUIComponent.height};
    // Three items per 102 px row: 7 items give 2 rows, 204 px. Requires listItems to be set.
    listBarRect = new int[]{listRect[0], listRect[1], listRect[2], 102 * (listItems.size() / 3)};
  }

  public static void resetScrollState() {
    handleBoardTouch();
    handleListTouch();
  }

  public static int encodeSendHeader(byte paramByte) {
    // Each Mem_Set call returns the offset after its write, so the result is the payload length:
    // short selectedId, then paramByte.
    int i = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, selectedId);
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, paramByte);
    return i;
  }

  // paramString holds "title@body"
  public static int paintSplitTitle(String paramString, int paramInt) {
    int x = cGame.panelX + 548;
    // The text must contain "@". Element 1 is read without a check; the title draws above, the
    // body wraps below.
    String[] localObject = MWLib.SplitString(paramString, "@");
    cGameUtils.drawOutlinedString(g, localObject[0], -20887, -16777216,
        x + 120, 13 + paramInt + buttonState, 3);
    return drawWrappedText(localObject[1], x, 30 + paramInt + buttonState, 20);
  }

  public static void selectNoticeEntry() {
    // activeIndex must point into noticeEntries. drawOffset keeps the id sent with message 2301.
    int messagePtr = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)
        noticeEntries.elementAt(activeIndex)).getShort(0));
    drawOffset = ((MWLibVector) noticeEntries.elementAt(activeIndex)).getShort(0);
    cGame.sendMessage((short) 2301, messagePtr);
    cUIButton localcUIButton1 = (cUIButton) cGameUI.getComponent(67, 0, 5);
    localcUIButton1.imageType = -1;
  }

  public static void sendTabRequest(int tabIndex) {
    MWLibConnect.temp_int_send = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) tabIndex);
    cGame.sendMessage((short) 2300, MWLibConnect.temp_int_send);
  }

  public static void sendHotPointRequest(HotPoint paramHotPoint)
  {
    int ptr = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) paramHotPoint.getType());
    // The payload is type byte then mode byte, read at send time, after any mode change by the
    // caller.
    cGame.sendMessage((short) 1182, cGame.Mem_SetByte(MWLibConnect.temp_byte, ptr, paramHotPoint.getMode()));
  }
}
