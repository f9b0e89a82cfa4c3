package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class cGameRole extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

	public static byte petKind;
	public static Image roleImage;
	public static int listLayout;
	public static Vector assistRows;
	public static Vector assistEntries;
	public static boolean busyFlag;
	public static boolean flagReady;
	public static int[] flags;
	public static int[] frameBackB;
	public static int[] equipButtonRect;
	public static int[] frameArrowRight;
	public static int[] detailButtonRect;
	public static int[] backButtonRect;
	public static int curPetLevel;
	public static int[] attackData;
	public static cGoods roleGoods;
	public static MWLibPlayer rolePlayer;
	public static MWLibVector filteredItems;
	public static MWLibVector dropVector;
	public static int itemIndex;
	public static int hoverIndex;
	public static boolean hasSkill;
	public static cGoods activeGoods;
	public static String labelText;
	public static int labelIndex;
	public static cEnemy enemyTarget;
	public static int roleState;
	public static String roleName;
	public static int selectedIndex;
	public static int columnIndex;
	public static int cellIndex;
	public static int extraValue;
	public static cGoods markedGoods;
	public static int level;
	public static int cursorSide;
	public static int roleParam;
	public static byte bitFlagB;
	public static int rowIndex;
	public static int[] slotFlags;
	public static int roleIndex = -1;
	public static MWLibPlayer defaultPlayer = new MWLibPlayer();
	public static int actionCounter = 0;
	public static int selectedSlot = -1;
	public static boolean needsRefresh = true;
	public static boolean rankDirty = false;
	public static Hashtable activeTable = new Hashtable<>();
	public static Hashtable defaultTable = new Hashtable<>();
	public static int assistIndex = 0;
	public static int assistOffset = 0;
	public static int targetIndex = -1;
	// target filter modes for countTargets
	public static int filterNone = 0;
	public static int filterCampState = 1;
	public static int filterCamp = 2;
	public static int filterCampType = 3;
	public static boolean titleEnabled = true;

	public static void drawItemSlot(int[] itemData, int x, int y, boolean bActive) {
		int[] frameRect = cGame.sprites[3].GetFrameRect(333);
		if (bActive) {
			cGame.sprites[2].PaintFrame(g, 19, x, y, 0);
		}
		// A null item draws the empty slot with two label lines. Otherwise itemData needs at least
		// 9 entries, since indices 0, 2 and 8 are read.
		if (itemData == null) {
			cGame.sprites[3].PaintFrame(g, 51, x, y, 0);
			cGameUtils.drawColoredString(g, cGameUtils.getString(2452), 0xFF000000, x - 2, y - 8, 3);
			cGameUtils.drawColoredString(g, cGameUtils.getString(2453), 0xFF000000, x - 2, (y - 8) + GetFontHeight(), 3);
		} else {
			int fb = 0;
			int ft = 0;
			if (itemData[2] == 0) {
				fb = 370;
				ft = 333;
			} else {
				fb = 369;
				ft = 52;
			}
			cGame.paintElement(1, itemData[0], x, y);
			// Frame 333 is centred using its own rect, while the other frame is drawn at x, y.
			if (ft == 333) {
				cGame.sprites[3].PaintFrame(g, ft, x - (frameRect[2] / 2), y - (frameRect[3] / 2), 0);
			} else {
				cGame.sprites[3].PaintFrame(g, ft, x, y, 0);
			}
			cGame.sprites[3].PaintFrame(g, fb, x + 10, y + 10, 0);
			cGameUtils.drawColoredString(g, "" + itemData[8], -1, x + 20, y + 22, 3 | 0);
		}
	}

	public static int getCellValue(int i, int t) {
		int[] v = getUnit(i);
		// A missing unit reads as 0; t must still be a valid index into the unit's array.
		if (v == null) {
			return 0;
		}
		return v[t];
	}

	public static void clearSelection() {
		cGameUI.paintDialog(12);
		cGameUI.refreshRoleButtons();
		cGameUI.paintDialog(13);
		cGameUI.openGuide();
		paintRolePanel(false);
		if (enemyTarget == cGame.hero) {
			cGameGoods.showHeroGoods();
		} else if (cursorSide == 1) {
			cGameUtils.drawColoredString(g, cGameUtils.getString(659), -1, 500, 200, 3);
		} else {
			cGameUtils.drawColoredString(g, cGameUtils.getString(659), -1197471, 500, 200, 3);
		}
		// activeGoods must be set before this panel is painted.
		cGameGoods.drawGoodsPanel(activeGoods, activeGoods.selectedIndex, false);
		cGameGoods.paintPanel2();
	}

	public static void selectSlot(int action) {
		switch (action) {
			case 0:
				refreshGoods();
				// Outside page 81 the tab always restarts at kind 1. On page 81 the current kind's
				// tab is reopened, except kind 4.
				if (cGame.pageIndex != 81) {
					petKind = 1;
					cGameUI.openDialog(8, 0);
				} else if (petKind != 4) {
					cGameUI.openDialog(8, (petKind + 0) - 1);
				}
				if (!titleEnabled) {
					((cUIButton) cGameUI.findComponent(8, 0, 59)).state = 0x2;
				}
				cGameUI.openDialog(9, 0);
				return;
			case 1:
				cGame.updateSceneFrame();
				cGameUI.handleMainUpdate();
				handleConnectMessages();
				// Rank values are rebuilt only after rankDirty is set. fillRankValues clears the
				// flag for kinds 1 and 2.
				if (rankDirty) {
					fillRankValues(petKind);
				}
				refreshPanel();
				if (petKind == 4) {
					refreshScroll();
				}
				return;
			case 2:
				SetColor(-1197471);
				cGame.updateWithFlag(false, false);
				int ex = cGame.panelX + 218;
				int ey = cGame.panelY + 118;
				cGameUI.paintDialog(8);
				cGameUI.refreshRoleGenderButtons();
				// Kind 4 shows the stat list in place of the portrait and stat bars. The energy
				// and shield bars are drawn only for the hero.
				if (petKind != 4) {
					cGameLogin.drawHeroPortrait(cGame.hero.variant, true, cGame.hero.spawnLevel, cGame.panelX + 88, (cGame.panelY + 93) - 15);
					drawOutline(cGame.panelX + 595 - 90, cGame.panelY + 145 - 90);
					DrawString5(g, enemyTarget.name, -1, -12568011, cGame.panelX + 220, cGame.panelY + 28, 17);
					if (titleEnabled) {
						if (cGame.hero.titleStyle == -1) {
							DrawString5(g, cGameUtils.getString(2212), -65536, -16777216, cGame.panelX + 400, cGame.panelY + 28, 17);
						} else {
							DrawString5(g, labelText, cGameGoods.colorTable[labelIndex], -16777216, cGame.panelX + 400, cGame.panelY + 28, 17);
						}
					}
					DrawString5(g, cGameUtils.getString(enemyTarget.variant + 250), -24064, -16777216, cGame.panelX + 250, cGame.panelY + 62, 17);
					DrawString5(g, enemyTarget.level + "", -1583, -16777216, cGame.panelX + 420, cGame.panelY + 62, 17);
					SetColor(-65536);
					DrawString(g, enemyTarget.hp + "/" + enemyTarget.power, ex + 120, ey - 20, 17);
					drawProgressBar(ex, ey, enemyTarget.hp, enemyTarget.power, 137);
					SetColor(-16732417);
					int ey2 = ey + 32;
					DrawString(g, enemyTarget.attackLow + "/" + enemyTarget.attackHigh, ex + 120, ey2 - 20, 17);
					drawProgressBar(ex, ey2, enemyTarget.attackLow, enemyTarget.attackHigh, 136);
					if (enemyTarget == cGame.hero) {
						SetColor(-22528);
						int ey3 = ey2 + 32;
						DrawString(g, cGame.hero.energy + "/" + ((int) cGame.hero.maxEnergy), ex + 120, ey3 - 20, 17);
						drawProgressBar(ex, ey3, cGame.hero.energy, cGame.hero.maxEnergy, 135);
						SetColor(-6095104);
						int ey4 = ey3 + 32;
						DrawString(g, cGame.hero.shield + "/" + cGame.hero.maxShield, ex + 120, ey4 - 20, 17);
						drawProgressBar(ex, ey4, cGame.hero.shield, cGame.hero.maxShield, 134);
					}
				}
				if (petKind == 4) {
					drawStatList();
				}
				cGameUI.openGuide();
				return;
			case 3:
				slotFlags = null;
				labelText = "";
				actionCounter = 0;
				return;
			default:
				return;
		}
	}

	public static void drawBadge(int l, int x, int y) {
		cGame.sprites[3].PaintFrame(g, l + 665, x, y, 0);
	}

	public static void drawProgressBar2(int l, int x, int y, int per) {
		cGame.sprites[3].PaintFrame(g, 314, x, y, 0);
		int height = cGame.sprites[3].GetFrameHeight(314);
		// per is per mille of the frame width. Example: a 100 px frame at per 250 clips the fill
		// to 25 px. The clip is reset afterwards so later drawing is not cut.
		SetClip(x, y, (cGame.sprites[3].GetFrameWidth(314) * per) / 1000, height);
		cGame.sprites[3].PaintFrame(g, l + 315, x + 2, y + 2, 0);
		cGame.resetClip();
	}

	// Writes the uids of the matching actors of a layer into the shared buffer and returns the write offset
	public static int countTargets(int l, int type) {
		// Matching uids are written from offset 2 because the match count is stored at offset 0
		// after the loop. The caller gets the offset just past the last uid written.
		cActor head = cActor.layerHeads[l];

		int offset = 2;
		int count = 0;

		int maxCount = 50;
		if (type == filterCampState) {
			maxCount = 25;
		}
		if (type == filterCamp) {
			maxCount = 15;
		}
		if (type == filterCampType) {
			maxCount = 10;
		}

		// Layer 1 raises every limit to 99 except in filterCampType mode, which keeps 10.
		if (l == 1 && type != filterCampType) {
			maxCount = 99;
		}

		for (;head != null; head = head.nextInLayer[l]) {
			boolean CTS = false;
			if (head.isBlockingType() == true) {
				cEnemy player = (cEnemy)head;
				// Candidates are always skipped if they are the hero's current target or carry
				// flag 16392. Type 0 actors of camp 1 are also skipped unless allowAllTargets is
				// on, and any camp 1 actor is skipped in layer 1.
				if (head != cGame.hero.target
					&& (cGameSystem.allowAllTargets() || player.type != 0 || player.camp != 1)
					&& !head.hasFlag(16392)
					&& (l != 1 || player.camp != 1)) {
					CTS = true;

					if (type == filterCampState) {
						if ((cGame.stateId == 7 || cGame.stateId == 9) && player.camp == 1) {
							CTS = false;
						}
					} else if (type == filterCamp) {
						CTS = player.camp != 1;
					} else if (type == filterCampType) {
						CTS = player.camp != 1 && player.type != 1;
					}
				}

				if (CTS) {
					// The limit is checked before the write, so up to maxCount + 1 uids are
					// stored; with the default limit that is 51.
					if (count > maxCount) {
						break;
					}
					offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, player.uid);
					count++;
				}
			}
		}

		cGame.Mem_SetCycCount(MWLibConnect.temp_byte, 0, (short)count);

		return offset;
	}

	public static void refreshPet() {
		if (cGameSocial.mode2 == 1) {
			cGameUI.paintDialog(60);
			// The pet is paused only while the stats panel draws.
			cHeroPet.paused = true;
			drawStatsPanel();
			cHeroPet.paused = false;
			if (cGoods.getActiveGrid().selectedIndex > -1 && cGoods.getActiveGrid().getSelectedItem() != null) {
				cGoods goodsRef = cGoods.getActiveGrid();
				cGameGoods.drawGoodsPanel(goodsRef, goodsRef.selectedIndex, goodsRef.gridType == 5);
				cGameGoods.paintPanel2();
			}
		}
	}

	public static void fillRankValues(int rankType) {
		int[] array = new int[5];
		switch (rankType) {
			case 1:
				int total2 = 0;
				for (int k = 0; k < 5; ++k) {
					total2 += Integer.parseInt(cGameUI.getStringValue(5 + k));
				}
				// A zero total would divide by zero below, so the image is cleared instead.
				// Non-numeric text makes parseInt throw before this point.
				if (total2 == 0) {
					roleImage = null;
					rankDirty = false;
					break;
				}
				for (int k = 0; k < array.length; ++k) {
					// Each share is taken per mille of the total, clamped to 50..500, then shifted
					// by 250 and scaled by 90/1000. Because min(total2, 1000) / 3200 is integer
					// division and never reaches 1, the last factor is always 1. Example: values
					// 10,20,30,40,0 give a total of 100. The first entry is 100 per mille, so (100
					// + 250) * 90 / 1000 = 31. The zero entry is clamped up to 50 and gives 27.
					// Results always fall in 27..67.
					array[k] = (Math.max(Math.min(Integer.parseInt(cGameUI.getStringValue(5 + k)) * 1000 / total2, 500), 50) + 250) * 90 * (1 + Math.min(total2, 1000) / 3200) / 1000;
				}
				fillStringIds(array, palette);
				rankDirty = false;
				break;
			case 2:
				int total3 = 0;
				for (int k = 0; k < 5; ++k) {
					total3 += Integer.parseInt(cGameUI.getStringValue(33 + k));
				}
				if (total3 == 0) {
					roleImage = null;
					rankDirty = false;
					break;
				}
				for (int k = 0; k < array.length; ++k) {
					// The same rule as case 1, except the divisor is total3 + 1.
					array[k] = (Math.max(Math.min(Integer.parseInt(cGameUI.getStringValue(33 + k)) * 1000 / (total3 + 1), 500), 50) + 250) * 90 * (1 + Math.min(total3, 1000) / 3200) / 1000;
				}
				fillStringIds(array, palette);
				rankDirty = false;
				break;
		}
	}

	public static void drawGauge(int value, int x, int y) {
		int start = x;
		int width = cGame.sprites[3].GetFrameWidth(84);
		int offset = 7;
		// The gauge has 7 pips, or 9 from protocol version 8 on. Values above that fill every pip.
		if (cConnect.protocolVersion >= 8) {
			offset = 9;
		}

		for (int i = 0; i < offset; i++) {
			if (i < value) {
				cGame.sprites[3].PaintFrame(g, 84, ((width * i) + start), y, 0);
			} else {
				cGame.sprites[3].PaintFrame(g, 274, ((width * i) + start), y, 0);
			}
		}
	}

	public static final int packByte(int b0) {
		int i = 0;
		// This writes at offset 0 of the shared buffer, overwriting whatever was there, and
		// returns the offset after the byte.
		i = cGame.Mem_SetByte(MWLibConnect.temp_byte, i, (byte)b0);
		return i;
	}

	public static void drawStatsPanel() {
		int x = cGame.panelX + 130;
		int y = cGame.panelY + 85;
		cEnemy armPlayer = enemyTarget;
		cUIComponent cui = cGameUI.findComponent(60, 0, 19);
		cGame.bgSprites[13].DrawString(g, "" + level, cui.getScreenX() + 20, cui.getScreenY() + 22, 3 | 0);
		if (armPlayer != null) {
			// showAllNames and isElite are changed only for this portrait draw and restored below,
			// so the scene keeps its own settings.
			boolean bak = cEnemy.showAllNames;
			cEnemy.showAllNames = true;
			boolean bak2 = enemyTarget.isElite;
			setPlayerSprite(enemyTarget.player.GetSprite());
			defaultPlayer.Update(cGame.s_game_frameDT);
			enemyTarget.isElite = false;
			MWLibPlayer player = defaultPlayer;
			int halfWidth = 110 >> 1;
			player.SetPos(x + 55, y + 100);
			// Actors with flag 8192 are drawn with savedStats instead of their current skills.
			if (armPlayer.hasFlag(8192)) {
				armPlayer.drawSelf(player, armPlayer.savedStats, false);
			} else {
				armPlayer.drawSelf(player, armPlayer.skills, false);
			}
			cEnemy.showAllNames = bak;
			enemyTarget.isElite = bak2;
		}
		DrawString5(g, roleName, -256, -16777216, cGame.panelX + 180, cGame.panelY + 35, 3 | 0);
		y += 13;
		DrawString5(g, selectedIndex + "", -256, -16777216, x + 48, y + 125, 20);
		y += 33;

		DrawString5(g, columnIndex + "", -256, -16777216, x + 48, y + 125, 20);
		y += 33;

		DrawString5(g, cellIndex + "", -256, -16777216, x + 48, y + 125, 20);
		y += 33;

		DrawString5(g, extraValue + "", -256, -16777216, x + 48, y + 125, 20);
		cUIComponent[] components = cGameUI.getUIContainer(60).components;
		// Mode 13 shows goods slots 0..11 and mode 14 shows 12..23. UI components 0 and 1 are
		// skipped because the slots start at component 2.
		if (bitFlagB == 13) {
			for (int i = 0; i < 12; i++) {
				drawGoodsSlot(i, components[i + 2]);
			}
		} else if (bitFlagB == 14) {
			for (int i = 0; i < 12; i++) {
				drawGoodsSlot(i + 12, components[i + 2]);
			}
		}
	}

	public static void registerAssist(int key, int value) {
		boolean bFind = false;
		// slotData holds 30 triples of key, value, value. An existing key has both value fields
		// overwritten.
		for (int i = 0; i < 30; ++i) {
			if (cGameAssist.slotData[i * 3 + 0] == key) {
				cGameAssist.slotData[i * 3 + 1] = value;
				cGameAssist.slotData[i * 3 + 2] = value;
				bFind = true;
				break;
			}
		}
		if (!bFind) {
			// 找到没有装备上的
			for (int i = 0; i < 30; ++i) {
				boolean bOK = false;
				for (int j = 0; j < cGameAssist.slotTable.length; ++j) {
					for (int k = 0; k < cGameAssist.slotTable[j].length / 2; ++k) {
						bOK = false;
						for (int l = 0; l < cGameGoods.bagGoods.capacity; ++l) {
							cGameGoods.hoverItem = cGameGoods.bagGoods.getItem(l);
							if (cGameGoods.hoverItem == null
								|| cGameGoods.hoverItem.m_type != 1) {
								continue;
							}
							if (cGameGoods.hoverItem.m_data[0]
								== cGameAssist.slotTable[j][k * 2 + 1]) {
								;
							}
							if (cGameGoods.hoverItem.m_data[7] != cGameAssist.slotData[i * 3 + 0]) {
								continue;
							}
							bOK = true;
						}
					}
				}
				if (!bOK) {
					cGameAssist.slotData[i * 3 + 0] = key;
					cGameAssist.slotData[i * 3 + 1] = value;
					cGameAssist.slotData[i * 3 + 2] = value;
					break;
				}
			}
		}
	}

	public static void drawListItem(int i, int x, int y) {
		int frame = 703;
		if (i == itemIndex) {
			frame = 704;
		}
		cGame.sprites[3].PaintFrame(g, frame, x, y, 0);
		// Each list row spans four entries: name at +1, badge byte at +2 and colour index at +3.
		// The badge byte is offset by 58 before drawing.
		int m_temp = i * 4;

		drawBadge(filteredItems.getByte(m_temp + 2) - 58, x + 5, y + 6);
		String s = filteredItems.getUTF(m_temp + 1);
		int c = cGameGoods.colorTable[filteredItems.getByte(m_temp + 3)];
		cGameUtils.drawBorderedString(g, s, c, -16777216, x + 94, y + 21, 3 | 0);
	}

	public static void handleConnectMessages() {
		cGameUI.activateContainer(8);
		if (cGameUI.hasInput) {
			switch (cGameUI.keyCode) {
				case 59:
				case 85:
					// Keys 59 and 85 send message 2340 only from protocol version 2 on.
					if (cConnect.protocolVersion >= 2) {
						cGame.s_connect.SendMessage((short) 2340);
						cGameUI.showNotice();
					}
					break;
				case 60:
				case 86:
					cGame.s_connect.SendMessage((short) 810);
					break;
			}
		}
	}

	public static void updateState(int state) {
		if (state == 0) {
			if (cGameGuide.isGuideActive(7) == false) {
				initBattle();
			}
		}
		if (state == 1) {
			cGame.updateSceneFrame();
			if (cGameAssist.assistActive) {
				// While the assist panel is open, a press on the attack area closes it. It stays
				// open while guide 7 or guide 2 is running.
				activeTable = defaultTable;
				if (cGameUI.isTouchPressInRect(attackData[0], attackData[1], attackData[2], attackData[3], true)) {
	                if (busyFlag || flagReady) {
		                cUIComponent.vibrate();
		                cGameUtils.playSound(10);
		                if (cGameGuide.isGuideActive(7) == false && cGameGuide.isGuideActive(2) == false) {
			                cGameAssist.assistActive = false;
		                }
	                }
				}
				cGameAssist.updateAssist();
				if (cGameUI.isTouchPressed()) {
					moveCursor();
				}
				return;
			} else {
				// Info text scrolls only past 10 lines, at 26 px per line in a 227 px view. Layout
				// 0 pins the area at x = 393.
				if (cGame.infoText != null && cGame.infoText.size() != 0 && strFmtGetLines(cGame.infoText) > 10) {
					int[] liftPoint = cGameUI.pickScrollArea(listLayout == 0 ? 393 : (cGame.panelX + 23), cGame.panelY + 143, 285, 227, 0);
					if (liftPoint != null) {
						curPetLevel = cGameUI.pickScrollPos(curPetLevel, liftPoint[1], strFmtGetLines(cGame.infoText) * 26, 227);
					}
				}
				if ((busyFlag || flagReady) && cGameUI.isTouchPressInRect(attackData[0], attackData[1], attackData[2], attackData[3], true)) {
					if ((busyFlag || flagReady) && !cGameGuide.isGuideActive(7) && !cGameGuide.isGuideActive(2)) {
						flagReady = false;
						busyFlag = false;
					}
				} else if (cGameUI.isTouchPressed()) {
					handleTouchInput(busyFlag || flagReady);
				}
			}
			cGameUI.handleMainUpdate();
			handleMenuChange();
		}
		if (state == 2) {
			cGame.updateWithFlag(false, false);
			paintHeader();
			// Without both assist lists, header drawing is the only painting done this frame.
			if (assistEntries == null) {
				return;
			}
			if (assistRows == null) {
				return;
			}
			update();
			refreshButtons();
			cGameUI.openGuide();
			if (cGameAssist.assistActive) {
				cGame.pushRect(0, 0, cGame.screenWidth, cGame.screenHeight, -1442840576);
				drawRoleDetail(true);
				cGameUI.paintDialog(42);
				cGameAssist.drawAllSlots(true);
				cGameGuide.paintGuide();
				return;
			}
		}
		if (state == 3) {
			ServerStringContainer_Get(4).clear();
			assistEntries = null;
			assistRows = null;
			flags = null;
			frameBackB = null;
			detailButtonRect = null;
			backButtonRect = null;
			equipButtonRect = null;
			frameArrowRight = null;
			assistIndex = 0;
			assistOffset = 0;
			cGameAssist.deactivate();
		}
	}

	public static void drawSkillIcon(int x, int y) {

		int[] array = cGame.sprites[3].GetFrameRect(333);
		if (hoverIndex == 0 && hasSkill) {
			cGame.sprites[2].PaintFrame(g, 19, x, y, 0);
		}
		int ft;
		if (dropVector.getByte(5) == 0) {
			ft = 333;
		} else {
			ft = 52;
		}
		cGame.paintElement(1, dropVector.getByte(0), x, y);
		if (ft == 333) {
			cGame.sprites[3].PaintFrame(g, ft, x - (array[2] / 2), y - (array[3] / 2), 0);
		} else {
			cGame.sprites[3].PaintFrame(g, ft, x, y, 0);
		}
	}

	public static void drawItemRow(int i, int x, int y) {
		int frame = 745;
		if (i == hoverIndex && hasSkill) {
			frame = 746;
		}
		cGame.sprites[3].PaintFrame(g, frame, x, y, 0);
		// Each drop row spans nine entries, with the name at +1 and the colour index at +8.
		String s = dropVector.getUTF(i * 9 + 1);
		int c = cGameGoods.colorTable[dropVector.getByte(i * 9 + 8)];
		cGameUtils.drawBorderedString(g, s, c, -16777216, x + 10, y + 2, 20);
	}

	public static final int getSlotIndex(int i, int j) {
		int off = 0;
		// Both bytes are written from offset 0 of the shared buffer, so the returned offset is the
		// packed length.
		off = cGame.Mem_SetByte(MWLibConnect.temp_byte, off, (byte)i);
		off = cGame.Mem_SetByte(MWLibConnect.temp_byte, off, (byte)j);
		return off;
	}

	public static void refreshGoods() {
		rowIndex = 0;
		selectedSlot = -1;
		// The same 104-int array is handed to cGameUI.stringParams, so writes through either name
		// are seen by both.
		slotFlags = new int[104];
		cGameUI.stringParams = slotFlags;
		rankDirty = false;
		enemyTarget = cGame.hero;
		// The hero is made the target before the request so that the panel reads the hero's data
		// until a reply arrives.
		cGame.sendMessage((short) 1101, lookupStringId(cGame.hero.name));
		needsRefresh = true;
	}

}
