package pelvoria.shenzhou;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * Builds outgoing packets in temp_byte and parses server replies. Each buildXxx method writes from
 * offset 0 and returns the number of bytes written. Each parseXxx method reads fields in wire
 * order through readByte/readShort/readInt/readString, which move the shared cursor temp_int_recv,
 * so reordering or skipping a read misaligns every later field.
 */
public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {
    /**
     * This value is sent to the server in buildServerInfoPacket. It also gates the pet level byte
     * that parseEnemy and parseHeroPet read.
     */
    private static final short kProtocolVersion = 9;

    static String serverHost = "gw.gameserver.example";
    /**
     * Mutable copy that the parsers check. Optional fields exist only when this is at least 8
     * (name and pet) or at least 9 (pet level).
     */
    public static short protocolVersion = kProtocolVersion;

    public static int connectStatus = -1;
    public static byte flagByte = 0;
	private int pendingCount;

	/**
	 * Replaces any actor that already has this id. The old enemy and its owner are moved to state
	 * -2 before the new one is created, so two live actors never share the id.
	 */
	public void parseEnemy(int type, int enemyId, int[] actorData, byte[] data, boolean release) {
        cEnemy oldEnemy = cGameUtils.getEnemy(enemyId);

        if(oldEnemy != null) {
            oldEnemy.changeState(-2);
            
            if(oldEnemy.owner != null) {
                oldEnemy.owner.changeState(-2);
            }
        }

        cEnemy enemy = (cEnemy)cGame.createActorByType(type, actorData);
        enemy.activate();
        
        // Non-zero types carry only an optional transform: a flag byte, then a short when the flag
        // is 1.
        if(type != 0) {
            if(readByte(data) == 1) {
                enemy.transform(readShort(data));
            }
        } else {
            short childCount = readShort(data);
            enemy.clearChildren();
            int index;

            // Each child id is spawned with trigger 17 against the new enemy. A zero or negative
            // count spawns none, and clearChildren has already emptied the list.
            if(childCount > 0) {
                for(index = 0; index < childCount; ++index) {
                    cGame.spawnEnemyTrigger(17, readShort(data), enemy);
                }
            }

            enemy.rawData = new byte[10];

            for(index = 0; index < 10; ++index) {
                enemy.rawData[index] = readByte(data);
            }

            // The inverted test is intentional: a zero byte means true.
            enemy.hasSecondary = (readByte(data) == 0);
            enemy.guildName = readShort(data);
            enemy.setMount(enemy.guildName);
            enemy.reservedByte = readByte(data);

            // Protocol 8 and later append a string, which is read and discarded, and a pet id. A
            // pet is created when the enemy has none.
            if(protocolVersion >= 8) {
                readString(data);

                if(enemy.pet != null) {
                    enemy.pet.setPet(readShort(data));
                }
                else {
                	short petIndex = readShort(data);
                    enemy.pet = new cHeroPet(enemy);
                    enemy.pet.setPet(((short)petIndex));
                }

	            if(protocolVersion >= kProtocolVersion) {
	            	byte level = readByte(data);
	            	enemy.pet.setLevel(level);
	            }
            }

            // Same optional transform as the non-zero type, but a kind byte comes before the
            // transform id.
            if(readByte(data) == 1) {
                enemy.kind = readByte(data);
                enemy.transform(readShort(data));
            }

            // release clears the busy state and flag bits 16392 (0x4008).
            if(release) {
                enemy.setBusy(false);
                enemy.removeFlags(16392);
            }

            // In game state 9 the enemy is marked elite, and its timers restart with a spawn
            // effect. Otherwise any pending work is dropped.
            if(cGame.stateId == 9) {
                enemy.isElite = true;
                enemy.resetPending();
                enemy.stateTimer = 0;
				cGame.spawnActors(5, 114, enemy, enemy);
                enemy.changeState(0);
            }
            else {
                enemy.isElite = false;
                enemy.clearPending();
            }
        }
    }

    /**
     * On failure only the text is shown. On success the current page is requested again with 850
     * and the hovered row is removed locally.
     */
    void parseSocialResult(byte[] data) {
        int result = readByte(data);
        String text = readString(data);

        if(result != 1) {
        	cGame.sendText(text);
        	return;
        } else {
        	cGame.sendText(text);

            // With a single row left, the removal empties the page. So the target steps back one
            // page unless it is already on page 1.
            if(cGameSocial.goodsA.length > 1) {
            	cGame.s_connect.SendMessage((short)850);
            } else {
                if(cGameSocial.curMembers == 1) {
                    cGameSocial.pageTarget = cGameSocial.curMembers;
                	cGame.s_connect.SendMessage((short)850);
                } else {
                	--cGameSocial.curMembers;
                    cGameSocial.pageTarget = cGameSocial.curMembers;
                	cGame.s_connect.SendMessage((short)850);
                }
            }

            cGameSocial.goodsA = cGameSocial.removeRow(cGameSocial.goodsA, cGameSocial.hoverIndex3);
            cGameSocial.hoverIndex3 = -1;
        }
    }

    /**
     * Fields are the int 4, the account key, then 1 for WAP or 0. If a write throws, the length
     * written so far is returned, which is 0 when the first write fails.
     */
    public int buildLoginPacket() {
        int offset = 0;

        try {
            offset = cGame.Mem_SetInt(temp_byte, offset, 4);
            offset = cGame.Mem_SetString(temp_byte, offset, cGameLogin.accountKey);
            offset = cGame.Mem_SetByte(temp_byte, offset, ((byte)(MWLibConnectManager.s_useWap ? 1 : 0)));
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return offset;
    }

    public void parseNotice(byte[] data) {
        cGameUI.showTimedText(readString(data));
        cGame.setPendingState(9);
    }
    
    public int buildRegisterPacket() {
        int offset = cGame.Mem_SetString(temp_byte, 0, cGameLogin.regAccount);
        offset = cGame.Mem_SetShort(temp_byte, offset, ((short)cGameLogin.regServerId));
        offset = cGame.Mem_SetString(temp_byte, offset, cGameLogin.regPassword);
        offset = cGame.Mem_SetInt(temp_byte, offset, 4);
        return cGame.Mem_SetString(temp_byte, offset, cGameLogin.regExtra);
    }

    public void parseRoleCheck(byte[] data) {
        // Everything after the label is an actor payload. It is handled only if the label matches
        // the one this client is waiting for.
        if(readString(data).equals(cGame.pendingLabel)) {
            if(cGame.stateId != 5) {
                byte[] payload = new byte[data.length - temp_int_recv];
                System.arraycopy(data, temp_int_recv, payload, 0, payload.length);
                int index= 0;
                for ( ;index < payload.length; index++)
                {
                	System.out.println(payload[index]);
                }
                // The cursor is reset because spawnActor parses its own copy of the payload from
                // offset 0.
                temp_int_recv = 0;
                cConnect s_connect = (cConnect)cGame.s_connect;
                s_connect.spawnActor(payload);
                
            } else {
                // In state 5 the payload is kept on the transcript with pendingSend set, to be
                // handled later.
                cGame.transcript.pendingSend = true;
                cGame.transcript.pendingData = new byte[data.length - temp_int_recv];
                System.arraycopy(data, temp_int_recv, cGame.transcript.pendingData, 0, cGame.transcript.pendingData.length);
            }
        }
        
    }

    public int buildRolePacket() {
        cGame.Dbg("id = " + ((int)cGameRole.getRoleEntry(cGameRole.cursorCol, cGameRole.cursorRow).getShort(2)));
        // Column 2 of the selected role entry is the role id.
        return cGame.Mem_SetShort(temp_byte, 0, cGameRole.getRoleEntry(cGameRole.cursorCol, cGameRole.cursorRow).getShort(2));
    }

    public void parseTranscript(byte[] data) {
        if(cGame.transcript == null) {
            cGame.transcript = new cTranscript();
        }

        cGame.transcript.total = readShort(data);
        cGame.transcript.current = 0;
        cGame.transcript.startTime = System.currentTimeMillis();
        cGame.transcript.elapsedSeconds = 0L;
        cGame.transcript.timerRunning = true;
    }

    public int buildRoleIdPacket() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameRole.petSlot);
    }

    /**
     * 参加活动
     *
     */
    public void parseArenaJoin(byte[] data) {
        // log the reply first, then rewind the read position and parse it for real
        int savedPos = temp_int_recv;

        byte result = readByte(data);

        System.out.println("----------- parseArenaJoin -start--------------");
        System.out.println("result = " + result);
        if (result != 1) {
        	System.out.println("info = " + readString(data));
        }
        System.out.println("----------- parseArenaJoin -end --------------");

        // Rewinding to savedPos makes the second pass read the same result byte and info string
        // again.
        temp_int_recv = savedPos;

        int result_int = readByte(data);
        String info = readString(data);

        if(result_int == 1) {
        	//参加活动成功
        	cGame.sendMessage(((short)2301), cGame.Mem_SetShort(temp_byte, 0, ((MWLibVector)cGameNotice.activityList.elementAt(cGameNotice.activeIndex)).getShort(0)));
            ((MWLibVector)cGameNotice.activityList.elementAt(cGameNotice.activeIndex)).set(3, readByte(data));
        } else {
        	cGame.sendText(info);
        }
    }

    public int buildArenaLeavePacket() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameRole.petSlot);
    }

    public void parseArenaLeave(byte[] data) {
        // Leave replies have the same layout as join replies.
        this.parseArenaJoin(data);
    }

    public int buildBattleIdPacket() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameRole.petSlot);
    }

    public void parseTitleResult(byte[] data) {
        String resultText = readString(data);
        byte titleID= readByte(data);

        if(titleID== 0) {
            cGameUtils.playSound(53);
        }
        else {
            cGameUtils.playSound(54);
        }

        System.out.println("result_str = " + resultText);
        System.out.println("titleID = " + titleID);

        // The dialog type counts down from 470. For example, titleID 2 gives type 468.
        cGameUI.showMessageDialogWithType(175, 470 - titleID, resultText, 83);
    }

    public int buildEmptyPacket() {
        return 0;
    }

    public void parseServerString(byte[] data) {
        int textId = readInt(data);
        String text = readString(data);
        // The text is interned in string container 1 and shown for 30000 ms.
        cGameUI.showTimedNotice(10, textId, cGame.ServerStringContainer_Get(1).add(-1, text), 30000);
    }

    public int buildNoticeIdPacket() {
        // boardItems holds (id, title) pairs, so the id for entry n is at 2n. For example, offset
        // 3 reads element 6.
        short noticeId = cGameNotice.boardItems.getShort(cGameNotice.bossScrollOffset * 2 + 0);
        return cGame.Mem_SetShort(temp_byte, 0, noticeId);
    }

    public void parsePetRemove(byte[] data) {
        byte result = readByte(data);
        String text = readString(data);

        // A non-zero result clears only the first slot whose column 6 equals slotId. Stats refresh
        // only when a slot was cleared.
        if(result != 0) {
            cPet pet = cGameRole.findPet(readInt(data));
            short slotId = readShort(data);
            int index = 0;
            int count = pet.slots.length;

            while(index < count) {
                if(pet.slots[index] != null && pet.slots[index][6] == slotId) {
                    pet.slots[index] = null;
                    cGameRole.showPetStats();
                    return;
                }

                ++index;
            }
        }
        else {
            cGame.sendText(text);
        }
    }

    public int buildNoticeStatePacket() {
        return cGame.Mem_SetShort(temp_byte, 0, cGameNotice.selectedListValue);
    }

    public void parseNoticeList(byte[] data) {
        if(cGameNotice.boardItems == null) {
            cGameNotice.boardItems = new MWLibVector();
        }

        cGameNotice.boardItems.removeAllElements();
        short count = readShort(data);
        int index;

        for(index = 0; index < count; ++index) {
            cGameNotice.boardItems.add(readShort(data));
            cGameNotice.boardItems.add(readString(data));
        }

        cGameNotice.initBossScroll();
        // A fresh board list immediately triggers request 2402.
        this.SendMessage(((short)2402));
    }

    public void parseNoticeDetail(byte[] data) {
        if(cGameNotice.listItems == null) {
            cGameNotice.listItems = new MWLibVector();
        }

        cGameNotice.listItems.removeAllElements();
        short count = readShort(data);
        int index;

        // Each record is three elements in a row: a string, a short and a byte.
        for(index = 0; index < count; ++index) {
            cGameNotice.listItems.add(readString(data));
            cGameNotice.listItems.add(readShort(data));
            cGameNotice.listItems.add(readByte(data));
        }

        cGameNotice.initPartnerScroll();
    }

    public void parseGoodsType(byte[] data) {
        // Codes 18–20 and 22–23 choose a goods action kind. 21, 24 and 25 open pet page 4, and 24
        // also sets petSelectFlag. Other codes are ignored.
        switch(readByte(data)) {
            case 18:
                cGameGoods.actionKind = 2;
                cGame.setPendingState(22);
                break;
            case 19:
                cGameGoods.actionKind = 1;
                cGame.setPendingState(22);
                break;
            case 20:
                cGameGoods.actionKind = 5;
                cGame.setPendingState(22);
                break;
            case 21:
            case 25:
                // Without any pet only string 1471 is shown.
                if(cGameRole.petList != null && cGameRole.petList.size() != 0) {
                    cGame.setPendingState(86);
                    cGameUI.uiTag.reset();
                    cGameUI.uiTag.setPage(4);
                }
                else {
                    cGame.sendText(cGameUtils.getString(1471));
                }
                break;
            case 22:
                cGameGoods.actionKind = 3;
                cGame.setPendingState(22);
                break;
            case 23:
                cGameGoods.actionKind = 4;
                cGame.setPendingState(22);
                break;
            case 24:
                if(cGameRole.petList != null && cGameRole.petList.size() != 0) {
                    cGame.setPendingState(86);
                    cGameUI.uiTag.reset();
                    cGameUI.uiTag.setPage(4);
                    cGameRole.petSelectFlag = true;
                }
                else {
                    cGame.sendText(cGameUtils.getString(1471));
                }
        }
    }

    int buildTranscriptPacket() {
        int offset = cGame.Mem_SetString(temp_byte, 0, cGame.transcript.label);
        offset = cGame.Mem_SetString(temp_byte, offset, cGame.transcript.selectedSlotName);
        return offset;
    }

    public void parseChatLog(byte[] data) {
        short count = readShort(data);
        String text = "";
        int index;

        // Each pair becomes "name: text" on its own line. A count of 0 or less sends an empty
        // text.
        for(index = 0; index < count; ++index) {
            text += readString(data) + ": " + readString(data) + "\n";
        }

        cGameRole.sendStatusText(text);
    }

    int buildTranscriptTypePacket() {
        return cGame.Mem_SetByte(temp_byte, 0, cGame.transcript.selectedIndex);
    }

    public void parseHeroPet(byte[] data) {
        cEnemy enemy = readEnemy(data);
        short petId = readShort(data);

        if(enemy.pet != null) {
            // cachedInfo is cleared so pet info is rebuilt for the new id.
            enemy.pet.cachedInfo = null;
            enemy.pet.petId = petId;
            enemy.pet.setPet(petId);
        }
        else {
            enemy.pet = new cHeroPet(enemy);
            enemy.pet.setPet(((short)petId));
        }
        
        // This string is discarded. The order matches the pet fields that parseEnemy reads.
        readString(data);

        if(protocolVersion >= kProtocolVersion) {
        	byte level = readByte(data);
        	enemy.pet.setLevel(level);
        }
    }

    public int buildHeroPacket() {
        return cGame.hero.writeStatePacket();
    }

    public void clearHeroPet(byte[] data) {
        readEnemy(data).pet = null;
    }

    public int buildHeroStatePacket() {
        return cGame.hero.writeStatePacket();
    }

    public void parseRoleSet(byte[] data) {
        // Java evaluates arguments left to right, so the first byte on the wire is the first
        // argument.
        cGameRole.sendPetSelect(readByte(data), readByte(data));
    }

    public int buildSocialPacket() {
        int offset = 0;
        int index = cGame.Mem_SetInt(temp_byte, offset, cGameSocial.friendId);
        return cGame.Mem_SetString(temp_byte, index, cGameSocial.friendName);
    }

    public void parsePetSkill(byte[] data) {
        byte result = readByte(data);
        String text = readString(data);
        // The text is shown for any result. The slot fields further down are read only when a slot
        // matches slotId. Otherwise the rest of the message is left unread.
        cGameGoods.bagGoods.setState(33);
        cGame.sendText(text);
        cPet pet = cGameRole.getPet(readInt(data));
        short slotId = readShort(data);
        int count = pet.slots.length;
        int index = 0;

        while(index < count) {
            int[] slot = pet.slots[index];

            if(slot == null || slot[6] != slotId) {
                index++;
                continue;
            }

            // These two bytes are present whatever the result. The slot fields and the two names
            // that follow come only on success.
            byte level = readByte(data);
            pet.enemyTypes[10] = level;
            level = readByte(data);
            pet.enemyTypes[9] = level;
            if(result != 0) {
	            slot[8] = readByte(data);
	            slot[9] = readByte(data);
	            MWLibServerStringContainer container = MWLib.ServerStringContainer_Get(4);
	            String name = readString(data);
	            System.out.println(name);
	            // Names are interned in string container 4, and the slot stores the returned
	            // indices in columns 5 and 7.
	            slot[5] = container.add(-1, name);
	            name = readString(data);
	            System.out.println(name);
	            slot[7] = container.add(-1, name);
            }
            break;
        }
    }

    public int buildSocialIdPacket() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameSocial.friendId);
    }

    public void parsePetAdd(byte[] data) {
        byte result = readByte(data);
        String text = readString(data);

        if(result != 0) {
            cPet pet = cGameRole.getPet(cGameRole.petSlot);
            int index = 0;

            while(index < pet.slots.length) {
                int[] slot = pet.slots[index];

                // look for the first empty slot
                if(slot != null && slot.length != 0) {
                    index++;
                    continue;
                }

                // The cursor is not advanced here because nothing else is read from this message.
                pet.slots[index] = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[131], 4, -1);
                // Slots are widened to 14 columns, and column 13 = 1 marks the slot as equipped. A
                // decoded slot longer than 14 would not fit in this copy.
                int[] fullSlot = new int[14];
                System.arraycopy(pet.slots[index], 0, fullSlot, 0, pet.slots[index].length);
                fullSlot[13] = 1;
                pet.slots[index] = fullSlot;
                cGameRole.equipSlots = new int[]{-1,-1,-1,-1,-1,-1};
                int equipped = 0;

                // equipSlots holds six entries, so at most six slots may carry the equipped
                // marker.
                for(int other = 0; other < pet.slots.length; other++) {
                    if(pet.slots[other] != null && pet.slots[other][13] == 1) {
                        cGameRole.equipSlots[equipped] = other;
                        equipped++;
                    }
                }

                cGameRole.showPetStats();
                return;
            }
            return;
        }
        cGame.sendText(text);
    }

    public int buildUIPacket() {
        int offset = 0;
        int index = cGame.Mem_SetInt(temp_byte, offset, cGameUI.markerX);
        return cGame.Mem_SetString(temp_byte, index, cGameUI.labelText);
    }

    public void parsePetCreate(byte[] data) {
        cPet pet = new cPet();
        pet.enemyTypes = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[127], 2, -1);
        
        if(cGameRole.petList == null) {
            cGameRole.petList = new Vector<>();
        }

        cGameRole.petList.addElement(pet);
        // petCount is kept in step with petList.
        ++cGameRole.petCount;
    }

    public int buildSocialCountPacket() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameSocial.friendId);
    }

    public void parseAssistUpdate(byte[] data) {
        if(cGameRole.assistTable == null) {
            // Updates are ignored until the assist table has been loaded.
            return;
        }

        byte action = readByte(data);
        int[] entry = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[67], 4, -1);
        // Mem_GetCycContents leaves its end position in MWLib.s_mem_pos, and the shared cursor has
        // to follow it.
        temp_int_recv = MWLib.s_mem_pos;
        Integer key = new Integer(entry[0]);

        // Actions 1 and 3 insert or replace the entry keyed by its element 0, and action 2 removes
        // it. Any other action changes nothing, but the slots are still rebuilt.
        if(action == 1) {
            cGameRole.assistTable.put(key, entry);
        }

        if(action == 2) {
            cGameRole.assistTable.remove(key);
        }

        if(action == 3) {
            cGameRole.assistTable.put(key, entry);
        }

        cGameAssist.rebuildSlots(cGameRole.assistTable);
    }

    int buildUINamePacket() {
        int offset = 0;
        int index= cGame.Mem_SetByte(temp_byte, offset, ((byte)cGameUI.optionIndex));
        return cGame.Mem_SetString(temp_byte, index, cGameUI.footerText);
    }

    public void parseRoleList(byte[] data) {
        if(readByte(data) != 1) {
            cGame.sendText(readString(data));
        } else {
            readString(data);

            if(cGameRole.allItems == null) {
                cGameRole.allItems = new MWLibVector();
            }

            if(cGameRole.goodsList == null) {
                cGameRole.goodsList = new MWLibVector();
            }

            cGameRole.allItems.removeAllElements();
            cGameRole.goodsList.removeAllElements();
            short count = readShort(data);
            int index;

            // Each item is four elements in a row: an int, a string and two bytes.
            for(index = 0; index < count; ++index) {
                cGameRole.allItems.add(readInt(data));
                cGameRole.allItems.add(readString(data));
                cGameRole.allItems.add(readByte(data));
                cGameRole.allItems.add(readByte(data));
            }

            // boxType is kept within 0..5.
            if(cGameRole.boxType < 0 || cGameRole.boxType > 5) {
                cGameRole.boxType = 0;
            }

            for(index = 0; index < cGameRole.allItems.size(); ++index) {
                cGameRole.goodsList.addElement(cGameRole.allItems.elementAt(index));
            }

            cGameRole.openItemList();
        }

    }

    int buildUITextPacket() {
        return cGame.Mem_SetString(temp_byte, 0, cGameUI.pendingText);
    }

    public void parseHistoryList(byte[] data) {
        if(readByte(data) != 1) {
            cGame.sendText(readString(data));
        }
        else {
            readString(data);

            if(cGameRole.enemyList == null) {
                cGameRole.enemyList = new MWLibVector();
            }

            if(cGameRole.itemList == null) {
                cGameRole.itemList = new MWLibVector();
            }

            cGameRole.enemyList.removeAllElements();
            cGameRole.itemList.removeAllElements();
            cGameRole.enemyList.add(readInt(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readString(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readShort(data));
            cGameRole.enemyList.add(readShort(data));
            // The last header byte is stored in tenths, truncated toward zero. For example, 85
            // becomes 8 and -15 becomes -1.
            cGameRole.enemyList.add(((byte)(readByte(data) / 10)));
            short count = readShort(data);
            int index;

            // Each loot record is nine elements in a row.
            for(index = 0; index < count; ++index) {
                cGameRole.itemList.add(readByte(data));
                cGameRole.itemList.add(readString(data));
                cGameRole.itemList.add(readByte(data));
                cGameRole.itemList.add(readByte(data));
                cGameRole.itemList.add(readByte(data));
                cGameRole.itemList.add(readByte(data));
                cGameRole.itemList.add(readString(data));
                cGameRole.itemList.add(readString(data));
                cGameRole.itemList.add(readByte(data));
            }

            cGameRole.openLootList();
        }
    }

    int buildPhoneMessagePacket() {
        cGame.phoneLines = new cGameGetPhoneMessage(cGame.textMode).getInfo();
        // The layout is a short line count followed by that many strings. The lines are also kept
        // in cGame.phoneLines.
        int offset = cGame.Mem_SetShort(temp_byte, 0, ((short)cGame.phoneLines.length));

        for(int index = 0; index < cGame.phoneLines.length; index++) {
            offset = cGame.Mem_SetString(temp_byte, offset, cGame.phoneLines[index]);
        }

        return offset;
    }

    public void parseMapGrid(byte[] data) {
        cGameRole.cooldowns = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[75], 4, -1);
        temp_int_recv = MWLib.s_mem_pos;
        int[] dims = new int[2];
        short count = readShort(data);
        // There is one row per entry plus 8 spare rows, because a kind-1 entry takes 9 rows
        // instead of 1. For example, a count of 3 gives 11 rows. Negative counts are treated as 0.
        dims[0] = Math.max(count, 0) + 8;
        dims[1] = 11;
        cGameRole.gridCells = ((int[][])(Array.newInstance(Integer.TYPE, dims)));
        // cell is reused for every entry. Columns 3–6 are reset each time, and columns 7–10 always
        // stay 0.
        int[] cell = new int[11];
        int row = 0;

        for(int entry = 0; entry < count; entry++) {
            cell[0] = readByte(data);
            cell[1] = readByte(data);
            cell[2] = readByte(data);
            cell[3] = 0;
            cell[4] = -1;
            cell[5] = 0;
            cell[6] = 0;
            short subCount = readShort(data);

            if(cell[0] == 1) {
                // this kind takes nine consecutive rows
                for(int sub = 0; sub < 9; sub++) {
                    cell[3] = sub;

                    // Rows past the end are skipped, but their sub-entries are still read so the
                    // cursor stays aligned.
                    if(row + sub < cGameRole.gridCells.length) {
                        System.arraycopy(cell, 0, cGameRole.gridCells[row + sub], 0, cell.length);
                    }
                }

                // Each sub-entry is 7 bytes: three bytes and an int. Slots outside 0..8 are read
                // and dropped.
                for(int sub = 0; sub < subCount; sub++) {
                    byte slot = readByte(data);
                    byte slotKind = readByte(data);
                    int slotValue = readInt(data);
                    byte slotFlag = readByte(data);

                    if(slot >= 0 && slot < 9 && row + slot < cGameRole.gridCells.length) {
                        cGameRole.gridCells[row + slot][3] = slot;
                        cGameRole.gridCells[row + slot][4] = slotKind;
                        cGameRole.gridCells[row + slot][5] = slotValue;
                        cGameRole.gridCells[slot + row][6] = slotFlag;
                    }
                }

                row += 9;
            }
            else {
                if(row < cGameRole.gridCells.length) {
                    System.arraycopy(cell, 0, cGameRole.gridCells[row], 0, cell.length);
                }

                for(int sub = 0; sub < subCount; sub++) {
                    byte subSlot = readByte(data);
                    byte subKind = readByte(data);
                    int subValue = readInt(data);
                    byte subFlag = readByte(data);

                    if(row + sub < cGameRole.gridCells.length) {
                        cGameRole.gridCells[row + sub][3] = subSlot;
                        cGameRole.gridCells[row + sub][4] = subKind;
                        cGameRole.gridCells[row + sub][5] = subValue;
                        cGameRole.gridCells[row + sub][6] = subFlag;
                    }
                }

                row++;
            }
        }

        cGame.setPendingState(57);
        cGameUI.resetDialogIfDone();
    }

    public int buildServerInfoPacket() {
        // The encoder state is reset before login fields are written.
        MWLibMessage.reSetEncode();
        int offset = cGame.Mem_SetString(temp_byte, 0, cGameLogin.account);
        offset = cGame.Mem_SetString(temp_byte, offset, cGameLogin.password);
        offset = cGame.Mem_SetByte(temp_byte, offset, ((byte)cGame.s_emulatorType));
        // The app's MIDlet-Version property is recorded and sent as the resource version.
        cGame.s_rmsResVersion = MWLib.s_application.getAppProperty("MIDlet-Version");
        offset = cGame.Mem_SetString(temp_byte, offset, cGame.s_rmsResVersion);
        offset = cGame.Mem_SetInt(temp_byte, offset, cGameLogin.channelId);
        offset = cGame.Mem_SetByte(temp_byte, offset, flagByte);
        // The constant is sent, not the mutable protocolVersion.
        offset = cGame.Mem_SetShort(temp_byte, offset, kProtocolVersion);
        offset = cGame.Mem_SetString(temp_byte, offset, "");
        offset = cGame.Mem_SetString(temp_byte, offset, "");
        return offset;
    }

    public void parseRoleUpdate(byte[] data) {
        byte result = readByte(data);
        cGameUI.showTimedText(readString(data));

        if(result != 1) {
           return;
        }

        byte value = readByte(data);
        int notFound = 1;
        int index = 0;
        
        // Column 2 is updated in every row whose id matches chosenRowId. A new row is added only
        // when none matches.
        while(index < cGameRole.gridCells.length) {
            if(cGameRole.gridCells[index][0] == cGameRole.chosenRowId) {
                cGameRole.gridCells[index][2] = value;
                notFound = 0;
            }

            ++index;
        }

        if(notFound != 0) {
            cGameRole.addGridEntry(cGameRole.chosenRowId, 0, -1, 0, 0);
        }

        cGameRole.refreshGrid();
        int[][] counters = cGameRole.gridCounters;
        index = 0;
        
        // The five ints are read only when a counter row for chosenRowId exists. Otherwise they
        // stay unread.
        while(index < counters.length) {
            if(counters[index][0] == cGameRole.chosenRowId) {
                ++counters[index][1];
                counters[index][2] = readInt(data);
                counters[index][3] = readInt(data);
                counters[index][4] = readInt(data);
                counters[index][5] = readInt(data);
                counters[index][6] = readInt(data);
                break;
            }

            ++index;
        }

        cGameUI.resetDialogIfDone();
    }

    public int buildAccountPacket() {
        int offset = cGame.Mem_SetString(temp_byte, 0, cGameLogin.roleName);
        offset = cGame.Mem_SetByte(temp_byte, offset, ((byte)cGameLogin.roleKind));
        offset = cGame.Mem_SetByte(temp_byte, offset, ((byte)cGameLogin.roleStyle));

        // roleAppearance must have at least six entries.
        for(int index = 0; index < 6; ++index) {
            offset = cGame.Mem_SetByte(temp_byte, offset, cGameLogin.roleAppearance[index]);
        }

        return offset;
    }

}
