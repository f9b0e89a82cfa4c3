/*
 * Collects and paints on-screen debug diagnostics: timing, frame rate, memory use, recent network
 * message ids and ports, message counts and sizes, per-protocol traffic, and accumulated exception
 * text. Released-key sequences read through MWLib toggle debug mode. While debug mode is on, other
 * sequences toggle an info overlay or a switch menu, or reset the message-flow counters. dbgUpdate
 * handles input and dbgPaint draws. dbgPaint joins the enabled export sections into one string,
 * with '|' between items and '\n' after lines, and lays it out in two columns. All state is static
 * and shared, and most recording calls do nothing unless s_isDbgMode is set.
 */
package pelvoria.shenzhou;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;

public class MWLibDebug {
	/**
	 * Milliseconds that reckonByTime accumulates toward the next one-second traffic rollover; it
	 * keeps any remainder past 1000.
	 */
	public static int s_time_tick = 0;

	/**
	 * True only for the call of reckonByTime that crossed a whole second.
	 */
	public static boolean s_second_judge = false;

	// ====时间开关===
	public static final int DBG_DEBUGINFO = 0;

	public static final int DBG_RUN = 1;

	public static final int DBG_UPDATE = 2;

	public static final int DBG_PAINT = 3;

	public static final int DBG_UMAP = 4;

	public static final int DBG_UACTOR = 5;

	public static final int DBG_SEND = 6;

	public static final int DBG_READ = 7;

	public static final int DBG_PARSE = 8;

	public static final int DBG_MAP = 9;

	public static final int DBG_ACTOR = 10;

	public static final int DBG_SCENE = 11;

	public static final int DBG_OTHER = 12;

	public static final int DBG_AVATAR = 13;

	public static final int DBG_HOTKEY = 14;

	public static final int DBG_RADAR = 15;

	public static final int DBG_CHAT = 16;

	public static final int DBG_CONTROL = 17;

	public static final int DBG_TIME = 18;

	/**
	 * dbgExportTime reports only timer slots below this count, although the timing arrays hold
	 * MAX_DISPLAY_TIME slots.
	 */
	public static final int DBG_NUM = 19;

	/**
	 * Row height in pixels for both the menu and the info overlay.
	 */
	private static final int LINE_H = 15;

	// ===颜色定义===
	public static final int COLOR_BLACK = 0x000000;

	public static final int COLOR_WHITE = 0xffffff;

	public static final int COLOR_RED = 0xff0000;

	public static final int COLOR_GREEN = 0x00ff00;

	public static final int COLOR_BLUE = 0x0000ff;

	public static final int COLOR_YELLO = 0xffff00;

	public static final int COLOR_PURP = 0xff00ff;

	public static final int COLOR_AQUAM = 0x00ffff;

	// ===作弊相关===
	// 调出开关
	public static final int[] CHEAT_CODE = { 15, 15, 12, 7 };

	// 调出菜单
	public static final int[] CHEAT_MENU_CODE = { 17, 6 };

	// 调出调试信息
	public static final int[] CHEAT_INFO_DIS = { 16, 6 };

	/**
	 * Key sequence, checked only in debug mode, that zeroes the message-flow counters through
	 * dbgMsgFlowInit.
	 */
	public static final int[] CHEAT_CLEAR_NET_FLOW = { 16, 7 };

	/**
	 * Position i in this list is the switch index passed to dbgGetSwitchValue and
	 * dbgSetSwitchValue, and the menu cursor wraps over its length.
	 */
	private static final String[] CHEAT_MENU = { "内存", "耗时", "消息", "流量", "帧数", "物理层", "碰撞框",
			"声音测试(0键)" };

	// ===调试开关=====
	public static boolean s_isDbgMode = false;

	/**
	 * While set, dbgPaint draws the switch menu instead of the info overlay, and dbgMenuUpdata
	 * handles the released keys.
	 */
	public static boolean s_isDbgMenu = false;

	public static boolean s_isDbgSend = false;

	public static boolean s_isDbgDisplayInfo = false;

	public static boolean s_isDbgMem = false;

	public static boolean s_isDbgTime = false;

	public static boolean s_isDbgNetMsg = false;

	public static boolean s_isDbgNetFlow = false;

	public static boolean s_isDbgFPS = false;

	public static boolean s_isDbgPhy = false;

	public static boolean s_isDbgColision = false;

	public static boolean s_isDbgSound = false;

	/**
	 * Each progress counter holds how many keys of its sequence have matched so far, which is also
	 * the index of the next expected key.
	 */
	private static int m_cheatCount = 0;

	private static int m_cheatDbgInfoDisCount = 0;

	private static int m_cheatMenuDisCount = 0;

	private static int m_cheatIndex = 0;

	private static int m_cheatNetClear = 0;

	/**
	 * Set at the start of each debug paint and read by dbgPaintMenu and dbgPaintInfo.
	 */
	private static Graphics dbgG;

	/**
	 * Cheat detection runs first, so a sequence that turns debug mode on takes effect before the
	 * menu update in the same frame.
	 */
	public static void dbgUpdate() {
		dbgCheckCheatActive();
		if (s_isDbgMode) {
			dbgMenuUpdata();
		}
	}

	public static void dbgPaint(Graphics _g) {
		if (s_isDbgMode) {
			dbgG = _g;
			if (s_isDbgMenu) {
				dbgPaintMenu();
			} else {
				if (s_isDbgDisplayInfo) {

					// Sections are appended in a fixed order, and each helper returns its input
					// unchanged when its switch is off. The exception text plus '\n' always closes
					// the string, so dbgPaintInfo ends on a line break.
					s_exportStr = "";
					s_exportStr = dbgExportTime(s_exportStr);
					s_exportStr = dbgExportFPS(s_exportStr);
					s_exportStr = dbgExportNetMsg(s_exportStr);
					s_exportStr = dbgExportMsgFlow(s_exportStr);
					s_exportStr = dbgExportMem(s_exportStr);
					s_exportStr += (getException() + '\n');

					dbgPaintInfo(s_exportStr);
				}
			}
			// Totals are cleared after every debug paint, so the timing figures shown cover only
			// the calls made between two paints.
			dbgTimeInit();
		}
	}

	/**
	 * 获取某项开关的值
	 * 
	 * @return 开关的值
	 */
	private static boolean dbgGetSwitchValue(int testIndex) {
		// Indices follow the CHEAT_MENU order; any index outside 0 to 6 reads as false.
		switch (testIndex) {
		case 0:
			return s_isDbgMem;
		case 1:
			return s_isDbgTime;
		case 2:
			return s_isDbgNetMsg;
		case 3:
			return s_isDbgNetFlow;
		case 4:
			return s_isDbgFPS;
		case 5:
			return s_isDbgPhy;
		case 6:
			return s_isDbgColision;
		}
		return false;
	}

	/**
	 * 设置某项开关的值
	 */
	private static void dbgSetSwitchValue(int testIndex, boolean pValue) {
		// Uses the same index mapping as dbgGetSwitchValue; an index outside 0 to 6 changes
		// nothing.
		switch (testIndex) {
		case 0:
			s_isDbgMem = pValue;
			return;
		case 1:
			s_isDbgTime = pValue;
			return;
		case 2:
			s_isDbgNetMsg = pValue;
			return;
		case 3:
			s_isDbgNetFlow = pValue;
			return;
		case 4:
			s_isDbgFPS = pValue;
			return;
		case 5:
			s_isDbgPhy = pValue;
			return;
		case 6:
			s_isDbgColision = pValue;
			return;
		}
	}

	/**
	 * 检测作弊码生效
	 */
	private static void dbgCheckCheatActive() {
		// A value of -1 means no key was released this frame, and such frames leave every
		// sequence's progress as it is.
		int keyCode = MWLib.WasAnyKeyReleased();
		if (keyCode == CHEAT_CODE[m_cheatCount]) {
			m_cheatCount++;
			if (m_cheatCount == CHEAT_CODE.length) {
				// Completing the sequence toggles the mode, so the same keys turn debug mode off
				// again.
				s_isDbgMode = !s_isDbgMode;
				m_cheatCount = 0;
			}
		} else {
			// A different key restarts from the first key even when it is itself the first key.
			// For example, releasing 15, 15, 15 leaves the counter at 0, not 1.
			if (keyCode != -1) {
				m_cheatCount = 0;
			}
		}
		// These sequences advance independently, so one release can move several of them: 16
		// advances both CHEAT_INFO_DIS and CHEAT_CLEAR_NET_FLOW.
		if (s_isDbgMode) {
			if (keyCode == CHEAT_INFO_DIS[m_cheatDbgInfoDisCount]) {
				m_cheatDbgInfoDisCount++;
				if (m_cheatDbgInfoDisCount == CHEAT_INFO_DIS.length) {
					s_isDbgDisplayInfo = !s_isDbgDisplayInfo;
					m_cheatDbgInfoDisCount = 0;
				}
			} else {
				if (keyCode != -1) {
					m_cheatDbgInfoDisCount = 0;
				}
			}

			if (keyCode == CHEAT_MENU_CODE[m_cheatMenuDisCount]) {
				m_cheatMenuDisCount++;
				if (m_cheatMenuDisCount == CHEAT_MENU_CODE.length) {
					s_isDbgMenu = !s_isDbgMenu;
					// Opening or closing the menu puts the cursor back on the first entry.
					m_cheatIndex = 0;
					m_cheatMenuDisCount = 0;
				}
			} else {
				if (keyCode != -1) {
					m_cheatMenuDisCount = 0;
				}
			}

			if (keyCode == CHEAT_CLEAR_NET_FLOW[m_cheatNetClear]) {
				m_cheatNetClear++;
				if (m_cheatNetClear == CHEAT_MENU_CODE.length) {
					// Only the four message-flow totals are cleared; the per-second and
					// per-protocol traffic figures kept by TrafficCount stay as they are.
					dbgMsgFlowInit();
					m_cheatNetClear = 0;
				}
			} else {
				if (keyCode != -1) {
					m_cheatNetClear = 0;
				}
			}
		}
	}

	/**
	 * Fills the whole 240 by 320 area black, then lists each switch at x 50, row i * LINE_H. The
	 * selected row is red, and each row shows its state as 开 or 关.
	 */
	private static void dbgPaintMenu() {
		if (s_isDbgMode) {
			dbgG.setClip(0, 0, 240, 320);
			dbgG.setColor(MWLibDebug.COLOR_BLACK);
			dbgG.fillRect(0, 0, 240, 320);
			for (int i = 0; i < CHEAT_MENU.length; i++) {
				dbgG.setColor((i == m_cheatIndex ? COLOR_RED : COLOR_WHITE));
				dbgG.drawString(i
						+ " "
						+ CHEAT_MENU[i]
						+ ":"
						+ (dbgGetSwitchValue(i) == true ? "开"
								: "关"), 50, i * LINE_H, 0);
			}
		}
	}

	/**
	 * 调试菜单更新操作
	 */
	private static void dbgMenuUpdata() {
		if (s_isDbgMode) {
			int keyCode = MWLib.WasAnyKeyReleased();
			if (s_isDbgMenu) {
				// 开关
				if (keyCode == 5 || keyCode == 18
						|| keyCode == 11) {
					dbgSetSwitchValue(m_cheatIndex, !dbgGetSwitchValue(m_cheatIndex));
				} // 切换菜单
				else if (keyCode == 2 || keyCode == 14
						|| keyCode == 4 || keyCode == 12) {
					// Moving past the last entry wraps the cursor to 0.
					m_cheatIndex++;
					if (m_cheatIndex >= CHEAT_MENU.length) {
						m_cheatIndex = 0;
					}
				} // 上下切换菜单
				else if (keyCode == 1
						|| keyCode == 8 || keyCode == 3
						|| keyCode == 10) {
					// Moving before the first entry wraps to CHEAT_MENU.length - 1, which is 7
					// with the eight labels.
					m_cheatIndex--;
					if (m_cheatIndex < 0) {
						m_cheatIndex = CHEAT_MENU.length - 1;
					}
				} // 关闭菜单
				else if (keyCode == 19) {
					s_isDbgMenu = !s_isDbgMenu;
				}
				//清空按键
				if (keyCode != -1) {
					// Any key released while the menu is open triggers MWLib.ResetKey, whether or
					// not it matched a menu action.
					MWLib.ResetKey();
				}
			}
		}
	}

	/**
	 * 绘制出消息和错误信息
	 * 
	 * @param pstr
	 */
	private static void dbgPaintInfo(String pstr) {
		int seppos;
		int entpos;
		// num1 is a grid slot: even slots draw at x 0 and odd slots at x 120, on row num1 / 2
		// times LINE_H.
		int num1 = 0;
		dbgG.setClip(0, 0, 240, 320);
		dbgG.setColor(MWLibDebug.COLOR_GREEN);
		// Text is consumed only up to an ENTER, so the input must end with one, as the string
		// built by dbgPaint does.
		while (pstr.length() != 0) {
			seppos = pstr.indexOf(SEPRATOR);
			entpos = pstr.indexOf(ENTER);
			// A separator counts only when it comes before the next line break; each one ends one
			// cell.
			if (seppos != -1 && seppos < entpos) {
				dbgG.drawSubstring(pstr, 0, seppos, ((num1 % 2 == 1) ? 120 : 0), (num1 / 2) * LINE_H, 0);
				pstr = pstr.substring(seppos + 1, pstr.length());
				num1++;
			} else {
				if (entpos != -1) {
					// Rounds num1 up to an even slot so the line starts a new row. For example,
					// after three cells num1 is 3 and becomes 4, the text draws at x 0 and y 30,
					// and num1 then jumps to 6, skipping the right cell.
					num1 = ((num1 + 1) >> 1) << 1;
					dbgG.drawSubstring(pstr, 0, entpos, ((num1 % 2 == 1) ? 120 : 0), (num1 / 2) * LINE_H, 0);
					pstr = pstr.substring(entpos + 1, pstr.length());
					num1 += 2;
				}
			}
		}
	}

	// --------------------------调试耗时----------------------------

	private static int MAX_DISPLAY_TIME = 40;

	/**
	 * Per slot, [0] is the start time from dbgTimeStart and [1] is the duration of the latest
	 * start/end pair, both in milliseconds.
	 */
	private static long[][] time = new long[MAX_DISPLAY_TIME][2];

	/**
	 * Labels are cut to six characters plus ':'. A null label means the slot was never timed, and
	 * it is skipped on export.
	 */
	private static String[] time_name = new String[MAX_DISPLAY_TIME];

	/**
	 * Holds the number of completed start/end pairs per slot since the last dbgTimeInit; total
	 * holds their summed milliseconds.
	 */
	private static int[] count = new int[MAX_DISPLAY_TIME];

	private static long[] total = new long[MAX_DISPLAY_TIME];

	/**
	 * Timestamp of the previous timing export, briefly turned into the gap since then.
	 */
	private static long fpsT;

	/**
	 * Holds the previous FPS export time, and briefly the frame gap in milliseconds.
	 */
	private static long s_dbgFpsTime = 0;

	/**
	 * Sum of the frame gaps since MWLib.s_debugRunCount was last 0, used for the average.
	 */
	private static long s_dbgFpsTotalTime = 0;

	/**
	 * 耗时统计初始化
	 */
	public static void dbgTimeInit() {
		// Labels and start times are kept, so a slot stays listed with zero totals until it is
		// timed again.
		if (s_isDbgMode) {
			for (int i = 0; i < MAX_DISPLAY_TIME; i++) {
				total[i] = 0;
				count[i] = 0;
			}
		}
	}

	/**
	 * 开始计时
	 * 
	 * @param index
	 * @param name
	 */
	public static void dbgTimeStart(int index, String name) {
		if (s_isDbgMode) {
			// index must be below MAX_DISPLAY_TIME. For example, "render" becomes "render:", and
			// "renderMap" is cut to "render:".
			time[index][0] = System.currentTimeMillis();
			time_name[index] = ((name.length() > 6) ? name.substring(0, 6) : name) + ":";
		}
	}

	/**
	 * 结束计时
	 * 
	 * @param index
	 */
	public static void dbgTimeEnd(int index) {
		if (s_isDbgMode) {
			// Expects dbgTimeStart to have run for this index. The elapsed time becomes the latest
			// duration and is added to the running total.
			time[index][1] = System.currentTimeMillis() - time[index][0];
			count[index]++;
			total[index] += time[index][1];
		}
	}

	/**
	 * 结束计时
	 * 
	 * @param index
	 */
	public static void dbgTimeEnd(int index, String name) {
		if (s_isDbgMode) {
			// The label given here replaces the one set at start.
			time_name[index] = ((name.length() > 6) ? name.substring(0, 6) : name) + ":";
			time[index][1] = System.currentTimeMillis() - time[index][0];
			count[index]++;
			total[index] += time[index][1];
		}
	}

	/**
	 * 记录耗时间
	 * 
	 * @param str
	 * @return
	 */
	private static String dbgExportTime(String str) {
		if (s_isDbgMode && s_isDbgTime) {
			for (int i = 0; i < DBG_NUM; i++) {
				if (time_name[i] != null) {
					// Each entry reads index_label total_count; for example, 3_render:42_2 means
					// two timings summing 42 ms.
					str += i + "_" + time_name[i] + total[i] + "_" + count[i] + "|";
				}
			}
			// Measures the gap since the previous export, then restarts the clock. On the first
			// export fpsT is still 0, so the gap is the whole currentTimeMillis value.
			fpsT = System.currentTimeMillis() - fpsT;
			str += "tpsTime:" + fpsT + "|";
			str += "count:" + 100 + "/" + MWLib.s_debugRunCount + "|";
			fpsT = System.currentTimeMillis();
		}
		return str;
	}

	/**
	 * 记录FPS和平均FPS
	 * 
	 * @param str
	 * @return
	 */
	private static String dbgExportFPS(String str) {
		if (s_isDbgMode && s_isDbgFPS) {
			// The gap since the last export gives the current rate: 50 ms gives curFPS 20. The
			// number before '-' is Thread.activeCount().
			s_dbgFpsTime = System.currentTimeMillis() - s_dbgFpsTime;
			s_dbgFpsTotalTime += s_dbgFpsTime;
			// A run count of 0 restarts both the gap and the average.
			if (MWLib.s_debugRunCount == 0) {
				s_dbgFpsTime = 0;
				s_dbgFpsTotalTime = 0;
			}
			if (s_dbgFpsTime != 0) {
				str += " curFPS:" + Thread.activeCount() + "-" + (1000 / s_dbgFpsTime) + "|";
			}
			if (s_dbgFpsTotalTime != 0 && MWLib.s_debugRunCount != 0) {
				// The average gap is the total divided by the run count: 2000 ms over 40 runs is
				// 50 ms, shown as aveFPS 20.
				str += "aveFPS:" + (1000 / (s_dbgFpsTotalTime / MWLib.s_debugRunCount)) + "|";
			}
			s_dbgFpsTime = System.currentTimeMillis();
		}
		return str;
	}

	// --------------------------内存----------------------------

	private static final int MAX_DISPLAY_MEM = 20;

	/**
	 * [0] is the free memory at dbgMemStart; [1] is how far free memory fell by dbgMemEnd, which
	 * is negative if memory was freed in between.
	 */
	private static long[][] mem = new long[MAX_DISPLAY_MEM][2];

	private static String[] mem_name = new String[MAX_DISPLAY_MEM];

	/**
	 * 开始记录内存
	 * 
	 * @param index
	 * @param name
	 */
	public static void dbgMemStart(int index, String name) {
		if (s_isDbgMode) {
			mem[index][0] = Runtime.getRuntime().freeMemory();
			mem_name[index] = ((name.length() > 6) ? name.substring(0, 6) : name) + ":";
		}
	}

	/**
	 * 结束内存记录
	 * 
	 * @param index
	 */
	public static void dbgMemEnd(int index) {
		if (s_isDbgMode) {
			// Positive when free memory dropped: 500000 free at the start and 480000 now gives
			// 20000.
			mem[index][1] = mem[index][0] - Runtime.getRuntime().freeMemory();
		}
	}

	/**
	 * 结束内存记录
	 * 
	 * @param index
	 */
	public static void dbgMemEnd(int index, String name) {
		if (s_isDbgMode) {
			mem_name[index] = ((name.length() > 6) ? name.substring(0, 6) : name) + ":";
			mem[index][1] = mem[index][0] - Runtime.getRuntime().freeMemory();
		}
	}

	/**
	 * 导出内存信息
	 * 
	 * @param str
	 * @return
	 */
	private static String dbgExportMem(String str) {
		if (s_isDbgMode && s_isDbgMem) {
			for (int i = 0; i < MAX_DISPLAY_MEM; i++) {
				if (mem_name[i] != null) {
					// Entries read index, then label, then bytes, for example 2load:20000.
					str += i + mem_name[i] + mem[i][1] + "|";
				}
			}
			long totalmem = Runtime.getRuntime().totalMemory();
			long freemem = Runtime.getRuntime().freeMemory();
			str += "totalM:" + totalmem + "|";
			str += "freeM:" + freemem + "|";
			// Used memory is total minus free at the moment of export.
			str += "usedM:" + (totalmem - freemem) + "|";
		}
		return str;
	}

	// --------------------------消息----------------------------
	private static final int MAX_MSG_CACHE = 5;

	/**
	 * These queues hold recent sent and received message ids and ports. They are filled whenever
	 * s_isDbgNetMsg is set, regardless of s_isDbgMode.
	 */
	private static MWLibQueue msg_cach_send_list = new MWLibQueue();

	private static MWLibQueue msg_cach_get_list = new MWLibQueue();

	private static MWLibQueue msg_cach_send_port = new MWLibQueue();

	private static MWLibQueue msg_cach_get_port = new MWLibQueue();

	public static void dbgSetSendNetMsgList(int msgid) {
		if (s_isDbgNetMsg) {
			msg_cach_send_list.push(new Integer(msgid));
			// Once a push makes the size exceed MAX_MSG_CACHE, the entry at m_head is removed,
			// keeping the queue at five entries.
			if (msg_cach_send_list.getSize() > MAX_MSG_CACHE) {
				msg_cach_send_list.remove(msg_cach_send_list.m_head);
			}
		}
	}

	public static void dbgSetGetNetMsgList(int msgid) {
		if (s_isDbgNetMsg) {
			msg_cach_get_list.push(new Integer(msgid));
			if (msg_cach_get_list.getSize() > MAX_MSG_CACHE) {
				msg_cach_get_list.remove(msg_cach_get_list.m_head);
			}
		}
	}

	public static void dbgSetSendNetMsgPort(int portNo) {
		if (s_isDbgNetMsg) {
			msg_cach_send_port.push(new Integer(portNo));
			if (msg_cach_send_port.getSize() > MAX_MSG_CACHE) {
				msg_cach_send_port.remove(msg_cach_send_port.m_head);
			}
		}
	}

	public static void dbgSetGetNetMsgPort(int portNo) {
		if (s_isDbgNetMsg) {
			msg_cach_get_port.push(new Integer(portNo));
			if (msg_cach_get_port.getSize() > MAX_MSG_CACHE) {
				msg_cach_get_port.remove(msg_cach_get_port.m_head);
			}
		}
	}

	/**
	 * 导出消息
	 * 
	 * @param str
	 * @return
	 */
	private static String dbgExportNetMsg(String str) {
		if (s_isDbgMode && s_isDbgNetMsg) {
			if (MWLib.s_connect != null) {
				if (MWLib.s_connect.m_queMsgSend != null) {
					// Queue sizes are read from the live connection objects, and each one is
					// skipped when its owner or queue is null.
					str += "SListSize:" + MWLib.s_connect.m_queMsgSend.getSize() + "|";
				}
				if (MWLibConnect.s_connManage != null && MWLibConnect.s_connManage.m_queMsgReceive != null) {
					str += "GListSize:" + MWLibConnect.s_connManage.m_queMsgReceive.getSize() + "|";
				}
				if (MWLibConnect.s_connManage != null && MWLibConnect.s_connManage.m_queMsgReceiveMove != null) {
					str += "GMoveSize:" + MWLibConnect.s_connManage.m_queMsgReceiveMove.getSize() + "|";
				}
				if (MWLibConnect.s_connManage != null && MWLibConnect.s_connManage.m_queMsgReceiveChat != null) {
					str += "GChatSize:" + MWLibConnect.s_connManage.m_queMsgReceiveChat.getSize() + "|";
				}
			}
			if (msg_cach_send_list != null) {
				for (int i = 0; i < msg_cach_send_list.getSize(); i++) {
					// Cached entries are listed by position as SListMsg0, SListMsg1 and so on.
					str += "SListMsg" + i + ":" + msg_cach_send_list.get(i).toString() + "|";
				}
			}
			if (msg_cach_send_list != null) {
				for (int i = 0; i < msg_cach_get_list.getSize(); i++) {
					str += "GListMsg" + i + ":" + msg_cach_get_list.get(i).toString() + "|";
				}
			}
			if (msg_cach_send_port != null) {
				for (int i = 0; i < msg_cach_send_port.getSize(); i++) {
					str += "SPortMsg" + i + ":" + msg_cach_send_port.get(i).toString() + "|";
				}
			}
			if (msg_cach_send_list != null) {
				for (int i = 0; i < msg_cach_get_port.getSize(); i++) {
					str += "GPortMsg" + i + ":" + msg_cach_get_port.get(i).toString() + "|";
				}
			}
		}
		return str;
	}

	// ------流量---------
	private static int msg_total_send_size = 0;

	private static int msg_total_get_size = 0;

	private static int msg_total_send_count = 0;

	private static int msg_total_get_count = 0;

	public static void dbgMsgFlowInit() {
		msg_total_send_size = 0;
		msg_total_get_size = 0;
		msg_total_send_count = 0;
		msg_total_get_count = 0;
	}

	/**
	 * Counts regardless of any debug switch, so the totals grow from startup or from the last
	 * dbgMsgFlowInit.
	 */
	public static void dbgMsgFlowSend(int psize) {
		msg_total_send_size += psize;
		msg_total_send_count++;
	}

	public static void dbgMsgFlowGet(int psize) {
		msg_total_get_size += psize;
		msg_total_get_count++;
	}

	private static String dbgExportMsgFlow(String str) {
		if (s_isDbgMode && s_isDbgNetFlow) {
			str += "SMTotal:" + msg_total_send_count + "|";
			str += "SMTSize:" + msg_total_send_size + "|";
			str += "GMTotal:" + msg_total_get_count + "|";
			str += "GMTSize:" + msg_total_get_size + "|";
		}
		return str;
	}

	private static String s_exportStr;

	// ==========错误信息========================
	private static String exception = "";

	// ===================流量监控=========================
	private static int s_traffic_up = 0; // 每秒钟的上流流量,以字节为单位

	private static int s_traffic_down = 0; // 每秒钟的下流流量

	private static int s_traffic_up_count = 0; // 总计得的上流量

	private static int s_traffic_down_count = 0; // 总计得的下流量

	private static int s_traffic_up_current = 0; // 前一秒的上流量

	private static int s_traffic_down_current = 0; // 前一秒的下流量

	private static int s_traffic_count = 0; // 总计流量

	private static int s_traffic_max = 0; // 一秒钟最大流量

	private static String s_traffic_protocol = ""; // 一秒钟使用的协议

	/**
	 * Stays null until UpdateTraffic first sees a second with traffic above the current maximum,
	 * so DrawTraffic prints "null" before then.
	 */
	private static String s_traffic_protocol_max; // 最大流量时使用的协议

	public static final boolean TRAFFIC_UP = false; // 上传

	public static final boolean TRAFFIC_DOWN = true; // 下传

	public static final short TRAFFIC_NUM = 6024; // 协议最大数值

	/**
	 * Allocated with 2 * TRAFFIC_NUM slots: index p holds the hit count of protocol p, and index p
	 * + TRAFFIC_NUM holds its byte total.
	 */
	public static int[] s_trafficUpRecord; // 记录上行流量

	public static int[] s_trafficDownRecord; // 记录下行流量

	/**
	 * 上传下传数量记录
	 */
	public static void TrafficCount(boolean flag, short type, int p_datasize) {
		if (s_isDbgMode && s_isDbgNetFlow) {
			// Both tables are created together on the first counted packet.
			if (s_trafficUpRecord == null) {
				s_trafficUpRecord = new int[TRAFFIC_NUM * 2];
				s_trafficDownRecord = new int[TRAFFIC_NUM * 2];
			}
			if (flag == TRAFFIC_DOWN) {
				s_traffic_down += p_datasize;
				s_traffic_down_count += p_datasize;
			} else {
				s_traffic_up += p_datasize;
				s_traffic_up_count += p_datasize;
			}
			// 记录所用协议，以空格分开
			s_traffic_protocol += ((int) type + " ");
			// The protocol list grows with every call until UpdateTraffic clears it at the end of
			// the second.
			s_traffic_count += p_datasize;

			// The table is chosen by the sign of type, not by flag. Type -12 with 40 bytes adds 1
			// to s_trafficDownRecord[12] and 40 to s_trafficDownRecord[6036]. Type 0, or a type
			// whose magnitude is TRAFFIC_NUM or more, is left out of the tables but still counted
			// above.
			if (type < 0 && type > -TRAFFIC_NUM) {
				s_trafficDownRecord[-type]++;
				s_trafficDownRecord[-type + TRAFFIC_NUM] += p_datasize;
			} else if (type > 0 && type < TRAFFIC_NUM) {
				s_trafficUpRecord[type]++;
				s_trafficUpRecord[type + TRAFFIC_NUM] += p_datasize;
			}
		}
	}

	/**
	 * 输出数据
	 */
	public static void TrafficOut() {
		if (s_isDbgMode && s_isDbgNetFlow) {
			if (s_trafficUpRecord == null) {
				// Nothing has been counted yet, so there is no table to print.
				return;
			}
			// The shift by 10 divides by 1024 and rounds down, so 3000 B prints as 2 KB.
			MWLib.Dbg("The traffic of this whole game is " + s_traffic_count + " B," + (s_traffic_count >> 10) + " KB.");
			MWLib.Dbg("---------------------------------------------------------------");
			for (int i = 0; i < TRAFFIC_NUM; i++) {
				if (s_trafficUpRecord[i] > 0) {
					MWLib.Dbg("Type:" + (i) + " Hit:" + s_trafficUpRecord[i] + " Flow:"
							+ s_trafficUpRecord[i + TRAFFIC_NUM] + " B");
				}
				if (s_trafficDownRecord[i] > 0) {
					// Downward entries print their protocol as -i, matching the sign TrafficCount
					// received.
					MWLib.Dbg("Type:" + (-i) + " Hit:" + s_trafficDownRecord[i] + " Flow:"
							+ s_trafficDownRecord[i + TRAFFIC_NUM] + " B");
				}
			}
			MWLib.Dbg("---------------------------------------------------------------");
		}
	}

	/**
	 * 每秒调用一次，更新流量统计
	 */
	public static void UpdateTraffic() {
		if (s_isDbgMode && s_isDbgNetFlow) {
			// Keeps the busiest second seen so far, together with the protocol list recorded
			// during that second.
			if (s_traffic_max < s_traffic_up + s_traffic_down) {
				s_traffic_max = s_traffic_up + s_traffic_down;
				s_traffic_protocol_max = s_traffic_protocol;
			}
			// Publishes the finished second for DrawTraffic, then zeroes the per-second counters.
			s_traffic_up_current = s_traffic_up;
			s_traffic_down_current = s_traffic_down;
			s_traffic_up = 0;
			s_traffic_down = 0;
			s_traffic_protocol = "";
		}
	}

	/**
	 * 屏幕上输出流量信息
	 * 
	 * @param g
	 */
	public static void DrawTraffic(Graphics g) {
		if (s_isDbgMode && s_isDbgNetFlow) {
			g.setColor(MWLibDebug.COLOR_WHITE);
			// Rows sit at fixed y values from 200 to 280, 20 pixels apart, each anchored by its
			// bottom-left corner at x 10.
			g.drawString("UP:" + s_traffic_up_current + " B/s(" + s_traffic_up_count + " B)", 10, 200,
					Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("Down:" + s_traffic_down_current + " B/s(" + s_traffic_down_count + " B)", 10, 220,
					Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("Total:" + (s_traffic_up_current + s_traffic_down_current) + " B/s(" + s_traffic_count
					+ " B," + (s_traffic_count >> 10) + " KB)", 10, 240, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("Max:" + s_traffic_max + " B", 10, 260, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("Max Protocol:" + s_traffic_protocol_max, 10, 280, Graphics.LEFT | Graphics.BOTTOM);
		}
	}

	/**
	 * 用时间来计量的
	 */
	public static void reckonByTime() {
		if (s_isDbgMode && s_isDbgNetFlow) {
			// Adds this frame's MWLib.s_game_frameDT. Subtracting 1000 keeps the overshoot: 980
			// plus 50 gives 1030 and leaves 30 toward the next second.
			s_time_tick += MWLib.s_game_frameDT;
			if (s_time_tick >= 1000) {
				s_time_tick -= 1000;
				s_second_judge = true;
				UpdateTraffic();
			} else {
				s_second_judge = false;
			}
		}
	}

	// =============================================

	/**
	 * 初始化异常
	 */
	public static void initException() {
		exception = "";
	}

	public static String getException() {
		return exception;
	}

	public static void setException(String exception) {
		// Appends one line per call until initException clears the text. Any '|' in the message
		// splits it into separate overlay cells.
		MWLibDebug.exception += exception + '\n';
	}

	/**
	 * 显示一个Alert消息弹出窗
	 * 
	 * @param p_msg
	 */
	public static void dbgAlert(String p_msg) {
		// The message serves as both title and body. After the 10000 ms timeout, the display
		// returns to the screen that was current before.
		Alert alert = new Alert(p_msg);
		alert.setString(p_msg);
		alert.setTimeout(10000);
		MWLib.s_display.setCurrent(alert, MWLib.s_display.getCurrent());
	}

	public static String getErrorMsg(int err) {
		return "Error Code: " + err + " !";
	}

	/**
	 * dbgPaintInfo splits on these: '|' ends a cell and '\n' ends a line.
	 */
	private final static char SEPRATOR = '|';

	private static final char ENTER = '\n';
}
