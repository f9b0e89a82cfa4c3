package pelvoria.shenzhou;
import java.util.Vector;

/**
 * Handlers for incoming server messages. Each read call consumes the buffer in order, so every
 * read, including values that are thrown away, must stay in the same order as the fields the
 * server sends.
 */
public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage
{
	public static int s_connecStat = -1;
	public static short protocolVersion = 9;

	private void recvNoticeList(byte[] msgRead)
	{
		// Cleared so the list holds only this message's entries.
		if( cGameNotice.cardLines == null )
		{
			cGameNotice.cardLines = new Vector();
		}
		else
		{
			cGameNotice.cardLines.removeAllElements();
		}
		int len = readShort(msgRead);
		for( int i = 0; i < len; i++ )
		{
			// Field order in the entry: byte, string, byte, header text, row count, row entries,
			// reward text, r2 count, r2 entries, summary state. Readers pick fields by position.
			MWLibVector data = new MWLibVector();
			data.add(readByte(msgRead));
			data.add(readString(msgRead));
			data.add(readByte(msgRead));
			data.add(
				cGameGoods.colorText(cGameUtils.getString(959), 0xff00f0ff, 0xff000000)
					+ "\n" +
				cGameGoods.colorText(readString(msgRead), 0xffffffff, 0xff000000) + "\n"
			);

			int row = readShort(msgRead);
			data.add(row);
			int[] lastPolls = new int[row];
			for( int j = 0; j < row; j++ )
			{
				MWLibVector d = new MWLibVector();
				d.add(readInt(msgRead));
				d.add(readString(msgRead));
				d.add(readShort(msgRead));
				lastPolls[j] = cGameNotice.getTaskState(d.getInt(0), d.getShort(2));

				data.addElement(d);
			}

			// add reward text descriptions ..
			String rewards = "\n" + 
				cGameGoods.colorText(cGameUtils.getString(2126), 0xff00f0ff, 0xff000000) + "\n" +
				readString(msgRead) + "\n" +
				cGameGoods.colorText(cGameUtils.getString(1749), 0xff00f0ff, 0xff000000) + "\n";
			int t = readInt(msgRead);
			if( t != 0 ) rewards += "[\\I]" + (char)4 + ((char)1) + "[I]" +
				cGameGoods.colorTextOnly(" + " + t, 0xffffcf00) + "\n";
			t = readInt(msgRead);
			if( t != 0 )
			{
				// A value of 100 or more is split into two icons, t / 100 and t % 100. For
				// example, 1234 shows +12 and +34. Once t is non-zero the second line is always
				// added, so 300 shows +3 and +0.
				if( t >= 100 )
					rewards += "[\\I]" + (char)4 + ((char)0) + "[I]" +
						cGameGoods.colorTextOnly(" + " + (t/100), 0xffffcf00) + "\n";
				rewards += "[\\I]" + (char)4 + ((char)2) + "[I]" +
					cGameGoods.colorTextOnly(" + " + (t%100), 0xffffcf00) + "\n";
			}
			t = readInt(msgRead);
			if( t != 0 ) rewards += "[\\I]" + (char)4 + ((char)3) + "[I]" + 
				cGameGoods.colorTextOnly("  + " + t, 0xffffcf00) + "\n";
			data.add(rewards);

			int r2 = readShort(msgRead);
			data.add(r2);
			for( int j = 0; j < r2; j++ )
			{
				MWLibVector r2data = new MWLibVector();
				r2data.add(readInt(msgRead));
				r2data.add(readString(msgRead));
				r2data.add(readShort(msgRead));
				r2data.add(readByte(msgRead));
				r2data.add(readByte(msgRead));
				r2data.add(readByte(msgRead));
				data.addElement(r2data);
			}
			// The last field of the entry is 0 if any task state is 0, otherwise the smallest
			// state. This expects row to be at least 1, because lastPolls[0] is read whenever no
			// zero is found.
			boolean allOn = true;
			for( int j = 0; j < lastPolls.length; j++ )
			{
				if( lastPolls[j] == 0 )
				{
					data.add(0);
					allOn = false;
					break;
				}
			}
			// every state is non-zero: store the smallest one
			if( allOn )
			{
				int minValue = lastPolls[0];
				for( int j = 1; j < lastPolls.length; j++ )
					if( minValue > lastPolls[j] )
						minValue = lastPolls[j];

				data.add(minValue);
			}
			cGameNotice.cardLines.addElement(data);
		}
		cGameNotice.bottomY = 1;
		// Rounds up to pages of three. For example, 7 entries give 3 and 0 entries give 0.
		cGameNotice.pageIndex = (
				( cGameNotice.cardLines.size() % 3 == 0 ) ?
					cGameNotice.cardLines.size()/3 :
					cGameNotice.cardLines.size()/3 + 1
				);
		cGameNotice.buildRewardTexts();
		cGame.setPendingState(78);
	}

	private void recvNoticeInfo(byte[] msgRead)
	{
		int result = readByte(msgRead);
		if( result == 1 )
		{
			readString(msgRead);
			cGameNotice.buildRewardTexts();
		}
		else
		{
			cGameUI.showTimedText(readString(msgRead));
		}
	}

	private void recvNoticeInfo2(byte[] msgRead)
	{
		// Java evaluates arguments left to right, so the byte is read before the string.
		cGameGoods.showMessage((readByte(msgRead) == 1) ? 13 : 14, readString(msgRead));
	}

	private void recvTaskInfo(byte[] msgRead)
	{
		if( cGameNotice.buttonTable == null )
			cGameNotice.buttonTable = new MWLibVector();
		else
			cGameNotice.buttonTable.removeAllElements();

		cGameNotice.buttonTable.add(readByte(msgRead));
		int len = readShort(msgRead);
		boolean flag = true;
		for( int i = 0; i < len; i++ )
		{
			MWLibVector result = new MWLibVector();
			result.add(readInt(msgRead));
			result.add(readShort(msgRead));
			byte progress2 = readByte(msgRead);

			// flag stays true only if no entry has progress 2. Only in that case is the owner
			// cleared, and only when the owner id is 77.
			if( progress2 == 2 )
				flag = false;

			result.add(progress2);
			cGameNotice.buttonTable.addElement(result);
		}
		cGameSocial.selectedSub = readByte(msgRead);

		cGameNotice.sendSelectedItem(0);
		if( flag && cGameAssistant.getInstance().getOwnerId() == 77 )
		{
			cGameAssistant.getInstance().clearOwner();
		}
		cGame.setPendingState(77);
	}

	private void recvTaskInfo2(byte[] msgRead)
	{
		if( readByte(msgRead) == 1 )
		{
			((cUIButton)(cGameUI.findControl(85, 0, 1))).state = 2;
		}
		else
		{
			cGameUI.showTimedText(readString(msgRead));
		}
	}

	private void recvNoticeInfo3(byte[] msgRead)
	{
		int result = readByte(msgRead);
		if( result == 1 )
		{
			// The string is read and dropped so that the following byte is read at the right
			// position.
			readString(msgRead);

			cGameNotice.showNoticeByType(readByte(msgRead));
		}
		else
		{
			cGameUI.showTimedText(readString(msgRead));
		}
	}

	private void recvNoticeInfo4( byte[] msgRead )
	{
		if( cGameNotice.itemList == null )
			cGameNotice.itemList = new Vector();
		else
			cGameNotice.itemList.removeAllElements();

		if( cGameNotice.rightEntries == null )
			cGameNotice.rightEntries = new Vector();
		else
			cGameNotice.rightEntries.removeAllElements();

		// Reads that depend on protocolVersion must match what the server sends for that version.
		if( protocolVersion >= 5 )
		{
			cGameNotice.selectedId = readShort(msgRead);
		}

		String info = "";

		info += cGameGoods.colorText((cGameUtils.getString(959) + ":"), 0xffffc600, 0xff000000) + "\n";
		info += cGameGoods.colorText((readString(msgRead) + cGameUtils.getString(2106)), 0xffffeb67, 0xff000000) + "\n";
		info += cGameGoods.colorText((readString(msgRead) + cGameUtils.getString(2107)), 0xffffeb67, 0xff000000) + "\n";
		info += cGameGoods.colorText((cGameUtils.getString(2048) + ":"), 0xffffc600, 0xff000000) + "\n";
		info += cGameGoods.colorText(readString(msgRead), 0xfffff4c7, 0xff000000);

		cGame.strFmtReset(cGameNotice.rightEntries, 0, 0);
		cGame.strFmtText(cGameNotice.rightEntries, info, 312, 26);

		int l = readShort(msgRead);
		for( int i = 0; i < l; i++ )
		{
			MWLibVector data = new MWLibVector();
			data.add(readByte(msgRead));
			data.add(readByte(msgRead));
			data.add(readInt(msgRead));
			data.add(readInt(msgRead));
			short count = readShort(msgRead);
			for( int j = 0; j < count; j++ )
			{
				MWLibVector tmp = new MWLibVector();
				tmp.add(readString(msgRead));
				tmp.add(readByte(msgRead));
				tmp.add(readShort(msgRead));
				tmp.add(readShort(msgRead));
				data.addElement(tmp);
			}
			cGameNotice.itemList.addElement(data);
		}
		cGame.setPendingState(76);
	}

	private void recvRoleList( byte[] msgRead )
	{
		if( cGameRole.allRecords == null )
			cGameRole.allRecords = new Vector();
		else
			cGameRole.allRecords.removeAllElements();
		int total = readShort(msgRead);
		for( int i = 0; i < total; i++ )
		{
			MWLibVector data = new MWLibVector();
			data.add(readInt(msgRead));
			data.add(readString(msgRead));
			data.add(readByte(msgRead));
			data.add(readByte(msgRead));
			data.add(readByte(msgRead));
			data.add(readByte(msgRead));
			data.add(readByte(msgRead));
			data.add(readString(msgRead));
			data.add(readString(msgRead));
			// Only the first record can become the leader, and only when its byte 3 is 1. Every
			// other record goes to allRecords.
			if( i == 0 && data.getByte(3) == 1 ) // Main Role
			{
				cGameRole.leaderVector = new MWLibVector();
				cGameRole.leaderVector = data;
			}
			else
			{
			cGameRole.allRecords.addElement(data);
			}
		}
		cGameRole.counterS = 0;
		cGameRole.buttonState = 0;
		cGameRole.counterW = 0;
		// Rounds up to pages of four. The count includes a record that was taken out as leader, so
		// 9 records give 3.
		cGameRole.pageCount = (total % 4 == 0 ? total / 4 : total / 4 + 1);
		cGame.setPendingState(75);
		cGameUI.resetDialogIfDone();
	}

	private void recvRoleListUpdate( byte[] msgRead )
	{
		if( cGameRole.allRecords == null )
			cGameRole.allRecords = new Vector();
		else
			cGameRole.allRecords.removeAllElements();
		int total = readShort(msgRead);
		for (int i = 0; i < total; i++)
		{
			MWLibVector data = new MWLibVector();
			data.add(readInt(msgRead));
			data.add(readString(msgRead));
			data.add(readByte(msgRead));
			data.add(readByte(msgRead));
			data.add(readByte(msgRead));
			data.add(readByte(msgRead));
			data.add(readByte(msgRead));
			data.add(readString(msgRead));
			data.add(readString(msgRead));
			if( i == 0 && data.getByte(3) == 1 ) // Main Role
			{
				cGameRole.leaderVector = new MWLibVector();
				cGameRole.leaderVector = data;
			}
			else
			{
				cGameRole.allRecords.addElement(data);
			}
		}

		cGameRole.counterW = 0;
		cGameRole.pageCount = (total % 4 == 0 ? total / 4 : total / 4 + 1);
		cGameRole.rebuildRecordList();
		cGameRole.refreshRoleInfo();

		cGameUI.resetDialogIfDone();
		// If there are no records, the guide starts without a next step. Otherwise, because the
		// loop never breaks, the cursor ends on the last record whose byte 6 is 0.
		if( cGameGuide.isGuideAtStep(24, 5) )
		{
			if(cGameRole.allRecords.size() < 1 )
			{
				cGameGuide.beginGuideNoNext(24);
			}
			for( int i = 0; i < cGameRole.allRecords.size(); i++ )
			{
				if( ((MWLibVector) cGameRole.allRecords.elementAt(i)).getByte(6) == 0 )
				{
					cGameGuide.cursorIndex = i;
				}
			}
		}
	}

	private void recvPlayerStatus(byte[] msgRead)
	{
		int result = readByte(msgRead);
		if( protocolVersion >= 6 )
		{
			cGameNotice.hotPoint.setState(8);
		}
		if( result == 0 )
		{
			cGameUI.showTimedText(readString(msgRead));
		}
		else
		{
			// This string is read and dropped to keep the reads aligned.
			readString(msgRead);
			// The mask makes the byte read as 0..255. The tens digit becomes the group and the
			// units digit the style, so 231 gives group 23 and style 1.
			int titleInfo = readByte(msgRead) & 255;
			cGame.hero.titleGroup = titleInfo / 10;
			cGame.hero.titleStyle = titleInfo % 10;
			cGame.hero.titleText = readString(msgRead);
			cGame.hero.titleColor = readInt(msgRead);
			cGame.hero.titleExtra = readInt(msgRead);
			if( protocolVersion >= 4 )
			{
				cGame.hero.titleIcon = readByte(msgRead);
			}

			// Only style 3 gets an animated title, which uses titleExtra as the animation.
			if( cGame.hero.titleStyle == 3 )
			{
				cGame.hero.titlePlayer = new MWLibPlayer(cGame.sprites[8], 0, 0);
				cGame.hero.titlePlayer.SetAnim(cGame.hero.titleExtra, -1);
			}
			else
				cGame.hero.titlePlayer = null;

			// Moves the current leader back into allRecords and takes the selected record out as
			// the new leader. When counterU is 0 the old leader goes in at index 0, which shifts
			// the selected record to counterS + 1. Otherwise the old leader is appended at the
			// end, so counterS still points at the right record.
			if( cGame.pendingCode != 21 )
			{
				if( cGameRole.leaderVector != null )
				{
					if( cGameRole.counterU == 0 )
					{
						cGameRole.allRecords.insertElementAt(cGameRole.leaderVector, 0);
						cGameRole.leaderVector = new MWLibVector();
						cGameRole.leaderVector =
							(MWLibVector)(cGameRole.allRecords.elementAt(cGameRole.counterS + 1));
						cGameRole.allRecords.removeElementAt(cGameRole.counterS + 1);
					}
					else
					{
						if( cGameRole.leaderVector.getByte(2) == cGameRole.counterU )
						{
							cGameRole.allRecords.addElement(cGameRole.leaderVector);
							cGameRole.leaderVector = new MWLibVector();
							cGameRole.leaderVector =
								(MWLibVector)(cGameRole.allRecords.elementAt(cGameRole.counterS));
							cGameRole.allRecords.removeElementAt(cGameRole.counterS);
						}
						else
						{
							cGameRole.leaderVector = new MWLibVector();
							cGameRole.leaderVector =
								(MWLibVector)(cGameRole.allRecords.elementAt(cGameRole.counterS));
							cGameRole.allRecords.removeElementAt(cGameRole.counterS);
						}
					}
				}
				else
				{
					cGameRole.leaderVector =
						(MWLibVector)(cGameRole.allRecords.elementAt(cGameRole.counterS));
					cGameRole.allRecords.removeElementAt(cGameRole.counterS);
				}
				// -1 means no list selection. recvRenameInfo reads -1 as "rename the leader".
				cGameRole.counterS = -1;
				cGameRole.rebuildRecordList();
				cGameRole.refreshRoleInfo();
			}
			cGameUI.resetDialogIfDone();
		}
	}

	private void recvPlayerStatus2(byte[] msgRead)
	{
		if( readByte(msgRead) == 0 )
			cGameUI.showTimedText(readString(msgRead));
		else
		{
			cGame.hero.titleStyle = 0;
			cGame.hero.titleGroup = 0;
			cGame.hero.titlePlayer = null;

			// Puts the leader back using the same rule as recvPlayerStatus: index 0 when counterU
			// is 0, otherwise the end, and only if its byte 2 equals counterU.
			if( cGameRole.counterU == 0 )
				cGameRole.allRecords.insertElementAt(cGameRole.leaderVector, 0);
			else
			{
				if( cGameRole.leaderVector.getByte(2) == cGameRole.counterU )
					cGameRole.allRecords.addElement(cGameRole.leaderVector);
			}

			cGameRole.leaderVector = null;
			cGameRole.labelText = "";
			cGameRole.rebuildRecordList();
			cGameRole.refreshRoleInfo();
			cGameUI.resetDialogIfDone();
		}
	}

	private void recvRenameInfo(byte[] msgRead)
	{
		if( readByte(msgRead) == 0 )
			cGameUI.showTimedText(readString(msgRead));
		else
		{
			cGameUI.showTimedText(readString(msgRead));

			String name = readString(msgRead);
			int found = readInt(msgRead);
			if( cGameRole.counterS != -1 )
			{
				// Updates only the first party entry whose id matches. If none matches, nothing is
				// refreshed.
				for( int i = 0; i < cGameRole.partyList.size(); i++ )
				{
					MWLibVector thisItem = (MWLibVector)(cGameRole.partyList.elementAt(i));
					if( thisItem.getInt(0) != found )
						continue;
					thisItem.set(7, name);
					thisItem.set(3, (byte)1);
					thisItem.set(6, (byte)0);
					cGameRole.refreshRoleInfo();
					return ;
				}
			}
			else
			{
				cGameRole.leaderVector.set(7, name);
				cGameRole.refreshRoleInfo();
			}
		}
	}

	private void recvPlayerStatus3(byte[] msgRead)
	{
		cEnemy en = cGameUtils.getEnemy(readInt(msgRead));
		int titleInfo = readByte(msgRead) & 255;
		en.titleGroup = titleInfo / 10;
		en.titleStyle = titleInfo % 10;
		en.titleText = readString(msgRead);
		en.titleColor = readInt(msgRead);
		en.titleExtra = readInt(msgRead);
		if( protocolVersion >= 4 )
		{
			en.titleIcon = readByte(msgRead);
		}
		if( en.titleStyle == 3 )
		{
			en.titlePlayer = new MWLibPlayer(cGame.sprites[8], 0, 0);
			en.titlePlayer.SetAnim(en.titleExtra, -1);
		}
		else
		{
			en.titlePlayer = null;
		}
	}

	private void recvPlayerStatus4(byte[] msgRead)
	{
		cEnemy en = cGameUtils.getEnemy(readInt(msgRead));
		en.titleStyle = 0;
		en.titleGroup = 0;
		en.titleText = null;
		en.titleColor = 0;
		en.titleExtra = 0;
		if( protocolVersion >= 4 )
		{
			en.titleIcon = -1;
		}
		if( en.titleStyle == 3 )
		{
			en.titlePlayer = new MWLibPlayer(cGame.sprites[8], 0, 0);
			en.titlePlayer.SetAnim(en.titleExtra, -1);
		}
		else
		{
			en.titlePlayer = null;
		}
	}

	private void recvNoticeInfo5(byte[] msgRead)
	{
		if( readByte(msgRead) != 0 )
		{
			cGameUI.showTimedText(readString(msgRead));

			short choiceId = readShort(msgRead);
			int itemIndex = 0;
			// Removes only the first choice with this id, then rebuilds the lines and resets
			// chatLimit.
			while( itemIndex < cGameNotice.choiceList.size() )
			{
				MWLibVector vector = (MWLibVector)(cGameNotice.choiceList.elementAt(itemIndex));
				if( vector.getShort(0) == choiceId )
				{
					cGameNotice.choiceList.removeElementAt(itemIndex);
					cGameNotice.buildNoticeLines();
					cGameNotice.chatLimit = 0;
					return ;
				}
				++itemIndex;
			}
		}
		else
		{
			cGameUI.showTimedText(readString(msgRead));
		}
	}

	private void recvNoticeInfo6( byte[] msgRead )
	{
		int index = 0;
		// Always reads six shorts and skips the zero ones. index counts only the non-zero values,
		// so shown items are staggered 500, 800, 1100 and so on, and item[4] alternates 0 and 1.
		for( int i = 0; i < 6; i++ )
		{
			short value = readShort(msgRead);
			if( value == 0 )
				continue;

			int[] item = new int[7];
			item[0] = i + 1394;
			item[1] = value;
			item[2] = (index * 300) + 500;
			item[4] = index % 2;
			++index;
			// The sixth value uses 2325 instead of 1394 + 5.
			if( i == 5 )
				item[0] = 2325;
			cGame.floatTexts.addElement(item);
		}
	}

	private void recvItemInfo( byte[] msgRead )
	{
		if( cGame.detailEntries == null )
			cGame.detailEntries = new Vector();

		MWLibVector item = new MWLibVector();
		byte idx2 = readByte(msgRead);
		// Kind 4 carries a list of sub-items instead of two strings. Both layouts share the first
		// two bytes. recvItemList parses the same layout, and the two must stay in step.
		if( idx2 != 4 )
		{
			item.add(idx2);
			item.add(readByte(msgRead));
			item.add(readString(msgRead));
			item.add(readString(msgRead));
		}
		else
		{
			item.add(idx2);
			item.add(readByte(msgRead));
			Vector subItems = new Vector();

			short subSize = readShort(msgRead);
			for( int k = 0; k < subSize; k++ )
			{
				MWLibVector subItem = new MWLibVector();
				subItem.add(readShort(msgRead));
				subItem.add(readInt(msgRead));
				subItem.add(readByte(msgRead));
				subItem.add(readString(msgRead));
				subItem.add(readString(msgRead));
				subItem.add(readByte(msgRead));
				subItems.addElement(subItem);
			}
			item.addElement(subItems);
		}

		// An entry whose byte 0 matches an existing one replaces it in place. A new entry is
		// appended, then the whole list is reordered by byte 1.
		boolean find = false;
		int j = 0;
		while( j < cGame.detailEntries.size() )
		{
			if( item.getByte(0) == ((MWLibVector)cGame.detailEntries.elementAt(j)).getByte(0) )
			{
				cGame.detailEntries.setElementAt(item, j);
				find = true;
				break;
			}
			++j;
		}

		if( find )
		{
			cGame.refreshDetails();
			cGame.scrollToItem(item.getByte(0));
		}
		else
		{
			cGame.detailEntries.addElement(item);

			Vector vec_oldItemInfo = new Vector();
			// Builds pairs of (byte 1, original index), so the array length is twice the entry
			// count. The index half of each pair returned by sortPairs gives the new order.
			int[] oldParams = new int[cGame.detailEntries.size() * 2];
			for( int u = 0; u < (cGame.detailEntries.size()); u++ )
			{
				oldParams[u * 2] = ((MWLibVector)cGame.detailEntries.elementAt(u)).getByte(1);
				oldParams[u * 2 + 1] = u;
			}

			int[] newParams = cGame.sortPairs(oldParams);
			for( int v = 0; v < cGame.detailEntries.size(); v++ )
			{
				vec_oldItemInfo.addElement((MWLibVector)(cGame.detailEntries.elementAt(newParams[v * 2 + 1])));
			}
			// The old vector is emptied before the reference is switched to the reordered one.
			cGame.detailEntries.removeAllElements();
			cGame.detailEntries = vec_oldItemInfo;

			cGame.refreshDetails();
			cGame.scrollToItem(item.getByte(0));
		}
	}

	private void recvItemDelInfo(byte[] msgRead)
	{
		byte ucItemId = readByte(msgRead);
		// With no list, the id is still read but nothing is removed and nothing is refreshed. Only
		// the first match is removed.
		if( cGame.detailEntries != null )
		{
			for( int i = 0; i < cGame.detailEntries.size(); i++ )
			{
				if( ucItemId == ((MWLibVector)cGame.detailEntries.elementAt(i)).getByte(0) )
				{
					cGame.detailEntries.removeElementAt(i);
					break;
				}
			}
			cGame.refreshDetails();
		}
	}

	private void recvItemList(byte[] msgRead)
	{
		if( cGame.detailEntries == null )
			cGame.detailEntries = new Vector();
		else
			cGame.detailEntries.removeAllElements();

		short itemSize = readShort(msgRead);

		for( int i = 0; i < itemSize; i++ )
		{
			MWLibVector item = new MWLibVector();
			byte idx2 = readByte(msgRead);
			if( idx2 != 4 )
			{
				item.add(idx2);
				item.add(readByte(msgRead));
				item.add(readString(msgRead));
				item.add(readString(msgRead));
			}
			else
			{
				item.add(idx2);
				item.add(readByte(msgRead));
				Vector subItems = new Vector();

				short subSize = readShort(msgRead);
				for( int k = 0; k < subSize; k++ )
				{
					MWLibVector subItem = new MWLibVector();
					subItem.add(readShort(msgRead));
					subItem.add(readInt(msgRead));
					subItem.add(readByte(msgRead));
					subItem.add(readString(msgRead));
					subItem.add(readString(msgRead));
					subItem.add(readByte(msgRead));
					subItems.addElement(subItem);
				}
				item.addElement(subItems);
			}

			cGame.detailEntries.addElement(item);
		}
		cGame.refreshDetails();

		// The timer starts only when the list is non-empty and the hero is level 15 or above.
		if( cGame.detailEntries.size() > 0 && cGame.hero.level >= 15 )
		{
			cGame.timerSActive = true;
			cGame.timerS = 0;
		}
	}

	private void recvApplyInfo(byte[] msgRead)
	{
		if( readByte(msgRead) == 1 )
		{
			cGameSocial.dataVector.set(0, cGameSocial.inputText);
			cGameSocial.updateTabContents();
		}
		cGame.sendText(readString(msgRead));
	}

	private void recvApplyInfo2(byte[] msgRead)
	{
		if( readByte(msgRead) == 1 )
		{
			// Paging goes back to quantity 1 and offset 0 before the list is requested again.
			cGameSocial.quantity = 1;
			cGameSocial.listOffset = 0;
			cGame.s_connect.SendMessage((short) 1726); // 0x06be
		}
		cGameUI.showTimedText(readString(msgRead));
	}

	private void recvApplyInfo3(byte[] msgRead)
	{
		if( cGameSocial.memberList == null )
			cGameSocial.memberList = new MWLibVector();
		else
			cGameSocial.memberList.removeAllElements();

		cGameSocial.quantity = readShort(msgRead);
		cGameSocial.canIncrease = false;
		if( readByte(msgRead) == 1 )
			cGameSocial.canIncrease = true;

		if( !cGameSocial.canIncrease )
			((cUIButton)(cGameUI.findControl(103, 0, 2))).state = 1;
		else
			((cUIButton)(cGameUI.findControl(103, 0,2))).state = 0;

		if( cGameSocial.quantity == 1 )
			((cUIButton)(cGameUI.findControl(103, 0, 1))).state = 1;
		else
			((cUIButton)(cGameUI.findControl(103, 0, 1))).state = 0;

		int o = readShort(msgRead);

		for( int i = 0; i < o; i++ )
		{
			MWLibVector item = new MWLibVector();
			item.add(readString(msgRead));
			Vector ret = new Vector();
			cGame.strFmtReset(ret, 0, 0);
			cGame.strFmtText(ret, readString(msgRead), 363, 26);
			item.addElement(ret);
			cGameSocial.memberList.addElement(item);
		}
		cGameSocial.selectedItemId = readShort(msgRead);
		cGameSocial.memberFlag = readByte(msgRead);
		cGameSocial.detailText = readString(msgRead);
		cGameSocial.updateActionButtons();

		cGameSocial.switchTab(cGameSocial.dataVector.getByte(9));
		cGameSocial.sellMode = true;
	}

	private void recvApplyInfo4(byte[] msgRead)
	{
		if( readByte(msgRead) == 1 )
			cGameLogin.accountFields[(cGameLogin.accountIndex * 15) + 1] = cGameLogin.pendingValue;
		cGameUI.showTimedText(readString(msgRead));
	}

	private void recvApplyInfo5(byte[] msgRead)
	{
		if( readByte(msgRead) == 1 )
		{
			// When the last remaining entry is accepted, the list is set to null rather than
			// emptied.
			int size = cGameSocial.applyList.size();
			if( size == 1 )
			{
				cGameSocial.applyList = null;
			}
			else
			{

				cGameSocial.applyList.removeElementAt(cGameSocial.applySelected);
				// Clamps the selection to the new last index. For example, with size 5 and
				// selected 4, the selection becomes 3.
				if( cGameSocial.applySelected >= size - 1 )
					cGameSocial.applySelected = size - 2;
			}
		}
		cGame.sendText(readString(msgRead));
	}

	private void recvApplyInfo6(byte[] msgRead)
	{
		if( cGameSocial.memberList == null )
			cGameSocial.memberList = new MWLibVector();
		else
			cGameSocial.memberList.removeAllElements();

		cGameSocial.quantity = readShort(msgRead);
		cGameSocial.canIncrease = false;
		if( readByte(msgRead) == 1 )
			cGameSocial.canIncrease = true;

		if( !cGameSocial.canIncrease )
			((cUIButton)(cGameUI.findControl(101, 0, 6))).state = 1;
		else
			((cUIButton)(cGameUI.findControl(101, 0, 6))).state = 0;

		if( cGameSocial.quantity == 1 )
			((cUIButton)(cGameUI.findControl(101, 0, 7))).state = 1;

		int o = readShort(msgRead);

		for( int i = 0; i < o; i++ )
		{
			MWLibVector item = new MWLibVector();
			item.add(readString(msgRead));
			Vector ret = new Vector();
			cGame.strFmtReset(ret, 0, 0);
			cGame.strFmtText(ret, readString(msgRead), 457, 26);
			item.addElement(ret);
			cGameSocial.memberList.addElement(item);
		}
		cGameSocial.membersLoaded = true;
	}

	private void recvApplyMessage(byte[] msgRead)
	{
		String message = readString(msgRead);

		cGameSocial.setMessage(message);
	}
}
