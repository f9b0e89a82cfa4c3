/*
 * Runs a country map panel (UI 74) and a separate country-choice screen (UI 75). The map panel
 * combines a scrollable, draggable grid of countries with a tabbed list of rows. initPetState and
 * initETState dispatch on a state number: 0 sets up, 1 handles input, 2 paints. All state is
 * static and shared. vCountrys and countryCode drive the map, and filterItems copies rows from
 * items or extraItems into visibleItems by mode. The itemRects and countryRects written while
 * painting are the hit areas that the next update's touch handlers read. Requests are built in the
 * shared MWLibConnect.temp_byte buffer and sent as messages 215, 250, 251, 252 or 254.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class cMap extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface,
		ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

	/**
	 * Index into vCountrys of the highlighted country; paintMap reads
	 * vCountrys.elementAt(selectedIndex), so it must stay inside the list.
	 */
	public static int selectedIndex;
	/**
	 * Selected row in visibleItems; filterItems sets -1 when no row survives, which the key 2
	 * handler checks.
	 */
	public static int itemIndex;
	/**
	 * Picks the header labels, row layout, clip height and scroll threshold: 2 shows channel rows,
	 * 3 shows extraItems, 0 and 1 share the person-row layout.
	 */
	public static int mode;
	public static Vector<MWLibVector> items;
	public static Vector<MWLibVector> extraItems;
	public static Vector<MWLibVector> visibleItems;
	public static Vector descLines;
	/**
	 * Added to every row's y; clampScroll keeps it within the content height.
	 */
	public static int listScrollY;
	/**
	 * Pixel offsets added to every grid cell position; the guide start sets Y to -257 instead of
	 * sending a request.
	 */
	public static int mapOffsetY;
	public static int mapOffsetX;
	public static int tabIndex;
	/**
	 * Largest row (maxGridX) and column (maxGridY) on the map; rows are horizontal (140 px) and
	 * columns vertical (130 px), and these bound the map drag.
	 */
	public static int maxGridX;
	public static int maxGridY;
	/**
	 * Each entry is {x, y, width, height}, rebuilt on every paint.
	 */
	public static int[][] itemRects;
	public static int[][] countryRects;
	/**
	 * Set to -1 while a dialog is up, but paintMap indexes actionCode - 1, so it must be 1..6
	 * whenever the map is painted.
	 */
	public static byte actionCode;
	public static Vector<cCountry> vCountrys = new Vector<cCountry>();
	public static Vector vDescriptionString = new Vector();
	public static final int[] ui_Countryframe = new int[]{476, 477, 478, 475, 474, 519};
	public static final int[] ExitRequestCountryFrameSel = new int[]{505, 503, 502, 506, 504, 501};
	/**
	 * Sent with requests 251, 215 and 252, and compared with cGame.pendingLabel to enable buttons;
	 * it must be non-null before updateButtons or updateTabButtons run.
	 */
	public static String countryCode;

	/**
	 * Seeds the maxima from element 0, so vCountrys must be non-empty. Flagged neighbours (column
	 * [3] == 1) also count, with [2] as row and [1] as column. Example: countries at rows 0 and 2
	 * plus a flagged neighbour at row 3 give maxGridX 3, a drag width of (3+1)*140 = 560 px.
	 */
	public static void CalcMapRegionRange() {
		cCountry nation = vCountrys.elementAt(0);
		maxGridX = nation.row;
		maxGridY = nation.column;
		for (int i = 0; i < vCountrys.size(); i++) {
			cCountry nation2 = vCountrys.elementAt(i);
			if (nation2.row > maxGridX) {
				maxGridX = nation2.row;
			}
			if (nation2.column > maxGridY) {
				maxGridY = nation2.column;
			}
			for (int j = 0; j < nation2.neighbors.length; j++) {
				if (nation2.neighbors[j][3] == 1) {
					if (nation2.neighbors[j][2] > maxGridX) {
						maxGridX = nation2.neighbors[j][2];
					}
					if (nation2.neighbors[j][1] > maxGridY) {
						maxGridY = nation2.neighbors[j][1];
					}
				}
			}
		}
		// Needs countryCode set, since updateButtons calls equals on it.
		cMap.updateButtons(0);
	}

	// state: 0 init, 1 update, 2 paint, 3 release
	public static void initPetState(int state) {
		if (state == 0) {
			// Every country rect starts zeroed until paintMap fills it, so early taps cannot match
			// a country.
			listScrollY = 0;
			cGameUI.selectContainer(74, 0);
			mode = 0;
			countryRects = new int[vCountrys.size()][4];
			items = new Vector();
			extraItems = new Vector();
			visibleItems = new Vector();
			descLines = new Vector();
			if (!cGameGuide.isGuideAtStep(21, 2)) {
				cMap.sendCountryRequest();
			} else {
				mapOffsetX = 0;
				mapOffsetY = -257;
			}
		}
		if (state == 1) {
			// Input runs after the guide and scene update; the touch handlers use rects from the
			// previous paint.
			cGameGuide.updateGuide();
			cGame.updateSceneFrame();
			cMap.handleTabInput();
			cMap.handleListTouch();
			cMap.handleMapTouch();
		}
		if (state == 2) {
			cGame.paintGame(false, false);
			cGameUI.updateUiAt(74);
			cMap.updateTabButtons();
			// Header labels per mode; mode 1 falls through to mode 0's three columns.
			switch (mode) {
			case 0:
			case 1: {
				cGameUtils.drawOutlinedString(g, cGameUtils.getString(71), -12745, -16777216, cGame.panelX + 475, cGame.panelY + 70, 3);
				cGameUtils.drawOutlinedString(g, cGameUtils.getString(660), -12745, -16777216, cGame.panelX + 600, cGame.panelY + 70, 3);
				cGameUtils.drawOutlinedString(g, cGameUtils.getString(292), -12745, -16777216, cGame.panelX + 730, cGame.panelY + 70, 3);
				break;
			}
			case 2: {
				cGameUtils.drawOutlinedString(g, cGameUtils.getString(1859), -12745, -16777216, cGame.panelX + 480, cGame.panelY + 70, 3);
				cGameUtils.drawOutlinedString(g, cGameUtils.getString(71), -12745, -16777216, cGame.panelX + 600, cGame.panelY + 70, 3);
				cGameUtils.drawOutlinedString(g, cGameUtils.getString(2366), -12745, -16777216, cGame.panelX + 730, cGame.panelY + 70, 3);
				break;
			}
			case 3: {
				cGameUtils.drawOutlinedString(g, cGameUtils.getString(660), -12745, -16777216, cGame.panelX + 530, cGame.panelY + 70, 3);
				cGameUtils.drawOutlinedString(g, cGameUtils.getString(259), -12745, -16777216, cGame.panelX + 690, cGame.panelY + 70, 3);
				break;
			}
			}
			if (visibleItems != null) {
				// Rows are 34 px tall from panelY + 84 + listScrollY. Example: row 2 with
				// listScrollY -34 sits at panelY + 84 + 68 - 34 = panelY + 118.
				int[][] rect = new int[visibleItems.size()][4];
				// Mode 3 uses the taller 340 px clip; other modes stop at 277 px, leaving room for
				// descLines at panelY + 365.
				if (cMap.mode == 3) {
					SetClip(10 + cGame.panelX + 445, 43 + cGame.panelY + 41, 320, 340);
				} else {
					SetClip(10 + cGame.panelX + 445, 43 + cGame.panelY + 41, 320, 277);
				}
				for (int i = 0; i < visibleItems.size(); i++) {
					rect[i][0] = cGame.panelX + 455;
					rect[i][1] = cMap.listScrollY + 84 + i * 34 + cGame.panelY;
					rect[i][2] = 320;
					rect[i][3] = 34;
					if (i == cMap.itemIndex) {
						cGame.sprites[3].PaintFrame(g, 449, rect[i][0], rect[i][1] - 1, 0);
					} else {
						cGame.sprites[3].PaintFrame(g, 450, rect[i][0], rect[i][1] - 1, 0);
					}
					MWLibVector info = visibleItems.elementAt(i);
					// Person row: icon from byte 3, then UTF fields 1 and 2 in two columns.
					if (mode == 0) {
						cGameUtils.drawSkillIcon(info.getByte(3), cGame.panelX + 470, cMap.listScrollY + 85 + i * 34 + cGame.panelY);
						cGameUtils.drawOutlinedString(g, info.getUTF(1), -1, -16777216, cGame.panelX + 600, cMap.listScrollY + 100 + i * 34 + cGame.panelY, 3);
						cGameUtils.drawOutlinedString(g, info.getUTF(2), -1, -16777216, cGame.panelX + 731, cMap.listScrollY + 100 + i * 34 + cGame.panelY, 3);
						continue;
					}
					// Channel row: byte 0 is the channel number, byte 1 a status icon; a marker
					// shows on the row equal to cGame.channel.
					if (cMap.mode == 2) {
						cGameUtils.drawOutlinedString(g, cGameUtils.getString(1859) + info.getByte(0), -1, -16777216, cGame.panelX + 490, cMap.listScrollY + 100 + i * 34 + cGame.panelY, 3);
						cGameSocial.drawStatusIcon(info.getByte(1), cGame.panelX + 600 - 15, cMap.listScrollY + 100 + i * 34 + cGame.panelY - 10);
						if (info.getByte(0) == cGame.channel) {
							cGame.sprites[3].PaintFrame(g, 496, cGame.panelX + 731 - 20, cMap.listScrollY + 100 + i * 34 + cGame.panelY - 5, 0);
						}
						continue;
					}
					// Modes 1 and 3 show UTF field 1 and byte 2.
					cGameUtils.drawOutlinedString(g, info.getUTF(1), -1, -16777216, cGame.panelX + 531, cMap.listScrollY + 100 + i * 34 + cGame.panelY, 3);
					cGameUtils.drawOutlinedString(g, "" + info.getByte(2), -1, -16777216, cGame.panelX + 691, cMap.listScrollY + 100 + i * 34 + cGame.panelY, 3);
				}
				// Replaces the previous hit areas; handleListTouch tests these on the next update.
				cMap.itemRects = rect;
				// Scroll bar thresholds (9 rows in mode 0, 11 otherwise) match the drag thresholds
				// in handleListTouch.
				if (visibleItems.size() > 9 && cMap.mode == 0) {
					cGameUI.drawScrollBar(cGame.panelX + 771, cGame.panelY + 85, 275, cMap.listScrollY, visibleItems.size() * 34);
				}
			}
			if (visibleItems.size() > 11 && cMap.mode != 0) {
				cGameUI.drawScrollBar(cGame.panelX + 771, cGame.panelY + 85, 338, cMap.listScrollY, visibleItems.size() * 34);
			}
			// Clip is reset before the description and map, because paintMap sets its own clip.
			cGame.resetClip();
			if (descLines.size() != 0 && cMap.mode == 0) {
				cMap.strFmtDraw(descLines, cGame.panelX + 449, cGame.panelY + 365);
			}
			cMap.paintMap();
			cGameGuide.paintGuide();
		}
		if (state == 3) {
			// Offsets return to 0 so a later opening starts at the grid origin unless the guide
			// branch overrides them.
			vCountrys = null;
			items = null;
			visibleItems = null;
			extraItems = null;
			countryCode = null;
			mapOffsetX = 0;
			mapOffsetY = 0;
		}
	}

	public static void drawInfoBox(int x1, int y1, int x2, int y2, int frame, int textIndex) {
		// Draws the route frame at (x1+22, y1+20), then a bubble (animation 41, frame 11) and
		// server string textIndex from container 2, near (x2, y2).
		cGame.sprites[3].PaintFrame(g, frame, x1 + 22, y1 + 20, 0);
		cGame.sprites[3].PaintAFrame(g, 41, 11, x2 + 17, y2 + 15, 0);
		cGameUtils.drawOutlinedString(g, cGame.ServerStringContainer_Get(2).getValue(textIndex), -1, -16777216, x2 + 24, y2 + 5, 3);
	}

	public static void drawRouteArrow(int cloumn1, int row1, int cloumn2, int row2, boolean flag) {
		// Grid to pixel: x = panelX + 60 + row*140 + mapOffsetX, y = panelY + 195 + column*130 +
		// mapOffsetY. Example: row 2, column 1 with zero offsets gives (panelX+340, panelY+325).
		int x1 = cGame.panelX + 60 + row1 * 140 + mapOffsetX;
		int y1 = cGame.panelY + 195 + cloumn1 * 130 + mapOffsetY;
		int x2 = cGame.panelX + 60 + row2 * 140 + mapOffsetX;
		int y2 = cGame.panelY + 195 + cloumn2 * 130 + mapOffsetY;
		// An arrow is only drawn when the target is below (same row) or to the right (different
		// row); other directions draw nothing here.
		if (row1 == row2) {
			if (y1 < y2) {
				cGame.sprites[3].PaintFrame(g, 515, x1 + 22, y1 + 20, 0);
			}
		} else if (x1 < x2) {
			cGame.sprites[3].PaintFrame(g, 516, x1 + 22, y1 + 20, 0);
		}
	}

	public static void drawCountryRoutes(cCountry nation) {
		// Route slot i pairs with nation.neighbors[i], so neighbors needs a row for every set
		// bit's slot, up to index 3.
		byte[] routes = cMap.directionsFromMask(nation.capital);
		for (int i = 0; i < routes.length; i++) {
			if (routes[i] != -1) {
				int x1 = cGame.panelX + 60 + nation.row * 140 + mapOffsetX;
				int y1 = cGame.panelY + 195 + nation.column * 130 + mapOffsetY;
				int x2;
				int y2;
				int neighborRow = nation.row;
				int neighborColumn = nation.column;
				switch (routes[i]) {
					case 1: {
						neighborColumn--;
						y2 = cGame.panelY + 195 + (nation.column - 1) * 130 + mapOffsetY;
						x2 = x1;
						break;
					}
					case 2: {
						neighborColumn++;
						y2 = cGame.panelY + 195 + (nation.column + 1) * 130 + mapOffsetY;
						x2 = x1;
						break;
					}
					case 3: {
						neighborRow--;
						x2 = cGame.panelX + 60 + (nation.row - 1) * 140 + mapOffsetX;
						y2 = y1;
						break;
					}
					case 4: {
						neighborRow++;
						x2 = cGame.panelX + 60 + (nation.row + 1) * 140 + mapOffsetX;
						y2 = y1;
						break;
					}
					default: {
						x2 = -1;
						y2 = -1;
						break;
					}
				}
				// Vertical route: the box (frame 517) anchors at the upper cell, which is the
				// neighbour when going up and this nation when going down.
				if (neighborRow == nation.row) {
					if (nation.column > neighborColumn) {
						cMap.drawInfoBox(x2, y2, x2, y2, 517, nation.neighbors[i][0]);
					} else {
						cMap.drawInfoBox(x1, y1, x2, y2, 517, nation.neighbors[i][0]);
					}
					continue;
				}
				if (neighborColumn != nation.column) {
					continue;
				}
				// Horizontal route (frame 518): it anchors at the left cell, shifted 10 px when
				// this nation is the left one.
				if (nation.row > neighborRow) {
					cMap.drawInfoBox(x2, y2, x2, y2, 518, nation.neighbors[i][0]);
					continue;
				}
				cMap.drawInfoBox(x1 + 10, y1, x2, y2, 518, nation.neighbors[i][0]);
			}
		}
	}

	// bits 1/2/4/8 of the mask map to directions 1..4 (up, down, left, right); -1 means no route
	public static byte[] directionsFromMask(byte mask) {
		// Example: mask 5 (bits 1 and 4) gives {1, -1, 3, -1}, meaning up and left.
		byte[] directions = new byte[]{-1, -1, -1, -1};
		if ((mask & 1) != 0) {
			directions[0] = 1;
		}
		if ((mask & 2) != 0) {
			directions[1] = 2;
		}
		if ((mask & 4) != 0) {
			directions[2] = 3;
		}
		if ((mask & 8) != 0) {
			directions[3] = 4;
		}
		return directions;
	}

	/**
	 * actionCode (the country shown, 1..6, from the 250 reply) indexes the two six-entry frame tables.
	 */
	public static void paintMap() {
		cGame.sprites[3].PaintFrame(g, ExitRequestCountryFrameSel[actionCode - 1], cGame.panelX + 161, cGame.panelY + 9, 0);
		// The clip matches the 414x308 viewport at panelY+56 that handleMapTouch uses for drags
		// and taps.
		SetClip(cGame.panelX + 18, cGame.panelY + 44 + 12, 414, 308);
		cGame.sprites[3].PaintFrame(g, ui_Countryframe[actionCode - 1], cGame.panelX + 16, cGame.panelY + 50, 0);
		// The pressed frame 410 shows while a release lands on the button; otherwise frame 409.
		if (cGameUI.isTouchReleaseInRect(cGame.panelX + 15, cGame.panelY + 320, cGame.sprites[4].GetFrameWidth(409), cGame.sprites[4].GetFrameHeight(409), true)) {
			cGame.sprites[4].PaintFrame(g, 410, cGame.panelX + 15, cGame.panelY + 320, 0);
		} else {
			cGame.sprites[4].PaintFrame(g, 409, cGame.panelX + 15, cGame.panelY + 320, 0);
		}
		if (vCountrys != null) {
			int[][] rect = new int[vCountrys.size()][4];
			for (int i = 0; i < vCountrys.size(); i++) {
				cCountry nation = vCountrys.elementAt(i);
				byte[] routes = cMap.directionsFromMask(nation.capital);
				// Flagged neighbours get a plain arrow unless their direction [4] is already one
				// of the capital routes, which drawCountryRoutes labels instead.
				for (int j = 0; j < nation.neighbors.length; j++) {
					if (nation.neighbors[j][3] != 0) {
						boolean hasRoute = true;
						for (int k = 0; k < routes.length; k++) {
							if (routes[k] == nation.neighbors[j][4]) {
								hasRoute = false;
								break;
							}
						}
						if (hasRoute) {
							cMap.drawRouteArrow(nation.column, nation.row, nation.neighbors[j][1], nation.neighbors[j][2], false);
						}
					}
				}
				cMap.drawCountryRoutes(nation);
				// Cells are 80x80 px; handleMapTouch tests them shifted 15 px up and left.
				rect[i][0] = cGame.panelX + 60 + nation.row * 140 + mapOffsetX;
				rect[i][1] = cGame.panelY + 195 + nation.column * 130 + mapOffsetY;
				rect[i][2] = 80;
				rect[i][3] = 80;
				// The country icon frame comes from population within animation 41.
				cGame.sprites[3].PaintAFrame(g, 41, nation.population, rect[i][0], rect[i][1], 0);
				// The selected country's code is drawn in a highlight colour, the others in the
				// plain one.
				if (cMap.selectedIndex == i) {
					cGameUtils.drawOutlinedString(g, nation.code, -16711936, -16777216, rect[i][0] + 25, rect[i][1] + 5, 3);
				} else {
					cGameUtils.drawOutlinedString(g, nation.code, -1, -16777216, rect[i][0] + 25, rect[i][1] + 5, 3);
				}
				// The shared array is assigned each pass, so by the end of the loop it holds every
				// country.
				cMap.countryRects = rect;
			}
			cGame.resetClip();
			// The button is repainted after resetClip so it sits over the map unclipped.
			if (cGameUI.isTouchReleaseInRect(cGame.panelX + 15, cGame.panelY + 320, cGame.sprites[4].GetFrameWidth(409), cGame.sprites[4].GetFrameHeight(409), true)) {
				cGame.sprites[4].PaintFrame(g, 410, cGame.panelX + 15, cGame.panelY + 320, 0);
			} else {
				cGame.sprites[4].PaintFrame(g, 409, cGame.panelX + 15, cGame.panelY + 320, 0);
			}
			cGameUtils.drawColoredString(g, vCountrys.elementAt(cMap.selectedIndex).describe(), -12745, cGame.panelX + 138, cGame.panelY + 385, 3);
			// The coastal flag picks the PVP or PVE label.
			if (vCountrys.elementAt(cMap.selectedIndex).coastal) {
				cGameUtils.drawColoredString(g, "PVP", -65536, cGame.panelX + 365, cGame.panelY + 385, 3);
			} else {
				cGameUtils.drawColoredString(g, "PVE", -16711936, cGame.panelX + 365, cGame.panelY + 385, 3);
			}
			SetColor(-1);
			// The selected country's descriptionText is rewrapped every frame into
			// vDescriptionString at the 413 px map width.
			cMap.strFmtReset(vDescriptionString, 0, 0);
			cMap.strFmtText(vDescriptionString, vCountrys.elementAt(cMap.selectedIndex).descriptionText, 413, 22);
			cGameUtils.drawScrollingText(vDescriptionString, -1, cGame.panelX + 19, cGame.panelY + 370 + 58, 413, 48);
		}
	}

	public static void sendByteAction(byte actionType) {
		// Writes the one action byte at offset 0 of the shared buffer and sends the returned
		// length as message 250. The input reset and DisableNextRelase keep the same tap from
		// acting again.
		cGame.sendMessage((short) 250, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, actionType));
		cGameUI.showNotice();
		cGame.resetInput();
		cGame.DisableNextRelase();
	}

	public static void updateButtons(int index) {
		// index picks container 0 or 1 of UI 74. Button 6 is active only when countryCode equals
		// pendingLabel, and mode 2 disables button 2 and swaps button 1's image.
		cUIButton button = (cUIButton) cGameUI.getComponent(74, index, 6);
		if (countryCode.equals(cGame.pendingLabel)) {
			button.active = true;
		} else {
			button.active = false;
		}
		if (mode == 2) {
			((cUIButton) cGameUI.getComponent(74, index, 2)).active = false;
			((cUIButton) cGameUI.getComponent(74, index, 1)).imageIndex = 405;
		} else {
			((cUIButton) cGameUI.getComponent(74, index, 2)).active = true;
			((cUIButton) cGameUI.getComponent(74, index, 1)).imageIndex = 202;
		}
	}

	public static void updateTabButtons() {
		// Tab 4 is hidden unless countryCode matches pendingLabel.
		boolean ok = countryCode.equals(cGame.pendingLabel);
		cUIComponent[] buttons = cGameUI.uiList[74].containers[0].components;
		for (int i = 3; i <= 5; i++) {
			if (ok || i != 4) {
				cUIButton button = (cUIButton) buttons[i];
				// The tab whose focusId equals mode + 4 is drawn highlighted; for example mode 0
				// highlights focusId 4.
				if (cMap.mode + 4 == button.focusId) {
					cGameUI.drawButton(button.textId, 2, button);
				} else {
					button.draw();
				}
			}
		}
	}

	/**
	 * The existing vector is reused, so itemRects from the last paint may still hold more rows
	 * until the next paint.
	 */
	public static void filterItems(int filter) {
		if (cMap.visibleItems == null) {
			cMap.visibleItems = new Vector();
		} else {
			cMap.visibleItems.removeAllElements();
		}
		cMap.itemIndex = -1;
		cMap.listScrollY = 0;
		// 0 copies all items, 1 keeps rows with non-empty UTF field 2, 2 keeps rows with non-zero
		// byte 3, and 3 copies extraItems. Any other value leaves the list empty.
		switch (filter) {
		case 0: {
			for (int i = 0; i < items.size(); i++) {
				MWLibVector info = cMap.items.elementAt(i);
				cMap.visibleItems.addElement(info);
			}
			break;
		}
		case 1: {
			for (int i = 0; i < items.size(); i++) {
				MWLibVector info = cMap.items.elementAt(i);
				if (!info.getUTF(2).equals("")) {
					cMap.visibleItems.addElement(info);
				}
			}
			break;
		}
		case 2: {
			for (int i = 0; i < items.size(); i++) {
				MWLibVector info = cMap.items.elementAt(i);
				if (info.getByte(3) != 0) {
					cMap.visibleItems.addElement(info);
				}
			}
			break;
		}
		case 3: {
			for (int i = 0; i < extraItems.size(); i++) {
				MWLibVector info = cMap.extraItems.elementAt(i);
				cMap.visibleItems.addElement(info);
			}
			break;
		}
		}
		if (cMap.visibleItems.size() > 0) {
			cMap.itemIndex = 0;
		}
	}

	public static void handleMapTouch() {
		// Runs outside guide 21 or at its step 3; dragging is allowed only when the guide is
		// inactive.
		if (!cGameGuide.isGuideActive(21) || cGameGuide.step == 3) {
			if (m_dragStartX > cGame.panelX + 18 && m_dragStartX < cGame.panelX + 18 + 414) {
				int[] dragRect = cGameUI.getDragDelta(cGame.panelX + 18, cGame.panelY + 56, 414, 308, 1);
				if (!cGameGuide.isGuideActive(21) && dragRect != null) {
					// Content is (maxGridY+2)*130 tall in a 308 px view and (maxGridX+1)*140 wide
					// in a 414 px view. Example: maxGridX 3 gives 560 px, so about 146 px can
					// scroll.
					mapOffsetY = cGameUI.clampScroll(mapOffsetY, dragRect[1], (maxGridY + 2) * 130, 308);
					mapOffsetX = cGameUI.clampScroll(mapOffsetX, dragRect[0], (maxGridX + 1) * 140, 414);
				}
			}
			for (int i = 0; i < countryRects.length; i++) {
				if (cGameUI.isTouchInside(cGame.panelX + 18, cGame.panelY + 56, 414, 308) && cGameUI.isTouchPressInRect(cMap.countryRects[i][0] - 15, cMap.countryRects[i][1] - 15, cMap.countryRects[i][2], cMap.countryRects[i][3], true)) {
					// A different country updates countryCode and asks the server for it. Any tap
					// on a country returns the panel to mode 0 and its person rows.
					if (i != cMap.selectedIndex) {
						cMap.selectedIndex = i;
						cMap.countryCode = cMap.vCountrys.elementAt(cMap.selectedIndex).code;
						cMap.sendCountryRequest();
						if (cMap.mode != 0) {
							cGameUI.selectContainer(74, 0);
						}
					}
					cMap.mode = 0;
					// Rebuilds the mode 0 list from items.
					cMap.filterItems(cMap.mode);
					cGameUI.selectContainer(74, 0);
					cMap.updateButtons(0);
				}
			}
		}
	}

	public static void sendSelectedRequest(int msgId) {
		// The packet is countryCode followed by two shorts from the selected row: fields 3 and 4
		// in mode 3, fields 4 and 5 otherwise. itemIndex must be a valid row.
		cGameAssist.stopAssist(true);
		cGame.waitTimer = 1000;
		int offset = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, cMap.countryCode);
		if (cMap.mode == 3) {
			offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, cMap.visibleItems.elementAt(cMap.itemIndex).getShort(3));
			offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, cMap.visibleItems.elementAt(cMap.itemIndex).getShort(4));
		} else {
			offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, cMap.visibleItems.elementAt(cMap.itemIndex).getShort(4));
			offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, cMap.visibleItems.elementAt(cMap.itemIndex).getShort(5));
		}
		cGame.sendMessage((short) msgId, offset);
	}

	public static void handleListTouch() {
		// Runs outside guide 21 or at steps up to 5, and only after a paint has produced
		// itemRects.
		if ((!cGameGuide.isGuideActive(21) || cGameGuide.step <= 5) && itemRects != null) {
			if (cMap.visibleItems.size() > 11 && cMap.mode == 3) {
				if (m_dragStartX > cGame.panelX + 8 + 447 && m_dragStartX < cGame.panelX + 8 + 447 + 320) {
					int[] dragRect = cGameUI.getDragDelta(cGame.panelX + 8 + 447, cGame.panelY + 43 + 41, 320, 340, 0);
					if (dragRect != null) {
						// In mode 3, content height is rows * 34. For example, 12 rows give 408
						// px.
						cMap.listScrollY = cGameUI.clampScroll(cMap.listScrollY, dragRect[1], cMap.visibleItems.size() * 34 * 480 / 480, 340);
						cGame.DisableNextRelase();
					}
				}
			} else if (cMap.visibleItems.size() > 9 && cMap.mode != 3 && m_dragStartX > cGame.panelX + 8 + 447 && m_dragStartX < cGame.panelX + 8 + 447 + 320) {
				int[] dragRect = cGameUI.getDragDelta(cGame.panelX + 8 + 447, cGame.panelY + 43 + 41, 320, 277, 0);
				if (dragRect != null) {
					cMap.listScrollY = cGameUI.clampScroll(cMap.listScrollY, dragRect[1], cMap.visibleItems.size() * 34 * 480 / 480, 275);
					cGame.DisableNextRelase();
				}
			}
			for (int i = 0; i < cMap.itemRects.length; i++) {
				// A tap counts only on a released row whose stored y lies within 84..424, so rows
				// scrolled out of that range are ignored.
				if (touchReleasePosInArea(cMap.itemRects[i]) && cMap.itemRects[i][1] >= 84 && cMap.itemRects[i][1] <= 424) {
					cMap.itemIndex = i;
					if (cMap.mode == 0) {
						// Mode 0 shows string 1811 followed by the row's UTF field 6, wrapped into
						// descLines at 335 px.
						String str = cGameGoods.wrapTagged(cGameUtils.getString(1811), -1, -16777216) + cGameGoods.colorText(cMap.visibleItems.elementAt(cMap.itemIndex).getUTF(6), -12745);
						cMap.strFmtReset(cMap.descLines, 0, 0);
						cMap.strFmtText(cMap.descLines, str, 335, 26);
					}
				}
			}
		}
	}

	// state: 0 init, 1 update, 2 paint
	public static void initETState(int i) {
		if (i == 0) {
			cGameUI.selectContainer(75, 0);
		}
		if (i == 1) {
			cGameGuide.updateGuide();
			cGame.updateSceneFrame();
			cGameUI.paintUi(75);
			if (cGameUI.dialogActive) {
				cMap.actionCode = -1;
			}
			if (cGameUI.clicked) {
				switch (cGameUI.keyCode) {
				case 2: {
					// Key 2 resends the current actionCode when frameTimer is 66; otherwise it
					// returns to state 9.
					if (cGame.frameTimer == 66) {
						cMap.sendByteAction(cMap.actionCode);
					} else {
						cGame.setPendingState(9);
					}
					if (cGameGuide.isGuideActive(21)) {
						cGameGuide.beginGuideNoNext(21);
					}
					break;
				}
				case 4:
				case 6:
				case 31:
				case 32: {
					// Each key group maps to one country code 1..6, which is sent in message 250
					// and later indexes paintMap's frame tables.
					cMap.actionCode = 1;
					cMap.sendByteAction(cMap.actionCode);
					break;
				}
				case 7:
				case 8:
				case 9: {
					cMap.actionCode = 2;
					cMap.sendByteAction(cMap.actionCode);
					break;
				}
				case 10:
				case 11:
				case 12:
				case 13:
				case 14: {
					cMap.actionCode = 3;
					cMap.sendByteAction(cMap.actionCode);
					break;
				}
				case 16:
				case 17:
				case 18:
				case 19:
				case 24:
				case 25:
				case 33: {
					cMap.actionCode = 4;
					cMap.sendByteAction(cMap.actionCode);
					break;
				}
				case 20:
				case 21:
				case 22:
				case 23:
				case 34: {
					cMap.actionCode = 5;
					cMap.sendByteAction(cMap.actionCode);
					break;
				}
				case 27:
				case 28:
				case 29: {
					cMap.actionCode = 6;
					cMap.sendByteAction(cMap.actionCode);
					break;
				}
				}
			}
		}
		if (i == 2) {
			cGame.paintGame(false, false);
			cGameUI.updateUiAt(75);
			// The six frames painted here are the ExitRequestCountryFrameSel entries in order, at
			// fixed positions.
			cGame.sprites[3].PaintFrame(g, 505, cGame.panelX + 420, cGame.panelY + 100, 0);
			cGame.sprites[3].PaintFrame(g, 503, cGame.panelX + 590, cGame.panelY + 190, 0);
			cGame.sprites[3].PaintFrame(g, 502, cGame.panelX + 380, cGame.panelY + 210, 0);
			cGame.sprites[3].PaintFrame(g, 506, cGame.panelX + 330, cGame.panelY + 310, 0);
			cGame.sprites[3].PaintFrame(g, 504, cGame.panelX + 140, cGame.panelY + 160, 0);
			cGame.sprites[3].PaintFrame(g, 501, cGame.panelX + 60, cGame.panelY + 364, 0);
			cGameGuide.paintGuide();
		}
	}

	public static void handleTabInput() {
		cGameUI.paintUi(74);
		if (cGameUI.clicked) {
			switch (cGameUI.keyCode) {
			case 1: {
				// Needs a valid selection. Mode 2 opens the social screen on the chosen channel
				// (byte 0); other modes send request 215.
				if (cMap.visibleItems == null || cMap.visibleItems.size() == 0 || cMap.itemIndex >= cMap.visibleItems.size()) {
					break;
				}
				if (cMap.mode == 2) {
					cGameSocial.loadState = cMap.visibleItems.elementAt(cMap.itemIndex).getByte(0);
					cGame.setPendingState(9);
					cGame.jumpTo(4, 5000);
					break;
				}
				cGameUI.showNotice();
				cMap.sendSelectedRequest(215);
				break;
			}
			case 2: {
				if (cMap.itemIndex < 0) {
					break;
				}
				// Sends request 252 and advances guide 21 when it is waiting at step 6.
				cMap.sendSelectedRequest(252);
				if (cGameGuide.isGuideActive(21) && cGameGuide.step == 6) {
					cGameGuide.nextStep();
				}
				break;
			}
			case 3: {
				cGame.setPendingState(65);
				break;
			}
			case 4: {
				// Tab 4 returns to the person list, resetting the container and buttons only when
				// coming from another mode.
				if (cMap.mode != 0) {
					cMap.mode = 0;
					cGameUI.selectContainer(74, 0);
					cMap.updateButtons(0);
				}
				cMap.filterItems(cMap.mode);
				break;
			}
			case 6: {
				cGameUI.selectContainer(74, 1);
				cMap.mode = 2;
				cMap.updateButtons(1);
				// Tab 6 empties the list and sends message 254 with no payload; no rows for mode 2
				// are built here.
				cMap.visibleItems.removeAllElements();
				cGame.s_connect.SendMessage((short) 254);
				break;
			}
			case 7: {
				cMap.mode = 3;
				cMap.filterItems(cMap.mode);
				cGameUI.selectContainer(74, 1);
				cMap.updateButtons(1);
				break;
			}
			case 8: {
				cGame.setPendingState(9);
				if (cGameGuide.isGuideActive(21)) {
					cGameGuide.beginGuideNoNext(21);
				}
				break;
			}
			}
		}
	}

	public static void sendCountryRequest() {
		cGameUI.showNotice();
		// The payload is only the countryCode string at offset 0 of the shared buffer.
		cGame.sendMessage((short) 251, cGame.Mem_SetString(MWLibConnect.temp_byte, 0, cMap.countryCode));
	}
}
