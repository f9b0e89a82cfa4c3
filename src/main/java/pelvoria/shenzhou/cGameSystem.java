/*
 * Runs two screens. The first builds the settings screen (UI state 59) as a tree of rows whose
 * cell values are read from the bit fields of settingFlags and from cHero.highlightColor, and
 * writes those cells back into the same bits when the user saves. The second is a browser of
 * server-supplied categories and items that switches into an editor for two or three text fields
 * and then packs them into message 2802. Both screen handlers take a phase number, so each call
 * runs only one step: setup, update, paint or teardown. The fields below are shared between phases
 * and must keep their values from one call to the next.
 */
package pelvoria.shenzhou;

public final class cGameSystem extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {

    // bit-packed settings edited on the settings screen
    public static int settingFlags;
    public static int rootOption;
    /**
     * Holds the tree component filled in when the settings screen opens. It starts null, so
     * saveSettingsFromTree can run only after phase 0 of handleSettingsScreen has run at least
     * once.
     */
    public static cUITree settingsTree;

    public static byte configKey;
    public static int configValue;
    public static byte systemStatus;
    public static boolean extraEnabledOnOpen;
    /**
     * Recomputed by saveSettingsFromTree from bits 5 and 6 through isExtraEnabled.
     */
    public static boolean extraEnabled;
    public static int lastOptionOnOpen;
    /**
     * Copy of settingFlags bit 19, refreshed on each save.
     */
    public static int lastOption;
    /**
     * Saving compares this and heroOptionBitsOnOpen with the current values to decide between the
     * changed-settings dialog and the plain notice.
     */
    public static int settingFlagsOnOpen;
    public static int heroOptionBitsOnOpen;
    // rows: [0] id, [1] name string index, [2] marker shown when > 0, [3] expanded (1) or collapsed (0)
    public static int[][] categories;
    // per category: pairs of (item id, name string index)
    public static int[][] categoryItems;
    /**
     * Index into categories of the highlighted category.
     */
    public static int selectedCategory;
    /**
     * Is -1 when the category's own header row is highlighted. Otherwise it is a pair index into
     * categoryItems[selectedCategory], so the item id sits at selectedItem*2 and the name index at
     * selectedItem*2+1.
     */
    public static int selectedItem;
    public static String firstText;
    public static String secondText;
    /**
     * Is 0 or 1. In mode 1 the extra text is required and sent, and in mode 0 an empty string is
     * sent in its place. Each switch also flips the top bit of cGameUI.flagsTable[4][0].
     */
    public static int textMode;
    public static String extraText;
    /**
     * True while the text editor is showing instead of the category list. cGameAssist.pendingIndex
     * is the scroll offset in both views.
     */
    public static boolean editing;
    public static int[] labelIds = {
    		766, 767
    };
    
    /**
     * Packs the two arrays into the shared MWLibConnect.temp_byte buffer and returns the offset
     * after the last write, so the caller knows how much of the buffer holds data. The count comes
     * from bArray alone. For bArray {a, b} and array {x, y, z} it writes 2, a, x, b, y and ignores
     * z. An array shorter than bArray throws ArrayIndexOutOfBoundsException.
     */
    public static int packByteIntPairs(byte bArray[], int array[]) {
    	int len = bArray.length;
    	int offset = 0;
    	// A short element count goes first so the reader knows how many byte/int pairs follow.
    	offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, (short) len);
    	// Values are interleaved per index (byte, then int) rather than written as two separate
    	// blocks.
    	for (int i = 0; i < len; i++) {
    		offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, bArray[i]);
    		offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, offset, array[i]);
    	}
    	return offset;
    }

    /**
     * Sends message 107 with the payload that cGameGoods.setTempByte(3) leaves in the shared
     * buffer. Its return value is used as the length.
     */
    static void sendGoodsSetup() {
        cGame.sendMessage((short)107, cGameGoods.setTempByte(3));
    }
    
    /**
     * Phase 0 builds the tree and takes the snapshots, phase 1 updates and handles clicks, phase 2
     * paints, and phase 3 refreshes UI 59. The tree's child order is a contract with
     * saveSettingsFromTree, which reads cells back by fixed child indices. Adding, removing or
     * reordering a row here without changing that method the same way writes values into the wrong
     * bits.
     */
    public static void handleSettingsScreen(int i) {
        if (i == 0) {
            cGameUI.enterState(59);
            cGameUI.openPanel(59, 0, 4);
            // The root has no cells of its own. Its children, in the order the loop adds them,
            // become root children 0 to 6.
            cTree cTree1 = new cTree(0);

            // Each jj adds exactly one root child, so jj equals the child index that
            // saveSettingsFromTree uses for that group.
            for (int jj = 0; jj <= 6; jj++) {
                    switch (jj) {
                        case 0: {
                        // A group header is a one-cell row spanning the screen width less 50. It
                        // is expanded, selected and disabled, so only its child rows take edits.
                        cTree cTree2 = new cTree(1);
                        cTree2.expand();
                        cTree2.setText(0, " " + cGameUtils.getString(765));
                        cTree2.setWidth(0, cGame.screenWidth - 50);
                        cTree2.selected = true;
                        cTree2.setFlag(0, -7531);
                        cTree2.setEnabled(false);
                        // In every row, cell 0 is the label and cell 1 is the editable value. The
                        // value comes in through setIndent and is read back through getIndent in
                        // saveSettingsFromTree. Each row sets widths for cells 0 to n-1, where n
                        // is the constructor argument.
                        cTree cTree3 = new cTree(2);
                        cTree3.setText(0, cGameUtils.getString(1680));
                        cTree3.setOffset(1, 1);
                        cTree3.setIndent(1, cGameAssist.getBit(settingFlags, 0));
                        cTree3.setWidth(0, 320);
                        cTree3.setWidth(1, 320);
                        cTree2.addChild(cTree3);
                        cTree3.setFlag(0, -7531);
                        cTree3.setFlag(1, -7531);
                        // A four-cell row holds two settings side by side: cell 1 carries bit 1
                        // and cell 3 carries bit 2. Saving reads getIndent(1) and getIndent(3)
                        // from it.
                        cTree cTree13 = new cTree(4);
                        cTree13.setText(0, cGameUtils.getString(1679));
                        cTree13.setText(2, cGameUtils.getString(1678));
                        cTree13.setOffset(1, 1);
                        cTree13.setOffset(3, 1);
                        cTree13.setIndent(1, cGameAssist.getBit(settingFlags, 1));
                        cTree13.setIndent(3, cGameAssist.getBit(settingFlags, 2));
                        cTree13.setWidth(0, 160);
                        cTree13.setWidth(1, 160);
                        cTree13.setWidth(2, 160);
                        cTree13.setWidth(3, 160);
                        cTree2.addChild(cTree13);
                        cTree13.setFlag(0, -7531);
                        cTree13.setFlag(1, -7531);
                        cTree13.setFlag(2, -7531);
                        cTree13.setFlag(3, -7531);
                        cTree cTree14 = new cTree(4);
                        cTree14.setText(0, cGameUtils.getString(1677));
                        cTree14.setText(2, cGameUtils.getString(1676));
                        cTree14.setOffset(1, 1);
                        cTree14.setOffset(3, 1);
                        cTree14.setIndent(1, cGameAssist.getBit(settingFlags, 3));
                        cTree14.setIndent(3, cGameAssist.getBit(settingFlags, 4));
                        cTree14.setWidth(0, 160);
                        cTree14.setWidth(1, 160);
                        cTree14.setWidth(2, 160);
                        cTree14.setWidth(3, 160);
                        cTree2.addChild(cTree14);
                        cTree14.setFlag(0, -7531);
                        cTree14.setFlag(1, -7531);
                        cTree14.setFlag(2, -7531);
                        cTree14.setFlag(3, -7531);
                        cTree cTree16 = new cTree(2);
                        cTree16.setText(0, cGameUtils.getString(1675));
                        cTree16.setOffset(1, 1);
                        cTree16.setIndent(1, cGameAssist.getBit(settingFlags, 5));
                        cTree16.setWidth(0, 320);
                        cTree16.setWidth(1, 320);
                        cTree2.addChild(cTree16);
                        cTree16.setFlag(0, -7531);
                        cTree16.setFlag(1, -7531);
                        cTree cTree17 = new cTree(2);
                        cTree17.setText(0, cGameUtils.getString(1674));
                        cTree17.setOffset(1, 1);
                        cTree17.setIndent(1, cGameAssist.getBit(settingFlags, 6));
                        cTree17.setWidth(0, 320);
                        cTree17.setWidth(1, 320);
                        cTree2.addChild(cTree17);
                        cTree17.setFlag(0, -7531);
                        cTree17.setFlag(1, -7531);
                        cTree cTree18 = new cTree(2);
                        cTree18.setText(0, cGameUtils.getString(1673));
                        cTree18.setOffset(1, 1);
                        cTree18.setIndent(1, cGameAssist.getBit(settingFlags, 7));
                        cTree18.setWidth(0, 320);
                        cTree18.setWidth(1, 320);
                        cTree2.addChild(cTree18);
                        cTree18.setFlag(0, -7531);
                        cTree18.setFlag(1, -7531);
                        // The group is attached only after all its rows, as root child 0 with
                        // children 0 to 5 mapped to bits 0 to 7.
                        cTree1.addChild(cTree2);
                            break;
                        }

                        case 1: {
                        // Root child 1 holds four single-bit rows mapped in order to bits 8 to 11.
                        cTree cTree3 = new cTree(1);
                        cTree3.expand();
                        cTree3.setText(0, " " + cGameUtils.getString(764));
                        cTree3.setWidth(0, cGame.screenWidth - 50);
                        cTree3.selected = true;
                        cTree3.setFlag(0, -7531);
                        cTree3.setEnabled(false);
                        cTree cTree4 = new cTree(2);
                        cTree4.setText(0, cGameUtils.getString(1672));
                        cTree4.setWidth(0, 320);
                        cTree4.setWidth(1, 320);
                        cTree4.setOffset(1, 1);
                        cTree4.setIndent(1, cGameAssist.getBit(settingFlags, 8));
                        cTree4.setFlag(0, -7531);
                        cTree3.addChild(cTree4);
                        cTree cTree5 = new cTree(2);
                        cTree5.setText(0, cGameUtils.getString(1671));
                        cTree5.setWidth(0, 320);
                        cTree5.setWidth(1, 320);
                        cTree5.setOffset(1, 1);
                        cTree5.setIndent(1, cGameAssist.getBit(settingFlags, 9));
                        cTree5.setFlag(0, -7531);
                        cTree3.addChild(cTree5);
                        cTree cTree6 = new cTree(2);
                        cTree6.setText(0, cGameUtils.getString(1670));
                        cTree6.setWidth(0, 320);
                        cTree6.setWidth(1, 320);
                        cTree6.setOffset(1, 1);
                        cTree6.setIndent(1, cGameAssist.getBit(settingFlags, 10));
                        cTree6.setFlag(0, -7531);
                        cTree3.addChild(cTree6);
                        cTree cTree7 = new cTree(2);
                        cTree7.setText(0, cGameUtils.getString(1669));
                        cTree7.setWidth(0, 320);
                        cTree7.setWidth(1, 320);
                        cTree7.setOffset(1, 1);
                        cTree7.setIndent(1, cGameAssist.getBit(settingFlags, 11));
                        cTree7.setFlag(0, -7531);
                        cTree3.addChild(cTree7);
                        cTree1.addChild(cTree3);
                        break;
                        }
                        case 2: {
                        // A row attached directly to the root, with no group. Its value is the
                        // two-bit field at bits 12 and 13, because the mask 12288 is 0x3000.
                        cTree cTree4 = new cTree(2);
                        cTree4.setText(0, " " + cGameUtils.getString(762));
                        cTree4.selected = true;
                        cTree4.setWidth(0, 320);
                        cTree4.setWidth(1, 320);
                        cTree4.setOffset(1, 5);
                        cTree4.setIndent(1, cGameAssist.extractBits(settingFlags, 12, 12288));
                        cTree4.setFlag(0, -7531);
                        cTree1.addChild(cTree4);
                        break;
                        }

                        case 3: {
                        cTree cTree5 = new cTree(1);
                        cTree5.setText(0, " " + cGameUtils.getString(1685));
                        cTree5.setWidth(0, cGame.screenWidth - 50);
                        cTree5.selected = true;
                        cTree5.expand();
                        cTree5.setFlag(0, -7531);
                        cTree5.setEnabled(false);
                        cTree cTree9 = new cTree(2);
                        cTree9.setText(0, cGameUtils.getString(1658));
                        // Reads the two-bit field at bits 20 and 21 (mask 3145728 is 0x300000). It
                        // picks which byte of cHero.highlightColor the grid below shows: zw 0
                        // reads bits 0 to 7, 1 reads bits 8 to 15 and 2 reads bits 16 to 23.
                        int zw = cGameAssist.extractBits(settingFlags, 20, 3145728);
                        cTree9.setOffset(1, 3);
                        cTree9.setIndent(1, zw);
                        cTree9.setWidth(0, 320);
                        cTree9.setWidth(1, 320);
                        cTree5.addChild(cTree9);
                        cTree9.setFlag(0, -7531);
                        cTree9.setFlag(1, -11226);
                        // A three-label header row with no values. It sits at child index 1, which
                        // is why saveSettingsFromTree reads the grid from child slot + 2.
                        cTree cTree10 = new cTree(3);
                        cTree10.setText(0, cGameUtils.getString(737));
                        cTree10.setText(1, cGameUtils.getString(736));
                        cTree10.setText(2, cGameUtils.getString(8));
                        cTree10.setWidth(0, 250);
                        cTree10.setWidth(1, 250);
                        cTree10.setWidth(2, 250);
                        cTree10.setHeight(1, 17);
                        cTree10.setHeight(2, 17);
                        cTree5.addChild(cTree10);
                        cTree10.setFlag(0, -1);
                        cTree10.setFlag(1, -1);
                        cTree10.setFlag(2, -1);
                        cTree cTree11 = new cTree(3);
                        cTree11.setText(0, cGameUtils.getString(1667));
                        cTree11.setOffset(1, 4);
                        cTree11.setOffset(2, 4);
                        // Each grid row shows two consecutive bits of the selected byte. With zw =
                        // 2, this row reads bits 16 and 17, the next row 18 and 19, and so on up
                        // to bit 23.
                        cTree11.setIndent(1, cGameAssist.getBit(cHero.highlightColor, zw * 8 + 0));
                        cTree11.setIndent(2, cGameAssist.getBit(cHero.highlightColor, zw * 8 + 1));
                        cTree11.setWidth(0, 250);
                        cTree11.setWidth(1, 250);
                        cTree11.setWidth(2, 250);
                        cTree5.addChild(cTree11);
                        cTree11.setFlag(0, -7531);
                        cTree11.setFlag(1, -7531);
                        cTree11.setFlag(2, -7531);
                        cTree cTree12 = new cTree(3);
                        cTree12.setText(0, cGameUtils.getString(1666));
                        cTree12.setOffset(1, 4);
                        cTree12.setOffset(2, 4);
                        cTree12.setIndent(1, cGameAssist.getBit(cHero.highlightColor, zw * 8 + 2));
                        cTree12.setIndent(2, cGameAssist.getBit(cHero.highlightColor, zw * 8 + 3));
                        cTree12.setWidth(0, 250);
                        cTree12.setWidth(1, 250);
                        cTree12.setWidth(2, 250);
                        cTree5.addChild(cTree12);
                        cTree12.setFlag(0, -7531);
                        cTree12.setFlag(1, -7531);
                        cTree12.setFlag(2, -7531);
                        cTree cTree15 = new cTree(3);
                        cTree15.setText(0, cGameUtils.getString(1664));
                        cTree15.setOffset(1, 4);
                        cTree15.setOffset(2, 4);
                        cTree15.setIndent(1, cGameAssist.getBit(cHero.highlightColor, zw * 8 + 4));
                        cTree15.setIndent(2, cGameAssist.getBit(cHero.highlightColor, zw * 8 + 5));
                        cTree15.setWidth(0, 250);
                        cTree15.setWidth(1, 250);
                        cTree15.setWidth(2, 250);
                        cTree5.addChild(cTree15);
                        cTree15.setFlag(0, -7531);
                        cTree15.setFlag(1, -7531);
                        cTree15.setFlag(2, -7531);
                        cTree cTree17 = new cTree(3);
                        cTree17.setText(0, cGameUtils.getString(1665));
                        cTree17.setOffset(1, 4);
                        cTree17.setOffset(2, 4);
                        cTree17.setIndent(1, cGameAssist.getBit(cHero.highlightColor, zw * 8 + 6));
                        cTree17.setIndent(2, cGameAssist.getBit(cHero.highlightColor, zw * 8 + 7));
                        cTree17.setWidth(0, 250);
                        cTree17.setWidth(1, 250);
                        cTree17.setWidth(2, 250);
                        cTree5.addChild(cTree17);
                        cTree17.setFlag(0, -7531);
                        cTree17.setFlag(1, -7531);
                        cTree17.setFlag(2, -7531);
                        cTree1.addChild(cTree5);
                            break;
                        }

                        case 4: {
                        // Root child 4 holds two rows backed by two-bit fields: bits 14 and 15
                        // (mask 0xC000) and bits 16 and 17 (mask 0x30000).
                        cTree cTree6 = new cTree(1);
                        cTree6.setText(0, " " + cGameUtils.getString(763));
                        cTree6.setWidth(0, cGame.screenWidth - 50);
                        cTree6.selected = true;
                        cTree6.expand();
                        cTree6.setFlag(0, -7531);
                        cTree6.setEnabled(false);
                        cTree cTree8 = new cTree(2);
                        cTree8.setText(0, cGameUtils.getString(1663));
                        cTree8.setWidth(0, 320);
                        cTree8.setWidth(1, 320);
                        cTree8.setOffset(1, 2);
                        cTree8.setIndent(1, cGameAssist.extractBits(settingFlags, 14, 49152));
                        cTree8.setFlag(0, -7531);
                        cTree6.addChild(cTree8);
                        cTree cTree18 = new cTree(2);
                        cTree18.setText(0, cGameUtils.getString(1662));
                        cTree18.setWidth(0, 320);
                        cTree18.setWidth(1, 320);
                        cTree18.setOffset(1, 2);
                        cTree18.setIndent(1, cGameAssist.extractBits(settingFlags, 16, 196608));
                        cTree18.setFlag(0, -7531);
                        cTree6.addChild(cTree18);
                        cTree1.addChild(cTree6);
                            break;
                        }

                        case 5: {
                            cTree cTree7 = new cTree(2);
                            cTree7.setText(0, " " + cGameUtils.getString(761));
                            cTree7.selected = true;
                            cTree7.setWidth(0, 320);
                            cTree7.setWidth(1, 320);
                            cTree7.setOffset(1, 1);
                            // Root child 5 is a single row for bit 18, and root child 6 below is a
                            // single row for bit 19.
                            cTree7.setIndent(1, cGameAssist.getBit(settingFlags, 18));
                            cTree7.setFlag(0, -7531);
                            cTree1.addChild(cTree7);
                            break;
                        }

                        case 6: {
                            cTree cTree8 = new cTree(2);
                            cTree8.setText(0, " " + cGameUtils.getString(1880));
                            cTree8.selected = true;
                            cTree8.setWidth(0, 320);
                            cTree8.setWidth(1, 320);
                            cTree8.setOffset(1, 1);
                            cTree8.setIndent(1, cGameAssist.getBit(settingFlags, 19));
                            cTree8.setFlag(0, -7531);
                            cTree1.addChild(cTree8);
                            break;
                        }

                    }

            }

            // Puts the new tree into panel component (59, 0, 4) and keeps the component in
            // settingsTree for the save step. The scroll offset is reset, so reopening starts at
            // the top.
            cUITree cUITree1 = (cUITree)cGameUI.getComponent(59, 0, 4);
            cUITree1.tree = cTree1;
            cUITree1.expanded = true;
            settingsTree = cUITree1;
            cUITree1.scrollOffset = 0;
            cUITree1.type2 = 1;
            cUITree1.rowHeight = 45;
            // remember the values on entry so saving can tell whether anything changed
            settingFlagsOnOpen = settingFlags;
            extraEnabledOnOpen = isExtraEnabled();
            heroOptionBitsOnOpen = cHero.highlightColor;
            // This is the same bit that saving later copies into lastOption.
            lastOptionOnOpen = cGameAssist.getBit(settingFlags, 19);

        }

        // Phase 3 only refreshes UI 59. There is no teardown here, so settingsTree keeps pointing
        // at the last tree that was built.
        if (i == 3) {
            cGameUI.updateUI(59);
        }

        // Update phase. The UI is processed and painted and input is reset before any click is
        // handled. Clicks are ignored while a dialog is up.
        if (i == 1) {
            cGameUI.handleMainUpdate();
            cGameUI.paintUi(59);
            cGame.resetInput();
            cGame.updateSceneFrame();
            if (!cGameUI.dialogActive && cGameUI.clicked) {
                switch (cGameUI.keyCode) {
                    // The save action first writes every tree cell back into settingFlags and
                    // highlightColor. The comparison against the open-time snapshots then runs on
                    // the values just saved.
                    case 5:
                        saveSettingsFromTree();
                        // The dialog appears if any flag bit or any hero option bit differs from
                        // what it was on opening. Otherwise only a text notice is sent.
                        if (settingFlagsOnOpen != settingFlags || cHero.highlightColor != heroOptionBitsOnOpen) {
                            cGameUI.showDialog(170, cGameUtils.getString(1703));
                        } else {
                            cGame.sendText(cGameUtils.getString(1738));
                        }


                    break;

                    case 1:
                        // Sets pending state 9 and calls jumpTo(3, 6000). The meaning of those
                        // arguments is not visible here.
                        cGame.setPendingState(9);
                        cGame.jumpTo(3, 6000);
                        break;

                    case 3:
                        // A sync is requested only once cConnect.protocolVersion has reached 6. Before that,
                        // a message dialog is shown instead.
                        if (cConnect.protocolVersion < 6) {
                            cGameUI.showMessageDialog(65, 0, cGameUtils.getString(495));
                        } else {
                            cGameSystem.sendGoodsSetup();
                        }
                        break;

                    case 2:
                        // Sends message 106 with no payload and drops the cached pet selection and
                        // list, so they are fetched again later.
                        s_connect.SendMessage((short)106);
                        cGameRole.selectedPet = null;
                        cGameRole.petList = null;
                    break;
                }
            }
        }

        // Paint phase: the game scene is drawn without UI first, then UI 59 on top, then the guide
        // overlay.
        if (i == 2) {
            cGame.paintGame(false, true);
            cGameUI.updateUiAt(59);
            cGameUI.openGuide();
        }
    }

    /**
     * Sends message 107 with payload type 1 and queues state 3 with the login state and page
     * values shown. The payload is built the same way as in sendGoodsSetup.
     */
    public static void enterLoginSettings() {
        cGame.sendMessage((short)107, cGameGoods.setTempByte(1));
        cGameLogin.loginState = 3;
        cGameLogin.loginPage = 4;
        cGame.setPendingState(3);
    }
    
    /**
     * Phase 0 resets the selection and text fields, phase 1 handles input, phase 2 paints, and
     * phase 3 releases the server strings and data. categories and categoryItems are not filled
     * here, and each list path checks them for null first.
     */
    public static void handleTextEditScreen(int i) {
    	if (i == 0) {
            cGameUI.setGridData(-1, cGameUI.listTable01, 10);
            // Selection starts on the header of the first category, with the list scrolled to the
            // top.
            selectedCategory = 0;
            selectedItem = -1;
            textMode = 0;
            firstText = "";
            secondText = "";
            extraText = "";
            cGameAssist.pendingIndex = 0;
            editing = false;

        }

        // Teardown clears server string container 4, which holds the category and item names, and
        // nulls the data so the next visit starts empty.
        if(i == 3) {
            ServerStringContainer_Get(4).clear();
            firstText = null;
            secondText = null;
            extraText = null;
            categories = null;
            categoryItems = null;
        }

        if(i == 1) {
            // In the editor, pendingIndex scrolls the view by whole 26-pixel rows within 0 to 6,
            // moved by the edge columns. In between, touch handling chooses the column.
            if(editing) {
                  cGame.updateSceneFrame();
                  // The last column is 3 in mode 0 and 4 in mode 1, because only mode 1 shows the
                  // extra field. Moving past it scrolls down one row, up to 6.
                  if(cGameUI.colIndex == (textMode == 0 ? 3 : 4) && cGame.isState2()) {
                          if(cGameAssist.pendingIndex < 6)
                              cGameAssist.pendingIndex++;
                  } else
                  if(cGameUI.colIndex == 0 && cGame.isState1()) {
                          if(cGameAssist.pendingIndex > 0)
                              cGameAssist.pendingIndex--;
                  } else
                  if(cGameUI.colIndex == 1 && cGameAssist.pendingIndex == 6 && cGame.isState1()) {
                          cGameAssist.pendingIndex--;
                          cGameUI.colIndex--;
                  } else {
                          cGameUI.updateTouchState();
                  }
                  // Leaving the editor goes back to the list with the scroll reset. The text
                  // fields keep their values, so the next editing session starts with them.
                  if(cGame.isState19()) {
                          editing = false;
                          s_touchRect = null;
                          cGameAssist.pendingIndex = 0;
                  } else
                  if(cGame.isState18()) {
                      // Each empty field adds its own message string. Only a fully empty result
                      // lets the packet be sent.
                      String msg = "";
                      if(firstText.trim().equals(""))
                          msg = msg + cGameUtils.getString(182);
                      if(secondText.trim().equals(""))
                          msg = msg + cGameUtils.getString(183);
                      // The extra text is mandatory only in mode 1.
                      if(extraText.trim().equals("") && textMode == 1)
                          msg = msg + cGameUtils.getString(261);
                      if(msg.trim().equals(""))
                          cGame.sendMessage((short)2802, buildTextPacket());
                      else
                          cGameUI.showTimedMessage(msg, 3000);
                  } else
                  if(cGame.isStateFiveOrEleven()) {
                      int val;
                      
                      // Columns 0 and 1 open form 11, column 4 opens form 12, and columns 2 and 3
                      // switch the mode. A column that does not match the current mode does
                      // nothing.
                      if(cGameUI.colIndex == 0 || cGameUI.colIndex == 1) {
                          cGame.showForm(new cForm(cGameUtils.getString(962), 11));
                          cGame.resetInput();
                      } else if(cGameUI.colIndex == 2 && textMode == 1) {
                          // Switching to mode 0 sets the top bit of flagsTable[4][0] and clears
                          // the extra text, so a later switch back starts with it empty.
                          textMode = 0;
                          val = cGameUI.flagsTable[4][0];
                          val |= 0x80000000;
                          cGameUI.flagsTable[4][0] = val;
                          extraText = "";
                      } else if(cGameUI.colIndex == 3 && textMode == 0) {
                          // Switching to mode 1 clears that top bit. The existing extraText is
                          // kept, which is the empty string left by the previous switch to mode 0.
                          textMode = 1;
                          val = cGameUI.flagsTable[4][0];
                          val &= 0x7fffffff;
                          cGameUI.flagsTable[4][0] = val;
                      } else if(cGameUI.colIndex == 4) {
                          cGame.showForm(new cForm(cGameUtils.getString(962), 12));
                          cGame.resetInput();
                      }
                  }
              } else {
                  cGame.updateSceneFrame();
                  // Confirm on the list takes one of three branches: it expands a collapsed
                  // category, collapses an open one whose header is highlighted, or opens the
                  // editor for the highlighted item.
                  if(cGame.isStateFiveOrEleven18() && categories != null) {
                          // Expanding also selects the header, so the cursor never points at an
                          // item that was hidden.
                          if(categories[selectedCategory][3] == 0) {
                              categories[selectedCategory][3] = 1;
                              selectedItem = -1;
                          } else if(selectedItem == -1) {
                              categories[selectedCategory][3] = 0;
                          } else {
                              // Entering the editor resets the scroll to 0, the mode to 0 (setting
                              // the top flag bit) and the column to 0, and clears the extra text.
                              // The first and second texts are kept.
                              cGameAssist.pendingIndex = 0;
                              editing = true;
                              textMode = 0;
                              int val = cGameUI.flagsTable[4][0];
                              val |= 0x80000000;
                              cGameUI.flagsTable[4][0] = val;
                              extraText = "";
                              cGameUI.colIndex = 0;
                              strFmtReset(cGame.descText, 0, 0);
                              // The description embeds the item's numeric id (the even entry of
                              // the pair) and the category's name string. It wraps at 650 pixels
                              // with 26-pixel lines.
                              strFmtText(cGame.descText, cGameUtils.getString(964) + categoryItems[selectedCategory][selectedItem * 2 + 0] + cGameUtils.getString(965) + ServerStringContainer_Get(4).getValue(categories[selectedCategory][1]) + cGameUtils.getString(966), 650, 26);
                              strFmtReset(cGame.itemsB, 0, 0);
                              strFmtText(cGame.itemsB, cGameUtils.getString(971), 650, 26);
                              // Five touch rows are copied from collision layer 44, one per editor
                              // column 0 to 4. They are then shifted by the panel origin so they
                              // hold screen coordinates.
                              cGameUI.setupTouchRects(cGameUI.listTable01, 10, 0, 0, 0, 0);
                              cGameUI.copyShorts(cGame.collisionLayers[44][0], 1, s_touchRect[0][0], 0, 4);
                              cGameUI.copyShorts(cGame.collisionLayers[44][1], 1, s_touchRect[1][0], 0, 4);
                              cGameUI.copyShorts(cGame.collisionLayers[44][2], 1, s_touchRect[2][0], 0, 4);
                              cGameUI.copyShorts(cGame.collisionLayers[44][3], 1, s_touchRect[3][0], 0, 4);
                              cGameUI.copyShorts(cGame.collisionLayers[44][4], 1, s_touchRect[4][0], 0, 4);
                              for(int rowI = 0; rowI < s_touchRect.length; rowI++) {
                                  for(int colI = 0; colI < s_touchRect[rowI].length; colI++) {
                                      s_touchRect[rowI][colI][0] += cGame.panelX;
                                      s_touchRect[rowI][colI][1] += cGame.panelY;
                                  }
                              }
                          }
                  } else if(cGame.isState19()) {
                          // Back from the list goes to the state number stored in
                          // cGame.frameTimer, with input reset.
                          cGame.setPendingState(cGame.frameTimer);
                          cGame.resetInput();
                  } else if(cGame.isState1() && categories != null) {
                          cGameAssist.scrollPos[0] = 100;
                          if(categories[selectedCategory][3] != 0 && selectedItem != -1) {
                              selectedItem--;
                          } else {
                            // From a header, the cursor goes to the previous category. It lands on
                            // that category's header if it is collapsed and on its last item if it
                            // is open. At category 0 it stays where it is.
                            selectedCategory--;
                            if(selectedCategory < 0) {
                              selectedCategory = 0;
                            } else if(categories[selectedCategory][3] == 0) {
                              selectedItem = -1;
                            } else {
                              // The row count is half the array length. For example, 6 entries
                              // means 3 items, so the last item index is 2.
                              selectedItem = categoryItems[selectedCategory].length / 2 - 1;
                            }
                          }
                  } else if(cGame.isState2() && categories != null) {
                          cGameAssist.scrollPos[0] = 100;
                          // Moving down from a collapsed category goes to the next header, clamped
                          // at the last category. selectedItem stays -1.
                          if(categories[selectedCategory][3] == 0) {
                            selectedCategory++;
                            if(selectedCategory >= categories.length)
                              selectedCategory = categories.length - 1;
                          } else {
                              // Inside an open category the cursor steps through the items. Past
                              // the last item it goes to the next header, and an open empty
                              // category is skipped straight to the next header.
                              selectedItem++;
                              if(selectedItem >= categoryItems[selectedCategory].length / 2) {
                                  selectedItem = -1;
                                  selectedCategory++;
                                  // Past the very end, the cursor stays in the last category on
                                  // its last item. If that category is open and empty, this gives
                                  // -1, its header.
                                  if(selectedCategory >= categories.length) {
                                    selectedCategory = categories.length - 1;
                                      selectedItem = categoryItems[selectedCategory].length / 2 - 1;
                                  }
                              }
                          }
                  }
             }
        }
        // Paint phase: the title is drawn first, then either the category list or the editor, both
        // clipped to the area from y 53 that is 350 pixels high.
        if(i == 2) {
            int val = 0;
            SetColor(-16777216);
            cGameUtils.drawColoredString(g, cGameUtils.getString(963), -1, 400, 8, 3);
            String value;
            if(!editing) {
                if(categories != null && categoryItems != null) {
                    // countRowIndex gives the flat row of the selection. The clamp keeps
                    // pendingIndex, the first visible row here, in line with it, using 12 as the
                    // window size.
                    cGameAssist.clampScrollIndex(countRowIndex(), 12);
                    SetClip(0, 53, 750, 350);
                    int lineNo = 0;
                    for(int opt = 0; opt < categories.length; opt++) {
                        // Each visible row is 26 pixels tall starting at y 55, offset by the
                        // scroll. A "-" prefix marks an open category and "+" a closed one.
                        cGameUtils.drawColoredString(g, (categories[opt][3] != 0 ? "-" : "+") + ServerStringContainer_Get(4).getValue(categories[opt][1]), -1, 50, (lineNo - cGameAssist.pendingIndex) * 26 + 55, 20);
                        // The marker is placed just after the name, measured with a "+" prefix
                        // whatever the row's state.
                        if(categories[opt][2] > 0)
                            cGame.sprites[6].PaintFModule(g, 0, 118, 50 + MWLib.GetStringWidth("+" + ServerStringContainer_Get(4).getValue(categories[opt][1])), (lineNo - cGameAssist.pendingIndex) * 26 + 55 - 1, 0);
                        lineNo++;
                        // Only categories with flag exactly 1 list their items here. The input
                        // code treats any nonzero value as open.
                        if(categories[opt][3] == 1) {
                            int sub = 0;
                            while(sub < categoryItems[opt].length / 2)  {
                                value = ServerStringContainer_Get(4).getValue(categoryItems[opt][sub * 2 + 1]);
                                // a selected entry too wide for the row is drawn scrolling
                                if(selectedCategory == opt && selectedItem == sub && GetStringWidth(value) >= 650) {
                                    cGameAssist.drawScrollTextSimple(value, -1, 100, (lineNo - cGameAssist.pendingIndex) * 26 + 55, 650, 20, true);
                                    SetClip(0, 53, 750, 350);
                                } else {
                                    cGameUtils.drawColoredString(g, value, -1, 100, (lineNo - cGameAssist.pendingIndex) * 26 + 55, 20);
                                }
                                sub++;
                                lineNo++;
                            }
                        }
                    }
                    cGame.resetClip();
                }
            } else {
                SetClip(0, 53, 750, 350);
                // The editor scrolls by whole rows: pendingIndex 2 moves everything up 52 pixels.
                val = -cGameAssist.pendingIndex * 26;
                strFmtDraw(cGame.descText, 50, val + 55);
                int strFmtGetLines = strFmtGetLines(cGame.descText);
                // The field labels start on the row after the last description line. If the
                // description wraps to 2 lines and the scroll is 0, the first label sits at y =
                // 2*26+55 = 107.
                cGameUtils.drawColoredString(g, cGameUtils.getString(967), -1, 50, strFmtGetLines * 26 + 55 + val, 20);
                cGameUtils.drawColoredString(g, cGameUtils.getString(968), -1, 50, (strFmtGetLines + 1) * 26 + 55 + val, 20);
                cGameUtils.drawColoredString(g, cGameUtils.getString(969), -1, 72, (strFmtGetLines + 2) * 26 + 55 + val, 20);
                cGameUtils.drawColoredString(g, cGameUtils.getString(970), -1, 72, (strFmtGetLines + 3) * 26 + 55 + val, 20);
                cGameUtils.drawColoredString(g, cGameUtils.getString(231), -1, 50, (strFmtGetLines + 4) * 26 + 55 + val, 20);
                // Each field's text is drawn beside its label only when it is not blank, so empty
                // fields show just the label.
                if(firstText != null && !firstText.trim().equals(""))
                    cGameUtils.drawColoredString(g, firstText, -1, 83, strFmtGetLines * 26 + 55 + val, 20);
                if(secondText != null && !secondText.trim().equals(""))
                    cGameUtils.drawColoredString(g, secondText, -1, 83, (strFmtGetLines + 1) * 26 + 55 + val, 20);
                if(extraText != null && !extraText.trim().equals(""))
                    cGameUtils.drawColoredString(g, extraText, -1, 131, (strFmtGetLines + 4) * 26 + 55 + val, 20);
                // The footer text goes five rows below the description, after the five label rows.
                strFmtDraw(cGame.itemsB, 50, val + (strFmtGetLines + 5) * 26 + 55);
                SetColor(-11776948);
            }
        }
    }

    /**
     * True when bit 5 or bit 6 of settingFlags is set.
     */
    public static boolean isExtraEnabled() {
        return cGameAssist.getBit(settingFlags, 5) == 1 || cGameAssist.getBit(settingFlags, 6) == 1;
    }

    /**
     * Tests only bit 6, so it implies isExtraEnabled but not the other way round.
     */
    public static boolean isSecondaryEnabled() {
        return cGameAssist.getBit(settingFlags, 6) == 1;
    }

    /**
     * Reads the cells of settingsTree by fixed child indices that match the build order in
     * handleSettingsScreen, and writes each into its bit or field. Two-bit values go in through
     * insertBits with the same mask used for reading. The fields do not overlap, so the order of
     * the writes does not matter.
     */
    public static void saveSettingsFromTree() {
        cTree cTree1 = settingsTree.tree;

        // Group 0, row 0, cell 1 goes to bit 0.
        int value = cTree1.getChild(0).getChild(0).getIndent(1);
        settingFlags = cGameAssist.setBit(settingFlags, 0, value);
        // The two-setting rows store their values in cells 1 and 3, which go to bits 1 and 2 here
        // and bits 3 and 4 for the next row.
        cTree cTree2 = cTree1.getChild(0).getChild(1);
        value = cTree2.getIndent(1);
        int zw = cTree2.getIndent(3);
        settingFlags = cGameAssist.setBit(settingFlags, 1, value);
        settingFlags = cGameAssist.setBit(settingFlags, 2, zw);
        cTree cTree3 = cTree1.getChild(0).getChild(2);
        value = cTree3.getIndent(1);
        zw = cTree3.getIndent(3);
        settingFlags = cGameAssist.setBit(settingFlags, 3, value);
        settingFlags = cGameAssist.setBit(settingFlags, 4, zw);
        value = cTree1.getChild(0).getChild(3).getIndent(1);
        settingFlags = cGameAssist.setBit(settingFlags, 5, value);
        value = cTree1.getChild(0).getChild(4).getIndent(1);
        settingFlags = cGameAssist.setBit(settingFlags, 6, value);
        value = cTree1.getChild(0).getChild(5).getIndent(1);
        settingFlags = cGameAssist.setBit(settingFlags, 7, value);
        // Besides the flag, the hero's hasSecondary becomes true exactly when bit 7 is cleared.
        cGame.hero.hasSecondary = value == 0;
        value = cTree1.getChild(1).getChild(0).getIndent(1);
        settingFlags = cGameAssist.setBit(settingFlags, 8, value);
        value = cTree1.getChild(1).getChild(1).getIndent(1);
        settingFlags = cGameAssist.setBit(settingFlags, 9, value);
        value = cTree1.getChild(1).getChild(2).getIndent(1);
        settingFlags = cGameAssist.setBit(settingFlags, 10, value);
        value = cTree1.getChild(1).getChild(3).getIndent(1);
        settingFlags = cGameAssist.setBit(settingFlags, 11, value);
        value = cTree1.getChild(2).getIndent(1);
        // The standalone root child 2 goes back into bits 12 and 13.
        settingFlags = cGameAssist.insertBits(settingFlags, 12, value, 12288);
        value = cTree1.getChild(3).getChild(0).getIndent(1);
        // value now holds the newly chosen grid selector, and that value, not the one from
        // opening, decides whether the grid is copied.
        settingFlags = cGameAssist.insertBits(settingFlags, 20, value, 3145728);
        if (value == 2) {
            // copy the 4x2 checkbox grid into the hero's option bits 16..23
            for (int slot = 0; slot < 4; slot++) {
                cTree cTree4 = cTree1.getChild(3).getChild(slot + 2);
                for (int bit = 0; bit < 2; bit++) {
                    if (cTree4.getIndent(bit + 1) == 1) {
                        // Addition binds tighter than shifting, so this is 1 << (16 + slot*2 +
                        // bit). For example, slot 1 and bit 1 give 1 << 19.
                        cHero.highlightColor |= 1 << 16 + slot * 2 + bit;
                    } else {
                        cHero.highlightColor &= ~(1 << 16 + slot * 2 + bit);
                    }
                }
            }
        }

        // Root child 4's two rows go back into bits 14 and 15, then bits 16 and 17.
        value = cTree1.getChild(4).getChild(0).getIndent(1);
        settingFlags = cGameAssist.insertBits(settingFlags, 14, value, 49152);
        value = cTree1.getChild(4).getChild(1).getIndent(1);
        settingFlags = cGameAssist.insertBits(settingFlags, 16, value, 196608);
        value = cTree1.getChild(5).getIndent(1);
        settingFlags = cGameAssist.setBit(settingFlags, 18, value);
        // Recomputed here, after bits 5 and 6 were written above, so it reflects the new values.
        extraEnabled = isExtraEnabled();
        value = cTree1.getChild(6).getIndent(1);
        settingFlags = cGameAssist.setBit(settingFlags, 19, value);
        lastOption = cGameAssist.getBit(settingFlags, 19);
    }

    /**
     * Restores default values in cHero.highlightColor and bits 0 to 21 of settingFlags: bits 1 to
     * 4, 11 and 19 are set and all other bits and fields are cleared. Any higher bits are left as
     * they were. The open tree is not updated; the new values only show the next time the screen
     * is built.
     */
    public static void resetSettings() {
        // The whole hero option word is replaced, not just the grid bytes.
        cHero.highlightColor = 13369548;
        settingFlags = cGameAssist.setBit(settingFlags, 0, 0);
        settingFlags = cGameAssist.setBit(settingFlags, 1, 1);
        settingFlags = cGameAssist.setBit(settingFlags, 2, 1);
        settingFlags = cGameAssist.setBit(settingFlags, 3, 1);
        settingFlags = cGameAssist.setBit(settingFlags, 4, 1);
        settingFlags = cGameAssist.setBit(settingFlags, 5, 0);
        settingFlags = cGameAssist.setBit(settingFlags, 6, 0);
        settingFlags = cGameAssist.setBit(settingFlags, 7, 0);
        settingFlags = cGameAssist.setBit(settingFlags, 8, 0);
        settingFlags = cGameAssist.setBit(settingFlags, 9, 0);
        settingFlags = cGameAssist.setBit(settingFlags, 10, 0);
        settingFlags = cGameAssist.setBit(settingFlags, 11, 1);
        settingFlags = cGameAssist.insertBits(settingFlags, 12, 0, 12288);
        settingFlags = cGameAssist.insertBits(settingFlags, 20, 0, 3145728);
        settingFlags = cGameAssist.insertBits(settingFlags, 14, 0, 49152);
        settingFlags = cGameAssist.insertBits(settingFlags, 16, 0, 196608);
        settingFlags = cGameAssist.setBit(settingFlags, 18, 0);
        settingFlags = cGameAssist.setBit(settingFlags, 19, 1);
    }

    /**
     * Writes the send payload into the shared MWLibConnect.temp_byte buffer and returns its end
     * offset, which is used as the length of message 2802. The order is: category id, first text,
     * second text, item id, mode byte, then the extra text or an empty string. It relies on
     * selectedItem not being -1, which holds because the editor can only be entered with an item
     * selected.
     */
    public static int buildTextPacket() {
        int ssPendingStringIndex1  = 0;
        ssPendingStringIndex1 = Mem_SetInt(MWLibConnect.temp_byte, ssPendingStringIndex1, categories[selectedCategory][0]);
        ssPendingStringIndex1 = cGame.Mem_SetString(MWLibConnect.temp_byte, ssPendingStringIndex1, firstText);
        ssPendingStringIndex1 = cGame.Mem_SetString(MWLibConnect.temp_byte, ssPendingStringIndex1, secondText);
        ssPendingStringIndex1 = Mem_SetInt(MWLibConnect.temp_byte, ssPendingStringIndex1, categoryItems[selectedCategory][selectedItem * 2 + 0]);
        ssPendingStringIndex1 = Mem_SetByte(MWLibConnect.temp_byte, ssPendingStringIndex1, (byte) textMode);
        // The last string is always written so the layout has the same number of fields in both
        // modes. Only mode 1 carries the real extra text.
        if(textMode != 1)
            ssPendingStringIndex1 = cGame.Mem_SetString(MWLibConnect.temp_byte, ssPendingStringIndex1, "");
        else
            ssPendingStringIndex1 = cGame.Mem_SetString(MWLibConnect.temp_byte, ssPendingStringIndex1, extraText);
        return ssPendingStringIndex1;
    }

    /**
     * Returns the flat row number of the selection in the visible list, counting one header per
     * earlier category plus the items of each earlier open category.
     */
    public static int countRowIndex() {
        int total = 0;
        for(int idx = 0; idx < selectedCategory; idx++) {
            total++;
            if(categories[idx][3] == 1)
                total += categoryItems[idx].length / 2;
        }
        // For example, with category 0 open holding 3 items and category 1 closed, the header of
        // category 2 is row -1 + 1 + (1 + 3 + 1) = 5, and its item 1 is row 7.
        return selectedItem + 1 + total;
    }

}
