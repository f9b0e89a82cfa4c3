package pelvoria.shenzhou;

import java.util.Vector;

/**
 * Static game state for the hero task bar, enemy hit effects and the bag and store item panels,
 * with their touch handling.
 */
public final class cGame extends MWLib
        implements IActor, IActorFlags, IActorType, IConsts, IDefines, IGUIDE,
        IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration,
        MDefines {

    public static cHero hero;
    public static int frameTimer;
    public static int actorCount;
    public static int camMinX;
    public static int camMaxX;
    public static int camMinY;
    public static int camMaxY;
    public static int scrollX;
    public static int lootTimer;
    public static int camX;
    public static int camY;
    public static int goodsCount;
    public static int itemFlagsL;
    public static int itemFlagsM;
    public static MWLibQueue actorQueue;
    public static int eventCount;
    public static int mode;
    public static int gameMode;
    public static int barAnim;
    public static int[][] itemTable;
    public static int[][] entityRows;
    public static Vector dialogLines;
    public static Vector dialogParts;
    public static boolean entityReady;
    public static boolean isDialogSkippable;
    public static int[] dialogOffsetsX;
    public static int[] dialogOffsetsY;
    public static byte itemSet;
    public static Vector bagItems2;
    public static Vector goodsListA;
    public static int buyCount;
    /**
     * Milliseconds left. Counts down to -3000, where the timeout message fires.
     */
    public static int countdownMs;
    /**
     * Selected bag index, or -1 when none.
     */
    public static int bagSelected;
    /**
     * Selected store index, or -1 when none.
     */
    public static int priceMax;
    /**
     * Vertical scroll offset of the store list.
     */
    public static int discount;
    public static Vector bagTextList;
    public static Vector doneList;
    public static int bagScroll;
    public static cGameTryOn tryOnView;
    public static boolean ready;
    public static int offsetX;
    public static int offsetY;
    public static boolean flashOn;
    public static int detailScroll;
    public static boolean blinkOn;
    public static boolean timeoutSent;
    public static MWLibSprite[] sprites;
    public static int counter;
    public static byte[][] byteData;
    public static int pendingFlag;
    public static int smallOffsetType;
    public static int noSpreadType;
    public static int randomSpreadType;
    public static int[] cameraFixed;
    static final int[] bagSlotOffsets;
    public static Vector descText;
    public static boolean alertOn;
    public static byte codeByte;

    // maps the enemy's facing angle to one of four directions before spawning
    public static void fireAtEnemy(cEnemy enemy, int type, cActor owner) {
        // Angles reduce to four directions: 315..45 gives 0, 46..134 gives 1, 135..225 gives 2,
        // 226..314 gives 3. The boundary angles 45, 135, 225 and 315 fall into 0, 2, 2 and 0.
        int spriteId = findIndexById(type);
        if (spriteId >= 0) {
            int dir = enemy.angle % 360;
            if (dir >= 135 && dir <= 225) {
                dir = 2;
            } else if (dir > 45 && dir < 135) {
                dir = 1;
            } else if (dir > 225 && dir < 315) {
                dir = 3;
            } else if (dir >= 315 || dir <= 45) {
                dir = 0;
            }
            spawnActorGroup(5, spriteId, enemy, owner, dir);
        }
    }

    public static void spawnEnemyActor(cEnemy enemy, String itemId, int type, int dir, int x, int y, int z, int vx, int vy) {
        // The queue is created on first spawn.
        if (actorQueue == null) {
            actorQueue = new MWLibQueue();
        }
        cActor actor = new cActor();
        actor.z = 0;
        enemy.computeRect(enemy.bounds);
        actor.baseType = cActor.baseTypes[1];
        actor.team = enemy.team;
        actor.params = new int[10];
        actor.label = itemId;
        actor.params[0] = type;
        actor.params[2] = dir;
        actor.params[7] = x;
        actor.params[3] = y;
        // The z stored is 28 below the given one.
        actor.params[4] = z - 28;
        if (vx != 0) {
            int absVx = MWLib.Math_Abs(vx);
            // Jitter is up to a quarter of the speed either way. For vx = 40 the shift is about
            // -10..10. Zero speeds stay zero.
            vx += MWLib.Math_Rand(-(absVx >> 2), absVx >> 2);
        }
        if (vy != 0) {
            int absVy = MWLib.Math_Abs(vy);
            vy += MWLib.Math_Rand(-(absVy >> 2), absVy >> 2);
        }

        // spread depends on type
        if (type == noSpreadType) {
            vx = 0;
            vy = 0;
        } else if (type == randomSpreadType) {
            // Moves the start by about -30..30 on y and -30..0 on z, and sets params[9] to about
            // -10..10.
            int ranx = MWLib.Math_Rand(-30, 30);
            actor.params[3] += ranx;
            ranx = MWLib.Math_Rand(-30, 0);
            actor.params[4] += ranx;
            actor.params[9] = MWLib.Math_Rand(-10, 10);
        }

        // Speeds are stored shifted left by 8. vx = 3 becomes 768, and params[8] starts at half of
        // that, 384.
        actor.params[5] = vx << 8;
        actor.params[6] = vy << 8;
        actor.params[8] = actor.params[5] >> 1;

        if (type == pendingFlag) {
            if (eventCount > 0) {
                // Only the first spawn of this type keeps the given y. Later ones replace
                // params[3] outright, not add to it, with a value pushed 70 away from zero. A roll
                // of 5 gives 75, and -5 gives -75, so the result lies about 70..90 on either side.
                actor.params[3] = MWLib.Math_Rand(-20, 20);
                if (actor.params[3] < 0) {
                    actor.params[3] -= 70;
                } else {
                    actor.params[3] += 70;
                }
            }
            eventCount++;
        } else if (type == smallOffsetType) {
            if (actorCount > 0) {
                // Same rule as above with a 20 push, giving about 20..40 on either side. It runs
                // after the spread step, so it overrides any random y spread.
                actor.params[3] = MWLib.Math_Rand(-20, 20);
                if (actor.params[3] < 0) {
                    actor.params[3] -= 20;
                } else {
                    actor.params[3] += 20;
                }
            }
            actorCount++;
        }
        actorQueue.push(actor);
    }

    // maps the enemy's facing angle to one of four directions before spawning
    public static void fireAtEnemyIfVisible(cEnemy enemy, cActor owner) {
        // When option bit 10 is clear, the effect always shows. When it is set, it shows only if
        // the hero is the target or the owner.
        if (cGameAssist.getBit(cGameSystem.optionFlags, 10) == 0 || enemy == hero || owner == hero) {
            int spriteId = findIndexById(enemy.hitEffectId);
            if (spriteId >= 0) {
                int dir = enemy.angle % 360;
                if (dir >= 135 && dir <= 225) {
                    dir = 2;
                } else if (dir > 45 && dir < 135) {
                    dir = 1;
                } else if (dir > 225 && dir < 315) {
                    dir = 3;
                } else if (dir >= 315 || dir <= 45) {
                    dir = 0;
                }
                spawnActorGroup(5, spriteId, enemy, owner, dir);
            }
        }
    }

    // switches the display to the given form
    public static void showForm(cForm screen) {
        s_display.setCurrent(screen);
    }

    // sends a message carrying the first payloadLength bytes of the shared buffer
    public static void sendMessage(short msgType, int payloadLength) {
        // The caller must fill MWLibConnect.temp_byte first. A negative length sends nothing, zero
        // sends an empty payload, and a length past the buffer throws.
        if (payloadLength >= 0) {
            MWLibMessage msg = new MWLibMessage(msgType);
            msg.m_data = new byte[payloadLength];
            System.arraycopy(MWLibConnect.temp_byte, 0, msg.m_data, 0, payloadLength);
            s_connect.SendMessage(msg);
        }
    }

    public static void paintFrame(boolean flag, int frame, int index, int x, int y) {
        MWLibSprite sprite = sprites[0];
        if (flag) {
            sprite = sprites[5];
        }
        // The index is taken as an unsigned byte, so -1 paints as 255. The flag switches from
        // sprite 0 to sprite 5.
        sprite.PaintAFrame(g, frame, index & 0xFF, x, y, 0);
    }

    public static void updateWithFlag(boolean flag1, boolean flag2) {
        // Large screens always pass true as the second flag.
        renderScene(flag1, isLargeScreen() ? true : flag2);
    }

    public static void setRowTable(int[][] items) {
        // An empty table is ignored and the previous one is kept. A null one throws.
        if (items.length != 0) {
            itemTable = items;
        }
    }

    public static int[] sortPairs(int[] ary) {
        // Sorts in place by ascending even-index keys, carrying each key's following odd-index
        // value with it. The length must be even, or a swap on the last key reads past the end.
        // {3,a,1,b} becomes {1,b,3,a}. Equal keys may be reordered.
        for (int i = 0; i < ary.length; i += 2) {
            int lowestData = ary[i];
            for (int j = i; j < ary.length; j += 2) {
                if (i != j && lowestData > ary[j]) {
                    int temp = ary[j];
                    ary[j] = lowestData;
                    ary[i] = temp;
                    int pairTemp = ary[j + 1];
                    ary[j + 1] = ary[i + 1];
                    ary[i + 1] = pairTemp;
                    lowestData = temp;
                }
            }
        }
        return ary;
    }

    public static void updateHeroState() {
        // taskTimer runs during the 2000 ms start phase too. So the state-1 limit counts from
        // startTask's reset, not from entering state 1.
        if (hero.taskState != 0) {
            hero.taskTimer += s_game_frameDT;
        }
        switch (hero.taskState) {
            case 1:
                if (hero.taskTimer > cGameRole.petIndex) {
                    hero.taskState = 0;
                }
                break;
            case 2:
                hero.startTimer += s_game_frameDT;
                // State 2 is the start phase and becomes state 1 after 2000 ms. State 1 ends when
                // taskTimer passes cGameRole.petIndex.
                if (hero.startTimer >= 2000) {
                    hero.taskState = 1;
                }
                break;
        }
        if ((cGameUI.isTouchPressed()) && (mode == 9)) {
            if (!hero.hasFlag(8192)) {
                // Starting needs canStartTask, an idle task state and gameMode other than 9.
                // cancelTask clears canStartTask, so a cancelled task can't be restarted by touch
                // until something sets it again.
                if ((!hero.canStartTask) || (hero.taskState != 0) || (gameMode == 9)) {
                    return;
                }
                cUIComponent ctrl = cGameUI.findComponent(14, 0, 8);
                if (cGameUI.isTouchPressInRect(ctrl.getScreenX(), ctrl.getScreenY(), ctrl.width, ctrl.height, true)) {
                    if (cGameRole.taskId != -1) {
                        s_connect.SendMessage((short) 1135);
                    } else {
                        showForm(cGameUtils.getString(1472));
                    }
                    resetPointer();
                }
            } else {
                // A running task can be cancelled by the same control except during the start
                // phase.
                if (hero.taskState != 2) {
                    cUIComponent ctrl = cGameUI.findComponent(14, 0, 8);
                    if (cGameUI.isTouchPressInRect(ctrl.getScreenX(), ctrl.getScreenY(), ctrl.width, ctrl.height, true)) {
                        cancelTask();
                        hero.taskActive = false;
                        s_connect.SendMessage((short) 1136);
                    }
                }
            }
        }
    }

    public static void cancelTask() {
        cGameRole.currentMode = cGameRole.idleMode;
        cGameRole.curPetIndex = 0;
        cGameAssist.stepIndex = 0;
        cGameAssist.taskPhase = 0;
        cGameRole.pendingTask = null;
        hero.stopTask();
        cGameUI.setPanel(14, 0);
        resetPointer();
        barAnim = 0;
        hero.canStartTask = false;
    }

    public static void startTask() {
        cGameRole.currentMode = cGameRole.taskMode;
        cGameRole.curPetIndex = 0;
        cGameAssist.stepIndex = 0;
        cGameAssist.taskPhase = 2;
        hero.setTaskTarget(hero.taskTarget);
        cGameAssist.applyMode(cGameRole.taskMode);
        barAnim = 0;
        // Move modes 1 and 2 are reapplied. Any other mode is reset to 0.
        if ((hero.moveMode == 1) || (hero.moveMode == 2)) {
            hero.setMoveMode(hero.moveMode);
        } else {
            hero.setMoveMode(0);
        }
        hero.taskState = 2;
        hero.startTimer = 0;
        hero.taskTimer = 0;
    }

    public static void clearGameData() {
        if (entityRows != null) {
            int i = entityRows.length;
            for(int j = 0; j < i; j++) {
                /* drops the server string registered for each row */
                ServerStringContainer_Get(1).remove(entityRows[j][1]);
            }
        }
        // descText must already exist, since this call fails on null.
        descText.removeAllElements();
        dialogLines = null;
        entityRows = null;
        isDialogSkippable = false;
        entityReady = false;
        dialogParts = null;
        dialogOffsetsX = null;
        dialogOffsetsY = null;
    }

    public static void buildStoreItemList() {
        canUseJoyStick = false;
        priceMax = -1;
        discount = 0;
        cGameUI.setPanel(78, 0);
        if (doneList == null) {
            doneList = new Vector();
        }
        else {
            doneList.removeAllElements();
        }
        alertOn = true;
        blinkOn = false;
        flashOn = false;
        String s2 = (new StringBuilder("[\\I]")).append('\004').append('\005').append("[I]").toString();
        for (int i = 0; i < goodsListA.size(); i++)
        {
            MWLibItem item = (MWLibItem)goodsListA.elementAt(i);
            String s = "";
            // The original value, string 1992, is shown only when the two tail fields differ.
            // Otherwise a blank first line keeps every entry the same height.
            if (item.m_data[item.m_data.length - 3] != item.m_data[item.m_data.length - 4]) {
                s = (new StringBuilder(s)).append(cGameGoods.wrapTagged(cGameUtils.getString(1992), -1, 0xff000000)).toString();
                s = (new StringBuilder(s)).append(s2).toString();
                s = (new StringBuilder(s)).append(cGameGoods.wrapTagged((new StringBuilder("")).append(item.m_data[item.m_data.length - 4]).toString(), -1, 0xff000000)).toString();
                s = (new StringBuilder(s)).append('\n').toString();
            }
            else {
                s = (new StringBuilder(s)).append('\n').toString();
            }
            s = (new StringBuilder(s)).append(cGameGoods.wrapTagged(cGameUtils.getString(1995), -139720, 0xff000000)).toString();
            s = (new StringBuilder(s)).append(s2).toString();
            s = (new StringBuilder(s)).append(cGameGoods.wrapTagged((new StringBuilder("")).append(item.m_data[item.m_data.length - 3]).toString(), -11731001, 0xff000000)).toString();
            s = (new StringBuilder(s)).append("  ").toString();
            Vector formatted = new Vector();
            strFmtReset(formatted, 0, 0);
            strFmtText(formatted, s, 170, 26);
            doneList.addElement(formatted);
        }
        cGameGoods.refreshPending = true;
        cGameGoods.openGoodsPanelAt((int[][])null, offsetX + 300, offsetY + 90, 283, 350);
        resetInput();
    }

    public static void buildBagItemList() {
        canUseJoyStick = false;
        bagScroll = 0;
        detailScroll = 0;
        cGameUI.setPanel(78, 0);
        bagSelected = -1;
        alertOn = true;
        blinkOn = false;
        flashOn = false;
        cGameNotice.companionPlayer = new MWLibPlayer(sprites[3], 0, 0);
        cGameNotice.companionPlayer.SetAnim(0, -1);
        bagTextList = new Vector();
        String s2;
        // itemSet picks the second byte of the inline tag placed between label and value.
        if (itemSet == 0) {
            s2 =  (new StringBuilder("[\\I]")).append('\004').append('\005').append("[I]").toString();
        } else {
            s2 = (new StringBuilder("[\\I]")).append('\004').append('\001').append("[I]").toString();
        }

        for (int i = 0; i < bagItems2.size(); i++)
        {
            MWLibItem item = (MWLibItem)bagItems2.elementAt(i);
            String s;
            String s1 = "";
            // Bag items also show the original value when the field two from the end is 2, even if
            // both values match.
            if (item.m_data[item.m_data.length - 2] == 2 || item.m_data[item.m_data.length - 3] != item.m_data[item.m_data.length - 4]) {
                s1 = (new StringBuilder(s1)).append(cGameGoods.wrapTagged(cGameUtils.getString(1992), -1, 0xff000000)).toString();
                s1 = (new StringBuilder(s1)).append(s2).toString();
                s1 = (new StringBuilder(s1)).append(cGameGoods.wrapTagged((new StringBuilder("")).append(item.m_data[item.m_data.length - 4]).toString(), -1, 0xff000000)).toString();
                s1 = (new StringBuilder(s1)).append('\n').toString();
            } else {
                s1 = (new StringBuilder(s1)).append('\n').toString();
            }
            s1 = (new StringBuilder(s1)).append(cGameGoods.wrapTagged(cGameUtils.getString(1995), -139720, 0xff000000)).toString();
            s1 = (new StringBuilder(s1)).append(s2).toString();
            s1 = (new StringBuilder(s1)).append(cGameGoods.wrapTagged((new StringBuilder("")).append(item.m_data[item.m_data.length - 3]).toString(), -11731001, 0xff000000)).toString();
            s1 = (new StringBuilder(s1)).append("  ").toString();
            s = s1;
            Vector formatted = new Vector();
            strFmtReset(formatted, 0, 0);
            strFmtText(formatted, s, 170, 26);
            bagTextList.addElement(formatted);
        }
        cGameGoods.refreshPending = true;
        cGameGoods.openGoodsPanelAt((int[][])null, offsetX + 300, offsetY + 90, 283, 350);
        resetInput();
    }

    public static void endItemMode() {
        bagSelected = 0;
        buyCount = 0;
        bagItems2 = null;
        itemSet = 0;
        alertOn = false;
        blinkOn = false;
        // The try-on view is released here, so the next preview builds a new one.
        if (tryOnView != null) {
            tryOnView.release();
            tryOnView = null;
        }
        canUseJoyStick = true;
        cGameUI.isPaused = false;
    }

    public static void updateGameFrame() {
        cGameUI.updatePanel(78);
        if (cGameUI.optionChosen) {
            switch(cGameUI.keyCode) {
                case 0:
                    // keyCode 0..5 picks the buy count. From protocol 6 it is the key code itself.
                    // Before that keys 1..5 map to 2, 3, 5, 6, 7, and key 0 gives 0.
                    buyCount = cGameUI.keyCode;
                    cGameUI.refreshPanel();
                    break;
                case 1:
                    if (cConnect.protocolVersion >= 6) {
                        buyCount = cGameUI.keyCode;
                    } else {
                        buyCount = 2;
                    }
                    cGameUI.refreshPanel();
                    break;
                case 2:
                    if (cConnect.protocolVersion >= 6) {
                        buyCount = cGameUI.keyCode;
                    } else {
                        buyCount = 3;
                    }
                    cGameUI.refreshPanel();
                    break;
                case 3:
                    if (cConnect.protocolVersion >= 6) {
                        buyCount = cGameUI.keyCode;
                    } else {
                        buyCount = 5;
                    }
                    cGameUI.refreshPanel();
                    break;
                case 4:
                    if (cConnect.protocolVersion >= 6) {
                        buyCount = cGameUI.keyCode;
                    } else {
                        buyCount = 6;
                    }
                    cGameUI.refreshPanel();
                    break;
                case 5:
                    if (cConnect.protocolVersion >= 6) {
                        buyCount = cGameUI.keyCode;
                    } else {
                        buyCount = 7;
                    }
                    cGameUI.refreshPanel();
                    break;
                case 6:
                    endItemMode();
                    break;
                case 7:
                    cGameUI.openGoodsPage();
                    break;
            }
        }
        if (cGameUI.isPaused) {
            cGameUI.isPaused = false;
            cGameUI.openGoodsPage();
        }
        if (blinkOn) {
            handleDetailTouch();
            if (tryOnView != null) {
                if (flashOn) {
                    tryOnView.update();
                }
            }
            if (cConnect.protocolVersion >= 6) {
                // The countdown keeps falling past zero to -3000 ms and stops there. Message 2103
                // with an empty payload is then sent once, and timeoutSent blocks repeats.
                if (countdownMs > -3000) {
                    countdownMs -= s_game_frameDT;
                }
                if (!timeoutSent && countdownMs <= -3000) {
                    timeoutSent = true;
                    sendMessage((short) 2103, 0);
                }
                handleStoreTouch();
            }
        } else {
            if (tryOnView != null) {
                if (flashOn) {
                    tryOnView.update();
                }
            }
            handleBagTouch();
            handleBagTouchList();
            if (cConnect.protocolVersion >= 6) {
                if (countdownMs > -3000) {
                    countdownMs -= s_game_frameDT;
                }
                if (!timeoutSent && countdownMs <= -3000) {
                    timeoutSent = true;
                    sendMessage((short) 2103, 0);
                }
                handleStoreTouch();
            }
        }
    }

    public static void handleBagTouch() {
        if (blinkOn || cGameUI.connectFailed || bagItems2 == null) {
            return;
        }
        for (int i = 0; i < bagItems2.size(); i++) {
            // Bag cells form two columns 240 apart and rows 130 apart, shifted by bagScroll. Item
            // 3 sits at offsetX+640, offsetY+307+bagScroll.
            if (cGameUI.isTouchReleaseInRect(400 + i % 2 * 240 + offsetX, offsetY + 177 + i / 2 * 130 + bagScroll, sprites[4].GetFrameWidth(537), sprites[4].GetFrameHeight(537), true)) {
                if (bagSelected != i) {
                    bagSelected = i;
                }
                priceMax = -1;
                codeByte = 0;
                flashOn = false;
                cGameUI.initDialog(181, 3, 1554);
                cGameUI.setDigits(1);
                resetInput();
                // Returning after the first hit means one release selects at most one item per
                // frame.
                return;
            }
        }

        if (cConnect.protocolVersion >= 6 && goodsListA != null) {
            for (int i = 0; i < goodsListA.size(); i++) {
                if (cGameUI.isTouchReleaseInRect(offsetX + 159, offsetY + 177 + i * 130 + discount, sprites[4].GetFrameWidth(537), sprites[4].GetFrameHeight(537), true)) {
                    if (priceMax != i) {
                        priceMax = i;
                    }
                    MWLibItem item = (MWLibItem)goodsListA.elementAt(i);
                    bagSelected = -1;
                    flashOn = false;
                    codeByte = 1;
                    // The count dialog opens only when this field is positive. Otherwise the item
                    // is selected with no dialog.
                    if (item.m_data[item.m_data.length - 2] > 0) {
                        cGameUI.initDialog(181, 3, 1554);
                        cGameUI.setDigits(1);
                    }
                    resetInput();
                    return;
                }
            }

        }
    }

    public static void handleDetailTouch() {
        if (blinkOn) {
            // The detail text scrolls only past 13 lines, counting two extra lines. Its height is
            // (lines + 2) * 26 in a 280 high view.
            if (strFmtGetLines(descText) + 2 > 13) {
                int lx = offsetX + 59;
                int ly = offsetY + 96;
                cGameUI.sliderType[1] = 0;
                cGameUI.sliderType[4] = 0;
                int ret[] = cGameUI.dragInRect(lx, ly, 288, 280, 3);
                if (ret != null) {
                    detailScroll = cGameUI.scrollBy(detailScroll, ret[1], (strFmtGetLines(descText) + 2) * 26, 280);
                    resetInput();
                    return;
                }
            }
            if (bagSelected != -1) {
                MWLibItem item = (MWLibItem)bagItems2.elementAt(bagSelected);
                // The 50x50 back box closes the detail. A release inside the text box is consumed,
                // and a release anywhere else closes the detail. DisableNextRelase keeps that same
                // release from also hitting the list below.
                if (cGameUI.isTouchReleaseInRect(offsetX + cGameGoods.backRect[0], offsetY + cGameGoods.backRect[1], 50, 50, true)) {
                    blinkOn = false;
                    flashOn = false;
                    resetInput();
                } else if (cGameUI.isTouchReleaseInRect(offsetX + 59, offsetY + 96, 288, 280, true)) {
                    resetInput();
                } else if (m_releaseX != -1) {
                    blinkOn = false;
                    flashOn = false;
                    resetInput();
                    DisableNextRelase();
                }
            } else if (priceMax != -1) {
                MWLibItem item = (MWLibItem)goodsListA.elementAt(priceMax);
                if (cGameUI.isTouchReleaseInRect(offsetX + cGameGoods.backRect[0], offsetY + cGameGoods.backRect[1], 50, 50, true)) {
                    blinkOn = false;
                    flashOn = false;
                    resetInput();
                } else if (cGameUI.isTouchReleaseInRect(offsetX + 420, offsetY + 96, 288, 280, true)) {
                    resetInput();
                } else if (m_pressX != -1) {
                    blinkOn = false;
                    flashOn = false;
                    resetInput();
                    DisableNextRelase();
                }
            }
        }
    }

    public static String formatCountdown() {
        // Zero or less gives an empty string. 3725000 ms is 3725 s, shown as 1 hour, 2 minutes and
        // 5 seconds. Minutes appear only from 60 s and hours only from 3600 s.
        if (countdownMs <= 0) {
            return "";
        }
        StringBuffer countdown = new StringBuffer();
        int cont = countdownMs / 1000;
        if (cont >= 3600) {
            countdown.append(cont / 3600);
            countdown.append(cGameUtils.getString(1993));
        }
        if (cont >= 60) {
            countdown.append((cont % 3600) / 60);
            countdown.append(cGameUtils.getString(1994));
        }
        countdown.append((cont % 3600) % 60).append(cGameUtils.getString(2238));
        return countdown.toString();
    }

    public static void handleStoreTouch() {
        if (!blinkOn && !cGameUI.connectFailed) {
            if (goodsListA == null) {
                return;
            }
            for (int i = 0; i < goodsListA.size(); i++) {
                // The icon box is 98x91 and the row box is 260x100, both repeated every 130 and
                // shifted by the store scroll.
                if (cGameUI.isTouchReleaseInRect(offsetX + 42, offsetY + 118 + i * 130 + discount, 98, 91, true)) {
                    MWLibItem item = (MWLibItem)goodsListA.elementAt(i);
                    detailScroll = 0;
                    blinkOn = true;
                    // The field five from the end picks the preview. 15 shows by id, 20 shows the
                    // whole record, and 16 shows by type. Any other value opens the detail with no
                    // preview, and flashOn stays false.
                    if (item.m_data[item.m_data.length - 5] == 15) {
                        if (tryOnView == null) {
                            tryOnView = new cGameTryOn();
                        }
                        tryOnView.showById(item.m_data[item.m_data.length - 1], offsetX + 285, offsetY + 70);
                        flashOn = true;
                    } else if (item.m_data[item.m_data.length - 5] == 20) {
                        if (tryOnView == null) {
                            tryOnView = new cGameTryOn();
                        }
                        tryOnView.showData(item.m_data, offsetX + 349, offsetY + 98);
                        flashOn = true;
                    } else if (item.m_data[item.m_data.length - 5] == 16) {
                        if (tryOnView == null) {
                            tryOnView = new cGameTryOn();
                        }
                        tryOnView.showByType(item.m_data[item.m_data.length - 1], item.m_data[item.m_data.length - 5], item.m_data[9], offsetX + 285, offsetY + 70);
                        flashOn = true;
                    }
                    // codeByte records which list the touch came from, 1 for the store and 0 for
                    // the bag.
                    codeByte = 1;
                }
                if (cGameUI.isTouchReleaseInRect(offsetX + 37, offsetY + 96 + i * 130 + discount, 260, 100, true)) {
                    priceMax = i;
                    bagSelected = -1;
                    resetInput();
                    codeByte = 1;
                }
            }
        }
        // Store scrolling needs more than two goods and a drag that starts within the 238 wide
        // list column. Content height is count * 130 in a 308 high view.
        if (goodsListA.size() > 2 && !blinkOn) {
            int lx = offsetX + 30, ly = offsetY + 95;
            if (!(m_dragStartX > lx && m_dragStartX < lx + 238)) {
                return;
            }
            cGameUI.sliderType[4] = 0;
            int ret[] = cGameUI.dragInRect(lx, ly, 238, 308, 5);
            if (ret != null) {
                discount = cGameUI.scrollBy(discount, ret[1], goodsListA.size() * 130, 308);
                resetInput();
                DisableNextRelase();
            }
        }
    }

    public static void handleBagTouchList() {
        if (bagItems2 != null) {
            if (!(blinkOn || cGameUI.connectFailed)) {
                for (int i = 0; i < bagItems2.size(); i++) {
                    if (cGameUI.isTouchReleaseInRect(287 + i % 2 * 240 + offsetX, offsetY + 118 + i / 2 * 130 + bagScroll, 98, 91, true)) {
                        MWLibItem item = (MWLibItem)bagItems2.elementAt(i);
                        detailScroll = 0;
                        blinkOn = true;
                        if (item.m_data[item.m_data.length - 5] == 15) {
                            if (tryOnView == null) {
                                tryOnView = new cGameTryOn();
                            }
                            tryOnView.showById(item.m_data[item.m_data.length - 1], offsetX + 285, offsetY + 70);
                            flashOn = true;
                        } else if (item.m_data[item.m_data.length - 5] == 20) {
                            if (tryOnView == null) {
                                tryOnView = new cGameTryOn();
                            }
                            tryOnView.showData(item.m_data, offsetX + 349, offsetY + 98);
                            flashOn = true;
                        } else if (item.m_data[item.m_data.length - 5] == 16) {
                            if (tryOnView == null) {
                                tryOnView = new cGameTryOn();
                            }
                            tryOnView.showByType(item.m_data[item.m_data.length - 1], item.m_data[item.m_data.length - 5], item.m_data[9], offsetX + 285, offsetY + 70);
                            flashOn = true;
                        }
                        codeByte = 0;
                    }
                    if (cGameUI.isTouchReleaseInRect(offsetX + 285 + i % 2 * 240, offsetY + 96 + i / 2 * 130 + bagScroll, 260, 100, true)) {
                        bagSelected = i;
                        priceMax = -1;
                        codeByte = 0;
                        resetInput();
                    }
                }
            }
            // Bag scrolling needs more than four items. Rows round up, so 5 items make 3 rows, 390
            // high in a 308 high view.
            if (bagItems2.size() > 4 && !blinkOn) {
                int lx = offsetX + 282, ly = offsetY + 95;
                if (!(m_dragStartX > lx && m_dragStartX < lx + 479)) {
                    return;
                }
                cGameUI.sliderType[5] = 0;
                int ret[] = cGameUI.dragInRect(lx, ly, 479, 308, 4);
                if (ret != null) {
                    // This rounds the item count up to whole rows of two.
                    bagScroll = cGameUI.scrollBy(bagScroll, ret[1], (bagItems2.size() % 2 == 0 ? (bagItems2.size() / 2) : (bagItems2.size() / 2 + 1)) * 130, 308);
                    resetInput();
                    DisableNextRelase();
                }
            }
        }
    }

}
