package pelvoria.shenzhou;

public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage
{
    public static int connectStatus;
    public static short protocolVersion;
    
    static
    {
        connectStatus = -1;
        protocolVersion = 9;
    }
    
    private void readMapData(final byte[] array) {
        final int[] cycContents = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[54], 2, -1);
        temp_int_recv = MWLib.s_mem_pos;
        cGameSocial.cursorX = readShort(array);
        final int[] lockObject = new int[cGame.mapBytes[55].length * cGameSocial.cursorX];
        for (int i = 0; i < cGameSocial.cursorX; ++i) {
            final int[] cycContents2 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[55], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents2, 0, lockObject, i * cGame.mapBytes[55].length, cycContents2.length);
        }
        cGameSocial.cursorY = readShort(array);
        final int[] lockObject2 = new int[cGame.mapBytes[34].length * cGameSocial.cursorY];
        cGameSocial.extraSlots = 0;
        for (int j = 0; j < cGameSocial.cursorY; ++j) {
            final int[] cycContents3 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[34], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents3, 0, lockObject2, j * cGame.mapBytes[34].length, cycContents3.length);
            if (cycContents3[0] == 0) {
                cGameSocial.extraSlots++;
            }
        }
        cGameSocial.cursorSpan = readShort(array);
        final int[] lockObject3 = new int[cGame.mapBytes[35].length * cGameSocial.cursorSpan];
        for (int k = 0; k < cGameSocial.cursorSpan; ++k) {
            final int[] cycContents4 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[35], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents4, 0, lockObject3, k * cGame.mapBytes[35].length, cycContents4.length);
        }
        cGameSocial.lockObject = new int[][] { cycContents, lockObject, lockObject2, lockObject3 };
    }
    
    private void skipLegacyField(final byte[] array) {
        if (cConnect.protocolVersion >= 6) {
            readInt(array);
        }
    }
    
    private void removeListEntry(final byte[] array) {
        final int int1 = readInt(array);
        cGameSocial.setLayout(int1);
        cGameSocial.updateButtonStates();
        int i = 0;
        while (i < cGame.socialEntries.size()) {
            if (int1 == ((MWLibVector) cGame.socialEntries.elementAt(i)).getInt(0)) {
                if (cGame.highlightIndex == i) {
                    cGame.cursorBlink = false;
                    cGame.highlightTimer = 0;
                    cGame.highlightIndex = -1;
                }
                cGame.socialEntries.removeElementAt(i);
                cGame.buildTipLayouts();
                cGame.listScroll = 0;
                break;
            }
            ++i;
        }
        if (cGame.socialEntries.size() == 0) {
            cGame.showChoices(-1, true);
        }
    }
    
    private void handleTreeMenu(final byte[] array) {
        cGameSocial.pendingAction = 0;
        if (cConnect.protocolVersion >= 5) {
            cGameSocial.buttonMode = readByte(array);
        }
        final short short1 = readShort(array);
        final cTree cTree = new cTree(0);
        for (int i = 0; i < short1; ++i) {
            final cTree cTree2 = new cTree(1);
            cTree2.expand();
            cTree2.setText(0, readString(array));
            cTree2.setWidth(0, cGame.screenWidth - 50 - 100 - 50);
            final short short2 = readShort(array);
            cGameSocial.pendingAction += short2;
            for (int j = 0; j < short2; ++j) {
                final cTree cTree3 = new cTree(2);
                cTree3.tags = new int[3];
                cTree3.tags[0] = readInt(array);
                final String string = readString(array);
                cTree3.tags[2] = readByte(array);
                String s;
                if (cTree3.tags[2] == 2) {
                    s = cGameUtils.getString(137);
                }
                else if (cTree3.tags[2] == 4) {
                    s = cGameUtils.getString(138);
                }
                else {
                    s = "";
                }
                cTree3.setText(0, string);
                cTree3.setText(1, s);
                cTree3.setWidth(0, 180);
                cTree2.addChild(cTree3);
            }
            cTree.addChild(cTree2);
        }
        if (cGame.pendingCode != 27) {
            if (cGameSocial.buttonMode == 1) {
                if (cTree.getChildCount() == 1 && cTree.getChild(0).getChildCount() == 1) {
                    cGameAssist.stopAssist(true);
                    cGame.waitTimer = 1000;
                    cGameSocial.sendItemAction(cTree.getChild(0).getChild(0).tags[0], -2);
                }
                else if (cTree.getChildCount() != 0 && cTree.getChild(0).getChildCount() != 0) {
                    cGame.setPendingState(27);
                }
                else {
                    cGame.sendText(cGameUtils.getString(2111));
                }
            }
            else {
                cGame.setPendingState(27);
            }
        }
        cUITree socialTree;
        if (cGameSocial.hasTarget) {
            socialTree = (cUITree)cGameUI.getComponent(47, 3, 7);
        }
        else {
            socialTree = (cUITree)cGameUI.getComponent(72, 0, 1);
        }
        socialTree.tree = cTree;
        cGameSocial.socialTree = socialTree;
    }
    
    private void readMapDataExt(final byte[] array) {
        final int[] cycContents = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[32], 2, -1);
        temp_int_recv = MWLib.s_mem_pos;
        cGameSocial.cursorX = readShort(array);
        final int[] lockObject = new int[cGame.mapBytes[33].length * cGameSocial.cursorX];
        for (int i = 0; i < cGameSocial.cursorX; ++i) {
            final int[] cycContents2 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[33], 2, -1);
            final int[] array2 = cycContents2;
            final int n = 2;
            array2[n] &= 0xFFFF;
            final int[] array3 = cycContents2;
            final int n2 = 3;
            array3[n2] &= 0xFFFF;
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents2, 0, lockObject, i * cGame.mapBytes[33].length, cycContents2.length);
        }
        cGameSocial.cursorY = readShort(array);
        final int[] lockObject2 = new int[cGame.mapBytes[34].length * cGameSocial.cursorY];
        cGameSocial.extraSlots = 0;
        for (int j = 0; j < cGameSocial.cursorY; ++j) {
            final int[] cycContents3 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[34], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents3, 0, lockObject2, j * cGame.mapBytes[34].length, cycContents3.length);
            if (cycContents3[0] <= 0) {
                cGameSocial.extraSlots++;
            }
        }
        cGameSocial.cursorSpan = readShort(array);
        final int[] lockObject3 = new int[cGame.mapBytes[35].length * cGameSocial.cursorSpan];
        for (int k = 0; k < cGameSocial.cursorSpan; ++k) {
            final int[] cycContents4 = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[35], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            System.arraycopy(cycContents4, 0, lockObject3, k * cGame.mapBytes[35].length, cycContents4.length);
        }
        final int[][] lockObject4 = { cycContents, lockObject, lockObject2, lockObject3 };
        cGameSocial.lockObject = lockObject4;
        if (cGame.pendingCode == 63) {
            cGameNotice.openNotice(lockObject4[0][0]);
        }
    }
    
    private void onNpcHitChange(final byte[] array) {
        final short short1 = readShort(array);
        System.out.println("npc hit change");
        for (int i = 0; i < short1; ++i) {
            final cEnemy enemy = readEnemy(array);
            if (enemy != null) {
                enemy.variant = cGame.Mem_GetByte(array, temp_int_recv);
                if ((enemy.variant == 1 || enemy.variant == 2 || enemy.variant == 6 || enemy.variant == 7 || enemy.variant == 8 || enemy.variant == 9) && enemy == cGame.hero.target && cGame.hero.state == 0 && cHero.autoAttack && cGame.Math_DistPointPoint(cGame.hero.worldX - enemy.worldX, cGame.hero.worldY - enemy.worldY) < 20480 && (cGame.pendingCode == 9 || cGame.pendingCode == 30) && (cGame.bonusCount == -1 || cGame.bonusCount == 9 || cGame.bonusCount == 30)) {
                    if (cGameGoods.enabled && cGame.hero.level <= 25 && cGameGoods.actionQueue.size() > 0) {
                        continue;
                    }
                    cGame.s_connect.SendMessage((short)607);
                    cGameUI.showTip(cGameUtils.getString(72));
                }
            }
            ++temp_int_recv;
        }
    }
    
    private void ignorePacket(final byte[] array) {
    }
    
    private void onAuthResult(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        if (cGameLogin.resultCode == 0) {
            cGameUI.showText(readString(array), 3000);
        }
        else {
            cGameSocial.resetState();
            cForm.activeForm = null;
            cGameSocial.openMainView();
        }
    }
    
    private void onChatMessage(final byte[] array) {
        final cChat cChat = new cChat();
        cChat.channelId = readInt(array);
        cChat.channelName = readString(array);
        cChat.count = readByte(array);
        final String string = readString(array);
        final short short1 = this.readShort(array);
        cChat.options = new String[short1];
        final int[] array2 = new int[short1 * 3];
        if (short1 > 0) {
            cChat.sizes = new int[short1];
            cChat.colors = new int[short1 * 3];
            for (int i = 0; i < short1; ++i) {
                cChat.options[i] = readString(array);
                final int[] colors = cChat.colors;
                final int n = i * 3;
                final int n2 = 0;
                array2[n] = readByte(array);
                colors[n + n2] = array2[n];
                final int[] colors2 = cChat.colors;
                final int n3 = i * 3;
                final int n4 = 1;
                array2[n3 + n4] = readByte(array);
                colors2[n3 + n4] = array2[n3 + n4];
                final int[] colors3 = cChat.colors;
                final int n5 = i * 3;
                final int n6 = 2;
                array2[n5 + n6] = readByte(array);
                colors3[n5 + n6] = array2[n5 + n6];
            }
            for (int j = 0; j < short1; ++j) {
                cChat.sizes[j] = array2[j * 3 + 1];
            }
        }
        cChat.footer = "";
        if (cConnect.protocolVersion >= 5) {
            final byte byte1 = readByte(array);
            if (byte1 != 0) {
                final cChat cChat2 = cChat;
                cChat2.footer = cChat2.footer + cGameUtils.getString(2311) + cChat.footer + "vip" + byte1;
            }
        }
        cChat.topic = new String(string);
        cChat.level = 0;
        if (cChat.count == 9) {
            cGameSocial.addMessage(string);
            cChat.count = 7;
        }
        if (cChat.count == 10) {
            cGameSocial.sendNameRequest(string);
            cChat.count = 7;
            cChat.topic = cChat.topic.replaceAll("FFFFB400", "FFFF3c3c");
        }
        String s = "";
        if (cChat.count == 1) {
            s = s + cGameGoods.wrapTagged(cChat.channelName, -1, -16777216) + cGameGoods.colorText(cChat.footer, -7387) + cGameGoods.colorText(cGameUtils.getString(450), cGameSocial.colorPalette[cChat.count]) + cGameGoods.colorText(cGameUtils.getString(449), -9502852) + cGameGoods.colorText(cGameUtils.getString(451) + ":", cGameSocial.colorPalette[cChat.count]);
            cGameSocial.pendingLeave = true;
            final cUIButton button = (cUIButton)cGameUI.getComponent(14, 0, 7);
            button.selectedIndex = -1;
        }
        else if (cChat.channelName != null && cChat.channelName.length() > 0) {
            s = s + cGameGoods.wrapTagged(cChat.channelName, -1, -16777216) + cGameGoods.wrapTagged(cChat.footer, -7387, -16777216) + cGameGoods.wrapTagged(":", -1, -16777216);
        }
        else if (cChat.count == 6) {
            cGame.sendText(string);
        }
        if (cChat.count == 5) {
            final cEnemy enemy = cGameUtils.getEnemy(cChat.channelId);
            if (enemy != null) {
                enemy.showChat(cChat, cGameSocial.colorizeText(string, array2, cChat.count));
            }
        }
        final String s2 = s + cGameGoods.colorText(cGameSocial.formatLinks(string, array2, cChat.count, false), cGameSocial.colorPalette[cChat.count]);
        if (cChat.count != 9 && cChat.count != 5 && cGameAssist.getFlag(cGameSystem.settings, 22) == 0) {
            cGameSocial.addChatMessage(cChat, s2);
        }
    }
    
    private void onFriendRemoved(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        if (cGameLogin.resultCode == 0) {
            cGameLogin.resultMessage = readString(array);
            cGameUI.showText(cGameLogin.resultMessage, 3000);
        }
        cGameSocial.oldFriendIds = cGameSocial.friendIds;
        cGameSocial.friendIds = new int[cGameSocial.friendIds.length - 1];
        final int[] array2 = (int[]) cGameSocial.friendList.get(cGameSocial.selectedFriend);
        int n = 0;
        for (int i = 0; i < cGameSocial.oldFriendIds.length; ++i) {
            final int[] array3 = (int[]) cGameSocial.friendList.get(i);
            if (!cGame.ServerStringContainer_Get(4).getValue(array3[0]).equals(cGame.ServerStringContainer_Get(4).getValue(array2[0]))) {
                cGameSocial.friendIds[n] = cGameSocial.oldFriendIds[i];
                ++n;
            }
        }
        cGameSocial.selectedFriend = -1;
        cGameSocial.removeFriend(cGame.ServerStringContainer_Get(4).getValue(array2[0]));
        if (cGameSocial.friendList.m_size > 1) {
            cGameSocial.sendRequest((short)1001);
        }
        else if (cGameSocial.currentPage == 0) {
            cGameSocial.sendRequest((short)1001);
        }
        else {
            --cGameSocial.currentPage;
            cGameSocial.sendRequest((short)1001);
        }
        cGameSocial.friendMenuOpen = false;
        cGameSocial.friendCursor = 0;
        cGameGoods.showDetail = false;
        cGameSocial.friendTab = 1;
        cGameUI.selectTab(29, cGameSocial.friendTab);
        cGameSocial.s_touchRect = null;
        cGameUI.touchActive = false;
    }
    
    private void onFriendsRemoved(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        cGameLogin.resultMessage = readString(array);
        if (cGameLogin.resultCode == 0) {
            cGameUI.showText(cGameLogin.resultMessage, 3000);
        }
        final short short1 = readShort(array);
        cGameSocial.oldFriendIds = cGameSocial.friendIds;
        cGameSocial.friendIds = new int[cGameSocial.friendIds.length - short1];
        final String[] array2 = new String[short1];
        for (int i = 0; i < short1; ++i) {
            array2[i] = readString(array);
        }
        int n = 0;
        boolean b = true;
        for (int j = 0; j < cGameSocial.oldFriendIds.length; ++j) {
            final int[] array3 = (int[]) cGameSocial.friendList.get(j);
            for (int k = 0; k < short1; ++k) {
                if (cGame.ServerStringContainer_Get(4).getValue(array3[0]).equals(array2[k])) {
                    b = false;
                }
            }
            if (b) {
                if (cGameSocial.friendIds.length == 0) {
                    break;
                }
                cGameSocial.friendIds[n] = cGameSocial.oldFriendIds[j];
                ++n;
                b = false;
            }
        }
        for (short s = (short)0; s < short1; ++s) {
            cGameSocial.removeFriend(array2[s]);
        }
        if (cGameSocial.friendList.m_size > short1) {
            cGameSocial.sendRequest((short)1001);
        }
        else if (cGameSocial.currentPage == 0) {
            cGameSocial.sendRequest((short)1001);
        }
        else {
            --cGameSocial.currentPage;
            cGameSocial.sendRequest((short)1001);
        }
        cGameSocial.oldFriendIds = null;
        cGameSocial.batchRemoveMode = false;
        cGameSocial.batchRemoveConfirm = false;
        cGameSocial.batchRemovePending = false;
        cGameSocial.friendMenuOpen = false;
        cGameSocial.selectedFriend = -1;
        cGameSocial.friendCursor = 0;
        cGameGoods.showDetail = false;
        cGameSocial.friendTab = 1;
        cGameUI.selectTab(29, cGameSocial.friendTab);
        cGameSocial.s_touchRect = null;
        cGameUI.touchActive = false;
    }
    
    private void onFriendOffline(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        cGameLogin.resultMessage = readString(array);
        if (cGameLogin.resultCode == 0) {
            cGameUI.showText(cGameLogin.resultMessage, 3000);
        }
        if (cGameLogin.resultCode == 1) {
            for (int i = 0; i < cGameSocial.friendList.m_size; ++i) {
                final int[] array2 = (int[]) cGameSocial.friendList.get(i);
                if (cGame.ServerStringContainer_Get(4).getValue(array2[0]).equals(cGameLogin.resultMessage)) {
                    array2[5] = 0;
                    cGameSocial.honorPoints = 0;
                    break;
                }
            }
            cGameSocial.refreshFriendList();
            return;
        }
    }
    
    private void onFriendsOffline(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        cGameLogin.resultMessage = readString(array);
        if (cGameLogin.resultCode == 0) {
            cGameUI.showText(cGameLogin.resultMessage, 3000);
        }
        else if (cGameLogin.resultCode == 1) {
            final short short1 = readShort(array);
            for (int i = 0; i < short1; ++i) {
                final String string = readString(array);
                for (int j = 0; j < cGameSocial.friendList.m_size; ++j) {
                    final int[] array2 = (int[]) cGameSocial.friendList.get(j);
                    if (cGame.ServerStringContainer_Get(4).getValue(array2[0]).equals(string)) {
                        array2[5] = 0;
                        break;
                    }
                }
            }
            cGameSocial.refreshFriendList();
        }
        cGameSocial.batchResetMode = false;
        cGameSocial.batchResetConfirm = false;
        cGameSocial.batchResetPending = false;
    }
    
    private void onFriendListLoad(final byte[] array) {
        cGame.ServerStringContainer_Get(4).clear();
        cGameSocial.friendList.clear();
        final byte byte1 = readByte(array);
        final String string = readString(array);
        if (byte1 == 0) {
            cGame.sendText(string);
        }
        cGameSocial.pageCount = readShort(array);
        cGameSocial.currentPage = readShort(array);
        final short short1 = readShort(array);
        cGameSocial.friendIds = new int[short1];
        for (int i = 0; i < short1; ++i) {
            final int[] cycContents = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[25], 4, -1);
            temp_int_recv = MWLib.s_mem_pos;
            cGameSocial.friendList.push(cycContents);
        }
        if (cGameSocial.friendList.m_size == 0) {
            cGameGoods.canTouch = false;
        }
        cGameSocial.friendCursor = 0;
        cGameSocial.goodsCache = new int[cGameSocial.friendList.m_size][];
    }
    
    private void onSocialInfo2(final byte[] array) {
        final byte byte1 = readByte(array);
        final String string = readString(array);
        if (byte1 == 0) {
            cGame.sendText(string);
        }
        cGameSocial.currentName = readString(array);
        cGameSocial.goldCount = readInt(array);
        cGameSocial.silverCount = readInt(array);
        cGameSocial.bondCount = readInt(array);
        cGameSocial.lastCode = readInt(array);
        cGameSocial.cachedShort = readShort(array);
        cGameSocial.buttonRects2 = new int[cGameSocial.cachedShort][];
        for (int i = 0; i < cGameSocial.cachedShort; ++i) {
            cGameSocial.buttonRects2[i] = cGame.Mem_GetCycContents(array, temp_int_recv, cGame.mapBytes[26], 4, -1);
            temp_int_recv = cGame.s_mem_pos;
        }
        if (cConnect.protocolVersion >= 6) {
            cGameSocial.honorPoints = readInt(array);
        }
    }
    
    private void onSocialEnabled(final byte[] array) {
        cGameSocial.socialEnabled = true;
        cGame.sendText(cGameUtils.getString(2116));
    }
    
    private void onTimeoutNotice(final byte[] array) {
        cGameLogin.resultCode = readByte(array);
        cGameLogin.resultMessage = readString(array);
        cGame.sendText(cGameLogin.resultMessage);
        cGame.cooldownMillis = readInt(array) * 1000;
    }
    
    private void onPlayerSpawn(final byte[] array) {
        cGame.cooldownMillis = readInt(array) * 1000;
        final cUIComponent component = cGameUI.getComponent(10, 0, 12);
        cGame.effectPlayer = new MWLibPlayer();
        cGame.effectPlayer.SetSprite(cGame.sprites[2]);
        cGame.effectPlayer.SetAnim(33, -1);
        cGame.effectPlayer.SetPos(component.x, component.y);
    }
    
    private void onItemNotice(final byte[] array) {
        final int int1 = readInt(array);
        final String string = readString(array);
        final byte byte1 = readByte(array);
        final byte byte2 = readByte(array);
        final byte byte3 = readByte(array);
        final String string2 = cGameGoods.colorText(string, -12544) + cGameGoods.colorText("(" + byte1 + cGameUtils.getString(1842) + ")", -1197471) + cGameGoods.colorText(cGameUtils.getString(429) + "(" + byte2 + "/" + byte3 + ")", -1);
        cGameUI.addRequestNotice(0, int1, cGame.ServerStringContainer_Get(1).add(-1, string2), 30000);
    }
    
    private void onItemNoticeSimple(final byte[] array) {
        final int int1 = readInt(array);
        final String string = readString(array);
        final byte byte1 = readByte(array);
        final String string2 = cGameGoods.colorText(string, -12544) + cGameGoods.colorText("(" + byte1 + cGameUtils.getString(1842) + ")", -1197471) + cGameGoods.colorText(cGameUtils.getString(428), -1);
        cGameUI.addRequestNotice(1, int1, cGame.ServerStringContainer_Get(1).add(-1, string2), 30000);
    }
    
    private void onInventoryUpdate(final byte[] array) {
        final byte byte1 = readByte(array);
        final String string = readString(array);
        if (string != null) {
            cGame.sendText(string);
        }
        if (byte1 > 0) {
            for (short short1 = this.readShort(array), n = 0; n < short1; ++n) {
                final byte byte2 = readByte(array);
                for (short short2 = readShort(array), n2 = 0; n2 < short2; ++n2) {
                    readString(array);
                    final int n3 = readByte(array) & 0xFF;
                    final short n4 = readByte(array);
                    switch (byte2) {
                        case 1: {
                            final MWLibItem item = cGameGoods.bagGoods.getItem(n4);
                            if (n3 > 0) {
                                if (item != null) {
                                    if (n3 > item.m_count) {
                                        if (cGame.pendingCode != 22 && cGame.pendingCode != 62) {
                                            cGame.sendColoredText(cGameGoods.qualityColors[item.m_data[6]], cGameUtils.getString(592) + cGame.ServerStringContainer_Get(2).getValue(item.m_data[1]) + "*" + (n3 - item.m_count));
                                        }
                                        item.m_count = n3;
                                        if (cGame.goodsAnims != null && item != null) {
                                            int n5;
                                            if (cGame.goodsAnims.size() > 0) {
                                                final cGetGoodsAnim lastAnim = (cGetGoodsAnim) cGame.goodsAnims.elementAt(cGame.goodsAnims.size() - 1);
                                                n5 = ((lastAnim.getElapsed() > lastAnim.getDuration()) ? 300 : (lastAnim.getDuration() - lastAnim.getElapsed() + 300));
                                            }
                                            else {
                                                n5 = 0;
                                            }
                                            final cGetGoodsAnim newAnim = new cGetGoodsAnim(item.m_data[2], cGame.screenWidth >> 1, cGame.trackY >> 1, (cGame.screenWidth >> 1) - 120, cGame.trackY >> 1, 96, 88, n5);
                                            cGame.goodsAnims.addElement(newAnim);
                                        }
                                    }
                                    else {
                                        item.m_count = n3;
                                    }
                                    cGame.handleMessageEvent(item.m_data[0], item.m_count);
                                }
                                break;
                            }
                            cGameGoods.bagGoods.setItem(n4, null);
                            cGameGoods.showDetail = false;
                            if (item != null) {
                                cGame.handleMessageEvent(item.m_data[0], 0);
                            }
                            break;
                        }
                        case 2: {
                            if (n3 > 0) {
                                cGameGoods.secondGoods.getItem(n4).m_count = n3;
                                break;
                            }
                            cGameGoods.secondGoods.setItem(n4, null);
                            cGameGoods.showDetail = false;
                            break;
                        }
                        case 3: {
                            if (n3 > 0) {
                                cGameRole.hoverGoods.getItem(n4).m_count = n3;
                                break;
                            }
                            cGameRole.hoverGoods.setItem(n4, null);
                            cGameGoods.showDetail = false;
                            break;
                        }
                        case 5: {
                            if (n3 > 0) {
                                cGameGoods.extraGoods.getItem(n4).m_count = n3;
                                break;
                            }
                            cGameGoods.extraGoods.setItem(n4, null);
                            cGameGoods.showDetail = false;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                switch (byte2) {
                    case 1: {
                        cGameGoods.bagGoods.refresh();
                        break;
                    }
                    case 2: {
                        cGameGoods.secondGoods.refresh();
                        break;
                    }
                    case 5: {
                        cGameGoods.extraGoods.refresh();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
