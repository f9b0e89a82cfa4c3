package pelvoria.shenzhou;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class cGameRole
extends MWLib
implements IActor,
IActorFlags,
IActorType,
IConsts,
IDefines,
IImages,
IInterface,
ILoading,
IMapInfo,
IMenus,
IModule,
INetMessage,
ISprites,
IStates,
IVibration,
MDefines {
    public static String[] textLines;
    public static int roleState;
    public static int[] roleParams;
    public static Image roleImage;
    public static int[][] roleGrid;
    public static int listCount;
    public static int listStart;
    public static int listEnd;
    public static int listCursor;
    public static int listPage;
    public static int listTotal;
    public static int[][] sideCounts;
    public static int headerNumber;
    public static long lastHeartbeatTime;
    public static int socialTimer;
    public static int goodsTimer;
    public static int incomeTimer;
    public static int bonusTimer;
    public static boolean heartbeatReplied;
    public static int heartbeatCount;
    public static boolean hasNotice;
    public static Vector noticeText;
    public static int noticeHeight;
    public static int noticeX;
    public static int noticeY;
    public static int noticeWidth;
    public static int noticeTextId;
    public static Vector petList;
    public static Hashtable altTable;
    public static int cooldownTime;
    public static Vector firstSideList;
    public static Vector secondSideList;
    public static boolean firstSideFlag;
    public static boolean secondSideFlag;
    public static int[] statValues;
    public static int[] statBonuses;
    public static int[] statLimits;
    public static byte statMode;
    public static int[] skillIds;
    public static int[] skillLevels;
    public static int[] skillCosts;
    public static MWLibPlayer sideAnim;
    public static int activeId;
    public static boolean sellMode;
    public static boolean panelMode;
    public static MWLibPlayer inventoryAnim;
    public static int petSlotCount;
    public static cPet currentPet;
    public static int petPage;
    public static int petPageCount;
    public static MWLibVector petItems;
    public static Vector petSkills;
    public static short handleRoleListTouch;
    public static byte petType;
    public static byte petState;
    public static int[] petAttrs;
    public static int[] petGrowth;
    public static int petExp;
    public static Vector menuItems;
    public static int buildRecordTexts;
    public static boolean petLocked;
    public static Vector petRecords;
    public static int selectedSlot;
    public static boolean sellPanelOpen;
    public static int[] slotPetIndexes;
    public static byte slotMode;
    public static MWLibItem equipItem;
    public static MWLibItem compareItem;
    public static boolean compareMode;
    public static cGoods selectedGoods;
    public static boolean namePanelOpen;
    public static Vector menuRoles;
    public static Vector menuRoleInfo;
    public static Vector menuRoleExtra;
    public static MWLibVector menuRoleItems;
    public static int menuSelection;
    public static int selectedRole;
    public static int menuPage;
    public static int scrollPage;
    public static int scrollOffset;
    public static int scrollSpeed;
    public static int[] popupRect;
    public static int[] popupIconRect;
    public static int[] popupLeftButton;
    public static int[] popupRightButton;
    public static boolean dragging;
    public static int cursorIndex;
    public static int currentTab;
    public static int popupValue;
    public static boolean optionPanelOpen;
    public static boolean choicePanelOpen;
    public static String[] loginTexts;
    public static MWLibPlayer[][] loginAnims;
    public static boolean countdownPanelOpen;
    public static boolean sidePanelOpen;
    public static String roleTitle;
    public static int roleId;
    public static int roleLevel;
    public static int roleExp;
    public static int roleMoney;
    public static int mainPhase;
    public static byte roleKind;
    public static byte roleStyle;
    public static boolean roleReady;
    public static int roleX;
    public static int roleY;
    public static int roleDir;
    public static int[] roleData;
    public static int curRoleIndex = -1;
    public static MWLibPlayer defaultPlayer = new MWLibPlayer();
    public static byte[] petBuffer = new byte[24];
    public static int actionCounter = 0;
    public static int actionTarget = -1;
    public static boolean actionPending = false;
    public static Hashtable activeTable = new Hashtable();
    public static Hashtable defaultTable = new Hashtable();
    public static Hashtable timerTable = new Hashtable();
    public static int actionPhase = 0;

    /**
     * Indexed by hero faction 0..2. Each pair holds the left and right header frames.
     */
    public static final int[][] altFrameIds = {{261, 262}, {263, 264}, {266, 265}};

    public static int memoryCheckTimer = 0;
    public static int currentTier = 0;
    public static int tierNone = 0;
    public static int tierOne = 1;
    public static int tierTwo = 2;
    public static int tierThree = 3;
    /**
     * Milliseconds. A value of zero or less turns off both sendHeartbeat and pollMessage.
     */
    public static int heartbeatInterval = 10000;
    public static boolean heartbeatEnabled = true;
    /**
     * Evaluated once, when the class is initialised, so later changes to protocolVersion do not
     * affect it.
     */
    public static int petLimit = cConnect.protocolVersion >= 8 ? 6 : 5;
    public static int pendingPetId = -1;
    public static int pendingStage = -1;

    public static void update() {
        // Nothing updates until both side lists exist.
        if (firstSideList == null) return;
        if (secondSideList == null) {
            return;
        }
        sideAnim.Update(MWLib.s_game_frameDT);
        for (int i = 0; i < 2; ++i) {
            updateSide(i);
        }
        if ((firstSideFlag || secondSideFlag) && !cGameAssist.busy) {
            drawRoleDetail(false);
        }
    }

    public static boolean isAvailable(int n) {
        int n2 = 0;
        while (n2 < 30) {
            // cooldownSlots holds 30 records of 3 ints: id, then remaining time. Only the first
            // record with id n counts. An id with no record is available.
            if (cGameAssist.cooldownSlots[n2 * 3 + 0] == n) {
                if (cGameAssist.cooldownSlots[n2 * 3 + 1] <= 0) {
                    return true;
                }
                cGame.showTip(-65536, cGameUtils.getString(297));
                return false;
            }
            ++n2;
        }
        return true;
    }

    public static void paintHeader() {
        cGame.sprites[3].PaintFrame(g, 21, cGame.panelX, cGame.panelY, 0);
        cGameUtils.drawOutlinedString(g, new StringBuffer().append(cGameUtils.getString(308)).append(headerNumber).toString(), -65536, -16777216, cGame.panelX + 358, cGame.panelY + 30, 3);
        int n = cGame.hero.faction;
        cGame.sprites[4].PaintFrame(g, altFrameIds[n][0], cGame.panelX + 107, cGame.panelY + 38, 0);
        cGame.sprites[4].PaintFrame(g, altFrameIds[n][1], cGame.panelX + 600, cGame.panelY + 38, 0);
        // The counts are drawn only when both lists exist, as side 0 value over side 1 value for
        // columns 0 and 1.
        if (firstSideList != null) {
            if (secondSideList == null) return;
            cGameUtils.drawOutlinedString(g, new StringBuffer().append("").append(sideCounts[0][0]).append("/").append(sideCounts[1][0]).toString(), -1, -16777216, cGame.panelX + 330, cGame.panelY + 416, 40);
            cGameUtils.drawOutlinedString(g, new StringBuffer().append("").append(sideCounts[0][1]).append("/").append(sideCounts[1][1]).toString(), -1, -16777216, cGame.panelX + 660, cGame.panelY + 416, 40);
        }
    }

    /**
     * Same lookup as isAvailable, but without showing a tip.
     */
    public static boolean isCooldownOver(int n) {
        for (int i = 0; i < 30; ++i) {
            if (cGameAssist.cooldownSlots[i * 3 + 0] != n) continue;
            if (cGameAssist.cooldownSlots[i * 3 + 1] <= 0) return true;
            return false;
        }
        return true;
    }

    public static void clearRoleTable() {
        // Recreated when null, so the clear() below always has a table to work on.
        if (defaultTable == null) {
            defaultTable = new Hashtable();
        }
        defaultTable.clear();
    }

    /**
     * n selects the phase: 0 sets up, 1 updates, 2 paints and 3 tears down.
     */
    public static void handleState(int n) {
        if (n == 0) {
            pendingPetId = -1;
            pendingStage = -1;
            cursorIndex = 0;
            mainPhase = 1;
            cGameGoods.bagGoods.setGridSize(5, 4);
            cGameGoods.bagGoods.applyFilter(0);
            layoutPetList();
            hasNotice = false;
        }
        if (n == 1) {
            cGameAssistant.getInstance().update();
            cGame.updateSceneFrame();
            updateComponentTouch();
            // While a stage is pending, only the tabs update and all other input is skipped.
            if (pendingStage != -1) {
                updateTabs();
                return;
            }
            reserved();
            cGameUI.updatePanel(16);
            if (cGameUI.hasInput) {
                if (currentTab == 1) {
                    switch (cGameUI.keyCode) {
                        case 27: {
                            setCellState(250, 200, 400, 2112);
                            break;
                        }
                        case 28: {
                            setCellState(50, 200, 300, 2113);
                            break;
                        }
                        case 29: {
                            setCellState(50, 300, 400, 2115);
                            break;
                        }
                        default:
                    }
                }
                if (currentTab == 2) {
                    switch (cGameUI.keyCode) {
                        case 23: {
                            setCellState(250, 200, 400, 2114);
                            break;
                        }
                        case 24: {
                            setCellState(50, 300, 400, 2115);
                            break;
                        }
                        default:
                    }
                }
                if (currentTab == 3) {
                    switch (cGameUI.keyCode) {
                        case 40: {
                            setCellState(50, 300, 400, 2115);
                            break;
                        }
                        default:
                    }
                }
            } else if (cGameUI.isTouchPressInRect(0, 0, cGame.screenWidth, cGame.screenHeight, true)) {
                // A touch anywhere clears the notice, but only in frames with no UI input.
                hasNotice = false;
            }
            cGameUI.handleMainUpdate();
            handlePetListTouch();
        }
        if (n == 2) {
            cGame.updateWithFlag(false, false);
            cGame.resetClip();
            cGameUI.paintPanel(16);
            paintPetList();
            updatePetButtons();
            paintPetPanel();
            cGameUI.openGuide();
            if (pendingStage != -1) {
                drawPetPanel();
            }
            drawTip();
            cGameGuide.paint();
            cGameAssistant.getInstance().paint();
        }
        if (n == 3) {
            clearPetOwners();
        }
    }

    public static cPet findPet(int n) {
        // Only a match sets buildRecordTexts, to the pet's position in petList. An empty list
        // returns null.
        cPet cPet2 = null;
        int n2 = 0;
        Enumeration enumeration = petList.elements();
        while (enumeration.hasMoreElements()) {
            cPet2 = (cPet) enumeration.nextElement();
            if (cPet2.enemyTypes[0] == n) {
                buildRecordTexts = n2;
                break;
            }
            ++n2;
        }
        return cPet2;
    }

    public static void removeAllEntries() {
        // Field 13 of each entry is removed from container 4 before the table is cleared. The
        // table is not modified while its keys are being enumerated.
        Enumeration k = defaultTable.keys();
        Object oKey;
        int[] iArrElem;
        while (k.hasMoreElements()) {
            oKey = k.nextElement();
            iArrElem = (int[]) defaultTable.get(oKey);
            cGame.ServerStringContainer_Get(4).remove(iArrElem[13]);
        }
        clearRoleTable();
    }

    public static int getActiveId() {
        // activeId 0 means not yet cached. The lookup takes the first entry whose field 11 is 1
        // and caches its field 0. If that id is itself 0, the search repeats on every call.
        if (activeId == 0) {
            Enumeration aKey = activeTable.keys();
            while (aKey.hasMoreElements()) {
                Object aObjKey = aKey.nextElement();
                int[] aIntArr = (int[]) activeTable.get(aObjKey);
                if (aIntArr[11] != 1) continue;
                activeId = aIntArr[0];
                return aIntArr[0];
            }
            activeId = 0;
            return activeId;
        }
        return activeId;
    }

    public static void removePet(int dw) {
        Enumeration enemies = petList.elements();
        cPet dbPet = null;
        int i = 0;
        while (enemies.hasMoreElements()) {
            dbPet = (cPet) enemies.nextElement();
            if (dbPet.enemyTypes[0] == dw) {
                // Returns right after removing, so the enumeration is never advanced past the
                // change.
                petList.removeElement(dbPet);
                // i counts positions in petList, so menuItems must stay in the same order as
                // petList for this index to hit the right entry.
                menuItems.removeElementAt(i);
                cGame.ServerStringContainer_Get(2).remove(dw);
                layoutPetList();
                // When the counter reaches zero or below, container 4 is cleared, the tag
                // selection is dropped and state 9 is queued.
                --handleRoleListTouch;
                if (handleRoleListTouch <= 0) {
                    cGame.ServerStringContainer_Get(4).clear();
                    cGameUI.uiTag.setSelected(-1);
                    cGame.setPendingState(9);
                }
                return;
            }
            ++i;
        }
    }

    public static cPet getPet(int dw) {
        // An empty list returns null.
        cPet dbEnemy = null;
        int i = 0;
        Enumeration enemies = petList.elements();
        while (enemies.hasMoreElements()) {
            dbEnemy = (cPet) enemies.nextElement();
            if (dbEnemy.enemyTypes[0] == dw) {
                return dbEnemy;
            }
            ++i;
        }
        return dbEnemy;
    }

    public static void reloadPets() {
        // Clamped so cooldownTime never goes below zero.
        cooldownTime -= s_game_frameDT;
        if (cooldownTime < 0) {
            cooldownTime = 0;
        }
        updateTimers(timerTable);
        updateTimers(defaultTable);
        updateTimers(altTable);
    }

    public static void sendHeartbeat() {
        if (heartbeatInterval <= 0) return;
        if (cGame.s_connect == null) return;
        if (!cGame.s_connect.m_useSocket) return;
        if (!heartbeatEnabled) return;
        long cur = System.currentTimeMillis();
        long timeSpan = cur - lastHeartbeatTime;
        if (timeSpan >= heartbeatInterval) {
            lastHeartbeatTime = System.currentTimeMillis();
            cGame.s_connect.SendMessage((short) 1);
            heartbeatCount++;
            heartbeatReplied = false;
            // Keeps heartbeatCount in 0..6 for sends made by the first branch.
            if (heartbeatCount > 6) {
                heartbeatCount = 0;
            }
        } else if (timeSpan > 10000) {
            // resend while the previous heartbeat is still unanswered
            if (heartbeatReplied) return;
            // Reached only when heartbeatInterval is above 10000. With the default of 10000, any
            // gap over 10000 takes the first branch. This path neither wraps heartbeatCount nor
            // clears heartbeatReplied.
            lastHeartbeatTime = System.currentTimeMillis();
            cGame.s_connect.SendMessage((short) 1);
            heartbeatCount++;
        }
    }

    public static void dropPet(int dw) {
        Enumeration enemies = petList.elements();
        cPet dbEnemy = null;
        int i = 0;
        while (enemies.hasMoreElements()) {
            dbEnemy = (cPet) enemies.nextElement();
            if (dbEnemy.enemyTypes[0] == dw) {
                // Unlike removePet, this leaves menuItems untouched and rebuilds the layout with
                // initPetLayout.
                petList.removeElement(dbEnemy);
                cGame.ServerStringContainer_Get(2).remove(dw);
                initPetLayout();
                --handleRoleListTouch;
                if (handleRoleListTouch <= 0) {
                    cGame.ServerStringContainer_Get(4).clear();
                    cGameUI.uiTag.setSelected(-1);
                    cGame.setPendingState(9);
                }
                return;
            }
            ++i;
        }
    }

    public static MWLibMessage pollMessage() {
        MWLibMessage msg = null;
        // Returns null when heartbeats are off, there is no socket connection, mode is 12, or the
        // interval has not yet elapsed.
        if (heartbeatInterval <= 0) return msg;
        if (cGame.s_connect == null) return msg;
        if (!cGame.s_connect.m_useSocket) return msg;
        if (cGame.mode == 12) return msg;
        if (!heartbeatEnabled) return msg;
        // Shares lastHeartbeatTime with sendHeartbeat, so a send by either one postpones the other
        // by a full interval.
        long timeSpan = System.currentTimeMillis() - lastHeartbeatTime;
        if (timeSpan >= heartbeatInterval) {
            lastHeartbeatTime = System.currentTimeMillis();
            msg = cConnect.createHeartbeatMessage();
        }
        return msg;
    }

    public static void handleInventory(int n) {
        if (n == 0) {
            pendingPetId = -1;
            cursorIndex = 0;
            initPetLayout();
            hasNotice = false;
            inventoryAnim = new MWLibPlayer();
            inventoryAnim.SetSprite(cGame.sprites[3]);
            inventoryAnim.SetAnim(0, -1);
            cGameUI.getTab(114, 1).visible = false;
            dragging = false;
        }
        if (n == 1) {
            cGameAssistant.getInstance().update();
            if (hasNotice) {
                // With no touch release this frame, the notice stays open and the rest of the
                // update is skipped.
                if (m_releaseX == -1) return;
                // A release inside the notice keeps it open, and a release elsewhere closes it.
                // The hit box is 400 wide and 26 px per text line, so 3 lines give 78 px.
                if (cGameUI.isTouchReleaseInRect(noticeX, noticeY, 400, strFmtGetLines(noticeText) * 26, true)) return;
                hasNotice = false;
                return;
            }
            cGameGoods.refresh();
            cGameGoods.updateInput();
            if (sellMode) {
                updateSellMode();
                updateTradeMode();
                return;
            }
            if (panelMode) {
                updatePanelMode();
                return;
            }
            if (sellPanelOpen) {
                updateSellPanel();
                return;
            }
            updateAllPanels();
            cGameUI.updatePanel(114);
            if (currentTab == 2 && cGameUI.hasInput && !dragging) {
                if (cGameUI.keyCode >= 8 && cGameUI.keyCode <= 13) {
                    // While a slot is already picked, any slot key only cancels that pick and
                    // consumes the input.
                    if (pendingPetId != -1) {
                        pendingPetId = -1;
                        cGame.clearInput();
                        return;
                    }
                    // Keys 8..13 map to slots 0..5. A negative slotPetIndexes entry means the slot
                    // holds nothing.
                    int n2 = cGameUI.keyCode - 8;
                    if (slotPetIndexes[n2] > -1) {
                        selectedSlot = cGameUI.keyCode;
                        pendingPetId = cGameUI.keyCode;
                        dragging = true;
                        // The popup is 250x355 and is placed 84 px per slot. For key 10, slot 2
                        // gives x = panelX + 233.
                        popupRect = new int[]{n2 * 84 + 65 + cGame.panelX, cGame.panelY + 35, 250, 355};
                        popupIconRect = new int[]{popupRect[0], popupRect[1], 50, 50};
                        popupValue = currentPet.slots[slotPetIndexes[n2]][6];
                        // The bottom buttons are 120x30 and sit 50 px above the popup's bottom
                        // edge, 3 px in from each side; the right one is at x + 127. They are
                        // rebuilt only for slots other than 0.
                        if (n2 != 0) {
                            popupLeftButton = new int[]{popupRect[0] + 3, popupRect[1] + 355 - 50, 120, 30};
                            popupRightButton = new int[]{popupRect[0] + 250 - 120 - 3, popupRect[1] + 355 - 50, 120, 30};
                        }
                    } else if (pendingPetId == -1) {
                        releasePanelSelection();
                    }
                }
                cGame.clearInput();
            }
            if (currentTab != 3) {
                updateRoleTabs();
                updatePetListScroll();
            }
            if (currentTab == 3) {
                updateThirdTab();
            }
            cGameUI.handleMainUpdate();
            cGame.updateSceneFrame();
        }
        if (n == 2) {
            cGame.updateWithFlag(false, false);
            cGame.resetClip();
            if (!sellPanelOpen) {
                cGameUI.paintPanel(114);
                paintRoleList();
                if (cGameUI.uiList[114].state != 2) {
                    paintPetSlots();
                    updatePetPanel();
                }
                cGameUI.openGuide();
            }
            if (sellPanelOpen) {
                paintPetDetail();
            }
            if (panelMode) {
                drawPanelMode();
            }
            if (sellMode) {
                releaseSellSelection();
                drawTradeHint();
            }
            paintPopup();
            cGameGoods.paintOverlay();
            if (hasNotice) {
                cGameGoods.paintPanel(cGame.panelX + 100, cGame.panelY + 100, 420, strFmtGetLines(noticeText) * 26);
                strFmtDraw(noticeText, cGame.panelX + 110, cGame.panelY + 114);
            }
            cGameAssistant.getInstance().paint();
            cGameSocial.updateFlashAnim();
        }
        if (n != 3) return;
        closeSocial();
    }

    public static void updateAll() {
        checkMemory();
        updateIncome();
        tickCooldownTimer();
        refreshLoginState();
    }

    public static void setTabSelected(int n) {
        if (cGame.mode != 86) return;
        if (n < 1) return;
        if (n > 3) return;
        boolean flag = false;
        cUIButton cUIButton2 = (cUIButton) cGameUI.getChild(115, 0, 1);
        cUIButton2.pressed = flag;
        cUIButton cUIButton3 = (cUIButton) cGameUI.getChild(115, 0, 2);
        cUIButton3.pressed = flag;
        cUIButton cUIButton4 = (cUIButton) cGameUI.getChild(115, 0, 3);
        cUIButton4.pressed = flag;
        // Radio behaviour: all three tab buttons are released, then only tab n is pressed. Calls
        // outside mode 86 or with n outside 1..3 change nothing.
        cUIButton cUIButton5 = (cUIButton) cGameUI.getChild(115, 0, n);
        cUIButton5.pressed = true;
    }

    public static void checkMemory() {
        // Players of type 1 never run the memory check.
        if (cGame.playerType == 1) return;
        memoryCheckTimer += cGame.s_game_frameDT;
        if (memoryCheckTimer < 60000) return;
        // Subtracting keeps the leftover time, so checks stay 60000 ms apart on average.
        memoryCheckTimer -= 60000;
        cMIDlet.instance.getMemoryNow();
        // warn when less than 10 MB of memory is left
        if (cMIDlet.s_nowMem < 10485760L) {
            cGameUI.showDialog(180, cGameUtils.getString(1868));
        }
    }

    public static void handleLoginState(int n) {
        if (n == 0) {
            cUIContainer container = cGameUI.uiList[35].containers[0];
            container.baseX = 0;
            container.baseY = 0;
            cGameLogin.resetGameStateForLogin(false);
            cGame.loadItemSprites();
            loginTexts = new String[8];
            int i = 0;
            while (i < 8) {
                loginTexts[i] = cGameUtils.getString(1531 + i);
                ++i;
            }
            optionPanelOpen = false;
            choicePanelOpen = false;
            cGameGoods.bagGoods.setGridSize(4, 3);
            resetPetState();
            cGame.clearInput();
            cGameUI.uiList[40].reset();
            resetCooldown();
        }
        if (n == 3) {
            // Message 937 is sent before the item sprites and login data are released.
            s_connect.SendMessage((short) 937);
            cGame.freeItemSprites();
            loginAnims = (MWLibPlayer[][]) null;
            loginTexts = null;
            resetSkillPage();
        }
        if (n == 1) {
            sendHeartbeat();
            updateLoginFrame();
            drawLoginFrame();
            if (namePanelOpen) {
                updateNamePanel();
                return;
            }
            if (optionPanelOpen) {
                updateOptionPanel();
                return;
            }
            if (choicePanelOpen) {
                updateChoicePanel();
                return;
            }
            if (countdownPanelOpen) {
                updateCountdownPanel();
                return;
            }
            drawLoginPanel();
            updateLoginPanels();
        }
        if (n != 2) return;
        cGame.resetClip();
        cGameUI.uiList[35].containers[0].draw();
        drawLoginOverlay();
        drawLoginList();
        if (optionPanelOpen) {
            drawOptionPanel();
        }
        if (choicePanelOpen) {
            drawChoicePanel();
        }
        if (countdownPanelOpen) {
            drawCountdownPanel();
        }
        if (namePanelOpen) {
            drawNamePanel();
        }
    }

    public static void updateIncome() {
        incomeTimer += cGame.s_game_frameDT;
        bonusTimer += cGame.s_game_frameDT;
        goodsTimer += cGame.s_game_frameDT;
        int n = 40000;
        if (currentTier == tierOne) {
            n = 60000;
        } else if (currentTier == tierTwo) {
            n = 100000;
        } else if (currentTier == tierThree) {
            n = 200000;
        }
        // Income period by tier: 40000 ms at tierNone and any other tier, 60000 at tierOne, 100000
        // at tierTwo and 200000 at tierThree. Subtracting rather than zeroing keeps the overshoot.
        // Only one message goes out per call, so a long frame catches up over the following calls.
        if (incomeTimer >= n) {
            incomeTimer -= n;
            cGame.sendMessage((short) 500, countTargets(3, currentTier));
        }
        if (currentTier == tierTwo || currentTier == tierThree) {
        }
        // The bonus fires every 1200000 ms (20 minutes) regardless of tier.
        if (bonusTimer >= 1200000) {
            bonusTimer -= 1200000;
            cGame.sendMessage((short) 500, countTargets(1, currentTier));
        }
        int n3 = 5000;
        if (currentTier == tierOne) {
            n3 = 7000;
        }
        if (goodsTimer >= n3) {
            // The timer is consumed even when the checks below send nothing.
            goodsTimer -= n3;
            // Goods are sent only at tierNone or tierOne with a ready partner. At tierOne the
            // partner must also not be in state 1.
            if (currentTier <= tierOne && cGame.hero.partner != null && cGame.hero.partner.isReady()) {
                if (currentTier == tierNone) {
                    cGame.sendMessage((short) 500, cGameGoods.getEnemyValue());
                } else if (cGame.hero.partner.state != 1) {
                    cGame.sendMessage((short) 500, cGameGoods.getEnemyValue());
                }
            }
        }
    }

    public static void handleMenu(int n) {
        if (n == 0) {
            cGameUI.openPanel(86, 0);
            selectedRole = 0;
            menuPage = 0;
            resetMenuState();
            updateButtons();
        }
        if (n == 1) {
            cGame.updateSceneFrame();
            cGameGuide.update();
            if (sidePanelOpen) {
                updateSidePanel();
            } else {
                cGameUI.updatePanel(86);
                if (cGameUI.hasInput) {
                    switch (cGameUI.keyCode) {
                        case 0: {
                            cGame.setPendingState(9);
                            break;
                        }
                        case 1: {
                            openDetail();
                            break;
                        }
                        case 2: {
                            cUIButton c2 = (cUIButton) cGameUI.getChild(86, 0, 2);
                            // The same button opens the shop when its label is text 318 and the
                            // bag otherwise.
                            if (c2.textId == 318) {
                                openShop();
                            } else {
                                openBag();
                            }
                            if (cGameGuide.isGuideAtStep(24, 6)) {
                                cGameGuide.nextStep();
                                break;
                            }
                            break;
                        }
                        case 3: 
                        case 4: 
                        case 5: 
                        case 6: 
                        case 7: 
                        case 8: 
                        case 9: {
                            // Keys 3..9 select roles 0..6.
                            selectedRole = cGameUI.keyCode - 3;
                            // Role 0 is sent as -1, then restored to 0 so the menu still indexes
                            // from 0.
                            if (selectedRole == 0) {
                                selectedRole = -1;
                            }
                            sendSelectedRole();
                            if (selectedRole == -1) {
                                selectedRole = 0;
                            }
                            scrollOffset = 0;
                            cGameUI.showNotice();
                            break;
                        }
                        case 10: {
                            cGame.clearInput();
                            cGame.DisableNextRelase();
                            sidePanelOpen = true;
                            break;
                        }
                        case 12: {
                            cGame.setPendingState(20);
                            break;
                        }
                        default:
                    }
                }
                handleTouch();
            }
        }
        if (n == 2) {
            cGame.updateWithFlag(false, false);
            cGameUI.paintAll();
            paintMainMenu();
            if (sidePanelOpen) {
                drawSidePanel();
            }
            cGameGuide.paint();
        }
        if (n != 3) return;
        menuRoles = null;
        menuRoleInfo = null;
        menuRoleExtra = null;
        menuRoleItems = null;
        menuSelection = -2;
        selectedRole = 0;
        menuPage = 0;
        scrollOffset = 0;
        scrollSpeed = 0;
        sidePanelOpen = false;
    }

    public static void tickCooldownTimer() {
        // The social timer does not advance while the queue is empty or absent.
        if (cGameSocial.itemQueue == null) return;
        if (cGameSocial.itemQueue.m_size == 0) return;
        int n = 60000;
        if (currentTier == tierOne) {
            n = 120000;
        }
        socialTimer += s_game_frameDT;
        if (socialTimer < n) return;
        socialTimer -= n;
        // The period is 60000 ms, or 120000 at tierOne. The timer still wraps at higher tiers, but
        // nothing is sent there.
        if (currentTier <= tierOne) {
            cGame.s_connect.SendMessage((short) 1300);
        }
    }

    // Moves the scroll offset and snaps it to the nearest multiple of the page size.
    public static void stepScroll(int n) {
        int n2;
        int nMod = scrollOffset % n;
        if (Math.abs(scrollSpeed) > n) {
        }
        // Stops only when the offset is already on a page boundary and the speed is under one
        // page. A fast fling keeps moving even when it is aligned.
        if (nMod == 0 && Math.abs(scrollSpeed) < n) {
            scrollSpeed = 0;
            return;
        }
        // Any speed below 15 is replaced by a fixed 15 towards the closer boundary. With n = 100
        // and offset 130, the remainder 30 is at most 50, so the speed becomes -15 and the offset
        // settles at 100. Java's % keeps the sign of the offset, which is why the direction tests
        // nMod's sign.
        if (Math.abs(scrollSpeed) < 15) {
            if (Math.abs(nMod) > n / 2) {
                scrollSpeed = nMod > 0 ? 15 : -15;
            } else {
                scrollSpeed = nMod > 0 ? -15 : 15;
            }
        }
        int nMid = scrollOffset;
        scrollOffset += scrollSpeed;
        int nEnd = scrollOffset;
        // Scrolling continues unsnapped while the old and new offsets fall in the same page bucket
        // and have the same sign; crossing a page boundary or zero triggers the snap below.
        if (nMid / n == nEnd / n && nMid * nEnd >= 0) {
            return;
        }
        // Snaps to the page nearest the midpoint of the step. With n = 100, offset 185 and speed
        // 15, the new offset is 200, the midpoint is 192, 192 / 100 = 1 and 92 > 50 rounds up, so
        // the offset becomes 200.
        int nPage = (nMid + nEnd) / 2 / n;
        int n3 = Math.abs((nMid + nEnd) / 2 % n) > n / 2 ? 1 : 0;
        if (nMid + nEnd > 0) {
            n2 = nPage + n3;
        } else {
            n2 = nPage - n3;
        }
        scrollOffset = n2 * n;
        scrollSpeed = 0;
        // The page index has the opposite sign to the offset, so an offset of -200 with n = 100
        // gives page 2.
        scrollPage = -n2;
    }
}
