package pelvoria.shenzhou;
import java.util.Vector;

/**
 * Handles incoming packets. Each handler reads its fields in a fixed order from bs through the
 * shared cursor temp_int_recv, so reading a field out of order, or skipping one, shifts every
 * later read in that packet.
 */
public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {
    static String glWebServer = "gateway.game.example";

    public static int connectStatus = -1;
    public static byte flagByte = 0;
    /**
     * Gates the notice flag in onVehicleState, which is set only when this is 6 or more; at 9 it
     * is always set.
     */
    public static short protocolVersion = (short) 9;

    /**
     * Login reply: a result byte and a message, then a session key, an unused byte, role data and
     * a notice, in that order, only when the result is 1.
     */
    private void onLoginResult3(byte[] bs) {
        cGameLogin.resultCode = readByte(bs);
        cGameLogin.resultMessage = readString(bs);
        if (cGameLogin.isSpecialChannel()) {
            cGameLogin.channelMessage = cGameLogin.resultMessage;
        }
        if (cGameLogin.resultCode == 1) {
            cGameLogin.sessionKey = readString(bs);
            // Read and discarded so that loadRoleData starts at the right offset.
            readByte(bs);
            if (((cUICheckBox) cGameUI.getControl(0, 13)).checked == 1) {
                PullParser.rememberAccount();
            } else {
                // When the checkbox is unchecked, the saved record gets blank credentials, but the
                // session keeps them because they are restored after the save. loginExtra and
                // accountIndex are not restored.
                String stashU = cGameLogin.account;
                String stashP = cGameLogin.password;
                cGameLogin.account = "";
                cGameLogin.password = "";
                cGameLogin.loginExtra = "";
                cGameLogin.fillAccountFields();
                cGameLogin.accountIndex = -1;
                PullParser.rememberAccount();
                cGameLogin.account = stashU;
                cGameLogin.password = stashP;
            }
            loadRoleData(bs);
            cGameLogin.loginNotice = readString(bs);
        } else {
            // With pending code 3, string 205 is appended and shown with a timer; otherwise the
            // plain message is shown for 3000 ms.
            if (cGame.pendingCode == 3) {
                cGameLogin.resultMessage = cGameLogin.resultMessage + cGameUtils.getString(205);
                cGameUI.showMessageWithTimer(135, cGameLogin.resultMessage, 3000);
            } else {
                cGameUI.showText(cGameLogin.resultMessage, 3000);
            }
            cGame.setPendingState(4);
        }
        // Set on success and on failure, so the login screen leaves its waiting state either way.
        cGameLogin.loginState = 1;
        cGameUI.resetDialogIfDone();
    }

    private void onLoginVerify(byte[] bs) {
        byte result = readByte(bs);
        cGameLogin.resultMessage = readString(bs);
        if (result == 1) {
            // The page and selection are reset before loadRoleData so the old selection cannot
            // point into the new role list.
            cGameLogin.rolePage = 0;
            cGameLogin.selectedRole = -1;
            loadRoleData(bs);
        } else {
            cGameUI.showText(cGameLogin.resultMessage, 3000);
        }
    }

    private void onRenameResult(byte[] bs) {
        byte result = readByte(bs);
        cGameUI.showTimedText(readString(bs));
        if (result == 1) {
            // Only on success does the new password replace both the live and the saved password.
            // It is then cleared and persisted.
            cGameLogin.password = cGameLogin.newPassword;
            cGameLogin.savedPassword = cGameLogin.password;
            cGameLogin.newPassword = "";
            PullParser.rememberAccount();
        }
    }

    /**
     * Each entry fills a pair in slotFlags, [1, handle], so slotFlags must hold at least count * 2
     * ints.
     */
    private void onStringListReceived(byte[] bs) {
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            byte type = readByte(bs);
            String str1 = readString(bs);
            String str2 = readString(bs);
            String item;
            switch (type) {
                case 0:
                    // Only entry 1 of type 0 is mapped: "0" gives string 257 and anything else
                    // gives 258. Other type 0 entries use str1 as given.
                    item = i == 1 ? (str1.equals("0") ? cGameUtils.getString(257) : cGameUtils.getString(258)) : str1;
                    break;
                case 1:
                    item = str1 + "/" + str2;
                    break;
                case 2:
                    item = str1 + "-" + str2;
                    break;
                case 3:
                    item = str1 + "%";
                    break;
                default:
                    // Unknown types still take a container slot, holding null.
                    item = null;
                    break;
            }
            int handle = cGame.ServerStringContainer_Get(4).add(-1, item);
            cGameRole.slotFlags[i * 2] = 1;
            cGameRole.slotFlags[i * 2 + 1] = handle;
        }
        // The label string and index follow the list only when hasLabel is set; the packet must
        // match that flag.
        if (cGameRole.hasLabel) {
            cGameRole.labelText = readString(bs);
            cGameRole.labelIndex = readByte(bs);
        }
        cGameRole.fillStringIds(cGameRole.slotFlags, count * 2);
        cGameUI.stringParams = cGameRole.slotFlags;
        cGameRole.stringsReady = true;
        cGameLogin.resultCode = 1;
    }

    private void onRoleInfo(byte[] bs) {
        cGameRole.roleCode = readInt(bs);
        cGameRole.enemyTarget = cGameUtils.getEnemy(cGameRole.roleCode);
        cGameRole.roleName = readString(bs);
        cGameRole.rowIndex = readInt(bs);
        cGameRole.columnIndex = readInt(bs);
        cGameRole.cellIndex = readInt(bs);
        // The goods container is rebuilt on every packet, so items from an earlier role never
        // carry over.
        cGameRole.roleGoods = new cGoods(24, 5, 14);
        cGameRole.roleGoods.clearAll();
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            String id = readString(bs);
            byte type = (byte) readByte(bs);
            byte dataType = (byte) readByte(bs);
            // The second byte is passed in the position the other createItem calls use for the
            // slot, and the item is stored at its m_index.
            MWLibItem item = createItem(bs, id, 1, (short) type, dataType);
            cGameRole.roleGoods.setItem(item.m_index, item);
        }
        cGameRole.goodsCount = cGameRole.countGoods(cGameRole.roleGoods);
        cGameRole.mainPhase = 14;
        cGameRole.roleGoods.refresh();
        cGameSocial.socialMode = 0;
        // The level byte comes after the whole goods list.
        cGameRole.level = readByte(bs);
        if (cGame.pendingCode == 73 || cGame.pendingCode == 77) {
            cGameSocial.needsRefresh = true;
        }
    }

    private void onVectorListReceived(byte[] bs) {
        // Outside pending code 9 the packet is ignored and none of it is read.
        if (cGame.pendingCode == 9) {
            cGame.actionQueue2.clear();
            short count = readShort(bs);
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    MWLibVector vi = new MWLibVector();
                    // vi.add consumes the entry and returns the offset after it, which becomes the
                    // new cursor.
                    temp_int_recv = vi.add(bs, temp_int_recv, cGame.mapBytes[78]);
                    cGame.actionQueue2.push(vi);
                }
                cGame.dialogOpen = true;
                cGame.dialogIndex = 0;
                cGame.resetInput();
            }
        }
    }

    private void onSocialList2(byte[] bs) {
        cGameSocial.lastMessage = readString(bs);
        short entryCount = readShort(bs);
        if (cGameSocial.itemNames != null || cGameSocial.menuKeys != null) {
            cGameSocial.dataBuffer = null;
            cGameSocial.itemNames = null;
            cGameSocial.menuKeys = null;
            cGame.Gc();
        }
        // three strings per entry
        int idx = 0;
        // When entryCount is 0 or negative, the arrays that were cleared above stay null.
        if (entryCount > 0) {
            cGameSocial.dataBuffer = new byte[entryCount];
            cGameSocial.itemNames = new String[entryCount * 3];
            cGameSocial.menuKeys = new short[entryCount];
        }
        for (int i = 0; i < entryCount; i++) {
            cGameSocial.dataBuffer[i] = readByte(bs);
            cGameSocial.menuKeys[i] = readShort(bs);
            cGameSocial.itemNames[idx] = readString(bs);
            cGameSocial.itemNames[idx + 1] = readString(bs);
            cGameSocial.itemNames[idx + 2] = readString(bs);
            idx += 3;
        }
        cGameSocial.guideActive = true;
    }

    private void onLoginError(byte[] bs) {
        cGameLogin.resultCode = readByte(bs);
        cGameLogin.resultMessage = readString(bs);
        cGameUI.showText(cGameLogin.resultMessage, 3000);
    }

    private void onGoodsList(byte[] bs) {
        cGameGoods.shopTitle = readString(bs);
        cGameGoods.shopType = readByte(bs);
        short count = readShort(bs);
        // Rounds the slot capacity up to a multiple of 10: 23 gives 30, 20 stays 20, 0 stays 0.
        int cap = count % 10 == 0 ? count : (count / 10 + 1) * 10;
        cGameGoods.extraGoods = new cGoods(cap, 2, 5);
        cGameGoods.allocTables(count);
        for (int i = 0; i < count; i++) {
            short subCount = readShort(bs);
            cGameGoods.allocNameRows(subCount);
            // Ends as the last flag in the row that is not 1, or stays 1 when every flag is 1.
            byte maxFlag = 1;
            for (int j = 0; j < subCount; j++) {
                cGameGoods.itemDescriptions[i][j] = readString(bs);
                cGameGoods.itemTypeNames[i][j] = readString(bs);
                byte flag = readByte(bs);
                cGameGoods.slotEnabled[i][j] = (flag != 0);
                if (flag != 1) {
                    maxFlag = flag;
                }
            }
            short slotCount = readShort(bs);
            cGameGoods.gridItems[i] = new int[slotCount];
            cGameGoods.gridCounts[i] = new int[slotCount];
            for (int k = 0; k < slotCount; k++) {
                cGameGoods.gridItems[i][k] = readByte(bs);
                cGameGoods.gridCounts[i][k] = readInt(bs);
            }
            MWLibItem item = new MWLibItem();
            byte dataTag = readByte(bs);
            // readItemData starts at the cursor; s_mem_pos is where it stopped, so the cursor is
            // moved there.
            item.m_data = readItemData(bs, temp_int_recv, dataTag, 2);
            temp_int_recv = MWLib.s_mem_pos;
            item.m_type = dataTag;
            item.m_index = (short) i;
            item.m_id = "";
            item.m_count = 0;
            cGameGoods.decodeItemCorner(item);
            // A row with a 0 flag gives sign 0. Otherwise a marked item takes maxFlag and an
            // unmarked one takes 3.
            item.m_sign = (maxFlag == 0) ? 0 : (hasItemMark(item) ? maxFlag : 3);
            cGameGoods.extraGoods.setItem(item.m_index, item);
        }
        cGameGoods.extraGoods.applyFilter(0);
    }

    private void onGoodsMessage2(byte[] bs) {
        cGameUI.showText(readString(bs), 3000);
        cGameGoods.visibleFlag = true;
    }

    private void onGoodsResult2(byte[] bs) {
        byte mode = readByte(bs);
        String text = readString(bs);
        if (mode == 1) {
            // Only mode 1 carries the extra sub byte and hint string.
            byte sub = readByte(bs);
            String hint = readString(bs);
            // A missing or empty hint selects action 1; a hint selects action 2 and keeps the hint
            // and mode.
            if (hint == null || hint.length() <= 0) {
                cGameGoods.pendingAction = 1;
            } else {
                cGameGoods.pendingAction = 2;
                cGameGoods.hintText = hint;
                cGameGoods.actionMode = sub;
            }
            cGameGoods.applyPending();
        } else {
            cGame.showText(text);
        }
        cGameGoods.visibleFlag = true;
    }

    private void onCommonResult(byte[] bs) {
        byte mode = readByte(bs);
        String msg = readString(bs);
        // Any other mode shows nothing but still closes the dialog below.
        switch (mode) {
            case 0:
            case -1:
                cGameUI.showTimedText(msg);
                break;
            case 1:
                handleCommonAction();
                break;
            case -2:
                cGameUI.showText(msg, -1);
                break;
        }
        cGame.dialogOpen2 = false;
    }

    private void onGoodsUpdate2(byte[] bs) {
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            // Entry layout: type, name, count and slot. Only type 1 carries a data-type byte and
            // item data after it.
            byte type = readByte(bs);
            String name = readString(bs);
            byte count2 = readByte(bs);
            short index = (short) readByte(bs);
            switch (type) {
                case 0:
                    // A count of 0 or less removes the item, so a slot must already hold an item
                    // for the count update.
                    if (count2 > 0) {
                        cGameGoods.extraGoods.getItem(index).m_count = count2;
                    } else {
                        cGameGoods.extraGoods.removeItemAt(index);
                    }
                    break;
                case 1:
                    byte dataType = readByte(bs);
                    cGameGoods.extraGoods.setItem(index,
                            createItem(bs, name, count2, index, dataType));
                    break;
            }
        }
        cGameGoods.extraGoods.applyFilter(0);
        cGameGoods.extraGoods.setSlotCount(200);
    }

    private void onTranscriptData(byte[] bs) {
        if (cGame.transcript == null)
            cGame.transcript = new cTranscript();
        cGame.transcript.totalScore = readInt(bs);
        cGame.transcript.confirmFlag = readByte(bs);
        cGame.transcript.rank = readByte(bs);
        int rewardCount = readShort(bs);
        cGame.transcript.rewards = new int[rewardCount][4];
        for (int i = 0; i < rewardCount; i++) {
            // Columns 0 and 1 start at -1; only columns 2 and 3 come from the packet.
            cGame.transcript.rewards[i][0] = -1;
            cGame.transcript.rewards[i][1] = -1;
            cGame.transcript.rewards[i][2] = readInt(bs);
            cGame.transcript.rewards[i][3] = readInt(bs);
        }
        int bonusCount = readShort(bs);
        // The first half holds -1 markers and the second half holds the values. With bonusCount 3
        // the array is [-1, -1, -1, v0, v1, v2].
        cGame.transcript.bonus = new int[bonusCount << 1];
        for (int i = 0; i < bonusCount; i++) {
            cGame.transcript.bonus[i] = -1;
            cGame.transcript.bonus[bonusCount + i] = readInt(bs);
        }
        // Always exactly three ints, with no count in the packet.
        cGame.transcript.extraRewards = new int[3];
        for (int i = 0; i < cGame.transcript.extraRewards.length; i++) {
            cGame.transcript.extraRewards[i] = readInt(bs);
        }
        int extraCount = readShort(bs);
        cGame.transcript.extraItems = new int[extraCount][DMESSAGE.rewardColumns.length];
        for (int i = 0; i < extraCount; i++) {
            // The row allocated above is replaced by the array this call returns.
            cGame.transcript.extraItems[i] = cGame.Mem_GetCycContents(bs, temp_int_recv,
                    cGame.mapBytes[83], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
        }
        cGameUI.showPanel(63, 3);
        cGame.setPendingState(61);
    }

    private void onTranscriptExtra(byte[] bs) {
        // Consumes the shared transcript prefix first; the fields below follow it in the same
        // packet.
        onTranscriptData(bs);
        cGame.transcript.bonusCount = readInt(bs);
        cGame.transcript.grade = readByte(bs);
        short count = readShort(bs);
        cGame.transcript.counts = new int[count];
        for (int i = 0; i < count; i++) {
            cGame.transcript.counts[i] = readInt(bs);
        }
        cGame.transcript.timerRunning = false;
        cGame.transcript.isFinalStage = true;
        cGameUI.showPanel(63, 3);
        cGame.setPendingState(61);
    }

    private void onTranscriptCards(byte[] bs) {
        if (cGame.transcript == null)
            cGame.transcript = new cTranscript();
        byte success = readByte(bs);
        String msg = readString(bs);
        // On failure the card list is dropped and the state goes to 9.
        if (success != 1) {
            cGameUI.showTimedText(msg);
            cGame.transcript.goods = (int[][]) null;
            cGame.setPendingState(9);
        } else {
            short cardCount = readShort(bs);
            cGame.transcript.goods = new int[cardCount][3];
            for (int i = 0; i < cardCount; i++) {
                cGame.transcript.goods[i] = cGame.Mem_GetCycContents(bs, temp_int_recv,
                        cGame.mapBytes[82], 4, -1);
                temp_int_recv = MWLib.s_mem_pos;
            }
            cGameUI.showPanel(63, 1);
            cGame.setPendingState(61);
        }
    }

    private void onTranscriptCard(byte[] bs) {
        if (cGame.transcript == null)
            cGame.transcript = new cTranscript();
        byte success = readByte(bs);
        String msg = readString(bs);
        if (success != 1) {
            cGameUI.showTimedText(msg);
            cGame.transcript.goods = (int[][]) null;
            cGame.setPendingState(9);
        } else {
            // Needs goods and faceUp already allocated by onTranscriptCards, and selectedIndex
            // within them.
            cGame.transcript.goods[cGame.transcript.selectedIndex] =
                    cGame.Mem_GetCycContents(bs, temp_int_recv, cGame.mapBytes[82], 4, -1);
            temp_int_recv = MWLib.s_mem_pos;
            cGame.transcript.selectedId = readInt(bs);
            cGame.transcript.selectedQty = readByte(bs);
            cGame.transcript.faceUp[cGame.transcript.selectedIndex] = true;
            System.out.println("t_opencard_goods_num = " + cGame.transcript.selectedQty);
        }
    }

    private void onGoodsBagList(byte[] bs) {
        // The bag is cleared first, so the packet always carries the full contents.
        cGameGoods.clearBag();
        cGameGoods.bagValue = readInt(bs);
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            String id = readString(bs);
            // Masking turns the signed byte into 0 to 255, so byte -1 becomes 255.
            short cnt = (short) (readByte(bs) & 0xff);
            byte index = (byte) readByte(bs);
            byte dataType = (byte) readByte(bs);
            MWLibItem item = createItem(bs, id, cnt, (short) index, dataType);
            cGameGoods.buyGoods.setItem(index, item);
        }
        cGameGoods.buyGoods.refresh();
        cGameGoods.setBagMode((byte) 1);
    }

    private void onHeroUpdate(byte[] bs) {
        cGameLogin.resultCode = readByte(bs);
        cGameLogin.resultMessage = readString(bs);
        if (cGameLogin.resultCode == 1) {
            cGame.hero.actionId = readShort(bs);
            cGame.hero.setAction(cGame.hero.actionId);
            // The effect byte is present only on success.
            cGame.hero.playEffect(cGame.hero, 41, -1, -1, readByte(bs));
        } else {
            cGameUI.showText(cGameLogin.resultMessage, 3000);
        }
    }

    private void onEnemyUpdate2(byte[] bs) {
        cEnemy enemy = readEnemy(bs);
        // When no enemy is found, the action and effect fields are left unread.
        if (enemy != null) {
            enemy.actionId = readShort(bs);
            enemy.setAction(enemy.actionId);
            enemy.playEffect(cGame.hero, 41, -1, -1, readByte(bs));
        }
    }

    private void onMapCountries(byte[] bs) {
        cMap.currentCountry = readString(bs);
        cMap.countries = new Vector<cCountry>();
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            int[] data = cGame.Mem_GetCycContents(bs, temp_int_recv, cGame.mapBytes[87], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            cCountry country = new cCountry(data);
            // A country whose name matches pendingLabel overrides the current country. If several
            // match, the last one wins.
            if (cGame.pendingLabel.equals(country.name)) {
                cMap.currentCountry = cGame.pendingLabel;
            }
            cMap.countries.addElement(country);
        }
        for (int i = 0; i < count; i++) {
            if (cMap.currentCountry.equals(cMap.countries.elementAt(i).name)) {
                cMap.countryIndex = i;
                // Equivalent to gridX * 140 > 146, i.e. gridX of 2 or more; gridX 2 gives offsetX
                // 206 - 340 = -134.
                if (cGame.panelX + 206 < cGame.panelX + 60 + cMap.countries.elementAt(i).gridX * 140) {
                    cMap.offsetX = 206 - (cMap.countries.elementAt(i).gridX * 140 + 60);
                }
                // Equivalent to gridY > 0; gridY 1 gives offsetY -130.
                if (cGame.panelY + 195 < cGame.panelY + 195 + cMap.countries.elementAt(i).gridY * 130) {
                    cMap.offsetY = 195 - (cMap.countries.elementAt(i).gridY * 130 + 195);
                }
                break;
            }
        }
        cMap.listOffset = 0;
        cMap.computeMapBounds();
        // The map flag byte follows the whole country list.
        cMap.mapFlag = readByte(bs);
        cGame.setPendingState(66);
        cGameUI.resetDialogIfDone();
    }

    private void onMapData(byte[] bs) {
        if (cMap.cityList == null) {
            cMap.cityList = new Vector<MWLibVector>();
        } else {
            cMap.cityList.removeAllElements();
        }
        short count = readShort(bs);
        for (int i = 0; i < count; i++) {
            // City fields by index: 0 to 2 strings, 3 byte, 4 and 5 shorts, 6 string. Index 1 is
            // matched by the guide and index 6 is shown as info.
            MWLibVector vi = new MWLibVector();
            vi.add(readString(bs));
            vi.add(readString(bs));
            vi.add(readString(bs));
            vi.add(readByte(bs));
            vi.add(readShort(bs));
            vi.add(readShort(bs));
            vi.add(readString(bs));
            cMap.cityList.addElement(vi);
        }
        cMap.filterItems(0);
        if (cGameGuide.isGuideActive(21)) {
            boolean found = false;
            for (int i = 0; i < cMap.cityList.size(); i++) {
                if (cMap.cityList.elementAt(i).getUTF(1).equals(cGameUtils.getString(2014))) {
                    cMap.selectedCity = i;
                    cGameGuide.cursorIndex = i;
                    cGameGuide.setStepTo(6);
                    found = true;
                    break;
                }
            }
            // Only at guide step 4 does a missing city restart guide 21 with no cursor.
            if (!found && cGameGuide.step == 4) {
                cGameGuide.cursorIndex = -1;
                cGameGuide.beginGuideNoNext(21);
            }
        }
        if (count > 0) {
            String text = cGameGoods.wrapTagged(cGameUtils.getString(1811), -1, -16777216)
                    + cGameGoods.colorText(cMap.filteredList.elementAt(0).getUTF(6), -12745);
            cGame.strFmtReset(cMap.infoFormat, 0, 0);
            cGame.strFmtText(cMap.infoFormat, text, 335, 26);
        }
        // Sized by the filtered list, not by count.
        cMap.cityData = new int[cMap.filteredList.size()][];
        short count2 = readShort(bs);
        if (cMap.routeList == null) {
            cMap.routeList = new Vector<MWLibVector>();
        } else {
            cMap.routeList.removeAllElements();
        }
        for (int i = 0; i < count2; i++) {
            MWLibVector vi = new MWLibVector();
            vi.add(readString(bs));
            vi.add(readString(bs));
            vi.add(readByte(bs));
            vi.add(readShort(bs));
            vi.add(readShort(bs));
            cMap.routeList.addElement(vi);
        }
        cMap.listOffset = 0;
        cGameUI.resetDialogIfDone();
    }

    private void onMessage(byte[] bs) {
        // The leading byte is read and discarded to reach the text.
        readByte(bs);
        cGameUI.showTimedText(readString(bs));
    }

    private void onSocialState(byte[] bs) {
        byte mode = readByte(bs);
        readByte(bs);
        String msg = readString(bs);
        switch (mode) {
            case 0:
                // Seconds to milliseconds: 30 becomes 30000. Mode 2 gives 0, mode 3 gives -1, and
                // mode 1 reads an int that is not used.
                cGameSocial.cooldownTimer = readInt(bs) * 1000;
                break;
            case 1:
                readInt(bs);
                cGameUI.showTimedText(msg);
                break;
            case 2:
                cGameSocial.cooldownTimer = 0;
                break;
            case 3:
                cGameSocial.cooldownTimer = -1;
                break;
        }
    }

    private void onHeroState(byte[] bs) {
        byte success = readByte(bs);
        byte value = readByte(bs);
        cGameUI.showTimedText(readString(bs));
        if (success == 1) {
            // Mount state changes only on success, but heroState below takes the value either way.
            cGame.hero.mountState = value;
        }
        cGameRole.heroState = value;
    }

    private void onHeroLevel(byte[] bs) {
        cGame.hero.mountState = readByte(bs);
    }

    private void onNoop(byte[] bs) {
    }

    private void onVehicleUpdate(byte[] bs) {
        byte result = readByte(bs);
        String msg = readString(bs);
        cGame.showText(msg);
        if (result == 1) {
            cGameVehicle vehicle = cGameVehicle.getInstance();
            int vehicleId = readInt(bs);
            // Stops at the first vehicle with a matching id. With no match, the name string is
            // left unread.
            for (int i = 0; i < vehicle.vehicles.length; i++) {
                if (vehicle.vehicles[i].getInt(0) == vehicleId) {
                    vehicle.vehicles[i].set(5, readString(bs));
                    vehicle.vehicles[i].set(3, (byte) 0);
                    return;
                }
            }
        }
    }

    private void onVehicleState(byte[] bs) {
        byte result = readByte(bs);
        cGame.showText(readString(bs));
        // Runs before the result check, so the flag is set even on failure.
        if (protocolVersion >= 6) {
            cGameNotice.noticeBoard.setFlag(6);
        }
        if (result == 1) {
            cHero hero = cGame.hero;
            byte status = readByte(bs);
            cGameVehicle.getInstance().featureEnabled = (status == 1);
            hero.actionId = readShort(bs);
            hero.refreshAppearance();
            cUIButton btn = (cUIButton) cGameUI.findControl(90, 0, 9);
            // Image 344 appears only in pending state 80 with the feature on; every other case
            // shows 345.
            if (cGame.pendingCode == 80 && cGameVehicle.getInstance().featureEnabled) {
                btn.imageIndex = 344;
            } else {
                btn.imageIndex = 345;
            }
        }
    }

    private void onVehicleMessageType2(byte[] bs) {
        cGameUI.showPanel(91, 1);
        String content = readString(bs);
        cGameVehicle.getInstance().textKind = 2;
        cGameVehicle.getInstance().showText(content);
    }

    private void onVehicleMessageType1(byte[] bs) {
        cGameUI.showPanel(91, 1);
        String content = readString(bs);
        cGameVehicle.getInstance().textKind = 1;
        cGameVehicle.getInstance().showText(content);
    }

    private void onVehicleAttrSet(byte[] bs) {
        byte result = readByte(bs);
        cGame.showText(readString(bs));
        cGameVehicle vehicle = cGameVehicle.getInstance();
        if (result == 1) {
            // Indexes 2 and 5 are the short and the first int stored by onVehicleDetail.
            vehicle.vehicleDetail.set(2, readShort(bs));
            vehicle.vehicleDetail.set(5, readInt(bs));
            vehicle.fillDetailPage();
        }
    }

    private void onVehicleDetail(byte[] bs) {
        // dump the packet to the console, then rewind and parse it for real
        int saveOff = temp_int_recv;
        System.out.println("qualityUp = " + readByte(bs));
        System.out.println("attriType = " + readByte(bs));
        System.out.println("curAdvanceCount = " + readShort(bs));
        System.out.println("advanceCount = " + readShort(bs));

        byte[] stars = readBytes(bs);
        for (int i = 0; i < stars.length; i++) {
            System.out.println("star_" + i + "=" + stars[i]);
        }
        System.out.println("curPhysique = " + readInt(bs));
        System.out.println("upNeedPhysique = " + readInt(bs));
        System.out.println("advanceGoodsId = " + readInt(bs));
        System.out.println("advanceGoodsIcon = " + readByte(bs));
        System.out.println("advanceGoodsNum = " + readByte(bs));
        System.out.println("advanceNum = " + readByte(bs));

        short attCount1 = readShort(bs);
        System.out.println("attCount = " + attCount1);
        for (int j = 0; j < attCount1; j++) {
            System.out.println("attriTitle_" + j + " = " + readString(bs));
            short subCount = readShort(bs);
            System.out.println("attcount = " + subCount);
            for (int k = 0; k < subCount; k++) {
                System.out.println("att_" + k + " = " + readString(bs));
            }
        }
        System.out.println("num = -92");
        // Rewinding makes the second pass read the same bytes; both passes must keep the same
        // field order.
        temp_int_recv = saveOff;

        cGameVehicle vehicle = cGameVehicle.getInstance();
        // Layout by index: 0 and 1 bytes, 2 and 3 shorts, 4 byte array, 5 to 7 ints, 8 to 10
        // bytes, 11 attribute array.
        vehicle.vehicleDetail = new MWLibVector(1);
        vehicle.vehicleDetail.add(readByte(bs));
        vehicle.vehicleDetail.add(readByte(bs));
        vehicle.vehicleDetail.add(readShort(bs));
        vehicle.vehicleDetail.add(readShort(bs));
        vehicle.vehicleDetail.addElement(readBytes(bs));
        vehicle.vehicleDetail.add(readInt(bs));
        vehicle.vehicleDetail.add(readInt(bs));
        vehicle.vehicleDetail.add(readInt(bs));
        vehicle.vehicleDetail.add((byte) (readByte(bs) & 0xff));
        vehicle.vehicleDetail.add(readByte(bs));
        vehicle.vehicleDetail.add(readByte(bs));

        short attCount = readShort(bs);
        VehicleAttribute[] attrs = new VehicleAttribute[attCount];
        for (int i = 0; i < attCount; i++) {
            attrs[i] = new VehicleAttribute();
            attrs[i].name = readString(bs);
            short valCount = readShort(bs);
            attrs[i].values = new String[valCount];
            for (int j = 0; j < valCount; j++) {
                attrs[i].values[j] = readString(bs);
            }
        }
        vehicle.vehicleDetail.addElement(attrs);
        cGameUI.showPanel(90, 1);
        cGame.setPendingState(80);
    }
}
