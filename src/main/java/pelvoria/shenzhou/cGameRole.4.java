package pelvoria.shenzhou;

import javax.microedition.lcdui.Image;

public final class cGameRole
		extends MWLib
		implements IInterface, IModule, IStates, IConsts, IDefines, INetMessage, MDefines,
				IVibration, IMapInfo, IMenus, ISprites, IActor, ILoading, IActorFlags, IImages, IActorType {
	public static long lastTickTime;
	public static int viewMode;
	public static int viewParam;
	public static int viewCounter;
	public static int menuIndex;
	public static cGoods selectedGoods;
	public static MWLibVector filteredItems;
	public static MWLibVector dropVector;
	public static int itemIndex;
	public static int hoverIndex;
	public static int[] boxBounds;
	public static int[] boxPos;
	public static int[] boxSize;
	public static int[] boxOffset;
	public static int boxCount;
	public static int boxIndex;
	public static int[] detailPanel;
	public static int[] detailCloseRect;
	public static int[] detailTextRect;
	public static int slotCount;
	public static boolean hasSkill;
	public static int selectedPetId;
	public static int eventIndex;
	public static cGoods compareGoods;
	public static int[] dropRect;
	public static int[] upgradeButtonPos;
	public static int[] upgradeLabelPos;
	public static int infoScroll;
	public static int cursorIndex;
	public static int cursorKind;
	public static byte roleFlag;
	public static int curRoleIndex = -1;
	public static byte[] petBuffer = new byte[24];
	public static int selectedRow = -1;
	public static int selectedColumn = -1;
	public static int loadStep = 0;
	public static int tabOffset = 0;
	public static int infoTab = 0;
	public static int equipTab = 1;
	public static int skillTab = 2;
	public static int valueLimit = 10000;

    /**
     * _roleInfo layout: 0 element, 1 name id, 2 state (0 adds frame 333 and string 276), 5 buff
     * id, 7 skill id, 8 and 9 current and max level, 11 and 12 gold and silver flags (1 hides the
     * label). Colours are ARGB ints: -16777216 is opaque black, -65536 red, -256 yellow, -1 white.
     */
    public static void drawGoodsInfoPanel(int[] _panel, int[] _roleInfo, int _showSeparator) {
		int g_x = _panel[0];
		int _y = _panel[1];
		int _w = _panel[2];
		int _h = _panel[3];
		cGameGoods.drawPanelFrame(g_x, _y, _w, _h);
		int _sx = g_x + 50;
		int _sy = _y + 50;
		cGame.sprites[2].PaintFrame(g, 24, _sx, _sy, 0);
		cGame.paintElement(1, _roleInfo[0], _sx, _sy);
		if (_roleInfo[2] == 0) {
			cGame.sprites[3].PaintFrame(g, 333, _sx - 36, _sy - 38, 0);
		} else {
			cGame.sprites[3].PaintFrame(g, 52, _sx, _sy, 0);
		}
		strFmtReset(cGame.strFmt, 0, 0);
		StringBuffer desCont = new StringBuffer();
		String _roleName = ServerStringContainer_Get(4).getValue(_roleInfo[1]);
		String _roleLevel = cGameUtils.getString(2438) + _roleInfo[8] + "/" + _roleInfo[9];
		// _roleInfo[10] is held in tenths. 57 prints as "5.7" and 50 prints as "5", with no
		// trailing ".0".
		int _buf = _roleInfo[10] / 10;
		String _lv9Value = _buf + ((_roleInfo[10] % 10 != 0) ? "." + (_roleInfo[10] % 10) : "");
		String _reqLv = cGameUtils.getString(2439) + ":" + _lv9Value;
		String _roleState = (_roleInfo[2] == 0) ? cGameUtils.getString(276) : cGameUtils
				.getString(275);
		String _roleSilver = cGameUtils.getString(2456);
		String _roleGold = cGameUtils.getString(2457);
		String _buff = ServerStringContainer_Get(4).getValue(_roleInfo[5]);
		String _skill = ServerStringContainer_Get(4).getValue(_roleInfo[7]);
		cGameUtils.drawColoredString(g, _roleName, -16739329, g_x + 90, _y + 20, 20);
		cGameUtils.drawColoredString(g, _roleLevel, -16777216, g_x + 90, _y + 50, 20);
		cGameUtils.drawColoredString(g, _reqLv, -16777216, g_x + 20, _y + 90, 20);
		cGameUtils.drawColoredString(g, _roleState, -16777216, g_x + 150, _y + 90, 20);
		if (_roleInfo[12] != 1) {
			cGameUtils.drawColoredString(g, _roleSilver, -65536, g_x + 20, _y + 112, 20);
		}
		if (_roleInfo[11] != 1) {
			cGameUtils.drawColoredString(g, _roleGold, -65536, g_x + 150, _y + 112, 20);
		}
		desCont.append(cGameGoods.colorText(cGameUtils.getString(2467), -256)).append("\n");
		desCont.append(cGameGoods.colorText(_buff, -1)).append("\n");
		if (_skill != null && !_skill.equals("")) {
			desCont.append(cGameGoods.colorText(cGameUtils.getString(2468), -256)).append("\n");
			desCont.append(cGameGoods.colorText(_skill, -1));
		}
		strFmtText(cGame.strFmt, desCont.toString(), _w - 40);
		SetClip(g_x, _y + 136, _w, 170);
		strFmtDraw(cGame.strFmt, g_x + 20, _y + 136 + infoScroll);
		// Text is clipped to a 170 px band starting 136 px below the panel top. The slider only
		// appears when the formatted text is taller than that band.
		if (strFmtGetLines(cGame.strFmt) * MWLib.GetFontHeight() > 170) {
			cGameUI.paintSlider(g_x + _w - 14, _y + 136, 170, infoScroll, strFmtGetLines(cGame.strFmt)
					* MWLib.GetFontHeight());
		}
		cGame.resetClip();
		cGame.sprites[3].PaintFrame(g, 20, dropRect[0], dropRect[1], 0);
		// The upgrade button only appears below max level, and only when the caller passes a
		// non-zero flag.
		if (_roleInfo[8] < _roleInfo[9] && _showSeparator != 0) {
			cGame.sprites[4].PaintFrame(g, 928, upgradeButtonPos[0], upgradeButtonPos[1], 0);
			cGame.sprites[4].PaintFrame(g, 926, upgradeLabelPos[0], upgradeLabelPos[1], 0);
		}
	}
    public static Image roleImage;
    public static int[][] gridCells;

	// Builds a 180x180 pentagon chart from five radii, each of the five triangles shaded between its corner colours
	public static void buildRoleImage(int[] _size, int[][] _colors) {
		int side = 90;
		// This is 2π/5 (72°), the angle between neighbouring radii of the pentagon.
		double Gap = 1.2566370614359172;
		gridCells = new int[5][2];
		int[] pixels = new int[side * 2 * (side * 2)];
		int one_side = _size[0];
		int two_side = _size[1];
		int three_side = _size[2];
		int four_side = _size[3];
		int five_side = _size[4];
		int[][] fp = new int[180][180];
		int[] c0 = _colors[0];
		int[] c1 = _colors[1];
		int[] c2 = _colors[2];
		int[] c3 = _colors[3];
		int[] c4 = _colors[4];
		int[] c5 = _colors[5];
		// The vertex at angle π (radius _size[0]) always takes c5, and the one at π+72° (_size[1])
		// takes c1. The same pairing repeats around the pentagon, so shared corners match.
		int[][] four251 = new int[][]{c0, c5, c1};
		int[][] four250 = new int[][]{{side, side},
				{(int) (side + one_side * Math.cos(Math.PI)),
						(int) (side + one_side * Math.sin(Math.PI))},
				{(int) (side + two_side * Math.cos(Gap + Math.PI)),
						(int) (side + two_side * Math.sin(Gap + Math.PI))}};
		// gridCells[i] sits a quarter turn past the i-th vertex angle, using the radius named in
		// each expression. These points are not the polygon's own corners.
		gridCells[0] = new int[]{
				(int) (side + one_side * Math.cos(Math.PI + Math.PI / 2)),
				(int) (side + one_side * Math.sin(Math.PI + Math.PI / 2))};
		gridCells[1] = new int[]{
				(int) (side + five_side * Math.cos(Gap + Math.PI + Math.PI / 2)),
				(int) (side + five_side * Math.sin(Gap + Math.PI + Math.PI / 2))};
		fp = fillTriangle(fp, four250, four251);
		double theta = Math.PI + Gap;
		four251 = new int[][]{c0, c1, c2};
		four250 = new int[][]{{side, side},
				{(int) (side + two_side * Math.cos(theta)),
						(int) (side + two_side * Math.sin(theta))},
				{(int) (side + three_side * Math.cos(Gap + theta)),
						(int) (side + three_side * Math.sin(Gap + theta))}};
		gridCells[2] = new int[]{
				(int) (side + four_side * Math.cos(Gap + theta + Math.PI / 2)),
				(int) (side + four_side * Math.sin(Gap + theta + Math.PI / 2))};
		fp = fillTriangle(fp, four250, four251);
		theta = theta + Gap;
		four251 = new int[][]{c0, c2, c3};
		four250 = new int[][]{{side, side},
				{(int) (side + three_side * Math.cos(theta)),
						(int) (side + three_side * Math.sin(theta))},
				{(int) (side + four_side * Math.cos(Gap + theta)),
						(int) (side + four_side * Math.sin(Gap + theta))}};
		gridCells[3] = new int[]{
				(int) (side + three_side * Math.cos(Gap + theta + Math.PI / 2)),
				(int) (side + three_side * Math.sin(Gap + theta + Math.PI / 2))};
		fp = fillTriangle(fp, four250, four251);
		theta = theta + Gap;
		four251 = new int[][]{c0, c3, c4};
		four250 = new int[][]{{side, side},
				{(int) (side + four_side * Math.cos(theta)),
						(int) (side + four_side * Math.sin(theta))},
				{(int) (side + five_side * Math.cos(Gap + theta)),
						(int) (side + five_side * Math.sin(Gap + theta))}};
		gridCells[4] = new int[]{
				(int) (side + two_side * Math.cos(Gap + theta + Math.PI / 2)),
				(int) (side + two_side * Math.sin(Gap + theta + Math.PI / 2))};
		fp = fillTriangle(fp, four250, four251);
		theta = Gap + theta;
		four251 = new int[][]{c0, c4, c5};
		four250 = new int[][]{{side, side},
				{(int) (side + five_side * Math.cos(theta)),
						(int) (side + five_side * Math.sin(theta))},
				{(int) (side + one_side * Math.cos(Gap + theta) + 2.0D),
						(int) (side + one_side * Math.sin(theta + Gap))}};
		fp = fillTriangle(fp, four250, four251);
		for (int row = 0; row < fp.length; row++) {
			// Each fp[x] becomes image row x, so the chart's x axis runs vertically in roleImage.
			// Pixels no triangle covers stay 0 and stay fully transparent, because alpha is
			// processed.
			cGameUI.arrayCopy(fp[row], 0, pixels, fp[row].length * row, fp[row].length);
		}
		Image tif = Image.createRGBImage(pixels, 180, 180, true);
		roleImage = tif;
	}

	// Gouraud-style fill: colours are interpolated in 8.8 fixed point, scanning columns from the leftmost vertex
    public static int[][] fillTriangle(int[][] _bgp, int[][] _xy, int[][] _clr) {
		int[][] _argb = new int[_clr.length][3];
		for (int i = 0; i < _clr.length; i++) {
			cGameUI.arrayCopy(_clr[i], 0, _argb[i], 0, _clr[i].length);
		}
		int maxi;
		// If all three x values are equal, both maxi and mini are 2 and taddif = x2_x0 = 0, so
		// neither loop draws anything.
		if (_xy[0][0] > _xy[1][0]) {
			if (_xy[0][0] > _xy[2][0]) {
				maxi = 0;
			} else {
				maxi = 2;
			}
		} else {
			if (_xy[1][0] > _xy[2][0]) {
				maxi = 1;
			} else {
				maxi = 2;
			}
		}
		int mini;
		if (_xy[0][0] < _xy[1][0]) {
			if (_xy[0][0] < _xy[2][0]) {
				mini = 0;
			} else {
				mini = 2;
			}
		} else {
			if (_xy[1][0] < _xy[2][0]) {
				mini = 1;
			} else {
				mini = 2;
			}
		}
		int midi = 0;
		for (byte i = 0; i < _xy.length; ++i) {
			if (i != maxi && i != mini) {
				midi = i;
				break;
			}
		}
		for (int i = 0; i < _argb.length; i++) {
			for (int k = 0; k < _argb[i].length; k++) {
				_argb[i][k] = _argb[i][k] << 8;
			}
		}
		int taddif = _xy[midi][0] - _xy[mini][0];
		int x2_x0 = _xy[maxi][0] - _xy[mini][0];
		// A vertical edge divides a double by zero here, which gives an infinity or NaN rather
		// than throwing. The integer divisors below only run when they are non-zero: taddif in the
		// first loop, x2_x0 - taddif in the second, and ed - st inside a span.
		double slip_a = (double) (_xy[maxi][1] - _xy[mini][1])
				/ (double) (_xy[maxi][0] - _xy[mini][0]);
		double slip_b = (double) (_xy[midi][1] - _xy[mini][1])
				/ (double) (_xy[midi][0] - _xy[mini][0]);
		for (int r0 = 0; r0 < taddif; r0++) {
			int start_r = _argb[mini][0] + ((_argb[maxi][0] - _argb[mini][0]) / x2_x0) * r0;
			int start_g = _argb[mini][1] + ((_argb[maxi][1] - _argb[mini][1]) / x2_x0) * r0;
			int start_b = _argb[mini][2] + ((_argb[maxi][2] - _argb[mini][2]) / x2_x0) * r0;
			int end_r = _argb[mini][0] + ((_argb[midi][0] - _argb[mini][0]) / taddif) * r0;
			int end_g = _argb[mini][1] + ((_argb[midi][1] - _argb[mini][1]) / taddif) * r0;
			int end_b = _argb[mini][2] + ((_argb[midi][2] - _argb[mini][2]) / taddif) * r0;
			int st = 0;
			int ed = 0;
			int _toru = 0;
			if ((double) r0 * slip_a > (double) r0 * slip_b) {
				st = ((int) ((double) r0 * slip_b + _xy[mini][1]));
				ed = ((int) ((double) r0 * slip_a + _xy[mini][1]));
				_toru = 0;
			} else {
				st = ((int) ((double) r0 * slip_a + _xy[mini][1]));
				ed = ((int) ((double) r0 * slip_b + _xy[mini][1]));
				_toru = 1;
			}
			int r = 0;
			int g = 0;
			int b = 0;
			int step = 0;
			for (int c0 = st; c0 < ed; c0++) {
				if (_toru == 1) {
					r = (start_r + ((end_r - start_r) / (ed - st)) * step) >> 8;
					g = (start_g + ((end_g - start_g) / (ed - st)) * step) >> 8;
					b = (start_b + ((end_b - start_b) / (ed - st)) * step) >> 8;
				} else {
					r = (end_r + ((start_r - end_r) / (ed - st)) * step) >> 8;
					g = (end_g + ((start_g - end_g) / (ed - st)) * step) >> 8;
					b = (end_b + ((start_b - end_b) / (ed - st)) * step) >> 8;
				}
				// _bgp is indexed [x][y], with the vertex x as the first index. Every pixel gets
				// alpha 0x96 (150 of 255), and a later triangle overwrites an earlier one on
				// shared edges.
				_bgp[_xy[mini][0] + r0][c0] = (0x96000000 | (r << 16) | (g << 8) | (b));
				step++;
			}
		}
		slip_b = (double) (_xy[maxi][1] - _xy[midi][1]) / (double) (_xy[maxi][0] - _xy[midi][0]);
		// This loop covers the columns from the middle vertex to the rightmost one. r2 and r2e
		// count from the middle vertex, while r0 keeps counting from the leftmost.
		for (int r0 = taddif, r2 = 0, r2e = 0; r0 < x2_x0; r0++, r2++, r2e++) {
			int start_r = _argb[mini][0] + ((_argb[maxi][0] - _argb[mini][0]) / x2_x0) * r0;
			int start_g = _argb[mini][1] + ((_argb[maxi][1] - _argb[mini][1]) / x2_x0) * r0;
			int start_b = _argb[mini][2] + ((_argb[maxi][2] - _argb[mini][2]) / x2_x0) * r0;
			int end_r = _argb[midi][0] + ((_argb[maxi][0] - _argb[midi][0]) / (x2_x0 - taddif))
					* r2e;
			int end_g = _argb[midi][1] + ((_argb[maxi][1] - _argb[midi][1]) / (x2_x0 - taddif))
					* r2e;
			int end_b = _argb[midi][2] + ((_argb[maxi][2] - _argb[midi][2]) / (x2_x0 - taddif))
					* r2e;
			int st = 0;
			int ed = 0;
			int _toru = 0;
			if ((double) r0 * slip_a > (double) r0 * slip_b) {
				st = ((int) ((double) r0 * slip_a + _xy[mini][1]));
				ed = ((int) ((double) r2 * slip_b + _xy[midi][1]));
				_toru = 0;
			} else {
				st = ((int) ((double) r2 * slip_b + _xy[midi][1]));
				ed = ((int) ((double) r0 * slip_a + _xy[mini][1]));
				_toru = 1;
			}
			int r = 0;
			int g = 0;
			int b = 0;
			int step = 0;
			for (int c0 = st; c0 < ed; c0++) {
				if (_toru == 0) {
					r = (start_r + ((end_r - start_r) / (ed - st)) * step) >> 8;
					g = (start_g + ((end_g - start_g) / (ed - st)) * step) >> 8;
					b = (start_b + ((end_b - start_b) / (ed - st)) * step) >> 8;
				} else {
					r = (end_r + ((start_r - end_r) / (ed - st)) * step) >> 8;
					g = (end_g + ((start_g - end_g) / (ed - st)) * step) >> 8;
					b = (end_b + ((start_b - end_b) / (ed - st)) * step) >> 8;
				}
				_bgp[_xy[mini][0] + r0][c0] = (0x96000000 | (r << 16) | (g << 8) | (b));
				step++;
			}
		}
		return _bgp;
	}

	public static void updateRoleUi() {
		cGameUI.updateUi();
	}

	public static void handleItemListTouch() {
		if (filteredItems == null || filteredItems.size() == 0) {
			return;
		} else {
			boxIndex = cGameUI.calcTreeValue(boxPos, boxPos[3], boxBounds[3], boxIndex, 7, 1);
			// filteredItems holds 4 entries per item, and each row is 49 px tall. boxIndex is
			// added to every row's y.
			int _max_num = filteredItems.size() / 4;
			if (touchPressPosInArea(boxPos) == false) {
				return;
			}
			int _h = 49;
			for (int i = 0; i < _max_num; i++) {
				int[] _box = new int[]{boxPos[0], boxIndex + (boxPos[1] + i * _h), boxPos[2], _h};
				if (touchPressPosInArea(_box) == false) {
					continue;
				}
				// Message 1520 is only sent when the selection changes. Either way, the touch is
				// consumed.
				if (itemIndex != i) {
					itemIndex = i;
					cGame.s_connect.SendMessage((short) 1520);
				}
				cGame.resetInput();
				return;
			}
			return;
		}
	}

	public static void handleDropListTouch() {
		if (dropVector == null || dropVector.size() == 0) {
			return;
		}
		// This runs before the list hit test, so a tap on the detail's close box is processed
		// first.
		updateDropDetail();
		boxCount = cGameUI.calcTreeValue(boxOffset, boxOffset[3], boxSize[3], boxCount, 4, 1);
		// Each drop record spans 9 vector entries: 0 element, 1 name, 2 and 3 level current and
		// max, 4 required level, 5 state, 6 buff, 7 skill.
		int _max_num = dropVector.size() / 9;
		if (touchPressPosInArea(boxOffset) == false) {
			return;
		}
		int _h = 31;
		// Rows start at record 1, and record i is drawn at (i - 1) * 31. Record 0 never gets a
		// row.
		for (int i = 1; i < _max_num; i++) {
			int[] _box = new int[]{boxOffset[0], boxCount + (boxOffset[1] + (i - 1) * _h), 153, _h};
			if (touchPressPosInArea(_box) == false) {
				continue;
			}
			// Tapping the same row again reopens the detail when it has been closed.
			if (hoverIndex != i || hasSkill == false) {
				hoverIndex = i;
				showDropDetail();
			}
			cGame.resetInput();
			return;
		}
	}

	public static void showDropDetail() {
		hideHelpOverlay();
		hasSkill = true;
		slotCount = 0;
		// The 250x355 panel sits to the left of the list, with its bottom aligned to the list's
		// bottom. The text area starts 136 px down and stops 15 px above the bottom, so it is 204
		// px tall.
		detailPanel = new int[]{boxOffset[0] - 250, boxOffset[1] + boxOffset[3] - 355, 250, 355};
		detailCloseRect = new int[]{detailPanel[0], detailPanel[1], 80, 80};
		detailTextRect = new int[]{detailPanel[0], detailPanel[1] + 136, detailPanel[2], detailPanel[3] - 136 - 15};
	}

	public static void hideDropDetail() {
		hasSkill = false;
		slotCount = 0;
		detailPanel = null;
		detailCloseRect = null;
		detailTextRect = null;
	}

	public static void updateDropDetail() {
		if (hasSkill == false) {
			return;
		}
		int _lines = strFmtGetLines(cGame.strFmt) * MWLib.GetFontHeight();
		if (_lines > detailTextRect[3]) {
			slotCount = cGameUI.calcTreeValue(detailTextRect, detailTextRect[3], _lines, slotCount, 5, 1);
		}
		if (m_pressX != -1 && detailPanel != null) {
			if (cGameUI
					.isTouchPressInRect(detailCloseRect[0], detailCloseRect[1], detailCloseRect[2], detailCloseRect[3], true)) {
				hideDropDetail();
				ResetKey();
				return;
			}
		}
	}

	public static void paintDropDetail() {
		if (hasSkill == false) {
			return;
		}
		if (dropVector == null || hoverIndex > dropVector.size() - 1) {
			return;
		}
		int g_x = detailPanel[0];
		int _y = detailPanel[1];
		int _w = detailPanel[2];
		int _h = detailPanel[3];
		cGameGoods.drawPanelFrame(g_x, _y, _w, _h);
		int _sx = g_x + 50;
		int _sy = _y + 50;
		int base = hoverIndex * 9;
		cGame.sprites[2].PaintFrame(g, 24, _sx, _sy, 0);
		cGame.paintElement(1, dropVector.getByte(base + 0), _sx, _sy);
		if (dropVector.getByte(base + 5) == 0) {
			cGame.sprites[3].PaintFrame(g, 333, _sx - 36, _sy - 38, 0);
		} else {
			cGame.sprites[3].PaintFrame(g, 52, _sx, _sy, 0);
		}
		strFmtReset(cGame.strFmt, 0, 0);
		StringBuffer desCont = new StringBuffer();
		String _roleName = dropVector.getUTF(hoverIndex * 9 + 1);
		String _roleLevel = cGameUtils.getString(2438) + dropVector.getByte(base + 2) + "/"
				+ dropVector.getByte(base + 3);
		// Unlike drawGoodsInfoPanel, the required level is printed as a plain integer, not in
		// tenths.
		String _reqLv = "" + dropVector.getByte(base + 4);
		String f_repeq = cGameUtils.getString(2439) + ":" + _reqLv;
		String _roleState = dropVector.getByte(base + 5) == 0 ? cGameUtils.getString(276)
				: cGameUtils.getString(275);
		String _buff = dropVector.getUTF(base + 6);
		String _skill = dropVector.getUTF(base + 7);
		cGameUtils.drawColoredString(g, _roleName, -16739329, g_x + 90, _y + 20, 20);
		cGameUtils.drawColoredString(g, _roleLevel, -16777216, g_x + 90, _y + 50, 20);
		cGameUtils.drawColoredString(g, f_repeq, -16777216, g_x + 20, _y + 90, 20);
		cGameUtils.drawColoredString(g, _roleState, -16777216, g_x + 150, _y + 90, 20);
		desCont.append(cGameGoods.colorText(cGameUtils.getString(2467), -256)).append("\n");
		desCont.append(cGameGoods.colorText(_buff, -1)).append("\n");
		if (_skill != null && !_skill.equals("")) {
			desCont.append(cGameGoods.colorText(cGameUtils.getString(2468), -256)).append("\n");
			desCont.append(cGameGoods.colorText(_skill, -1));
		}
		strFmtText(cGame.strFmt, desCont.toString(), _w - 40);
		SetClip(detailTextRect[0], detailTextRect[1], detailTextRect[2], detailTextRect[3]);
		strFmtDraw(cGame.strFmt, g_x + 20, _y + 136 + slotCount);
		int _tLines = strFmtGetLines(cGame.strFmt) * MWLib.GetFontHeight();
		if (_tLines > detailTextRect[3]) {
			cGameUI.paintScrollBar(_tLines, detailTextRect[3], slotCount, detailTextRect[0] + detailTextRect[2] - 10, detailTextRect[1]);
		}
		cGame.resetClip();
		cGame.sprites[3].PaintFrame(g, 20, detailCloseRect[0], detailCloseRect[1], 0);
	}

	public static void updateSlotButtons(int[][] slots) {
		if (slots == null || cGame.pendingCode != 86) {
			return;
		} else {
			// Buttons 8..13 of panel 114, tab 1 show slots[0..5]. Missing slots are passed as
			// null. eventIndex is compared against the button number, not the slot index.
			for (int i = 8; i <= 13; i++) {
				cUIButton _btn = (cUIButton) cGameUI.getControl(114, 1, i);
				int[] _itemdetail = slots.length > i - 8 ? slots[i - 8] : null;
				int paintx = _btn.getScreenX() + _btn.width / 2;
				int painty = _btn.getScreenY() + _btn.height / 2;
				int _isSelected = i == eventIndex ? 1 : 0;
				drawItemSlot(_itemdetail, paintx, painty, _isSelected == 1);
			}
			return;
		}
	}

	public static void paintPetTab() {
		if (cGame.pendingCode != 86) {
			return;
		}
		switch (cGameUI.panels[114].currentTab) {
			case 0:
				paintPetAttributes();
				break;
			case 1:
				paintPetEquipment();
				break;
			case 2:
				paintPetSkills();
				break;
		}
	}

	public static void paintPetAttributes() {
		cPet _pet = getPet(selectedPetId);
		if (_pet.extraValues == null) {
			return;
		}
		for (int i = 2; i <= 7; i++) {
			cUILable _lable = ((cUILable) cGameUI.getControl(114, 0, i));
			// extraValues holds a triple per label: [name id, ?, value]. Labels 2..7 read indices
			// 0..17, so at least 18 entries are needed.
			int index = (i - 2) * 3;
			String _sprefix = ServerStringContainer_Get(4).getValue(
					_pet.extraValues[index + 0]);
			// The cast keeps the low 8 bits, so 200 becomes -56.
			byte _friendValue = (byte) _pet.extraValues[index + 2];
			drawProgressBar(_lable.getScreenX() + _lable.width + 5,
					_lable.getScreenY() - 4, _sprefix, _friendValue, false);
		}
	}

	public static void paintPetEquipment() {
		cPet _pet = getPet(selectedPetId);
		if (_pet.slots != null) {
			resetEquipSlots();
			updateSlotButtons(_pet.slots);
		}
	}

	public static boolean isCellChanged(int type, int x, int y) {
		// This is true when the bytes stored at 13 and 14 of the found slot differ from the x and
		// y that were searched.
		return findSlot(x,y).getByte(13) != x || findSlot(x,y).getByte(14) != y ;
	}

}
