/*
 * Runs a list-and-detail screen through handleMenu: event 0 rebuilds the filtered list and
 * re-sends the selection, event 1 routes one frame of touches and clicks to a chain of handlers,
 * event 2 paints every layer, and event 3 drops the data. All state lives in static fields shared
 * by the handlers and painters. copies, recipes, sections, details, info, notes, description and
 * members are only read here and nulled in clearState, so they must be filled before events 0 and
 * 2 use them. Requests go out through cGame.sendMessage, with payloads written into the shared
 * MWLibConnect.temp_byte. Painting stores values such as panelHeight that the next update reads,
 * so each frame's input depends on the previous paint.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class cGameCopy
        extends MWLib
        implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    /**
     * ARGB colors for the four filter labels, indexed by filterType in step with filterLabelIds;
     * paintFilterTabs uses them for the current label and for each dropdown option.
     */
    public static final int[] nameColors = {
            -1, -13959424, -16552733, -2880513};
    /**
     * String ids of the filter labels passed to cGameUtils.getString. The array length sets how
     * many filters exist and how tall the dropdown is: (length - 1) * 50, because the current
     * filter is left out.
     */
    public static final int[] filterLabelIds = {
            89, 2218, 2219, 2268};
    /**
     * Compared in updateSelectButton with the short at index 0 of the selected filtered entry; a
     * match gives image 271, and a value of 0 always gives image 358.
     */
    public static int selectedId;
    /**
     * Value last passed to setMode. Mode 2 puts the action button into state 2 in
     * updateActionButton, and modes 1 and 2 choose the confirmation text for key 5 in
     * handleTopInput.
     */
    public static byte mode;
    /**
     * Role 1 takes a reduced input path in handleMenu, shows the timer in drawTimer and makes key
     * 10 send message 221; any other value uses the full path.
     */
    public static byte role;
    /**
     * While true, the social member panel (UI 95) takes all input for roles other than 1 in
     * handleMenu.
     */
    public static boolean socialPanelShown;
    /**
     * Detail popup (UI 96) visibility; only showDetailPanel sets it, and its close key or
     * clearState clears it.
     */
    public static boolean detailPanelShown;
    /**
     * Filter dropdown visibility; key 7 opens it, and a pick or any other release closes it in
     * handleFilterTouch.
     */
    public static boolean filterOpen;
    /**
     * Elapsed seconds as of timerStartTime; -1 hides the timer.
     */
    public static int timerSeconds;
    /**
     * System.currentTimeMillis() value at which timerSeconds was valid.
     */
    public static long timerStartTime;
    /**
     * Y where the recipe block starts inside tab 1 from protocol version 9 on, recorded by
     * paintPanel so the recipe text is drawn under its heading.
     */
    public static int recipeBlockY;
    /**
     * Full list of entries. Each supplies a short id at 0, a name at UTF 1, a category at byte 2
     * that applyFilter tests, and a marker flag at byte 4.
     */
    public static MWLibVector copies;
    /**
     * Recipe entries: a short icon id at 0, the int id sent with message 511 at 1, a name at UTF 2
     * and a color index at byte 3. buildRecipeText turns each one into one link line.
     */
    public static MWLibVector recipes;
    /**
     * Tab 2 content: each entry has a heading at UTF 0 and a preformatted text Vector at element
     * 1.
     */
    public static MWLibVector sections;
    /**
     * Rows of the right-hand column: int id at 0, name at UTF 1, counters at bytes 2 to 5, button
     * variant at byte 6, type at byte 7 (1 to 5) and color index at byte 8. From protocol version
     * 9 there are also two text fields at 9 and 10.
     */
    public static MWLibVector details;
    /**
     * Popup data: a title at UTF 1, a progress list at element 2 and an item list at element 3,
     * read by showDetailPanel and handleDetailPanel.
     */
    public static MWLibVector info;
    /**
     * Subset of copies that matches filterType. selectedIndex, listScroll and the list painters
     * all index into it, and applyFilter refills this same object.
     */
    public static MWLibVector filtered;
    /**
     * Social panel rows: a flag at byte 0, a numeric id as text at UTF 1, a name at UTF 2 and an
     * icon frame at byte 3.
     */
    public static MWLibVector members;
    /**
     * Lines drawn as 44-pixel rows at the top of tab 1.
     */
    public static Vector notes;
    /**
     * Formatted text block shown in tab 1 under the selected entry's title bar.
     */
    public static Vector description;
    /**
     * Formatted recipe lines built by buildRecipeText; the link rectangles taken from it are
     * indexed by recipe position.
     */
    public static Vector recipeText;
    /**
     * Formatted popup text built by showDetailPanel, at 26 pixels per line.
     */
    public static Vector detailText;
    public static int auxValue;
    /**
     * Highlighted social row, -1 for none; a second press on the same row opens the chat.
     */
    public static int memberIndex;
    /**
     * Index into filtered of the chosen entry, -1 for none. Most senders read
     * filtered.elementAt(selectedIndex) and so need it to be in range.
     */
    public static int selectedIndex;
    /**
     * 0 shows all copies, 1 and 2 keep entries whose byte 2 matches, and any other value keeps
     * entries whose byte 2 is 3.
     */
    public static int filterType;
    /**
     * Recipe link to highlight, -1 for none.
     */
    public static int recipeLinkIndex;
    /**
     * Popup text link to highlight, -1 for none.
     */
    public static int textLinkIndex;
    /**
     * Middle panel tab: 1 shows notes and description, 2 sections, 3 recipes; -1 or any other
     * value paints nothing there.
     */
    public static int tabIndex;
    /**
     * Row of details that the next useItem, sendDetailAction, sendDetailQuery call or the popup
     * refers to.
     */
    public static int detailIndex;
    /**
     * These four offsets are added to the drawn y of the popup text, the list, the middle panel
     * and the detail column; clampScroll keeps each one within its content height against its
     * viewport.
     */
    public static int textScroll;
    public static int listScroll;
    public static int panelScroll;
    public static int detailScroll;
    /**
     * Set by the last paintPanel run to the final y minus 92. handleTabTouch compares it with the
     * 330-pixel viewport, so scrolling uses the previous frame's layout.
     */
    public static int panelHeight;
    public static int spareValue;

    /**
     * Stores the mode and sends it as one byte at offset 0 with message 256. Every sender here
     * writes into the same MWLibConnect.temp_byte from offset 0, so each message is built and sent
     * in a single call chain.
     */
    public static void setMode(byte flag) {
        mode = flag;
        cGame.sendMessage((short) 256, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, flag));
        cGameUI.showNotice();
    }

    // Draws the elapsed time (mm:ss) below the list for the selected copy.
    public static void drawTimer(int index) {
        // Only role 1 shows a timer, only while timerSeconds is not -1, and only on the selected
        // row; paintList calls this for every row it draws.
        if (role == 1 && timerSeconds != -1 && index == selectedIndex) {
            // Adds the whole seconds since timerStartTime. For example, timerSeconds 65 with 10
            // seconds gone gives 75, which the steps below print as 01:15, and 7 prints as 00:07.
            // Minutes are not capped, so 6000 gives 100:00.
            int time = timerSeconds + (int) ((System.currentTimeMillis() - timerStartTime) / 1000L);
            String timeText = cGameUtils.getString(2271);
            if (time >= 60) {
                if (time / 60 >= 10) {
                    timeText = timeText + time / 60 + ":";
                } else {
                    timeText = timeText + "0" + time / 60 + ":";
                }
            } else {
                timeText = timeText + "00:";
            }
            if (time % 60 >= 10) {
                timeText = timeText + time % 60;
            } else {
                timeText = timeText + "0" + time % 60;
            }
            // paintList has clipped to the list box (y 92 to 422), which would hide text at panelY
            // + 448. The clip is lifted for this draw and the list clip is restored afterwards,
            // because the caller keeps drawing rows.
            cGame.resetClip();
            cGameUtils.drawColoredString(g, timeText, -1, cGame.panelX + 332, cGame.panelY + 448, 20);
            SetClip(cGame.panelX + 18, cGame.panelY + 92, 203, 330);
        }
    }

    /**
     * Draws one detail row's buttons where handleListTouch tests for hits. The row top is yOffset
     * + spacing * index + detailScroll + panelY, and each button uses frame 1 while pressed and
     * frame 0 otherwise.
     */
    public static void drawActionButtons(int actionType, int index, int state) {
        int spriteIndex = 362;
        int yOffset = 201;
        int spacing = 170;
        // From protocol version 9 rows are taller: base 226 and spacing 190 instead of 201 and
        // 170, and the left button uses sprite 460. For index 2 at version 9 with no scroll, the
        // buttons sit 606 below panelY.
        if (cConnect.protocolVersion >= 9) {
            spriteIndex = 460;
            yOffset += 25;
            spacing += 20;
        }
        // Every known type draws the 92-wide left button at x + 530. Types 1 to 4 add a right
        // button at x + 680 (364, 363 or 366); type 3 with state 1 uses a 120-wide button 365 at x
        // + 650 instead, and type 5 has only the left one. Unknown types draw nothing.
        switch (actionType) {
            case 1:
                // The final flag passed to isTouchPressInRect is false only when the detail popup,
                // the filter dropdown and the frozen goods view are all set.
                if (cGameUI.isTouchPressInRect(cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                    cGame.sprites[4].PaintAFrame(g, spriteIndex, 1, cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                } else {
                    cGame.sprites[4].PaintAFrame(g, spriteIndex, 0, cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                }
                if (cGameUI.isTouchPressInRect(cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                    cGame.sprites[4].PaintAFrame(g, 364, 1, cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                } else {
                    cGame.sprites[4].PaintAFrame(g, 364, 0, cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                }
                break;
            case 2:
                if (cGameUI.isTouchPressInRect(cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                    cGame.sprites[4].PaintAFrame(g, spriteIndex, 1, cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                } else {
                    cGame.sprites[4].PaintAFrame(g, spriteIndex, 0, cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                }
                if (cGameUI.isTouchPressInRect(cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                    cGame.sprites[4].PaintAFrame(g, 363, 1, cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                } else {
                    cGame.sprites[4].PaintAFrame(g, 363, 0, cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                }
                break;
            case 3:
                if (cGameUI.isTouchPressInRect(cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                    cGame.sprites[4].PaintAFrame(g, spriteIndex, 1, cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                } else {
                    cGame.sprites[4].PaintAFrame(g, spriteIndex, 0, cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                }
                if (state == 1) {
                    if (cGameUI.isTouchPressInRect(cGame.panelX + 650, yOffset + spacing * index + detailScroll + cGame.panelY, 120, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                        cGame.sprites[4].PaintAFrame(g, 365, 1, cGame.panelX + 650, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                    } else {
                        cGame.sprites[4].PaintAFrame(g, 365, 0, cGame.panelX + 650, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                    }
                } else {
                    if (cGameUI.isTouchPressInRect(cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                        cGame.sprites[4].PaintAFrame(g, 366, 1, cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                    } else {
                        cGame.sprites[4].PaintAFrame(g, 366, 0, cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                    }
                }
                break;
            case 4:
                if (cGameUI.isTouchPressInRect(cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                    cGame.sprites[4].PaintAFrame(g, spriteIndex, 1, cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                } else {
                    cGame.sprites[4].PaintAFrame(g, spriteIndex, 0, cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                }
                if (cGameUI.isTouchPressInRect(cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                    cGame.sprites[4].PaintAFrame(g, 366, 1, cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                } else {
                    cGame.sprites[4].PaintAFrame(g, 366, 0, cGame.panelX + 680, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                }
                break;
            case 5:
                if (cGameUI.isTouchPressInRect(cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                    cGame.sprites[4].PaintAFrame(g, spriteIndex, 1, cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                } else {
                    cGame.sprites[4].PaintAFrame(g, spriteIndex, 0, cGame.panelX + 530, yOffset + spacing * index + detailScroll + cGame.panelY, 0);
                }
                break;
        }
    }

    /**
     * Returns true when the queue is missing or empty, or when any queued int[] holds the hero's
     * uid in slot 0. It returns false only for a non-empty queue without the hero, and key 10 then
     * sends nothing.
     */
    public static boolean containsSelf() {
        if ((cGameSocial.itemQueue == null) || (cGameSocial.itemQueue.m_size == 0)) {
            return true;
        }
        MWLibQueue.Node node = cGameSocial.itemQueue.m_head;
        int[] member = (int[]) node.data;
        // Walks the linked nodes from m_head until m_next is null.
        while (node != null) {
            member = (int[]) node.data;
            if (member[0] == cGame.hero.uid) {
                return true;
            }
            node = node.m_next;
        }
        return false;
    }

    /**
     * Sets the look of component 10 on UI 94 from mode, role and the queue, repeating
     * containsSelf's queue walk inline.
     */
    public static void updateActionButton() {
        cUIButton btn = (cUIButton) cGameUI.getComponent(94, 0, 10);
        // Mode 2, or a queue of exactly 4 entries, puts the button in state 2 before any role
        // check and leaves its image as it was.
        if ((mode == 2) || ((cGameSocial.itemQueue != null) && (cGameSocial.itemQueue.m_size == 4))) {
            btn.state = 2;
            return;
        }
        // Role 0: image 459 in state 0 when the queue is empty or holds the hero, otherwise state
        // 2.
        if (role == 0) {
            if ((cGameSocial.itemQueue == null) || (cGameSocial.itemQueue.m_size == 0)) {
                btn.imageType = 8;
                btn.imageIndex = 459;
                btn.state = 0;
                return;
            }
            MWLibQueue.Node node = cGameSocial.itemQueue.m_head;
            int[] member = (int[]) node.data;
            boolean bool = false;
            while (node != null) {
                member = (int[]) node.data;
                if (member[0] == cGame.hero.uid) {
                    bool = true;
                    break;
                }
                node = node.m_next;
            }
            if (bool) {
                btn.imageType = 8;
                btn.imageIndex = 459;
                btn.state = 0;
            } else {
                btn.state = 2;
            }
        } else {
            // Other roles: image 370 in state 0 when the queue is empty or holds the hero,
            // otherwise image 371 in state 1.
            if ((cGameSocial.itemQueue == null) || (cGameSocial.itemQueue.m_size == 0)) {
                btn.imageType = 8;
                btn.imageIndex = 370;
                btn.state = 0;
                return;
            }
            MWLibQueue.Node node = cGameSocial.itemQueue.m_head;
            int[] member = (int[]) node.data;
            boolean bool = false;
            while (node != null) {
                member = (int[]) node.data;
                if (member[0] == cGame.hero.uid) {
                    bool = true;
                    break;
                }
                node = node.m_next;
            }
            if (bool) {
                btn.imageType = 8;
                btn.imageIndex = 370;
                btn.state = 0;
            } else {
                btn.imageType = 8;
                btn.imageIndex = 371;
                btn.state = 1;
            }
        }
    }

    /**
     * Single entry point for the screen: eventType 0 runs resetView, 1 handles input for one
     * frame, 2 paints, and 3 runs clearState.
     */
    public static void handleMenu(int eventType) {
        if (eventType == 0) {
            resetView();
        }
        if (eventType == 1) {
            // The scene and the assistant update before any screen input, so they run every frame
            // whichever panel has focus.
            cGame.updateSceneFrame();
            cGameAssistant.getInstance().update();
            // Role 1 gets a reduced chain. The detail popup or frozen goods take priority;
            // otherwise UI 94 keys 1 to 4 and 10 plus tab and detail-column touches are handled,
            // and the filter dropdown, list selection and social panel are never reached.
            if (role == 1) {
                if (detailPanelShown) {
                    // While cGameGoods is frozen, its updateInput handles the frame instead of
                    // this screen and DisableNextRelase is called.
                    if (cGameGoods.isFrozen) {
                        cGameGoods.updateInput();
                        cGame.DisableNextRelase();
                    } else {
                        handleDetailPanel();
                    }
                } else {
                    if (cGameGoods.isFrozen) {
                        cGameGoods.updateInput();
                        cGame.DisableNextRelase();
                    } else {
                        cGameUI.paintUi(94);
                        if (cGameUI.clicked) {
                            switch (cGameUI.keyCode) {
                                case 1:
                                case 2:
                                case 3:
                                    tabIndex = cGameUI.keyCode;
                                    panelScroll = 0;
                                    break;
                                case 4:
                                    cGame.setPendingState(9);
                                    cGame.resetInput();
                                    break;
                                case 10:
                                    // Here role is always 1, so a true containsSelf sends bare
                                    // message 221 and the sendCancelSelected branch is never taken
                                    // on this path.
                                    if (containsSelf()) {
                                        if (role == 1) {
                                            cGame.s_connect.SendMessage((short) 221);
                                        } else {
                                            sendCancelSelected();
                                        }
                                    }
                                    cGame.resetInput();
                                    break;
                            }
                        }
                        handleTabTouch();
                        handleListTouch();
                    }
                }
            } else if (socialPanelShown) {
                handleSocialPanel();
            } else if (detailPanelShown) {
                if (cGameGoods.isFrozen) {
                    cGameGoods.updateInput();
                    cGame.DisableNextRelase();
                } else {
                    handleDetailPanel();
                }
            } else if (cGameGoods.isFrozen) {
                cGameGoods.updateInput();
                cGame.DisableNextRelase();
            } else {
                // handleFilterTouch runs before handleTopInput, so the release of a tap that opens
                // the dropdown through key 7 is not taken in the same frame as a tap outside it.
                // The detail column, tab panel and list touches follow.
                handleFilterTouch();
                handleTopInput();
                handleListTouch();
                handleTabTouch();
                handleFilterScroll();
            }
        }
        if (eventType == 2) {
            // The paint order sets the stacking: list, tab panel and detail column first, then the
            // filter dropdown, social panel and popup over them, and last the goods panel and
            // assistant after the clip is reset.
            cGame.updateWithFlag(false, false);
            cGameUI.refreshCopyButtons();
            paintList();
            paintPanel();
            paintDetails();
            paintFilterTabs();
            paintSocial();
            paintDetailPanel();
            cGame.resetClip();
            cGameGoods.paintPanel2();
            cGameAssistant.getInstance().paint();
        }
        if (eventType == 3) {
            clearState();
        }
    }

    /**
     * Sets component 6 of UI 94: state 2 with no selection, otherwise state 0 with image 271 when
     * the selected entry's id equals selectedId and 358 in all other cases. handleTopInput later
     * reads image 271 to open a dialog instead of sending.
     */
    public static void updateSelectButton() {
        if (selectedIndex == -1) {
            ((cUIButton) cGameUI.getComponent(94, 0, 6)).state = 2;
        } else {
            if (selectedId == 0) {
                ((cUIButton) cGameUI.getComponent(94, 0, 6)).state = 0;
                ((cUIButton) cGameUI.getComponent(94, 0, 6)).imageIndex = 358;
            } else {
                // Relies on selectedIndex being within filtered.
                MWLibVector menu = (MWLibVector) filtered.elementAt(selectedIndex);
                ((cUIButton) cGameUI.getComponent(94, 0, 6)).state = 0;
                if (menu.getShort(0) == selectedId) {
                    ((cUIButton) cGameUI.getComponent(94, 0, 6)).imageIndex = 271;
                } else {
                    ((cUIButton) cGameUI.getComponent(94, 0, 6)).imageIndex = 358;
                }
            }
        }
    }

    /**
     * Type 4 only opens dialog 197, with the row's name appended to string 2279, and sends
     * nothing. Other types send message 259 with the type byte followed by the row's int id;
     * sendDetailQuery builds the same message with type 4.
     */
    public static void useItem(int indexType) {
        if (indexType == 4) {
            cGameUI.showDialog(197, cGameUtils.getString(2279) + ((MWLibVector) details.elementAt(detailIndex)).getUTF(1));
        } else {
            // The offset Mem_SetByte returns is where the int is written, and the value Mem_SetInt
            // returns goes to sendMessage.
            int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) indexType);
            cGame.sendMessage((short) 259, cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, ((MWLibVector) details.elementAt(detailIndex)).getInt(0)));
        }
    }

    /**
     * Resets the screen: filter 0, dropdown closed, filtered rebuilt from copies (which must be
     * set), UI 94 selected and the select button refreshed.
     */
    public static void resetView() {

        filterType = 0;
        recipeBlockY = 0;
        filterOpen = false;

        applyFilter();

        cGameUI.selectContainer(94, 0);
        updateSelectButton();

        // From protocol version 9, components 1 to 3 of UI 94, whose clicks set tabIndex, are made
        // inactive, and paintPanel adds the recipe block to tab 1.
        if (cConnect.protocolVersion >= 9) {
            cUIButton button1 = (cUIButton) cGameUI.getComponent(94, 0, 1);
            button1.active = false;

            cUIButton button2 = (cUIButton) cGameUI.getComponent(94, 0, 2);
            button2.active = false;

            cUIButton button3 = (cUIButton) cGameUI.getComponent(94, 0, 3);
            button3.active = false;
        }

        // selectedIndex keeps its old value and now indexes the unfiltered list. When it is set,
        // tab 1 opens and the selection is sent again with message 257.
        if (selectedIndex == -1) {
            tabIndex = -1;
        } else {
            tabIndex = 1;
            sendSelectItem();
        }


        updateActionButton();
    }

    /**
     * Sends message 270 carrying a single int.
     */
    public static void sendSetting(int settingId) {
        cGame.sendMessage((short) 270, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, settingId));
    }

    /**
     * Rebuilds recipeText in place with one line per recipe, so link i in it corresponds to
     * recipes.elementAt(i).
     */
    public static void buildRecipeText() {
        if (recipeText == null) {
            recipeText = new Vector();
        } else {
            recipeText.removeAllElements();
        }
        String text = "";
        int i = 0;
        while (i < recipes.size()) {
            MWLibVector entry = (MWLibVector) recipes.elementAt(i);
            // Each line is an inline image tag whose two chars are 0 and the recipe's short icon
            // id, then the name inside link markers colored from colorTable by byte 3. The
            // handlers index the link rectangles of this text by recipe position.
            text = text + "[\\I]" + String.valueOf('\000') + String.valueOf((char) entry.getShort(0)) + "[I] " + cGameGoods.colorText("[\\S]" + entry.getUTF(2) + "[S]", cGameGoods.colorTable[entry.getByte(3)]) + "\n";
            i++;
        }
        // Formatted with 240 and 48; 48 matches the step paintPanel adds per recipe in tabs 1 and
        // 3.
        cGame.strFmtReset(recipeText, 0, 0);
        cGame.strFmtText(recipeText, text, 240, 48);
    }

    /**
     * Sends message 258 with the int id of the given details row, then calls showNotice.
     */
    public static void sendDetailAction(int index) {
        cGame.sendMessage((short) 258, cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, ((MWLibVector) details.elementAt(index)).getInt(0)));
        cGameUI.showNotice();
    }

    /**
     * Builds the popup text from info, sets UI 96's two action buttons for the current details
     * row, and then shows the popup; detailIndex must be valid and info filled.
     */
    public static void showDetailPanel() {
        textLinkIndex = -1;
        textScroll = 0;
        if (detailText == null) {
            detailText = new Vector();
        } else {
            detailText.removeAllElements();
        }
        MWLibVector material = (MWLibVector) details.elementAt(detailIndex);
        // The text runs: indented title, heading 144, one line per progress entry, heading 151,
        // then the item list. Each part ends with a newline, so strFmtText starts the next part on
        // its own line.
        String infoText = cGameGoods.colorText("    " + info.getUTF(1), -3169) + "\n";
        infoText = infoText + cGameGoods.wrapTagged(cGameUtils.getString(144), -1197471, -16777216) + "\n";
        MWLibVector propertyList = (MWLibVector) info.elementAt(2);
        int i = 0;
        while (i < propertyList.size()) {
            MWLibVector temp = (MWLibVector) propertyList.elementAt(i);
            // A progress entry gives a name at UTF 1, a current value at short 2 and a maximum at
            // short 3. A finished entry (3/3, say) gets the first color, and an unfinished one
            // (2/3) gets -1.
            if (temp.getShort(2) == temp.getShort(3)) {
                infoText = infoText + cGameGoods.colorText(temp.getUTF(1) + " " + temp.getShort(2) + "/" + temp.getShort(3), -16711894) + "\n";
            } else {
                infoText = infoText + cGameGoods.colorText(temp.getUTF(1) + " " + temp.getShort(2) + "/" + temp.getShort(3), -1) + "\n";
            }
            i++;
        }
        infoText = infoText + cGameGoods.wrapTagged(cGameUtils.getString(151), -12544, -16777216) + "\n";
        Vector materialList = (Vector) info.elementAt(3);
        int j = 0;
        while (j < materialList.size()) {
            MWLibVector material2 = (MWLibVector) materialList.elementAt(j);
            // Items branch on the int id at 0. A positive id gives an icon (char 0 plus byte 3), a
            // linked name colored by byte 4 and " x " with the count from int 2; id 0 is a typed
            // value chosen by byte 3; a negative id adds nothing.
            if (material2.getInt(0) > 0) {
                infoText = infoText + "[\\I]" + String.valueOf('\000') + String.valueOf((char) (material2.getByte(3) & 0xFF)) + "[I]" + cGameGoods.colorText("[\\S]" + material2.getUTF(1) + "[S]", cGameGoods.colorTable[material2.getByte(4)]) + cGameGoods.colorText(" x " + material2.getInt(2), -1) + "\n";
            } else if (material2.getInt(0) == 0) {
                // For id 0, byte 3 of 2 formats int 4 through formatStatValue, bytes 6 and 7 label
                // int 2 with strings 2264 and 2265, and any other value draws an icon tag starting
                // with char 4, followed by the amount.
                if (material2.getByte(3) == 2) {
                    infoText = infoText + cGameGoods.formatStatValue(5, material2.getInt(4)) + "\n";
                } else if (material2.getByte(3) == 6) {
                    infoText = infoText + cGameUtils.getString(2264) + ": + " + material2.getInt(2) + "\n";
                } else if (material2.getByte(3) == 7) {
                    infoText = infoText + cGameUtils.getString(2265) + ": + " + material2.getInt(2) + "\n";
                } else {
                    infoText = infoText + "[\\I]" + String.valueOf('\004') + String.valueOf((char) (material2.getByte(3) & 0xFF)) + "[I]" + material2.getInt(2) + "\n";
                }
            }
            j++;
        }
        // Formatted with 304 and 26. handleDetailPanel and paintDetailPanel multiply lines by 26,
        // and 13 lines is their threshold for scrolling in the 334-high area.
        cGame.strFmtReset(detailText, 0, 0);
        cGame.strFmtText(detailText, infoText, 304, 26);

        MWLibVector recipeList = (MWLibVector) details.elementAt(detailIndex);
        cUIButton button1 = (cUIButton) cGameUI.getComponent(96, 0, 2);
        cUIButton button2 = (cUIButton) cGameUI.getComponent(96, 0, 3);
        // Byte 7 sets the buttons. Component 2 stays in state 2 except for type 3 with a nonzero
        // byte 6, where it shows image 361 and its key calls useItem(3). Component 3 shows 360 for
        // type 1, 363 for type 2 and 60 for types 3 and 4; type 5 puts both in state 2, and other
        // types leave them as they were.
        switch (recipeList.getByte(7)) {
            case 1:
                button1.state = 2;
                button2.imageType = 8;
                button2.imageIndex = 360;
                button2.state = 0;
                break;
            case 2:
                button1.state = 2;
                button2.imageType = 8;
                button2.imageIndex = 363;
                button2.state = 0;
                break;
            case 3:
                if (recipeList.getByte(6) == 0) {
                    button1.state = 2;
                    button2.imageType = 8;
                    button2.imageIndex = 60;
                    button2.state = 0;
                } else {
                    button1.imageType = 8;
                    button1.imageIndex = 361;
                    button1.state = 0;
                    button2.imageType = 8;
                    button2.imageIndex = 60;
                    button2.state = 0;
                }
                break;
            case 4:
                button1.state = 2;
                button2.imageType = 8;
                button2.imageIndex = 60;
                button2.state = 0;
                break;
            case 5:
                button1.state = 2;
                button2.state = 2;
                break;
        }
        // detailPanelShown is raised only after the text and buttons are ready; from then on,
        // handleMenu sends input to handleDetailPanel.
        cGameUI.resetDialogIfDone();
        detailPanelShown = true;
    }

    /**
     * Drops the server-fed lists and resets panel flags, scroll and highlight values, keeping
     * selectedIndex, filterType, tabIndex, mode, role and recipeText. filtered is nulled as well,
     * so applyFilter must run (through resetView) before the list is painted again.
     */
    public static void clearState() {
        copies = null;
        filtered = null;
        recipes = null;
        sections = null;
        details = null;
        info = null;
        notes = null;
        description = null;
        members = null;
        detailText = null;
        filterOpen = false;
        socialPanelShown = false;
        detailPanelShown = false;
        panelScroll = 0;
        detailScroll = 0;
        recipeLinkIndex = -1;
        memberIndex = -1;
        textLinkIndex = -1;
        textScroll = 0;
        listScroll = 0;
    }

    /**
     * Paints UI 94 through paintUi and acts on its click for the main screen; each handled key
     * calls resetInput afterwards.
     */
    public static void handleTopInput() {
        cGameUI.paintUi(94);
        if (cGameUI.clicked) {
            switch (cGameUI.keyCode) {
                case 1:
                case 2:
                case 3:
                    tabIndex = cGameUI.keyCode;
                    panelScroll = 0;
                    break;
                case 4:
                    cGame.setPendingState(9);
                    cGame.resetInput();
                    break;
                // Key 5 needs a selection. With one, mode 1 and mode 2 open dialog 196 with "x" in
                // their template strings replaced by the entry's name, and other modes show
                // nothing.
                case 5:
                    if (selectedIndex == -1) {
                        cGameUI.showMessage(cGameUtils.getString(2225));
                    } else if (mode == 1) {
                        cGameUI.showDialog(196, cGameUtils.replaceAll(cGameUtils.getString(2274), "x", ((MWLibVector) filtered.elementAt(selectedIndex)).getUTF(1)));
                    } else if (mode == 2) {
                        cGameUI.showDialog(196, cGameUtils.replaceAll(cGameUtils.getString(2282), "x", ((MWLibVector) filtered.elementAt(selectedIndex)).getUTF(1)));
                    }
                    cGame.resetInput();
                    break;
                case 6:
                    // updateSelectButton sets image 271 when the selected entry already matches
                    // selectedId; that case opens dialog 193 instead of sending message 209.
                    if (((cUIButton) cGameUI.getComponent(94, 0, 6)).imageIndex == 271) {
                        cGameUI.showDialog(193, cGameUtils.getString(2231));
                    } else {
                        sendNameSelected();
                    }
                    cGame.resetInput();
                    break;
                case 7:
                    // handleFilterTouch closes the dropdown on any recorded release, so
                    // DisableNextRelase is called to keep this tap's release from closing it at
                    // once.
                    filterOpen = true;
                    cGame.resetInput();
                    cGame.DisableNextRelase();
                    break;
                case 10:
                    // Key 10 acts only when containsSelf is true: role 1 sends bare message 221,
                    // and other roles send 220 with the selected id, which needs a selection.
                    if (containsSelf()) {
                        if (role == 1) {
                            cGame.s_connect.SendMessage((short) 221);
                        } else {
                            sendCancelSelected();
                        }
                    }
                    cGame.resetInput();
                    break;
            }
        }
    }

    /**
     * Hit-tests the buttons of each visible detail row with drawActionButtons' geometry, then
     * handles dragging of the column. The first hit acts and returns, so one row action happens
     * per frame.
     */
    public static void handleListTouch() {
        if ((selectedIndex == -1) || (details == null)) {
            return;
        }

        int yOffset = 201;
        int spacing = 170;
        if (cConnect.protocolVersion >= 9) {
            yOffset += 25;
            spacing += 20;
        }
        for (int i = 0; i < details.size(); i++) {
            // A row is tested when its top lies between one spacing above the viewport top (92)
            // and the viewport bottom (422). With spacing 190 and detailScroll -300, row 1's top
            // is -18, at least -98, so it is tested; row 0's top of -208 is skipped.
            if ((i * spacing + 92 + detailScroll >= 92 - spacing) && (i * spacing + 92 + detailScroll <= 422)) {
                MWLibVector material = (MWLibVector) details.elementAt(i);
                switch (material.getByte(7)) {
                    // Every type's left button sends message 258 through sendDetailAction. The
                    // right button calls useItem with 1 for type 1, 2 for type 2, 3 or 4 for type
                    // 3 depending on byte 6, and 4 for type 4, which only opens dialog 197.
                    case 1:
                        if (cGameUI.isTouchPressInRect(cGame.panelX + 530, yOffset + spacing * i + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                            detailIndex = i;
                            sendDetailAction(i);
                            cGameUI.showNotice();
                            return;
                        }
                        if (cGameUI.isTouchPressInRect(cGame.panelX + 680, yOffset + spacing * i + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                            detailIndex = i;
                            useItem(1);
                            return;
                        }
                        break;
                    case 2:
                        if (cGameUI.isTouchPressInRect(cGame.panelX + 530, yOffset + spacing * i + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                            detailIndex = i;
                            sendDetailAction(i);
                            cGameUI.showNotice();
                            return;
                        }
                        if (cGameUI.isTouchPressInRect(cGame.panelX + 680, yOffset + spacing * i + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                            detailIndex = i;
                            useItem(2);
                            return;
                        }
                        break;
                    case 3:
                        if (cGameUI.isTouchPressInRect(cGame.panelX + 530, yOffset + spacing * i + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                            detailIndex = i;
                            sendDetailAction(i);
                            cGameUI.showNotice();
                            return;
                        }
                        if (material.getByte(6) == 1) {
                            if (cGameUI.isTouchPressInRect(cGame.panelX + 650, yOffset + spacing * i + detailScroll + cGame.panelY, 120, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                                detailIndex = i;
                                useItem(3);
                                return;
                            }
                        } else if (cGameUI.isTouchPressInRect(cGame.panelX + 680, yOffset + spacing * i + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                            detailIndex = i;
                            useItem(4);
                            return;
                        }
                        break;
                    case 4:
                        if (cGameUI.isTouchPressInRect(cGame.panelX + 530, yOffset + spacing * i + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                            detailIndex = i;
                            sendDetailAction(i);
                            cGameUI.showNotice();
                            return;
                        }
                        if (cGameUI.isTouchPressInRect(cGame.panelX + 680, yOffset + spacing * i + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                            detailIndex = i;
                            useItem(4);
                            return;
                        }
                        break;
                    case 5:
                        if (cGameUI.isTouchPressInRect(cGame.panelX + 530, yOffset + spacing * i + detailScroll + cGame.panelY, 92, 50, !detailPanelShown || !filterOpen || !cGameGoods.isFrozen)) {
                            detailIndex = i;
                            sendDetailAction(i);
                            cGameUI.showNotice();
                            return;
                        }
                        break;
                }
            }
        }
        // Dragging needs more than 2 rows and a drag that starts inside the 251-wide column.
        // Slider slots 0 and 1 are zeroed and slot 2 goes to getDragDelta; the list, tab panel and
        // popup handlers use slots 0, 1 and 3 the same way, each zeroing the others.
        if (details.size() > 2) {
            int x = cGame.panelX + 530;
            int y = cGame.panelY + 92;
            if ((m_dragStartX > x) && (m_dragStartX < x + 251)) {
                cGameUI.sliderType[0] = 0;
                cGameUI.sliderType[1] = 0;
                int[] drag = cGameUI.getDragDelta(x, y, 251, 330, 2);
                if (drag != null) {
                    // The content height is spacing times the row count, against the 330-high
                    // viewport; for example, 4 rows at 190 give 760.
                    detailScroll = cGameUI.clampScroll(detailScroll, drag[1], spacing * details.size(), 330);
                    cGame.DisableNextRelase();
                }
            }
        }
    }

    /**
     * Scrolls the middle panel for tabs 1 to 3 and, on tab 3, turns taps on recipe links into
     * requests; other tab values do nothing.
     */
    public static void handleTabTouch() {
        switch (tabIndex) {
            case 1:
            case 2:
                // panelHeight comes from the last paintPanel, so the panel scrolls only after a
                // paint has found it taller than 330.
                if (panelHeight > 330) {
                    int x = cGame.panelX + 235;
                    int y = cGame.panelY + 92;
                    if ((m_dragStartX > x) && (m_dragStartX < x + 278)) {
                        cGameUI.sliderType[0] = 0;
                        cGameUI.sliderType[2] = 0;
                        int[] drag = cGameUI.getDragDelta(x, y, 278, 330, 1);
                        if (drag != null) {
                            panelScroll = cGameUI.clampScroll(panelScroll, drag[1], panelHeight, 330);
                            cGame.DisableNextRelase();
                        }
                    }
                }
                break;
            case 3: {
                if (panelHeight > 330) {
                    int x = cGame.panelX + 235;
                    int y = cGame.panelY + 92;
                    if ((m_dragStartX > x) && (m_dragStartX < x + 278)) {
                        cGameUI.sliderType[0] = 0;
                        cGameUI.sliderType[2] = 0;
                        int[] drag = cGameUI.getDragDelta(x, y, 278, 330, 1);
                        if (drag != null) {
                            panelScroll = cGameUI.clampScroll(panelScroll, drag[1], panelHeight, 330);
                            cGame.DisableNextRelase();
                        }
                    }
                }
                // The link rectangles use the origin at which paintPanel's tab 3 draws recipeText
                // (panelX + 250, panelScroll + 100 + panelY), so hits line up with the drawn text.
                int[][] links = strFmtGetLinkXY(recipeText, cGame.panelX + 250, panelScroll + 92 + 8 + cGame.panelY, 8);
                for (int i = 0; i < recipes.size(); i++) {
                    // A release inside link i highlights recipe i, places cGameGoods.panelRect and
                    // sends message 511 with the recipe's int at index 1; only the first hit
                    // counts.
                    if (touchReleasePosInArea(links[i])) {
                        recipeLinkIndex = i;
                        cGameGoods.panelRect = (new int[]{cGame.panelX + 320, cGame.panelY + 143});

                        cGame.sendMessage(
                                (short) 511, cGameGoods.setTempInt(((MWLibVector) recipes.elementAt(i)).getInt(1)));

                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Turns a tap on a list row into a selection, and lets the list be dragged when it has more
     * than six rows; a missing or empty filtered returns at once.
     */
    public static void handleFilterScroll() {
        if ((filtered == null) || (filtered.size() == 0)) {
            return;
        }
        for (int i = 0; i < filtered.size(); i++) {
            // Row i is 55 pixels tall, starting at i * 55 + 92 + listScroll. Only rows whose top
            // is strictly between 37 and 422, and so at least partly inside the 92 to 422 box,
            // accept taps.
            if ((!(i * 55 + 92 + listScroll <= 37)) && (!(i * 55 + 92 + listScroll >= 422)) && (cGameUI.isTouchReleaseInRect(cGame.panelX + 20, i * 55 + 92 + listScroll + cGame.panelY, 203, 55, true))) {
                // A new selection clears the recipe highlight, requests the entry's data with
                // message 257, refreshes component 6 and rewinds the panel and detail scroll;
                // tabIndex is left unchanged.
                selectedIndex = i;
                recipeLinkIndex = -1;
                sendSelectItem();
                updateSelectButton();
                panelScroll = 0;
                detailScroll = 0;
                ResetKey();
                break;
            }
        }
        // Six rows of 55 fill the 330-pixel box exactly, so dragging starts at seven rows; it uses
        // slider slot 0.
        if (filtered.size() > 6) {
            int x = cGame.panelX + 18;
            int y = cGame.panelY + 92;
            if ((m_dragStartX > x) && (m_dragStartX < x + 203)) {
                cGameUI.sliderType[1] = 0;
                cGameUI.sliderType[2] = 0;
                int[] drag = cGameUI.getDragDelta(x, y, 203, 330, 0);
                if (drag != null) {
                    listScroll = cGameUI.clampScroll(listScroll, drag[1], filtered.size() * 55, 330);
                    cGame.DisableNextRelase();
                }
            }
        }
    }

    /**
     * Options are laid out as in paintFilterTabs: the current filter is skipped and the rest take
     * rows 50 apart from panelY + 46, counted by n. With filterType 1, filters 0, 2 and 3 sit at n
     * 0, 1 and 2.
     */
    public static void handleFilterTouch() {
        if (filterOpen) {
            int n = 0;
            for (int i = 0; i < filterLabelIds.length; i++) {
                if (i == filterType) {
                    continue;
                }
                if (cGameUI.isTouchReleaseInRect(cGame.panelX + 694, cGame.panelY + 46 + n * 50, 103, 45, true)) {
                    // A pick clears the tab, closes the dropdown, rewinds scrolling and rebuilds
                    // filtered. It then selects the first entry (sending message 257), or sets -1
                    // when the filter leaves nothing.
                    tabIndex = -1;
                    filterType = i;
                    filterOpen = false;
                    listScroll = 0;
                    detailScroll = 0;
                    cGameUI.focusComponent = null;
                    applyFilter();
                    if (filtered.size() == 0) {
                        selectedIndex = -1;
                    } else {
                        selectedIndex = 0;
                        sendSelectItem();
                    }
                    updateSelectButton();
                    cGame.DisableNextRelase();
                    cGame.resetInput();
                    return;
                }
                n++;
            }
            // Any other release while the dropdown is open (m_releaseX not -1) closes it.
            if ((m_releaseX != -1) && (filterOpen)) {
                filterOpen = false;
            }
        }
    }

    /**
     * Drives UI 95 while socialPanelShown is set; keys 1 to 4 map to members 0 to 3 when that many
     * exist.
     */
    public static void handleSocialPanel() {
        if (socialPanelShown) {
            cGameUI.paintUi(95);
            if (cGameUI.clicked) {
                switch (cGameUI.keyCode) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        if (members.size() > cGameUI.keyCode - 1) {
                            // The first press highlights a member. Pressing the same member again
                            // copies its name and parsed id into cGameSocial, opens the chat, and
                            // switches to state 9 unless cGame.mode is already 9. Integer.parseInt
                            // throws NumberFormatException if UTF 1 is not a decimal number.
                            if (memberIndex != cGameUI.keyCode - 1) {
                                memberIndex = (cGameUI.keyCode - 1);
                            } else {
                                cGameSocial.currentTitle = ((MWLibVector) members.elementAt(memberIndex)).getUTF(2);
                                cGameSocial.focusItem = Integer.parseInt(((MWLibVector) members.elementAt(memberIndex)).getUTF(1));
                                cGameSocial.currentText = "";
                                cGameSocial.confirmed = false;
                                cGameSocial.awaitingReply = true;
                                cGameSocial.lastViewId = cGameSocial.focusItem;
                                cGameSocial.openTargetChat();
                                if (cGame.mode != 9) {
                                    cGame.setPendingState(9);
                                }
                            }
                        }
                        break;
                    case 5:
                        socialPanelShown = false;
                        cGame.resetInput();
                        break;
                    case 6:
                        // Key 6 follows the button's current image: 54 sends message 210 with the
                        // selected id, 358 sends 209 with the id as text, and any other image does
                        // nothing.
                        if (((cUIButton) cGameUI.getComponent(95, 0, 6)).imageIndex == 54) {
                            sendUseSelected();
                        } else if (((cUIButton) cGameUI.getComponent(95, 0, 6)).imageIndex == 358) {
                            sendNameSelected();
                        }
                        cGame.resetInput();
                        break;
                }
            }
        }
    }

    /**
     * Drives UI 96 while the popup is shown: key 1 closes it, key 2 calls useItem(3), and key 3
     * picks the request from the row's byte 7, matching how showDetailPanel set up the buttons.
     */
    public static void handleDetailPanel() {
        if (detailPanelShown) {
            cGameUI.paintUi(96);
            if (cGameUI.clicked) {
                switch (cGameUI.keyCode) {
                    case 1:
                        detailPanelShown = false;
                        cGame.resetInput();
                        break;
                    case 2:
                        useItem(3);
                        cGame.resetInput();
                        break;
                    case 3:
                        MWLibVector item = (MWLibVector) details.elementAt(detailIndex);
                        // Types 3 and 4 both map to useItem(4), which only opens dialog 197; type
                        // 5 does nothing.
                        switch (item.getByte(7)) {
                            case 1:
                                useItem(1);
                                break;
                            case 2:
                                useItem(2);
                                break;
                            case 3:
                                useItem(4);
                                break;
                            case 4:
                                useItem(4);
                                break;
                        }
                        cGame.resetInput();
                        break;
                }
            }
            // More than 13 lines of 26 pixels overflow the 334-high text area; for example, 20
            // lines give 520 pixels to clamp against. Slider slot 3 is used.
            if (cGame.strFmtGetLines(detailText) > 13) {
                int x = cGame.panelX + 219;
                int y = cGame.panelY + 57;
                if ((m_dragStartX > x) && (m_dragStartX < x + 304)) {
                    cGameUI.sliderType[0] = 0;
                    cGameUI.sliderType[1] = 0;
                    cGameUI.sliderType[2] = 0;
                    int[] drag = cGameUI.getDragDelta(x, y, 304, 334, 3);
                    if (drag != null) {
                        textScroll = cGameUI.clampScroll(textScroll, drag[1], cGame.strFmtGetLines(detailText) * 26, 334);
                        cGame.DisableNextRelase();
                    }
                }
            }
            // The link rectangles use the origin at which paintDetailPanel draws the text, so hits
            // match the drawn links; a hit highlights link i and sends message 511.
            int[][] links = strFmtGetLinkXY(detailText, cGame.panelX + 219, textScroll + 57 + cGame.panelY, 8);
            for (int i = 0; i < links.length; i++) {
                if (touchReleasePosInArea(links[i])) {
                    textLinkIndex = i;
                    cGameGoods.panelRect = (new int[]{cGame.panelX + 320, cGame.panelY + 143});
                    Vector list = (Vector) info.elementAt(3);
                    // links follow the item entries, starting at the first entry with a positive id
                    for (int j = 0; j < list.size(); j++) {
                        if (((MWLibVector) list.elementAt(j)).getInt(0) > 0) {
                            cGame.sendMessage((short) 511, cGameGoods.setTempInt(((MWLibVector) list.elementAt(j + i)).getInt(0)));
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Draws the list clipped to the 203 by 330 box. Fewer than 6 entries are drawn without
     * listScroll; 6 or more use it and draw only rows whose top is between 37 and 422.
     */
    public static void paintList() {
        SetClip(cGame.panelX + 18, cGame.panelY + 92, 203, 330);
        if (filtered.size() < 6) {
            for (int i = 0; i < filtered.size(); i++) {
                if (selectedIndex != i) {
                    // Frame 635 and a second text color mark the selected row; names are centered
                    // at panelX + 112, 23 pixels below the row top.
                    cGame.sprites[3].PaintFrame(g, 634, cGame.panelX + 20, i * 55 + 92 + cGame.panelY, 0);
                } else {
                    cGame.sprites[3].PaintFrame(g, 635, cGame.panelX + 20, i * 55 + 92 + cGame.panelY, 0);
                }
                if (filtered.size() > i) {
                    if (selectedIndex != i) {
                        cGameUtils.drawColoredString(g, ((MWLibVector) filtered.elementAt(i)).getUTF(1), -16777216, cGame.panelX + 112, i * 55 + 115 + cGame.panelY, 3);
                    } else {
                        cGameUtils.drawColoredString(g, ((MWLibVector) filtered.elementAt(i)).getUTF(1), -7347546, cGame.panelX + 112, i * 55 + 115 + cGame.panelY, 3);
                    }
                }
                // Byte 4 equal to 1 puts marker frame 88 at the right end of the centered name
                // (the center plus half the name's width).
                if (((MWLibVector) filtered.elementAt(i)).getByte(4) == 1) {
                    cGame.sprites[2].PaintFrame(g, 88, cGame.panelX + 112 + MWLib.GetStringWidth(((MWLibVector) filtered.elementAt(i)).getUTF(1)) / 2, i * 55 + 95 + cGame.panelY, 0);
                }
                drawTimer(i);
            }
        } else {
            for (int i = 0; i < filtered.size(); i++) {
                if ((i * 55 + 92 + listScroll > 37) && (i * 55 + 92 + listScroll < 422)) {
                    if (selectedIndex != i) {
                        cGame.sprites[3].PaintFrame(g, 634, cGame.panelX + 20, i * 55 + 92 + listScroll + cGame.panelY, 0);
                        cGameUtils.drawColoredString(g, ((MWLibVector) filtered.elementAt(i)).getUTF(1), -16777216, cGame.panelX + 112, i * 55 + 115 + listScroll + cGame.panelY, 3);
                    } else {
                        cGame.sprites[3].PaintFrame(g, 635, cGame.panelX + 20, i * 55 + 92 + listScroll + cGame.panelY, 0);
                        cGameUtils.drawColoredString(g, ((MWLibVector) filtered.elementAt(i)).getUTF(1), -7347546, cGame.panelX + 112, i * 55 + 115 + listScroll + cGame.panelY, 3);
                    }
                    if (((MWLibVector) filtered.elementAt(i)).getByte(4) == 1) {
                        cGame.sprites[2].PaintFrame(g, 88, cGame.panelX + 112 + MWLib.GetStringWidth(((MWLibVector) filtered.elementAt(i)).getUTF(1)) / 2, i * 55 + 95 + cGame.panelY + listScroll, 0);
                    }
                    drawTimer(i);
                }
            }
        }
        cGame.resetClip();
        // A scrollbar appears only past six rows, the same threshold handleFilterScroll uses for
        // dragging.
        if (filtered.size() > 6) {
            cGameUI.drawScrollBar(cGame.panelX + 221, cGame.panelY + 92, 330, listScroll, filtered.size() * 55);
        }
    }

    /**
     * Paints the middle panel for the selected entry according to tabIndex. y advances from panelY
     * + 92 as blocks are drawn, and y - 92 is stored as panelHeight for handleTabTouch.
     */
    public static void paintPanel() {
        if (selectedIndex != -1) {
            int y = cGame.panelY + 92;
            switch (tabIndex) {
                case 1: {
                    SetClip(cGame.panelX + 235, cGame.panelY + 92, 278, 330);
                    if ((notes != null) && (notes.size() > 0)) {
                        int i = 0;
                        // Each note takes a 44-pixel row with frame 636 behind it and centered
                        // text 18 pixels below the row top.
                        while (i < notes.size()) {
                            cGame.sprites[3].PaintFrame(g, 636, cGame.panelX + 235, panelScroll + y, 0);
                            cGameUtils.drawOutlinedString(g, (String) notes.elementAt(i), -26057, -16777216, cGame.panelX + 366, i * 44 + 110 + panelScroll + cGame.panelY, 3);
                            i++;
                            y += 44;
                        }
                    }
                    // A title bar with the entry's name plus string 2221 follows the notes; its
                    // text sits 14 pixels below the bar top.
                    cGame.sprites[3].PaintFrame(g, 637, cGame.panelX + 235 + 2, panelScroll + y, 0);
                    if ((notes != null) && (notes.size() > 0)) {
                        cGameUtils.drawOutlinedString(g, ((MWLibVector) filtered.elementAt(selectedIndex)).getUTF(1) + cGameUtils.getString(2221), -13524, -16777216, cGame.panelX + 366, panelScroll + 110 + notes.size() * 44 - 4 + cGame.panelY, 3);
                    } else {
                        cGameUtils.drawOutlinedString(g, ((MWLibVector) filtered.elementAt(selectedIndex)).getUTF(1) + cGameUtils.getString(2221), -13524, -16777216, cGame.panelX + 366, panelScroll + 110 - 4 + cGame.panelY, 3);
                    }
                    y += cGame.sprites[3].GetFrameHeight(637);
                    // The description gets a background rectangle 26 pixels per line tall, drawn
                    // before the text so the text lies on top.
                    if (description != null) {
                        SetColor(-13168629);
                        cGame.pushRect(cGame.panelX + 235 + 2, panelScroll + y, 269, cGame.strFmtGetLines(description) * 26, -1911886);
                        strFmtDraw(description, cGame.panelX + 235 + 8, panelScroll + y);
                        y += strFmtGetLines(description) * 26;
                        SetColor(-1);
                    }
                    // From protocol version 9, tab 1 also holds the recipe list under a heading
                    // from string 1273.
                    if (cConnect.protocolVersion >= 9) {
                        y += 10;
                        cGame.sprites[3].PaintFrame(g, 637, cGame.panelX + 235, panelScroll + y, 0);

                        cGameUtils.drawOutlinedString(g, cGameUtils.getString(1273), -13524, -16777216, cGame.panelX + 366, panelScroll + y + 15, 3);

                        y += cGame.sprites[3].GetFrameHeight(637);
                        // recipeBlockY records where the recipe block begins, with panelY already
                        // included, and the text is drawn from it plus panelScroll.
                        recipeBlockY = y;
                        if (recipes != null) {
                            SetColor(-13168629);
                            cGame.pushRect(cGame.panelX + 235, panelScroll + y, 270, cGame.strFmtGetLines(recipeText) * 48 + 5, -1911886);

                            // Taps on recipe links are handled here during painting, with the same
                            // effect as tab 3's handling in handleTabTouch; each recipe adds 48 to
                            // y.
                            int[][] chatlinkxy = strFmtGetLinkXY(recipeText, cGame.panelX + 250, panelScroll + y + 6, 8);
                            for (int j = 0; j < recipes.size(); j++) {
                                if (touchReleasePosInArea(chatlinkxy[j])) {
                                    recipeLinkIndex = j;
                                    cGameGoods.panelRect = (new int[]{cGame.panelX + 320, cGame.panelY + 143});

                                    cGame.sendMessage(
                                            (short) 511, cGameGoods.setTempInt(((MWLibVector) recipes.elementAt(j)).getInt(1)));
                                }

                                y += 48;
                            }
                            // The highlight bar is drawn before the text so the text sits on top
                            // of it; the bar starts 5 pixels into the link box and is 14 pixels
                            // shorter.
                            if ((recipeLinkIndex != -1) &&
                                    (chatlinkxy != null)) {
                                cGame.fillColorRect(chatlinkxy[recipeLinkIndex][0],
                                        chatlinkxy[recipeLinkIndex][1] + 5,
                                        chatlinkxy[recipeLinkIndex][2],
                                        chatlinkxy[recipeLinkIndex][3] - 14, -16776961);
                            }

                            strFmtDraw(recipeText, cGame.panelX + 250, recipeBlockY + panelScroll + 5);
                        }
                    }
                    panelHeight = (y - 92);
                    if (panelHeight > 330) {
                        cGameUI.drawScrollBar(cGame.panelX + 513, cGame.panelY + 92, 330, panelScroll, panelHeight);
                    }
                    break;
                }
                case 2:
                    SetClip(cGame.panelX + 235, cGame.panelY + 92, 278, 330);
                    // Each section adds its heading bar and its preformatted text at 26 pixels per
                    // line, and panelHeight is updated after each section.
                    for (int i = 0; i < sections.size(); i++) {
                        cGame.sprites[3].PaintFrame(g, 637, cGame.panelX + 235, panelScroll + y, 0);
                        cGameUtils.drawOutlinedString(g, ((MWLibVector) sections.elementAt(i)).getUTF(0), -13524, -16777216, cGame.panelX + 366, panelScroll + y + 13, 3);
                        y += cGame.sprites[3].GetFrameHeight(637);
                        SetColor(-1);
                        strFmtDraw((Vector) ((MWLibVector) sections.elementAt(i)).elementAt(1), cGame.panelX + 235, panelScroll + y);
                        y += strFmtGetLines((Vector) ((MWLibVector) sections.elementAt(i)).elementAt(1)) * 26;
                        panelHeight = (y - 92);
                    }
                    if (panelHeight > 330) {
                        cGameUI.drawScrollBar(cGame.panelX + 513, cGame.panelY + 92, 330, panelScroll, panelHeight);
                    }
                    break;
                case 3:
                    SetClip(cGame.panelX + 235, cGame.panelY + 92, 278, 330);
                    // Recipe rows are 48 pixels apart with frame 636 behind each one. The
                    // highlight for recipeLinkIndex is drawn under the text, which is drawn once
                    // after the loop.
                    for (int i = 0; i < recipes.size(); i++) {
                        cGame.sprites[3].PaintFrame(g, 636, cGame.panelX + 235, panelScroll + y, 0);
                        if (i == recipeLinkIndex) {
                            int[][] chatlinkxy = strFmtGetLinkXY(recipeText, cGame.panelX + 250, panelScroll + 92 + 8 + cGame.panelY, 8);
                            if (chatlinkxy != null) {
                                cGame.fillColorRect(chatlinkxy[recipeLinkIndex][0],
                                        chatlinkxy[recipeLinkIndex][1] + 5,
                                        chatlinkxy[recipeLinkIndex][2],
                                        chatlinkxy[recipeLinkIndex][3] - 14, -16776961);
                            }
                        }
                        y += 48;
                    }
                    strFmtDraw(recipeText, cGame.panelX + 250, panelScroll + 92 + 8 + cGame.panelY);
                    panelHeight = (y - 92);
                    if (panelHeight > 330) {
                        cGameUI.drawScrollBar(cGame.panelX + 513, cGame.panelY + 92, 330, panelScroll, panelHeight);
                    }
                    break;
            }
        }
    }

    /**
     * Paints the detail column: one card per details row in the 251 by 330 box at panelX + 530,
     * with handleListTouch's visibility test, and then each row's buttons.
     */
    public static void paintDetails() {
        int spacing = 170;
        if (cConnect.protocolVersion >= 9) {
            spacing += 20;
        }
        if ((selectedIndex == -1) || (details == null)) {
            return;
        }
        SetClip(cGame.panelX + 530, cGame.panelY + 92, 251, 330);

        for (int i = 0; i < details.size(); i++) {
            if ((i * spacing + 92 + detailScroll >= 92 - spacing) && (i * spacing + 92 + detailScroll <= 422)) {
                MWLibVector item = (MWLibVector) details.elementAt(i);
                int spriteIndex = 638;
                if (cConnect.protocolVersion >= 9) {
                    spriteIndex = 753;
                }
                cGame.sprites[3].PaintFrame(g, spriteIndex, cGame.panelX + 530, i * spacing + 92 + detailScroll + cGame.panelY, 0);

                // The name and type label share a line around panelX + 648: the name shifts left
                // by half the label's width and the label right by half the name's width. With a
                // 60-pixel name and a 40-pixel label, the name spans 598 to 658 and the label 658
                // to 698. Other types draw only the centered name.
                switch (item.getByte(7)) {
                    case 1:
                        cGameUtils.drawOutlinedString(g, item.getUTF(1), cGameGoods.colorTable[item.getByte(8)], -16777216, cGame.panelX + 648 - GetStringWidth("(" + cGameUtils.getString(2222) + ")") / 2, i * spacing + 113 + detailScroll + cGame.panelY, 3);

                        cGameUtils.drawOutlinedString(g, "(" + cGameUtils.getString(2222) + ")", -1, -16777216, cGame.panelX + 648 + GetStringWidth(((MWLibVector) details.elementAt(i)).getUTF(1)) / 2, i * spacing + 113 + detailScroll + cGame.panelY, 3);
                        break;
                    case 2:
                        cGameUtils.drawOutlinedString(g, item.getUTF(1), cGameGoods.colorTable[item.getByte(8)], -16777216, cGame.panelX + 648 - GetStringWidth("(" + cGameUtils.getString(2224) + ")") / 2, i * spacing + 113 + detailScroll + cGame.panelY, 3);

                        cGameUtils.drawOutlinedString(g, "(" + cGameUtils.getString(2224) + ")", -16711936, -16777216, cGame.panelX + 648 + GetStringWidth(((MWLibVector) details.elementAt(i)).getUTF(1)) / 2, i * spacing + 113 + detailScroll + cGame.panelY, 3);
                        break;
                    case 3:
                        cGameUtils.drawOutlinedString(g, item.getUTF(1), cGameGoods.colorTable[item.getByte(8)], -16777216, cGame.panelX + 648 - GetStringWidth("(" + cGameUtils.getString(2223) + ")") / 2, i * spacing + 113 + detailScroll + cGame.panelY, 3);

                        cGameUtils.drawOutlinedString(g, "(" + cGameUtils.getString(2223) + ")", -20992, -16777216, cGame.panelX + 648 + GetStringWidth(((MWLibVector) details.elementAt(i)).getUTF(1)) / 2, i * spacing + 113 + detailScroll + cGame.panelY, 3);
                        break;
                    case 4:
                        cGameUtils.drawOutlinedString(g, item.getUTF(1), cGameGoods.colorTable[item.getByte(8)], -16777216, cGame.panelX + 648 - GetStringWidth(cGameUtils.getString(138)) / 2, i * spacing + 113 + detailScroll + cGame.panelY, 3);

                        cGameUtils.drawOutlinedString(g, cGameUtils.getString(138), -65536, -16777216, cGame.panelX + 648 + GetStringWidth(((MWLibVector) details.elementAt(i)).getUTF(1)) / 2, i * spacing + 113 + detailScroll + cGame.panelY, 3);
                        break;
                    default:
                        cGameUtils.drawOutlinedString(g, item.getUTF(1), cGameGoods.colorTable[item.getByte(8)], -16777216, cGame.panelX + 648, i * spacing + 113 + detailScroll + cGame.panelY, 3);
                        break;
                }

                // From protocol version 9, the card shows the texts at 9 and 10 when they are not
                // blank, 33 and 66 pixels below the name, and a counter line at 99.
                if (cConnect.protocolVersion >= 9) {
                    String remainTime = item.getUTF(9);

                    String reloadTime = item.getUTF(10);


                    if (cGameUtils.isNotBlank(remainTime)) {
                        cGameUtils.drawOutlinedString(g, remainTime, -8716469, -16777216, cGame.panelX + 648, i * spacing + 113 + 33 + detailScroll + cGame.panelY, 3);
                    }


                    if (cGameUtils.isNotBlank(reloadTime)) {
                        cGameUtils.drawOutlinedString(g, reloadTime, -8716469, -16777216, cGame.panelX + 648, i * spacing + 113 + 66 + detailScroll + cGame.panelY, 3);
                    }

                    // The counter shows bytes 4/5 with string 2230 when bytes 2 and 3 are equal
                    // and either byte 4 is above 0 or the type is 1; otherwise it shows bytes 2/3
                    // with string 2229. For example, a type 2 row at 3/3 with byte 4 of 0 still
                    // shows 3/3.
                    boolean haveCount = false;
                    if (item.getByte(2) == item.getByte(3)) {
                        if (item.getByte(4) > 0) {
                            haveCount = true;
                        } else if (item.getByte(7) == 1) {
                            haveCount = true;
                        }

                    }
                    if (haveCount) {

                        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2230) + item.getByte(4) + "/" + item.getByte(5), -29877, -16777216, cGame.panelX + 648, i * spacing + 113 + 99 + detailScroll + cGame.panelY, 3);
                    } else {

                        cGameUtils.drawOutlinedString(g, cGameUtils.getString(2229) + item.getByte(2) + "/" + item.getByte(3), -8716469, -16777216, cGame.panelX + 648, i * spacing + 113 + 99 + detailScroll + cGame.panelY, 3);
                    }

                } else {
                    // Before protocol version 9, both counters are shown: bytes 2/3 and then 4/5.
                    cGameUtils.drawOutlinedString(g, cGameUtils.getString(2229) + item.getByte(2) + "/" + item.getByte(3), -8716469, -16777216, cGame.panelX + 648, i * spacing + 113 + 33 + detailScroll + cGame.panelY, 3);


                    cGameUtils.drawOutlinedString(g, cGameUtils.getString(2230) + item.getByte(4) + "/" + item.getByte(5), -29877, -16777216, cGame.panelX + 648, i * spacing + 113 + 66 + detailScroll + cGame.panelY, 3);
                }


                drawActionButtons(item.getByte(7), i, item.getByte(6));
            }
        }
        cGame.resetClip();
        // The scrollbar appears with more than 2 rows, the same threshold handleListTouch uses for
        // dragging.
        if (details.size() > 2) {
            int x = cGame.panelX + 781;
            int y = cGame.panelY + 92;
            cGameUI.drawScrollBar(x, y, 330, detailScroll, details.size() * spacing);
        }
    }

    /**
     * Draws the current filter's label at the top and, while the dropdown is open, its other
     * options in the same row layout that handleFilterTouch hit-tests.
     */
    public static void paintFilterTabs() {
        cGame.resetClip();

        cGameUtils.drawOutlinedString(g, cGameUtils.getString(filterLabelIds[filterType]), nameColors[filterType], -16777216, cGame.panelX + 738, cGame.panelY + 25, 3);
        if (filterOpen) {
            cGameGoods.paintPanelFrame(cGame.panelX + 688, cGame.panelY + 41, 105, (filterLabelIds.length - 1) * 50, -443516844);

            int n = 0;
            for (int i = 0; i < filterLabelIds.length; i++) {
                if (filterType != i) {
                    // An option is drawn with frame 1 while a release falls inside it.
                    if (cGameUI.isTouchReleaseInRect(cGame.panelX + 694, cGame.panelY + 46 + n * 50, 103, 45, true)) {
                        cGame.sprites[4].PaintAFrame(g, 327, 1, cGame.panelX + 694, cGame.panelY + 46 + n * 50, 0);
                    } else {
                        cGame.sprites[4].PaintAFrame(g, 327, 0, cGame.panelX + 694, cGame.panelY + 46 + n * 50, 0);
                    }
                    cGameUtils.drawOutlinedString(g, cGameUtils.getString(filterLabelIds[i]), nameColors[i], -16777216, cGame.panelX + 738, cGame.panelY + 65 + n * 50, 3);

                    n++;
                }

            }
        }
    }

    /**
     * Paints the social member rows over UI 95 when the panel is shown with at least one member;
     * rows are 52 apart, starting at panelY + 108.
     */
    public static void paintSocial() {
        if ((!socialPanelShown) || (members == null) || (members.size() == 0)) {
            return;
        }

        cGameUI.updateUiAt(95);
        for (int i = 0; i < members.size(); i++) {
            MWLibVector member = (MWLibVector) members.elementAt(i);
            if (i == memberIndex) {
                cGame.sprites[3].PaintFrame(g, 641, cGame.panelX + 260, i * 52 + 108 + cGame.panelY, 0);
            } else {
                cGame.sprites[3].PaintFrame(g, 640, cGame.panelX + 260, i * 52 + 108 + cGame.panelY, 0);
            }

            // The icon frame comes from the member's byte 3, and byte 0 equal to 0 adds marker
            // frame 88 at the row's right.
            cGame.sprites[2].PaintAFrame(g, 19, member.getByte(3), cGame.panelX + 264, i * 52 + 117 + cGame.panelY, 0);

            cGameUtils.drawColoredString(g, member.getUTF(2), -1, cGame.panelX + 381, i * 52 + 129 + cGame.panelY, 3);
            if (member.getByte(0) == 0) {

                cGame.sprites[2].PaintFrame(g, 88, cGame.panelX + 466, i * 52 + 108 + cGame.panelY, 0);
            }
        }
    }

    /**
     * Paints the popup: UI 96, then the clipped text area with the highlighted link under the
     * text, then the row name as the title, and a scrollbar past 13 lines.
     */
    public static void paintDetailPanel() {
        if (detailPanelShown) {
            cGameUI.updateUiAt(96);
            SetClip(cGame.panelX + 219, cGame.panelY + 57, 304, 334);
            int[][] links = strFmtGetLinkXY(detailText, cGame.panelX + 219, textScroll + 57 + cGame.panelY, 8);
            if ((links != null) && (textLinkIndex != -1)) {
                cGame.fillColorRect(links[textLinkIndex][0],
                        links[textLinkIndex][1] + 5,
                        links[textLinkIndex][2],
                        links[textLinkIndex][3] - 14, -16776961);
            }
            strFmtDraw(detailText, cGame.panelX + 219, textScroll + 57 + cGame.panelY);
            cGame.resetClip();

            cGameUtils.drawOutlinedString(g, ((MWLibVector) details.elementAt(detailIndex)).getUTF(1), cGameGoods.colorTable[((MWLibVector) details.elementAt(detailIndex)).getByte(8)], -16777216, cGame.panelX + 378, cGame.panelY + 30, 3);
            if (strFmtGetLines(detailText) > 13) {
                cGameUI.drawScrollBar(cGame.panelX + 523, cGame.panelY + 57, 334, textScroll, strFmtGetLines(detailText) * 26);
            }
        }
    }

    /**
     * Refills filtered in place from copies, keeping their order; the same object survives, so
     * references to filtered stay valid. copies must not be null.
     */
    public static void applyFilter() {
        int i = 0;
        if (filtered == null) {
            filtered = new MWLibVector();
        } else {
            filtered.removeAllElements();
        }
        if (filterType == 0) {
            for (; i < copies.size(); i++) {
                filtered.addElement((MWLibVector) copies.elementAt(i));
            }
        } else if (filterType == 1) {
            for (; i < copies.size(); i++) {
                if (((MWLibVector) copies.elementAt(i)).getByte(2) == 1) {
                    filtered.addElement((MWLibVector) copies.elementAt(i));
                }
            }
        } else if (filterType == 2) {
            for (; i < copies.size(); i++) {
                if (((MWLibVector) copies.elementAt(i)).getByte(2) == 2) {
                    filtered.addElement((MWLibVector) copies.elementAt(i));
                }
            }
        } else {

            // Any filterType other than 0, 1 or 2 lands here and keeps category 3.
            for (; i < copies.size(); i++) {
                if (((MWLibVector) copies.elementAt(i)).getByte(2) == 3) {
                    filtered.addElement((MWLibVector) copies.elementAt(i));
                }
            }
        }
    }

    /**
     * Sends message 210 with the selected entry's short id; needs a valid selectedIndex.
     */
    public static void sendUseSelected() {
        cGame.sendMessage((short) 210, cGame.Mem_SetShort(MWLibConnect.temp_byte,
                0, ((MWLibVector) filtered.elementAt(selectedIndex)).getShort(0)));
    }

    /**
     * Sends message 209 with the selected id written as a decimal string, or shows string 2228
     * when nothing is selected.
     */
    public static void sendNameSelected() {
        if (selectedIndex == -1) {
            cGameUI.showMessage(cGameUtils.getString(2228));
        } else {
            cGame.sendMessage((short) 209, cGame.Mem_SetString(MWLibConnect.temp_byte,
                    0, "" + ((MWLibVector) filtered.elementAt(selectedIndex)).getShort(0)));
        }
    }

    /**
     * Sends message 257 with the selected entry's short id and calls showNotice; each place that
     * sets a new selection calls this.
     */
    public static void sendSelectItem() {
        cGame.sendMessage((short) 257, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector) filtered.elementAt(selectedIndex)).getShort(0)));
        cGameUI.showNotice();
    }

    /**
     * Sends the same message 259 that useItem would build for type 4, but directly, without the
     * dialog.
     */
    public static void sendDetailQuery() {
        int offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte) 4);

        cGame.sendMessage((short) 259, cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, ((MWLibVector) details.elementAt(detailIndex)).getInt(0)));
    }

    /**
     * Sends message 220 with the selected entry's short id.
     */
    public static void sendCancelSelected() {
        cGame.sendMessage((short) 220, cGame.Mem_SetShort(MWLibConnect.temp_byte, 0, ((MWLibVector) filtered.elementAt(selectedIndex)).getShort(0)));
    }

}
