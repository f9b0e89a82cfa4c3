package pelvoria.shenzhou;
import java.util.Vector;

public final class cGameGoods extends MWLib
  implements IActor, IConsts, IStates, IInterface, IMapInfo, IImages, IModule, ISprites, INetMessage, IVibration, IActorType, IActorFlags, ILoading, IMenus, IDefines, MDefines
{
  public static String goodsTitle;
  public static boolean goodsPanelOpen;
  public static int[] panelRect;
  public static int[] buttonRect;
  public static int[] cancelBtnPos;
  public static int[] subPanelPos;
  public static String[][] descTexts;
  public static String[][] descTable;
  public static boolean[][] enabledGrid;
  public static int[][] dataGrid;
  public static int[][] extraLimits;
  public static MWLibItem pendingItem;
  public static int dirtyFlags;
  public static boolean layoutDirty;
  public static int scrollOffset;
  public static boolean needsSelect;
  public static boolean isPreviewing;
  public static cGameTryOn tryOnPanel;
  public static int[] skillCursorPos;
  public static byte tabIndex;
  public static int statIndex;
  public static String[] labelTexts;
  public static int[][] itemCoords;
  public static boolean isLocked;
  public static int buttonY;
  public static int barOffset;
  public static byte tabMode;
  public static cGoods sellGoods;
  public static int selectedSlot;
  public static Vector sellList;
  public static String buyName;
  public static byte buyMode;
  public static cGoods buyGoods;
  public static int buyCount;
  public static int buyIndex;
  public static Vector buyList;
  public static byte goodsState;
  public static byte goodsSubState;
  public static int keyPressed;
  public static int keyMode;
  public static int[] actionRect;
  public static byte sourceType;
  public static String title;
  public static String description;
  public static String[] lines;
  public static String[] hints;
  public static String warnText;
  public static Vector pendingList;
  public static Vector pendingQueue;
  public static String[] labelRows;
  public static byte[] saveBytes;
  public static byte saveIndex;
  public static byte[] actionCodes;
  public static String[] countLabels;
  public static int[] countValues;
  public static MWLibItem selectedItem;
  public static String firstSlotName;
  public static int costAmount;
  public static byte[] materialIds;
  public static int[] materialCounts;
  public static byte[] extraMaterialIds;
  public static int[] extraMaterialCounts;
  public static int shopIndex;
  public static cGoods shopGoods;
  public static int useFlag;
  public static cUITag tagGroup;
  public static int[][] marketItems;
  public static int[][] itemLayouts;
  public static int[] skillFlags;
  public static boolean hintFlag;
  public static int tipSingle;
  public static int tipMulti;
  public static int rowLimit;
  public static int[] costArray;
  public static int listMode;
  public static int pageMode;
  static cGoods activeGoods;
  public static int animTimer;
  public static int selectedIndex = 0;

  public static int pageCount = 0;
  public static int hoverIndex = -1;
  public static MWLibItem hoverItem = null;

  public static MWLibItem selectedItem2 = null;
  public static boolean isSelling = false;

  public static int hoverIndex2 = -1;

  public static final int[] iconIds = { 89, 90, 91, 93 };
  static boolean messageShown = false;

  public static final int[] colorTable = { -11776948, -1, -13445632, -16552733, -5176349, -1251066, -1289722 };

  public static MWLibPlayer[] players = new MWLibPlayer[3];
  
  public static void drawItemRows()
  {
	  strFmtDraw(pendingList, 12, barOffset + 48);
	  int sss= strFmtGetLines(pendingList);
      // countLabels and countValues must be at least as long as actionCodes. Rows start below the
      // text: after 3 text lines the first row is at 48 + 3 * 26 + barOffset = 126 + barOffset.
      for (int j = 0; j < actionCodes.length; j++)
      {
        cGameAssist.drawOptionRow(countLabels[j].concat(String.valueOf(countValues[j])), -1, 12, 48 + sss++ * 26 + barOffset, 758, 20, true, j == saveIndex);
      }
  }
  public static int[] stringIds = { 2444, 2445, 2446, 2447, 2448, 2449 };
  static final int[] slotIds = { 498, 593, 714, 325, 1022 };

  public static byte saveVersion = 1;

  public static boolean keepOpen = true;

  public static int[] tabOrder = { 0, 1, 2, 3 };
  /**
   * Mode 0 only requires a nonzero data[10]. Otherwise the two items must both be type 5 or share
   * data[9], and the check passes only when selected data[10] <= target data[10] <= selected
   * data[23]. Every rejection sends its own message and returns false.
   */
  public static boolean validateTarget(int mode)
  {
	  boolean ret = true;
    if (mode == 0)
    {
      if (selectedItem.m_data[10] == 0)
      {
        cGame.sendText(cGameUtils.getString(1656));
        // A rejected item in mode 0 is dropped from the selection.
        selectedItem = null;
        ret = false;
      }
    }
    else if (((getTargetItem(0).m_type == 5) && (selectedItem.m_type == 5)) || (getTargetItem(0).m_data[9] == selectedItem.m_data[9]))
    {
	    if (selectedItem.m_id == firstSlotName)
	    {
	      cGame.sendText(cGameUtils.getString(1657));
	      ret = false;
	    }
	    else if (selectedItem.m_data[10] > getTargetItem(0).m_data[10])
	    {
	      cGame.sendText(cGameUtils.getString(1681));
	      ret = false;
	    }
	    else if (getTargetItem(0).m_data[10] > selectedItem.m_data[23])
	    {
	      cGame.sendText(cGameUtils.getString(1935));
	      ret = false;
	    }
    }
    else
    {
      cGame.sendText(cGameUtils.getString(1752));
      ret = false;
    }
    return ret;
  }
  public static void handleTabInput() {
	  if (cGameUI.isTouching() && labelRows != null) {
		  int row = cGameUI.getTouchedIndex();
		  if (row != -1) {
			  // touching the selected row again confirms it
			  if ((byte)row != saveIndex) {
				  saveIndex = (byte)row;
				  cGame.keyAction = -1;
			  } else {
				  cGame.keyAction = 18;
			  }
		  }
	  }
	  if (cGame.isConfirmKey()) {
		  sendBagRequest();
		  cGame.setState(9);
	  } else if (cGame.isBackKey()) {
		  cGame.setState(9);
	  }
	  else if (cGame.isUpKey())
	  {
	    int newIndex;
	    // Up and down wrap: with four codes, up from 0 goes to 3 and down from 3 goes to 0.
	    // saveIndex is a byte, so the list must stay under 128 entries.
	    if (saveIndex == 0)
	      newIndex = actionCodes.length - 1;
	    else
	      newIndex = (byte)(saveIndex - 1);
	    saveIndex = (byte)newIndex;
	  }
	  else if (cGame.isDownKey())
	  {
	    byte newIndex;
	    if (saveIndex == actionCodes.length - 1)
	      newIndex = 0;
	    else
	      newIndex = (byte)(saveIndex + 1);
	    saveIndex = newIndex;
	  }
  }
  public static void sendGoodsUse(int action)
  {
    itemCoords = cGameUI.skillTable04;
    panelRect = new int[] { cGame.offsetX + 67, cGame.offsetY + 90, 0, 0 };
    // Layout: source byte, item id string, action byte. Every packer writes into the one shared
    // temp_byte buffer from offset 0, and the returned offset is the length sent.
    int i = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, selectedItem.m_id);
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, (byte)action);
    cGame.sendMessage((short)559, i);
    cGameUI.showTextDialog(cGameUtils.getString(72));
  }
  public static void sendBagRequest() {
	    // The code is read at the current index before saveIndex goes back to 0; swapping these
	    // steps would always send the first code.
	    int i = Mem_SetByte(
	      MWLibConnect.temp_byte, 0, actionCodes[saveIndex]);
	    i = Mem_SetByte(MWLibConnect.temp_byte, i, saveVersion);
	    saveIndex = 0;

	    cGame.sendMessage((short)3802, i);
	  }
  public static void sendItemCommand(int action) {
    int i = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, selectedItem.m_id);
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, (byte)action);
    cGame.sendMessage((short)548, i);
    clearItemDetail(selectedItem);
    
    // Sending this command also moves guide 27 on when it is waiting at step 4.
    if ((cGameGuide.isGuideActive(27)) && (cGameGuide.step == 4))
    {
      cGameGuide.nextStep();
    }
  }
  public static void clearLists() {
    // After this, drawItemRows and handleTabInput must not run until the lists are filled again.
    warnText = null;
    pendingQueue = null;
    pendingList = null;
    labelRows = null;
    saveBytes = null;
    actionCodes = null;
    countLabels = null;
    countValues = null;
  }
  public static void sendItemRequest(int action) {
    int i = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, selectedItem.m_id);
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, (byte)action);
    cGame.sendMessage((short)547, i);
    clearItemDetail(selectedItem);
  }
  public static void initTradePanel() {
    ensureSellGoods();
    ensureBuyGoods();
    setPanelMode((byte)4);
    setTabMode((byte)0);
    selectedSlot = 0;
    setBuyMode((byte)0);
    buyCount = 0;
    buyIndex = 0;
    cGameAssist.selectedRow = 0;
    activeGoods.setMode(22);
    // Every slot's mark is reset so that nothing stays marked from an earlier trade.
    for (int i = 0; i < activeGoods.slots.size(); i++)
    {
      MWLibItem item = activeGoods.getSlot(i);
      if (item != null)
        item.m_sign = -1;
    }
    keyPressed = 1;
    actionRect = new int[] { cGame.offsetX + 75, cGame.offsetY + 400, 380, 36 };
    cGameRole.viewMode = 8;
    cGame.player.setAction(0);
  }
  public static void clearMaterials(int mode) {
    // Mode 0 clears all materials, the tag rects and the cost; mode 1 clears only the extra
    // materials; any other mode does nothing.
    switch (mode)
    {
    case 0:
      materialIds = null;
      extraMaterialIds = null;
      materialCounts = null;
      extraMaterialCounts = null;
      cGameUI.tagRects = (int[][])null;
      costAmount = 0;
      break;
    case 1:
      extraMaterialIds = null;
      extraMaterialCounts = null;
      break;
    default:
      break;
    }
  }
  public static int countItemsById(int id) {
    int total = 0;
    for (int i = 0; i < activeGoods.capacity; i++)
    {
      MWLibItem item = activeGoods.getItem(i);
      if (item != null && item.m_data[0] == id)
        total += item.m_count;
    }
    return total;
  }
  public static void ensureSellGoods() {
    if (sellGoods == null)
    {
      // The grids are built once and kept until releaseTradePanel nulls them, so the next
      // initTradePanel rebuilds them.
      sellGoods = new cGoods(12, 6, 0, 8);
      sellGoods.setGrid(6, 2);
      sellGoods.layout();
    }
  }
  public static void ensureBuyGoods() {
    if (buyGoods == null)
    {
      buyGoods = new cGoods(12, 6, 0, 9);
      buyGoods.setGrid(6, 2);
      buyGoods.layout();
    }
  }
  // state handler of the market screen: 0 open, 1 update, 2 draw, 3 close
  public static void handleMarketState(int state) {
    if (state == 0)
    {
      hintFlag = true;
      tipSingle = 0;
      rowLimit = 0;
      cGame.s_connect.SendMessage((short)1610);
      // The waiting dialog sits 5 pixels below the middle: on a 480 pixel screen that is 245.
      cGameUI.showTextDialogAt(cGameUtils.getString(72), (cGame.screenHeight >> 1) + 5);
    }
    if (state == 3)
    {
      marketItems = (int[][])null;
      itemLayouts = (int[][])null;
      skillFlags = null;
    }
    if (state == 1)
    {
      cGame.resetKeys();
      updateMarket();
    }
    if (state == 2)
    {
      drawMarket();
    }
  }
  public static int packByteValue(int value)
  {
    return cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)value);
  }
  public static void releaseTradePanel() {
    buyName = null;
    sellGoods = null;
    buyGoods = null;
    // Both lists must have been created; calling this twice throws a NullPointerException, since
    // the lists are nulled here.
    sellList.removeAllElements();
    sellList = null;
    buyList.removeAllElements();
    buyList = null;
    goodsPanelOpen = false;
    activeGoods.setMode(0);
  }
  public static void clearItemSigns()
  {
    int i = 0;
    while (i < activeGoods.capacity)
    {
      MWLibItem item = activeGoods.getItem(i);

      if (item != null)
        item.m_sign = -1;
      i++;
    }
  }
  public static void selectMarketRow(int row)
  {
    // The id is cut to a byte, so a value of 200 is stored as -56.
    tipMulti = (byte)marketItems[row][0];
    itemLayouts = (int[][])null;
    cGame.sendMessage((short)1611, packByteValue(tipMulti));
    cGameUI.showTextDialogAt(cGameUtils.getString(72), (cGame.screenHeight >> 1) + 5);
    keepOpen = false;
  }
  public static void updateTradePanel() {
    updateCommonInput();
    updateScrollBar();
    cGameUI.updateMenu();
    cGameUI.updateTabs(30);
    if (cGameUI.tabChanged)
    {
      keyMode = cGameUI.selectedTab;
      // Tabs 1 to 4 map in order to filter types 22 to 25.
      if (keyMode >= 1 && keyMode <= 4)
      {
        if (keyMode == 1)
          activeGoods.filterType = 22;
        else if (keyMode == 2)
          activeGoods.filterType = 23;
        else if (keyMode == 3)
          activeGoods.filterType = 24;
        else if (keyMode == 4)
          activeGoods.filterType = 25;
      }
      switch (cGameUI.selectedTab)
      {
      case 1:
      case 2:
      case 3:
      case 4:
        keyPressed = cGameUI.selectedTab;
        activeGoods.layout();
        break;
      case 5:
        if (canSubmit(tabMode))
          changeState((byte)10);
        break;
      case 6:
        if (canUseTabItem())
        {
          changeState((byte)11);
          setTabMode((byte)5);
          break;
        }
        if (!isSpecialTab())
          cGame.sendText(cGameUtils.getString(1056));
        break;
      case 7:
        // The pending flag lets only one request go out until it is cleared.
        if (!cGame.requestPending)
        {
          cGame.requestPending = true;
          cGame.sendMessage((short)502, packOneByte((byte)6));
        }
        break;
      case 8:
        changeState((byte)3);
        clearSellSigns();
        break;
      default:
        break;
      }
    }
    // Each hit test sets goodsState before calling handleSelectedAction, because the action is
    // chosen by goodsState; more than one grid can fire in a single frame.
    if (!cGameUI.dialogVisible)
    {
      // the upper 16 bits of a hit test mark a touched slot
      if ((activeGoods.hitTest(cGame.offsetX + 461, cGame.offsetY + 65) & ~0xffff) >> 16 != 0)
      {
        setGoodsState((byte)5);
        handleSelectedAction();
      }
      if ((sellGoods.hitTest(cGame.offsetX + 95 - 64, cGame.offsetY + 265) & ~0xffff) >> 16 != 0)
      {
        setGoodsState((byte)1);
        handleSelectedAction();
      }
      if ((buyGoods.hitTest(cGame.offsetX + 95 - 64, cGame.offsetY + 70) & ~0xffff) >> 16 != 0)
      {
        setGoodsState((byte)0);
        handleSelectedAction();
      }
    }
    if (cGameUI.isButtonPressed(actionRect, true))
    {
      if (!canSubmit(tabMode))
      {
        cGameUI.showTip(cGameUtils.getString(1059));
      }
      else
      {
        cGame.showForm(new cForm(cGameUtils.getString(1066), 18));
        cGame.lockInput();
      }
    }
  }
  // state handler of the shop screen: 0 open, 1 update, 2 draw, 3 close
  public static void handleShopState(int state) {
    if (state == 0)
    {
      // The grid mode is set to 0 first and switched to 26 only after the grids and tags are laid
      // out.
      activeGoods.setMode(0);
      shopGoods.setMode(0);
      shopIndex = 0;
      useFlag = 0;
      activeGoods.cursor = 0;
      keepOpen = true;
      cGameGoods.hoverIndex2 = -1;
      activeGoods.setGrid(5, 4);
      shopGoods.setGrid(2, 5);
      cGameUI.setTagWidth(50);
      tagGroup = new cUITag(50, 0, tabOrder);
      cGameUI.setTagStyle(31);
      activeGoods.setMode(26);
      tagGroup.select(0);
    }
    if (state == 3)
    {
      cGame.ServerStringContainer_Get(4).clear();
      resetShopList();
      resetShopPage();
      activeGoods.setPage(0);
    }
    if (state == 1)
    {
      cGame.resetKeys();
      if (cGame.isBackKey())
        cGame.setState(9);
      updateShop();
    }
    if (state == 2)
    {
      cGame.drawBackground(false, false);
      drawShop();
      cGameGuide.resume();
    }
  }
  public static void handleSelectedAction() {
    switch (goodsState)
    {
    case 0:
      if (buyGoods.getSelected() != null && buyGoods.getSelected() != null)
      {
        openComparePanel((int[][])null, cGame.offsetX + 430, cGame.offsetY + 90);
        // The close button is 70 x 40 at the top right of panelRect, 5 pixels down;
        // openComparePanel must have set panelRect first.
        buttonRect = new int[] { panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40 };
        setCompareMode(false);
      }
      break;
    case 1:
      if (sellGoods.getSelected() != null)
      {
        MWLibItem item = sellGoods.getSelected();
        if (item != null)
          showItemMenu(item, cGame.offsetX + 448, cGame.offsetY + 90, cGameUI.readOnlyMenu);
        break;
      }
      cGameUI.showTip(cGameUtils.getString(1055));
      break;
    case 2:
      if (!canSubmit(tabMode))
      {
        cGameUI.showTip(cGameUtils.getString(1059));
        break;
      }
      cGame.showForm(new cForm(cGameUtils.getString(1066), 18));
      cGame.lockInput();
      break;
    case 3:
      if (goodsSubState == 0)
      {
        if (canSubmit(tabMode))
          changeState((byte)10);
        break;
      }
      if (goodsSubState == 1)
      {
        if (canUseTabItem())
        {
          changeState((byte)11);
          setTabMode((byte)5);
          break;
        }
        // For tab modes 2 and 5 the failure stays silent.
        if (!isSpecialTab())
          cGameUI.showTip(cGameUtils.getString(1056));
      }
      break;
    case 5:
      // A cursor at or past capacity points at no slot and only shows a tip.
      if (activeGoods.cursor >= activeGoods.capacity)
      {
        cGameUI.showTip(cGameUtils.getString(1030));
        break;
      }
      if (activeGoods.getSelected() != null)
      {
        MWLibItem item = activeGoods.getSelected();
        if (item != null)
        {
          // Items marked 4 get the read-only menu instead of the item menu.
          if (item.m_sign == 4)
          {
            showItemMenu(item, cGame.offsetX + 200, cGame.offsetY + 90, cGameUI.readOnlyMenu);
            break;
          }
          showItemMenu(item, cGame.offsetX + 200, cGame.offsetY + 90, cGameUI.itemMenu);
        }
      }
      break;
    default:
      break;
    }
  }
  // state handler of the bag screen: 0 open, 1 update, 2 draw, 3 close
  public static void handleBagState(int state) {
    if (state == 0)
    {
      initBag();
    }
    else if (state == 1)
    {
      cGame.resetKeys();
      updateBagInput();
      updateBag();
      // While locked the detail panel is not updated, though it is still drawn.
      if (!isLocked)
        updateBagDetail();
      updateScrollBar();
    }
    else if (state == 2)
    {
      cGame.drawBackground(false, false);
      drawBag();
      // There may be no current grid, so the detail is refreshed only when one exists.
      if (cGoods.getCurrent() != null)
        refreshItemDetail(cGoods.getCurrent().getSelected());
      drawBagTips();
      drawBagOverlay();
    }
    else if (state == 3)
    {
      releaseBag();
    }
  }
  public static void updateSellFromActive() {
    MWLibItem item = activeGoods.getSelected();
    // The selection must not be null. The item is taken from the active grid but updated in the
    // sell grid.
    item.m_sign = -1;
    sellGoods.updateItem(item);
  }
  public static void updateSellSelection() {
    MWLibItem item = sellGoods.getSelected();
    item.m_sign = -1;
    sellGoods.updateItem(item);
  }
  public static void clearSellSigns() {
    int i = 0;
    int j = activeGoods.capacity;
    while (i < j)
    {
      MWLibItem item = activeGoods.getItem(i);

      if (item != null)
        item.m_sign = -1;
      i++;
    }
  }
  public static boolean canUseTabItem() {
    return (tabMode == 1) && ((buyMode == 1) || (buyMode == 2));
  }
  public static boolean isSpecialTab() {
    return (tabMode == 5) || (tabMode == 2);
  }
  public static final int packOneByte(byte value)
  {
    return cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, value);
  }
  public static int packByteIntString(byte b, int i, String str)
  {
    // Packing this message also clears messageShown.
    messageShown = false;
    int pos = 0;
    pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, b);
    pos = cGame.Mem_SetInt(MWLibConnect.temp_byte, pos, i);
    pos = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, str);
    return pos;
  }
  public static int packByteStringByte(byte first, String text, byte last)
  {
    int i = 0;
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, first);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, text);
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, last);
    // Unlike the other packers this one also starts a request.
    cGame.beginRequest();
    return i;
  }
  public static int packByteStringArray(byte value, String text, int[] values)
  {
    int i = 0;
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, value);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, text);
    if (values != null)
    {
      // A count of shorts goes first; a null array writes count 0, so it is sent the same as an
      // empty one. Each value is cut to 16 bits: 70000 is sent as 4464.
      i = cGame.Mem_SetShort(MWLibConnect.temp_byte, i, (short)values.length);
      for (int j = 0; j < values.length; j++)
        i = cGame.Mem_SetShort(MWLibConnect.temp_byte, i, (short)values[j]);
    }
    else
    {
      i = cGame.Mem_SetShort(MWLibConnect.temp_byte, i, (short)0);
    }
    return i;
  }
  static final int shiftId(int id)
  {
    // The id is moved by a fixed 561: 3 becomes 564.
    return id + 561;
  }
  public static int countSlotsFitting(int index, int[] values, int step)
  {
    int used = 0;
    int count;
    if (skillFlags == null)
    {
      // Without skill flags nothing fits, whatever the values.
      count = 0;
    }
    else
    {
      int limit = cGameUtils.divideBy(sumValues(values), 12);
      count = 0;
      // Values must be positive and must reach the limit before index leaves the array; a zero or
      // negative run never ends the loop. With limit 10 and values 4, 4, 4 at step 1 the totals
      // are 4, 8 and 12, so the count is 2.
      while (used < limit)
      {
        used += values[index];
        if (used < limit + 1)
          count++;
        index += step;
      }
    }
    return count;
  }
  
  public static int packStringByte(String text, byte value)
  {
    int i = 0;
    // The byte is written before the string even though the parameters come in the other order.
    i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, value);
    i = cGame.Mem_SetString(MWLibConnect.temp_byte, i, text);
    return i;
  }
  public static int packStringByteIntInt(String text, byte value, int number, int last)
  {
    int pos = 0;
	 
    pos = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, text.getBytes());
    pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, value);
    pos = cGame.Mem_SetInt(MWLibConnect.temp_byte, pos, number);
    // Only the low 8 bits of last are sent.
    pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, (byte)last);
    return pos;
  }
  public static int packTwoStringsByte(String first, String second, int value)
  {
    int pos = 0;
	 
    pos = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, first);
    pos = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, second);
    pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, pos, (byte)value);
    return pos;
  }
  public static int findEmptySlot(cGoods goods)
  {
    int j = goods.capacity;
    for (int i = 0; i < j; i++)
    {
      if (goods.getItem(i) == null)
      {
        return i;
      }
    }
    // -1 means the grid is full.
    return -1;
  }
  public static int countMatchingItems(cGoods goods, int id, int grade)
  {
    int m = 0;

    for (int j = 0; j < goods.capacity; j++)
    {
      MWLibItem item = goods.getItem(j);

      // Only type 13 items with data[7] == 1 and a matching id and grade count, and their stacks
      // are summed.
      if ((item != null) && 
        (item.m_type == 13) && 
        (item.m_data[7] == 1) && 
        (item.m_data[0] == id) && 
        (item.m_data[3] == grade))
      {
        m += item.m_count;
      }
    }
    return m;
  }
  public static int getSlotIndexValue(int[] data, int slot)
  {
    int i = 26;
    // Slot values are stored in pairs from data[26] and are one-based: slot 2 reads data[30], and
    // a stored 0 gives -1.
    return data[(i + slot * 2)] - 1;
  }
  public static String formatRange(int min, int max)
  {
    // A zero max gives an empty string so callers can append the result unconditionally; min 3 and
    // max 8 give "(+3~8)".
    if (max == 0) return "";
    String str = colorText("(+" + min + "~" + max + ")", -16711936);
    str = str + colorText("", -16777216);
    return str;
  }
  public static String buildEffectText(int type, int[] data)
  {
	  // Below protocol version 4 no effect text is built for any type; types 9 and 23 also need
	  // version 7 or later.
	  if(cConnect.protocolVersion < 4){
		  return "";
	  }else{
    StringBuffer buffer = new StringBuffer();
    String str;
  
	    switch (type)
	    {
	    case 16:
	    case 5:
	    case 6:
	    	// The effect fields of these types sit after a variable block: with data[25] = 2 the
	    	// base is 4, so the fields are read from data[31] to data[36].
	    	int base = data[25] * 2;
	    	
		      if (data[(base + 32)] == 0) return "";
		      if (data[(base + 27)] == 1)
		      {
		        str = colorText(cGameUtils.getString(2248), -65536);
		        // String 2244 is offset by a data field, so that field picks one of a run of
		        // consecutive strings and must stay within that run.
		        String line = cGameUtils.getString(2243) + cGameUtils.getString(2244 + data[(base + 28)]);
		        return "\n" + str + "\n" + colorText(line, -16193296);
		      }
		    
		      str = ServerStringContainer_Get(2).getValue(data[(base + 31)]);
		      // An empty server string falls back to the duration text; types 9 and 23 instead
		      // choose between the two labels by data[14].
		      if (str.length() > 0) buffer.append(cGameUtils.getString(2242)).append(str).append('\n');
		      else
		        buffer.append(cGameUtils.getString(2241)).append(cGameUtils.formatDuration(data[(base + 32)])).append('\n');
		      buffer.append(cGameUtils.getString(2243)).append(cGameUtils.getString(2244 + data[(base + 28)])).append('\n');
		      buffer.append(cGameUtils.getString(2246 + data[(base + 30)]));
	      break;
	    case 9:
	    case 23:
	    
	      if (cConnect.protocolVersion < 7)
	        return "";
	      if (data[13] == -1) {
	        return "";
	      }
	      if (data[10] == 1)
	      {
	        str = colorText(cGameUtils.getString(2248), -65536);
	        return "\n" + str + "\n" + colorText(cGameUtils.getString(2243) + cGameUtils.getString(2244 + data[12]), -16193296);
	      }
	      str = ServerStringContainer_Get(2).getValue(data[11]);
	      if (data[14] == 1) buffer.append(cGameUtils.getString(2242)).append(str).append('\n');
	      else {
	        buffer.append(cGameUtils.getString(2241)).append(str).append('\n');
	      }
	      buffer.append(cGameUtils.getString(2243)).append(cGameUtils.getString(2244 + data[13])).append('\n');
	      buffer.append(cGameUtils.getString(2246 + data[12])); break;
	    case 14:
	      if (data[17] == 0) return "";
	      if (data[12] == 1)
	      {
	        str = colorText(cGameUtils.getString(2248), -65536);
	        String line = cGameUtils.getString(2243) + cGameUtils.getString(2244 + data[13]);
	        return "\n" + str + "\n" + colorText(line, -16193296);
	      }
	      str = ServerStringContainer_Get(2).getValue(data[16]);
	      if (str.length() > 0) buffer.append(cGameUtils.getString(2242)).append(str).append('\n');
	      else
	        buffer.append(cGameUtils.getString(2241)).append(cGameUtils.formatDuration(data[17])).append('\n');
	      buffer.append(cGameUtils.getString(2243)).append(cGameUtils.getString(2244 + data[13])).append('\n');
	      buffer.append(cGameUtils.getString(2246 + data[15])); break;
	    }
	
	    // Types not listed above still get here with an empty buffer, so they return a colored
	    // newline, not an empty string.
	    return colorText("\n" + buffer.toString(), -16193296);
	  }
  }
}
