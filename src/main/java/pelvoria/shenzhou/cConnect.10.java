package pelvoria.shenzhou;
import java.util.Vector;

public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {

	static String serverHost = "server.example";

	public static int connectStatus = -1;

	public static byte flagByte = 0;

	public static short protocolVersion = 9;

	private void onRoleUpdate(byte recv[]) {

		cGameRole.registerAssist(readByte(recv), readInt(recv));

	}

	private void onGoodsDataReceived(byte recv[]) {

		cGameGoods.phase = 0;

		cGameGoods.dataBuffer = recv;

		cGameGoods.lockFlag = true;

		cGameGoods.onPacketReceived();

		if (cGame.pendingCode == 73 || cGame.pendingCode == 77)
			cGameSocial.goodsPicked = false;

	}

	private void onGoodsInfo(byte recv[]) {

		String itemName = readString(recv);

		cGameGoods.itemType = readByte(recv);

		cGameGoods.itemData = readValues(recv, temp_int_recv,
				cGameGoods.itemType, 2);

		cGameGoods.showItem(itemName);

	}

	private void onGoodsShopList(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result == 1) {

			cGameGoods.shopId = readShort(recv);

			cGameGoods.shopType = readShort(recv);

			cGameGoods.shopLevel = readShort(recv);

			cGameGoods.shopFlags = readShort(recv);

			cGameGoods.shopCost = readInt(recv);

			cGameGoods.shopTitle = readString(recv);

			cGameGoods.shopMode = readByte(recv);

			cGameGoods.shopCount = readInt(recv);

			cGameGoods.shopState = readByte(recv);

			cGameGoods.shopTier = readByte(recv);

			cGameGoods.shopName = readString(recv);

			short count = readShort(recv);

			cGameGoods.shopLabels = new String[count];

			for (int i = 0; i < count; i++)
				cGameGoods.shopLabels[i] = readString(recv);

			cGameGoods.shopRate = readByte(recv) / 10;

			cGameUI.showPanelDialog(3, 0, 0, 1);

			cGameGoods.hasPreview = true;

		} else {

			cGameGoods.pendingItem = null;

			cGameGoods.resetItemState();

			cGame.sendText(message);

		}

	}

	private void onGoodsTradeNotify(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (protocolVersion >= 6)
			cGameNotice.tracker.onEvent(4);

		if (result > 0) {

			byte level = readByte(recv);

			int color = -65536;

			cGameGoods.tipColor = 14;

			if (result == 2) {

				color = 0xff00ff00;

				cGameGoods.tipColor = 13;

			}

			String text = result != 2 ? cGameUtils.getString(1157)

			: cGameUtils.getString(1156);

			text = cGameGoods.colorText(text, color);

			text += '\n';

			if (cGameGoods.pendingItem != null) {

				String detail = cGameUtils.getString(1159);

				detail += cGameGoods.buildLines(cGameGoods.pendingItem.m_data, 2,
						false);

				detail = detail + '+' + level;

				text += detail;

				cGameUI.showPanelDialog(2, cGame.ServerStringContainer_Get(2).add(-1, text), level, 1);

				if (level == 20)
					cGameGoods.resetItemState();

			}

		} else {

			cGameGoods.previewPlayer = null;

			cGameUI.showTimedText(message);

		}

	}

	private void onGoodsRefresh(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result == 1)
			cGameGoods.pendingItem = cGameGoods.tradeGoods
					.findItem(cGameGoods.pendingItem.m_id);
		else
			cGameUI.showTimedText(message);


		if (protocolVersion >= 6)
			cGameNotice.tracker.onEvent(12);

	}

	private void onGoodsSlotList(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result == 1) {

			cGameGoods.listOffsetY = 0;

			cGameGoods.clipCount = readInt(recv);

			short count = readShort(recv);

			cGameGoods.clipTypes = new byte[count];

			cGameGoods.clipValues = new int[count];

			for (int i = 0; i < count; i++) {

				cGameGoods.clipTypes[i] = readByte(recv);

				cGameGoods.clipValues[i] = readInt(recv);

			}

		} else {

			cGameGoods.pendingItem = null;

			cGame.sendText(message);

		}

	}

	private void onGoodsSlotListWithPrice(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result == 1) {

			cGameGoods.cooldownValue = 0;

			cGameGoods.listOffsetY = 0;

			cGameGoods.clipCount = readInt(recv);

			short count = readShort(recv);

			cGameGoods.clipTypes = new byte[count];

			cGameGoods.clipValues = new int[count];

			cGameGoods.clipData = new int[count];

			for (int i = 0; i < count; i++) {

				cGameGoods.clipTypes[i] = readByte(recv);

				cGameGoods.clipValues[i] = readInt(recv);

				cGameGoods.clipData[i] = readByte(recv);

				cGameGoods.cooldownValue = cGameGoods.cooldownValue
						+ cGameGoods.clipData[i];

			}

			cGameGoods.setSlotCount(count);

		} else {

			cGameGoods.pendingItem = null;

			cGame.sendText(message);

		}

	}

	private void onGoodsSlotPriceUpdate(byte recv[]) {

		byte index = readByte(recv);

		if (cGameGoods.clipValues == null || cGameGoods.clipData == null
				|| index < 0 || index >= cGameGoods.clipValues.length
				|| index >= cGameGoods.clipData.length)
			return;

		cGameGoods.clipValues[index] = readInt(recv);

		cGameGoods.clipData[index] = readByte(recv);

		cGameGoods.cooldownValue = 0;

		for (int j = 0; j < cGameGoods.clipData.length; j++)
			cGameGoods.cooldownValue = cGameGoods.cooldownValue
					+ cGameGoods.clipData[j];

	}

	private void onGoodsExtraList(byte recv[]) {

		byte result = readByte(recv);

		String s = readString(recv);

		if (result == 1) {

			short count = readShort(recv);

			cGameGoods.clipFlags = new byte[count];

			cGameGoods.clipData = new int[count];

			for (int j = 0; j < count; j++) {

				cGameGoods.clipFlags[j] = readByte(recv);

				cGameGoods.clipData[j] = readInt(recv);

			}

			((cUIButton) cGameUI.getButton(62, 3, 2)).active = true;

			((cUIButton) cGameUI.getButton(62, 3, 3)).active = true;

		} else {

			cGame.sendText(s);

		}

	}

	private void onGoodsCheck(byte recv[]) {

		byte b = readByte(recv);

		String message = readString(recv);

		if (b == 1) {

			byte hasSlots = readByte(recv);

			if (hasSlots == 0) {

				cGameGoods.prepareList(1);

			} else {

				cGameGoods.prepareList(1);

				short slotCount = readShort(recv);

				cGameGoods.clipTypes = new byte[slotCount];

				cGameGoods.clipValues = new int[slotCount];

				for (int i1 = 0; i1 < slotCount; i1++) {

					cGameGoods.clipTypes[i1] = readByte(recv);

					cGameGoods.clipValues[i1] = readInt(recv);

				}

			}

		} else {

			cGame.sendText(message);

		}

	}

	private void onGoodsCycleContents(byte recv[]) {

		short count = readShort(recv);

		cGameGoods.slotRows = new int[count][5];

		for (int i = 0; i < count; i++) {

			cGameGoods.slotRows[i] = cGame.Mem_GetCycContents(recv,
					temp_int_recv, cGame.cycFormats[85], 2, -1);

			temp_int_recv = cGame.s_mem_pos;

		}

		cGame.setPendingState(62);

	}

	private void onGoodsPurchase(byte recv[]) {

		cGameUI.resetDialogIfDone();

		byte result = readByte(recv);

		String message = readString(recv);

		if (result == 1) {

			if (!cGameGoods.isAnimating) {

				cGameUI.showTimedText(message);

				cGameGoods.reloadSubIcons();

				cGameGoods.refreshIcons();

			} else {

				cGameUI.showPanelDialog(5, cGame.ServerStringContainer_Get(2).add(-1, message),
						0, 1);

			}

		} else {

			cGameUI.showTimedText(message);

		}

	}

	private void onGoodsMessageOnly(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result != 1)
			cGameUI.showTimedText(message);

	}

	private void onGoodsMessageRefresh(byte recv[]) {

		byte msgStatus = readByte(recv);

		String msgText = readString(recv);

		if (msgStatus != 1)
			cGameUI.showTimedText(msgText);

		cGameGoods.setConfirmState(1);

	}

	private void onGoodsLabelUpdate(byte recv[]) {

		cGameUI.resetDialogIfDone();

		byte result = readByte(recv);

		String s = readString(recv);

		cUILable pLable = (cUILable) cGameUI.getButton(98, 0, 0);

		if (result == 1) {

			cGameGoods.labelValue = readInt(recv);

			s = readString(recv);

			pLable.text = cGameUtils.getString(2251) + s;

		} else {

			cGameGoods.secondGoods = null;

			pLable.text = "";

			cGameGoods.labelValue = 0;

			cGameUI.showTimedText(s);

		}

	}

	private void onGoodsReturnScreen(byte recv[]) {

		cGame.setPendingState(43);

	}

	private void onGoodsHandle(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result == 1)
			cGameGoods.applyPendingAction();
		else
			cGameUI.showTimedText(message);

	}

	private void onGoodsActionResult(byte recv[]) {

		byte b1 = readByte(recv);

		byte b2 = readByte(recv);

		String s = readString(recv);

		if (b2 == 1)
			cGameGoods.applyBatchAction(b1);
		else
			cGameUI.showTimedText(s);

	}

	private void onGoodsWatch(byte recv[]) {

		byte type = readByte(recv);

		if (type == 5) {

			if (cGame.pendingCode == 38 && cGameGoods.extraGoods != null) {

				cGameGoods.extraGoods.select(readByte(recv));

				cGameGoods.extraGoods.setScroll(0);

			}

		} else {

			cGameGoods.bagGoods.select(readByte(recv));

			cGameGoods.bagGoods.refresh();

		}

	}

	private void onRoleItemUpdate(byte recv[]) {

		short count = readShort(recv);

		cGameRole.loaded = false;

		for (int i2 = 0; i2 < count; i2++) {

			byte itemId = readByte(recv);

			short itemVal = readShort(recv);

			MWLibItem pItem = cGameRole.selectedGoods.getItem(itemId);

			if (pItem != null)
				pItem.m_data[20] = itemVal;

		}

		cGameUtils.updateItemAvailability();

	}

	private void onGoodsDataAlt(byte recv[]) {

		cGameGoods.dataBuffer = recv;

		cGameGoods.phase = 1;

		cGameGoods.lockFlag = true;

	}

	private void onLoginServerList(byte recv[]) {

		cGameLogin.serverListText = "";

		short count = readShort(recv);

		for (; count > 0; count--) {

			cGameLogin.serverListText += cGameUtils.getString(592);

			cGameLogin.serverListText += readString(recv);

			cGameLogin.serverListText += "*" + readShort(recv) + "\n";

		}

		cGameUI.showText(cGameLogin.serverListText, -1);

	}

	private void onEnemyUpdate(byte recv[]) {

		cEnemy enemy = readEnemy(recv);

		if (enemy != null) {

			int j = readShort(recv);

			enemy.clearStates();

			if (j > 0) {

				for (int k = 0; k < j; k++)
					cGame.spawnEnemyTrigger(17, readShort(recv), enemy);

			}

		}

	}

	private void onActorAdd(byte recv[]) {

		int arg_buffer[] = new int[4];

		arg_buffer[2] = cGame.ServerStringContainer_Get(2).add(-1, readString(recv));

		arg_buffer[0] = readShort(recv);

		arg_buffer[1] = readShort(recv);

		arg_buffer[3] = readInt(recv);

		cActor actor = cGameUtils.getActor(cGame.ServerStringContainer_Get(2).getValue(arg_buffer[2]));

		if (actor != null)
			actor.setAction(-2);

		cGame.createActorByType(4, arg_buffer).activate();

	}

	private void onMessageIfZero(byte recv[]) {

		byte result = readByte(recv);

		if (result == 0)
			cGameUI.showTimedText(readString(recv));

	}

	private void onMessageStatusChange(byte recv[]) {

		byte result = readByte(recv);

		String s = readString(recv);

		if (result == 0) {

			cGameUI.showTimedText(s);

			cGame.setPendingState(9);

		} else if (result == 1)
			cGameGoods.tradeState = 1;
		else if (result == 2)
			cGameGoods.tradeState = 2;
		else if (result == 4)
			cGameGoods.tradeState = 4;
		else if (result == 5)
			cGameGoods.tradeState = 3;
		else if (result == 6)
			cGameGoods.tradeState = 0;

		if (result != 0)
			cGame.setPendingState(43);

	}

	private void onMessageSwitch(byte recv[]) {

		cGameUI.waiting = false;

		byte b1 = readByte(recv);

		byte b2 = readByte(recv);

		String s = readString(recv);

		if (b2 == 1) {

			switch (b1) {

			case 1:

			case 2:

			case 4:

				if (cGame.pageIndex == 28)
					cGame.setPendingState(28);

				else
					cGame.setPendingState(9);

				cGame.resetInput();

				cGameUI.showTimedText(s);

				break;

			case 3:

				cGameGoods.tradeState = 0;

				SendMessage((short) 4903);

				break;

			default:

				break;

			}

		} else
			cGameUI.showTimedText(s);

	}

	private void onGoodsCycleList2(byte recv[]) {

		int size = readShort(recv);

		cGameGoods.listData = new int[size][2];

		for (int i = 0; i < size; i++) {

			cGameGoods.listData[i] = cGame.Mem_GetCycContents(recv,
					temp_int_recv, cGame.cycFormats[46], 4, -1);

			temp_int_recv = MWLib.s_mem_pos;

		}

		cGameGoods.initMarket();

	}

	private void onGoodsCycleList3(byte recv[]) {

		int size = readShort(recv);

		cGameGoods.listDetails = new int[size][8];

		for (int i = 0; i < size; i++) {

			cGameGoods.listDetails[i] = cGame.Mem_GetCycContents(recv,
					temp_int_recv, cGame.cycFormats[47], 4, -1);

			temp_int_recv = MWLib.s_mem_pos;

		}

		cGameGoods.marketIndex = 0;

		cGameGoods.drawCurrentDescription();

		cGameGoods.visibleFlag = true;

	}

	private void onGoodsCycleList4(byte recv[]) {

		short size = readShort(recv);

		cGameGoods.listDetails = new int[size][];

		for (int i = 0; i < size; i++) {

			cGameGoods.listDetails[i] = cGame.Mem_GetCycContents(recv,
					temp_int_recv, cGame.cycFormats[48], 4, -1);

			temp_int_recv = MWLib.s_mem_pos;

		}

		cGameGoods.marketIndex = 0;

		cGameGoods.visibleFlag = true;

	}

	private void onGoodsNameList(byte recv[]) {

		byte result = readByte(recv);

		String s = readString(recv);

		if (result == 0) {

			cGameUI.showTimedText(s);

		} else if (result == 1) {

			short count = readShort(recv);

			cGameGoods.itemCount = count;

			cGameGoods.byteBuffer = new byte[count];

			cGameGoods.listNames = new String[count];

			for (int j = 0; j < count; j++) {

				byte value = readByte(recv);

				cGameGoods.byteBuffer[j] = value;

				cGameGoods.listNames[j] = String
						.valueOf(cGameGoods.byteBuffer[j])
						+ "."
						+ cGameUtils
								.getString(cGameGoods.tabTextIds[j]);

			}

			cGameGoods.activeTab = 0;

			cGame.setPendingState(49);

		}

	}

	private void onGoodsDetailList(byte recv[]) {

		byte result = readByte(recv);

		String s = readString(recv);

		if (result == 0) {

			cGameUI.showTimedText(s);

		} else if (result == 1) {

			cGameGoods.resetGoodsPage();

			cGameGoods.mode = readByte(recv);

			cGameGoods.pageTotal = readByte(recv);

			cGameGoods.selectedTab = readByte(recv);

			cGameGoods.pageIndex = readInt(recv);

			if (cGameGoods.pageIndex == -1)
				cGameGoods.footerText = cGameUtils.getString(1309) + "--";

			else
				cGameGoods.footerText = cGameUtils.getString(1309)
						+ cGameGoods.pageIndex;

			if (cGameGoods.mode == 9) {

				short count = readShort(recv);

				cGameGoods.skillCount = count;

				cGameGoods.tabNames = new String[count];

				cGameGoods.labels = new String[count];

				cGameGoods.rowFlags = new byte[count];

				cGameGoods.tabHeights = new int[count];

				cGameGoods.rowNames = new String[count];

				cGameGoods.rowKinds = new byte[count];

				for (int k = 0; k < count; k++) {

					cGameGoods.rowFlags[k] = readByte(recv);

					cGameGoods.tabNames[k] = readString(recv);

					cGameGoods.labels[k] = readString(recv);

					cGameGoods.rowKinds[k] = readByte(recv);

					cGameGoods.tabHeights[k] = (cGameGoods.selectedTab - 1)
							* cGameGoods.pageSize + k + 1;

					cGameGoods.rowNames[k] = String
							.valueOf(cGameGoods.tabHeights[k])
							+ "."
							+ cGameGoods.labels[k];

				}

				cGameGoods.nameText = cGameUtils.getString(830);

				cGameGoods.descText = cGameUtils.getString(855);

			} else {

				cGameGoods.nameText = cGameUtils.getString(477);

				short count = readShort(recv);

				cGameGoods.skillCount = count;

				cGameGoods.labelTexts = new String[count];

				cGameGoods.hintTexts = new String[count];

				cGameGoods.rowFlags = new byte[count];

				cGameGoods.tabHeights = new int[count];

				cGameGoods.rowNames = new String[count];

				cGameGoods.rowValues = new int[count];

				for (int k = 0; k < count; k++) {

					cGameGoods.rowFlags[k] = readByte(recv);

					cGameGoods.labelTexts[k] = readString(recv);

					cGameGoods.hintTexts[k] = readString(recv);

					cGameGoods.rowValues[k] = readInt(recv);

					cGameGoods.tabHeights[k] = (cGameGoods.selectedTab - 1)
							* cGameGoods.pageSize + k + 1;

					cGameGoods.rowNames[k] = String
							.valueOf(cGameGoods.tabHeights[k])
							+ "."
							+ cGameGoods.hintTexts[k];

				}

				switch (cGameGoods.mode) {

				case 1:

					cGameGoods.descText = cGameUtils.getString(1305);

					break;

				case 2:

					cGameGoods.labels2 = new String[count];

					for (int k = 0; k < count; k++) {

						cGameGoods.labels2[k] = cGameUtils
								.formatNumber(cGameGoods.rowValues[k]);

					}

					cGameGoods.descText = cGameUtils.getString(247);

					break;

				case 3:

					cGameGoods.descText = cGameUtils.getString(106);

					break;

				case 4:

					cGameGoods.descText = cGameUtils.getString(1126);

					break;

				case 5:

					cGameGoods.descText = cGameUtils.getString(1306);

					break;

				case 6:

					cGameGoods.descText = cGameUtils.getString(667);

					break;

				case 7:

					cGameGoods.descText = cGameUtils.getString(1307);

					break;

				case 8:

					cGameGoods.descText = cGameUtils.getString(1308);

					break;

				case 10:

					cGameGoods.descText = cGameUtils.getString(1323);

					break;

				}

			}

			cGameGoods.activeTab = 1;

		}

	}

	private void onGoodsDescription(byte recv[]) {

		byte result = readByte(recv);

		String s = readString(recv);

		if (result == 0) {

			cGameUI.showTimedText(s);

		} else {

			cGameGoods.infoText = readString(recv);

			cGameGoods.infoKind = readByte(recv);

			cGameGoods.defaultTab = readByte(recv);

			cGameGoods.saveFlag = readByte(recv);

			cGameGoods.saveValue = readInt(recv);

			String s2 = readString(recv);

			if (cGameGoods.footerLines == null) {

				cGameGoods.footerLines = new Vector<>();

				cGame.setPendingState(46);

				cGameGoods.setTabType(1);

			}

			cGame.strFmtReset(cGameGoods.footerLines, 0, 0);

			cGame.strFmtText(cGameGoods.footerLines, s2, 760, 26);

			cGameGoods.infoFlag = readInt(recv);

			short count = readShort(recv);

			cGameGoods.itemNames = new String[count];

			cGameGoods.optionTypes = new byte[count];

			for (int j1 = 0; j1 < count; j1++) {

				cGameGoods.itemNames[j1] = "(" + (j1 + 1) + ")\t\t"

						+ readString(recv);

				cGameGoods.optionTypes[j1] = readByte(recv);

			}

			String s3 = readString(recv);

			if (s3 == null) {

				cGameGoods.setLineCount(count + cGame.strFmtGetLines(cGameGoods.footerLines));

			} else {

				if (cGameGoods.headerLines == null)
					cGameGoods.headerLines = new Vector<>();

				cGame.strFmtReset(cGameGoods.headerLines, 0, 0);

				cGame.strFmtText(cGameGoods.headerLines, s3, 760, 26);

				cGameGoods.setLineCount(count + cGame.strFmtGetLines(cGameGoods.footerLines)
						+ cGame.strFmtGetLines(cGameGoods.headerLines));

			}

		}

	}

	private void onGoodsTextList(byte recv[]) {

		cGameGoods.setTabType(2);

		String headerText = readString(recv);

		if (cGameGoods.headerLines == null) {

			cGameGoods.headerLines = new Vector<>();

			cGame.setPendingState(46);

			cGameGoods.setTabType(2);

		}

		cGame.strFmtReset(cGameGoods.headerLines, 0, 0);

		cGame.getInstance();

		cGame.strFmtText(cGameGoods.headerLines, headerText, 760, 26);

		// 信息列表

		short count = readShort(recv);

		cGameGoods.optionCodes = new byte[count];

		cGameGoods.optionNames = new String[count];

		cGameGoods.optionValues = new int[count];

		for (int j1 = 0; j1 < count; j1++) {

			cGameGoods.optionCodes[j1] = readByte(recv);

			cGameGoods.optionNames[j1] = readString(recv);

			cGameGoods.optionValues[j1] = readInt(recv);

		}

		cGameGoods.infoKind = readByte(recv);

		cGameGoods.setLineCount(count
				+ cGame.strFmtGetLines(cGameGoods.headerLines));

	}

	private void onIgnoreMessage(byte recv[]) {

		// 读取并丢弃字符串
		readString(recv);

	}

	private void onNoticeList(byte recv[]) {

		cGameNotice.emptyListA.removeAllElements();

		cGameNotice.resetView();

		byte screen = -1;

		if (protocolVersion >= 6)
			screen = readByte(recv);

		short count = readShort(recv);

		for (int i1 = 0; i1 < count; i1++) {

			MWLibVector notice = new MWLibVector();

			notice.add(readShort(recv));

			notice.add(readString(recv));

			notice.add(readInt(recv));

			notice.add(readByte(recv));

			if (cGameNotice.visible) {

				notice.add(readString(recv));

				notice.add(readByte(recv));

				notice.add(readByte(recv));

			}

			cGameNotice.emptyListA.addElement(notice);

		}

		cGameNotice.pageIndex = cGameNotice.emptyListA.size() % 6 == 0 ? cGameNotice.emptyListA.size()
				/ 6
				: cGameNotice.emptyListA.size() / 6 + 1;

		if (cGame.pendingCode != 35)
			cGame.setPendingState(35);

		else {

			cGameNotice.entryRects = new int[cGameNotice.emptyListA.size()][];

			cGameNotice.scrollX = 0;

			cGameNotice.activeIndex = -1;

			cGameNotice.lookupTable = null;

		}

		if (screen != -1) {

			connectStatus = screen;

			cGameNotice.currentScreen = screen;

		}

	}

}
