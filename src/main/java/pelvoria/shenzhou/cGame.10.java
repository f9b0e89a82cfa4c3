package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.CanvasRender;

public final class cGame extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IGUIDE, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

    @Override
    public void Game_Run() {
        // The font scale flag is on only during the update phase and is switched back off before
        // timing ends. Network messages are handled before key polling, so the frame update sees
        // both.
        if (CanvasRender.s_bUseScaleMatrix) {
            MWLib.s_fontScale = true;
        }
        updateNetwork();
        MWLibDebug.dbgTimeStart(2, "update");
        pollKeyState();
        updateFrame();
        if (CanvasRender.s_bUseScaleMatrix) {
            MWLib.s_fontScale = false;
        }
        MWLibDebug.dbgTimeEnd(2);
        MWLibDebug.reckonByTime();
    }

    @Override
    public void Game_update() {
        updateFrameTime();
        MWLibDebug.dbgTimeStart(3, "paint");
        // Painting is wrapped so that an exception still lets the HTTP timer run and
        // restoreScreenScale undo applyScreenScale.
        try {
            applyScreenScale();
            paintScreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MWLibDebug.dbgTimeEnd(3);
        // While the HTTP timer runs, the remaining time is shown in whole seconds, for example
        // 12500 ms shows 12. This is skipped in modes 69 and 70, the loading and update screens.
        // When the timer expires, the failure count rises and the connection is reported lost.
        if (MWLibConnectManager.s_httpTimerState == 1) {
            if (mode != 69 && mode != 70) {
                cGameUI.showTimedText((new StringBuffer()).append(cGameUtils.getString(38)).append(MWLibConnectManager.s_httpTimerTime / 1000L).toString());
            }
            if (MWLibConnectManager.updateHttpTimer(s_game_frameDT)) {
                MWLibConnectManager.s_httpFailTimes++;
                MWLib.s_connect.LostConnection(1, "http connect error\n", null);
            }
        }
        restoreScreenScale();
    }

    // Tracks the per-millisecond change of the three axis values and the extremes of that change.
    public void updateAxis(float x, float y, float z) {
        // A lastFrameTime of 0 means no sample yet. The first call only stores the time and the
        // values, and computes no delta.
        if (lastFrameTime == 0L) {
            lastFrameTime = System.currentTimeMillis();
        } else {
            long l = System.currentTimeMillis() - lastFrameTime;
            // Samples less than 50 ms after the last accepted one are dropped whole. lastX/Y/Z are
            // not updated and handleAxisInput is not called, so the next delta still spans from
            // the last accepted sample.
            if (l < 50L) {
                return;
            }
            // Change per millisecond. For example, x going from 2.0 to 7.0 over 100 ms gives 0.05.
            // l is at least 50 here, so there is no division by zero.
            deltaX = (x - lastX) / l;
            deltaY = (y - lastY) / l;
            deltaZ = (z - lastZ) / l;
            if (deltaX > maxDeltaX) {
                maxDeltaX = deltaX;
            }
            if (deltaX < minDeltaX) {
                minDeltaX = deltaX;
            }
            if (deltaY > maxDeltaY) {
                maxDeltaY = deltaY;
            }
            if (deltaY < minDeltaY) {
                minDeltaY = deltaY;
            }
            if (deltaZ > maxDeltaZ) {
                maxDeltaZ = deltaZ;
            }
            if (deltaZ < minDeltaZ) {
                minDeltaZ = deltaZ;
            }
            // The clock is read again rather than reusing the earlier reading, so the time spent
            // above counts toward the next interval. The min and max values are never reset in
            // this method.
            lastFrameTime = System.currentTimeMillis();
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        handleAxisInput();
    }

    public void handleSoftKey() {
        cGameUI.setGroup(10);
        if (!cGameUI.connectFailed && cGameUI.hasInput && !cGameSocial.hasTarget) {
            switch (cGameUI.keyCode) {
                default:
                    break;

                // Keys 13, 14 and 15 toggle three options that never stay on together. Pressing
                // the key of the option already on turns all three off.
                case 13:
                    optionsTouched = true;
                    if (optionC) {
                        optionB = false;
                        optionC = false;
                        optionA = false;
                        break;
                    }
                    optionB = false;
                    optionC = true;
                    optionA = false;
                    optionCMarked = false;
                    optionCCount = 0;
                    break;

                case 14:
                    optionsTouched = true;
                    if (optionB) {
                        optionB = false;
                        optionC = false;
                        optionA = false;
                        break;
                    }
                    optionB = true;
                    optionC = false;
                    optionA = false;
                    optionBMarked = false;
                    optionBCount = 0;
                    break;

                case 15:
                    // For protocol versions below 5, a notice is sent but the toggle still goes
                    // ahead.
                    if (cConnect.protocolVersion < 5) {
                        sendText(cGameUtils.getString(2353));
                    }
                    optionsTouched = true;
                    if (optionA) {
                        optionC = false;
                        optionB = false;
                        optionA = false;
                        break;
                    }
                    hintActive = false;
                    clipFlag = 0;
                    // Below level 15 the option is refused. hintActive and clipFlag are already
                    // reset, but optionB and optionC keep their previous values.
                    if (hero.level < 15) {
                        sendText(cGameUtils.getString(2354));
                        break;
                    }
                    optionC = false;
                    optionB = false;
                    optionA = true;
                    break;

                case 11: // '\013'
                    if (!hudVisible) {
                        dialogOpen = false;
                        if (hero.target != null && hero.target.isValid()) {
                            // The target is assumed to be a cEnemy here, and any other actor type
                            // would fail the cast.
                            cEnemy enemy = (cEnemy) hero.target;
                            // A direct attack happens only for type 0 targets of camp 1, or of
                            // camp 2 outside game modes 6, 2 and 4. All other valid targets switch
                            // currentState to 11 instead.
                            if (enemy.camp != 1 && (enemy.camp != 2 || gameMode == 6 || gameMode == 2 || gameMode == 4) || enemy.type != 0) {
                                currentState = 11;
                            } else {
                                cHero.attackTarget();
                            }
                        }
                    }
                    break;

                case 12: // '\f'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed && quickActionId != -1000) {
                        cGameUI.enterState(79);
                        cGameUI.uiList[79].open();
                        if (!bagOpen) {
                            s_connect.SendMessage((short) 1900);
                        }
                    }
                    break;

                case 16: // '\020'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed && !onPressJoyStick && !s_bTouchedJoyStick) {
                        cGameUI.sendSelectedType();
                    }
                    break;

                case 3: // '\003'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed) {
                        hudVisible = true;
                        cGameUI.altTextShown = false;
                        setRowTable(buildItemTable());
                        // Panel rectangle is centred on 240 by row count at 70 per row. For
                        // example, 4 rows give a y of 240 - 140 = 100, plus the offsets. The panel
                        // is 50 by 50.
                        cGameUI.timerTicks = (new int[]{
                            offsetX + 205, 240 - itemTable.length * 70 / 2 + offsetY, 50, 50
                        });
                    }
                    break;

                case 5: // '\005'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed && !onPressJoyStick && !s_bTouchedJoyStick) {
                        cGameNotice.openPanel(0);
                    }
                    break;

                case 6: // '\006'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed && !onPressJoyStick && !s_bTouchedJoyStick) {
                        // Before protocol 9, an open notice popup takes priority and the state
                        // moves to 85 instead of sending message 1160.
                        if (cConnect.protocolVersion < 9) {
                            if (cGameNotice.popup != null && cGameNotice.popup.getState() != -1) {
                                setPendingState(85);
                            } else {
                                sendMessage((short) 1160, 0);
                            }
                        } else {
                            sendMessage((short) 1160, 0);
                        }
                    }
                    break;

                case 10: // '\n'
                    // Game modes 6 and 2 ignore this key. Modes 5 and 8 and the listed group each
                    // have their own response, and every other mode runs map action -1.
                    if (!cGameSocial.inScene && !cGameSocial.confirmed && gameMode != 6 && gameMode != 2) {
                        if (5 == gameMode) {
                            s_connect.SendMessage((short) 238);
                        } else if (8 == gameMode) {
                            cGameUI.showDialog(185, cGameUtils.getString(2183));
                        } else if (9 == gameMode || 1 == gameMode || 12 == gameMode || 11 == gameMode || 4 == gameMode || 16 == gameMode || 15 == gameMode || 14 == gameMode) {
                            cGameUI.showDialog(193, cGameUtils.getString(2231));
                        } else {
                            cMap.actionCode = -1;
                            cMap.performAction(cMap.actionCode);
                        }
                    }
                    break;

                case 4: // '\004'
                    if (!cGameSocial.inScene && !cGameSocial.confirmed) {
                        if (gameMode == 2) {
                            sendText(cGameUtils.getString(1866));
                        } else {
                            resetBagState();
                        }
                    }
                    break;

                case 1: // '\001'
                    // A pending dirty2 flag is consumed once and opens state 17. The guide being
                    // active forces state 21.
                    if (cGameSocial.dirty2 && !cGameGuide.active) {
                        cGameSocial.dirty2 = false;
                        setPendingState(17);
                        cGameUI.uiTag.select(2);
                    } else {
                        setPendingState(21);
                        cGameUI.uiTag.select(3);
                    }
                    // Stops the release of this same press from being handled again after the
                    // state change.
                    cGameUI.DisableNextRelase();
                    break;
            }
        }
    }

    public void handleNumberKey() {
        cGameUI.setGroup(14);
        if (cGameUI.hasInput) {
            switch (cGameUI.keyCode) {
                default:
                    break;

                case 1: // '\001'
                    // Hero flag 16384 blocks keys 1 to 5, and game mode 9 also blocks keys 2 to 5.
                    // Keys 6, 7, 9 and 10 ignore both.
                    if (!hero.hasFlag(16384)) {
                        currentState = 5;
                    }
                    break;

                case 2: // '\002'
                    if (!hero.hasFlag(16384) && gameMode != 9) {
                        currentState = 7;
                    }
                    break;

                case 3: // '\003'
                    if (!hero.hasFlag(16384) && gameMode != 9) {
                        currentState = 8;
                    }
                    break;

                case 4: // '\004'
                    if (!hero.hasFlag(16384) && gameMode != 9) {
                        currentState = 9;
                    }
                    break;

                case 5: // '\005'
                    if (!hero.hasFlag(16384) && gameMode != 9) {
                        currentState = 10;
                    }
                    break;

                case 6: // '\006'
                    currentState = 15;
                    break;

                case 7: // '\007'
                    cGameSocial.enterScene();
                    cGameSocial.chatScrollX = 0;
                    cGameSocial.chatScrollY = 0;
                    break;

                case 9: // '\t'
                    cGameAssist.openMenu();
                    break;

                case 10: // '\n'
                    cGameAssist.openGuideMenu();
                    if (!cGameGuide.isShown(36)) {
                        cGameGuide.show(36);
                    }
                    break;
            }
        }
        // Component 7 is active only while there are no chat lines. Otherwise the chat area on
        // screen acts as the button instead.
        cUIComponent component = cGameUI.getComponentAt(14, 0, 7);
        component.active = false;
        if (cGameSocial.chatLineCount == 0) {
            component.active = true;
        } else {
            // Chat touch area starts at x 202 and is screenWidth - 407 wide. Its height is 40 for
            // one line and 80 for more, and its top is raised by half a font height. For example,
            // with screenHeight 480, two lines and a font of 20, the top is 480 - 4 - 80 - 10 =
            // 386.
            int i = screenHeight - 4;
            int j = screenWidth - 202 - 205;
            int k;
            if (cGameSocial.chatLineCount == 1) {
                k = 40;
            } else {
                k = 80;
            }
            if (cGameUI.isTouchPressInRect(202, (i - k) - (GetFontHeight() >> 1), j, k, true)) {
                cGameSocial.enterScene();
                cGameSocial.chatScrollX = 0;
                cGameSocial.chatScrollY = 0;
                resetInput();
            }
        }
    }

    public void updateFrame() {
        if (stateChanging) {
            dispatchState(3);
            stateChanging = false;
            ready = true;
            // Swap order matters: frameTimer keeps the mode being left, mode takes the pending
            // target held in bonusCount, and bonusCount returns to -1 so the swap happens once.
            // The old state's exit phase (3) has already run above, while mode still named it.
            frameTimer = mode;
            mode = bonusCount;
            bonusCount = -1;
            s_touchRect = (int[][][]) null;
            resetInput();
        }
        // While an alert is shown, it takes the frame's input and resetInput clears it, so the
        // state below does not act on the same press.
        if (alertOn) {
            if (cGameUI.connectFailed) {
                cGameUI.closeDialog();
            } else {
                updateGameFrame();
                resetInput();
            }
        }
        cGameSocial.updateSystemMessages();
        reduceComboTimer(s_game_frameDT);
        // Enter phase (0) runs only after the state swap above and after system messages, so a new
        // state starts with blinkCounter and stateTime at zero.
        if (ready) {
            ready = false;
            blinkCounter = 0;
            stateTime = 0;
            dispatchState(0);
        }
        cGameSocial.handleCards();
        if (cGameUI.connectFailed) {
            if (!alertOn) {
                cGameUI.closeDialog();
            }
            // With a failed connection, the state's update phase is skipped only while UI state 3
            // shows the tag equal to string 225. Otherwise the state keeps updating.
            if (cGameUI.uiState != 3 || cGameUI.currentTag == null || !cGameUI.currentTag.equals(cGameUtils.getString(225))) {
                dispatchState(1);
            }
        } else {
            dispatchState(1);
        }
        blinkCounter++;
        stateTime += s_game_frameDT;
        cGameUI.cursorZ = 100;
        // Per-frame input flags are cleared after all handlers have run. A press is seen for one
        // frame only.
        cGameUI.hasInput = false;
        cGameUI.inputLocked = false;
        if (MWLib.m_releaseX != -1) {
            cGameUI.focusComponent = null;
        }
    }

    /**
     * Routes a phase code to the handler of the current mode. The codes used in this class are 0
     * enter, 1 update, 2 paint, 3 exit, 4 shown and 5 hidden. Any exception is caught and logged
     * with both ids, so one failing handler does not stop the frame loop. An unregistered mode is
     * only logged.
     */
    public void dispatchState(int i) {
        try {
            switch (mode) {
                case 1:
                    cGameLogin.handleStartScreen(i);
                    break;

                case 2:
                    cGameLogin.handleBootScreen(i);
                    break;

                case 10:
                    cGameLogin.handleAccountCreate(i);
                    break;

                case 12:
                    cGameLogin.handleRoleScreen(i);
                    break;

                case 14:
                    cGameLogin.handleRoleCreate(i);
                    break;

                case 5: // '\005'
                    cGameSystem.handleSystemState(i);
                    break;

                case 6: // '\006'
                    cGameSystem.handleOptionState(i);
                    break;

                case 69: // 'E'
                    cGameLogin.drawLoadingScreen(i);
                    break;

                case 70: // 'F'
                    cGameLogin.drawUpdateScreen(i);
                    break;

                case 3: // '\003'
                    cGameLogin.handleDialogScreen(i);
                    break;

                case 11: // '\013'
                    cGameLogin.handleServerSelect(i);
                    break;

                case 13: // '\r'
                    cGameLogin.handleCharacterScreen(i);
                    break;

                case 4: // '\004'
                    cGameLogin.handleLoginScreen(i);
                    break;

                case 9: // '\t'
                    runStatePhase(i);
                    break;

                case 82: // 'R'
                    cGameCopy.handleMenu(i);
                    break;

                case 23: // '\027'
                    cGameSocial.onStage(i);
                    break;

                case 36: // '$'
                    cGameSocial.loadSocialResource(i);
                    break;

                case 24: // '\030'
                    cGameSocial.handleSocialPanelA(i);
                    break;

                case 25: // '\031'
                    cGameSocial.handleSocialPanelB(i);
                    break;

                case 28: // '\034'
                    cGameSocial.handleSocialPanelC(i);
                    break;

                case 67: // 'C'
                    cGameSocial.handleSocialPanelL(i);
                    break;

                case 54: // '6'
                    cGameSocial.handleSocialPanelG(i);
                    break;

                case 50: // '2'
                    cGameSocial.handleSocialPanelF(i);
                    break;

                case 29: // '\035'
                case 30: // '\036'
                case 51: // '3'
                    cGameSocial.handleSocialPanelD(i);
                    break;

                case 31: // '\037'
                    cGameSocial.handleSocialPanelE(i);
                    break;

                case 56: // '8'
                    cGameSocial.handleSocialPanelH(i);
                    break;

                case 55: // '7'
                    cGameSocial.setChatTarget(i);
                    break;

                case 58: // ':'
                    cGameSocial.handleSocialPanelI(i);
                    break;

                case 59: // ';'
                    cGameSocial.handleSocialPanelJ(i);
                    break;

                case 60: // '<'
                    cGameSocial.handleSocialPanelK(i);
                    break;

                case 72: // 'H'
                    cGameSocial.updateShopPage(i);
                    break;

                case 27: // '\033'
                    cGameSocial.updateTaskPanel(i);
                    break;

                case 73: // 'I'
                    cGameSocial.handleSocialPanelM(i);
                    break;

                case 26: // '\032'
                    cGameGoods.onBagPhase(i);
                    break;

                case 39: // '\''
                    cGameGoods.handleGoodsQuery(i);
                    break;

                case 46: // '.'
                    cGameGoods.onSubTabPhase(i);
                    break;

                case 32: // ' '
                    cGameGoods.onTabPhase(i);
                    break;

                case 43: // '+'
                    cGameGoods.handleGoodsUpdate(i);
                    break;

                case 47: // '/'
                    cGameGoods.handleGoodsBuy(i);
                    break;

                case 49: // '1'
                    cGameGoods.handleGoodsSell(i);
                    break;

                case 62: // '>'
                    cGameGoods.handleGoodsEquip(i);
                    break;

                case 20: // '\024'
                    cGameRole.selectSlot(i);
                    break;

                case 53: // '5'
                    cGameRole.handleState(i);
                    break;

                case 17: // '\021'
                    cGameRole.updateState(i);
                    break;

                case 81: // 'Q'
                    cGameRole.dispatchPanel(i);
                    break;

                case 57: // '9'
                    cGameRole.handleLoginState(i);
                    break;

                case 86: // 'V'
                    cGameRole.handleInventory(i);
                    break;

                case 75: // 'K'
                    cGameRole.handleMenu(i);
                    break;

                case 21: // '\025'
                    cGameRole.onSceneState(i);
                    break;

                case 22: // '\026'
                    cGameGoods.handleGoodsMenu(i);
                    break;

                case 66: // 'B'
                    cMap.runPhase(i);
                    break;

                case 65: // 'A'
                    cMap.runSecondaryPhase(i);
                    break;

                case 63: // '?'
                    cGameNotice.handleNoticeEntry(i);
                    break;

                case 64: // '@'
                    cGameNotice.handleNoticeView(i);
                    break;

                case 35: // '#'
                    cGameNotice.changeState(i);
                    break;

                case 71: // 'G'
                    cGameNotice.runNoticeStage(i);
                    break;

                case 77: // 'M'
                    cGameNotice.runRankStage(i);
                    break;

                case 78: // 'N'
                    cGameNotice.updateEntryPage(i);
                    break;

                case 74: // 'J'
                    cGameNotice.runMailStage(i);
                    break;

                case 85: // 'U'
                    cGameNotice.handleTabState(i);
                    break;

                case 76: // 'L'
                    cGameNotice.updateRewardPage(i);
                    break;

                case 84: // 'T'
                    cGameNotice.handleGoodsState(i);
                    break;

                case 87: // 'W'
                    cGameNotice.handleCollectState(i);
                    break;

                case 68: // 'D'
                    updateDialogState(i);
                    break;

                case 83: // 'S'
                    cGameGoods.handleGoodsDrop(i);
                    break;

                case 79: // 'O'
                    cGameNotice.handleMainState(i);
                    break;

                case 80: // 'P'
                    cGameVehicle.getInstance().dispatchPhase(i);
                    break;

                case 61: // '='
                    transcript.onPhaseChange(i);
                    break;

                default:
                    Dbg((new StringBuffer()).append("State [").append(mode).append("] is undefined. Message sent was: ").append(i).toString());
                    Dbg("Please make sure to register any state");
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            logError((new StringBuffer()).append("Exception from StateMachine messageID[").append(i).append("] and stateID[").append(mode).append("]").toString(), exception);
        }
    }

    public void showMessageForm(String s) {
        cForm.show(s);
    }

    public void paintScreen() {
        SetFont(FONTSMALL);
        // With a failed connection and an alert on, the state is not painted. Only renderState
        // draws, after the overlays below.
        if (cGameUI.connectFailed) {
            if (!alertOn) {
                dispatchState(2);
                cGameUI.renderState();
                ScreenRGBBuffer_Paint();
            }
        } else {
            if (!alertOn) {
                dispatchState(2);
            }
            cGameSocial.paintCards();
            ScreenRGBBuffer_Paint();
        }
        if (63 != mode) {
            cGameSocial.updateOutroAnim();
        }
        cGameSocial.updateIntroAnim();
        cGameSocial.drawSystemMessage();
        drawGoodsPanels();
        drawMessageQueue();
        if (cGameUI.connectFailed && alertOn) {
            cGameUI.renderState();
        }
        paintGoodsAnims();
        // Before protocol 9, the notice popup is painted last so it sits over everything, except
        // in mode 3.
        if (cConnect.protocolVersion < 9 && cGameNotice.popup != null && mode != 3) {
            cGameNotice.popup.paint();
        }
    }

    @Override
    public void hideNotify() {
        // The base class is notified before the current state receives the hidden (5) or shown (4)
        // phase.
        super.hideNotify();
        dispatchState(5);
    }

    @Override
    public void showNotify() {
        super.showNotify();
        dispatchState(4);
    }

    /**
     * Handles the main scene state, mode 9: phase 0 sets it up, 1 updates it, 2 paints it and 3
     * tears it down.
     */
    public void runStatePhase(int i) {
        if (i == 0) {
            // Heroes at level 1 or below never keep eventFlag, so the hint request below is sent
            // on entry while hintOn is set.
            if (hero.level <= 1) {
                cGameUI.eventFlag = false;
            }
            if (!cGameUI.eventFlag && hintOn) {
                if (cConnect.protocolVersion >= 6) {
                    sendMessage((short) 2367, 0);
                } else {
                    sendMessage((short) 2314, 0);
                }
                hintOn = false;
            }
            // Chat log, card list and hint coordinates are requested from the server only when not
            // already held. The card list is also requested when it is held but empty.
            if (chatLog == null) {
                sendMessage((short) 708, 0);
            }
            if (cardList == null || cardList.size() == 0) {
                sendMessage((short) 1170, 0);
            }
            ServerStringContainer_Get(4).clear();
            cGameUI.enterState(10);
            cGameSocial.createPlayerView();
            removeEntriesContaining(cGameUtils.getString(1895));
            setJoyStickArea(100, 370 + offsetY * 2);
            if (cGameUI.uiTag == null) {
                cGameUI.uiTag = new cUITag(7, 0, cGameUI.orderIds01);
            }
            countdown = -1;
            dialogOpen = false;
            pendingFlag = false;
            cGameSocial.inScene = false;
            // scrollPending and awaitingReply are consumed once on entry, after inScene has been
            // cleared. That lets awaitingReply reopen the social scene.
            if (cGameSocial.scrollPending) {
                cGameSocial.enterScene();
                cGameSocial.scrollPending = false;
            }
            cGameSocial.confirmed = false;
            cGameSocial.hasDialog = false;
            cGameSocial.selectedRow = -1;
            hudVisible = false;
            cGameSocial.mode2 = -1;
            if (cGameSocial.awaitingReply) {
                cGameSocial.inScene = true;
                cGameSocial.awaitingReply = false;
            }
            updateGuide();
            s_isTouchPadShow = false;
            // The joystick is active only when config setting 12 reads 0 or 2.
            if (cGameAssist.getSetting(cGameSystem.config, 12, 12288) != 0 && cGameAssist.getSetting(cGameSystem.config, 12, 12288) != 2) {
                s_isJoYStickActive = false;
            } else {
                s_isJoYStickActive = true;
            }
            if (cGameUI.dirty) {
                if (cGameUI.countdown > 0) {
                    cGameUI.connectFailed = true;
                }
                cGameUI.dirty = false;
            }
            cUIComponent component = cGameUI.getComponentAt(10, 0, 12);
            effectPlayer = new MWLibPlayer();
            effectPlayer.SetSprite(sprites[2]);
            effectPlayer.SetAnim(33, -1);
            effectPlayer.SetPos(component.getScreenX() + 10, component.getScreenY() - 20);
            cGameUI.altTextShown = false;
            if (cGameSocial.hintCoords == null) {
                s_connect.SendMessage((short) 1721);
            }
            if (mainThread == null && cGameRole.petList != null) {
            }
        }
        if (i == 1) {
            cGameAssistant.getInstance().update();
            if (cGameUI.eventFlag) {
                cGameUI.updateTextScroll();
                resetInput();
            } else if (cGameUI.helpFlag) {
                cGameUI.handleMenuAction();
                resetInput();
            }
            if (cGameUI.isReady) {
                cGameUI.handleDialogInput();
                resetInput();
            }
            if (hero.hasFlag(16384)) {
                updateRewards();
            }
            updateFloatTexts();
            cGameSocial.closeSocial();
            cGameUI.updateMapTouch();
            cGameSocial.updateSpecialSelect();
            refreshLayers();
            cGameSocial.updateBonds();
            cGameSocial.updateRewardPanel();
            cGameGoods.handleListTouch(10, 125);
            cGameUI.handleHudTouch();
            int j;
            // The second slot layout (1) is used only when the item queue holds more than one
            // entry.
            if (cGameSocial.itemQueue != null && cGameSocial.itemQueue.m_size > 1) {
                j = 1;
            } else {
                j = 0;
            }
            cGameUI.setSlotCount(10, j);
            if (hero.target != null && hero.target.isValid()) {
                cGameUI.getComponentAt(10, j, 11).active = true;
            } else {
                cGameUI.getComponentAt(10, j, 11).active = false;
            }
            // A quickActionId of -1000 means no quick action, and its button is disabled.
            if (quickActionId == -1000) {
                cGameUI.getComponentAt(10, j, 12).active = false;
            } else {
                cGameUI.getComponentAt(10, j, 12).active = true;
            }
            handleSoftKey();
            if (!cGameSocial.inScene && !cGameSocial.confirmed) {
                handleNumberKey();
                cGameSocial.handleTouch(0, 130);
            }
            handleSocialTouch();
            cGameUI.handleUIAction();
            if (optionsTouched && !alertOn && !cGameUI.isReady && !bagOpen && optionsEnabled && !hero.hasFlag(16384)) {
                updateHoverState();
                checkMode();
                // List touch height is 26 per row, capped at 154 from 6 rows on. For example, 5
                // rows give 130 and 6 rows give 154.
                if (cGameUtils.isTouchPressInRect(40, 108, 180, chatRows < 6 ? chatRows * 26 : 154, optionC)) {
                    resetInput();
                }
                if (cGameUtils.isTouchPressInRect(40, 108, 180, mailCount < 6 ? mailCount * 26 : 154, optionA)) {
                    resetInput();
                }
            }

            handleTouchInput();
            updateBagInput();
            // Input is dropped here when lastPos is 0 or a social target exists, so the later
            // handlers and script do not see it.
            if (cGameGoods.lastPos == 0 || cGameSocial.hasTarget) {
                resetInput();
            }
            if (activeScript != null) {
                activeScript.handleTouch();
            }
            updateSceneFrame();
            // While active, the stage update replaces the rest of this phase, and pending updates
            // and the detail panel are skipped.
            if (active) {
                updateStage();
                return;
            }
            updatePending();
            cGameSocial.drawDetailPanel();
            if (cGameGoods.bagBusy) {
                setPendingState(26);
            }
        }
        if (i == 2) {
            renderScene(true, true);
            cGameGoods.paintItemTip(10, 125);
            paintDialog();
            paintPendingBar();
            cGameSocial.updateClickState();
            cGameSocial.updateScrollPanel();
            cGameRole.refreshPet();
            paintRewards();
            drawItemList();
            paintBagPanel();
            drawTabs();
            cGameGuide.paint();
            cGameUI.paintGrid();
            if (cGameUI.isReady) {
                cGameUI.drawLoginButtons();
            }
            if (cGameUI.eventFlag) {
                cGameUI.paintTextList();
            } else if (cGameUI.helpFlag) {
                cGameUI.paintInfoPanel();
            }
            cGameSocial.drawDetailPanel();
            cGameAssistant.getInstance().paint();
            if (activeScript != null) {
                activeScript.paint();
            }
        }
        if (i == 3) {
            // On exit, the joystick and touch pad are hidden and the hero is reset to action 0
            // unless locked. Panels, grid and social scene state are also cleared so the next
            // entry starts fresh.
            s_isTouchPadShow = false;
            s_isJoYStickActive = false;
            clearPending();
            if (!cHero.isLocked()) {
                hero.setAction(0);
            }
            cGameUI.updateUI(10);
            cGameUI.sceneChanged = false;
            cGameSocial.panelVisible = false;
            cGameUI.gridCells = (int[][]) null;
            isOnline = false;
            cGameSocial.mode2 = -1;
            cGameSocial.exitScene();
            hudVisible = false;
            cGameSocial.processPendingLeave();
            bagOpen = false;
            canUseJoyStick = true;
            cGameSocial.hasDialog = false;
            cGameUI.altTextShown = false;
        }
    }

    public static cHero hero;
    public static short iconTable[][];
    public static short mapIndexC[];
    public static short mapIndexD[];
    public static short attrTable[];
    /**
     * Holds the mode that was left at the last state switch.
     */
    public static int frameTimer;
    public static int menuPage;
    public static int camY2;
    public static int camX2;
    public static int camDeltaY;
    public static int clipLeft;
    public static int lastInput;
    public static int altSlotCount;
    public static int selectedSlot[];
    public static int hoverIndex;
    public static int elapsedMs;
    /**
     * Current state id, used by dispatchState to pick the handler.
     */
    public static int mode;
    public static boolean bagOpen;
    public static MWLibPlayer effectPlayer;
    public static int gameMode;
    public static MWLibPlayer bossPlayer;
    public static int dialogIndex;
    public static boolean dialogOpen;
    public static int countdown;
    public static boolean pendingFlag;
    public static boolean auxFlag;
    public static cEnemy bossTarget;
    public static int inputState;
    /**
     * Pending target state for the next switch, with -1 meaning none pending.
     */
    public static int bonusCount;
    public static boolean isOnline;
    public static Vector chatLog;
    public static int clipFlag;
    public static int optionCCount;
    public static int optionBCount;
    public static boolean hudVisible;
    public static int itemTable[][];
    public static boolean optionsTouched;
    public static Thread mainThread;
    public static Script activeScript;
    public static boolean stateChanging;
    public static int chatRows;
    public static Vector cardList;
    public static int mailCount;
    public static boolean ready;
    public static int screenWidth;
    public static int screenHeight;
    public static int offsetX;
    public static int offsetY;
    public static int currentState;
    public static MWLibSprite sprites[];
    public static int blinkCounter;
    public static cTranscript transcript;
    public static int stateTime;
    public static int counter;
    public static int centerY;
    public static byte rawBytes[];
    public static int layerCount;
    public static int tileCount;
    public static int gridCells[][];
    public static Vector emptyList = new Vector();
    public static Vector activeQueue = new Vector();
    public static Vector cacheList;
    public static Vector eventList;
    static Hashtable keyRemap;
    public static boolean active;
    public static boolean secondaryActive;
    public static int modeIndex;
    public static int noSpreadType;
    public static int stateEnd;
    public static int cameraFixed[];
    static final int bagSlotOffsets[];
    public static int quickActionId;
    public static boolean alertOn;
    public static boolean hintOn;
    public static boolean optionA;
    public static boolean optionB;
    public static boolean optionC;
    public static boolean hintActive;
    public static boolean optionCMarked;
    public static boolean optionBMarked;
    public static boolean optionsEnabled;
    public static float deltaX;
    public static float deltaY;
    public static float deltaZ;
    public static float minDeltaX;
    public static float minDeltaY;
    public static float minDeltaZ;
    public static float maxDeltaX;
    public static float maxDeltaY;
    public static float maxDeltaZ;
    public static float lastX;
    public static float lastY;
    public static float lastZ;
    /**
     * A value of 0 means updateAxis has not yet taken a sample.
     */
    public static long lastFrameTime;

}
