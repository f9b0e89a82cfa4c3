package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Builds outgoing messages and parses incoming ones. Every pack and build method writes its
 * payload into the shared temp_byte buffer from offset 0 and returns the number of bytes written,
 * and SendMessage copies exactly that many bytes. Parsers read in wire order, so fields must be
 * read even when their values are not used.
 */
public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {

    // server configuration
    static String serverHost = "gateway.example";
    public static int connectStatus = -1;
    public static byte flagByte = 0;
    /**
     * Controls which fields handlePetMessage expects. Versions 8 and above carry an extra switch
     * byte, and versions 6 and above also update the notice hot point.
     */
    public static short protocolVersion = 9;
    private int pendingCount;

    int packSocialName() {
        String name = ((MWLibVector) cGameSocial.dataList.elementAt(cGameSocial.rankSelected)).getUTF(0);
        return cGame.Mem_SetString(temp_byte, 0, name);
    }

    // enemy update
    public void handleEnemyUpdate(byte[] data) {
        // Payload is an int id, a kind byte and a form short. If the id is unknown, the rest of
        // the payload is ignored.
        cEnemy enemy = cGameUtils.getEnemy(readInt(data));
        if (enemy != null) {
            enemy.kind = readByte(data);
            enemy.transform(readShort(data));
        }
    }

    // report entry id
    int packEntryInt() {
        return cGame.Mem_SetInt(temp_byte, 0, ((MWLibVector) cGameSocial.entryVector.elementAt(cGameSocial.friendSelected)).getInt(0));
    }

    // hero form change and assist table update
    public void handleRoleSetup(byte[] data) {
        cGameRole.filterCount = readByte(data);
        short petId = readShort(data);
        // The form change comes first. changeState is then called with the current state so that
        // state is applied again to the new form.
        cGame.hero.transform(petId);
        cGame.hero.changeState(cGame.hero.state);
        cGame.hero.addFlags(0x1000000);
        cGame.barAnim = 0;
        cGameRole.altTable = null;
        byte kind = readByte(data);
        // kind 1 leaves altTable null. kind 0 fills it from the stream and makes it the active
        // table. kind -1 leaves it empty and resets the secondary assist state. Any other value
        // leaves an empty table.
        if (kind != 1) {
            cGameRole.altTable = new Hashtable();
            cGameAssist.pageBase = 2;
            cGameAssist.pageIndex = 0;
            if (kind == 0) {
                short count = readShort(data);
                cGameRole.curPetIndex = 0;
                cGameRole.activeTable = cGameRole.altTable;
                for (int i = 0; i < count; i++) {
                    // Each entry is read at the cursor temp_int_recv. The end position then has to
                    // be copied back from MWLib.s_mem_pos, or the next loop pass would read the
                    // same entry again.
                    int[] entry = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[67], 4, -1);
                    temp_int_recv = MWLib.s_mem_pos;
                    // Entries are keyed by their first value. A repeated key replaces the earlier
                    // entry.
                    cGameRole.altTable.put(new Integer(entry[0]), entry);
                }
                cGameAssist.rebuildSlots(cGameRole.altTable);
            } else if (kind == -1) {
                cGameAssist.resetSecondary();
            }
        }
    }

    int packEmpty() {
        return 0;
    }

    // pet status result
    public void handlePetMessage(byte[] data) {
        int switchFlag = -1;
        byte type = readByte(data);
        // From version 8 a switch byte follows the type. Both reads must happen before the error
        // string to keep the stream aligned.
        if (protocolVersion >= 8) {
            switchFlag = readByte(data);
        }
        String errText = readString(data);
        if (protocolVersion >= 8) {
            // Only a reply to the pending request code (86 from version 8, 53 before) goes on to
            // read pet data. Any other reply only shows the text.
            if (cGame.pendingCode != 86) {
                cGame.sendText(errText);
                return;
            }
            if (type == 1 && switchFlag == 1) {
                cGameSocial.initFlashAnim();
            }
        } else if (cGame.pendingCode != 53) {
            cGame.sendText(errText);
            return;
        }
        int id2 = readInt(data);
        cPet pet = cGameRole.findPet(id2);
        if (protocolVersion >= 8) {
            if (switchFlag == 1) {
                // A switch value of 1 asks for the pet list again instead of patching local
                // values.
                cGame.s_connect.SendMessage((short) 1501);
            } else if (switchFlag == 0) {
                // Steps through the (string id, min, max) triples stored by handlePetInfo and
                // handlePetData. Only the first triple whose second value is 91 takes the two ints
                // and gets a new "a/b" string.
                for (int i = 0; i < pet.extraValues.length; i += 3) {
                    if (pet.extraValues[i + 1] == 91) {
                        int num1 = readInt(data);
                        int num2 = readInt(data);
                        String combatStr = num1 + "/" + num2;
                        pet.extraValues[i] = cGame.ServerStringContainer_Get(4).add(-1, combatStr);
                        cUILable lbl = (cUILable) cGameUI.getComponentAt(115, 0, 23);
                        lbl.text = combatStr;
                        break;
                    }
                }
            }
        } else if (pet != null) {
            pet.enemyTypes[7] = readShort(data);
            pet.enemyTypes[8] = readByte(data);
            pet.enemyTypes[9] = readByte(data);
            pet.enemyTypes[10] = readByte(data);
            pet.enemyTypes[11] = readByte(data);
            pet.enemyTypes[13] = readByte(data);
            // Stamps the current time into the menu item at index buildRecordTexts.
            cGameRole.menuItems.setElementAt(new Long(System.currentTimeMillis()), cGameRole.buildRecordTexts);
            cGameRole.hasFight = pet.enemyTypes[7] > 0;
            cGameRole.reserved();
            cGameRole.buildStatusText();
        }
        cGame.sendText(errText);
        // Runs only for version 6 and above. It runs on every path that reaches this line,
        // including the older-version path.
        if (protocolVersion >= 6) {
            cGameNotice.hotPoint.changeState(5);
        }
    }

    @Override
    public void SendMessage(short stateId) {
        MWLibMessage msg = new MWLibMessage(stateId);
        int payloadLen;
        // state id dispatch
        switch (stateId) {
            case 103:
                payloadLen = buildAccountPacket();
                break;
            case 104:
                payloadLen = buildPlayerInfoRequest();
                break;
            case 201:
                payloadLen = buildStringRequest();
                break;
            case 217:
                payloadLen = buildHeroPacket();
                break;
            case 218:
                payloadLen = buildHeroStatePacket();
                break;
            case 233:
                payloadLen = buildTranscriptTypePacket();
                break;
            case 234:
                payloadLen = buildTranscriptPacket();
                break;
            case 260:
                payloadLen = packFriendName();
                break;
            case 261:
                payloadLen = packFriendNames();
                break;
            case 316:
                payloadLen = buildRolePacket();
                break;
            case 607:
                payloadLen = buildNameRequest();
                // The back stack is cleared and the target key recorded after the payload is
                // built, so the builder still sees the old stack.
                cGameSocial.backStack.removeAllElements();
                cGameSocial.addKey(607, cGame.hero.target.text);
                break;
            case 701:
                payloadLen = buildByteRequest();
                break;
            case 704:
                payloadLen = buildQuestRequest();
                break;
            case 706:
                payloadLen = buildUiRequest();
                cGameGuide.checkTaskTrigger(cGameUI.createTree(cGameSocial.socialTree).items[0], 2);
                break;
            case 750:
                payloadLen = writeVehicleRequest();
                break;
            case 751:
                payloadLen = writeVehicleIndex();
                break;
            case 754:
                payloadLen = writeVehicleLevel();
                break;
            case 755:
                payloadLen = buildVehicleDistanceRequest();
                break;
            case 756:
                payloadLen = buildVehicleIntRequest();
                break;
            case 758:
                cGameUI.showNotice();
                payloadLen = buildVehicleStateRequest();
                break;
            case 759:
                payloadLen = buildVehicleByteRequest();
                break;
            case 761:
                cGameUI.showNotice();
                payloadLen = getNoneValue();
                break;
            case 762:
                payloadLen = getDefaultValue();
                break;
            case 763:
                payloadLen = packVehicleState();
                break;
            case 850:
                payloadLen = writeRoleSummary();
                break;
            case 851:
                payloadLen = writeSocialStatus();
                break;
            case 852:
                payloadLen = writeOtherFriendName();
                break;
            case 853:
                payloadLen = writeSocialInfo();
                break;
            case 854:
                payloadLen = writeSocialInfoExt();
                break;
            case 855:
                payloadLen = writeOnlineFriendName();
                break;
            case 856:
                payloadLen = writeFriendName();
                break;
            case 857:
                payloadLen = writeFriendNameFallback();
                break;
            case 858:
                payloadLen = 0;
                break;
            case 1102:
                payloadLen = packSocialInt();
                break;
            case 1131:
                payloadLen = buildRoleIdPacket();
                break;
            case 1132:
                payloadLen = buildRoleIdPacket();
                break;
            case 1134:
                payloadLen = buildRoleIdPacket();
                break;
            case 1137:
                payloadLen = buildRoleIdPacket();
                break;
            case 1144:
                payloadLen = buildArenaLeavePacket();
                break;
            case 1146:
                payloadLen = buildBattleIdPacket();
                break;
            case 1201:
                payloadLen = buildSocialPacket();
                break;
            case 1204:
                payloadLen = buildSocialIdPacket();
                break;
            case 1207:
                payloadLen = buildUIPacket();
                break;
            case 1208:
                payloadLen = buildSocialCountPacket();
                break;
            case 1501:
                payloadLen = writePetListRequest();
                break;
            case 1502:
                payloadLen = writeRoleId();
                break;
            case 1503:
                payloadLen = writeRoleLevel();
                break;
            case 1506:
                payloadLen = writePetQueryRequest();
                break;
            case 1507:
                payloadLen = writePetActionRequest();
                break;
            case 1508:
                payloadLen = writeRoleStats();
                break;
            case 1509:
                payloadLen = writeSkillInfo();
                // A zero length from this builder means there is nothing to send. The message is
                // dropped rather than sent empty.
                if (payloadLen == 0) {
                    return;
                }
                break;
            case 1510:
                payloadLen = writePetOptionRequest();
                break;
            case 1511:
                payloadLen = writeRoleName();
                break;
            case 1512:
                payloadLen = writePetInfo();
                if (payloadLen == 0) {
                    return;
                }
                break;
            case 1513:
                payloadLen = writeRoleSkillName();
                break;
            case 1514:
                payloadLen = writePetToggleRequest();
                break;
            case 1515:
                payloadLen = writePetStats();
                break;
            case 1516:
                payloadLen = writePetConfirmRequest();
                break;
            case 1519:
                payloadLen = writePetExtraRequest();
                break;
            case 1520:
                payloadLen = writeRoleCounter();
                break;
            case 1700:
                payloadLen = packSocialString();
                break;
            case 1701:
                payloadLen = packSocialStrings();
                break;
            case 1702:
                payloadLen = packSocialByte();
                break;
            case 1703:
                payloadLen = packSocialName();
                break;
            case 1705:
                payloadLen = packZero();
                break;
            case 1706:
                payloadLen = packEmpty();
                break;
            case 1707:
                payloadLen = writeSocialList();
                break;
            case 1708:
                payloadLen = packEntryInt();
                break;
            case 1713:
                cGameUI.showTextDialog(cGameUtils.getString(72));
                payloadLen = writeTitleName();
                break;
            case 1715:
                payloadLen = writeSocialCount();
                break;
            case 1716:
                payloadLen = writeSocialNote();
                break;
            case 1717:
                payloadLen = writeSocialTitle();
                break;
            case 1718:
                payloadLen = writeSocialTag();
                break;
            case 1721:
                payloadLen = 0;
                break;
            case 1723:
                payloadLen = buildSocialRequest();
                break;
            case 1725:
                payloadLen = buildCountRequest();
                break;
            case 1726:
                payloadLen = buildSocialExtraPacket();
                break;
            case 2400:
                payloadLen = buildUITextPacket();
                break;
            case 2401:
                payloadLen = buildEmptyPacket();
                break;
            case 2402:
                payloadLen = buildNoticeIdPacket();
                break;
            case 2403:
                payloadLen = buildNoticeStatePacket();
                break;
            case 2701:
                payloadLen = buildUINamePacket();
                break;
            case 4999:
                payloadLen = buildServerInfoPacket();
                break;
            case 5000:
                payloadLen = buildAccountRequest();
                break;
            case 5020:
                payloadLen = buildTypedRequest(cGameLogin.loginType);
                break;
            case 5021:
                payloadLen = buildLoginPacket(cGameLogin.loginType);
                break;
            case 5023:
                payloadLen = buildRegisterPacket();
                break;
            case 5026:
            case 5031:
                payloadLen = buildSessionPacket();
                break;
            case 5033:
                payloadLen = buildPhoneMessagePacket();
                break;
            case 5122:
                payloadLen = buildDeviceRequest();
                break;
            case 5200:
                payloadLen = buildLoginRequest();
                break;
            case 6041:
                payloadLen = buildProfileRequest();
                break;
            default:
                payloadLen = 0;
                break;
        }
        // Sized exactly to the payload, because temp_byte is reused by the next message. Unknown
        // ids and the zero-length cases send an empty body.
        msg.m_data = new byte[payloadLen];
        System.arraycopy(temp_byte, 0, msg.m_data, 0, payloadLen);
        SendMessage(msg);
        // Cleared after every send, including sends with an empty body.
        cGameLogin.sendFlag = 0;
    }

    @Override
    void ShowConnMsg(String tag, boolean show) {
        // Pending code 69 restarts the game instead of showing a message. In HTTP mode the extra
        // hint text is shown only on even failure counts.
        if (show) {
            if (cGame.pendingCode == 69) {
                MIDlet.s_restartGameString = MIDlet.DEFAULT_ACTIVITY.getString(R.string.exit_connection_failed_tip2);
                MIDlet.DEFAULT_ACTIVITY.reStartGame();
            } else if (cGame.s_connect != null && !cGame.s_connect.m_useSocket) {
                String errMsg = MWLibConnectManager.s_httpFailTimes % 2 == 0 ? cGameUtils.getString(41) : "";
                cGameUI.showMessageWithTimer(17, cGameUtils.getString(39) + errMsg, 5000);
                // Counts at most one failure per timer cycle. It needs timer state 1 and resets it
                // to 0, and a count of -1 disables counting.
                if (MWLibConnectManager.s_httpFailTimes != -1 && MWLibConnectManager.s_httpTimerState == 1) {
                    MWLibConnectManager.s_httpTimerState = 0;
                    MWLibConnectManager.s_httpFailTimes++;
                }
            } else if (cGameLogin.errorText != null && !cGameLogin.errorText.equals("") && cGameUI.uiState != 5) {
                cGameUI.showTextDialogAt(cGameUtils.getString(225), 240);
            } else {
                cGameUI.showDialogInternal(5, cGameUtils.getString(37), -1, 3);
            }
        }
        // The tag is logged whether or not a message is shown.
        cGame.Dbg(tag);
    }

    int packZero() {
        return 0;
    }

    // generic notice
    public void handleNotice(byte[] data) {
        byte type = readByte(data);
        byte value = readByte(data);
        String msg = readString(data);
        if (type == 1) {
            // Type 1 adds the signed byte value, so a negative value lowers the total.
            cGameRole.handleGoodsPanelInput += value;
        }
        cGameUI.showTimedText(msg);
    }

    int packSocialByte() {
        // The casts keep only the low 8 bits, sign-extended. For example, a pageIndex2 of 200 is
        // sent as -56. The payload is 3 bytes: the short, then the byte 8.
        int idx = cGame.Mem_SetShort(temp_byte, 0, (short) (byte) cGameSocial.pageIndex2);
        return cGame.Mem_SetByte(temp_byte, idx, (byte) 8);
    }

    // pet attribute clear
    public void handlePetStatusClear(byte[] data) {
        byte action = readByte(data);
        String msg = readString(data);
        if (action == 1) {
            int petId = readInt(data);
            cPet pet = cGameRole.findPet(petId);
            if (pet != null) {
                pet.enemyTypes[7] = 0;
                cGameRole.buildStatusText();
            }
        }
        cGameUI.showTimedText(msg);
    }

    int packSocialString() {
        // eventData holds rows of three. The middle element is sent, so currentIndex 2 sends
        // element 7.
        return cGame.Mem_SetString(temp_byte, 0, cGameSocial.eventData[cGameSocial.currentIndex * 3 + 1]);
    }

    // pet attribute update
    public void handlePetStatusUpdate(byte[] data) {
        byte action = readByte(data);
        String msg = readString(data);
        if (action == 1) {
            int petId = readInt(data);
            cPet pet = cGameRole.findPet(petId);
            if (pet != null) {
                pet.enemyTypes[10] = readByte(data);
                pet.enemyTypes[11] = readByte(data);
                cGameRole.buildStatusText();
            }
        }
        cGameUI.showTimedText(msg);
    }

    int packSocialStrings() {
        int offset = cGame.Mem_SetString(temp_byte, 0, cGameSocial.titleA);
        return cGame.Mem_SetString(temp_byte, offset, cGameSocial.titleB);
    }

    // pet slot removal
    public void handlePetItemRemove(byte[] data) {
        byte action = readByte(data);
        String msg = readString(data);
        if (action == 0) {
            cGame.sendText(msg);
        } else {
            short equipId = readShort(data);
            cPet pet = cGameRole.findPet(cGameRole.petSlot);
            // Clears every slot whose field 6 matches, not just the first one. Stats are redrawn
            // after each removal.
            for (int i = 0; i < pet.slots.length; i++) {
                if (pet.slots[i] != null && pet.slots[i][6] == equipId) {
                    pet.slots[i] = null;
                    cGameRole.showPetStats();
                }
            }
        }
    }

    int packSocialInt() {
        return cGame.Mem_SetInt(temp_byte, 0, cGameUI.markerX);
    }

    // role info
    public void handleRoleInfo(byte[] data) {
        cGameRole.petLevelA = readByte(data);
        cGameRole.handleGoodsPanelInput = readByte(data);
        short count = readShort(data);
        cGameRole.handleRoleListTouch = count;
        // A negative count is clamped to 0 capacity, because Vector rejects a negative initial
        // capacity. The loop then adds nothing.
        cGameRole.petList = new Vector(count >= 0 ? count : 0);
        for (int i = 0; i < count; i++) {
            cPet pet = new cPet();
            pet.enemyTypes = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[127], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            cGameRole.petList.addElement(pet);
        }
        // The active pet is refreshed only when one was already selected before the list was
        // rebuilt.
        if (cGameRole.selectedPet != null) {
            cGameRole.onActivePetChanged();
        }
        // Pet attributes follow the pet list in the same stream, so this read must come after the
        // loop.
        readPetAttributes(data);
        // The hero is flagged ready only after the whole role payload is parsed.
        cGame.hero.heroReady = true;
        cGame.hero.heroPhase = 0;
    }

    int packFriendName() {
        String title = "";
        // With no transcript, an empty title is sent.
        if (cGame.transcript != null) {
            title = cGame.transcript.title;
        }
        return cGame.Mem_SetString(temp_byte, 0, title);
    }

    // pet stats
    public void handlePetInfo(byte[] data) {
        byte action = readByte(data);
        String msg = readString(data);
        if (action == 0) {
            cGame.sendText(msg);
        } else {
            int petId = readInt(data);
            cPet pet = cGameRole.getPet(petId);
            short count = readShort(data);
            // There are count triples followed by six trailing values. For example, count 4 gives
            // 18 ints: triples at 0..11 and trailing values at 12..17.
            pet.extraValues = new int[(count * 3) + 6];
            for (int i = 0; i < count; i++) {
                byte aType = readByte(data);
                String aVal = readString(data);
                String aExtra = readString(data);
                // All five attribute fields are read whatever the type, so the stream stays
                // aligned for the next attribute.
                byte aMin = readByte(data);
                byte aMax = readByte(data);
                String display = aVal;
                // Type 0 shows the value as is. Type 1 gives "a/b", type 2 gives "a-b" and type 3
                // gives "a%". Unknown types store a null string.
                switch (aType) {
                    case 0:
                        break;
                    case 1:
                        display = aVal + "/" + aExtra;
                        // The type-1 attribute at position 21 is also passed to the active script,
                        // keyed by the pet's enemyTypes[0].
                        if (i == 21 && cGame.activeScript != null) {
                            System.out.println(pet.enemyTypes[0] + ":" + display);
                            cGame.activeScript.setLine(display, pet.enemyTypes[0]);
                            break;
                        }
                        break;
                    case 2:
                        display = aVal + "-" + aExtra;
                        break;
                    case 3:
                        display = aVal + "%";
                        break;
                    default:
                        display = null;
                        break;
                }
                int strId = cGame.ServerStringContainer_Get(4).add(-1, display);
                pet.extraValues[(i * 3) + 0] = strId;
                pet.extraValues[(i * 3) + 1] = aMin;
                pet.extraValues[(i * 3) + 2] = aMax;
            }
            pet.extraValues[(count * 3) + 0] = readInt(data);
            pet.extraValues[(count * 3) + 1] = readInt(data);
            pet.extraValues[(count * 3) + 2] = readInt(data);
            int strId = cGame.ServerStringContainer_Get(4).add(-1, readString(data));
            pet.extraValues[(count * 3) + 3] = strId;
            strId = cGame.ServerStringContainer_Get(4).add(-1, readString(data));
            pet.extraValues[(count * 3) + 4] = strId;
            pet.extraValues[(count * 3) + 5] = readInt(data);
            // One label per trailing value. The last label's id shifts with enemyTypes[6].
            int[] labelTexts = new int[]{109, 1384, 1386, 1404, 2443, 1425 + (pet.enemyTypes[6] - 58)};
            // With six labels, base equals count*3, the first trailing value.
            int base = pet.extraValues.length - labelTexts.length;
            for (int i = 8; i <= 13; i++) {
                cUILable lbl = (cUILable) cGameUI.getComponentAt(114, 0, i);
                int value = pet.extraValues[base + 0 + (i - 8)];
                // Labels 11 and 12 map to trailing values +3 and +4, which are string ids, so they
                // are resolved through container 4. The other labels show the raw int.
                lbl.setText(cGameUtils.getString(labelTexts[i - 8]) + " +" + ((i == 11 || i == 12) ? MWLib.ServerStringContainer_Get(4).getValue(value) : String.valueOf(value)));
            }
            cGameRole.openAttributeView();
        }
    }

    int packFriendNames() {
        // Expects a current transcript. Title and note are written back to back.
        int offset = cGame.Mem_SetString(temp_byte, 0, cGame.transcript.title);
        return cGame.Mem_SetString(temp_byte, offset, cGame.transcript.note);
    }

    // pet data
    public void handlePetData(byte[] data) {
        cPet pet = cGameRole.getPet(cGameRole.petSlot);
        short equipCount = readShort(data);
        // Always six slots. The server must send at most six entries. Unfilled slots stay null,
        // which handlePetItemRemove checks before reading a slot.
        pet.slots = new int[6][];
        for (int i = 0; i < equipCount; i++) {
            pet.slots[i] = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.mapBytes[129], 4, -1);
            temp_int_recv = MWLib.s_mem_pos;
        }
        short count = readShort(data);
        // Same layout as in handlePetInfo: count triples followed by six trailing values.
        pet.extraValues = new int[(count * 3) + 6];
        for (int i = 0; i < count; i++) {
            byte aType = readByte(data);
            String aVal = readString(data);
            String aExtra = readString(data);
            byte aMin = readByte(data);
            byte aMax = readByte(data);
            String display = aVal;
            switch (aType) {
                case 0:
                    break;
                case 1:
                    display = aVal + "/" + aExtra;
                    if (i == 21 && cGame.activeScript != null) {
                        System.out.println(pet.enemyTypes[0] + ":" + display);
                        cGame.activeScript.setLine(display, pet.enemyTypes[0]);
                        break;
                    }
                    break;
                case 2:
                    display = aVal + "-" + aExtra;
                    break;
                case 3:
                    display = aVal + "%";
                    break;
                default:
                    display = null;
                    break;
            }
            int strId = cGame.ServerStringContainer_Get(4).add(-1, display);
            pet.extraValues[(i * 3) + 0] = strId;
            pet.extraValues[(i * 3) + 1] = aMin;
            pet.extraValues[(i * 3) + 2] = aMax;
        }
        pet.extraValues[(count * 3) + 0] = readInt(data);
        pet.extraValues[(count * 3) + 1] = readInt(data);
        pet.extraValues[(count * 3) + 2] = readInt(data);
        int strId = cGame.ServerStringContainer_Get(4).add(-1, readString(data));
        pet.extraValues[(count * 3) + 3] = strId;
        strId = cGame.ServerStringContainer_Get(4).add(-1, readString(data));
        pet.extraValues[(count * 3) + 4] = strId;
        pet.extraValues[(count * 3) + 5] = readInt(data);
        cGameRole.refreshTabView();
        cGameUI.resetDialogIfDone();
    }

    // vehicle state
    public int packVehicleState() {
        // Inverted: an enabled feature is sent as 0 and a disabled one as 1.
        int state = cGameVehicle.getInstance().featureEnabled ? 0 : 1;
        return cGame.Mem_SetByte(temp_byte, 0, (byte) state);
    }

    /**
     * Field order here is the wire format. The server reads the fields positionally, so fields
     * must not be reordered or dropped.
     */
    public int buildLoginPacket(int type) {
        int dataLen = cGame.Mem_SetByte(temp_byte, 0, (byte) type);
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, cGameLogin.loginAccount);

        // The server id is 0 on the special platform, 15 on the special channel, and otherwise the
        // chosen loginServerId.
        if (cGameLogin.isSpecialPlatform()) {
            dataLen = cGame.Mem_SetShort(temp_byte, dataLen, (short) 0);
        } else if (cGameLogin.isSpecialChannel()) {
            dataLen = cGame.Mem_SetShort(temp_byte, dataLen, (short) 15);
        } else {
            dataLen = cGame.Mem_SetShort(temp_byte, dataLen, (short) cGameLogin.loginServerId);
        }
        dataLen = cGame.Mem_SetString(temp_byte, dataLen,  cGameLogin.loginToken);
        dataLen = cGame.Mem_SetInt(temp_byte, dataLen, 4);
        dataLen=cGame.Mem_SetString(temp_byte, dataLen, cGame.messageText);
        dataLen=cGame.Mem_SetString(temp_byte, dataLen,cGameLogin.loginChannel);
        System.getProperty("microedition.platform");
        dataLen=cGame.Mem_SetString(temp_byte, dataLen, MIDlet.s_phoneName);
        // Without the alt profile, channelCode must be non-null. "aht" maps to "alt" and anything
        // else to "alp".
        if (cGameLogin.useAltProfile) {
            dataLen = cGame.Mem_SetString(temp_byte, dataLen, cGameLogin.channelCode);
        } else if (cGameLogin.channelCode.equals("aht")) {
            dataLen = cGame.Mem_SetString(temp_byte, dataLen, "alt");
        } else {
            dataLen = cGame.Mem_SetString(temp_byte, dataLen, "alp");
        }
        dataLen = cGame.Mem_SetInt(temp_byte, dataLen, cGameLogin.loginFlagA);
        dataLen = cGame.Mem_SetInt(temp_byte, dataLen, cGameLogin.loginFlagB);
        dataLen = cGame.Mem_SetByte(temp_byte, dataLen, cGameLogin.loginFlagC);
        dataLen = cGame.Mem_SetByte(temp_byte, dataLen, (byte) (MWLibConnectManager.s_useWap ? 1 : 0));
        GetSysData sysData = new GetSysData(MIDlet.DEFAULT_ACTIVITY);
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, sysData.getDeviceId());
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, sysData.getResolution());
        // Six empty strings fill trailing slots in the layout.
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        dataLen = cGame.Mem_SetString(temp_byte, dataLen, "");
        // loginFlagC is sent once and then cleared, so the next login sends 0 unless it is set
        // again.
        cGameLogin.loginFlagC = 0;
        return dataLen;
    }

    MWLibItem parseItem(byte[] data, String id, int count, short index, byte itemType) {
        MWLibItem item = new MWLibItem();
        item.m_data = readItemData(data, temp_int_recv, itemType, 2);
        // Returns null when no item data could be read.
        if (item.m_data == null) {
            item = null;
        } else {
            item.m_type = itemType;
            item.m_index = index;
            item.m_id = id;
            item.m_count = count;
            cGameGoods.decodeItemCorner(item);
        }
        return item;
    }

    // same as parseItem, with two extra ints appended to the item data
    MWLibItem parseItemWithExtra(byte[] data, String id, int count, short index, byte itemType, int variant) {
        MWLibItem item = new MWLibItem();
        int[] baseData = readItemData(data, temp_int_recv, itemType, 2);
        if (baseData == null) {
            item = null;
        } else {
            // The cursor must move past the base data before the two extra ints are read.
            temp_int_recv = MWLib.s_mem_pos;
            int[] extraData = new int[]{readInt(data), readInt(data)};
            // The extras go at the end. For example, base length 5 gives a 7-int array with the
            // extras at indexes 5 and 6.
            item.m_data = new int[baseData.length + 2];
            System.arraycopy(extraData, 0, item.m_data, baseData.length, 2);
            System.arraycopy(baseData, 0, item.m_data, 0, baseData.length);
            item.m_type = itemType;
            item.m_index = index;
            item.m_id = id;
            item.m_count = count;
            cGameGoods.decodeItemCorner(item);
        }
        return item;
    }
}
