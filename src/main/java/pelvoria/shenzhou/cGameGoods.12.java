package pelvoria.shenzhou;
import java.util.Vector;

public final class cGameGoods extends MWLib implements INetMessage, IModule, ISprites, IDefines, IConsts, IInterface, IActor, IActorFlags, IActorType, IMenus, IMapInfo, IStates, IImages, ILoading, MDefines, IVibration
{
  public static int[][] tipButtons;
  public static boolean tipVisible;
  public static int[] tipRect;
  public static int[] tipCloseRect;
  public static int[] tipCornerRect;
  public static String[][] listTexts;
  public static String[][] listTitles;
  public static boolean[][] listFlags;
  public static int[][] listValues;
  public static int[][] listParams;
  public static int flagBits;
  public static int tipScrollY;
  public static boolean comparePending;
  public static boolean compareEnabled;
  public static cGameTryOn tryOn;
  public static Vector extraItems;
  public static int[][] slotTable;
  public static int[] auxValues;
  public static int[] tipItemData;
  public static byte tipItemType;
  public static boolean tipValid;
  public static boolean tipNewItem;
  public static int[][] extraTable;
  public static boolean tipAltMode;
  public static int tipContentHeight;
  public static cGoods submitGoods;
  public static int submitId;
  public static int targetId;
  public static byte currentTab;
  public static byte bagType;
  public static MWLibItem[] mergeSlots;
  public static int mergeCount;
  public static int mergeMode;
  public static int mergeRecipeIndex;
  public static int mergeParam;
  public static int mergeFlag;
  public static String firstItemDesc;
  public static String secondItemDesc;
  public static int selectionPage;
  public static int selectionValue;
  public static MWLibItem firstItem;
  public static MWLibItem secondItem;
  public static byte inputKind;
  public static String inputText;
  public static byte[] pendingData;
  public static int[][] mergeRecipes;
  public static cGoods sortGoods;
  public static cGoods tabGoods;
  public static byte inputStep;
  public static String inputTitle;
  public static int selectedOption;
  public static int[][] rewardTable;
  public static byte searchMode;
  public static String searchText;
  public static String extraText;
  public static int[] extraValues;
  public static int extraIndex;
  public static int extraCount;
  static cGoods selectGoods;
  public static int extraTimer;
  public static int scrollOffset = 0;
  public static int scrollLimit = 0;
  public static int lastIndex = -1;
  public static MWLibItem usedItem = null;
  public static MWLibItem tipItem = null;
  public static boolean busy = false;
  public static boolean locked = false;
  public static int pendingIndex = -1;
  public static final int[] tabFrames = {89, 90, 91, 93};
  static boolean useRequested = false;
  static boolean confirmPending = false;
  static byte[] tipData = null;
  static byte tipState = 0;
  public static MWLibPlayer[] previewPlayers = new MWLibPlayer[3];
  public static boolean showNewItems = true;
  public static Vector newItems = new Vector<>();

  public static boolean isItemMarked(MWLibItem item)
  {
    boolean marked;
    switch (item.m_type)
    {
      case 5:
      case 6:
      case 16:
        {
          // Types 5, 6 and 16 keep two entries per slot from index 27, with the slot chosen by
          // entry 25. With entry 25 equal to 2, the mark is read from entry 31.
          int slot = item.m_data[25] * 2;
          marked = item.m_data[slot + 27] == 1;
          break;
        }
      case 14:
        marked = item.m_data[12] == 1;
        break;
      default:
        // Every other item type counts as unmarked.
        marked = false;
        break;
    }
    return marked;
  }

  public static void requestSelectedItemUse()
  {
    // Nothing is sent unless a row is selected and it yields an item. This request carries flag 1,
    // while requestSelectedItem sends 0.
    if (cGoods.getInstance().selectedIndex > -1)
    {
      usedItem = cGoods.getInstance().getSelectedItem();
      useRequested = false;
      if (usedItem != null)
        cGame.sendRequest((short)501, writeItemRequest(usedItem.m_id, (byte)1));
    }
  }

  public static void sendTradeRequest(byte type)
  {
    switch (type)
    {
      case 0:
      case 1:
        {
          int pos = Mem_SetByte(MWLibConnect.temp_byte, 0, type);
          cGame.sendRequest((short)3902, Mem_SetInt(MWLibConnect.temp_byte, pos, targetId));
          break;
        }
      case 2:
        cGame.sendRequest((short)3900, Mem_SetInt(MWLibConnect.temp_byte, 0, targetId));
        break;
      case 3:
        // Sent with no payload, after which the game moves to state 9.
        cGame.s_connect.SendMessage((short)3907);
        cGame.setState(9);
        break;
      case 10:
        {
          int pos = Mem_SetInt(MWLibConnect.temp_byte, 0, submitId);
          short count = countSubmitItems();
          int end = Mem_SetCycCount(MWLibConnect.temp_byte, pos, count);
          // Only non-null slots are written, so the count written above must equal the number of
          // ids this loop writes.
          for (int index = 0; index < submitGoods.size; index++)
          {
            if (submitGoods.getItem(index) != null)
              end = cGame.Mem_SetString(MWLibConnect.temp_byte, end, submitGoods.getItem(index).m_id);
          }
          cGame.sendRequest((short)3904, end);
          break;
        }
      case 11:
        cGame.s_connect.SendMessage((short)3906);
        break;
      default:
        break;
    }
  }

  public static void setFlag(int bit)
  {
    // Java uses only the low five bits of the shift distance, so bit 32 sets bit 0 again. Only
    // bits 0 to 31 are distinct.
    flagBits |= 1 << bit;
  }

  public static void paintNewItemTip(int x, int y)
  {
    // Only the first queued new item is shown.
    if (showNewItems && newItems.size() > 0)
    {
      paintPanel(x, y, 100, 120);
      cGame.sprites[2].PaintFrame(g, 37, x - 10, y - 10, 0);
      MWLibItem item = (MWLibItem)newItems.elementAt(0);
      cGame.paintItemText(0, item.m_data[2], x + 50, y + 10 + 31);
      paintItemIcon(item.m_data[6], x + 18, y + 9);
      cGoods.paintSlotFrame(x + 18, y + 9);
      cGame.sprites[4].PaintFrame(g, 595, x + 4, y + 10 + 62, 0);
      if (cConnect.version >= 6)
      {
        paintItemAnim(item.m_anim, x + 50, y + 10 + 31);
        paintCornerMark(item.m_cornerMark, x + 18, y + 9);
      }
      if (!cGameGuide.finished)
      {
        cGameGuide.paintPointer(cGameGuide.pointer, x + 85, y + 40, 0, 2012);
        cGameGuide.pointerTimer += cGame.s_game_frameDT;
        // The guide pointer timer returns to 0 once it passes 1000 of accumulated frame time.
        if (cGameGuide.pointerTimer > 1000)
          cGameGuide.pointerTimer = 0;
      }
    }
  }

  public static void sendSearch(String text)
  {
    searchMode = 1;
    searchText = text;
    int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)1);
    int next = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, (byte)2);
    cGame.sendRequest((short)567, cGame.Mem_SetString(MWLibConnect.temp_byte, next, text));
  }

  // The first pick becomes the base item, a different second pick is compared against it
  public static void selectCompareItem(MWLibItem item)
  {
    // Picking the base item a second time is ignored.
    if (firstItem == null)
    {
      firstItem = item;
      ((cUIButton)cGameUI.getControl(98, 0, 17)).frame = 0;
      selectionValue = getItemValue(firstItem);
      selectGoods.refresh();
      firstItemDesc = colorText(describeItem(firstItem.m_type, firstItem.m_data), -1);
    }
    else if (item != firstItem)
    {
      secondItem = item;
      ((cUIButton)cGameUI.getControl(98, 0, 18)).frame = 0;
      selectGoods.refresh();
      ((cUIButton)cGameUI.getControl(98, 0, 15)).frame = 0;
      compareItems(firstItem.m_id, secondItem.m_id);
      secondItemDesc = colorText(describeItem(secondItem.m_type, secondItem.m_data), -1);
    }
  }

  // Places a second tip beside the open one, on whichever side has room
  public static int getTipX(int type)
  {
    int width;
    switch (type)
    {
      case 5:
      case 6:
      case 16:
        width = cGame.sprites[4].GetFrameWidth(793);
        break;
      case 14:
        width = cGame.sprites[4].GetFrameWidth(794);
        break;
      case 15:
        width = cGame.sprites[4].GetFrameWidth(794);
        break;
      case 20:
        width = cGame.sprites[4].GetFrameWidth(794);
        break;
      default:
        width = 0;
        break;
    }
    // Opens to the right when the open tip starts left of originX + 259, otherwise to the left by
    // the new tip's width. A tip at x 100 with width 285 and originX 0 gives x 395. Unknown types
    // have width 0 and share the open tip's x.
    return tipRect[0] < cGame.originX + 259 ? tipRect[0] + tipRect[2] + 10 : tipRect[0] - width;
  }

  public static int writeSingleEntry(int type, int value)
  {
    int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)type);
    int next = cGame.Mem_SetCycCount(MWLibConnect.temp_byte, pos, (short)1);
    // The value is cast to short, so only its low 16 bits go out; 70000 is sent as 4464.
    return cGame.Mem_SetShort(MWLibConnect.temp_byte, next, (short)value);
  }

  static void requestSelectedItem()
  {
    usedItem = cGoods.getInstance().getSelectedItem();
    cGame.sendRequest((short)501, writeItemRequest(usedItem.m_id, (byte)0));
    useRequested = false;
  }

  public static void switchTab(byte tab)
  {
    closeTip();
    // Runs on the old tab before currentTab changes, which is what lets leaving tab 4 or 5 close
    // its sub panel.
    switch (currentTab)
    {
      case 4:
      case 5:
        closeSubPanel(0);
        break;
      default:
        break;
    }
    currentTab = tab;
    switch (currentTab)
    {
      case 1:
        cGameUI.showPage(62, 0);
        tabGoods.setCategory(15);
        break;
      case 2:
        cGameUI.showPage(62, 1);
        initListTab();
        tabGoods.setCategory(16);
        break;
      case 3:
        cGameUI.showPage(62, 2);
        inputStep = 0;
        inputTitle = null;
        inputText = null;
        inputKind = 0;
        tabGoods.setCategory(27);
        break;
      case 4:
        cGameUI.showPage(62, 3);
        initForgeTab();
        tabGoods.setCategory(17);
        ((cUIButton)cGameUI.getControl(62, 3, 2)).enabled = false;
        ((cUIButton)cGameUI.getControl(62, 3, 3)).enabled = false;
        break;
      case 5:
        cGameUI.showPage(62, 4);
        initComposeTab();
        tabGoods.setCategory(17);
        break;
      default:
        break;
    }
    // The first pick is looked up again by id in the new category. If it is missing, the selection
    // is cleared. Otherwise its page is shown, so index 13 with 6 per page opens page 2.
    if (firstItem != null)
    {
      tabGoods.selectedIndex = tabGoods.indexOf(firstItem.m_id);
      firstItem = tabGoods.getSelectedItem();
      if (firstItem != null)
        tabGoods.setPage(tabGoods.selectedIndex / tabGoods.getPageSize());
      else
        clearSelection();
    }
    else
    {
      tabGoods.selectedIndex = -1;
      tabGoods.setPage(0);
    }
  }

  public static void clearItemDetail(MWLibItem item)
  {
    item.m_detialInfo = null;
    item.m_ditialTitle = null;
  }

  public static int writeConfirmAmount(int id, int amount)
  {
    strFmtReset(cGame.textFormat, 0, 0);
    cGame.strFmtText(cGame.textFormat, colorText(cGameUtils.getText(72), -1), null, 140, 22, 20);
    confirmPending = false;
    return cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, amount);
  }

  public static String buildTipTitle(int type)
  {
    String text = "";
    switch (type)
    {
      case 5:
      case 6:
      case 16:
        text = ("" + getSpacing(80)).concat(buildNameText(tipItemData, 5, true, true).concat("\n")).concat(getSpacing(80)).concat(formatPair(tipItemData[9], tipItemData[8]))
            .concat(getSpacing(30)).concat(getColoredLabel(tipItemData[3])).concat("\n");
        break;
      case 15:
        text = ("" + getSpacing(80)).concat(buildAttrText(tipItemData, 5, false)).concat("\n").concat(getSpacing(80)).concat(cGameUtils.getText(1602))
            .concat(getSpacing(30)).concat(getColoredLabel(tipItemData[3])).concat("\n").concat("\n").concat("\n");
        break;
      default:
        break;
    }
    return text;
  }

  static void sendSelectedToRole()
  {
    byte role = (byte)cGameRole.currentRole;
    usedItem = cGoods.getInstance().getSelectedItem();
    cGame.sendRequest((short)505, writeRoleItemRequest(role, usedItem.m_id, (byte)2));
    cGameAssist.waiting = false;
    if (usedItem.m_type == 11)
      cGameUI.showMessage(cGameUtils.getText(72));
  }

  public static void sendItemOperation(byte operation)
  {
    // Sent only when both pending data and a first pick exist. The item's cached title and detail
    // are dropped after sending.
    if (pendingData != null && firstItem != null)
    {
      int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, bagType);
      int next = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, firstItem.m_id);
      cGame.sendRequest((short)552, cGame.Mem_SetByte(MWLibConnect.temp_byte, next, operation));
      clearItemDetail(firstItem);
    }
  }

  public static String formatCount(int count)
  {
    // 5 gives "(5" followed by the unit text and ")".
    return "(" + count + getUnitText(1, 4) + ")";
  }

  public static void paintTip()
  {
    if (tipRect != null)
    {
      paintPanel(tipRect[0], tipRect[1], tipRect[2] + 10, tipRect[3]);
      if (tipCloseRect != null)
        cGame.sprites[2].PaintFrame(g, 37, tipCloseRect[0], tipCloseRect[1], 0);
      // The clip is saved and restored so that only the corner frame is cut to the tip's inner
      // area, 5 pixels in from the top and bottom.
      int clipX = GetClipX();
      int clipY = GetClipY();
      int clipW = GetClipWidth();
      int clipH = GetClipHeight();
      SetClip(tipRect[0], tipRect[1] + 5, tipRect[2], tipRect[3] - 10);
      if (tipCornerRect != null)
        cGame.sprites[4].PaintFrame(g, 93, tipCornerRect[0], tipCornerRect[1] + tipScrollY, 0);
      SetClip(clipX, clipY, clipW, clipH);
      if (cGameUI.buttonRects != null)
        paintButtonBar(cGameUI.buttonRects[0][0], cGameUI.buttonRects[0][1]);
      // The bar appears only when the content is taller than the tip. 60 pixels, plus 45 per
      // button row, come off both lengths. A 300 high tip with 500 of content and two buttons
      // gives a track of 150 and content of 350.
      if (tipContentHeight > tipRect[3])
      {
        int trackHeight = tipRect[3] - 60;
        int contentHeight = tipContentHeight - 60;
        if (tipButtons != null)
        {
          trackHeight -= tipButtons.length * 45;
          contentHeight -= tipButtons.length * 45;
        }
        cGameUI.paintScrollBar(tipRect[0] + 285 - 4, tipRect[1] + 20, trackHeight, tipScrollY, contentHeight);
      }
      if (tryOn != null)
        tryOn.paint();
    }
  }

  public static void sendItemOption(byte option)
  {
    if (firstItem != null)
    {
      int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, bagType);
      int next = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, firstItem.m_id);
      int end = cGame.Mem_SetByte(MWLibConnect.temp_byte, next, (byte)selectedOption);
      cGame.sendRequest((short)555, cGame.Mem_SetByte(MWLibConnect.temp_byte, end, option));
      cGameUI.showMessage("");
      clearItemDetail(firstItem);
      // Guide 29 advances only on its step 5 and only for option 0.
      if (cGameGuide.isActive(29) && cGameGuide.step == 5 && option == 0)
        cGameGuide.advance(29, 11);
    }
  }

  // Merging works on groups of four items
  public static void addMergeItem(int code, int param)
  {
    if (canAddMergeItem(code, param))
    {
      int amount = countItems(tabGoods, code, param);
      if (mergeMode == 0)
      {
        mergeParam = param;
        // Rounds down to whole groups, so 11 items give 2 groups and 8 items sent. With fewer than
        // 4, the full amount is sent and mergeCount stays 0.
        int groups = amount / 4;
        if (groups != 0)
        {
          mergeCount = groups;
          amount = groups * 4;
        }
      }
      else if (mergeMode == 1 && mergeSlots[0] != null && mergeSlots[0].m_count < 4)
      {
        // Tops the first slot up to four. With 1 in the slot and 5 available, 3 are sent and
        // mergeCount becomes 1. With only 2 available, both are sent and no group is counted.
        if (amount >= 4 - mergeSlots[0].m_count)
        {
          mergeCount = 1;
          amount = 4 - mergeSlots[0].m_count;
        }
        else
        {
          mergeCount = 0;
        }
      }
      else
      {
        // Any other state still sends the request, with an amount of 0.
        amount = 0;
      }
      sendMergeItem(code, amount, param);
    }
  }

  public static String formatMoney(int value)
  {
    StringBuffer buffer = new StringBuffer();
    // 250 gives "2" with text 353 followed by "50" with text 354. 0 gives an empty string, and
    // whole hundreds skip the second part. Negative values keep only the remainder part, so -250
    // gives "-50" with text 354.
    if (value / 100 > 0)
      buffer.append(value / 100 + cGameUtils.getText(353));
    if (value % 100 != 0)
      buffer.append(value % 100 + cGameUtils.getText(354));
    return buffer.toString();
  }

  public static void clearListData()
  {
    listTexts = (String[][])null;
    listTitles = (String[][])null;
    listFlags = (boolean[][])null;
    listValues = (int[][])null;
    listParams = (int[][])null;
  }

  public static void sendItemCommand(byte command)
  {
    if (firstItem != null)
    {
      // The wait panel and its 10000 timeout are set up before the request goes out.
      openWaitPanel(15, 2, cGame.originX, cGame.originY);
      cGameUI.showWaiting();
      cGameUI.waitTimeout = 10000;
      int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, command);
      int next = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, bagType);
      cGame.sendRequest((short)541, cGame.Mem_SetString(MWLibConnect.temp_byte, next, firstItem.m_id));
      clearItemDetail(firstItem);
    }
  }

  public static boolean canAddMergeItem(int code, int param)
  {
    boolean allowed;
    // No new items are accepted while a merge group is pending or while the first slot already
    // holds four.
    if (mergeCount != 0)
    {
      cGameUI.showTip(cGameUtils.getText(1693));
      allowed = false;
    }
    else if (mergeSlots[0] != null && mergeSlots[0].m_count >= 4)
    {
      cGameUI.showTip(cGameUtils.getText(1693));
      allowed = false;
    }
    else
    {
      if (mergeMode != 1)
      {
        // Outside mode 1 the first recipe with a matching code is taken. mergeFlag is only ever
        // set to 1 here and is never cleared.
        for (int index = 0; index < mergeRecipes.length; index++)
        {
          if (mergeRecipes[index][0] == code)
          {
            if (param == 1)
              mergeFlag = 1;
            mergeRecipeIndex = index;
            return true;
          }
        }
        cGameUI.showTip(cGameUtils.getText(1699));
        mergeRecipeIndex = -1;
        return false;
      }
      // Mode 1 relies on mergeRecipeIndex having been set by an earlier successful lookup. With -1
      // this index is out of range.
      if (code == mergeRecipes[mergeRecipeIndex][0])
      {
        if (param == 1)
          mergeFlag = 1;
        allowed = true;
      }
      else
      {
        cGameUI.showTip(cGameUtils.getText(1694));
        allowed = false;
      }
    }
    return allowed;
  }

  public static String getColoredLabel(int index)
  {
    String text;
    if (index == 0)
    {
      text = "";
    }
    else
    {
      String label = getLabelText(index);
      // Index 0, or an index with no text, gives an empty string.
      text = !cGameUtils.hasText(label) ? "" : colorText(label, -16777216);
    }
    return text;
  }

  public static void updatePreviewPlayers()
  {
    for (int index = 0; index < previewPlayers.length; index++)
    {
      if (previewPlayers[index] != null)
        previewPlayers[index].Update(MWLib.s_game_frameDT);
    }
  }

  public static void sendOption(byte option)
  {
    cGame.sendRequest((short)569, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, option));
  }

  public static void setSelection(int value, int page)
  {
    selectionValue = value;
    selectionPage = page;
    selectGoods.setCategory(page);
  }

  public static String getLabelText(int index)
  {
    return new StringBuffer().append(cGameUtils.getText(index + 1347)).toString();
  }

  public static String getRewardText(int index, int kind)
  {
    String text;
    switch (kind)
    {
      case 1:
        text = Text_GetString(728);
        break;
      case 2:
        // Only kind 2 reads the table, from column 5 of the given row. The other kinds ignore
        // index.
        text = rewardTable[index][5] + Text_GetString(729);
        break;
      case 3:
        text = Text_GetString(730);
        break;
      default:
        text = "";
        break;
    }
    return text;
  }

  public static void layoutTipCorner()
  {
    if (tipRect != null)
      tipCornerRect = new int[]{tipRect[0] + tipRect[2] - 70, tipRect[1] + 5, 70, 40};
  }

  public static void filterSortGoods(byte filter)
  {
    int index = 0;
    // Filter 1 empties the list, 2 drops types 5 and 6, and 3 drops type 1. The list is refreshed
    // in every case.
    switch (filter)
    {
      case 1:
        sortGoods.removeAll();
        break;
      case 2:
        for (; index < sortGoods.size; index++)
        {
          MWLibItem item = sortGoods.getItem(index);
          if (item != null && isEquipType(item.m_type))
            sortGoods.removeItem(item);
        }
        break;
      case 3:
        for (; index < sortGoods.size; index++)
        {
          MWLibItem item = sortGoods.getItem(index);
          if (item != null && item.m_type == 1)
            sortGoods.removeItem(item);
        }
        break;
      default:
        break;
    }
    sortGoods.refresh();
  }

  public static int writeEmptyEntry(int value, int kind)
  {
    int pos = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, "".getBytes());
    int next = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, (byte)0);
    int end = cGame.Mem_SetInt(MWLibConnect.temp_byte, next, value);
    return cGame.Mem_SetByte(MWLibConnect.temp_byte, end, (byte)kind);
  }

  // Shown in red when the player's level is below the requirement
  public static String getLevelText(int level)
  {
    // Levels below 1 give no text.
    return level < 1 ? ""
        : colorText(new StringBuffer().append(cGameUtils.getText(260)).append(":").append(level).toString(),
        level > cGame.player.level ? -65536 : -16777216);
  }

  public static void layoutTipButtons()
  {
    tipCloseRect = new int[]{tipRect[0], tipRect[1], 50, 50};
    // Buttons stack 45 pixels each above a 5 pixel bottom margin. Two buttons in a tip at y 100
    // with height 300 start at y 305.
    if (tipButtons == null)
      layoutButtons(tipButtons, 0, 0, 90, 45);
    else
      layoutButtons(tipButtons, tipRect[0] + 10, tipRect[1] + tipRect[3] - (tipButtons.length * 45 + 5), 90, 45);
  }

  public static boolean isEquipType(byte type)
  {
    return type == 5 || type == 6;
  }

  public static String getCareerText(int career)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(cGameUtils.getText(248));
    buffer.append(":");
    // A career of -1 uses text 519 in the fixed colour. Otherwise text career + 250 is used.
    return career == -1 ? colorText(buffer.append(cGameUtils.getText(519)).toString(), -16777216)
        : colorText(buffer.append(cGameUtils.getText(career + 250)).toString(), career != cGame.player.career ? -65536 : -16777216);
  }

  public static void closeTip()
  {
    tipVisible = false;
    tipRect = null;
    tipCloseRect = null;
    tipCornerRect = null;
    if (tipButtons != null)
    {
      cGameUI.buttonRects = (int[][])null;
      tipButtons = (int[][])null;
    }
    if (tipItemData != null)
      tipItemData = null;
    // In state 58 the social tip target is reset, and in state 24 the bag selection is cleared
    // along with the tip.
    if (cGame.currentState == 58)
    {
      cGameSocial.tipIndex = -1;
      cGameSocial.tipTarget = null;
    }
    if (cGame.currentState == 24)
      cGoods.getInstance().selectedIndex = -1;
    if (tryOn != null)
      tryOn.close();
  }

  public static String getCampText(int camp)
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(cGameUtils.getText(1609));
    // A camp of -1 uses text 256 in the fixed colour. Otherwise text camp + 257 is used.
    return camp == -1 ? colorText(buffer.append(cGameUtils.getText(256)).toString(), -16777216)
        : colorText(buffer.append(cGameUtils.getText(camp + 257)).toString(), camp != cGame.player.camp ? -65536 : -16777216);
  }

  public static void onItemTipReceived()
  {
    cConnect.temp_int_recv = 0;
    String itemId = cConnect.readString(tipData);
    int offset = cConnect.temp_int_recv;
    tipItemType = cGame.Mem_GetByte(tipData, offset);
    tipItemData = cConnect.readItemData(tipData, offset + 1, tipItemType, 5);
    // Taken right after readItemData, so it points just past the item data.
    int pos = MWLib.s_mem_pos;
    if (cGame.currentState == 58 && cGameSocial.viewMode == 0)
      handleTipItem(itemId);
    byte cornerMark;
    byte anim;
    if (cConnect.version >= 6)
    {
      cornerMark = (byte)tipItemData[7];
      anim = (byte)tipItemData[8];
      // Entries 7 and 8 carry the display marks and are cut out of the item data
      int[] trimmed = new int[tipItemData.length - 2];
      // With 20 entries the result has 18. Entries 0 to 6 stay in place and entries 9 to 19 move
      // to 7 to 17.
      cGameUI.copyArray(tipItemData, 0, trimmed, 0, 7);
      cGameUI.copyArray(tipItemData, 9, trimmed, 7, trimmed.length - 7);
      tipItemData = trimmed;
    }
    else
    {
      anim = 0;
      cornerMark = 0;
    }
    // This byte is read and discarded, so the detail starts one byte further on.
    Mem_GetByte(tipData, pos);
    pos++;
    tipValid = true;
    String title = buildTipTitle((int)tipItemType);
    String detail = readItemDetail(tipItemType, pos);
    // buildTipTitle returns text only for types 5, 6, 16 and 15. Any other type therefore goes to
    // handleTipItem instead of opening a tip.
    if (title == null || title.length() == 0)
      tipValid = false;
    if (tipValid)
    {
      // An existing tip item only gets its title and detail refreshed. A new item with count 1 is
      // built when there is none or tipNewItem is set.
      if (tipItem != null && !tipNewItem)
      {
        tipItem.m_ditialTitle = title;
        tipItem.m_detialInfo = detail;
      }
      else
      {
        tipItem = new MWLibItem();
        tipItem.m_data = tipItemData;
        tipItem.m_type = tipItemType;
        tipItem.m_id = itemId;
        tipItem.m_count = 1;
        if (cConnect.version >= 6)
        {
          tipItem.m_cornerMark = cornerMark;
          tipItem.m_anim = anim;
        }
        else
        {
          initItemExtras(tipItem);
        }
      }
      if (tipAltMode)
      {
        openAltTip(title, detail);
      }
      else
      {
        openTip(title, detail);
        if (comparePending && compareEnabled)
        {
          // Cleared first so the compare tip opens once per request. It sits beside the open tip
          // at the same height.
          comparePending = false;
          openCompareTip(tipItemType, tipItemData, getTipX((int)tipItemType), tipRect[1]);
        }
      }
    }
    else
    {
      handleTipItem(itemId);
    }
    // Runs on both paths, so the waiting indicator closes once the reply is handled.
    cGameUI.closeWaiting();
  }

  public static String getQualityText(int quality)
  {
    return colorText(cGameUtils.getText(quality + 1560), -16777216);
  }
}
