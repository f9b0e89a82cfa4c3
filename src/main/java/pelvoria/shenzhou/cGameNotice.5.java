package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class cGameNotice extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus
                                            , IModule
                                            , INetMessage
                                            , ISprites
                                            , IStates
                                            , IVibration
                                            , MDefines
{

	public static byte subMode;
	public static boolean exchangeRequested;
	public static short selectedId;
	public static int rewardIndex;
	public static Vector rewardList;
	public static Vector rewardText;
	public static String message;
	public static int noticeCount;
	public static int noticeState;
	public static int buttonFocus;
	public static Vector extraList;
	public static boolean loaded;
	public static MWLibPlayer highlightPlayer;
	public static int[][] itemRects;
	public static int noticeType;
	public static int pageIndex;
	public static int dragStart;
	public static int scrollX;
	public static int scrollSpeed;
	public static String linkUrl;
	public static MWLibSprite iconSprite;
	public static Vector params;
	public static int selectIndex = -1;
	public static boolean showMarks = true;
	public static Vector noticeList = new Vector<>();
	public static Vector labelText = new Vector<>();

	// Builds the text of the level reward at rewardIndex; reached picks the header and footer strings.
	public static void buildRewardText(boolean reached)
	{
		if(reached)
		{
			String s = cGameGoods.colorText(cGameUtils.replaceAll(cGameUtils.getString(2103), "X", "" + cGame.hero.level), -14023, -16777216)
				+ cGameGoods.colorText(cGameUtils.replaceAll(cGameUtils.getString(2104), "X",
				"" + (int)((MWLibVector)rewardList.elementAt(rewardIndex)).getByte(0)), -14023, -16777216) + "\n";
			MWLibVector vector = (MWLibVector)rewardList.elementAt(rewardIndex);
			if(vector.getInt(2) != 0)
			{
				s = s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0002') + "[I]"
					+ cGameGoods.colorText(" + " + vector.getInt(2), -12544, -16777216) + "\n";
			}
			String s1 = vector.getInt(3) != 0
				? s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0001') + "[I]"
				+ cGameGoods.colorText(" + " + vector.getInt(3), -12544, -16777216) + "\n" : s;
			for(int i = 4; i < vector.size(); i++)
			{
				MWLibVector vector1 = (MWLibVector)vector.elementAt(i);
				s1 = s1 + "[\\I]" + String.valueOf('\0') + String.valueOf((char)vector1.getShort(2)) + "[I]"
					+ cGameGoods.colorText(vector1.getUTF(0), cGameGoods.qualityColors[vector1.getByte(1)], -16777216)
					+ cGameGoods.colorText(" x " + (int)vector1.getShort(3), -1, -16777216) + "\n";
			}
			String s2 = s1 + cGameGoods.colorText(cGameUtils.getString(2108), -14023, -16777216);
			cGame.strFmtReset(rewardText, 0, 0);
			cGame.strFmtText(rewardText, s2, 427, 26);
		} else
		if(rewardList.size() != 0)
		{
			String s = cGameGoods.colorText(cGameUtils.replaceAll(cGameUtils.getString(2105), "X",
				"" + (int)((MWLibVector)rewardList.elementAt(rewardIndex)).getByte(0)), -14023, -16777216) + "\n";
			MWLibVector vector = (MWLibVector)rewardList.elementAt(rewardIndex);
			if(vector.getInt(2) != 0)
			{
				s = s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0002') + "[I]"
					+ cGameGoods.colorText(" + " + vector.getInt(2), -12544, -16777216) + "\n";
			}
			String s1 = vector.getInt(3) != 0
				? s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0001') + "[I]"
				+ cGameGoods.colorText(" + " + vector.getInt(3), -12544, -16777216) + "\n" : s;
			for(int i = 4; i < vector.size(); i++)
			{
				MWLibVector vector1 = (MWLibVector)vector.elementAt(i);
				s1 = s1 + "[\\I]" + String.valueOf('\0') + String.valueOf((char)vector1.getShort(2)) + "[I]"
					+ cGameGoods.colorText(vector1.getUTF(0), cGameGoods.qualityColors[vector1.getByte(1)], -16777216)
					+ cGameGoods.colorText(" x " + (int)vector1.getShort(3), -1, -16777216) + "\n";
			}
			String s2 = s1 + cGameGoods.colorText(cGameUtils.getString(2109), -14023, -16777216);
			cGame.strFmtReset(rewardText, 0, 0);
			cGame.strFmtText(rewardText, s2, 427, 26);
		}
	}

	public static final int writeByte(byte value)
	{
		return cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, value);
	}

	// Sends the request that belongs to the selected notice.
	public static void confirm() throws UnsupportedEncodingException
	{
		selectedId = ((MWLibVector)noticeList.elementAt(selectIndex)).getShort(0);
		switch(noticeType)
		{
		case 1:
			MWLibConnect.temp_int_send = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0,
				((MWLibVector)noticeList.elementAt(selectIndex)).getShort(0));
			cGame.sendRequest((short)2302, MWLibConnect.temp_int_send);
			break;
		case 2:
			MWLibConnect.temp_int_send = cGame.Mem_SetShort(MWLibConnect.temp_byte, 0,
				((MWLibVector)noticeList.elementAt(selectIndex)).getShort(0));
			cGame.sendRequest((short)2305, MWLibConnect.temp_int_send);
			break;
		case 3:
			if(cConnect.requestCount >= 5)
			{
				cGameAssist.showWaiting(true);
				cGame.waitTimer = 1000;
				closeNotice();
				break;
			}
			cGameAssist.prepareRequest(1, (String)params.elementAt(0), (byte)1, 0);
			cGame.sendRequest((short)222, MWLibConnect.temp_int_send);
			break;
		case 4:
			MWLibConnect.temp_int_send = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0,
				((MWLibVector)noticeList.elementAt(selectIndex)).getShort(0));
			if(subMode == 0)
			{
				cGame.sendRequest((short)3850, MWLibConnect.temp_int_send);
				if(cGameGuide.hasGuide(20) && cGameGuide.step == 2)
				{
					cGameGuide.nextStep();
				}
				break;
			}
			if(subMode == 1)
			{
				cGame.sendRequest((short)3851, MWLibConnect.temp_int_send);
			}
			break;
		case 5:
			cGame.s_connect.SendMessage((short)2312);
			break;
		case 6:
			{
				MWLib.PlatformRequest(linkUrl);
				try
				{
					Thread.sleep(500L);
					break;
				} catch(InterruptedException e)
				{
					e.printStackTrace();
					break;
				}
			}
		case 7:
			cGame.s_connect.SendMessage((short)2315);
			cGameUI.refresh();
			break;
		case 8:
			cGame.sendRequest((short)2319,
				cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)noticeList.elementAt(selectIndex)).getShort(0)));
			exchangeRequested = true;
			break;
		case 9:
			cGame.sendRequest((short)2322,
				cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)noticeList.elementAt(selectIndex)).getShort(0)));
			break;
		case 10:
			cGame.sendRequest((short)2327,
				cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)noticeList.elementAt(selectIndex)).getShort(0)));
			break;
		case 11:
			cGame.sendRequest((short)2324,
				cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector)noticeList.elementAt(selectIndex)).getShort(0)));
			break;
		case 12:
			{
				int offset = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, (String)params.elementAt(0));
				int offset2 = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset,
					(short)Integer.parseInt((String)params.elementAt(1)));
				cGame.sendRequest((short)215,
					cGame.Mem_SetShort(MWLibConnect.temp_byte, offset2,
					(short)Integer.parseInt((String)params.elementAt(2))));
				break;
			}
		case 13:
			cGameAssist.prepareRequest(1, (String)params.elementAt(0), (byte)1, 0);
			cGame.sendRequest((short)222, MWLibConnect.temp_int_send);
			break;
		case 14:
			cGame.s_connect.SendMessage((short)2365);
			break;
		default:
			break;
		}
		if(cGameGuide.active && selectedId == cGameGuide.cursorIndex)
		{
			cGameGuide.advanceGuide(cGameGuide.guideId);
		}
	}

	// Scrolls to the page that holds the notice with the given id.
	public static void scrollToNotice(int noticeId)
	{
		if(noticeList != null || noticeList.size() != 0)
		{
			int index = 0;
			while(true)
			{
				if(index >= noticeList.size())
				{
					index = -1;
					break;
				}
				if(((MWLibVector)noticeList.elementAt(index)).getShort(0) == noticeId)
				{
					break;
				}
				index++;
			}
			if(index == -1)
			{
				cGameGuide.advanceGuide(cGameGuide.guideId);
				return;
			}
			if(index != 0)
			{
				scrollX = -(pageIndex = index / 6) * 480;
			}
			return;
		}
	}

	public static void sendHotPoint(HotPoint point)
	{
		cGame.sendRequest((short)1181, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)point.getId()));
	}

	public static void draw()
	{
		if(noticeList.size() != 0)
		{
			int startX = scrollX + 22 + cGame.panelX;
			int startY = cGame.panelY + 110;
			highlightPlayer.Update(MWLib.s_game_frameDT);
			SetClip(cGame.panelX + 22, cGame.panelY + 110, 510, 339);
			for(int index = 0; index < noticeList.size(); index++)
			{
				int y;
				int x;
				// notices are laid out in two rows, column by column
				if(index % 2 == 0)
				{
					x = scrollX + 22 + index / 2 * 160 + cGame.panelX;
					y = cGame.panelY + 110;
				} else
				{
					x = scrollX + 22 + index / 2 * 160 + cGame.panelX;
					y = cGame.panelY + 110 + 170;
				}
				if(x + 160 > 0 && x <= cGame.screenWidth)
				{
					int[] rect = {cGame.sprites[3].GetFrameRect(327)[0] + x, cGame.sprites[3].GetFrameRect(327)[1] + y,
						cGame.sprites[3].GetFrameRect(327)[2], cGame.sprites[3].GetFrameRect(327)[3]};
					MWLibVector vector = (MWLibVector)noticeList.elementAt(index);
					if(index == selectIndex)
					{
						cGame.sprites[3].PaintFrame(g, 326, x - 5, y - 4, 0);
					} else
					{
						cGame.sprites[3].PaintFrame(g, 327, x, y, 0);
					}
					if(cGameNotice.showMarks && vector.getByte(5) == 1)
					{
						highlightPlayer.SetPos(x, y);
						highlightPlayer.Render();
					}
					iconSprite.PaintFrame(g, vector.getInt(2), x + 4, y + 8, 0);
					if(cGameGuide.active)
					{
						if(vector.getShort(0) == 1001 && cGameGuide.guideId == 17)
						{
							cGameGuide.screenPos[0] = x;
							cGameGuide.screenPos[1] = y + 60;
							if(cGameGuide.cursorIndex != index)
							{
								cGameGuide.cursorIndex = index;
							}
						}
						if(vector.getShort(0) == 1019 && cGameGuide.guideId == 18)
						{
							cGameGuide.screenPos[0] = x;
							cGameGuide.screenPos[1] = y + 60;
							if(cGameGuide.cursorIndex != index)
							{
								cGameGuide.cursorIndex = index;
							}
						}
						if(vector.getShort(0) == 1016 && cGameGuide.guideId == 19)
						{
							cGameGuide.screenPos[0] = x;
							cGameGuide.screenPos[1] = y + 60;
							if(cGameGuide.cursorIndex != index)
							{
								cGameGuide.cursorIndex = index;
							}
						}
						if(vector.getShort(0) == 2001 && cGameGuide.guideId == 20)
						{
							cGameGuide.screenPos[0] = x;
							cGameGuide.screenPos[1] = y + 60;
							if(cGameGuide.cursorIndex != index)
							{
								cGameGuide.cursorIndex = index;
							}
						}
					}
					switch(vector.getByte(3))
					{
					case 0:
						if(cGameNotice.showMarks)
						{
							if(!vector.getUTF(4).equals(""))
							{
								strFmtReset(labelText, 0, 0);
								strFmtText(labelText, cGameGoods.colorText(vector.getUTF(4), -16777216, -1), 128, 26, 3, true);
								strFmtDraw(labelText, x + 70, y + 60);
							}
							cGame.sprites[3].PaintFrame(g, 328, x, y, 0);
							break;
						}
						cGame.sprites[3].PaintFrame(g, 328, x, y, 0);
						cGame.sprites[3].PaintFrame(g, 332, x + 46, y + 35, 0);
						break;
					case 1:
						cGame.sprites[3].PaintFrame(g, 331, x + 46 + 8, y, 0);
						break;
					case 2:
						cGame.sprites[3].PaintFrame(g, 329, x + 46 + 8, y, 0);
						break;
					case 3:
						cGame.sprites[3].PaintFrame(g, 330, x + 46 + 8, y, 0);
						break;
					default:
						break;
					}
					if(cGameNotice.showMarks && vector.getByte(6) == 1)
					{
						cGame.sprites[3].PaintFrame(g, 576, x, y, 0);
					}
					cGameUtils.drawString(g, vector.getUTF(1), -1, -16777216, x + 67, y + 138, 3);
					itemRects[index] = rect;
				}
			}
			cGame.resetClip();
		}
	}

	// Marks the reward of the given level as taken and shows the next one still open.
	public static void claimReward(byte level)
	{
		for(int index = 0; index < rewardList.size(); index++)
		{
			MWLibVector vector = (MWLibVector)rewardList.elementAt(index);
			if(vector.getByte(0) == level)
			{
				vector.set(1, (byte)0);
				int prev = 0;
				int found;
				while(true)
				{
					if(prev >= index)
					{
						found = 0;
						break;
					}
					if(((MWLibVector)rewardList.elementAt(prev)).getByte(1) != 1)
					{
						prev++;
						continue;
					}
					if(prev != 0)
					{
						rewardIndex = prev;
					} else
					{
						((cUIButton)cGameUI.findControl(87, 0, 1)).state = 1;
						rewardIndex = 0;
					}
					buildRewardText(true);
					found = 1;
					break;
				}
				if(found != 0 || index + 1 >= rewardList.size())
				{
					return;
				}
				int next = index + 1;
				while(next < rewardList.size())
				{
					MWLibVector vector1 = (MWLibVector)rewardList.elementAt(next);
					if(vector1.getByte(0) <= cGame.hero.level)
					{
						if(vector1.getByte(1) != 1)
						{
							next++;
							continue;
						}
						rewardIndex = next;
						if(rewardIndex > 0)
						{
							((cUIButton)cGameUI.findControl(87, 0, 1)).state = 0;
						}
						if(rewardIndex == rewardList.size() - 1)
						{
							((cUIButton)cGameUI.findControl(87, 0, 2)).state = 1;
						}
						if(rewardText == null)
						{
							rewardText = new Vector<>();
						} else
						{
							rewardText.removeAllElements();
						}
						String s = cGameGoods.colorText(cGameUtils.replaceAll(cGameUtils.getString(2103), "X", "" + cGame.hero.level), -14023,
							-16777216) + cGameGoods.colorText(cGameUtils.replaceAll(cGameUtils.getString(2104), "X",
							"" + (int)vector1.getByte(0)), -14023, -16777216) + "\n";
						if(vector1.getInt(2) != 0)
						{
							s = s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0002') + "[I]"
								+ cGameGoods.colorText(" + " + vector1.getInt(2), -12544, -16777216) + "\n";
						}
						String s1 = vector1.getInt(3) != 0
							? s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0001') + "[I]"
							+ cGameGoods.colorText(" + " + vector1.getInt(3), -12544, -16777216) + "\n" : s;
						for(int k = 4; k < vector1.size(); k++)
						{
							MWLibVector vector2 = (MWLibVector)vector1.elementAt(k);
							s1 = s1 + "[\\I]" + String.valueOf('\0') + String.valueOf((char)vector2.getShort(2))
								+ "[I]"
								+ cGameGoods.colorText(vector2.getUTF(0), cGameGoods.qualityColors[vector2.getByte(1)], -16777216)
								+ cGameGoods.colorText(" x " + (int)vector2.getShort(3), -1, -16777216) + "\n";
						}
						String s2 = s1 + cGameGoods.colorText(cGameUtils.getString(2108), -14023, -16777216);
						cGame.strFmtReset(rewardText, 0, 0);
						cGame.strFmtText(rewardText, s2, 427, 26);
						return;
					}
					if(rewardText == null)
					{
						rewardText = new Vector<>();
					} else
					{
						rewardText.removeAllElements();
					}
					String s = cGameGoods.colorText(cGameUtils.replaceAll(cGameUtils.getString(2105), "X", "" + (int)vector1.getByte(0)),
						-14023, -16777216) + "\n";
					if(vector1.getInt(2) != 0)
					{
						s = s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0002') + "[I]"
							+ cGameGoods.colorText(" + " + vector1.getInt(2), -12544, -16777216) + "\n";
					}
					String s1 = vector1.getInt(3) != 0
						? s + "[\\I]" + String.valueOf('\u0004') + String.valueOf('\u0001') + "[I]"
						+ cGameGoods.colorText(" + " + vector1.getInt(3), -12544, -16777216) + "\n" : s;
					for(int k = 4; k < vector1.size(); k++)
					{
						MWLibVector vector2 = (MWLibVector)vector1.elementAt(k);
						s1 = s1 + "[\\I]" + String.valueOf('\0') + String.valueOf((char)vector2.getShort(2)) + "[I]"
							+ cGameGoods.colorText(vector2.getUTF(0), cGameGoods.qualityColors[vector2.getByte(1)], -16777216)
							+ cGameGoods.colorText(" x " + (int)vector2.getShort(3), -1, -16777216) + "\n";
					}
					String s2 = s1 + cGameGoods.colorText(cGameUtils.getString(2109), -14023, -16777216);
					cGame.strFmtReset(rewardText, 0, 0);
					cGame.strFmtText(rewardText, s2, 427, 26);
					return;
				}
				return;
			}
		}
	}

	// Moves the scroll offset by scrollSpeed and snaps it to the nearest page.
	public static void snapScroll(int pageWidth)
	{
		int remainder = cGameNotice.scrollX % pageWidth;
		if(Math.abs(scrollSpeed) > pageWidth) {}
		if(remainder == 0 && Math.abs(scrollSpeed) < pageWidth)
		{
			scrollSpeed = 0;
		} else
		{
			if(Math.abs(scrollSpeed) < 15)
			{
				if(Math.abs(remainder) > pageWidth / 2)
				{
					scrollSpeed = remainder > 0 ? 15 : -15;
				} else
				{
					scrollSpeed = remainder > 0 ? -15 : 15;
				}
			}
			int before = cGameNotice.scrollX;
			cGameNotice.scrollX += scrollSpeed;
			int after = cGameNotice.scrollX;
			if(before / pageWidth != after / pageWidth || before * after < 0)
			{
				int page = (before + after) / 2 / pageWidth;
				int roundUp;
				if(Math.abs((before + after) / 2 % pageWidth) > pageWidth / 2)
				{
					roundUp = 1;
				} else
				{
					roundUp = 0;
				}
				int target;
				if(before + after > 0)
				{
					target = page + roundUp;
				} else
				{
					target = page - roundUp;
				}
				cGameNotice.scrollX = target * pageWidth;
				scrollSpeed = 0;
				pageIndex = -target;
			}
		}
	}

	// Sets the action button for the selected notice; state 1 means the action is available.
	public static void updateButtons()
	{
		buttonFocus = 0;
		cUIButton button = (cUIButton)cGameUI.findControl(67, 0, 5);
		switch(noticeType)
		{
		case 1:
			button.spriteId = 8;
			button.frameId = 186;
			if(((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 1 && ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 2
				&& ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 4)
			{
				if(((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) == 3)
				{
					button.frameId = 140;
				} else
				{
					button.state = 1;
				}
			} else
			{
				button.state = 0;
			}
			refreshView();
			break;
		case 2:
			button.spriteId = 8;
			button.frameId = 185;
			if(((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 1 && ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 2
				&& ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 3
				&& ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 4)
			{
				button.state = 1;
			} else
			{
				button.state = 0;
			}
			refreshView();
			break;
		case 3:
			button.spriteId = 8;
			button.frameId = 57;
			if(((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 1 && ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 2
				&& ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 3
				&& ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 4)
			{
				button.state = 1;
			} else
			{
				button.state = 0;
			}
			refreshView();
			break;
		case 4:
			button.spriteId = 8;
			button.state = 0;
			switch(subMode)
			{
			case 0:
				if(((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 1
					&& ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 2
					&& ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 3
					&& ((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) != 4)
				{
					button.state = 1;
				} else
				{
					button.state = 0;
				}
				button.frameId = 178;
				break;
			case 1:
				button.frameId = 60;
				break;
			default:
				break;
			}
			refreshView();
			break;
		case 5:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 14:
			if(((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) == 0)
			{
				button.spriteId = 8;
				button.frameId = 131;
				button.state = 1;
			} else
			{
				button.spriteId = 8;
				button.frameId = 131;
				button.state = 0;
			}
			refreshView();
			break;
		case 6:
			if(((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) == 0)
			{
				button.spriteId = 8;
				button.frameId = 42;
				button.state = 1;
			} else
			{
				button.spriteId = 8;
				button.frameId = 42;
				button.state = 0;
			}
			refreshView();
			break;
		case 12:
			if(((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) == 0)
			{
				button.spriteId = 8;
				button.frameId = 57;
				button.state = 1;
			} else
			{
				button.spriteId = 8;
				button.frameId = 57;
				button.state = 0;
			}
			refreshView();
			break;
		case 13:
			{
				if(((MWLibVector)noticeList.elementAt(selectIndex)).getByte(3) == 0)
				{
					button.spriteId = 8;
					button.frameId = 202;
					button.state = 1;
					cUIButton button1 = (cUIButton)cGameUI.findControl(67, 0, 6);
					button1.spriteId = 8;
					button1.frameId = 204;
					button1.state = 1;
					break;
				}
				button.spriteId = 8;
				button.frameId = 202;
				button.state = 0;
				cUIButton button1 = (cUIButton)cGameUI.findControl(67, 0, 6);
				button1.spriteId = 8;
				button1.frameId = 204;
				button1.state = 0;
				break;
			}
		default:
			break;
		}
	}

}
