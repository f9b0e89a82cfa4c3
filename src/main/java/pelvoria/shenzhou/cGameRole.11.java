package pelvoria.shenzhou;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class cGameRole extends MWLib
	implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
	public static String[] labels;
	public static int roleFlag;
	public static int[] viewRect;
	public static int[] contentRect;
	public static Image roleImage;
	public static int[][] roleTable;
	public static int selectedIndex;
	public static int cursorSide;
	public static int cursorCol;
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
	public static int freePoints;
	public static Hashtable altTable;
	public static int cooldownTimer;
	public static Vector assistRows;
	public static Vector assistEntries;
	public static boolean busyFlag;
	public static boolean flagReady;
	public static int[] flags;
	public static int[] frameBackB;
	public static int[] equipButtonRect;
	public static int[] frameArrowRight;
	public static byte cursorState;
	public static int[] detailButtonRect;
	public static int[] backButtonRect;
	public static int lockState;
	public static int curPetIndex;
	public static int[] attackData;
	public static MWLibPlayer unlockAnim;
	public static cGoods equippedGoods;
	public static MWLibVector statData;
	public static cGoods compareGoods;
	public static cEnemy targetEnemy;
	public static int roleState;
	public static String roleName;
	public static int roleX;
	public static int roleY;
	public static int roleWidth;
	public static int roleHeight;
	public static cGoods selectedGoods;
	public static int roleCount;
	public static int roleIndex;
	public static int rolePage;
	public static byte roleType;
	public static byte roleSubType;
	public static int[] roleData;
	public static int selectedId = -1;
	public static int pendingId = -1;
	public static Hashtable unitTable = new Hashtable();
	public static Hashtable hiddenUnits = new Hashtable();
	public static Hashtable teamUnits = new Hashtable();
	public static int cooldownDuration = 1000;
	public static int scrollCounter = 0;
	public static int holdCounter = 0;
	public static int skillRange = -1;
	public static int skillRadius = -1;
	public static int lastActiveButtonIndex = -1;
	
	public static void renderUnits(int side)
	{
		int cellW = cellWidth;
		int cellH = cellHeight;
		int baseTop = gridTop;
		Vector entries;
		if (side == 0)
		{
			entries = new Vector();
			for (int n = 0;n < assistRows.size();n++){
				entries.addElement(assistRows.elementAt(n));
			}
		}
		else
		{
			entries = new Vector();
			for (int n = 0;n < assistEntries.size();n++){
				entries.addElement(assistEntries.elementAt(n));
			}
		}

		for (int n = 0; n < entries.size(); n++)
		{
			int baseX = columnStart[side];
			MWLibVector entry = (MWLibVector)entries.elementAt(n);
			// Byte 0 picks the row and byte 1 the column. For side 0 with bytes 1 and 2: py =
			// panelY+115+80 and px = panelX+71+160.
			int py = baseTop + entry.getByte(0) * cellH;
			int px = baseX + entry.getByte(1) * cellW;
			// During guide step 7, the side 0 cell at row 0, column 2 reports its screen position
			// and icon to the guide.
			if (cGameGuide.isGuideActive(7) && entry.getByte(0) == 0 && entry.getByte(1) == 2 && side == 0)
			{
			  cGameGuide.screenPos[0] = px;
			  cGameGuide.screenPos[1] = py;
			  cGameGuide.cursorIndex = entry.getByte(4);
			  
			}
			// The checks run in order. A cell that already has points (byte 6) stays unlocked even
			// when freePoints is 0. Otherwise it unlocks when it is its own prerequisite (bytes
			// 13/14 equal its position), or when the prerequisite cell's points reach byte 15.
			// Hero level below byte 10, or gridCells2[0][side] below byte 11, keeps it locked.
			lockState = 1;
			if (entry.getByte(6) > 0)
			{
				lockState = 0;
			}
			else if (freePoints <= 0)
			{
				lockState = 1;
			}
			else if ((cGame.hero.level < entry.getByte(10)) || (gridCells2[0][side] < entry.getByte(11)))
			{
				;
			}
			else if ((entry.getByte(13) == entry.getByte(0)) && (entry.getByte(14) == entry.getByte(1)))
			{
				// Byte 5 is set to 1 each time the cell is found unlocked here; this method never
				// clears it.
				entry.set(5, (byte)1);
				lockState = 0;
			}
			else
			{
				// bytes 13 and 14 locate the prerequisite cell
				byte linkX = entry.getByte(13);
				byte linkY = entry.getByte(14);
				for (int k = 0; k < entries.size(); k++)
				{
					if ((((MWLibVector)entries.elementAt(k)).getByte(0) == linkX) && (((MWLibVector)entries.elementAt(k)).getByte(1) == linkY))
					{
						if (((MWLibVector)entries.elementAt(k)).getByte(6) >= entry.getByte(15))
						{
							entry.set(5, (byte)1);
							lockState = 0;
						}
					}
				}
			}
			// Links to the next row and column are drawn only for cells whose byte 8 is 0 and
			// whose row lies within colCount.
			if ((entry.getByte(8) != 0) || (entry.getByte(0) > colCount - 1))
			{
				;
			}
			else
			{
				if (entry.getByte(0) < colCount - 1)
				{
					MWLibVector neighbour = findSlot(entry.getByte(0) + 1, entry.getByte(1));
					if ((neighbour.getByte(15) <= entry.getByte(6)) && (gridCells2[side][0] >= neighbour.getByte(11)))
					{
						cGame.sprites[3].PaintFrame(g, 42, px, py + 30, 0);
					}
					else
					{
						cGame.sprites[3].PaintFrame(g, 435, px, py + 30, 0);
					}
				}
				if (entry.getByte(1) + 1 <= gridCols - 1)
				{
					MWLibVector neighbour = findSlot(entry.getByte(0), entry.getByte(1) + 1);
					if ((neighbour.getByte(15) <= entry.getByte(6)) && (gridCells2[side][0] >= neighbour.getByte(11)))
					{
						drawLink(side, neighbour.getByte(13), neighbour.getByte(14), entry.getByte(0), entry.getByte(1) + 1, false);
					}
					else
					{
						drawLink(side, neighbour.getByte(13), neighbour.getByte(14), entry.getByte(0), entry.getByte(1) + 1, true);
					}
				}
			}
			if ((cursorSide == side) && (cursorCol == entry.getByte(0)) && (cursorRow == entry.getByte(1)))
			{
				cGame.sprites[2].PaintFrame(g, 19, px, py, 0);
				
			}
			if ((entry.getByte(1) - 1 >= 0) && (findSlot(entry.getByte(0),entry.getByte(1) - 1).getByte(8) != 0) && ((entry.getByte(0) != entry.getByte(13)) || (entry.getByte(1) != entry.getByte(14))) && (entry.getByte(8) == 1))
			{
				MWLibVector neighbour = findSlot(entry.getByte(0),entry.getByte(1) + 1);
				if ((neighbour.getByte(6) >= neighbour.getByte(15)) && (gridCells2[side][0] >= neighbour.getByte(11)))
				{
					drawLink(side, entry.getByte(13), entry.getByte(14), entry.getByte(0),entry.getByte(1), false);
				}
				else
				{
					drawLink(side, entry.getByte(13), entry.getByte(14), entry.getByte(0),entry.getByte(1), true);
				}
			}
			cGame.paintSprite(cGame.sprites[lockState == 0 ? 0 : 5], 1, entry.getByte(4), px, py);
			int[] frameRect = cGame.sprites[3].GetFrameRect(333);
			if (lockState == 0)
			{
				if (entry.getByte(8) == 0)
				{
					if (entry.getByte(7) > entry.getByte(6))
					{
						if (freePoints == 0)
						{
							cGame.sprites[3].PaintFrame(g, 333, px - frameRect[2] / 2, py - frameRect[3] / 2, 0);
						}
						else
						{
							cGame.sprites[3].PaintFrame(g, 333, px - frameRect[2] / 2, py - frameRect[3] / 2, 0);
							unlockAnim.SetPos(px - frameRect[2] / 2 + 0, py - frameRect[3] / 2 + 0);
							unlockAnim.Render();
						}
						cGame.sprites[3].PaintFrame(g, 367, px, py + 9, 0);
						String text = (int)entry.getByte(6) + "/" + (int)entry.getByte(7);
						cGame.bgSprites[20].DrawString(g, text, px + 20, py + 20 + 0, 3);
					}
					else if (entry.getByte(7) == entry.getByte(6))
					{
						cGame.sprites[3].PaintFrame(g, 333, px - frameRect[2] / 2, py - frameRect[3] / 2, 0);
						cGame.sprites[3].PaintFrame(g, 370, px + 9, py + 9, 0);
						String text = "" + (int)(entry.getByte(7));
						cGame.bgSprites[20].DrawString(g, text, px + 20, py + 20 + 0, 3);
					}
					if ((cursorSide == side) && (cursorCol == entry.getByte(0)) && (cursorRow == entry.getByte(1)))
					{
						cursorState = 0;
					}
				}
				else
				{
					if (entry.getByte(7) > entry.getByte(6))
					{
						if (freePoints == 0)
						{
							cGame.sprites[3].PaintFrame(g, 52, px, py, 0);
						}
						else
						{
							cGame.sprites[3].PaintFrame(g, 52, px, py, 0);
							unlockAnim.SetPos(px - frameRect[2] / 2 + 0, py - frameRect[3] / 2 + 0);
							unlockAnim.Render();
						}
						cGame.sprites[3].PaintFrame(g, 366, px, py + 9, 0);
						String text = (int)entry.getByte(6) + "/" + (int)entry.getByte(7);
						cGame.bgSprites[18].DrawString(g, text, px + 20, py + 20 + 0, 3);
					}
					else if (entry.getByte(7) == entry.getByte(6))
					{
						cGame.sprites[3].PaintFrame(g, 52, px, py, 0);
						cGame.sprites[3].PaintFrame(g, 369, px + 9, py + 9, 0);
						String text = "" + (int)(entry.getByte(7));
						cGame.bgSprites[18].DrawString(g, text, px + 20, py + 20 + 0, 3);
					}
					if ((cursorSide == side) && (cursorCol == entry.getByte(0)) && (cursorRow == entry.getByte(1)))
					{
						cursorState = 0;
					}
				}
			}
			else
			{
				if (entry.getByte(8) == 0)
				{
					cGame.sprites[3].PaintFrame(g, 334, px - frameRect[2] / 2, py - frameRect[3] / 2, 0);
				}
				else
				{
					cGame.sprites[3].PaintFrame(g, 51, px, py, 0);
				}
				cGame.sprites[3].PaintFrame(g, 368, px, py + 9, 0);
				String text = (int)entry.getByte(6) + "/" + (int)entry.getByte(7);
				cGame.bgSprites[19].DrawString(g, text, px + 20, py + 20 + 0, 3);
				if ((cursorSide != side) || (cursorCol != entry.getByte(0)) || (cursorRow != entry.getByte(1)))
				{
					;
				}
				else
				{
					cursorState = 1;
				}
			}
		}
		return;

	}
	
	public static void drawStatBar(int index, int x, int y)
	{
		// Only stat indexes 3 to 8 are drawn.
		if ((index < 3) || (index > 8))
		{
			return;
		}
		short value = statData.getShort(index);
		String text = cGameUtils.getString(2493) + (int)value;
		int dy = 3;
		int panelWidth = 206;
		short maxValue = 100;
		int barX = x + dy;
		int barW = value;
		// Scales value onto a 206-pixel bar where 100 is full. For example, 50 gives 103, and 100
		// or more gives the full 206.
		barW = barW >= maxValue ? panelWidth : barW * panelWidth / maxValue;
		cGameUtils.SetColor(-16244689);
		cGameUtils.FillRect(barX - 1, y, barW + 1 + 1, 24);
		cGameUtils.SetColor(-6692096);
		cGameUtils.FillRect(barX, y + 1, barW, 24 - 2);
		barX += 2;
		DrawString5(g, text, -1, -16777216, barX, y + 11, 6);
	}
	/**
	 * Writes into the shared MWLibConnect.temp_byte from offset 0, overwriting what the previous
	 * call left. The second byte goes at the offset returned by the first write.
	 */
	public static final int writeBytePair(int first, int second)
	{
		int l = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)first);
		int cur = cGame.Mem_SetByte(MWLibConnect.temp_byte, l, (byte)second);
		return cur;
	}
	public static void refreshScroll()
	{
		int[] rect = cGameUI.getTouchDrag(viewRect[0], viewRect[1], viewRect[2], viewRect[3], 0);
		// A null result means no drag this frame, so the scroll offset is kept.
		if (rect == null) return;
	    roleFlag = cGameUI.scrollBy(roleFlag, rect[1], viewRect[1], contentRect[3], viewRect[3]);
	}
	public static void removeHidden(int id){
		hiddenUnits.remove(new Integer(id));
	}
	/**
	 * Like writeBytePair, but the second field is an int written at the offset the byte write
	 * returned.
	 */
	public static final int writeByteInt(int b, int value)
	{
		int i = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)b);
		i = cGame.Mem_SetInt(MWLibConnect.temp_byte, i, value);
		return i;
	}
    public static void drawStatList()
    {
        SetClip(viewRect[0], viewRect[1], viewRect[2], viewRect[3]);
        MWLibSprite sprite = cGame.sprites[3];
        sprite.PaintFrame(g, 521, viewRect[0] + 170, roleFlag + 5, 0);
        cUIComponent pane = cGameUI.getComponent(8, 2, 2);
        cUIComponent pane2 = cGameUI.getComponent(8, 2, 3);
        // the first half of labels holds text ids, the second half the values
        int n = labels.length >> 1;
        for (int k = 0; k < n; k++){
            // Rows are 50 pixels apart and offset by the scroll value. For example, row 0 sits at
            // roleFlag + 50.
            int rowY = roleFlag + (k + 1) * 50;
            int color = -1;
            // Row colours follow the row index, and rows past 12 get the default yellow.
            switch(k){
                 case 0:
                 case 3:
                 case 5:
                 case 6:
                 case 9:
                 case 11:
                 color = 0xffffd34f;
                 break;

                 case 1:
                 case 4:
                 case 7:
                 case 10:
                 color = 0xffff0000;
                 break;

                 case 2:
                 case 8:
                 case 12:
                 color = 0xff49ff45;
                 break;

                 default:
                 color = 0xffffd34f;
             }
             sprite.PaintFrame(g, 494, viewRect[0], rowY, 0);
             // labels[k] must hold a decimal number; the text id is that number plus 1845.
             String labelText = cGameUtils.getString(Integer.parseInt(labels[k]) + 1845);
             DrawString5(g, labelText, color, 0xff000000, pane.getX(), rowY + 12, 17);
             DrawString5(g, labels[n + k], color, 0xff000000, pane2.getX() + 25, rowY + 12, 17);
         }

        // contentRect[3] must be nonzero, since it is used as a divisor here.
        int thumbH = (viewRect[3] * viewRect[3]) / contentRect[3];
        int thumbX = (viewRect[0] + viewRect[2]) - 11;
        int baseY = cGame.panelY + 25;
        int thumbY = (baseY + ((390 - thumbH) * (viewRect[1] - roleFlag)) / (contentRect[3] - viewRect[3]));
        SetColor(0xF9CB3E);
        cGameUI.drawScrollBar(thumbX, viewRect[1], viewRect[3], roleFlag - viewRect[1], contentRect[3]);
        cGame.resetClip();
    }
    
    public static int[] getUnit(int index)
	{
		return (int[]) unitTable.get(new Integer(index));
	}
	/**
	 * Must run before renderUnits and moveCursor, since it creates unlockAnim and columnStart.
	 * Side 0 starts at panelX + 71 and side 1 at panelX + 402.
	 */
	public static void initBattle () {
		cGame.s_connect.SendMessage ((short)315);
		cGameUI.showTip (cGameUtils.getString (72));
		unlockAnim = new MWLibPlayer (cGame.sprites[3], 0, 0);
		curPetIndex = 0;
		attackData = new int[4];
		unlockAnim.SetAnim (35, -1);
		columnStart = new int[2];
		selectedIndex = 0;
		cellWidth = 80;
		cellHeight = 80;
		originX = 290;
		originY	= 350;
		columnStart[0] = cGame.panelX + 71;
		columnStart[1] = cGame.panelX + 402;
		gridTop	= cGame.panelY + 115;
		cursorSide = 0;
		// A value of -1 means no cell is under the cursor yet.
		cursorCol = -1;
		cursorRow = -1;
		busyFlag = false;
		flagReady = false;
		scrollCounter = 0;
		holdCounter = 0;
		frameBackB = new int[4];
		equipButtonRect = new int[4];
		frameArrowRight = new int[4];
		flags = new int[4];
		detailButtonRect = new int[4];
		backButtonRect = new int[4];
	}
	/**
	 * Puts the unit's wait counter (index 5) back to its index 2 value. Units with index 11 equal
	 * to 1 neither start nor receive the shared cooldown. If id is not in unitTable, nothing
	 * changes.
	 */
	public static void expireUnit(int id)
	{
		int[] data = getUnit(id);
		boolean changed = false;
		if (data != null)
		{
			data[5] = data[2];
			if (data[11] != 1)
			{
				cooldownTimer = cooldownDuration;
				changed = true;
			}
		}
		if (changed)
		{
			// every other unit waits at least the shared cooldown
			if (cGame.hero.hasFlag(8192))
			{
				// The table is chosen by hero flags: altTable when both flags are set and it
				// exists, teamUnits with flag 8192 alone, hiddenUnits otherwise.
				Hashtable table = teamUnits;
				if (cGame.hero.hasFlag(16777216) && altTable != null)
				{
					table = altTable;
				}
				Enumeration enumeration = table.keys();
				while (enumeration.hasMoreElements())
				{
					Object key = enumeration.nextElement();
					int[] unit = (int[])table.get(key);
					// Only raises counters that are below cooldownDuration and never touches the
					// unit that fired, so longer waits are kept.
					if ((unit[11] != 1) && (unit[5] < cooldownDuration) && (unit[0] != id))
					{
						unit[5] = cooldownDuration;
					}
				}
			}
			else
			{
				Enumeration enumeration = hiddenUnits.keys();
				while (enumeration.hasMoreElements())
				{
					Object key = enumeration.nextElement();
					int[] unit = (int[])hiddenUnits.get(key);
					if ((unit[11] != 1) && (unit[5] < cooldownDuration) && (unit[0] != id))
					{
						unit[5] = cooldownDuration;
					}
				}
			}
		}
        return;
	}
	public static void refreshButtons()
	{
		
		cUIComponent[] components = cGameUI.uiList[28].panels[0].children;
		for (int idx = 0; idx < components.length; idx++)
		{
			cUIButton button = (cUIButton)components[idx];
			// The focused button is drawn in state 2; the rest draw themselves.
			if (selectedIndex == button.focusId)
			{
				cGameUI.drawButton(button.textId, 2, button);
			}
			else
			{
				button.draw();
			}
		}
		
	}
    /**
     * Returns false for an unknown id.
     */
    public static boolean canSelectUnit(int itemId){
    // errorCode is reset to -1 first. It then reads 1 when the unit is still waiting (unless index
    // 11 is 1), or 0 when the hero level is too low.
    cGameAssist.errorCode = -1;
    int[] item = getUnit(itemId);
    if (item == null) return false;
    // A nonzero wait counter (index 5) blocks selection.
    if (item[5] != 0) {
        if (item[11] != 1) {
            cGameAssist.errorCode = 1;
        }
        return false;
    }
    if (!cGame.heroLevelReached(item)) {
        cGameAssist.errorCode = 0;
        return false;
    }

    int s_style = item[8];

   // Styles 3 and 0 with no target need no aim, so the range and the active button are cleared.
   if(s_style == 3){
   	skillRadius = -1;
    skillRange = -1;
    lastActiveButtonIndex = -1;
	return true;
   }
    else
    if(s_style == 0){
        	  if(cGame.hero.target == null){
               skillRadius = -1;
	           skillRange = -1;
               lastActiveButtonIndex = -1;
	         return true;
	      } 
	      if(!cGame.hero.target.isValid()){
				 return false;
        	   }
         lastActiveButtonIndex = itemId;
		 // skill range values are kept in 8-bit fixed point
		 skillRadius = item[10] << 8;
		 // For example, item[9] = 5 gives 1280.
		 skillRange = item[9] << 8; 
		 return true;
    }else if(s_style == 2){
		// Needs a valid target of camp 1 that is a cEnemy. Because of how the flag test is
		// grouped, a target with flag 16384 passes only when item[11] is 4.
		if((cGame.hero.target == null || !cGame.hero.target.isValid() || ((cEnemy)cGame.hero.target).camp != 1 || (cGame.hero.target.hasFlag(16384) && (item[11] != 4 || !cGame.hero.target.hasFlag(16384))))){
             return false;		
		}
    ((cActor)cGame.hero).setTarget(cGame.hero.target.worldX, cGame.hero.target.worldY);
	 skillRadius = item[10] << 8;
	 skillRange = item[9] << 8;
     lastActiveButtonIndex = itemId;
     return true;
    }else{
	  if(cGame.hero.target != null){
           if(!cGame.hero.target.isValid()){
             cGameAssist.selectActor (true, 1, true);
			 lastActiveButtonIndex = -1;
			  cGameAssist.cancelPending();
             return false;
           }
		   if((((cEnemy)cGame.hero.target).camp != 2 || cGame.hero.target.hasFlag(16384))){
            cGameAssist.selectActor (true, 1, true);
             lastActiveButtonIndex = -1;
			 cGameAssist.cancelPending();
             return false;
		   }
		   
		 ((cActor)cGame.hero).setTarget(cGame.hero.target.worldX, cGame.hero.target.worldY);
         skillRadius = item[10] << 8;
         skillRange = item[9] << 8;
         
        lastActiveButtonIndex = itemId;
        return true;
                }
           else{
            cGameAssist.selectActor (true, 1, true);
            lastActiveButtonIndex = -1;
			 return false;			                 }

    }

    }
     public static void handleMenuChange(){
	 // Menu input is ignored while guide step 7 or 2 is active.
	 if(cGameGuide.isGuideActive(7)||cGameGuide.isGuideActive(2))return;
	 cGameUI.updateMenu(28);
   if(cGameUI.hasInput && selectedIndex != cGameUI.keyCode){
   switch(cGameUI.keyCode){
     case 0: 
	    s_connect.SendMessage ((short)315);
		cGameUI.showTip (cGameUtils.getString (72));
     break;
     case 4:
     s_connect.SendMessage ((short)317);
     break;
        }
	// Key 4 only sends message 317 and leaves selectedIndex alone, so pressing it again sends the
	// message again.
	if(cGameUI.keyCode != 4)		
        selectedIndex =  cGameUI.keyCode;
      }
	  }
     public static final void setSelectedId(int itemId){
	lastActiveButtonIndex = itemId;
    }
	
     /**
      * equipButtonRect steps forward and frameArrowRight steps back through 4 columns per side,
      * crossing to the other side at either end. At least one cell in cursorRow must have byte 6
      * above zero, or the search loop never ends. Since initBattle sets cursorCol to -1, the first
      * forward step lands on column 0.
      */
     public static void moveCursor(){
 if (cGameUI.isTouchPressInRectArray(equipButtonRect, true)) {
     cUIComponent.vibrate();
     boolean exit = true;
     // step to the next cell that has points, wrapping across both sides
     while (exit) {
         cursorCol = (cursorCol + 1);
         if (cursorCol >= 4) {
             cursorSide = (cursorSide + 1);
             if (cursorSide > 1) {
                 cursorSide = 0;
             }
             cursorCol = 0;
         }
         MWLibVector info = findSlot(cursorCol, cursorRow);
         if (info.getByte(6) > 0) {
             exit = false;
         }
     }
     cGameAssist.assistValue = findSlot(cursorCol, cursorRow).getShort(2);
 }

 if (cGameUI.isTouchPressInRectArray(frameArrowRight, true)) {
     cUIComponent.vibrate();
     boolean exit = true;
     while (exit) {
         cursorCol = (cursorCol - 1);
         if (cursorCol < 0) {
             cursorSide = (cursorSide - 1);
             if (cursorSide < 0) {
                 cursorSide = 1;
             }
             cursorCol = 3;
         }
         MWLibVector info = findSlot(cursorCol, cursorRow);
         if (info.getByte(6) > 0) {
             exit = false;
         }
     }
     cGameAssist.assistValue = findSlot(cursorCol, cursorRow).getShort(2);
}
    }
   	/**
   	 * The flag 17408 check blocks all use. Each pass stops at the first bag slot whose m_data[0]
   	 * matches id, even if nothing was sent because the type is neither 1 nor 11 or the level check
   	 * failed. On return, cGameGoods.hoverItem is left on the last slot examined.
   	 */
   	public static void useGoodsOn(int id) {
	if(cGame.hero.hasFlag(17408))
	 return;
	// goods marked with data[3] == 1 are tried first
	for(int j= 0;j<cGameGoods.bagGoods.capacity;j++){
	  cGameGoods.hoverItem = cGameGoods.bagGoods.getItem(j);
	  if (cGameGoods.hoverItem != null && cGameGoods.hoverItem.m_data[0] == id && cGameGoods.hoverItem.m_data[3] == 1) {
	   if(cGameGoods.hoverItem.m_type == 1){
           if (meetsLevel(cGameGoods.hoverItem.m_data[7])) {
	        cGame.sendPacket ((short)505, cGameGoods.buildUsePacket ((byte)1, cGameGoods.hoverItem.m_id, (byte)1));
	        cGameAssist.itemUsed = true;
           }
	}
        else if (cGameGoods.hoverItem.m_type == 11) {
	cGame.sendPacket ((short)505, cGameGoods.buildUsePacket ((byte)1, cGameGoods.hoverItem.m_id, (byte)1));    
	cGameAssist.itemUsed = true;
        cGameUI.showTip(cGameUtils.getString(72));
     }return;
	                               }
                                                                }
	for(int j= 0;j<cGameGoods.bagGoods.capacity;j++){
	  cGameGoods.hoverItem = cGameGoods.bagGoods.getItem(j);
	  if (cGameGoods.hoverItem != null && cGameGoods.hoverItem.m_data[0] == id) {
	   if(cGameGoods.hoverItem.m_type == 1){
           if (meetsLevel(cGameGoods.hoverItem.m_data[7])) {
	        cGame.sendPacket ((short)505, cGameGoods.buildUsePacket ((byte)1, cGameGoods.hoverItem.m_id, (byte)1));
	        cGameAssist.itemUsed = true;
           }
	}
        else if (cGameGoods.hoverItem.m_type == 11) {
	cGame.sendPacket ((short)505, cGameGoods.buildUsePacket ((byte)1, cGameGoods.hoverItem.m_id, (byte)1));    
	cGameAssist.itemUsed = true;
        cGameUI.showTip(cGameUtils.getString(72));
     }return;
	                               }
                                                                }

			}
}
