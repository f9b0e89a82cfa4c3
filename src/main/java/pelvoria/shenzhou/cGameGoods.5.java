package pelvoria.shenzhou;
import java.util.Vector;

/**
 * All state is static, so only one goods tip panel and one detail screen exist at a time.
 */
public final class cGameGoods extends MWLib implements IActor, IActorFlags,
		IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo,
		IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

	public static int[][] actionMenu;
	public static boolean goodsPanelOpen;
	public static int[] panelRect;
	public static int[] closeButtonRect;
	public static int[] frameList;
	public static int[][] costTypes;
	public static int[][] costAmounts;
	public static boolean layoutDirty;
	public static int scrollOffset;
	public static boolean compareRequested;
	public static boolean compareSkipped;
	public static Vector goodsList;
	public static int[][] gridData;
	public static int[] slotValues;
	public static int[] slotCounts;
	public static int selectedRow;
	public static int rowCount;
	public static byte[] flagBytes;
	public static byte mode;
	public static String[] labels;
	public static boolean isFrozen;
	public static boolean isLocked;
	public static int tipHeight;
	public static byte actionKind;
	public static byte sourceType;
	public static MWLibItem selectedItem;
	public static int currentPage;
	public static byte firstSlotType;
	public static String firstSlotName;
	public static int costAmount;
	public static byte[] materialIds;
	public static int[] materialCounts;
	public static byte[] extraMaterialIds;
	public static int[] extraMaterialCounts;
	public static cGoods bagGoods2;
	public static byte secondSlotType;
	public static String secondSlotName;
	public static int dropCount;
	public static int listOffsetY;
	public static int cooldownValue;
	static boolean hasPreview;
	public static String message;
	public static int[] valueList;
	static cGoods activeGoods;
	public static int pageIndex = 0;
	public static int pageCount = 0;
	public static int selectedIndex = -1;
	public static MWLibItem pendingItem = null;
	public static int focusIndex = -1;
	public static final int[] frameIds = { 89, 90, 91, 93 };
	static byte[] buffer = null;
	public static final int[] colorTable = { -11776948, -1, -13445632,
			-16552733, -5176349, -1251066, -1289722 };

	/**
	 * Holds MWLibItem entries that checkItemConflict compares and prunes.
	 */
	public static Vector actionQueue = new Vector();
	public static int[] textIds = { 1296, 1297, 1298, 1299, 1301, 1300, 1302, 1303, 1304, 1322 };

	public static void drawGoodsTip(cGoods goods, int index, boolean showCost) {
		// Draws only while the panel is open, the owner phase matches the main phase and no popup
		// is up. It also does not draw when both isLocked and isFrozen are set.
		if( goodsPanelOpen && (!isLocked || !isFrozen) && cGameRole.mainPhase == goods.ownerPhase && !cGameUI.popupVisible ) {
			strFmtReset(cGame.tipFormat, 0, 0);
			// An index of -1, or an index with no item, closes the panel instead of drawing.
			if( index != -1 ) {
				MWLibItem item = goods.getItem(index);
				if( item == null ) {
					goodsPanelOpen = false;
				} else {
					int[] data = item.m_data;
					int x = panelRect[0];
					int y = panelRect[1] + scrollOffset;
					// A request is used up only when it is not skipped. A skipped request stays
					// pending until requestCompare(false) is called.
					if( compareRequested && !compareSkipped ) {
						compareRequested = false;
						openItemCompare(item.m_type, item.m_data, getTypeSlot((int)item.m_type), panelRect[1]);
					}
					String text = buildItemDescription(item.m_type, data, showCost, index, item.m_sign, false);
					// one line per cost, red when the player cannot afford it
					if( costTypes != null && showCost ) {
						// costTypes[index] and costAmounts[index] must be the same length. Each
						// cost line is red when it exceeds the player's money and black otherwise.
						for( int i = 0; i < costTypes[index].length; i++ ) {
							text = text + '\n' + colorText(formatCost(costTypes[index][i], costAmounts[index][i]),
									costAmounts[index][i] > cGame.player.money ? -65536 : -16777216);
						}
					}
					strFmtText(cGame.tipFormat, text, null, 255, 22, 20);
					// Layout is worked out only on the first draw after openGoodsPanelAt sets the
					// flag. Height is text lines * 22 + 60, plus 45 per action menu row, capped at
					// 480. For example, 10 lines and 2 menu rows give 220 + 60 + 90 = 370.
					if( layoutDirty ) {
						layoutDirty = false;
						tipHeight = strFmtGetLines(cGame.tipFormat) * 22 + 60;
						if( actionMenu != null ) {
							tipHeight += actionMenu.length * 45;
						}
						panelRect[3] = tipHeight > 480 ? 480 : tipHeight;
						// keep the panel on screen
						if( panelRect[1] + panelRect[3] > 480 ) {
							panelRect[1] = 480 - panelRect[3];
							y = panelRect[1];
						}
						layoutRects();
						// The close button is rebuilt only when it already exists and costs are
						// hidden. It is 70x40 at the panel's top-right corner.
						if( !showCost && closeButtonRect != null ) {
							closeButtonRect = new int[] { panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40 };
						}
					}
					drawTipFrame();
					int clipX = GetClipX();
					int clipY = GetClipY();
					int clipWidth = GetClipWidth();
					int clipHeight = GetClipHeight();
					// The clip leaves out the action menu rows (45 each plus 10) so tip text
					// cannot draw over the buttons. The caller's clip is saved above and put back
					// at the end.
					SetClip(panelRect[0], panelRect[1] + 5, panelRect[2],
							panelRect[3] - (actionMenu == null ? 0 : actionMenu.length * 45 + 10));
					cGame.sprites[3].PaintFrame(g, 210, x + 35, y + 20 - 5, 0);
					cGame.paintElement(0, data[2], x + 27 + 40, y + 27 + 20);
					cGoods.paintItemFlag(data, x + 27 + 53, y + 20);
					// From protocol 6 the item's animation field is drawn, and before that data[6]
					// is used.
					if( cConnect.protocolVersion >= 6 ) {
						drawPlayer(item.m_anim, x + 27 + 40, y + 27 + 20);
					} else {
						drawPlayer(data[6], x + 27 + 40, y + 27 + 20);
					}
					drawCornerMark(item.m_cornerMark, x + 35, y + 20 - 5);
					strFmtDraw(cGame.tipFormat, x + 30, y + 20 + 20);
					switch( item.m_type ) {
					case 5:
					case 6:
					case 16:
						drawSockets(data, x + 30, y + (strFmtGetLines(cGame.tipFormat) * 22 + 20), false);
						break;
					case 15:
						// From protocol 8, data[13] stars are drawn 27 px apart, 90 px down, plus
						// 21 more when data[15] is nonzero. Before that, data[11] stars are drawn
						// 30 px apart only when data[10] is 1.
						if( cConnect.protocolVersion >= 8 ) {
							int starX = x + 30;
							y += 90;
							if( data[15] != 0 ) {
								y += 21;
							}
							for( int i = 0; i < data[13]; i++ ) {
								cGame.sprites[3].PaintFrame(g, 84, starX, y, 0);
								starX += 27;
							}
							break;
						}
						if( data[10] == 1 ) {
							int starX = x + 30;
							for( int i = 0; i < data[11]; i++ ) {
								cGame.sprites[3].PaintFrame(g, 84, starX, y + 90, 0);
								starX += 30;
							}
						}
						break;
					default:
						break;
					}
					SetClip(clipX, clipY, clipWidth, clipHeight);
				}
			} else {
				goodsPanelOpen = false;
			}
		}
	}

	public static void requestCompare(boolean skip) {
		compareRequested = true;
		compareSkipped = skip;
	}

	/**
	 * data[25] holds the socket count, with sockets 26 px apart. A gem value above -1 draws that
	 * gem, and -2 draws an empty-socket mark only when showEmpty is set. Any other value draws the
	 * bare socket.
	 */
	public static void drawSockets(int[] data, int x, int y, boolean showEmpty) {
		int count = data[25];
		for( int i = 0; i < count; i++ ) {
			int gem = getSocketGem(data, i);
			if( gem > -1 ) {
				cGame.sprites[3].PaintAFrame(g, 4, getSocketFrame(data, i), x, y, 0);
				cGame.paintSprite(cGame.sprites[6], 0, gem, x, y);
			} else if( gem == -2 && showEmpty ) {
				cGame.sprites[3].PaintAFrame(g, 4, getSocketFrame(data, i), x, y, 0);
				cGame.sprites[3].PaintFrame(g, 149, x + 5, y + 2, 0);
			} else if( gem != -2 ) {
				cGame.sprites[3].PaintAFrame(g, 4, getSocketFrame(data, i), x, y, 0);
			}
			x += 26;
		}
	}

	public static void openGoodsPanel(int[][] menu, int x, int y) {
		openGoodsPanelAt(menu, x, y, 283, 320);
	}

	/**
	 * Resets scrolling and marks the layout dirty, so the next drawGoodsTip recomputes the panel
	 * height and position.
	 */
	public static void openGoodsPanelAt(int[][] menu, int x, int y, int w, int h) {
		goodsPanelOpen = true;
		layoutDirty = true;
		scrollOffset = 0;
		panelRect = new int[] { x, y, w, h };
		actionMenu = menu;
		layoutRects();
	}

	/**
	 * out must hold at least menu.length entries. Names of 3 or more characters get width 4,
	 * shorter ones width 2.
	 */
	public static void setNameWidths(int[][] menu, int[] out) {
		for( int i = 0; i < menu.length; i++ ) {
			if( ServerStringContainer_Get(4).getValue(menu[i][1]).length() >= 3 ) {
				out[i] = 4;
			} else {
				out[i] = 2;
			}
		}
	}

	/**
	 * An empty string returns true. Character.isDigit also accepts non-ASCII digits.
	 */
	public static boolean isNumeric(String s) {
		char[] charArray;
		for( int length = (charArray = s.toCharArray()).length, i = 0; i < length; i++ ) {
			if( !Character.isDigit(charArray[i]) ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Scans the queued items for ones that clash with this item: same type, and either type 5 or
	 * the same data[9]. The item wins when it sits at a higher data[7] with data[6] at least as
	 * high, at the same data[7] with a higher data[6], or is the queued object itself. Any clash
	 * it loses returns false at once. An empty queue returns true.
	 */
	public static boolean checkItemConflict(MWLibItem item, boolean remove) {
		int size = actionQueue.size();
		for( int i = 0; i < size; i++ ) {
			final MWLibItem other = (MWLibItem)actionQueue.elementAt(i);
			final boolean conflict = other.m_type == item.m_type
					&& ((item.m_type == 5) || item.m_data[9] == other.m_data[9]);
			if( conflict ) {
				final int otherLevel = other.m_data[6];
				final int itemLevel = item.m_data[6];
				final int otherPos = other.m_data[7];
				final int itemPos = item.m_data[7];
				if( (itemPos > otherPos && itemLevel >= otherLevel) || (itemPos == otherPos && itemLevel > otherLevel)
						|| other == item ) {
					if( remove ) {
						// Winning clashes are removed when remove is set, and i and size step back
						// so the next element is not skipped. Removals made before a later losing
						// clash stay removed even though false is returned.
						actionQueue.removeElementAt(i);
						--i;
						--size;
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The payload is sourceType as a byte followed by the item id string. Nothing is sent when no
	 * item is selected.
	 */
	public static void sendUseSelected() {
		if( selectedItem != null ) {
			int off = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
			off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, selectedItem.m_id);
			cGame.sendMessage((short)540, off);
			cGameUI.showTextDialog("");
		}
	}

	public static void sendSellSelected() {
		if( selectedItem != null ) {
			int off = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
			off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, selectedItem.m_id);
			cGame.sendMessage((short)543, off);
			cGameUI.showTextDialog("");
		}
	}

	public static void sendEquipSelected() {
		if( selectedItem != null ) {
			int off = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
			off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, selectedItem.m_id);
			cGame.sendMessage((short)544, off);
			cGameUI.showTextDialog("");
			// Equipping also clears the item's detail and advances guide 28 when that guide is
			// active.
			clearItemDetail(selectedItem);
			if( cGameGuide.isGuideActive(28) ) {
				cGameGuide.beginGuideNoNext(28);
			}
		}
	}

	public static void sendDropSelected() {
		if( selectedItem != null ) {
			int off = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, sourceType);
			off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, selectedItem.m_id);
			cGame.sendMessage((short)554, off);
			cGameUI.showTextDialog("");
		}
	}

	/**
	 * The first slot is checked first, so only one missing-slot message is sent at a time.
	 */
	public static boolean hasBothSlotsFilled() {
		if( firstSlotType == 0 ) {
			cGame.sendText(cGameUtils.getString(1654));
			return false;
		}
		if( secondSlotType == 0 ) {
			cGame.sendText(cGameUtils.getString(1655));
			return false;
		}
		return true;
	}

	/**
	 * dropCount 0 clears both slots and the selection, and 1 clears only the second slot. Any
	 * other value leaves everything as it is.
	 */
	public static void resetSlotsForTab() {
		if( dropCount == 0 ) {
			secondSlotType = (firstSlotType = 0);
			secondSlotName = (firstSlotName = null);
			selectedItem = null;
		} else if( dropCount == 1 ) {
			secondSlotName = null;
			secondSlotType = 0;
		}
	}

	/**
	 * Sends the first slot's type and name, then the second's, in that order, and clears both slot
	 * items' details afterwards.
	 */
	public static void sendSlotsAndRefresh() {
		int off = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, firstSlotType);
		off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, firstSlotName);
		off = cGame.Mem_SetByte(MWLibConnect.temp_byte, off, secondSlotType);
		off = cGame.Mem_SetString(MWLibConnect.temp_byte, off, secondSlotName);
		cGame.sendMessage((short)550, off);
		clearItemDetail(getSlotItem(0));
		clearItemDetail(getSlotItem(1));
	}

	/**
	 * actionKind 1 to 5 picks the tab, and each tab reads page actionKind - 1 of panel 62. Other
	 * values draw only the panels and the bag grid.
	 */
	public static void drawGoodsDetail() {
		cGameUI.drawPanel(61);
		cGameUI.drawPanel(62);
		bagGoods2.paintGridAt(cGame.offsetX + 42, cGame.offsetY + 65, false);
		switch( actionKind ) {
		case 1: {
			cUIComponent comp = cGameUI.getComponent(62, 0, 0);
			if( selectedItem != null ) {
				cGame.paintElement(0, selectedItem.m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32);
				cGoods.paintItemFlag(selectedItem.m_data, comp.getScreenX() + 62 - 17, comp.getScreenY());
				if( cConnect.protocolVersion >= 6 ) {
					drawPlayer(selectedItem.m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32);
					drawCornerMark(selectedItem.m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					drawPlayer(selectedItem.m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32);
				}
			}
			activeGoods.paintGridAt(cGame.offsetX + 365, cGame.offsetY + 56, true);
			drawItemSlots();
			if( isLocked ) {
				break;
			}
			// No tip is drawn while locked. In phase 1 the tip comes from the active goods grid's
			// selection, and in phase 13 it comes from selectedItem.
			if( cGameRole.mainPhase == 1 ) {
				drawItemTip(activeGoods.getSelectedItem());
				break;
			}
			if( cGameRole.mainPhase == 13 ) {
				drawItemTip(selectedItem);
			}
			break;
		}
		case 2: {
			cUIComponent comp = cGameUI.getComponent(62, 1, 1);
			if( selectedItem != null && hasPreview ) {
				cGame.paintElement(0, selectedItem.m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32);
				cGoods.paintItemFlag(selectedItem.m_data, comp.getScreenX() + 62 - 17, comp.getScreenY() + 2);
				if( cConnect.protocolVersion >= 6 ) {
					drawPlayer(selectedItem.m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32);
					drawCornerMark(selectedItem.m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					drawPlayer(selectedItem.m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32);
				}
			}
			SetColor(-1197471);
			comp = cGameUI.getComponent(62, 1, 28);
			// Money is shown as two fields, the value / 100 and the value % 100. For example,
			// 12345 shows 123 and 45, and 12305 shows 123 and 5.
			drawText("" + cGame.player.money / 100, comp, 20);
			comp = cGameUI.getComponent(62, 1, 29);
			drawText("" + cGame.player.money % 100, comp, 20);
			drawItemTip(selectedItem);
			break;
		}
		case 3: {
			if( firstSlotType != 0 ) {
				cUIComponent comp = cGameUI.getComponent(62, 2, 1);
				cGame.paintElement(0, getSlotItem(0).m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32);
				cGoods.paintItemFlag(getSlotItem(0).m_data, comp.getScreenX() + 62 - 17, comp.getScreenY() + 2);
				if( cConnect.protocolVersion >= 6 ) {
					drawPlayer(getSlotItem(0).m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32);
					drawCornerMark(getSlotItem(0).m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					drawPlayer(getSlotItem(0).m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32);
				}
			}
			if( secondSlotType != 0 ) {
				cUIComponent comp = cGameUI.getComponent(62, 2, 2);
				cGame.paintElement(0, getSlotItem(1).m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32);
				cGoods.paintItemFlag(getSlotItem(1).m_data, comp.getScreenX() + 62 - 17, comp.getScreenY() + 2);
				if( cConnect.protocolVersion >= 6 ) {
					drawPlayer(getSlotItem(1).m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32);
					drawCornerMark(getSlotItem(1).m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					drawPlayer(getSlotItem(1).m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32);
				}
			}
			SetColor(-1197471);
			cUIComponent comp = cGameUI.getComponent(62, 2, 9);
			drawText("" + cGame.player.money / 100, comp, 20);
			comp = cGameUI.getComponent(62, 2, 10);
			drawText("" + cGame.player.money % 100, comp, 20);
			MWLibItem item = getSlotItem(0);
			comp = cGameUI.getComponent(62, 2, 11);
			if( item != null ) {
				String str = ServerStringContainer_Get(2).getValue(item.m_data[1]);
				if( item.m_data[10] > 0 ) {
					str = str + "+" + item.m_data[10];
				}
				// colorTable is indexed by data[6], so only values 0 to 6 are valid. The line for
				// the slot matching dropCount is highlighted.
				cGameAssist.drawTextLine(str, colorTable[item.m_data[6]], comp.getScreenX(), comp.getScreenY() + 10, comp.width, 6, true, dropCount == 0);
			} else {
				SetColor(-1);
				cGameUtils.DrawString(g, "" + cGameUtils.getString(1682), comp.getScreenX() + 20, comp.getScreenY(), 20);
			}
			item = getSlotItem(1);
			comp = cGameUI.getComponent(62, 2, 12);
			if( item != null ) {
				String str = ServerStringContainer_Get(2).getValue(item.m_data[1]);
				if( item.m_data[10] > 0 ) {
					str = str + "+" + item.m_data[10];
				}
				cGameAssist.drawTextLine(str, colorTable[item.m_data[6]], comp.getScreenX(), comp.getScreenY() + 10, comp.width, 6, true, dropCount == 1);
			} else {
				SetColor(-1);
				cGameUtils.DrawString(g, "" + cGameUtils.getString(1683), comp.getScreenX() + 20, comp.getScreenY(), 20);
			}
			// The tip follows the slot picked by dropCount, 0 or 1.
			drawItemTip(getSlotItem(dropCount));
			break;
		}
		case 4: {
			cUIComponent comp = cGameUI.getComponent(62, 3, 1);
			if( selectedItem != null ) {
				cGame.paintElement(0, selectedItem.m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32 + 2);
				cGoods.paintItemFlag(selectedItem.m_data, comp.getScreenX() + 62 - 17, comp.getScreenY() + 2);
				if( cConnect.protocolVersion >= 6 ) {
					drawPlayer(selectedItem.m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32 + 2);
					drawCornerMark(selectedItem.m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					drawPlayer(selectedItem.m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32 + 2);
				}
			}
			comp = cGameUI.getComponent(62, 3, 10);
			SetClip(comp.getScreenX(), comp.getScreenY(), 328, 175);
			if( materialIds != null ) {
				SetColor(-1);
				for( int i = 0; i < materialIds.length; i++ ) {
					final String str = cGameUtils.getString(getAttrNameId((int)materialIds[i])) + " +" + materialCounts[i];
					DrawString(g, str, comp.getScreenX(), listOffsetY + comp.getScreenY() + i * 37, 20);
				}
			}
			if( extraMaterialIds != null ) {
				SetColor(-1);
				comp = cGameUI.getComponent(62, 3, 11);
				for( int i = 0; i < extraMaterialIds.length; i++ ) {
					final String str = cGameUtils.getString(getAttrNameId((int)extraMaterialIds[i])) + " +" + extraMaterialCounts[i];
					DrawString(g, str, comp.getScreenX(), listOffsetY + comp.getScreenY() + i * 37, 20);
				}
			} else if( materialIds != null ) {
				SetColor(-1);
				comp = cGameUI.getComponent(62, 3, 11);
				for( int i = 0; i < materialIds.length; i++ ) {
					final String str = "-----";
					DrawString(g, str, comp.getScreenX(), listOffsetY + comp.getScreenY() + i * 37, 20);
				}
			}
			cGame.restoreClip();
			comp = cGameUI.getComponent(62, 3, 7);
			if( costAmount != 0 ) {
				final int x = comp.getScreenX();
				final int y = comp.getScreenY() + comp.height + 3;
				// Red when the cost exceeds the player's money, yellow otherwise.
				cGameUI.drawMoney(x, y, 5, costAmount, true, (costAmount > cGame.player.money) ? -65536 : -256);
			}
			SetColor(-1197471);
			comp = cGameUI.getComponent(62, 3, 8);
			drawText("" + cGame.player.money / 100, comp, 20);
			comp = cGameUI.getComponent(62, 3, 9);
			drawText("" + cGame.player.money % 100, comp, 20);
			drawItemTip(selectedItem);
			break;
		}
		case 5: {
			cUIComponent comp = cGameUI.getComponent(62, 4, 1);
			if( selectedItem != null ) {
				cGame.paintElement(0, selectedItem.m_data[2], comp.getScreenX() + 32, comp.getScreenY() + 32);
				cGoods.paintItemFlag(selectedItem.m_data, comp.getScreenX() + 62 - 17, comp.getScreenY() + 2);
				if( cConnect.protocolVersion >= 6 ) {
					drawPlayer(selectedItem.m_anim, comp.getScreenX() + 32, comp.getScreenY() + 32);
					drawCornerMark(selectedItem.m_cornerMark, comp.getScreenX(), comp.getScreenY());
				} else {
					drawPlayer(selectedItem.m_data[6], comp.getScreenX() + 32, comp.getScreenY() + 32);
				}
			}
			drawMaterialList();
			comp = cGameUI.getComponent(62, 4, 2);
			if( costAmount != 0 ) {
				final int x = comp.getScreenX() + comp.width;
				final int y = comp.getScreenY();
				cGameUI.drawMoney(x, y, 5, costAmount, true, (costAmount > cGame.player.money) ? -65536 : -256);
			}
			SetColor(-1197471);
			comp = cGameUI.getComponent(62, 4, 10);
			drawText("" + cGame.player.money / 100, comp, 20);
			comp = cGameUI.getComponent(62, 4, 11);
			drawText("" + cGame.player.money % 100, comp, 20);
			if( selectedItem != null ) {
				comp = cGameUI.getComponent(62, 4, 5);
				SetColor(-1);
				DrawString(g, "" + cooldownValue, comp.getScreenX(), comp.getScreenY(), 20);
				cGame.sprites[3].PaintFrame(cGame.g, 151, comp.getScreenX() + GetStringWidth("" + cooldownValue), comp.getScreenY() - 3, 0);
				SetColor(-5176349);
				DrawString(g, "(" + cGameUtils.getString(selectedItem.m_data[22] + 1789) + ")", comp.getScreenX() + GetStringWidth("" + cooldownValue) + 25, comp.getScreenY(), 20);
				drawItemTip(selectedItem);
				break;
			}
			break;
		}
		}
	}

	/**
	 * Material rows are 39 px tall, and the row at dropCount uses the highlight frame. Fewer than
	 * five rows are padded with empty frames. A scroll bar appears only above 197 px of content: 5
	 * rows take 195 px and need none, while 6 rows take 234 px.
	 */
	public static void drawMaterialList() {
		cUIComponent comp = cGameUI.getComponent(62, 4, 12);
		SetClip(comp.getScreenX() - 20, comp.getScreenY(), 325, 197);
		if( materialIds != null ) {
			SetColor(-1);
			for( int i = 0; i < materialIds.length; i++ ) {
				if( i == dropCount ) {
					cGame.sprites[3].PaintFrame(cGame.g, 202, comp.getScreenX() - 20, listOffsetY + comp.getScreenY() + i * 39, 0);
				} else {
					cGame.sprites[3].PaintFrame(cGame.g, 201, comp.getScreenX() - 20, listOffsetY + comp.getScreenY() + i * 39, 0);
				}
				final String str = cGameUtils.getString(getAttrNameId((int)materialIds[i])) + " +" + materialCounts[i];
				DrawString(g, str, comp.getScreenX(), listOffsetY + comp.getScreenY() + i * 39 + 7, 20);
			}
			// fill the list up to five rows with empty frames
			if( materialIds.length < 5 ) {
				for( int i = materialIds.length; i < 5; i++ ) {
					cGame.sprites[3].PaintFrame(cGame.g, 201, comp.getScreenX() - 20, listOffsetY + comp.getScreenY() + i * 39, 0);
				}
			}
		}
		if( extraMaterialCounts != null ) {
			SetColor(-1);
			final cUIComponent comp2 = cGameUI.getComponent(62, 4, 13);
			for( int i = 0; i < extraMaterialCounts.length; i++ ) {
				DrawString(g, "" + extraMaterialCounts[i], comp2.getScreenX(), listOffsetY + comp2.getScreenY() + i * 39 + 7, 24);
				cGame.sprites[3].PaintFrame(cGame.g, 151, comp2.getScreenX(), listOffsetY + comp2.getScreenY() + i * 39 + 7, 0);
			}
		}
		cGame.restoreClip();
		if( materialIds != null && materialIds.length * 39 > 197 ) {
			comp = cGameUI.getComponent(62, 4, 12);
			cGameUI.drawScrollBar(comp.getScreenX() + 305, comp.getScreenY(), 197, listOffsetY, materialIds.length * 39);
		}
	}

	/**
	 * Socket i is drawn in component i + 3, and the socket equal to currentPage gets a selection
	 * frame.
	 */
	public static void drawItemSlots() {
		if( selectedItem != null ) {
			final int[] data = selectedItem.m_data;
			final int cnt = data[25];
			for( int i = 0; i < cnt; i++ ) {
				final cUIComponent empty = cGameUI.getComponent(62, 0, i + 3);
				final int sx = empty.getScreenX() + 32;
				final int sy = empty.getScreenY() + 32;
				cGame.sprites[3].PaintAFrame(g, 31, getSocketFrame(data, i), sx, sy, 0);
				final int matId = getSocketGem(data, i);
				if( matId > -1 ) {
					cGame.paintSprite(cGame.sprites[0], 0, matId, sx + 2, sy + 2);
				} else if( matId == -2 ) {
					cGame.sprites[3].PaintFrame(g, 150, sx, sy, 0);
				}
				if( currentPage == i ) {
					cGame.sprites[3].PaintFrame(g, 145, sx, sy, 0);
				}
			}
		}
	}
}
