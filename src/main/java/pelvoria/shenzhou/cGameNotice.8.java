package pelvoria.shenzhou;
import java.lang.reflect.Array;
import java.util.Vector;

public class cGameNotice extends MWLib
  implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
  public static int scrollOffset;
  public static int[][] hitRects;
  public static boolean detailOpen;
  public static int socialScroll;
  public static int firstUnfinishedId;
  public static int lastMessage;
  public static MWLibPlayer player;
  public static short noticeCode;
  public static MWLibVector buttonTable;
  public static boolean awaitingReply;
  public static int headerCount;
  public static int headerRows;
  public static Vector itemList;
  public static Vector rightEntries;
  public static Vector leftLines;
  public static int leftScroll;
  public static int rightScroll;
  public static Vector cardLines;
  public static Vector cardTexts;
  public static int cardIndex;
  public static int cardCount;
  public static int cardScroll;
  public static int cardOffset;
  public static String titleText;
  public static String bodyText;
  public static int itemCount;
  public static int[] slotValues;
  public static int rowIndex;
  public static int pageIndex;
  public static int pageCount;
  public static int scrollX;
  public static int hoverColumn;
  /**
   * -1 means no active entry.
   */
  public static int activeIndex = -1;
  public static boolean visible = true;

  public static Vector emptyListA = new Vector<>();
  public static Vector descLines = new Vector<>();
  public static int[] colorPalette = { -15532288, -16711684, -65338, -8404, -24064 };

  public static Vector emptyListE = new Vector<>();
  public static Vector emptyListF = new Vector<>();

  // Packs the selected entry id and the requested count, then sends message 813.
  public static void sendRewardRequest(int count)
  {
    // The flag is set before sending, so the pending state already holds when the reply is
    // handled.
    awaitingReply = true;
    headerCount = count;
    // Row 0 of buttonTable is skipped, so the entry for selectedSub is at selectedSub + 1.
    MWLibVector entry = (MWLibVector)buttonTable.elementAt(cGameSocial.selectedSub + 1);
    // Each Mem_Set call returns the offset after what it wrote. The final offset is the payload
    // length passed to sendMessage.
    int offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, entry.getInt(0));
    // The count is cast to short, so values above 32767 wrap.
    cGame.sendMessage((short)813, cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, (short)count));
  }

  public static int encodeFirstRewardInt() {
    return cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, cGameSocial.cellRects[0][2]);
  }

  public static int encodeRewardRecord() {
    // The second value written is a constant 0. The return is the offset after both ints.
    int offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, cGameSocial.cellRects[0][2]);
    return cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, 0);
  }

  public static void showItemDetail(int index)
  {
    // A new Vector replaces the old one, so a reference held elsewhere keeps the previous text.
    descLines = new Vector<>();
    MWLibVector item = (MWLibVector)itemList.elementAt(index);
    String str = "";
    // Fields 2 and 3 are shown only when nonzero.
    if (item.getInt(2) != 0)
    {
      str = str + "[\\I]" + String.valueOf('\004') + String.valueOf('\002') + "[I]" + cGameGoods.colorText(new StringBuilder().append(" + ").append(item.getInt(2)).toString(), -12544) + "\n";
    }
    if (item.getInt(3) != 0)
    {
      str = str + "[\\I]" + String.valueOf('\004') + String.valueOf('\001') + "[I]" + cGameGoods.colorText(new StringBuilder().append(" + ").append(item.getInt(3)).toString(), -12544) + "\n";
    }
    // From index 4 on, each element is a goods record: name at 0, color index at 1, icon at 2,
    // quantity at 3.
    for (int i = 4; i < item.size(); i++) {
      MWLibVector goods = (MWLibVector)item.elementAt(i);
      str = str + "[\\I]" + String.valueOf('\000') + String.valueOf((char)goods.getShort(2)) + "[I]" + cGameGoods.colorText(goods.getUTF(0), cGameGoods.colorTable[goods.getByte(1)]) + " x " + goods.getShort(3) + "\n";
    }
    cGame.strFmtReset(descLines, 0, 0);
    cGame.strFmtText(descLines, str, 200, 40);
    detailOpen = true;
  }

  public static void initPanel()
  {
    cGameUI.openLayout(68, 0);
    // With no scroll offset, the first button's link is cleared.
    if (scrollOffset == 0) {
      ((cUIButton)cGameUI.getComponent(68, 0, 0)).linkId = -1;
    }
  }

  public static void updatePendingCount()
  {
    itemCount = emptyListE.size();
  }

  // Phase 0: init, 1: update, 2: paint, 3: close.
  public static void updateRewardPage(int phase)
  {
    if (phase == 0) {
      detailOpen = false;
      // -1 means no row is selected. The first press of key 2 moves to row 0.
      headerRows = -1;
      cGameUI.openLayout(87, 0);
      refreshNoticeButtons();
    }

    if (phase == 1)
    {
      cGame.updateSceneFrame();
      cGameAssistant.getInstance().update();
      if (detailOpen)
      {
        if (detailOpen)
        {
          // While the detail is open, the layout and list scrolling get no updates. A pointer
          // release only closes the detail.
          if (cGameUI.isPointerReleased()) {
            detailOpen = false;
          }
          return;
        }
      }
      else {
        cGameUI.updateLayout(87);
        if (cGameUI.hasInput)
        {
          switch (cGameUI.keyCode) {
          case 0:
            cGame.setPendingState(9);
            break;
          case 1:
            // The row is never moved below 0. Reaching 0 sets button 1 to state 1, and button 2 is
            // set back to 0.
            if (headerRows > 0)
              headerRows -= 1;
            if (headerRows == 0)
              ((cUIButton)cGameUI.getComponent(87, 0, 1)).state = 1;
            if (((cUIButton)cGameUI.getComponent(87, 0, 2)).state != 1)
              break;
            ((cUIButton)cGameUI.getComponent(87, 0, 2)).state = 0; break;
          case 2:
            // The row stops at itemList.size(). Button 2 is set to state 1 when the row reaches
            // size - 1.
            if (headerRows < itemList.size())
              headerRows += 1;
            if (((cUIButton)cGameUI.getComponent(87, 0, 1)).state == 1)
              ((cUIButton)cGameUI.getComponent(87, 0, 1)).state = 0;
            if (headerRows != itemList.size() - 1)
              break;
            ((cUIButton)cGameUI.getComponent(87, 0, 2)).state = 1; break;
          }

        }

        handleNoticeTouch();

        updateListScrolls();
      }
    }

    if (phase == 2)
    {
      cGame.updateWithFlag(false, true);
      cGameUI.paintLayout(87);

      paintNoticeList();

      // Sliders are drawn only past 9 lines. Content height is lines * 26, so 12 lines give 312.
      if (strFmtGetLines(leftLines) > 9) {
        cGameUI.paintSlider(cGame.panelX + 441, cGame.panelY + 258, 210, leftScroll, strFmtGetLines(leftLines) * 26);
      }

      if (strFmtGetLines(rightEntries) > 9)
      {
        cGameUI.paintSlider(cGame.panelX + 776, cGame.panelY + 258, 204, rightScroll, strFmtGetLines(rightEntries) * 26);
      }

      // Each pane is clipped before it is drawn. The clip is reset before the popup, so the popup
      // is not cut off.
      SetClip(cGame.panelX + 464, cGame.panelY + 258, 312, 204);

      strFmtDraw(g, rightEntries, cGame.panelX + 464, rightScroll + 258 + cGame.panelY);

      SetClip(cGame.panelX + 14, cGame.panelY + 258, 427, 210);

      strFmtDraw(g, leftLines, cGame.panelX + 14, leftScroll + 258 + cGame.panelY);
      cGame.resetClip();
      if (detailOpen)
      {
        // For 3 lines: (3 + 1) * 30 + 20 = 140 px. The * 480 / 480 leaves the value unchanged.
        int height = (strFmtGetLines(descLines) + 1) * 30 * 480 / 480 + 20;

        int x = cGame.panelX + 304;
        int y = cGame.panelY + 178;

        cGameGoods.paintPanel(x - 30, y - 10, 192 + 60, height);
        strFmtDraw(descLines, x, y);
      }
      cGameAssistant.getInstance().paint();
    }
    if (phase == 3)
    {
      detailOpen = false;
    }
  }

  // Phase 0: init, 1: update, 2: paint, 3: close.
  public static void updateEntryPage(int phase)
  {
    if (phase == 0)
    {
      scrollX = 0;
      pageIndex = 0;
      // -1 marks no selected card. cardCount and cardScroll both start at -1, so no link highlight
      // is drawn until both are set.
      cardIndex = -1;

      hoverColumn = 0;

      cardCount = -1;
      cardScroll = -1;
      cardOffset = 0;

      cGameUI.openLayout(88, 0);
      ((cUIButton)cGameUI.getComponent(88, 0, 1)).state = 2;
    }
    if (phase == 1)
    {
      cGame.updateSceneFrame();
      // While the goods overlay is locked it takes all input. DisableNextRelase keeps the release
      // from also reaching this page.
      if (cGameGoods.isLocked)
      {
        cGameGoods.updateInput();
        cGame.DisableNextRelase();
      }
      else {
        cGameUI.updateLayout(88);

        if (cGameUI.hasInput)
        {
          switch (cGameUI.keyCode) {
          case 0:
            cGame.setPendingState(9);
            break;
          case 1:
            {
              // The last int of the card record is its status. 1 shows string 2129; anything else
              // opens the 2127 dialog. cardIndex must be 0 or more here.
              MWLibVector card = (MWLibVector)cardLines.elementAt(cardIndex);

              if (card.getInt(card.size() - 1) == 1)
              {
                cGameUI.showStringAt(191, 2129);
              }
              else
              {
                cGameUI.initDialog(191, 2, 2127);
              }
              break;
            }
          }

        }

        handleLinkTouch();

        handleSwipeScroll();
      }
    }

    if (phase == 2)
    {
      cGame.updateWithFlag(false, false);
      cGameUI.paintLayout(88);

      cGameUtils.drawOutlinedString(g, cGameUtils.getString(2133), -13312, -16777216, cGame.panelX + 359, cGame.panelY + 18, 20);

      SetClip(cGame.panelX + 6, cGame.panelY + 37, 785, 390);
      for (int i = 0; i < cardTexts.size(); i++) {
        if (cardIndex == i)
        {
          // Cards are 258 px apart and shifted by scrollX. Card 2 starts at panelX + 530 +
          // scrollX.
          cGame.sprites[3].PaintFrame(g, 604, cGame.panelX + 14 + i * 258 + scrollX, cGame.panelY + 58, 0);
        }
        else
        {
          cGame.sprites[3].PaintFrame(g, 603, cGame.panelX + 14 + i * 258 + scrollX, cGame.panelY + 58, 0);
        }

        int[][] linkRects = strFmtGetLinkXY((Vector)cardTexts.elementAt(i), i * 258 + 6 + cGame.panelX + scrollX, cGame.panelY + 98, 8);

        if ((linkRects != null) && (i == cardCount)) {
          cGame.fillColorRect(linkRects[cardScroll][0] + 26, linkRects[cardScroll][1] + 5, linkRects[cardScroll][2], linkRects[cardScroll][3] - 14, -16776961);
        }

        strFmtDraw(g, (Vector)cardTexts.elementAt(i), i * 258 + 31 + cGame.panelX + scrollX, cGame.panelY + 98);

        // emptyListF is reused as scratch for each card's status line.
        cGame.strFmtReset(emptyListF, 0, 0);
        // A status of 0 gives string 2131 in red; any other value gives 2132 in green.
        strFmtText(emptyListF, ((MWLibVector)cardLines.elementAt(i)).getUTF(1) + (((MWLibVector)cardLines.elementAt(i)).getInt(((MWLibVector)cardLines.elementAt(i)).size() - 1) == 0 ? cGameGoods.wrapTagged(new StringBuilder().append("(").append(cGameUtils.getString(2131)).append(")").toString(), -65536, -16777216) : cGameGoods.wrapTagged(new StringBuilder().append("(").append(cGameUtils.getString(2132)).append(")").toString(), -16711936, -16777216)), 200, 26, 3, true);

        strFmtDraw(g, emptyListF, i * 258 + 144 + cGame.panelX + scrollX, cGame.panelY + 78);
      }

      cGame.resetClip();
      paintPager(cGame.panelX + 318, cGame.panelY + 420, pageCount, pageIndex);

      cGameGoods.paintOverlay();
    }
    if (phase == 3)
    {
      scrollX = 0;
      cardIndex = -1;

      hoverColumn = 0;

      cardCount = -1;
      cardScroll = -1;
      cardOffset = 0;

      // After close, phase 2 cannot run until cardTexts and cardLines are filled again.
      cardTexts = null;
      cardLines = null;
    }
  }

  public static void buildSocialLists()
  {
    // One list for the header, then one per row of each section: cursorX progress rows, cursorSpan
    // item rows, cursorY reward rows, in that order.
    cGameSocial.chatLists = new Vector[cGameSocial.cursorX + 1 + cGameSocial.cursorY + cGameSocial.cursorSpan];
    for (int k = 0; k < cGameSocial.chatLists.length; k++) {
      cGameSocial.chatLists[k] = new Vector<>();
    }
    if (cGameSocial.extraSlots == cGameSocial.cursorY + cGameSocial.cursorSpan)
    {
      // No clickable rows are expected, so any code that writes hitRects must not run in this
      // case.
      hitRects = null;
    }
    else {
      // One 4-int rectangle per clickable row. For example, cursorY 3, cursorSpan 2 and extraSlots
      // 1 give 4 rectangles.
      int[] dimensions = { cGameSocial.cursorY + cGameSocial.cursorSpan - cGameSocial.extraSlots, 4 };

      hitRects = ((int[][])Array.newInstance(Integer.TYPE, dimensions));
    }
    cGameSocial.cellRects = ((int[][])cGameSocial.lockObject);

    String str = cGameGoods.wrapTagged(cGameUtils.getString(1759), -23227, -16777216) + "\n" + cGameGoods.colorText(new StringBuilder().append(ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[0][12])).append("\n").toString(), -5233);

    strFmtReset(cGameSocial.chatLists[0], 0, 0);
    strFmtText(cGameSocial.chatLists[0], str, 220, 26);

    // Each later list is reset at the running lineY, so the sections stack below the header.
    int lineY = s_strFmtCurrentY + 0;

    int found = 0;
    for (int k = 0; k < cGameSocial.cursorX; k++) {
      if (k == 0)
      {
        str = cGameGoods.wrapTagged(cGameUtils.getString(144), -23227, -16777216) + "\n";
      }

      str = str + cGameGoods.colorText(new StringBuilder().append(ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[1][(k * 4 + 1)])).append(" ").append(cGameSocial.cellRects[1][(k * 4 + 2)]).append("/").append(cGameSocial.cellRects[1][(k * 4 + 3)]).append("\n").toString(), -5233);

      // Row-1 records are 4 ints wide. This records the id of the first one whose field 2 differs
      // from field 3.
      if ((found == 0) && (cGameSocial.cellRects[1][(k * 4 + 2)] != cGameSocial.cellRects[1][(k * 4 + 3)])) {
        firstUnfinishedId = cGameSocial.cellRects[1][(k * 4 + 0)];
        found = 1;
      }

      strFmtReset(cGameSocial.chatLists[(k + 1)], 0, lineY);
      strFmtText(cGameSocial.chatLists[(k + 1)], str, 220, 26);
      lineY += s_strFmtCurrentY;
    }

    if (found == 0) {
      // 1000 means every record matched, or that cursorX was 0.
      firstUnfinishedId = 1000;
    }

    cGameSocial.firstItemIndex = -1;

    int rectCount = 0;
    for (int k = 0; k < cGameSocial.cursorSpan; k++) {
      if (k == 0)
      {
        str = cGameGoods.wrapTagged(new StringBuilder().append(cGameUtils.getString(147)).append("\n").toString(), -23227, -10092391);
      }

      String nameText = str + ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[3][(k * 5 + 1)]);

      int color = cGameGoods.colorTable[cGameSocial.cellRects[3][(k * 5 + 4)]];

      if (cGameSocial.firstItemIndex == -1) {
        cGameSocial.firstItemIndex = k;
      }

      String lineText = cGameGoods.colorText(nameText, color) + cGameGoods.colorText("", -10092391);

      if ((cGameSocial.cellRects[3][(k * 5 + 3)] & 0xFF) >= 0)
      {
        if (cGameSocial.cellRects[3][(k * 5 + 0)] > 0)
        {
          String tail = lineText + " x ";
          lineText = "[\\I]" + String.valueOf((char)0) + String.valueOf((char)(cGameSocial.cellRects[3][(k * 5 + 3)] & 0xFF)) + "[I]" + tail;

          hitRects[rectCount] = new int[] { 100, lineY + 200, 50, 30 };
          rectCount++;
        }
        else
        {
          int iconSet = ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[3][(k * 5 + 1)]).length() > 0 ? 4 : 0;

          String tail = lineText + " ";

          if ((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) == 2) {
            lineText = cGameGoods.formatStatValue(5, cGameSocial.cellRects[2][(k * 5 + 2)]);
          }
          else if ((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) == 6) {
            lineText = cGameUtils.getString(2264) + ": +" + cGameSocial.cellRects[2][(k * 5 + 2)];
          }
          else if ((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) == 7) {
            lineText = cGameUtils.getString(2265) + ": +" + cGameSocial.cellRects[2][(k * 5 + 2)];
          }
          else
          {
            lineText = "[\\I]" + String.valueOf((char)iconSet) + String.valueOf((char)(cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF)) + "[I]" + tail + cGameSocial.cellRects[2][(k * 5 + 2)];
          }

        }

        strFmtReset(cGameSocial.chatLists[(k + 1 + cGameSocial.cursorX)], 0, lineY);
      }

      str = lineText + String.valueOf(cGameSocial.cellRects[3][(k * 5 + 2)]) + "\n";

      strFmtText(cGameSocial.chatLists[(k + 1 + cGameSocial.cursorX)], str, 220, 26);
      lineY += s_strFmtCurrentY;
    }

    if (cGameSocial.firstItemIndex == -1) {
      cGameSocial.firstItemIndex = 0;
    }
    String firstLine = "";
    for (int k = 0; k < cGameSocial.cursorY; k++) {
      String nameText;
      if (k == 0)
      {
        nameText = cGameGoods.wrapTagged(cGameUtils.getString(151), -23227, -16777216) + "\n";

        firstLine = cGameGoods.colorText(ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[2][(k * 5 + 1)]), cGameGoods.colorTable[cGameSocial.cellRects[2][(k * 5 + 4)]]) + cGameGoods.colorText("", -12544);
      }
      else
      {
        nameText = cGameGoods.colorText(ServerStringContainer_Get(2).getValue(cGameSocial.cellRects[2][(k * 5 + 1)]), cGameGoods.colorTable[cGameSocial.cellRects[2][(k * 5 + 4)]]) + cGameGoods.colorText("", -12544);
      }

      String lineText;
      if (cGameSocial.cellRects[2][(k * 5 + 0)] != 0)
      {
        if (k == 0)
        {
          String tail = firstLine + " x ";
          firstLine = "[\\I]" + String.valueOf((char)0) + String.valueOf((char)(cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF)) + "[I]" + tail;
          lineText = nameText + firstLine;
        }
        else {
          String tail = nameText + " x ";
          lineText = "[\\I]" + String.valueOf((char)0) + String.valueOf((char)(cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF)) + "[I]" + tail;
        }

        // The rectangle sits 25 px lower on the first row, because the heading line comes before
        // it.
        hitRects[rectCount] = new int[] { cGame.panelX + 518, cGame.panelY + lineY + 150 + (k == 0 ? 25 : 0), 262, 22 };
        rectCount++;

      }
      else if (k == 0)
      {
        String tail = firstLine + " + ";
        // Rows without a count draw from icon set 4 with field 3 minus 1 as the icon. A field 3 of
        // 5 gives icon 4.
        firstLine = "[\\I]" + String.valueOf((char)4) + String.valueOf((char)((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) - 1)) + "[I]" + tail;
        lineText = nameText + firstLine;
      }
      else if ((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) == 6) {
        lineText = cGameUtils.getString(2264) + " + ";
      } else if ((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) == 7) {
        lineText = cGameUtils.getString(2265) + " + ";
      } else {
        String tail = nameText + " + ";
        lineText = "[\\I]" + String.valueOf((char)4) + String.valueOf((char)((cGameSocial.cellRects[2][(k * 5 + 3)] & 0xFF) - 1)) + "[I]" + tail;
      }

      strFmtReset(cGameSocial.chatLists[(k + 1 + cGameSocial.cursorX + cGameSocial.cursorSpan)], 0, lineY);

      String fullText = lineText + String.valueOf(cGameSocial.cellRects[2][(k * 5 + 2)]) + "\n";

      strFmtText(cGameSocial.chatLists[(k + 1 + cGameSocial.cursorX + cGameSocial.cursorSpan)], fullText, 220, 26);
      lineY += s_strFmtCurrentY;
    }

    // selectedTab ends up holding the total line count over all lists.
    cGameSocial.selectedTab = 0;
    for (int k = 0; k < cGameSocial.chatLists.length; k++) {
      cGameSocial.selectedTab += strFmtGetLines(cGameSocial.chatLists[k]);
    }

    socialScroll = 0;
  }

  // Packs the active entry, the selected card and the chosen value, then sends message 2325.
  public static void sendEntrySelection(int value)
  {
    // Payload is the entry id as a short, the card id as a byte, then the value as a short.
    // activeIndex and cardIndex must both be valid indexes.
    int offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)emptyListA.elementAt(activeIndex)).getShort(0));
    offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, ((MWLibVector)cardLines.elementAt(cardIndex)).getByte(0));
    offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, (short)value);
    // cardOffset keeps the value last sent.
    cardOffset = value;
    cGame.sendMessage((short)2325, offset);
  }
}
