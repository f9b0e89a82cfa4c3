package pelvoria.shenzhou;

import java.lang.reflect.Array;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class cGameRole extends MWLib implements IActor, IActorFlags,
    IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo,
    IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

  public static Image radarImage;

  // 五边形各顶点相对坐标
  public static int[][] radarPoints;

  public static int gridPage;

  public static int gridRow;

  public static int gridCol;

  public static int gridRows;

  public static int gridCols;

  public static int cellWidth;

  public static int cellHeight;

  // 每一页格子起始x
  public static int[] pageLeft;

  public static int gridTop;

  public static int pendingValue;

  public static int[][] valueTable;

  public static int selectionValue;

  public static long lastHeartbeat;

  public static int hoverIndex;

  public static int scrollOffset;

  // 出售界面的分页：0 / 1
  public static int sellTab;

  public static Vector petList;

  public static Vector firstPageSlots;

  public static Vector secondPageSlots;

  public static boolean infoVisible;

  public static boolean infoCollapsed;

  public static int[] toggleRect;

  public static int[] actionRect;

  public static int[] optionRect;

  public static int[] extraRect;

  public static byte displayMode;

  public static int[] useRect;

  public static int[] closeRect;

  public static int popupMode;

  public static int popupTick;

  public static int[] panelRect;

  public static MWLibPlayer ownerPlayer;

  public static int actionCount;

  public static cGoods equippedGoods;

  public static boolean sellPanelOpen;

  public static boolean bagPanelOpen;

  public static int filterIndex;

  public static boolean dropdownOpen;

  public static boolean filterLocked;

  public static int selectedPetId;

  public static cPet currentPet;

  public static int activePetId;

  public static short petListRows;

  public static byte petCount;

  public static int[] clipRect;

  public static int[] listRect;

  public static int barY;

  public static boolean refineActive;

  public static byte selectedAttr;

  public static MWLibItem refineItem;

  public static MWLibItem hoverItem;

  public static boolean refineConfirming;

  public static cGoods sellGoods;

  public static int currentTab;

  // 每行 11 个值
  public static int[][] areaTable;

  public static cEnemy targetEnemy;

  public static String statusText;

  public static int statusValue;

  public static int equipViewMode;

  public static byte statusMode;

  /**
   * -1 means no slot is selected.
   */
  public static int selectedSlot = -1;

  public static MWLibPlayer defaultPlayer = new MWLibPlayer();

  /**
   * 24 entries, the same count as slotOrder and emptySlotLabels.
   */
  public static byte[] slotFlags = new byte[24];

  public static int actionInterval = 1000;

  public static int requestState = 0;

  public static int requestCount = 0;

  public static final int[][] tabFrames = {{302, 303}, {304, 305}, {307, 306}};

  public static final int[][] tabFramesPressed = {{261, 262}, {263, 264}, {266, 265}};

  public static int pendingTarget = -1;

  public static int pendingSource = -1;

  public static int pendingSlot = -1;

  public static int pageIndex = 0;

  public static int dropdownSelection = -1;

  // 空装备格显示的文字
  public static int[] emptySlotLabels = {1618, 1619, 1620, 1621, 1626, 1627,
      1628, 1629, 1625, 1624, 1623, 1622, 1618, 1619, 1620, 1621, 1626, 1627,
      1628, 1629, 1625, 1624, 1623, 1622};

  // 界面格子序号到装备位的对应
  public static final int[] slotOrder = {0, 1, 2, 6, 8, 9, 7, 11, 10, 5, 3, 4,
      12, 13, 14, 18, 20, 21, 19, 23, 22, 17, 15, 16};

  public static void handleTabChange() {
    cGameUI.updateUi(115);
    // A click whose id equals currentTab is ignored here and its touch is not cleared, so tab ids
    // 1..3 act only when switching.
    if (cGameUI.hasClick && currentTab != cGameUI.clickedId) {
      if (cGameUI.clickedId >= 1 && cGameUI.clickedId <= 3
          && currentTab != cGameUI.clickedId) {
        currentTab = cGameUI.clickedId;
        switch (cGameUI.clickedId) {
          case 1:
            cGameUI.setPage(114, 0);
            break;
          case 2:
            cGameUI.setPage(114, 1);
            break;
          case 3:
            // Page 2 is shown only from protocol version 9 on; currentTab and refreshTabView are
            // updated either way.
            if (cConnect.protocolVersion >= 9) {
              cGameUI.setPage(114, 2);
            }
            break;
          default:
            break;
        }
        refreshTabView();
      } else {
        switch (cGameUI.clickedId) {
          case 5:
            // Button 5 forces tab 1 first so the bag panel opens over page 0.
            if (currentTab != 1) {
              currentTab = 1;
              cGameUI.setPage(114, 0);
              refreshTabView();
            }
            openBagPanel();
            DisableNextRelase();
            break;
          case 7:
          case 10:
            // Sends 1133 when the selected pet is the active one, otherwise 1132.
            if (selectedPetId == activePetId) {
              cGame.s_connect.SendMessage((short) 1133);
              break;
            }
            cGame.s_connect.SendMessage((short) 1132);
            if (cGameGuide.isGuideActive(8)) {
              cGameGuide.resetAndBeginGuide(8, 11);
            }
            break;
          case 8:
            cGame.s_connect.SendMessage((short) 1134);
            break;
          case 9: {
            // findPet must return a pet for selectedPetId; its info[1] is the key looked up in
            // server string table 2.
            String value = cGame.ServerStringContainer_Get(2).getValue(
                findPet(selectedPetId).info[1]);
            cGameUI.showDialog(153, cGameUtils.getString(2464) + value);
            break;
          }
          case 25:
            cGame.s_connect.SendMessage((short) 1509);
            break;
          case 26:
            cGameUI.showDialog(203, cGameUtils.getString(2455));
            break;
          case 27:
            openSubPage();
            break;
          case 28:
            cGame.sendRequest((short) 1150, packSelectedPet());
            break;
          case 29:
            cGame.s_connect.SendMessage((short) 1503);
            break;
          default:
            break;
        }
      }
      cGame.clearTouch();
    }
  }

  public static void updateRefinePanel() {
    cGameUI.updateUi(116);
    if (cGameUI.hasClick && currentTab != cGameUI.clickedId) {
      switch (cGameUI.clickedId) {
        case 3:
          if (refineItem != null) {
            // This reduces to refineConfirming && confirmPressed: the first press shows the item
            // info and enters confirming, a later press with confirm pressed removes the item.
            if (refineConfirming && (!refineConfirming || cGameGoods.confirmPressed)) {
              setRefineItem((MWLibItem) null);
              refineItem = null;
              refineConfirming = false;
              hoverItem = null;
              break;
            }
            refineConfirming = true;
            cGameUI.getComponent(116, 0, 3);
            cGameGoods.showItemInfo(refineItem, 67, 90, cGameUI.refineInfoRect);
            cGameGoods.detailVisible = false;
            cGameGoods.activeGoods.selectedIndex = -1;
            MWLib.s_bDisableNextRelease = true;
          }
          break;
        case 4:
          if (refineItem != null) {
            cGame.sendRequest((short) 1506, packRefineArgs());
            break;
          }
          cGame.showTip(cGameUtils.getString(2476));
          break;
        case 23:
          clearRefine();
          break;
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30: {
          // 每个属性按钮占 3 个值
          int i = (cGameUI.clickedId - 25) * 3 + 1;
          selectedAttr = (byte) currentPet.attrs[i];
          byte b = (byte) currentPet.attrs[i + 1];
          int i1 = cGameUI.clickedId - 25;
          String s = cGameUtils.getString(
              (new int[] {2441, 1488, 1489, 1487, 1491, 2442})[i1]);
          cGameUI.showDialog(202, cGameUtils.replace(
              cGameUtils.getString(b == 0 ? 2458 : 2459), "x", s));
          break;
        }
        default:
          break;
      }
      cGame.clearTouch();
    }
    cUILable lable = (cUILable) cGameUI.getComponent(116, 0, 20);
    // 高16位非0表示点中了格子
    if ((cGameGoods.activeGoods.touchAt(lable.getX() + 10, lable.getY() + 12)
        & ~0xffff) >> 16 != 0) {
      MWLibItem item = cGameGoods.activeGoods.getSelectedItem();
      // Any grid hit cancels a pending removal confirm first.
      if (refineConfirming) {
        refineConfirming = false;
        cGameGoods.closePanel();
      }
      if (refineItem != null) {
        cGame.showTip(cGameUtils.getString(2466));
      } else if (refineItem == null && item != null && hoverItem == item) {
        setRefineItem(item);
        item.m_sign = 7;
        cGameGoods.closePanel();
        cGameGoods.activeGoods.applyFilter(32);
        cGameGoods.activeGoods.selectedIndex = -1;
      } else {
        hoverItem = item;
        cGameGoods.showItemInfo(item, 67, 90, cGameUI.refineItemRect);
      }
    }
  }

  public static void clearRefine() {
    refineActive = false;
    refineItem = null;
    refineConfirming = false;
    cGameGoods.activeGoods.select(-1);
  }

  public static void openSellPanel() {
    sellPanelOpen = true;
    hoverItem = null;
    cGameUI.setPage(117, 0);
    cGameGoods.panelMode = 5;
    sellGoods.selectedIndex = -1;
    cGameGoods.activeGoods.selectedIndex = -1;
    ((cUIButton) cGameUI.getComponent(117, 0, 2)).selected = true;
    ((cUIButton) cGameUI.getComponent(117, 0, 3)).selected = false;
    sellTab = 0;
    // Sell tab 0 uses filter 34 and tab 1 filter 35; opening must leave the same state that click
    // 2 sets in updateSellPanel.
    cGameGoods.activeGoods.setLayout(5, 4);
    cGameGoods.activeGoods.applyFilter(34);
  }

  public static void updateSellPanel() {
    if (cGameUI.uiList[117].current == 0) {
      cGameUI.updateUi(117);
      if (cGameUI.hasClick) {
        switch (cGameUI.clickedId) {
          case 1:
            cGameGoods.closePanel();
            sellPanelOpen = false;
            break;
          case 2:
            sellGoods.selectedIndex = -1;
            sellTab = 0;
            cGameGoods.activeGoods.selectedIndex = -1;
            cGameGoods.activeGoods.applyFilter(34);
            ((cUIButton) cGameUI.getComponent(117, 0, 2)).selected = true;
            ((cUIButton) cGameUI.getComponent(117, 0, 3)).selected = false;
            break;
          case 3:
            sellGoods.selectedIndex = -1;
            sellTab = 1;
            cGameGoods.activeGoods.selectedIndex = -1;
            cGameGoods.activeGoods.applyFilter(35);
            ((cUIButton) cGameUI.getComponent(117, 0, 2)).selected = false;
            ((cUIButton) cGameUI.getComponent(117, 0, 3)).selected = true;
            break;
          default:
            break;
        }
        cGame.clearTouch();
      }
      cUIComponent component = cGameUI.getComponent(117, 0, 4);
      // Same hit test as the refine panel: only the upper 16 bits of touchAt are checked.
      if ((cGameGoods.activeGoods.touchAt(component.getX(), component.getY())
          & ~0xffff) >> 16 != 0) {
        cGameGoods.showItemInfo(hoverItem = cGameGoods.activeGoods.getSelectedItem(),
            67, 90, cGameUI.sellInfoRect);
      }
    }
  }

  public static void drawSellPanel() {
    if (cGameUI.uiList[117].current == 0) {
      cGameUI.paintCurrent();
      cUIComponent component = cGameUI.getComponent(117, 0, 4);
      cGameGoods.activeGoods.paint(component.getX(), component.getY(), true);
      cGameGoods.drawItemDetail(cGameGoods.activeGoods.getSelectedItem());
    }
  }

  public static void openPetBagPanel() {
    sellPanelOpen = true;
    hoverItem = null;
    cGameUI.setPage(117, 1);
    cGameGoods.panelMode = 5;
    sellGoods.selectedIndex = -1;
    cGameGoods.activeGoods.selectedIndex = -1;
    cGameGoods.activeGoods.setLayout(5, 4);
    cGameGoods.activeGoods.applyFilter(33);
  }

  public static void updatePetBagPanel() {
    if (cGameUI.uiList[117].current == 1) {
      cGameUI.updateUi(117);
      if (cGameUI.hasClick) {
        switch (cGameUI.clickedId) {
          case 2:
            cGameGoods.closePanel();
            sellPanelOpen = false;
            break;
          default:
            break;
        }
        cGame.clearTouch();
      }
      cUIComponent component = cGameUI.getComponent(117, 1, 4);
      if ((cGameGoods.activeGoods.touchAt(component.getX(), component.getY())
          & ~0xffff) >> 16 != 0) {
        cGameGoods.showItemInfo(hoverItem = cGameGoods.activeGoods.getSelectedItem(),
            67, 90, cGameUI.petBagInfoRect);
      }
    }
  }

  public static void drawPetBagPanel() {
    if (cGameUI.uiList[117].current == 1) {
      cGameUI.paintPanel(117);
      cUIComponent component = cGameUI.getComponent(117, 1, 4);
      cGameGoods.activeGoods.paint(component.getX(), component.getY(), true);
      cGameGoods.drawItemDetail(cGameGoods.activeGoods.getSelectedItem());
      // findPet must return a pet for selectedPetId while this page is drawn.
      cPet pet = findPet(selectedPetId);
      cGameUtils.drawOutlinedText(g, cGameUtils.getString(2463) + ":" + pet.info[10]
          + "/" + pet.info[9], -1, cGame.offsetX + 324, cGame.offsetY + 444, 20);
    }
  }

  public static void openBagPanel() {
    bagPanelOpen = true;
    hoverItem = null;
    cGameUI.setPage(19, 1);
    sellGoods.selectedIndex = -1;
    cGameGoods.activeGoods.selectedIndex = -1;
    cGameGoods.activeGoods.setLayout(5, 4);
    cGameGoods.activeGoods.applyFilter(20);
  }

  public static void updateBagPanel() {
    if (cGameUI.uiList[19].current == 1) {
      cGameUI.updateUi(19);
      if (cGameUI.hasClick) {
        switch (cGameUI.clickedId) {
          case 1:
            cGameGoods.closePanel();
            bagPanelOpen = false;
            break;
          default:
            break;
        }
        cGame.clearTouch();
      }
      cUIComponent component = cGameUI.getComponent(19, 1, 3);
      if ((cGameGoods.activeGoods.touchAt(component.getX(), component.getY())
          & ~0xffff) >> 16 != 0) {
        cGameGoods.showItemInfo(hoverItem = cGameGoods.activeGoods.getSelectedItem(),
            67, 90, cGameUI.bagInfoRect);
      }
    }
  }

  public static void drawBagPanel() {
    if (cGameUI.uiList[19].current == 1) {
      cGameUI.paintPanel(19);
      cUIComponent component = cGameUI.getComponent(19, 1, 3);
      cGameGoods.activeGoods.paint(component.getX(), component.getY(), true);
      cGameGoods.drawItemDetail(cGameGoods.activeGoods.getSelectedItem());
    }
  }

  public static void updateArtifactPage() {
    updateArtifactHeader();
    updateArtifactSelection();
  }

  public static void updateArtifactHeader() {
    if (cGameUI.uiList[114].current != 0) {}
  }

  public static void updateArtifactSelection() {
    if (cGameUI.uiList[114].current == 1 && dropdownSelection != -1) {
      showArtifactSelection();
    }
  }

  public static void updatePetListScroll() {
    int[] scrollbar = cGameUI.getScrollDrag(listRect[0], listRect[1],
        listRect[2], listRect[3], 0);
    // 拖动了滚动条
    if (scrollbar != null) {
      barY = cGameUI.computeScroll(barY, scrollbar[1], listRect[1],
          clipRect[3], listRect[3]);
    } else if (touchPressPosInArea(listRect)) {
      // 单击了列表区域，每行高 49
      int i = 0;
      int row = 0;
      while (i < petListRows) {
        // Rows are 49 apart from barY with a 188 by 42 hit box, so the 7-pixel gap between rows
        // hits nothing. Example: row 2 spans barY + 98 to barY + 140.
        if (touchPressPosInArea(new int[] {listRect[0], barY + row * 49, 188, 42})) {
          // A hit on a row beyond petCount still consumes the touch but selects nothing.
          if (i < petCount) {
            cPet pet = (cPet) petList.elementAt(i);
            if (pet != null) {
              int previousId = cGameRole.selectedPetId;
              cGameRole.selectedPetId = pet.info[0];
              // The hero UI is refreshed only when the selection changes; pet details are
              // refreshed on every hit.
              if (previousId != cGameRole.selectedPetId) {
                refreshHeroUi();
              }
              refreshPetDetails();
              cGame.clearTouch();
              return;
            }
          }
          cGame.clearTouch();
        }
        i++;
        row++;
      }
    }
  }

  public static void updateFilterPage() {
    if (cGameUI.uiList[114].current == 2) {
      handleFilterInput();
      updateFilterList();
      updateFilterScroll();
    }
  }

  public static void handleFilterInput() {
    if (dropdownOpen) {
      updateDropdown();
    }
    if (cGameUI.hasClick) {
      switch (cGameUI.clickedId) {
        case 2:
          clearFilterFocus();
          closeDropdown();
          cGameUI.setPage(114, 0);
          currentTab = 1;
          refreshTabView();
          break;
        case 3:
          clearFilterFocus();
          closeDropdown();
          cGameUI.setPage(114, 1);
          currentTab = 2;
          refreshTabView();
          break;
        case 12:
          // With filterIndex already 0 and filterLocked set, the reset is skipped.
          if (filterIndex == 0 && filterLocked) {
            break;
          }
          filterIndex = 0;
          applyFilter();
          break;
        case 33:
          // Toggle first, then open or close to match the new state.
          dropdownOpen = !dropdownOpen;
          if (dropdownOpen) {
            openDropdown();
            break;
          }
          closeDropdown();
          break;
        default:
          break;
      }
      cGame.clearTouch();
    }
  }

  public static void openDropdown() {
    clearFilterFocus();
    cUIComponent component = cGameUI.getComponent(114, 2, 33);
    // Placed 3 left of and 60 below the dropdown button.
    cGameUI.showDropdown(cGameUI.filterOptions, (int[][]) null, (int[][]) null,
        component.getX() - 3, component.getY() + 60);
  }

  public static void closeDropdown() {
    cGameUI.hideDropdown();
    dropdownOpen = false;
  }

  public static void drawRoleUi() {
    cGameUI.paintAll();
  }

  // 解析 "当前/最大" 形式的字符串，返回千分比
  public static int parseRatio(String s) {
    int i;
    if (s == null) {
      i = 0;
    } else {
      // 47 is the character code of '/'.
      int indexOf = s.indexOf(47);
      if (indexOf == -1) {
        i = 0;
      } else {
        String s1 = s.substring(0, indexOf);
        // Step past the slash so the maximum part starts after it.
        indexOf++;
        String s2 = s.substring(indexOf);
        // Example: "30/120" gives 30 * 1000 / 120 = 250. A missing slash or an empty side gives 0;
        // otherwise both sides go through Integer.parseInt and must be plain integers.
        i = s2.equals("") ? 0 : s1.equals("") ? 0
            : Integer.parseInt(s1) * 1000 / Integer.parseInt(s2);
      }
    }
    return i;
  }

  public static void buildSlotLayout() {
    // 13750 is 110 * 125, one entry per cell of the grid built below.
    int[] slotTable = new int[13750];
    int[] blank = {0, 0, 0};
    int[] shape = {79, 103, 147};
    int[] size = {110, 125};
    // The two vertex lists split the 110 by 125 grid along the (110,0)-(0,125) diagonal, each
    // triangle with blank at one vertex.
    int[][] pos = shadeTriangle(shadeTriangle(
        (int[][]) Array.newInstance(int.class, size),
        new int[][] {{0, 0}, {110, 0}, {0, 125}},
        new int[][] {shape, shape, blank}),
        new int[][] {{110, 0}, {0, 125}, {110, 125}},
        new int[][] {blank, shape, shape});
    for (int i = 0; i < pos.length; i++) {
      // Row i lands at offset 125 * i, so the 110 rows fill slotTable end to end.
      cGameUI.copyRow(pos[i], 0, slotTable, pos[i].length * i, pos[i].length);
    }
  }

  public static void sendRoleByte(byte b) {
    cGame.sendRequest((short) 2507,
        cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, b));
  }

  public static void setEquipViewMode(int mode) {
    // Only a real change clears the goods selection and selectedSlot, so the old mode's selection
    // never carries over.
    if (cGameRole.equipViewMode != mode) {
      if (cGoods.getCurrent() != null) {
        cGoods.getCurrent().selectedIndex = -1;
      }
      selectedSlot = -1;
      cGameRole.equipViewMode = mode;
    }
  }

  public static void drawRadar(int x, int y) {
    if (radarImage != null && radarPoints != null) {
      DrawImage(radarImage, x, y, 20);
      for (int i2 = 0; i2 < 5; i2++) {
        int i3 = i2 + 1;
        // Wrap the last vertex back to the first so five edges close the pentagon; radarPoints
        // needs at least five {x, y} rows.
        if (i3 > 4) {
          i3 = 0;
        }
        setColor(60, 100, 200);
        DrawLine(radarPoints[i2][0] + x, radarPoints[i2][1] + y,
            radarPoints[i3][0] + x, radarPoints[i3][1] + y);
      }
    }
  }

  public static void drawRemainingTime(int x, int y, int millis) {
    // Zero, negative and Integer.MAX_VALUE draw nothing.
    if (millis > 0 && millis != Integer.MAX_VALUE) {
      // Example: 3725000 ms shows 1 h 2 min 5 s (62 minutes split into 1 and 2, 3725 s mod 60 is
      // 5). Below one minute the seconds are rounded up, so 500 ms shows 1 and 59999 ms shows 60.
      String s = millis >= 3600000
          ? millis / 60000 / 60 + cGameUtils.getString(1026) + millis / 60000 % 60
              + cGameUtils.getString(1027) + millis / 1000 % 60 + cGameUtils.getString(277)
          : millis >= 60000 && millis < 3600000
              ? millis / 60000 + cGameUtils.getString(1027) + millis / 1000 % 60
                  + cGameUtils.getString(277)
              : millis / 1000 + 1 + cGameUtils.getString(277);
      cGameUtils.DrawString(g, s, x + 12 + 95, y + 12, 40);
    }
  }

  public static void drawCooldown(int x, int y, int remaining, int total) {
    if (remaining > 0 && total > 0) {
      // With remaining no larger than total, frame runs 0..32; e.g. 1500 of 3000 ms gives frame 16
      // and the label 2.
      int frame = remaining * 32 / total;
      cGame.effects[2].PaintAFrame(g, 14, frame, x, y, 0);
      cGame.fonts[13].DrawString(g, "" + (remaining / 1000 + 1), x, y, 3);
    }
  }

  public static void addArea(int i, int i1, int i2, int i3, int i4) {
    int[] row = {i, i1, 1, i2, i3, i4};
    // Every row is rebuilt at 11 values; the new row holds {i, i1, 1, i2, i3, i4} followed by five
    // zeros. areaTable must be non-null and each existing row at least 11 long.
    int[] dims = {areaTable.length + 1, 11};
    int[][] table = (int[][]) Array.newInstance(int.class, dims);
    for (int i5 = 0; i5 < areaTable.length; i5++) {
      System.arraycopy(areaTable[i5], 0, table[i5], 0, 11);
    }
    System.arraycopy(row, 0, table[table.length - 1], 0, row.length);
    areaTable = table;
  }

  public static void drawEquipSlot(int i, cUIComponent component) {
    cGoods goods = cGoods.getCurrent();
    // i is the on-screen cell 0..23; slotOrder turns it into the equipment slot, while the empty
    // label is looked up by i itself. Entries 12..23 of slotOrder repeat 0..11 shifted by 12.
    int slot = slotOrder[i];
    int cx = component.getX() + 32;
    int cy = component.getY() + 32;
    cGameGoods.currentItem = goods.getItem(slot);
    if (cGameGoods.currentItem != null) {
      cGame.drawQualityFrame(0, cGameGoods.currentItem.m_data[2], cx, cy);
      cGameGoods.drawItemIcon(cGameGoods.currentItem.m_data[6],
          component.getX() + 1, component.getY() + 1);
      if (slot == goods.selectedIndex && equipViewMode == 14) {
        // cx - 31 and cy - 31 put the cursor at the component's x + 1, y + 1, the icon's corner.
        cGoods.drawCursor(cx - 31, cy - 31);
      }
      // From protocol version 6 an item has its own animation id and corner mark; older data
      // reuses icon id m_data[6] for the animation.
      if (cConnect.protocolVersion >= 6) {
        cGameGoods.drawItemAnim(cGameGoods.currentItem.m_anim, cx, cy);
        cGameGoods.drawCornerMark(cGameGoods.currentItem.m_cornerMark,
            component.getX() + 1, component.getY() + 1);
      } else {
        cGameGoods.drawItemAnim(cGameGoods.currentItem.m_data[6], cx, cy);
      }
    } else {
      SetColor(-1);
      DrawString(g, cGameUtils.getString(emptySlotLabels[i]), cx, cy, 3);
    }
  }

  public static void handleTouchInput(boolean z) {
    int i = cellWidth;
    int i1 = cellHeight;
    int i2 = gridTop - 36;
    if (z) {
      // pageLeft[page] + col * cellWidth and gridTop + row * cellHeight are cell centres; the 72
      // by 72 hit box reaches 36 to each side. Cells whose short at offset 2 is -1 are empty and
      // skipped.
      int i3 = pageLeft[gridPage] - 36;
      for (int i4 = 0; i4 < gridRows; i4++) {
        int i5 = i1 * i4 + i2;
        for (int i6 = 0; i6 < gridCols; i6++) {
          if (getGridCell(i4, i6).getShort(2) != -1
              && cGameUI.isTouchPressInRect(i * i6 + i3, i5, 72, 72, true)) {
            // During guides 7, 2 and 11 a cell hit is consumed without changing the selection.
            if (!cGameGuide.isGuideActive(7) && !cGameGuide.isGuideActive(2)
                && !cGameGuide.isGuideActive(11)) {
              gridRow = i4;
              gridCol = i6;
              // A collapsed info panel reopens only when byte 6 equals byte 7 or byte 6 is 0.
              if (infoCollapsed && (getGridCell(i4, i6).getByte(6)
                  == getGridCell(i4, i6).getByte(7)
                  || getGridCell(i4, i6).getByte(6) == 0)) {
                infoCollapsed = false;
                infoVisible = true;
              }
              popupTick = 0;
            }
            return;
          }
        }
      }
      // Guide 11 blocks every button below.
      if (!cGameGuide.isGuideActive(11)) {
        // The action button works only when byte 5 is 1; it sends 316 and sets requestState to 1.
        // Before guide 7 is finished it also ends guides 7 and 2 and starts guide 11.
        if (getGridCell(gridRow, gridCol).getByte(5) == 1
            && !cGameGuide.isGuideActive(2)
            && cGameUI.isButtonTouched(actionRect, true)) {
          s_connect.SendMessage((short) 316);
          cUIComponent.clearPress();
          requestState = 1;
          if (!cGameGuide.isFinished(7)) {
            cGameGuide.endGuide(7);
            cGameGuide.endGuide(2);
            cGameGuide.beginGuide(11);
          }
          return;
        }
        // Toggling needs byte 6 no greater than byte 7.
        if (getGridCell(gridRow, gridCol).getByte(6)
            <= getGridCell(gridRow, gridCol).getByte(7)
            && cGameUI.isButtonTouched(toggleRect, true)) {
          if (infoVisible) {
            infoVisible = false;
            infoCollapsed = true;
          } else {
            infoCollapsed = false;
            infoVisible = true;
          }
          cUIComponent.clearPress();
          return;
        }
        if (cGameUI.isButtonTouched(useRect, true)) {
          // The use button acts only when byte 8 is not 1; a touch on it is consumed either way.
          if (getGridCell(gridRow, gridCol).getByte(8) != 1) {
            cGameAssist.itemId = getGridCell(gridRow, gridCol).getShort(2);
            cGameAssist.open(0);
            cUIComponent.clearPress();
            infoCollapsed = false;
            infoVisible = true;
            if (cGameGuide.isGuideActive(2)) {
              cGameGuide.nextStep();
              return;
            }
          }
          return;
        }
        if (cGameUI.isButtonTouched(closeRect, true)) {
          popupTick = 0;
          return;
        }
      }
      return;
    }
    // This mode scans both pages and needs both slot lists loaded; outside guide 7 any non-empty
    // cell selects.
    if (!cGameGuide.isGuideActive(11) && firstPageSlots != null
        && secondPageSlots != null) {
      for (int i3 = 0; i3 < 2; i3++) {
        int i4 = pageLeft[i3] - 36;
        for (int i5 = 0; i5 < gridRows; i5++) {
          int i6 = i1 * i5 + i2;
          for (int i7 = 0; i7 < gridCols; i7++) {
            if (getGridCell(i5, i7).getShort(2) != -1
                && cGameUI.isTouchPressInRect(i * i7 + i4, i6, 72, 72, true)) {
              if (!cGameGuide.isGuideActive(7)) {
                gridRow = i5;
                gridCol = i7;
                gridPage = i3;
                infoVisible = true;
                infoCollapsed = false;
                return;
              }
              // 引导中只允许点第一页第一行第三格
              if (i3 == 0 && i5 == 0 && i7 == 2) {
                gridRow = i5;
                gridCol = i7;
                gridPage = i3;
                infoVisible = true;
                infoCollapsed = false;
                cGameGuide.nextStep();
                return;
              }
            }
          }
        }
        // Reset after each page with no hit, so a touch missing both pages leaves gridRow and
        // gridCol at -1.
        gridRow = -1;
        gridCol = -1;
      }
    }
  }
}
