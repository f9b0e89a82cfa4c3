package pelvoria.shenzhou;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.midlet.MIDlet;

public final class cGameUI extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
	public static short menuIndex;
	public static String menuText;
	public static short selectedCount;
	public static String selectedText;
	public static short focusIndex;
	public static String focusText;
	public static boolean isPaused;
	public static boolean isVisible;
	public static boolean guideShown;
	public static int[][] layoutRects;
	public static int originX;
	public static int originY;
	public static int originAnchor;
	public static byte inputMode;
	public static int scrollValue;
	public static cActor activeActor;
	public static boolean dialogActive;
	public static boolean dialogBlocked;
	public static boolean closePending;
	public static String dialogTitle;
	public static int[] iconIds;
	public static int[] iconStates;
	public static int dialogType;
	public static boolean isSelected;
	public static int dialogId;
	public static String dialogText;
	public static int dialogParam;
	public static int count;
	public static int dialogExtra;
	public static int selectedIndex;
	public static int[] choiceCounts;
	public static int[] choiceMin;
	public static int[] choiceMax;
	public static int[] digitOffsets;
	public static boolean[] enabled;
	public static int hoverIndex;

	public static int nextId = 0;
	public static Hashtable componentTable = new Hashtable();
	public static Vector pendingList = new Vector();
	public static int screenWidth = 400;
	public static int screenHeight = 240;
	public static int[] clipRect = new int[4];
	public static int[] savedClip = new int[4];
	public static int[] tempRect = new int[4];
	public static int actionCounter = 0;
	public static int pendingAction = -1;
	public static int[][] tableData;
	public static int scrollX;
	public static int scrollY;
	public static int scrollMax;
	public static int pageStart;
	public static int pageEnd;
	public static int pageSize;
	public static int frameTimer;
	public static int blinkTimer;
	public static int tipTimer;
	public static final int[][] bagLayout;
	public static final int[][] shopLayout;
	public static final int[][] roleLayout;
	public static final int[][] skillLayout;
	public static final int[][] taskLayout;
	public static final int[][] friendLayout;
	public static final int[][] mailLayout;
	public static final int[][] teamLayout;
	public static final int[][] guildLayout;
	public static final int[][] systemLayout;
	public static final int[][] tradeLayout;
	public static final int[][] stallLayout;
	public static final int[][] marketLayout;
	public static final int[][] petLayout;
	public static final int[][] forgeLayout;
	public static final int[][] mountLayout;
	public static final int[][] rankLayout;
	public static final int[][] copyLayout;
	public static final int[][] noticeLayout;
	public static final int[][] loginLayout;
	public static final int[][] serverLayout;
	public static final int[][] chatLayout;
	public static final int[][] mapLayout;
	public static final int[][] helpLayout;
	public static final int[][] activityLayout;
	public static final int[][] rewardLayout;
	public static final int[][] storeLayout;
	public static final int[][] equipLayout;
	public static final int[][] dialogLayout;
	public static Vector commandList;

	// Handles the answer to a closed dialog: dialogType selects the dialog kind,
	// dialogId the dialog and dialogParam the chosen button (1 = confirm, 0 = cancel)
	public static void processDialogEvent()
	{
		// The flag is cleared before dispatch so a handler can set it again; case 69 does this, so
		// the next call processes the dialog once more.
		if(closePending)
		{
			closePending = false;
			if(dialogType == 2)
			{
				if(dialogParam == 1)
				{
					switch(dialogId)
					{
						case 68:
							// Only the head of the queue is sent per confirmation. It is read
							// before removal, and an empty queue does nothing.
							if(cGameGoods.actionQueue.size() > 0)
							{
								cGame.sendMessage((short)501, cGameGoods.buildGoodsPacket(((MWLibItem)cGameGoods.actionQueue.elementAt(0)).m_id, (byte)0));
								cGameGoods.actionQueue.removeElementAt(0);
							}

							break;
						case 7:
							cGameGoods.awaitingConfirm = false;
							break;
						case 5:
							cGameGoods.confirmPendingGoods();
							break;
						case 6:
							cGame.setPendingState(39);
							break;
						case 14:
							cGameGoods.sendBuyRequest();
							break;
						case 12:
							cGame.sendMessage((short)1602, cGameGoods.buildMarketPacket(cGameGoods.listDetails[cGameGoods.marketIndex][0], cGameGoods.useFlag));
							cGameGoods.keepOpen = false;
							break;
						case 11:
							cGameGoods.sendSellRequest();
							break;
						case 21:
							cGameGoods.resetSelection();
							break;
						case 22:
							cGameGoods.sendEquipRequest();
							break;
						case 17:
							cGameLogin.retryLogin();
							break;
						case 23:
							cGame.sendMessage((short)706, cGameNotice.encodeFirstRewardInt());
							
							cGameNotice.noticePanel.dirty = true;
							((cUIButton)findComponent(68, 0, 0)).imageType = -1;
							((cUIButton)findComponent(68, 0, 6)).imageType = -1;
							((cUIButton)findComponent(68, 0, 7)).imageType = -1;
							// The chat list is replaced by one new list holding a single formatted
							// text. selectedTab then gets that text's line count.
							cGameSocial.chatLists = new Vector[1];
							cGameSocial.chatLists[0] = new Vector();
							cGame.strFmtReset(cGameSocial.chatLists[0], 0, 0);
							cGame.strFmtText(cGameSocial.chatLists[0], cGameUtils.getString(1760), 235, 26);
							cGameSocial.selectedTab = cGame.strFmtGetLines(cGameSocial.chatLists[0]);
							
							// Notice entries, scroll and focus are reset together. -1 means no
							// entry focused.
							cGameNotice.entryRects = (int[][])null;
							cGameNotice.scrollTop = 0;
							cGameNotice.focusEntry = -1;
							
							break;
						case 31:
							cGameAssist.confirmRelease();
							break;
						case 33:
							cGameAssist.confirmRecall();
							break;
						case 36:
							cGameSocial.confirmLeave();
							break;
						case 35:
							cGameSocial.confirmKick();
							break;
						case 37:
							cGameSocial.confirmDisband();
							break;
						case 41:
							cGameSocial.confirmTransfer();
							// With a reconnect flag set, the game returns to the previous page.
							// Otherwise the connection is closed before moving to state 12.
							break;
						case 42:
							cGameSocial.confirmInvite();
							break;
						case 45:
							((cUIButton)findComponent(29, 1, 3)).onRelease();
							cGameSocial.sendRequest((short)1006);
							break;
						case 46:
							((cUIButton)findComponent(29, 0, 3)).onRelease();
							cGameSocial.sendRequest((short)1005);
							break;
						case 64:
							cGameSystem.restoreDefaults();
							break;
						case 65:
							cGameSystem.logout();
							cGame.clearQueues();
							cGameRole.selectedPet = null;
							cGameRole.petList = null;
							break;
						case 66:
							cGame.sendMessage((short)107, cGameGoods.setTempByte(3));
							break;
						case 67:
							reloadMenu();
							break;
						case 69:
							sendStringAction();
							resetView();
							closePending = true;
							break;
						case 80:
							s_connect.SendMessage((short)1709);
							break;
						case 81:
							s_connect.SendMessage((short)1708);
							break;
						case 83:
							s_connect.SendMessage((short)1715);
							break;
						case 85:
							cConnect.setReconnectChoice((byte)1);
							break;
						case 90:
							cGame.setPendingState(9);
							break;
						case 91:
							cGame.Quit();
							cMIDlet.instance.destroyApp(true);
							break;
						case 92:
							cGameGoods.sendGoodsAction((byte)3);
							cGameGoods.refreshPreview();
							break;
						case 93:
							cGameLogin.selectServer(cGameLogin.serverArea,
								Integer.parseInt((String)cGameLogin.serverRows[cGameLogin.serverIndex * 15 + 0]));
							break;
						case 94:
							cGameSocial.sendRequest((short)1003);
							break;
						case 95:
							((cUIButton)findComponent(29, 1, 0)).onRelease();
							cGameSocial.sendRequest((short)1004);
							break;
						case 97:
							cGameSocial.confirmApply();
							break;
						case 120:
							cGameGoods.applyPendingAction();
							break;
						case 153:
							cGame.s_connect.SendMessage((short)1137);
							break;
						case 154:
							// menuIndex is the message id to send, and 0 means nothing to send.
							// menuText is written from offset 0 and the returned length is the
							// payload size.
							if(menuIndex != 0)
							{
								int len = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, menuText);
								cGame.sendMessage(menuIndex, len);
								if((menuIndex == 1141) && (cGameGuide.isAtStep(22, 4) || cGameGuide.isActive(23)))
									cGameGuide.nextStep();
								else if((menuIndex == 549) && cGameGuide.isActive(27))
									cGameGuide.nextStep();
								if((cGame.mode == 22) && (menuIndex == 551))
								{
									cGameGoods.drawPreview(17, 2, cGame.offsetX, cGame.offsetY);
								}
							}
							break;
						case 155:
						{
							// The payload is one byte (1 = accept, 0 = refuse) followed by the int
							// target id. Each Mem_Set call returns the next write offset. The
							// cancel branch and dialog type 8 send the same layout.
							int index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)1);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.targetId);
							cGame.sendMessage((short)1302, index);
							dialogActive = false;
							break;
						}
						case 163:
							cGameGoods.applyComposeAction();
							break;
						case 164:
							cGameGoods.applySlotAction(cGameGoods.selectedSlot);
							break;
						case 169:
							s_connect.SendMessage((short)855);
							((cUIButton)findComponent(41, 0, 4)).onRelease();
							showMessage(cGameUtils.getString(72));
							break;
						case 170:
							if(cGameAssist.getFlag(cGameSystem.settings, 8) != 0)
								cGameUtils.stopSound();
							else
								cGameUtils.playMusic(cGame.musicId, true);
							// Keys 0, 3, 4, 5 pair with the four values in order. The mask 49152
							// (0xC000) covers bits 14–15 and 196608 (0x30000) covers bits 16–17,
							// matching the shift passed with each.
							cGame.sendMessage((short)3100, cGameSystem.buildSettingsPacket(new byte[]{0, 3, 4, 5},
								new int[]{cGameAssist.getFlag(cGameSystem.settings, 7), cGameAssist.getField(cGameSystem.settings, 14, 49152),
								cGameAssist.getField(cGameSystem.settings, 16, 196608), cGameAssist.getFlag(cGameSystem.settings, 18)}));
							// savedSettings is the snapshot that the cancel branch of 170/171
							// copies back into settings, so it must be taken after the confirmed
							// values are final.
							cGameSystem.savedSettings = cGameSystem.settings;
							if(cGameSystem.currentQuality != cGameSystem.previousQuality) {}
							PullParser.saveConfig();
							// powerSaving still holds the previous setting here and is refreshed
							// from settings bit 19 only after the branch. Brightness and frame
							// limit therefore follow the mode being left, not the new one.
							if(cGameSystem.powerSaving == 0)
							{
								if(MIDlet.DEFAULT_ACTIVITY.getBrightNess() < 0.0F)
									MIDlet.DEFAULT_ACTIVITY.setBrightNess(0.1F);
								else
									MIDlet.DEFAULT_ACTIVITY.setBrightNessPre(50);
								MWLib.m_FPSLimiter = 66;
								cGameSystem.powerSaving = cGameAssist.getFlag(cGameSystem.settings, 19);
							}
							else
							{
								// Exact float equality works because 0.1F is the same constant
								// written by the power-saving branch.
								if(MIDlet.DEFAULT_ACTIVITY.getBrightNess() == 0.1F)
									MIDlet.DEFAULT_ACTIVITY.setBrightNess(-0.5F);
								else
									MIDlet.DEFAULT_ACTIVITY.setBrightNessPre(200);
								MWLib.m_FPSLimiter = 40;
								cGameSystem.powerSaving = cGameAssist.getFlag(cGameSystem.settings, 19);
							}
							cGameSystem.savedSettings = cGameSystem.settings;
							cGameSystem.savedHeroSetting = cHero.settingValue;
							break;
						case 171:
							if(cGameAssist.getFlag(cGameSystem.settings, 8) != 0)
								cGameUtils.stopSound();
							else
								cGameUtils.playMusic(0, true);
							cGame.sendMessage((short)3100, cGameSystem.buildSettingsPacket(new byte[]{0, 3, 4, 5},
								new int[]{cGameAssist.getFlag(cGameSystem.settings, 7), cGameAssist.getField(cGameSystem.settings, 14, 49152),
								cGameAssist.getField(cGameSystem.settings, 16, 196608), cGameAssist.getFlag(cGameSystem.settings, 18)}));
							cGame.setPendingState(9);
							if(cGameSystem.currentQuality != cGameSystem.previousQuality) {}
							cGameSystem.savedSettings = cGameSystem.settings;
							PullParser.saveConfig();
							if(cGameSystem.powerSaving == 0)
							{
								if(MIDlet.DEFAULT_ACTIVITY.getBrightNess() < 0.0F)
									MIDlet.DEFAULT_ACTIVITY.setBrightNess(0.1F);
								else
									MIDlet.DEFAULT_ACTIVITY.setBrightNessPre(50);
								MWLib.m_FPSLimiter = 66;
								cGameSystem.powerSaving = cGameAssist.getFlag(cGameSystem.settings, 19);
								// This break skips the second brightness block below, so only one
								// branch runs, as in case 170.
								break;
							}
							if(MIDlet.DEFAULT_ACTIVITY.getBrightNess() == 0.1F)
								MIDlet.DEFAULT_ACTIVITY.setBrightNess(-0.5F);
							else
								MIDlet.DEFAULT_ACTIVITY.setBrightNessPre(200);
							MWLib.m_FPSLimiter = 40;
							cGameSystem.powerSaving = cGameAssist.getFlag(cGameSystem.settings, 19);
							break;
						case 173:
						{
							int price = cGameGoods.priceTable[cGameGoods.priceIndex][3];
							int affordable;
							// A price below 1 leaves the count uncapped and avoids dividing by
							// zero. Otherwise the count is capped by gold, e.g. gold 250 at price
							// 100 allows 2.
							if(price < 1)
								affordable = cGameGoods.splitFlag;
							else
								affordable = cGame.hero.gold / price;
							if(affordable < cGameGoods.splitFlag)
							{
								cGameGoods.splitFlag = affordable;
								// Item code and attribute are read from slot 0 before the slots
								// are nulled below.
								int itemCode = cGameGoods.splitItems[0].m_data[0];
								int attr = cGameGoods.splitItems[0].m_data[3];
								for(int slot = 0; slot < cGameGoods.splitItems.length; slot++)
									cGameGoods.splitItems[slot] = null;
								cGameGoods.resetSlotLayout();
								// Each split unit removes four items, so a count of 3 removes 12.
								cGameGoods.removeItems(itemCode, cGameGoods.splitFlag * 4, attr);
							}
							cGameGoods.confirmSplit();
							break;
						}
						case 174:
							s_connect.SendMessage((short)852);
							((cUIButton)findComponent(41, 1, 2)).onRelease();
							break;
						case 177:
							cGame.s_connect.SendMessage((short)1204);
							break;
						// Actors in keyRemap are detached from their owners and sent to state -2
						// before the map is cleared.
						case 178:
							cGame.s_connect.SendMessage((short)1207);
							break;
						case 180:
						{
							cGame.playerType = 1;
							Enumeration actors = cGame.keyRemap.elements();
							while(actors.hasMoreElements())
							{
								cActor actor = (cActor)actors.nextElement();
								actor.owner = null;
								actor.changeState(-2);
							}
							cActor next;
							// the next link is read first because changeState(-2) may unlink the actor
							for(cActor pet = cActor.listHeads[1]; pet != null; pet = next)
							{
								next = pet.nextLinks[1];
								if(pet.type == 5)
								{
									pet.owner = null;
									pet.changeState(-2);
								}
							}

							cGame.keyRemap.clear();
							// Sprite slot 6 is kept out of the free loop because it is reloaded
							// from pack "2" further down.
							for(int i = 0; i < 11; i++)
							{
								short paletteId = cGame.paletteA[i];
								if(i == 6)
									continue;
								cGame.actorSprites[i].FreeModuleImage(0, -1);
								cGame.actorSprites[i].unload();
								cGame.actorSprites[i] = null;
							}

							// Memory is released and the thread pauses before the next pack is
							// opened and sprites are reloaded.
							System.gc();
							System.gc();
							System.gc();
							try
							{
								Thread.sleep(100L);
							}
							catch(InterruptedException e)
							{
								e.printStackTrace();
							}
							// Every Pack_Open here is closed right after its load, before another
							// pack is opened.
							Pack_Open("2");
							short paletteId = cGame.paletteA[6];
							cGame.actorSprites[6] = cGame.loadSprite(5, paletteId);
							Pack_Close();
							cGameSocial.outroPlayers = null;
							cTranscript.player = null;
							cGameSocial.outroPlayers = null;
							cGame.rankPlayer = null;
							Pack_Open("12");
							cGame.iconTable = (short[][])cGame.loadPackData(8);
							Pack_Close();
							for(cActor pet = cActor.listHeads[2]; pet != null; pet = pet.nextLinks[2])
							{
								if(pet.type == 18)
								{
									cGame.spawnActorPair(96, pet, null);
									continue;
								}
								if(pet.type == 6)
									pet.owner = null;
							}

							// The old actor is retired before its replacement is created.
							// activeActor and cHero.followActor must be non-null at this point.
							activeActor.changeState(-2);
							activeActor = cGame.createActor(5, 0, null, -1, -1);
							activeActor.addFlags(8);
							activeActor.player.SetAnim(28, -1);
							cHero.followActor.changeState(-2);
							cHero.followActor = cGame.createActor(7, 6, null, 0, 0);
							cHero.followActor.player.SetAnim(20, -1);
							for(Enumeration sprites = cGame.effectSprites.elements(); sprites.hasMoreElements();)
							{
								MWLibSprite sprite = (MWLibSprite)sprites.nextElement();
								sprite.FreeModuleImage(0, -1);
								sprite.unload();
							}

							// The sprites were freed and unloaded above. Clearing the table drops
							// the references to them.
							cGame.effectSprites.clear();
							System.gc();
							System.gc();
							System.gc();
							try
							{
								Thread.sleep(100L);
							}
							catch(InterruptedException e)
							{
								e.printStackTrace();
							}
							for(cActor pet = cActor.listHeads[2]; pet != null; pet = pet.nextLinks[1])
							{
								if(pet.type == 0)
								{
									((cEnemy)pet).loadSkills();
								}
							}

							cGame.setPendingState(9);
							break;
						}
						case 182:
							if(cGameLogin.reconnectFlag != 0)
							{
								cGame.setPendingState(cGame.pageIndex);
							}
							else
							{
								s_connect.CloseConnection();
								cGame.setPendingState(12);
							}
							break;
						case 185:
							cGame.s_connect.SendMessage((short)212);
							break;
						case 186:
							cGame.s_connect.SendMessage((short)234);
							break;
						case 188:
							cGameSocial.setLayoutMode((byte)1);
							break;
						case 191:
							cGameNotice.sendEntrySelection(1);
							break;
						case 193:
							cGame.s_connect.SendMessage((short)212);
							break;
						case 194:
							// Without a pending item nothing is sent and the state does not
							// change.
							if(cGameGoods.pendingItem != null)
							{
								cGame.sendMessage((short)501, cGameGoods.buildGoodsPacket(cGameGoods.pendingItem.m_id, (byte)1));
								cGame.setPendingState(83);
							}
							break;
						case 195:
							cGameGoods.hoverItem = cGameGoods.activeGoods.getSelectedItem();
							switch(cGameGoods.hoverItem.m_type)
							{
								case 14:
									cGame.sendMessage((short)505, cGameGoods.buildUsePacket((byte)1, cGameGoods.hoverItem.m_id, (byte)1));
									cGameAssist.itemUsed = true;
									break;
								case 5:
								case 6:
								case 16:
									if(cGameGoods.hoverItem == null)
										break;
									// Items whose data[3] is 2 show a message instead of sending
									// the request.
									if(cGameGoods.hoverItem.m_data[3] == 2)
										showStringAt(21, 543);
									else
									{
										cGame.sendMessage((short)501, cGameGoods.buildGoodsPacket(cGameGoods.hoverItem.m_id, (byte)0));
									}
									break;
								default:
									break;
							}
							break;
						case 196:
							cGameCopy.confirmEnter();
							break;
						case 197:
							cGameCopy.confirmExit();
							break;
						case 198:
							cGameSocial.sendShortMessage((short)2336,
								cGameSocial.currentEntry.getShort(4));
							break;
						case 199:
						case 200:
							cGame.s_connect.SendMessage((short)1725);
							break;
						case 201:
							cGameSocial.sendRequest((short)1003);
							break;
						case 202:
							cGame.s_connect.SendMessage((short)1508);
							break;
						case 203:
							cGame.s_connect.SendMessage((short)1512);
							break;
						case 204:
							sendSelectedType();
							break;
						default:
							break;
					}
				}
				else if(dialogParam == 0)
				{
					switch(dialogId)
					{
						case 7:
							// Cancelling returns to the page stored in pageIndex and clears
							// pending input.
							cGame.setPendingState(cGame.pageIndex);
							cGame.resetInput();
							break;
						case 31:
							cGameAssist.confirmRelease();
							break;
						case 33:
							cGameAssist.confirmRecall();
							break;
						case 46:
							((cUIButton)findComponent(29, 0, 3)).onRelease();
							break;
						case 45:
							((cUIButton)findComponent(29, 1, 3)).onRelease();
							break;
						case 69:
							resetView();
							break;
						case 67:
							if(cGame.mode == 63)
							{
								cGameNotice.noticePanel.dirty = true;
								cGameNotice.setActionButtonVisible(!cGameNotice.actionVisible);
							}
							break;
						case 95:
							((cUIButton)findComponent(29, 1, 0)).onRelease();
							break;
						// Cancelling this dialog quits the application, while confirming it
						// retries the login.
						case 17:
							cGame.Quit();
							cMIDlet.instance.destroyApp(true);
							break;
						case 85:
							cConnect.setReconnectChoice((byte)0);
							break;
						case 154:
							// selectedCount is the message id here. For 1303 the payload is byte 1
							// plus the hero's own player id, and otherwise selectedText.
							if(selectedCount != 0)
							{
								int index;
								if(selectedCount == 1303)
								{
									index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)1);
									index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGame.hero.playerId);
								}
								else
								{
									index = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, selectedText);
								}
								cGame.sendMessage(selectedCount, index);

								// A mail with an attachment is also marked with state 4, and its
								// id is reported with message 2301.
								if(cGame.mode == 35 && cGameNotice.actionType == 4 && cGameNotice.readState == 1 && cGameNotice.attachIndex >= 0)
								{
									cGame.sendMessage((short)2301, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0,
										((MWLibVector)cGameNotice.mailList.elementAt(cGameNotice.currentIndex)).getShort(0)));
									cGameNotice.readState = 0;
									((MWLibVector)cGameNotice.mailList.elementAt(cGameNotice.currentIndex)).set(3, (byte)4);
								}
							}
							break;
						case 155:
						{
							int index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)0);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.targetId);
							cGame.sendMessage((short)1302, index);
							dialogActive = false;
							break;
						}
						case 188:
							cGameSocial.setLayoutMode((byte)2);
							break;
						case 174:
							((cUIButton)findComponent(41, 1, 2)).onRelease();
							break;
						case 169:
							((cUIButton)findComponent(41, 0, 4)).onRelease();
							break;
						case 170:
							// Cancel restores the snapshot, discarding edits made in the settings
							// screen.
							cGameSystem.settings = cGameSystem.savedSettings;
							cGameSystem.savedHeroSetting = cHero.settingValue;
							break;
						case 171:
							cGameSystem.settings = cGameSystem.savedSettings;
							cGameSystem.savedHeroSetting = cHero.settingValue;
							cGame.setPendingState(9);
							break;
						case 204:
							isSelected = false;
							dialogActive = false;
							break;
						default:
							break;
					}
				}
			}
			else if(dialogType == 8)
			{
				if(dialogParam == 1)
				{
					switch(dialogId)
					{
						case 168:
						case 167:
						{
							int index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)1);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.targetId);
							cGame.sendMessage((short)1302, index);
							dialogActive = false;
							break;
						}
						default:
							break;
					}
				}
				else if(dialogParam == 0)
				{
					switch(dialogId)
					{
						case 167:
						case 168:
						{
							int index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)0);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.targetId);
							cGame.sendMessage((short)1302, index);
							dialogActive = false;
							break;
						}
						default:
							break;
					}
				}
			}
			else if(dialogType == 10)
			{
				switch(dialogId)
				{
					case 176:
					{
						int index;
						// A dialogParam other than 0 or 1 leaves the offset at 0, so message 1203
						// goes out with an empty payload.
						if(dialogParam == 1)
						{
							index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)1);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.inviteId);
						}
						else if(dialogParam == 0)
						{
							index = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)0);
							index = cGame.Mem_SetInt(MWLibConnect.temp_byte, index, cGameSocial.inviteId);
						}
						else
						{
							index = 0;
						}
						cGame.sendMessage((short)1203, index);
						dialogActive = false;
						break;
					}
					// Only the confirm answer sends 212; cancel just closes.
					case 175:
						if(dialogParam == 1)
							cGame.s_connect.SendMessage((short)212);
						break;
					default:
						break;
				}
			}
			else if(dialogType == 1)
			{
				// This type is handled without checking dialogParam, so any answer triggers the
				// action.
				switch(dialogId)
				{
					case 137:
						// The game only advances when the game canvas is shown and the login is at
						// step 1.
						if(s_display.getCurrent() == cGame.getInstance() && cGameLogin.loginStep == 1)
						{
							cGame.setPendingState(13);
							cGameLogin.loginStep = 4;
						}
						break;
					case 138:
						if(cGameLogin.loginReady)
						{
							cGame.setPendingState(12);
							cGameLogin.loginStep = 4;
						}
						break;
					case 135:
						resetView();
						cGameLogin.waitingLogin = false;
						break;
					case 175:
						cGame.s_connect.SendMessage((short)212);
						break;
					case 16:
						cGame.setPendingState(12);
						break;
					case 17:
						cGameLogin.retryLogin();
						break;
					default:
						break;
				}
			}
			else if(dialogType == 6)
			{
				int index;
				// the entered number is built from two or three digit fields
				if(digitOffsets.length == 3)
					index = choiceCounts[0] * 100 + choiceCounts[1] * 10 + choiceCounts[2];
				else
					index = choiceCounts[0] * 10 + choiceCounts[1];
				switch(dialogId)
				{
					case 140:
						cGameGoods.selectPage(index);
						break;
					case 166:
						cGameGoods.dropFlag = index;
						cGameGoods.sendBuyRequest();
						break;
					case 165:
						cGameGoods.useFlag = index;
						cGameGoods.sendSellRequest();
						break;
					case 187:
						cGameGoods.submitQuantity(cGameGoods.activeGoods.getSelectedItem().m_id, index);
						break;
					case 189:
						cGameNotice.sendRewardRequest(index);
						break;
					case 190:
						cGame.sendMessage((short)1140, cGameRole.buildFeedPacket(cGameGoods.activeGoods.getSelectedItem()
							.m_id, cGameRole.selectedPetId, index));
						if(cGameGuide.isActive(22))
							cGameGuide.nextStep();
						break;
					case 172:
					{
						int itemCode = cGameGoods.splitItems[0].m_data[0];
						int attr = cGameGoods.splitItems[0].m_data[3];
						// The count may not exceed a quarter of the owned items, e.g. 10 owned
						// allows at most 2. Too many shows a message and changes nothing.
						if(index > cGameGoods.getOwnedCount(cGameGoods.activeGoods, itemCode, attr) / 4)
						{
							showTimedText(cGameUtils.getString(1692));
							break;
						}
						// A count of 0 only clears the sub-icons and keeps the current split.
						if(index == 0)
						{
							cGameGoods.clearSubIcons();
							break;
						}
						if(cGameGoods.splitItems != null)
						{
							for(int slot = 0; slot < cGameGoods.splitItems.length; slot++)
								cGameGoods.splitItems[slot] = null;

						}
						cGameGoods.resetSlotLayout();
						cGameGoods.removeItems(itemCode, index * 4, attr);
						cGameGoods.splitFlag = index;
						break;
					}
					case 199:
						cGameSocial.exchangeCount = index;
						// The count is kept and a confirm dialog with the same id is opened, with
						// "x" replaced by the number. Its confirm sends 1725.
						showDialog(199, cGameUtils.replaceAll(cGameUtils.getString(2304),
							"x", (new StringBuilder()).append(index).toString()));
						break;
					case 200:
						cGameSocial.exchangeCount = index;
						showDialog(200, cGameUtils.replaceAll(cGameUtils.getString(2305),
							"x", (new StringBuilder()).append(index).toString()));
						break;
					case 191:
						cGameNotice.sendEntrySelection(index);
						break;
					case 181:
						// codeByte selects what the number means. Values other than 0 and 1 send
						// nothing.
						if(cGame.codeByte == 0)
							sendSelectedIndex(index);
						else if(cGame.codeByte == 1)
							sendItemQuantity(index);
						break;
					default:
						break;
				}
				// This runs after every id, including the early breaks in case 172, so the entered
				// digits never carry over.
				flushInputValue();
			}
		}
	}
}
