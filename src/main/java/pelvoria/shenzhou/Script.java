package pelvoria.shenzhou;

import java.util.Vector;

public class Script implements Runnable
{
	/**界面状态信息*/
	private String statusText;
	private int statusColor;

	private volatile byte mode;   // set by the panel's entries on the game thread, read by the script's own loop, which never sleeps idle
	private boolean alive;
	private Vector petLabels;

	private boolean running;
	private int goodsCount; // 已经加载包裹的道具

	// ====================喂养=====================================
	private Vector pendingItems;

	private int feedCount;
	private int currentPet; // 当前被喂养的幻兽编码

	// 宝图
	private int treasureCount;
	private int readPos;
	private Vector treasureIndices;
	/**宝图自动寻路*/
	private int routeIndex;
	private boolean sessionStarted;

	public Script()
	{
		running = true;
		goodsCount = cGameGoods.bagGoods.countFilled();
		currentPet = -1;
		// ======================幻兽信息====================
		petLabels = new Vector();
		pendingItems = new Vector();
		for (int i = 0; i < cGameRole.petList.size(); i++)
		{
			cPet sa = (cPet) cGameRole.petList.elementAt(i);
			petLabels.addElement(sa.petIds[0] + ":");
		}

		alive = true;
		feedCount = 0;
		treasureCount = 0;
		readPos = 0;
		statusText = "运行正常";
		statusColor = 0xFF00FF00;
	}

	private final int[][] buttonRects =
	{
	{ 489, 91, 92, 39 },
	{ 340, 180, 92, 39 },
	{ 340, 220, 92, 39 },
	{ 340, 260, 92, 39 },
	{ 260, 100, 50, 50 },
	{ 340, 300, 92, 39 },
	{ 340, 340, 92, 39 } };

	public final String[] accounts =
	{ "demo_user01", "demo_user02", "demo_user03", "demo_user04", "demo_user05", "demo_user06", "demo_user07", "demo_user08" };

	private final long delay = 2000L;
	private boolean menuOpen = false;

	public boolean isAccountAllowed()
	{
		for (int i = 0; i < accounts.length; i++)
		{
			if (cGameLogin.account.equals(accounts[i]))
			{
				return true;
			}
		}
		return false;
	}

	public void setPosition(int x, int y)
	{
		cGame.hero.worldX = x;
		cGame.hero.worldY = y;
	}

	public void handleTouch()
	{
		if (cGame.mode == 9)
		{
			if (menuOpen)
			{
				for (int i = 1; i < buttonRects.length; i++)
				{
					if (cGameUI.isTouchReleaseInRect(
							buttonRects[i][0] * 800 / 800 + cGame.panelX,
							buttonRects[i][1] * 480 / 480 + cGame.panelY,
							buttonRects[i][2] * 800 / 800,
							buttonRects[i][3] * 480 / 480, true))
					{
						onMenuClick(i);
						cGame.resetInput();
						cGame.hero.clearMoveTarget();
						break;
					}
				}
			} else
			{
				if (cGameUI.isTouchReleaseInRect(
						buttonRects[0][0] * 800 / 800 + cGame.panelX,
						buttonRects[0][1] * 480 / 480 + cGame.panelY,
						buttonRects[0][2] * 800 / 800, buttonRects[0][3] * 480
								/ 480, true))
				{
					onMenuClick(0);
					cGame.resetInput();
					cGame.hero.clearMoveTarget();
				}
			}
		}
	}

	public void paint()
	{
		if (cGame.mode == 9)
		{
			if (menuOpen)
			{
				// 样式
				cGame.sprites[3].PaintFrame(cGame.g, 630, cGame.panelX + 260,
						cGame.panelY + 100, 0);
				cGame.sprites[4].PaintFrame(cGame.g, 453, cGame.panelX + 340, cGame.panelY + 180, 0);
				cGameUtils.drawColoredString(cGame.g, "NB挂机", -256, cGame.panelX + 340 + 20, cGame.panelY + 180 + 7, 20);
				cGame.sprites[4].PaintFrame(cGame.g, 453, cGame.panelX + 340, cGame.panelY + 220, 0);
				cGameUtils.drawColoredString(cGame.g, "通天塔挂机", -256, cGame.panelX + 340 + 12, cGame.panelY + 220 + 7, 20);
				cGame.sprites[4].PaintFrame(cGame.g, 453, cGame.panelX + 340, cGame.panelY + 260, 0);
				cGameUtils.drawColoredString(cGame.g, "幻兽更新", -256, cGame.panelX + 340 + 10, cGame.panelY + 260 + 7, 20);
				cGame.sprites[4].PaintFrame(cGame.g, 453, cGame.panelX + 340, cGame.panelY + 300 , 0);
				cGameUtils.drawColoredString(cGame.g, "重置", -256, cGame.panelX + 340 + 10, cGame.panelY + 300 + 7, 20);
				
				// 授权功能
				if (isAccountAllowed())
				{
					cGame.sprites[4].PaintFrame(cGame.g, 453, cGame.panelX + 340, cGame.panelY + 340, 0);
					cGameUtils.drawColoredString(cGame.g, "宝图自动", -256, cGame.panelX + 340 + 10, cGame.panelY + 340 + 7, 20);

				}
			} else
			{
				// 状态信息
				cGame.sprites[4].PaintFrame(cGame.g, 453, cGame.panelX + 489, cGame.panelY + 91, 0);
				cGameUtils.drawColoredString(cGame.g, "you know!", -256, cGame.panelX + 489 + 3, cGame.panelY + 91 + 5, 20);
				cGameUtils.drawColoredString(cGame.g, statusText, statusColor, cGame.panelX + 489 + 3, cGame.panelY + 91 + 35, 20);
				
				// 喂养次数
				cGameUtils.drawColoredString(cGame.g, "喂养次数: " + feedCount, -256, cGame.panelX + 170, 0,
						20);
				// 宝图信息
				cGameUtils.drawColoredString(cGame.g, "宝图上架: " + treasureCount, -256, cGame.panelX + 301, 0,
						20);

			}
		}
	}

	public void onMenuClick(int op)
	{
		switch (op)
		{
			case 0:
				menuOpen = true;
				break;
			case 1: // 挂机
				mode = 0;
				cGameAssist.toggleAction();
				menuOpen = false;
				if (alive)
				{
					statusText = "运行正常";
				} else
				{
					statusColor = 0xFFFF0000;
					statusText = "运行异常";
				}
				break;
			case 2: // 塔
				mode = 1;
				cGameAssist.toggleAction();
				menuOpen = false;
				break;
			case 3: // 幻兽更新
				petLabels = new Vector();
				for (int i = 0; i < cGameRole.petList.size(); i++)
				{
					cPet sa = (cPet) cGameRole.petList.elementAt(i);
					petLabels.addElement(sa.petIds[0] + ":");
				}
				mode = 2;   // once the labels stand: the loop starts on them as soon as it reads the mode
				break;
			case 4:
				menuOpen = false;
				break;
			case 5: // 重置
				menuOpen = false;
				cGameRole.loaded = false;
				goodsCount = cGameGoods.bagGoods.capacity;
				feedCount = 0;
				treasureCount = 0;
				break;
			case 6:
				// 宝图功能需要授权
				if (isAccountAllowed())
				{
					menuOpen = false;
					mode = 3;
					routeIndex = 0;
					refreshTreasures();
					if (alive)
					{
						if (treasureIndices.size() == 0)
						{
							statusText = "本图无宝图了";
							mode = -1;
						} else
						{
							// 开始
							statusText = "开始搜索宝图";
						}
					} else
					{
						statusColor = 0xFFFF0000;
						statusText = "运行异常";
					}
				}
				break;
			default:
				break;

		}
	}

	public void refreshTreasures()
	{

		if (treasureIndices == null)
		{
			treasureIndices = new Vector();
		} else
		{
			treasureIndices.removeAllElements();
		}
		int count = cGameGoods.bagGoods.capacity;
		for (int i = 0; i < count; i++)
		{
			MWLibItem item = cGameGoods.bagGoods.getItem(i);
			if (item != null)
			{
				if (item.m_type == 19)
				{ // 宝图
					if (item.m_data[6] == 2)
					{
						if (matchesPlayer(cGame.ServerStringContainer_Get(2)
								.getValue(item.m_data[10])))
						{
							treasureIndices.addElement("" + i);
						}
					}
				}
			}
		}

		if (treasureIndices.size() == 0)
		{
			statusText = "本图无宝图了";
			mode = -1;
		}
	}

	public void resetState()
	{
		// 重新加载
		cGameRole.loaded = false;
		cGame.sendMessage((short) 1610, cGame.Mem_SetString(
				MWLibConnect.temp_byte, 0, ""));
	}

	public void sendItemPacket(String itemId)
	{
		int args = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 1);
		args = cGame.Mem_SetString(MWLibConnect.temp_byte, args, itemId);
		args = cGame.Mem_SetByte(MWLibConnect.temp_byte, args, (byte) 1);
		cGame.sendMessage((short) 505, args);
	}

	public void sendFeedPacket(String itemId)
	{
		int args = cGame.Mem_SetString(cConnect.temp_byte, 0, itemId);
		args = cGame.Mem_SetInt(cConnect.temp_byte, args, 1000000 + treasureCount + 110000);
		args = cGame.Mem_SetByte(cConnect.temp_byte, args, (byte) 0);
		args = cGame.Mem_SetByte(cConnect.temp_byte, args, (byte) 24);
		cGame.sendMessage((short) 853, args);
	}

	public short readShort(byte[] data)
	{
		readPos += 2;
		return cGame.Mem_GetShort(data, readPos - 2);
	}

	public void feedNextPet(int petId)
	{
		for (int i = 0; i < petLabels.size(); i++)
		{
			String labelData = (String) petLabels.elementAt(i);
			String[] petStates = MWLib.SplitString(labelData, ":");
			cPet sa = cGameRole.findPet(Integer.parseInt(petStates[0]));
			if (Integer.parseInt(petStates[0]) != petId
					&& Integer.parseInt(petStates[0]) != cGameRole.activePetId)
			{
				if (petStates.length == 2)
				{
					// 是否喂养
					String[] levelParts = MWLib.SplitString(petStates[1], "/");
					if (Integer.parseInt(levelParts[0]) < Integer.parseInt(levelParts[1]))
					{
						// 喂养
						this.currentPet = sa.petIds[0];
						break;
					}
				} else
				{
					int args = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, sa.petIds[0]);
					this.currentPet = sa.petIds[0];
					cGameRole.selectedPetId = sa.petIds[0];
					cGame.sendMessage((short) (cConnect.protocolVersion >= 8 ? 1502 : 1131), args);
					break;
				}
			}
		}
	}

	public void feedPets()
	{
		for (int i = 0; i < treasureIndices.size(); i++)
		{
			if (hasGoods((String) treasureIndices.elementAt(i)))
			{
				MWLibItem item = cGameGoods.bagGoods
						.getItem(Integer.parseInt((String) treasureIndices
								.elementAt(i)));
				sendItemPacket(item.m_id);
			}
		}
	}

	public void updatePetState(String state, int petId)
	{
		for (int i = 0; i < petLabels.size(); i++)
		{
			if (((String) petLabels.elementAt(i)).startsWith(petId + ":"))
			{
				// 处理
				petLabels.setElementAt(petId + ":" + state, i);
				String[] levelParts = MWLib.SplitString(state, "/");
				if (levelParts.length == 2)
				{
					if (Integer.parseInt(levelParts[0]) < Integer.parseInt(levelParts[1]))
					{
						// 是否喂养
						cPet currentSa = cGameRole
								.findPet(cGameRole.selectedPetId);
						this.currentPet = currentSa.petIds[0];
						if (this.petLabels.size() > 0)
						{
						}
					} else
					{
						feedNextPet(petId);
					}
				} else
				{
					// 处理
					feedNextPet(petId);
				}
				break;
			}
		}
	}

	public void feedItems(Vector items)
	{
		boolean alreadyFeeded = false;
		for (int i = 0; i < items.size(); i++)
		{
			for (int j = 0; j < petLabels.size(); j++)
			{
				String[] petData = MWLib.SplitString((String) petLabels.elementAt(j), ":");
				cPet sa = cGameRole.findPet(Integer.parseInt(petData[0]));
				if (this.currentPet != sa.petIds[0])
				{
					continue;
				}
				String[] levelParts = petData.length == 2 ? MWLib.SplitString(petData[1], "/") : new String[0];
				if (levelParts.length != 2)
				{
					cGameRole.selectedPetId = sa.petIds[0];
					this.currentPet = sa.petIds[0];
					int args = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, sa.petIds[0]);
					cGame.sendMessage((short) (cConnect.protocolVersion >= 8 ? 1502 : 1131), args);
					continue;
				} else
				{
					if (Integer.parseInt(levelParts[0]) < Integer.parseInt(levelParts[1]))
					{
						String data = currentPet + ","
								+ ((MWLibItem) items.elementAt(i)).m_id + ",1";
						cGame.sendMessage((short) 1141, cGame
								.Mem_SetString(MWLibConnect.temp_byte, 0, data));
						feedCount++;
						items.removeElementAt(i);
						alreadyFeeded = true;
						break;
					} else
					{
						// 更新状态
						if (j + 1 == this.petLabels.size())
						{
							statusText = "幻兽都饱了";
							break;
						}
						feedNextPet(sa.petIds[0]);
						break;
					}
				}
			}
			if (alreadyFeeded)
			{
				break;
			}
		}
		if (alreadyFeeded)
		{
			feedItems(items);
		}

		try
		{
			Thread.sleep(delay);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public static boolean matchesPlayer(String itemDesc)
	{
		String[] descParts = MWLib.SplitString(itemDesc, "\n");
		String[] nameParts = MWLib.SplitString(descParts[1], "：");
		return nameParts.length == 2 && cGame.mapName.equals(nameParts[1]);
	}

	@Override
	public void run()
	{
		while (alive)
		{
			try
			{
				if (running)
				{
					if (mode == 0)
					{
						if (cGameAssist.pendingAction != 0)
						{
							if (cGameRole.loaded)
							{
								resetState();
							}
							if (goodsCount != cGameGoods.bagGoods.countFilled())
							{
								int count = cGameGoods.bagGoods.capacity;
								for (int i = 0; i < count; i++)
								{
									MWLibItem item = cGameGoods.bagGoods.getItem(i);
									if (item != null)
									{
										if (item.m_data[6] == 2
												&& (item.m_type == 5 || item.m_type == 6))
										{
											if (!isPending(item))
											{
												this.pendingItems.addElement(item);
											}
											goodsCount--;

										} else if (item.m_data[6] == 2
												&& item.m_type == 19)
										{ // 宝图
											if (item.m_data[3] != 1)
											{
												sendFeedPacket(item.m_id);
												goodsCount--;
												treasureCount++;
												try
												{
													Thread.sleep(delay);
												} catch (InterruptedException e)
												{
													e.printStackTrace();
												}
												break;
											}
										}
									}
								}
								if (pendingItems.size() > 0)
								{
									feedItems(pendingItems);
								}
							}
						}
					} else if (mode == 1)
					{
						if (cGameAssist.pendingAction != 0)
						{
							if (cGame.mapName != null)
							{
								if (cGame.gameMode == 5)
								{
									// 挂机
									if (cGame.transcript != null
											&& cGame.transcript.phase == 6)
									{
										if (cGame.transcript.pendingSend)
										{
											if (cGame.transcript.pendingData != null)
											{
												if (cGame.mapName
														.indexOf("9") == -1)
												{
													// 副本
													readPos = 0;
													setPosition(
															cGame.Math_IntToFixedPoint(readShort(cGame.transcript.pendingData)),
															cGame.Math_IntToFixedPoint(readShort(cGame.transcript.pendingData)));

													try
													{
														Thread.sleep(delay);
													} catch (InterruptedException e)
													{
														e.printStackTrace();
													}
												}
											}
										}
									}
								}
							}
						}
					} else if (mode == 3)
					{
						// 宝图
						if (sessionStarted)
						{
							feedPets();
							refreshTreasures();
							routeIndex++;
							if (routeIndex >= cGame.noticeData.length)
							{
								routeIndex = 0;
								refreshTreasures();
							}
							// 本轮结束
							sessionStarted = false;
							cGame.sendText("-------------------end-----------------");
							try
							{
								Thread.sleep(1000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						} else
						{
							// 设置方位
							setPosition(
									cGame.Math_IntToFixedPoint(cGame.noticeData[routeIndex][1]),
									cGame.Math_IntToFixedPoint(cGame.noticeData[routeIndex][2]));
							cGame.hero.speed = 0;
							cGame.hero.angle = 299;
							cGame.hero.syncPlayerPos();
							sessionStarted = true;
							cGame.sendText("-----------------start------------------");
							try
							{
								Thread.sleep(1000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					} else if (mode == 2)
					{
						boolean findedUnFeedPet = true;
						for (int i = 0; i < cGameRole.petList.size(); i++)
						{
							cPet sa = (cPet) cGameRole.petList
									.elementAt(i);
							if (cGameRole.activePetId != sa.petIds[0])
							{

								for (int j = 0; j < petLabels.size(); j++)
								{
									if (((String) petLabels.elementAt(j))
											.startsWith(sa.petIds[0] + ":"))
									{
										String[] states = MWLib
												.SplitString(
														(String) petLabels
																.elementAt(j),
														":");
										if (states.length < 2)
										{
											// 处理
											cGameRole.selectedPetId = sa.petIds[0];
											this.currentPet = sa.petIds[0];
											int args = cGame.Mem_SetInt(
													MWLibConnect.temp_byte, 0,
													sa.petIds[0]);
											cGame.sendMessage(
													(short) (cConnect.protocolVersion >= 8 ? 1502 : 1131), args);
											findedUnFeedPet = false;
											break;
										}
										String[] levelParts = MWLib
												.SplitString(
														states[1], "/");
										if (Integer
												.parseInt(levelParts[0]) < Integer
												.parseInt(levelParts[1]))
										{
											// 是否喂养
											this.currentPet = sa.petIds[0];
											findedUnFeedPet = false;
											break;
										} else
										{
											// 处理
											cGameRole.selectedPetId = sa.petIds[0];
											this.currentPet = sa.petIds[0];
											int args = cGame.Mem_SetInt(
													MWLibConnect.temp_byte, 0,
													sa.petIds[0]);
											cGame.sendMessage(
													(short) (cConnect.protocolVersion >= 8 ? 1502 : 1131), args);
											findedUnFeedPet = false;
											break;
										}
									}
								}
							}
							if (!findedUnFeedPet)
							{
								this.mode = -1;
								try
								{
									Thread.sleep(4000);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								break;
							}
						}
					}
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
				alive = false;
				statusText = "运行异常";
				statusColor = 0xFFFF0000;
			}
		}
	}

	private boolean isPending(MWLibItem item)
	{
		for (int i = 0; i < pendingItems.size(); i++)
		{
			if (((MWLibItem) pendingItems.elementAt(i)).m_id.equals(item.m_id))
			{
				return true;
			}
		}
		return false;
	}

	public boolean hasGoods(String index)
	{
		MWLibItem item = cGameGoods.bagGoods.getItem(
				Integer.parseInt(index));
		return item != null;
	}
}
