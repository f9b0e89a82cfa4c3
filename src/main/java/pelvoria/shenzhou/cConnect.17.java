package pelvoria.shenzhou;

import javax.microedition.midlet.MIDlet;

/**
 * Message handler for the network layer. Each build method writes a request payload into the
 * shared temp_byte buffer from offset 0 and returns the end position, which is the payload length.
 * Each recv method reads fields strictly in wire order, so reads must not be reordered or skipped.
 */
public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage
{
	public static int connectStatus = -1;
	public static byte flagByte = (byte)0;
	/**
	 * Gates optional trailing fields in recvSocialLists. At 9 those fields are always read.
	 */
	public static short protocolVersion = (short)9;
	private int pendingCount;
	
	public void recvFishList(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success == 1)
		{
			short count = readShort(bytes);
			cFish.fishData = new int[count][];
			for (int i = 0; i < count; i++)
			{
				cFish.fishData[i] = cGame.Mem_GetCycContents(bytes, temp_int_recv, cGame.mapBytes[77], 2, -1);
			}
		}
		else
		{
			cGameUI.showMessage(msg);
		}
	}
	
	public int buildSocialRequest()
	{
		// The page goes out zero-based: currentPage 1 is sent as 0.
		int pos = cGame.Mem_SetByte(temp_byte, 0, (byte)(cGameSocial.currentPage - 1));
		pos = cGame.Mem_SetShort(temp_byte, pos, (short)cGameSocial.queryId);
		return cGame.Mem_SetByte(temp_byte, pos, (byte)10);
	}
	
	public void recvSocialAssign(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success == 1)
		{
			short amount = readShort(bytes);
			cGameSocial.assignEntries = new int[amount][];
			// One slot more than there are entries, all starting at -1.
			cGameSocial.assignMarks = new int[amount + 1];
			for (int i = 0; i < cGameSocial.assignMarks.length; i++)
			{
				cGameSocial.assignMarks[i] = -1;
			}
			for (int i = 0; i < amount; i++)
			{
				cGameSocial.assignEntries[i] = cGame.Mem_GetCycContents(bytes, temp_int_recv, cGame.mapBytes[77], 2, -1);
			}
			// give every entry a random free card slot
			for (int i = 0; i < cGameSocial.assignEntries.length; i++)
			{
				int rand = cGame.Math_Rand(0, cGameSocial.assignCards.length - 1);
				while (cGameSocial.assignCards[rand][5] != -1)
				{
					rand = cGame.Math_Rand(0, cGameSocial.assignCards.length - 1);
				}
				cGameSocial.assignCards[rand][5] = i;
			}
			cGame.pendingCode = 60;
		}
		else
		{
			cGameUI.showMessage(msg);
		}
	}
	
	public int getRequest()
	{
		return cGame.Mem_SetShort(temp_byte, 0, (short)cGameSocial.socialRequestId);
	}
	
	public void recvAckMessage(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success == 1)
		{
			cGameUI.showMessage(msg);
		}
	}
	
	public int buildSocialQuery()
	{
		int pos = cGame.Mem_SetShort(temp_byte, 0, (short)cGameSocial.queryId);
		return cGame.Mem_SetByte(temp_byte, pos, (byte)10);
	}
	
	public void recvTaskStart(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success != 1)
		{
			cGameUI.showMessage(msg);
		}
		else
		{
			// Keeps the old state so updateTasks runs only when the state byte actually changed.
			int oldState = cGameRole.roleTasks[cGameRole.roleIndex][6];
			cGameRole.roleTasks[cGameRole.roleIndex][6] = readByte(bytes);
			if (cGameRole.roleTasks[cGameRole.roleIndex][6] != oldState)
			{
				cGameRole.updateTasks();
			}
			cGameRole.taskText = readString(bytes);
			// times arrive in seconds
			cGameRole.taskTimeLeft = readInt(bytes) * 1000;
			cGameRole.taskTimeTotal = readInt(bytes) * 1000;
			cGameRole.taskType = readByte(bytes);
			cGameRole.taskRunning = true;
			cGameUI.closeWaiting();
		}
	}
	
	public int getDefaultValue()
	{
		int pos = cGame.Mem_SetInt(temp_byte, 0, cGameLogin.userId);
		pos = cGame.Mem_SetShort(temp_byte, pos, (short)cGame.screenWidth);
		return cGame.Mem_SetShort(temp_byte, pos, (short)cGame.screenHeight);
	}
	
	public void recvTaskAccept(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success == 1)
		{
			cGameUI.showMessage(msg);
			// Columns 4 to 6 of the role's task row are task id, value and state. On failure the
			// message is dropped and the waiting dialog stays open.
			cGameRole.roleTasks[cGameRole.roleIndex][4] = readByte(bytes);
			cGameRole.roleTasks[cGameRole.roleIndex][5] = readInt(bytes);
			cGameRole.roleTasks[cGameRole.roleIndex][6] = readByte(bytes);
			cGameRole.updateTasks();
			cGameRole.taskPanelOpen = false;
			cGameUI.closeWaiting();
		}
	}
	
	public final int buildNameRequest()
	{
		return cGame.Mem_SetString(temp_byte, 0, cGame.targetName);
	}
	
	public void recvTaskCancel(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success != 1)
		{
			cGameUI.showMessage(msg);
		}
		else
		{
			// Columns 4 and 5 at -1 with state 0 is the cleared-task form, also used after a
			// reward.
			cGameRole.roleTasks[cGameRole.roleIndex][4] = -1;
			cGameRole.roleTasks[cGameRole.roleIndex][5] = -1;
			cGameRole.roleTasks[cGameRole.roleIndex][6] = 0;
			cGameRole.updateTasks();
			cGameRole.taskRunning = false;
			cGameUI.closeWaiting();
		}
	}
	
	public int buildPlayerNameRequest()
	{
		cGameSocial.searching = false;
		return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, cGame.hero.profile.name);
	}
	
	public void recvTaskReward(byte[] bytes)
	{
		// Closed before parsing so the waiting dialog goes away on failure too.
		cGameUI.closeWaiting();
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success != 1)
		{
			cGameUI.showMessage(msg);
		}
		else
		{
			short count = readShort(bytes);
			StringBuffer buffer = new StringBuffer();
			buffer.append(cGameUtils.getString(1159));
			buffer.append('\n');
			for (int i = 0; i < count; i++)
			{
				String itemName = readString(bytes);
				byte amount = readByte(bytes);
				byte quality = readByte(bytes);
				// The fourth byte of each item is read only to keep the cursor aligned.
				readByte(bytes);
				// The quality byte indexes qualityColors directly.
				buffer.append(cGameGoods.colorText("[" + itemName + "]", cGameGoods.qualityColors[quality]));
				buffer.append(cGameGoods.colorText("*" + (int)amount + "\n", -1));
			}
			cGameUI.showMessage(buffer.toString());
			cGameRole.roleTasks[cGameRole.roleIndex][4] = -1;
			cGameRole.roleTasks[cGameRole.roleIndex][5] = -1;
			cGameRole.roleTasks[cGameRole.roleIndex][6] = 0;
			cGameRole.updateTasks();
		}
	}
	
	public int buildQuestRequest()
	{
		// A null questData gives an empty payload. Otherwise only row 0 is used, and the guide
		// display and guideTargetId change as a side effect.
		int[][] quest = (int[][])cGameSocial.questData;
		int packLen;
		if (quest == null)
		{
			packLen = 0;
		}
		else
		{
			cGameGuide.showGuide(quest[0][2], 0);
			cGame.guideTargetId = quest[0][2];
			int pos = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)cGameSocial.questType);
			pos = cGame.Mem_SetInt(MWLibConnect.temp_byte, pos, quest[0][2]);
			packLen = cGame.Mem_SetString(MWLibConnect.temp_byte, pos, cGame.ServerStringContainer_Get(2).getValue(quest[0][1]));
		}
		return packLen;
	}
	
	public void recvTaskStop(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success != 1)
		{
			cGameUI.showMessage(msg);
		}
		else
		{
			cGameRole.taskRunning = false;
			cGameUI.closeWaiting();
		}
	}
	
	public int buildItemRequest()
	{
		int itemId = cGameUI.findItem(cGameSocial.selectedItem).data[0];
		return cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, itemId);
	}
	
	public void recvTaskList(byte[] bytes)
	{
		short count = readShort(bytes);
		cGameRole.taskList = new int[count][];
		for (int i = 0; i < count; i++)
		{
			cGameRole.taskList[i] = cGame.Mem_GetCycContents(bytes, temp_int_recv, cGame.mapBytes[76], 4, -1);
			// Advances the read cursor past the row just parsed, so the next row starts where this
			// one ended.
			temp_int_recv = MWLib.s_mem_pos;
		}
		cGameRole.taskListReady = true;
		cGameRole.taskListIndex = 0;
		cGameUI.closeWaiting();
	}
	
	public int buildTypeRequest()
	{
		return cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, cGameSocial.selectedType);
	}
	
	public void recvTaskUpdate(byte[] bytes)
	{
		byte roleId = readByte(bytes);
		byte slot = readByte(bytes);
		byte taskId = readByte(bytes);
		int taskValue = readInt(bytes);
		byte taskState = readByte(bytes);
		int i = 0;
		while (i < cGameRole.roleTasks.length)
		{
			// Rows are matched on role id (column 0) and slot (column 3). The first match is
			// updated in place.
			if (roleId != cGameRole.roleTasks[i][0] || slot != cGameRole.roleTasks[i][3])
			{
				i++;
				continue;
			}
			cGameRole.roleTasks[i][4] = taskId;
			cGameRole.roleTasks[i][5] = taskValue;
			cGameRole.roleTasks[i][6] = taskState;
			cGameRole.updateTasks();
			return;
		}
		// no matching entry yet
		cGameRole.addTask(roleId, slot, taskId, taskValue, taskState);
		cGameRole.updateTasks();
	}
	
	public int buildClientInfo()
	{
		int pos = cGame.Mem_SetInt(temp_byte, 0, 4);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.gameVersion);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.phoneModel);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.language);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.clientType);
		//system-id
		pos = cGame.Mem_SetInt(temp_byte, pos, cGameLogin.systemId);
		//system-version
		pos = cGame.Mem_SetInt(temp_byte, pos, cGameLogin.systemVersion);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.deviceId);
		pos = cGame.Mem_SetInt(temp_byte, pos, cGameLogin.rememberFlag ? 1 : 0);
		// Inverted: a true cvtDeviceFlag sends 0.
		return cGame.Mem_SetByte(temp_byte, pos, (byte)(cGameLogin.cvtDeviceFlag ? 0 : 1));
	}
	
	public void recvRoleInfo(byte[] bytes)
	{
		cGameRole.roleInfo[5] = readInt(bytes);
		cGameRole.roleInfo[6] = readByte(bytes);
		cGameRole.roleInfo[7] = readByte(bytes);
	}
	
	public int buildClientInfoRequest()
	{
		int pos = cGame.Mem_SetInt(temp_byte, 0, 4);
		pos = cGame.Mem_SetString(temp_byte, pos, cGame.messageText);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.phoneModel);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.language);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.clientType);
		pos = cGame.Mem_SetInt(temp_byte, pos, cGameLogin.systemId);
		return cGame.Mem_SetInt(temp_byte, pos, cGameLogin.systemVersion);
	}
	
	public void recvTaskTree(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success != 1)
		{
			cGameUI.showMessage(msg);
		}
		else
		{
			short count = readShort(bytes);
			cTree root = new cTree(0);
			for (int i = 0; i < count; i++)
			{
				cTree node = new cTree(1);
				node.reset();
				// The leading byte becomes node data. recvTaskDetail later uses data[0] of the
				// selected node as its cache key.
				node.data = new int[] { readByte(bytes) };
				node.setText(0, readString(bytes));
				node.setWidth(0, cGame.screenWidth);
				node.setExpanded(false);
				root.addChild(node);
			}
			cUITree uiTree = (cUITree)cGameUI.getComponent(49, 3);
			// Selection, focus and scroll are reset before the root is swapped, so old positions
			// never index into the new tree.
			uiTree.selectedIndex = 0;
			uiTree.focusIndex = -1;
			uiTree.scrollOffset = 0;
			uiTree.root = null;
			uiTree.root = root;
			cGameRole.taskTree = uiTree;
			cGameRole.taskTreeShown = true;
			cGameUI.closeWaiting();
		}
	}
	
	public int buildBindRequest()
	{
		int pos = cGame.Mem_SetString(temp_byte, 0, cGameLogin.bindName);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.bindPassword);
		pos = cGame.Mem_SetShort(temp_byte, pos, (short)cGameLogin.channelId);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.bindCode);
		pos = cGame.Mem_SetString(temp_byte, pos, "");
		pos = cGame.Mem_SetString(temp_byte, pos, "");
		return cGame.Mem_SetString(temp_byte, pos, "");
	}
	
	public void recvFriendTree(byte[] bytes)
	{
		// The list is rebuilt from scratch. Each node's data is {friendId, friendState}.
		cGameRole.friendTree.removeAllChildren();
		short count = readShort(bytes);
		for (int i = 0; i < count; i++)
		{
			int friendId = readInt(bytes);
			String friendName = readString(bytes);
			byte friendState = readByte(bytes);
			cTree node = new cTree(1);
			node.data = new int[] { friendId, friendState };
			node.setText(0, friendName);
			node.setWidth(0, cGame.screenWidth);
			cGameRole.friendTree.addChild(node);
		}
		cGameUI.closeWaiting();
	}
	
	public int buildRegisterRequest()
	{
		int pos = cGame.Mem_SetString(temp_byte, 0, cGameLogin.registerName);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.registerPassword);
		// Special channels send 15 in place of channelId.
		pos = cGameLogin.isSpecialChannel() ? cGame.Mem_SetByte(temp_byte, pos, (byte)15)
				: cGame.Mem_SetByte(temp_byte, pos, cGameLogin.channelId);
		pos = cGame.Mem_SetInt(temp_byte, pos, 4);
		pos = cGame.Mem_SetByte(temp_byte, pos, (byte)cGame.s_emulatorType);
		pos = cGame.Mem_SetByte(temp_byte, pos, cGameLogin.keypadFlag);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.language);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.phoneModel);
		pos = cGame.Mem_SetInt(temp_byte, pos, cGameLogin.systemId);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.clientType);
		pos = cGame.Mem_SetInt(temp_byte, pos, cGameLogin.systemVersion);
		pos = cGame.Mem_SetByte(temp_byte, pos, (byte)(MWLibConnectManager.s_useWap ? 1 : 0));
		GetSysData data = new GetSysData(MIDlet.DEFAULT_ACTIVITY);
		pos = cGame.Mem_SetString(temp_byte, pos, data.getDeviceId());
		pos = cGame.Mem_SetString(temp_byte, pos, data.getSubscriberId());
		pos = cGame.Mem_SetString(temp_byte, pos, "");
		pos = cGame.Mem_SetString(temp_byte, pos, "");
		pos = cGame.Mem_SetString(temp_byte, pos, "");
		pos = cGame.Mem_SetString(temp_byte, pos, "");
		pos = cGame.Mem_SetString(temp_byte, pos, "");
		pos = cGame.Mem_SetString(temp_byte, pos, "");
		// The keypad flag is sent once, then cleared.
		cGameLogin.keypadFlag = 0;
		return pos;
	}
	
	public void recvTaskDetail(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success != 1)
		{
			cGameUI.showMessage(msg);
		}
		else
		{
			String[][] detail = new String[2][];
			detail[0] = new String[6];
			detail[0][0] = "" + (int)readByte(bytes);
			detail[0][1] = "" + readInt(bytes);
			detail[0][2] = "" + readInt(bytes);
			detail[0][3] = (int)readByte(bytes) + "%";
			detail[0][4] = (int)readByte(bytes) + "%";
			short count = readShort(bytes);
			// five fields per entry
			detail[1] = new String[count * 5];
			for (int i = 0; i < count; i++)
			{
				detail[1][i * 5 + 0] = "" + readInt(bytes);
				detail[1][i * 5 + 1] = "" + (int)readByte(bytes);
				detail[1][i * 5 + 2] = "" + (int)readByte(bytes);
				detail[1][i * 5 + 3] = readString(bytes);
				detail[1][i * 5 + 4] = "" + (int)readByte(bytes);
			}
			// This string comes after the entry list on the wire, so it is read last.
			detail[0][5] = readString(bytes);
			cGameRole.taskDetails.put(new Integer(cGameRole.selectedTaskNode.data[0]), detail);
			cGameUI.closeWaiting();
		}
	}
	
	public int getNoneValue()
	{
		return 0;
	}
	
	public int getMessage(int type)
	{
		int pos = cGame.Mem_SetByte(temp_byte, 0, (byte)type);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.loginName);
		// The special-platform check wins over the special-channel check. A platform login sends
		// 0, even on a special channel.
		pos = cGameLogin.isSpecialPlatform() ? cGame.Mem_SetShort(temp_byte, pos, (short)0)
				: cGameLogin.isSpecialChannel() ? cGame.Mem_SetShort(temp_byte, pos, (short)15)
				: cGame.Mem_SetShort(temp_byte, pos, (short)cGameLogin.channelId);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.loginPassword);
		pos = cGame.Mem_SetInt(temp_byte, pos, 4);
		pos = cGame.Mem_SetString(temp_byte, pos, cGame.messageText);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.phoneModel);
		System.getProperty("microedition.platform");
		pos = cGame.Mem_SetString(temp_byte, pos, MIDlet.s_phoneName);
		// With cvtDeviceFlag set, clientType is sent as is. Otherwise "aht" maps to "alt" and any
		// other value to "alp". That path needs clientType to be non-null.
		pos = cGameLogin.cvtDeviceFlag ? cGame.Mem_SetString(temp_byte, pos, cGameLogin.clientType)
				: cGameLogin.clientType.equals("aht") ? cGame.Mem_SetString(temp_byte, pos, "alt")
				: cGame.Mem_SetString(temp_byte, pos, "alp");
		pos = cGame.Mem_SetInt(temp_byte, pos, cGameLogin.systemId);
		pos = cGame.Mem_SetInt(temp_byte, pos, cGameLogin.systemVersion);
		pos = cGame.Mem_SetByte(temp_byte, pos, cGameLogin.keypadFlag);
		pos = cGame.Mem_SetByte(temp_byte, pos, (byte)(MWLibConnectManager.s_useWap ? 1 : 0));
		cGameLogin.keypadFlag = 0;
		return pos;
	}
	
	void recvLoginReply(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		// Only a 0 result is shown. Other values are read and ignored.
		if (success == 0)
		{
			cGame.sendText(msg);
		}
	}
	
	public int buildEmptyRequest()
	{
		return 0;
	}
	
	void recvSocialReset(byte[] bytes)
	{
		byte success = readByte(bytes);
		String comment = readString(bytes);
		if (success == 0)
		{
			cGame.sendText(comment);
		}
		else
		{
			// On success the page state is cleared and pageSize goes back to 24. Both branches
			// show the comment.
			cGameSocial.iconId = 0;
			cGameSocial.quantity2 = 0;
			cGameSocial.title = null;
			cGameSocial.inputText2 = null;
			cGameSocial.scrollL = 0;
			cGameSocial.pageSize = 24;
			cGameSocial.price = 0;
			cGameSocial.hasDetail = false;
			cGame.sendText(comment);
		}
	}
	
	public int buildVehicleByteRequest()
	{
		return cGame.Mem_SetByte(temp_byte, 0, cGameVehicle.getInstance().selectedIndex);
	}
	
	void recvSocialUpdate(byte[] bytes)
	{
		byte success = readByte(bytes);
		String comment = readString(bytes);
		if (success == 1)
		{
			cGame.sendText(comment);
			// Every branch requests 851. Only when goodsB has at most one entry and
			// currentItemCount is not 1 is the count decremented first.
			if (cGameSocial.goodsB.length > 1)
			{
				cGame.s_connect.SendMessage((short)851);
			}
			else if (cGameSocial.currentItemCount == 1)
			{
				cGame.s_connect.SendMessage((short)851);
			}
			else
			{
				cGameSocial.currentItemCount--;
				cGame.s_connect.SendMessage((short)851);
			}
			// The hovered entry is removed after the request is queued.
			cGameSocial.goodsB = cGameSocial.removeEntry(cGameSocial.goodsB, cGameSocial.hoverIndex3);
		}
		else
		{
			cGame.sendText(comment);
		}
	}
	
	public int buildVehicleStateRequest()
	{
		return cGame.Mem_SetByte(temp_byte, 0, cGameVehicle.getInstance().selectedIndex);
	}
	
	void recvSocialRemove(byte[] bytes)
	{
		if (readByte(bytes) == 1)
		{
			// Outside pending state 24, this returns before the message string is read, so nothing
			// is shown.
			if (cGame.pendingCode != 24)
			{
				return;
			}
			// The size is taken before removal and used by the clamp below. With 5 entries and
			// index 4 selected, the index becomes 3.
			int size = cGameSocial.entryVector.size();
			if (size != 1)
			{
				MWLibVector vRemove = (MWLibVector)cGameSocial.friendList2.elementAt(cGameSocial.friendSelected);
				for (int i = 0; i < cGameSocial.entryVector.size(); i++)
				{
					if (((MWLibVector)cGameSocial.entryVector.elementAt(i)).getInt(0) == vRemove.getInt(0))
					{
						cGameSocial.entryVector.removeElementAt(i);
						break;
					}
				}
				cGameSocial.friendList2.removeElementAt(cGameSocial.friendSelected);
				if (cGameSocial.friendSelected >= size - 1)
				{
					cGameSocial.friendSelected = size - 2;
				}
			}
			else
			{
				// Removing the last entry clears the vector and switches to tab 2, which requests
				// 1702.
				cGameSocial.entryVector = null;
				if (cGame.pendingCode == 24)
				{
					cGameSocial.tabIndex = 2;
					cGame.s_connect.SendMessage((short)1702);
					cGameUI.selectTab(21, cGameSocial.tabIndex);
					cGameUI.showNotice(cGameUtils.getString(72));
					cGameSocial.resetState();
				}
			}
		}
		cGameUI.showMessage(readString(bytes));
	}
	
	public int buildVehicleIntRequest()
	{
		return cGame.Mem_SetInt(temp_byte, 0, cGameVehicle.getInstance().selectedId);
	}
	
	void recvSocialLists(byte[] bytes)
	{
		if (cGameSocial.dataVector == null)
		{
			cGameSocial.dataVector = new MWLibVector();
		}
		else
		{
			cGameSocial.dataVector.removeAllElements();
		}
		// add returns the new read position. The readShort calls that follow depend on
		// temp_int_recv being advanced here.
		temp_int_recv = cGameSocial.dataVector.add(bytes, temp_int_recv, cGame.mapBytes[106]);
		short len = readShort(bytes);
		if (cGameSocial.cardList == null)
		{
			cGameSocial.cardList = new MWLibVector();
		}
		else
		{
			cGameSocial.cardList.removeAllElements();
		}
		for (int i = 0; i < len; i++)
		{
			MWLibVector v = new MWLibVector();
			// Per card on the wire: byte, string, byte, short, string.
			v.add(readByte(bytes));
			v.add(readString(bytes));
			v.add(readByte(bytes));
			v.add(readShort(bytes));
			v.add(readString(bytes));
			cGameSocial.cardList.addElement(v);
		}
		if (protocolVersion >= 5)
		{
			cGameSocial.memberFlag = readByte(bytes);
			cGameSocial.lastTargetId = readInt(bytes);
		}
		// When already in state 24, only the tab contents are refreshed. Otherwise the tabs are
		// set up and state 24 is entered.
		if (cGame.pendingCode == 24)
		{
			cGameSocial.updateTabContents();
		}
		else
		{
			cGameUI.setTabState(20, 0, cGameSocial.tabIndex);
			cGameUI.selectTab(21, cGameSocial.tabIndex);
			cGame.setPendingState(24);
		}
	}
	
	public int buildVehicleDistanceRequest()
	{
		return cGame.Mem_SetInt(temp_byte, 0, cGameVehicle.getInstance().selectedId);
	}
}
