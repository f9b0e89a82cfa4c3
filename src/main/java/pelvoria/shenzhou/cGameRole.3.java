package pelvoria.shenzhou;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏角色管理模块
 * 管理游戏角色的显示、属性、技能和状态
 */
public final class cGameRole extends MWLib implements
		IActor, IActorFlags, IActorType, IConsts, IDefines, IImages,
		IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates,
		IVibration, MDefines {
    /**
     * Maps a display position to a slot id; the second twelve entries repeat the first twelve plus
     * 12. drawSkillSlot reads items and petBuffer by the mapped id, but goodsLabelKeys by the
     * display position.
     */
    public static final int[] menuOrder = {
        0, 1, 2, 6, 8, 9, 
        7, 11, 10, 5, 3, 4, 
        12, 13, 14, 18, 20, 21, 
        19, 23, 22, 17, 15, 16
    };
	/**
	 * 渲染商店物品信息界面
	 * 显示商品详情、描述和价格信息
	 * @param posX X轴坐标
	 * @param posY Y轴坐标
	 * @param width 界面宽度
	 * @param height 界面高度
	 * @param itemData 商品数据数组
	 */
	public static void drawGoodsTip(int posX, int posY, int width, int height,
			int[] itemData) {
		cGameGoods.paintPanel(posX, posY, width, height);
		cGame.sprites[2].PaintFrame(g, 24,posX+width-50, posY+20+20,0);
		int mtype=itemData[0];
		cGame.paintElement(1, mtype,  posX + width-50, posY+20+20);
		cGame.sprites[3].PaintFrame(g, 50,  posX + width-50, posY+20+20,0);
	
		strFmtReset(cGame.infoText, 0, 0);
		
		
		StringBuffer sb = new StringBuffer();
		// itemData[1] is the name id and itemData[5] is the description id, both in string
		// container 4.
		String name=ServerStringContainer_Get(4).getValue(itemData[1]);
		String str_fen=itemData[2] == 0 ? cGameUtils
				.getString(276) : cGameUtils.getString(275);	
        str_fen="("+str_fen+")";
		String miaoshu=ServerStringContainer_Get(4).getValue(itemData[5]);
		sb.append(cGameGoods.colorText(name, 0xFF0093FF));
		sb.append(cGameGoods.colorText(str_fen, 0xFF0093FF));
		sb.append("\n\n\n");
		sb.append(cGameGoods.colorText(miaoshu, 0xFFFFFFFF));
		// The discount and time lines are added only when itemData[2] is 0.
		if (itemData[2] == 0) {
			
			String zhekou=cGameGoods.colorText(cGameUtils.getString(91)+cGameUtils.getString(110), 0xFFFFFFFF)+
					cGameGoods.colorText(itemData[3]+"%", 0xFF0093FF);
			String time=cGameGoods.colorText(cGameUtils.getString(283), 0xFFFFFFFF)+
					cGameGoods.colorText(""+itemData[4]/1000, 0xFF0093FF)+cGameUtils.getString(277);
			sb.append("\n\n"+zhekou+"\n"+time);
			
			
		}
		strFmtText(cGame.infoText, sb.toString(),
				width - 40);
		strFmtDraw(cGame.infoText, posX+ 20, posY + 30);
		System.out.println(strFmtGetLines(cGame.infoText));
	}
	
	public static Image roleImage;

	public static int noticeX;

	public static int noticeY;

	public static int noticeHeight;

	public static Vector noticeText;

	public static boolean hasNotice;

	public static int cooldownTimer;

	public static boolean flagReady;

	public static int markedIndex = -1;

	public static int tierNone = 0;

	public static int expireLimit = 1000;

	/**
	 * This is evaluated once when the class loads, so a later change to cConnect.version does not
	 * update it.
	 */
	public static int petLimit = (cConnect.version >= 8) ? 6 : 5;

	public static int curRoleIndex = -1;

	/**
	 * 显示系统通知信息
	 * @param posX X轴坐标
	 * @param posY Y轴坐标
	 * @param height 通知框高度
	 * @param content 通知内容文本
	 */
	public static void showNotice(int posX, int posY, int height, String content) {
		// 初始化通知文本组件
		if (noticeText == null) {
			noticeText = new Vector();
		}
		hasNotice = true;
		strFmtReset(noticeText, 0, 0);
		cGameUtils.SetColor(0xFFFFFFFF);
		strFmtText(noticeText,cGameGoods.wrapTagged(content,0XFFFFFFFF,0xFF000000), height, 26);
                // 保存通知尺寸信息
		lineCount = strFmtGetLines(noticeText);
		cGameRole.noticeX = posX;
		cGameRole.noticeY = posY;
		cGameRole.noticeHeight = height;
		// Input is reset and the next release is disabled so the current press does not act on the
		// notice just opened.
		cGame.resetInput();
		cGame.DisableNextRelase();
	}
	
	
	
	public static int lineCount;

	/**
	 * 绘制进度条
	 * @param posX X轴坐标
	 * @param posY Y轴坐标
	 * @param valueStr 数值字符串，格式：当前值/最大值
	 * @param barType 进度条类型，1与其他类型使用不同的末端图标
	 * @param hasFrame 是否显示末端图标
	 */
	public static void drawProgressBar(int posX, int posY, String valueStr,
			byte barType, boolean hasFrame) {
		// 解析数值字符串
		String[] values = MWLib.SplitString(valueStr, "/");
		posY += 3;

		// 计算进度条参数
		int currentValue = Integer.valueOf(values[0]).intValue();
		int maxValue = Integer.valueOf(values[1]).intValue();
		// Width grows with the maximum and is capped at 206 below, so any maximum of 100 or more
		// fills the whole track. Example: a maximum of 50 gives 50 * 206 / 100 = 103.
		int barWidth = 100 * maxValue / 100 * 206 / 100;

		// 限制进度条最大宽度
		if (barWidth >= 206) {
			barWidth = 206;
		}

		// 计算填充宽度
		int fillWidth;
		// A zero maximum draws an empty bar instead of dividing by zero.
		if (maxValue == 0) {
			fillWidth = 0;
		} else {
			// The percentage is truncated before scaling. Example: 30/50 with a width of 103 gives
			// 60%, then 60 * 103 / 100 = 61.
			fillWidth = 100 * currentValue / maxValue * barWidth / 100;
			if (fillWidth >= barWidth) {
				fillWidth = barWidth;
			}
		}

		// 绘制进度条背景
		cGameUtils.SetColor(0xFF08202F);
		cGameUtils.FillRect(posX - 1, posY, barWidth + 2, 24);

		cGameUtils.SetColor(0xFF99E300);
		cGameUtils.FillRect(posX, posY+1, fillWidth, 24-2);
		DrawString5(g, valueStr, 0xFFFFFFFF, 0xFF000000, posX + 2, posY + 11, 6);
		if (hasFrame) {
			int frameId = (barType == 1) ? 149 : 720;
			cGame.sprites[3].PaintFrame(g, frameId, posX + barWidth + 1, posY,
					0);
		}
	}
	
public static void drawSkillSlot(int idx,cUIComponent comp){
        int rid=menuOrder[idx];
        int x=comp.getScreenX() + 32; 
        int y=comp.getScreenY() + 32;
        cGameGoods.hoverItem = selectedGoods.getItem(rid);
        if(cGameGoods.hoverItem != null)
        {
            cGame.paintElement(0, cGameGoods.hoverItem.m_data[2], x, y);
            cGoods.paintItemFlag(cGameGoods.hoverItem.m_data, (x + 32) - 18, (y - 32) + 2);
            cGameGoods.paintBackground(cGameGoods.hoverItem.m_data[6], comp.getScreenX() + 1, comp.getScreenY()+ 1);
            // The petBuffer highlight appears only when the hero is being viewed.
            if(enemyTarget == cGame.hero){
                if(petBuffer[rid]!=0){
                   int frameWidth = cGame.sprites[3].GetFrameWidth(210);
                   int frameHeight = cGame.sprites[3].GetFrameHeight(210);
                   cGameUI.drawGradientBox(0xFFFFFFFF, 6, 0xFFFFFFFF, x - (frameWidth >> 1), y - (frameHeight >> 1), frameWidth, frameHeight, 3);
                 }
            }
            // The preview is drawn only for the selected slot while mainPhase is 3.
            if(rid == activeGoods.selectedIndex && mainPhase == 3){
                cGoods.drawPreviewIfEnabled(x - 31, y - 31);
            }
            // From version 6, slots draw from m_anim and add a corner mark. Older versions draw
            // from m_data[6].
            if(cConnect.version>=6){
                cGameGoods.drawPlayer(cGameGoods.hoverItem.m_anim, x, y);
                cGameGoods.drawCornerMark(cGameGoods.hoverItem.m_cornerMark, comp.getScreenX()+ 1, comp.getScreenY()+1);
            }else{
                 cGameGoods.drawPlayer(cGameGoods.hoverItem.m_data[6], x, y);
            }
        }
        else{
            SetColor(0xFFFFFFFF);
            DrawString(g, cGameUtils.getString(goodsLabelKeys[idx]), x, y, 3);
        }
}
	/**
	 * 重置冷却时间标志
	 * @param skillId 技能ID
	 * @param flag 为真时类型为2或3的技能不重置
	 */
	public static void resetCooldown(int skillId, boolean flag) {
		int[] skillInfo = getUnit(skillId);
		// With flag set, entries whose type (index 11) is 2 or 3 keep their remaining time.
		if ((skillInfo != null) && (!flag || ((skillInfo[11] != 2) && (skillInfo[11] != 3)))) {
			skillInfo[5] = 0;
		}
	}
	/**
	 * 重建面板文本
	 * @param row 替换到提示文本中的数值
	 * @param flag1 是否更新提示文本
	 * @param flag2 是否更新列表文本
	 */
	public static void refreshPanelText(int row, boolean flag1, boolean flag2) {
		// 更新提示文本
		if (flag1) {
			if (headerText == null) {
				headerText = new Vector();
			} else {
				headerText.removeAllElements();
			}
			// "XX" in string 2188 is replaced by row.
			String s = cGameUtils.replaceAll(cGameUtils.getString(2188), "XX", "" + row);
				strFmtReset(headerText, 0, 0);
				strFmtText(headerText, s, 415, 26);
		}
		// 重建列表文本
		if (flag2) {
			if (detailTextBuf == null) {
				detailTextBuf = new Vector();
			} else {
				detailTextBuf.removeAllElements();
			}
			String s = "";
			for (int i = 0; i < entryList.size(); i++) {
				MWLibVector v = (MWLibVector) entryList
						.elementAt(i);
				String str = v.getUTF(2);
				// Each entry's field 2 becomes one line of the list text.
				s += (str + "\n");
			}
			strFmtReset(detailTextBuf, 0, 0);
			strFmtText(detailTextBuf, s, 610,
					35);
		}

	}
	/**
	 * 递减表中所有条目的冷却时间，最小为0
	 * @param table 技能数据表
	 */
	public static void updateTimers(Hashtable table) {
		if (table != null) {
			Enumeration enum1 = table.keys();
			while (enum1.hasMoreElements()) {
				int[] goodsData = (int[]) table.get(enum1.nextElement());
					// Index 5 holds the remaining time. It counts down by the frame time and stops
					// at 0. resetCooldown and paintTimerOverlay use the same slot.
					goodsData[5] -= s_game_frameDT;
				if (goodsData[5] < 0) {
					goodsData[5] = 0;
				}
			}
		}
	}
	/**
	 * 设置当前物品
	 * 更新物品标记并刷新背包显示
	 * @param item 要设置的物品，为null时取消
	 */
	public static void setCurrentItem(MWLibItem item) {
		// 取消当前物品
		if (item == null) {
			// Clearing unmarks the previous item and releases the held state. Both paths refilter
			// the bag with filter 32.
			if (currentItem != null)
				cGameRole.currentItem.m_sign = -1;
			holdingItem = false;
			cGameGoods.bagGoods.applyFilter(32);
		} else {
                    // 标记新物品
			item.m_sign = 7;
			cGameGoods.bagGoods.applyFilter(32);
		}
		cGameRole.currentItem = item;
	}
	

	/**
	 * 设置角色精灵图形
	 * 更新角色的显示图像和动画状态
	 * @param sprite 要设置的精灵图形资源
	 */
	public static void setPlayerSprite(MWLibSprite sprite) {
		// This is called on every panel paint, so the sprite and animation are set only when they
		// differ.
		if (defaultPlayer.GetSprite() != sprite) {
			defaultPlayer.SetSprite(sprite);
		}
		if (defaultPlayer.GetAnim() != 1) {
			defaultPlayer.SetAnim(1, -1);
		}
	}
	
	public static byte[] petBuffer = new byte[24];
	
	public static int[] goodsLabelKeys={
    1618,
    1619,
    1620,
    1621,
    1626,
    1627,
    1628,
    1629,
    1625,
    1624,
    1623,
    1622,
    1618,
    1619,
    1620,
    1621,
    1626,
    1627,
    1628,
    1629,
    1625,
    1624,
    1623,
    1622
    };
	
	/**
	 * 构建属性文本
	 * 将三项加成数值与物品列表格式化为显示文本
	 * @param itemList 物品列表
	 * @param level 第三项加成数值
	 * @param floor 第一项加成数值
	 * @param attack 第二项加成数值
	 */
	public static void buildAttrText(MWLibVector itemList, int level, int floor, int attack)
	{
	  String strBuff= "";
	  // Bonus lines always appear in the order floor, attack, level, whatever the parameter order.
	  // Zero bonuses are left out.
	  if(floor != 0)
	    strBuff = (new StringBuilder()).append(strBuff).append("[\\I]").append(String.valueOf('\004')).append(String.valueOf('\001')).append("[I]").append(cGameGoods.colorText(" + "+floor, 0xFFFFCF00)).append("\n").toString();
	  if(attack != 0)
	    strBuff = (new StringBuilder()).append(strBuff).append("[\\I]").append(String.valueOf('\004')).append(String.valueOf('\002')).append("[I]").append(cGameGoods.colorText(" + "+attack, 0xFFFFCF00)).append("\n").toString();
	  if(level != 0)
	    strBuff = (new StringBuilder()).append(strBuff).append("[\\I]").append(String.valueOf('\004')).append(String.valueOf('\003')).append("[I]").append(cGameGoods.colorText("  + "+level, 0xFFFFCF00)).append("\n").toString();
	  for(int i = 0; i < itemList.size(); i++)
	  {
	    MWLibVector v = (MWLibVector)(MWLibVector)itemList.elementAt(i);
	    // Item lines use '\0' plus the icon code from field 2, then name, count and a colour
	    // picked by field 3.
	    strBuff = (new StringBuilder()).append(strBuff).append("[\\I]").append(String.valueOf('\0')).append(String.valueOf((char) v.getShort(2))).append("[I]").append(cGameGoods.colorText((new StringBuilder()).append(" ").append(v.getUTF(0)).append(" x ").append(v.getShort(1)).toString(), cGameGoods.colorTable[v.getByte(3)])).append("\n").toString();
	  	
	  }
	  if(attrTextBuf == null)
	    attrTextBuf = new Vector();
	  else
	    attrTextBuf.removeAllElements();
	  strFmtReset(attrTextBuf, 0, 0);
	  strFmtText(attrTextBuf, strBuff, 260,35);
	  // The detail view is opened only after its text buffer is rebuilt.
	  cGameNotice.detailOpen = true;
	}
	/**
	 * 移除技能关联的角色
	 * @param e 要处理的实体
	 * @param skillIndex 技能索引
	 */
	public static void removeLinkedActors(cEnemy e, int skillIndex) {
		if (e.attackBuffer != null) {                                     
			int skill[] = null;
			MWLibQueue.Node node = e.attackBuffer.findNode(skillIndex);
			if (node != null) {
				skill = (int[])node.data;
			}
			if (skill != null) {
				int cmdId = skill[5];
				if (cmdId != -1) {
					int startLabel = cGame.findIndexById(cmdId);
					if ((startLabel != -1) && (e != null)) {
						// iconTable rows hold groups of 10 values starting at index 2. Each group
						// maps to one label actor, numbered from startLabel.
						for (int i = 2; i < cGame.iconTable[startLabel].length; i += 10) {
							if (e != null) {
								cActor act = cGameUtils.getLabelActor(e.text + startLabel + (i - 2) / 10);
								if (act != null) {
									act.changeState(-2);
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * 绘制成对的精灵框架
	 * @param enemy 敌人实例
	 * @param floor 中心X坐标
	 * @param level 两帧间距
	 * @param yOff Y坐标
	 */
	public static void paintPairFrame(cEnemy enemy, int floor, int level,
			int yOff) {
		// The two frames sit symmetrically around floor. Example: floor 100 and level 40 give x =
		// 80 and x = 120.
		cGame.sprites[8].PaintFrame(g, enemy.titleGroup, floor - (level / 2)-0, yOff, 0);
		cGame.sprites[8].PaintFrame(g, enemy.titleGroup + 1, (level / 2) + floor+0, yOff, 0);
	}
	/**
	 * 设置技能数据
	 * 更新或添加技能到技能缓冲区
	 * @param enemy 目标敌人
	 * @param node 技能索引
	 * @param data 技能数据
	 */
	public static void setSkillData(cEnemy enemy, int node,
			int[] data) {
		MWLibQueue.Node old = enemy.attackBuffer.findNode(node);
		int[] tmpAttackBuff;
		// An existing entry is overwritten in place, so anything holding that array sees the new
		// values. data must not be longer than the stored array. A new entry stores the caller's
		// array itself.
		if (old != null) {
                    tmpAttackBuff = (int[])old.data;
                    System.arraycopy(data, 0, tmpAttackBuff, 0, data.length);
		}
		else {
			enemy.attackBuffer.push(data);
		}
	}
	/**
	 * 应用技能效果
	 * 有目标时在目标上生成效果，否则在指定坐标生成
	 * @param target 目标敌人
	 * @param skillInfo 技能信息数组
	 */
	public static void applySkillEffect(cEnemy target, int[] skillInfo) {
		if (target != null) {
			// When settings bit 10 is set, effects are shown only on the hero.
			if ((cGameAssist.getBit(cGameSystem.settings, 10) == 0) || (target == cGame.hero)) {
				// 处理目标技能效果
				if ((skillInfo != null) && (skillInfo[4] > 0)) {
					int[] index = new int[8];
					for (int i = 0; i < index.length; i++) {
						index[i] = -1;
					}
					int useEffId = skillInfo[5];
					if (useEffId != -1) {
						int iconcount = cGame.findIndexById(useEffId);
						if (iconcount != -1) {
							// Index 130 spawns an actor pair instead of the indexed spawn.
							if (iconcount == 130) {
								cGame.spawnActorPair(iconcount, target, (cActor)null);
							} else {
								index[1] = skillInfo[4];
								cGame.spawnEnemyActors(iconcount, target, index);
							}
						}
					}
				}
			}
		} else {
			// 在指定坐标生成效果
			int[] index = new int[10];
			for (int i = 0; i < index.length; i++) {
				index[i] = -1;
			}
			if ((skillInfo != null) && (skillInfo[3] > 0)) {
				int useEffId = skillInfo[2];
				if (useEffId != -1) {
					int iconcount = cGame.findIndexById(useEffId);
					if (iconcount != -1) {
						index[1] = skillInfo[3];
						// With no target, the effect is placed at skillInfo[0] and skillInfo[1],
						// converted to fixed point in index slots 8 and 9.
						index[8] = cGame.Math_IntToFixedPoint(skillInfo[0]);
						index[9] = cGame.Math_IntToFixedPoint(skillInfo[1]);
						cGame.spawnEnemyActors(iconcount, target, index);
					}
				}
			}
		}
	}
	/**
	 * 绘制角色面板
	 * 显示角色详细信息、装备状态和属性数值
	 * @param isRoleInfo 是否使用属性面板布局
	 */
	public static void paintRolePanel(boolean isRoleInfo) {
		Graphics g = cGameRole.g;
		String name = enemyTarget.name;
		int panelX = cGame.panelX + 187;
		if (isRoleInfo)
			panelX -= 10;
		int panelY = cGame.panelY;
		panelY += 25;
		DrawString5(g, name, 0xFFFF8000, 0xFF000000, panelX, panelY, 17 );
		// 初始化绘制坐标
		int x = cGame.panelX + 130;
		int y = cGame.panelY + 85;
		if (cGameSocial.activeSlot == 1) {
			x = cGame.panelX + 130-15;
		}

		// showAllNames and isElite are changed only for this preview draw and are restored right
		// after it, so the shared state is left as it was.
		boolean o_showAllNames = cEnemy.showAllNames;
		cEnemy.showAllNames = true;
		boolean o_isElite = enemyTarget.isElite;
		setPlayerSprite(enemyTarget.animPlayer.GetSprite());
		defaultPlayer.Update(s_game_frameDT);
		enemyTarget.isElite = false;
		// 设置默认玩家属性
		MWLibPlayer pPlayer = defaultPlayer;
		int aWid = 110>>1;
		pPlayer.SetPos(x + 55 , y + 100);
		// Targets with flag 8192 are drawn from savedStats instead of skills.
		if(enemyTarget.hasFlag(8192)){
		   enemyTarget.drawSelf(pPlayer,enemyTarget.savedStats,false);
		}else{
	           enemyTarget.drawSelf(pPlayer,enemyTarget.skills,false);
		}
		cEnemy.showAllNames = o_showAllNames;
		enemyTarget.isElite = o_isElite;
		int nextY = y + 13;
		DrawString5(cGameRole.g, cGameUtils.getString(109),
                                     0xFFFF8000, 0xFF000000, x, nextY + 125, 20);
		SetColor(0xFFFFCF00);
		int ates=enemyTarget.power;
		DrawString(cGameRole.g,ates+"", x + 55, nextY + 125, 20);
		nextY += 33;
		DrawString5(cGameRole.g, cGameUtils.getString(1456),
                                     0xFFFF8000, 0xFF000000, x, nextY + 125, 20);
		SetColor(0xFFFFCF00);
		DrawString(cGameRole.g, enemyTarget.attackHigh+"", x + 55, nextY + 125, 20);
		nextY += 33;
		if (enemyTarget == cGame.hero) {
			DrawString5(cGameRole.g, cGameUtils.getString(1404),
                                         0xFFFF8000, 0xFF000000, x, nextY + 125, 20);
			SetColor(0xFFFFCF00);
			DrawString(cGameRole.g, cHero.heroPoints+"", x + 55,
					nextY + 125, 20);
			nextY += 33;
			DrawString5(cGameRole.g, cGameUtils.getString(1645),
                                         0xFFFF8000, 0xFF000000, x, nextY + 125, 20);
			SetColor(0xFFFFCF00);
			DrawString(cGameRole.g, (new StringBuilder()).append(goodsValue)
					.toString(), x + 55, nextY + 125, 20);
		}
		// 绘制装备格
		cUIComponent[] components = cGameUI.getUIContainer(12).children;
		int offset = 0;
		// The role-info layout uses container 47, whose slot components start at child 3.
		if (isRoleInfo) {
			offset = 3;
			components = cGameUI.getUIContainer(47).children;
		}
		 // bitFlagB 13 shows slots 0 to 11, and 14 shows slots 12 to 23, but only from protocol
		 // version 4. Any other value draws no slots.
		 if(bitFlagB == 13)
         {
             for(int i = 0; i < 12; i++)
                 drawSkillSlot(i, components[i + offset]);

         } else
         if(bitFlagB == 14 && cConnect.version >= 4)
         {
             for(int i = 0; i < 12; i++)
                 drawSkillSlot(i + 12, components[i + offset]);

         }
	}
	
	public static void registerById(int[] gdata){
		// The key is gdata[0], so a second entry with the same id replaces the first.
		defaultTable.put(new Integer(gdata[0]), gdata);
	}
	

		
	/**
	 * 填充字符串ID数组
	 * 将目标的名称、类型、等级和称号转换为字符串ID用于显示
	 * @param vList 字符串ID数组
	 * @param loop 未使用
	 */
	public static void fillStringIds(int[] vList, int loop) {
		int id=0;
		// Each of the four fields writes a pair of entries. slotFlags[i*2] is 1 when vList[i*2+1]
		// is a string id added to container 4, and 0 when it is a raw number (level). For example,
		// name goes to vList[97].
		for (int i = 48; i < 52; i++) {
			switch (i) {
			case 48:
				String userName=enemyTarget.name;
				id = cGame.ServerStringContainer_Get(4).add(-1, userName);
				slotFlags[i * 2] = 1;
				break; // 
			case 49:
				String str = cGameUtils.getString(250
						+enemyTarget.variant);
				id = cGame.ServerStringContainer_Get(4).add(-1, str);
				slotFlags[i * 2] = 1;
				break; // 
			case 50:
				id = enemyTarget.level;
				slotFlags[i * 2] = 0;
				break; // 
			case 51:
				String gangStr;
				// A missing or empty title falls back to string 700.
				if(enemyTarget.titleText==null||enemyTarget.titleText.length()<=0){
					gangStr=cGameUtils.getString(700);
				}else{
					gangStr=enemyTarget.titleText;
				}
				id = cGame.ServerStringContainer_Get(4).add(-1, gangStr);
				slotFlags[i * 2] = 1;
				break; // 
			default:
				break;
			}
			vList[i * 2 + 1] = id;
		}
	}
	
	/**
	 * 更新信息面板显示
	 * 刷新面板位置和各标签内容
	 * @param rid 显示数据
	 * @param classIndex 面板X坐标
	 * @param slot 面板Y坐标
	 */
	public static void updateEquipSlots(int[] rid, int classIndex, int slot) {
		// 获取面板UI组件
		cUIComponent[] components = cGameUI.uiList[38].panels[0].children;

		// The panel takes the position and text id, then onPress, before its children draw.
		cGameUI.uiList[38].panels[0].height = (short) classIndex;
		cGameUI.uiList[38].panels[0].textId = (short) slot;
		cGameUI.uiList[38].panels[0].onPress();
		for (int i = 0; i < components.length; i++) {
			switch (components[i].type) {
			case 1:
				 ((cUILable)components[i]).drawTextAt(menuLabels[rid[0]], 0xFDE6B3 , 0xFF000000);
				break;
			case 2:
				if (rid[1] != 0) {
					((cUILable)components[i]).drawTextAt("Lv" + rid[1] , 0xFDE6B3, 0xFF000000);
				}
				break;
			case 3:
				((cUILable)components[i]).draw();
				break;
			case 4:
				((cUILable)components[i]).drawText((new StringBuilder()).append(rid[2])
						.append("/").append(rid[3]).toString());
				break;
			case 5:
				((cUILable)components[i]).draw();
				break;
			case 6:
				((cUILable)components[i]).drawText(rid[4] + "");
				break;
			case 8:
				((cUILable)components[i]).drawText((new StringBuilder()).append(rid[5])
						.append("").toString());
				break;
			case 9:
			case 10:
				components[i].draw();
				break;
				
			case 11:
				// A level of 0 hides the "Lv" label and shows string 27 instead. A positive rid[6]
				// takes priority over the level text.
				if (rid[1] == 0) {
					((cUILable)components[i])
					.drawTextAt(cGameUtils.getString(27),
                                                      		 0xFFF3D7 , 0xFF000000);
				}
				break;
			case 12:
				if (rid[6] > 0) {
					((cUILable)components[i])
					.drawTextAt(cGameUtils.getString(506),
                                                      		 0xFFF3D7 , 0xFF000000);
				} else {
					if (rid[1] > 0) {
					((cUILable)components[i])
					.drawTextAt(cGameUtils.getString(26),
                                                			0xFFF3D7, 0xFF000000);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 绘制定时器覆盖效果
	 * 显示技能冷却时间的进度指示
	 * @param gData 技能数据
	 * @param idx X轴坐标
	 * @param y Y轴坐标
	 * @param type 绘制类型 0:矩形遮罩 1:帧动画与剩余秒数
	 */
	public static void paintTimerOverlay(int[] gData, int idx, int y,
			int type) {
		// Nothing is drawn once both the shared timer and this entry's timer reach zero.
		if ((cooldownTimer != 0) || (gData[5] != 0)) {
			switch (type) {
			case 0: {
				if (gData[11] != 1) {
					// Entries not of type 1 show whichever runs longer: their own cooldown or the
					// shared cooldownTimer measured against expireLimit.
					if (gData[5] > cooldownTimer) {
						// The shaded height is the elapsed share of 58. Example: a duration of
						// 3000 with 1500 left gives h = 29, shading the lower 30 pixels. gData[2]
						// must be non-zero.
						int h = (gData[2] - gData[5]) * 58
								/ gData[2];
						cGame.pushRect(idx, h + y, 58, 58 - h + 1,
								0xAA000000);
					} else {
						int h = (expireLimit - cooldownTimer) * 58
								/ expireLimit;
						cGame.pushRect(idx, h + y, 58, 58 - h, 0xAA000000);
					}
				} else {
					
						int h = (gData[2] - gData[5]) * 58
								/ gData[2];
						cGame.pushRect(idx, h + y, 58, 58 - h + 1,
								0xAA000000);
				}
				break;
			}
			case 1: {
				int kw=0;
				if (gData[11] != 1) {
					if (gData[5] > cooldownTimer) {
						kw=(gData[5] * 32 / gData[2]);
					}else {
						kw= (cooldownTimer * 32 / expireLimit);
					}
				}else {
					kw = (gData[5] * 32 / gData[2]);
				}
				
				// A full cooldown gives 32, one past the last frame index, so it is clamped to 31.
				if ( kw >= 32) {
					kw = 31;
				}

				cGame.sprites[2].PaintAFrame(g, 14, kw, idx, y, 0);
				// The seconds shown round up. For example, 1500 ms shows 2, and anything under
				// 1000 ms shows 1.
				cGame.bgSprites[13].DrawString(g, ""
						+ (gData[5] / 1000 + 1), idx, y, 3);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 绘制角色头像
         * 显示头像框、徽记和名称
	 * @param headData 头像数据
	 * @param px X轴坐标
	 * @param py Y轴坐标
	 * @param isSelected 是否选中状态
	 */
	public static void paintRoleHead(int[] headData, int px, int py,
			boolean isSelected) {
		cGame.sprites[3].PaintFrame(g, isSelected ? 310 : 309, px, py, 0);
		// The badge index is headData[12] offset by 58.
		drawBadge(headData[12] - 58,px+ 5, py+ 12);
		String str = cGame.ServerStringContainer_Get(2).getValue(headData[1]);
		if (str != null) {
			cGameUtils.drawOutlinedString(g, str, isSelected ? 0xFF00FBAB
                                                                     	 : 0xFF279FCC, 0xFF000000, px + 94,  py + 26, 3);
		}
	}

	public static MWLibPlayer defaultPlayer=new MWLibPlayer();
	public static Hashtable activeTable=new Hashtable();
	public static Hashtable defaultTable=new Hashtable();
	
	
	public static int[] attackData;
	public static cGoods selectedGoods;
	public static byte handleGoodsPanelInput;
	public static MWLibItem currentItem;
	public static boolean holdingItem;
	public static cGoods activeGoods;
	public static String[] menuLabels;
	public static cEnemy enemyTarget;
	public static Vector attrTextBuf;
	public static Vector entryList;
	public static Vector headerText;
	public static Vector detailTextBuf;
	public static int rowIndex;
	public static int columnIndex;
	public static int cellIndex;
	public static int level;
	public static int pageIndex;
	public static int mainPhase;
	public static byte bitFlagB;
	public static int goodsValue;
	
        
	public static int[] slotFlags;
}
