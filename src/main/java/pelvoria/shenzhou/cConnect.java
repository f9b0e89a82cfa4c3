package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import java.lang.reflect.Array;
import java.util.Hashtable;

public class cConnect extends MWLibConnect implements IConsts,IModule,INetMessage {
	
	static String serverHost = "gw.server.example";
	
    /** 连接状态 */
    public static int              connectStatus      = -1;
    /** 超时结果 */
    public static byte timeoutResult = 0;
    /** 版本号*/
    public static short protocolVersion = 9 ;

	public static String readString(byte[] buf) {
		byte[] bytes = cGame.Mem_GetString(buf, temp_int_recv);
		// The cursor advances by the string length plus the 2-byte length prefix. If decoding
		// fails, the cursor has still moved and null is returned.
		temp_int_recv += bytes.length + 2;
		String str;
		try {
			str = new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			str = null;
		}
		return str;
	}

	public static MWLibMessage createEmptyMessage() {
		// Builds a protocol 1 message with an empty payload.
		MWLibMessage message = new MWLibMessage((short) 1);
		message.m_data = new byte[0];
		System.arraycopy(temp_byte, 0, message.m_data, 0, 0);
		message.m_protocol = SEND_SOCKET;
		return message;
	}

	public static long readLong(byte[] buf) {
		temp_int_recv += 8;
		return cGame.Mem_GetLong(buf, temp_int_recv - 8);
	}

	public static int readInt(byte[] buf) {
		// The cursor moves before the read, so the value comes from the old position. All read
		// helpers consume fields strictly in wire order through this shared cursor.
		temp_int_recv += 4;
		return cGame.Mem_GetInt(buf, temp_int_recv - 4);
	}

	public static short readShort(byte[] buf) {
		temp_int_recv += 2;
		return cGame.Mem_GetShort(buf, temp_int_recv - 2);
	}

	public static byte readByte(byte[] buf) {
		temp_int_recv++;
		return cGame.Mem_GetByte(buf, temp_int_recv - 1);
	}

	public static byte[] readBytes(byte[] buf) {
		byte[] bytes = MWLib.Mem_GetBytes(buf, temp_int_recv);
		// Byte arrays carry a 4-byte length prefix, hence the extra 4.
		temp_int_recv += bytes.length + 4;
		return bytes;
	}
    
	private String formatItemLines(byte[] buf, String content) {
		int p = readInt(buf);
		if (p != 0)
		content += "[\\I]"+(char)4+(char)1+"[I]"+cGameGoods.colorText(" + " + p, 0xffffcf00 ) +"\n";
		// A second value that is a multiple of 100 is shown divided by 100 with icon 0. Any other
		// value is shown as is with icon 2, so 1500 shows as 15 and 1550 as 1550. Zero is skipped
		// either way.
		p = readInt(buf);
		int type = 0;
		if ((p % 100) == 0)
		{
			p = p / 100;
		}
		else
		{
			type = 2;
		}
		if (p != 0)
		content += "[\\I]"+(char)4+(char)type+"[I]" + cGameGoods.colorText(" + " + p, 0xffffcf00)+"\n";
		p = readInt(buf);
		if (p != 0)
		content += "[\\I]"+(char)4+(char)3+"[I]" + cGameGoods.colorText("  + " + p,0xffffcf00 )+"\n" ;
		short cnt = readShort(buf);
		// A negative count gives an empty array and the loop reads nothing.
		cGameNotice.itemIds = new int[Math.max(cnt, 0)];
		for (int i = 0; i < cnt; i++) {
			String name = readString(buf);
			System.out.println(name);
			short icon = readShort(buf);
			cGameNotice.itemIds[i] = readByte(buf);
			short count = readShort(buf);
			char iconType = 0;
			int quality = cGameNotice.itemIds[i];
			// Only the colour lookup is clamped; itemIds keeps the raw byte from the wire.
			if (quality < 0 || quality >= cGameGoods.colorTable.length) {
				quality = 0;
			}
			content += "[\\I]"+(char)iconType+(char)icon+"[I]" +cGameGoods.colorText(" " + name + " x " + count, cGameGoods.colorTable[quality]) +"\n" ;
		}
		return content;
	}
	
	static void sendSettingInt() {
		cGame.sendMessage((short) 1710, cGame.Mem_SetInt(temp_byte, 0, cGameUI.markerX));
	}
	
	public static int encodeString(String str){
		return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, str);
	}
	
	static void sendPlayerSettings(byte flag)
	 { 
		// len keeps the offset after the last field written, and the message is sent with that
		// length.
		int len = 0;
		try {
			len = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, cGameSocial.inviteName);
			len = cGame.Mem_SetInt(MWLibConnect.temp_byte, len, cGameSocial.inviteId);
			len = cGame.Mem_SetByte(MWLibConnect.temp_byte, len, flag);
		} catch (Exception e) {
			cGame.logError("",e);
		}
		cGame.sendMessage((short) 1711, len);
		
	 }
	
	private void handleLoginResult(byte[] buf, int len) {
		byte result = readByte(buf);
		cGameLogin.loginMessage = readString(buf);
		// The hero and the bags are built only on success when no hero exists yet, so a repeated
		// login reply keeps the current hero.
		if (result == 1 && cGame.hero == null) {
			// The hero data is everything after the result byte and the message, up to len.
			byte[] heroData = new byte[len - temp_int_recv];
			System.arraycopy(buf, temp_int_recv, heroData, 0, heroData.length);
			cGame.hero = (cHero) cHero.createHero(0, 1, heroData);
			cGame.hero.activate();
			if (((cUICheckBox)cGameUI.getComponent(2, 4)).checked == 1) {
				cGameSystem.rootOption = cGameAssist.setBit(cGameSystem.rootOption, 0, 1);
				PullParser.rememberAccount();
			}
			if(!cGameRole.roleReady){
				cGameRole.roleReady = true;
			}
			cGameGoods.bagGoods = new cGoods(20, 5, 0, 1);
			cGameRole.selectedGoods = new cGoods(24, 5, 3);
			cGameRole.depotGoods = new cGoods(24, 5, 3);
			cGameUI.isBusy = false;
			cGame.s_connect.SendMessage((short) 1300);
			for (int i = 0; i < cForm.selectionRanges.length; i++) {
				 cForm.selectionRanges[i] = 0;
			}
			for (int i = 0; i < cGameSocial.attachNames.length; i++) {
				cGameSocial.attachNames[i] = null;
				cGameSocial.slotNames[i] = null;
			}
			cGameSocial.attachNames = new String[3];
			cGameSocial.slotNames = new String[3];
			cForm.text = null;
			cGameSocial.clearQueues();
			cGameSocial.hitCount = 0;
			cGameSocial.currentNode = null;
			cGameSocial.nodeSecond = null;
			cGameSocial.chatCursor = null;
			cGameSocial.updateChat();
			cGame.tipOn = true;
		}
		cGameLogin.loginResult = result;
		PullParser.applyRole(PullParser.loadRole(cGameLogin.account, cGame.hero.text));
		// When bit 19 of flagsA is clear, brightness and the frame limit are set here.
		if(cGameAssist.getBit(cGameSystem.settingFlags,19)==0){
			if(MIDlet.DEFAULT_ACTIVITY.getBrightNess()<0){
				MIDlet.DEFAULT_ACTIVITY.setBrightNess((float)0.1);
			}
			else{
				MIDlet.DEFAULT_ACTIVITY.setBrightNessPre(50);
			}
			MWLib.m_FPSLimiter = 66;
		}
		if (cGame.mode == 3 && cGameLogin.loginResult == 0)
 {
			cGameUI.showMessageWithTimer(135, cGameLogin.loginMessage, 3000);
			cGame.setPendingState(13);
 }
		else {
			cGameUI.showTimedMessage(cGameLogin.loginMessage, 3000);
}
 
	}

	static int pendingCount = 0;

	/**
	 * Consumes one int from the buffer and logs it with pendingCount.
	 */
	private void logValue(byte[] buf, long value) {
		cGame.logCode(readInt(buf)+"", pendingCount);
	}

	private void handleStateResult(byte[] buf, short length) {
		// The field order is fixed: key byte, result byte, message, then the protocol version as a
		// short. The version read here selects the tables readCycArray uses for later messages.
		MWLibMessage.s_curEncodeKey = readByte(buf);
		cGameLogin.loginResult = readByte(buf);
		cGameLogin.loginMessage = readString(buf);
		protocolVersion = readShort(buf);
		cGameNotice.visible = true;
		cGame.panelVisible = true;
		cGameRole.loginChecked = true;
		if (cGameLogin.loginResult == 0) {
			if (cGame.mode == 3) {
				cGameUI.showMessageWithTimer(135, cGameLogin.loginMessage, 3000);
			} else {
				cGameUI.showTimedMessage(cGameLogin.loginMessage, 3000);
			}
			cGameLogin.loginDone = true;
			if (cGameLogin.loginPending) {
				cGameLogin.loginPending = false;
			}
			if (cGameLogin.retryFlag) {
				cGame.setPendingState(4);
			}
		} else {
			if (cGameLogin.loginResult == 1) {
				cGameUI.resetDialogIfDone();
				cGameLogin.loginCount = -1;
				cGameLogin.loginNotice = cGameLogin.loginMessage;
			}
			cGameLogin.loginCount = readShort(buf);
			// An empty or negative role count leads to state 14 unless the mode is already 14. In
			// mode 14 it falls to the list branch with no entries.
			if (cGameLogin.loginCount <= 0 && cGame.mode != 14) {
				cGame.setPendingState(14);
				cGameLogin.loginReady = 1;
			} else {
				// 读取角色列表
				cGameLogin.loginItems = new Object[Math.max(cGameLogin.loginCount, 0) * 15];
				// Each role takes 15 slots: the id as an Integer, the name as a String, then 13
				// Bytes. Two roles give 30 slots.
				for (int i = 0; i < cGameLogin.loginItems.length; i += 15) {
					int roleId = readInt(buf);
					cGameLogin.loginItems[i + 0] = new Integer(roleId);
					cGameLogin.loginItems[i + 1] = readString(buf);
					cGameLogin.loginItems[i + 2] = new Byte(readByte(buf));
					cGameLogin.loginItems[i + 3] = new Byte(readByte(buf));
					cGameLogin.loginItems[i + 4] = new Byte(readByte(buf));
					for (int j = 5; j < 15; j++) {
						cGameLogin.loginItems[i + j] = new Byte(readByte(buf));
					}
				}
				cGameLogin.loginReady = 1;
				if (cGame.mode == 13) {
					// 显示角色列表
					cGameLogin.loginState = 0;
					cGameLogin.showLoginList(cGameLogin.loginItems, false);
				} else {
					if (cGame.mode != 3) {
						cGame.setPendingState(13);
					}
				}
			}
		}
	}

	/**
	 * data needs at least 6 bytes and fields at least 14 slots. data[0..4] go to slots 6..10 and
	 * data[5] goes to slot 13.
	 */
	public static void fillByteFields(Object[] fields, byte[] data) {
		fields[6] = new Byte(data[0]);
		fields[7] = new Byte(data[1]);
		fields[8] = new Byte(data[2]);
		fields[9] = new Byte(data[3]);
		fields[10] = new Byte(data[4]);
		fields[13] = new Byte(data[5]);
	}

	public static boolean isUsableItem(MWLibItem item) {
		// Types 5 and 6 need the level in m_data[7] to be at most the hero level and m_data[8] to
		// equal the profession. Type 1 checks only the level in m_data[10], and other types are
		// always usable. cGame.hero must be set for types 1, 5 and 6.
		if (item.m_type == 5 || item.m_type == 6)
			return item.m_data[7] <= cGame.hero.level && item.m_data[8] == cGame.hero.variant ? true : false;
		else if (item.m_type == 1)
			return item.m_data[10] > cGame.hero.level ? false : true;
		return true;
	}

	public static int[] readCycArray(byte[] buf, int offset, byte index, int power) {
		int[] result;
		// The table is picked by index and protocolVersion, so protocolVersion must already hold
		// the value from the state result. Each branch copies s_mem_pos back into temp_int_recv so
		// later read calls continue after the block. An unknown index returns null and leaves the
		// cursor where it was.
		switch (index) {
		case 1:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[107], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[14], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 2:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[108], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[15], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 3:
		case 4:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[109], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[10], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 5:
		case 6:
		case 0x10:
			// These indexes go through readCycArrayWithHeader, which sets temp_int_recv itself.
			if (protocolVersion >= 6)
				result = readCycArrayWithHeader(buf, offset, cGame.mapBytes[110], power, -1);
			else
				result = readCycArrayWithHeader(buf, offset, cGame.mapBytes[13], power, -1);
			break;
		case 7:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[111], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[16], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 9:
		// When protocolVersion is below 7, cases 9 and 23 fall through and decode with the same
		// table as cases 10 and 11.
		case 23:
			if (protocolVersion >= 7)
			{
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[124], power,-1);
				temp_int_recv = cGame.s_mem_pos;
				break;
			}
		case 10:
		case 11:
			result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[112], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 12:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[113], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[19], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 13:
			int[] tids;
			if (protocolVersion >= 6)
				tids = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[114], power,-1);
			else
				tids = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[20], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			// 读取附加的内容
			short rlen = readShort(buf);
			// After tids come a short count n, then n (short, int) pairs, then one cyc value of
			// type 4. The pairs take two slots each and the last slot holds the trailing value, so
			// n = 2 gives rdata of length 5. A negative n yields only the trailing slot.
			int[] rdata = new int[Math.max(rlen, 0) * 2 + 1];
			result = new int[tids.length + rdata.length];
			for (int k = 0, j = 0; k < rlen; k++) {
				rdata[j++] = readShort(buf);
				rdata[j++] = readInt(buf);
			}
			// readShort and readInt move only temp_int_recv, so s_mem_pos must be resynced here
			// before Mem_GetCycValue. Without it the trailing value would be read from the end of
			// the tids block.
			cGame.s_mem_pos = temp_int_recv;
			rdata[rdata.length - 1] = cGame.Mem_GetCycValue(buf, (byte) 4, power,-1);
			temp_int_recv = cGame.s_mem_pos;

			cGameUI.copyInts(tids, 0, result, 0, tids.length);
			cGameUI.copyInts(rdata, 0, result, tids.length, rdata.length);
			break;
		case 14:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[115], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[12], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 15:
			// There are three tiers here: version 8 and up, 6 to 7, and below 6, each with its own
			// table.
			if (protocolVersion >= 8)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[126], power,-1);
			else if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[116], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[62], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 17:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[117], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[74], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 18:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[118], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[91], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 19:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[119], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[92], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 20:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[120], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[98], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 21:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[121], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[103], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 22:
			if (protocolVersion >= 6)
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[122], power,-1);
			else
				result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[105], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 24:
			result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[130], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;
		case 25:
			result = cGame.Mem_GetCycContents(buf, offset, cGame.mapBytes[132], power,-1);
			temp_int_recv = cGame.s_mem_pos;
			break;

		default:
			result = null;
		}
		return result;
	}

	/**
	 * The result holds the pattern values, then the pair count, then the byte pairs, then the
	 * common pattern. The last three entries of patternSource are not decoded here. A source of 8
	 * bytes with a count of 2 gives 5 + 1 + 4 = 10 slots before the common part.
	 */
	private static int[] readCycArrayWithHeader(byte[] buf, int offset, byte[] patternSource, int power, int alias) {
		int pl = patternSource.length - 3;
		int[] pattern = new int[pl];
		MWLib.s_mem_pos = offset;
		for (int i = 0; i < pl; i++) {
			pattern[i] = MWLib.Mem_GetCycValue(buf, patternSource[i], power, alias+i);
		}
		short additionalLen = MWLib.Mem_GetShort(buf, MWLib.s_mem_pos);
		MWLib.s_mem_pos += 2;

		// A negative count is still stored in its slot but adds no pairs.
		int[] additional = new int[pl + 1 + Math.max(additionalLen, 0) * 2];
		cGameUI.copyInts(pattern, 0, additional, 0, pl);
		additional[pl] = additionalLen;
		pl++;
		for (int i = 0; i < additionalLen; i++) {
			additional[pl + i * 2] = MWLib.Mem_GetByte(buf, MWLib.s_mem_pos);
			MWLib.s_mem_pos++;
			additional[pl + i * 2 + 1] = MWLib.Mem_GetByte(buf, MWLib.s_mem_pos);
			MWLib.s_mem_pos++;
		}
		int[] commonPattern;
		if (protocolVersion >= 6)
			commonPattern = cGame.Mem_GetCycContents(buf, MWLib.s_mem_pos, cGame.mapBytes[123], power,-1);
		else
			commonPattern = cGame.Mem_GetCycContents(buf, MWLib.s_mem_pos, cGame.mapBytes[104], power,-1);
		int[] result = new int[additional.length + commonPattern.length];
		cGameUI.copyInts(additional, 0, result, 0, additional.length);
		cGameUI.copyInts(commonPattern, 0, result, additional.length, commonPattern.length);
		temp_int_recv=MWLib.s_mem_pos;
		return result;
	}

	private void resetHeroState() {
		cGame.hero.setBusy(false);
		cGame.hero.removeFlags(16392);
		cGame.hero.changeState(0x0);
		cGame.clearGameData();
	}

	private void readRankList(byte[] buf) {
		// Outside game mode 4 nothing is read, so the cursor does not move past the rank data.
		if (cGame.gameMode == 4) {
			if (cGame.rankList == null)
				cGame.rankList = new MWLibVector();
			else
				cGame.rankList.removeAllElements();
			short len = readShort(buf);
			for (int i = 0; i < len; i++) {
				MWLibVector rankInfo = new MWLibVector();
				rankInfo.add(readString(buf));
				rankInfo.add(readInt(buf));
				rankInfo.add(readInt(buf));
				cGame.rankList.addElement(rankInfo);
			}
			cGame.rankTitle = readString(buf);
		}
	}

	private void handleSocialMessage(byte[] buf) {
		// The first byte is read only to skip it.
		readByte(buf);
		String message = readString(buf);
		cGame.sendText(message);
		cMap.sendByteAction(((CountryFightMessage) cGameSocial.eventList.elementAt(cGameSocial.fightSelected)).getIconType());
	}

	private void readFightMessages(byte[] buf) {
		short shortInfo = readShort(buf);
		// A count of 0 or 1 updates one existing event, found by its icon type. A larger count
		// replaces the whole event list. The update fields are read only when a matching event
		// exists.
		if (shortInfo <= 1) {
			byte regag = readByte(buf);
			for(int i=0;i<cGameSocial.eventList.size();i++){
				CountryFightMessage ev = (CountryFightMessage)cGameSocial.eventList.elementAt(i);
				if(ev.getIconType() == regag){
					ev.setIconType(regag);
					ev.setTitle(readString(buf));
					ev.setDescription(readString(buf));
					ev.setLevel(readByte(buf));
					ev.setOwnerName(readString(buf));
					ev.setRivalName(readString(buf));
					ev.setExtraText(readString(buf));
					ev.setFooterText(readString(buf));
					ev.setScore(readInt(buf));
					ev.setCapacity(readByte(buf));
					ev.setLimit(readShort(buf));
					ev.setState(readByte(buf));
					ev.setContent(readString(buf));
		
					shortInfo = readShort(buf);
					for (int i2 = 0; i2 < shortInfo; i2++) {
						byte eventType = readByte(buf);
						short memberSize = readShort(buf);
						ev.clearGroup(eventType);
						for (int j = 0; j < memberSize; j++) {
							MWLibVector member = new MWLibVector();
							member.add(readInt(buf));
							member.add(readString(buf));
							member.add(readShort(buf));
							member.add(readByte(buf));
							member.add(readByte(buf));
							member.add(readByte(buf));
							ev.addToGroup(member,eventType);
						}
					}
					break;
				}
			}
		} else {
			if (cGameSocial.eventList== null) 
				cGameSocial.eventList = new Vector<>();
			else
				cGameSocial.eventList.removeAllElements();
			
			for (int i = 0; i < shortInfo; i++) {
				CountryFightMessage ev = new CountryFightMessage();
				
				byte iconType = readByte(buf);
				// Icon type 5 marks the event that becomes selected and highlighted.
				if(iconType == 5){
					cGameSocial.fightSelected = i;
					ev.setHighlighted(true);
				}
				ev.setIconType(iconType);
				ev.setTitle(readString(buf));
				ev.setDescription(readString(buf));
				ev.setLevel(readByte(buf));
				ev.setOwnerName(readString(buf));
				ev.setRivalName(readString(buf));
				ev.setExtraText(readString(buf));
				ev.setFooterText(readString(buf));
				ev.setScore(readInt(buf));
				ev.setCapacity(readByte(buf));
				ev.setLimit(readShort(buf));
				ev.setState(readByte(buf));
				ev.setContent(readString(buf));
	
				short tabCount = readShort(buf);
				for (int tab = 0; tab < tabCount; tab++) {
					byte major1 = readByte(buf);
					ev.clearGroup(major1);
					short groupSize1 = readShort(buf);
					for (int j = 0; j < groupSize1; j++) {
						MWLibVector vec1 = new MWLibVector();
						vec1.add(readInt(buf));
						vec1.add(readString(buf));
						vec1.add(readShort(buf));
						vec1.add(readByte(buf));
						vec1.add(readByte(buf));
						vec1.add(readByte(buf));
						ev.addToGroup(vec1, major1);
					}
				}
				
				cGameSocial.eventList.addElement(ev);
			}
		}
		// Both forms end with the same trailer: the remaining seconds as an int, then the timer
		// mode byte.
		cGameSocial.fightSeconds = readInt(buf);
		cGameSocial.fightTimerMode = readByte(buf);
		
		// The first time, the dialog opens by entering state 111 and then 109. Later messages only
		// rebuild the list and panel.
		if(!cGameSocial.dialogOpen){
			cGameSocial.dialogOpen = true;
			cGameSocial.rebuildEventList();
			cGameSocial.rebuildEventPanel();
			cGameUI.enterState(111);
			cGameUI.enterState(109);
			
			cGameSocial.resetEventSelection();
			cGameSocial.hoverIndex5 = -1;
		}
		else
		{
			cGameSocial.rebuildEventList();
			cGameSocial.rebuildEventPanel();
			cGameSocial.resetEventSelection();
			cGameSocial.hoverIndex5 = -1;
		}
	}

	private void handleAnimalUpdate(byte[] buf) {
		byte mark = readByte(buf);
		String message = readString(buf);
		cGame.sendText(message);
		// Only a mark of 1 carries the level and the animal fields. The animal is matched by
		// level, and its fields are read only when a match exists.
		if (mark == 1) {
			int level = readInt(buf);
			if (cGameSocial.animalList != null) {
				for (int i = 0; i < cGameSocial.animalList.size(); i++) {
					SanctityAnimal sanctityAnimal = (SanctityAnimal) cGameSocial.animalList.elementAt(i);
					if (sanctityAnimal.getLevel() == level) {
						sanctityAnimal.setDescription(readString(buf));
						sanctityAnimal.setHp(readInt(buf));
						sanctityAnimal.setCurFeed(readByte(buf));
						sanctityAnimal.setMaxFeed(readByte(buf));
						sanctityAnimal.setExp(readByte(buf));
						sanctityAnimal.setMaxLove(readByte(buf));
						cGameSocial.refreshAnimals();
						cGoods.getActiveGrid().selectedIndex = -1;
						break;
					}
				}
			}
		}

	}

	private void handleAnimalFeed(byte[] buf) {
		byte mark = readByte(buf);
		String message = readString(buf);
		cGame.sendText(message);
		if (mark == 1) {
			int level = readInt(buf);
			if (cGameSocial.animalList != null) {
				for (int i = 0; i < cGameSocial.animalList.size(); i++) {
					SanctityAnimal sanctityAnimal = (SanctityAnimal) cGameSocial.animalList.elementAt(i);
					if (sanctityAnimal.getLevel() == level) {
						// Exp acts as an exclusive marker here: if the fed animal had 0, it gets 1
						// and every other animal gets 0.
						if (sanctityAnimal.getExp() == 0) {
							sanctityAnimal.setExp(1);
							for (int j = 0; j < cGameSocial.animalList.size(); j++) {
								if (i != j) {
									((SanctityAnimal) cGameSocial.animalList.elementAt(j)).setExp(0);
								}
							}
						}
						break;
					}
				}
			}
		}
	}


    /**
     * Replaces or patches cGameSocial.animalList. Each record is: level int, name, enemy id short,
     * type byte, description, hp int, mp int, exp byte, four feed and love bytes, state byte, then
     * an item count followed by that many items.
     */
    private void readSocialAnimals(byte[] payload) {
        short count2 = readShort(payload);
        // A count of exactly 1 is never read as a one-element list. It is an in-place update of
        // the existing animal whose level matches the int that follows.
        if (count2 == 1) {
            // single record: update the matching animal in place
            if (cGameSocial.animalList == null) {
                cGameSocial.animalList = new Vector<>();
            }
            int key = readInt(payload);
            for (int i = 0; i < cGameSocial.animalList.size(); i++) {
                SanctityAnimal animal = (SanctityAnimal) cGameSocial.animalList.elementAt(i);
                if (animal.getLevel() == key) {
                    animal.setName(readString(payload));
                    animal.setEnemyId(readShort(payload));
                    animal.setType(readByte(payload));
                    animal.setDescription(readString(payload));
                    animal.setHp(readInt(payload));
                    animal.setMp(readInt(payload));
                    // Exp arrives as a signed byte, so it only ranges from -128 to 127 after
                    // widening.
                    animal.setExp((int) readByte(payload));
                    animal.setCurFeed(readByte(payload));
                    animal.setMaxFeed(readByte(payload));
                    animal.setCurLove(readByte(payload));
                    animal.setMaxLove(readByte(payload));
                    animal.setState(readByte(payload));
                    short itemCount = readShort(payload);
                    // Old items are dropped first so the animal ends up holding exactly the
                    // server's item list.
                    animal.getItems().removeAllElements();
                    for (int j = 0; j < itemCount; j++) {
                        // Item layout: string, short, byte, string, byte. It must match the
                        // full-list branch below.
                        MWLibVector item = new MWLibVector();
                        item.add(readString(payload));
                        item.add(readShort(payload));
                        item.add(readByte(payload));
                        item.add(readString(payload));
                        item.add(readByte(payload));
                        animal.addItem(item);
                    }
                }
            }
        } else {
            // Any other count, including 0, rebuilds the whole list from scratch.
            if (cGameSocial.animalList == null) {
                cGameSocial.animalList = new Vector<>();
            } else {
                cGameSocial.animalList.removeAllElements();
            }
            for (int i2 = 0; i2 < count2; i2++) {
                SanctityAnimal animal2 = new SanctityAnimal();
                animal2.setLevel(readInt(payload));
                animal2.setName(readString(payload));
                animal2.setEnemyId(readShort(payload));
                animal2.setType(readByte(payload));
                animal2.setDescription(readString(payload));
                animal2.setHp(readInt(payload));
                animal2.setMp(readInt(payload));
                animal2.setExp((int) readByte(payload));
                animal2.setCurFeed(readByte(payload));
                animal2.setMaxFeed(readByte(payload));
                animal2.setCurLove(readByte(payload));
                animal2.setMaxLove(readByte(payload));
                animal2.setState(readByte(payload));
                short itemCount2 = readShort(payload);
                for (int j2 = 0; j2 < itemCount2; j2++) {
                    MWLibVector item2 = new MWLibVector();
                    item2.add(readString(payload));
                    item2.add(readShort(payload));
                    item2.add(readByte(payload));
                    item2.add(readString(payload));
                    item2.add(readByte(payload));
                    animal2.addItem(item2);
                }
                cGameSocial.animalList.addElement(animal2);
            }
        }
        // Only the first packet resets the cursor and scroll, builds the help text and opens the
        // panel. Later packets just refresh, which keeps the player's position.
        if (cGameSocial.animalsReady) {
            cGameSocial.refreshAnimalList();
            return;
        }
        cGameSocial.animalCursor = 0;
        cGameSocial.animalsReady = true;
        cGameSocial.animalScroll = 0;
        if (cGameSocial.animalText == null) {
            cGameSocial.animalText = new Vector<>();
        } else {
            cGameSocial.animalText.removeAllElements();
        }
        cGameGoods.strFmtReset(cGameSocial.animalText, 0, 0);
        cGameGoods.strFmtText(cGameSocial.animalText, cGameUtils.getString(2381).trim(), 357, 26);
        cGameUI.selectContainer(108, 0);
        cGameSocial.refreshAnimalList();
    }

    private void readItemList(byte[] payload) {
        if (cGame.goodsListA == null) {
            cGame.goodsListA = new Vector<>();
        } else {
            cGame.goodsListA.removeAllElements();
        }
        // The flag is cleared together with the new countdown, so a timeout can be sent again for
        // this list.
        cGame.timeoutSent = false;
        // The server sends seconds. For example, 30 becomes 30000 ms.
        cGame.countdownMs = readInt(payload) * 1000;
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            int data0 = readInt(payload);
            int data1 = readInt(payload);
            int data2 = readInt(payload);
            byte type = readByte(payload);
            int[] rawData = readCycArray(payload, temp_int_recv, type, 2);
            short flags = readShort(payload);
            // the item data is followed by its type, the three ints and the flags
            int[] fullData = new int[rawData.length + 5];
            for (int j = 0; j < rawData.length; j++) {
                fullData[j] = rawData[j];
            }
            // Example: with 3 item values, fullData has 8 slots. The type goes at 3, the three
            // ints at 4 to 6, and the flags at 7.
            fullData[rawData.length] = type;
            fullData[rawData.length + 1] = data0;
            fullData[rawData.length + 2] = data1;
            fullData[rawData.length + 3] = data2;
            fullData[rawData.length + 4] = flags;
            MWLibItem item = new MWLibItem();
            item.m_data = fullData;
            item.m_type = type;
            // The id comes from fullData[0], the first item value. If readItemValues returned an
            // empty array, this slot would hold the type instead.
            item.m_id = cGame.ServerStringContainer_Get(2).getValue(fullData[0]);
            item.m_count = 0;
            cGameGoods.decodeItemCorner(item);
            cGame.goodsListA.addElement(item);
        }
        cGame.buildStoreItemList();
        cGameUI.resetDialogIfDone();
    }

    private void readServerText(byte[] payload) {
        // The leading byte is read only to step past it.
        readByte(payload);
        cGame.sendText(readString(payload));
    }

    private void toggleHotPoint(byte[] payload) {
        // Java evaluates arguments left to right, so the first byte on the wire is the first
        // argument.
        cGameNotice.hotPoint.setPointState(readByte(payload), readByte(payload), true);
    }

    /**
     * Appends events to the hot point at index cGameNotice.hotPointX. This needs readHotPoints to
     * have filled cGameNotice.hotPoint and needs that index to exist.
     */
    private void updateHotPoints(byte[] payload) {
        short count = readShort(payload);
        HotPoint point = (HotPoint) cGameNotice.hotPoint.getPoints().elementAt(cGameNotice.hotPointX);
        for (int i = 0; i < count; i++) {
            // Each event is two strings, read in argument order.
            point.addEvent(readString(payload), readString(payload));
        }
    }

    private void readHotPoints(byte[] payload) {
        cGameNotice.hotPoint = cGameHotPoint.getInstance();
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            HotPoint point = new HotPoint();
            // A point's level is its position in the packet, and every point starts in state -1.
            point.setLevel(i);
            point.setState((byte) -1);
            point.setType((int) readByte(payload));
            point.setName(readString(payload));
            point.setMode(readByte(payload));
            point.setKind(readByte(payload));
            point.configureByType();
            cGameNotice.hotPoint.addPoint(point);
        }
        cGameNotice.hotPoint.refreshSelection();
    }

    /**
     * Block layout: byte, string, short, string, string, then one Vector of records as the sixth
     * element. Each record is byte, string, byte, int, int, string.
     */
    private void readRoleInfo(byte[] payload) {
        if (cGameRole.roleStatsBlock == null) {
            cGameRole.roleStatsBlock = new MWLibVector();
        } else {
            cGameRole.roleStatsBlock.removeAllElements();
        }
        cGameRole.roleStatsBlock.add(readByte(payload));
        cGameRole.roleStatsBlock.add(readString(payload));
        cGameRole.roleStatsBlock.add(readShort(payload));
        cGameRole.roleStatsBlock.add(readString(payload));
        cGameRole.roleStatsBlock.add(readString(payload));
        short count = readShort(payload);
        Vector vector = new Vector();
        for (int i = 0; i < count; i++) {
            MWLibVector item = new MWLibVector();
            item.add(readByte(payload));
            item.add(readString(payload));
            item.add(readByte(payload));
            item.add(readInt(payload));
            item.add(readInt(payload));
            item.add(readString(payload));
            vector.addElement(item);
        }
        cGameRole.roleStatsBlock.addElement(vector);
    }

    private void readRoleList(byte[] payload) {
        // The list is cleared even when the new count is 0.
        if (cGameRole.buffList == null) {
            cGameRole.buffList = new Vector<>();
        } else {
            cGameRole.buffList.removeAllElements();
        }
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            MWLibVector item = new MWLibVector();
            item.add(readInt(payload));
            item.add(readString(payload));
            item.add(readByte(payload));
            item.add(readByte(payload));
            cGameRole.buffList.addElement(item);
        }
    }

    /**
     * historyBuffer always ends up with exactly two entries. Index 0 holds the formatted general
     * text and index 1 the guild text.
     */
    private void readNoticeText(byte[] payload) {
        short count = readShort(payload);
        cGame.historyBuffer.removeAllElements();
        Vector vector = new Vector();
        Vector vector2 = new Vector();
        cGame.historyBuffer.addElement(vector);
        cGame.historyBuffer.addElement(vector2);
        // dragZ and dragIndex hold the line counts of those two texts. Zeroing them keeps an empty
        // section from showing old counts.
        cGameUI.dragZ = 0;
        cGameUI.dragIndex = 0;
        cGameUI.dragX = 0;
        cGameUI.dragY = 0;
        int socialCount = 0;
        if (cGame.chatLog != null) {
            socialCount = cGame.chatLog.size();
        }
        String newText = "";
        String guildText = "";
        // The social header is shown even when the packet has no records, and it goes into the
        // general text.
        if (socialCount > 0) {
            String guildTitle = cGameUtils.getString(2360);
            newText = "" + cGameGoods.wrapTagged(guildTitle + "\n", -16711936, 0xFF000000);
            String hintText = cGameUtils.getString(2361) + "(" + socialCount + ")";
            newText = newText + cGameGoods.wrapTagged("  " + (hintText + "\n"), -256, 0xFF000000);
        }
        for (int i = 0; i < count; i++) {
            byte flag = readByte(payload);
            String title = readString(payload);
            // Each record is: flag byte, title, a short line count, then the lines. Flag 0 sends
            // the record to the guild text, and any other flag sends it to the general text.
            if (flag == 0) {
                guildText = guildText + cGameGoods.wrapTagged(title + "\n", -16711936, 0xFF000000);
            } else {
                newText = newText + cGameGoods.wrapTagged(title + "\n", -16711936, 0xFF000000);
            }
            short subCount = readShort(payload);
            String bodyText = "";
            for (int j = 0; j < subCount; j++) {
                // Body lines are indented by two spaces and end with a newline.
                bodyText = bodyText + "  " + readString(payload) + "\n";
            }
            if (flag == 0) {
                guildText = guildText + cGameGoods.wrapTagged(bodyText, -256, 0xFF000000);
            } else {
                newText = newText + cGameGoods.wrapTagged(bodyText, -256, 0xFF000000);
            }
        }
        // If there are no records and no social entries, the buffers stay empty and the panel is
        // not refreshed.
        if (count > 0 || socialCount > 0) {
            if (!newText.equals("")) {
                MWLib.strFmtReset(vector, 0, 0);
                MWLib.strFmtText(vector, newText, 300, 26);
                cGameUI.dragZ = MWLib.strFmtGetLines(vector);
            }
            if (!guildText.equals("")) {
                MWLib.strFmtReset(vector2, 0, 0);
                MWLib.strFmtText(vector2, guildText, 300, 26);
                cGameUI.dragIndex = MWLib.strFmtGetLines(vector2);
            }
            cGameUI.enterDialogState();
            if (cGame.mode == 9) {
                cGame.canUseJoyStick = false;
            }
        }
    }

    private void readNoticeList(byte[] payload) {
        if (cGameNotice.guildList == null) {
            cGameNotice.guildList = new Vector<>();
        } else {
            cGameNotice.guildList.removeAllElements();
        }
        if (cGameNotice.choiceList == null) {
            cGameNotice.choiceList = new Vector<>();
        } else {
            cGameNotice.choiceList.removeAllElements();
        }
        cGameNotice.maxNotices = 0;
        cGameNotice.currentNotices = 0;
        // Flag 0 means the packet carries only a message. Any other flag adds both lists after the
        // message.
        if (readByte(payload) == 0) {
            cGameUI.showMessage(readString(payload));
        } else {
            cGameUI.showMessage(readString(payload));
            short count = readShort(payload);
            for (int i = 0; i < count; i++) {
                // Record layout: short, type byte, string, string, then a string at 6 and above or
                // a short below 6, then two bytes. The fifth element is index 4.
                MWLibVector item = new MWLibVector();
                item.add(readShort(payload));
                byte recType = readByte(payload);
                item.add(recType);
                item.add(readString(payload));
                item.add(readString(payload));
                if (protocolVersion >= 6) {
                    item.add(readString(payload));
                } else {
                    item.add(readShort(payload));
                }
                item.add(readByte(payload));
                item.add(readByte(payload));
                // The totals are only kept below 6, because only then does index 4 hold a short.
                // Example: a type 2 record with 3 adds 3 to both totals, while other types add 3
                // to maxNotices alone.
                if (protocolVersion < 6) {
                    if (recType == 2) {
                        cGameNotice.maxNotices += item.getShort(4);
                        cGameNotice.currentNotices += item.getShort(4);
                    } else {
                        cGameNotice.maxNotices += item.getShort(4);
                    }
                }
                cGameNotice.guildList.addElement(item);
            }
            short count2 = readShort(payload);
            for (int i2 = 0; i2 < count2; i2++) {
                MWLibVector item2 = new MWLibVector();
                item2.add(readShort(payload));
                item2.add(readByte(payload));
                item2.add(readInt(payload));
                item2.add(readInt(payload));
                item2.add(readInt(payload));
                item2.add(readInt(payload));
                item2.add(readInt(payload));
                short extra = readShort(payload);
                Vector extraVector = new Vector();
                for (int j = 0; j < extra; j++) {
                    MWLibVector extraItem = new MWLibVector();
                    extraItem.add(readInt(payload));
                    extraItem.add(readString(payload));
                    extraItem.add(readShort(payload));
                    extraItem.add(readByte(payload));
                    extraItem.add(readByte(payload));
                    extraItem.add(readByte(payload));
                    extraVector.addElement(extraItem);
                }
                // Sub-entries go into one Vector that is appended after the five ints.
                item2.addElement(extraVector);
                cGameNotice.choiceList.addElement(item2);
            }
            if (protocolVersion >= 6) {
                cGameNotice.chatTitle = readString(payload);
            }
            cGame.setPendingState(84);
        }
    }

    private void readCopyData(byte[] payload) {
        if (cGameCopy.description == null) {
            cGameCopy.description = new MWLibVector();
        } else {
            cGameCopy.description.removeAllElements();
        }
        String desc = readString(payload);
        cGame.strFmtReset(cGameCopy.description, 0, 0);
        cGame.strFmtText(cGameCopy.description, desc, 269, 26);
        if (cGameCopy.notes == null) {
            cGameCopy.notes = new Vector<>();
        } else {
            cGameCopy.notes.removeAllElements();
        }
        short noteCount = readShort(payload);
        for (int i = 0; i < noteCount; i++) {
            cGameCopy.notes.addElement(readString(payload));
        }
        if (cGameCopy.sections == null) {
            cGameCopy.sections = new MWLibVector();
        } else {
            cGameCopy.sections.removeAllElements();
        }
        short sectionCount = readShort(payload);
        for (int i2 = 0; i2 < sectionCount; i2++) {
            MWLibVector section = new MWLibVector();
            section.add(readString(payload));
            Vector sectionLines = new Vector();
            cGame.strFmtReset(sectionLines, 0, 0);
            // Each section holds its title, then its body pre-wrapped to width 269.
            cGame.strFmtText(sectionLines, readString(payload), 269, 26);
            section.addElement(sectionLines);
            cGameCopy.sections.addElement(section);
        }
        if (cGameCopy.recipes == null) {
            cGameCopy.recipes = new MWLibVector();
        } else {
            cGameCopy.recipes.removeAllElements();
        }
        short recipeCount = readShort(payload);
        for (int i3 = 0; i3 < recipeCount; i3++) {
            MWLibVector recipe = new MWLibVector();
            recipe.add(readShort(payload));
            recipe.add(readInt(payload));
            recipe.add(readString(payload));
            recipe.add(readByte(payload));
            cGameCopy.recipes.addElement(recipe);
        }
        if (cGameCopy.details == null) {
            cGameCopy.details = new MWLibVector();
        } else {
            cGameCopy.details.removeAllElements();
        }
        short detailCount = readShort(payload);
        for (int i4 = 0; i4 < detailCount; i4++) {
            MWLibVector detail = new MWLibVector();
            detail.add(readInt(payload));
            detail.add(readString(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            if (protocolVersion >= 9) {
                detail.add(readString(payload));
                detail.add(readString(payload));
            }
            cGameCopy.details.addElement(detail);
        }
        // -1 is only replaced the first time. A mode chosen earlier is kept.
        if (cGameCopy.tabIndex == -1) {
            cGameCopy.tabIndex = 1;
        }
        cGameCopy.buildRecipeText();
        cGameUI.resetDialogIfDone();
        if (cGameAssistant.getInstance().getOwnerId() == 82) {
            cGame.applyCommand((byte) 20, (String[]) null);
        }
    }

    private void readCopyStatus(byte[] payload) {
        if (cGameCopy.copies == null) {
            cGameCopy.copies = new MWLibVector();
        } else {
            cGameCopy.copies.removeAllElements();
        }
        // If several records carry a pass flag of 1, the last one wins. With no records the index
        // stays at -1.
        cGameCopy.selectedIndex = -1;
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            MWLibVector item = new MWLibVector();
            item.add(readShort(payload));
            item.add(readString(payload));
            item.add(readByte(payload));
            byte passFlag = readByte(payload);
            item.add(passFlag);
            if (passFlag == 1) {
                cGameCopy.selectedIndex = i;
            }
            item.add(readByte(payload));
            cGameCopy.copies.addElement(item);
        }
        cGameCopy.role = readByte(payload);
        if (cGameCopy.role == 1) {
            // The clock is taken before timerSeconds is read, so elapsed time counts from when this
            // packet arrives.
            cGameCopy.timerStartTime = System.currentTimeMillis();
            cGameCopy.timerSeconds = readInt(payload);
            cGameCopy.spareValue = readShort(payload);
            // The entry whose first short equals spareValue overrides the pass-flag selection.
            // If none matches, the earlier choice stays.
            for (int i2 = 0; i2 < count; i2++) {
                if (((MWLibVector) cGameCopy.copies.elementAt(i2)).getShort(0) == cGameCopy.spareValue) {
                    cGameCopy.selectedIndex = i2;
                    break;
                }
            }
        } else {
            // The int and short are still read so the fields after them line up.
            readInt(payload);
            readShort(payload);
            cGameCopy.spareValue = -1;
        }
        cGameCopy.selectedId = readShort(payload);
        cGameCopy.mode = readByte(payload);
        cGameUI.resetDialogIfDone();
        cGame.setPendingState(82);
    }

    private void readRoleAttributes(byte[] payload) {
        short count = readShort(payload);
        MWLibVector id = new MWLibVector();
        for (int i = 0; i < count; i++) {
            MWLibVector item = new MWLibVector();
            item.add(readString(payload));
            item.add(readShort(payload));
            item.add(readShort(payload));
            item.add(readByte(payload));
            id.addElement(item);
        }
        // The three ints are passed in wire order.
        cGameRole.buildAttrText(id, readInt(payload), readInt(payload), readInt(payload));
    }

    private void updateMonsterState(byte[] payload) {
        int monId = readInt(payload);
        byte dmgType = readByte(payload);
        // A hero uid is matched before enemies, and unknown ids are ignored.
        if (cGame.hero != null && monId == cGame.hero.uid) {
            cGame.hero.tintMode = dmgType;
            if (cGame.mode == 81 && cGameRole.inPanel) {
                cGameRole.refreshPending = true;
            }
            return;
        }
        cEnemy enemy = cGameUtils.getEnemy(monId);
        if (enemy != null) {
            enemy.tintMode = dmgType;
        }
    }

    private void readButtonUnlock(byte[] payload) {
        if (readByte(payload) == 1) {
            ((cUIButton) cGameUI.getComponent(92, 0, 8)).state = 1;
            // This needs vipInfo to have at least 6 entries, as set by readRoleSkills.
            cGameRole.vipInfo[5] = 1;
        }
    }

    private void readRoleSkills(byte[] payload) {
        cGameRole.vipInfo = cGame.Mem_GetCycContents(payload, temp_int_recv, cGame.mapBytes[102], 4, -1);
        temp_int_recv = cGame.s_mem_pos;
        if (cGameRole.dataVector == null) {
            cGameRole.dataVector = new MWLibVector();
        } else {
            cGameRole.dataVector.removeAllElements();
        }
        short dpCount = readShort(payload);
        // The values are stored as pairs. Entry i has its byte at 2*i and its int at 2*i+1, so a
        // count of 3 gives a length of 6.
        cGameRole.vipThresholds = new int[dpCount * 2];
        for (int i = 0; i < dpCount; i++) {
            cGameRole.vipThresholds[i * 2] = readByte(payload);
            cGameRole.vipThresholds[(i * 2) + 1] = readInt(payload);
        }
        short listCount = readShort(payload);
        for (int i2 = 0; i2 < listCount; i2++) {
            MWLibVector item = new MWLibVector();
            item.add(readString(payload));
            item.add(readByte(payload));
            short extra = readShort(payload);
            // The shorts are appended straight after the string and byte with no count kept, so
            // there are size() minus 2 of them.
            for (int j = 0; j < extra; j++) {
                item.add(readShort(payload));
            }
            cGameRole.dataVector.addElement(item);
        }
        cGame.setPendingState(81);
        cGameUI.resetDialogIfDone();
    }

    private void readRoleRewards(byte[] payload) {
        if (cGameRole.rewardOptions == null) {
            cGameRole.rewardOptions = new Vector<>();
        } else {
            cGameRole.rewardOptions.removeAllElements();
        }
        // Only powerLow is the number of reward records. powerHigh goes to refreshPanelText.
        short powerHigh = readShort(payload);
        short powerLow = readShort(payload);
        for (int i = 0; i < powerLow; i++) {
            MWLibVector item = new MWLibVector();
            item.add(readByte(payload));
            item.add(readInt(payload));
            item.add(readString(payload));
            cGameRole.rewardOptions.addElement(item);
        }
        cGameRole.inPanel = true;
        cGameRole.refreshPanelText(powerHigh, true, true);
        cGameUI.selectContainer(92, 1);
        cGameUI.resetDialogIfDone();
    }

    private void readNoticeConfig(byte[] payload) {
        cGameNotice.boardType = readByte(payload);
        if (readByte(payload) == 0) {
            cGameNotice.gridReady = false;
        } else {
            cGameNotice.gridReady = true;
            // A ready grid also clears the assistant owner.
            cGameAssistant.getInstance().clearOwner();
        }
        // friendReady is cleared for board 6 when ready and for board 7 when not ready. It is
        // never set here; readNoticeFlag sets it.
        if ((cGameNotice.boardType == 6 && cGameNotice.gridReady) || (cGameNotice.boardType == 7 && !cGameNotice.gridReady)) {
            cGameNotice.friendReady = false;
        }
        cGameNotice.buttonText = readString(payload);
        String summary = readString(payload);
        cGameNotice.currentLevel = readInt(payload);
        if (cGameNotice.boardSourceRows == null) {
            cGameNotice.boardSourceRows = new Vector<>();
        } else {
            cGameNotice.boardSourceRows.removeAllElements();
        }
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            // Row layout: byte, string, three shorts, string. It must stay identical to
            // readNoticeUpdate.
            MWLibVector row = new MWLibVector();
            row.add(readByte(payload));
            row.add(readString(payload));
            row.add(readShort(payload));
            row.add(readShort(payload));
            row.add(readShort(payload));
            row.add(readString(payload));
            cGameNotice.boardSourceRows.addElement(row);
        }
        cGameNotice.PreDrawMsgList(summary);
        if (cGameNotice.detailList == null) {
            cGameNotice.detailList = new Vector<>();
        } else {
            cGameNotice.detailList.removeAllElements();
        }
        short detailCount = readShort(payload);
        for (int i2 = 0; i2 < detailCount; i2++) {
            MWLibVector detail = new MWLibVector();
            detail.add(readByte(payload));
            detail.add(readInt(payload));
            detail.add(readInt(payload));
            detail.add(readInt(payload));
            short subCount = readShort(payload);
            for (int j = 0; j < subCount; j++) {
                MWLibVector sub = new MWLibVector();
                // The leading int of a sub-entry exists only at 5 and above. Below that, the
                // string is the first field.
                if (protocolVersion >= 5) {
                    sub.add(readInt(payload));
                }
                sub.add(readString(payload));
                sub.add(readShort(payload));
                sub.add(readByte(payload));
                sub.add(readByte(payload));
                sub.add(readByte(payload));
                detail.addElement(sub);
            }
            cGameNotice.detailList.addElement(detail);
        }
        cGameNotice.buildBoardText();
        // The state is only requested when the mode is not already 79.
        if (cGame.mode != 79) {
            cGame.setPendingState(79);
        }
        if (protocolVersion >= 6) {
            // This needs cGameNotice.hotPoint to be set, as readHotPoints does.
            cGameNotice.hotPoint.consumePoint(15);
        }
    }

    private void readNoticeFlag(byte[] payload) {
        if (readByte(payload) == 0) {
            cGameUI.showMessage(readString(payload));
        } else {
            cGameNotice.friendReady = true;
        }
    }

    private void readNoticeUpdate(byte[] payload) {
        cGameNotice.buttonText = readString(payload);
        String summary = readString(payload);
        cGameNotice.currentLevel = readInt(payload);
        // There is no null check here, so readNoticeConfig must have created boardSourceRows
        // first. Only the rows and text are refreshed; the detail list stays.
        cGameNotice.boardSourceRows.removeAllElements();
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            MWLibVector row = new MWLibVector();
            row.add(readByte(payload));
            row.add(readString(payload));
            row.add(readShort(payload));
            row.add(readShort(payload));
            row.add(readShort(payload));
            row.add(readString(payload));
            cGameNotice.boardSourceRows.addElement(row);
        }
        cGameNotice.PreDrawMsgList(summary);
    }

    private void readNoticeMessage(byte[] payload) {
        // A non-zero flag carries no text and is fully consumed by this byte.
        if (readByte(payload) == 0) {
            cGameUI.showMessage(readString(payload));
        }
    }

    private void initNoticePlayers(byte[] payload) {
        // Both players start centred on screen.
        cGameNotice.ownPlayer = new MWLibPlayer(cGame.actorSprites[7], cGame.screenWidth / 2, cGame.screenHeight / 2);
        cGameNotice.ownPlayer.SetAnim(6, 1);
        cGameNotice.otherPlayer = new MWLibPlayer(cGame.actorSprites[1], cGame.screenWidth / 2, cGame.screenHeight / 2);
        cGameNotice.otherPlayer.SetAnim(5, 1);
    }

	public static int s_connecStat = -1;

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
				cGameGoods.wrapTagged(cGameUtils.getString(959), 0xff00f0ff, 0xff000000)
					+ "\n" +
				cGameGoods.wrapTagged(readString(msgRead), 0xffffffff, 0xff000000) + "\n"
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
				lastPolls[j] = cGameNotice.countItemSets(d.getInt(0), d.getShort(2));

				data.addElement(d);
			}

			// add reward text descriptions ..
			String rewards = "\n" + 
				cGameGoods.wrapTagged(cGameUtils.getString(2126), 0xff00f0ff, 0xff000000) + "\n" +
				readString(msgRead) + "\n" +
				cGameGoods.wrapTagged(cGameUtils.getString(1749), 0xff00f0ff, 0xff000000) + "\n";
			int t = readInt(msgRead);
			if( t != 0 ) rewards += "[\\I]" + (char)4 + ((char)1) + "[I]" +
				cGameGoods.colorText(" + " + t, 0xffffcf00) + "\n";
			t = readInt(msgRead);
			if( t != 0 )
			{
				// A value of 100 or more is split into two icons, t / 100 and t % 100. For
				// example, 1234 shows +12 and +34. Once t is non-zero the second line is always
				// added, so 300 shows +3 and +0.
				if( t >= 100 )
					rewards += "[\\I]" + (char)4 + ((char)0) + "[I]" +
						cGameGoods.colorText(" + " + (t/100), 0xffffcf00) + "\n";
				rewards += "[\\I]" + (char)4 + ((char)2) + "[I]" +
					cGameGoods.colorText(" + " + (t%100), 0xffffcf00) + "\n";
			}
			t = readInt(msgRead);
			if( t != 0 ) rewards += "[\\I]" + (char)4 + ((char)3) + "[I]" + 
				cGameGoods.colorText("  + " + t, 0xffffcf00) + "\n";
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
			cGameUI.showMessage(readString(msgRead));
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
			((cUIButton)(cGameUI.getComponent(85, 0, 1))).state = 2;
		}
		else
		{
			cGameUI.showMessage(readString(msgRead));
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

			cGameNotice.claimReward(readByte(msgRead));
		}
		else
		{
			cGameUI.showMessage(readString(msgRead));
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

		info += cGameGoods.wrapTagged((cGameUtils.getString(959) + ":"), 0xffffc600, 0xff000000) + "\n";
		info += cGameGoods.wrapTagged((readString(msgRead) + cGameUtils.getString(2106)), 0xffffeb67, 0xff000000) + "\n";
		info += cGameGoods.wrapTagged((readString(msgRead) + cGameUtils.getString(2107)), 0xffffeb67, 0xff000000) + "\n";
		info += cGameGoods.wrapTagged((cGameUtils.getString(2048) + ":"), 0xffffc600, 0xff000000) + "\n";
		info += cGameGoods.wrapTagged(readString(msgRead), 0xfffff4c7, 0xff000000);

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
		cGameRole.counterY = 0;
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

		cGameRole.counterY = 0;
		cGameRole.pageCount = (total % 4 == 0 ? total / 4 : total / 4 + 1);
		cGameRole.filterRecords();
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
			cGameNotice.hotPoint.consumePoint(8);
		}
		if( result == 0 )
		{
			cGameUI.showMessage(readString(msgRead));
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
			if( cGame.mode != 21 )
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
				cGameRole.filterRecords();
				cGameRole.refreshRoleInfo();
			}
			cGameUI.resetDialogIfDone();
		}
	}

	private void recvPlayerStatus2(byte[] msgRead)
	{
		if( readByte(msgRead) == 0 )
			cGameUI.showMessage(readString(msgRead));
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
			cGameRole.filterRecords();
			cGameRole.refreshRoleInfo();
			cGameUI.resetDialogIfDone();
		}
	}

	private void recvRenameInfo(byte[] msgRead)
	{
		if( readByte(msgRead) == 0 )
			cGameUI.showMessage(readString(msgRead));
		else
		{
			cGameUI.showMessage(readString(msgRead));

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
			cGameUI.showMessage(readString(msgRead));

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
			cGameUI.showMessage(readString(msgRead));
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
		if( cGame.cardList == null )
			cGame.cardList = new Vector();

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
		while( j < cGame.cardList.size() )
		{
			if( item.getByte(0) == ((MWLibVector)cGame.cardList.elementAt(j)).getByte(0) )
			{
				cGame.cardList.setElementAt(item, j);
				find = true;
				break;
			}
			++j;
		}

		if( find )
		{
			cGame.rebuildMailList();
			cGame.scrollToItem(item.getByte(0));
		}
		else
		{
			cGame.cardList.addElement(item);

			Vector vec_oldItemInfo = new Vector();
			// Builds pairs of (byte 1, original index), so the array length is twice the entry
			// count. The index half of each pair returned by sortPairs gives the new order.
			int[] oldParams = new int[cGame.cardList.size() * 2];
			for( int u = 0; u < (cGame.cardList.size()); u++ )
			{
				oldParams[u * 2] = ((MWLibVector)cGame.cardList.elementAt(u)).getByte(1);
				oldParams[u * 2 + 1] = u;
			}

			int[] newParams = cGame.sortPairs(oldParams);
			for( int v = 0; v < cGame.cardList.size(); v++ )
			{
				vec_oldItemInfo.addElement((MWLibVector)(cGame.cardList.elementAt(newParams[v * 2 + 1])));
			}
			// The old vector is emptied before the reference is switched to the reordered one.
			cGame.cardList.removeAllElements();
			cGame.cardList = vec_oldItemInfo;

			cGame.rebuildMailList();
			cGame.scrollToItem(item.getByte(0));
		}
	}

	private void recvItemDelInfo(byte[] msgRead)
	{
		byte ucItemId = readByte(msgRead);
		// With no list, the id is still read but nothing is removed and nothing is refreshed. Only
		// the first match is removed.
		if( cGame.cardList != null )
		{
			for( int i = 0; i < cGame.cardList.size(); i++ )
			{
				if( ucItemId == ((MWLibVector)cGame.cardList.elementAt(i)).getByte(0) )
				{
					cGame.cardList.removeElementAt(i);
					break;
				}
			}
			cGame.rebuildMailList();
		}
	}

	private void recvItemList(byte[] msgRead)
	{
		if( cGame.cardList == null )
			cGame.cardList = new Vector();
		else
			cGame.cardList.removeAllElements();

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

			cGame.cardList.addElement(item);
		}
		cGame.rebuildMailList();

		// The timer starts only when the list is non-empty and the hero is level 15 or above.
		if( cGame.cardList.size() > 0 && cGame.hero.level >= 15 )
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
		cGameUI.showMessage(readString(msgRead));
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
			((cUIButton)(cGameUI.getComponent(103, 0, 2))).state = 1;
		else
			((cUIButton)(cGameUI.getComponent(103, 0,2))).state = 0;

		if( cGameSocial.quantity == 1 )
			((cUIButton)(cGameUI.getComponent(103, 0, 1))).state = 1;
		else
			((cUIButton)(cGameUI.getComponent(103, 0, 1))).state = 0;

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
			cGameLogin.loginItems[(cGameLogin.selectedRole * 15) + 1] = cGameLogin.pendingValue;
		cGameUI.showMessage(readString(msgRead));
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
			((cUIButton)(cGameUI.getComponent(101, 0, 6))).state = 1;
		else
			((cUIButton)(cGameUI.getComponent(101, 0, 6))).state = 0;

		if( cGameSocial.quantity == 1 )
			((cUIButton)(cGameUI.getComponent(101, 0, 7))).state = 1;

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

    public static int selectedIndex = -1;

    public static short Protocol_Version = 9;

    private void onSocialResult(byte[] data) {
        if (readByte(data) == 1) {
            cGameUI.showMessage(readString(data));
            if (cGame.mode == 9) {
                // The state byte and string follow only on success and only in mode 9 or 24. They
                // overwrite slots 1 and 2 filled by onSocialInfo.
                byte state = readByte(data);
                cGameSocial.blackList.set(1, state);
                cGameSocial.blackList.set(2, readString(data));
                cGameSocial.setupDetailButtons();
            }
            if (cGame.mode == 24) {
                byte state = readByte(data);
                ((MWLibVector) cGameSocial.cardList.elementAt(cGameSocial.cardSelected)).set(2, state);
                cGameSocial.blackList.set(1, state);
                cGameSocial.blackList.set(2, readString(data));
                cGameSocial.refreshDetailButtons();
            }
        } else {
            cGameUI.showMessage(readString(data));
        }
    }

    private void onSocialInfo(byte[] data) {
        if (cGameSocial.blackList == null) {
            cGameSocial.blackList = new MWLibVector();
        } else {
            cGameSocial.blackList.removeAllElements();
        }
        // Slot layout that other handlers index into: 0 string, 1 state byte, 2 string, 3
        // formatted text, 4 short, 5 string, 6 short, 7 short, 8 string.
        cGameSocial.blackList.add(readString(data));
        cGameSocial.blackList.add(readByte(data));
        cGameSocial.blackList.add(readString(data));
        Vector<String> tokens = new Vector<>();
        cGame.strFmtReset(tokens, 0, 0);
        cGame.strFmtText(tokens, readString(data), 650, 26);
        cGameSocial.blackList.addElement(tokens);
        cGameSocial.blackList.add(readShort(data));
        cGameSocial.blackList.add(readString(data));
        cGameSocial.blackList.add(readShort(data));
        cGameSocial.blackList.add(readShort(data));
        cGameSocial.blackList.add(readString(data));
        cGameUI.selectContainer(100, 0);
        if (cGameAssistant.getInstance().getOwnerId() == 9) {
            // Owner 9 is cleared when slot 1 is non-zero or cost 7 cannot be afforded; the detail
            // buttons are set up either way.
            if (cGameSocial.blackList.getByte(1) != 0 || !cGameSocial.canAffordCost(7)) {
                cGameAssistant.getInstance().clearOwner();
            }
            cGameSocial.setupDetailButtons();
        } else {
            cGameSocial.refreshDetailButtons();
        }
    }

    private void onCopyButtonState(byte[] data) {
        if (readByte(data) == 1 && cGameCopy.socialPanelShown) {
            ((cUIButton) cGameUI.getComponent(95, 0, 6)).imageIndex = 358;
        }
        cGameUI.showMessage(readString(data));
    }

    private void onCopyStop(byte[] data) {
        if (readByte(data) == 1) {
            cGameCopy.role = 0;
            cGameCopy.updateActionButton();
        } else {
            cGameUI.showMessage(readString(data));
        }
    }

    private void onEnemyTarget(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            enemy.action = readShort(data);
            enemy.changeState(6);
        }
    }

    private void onCopyStart(byte[] data) {
        if (readByte(data) == 1) {
            // Role 1 marks a running copy; the timer restarts from now with zero base seconds.
            cGameCopy.role = 1;
            cGameCopy.timerStartTime = System.currentTimeMillis();
            cGameCopy.timerSeconds = 0;
            cGameCopy.updateActionButton();
        } else {
            cGameUI.showMessage(readString(data));
        }
    }

    private void onIntArray(byte[] data) {
        short count = readShort(data);
        if (count == 0) {
            // An empty list becomes {0}, never a zero-length array, so element 0 can always be
            // read. Values are signed bytes, -128 to 127.
            cGameSocial.hintCoords = new int[] {
                0
            };
        } else {
            cGameSocial.hintCoords = new int[count];
            for (int i = 0; i < count; i++) {
                cGameSocial.hintCoords[i] = readByte(data);
            }
        }
    }

    private void onGameStart(byte[] data) {
        if (readByte(data) == 1) {
            cGame.setPendingState(9);
        }
    }

    private void onSocialSetTab(byte[] data) {
        cGameSocial.collectActors((byte) 0);
        cGameSocial.notifyActors(cGame.findRowIndex(readShort(data)));
    }

    private void onGoodsMessage(byte[] data) {
        cGameGoods.showMessage(-2, readString(data));
    }

    private void onSocialIntList(byte[] data) {
        short count = readShort(data);
        // The ids come before the actor id. A negative count throws NegativeArraySizeException.
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = readInt(data);
        }
        cGameSocial.attackTargets(cGame.findRowIndex(readShort(data)), ids);
    }

    private void onCopyListUpdate(byte[] data) {
        if (cGameCopy.members == null) {
            cGameCopy.members = new MWLibVector();
        } else {
            cGameCopy.members.removeAllElements();
        }
        // auxValue is read before the count, so it is updated even when the list is empty.
        cGameCopy.auxValue = readShort(data);
        short count = readShort(data);
        // An empty list only sends a message; the panel stays closed.
        if (count == 0) {
            cGame.sendText(cGameUtils.getString(2277));
        } else {
            for (int i = 0; i < count; i++) {
                MWLibVector entry = new MWLibVector();
                // Each entry holds a byte, two strings and a byte.
                entry.add(readByte(data));
                entry.add(readString(data));
                entry.add(readString(data));
                entry.add(readByte(data));
                cGameCopy.members.addElement(entry);
            }
            cGameCopy.socialPanelShown = true;
            cGameCopy.memberIndex = -1;
            cGameUI.selectContainer(95, 0);
            ((cUIButton) cGameUI.getComponent(95, 0, 6)).imageIndex = 54;
        }
    }

    private void onCopyItemUpdate(byte[] data) {
        // When details is null the whole message is ignored.
        if (cGameCopy.details != null) {
            int key = readInt(data);
            for (int i = 0; i < cGameCopy.details.size(); i++) {
                MWLibVector entry = (MWLibVector) cGameCopy.details.elementAt(i);
                // The field bytes are read only after a match; if no entry matches they stay
                // unread. Slots are filled in wire order 6, 2, 3, 4, 5, 7.
                if (entry.getInt(0) == key) {
                    entry.set(6, readByte(data));
                    entry.set(2, readByte(data));
                    entry.set(3, readByte(data));
                    entry.set(4, readByte(data));
                    entry.set(5, readByte(data));
                    entry.set(7, readByte(data));
                    break;
                }
            }
            if (cGameCopy.detailPanelShown)
             {
                cGameCopy.showDetailPanel();
            }
        }
    }

    private void onCopyDataUpdate(byte[] data) {
        if (cGameCopy.info == null) {
            cGameCopy.info = new MWLibVector();
        } else {
            cGameCopy.info.removeAllElements();
        }
        // Layout: 0 int, 1 string, 2 buff list, 3 detail list.
        cGameCopy.info.add(readInt(data));
        cGameCopy.info.add(readString(data));
        short count = readShort(data);
        MWLibVector buffs = new MWLibVector();
        for (int i = 0; i < count; i++) {
            MWLibVector entry = new MWLibVector();
            // Each buff holds a byte, a string and two shorts; each detail holds an int, a string,
            // an int and two bytes.
            entry.add(readByte(data));
            entry.add(readString(data));
            entry.add(readShort(data));
            entry.add(readShort(data));
            buffs.addElement(entry);
        }
        cGameCopy.info.addElement(buffs);
        count = readShort(data);
        Vector<MWLibVector> details = new Vector<>();
        for (int i = 0; i < count; i++) {
            MWLibVector entry = new MWLibVector();
            entry.add(readInt(data));
            entry.add(readString(data));
            entry.add(readInt(data));
            entry.add(readByte(data));
            entry.add(readByte(data));
            details.addElement(entry);
        }
        cGameCopy.info.addElement(details);
        cGameUI.selectContainer(96, 0);
        cGameCopy.showDetailPanel();
        cGameUI.resetDialogIfDone();
    }

    private void onShowMessage(byte[] data) {
        // The leading short is read only to skip it.
        readShort(data);
        byte duration = readByte(data);
        byte timeout = readByte(data);
        String text = readString(data);
        // While an assist action is pending in mode 9, the text goes to sendText instead of a
        // popup.
        if (cGameAssist.pendingAction != 0 && cGame.mode == 9) {
            cGame.sendText(text);
        } else if (duration == 1) {
            cGameUI.showTimedMessage(text, timeout * 1000);
        } else {
            cGameUI.showTimedMessage(text, 3000);
        }
    }

    private final void onServerText(byte[] data) {
        cGame.sendText(readString(data));
    }

    private final void onServerNotice(byte[] data) {
        cGame.sendText(readString(data));
    }

    private void onShowAlert(byte[] data) {
        cGameUI.showTimedMessage(readString(data), 3000);
        cGameUI.dialogId = 136;
    }

    private void onShowTimedDialog(byte[] data) {
        cGameUI.menuIndex = readShort(data);
        cGameUI.menuText = readString(data);
        cGameUI.selectedCount = readShort(data);
        cGameUI.selectedText = readString(data);
        // The byte is taken unsigned, so 0 to 255 seconds; e.g. 200 becomes 200000 ms.
        int timeout = readByte(data) & 0xFF;
        cGameUI.focusIndex = readShort(data);
        cGameUI.focusText = readString(data);
        cGameUI.showTextPanel(154, 1, readString(data), timeout == -1 ? -1 : timeout * 1000, 3);
    }

    private void onSystemStatus(byte[] data) {
        cGameSystem.systemStatus = readByte(data);
        // On status 1 no text follows in the message.
        if (cGameSystem.systemStatus == 1) {
            cGameLogin.loginState = 3;
            cGameLogin.loginPage = 13;
            cGame.setPendingState(3);
        } else {
            cGameUI.showTimedMessage(readString(data), 3000);
        }
    }

    private void onLogout(byte[] data) {
        cGame.clearQueues();
    }

    private void onDisconnect(byte[] data) {
        // The connection is closed before the dialog is shown, and the queues are cleared last.
        cGame.s_connect.CloseConnection();
        cGameUI.showDialogInternal(5, readString(data), -1, 3);
        cGame.clearQueues();
    }

    private void onLoginResult(byte[] data) {
        if (readByte(data) == 1) {
            cGameLogin.loginPending = false;
            // The success string is discarded. Message 203 is sent only when sprites[2] is loaded
            // and the mode is not 3.
            readString(data);
            if (cGame.sprites[2] != null && cGame.mode != 3) {
                cGame.s_connect.SendMessage((short) 203);
            } else if (cGame.mode == 3) {
                cGameLogin.loginTarget = -1;
                cGameLogin.restartLogin();
            }
        } else {
            cGameUI.showDialogInternal(5, cGameUtils.getString(37), -1, 3);
        }
    }

    private void onLoginMessage(byte[] data) {
        readByte(data);
        cGameLogin.accountText = readString(data);
        cGameUI.showDialog(64, cGameLogin.accountText);
    }

    private void onLoginNotice(byte[] data) {
        cGameLogin.loginMode = readByte(data);
        cGame.sendText(readString(data));
    }

    private void onRankList(byte[] data) {
        // Below protocol 3 the whole message is ignored.
        if (protocolVersion >= 3) {
            if (!cGameUI.helpFlag) {
                cGameUI.helpFlag = true;
            }
            cGameUI.byteBuffer.removeAllElements();
            cGameUI.hasBonus = readByte(data) == 1;
            cGameUI.bonusValue = readInt(data);
            cGameUI.levelValue = readInt(data);
            cGameUI.pageIndex = readInt(data);
            cGameUI.itemCount = readShort(data);
            // byteBuffer gets two bytes per item, so item i sits at 2*i and 2*i+1. itemDesc is
            // sized to itemCount.
            cGameUI.itemDesc = new Vector[cGameUI.itemCount];
            for (int i = 0; i < cGameUI.itemCount; i++) {
                cGameUI.byteBuffer.add(readByte(data));
                cGameUI.byteBuffer.add(readByte(data));
                int score = readInt(data);
                int count = readInt(data);
                cGameUI.itemDesc[i] = new Vector<>();
                cGame.strFmtReset(cGameUI.itemDesc[i], 0, 0);
                String text = cGameUtils.getString(2216) + count
                        + cGameGoods.iconTag(1, 1)
                        + cGameUtils.getString(2186) + score + cGameGoods.iconTag(1, 0);
                cGame.strFmtText(cGameUI.itemDesc[i], text, null, 200, 21, 17);
            }
            cGame.strFmtReset(cGameUI.messageList, 0, 0);
            String info = cGameUtils.getString(2146) + cGameUI.pageIndex + cGameUtils.getString(2147);
            cGame.strFmtText(cGameUI.messageList, info, null, 550, 21, 20);
        }
    }

    private void onInputPrompt(byte[] data) {
        if (!cGameUI.eventFlag) {
            cGameUI.eventFlag = true;
        }
        cGameUI.bannerText = readString(data);
        cGameUI.helpTextB = readString(data);
        // Exactly one of buttons 2 and 3 ends up pressed. An empty banner shows the help text
        // instead.
        if (cGameUI.bannerText.equals("")) {
            cGame.strFmtReset(cGameUI.pendingVector, 0, 0);
            cGame.strFmtText(cGameUI.pendingVector, cGameUI.helpTextB, null, 290, 21, 20);
            ((cUIButton) cGameUI.getComponent(82, 0, 3)).pressed = true;
            ((cUIButton) cGameUI.getComponent(82, 0, 2)).pressed = false;
        } else {
            cGame.strFmtReset(cGameUI.pendingVector, 0, 0);
            cGame.strFmtText(cGameUI.pendingVector, cGameUI.bannerText, null, 290, 21, 20);
            ((cUIButton) cGameUI.getComponent(82, 0, 3)).pressed = false;
            ((cUIButton) cGameUI.getComponent(82, 0, 2)).pressed = true;
        }
    }

    private void onPlatformRequest(byte[] data) {
        if (readByte(data) == 1) {
            String url = readString(data);
            // In the special channel the id is joined with "&", so the url is expected to carry a
            // query already.
            MWLib.PlatformRequest(cGameLogin.isSpecialChannel() ? (url + "&baiduid=" + cGameLogin.baiduId) : url);
            try {
                // Blocks the calling thread for 500 ms after handing off the request.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            cGameUI.showMessage(readString(data));
        }
    }

    private void onFormatText(byte[] data) {
        cGameLogin.loginMode = readByte(data);
        if (cGameLogin.loginMode == 1) {
            // The list is reset on both paths before the new text is formatted.
            if (cGame.trailList == null) {
                cGame.trailList = new Vector<>();
                cGame.strFmtReset(cGame.trailList, 0, 0);
            } else {
                cGame.strFmtReset(cGame.trailList, 0, 0);
            }
            String text = readString(data);
            cGame.strFmtText(cGame.trailList, text, 690, 26);
            cGame.blinkLocked = true;
        } else {
            cGameUI.showTimedMessage(readString(data), 3000);
        }
    }

    private void onNoticeText(byte[] data) {
        cGameLogin.loginMode = readByte(data);
        if (cGameLogin.loginMode == 0) {
            cGameUI.showMessage(readString(data));
        } else {
            cGameUI.dialogActive = false;
            cGame.strFmtReset(cGame.itemsB, 0, 0);
            cGame.strFmtText(cGame.itemsB, readString(data), null, 140, 21, 20);
        }
    }

    private void onQueueSync(byte[] data) {
        cGameLogin.updateAccountInfo();
        pendingCount = s_connManage.m_queMsgReceive.m_size
                + s_connManage.m_queMsgReceiveChat.m_size
                + s_connManage.m_queMsgReceiveChat.m_size;
    }

    private void onLoginComplete(byte[] data) {
        if (cGame.mode == 9 && cGame.stateTime >= 10000) {
            // loginFlag makes the account update run only once.
            if (!cGameLogin.loginFlag) {
                cGameLogin.loginFlag = true;
                cGameLogin.updateAccountInfo();
            }
        }
    }

    private void onClearMoveQueue(byte[] data) {
        clearMsgQueReceiveMove();
    }

    private void onEnemyMove(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            // For an enemy in state -3 the rest of the message is not read.
            if (((enemy.state != -3))) {
                short goalX = readShort(data);
                short goalY = readShort(data);
                long ticks = ((long) readInt(data)) & 0xFFFFFFFF;
                // A tick count of zero keeps the previous moveSpeed. Otherwise speed is distance
                // times 1000 per tick, e.g. a distance of 25600 over 500 ticks gives 51200.
                if (ticks > 0) {
                    enemy.moveSpeed = (int) ((cGame.Math_DistPointPoint(enemy.worldX - cGame.Math_IntToFixedPoint(goalX), enemy.worldY - cGame.Math_IntToFixedPoint(goalY)) * 1000) / ticks);
                }
                ((cActor) enemy).setTarget(cGame.Math_IntToFixedPoint(goalX), cGame.Math_IntToFixedPoint(goalY));
                enemy.lookAt(enemy.targetX, enemy.targetY, false);
                enemy.changeState(2);
            }
        }
    }

    private void onEnemyPosition(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            short tileX = readShort(data);
            short tileY = readShort(data);
            enemy.worldX = cGame.Math_IntToFixedPoint(tileX);
            enemy.worldY = cGame.Math_IntToFixedPoint(tileY);
            enemy.changeState(0);
        }
        // Leaving mode 66 happens even when the enemy id is unknown.
        if (cGame.mode == 66) {
            cGame.setPendingState(9);
            cHero.autoSelectTarget();
        }
    }

    private void onEnemySync(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null && enemy != cGame.hero) {
            // Enemies with flag 32768 ignore this update, and their position bytes stay unread.
            if (!enemy.hasFlag(32768)) {
                int x = cGame.Math_IntToFixedPoint(readShort(data));
                int y = cGame.Math_IntToFixedPoint(readShort(data));
                // Speed is read as an unsigned 16-bit value and angle as an unsigned byte before
                // conversion.
                int speed = cGame.Math_IntToFixedPoint(readShort(data) & 0xFFFF);
                int angle = cGame.Math_FixedPointAngleToDegree(readByte(data) & 0xFF);
                if (enemy == cGame.hero) {
                    return;
                }
                // Snap to the reported position when it is too far from the hero or from the enemy itself
                if ((MWLib.Math_Abs(x - cGame.hero.worldX) > (cGame.screenWidth << 8))
                        || (MWLib.Math_Abs(y - cGame.hero.worldY) > (cGame.screenHeight << 8))
                        || (MWLib.Math_Abs(x - enemy.worldX) > (cGame.screenWidth << 8))
                        || (MWLib.Math_Abs(y - enemy.worldY) > (cGame.screenHeight << 8))) {
                    enemy.worldX = x;
                    enemy.worldY = y;
                }
                // Speed and target are applied whether or not the position was snapped.
                enemy.moveSpeed = speed;
                ((cActor) enemy).setTarget(x, y);
                // Only types 0 and 1 change state; other types just keep the new target and speed.
                if (enemy.type == 0) {
                    enemy.speed = speed;
                    enemy.angle = angle;
                    enemy.changeState(1);
                    enemy.loopAnimation();
                } else if (enemy.type == 1) {
                    enemy.faceToward(enemy.targetX, enemy.targetY);
                    enemy.changeState(2);
                }
            }
        }
    }

    private void onEnemyCorrect(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            if (((enemy.state != -3))) {
                int x = cGame.Math_IntToFixedPoint(readShort(data));
                int y = cGame.Math_IntToFixedPoint(readShort(data));
                // A far correction teleports and idles the enemy; a near one walks it to the
                // corrected point.
                if ((MWLib.Math_Abs(x - cGame.hero.worldX) > (cGame.screenWidth << 8))
                        || (MWLib.Math_Abs(y - cGame.hero.worldY) > (cGame.screenHeight << 8))
                        || (MWLib.Math_Abs(x - enemy.worldX) > (cGame.screenWidth << 8))
                        || (MWLib.Math_Abs(y - enemy.worldY) > (cGame.screenHeight << 8))) {
                    enemy.worldX = x;
                    enemy.worldY = y;
                    enemy.changeState(0);
                } else {
                    ((cActor) enemy).setTarget(x, y);
                    enemy.lookAt(enemy.targetX, enemy.targetY, false);
                    // 25600 is 100 << 8, on the same scale as the screen thresholds. Corrections
                    // always walk at this fixed speed.
                    enemy.moveSpeed = 25600;
                    enemy.changeState(2);
                }
            }
        }
    }

    private void onEnemyTeleport(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            int x = cGame.Math_IntToFixedPoint(readShort(data));
            int y = cGame.Math_IntToFixedPoint(readShort(data));
            enemy.worldX = x;
            enemy.worldY = y;
            enemy.changeState(0);
        }
    }

    private void onEnemyMoveTo(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            int x = cGame.Math_IntToFixedPoint(readShort(data));
            int y = cGame.Math_IntToFixedPoint(readShort(data));
            int speed = cGame.Math_IntToFixedPoint(readShort(data) & 0xFF);
            int angle = cGame.Math_FixedPointAngleToDegree(readByte(data) & 0xFF);
            if (enemy == cGame.hero) {
                return;
            }
            // The threshold against the enemy's own position is screenWidth << 9, twice the one
            // used against the hero. A snap also sets the angle and stops the enemy.
            if ((MWLib.Math_Abs(x - cGame.hero.worldX) > (cGame.screenWidth << 8))
                    || (MWLib.Math_Abs(y - cGame.hero.worldY) > (cGame.screenHeight << 8))
                    || (MWLib.Math_Abs(x - enemy.worldX) > (cGame.screenWidth << 9))
                    || (MWLib.Math_Abs(y - enemy.worldY) > (cGame.screenHeight << 9))) {
                enemy.worldX = x;
                enemy.worldY = y;
                enemy.changeState(0);
                enemy.angle = angle;
                enemy.loopAnimation();
            } else if (enemy.type == 0) {
                enemy.moveSpeed = speed;
                enemy.savedAngle = angle;
                ((cActor) enemy).setTarget(x, y);
                // When the target is within 12800 on both axes, the enemy snaps there and idles
                // instead of walking.
                if ((MWLib.Math_Abs(enemy.targetX - enemy.worldX) < 12800)
                        && (MWLib.Math_Abs(enemy.targetY - enemy.worldY) < 12800)) {
                    enemy.angle = angle;
                    enemy.changeState(0);
                    enemy.worldX = x;
                    enemy.worldY = y;
                    enemy.loopAnimation();
                } else {
                    enemy.lookAt(enemy.targetX, enemy.targetY, true);
                    enemy.changeState(2);
                }
            }
        }
    }

    private static void onSceneLoad(byte[] data) {
        cGame.flagBytes[0] = readByte(data);
        cGame.flagBytes[1] = readByte(data);
        cGame.rawBytes = readBytes(data);
        cGame.sceneType = readByte(data);
        short index;
        cGame.gridCells = new int[index = (short) readShort(data)][6];
        cGame.messageList.removeAllElements();
        for (int i = 0; i < index; i++) {
            // Mem_GetCycContents reads from the cursor temp_int_recv and leaves its end position
            // in MWLib.s_mem_pos. Copying it back moves the cursor past each cell; without it
            // every cell would be read from the same offset.
            cGame.gridCells[i] = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[4], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            cGame.createActorByType(3, cGame.gridCells[i]).activate();
        }
        cGame.gridCells = null;
        cActor.locked = false;
        cActor.lockOwner = null;
        short count = readShort(data);
        for (int i = 0; i < count; i++) {
            spawnActor(data);
        }
        count = readShort(data);
        // The game list is rebuilt from scratch. A hero with flag 8192 is appended afterwards even
        // if the server did not list it.
        cGame.poolA.removeAllElements();
        for (int i = 0; i < count; i++) {
            cActor.addToGameList(1, readInt(data));
        }
        if (cGame.hero != null && ((cGame.hero.hasFlag(8192)))) {
            cActor.addToGameList(1, cGame.hero.spriteIndex);
        }
        // The pet is set up again only from protocol 8 on.
        if (protocolVersion >= 8 && cGame.hero != null && cGame.hero.pet != null) {
            cGame.hero.pet.setPet((short) cGame.hero.pet.petId);
        }
        cGame.noticeData = null;
        temp_data = readBytes(data);
        // An empty array leaves noticeData (the waypoint graph) null instead of unpacking it.
        if (temp_data.length > 0) {
            cGame.noticeData = (short[][]) MWLib.Pack_ReadArray(temp_data);
        }
        cGame.tickCounter = readByte(data);
        // The weather byte is read only when protocolVersion is at least 7, so the wire layout of
        // this message depends on the version.
        if (protocolVersion >= 7) {
            cGame.byteValue = readByte(data);
            cGameWeather.setWeather(cGame.byteValue);
        }
    }

    private void onNoticeToggle(byte[] data) {
        if (readByte(data) == 0) {
            cGameNotice.resetPlayerSprite();
        } else {
            cGameNotice.createPlayerSprite();
        }
    }

    private void onRemoveGuide(byte[] data) {
        int key = readInt(data);
        // Only the first entry with this key is removed. The task trigger runs whether or not one
        // was found.
        for (int i = 0; i < cGame.chatLog.size(); i++) {
            if (key == ((MWLibVector) cGame.chatLog.elementAt(i)).getInt(0)) {
                cGame.chatLog.removeElementAt(i);
                cGame.buildTipLayouts();
                cGame.goodsActive = false;
                cGame.hudHeight = 0;
                break;
            }
        }
        if (cGame.chatLog.size() == 0) {
            cGame.showChoices(-1, true);
        }
        cGameGuide.checkTaskTrigger(key, 1);
        if (protocolVersion >= 6) {
            cGameNotice.hotPoint.activateById(key);
            // Keys map to hot points: 110 to 3, 78 to 10, five listed keys to 14, and 380 to 391
            // to 16.
            if (key == 110) {
                cGameNotice.hotPoint.consumePoint(3);
            } else if (key == 78) {
                cGameNotice.hotPoint.consumePoint(10);
            } else if (key == 288 || key == 490 || key == 495 || key == 248 || key == 253) {
                cGameNotice.hotPoint.consumePoint(14);
            } else if (key >= 380 && key <= 391) {
                cGameNotice.hotPoint.consumePoint(16);
            }
        }
    }

    private void onListLoad(byte[] data) {
        short count = readShort(data);
        // Entries are appended to the existing list, not replacing it.
        if (cGame.chatLog == null) {
            cGame.chatLog = new Vector<>();
        }
        for (int i = 0; i < count; i++) {
            MWLibVector entry = new MWLibVector();
            entry.add(readInt(data));
            entry.add(readString(data));
            entry.add(readByte(data));
            entry.add(readString(data));
            entry.add(readByte(data));
            // Buttons are appended after the five entry fields, so they start at index 5.
            short buttonCount = readShort(data);
            for (int j = 0; j < buttonCount; j++) {
                MWLibVector button = new MWLibVector();
                button.add(readByte(data));
                button.add(readString(data));
                button.add(readShort(data));
                button.add(readShort(data));
                entry.addElement(button);
            }
            cGame.chatLog.addElement(entry);
        }
        if (cGame.chatLog.size() == 0) {
            cGame.showChoices(-1, true);
        } else {
            cGame.showChoices(cGame.chatLog.size(), true);
        }
        cGame.flagCY = true;
        cGame.tipsEnabled = true;
        cGame.buildTipLayouts();
    }

    static String gatewayHost = "gateway.example";

    /**
     * 处理战斗结果消息
     */
    private void handleAttackResult(byte[] msg) {
        if (cGame.chatLog == null) {
            return;
        }
        int id = readInt(msg);
        for (int r = 0; r < cGame.chatLog.size(); ++r) {
            MWLibVector v = (MWLibVector) cGame.chatLog.elementAt(r);
            if (id != v.getInt(0)) {
                continue;
            }
            byte pos = readByte(msg);
            short damage = readShort(msg);
            // Member vectors hold five header fields: 0 id, 1 name, 2 byte, 3 string, 4 status.
            // Entries follow from index 5, so pos 0 is element 5. Each entry holds byte, name,
            // current value in slot 2 and maximum in slot 3.
            MWLibVector entry = (MWLibVector) v.elementAt(pos + 5);
            entry.set(2, damage);
            short max_hp = entry.getShort(3);
            cGame.sendText(((MWLibVector) cGame.chatLog.elementAt(r)).getUTF(1) + ":" + entry.getUTF(1) + " "
                    + (int) entry.getShort(2) + "/" + (int) max_hp);
            cGame.buildTipLayouts();
            if (cGameAssist.pendingAction == 0) {
                cGame.showChoices(0, true);
            }
            // r2 stops at the first entry whose current value differs from its maximum. With
            // entries 100/100, 40/100, 90/90 it stops at 1, so unfinished is true.
            int num = v.size() - 5;
            int r2 = 0;
            while (r2 < num && ((MWLibVector) v.elementAt(r2 + 5)).getShort(2) == ((MWLibVector) v.elementAt(r2 + 5)).getShort(3)) {
                ++r2;
            }
            // 还有未完成的条目
            boolean unfinished = r2 < num;
            // Fires only when the updated entry reaches its maximum while another entry still has
            // not. The tryOnDirty guard keeps the first member recorded until applyTryOnUpdate
            // clears the flag.
            if (max_hp == damage && num > 0 && unfinished && cGameAssist.pendingAction != 2 && !cGame.tryOnDirty) {
                cGame.tryOnDirty = true;
                cGame.tryOnVector = v;
                cGame.pendingMemberId = id;
                cGameAssist.stopAssist(true);
                cGame.pendingDelay = 1000;
            }
            // Only the first member with this id is handled. If no id matches, the pos and damage
            // bytes are left unread.
            return;
        }
    }

    /**
     * 处理队友状态改变消息
     */
    private void handleStatusChange(byte[] msg) {
        if (cGame.chatLog == null) {
            return;
        }
        int memberId = readInt(msg);
        for (int r = 0; r < cGame.chatLog.size(); ++r) {
            MWLibVector v = (MWLibVector) cGame.chatLog.elementAt(r);
            if (memberId == v.getInt(0)) {
                // The status byte is read only for a matching member.
                byte b = readByte(msg);
                v.set(4, b);
                if (v.getByte(4) == 2) {
                    cGame.sendText(((MWLibVector) cGame.chatLog.elementAt(r)).getUTF(1) + ":" + cGameUtils.getString(51));
                } else if (v.getByte(4) == 4) {
                    cGame.sendText(((MWLibVector) cGame.chatLog.elementAt(r)).getUTF(1) + ":" + cGameUtils.getString(2059));
                }
                if (v.getByte(4) == 2) {
                    // A lone member reaching status 2 becomes the pending member, unless one is
                    // already set, and assistMode is forced to 0.
                    if (cGameAssist.pendingAction != 2 && cGame.chatLog.size() == 1) {
                        if (!cGame.tryOnDirty) {
                            cGame.tryOnDirty = true;
                            cGame.tryOnVector = v;
                            cGame.pendingMemberId = memberId;
                            cGameAssist.pendingAction = 0;
                        }
                    } else if (cGame.chatLog.size() != 1 && cGame.hero.level > 13 && cGame.hero.level <= 25 && cGameAssist.pendingAction == 0) {
                        cGame.showChoices(0, true);
                    }
                }
                cGame.teamCursor = 0;
                cGame.updateMemberStatus(r, b);
                break;
            }
        }
        // Runs whether or not a member matched, and compares against slot 2 of the first social
        // entry.
        if (cGame.mode == 63 && cGameSocial.socialEntries[0][2] == memberId) {
            cGameNotice.setPanelMode(2);
        }
    }

    /**
     * 处理队伍信息
     */
    private void handleRoomInfo(byte[] msg) {
        if (cGame.chatLog == null) {
            cGame.chatLog = new Vector();
        }
        int memberId = readInt(msg);
        // A teamMode of -1 turns team activity off before any member is read.
        if (cGame.teamMode == -1) {
            cGame.teamActive = false;
        }
        boolean flag2 = true;
        if (cGame.chatLog.size() != 0) {
            for (int r = 0; r < cGame.chatLog.size(); ++r) {
                MWLibVector v = (MWLibVector) cGame.chatLog.elementAt(r);
                if (memberId != v.getInt(0)) {
                    continue;
                }
                flag2 = false;
                v = (MWLibVector) cGame.chatLog.elementAt(r);
                v.set(1, readString(msg));
                v.set(2, readByte(msg));
                v.set(3, readString(msg));
                byte b = readByte(msg);
                boolean autoAttack = false;
                // autoAttack is true only when the status moves from 2 to 3. It is checked before
                // slot 4 is overwritten.
                if (v.getByte(4) == 2 && b == 3) {
                    autoAttack = true;
                }
                v.set(4, b);
                // 条目数目, 已有的条目直接更新
                readShort(msg);
                for (int i = 5; i < v.size(); ++i) {
                    MWLibVector entry = (MWLibVector) v.elementAt(i);
                    entry.set(0, readByte(msg));
                    entry.set(1, readString(msg));
                    entry.set(2, readShort(msg));
                    entry.set(3, readShort(msg));
                }
                if (autoAttack) {
                    cGame.updateMemberStatus(r, v.getByte(4));
                } else {
                    cGame.showChoices(0, true);
                    cGame.buildTipLayouts();
                }
                break;
            }
            // An unknown id in a non-empty team is appended and reported through onMemberAdded.
            if (flag2) {
                MWLibVector v2 = new MWLibVector();
                v2.add(memberId);
                v2.add(readString(msg));
                v2.add(readByte(msg));
                v2.add(readString(msg));
                v2.add(readByte(msg));
                short num2 = readShort(msg);
                for (int i = 0; i < num2; ++i) {
                    MWLibVector v3 = new MWLibVector();
                    v3.add(readByte(msg));
                    v3.add(readString(msg));
                    v3.add(readShort(msg));
                    v3.add(readShort(msg));
                    v2.addElement(v3);
                }
                cGame.chatLog.addElement(v2);
                if (v2.getByte(4) == 2) {
                    cGame.sendText(v2.getUTF(1) + ":" + cGameUtils.getString(51));
                    cGame.updateMemberStatus(cGame.chatLog.size() - 1, v2.getByte(4));
                } else {
                    cGame.showChoices(0, true);
                    cGame.buildTipLayouts();
                }
                cGame.onMemberAdded();
            }
        } else {
            // This is the first member in an empty team. Unlike the append path, it sets
            // teamRefreshState to 1 unless the status is 2 or 4, and it does not call
            // onMemberAdded.
            MWLibVector v2 = new MWLibVector();
            v2.add(memberId);
            v2.add(readString(msg));
            v2.add(readByte(msg));
            v2.add(readString(msg));
            v2.add(readByte(msg));
            short num2 = readShort(msg);
            for (int i = 0; i < num2; ++i) {
                MWLibVector v3 = new MWLibVector();
                v3.add(readByte(msg));
                v3.add(readString(msg));
                v3.add(readShort(msg));
                v3.add(readShort(msg));
                v2.addElement(v3);
            }
            cGame.chatLog.addElement(v2);
            if (v2.getByte(4) == 2) {
                cGame.sendText(v2.getUTF(1) + ":" + cGameUtils.getString(51));
                cGame.updateMemberStatus(cGame.chatLog.size() - 1, v2.getByte(4));
            } else {
                cGame.buildTipLayouts();
            }
            byte b = v2.getByte(4);
            if (b != 4 && b != 2) {
                cGame.teamRefreshState = 1;
            }
        }
    }

    // 处理公告分组列表
    private void handleNoticeList(byte[] msg) {
        if (cGameNotice.itemList == null) {
            cGameNotice.itemList = new Vector();
        } else {
            cGameNotice.itemList.removeAllElements();
        }
        short count = readShort(msg);
        for (int i = 0; i < count; i++) {
            MWLibVector group = new MWLibVector();
            group.add(readInt(msg));
            group.add(readString(msg));
            group.add(readString(msg));
            cGameNotice.itemList.addElement(group);
        }
        // From version 5 a selected id follows the list. If several groups match, the last one
        // wins. If none match, groupIndex keeps its old value, and an empty list skips the
        // refresh. Older versions always select 0 and refresh.
        if (protocolVersion >= 5) {
            int selectedId = readInt(msg);
            if (cGameNotice.itemList.size() > 0) {
                for (int i = 0; i < count; i++) {
                    if (((MWLibVector) cGameNotice.itemList.elementAt(i)).getInt(0) == selectedId) {
                        cGameNotice.subIndex = i;
                    }
                }
                cGameNotice.sendSelectItem();
            }
        } else {
            cGameNotice.subIndex = 0;
            cGameNotice.sendSelectItem();
        }
    }

    // 处理公告详情
    private void handleNoticeDetail(byte[] msg) {
        // Java evaluates arguments left to right, so the first string on the wire becomes the
        // first header argument.
        cGameNotice.PreDrawMsg(readString(msg), readString(msg));
        if (cGameNotice.rightEntries == null) {
            cGameNotice.rightEntries = new Vector();
        } else {
            cGameNotice.rightEntries.removeAllElements();
        }
        short count = readShort(msg);
        // 第一个状态为2的条目
        int firstActive = -1;
        for (int i = 0; i < count; i++) {
            MWLibVector notice = new MWLibVector();
            notice.add(readString(msg));
            byte status = readByte(msg);
            notice.add(status);
            if (status == 2 && firstActive == -1) {
                firstActive = i;
            }
            notice.add(readInt(msg));
            notice.add(readInt(msg));
            notice.add(readInt(msg));
            short subCount = readShort(msg);
            for (int j = 0; j < subCount; j++) {
                MWLibVector sub = new MWLibVector();
                sub.add(readInt(msg));
                sub.add(readString(msg));
                sub.add(readShort(msg));
                sub.add(readByte(msg));
                sub.add(readByte(msg));
                notice.addElement(sub);
            }
            cGameNotice.rightEntries.addElement(notice);
        }
        // On an empty list noticeIndex keeps its old value. Otherwise it takes firstActive, which
        // stays -1 when no entry has status 2.
        if (cGameNotice.rightEntries.size() > 0) {
            // With no active entry a running assistant is finished. Otherwise step 74 triggers the
            // guide with the index as a string.
            if (firstActive == -1 && cGameAssistant.getInstance().getOwnerId() != -1) {
                cGameAssistant.getInstance().clearOwner();
            } else if (cGameAssistant.getInstance().getOwnerId() == 74) {
                cGame.applyCommand((byte) 6, new String[]{"" + firstActive});
            }
            cGameNotice.selectedEntry = firstActive;
        }
        cGameNotice.rightScroll = 0;
        // If the notice page is already showing, the view is only reset. Otherwise the state
        // changes.
        if (cGame.mode == 74) {
            cGameNotice.buildListTexts();
            cGameUI.resetDialogIfDone();
        } else {
            cGame.setPendingState(74);
        }
    }

    // 处理系统提示
    private void handleDialogMessage(byte[] msg) {
        // Flag 1 closes the dialog and reads no text.
        if (readByte(msg) != 1) {
            cGameUI.showTextDialog(readString(msg));
        } else {
            cGameUI.resetView();
            cGameNotice.sendSelectItem();
        }
    }

    // 处理征友评分结果
    private void handleSocialScore(byte[] msg) {
        short score = readShort(msg);
        // A score of 0 is stored as -1.
        if (score == 0) {
            cGameSocial.myScore = -1;
        } else {
            cGameSocial.myScore = score;
            if (cGameSocial.scoreTable.size() == 0) {
                int r_index = 0;
                MWLibVector player = null;
                // Persons start at index 2 in a social list, after name and byte, but at index 1
                // in friendList.
                if (cGameSocial.socialLists != null) {
                    player = (MWLibVector) ((MWLibVector) cGameSocial.socialLists.elementAt(cGameSocial.listIndex))
                            .elementAt(cGameSocial.entryIndex + 2);
                } else {
                    player = (MWLibVector) cGameNotice.friendList.elementAt(cGameSocial.entryIndex + 1);
                }
                r_index = player.getInt(0);
                // Keys and values are stored as decimal strings.
                cGameSocial.scoreTable.put(r_index + "", cGameSocial.myScore + "");
            } else {
                for (int i = 0; i < cGameSocial.scoreTable.size(); i++) {
                    int r0 = 0;
                    MWLibVector player = null;
                    if (cGameSocial.socialLists != null) {
                        player = (MWLibVector) ((MWLibVector) cGameSocial.socialLists.elementAt(cGameSocial.listIndex))
                                .elementAt(cGameSocial.entryIndex + 2);
                    } else {
                        player = (MWLibVector) cGameNotice.friendList.elementAt(cGameSocial.entryIndex + 1);
                    }
                    r0 = player.getInt(0);
                    if (cGameSocial.scoreTable.containsKey(r0 + "")) {
                        cGameSocial.scoreTable.remove(r0 + "");
                        cGameSocial.scoreTable.put(r0 + "", cGameSocial.myScore + "");
                    } else {
                        cGameSocial.scoreTable.put(r0 + "", cGameSocial.myScore + "");
                    }
                }
            }
            if (cGameSocial.pendingScoreQuery) {
                // The query id is on the wire only when a score query is pending.
                cGameSocial.queryId = readShort(msg);
                // For example, score 7 gives page 0 and score 6 gives 5.
                cGameSocial.scorePage = (cGameSocial.myScore - 1) % 6;
                cGameSocial.showEntry(cGameSocial.queryId);
                cGameSocial.pendingScoreQuery = false;
            }
        }
    }

    // 处理征友信息
    private void handleSocialInfo(byte[] msg) {
        if (cGameSocial.infoText == null) {
            cGameSocial.infoText = new Vector();
        } else {
            cGameSocial.infoText.removeAllElements();
        }
        if (cGameSocial.scoreLevels == null) {
            cGameSocial.scoreLevels = new Vector();
        } else {
            cGameSocial.scoreLevels.removeAllElements();
        }
        // State 77 reads three plain strings at width 198. Otherwise each string gets a label and
        // the text is laid out at width 289.
        if (cGame.mode == 77) {
            if (cGameNotice.rankEntries == null) {
                cGameNotice.rankEntries = new Vector();
            } else {
                cGameNotice.rankEntries.removeAllElements();
            }
            for (int i = 0; i < 3; i++) {
                Vector str = new Vector();
                cGame.strFmtReset(str, 0, 0);
                cGame.strFmtText(str, cGameGoods.wrapTagged(readString(msg), -1, 0xff000000), 198, 26);
                cGameNotice.rankEntries.addElement(str);
            }
        } else {
            String string = cGameGoods.wrapTagged(cGameUtils.getString(2074), 0xffffe86a, 0xff000000) + cGameGoods.wrapTagged(readString(msg), -1, 0xff000000) + "\n";
            string = string + cGameGoods.wrapTagged(cGameUtils.getString(2075), 0xffffe86a, 0xff000000) + cGameGoods.wrapTagged(readString(msg), -1, 0xff000000) + "\n";
            string = string + cGameGoods.wrapTagged(cGameUtils.getString(2076), 0xffffe86a, 0xff000000) + cGameGoods.wrapTagged(readString(msg), -1, 0xff000000) + "\n";
            cGame.strFmtReset(cGameSocial.infoText, 0, 0);
            cGame.strFmtText(cGameSocial.infoText, string, 289, 26);
        }

        // 评分等级列表
        short score_level_num = readShort(msg);
        // i is the lower bound of the next range. Each level closes a range at score_level, giving
        // the label "i" or "i-upper". For example, levels 1, 5, 6 give "1", "2-5", "6".
        for (int i = 1, j = 0; j < score_level_num; j++) {
            MWLibVector info = new MWLibVector();
            short score_level = readShort(msg);
            if (i == score_level) {
                info.add("" + (int) score_level);
            } else {
                info.add(i + "-" + (int) score_level);
            }
            i = score_level + 1;
            info.add(readInt(msg));
            info.add(readInt(msg));
            short sign_num = readShort(msg);
            for (int k = 0; k < sign_num; k++) {
                MWLibVector sign = new MWLibVector();
                sign.add(readInt(msg));
                sign.add(readString(msg));
                sign.add(readShort(msg));
                sign.add(readByte(msg));
                sign.add(readByte(msg));
                sign.add(readByte(msg));
                info.addElement(sign);
            }
            cGameSocial.scoreLevels.addElement(info);
        }
        if (cGame.mode == 77) {
            cGameNotice.buildSocialTexts();
        } else {
            cGameSocial.openInfoPanel();
        }
        // infoReady is set only outside state 77.
        if (cGame.mode != 77) {
            cGameSocial.infoReady = true;
        }
    }

    // 处理真爱列表
    private void handleSocialList(byte[] msg) {
        short number = readShort(msg);
        if (cGameSocial.socialLists == null) {
            cGameSocial.socialLists = new Vector();
        } else {
            cGameSocial.socialLists.removeAllElements();
        }
        for (int i = 0; i < number; i++) {
            MWLibVector list = new MWLibVector();
            // Layout: name, byte, then person vectors from index 2, which handleSocialScore reads
            // as entryIndex + 2.
            list.add(readString(msg));
            list.add(readByte(msg));
            short number2 = readShort(msg);
            for (int j = 0; j < number2; j++) {
                MWLibVector person = new MWLibVector();
                person.add(readInt(msg));
                person.add(readShort(msg));
                person.add(readInt(msg));
                list.addElement(person);
            }
            cGameSocial.socialLists.addElement(list);
        }

        // 点击的列表
        cGameSocial.listIndex = 0;

        // 点击列表中的真爱
        cGameSocial.entryIndex = 0;

        cGameSocial.queryId = 0;
        cGameSocial.showEntry(0);
        if (cGame.mode != 73) {
            cGame.setPendingState(73);
        }
    }

    // 处理签名纪录列表
    private void handleSocialRecords(byte[] msg) {
        // 签名的总数
        cGameSocial.signatureTotal = readShort(msg);
        cGameSocial.queryId = readShort(msg);
        if (cGameSocial.applicantList == null) {
            cGameSocial.applicantList = new Vector();
        } else {
            cGameSocial.applicantList.removeAllElements();
        }
        short sign_num = readShort(msg);
        for (int i = 0; i < sign_num; i++) {
            MWLibVector signature = new MWLibVector();
            signature.add(readShort(msg));
            signature.add(readByte(msg));
            signature.add(readInt(msg));
            signature.add(readString(msg));
            signature.add(readString(msg));
            signature.add(readString(msg));
            signature.add(readString(msg));
            cGameSocial.applicantList.addElement(signature);
        }
        cGameUI.resetDialogIfDone();
        cGameSocial.updateSignatures();
        if (cGame.mode == 77) {
            if (cGameNotice.confirmed) {
                // For example, rankSelection 8 gives scorePage 1.
                cGameSocial.scorePage = cGameNotice.rankSelection % 6 - 1;
            }
            cGameNotice.updateButtonState();
        }
    }

    // 处理物品提示
    private void handleItemPrompt(byte[] msg) {
        if (cGameUI.actionParams == null) {
            // The array is allocated once and reused by later prompts.
            cGameUI.actionParams = new int[3];
        }
        cGameUI.actionParams[0] = readShort(msg);
        // Slot 1 holds the value returned by adding the string to container 2, not the string
        // itself.
        cGameUI.actionParams[1] = cGame.ServerStringContainer_Get(2).add(-1, readString(msg));
        String text = readString(msg);
        byte type = readByte(msg);
        cGameUI.actionParams[2] = type;
        cGameUI.showPrompt(12, 1, text, type);
        if (cGame.mode == 22) {
            cGameGoods.selectedItem = null;
        }
    }

    // 处理标记已读的结果
    private void handleMarkRead(byte[] msg) {
        if (readByte(msg) == 1) {
            for (int i = 0; i < cGameNotice.goodsList.size(); i++) {
                // 状态字段的位置取决于协议版本
                int statusIndex;
                // From version 6 each mail starts with an extra byte and string, which moves the
                // status byte from index 0 to 2. This matches the layout built in
                // handleMessageList.
                if (protocolVersion >= 6) {
                    statusIndex = 2;
                } else {
                    statusIndex = 0;
                }
                // Only the first mail with status 1 becomes 2 per reply.
                if (((MWLibVector) cGameNotice.goodsList.elementAt(i)).getByte(statusIndex) == 1) {
                    ((MWLibVector) cGameNotice.goodsList.elementAt(i)).set(statusIndex, (byte) 2);
                    return;
                }
            }
            return;
        }
        // The failure text is read only when the flag is not 1.
        cGameUI.showTextDialog(readString(msg));
    }

    // 处理邮件列表
    private void handleMessageList(byte[] msg) {
        short count = readShort(msg);
        // An empty list keeps the previous mailList and does not change state.
        if (count == 0) {
            if (cGame.checkMail) {
                cGame.sendMessage((short) 650, cGameNotice.writeByte((byte) 0));
                cGame.checkMail = false;
            }
        } else {
            cGameNotice.goodsList = new Vector();
            for (int i = 0; i < count; i++) {
                MWLibVector mail = new MWLibVector();
                if (protocolVersion >= 6) {
                    mail.add(readByte(msg));
                    mail.add(readString(msg));
                }
                mail.add(readByte(msg));
                mail.add(readInt(msg));
                mail.add(readInt(msg));
                mail.add(readInt(msg));
                short attachCount = readShort(msg);
                // The attachment count is stored as an int. Four fields per attachment then follow
                // flat in the same mail vector.
                mail.add((int) attachCount);
                for (int j = 0; j < attachCount; j++) {
                    mail.add(readString(msg));
                    mail.add(readInt(msg));
                    mail.add(readInt(msg));
                    mail.add(readByte(msg));
                }
                cGameNotice.goodsList.addElement(mail);
            }
            if (cGameAssistant.getInstance().getOwnerId() == 71) {
                boolean found = false;
                for (int i = 0; i < cGameNotice.goodsList.size(); i++) {
                    // Index 2 is the status byte only in the version 6 and later layout.
                    if (((MWLibVector) cGameNotice.goodsList.elementAt(i)).getByte(2) != 1) {
                        continue;
                    }
                    String[] args = {"" + i};
                    if (cGame.guideFirstOpen) {
                        if (i == 0) {
                            cGameAssistant.getInstance().setDirection((byte) 2);
                            // The first mail is positioned from a sprite frame width. The others
                            // are at i * 147 + 44 plus the screen offset, so i = 2 gives 338.
                            cGameAssistant.getInstance().setX(cGame.sprites[4].GetFrameWidth(277) + 49 + cGame.screenOffsetX);
                        } else {
                            cGameAssistant.getInstance().setDirection((byte) 3);
                            cGameAssistant.getInstance().setX(i * 147 + 49 + cGame.screenOffsetX - 5);
                        }
                        cGame.guideFirstOpen = false;
                    } else {
                        cGame.applyCommand(cGameAssistant.getInstance().getType(), args);
                    }
                    found = true;
                    break;
                }
                if (!found) {
                    cGameAssistant.getInstance().clearOwner();
                }
            }
            cGame.setPendingState(71);
            if (cGame.mailRequested) {
                cGame.mailRequested = false;
            }
        }
    }

    // 处理文本提示
    private void handleMessageText(byte[] msg) {
        readByte(msg);
        cGameUI.showTextDialog(readString(msg));
    }

    // 处理物品列表
    private void handleItemList(byte[] msg) {
        cGame.itemSet = readByte(msg);
        short count = readShort(msg);
        if (cGame.bagItems2 == null) {
            cGame.bagItems2 = new Vector();
        } else {
            cGame.bagItems2.removeAllElements();
        }
        for (int i = 0; i < count; i++) {
            int ownerId = readInt(msg);
            int price = readInt(msg);
            byte state = readByte(msg);
            byte p_type = readByte(msg);
            int[] data = readCycArray(msg, temp_int_recv, p_type, 2);
            short extra = readShort(msg);
            // 物品数据后面追加列表信息
            int[] fullData = new int[data.length + 5];
            for (int j = 0; j < data.length; j++) {
                fullData[j] = data[j];
            }
            fullData[data.length] = p_type;
            fullData[data.length + 1] = ownerId;
            fullData[data.length + 2] = price;
            fullData[data.length + 3] = state;
            fullData[data.length + 4] = extra;
            MWLibItem item = new MWLibItem();
            item.m_data = fullData;
            item.m_type = p_type;
            // The id comes from container 2, looked up by the first data int.
            item.m_id = cGame.ServerStringContainer_Get(2).getValue(fullData[0]);
            item.m_count = 0;
            cGameGoods.decodeItemCorner(item);
            cGame.bagItems2.addElement(item);
        }
        // Only version 9 and later sends this trailing flag.
        if (protocolVersion >= 9) {
            cGame.itemListFlag = readByte(msg);
        }
        cGame.onItemListLoaded();
        cGameUI.resetDialogIfDone();
    }

    // 查询的结果
    private void handleSearchResult(byte[] msg) {
        byte success = readByte(msg);
        // The text is read on both outcomes so the following fields line up.
        String failString = readString(msg);
        if (success == 0) {
            // 查询失败原因
            cGame.sendText(failString);
        } else {
            cGameSocial.searchPageCount = readShort(msg);
            if (cGameSocial.newSearch) {
                cGameSocial.newSearch = false;
                cGameSocial.searchPage = 1;
            } else {
                //不符合要求需要刷新
                if (cGameSocial.searchPageCount < cGameSocial.searchPage - 1) {
                    cGameSocial.searchPage--;
                    cGame.sendText(cGameUtils.getString(1996));
                    return;
                }
            }
            short num = readShort(msg);
            cGameSocial.goodsA = new int[num][];
            for (int i = 0; i < num; ++i) {
                cGameSocial.goodsA[i] = cGame.Mem_GetCycContents(msg, temp_int_recv, cGame.mapBytes[72], 4, -1);
                // Each record is read from temp_int_recv, then temp_int_recv moves to
                // MWLib.s_mem_pos so the next record starts where this one ended.
                temp_int_recv = MWLib.s_mem_pos;
            }
        }
    }

    // 获取仓库的页( 列表)
    private void handlePageResult(byte[] msg) {
        byte success = readByte(msg);
        String failString = readString(msg);
        if (success == 0) {
            // 查询失败原因
            cGame.sendText(failString);
        } else {
            cGameSocial.bagPageCount = readShort(msg);
            // Unlike search, this compares with bagPage itself and skips the check while bagSearch
            // is set.
            if (cGameSocial.bagPageCount < cGameSocial.bagPage && !cGameSocial.bagSearch) {
                cGameSocial.bagPage--;
                cGame.sendText(cGameUtils.getString(1996));
            } else {
                short num = readShort(msg);
                cGameSocial.goodsB = new int[num][];
                for (int i = 0; i < num; ++i) {
                    cGameSocial.goodsB[i] = cGame.Mem_GetCycContents(msg, temp_int_recv, cGame.mapBytes[73], 4, -1);
                    temp_int_recv = MWLib.s_mem_pos;
                }
            }
        }
    }

    // 处理供需系统你购买后返回物品
    private void handleItemReceive(byte[] msg) {
        String p_id = readString(msg);
        byte count = readByte(msg);
        byte p_type = readByte(msg);
        MWLibItem item = new MWLibItem();
        item.m_data = readCycArray(msg, temp_int_recv, p_type, 2);
        temp_int_recv = MWLib.s_mem_pos;
        item.m_type = p_type;
        item.m_id = p_id;
        item.m_count = count;
        cGameGoods.decodeItemCorner(item);
        cGameSocial.receivedItem = item;
        cGameGoods.openGoodsPanel((int[][]) null, cGame.screenOffsetX + 400, cGame.screenOffsetY + 90);
        // 特定类型的物品打开后续面板
        if (p_type == 5 || p_type == 6
                || (p_type == 15 && item.m_data[10] == 1)) {
            cGameGoods.requestCompare(false);
        }
    }

	/**
	 * The reads follow the message layout: group count, then per group a name, a byte and a child
	 * count with its children, then a short header and an int total. Reordering any read shifts
	 * every later field.
	 */
	private void receiveSkillTree(byte[] b) {
		int k = readShort(b);
		cTree tree = new cTree(0);
		for (int j = 0; j < k; j++) {
			cTree ctree2 = new cTree(1);
			ctree2.expand();
			ctree2.tags = new int[2];
			// Group labels get two leading spaces and child labels one, so children line up under
			// their groups in the tree control.
			ctree2.setText(0, "  " + readString(b));
			ctree2.tags[1] = readByte(b);
			int l = readShort(b);
			for (int i1 = 0; i1 < l; i1++) {
				cTree ctree3 = new cTree(1);
				ctree3.tags = new int[2];
				ctree3.setText(0, " " + readString(b));
				ctree3.tags[1] = readByte(b);
				ctree3.setWidth(0, 120);
				ctree2.addChild(ctree3);
			}

			tree.addChild(ctree2);
		}

		cUITree uitree = (cUITree) cGameUI.getComponent(41, 0, 0);
		uitree.tree = tree;
		uitree.type2 = 2;
		cGameSocial.treeControl = uitree;
		cGameSocial.treeHeader = (short) readShort(b);
		cGameSocial.treeTotal = readInt(b);
		// Current and previous both start at the total, and paging restarts at page 1.
		cGameSocial.treeCurrent = cGameSocial.treePrevious = cGameSocial.treeTotal;
		cGameSocial.treePage = 1;
		cGame.setPendingState(58);
		// -1 in both selections means nothing is selected in the fresh tree.
		cGameSocial.treeSelectedChild = -1;
		cGameSocial.treeSelectedGroup = -1;
		cGame.s_connect.SendMessage((short) 850);
	}

	private void receiveSocialEntry(byte[] b) {
		// Each old string id is removed before its replacement is added, so rewriting an entry
		// does not leave its earlier strings in container 6.
		cGame.ServerStringContainer_Get(6).remove(cGameSocial.entryInfo[cGameSocial.entryIndex][0]);
		cGameSocial.entryInfo[cGameSocial.entryIndex][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
		cGame.ServerStringContainer_Get(6).remove(cGameSocial.entryInfo[cGameSocial.entryIndex][1]);
		cGameSocial.entryInfo[cGameSocial.entryIndex][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
		cGameSocial.entryInfo[cGameSocial.entryIndex][2] = (short) readByte(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][3] = (short) readByte(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][4] = (short) readByte(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][5] = (short) readByte(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][6] = readInt(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][7] = (short) readShort(b);
		cGame.ServerStringContainer_Get(6).remove(cGameSocial.entryInfo[cGameSocial.entryIndex][8]);
		cGameSocial.entryInfo[cGameSocial.entryIndex][8] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
		cGame.ServerStringContainer_Get(6).remove(cGameSocial.entryInfo[cGameSocial.entryIndex][9]);
		cGameSocial.entryInfo[cGameSocial.entryIndex][9] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
		cGameSocial.entryInfo[cGameSocial.entryIndex][10] = readInt(b);
		cGameSocial.entryInfo[cGameSocial.entryIndex][11] = readInt(b);
		int i = readShort(b);
		// Unlike receiveSocialList, a zero count here still allocates an empty array, so this
		// entry's row arrays are never null afterwards.
		cGameSocial.entryNameRows[cGameSocial.entryIndex] = new int[i][3];
		for (int j = 0; j < i; j++) {
			cGameSocial.entryNameRows[cGameSocial.entryIndex][j][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryNameRows[cGameSocial.entryIndex][j][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryNameRows[cGameSocial.entryIndex][j][2] = readByte(b);
		}

		int k = readShort(b);
		cGameSocial.entryIdRows[cGameSocial.entryIndex] = new int[k][3];
		for (int l = 0; l < k; l++) {
			cGameSocial.entryIdRows[cGameSocial.entryIndex][l][0] = readInt(b);
			cGameSocial.entryIdRows[cGameSocial.entryIndex][l][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryIdRows[cGameSocial.entryIndex][l][2] = readByte(b);
		}

		int i1 = readShort(b);
		cGameSocial.entryTextPairs[cGameSocial.entryIndex] = new int[i1][2];
		for (int j1 = 0; j1 < i1; j1++) {
			cGameSocial.entryTextPairs[cGameSocial.entryIndex][j1][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryTextPairs[cGameSocial.entryIndex][j1][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
		}

	}

	private void receiveSocialList(byte[] b) {
		int i = readShort(b);
		// Every entry takes exactly 12 info slots, and indexes 0, 1, 8 and 9 hold string ids from
		// container 6, not raw values.
		cGameSocial.entryInfo = new int[i][12];
		cGameSocial.entryNameRows = new int[i][][];
		cGameSocial.entryIdRows = new int[i][][];
		cGameSocial.entryTextPairs = new int[i][][];
		for (int j = 0; j < i; j++) {
			cGameSocial.entryInfo[j][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryInfo[j][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryInfo[j][2] = readByte(b);
			cGameSocial.entryInfo[j][3] = readByte(b);
			cGameSocial.entryInfo[j][4] = readByte(b);
			cGameSocial.entryInfo[j][5] = readByte(b);
			cGameSocial.entryInfo[j][6] = readInt(b);
			cGameSocial.entryInfo[j][7] = readShort(b);
			cGameSocial.entryInfo[j][8] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryInfo[j][9] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
			cGameSocial.entryInfo[j][10] = readInt(b);
			cGameSocial.entryInfo[j][11] = readInt(b);
			int k = readShort(b);
			// When a count is zero, that entry's row array stays null, so readers must check for
			// null as well as for length.
			if (k > 0) {
				cGameSocial.entryNameRows[j] = new int[k][3];
				for (int l = 0; l < k; l++) {
					cGameSocial.entryNameRows[j][l][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
					cGameSocial.entryNameRows[j][l][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
					cGameSocial.entryNameRows[j][l][2] = readByte(b);
				}

			}
			k = readShort(b);
			if (k > 0) {
				cGameSocial.entryIdRows[j] = new int[k][3];
				for (int i1 = 0; i1 < k; i1++) {
					cGameSocial.entryIdRows[j][i1][0] = readInt(b);
					cGameSocial.entryIdRows[j][i1][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
					cGameSocial.entryIdRows[j][i1][2] = readByte(b);
				}

			}
			k = readShort(b);
			if (k > 0) {
				cGameSocial.entryTextPairs[j] = new int[k][2];
				for (int j1 = 0; j1 < k; j1++) {
					cGameSocial.entryTextPairs[j][j1][0] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
					cGameSocial.entryTextPairs[j][j1][1] = cGame.ServerStringContainer_Get(6).add(-1, readString(b));
				}

			}
		}

	}

	private void showInfoDialog(byte[] b) {
		int i = readInt(b);
		String s = readString(b);
		String s1 = readString(b);
		String s2 = readString(b);
		String s3 = readString(b);
		short word0 = (short) readShort(b);
		short word1 = (short) readShort(b);
		String s4 = cGameUtils.replaceAll(cGameUtils.getString(798) + cGameUtils.replaceAll(cGameUtils.getString(433), "a", cGameGoods.colorText(s, -256) + cGameGoods.colorText("", -1)), "b", cGameGoods.colorText(s2, -256) + cGameGoods.colorText("", -1)) + "\n" + cGameGoods.colorText(cGameUtils.getString(849), -256) + " " + cGameGoods.colorText(s3, -12544);
		s4 = s4 + "\n" + cGameGoods.colorText(cGameUtils.getString(859), -256) + cGameGoods.colorText(" " + word0 + "/" + word1, -12544);
		cGameUI.showNotice(9, cGame.ServerStringContainer_Get(1).add(-1, s1), i, cGame.ServerStringContainer_Get(1).add(-1, s4), 30000);
	}

	private void receiveLoginEntry(byte[] b) {
		byte byte0 = (byte) readByte(b);
		String s = readString(b);
		int i = readInt(b);
		if (byte0 == 0) {
			cGameUI.showMessage(s);
			cGameLogin.loginPending = false;
		} else {
			// each stored login entry occupies 15 slots
			Object aobj[];
			if(cGameLogin.loginCount == 0 ){
				cGameLogin.loginCount = 1;
				aobj = new Object[1*15];
				cGameLogin.loginItems = aobj;
				aobj[0] = new Integer(i);
				aobj[1] = cGameLogin.roleName;
				aobj[2] = new Byte((byte)cGameLogin.roleKind);
				aobj[3] = new Byte((byte)cGameLogin.roleStyle);
				aobj[4] = new Byte((byte) 1);

				fillByteFields(aobj, cGameLogin.roleAppearance);
			} else {
				aobj = new Object[(++cGameLogin.loginCount)*15];
				// The old entries are copied before the new slots are filled, and
				// cGameLogin.loginItems is replaced only after the new entry is complete.
				System.arraycopy(cGameLogin.loginItems, 0, aobj, 0, cGameLogin.loginItems.length);
				
				//已有1个登录实体
				int iOffset = (cGameLogin.loginCount-1)*15;
				aobj[iOffset + 0] = new Integer(i);
				aobj[iOffset + 1] = cGameLogin.roleName;
				aobj[iOffset + 2] = new Byte((byte)cGameLogin.roleKind);
				aobj[iOffset + 3] = new Byte((byte)cGameLogin.roleStyle);
				aobj[iOffset + 4] = new Byte((byte) 1);
				fillByteFields(aobj, cGameLogin.roleAppearance);
				cGameLogin.loginItems = aobj;
			}

			cGameUtils.saveRootRecord();
			cGameUI.resetDialogIfDone();
			
			// Only the first stored entry goes straight to role selection. Any later one switches
			// to state 13 instead.
			if(cGameLogin.loginCount == 1){
				cGameLogin.loginPending = false;
				cGameLogin.goToRoleSelect(true);
			} else {
				cGame.setPendingState(13);
			}
		}
	}

	private void showServerMessage(byte[] b)
	{
		byte byte0 = (byte) readByte(b);
		String s = readString(b);
		// Type 1 is silent. Every other type shows its text.
		if (byte0 != 1)
			cGameUI.showMessage(s);
	}

	private void updateListItem(byte[] b)
	{
		int i = readInt(b);
		MWLibQueue.Node buddyNode_ = cGameSocial.itemQueue.m_head;
		while (buddyNode_ != null) 
		{
			int ai[] = (int[]) (buddyNode_.data);
			if (i == ai[0])
			{
				// The status byte is read only when a buddy with the given id is found.
				ai[2] = (byte) readByte(b);
				if (cGameSocial.itemQueue.m_size > 1)
					cGame.resetCounterX();
				break;
			}
			buddyNode_ = buddyNode_.m_next;
		}
	}

	private void receiveCycleContents(byte[] b) {
		byte byte0 = (byte) readByte(b);
		String s = readString(b);
		if (byte0 == 1) {
			cGameSocial.cycleInfo = new int[8];
			cGameSocial.cycleInfo = cGame.Mem_GetCycContents(b, temp_int_recv, cGame.mapBytes[71], 2, -1);
			cGame.setPendingState(56);
		} else {
			cGameUI.showMessage(s);
		}
	}

	private void reportSkillFailure(byte[] b) {
		byte byte0 = (byte) readByte(b);
		short word0 = (short) readShort(b);
		// Type 1 means nothing to undo. Every other type resets the skill's cooldown first, then
		// only the debug text differs.
		if (byte0 != 1) {
			cGameRole.resetCooldown(word0, true);
			if (byte0 == 0)
				cGame.Dbg((new StringBuilder()).append("wrongSkill").append(word0).toString());
			else if (byte0 == 4)
				cGame.Dbg((new StringBuilder()).append("no MP : --------- ").append(word0).append("   ").append(byte0).toString());
			else if (byte0 == 2)
				cGame.Dbg((new StringBuilder()).append("wrongCD : --------- ").append(word0).append("   ").append(byte0).toString());
			else if (byte0 == 5)
			{
				cGame.Dbg((new StringBuilder()).append("wrongDIS : --------- ").append(word0).append("   ").append(byte0).toString());
				return;
			} else {
				cGame.Dbg((new StringBuilder()).append("wrongSkill: --------- ").append(word0).append("   ").append(byte0).toString());
			}
		}
	}

	private void applyEnemyHit(byte[] b) {
		cEnemy enemy = readEnemy(b);
		// The hero is excluded, and the enemy is moved only when it already has a target to move
		// toward.
		if (enemy != null && enemy != cGame.hero && enemy.target != null) {
			enemy.addFlags(32768);
			((cActor) enemy).setTarget(enemy.target.worldX, enemy.target.worldY);
			enemy.lookAt(enemy.target.worldX, enemy.target.worldY, true);
		}
	}

	private void applyEnemyTarget(byte[] b) {
		cEnemy enemy = readEnemy(b);
		if (enemy == cGame.hero) {
			// The hero branch still consumes the same fields as the other branch: target, a short,
			// a short and a byte. The skill id it uses sits where the other branch reads
			// enemy.tag.
			readEnemy(b);
			readShort(b);
			short i = readShort(b);
			readByte(b);
			cGame.fireAtEnemy(enemy, i, enemy.target);
		} else if (enemy != null) {
			cEnemy target = readEnemy(b);
			// A self-target is read but does not overwrite the existing target.
			if (target != enemy) {
				enemy.target = target;
			}
			if (target != null) {
				if (target == cGame.hero) {
					// Hit feedback on the hero comes only from camp 2 enemies. Any other target
					// always gets it.
					if (enemy.camp == 2) {
						cGame.hero.onCollide(enemy, 0, 0, 0, 0);
					}
				} else {
					target.onCollide(enemy, 0, 0, 0, 0);
				}
			}
			int j = readShort(b);
			enemy.tag = (short) readShort(b);
			enemy.action = (byte) readByte(b);
			enemy.onCollide(enemy, 30, enemy.worldX, enemy.worldY, j);
			if (target != null) {
				if (target != enemy && !enemy.isActive()) {
					enemy.lookAt(target.worldX, target.worldY, true);
				}
				// Setting option bit 6 to 1 suppresses this call here. applyEnemyAttack calls it
				// regardless of that option.
				if (cGameAssist.getBit(cGameSystem.settingFlags, 6) != 1) {
					cGame.fireAtEnemyIfVisible(enemy, target);
				}
			}
			if (enemy.type == 0) {
				enemy.getScaledFrameRect(enemy.bounds);
				if (cGameUtils.isNotBlank(cEnemy.sharedText)) {
					cGame.sendMessage((short) 323, encodeString(enemy.text));
				}
			}
		}
	}

	private void applyEnemyAttack(byte[] b) {
		cEnemy enemy = readEnemy(b);
		if (enemy == cGame.hero) {
			// This layout has no target field, so the enemy's stored target is used and the hero
			// branch reads one enemy fewer than applyEnemyTarget.
			readShort(b);
			short i = readShort(b);
			readByte(b);
			cGame.fireAtEnemy(enemy, i, enemy.target);
		} else if (enemy != null) {
			cActor target = enemy.target;
			if (target != null) {
				if (target == cGame.hero) {
					if (enemy.camp == 2) {
						cGame.hero.onCollide(enemy, 0, 0, 0, 0);
					}
				} else {
					target.onCollide(enemy, 0, 0, 0, 0);
				}
			}
			int j = readShort(b);
			enemy.tag = (short) readShort(b);
			enemy.action = (byte) readByte(b);
			enemy.onCollide(enemy, 30, enemy.worldX, enemy.worldY, j);
			if (target != null && target != enemy) {
				enemy.lookAt(target.worldX, target.worldY, true);
			}
			cGame.fireAtEnemyIfVisible(enemy, target);
		}
	}

	private void applyEnemySkillRemove(byte[] b) {
		cEnemy enemy = readEnemy(b);
		if (enemy != null) {
			short word0 = (short) readShort(b);
			cGameRole.removeLinkedActors(enemy, word0);
			enemy.attackBuffer.removeById(word0);
		}
	}

	private void updateEnemyBuffValue(byte[] b) {
		cEnemy enemy = readEnemy(b);
		if (enemy != null) {
			short word0 = (short) readShort(b);
			int ai[] = (int[]) enemy.attackBuffer.findById(word0).data;
			if (ai != null) {
				// Slot 4 is reset to the value in slot 2.
				ai[4] = ai[2];
			}
		}
	}

	private void applyEnemyCycleUpdate(byte[] b) {
		cEnemy enemy = readEnemy(b);
		if (enemy != null) {
			int ai[] = cGame.Mem_GetCycContents(b, temp_int_recv, cGame.mapBytes[1], 2, -1);
			// temp_int_recv follows MWLib.s_mem_pos after every Mem_GetCycContents call. The later
			// handlers that pass temp_int_recv rely on it being kept current.
			temp_int_recv = MWLib.s_mem_pos;
			short word0 = (short) readShort(b);
			// A nonzero skill id replaces that skill's data and linked actors. Zero appends the
			// record as a new buffer entry.
			if (word0 != 0) {
				cGameRole.removeLinkedActors(enemy, word0);
				cGameRole.setSkillData(enemy, word0, ai);
			} else {
				enemy.attackBuffer.insertSorted(ai);
			}
			cGameRole.applySkillEffect(enemy, ai);
		}
	}

	private void applyRoleCycleUpdate(byte[] b) {
		int ai[] = cGame.Mem_GetCycContents(b, temp_int_recv, cGame.mapBytes[39], 2, -1);
		temp_int_recv = MWLib.s_mem_pos;
		cGameRole.applySkillEffect(null, ai);
	}

	private void receiveRoleInfo(byte[] b) {
		// Container 4 is cleared before rebuilding, so every string id taken from it earlier is
		// invalid after this message.
		cGame.ServerStringContainer_Get(4).clear();
		cGameRole.assistRows = new Vector();
		cGameRole.assistEntries = new Vector();
		cGameRole.gridCells2 = new int[2][2];
		cGameRole.cursorPos = readByte(b);
		cGameRole.colCount = readByte(b);
		cGameRole.gridCols = readByte(b);
		// Pass 0 fills assistRows and pass 1 fills assistEntries. gridCells2[0][pass] sums vector
		// field 6 and gridCells2[1][pass] sums field 7.
		for (int i = 0; i < 2; i++) {
			int j = readShort(b);
			for (int k = 0; k < j; k++) {
				MWLibVector mwlibvector = new MWLibVector();
				mwlibvector.add(readByte(b));
				mwlibvector.add(readByte(b));
				mwlibvector.add(readShort(b));
				String s = readString(b);
				mwlibvector.add(cGame.ServerStringContainer_Get(4).add(-1, s));
				mwlibvector.add(readByte(b));
				mwlibvector.add(readByte(b));
				byte byte0 = (byte) readByte(b);
				cGameRole.gridCells2[0][i] += byte0;
				mwlibvector.add(byte0);
				byte0 = (byte) readByte(b);
				cGameRole.gridCells2[1][i] += byte0;
				mwlibvector.add(byte0);
				mwlibvector.add(readByte(b));
				mwlibvector.add(cGame.ServerStringContainer_Get(4).add(-1, readString(b)));
				mwlibvector.add(readByte(b));
				mwlibvector.add(readByte(b));
				mwlibvector.add(cGame.ServerStringContainer_Get(4).add(-1, readString(b)));
				mwlibvector.add(readByte(b));
				mwlibvector.add(readByte(b));
				mwlibvector.add(readByte(b));
				if (i == 0) {
					cGameRole.assistRows.addElement(mwlibvector);
				} else {
					cGameRole.assistEntries.addElement(mwlibvector);
				}
			}
		}

		// Guides 7 and 2 start only if guide 7 is active and some row-0 count is above zero.
		if (cGameGuide.isGuideActive(7) && cGameRole.gridCells2[0][0] + cGameRole.gridCells2[0][1] > 0) {
			cGameGuide.beginGuideNoNext(7);
			cGameGuide.beginGuideNoNext(2);
		}
	}

	private void updateRoleItem(byte[] b) {
		cGameRole.cursorPos--;
		byte byte0 = (byte) readByte(b);
		// The group byte indexes a 2x2 array, so it must be 0 or 1.
		cGameRole.gridCells2[0][byte0]++;
		byte byte1 = (byte) readByte(b);
		byte byte2 = (byte) readByte(b);
		short word0 = (short) readShort(b);
		MWLibVector mwlibvector = null;
		if (cGameRole.assistRows != null) {
			for (int i = 0; i < cGameRole.assistRows.size(); i++) {
				mwlibvector = cGameRole.findSlot(byte1, byte2);
			}

		}
		// All remaining fields, including the unit record, are read only when the slot exists.
		if (mwlibvector != null) {
			mwlibvector.set(6, (byte) readByte(b));
			// Reaching the cap in field 7 clears flagReady and sets busyFlag, and this happens
			// once while flagReady is true.
			if (mwlibvector.getByte(6) == mwlibvector.getByte(7) && cGameRole.flagReady) {
				cGameRole.flagReady = false;
				cGameRole.busyFlag = true;
			}
			cGame.ServerStringContainer_Get(4).remove(mwlibvector.getInt(9));
			mwlibvector.set(9, cGame.ServerStringContainer_Get(4).add(-1, readString(b)));
			mwlibvector.set(5, (byte) readByte(b));
			mwlibvector.set(10, (byte) readByte(b));
			mwlibvector.set(11, (byte) readByte(b));
			cGame.ServerStringContainer_Get(4).remove(mwlibvector.getInt(12));
			mwlibvector.set(12, cGame.ServerStringContainer_Get(4).add(-1, readString(b)));
			byte byte3 = (byte) readByte(b);
			mwlibvector.set(8, byte3);
			// A zero state byte means the server sends a full unit record. Its fields arrive in
			// wire order, not in slot order: 2, 7, 6, 3, 4, 8 and onward.
			if (byte3 == 0) {
				int ai[] = cGameRole.getUnit(word0);
				int ai1[] = new int[15];
				ai1[0] = word0;
				ai1[1] = mwlibvector.getByte(4);
				ai1[2] = readInt(b);
				// Slot 5 is not on the wire. It keeps the previous unit's value, or 0 for a new
				// unit.
				ai1[5] = ai != null ? (int) ai[5] : 0;
				ai1[7] = readInt(b);
				ai1[6] = readInt(b);
				ai1[3] = (int) readByte(b);
				ai1[4] = (int) readShort(b);
				ai1[8] = (int) readByte(b);
				ai1[9] = (int) readShort(b);
				ai1[10] = (int) readShort(b);
				ai1[11] = (int) readByte(b);
				ai1[12] = (int) readShort(b);
				ai1[13] = mwlibvector.getInt(3);
				ai1[14] = (int) readByte(b);
				cGameRole.registerById(ai1);
				if (!cGameGuide.isGuideActive(7) && !cGameGuide.isGuideActive(2)) {
					cGameAssist.addSkillToSlot(ai1);
				}
			}
		}
	}

	private void receiveRoleList(byte[] b) {
		// Units are cleared before re-registering, so this list fully replaces the earlier one.
		cGameRole.clearUnits();
		int i = readShort(b);
		cGameAssist.clearSlot();
		for (int j = 0; j < i; j++) {
			int ai[] = cGame.Mem_GetCycContents(b, temp_int_recv, cGame.mapBytes[0], 4, -1);
			temp_int_recv = MWLib.s_mem_pos;
			cGameRole.registerById(ai);
			cGameAssist.addSkillToSlot(ai);
		}

	}

	private void removeRole(byte[] b) {
		short i = readShort(b);
		// The unit is fetched before removePet so its string id in slot 13 can still be released
		// from container 4.
		int ai[] = cGameRole.getUnit(i);
		cGameRole.removePet(i);
		if (ai != null) {
			cGame.ServerStringContainer_Get(4).remove(ai[13]);
		}
	}

	private void updateRoleStats(byte[] b) {
		int i = readShort(b);
		for (int j = 0; j < i; j++) {
			int k = readShort(b);
			int ai[] = (int[]) cGameRole.defaultTable.get(new Integer(k));
			if (ai == null)
				ai = (int[]) cGameRole.petAttributeTable.get(new Integer(k));
			if (ai != null) {
				ai[2] = readInt(b);
				ai[7] = readInt(b);
				ai[6] = readInt(b);
				ai[9] = readShort(b);
				ai[10] = readShort(b);
				ai[12] = readShort(b);
			}
		}

	}

	public static int connectState = -1;

	/**
	 * Applies a list of attribute/value pairs to one actor. Every pair is read even when the actor
	 * is unknown, so the read position stays aligned with the payload. Negative keys write into
	 * the shared hero stat table, whichever actor was named.
	 */
	private void readEnemyStats(byte[] data)
	{
		cEnemy enemy = readEnemy(data);
		short count = readShort(data);

		for(int i = 0; i < count; ++i)
		{
			short attr = readShort(data);
			int value = readInt(data);
			if(enemy != null)
			{
				cGameSocial.onAttrChange(enemy.uid, attr, value);
				switch (attr) {
				case -16:
					cGameRole.heroStats[4] = value;
					break;
				case -15:
					cGameRole.heroStats[1] = value;
					break;
				case -14:
					cGameRole.heroStats[0] = value;
					break;
				case -13:
					cGameRole.heroStats[3] = value;
					break;
				case 105:
					enemy.onCollide(enemy, 33, -1, -1, value);
					break;
				case 106:
					enemy.onCollide(enemy, 34, -1, -1, value);
					break;
				case 0:
					enemy.onCollide(enemy, 31, -1, -1, value);
					break;
				case 1:
					enemy.onCollide(enemy, 32, -1, -1, value);
					break;
				case 2:
					// Passes the change relative to the hero's current maximum. For example, with
					// value 1200 and maxHp 1000 the passed amount is 200.
					if (value > 0 && enemy == cGame.hero) {
						enemy.onCollide(enemy, 43, -1, -1, value - cGame.hero.power);
					}

					if (value != 0) {
						enemy.onCollide(enemy, 35, -1, -1, value);
					}
					break;
				case 3:
				{
					// The difference is taken before onCollide runs, so it compares the new value
					// with the stat the hero had before this message. Only a gain produces
					// floating text.
					int diff = value - cGame.hero.statB;
					enemy.onCollide(enemy, 38, -1, -1, value);
					if (diff != 0) {
						String unit = cGameUtils.getString(352);
						if (diff > 0) {
							cGame.sendText("+" + diff + unit);
						}
					}
					break;
				}
				case 4:
				{
					int diff = value - cGame.hero.maxFlipCount;
					enemy.onCollide(enemy, 37, -1, -1, value);
					if (diff != 0) {
						String unit = cGameUtils.getString(351);
						if (diff > 0) {
							cGame.sendText("+" + diff + unit);
						}
					}
					break;
				}
				case 5:
				{
					// The gain is split into hundreds and remainder, each with its own label. For
					// example, a diff of 250 shows "+2" label353 "50" label354, and a diff of 300
					// shows only the hundreds part. A loss produces no text, because both parts
					// are then not positive.
					int diff = value - cGame.hero.statC;
					enemy.onCollide(enemy, 39, -1, -1, value);
					String text = "";
					if (diff != 0) {
						if (diff / 100 > 0) {
							text = diff / 100 + cGameUtils.getString(353);
						}

						if (diff % 100 > 0) {
							text = text + diff % 100 + cGameUtils.getString(354);
						}

						if (!text.equals("") && diff > 0) {
							cGame.sendText("+" + text);
						}
					}
					break;
				}
				case 6:
					enemy.onCollide(enemy, 41, -1, -1, value);
					break;
				case 7:
					enemy.onCollide(enemy, 42, -1, -1, value);
					break;
				case 11:
				{
					// Unlike the other stats, a loss here is shown too, with the minus sign coming
					// from the number itself.
					int diff = value - cGame.hero.pngBufferSize;
					enemy.onCollide(enemy, 46, -1, -1, value);
					if (diff != 0) {
						if (diff > 0) {
							cGame.sendText("+" + diff + cGameUtils.getString(667));
						} else {
							cGame.sendText(diff + cGameUtils.getString(667));
						}
					}
					break;
				}
				case 12:
					enemy.onCollide(enemy, 36, -1, -1, value);
					break;
				case 22:
					enemy.onCollide(enemy, 47, -1, -1, value);
					break;
				case 24:
					enemy.onCollide(enemy, 40, -1, -1, value);
					break;
				case 126:
					cHero.heroLevel = value;
					break;
				default:
					break;
				}
			}
		}

	}

	private void readEnemyEffectList(byte[] data)
	{
		cEnemy enemy = readEnemy(data);
		if(enemy != null)
		{
			short count = readShort(data);

			for(int i = 0; i < count; ++i)
			{
				byte index = readByte(data);
				int value = readInt(data);
				enemy.onCollide(enemy, 48, index, -1, value);
			}

		}
	}

	private void readEnemyEffect(byte[] data)
	{
		cEnemy enemy = readEnemy(data);
		if(enemy != null)
		{
			int index = readByte(data);
			int value = readInt(data);
			enemy.onCollide(enemy, 48, index, -1, value);
		}
	}

	private void readEnemyState(byte[] data)
	{
		cEnemy enemy = readEnemy(data);
		if(enemy != null)
		{
			int camp = readByte(data);
			enemy.camp = (byte)camp;
		}
	}

	/**
	 * For each listed id, reads four ints and a byte of stats, then a counted list of cyclic
	 * records.
	 */
	private void readEnemyUpdates(byte[] data)
	{
		short count = readShort(data);

		for(int i = 0; i < count; ++i)
		{
			int id = readInt(data);
			cEnemy enemy = cGameUtils.getEnemy(id);
			if(enemy == null)
			{
				// Skip the values sent for an enemy that is not known here
				temp_int_recv += 4;
				temp_int_recv += 4;
				temp_int_recv += 4;
				temp_int_recv += 4;
				temp_int_recv += 1;
			}
			else
			{
				enemy.hp = readInt(data);
				enemy.power = readInt(data);
				enemy.attackLow = readInt(data);
				enemy.attackHigh = readInt(data);
				enemy.level = readByte(data);
			}

			if(enemy != null)
			{
				enemy.attackBuffer.reset();
				short entryCount = readShort(data);

				for(int j = 0; j < entryCount; ++j)
				{
					// Mem_GetCycContents reads from an explicit offset and leaves the new position
					// in MWLib.s_mem_pos. Copying it back keeps the next read in step.
					int[] entry = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[1], 2, -1);
					temp_int_recv = MWLib.s_mem_pos;
					if(enemy != null)
					{
						enemy.attackBuffer.insertSorted(entry);
						cGameRole.applySkillEffect(enemy, entry);
					}
				}

				// The recorded peak hp only rises, and only for actor types 1 and 19.
				if((enemy.type == 1 || enemy.type == 19) && enemy.hp > enemy.peakHp)
				{
					enemy.peakHp = enemy.hp;
				}
			}
		}
	}

	/**
	 * On success the server reports an equip swap between an equipment slot and a bag slot. An
	 * empty item name means the slot was emptied, and its item goes back to the bag.
	 */
	private void readLoginRole(byte[] data)
	{
		byte slot;
		byte oldbagIndex;
		
		cGameLogin.isSuccess = readByte(data);
		cGameLogin.info = readString(data);
		
		if(cGameLogin.isSuccess == 1)
		{			
			readInt(data);
			String itemName = readString(data);
			readString(data);
			slot = readByte(data);
			oldbagIndex = readByte(data);
			byte skillIndex = readByte(data);
			short skillValue = readShort(data);
			byte itemFlag = readByte(data);
			if(!itemName.equals(""))
			{
				// Both items are captured before either setItem call, so the swap does not lose
				// one of them.
				MWLibItem myItem = cGameRole.selectedGoods.getItem(slot);
				MWLibItem bagItem = cGameGoods.bagGoods.getItem(oldbagIndex);
				cGameRole.selectedGoods.setItem(slot,bagItem);
				cGameRole.selectedGoods.getItem(slot).m_data[3] = itemFlag;
				cGameGoods.bagGoods.setItem(oldbagIndex,myItem);
				cGameGoods.detailMode = false;
				MWLibItem selectedItem = cGameRole.selectedGoods.getItem(slot);
				if (protocolVersion >= 4 && (selectedItem.m_type == 5
						|| selectedItem.m_type == 6 || selectedItem.m_type == 16)) {
					// Each extra field takes two entries in m_data, so the index is doubled. For
					// example, m_data[25] = 3 gives offset 6: entry 38 is checked as the flag and
					// entry 37 receives the value. The length check keeps both indexes inside the
					// array.
					int offset = selectedItem.m_data[25] << 1;
					// Read the extra value from the pending payload into the item's data
					if (offset >= 0 && 32 + offset < selectedItem.m_data.length
							&& selectedItem.m_data[32 + offset] != 0) {
						// Mem_GetCycValue reads at MWLib.s_mem_pos, so the shared position is
						// moved to this connection's cursor first.
						MWLib.s_mem_pos = temp_int_recv;
						selectedItem.m_data[31 + offset] = MWLib.Mem_GetCycValue(data, (byte)4, 2, -1);
					}
				}

				if(cGameGoods.enabled && cGame.hero.level<=25)
				{
					if(cGame.mode!=22&&cGame.mode!=62)
						cGameGoods.checkItemConflict(bagItem, true);
					if(cGame.mode==9)
						cGame.showPopup(-655,cGameUtils.getString(2011) , cGameGoods.colorTable[bagItem.m_data[6]], cGame.ServerStringContainer_Get(2).getValue(bagItem.m_data[1]),true);
				}
			}
			else
			{
				cGameGoods.bagGoods.setItem(oldbagIndex,cGameRole.selectedGoods.getItem(slot));
				cGameRole.selectedGoods.setItem(slot,null);
				
			}
			cGameUtils.updateItemAvailability();
			if(skillIndex!=-1)
			{
				// Only skill indexes 0, 1 and 6 are stored; index 6 maps to the third entry. Any
				// other index is ignored, but loadSkills still runs.
				if(skillIndex>=0 && skillIndex<2)
					cGame.hero.skills[skillIndex]=skillValue;
				else if(skillIndex==6)
					cGame.hero.skills[2]=skillValue;
			}
			cGame.hero.loadSkills();
			cGameRole.activeGoods = cGameRole.selectedGoods;
			cGameGoods.bagGoods.refresh();
			cGameRole.selectedGoods.refresh();
			if(cGame.mode==20)
			{
				cGame.sendMessage((short)1101, cGameRole.countGoods(cGameRole.selectedGoods));
			}
			// Uses activeGoods, which was pointed at selectedGoods just above, so it counts the
			// equipped set.
			cGameRole.goodsValue = cGameRole.countGoods(cGameRole.activeGoods);
		}
		else
		{
			cGameUI.showMessage(cGameLogin.info);
		}
		
	}

	private void readEnemyAttr(byte[] data)
	{
		cEnemy enemy = readEnemy(data);
		if(enemy != null)
		{
			int index = readByte(data);
			int value = readShort(data);
			if(index >= 0 && index<2)
				enemy.skills[index] = (short)value;
			else if(index == 6)
				enemy.skills[2] = (short)value;
			enemy.loadSkills();
		}
	}

	private void readServerMessage(byte[] data)
	{
		int result = readByte(data);
		String info = readString(data);
		// A result of 1 opens a window and the text is not shown.
		if(result == 1)
			cGameUI.openDialog(4, 0, 0, 1);
		else
			cGame.sendText(info);
		
	}

	/**
	 * Replaces the whole bag. frameReady is set so that the next goods change does not animate
	 * every item as newly gained.
	 */
	private void readGoodsList(byte[] data)
	{
		cGameGoods.bagGoods.clearAll();
		short count = readShort(data);

		for(int i = 0; i < count; ++i)
		{
			String itemName = readString(data);
			byte type = readByte(data);
			short slot = (short)readByte(data);
			byte flag = readByte(data);
			cGameGoods.bagGoods.setItem(slot,parseItem(data, itemName, type, slot, flag));
		}
		cGameGoods.bagGoods.refresh();
		cGameGoods.detailMode = false;
		cGame.frameReady = true;
	}

	private void readGoodsChanges(byte[] data)
	{
		short num = readShort(data);

		for(int i = 0; i < num; ++i)
		{
			byte action = readByte(data);
			// The byte is masked, so capacity is always 0..255.
			int capacity = readByte(data) & 255;
			int subAction = readByte(data);
			// Action 0 creates or resets a container and action 2 enlarges one; subAction selects
			// the container. Every action is followed by an item list.
			if(action == 0)
			{
				switch(subAction)
				{
				case 1:
					
					if(cGameGoods.bagGoods==null)
					{
						cGameGoods.bagGoods = new cGoods(capacity, 5, 0, 1);
						cGameGoods.bagGoods.setSlotCount(200);
					}
					else
					{
						cGameGoods.bagGoods.capacity = capacity;
						cGameGoods.bagGoods.setSlotCount(200);
						cGameGoods.bagGoods.clearAll();
					}
					break;
				case 2:
					
					cGameGoods.storageGoods = new cGoods(capacity, 5, 0, 2);
					cGameGoods.storageGoods.setSlotCount(cGameGoods.storageGoods.capacity+1);
					break;
				case 3:
					cGameRole.selectedGoods = new cGoods(capacity,-1,3);
					if(cGame.mode == 21 && cGameRole.enemyTarget==cGame.hero)
									cGameRole.activeGoods = cGameRole.selectedGoods;
					break;
				case 5:
					cGameGoods.shopGoods = new cGoods(capacity, 5, 0, 5);
					cGameGoods.shopGoods.setSlotCount(cGameGoods.shopGoods.capacity+1);
					break;
				case 6:
					cGameGoods.clearListData();
					break;
				}
			}
			else if (action == 2) {
				switch (subAction) {
				case 1:
					cGameGoods.bagGoods.expandCapacity(capacity);
					cGameGoods.bagGoods.refresh();
					if (cGame.mode == 22) {
						cGameGoods.rebuildFilteredGoods(cGameGoods.goodsSource);
					}
					break;
				case 2:
					if (cGameGoods.storageGoods != null) {
						cGameGoods.storageGoods.expandCapacity(capacity);
						cGameGoods.storageGoods.refresh();
					}
					break;
				case 5:
					if (cGameGoods.shopGoods != null) {
						cGameGoods.shopGoods.expandCapacity(capacity);
						cGameGoods.shopGoods.refresh();
					}
					break;
				
				}
			}
			
			short itemCount = readShort(data);

			for(int j = 0; j < itemCount; ++j)
			{
				String name = readString(data);
				// Masked so item types above 127 stay positive.
				int type = readByte(data) & 255;
				byte staticVal = readByte(data);
				byte indexVal = readByte(data);
				MWLibItem newItem;
				switch(subAction)
				{
				case 1:
					MWLibItem item = parseItem(data, name, type, (short)staticVal, indexVal);
					cGameGoods.bagGoods.setItem(staticVal,item);
					cGame.handleMessageEvent(item.m_data[0], item.m_count);
					if(cGameNotice.hotPoint!=null && protocolVersion >= 6)
					{
						if(item.m_type == 6 && item.m_data[9] == 11)
							 cGameNotice.hotPoint.consumePoint(19);
						if(item.m_type == 6 && item.m_data[9] == 10)
							 cGameNotice.hotPoint.consumePoint(24);
					}
					// Animations are skipped right after a full list load or a dropped frame. They
					// are also skipped while the queue has not yet been created at the end of this
					// method.
					if(!cGame.frameReady && !cGame.frameDrop && cGame.goodsAnims != null && item != null)
					{
						int delay = 0;
						if(cGame.goodsAnims.size() > 0)
						{
							cGetGoodsAnim lastAnim = (cGetGoodsAnim)cGame.goodsAnims.elementAt(cGame.goodsAnims.size() - 1);
							// Each new animation starts 300 ms after the previous one ends. For
							// example, with duration 1000 and elapsed 400 the delay is 600 + 300 =
							// 900. If the previous one has already finished, the delay is just
							// 300.
							delay = lastAnim.getElapsed() > lastAnim.getTotalDuration() ? 300 : lastAnim.getTotalDuration() - lastAnim.getElapsed() + 300;
						}

						cGetGoodsAnim temp_getGoodsAnim;
						// Flies from the screen centre to a point 120 px to its left, in a 96x88
						// box.
						temp_getGoodsAnim = new cGetGoodsAnim(item.m_data[2], cGame.screenWidth >> 1, cGame.screenHeight >> 1, (cGame.screenWidth >> 1) - 120, cGame.screenHeight >> 1, 96, 88, delay);
						cGame.goodsAnims.addElement(temp_getGoodsAnim);
					}
					if(item !=null)
					{
						
						// Items already present in goodsCache get sign 4.
						if(cGameGoods.sellGoods!=null&&cGameGoods.sellGoods.findItemById(item.m_id)!=null)
						{
							item.m_sign = 4;
						}
						if(cGame.mode == 83)
						{
							// The panel's held references are swapped for the new objects with the
							// same id, so they do not point at replaced items.
							if(cGameGoods.pendingItem!=null&&cGameGoods.pendingItem.m_id.equals(item.m_id))
								cGameGoods.pendingItem = item;
							if(cGameGoods.compareItem!=null&&cGameGoods.compareItem.m_id.equals(item.m_id))
								cGameGoods.compareItem = item;
						}
						if((item.m_type == 5 || item.m_type == 6) && cGameGoods.enabled &&
								cGame.hero.level<=25 && action == 1 &&
								cGame.mode!=22&&cGame.mode!=62 && isUsableItem(item) &&
								cGameGoods.isEquippable(item) &&
							cGameGoods.checkItemConflict(item, true))
						{
							cGameGoods.actionQueue.addElement(item);
						}
						if(item.m_type == 1 && !cGameGuide.isGuideDone(3) && !cGame.alertOn)
						{
						}
						
						if(item.m_type == 15)
						{
							int attrIndex = 10;
							// The attribute's position in m_data moved from 10 to 15 from protocol
							// version 8.
							if(protocolVersion >= 8)
								attrIndex = 15;
							if(!cGameGuide.isGuideDone(8) && item.m_data[attrIndex] != 0 && cGame.mode == 21 && !cGame.alertOn && cGameRole.handleRoleListTouch < cGameRole.handleGoodsPanelInput && (!cGameGuide.active || cGameGuide.guideId == 8))
							{
								cGameGuide.step = 4;
								cGameGuide.beginGuide(8);
							}
						}
						if(action == 1 && cGame.mode != 22 &&cGame.mode != 62)
						{
							cGame.sendMessage(cGameGoods.colorTable[item.m_data[6]], cGameUtils.getString(592)+ cGame.ServerStringContainer_Get(2).getValue(item.m_data[1]) + "*" + item.m_count);
						}
					}
					break;
				case 2:
					if(cGameGoods.storageGoods!=null)
						cGameGoods.storageGoods.setItem(staticVal,parseItem(data, name, type, (short)staticVal, indexVal));
					break;
				case 3:
					newItem = parseItem(data, name, type, (short)staticVal, indexVal);
					cGameRole.selectedGoods.setItem(staticVal,newItem);
					if(cGame.mode == 21 && cGameRole.enemyTarget==cGame.hero)
						cGameRole.activeGoods = cGameRole.selectedGoods;
					if(cGame.mode == 22)
						cGameGoods.rebuildFilteredGoods(cGameGoods.goodsSource);
					break;
				case 5:
					if(cGameGoods.shopGoods!=null)
						cGameGoods.shopGoods.setItem(staticVal,parseItemWithExtra(data, name, type, (short)staticVal, indexVal,1));
					break;
				case 6:
					MWLibItem cachedItem = parseItem(data, name, type, (short)staticVal, indexVal);
					cGameGoods.sellGoods.setItem(staticVal,cachedItem);
					break;
				}
			}

			switch(subAction)
			{
			case 1:
				cGameGoods.bagGoods.refresh();
				if(cGame.mode == 22&&cGameGoods.actionKind!= 2)
					cGameGoods.rebuildFilteredGoods(cGameGoods.goodsSource);
				else if(cGame.mode==83)
				{
					if(cGameGoods.pendingItem!=null)
					{
						// Looks the items up again after the refresh. findItem can return null, in
						// which case the next line would dereference it.
						cGameGoods.pendingItem = cGameGoods.bagGoods.findItemById(cGameGoods.pendingItem.m_id);
						cGameGoods.leftDesc = cGameGoods.colorText(cGameGoods.buildInfoText(cGameGoods.pendingItem.m_type, cGameGoods.pendingItem.m_data),-1);
					}
					if(cGameGoods.compareItem!=null)
					{
						cGameGoods.compareItem = cGameGoods.bagGoods.findItemById(cGameGoods.compareItem.m_id);
						cGameGoods.rightDesc = cGameGoods.colorText(cGameGoods.buildInfoText(cGameGoods.compareItem.m_type, cGameGoods.compareItem.m_data),-1);
					}
				}
				break;
			case 2:
				if(cGameGoods.storageGoods!=null)
					cGameGoods.storageGoods.refresh();
				break;
			case 3:
				cGameRole.selectedGoods.refresh();
				if(action==0)
					cGameUtils.updateItemAvailability();
				break;
			case 5:
				if(cGameGoods.shopGoods!=null)
					cGameGoods.shopGoods.refresh();
				break;
			case 6:
				cGameGoods.sellGoods.refresh();
				break;
			}

			if(subAction == 3)
			{
				cGameRole.goodsValue = cGameRole.countGoods(cGameRole.selectedGoods);
			}
			
		}

		if(cGame.goodsAnims == null)
		{
			cGame.goodsAnims = new Vector();
		}

		if(cGame.spriteQueue == null)
		{
			cGame.spriteQueue = new Vector();
		}

		// Both flags last for one goods message only.
		cGame.frameReady = false;
		cGame.frameDrop = false;
	}

	/**
	 * Stores each resource record and then loads it by type. Types 5 and 8 are only stored, and
	 * type 7 is loaded as a table.
	 */
	private void readResourceData(byte[] data)
    {
        byte resType = readByte(data);
        short count = readShort(data);

        for(int i = 0; i < count; ++i)
        {
            int resId = readShort(data);
            byte[] raw = readBytes(data);
            // An empty entry ends the list
            if(((raw == null) || (raw.length == 0)))
            {
                if(resType == 6)
                {
                    cGame.queueB.removeElement(new Integer(resId));
                }
                break;
            }
            MWLib.rmsTempResUpdate(resType, resId, raw);
            byte decoded[] = MWLib.ReadData(-1, raw);
            if(resType == 0)
            {
                // Type 0 ids are remapped through frameTable before loading. Type 6 ids are never
                // remapped, so the queue removal below uses the id as sent.
                resId = cGame.indexOfShort(cGame.packTable0, resId);
            }
            if(resType == 7)
            {
                cGame.loadTable(resId, decoded);
            } else
            if(resType != 5 && resType != 8)
            {
                cGame.loadAndCacheSprite(resType, resId, decoded);
            }
            if(resType == 6)
            {
                cGame.queueB.removeElement(new Integer(resId));
            }
        }

        // The stored resource list is only saved when at least one entry was listed.
        if(count > 0)
        {
            MWLib.rmsTempResListSave();
        }
        if((resType == 4 || resType == 7) && cGameLogin.loginState != 4)
        {
            cGameLogin.resourceFlag = 1;
        }
        cGameLogin.isSuccess = 1;
  }

	/**
	 * Result 0 means the scene must be loaded or checked first. Any other result places the hero
	 * in the world and spawns the listed actors.
	 */
	private void readEnterWorld(byte[] data)
	{
		byte result = readByte(data);
		cGameLogin.info = readString(data);
		String sceneName = readString(data);
		if(result == 0)
		{
			if(!cGameLogin.checkScene(sceneName))
			{
				cGame.nextScene = sceneName;
				cGameLogin.loginState = 2;
				cGameLogin.loginPage = 9;
				cGame.setPendingState(3);
			}
			else
			{
				cGameLogin.loginState = 3;
				cGameLogin.loginPage = 13;
				cGame.setPendingState(3);
				cGameUI.showTimedMessage(cGameLogin.info, 3000);
			}
		}
		else
		{
			cGame.hasPending = false;
			// The pending flag ends up true only when the label differs from the text the server
			// sent.
			if(!cGame.pendingLabel.equals(cGameLogin.info))
			{
				cGame.hasPending = true;
				cGame.nextScene = cGameLogin.info;
			}
			
			cGame.mapName = readString(data);
			
			String nextAction = readString(data);
			
			cGame.gameMode = readByte(data);
			// Positions arrive as whole shorts and are kept in fixed point.
			cGame.hero.worldX = cGame.Math_IntToFixedPoint(readShort(data));
			cGame.hero.worldY = cGame.Math_IntToFixedPoint(readShort(data));
			if(cGame.gameMode == 9)
			{
				cGame.hero.battleMode = true;
				cGame.hero.resetMoveState();
				cGame.spawnActors(5, 114, cGame.hero, cGame.hero);
				cGame.initScroll();
				if(cGame.hero.hasFlag(8192))
				{
					cGame.cancelTask();
					cGame.hero.autoAttack = false;
					cGame.s_connect.SendMessage((short)1136);
				}
			}
			else
			{
				cGame.hero.battleMode = false;
				cGame.hero.resetMoveState();
				cGame.initScroll();
			}
			if(cGame.gameMode==5 && !cGameGuide.isGuideDone(36))
				cGameGuide.beginGuide(36);
			cGameLogin.remainingBlockers = 0;
			cGame.barAnim = 0;
			cGame.bonusLevel = 0;
			short actorCount = readShort(data);
			// Pairs of actor id and linked target id
			int[] links = new int[Math.max(actorCount, 0) << 1];
			int[] actorData = null;
			// These clears and the skill reload run before any actor is created.
			cGame.eventList.removeAllElements();
			cGame.hero.loadSkills();
			cGame.hero.setMountFromSprite();
			for(int index = 0; index < actorCount; ++index)
			{
				byte actorType = readByte(data);
				
				switch(actorType)
				{
				case 0:
					actorData = cGame.Mem_GetCycContents(data, temp_int_recv, DMESSAGE.messageData008, 2, -1);
					links[index * 2] = actorData[0];
					links[index * 2 + 1] = actorData[22];
					temp_int_recv = MWLib.s_mem_pos;
					break;
				case 1:
				case 19:
					if(protocolVersion >= 5)
					{
						actorData = cGame.Mem_GetCycContents(data, temp_int_recv, DMESSAGE.messageData007, 2, -1);
					}
					else
					{
						actorData = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[7], 2, -1);
					}
					links[index * 2] = actorData[0];
					links[index * 2 + 1] = actorData[12];
					temp_int_recv = MWLib.s_mem_pos;
					break;
				case 22:
					triggerEnemyAction(data);
					++cGameLogin.remainingBlockers;
					break;
				}
				// Type 22 reads mount data and leaves actorData unset for this round, so it must
				// not reach parseEnemy. The hero's own record is read but not applied.
				if(actorType != 22)
				{
					int actorId = actorData[0];
					if(actorId != cGame.hero.uid)
					{
						parseEnemy(actorType, actorId, actorData, data, false);
					}
				}
			}
			short weaponCount = readShort(data);
			
			// These records must be read here even when unused, to keep the position aligned for
			// the world entries that follow.
			for(int j = 0; j < weaponCount; ++j)
			{
				int[] weaponSkill = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[39], 2, -1);
				temp_int_recv = MWLib.s_mem_pos;
				cGameRole.applySkillEffect(null, weaponSkill);
			}
			// Targets are linked only after every actor exists, so an actor can target one listed
			// after it. A zero target id means no link.
			for (int i=0; i<links.length>>1; i++)
			{
				if(links[i*2+1]!=0)
				{
					cEnemy temp_target = cGameUtils.getEnemy(links[i*2]);
					if(temp_target != null)
						temp_target.target = cGameUtils.getEnemy(links[i*2+1]);
				}
			}
			
			cGame.queuedAction = nextAction;
		}

		if(cGame.gameMode == 2)
		{
			cGameUI.clearAssistQueue();
			cGameUI.dialogBlocked = false;
		}

		cGameRole.enemyHeaderX = 0;
		cGameRole.enemyCount = 0;
		cGameRole.incomeTimer = 0;
		// Runs for both results, as do the world entries and the countdown read below.
		cGame.sendMessage((short)500,cGameGoods.getPlayerValue());
		
		short entryCount = readShort(data);

		for(int i = 0; i < entryCount; ++i)
		{
			spawnActor(data);
		}

		cGame.channel = readByte(data);
		if(cGameNotice.hotPoint!=null && protocolVersion >= 6 )
		{
			if(cGame.gameMode==9)
				cGameNotice.hotPoint.consumePoint(17);
			else if(cGame.gameMode==6)
				cGameNotice.hotPoint.consumePoint(21);
			else if(cGame.gameMode==10)
				cGameNotice.hotPoint.consumePoint(22);
			else if(cGame.gameMode==11)
				cGameNotice.hotPoint.consumePoint(23);
			else if(cGame.gameMode==5)
				cGameNotice.hotPoint.consumePoint(9);
			
			if(cGame.pendingLabel.equals("01_LC_tianchao"))
				cGameNotice.hotPoint.consumePoint(2);
			else if(cGame.pendingLabel.equals("01_TTT1_a"))
				cGameNotice.hotPoint.consumePoint(9);
			cGameNotice.hotPoint.activateByName(cGame.pendingLabel);
		}	
		// The flag is raised only around activateWeapon, so that call can tell a re-entry apart
		// from a normal activation.
		cHero.reentryFlag = true;
        cHero.autoSelectTarget();
        cHero.reentryFlag = false;
		
	}

    private void handleMemRecord(byte[] data) {
        int[] tmp;
        byte type = readByte(data);
        switch (type) {
            case 0:
                tmp = cGame.Mem_GetCycContents(data, this.temp_int_recv, DMESSAGE.messageData008, 2, -1);
                // Each Mem_GetCycContents call is followed by copying MWLib.s_mem_pos into
                // temp_int_recv, because the next block is read from temp_int_recv. Every parse in
                // this class keeps that pairing.
                this.temp_int_recv = MWLib.s_mem_pos;
                break;
            case 1:
                // The record layout for type 1 depends on protocolVersion. Version 5 and above
                // uses the message format.
                if (protocolVersion >= 5) {
                    tmp = cGame.Mem_GetCycContents(data, this.temp_int_recv, DMESSAGE.messageData007, 2, -1);
                } else {
                    tmp = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.mapBytes[7], 2, -1);
                }
                this.temp_int_recv = MWLib.s_mem_pos;
                break;
            case 2:
                tmp = null;
                break;
            case 22:
                triggerEnemyAction(data);
                tmp = null;
                break;
            default:
                tmp = null;
                break;
        }
        // Type 22 is handled entirely by triggerEnemyAction and is never dispatched as a memory
        // block.
        if (type != 22) {
            parseEnemy(type, tmp[0], tmp, data, type == 0);
        }
    }

    private void handleEnemyRemove(byte[] data) {
        cEnemy e = readEnemy(data);
        if (e != null) {
            // The owner is moved to state -2 before the enemy itself.
            if (e.owner != null) {
                e.owner.changeState(-2);
            }
            e.changeState(-2);
        }
    }

    private void handleMapEntries(byte[] data) {
        short size = readShort(data);
        for (int i = 0; i < size; i++) {
            MWLibVector tmp = new MWLibVector();
            tmp.add(readByte(data));
            tmp.add(readByte(data));
            cMap.visibleItems.addElement(tmp);
        }
        // The connect-failed flag is cleared only while the UI state is 3.
        if (cGameUI.dialogActive && cGameUI.dialogType == 3) {
            cGameUI.dialogActive = false;
        }
    }

    private void handleMessage(byte[] data) {
        byte mode = readByte(data);
        if (mode == 0) {
            String info = readString(data);
            cGameUI.showMessage(info);
        }
    }

    private void handleGoodsNotice(byte[] data) {
        int delay = readInt(data);
        String name = readString(data);
        String info = cGameGoods.colorText(name, -14446337) + cGameGoods.colorText(cGameUtils.getString(1863), -1);
        cGameUI.openDialog(8, delay, cGame.ServerStringContainer_Get(1).add(-1, info), 30000);
    }

    private void handleSocialRemove(byte[] data) {
        int tmp;
        byte type = readByte(data);
        if (type == 0) {
            String info = readString(data);
            cGameUI.showMessage(info);
        } else if (type == 1) {
            if (cGameSocial.comradeList != null) {
                // The id is taken before the entry is removed from comradeList, so that the same
                // comrade can then be found by id in allComrades. clickedIndex2 must index an
                // existing entry.
                tmp = ((cComrade) cGameSocial.comradeList.elementAt(cGameSocial.clickedIndex2)).id;
                cGameSocial.comradeList.removeElementAt(cGameSocial.clickedIndex2);
            } else {
                tmp = -1;
            }
            // Only the first entry with a matching id is removed.
            if (cGameSocial.allComrades != null && tmp != -1) {
                int i = 0;
                while (true) {
                    if (i >= cGameSocial.allComrades.size()) {
                        break;
                    } else if (((cComrade) cGameSocial.allComrades.elementAt(i)).id == tmp) {
                        cGameSocial.allComrades.removeElementAt(i);
                        break;
                    } else {
                        i++;
                    }
                }
            }
        }
    }

    private void handleSocialList2(byte[] data) {
        short size = readShort(data);
        cGameSocial.allComrades = new Vector<>(size, 1);
        for (int j = 0; j < size; j++) {
            cGameSocial.allComrades.addElement(new cComrade(data));
        }
        // comradeList starts as a copy of allComrades holding the same cComrade objects. Removals
        // therefore have to be made in both lists, as the remove handlers do.
        cGameSocial.comradeList = new Vector<>(cGameSocial.allComrades.size(), 1);
        for (int j2 = 0; j2 < cGameSocial.allComrades.size(); j2++) {
            cGameSocial.comradeList.addElement(cGameSocial.allComrades.elementAt(j2));
        }
        cGameSocial.setLayout(1, cGameSocial.comradeList.size());
        cGameSocial.clickedIndex2 = -1;
        cGameSocial.focusId = 0;
        cGameUI.selectContainer(76, 0);
        // The pending state is set only when it is not already 67.
        if (cGame.mode != 67) {
            cGame.setPendingState(67);
        }
    }

    private void handleSocialTable(byte[] data) {
        short size = readShort(data);
        cGameSocial.friendsData = new MWLibVector(size);
        for (int i = 0; i < size; i++) {
            this.temp_int_recv = cGameSocial.friendsData.add(data, this.temp_int_recv, cGame.mapBytes[88]);
        }
        // Row count is the flat element count divided by the fields per row. For example, 12
        // elements of a 4-field format give 3 rows.
        cGameSocial.setLayout(3, cGameSocial.friendsData.size() / cGame.mapBytes[88].length);
        cGameSocial.confirmReady = true;
        cGameSocial.clickedIndex2 = -1;
    }

    private void handleSocialRecords2(byte[] data) {
        // With actorCount 0 the payload is not read and actorList keeps its old entries.
        if (cGameSocial.actorCount != 0) {
            short size = readShort(data);
            if (cGameSocial.actorList == null) {
                cGameSocial.actorList = new Vector<>();
            }
            cGameSocial.actorList.removeAllElements();
            for (int i = 0; i < size; i++) {
                MWLibVector tmp = new MWLibVector();
                tmp.add(readInt(data));
                tmp.add(readString(data));
                tmp.add(readByte(data));
                tmp.add(readInt(data));
                cGameSocial.actorList.addElement(tmp);
            }
        }
    }

    private void handleSocialNotice(byte[] data) {
        String info = readString(data);
        cGameSocial.setMessage(info);
    }

    private void handleSocialGroups(byte[] data) {
        byte mode = readByte(data);
        // The info string precedes the mode-dependent part, so it is read before the mode is
        // checked.
        String info = readString(data);
        if (mode == 0) {
            cGameUI.showMessage(info);
        } else {
            short size = readShort(data);
            cGameSocial.cardData = new byte[size];
            cGameSocial.cardNames = new String[size];
            cGameSocial.cardLevels = new short[size];
            cGameSocial.cardStars = new short[size];
            for (int i = 0; i < size; i++) {
                cGameSocial.cardData[i] = readByte(data);
                cGameSocial.cardNames[i] = readString(data);
                cGameSocial.cardLevels[i] = readShort(data);
                cGameSocial.cardStars[i] = readShort(data);
            }
            cGameSocial.openCardPanel();
        }
    }

    private void handleSocialFlag(byte[] data) {
        byte state = readByte(data);
        // Particles are created when none exist or the current ones are inactive. Otherwise page
        // 13 is opened with the received state.
        if (cGameSocial.particles == null || !cGameSocial.particles.active) {
            cGameSocial.initParticles(state);
        } else {
            cGameUI.openDialog(13, state, 0, 1);
        }
    }

    private void handleSocialTeam(byte[] data) {
        short size = readShort(data);
        cGameSocial.applyData = new MWLibVector(size);
        for (int i = 0; i < size; i++) {
            this.temp_int_recv = cGameSocial.applyData.add(data, this.temp_int_recv, cGame.mapBytes[89]);
        }
        cGameSocial.setLayout(2, cGameSocial.applyData.size() / cGame.mapBytes[89].length);
        cGameSocial.clickedIndex2 = -1;
        // This is the second tab of page 76. The comrade list opens the first tab with focusId 0.
        cGameSocial.focusId = 2;
        cGameUI.selectContainer(76, 1);
        if (cGame.mode != 67) {
            cGame.setPendingState(67);
        }
    }

    private void handleSocialRemoveById(byte[] data) {
        byte type = readByte(data);
        if (type == 0) {
            String info = readString(data);
            cGameUI.showMessage(info);
        } else if (type == 1) {
            if (cGameSocial.allComrades != null) {
                int i = 0;
                while (true) {
                    if (i >= cGameSocial.allComrades.size()) {
                        break;
                    } else if (((cComrade) cGameSocial.allComrades.elementAt(i)).id == cGameSocial.selectedPlayerId) {
                        cGameSocial.allComrades.removeElementAt(i);
                        break;
                    } else {
                        i++;
                    }
                }
            }
            if (cGameSocial.comradeList != null) {
                int i2 = 0;
                while (true) {
                    if (i2 >= cGameSocial.comradeList.size()) {
                        break;
                    } else if (((cComrade) cGameSocial.comradeList.elementAt(i2)).id == cGameSocial.selectedPlayerId) {
                        cGameSocial.comradeList.removeElementAt(i2);
                        break;
                    } else {
                        i2++;
                    }
                }
            }
        }
    }

    private void handleSocialGroupRemove(byte[] data) {
        byte remove = readByte(data);
        if (remove == 0) {
            String info = readString(data);
            cGameUI.showMessage(info);
        } else if (remove == 1 && cGameSocial.applyData != null) {
            int rowLen = cGame.mapBytes[89].length;
            for (int i = 0; i < rowLen; i++) {
                // applyData is a flat list with rowLen fields per row. Removing at the same index
                // rowLen times drops one whole row, because later elements shift down after each
                // removal. With rowLen 4 and clickedIndex2 2, elements 8 to 11 go.
                cGameSocial.applyData.removeElementAt(cGameSocial.clickedIndex2 * rowLen);
            }
        }
    }

    private void handleEnemyLeave(byte[] data) {
        cEnemy e = readEnemy(data);
        if (e != null) {
            if (e.type == 0) {
                e.onCollide(null, 12, 0, 0, 0);
            } else {
                // The boss state is reset only when the departing enemy is the current boss
                // target.
                if (cGame.bossActive && e == cGame.bossTarget) {
                    cGame.doNothing();
                    cGame.resetBossState();
                }
                if (e.state != -3) {
                    e.changeState(-3);
                }
            }
            if (cGame.hero.target == e) {
                cGameAssist.cancelPending();
            }
        }
        // The transcript line count grows even when no enemy was found. This is the only
        // difference from handleEnemyRemoveFull.
        if (cGame.transcript != null && cGame.transcript.timerRunning) {
            cGame.transcript.current++;
        }
    }

    private void handleEnemyRemoveFull(byte[] data) {
        cEnemy e = readEnemy(data);
        if (e != null) {
            if (e.type == 0) {
                e.onCollide(null, 12, 0, 0, 0);
            } else {
                if (cGame.bossActive && e == cGame.bossTarget) {
                    cGame.doNothing();
                    cGame.resetBossState();
                }
                if (e.state != -3) {
                    e.changeState(-3);
                }
            }
            if (cGame.hero.target == e) {
                cGameAssist.cancelPending();
            }
        }
    }

    private void handleEnterScene(byte[] data) {
        cGameAssist.deactivate();
        cGameAssist.stopAssist(true);
        cGame.waitTimer = 1000;
        cGame.hero.reset();
        cGame.hero.autoAttack = false;
        short dialogCount = readShort(data);
        // The sound depends on whether the hero's spawn level is 0.
        cGameUtils.playSound(cGame.hero.spawnLevel == 0 ? 11 : 52);
        if (dialogCount > 0) {
            int[] iArr = {dialogCount, 5};
            cGame.entityRows = (int[][]) Array.newInstance(int.class, iArr);
            cGame.menuSizes = new int[dialogCount];
            cGame.menuLayout = (int[][]) Array.newInstance(Integer.TYPE, dialogCount, 4);
            for (int i = 0; i < dialogCount; i++) {
                // From protocol version 7 on, rows use the longer format and column 4 is scaled by
                // 1000, so a value of 3 is stored as 3000. Older rows are kept as read. Either way
                // each row replaces the preallocated five-column row.
                if (protocolVersion >= 7) {
                    cGame.entityRows[i] = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.mapBytes[51], 1, -1);
                    this.temp_int_recv = MWLib.s_mem_pos;
                    cGame.entityRows[i][4] = cGame.entityRows[i][4] * 1000;
                } else {
                    cGame.entityRows[i] = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.mapBytes[125], 1, -1);
                    this.temp_int_recv = MWLib.s_mem_pos;
                }
                cGame.menuSizes[i] = 0;
            }
            // The dialog text is present only when dialogCount is positive, so it is read only in
            // that branch.
            String dialogText = readString(data).trim();
            cGame.startDialog(dialogText);
        }
        cGameGoods.detailMode = false;
        cGameSocial.panelVisible = false;
        cGame.dialogOpen = false;
        cGame.popupOpen = false;
        cGame.subPopupOpen = false;
        cGame.hero.resetMoveState();
        // The pending state is set only when it differs, so an existing state 9 is not restarted.
        if (cGame.mode != 9) {
            cGame.setPendingState(9);
        }
        cGame.hero.onCollide(null, 12, 0, 0, 0);
        cGameAssist.cancelPending();
    }

    private void resetPosition(byte[] data) {
        // Movement is stopped before the position changes. The short coordinates are converted to
        // fixed point.
        cGame.hero.resetMoveState();
        cGame.hero.worldX = cGame.Math_IntToFixedPoint(readShort(data));
        cGame.hero.worldY = cGame.Math_IntToFixedPoint(readShort(data));
    }

    private void handleWeather(byte[] data) {
        cGame.nextScene = readString(data);
        // While the pending code is 3, the scene name is held in queuedScene and nextScene stays
        // null.
        if (cGame.mode == 3) {
            cGame.queuedScene = cGame.nextScene;
            cGame.nextScene = null;
        }
        cGameWeather.release();
        if (cGame.transcript != null) {
            cGame.transcript.timerRunning = false;
        }
    }

    private void handleHeroData(byte[] data) {
        // The whole packet is left unread when a guide is active and blocking, or when the hero
        // has flag 16384. A guide blocks when guideId is 23, or when it waits for UI and guideId
        // is not 1.
        if ((!cGameGuide.active || (!cGameGuide.waitingUi || cGameGuide.guideId == 1) && cGameGuide.guideId != 23) && !cGame.hero.hasFlag(16384)) {
            byte mode = readByte(data);
            String info = readString(data);
            if (mode == 0) {
                cGameUI.showTimedMessage(info, 3000);
                cGame.selectedIndex = -1;
            } else {
                short count = readShort(data);
                if (count > 0) {
                    // With count 0 the previous heroBuffs array is kept. The loop below does not
                    // run in that case.
                    cHero.queuedRoute = (int[][]) Array.newInstance(Integer.TYPE, count, 2);
                }
                for (int i = 0; i < count; i++) {
                    cHero.queuedRoute[i][0] = readShort(data);
                    cHero.queuedRoute[i][1] = readShort(data);
                }
                cHero.queueIndex = 0;
                cGameUI.dialogActive = false;
                cGame.setPendingState(9);
                cGameAssist.autoMoveEnabled = true;
                cGame.hero.advanceRoute();
                cHero.attackMode = 0;
                cHero.autoAttack = true;
            }
            cGameUI.resetDialogIfDone();
        }
    }

    private void handleSocialRankList(byte[] data) {
        byte type = readByte(data);
        // The info string is always present in the packet, even when it is not shown.
        String info = readString(data);
        if (type == 1) {
            int[] iArr = new int[2];
            short size = readShort(data);
            cGameSocial.rankIds = new int[size];
            cGameSocial.rankLevels = new int[size];
            iArr[0] = size;
            iArr[1] = 6;
            cGameSocial.rankRows = (String[][]) Array.newInstance(String.class, iArr);
            for (int i = 0; i < size; i++) {
                String[] sarry = new String[6];
                cGameSocial.rankIds[i] = readInt(data);
                sarry[0] = "" + cGameSocial.rankIds[i];
                sarry[1] = readString(data);
                cGameSocial.rankLevels[i] = readByte(data);
                // A level of 1 selects one label, and every other value selects the other.
                sarry[2] = cGameSocial.rankLevels[i] == 1 ? cGameUtils.getString(1521) : cGameUtils.getString(1519);
                sarry[3] = readString(data);
                // Two bytes are read left to right and joined with a dash, so 3 then 12 becomes
                // "3-12".
                sarry[4] = ((int) readByte(data)) + "-" + ((int) readByte(data));
                sarry[5] = ((int) readByte(data)) + "-" + ((int) readByte(data));
                cGameSocial.rankRows[i] = sarry;
            }
            if (size > 0) {
                cGameSocial.rankFirst = cGameSocial.rankIds[0];
            }
        } else {
            cGameUI.showMessage(info);
        }
        cGameUI.resetDialogIfDone();
    }

    private void handleSocialNames(byte[] data) {
        byte type = readByte(data);
        String info = readString(data);
        if (type == 1) {
            short size = readShort(data);
            cGameSocial.levelTable = new int[size][];
            cGameSocial.levelNames = new String[size];
            for (int i = 0; i < size; i++) {
                int[] iarry = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.mapBytes[70], 2, -1);
                this.temp_int_recv = MWLib.s_mem_pos;
                cGameSocial.levelTable[i] = iarry;
                // The name is looked up from string container 2 using column 1 of the row.
                cGameSocial.levelNames[i] = cGame.ServerStringContainer_Get(2).getValue(iarry[1]);
            }
            cGameSocial.inputLocked = true;
            cGameSocial.loadTitleData();
            cGameSocial.refreshTitleTexts();
            return;
        }
        cGameUI.showMessage(info);
    }

    private void handleNoticeOnly(byte[] data) {
        byte type = readByte(data);
        String info = readString(data);
        if (type != 1) {
            cGameUI.showMessage(info);
        }
    }

    private void handleGoodsList(byte[] data) {
        byte mode = readByte(data);
        cGameGoods.goodsName = readString(data);
        if (cGameGoods.pendingBagSlots == null) {
            cGameGoods.pendingBagSlots = new Vector<>();
        }
        // The actor name is queued even in mode 0, before the mode decides whether a list follows.
        cGameGoods.pendingBagSlots.addElement(cGameGoods.goodsName);
        if (mode == 0) {
            cGameUI.showTimedMessage(cGameGoods.goodsName, 3000);
            return;
        }
        short size = readShort(data);
        if (size != 0) {
            cGameGoods.bagSlotAreas = (int[][]) Array.newInstance(Integer.TYPE, size, 4);
            cGameGoods.listGoods = new cGoods(size, 1, 12);
            for (int i = 0; i < size; i++) {
                int[] array = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.mapBytes[9], 2, -1);
                this.temp_int_recv = MWLib.s_mem_pos;
                MWLibItem tmplanye = new MWLibItem();
                tmplanye.m_type = -1;
                tmplanye.m_data = array;
                // The byte cast keeps only the low 8 bits, so index 200 is stored as -56. The
                // update handler below stores the plain short index instead.
                tmplanye.m_index = (short) ((byte) i);
                cGameGoods.listGoods.setItem(i, tmplanye);
            }
            cGameGoods.bagBusy = true;
        } else {
            // An empty list removes the shop actor, but only when it has type 4.
            cActor tmpActor = cGameUtils.getActor(cGameGoods.goodsName);
            if (tmpActor != null && tmpActor.type == 4) {
                tmpActor.changeState(-2);
                cGameGoods.bagBusy = false;
            }
        }
        cGame.hero.changeState(503);
    }

    private void handleGoodsUpdate(byte[] data) {
        cGameLogin.resultCode = readByte(data);
        cGameLogin.resultText = readString(data);
        // An empty result text is not shown. Result code 0 stops before the actor name and list
        // are read.
        if (!cGameLogin.resultText.equals("")) {
            cGameUI.showTimedMessage(cGameLogin.resultText, 3000);
        }
        if (cGameLogin.resultCode == 0) {
            cGameGoods.bagBusy = false;
            return;
        }
        cGameGoods.goodsName = readString(data);
        short size = readShort(data);
        if (size != 0) {
            cGameGoods.bagSlotAreas = (int[][]) Array.newInstance(Integer.TYPE, size, 4);
            cGameGoods.listGoods = new cGoods(size, 1, 12);
            for (int i = 0; i < size; i++) {
                int[] array = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.mapBytes[9], 2, -1);
                this.temp_int_recv = MWLib.s_mem_pos;
                MWLibItem tmplanye = new MWLibItem();
                tmplanye.m_type = -1;
                tmplanye.m_data = array;
                tmplanye.m_index = (short) i;
                cGameGoods.listGoods.setItem(i, tmplanye);
            }
        } else {
            cActor tmpActor = cGameUtils.getActor(cGameGoods.goodsName);
            if (tmpActor != null && tmpActor.type == 4) {
                if (tmpActor.type == 6 && tmpActor.owner != null) {
                    tmpActor.owner.changeState(-2);
                }
                tmpActor.changeState(-2);
            }
            cGameGoods.bagBusy = false;
        }
    }

    private void handleActorSpawnList(byte[] data) {
        int[] actorInit = new int[10];
        short count = readShort(data);
        for (int i = 0; i < count; i++) {
            actorInit[0] = cGame.ServerStringContainer_Get(2).add(-1, readString(data));
            actorInit[1] = cGame.ServerStringContainer_Get(2).add(-1, readString(data));
            actorInit[2] = readShort(data);
            actorInit[3] = readByte(data);
            actorInit[4] = cGame.ServerStringContainer_Get(2).add(-1, readString(data));
            actorInit[5] = readByte(data);
            actorInit[6] = readByte(data);
            short i2 = readShort(data);
            // Fields 0 to 6 are shared by all inner entries of one outer entry. Only fields 7 to 9
            // change per inner entry, so actorInit is reused rather than reallocated.
            for (int j = 0; j < i2; j++) {
                actorInit[7] = cGame.ServerStringContainer_Get(2).add(-1, readString(data));
                actorInit[8] = readShort(data);
                actorInit[9] = readShort(data);
                // Any actor already registered under the same name is removed, along with its
                // owner, before the new one is created.
                cActor tmp = cGameUtils.getActor(cGame.ServerStringContainer_Get(2).getValue(actorInit[7]));
                if (tmp != null) {
                    if (tmp.owner != null) {
                        tmp.owner.changeState(-2);
                    }
                    tmp.changeState(-2);
                }
                cActor tmpactor = cGame.createActorByType(6, actorInit);
                tmpactor.activate();
                // An owner actor is added one unit below the new actor when field 5 or field 3 is
                // nonzero. It is attached only if the actor has no owner yet.
                if (actorInit[5] != 0 || actorInit[3] != 0) {
                    cActor t = cGame.createActor(5, 0, null, tmpactor.worldX, tmpactor.worldY + 1);
                    if (t != null && tmpactor.owner == null) {
                        t.player.SetAnim(45, -1);
                        tmpactor.owner = t;
                    }
                }
            }
        }
    }

    private void handleActorUpdate(byte[] data) {
        byte mode = readByte(data);
        int[] actorInit = new int[10];
        if (mode == 0) {
            // In mode 0 the fields arrive in the order 7, 0, 1, 2, 8, 9, 3, 4, 5, 6. This differs
            // from the spawn list, so the read order must stay as written.
            actorInit[7] = cGame.ServerStringContainer_Get(2).add(-1, readString(data));
            actorInit[0] = cGame.ServerStringContainer_Get(2).add(-1, readString(data));
            actorInit[1] = cGame.ServerStringContainer_Get(2).add(-1, readString(data));
            actorInit[2] = readShort(data);
            actorInit[8] = readShort(data);
            actorInit[9] = readShort(data);
            actorInit[3] = readByte(data);
            actorInit[4] = cGame.ServerStringContainer_Get(2).add(-1, readString(data));
            actorInit[5] = readByte(data);
            actorInit[6] = readByte(data);
            cActor tmpactor = cGame.createActorByType(6, actorInit);
            tmpactor.activate();
            tmpactor.setBusy(false);
            if (actorInit[5] != 0 || actorInit[3] != 0) {
                if (tmpactor.owner == null) {
                    cActor t = cGame.createActor(5, 0, null, tmpactor.worldX, tmpactor.worldY + 1);
                    if (t != null && tmpactor.owner == null) {
                        t.player.SetAnim(45, -1);
                        tmpactor.owner = t;
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        short count = readShort(data);
        // Every entry names an actor. Modes 1, 2 and 3 respectively remove it, give it an owner,
        // or drop its owner and clear it as the hero's target.
        for (int i2 = 0; i2 < count; i2++) {
            cActor tmp = cGameUtils.getActor(readString(data));
            if (tmp != null) {
                tmp.extra[3] = readByte(data);
            }
            if (tmp != null) {
                tmp.extra[4] = cGame.ServerStringContainer_Get(2).add(-1, readString(data));
            }
            if (tmp != null) {
                tmp.extra[5] = readByte(data);
            }
            if (tmp != null) {
                tmp.extra[6] = readByte(data);
            }
            if (tmp != null) {
                if (mode == 1) {
                    if (tmp.owner != null) {
                        tmp.owner.changeState(-2);
                    }
                    tmp.changeState(-2);
                    cGameGoods.bagBusy = false;
                } else if (mode == 2) {
                    cActor t2 = cGame.createActor(5, 0, null, tmp.worldX, tmp.worldY + 1);
                    if (t2 == null) {
                        // A failed owner creation ends the handler, so later entries in the packet
                        // are not processed.
                        return;
                    }
                    if (tmp.owner == null) {
                        t2.player.SetAnim(45, -1);
                        tmp.owner = t2;
                    }
                } else if (mode == 3) {
                    if (tmp.owner != null) {
                        tmp.owner.changeState(-2);
                        tmp.owner = null;
                    }
                    if (cGame.hero.target == tmp) {
                        cGame.hero.selectTarget(null, false);
                    }
                }
            }
        }
    }

    private void handleChatMessages(byte[] data) {
        cGameSocial.chatTitle = readString(data);
        cGameSocial.chatLines = null;
        cGameSocial.chatMessageIds = null;
        short size = readShort(data);
        if (size != 0) {
            cGameSocial.chatLines = new String[size * 3];
            cGameSocial.chatMessageIds = new short[size];
            cGameSocial.chatTypes = new byte[size];
            for (int i = 0; i < size; i++) {
                cGameSocial.chatTypes[i] = readByte(data);
                cGameSocial.chatMessageIds[i] = readShort(data);
                cGame.Dbg("massage = " + ((int) cGameSocial.chatMessageIds[i]));
                for (int j = 0; j < 3; j++) {
                    cGameSocial.chatLines[(i * 3) + j] = readString(data);
                }
            }
        }
        // The footer follows the list, so it is read even when size is 0.
        cGameSocial.chatFooter = readString(data);
        cGameSocial.chatReady = true;
    }

    private void handleChatRecords(byte[] data) {
        cGameSocial.chatTitle = readString(data);
        short size = readShort(data);
        // With size 0 the previous chatRecords array is left in place.
        if (size != 0) {
            cGameSocial.chatRecords = (int[][]) Array.newInstance(Integer.TYPE, size, 3);
            for (int i = 0; i < size; i++) {
                cGameSocial.chatRecords[i] = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.mapBytes[53], 4, -1);
                this.temp_int_recv = MWLib.s_mem_pos;
            }
        }
        cGameSocial.chatReady = true;
    }

    static
    {
        connectStatus = -1;
        protocolVersion = 9;
    }

    private void readMapData(final byte[] array) {
        final int[] cycContents = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[54], 2, -1);
        temp_int_recv = MWLib.s_mem_pos;
        cGameSocial.cursorX = readShort(array);
        final int[] rows1 = new int[cGame.mapBytes[55].length * cGameSocial.cursorX];
        for (int i = 0; i < cGameSocial.cursorX; ++i) {
            final int[] cycContents2 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[55], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents2, 0, rows1, i * cGame.mapBytes[55].length, cycContents2.length);
        }
        cGameSocial.cursorY = readShort(array);
        final int[] rows2 = new int[cGame.mapBytes[34].length * cGameSocial.cursorY];
        cGameSocial.extraSlots = 0;
        for (int j = 0; j < cGameSocial.cursorY; ++j) {
            final int[] cycContents3 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[34], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents3, 0, rows2, j * cGame.mapBytes[34].length, cycContents3.length);
            if (cycContents3[0] == 0) {
                cGameSocial.extraSlots++;
            }
        }
        cGameSocial.cursorSpan = readShort(array);
        final int[] rows3 = new int[cGame.mapBytes[35].length * cGameSocial.cursorSpan];
        for (int k = 0; k < cGameSocial.cursorSpan; ++k) {
            final int[] cycContents4 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[35], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents4, 0, rows3, k * cGame.mapBytes[35].length, cycContents4.length);
        }
        cGameSocial.taskData = new int[][] { cycContents, rows1, rows2, rows3 };
    }

    private void skipLegacyField(final byte[] array) {
        if (cConnect.protocolVersion >= 6) {
            readInt(array);
        }
    }

    private void removeListEntry(final byte[] array) {
        final int int1 = readInt(array);
        cGameSocial.setLayout(int1);
        cGameSocial.updateButtonStates();
        int i = 0;
        while (i < cGame.chatLog.size()) {
            if (int1 == ((MWLibVector) cGame.chatLog.elementAt(i)).getInt(0)) {
                if (cGame.bannerIndex == i) {
                    cGame.bannerOn = false;
                    cGame.chatLimit = 0;
                    cGame.bannerIndex = -1;
                }
                cGame.chatLog.removeElementAt(i);
                cGame.buildTipLayouts();
                cGame.hudHeight = 0;
                break;
            }
            ++i;
        }
        if (cGame.chatLog.size() == 0) {
            cGame.showChoices(-1, true);
        }
    }

    private void handleTreeMenu(final byte[] array) {
        cGameSocial.pendingAction = 0;
        if (cConnect.protocolVersion >= 5) {
            cGameSocial.buttonMode = readByte(array);
        }
        final short short1 = readShort(array);
        final cTree cTree = new cTree(0);
        for (int i = 0; i < short1; ++i) {
            final cTree cTree2 = new cTree(1);
            cTree2.expand();
            cTree2.setText(0, readString(array));
            cTree2.setWidth(0, cGame.screenWidth - 50 - 100 - 50);
            final short short2 = readShort(array);
            cGameSocial.pendingAction += short2;
            for (int j = 0; j < short2; ++j) {
                final cTree cTree3 = new cTree(2);
                cTree3.tags = new int[3];
                cTree3.tags[0] = readInt(array);
                final String string = readString(array);
                cTree3.tags[2] = readByte(array);
                String s;
                if (cTree3.tags[2] == 2) {
                    s = cGameUtils.getString(137);
                }
                else if (cTree3.tags[2] == 4) {
                    s = cGameUtils.getString(138);
                }
                else {
                    s = "";
                }
                cTree3.setText(0, string);
                cTree3.setText(1, s);
                cTree3.setWidth(0, 180);
                cTree2.addChild(cTree3);
            }
            cTree.addChild(cTree2);
        }
        if (cGame.mode != 27) {
            if (cGameSocial.buttonMode == 1) {
                if (cTree.getChildCount() == 1 && cTree.getChild(0).getChildCount() == 1) {
                    cGameAssist.stopAssist(true);
                    cGame.waitTimer = 1000;
                    cGameSocial.sendItemAction(cTree.getChild(0).getChild(0).tags[0], -2);
                }
                else if (cTree.getChildCount() != 0 && cTree.getChild(0).getChildCount() != 0) {
                    cGame.setPendingState(27);
                }
                else {
                    cGame.sendText(cGameUtils.getString(2111));
                }
            }
            else {
                cGame.setPendingState(27);
            }
        }
        cUITree socialTree;
        if (cGameSocial.hasTarget) {
            socialTree = (cUITree)cGameUI.getComponent(47, 3, 7);
        }
        else {
            socialTree = (cUITree)cGameUI.getComponent(72, 0, 1);
        }
        socialTree.tree = cTree;
        cGameSocial.socialTree = socialTree;
    }

    private void readMapDataExt(final byte[] array) {
        final int[] cycContents = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[32], 2, -1);
        temp_int_recv = MWLib.s_mem_pos;
        cGameSocial.cursorX = readShort(array);
        final int[] rows1 = new int[cGame.mapBytes[33].length * cGameSocial.cursorX];
        for (int i = 0; i < cGameSocial.cursorX; ++i) {
            final int[] cycContents2 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[33], 2, -1);
            final int[] array2 = cycContents2;
            final int n = 2;
            array2[n] &= 0xFFFF;
            final int[] array3 = cycContents2;
            final int n2 = 3;
            array3[n2] &= 0xFFFF;
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents2, 0, rows1, i * cGame.mapBytes[33].length, cycContents2.length);
        }
        cGameSocial.cursorY = readShort(array);
        final int[] rows2 = new int[cGame.mapBytes[34].length * cGameSocial.cursorY];
        cGameSocial.extraSlots = 0;
        for (int j = 0; j < cGameSocial.cursorY; ++j) {
            final int[] cycContents3 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[34], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents3, 0, rows2, j * cGame.mapBytes[34].length, cycContents3.length);
            if (cycContents3[0] <= 0) {
                cGameSocial.extraSlots++;
            }
        }
        cGameSocial.cursorSpan = readShort(array);
        final int[] rows3 = new int[cGame.mapBytes[35].length * cGameSocial.cursorSpan];
        for (int k = 0; k < cGameSocial.cursorSpan; ++k) {
            final int[] cycContents4 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[35], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents4, 0, rows3, k * cGame.mapBytes[35].length, cycContents4.length);
        }
        final int[][] taskData = { cycContents, rows1, rows2, rows3 };
        cGameSocial.taskData = taskData;
        if (cGame.mode == 63) {
            cGameNotice.setPanelMode(taskData[0][0]);
        }
    }

    private void onNpcHitChange(final byte[] array) {
        final short short1 = readShort(array);
        System.out.println("npc hit change");
        for (int i = 0; i < short1; ++i) {
            final cEnemy enemy = readEnemy(array);
            if (enemy != null) {
                enemy.variant = cGame.Mem_GetByte(array, temp_int_recv);
                if ((enemy.variant == 1 || enemy.variant == 2 || enemy.variant == 6 || enemy.variant == 7 || enemy.variant == 8 || enemy.variant == 9) && enemy == cGame.hero.target && cGame.hero.state == 0 && cHero.autoAttack && cGame.Math_DistPointPoint(cGame.hero.worldX - enemy.worldX, cGame.hero.worldY - enemy.worldY) < 20480 && (cGame.mode == 9 || cGame.mode == 30) && (cGame.bonusCount == -1 || cGame.bonusCount == 9 || cGame.bonusCount == 30)) {
                    if (cGameGoods.enabled && cGame.hero.level <= 25 && cGameGoods.actionQueue.size() > 0) {
                        continue;
                    }
                    cGame.s_connect.SendMessage((short)607);
                    cGameUI.showTextDialog(cGameUtils.getString(72));
                }
            }
            ++temp_int_recv;
        }
    }

    private void ignorePacket(final byte[] array) {
    }

    private void onAuthResult(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        if (cGameLogin.resultCode == 0) {
            cGameUI.showTimedMessage(readString(array), 3000);
        }
        else {
            cGameSocial.resetState();
            cForm.activeForm = null;
            cGameSocial.openMainView();
        }
    }

    private void onChatMessage(final byte[] array) {
        final cChat cChat = new cChat();
        cChat.channelId = readInt(array);
        cChat.channelName = readString(array);
        cChat.count = readByte(array);
        final String string = readString(array);
        final short short1 = this.readShort(array);
        cChat.options = new String[short1];
        final int[] array2 = new int[short1 * 3];
        if (short1 > 0) {
            cChat.sizes = new int[short1];
            cChat.colors = new int[short1 * 3];
            for (int i = 0; i < short1; ++i) {
                cChat.options[i] = readString(array);
                final int[] colors = cChat.colors;
                final int n = i * 3;
                final int n2 = 0;
                array2[n] = readByte(array);
                colors[n + n2] = array2[n];
                final int[] colors2 = cChat.colors;
                final int n3 = i * 3;
                final int n4 = 1;
                array2[n3 + n4] = readByte(array);
                colors2[n3 + n4] = array2[n3 + n4];
                final int[] colors3 = cChat.colors;
                final int n5 = i * 3;
                final int n6 = 2;
                array2[n5 + n6] = readByte(array);
                colors3[n5 + n6] = array2[n5 + n6];
            }
            for (int j = 0; j < short1; ++j) {
                cChat.sizes[j] = array2[j * 3 + 1];
            }
        }
        cChat.footer = "";
        if (cConnect.protocolVersion >= 5) {
            final byte byte1 = readByte(array);
            if (byte1 != 0) {
                final cChat cChat2 = cChat;
                cChat2.footer = cChat2.footer + cGameUtils.getString(2311) + cChat.footer + "vip" + byte1;
            }
        }
        cChat.topic = new String(string);
        cChat.level = 0;
        if (cChat.count == 9) {
            cGameSocial.addMessage(string);
            cChat.count = 7;
        }
        if (cChat.count == 10) {
            cGameSocial.sendNameRequest(string);
            cChat.count = 7;
            cChat.topic = cChat.topic.replaceAll("FFFFB400", "FFFF3c3c");
        }
        String s = "";
        if (cChat.count == 1) {
            s = s + cGameGoods.wrapTagged(cChat.channelName, -1, -16777216) + cGameGoods.colorText(cChat.footer, -7387) + cGameGoods.colorText(cGameUtils.getString(450), cGameSocial.colorPalette[cChat.count]) + cGameGoods.colorText(cGameUtils.getString(449), -9502852) + cGameGoods.colorText(cGameUtils.getString(451) + ":", cGameSocial.colorPalette[cChat.count]);
            cGameSocial.pendingLeave = true;
            final cUIButton button = (cUIButton)cGameUI.getComponent(14, 0, 7);
            button.imageType = -1;
        }
        else if (cChat.channelName != null && cChat.channelName.length() > 0) {
            s = s + cGameGoods.wrapTagged(cChat.channelName, -1, -16777216) + cGameGoods.wrapTagged(cChat.footer, -7387, -16777216) + cGameGoods.wrapTagged(":", -1, -16777216);
        }
        else if (cChat.count == 6) {
            cGame.sendText(string);
        }
        if (cChat.count == 5) {
            final cEnemy enemy = cGameUtils.getEnemy(cChat.channelId);
            if (enemy != null) {
                enemy.showChat(cChat, cGameSocial.colorizeText(string, array2, cChat.count));
            }
        }
        final String s2 = s + cGameGoods.colorText(cGameSocial.formatLinks(string, array2, cChat.count, false), cGameSocial.colorPalette[cChat.count]);
        if (cChat.count != 9 && cChat.count != 5 && cGameAssist.getBit(cGameSystem.settingFlags, 22) == 0) {
            cGameSocial.addChatMessage(cChat, s2);
        }
    }

    private void onFriendRemoved(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        if (cGameLogin.resultCode == 0) {
            cGameLogin.resultMessage = readString(array);
            cGameUI.showTimedMessage(cGameLogin.resultMessage, 3000);
        }
        cGameSocial.oldFriendIds = cGameSocial.friendIds;
        cGameSocial.friendIds = new int[cGameSocial.friendIds.length - 1];
        final int[] array2 = (int[]) cGameSocial.friendList.get(cGameSocial.selectedFriend);
        int n = 0;
        for (int i = 0; i < cGameSocial.oldFriendIds.length; ++i) {
            final int[] array3 = (int[]) cGameSocial.friendList.get(i);
            if (!cGame.ServerStringContainer_Get(4).getValue(array3[0]).equals(cGame.ServerStringContainer_Get(4).getValue(array2[0]))) {
                cGameSocial.friendIds[n] = cGameSocial.oldFriendIds[i];
                ++n;
            }
        }
        cGameSocial.selectedFriend = -1;
        cGameSocial.removeFriend(cGame.ServerStringContainer_Get(4).getValue(array2[0]));
        if (cGameSocial.friendList.m_size > 1) {
            cGameSocial.sendRequest((short)1001);
        }
        else if (cGameSocial.currentPage == 0) {
            cGameSocial.sendRequest((short)1001);
        }
        else {
            --cGameSocial.currentPage;
            cGameSocial.sendRequest((short)1001);
        }
        cGameSocial.friendMenuOpen = false;
        cGameSocial.friendCursor = 0;
        cGameGoods.detailMode = false;
        cGameSocial.friendTab = 1;
        cGameUI.selectContainer(29, cGameSocial.friendTab);
        cGameSocial.s_touchRect = null;
        cGameUI.guideShown = false;
    }

    private void onFriendsRemoved(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        cGameLogin.resultMessage = readString(array);
        if (cGameLogin.resultCode == 0) {
            cGameUI.showTimedMessage(cGameLogin.resultMessage, 3000);
        }
        final short short1 = readShort(array);
        cGameSocial.oldFriendIds = cGameSocial.friendIds;
        cGameSocial.friendIds = new int[cGameSocial.friendIds.length - short1];
        final String[] array2 = new String[short1];
        for (int i = 0; i < short1; ++i) {
            array2[i] = readString(array);
        }
        int n = 0;
        boolean b = true;
        for (int j = 0; j < cGameSocial.oldFriendIds.length; ++j) {
            final int[] array3 = (int[]) cGameSocial.friendList.get(j);
            for (int k = 0; k < short1; ++k) {
                if (cGame.ServerStringContainer_Get(4).getValue(array3[0]).equals(array2[k])) {
                    b = false;
                }
            }
            if (b) {
                if (cGameSocial.friendIds.length == 0) {
                    break;
                }
                cGameSocial.friendIds[n] = cGameSocial.oldFriendIds[j];
                ++n;
                b = false;
            }
        }
        for (short s = (short)0; s < short1; ++s) {
            cGameSocial.removeFriend(array2[s]);
        }
        if (cGameSocial.friendList.m_size > short1) {
            cGameSocial.sendRequest((short)1001);
        }
        else if (cGameSocial.currentPage == 0) {
            cGameSocial.sendRequest((short)1001);
        }
        else {
            --cGameSocial.currentPage;
            cGameSocial.sendRequest((short)1001);
        }
        cGameSocial.oldFriendIds = null;
        cGameSocial.batchRemoveMode = false;
        cGameSocial.batchRemoveConfirm = false;
        cGameSocial.batchRemovePending = false;
        cGameSocial.friendMenuOpen = false;
        cGameSocial.selectedFriend = -1;
        cGameSocial.friendCursor = 0;
        cGameGoods.detailMode = false;
        cGameSocial.friendTab = 1;
        cGameUI.selectContainer(29, cGameSocial.friendTab);
        cGameSocial.s_touchRect = null;
        cGameUI.guideShown = false;
    }

    private void onFriendOffline(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        cGameLogin.resultMessage = readString(array);
        if (cGameLogin.resultCode == 0) {
            cGameUI.showTimedMessage(cGameLogin.resultMessage, 3000);
        }
        if (cGameLogin.resultCode == 1) {
            for (int i = 0; i < cGameSocial.friendList.m_size; ++i) {
                final int[] array2 = (int[]) cGameSocial.friendList.get(i);
                if (cGame.ServerStringContainer_Get(4).getValue(array2[0]).equals(cGameLogin.resultMessage)) {
                    array2[5] = 0;
                    cGameSocial.honorPoints = 0;
                    break;
                }
            }
            cGameSocial.refreshFriendList();
            return;
        }
    }

    private void onFriendsOffline(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        cGameLogin.resultMessage = readString(array);
        if (cGameLogin.resultCode == 0) {
            cGameUI.showTimedMessage(cGameLogin.resultMessage, 3000);
        }
        else if (cGameLogin.resultCode == 1) {
            final short short1 = readShort(array);
            for (int i = 0; i < short1; ++i) {
                final String string = readString(array);
                for (int j = 0; j < cGameSocial.friendList.m_size; ++j) {
                    final int[] array2 = (int[]) cGameSocial.friendList.get(j);
                    if (cGame.ServerStringContainer_Get(4).getValue(array2[0]).equals(string)) {
                        array2[5] = 0;
                        break;
                    }
                }
            }
            cGameSocial.refreshFriendList();
        }
        cGameSocial.batchResetMode = false;
        cGameSocial.batchResetConfirm = false;
        cGameSocial.batchResetPending = false;
    }

    private void onFriendListLoad(final byte[] array) {
        cGame.ServerStringContainer_Get(4).clear();
        cGameSocial.friendList.clear();
        final byte byte1 = readByte(array);
        final String string = readString(array);
        if (byte1 == 0) {
            cGame.sendText(string);
        }
        cGameSocial.pageCount = readShort(array);
        cGameSocial.currentPage = readShort(array);
        final short short1 = readShort(array);
        cGameSocial.friendIds = new int[short1];
        for (int i = 0; i < short1; ++i) {
            final int[] cycContents = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[25], 4, -1);
            temp_int_recv = MWLib.s_mem_pos;
            cGameSocial.friendList.push(cycContents);
        }
        if (cGameSocial.friendList.m_size == 0) {
            cGameGoods.canTouch = false;
        }
        cGameSocial.friendCursor = 0;
        cGameSocial.goodsCache = new int[cGameSocial.friendList.m_size][];
    }

    private void onSocialInfo2(final byte[] array) {
        final byte byte1 = readByte(array);
        final String string = readString(array);
        if (byte1 == 0) {
            cGame.sendText(string);
        }
        cGameSocial.currentName = readString(array);
        cGameSocial.goldCount = readInt(array);
        cGameSocial.silverCount = readInt(array);
        cGameSocial.bondCount = readInt(array);
        cGameSocial.lastCode = readInt(array);
        cGameSocial.cachedShort = readShort(array);
        cGameSocial.buttonRects2 = new int[cGameSocial.cachedShort][];
        for (int i = 0; i < cGameSocial.cachedShort; ++i) {
            cGameSocial.buttonRects2[i] = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[26], 4, -1);
            temp_int_recv = cGame.s_mem_pos;
        }
        if (cConnect.protocolVersion >= 6) {
            cGameSocial.honorPoints = readInt(array);
        }
    }

    private void onSocialEnabled(final byte[] array) {
        cGameSocial.socialEnabled = true;
        cGame.sendText(cGameUtils.getString(2116));
    }

    private void onTimeoutNotice(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        cGameLogin.resultMessage = readString(array);
        cGame.sendText(cGameLogin.resultMessage);
        cGame.bagValue = readInt(array) * 1000;
    }

    private void onPlayerSpawn(final byte[] array) {
        cGame.bagValue = readInt(array) * 1000;
        final cUIComponent component = cGameUI.getComponent(10, 0, 12);
        cGame.effectPlayer = new MWLibPlayer();
        cGame.effectPlayer.SetSprite(cGame.sprites[2]);
        cGame.effectPlayer.SetAnim(33, -1);
        cGame.effectPlayer.SetPos(component.x, component.y);
    }

    private void onItemNotice(final byte[] array) {
        final int int1 = readInt(array);
        final String string = readString(array);
        final byte byte1 = readByte(array);
        final byte byte2 = readByte(array);
        final byte byte3 = readByte(array);
        final String string2 = cGameGoods.colorText(string, -12544) + cGameGoods.colorText("(" + byte1 + cGameUtils.getString(1842) + ")", -1197471) + cGameGoods.colorText(cGameUtils.getString(429) + "(" + byte2 + "/" + byte3 + ")", -1);
        cGameUI.openDialog(0, int1, cGame.ServerStringContainer_Get(1).add(-1, string2), 30000);
    }

    private void onItemNoticeSimple(final byte[] array) {
        final int int1 = readInt(array);
        final String string = readString(array);
        final byte byte1 = readByte(array);
        final String string2 = cGameGoods.colorText(string, -12544) + cGameGoods.colorText("(" + byte1 + cGameUtils.getString(1842) + ")", -1197471) + cGameGoods.colorText(cGameUtils.getString(428), -1);
        cGameUI.openDialog(1, int1, cGame.ServerStringContainer_Get(1).add(-1, string2), 30000);
    }

    private void onInventoryUpdate(final byte[] array) {
        final byte byte1 = readByte(array);
        final String string = readString(array);
        if (string != null) {
            cGame.sendText(string);
        }
        if (byte1 > 0) {
            for (short short1 = this.readShort(array), n = 0; n < short1; ++n) {
                final byte byte2 = readByte(array);
                for (short short2 = readShort(array), n2 = 0; n2 < short2; ++n2) {
                    readString(array);
                    final int n3 = readByte(array) & 0xFF;
                    final short n4 = readByte(array);
                    switch (byte2) {
                        case 1: {
                            final MWLibItem item = cGameGoods.bagGoods.getItem(n4);
                            if (n3 > 0) {
                                if (item != null) {
                                    if (n3 > item.m_count) {
                                        if (cGame.mode != 22 && cGame.mode != 62) {
                                            cGame.sendMessage(cGameGoods.qualityColors[item.m_data[6]], cGameUtils.getString(592) + cGame.ServerStringContainer_Get(2).getValue(item.m_data[1]) + "*" + (n3 - item.m_count));
                                        }
                                        item.m_count = n3;
                                        if (cGame.goodsAnims != null && item != null) {
                                            int n5;
                                            if (cGame.goodsAnims.size() > 0) {
                                                final cGetGoodsAnim lastAnim = (cGetGoodsAnim) cGame.goodsAnims.elementAt(cGame.goodsAnims.size() - 1);
                                                n5 = ((lastAnim.getElapsed() > lastAnim.getTotalDuration()) ? 300 : (lastAnim.getTotalDuration() - lastAnim.getElapsed() + 300));
                                            }
                                            else {
                                                n5 = 0;
                                            }
                                            final cGetGoodsAnim newAnim = new cGetGoodsAnim(item.m_data[2], cGame.screenWidth >> 1, cGame.screenHeight >> 1, (cGame.screenWidth >> 1) - 120, cGame.screenHeight >> 1, 96, 88, n5);
                                            cGame.goodsAnims.addElement(newAnim);
                                        }
                                    }
                                    else {
                                        item.m_count = n3;
                                    }
                                    cGame.handleMessageEvent(item.m_data[0], item.m_count);
                                }
                                break;
                            }
                            cGameGoods.bagGoods.setItem(n4, null);
                            cGameGoods.detailMode = false;
                            if (item != null) {
                                cGame.handleMessageEvent(item.m_data[0], 0);
                            }
                            break;
                        }
                        case 2: {
                            if (n3 > 0) {
                                cGameGoods.storageGoods.getItem(n4).m_count = n3;
                                break;
                            }
                            cGameGoods.storageGoods.setItem(n4, null);
                            cGameGoods.detailMode = false;
                            break;
                        }
                        case 3: {
                            if (n3 > 0) {
                                cGameRole.activeGoods.getItem(n4).m_count = n3;
                                break;
                            }
                            cGameRole.activeGoods.setItem(n4, null);
                            cGameGoods.detailMode = false;
                            break;
                        }
                        case 5: {
                            if (n3 > 0) {
                                cGameGoods.shopGoods.getItem(n4).m_count = n3;
                                break;
                            }
                            cGameGoods.shopGoods.setItem(n4, null);
                            cGameGoods.detailMode = false;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                switch (byte2) {
                    case 1: {
                        cGameGoods.bagGoods.refresh();
                        break;
                    }
                    case 2: {
                        cGameGoods.storageGoods.refresh();
                        break;
                    }
                    case 5: {
                        cGameGoods.shopGoods.refresh();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

	public static byte flagByte = 0;

	private void onRoleUpdate(byte recv[]) {

		cGameRole.registerAssist(readByte(recv), readInt(recv));

	}

	private void onGoodsDataReceived(byte recv[]) {

		cGameGoods.flags = 0;

		cGameGoods.dataBuffer = recv;

		cGameGoods.hasPreview = true;

		cGameGoods.onItemTipReceived();

		if (cGame.mode == 73 || cGame.mode == 77)
			cGameSocial.goodsPicked = false;

	}

	private void onGoodsInfo(byte recv[]) {

		String itemName = readString(recv);

		cGameGoods.itemType = readByte(recv);

		cGameGoods.itemData = readCycArray(recv, temp_int_recv,
				cGameGoods.itemType, 2);

		cGameGoods.onPreviewLoaded(itemName);

	}

	private void onGoodsShopList(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result == 1) {

			cGameGoods.bonusOne = readShort(recv);

			cGameGoods.bonusTwo = readShort(recv);

			cGameGoods.bonusThree = readShort(recv);

			cGameGoods.bonusFour = readShort(recv);

			cGameGoods.slotLimit = readInt(recv);

			cGameGoods.slotLabel = readString(recv);

			cGameGoods.slotMax = readByte(recv);

			cGameGoods.goldValue = readInt(recv);

			cGameGoods.bonusPercent = readByte(recv);

			cGameGoods.levelValue = readByte(recv);

			cGameGoods.statText = readString(recv);

			short count = readShort(recv);

			cGameGoods.buttonTexts = new String[count];

			for (int i = 0; i < count; i++)
				cGameGoods.buttonTexts[i] = readString(recv);

			cGameGoods.multiplier = readByte(recv) / 10;

			cGameUI.openDialog(3, 0, 0, 1);

			cGameGoods.hasPreview = true;

		} else {

			cGameGoods.pendingItem = null;

			cGameGoods.resetPanel();

			cGame.sendText(message);

		}

	}

	private void onGoodsTradeNotify(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (protocolVersion >= 6)
			cGameNotice.hotPoint.consumePoint(4);

		if (result > 0) {

			byte level = readByte(recv);

			int color = -65536;

			cGameGoods.pendingEffect = 14;

			if (result == 2) {

				color = 0xff00ff00;

				cGameGoods.pendingEffect = 13;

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

				cGameUI.openDialog(2, cGame.ServerStringContainer_Get(2).add(-1, text), level, 1);

				if (level == 20)
					cGameGoods.resetPanel();

			}

		} else {

			cGameGoods.previewPlayer = null;

			cGameUI.showMessage(message);

		}

	}

	private void onGoodsRefresh(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result == 1)
			cGameGoods.pendingItem = cGameGoods.bagGoods2
					.findItemById(cGameGoods.pendingItem.m_id);
		else
			cGameUI.showMessage(message);


		if (protocolVersion >= 6)
			cGameNotice.hotPoint.consumePoint(12);

	}

	private void onGoodsSlotList(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result == 1) {

			cGameGoods.listOffsetY = 0;

			cGameGoods.costAmount = readInt(recv);

			short count = readShort(recv);

			cGameGoods.materialIds = new byte[count];

			cGameGoods.materialCounts = new int[count];

			for (int i = 0; i < count; i++) {

				cGameGoods.materialIds[i] = readByte(recv);

				cGameGoods.materialCounts[i] = readInt(recv);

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

			cGameGoods.costAmount = readInt(recv);

			short count = readShort(recv);

			cGameGoods.materialIds = new byte[count];

			cGameGoods.materialCounts = new int[count];

			cGameGoods.extraMaterialCounts = new int[count];

			for (int i = 0; i < count; i++) {

				cGameGoods.materialIds[i] = readByte(recv);

				cGameGoods.materialCounts[i] = readInt(recv);

				cGameGoods.extraMaterialCounts[i] = readByte(recv);

				cGameGoods.cooldownValue = cGameGoods.cooldownValue
						+ cGameGoods.extraMaterialCounts[i];

			}

			cGameGoods.updateGoodsInfo(count);

		} else {

			cGameGoods.pendingItem = null;

			cGame.sendText(message);

		}

	}

	private void onGoodsSlotPriceUpdate(byte recv[]) {

		byte index = readByte(recv);

		if (cGameGoods.materialCounts == null || cGameGoods.extraMaterialCounts == null
				|| index < 0 || index >= cGameGoods.materialCounts.length
				|| index >= cGameGoods.extraMaterialCounts.length)
			return;

		cGameGoods.materialCounts[index] = readInt(recv);

		cGameGoods.extraMaterialCounts[index] = readByte(recv);

		cGameGoods.cooldownValue = 0;

		for (int j = 0; j < cGameGoods.extraMaterialCounts.length; j++)
			cGameGoods.cooldownValue = cGameGoods.cooldownValue
					+ cGameGoods.extraMaterialCounts[j];

	}

	private void onGoodsExtraList(byte recv[]) {

		byte result = readByte(recv);

		String s = readString(recv);

		if (result == 1) {

			short count = readShort(recv);

			cGameGoods.extraMaterialIds = new byte[count];

			cGameGoods.extraMaterialCounts = new int[count];

			for (int j = 0; j < count; j++) {

				cGameGoods.extraMaterialIds[j] = readByte(recv);

				cGameGoods.extraMaterialCounts[j] = readInt(recv);

			}

			((cUIButton) cGameUI.getComponent(62, 3, 2)).active = true;

			((cUIButton) cGameUI.getComponent(62, 3, 3)).active = true;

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

				cGameGoods.clearMaterials(1);

			} else {

				cGameGoods.clearMaterials(1);

				short slotCount = readShort(recv);

				cGameGoods.materialIds = new byte[slotCount];

				cGameGoods.materialCounts = new int[slotCount];

				for (int i1 = 0; i1 < slotCount; i1++) {

					cGameGoods.materialIds[i1] = readByte(recv);

					cGameGoods.materialCounts[i1] = readInt(recv);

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
					temp_int_recv, cGame.mapBytes[85], 2, -1);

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

				cGameUI.showMessage(message);

				cGameGoods.clearSelectionState();

				cGameGoods.resetFlags();

			} else {

				cGameUI.openDialog(5, cGame.ServerStringContainer_Get(2).add(-1, message),
						0, 1);

			}

		} else {

			cGameUI.showMessage(message);

		}

	}

	private void onGoodsMessageOnly(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result != 1)
			cGameUI.showMessage(message);

	}

	private void onGoodsMessageRefresh(byte recv[]) {

		byte msgStatus = readByte(recv);

		String msgText = readString(recv);

		if (msgStatus != 1)
			cGameUI.showMessage(msgText);

		cGameGoods.resetButtonStates(1);

	}

	private void onGoodsLabelUpdate(byte recv[]) {

		cGameUI.resetDialogIfDone();

		byte result = readByte(recv);

		String s = readString(recv);

		cUILable pLable = (cUILable) cGameUI.getComponent(98, 0, 0);

		if (result == 1) {

			cGameGoods.extraCount = readInt(recv);

			s = readString(recv);

			pLable.text = cGameUtils.getString(2251) + s;

		} else {

			cGameGoods.compareItem = null;

			pLable.text = "";

			cGameGoods.extraCount = 0;

			cGameUI.showMessage(s);

		}

	}

	private void onGoodsReturnScreen(byte recv[]) {

		cGame.setPendingState(43);

	}

	private void onGoodsHandle(byte recv[]) {

		byte result = readByte(recv);

		String message = readString(recv);

		if (result == 1)
			cGameGoods.clearSelection();
		else
			cGameUI.showMessage(message);

	}

	private void onGoodsActionResult(byte recv[]) {

		byte b1 = readByte(recv);

		byte b2 = readByte(recv);

		String s = readString(recv);

		if (b2 == 1)
			cGameGoods.switchTab(b1);
		else
			cGameUI.showMessage(s);

	}

	private void onGoodsWatch(byte recv[]) {

		byte type = readByte(recv);

		if (type == 5) {

			if (cGame.mode == 38 && cGameGoods.shopGoods != null) {

				cGameGoods.shopGoods.select(readByte(recv));

				cGameGoods.shopGoods.setPage(0);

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

		cGameGoods.flags = 1;

		cGameGoods.hasPreview = true;

	}

	private void onLoginServerList(byte recv[]) {

		cGameLogin.serverListText = "";

		short count = readShort(recv);

		for (; count > 0; count--) {

			cGameLogin.serverListText += cGameUtils.getString(592);

			cGameLogin.serverListText += readString(recv);

			cGameLogin.serverListText += "*" + readShort(recv) + "\n";

		}

		cGameUI.showTimedMessage(cGameLogin.serverListText, -1);

	}

	private void onEnemyUpdate(byte recv[]) {

		cEnemy enemy = readEnemy(recv);

		if (enemy != null) {

			int j = readShort(recv);

			enemy.clearChildren();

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
			actor.changeState(-2);

		cGame.createActorByType(4, arg_buffer).activate();

	}

	private void onMessageIfZero(byte recv[]) {

		byte result = readByte(recv);

		if (result == 0)
			cGameUI.showMessage(readString(recv));

	}

	private void onMessageStatusChange(byte recv[]) {

		byte result = readByte(recv);

		String s = readString(recv);

		if (result == 0) {

			cGameUI.showMessage(s);

			cGame.setPendingState(9);

		} else if (result == 1)
			cGameGoods.buyMode = 1;
		else if (result == 2)
			cGameGoods.buyMode = 2;
		else if (result == 4)
			cGameGoods.buyMode = 4;
		else if (result == 5)
			cGameGoods.buyMode = 3;
		else if (result == 6)
			cGameGoods.buyMode = 0;

		if (result != 0)
			cGame.setPendingState(43);

	}

	private void onMessageSwitch(byte recv[]) {

		cGameUI.isBusy = false;

		byte b1 = readByte(recv);

		byte b2 = readByte(recv);

		String s = readString(recv);

		if (b2 == 1) {

			switch (b1) {

			case 1:

			case 2:

			case 4:

				if (cGame.frameTimer == 28)
					cGame.setPendingState(28);

				else
					cGame.setPendingState(9);

				cGame.resetInput();

				cGameUI.showMessage(s);

				break;

			case 3:

				cGameGoods.buyMode = 0;

				SendMessage((short) 4903);

				break;

			default:

				break;

			}

		} else
			cGameUI.showMessage(s);

	}

	private void onGoodsCycleList2(byte recv[]) {

		int size = readShort(recv);

		cGameGoods.marketItems = new int[size][2];

		for (int i = 0; i < size; i++) {

			cGameGoods.marketItems[i] = cGame.Mem_GetCycContents(recv,
					temp_int_recv, cGame.mapBytes[46], 4, -1);

			temp_int_recv = MWLib.s_mem_pos;

		}

		cGameGoods.initMarket();

	}

	private void onGoodsCycleList3(byte recv[]) {

		int size = readShort(recv);

		cGameGoods.itemLayouts = new int[size][8];

		for (int i = 0; i < size; i++) {

			cGameGoods.itemLayouts[i] = cGame.Mem_GetCycContents(recv,
					temp_int_recv, cGame.mapBytes[47], 4, -1);

			temp_int_recv = MWLib.s_mem_pos;

		}

		cGameGoods.marketIndex = 0;

		cGameGoods.drawCurrentDescription();

		cGameGoods.keepOpen = true;

	}

	private void onGoodsCycleList4(byte recv[]) {

		short size = readShort(recv);

		cGameGoods.itemLayouts = new int[size][];

		for (int i = 0; i < size; i++) {

			cGameGoods.itemLayouts[i] = cGame.Mem_GetCycContents(recv,
					temp_int_recv, cGame.mapBytes[48], 4, -1);

			temp_int_recv = MWLib.s_mem_pos;

		}

		cGameGoods.marketIndex = 0;

		cGameGoods.keepOpen = true;

	}

	private void onGoodsNameList(byte recv[]) {

		byte result = readByte(recv);

		String s = readString(recv);

		if (result == 0) {

			cGameUI.showMessage(s);

		} else if (result == 1) {

			short count = readShort(recv);

			cGameGoods.itemCount = count;

			cGameGoods.byteBuffer = new byte[count];

			cGameGoods.itemNames = new String[count];

			for (int j = 0; j < count; j++) {

				byte value = readByte(recv);

				cGameGoods.byteBuffer[j] = value;

				cGameGoods.itemNames[j] = String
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

			cGameUI.showMessage(s);

		} else if (result == 1) {

			cGameGoods.resetListState();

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

				cGameGoods.itemStates = new byte[count];

				cGameGoods.pageValues = new int[count];

				cGameGoods.skillNames = new String[count];

				cGameGoods.itemValues = new byte[count];

				for (int k = 0; k < count; k++) {

					cGameGoods.itemStates[k] = readByte(recv);

					cGameGoods.tabNames[k] = readString(recv);

					cGameGoods.labels[k] = readString(recv);

					cGameGoods.itemValues[k] = readByte(recv);

					cGameGoods.pageValues[k] = (cGameGoods.selectedTab - 1)
							* cGameGoods.visibleRows + k + 1;

					cGameGoods.skillNames[k] = String
							.valueOf(cGameGoods.pageValues[k])
							+ "."
							+ cGameGoods.labels[k];

				}

				cGameGoods.title = cGameUtils.getString(830);

				cGameGoods.description = cGameUtils.getString(855);

			} else {

				cGameGoods.title = cGameUtils.getString(477);

				short count = readShort(recv);

				cGameGoods.skillCount = count;

				cGameGoods.labelTexts = new String[count];

				cGameGoods.playerNames = new String[count];

				cGameGoods.itemStates = new byte[count];

				cGameGoods.pageValues = new int[count];

				cGameGoods.skillNames = new String[count];

				cGameGoods.pageData = new int[count];

				for (int k = 0; k < count; k++) {

					cGameGoods.itemStates[k] = readByte(recv);

					cGameGoods.labelTexts[k] = readString(recv);

					cGameGoods.playerNames[k] = readString(recv);

					cGameGoods.pageData[k] = readInt(recv);

					cGameGoods.pageValues[k] = (cGameGoods.selectedTab - 1)
							* cGameGoods.visibleRows + k + 1;

					cGameGoods.skillNames[k] = String
							.valueOf(cGameGoods.pageValues[k])
							+ "."
							+ cGameGoods.playerNames[k];

				}

				switch (cGameGoods.mode) {

				case 1:

					cGameGoods.description = cGameUtils.getString(1305);

					break;

				case 2:

					cGameGoods.labels2 = new String[count];

					for (int k = 0; k < count; k++) {

						cGameGoods.labels2[k] = cGameUtils
								.formatDuration(cGameGoods.pageData[k]);

					}

					cGameGoods.description = cGameUtils.getString(247);

					break;

				case 3:

					cGameGoods.description = cGameUtils.getString(106);

					break;

				case 4:

					cGameGoods.description = cGameUtils.getString(1126);

					break;

				case 5:

					cGameGoods.description = cGameUtils.getString(1306);

					break;

				case 6:

					cGameGoods.description = cGameUtils.getString(667);

					break;

				case 7:

					cGameGoods.description = cGameUtils.getString(1307);

					break;

				case 8:

					cGameGoods.description = cGameUtils.getString(1308);

					break;

				case 10:

					cGameGoods.description = cGameUtils.getString(1323);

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

			cGameUI.showMessage(s);

		} else {

			cGameGoods.hintTitle = readString(recv);

			cGameGoods.saveType = readByte(recv);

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

			cGameGoods.pendingRow = readInt(recv);

			short count = readShort(recv);

			cGameGoods.itemNames = new String[count];

			cGameGoods.saveBytes = new byte[count];

			for (int j1 = 0; j1 < count; j1++) {

				cGameGoods.itemNames[j1] = "(" + (j1 + 1) + ")\t\t"

						+ readString(recv);

				cGameGoods.saveBytes[j1] = readByte(recv);

			}

			String s3 = readString(recv);

			if (s3 == null) {

				cGameGoods.resetScroll(count + cGame.strFmtGetLines(cGameGoods.footerLines));

			} else {

				if (cGameGoods.headerLines == null)
					cGameGoods.headerLines = new Vector<>();

				cGame.strFmtReset(cGameGoods.headerLines, 0, 0);

				cGame.strFmtText(cGameGoods.headerLines, s3, 760, 26);

				cGameGoods.resetScroll(count + cGame.strFmtGetLines(cGameGoods.footerLines)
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

		cGameGoods.actionCodes = new byte[count];

		cGameGoods.countLabels = new String[count];

		cGameGoods.countValues = new int[count];

		for (int j1 = 0; j1 < count; j1++) {

			cGameGoods.actionCodes[j1] = readByte(recv);

			cGameGoods.countLabels[j1] = readString(recv);

			cGameGoods.countValues[j1] = readInt(recv);

		}

		cGameGoods.saveVersion = readByte(recv);

		cGameGoods.resetScroll(count
				+ cGame.strFmtGetLines(cGameGoods.headerLines));

	}

	private void onIgnoreMessage(byte recv[]) {

		// 读取并丢弃字符串
		readString(recv);

	}

	private void onNoticeList(byte recv[]) {

		cGameNotice.emptyListA.removeAllElements();

		cGameNotice.reset();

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

		if (cGame.mode != 35)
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

  private int state;

  private void handleNoticeInfo(byte[] msgData) {
    cGameNotice.actionType = readByte(msgData);
    cGameNotice.clipRect2 = null;
    if (cGameNotice.lookupTable == null) {
      cGameNotice.lookupTable = new Hashtable<>();
    } else {
      cGameNotice.lookupTable.clear();
    }
    cGameNotice.lookupTable.put("0", ((MWLibVector) cGameNotice.emptyListA.elementAt(cGameNotice.activeIndex)).getUTF(1));

    cGameNotice.lookupTable.put("1", readString(msgData));
    byte buyNum = readByte(msgData);
    byte second_price = readByte(msgData);
    if (second_price != 0 && buyNum != 0) {
      cGameNotice.lookupTable.put("2", buyNum + " - " + second_price);
    }

    cGameNotice.lookupTable.put("5", readString(msgData));
    cGameNotice.lookupTable.put("6", readString(msgData));
    switch (cGameNotice.actionType) {
    case 1: {
      byte limit1 = readByte(msgData);
      if (limit1 == 0) {
        readByte(msgData);
        readByte(msgData);
        readByte(msgData);
        break;
      }
      if (limit1 == -1) {
        cGameNotice.lookupTable.put("4", cGameUtils.getString(1745) + ":" + cGameUtils.getString(1746));
        break;
      }
      byte limit2 = readByte(msgData);
      byte count1 = readByte(msgData);
      byte count2 = readByte(msgData);
      cGameNotice.lookupTable.put("4", cGameUtils.getString(1745) + ":" + count1 + "/" + limit1 + "\n"
          + cGameUtils.getString(1748) + ":" + count2 + "/" + limit2);
      break;
    }
    case 2:
      cGameNotice.itemType = readByte(msgData);
      break;
    case 3: {
      byte limit1 = readByte(msgData);
      if (limit1 == 0) {
        readByte(msgData);
        readByte(msgData);
        readByte(msgData);
      } else if (limit1 == -1) {
        cGameNotice.lookupTable.put("4", cGameUtils.getString(1745) + ":" + cGameUtils.getString(1746));
      } else {
        byte limit2 = readByte(msgData);
        byte count1 = readByte(msgData);
        byte count2 = readByte(msgData);
        cGameNotice.lookupTable.put("4", cGameUtils.getString(1745) + ":" + count1 + "/" + limit1 + "\n"
            + cGameUtils.getString(1748) + ":" + count2 + "/" + limit2);
      }
      String toggleText = readString(msgData);
      cGameNotice.clipRect2 = new int[4];
      cGameNotice.lookupTable.put("3", toggleText);
      cGameNotice.actionArgs = new Vector<>();
      cGameNotice.actionArgs.addElement(readString(msgData));
      break;
    }
    case 4:
        System.out.println("----- PKC ------");
        cGameNotice.mode = readByte(msgData);

        cGameNotice.selectedIndex = readShort(msgData);

        if (cGameNotice.mode == 0) {
          cGameNotice.lookupTable.put("7", cGameUtils.getString(1805));

        } else if (cGameNotice.mode == 1) {
          cGameNotice.lookupTable.put("7", "");
          cGameNotice.timeStamp = System.currentTimeMillis();
        }
        break;
    case 6:
      cGameNotice.linkUrl = readString(msgData);
      break;
    case 8:
      cGameNotice.lookupTable.put("8", readString(msgData));
      break;
    case 12:
      cGameNotice.actionArgs = new Vector<>();
      cGameNotice.actionArgs.addElement(readString(msgData));
      cGameNotice.actionArgs.addElement("" + readShort(msgData));
      cGameNotice.actionArgs.addElement("" + readShort(msgData));
      break;
    case 13:
      cGameNotice.actionArgs = new Vector<>();
      cGameNotice.actionArgs.addElement(readString(msgData));
      cGameNotice.actionArgs.addElement(readString(msgData));
      cGameNotice.actionArgs.addElement("" + readShort(msgData));
      cGameNotice.actionArgs.addElement("" + readShort(msgData));
      break;
    default:
      break;
    }
    cGameNotice.updateButtons();
  }

  private void onRichInit(byte[] msgData) {
    byte rollday = readByte(msgData);
    byte cirCount = readByte(msgData);
    byte perDay = readByte(msgData);
    cGameNotice.scrollOffset = readInt(msgData);
    if (cGameNotice.richState == null) {
      cGameNotice.richState = new cRich(cGame.hero, cirCount, perDay, rollday,
          cGameNotice.scrollOffset);
    } else {
      cGameNotice.richState.resetWith(cGame.hero, cirCount, perDay, rollday,
          cGameNotice.scrollOffset);
    }
    cGameNotice.initPanel();
    short number = readShort(msgData);
    for (int tmpNum1 = 0; tmpNum1 < number; tmpNum1++) {
      byte pos = readByte(msgData);
      int number2 = readInt(msgData);
      cGameNotice.richState.setGrilleState(pos, number2, tmpNum1);
    }
    cGame.setPendingState(63);
    if (cGameNotice.scrollOffset != 0) {
      cGameAssistant.getInstance().update();
      cGame.sendMessage((short) 702, cGameSocial.packInt(cGameNotice.scrollOffset));
    } else {
      cUIButton button = (cUIButton) cGameUI.getComponent(68, 0, 6);
      button.imageType = -1;
      button.state = 2;
      
      button = (cUIButton) cGameUI.getComponent(68, 0, 7);
      button.imageType = -1;
      button.state = 2;
      cGameSocial.chatLists = new Vector[1];
      cGameSocial.chatLists[0] = new Vector<>();
      cGame.strFmtReset(cGameSocial.chatLists[0], 0, 0);
      cGame.strFmtText(cGameSocial.chatLists[0], cGameUtils.getString(1760), 235 , 26);
      cGameSocial.selectedTab = cGame.strFmtGetLines(cGameSocial.chatLists[0]);
    }
  }

  private void showTextMessage(byte[] msgData) {
    cGame.setPendingState(9);
    cGameUI.showMessage(readString(msgData));
  }

  private void onRichUpdate(byte[] msgData) {
    cGameNotice.richState.extraSpeed = readByte(msgData);
    cGameNotice.richState.multiplier = readByte(msgData);
    cGameNotice.scrollOffset = readInt(msgData);
    if(cGameNotice.scrollOffset != 0)
    {
      cGame.sendMessage((short) 702, cGameSocial.packInt(cGameNotice.scrollOffset));
    }
    else
    {
      cGameNotice.richState.isBonus = true;
    }
    byte tmpLast = readByte(msgData);
    
    if(cGameNotice.richState.multiplier == 5)
    {
      ((cUIButton) cGameUI.getComponent(68, 0, 1)).state = 1;
    }
    
    if (tmpLast != cGameNotice.richState.getIndex()) {
      if ((cGameNotice.richState != null)) {
        cGameNotice.richState.resetWith(cGame.hero, 0, cGameNotice.richState.multiplier,
            cGameNotice.richState.extraSpeed, 0);
      }
    }
  }

  private void onRichTurn(byte[] msgData) {
    byte target = readByte(msgData);
    // distance from the start cell, wrapping around the ring
    if (target < cGameNotice.richState.index) {
      cGameNotice.richState.pathLength = target
          + (cGameNotice.richState.grilles.size() - cGameNotice.richState.index);
    } else {
      cGameNotice.richState.pathLength = target - cGameNotice.richState.index;
    }
    cGameNotice.richState.player.nbLoop = 2;
    if (protocolVersion >= 6) {
      cGameNotice.hotPoint.consumePoint(11);
    }
  }

  private void onNoticeText2(byte[] msgData) {
    if (cConnect.protocolVersion >= 3) {
      short num = readShort(msgData);
      String tmpTar = "";
      for (int j = 0; j < num; j++) {
        byte pos = readByte(msgData);

        if (pos == (byte) 255) {
          tmpTar = formatItemLines(msgData, tmpTar);
          if (cGameNotice.descLines == null) {
            cGameNotice.descLines = new Vector<>();

          }
          cGame.strFmtReset(cGameNotice.descLines, 0, 0);
          cGame.strFmtText(cGameNotice.descLines, tmpTar, 200, 40);

          if (cGameNotice.detailLines == null) {
            cGameNotice.detailLines = new Vector<>();

          } else {
            cGameNotice.detailLines.removeAllElements();
          }
        } else {
          if (j == 1) {
            tmpTar = "";
          }

          if (cGame.hero.level != pos && j == 1) {
            tmpTar = (tmpTar + cGameGoods.colorText(
                cGameUtils
                    .replaceAll(cGameUtils.getString(2199),
                        "XX", "" + cGame.hero.level), 0xffedba61)
                    + "\n" + cGameUtils.getString(2200) + "\n");
          }

          tmpTar = formatItemLines(msgData, tmpTar
              + cGameGoods.colorText(cGameUtils.replaceAll(cGameUtils.getString(2199),
                  "XX", "" + pos), 0xffedba61) + "\n");

          if ((j + 1) >= num) {

            cGame.strFmtReset(cGameNotice.detailLines, 0, 0);
            cGame.strFmtText(cGameNotice.detailLines, tmpTar, 200, 26);
            break;
          }
        }
      }
      cGameNotice.detailOpen = true;
      cGameNotice.detailScrollY = 0;
    } else {
      String tmp = formatItemLines(msgData, "");
      if (cGameNotice.descLines == null) {
        cGameNotice.descLines = new Vector<>();

      }
      cGame.strFmtReset(cGameNotice.descLines, 0, 0);
      cGame.strFmtText(cGameNotice.descLines, tmp, 200, 40);
      cGameNotice.detailOpen = true;
    }
  }

  private void onGrilleInfo(byte[] msgData) {
    cGameNotice.itemCountValue = readInt(msgData);

    cGameNotice.itemPrice = cGameNotice.countItems(cGameNotice.itemCountValue);
    cGameNotice.itemLevel = readByte(msgData);

    cGameNotice.lastMessage = readString(msgData);

    cGameNotice.lastHint = readString(msgData);
    short grillesSize = readShort(msgData);

    cGameNotice.gridButtons = new Vector<>();

    for (int i = 0; i < grillesSize; i++) {
      cGrille grille = new cGrille(cGameNotice.buttonPolygon[i
          * 2]
          + cGame.panelX, cGameNotice.buttonPolygon[i * 2 + 1]
          + cGame.panelY,
          61, 61);

      grille.spacingX = readByte(msgData);
      grille.count = readByte(msgData);

      grille.spacingY = readInt(msgData);
      cGameNotice.gridButtons.addElement(grille);
    }
    cGameNotice.updateDrawButtons(cGameNotice.itemPrice);

    cGame.setPendingState(64);
  }

  private void onIntArray2(byte[] msgData) {

    short bidCount = readShort(msgData);
    
    cGameNotice.itemRect = new int[bidCount];
    
    for (int i = 0; i < bidCount; i++)
    {
      cGameNotice.itemRect[i] = readByte(msgData);
    }
    
    cGameNotice.player.nbLoop = 2;
  }

  private void onChatLog(byte[] msgData) {
    short count = readShort(msgData);
    cGameNotice.emptyListE.addElement(cGameUtils.getString(1892)
        + ":-20992");

    for (int i = 0; i < count; i++) {
      String content = readString(msgData) + "x";
      content = content + readShort(msgData);
      int pos = readByte(msgData);
      if (pos == 1) {
        content = content + "("
            + cGameUtils.getString(1893) + ")";
      }
      content += ":-5745";
      cGameNotice.emptyListE.addElement(content);
    }

    cGameNotice.updatePendingCount();
    if (cGameNotice.itemCount > 24) {
      for (int i = 0; i < cGameNotice.itemCount - 24; i++) {
        cGameNotice.emptyListE.removeElementAt(0);
      }
      cGameNotice.updatePendingCount();
    }
    if (cGameNotice.itemCount > 9) {
      cGameNotice.itemSlot = 230
          - cGameNotice.itemCount * 26;
    }
  }

  private void onMessageAlert(byte[] msgData) {
    byte sessionType = readByte(msgData);

    if (sessionType == 0) {
      cGame.sendText(readString(msgData));
    }
  }

  private void onServerString(byte[] msgData) {
    int resId = readInt(msgData);
    String actionPath = readString(msgData);
    String matchedText = cGameGoods.colorText(actionPath, 0xffffcf00)
        + cGameGoods.colorText("", 0xffffff00);
    matchedText = cGameUtils.replaceAll(cGameUtils.getString(1061), "x", matchedText);
    cGameUI.openDialog(7, resId, cGame.ServerStringContainer_Get(1)
        .add(-1, matchedText),
        30000);
  }

  private void onGoodsUpdate(byte[] msgData) {
    byte data = readByte(msgData);
    if ((data & 0xFF) <= cGameGoods.saveVersion)
    {
      return;
    }

    data = readByte(msgData);
    if (data == 3 || data == 2) {
      if (cGame.mode == 47) {
        cGameGoods.clearSellSigns();
        cGame.setPendingState(9);
        cGameUI.dialogActive = false;
      }
    }

    cGameGoods.setBuyMode(readByte(msgData));
    cGameGoods.setTabMode(readByte(msgData));
  }

  private void onResultMessage(byte[] msgData) {
    byte returnedValue = readByte(msgData);
    if (returnedValue == 0) {
      cGameUI.showMessage(readString(msgData));
    } else {
      if (returnedValue == 1) {

        cGameGoods.setTabMode((byte) 1);
        cGame.needRefresh = true;
      }
    }
  }

  private void onGoodsReset(byte[] msgData) {
    cGameGoods.buyCount = readInt(msgData);
    cGameGoods.buyName = readString(msgData);
    cGame.refreshGoods();

    cGame.setPendingState(47);
    cGameGoods.saveVersion = -1;
  }

  private void onLoginNotice2(byte[] msgData) {
    cGameLogin.noticeType = readByte(msgData);
    cGame.sendText(readString(msgData));
  }

  private void onCycleInts(byte[] msgData) {
    short sz = readShort(msgData);
    int[] ips = null;
    for (int i = 0; i < sz; i++) {
      ips = cGame.Mem_GetCycContents(msgData, temp_int_recv,
          cGame.mapBytes[28], 3, -1);
      temp_int_recv = MWLib.s_mem_pos;
      cGameSocial.itemQueue.push(ips);
    }
  }

  private void onSocialInfo3(byte[] msgData) {
    cGameSocial.moneyCost = readInt(msgData);
    cGameSocial.currentTitle2 = readString(msgData);
    cGameSocial.headerText2 = cGameGoods.colorText(readString(msgData),
        0xfffff39f)
        + "\n";
    String tmpText = readString(msgData);
    if (tmpText != null && tmpText.length() > 0) {
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.wrapTagged(cGameUtils
              .getString(1942),
              0xffedba61, 0xff000000);
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.colorText(tmpText, 0xffffc526) + "\n";
      tmpText = readString(msgData);
      if ((tmpText != null) && (tmpText.length() > 0)) {
        cGameSocial.headerText2 = cGameSocial.headerText2
            + cGameGoods.padString(cGame
                .GetStringWidth(cGameUtils
                    .getString(1942)))
            + "-" + cGameGoods.colorText(tmpText, 0xffffc526) + "\n";
      }
    }

    int num = readShort(msgData);
    if (num > 0) {
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.wrapTagged(cGameUtils
              .getString(1943),
              0xffedba61, 0xff000000);
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.colorText(readString(msgData), 0xffffc526) + "\n";
    }
    for (int i = 1; i < num; i++) {
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.padString(cGame
              .GetStringWidth(cGameUtils
                  .getString(1943)))
          + cGameGoods.colorText(readString(msgData), 0xffffc526) + "\n";
    }

    tmpText = readString(msgData);
    if (tmpText != null && tmpText.length() > 0) {
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.wrapTagged(cGameUtils.getString(1944),
              0xffedba61, 0xff000000) + tmpText + "\n";
    }

    num = readShort(msgData);
    if (num > 0) {
      cGameSocial.headerText2 = cGameSocial.headerText2
          + cGameGoods.wrapTagged(cGameUtils
              .getString(1945),
              0xffedba61, 0xff000000)
          + "\n";
    }
    for (int i = 0; i < num; i++) {
      tmpText = readString(msgData);
      if (readByte(msgData) == 0) {
        cGameSocial.headerText2 = cGameSocial.headerText2
            + cGameGoods.colorText(tmpText, 0xffff0000) + "\n";
      } else {
        cGameSocial.headerText2 = cGameSocial.headerText2
            + cGameGoods.colorText(tmpText, 0xff00ff00) + "\n";
      }
    }
    cGameSocial.resourceCounts = new int[6];
    cGameSocial.resourceCounts[0] = readInt(msgData);
    cGameSocial.resourceCounts[1] = readInt(msgData);
    cGameSocial.resourceCounts[2] = readInt(msgData);
    num = readShort(msgData);

    cGameSocial.itemList = new int[num][];
    int[] tmp;
    for (int i = 0; i < num; i++) {
      tmp = cGame.Mem_GetCycContents(msgData, temp_int_recv,
          cGame.mapBytes[94], 2, -1);
      temp_int_recv = MWLib.s_mem_pos;
      cGameSocial.itemList[i] = tmp;
    }
    num = readShort(msgData);
    cGameSocial.costItems = new int[num][];
    for (int i = 0; i < num; i++) {
      tmp = cGame.Mem_GetCycContents(msgData, temp_int_recv,
          cGame.mapBytes[95], 2, -1);
      temp_int_recv = MWLib.s_mem_pos;
      cGameSocial.costItems[i] = tmp;
    }
    cGameSocial.resourceCounts[3] = readInt(msgData);
    cGameSocial.resourceCounts[4] = readInt(msgData);
    cGameSocial.resourceCounts[5] = readInt(msgData);
    cGameSocial.autoAccept = readByte(msgData) != 0;

    if (cConnect.protocolVersion >= 4) {
      cGameSocial.extraText = readString(msgData);
      cGameSocial.extraCount = readInt(msgData);
    }
  }

  private void onSocialTip(byte[] msgData) {
    byte cacheOK = readByte(msgData);
    cGameUI.showTimedMessage(readString(msgData), 3000);
    if (cacheOK == 1) {
      try {
        cGameSocial.goBack();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
  }

  private void onSocialList(byte[] msgData) {
    short count = readShort(msgData);
    cGameSocial.clearQueues();

    int[] ips;
    for (int i = 0; i < count; i++) {

      ips = cGame.Mem_GetCycContents(msgData, temp_int_recv,
          cGame.mapBytes[28],
          3, -1);
      temp_int_recv = MWLib.s_mem_pos;
      cGameSocial.itemQueue.push(ips);
    }

    if (cGame.huntMode) {
      if (cGameSocial.itemQueue.getSize() == 0) {
        cGame.stopHunt();
      }
    }

    boolean bHero = false;

    MWLibQueue.Node node = cGameSocial.itemQueue.m_head;
    if (node != null) {
      ips = (int[]) node.data;
      if ((cGame.hero != null && ips[0] == cGame.hero.uid)
          || (count == 1)) {
        bHero = true;
        if ((cGame.mode == 54) || (cGame.mode == 56)) {
          cGameUI.selectContainer(33, 2);
        }

      }
      cEnemy enemy = cGameUtils.getEnemy(ips[0]);
      if ((enemy != null)) {
        enemy.collectState = 1;
      }
    }
    cGameSocial.canInteract = bHero;
    if (cGame.socialDirty) {
      cGame.initSocialList();
      cGame.socialDirty = false;
    }
  }

  private void onLoginResult2(byte[] msgData) {
    byte type = readByte(msgData);
    String name = readString(msgData);
    cGameLogin.message = "";
    if (cGame.hero.name.equals(name)) {
      if (type == 0)
      {
        cGameLogin.message = cGameUtils.getString(422)
            + cGameUtils.getString(420);
      }
      cGameSocial.clearQueues();
      if (cGame.mode == 47 || cGame.mode == 82) {
        // these screens stay as they are
      } else if ((cGame.mode == 56) || (cGame.mode == 54)) {
        cGame.setPendingState(54);
      } else {
        cGame.setPendingState(9);
      }
    } else {
      if (type == 0)
      {
        cGameLogin.message = name
            + cGameUtils
                .getString(420);
      } else if (type == 1)
      {
        cGameLogin.message = name
            + cGameUtils.getString(419);
      }
    }
    cGameSocial.scrollOffset = 0;
    cGame.sendText(cGameLogin.message);
    cGameSocial.addRecord(2,
        cGameUtils.getString(471), cGameLogin.message);

    cGame.initSocialList();

  }

  private void onLoginFail(byte[] msgData) {

    String name = readString(msgData);
    boolean bHero = false;
    if (cGame.hero.name.equals(name)) {
      if ((cGame.mode == 54) || (cGame.mode == 56)) {
        cGameUI.selectContainer(33, 2);
      }
      cGameLogin.message = cGameUtils.getString(422)
          + cGameUtils.getString(421);
      bHero = true;
    } else {
      cGameLogin.message = name
          + cGameUtils.getString(421);
    }

    if (cGameSocial.itemQueue.m_size > 1) {
      cGame.initSocialList();
    }

    cGameSocial.canInteract = bHero;
    cGameSocial.scrollOffset = 0;
    cGame.socialDirty = true;
    cGameUI.showTimedMessage(cGameLogin.message, 3000);
    SendMessage((short) 1300);
  }

  private void onTimeoutNotice2(byte[] msgData) {
    cGameSocial.clearQueues();
    if (cGame.mode != 47) {
      cGame.setPendingState(9);
    }

    String msg = cGameUtils
        .getString(423);
    cGameUI.showTimedMessage(msg, 5000);
  }

  private void skipString(byte[] msgData) {
    readString(msgData);
  }

  private void onUpdateVersion(byte[] msgData) {
    byte returnCode = readByte(msgData);
    byte hasClient = readByte(msgData);
    String version = readString(msgData);
    String downloadUrl = readString(msgData);
    if ((returnCode == 0) || (returnCode == 1)) {
      if (returnCode == 0) {
        MIDlet.s_updateFailString = downloadUrl;
        MIDlet.DEFAULT_ACTIVITY.doFailcheckVersion();
      } else
        cGame.setPendingState(1);
      return;
    }

    readString(msgData);
    cDownloader.setHasClient(hasClient);
    cDownloader.url = downloadUrl;
    cDownloader.version = version;

    if (hasClient == 1) {

      cDownloader.startDownload();
    }

    cGame.textMode = 1;
    cGameLogin.queueMessage((short) 5033, -1);
    cGameLogin.updateNote = readString(msgData);
    cGame.setPendingState(70);

  }

  private void onNoOp(byte[] msgData) {
  }

  private void onLoginReply(byte[] msgData) {
    if (cGameLogin.loginMode != 1 || cGame.mode == 4) {
      cGameLogin.sessionKey = null;
      cGameLogin.loginResult = readByte(msgData);
      cGameLogin.message = readString(msgData);
      String sessStr = readString(msgData);
      cGameLogin.serverName = readString(msgData);
      readShort(msgData);
      cGameLogin.serverTel = readString(msgData);
      cGameLogin.sessionKey = sessStr;
      readByte(msgData);
      if (cGameLogin.loginResult == 1) {
        if (cGameLogin.hasSavedAccount()) {
          cGameLogin.lastLoginMessage = cGameLogin.message;
        }
        PullParser.rememberAccount();

        cGameUI.showMessageWithArg(
            16,
            cGameUtils.getString(201)+"\n"+cGameUtils.getString(199)+cGameLogin.serverName+"\n"+cGameUtils.getString(200)+cGameLogin.serverTel,
            3000, 1);
        onRouterList(msgData);
        if (cGame.mode == 10) {
          cGame.setPendingState(12);
        }
        cGameLogin.extraInfo = readString(msgData);
      } else {
        cGameUI.showMessage(cGameLogin.message);
        cGameLogin.loginPending = false;
      }
    }
  }

  private void onRouterList(byte[] msgData) {
    short num = readShort(msgData);
    cGameLogin.serverGroups = new Object[num][];
    cGameLogin.groupNames = new String[num];
    if (cGameLogin.groupSelection == null) {
      cGameLogin.groupSelection = new int[num];
    }

    cGameLogin.routerTable = new byte[num][][];
    for (int i = 0; i < num; i++) {

      cGameLogin.groupNames[i] = readString(msgData);
      short num2 = readShort(msgData);

      cGameLogin.serverGroups[i] = new Object[num2 * 6];

      cGameLogin.routerTable[i] = new byte[num2][];

      // each server takes six entries
      for (int j = 0; j < cGameLogin.serverGroups[i].length;) {

        cGameLogin.serverGroups[i][j + 0] = readString(msgData);
        cGameLogin.serverGroups[i][j + 1] = readString(msgData);
        cGameLogin.serverGroups[i][j + 2] = readString(msgData);
        cGameLogin.serverGroups[i][j + 3] = new Byte(cGame.Mem_GetByte(msgData,
            temp_int_recv));
        temp_int_recv += 1;
        cGameLogin.serverGroups[i][j + 4] = readString(msgData);
        cGameLogin.serverGroups[i][j + 5] = String.valueOf(readInt(msgData));
        cGameLogin.routerTable[i][j / 6] = readBytes(msgData);
        if ((cGameLogin.savedServerName.equals((String) cGameLogin.serverGroups[i][j + 0]))) {
          cGameLogin.selectedServerIp = (String) cGameLogin.serverGroups[i][j + 1];

          cGameLogin.selectedServerFlag = (Byte) cGameLogin.serverGroups[i][j + 3];
          MWLibConnect.s_routerData = cGameLogin.routerTable[i][j / 6];
          cGameLogin.selectedServerInfo = (String) cGameLogin.serverGroups[i][j + 4];
          cGameLogin.selectedServerName = (String) cGameLogin.serverGroups[i][j + 0];
          cGameLogin.selectedServerId = (String) cGameLogin.serverGroups[i][j + 5];

          cGameLogin.serverGroup = i;
          cGameLogin.serverIndex = j / 6;
        }

        j += 6;
      }
    }
  }

    static String glWebServer = "gateway.game.example";

    /**
     * Login reply: a result byte and a message, then a session key, an unused byte, role data and
     * a notice, in that order, only when the result is 1.
     */
    private void onLoginResult3(byte[] bs) {
        cGameLogin.resultCode = readByte(bs);
        cGameLogin.resultMessage = readString(bs);
        if (cGameLogin.isSpecialChannel()) {
            cGameLogin.channelMessage = cGameLogin.resultMessage;
        }
        if (cGameLogin.resultCode == 1) {
            cGameLogin.sessionKey = readString(bs);
            // Read and discarded so that onRouterList starts at the right offset.
            readByte(bs);
            if (((cUICheckBox) cGameUI.getComponent(0, 13)).checked == 1) {
                PullParser.rememberAccount();
            } else {
                // When the checkbox is unchecked, the saved record gets blank credentials, but the
                // session keeps them because they are restored after the save. savedSession and
                // selectedRole are not restored.
                String stashU = cGameLogin.account;
                String stashP = cGameLogin.password;
                cGameLogin.account = "";
                cGameLogin.password = "";
                cGameLogin.savedSession = "";
                cGameLogin.fillAccountFields();
                cGameLogin.selectedRole = -1;
                PullParser.rememberAccount();
                cGameLogin.account = stashU;
                cGameLogin.password = stashP;
            }
            onRouterList(bs);
            cGameLogin.loginNotice = readString(bs);
        } else {
            // With pending code 3, string 205 is appended and shown with a timer; otherwise the
            // plain message is shown for 3000 ms.
            if (cGame.mode == 3) {
                cGameLogin.resultMessage = cGameLogin.resultMessage + cGameUtils.getString(205);
                cGameUI.showMessageWithTimer(135, cGameLogin.resultMessage, 3000);
            } else {
                cGameUI.showTimedMessage(cGameLogin.resultMessage, 3000);
            }
            cGame.setPendingState(4);
        }
        // Set on success and on failure, so the login screen leaves its waiting state either way.
        cGameLogin.loginState = 1;
        cGameUI.resetDialogIfDone();
    }

    private void onLoginVerify(byte[] bs) {
        byte result = readByte(bs);
        cGameLogin.resultMessage = readString(bs);
        if (result == 1) {
            // The page and selection are reset before onRouterList so the old selection cannot
            // point into the new role list.
            cGameLogin.rolePage = 0;
            cGameLogin.selectedRole = -1;
            onRouterList(bs);
        } else {
            cGameUI.showTimedMessage(cGameLogin.resultMessage, 3000);
        }
    }

    private void onRenameResult(byte[] bs) {
        byte result = readByte(bs);
        cGameUI.showMessage(readString(bs));
        if (result == 1) {
            // Only on success does the new password replace both the live and the saved password.
            // It is then cleared and persisted.
            cGameLogin.password = cGameLogin.newPassword;
            cGameLogin.userPassword = cGameLogin.password;
            cGameLogin.newPassword = "";
            PullParser.rememberAccount();
        }
    }

    /**
     * Each entry fills a pair in slotFlags, [1, handle], so slotFlags must hold at least count * 2
     * ints.
     */
    private void onStringListReceived(byte[] bs) {
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            byte type = readByte(bs);
            String str1 = readString(bs);
            String str2 = readString(bs);
            String item;
            switch (type) {
                case 0:
                    // Only entry 1 of type 0 is mapped: "0" gives string 257 and anything else
                    // gives 258. Other type 0 entries use str1 as given.
                    item = i == 1 ? (str1.equals("0") ? cGameUtils.getString(257) : cGameUtils.getString(258)) : str1;
                    break;
                case 1:
                    item = str1 + "/" + str2;
                    break;
                case 2:
                    item = str1 + "-" + str2;
                    break;
                case 3:
                    item = str1 + "%";
                    break;
                default:
                    // Unknown types still take a container slot, holding null.
                    item = null;
                    break;
            }
            int handle = cGame.ServerStringContainer_Get(4).add(-1, item);
            cGameRole.slotFlags[i * 2] = 1;
            cGameRole.slotFlags[i * 2 + 1] = handle;
        }
        // The label string and index follow the list only when titleEnabled is set; the packet must
        // match that flag.
        if (cGameRole.titleEnabled) {
            cGameRole.labelText = readString(bs);
            cGameRole.labelIndex = readByte(bs);
        }
        cGameRole.fillStringIds(cGameRole.slotFlags, count * 2);
        cGameUI.stringParams = cGameRole.slotFlags;
        cGameRole.rankDirty = true;
        cGameLogin.resultCode = 1;
    }

    private void onRoleInfo(byte[] bs) {
        cGameRole.roleCode = readInt(bs);
        cGameRole.enemyTarget = cGameUtils.getEnemy(cGameRole.roleCode);
        cGameRole.roleName = readString(bs);
        cGameRole.rowIndex = readInt(bs);
        cGameRole.columnIndex = readInt(bs);
        cGameRole.cellIndex = readInt(bs);
        // The goods container is rebuilt on every packet, so items from an earlier role never
        // carry over.
        cGameRole.roleGoods = new cGoods(24, 5, 14);
        cGameRole.roleGoods.clearAll();
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            String id = readString(bs);
            byte type = (byte) readByte(bs);
            byte dataType = (byte) readByte(bs);
            // The second byte is passed in the position the other parseItem calls use for the
            // slot, and the item is stored at its m_index.
            MWLibItem item = parseItem(bs, id, 1, (short) type, dataType);
            cGameRole.roleGoods.setItem(item.m_index, item);
        }
        cGameRole.extraValue = cGameRole.countGoods(cGameRole.roleGoods);
        cGameRole.mainPhase = 14;
        cGameRole.roleGoods.refresh();
        cGameSocial.socialMode = 0;
        // The level byte comes after the whole goods list.
        cGameRole.level = readByte(bs);
        // The pages that ask for a role's gear, and the map (the player popup's Gear), show it in
        // the role view (cGameRole.paintRoleView).
        if (cGame.mode == 9 || cGame.mode == 49 || cGame.mode == 73 || cGame.mode == 77) {
            cGameSocial.roleShowing = true;
            cGameSocial.mode2 = 1;
        }
    }

    private void onVectorListReceived(byte[] bs) {
        // Outside pending code 9 the packet is ignored and none of it is read.
        if (cGame.mode == 9) {
            cGame.dialogItems.clear();
            short count = readShort(bs);
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    MWLibVector vi = new MWLibVector();
                    // vi.add consumes the entry and returns the offset after it, which becomes the
                    // new cursor.
                    temp_int_recv = vi.add(bs, temp_int_recv, cGame.mapBytes[78]);
                    cGame.dialogItems.push(vi);
                }
                cGame.dialogOpen = true;
                cGame.dialogIndex = 0;
                cGame.resetInput();
            }
        }
    }

    private void onSocialList2(byte[] bs) {
        cGameSocial.lastMessage = readString(bs);
        short entryCount = readShort(bs);
        if (cGameSocial.eventData != null || cGameSocial.menuKeys != null) {
            cGameSocial.dataBuffer = null;
            cGameSocial.eventData = null;
            cGameSocial.menuKeys = null;
            cGame.Gc();
        }
        // three strings per entry
        int idx = 0;
        // When entryCount is 0 or negative, the arrays that were cleared above stay null.
        if (entryCount > 0) {
            cGameSocial.dataBuffer = new byte[entryCount];
            cGameSocial.eventData = new String[entryCount * 3];
            cGameSocial.menuKeys = new short[entryCount];
        }
        for (int i = 0; i < entryCount; i++) {
            cGameSocial.dataBuffer[i] = readByte(bs);
            cGameSocial.menuKeys[i] = readShort(bs);
            cGameSocial.eventData[idx] = readString(bs);
            cGameSocial.eventData[idx + 1] = readString(bs);
            cGameSocial.eventData[idx + 2] = readString(bs);
            idx += 3;
        }
        cGameSocial.guideActive = true;
    }

    private void onLoginError(byte[] bs) {
        cGameLogin.resultCode = readByte(bs);
        cGameLogin.resultMessage = readString(bs);
        cGameUI.showTimedMessage(cGameLogin.resultMessage, 3000);
    }

    private void onGoodsList(byte[] bs) {
        cGameGoods.keyPrefix = readString(bs);
        cGameGoods.keyType = readByte(bs);
        short count = readShort(bs);
        // Rounds the slot capacity up to a multiple of 10: 23 gives 30, 20 stays 20, 0 stays 0.
        int cap = count % 10 == 0 ? count : (count / 10 + 1) * 10;
        cGameGoods.shopGoods = new cGoods(cap, 2, 5);
        cGameGoods.allocTables(count);
        for (int i = 0; i < count; i++) {
            short subCount = readShort(bs);
            cGameGoods.allocNameRows(subCount);
            // Ends as the last flag in the row that is not 1, or stays 1 when every flag is 1.
            byte maxFlag = 1;
            for (int j = 0; j < subCount; j++) {
                cGameGoods.descTexts[i][j] = readString(bs);
                cGameGoods.descTable[i][j] = readString(bs);
                byte flag = readByte(bs);
                cGameGoods.enabledGrid[i][j] = (flag != 0);
                if (flag != 1) {
                    maxFlag = flag;
                }
            }
            short slotCount = readShort(bs);
            cGameGoods.dataGrid[i] = new int[slotCount];
            cGameGoods.extraLimits[i] = new int[slotCount];
            for (int k = 0; k < slotCount; k++) {
                cGameGoods.dataGrid[i][k] = readByte(bs);
                cGameGoods.extraLimits[i][k] = readInt(bs);
            }
            MWLibItem item = new MWLibItem();
            byte dataTag = readByte(bs);
            // readCycArray starts at the cursor; s_mem_pos is where it stopped, so the cursor is
            // moved there.
            item.m_data = readCycArray(bs, temp_int_recv, dataTag, 2);
            temp_int_recv = MWLib.s_mem_pos;
            item.m_type = dataTag;
            item.m_index = (short) i;
            item.m_id = "";
            item.m_count = 0;
            cGameGoods.decodeItemCorner(item);
            // A row with a 0 flag gives sign 0. Otherwise a marked item takes maxFlag and an
            // unmarked one takes 3.
            item.m_sign = (maxFlag == 0) ? 0 : (isUsableItem(item) ? maxFlag : 3);
            cGameGoods.shopGoods.setItem(item.m_index, item);
        }
        cGameGoods.shopGoods.applyFilter(0);
    }

    private void onGoodsMessage2(byte[] bs) {
        cGameUI.showTimedMessage(readString(bs), 3000);
        cGameGoods.keepOpen = true;
    }

    private void onGoodsResult2(byte[] bs) {
        byte mode = readByte(bs);
        String text = readString(bs);
        if (mode == 1) {
            // Only mode 1 carries the extra sub byte and hint string.
            byte sub = readByte(bs);
            String hint = readString(bs);
            // A missing or empty hint selects action 1; a hint selects action 2 and keeps the hint
            // and mode.
            if (hint == null || hint.length() <= 0) {
                cGameGoods.pendingAction = 1;
            } else {
                cGameGoods.pendingAction = 2;
                cGameGoods.hintText = hint;
                cGameGoods.actionMode = sub;
            }
            cGameGoods.applyPending();
        } else {
            cGame.sendText(text);
        }
        cGameGoods.keepOpen = true;
    }

    private void onCommonResult(byte[] bs) {
        byte mode = readByte(bs);
        String msg = readString(bs);
        // Any other mode shows nothing but still closes the dialog below.
        switch (mode) {
            case 0:
            case -1:
                cGameUI.showMessage(msg);
                break;
            case 1:
                resetHeroState();
                break;
            case -2:
                cGameUI.showTimedMessage(msg, -1);
                break;
        }
        cGame.dialogOpen2 = false;
    }

    private void onGoodsUpdate2(byte[] bs) {
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            // Entry layout: type, name, count and slot. Only type 1 carries a data-type byte and
            // item data after it.
            byte type = readByte(bs);
            String name = readString(bs);
            byte count2 = readByte(bs);
            short index = (short) readByte(bs);
            switch (type) {
                case 0:
                    // A count of 0 or less removes the item, so a slot must already hold an item
                    // for the count update.
                    if (count2 > 0) {
                        cGameGoods.shopGoods.getItem(index).m_count = count2;
                    } else {
                        cGameGoods.shopGoods.removeItemAt(index);
                    }
                    break;
                case 1:
                    byte dataType = readByte(bs);
                    cGameGoods.shopGoods.setItem(index,
                            parseItem(bs, name, count2, index, dataType));
                    break;
            }
        }
        cGameGoods.shopGoods.applyFilter(0);
        cGameGoods.shopGoods.setSlotCount(200);
    }

    private void onTranscriptData(byte[] bs) {
        if (cGame.transcript == null)
            cGame.transcript = new cTranscript();
        cGame.transcript.totalScore = readInt(bs);
        cGame.transcript.confirmFlag = readByte(bs);
        cGame.transcript.rank = readByte(bs);
        int rewardCount = readShort(bs);
        cGame.transcript.rewards = new int[rewardCount][4];
        for (int i = 0; i < rewardCount; i++) {
            // Columns 0 and 1 start at -1; only columns 2 and 3 come from the packet.
            cGame.transcript.rewards[i][0] = -1;
            cGame.transcript.rewards[i][1] = -1;
            cGame.transcript.rewards[i][2] = readInt(bs);
            cGame.transcript.rewards[i][3] = readInt(bs);
        }
        int bonusCount = readShort(bs);
        // The first half holds -1 markers and the second half holds the values. With bonusCount 3
        // the array is [-1, -1, -1, v0, v1, v2].
        cGame.transcript.bonus = new int[bonusCount << 1];
        for (int i = 0; i < bonusCount; i++) {
            cGame.transcript.bonus[i] = -1;
            cGame.transcript.bonus[bonusCount + i] = readInt(bs);
        }
        // Always exactly three ints, with no count in the packet.
        cGame.transcript.extraRewards = new int[3];
        for (int i = 0; i < cGame.transcript.extraRewards.length; i++) {
            cGame.transcript.extraRewards[i] = readInt(bs);
        }
        int extraCount = readShort(bs);
        cGame.transcript.extraItems = new int[extraCount][DMESSAGE.messageData093.length];
        for (int i = 0; i < extraCount; i++) {
            // The row allocated above is replaced by the array this call returns.
            cGame.transcript.extraItems[i] = cGame.Mem_GetCycContents(bs, temp_int_recv,
                    cGame.mapBytes[83], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
        }
        cGameUI.selectContainer(63, 3);
        cGame.setPendingState(61);
    }

    private void onTranscriptExtra(byte[] bs) {
        // Consumes the shared transcript prefix first; the fields below follow it in the same
        // packet.
        onTranscriptData(bs);
        cGame.transcript.bonusCount = readInt(bs);
        cGame.transcript.grade = readByte(bs);
        short count = readShort(bs);
        cGame.transcript.counts = new int[count];
        for (int i = 0; i < count; i++) {
            cGame.transcript.counts[i] = readInt(bs);
        }
        cGame.transcript.timerRunning = false;
        cGame.transcript.isFinalStage = true;
        cGameUI.selectContainer(63, 3);
        cGame.setPendingState(61);
    }

    private void onTranscriptCards(byte[] bs) {
        if (cGame.transcript == null)
            cGame.transcript = new cTranscript();
        byte success = readByte(bs);
        String msg = readString(bs);
        // On failure the card list is dropped and the state goes to 9.
        if (success != 1) {
            cGameUI.showMessage(msg);
            cGame.transcript.goods = null;
            cGame.setPendingState(9);
        } else {
            short cardCount = readShort(bs);
            cGame.transcript.goods = new int[cardCount][3];
            for (int i = 0; i < cardCount; i++) {
                cGame.transcript.goods[i] = cGame.Mem_GetCycContents(bs, temp_int_recv,
                        cGame.mapBytes[82], 4, -1);
                temp_int_recv = MWLib.s_mem_pos;
            }
            cGameUI.selectContainer(63, 1);
            cGame.setPendingState(61);
        }
    }

    private void onTranscriptCard(byte[] bs) {
        if (cGame.transcript == null)
            cGame.transcript = new cTranscript();
        byte success = readByte(bs);
        String msg = readString(bs);
        if (success != 1) {
            cGameUI.showMessage(msg);
            cGame.transcript.goods = null;
            cGame.setPendingState(9);
        } else {
            // Needs goods and faceUp already allocated by onTranscriptCards, and selectedIndex
            // within them.
            cGame.transcript.goods[cGame.transcript.selectedIndex] =
                    cGame.Mem_GetCycContents(bs, temp_int_recv, cGame.mapBytes[82], 4, -1);
            temp_int_recv = MWLib.s_mem_pos;
            cGame.transcript.selectedId = readInt(bs);
            cGame.transcript.selectedQty = readByte(bs);
            cGame.transcript.faceUp[cGame.transcript.selectedIndex] = true;
            System.out.println("t_opencard_goods_num = " + cGame.transcript.selectedQty);
        }
    }

    private void onGoodsBagList(byte[] bs) {
        // The bag is cleared first, so the packet always carries the full contents.
        cGameGoods.buyGoods.clearAll();
        cGameGoods.buyIndex = readInt(bs);
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            String id = readString(bs);
            // Masking turns the signed byte into 0 to 255, so byte -1 becomes 255.
            short cnt = (short) (readByte(bs) & 0xff);
            byte index = (byte) readByte(bs);
            byte dataType = (byte) readByte(bs);
            MWLibItem item = parseItem(bs, id, cnt, (short) index, dataType);
            cGameGoods.buyGoods.setItem(index, item);
        }
        cGameGoods.buyGoods.refresh();
        cGameGoods.setBuyMode((byte) 1);
    }

    private void onHeroUpdate(byte[] bs) {
        cGameLogin.resultCode = readByte(bs);
        cGameLogin.resultMessage = readString(bs);
        if (cGameLogin.resultCode == 1) {
            cGame.hero.fxId = readShort(bs);
            cGame.hero.setMount(cGame.hero.fxId);
            // The effect byte is present only on success.
            cGame.hero.onCollide(cGame.hero, 41, -1, -1, readByte(bs));
        } else {
            cGameUI.showTimedMessage(cGameLogin.resultMessage, 3000);
        }
    }

    private void onEnemyUpdate2(byte[] bs) {
        cEnemy enemy = readEnemy(bs);
        // When no enemy is found, the action and effect fields are left unread.
        if (enemy != null) {
            enemy.fxId = readShort(bs);
            enemy.setMount(enemy.fxId);
            enemy.onCollide(cGame.hero, 41, -1, -1, readByte(bs));
        }
    }

    private void onMapCountries(byte[] bs) {
        cMap.countryCode = readString(bs);
        cMap.vCountrys = new Vector<cCountry>();
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            int[] data = cGame.Mem_GetCycContents(bs, temp_int_recv, cGame.mapBytes[87], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            cCountry country = new cCountry(data);
            // A country whose name matches pendingLabel overrides the current country. If several
            // match, the last one wins.
            if (cGame.pendingLabel.equals(country.code)) {
                cMap.countryCode = cGame.pendingLabel;
            }
            cMap.vCountrys.addElement(country);
        }
        for (int i = 0; i < count; i++) {
            if (cMap.countryCode.equals(cMap.vCountrys.elementAt(i).code)) {
                cMap.selectedIndex = i;
                // Equivalent to gridX * 140 > 146, i.e. gridX of 2 or more; gridX 2 gives offsetX
                // 206 - 340 = -134.
                if (cGame.panelX + 206 < cGame.panelX + 60 + cMap.vCountrys.elementAt(i).row * 140) {
                    cMap.mapOffsetX = 206 - (cMap.vCountrys.elementAt(i).row * 140 + 60);
                }
                // Equivalent to gridY > 0; gridY 1 gives offsetY -130.
                if (cGame.panelY + 195 < cGame.panelY + 195 + cMap.vCountrys.elementAt(i).column * 130) {
                    cMap.mapOffsetY = 195 - (cMap.vCountrys.elementAt(i).column * 130 + 195);
                }
                break;
            }
        }
        cMap.listScrollY = 0;
        cMap.CalcMapRegionRange();
        // The map flag byte follows the whole country list.
        cMap.actionCode = readByte(bs);
        cGame.setPendingState(66);
        cGameUI.resetDialogIfDone();
    }

    private void onMapData(byte[] bs) {
        if (cMap.items == null) {
            cMap.items = new Vector<MWLibVector>();
        } else {
            cMap.items.removeAllElements();
        }
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            // City fields by index: 0 to 2 strings, 3 byte, 4 and 5 shorts, 6 string. Index 1 is
            // matched by the guide and index 6 is shown as info.
            MWLibVector vi = new MWLibVector();
            vi.add(readString(bs));
            vi.add(readString(bs));
            vi.add(readString(bs));
            vi.add(readByte(bs));
            vi.add(readShort(bs));
            vi.add(readShort(bs));
            vi.add(readString(bs));
            cMap.items.addElement(vi);
        }
        cMap.filterItems(0);
        if (cGameGuide.isGuideActive(21)) {
            boolean found = false;
            for (int i = 0; i < cMap.items.size(); i++) {
                if (cMap.items.elementAt(i).getUTF(1).equals(cGameUtils.getString(2014))) {
                    cMap.itemIndex = i;
                    cGameGuide.cursorIndex = i;
                    cGameGuide.setStepTo(6);
                    found = true;
                    break;
                }
            }
            // Only at guide step 4 does a missing city restart guide 21 with no cursor.
            if (!found && cGameGuide.step == 4) {
                cGameGuide.cursorIndex = -1;
                cGameGuide.beginGuideNoNext(21);
            }
        }
        if (count > 0) {
            String text = cGameGoods.wrapTagged(cGameUtils.getString(1811), -1, -16777216)
                    + cGameGoods.colorText(cMap.visibleItems.elementAt(0).getUTF(6), -12745);
            cGame.strFmtReset(cMap.descLines, 0, 0);
            cGame.strFmtText(cMap.descLines, text, 335, 26);
        }
        // Sized by the filtered list, not by count.
        cMap.itemRects = new int[cMap.visibleItems.size()][];
        short count2 = readShort(bs);
        if (cMap.extraItems == null) {
            cMap.extraItems = new Vector<MWLibVector>();
        } else {
            cMap.extraItems.removeAllElements();
        }
        for (int i = 0; i < count2; i++) {
            MWLibVector vi = new MWLibVector();
            vi.add(readString(bs));
            vi.add(readString(bs));
            vi.add(readByte(bs));
            vi.add(readShort(bs));
            vi.add(readShort(bs));
            cMap.extraItems.addElement(vi);
        }
        cMap.listScrollY = 0;
        cGameUI.resetDialogIfDone();
    }

    private void onMessage(byte[] bs) {
        // The leading byte is read and discarded to reach the text.
        readByte(bs);
        cGameUI.showMessage(readString(bs));
    }

    private void onSocialState(byte[] bs) {
        byte mode = readByte(bs);
        readByte(bs);
        String msg = readString(bs);
        switch (mode) {
            case 0:
                // Seconds to milliseconds: 30 becomes 30000. Mode 2 gives 0, mode 3 gives -1, and
                // mode 1 reads an int that is not used.
                cGameRole.cooldownTimer = readInt(bs) * 1000;
                break;
            case 1:
                readInt(bs);
                cGameUI.showMessage(msg);
                break;
            case 2:
                cGameRole.cooldownTimer = 0;
                break;
            case 3:
                cGameRole.cooldownTimer = -1;
                break;
        }
    }

    private void onHeroState(byte[] bs) {
        byte success = readByte(bs);
        byte value = readByte(bs);
        cGameUI.showMessage(readString(bs));
        if (success == 1) {
            // Mount state changes only on success, but heroState below takes the value either way.
            cGame.hero.mountType = value;
        }
        cGameRole.heroState = value;
    }

    private void onHeroLevel(byte[] bs) {
        cGame.hero.mountType = readByte(bs);
    }

    private void onNoop(byte[] bs) {
    }

    private void onVehicleUpdate(byte[] bs) {
        byte result = readByte(bs);
        String msg = readString(bs);
        cGame.sendText(msg);
        if (result == 1) {
            cGameVehicle vehicle = cGameVehicle.getInstance();
            int vehicleId = readInt(bs);
            // Stops at the first vehicle with a matching id. With no match, the name string is
            // left unread.
            for (int i = 0; i < vehicle.vehicles.length; i++) {
                if (vehicle.vehicles[i].getInt(0) == vehicleId) {
                    vehicle.vehicles[i].set(5, readString(bs));
                    vehicle.vehicles[i].set(3, (byte) 0);
                    return;
                }
            }
        }
    }

    private void onVehicleState(byte[] bs) {
        byte result = readByte(bs);
        cGame.sendText(readString(bs));
        // Runs before the result check, so the flag is set even on failure.
        if (protocolVersion >= 6) {
            cGameNotice.hotPoint.consumePoint(6);
        }
        if (result == 1) {
            cHero hero = cGame.hero;
            byte status = readByte(bs);
            cGameVehicle.getInstance().featureEnabled = (status == 1);
            hero.fxId = readShort(bs);
            hero.setMountFromSprite();
            cUIButton btn = (cUIButton) cGameUI.getComponent(90, 0, 9);
            // Image 344 appears only in pending state 80 with the feature on; every other case
            // shows 345.
            if (cGame.mode == 80 && cGameVehicle.getInstance().featureEnabled) {
                btn.imageIndex = 344;
            } else {
                btn.imageIndex = 345;
            }
        }
    }

    private void onVehicleMessageType2(byte[] bs) {
        cGameUI.selectContainer(91, 1);
        String content = readString(bs);
        cGameVehicle.getInstance().textKind = 2;
        cGameVehicle.getInstance().showText(content);
    }

    private void onVehicleMessageType1(byte[] bs) {
        cGameUI.selectContainer(91, 1);
        String content = readString(bs);
        cGameVehicle.getInstance().textKind = 1;
        cGameVehicle.getInstance().showText(content);
    }

    private void onVehicleAttrSet(byte[] bs) {
        byte result = readByte(bs);
        cGame.sendText(readString(bs));
        cGameVehicle vehicle = cGameVehicle.getInstance();
        if (result == 1) {
            // Indexes 2 and 5 are the short and the first int stored by onVehicleDetail.
            vehicle.vehicleDetail.set(2, readShort(bs));
            vehicle.vehicleDetail.set(5, readInt(bs));
            vehicle.fillDetailPage();
        }
    }

    private void onVehicleDetail(byte[] bs) {
        // dump the packet to the console, then rewind and parse it for real
        int saveOff = temp_int_recv;
        System.out.println("qualityUp = " + readByte(bs));
        System.out.println("attriType = " + readByte(bs));
        System.out.println("curAdvanceCount = " + readShort(bs));
        System.out.println("advanceCount = " + readShort(bs));

        byte[] stars = readBytes(bs);
        for (int i = 0; i < stars.length; i++) {
            System.out.println("star_" + i + "=" + stars[i]);
        }
        System.out.println("curPhysique = " + readInt(bs));
        System.out.println("upNeedPhysique = " + readInt(bs));
        System.out.println("advanceGoodsId = " + readInt(bs));
        System.out.println("advanceGoodsIcon = " + readByte(bs));
        System.out.println("advanceGoodsNum = " + readByte(bs));
        System.out.println("advanceNum = " + readByte(bs));

        short attCount1 = readShort(bs);
        System.out.println("attCount = " + attCount1);
        for (int j = 0; j < attCount1; j++) {
            System.out.println("attriTitle_" + j + " = " + readString(bs));
            short subCount = readShort(bs);
            System.out.println("attcount = " + subCount);
            for (int k = 0; k < subCount; k++) {
                System.out.println("att_" + k + " = " + readString(bs));
            }
        }
        System.out.println("num = -92");
        // Rewinding makes the second pass read the same bytes; both passes must keep the same
        // field order.
        temp_int_recv = saveOff;

        cGameVehicle vehicle = cGameVehicle.getInstance();
        // Layout by index: 0 and 1 bytes, 2 and 3 shorts, 4 byte array, 5 to 7 ints, 8 to 10
        // bytes, 11 attribute array.
        vehicle.vehicleDetail = new MWLibVector(1);
        vehicle.vehicleDetail.add(readByte(bs));
        vehicle.vehicleDetail.add(readByte(bs));
        vehicle.vehicleDetail.add(readShort(bs));
        vehicle.vehicleDetail.add(readShort(bs));
        vehicle.vehicleDetail.addElement(readBytes(bs));
        vehicle.vehicleDetail.add(readInt(bs));
        vehicle.vehicleDetail.add(readInt(bs));
        vehicle.vehicleDetail.add(readInt(bs));
        vehicle.vehicleDetail.add((byte) (readByte(bs) & 0xff));
        vehicle.vehicleDetail.add(readByte(bs));
        vehicle.vehicleDetail.add(readByte(bs));

        short attCount = readShort(bs);
        VehicleAttribute[] attrs = new VehicleAttribute[attCount];
        for (int i = 0; i < attCount; i++) {
            attrs[i] = new VehicleAttribute();
            attrs[i].name = readString(bs);
            short valCount = readShort(bs);
            attrs[i].values = new String[valCount];
            for (int j = 0; j < valCount; j++) {
                attrs[i].values[j] = readString(bs);
            }
        }
        vehicle.vehicleDetail.addElement(attrs);
        cGameUI.selectContainer(90, 1);
        cGame.setPendingState(80);
    }

 public static short ver = 9;

 private void setVehicleRidingState(byte[] data)
 {
  short vid;

  cEnemy obj = cGameUtils.getEnemy(readInt(data));
  if (obj == null) {
      return;
  }
  vid = readShort(data);
  obj.fxId = vid;
  obj.setMountFromSprite();
 }

 private void onVehicleInfoUpdate(byte[] data)
 {
  cGameVehicle vmgr;
  byte index;


  index = readByte(data);
  cGame.sendText(readString(data));

  vmgr = cGameVehicle.getInstance();
  if (index == 1) {

   vmgr.vehicleInfo.set(23, readShort(data));
   vmgr.vehicleInfo.set(0, readString(data));
   vmgr.vehicleInfo.set(25, readByte(data));


   vmgr.spriteId = vmgr.vehicleInfo.getShort(23);


   if (cGame.hero.hasMount()) {
       cGame.hero.fxId = (short) vmgr.spriteId;
       cGame.hero.setMountFromSprite();
   }

   vmgr.closePanel();
   vmgr.fillInfoPage();
  }
 }

 private void onVehicleFuel(byte[] data)
 {
  cGameVehicle vmgr;
  byte index;

  index = readByte(data);
  cGame.sendText(readString(data));
  if (index == 1)
  {
   vmgr = cGameVehicle.getInstance();
   short temp = readShort(data);
   for (int i = 0; i < vmgr.vehicles.length; ++i)
   {
    if (vmgr.vehicles[i].getInt(0) == temp)
    {
     vmgr.vehicles[i].set(5, readString(data));


     vmgr.vehicles[i].set(3, (byte) 0);
     break;
    }
   }
  }
 }

 private void onVehicleList(byte[] data)
 {

  cGameVehicle s = cGameVehicle.getInstance();
  s.rideMode = readByte(data);
  short vec_num = readShort(data);
  s.vehicles = new MWLibVector[vec_num];

  for (int i = 0; i < vec_num; ++i)
  {
   s.vehicles[i] = new MWLibVector();
   temp_int_recv = s.vehicles[i].add(data, temp_int_recv, cGame.mapBytes[101]);
  }

  cGameUI.selectContainer(91, 0);
  s.openListPage();

  if (cGameGuide.isGuideAtStep(25, 2))
   cGameGuide.nextStep();

 }

 private void onVehicleStats(byte[] data)
 {
  byte status, vType;
  short num;
  int fuel;

  status = readByte(data);

  vType = readByte(data);
  cGame.sendText(readString(data));
  if (status == 1 && cGameVehicle.getInstance().vehicleInfo.size() > 0)
  {
   num = readShort(data);
   if (vType == 0)
    cGameVehicle.getInstance().vehicleInfo.setElementAt(new Short(num), 17);
   else
    cGameVehicle.getInstance().vehicleInfo.setElementAt(new Short(num), 19);

   fuel = readInt(data);
   cGameVehicle.getInstance().vehicleInfo.setElementAt(new Integer(fuel), 21);
   cGameVehicle.getInstance().fillInfoPage();
  }
 }

 private void onVehicleInfo(byte[] data)
 {
  // dump the fields for debugging, then read them again from the saved position
  int saveidx = temp_int_recv;
  System.out.println("name = " + readString(data));
  System.out.println("level = " + readInt(data));
  System.out.println("speed = " + readInt(data));
  System.out.println("curStrength = " + readInt(data));
  System.out.println("curIntellect = " + readInt(data));
  System.out.println("curAgility = " + readInt(data));
  System.out.println("curPhysique = " + readInt(data));
  System.out.println("curSpirit = " + readInt(data));
  System.out.println("nextStrength = " + readInt(data));
  System.out.println("nextIntellect = " + readInt(data));
  System.out.println("nextAgility = " + readInt(data));
  System.out.println("nextPhysique = " + readInt(data));
  System.out.println("nextSpirit = " + readInt(data));
  System.out.println("jrTrainNum = " + readByte(data));
  System.out.println("jrConsumeSilver = " + readInt(data));
  System.out.println("srTrainNum = " + readByte(data));
  System.out.println("srConsumeBindMoney = " + readInt(data));
  System.out.println("curJrTrainCount = " + readShort(data));
  System.out.println("jrTrainCount = " + readShort(data));
  System.out.println("curSrTrainCount = " + readShort(data));
  System.out.println("srTrainCount = " + readShort(data));
  System.out.println("curExp = " + readInt(data));
  System.out.println("levelUpExp = " + readInt(data));
  System.out.println("resID = " + readShort(data));

  cGameVehicle vmgr;
  temp_int_recv = saveidx;

  vmgr = cGameVehicle.getInstance();
  vmgr.vehicleInfo = new MWLibVector(1);
  vmgr.vehicleInfo.add(data, temp_int_recv, cGame.mapBytes[100]);


  vmgr.spriteId = vmgr.vehicleInfo.getShort(23);

  cGameUI.selectContainer(90, 0);
  cGame.setPendingState(80);
 }

 private void onServerMessage(byte[] data)
 {

  cGameUI.showMessage(138, readString(data));
 }

 private void onScoreBoard(byte[] data)
 {
  int idx, i;

  if (data != null && data.length > 0) {

   if(cGame.transcript == null)
    cGame.transcript = new cTranscript();

   cGame.transcript = new cTranscript();

   cGame.transcript.label = readString(data);
   cGame.transcript.subtitle = readString(data);
   i = readShort(data);

   int cnt = (ver < 9 ? 7 : 12);
   cGame.transcript.rows = new int[i][cnt];


   for (idx = 0; idx < i; idx++)
   {

    if (ver < 9)
     cGame.transcript.rows[idx] = cGame.Mem_GetCycContents(data, temp_int_recv
      , cGame.mapBytes[79], 4, -1);
    else
    {
     cGame.transcript.rows[idx] = cGame.Mem_GetCycContents(data, temp_int_recv
      , cGame.mapBytes[80], 4, -1);

    }
    temp_int_recv = MWLib.s_mem_pos;
   }
   cGame.transcript.icons = cGameLogin.loadSpriteFromPack("7", 1);



   cGameUI.selectContainer(63, 0);
   cGame.setPendingState(61);
  }

 }

 private void onHighScores(byte[] data)
 {
  int idx, i;

  if (cGame.transcript == null)
   cGame.transcript = new cTranscript();

  cGame.transcript.slots = new int[readShort(data)][4];

  int saveidx = temp_int_recv;

  i = cGame.transcript.slots.length;


  System.out.println("count = " + i);

  for (idx = 0; idx < i; ++idx)
  {
System.out.println("mapId = " + readString(data));
System.out.println("score = " + readInt(data));
System.out.println("level = " + readByte(data));
System.out.println("mapStats = " + readByte(data));
System.out.println("----------------------");
  }

  temp_int_recv = saveidx;
  for (idx = 0; idx < cGame.transcript.slots.length; ++idx)
  {

   cGame.transcript.slots[idx] = cGame.Mem_GetCycContents(data
      , temp_int_recv
      , cGame.mapBytes[81], 4, -1);

   temp_int_recv = MWLib.s_mem_pos;
  }

  cGameUI.selectContainer(63, 2);
  cGame.setPendingState(61);
 }

 private void onGameTimer(byte[] data)
 {

  cGame.countdownTime = readInt(data) * 1000;
 }

 public static void handlePacket(byte[] pdata)
 {


  cGameLogin.saveLoginData(1, cGame.pendingLabel, pdata);


  temp_int_recv = 0;
  byte msgId = readByte(pdata);
  byte[] realData = readBytes(pdata);
  if (msgId == 1) {
   realData = MWLib.ReadData(-1, realData);
  }
  temp_int_recv = 0;

  readByte(realData);




  readSkillList(realData);
 }

 public static void readSkillList(byte[] pdata)
 {
  int idx;
  cGame.layerCount = readShort(pdata);





  int[] tmp1 = new int[12];
  for (int i = 0; i < tmp1.length; ++i)
  {
   tmp1[i] = -1;
  }
  cGame.queueA.removeAllElements();
  if (cGame.layerCount > 0)
  {

   for (idx = 0; idx < cGame.layerCount; ++idx)
   {
    if (idx >= cGame.layerTiles.length || idx >= cGame.layerFlags.length
      || idx >= cGame.layerAttributes.length)
    { return; }
    int len = readShort(pdata) >> 1;
    if (len > 0)
    {
     int gid = -1;
     for (int j = 0; j < len; ++j)
     {
      short x = readShort(pdata);

      Integer y = new Integer(x);
      x = readShort(pdata);
      // first short is the low word, second short the high word
      gid = ((x << 16) & 0xFFFF0000) | (y & 65535);
      if(!cGame.queueA.contains(y))
       cGame.queueA.addElement(y);
      if (idx * 4 + j < tmp1.length)
       tmp1[idx * 4 + j] = gid;

     }
    }
    else
    { return; }

    cGame.layerTiles[idx][0] = readByte(pdata);

    cGame.layerTiles[idx][1] = readByte(pdata);

    cGame.layerFlags[idx] = readBytes(pdata);

    cGame.layerAttributes[idx] = readBytes(pdata);
   }

   cGame.layerSpriteIds = tmp1;


   onSceneLoad(pdata);


   cGameLogin.sceneState = 1;
   cGameLogin.sceneState = 1;
  }
 }

 public static void triggerEnemyAction(byte[] data)
 {
  ((cEnemy) cGame.createActorByType(22, new int[]
   {
    readInt(data),
    readShort(data),
    readShort(data),
    readInt(data)
   })).activate();
 }

 public static void spawnActor(byte[] data)
 {
  int px = cGame.Math_IntToFixedPoint(readShort(data));
  int py = cGame.Math_IntToFixedPoint(readShort(data));

  cActor actor = cGame.createActor(18, -1, null, px, py);
  String name = readString(data);
  String name2 = readString(data);

  cGame.spawnActorPair(96, actor, null);
  if (actor != null)
  {
   actor.addFlags(524288);
   cActor uiActor = cGame.createActor(10, -1, null, px, py);
   if (uiActor != null)
   {
    uiActor.player.SetAnim(0, -1);
    uiActor.addFlags(131072);
    uiActor.extra[0] = cGame.ServerStringContainer_Get(2).add(-1, name);
    uiActor.extra[1] = cGame.ServerStringContainer_Get(2).add(-1, name2);
    uiActor.owner = actor;

    if (cGame.gameMode == 5) {

      cTranscript.moveX = px;
      cTranscript.moveY = py;
      cTranscript.isCalling = true;
    }




   }
  }
 }

 public static cEnemy readEnemy(byte[] otherdata)
 {
  int data = readInt(otherdata);
  return cGameUtils.getEnemy(data);
 }

 int writeFriendName()
 { String name;
  name = cGameSocial.tabIndex2 == 0 ? cGame.ServerStringContainer_Get(4).
      getValue(cGameSocial.goodsA[cGameSocial.hoverIndex4][2])
      : cGame.ServerStringContainer_Get(4).getValue(cGameSocial.goodsB[
       cGameSocial.hoverIndex4][2]);

  return cGame.Mem_SetString(temp_byte, 0, name);
 }

 int writeFriendNameFallback()
 { String name;
  name = cGameSocial.tabIndex2 == 0 ? cGame.ServerStringContainer_Get(4).
      getValue(cGameSocial.goodsA[cGameSocial.hoverIndex4][2])
      : cGame.ServerStringContainer_Get(4).getValue(cGameSocial.goodsB[
       cGameSocial.hoverIndex4][2]);

  return cGame.Mem_SetString(temp_byte, 0, name);
 }

 int writeOnlineFriendName()
 { String name = cGame.ServerStringContainer_Get(4).getValue(
   cGameSocial.goodsA[cGameSocial.hoverIndex3][2]);

  return cGame.Mem_SetString(temp_byte, 0, name);
 }

 int writeSocialInfo()
 { int ofs = 0;
  ofs = cGame.Mem_SetString(temp_byte, ofs, cGameSocial.inputText2);

  ofs = cGame.Mem_SetInt(temp_byte, ofs, cGameSocial.priceAmount);

  ofs = cGame.Mem_SetByte(temp_byte, ofs, (byte) cGameSocial.scrollL);

  ofs = cGame.Mem_SetByte(temp_byte, ofs, (byte) cGameSocial.pageSize);


  return ofs;
 }

 int writeSocialInfoExt()
 { int ofs = 0;
  ofs = cGame.Mem_SetByte(temp_byte, ofs, (byte) 4);
  ofs = cGame.Mem_SetInt(temp_byte, ofs, cGame.hero.uid);
  ofs = cGame.Mem_SetInt(temp_byte, ofs, cGameSocial.priceAmount);
  ofs = cGame.Mem_SetByte(temp_byte, ofs, (byte) cGameSocial.scrollL);
  ofs = cGame.Mem_SetByte(temp_byte, ofs, (byte) cGameSocial.pageSize);


  return ofs;
 }

 int writeOtherFriendName()
 { String name = cGame.ServerStringContainer_Get(4).getValue(
   cGameSocial.goodsB[cGameSocial.hoverIndex3][
    2]);

  return cGame.Mem_SetString(temp_byte, 0, name);
 }

 public void readPetList(byte[] pData)
 { cGameRole.petLevelA = readByte(pData);
  cGameRole.handleGoodsPanelInput = readByte(pData);
  short petCount = readShort(pData);
  cGameRole.handleRoleListTouch = petCount;
  if (petCount < 0)
   petCount = 0;

  cGameRole.petList = new Vector<>(petCount);
  cGameRole.menuItems = new Vector<>(petCount);
  for (int i = 0; i < petCount; i++)
  { cPet item = new cPet();
   item.petIds = cGame.Mem_GetCycContents(pData, temp_int_recv, cGame.mapBytes[99], 2, -1);
   temp_int_recv = MWLib.s_mem_pos;
   cGameRole.petList.addElement(item);
   cGameRole.menuItems.addElement(new Long(System.currentTimeMillis()));
  }

  if (cGameRole.selectedPet != null)
   cGameRole.loadCurrentPet();

  readPetAttributes(pData);
  cGame.hero.statusDirty = true;
  cGame.hero.statusTimer = 0;
 }

 int writeRoleSummary()
 { int dataOffset = 0;

  dataOffset = cGame.Mem_SetShort(temp_byte, dataOffset, (short) (cGameSocial.searchPage - 1));

  dataOffset = cGame.Mem_SetString(temp_byte, dataOffset, cGameSocial.contentB);

  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, (byte) cGameSocial.goodsSelectY);

  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, (byte) cGameSocial.goodsSelectX);

  dataOffset = cGame.Mem_SetShort(temp_byte, dataOffset, (short) cGameSocial.cursorY2);

  dataOffset = cGame.Mem_SetShort(temp_byte, dataOffset, (short) cGameSocial.baseOffsetB);

  if (cGameSocial.counterK == 0)
   cGameSocial.counterK = -1;

  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, (byte) cGameSocial.counterK);

  if (cGameSocial.counterK == -1)
   cGameSocial.counterK = 0;

  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, (byte) cGameSocial.savedFlag);



  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, (byte) -1);



  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, cGameSocial.savedTabType);


  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset, cGameSocial.modeD);



  return dataOffset;
 }

 public void readNewPet(byte[] pData)
 { cPet item = new cPet();

  item.petIds = cGame.Mem_GetCycContents(pData,temp_int_recv,cGame.mapBytes[99],2,-1);

  if (cGameRole.petList == null)
   cGameRole.petList = new Vector<>();

  cGameRole.petList.addElement(item);
  cGameRole.menuItems.addElement(new Long(System.currentTimeMillis()));
  ++cGameRole.handleRoleListTouch;
 }

 int writeSocialStatus()
 { int dataOffset = 0;
  dataOffset = cGame.Mem_SetShort(temp_byte, dataOffset, (short) (cGameSocial.
   bagPage - 1));
  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset,
          cGameSocial.selectedA);
  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset,
          cGameSocial.modeC);

  return dataOffset;



 }

 public void readTipMessage(byte[] pData)
 { byte errorType = readByte(pData);
  String tipMsg = readString(pData);

  if (errorType == 0)
  { cGameUI.showMessage(tipMsg);
  }
  else
  { int removePetID = readInt(pData);

   if (ver >= 8)
    cGameRole.dropPet(removePetID);
   else
    cGameRole.removePet(removePetID);
  }
 }

 public int writeSocialCount()
 { int roleID = ((MWLibVector) cGameSocial.friendList2.elementAt(cGameSocial.friendSelected)).
     getInt(0);
  return cGame.Mem_SetInt(temp_byte, 0, roleID);
 }

 public void readAlert(byte[] pData)
 {
  byte errorType = readByte(pData);
  String tipMsg = readString(pData);

  if (errorType == 0)
  {
   cGameUI.showMessage(tipMsg);
  }
  else
  {
   int removePetID = readInt(pData);

   if (ver >= 8)
    cGameRole.dropPet(removePetID);
   else
    cGameRole.removePet(removePetID);
  }
 }

 public int writeSocialTitle()
 { return cGame.Mem_SetString(temp_byte, 0, cGameSocial.noticeText);
 }

 public void readPetSkills(byte[] pData)
 { cPet pet = cGameRole.findPet(cGameRole.selectedPetId);
  short skillCount = readShort(pData);

  pet.slots = new int[skillCount][];
  for (int i = 0; i < skillCount; i++)
  { pet.slots[i] = cGame.Mem_GetCycContents(pData, temp_int_recv,cGame.mapBytes[66],4,-1);
   temp_int_recv = MWLib.s_mem_pos;
  }

  short skillDescriptionCount = readShort(pData);

  pet.values = new int[skillDescriptionCount * 2];
  for (int i = 0; i < skillDescriptionCount; i++)
  { byte dataType = readByte(pData);
   String startIndex = readString(pData);
   String length = readString(pData);
   String begin = null;

   switch (dataType)
   { case 0:
    begin = startIndex;
    break;
    case 1:

    begin = startIndex + "/" + length;
    if (i == 21 && cGame.activeScript != null)
    {
     System.out.println(pet.petIds[0] + ":" + begin);
     cGame.activeScript.updatePetState(begin, pet.petIds[0]);
    }
    break;
    case 2:
    begin = startIndex + "-" + length;
    break;
    case 3:
    begin = startIndex + "%";
    break;
   }
   int stringId = cGame.ServerStringContainer_Get(4).add( -1, begin);
   pet.values[i * 2] = 1;
   pet.values[i * 2 + 1] = stringId;
  }
  cGameUI.stringParams = pet.values;
  cGameUI.resetDialogIfDone();
 }

 public int writeSocialNote()
 { return cGame.Mem_SetString(temp_byte, 0, cGameSocial.profileText);
 }

 public void readPetSummon(byte[] pData)
 { byte errorType = readByte(pData);
  String tipMsg = readString(pData);

  if (errorType == 0)
  { cGameUI.showMessage(tipMsg);
  }
  else
  { readPetAttributes(pData);

   if (ver >= 8)
   { cPet pet = cGameRole.findPet(cGameRole.activePetId);
    if (pet != null)
    { cGame.hero.pet = new cHeroPet(cGame.hero);
     cGame.hero.pet.setPet((short) pet.petIds[3]);

     cGame.hero.pet.setLevel(pet.petIds[8]);
    }

    cGameRole.refreshPetDetails();
   }

   if (cGame.hero.attackLevel >= cGameRole.getCurrentPetValue())
    cGame.hero.canUseSkillA = true;
  }
 }

 public int writeSocialTag()
 { return cGame.Mem_SetString(temp_byte, 0, cGameSocial.labelText);
 }

 public void readPetRelease(byte[] pData)
 {
  byte errorType = readByte(pData);
  String tipMsg = readString(pData);

  if (errorType == 0)
  {
   cGameUI.showMessage(tipMsg);
  }
  else
  {
   cGameRole.activePetId = -1;
   cGameRole.petIndex = -1;
   cGame.hero.canUseSkillA = false;

   if (ver >= 8)
   {
    cGame.hero.pet = null;
    cGameRole.refreshPetDetails();
   }
  }
 }

 int writeTitleName()
 {
  String name = cGame.ServerStringContainer_Get(6).getValue(cGameSocial.entryInfo[
    cGameSocial.entryIndex][
    0]);
  return cGame.Mem_SetString(temp_byte, 0, name);
 }

 public void readPetAttributes(byte[] pData)
 { cPet pet;
  cGameRole.activePetId = readInt(pData);

  if (cGameRole.activePetId != -1)
  { pet = cGameRole.findPet(cGameRole.activePetId);
   if (pet != null)
   {
    if (ver >= 8)
    {
     cGame.hero.petModelId = pet.petIds[3];
     cGameRole.petIndex = pet.petIds[5] * 1000;
    }
    else
    {
     cGame.hero.petModelId = pet.petIds[4];
     cGameRole.petIndex = pet.petIds[6] * 1000;
    }
   }

   if (!cGame.hero.hasFlag(8192))
   { int count = readShort(pData);

    cGameRole.petAttributeTable = null;
    cGameRole.petAttributeTable = new Hashtable<>();


    for (int i = 0; i < count; i++)
    { int[] attr = null;
     if (ver >= 8)
      attr = cGame.Mem_GetCycContents(pData, temp_int_recv,cGame.mapBytes[128],4,-1);
     else
      attr = cGame.Mem_GetCycContents(pData, temp_int_recv,cGame.mapBytes[67],4,-1);

     temp_int_recv = MWLib.s_mem_pos;
     cGameRole.petAttributeTable.put(new Integer(attr[0]), attr);
    }
   }
  }
 }

 public void readChatMessage(byte[] pData)
 { byte effectType = readByte(pData);
  String message = readString(pData);
  cGame.hero.statusDirty = true;
  if (effectType == 0)
  { if (cGame.hero.hasFlag(16785408))
    cGame.cancelTask();
   cGame.sendMessage(-65536, message);
  }
  else
  { cGameNotice.hotPoint.consumePoint(0);
   if (cGame.hero.hasFlag(8192))
    cGame.hero.taskTimer = 0;
   if (!cGame.hero.hasFlag(16785408))
    cGame.startTask();
  }
 }

 int writeSocialList()
 { int friendID = ((MWLibVector) cGameSocial.applyList.elementAt(cGameSocial.
   applySelected)).getInt(
    0);
  int dataOffset = cGame.Mem_SetInt(temp_byte, 0, friendID);
  dataOffset = cGame.Mem_SetByte(temp_byte, dataOffset,
          (byte) cGameSocial.acceptFlag);


  return dataOffset;
 }

 public void readUnitRemoval(byte[] pData)
 { int effectId = readInt(pData);
  if (effectId == cGame.hero.uid)
  {
   if (cGame.hero.hasFlag(16785408))
    cGame.cancelTask();
   cGame.hero.statusDirty = true;

   if (cGameRole.selectedPetId == cGameRole.activePetId)
   { cUIButton uiFollow = (cUIButton) cGameUI.getComponent(18, 0, 5);
    uiFollow.state = 0;
   }
  }
  else
  { cEnemy enemy = cGameUtils.getEnemy(effectId);
   if(enemy!=null)enemy.reset();
  }
 }

    // Dispatches one received server message; the type id arrives negated.
    @Override
    void ParseMessage(MWLibMessage m) {
        // Reset before any handler runs, so no value left over from the previous message is seen
        // during this dispatch.
        temp_int_recv = 0;
        // The null check guards the read of m_useSocket. s_outtime is restamped on every incoming
        // message, but only while the socket path is in use and s_msgDT holds exactly this value.
        // Otherwise it is left unchanged.
        if (MWLib.s_connect != null && MWLib.s_connect.m_useSocket) {
            if (cGame.s_msgDT == 0x0000ea60) {
                cGame.s_outtime = System.currentTimeMillis();
            }
        }
        byte[] channel = m.m_data;
        // Because ids arrive negated, an m_type of -203 selects case 203. Ids without a case reach
        // default.
        switch (-m.m_type) {
                case 1:
                cGameRole.awaitingReply = true;
                cGameRole.hintTimer = 0;
                break;
                case 2:
                onShowMessage(channel);
                break;
                case 3:
                onServerText(channel);
                break;
                case 5:
                onServerNotice(channel);
                break;
                case 6:
                onShowAlert(channel);
                break;
                case 7:
                onShowTimedDialog(channel);
                break;
                case 8:
                showCycleDialog(channel);
                break;
                case 9:
                onServerMessage(channel);
                break;
                case 10:
                // elapsedB is stamped right after the hit time is read, so it records when this
                // message was handled locally.
                cGame.lastHitTime = readLong(channel);
                cGame.elapsedB = System.currentTimeMillis();
                break;
                case 103:
                receiveLoginEntry(channel);
                break;
                case 104:
                handleLoginResult(channel, m.m_data.length);
                break;
                case 106:
                // In mode 3, or while nextScene is set, this message is dropped rather than
                // deferred. The same guard recurs in several cases below, and each one discards
                // its payload unread.
                if (((cGame.mode != 3) && (cGame.nextScene == null))) {
                    onSystemStatus(channel);
                }
                break;
                case 107:
                onLogout(channel);
                break;
                case 108:
                onDisconnect(channel);
                break;
                case 110:
                onLoginResult(channel);
                break;
                case 113:
                recvApplyInfo4(channel);
                break;
                case 200:
                onEnemySync(channel);
                break;
                case 201:
                handlePacket(channel);
                break;
                case 202:
                readResourceData(channel);
                break;
                case 203:
                readEnterWorld(channel);
                break;
                case 204:
                handleMemRecord(channel);
                break;
                case 205:
                handleWeather(channel);
                break;
                case 206:
                handleEnemyRemove(channel);
                break;
                case 208:
                onCopyListUpdate(channel);
                break;
                case 210:
                onCopyButtonState(channel);
                break;
                case 211:
                onEnemyMove(channel);
                break;
                case 213:
                onEnemyMoveTo(channel);
                break;
                case 214:
                onNoop(channel);
                break;
                case 216:
                onEnemyPosition(channel);
                break;
                case 219:
                onEnemyCorrect(channel);
                break;
                case 220:
                onCopyStart(channel);
                break;
                case 221:
                onCopyStop(channel);
                break;
                case 222:
                if (((cGame.mode != 3) && (cGame.nextScene == null))) {
                  handleHeroData(channel);
                }
                break;
                case 230:
                onTranscriptData(channel);
                break;
                case 231:
                onTranscriptExtra(channel);
                break;
                case 232:
                // hideExtraButtons must be set before onTranscriptCards runs. Case 262 calls the
                // same parser with the flag true, and that is the only difference between the two
                // cases.
                cTranscript.hideButtons = false;
                onTranscriptCards(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 233:
                onTranscriptCard(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 234:
                // Here the dialog is reset before parseNotice runs, while most cases below reset
                // it after their handler. Keep each case's order when editing.
                cGameUI.resetDialogIfDone();
                parseNotice(channel);
                break;
                case 235:
                parseRoleCheck(channel);
                break;
                case 237:
                parseTranscript(channel);
                break;
                case 238:
                // Outside mode 9 these map scores are discarded unread. isLocal is set first so
                // that onScoreBoard sees it. Case 261 reads the same data with isLocal false, in
                // any mode.
                if (cGame.mode == 9) {
                   cTranscript.isSocial = true;
                   onScoreBoard(channel);
                }
                break;
                case 240:
                handleSocialRankList(channel);
                break;
                case 241:
                receiveCycleContents(channel);
                break;
                case 244:
                handleSocialNames(channel);
                break;
                case 247:
                handleNoticeOnly(channel);
                break;
                case 248:
                showServerMessage(channel);
                break;
                case 250:
                onMapCountries(channel);
                break;
                case 251:
                onMapData(channel);
                break;
                case 254:
                handleMapEntries(channel);
                break;
                case 256:
                readCopyStatus(channel);
                break;
                case 257:
                readCopyData(channel);
                break;
                case 258:
                onCopyDataUpdate(channel);
                break;
                case 259:
                onCopyItemUpdate(channel);
                break;
                case 260:
                onHighScores(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 261:
                cTranscript.isSocial = false;
                onScoreBoard(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 262:
                cTranscript.hideButtons = true;
                onTranscriptCards(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 264:
                onGameTimer(channel);
                break;
                case 300:
                reportSkillFailure(channel);
                break;
                case 301:
                applyEnemyTarget(channel);
                break;
                case 302:
                applyEnemyCycleUpdate(channel);
                break;
                case 303:
                applyRoleCycleUpdate(channel);
                break;
                case 304:
                applyEnemySkillRemove(channel);
                break;
                case 305:
                updateEnemyBuffValue(channel);
                break;
                case 310:
                applyEnemyAttack(channel);
                break;
                case 315:
                receiveRoleInfo(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 316:
                updateRoleItem(channel);
                break;
                case 317:
                receiveRoleList(channel);
                // As soon as the role list arrives, message 315 is sent and string 72 is shown as
                // a text dialog. Case 315 below is where resetDialogIfDone follows
                // receiveRoleInfo.
                SendMessage((short) 315);
                cGameUI.showTextDialog(cGameUtils.getString(72));
                break;
                case 318:
                updateRoleStats(channel);
                break;
                case 319:
                removeRole(channel);
                break;
                case 320:
                applyEnemyHit(channel);
                break;
                case 322:
                handleStateChange(channel);
                break;
                case 323:
                onEnemyTeleport(channel);
                break;
                case 400:
                readEnemyStats(channel);
                break;
                case 401:
                readEnemyState(channel);
                break;
                case 402:
                readEnemyEffectList(channel);
                break;
                case 403:
                readEnemyEffect(channel);
                break;
                case 500:
                readEnemyUpdates(channel);
                break;
                case 501:
                readLoginRole(channel);
                break;
                case 502:
                readGoodsList(channel);
                break;
                case 503:
                readGoodsChanges(channel);
                break;
                case 504:
                onGoodsDataReceived(channel);
                break;
                case 505:
                onInventoryUpdate(channel);
                // In mode 64 the price is recalculated from itemCountValue after the inventory
                // update, so it uses the new data. Other modes leave itemPrice as it was.
                if (cGame.mode == 64) {
                    cGameNotice.itemPrice = cGameNotice.countItems(cGameNotice.itemCountValue);
                }
                break;
                case 507:
                onGoodsInfo(channel);
                break;
                case 509:
                readEnemyAttr(channel);
                break;
                case 510:
                onGoodsShopList(channel);
                break;
                case 512:
                onGoodsTradeNotify(channel);
                break;
                case 513:
                {
                    // Fields are read in the order they were sent. The type byte comes first and
                    // is consumed even when the text turns out empty, in which case nothing is
                    // shown. Type 1 sends the text through cGame.sendText, and every other value
                    // shows it as timed text.
                    byte msgtype = readByte(channel);
                    String text = readString(channel);
                    if (cGameUtils.isNotBlank(text)) {
                        if (msgtype == 1) {
                            cGame.sendText(text);
                        }
                        else {
                            cGameUI.showMessage(text);
                        }
                    }
                }
                break;
                case 516:
                onGoodsRefresh(channel);
                break;
                case 518:
                onGoodsSlotList(channel);
                break;
                case 520:
                onGoodsExtraList(channel);
                break;
                case 521:
                onGoodsCheck(channel);
                break;
                case 522:
                onGoodsPurchase(channel);
                break;
                case 540:
                cGameUI.resetDialogIfDone();
                onGoodsMessageOnly(channel);
                break;
                case 541:
                onGoodsSlotListWithPrice(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 542:
                onGoodsSlotPriceUpdate(channel);
                break;
                case 543:
                onGoodsCycleContents(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 544:
                onGoodsLabelUpdate(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 546:
                onEnemyUpdate(channel);
                break;
                case 551:
                onEnemyUpdate2(channel);
                break;
                case 552:
                onGoodsMessageRefresh(channel);
                break;
                case 554:
                onGoodsReturnScreen(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 556:
                onGoodsHandle(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 557:
                onGoodsActionResult(channel);
                break;
                case 558:
                onGoodsWatch(channel);
                break;
                case 560:
                onGoodsDataAlt(channel);
                break;
                case 561:
                onGoodsDataAlt(channel);
                break;
                case 562:
                onGoodsDataAlt(channel);
                break;
                case 563:
                onRoleItemUpdate(channel);
                break;
                case 564:
                onActorAdd(channel);
                break;
                case 565:
                onRoleUpdate(channel);
                break;
                case 567:
                onHeroUpdate(channel);
                break;
                case 568:
                handleEnemyLeave(channel);
                break;
                case 600:
                handleGoodsList(channel);
                break;
                case 601:
                handleGoodsUpdate(channel);
                break;
                case 602:
                handleEnemyRemoveFull(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 603:
                handleEnterScene(channel);
                break;
                case 604:
                resetPosition(channel);
                break;
                case 606:
               onRankList(channel);
               break;
                case 607:
                // This message is ignored in any of these 22 modes, and its payload is never read.
                // Adding or removing a mode here changes when onNpcHitChange can run at all.
                if (cGame.mode != 5 && cGame.mode != 17 && cGame.mode != 20 && cGame.mode != 21
                    && cGame.mode != 22 && cGame.mode != 23 && cGame.mode != 24 && cGame.mode != 32
                    && cGame.mode != 35 && cGame.mode != 43 && cGame.mode != 47 && cGame.mode != 53
                    && cGame.mode != 58 && cGame.mode != 63 && cGame.mode != 64 && cGame.mode != 66
                    && cGame.mode != 65 && cGame.mode != 75 && cGame.mode != 81 && cGame.mode != 83
                    && cGame.mode != 84 && cGame.mode != 85) {
                   // While a guide is running and waiting on the UI, only the dialog is reset and
                   // the payload is dropped unread.
                   if (cGameGuide.active && cGameGuide.waitingUi) {
                    cGameUI.resetDialogIfDone();
                   } else if (cGameUI.dialogActive && cGameUI.dialogType == 11)
                   ; else {
                    // Reached only when no guide is waiting on the UI and the client is not in the
                    // state where dialogActive is set and dialogType is 11. In that state the empty
                    // statement above drops the message.
                    onNpcHitChange(channel);
                    // Both branches reset the dialog. The pending state is left as it is only when
                    // guide 1 is active and eventCodes is null.
                    if ( cGameGuide.isGuideActive(1) && cGameSocial.eventCodes == null ) {
                        cGameUI.resetDialogIfDone();
                    } else {
                    	cGameUI.resetDialogIfDone();
                    // Pending state 9 requires eventData to be null and headerText2 to be null or
                    // "". Any other combination queues 28.
                    if ((cGameSocial.eventData == null) && ((cGameSocial.headerText2 == null) || (cGameSocial.headerText2 == ""))) {
                     cGame.setPendingState(9);
                    } else {
                     cGame.setPendingState(28);
                    }
                    }
                   }
                }
                break;
                case 608:
                handleTreeMenu(channel);
                break;
                case 609:
                readMapDataExt(channel);
                break;
                case 610:
                removeListEntry(channel);
                break;
                case 650:
                readMapData(channel);
                break;
                case 652:
                // Status 0 is followed by a string that goes to sendText. Any other status only
                // clears waitingConfirm and leaves the rest of the payload unread.
                if (readByte(channel) == 0) {
                    cGame.sendText(readString(channel));
                } else {
                    cGameUI.helpFlag = false;
                }
                break;
                case 700:
                ignorePacket(channel);
                break;
                case 701:
                onChatMessage(channel);
                cGameSocial.refreshSelection();
                // Clearing dialogActive matters for case 607, which does nothing while
                // dialogActive is set and dialogType is 11. Cases 1611, 1613, 1614 and 1615 clear it
                // for the same reason.
                cGameUI.dialogActive = false;
                break;
                case 702:
                handleChatMessages(channel);
                // In mode 63 the records are still read, but the dialog is not reset and the info
                // panel is not rebuilt.
                if (cGame.mode != 63) {
                 cGameUI.resetDialogIfDone();
                 cGameSocial.buildInfoPanel();
                }
                break;
                case 703:
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                  {handleChatMessages(channel);
                  // A cursor limit of 29 or 30 is brought down to 9 before pending state 30 is
                  // queued. Other values are kept.
                  if (cGameSocial.cursorLimit == 30 || cGameSocial.cursorLimit == 29) {
                      cGameSocial.cursorLimit = 9;
                  }
                  cGameUI.resetDialogIfDone();
                  cGame.setPendingState(30);
                  }
                break;
                case 704:
                handleActorSpawnList(channel);
                break;
                case 705:
                handleActorUpdate(channel);
                break;
                case 706:
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                {if (cGame.mode != 63) {onRemoveGuide(channel);}
                  else {
                    int id = readInt(channel);
                    // The inner break leaves only this for loop, not the switch. Only the first
                    // entry whose int at index 0 equals id is removed, then the tip layouts are
                    // rebuilt and the scroll goes back to 0. With no match, the list, layouts and
                    // scroll are untouched. Stopping right after removeElementAt also means the
                    // index never walks past the element that shifted into the freed slot.
                    for (int index = 0; index < cGame.chatLog.size(); index++)
                    if (id == ((MWLibVector)cGame.chatLog.elementAt(index)).getInt(0)) {
                        cGame.chatLog.removeElementAt(index);
                        cGame.buildTipLayouts();
                        cGame.hudHeight = 0;
                        break;}
                    }
                }
                break;
                case 708:
                onListLoad(channel);
                break;
                case 709:
                handleRoomInfo(channel);
                break;
                case 710:
                handleAttackResult(channel);
                break;
                case 711:
                handleStatusChange(channel);
                break;
                case 750:
                cGameUI.resetDialogIfDone();
                onVehicleInfo(channel);
                break;
                case 752:
                onVehicleMessageType1(channel);
                break;
                case 754:
                cGameUI.resetDialogIfDone();
                onVehicleList(channel);
                break;
                case 755:
                onVehicleInfoUpdate(channel);
                break;
                case 756:
                onVehicleUpdate(channel);
                break;
                case 757:
                setVehicleRidingState(channel);
                break;
                case 758:
                cGameUI.resetDialogIfDone();
                onVehicleStats(channel);
                break;
                case 759:
                onVehicleAttrSet(channel);
                break;
                case 761:
                cGameUI.resetDialogIfDone();
                onVehicleDetail(channel);
                break;
                case 762:
                onVehicleMessageType2(channel);
                break;
                case 763:
                onVehicleState(channel);
                break;
                case 764:
                onVehicleFuel(channel);
                break;
                // Types 560, 561 and 562 all run the same handler.
                case 800:
                onPlayerSpawn(channel);
                break;
                case 810:
                handleSocialList(channel);
                break;
                case 811:
                handleSocialScore(channel);
                break;
                case 812:
                handleSocialRecords(channel);
                break;
                case 814:
                handleSocialInfo(channel);
                break;
                case 850:
                handleSearchResult(channel);
                break;
                case 851:
                handlePageResult(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 852:
                recvSocialUpdate(channel);
                break;
                case 853:
                recvSocialReset(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 854:
                recvLoginReply(channel);
                break;
                case 855:
                parseSocialResult(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 856:
                handleItemReceive(channel);
                break;
                case 858:
                if (((cGame.mode != 3) && (cGame.nextScene == null))) {
                  receiveSkillTree(channel);
                }
                break;
                case 920:
                parseMapGrid(channel);
                break;
                case 921:
                parseRoleUpdate(channel);
                break;
                case 922:
                recvFishList(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 923:
                recvSocialAssign(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 924:
                recvAckMessage(channel);
                break;
                case 925:
                recvTaskReward(channel);
                break;
                case 926:
                recvTaskAccept(channel);
                break;
                case 927:
                recvTaskCancel(channel);
                break;
                case 928:
                recvItemList(channel);
                break;
                case 929:
                recvTaskTree(channel);
                break;
                case 930:
                 recvTaskStart(channel);
                 break;
                case 931:
                 recvTaskDetail(channel);
                 break;
                case 932:
                 recvTaskStop(channel);
                 break;
                case 933:
                 recvRoleList(channel);
                 break;
                case 934:
                 recvTaskUpdate(channel);
                 break;
                case 935:
                 recvRoleInfo(channel);
                 break;
                case 950:
                onSocialSetTab(channel);
                break;
                case 953:
                onGameStart(channel);
                break;
                case 954:
                onEnemyTarget(channel);
                break;
                case 955:
                onGoodsMessage(channel);
                break;
                case 1001:
                onFriendListLoad(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1002:
                onSocialInfo2(channel);
                break;
                case 1003:
                onFriendOffline(channel);
                break;
                case 1004:
                onFriendsOffline(channel);
                break;
                case 1005:
                onFriendRemoved(channel);
                break;
                case 1006:
                onFriendsRemoved(channel);
                break;
                case 1007:
                onSocialEnabled(channel);
                break;
                case 1101:
                onStringListReceived(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1102:
                onRoleInfo(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1106:
                onVectorListReceived(channel);
                break;
                case 1107:
                parseRowTable(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1108:
                recvNoticeInfo6(channel);
                break;
                case 1120:
                readNoticeText(channel);
                break;
                case 1130:
                readPetList(channel);
                break;
                case 1131:
                readPetSkills(channel);
                break;
                case 1132:
                readPetSummon(channel);
                break;
                case 1133:
                readPetRelease(channel);
                break;
                case 1134:
                readAlert(channel);
                break;
                case 1135:
                readChatMessage(channel);
                break;
                case 1136:
                readUnitRemoval(channel);
                break;
                case 1137:
                readTipMessage(channel);
                break;
                case 1138:
                readNewPet(channel);
                break;
                case 1139:
                handleEnemyUpdate(channel);
                break;
                case 1140:
                handlePetMessage(channel);
                break;
                case 1142:
                handleRoleSetup(channel);
                break;
                case 1143:
                handleNotice(channel);
                break;
                case 1145:
                handlePetStatusClear(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1147:
                handlePetStatusUpdate(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1148:
                readRoleList(channel);
                break;
                case 1149:
                readRoleInfo(channel);
                break;
                case 1160:
                readNoticeList(channel);
                break;
                case 1162:
                recvNoticeInfo5(channel);
                break;
                case 1170:
                recvItemList(channel);
                break;
                case 1171:
                recvItemInfo(channel);
                break;
                case 1172:
                recvItemDelInfo(channel);
                break;
                case 1180:
                readHotPoints(channel);
                break;
                case 1181:
                updateHotPoints(channel);
                break;
                case 1183:
                toggleHotPoint(channel);
                break;
                case 1201:
                handleMessage(channel);
                break;
                case 1202:
                handleGoodsNotice(channel);
                break;
                case 1204:
                handleSocialRemove(channel);
                break;
                case 1205:
                handleSocialList2(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1206:
                handleSocialTable(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1207:
                handleSocialRemoveById(channel);
                break;
                case 1208:
                handleSocialGroupRemove(channel);
                break;
                case 1209:
                handleSocialTeam(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1210:
                handleSocialRecords2(channel);
                break;
                case 1212:
                handleSocialGroups(channel);
                break;
                case 1213:
                handleSocialFlag(channel);
                break;
                case 1215:
                case 1216:
                handleSocialNotice(channel);
                break;
                case 1300:
                onSocialList(channel);
                break;
                case 1301:
                onItemNoticeSimple(channel);
                break;
                case 1302:
                onLoginNotice2(channel);
                break;
                case 1303:
                onLoginResult2(channel);
                break;
                case 1304:
                onLoginFail(channel);
                break;
                case 1305:
                onTimeoutNotice2(channel);
                break;
                case 1306:
                skipString(channel);
                break;
                case 1309:
                updateListItem(channel);
                break;
                case 1311:
                onItemNotice(channel);
                break;
                case 1312:
                onCycleInts(channel);
                break;
                case 1401:
                onSocialInfo3(channel);
                cGameUI.resetDialogIfDone();
                // Pending state 72 is queued after every social info message of this type,
                // regardless of the current mode.
                cGame.setPendingState(72);
                break;
                case 1402:
                onSocialTip(channel);
                break;
                case 1501:
                handleRoleInfo(channel);
                break;
                case 1502:
                handlePetData(channel);
                break;
                case 1503:
                parseChatLog(channel);
                break;
                case 1504:
                parseHeroPet(channel);
                break;
                case 1505:
                clearHeroPet(channel);
                break;
                case 1507:
                handlePetInfo(channel);
                break;
                case 1508:
                parseRoleSet(channel);
                break;
                case 1510:
                parsePetRemove(channel);
                break;
                case 1511:
                parsePetAdd(channel);
                break;
                case 1512:
                handlePetItemRemove(channel);
                break;
                case 1513:
                parsePetSkill(channel);
                break;
                case 1517:
                parsePetCreate(channel);
                break;
                case 1518:
                parseAssistUpdate(channel);
                break;
                case 1519:
                parseRoleList(channel);
                break;
                case 1520:
                parseHistoryList(channel);
                break;
                case 1601:
                if (((cGame.mode != 3) && (cGame.nextScene == null))) {
                  onGoodsList(channel);
                  // The client switches to mode 32 only when it is not already there. Guide 4 then
                  // starts only if it is not yet done and no guide is running. Already in mode 32,
                  // the goods list refreshes in place without a state change.
                  if (cGame.mode != 32) {
                    cGame.setPendingState(32);
                    if (!cGameGuide.isGuideDone(4) && !cGameGuide.active) {
                        cGameGuide.beginGuide(4);
                    }
                  }
                  cGameUI.resetDialogIfDone();
                }
                break;
                case 1602:
                case 1603:
                onGoodsMessage2(channel);
                break;
                case 1605:
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                 { onSocialList2(channel);
                  // Already in mode 36, the detail panel is rebuilt in place. Otherwise the switch
                  // to 36 is queued.
                  if (cGame.mode == 36) {
                   cGameSocial.initDetailPanel();
                  } else
                    cGame.setPendingState(36);
                 }
                break;
                case 1607:
                onLoginError(channel);
                break;
                case 1610:
                onGoodsCycleList2(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1611:
                onGoodsCycleList3(channel);
                cGameUI.dialogActive = false;
                break;
                case 1612:
                onGoodsResult2(channel);
                break;
                case 1613:
                onGoodsCycleList4(channel);
                cGameUI.dialogActive = false;
                break;
                case 1614:
                // The switch to pending state 50 and the dialogActive reset happen only when the
                // mode and scene guard lets the records through.
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                { handleChatRecords(channel);
                  cGame.setPendingState(50);
                  cGameUI.dialogActive = false;
                }
                break;
                case 1615:
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                 { handleChatMessages(channel);
                  cGame.setPendingState(51);
                  cGameUI.dialogActive = false;
                 }
                break;
                case 1700:
                handleNoticeMessage(channel);
                break;
                case 1701:
                if (((cGame.mode != 3) && (cGame.nextScene == null)))
                { handleExitMessage(channel);
                }
                break;
                case 1702:
                refreshSocialPage(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1704:
                recvSocialLists(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1705:
                receiveFriendList(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1706:
                receiveGuildList(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1707:
                recvApplyInfo(channel);
                break;
                case 1708:
                recvSocialRemove(channel);
                break;
                case 1709:
                handleLeaveGroup(channel);
                break;
                case 1710:
                showInfoDialog(channel);
                break;
                case 1712:
                receiveSocialList(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 1713:
                cGameUI.resetDialogIfDone();
                receiveSocialEntry(channel);
                break;
                case 1715:
                handleErrorMessage(channel);
                break;
                case 1716:
                handleTitleUpdate(channel);
                break;
                case 1717:
                handleNameUpdate(channel);
                break;
                case 1718:
                handleMemberRename(channel);
                break;
                case 1719:
                handleEnemyInfo(channel);
                break;
                case 1720:
                onSocialInfo(channel);
                break;
                case 1721:
                onIntArray(channel);
                break;
                case 1722:
                recvApplyMessage(channel);
                break;
                case 1723:
                recvApplyInfo6(channel);
                break;
                case 1724:
                recvApplyInfo5(channel);
                break;
                case 1725:
                recvApplyInfo2(channel);
                break;
                case 1726:
                recvApplyInfo3(channel);
                break;
                case 1727:
                readSocialAnimals(channel);
                break;
                case 1728:
                handleAnimalUpdate(channel);
                break;
                case 1729:
                handleAnimalFeed(channel);
                break;
                case 1732:
                readFightMessages(channel);
                break;
                case 1733:
                handleSocialMessage(channel);
                break;
                case 1736:
                readRankList(channel);
                break;
                case 1801:
                showRewardText(channel);
                break;
                case 1802:
                onAuthResult(channel);
                break;
                case 1900:
                onCommonResult(channel);
                break;
                case 1901:
                handleItemList(channel);
                break;
                case 1902:
                handleMessageText(channel);
                break;
                case 2001:
                readItemList(channel);
                break;
                case 2101:
                readServerText(channel);
                break;
                case 2102:
                onNoticeList(channel);
                break;
                case 2103:
                handleNoticeInfo(channel);
                break;
                case 2104:
                readServerMessage(channel);
                break;
                case 2300:
                onNoticeList(channel);
                break;
                case 2301:
                handleNoticeInfo(channel);
                break;
                case 2302:
                onRichInit(channel);
                cGameUI.resetDialogIfDone();
                break;
                case 2303:
                onRichTurn(channel);
                break;
                case 2311:
                // There is no break here. Type 2311 shows its text and then also runs the 2304
                // handler, so both handlers get the same channel array, in this order.
                showTextMessage(channel);
                // falls through
                case 2304:
                onNoticeText2(channel);
                break;
                case 2305:
                onGrilleInfo(channel);
                break;
                case 2306:
                onIntArray2(channel);
                break;
                case 2307:
                onChatLog(channel);
                break;
                case 2308:
                onRichUpdate(channel);
                break;
                case 2312:
                case 2314:
                case 2365:
                case 2367:
                handleMessageList(channel);
                break;
                case 2313:
                case 2366:
                handleMarkRead(channel);
                break;
                case 2315:
                handleNoticeDetail(channel);
                break;
                case 2316:
                handleNoticeList(channel);
                break;
                case 2317:
                handleDialogMessage(channel);
                break;
                case 2318:
                onNoticeToggle(channel);
                break;
                case 2319:
                recvTaskInfo(channel);
                break;
                case 2321:
                recvTaskInfo2(channel);
                break;
                case 2322:
                recvNoticeInfo4(channel);
                break;
                case 2323:
                recvNoticeInfo3(channel);
                break;
                case 2324:
                recvNoticeList(channel);
                break;
                case 2325:
                recvNoticeInfo(channel);
                break;
                case 2326:
                recvNoticeInfo2(channel);
                break;
                case 2327:
                readNoticeConfig(channel);
                break;
                case 2328:
                readNoticeFlag(channel);
                break;
                case 2330:
                readNoticeUpdate(channel);
                break;
                case 2331:
                readNoticeMessage(channel);
                break;
                case 2332:
                initNoticePlayers(channel);
                break;
                case 2335:
                onSocialIntList(channel);
                break;
                case 2336:
                onSocialResult(channel);
                break;
                case 2340:
                recvRoleList(channel);
                break;
                case 2341:
                recvRoleListUpdate(channel);
                break;
                case 2342:
                recvPlayerStatus(channel);
                break;
                case 2343:
                recvPlayerStatus2(channel);
                break;
                case 2345:
                recvPlayerStatus3(channel);
                break;
                case 2346:
                recvPlayerStatus4(channel);
                break;
                case 2347:
                recvRenameInfo(channel);
                break;
                case 2401:
                parseNoticeList(channel);
                break;
                case 2402:
                parseNoticeDetail(channel);
                break;
                case 2404:
                parseGoodsType(channel);
                break;
                case 2500:
                readRoleSkills(channel);
                break;
                case 2501:
                readRoleRewards(channel);
                break;
                case 2503:
                updateMonsterState(channel);
                break;
                case 2505:
                readButtonUnlock(channel);
                break;
                case 2507:
                readRoleAttributes(channel);
                break;
                case 2602:
                onLoginMessage(channel);
                break;
                case 2701:
                onLoginNotice(channel);
                break;
                case 2801:
                onPlatformRequest(channel);
                break;
                case 2802:
                onFormatText(channel);
                break;
                case 2901:
                onNoticeText(channel);
                break;
                case 3000:
                // This is the only case that passes the message time along with the payload.
                logValue(channel, m.m_time);
                break;
                case 3001:
                onQueueSync(channel);
                break;
                case 3100:
                onClearMoveQueue(channel);
                break;
                case 3300:
                onLoginComplete(channel);
                break;
                case 3301:
                onInputPrompt(channel);
                break;
                case 3505:
                onGoodsUpdate2(channel);
                break;
                case 3705:
                onHeroState(channel);
                break;
                case 3706:
                onHeroLevel(channel);
                break;
                case 3800:
                onGoodsDescription(channel);
                break;
                case 3801:
                onGoodsTextList(channel);
                break;
                case 3802:
                onIgnoreMessage(channel);
                break;
                case 3820:
                onMessage(channel);
                break;
                case 3841:
                onSocialState(channel);
                break;
                case 3850:
                parseArenaJoin(channel);
                break;
                case 3851:
                parseArenaLeave(channel);
                break;
                case 3854:
                parseTitleResult(channel);
                break;
                case 3855:
                parseServerString(channel);
                break;
                case 3900:
                onMessageAlert(channel);
                break;
                case 3901:
                onServerString(channel);
                break;
                case 3903:
                onGoodsReset(channel);
                break;
                case 3904:
                onResultMessage(channel);
                break;
                case 3905:
                onGoodsBagList(channel);
                break;
                case 3908:
                onGoodsUpdate(channel);
                break;
                case 4020:
                onGoodsNameList(channel);
                break;
                case 4021:
                onGoodsDetailList(channel);
                break;
                case 4901:
                onMessageIfZero(channel);
                break;
                case 4902:
                onMessageStatusChange(channel);
                break;
                case 4904:
                onMessageSwitch(channel);
                break;
                case 4999:
                handleStateResult(channel, m.m_type);
                break;
                case 5000:
                onNoOp(channel);
                break;
                case 5020:
                case 5021:
                onLoginReply(channel);
                break;
                case 5026:
                onLoginVerify(channel);
                break;
                case 5122:
                onLoginResult3(channel);
                break;
                case 5200:
                onUpdateVersion(channel);
                break;
                case 6023:
                onRenameResult(channel);
                break;
                case 6041:
                // The leading byte is read and discarded so that the string after it is read from
                // the right position.
                readByte(channel);
                cGameUI.showMessage(readString(channel));
                break;
                case 8000:
                onLoginServerList(channel);
                break;
                default:
                // Unlisted ids are ignored without reading the payload or raising an error.
                break;
         }
     }

    int packSocialName() {
        String name = ((MWLibVector) cGameSocial.dataList.elementAt(cGameSocial.rankSelected)).getUTF(0);
        return cGame.Mem_SetString(temp_byte, 0, name);
    }

    // enemy update
    public void handleEnemyUpdate(byte[] data) {
        // Payload is an int id, a kind byte and a form short. If the id is unknown, the rest of
        // the payload is ignored.
        cEnemy enemy = cGameUtils.getEnemy(readInt(data));
        if (enemy != null) {
            enemy.kind = readByte(data);
            enemy.transform(readShort(data));
        }
    }

    // report entry id
    int packEntryInt() {
        return cGame.Mem_SetInt(temp_byte, 0, ((MWLibVector) cGameSocial.entryVector.elementAt(cGameSocial.friendSelected)).getInt(0));
    }

    // hero form change and assist table update
    public void handleRoleSetup(byte[] data) {
        cGameRole.filterCount = readByte(data);
        short petId = readShort(data);
        // The form change comes first. changeState is then called with the current state so that
        // state is applied again to the new form.
        cGame.hero.transform(petId);
        cGame.hero.changeState(cGame.hero.state);
        cGame.hero.addFlags(0x1000000);
        cGame.barAnim = 0;
        cGameRole.altTable = null;
        byte kind = readByte(data);
        // kind 1 leaves altTable null. kind 0 fills it from the stream and makes it the active
        // table. kind -1 leaves it empty and resets the secondary assist state. Any other value
        // leaves an empty table.
        if (kind != 1) {
            cGameRole.altTable = new Hashtable();
            cGameAssist.pageBase = 2;
            cGameAssist.pageIndex = 0;
            if (kind == 0) {
                short count = readShort(data);
                cGameRole.curPetIndex = 0;
                cGameRole.activeTable = cGameRole.altTable;
                for (int i = 0; i < count; i++) {
                    // Each entry is read at the cursor temp_int_recv. The end position then has to
                    // be copied back from MWLib.s_mem_pos, or the next loop pass would read the
                    // same entry again.
                    int[] entry = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[67], 4, -1);
                    temp_int_recv = MWLib.s_mem_pos;
                    // Entries are keyed by their first value. A repeated key replaces the earlier
                    // entry.
                    cGameRole.altTable.put(new Integer(entry[0]), entry);
                }
                cGameAssist.rebuildSlots(cGameRole.altTable);
            } else if (kind == -1) {
                cGameAssist.resetSlot();
            }
        }
    }

    int packEmpty() {
        return 0;
    }

    // pet status result
    public void handlePetMessage(byte[] data) {
        int switchFlag = -1;
        byte type = readByte(data);
        // From version 8 a switch byte follows the type. Both reads must happen before the error
        // string to keep the stream aligned.
        if (protocolVersion >= 8) {
            switchFlag = readByte(data);
        }
        String errText = readString(data);
        if (protocolVersion >= 8) {
            // Only a reply to the pending request code (86 from version 8, 53 before) goes on to
            // read pet data. Any other reply only shows the text.
            if (cGame.mode != 86) {
                cGame.sendText(errText);
                return;
            }
            if (type == 1 && switchFlag == 1) {
                cGameSocial.initFlashAnim();
            }
        } else if (cGame.mode != 53) {
            cGame.sendText(errText);
            return;
        }
        int id2 = readInt(data);
        cPet pet = cGameRole.findPet(id2);
        if (protocolVersion >= 8) {
            if (switchFlag == 1) {
                // A switch value of 1 asks for the pet list again instead of patching local
                // values.
                cGame.s_connect.SendMessage((short) 1501);
            } else if (switchFlag == 0) {
                // Steps through the (string id, min, max) triples stored by handlePetInfo and
                // handlePetData. Only the first triple whose second value is 91 takes the two ints
                // and gets a new "a/b" string.
                for (int i = 0; i < pet.values.length; i += 3) {
                    if (pet.values[i + 1] == 91) {
                        int num1 = readInt(data);
                        int num2 = readInt(data);
                        String combatStr = num1 + "/" + num2;
                        pet.values[i] = cGame.ServerStringContainer_Get(4).add(-1, combatStr);
                        cUILable lbl = (cUILable) cGameUI.getComponent(115, 0, 23);
                        lbl.text = combatStr;
                        break;
                    }
                }
            }
        } else if (pet != null) {
            pet.petIds[7] = readShort(data);
            pet.petIds[8] = readByte(data);
            pet.petIds[9] = readByte(data);
            pet.petIds[10] = readByte(data);
            pet.petIds[11] = readByte(data);
            pet.petIds[13] = readByte(data);
            // Stamps the current time into the menu item at index buildRecordTexts.
            cGameRole.menuItems.setElementAt(new Long(System.currentTimeMillis()), cGameRole.buildRecordTexts);
            cGameRole.hasFight = pet.petIds[7] > 0;
            cGameRole.updatePetsState();
            cGameRole.buildStatusText();
        }
        cGame.sendText(errText);
        // Runs only for version 6 and above. It runs on every path that reaches this line,
        // including the older-version path.
        if (protocolVersion >= 6) {
            cGameNotice.hotPoint.consumePoint(5);
        }
    }

    @Override
    public void SendMessage(short stateId) {
        MWLibMessage msg = new MWLibMessage(stateId);
        int payloadLen;
        // state id dispatch
        switch (stateId) {
            case 103:
                payloadLen = buildAccountPacket();
                break;
            case 104:
                payloadLen = buildPlayerInfoRequest();
                break;
            case 201:
                payloadLen = encodeString(cGame.pendingLabel);
                break;
            case 217:
                payloadLen = buildHeroPacket();
                break;
            case 218:
                payloadLen = buildHeroStatePacket();
                break;
            case 233:
                payloadLen = buildTranscriptTypePacket();
                break;
            case 234:
                payloadLen = buildTranscriptPacket();
                break;
            case 260:
                payloadLen = packFriendName();
                break;
            case 261:
                payloadLen = packFriendNames();
                break;
            case 316:
                payloadLen = buildRolePacket();
                break;
            case 607:
                payloadLen = buildNameRequest();
                // The back stack is cleared and the target key recorded after the payload is
                // built, so the builder still sees the old stack.
                cGameSocial.backStack.removeAllElements();
                cGameSocial.addKey(607, cGame.hero.target.text);
                break;
            case 701:
                payloadLen = buildTypeRequest();
                break;
            case 704:
                payloadLen = buildQuestRequest();
                break;
            case 706:
                payloadLen = buildItemRequest();
                cGameGuide.checkTaskTrigger(cGameUI.createTree(cGameSocial.socialTree).tags[0], 2);
                break;
            case 750:
                payloadLen = writeEmptyJ();
                break;
            case 751:
                payloadLen = writeVehicleIndex();
                break;
            case 754:
                payloadLen = writeVehicleLevel();
                break;
            case 755:
                payloadLen = buildVehicleDistanceRequest();
                break;
            case 756:
                payloadLen = buildVehicleIntRequest();
                break;
            case 758:
                cGameUI.showNotice();
                payloadLen = buildVehicleStateRequest();
                break;
            case 759:
                payloadLen = buildVehicleByteRequest();
                break;
            case 761:
                cGameUI.showNotice();
                payloadLen = getNoneValue();
                break;
            case 762:
                payloadLen = getDefaultValue();
                break;
            case 763:
                payloadLen = packVehicleState();
                break;
            case 850:
                payloadLen = writeRoleSummary();
                break;
            case 851:
                payloadLen = writeSocialStatus();
                break;
            case 852:
                payloadLen = writeOtherFriendName();
                break;
            case 853:
                payloadLen = writeSocialInfo();
                break;
            case 854:
                payloadLen = writeSocialInfoExt();
                break;
            case 855:
                payloadLen = writeOnlineFriendName();
                break;
            case 856:
                payloadLen = writeFriendName();
                break;
            case 857:
                payloadLen = writeFriendNameFallback();
                break;
            case 858:
                payloadLen = 0;
                break;
            case 1102:
                payloadLen = packSocialInt();
                break;
            case 1131:
                payloadLen = buildRoleIdPacket();
                break;
            case 1132:
                payloadLen = buildRoleIdPacket();
                break;
            case 1134:
                payloadLen = buildRoleIdPacket();
                break;
            case 1137:
                payloadLen = buildRoleIdPacket();
                break;
            case 1144:
                payloadLen = buildArenaLeavePacket();
                break;
            case 1146:
                payloadLen = buildBattleIdPacket();
                break;
            case 1201:
                payloadLen = buildSocialPacket();
                break;
            case 1204:
                payloadLen = buildSocialIdPacket();
                break;
            case 1207:
                payloadLen = buildUIPacket();
                break;
            case 1208:
                payloadLen = buildSocialCountPacket();
                break;
            case 1501:
                payloadLen = writeEmptyK();
                break;
            case 1502:
                payloadLen = writeRoleId();
                break;
            case 1503:
                payloadLen = writeRoleLevel();
                break;
            case 1506:
                payloadLen = writeEmptyN();
                break;
            case 1507:
                payloadLen = writeEmptyO();
                break;
            case 1508:
                payloadLen = writeRoleStats();
                break;
            case 1509:
                payloadLen = writeSkillInfo();
                // A zero length from this builder means there is nothing to send. The message is
                // dropped rather than sent empty.
                if (payloadLen == 0) {
                    return;
                }
                break;
            case 1510:
                payloadLen = writeEmptyR();
                break;
            case 1511:
                payloadLen = writeRoleName();
                break;
            case 1512:
                payloadLen = writePetInfo();
                if (payloadLen == 0) {
                    return;
                }
                break;
            case 1513:
                payloadLen = writeRoleSkillName();
                break;
            case 1514:
                payloadLen = writeEmptyV();
                break;
            case 1515:
                payloadLen = writePetStats();
                break;
            case 1516:
                payloadLen = writeEmptyX();
                break;
            case 1519:
                payloadLen = writeEmptyY();
                break;
            case 1520:
                payloadLen = writeRoleCounter();
                break;
            case 1700:
                payloadLen = packSocialString();
                break;
            case 1701:
                payloadLen = packSocialStrings();
                break;
            case 1702:
                payloadLen = packSocialByte();
                break;
            case 1703:
                payloadLen = packSocialName();
                break;
            case 1705:
                payloadLen = packZero();
                break;
            case 1706:
                payloadLen = packEmpty();
                break;
            case 1707:
                payloadLen = writeSocialList();
                break;
            case 1708:
                payloadLen = packEntryInt();
                break;
            case 1713:
                cGameUI.showTextDialog(cGameUtils.getString(72));
                payloadLen = writeTitleName();
                break;
            case 1715:
                payloadLen = writeSocialCount();
                break;
            case 1716:
                payloadLen = writeSocialNote();
                break;
            case 1717:
                payloadLen = writeSocialTitle();
                break;
            case 1718:
                payloadLen = writeSocialTag();
                break;
            case 1721:
                payloadLen = 0;
                break;
            case 1723:
                payloadLen = buildSocialRequest();
                break;
            case 1725:
                payloadLen = buildCountRequest();
                break;
            case 1726:
                payloadLen = buildSocialQuery();
                break;
            case 2400:
                payloadLen = buildUITextPacket();
                break;
            case 2401:
                payloadLen = buildEmptyPacket();
                break;
            case 2402:
                payloadLen = buildNoticeIdPacket();
                break;
            case 2403:
                payloadLen = buildNoticeStatePacket();
                break;
            case 2701:
                payloadLen = buildUINamePacket();
                break;
            case 4999:
                payloadLen = buildServerInfoPacket();
                break;
            case 5000:
                payloadLen = buildClientInfoRequest();
                break;
            case 5020:
                payloadLen = getMessage(cGameLogin.loginType);
                break;
            case 5021:
                payloadLen = buildLoginPacket(cGameLogin.loginType);
                break;
            case 5023:
                payloadLen = buildRegisterPacket();
                break;
            case 5026:
            case 5031:
                payloadLen = buildLoginPacket();
                break;
            case 5033:
                payloadLen = buildPhoneMessagePacket();
                break;
            case 5122:
                payloadLen = buildRegisterRequest();
                break;
            case 5200:
                payloadLen = buildClientInfo();
                break;
            case 6041:
                payloadLen = buildBindRequest();
                break;
            default:
                payloadLen = 0;
                break;
        }
        // Sized exactly to the payload, because temp_byte is reused by the next message. Unknown
        // ids and the zero-length cases send an empty body.
        msg.m_data = new byte[payloadLen];
        System.arraycopy(temp_byte, 0, msg.m_data, 0, payloadLen);
        SendMessage(msg);
        // Cleared after every send, including sends with an empty body.
        cGameLogin.sendFlag = 0;
    }

    @Override
    void ShowConnMsg(String tag, boolean show) {
        // Pending code 69 restarts the game instead of showing a message. In HTTP mode the extra
        // hint text is shown only on even failure counts.
        if (show) {
            if (cGame.mode == 69) {
                MIDlet.s_restartGameString = MIDlet.DEFAULT_ACTIVITY.getString(R.string.exit_connection_failed_tip2);
                MIDlet.DEFAULT_ACTIVITY.reStartGame();
            } else if (cGame.s_connect != null && !cGame.s_connect.m_useSocket) {
                String errMsg = MWLibConnectManager.s_httpFailTimes % 2 == 0 ? cGameUtils.getString(41) : "";
                cGameUI.showMessageWithTimer(17, cGameUtils.getString(39) + errMsg, 5000);
                // Counts at most one failure per timer cycle. It needs timer state 1 and resets it
                // to 0, and a count of -1 disables counting.
                if (MWLibConnectManager.s_httpFailTimes != -1 && MWLibConnectManager.s_httpTimerState == 1) {
                    MWLibConnectManager.s_httpTimerState = 0;
                    MWLibConnectManager.s_httpFailTimes++;
                }
            } else if (cGameLogin.errorText != null && !cGameLogin.errorText.equals("") && cGameUI.dialogType != 5) {
                cGameUI.showTextDialogAt(cGameUtils.getString(225), 240);
            } else {
                cGameUI.showDialogInternal(5, cGameUtils.getString(37), -1, 3);
            }
        }
        // The tag is logged whether or not a message is shown.
        cGame.Dbg(tag);
    }

    int packZero() {
        return 0;
    }

    // generic notice
    public void handleNotice(byte[] data) {
        byte type = readByte(data);
        byte value = readByte(data);
        String msg = readString(data);
        if (type == 1) {
            // Type 1 adds the signed byte value, so a negative value lowers the total.
            cGameRole.handleGoodsPanelInput += value;
        }
        cGameUI.showMessage(msg);
    }

    int packSocialByte() {
        // The casts keep only the low 8 bits, sign-extended. For example, a pageIndex2 of 200 is
        // sent as -56. The payload is 3 bytes: the short, then the byte 8.
        int idx = cGame.Mem_SetShort(temp_byte, 0, (short) (byte) cGameSocial.pageIndex2);
        return cGame.Mem_SetByte(temp_byte, idx, (byte) 8);
    }

    // pet attribute clear
    public void handlePetStatusClear(byte[] data) {
        byte action = readByte(data);
        String msg = readString(data);
        if (action == 1) {
            int petId = readInt(data);
            cPet pet = cGameRole.findPet(petId);
            if (pet != null) {
                pet.petIds[7] = 0;
                cGameRole.buildStatusText();
            }
        }
        cGameUI.showMessage(msg);
    }

    int packSocialString() {
        // eventData holds rows of three. The middle element is sent, so currentIndex 2 sends
        // element 7.
        return cGame.Mem_SetString(temp_byte, 0, cGameSocial.eventData[cGameSocial.currentIndex * 3 + 1]);
    }

    // pet attribute update
    public void handlePetStatusUpdate(byte[] data) {
        byte action = readByte(data);
        String msg = readString(data);
        if (action == 1) {
            int petId = readInt(data);
            cPet pet = cGameRole.findPet(petId);
            if (pet != null) {
                pet.petIds[10] = readByte(data);
                pet.petIds[11] = readByte(data);
                cGameRole.buildStatusText();
            }
        }
        cGameUI.showMessage(msg);
    }

    int packSocialStrings() {
        int offset = cGame.Mem_SetString(temp_byte, 0, cGameSocial.titleA);
        return cGame.Mem_SetString(temp_byte, offset, cGameSocial.titleB);
    }

    // pet slot removal
    public void handlePetItemRemove(byte[] data) {
        byte action = readByte(data);
        String msg = readString(data);
        if (action == 0) {
            cGame.sendText(msg);
        } else {
            short equipId = readShort(data);
            cPet pet = cGameRole.findPet(cGameRole.selectedPetId);
            // Clears every slot whose field 6 matches, not just the first one. Stats are redrawn
            // after each removal.
            for (int i = 0; i < pet.slots.length; i++) {
                if (pet.slots[i] != null && pet.slots[i][6] == equipId) {
                    pet.slots[i] = null;
                    cGameRole.showPetStats();
                }
            }
        }
    }

    int packSocialInt() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameUI.markerX);
    }

    // role info
    public void handleRoleInfo(byte[] data) {
        cGameRole.petLevelA = readByte(data);
        cGameRole.handleGoodsPanelInput = readByte(data);
        short count = readShort(data);
        cGameRole.handleRoleListTouch = count;
        // A negative count is clamped to 0 capacity, because Vector rejects a negative initial
        // capacity. The loop then adds nothing.
        cGameRole.petList = new Vector(count >= 0 ? count : 0);
        for (int i = 0; i < count; i++) {
            cPet pet = new cPet();
            pet.petIds = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[127], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            cGameRole.petList.addElement(pet);
        }
        // The active pet is refreshed only when one was already selected before the list was
        // rebuilt.
        if (cGameRole.selectedPet != null) {
            cGameRole.onActivePetChanged();
        }
        // Pet attributes follow the pet list in the same stream, so this read must come after the
        // loop.
        readPetAttributes(data);
        // The hero is flagged ready only after the whole role payload is parsed.
        cGame.hero.heroReady = true;
        cGame.hero.heroStep = 0;
    }

    int packFriendName() {
        String title = "";
        // With no transcript, an empty title is sent.
        if (cGame.transcript != null) {
            title = cGame.transcript.label;
        }
        return cGame.Mem_SetString(temp_byte, 0, title);
    }

    // pet stats
    public void handlePetInfo(byte[] data) {
        byte action = readByte(data);
        String msg = readString(data);
        if (action == 0) {
            cGame.sendText(msg);
        } else {
            int petId = readInt(data);
            cPet pet = cGameRole.getPet(petId);
            short count = readShort(data);
            // There are count triples followed by six trailing values. For example, count 4 gives
            // 18 ints: triples at 0..11 and trailing values at 12..17.
            pet.values = new int[(count * 3) + 6];
            for (int i = 0; i < count; i++) {
                byte aType = readByte(data);
                String aVal = readString(data);
                String aExtra = readString(data);
                // All five attribute fields are read whatever the type, so the stream stays
                // aligned for the next attribute.
                byte aMin = readByte(data);
                byte aMax = readByte(data);
                String display = aVal;
                // Type 0 shows the value as is. Type 1 gives "a/b", type 2 gives "a-b" and type 3
                // gives "a%". Unknown types store a null string.
                switch (aType) {
                    case 0:
                        break;
                    case 1:
                        display = aVal + "/" + aExtra;
                        // The type-1 attribute at position 21 is also passed to the active script,
                        // keyed by the pet's enemyTypes[0].
                        if (i == 21 && cGame.activeScript != null) {
                            System.out.println(pet.petIds[0] + ":" + display);
                            cGame.activeScript.updatePetState(display, pet.petIds[0]);
                            break;
                        }
                        break;
                    case 2:
                        display = aVal + "-" + aExtra;
                        break;
                    case 3:
                        display = aVal + "%";
                        break;
                    default:
                        display = null;
                        break;
                }
                int strId = cGame.ServerStringContainer_Get(4).add(-1, display);
                pet.values[(i * 3) + 0] = strId;
                pet.values[(i * 3) + 1] = aMin;
                pet.values[(i * 3) + 2] = aMax;
            }
            pet.values[(count * 3) + 0] = readInt(data);
            pet.values[(count * 3) + 1] = readInt(data);
            pet.values[(count * 3) + 2] = readInt(data);
            int strId = cGame.ServerStringContainer_Get(4).add(-1, readString(data));
            pet.values[(count * 3) + 3] = strId;
            strId = cGame.ServerStringContainer_Get(4).add(-1, readString(data));
            pet.values[(count * 3) + 4] = strId;
            pet.values[(count * 3) + 5] = readInt(data);
            // One label per trailing value. The last label's id shifts with enemyTypes[6].
            int[] labelTexts = new int[]{109, 1384, 1386, 1404, 2443, 1425 + (pet.petIds[6] - 58)};
            // With six labels, base equals count*3, the first trailing value.
            int base = pet.values.length - labelTexts.length;
            for (int i = 8; i <= 13; i++) {
                cUILable lbl = (cUILable) cGameUI.getComponent(114, 0, i);
                int value = pet.values[base + 0 + (i - 8)];
                // Labels 11 and 12 map to trailing values +3 and +4, which are string ids, so they
                // are resolved through container 4. The other labels show the raw int.
                lbl.setText(cGameUtils.getString(labelTexts[i - 8]) + " +" + ((i == 11 || i == 12) ? MWLib.ServerStringContainer_Get(4).getValue(value) : String.valueOf(value)));
            }
            cGameRole.openAttributeView();
        }
    }

    int packFriendNames() {
        // Expects a current transcript. Title and note are written back to back.
        int offset = cGame.Mem_SetString(temp_byte, 0, cGame.transcript.label);
        return cGame.Mem_SetString(temp_byte, offset, cGame.transcript.selectedItemName);
    }

    // pet data
    public void handlePetData(byte[] data) {
        cPet pet = cGameRole.getPet(cGameRole.selectedPetId);
        short equipCount = readShort(data);
        // Always six slots. The server must send at most six entries. Unfilled slots stay null,
        // which handlePetItemRemove checks before reading a slot.
        pet.slots = new int[6][];
        for (int i = 0; i < equipCount; i++) {
            pet.slots[i] = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[129], 4, -1);
            temp_int_recv = MWLib.s_mem_pos;
        }
        short count = readShort(data);
        // Same layout as in handlePetInfo: count triples followed by six trailing values.
        pet.values = new int[(count * 3) + 6];
        for (int i = 0; i < count; i++) {
            byte aType = readByte(data);
            String aVal = readString(data);
            String aExtra = readString(data);
            byte aMin = readByte(data);
            byte aMax = readByte(data);
            String display = aVal;
            switch (aType) {
                case 0:
                    break;
                case 1:
                    display = aVal + "/" + aExtra;
                    if (i == 21 && cGame.activeScript != null) {
                        System.out.println(pet.petIds[0] + ":" + display);
                        cGame.activeScript.updatePetState(display, pet.petIds[0]);
                        break;
                    }
                    break;
                case 2:
                    display = aVal + "-" + aExtra;
                    break;
                case 3:
                    display = aVal + "%";
                    break;
                default:
                    display = null;
                    break;
            }
            int strId = cGame.ServerStringContainer_Get(4).add(-1, display);
            pet.values[(i * 3) + 0] = strId;
            pet.values[(i * 3) + 1] = aMin;
            pet.values[(i * 3) + 2] = aMax;
        }
        pet.values[(count * 3) + 0] = readInt(data);
        pet.values[(count * 3) + 1] = readInt(data);
        pet.values[(count * 3) + 2] = readInt(data);
        int strId = cGame.ServerStringContainer_Get(4).add(-1, readString(data));
        pet.values[(count * 3) + 3] = strId;
        strId = cGame.ServerStringContainer_Get(4).add(-1, readString(data));
        pet.values[(count * 3) + 4] = strId;
        pet.values[(count * 3) + 5] = readInt(data);
        cGameRole.refreshTabView();
        cGameUI.resetDialogIfDone();
    }

    // vehicle state
    public int packVehicleState() {
        // Inverted: an enabled feature is sent as 0 and a disabled one as 1.
        int state = cGameVehicle.getInstance().featureEnabled ? 0 : 1;
        return cGame.Mem_SetByte(temp_byte, 0, (byte) state);
    }

    /**
     * Field order here is the wire format. The server reads the fields positionally, so fields
     * must not be reordered or dropped.
     */
    public int buildLoginPacket(int type) {
        int dataLen = cGame.Mem_SetByte(temp_byte, 0, (byte) type);
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, cGameLogin.account);

        // The server id is 0 on the special platform, 15 on the special channel, and otherwise the
        // chosen loginServerId.
        if (cGameLogin.isSpecialPlatform()) {
            dataLen = cGame.Mem_SetShort(temp_byte, dataLen, (short) 0);
        } else if (cGameLogin.isSpecialChannel()) {
            dataLen = cGame.Mem_SetShort(temp_byte, dataLen, (short) 15);
        } else {
            dataLen = cGame.Mem_SetShort(temp_byte, dataLen, (short) cGameLogin.channelId);
        }
        dataLen = cGame.Mem_SetString(temp_byte, dataLen,  cGameLogin.password);
        dataLen = cGame.Mem_SetInt(temp_byte, dataLen, 4);
        dataLen=cGame.Mem_SetString(temp_byte, dataLen, cGame.messageText);
        dataLen=cGame.Mem_SetString(temp_byte, dataLen,cGameLogin.phoneModel);
        System.getProperty("microedition.platform");
        dataLen=cGame.Mem_SetString(temp_byte, dataLen, MIDlet.s_phoneName);
        // Without cvtDeviceFlag, channelCode must be non-null. "aht" maps to "alt" and anything
        // else to "alp".
        if (cGameLogin.cvtDeviceFlag) {
            dataLen = cGame.Mem_SetString(temp_byte, dataLen, cGameLogin.channelCode);
        } else if (cGameLogin.channelCode.equals("aht")) {
            dataLen = cGame.Mem_SetString(temp_byte, dataLen, "alt");
        } else {
            dataLen = cGame.Mem_SetString(temp_byte, dataLen, "alp");
        }
        dataLen = cGame.Mem_SetInt(temp_byte, dataLen, cGameLogin.systemId);
        dataLen = cGame.Mem_SetInt(temp_byte, dataLen, cGameLogin.systemVersion);
        dataLen = cGame.Mem_SetByte(temp_byte, dataLen, cGameLogin.keypadFlag);
        dataLen = cGame.Mem_SetByte(temp_byte, dataLen, (byte) (MWLibConnectManager.s_useWap ? 1 : 0));
        GetSysData sysData = new GetSysData(MIDlet.DEFAULT_ACTIVITY);
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, sysData.getDeviceId());
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, sysData.getResolution());
        // Six empty strings fill trailing slots in the layout.
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        // keypadFlag is sent once and then cleared, so the next login sends 0 unless it is set
        // again.
        cGameLogin.keypadFlag = 0;
        return dataLen;
    }

    MWLibItem parseItem(byte[] data, String id, int count, short index, byte itemType) {
        MWLibItem item = new MWLibItem();
        item.m_data = readCycArray(data, temp_int_recv, itemType, 2);
        // Returns null when no item data could be read.
        if (item.m_data == null) {
            item = null;
        } else {
            item.m_type = itemType;
            item.m_index = index;
            item.m_id = id;
            item.m_count = count;
            cGameGoods.decodeItemCorner(item);
        }
        return item;
    }

    // same as parseItem, with two extra ints appended to the item data
    MWLibItem parseItemWithExtra(byte[] data, String id, int count, short index, byte itemType, int variant) {
        MWLibItem item = new MWLibItem();
        int[] baseData = readCycArray(data, temp_int_recv, itemType, 2);
        if (baseData == null) {
            item = null;
        } else {
            // The cursor must move past the base data before the two extra ints are read.
            temp_int_recv = MWLib.s_mem_pos;
            int[] extraData = new int[]{readInt(data), readInt(data)};
            // The extras go at the end. For example, base length 5 gives a 7-int array with the
            // extras at indexes 5 and 6.
            item.m_data = new int[baseData.length + 2];
            System.arraycopy(extraData, 0, item.m_data, baseData.length, 2);
            System.arraycopy(baseData, 0, item.m_data, 0, baseData.length);
            item.m_type = itemType;
            item.m_index = index;
            item.m_id = id;
            item.m_count = count;
            cGameGoods.decodeItemCorner(item);
        }
        return item;
    }

    /**
     * This value is sent to the server in buildServerInfoPacket. It also gates the pet level byte
     * that parseEnemy and parseHeroPet read.
     */
    private static final short kProtocolVersion = 9;

	/**
	 * Replaces any actor that already has this id. The old enemy and its owner are moved to state
	 * -2 before the new one is created, so two live actors never share the id.
	 */
	public void parseEnemy(int type, int enemyId, int[] actorData, byte[] data, boolean release) {
        cEnemy oldEnemy = cGameUtils.getEnemy(enemyId);

        if(oldEnemy != null) {
            oldEnemy.changeState(-2);
            
            if(oldEnemy.owner != null) {
                oldEnemy.owner.changeState(-2);
            }
        }

        cEnemy enemy = (cEnemy)cGame.createActorByType(type, actorData);
        enemy.activate();
        
        // Non-zero types carry only an optional transform: a flag byte, then a short when the flag
        // is 1.
        if(type != 0) {
            if(readByte(data) == 1) {
                enemy.transform(readShort(data));
            }
        } else {
            short childCount = readShort(data);
            enemy.clearChildren();
            int index;

            // Each child id is spawned with trigger 17 against the new enemy. A zero or negative
            // count spawns none, and clearChildren has already emptied the list.
            if(childCount > 0) {
                for(index = 0; index < childCount; ++index) {
                    cGame.spawnEnemyTrigger(17, readShort(data), enemy);
                }
            }

            enemy.extraBytes = new byte[10];

            for(index = 0; index < 10; ++index) {
                enemy.extraBytes[index] = readByte(data);
            }

            // The inverted test is intentional: a zero byte means true.
            enemy.hasSecondary = (readByte(data) == 0);
            enemy.fxId = readShort(data);
            enemy.setMount(enemy.fxId);
            enemy.reservedAf = readByte(data);

            // Protocol 8 and later append a string, which is read and discarded, and a pet id. A
            // pet is created when the enemy has none.
            if(protocolVersion >= 8) {
                readString(data);

                if(enemy.pet != null) {
                    enemy.pet.setPet(readShort(data));
                }
                else {
                	short petIndex = readShort(data);
                    enemy.pet = new cHeroPet(enemy);
                    enemy.pet.setPet(petIndex);
                }

	            if(protocolVersion >= kProtocolVersion) {
	            	byte level = readByte(data);
	            	enemy.pet.setLevel(level);
	            }
            }

            // Same optional transform as the non-zero type, but a kind byte comes before the
            // transform id.
            if(readByte(data) == 1) {
                enemy.kind = readByte(data);
                enemy.transform(readShort(data));
            }

            // release clears the busy state and flag bits 16392 (0x4008).
            if(release) {
                enemy.setBusy(false);
                enemy.removeFlags(16392);
            }

            // In game state 9 the enemy is marked elite, and its timers restart with a spawn
            // effect. Otherwise any pending work is dropped.
            if(cGame.gameMode == 9) {
                enemy.isElite = true;
                enemy.resetPending();
                enemy.stateTimer = 0;
				cGame.spawnActors(5, 114, enemy, enemy);
                enemy.changeState(0);
            }
            else {
                enemy.isElite = false;
                enemy.clearPending();
            }
        }
    }

    /**
     * On failure only the text is shown. On success the current page is requested again with 850
     * and the hovered row is removed locally.
     */
    void parseSocialResult(byte[] data) {
        int result = readByte(data);
        String text = readString(data);

        if(result != 1) {
        	cGame.sendText(text);
        	return;
        } else {
        	cGame.sendText(text);

            // With a single row left, the removal empties the page. So the target steps back one
            // page unless it is already on page 1.
            if(cGameSocial.goodsA.length > 1) {
            	cGame.s_connect.SendMessage((short)850);
            } else {
                if(cGameSocial.searchPage == 1) {
                    cGameSocial.searchPage = cGameSocial.searchPage;
                	cGame.s_connect.SendMessage((short)850);
                } else {
                	--cGameSocial.searchPage;
                    cGameSocial.searchPage = cGameSocial.searchPage;
                	cGame.s_connect.SendMessage((short)850);
                }
            }

            cGameSocial.goodsA = cGameSocial.removeRow(cGameSocial.goodsA, cGameSocial.hoverIndex3);
            cGameSocial.hoverIndex3 = -1;
        }
    }

    /**
     * Fields are the int 4, the account key, then 1 for WAP or 0. If a write throws, the length
     * written so far is returned, which is 0 when the first write fails.
     */
    public int buildLoginPacket() {
        int offset = 0;

        try {
            offset = cGame.Mem_SetInt(temp_byte, offset, 4);
            offset = cGame.Mem_SetString(temp_byte, offset, cGameLogin.sessionKey);
            offset = cGame.Mem_SetByte(temp_byte, offset, ((byte)(MWLibConnectManager.s_useWap ? 1 : 0)));
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return offset;
    }

    public void parseNotice(byte[] data) {
        cGameUI.showMessage(readString(data));
        cGame.setPendingState(9);
    }

    public int buildRegisterPacket() {
        int offset = cGame.Mem_SetString(temp_byte, 0, cGameLogin.registerAccount);
        offset = cGame.Mem_SetShort(temp_byte, offset, ((short)cGameLogin.channelId));
        offset = cGame.Mem_SetString(temp_byte, offset, cGameLogin.registerPassword);
        offset = cGame.Mem_SetInt(temp_byte, offset, 4);
        return cGame.Mem_SetString(temp_byte, offset, cGame.messageText);
    }

    public void parseRoleCheck(byte[] data) {
        // Everything after the label is an actor payload. It is handled only if the label matches
        // the one this client is waiting for.
        if(readString(data).equals(cGame.pendingLabel)) {
            if(cGame.gameMode != 5) {
                byte[] payload = new byte[data.length - temp_int_recv];
                System.arraycopy(data, temp_int_recv, payload, 0, payload.length);
                int index= 0;
                for ( ;index < payload.length; index++)
                {
                	System.out.println(payload[index]);
                }
                // The cursor is reset because spawnActor parses its own copy of the payload from
                // offset 0.
                temp_int_recv = 0;
                cConnect s_connect = (cConnect)cGame.s_connect;
                s_connect.spawnActor(payload);
                
            } else {
                // In state 5 the payload is kept on the transcript with pendingSend set, to be
                // handled later.
                cGame.transcript.pendingSend = true;
                cGame.transcript.pendingData = new byte[data.length - temp_int_recv];
                System.arraycopy(data, temp_int_recv, cGame.transcript.pendingData, 0, cGame.transcript.pendingData.length);
            }
        }
        
    }

    public int buildRolePacket() {
        cGame.Dbg("id = " + ((int)cGameRole.findSlot(cGameRole.cursorCol, cGameRole.cursorRow).getShort(2)));
        // Column 2 of the selected role entry is the role id.
        return cGame.Mem_SetShort(temp_byte, 0, cGameRole.findSlot(cGameRole.cursorCol, cGameRole.cursorRow).getShort(2));
    }

    public void parseTranscript(byte[] data) {
        if(cGame.transcript == null) {
            cGame.transcript = new cTranscript();
        }

        cGame.transcript.total = readShort(data);
        cGame.transcript.current = 0;
        cGame.transcript.startTime = System.currentTimeMillis();
        cGame.transcript.elapsedSeconds = 0L;
        cGame.transcript.timerRunning = true;
    }

    public int buildRoleIdPacket() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameRole.selectedPetId);
    }

    /**
     * 参加活动
     *
     */
    public void parseArenaJoin(byte[] data) {
        // log the reply first, then rewind the read position and parse it for real
        int savedPos = temp_int_recv;

        byte result = readByte(data);

        System.out.println("----------- parseArenaJoin -start--------------");
        System.out.println("result = " + result);
        if (result != 1) {
        	System.out.println("info = " + readString(data));
        }
        System.out.println("----------- parseArenaJoin -end --------------");

        // Rewinding to savedPos makes the second pass read the same result byte and info string
        // again.
        temp_int_recv = savedPos;

        int result_int = readByte(data);
        String info = readString(data);

        if(result_int == 1) {
        	//参加活动成功
        	cGame.sendMessage(((short)2301), cGame.Mem_SetShort(temp_byte, 0, ((MWLibVector)cGameNotice.emptyListA.elementAt(cGameNotice.activeIndex)).getShort(0)));
            ((MWLibVector)cGameNotice.emptyListA.elementAt(cGameNotice.activeIndex)).set(3, readByte(data));
        } else {
        	cGame.sendText(info);
        }
    }

    public int buildArenaLeavePacket() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameRole.selectedPetId);
    }

    public void parseArenaLeave(byte[] data) {
        // Leave replies have the same layout as join replies.
        this.parseArenaJoin(data);
    }

    public int buildBattleIdPacket() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameRole.selectedPetId);
    }

    public void parseTitleResult(byte[] data) {
        String resultText = readString(data);
        byte titleID= readByte(data);

        if(titleID== 0) {
            cGameUtils.playSound(53);
        }
        else {
            cGameUtils.playSound(54);
        }

        System.out.println("result_str = " + resultText);
        System.out.println("titleID = " + titleID);

        // The dialog type counts down from 470. For example, titleID 2 gives type 468.
        cGameUI.showMessageDialogWithType(175, 470 - titleID, resultText, 83);
    }

    public int buildEmptyPacket() {
        return 0;
    }

    public void parseServerString(byte[] data) {
        int textId = readInt(data);
        String text = readString(data);
        // The text is interned in string container 1 and shown for 30000 ms.
        cGameUI.openDialog(10, textId, cGame.ServerStringContainer_Get(1).add(-1, text), 30000);
    }

    public int buildNoticeIdPacket() {
        // boardItems holds (id, title) pairs, so the id for entry n is at 2n. For example, offset
        // 3 reads element 6.
        short noticeId = cGameNotice.boardItems.getShort(cGameNotice.bossScrollOffset * 2 + 0);
        return cGame.Mem_SetShort(temp_byte, 0, noticeId);
    }

    public void parsePetRemove(byte[] data) {
        byte result = readByte(data);
        String text = readString(data);

        // A non-zero result clears only the first slot whose column 6 equals slotId. Stats refresh
        // only when a slot was cleared.
        if(result != 0) {
            cPet pet = cGameRole.findPet(readInt(data));
            short slotId = readShort(data);
            int index = 0;
            int count = pet.slots.length;

            while(index < count) {
                if(pet.slots[index] != null && pet.slots[index][6] == slotId) {
                    pet.slots[index] = null;
                    cGameRole.showPetStats();
                    return;
                }

                ++index;
            }
        }
        else {
            cGame.sendText(text);
        }
    }

    public int buildNoticeStatePacket() {
        return cGame.Mem_SetShort(temp_byte, 0, cGameNotice.selectedListValue);
    }

    public void parseNoticeList(byte[] data) {
        if(cGameNotice.boardItems == null) {
            cGameNotice.boardItems = new MWLibVector();
        }

        cGameNotice.boardItems.removeAllElements();
        short count = readShort(data);
        int index;

        for(index = 0; index < count; ++index) {
            cGameNotice.boardItems.add(readShort(data));
            cGameNotice.boardItems.add(readString(data));
        }

        cGameNotice.initBossScroll();
        // A fresh board list immediately triggers request 2402.
        this.SendMessage(((short)2402));
    }

    public void parseNoticeDetail(byte[] data) {
        if(cGameNotice.listItems == null) {
            cGameNotice.listItems = new MWLibVector();
        }

        cGameNotice.listItems.removeAllElements();
        short count = readShort(data);
        int index;

        // Each record is three elements in a row: a string, a short and a byte.
        for(index = 0; index < count; ++index) {
            cGameNotice.listItems.add(readString(data));
            cGameNotice.listItems.add(readShort(data));
            cGameNotice.listItems.add(readByte(data));
        }

        cGameNotice.initPartnerScroll();
    }

    public void parseGoodsType(byte[] data) {
        // Codes 18–20 and 22–23 choose a goods action kind. 21, 24 and 25 open pet page 4, and 24
        // also sets petSelectFlag. Other codes are ignored.
        switch(readByte(data)) {
            case 18:
                cGameGoods.actionKind = 2;
                cGame.setPendingState(22);
                break;
            case 19:
                cGameGoods.actionKind = 1;
                cGame.setPendingState(22);
                break;
            case 20:
                cGameGoods.actionKind = 5;
                cGame.setPendingState(22);
                break;
            case 21:
            case 25:
                // Without any pet only string 1471 is shown.
                if(cGameRole.petList != null && cGameRole.petList.size() != 0) {
                    cGame.setPendingState(86);
                    cGameUI.uiTag.refresh();
                    cGameUI.uiTag.select(4);
                }
                else {
                    cGame.sendText(cGameUtils.getString(1471));
                }
                break;
            case 22:
                cGameGoods.actionKind = 3;
                cGame.setPendingState(22);
                break;
            case 23:
                cGameGoods.actionKind = 4;
                cGame.setPendingState(22);
                break;
            case 24:
                if(cGameRole.petList != null && cGameRole.petList.size() != 0) {
                    cGame.setPendingState(86);
                    cGameUI.uiTag.refresh();
                    cGameUI.uiTag.select(4);
                    cGameRole.flagCg = true;
                }
                else {
                    cGame.sendText(cGameUtils.getString(1471));
                }
        }
    }

    int buildTranscriptPacket() {
        int offset = cGame.Mem_SetString(temp_byte, 0, cGame.transcript.label);
        offset = cGame.Mem_SetString(temp_byte, offset, cGame.transcript.selectedSlotName);
        return offset;
    }

    public void parseChatLog(byte[] data) {
        short count = readShort(data);
        String text = "";
        int index;

        // Each pair becomes "name: text" on its own line. A count of 0 or less sends an empty
        // text.
        for(index = 0; index < count; ++index) {
            text += readString(data) + ": " + readString(data) + "\n";
        }

        cGameRole.sendStatusText(text);
    }

    int buildTranscriptTypePacket() {
        return cGame.Mem_SetByte(temp_byte, 0, cGame.transcript.selectedIndex);
    }

    public void parseHeroPet(byte[] data) {
        cEnemy enemy = readEnemy(data);
        short petId = readShort(data);

        if(enemy.pet != null) {
            // cachedInfo is cleared so pet info is rebuilt for the new id.
            enemy.pet.player = null;
            enemy.pet.petId = petId;
            enemy.pet.setPet(petId);
        }
        else {
            enemy.pet = new cHeroPet(enemy);
            enemy.pet.setPet(((short)petId));
        }
        
        // This string is discarded. The order matches the pet fields that parseEnemy reads.
        readString(data);

        if(protocolVersion >= kProtocolVersion) {
        	byte level = readByte(data);
        	enemy.pet.setLevel(level);
        }
    }

    public int buildHeroPacket() {
        return cGame.hero.packPosition();
    }

    public void clearHeroPet(byte[] data) {
        readEnemy(data).pet = null;
    }

    public int buildHeroStatePacket() {
        return cGame.hero.packPosition();
    }

    public void parseRoleSet(byte[] data) {
        // Java evaluates arguments left to right, so the first byte on the wire is the first
        // argument.
        cGameRole.sendPetSelect(readByte(data), readByte(data));
    }

    public int buildSocialPacket() {
        int offset = 0;
        int index = cGame.Mem_SetInt(temp_byte, offset, cGameSocial.selectedPlayerId);
        return cGame.Mem_SetString(temp_byte, index, cGameSocial.selectedPlayerName);
    }

    public void parsePetSkill(byte[] data) {
        byte result = readByte(data);
        String text = readString(data);
        // The text is shown for any result. The slot fields further down are read only when a slot
        // matches slotId. Otherwise the rest of the message is left unread.
        cGameGoods.bagGoods.applyFilter(33);
        cGame.sendText(text);
        cPet pet = cGameRole.getPet(readInt(data));
        short slotId = readShort(data);
        int count = pet.slots.length;
        int index = 0;

        while(index < count) {
            int[] slot = pet.slots[index];

            if(slot == null || slot[6] != slotId) {
                index++;
                continue;
            }

            // These two bytes are present whatever the result. The slot fields and the two names
            // that follow come only on success.
            byte level = readByte(data);
            pet.petIds[10] = level;
            level = readByte(data);
            pet.petIds[9] = level;
            if(result != 0) {
	            slot[8] = readByte(data);
	            slot[9] = readByte(data);
	            MWLibServerStringContainer container = MWLib.ServerStringContainer_Get(4);
	            String name = readString(data);
	            System.out.println(name);
	            // Names are interned in string container 4, and the slot stores the returned
	            // indices in columns 5 and 7.
	            slot[5] = container.add(-1, name);
	            name = readString(data);
	            System.out.println(name);
	            slot[7] = container.add(-1, name);
            }
            break;
        }
    }

    public int buildSocialIdPacket() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameSocial.selectedPlayerId);
    }

    public void parsePetAdd(byte[] data) {
        byte result = readByte(data);
        String text = readString(data);

        if(result != 0) {
            cPet pet = cGameRole.getPet(cGameRole.selectedPetId);
            int index = 0;

            while(index < pet.slots.length) {
                int[] slot = pet.slots[index];

                // look for the first empty slot
                if(slot != null && slot.length != 0) {
                    index++;
                    continue;
                }

                // The cursor is not advanced here because nothing else is read from this message.
                pet.slots[index] = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[131], 4, -1);
                // Slots are widened to 14 columns, and column 13 = 1 marks the slot as equipped. A
                // decoded slot longer than 14 would not fit in this copy.
                int[] fullSlot = new int[14];
                System.arraycopy(pet.slots[index], 0, fullSlot, 0, pet.slots[index].length);
                fullSlot[13] = 1;
                pet.slots[index] = fullSlot;
                cGameRole.equipSlots = new int[]{-1,-1,-1,-1,-1,-1};
                int equipped = 0;

                // equipSlots holds six entries, so at most six slots may carry the equipped
                // marker.
                for(int other = 0; other < pet.slots.length; other++) {
                    if(pet.slots[other] != null && pet.slots[other][13] == 1) {
                        cGameRole.equipSlots[equipped] = other;
                        equipped++;
                    }
                }

                cGameRole.showPetStats();
                return;
            }
            return;
        }
        cGame.sendText(text);
    }

    public int buildUIPacket() {
        int offset = 0;
        int index = cGame.Mem_SetInt(temp_byte, offset, cGameUI.markerX);
        return cGame.Mem_SetString(temp_byte, index, cGameUI.labelText);
    }

    public void parsePetCreate(byte[] data) {
        cPet pet = new cPet();
        pet.petIds = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[127], 2, -1);
        
        if(cGameRole.petList == null) {
            cGameRole.petList = new Vector<>();
        }

        cGameRole.petList.addElement(pet);
        // handleRoleListTouch is kept in step with petList.
        ++cGameRole.handleRoleListTouch;
    }

    public int buildSocialCountPacket() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameSocial.selectedPlayerId);
    }

    public void parseAssistUpdate(byte[] data) {
        if(cGameRole.petAttributeTable == null) {
            // Updates are ignored until the assist table has been loaded.
            return;
        }

        byte action = readByte(data);
        int[] entry = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[67], 4, -1);
        // Mem_GetCycContents leaves its end position in MWLib.s_mem_pos, and the shared cursor has
        // to follow it.
        temp_int_recv = MWLib.s_mem_pos;
        Integer key = new Integer(entry[0]);

        // Actions 1 and 3 insert or replace the entry keyed by its element 0, and action 2 removes
        // it. Any other action changes nothing, but the slots are still rebuilt.
        if(action == 1) {
            cGameRole.petAttributeTable.put(key, entry);
        }

        if(action == 2) {
            cGameRole.petAttributeTable.remove(key);
        }

        if(action == 3) {
            cGameRole.petAttributeTable.put(key, entry);
        }

        cGameAssist.rebuildSlots(cGameRole.petAttributeTable);
    }

    int buildUINamePacket() {
        int offset = 0;
        int index= cGame.Mem_SetByte(temp_byte, offset, ((byte)cGameUI.optionIndex));
        return cGame.Mem_SetString(temp_byte, index, cGameUI.displayText);
    }

    public void parseRoleList(byte[] data) {
        if(readByte(data) != 1) {
            cGame.sendText(readString(data));
        } else {
            readString(data);

            if(cGameRole.allItems == null) {
                cGameRole.allItems = new MWLibVector();
            }

            if(cGameRole.filteredItems == null) {
                cGameRole.filteredItems = new MWLibVector();
            }

            cGameRole.allItems.removeAllElements();
            cGameRole.filteredItems.removeAllElements();
            short count = readShort(data);
            int index;

            // Each item is four elements in a row: an int, a string and two bytes.
            for(index = 0; index < count; ++index) {
                cGameRole.allItems.add(readInt(data));
                cGameRole.allItems.add(readString(data));
                cGameRole.allItems.add(readByte(data));
                cGameRole.allItems.add(readByte(data));
            }

            // boxType is kept within 0..5.
            if(cGameRole.boxType < 0 || cGameRole.boxType > 5) {
                cGameRole.boxType = 0;
            }

            for(index = 0; index < cGameRole.allItems.size(); ++index) {
                cGameRole.filteredItems.addElement(cGameRole.allItems.elementAt(index));
            }

            cGameRole.openItemList();
        }

    }

    int buildUITextPacket() {
        return cGame.Mem_SetString(temp_byte, 0, cGameUI.inviteCode);
    }

    public void parseHistoryList(byte[] data) {
        if(readByte(data) != 1) {
            cGame.sendText(readString(data));
        }
        else {
            readString(data);

            if(cGameRole.enemyList == null) {
                cGameRole.enemyList = new MWLibVector();
            }

            if(cGameRole.dropVector == null) {
                cGameRole.dropVector = new MWLibVector();
            }

            cGameRole.enemyList.removeAllElements();
            cGameRole.dropVector.removeAllElements();
            cGameRole.enemyList.add(readInt(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readString(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readShort(data));
            // The last header byte is stored in tenths, truncated toward zero. For example, 85
            // becomes 8 and -15 becomes -1.
            cGameRole.enemyList.add(((byte)(readByte(data) / 10)));
            short count = readShort(data);
            int index;

            // Each loot record is nine elements in a row.
            for(index = 0; index < count; ++index) {
                cGameRole.dropVector.add(readByte(data));
                cGameRole.dropVector.add(readString(data));
                cGameRole.dropVector.add(readByte(data));
                cGameRole.dropVector.add(readByte(data));
                cGameRole.dropVector.add(readByte(data));
                cGameRole.dropVector.add(readByte(data));
                cGameRole.dropVector.add(readString(data));
                cGameRole.dropVector.add(readString(data));
                cGameRole.dropVector.add(readByte(data));
            }

            cGameRole.openLootList();
        }
    }

    int buildPhoneMessagePacket() {
        cGame.phoneLines = new cGameGetPhoneMessage(cGame.textMode).getInfo();
        // The layout is a short line count followed by that many strings. The lines are also kept
        // in cGame.phoneLines.
        int offset = cGame.Mem_SetShort(temp_byte, 0, ((short)cGame.phoneLines.length));

        for(int index = 0; index < cGame.phoneLines.length; index++) {
            offset = cGame.Mem_SetString(temp_byte, offset, cGame.phoneLines[index]);
        }

        return offset;
    }

    public void parseMapGrid(byte[] data) {
        cGameRole.cooldowns = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[75], 4, -1);
        temp_int_recv = MWLib.s_mem_pos;
        int[] dims = new int[2];
        short count = readShort(data);
        // There is one row per entry plus 8 spare rows, because a kind-1 entry takes 9 rows
        // instead of 1. For example, a count of 3 gives 11 rows. Negative counts are treated as 0.
        dims[0] = Math.max(count, 0) + 8;
        dims[1] = 11;
        cGameRole.gridSlots = ((int[][])(Array.newInstance(Integer.TYPE, dims)));
        // cell is reused for every entry. Columns 3–6 are reset each time, and columns 7–10 always
        // stay 0.
        int[] cell = new int[11];
        int row = 0;

        for(int entry = 0; entry < count; entry++) {
            cell[0] = readByte(data);
            cell[1] = readByte(data);
            cell[2] = readByte(data);
            cell[3] = 0;
            cell[4] = -1;
            cell[5] = 0;
            cell[6] = 0;
            short subCount = readShort(data);

            if(cell[0] == 1) {
                // this kind takes nine consecutive rows
                for(int sub = 0; sub < 9; sub++) {
                    cell[3] = sub;

                    // Rows past the end are skipped, but their sub-entries are still read so the
                    // cursor stays aligned.
                    if(row + sub < cGameRole.gridSlots.length) {
                        System.arraycopy(cell, 0, cGameRole.gridSlots[row + sub], 0, cell.length);
                    }
                }

                // Each sub-entry is 7 bytes: three bytes and an int. Slots outside 0..8 are read
                // and dropped.
                for(int sub = 0; sub < subCount; sub++) {
                    byte slot = readByte(data);
                    byte slotKind = readByte(data);
                    int slotValue = readInt(data);
                    byte slotFlag = readByte(data);

                    if(slot >= 0 && slot < 9 && row + slot < cGameRole.gridSlots.length) {
                        cGameRole.gridSlots[row + slot][3] = slot;
                        cGameRole.gridSlots[row + slot][4] = slotKind;
                        cGameRole.gridSlots[row + slot][5] = slotValue;
                        cGameRole.gridSlots[slot + row][6] = slotFlag;
                    }
                }

                row += 9;
            }
            else {
                if(row < cGameRole.gridSlots.length) {
                    System.arraycopy(cell, 0, cGameRole.gridSlots[row], 0, cell.length);
                }

                for(int sub = 0; sub < subCount; sub++) {
                    byte subSlot = readByte(data);
                    byte subKind = readByte(data);
                    int subValue = readInt(data);
                    byte subFlag = readByte(data);

                    if(row + sub < cGameRole.gridSlots.length) {
                        cGameRole.gridSlots[row + sub][3] = subSlot;
                        cGameRole.gridSlots[row + sub][4] = subKind;
                        cGameRole.gridSlots[row + sub][5] = subValue;
                        cGameRole.gridSlots[row + sub][6] = subFlag;
                    }
                }

                row++;
            }
        }

        cGame.setPendingState(57);
        cGameUI.resetDialogIfDone();
    }

    public int buildServerInfoPacket() {
        // The encoder state is reset before login fields are written.
        MWLibMessage.reSetEncode();
        int offset = cGame.Mem_SetString(temp_byte, 0, cGameLogin.account);
        offset = cGame.Mem_SetString(temp_byte, offset, cGameLogin.password);
        offset = cGame.Mem_SetByte(temp_byte, offset, ((byte)cGame.s_emulatorType));
        // The app's MIDlet-Version property is recorded and sent as the resource version.
        cGame.s_rmsResVersion = MWLib.s_application.getAppProperty("MIDlet-Version");
        offset = cGame.Mem_SetString(temp_byte, offset, cGame.s_rmsResVersion);
        offset = cGame.Mem_SetInt(temp_byte, offset, cGameLogin.channelId);
        offset = cGame.Mem_SetByte(temp_byte, offset, flagByte);
        // The constant is sent, not the mutable protocolVersion.
        offset = cGame.Mem_SetShort(temp_byte, offset, kProtocolVersion);
        offset = cGame.Mem_SetString(temp_byte, offset, "");
        offset = cGame.Mem_SetString(temp_byte, offset, "");
        return offset;
    }

    public void parseRoleUpdate(byte[] data) {
        byte result = readByte(data);
        cGameUI.showMessage(readString(data));

        if(result != 1) {
           return;
        }

        byte value = readByte(data);
        int notFound = 1;
        int index = 0;
        
        // Column 2 is updated in every row whose id matches chosenRowId. A new row is added only
        // when none matches.
        while(index < cGameRole.gridSlots.length) {
            if(cGameRole.gridSlots[index][0] == cGameRole.chosenRowId) {
                cGameRole.gridSlots[index][2] = value;
                notFound = 0;
            }

            ++index;
        }

        if(notFound != 0) {
            cGameRole.addGridEntry(cGameRole.chosenRowId, 0, -1, 0, 0);
        }

        cGameRole.updateTasks();
        int[][] counters = cGameRole.equipRows;
        index = 0;
        
        // The five ints are read only when a counter row for chosenRowId exists. Otherwise they
        // stay unread.
        while(index < counters.length) {
            if(counters[index][0] == cGameRole.chosenRowId) {
                ++counters[index][1];
                counters[index][2] = readInt(data);
                counters[index][3] = readInt(data);
                counters[index][4] = readInt(data);
                counters[index][5] = readInt(data);
                counters[index][6] = readInt(data);
                break;
            }

            ++index;
        }

        cGameUI.resetDialogIfDone();
    }

    public int buildAccountPacket() {
        int offset = cGame.Mem_SetString(temp_byte, 0, cGameLogin.roleName);
        offset = cGame.Mem_SetByte(temp_byte, offset, ((byte)cGameLogin.roleKind));
        offset = cGame.Mem_SetByte(temp_byte, offset, ((byte)cGameLogin.roleStyle));

        // roleAppearance must have at least six entries.
        for(int index = 0; index < 6; ++index) {
            offset = cGame.Mem_SetByte(temp_byte, offset, cGameLogin.roleAppearance[index]);
        }

        return offset;
    }

	public void recvFishList(byte[] bytes)
	{
		byte success = readByte(bytes);
		String msg = readString(bytes);
		if (success == 1)
		{
			short count = readShort(bytes);
			cFish.caughtList = new int[count][];
			for (int i = 0; i < count; i++)
			{
				cFish.caughtList[i] = cGame.Mem_GetCycContents(bytes, temp_int_recv, cGame.mapBytes[77], 2, -1);
				temp_int_recv = MWLib.s_mem_pos;
			}
		}
		else
		{
			cGameUI.showMessage(msg);
		}
	}

	// Body of 1725: the goods id of the open exchange list and the count chosen in dialog 199
	// or 200.
	public int buildCountRequest()
	{
		int pos = cGame.Mem_SetShort(temp_byte, 0, cGameSocial.selectedItemId);
		return cGame.Mem_SetShort(temp_byte, pos, (short)cGameSocial.exchangeCount);
	}

	// Body of 104: the id of the role chosen in the role list.
	public int buildPlayerInfoRequest()
	{
		return cGame.Mem_SetInt(temp_byte, 0, cGameLogin.lastRoleId);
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
				temp_int_recv = MWLib.s_mem_pos;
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
			cGame.mode = 60;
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
			int oldState = cGameRole.gridSlots[cGameRole.curSlot][6];
			cGameRole.gridSlots[cGameRole.curSlot][6] = readByte(bytes);
			if (cGameRole.gridSlots[cGameRole.curSlot][6] != oldState)
			{
				cGameRole.updateTasks();
			}
			cGameRole.nameText = readString(bytes);
			// times arrive in seconds
			cGameRole.countdownLeft = readInt(bytes) * 1000;
			cGameRole.countdownTotal = readInt(bytes) * 1000;
			cGameRole.levelType = readByte(bytes);
			cGameRole.countdownOpen = true;
			cGameUI.resetDialogIfDone();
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
			cGameRole.gridSlots[cGameRole.curSlot][4] = readByte(bytes);
			cGameRole.gridSlots[cGameRole.curSlot][5] = readInt(bytes);
			cGameRole.gridSlots[cGameRole.curSlot][6] = readByte(bytes);
			cGameRole.updateTasks();
			cGameRole.nameShown = false;
			cGameUI.resetDialogIfDone();
		}
	}

	public final int buildNameRequest()
	{
		return cGame.Mem_SetString(temp_byte, 0, cGame.hero.target.text);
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
			cGameRole.gridSlots[cGameRole.curSlot][4] = -1;
			cGameRole.gridSlots[cGameRole.curSlot][5] = -1;
			cGameRole.gridSlots[cGameRole.curSlot][6] = 0;
			cGameRole.updateTasks();
			cGameRole.countdownOpen = false;
			cGameUI.resetDialogIfDone();
		}
	}

	public int buildPlayerNameRequest()
	{
		cGameSocial.searching = false;
		return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, cGame.hero.name);
	}

	public void recvTaskReward(byte[] bytes)
	{
		// Closed before parsing so the waiting dialog goes away on failure too.
		cGameUI.resetDialogIfDone();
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
			cGameRole.gridSlots[cGameRole.curSlot][4] = -1;
			cGameRole.gridSlots[cGameRole.curSlot][5] = -1;
			cGameRole.gridSlots[cGameRole.curSlot][6] = 0;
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
			cGameGuide.checkTaskTrigger(quest[0][2], 0);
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
			cGameRole.countdownOpen = false;
			cGameUI.resetDialogIfDone();
		}
	}

	public int buildItemRequest()
	{
		int itemId = cGameUI.createTree(cGameSocial.socialTree).tags[0];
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
		cGameUI.resetDialogIfDone();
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
		while (i < cGameRole.gridSlots.length)
		{
			// Rows are matched on role id (column 0) and slot (column 3). The first match is
			// updated in place.
			if (roleId != cGameRole.gridSlots[i][0] || slot != cGameRole.gridSlots[i][3])
			{
				i++;
				continue;
			}
			cGameRole.gridSlots[i][4] = taskId;
			cGameRole.gridSlots[i][5] = taskValue;
			cGameRole.gridSlots[i][6] = taskState;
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
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.channelCode);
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
		cGameRole.cooldowns[5] = readInt(bytes);
		cGameRole.cooldowns[6] = readByte(bytes);
		cGameRole.cooldowns[7] = readByte(bytes);
	}

	public int buildClientInfoRequest()
	{
		int pos = cGame.Mem_SetInt(temp_byte, 0, 4);
		pos = cGame.Mem_SetString(temp_byte, pos, cGame.messageText);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.phoneModel);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.language);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.channelCode);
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
				node.expand();
				// The leading byte becomes node data. recvTaskDetail later uses data[0] of the
				// selected node as its cache key.
				node.tags = new int[] { readByte(bytes) };
				node.setText(0, readString(bytes));
				node.setWidth(0, cGame.screenWidth);
				node.setEnabled(false);
				root.addChild(node);
			}
			cUITree uiTree = (cUITree)cGameUI.getComponent(49, 3);
			// Selection, focus and scroll are reset before the root is swapped, so old positions
			// never index into the new tree.
			uiTree.selectedIndex = 0;
			uiTree.hoverIndex = -1;
			uiTree.scrollOffset = 0;
			uiTree.tree = null;
			uiTree.tree = root;
			cGameRole.treeUI = uiTree;
			cGameRole.nameShown = true;
			cGameUI.resetDialogIfDone();
		}
	}

	public int buildBindRequest()
	{
		int pos = cGame.Mem_SetString(temp_byte, 0, cGameLogin.profileName);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.profileDetail);
		pos = cGame.Mem_SetShort(temp_byte, pos, (short)cGameLogin.channelId);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.secondPassword);
		pos = cGame.Mem_SetString(temp_byte, pos, "");
		pos = cGame.Mem_SetString(temp_byte, pos, "");
		return cGame.Mem_SetString(temp_byte, pos, "");
	}

	public void recvFriendTree(byte[] bytes)
	{
		// The list is rebuilt from scratch. Each node's data is {friendId, friendState}.
		cGameRole.friendTree.clearChildren();
		short count = readShort(bytes);
		for (int i = 0; i < count; i++)
		{
			int friendId = readInt(bytes);
			String friendName = readString(bytes);
			byte friendState = readByte(bytes);
			cTree node = new cTree(1);
			node.tags = new int[] { friendId, friendState };
			node.setText(0, friendName);
			node.setWidth(0, cGame.screenWidth);
			cGameRole.friendTree.addChild(node);
		}
		cGameUI.resetDialogIfDone();
	}

	public int buildRegisterRequest()
	{
		int pos = cGame.Mem_SetString(temp_byte, 0, cGameLogin.registerAccount);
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
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.channelCode);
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
			cGameRole.detailCache.put(new Integer(cGameRole.selectedTree.tags[0]), detail);
			cGameUI.resetDialogIfDone();
		}
	}

	public int getNoneValue()
	{
		return 0;
	}

	public int getMessage(int type)
	{
		int pos = cGame.Mem_SetByte(temp_byte, 0, (byte)type);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.account);
		// The special-platform check wins over the special-channel check. A platform login sends
		// 0, even on a special channel.
		pos = cGameLogin.isSpecialPlatform() ? cGame.Mem_SetShort(temp_byte, pos, (short)0)
				: cGameLogin.isSpecialChannel() ? cGame.Mem_SetShort(temp_byte, pos, (short)15)
				: cGame.Mem_SetShort(temp_byte, pos, (short)cGameLogin.channelId);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.password);
		pos = cGame.Mem_SetInt(temp_byte, pos, 4);
		pos = cGame.Mem_SetString(temp_byte, pos, cGame.messageText);
		pos = cGame.Mem_SetString(temp_byte, pos, cGameLogin.phoneModel);
		System.getProperty("microedition.platform");
		pos = cGame.Mem_SetString(temp_byte, pos, MIDlet.s_phoneName);
		// With cvtDeviceFlag set, clientType is sent as is. Otherwise "aht" maps to "alt" and any
		// other value to "alp". That path needs clientType to be non-null.
		pos = cGameLogin.cvtDeviceFlag ? cGame.Mem_SetString(temp_byte, pos, cGameLogin.channelCode)
				: cGameLogin.channelCode.equals("aht") ? cGame.Mem_SetString(temp_byte, pos, "alt")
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
			cGameSocial.priceAmount = 0;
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
			else if (cGameSocial.bagPage == 1)
			{
				cGame.s_connect.SendMessage((short)851);
			}
			else
			{
				cGameSocial.bagPage--;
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
			if (cGame.mode != 24)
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
				if (cGame.mode == 24)
				{
					cGameSocial.tabIndex = 2;
					cGame.s_connect.SendMessage((short)1702);
					cGameUI.selectContainer(21, cGameSocial.tabIndex);
					cGameUI.showTextDialog(cGameUtils.getString(72));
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
		if (cGame.mode == 24)
		{
			cGameSocial.updateTabContents();
		}
		else
		{
			cGameUI.openPanel(20, 0, cGameSocial.tabIndex);
			cGameUI.selectContainer(21, cGameSocial.tabIndex);
			cGame.setPendingState(24);
		}
	}

	public int buildVehicleDistanceRequest()
	{
		return cGame.Mem_SetInt(temp_byte, 0, cGameVehicle.getInstance().selectedId);
	}

  static
  {
    serverHost = "gw.gateway.example";
  }

  public void parseRowTable(byte[] paramArrayOfByte)
  {
    int row_cnt1 = readShort(paramArrayOfByte);
    
    cGameRole.labels = new String[row_cnt1 << 1];
    
    // first pass only prints the rows, then the read position is rewound
    int t_mem_pos = temp_int_recv;
    for (short s = 0; s < row_cnt1; s = (short)(s + 1)) {
      System.out.println("row_" + readByte(paramArrayOfByte) + " = " + readString(paramArrayOfByte));
    }
    temp_int_recv = t_mem_pos;
    // This second pass reads the same bytes again. Without the rewind before it, it would read
    // past the rows.
    for (short s = 0; s < row_cnt1; s = (short)(s + 1))
    {
      // labels holds both halves: ids come first and texts follow. For example, 3 rows gives 6
      // entries, ids at 0..2 and texts at 3..5.
      cGameRole.labels[s] = String.valueOf(readByte(paramArrayOfByte));
      
      cGameRole.labels[(s + row_cnt1)] = readString(paramArrayOfByte);
    }
    cGameRole.petKind = 4;
    
    cGameRole.rankDirty = false;
    cGameUI.selectContainer(8, 2);
    cUIComponent comp = cGameUI.getComponent(8, 2, 0);
    
    // This is x, y, width, height, inset from the component. For example, a 200x300 component at
    // 10,10 gives 50, 30, 150, 225.
    cGameRole.viewRect = new int[] { comp.getScreenX() + 40, comp
      .getScreenY() + 20, comp.width - 50, comp.height - 75 };
    
    // This copies x, y and width from viewRect, with height (rows + 1) * 50. For example, 3 rows
    // gives 200, and 0 rows still gives 50.
    int[] arrayOfInt = new int[4];arrayOfInt[0] = cGameRole.viewRect[0];arrayOfInt[1] = cGameRole.viewRect[1];arrayOfInt[2] = cGameRole.viewRect[2];arrayOfInt[3] = (row_cnt1 + 1) * 50;cGameRole.contentRect = arrayOfInt;
    
    cGameRole.roleFlag = cGameRole.viewRect[1];
    if (cGame.mode == 81) {
      cGame.setPendingState(20);
    }
  }

  void refreshSocialPage(byte[] paramArrayOfByte)
  {
    // The mask makes the page count unsigned, 0..65535.
    cGameSocial.pageMax = readShort(paramArrayOfByte) & 0xffff;
    short fillValue = readShort(paramArrayOfByte);
    if (cGameSocial.dataList == null) {
      cGameSocial.dataList = new MWLibVector();
    } else {
      cGameSocial.dataList.removeAllElements();
    }
    for (short s = 0; s < fillValue; s = (short)(s + 1))
    {
      MWLibVector localMWLibVector = new MWLibVector();
      // Each row is decoded with the layout in mapBytes[43]. add returns the position after the
      // row, which must be stored back before the next row.
      temp_int_recv = localMWLibVector.add(paramArrayOfByte, temp_int_recv, 
        cGame.mapBytes[43]);
      cGameSocial.dataList.addElement(localMWLibVector);
    }
    // If mode 24 is already showing, only the button states are refreshed. Otherwise the page is
    // reset to 1 on tab 2 and a switch to mode 24 is queued.
    if (cGame.mode == 24)
    {
      if (fillValue != 0) {
        cGameSocial.rankSelected = 0;
      } else {
        cGameSocial.rankSelected = -1;
      }
      cGameSocial.updateTabContents();
      if (cGameSocial.pageIndex2 == 1)
      {
        ((cUIButton)cGameUI.getComponent(21, 2, 15)).state = 1;
        ((cUIButton)cGameUI.getComponent(21, 2, 16)).state = 1;
        if (cGameSocial.pageMax > 1)
        {
          ((cUIButton)cGameUI.getComponent(21, 2, 17)).state = 0;
          ((cUIButton)cGameUI.getComponent(21, 2, 18)).state = 0;
        }
        else
        {
          ((cUIButton)cGameUI.getComponent(21, 2, 17)).state = 1;
          ((cUIButton)cGameUI.getComponent(21, 2, 18)).state = 1;
        }
      }
      else if (cGameSocial.pageIndex2 == cGameSocial.pageMax)
      {
        ((cUIButton)cGameUI.getComponent(21, 2, 17)).state = 1;
        ((cUIButton)cGameUI.getComponent(21, 2, 18)).state = 1;
        ((cUIButton)cGameUI.getComponent(21, 2, 15)).state = 0;
        ((cUIButton)cGameUI.getComponent(21, 2, 16)).state = 0;
      }
      else
      {
        ((cUIButton)cGameUI.getComponent(21, 2, 15)).state = 0;
        ((cUIButton)cGameUI.getComponent(21, 2, 16)).state = 0;
        if (cGameSocial.pageMax > 1)
        {
          ((cUIButton)cGameUI.getComponent(21, 2, 17)).state = 0;
          ((cUIButton)cGameUI.getComponent(21, 2, 18)).state = 0;
        }
        else
        {
          ((cUIButton)cGameUI.getComponent(21, 2, 17)).state = 1;
          ((cUIButton)cGameUI.getComponent(21, 2, 18)).state = 1;
        }
      }
    }
    else
    {
      cGameSocial.pageIndex2 = 1;
      cGameSocial.tabIndex = 2;
      cGameUI.selectContainer(21, cGameSocial.tabIndex);
      // This is always true, because pageIndex2 was set to 1 just above.
      if (cGameSocial.pageIndex2 == 1)
      {
        ((cUIButton)cGameUI.getComponent(21, 2, 15)).state = 1;
        ((cUIButton)cGameUI.getComponent(21, 2, 16)).state = 1;
        if (cGameSocial.pageMax > 1)
        {
          ((cUIButton)cGameUI.getComponent(21, 2, 17)).state = 0;
          ((cUIButton)cGameUI.getComponent(21, 2, 18)).state = 0;
        }
        else
        {
          ((cUIButton)cGameUI.getComponent(21, 2, 17)).state = 1;
          ((cUIButton)cGameUI.getComponent(21, 2, 18)).state = 1;
        }
      }
      else if (cGameSocial.pageIndex2 == cGameSocial.pageMax)
      {
        ((cUIButton)cGameUI.getComponent(21, 2, 17)).state = 1;
        ((cUIButton)cGameUI.getComponent(21, 2, 18)).state = 1;
        ((cUIButton)cGameUI.getComponent(21, 2, 15)).state = 0;
        ((cUIButton)cGameUI.getComponent(21, 2, 16)).state = 0;
      }
      else
      {
        ((cUIButton)cGameUI.getComponent(21, 2, 15)).state = 0;
        ((cUIButton)cGameUI.getComponent(21, 2, 16)).state = 0;
        if (cGameSocial.pageMax > 1)
        {
          ((cUIButton)cGameUI.getComponent(21, 2, 17)).state = 0;
          ((cUIButton)cGameUI.getComponent(21, 2, 18)).state = 0;
        }
        else
        {
          ((cUIButton)cGameUI.getComponent(21, 2, 17)).state = 1;
          ((cUIButton)cGameUI.getComponent(21, 2, 18)).state = 1;
        }
      }
      cGame.setPendingState(24);
    }
    // A page count of 0 displays as 1, so an empty result reads "1/1".
    cGameSocial.pageLabel = 
      ("" + cGameSocial.pageIndex2 + "/" + (cGameSocial.pageMax == 0 ? 
      1 : cGameSocial.pageMax));
    ((cUIText)cGameUI.getComponent(21, 2, 19)).layoutText(cGameSocial.pageLabel);
  }

  @Override
  public MWLibMessage getHeartMesage()
  {
    return cGameRole.pollMessage();
  }

  public int writeVehicleLevel()
  {
    // Mem_Set* calls return the next write offset, so pos is also the body length; here it is 1.
    int pos = cGame.Mem_SetByte(temp_byte, 0, cGameVehicle.getInstance().rideMode);
    return pos;
  }

  void receiveFriendList(byte[] paramArrayOfByte)
  {
    if (cGameSocial.entryVector == null) {
      cGameSocial.entryVector = new MWLibVector();
    } else {
      cGameSocial.entryVector.removeAllElements();
    }
    short fillValue = readShort(paramArrayOfByte);
    for (short s = 0; s < fillValue; s = (short)(s + 1))
    {
      MWLibVector localMWLibVector = new MWLibVector();
      temp_int_recv = localMWLibVector.add(paramArrayOfByte, temp_int_recv, 
        cGame.mapBytes[44]);
      cGameSocial.entryVector.addElement(localMWLibVector);
    }
    cGameSocial.updateTabContents();
    cGameSocial.refreshing = true;
    // A lastAnswer of 0 checks the checkbox before setAnswer runs. refreshing stays true only for
    // the duration of that call.
    if (cGameSocial.lastAnswer == 0) {
      ((cUICheckBox)cGameUI.getComponent(21, 1, 22)).checked = 1;
    }
    cGameSocial.setAnswer(cGameSocial.lastAnswer);
    cGameSocial.refreshing = false;
    if (cGame.mode != 24) {
      cGame.setPendingState(24);
    }
  }

  /**
   * This body is empty; the length is 0.
   */
  public int writeEmptyJ()
  {
    int pos = 0;
    return pos;
  }

  public int writeVehicleIndex()
  {
    int pos = cGame.Mem_SetByte(temp_byte, 0, cGameVehicle.getInstance().modeFlag);
    return pos;
  }

  void receiveGuildList(byte[] paramArrayOfByte)
  {
    if (cGameSocial.applyList == null) {
      cGameSocial.applyList = new MWLibVector();
    } else {
      cGameSocial.applyList.removeAllElements();
    }
    short fillValue = readShort(paramArrayOfByte);
    for (short s = 0; s < fillValue; s = (short)(s + 1))
    {
      MWLibVector localMWLibVector = new MWLibVector();
      temp_int_recv = localMWLibVector.add(paramArrayOfByte, temp_int_recv, 
        cGame.mapBytes[45]);
      cGameSocial.applyList.addElement(localMWLibVector);
    }
    // For an empty list, applySelected keeps its previous value.
    if (fillValue != 0) {
      cGameSocial.applySelected = 0;
    }
    cGameSocial.updateTabContents();
  }

  public int writeEmptyK()
  {
    int pos = 0;
    return pos;
  }

  public int writeRoleId()
  {
    int pos = cGame.Mem_SetInt(temp_byte, 0, cGameRole.selectedPetId);
    return pos;
  }

  void handleLeaveGroup(byte[] message)
  {
    // The text after the status byte is read and shown whatever the status.
    if (readByte(message) == 1)
    {
      cGame.hero.guildName = "";
      if ((cGame.mode != 9) && (cGame.pendingLabel != null)) {
        cGame.setPendingState(9);
      }
      if (cGame.mode == 24)
      {
        cGameSocial.tabIndex = 2;
        cGame.s_connect.SendMessage((short)1702);
        cGameUI.selectContainer(21, cGameSocial.tabIndex);
        cGameUI.showTextDialog(cGameUtils.getString(72));
        cGameSocial.refreshGuildTab();
      }
    }
    cGameUI.showMessage(readString(message));
  }

  void handleNoticeMessage(byte[] paramArrayOfByte)
  {
    // Both fields are read before branching, so the position advances the same way on either path.
    byte b = readByte(paramArrayOfByte);
    String str = readString(paramArrayOfByte);
    if (b == 1)
    {
      cGameSocial.lastItemText = 1;
      cGameSocial.noticeText = str;
      cGame.setPendingState(25);
    }
    else
    {
      cGameUI.showMessage(str);
    }
  }

  public int writeEmptyN()
  {
    int pos = 0;
    return pos;
  }

  void handleExitMessage(byte[] paramArrayOfByte)
  {
    byte b1 = readByte(paramArrayOfByte);
    String str = readString(paramArrayOfByte);
    if (b1 == 1) {
      cGame.setPendingState(9);
    }
    cGame.sendText(str);
  }

  public int writeEmptyO()
  {
    int pos = 0;
    return pos;
  }

  public int writeRoleLevel()
  {
    cPet pet = cGameRole.selectedPet;
    int x = pet.petIds[0];
    int pos = cGame.Mem_SetInt(temp_byte, 0, x);
    return pos;
  }

  public int writeRoleStats()
  {
    cPet pet = cGameRole.selectedPet;
    int x = pet.petIds[0];
    int pos = cGame.Mem_SetInt(temp_byte, 0, x);
    pos = cGame.Mem_SetByte(temp_byte, pos, cGameRole.selectedAttr);
    return pos;
  }

  public int writeSkillInfo()
  {
    cPet pet = cGameRole.selectedPet;
    int x = pet.petIds[0];
    int pos = 0;
    int skillIndex;
    short slotAttack;
    // When eventIndex is below 8, nothing is written and the length stays 0.
    if (cGameRole.eventIndex - 8 < 0)
    {
      cGame.sendText(cGameUtils.getString(2465));
    }
    else
    {
      // eventIndex - 8 indexes equipSlots. That entry then selects the row in slots.
      skillIndex = cGameRole.equipSlots[(cGameRole.eventIndex - 8)];
      slotAttack = (short)cGameRole.selectedPet.slots[skillIndex][6];
      pos = cGame.Mem_SetInt(temp_byte, 0, x);
      pos = cGame.Mem_SetShort(temp_byte, pos, slotAttack);
    }
    return pos;
  }

  void handleErrorMessage(byte[] paramArrayOfByte)
  {
    // A status of 1 returns before the text is read, so that text stays unread.
    byte b1 = readByte(paramArrayOfByte);
    if (b1 == 1) {
      return;
    }
    String str = readString(paramArrayOfByte);
    cGame.sendText(str);
  }

  public int writePetInfo()
  {
    int pos = 0;
    cPet pet;
    int petId;
    // Unlike writeSkillInfo, eventIndex - 8 indexes slots directly here.
    if (cGameRole.eventIndex - 8 < 0)
    {
      cGame.sendText(cGameUtils.getString(2465));
    }
    else
    {
      pet = cGameRole.findPet(cGameRole.selectedPetId);
      petId = pet.petIds[0];
      pos = cGame.Mem_SetInt(temp_byte, 0, petId);
      // The field order is int id then short, as the receiver parses it.
      pos = cGame.Mem_SetShort(temp_byte, pos, (short)pet.slots[(cGameRole.eventIndex - 8)][6]);
    }
    return pos;
  }

  void handleNameUpdate(byte[] message)
  {
    String errorMsg;
    if (readByte(message) == 1)
    {
      if (cGame.mode == 24)
      {
        ((cUILable)cGameUI.getComponent(21, 0, 12))
          .setText(cGameSocial.nameText);
        cGameSocial.dataVector.set(13, cGameSocial.nameText);
      }
    }
    else
    {
      // On failure, the text is restored from field 13 of dataVector.
      cGameSocial.nameText = cGameSocial.dataVector.getUTF(13);
      ((cUILable)cGameUI.getComponent(21, 0, 12))
        .setText(cGameSocial.dataVector.getUTF(13));
      errorMsg = readString(message);
      cGame.sendText(errorMsg);
    }
  }

  public int writeRoleName()
  {
    cPet pet = cGameRole.selectedPet;
    int petId = pet.petIds[0];
    int newSize = cGame.Mem_SetInt(temp_byte, 0, petId);
    // The field order is int id then string.
    newSize = cGame.Mem_SetString(temp_byte, newSize, 
      cGameRole.hoverItem.m_id);
    return newSize;
  }

  void handleTitleUpdate(byte[] message)
  {
    String errorMsg;
    if (readByte(message) == 1)
    {
      if (cGame.mode == 24)
      {
        ((cUILable)cGameUI.getComponent(21, 0, 11))
          .setText(cGameSocial.titleText);
        cGameSocial.dataVector.set(12, cGameSocial.titleText);
      }
    }
    else
    {
      // On failure, the text is restored from field 12 of dataVector.
      cGameSocial.titleText = cGameSocial.dataVector.getUTF(12);
      ((cUILable)cGameUI.getComponent(21, 0, 11))
        .setText(cGameSocial.dataVector.getUTF(12));
      errorMsg = readString(message);
      cGame.sendText(errorMsg);
    }
  }

  public int writeRoleSkillName()
  {
    cPet pet = cGameRole.selectedPet;
    int petId = pet.petIds[0];
    int newSize;
    int skillSlot;
    // Precondition: eventIndex is at least 8, since eventIndex - 8 indexes equipSlots.
    short attackPass = (short)pet.slots[(skillSlot = cGameRole.equipSlots[(cGameRole.eventIndex - 8)])][6];
    newSize = cGame.Mem_SetInt(temp_byte, 0, petId);
    newSize = cGame.Mem_SetString(temp_byte, newSize, 
      cGameRole.hoverItem.m_id);
    // The field order is int id, string, then short.
    newSize = cGame.Mem_SetShort(temp_byte, newSize, attackPass);
    return newSize;
  }

  public int writeEmptyR()
  {
    int pos = 0;
    return pos;
  }

  void handleEnemyInfo(byte[] message)
  {
    cEnemy selectedEnemy = readEnemy(message);
    // With no enemy, the guild name and colour are not read.
    if (selectedEnemy != null)
    {
      selectedEnemy.guildName = readString(message);
      selectedEnemy.guildColor = readInt(message);
    }
  }

  public int writeEmptyV()
  {
    int pos = 0;
    return pos;
  }

  void handleStateChange(byte[] message)
  {
    int value = readByte(message);
    // Any value of 1 or more counts as set.
    cGameSocial.dirty2 = value >= 1;
    if (cGameSocial.dirty2)
    {
      cGame.ensurePlayer();
    }
  }

  public int writePetStats()
  {
    cPet pet = cGameRole.findPet(cGameRole.selectedPetId);
    int petId = pet.petIds[0];
    int newSize = cGame.Mem_SetInt(temp_byte, 0, petId);
    // Precondition: eventIndex is at least 8, since eventIndex - 8 indexes slots.
    newSize = cGame.Mem_SetShort(temp_byte, newSize, 
      (short)pet.slots[(cGameRole.eventIndex - 8)][6]);
    return newSize;
  }

  void handleMemberRename(byte[] msg)
  {
    String errorMsg;
    if (readByte(msg) == 1)
    {
      if ((cGame.mode == 24) && 
        (cGameSocial.entryVector != null))
      {
        int size = cGameSocial.entryVector.size();
        for (int i = 0; i < size; i++)
        {
          MWLibVector seEntry = (MWLibVector)cGameSocial.entryVector.elementAt(i);
          // Matching is on field 2 against the hero's name. Only the first match gets field 9
          // updated.
          if (seEntry.getUTF(2).equals(cGame.hero.name))
          {
            if (cGameSocial.friendSelected == i) {
              ((cUILable)cGameUI.getComponent(21, 1, 9))
                .setText(cGameSocial.lastItemText2);
            }
            ((MWLibVector)cGameSocial.entryVector.elementAt(i)).set(9, 
              cGameSocial.lastItemText2);
            break;
          }
        }
      }
    }
    else
    {
      errorMsg = readString(msg);
      cGame.sendText(errorMsg);
    }
  }

  @Override
  public void receivedMSG()
  {
    if ((MWLib.s_connect != null) && (MWLib.s_connect.m_useSocket)) {
      // The timeout timestamp is refreshed only on the socket path, and only when s_msgDT is
      // exactly 60000.
      if (cGame.s_msgDT == 60000L) {
        cGame.s_outtime = System.currentTimeMillis();
      }
    }
  }

  public int writeEmptyX()
  {
    int pos = 0;
    return pos;
  }

  @Override
  public void updateHeartBeat()
  {
    cGameRole.sendHeartbeat();
  }

  public int writeEmptyY()
  {
    int pos = 0;
    return pos;
  }

  public void showRewardText(byte[] paramArrayOfByte)
  {
    // The wire value is in seconds until the gift can be taken. A value of -1 becomes -1000: no
    // gift is left, and the bag stays shut.
    cGame.bagValue = (readInt(paramArrayOfByte) * 1000);
    String str = "";
    if (cGame.bagValue != -1000) {
      cGame.bagOpen = true;
    }
    cGame.rewardCoins = readInt(paramArrayOfByte);
    if (cGame.rewardCoins != 0) {
      str = str + cGame.rewardCoins + " " + 
        cGameGoods.iconTag(4, 1);
    }
    cGame.rewardMoney = readInt(paramArrayOfByte);
    if (cGame.rewardMoney != 0)
    {
      int i = cGame.rewardMoney;
      int j;
      // Money divisible by 100 is shown divided by 100 with icon 0; any other amount is shown raw
      // with icon 2. For example, 500 shows "5" and 250 shows "250".
      if (i % 100 == 0)
      {
        i /= 100;
        j = 0;
      }
      else
      {
        j = 2;
      }
      str = str + i + " " + cGameGoods.iconTag(4, j);
    }
    cGame.rewardPoints = readInt(paramArrayOfByte);
    if (cGame.rewardPoints != 0) {
      str = str + cGame.rewardPoints + " " + 
        cGameGoods.iconTag(4, 3);
    }
    cGame.strFmtReset(cGame.bagText, 0, 0);
    cGame.strFmtText(cGame.bagText, cGameGoods.colorText(str, -1), null, 
      222, 22, 3);
    short i = readShort(paramArrayOfByte);
    cGame.bagCount = i;
    cGame.bagItems = new MWLibItem[i];
    for (int j = 0; j < cGame.bagCount; j++)
    {
      cGame.rewardItem = new MWLibItem();
      cGame.rewardItem.m_count = ((short)readShort(paramArrayOfByte));
      byte b = readByte(paramArrayOfByte);
      // readCycArray leaves the position after the item in MWLib.s_mem_pos. temp_int_recv is
      // synced from it at the end of each iteration.
      cGame.rewardItem.m_data = readCycArray(paramArrayOfByte, temp_int_recv, b, 2);
      cGame.rewardItem.m_type = b;
      cGame.bagItems[j] = cGame.rewardItem;
      cGameGoods.decodeItemCorner(cGame.bagItems[j]);
      temp_int_recv = MWLib.s_mem_pos;
    }
    cGame.canUseJoyStick = false;
  }

  public void showCycleDialog(byte[] paramArrayOfByte)
  {
    cGameUI.actionParams = new int[4];
    cGameUI.actionParams = cGame.Mem_GetCycContents(paramArrayOfByte, 
      temp_int_recv, cGame.mapBytes[86], 2, -1);
    
    // The position is synced here so that readString starts after the cycle contents.
    temp_int_recv = MWLib.s_mem_pos;
    // Dialog state is 1 when the fourth flag is 0, and 0 otherwise.
    int state = cGameUI.actionParams[3] == 0 ? 1 : 0;
    cGameUI.showConfirmDialog2((byte)9, (byte)1, 
      readString(paramArrayOfByte), (byte)state);
    if ((cGameGuide.isGuideActive(21)) && (cGameGuide.step == 7) && (cGame.hero.heroStep < 2)) {
      cGameGuide.beginGuideNoNext(21);
    }
    if (cGame.mode == 22) {
      cGameGoods.previewPlayer = null;
    }
  }

  public int writeRoleCounter()
  {
    // filteredItems is read with a stride of 4. For example, selection 3 reads at offset 12.
    int petSlotIndex = cGameRole.filteredItems.getInt(cGameRole.itemIndex * 4 + 0);
    int newSize = cGame.Mem_SetInt(temp_byte, 0, petSlotIndex);
    return newSize;
  }

}
