package pelvoria.shenzhou;

import java.util.Vector;

public final class cGameRole extends MWLib
implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
	
	public static MWLibPlayer petSprite;
	public static cPet selectedPet;
	public static MWLibPlayer[][] playerGrid;
	
	public static byte selectedTab; //页面9当前选中的标签
	
	public static boolean primaryFlag, secondaryFlag;
	public static int petExp;
	public static MWLibVector allItems;
	public static MWLibVector goodsList;
	public static MWLibVector petList;
	public static int petIndex;
	public static MWLibVector enemyList;
	public static int selectedPetId;
	public static int activePetId;
	public static cEnemy enemyInfo;
	public static cEnemy currentEnemy;
	public static String text;
	public static int currentIndex;
	
	public static int[][] gridSlots;
	public static byte byteFlag;
	public static cGoods selectedGoods;
	
	public static boolean openedFromTab = false;
	public static int skillMinRange = -1;
	public static int skillMaxRange = -1;
	
	/** 绘制名片信息 */
	public static void drawNameCard(int[] role, int x, int y, boolean newMsg) {
		// Frame 704 marks a card with a new message.
		cGame.uiSprites[3].PaintFrame(g, newMsg ? 704 : 703, x, y, 0);
		drawBadge(role[6] - 58, x + 5, y + 6);
		String rn = cGame.ServerStringContainer_Get(2).getValue(role[1]);
		int rnc = cGameGoods.colorTable[role[11]];
		// A missing name leaves only the frame and the badge.
		if (rn != null) {
			cGameUtils.drawBorderedString(g, rn, rnc, 0xFF000000, x + 94, y + 21, 3);
		}
	}
	
	public static boolean canUseSkill(int[] role) {
		// Role skills need role[5] to be 0 and role[11] outside 1 to 3.
		if (role[5] == 0 && role[11] != 2 && role[11] != 3 && role[11] != 1) {
			// 判断等级是否够
			if (cGame.heroLevelReached(role)) {
				int aiStatus = role[8];
				// Status 3 always allows use. Status 0 allows it when there is no target or the
				// target is a blocking type. Other statuses check distance.
				if (aiStatus == 3) {
					return true;
				} else if (aiStatus == 0) {
					return cGame.hero.target == null ? true : cGame.hero.target.isBlockingType();
				}
				
				// 判断距离
				skillMaxRange = role[10] << 8;
				skillMinRange = role[9] << 8;
				int dist = cGame.Math_DistPointPoint(cGame.hero.worldX - cGame.hero.target.worldX, cGame.hero.worldY - cGame.hero.target.worldY);
				if (skillMaxRange >= dist && skillMinRange <= dist) {
					return true;
				}
			}
		}
		return false;
	}
	
	/** 处理页面92的输入及详细信息框的输入 */
	public static void handleDetailInput() {
		// While the detail box is open, only its close button and its drag are read. The return
		// keeps menu 92 from also reacting to the same touch.
		if (showDetail) {
			if (cGameUI.isTouchReleaseInRect(cGame.panelX + 150, cGame.panelY + 100, 40, 40, true)) {
				showDetail = false;
				// This stops the same release from reaching a control under the box.
				cGame.DisableNextRelase();
			}
			// Dragging is enabled only beyond 8 lines of 26 pixels, which is what fits the
			// 207-pixel view.
			if (strFmtGetLines(detailLines) > 8) {
				int[] tmp = cGameUI.getDragInRect(cGame.panelX + 168, cGame.panelY + 147, 420, 207, 1);
				if (tmp != null) {
					detailScroll = cGameUI.clampScroll(detailScroll, tmp[1], strFmtGetLines(detailLines) * 26, 207);
				}
			}
			return;
		}
		cGameUI.updateMenu(92);
		if (cGameUI.hasInput) {
			switch (cGameUI.keyCode) {
			case 2:
				// With closeRequest set, closing goes through the server with message 2500. The
				// screen is locked until the reply arrives.
				if (closeRequest) {
					cGame.s_connect.SendMessage((short) 2500);
					cGameUI.lockScreen();
				} else {
					inPanel = false;
					cGameUI.openMenu(92, 0);
				}
				break;
			case 3:
				cGame.s_connect.SendMessage((short) 2504);
				break;
			case 4:
				showDetail = true;	//需要显示详细信息
				break;
			case 5:
				sendDropSelect();
				break;
			case 6:
			case 7:
			case 8:
			case 9:
				// Keys 6 to 9 select options 0 to 3.
				selectedOption = cGameUI.keyCode - 6;
				break;
			}
		}
		// Four rows of 35 pixels fill the 136-pixel list, so only longer text scrolls.
		if (strFmtGetLines(infoLines) > 4) {
			int[] tmp = cGameUI.getDragInRect(cGame.panelX + 83, cGame.panelY + 267, 621, 136, 0);
			if (tmp != null) {
				descScroll = cGameUI.clampScroll(descScroll, tmp[1], strFmtGetLines(infoLines) * 35, 136);
			}
		}
	}
	public static int vipColumnOffset;	//VIP等级列的偏向
	public static int vipRowOffset;	//VIP列表行的偏向
	public static int descScroll;	//信息列表偏向
	public static int detailScroll;	//详细信息偏向
	public static int viewedVipLevel; //当前VIP，VIPn
	public static String leftVipLabel, rightVipLabel; //VIPn VIPn+
	public static int currentVipRow; //VIP列表偏向，当前VIP在第几行
	public static int[] vipThresholds; //VIP数值
	
	/** VIP介绍页面初始化 */
	public static void initVipPage() {
		cGameNotice.detailOpen = false;
		inPanel = false;
		closeRequest = false;
		vipRowOffset = 0;
		// Each data row starts with a name and a category, so x is the number of VIP level columns
		// that follow.
		int x = ((MWLibVector) dataVector.elementAt(0)).size() - 2;
		if (vipInfo[0] == 0) {
			vipColumnOffset = 0;
			leftVipLabel = new String("VIP1");
			rightVipLabel = new String("VIP2");
			currentVipRow = 0;
			viewedVipLevel = 1;
		} else if (vipInfo[0] == vipThresholds.length / 2) {
			leftVipLabel = new String("VIP" + (vipInfo[0] - 1));
			rightVipLabel = new String("VIP" + vipInfo[0]);
			vipColumnOffset = -(x - 5) * 65;
			currentVipRow = 5;
			viewedVipLevel = vipThresholds.length / 2 - 1;
		} else {
			if (vipInfo[0] + 4 <= x) {
				// Five 65-pixel columns are visible. The current level sits in the first column
				// unless that would run past the last column. In that case the view is pinned to
				// the last five columns. For example, x=10 and level 8 give an offset of -325 and
				// currentVipRow 3.
				vipColumnOffset = -(vipInfo[0] - 1) * 65;
				currentVipRow = 1;
			} else {
				vipColumnOffset = -(x - 5) * 65;
				currentVipRow = vipInfo[0] - (x - 4) + 1;
			}
			viewedVipLevel = vipInfo[0];
			leftVipLabel = new String("VIP" + vipInfo[0]);
			rightVipLabel = new String("VIP" + (vipInfo[0] + 1));
		}
		
		cGameUI.openMenu(92, 0);
		//控制按钮左右
		cUIButton btn = (cUIButton) cGameUI.getComponent(92, 0, 6);
		cUIButton btn2 = (cUIButton) cGameUI.getComponent(92, 0, 7);
		// The ends of the level range disable one arrow, using state 1. Button 6 moves up and
		// button 7 moves down.
		if (vipInfo[0] == 0 || vipInfo[0] == 1) {
			btn.state = 0;
			btn2.state = 1;
		} else if (vipInfo[0] == vipThresholds.length / 2 || vipInfo[0] == vipThresholds.length / 2 - 1) {
			btn2.state = 0;
			btn.state = 1;
		} else {
			btn.state = 0;
			btn2.state = 0;
		}
		cGameUI.openMenu(9, 0);
		if (vipInfo != null) {
			cUIButton btn3 = (cUIButton) cGameUI.getComponent(92, 0, 8);
			if (vipInfo[5] == 1) {
				btn3.state = 1;
			} else {
				btn3.state = 0;
			}
			cUILable lal = (cUILable) cGameUI.getComponent(92, 0, 12);
			cUIButton btn4 = (cUIButton) cGameUI.getComponent(92, 0, 9);
			if (vipInfo[0] == 0) {
				btn4.imageIndex = 333;
				lal.text = "-";
			} else {
				btn4.imageIndex = 347;
				lal.text = "VIP" + vipInfo[0];
			}
			cUILable lal2 = (cUILable) cGameUI.getComponent(92, 0, 13);
			if (vipInfo[2] == 0) {
				lal2.text = "-";
			} else {
				lal2.text = vipInfo[2] + cGameUtils.getText(2184);
			}
			cUILable lal3 = (cUILable) cGameUI.getComponent(92, 0, 14);
			if (ServerStringContainer_Get(4).getValue(vipInfo[4]).equals("")) {
				lal3.text = "-";
			} else {
				lal3.text = ServerStringContainer_Get(4).getValue(vipInfo[4]);
			}
			cUILable lal4 = (cUILable) cGameUI.getComponent(92, 0, 16);
			lal4.text = "" + vipInfo[1];
			vipDescLines = new Vector();
			String des;
			// A negative vipInfo[2] selects texts 2187 or 2178 with the previous level. Otherwise
			// level 0 and level x show "-".
			if (vipInfo[2] < 0) {
				if (vipInfo[0] == 1) {
					des = cGameUtils.replace(cGameUtils.getText(2187), "XX", "" + vipInfo[3]);
				} else {
					des = cGameUtils.replace(cGameUtils.getText(2178), "XX", "" + vipInfo[3]);
					des = cGameUtils.replace(des, "YY", "" + (vipInfo[0] - 1));
				}
			} else {
				if (vipInfo[0] == 0) {
					des = "-";
				} else if (vipInfo[0] == x) {
					des = "-";
				} else {
					des = cGameUtils.replace(cGameUtils.getText(2177), "XX", "" + vipInfo[3]);
					des = cGameUtils.replace(des, "YY", "" + (vipInfo[0] + 1));
				}
			}
			cGame.strFmtReset(vipDescLines, 0, 0);
			// The text is wrapped to 300 pixels wide with 26-pixel lines.
			strFmtText(vipDescLines, des, 300, 26, 3, true);
		}
	}
	
	public static boolean closeRequest;	//关闭时是否向服务器发送请求
	public static boolean showDetail;	//是否详细信息界面，需要读Key
	public static MWLibVector dataVector;	//VIP数据
	public static int[] vipInfo;	//当前玩家VIP数据数组
	
	public static boolean inPanel;
	public static Vector vipDescLines, rewardOptions, detailLines, infoLines;
	public static int selectedOption;	//rewardOptions中选中的位置
	
	/** 绘制VIP进度条 */
	public static void paintVipGauge() {
		if (vipInfo != null) {
			if (viewedVipLevel == vipInfo[0]) { //当前VIP
				// The clip width scales the full 461-pixel bar frame to the earned fraction. For
				// example, 150 of 600 points shows 115 pixels.
				SetClip(cGame.panelX + 80, cGame.panelY + 53, vipInfo[1] * 461 / vipThresholds[viewedVipLevel * 2 + 1], 30);
				cGame.uiSprites[3].PaintFrame(g, 607, cGame.panelX + 97, cGame.panelY + 56, 0);
				cGame.resetClip();
				cGameUtils.drawBorderedString(g, vipInfo[1] + "/" + vipThresholds[viewedVipLevel * 2 + 1], 0xFFFFDF04, 0XFF000000,
						cGame.panelX + 324, cGame.panelY + 53 + 11, 3);
			} else if (viewedVipLevel < vipInfo[0]) {//过去状态
				cGame.uiSprites[3].PaintFrame(g, 607, cGame.panelX + 97, cGame.panelY + 56, 0);
				cGameUtils.drawBorderedString(g, vipInfo[1] + "/" + vipThresholds[viewedVipLevel * 2 + 1], 0xFFFFDF04, 0XFF000000,
						cGame.panelX + 324, cGame.panelY + 53 + 11, 3);
			} else {	//未到状态
				cGameUtils.drawBorderedString(g, vipInfo[1] + "/" + vipThresholds[viewedVipLevel * 2 + 1], 0xFFFFDF04, 0XFF000000,
						cGame.panelX + 324, cGame.panelY + 53 + 11, 3);
			}
			cGameUtils.drawBorderedString(g, leftVipLabel, 0xFFFFDF04, 0XFF000000,
					cGame.panelX + 117, cGame.panelY + 53 + 11, 3);
			cGameUtils.drawBorderedString(g, rightVipLabel, 0xFFFFDF04, 0XFF000000,
					cGame.panelX + 529, cGame.panelY + 53 + 11, 3);
		}
	}
	
	/** 绘制四个选项及信息列表 */
	public static void paintDropList() {
		// Exactly four options are read from rewardOptions, 165 pixels apart.
		for (int i = 0; i < 4; i++) {
			MWLibVector tmp = (MWLibVector) rewardOptions.elementAt(i);
			if (selectedOption == i) {
				cGame.uiSprites[3].PaintFrame(g, 619, i * 165 + 74 + cGame.panelX, cGame.panelY + 76, 0);
			} else {
				cGame.uiSprites[3].PaintFrame(g, 618, i * 165 + 74 + cGame.panelX, cGame.panelY + 76, 0);
			}
			cGameNotice.bannerSprite.PaintFrame(g, 30 + i, i * 165 + 80 + cGame.panelX, cGame.panelY + 85, 0);
			cGame.uiSprites[6].PaintAFrame(g, 4, 5, i * 165 + 77 + cGame.panelX, cGame.panelY + 213, 0);
			cGameUtils.drawBorderedString(g, "" + tmp.getInt(1), 0xFFEDBA61, 0XFF000000,
					i * 165 + 80 + 77 + cGame.panelX, cGame.panelY + 221 + 3, 3);
		}
		int lCount = strFmtGetLines(infoLines);
		SetClip(cGame.panelX + 83, cGame.panelY + 267, 621, 136);
		for (int i = 0; i < lCount; i++) {
			cGame.uiSprites[3].PaintFrame(g, 617, cGame.panelX + 83, 267 + i * 35 + descScroll + cGame.panelY, 0);
		}
		strFmtDraw(infoLines, cGame.panelX + 83 + 5, 267 + 3 + descScroll + cGame.panelY);
		cGame.resetClip();
		if (lCount > 4) {
			cGameUI.drawScrollBar(cGame.panelX + 710, cGame.panelY + 267, 136, descScroll + cGame.panelY, lCount * 35);
		}
		
		if (showDetail) {
			cGame.uiSprites[3].PaintFrame(g, 620, cGame.panelX + 150, cGame.panelY + 100, 0);
			cGame.uiSprites[3].PaintFrame(g, 20, cGame.panelX + 150, cGame.panelY + 100, 0);
			SetClip(cGame.panelX + 168, cGame.panelY + 147, 420, 207);
			strFmtDraw(detailLines, cGame.panelX + 169, 147 + detailScroll + cGame.panelY);
			int lc = strFmtGetLines(detailLines);
			if (lc > 8) {
				cGameUI.drawScrollBar(cGame.panelX + 595, cGame.panelY + 147, 207, detailScroll, lc * 26);
			}
		}
	}
	
	/** 绘制VIP列表信息 */
	public static void paintVipList() {
		if (dataVector != null) {
			int s;
			if (vipColumnOffset == 0) {	//从VIP1开始显示
				s = 1;
			} else {
				// The column for level k sits at (k-1)*65 + vipColumnOffset in both branches. For
				// example, an offset of -130 gives s=2, and VIP3 is drawn first at column position
				// 0.
				s = cGame.Math_Abs(vipColumnOffset / 65);
			}
			for (int i = s; i < s + 5; i++) {
				SetClip(cGame.panelX + 202, cGame.panelY + 161, 323, 30);
				if (vipColumnOffset == 0) {
					cGameUtils.drawBorderedString(g, "VIP" + i, 0xFFEDBA61, 0XFF000000,
							vipColumnOffset + 202 + 31 + (i - 1) * 65 + cGame.panelX, cGame.panelY + 161 + 16, 3);
				} else {
					cGameUtils.drawBorderedString(g, "VIP" + (i + 1), 0xFFEDBA61, 0XFF000000,
							vipColumnOffset + 202 + 31 + i * 65 + cGame.panelX, cGame.panelY + 161 + 16, 3);
				}
			}
			for (int l = 0; l < dataVector.size(); l++) {
				SetClip(cGame.panelX + 21, cGame.panelY + 191, 506, 235);
				cGame.uiSprites[3].PaintFrame(g, currentVipRow + 609, cGame.panelX + 21, l * 30 + 191 + vipRowOffset + cGame.panelY, 0);
				
				MWLibVector tmp = (MWLibVector) dataVector.elementAt(l);
				if (l * 30 + 191 + 16 + vipRowOffset + cGame.panelY >= (cGame.panelY + 191)
						&& l * 30 + 191 + 16 + vipRowOffset + cGame.panelY <= (cGame.panelY + 191 + 235)) {
					cGameUtils.drawBorderedString(g, tmp.getUTF(0), 0xFFEDBA61, 0XFF000000, cGame.panelX + 21 + 90, l * 30 + 191 + 16 + vipRowOffset + cGame.panelY, 3);
				}
				
				SetClip(cGame.panelX + 202, cGame.panelY + 191, 323, 235);
				int nameCategory = tmp.getByte(1);
				if (nameCategory == 3) {
					for (int i = 2; i < tmp.size(); i++) {
						if ((202 + (i - 2) * 65 + 31 + vipColumnOffset - 14 + cGame.panelX) >= cGame.panelX + 21 && (202 + (i - 2) * 65 + 31 + vipColumnOffset - 14 + cGame.panelX) <= cGame.panelX + 202 + 323) {
							// Rows within 30 pixels outside the view are still drawn so that
							// partly visible rows appear. The clip trims them.
							if ((l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) >= cGame.panelY + 191 - 30 && (l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) <= cGame.panelY + 191 + 235 + 30) {
								if (tmp.getShort(i) == 1) {
									// The tick frame is shifted 14 pixels left to centre it in the
									// column. Only a value of 1 draws it.
									cGame.uiSprites[3].PaintFrame(g, 29, 202 + (i - 2) * 65 + 31 + vipColumnOffset - 14 + cGame.panelX, 191 + 16 + l * 30 + vipRowOffset + cGame.panelY, 0);
								}
							}
						}
					}
				} else if (nameCategory == 1) {
					for (int i = 2; i < tmp.size(); i++) {
						if ((202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX) >= cGame.panelX + 21 && (202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX) <= cGame.panelX + 202 + 323) {
							if ((l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) >= cGame.panelY + 191 - 30 && (l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) <= cGame.panelY + 191 + 235 + 30) {
								// Zero values leave the cell empty. Category 1 shows "+n" and
								// category 2 shows "+n%".
								if (tmp.getShort(i) != 0) {
									cGameUtils.drawBorderedString(g, "+" + tmp.getShort(i), 0xffffffff, 0XFF000000,
											202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX, 191 + 16 + l * 30 + vipRowOffset + cGame.panelY, 3);
								}
							}
						}
					}
				} else if (nameCategory == 2) {
					for (int i = 2; i < tmp.size(); i++) {
						if ((202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX) >= cGame.panelX + 21 && (202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX) <= cGame.panelX + 202 + 323) {
							if ((l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) >= cGame.panelY + 191 - 30 && (l * 30 + 191 + 16 + vipRowOffset + cGame.panelY) <= cGame.panelY + 191 + 235 + 30) {
								if (tmp.getShort(i) != 0) {
									cGameUtils.drawBorderedString(g, "+" + tmp.getShort(i) + "%", 0xffffffff, 0XFF000000,
											202 + (i - 2) * 65 + 31 + vipColumnOffset + cGame.panelX, 191 + 16 + l * 30 + vipRowOffset + cGame.panelY, 3);
								}
							}
						}
					}
				}
				cGame.resetClip();
			}
			cGame.resetClip();
			strFmtDraw(vipDescLines, cGame.panelX + 581 - 39, cGame.panelY + 116);
			if (dataVector.size() > 8) {
				cGameUI.drawScrollBar(cGame.panelX + 527, cGame.panelY + 191, 235, vipRowOffset, dataVector.size() * 30);
			}
		}
	}
	
	/** 处理VIP页面按钮输入 */
	public static void handleVipPageInput() {
		cGameUI.updateMenu(92);
		if (cGameUI.hasInput) {
			cUIButton btn = (cUIButton) cGameUI.getComponent(92, 0, 6);
			cUIButton btn2 = (cUIButton) cGameUI.getComponent(92, 0, 7);
			switch (cGameUI.keyCode) {
			case 6:
				viewedVipLevel++;
				// State 1 marks the end of the range. The next button stops at length/2-1 because
				// the right label reads entry viewedVipLevel*2.
				if (viewedVipLevel == vipThresholds.length / 2 - 1) {
					btn.state = 1;
				}
				btn2.state = 0;
				// Even entries of vipThresholds hold level labels and odd entries hold point
				// targets. For example, viewedVipLevel 3 labels from entries 4 and 6.
				leftVipLabel = "VIP" + vipThresholds[(viewedVipLevel - 1) * 2];
				rightVipLabel = "VIP" + vipThresholds[viewedVipLevel * 2];
				cGame.resetInput();
				break;
			case 7:
				viewedVipLevel--;
				if (viewedVipLevel == 1) {
					btn2.state = 1;
				}
				btn.state = 0;
				leftVipLabel = "VIP" + vipThresholds[(viewedVipLevel - 1) * 2];
				rightVipLabel = "VIP" + vipThresholds[viewedVipLevel * 2];
				cGame.resetInput();
				break;
			case 8:
				sendVipRequest();
				break;
			case 9:
				// The sprite pack is loaded before message 2501 is sent. paintDropList draws
				// frames 30 to 33 of bannerSprite.
				cGameNotice.bannerSprite = cGameLogin.loadSpriteFromPack("7", 1);
				cGame.s_connect.SendMessage((short) 2501);
				cGameUI.lockScreen();	//封锁屏幕事件
				break;
			case 17:
				setTempByte((byte)2);
				break;
			case 18:
				setTempByte((byte)1);
				break;
			}
		}
		if (dataVector.size() >= 8) {
			int[] tmp = cGameUI.getDragInRect(cGame.panelX + 21, cGame.panelY + 191, 506, 235, 0);
			if (tmp != null) {
				vipRowOffset = cGameUI.clampScroll(vipRowOffset, tmp[1], dataVector.size() * 30, 235);
			}
		}
	}
	
	/** 处理页面9的标签切换输入 */
	public static void handleTabInput() {
		cGameUI.updateMenu(9);
		// Tapping the tab that is already selected does nothing.
		if (cGameUI.hasInput && selectedTab != cGameUI.keyCode) {
			switch (cGameUI.keyCode) {
			case 1:
				selectedTab = 1;
				// In state 81 the tab is still recorded, but the change is deferred to state 20
				// instead of opening menu 8.
				if (cGame.gameState == 81) {
					cGame.setPendingState(20);
					break;
				}
				openedFromTab = true;
				cGameUI.openMenu(8, 0);
				break;
			case 2:
				selectedTab = 2;
				if (cGame.gameState == 81) {
					cGame.setPendingState(20);
					break;
				}
				openedFromTab = true;
				cGameUI.openMenu(8, 1);
				break;
			case 3:
				selectedTab = 3;
				cGame.s_connect.SendMessage((short) 2500);
				cGameUI.lockScreen();
				break;
			// Tab 4 only sends message 1107 and leaves selectedTab unchanged.
			case 4:
				cGame.s_connect.SendMessage((short) 1107);
				cGameUI.lockScreen();
				break;
			}
		}
	}
	
	/** 发送消息2505 */
	public static void sendVipRequest() {
		cGame.sendMessage((short) 2505, 0);
	}
	
	/** 发送选中选项的编号 */
	public static void sendDropSelect() {
		// The byte at element 0 of the selected option is sent with message 2502.
		cGame.sendMessage((short) 2502, 
				cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, 
						((MWLibVector) rewardOptions.elementAt(selectedOption)).getByte(0)));
	}
	
	public static void refreshGridPlayers() {
		int[][] hEq = gridSlots;
		for (int i = 0; i < hEq.length; i++) {
			for (int j = 0; j < slotLayout.length; j++) {
				// The first slotLayout entry wins. Its [1] is either -1, which matches any [3], or
				// must equal [3]. Slots without a match keep their old rectangle.
				if (hEq[i][0] == slotLayout[j][0] && 
						(slotLayout[j][1] == -1 || slotLayout[j][1] == hEq[i][3])) {	//同位置
					cUIComponent uic = cGameUI.getMenuComponent(35, slotLayout[j][2]);	//更新屏幕显示坐标
					hEq[i][7] = uic.x;
					hEq[i][8] = uic.y;
					hEq[i][9] = uic.width;
					hEq[i][10] = uic.height;
					break;
				}
			}
		}
		// The array is reallocated only when it is missing or too short, so every existing player
		// object is dropped then. Otherwise the objects are reused.
		if (playerGrid == null || playerGrid.length < gridSlots.length) { //重建所有显示对象
			playerGrid = new MWLibPlayer[hEq.length][2];
		}
		for (int i = 0; i < hEq.length; i++) {
			// An animation of -1 clears that layer.
			if (hEq[i][2] == -1) {
				playerGrid[i][0] = null;
			} else {
				if (playerGrid[i][0] == null) {
					playerGrid[i][0] = new MWLibPlayer(cGame.altSprites[1], 0, 0);
				}
				playerGrid[i][0].SetAnim(hEq[i][2], -1);
			}
			if (hEq[i][4] == -1) {
				playerGrid[i][1] = null;
			} else {
				if (hEq[i][0] == 1) {
					if (playerGrid[i][1] == null) {
						playerGrid[i][1] = new MWLibPlayer(cGame.altSprites[2], 0, 0);
					}
					// Type-1 slots pick from blocks of five animations. For example, [4]=2 and
					// [6]=3 give animation 2*5+2 = 12.
					playerGrid[i][1].SetAnim(hEq[i][4] * 5 + (hEq[i][6] - 1), -1);
				} else {
					if (playerGrid[i][1] == null) {
						playerGrid[i][1] = new MWLibPlayer(cGame.altSprites[1], 0, 0);
					}
					playerGrid[i][1].SetAnim(hEq[i][4], -1);
				}
			}
		}
	}
	
	public static void paintGridPlayers() {
		if (playerGrid != null) {
			cUIContainer hUic = cGameUI.uiList[35].containers[0];
			for (int i = 0; i < playerGrid.length; i++) {
				
				MWLib.SetColor(0xFF0000);
				// The slot rectangle is drawn in red before the players.
				MWLib.DrawRect(gridSlots[i][7] + hUic.baseX, gridSlots[i][8] + hUic.baseY, gridSlots[i][9], gridSlots[i][10]);
				
				if (playerGrid[i][0] != null) {
					playerGrid[i][0].Update(MWLib.s_game_frameDT);
					// Players are centred in their slot rectangle, offset by the container origin.
					playerGrid[i][0].SetPos(gridSlots[i][7] + gridSlots[i][9] / 2 + hUic.baseX, gridSlots[i][8] + gridSlots[i][10] / 2 + hUic.baseY);
					playerGrid[i][0].Render();
				}
				if (playerGrid[i][1] != null) {
					playerGrid[i][1].Update(MWLib.s_game_frameDT);
					playerGrid[i][1].SetPos(gridSlots[i][7] + gridSlots[i][9] / 2 + hUic.baseX, gridSlots[i][8] + gridSlots[i][10] / 2 + hUic.baseY);
					playerGrid[i][1].Render();
				}
			}
		}
	}
	
	public static void tickGridTimers() {
		if (gridSlots != null) {
			for (int i = 0; i < gridSlots.length; i++) {
				if (gridSlots[i][5] > 0) {
					gridSlots[i][5] -= MWLib.s_game_frameDT;
					// The timer only counts down while it is above zero. After it crosses zero,
					// message 934 is sent once and never repeated for that slot. For example, 100
					// with frame steps of 40 gives 60, 20, -20, then the send.
					if (gridSlots[i][5] <= 0) {
						cGame.sendMessage((short) 934, getSlotIndex(gridSlots[i][0], gridSlots[i][3]));
					}
				}
			}
		}
	}
	
	public static void handleMiscInput() {
		cGameUI.updateMenu(36);
		if (cGameUI.hasInput) {
			switch (cGameUI.keyCode) {
			case 1:
				// Key 1 leaves for state 9. Key 3 sends message 933.
				cGame.setPendingState(9);
				break;
			case 3:
				s_connect.SendMessage((short) 933);
				break;
			}
		}
	}
	
}
