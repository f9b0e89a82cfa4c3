package pelvoria.shenzhou;
import java.util.Vector;

// 游戏UI管理类
public final class cGameUI extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
	public static short menuIndex;
	public static String menuText;
	public static short selectedCount;
	public static String selectedText;
	public static boolean isVisible;
	public static boolean guideShown;
	public static int actionIndex = 0;
	public static Vector textLines = new Vector();
	public static int baseWidth = 400;
	public static int baseHeight = 240;
	public static int dialogBgColor = -1;
	public static int[] leftButtonRect;
	public static int[] rectZ;
	public static int hitIndex;
	public static int[] touchRect;
	public static int[][] gridCells;
	public static boolean paintDirty;
	public static int colIndex;
	public static int[][] flagsTable;
	public static int[] colsPerRow;
	public static int frameIndex;
	public static int frameOffset;
	public static int frameSpan;
	public static MWLibQueue assistQueue;
	public static boolean dialogActive;
	public static boolean dialogBlocked;
	public static boolean closePending;
	public static String dialogText;
	public static int dialogDuration;
	public static int[] actionParams;
	public static int[] digitOffsets;
	public static int[] itemTimers;
	public static boolean[] enabled;
	
	static 
	{
		leftButtonRect = new int[4];
		rectZ = new int[4];
		hitIndex = -1;
		touchRect = new int[4];
	}
	
	public static void removeMessage(int type)
	{
		MWLibQueue.Node node = cGameUI.assistQueue.m_head;
		// Only the first node that matches is removed and handled. Type 1 matches kinds 0 and 1,
		// type 2 kind 9, type 0 kind 8, type 3 kind 7, type 4 kind 10.
		for (boolean found = false; node != null; node = node.m_next)
		{
			int[] message = (int[])(int[])node.data;
			int kind = message[0];
			if (type == 1 && (kind == 1 || kind == 0))
			{
				found = true;
			}
			else if (type == 2 && kind == 9)
			{
				found = true;
			}
			else if (type == 0 && kind == 8)
			{
				found = true;
			}
			else if (type == 3 && kind == 7)
			{
				found = true;
			}
			else if (type == 4 && kind == 10)
			{
				found = true;
			}
			if (found)
			{
				// The node leaves the queue before its message is handled with the flag false.
				cGameUI.assistQueue.remove(node);
				cGameUI.handleAssistMessage(message, false);
				break;
			}
		}
	}
	
	public static int findTouchedButton()
	{
		for (int i = 0; i < cGameSocial.eventData.length / 3; ++i)
		{
			// Rows are 40 high and centred on listY + i * 40. For i = 2 the top is listY + 40 +
			// panelScroll.
			setRect(cGameUI.touchRect, cGameSocial.listX + 25, cGameSocial.listY + i * 40 - 20 + cGameSocial.panelScroll, 250, 40);
			if (MWLib.touchPressPosInArea(cGameUI.touchRect))
			{
				return i;
			}
		}
		return -1;
	}
	
	public static void showTextById(final int index)
	{
		// actionParams holds pairs of message id and string key. The string is written to
		// temp_byte from offset 0 before sending.
		int length = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, ServerStringContainer_Get(2).getValue(cGameUI.actionParams[index * 2 + 1]));
		cGame.sendMessage((short)cGameUI.actionParams[index * 2], length);
	}
	
	public static int getGoodsTouchIndex()
	{
		switch (cGameGoods.activeTab)
		{
		case 0:
			for (int i = 0; i < cGameUtils.minInt(cGameGoods.itemCount, 10); ++i)
			{
				setRect(cGameUI.touchRect, cGame.offsetX + 19, 50 - 1 + i * 26 + cGameGoods.listY + cGame.offsetY, cGame.screenWidth - 40, 21);
				if (MWLib.touchPressPosInArea(cGameUI.touchRect))
				{
					return i + cGameGoods.listStartIndex;
				}
			}
			break;
			
		case 1:
			// The skill tab reacts on release and the item tab reacts on press.
			for (int i = 0; i < cGameUtils.minInt(cGameGoods.skillCount, 9); ++i)
			{
				setRect(cGameUI.touchRect, cGame.offsetX + 19, 76 - 1 + i * 26 + cGameGoods.listY + cGame.offsetY, cGame.screenWidth - 40, 21);
				if (MWLib.touchReleasePosInArea(cGameUI.touchRect))
				{
					return i + cGameGoods.skillOffset;
				}
			}
			break;
		}
		return -1;
	}
	
	public static int getTouchedLine()
	{
		int headerLineCount = strFmtGetLines(cGameGoods.headerLines);
		switch (cGameGoods.tabType)
		{
		case 1:
			final int firstLine = headerLineCount + strFmtGetLines(cGameGoods.footerLines);
			int i = 0;
			final int length = cGameGoods.itemNames.length;
			int line = firstLine;
			while (i < length)
			{
				// Rows whose top would lie below 458 get no rect, but i still advances, so the
				// result stays an item index.
				if (line * 26 + 48 + cGameGoods.listTop <= 458)
				{
					setRect(cGameUI.touchRect, cGame.offsetX + 12, line++ * 26 + 48 + cGameGoods.listTop + cGame.offsetY, cGame.screenWidth - 42, 21);
					if (MWLib.touchPressPosInArea(cGameUI.touchRect))
					{
						return i;
					}
				}
				++i;
			}
			break;
		case 2:
			int j = 0;
			final int optionLength = cGameGoods.optionCodes.length;
			int optionLine = headerLineCount;
			while (j < optionLength)
			{
				if (optionLine * 26 + 48 + cGameGoods.listTop <= 458)
				{
					setRect(cGameUI.touchRect, cGame.offsetX + 12, optionLine++ * 26 + 48 + cGameGoods.listTop + cGame.offsetY, cGame.screenWidth - 42, 21);
					if (MWLib.touchPressPosInArea(cGameUI.touchRect))
					{
						return j;
					}
				}
				++j;
			}
			break;
		}
		return -1;
	}
	
	public static int getTouchedArea()
	{
		if (cGameUI.gridCells != null)
		{
			for (int i = 0; i < cGameUI.gridCells.length; ++i)
			{
				// paintDirty picks release over press. resetInput keeps the same touch from being
				// handled again.
				if (cGameUI.paintDirty ? MWLib.touchReleasePosInArea(cGameUI.gridCells[i]) : MWLib.touchPressPosInArea(cGameUI.gridCells[i]))
				{
					cGame.resetInput();
					return i;
				}
			}
		}
		return -1;
	}
	
	public static int getReleasedArea()
	{
		if (cGameUI.gridCells != null)
		{
			for (int i = 0; i < cGameUI.gridCells.length; ++i)
			{
				if (MWLib.touchReleasePosInArea(cGameUI.gridCells[i]))
				{
					cGame.resetInput();
					return i;
				}
			}
		}
		return -1;
	}
	
	public static int getSocialTouchIndex()
	{
		if (cGameSocial.goodsCache != null)
		{
			int i;
			// Returns -1 when every cached entry up to the queue size is null.
			for (i = 0; i < cGameSocial.pendingQueue.m_size; ++i)
			{
				if (cGameSocial.goodsCache[i] != null)
				{
					break;
				}
			}
			if (i == cGameSocial.pendingQueue.m_size)
			{
				return -1;
			}
			i = 0;
			while (i < cGameSocial.pendingQueue.m_size)
			{
				if (cGameSocial.pendingQueue.get(i) != null)
				{
					setRect(cGameUI.touchRect, cGameSocial.goodsCache[i][0] + 115, cGameSocial.goodsCache[i][1], cGameSocial.goodsCache[i][2] - 115, cGameSocial.goodsCache[i][3]);
					final cUIComponent component = findComponent(29, 1, 7);
					boolean b = MWLib.touchReleasePosInArea(cGameUI.touchRect);
					if (b)
					{
						// A release in the right part counts only if it also falls inside
						// component (29, 1, 7).
						b = MWLib.touchReleasePosInArea(new int[] { component.getScreenX(), component.getScreenY(), component.width, component.height });
					}
					if (b)
					{
						return i;
					}
					setRect(cGameUI.touchRect, cGameSocial.goodsCache[i][0], cGameSocial.goodsCache[i][1], 115, cGameSocial.goodsCache[i][3]);
					// A release on the left 115 pixels toggles bit 0 of the entry and the scan
					// goes on.
					if (MWLib.touchReleasePosInArea(cGameUI.touchRect))
					{
						cGameSocial.frameData[i] ^= 1;
					}
				}
				++i;
			}
		}
		return -1;
	}
	
	public static boolean isPointerInScreen()
	{
		// The point must be strictly inside the canvas, and no key may have been released.
		return cGameUI.m_pressX > 0 && cGameUI.m_pressX < cGame.canvasWidth && cGameUI.m_pressY > 0 && cGameUI.m_pressY < cGame.canvasHeight && WasAnyKeyReleased() == -1;
	}
	
	public static void updateTouchState()
	{
		if (cGameUI.s_touchRectX != -1 && cGameUI.s_touchRectY != -1)
		{
			cGameUI.isVisible = true;
		}
		else
		{
			cGameUI.isVisible = false;
		}
		if (cGameUI.guideShown && cGameUI.s_touchRect != null && cGameUI.isVisible && !cGameGoods.showDetail)
		{
			cGameUI.isVisible = false;
			if (!cGameUI.processTouch(cGameUI.s_touchRectX, cGameUI.s_touchRectY))
			{
				cGameUI.isVisible = true;
			}
			// Clearing the pending point to -1 makes the touch handled only once. If processTouch
			// returns false, isVisible goes back to true.
			cGameUI.s_touchRectX = (cGameUI.s_touchRectY = -1);
		}
		if (cGameUI.hitIndex != -1)
		{
			cGameUI.hitIndex = -1;
		}
		if (cGame.isStateOne())
		{
			cGameUI.prevColumn();
		}
		if (cGame.isStateTwo())
		{
			cGameUI.nextColumn();
		}
		if (cGame.isStateThree())
		{
			cGameUI.prevCell();
		}
		if (cGame.isStateFour())
		{
			cGameUI.advanceFrame();
		}
		if (cGame.isStateNineteen())
		{
			cGameUI.toggleGoodsFlag();
		}
		if (cGame.isStateFiveOrEleven18())
		{
			
		}
	}
	
	public static void advanceFrame()
	{
		cGameUtils.playSound(10);
		// Steps to the next entry of row colIndex and stops on the first one whose high bit is
		// clear. At least one entry in the row must be clear, or this loop never ends. Passing the
		// end of the row wraps to entry 0.
		do
		{
			++cGameUI.frameIndex;
			// Scrolls the visible window once the index passes its last slot. With frameOffset 0
			// and frameSpan 4, index 4 exceeds 3, so frameOffset becomes 1.
			if (cGameUI.frameIndex > cGameUI.frameOffset + cGameUI.frameSpan - 1)
			{
				++cGameUI.frameOffset;
			}
			if (cGameUI.frameIndex >= cGameUI.colsPerRow[cGameUI.colIndex])
			{
				cGameUI.frameIndex = (cGameUI.frameOffset = 0);
			}
		}
		// skip entries whose high bit marks them as disabled
		while ((cGameUI.flagsTable[cGameUI.colIndex][cGameUI.frameIndex] & Integer.MIN_VALUE) == Integer.MIN_VALUE);
	}
    
}
