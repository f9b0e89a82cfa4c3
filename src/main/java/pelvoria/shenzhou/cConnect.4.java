package pelvoria.shenzhou;
import java.util.Vector;

/**
 * Handlers that decode server messages. Each reads its fields in wire order, so every read must
 * stay in place, or all later fields shift.
 */
public class cConnect extends MWLibConnect implements IConsts, IModule, INetMessage {
    public static int selectedIndex = -1;
    /**
     * Gates fields that only newer protocols send: 3 for rank lists, 6 for hot points, 7 for
     * weather, 8 for pet setup.
     */
    public static short Protocol_Version = 9;

    private void onSocialResult(byte[] data) {
        if (readByte(data) == 1) {
            cGameUI.showTimedText(readString(data));
            if (cGame.mode == 9) {
                // The state byte and string follow only on success and only in mode 9 or 24. They
                // overwrite slots 1 and 2 filled by onSocialInfo.
                byte state = readByte(data);
                cGameSocial.blackList.set(1, state);
                cGameSocial.blackList.set(2, readString(data));
                cGameSocial.setupDetailButtons();
            }
            if (cGame.mode == 24) {
                byte state = readByte(data);
                ((MWLibVector) cGameSocial.cardList.elementAt(cGameSocial.cardSelected)).set(2, state);
                cGameSocial.blackList.set(1, state);
                cGameSocial.blackList.set(2, readString(data));
                cGameSocial.refreshDetailButtons();
            }
        } else {
            cGameUI.showTimedText(readString(data));
        }
    }

    private void onSocialInfo(byte[] data) {
        if (cGameSocial.blackList == null) {
            cGameSocial.blackList = new MWLibVector();
        } else {
            cGameSocial.blackList.removeAllElements();
        }
        // Slot layout that other handlers index into: 0 string, 1 state byte, 2 string, 3
        // formatted text, 4 short, 5 string, 6 short, 7 short, 8 string.
        cGameSocial.blackList.add(readString(data));
        cGameSocial.blackList.add(readByte(data));
        cGameSocial.blackList.add(readString(data));
        Vector<String> tokens = new Vector<>();
        cGame.strFmtReset(tokens, 0, 0);
        cGame.strFmtText(tokens, readString(data), 650, 26);
        cGameSocial.blackList.addElement(tokens);
        cGameSocial.blackList.add(readShort(data));
        cGameSocial.blackList.add(readString(data));
        cGameSocial.blackList.add(readShort(data));
        cGameSocial.blackList.add(readShort(data));
        cGameSocial.blackList.add(readString(data));
        cGameUI.openPanel(100, 0);
        if (cGameAssistant.getInstance().getOwnerId() == 9) {
            // Owner 9 is cleared when slot 1 is non-zero or cost 7 cannot be afforded; the detail
            // buttons are set up either way.
            if (cGameSocial.blackList.getByte(1) != 0 || !cGameSocial.canAffordCost(7)) {
                cGameAssistant.getInstance().clearOwner();
            }
            cGameSocial.setupDetailButtons();
        } else {
            cGameSocial.refreshDetailButtons();
        }
    }

    private void onCopyButtonState(byte[] data) {
        if (readByte(data) == 1 && cGameCopy.socialOpen) {
            ((cUIButton) cGameUI.getButton(95, 0, 6)).imageIndex = 358;
        }
        cGameUI.showTimedText(readString(data));
    }

    private void onCopyStop(byte[] data) {
        if (readByte(data) == 1) {
            cGameCopy.role = 0;
            cGameCopy.updateActionButton();
        } else {
            cGameUI.showTimedText(readString(data));
        }
    }

    private void onEnemyTarget(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            enemy.action = readShort(data);
            enemy.changeState(6);
        }
    }
    private int pendingCount;

    private void onCopyStart(byte[] data) {
        if (readByte(data) == 1) {
            // Role 1 marks a running copy; the timer restarts from now with zero base seconds.
            cGameCopy.role = 1;
            cGameCopy.startTime = System.currentTimeMillis();
            cGameCopy.baseSeconds = 0;
            cGameCopy.updateActionButton();
        } else {
            cGameUI.showTimedText(readString(data));
        }
    }

    private void onIntArray(byte[] data) {
        short count = readShort(data);
        if (count == 0) {
            // An empty list becomes {0}, never a zero-length array, so element 0 can always be
            // read. Values are signed bytes, -128 to 127.
            cGameSocial.hintCoords = new int[] {
                0
            };
        } else {
            cGameSocial.hintCoords = new int[count];
            for (int i = 0; i < count; i++) {
                cGameSocial.hintCoords[i] = readByte(data);
            }
        }
    }

    private void onGameStart(byte[] data) {
        if (readByte(data) == 1) {
            cGame.setPendingState(9);
        }
    }

    private void onSocialSetTab(byte[] data) {
        cGameSocial.collectActors((byte) 0);
        cGameSocial.notifyActors(cGame.findIndexById(readShort(data)));
    }

    private void onGoodsMessage(byte[] data) {
        cGameGoods.showMessage(-2, readString(data));
    }

    private void onSocialIntList(byte[] data) {
        short count = readShort(data);
        // The ids come before the actor id. A negative count throws NegativeArraySizeException.
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            ids[i] = readInt(data);
        }
        cGameSocial.attackTargets(cGame.findIndexById(readShort(data)), ids);
    }

    private void onCopyListUpdate(byte[] data) {
        if (cGameCopy.friends == null) {
            cGameCopy.friends = new MWLibVector();
        } else {
            cGameCopy.friends.removeAllElements();
        }
        // lastIndex is read before the count, so it is updated even when the list is empty.
        cGameCopy.lastIndex = readShort(data);
        short count = readShort(data);
        // An empty list only sends a message; the panel stays closed.
        if (count == 0) {
            cGame.sendText(cGameUtils.getString(2277));
        } else {
            for (int i = 0; i < count; i++) {
                MWLibVector entry = new MWLibVector();
                // Each entry holds a byte, two strings and a byte.
                entry.add(readByte(data));
                entry.add(readString(data));
                entry.add(readString(data));
                entry.add(readByte(data));
                cGameCopy.friends.addElement(entry);
            }
            cGameCopy.socialOpen = true;
            cGameCopy.friendIndex = -1;
            cGameUI.openPanel(95, 0);
            ((cUIButton) cGameUI.getButton(95, 0, 6)).imageIndex = 54;
        }
    }

    private void onCopyItemUpdate(byte[] data) {
        // When details is null the whole message is ignored.
        if (cGameCopy.details != null) {
            int key = readInt(data);
            for (int i = 0; i < cGameCopy.details.size(); i++) {
                MWLibVector entry = (MWLibVector) cGameCopy.details.elementAt(i);
                // The field bytes are read only after a match; if no entry matches they stay
                // unread. Slots are filled in wire order 6, 2, 3, 4, 5, 7.
                if (entry.getInt(0) == key) {
                    entry.set(6, readByte(data));
                    entry.set(2, readByte(data));
                    entry.set(3, readByte(data));
                    entry.set(4, readByte(data));
                    entry.set(5, readByte(data));
                    entry.set(7, readByte(data));
                    break;
                }
            }
            if (cGameCopy.panelOpen)
             {
                cGameCopy.showDetailPanel();
            }
        }
    }

    private void onCopyDataUpdate(byte[] data) {
        if (cGameCopy.info == null) {
            cGameCopy.info = new MWLibVector();
        } else {
            cGameCopy.info.removeAllElements();
        }
        // Layout: 0 int, 1 string, 2 buff list, 3 detail list.
        cGameCopy.info.add(readInt(data));
        cGameCopy.info.add(readString(data));
        short count = readShort(data);
        MWLibVector buffs = new MWLibVector();
        for (int i = 0; i < count; i++) {
            MWLibVector entry = new MWLibVector();
            // Each buff holds a byte, a string and two shorts; each detail holds an int, a string,
            // an int and two bytes.
            entry.add(readByte(data));
            entry.add(readString(data));
            entry.add(readShort(data));
            entry.add(readShort(data));
            buffs.addElement(entry);
        }
        cGameCopy.info.addElement(buffs);
        count = readShort(data);
        Vector<MWLibVector> details = new Vector<>();
        for (int i = 0; i < count; i++) {
            MWLibVector entry = new MWLibVector();
            entry.add(readInt(data));
            entry.add(readString(data));
            entry.add(readInt(data));
            entry.add(readByte(data));
            entry.add(readByte(data));
            details.addElement(entry);
        }
        cGameCopy.info.addElement(details);
        cGameUI.openPanel(96, 0);
        cGameCopy.showDetailPanel();
        cGameUI.resetDialogIfDone();
    }

    private void onShowMessage(byte[] data) {
        // The leading short is read only to skip it.
        readShort(data);
        byte duration = readByte(data);
        byte timeout = readByte(data);
        String text = readString(data);
        // While an assist action is pending in mode 9, the text goes to sendText instead of a
        // popup.
        if (cGameAssist.pendingAction != 0 && cGame.mode == 9) {
            cGame.sendText(text);
        } else if (duration == 1) {
            cGameUI.showText(text, timeout * 1000);
        } else {
            cGameUI.showText(text, 3000);
        }
    }
    private final void onServerText(byte[] data) {
        cGame.sendText(readString(data));
    }
    private final void onServerNotice(byte[] data) {
        cGame.sendText(readString(data));
    }

    private void onShowAlert(byte[] data) {
        cGameUI.showText(readString(data), 3000);
        cGameUI.route = 136;
    }

    private void onShowTimedDialog(byte[] data) {
        cGameUI.menuIndex = readShort(data);
        cGameUI.menuText = readString(data);
        cGameUI.selectedCount = readShort(data);
        cGameUI.selectedText = readString(data);
        // The byte is taken unsigned, so 0 to 255 seconds; e.g. 200 becomes 200000 ms.
        int timeout = readByte(data) & 0xFF;
        cGameUI.focusIndex = readShort(data);
        cGameUI.focusText = readString(data);
        cGameUI.showTextPanel(154, 1, readString(data), timeout == -1 ? -1 : timeout * 1000, 3);
    }

    private void onSystemStatus(byte[] data) {
        cGameSystem.systemStatus = readByte(data);
        // On status 1 no text follows in the message.
        if (cGameSystem.systemStatus == 1) {
            cGameLogin.loginStep = 3;
            cGameLogin.loginPhase = 13;
            cGame.setPendingState(3);
        } else {
            cGameUI.showText(readString(data), 3000);
        }
    }

    private void onLogout(byte[] data) {
        cGame.clearQueues();
    }

    private void onDisconnect(byte[] data) {
        // The connection is closed before the dialog is shown, and the queues are cleared last.
        cGame.s_connect.CloseConnection();
        cGameUI.showDialogInternal(5, readString(data), -1, 3);
        cGame.clearQueues();
    }

    private void onLoginResult(byte[] data) {
        if (readByte(data) == 1) {
            cGameLogin.loginBusy = false;
            // The success string is discarded. Message 203 is sent only when sprites[2] is loaded
            // and the mode is not 3.
            readString(data);
            if (cGame.sprites[2] != null && cGame.mode != 3) {
                cGame.s_connect.SendMessage((short) 203);
            } else if (cGame.mode == 3) {
                cGameLogin.loginTarget = -1;
                cGameLogin.restartLogin();
            }
        } else {
            cGameUI.showDialogInternal(5, cGameUtils.getString(37), -1, 3);
        }
    }

    private void onLoginMessage(byte[] data) {
        readByte(data);
        cGameLogin.accountText = readString(data);
        cGameUI.showDialog(64, cGameLogin.accountText);
    }

    private void onLoginNotice(byte[] data) {
        cGameLogin.loginMode = readByte(data);
        cGame.sendText(readString(data));
    }

    private void onRankList(byte[] data) {
        // Below protocol 3 the whole message is ignored.
        if (Protocol_Version >= 3) {
            if (!cGameUI.helpFlag) {
                cGameUI.helpFlag = true;
            }
            cGameUI.byteBuffer.removeAllElements();
            cGameUI.hasBonus = readByte(data) == 1;
            cGameUI.bonusValue = readInt(data);
            cGameUI.levelValue = readInt(data);
            cGameUI.pageIndex = readInt(data);
            cGameUI.itemCount = readShort(data);
            // byteBuffer gets two bytes per item, so item i sits at 2*i and 2*i+1. itemDesc is
            // sized to itemCount.
            cGameUI.itemDesc = new Vector[cGameUI.itemCount];
            for (int i = 0; i < cGameUI.itemCount; i++) {
                cGameUI.byteBuffer.add(readByte(data));
                cGameUI.byteBuffer.add(readByte(data));
                int score = readInt(data);
                int count = readInt(data);
                cGameUI.itemDesc[i] = new Vector<>();
                cGame.strFmtReset(cGameUI.itemDesc[i], 0, 0);
                String text = cGameUtils.getString(2216) + count
                        + cGameGoods.formatIconTag(1, 1)
                        + cGameUtils.getString(2186) + score + cGameGoods.formatIconTag(1, 0);
                cGame.strFmtText(cGameUI.itemDesc[i], text, null, 200, 21, 17);
            }
            cGame.strFmtReset(cGameUI.messageList, 0, 0);
            String info = cGameUtils.getString(2146) + cGameUI.pageIndex + cGameUtils.getString(2147);
            cGame.strFmtText(cGameUI.messageList, info, null, 550, 21, 20);
        }
    }

    private void onInputPrompt(byte[] data) {
        if (!cGameUI.eventFlag) {
            cGameUI.eventFlag = true;
        }
        cGameUI.bannerText = readString(data);
        cGameUI.helpTextB = readString(data);
        // Exactly one of buttons 2 and 3 ends up pressed. An empty banner shows the help text
        // instead.
        if (cGameUI.bannerText.equals("")) {
            cGame.strFmtReset(cGameUI.pendingVector, 0, 0);
            cGame.strFmtText(cGameUI.pendingVector, cGameUI.helpTextB, null, 290, 21, 20);
            ((cUIButton) cGameUI.getButton(82, 0, 3)).pressed = true;
            ((cUIButton) cGameUI.getButton(82, 0, 2)).pressed = false;
        } else {
            cGame.strFmtReset(cGameUI.pendingVector, 0, 0);
            cGame.strFmtText(cGameUI.pendingVector, cGameUI.bannerText, null, 290, 21, 20);
            ((cUIButton) cGameUI.getButton(82, 0, 3)).pressed = false;
            ((cUIButton) cGameUI.getButton(82, 0, 2)).pressed = true;
        }
    }

    private void onPlatformRequest(byte[] data) {
        if (readByte(data) == 1) {
            String url = readString(data);
            // In the special channel the id is joined with "&", so the url is expected to carry a
            // query already.
            MWLib.PlatformRequest(cGameLogin.isSpecialChannel() ? (url + "&baiduid=" + cGameLogin.baiduId) : url);
            try {
                // Blocks the calling thread for 500 ms after handing off the request.
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            cGameUI.showTimedText(readString(data));
        }
    }

    private void onFormatText(byte[] data) {
        cGameLogin.loginMode = readByte(data);
        if (cGameLogin.loginMode == 1) {
            // The list is reset on both paths before the new text is formatted.
            if (cGame.trailList == null) {
                cGame.trailList = new Vector<>();
                cGame.strFmtReset(cGame.trailList, 0, 0);
            } else {
                cGame.strFmtReset(cGame.trailList, 0, 0);
            }
            String text = readString(data);
            cGame.strFmtText(cGame.trailList, text, 690, 26);
            cGame.blinkLocked = true;
        } else {
            cGameUI.showText(readString(data), 3000);
        }
    }

    private void onNoticeText(byte[] data) {
        cGameLogin.loginMode = readByte(data);
        if (cGameLogin.loginMode == 0) {
            cGameUI.showTimedText(readString(data));
        } else {
            cGameUI.connectFailed = false;
            cGame.strFmtReset(cGame.itemsB, 0, 0);
            cGame.strFmtText(cGame.itemsB, readString(data), null, 140, 21, 20);
        }
    }

    private void onQueueSync(byte[] data) {
        cGameLogin.updateAccountInfo();
        pendingCount = s_connManage.m_queMsgReceive.m_size
                + s_connManage.m_queMsgReceiveChat.m_size
                + s_connManage.m_queMsgReceiveChat.m_size;
    }

    private void onLoginComplete(byte[] data) {
        if (cGame.mode == 9 && cGame.hValue >= 10000) {
            // loginFlag makes the account update run only once.
            if (!cGameLogin.loginFlag) {
                cGameLogin.loginFlag = true;
                cGameLogin.updateAccountInfo();
            }
        }
    }

    private void onClearMoveQueue(byte[] data) {
        clearMsgQueReceiveMove();
    }

    private void onEnemyMove(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            // For an enemy in state -3 the rest of the message is not read.
            if (((enemy.state != -3))) {
                short goalX = readShort(data);
                short goalY = readShort(data);
                long ticks = ((long) readInt(data)) & 0xFFFFFFFF;
                // A tick count of zero keeps the previous moveSpeed. Otherwise speed is distance
                // times 1000 per tick, e.g. a distance of 25600 over 500 ticks gives 51200.
                if (ticks > 0) {
                    enemy.moveSpeed = (int) ((cGame.Math_DistPointPoint(enemy.worldX - cGame.Math_IntToFixedPoint(goalX), enemy.worldY - cGame.Math_IntToFixedPoint(goalY)) * 1000) / ticks);
                }
                ((cActor) enemy).setTarget(cGame.Math_IntToFixedPoint(goalX), cGame.Math_IntToFixedPoint(goalY));
                enemy.lookAt(enemy.targetX, enemy.targetY, false);
                enemy.changeState(2);
            }
        }
    }

    private void onEnemyPosition(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            short tileX = readShort(data);
            short tileY = readShort(data);
            enemy.worldX = cGame.Math_IntToFixedPoint(tileX);
            enemy.worldY = cGame.Math_IntToFixedPoint(tileY);
            enemy.changeState(0);
        }
        // Leaving mode 66 happens even when the enemy id is unknown.
        if (cGame.mode == 66) {
            cGame.setPendingState(9);
            cHero.onEnterGame();
        }
    }

    private void onEnemySync(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null && enemy != cGame.hero) {
            // Enemies with flag 32768 ignore this update, and their position bytes stay unread.
            if (!enemy.hasFlag(32768)) {
                int x = cGame.Math_IntToFixedPoint(readShort(data));
                int y = cGame.Math_IntToFixedPoint(readShort(data));
                // Speed is read as an unsigned 16-bit value and angle as an unsigned byte before
                // conversion.
                int speed = cGame.Math_IntToFixedPoint(readShort(data) & 0xFFFF);
                int angle = cGame.Math_FixedPointAngleToDegree(readByte(data) & 0xFF);
                if (enemy == cGame.hero) {
                    return;
                }
                // Snap to the reported position when it is too far from the hero or from the enemy itself
                if ((MWLib.Math_Abs(x - cGame.hero.worldX) > (cGame.screenWidth << 8))
                        || (MWLib.Math_Abs(y - cGame.hero.worldY) > (cGame.screenHeight << 8))
                        || (MWLib.Math_Abs(x - enemy.worldX) > (cGame.screenWidth << 8))
                        || (MWLib.Math_Abs(y - enemy.worldY) > (cGame.screenHeight << 8))) {
                    enemy.worldX = x;
                    enemy.worldY = y;
                }
                // Speed and target are applied whether or not the position was snapped.
                enemy.moveSpeed = speed;
                ((cActor) enemy).setTarget(x, y);
                // Only types 0 and 1 change state; other types just keep the new target and speed.
                if (enemy.type == 0) {
                    enemy.speed = speed;
                    enemy.angle = angle;
                    enemy.changeState(1);
                    enemy.loopAnimation();
                } else if (enemy.type == 1) {
                    enemy.faceToward(enemy.targetX, enemy.targetY);
                    enemy.changeState(2);
                }
            }
        }
    }

    private void onEnemyCorrect(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            if (((enemy.state != -3))) {
                int x = cGame.Math_IntToFixedPoint(readShort(data));
                int y = cGame.Math_IntToFixedPoint(readShort(data));
                // A far correction teleports and idles the enemy; a near one walks it to the
                // corrected point.
                if ((MWLib.Math_Abs(x - cGame.hero.worldX) > (cGame.screenWidth << 8))
                        || (MWLib.Math_Abs(y - cGame.hero.worldY) > (cGame.screenHeight << 8))
                        || (MWLib.Math_Abs(x - enemy.worldX) > (cGame.screenWidth << 8))
                        || (MWLib.Math_Abs(y - enemy.worldY) > (cGame.screenHeight << 8))) {
                    enemy.worldX = x;
                    enemy.worldY = y;
                    enemy.changeState(0);
                } else {
                    ((cActor) enemy).setTarget(x, y);
                    enemy.lookAt(enemy.targetX, enemy.targetY, false);
                    // 25600 is 100 << 8, on the same scale as the screen thresholds. Corrections
                    // always walk at this fixed speed.
                    enemy.moveSpeed = 25600;
                    enemy.changeState(2);
                }
            }
        }
    }

    private void onEnemyTeleport(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            int x = cGame.Math_IntToFixedPoint(readShort(data));
            int y = cGame.Math_IntToFixedPoint(readShort(data));
            enemy.worldX = x;
            enemy.worldY = y;
            enemy.changeState(0);
        }
    }

    private void onEnemyMoveTo(byte[] data) {
        cEnemy enemy = readEnemy(data);
        if (enemy != null) {
            int x = cGame.Math_IntToFixedPoint(readShort(data));
            int y = cGame.Math_IntToFixedPoint(readShort(data));
            int speed = cGame.Math_IntToFixedPoint(readShort(data) & 0xFF);
            int angle = cGame.Math_FixedPointAngleToDegree(readByte(data) & 0xFF);
            if (enemy == cGame.hero) {
                return;
            }
            // The threshold against the enemy's own position is screenWidth << 9, twice the one
            // used against the hero. A snap also sets the angle and stops the enemy.
            if ((MWLib.Math_Abs(x - cGame.hero.worldX) > (cGame.screenWidth << 8))
                    || (MWLib.Math_Abs(y - cGame.hero.worldY) > (cGame.screenHeight << 8))
                    || (MWLib.Math_Abs(x - enemy.worldX) > (cGame.screenWidth << 9))
                    || (MWLib.Math_Abs(y - enemy.worldY) > (cGame.screenHeight << 9))) {
                enemy.worldX = x;
                enemy.worldY = y;
                enemy.changeState(0);
                enemy.angle = angle;
                enemy.loopAnimation();
            } else if (enemy.type == 0) {
                enemy.moveSpeed = speed;
                enemy.savedAngle = angle;
                ((cActor) enemy).setTarget(x, y);
                // When the target is within 12800 on both axes, the enemy snaps there and idles
                // instead of walking.
                if ((MWLib.Math_Abs(enemy.targetX - enemy.worldX) < 12800)
                        && (MWLib.Math_Abs(enemy.targetY - enemy.worldY) < 12800)) {
                    enemy.angle = angle;
                    enemy.changeState(0);
                    enemy.worldX = x;
                    enemy.worldY = y;
                    enemy.loopAnimation();
                } else {
                    enemy.lookAt(enemy.targetX, enemy.targetY, true);
                    enemy.changeState(2);
                }
            }
        }
    }

    private static void onSceneLoad(byte[] data) {
        cGame.sceneHeader[0] = readByte(data);
        cGame.sceneHeader[1] = readByte(data);
        cGame.sceneData = readByteArray(data);
        cGame.sceneType = readByte(data);
        short index;
        cGame.gridCells = new int[index = (short) readShort(data)][6];
        cGame.messageList.removeAllElements();
        for (int i = 0; i < index; i++) {
            // Mem_GetCycContents reads from the cursor temp_int_recv and leaves its end position
            // in MWLib.s_mem_pos. Copying it back moves the cursor past each cell; without it
            // every cell would be read from the same offset.
            cGame.gridCells[i] = cGame.Mem_GetCycContents(data, temp_int_recv, cGame.memFormats[4], 2, -1);
            temp_int_recv = MWLib.s_mem_pos;
            cGame.createActor(3, cGame.gridCells[i]).activate();
        }
        cGame.gridCells = null;
        cActor.locked = false;
        cActor.lockOwner = null;
        short count = readShort(data);
        for (int i = 0; i < count; i++) {
            spawnActor(data);
        }
        count = readShort(data);
        // The game list is rebuilt from scratch. A hero with flag 8192 is appended afterwards even
        // if the server did not list it.
        cGame.poolA.removeAllElements();
        for (int i = 0; i < count; i++) {
            cActor.addToGameList(1, readInt(data));
        }
        if (cGame.hero != null && ((cGame.hero.hasFlag(8192)))) {
            cActor.addToGameList(1, cGame.hero.actorId);
        }
        // The pet is set up again only from protocol 8 on.
        if (Protocol_Version >= 8 && cGame.hero != null && cGame.hero.pet != null) {
            cGame.hero.pet.setup((short) cGame.hero.pet.kind);
        }
        cGame.layerShorts = null;
        temp_data = readByteArray(data);
        // An empty array leaves layerShorts null instead of unpacking it.
        if (temp_data.length > 0) {
            cGame.layerShorts = (short[][]) MWLib.Pack_ReadArray(temp_data);
        }
        cGame.tickCounter = readByte(data);
        // The weather byte is read only when Protocol_Version is at least 7, so the wire layout of
        // this message depends on the version.
        if (Protocol_Version >= 7) {
            cGame.byteValue = readByte(data);
            cGameWeather.setWeather(cGame.byteValue);
        }
    }

    private void onNoticeToggle(byte[] data) {
        if (readByte(data) == 0) {
            cGameNotice.resetPlayerSprite();
        } else {
            cGameNotice.createPlayerSprite();
        }
    }

    private void onRemoveGuide(byte[] data) {
        int key = readInt(data);
        // Only the first entry with this key is removed. The task trigger runs whether or not one
        // was found.
        for (int i = 0; i < cGame.socialEntries.size(); i++) {
            if (key == ((MWLibVector) cGame.socialEntries.elementAt(i)).getInt(0)) {
                cGame.socialEntries.removeElementAt(i);
                cGame.buildTipLayouts();
                cGame.goodsActive = false;
                cGame.listScroll = 0;
                break;
            }
        }
        if (cGame.socialEntries.size() == 0) {
            cGame.showChoices(-1, true);
        }
        cGameGuide.checkTaskTrigger(key, 1);
        if (Protocol_Version >= 6) {
            cGameNotice.hotPoint.clearTask(key);
            // Keys map to hot points: 110 to 3, 78 to 10, five listed keys to 14, and 380 to 391
            // to 16.
            if (key == 110) {
                cGameNotice.hotPoint.show(3);
            } else if (key == 78) {
                cGameNotice.hotPoint.show(10);
            } else if (key == 288 || key == 490 || key == 495 || key == 248 || key == 253) {
                cGameNotice.hotPoint.show(14);
            } else if (key >= 380 && key <= 391) {
                cGameNotice.hotPoint.show(16);
            }
        }
    }

    private void onListLoad(byte[] data) {
        short count = readShort(data);
        // Entries are appended to the existing list, not replacing it.
        if (cGame.socialEntries == null) {
            cGame.socialEntries = new Vector<>();
        }
        for (int i = 0; i < count; i++) {
            MWLibVector entry = new MWLibVector();
            entry.add(readInt(data));
            entry.add(readString(data));
            entry.add(readByte(data));
            entry.add(readString(data));
            entry.add(readByte(data));
            // Buttons are appended after the five entry fields, so they start at index 5.
            short buttonCount = readShort(data);
            for (int j = 0; j < buttonCount; j++) {
                MWLibVector button = new MWLibVector();
                button.add(readByte(data));
                button.add(readString(data));
                button.add(readShort(data));
                button.add(readShort(data));
                entry.addElement(button);
            }
            cGame.socialEntries.addElement(entry);
        }
        if (cGame.socialEntries.size() == 0) {
            cGame.showChoices(-1, true);
        } else {
            cGame.showChoices(cGame.socialEntries.size(), true);
        }
        cGame.listPanelOpen = true;
        cGame.flagCl = true;
        cGame.buildTipLayouts();
    }
}
