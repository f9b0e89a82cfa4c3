package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class cGameGoods extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
   public static boolean goodsPanelOpen;
   public static int[] panelRect;
   public static int[] backRect;
   public static int[] confirmRect;
   public static int[] buttonRect;
   public static int[] confirmBtnPos;
   public static int dirtyFlags;
   public static cGameTryOn tryOnPanel;
   public static int itemIndex;
   public static int[] itemData;
   public static byte itemType;
   public static boolean isLocked;
   public static int buttonY;
   public static int contentHeight;
   public static int ownedCount;
   public static int footerY;
   public static String buyName;
   public static Vector buyList;
   public static byte roleType;
   public static short tipType;
   public static String text;
   public static int timer;
   public static int scrollState;
   public static int actionMode;
   public static String hintText;
   public static int[][] itemLayouts;
   public static int pageMode;
   static cGoods activeGoods;
   public static int animTimer;
   public static int pageIndex;
   public static int selectedIndex = 0;
   public static int pageCount = 0;
   public static int hoverIndex = -1;
   public static MWLibItem selectedItem2 = null;
   public static boolean dirty = false;
   public static boolean isSelling = false;
   public static int hoverIndex2 = -1;
   public static final int[] iconIds = {89, 90, 91, 93};
   static byte[] dataBuffer = null;
   public static int messageId = -1;
   public static int scrollPhase = 0;
   public static int textX = 0;
   public static int textStartX = 0;

   public static void update() {
      // While locked, no input is handled at all.
      if (!isLocked) {
         switch(hoverIndex2){
            case 1:
               updateListSelection();
               break;

            default: 
               updateInput();
               // Re-shown every frame as long as the goods panel is closed.
               if(!goodsPanelOpen){
            	   cGameUI.showComponent(11);
               }

               if (cGameUI.hasInput) {
                   switch(cGameUI.keyCode){
                       case 13:
                          cGameUI.setComponentState(12, 0);
                          cGameUI.uiList[12].refresh();
                          cGameRole.roleState = 13;
                          cGameRole.lastSelectId = -1;
                          break;
                       case 14:
                          cGameUI.setComponentState(12, 0);
                          cGameUI.uiList[12].refresh();
                          cGameRole.roleState = 14;
                          cGameRole.lastSelectId = -1;
                          break;
                       case 15:
                          cGameGuide.markTaskUndone(27);
                          break;
                       case 16:
                    	   animTimer = 0;
                          // pageIndex takes the raw key code (16, 17, 18 or 20), while reset gets
                          // the page number 0 to 3.
                          pageIndex = cGameUI.keyCode;
                          activeGoods.reset(0);
                          break;
                       case 17:
                    	   animTimer = 0;
                          pageIndex = cGameUI.keyCode;
                          activeGoods.reset(1);
                          break;
                       case 18:
                    	   animTimer = 0;
                           pageIndex = cGameUI.keyCode;
                           activeGoods.reset(2);
                           break;
                       case 20:
                    	   animTimer = 0;
                           pageIndex = cGameUI.keyCode;
                           activeGoods.reset(3);
                           break;
                       default:
                           break;
                   }
               }

               // After a connection failure, click handling is skipped for this frame.
               if (cGameUI.connectFailed) {
            	   break;
               }

               int goodsAreaClick = activeGoods.handleClick(cGame.panelX + 370, cGame.panelY + 60);
               // The upper 16 bits of the handleClick result carry the click action and the lower
               // 16 bits are ignored here. For example, 0x00020005 gives action 2. Action 0 means
               // no click on the goods area this frame.
               int clickAction = (goodsAreaClick & -65536) >> 16;
               if (clickAction != 0) {
                  MWLibItem item = activeGoods.getSelectedItem();
                  animTimer = 1;
                  // Action 2 on types 5, 6 or 16 with the panel open uses the item directly; every
                  // other click shows the item panel.
                  if (clickAction == 2 && goodsPanelOpen && (item.m_type == 5 || item.m_type == 6 || item.m_type == 16)) {
                     sendUseItem();
                     cGameRole.lastSelectId = -1;
                     resetState();
                  } else {
                     showItemAt(item);
                  }
               }
         }
      }

   }

   public static void sendStringMessage(byte i, String s) {
      // Message 513 carries a byte followed by a string, and len is the end offset.
      int ptr = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, i);
      int len = cGame.Mem_SetString(MWLibConnect.temp_byte, ptr, s);
      cGame.sendMessage((short)513, len);
   }

   public static void paintBackground(int x, int y, int frame) {
      cGame.sprites[3].PaintAFrame(g, 36, x, y, frame, 0);
   }

   public static void paintPanel(int x, int y, int w, int h) {
      paintPanelFrame(x, y, w, h, -779061164);
   }

   public static void paintPanelFrame(int x, int y, int w, int h, int type) {
      if (cGame.sprites != null && cGame.sprites[3] != null) {
         int iclipx = GetClipX();
         int iclipy = GetClipY();
         int iclipw = GetClipWidth();
         int iclipd = GetClipHeight();
         if (cGameUI.gridIcons == null) {
            // The fill is inset 5 px so it stays inside the frame edges.
            cGame.fillColorRect(x + 5, y + 5, w - 9, h - 9, type);
         } else {
            cGame.fillColorRect(x + 5, y + 5, w - 9, h - 9, -14336681);
         }

         int hw = cGame.sprites[3].GetFrameWidth(98);
         int hh = cGame.sprites[3].GetFrameHeight(100);
         // 33 px on each side are left for the corners. The rest is tiled with whole edge frames,
         // and ex/ey hold the remainder. For example, w = 283 with hw = 16 gives 13 tiles and ex =
         // 9.
         int bw = (w - 66) / hw;
         int bh = (h - 66) / hh;
         int ex = w - 66 - bw * hw;
         int ey = h - 66 - bh * hh;
         int sy = y + 33;
         int sx = x + 33;

         int i;
         for(i = 0; i < bw; ++i) {
            cGame.sprites[3].PaintFrame(g, 98, sx, y, 0);
            cGame.sprites[3].PaintFrame(g, 99, sx, y + h, 0);
            sx += hw;
         }
         
         //计算水平方向剩余区域宽度:设置剪切区间，避免溢出
         if (ex > 0) {
             // The clip is one pixel wider than the remainder so the partial tile stops short of
             // the right corner instead of running under it.
             SetClip(sx, y, ex + 1, h);
             cGame.sprites[3].PaintFrame(g, 98, sx, y, 0);
             cGame.sprites[3].PaintFrame(g, 99, sx, y + h, 0);

             // Restores the clip saved on entry; later painting depends on it.
             SetClip(iclipx,iclipy, iclipw, iclipd);
         }

         for(i = 0; i < bh; ++i) {
            cGame.sprites[3].PaintFrame(g, 100, x, sy, 0);
            cGame.sprites[3].PaintFrame(g, 101, x + w, sy, 0);
            sy += hh;
         }
         
         //当高度发生溢出时设置剪切区域用以填充剩余的部分（避免：覆盖其他部分）
         if (ey > 0) {
             SetClip(x, sy, w, ey + 1);
             cGame.sprites[3].PaintFrame(g, 100, x, sy, 0);
             cGame.sprites[3].PaintFrame(g, 101, x + w, sy, 0);
             SetClip(iclipx,iclipy, iclipw, iclipd);
         }

         // Corners are painted last so they cover the ends of the edge tiles.
         cGame.sprites[3].PaintFrame(g, 94, x, y, 0);
         cGame.sprites[3].PaintFrame(g, 96, x, y + h, 0);
         cGame.sprites[3].PaintFrame(g, 95, x + w, y, 0);
         cGame.sprites[3].PaintFrame(g, 97, x + w, y + h, 0);
      }
   }

   public static void paintGoodsTitle(int titlex, int y, String name, Vector pageInfor, cGoods currentGoods, boolean canUse) {
      // The name is drawn 64 px left of titlex, and the page info follows right after the name.
      int nameStart = titlex - 64;
      cGameUtils.drawColorString(g,name, -1, nameStart, y - 25, 20);
      strFmtDraw(pageInfor, cGame.GetStringWidth(name) + nameStart, y - 25);
      currentGoods.paintGrid(nameStart, y, canUse, false);
   }

   public static void showMessage(int messageType, String text) {
      messageId = messageType;
      cGameGoods.text = text;
      cGameGoods.scrollState = 1;
      scrollPhase = 0;
      // The scroll text starts fully left of the origin by its own width. A 120 px wide text
      // starts at -120.
      textStartX = textX = -GetStringWidth(text);
      timer = 300;
      strFmtReset(cGame.descText, 0, 0);
      // The description is wrapped to 450 px width.
      strFmtText(cGame.descText, wrapTagged(text, -11776, -16777216), (String)null, 450, 22, 17);
   }

   public static void tryOnItem(int itemType, int[] attributes, int sCelloffX, int sCelloffY) {
      // Below protocol 4 nothing happens and tryOnPanel is not created.
      if (cConnect.protocolVersion >= 4)
      {
         if (tryOnPanel == null) {
            tryOnPanel = new cGameTryOn();
         }
         switch(itemType){
            case 5:
            case 6:
            case 16:
            {
               // Attributes hold pairs indexed by attributes[25]. With attributes[25] = 1 the
               // model id is read from index 35.
               int sellId = attributes[25]*2;
               tryOnPanel.showItemModel(attributes[33 + sellId], itemType, attributes[9], sCelloffX, sCelloffY);
               break;
            }
            case 14:
            {
               tryOnPanel.showFigure((short)attributes[18], (int)sCelloffX, (int)sCelloffY);
               break;
            }
            case 15:
            {
               // From protocol 8 on, the model id sits at index 19 instead of 16.
               if(cConnect.protocolVersion >= 8)
               {
                  tryOnPanel.showModelId(attributes[19], sCelloffX, sCelloffY);
               }
               else
               {
                  tryOnPanel.showModelId(attributes[16], sCelloffX, sCelloffY);
               }
               break;
            }
            case 20:
            {
               tryOnPanel.showItemData(attributes, sCelloffX, sCelloffY);
               break;
            }
            default:
            {
               tryOnPanel.clear();
               break;
            }
         }
      }
   }


   /**
    * Other pledge types leave pageInfor untouched.
    */
   public static void buildHintText(String title, byte pledgeType, Vector pageInfor) {
      String cutLine = null;
      if (pledgeType == 1) {
         cutLine = cGameUtils.getString(1051);
      } else if (pledgeType == 5) {
         cutLine = cGameUtils.getString(1052);
      } else if (pledgeType == 0) {
         cutLine = cGameUtils.getString(1050);
      } else if (pledgeType == 2) {
         cutLine = cGameUtils.getString(1053);
      }

      if (cutLine != null) {
         strFmtReset(pageInfor, 0, 0);
         strFmtText(pageInfor, cutLine, 200, 26, 20, true);
      }

   }

   /**
    * The count is sent as one byte, so only its low 8 bits arrive. For example, 300 is sent as 44.
    */
   public static void sendStringByte(String itemName, int sellCount) {
      int ptr = 0;

      try {
         ptr = Mem_SetString(MWLibConnect.temp_byte, 0, itemName);
         ptr = Mem_SetByte(MWLibConnect.temp_byte, ptr, (byte)sellCount);
      } catch (UnsupportedEncodingException ex) {
         ex.printStackTrace();
      }

      cGame.sendMessage((short)519, ptr);
   }

   public static void initPanel(String intro, String kindString) {
      strFmtReset(cGame.descText, 0, 0);
      strFmtText(cGame.descText, intro, (String)null, 255, 22, 20);
      strFmtReset(cGame.infoText, 0, 0);
      strFmtText(cGame.infoText, kindString, (String)null, 255, 25, 20);
      dataBuffer = null;
      // Blocks update() until the panel is unlocked.
      isLocked = true;
      
      // The new panel takes its x from the previous panelRect, so panelRect must already be set
      // before the first call. It is replaced only further down.
      int x1=panelRect[0];
      int y1=cGame.panelY+20;
      
      backRect = new int[]{x1 - 0, y1 - 0, 50, 50};
      if(cGame.pendingCode == 9 && cGameSocial.inScene && cGameSocial.mode2 == -1){
         confirmRect = null;
      }else{
         // Right-aligned in the 283-wide panel: x1 + 228, width 55.
         confirmRect = new int[]{x1 + 283 - 55, y1, 55, 50};
      }

      // confirmBtnPos is only ever assigned here, never cleared, so otherwise it keeps its earlier
      // value.
      if (selectedItem2 != null && (selectedItem2.m_type == 5 || selectedItem2.m_type == 6) && !hasItemWithId(selectedItem2.m_id)) {
        confirmBtnPos = new int[]{x1 + 180, y1 + 95, 55, 50};
      }
      panelRect = new int[]{ x1, y1, 283, 430};
	  // Type 15 places its buttons 35 px lower than other types.
	  buttonY = itemType == 15 ? y1 + 130 : y1 + 95;
      if (cConnect.protocolVersion >= 8) {
    	  // Protocol 8 adds a 20 px margin. For example, 3 lines give 95 instead of 75.
    	  contentHeight = strFmtGetLines(cGame.infoText) * 25 + 20;
      } else {
    	  contentHeight = strFmtGetLines(cGame.infoText) * 25;
      }
      ownedCount = itemData[2];
      if (cConnect.protocolVersion >= 8) {
         // With protocol 8 and an itemData shorter than 14 entries, footerY keeps its previous
         // value.
         if(13 < itemData.length)
       	  footerY =  itemData[13];
      } else	{
    	  footerY =  itemData[11];
      }

   }

   public static void drawText(String text, cUIComponent sButton, int colour)
   {
       int x = sButton.getScreenX();
       int y = sButton.getScreenY();
       cGameUtils.DrawString(g, text, x, y, colour);
   }

   public static void drawTextInArea(String text, cUIComponent sButton, int aw, int ah, int colour) {
       int x = sButton.getScreenX();
       int y = sButton.getScreenY();
       cGameUtils.drawStringInRect(g, text, aw, ah, x, y, colour);
   }

   public static void decodeItemCorner(MWLibItem item)
   {
       int key = -1;
       if (item != null)
       {
           if (cConnect.protocolVersion >= 6)
           {
               // From protocol 6 on, m_data has two extra fields at 7 and 8 (corner mark and
               // anim). m_isFormat makes sure they are stripped only once; a second strip would
               // drop real attributes. For example, length 30 becomes 28, and the old index 9
               // becomes index 7.
               if (!item.m_isFormat)
               {
                   item.m_cornerMark = (byte) item.m_data[7];
                   item.m_anim = (byte) item.m_data[8];
                   int[] attributesBackup = new int[item.m_data.length - 2];
                   cGameUI.copyInts(item.m_data, 0, attributesBackup, 0, 7);
                   cGameUI.copyInts(item.m_data, 9, attributesBackup, 7, attributesBackup.length - 7);
                   item.m_data = attributesBackup;
                   item.m_isFormat = true;
               }
           }
           else
           {
               String headString = ServerStringContainer_Get(2).getValue(item.m_data[1]);
               key = headString.indexOf(cGameUtils.getString(521));
               // The marker must follow a 1- or 2-character prefix (key 1 or 2). A marker at
               // position 0 or later than 2 leaves m_cornerMark unchanged.
               if (key > 0 && key < 3)
               {
                   headString = headString.substring(0, key);
                   if (!headString.equals(cGameUtils.getString(2348)) && !headString.equals(cGameUtils.getString(2349)))
                   {
                       if (headString.equals(cGameUtils.getString(2350)))
                       {
                           item.m_cornerMark = 2;
                       }
                       else if (headString.equals(cGameUtils.getString(2351)))
                       {
                           item.m_cornerMark = 3;
                       }
                       else if (headString.equals(cGameUtils.getString(2352)))
                       {
                           item.m_cornerMark = 4;
                       }
                       else if (isNumeric(headString))
                       {
                           byte vsl = Byte.parseByte(headString.substring(0, key));
                           if (vsl > 0 && vsl < 13)
                           {
                               item.m_cornerMark = vsl;
                           }
                       }
                   }
                   else
                   {
                       // Both strings 2348 and 2349 map to corner mark 1. Numeric prefixes keep
                       // only values 1 to 12.
                       item.m_cornerMark = 1;
                   }

               }
               else
               {
                   // Fallback marker: only a numeric prefix is read here, with the same 1 to 12
                   // range.
                   key = headString.indexOf(cGameUtils.getString(1455));
                   if (key > 0 && key < 3)
                   {
                       headString = headString.substring(0, key);
                       if (isNumeric(headString))
                       {
                           byte vsl = Byte.parseByte(headString);
                           if (vsl > 0 && vsl < 13)
                           {
                               item.m_cornerMark = vsl;
                           }
                       }
                   }
               }
           }

       }
   }

   public static void layoutItemPanel(MWLibItem item, int title, int y, int[][] borderTable) {
      int[][] layout = (int[][])null;
      // Cleared first so item types without a button do not keep the rectangle of a previous item.
      buttonRect = null;
      int h;
      if (item != null && borderTable != null) {
         switch(item.m_type) {
         case 5:
         case 6:
            buttonRect = new int[]{title + 283 - 70, y + 5, 70, 40};
            break;
         case 15:
            // While pendingCode is 86 and an item is held, type 15 gets no button.
            if (cGame.pendingCode == 86 && cGameRole.holdingItem) {
               break;
            }
            if (item.m_data[10] == 1 && cConnect.protocolVersion < 8) {
               buttonRect = new int[]{title + 283 - 70, y + 5, 70, 40};
            } else if (item.m_data[15] == 1) {
               buttonRect = new int[]{title + 283 - 70, y + 5, 70, 40};
            }
            break;
         default:
            break;
         }

         // A given borderTable overrides the type-based table; only the button rectangle still
         // depends on the type.
         h = 320;
         layout = borderTable;
      } else if (item != null) {
         switch(item.m_type) {
         case 1:
         case 3:
         case 4:
            if(cGameGuide.isGuideActive(3))
            	layout = cGameUI.borderTable05;
            else
            	layout = item.m_count > 1 ? cGameUI.modeTable : cGameUI.cardTable07;
            h = 320;
            break;
         case 2:
         case 9:
         case 13:
         case 18:
         case 22:
         case 23:
            layout = item.m_count > 1 ? cGameUI.cardTable08 : cGameUI.cardTable09;
            h = 320;
            break;
         case 5:
         case 6:
         case 16:
            // roleType 3 uses the 06/07 effect tables, any other phase uses 04/03.
            if (cGameRole.mainPhase == 3) {
               roleType = 3;
            } else {
               roleType = 1;
            }

            int[][] menuItem;
            if(cConnect.protocolVersion >= 4){
               // Same pair indexing as the try-on model: entry 32 + 2*m_data[25] decides whether
               // the skill row is shown at all.
               int ONE_Skill = item.m_data[25]*2;
               if(item.m_data[32 + ONE_Skill] != 0){
	               if (roleType == 3) {
	                  menuItem = cGameUI.effectTable06;
	               } else {
	                  menuItem = cGameUI.effectTable04;
	               }
               }else{
           	      if (roleType == 3) {
		              menuItem = cGameUI.effectTable07;
		           } else {
		              menuItem = cGameUI.effectTable03;
		           }
               }
            }else{
	           if (roleType == 3) {
	              menuItem = cGameUI.effectTable07;
	           } else {
	              menuItem = cGameUI.effectTable03;
	           }
            }

            // Deep copy, so zeroing or moving entries below never changes the shared cGameUI table
            // used by other items.
            int[][] menuItemTemp = new int[menuItem.length][];

            for(int z = 0; z < menuItem.length; ++z) {
               menuItemTemp[z] = new int[menuItem[z].length];
               cGameUI.copyInts(menuItem[z], 0, menuItemTemp[z], 0, menuItem[z].length);
            }

            // mm counts which of the three extra entries apply. The result picks both the size of
            // row 0 and the entry codes, so one, two or three entries get different codes for the
            // same feature. If mm is 0, row 0 becomes an empty array.
            int mm = 0;
            if (item.m_data[23] > 0 && item.m_data[10] < item.m_data[23]) {
               ++mm;
               markDirty(0);
            }

            if (item.m_data[25] > 0) {
               ++mm;
               markDirty(1);
            }

            if (item.m_data[22] != -1) {
               ++mm;
               markDirty(2);
            }
            
            int[] tempi = new int[mm];
            int i;
            switch(mm) {
            case 1:
               if (getFlag(0) > 0) {
                  tempi[0] = 34865733;
               }

               if (getFlag(1) > 0) {
                  tempi[0] = 34800199;
               }

               if (getFlag(2) > 0) {
                  tempi[0] = 34931273;
               }
               break;
            case 2:
            	i = 0;
            	if (getFlag(0) > 0) {
            	   tempi[0] = 34865727;
                   ++i;
                }
            	
            	if (getFlag(1) > 0) {
            		tempi[i] = 34800193;
                    ++i;
                }

                if (getFlag(2) > 0) {
                	tempi[i] = 34931267;
                     ++i;
                }
                break;
            case 3:
            	i = 0;
            	if (getFlag(0) > 0) {
            	     tempi[i] = 34865248;
                     ++i;
                }

            	if (getFlag(1) > 0) {
            	     tempi[i] = 34799714;
                     ++i;
                }

                if (getFlag(2) > 0) {
                     tempi[i] = 34930788;
                     ++i;
                }
                break;
            }
            menuItemTemp[0] = tempi;
            
            if(cConnect.protocolVersion >= 4){
               int ONE_Skill = item.m_data[25]*2;
               int skilNum = 3;
               if(item.m_data[32 + ONE_Skill] != 0){
                  // Entry 1 is removed only for roleType other than 3.
                  if(item.m_data[ONE_Skill + 27] == 1 && roleType != 3){
                     menuItemTemp[1][1] = 0;
                     --skilNum;
                  }
                  if(item.m_data[ONE_Skill + 29] == 0){
                     menuItemTemp[1][0] = 0;
                     --skilNum;
                  }
                  if(item.m_data[ONE_Skill + 26] == 0){
                     menuItemTemp[1][2] = 0;
                     --skilNum;
                  }
                  // reposition the remaining non-zero entries
                  if(skilNum == 2){
                     for(int p = 0;p < 3;++p){
                        if(menuItemTemp[1][p] != 0){
                           int temp = menuItemTemp[1][p];
                           menuItemTemp[1][p] = 0;
                           menuItemTemp[1][skilNum == 2 ? 0 : 2] = temp;
                           --skilNum;
                        }
                     }
                  }
                  if(skilNum == 1){
                	  for(int p = 0;p < 3;++p){
                		  if(menuItemTemp[1][p] != 0){
                			  int temp = menuItemTemp[1][p];
                			  menuItemTemp[1][p] = 0;
                			  menuItemTemp[1][1] = temp;
                         }
                     }
                  }
               }
            }

            // Cleared right after the markDirty/getFlag pass above, so flags set for this item do
            // not carry over to the next layout.
            dirtyFlags = 0;
            int[][] table = menuItemTemp;
            if (cGame.pendingCode == 53) {
               table = cGameUI.skillTable06;
            }
            buttonRect = new int[]{title + 283 - 70, y + 5, 70, 40};
            layout = table;
            h = 320;
            break;
         case 7:
            // Type 7 with data[7] of 11 or less, or equal to 14, gets no layout when m_count is 1.
            if (item.m_data[7] > 11 && item.m_data[7] != 14) {
               layout = item.m_count > 1 ? cGameUI.borderTable07 : cGameUI.borderTable06;
            } else {
               layout = item.m_count > 1 ? cGameUI.borderTable03 : (int[][])null;
            }

            h = 260;
            break;
         case 11:
         case 12:
            layout = cGameUI.borderTable10;
            h = 320;
            break;
         case 14:
            if (cConnect.protocolVersion >= 4 && item.m_data[17] != 0) {
               menuItem = cGameUI.cardTable11;
               menuItemTemp = new int[menuItem.length][];

               for(int z = 0; z < menuItem.length; ++z) {
                  menuItemTemp[z] = new int[menuItem[z].length];
                  cGameUI.copyInts(menuItem[z], 0, menuItemTemp[z], 0, menuItem[z].length);
               }

               int calcVip = 3;
               if (item.m_data[12] == 1) {
                  menuItemTemp[0][1] = 0;
                  --calcVip;
               }

               if (item.m_data[14] == 0) {
                  menuItemTemp[0][0] = 0;
                  --calcVip;
               }

               if (item.m_data[11] == 0) {
                  menuItemTemp[0][2] = 0;
                  --calcVip;
               }

               if (calcVip == 2) {
                  for(int p = 0; p < 3; ++p) {
                     if (menuItemTemp[0][p] != 0) {
                        int temp = menuItemTemp[0][p];
                        menuItemTemp[0][p] = 0;
                        menuItemTemp[0][calcVip == 2 ? 0 : 2] = temp;
                        --calcVip;
                     }
                  }
               }

               if (calcVip == 1) {
                  for(int p = 0; p < 3; ++p) {
                     if (menuItemTemp[0][p] != 0) {
                        int temp = menuItemTemp[0][p];
                        menuItemTemp[0][p] = 0;
                        menuItemTemp[0][1] = temp;
                     }
                  }
               }

               layout = menuItemTemp;
               h = 320;
            } else {
               layout = cGameUI.cardTable10;
               h = 320;
            }
            break;
         case 15:
            int[][] baseTable;
            if(cConnect.protocolVersion < 8){
            if (item.m_data[10] == 0)
            {
               baseTable = cGameUI.borderTable11;
            }
            else
            {
               baseTable = cGameUI.borderTable12;
    		   buttonRect = new int[]{title + 283 - 70, y + 90, 70, 40};
            }
            }else{
			   if (item.m_data[15] == 0)
			   {
			      baseTable = cGameUI.borderTable11;
			   }
			   else
			   {
			      baseTable = cGameUI.borderTable12;
	    		  buttonRect = new int[]{title + 283 - 70, y + 90, 70, 40};
			   }
            }
            
            if(cConnect.protocolVersion >= 8)
            {
               // Protocol 8 switches to skillTable06 on pendingCode 86, older protocols on 53.
               if (cGame.pendingCode == 86) {
                  layout = cGameUI.skillTable06;
                  h = 320;
                  break;
               }
            }
            else{
	            if (cGame.pendingCode == 53) {
	               layout = cGameUI.skillTable06;
	               h = 320;
	               break;
	            }
            }

            layout = baseTable;
            h = 320;
            break;
         case 17:
	         if (cGame.pendingCode == 53) {
	            layout = cGameUI.skillTable06;
	            h = 320;
	         }
	         else if (cGame.pendingCode == 86) {
	            layout = cGameUI.skillTable06;
	            h = 320;
	         }
	         else{
	            layout = item.m_count > 1 ? cGameUI.borderTable01 : cGameUI.borderTable02;
	            h = 260;
	         }
            break;
         case 19:
            layout = item.m_data[11] == 0 ? cGameUI.borderTable08 : cGameUI.borderTable09;
            h = 320;
            break;
         case 20:
            layout = item.m_count > 1 ? cGameUI.cardTable13 : cGameUI.cardTable12;
            h = 320;
            break;
         case 21:
            layout = cGameUI.cardTable14;
            h = 320;
            break;
         case 24:
            if (cGame.pendingCode == 86) {
               layout = cGameUI.cardTable15;
               h = 320;
               break;
            }else{
                layout = item.m_count > 1 ? cGameUI.cardTable16 : cGameUI.cardTable17;
                h = 320;
             }
            break;
         case 25:
            layout = item.m_count > 1 ? cGameUI.cardTable20 : cGameUI.cardTable21;
            h = 320;
            break;
         default:
            layout = (int[][])null;
            h = 260;
         }
      } else {
         // With no item, layout stays null unless the override below applies.
         h = 320;
      }

      // Applied after the type switch, so it replaces any layout chosen above while buttonRect is
      // kept.
      if (cGame.pendingCode == 24 && cGameSocial.isViewing) {
         layout = cGameUI.skillTable06;
      }
      openGoodsPanelAt(layout, title, y, 283, h);
      if (cGame.pendingCode == 57) {
         cGameUI.setPaintDirty(true);
      }

   }

}
