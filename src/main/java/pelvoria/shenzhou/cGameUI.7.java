package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

public final class cGameUI extends MWLib implements IActor, IInterface, IConsts, IMenus, IImages, ILoading, IModule, IActorFlags, IVibration, IActorType, ISprites, IMapInfo, IStates, MDefines, IDefines, INetMessage {
    public static short focusIndex;
    public static String focusText;
    public static boolean overlayShown;
    public static int scrollOffset;
    public static boolean dialogActive;
    public static boolean dialogVisible;
    public static boolean active;
    public static boolean closePending;
    public static String inputText;
    public static boolean inputMode;
    public static boolean isBusy;
    public static cUI[] uiList;
    public static int dialogType;
    public static int dialogId;
    public static String dialogText;
    public static int dialogParam;
    public static int count;
    public static int menuIndex;
    public static int[] menuValues;
    public static int[] actionParams;
    public static int[] itemPositions;
    public static int[] digitOffsets;
    public static int[] itemTimers;
    public static boolean[] enabled;
    public static int dialogDuration;
    public static int uiState = 0;
    public static Hashtable cacheTable = new Hashtable<>();
    public static int selectedIndex = -1;
    public static int[] leftButtonRect = new int[4];
    public static int[] rightButtonRect = new int[4];
    public static int pressedIndex = -1;
    public static int originX;
    public static int originY;
    public static int viewWidth;
    public static int viewHeight;
    public static int focusedItem;
    public static final int[][] menuLayout;
    public static final int[][] panelLayout;
    public static final int[][] buttonLayout;
    public static final int[][] tabLayout;
    public static final int[][] listLayout;
    public static final int[][] iconLayout;
    public static final int[][] frameLayout;
    public static final int[][] titleLayout;
    public static final int[][] scrollLayout;
    public static final int[][] slotLayout;
    public static final int[][] textLayout;
    public static final int[][] cellLayout;
    public static final int[][] popupLayout;
    public static final int[][] dialogLayout;
    public static byte activeUIIndex;
    public static short activeTag;
    public static int[] dragActive;
    public static Vector messageList;
    public static MWLibQueue assistQueue;

    /**
     * Runs once per frame for the open dialog and branches on dialogType. The shared tail handles
     * type 5, the state-driven closes, input reset and overlay update. Any early return skips that
     * tail, including cGame.resetInput(), so the current input is still pending on the next frame.
     */
    public static void updateDialogFrame() {
        // Types 2, 6 and 8 to 14 read their own buttons. For every other type, touching the close
        // area sets goodsMenuState to 5. The goodsMenuState != -1 checks further down then treat
        // that touch like a key press.
        if (dialogType != 13 && dialogType != 14 && dialogType != 9 && dialogType != 2 && dialogType != 8 && dialogType != 10 && dialogType != 6
                && dialogType != 14 && dialogType != 11 && dialogType != 9 && dialogType != 12 && isCloseTouched()) {
            cGame.goodsMenuState = 5;
        }
        if (dialogType != 0 && dialogType != 1) {
            if (dialogType == 2) {
                // count is a countdown reduced by s_game_frameDT each frame. Any value of zero or
                // below, -1 included, means the dialog has no timeout.
                if (count != -1 && count > 0) {
                    count -= s_game_frameDT;
                    if (count <= 0) {
                        resetView();
                        // Dialogs 188 and 85 hand control to another screen when they time out.
                        // They return at once and send no message.
                        if (dialogId == 188) {
                            cGameSocial.setLayoutMode((byte) 2);
                            return;
                        }
                        if (dialogId == 85) {
                            cConnect.setMode((byte) 0);
                            return;
                        }
                        // A non-zero focusIndex is the id of the message sent on timeout. Message
                        // 1303 carries the byte 1 and then the hero's roleId. Every other id
                        // carries focusText. Each Mem_Set call returns the next write offset, and
                        // the last one is used as the message length.
                        if (focusIndex != 0) {
                            if (focusIndex == 1303) {
                                int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 1);
                                int length = cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, cGame.hero.roleId);
                                cGame.sendMessage(focusIndex, length);
                            } else {
                                int length = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, focusText);
                                cGame.sendMessage(focusIndex, length);
                            }
                        }
                    }
                }
                // The left button sets goodsMenuState 5 with dialogParam 1. The right button sets
                // 19 with dialogParam 0.
                if (MWLib.touchPressPosInArea(leftButtonRect)) {
                    cGame.goodsMenuState = 5;
                    dialogParam = 1;
                } else if (touchPressPosInArea(rightButtonRect)) {
                    // while a guide waits on the UI, only its own step may confirm
                    if (cGameGuide.active && cGameGuide.waitingUi && cGameGuide.guideId != 11 && dialogId != 67) {
                        return;
                    }
                    cGame.goodsMenuState = 19;
                    dialogParam = 0;
                }
            } else if (dialogType == 8) {
                if (count != -1 && count > 0) {
                    count -= s_game_frameDT;
                    if (count <= 0) {
                        resetView();
                    }
                }
                // paintUi fills in active and activeTag for the component pressed this frame.
                // While isBusy is set it clears active, so no case below runs.
                paintUi(56);
                if (active) {
                    switch (activeTag) {
                        case 8:
                            closePending = true;
                            dialogParam = 1;
                            break;

                        case 9:
                            closePending = true;
                            dialogParam = 0;
                            break;

                        default:
                            break;
                    }
                }
            } else if (dialogType == 10) {
                paintUi(56);
                if (active) {
                    switch (activeTag) {
                        case 3:
                            closePending = true;
                            dialogParam = 1;
                            break;

                        // Tags 3 and 4 both confirm with dialogParam 1; only tag 5 cancels.
                        case 4:
                            closePending = true;
                            dialogParam = 1;
                            break;

                        case 5:
                            closePending = true;
                            dialogParam = 0;
                            break;

                        default:
                            break;
                    }
                }
            } else if (dialogType == 3) {
                // Clamping at 0 lets the "dialogDuration == 0" checks below work as a test for
                // "expired".
                dialogDuration -= s_game_frameDT;
                if (dialogDuration < 0) {
                    dialogDuration = 0;
                }
                // While string 225 is shown and the link is up, the login message 110 goes out
                // once and the dialog closes. While the link is down, a reconnect is tried every
                // 5000 units of count.
                if (dialogText != null && dialogText.equals(cGameUtils.getString(225))) {
                    if (MWLibConnect.s_isConnected) {
                        MWLibConnect.s_needRouterMsg = true;
                        cGame.sendMessage((short) 110, cGameLogin.buildLoginMessage());
                        closePending = true;
                        dialogActive = false;
                    } else {
                        count += s_game_frameDT;
                        if (count >= 5000) {
                            // Subtracting 5000 instead of zeroing keeps the leftover time, so the
                            // retry interval does not drift.
                            count -= 5000;
                            s_connect.CloseConnection();
                            // Each server entry takes six slots of serverList, and slots 4 and 5
                            // are passed to GetConnection. For serverIndex 2 those are slots 16
                            // and 17.
                            s_connect.GetConnection(true, (String) cGameLogin.serverList[cGameLogin.serverGroup][cGameLogin.serverIndex * 6 + 4], (String) cGameLogin.serverList[cGameLogin.serverGroup][cGameLogin.serverIndex * 6 + 5]);
                            s_outtime = System.currentTimeMillis();
                            cGameRole.detailScroll += 5000;
                        }
                        // detailScroll collects 5000 per retry and gives up only above 60000. The
                        // twelfth retry reaches exactly 60000, so the thirteenth (65000) is the
                        // one that shows the type-5 error.
                        if (cGameRole.detailScroll > 60000) {
                            cGameRole.detailScroll = 0;
                            showDialogInternal(5, cGameUtils.getString(37), -1, 3);
                            dialogActive = true;
                            return;
                        }
                    }
                    if (cGame.isStateNineteen()) {
                        cGameRole.detailScroll = 0;
                        showDialogInternal(5, cGameUtils.getString(37), -1, 3);
                        dialogActive = true;
                        return;
                    }
                } else if (dialogText != null && (dialogText.equals(cGameUtils.getString(191)) || dialogText.equals(cGameUtils.getString(185)))) {
                    // Whether the dialog closes depends on pendingCode. Codes 4 and 10 close at
                    // once when loginMode is 1, and codes 11 and 12 whenever loginMode is not 0.
                    // Otherwise, like codes 9 and 20, they need both goodsMenuState != -1 and an
                    // expired dialogDuration.
                    switch (cGame.pendingCode) {
                        case 4:
                        case 10:
                            if (cGameLogin.loginMode != 1 && (cGame.goodsMenuState == -1 || dialogDuration != 0)) {
                                break;
                            }
                            resetView();
                            closePending = true;
                            break;

                        case 9:
                            if (cGame.goodsMenuState != -1 && dialogDuration == 0) {
                                resetView();
                                closePending = true;
                            }
                            break;

                        case 11:
                        case 12:
                            if (cGameLogin.loginMode == 0 && (cGame.goodsMenuState == -1 || dialogDuration != 0)) {
                                break;
                            }
                            resetView();
                            closePending = true;
                            break;

                        case 20:
                            if (cGame.goodsMenuState != -1 && dialogDuration == 0) {
                                resetView();
                                closePending = true;
                            }
                            break;

                        default:
                            break;
                    }
                } else if (dialogText != null && dialogText.equals(cGameUtils.getString(72))) {
                    if (dialogDuration == 0) {
                        resetView();
                        closePending = true;
                        // previewPlayer is dropped only while its animation is 16.
                        if (cGameGoods.previewPlayer != null && cGameGoods.previewPlayer.GetAnim() == 16) {
                            cGameGoods.previewPlayer = null;
                        }
                    }
                } else if (dialogText == null && cGame.pendingCode == 12) {
                    if (!isFlagSet(6) && !cGame.isStateNineteen()) {
                        if (dialogDuration == 0) {
                            resetView();
                            closePending = true;
                            dialogDuration = 5000;
                        }
                    } else {
                        cGame.setPendingState(4);
                        resetView();
                        closePending = true;
                    }
                }
            } else if (dialogType == 6) {
                // digitOffsets and itemPositions are expected to have the same length. Three
                // columns use UI 53 and start at x offset 365. Any other count uses UI 52 and
                // offset 430.
                paintUi(digitOffsets.length == 3 ? 53 : 52);
                if (active) {
                    switch (activeTag) {
                        case 2:
                            closePending = true;
                            break;

                        case 3:
                            // While guide 22 is at step 4, tag 3 does nothing and returns before
                            // resetInput and the column update.
                            if (!cGameGuide.isGuideAtStep(22, 4)) {
                                cancelDialog();
                                break;
                            }
                            return;

                        default:
                            break;
                    }
                    cGame.resetInput();
                }
                if (cGame.isStateNineteen()) {
                    cancelDialog();
                }
                if (itemPositions != null) {
                    for (int i = 0; i < itemPositions.length; i++) {
                        // Each column takes a 90 by 138 touch area. With three columns, column 1
                        // starts at panelX + 455 and panelY + 158.
                        int position[] = getDragDelta(cGame.panelX + (itemPositions.length == 3 ? 365 : 430) + i * 90, cGame.panelY + 158, 90, 138, i);
                        boolean moving = false;
                        // A value of 2 in dragActive marks a column being dragged. The vertical
                        // delta is stored in itemTimers as the column's speed. digitOffsets moves
                        // by the same amount but never wraps, so it keeps the total scroll.
                        if (dragActive[i] == 2) {
                            if (position != null) {
                                itemTimers[i] = position[1];
                                itemPositions[i] += itemTimers[i];
                                digitOffsets[i] += itemTimers[i];
                            }
                            // wrap the column back into its visible window
                            while (itemPositions[i] > cGame.panelY + 242) {
                                itemPositions[i] = cGame.panelY + 212 + itemPositions[i] - (cGame.panelY + 242);
                            }
                            while (itemPositions[i] < cGame.panelY + 212) {
                                itemPositions[i] = cGame.panelY + 242 - (cGame.panelY + 212 - itemPositions[i]);
                            }
                            moving = true;
                        } else {
                            // After release, a speed above 10 moves the column once and is reduced
                            // by 10.
                            if (itemTimers[i] > 10) {
                                itemTimers[i] -= 10;
                                itemPositions[i] += itemTimers[i];
                                digitOffsets[i] += itemTimers[i];
                                moving = true;
                            }
                            // A speed below -10 moves the column and rises by 10 per frame. Any
                            // speed not below -10, including one just reduced above, is set to 0
                            // here.
                            if (itemTimers[i] < -10) {
                                itemTimers[i] += 10;
                                itemPositions[i] += itemTimers[i];
                                digitOffsets[i] += itemTimers[i];
                                moving = true;
                            } else {
                                itemTimers[i] = 0;
                            }
                        }
                        // snap the column towards its centre line once it stops
                        if (!moving) {
                            if (enabled[i]) {
                                enabled[i] = false;
                                digitOffsets[i] -= itemPositions[i] - (cGame.panelY + 227);
                                itemPositions[i] -= itemPositions[i] - (cGame.panelY + 227);
                            } else if (itemPositions[i] != cGame.panelY + 227) {
                                // The subtraction is done before the shift, and the shift rounds
                                // down for negative distances. A distance of 20 shrinks to 15 on
                                // the first frame.
                                digitOffsets[i] -= itemPositions[i] - (cGame.panelY + 227) >> 2;
                                itemPositions[i] -= itemPositions[i] - (cGame.panelY + 227) >> 2;
                                // Once closer than 4, the column is placed exactly on the centre
                                // line so the easing always comes to an end.
                                if (cGame.Math_Abs(itemPositions[i] - (cGame.panelY + 227)) < 4) {
                                    digitOffsets[i] -= itemPositions[i] - (cGame.panelY + 227);
                                    itemPositions[i] -= itemPositions[i] - (cGame.panelY + 227);
                                }
                            }
                        }
                    }
                }
            } else if (dialogType == 12) {
                paintUi(71);
                if (active) {
                    // Any press on this dialog clears dialogOpen2 while the hero has flag 16384.
                    if (cGame.hero.hasFlag(16384)) {
                        cGame.dialogOpen2 = false;
                    }
                    switch (activeTag) {
                        case 0:
                            // actionParams[0] == 0 stops the action. With actionParams[2] == 1 it
                            // closes and shows string 1922 via UI 67. With actionParams[2] == 0 it
                            // shows message 1919 without setting closePending.
                            if (actionParams[2] == 1 && actionParams[0] == 0) {
                                resetView();
                                closePending = true;
                                showStringAt(67, 1922);
                                return;
                            }
                            if (actionParams[2] == 0 && actionParams[0] == 0) {
                                resetView();
                                showMessage(cGameUtils.getString(1919));
                                break;
                            }
                            confirmPurchase();
                            cGame.hero.stopAction();
                            cGame.hero.setState(0);
                            // pendingCode decides the follow-up after a purchase: 22 (with
                            // actionKind 2) reopens goods panel 15, and 63 and 64 update
                            // cGameNotice and play their own sound.
                            if (cGame.pendingCode == 22 && cGameGoods.actionKind == 2) {
                                cGameGoods.showPanel(15, 2, cGame.panelX, cGame.panelY);
                            } else if (cGame.pendingCode == 63) {
                                cGameNotice.isBuying = true;
                                cGameNotice.setActionButtonVisible(!cGameNotice.isBuying);
                                cGameUtils.playSound(55);
                            } else if (cGame.pendingCode == 64) {
                                cGameNotice.selectedIndex = -1;
                                cGameNotice.isBuying = true;
                                cGameUtils.playSound(50);
                            }
                            resetView();
                            closePending = true;
                            break;

                        case 1:
                            if (cGame.pendingCode == 63) {
                                cGameNotice.richState.needsRefresh = true;
                                cGameNotice.setActionButtonVisible(!cGameNotice.isBuying);
                            }
                            resetView();
                            break;

                        case 2:
                            if (cGame.pendingCode == 63) {
                                cGameNotice.richState.needsRefresh = true;
                                cGameNotice.setActionButtonVisible(!cGameNotice.isBuying);
                            }
                            resetView();
                            closePending = true;
                            break;

                        default:
                            break;
                    }
                }
            } else if (dialogType == 9) {
                paintUi(71);
                if (active) {
                    if (cGame.hero.hasFlag(16384)) {
                        cGame.dialogOpen2 = false;
                    }
                    // Any press here finishes guide 21 if that guide is at step 7.
                    if (cGameGuide.isGuideRunning(21) && cGameGuide.step == 7) {
                        cGameGuide.finishGuide(21);
                    }
                    switch (activeTag) {
                        case 0:
                            if (actionParams[0] == 0) {
                                resetView();
                                closePending = true;
                                showStringAt(67, 1922);
                                if (cGame.pendingCode == 63) {
                                    cGameNotice.richState.needsRefresh = true;
                                    break;
                                }
                                if (cGame.pendingCode == 64) {}
                                break;
                            }
                            showTextById(0);
                            cGame.hero.stopAction();
                            cGame.hero.setState(0);
                            if (cGame.pendingCode == 22 && cGameGoods.actionKind == 2) {
                                cGameGoods.showPanel(15, 2, cGame.panelX, cGame.panelY);
                            } else if (cGame.pendingCode == 63) {
                                cGameNotice.isBuying = true;
                                cGameNotice.setActionButtonVisible(!cGameNotice.isBuying);
                                cGameUtils.playSound(55);
                            } else if (cGame.pendingCode == 64) {
                                cGameNotice.selectedIndex = -1;
                                cGameNotice.isBuying = true;
                                cGameUtils.playSound(50);
                            }
                            resetView();
                            closePending = true;
                            break;

                        case 1:
                            // If actionParams[2] is 0, tag 1 shows message 1919 in place of the
                            // action.
                            if (actionParams[2] == 0) {
                                if (cGame.pendingCode == 63) {
                                    cGameNotice.richState.needsRefresh = true;
                                } else if (cGame.pendingCode == 64) {}
                                resetView();
                                showText(cGameUtils.getString(1919), -1);
                            } else {
                                showTextById(1);
                                cGame.hero.stopAction();
                                cGame.hero.setState(0);
                                if (cGame.pendingCode == 22 && cGameGoods.actionKind == 2) {
                                    cGameGoods.showPanel(15, 2, cGame.panelX, cGame.panelY);
                                }
                                if (cGame.pendingCode == 63) {
                                    cGameNotice.isBuying = true;
                                    cGameNotice.setActionButtonVisible(!cGameNotice.isBuying);
                                    cGameUtils.playSound(55);
                                } else if (cGame.pendingCode == 64) {
                                    cGameNotice.selectedIndex = -1;
                                    cGameNotice.isBuying = true;
                                    cGameUtils.playSound(50);
                                } else if (cGame.pendingCode == 66) {
                                    cGame.setPendingState(9);
                                }
                                resetView();
                            }
                            closePending = true;
                            break;

                        case 2:
                            if (cGame.pendingCode == 63) {
                                cGameNotice.richState.needsRefresh = true;
                                cGameNotice.setActionButtonVisible(!cGameNotice.isBuying);
                            }
                            resetView();
                            closePending = true;
                            break;

                        default:
                            break;
                    }
                }
            } else if (dialogType == 13) {
                paintUi(56);
                // This dialog reads activeTag without checking active.
                switch (activeTag) {
                    case 3:
                        for (int i = 0; i < cGameNotice.boardDetailRows.size(); i++) {
                            MWLibVector row = (MWLibVector) cGameNotice.boardDetailRows.elementAt(i);
                            // Only rows whose field 2 is below field 3 are acted on. Each such row
                            // sends its own command and sets the close flags again.
                            if (row.getShort(2) < row.getShort(3)) {
                                cGameNotice.sendStringCommand(row.getShort(4), row.getUTF(5));
                                resetView();
                                closePending = true;
                            }
                        }
                        break;

                    case 4:
                        for (int i = 0; i < cGameNotice.boardDetailRows.size(); i++) {
                            MWLibVector row = (MWLibVector) cGameNotice.boardDetailRows.elementAt(i);
                            if (row.getShort(2) < row.getShort(3)) {
                                cGameNotice.handleNoticeAction(row.getByte(0), cGameNotice.currentLevel, (byte) -1, true);
                                resetView();
                                closePending = true;
                            }
                        }
                        break;

                    default:
                        break;
                }
            } else if (dialogType == 11) {
                cGameSocial.handleListTouch();
            } else if (dialogType == 14) {
                updateTwoColumnDialog();
            }
        } else {
            // Types 0 and 1 close when their countdown ends. They also close when goodsMenuState
            // is set, except that dialog 222 never closes this way and dialog 214 only after its
            // countdown.
            if (count > 0) {
                count -= s_game_frameDT;
                if (count <= 0) {
                    resetView();
                    closePending = true;
                }
            }
            if ((dialogId != 214 || count <= 0) && cGame.goodsMenuState != -1 && dialogId != 222) {
                resetView();
                closePending = true;
            }
        }
        // The type-5 error dialog closes on a close touch or any key. A pending relogin returns to
        // login step 3, sub-step 4 and state 3. Otherwise state 4 is requested unless pendingCode
        // is already 4. The connection error is always reset.
        if (dialogType == 5 && (cGame.goodsMenuState != -1 || IsAnyKeyDown() != -1)) {
            if (cGameLogin.reloginPending) {
                cGameLogin.loginStep = 3;
                cGameLogin.loginSubStep = 4;
                cGame.setPendingState(3);
            } else if (cGame.pendingCode != 4) {
                cGame.setPendingState(4);
            }
            resetView();
            closePending = true;
            s_connect.ConnectionErrorReset();
        } else if (cGame.isStateFiveOrEleven18()) {
            // In these states every dialog closes except dialog 222, type 3, a dialog with no
            // text, and the string 225 dialog.
            if (dialogId != 222 && dialogText != null && !dialogText.equals(cGameUtils.getString(225)) && dialogType != 3) {
                resetView();
                if ((dialogType == 9 || dialogType == 12) && cGame.hero.hasFlag(16384)) {
                    cGame.dialogOpen2 = false;
                }
                closePending = true;
            }
        } else if (cGame.isStateNineteen()) {
            // In state nineteen, types 0 and 2 close as a cancel with dialogParam 0.
            if (dialogType == 0) {
                resetView();
                closePending = true;
                dialogParam = 0;
            } else if (dialogType == 2) {
                resetView();
                closePending = true;
                dialogParam = 0;
            }
        }
        cGame.resetInput();
        updateOverlays();
    }

    public static void updateUiAt(int uiIndex) {
        uiList[uiIndex].update();
    }

    public static void selectContainer(int uiIndex, int containerIndex) {
        activeUIIndex = (byte) uiIndex;
        // Both indices are narrowed to byte, so they must stay within 0 to 127 to point at the
        // intended entries.
        uiList[activeUIIndex].activeIndex = (byte) containerIndex;
        uiList[activeUIIndex].containers[containerIndex].activate();
    }

    /**
     * Slot 3 of the event is always 0. queueEvent lets the caller set all five slots.
     */
    public static void pushEvent(int first, int second, int third, int last) {
        int event[] = new int[5];
        event[0] = first;
        event[1] = second;
        event[2] = third;
        event[3] = 0;
        event[4] = last;
        assistQueue.push(event);
    }

    public static void drawScrollBarAt(int first, int second, int third, int fourth, int fifth) {
        // The third argument of drawScrollBar is always 5 here.
        drawScrollBar(first, second, third, 5, fourth, fifth);
    }

    public static cUIComponent getComponent(int uiIndex, int componentId) {
        return findComponent(uiIndex, 0, componentId);
    }

    public static void refreshGoodsPage() {
        openGoodsPage();
    }

    public static void paintUi(int uiIndex) {
        if (isBusy) {
            active = false;
            return;
        }
        // during a guide only the guide's own buttons react, except on the listed screens
        if (cGameGuide.waitingUi && uiIndex != 81 && uiIndex != 82 && uiIndex != 71 && uiIndex != 53 && uiIndex != 52) {
            if (cGameGuide.buttons != null && cGameGuide.buttons.size() > 0) {
                for (int index = 0; index < cGameGuide.buttons.size(); index++) {
                    cUIComponent component = (cUIComponent) cGameGuide.buttons.elementAt(index);
                    if (belongsToUi(uiIndex, component.ownerId)) {
                        component.handleInput();
                    }
                }
            }
        } else {
            uiList[uiIndex].paint();
        }
    }

    public static void queueEvent(int first, int second, int third, int fourth, int fifth) {
        int event[] = {
            first, second, third, fourth, fifth
        };
        assistQueue.push(event);
    }

    /**
     * Despite the name, this matches on container id and returns the first match, or null if none
     * matches.
     */
    public static cUIContainer findContainerByFlags(int uiIndex, int containerId) {
        cUIContainer containers[] = uiList[uiIndex].containers;
        int length = containers.length;
        for (int index = 0; index < length; index++) {
            if (containers[index].id == containerId) {
                return containers[index];
            }
        }

        return null;
    }
}
