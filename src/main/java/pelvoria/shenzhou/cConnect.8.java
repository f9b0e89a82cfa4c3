package pelvoria.shenzhou;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Each handler reads its fields from data strictly in packet order through the read helpers, so
 * reordering any read shifts every later field.
 */
public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {
    static String serverHost = "gw.game.example";
    public static int connectStatus = -1;
    /**
     * Record formats are chosen by comparing this value with 5 and 7.
     */
    public static short protocolVersion = 9;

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
                    tmp = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.memFormats[7], 2, -1);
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
            dispatchMemBlock(type, tmp[0], tmp, data, type == 0);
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
        if (cGameUI.connectFailed && cGameUI.uiState == 3) {
            cGameUI.connectFailed = false;
        }
    }

    private void handleMessage(byte[] data) {
        byte mode = readByte(data);
        if (mode == 0) {
            String info = readString(data);
            cGameUI.showTimedText(info);
        }
    }

    private void handleGoodsNotice(byte[] data) {
        int delay = readInt(data);
        String name = readString(data);
        String info = cGameGoods.formatWithColor(name, -14446337) + cGameGoods.formatWithColor(cGameUtils.getString(1863), -1);
        cGameUI.openUiPageEx(8, delay, cGame.ServerStringContainer_Get(1).add(-1, info), 30000);
    }

    private void handleSocialRemove(byte[] data) {
        int tmp;
        byte type = readByte(data);
        if (type == 0) {
            String info = readString(data);
            cGameUI.showTimedText(info);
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
        cGameSocial.allComrades = new Vector<>((int) size, 1);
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
        cGameUI.openUiPage(76, 0);
        // The pending state is set only when it is not already 67.
        if (cGame.pendingCode != 67) {
            cGame.setPendingState(67);
        }
    }

    private void handleSocialTable(byte[] data) {
        short size = readShort(data);
        cGameSocial.friendsData = new MWLibVector((int) size);
        for (int i = 0; i < size; i++) {
            this.temp_int_recv = cGameSocial.friendsData.add(data, this.temp_int_recv, cGame.memFormats[88]);
        }
        // Row count is the flat element count divided by the fields per row. For example, 12
        // elements of a 4-field format give 3 rows.
        cGameSocial.setLayout(3, cGameSocial.friendsData.size() / cGame.memFormats[88].length);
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
            cGameUI.showTimedText(info);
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
            cGameUI.openUiPageEx(13, state, 0, 1);
        }
    }

    private void handleSocialTeam(byte[] data) {
        short size = readShort(data);
        cGameSocial.applyData = new MWLibVector((int) size);
        for (int i = 0; i < size; i++) {
            this.temp_int_recv = cGameSocial.applyData.add(data, this.temp_int_recv, cGame.memFormats[89]);
        }
        cGameSocial.setLayout(2, cGameSocial.applyData.size() / cGame.memFormats[89].length);
        cGameSocial.clickedIndex2 = -1;
        // This is the second tab of page 76. The comrade list opens the first tab with focusId 0.
        cGameSocial.focusId = 2;
        cGameUI.openUiPage(76, 1);
        if (cGame.pendingCode != 67) {
            cGame.setPendingState(67);
        }
    }

    private void handleSocialRemoveById(byte[] data) {
        byte type = readByte(data);
        if (type == 0) {
            String info = readString(data);
            cGameUI.showTimedText(info);
        } else if (type == 1) {
            if (cGameSocial.allComrades != null) {
                int i = 0;
                while (true) {
                    if (i >= cGameSocial.allComrades.size()) {
                        break;
                    } else if (((cComrade) cGameSocial.allComrades.elementAt(i)).id == cGameSocial.friendId) {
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
                    } else if (((cComrade) cGameSocial.comradeList.elementAt(i2)).id == cGameSocial.friendId) {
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
            cGameUI.showTimedText(info);
        } else if (remove == 1 && cGameSocial.applyData != null) {
            int rowLen = cGame.memFormats[89].length;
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
        if (cGame.transcript != null && cGame.transcript.recording) {
            cGame.transcript.lineCount++;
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
        cGame.hero.autoMove = false;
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
                    cGame.entityRows[i] = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.memFormats[51], 1, -1);
                    this.temp_int_recv = MWLib.s_mem_pos;
                    cGame.entityRows[i][4] = cGame.entityRows[i][4] * 1000;
                } else {
                    cGame.entityRows[i] = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.memFormats[125], 1, -1);
                    this.temp_int_recv = MWLib.s_mem_pos;
                }
                cGame.menuSizes[i] = 0;
            }
            // The dialog text is present only when dialogCount is positive, so it is read only in
            // that branch.
            String dialogText = readString(data).trim();
            cGame.startDialog(dialogText);
        }
        cGameGoods.showDetail = false;
        cGameSocial.panelVisible = false;
        cGame.dialogOpen = false;
        cGame.popupOpen = false;
        cGame.subPopupOpen = false;
        cGame.hero.resetPlayerState();
        // The pending state is set only when it differs, so an existing state 9 is not restarted.
        if (cGame.pendingCode != 9) {
            cGame.setPendingState(9);
        }
        cGame.hero.onCollide(null, 12, 0, 0, 0);
        cGameAssist.cancelPending();
    }

    private void resetPosition(byte[] data) {
        // Movement is stopped before the position changes. The short coordinates are converted to
        // fixed point.
        stopHeroMovement();
        cGame.hero.worldX = cGame.Math_IntToFixedPoint(readShort(data));
        cGame.hero.worldY = cGame.Math_IntToFixedPoint(readShort(data));
    }

    private void handleWeather(byte[] data) {
        cGame.nextScene = readString(data);
        // While the pending code is 3, the scene name is held in queuedScene and nextScene stays
        // null.
        if (cGame.pendingCode == 3) {
            cGame.queuedScene = cGame.nextScene;
            cGame.nextScene = null;
        }
        cGameWeather.release();
        if (cGame.transcript != null) {
            cGame.transcript.recording = false;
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
                cGameUI.showText(info, 3000);
                cGame.selectedItemIndex = -1;
            } else {
                short count = readShort(data);
                if (count > 0) {
                    // With count 0 the previous heroBuffs array is kept. The loop below does not
                    // run in that case.
                    cHero.heroBuffs = (int[][]) Array.newInstance(Integer.TYPE, count, 2);
                }
                for (int i = 0; i < count; i++) {
                    cHero.heroBuffs[i][0] = readShort(data);
                    cHero.heroBuffs[i][1] = readShort(data);
                }
                cHero.heroState = 0;
                cGameUI.connectFailed = false;
                cGame.setPendingState(9);
                cGameAssist.autoMoveEnabled = true;
                cGame.hero.startPathMove();
                cHero.heroMode = 0;
                cHero.heroFlag = true;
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
            cGameUI.showTimedText(info);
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
                int[] iarry = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.memFormats[70], 2, -1);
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
        cGameUI.showTimedText(info);
    }

    private void handleNoticeOnly(byte[] data) {
        byte type = readByte(data);
        String info = readString(data);
        if (type != 1) {
            cGameUI.showTimedText(info);
        }
    }

    private void handleGoodsList(byte[] data) {
        byte mode = readByte(data);
        cGameGoods.shopActorName = readString(data);
        if (cGameGoods.pendingBagSlots == null) {
            cGameGoods.pendingBagSlots = new Vector<>();
        }
        // The actor name is queued even in mode 0, before the mode decides whether a list follows.
        cGameGoods.pendingBagSlots.addElement(cGameGoods.shopActorName);
        if (mode == 0) {
            cGameUI.showText(cGameGoods.shopActorName, 3000);
            return;
        }
        short size = readShort(data);
        if (size != 0) {
            cGameGoods.bagSlotAreas = (int[][]) Array.newInstance(Integer.TYPE, size, 4);
            cGameGoods.shopGoods = new cGoods((int) size, 1, 12);
            for (int i = 0; i < size; i++) {
                int[] array = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.memFormats[9], 2, -1);
                this.temp_int_recv = MWLib.s_mem_pos;
                MWLibItem tmplanye = new MWLibItem();
                tmplanye.m_type = -1;
                tmplanye.m_data = array;
                // The byte cast keeps only the low 8 bits, so index 200 is stored as -56. The
                // update handler below stores the plain short index instead.
                tmplanye.m_index = (short) ((byte) i);
                cGameGoods.shopGoods.setItem(i, tmplanye);
            }
            cGameGoods.bagBusy = true;
        } else {
            // An empty list removes the shop actor, but only when it has type 4.
            cActor tmpActor = cGameUtils.getActor(cGameGoods.shopActorName);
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
            cGameUI.showText(cGameLogin.resultText, 3000);
        }
        if (cGameLogin.resultCode == 0) {
            cGameGoods.bagBusy = false;
            return;
        }
        cGameGoods.shopActorName = readString(data);
        short size = readShort(data);
        if (size != 0) {
            cGameGoods.bagSlotAreas = (int[][]) Array.newInstance(Integer.TYPE, size, 4);
            cGameGoods.shopGoods = new cGoods((int) size, 1, 12);
            for (int i = 0; i < size; i++) {
                int[] array = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.memFormats[9], 2, -1);
                this.temp_int_recv = MWLib.s_mem_pos;
                MWLibItem tmplanye = new MWLibItem();
                tmplanye.m_type = -1;
                tmplanye.m_data = array;
                tmplanye.m_index = (short) i;
                cGameGoods.shopGoods.setItem(i, tmplanye);
            }
        } else {
            cActor tmpActor = cGameUtils.getActor(cGameGoods.shopActorName);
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
                        cGame.hero.setTarget(null, false);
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
                cGameSocial.chatRecords[i] = cGame.Mem_GetCycContents(data, this.temp_int_recv, cGame.memFormats[53], 4, -1);
                this.temp_int_recv = MWLib.s_mem_pos;
            }
        }
        cGameSocial.chatReady = true;
    }
}
