package pelvoria.shenzhou;
import java.util.Vector;

public class cGameNotice extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
	
	public static long timeStamp;
	public static boolean noticeOpen;
	public static cRich richState;
	public static int scrollOffset;
	public static int subIndex;
	public static int[][] hitRects;
	public static int[][] entryRects;
	public static int[] itemIds;
	public static int hoverIndex;
	public static int hitOffsetY;
	public static boolean isBuying;
	public static boolean detailOpen;
	public static int detailScroll;
	public static int chatScroll;
	public static MWLibPlayer ownPlayer;
	public static MWLibPlayer otherPlayer;
	public static int firstUnfinishedId;
	public static short selectedId;
	public static int rowScroll;
	public static int bottomTextScroll;
	public static Vector rowLines;
	public static Vector itemLines;
	public static int[] rowHighlightRect;
	public static boolean rowHighlightVisible;
	public static MWLibVector buttonTable;
	public static int rankSelection;
	public static Vector rankEntries;
	public static int rankHover;
	public static boolean isShowing;
	public static Vector goodsList;
	public static Vector descText;
	public static boolean savedGuideEnabled;
	public static MWLibSprite cursorSprite;
	public static int selectedReward;
	public static int bossSelection;
	public static int rowSelection;
	public static Vector bossList;
	public static Vector detailRows;
	public static Vector bottomText;
	public static int bossScroll;
	public static int modeIndex;
	public static MWLibPlayer mainPlayer;
	public static MWLibPlayer effectPlayer;
	public static int[][] slotRects;
	public static int[] slotValues;
	public static int slotIndex;
	public static int slotCount;
	public static int selectedIndex = -1;
	public static boolean visible = true;
	public static Vector messageList = new Vector();
	public static Vector messageLines = new Vector();
	public static final int[] iconIds = new int[] { 1363, 959, 260, 1750, 1745, 1364, 1749, 107, 2118 };
	public static Vector descLines = new Vector();
	public static Vector detailLines = new Vector();
	public static int[] colorPalette = new int[] { -15532288, -16711684, -65338, -8404, -24064 };
	
	/**
	 * Draws five level slots. Levels below multiplier are fully filled, the current one is partly
	 * filled, and higher ones are empty. Labels show a reached-level frame or a locked frame.
	 */
	public static void paintStars()
	{
		for ( int i = 0; i < 5; i++ )
		{
			if ( richState.multiplier > i )
			{
				cGame.sprites[ 3 ].PaintFrame( g, 398, cGame.panelX + (40 + i * 140), cGame.panelY + 85, 0 );
				cGame.sprites[ 3 ].PaintFrame( g, 399, cGame.panelX + (40 + i * 140), cGame.panelY + 89, 0 );
			}
			else if ( i == richState.multiplier )
			{
				cGame.sprites[ 3 ].PaintFrame( g, 398, cGame.panelX + (40 + i * 140), cGame.panelY + 85, 0 );
				// The clip width grows with progress inside the current level. For example, index
				// 2 of 6 grilles gives 75 * 3 / 6 = 37 pixels of the filled frame.
				cGame.SetClip( 52 + i * 132 + cGame.panelX, cGame.panelY + 80, 75 * ( richState.index + 1 ) / richState.grilles.size(), 50 );
				cGame.sprites[ 3 ].PaintFrame( g, 399, cGame.panelX + (40 + i * 140), cGame.panelY + 89, 0 );
				cGame.resetClip();
			}
			else
			{
				cGame.sprites[ 3 ].PaintFrame( g, 398, cGame.panelX + (40 + i * 140), cGame.panelY + 85, 0 );
			}
		}
		cGame.sprites[ 3 ].PaintFrame( g, 497, cGame.panelX + 22, cGame.panelY + 78, 0 );
		cGame.resetClip();
		for ( int i = 0; i < 5; i++ )
		{
			if ( richState.multiplier <= i )
			{
				cGame.sprites[ 3 ].PaintFrame( g, 454, i * 138 + 125 + cGame.panelX, cGame.panelY + 56, 0 );
			}
			else
			{
				cGame.sprites[ 3 ].PaintFrame( g, 385 + i, i * 138 + 125 + cGame.panelX, cGame.panelY + 36, 0 );
			}
			cGameUtils.drawBorderedString( g, cGameUtils.getText( 1881 + i ), colorPalette[ i ], -16777216, (i * 138 + 145 + 8) + cGame.panelX, cGame.panelY + 122, 3 );
		}
	}
	
	// state: 0 init, 1 update, 2 paint, 3 release
	public static void handleRewardScreen( int state )
	{
		if ( state == 0 )
		{
			cGameUI.initMenu( 80, 0 );
			isShowing = false;
			descLines = new Vector();
			descText = new Vector();
			strFmtReset( descText, 0, 0 );
			strFmtText( descText, cGameUtils.getText( 2367 ), 721, 26 );
			// The guide flag is saved and turned off for this screen. Update keeps forcing it off
			// and release restores it.
			savedGuideEnabled = cGameGuide.guideEnabled;
			cGameGuide.guideEnabled = false;
			Pack_Open( "11" );
			cursorSprite = cGame.loadSprite( 0, 9 );
			Pack_Close();
			selectedReward = -1;
		}
		else if ( state == 1 )
		{
			cGameAssistant.getInstance().update();
			cGame.updateCommon();
			cGameGuide.guideEnabled = false;
			cGameUI.updateMenu( 80 );
			if ( cGameUI.hasInput )
			{
				switch ( cGameUI.keyCode )
				{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					// the reward already shown is not rebuilt
					if ( isShowing && selectedReward == cGameUI.keyCode - 1 )
					{
						break;
					}
					// Keys 1 to 5 map to reward slots 0 to 4.
					selectedReward = cGameUI.keyCode - 1;
					buildRewardText( cGameUI.keyCode - 1 );
					break;
				case 6:
					cGame.setPendingState( 9 );
					break;
				default:
					break;
				}
			}
			updateRewardTouch();
			// While the reward box is open, any touch release closes it.
			if ( isShowing && cGameUI.anyTouchReleased() )
			{
				isShowing = false;
			}
		}
		else if ( state == 2 )
		{
			cGame.paintBackground( false, true );
			cGameUI.paintMenu( 80 );
			strFmtDraw( descText, cGame.panelX + 43, cGame.panelY + 270 );
			for ( int i = 0; i < goodsList.size(); i++ )
			{
				int offsetX = cursorSprite.GetFrameWidth( i ) / 2;
				int offsetY = cursorSprite.GetFrameWidth( i ) / 2;
				MWLibVector vector = ( MWLibVector ) goodsList.elementAt( i );
				int stateIndex = 0;
				String name = cGameUtils.getText( i + 2342 );
				int frame;
				// Newer records carry their own icon frame and name. Older ones use the slot
				// position as frame and a text from the table at 2342 + i.
				if ( cConnect.protocolVersion >= 6 )
				{
					stateIndex = 2;
					byte iconFrame = vector.getByte( 0 );
					name = vector.getUTF( 1 );
					frame = iconFrame;
				}
				else
				{
					frame = i;
				}
				byte rewardState = vector.getByte( stateIndex );
				if ( rewardState == 0 )
				{
					cursorSprite.PaintFrame( g, frame, i * 147 + 110 + cGame.panelX - offsetX, cGame.panelY + 165 - offsetY, 0 );
					cGameUtils.drawBorderedString( g, name, -256, -16777216, i * 147 + 110 + cGame.panelX, cGame.panelY + 205, 3 );
				}
				else if ( rewardState == 1 )
				{
					cursorSprite.PaintFrame( g, frame, i * 147 + 110 + cGame.panelX - offsetX, cGame.panelY + 165 - offsetY, 0 );
					cGameUtils.drawBorderedString( g, name, -256, -16777216, i * 147 + 110 + cGame.panelX, cGame.panelY + 205, 3 );
					cGame.sprites[ 4 ].PaintAFrame( g, 277, 0, cGame.panelX + ( i * 147 + 49 ), cGame.panelY + 225, 0 );
					if ( cGameUI.isTouchReleaseInRect( i * 147 + 49 + cGame.panelX, cGame.panelY + 213, 117, 47, true ) )
					{
						cGame.sprites[ 4 ].PaintAFrame( g, 277, 0, cGame.panelX + ( i * 147 + 49 ), cGame.panelY + 225, 0 );
					}
					if ( cGameGuide.isStepActive( 31 ) )
					{
						cGameGuide.targetIndex = i;
					}
				}
				else if ( rewardState == 2 )
				{
					cursorSprite.PaintFrame( g, frame, i * 147 + 110 + cGame.panelX - offsetX, cGame.panelY + 160 - offsetY, 0 );
					cGameUtils.drawBorderedString( g, name, -256, -16777216, i * 147 + 110 + cGame.panelX, cGame.panelY + 205, 3 );
					cGame.sprites[ 3 ].PaintFrame( g, 539, cGame.panelX + ( i * 147 + 60 ), cGame.panelY + 140, 0 );
				}
			}
			if ( isShowing )
			{
				// The box holds one spare line plus padding. For example, 3 text lines give (3 +
				// 1) * 30 + 20 = 140 pixels.
				int boxHeight = ( strFmtGetLines( descLines ) + 1 ) * 30 * 480 / 480 + 20;
				int boxX = cGame.panelX + 304;
				int boxY = cGame.panelY + 178;
				cGameGoods.drawDetailBox( boxX - 30, boxY - 10, 250 + 60, boxHeight );
				strFmtDraw( descLines, boxX, boxY );
			}
			cGameGuide.paint();
			if ( !cGameGuide.active )
			{
				cGameAssistant.getInstance().paint();
			}
		}
		else if ( state == 3 )
		{
			descLines = null;
			descText = null;
			cGameGuide.guideEnabled = savedGuideEnabled;
			if ( cGameGuide.isStepActive( 31 ) )
			{
				cGameGuide.finishStep( 31 );
			}
			// The pending reward request goes out once on leaving the screen, then the flag is
			// cleared so it is not resent.
			if ( cGame.rewardPending )
			{
				cGame.sendMessage( ( short ) 650, packRewardRequest( ( byte ) 0 ) );
				cGame.rewardPending = false;
			}
			// The sprite loaded in init is freed only here, and the null check makes a second
			// release harmless.
			if ( cursorSprite != null )
			{
				cursorSprite.FreeModuleImage( 0, -1 );
				cursorSprite.unload();
				cursorSprite = null;
			}
		}
	}
	
	public static void paintPanelOne()
	{
		cGameUI.updateMenu( 68 );
		if ( cGameUI.hasInput )
		{
			switch ( cGameUI.keyCode )
			{
			case 0:
				switch ( subIndex )
				{
				case 2:
					if ( scrollOffset != 0 )
					{
						cGame.sendMessage( ( short ) 705, packRemoveRequest() );
						// Tracking stops only if the removed entry is the tracked target.
						if ( scrollOffset == cGame.trackedTarget && cGame.trackingEnabled )
						{
							cGame.trackingEnabled = false;
						}
						cGameSocial.refreshList();
						( ( cUIButton ) cGameUI.getComponent( 68, 0, 0 ) ).highlight = -1;
						((cUIButton) cGameUI.getComponent( 68, 0, 6 ) ).highlight = -1;
						((cUIButton) cGameUI.getComponent( 68, 0, 7 ) ).highlight = -1;
						// The chat area is replaced by one placeholder text, and selectedTab is
						// set to its line count.
						cGameSocial.chatLists = new Vector[ 1 ];
						cGameSocial.chatLists[ 0 ] = new Vector();
						cGame.strFmtReset( cGameSocial.chatLists[ 0 ], 0, 0 );
						cGame.strFmtText( cGameSocial.chatLists[ 0 ], cGameUtils.getText( 1760 ), 235, 26 );
						cGameSocial.selectedTab = cGame.strFmtGetLines( cGameSocial.chatLists[ 0 ] );
						// With no hit rects, updateChatTouch skips entry hit-testing until they
						// are rebuilt.
						cGameNotice.hitRects = ( int[][] ) null;
						richState.isBonus = true;
						scrollOffset = 0;
						hoverIndex = -1;
					}
					break;
				default:
					break;
				}
				break;
			case 1:
				if ( scrollOffset != 0 && !richState.isBonus )
				{
					cGameUI.showTip( cGameUtils.getText( 1806 ) );
				}
				// isBonus is cleared after sending, so a second press does not send 2303 again
				// until it is set back.
				if ( richState.isBonus )
				{
					cGame.sendMessage( ( short ) 2303, packSelectedId() );
					if ( richState.extraSpeed > 0 )
					{
						cGameNotice.isBuying = true;
					}
					// The action button stays hidden while a purchase roll runs. updateRichAnim
					// clears isBuying when animation 39 ends.
					setActionButtonVisible( !isBuying );
					richState.isBonus = false;
					hoverIndex = -1;
					cGameUtils.playSound( 55 );
				}
				if ( !cGameGuide.isStepFinished( 35 ) )
				{
					cGameGuide.finishStep( 35 );
				}
				break;
			case 2:
				cGame.setPendingState( 9 );
				break;
			case 6:
				handleNoticeAction( ( byte ) firstUnfinishedId, scrollOffset, ( byte ) -1, false );
				break;
			case 7:
				if ( scrollOffset != 0 )
				{
					cGameUI.showDialog( 23, cGameUtils.getText( 74 ) + ServerStringContainer_Get( 2 ).getValue( cGameSocial.relationData[ 0 ][ 3 ] ) );
				}
				break;
			default:
				break;
			}
		}
	}
	
	static void buildRewardText( int wingId )
	{
		int html;
		if ( cConnect.protocolVersion >= 6 )
		{
			html = 2;
		}
		else
		{
			html = 0;
		}
		MWLibVector mWLibVector = ( MWLibVector ) cGameNotice.goodsList.elementAt( wingId );
		
		String str = "";
		// With protocol 6 or later the record starts with an icon byte and a name, so every field
		// index below is shifted by html = 2; older records start directly with the reward state.
		int entryCount = mWLibVector.getInt( html + 1 );
		if ( entryCount != 0 )
			str = "[\\I]" + String.valueOf( ( char )  4 ) + String.valueOf( ( char )   1 ) + "[I]" + cGameGoods.colorize( " + " + entryCount, -12544 ) + "\n";
		int wingType = mWLibVector.getInt( html + 2 );
		int iconFrame;
		// whole hundreds are shown divided, with another icon
		if ( wingType % 100 == 0 )
		{
			wingType /= 100;
			iconFrame = 0;
		}
		else
		{
			iconFrame = 2;
		}
		if ( wingType != 0 )
			str = str + "[\\I]" + String.valueOf( ( char )  4 ) + String.valueOf( ( char ) iconFrame ) + "[I]" + cGameGoods.colorize( " + " + wingType, -12544 ) + "\n";
		int honor = mWLibVector.getInt( html + 3 );
		if ( honor != 0 )
			str = str + "[\\I]" + String.valueOf( ( char )  4 ) + String.valueOf( ( char )  3 ) + "[I]" + cGameGoods.colorize( "  + " + honor, -12544 ) + "\n";
		// entryCount is reused here: it now holds the item count, not the first bonus value.
		entryCount = mWLibVector.getInt( html + 4 );
		itemIds = new int[ entryCount ];
		for ( int i = 0; i < entryCount; i++ )
		{
			// Each item takes four fields after base + 5. For example, with protocol 6 the second
			// item (i = 1) reads its name at 1 * 4 + 5 + 2 = 11 and its quantity at 14.
			String itemName 	   = mWLibVector.getUTF( ( i * 4 ) + 5 + html );
			int itemRank 			   = mWLibVector.getInt( ( i * 4 ) + 6 + html );
			itemIds[ i ] = mWLibVector.getInt( ( i * 4 ) + 7 + html );
			int itemQuatity = mWLibVector.getByte( ( i * 4 ) + 8 + html );
			str = str + "[\\I]" + String.valueOf( ( char )  0 ) + String.valueOf( ( char )  itemRank ) + "[I]" + cGameGoods.colorize( " " + itemName + " x " + itemQuatity, cGameGoods.colorTable[ itemIds[ i ] ] ) + "\n";
		}
		cGame.strFmtReset( cGameNotice.descLines, 0, 0 );
		cGame.strFmtText( cGameNotice.descLines, str, 785 - 525, 35 );
		isShowing = true;
		// This stops the tap that opened the box from also counting as the release that closes it
		// in the update step.
		cGame.DisableNextRelase();
		cGame.resetInput();
	}
	
	public static void updateChatTouch()
	{
		// selectedTab holds the chat line count. Dragging is enabled only past 10 lines, with 26
		// pixels per line against a 265-pixel view.
		if ( cGameSocial.selectedTab > 10 )
		{
			int[] drag = cGameUI.getDragDelta( cGame.panelX + 536, cGame.panelY + 150, 263, 260, 0 );
			if ( drag != null )
			{
				chatScroll = cGameUI.clampScroll( chatScroll, drag[ 1 ], cGameSocial.selectedTab * 26, 265 );
			}
		}
		if ( hitRects != null )
		{
			for ( int i = 0; i < hitRects.length; i++ )
			{
				int[] rect = hitRects[ i ];
				rect[ 1 ] += hitOffsetY;
				if ( touchReleasePosInArea( rect ) )
				{
					// first tap selects, second tap on the same entry queries it
					if ( hoverIndex != i )
					{
						hoverIndex = i;
					}
					else
					{
						// Entries below firstGroupCount come from relationData[3], the rest from
						// relationData[2], with five ints per entry and the id first. For example,
						// with firstGroupCount 3, entry 4 reads relationData[2][5].
						int itemId = i >= cGameSocial.firstGroupCount ? cGameSocial.relationData[ 2 ][ ( i - cGameSocial.firstGroupCount ) * 5 + 0 ]
								: cGameSocial.relationData[ 3 ][ i * 5 + 0 ];
						cGameGoods.tipPosition = new int[] { cGame.panelX + 239, cGame.panelY + 90 };
						cGame.sendMessage( ( short ) 511, cGameGoods.packItemQuery( itemId ) );
					}
				}
			}
		}
	}
	
	// state: 0 init, 1 update, 2 paint, 3 release
	public static void handleBoardScreen( int state )
	{
		if ( state == 0 )
		{
			initBoard();
			bossScroll = 0;
			cGameUI.initMenu( 84, 0 );
		}
		if ( state == 1 )
		{
			cGameAssistant.getInstance().update();
			cGame.updateCommon();
			// While a goods tip is up, only the tip updates. The disabled release keeps the
			// closing tap from reaching the lists.
			if ( !cGameGoods.tipShowing )
			{
				cGameUI.updateMenu( 84 );
				if ( cGameUI.hasInput )
				{
					switch ( cGameUI.keyCode )
					{
					case 0:
						cGame.setPendingState( 9 );
						break;
					case 1:
						cGameUI.handleSecondaryAction();
						break;
					default:
						break;
					}
				}
				updateBossList();
				updateRowList();
				updateBottomText();
			}
			else
			{
				cGameGoods.updateTip();
				DisableNextRelase();
			}
		}
		if ( state == 2 )
		{
			cGame.paintBackground( false, false );
			cGameUI.paintMenu( 84 );
			// With no boss list, nothing further is painted, including the bottom text and detail
			// rows.
			if ( bossList == null || bossList.size() == 0 )
			{
				return;
			}
			SetClip( cGame.panelX + 4, cGame.panelY + 58, 197, 401 );
			for ( int i = 0; i < bossList.size(); i++ )
			{
				// Rows are 105 pixels apart, and only rows whose top falls inside the visible band
				// are drawn.
				if ( cGame.panelY + 60 + bossScroll + i * 105 > cGame.panelY - 47 && cGame.panelY + 60 + bossScroll + i * 105 < cGame.panelY + 459 )
				{
					if ( bossSelection == i )
					{
						cGame.sprites[ 3 ].PaintFrame( g, 563, cGame.panelX + 15, cGame.panelY + 60 + bossScroll + i * 105, 0 );
					}
					else
					{
						cGame.sprites[ 3 ].PaintFrame( g, 562, cGame.panelX + 15, cGame.panelY + 60 + bossScroll + i * 105, 0 );
					}
					// The name label is drawn only when the boss has a non-empty name.
					if ( !( ( MWLibVector ) bossList.elementAt( i ) ).getUTF( 2 ).equals( "" ) )
					{
						cGame.sprites[ 3 ].PaintFrame( g, 558, cGame.panelX + 15 - 2, cGame.panelY + 60 + bossScroll + i * 105 - 3, 0 );
						cGameUtils.drawBorderedString( g, ( ( MWLibVector ) bossList.elementAt( i ) ).getUTF( 2 ), -1, -16777216, cGame.panelX + 15,
								cGame.panelY + 60 + bossScroll + i * 105, 20 );
					}
					strFmtDraw( ( Vector ) itemLines.elementAt( i ), cGame.panelX + 94, cGame.panelY + 108 + bossScroll + i * 105 );
				}
			}
			if ( bossList.size() > 4 )
			{
				cGameUI.paintScrollBar( cGame.panelX + 187, cGame.panelY + 60, 401, bossScroll, bossList.size() * 105 );
			}
			cGame.resetClip();
			// Without bottom text, the detail rows are not painted either.
			if ( bottomText == null )
			{
				return;
			}
			SetClip( cGame.panelX + 201, cGame.panelY + 55, 575, 157 );
			strFmtDraw( bottomText, cGame.panelX + 208, cGame.panelY + 58 + bottomTextScroll );
			if ( strFmtGetLines( bottomText ) > 6 )
			{
				cGameUI.paintScrollBar( cGame.panelX + 782, cGame.panelY + 58, 157, bottomTextScroll, strFmtGetLines( bottomText ) * 26 );
			}
			if ( detailRows == null || detailRows.size() == 0 )
			{
				return;
			}
			SetClip( cGame.panelX + 202, cGame.panelY + 263, 590, 208 );
			for ( int i = 0; i < detailRows.size(); i++ )
			{
				if ( cGame.panelY + 263 + rowScroll + i * 105 > cGame.panelY + 158 && cGame.panelY + 263 + rowScroll + i * 105 < cGame.panelY + 471 )
				{
					if ( rowSelection == i )
					{
						cGame.sprites[ 3 ].PaintFrame( g, 560, cGame.panelX + 215, cGame.panelY + 263 + rowScroll + i * 105, 0 );
						if ( rowHighlightVisible )
						{
							cGame.drawRect( rowHighlightRect[ 0 ], rowHighlightRect[ 1 ] + rowHighlightRect[ 3 ] * 0 / 1000, rowHighlightRect[ 2 ], rowHighlightRect[ 3 ] * 480 / 480, -16776961 );
						}
					}
					else
					{
						cGame.sprites[ 3 ].PaintFrame( g, 561, cGame.panelX + 215, cGame.panelY + 263 + rowScroll + i * 105, 0 );
					}
					strFmtDraw( ( Vector ) rowLines.elementAt( i ), cGame.panelX + 223, cGame.panelY + 265 + rowScroll + i * 105 );
					// Byte 1 of a row selects its button: 0 and 1 are fixed frames, and 2 is a
					// pressable button that shows its pressed frame under a release.
					switch ( ( ( MWLibVector ) detailRows.elementAt( i ) ).getByte( 1 ) )
					{
					case 0:
						cGame.sprites[ 4 ].PaintAFrame( g, 296, 2, cGame.panelX + 670, cGame.panelY + 320 + rowScroll + i * 105, 0 );
						break;
					case 1:
						cGame.sprites[ 4 ].PaintFrame( g, 648, cGame.panelX + 670, cGame.panelY + 320 + rowScroll + i * 105, 0 );
						break;
					case 2:
						if ( isTouchReleaseInRect( cGame.panelX + 670, cGame.panelY + 320 + rowScroll + i * 105, 90, 43, true ) )
						{
							cGame.sprites[ 4 ].PaintAFrame( g, 296, 1, cGame.panelX + 670, cGame.panelY + 320 + rowScroll + i * 105, 0 );
							break;
						}
						cGame.sprites[ 4 ].PaintAFrame( g, 296, 0, cGame.panelX + 670, cGame.panelY + 320 + rowScroll + i * 105, 0 );
						break;
					default:
						break;
					}
				}
			}
			if ( detailRows.size() > 2 )
			{
				cGameUI.paintScrollBar( cGame.panelX + 782, cGame.panelY + 263, 208, rowScroll, detailRows.size() * 105 );
			}
			cGame.resetClip();
			cGameGoods.paintTip();
			if ( cGameSocial.roleShowing )
			{
				cGameRole.paintRoleView();
			}
			cGameAssistant.getInstance().paint();
		}
		if ( state == 3 )
		{
			cGameUI.releaseMenu( 84 );
			rowScroll = 0;
			bossList = null;
			bottomText = null;
			detailRows = null;
			itemLines = null;
			rowLines = null;
		}
	}
	
	public static void updateRichAnim()
	{
		// Animation 39 is reset and the roll finished only once it has played out.
		if ( richState.animPlayer.GetAnim() == 39 && richState.animPlayer.IsAnimOver() )
		{
			isBuying = false;
			richState.animPlayer.SetAnim( 39, -1 );
			richState.finishRoll();
		}
	}
	
	// state: 0 init, 1 update, 2 paint, 3 release
	public static void handleRankScreen( int state )
	{
		if ( state == 0 )
		{
			resetRankData();
			cGameSocial.listScroll = 0;
			cGameSocial.listSelection = -1;
			cGameSocial.listOffset = 0;
			rankSelection = -1;
			rankHover = -1;
			cGameGoods.tipShowing = false;
			cGameSocial.infoLoaded = false;
			cGameUI.initMenu( 85, 0 );
			initRankList();
			cGameSocial.dialogShowing = false;
		}
		if ( state == 1 )
		{
			cGame.updateCommon();
			cGameAssistant.getInstance().update();
			// Only one layer takes input, in this order: role view, dialog, goods tip, then the
			// menu.
			if ( cGameSocial.roleShowing )
			{
				cGameSocial.updateRoleView();
			}
			else if ( cGameSocial.dialogShowing )
			{
				cGameSocial.updateDialog();
			}
			else if ( cGameGoods.tipShowing )
			{
				cGameGoods.updateTip();
				cGame.DisableNextRelase();
			}
			else
			{
				cGameUI.updateMenu( 85 );
				if ( cGameUI.hasInput )
				{
					switch ( cGameUI.keyCode )
					{
					case 0:
						cGame.setPendingState( 9 );
						break;
					case 1:
						refreshRankPage();
						break;
					case 2:
						cGameUI.openPopup( 189, 3, 2190 );
						cGameUI.setPopupMode( 1 );
						break;
					case 4:
						// first page
						if ( cGameSocial.currentPage == 0 )
						{
							cGameUI.showTip( cGameUtils.getText( 2203 ) );
							break;
						}
						cGameSocial.requestPage( 0 );
						break;
					case 5:
						// last page
						if ( cGameSocial.currentPage != cGameSocial.pageCount - 1 && cGameSocial.pageCount != -1 )
						{
							cGameSocial.requestPage( cGameSocial.pageCount - 1 );
							break;
						}
						cGameUI.showTip( cGameUtils.getText( 2204 ) );
						break;
					case 6:
						// previous page
						if ( cGameSocial.currentPage == 0 )
						{
							cGameUI.showTip( cGameUtils.getText( 2203 ) );
							break;
						}
						cGameSocial.requestPage( cGameSocial.currentPage - 1 );
						break;
					case 7:
						// next page
						if ( cGameSocial.currentPage != cGameSocial.pageCount - 1 && cGameSocial.pageCount != -1 )
						{
							cGameSocial.requestPage( cGameSocial.currentPage + 1 );
							break;
						}
						cGameUI.showTip( cGameUtils.getText( 2204 ) );
						break;
					default:
						break;
					}
				}
				cGameSocial.updateRankList();
				updateRankScroll();
				updateRankTouch();
				if ( isTouchReleaseInRect( cGame.panelX + 362, cGame.panelY + 433, 289, 32, true ) )
				{
					cGameSocial.openRankInfo();
				}
			}
		}
		if ( state == 2 )
		{
			cGame.paintBackground( false, false );
			cGameUI.paintMenu( 85 );
			cGameSocial.paintRankTable( buttonTable );
			paintRankTabs();
			paintRankEntries();
			paintRankFooter();
			cGame.resetClip();
			cGameGoods.paintTip();
			if ( cGameSocial.roleShowing )
			{
				cGameRole.paintRoleView();
			}
			if ( cGameSocial.dialogShowing )
			{
				cGameSocial.paintDialog();
			}
			cGameAssistant.getInstance().paint();
		}
		if ( state == 3 )
		{
			// The rank table is kept when state 73 is current and dropped otherwise.
			if ( cGame.currentState != 73 )
			{
				cGameSocial.rankTable = null;
			}
			cGameSocial.rankText = null;
			cGameSocial.dialogShowing = false;
			cGameSocial.rankUpdated = false;
			cGameSocial.infoLoaded = false;
			rankEntries = null;
		}
	}
	
	public static void updateDetailRows()
	{
		if ( detailOpen )
		{
			int listX = cGame.panelX + 18;
			int listY = cGame.panelY + 127;
			// The detail list drags only past 10 lines, at 40 pixels per line against a 261-pixel
			// view.
			if ( strFmtGetLines( cGameNotice.detailLines ) > 10 )
			{
				int[] ds = cGameUI.getDragDelta( listX, listY, 237, 261, 2 );
				if ( ds != null )
				{
					detailScroll = cGameUI.clampScroll( detailScroll, ds[ 1 ], strFmtGetLines( detailLines ) * 40, 261 );
					cGame.resetInput();
					cGame.DisableNextRelase();
				}
			}
			int boxHeight = strFmtGetLines( descLines ) * 40 * 480 / 480;
			int boxX = cGame.panelX + 304;
			int boxY = cGame.panelY + 178;
			// a release outside both the list and the box closes the detail
			if ( m_releaseX != -1 && !cGameUtils.isTouchReleaseInRect( listX, listY, 237, 261, true )
					&& !cGameUtils.isTouchReleaseInRect( boxX, boxY, 192, boxHeight, true ) )
			{
				cGameNotice.detailOpen = false;
			}
		}
		else
		{
			for ( int i = 0; i < 5; i++ )
			{
				// Only levels above the current multiplier can be requested, sent as level numbers
				// 1 to 5.
				if ( touchReleasePosInArea( entryRects[ i ] ) && i + 1 > richState.multiplier )
				{
					cGame.sendMessage( ( short ) 2304, packLevelRequest( ( byte ) ( i + 1 ) ) );
					cGame.resetInput();
				}
			}
		}
	}
	
	public static void sendSelectedItem( int wingid)
	{
		// The row read is selectedRow + 1, and its first int is sent ahead of the wing id.
		MWLibVector mWLibVector = ( MWLibVector ) buttonTable.elementAt( cGameSocial.selectedRow + 1 );
		// Each Mem_Set call returns the next write offset, so the final offset is the message
		// length.
		int i = cGame.Mem_SetInt( MWLibConnect.temp_byte, 0, mWLibVector.getInt( 0 ) );
		i = cGame.Mem_SetShort( MWLibConnect.temp_byte, i, ( short )  wingid );
		cGame.sendMessage( ( short ) 811, i );
	}
	
	public static int packSelectedId()
	{
		// The return value is the byte count written, which is 2.
		return  cGame.Mem_SetShort( MWLibConnect.temp_byte, 0, selectedId );
	}

}
