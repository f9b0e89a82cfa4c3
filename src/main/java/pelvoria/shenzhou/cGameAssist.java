/*
 * Runs the in-game quick bar and the hero's automatic play, all through static state shared with
 * cGame, cGameRole, cGameUI and cGameGoods. slotTable holds four rows of four slots. Each slot is
 * a pair of ints: the even index is a type/argument word built by packSlot and read by unpackHalf,
 * and the odd index is the skill or goods id. Rows 0 and 1 are the two editable pages, rows 2 and
 * 3 are filled by rebuildSlots, and drawSlot and useSlot read row pageBase + pageIndex. activate
 * starts edit mode, updateAssist handles its clicks each frame and calls saveSlot, and deactivate
 * ends it. toggleAction and startAction set pendingAction, and updateAuto then picks targets,
 * potions and skills every frame until stopAssist clears it.
 */
package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class cGameAssist extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
	public static int filterMode; // 过滤模式
	public static boolean actorSaved; // 是否已保存角色
	public static cActor savedActor; // 已保存角色
	public static int pendingAction; // 待执行动作
	public static int actionTimer; // 执行动作计时器
	public static int savedX; // 保存的x坐标
	public static int savedY; // 保存的y坐标
	public static int popupX; // 弹窗x坐标
	public static int popupY; // 弹窗y坐标
	public static int slotIndex;
	/**
	 * Top row of a scrolling list; clampScrollIndex moves it so a chosen index stays inside the
	 * visible window.
	 */
	public static int pendingIndex;
	public static int listOffset; // 列表偏移
	public static boolean assistActive; // 快捷栏设置是否激活
	public static int assistType; // 待设置类型
	public static int assistValue; // 待设置值
	public static int assistArg; // 待设置图标参数
	public static String assistString; // 待设置物品ID
	public static int slotPos; // 快捷栏位置
	/**
	 * Hit rectangle for edit mode, set by activate and nulled by deactivate; updateAssist passes
	 * it to cGameUI's touch-release test to decide when to close.
	 */
	public static int[] panelRect; // 面板矩形
	public static int barHeight = 50;
	/**
	 * Chooses the failure text in tryUseActor: 0 shows string 282, 1 shows string 284, and any
	 * other value shows nothing.
	 */
	public static int errorCode = -1; // 错误码
	/**
	 * Frame time that must build up in scrollTimer before a scrolling text moves by one pixel.
	 */
	public static int scrollPeriod = 50; // 滚动时间周期
	public static int scrollTimer; // 滚动计时器
	/**
	 * One scroll position per slot argument 0 to 3 of drawScrollText, so up to four texts keep
	 * separate positions; slot 0 is also used by drawScrollTextSimple and drawTextLine.
	 */
	public static int[] scrollPos = new int[4]; // 滚动位置
	/**
	 * pageIndex flips between 0 and 1 via nextPage and is added to pageBase to pick the slotTable
	 * row. pageBase is 0 after activate and becomes 2 in deactivate when the hero has flag 8192,
	 * which selects rows 2 and 3.
	 */
	public static int pageIndex = 0; // 当前页索引
	public static int pageBase = 0; // 页基础索引
	public static final int[] defaultIds = {3, 110002, 94};
	/**
	 * Four rows of eight ints, each row holding four slots as (packed type word, id) pairs at
	 * indices 2n and 2n+1. resetAllSlots and resetSlot mark a slot empty with type -1 and id -1.
	 * addSecondary treats id -1 as free, and addSkillToSlot treats type and id both at or below
	 * zero as free.
	 */
	public static int[][] slotTable = { {-2147385343, -2147385343, -2147385343,
			-2147385343, -2147385343, -2147385343, -2147385343, -2147385343},
			{-2147385343, -2147385343, -2147385343, -2147385343, -2147385343,
					-2147385343, -2147385343, -2147385343},
			{-2147385343, -2147385343, -2147385343, -2147385343, -2147385343,
					-2147385343, -2147385343, -2147385343},
			{-2147385343, -2147385343, -2147385343, -2147385343, -2147385343,
					-2147385343, -2147385343, -2147385343}}; // 快捷区域
	/**
	 * Item id strings for type 9 slots, two rows of four, indexed [row][slot] by saveSlot, useSlot
	 * and drawSlot.
	 */
	public static String[][] slotNames = {{"nothing", "nothing", "nothing", "nothing"},
			{"nothing", "nothing", "nothing", "nothing"}}; // 快捷名
	/**
	 * -1 means nothing is pending; -2 makes updateWait keep reselecting the active skill. Setting
	 * it through setPendingMode also zeroes waitTimer.
	 */
	public static int pendingMode = -1; // 待处理模式
	public static int waitTimer; // 等待计时器
	/**
	 * Thirty triples; drawItemRole matches the first int of a triple against an item's m_data[7]
	 * and passes the second to the cooldown drawing.
	 */
	public static int[] slotData = new int[90]; // 快捷数据
	public static boolean cancelRequested = false;
	/**
	 * Turned off when useSlot, switchTarget or updateAuto commit the hero to a target, and back on
	 * when switchTarget drops the selection.
	 */
	public static boolean autoMoveEnabled = true; // 是否自动移动
	public static int viewMode = 0;
	public static int viewModeAlt = 1;
	public static final int[] colorTable = {-65536, -10092391, -39424, -16724737, -256, -16776961};
	public static boolean itemUsed = false; // 是否使用了物品

	/**
	 * Ends edit mode. For a hero with flag 8192 the role table becomes the pet attribute table, or
	 * altTable when flag 16777216 is also set and altTable exists, and the bar switches to rows 2
	 * and 3 (pageBase 2, pageIndex 0).
	 */
	public static void deactivate() {
	assistActive = false;
	cGameGoods.closeTip();
	panelRect = null;
	if (cGame.hero.hasFlag(8192)) {
		cGameRole.activeTable = cGameRole.petAttributeTable;
		if(cGame.hero.hasFlag(16777216) && cGameRole.altTable != null) {
			cGameRole.activeTable = cGameRole.altTable;
		}
		cGameRole.curPetIndex = 0;
		pageIndex = 0;
		pageBase = 2;
	}
}//deactivate

	/**
	 * Starts edit mode for an assignment of type assistType. saveSlot later reads assistValue,
	 * assistArg and assistString, which this method does not set. Resetting pageBase to 0 puts the
	 * edit on page rows 0 and 1, and the role table goes back to defaultTable.
	 */
	public static void activate(final int assistType) {
	assistActive = true;
	cGameAssist.assistType = assistType;
	pageBase = (pageIndex = (slotPos = 0));
	panelRect = new int[] { 0, 0, 75, 75 };
	cGameRole.activeTable = cGameRole.defaultTable;
}//activate

	/**
	 * Same grid with clipWidth -1, so long labels are never clipped or scrolled.
	 */
	public static void drawPopup(final int x, final int y) {
	drawItemGrid(x, y, -1);
}//drawPopup

	/**
	 * Draws cGameUI.flagsTable as a popup of text cells 64 px wide and 19 px tall, one row per
	 * colCount, with (x, y) as the centre of the first cell. The frame width comes from
	 * colsPerRow[0] only. The cell at (colIndex, frameIndex) gets the selected background. When
	 * clipWidth is not -1 and a label is wider than it, the selected label scrolls through scroll
	 * slot 0 and the others are clipped, after which the clip is reset to the full 800 by 480
	 * screen.
	 */
	public static void drawItemGrid(final int x, final int y, final int clipWidth) {
	cGameAssist.popupX = x;
	cGameAssist.popupY = y;
	final int left = x - 32 - 8;
	final int top = y - 9 - 10;
	final int width = cGameUI.colsPerRow[0] * 64 + 10;
	final int height = cGameUI.colCount * 19 + 10;
	cGameUI.drawRoundRect(-11384290, left - 2, top, width + 10, height + 10, 3);
	cGameUI.drawGradientBox(-2110306, 3, -1, left - 1, top + 1, width + 8, height + 8, 3);
	cGameUI.drawGradientBox(-4080489, 0, -1, left + 2, top + 5, width + 2, height + 2, 3);
	int rowY = y;
	for (int i = 0; i < cGameUI.colCount; ++i, rowY += 19) {
		int cellX = x;
		for (int j = 0; j < cGameUI.colsPerRow[i]; ++j) {
			// 最高位置位的项不显示
			if ((cGameUI.flagsTable[i][j] & 0x80000000) != 0x80000000) {
				if (cGameUI.colIndex == i && cGameUI.frameIndex == j) {
					cGameUI.drawGradientBox(-1, -1, -2248096, cellX - 32, rowY - 9, 64, 20, 2);
					if (clipWidth != -1 && clipWidth < GetStringWidth(cGameUtils.getString(cGameUI.flagsTable[i][j]))) {
						drawScrollTextSimple(cGameUtils.getString(cGameUI.flagsTable[i][j]), -1, cellX - (clipWidth >> 1), rowY + 1, clipWidth, 3, true);
					} else {
						cGameUtils.drawColoredString(g, cGameUtils.getString(cGameUI.flagsTable[i][j]), -1, cellX, rowY + 1, 3);
					}
				} else {
					cGameUI.drawGradientBox(-2110306, 4, -1, cellX - 32, rowY - 9, 64, 20, 3);
					if (clipWidth != -1 && clipWidth < GetStringWidth(cGameUtils.getString(cGameUI.flagsTable[i][j]))) {
						SetClip(cellX, rowY, clipWidth, 26);
						cGameUtils.drawColoredString(g, cGameUtils.getString(cGameUI.flagsTable[i][j]), -1197471, cellX - (clipWidth >> 1), rowY + 1, 6);
						SetClip(0, 0, 800, 480);
					} else {
						cGameUtils.drawColoredString(g, cGameUtils.getString(cGameUI.flagsTable[i][j]), -1197471, cellX, rowY + 1, 3);
					}
				}
				// Skipped entries do not advance cellX, so the later cells in the row shift left
				// into their place.
				cellX += 64;
			}
		}
	}
}//drawItemGrid

	// 按锚点设置单行文字的裁剪区
	public static void drawAlignedLabel(final int x, final int y, final int width, final int anchor) {
	// Anchor bit 1 centres horizontally, 8 right-aligns, 2 centres vertically and 0x20
	// bottom-aligns; without them x or y is the left or top edge. Example: anchor 1, x 100 and
	// width 60 give a clip starting at x 70.
	SetClip((anchor & 1) > 0 ? x - (width >> 1) : (anchor & 8) > 0 ? x - width : x,
			(anchor & 2) > 0 ? y - (GetFontHeight() >> 1) : (anchor & 0x20) > 0 ? y - GetFontHeight() : y, width,
			GetFontHeight());
}//drawAlignedLabel

	/**
	 * The panel is 270 px wide, centred on centerX, and at least 100 px tall (lineHeight *
	 * lineCount), so 3 lines of 20 px still give 100. Mode 2 adds a 60 px button strip and records
	 * the left and right button hit rectangles even when the sprites are missing. While
	 * cGameUI.count is positive, a countdown of count / 1000 + 1 seconds is drawn, so 2500 shows
	 * 3.
	 */
	public static void drawConfirmPanel(final int centerX, final int centerY, final int lineHeight, final int lineCount, final int mode) {
	int height = lineHeight * lineCount;
	if (height < 100) {
		height = 100;
	}
	final int top = centerY - ((height >> 1) + 10);
	cGameGoods.paintPanel(centerX - 270 / 2, top, 270, (mode == 2 ? 60 : 0) + height);
	if (mode == 2) {
		if (cGame.sprites != null && cGame.sprites[4] != null) {
			cGame.sprites[4].PaintAFrame(g, 54, 0, centerX - 270 / 2 + 5, top + height, 0);
			// The right button uses frame index 2 instead of 0 while the guide waits on a UI step
			// other than 11 outside dialog 67.
			if (cGameGuide.active && cGameGuide.waitingUi && cGameGuide.step != 11 && cGameUI.dialogId != 67) {
				cGame.sprites[4].PaintAFrame(g, 55, 2, 270 / 2 + centerX - 95, top + height, 0);
			} else {
				cGame.sprites[4].PaintAFrame(g, 55, 0, 270 / 2 + centerX - 95, top + height, 0);
			}
		}
		cGameUI.leftButtonRect[0] = centerX - 270 / 2 + 2;
		cGameUI.leftButtonRect[1] = top + height - 10;
		cGameUI.leftButtonRect[2] = 100;
		cGameUI.leftButtonRect[3] = 60;
		cGameUI.rightButtonRect[0] = 270 / 2 + centerX - 100;
		cGameUI.rightButtonRect[1] = top + height - 10;
		cGameUI.rightButtonRect[2] = 100;
		cGameUI.rightButtonRect[3] = 60;
		if (cGameUI.count > 0) {
			final int seconds = cGameUI.count / 1000 + 1;
			DrawString5(g, "" + seconds, -256, -16777216, centerX, top + height + 10, 17);
		}
	}
}//drawConfirmPanel

	/**
	 * Cycles pageIndex 0, 1, 0; only two pages exist.
	 */
	public static void nextPage() {
	++pageIndex;
	if (pageIndex >= 2) {
		pageIndex = 0;
	}
}//nextPage

	/**
	 * mask is given in place, not shifted: extractBits(0x1234, 4, 0xF0) masks to 0x30 and returns
	 * 3. A mask covering bit 31 gives a negative result because the shift is signed.
	 */
	public static int extractBits(final int value, final int shift, final int mask) {
	return (value & mask) >> shift;
}//extractBits

	/**
	 * Clears the mask bits and adds bits << shift; the addition acts as an OR only when bits fit
	 * inside the mask. insertBits(0xFF, 4, 2, 0xF0) gives 0x0F + 0x20 = 0x2F.
	 */
	public static int insertBits(final int value, final int shift, final int bits, final int mask) {
	return (~mask & value) + (bits << shift);
}//insertBits

	/**
	 * Returns 0 or 1 for bits 0 to 30; for bit 31 the signed shift turns a set bit into -1.
	 */
	public static final int getBit(final int value, final int bit) {
		return (1 << bit & value) >> bit;
	}//getBit

	/**
	 * state 1 sets the bit, 0 clears it, and any other state returns value unchanged.
	 */
	public static int setBit(int value, final int bit, final int state) {
		if (state == 1) {
			value |= (1 << bit);
		}
		else if (state == 0) {
			value &= ~(1 << bit);
		}
		return value;
	}//setBit

	/**
	 * Per-frame handler while edit mode is on. A touch release matched against panelRect closes
	 * edit mode unless the guide is waiting on UI. Then UI 42 is painted and its click is handled:
	 * key 1 closes and restarts guide 2 or 3 at step 11. Keys 2 to 5 save to slot positions 0 to 3
	 * and advance a running guide 2 or 3, and key 6 flips the page.
	 */
	public static void updateAssist() {
	if (!cGameGuide.waitingUi && cGameUI.isTouchReleased() && cGameUI.isTouchReleaseInRectArray(panelRect, true)) {
		deactivate();
	}
	cGameUI.paintUi(42);
	if (cGameUI.clicked) {
		switch (cGameUI.keyCode) {
		case 1: {
			deactivate();
			if (cGameGuide.isGuideActive(2)) {
				cGameGuide.resetAndBeginGuide(2, 11);
				break;
			}
			if (cGameGuide.isGuideActive(3)) {
				cGameGuide.resetAndBeginGuide(3, 11);
				break;
			}
            break;
		}
		case 2:
		case 3:
		case 4:
		case 5: {
			// Key codes 2 to 5 map to slots 0 to 3; for example key 4 writes
			// slotTable[pageIndex][4] and [5].
			slotPos = cGameUI.keyCode - 2;
			saveSlot();
			if (cGameGuide.isGuideActive(2) || cGameGuide.isGuideActive(3)) {
				cGameGuide.nextStep();
				break;
			}
			break;
		}
		case 6: {
			nextPage();
			break;
		}
		}
	}
}//updateAssist

	/**
	 * Writes the pending assignment into slot slotPos of row pageIndex, so only rows 0 or 1
	 * because pageBase is not added. The switch sets the type word, and assistType values other
	 * than 0, 1, 8 and 9 keep the old word.
	 */
	public static void saveSlot() {
	switch (assistType) {
	case 0: {
		slotTable[pageIndex][slotPos << 1] = packSlot( 0, 0);
		break;
	}
	case 1:
	case 9: {
		slotTable[pageIndex][slotPos << 1] = packSlot(1, assistArg);
		break;
	}
	case 8: {
		slotTable[pageIndex][slotPos << 1] = packSlot(8, 0);
		break;
	}
	}
	// Removes the same id from every slot of the page, slotPos included, so an id sits in one slot
	// at most. For item types the freed slot's type word is zeroed too, while a skill slot keeps
	// its word. Example: assigning skill 42 to slot 1 while slot 3 holds 42 leaves slot 3 with id
	// 0.
	for (int i = 0; i < 4; ++i) {
		if (slotTable[pageIndex][(i << 1) | 0x00000001] == assistValue) {
			slotTable[pageIndex][(i << 1) | 0x00000001] = 0;
			if (assistType == 1 || assistType == 9) {
				slotTable[pageIndex][i << 1] = 0;
			}
		}
	}
	slotTable[pageIndex][(slotPos << 1) | 0x00000001] = assistValue;
	// Type 9 was written as type 1 above; here it is rewritten as type 9 and its name is stored,
	// which drawSlot and useSlot look up by string.
	if (assistType == 9) {
		slotNames[pageIndex][slotPos] = assistString;
		slotTable[pageIndex][slotPos << 1] = packSlot(9, assistArg);
	}
	if (assistType == 1) {
		slotTable[pageIndex][slotPos << 1] = packSlot(1, assistArg);
	}
	flushPull();
}//saveSlot

	/**
	 * Triggers the slot on the visible row pageIndex + pageBase according to its type word. Types
	 * 1 and 7 use goods by id, 9 sends message 505 when an item with the stored id string is in
	 * the bag, 8 does nothing, and 0 uses a skill. Slots above 4 are ignored.
	 */
	public static void useSlot(final int slot) {
	if (slot > 4) {
		return;
	}
	final int row = pageIndex + pageBase;
	if (unpackHalf(slotTable[row][(slot << 1) | 0x00000000], true) == 1) {
		// Hero flag mask 17408 blocks item use; skills check mask 17920 instead.
		if (cGame.hero.hasFlag(17408)) {
			return;
		}
		cGameRole.useGoodsOn(slotTable[row][(slot << 1) | 0x00000001]);
	}
	else if (unpackHalf(slotTable[row][(slot << 1) | 0x00000000], true) == 9) {
		if (cGame.hero.hasFlag(17408)) {
			return;
		}
		if (slotNames == null) {
			return;
		}
		final String s = slotNames[row][slot];
		if (cGameGoods.bagGoods == null) {
			return;
		}
		boolean found = false;
		for (int count = cGameGoods.bagGoods.capacity, i = 0; i < count; ++i) {
			final MWLibItem item;
			if ((item = cGameGoods.bagGoods.getItem(i)) != null && item.m_id.equals(s)) {
				found = true;
				break;
			}
		}
		if (found) {
			cGame.sendMessage((short) 505, cGameGoods.packByteStringByte((byte) 1, slotNames[row][slot], (byte) 1));
			itemUsed = true;
		}
	}
	else if (unpackHalf(slotTable[row][(slot << 1) | 0x00000000], true) == 8) {
	}
	else if (unpackHalf(slotTable[row][(slot << 1) | 0x00000000], true) == 0) {
		if (cGame.hero.hasFlag(17920)) {
			return;
		}
		final int activeId = slotTable[row][(slot << 1) | 0x00000001];
		// getSlotState 0 means the unit exists, the hero level is reached and unit[5] is zero;
		// only then is the skill selected.
		if (getSlotState(activeId) == 0) {
			cGameRole.setSelectedId(activeId);
		}
		// A unit with cell 8 equal to 1 enters repeat mode -2 when a target exists and turns auto
		// move off for a camp 2 target. A unit with cell 11 equal to 5 turns auto move off for a
		// blocking target outside camp 2.
		if (cGameRole.getCellValue(activeId, 8) == 1) {
			if (cGame.hero.target != null) {
				setPendingMode(-2);
				if (cGame.hero.target.isBlockingType() && ((cEnemy) cGame.hero.target).camp == 2) {
					autoMoveEnabled = false;
				}
			}
		}
		else if (cGameRole.getCellValue(activeId, 11) == 5) {
			if (cGame.hero.target != null) {
				if (cGame.hero.target.isBlockingType()) {
					if (((cEnemy) cGame.hero.target).camp != 2) {
						autoMoveEnabled = false;
					}
				}
			}
		}
	}
	else if (unpackHalf(slotTable[row][(slot << 1) | 0x00000000], true) == 7) {
		cGameRole.useGoodsOn(slotTable[row][(slot << 1) | 0x00000001]);
	}
}//useSlot

	public static void drawFrame(final int x, final int y) {
	cGame.sprites[2].PaintFrame(g, 75, x, y, 0);
}//drawFrame

	public static void drawBorder(final int x, final int y) {
	cGame.sprites[3].PaintFrame(g, 271, x, y, 0);
}//drawBorder

	/**
	 * Zeroing waitTimer lets updateWait act on its next call.
	 */
	public static void setPendingMode(final int pendingMode) {
	cGameAssist.pendingMode = pendingMode;
	waitTimer = 0;
}//setPendingMode

	public static void cancelPending() {
	if (pendingMode != -1) {
		pendingMode = -1;
		waitTimer = 0;
	}
}//cancelPending

	public static void resetAndCancel() {
	cGameRole.lastActiveButtonIndex = -1;
	cancelPending();
}//resetAndCancel

	/**
	 * Enters repeat mode -2 and raises cancelRequested; nothing here clears the flag.
	 */
	public static void suspend() {
	setPendingMode(-2);
	cancelRequested = true;
}//suspend

	/**
	 * The first call clears the target and records the hero in savedActor. Later calls ask
	 * findNearestTarget with savedActor, the current target and kind 3. Landing on savedActor, or
	 * finding no new candidate, clears the selection and turns auto move on; any other candidate
	 * is selected with lock and auto move off. actorSaved is never cleared here, so the first
	 * branch runs once.
	 */
	public static void switchTarget() {
	if (!actorSaved) {
		cGame.hero.selectTarget(null, false);
		actorSaved = true;
		savedActor = cGame.hero;
		autoMoveEnabled = true;
	}
	else {
		final cActor owner;
		if ((owner = cHero.findNearestTarget(savedActor, cGame.hero.target, false, 3)) != null && owner != cGame.hero.target) {
			if (owner == savedActor) {
				cGame.hero.selectTarget(null, false);
				autoMoveEnabled = true;
			}
			else {
				cGame.hero.selectTarget(owner, true);
				autoMoveEnabled = false;
			}
		}
		else {
			cGame.hero.selectTarget(null, false);
			autoMoveEnabled = true;
		}
	}
}//switchTarget

	/**
	 * Unless kind is 1, kind 9 is searched first and kind is used only when that finds nothing. A
	 * failed search keeps the current target.
	 */
	public static void selectTarget(final boolean forward, final int kind, final boolean lock) {
	cActor actor;
	if (kind != 1) {
		actor = cHero.findNearestTarget(cGame.hero, null, forward, 9);
	}
	else {
		actor = null;
	}
	if (actor == null) {
		actor = cHero.findNearestTarget(cGame.hero, null, forward, kind);
	}
	if (actor != null) {
		cGame.hero.selectTarget(actor, lock);
	}
}//selectTarget

	public static void flushPull() {
	PullParser.updateCurrentRole();
}//flushPull

	public static void clampScrollIndex(final int index, final int visible) {
	pendingIndex = clampScroll(pendingIndex, index, visible);
}//clampScrollIndex

	/**
	 * Returns a top offset that keeps index inside [offset, offset + visible). Examples: offset 5
	 * and index 3 give 3; offset 0, visible 4 and index 6 give 3; index -1 gives 0 whenever offset
	 * is zero or above.
	 */
	public static int clampScroll(final int offset, final int index, final int visible) {
	int result = offset;
	if (offset > index) {
		result = ((index == -1) ? 0 : index);
	}
	else if (offset + visible <= index) {
		result = index - visible + 1;
	}
	return result;
}//clampScroll

	/**
	 * Maps a list position into [0, max). 0 with an empty list (max 0) becomes -1, a value at or
	 * above max becomes max - 1 (5 with max 3 gives 2), and negative values pass through
	 * unchanged.
	 */
	public static int clampToMax(final int value, final int max) {
	int result;
	if (value == 0) {
		result = ((max == 0) ? -1 : value);
	}
	else {
		result = ((value >= max) ? (max - 1) : value);
	}
	return result;
}//clampToMax

	/**
	 * Keeps a box of size at pos within limit. A negative pos becomes 0, and one that overflows
	 * limit is moved back by size + offset: pos 700, size 150, offset 20 and limit 800 give 530.
	 * The result is never negative.
	 */
	public static int clampPosition(int pos, final int size, final int offset, final int limit) {
	if (pos < 0) {
		pos = 0;
	}
	else if (pos + size > limit) {
		pos = pos - (size + offset);
	}
	if (pos < 0) {
		pos = 0;
	}
	return pos;
}//clampPosition

	// 高16位存类型、低16位存参数，各自带符号位
	public static int packSlot(int type, int arg) {
	// Signs are stored as flags, not in two's complement: bit 31 marks a negative type and bit 15
	// a negative arg, with magnitudes in bits 16-30 and 0-14. Example: packSlot(-1, 0) gives
	// 0x80010000 and packSlot(1, -5) gives 0x00018005. Magnitudes must stay below 0x8000 or they
	// run into the sign bits.
	if (type < 0) {
		type = ((0x80000000 | (MWLib.Math_Abs(type) << 16)) | (arg < 0 ? (MWLib.Math_Abs(arg) | 0x8000) : arg));
	}
	else {
		type = ((MWLib.Math_Abs(type) << 16) | (arg < 0 ? (MWLib.Math_Abs(arg) | 0x8000) : arg));
	}
	return type;
}//packSlot

	/**
	 * Reverses packSlot: high true returns the type and false returns the arg, each negated when
	 * its sign flag is set. Example: 0x80010000 gives type -1 and arg 0, and 0x00018005 gives 1
	 * and -5.
	 */
	public static int unpackHalf(final int packed, final boolean high) {
	return high ? (((0x80000000 & packed) == 0x80000000) ? (-((0x7FFFFFFF & packed) >> 16)) : (packed >> 16)) : (((0x8000 & packed) == 0x8000) ? (-(0x7FFF & packed)) : (0xFFFF & packed));
}//unpackHalf

	/**
	 * On the two page rows, empties the id of every skill slot (type 0) and keeps its type word;
	 * item slots are untouched.
	 */
	public static void clearSlot() {
	for (int i = 0; i < 2; ++i) {
		for (int j = 0; j < 4; ++j) {
			if (unpackHalf(slotTable[i][(j << 1) | 0x00000000], true) == 0) {
				slotTable[i][(j << 1) | 0x00000001] = 0;
			}
		}
	}
}//clearSlot

	public static void resetAllSlots() {
	for (int i = 0; i < slotTable.length; ++i) {
		for (int j = 0; j < slotTable[i].length / 2; ++j) {
			slotTable[i][(j << 1) | 0x00000000] = packSlot(-1, 0);
			slotTable[i][(j << 1) | 0x00000001] = -1;
		}
	}
}//resetAllSlots

	/**
	 * Same as resetAllSlots but only for rows 2 and 3, the rows addSecondary fills.
	 */
	public static void resetSlot() {
	for (int i = 0; i < 2; ++i) {
		for (int j = 0; j < 4; ++j) {
			slotTable[i + 2][j << 1] = packSlot(-1, 0);
			slotTable[i + 2][(j << 1) | 0x00000001] = -1;
		}
	}
}//resetSlot

	/**
	 * Refills rows 2 and 3. It first adds a skill slot for each unit in hashtable whose element 11
	 * is not 1, using element 0 as the id, in the table's enumeration order, which Hashtable does
	 * not define. restoreSlots then appends the item slots of the page rows. Only eight places
	 * exist, and addSecondary drops the rest.
	 */
	public static void rebuildSlots(final Hashtable hashtable) {
	resetSlot();
	if (hashtable != null) {
		final Enumeration keys = hashtable.keys();
		while (keys.hasMoreElements()) {
			final int[] array = (int[]) hashtable.get(keys.nextElement());
			if (array[11] != 1) {
				addSecondary(packSlot(0, 0), array[0]);
			}
		}
	}
	restoreSlots();
}//rebuildSlots

	/**
	 * Puts a unit whose element 11 is not 1 into the first free slot of the page rows, scanning
	 * row 0 then row 1, slots 0 to 3. Both the reset (-1, -1) and cleared (0, 0) states count as
	 * free. It returns early when it meets that id in a type 0 slot during the scan, and does
	 * nothing when no slot is free.
	 */
	public static void addSkillToSlot(final int[] unit) {
	if (unit[11] != 1 && slotTable != null) {
		for (int i = 0; i < 2; ++i) {
			for (int j = 0; j < 4; ++j) {
				if (unpackHalf(slotTable[i][(j << 1) | 0x00000000], true) == 0 && slotTable[i][(j << 1) | 0x00000001] == unit[0]) {
					return;
				}
				if (unpackHalf(slotTable[i][(j << 1) | 0x00000000], true) <= 0 && slotTable[i][(j << 1) | 0x00000001] <= 0) {
					slotTable[i][(j << 1) | 0x00000000] = packSlot(0, 0);
					slotTable[i][(j << 1) | 0x00000001] = unit[0];
					PullParser.updateCurrentRole();
					return;
				}
			}
		}
	}
}//addSkillToSlot

	/**
	 * Copies each type 1 slot of the page rows, packed word and id unchanged, into rows 2 and 3;
	 * type 9 slots are not copied.
	 */
	public static void restoreSlots() {
	for (int i = 0; i < 2; ++i) {
		for (int j = 0; j < 4; ++j) {
			if (unpackHalf(slotTable[i + 0][j << 1], true) == 1) {
				addSecondary(slotTable[i + 0][j << 1], slotTable[i + 0][(j << 1) | 0x00000001]);
			}
		}
	}
}//restoreSlots

	/**
	 * Writes into the first slot of rows 2 and 3 whose id is -1; when none is left the pair is
	 * dropped without notice.
	 */
	public static void addSecondary(final int packed, final int value) {
	for (int i = 0; i < 2; ++i) {
		for (int j = 0; j < 4; ++j) {
			if (slotTable[i + 2][(j << 1) | 0x00000001] == -1) {
				slotTable[i + 2][j << 1] = packed;
				slotTable[i + 2][(j << 1) | 0x00000001] = value;
				return;
			}
		}
	}
}//addSecondary

	/**
	 * Returns 3 when the unit is unknown, 2 when heroLevelReached fails, 1 when unit[5] is
	 * non-zero, and otherwise 0, the only state useSlot acts on.
	 */
	public static int getSlotState(final int id) {
	final int[] unit = cGameRole.getUnit(id);
	return (unit != null) ? (cGame.heroLevelReached(unit) ? ((unit[5] != 0) ? 1 : 0) : 2) : 3;
}//getSlotState

	/**
	 * Draws slot 0 to 7 of the visible row at (x, y) according to its type word. Skills draw the
	 * unit icon, frame 50 and a timer overlay. Type 1 items draw their arg icon, the summed count
	 * and the cooldown, or paintFrame with true when the bag has none. Type 8 draws its arg icon,
	 * and type 9 looks the item up by id string. drawEmpty adds frame 50 to empty, unknown and
	 * type 9 slots.
	 */
	public static void drawSlot(final int slot, final int x, final int y, final boolean drawEmpty) {
	if (slot < 0 || slot >= 8) {
		return;
	}
	final int row = pageBase + pageIndex;
	switch (unpackHalf(slotTable[row][(slot << 1) | 0x00000000], true)) {
	case 0: {
		final int[] unit;
		if ((unit = cGameRole.getUnit(slotTable[row][(slot << 1) | 0x00000001])) != null) {
			cGame.paintFrame(!(cGame.heroLevelReached(unit) && !cGame.hero.hasFlag(1536)), 1, unit[1], x, y);
			cGame.sprites[3].PaintFrame(g, 50, x, y, 0);
			cGameRole.paintTimerOverlay(unit, x, y, 1);
			break;
		}
		if (drawEmpty) {
			cGame.sprites[3].PaintFrame(g, 50, x, y, 0);
		}
		break;
	}
	case 1: {
		final int frame = unpackHalf(slotTable[row][(slot << 1) | 0x00000000], false);
		final int goodsId = slotTable[row][(slot << 1) | 0x00000001];
		boolean found = false;
		if (cGameGoods.bagGoods == null) {
			if (drawEmpty) {
				cGame.sprites[3].PaintFrame(g, 50, x, y, 0);
			}
		}
		else {
			final int count = cGameGoods.bagGoods.capacity;
			for (int i = 0; i < count; ++i) {
				final MWLibItem item;
				if ((item = cGameGoods.bagGoods.getItem(i)) != null && item.m_data[0] == goodsId) {
					cGame.paintElement(0, frame, x, y);
					int total = item.m_count;
					// Counting starts at the first matching stack and adds every later stack with
					// the same m_data[0], so the shown number is the total across stacks.
					for (int j = i + 1; j < count; ++j) {
						final MWLibItem item2;
						if ((item2 = cGameGoods.bagGoods.getItem(j)) != null && item2.m_data[0] == goodsId) {
							total += item2.m_count;
						}
					}
					cGame.bgSprites[12].DrawString(g, "" + total, x + 25, y + 18, 24);
					drawItemRole(item, x, y);
					found = true;
					break;
				}
			}
		}
		if (!found) {
			cGame.paintFrame(true, 0, frame, x, y);
		}
		break;
	}
	case 8: {
		cGame.paintElement(0, unpackHalf(slotTable[row][(slot << 1) | 0x00000000], false), x, y);
		break;
	}
	case 9: {
		if (slotNames == null) {
			return;
		}
		// Only the low 8 bits of the arg are used as the frame for type 9.
		final int frame = unpackHalf(slotTable[row][(slot << 1) | 0x00000000], false) & 0xFF;
		final String s = slotNames[row][slot];
		boolean found = false;
		if (cGameGoods.bagGoods == null) {
			cGame.paintFrame(true, 0, frame, x, y);
		}
		else {
			for (int count = cGameGoods.bagGoods.capacity, j = 0; j < count; ++j) {
				final MWLibItem item3;
				if ((item3 = cGameGoods.bagGoods.getItem(j)) != null && item3.m_id.equals(s)) {
					found = true;
					break;
				}
			}
			if (found) {
				cGame.paintElement(0, frame, x, y);
			}
			else {
				cGame.paintFrame(true, 0, frame, x, y);
			}
		}
		if (drawEmpty) {
			cGame.sprites[3].PaintFrame(g, 50, x, y, 0);
			break;
		}
		break;
	}
	default: {
		if (drawEmpty) {
			cGame.sprites[3].PaintFrame(g, 50, x, y, 0);
		}
		break;
	}
	}
}//drawSlot

	/**
	 * Draws the slots of UI 14's first container at each component's centre, mapping focusId 2 to
	 * 5 onto slots 0 to 3 and focusId 6 onto index 8. With offset true, coordinates are made
	 * relative to cGame.panelX and panelY, and empty frames are drawn. In edit mode slots 2 and 3
	 * are raised by 13 and 24 px.
	 */
	public static void drawAllSlots(final boolean offset) {
	final cUIComponent[] components = cGameUI.uiList[14].containers[0].components;
	for (int i = 0; i < components.length; ++i) {
			int y,x;
		if (offset) {
			 x = components[i].getCenterX() - cGame.panelX;
			 y = components[i].getCenterY() - cGame.panelY;
		}
		else {
			 x = components[i].getCenterX();
			 y = components[i].getCenterY();
		}
		switch (components[i].focusId) {
		case 2: {
			drawSlot(0, x, y, offset);
			break;
		}
		case 3: {
			drawSlot(1, x, y, offset);
			break;
		}
		case 4: {
			if (assistActive) {
				drawSlot(2, x, y - 13, offset);
				break;
			}
			drawSlot(2, x, y, offset);
			break;
		}
		case 5: {
			if (assistActive) {
				drawSlot(3, x, y - 24, offset);
				break;
			}
			drawSlot(3, x, y, offset);
			break;
		}
		case 6: {
			drawSlot(8, x, y, offset);
			break;
		}
		// Picks the target button image: 30 without a target and 27 for a blocking camp 2 target.
		// Camp 1 targets of type 0 or 1 get 29 or 28, with 28 skipped in mode 28. Non-blocking
		// types 6 and 4 get 31, and everything else 26. Modes 28, 26 and 30 always end with 26.
		case 1: {
			final cUIComponent component;
			(component = cGameUI.getComponent(14, 0, 1)).imageIndex = 26;
			if (cGame.hero.target == null) {
				component.imageIndex = 30;
				break;
			}
			if (cGame.hero.target.isBlockingType()) {
				if (((cEnemy) cGame.hero.target).camp == 2) {
					component.imageIndex = 27;
				}
				else if (((cEnemy) cGame.hero.target).camp == 1) {
					if (cGame.hero.target.type == 0) {
						component.imageIndex = 29;
					}
					else if (cGame.hero.target.type == 1) {
						if (cGame.mode != 28) {
							component.imageIndex = 28;
						}
					}
				}
			}
			else if (cGame.hero.target.type == 6 || cGame.hero.target.type == 4) {
				component.imageIndex = 31;
			}
			if (cGame.mode == 28 || cGame.mode == 26 || cGame.mode == 30) {
				component.imageIndex = 26;
				break;
			}
			break;
		}
		}
	}
}//drawAllSlots

	/**
	 * Searches the thirty triples of slotData for the item's m_data[7]. The first match draws a
	 * cooldown from the triple's second value and the item's m_data[8]; no match draws nothing.
	 */
	public static void drawItemRole(final MWLibItem mwLibItem, final int x, final int y) {
	for (int i = 0; i < 30; ++i) {
		if (cGameAssist.slotData[i * 3] == mwLibItem.m_data[7]) {
			cGameRole.drawCooldown(x, y, cGameAssist.slotData[i * 3 + 1], mwLibItem.m_data[8]);
			break;
		}
	}
}//drawItemRole

	/**
	 * Lays out a request in MWLibConnect.temp_byte from offset 0: type byte, UTF-8 string in
	 * Mem_SetString's format, flag byte, then the int value. The offset returned by the last write
	 * goes to temp_int_send.
	 */
	public static void writeMessage(final int type, final String s, final byte flag, final int value) throws UnsupportedEncodingException {
	int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) type);
	offset = cGame.Mem_SetString(MWLibConnect.temp_byte, offset, s.getBytes("UTF-8"));
	offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, flag);
	MWLibConnect.temp_int_send = cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, value);
}//writeMessage

	/**
	 * Text narrower than width is drawn as is. Wider text either scrolls in scroll slot slot or,
	 * without scroll, is drawn clipped to the width box. The clipped draw happens only when that
	 * box lies wholly inside the current clip, and the caller's clip is restored afterwards.
	 * outlineColor -1 means no outline.
	 */
	public static void drawFittedText(final String s, final int color, final int outlineColor, final int x, final int y, final int width, final int anchor, final boolean scrollLeft, final boolean scroll, final int slot) {
	if (GetStringWidth(s) >= width) {
		if (scroll) {
			if (outlineColor != -1) {
				drawScrollText(s, color, outlineColor, x, y, width, anchor, scrollLeft, slot);
			}
			else {
				drawScrollTextIndexed(s, color, x, y, width, anchor, scrollLeft, slot);
			}
		}
		else {
			final int getClipX = GetClipX();
			final int getClipY = GetClipY();
			final int getClipWidth = GetClipWidth();
			final int getClipHeight = GetClipHeight();
			if (x < getClipX || y < getClipY || x + width > getClipX + getClipWidth || GetFontHeight() + y > getClipY + getClipHeight) {
				return;
			}
			drawAlignedLabel(x, y, width, anchor);
			if (outlineColor != -1) {
				cGameUtils.drawOutlinedString(g, s, color, outlineColor, x, y, anchor);
			}
			else {
				cGameUtils.drawColoredString(g, s, color, x, y, anchor);
			}
			SetClip(getClipX, getClipY, getClipWidth, getClipHeight);
		}
	}
	else if (outlineColor != -1) {
		cGameUtils.drawOutlinedString(g, s, color, outlineColor, x, y, anchor);
	}
	else {
		cGameUtils.drawColoredString(g, s, color, x, y, anchor);
	}
}//drawFittedText

	/**
	 * Uses scroll slot 0, which drawItemGrid's scrolling labels also use.
	 */
	public static void drawTextLine(final String s, final int color, final int x, final int y, final int width, final int anchor, final boolean scrollLeft, final boolean scroll) {
	drawFittedText(s, color, -1, x, y, width, anchor, scrollLeft, scroll, 0);
}//drawTextLine

	public static void drawTextLineWith(final String s, final int color, final int x, final int y, final int width, final int anchor, final boolean scrollLeft, final boolean scroll, final int slot) {
	drawFittedText(s, color, -1, x, y, width, anchor, scrollLeft, scroll, slot);
}//drawTextLineWith

	// 在裁剪区内滚动绘制文字，返回文字是否已完全滚出
	public static boolean drawScrollText(final String s, final int color, final int outlineColor, final int x, final int y, final int width, final int anchor, final boolean scrollLeft, final int slot) {
	final int getClipX = GetClipX();
	final int getClipY = GetClipY();
	final int getClipWidth = GetClipWidth();
	final int getClipHeight = GetClipHeight();
	drawAlignedLabel(x, y, width, anchor);
	final int textWidth = MWLib.GetStringWidth(s);
	// before and after are how far the text's anchor point may travel left and right of x. Left
	// anchor, x 100, width 80, text 120 px gives a range of -20 to 180. A centred anchor gives (80
	// + 120) / 2 = 100 on both sides, so 0 to 200.
	int before;
	if ((anchor & 1) > 0) {
		before = width + textWidth >> 1;
	}
	else if ((anchor & 8) > 0) {
		before = width;
	}
	else {
		before = textWidth;
	}
	int after;
	if ((anchor & 1) > 0) {
		after = width + textWidth >> 1;
	}
	else if ((anchor & 8) > 0) {
		after = textWidth;
	}
	else {
		after = width;
	}
	// A position outside the range, as on a slot's first use or after the box moves, restarts at
	// the entering edge: the right end when scrolling left, the left end otherwise.
	if (scrollPos[slot] < x - before || scrollPos[slot] > x + after) {
		if (scrollLeft) {
			scrollPos[slot] = x + after;
		}
		else {
			scrollPos[slot] = x - before;
		}
	}
	// scrollTimer is one accumulator for all slots. Each full scrollPeriod moves the text one
	// pixel and wraps it from one end of the range to the other.
	scrollTimer += s_game_frameDT;
	while (scrollTimer > scrollPeriod) {
		scrollTimer -= scrollPeriod;
		if (scrollLeft) {
			scrollPos[slot]--;
			if (scrollPos[slot] <= x - before) {
				scrollPos[slot] = x + after;
			}
			continue;
		}
		scrollPos[slot]++;
		if (scrollPos[slot] >= x + after) {
			scrollPos[slot] = x - before;
		}
	}
	if (outlineColor != -1) {
		cGameUtils.drawOutlinedString(g, s, color, outlineColor, scrollPos[slot], y, anchor);
	}
	else {
		cGameUtils.drawColoredString(g, s, color, scrollPos[slot], y, anchor);
	}
	SetClip(getClipX, getClipY, getClipWidth, getClipHeight);
	return scrollPos[slot] + textWidth < width;
}//drawScrollText

	public static boolean drawScrollTextSimple(final String s, final int color, final int x, final int y, final int width, final int anchor, final boolean scrollLeft) {
	return drawScrollText(s, color, -1, x, y, width, anchor, scrollLeft, 0);
}//drawScrollTextSimple

	public static boolean drawScrollTextIndexed(final String s, final int color, final int x, final int y, final int width, final int anchor, final boolean scrollLeft, final int slot) {
	return drawScrollText(s, color, -1, x, y, width, anchor, scrollLeft, slot);
}//drawScrollTextIndexed

	/**
	 * A distance of -1 means it is computed from the target here. A skillRadius of -1 fires
	 * immediately. Otherwise skillRange is the upper range: within [skillRadius, skillRange] the skill
	 * fires, closer shows message 286, and farther walks toward the target and returns false.
	 */
	public static boolean tryUseActor(int index, int distance, final boolean moveIfFar) {
	// When canSelectUnit fails, or the target is out of range while the hero has flag 17664,
	// control falls through to the errorCode messages at the end.
	if (cGameRole.canSelectUnit(index)) {
		final cEnemy enemy = findEnemy(index);
		// skillRadius -1 fires unit[4] at findEnemy's result without any range check and expires
		// the unit.
		if (cGameRole.skillRadius == -1) {
			final int[] unit = cGameRole.getUnit(index);
			cGame.fireAtEnemy(cGame.hero, unit[4], enemy);
			cGame.hero.onCollide(cGame.hero, 30, cGame.hero.worldX, cGame.hero.worldY, index);
			cGameRole.expireUnit(index);
			return true;
		}
		if (distance == -1) {
			distance = cGame.Math_DistPointPoint(cGame.hero.worldX - enemy.worldX, cGame.hero.worldY - enemy.worldY);
		}
		if (cGameRole.skillRange >= distance) {
			if (cGameRole.skillRadius <= distance) {
				// A unit with cell 11 equal to 2 is refused while the hero is moving with a
				// target. The hero stops, its walk target is reset to the target's position, and
				// message 285 is shown.
				if (cGameRole.getCellValue(index, 11) == 2 && cGame.hero.target != null && cGame.hero.isMoving()) {
					cGame.hero.changeState(0);
					cGame.hero.setTarget(cGame.hero.target.worldX, cGame.hero.target.worldY);
					cGameRole.lastActiveButtonIndex = -1;
					cGame.sendMessage(-65536, cGameUtils.getString(285));
					return false;
				}
				cGame.hero.changeState(0);
				cGame.hero.resetMoveState();
				cGameUI.setActorPosition(8, -1, -1, true);
				cGame.hero.onCollide(cGame.hero, 30, cGame.hero.worldX, cGame.hero.worldY, index);
				cGame.fireAtEnemyIfVisible(cGame.hero, findEnemy(index));
				if (cGame.hero.target != null) {
					cGame.hero.target.onCollide(cGame.hero, 0, 0, 0, 0);
				}
				cGameRole.expireUnit(index);
				return true;
			}
			else {
				cGame.hero.changeState(0);
				cGameRole.lastActiveButtonIndex = -1;
				cGame.sendMessage(-65536, cGameUtils.getString(286));
				return false;
			}
		}
		else {
			if (!cGame.hero.hasFlag(17664)) {
				// With moveIfFar and movement not locked, the hero faces and walks toward the
				// enemy when the point is reachable, otherwise its cell position is resynced;
				// either way the result is false.
				if (!cHero.isMoveLocked() && moveIfFar) {
					if (enemy != null) {
						cGame.hero.setTarget(enemy.worldX, enemy.worldY);
					}
					cGame.hero.faceToward(cGame.hero.targetX, cGame.hero.targetY);
					if (cGame.hero.canReachPoint(cGame.hero.targetX, cGame.hero.targetY)) {
						cGame.hero.startMoving(-1);
					}
					else {
						cGame.hero.syncCellPos();
					}
					cGame.hero.changeState(1);
				}
				return false;
			}
		}
	}
	if (errorCode == 0) {
		cGame.sendMessage(-65536, cGameUtils.getString(282));
	}
	else if (errorCode == 1) {
		cGame.sendMessage(-65536, cGameUtils.getString(284));
	}
	return false;
}//tryUseActor

	/**
	 * Drives repeat mode -2. When waitTimer has run out and no button is active, it reselects the
	 * active skill, sets waitTimer to 100 and returns true. The timer counts down by frame time
	 * only while the active unit has unit[5] equal to 0. Other pending modes return false.
	 */
	public static boolean updateWait() {
	boolean b = false;
	if (pendingMode != -1) {
		if (waitTimer <= 0) {
			if (pendingMode == -2) {
				if (cGameRole.lastActiveButtonIndex == -1) {
					cGameRole.setSelectedId(cGameRole.getActiveId());
					waitTimer = 100;
					b = true;
				}
			}
		}
		else if (pendingMode == -2) {
			final int[] unit;
			if ((unit = cGameRole.getUnit(cGameRole.getActiveId())) != null && unit[5] == 0) {
				waitTimer -= cGame.s_game_frameDT;
			}
		}
	}
	return b;
}//updateWait

	/**
	 * For a unit with cell 11 equal to 5, the hero itself is returned when there is no target, the
	 * target is type 6, is blocking outside camp 1, or has flag 16384. Otherwise only a blocking
	 * target is returned, or null.
	 */
	public static cEnemy findEnemy(final int index) {
	if (cGameRole.getCellValue(index, 11) == 5 && (cGame.hero.target == null || cGame.hero.target.type == 6 || (cGame.hero.target.isBlockingType() && ((cEnemy) cGame.hero.target).camp != 1) || cGame.hero.target.hasFlag(16384))) {
		return cGame.hero;
	}
	if (cGame.hero.target != null && cGame.hero.target.isBlockingType()) {
		return (cEnemy) cGame.hero.target;
	}
	return null;
}//findEnemy

	/**
	 * filterMode 0 accepts every actor, 1 any type other than 0, 2 type 0 in camp 1, and 3 type 0
	 * outside camp 1; other modes accept none.
	 */
	public static boolean matchesFilter(final cActor actor) {
	return filterMode == 0 || filterMode == 1 && actor.type != 0 || filterMode == 2 && actor.type == 0 && ((cEnemy) actor).camp == 1
			|| filterMode == 3 && actor.type == 0 && ((cEnemy) actor).camp != 1;
}//matchesFilter

	/**
	 * Leaving auto mode (pendingAction 2) prints string 2339 in mode 9 and drops repeat mode.
	 * pendingAction always returns to 0, button 10 of UI 14 is unlocked and the transcript done
	 * flag is cleared. stopHero also halts the hero and cancels any pending mode.
	 */
	public static void stopAssist(final boolean stopHero) {
	if (pendingAction == 2) {
		if (cGame.mode == 9) {
			cGame.sendText(cGameUtils.getString(2339));
		}
		resetAndCancel();
	}
	pendingAction = 0;
	if (stopHero) {
		if (cGame.hero != null) {
			cGame.hero.resetMoveState();
			cGame.hero.changeState(0);
		}
		resetAndCancel();
	}
	((cUIButton) cGameUI.getComponent(14, 0, 10)).locked = false;
	cTranscript.doneFlag = false;
}//stopAssist

	/**
	 * Game mode 5 always allows auto mode, and modes 4, 7, 9, 10, 11, 13 and 16 never do. Other
	 * modes need cGame.noticeData to be non-null.
	 */
	public static boolean canAct() {
	if (cGame.gameMode == 5) {
		return true;
	}
	return cGame.gameMode != 7 && cGame.gameMode != 9 && cGame.gameMode != 10 && cGame.gameMode != 11 && cGame.gameMode != 4 && cGame.gameMode != 13 && cGame.gameMode != 16 && cGame.noticeData != null && cGame.noticeData.length >= 0;
}//canAct

	/**
	 * Switches auto mode (pendingAction 2). Turning it on needs canAct, otherwise string 2340 is
	 * shown; in mode 5 with non-zero transcript coordinates the hero also walks there and doneFlag
	 * is set. Turning it off sets cGame.waitTimer to 1000, the exact value updateAuto checks
	 * before sending message 1135.
	 */
	public static void toggleAction() {
	if (pendingAction != 2) {
		if (canAct()) {
			cGame.sendText(cGameUtils.getString(2338));
			cGame.hero.resetMoveState();
			cGame.hero.changeState(0);
			startAction(2);
			if (cGame.gameMode == 5) {
				if (cTranscript.moveX != 0 && cTranscript.moveY != 0) {
					cGame.hero.setTarget(cTranscript.moveX, cTranscript.moveY);
					cGame.hero.startMoving(-1);
					cGame.hero.changeState(1);
					cTranscript.doneFlag = true;
				}
			}
		}
		else {
			cGame.sendText(cGameUtils.getString(2340));
		}
	}
	else if (pendingAction == 2) {
		stopAssist(false);
		cGame.waitTimer = 1000;
	}
}//toggleAction


	/**
	 * Mode 1 starts only when findItemById(chatIndex) yields no entry whose byte 4 is 2 or 4, and
	 * it never replaces a running mode 2. Any mode that starts locks button 10 of UI 14, clears
	 * goodsActive and records the hero's position in savedX and savedY.
	 */
	public static void startAction(final int pendingAction) {
	if (pendingAction == 1) {
		final MWLibVector item;
		if ((item = cGame.findItemById(cGame.chatIndex)) == null || (item.getByte(4) != 2 && item.getByte(4) != 4)) {
			if (cGameAssist.pendingAction == 2) {
				return;
			}
		}
		else {
			return;
		}
	}
	cGame.goodsActive = false;
	((cUIButton) cGameUI.getComponent(14, 0, 10)).locked = true;
	cGameAssist.pendingAction = pendingAction;
	savedX = cGame.hero.worldX;
	savedY = cGame.hero.worldY;
}//startAction

	/**
	 * Per-frame step of an active mode, skipped while the hero has flag 16384. It picks a new
	 * attack target when needed and walks to type 6 targets. When actionTimer passes 1000 it tries
	 * a potion, then pet message 1135, then the best ready skill, stopping at the first that
	 * applies.
	 */
	public static void updateAuto() {
	if (pendingAction == 0 || cGame.hero.hasFlag(16384)) {
		return;
	}
	actionTimer += cGame.s_game_frameDT;
	final cActor target;
	// A new target is sought when the target is missing, not blocking, has flag 96, is type 0 or
	// is in camp 1; a type 6 target with extra[3] non-zero is kept. target still holds the old
	// value below, so a newly chosen target is handled on a later call.
	boolean b = (target = cGame.hero.target) == null || (!cGame.hero.target.isBlockingType() || target.hasFlag(96) || ((cEnemy) cGame.hero.target).type == 0 || ((cEnemy) cGame.hero.target).camp == 1);
	if (target != null && target.type == 6 && target.extra[3] != 0) {
		b = false;
	}
	if (b) {
		final cActor nearest;
		if ((nearest = cHero.findTargetForAttack()) != null) {
			cGame.hero.selectTarget(nearest, false);
			autoMoveEnabled = false;
		}
	}
	if (target != null) {
		final int math_DistPointPoint = cGame.Math_DistPointPoint(cGame.hero.worldX - target.worldX, cGame.hero.worldY - target.worldY);
		if (target.type == 6) {
			if (!cGame.progressActive) {
				// A type 6 target is walked to until the distance drops below 20480, then jumpTo
				// starts its bar, once: not again while the bar runs.
				if (math_DistPointPoint >= 20480) {
					if (!cHero.isMoveLocked()) {
						cGame.hero.setTarget(target.worldX, target.worldY);
						cGame.hero.startMoving(-1);
						cGame.hero.changeState(1);
					}
				}
				else {
					cGame.jumpTo(1, 3000);
					cGame.hero.resetMoveState();
					cHero.moveRequested = false;
					cGame.hero.changeState(0);
					autoMoveEnabled = false;
				}
			}
			if (actionTimer > 1000) {
				actionTimer = 0;
			}
		}
		else if (actionTimer > 1000) {
			actionTimer = 0;
			MWLibItem pickItem = null;
			if (cGameGoods.bagGoods != null) {
				// Thresholds use integer maths: power 1000 gives 300 and 700, and power 95 gives
				// 27 and 63. A low attackLow relative to attackHigh overrides the hp-based choice.
				if (cGame.hero.hp <= cGame.hero.power / 10 * 3) {
					pickItem = cGameGoods.bagGoods.findBestItem(false, true);
				}
				else if (cGame.hero.hp <= cGame.hero.power / 10 * 7) {
					pickItem = cGameGoods.bagGoods.findBestItem(false, false);
				}
				if (cGame.hero.attackLow <= cGame.hero.attackHigh / 10 * 3) {
					pickItem = cGameGoods.bagGoods.findBestItem(true, false);
				}
			}
			if (pickItem != null) {
				cGameGoods.sendStringByte(pickItem.m_id, 1);
				return;
			}
			// Message 1135 is sent only without flag 8192, with canUseSkillA set, taskState 0,
			// cGame.waitTimer exactly 1000 and a pet id set.
			if (!cGame.hero.hasFlag(8192) && cGame.hero.canUseSkillA && cGame.hero.taskState == 0 && cGame.waitTimer == 1000
					&& cGameRole.activePetId != -1) {
				cGame.s_connect.SendMessage((short) 1135);
				return;
			}
			boolean b2 = false;
			if (cGameRole.activeTable != null) {
				final Enumeration keys = cGameRole.activeTable.keys();
				int bestValue = 0;
				int n = -1;
				// 选取可用且数值最高的技能，数值达到5000时立即选用
				while (keys.hasMoreElements()) {
					final int intValue = ((Integer) keys.nextElement()).intValue();
					final int[] unit;
					if (!cGameRole.isUnitReady(unit = cGameRole.getUnit(intValue))) {
						continue;
					}
					if (unit[2] >= 5000) {
						n = intValue;
						break;
					}
					// Ties keep the first unit met, and Hashtable gives no defined order, so which
					// of several equal units wins is not fixed.
					if (unit[2] > bestValue) {
						bestValue = unit[2];
						n = intValue;
					}
				}
				if (n != -1) {
					cGameRole.setSelectedId(n);
					b2 = true;
				}
			}
			// When no ready unit was chosen, the active id is selected if its unit[5] is 0.
			if (!b2) {
				final int activeId;
				final int[] unit2;
				if ((unit2 = cGameRole.getUnit(activeId = cGameRole.getActiveId())) != null && unit2[5] == 0) {
					cGameRole.setSelectedId(activeId);
				}
			}
		}
	}
}//updateAuto

	static void sendGoodsRequest() {
	// dialogParam 1 sends trade flag 1; any other value sends 0.
	if (cGameUI.dialogParam == 1) {
		cGameGoods.sendTradeRequest((byte) 1);
	}
	else {
		cGameGoods.sendTradeRequest((byte) 0);
	}
}//sendGoodsRequest

	static void sendSocialRequest() {
	// dialogParam 1 packs rule argument 0 and any other value packs 1, both sent as message 1307.
	if (cGameUI.dialogParam == 1) {
		cGame.sendMessage((short) 1307, cGameSocial.packTeamRules(0, cGameSocial.selection));
	}
	else {
		cGame.sendMessage((short) 1307, cGameSocial.packTeamRules(1, cGameSocial.selection));
	}
}//sendSocialRequest

}//cGameAssist
