package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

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
		message.m_protocol = 1;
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
			len = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, cGameSocial.settingName);
			len = cGame.Mem_SetInt(MWLibConnect.temp_byte, len, cGameSocial.settingValue);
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
			cGame.hero.refreshHero();
			if (((cUICheckBox)cGameUI.getCheckBox(2, 4)).checked == 1) {
				cGameSystem.flagsB = cGameAssist.setBit(cGameSystem.flagsB, 0, 1);
				PullParser.rememberAccount();
			}
			if(!cGameRole.roleReady){
				cGameRole.roleReady = true;
			}
			cGameGoods.bagGoods = new cGoods(20, 5, 0, 1);
			cGameRole.equipGoods = new cGoods(24, 5, 3);
			cGameRole.depotGoods = new cGoods(24, 5, 3);
			cGameUI.waiting = false;
			cGame.s_connect.SendMessage((short) 1300);
			for (int i = 0; i < cForm.formFlags.length; i++) {
				 cForm.formFlags[i] = 0;
			}
			for (int i = 0; i < cGameSocial.attachNames.length; i++) {
				cGameSocial.attachNames[i] = null;
				cGameSocial.slotNames[i] = null;
			}
			cGameSocial.attachNames = new String[3];
			cGameSocial.slotNames = new String[3];
			cForm.formText = null;
			cGameSocial.clearQueues();
			cGameSocial.hitCount = 0;
			cGameSocial.currentNode = null;
			cGameSocial.nodeSecond = null;
			cGameSocial.chatCursor = null;
			cGameSocial.updateChat();
			cGame.tipOn = true;
		}
		cGameLogin.loginResult = result;
		PullParser.applyRole(PullParser.loadRole(cGameLogin.loginRoleName, cGame.hero.roleIndex));
		// When bit 19 of flagsA is clear, brightness and the frame limit are set here.
		if(cGameAssist.getBit(cGameSystem.flagsA,19)==0){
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
			cGameUI.showText(cGameLogin.loginMessage, 3000);
}
 
	}

	private int pendingCount = 0;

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
				cGameUI.showText(cGameLogin.loginMessage, 3000);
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
					cGameLogin.loginStep = 0;
					cGameLogin.showLoginList(cGameLogin.loginList, false);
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
			return item.m_data[7] <= cGame.hero.level && item.m_data[8] == cGame.hero.profession ? true : false;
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
		cGame.hero.setMoving(false);
		cGame.hero.setFlags(16392);
		cGame.hero.setHeroState(0x0);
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
		cGameSocial.sendByteAction(((CountryFightMessage) cGameSocial.eventList.elementAt(cGameSocial.fightSelected)).getIconType());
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
}
