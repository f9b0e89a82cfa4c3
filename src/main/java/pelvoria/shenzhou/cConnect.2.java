package pelvoria.shenzhou;
import java.util.Vector;

public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {
    static String serverHost = "game-server.example";
    public static int connectStatus = -1;
    /**
     * Gates optional wire fields: 5 and above adds a leading int to board detail entries, 6 and
     * above changes the notice-list records and adds trailing strings, and 9 and above adds two
     * strings to copy details. At 9, every gated field is read.
     */
    public static short protocolVersion = 9;

    /**
     * Replaces or patches cGameSocial.animalList. Each record is: level int, name, enemy id short,
     * type byte, description, hp int, mp int, exp byte, four feed and love bytes, state byte, then
     * an item count followed by that many items.
     */
    private void readSocialAnimals(byte[] payload) {
        short count2 = readShort(payload);
        // A count of exactly 1 is never read as a one-element list. It is an in-place update of
        // the existing animal whose level matches the int that follows.
        if (count2 == 1) {
            // single record: update the matching animal in place
            if (cGameSocial.animalList == null) {
                cGameSocial.animalList = new Vector<>();
            }
            int key = readInt(payload);
            for (int i = 0; i < cGameSocial.animalList.size(); i++) {
                SanctityAnimal animal = (SanctityAnimal) cGameSocial.animalList.elementAt(i);
                if (animal.getLevel() == key) {
                    animal.setName(readString(payload));
                    animal.setEnemyId(readShort(payload));
                    animal.setType(readByte(payload));
                    animal.setDescription(readString(payload));
                    animal.setHp(readInt(payload));
                    animal.setMp(readInt(payload));
                    // Exp arrives as a signed byte, so it only ranges from -128 to 127 after
                    // widening.
                    animal.setExp((int) readByte(payload));
                    animal.setCurFeed(readByte(payload));
                    animal.setMaxFeed(readByte(payload));
                    animal.setCurLove(readByte(payload));
                    animal.setMaxLove(readByte(payload));
                    animal.setState(readByte(payload));
                    short itemCount = readShort(payload);
                    // Old items are dropped first so the animal ends up holding exactly the
                    // server's item list.
                    animal.getItems().removeAllElements();
                    for (int j = 0; j < itemCount; j++) {
                        // Item layout: string, short, byte, string, byte. It must match the
                        // full-list branch below.
                        MWLibVector item = new MWLibVector();
                        item.add(readString(payload));
                        item.add(readShort(payload));
                        item.add(readByte(payload));
                        item.add(readString(payload));
                        item.add(readByte(payload));
                        animal.addItem(item);
                    }
                }
            }
        } else {
            // Any other count, including 0, rebuilds the whole list from scratch.
            if (cGameSocial.animalList == null) {
                cGameSocial.animalList = new Vector<>();
            } else {
                cGameSocial.animalList.removeAllElements();
            }
            for (int i2 = 0; i2 < count2; i2++) {
                SanctityAnimal animal2 = new SanctityAnimal();
                animal2.setLevel(readInt(payload));
                animal2.setName(readString(payload));
                animal2.setEnemyId(readShort(payload));
                animal2.setType(readByte(payload));
                animal2.setDescription(readString(payload));
                animal2.setHp(readInt(payload));
                animal2.setMp(readInt(payload));
                animal2.setExp((int) readByte(payload));
                animal2.setCurFeed(readByte(payload));
                animal2.setMaxFeed(readByte(payload));
                animal2.setCurLove(readByte(payload));
                animal2.setMaxLove(readByte(payload));
                animal2.setState(readByte(payload));
                short itemCount2 = readShort(payload);
                for (int j2 = 0; j2 < itemCount2; j2++) {
                    MWLibVector item2 = new MWLibVector();
                    item2.add(readString(payload));
                    item2.add(readShort(payload));
                    item2.add(readByte(payload));
                    item2.add(readString(payload));
                    item2.add(readByte(payload));
                    animal2.addItem(item2);
                }
                cGameSocial.animalList.addElement(animal2);
            }
        }
        // Only the first packet resets the cursor and scroll, builds the help text and opens the
        // panel. Later packets just refresh, which keeps the player's position.
        if (cGameSocial.animalsReady) {
            cGameSocial.refreshAnimalList();
            return;
        }
        cGameSocial.animalCursor = 0;
        cGameSocial.animalsReady = true;
        cGameSocial.animalScroll = 0;
        if (cGameSocial.animalText == null) {
            cGameSocial.animalText = new Vector<>();
        } else {
            cGameSocial.animalText.removeAllElements();
        }
        cGameGoods.strFmtReset(cGameSocial.animalText, 0, 0);
        cGameGoods.strFmtText(cGameSocial.animalText, cGameUtils.getString(2381).trim(), 357, 26);
        cGameUI.setPanelState(108, 0);
        cGameSocial.refreshAnimalList();
    }

    private void readItemList(byte[] payload) {
        if (cGame.goodsListA == null) {
            cGame.goodsListA = new Vector<>();
        } else {
            cGame.goodsListA.removeAllElements();
        }
        // The flag is cleared together with the new countdown, so a timeout can be sent again for
        // this list.
        cGame.timeoutSent = false;
        // The server sends seconds. For example, 30 becomes 30000 ms.
        cGame.countdownMs = readInt(payload) * 1000;
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            int data0 = readInt(payload);
            int data1 = readInt(payload);
            int data2 = readInt(payload);
            byte type = readByte(payload);
            int[] rawData = readItemValues(payload, temp_int_recv, type, 2);
            short flags = readShort(payload);
            // the item data is followed by its type, the three ints and the flags
            int[] fullData = new int[rawData.length + 5];
            for (int j = 0; j < rawData.length; j++) {
                fullData[j] = rawData[j];
            }
            // Example: with 3 item values, fullData has 8 slots. The type goes at 3, the three
            // ints at 4 to 6, and the flags at 7.
            fullData[rawData.length] = type;
            fullData[rawData.length + 1] = data0;
            fullData[rawData.length + 2] = data1;
            fullData[rawData.length + 3] = data2;
            fullData[rawData.length + 4] = flags;
            MWLibItem item = new MWLibItem();
            item.m_data = fullData;
            item.m_type = type;
            // The id comes from fullData[0], the first item value. If readItemValues returned an
            // empty array, this slot would hold the type instead.
            item.m_id = cGame.ServerStringContainer_Get(2).getValue(fullData[0]);
            item.m_count = 0;
            cGameGoods.decodeItemCorner(item);
            cGame.goodsListA.addElement(item);
        }
        cGame.buildStoreItemList();
        cGameUI.resetDialogIfDone();
    }

    private void readServerText(byte[] payload) {
        // The leading byte is read only to step past it.
        readByte(payload);
        cGame.sendText(readString(payload));
    }

    private void toggleHotPoint(byte[] payload) {
        // Java evaluates arguments left to right, so the first byte on the wire is the first
        // argument.
        cGameNotice.hotPoint.setPointState(readByte(payload), readByte(payload), true);
    }

    /**
     * Appends events to the hot point at index cGameNotice.hotPointX. This needs readHotPoints to
     * have filled cGameNotice.hotPoint and needs that index to exist.
     */
    private void updateHotPoints(byte[] payload) {
        short count = readShort(payload);
        HotPoint point = (HotPoint) cGameNotice.hotPoint.getPoints().elementAt(cGameNotice.hotPointX);
        for (int i = 0; i < count; i++) {
            // Each event is two strings, read in argument order.
            point.addEvent(readString(payload), readString(payload));
        }
    }

    private void readHotPoints(byte[] payload) {
        cGameNotice.hotPoint = cGameHotPoint.getInstance();
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            HotPoint point = new HotPoint();
            // A point's level is its position in the packet, and every point starts in state -1.
            point.setLevel(i);
            point.setState((byte) -1);
            point.setType((int) readByte(payload));
            point.setName(readString(payload));
            point.setMode(readByte(payload));
            point.setKind(readByte(payload));
            point.configureByType();
            cGameNotice.hotPoint.addPoint(point);
        }
        cGameNotice.hotPoint.refreshSelection();
    }

    /**
     * Block layout: byte, string, short, string, string, then one Vector of records as the sixth
     * element. Each record is byte, string, byte, int, int, string.
     */
    private void readRoleInfo(byte[] payload) {
        if (cGameRole.roleStatsBlock == null) {
            cGameRole.roleStatsBlock = new MWLibVector();
        } else {
            cGameRole.roleStatsBlock.removeAllElements();
        }
        cGameRole.roleStatsBlock.add(readByte(payload));
        cGameRole.roleStatsBlock.add(readString(payload));
        cGameRole.roleStatsBlock.add(readShort(payload));
        cGameRole.roleStatsBlock.add(readString(payload));
        cGameRole.roleStatsBlock.add(readString(payload));
        short count = readShort(payload);
        Vector vector = new Vector();
        for (int i = 0; i < count; i++) {
            MWLibVector item = new MWLibVector();
            item.add(readByte(payload));
            item.add(readString(payload));
            item.add(readByte(payload));
            item.add(readInt(payload));
            item.add(readInt(payload));
            item.add(readString(payload));
            vector.addElement(item);
        }
        cGameRole.roleStatsBlock.addElement(vector);
    }

    private void readRoleList(byte[] payload) {
        // The list is cleared even when the new count is 0.
        if (cGameRole.buffList == null) {
            cGameRole.buffList = new Vector<>();
        } else {
            cGameRole.buffList.removeAllElements();
        }
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            MWLibVector item = new MWLibVector();
            item.add(readInt(payload));
            item.add(readString(payload));
            item.add(readByte(payload));
            item.add(readByte(payload));
            cGameRole.buffList.addElement(item);
        }
    }

    /**
     * historyBuffer always ends up with exactly two entries. Index 0 holds the formatted general
     * text and index 1 the guild text.
     */
    private void readNoticeText(byte[] payload) {
        short count = readShort(payload);
        cGame.historyBuffer.removeAllElements();
        Vector vector = new Vector();
        Vector vector2 = new Vector();
        cGame.historyBuffer.addElement(vector);
        cGame.historyBuffer.addElement(vector2);
        // dragZ and dragIndex hold the line counts of those two texts. Zeroing them keeps an empty
        // section from showing old counts.
        cGameUI.dragZ = 0;
        cGameUI.dragIndex = 0;
        cGameUI.dragX = 0;
        cGameUI.dragY = 0;
        int socialCount = 0;
        if (cGame.socialEntries != null) {
            socialCount = cGame.socialEntries.size();
        }
        String newText = "";
        String guildText = "";
        // The social header is shown even when the packet has no records, and it goes into the
        // general text.
        if (socialCount > 0) {
            String guildTitle = cGameUtils.getString(2360);
            newText = "" + cGameGoods.wrapTagged(guildTitle + "\n", -16711936, 0xFF000000);
            String hintText = cGameUtils.getString(2361) + "(" + socialCount + ")";
            newText = newText + cGameGoods.wrapTagged("  " + (hintText + "\n"), -256, 0xFF000000);
        }
        for (int i = 0; i < count; i++) {
            byte flag = readByte(payload);
            String title = readString(payload);
            // Each record is: flag byte, title, a short line count, then the lines. Flag 0 sends
            // the record to the guild text, and any other flag sends it to the general text.
            if (flag == 0) {
                guildText = guildText + cGameGoods.wrapTagged(title + "\n", -16711936, 0xFF000000);
            } else {
                newText = newText + cGameGoods.wrapTagged(title + "\n", -16711936, 0xFF000000);
            }
            short subCount = readShort(payload);
            String bodyText = "";
            for (int j = 0; j < subCount; j++) {
                // Body lines are indented by two spaces and end with a newline.
                bodyText = bodyText + "  " + readString(payload) + "\n";
            }
            if (flag == 0) {
                guildText = guildText + cGameGoods.wrapTagged(bodyText, -256, 0xFF000000);
            } else {
                newText = newText + cGameGoods.wrapTagged(bodyText, -256, 0xFF000000);
            }
        }
        // If there are no records and no social entries, the buffers stay empty and the panel is
        // not refreshed.
        if (count > 0 || socialCount > 0) {
            if (!newText.equals("")) {
                MWLib.strFmtReset(vector, 0, 0);
                MWLib.strFmtText(vector, newText, 300, 26);
                cGameUI.dragZ = MWLib.strFmtGetLines(vector);
            }
            if (!guildText.equals("")) {
                MWLib.strFmtReset(vector2, 0, 0);
                MWLib.strFmtText(vector2, guildText, 300, 26);
                cGameUI.dragIndex = MWLib.strFmtGetLines(vector2);
            }
            cGameUI.refreshPanel();
            if (cGame.mode == 9) {
                cGame.canUseJoyStick = false;
            }
        }
    }

    private void readNoticeList(byte[] payload) {
        if (cGameNotice.guildList == null) {
            cGameNotice.guildList = new Vector<>();
        } else {
            cGameNotice.guildList.removeAllElements();
        }
        if (cGameNotice.choiceList == null) {
            cGameNotice.choiceList = new Vector<>();
        } else {
            cGameNotice.choiceList.removeAllElements();
        }
        cGameNotice.maxNotices = 0;
        cGameNotice.currentNotices = 0;
        // Flag 0 means the packet carries only a message. Any other flag adds both lists after the
        // message.
        if (readByte(payload) == 0) {
            cGameUI.showTimedText(readString(payload));
        } else {
            cGameUI.showTimedText(readString(payload));
            short count = readShort(payload);
            for (int i = 0; i < count; i++) {
                // Record layout: short, type byte, string, string, then a string at 6 and above or
                // a short below 6, then two bytes. The fifth element is index 4.
                MWLibVector item = new MWLibVector();
                item.add(readShort(payload));
                byte recType = readByte(payload);
                item.add(recType);
                item.add(readString(payload));
                item.add(readString(payload));
                if (protocolVersion >= 6) {
                    item.add(readString(payload));
                } else {
                    item.add(readShort(payload));
                }
                item.add(readByte(payload));
                item.add(readByte(payload));
                // The totals are only kept below 6, because only then does index 4 hold a short.
                // Example: a type 2 record with 3 adds 3 to both totals, while other types add 3
                // to maxNotices alone.
                if (protocolVersion < 6) {
                    if (recType == 2) {
                        cGameNotice.maxNotices += item.getShort(4);
                        cGameNotice.currentNotices += item.getShort(4);
                    } else {
                        cGameNotice.maxNotices += item.getShort(4);
                    }
                }
                cGameNotice.guildList.addElement(item);
            }
            short count2 = readShort(payload);
            for (int i2 = 0; i2 < count2; i2++) {
                MWLibVector item2 = new MWLibVector();
                item2.add(readShort(payload));
                item2.add(readByte(payload));
                item2.add(readInt(payload));
                item2.add(readInt(payload));
                item2.add(readInt(payload));
                item2.add(readInt(payload));
                item2.add(readInt(payload));
                short extra = readShort(payload);
                Vector extraVector = new Vector();
                for (int j = 0; j < extra; j++) {
                    MWLibVector extraItem = new MWLibVector();
                    extraItem.add(readInt(payload));
                    extraItem.add(readString(payload));
                    extraItem.add(readShort(payload));
                    extraItem.add(readByte(payload));
                    extraItem.add(readByte(payload));
                    extraItem.add(readByte(payload));
                    extraVector.addElement(extraItem);
                }
                // Sub-entries go into one Vector that is appended after the five ints.
                item2.addElement(extraVector);
                cGameNotice.choiceList.addElement(item2);
            }
            if (protocolVersion >= 6) {
                cGameNotice.chatTitle = readString(payload);
            }
            cGame.setPendingState(84);
        }
    }

    private void readCopyData(byte[] payload) {
        if (cGameCopy.description == null) {
            cGameCopy.description = new MWLibVector();
        } else {
            cGameCopy.description.removeAllElements();
        }
        String desc = readString(payload);
        cGame.strFmtReset(cGameCopy.description, 0, 0);
        cGame.strFmtText(cGameCopy.description, desc, 269, 26);
        if (cGameCopy.notes == null) {
            cGameCopy.notes = new Vector<>();
        } else {
            cGameCopy.notes.removeAllElements();
        }
        short noteCount = readShort(payload);
        for (int i = 0; i < noteCount; i++) {
            cGameCopy.notes.addElement(readString(payload));
        }
        if (cGameCopy.sections == null) {
            cGameCopy.sections = new MWLibVector();
        } else {
            cGameCopy.sections.removeAllElements();
        }
        short sectionCount = readShort(payload);
        for (int i2 = 0; i2 < sectionCount; i2++) {
            MWLibVector section = new MWLibVector();
            section.add(readString(payload));
            Vector sectionLines = new Vector();
            cGame.strFmtReset(sectionLines, 0, 0);
            // Each section holds its title, then its body pre-wrapped to width 269.
            cGame.strFmtText(sectionLines, readString(payload), 269, 26);
            section.addElement(sectionLines);
            cGameCopy.sections.addElement(section);
        }
        if (cGameCopy.recipes == null) {
            cGameCopy.recipes = new MWLibVector();
        } else {
            cGameCopy.recipes.removeAllElements();
        }
        short recipeCount = readShort(payload);
        for (int i3 = 0; i3 < recipeCount; i3++) {
            MWLibVector recipe = new MWLibVector();
            recipe.add(readShort(payload));
            recipe.add(readInt(payload));
            recipe.add(readString(payload));
            recipe.add(readByte(payload));
            cGameCopy.recipes.addElement(recipe);
        }
        if (cGameCopy.details == null) {
            cGameCopy.details = new MWLibVector();
        } else {
            cGameCopy.details.removeAllElements();
        }
        short detailCount = readShort(payload);
        for (int i4 = 0; i4 < detailCount; i4++) {
            MWLibVector detail = new MWLibVector();
            detail.add(readInt(payload));
            detail.add(readString(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            detail.add(readByte(payload));
            if (protocolVersion >= 9) {
                detail.add(readString(payload));
                detail.add(readString(payload));
            }
            cGameCopy.details.addElement(detail);
        }
        // -1 is only replaced the first time. A mode chosen earlier is kept.
        if (cGameCopy.panelMode == -1) {
            cGameCopy.panelMode = 1;
        }
        cGameCopy.buildRecipeText();
        cGameUI.resetDialogIfDone();
        if (cGameAssistant.getInstance().getOwnerId() == 82) {
            cGame.applyCommand((byte) 20, (String[]) null);
        }
    }

    private void readCopyStatus(byte[] payload) {
        if (cGameCopy.allItems == null) {
            cGameCopy.allItems = new MWLibVector();
        } else {
            cGameCopy.allItems.removeAllElements();
        }
        // If several records carry a pass flag of 1, the last one wins. With no records the index
        // stays at -1.
        cGameCopy.selectedIndex = -1;
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            MWLibVector item = new MWLibVector();
            item.add(readShort(payload));
            item.add(readString(payload));
            item.add(readByte(payload));
            byte passFlag = readByte(payload);
            item.add(passFlag);
            if (passFlag == 1) {
                cGameCopy.selectedIndex = i;
            }
            item.add(readByte(payload));
            cGameCopy.allItems.addElement(item);
        }
        cGameCopy.role = readByte(payload);
        if (cGameCopy.role == 1) {
            // The clock is taken before baseSeconds is read, so elapsed time counts from when this
            // packet arrives.
            cGameCopy.startTime = System.currentTimeMillis();
            cGameCopy.baseSeconds = readInt(payload);
            cGameCopy.pendingValue = readShort(payload);
            // The entry whose first short equals pendingValue overrides the pass-flag selection.
            // If none matches, the earlier choice stays.
            for (int i2 = 0; i2 < count; i2++) {
                if (((MWLibVector) cGameCopy.allItems.elementAt(i2)).getShort(0) == cGameCopy.pendingValue) {
                    cGameCopy.selectedIndex = i2;
                    break;
                }
            }
        } else {
            // The int and short are still read so the fields after them line up.
            readInt(payload);
            readShort(payload);
            cGameCopy.pendingValue = -1;
        }
        cGameCopy.selectedId = readShort(payload);
        cGameCopy.mode = readByte(payload);
        cGameUI.resetDialogIfDone();
        cGame.setPendingState(82);
    }

    private void readRoleAttributes(byte[] payload) {
        short count = readShort(payload);
        MWLibVector id = new MWLibVector();
        for (int i = 0; i < count; i++) {
            MWLibVector item = new MWLibVector();
            item.add(readString(payload));
            item.add(readShort(payload));
            item.add(readShort(payload));
            item.add(readByte(payload));
            id.addElement(item);
        }
        // The three ints are passed in wire order.
        cGameRole.buildAttrText(id, readInt(payload), readInt(payload), readInt(payload));
    }

    private void updateMonsterState(byte[] payload) {
        int monId = readInt(payload);
        byte dmgType = readByte(payload);
        // A hero uid is matched before enemies, and unknown ids are ignored.
        if (cGame.hero != null && monId == cGame.hero.uid) {
            cGame.hero.statusType = dmgType;
            if (cGame.mode == 81 && cGameRole.inPanel) {
                cGameRole.refreshPending = true;
            }
            return;
        }
        cEnemy enemy = cGameUtils.getEnemy(monId);
        if (enemy != null) {
            enemy.statusType = dmgType;
        }
    }

    private void readButtonUnlock(byte[] payload) {
        if (readByte(payload) == 1) {
            ((cUIButton) cGameUI.findComponent(92, 0, 8)).state = 1;
            // This needs unlockFlags to have at least 6 entries, as set by readRoleSkills.
            cGameRole.unlockFlags[5] = 1;
        }
    }

    private void readRoleSkills(byte[] payload) {
        cGameRole.unlockFlags = cGame.Mem_GetCycContents(payload, temp_int_recv, cGame.mapBytes[102], 4, -1);
        temp_int_recv = cGame.s_mem_pos;
        if (cGameRole.dataVector == null) {
            cGameRole.dataVector = new MWLibVector();
        } else {
            cGameRole.dataVector.removeAllElements();
        }
        short dpCount = readShort(payload);
        // The values are stored as pairs. Entry i has its byte at 2*i and its int at 2*i+1, so a
        // count of 3 gives a length of 6.
        cGameRole.skillValues = new int[dpCount * 2];
        for (int i = 0; i < dpCount; i++) {
            cGameRole.skillValues[i * 2] = readByte(payload);
            cGameRole.skillValues[(i * 2) + 1] = readInt(payload);
        }
        short listCount = readShort(payload);
        for (int i2 = 0; i2 < listCount; i2++) {
            MWLibVector item = new MWLibVector();
            item.add(readString(payload));
            item.add(readByte(payload));
            short extra = readShort(payload);
            // The shorts are appended straight after the string and byte with no count kept, so
            // there are size() minus 2 of them.
            for (int j = 0; j < extra; j++) {
                item.add(readShort(payload));
            }
            cGameRole.dataVector.addElement(item);
        }
        cGame.setPendingState(81);
        cGameUI.resetDialogIfDone();
    }

    private void readRoleRewards(byte[] payload) {
        if (cGameRole.rewardList == null) {
            cGameRole.rewardList = new Vector<>();
        } else {
            cGameRole.rewardList.removeAllElements();
        }
        // Only powerLow is the number of reward records. powerHigh goes to refreshPanelText.
        short powerHigh = readShort(payload);
        short powerLow = readShort(payload);
        for (int i = 0; i < powerLow; i++) {
            MWLibVector item = new MWLibVector();
            item.add(readByte(payload));
            item.add(readInt(payload));
            item.add(readString(payload));
            cGameRole.rewardList.addElement(item);
        }
        cGameRole.inPanel = true;
        cGameRole.refreshPanelText(powerHigh, true, true);
        cGameUI.setPanelState(92, 1);
        cGameUI.resetDialogIfDone();
    }

    private void readNoticeConfig(byte[] payload) {
        cGameNotice.boardType = readByte(payload);
        if (readByte(payload) == 0) {
            cGameNotice.gridReady = false;
        } else {
            cGameNotice.gridReady = true;
            // A ready grid also clears the assistant owner.
            cGameAssistant.getInstance().clearOwner();
        }
        // friendReady is cleared for board 6 when ready and for board 7 when not ready. It is
        // never set here; readNoticeFlag sets it.
        if ((cGameNotice.boardType == 6 && cGameNotice.gridReady) || (cGameNotice.boardType == 7 && !cGameNotice.gridReady)) {
            cGameNotice.friendReady = false;
        }
        cGameNotice.buttonText = readString(payload);
        String summary = readString(payload);
        cGameNotice.currentLevel = readInt(payload);
        if (cGameNotice.boardSourceRows == null) {
            cGameNotice.boardSourceRows = new Vector<>();
        } else {
            cGameNotice.boardSourceRows.removeAllElements();
        }
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            // Row layout: byte, string, three shorts, string. It must stay identical to
            // readNoticeUpdate.
            MWLibVector row = new MWLibVector();
            row.add(readByte(payload));
            row.add(readString(payload));
            row.add(readShort(payload));
            row.add(readShort(payload));
            row.add(readShort(payload));
            row.add(readString(payload));
            cGameNotice.boardSourceRows.addElement(row);
        }
        cGameNotice.buildBoardText(summary);
        if (cGameNotice.detailList == null) {
            cGameNotice.detailList = new Vector<>();
        } else {
            cGameNotice.detailList.removeAllElements();
        }
        short detailCount = readShort(payload);
        for (int i2 = 0; i2 < detailCount; i2++) {
            MWLibVector detail = new MWLibVector();
            detail.add(readByte(payload));
            detail.add(readInt(payload));
            detail.add(readInt(payload));
            detail.add(readInt(payload));
            short subCount = readShort(payload);
            for (int j = 0; j < subCount; j++) {
                MWLibVector sub = new MWLibVector();
                // The leading int of a sub-entry exists only at 5 and above. Below that, the
                // string is the first field.
                if (protocolVersion >= 5) {
                    sub.add(readInt(payload));
                }
                sub.add(readString(payload));
                sub.add(readShort(payload));
                sub.add(readByte(payload));
                sub.add(readByte(payload));
                sub.add(readByte(payload));
                detail.addElement(sub);
            }
            cGameNotice.detailList.addElement(detail);
        }
        cGameNotice.buildBoardDetail();
        // The state is only requested when the mode is not already 79.
        if (cGame.mode != 79) {
            cGame.setPendingState(79);
        }
        if (protocolVersion >= 6) {
            // This needs cGameNotice.hotPoint to be set, as readHotPoints does.
            cGameNotice.hotPoint.consumePoint(15);
        }
    }

    private void readNoticeFlag(byte[] payload) {
        if (readByte(payload) == 0) {
            cGameUI.showTimedText(readString(payload));
        } else {
            cGameNotice.friendReady = true;
        }
    }

    private void readNoticeUpdate(byte[] payload) {
        cGameNotice.buttonText = readString(payload);
        String summary = readString(payload);
        cGameNotice.currentLevel = readInt(payload);
        // There is no null check here, so readNoticeConfig must have created boardSourceRows
        // first. Only the rows and text are refreshed; the detail list stays.
        cGameNotice.boardSourceRows.removeAllElements();
        short count = readShort(payload);
        for (int i = 0; i < count; i++) {
            MWLibVector row = new MWLibVector();
            row.add(readByte(payload));
            row.add(readString(payload));
            row.add(readShort(payload));
            row.add(readShort(payload));
            row.add(readShort(payload));
            row.add(readString(payload));
            cGameNotice.boardSourceRows.addElement(row);
        }
        cGameNotice.buildBoardText(summary);
    }

    private void readNoticeMessage(byte[] payload) {
        // A non-zero flag carries no text and is fully consumed by this byte.
        if (readByte(payload) == 0) {
            cGameUI.showTimedText(readString(payload));
        }
    }

    private void initNoticePlayers(byte[] payload) {
        // Both players start centred on screen.
        cGameNotice.ownPlayer = new MWLibPlayer(cGame.actorSprites[7], cGame.screenWidth / 2, cGame.screenHeight / 2);
        cGameNotice.ownPlayer.SetAnim(6, 1);
        cGameNotice.otherPlayer = new MWLibPlayer(cGame.actorSprites[1], cGame.screenWidth / 2, cGame.screenHeight / 2);
        cGameNotice.otherPlayer.SetAnim(5, 1);
    }

}
