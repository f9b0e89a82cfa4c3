package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

public final class cGameRole extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
   public static int currentPetIndex = -1;
   public static byte[] petBuffer = new byte[24];
   public static Hashtable activeTable = new Hashtable();
   public static Hashtable defaultTable = new Hashtable();
   public static Hashtable aaTable = new Hashtable();
   public static int petLimit = cConnect.protocolVersion >= 8 ? 6 : 5;  // 列表可见行数，5 或 6 行
   public static int pendingPetId = -1;
   public static int pendingStage = -1;
   public static int cursorRow;
   public static int colCount;
   public static int gridCols;
   public static int cellWidth;
   public static int cellHeight;
   public static int[] columnStart;
   public static int gridTop;
   public static int originX;
   public static int originY;
   public static int[][] gridCells2;
   public static int cursorPos;
   public static boolean hasNotice;
   public static int noticeX;
   public static Vector petList;
   public static int filterCount;
   public static int curPetIndex;
   public static cGoods selectedGoods;
   public static boolean flagA;
   public static boolean flagB;
   public static int petExp;
   public static MWLibVector allItems;
   public static MWLibVector filteredItems;
   public static int itemIndex;
   public static boolean boxShown;
   public static byte boxType;
   public static int selectedPetId;
   public static cPet selectedPet;
   public static int activePetId;
   public static short handleRoleListTouch;
   public static byte petLevelA;
   public static byte handleGoodsPanelInput;
   public static int[] clipRect;
   public static int[] listRect;
   public static int barY;
   public static Vector menuList;
   public static boolean hasFight;
   public static Vector detailList;
   public static int eventIndex;
   public static boolean eventShown;
   public static int[] equipSlots;       // int[6]，-1 表示该槽位未启用
   public static MWLibItem currentItem;
   public static cGoods activeGoods;
   public static boolean flagCg;
   public static int currentTab;
   public static cEnemy enemyTarget;
   public static int fieldI;
   public static int lastMenu;
   public static int pageIndex;
   public static byte bitFlagA;
   public static byte bitFlagB;
   public static int goodsValue;
   public static int rowIndex;
   public static int[] slotFlags;

   public static void onActivePetChanged() {
      // selectedPet is refreshed before message 1502 is sent.
      selectedPet = getPet(selectedPetId);
      cGame.s_connect.SendMessage((short)1502);
      cGameUI.showTextDialog(cGameUtils.getString(72));
   }

   public static void buildStatusText() {
      String text = "";
      int cap = selectedPet.enemyTypes[13];
      int countColor;
      // Equal counts, and a level that has reached the cap, get the first color. Anything else
      // gets the second.
      if (selectedPet.enemyTypes[8] == selectedPet.enemyTypes[9]) {
         countColor = -65536;
      } else {
         countColor = -256;
      }

      int levelColor;
      if (selectedPet.enemyTypes[10] == cap) {
         levelColor = -65536;
      } else {
         levelColor = -256;
      }

      switch(pendingStage) {
      case 3:
         text = cGameGoods.wrapTagged(cGameUtils.getString(1812) + "\n", -256, -16777216);
         break;
      case 4: {
         String part1 = "" + cGameGoods.wrapTagged(cGameUtils.getString(1815) + "\n" + cGameUtils.getString(1816), -256, -16777216);
         String part2 = part1 + cGameGoods.wrapTagged(selectedPet.enemyTypes[8] + "/" + selectedPet.enemyTypes[9] + "\n", countColor, -16777216);
         String part3 = part2 + cGameGoods.wrapTagged(cGameUtils.getString(1817), -256, -16777216);
         text = part3 + cGameGoods.wrapTagged(selectedPet.enemyTypes[10] + "/" + selectedPet.enemyTypes[11], levelColor, -16777216);
         break;
      }
      case 5: {
         String part1 = "" + cGameGoods.wrapTagged(cGameUtils.getString(1818) + "\n" + cGameUtils.getString(1816), -256, -16777216);
         String part2 = part1 + cGameGoods.wrapTagged(selectedPet.enemyTypes[8] + "/" + selectedPet.enemyTypes[9] + "\n", countColor, -16777216);
         String part3 = part2 + cGameGoods.wrapTagged(cGameUtils.getString(1817), -256, -16777216);
         text = part3 + cGameGoods.wrapTagged(selectedPet.enemyTypes[10] + "/" + selectedPet.enemyTypes[11], levelColor, -16777216);
         break;
      }
      case 6:
         text = "" + cGameGoods.wrapTagged("" + cGameUtils.getString(1819), -256, -16777216);
         break;
      case 7:
         text = "" + cGameGoods.wrapTagged("" + cGameUtils.getString(1820), -256, -16777216);
         break;
      default:
         break;
      }

      menuList = new Vector();
      strFmtReset(menuList, 0, 0);
      strFmtText(menuList, text, 338, 26);
      updateButtonStates();
   }

   public static void updateButtonStates() {
      // Both buttons are put in state 2 on every call and are set to 0 only where the stage allows
      // it.
      cUIButton leftButton = (cUIButton)cGameUI.findSubComponent(19, 0, 12);
      leftButton.state = 2;
      cUIButton rightButton = (cUIButton)cGameUI.findSubComponent(19, 0, 13);
      rightButton.state = 2;
      switch(pendingStage) {
      case 3:
         if (hasFight) {
            leftButton.state = 0;
         }
         break;
      case 4:
      case 5: {
         int cap = selectedPet.enemyTypes[13];
         // In stages 4 and 5, the right button is enabled only when enemyTypes[8] equals [9] and
         // [11] is still below the cap in [13].
         if (selectedPet.enemyTypes[8] == selectedPet.enemyTypes[9] && selectedPet.enemyTypes[11] < cap) {
            rightButton.state = 0;
         }
         break;
      }
      default:
         break;
      }

   }

   public static void drawPetPanel() {
      cUIComponent[] children = cGameUI.uiList[19].parts[0].children;

      for(int i = 0; i < children.length; ++i) {
         // From protocol 6 onward, the child with focus id 7 is not drawn.
         if (children[i].focusId != 7 || cConnect.protocolVersion < 6) {
            if (children[i].focusId >= 3 && children[i].focusId <= 7) {
               cUIButton button = (cUIButton)children[i];
               // The button whose focus id matches pendingStage is drawn in state 2 instead of its
               // own state.
               if (pendingStage == button.focusId) {
                  cGameUI.drawButton(button.textId, 2, button);
               } else {
                  button.draw();
               }
            } else {
               children[i].draw();
            }
         }
      }

      cUIComponent textArea = cGameUI.findSubComponent(19, 0, 9);
      strFmtDraw(menuList, textArea.getScreenX(), textArea.getScreenY());

      cUIComponent gridArea = cGameUI.findComponentAt(19, 2);
      cGameGoods.activeGoods.paintGridAt(gridArea.getScreenX(), gridArea.getScreenY(), true);

      // The goods panel is not drawn during step 2 of guide 22 or step 5 of guide 23.
      if (!cGameGuide.isGuideAtStep(22, 2) && !cGameGuide.isGuideAtStep(23, 5)) {
         cGameGoods.drawGoodsPanel(cGoods.getActiveGrid(), cGoods.getActiveGrid().selectedIndex, false);
      }

      cGameGoods.paintPanel2();
   }

   public static void handleUiAction() {
      cGameUI.refreshPanel(18);
      if (cGameUI.hasInput) {
         // Choosing the tab already shown returns here, before resetInput runs and before
         // hasNotice is cleared.
         if (currentTab == cGameUI.keyCode) {
            return;
         }

         switch(cGameUI.keyCode) {
         case 1:
            if (currentTab != cGameUI.keyCode) {
               currentTab = cGameUI.keyCode;
               cGameUI.setPanelState(16, 0);
            }
            break;
         case 2:
            if (currentTab != cGameUI.keyCode) {
               currentTab = cGameUI.keyCode;
               cGameUI.setPanelState(16, 1);
            }
            break;
         case 3:
            if (currentTab != cGameUI.keyCode) {
               currentTab = cGameUI.keyCode;
               cGameUI.setPanelState(16, 2);
            }
            break;
         case 5:
            if (currentTab != 2) {
               currentTab = 2;
               cGameUI.setPanelState(16, 1);
            }

            // pendingStage must be set before buildStatusText, because that method and
            // updateButtonStates switch on it.
            pendingStage = 3;
            cGameGoods.activeGoods.applyFilter(18);
            cGoods.getActiveGrid().selectedIndex = 1;
            reserved();
            buildStatusText();
            DisableNextRelase();
            break;
         case 7:
         case 10:
            // Message 1133 is sent when the selected pet is already the active one, and 1132
            // otherwise.
            if (selectedPetId == activePetId) {
               cGame.s_connect.SendMessage((short)1133);
            } else {
               cGame.s_connect.SendMessage((short)1132);
               if (cGameGuide.isGuideActive(8)) {
                  cGameGuide.resetAndBeginGuide(8, 11);
               }
            }
            break;
         case 8:
            cGame.s_connect.SendMessage((short)1134);
            break;
         case 9: {
            String petName = cGame.ServerStringContainer_Get(2).getValue(findPet(selectedPetId).enemyTypes[1]);
            cGameUI.showDialog(153, cGameUtils.getString(74) + petName);
            break;
         }
         case 18:
            cGame.sendMessage((short)1150, encodePetKey());
            break;
         default:
            break;
         }

         cGame.resetInput();
         hasNotice = false;
      }

   }

   /**
    * The encoders in this class write into the shared MWLibConnect.temp_byte from offset 0. Each
    * returns the offset after its last field, which is what sendMessage receives. Send each result
    * before calling another encoder, or the buffer is overwritten.
    */
   public static int encodePetKey() {
      return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, "0," + selectedPetId);
   }

   public static int encodePetRecord() {
      int offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, findPet(selectedPetId).enemyTypes[0]);
      return cGame.Mem_SetString(MWLibConnect.temp_byte, offset, currentItem.m_id);
   }

   public static void initPetLayout() {
      // Nothing happens for a null or empty pet list, so all layout fields keep their old values.
      if (petList != null && !petList.isEmpty()) {
         closeSocial();
         if (flagCg) {
            flagCg = false;
            cGameUI.setPanelState(114, 1);
            currentTab = 2;
         } else {
            cGameUI.setPanelState(114, 0);
            currentTab = 1;
         }

         cPet pet = null;

         // There is no break, so the last pet matching activePetId is the one chosen.
         for(int i = 0; i < petList.size(); ++i) {
            if (((cPet)petList.elementAt(i)).enemyTypes[0] == activePetId) {
               pet = (cPet)petList.elementAt(i);
            }
         }

         // 未找到出战宠物时默认选中第一只
         if (pet == null) {
            pet = (cPet)petList.firstElement();
         }

         selectedPetId = pet.enemyTypes[0];
         onActivePetChanged();
         eventShown = false;
         flagA = false;
         flagB = false;
         barY = cGame.offsetY + 76;
         listRect = new int[4];
         listRect[0] = cGame.offsetX + 500;
         listRect[1] = cGame.offsetY + 76;
         listRect[2] = 188;
         // Rows are 49 pixels high, so 5 rows give 245 and 6 rows give 294.
         listRect[3] = petLimit * 49;
         clipRect = new int[4];
         clipRect[0] = listRect[0];
         clipRect[1] = listRect[1];
         clipRect[2] = listRect[3];
         clipRect[3] = petLevelA * 49;
      }

   }

   public static void refreshPetDetails() {
      // Runs only in mode 86 and only while panel 114 is not in state 2.
      if (cGame.mode == 86 && cGameUI.uiList[114].state != 2) {
         if (cConnect.protocolVersion < 9) {
            cGameUI.findSubComponent(115, 0, 3).active = false;
         }

         cUILable iconLabel = (cUILable)cGameUI.findSubComponent(115, 0, 19);
         cUILable nameLabel = (cUILable)cGameUI.findSubComponent(115, 0, 12);
         cUILable typeLabel = (cUILable)cGameUI.findSubComponent(115, 0, 21);
         cUILable statusLabel = (cUILable)cGameUI.findSubComponent(115, 0, 13);
         cUILable skillLabel = (cUILable)cGameUI.findSubComponent(115, 0, 23);
         cUILable extraLabel = (cUILable)cGameUI.findSubComponent(115, 0, 24);
         cUILable countLabel = (cUILable)cGameUI.findSubComponent(115, 0, 16);
         cUIButton fightButton = (cUIButton)cGameUI.findSubComponent(115, 0, 5);
         cUIButton button7 = (cUIButton)cGameUI.findSubComponent(115, 0, 7);
         cUIButton button10 = (cUIButton)cGameUI.findSubComponent(115, 0, 10);
         cUIButton tabButton1 = (cUIButton)cGameUI.findSubComponent(115, 0, 25);
         cUIButton tabButton2 = (cUIButton)cGameUI.findSubComponent(115, 0, 26);
         cUIButton tabButton3 = (cUIButton)cGameUI.findSubComponent(115, 0, 27);
         cPet pet = findPet(selectedPetId);
         // enemyTypes[6] holds the category byte, so 58 gives image 665.
         iconLabel.imageIndex = (short)(pet.enemyTypes[6] - 58 + 665);
         String petName = ServerStringContainer_Get(2).getValue(pet.enemyTypes[1]);
         nameLabel.extraData = cGameGoods.colorTable[pet.enemyTypes[11]];
         nameLabel.setText(petName);
         // Type 1 maps to string 2444.
         String typeName = cGameUtils.getString(pet.enemyTypes[8] + 2444 - 1);
         typeLabel.extraData = cGameGoods.colorTable[pet.enemyTypes[8]];
         typeLabel.setText(typeName);
         if (pet.extraValues != null) {
            skillLabel.setText(ServerStringContainer_Get(4).getValue(pet.extraValues[18]));
         }

         statusLabel.setText(cGameUtils.getString(selectedPetId == activePetId ? 1468 : 1467));
         // The fight button goes to state 1 only for the active pet, and only while the hero has
         // flag 8192.
         if (selectedPetId == activePetId && cGame.hero.hasFlag(8192)) {
            fightButton.state = 1;
         } else {
            fightButton.state = 0;
         }

         countLabel.setText(handleRoleListTouch + "/" + handleGoodsPanelInput);
         switch(currentTab) {
         case 1:
            tabButton1.state = 2;
            tabButton2.state = 2;
            tabButton3.state = 0;
            break;
         case 2:
            tabButton1.state = 0;
            tabButton2.state = 0;
            tabButton3.state = 2;
            break;
         case 3:
            tabButton1.state = 2;
            tabButton2.state = 2;
            tabButton3.state = 2;
            break;
         default:
            break;
         }

         setTabSelected(currentTab);
         // Every refresh sets the event index and the pending pet id back to -1.
         eventIndex = -1;
         pendingPetId = -1;
      }
   }

   public static void refreshTabView() {
      if (cGame.mode == 86) {
         refreshPetDetails();
         switch(cGameUI.uiList[114].state) {
         case 0:
            showPetAttributes();
            break;
         case 1:
            showPetStats();
            break;
         case 2:
            selectTab();
            break;
         default:
            return;
         }

      }
   }

   public static void showPetAttributes() {
      cPet pet = findPet(selectedPetId);
      int[] titleIds = new int[]{109, 1384, 1386, 1404, 2443, pet.enemyTypes[6] - 58 + 1425};
      // 属性加成位于 extraValues 的最后 6 项
      int base = pet.extraValues.length - 6;

      for(int id = 8; id <= 13; ++id) {
         cUILable label = (cUILable)cGameUI.findSubComponent(114, 0, id);
         // Label ids 8..13 map to titleIds and to bonus positions 0..5. For ids 11 and 12, the
         // value is looked up in string container 4 and shown with "%".
         int value = pet.extraValues[base + 0 + (id - 8)];
         label.setText(cGameUtils.getString(titleIds[id - 8]) + " +"
               + (id != 11 && id != 12 ? String.valueOf(value) : ServerStringContainer_Get(4).getValue(value) + "%"));
      }

   }

   public static void showPetStats() {
      cPet pet = findPet(selectedPetId);
      cUILable totalLabel = (cUILable)cGameUI.findSubComponent(114, 1, 4);
      cUILable freeLabel = (cUILable)cGameUI.findSubComponent(114, 1, 6);
      // enemyTypes[7] is kept in tenths: 125 shows "12.5" and 120 shows "12".
      String totalText = "" + pet.enemyTypes[7] / 10;
      int totalFraction = pet.enemyTypes[7] % 10;
      totalLabel.setText(totalFraction > 0 ? totalText + "." + totalFraction : totalText);
      int used = 0;

      for(int i = 0; i < pet.equipData.length; ++i) {
         if (pet.equipData[i] != null && pet.equipData[i][13] == 1) {
            // Only the low byte of each equipped entry's amount is added.
            used += pet.equipData[i][10] & 255;
         }
      }

      String usedText = "" + used / 10;
      int usedFraction = used % 10;
      if (usedFraction > 0) {
         String usedWithFraction = usedText + "." + usedFraction;
      }

      int free = pet.enemyTypes[7] - used;
      freeLabel.setText(free % 10 == 0 ? "" + free / 10 : free / 10 + "." + free % 10);
      if (detailList == null) {
         detailList = new Vector();
      } else {
         detailList.removeAllElements();
      }

      petExp = pet.enemyTypes[7];
      int offset = 0;

      for(int i = 0; i < pet.equipData.length; ++i) {
         if (pet.equipData[i] != null && pet.equipData[i][13] == 1) {
            // Each entry holds {amount, running start}, so amounts 3 and 5 give {3,0} and {5,3}.
            // Amounts that are not positive are skipped and do not advance the offset.
            int amount = pet.equipData[i][10];
            int[] entry = new int[2];
            if (amount > 0) {
               entry[0] = amount;
               entry[1] = offset;
               detailList.addElement(entry);
               offset += amount;
            }
         }
      }

      eventIndex = -1;
      equipSlots = new int[]{-1, -1, -1, -1, -1, -1};

      for(int i = 0; i < pet.equipData.length; ++i) {
         if (pet.equipData[i] != null && pet.equipData[i][13] == 1) {
            // equipSlots has six entries, so equipped entries must sit at indices 0..5.
            equipSlots[i] = i;
         }
      }

   }

   /**
    * The layout is type as one byte, subType as one byte, the string, then the int. The return
    * value is the end offset, not an index.
    */
   public static final int findFrameIndex(int type, int subType, String codeName, int codeId) {
      int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)type);
      offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, (byte)subType);
      offset = cGame.Mem_SetString(MWLibConnect.temp_byte, offset, codeName);
      return cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, codeId);
   }

   public static final int lookupStringId(String text) {
      return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, text);
   }

   /**
    * Writes the string, then the int, then type as one byte, and returns the end offset.
    */
   public static int readIntField(String codeId, int value, int type) {
      int offset = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, codeId);
      offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, value);
      return cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, (byte)type);
   }

   public static int countGoods(cGoods goodsInstance) {
      int total = 0;
      if (goodsInstance.gridType == 3 || goodsInstance.gridType == 14) {
         // Only grid types 3 and 14 are counted, and any other grid returns 0. Protocol 4 and
         // later doubles the scanned slots to 24.
         int slotCount = 12;
         if (cConnect.protocolVersion >= 4) {
            slotCount = 12 + 12;
         }

         for(int slot = 0; slot < slotCount; ++slot) {
            MWLibItem item = goodsInstance.getItem(slot);
            if (item != null) {
               if (cConnect.protocolVersion >= 4) {
                  // m_data[25] selects a pair starting at index 27. With m_data[25] = 2, the flag
                  // read is m_data[31], and a flag of 1 leaves the item out of the total.
                  int index = item.m_data[25] * 2;
                  if (item.m_data[index + 27] == 1) {
                     continue;
                  }
               }

               total += goodsInstance.getItem(slot).m_data[24];
            }
         }
      }

      return total;
   }

   public static void enterPetScene() {
      enemyTarget = cGame.hero;
      activeGoods = selectedGoods;
      cGameUI.setPanelState(11, 0);
      cGameUI.setPanelState(12, 0);
      cGameUI.uiList[12].clearEntries();
      cGameUI.uiList[11].clearEntries();
      bitFlagB = 13;
      cGameGoods.pageIndex = 16;
      currentPetIndex = 0;
      cGameGoods.goodsActive = false;
      cGameGoods.activeGoods.setGridSize(5, 4);
      cGameGoods.activeGoods.applyFilter(0);
      // The same array is handed to cGameUI.stringParams, so a write through either name is seen
      // through both.
      slotFlags = new int[104];
      cGameUI.stringParams = slotFlags;
      // String container 4 is kept while guide 7 is active and cleared otherwise.
      if (!cGameGuide.isGuideActive(7)) {
         cGame.ServerStringContainer_Get(4).clear();
      }

      cGame.sendMessage((short)1101, lookupStringId(enemyTarget.name));
      if (enemyTarget == cGame.hero) {
         activeGoods = selectedGoods;
         lastMenu = 0;
         bitFlagA = cGame.hero.subKind;
      } else {
         lastMenu = 1;
      }

      rowIndex = 0;
      activeGoods.selectedIndex = -1;
      cGameGoods.activeGoods.selectedIndex = -1;
      buildSlotLayout();
      goodsValue = countGoods(activeGoods);
      cGameAssist.assistActive = false;
   }

   public static void setFilterType(byte filterType) {
      // A filter outside 0..5, or an empty item list, leaves the current filter and list
      // untouched.
      if (filterType >= 0 && filterType <= 5 && allItems != null && allItems.size() != 0) {
         // itemIndex counts records of four entries. The bound is checked against the previous
         // filtered list, before that list is rebuilt below.
         if (boxType != filterType || itemIndex < 0 || itemIndex >= filteredItems.size() / 4) {
            itemIndex = 0;
         }

         boxType = filterType;
         boxShown = false;
         filteredItems.removeAllElements();
         if (filterType == 0) {
            for(int i = 0; i < allItems.size(); ++i) {
               filteredItems.addElement(allItems.elementAt(i));
            }
         } else {
            // 每条记录占 4 项，第 3 项为类别
            for(int i = 0; i < allItems.size(); i += 4) {
               // Category bytes start at 58, so 58 maps to filter 1 and 62 to filter 5. The same
               // minus-58 offset picks icons and titles elsewhere in this class.
               if (allItems.getByte(i + 2) - 58 + 1 == filterType) {
                  filteredItems.addElement(allItems.elementAt(i + 0));
                  filteredItems.addElement(allItems.elementAt(i + 1));
                  filteredItems.addElement(allItems.elementAt(i + 2));
                  filteredItems.addElement(allItems.elementAt(i + 3));
               }
            }
         }

         openItemList();
      }

   }

   public static void setBothStates(byte targetPetId, byte state) {
      if (cGame.mode == 86) {
         for(int i = 0; i <= 5; ++i) {
            // Six triples are scanned, with the id at position 1 and the state at position 2, so
            // extraValues needs at least 18 entries. Only the first match is updated.
            if (selectedPet.extraValues[i * 3 + 1] == targetPetId) {
               selectedPet.extraValues[i * 3 + 2] = state;
               return;
            }
         }
      }

   }

   /**
    * Stage 0 enters the scene, 1 updates input and goods, 2 paints, and 3 resets the goods panel.
    */
   public static void onSceneState(int stage) {
      if (stage == 0) {
         enterPetScene();
      }

      if (stage == 1) {
         cGame.updateSceneFrame();
         // While the assist is active, only the assist is updated. Goods and menu input are not
         // handled that frame.
         if (cGameAssist.assistActive) {
            cGameAssist.updateAssist();
            if (cGameUI.isTouchPressed()) {
               return;
            }

            return;
         }

         cGameGoods.handleGoodsPanel();
         cGameGoods.update();
         if (cGameGoods.isLocked) {
            cGameGoods.updateInput();
         } else {
            handleMenuInput();
         }

         cGameGoods.handleTouch();
         if (!cGameAssist.assistActive) {
            cGameUI.handleMainUpdate();
         }
      }

      if (stage == 2) {
         cGame.updateWithFlag(false, false);
         clearSelection();
         cGameGuide.paintGuide();
      }

      if (stage == 3) {
         cGameGoods.isLocked = false;
         cGameGoods.resetState();
         cGameGoods.activeGoods.resetScroll();
         cGameGoods.activeGoods.reset(0);
      }

   }

   public static void sendPetSelect(int petId, int page) {
      cGame.sendMessage((short)1102, getGoodsSlotId(petId));
      pageIndex = page;
   }

   public static void drawTimer(int x, int y, int remaining, int total) {
      if (total > 0 && total != Integer.MAX_VALUE) {
         // remaining is in milliseconds. Hours are rounded down, while minutes and seconds have
         // one added: 7200000 gives "2R", 90000 gives "2M", and 2500 gives "3". Nothing is drawn
         // when total is not positive or equals Integer.MAX_VALUE.
         String text = remaining >= 3600000 ? remaining / 3600000 + "R" : remaining >= 60000 ? remaining / 60000 + 1 + "M" : "" + (remaining / 1000 + 1);
         cGame.bgSprites[12].DrawString(g, text, x + 12, y + 12, 40);
      }
   }

   public static void drawProgressBar(int x, int y, int current, int max, int frame) {
      SetClip(x, y, 263, 13);
      cGame.sprites[3].PaintFrame(g, 207, x, y, 0);
      if (max != 0) {
         // The product is taken as a long so that 263 * current cannot overflow an int. For
         // example, current 50 of max 200 fills 65 pixels. With max 0, only the empty bar is
         // drawn.
         SetClip(x, y, (int)(263L * current / max), 13);
         cGame.sprites[3].PaintFrame(g, frame, x, y, 0);
         cGame.resetClip();
      }

   }

   public static void drawPathArrows(int grid, int fromRow, int fromCol, int toRow, int toCol, boolean highlighted) {
      SetColor(-1197471);
      int rowDelta = toRow - fromRow;
      int colDelta = toCol - fromCol;
      // A cell's x is columnStart[grid] plus the column times cellWidth. Its y is gridTop plus the
      // row times cellHeight.
      int toX = columnStart[grid] + toCol * cellWidth;
      int toY = gridTop + toRow * cellHeight;
      int fromX = columnStart[grid] + fromCol * cellWidth;
      int fromY = gridTop + fromRow * cellHeight;
      int arrowHeight = cGame.sprites[3].GetFrameHeight(48);
      // A horizontal move draws one arrow 32 pixels right of the left cell. Highlighted moves use
      // frame 442 instead of 49.
      if (rowDelta == 0 && colDelta != 0) {
         if (colDelta > 0) {
            if (!highlighted) {
               cGame.sprites[3].PaintFrame(g, 49, fromX + 32, toY, 0);
            } else {
               cGame.sprites[3].PaintFrame(g, 442, fromX + 32, toY, 0);
            }
         } else if (!highlighted) {
            cGame.sprites[3].PaintFrame(g, 49, toX + 32, toY, 0);
         } else {
            cGame.sprites[3].PaintFrame(g, 442, toX + 32, toY, 0);
         }
      } else if (colDelta == 0 && rowDelta != 0) {
         // Only downward moves get an arrow. Its frame is chosen by curPetIndex, not by
         // highlighted.
         if (rowDelta > 0) {
            if (curPetIndex == 0) {
               cGame.sprites[3].PaintFrame(g, 48, toX, fromY + 32, 0);
            } else {
               cGame.sprites[3].PaintFrame(g, 441, toX, fromY + 32, 0);
            }
         }
      } else if (colDelta != 0 && rowDelta != 0) {
         // A diagonal move draws a corner, a down arrow and a side arrow, but only when rowDelta
         // is at most 1. Frame 44 is used for leftward moves and 45 for rightward ones.
         if (colDelta < 0) {
            if (rowDelta <= 1) {
               cGame.sprites[3].PaintFrame(g, 44, toX, fromY, 0);
               cGame.sprites[3].PaintFrame(g, 48, toX, toY - 32 - arrowHeight + 1, 0);
               cGame.sprites[3].PaintFrame(g, 49, fromX - 32 - arrowHeight, fromY, 0);
            }
         } else if (rowDelta <= 1) {
            cGame.sprites[3].PaintFrame(g, 45, toX, fromY, 0);
            cGame.sprites[3].PaintFrame(g, 48, toX, toY - 32 - arrowHeight + 1, 0);
            cGame.sprites[3].PaintFrame(g, 49, fromX + 32, fromY, 0);
         }
      }

   }
}
