package pelvoria.shenzhou;

public final class cGameGoods extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{

	public static boolean goodsPanelOpen;
	
	public static int[] panelRect;
	
	public static int[] backRect;
	
	public static cGameTryOn tryOnPanel;
	
	public static int[] detailData;
	
	public static boolean detailReady;
	
	public static boolean isLocked;
	
	public static String tipText;
	
	public static byte goodsState;
	
	public static byte goodsSubState;
	
	public static int[] slotValues;
	
	public static byte saveType;
	
	public static int saveValue;
	
	public static byte[] saveBytes;
	
	public static byte saveIndex;
	
	public static boolean isAnimating;
	
	public static boolean isBarFull;
	
	public static int topBarProgress;
	
	public static int midBarProgress;
	
	public static int lowerBarProgress;
	
	public static int centerBarProgress;
	
	public static byte inputMode;
	
	public static int[] listData;
	
	public static int animTimer;
	
	public static int frameCounter;
	
	public static int selectedIndex = 0;
	
	public static int pageCount = 0;
	
	public static int hoverIndex = -1;
	
	public static MWLibItem hoverItem = null;
	
	public static MWLibItem selectedItem2 = null;
	
	static byte[] dataBuffer = null;
	
	public static boolean canTouch = true;
	
	public static byte saveVersion = 1;
	
	public static String describeItem(int id, int offset)
	{
		String desc = "";
		switch (id)
		{
		case 5:
		case 6:
		case 16:
			{
				int o = offset;
				desc = desc.concat(formatLevelTip(detailData[7])).concat(colorText("", -16777216)).concat("\n").concat(getTitleText(detailData[8])).concat("\n");
				desc = desc + colorText("", -16777216);
				desc = desc.concat(cGameUtils.getString(2005) + (":" + detailData[24])).concat("\n");
				String temp = "";
				temp = temp.concat(cGameUtils.getString(99)).concat("\n");
				int count = 0;
				// The line is shown when the combined values are positive. The two checks below
				// accept any non-zero sum, including negatives.
				if (detailData[12] + detailData[17] > 0)
				{
					temp = temp + " " + cGameUtils.getString(1404) + ":" + detailData[11] + "~" + detailData[12] + formatExtraRange(detailData[16], detailData[17]) + "\n";
					count++;
				}
				if (detailData[13] > 0)
				{
					temp = temp + " " + cGameUtils.getString(689) + ":" + detailData[13] + "\n";
					count++;
				}
				if (detailData[14] + detailData[18] != 0)
				{
					temp = temp + " " + cGameUtils.getString(599) + ":" + detailData[14] + formatBonus(detailData[18]) + "\n";
					count++;
				}
				if (detailData[15] + detailData[19] != 0)
				{
					temp = temp + " " + cGameUtils.getString(600) + ":" + detailData[15] + formatBonus(detailData[19]) + "\n";
					count++;
				}
				// the attribute header is shown only when at least one attribute line follows
				if (count != 0)
				{
					desc = desc + temp;
				}
				short matCount = Mem_GetCycCount(dataBuffer, o);
				o += 2;
				int total = 0;
				String mats = "";
				int i = 0;
				for (i = 0; i < matCount; i++)
				{
					int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[23], 5, -1);
					o = s_mem_pos;
					total += tmps[2];
					mats = mats + colorText("   ", -16552733) + cGameUtils.getString(idToCode(tmps[0])) + " " + tmps[1] + colorText(formatCount(tmps[2]), -13445632) + "\n";
				}
				String left = "";
				left = left.concat(colorText(cGameUtils.getString(2006), -16552733)).concat(colorText(formatCount(total), -13445632)).concat("\n");
				mats = left.concat(mats);
				if (matCount != 0)
				{
					desc = desc.concat(mats);
				}
				// This 2-byte count is only skipped; the action loop below is driven by
				// detailData[25], not by this value.
				Mem_GetCycCount(dataBuffer, o);
				o += 2;
				int action_num = detailData[25];
				if (action_num > 0)
				{
					boolean alive = false;
					for (i = 0; i < action_num; i++)
					{
						// Actions sit in detailData as pairs starting at index 27. A negative
						// entry means the buffer holds no bytes for that action.
						int n = detailData[27 + i * 2];
						if (n >= 0)
						{
							alive = true;
							break;
						}
					}
					if (alive)
					{
						desc = desc.concat(colorText(cGameUtils.getString(2047), -1251066)).concat("\n");
					}
				}
				for (i = 0; i < action_num; i++)
				{
					int n = detailData[27 + i * 2];
					if (n >= 0)
					{
						// cConnect reads from its own cursor in temp_int_recv, so o is handed to
						// it before the read and taken back afterwards. Skipping either step
						// misaligns every later field.
						cConnect.temp_int_recv = o;
						String action_name = cConnect.readString(dataBuffer);
						desc = desc + formatIconTag(0, n) + colorText(action_name, -1251066) + colorText("", -1251066) + "\n";
						short skillAttrCount = cConnect.readShort(dataBuffer);
						o = cConnect.temp_int_recv;
						for (int j = 0; j < skillAttrCount; j++)
						{
							int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[96], 5, -1);
							o = s_mem_pos;
							desc = desc + indent(40) + cGameUtils.getString(idToCode(tmps[0])) + ":+" + tmps[1] + "\n";
						}
					}
				}
				// A flag byte of 1 means a skill block follows. Any other value means the block is
				// absent and nothing else is consumed.
				detailReady = Mem_GetByte(dataBuffer, o) == 1;
				o++;
				if (detailReady)
				{
					cConnect.temp_int_recv = o;
					String skillTitle = cConnect.readString(dataBuffer);
					desc = desc.concat(colorText(skillTitle, -1289722) + "\n");
					byte maxLevel = cConnect.readByte(dataBuffer);
					cConnect.readByte(dataBuffer);
					short skillCount = cConnect.readShort(dataBuffer);
					for (int i2 = 0; i2 < skillCount; i2++)
					{
						byte skillLevel = cConnect.readByte(dataBuffer);
						short attrCount = cConnect.readShort(dataBuffer);
						String attrs = "[" + skillLevel + "]" + cGameUtils.getString(2369) + "\n";
						// Skill levels above maxLevel are drawn in a second colour.
						int attrColor = skillLevel <= maxLevel ? -1289722 : -11776948;
						for (int j2 = 0; j2 < attrCount; j2++)
						{
							short attType = cConnect.readShort(dataBuffer);
							int attValue1 = cConnect.readInt(dataBuffer);
							int attValue2 = cConnect.readInt(dataBuffer);
							// When the flat value is 0, the percentage is shown instead. For
							// example, 0 and 15 give "+15%".
							attrs = attrs + "   " + cGameUtils.getString(idToCode(attType)) + " +" + (attValue1 == 0 ? attValue2 + "%" : attValue1 + "") + '\n';
						}
						desc = desc + colorText(attrs, attrColor);
					}
					// The skill block is read only through the cConnect cursor, so o must be
					// resynchronised from it here.
					o = cConnect.temp_int_recv;
				}
				cConnect.temp_int_recv = o;
				String help_url = cConnect.readString(dataBuffer);
				// A missing or empty string adds nothing.
				if (help_url != null && help_url.length() > 0)
				{
					desc = desc.concat(colorText(help_url, -1094193421)).concat("\n");
				}
				desc = desc + colorText(cGameUtils.getString(520) + ":" + detailData[20] + "/" + detailData[21], -16777216);
				desc = desc.concat(formatExtraInfo(detailData));
			}
			break;
		case 15:
			{
				int o = offset;
				// From protocol version 8 the record layout differs, so the same detailData
				// indices mean different fields in each branch.
				if (cConnect.protocolVersion >= 8)
				{
					int v = detailData[14];
					String str = cGameUtils.getString(2432) + ":" + detailData[14];
					// The value turns red when it exceeds the hero's level.
					if (v > cGame.hero.level)
					{
						str = colorText(str, -65536);
					}
					desc = desc.concat(str).concat("\n").concat(colorText("", -16777216));
					// detailData[10] is in tenths. 25 shows as "2.5" and 30 as "3".
					desc = desc.concat(cGameUtils.getString(2427) + ":" + (detailData[10] % 10 == 0 ? "" + detailData[10] / 10 : detailData[10] / 10 + "." + detailData[10] % 10)).concat("\n");
					// Both halves are masked to read as unsigned 16-bit values, so -1 shows as
					// 65535.
					desc = desc.concat(cGameUtils.getString(1460) + (detailData[16] & 0xffff) + "/" + (detailData[17] & 0xffff)).concat("\n");
					short gemCount = Mem_GetCycCount(dataBuffer, o);
					o += 2;
					for (int gi = 0; gi < gemCount; gi++)
					{
						int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[63], 5, -1);
						o = s_mem_pos;
						desc = desc + colorText(cGameUtils.getString(idToCode(tmps[0])) + ":" + tmps[1] + "/" + tmps[2], -16777216) + "\n";
					}
					short rankCount = Mem_GetCycCount(dataBuffer, o);
					o += 2;
					for (int gi = 0; gi < rankCount; gi++)
					{
						int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[64], 5, -1);
						o = s_mem_pos;
						// Only the first rank entry gets the numbered label and the highlight
						// colour.
						if (gi == 0)
						{
							desc = desc + colorText(cGameUtils.getString(2429) + (gi + 1) + ":" + ServerStringContainer_Get(5).getValue(tmps[0]), -16711936) + "\n";
						}
						else
						{
							desc = desc + colorText(cGameUtils.getString(70) + ":" + ServerStringContainer_Get(5).getValue(tmps[0]), -16777216) + "\n";
						}
					}
				}
				else
				{
					desc = desc.concat(cGameUtils.getString(1459) + ":" + detailData[12]).concat("\n").concat(cGameUtils.getString(1460) + (detailData[13] & 0xffff) + "/" + (detailData[14] & 0xffff)).concat("\n");
					short gemCount = Mem_GetCycCount(dataBuffer, o);
					o += 2;
					for (int gi = 0; gi < gemCount; gi++)
					{
						int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[63], 5, -1);
						o = s_mem_pos;
						desc = desc + colorText(cGameUtils.getString(idToCode(tmps[0])) + ":" + tmps[1] + "/" + tmps[2], -16777216) + "\n";
					}
					short rankCount = Mem_GetCycCount(dataBuffer, o);
					o += 2;
					for (int gi = 0; gi < rankCount; gi++)
					{
						int[] tmps = Mem_GetCycContents(dataBuffer, o, cGame.mapBytes[64], 5, -1);
						o = s_mem_pos;
						desc = desc + colorText(cGameUtils.getString(70) + (gi + 1) + ":" + ServerStringContainer_Get(5).getValue(tmps[0]), -16739329) + "\n";
					}
					desc = desc.concat(formatExtraInfo(detailData));
				}
			}
			break;
		default:
			break;
		}
		return desc;
	}
	
	public static void handleTouch()
	{
		if (goodsPanelOpen || isLocked)
		{
			// A release outside the panel closes things one layer at a time. An open try-on panel
			// is handled first, and an active guide step keeps the panel open.
			if (m_releaseX != -1 && panelRect != null && !touchReleasePosInArea(panelRect))
			{
				if (tryOnPanel != null && tryOnPanel.isOpen)
				{
					if (touchReleasePosInArea(tryOnPanel.closeButtonRect))
					{
						tryOnPanel.close();
						cGame.resetInput();
					}
					else if (touchReleasePosInArea(tryOnPanel.panelRect))
					{
						cGame.resetInput();
					}
					else
					{
						tryOnPanel.close();
					}
				}
				else if (cGameGuide.active && (cGameGuide.isGuideAtStep(22, 3) || cGameGuide.isGuideAtStep(23, 6)))
				{
					cGame.resetInput();
				}
				else
				{
					resetState();
					if (cGoods.getActiveGrid() != null)
					{
						cGoods.getActiveGrid().selectedIndex = -1;
					}
					if (cGameGuide.active && (cGameGuide.isGuideActive(3) || cGameGuide.isGuideActive(8)))
					{
						// The guide step is moved back one so that reopening the panel replays the
						// step that was just left.
						cGameGuide.step--;
					}
				}
			}
			else
			{
				// Presses and releases inside the panel are consumed so they do not reach whatever
				// lies underneath.
				if (touchPressPosInArea(panelRect))
				{
					cGame.resetInput();
				}
				if (touchReleasePosInArea(panelRect))
				{
					cGame.resetInput();
				}
			}
		}
	}
	
	public static void setGoodsState(byte state)
	{
		goodsState = state;
		goodsSubState = 0;
		// Touch input is disabled only while the state is 4. Every state change restarts the
		// sub-state at 0.
		canTouch = goodsState != 4;
	}
	
	/**
	 * Advances the bar animation by one frame. steps must be non-zero, because each increment is a
	 * cap divided by steps using integer division. With steps=10, the top bars grow 13 per frame
	 * and stop at 50 after 4 frames.
	 */
	public static void animateBars(int x, int y, int steps)
	{
		if (isAnimating)
		{
			// true while the outer vertical bars are still growing
			boolean ba2 = true;
			SetColor(-16711936);
			topBarProgress += 131 / steps;
			if (topBarProgress > 50)
			{
				topBarProgress = 50;
				ba2 = false;
			}
			FillRect(x + 2, y, 10, topBarProgress);
			if (ba2)
			{
				cGame.sprites[3].PaintFrame(g, 445, x + 10 / 10, topBarProgress + y - 10, 0);
			}
			FillRect(x + 324 + 2, y, 10, topBarProgress);
			if (ba2)
			{
				cGame.sprites[3].PaintFrame(g, 445, x + 324 + 10 / 10, topBarProgress + y - 10, 0);
			}
			midBarProgress += 50 / steps;
			if (midBarProgress > 50)
			{
				midBarProgress = 50;
			}
			FillRect(x + 81 + 25, y, 10, midBarProgress);
			cGame.sprites[3].PaintFrame(g, 445, x + 81 + 24, midBarProgress + y - 10, 0);
			FillRect(x + 324 - 81 - 23, y, 10, midBarProgress);
			cGame.sprites[3].PaintFrame(g, 445, x + 324 - 81 - 23, midBarProgress + y - 10, 0);
			// true once the horizontal bars have reached full length
			boolean ba3 = false;
			// The horizontal bars start only after the top bars have reached their cap.
			if (!ba2)
			{
				lowerBarProgress += 162 / steps;
				if (lowerBarProgress > 162)
				{
					lowerBarProgress = 162;
					// Once lowerBarProgress reaches 162, every later frame overshoots again, so
					// ba3 stays true on each frame after that point.
					ba3 = true;
				}
				FillRect(x + 2, y + 50 - 10, lowerBarProgress, 10);
				if (!ba3)
				{
					cGame.sprites[3].PaintFrame(g, 445, lowerBarProgress + x, y + 50 - 10, 0);
				}
				FillRect(x + 2 + 324 - lowerBarProgress, y + 50 - 10, lowerBarProgress, 10);
				if (!ba3)
				{
					cGame.sprites[3].PaintFrame(g, 445, x + 2 + 324 - lowerBarProgress, y + 50 - 10, 0);
				}
			}
			if (ba3)
			{
				// The centre bar grows only after the horizontal bars are full. With steps=10 it
				// reaches its cap of 52 after 6 frames of 10.
				centerBarProgress += 104 / steps;
				if (centerBarProgress > 52)
				{
					centerBarProgress = 52;
					isBarFull = true;
				}
				FillRect(x + 162 - 3, y + 50, 13, centerBarProgress);
				if (!isBarFull)
				{
					cGame.sprites[3].PaintFrame(g, 444, x + 162 - 5, y + 50 + centerBarProgress - 10, 0);
				}
			}
		}
	}
	
	/**
	 * Packs both strings one after the other into the shared send buffer and sends message 562
	 * using the written length.
	 */
	static void sendStringPair(String first, String second)
	{
		int offset = 0;
		offset = cGame.Mem_SetString(MWLibConnect.temp_byte, offset, first);
		offset = cGame.Mem_SetString(MWLibConnect.temp_byte, offset, second);
		cGame.sendMessage((short)562, offset);
	}
	
	public static void drawItemDetail2(MWLibItem item)
	{
		strFmtReset(cGame.descText, 0, 0);
		int[] data = item.m_data;
		int desc_x = panelRect[0];
		int desc_y = panelRect[1];
		// The fifth-from-last element of m_data holds the item type that selects the description
		// layout.
		String desc = describeGoods(data[data.length - 5], data, false, -1, -1, true);
		if (data[data.length - 5] != 5 && data[data.length - 5] != 6)
		{
		}
		else
		{
			desc = desc.concat("\n").concat("\n");
		}
		strFmtText(cGame.descText, desc, 255, 22, 20, false);
		final int back_x = 59, back_y = 96;
		final int slot_x = 35, actor_x = 27;
		int slot_y = 20;
		backRect[1] = back_y;
		// Up to 11 lines, the back panel fits the text as (lines + 3) * 22, so 5 lines give 176.
		// Longer text uses the full panel height and scrolls.
		drawPanelBack(cGame.offsetX + back_x, cGame.offsetY + back_y, panelRect[2] + 10, (strFmtGetLines(cGame.descText) > 11 ? panelRect[3] : (strFmtGetLines(cGame.descText) + 2 + 1) * 22));
		if (backRect != null)
		{
			backRect[0] = back_x;
			cGame.sprites[2].PaintFrame(g, 37, backRect[0] + cGame.offsetX, cGame.offsetY + back_y, 0);
		}
		SetClip(cGame.offsetX + back_x, cGame.offsetY + back_y + 5, 288, 280);
		cGame.sprites[3].PaintFrame(g, 210, cGame.offsetX + back_x + slot_x, cGame.detailScroll + back_y + slot_y - 5 + cGame.offsetY, 0);
		cGame.paintElement(0, data[2], cGame.offsetX + back_x + actor_x + 40, cGame.detailScroll + back_y + actor_x + slot_y + cGame.offsetY);
		cGoods.paintItemFlag(data, back_x + actor_x + 53, back_y + slot_y);
		// From protocol version 6, the figure is drawn from the item's own animation instead of
		// data[6].
		if (cConnect.protocolVersion >= 6)
		{
			drawPlayer(item.m_anim, cGame.offsetX + back_x + actor_x + 40, cGame.detailScroll + back_y + actor_x + slot_y + cGame.offsetY);
		}
		else
		{
			drawPlayer(data[6], cGame.offsetX + back_x + actor_x + 40, cGame.detailScroll + back_y + actor_x + slot_y + cGame.offsetY);
		}
		drawCornerMark(item.m_cornerMark, cGame.offsetX + back_x + slot_x, cGame.detailScroll + back_y + slot_y - 5 + cGame.offsetY);
		strFmtDraw(cGame.descText, cGame.offsetX + back_x + 30 - 2, cGame.detailScroll + back_y + slot_y + 20 + cGame.offsetY);
		switch (data[data.length - 5])
		{
		case 5:
		case 6:
		case 16:
			drawItemExtras(data, back_x + 30, strFmtGetLines(cGame.descText) * 22 + slot_y + cGame.detailScroll + cGame.offsetY + back_y, false);
			break;
		case 15:
			if (data[10] == 1)
			{
				// Draws data[11] icons 30 pixels apart.
				for (int i = 0, x = back_x + 30; i < data[11]; i++, x += 10 * 3)
				{
					cGame.sprites[3].PaintFrame(g, 84, x, back_y + 90, 0);
				}
			}
			break;
		}
		cGame.resetClip();
		// The slider appears from 13 lines, with a content height of (lines + 2) * 26.
		if (strFmtGetLines(cGame.descText) >= (4 * 3 + 1))
		{
			cGameUI.paintSlider(cGame.offsetX + back_x + 288 - 5, cGame.offsetY + 116, 280, cGame.detailScroll, (strFmtGetLines(cGame.descText) + 2) * 26);
		}
	}
	
	public static final void sendSaveData(boolean isSave)
	{
		cGame.sendMessage((short)3800, writeSaveData(isSave));
	}
	
	public static int writeString(String in_str)
	{
		return cGame.Mem_SetString(MWLibConnect.temp_byte, 0, in_str);
	}
	
	/**
	 * The record is a version byte, a type byte, an int value and a byte. A true flag writes
	 * zeroed fields instead of the pending save. Returns the number of bytes written.
	 */
	public static int writeSaveData(boolean saveFlag)
	{
		int o = 0;
		if (saveFlag != false)
		{
			o = Mem_SetByte(MWLibConnect.temp_byte, o, saveVersion);
			o = Mem_SetByte(MWLibConnect.temp_byte, o, (byte)0);
			o = Mem_SetInt(MWLibConnect.temp_byte, o, 0);
			o = Mem_SetByte(MWLibConnect.temp_byte, o, (byte)0);
		}
		else
		{
			o = Mem_SetByte(MWLibConnect.temp_byte, o, saveVersion);
			o = Mem_SetByte(MWLibConnect.temp_byte, o, saveType);
			o = Mem_SetInt(MWLibConnect.temp_byte, o, saveValue);
			o = Mem_SetByte(MWLibConnect.temp_byte, o, saveBytes[saveIndex]);
			// The index is reset after each use, so the next save picks from index 0 unless it is
			// set again.
			saveIndex = 0;
		}
		return o;
	}
	
	public static String formatStatValue(int type, int value)
	{
		StringBuffer sb = new StringBuffer();
		switch (type)
		{
		case 3:
			sb.append(formatIconTag(1, 1)).append((int)(value));
			break;
		case 4:
			sb.append(formatIconTag(1, 0)).append((int)(value));
			break;
		case 5:
			{
				// Splits the value into units of 100 and the remainder, so 1234 gives 12 and 34.
				// Zero parts are omitted, so a value of 0 yields an empty string.
				int gold = value / 100;
				if (gold > 0)
					sb.append(formatIconTag(1, 3)).append((int)(gold) + "  ");
				int silver = value % 100;
				if (silver > 0)
					sb.append(formatIconTag(1, 2)).append((int)(silver) + "");
			}
			break;
		}
		return sb.toString();
	}
}
