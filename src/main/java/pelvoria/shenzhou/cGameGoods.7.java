package pelvoria.shenzhou;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the goods panel state entirely in static fields, so only one goods panel exists at a time
 * and every method works on the shared state.
 */
public final class cGameGoods extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    public static int selectedIndex = 0;
    public static boolean goodsPanelOpen;
    public static int[] backRect;
    public static int pageCount = 0;
    public static int[] buttonRect;
    public static int hoverIndex = -1;
    public static MWLibItem hoverItem = null;
    public static boolean dirty = false;
    public static int hoverIndex2 = -1;
    public static int[][] dataGrid;
    public static final int[] iconIds = {89, 90, 91, 93};
    static boolean busy = false;
    public static final int[] menuIds = {1, 2, 3, 4, 5, 6};
    public static int[][] extraLimits;
    public static boolean showIcon = true;
    public static boolean enabled = true;
    public static Vector actionQueue = new Vector();
    /**
     * Only two label rows are available, so refreshBonusLabels shows at most two of the four
     * bonuses, filling rows in the order one, two, three, four.
     */
    public static final int[][] labelPairs = {new int[]{20, 24}, new int[]{21, 25}};
    public static int[] skillCursorPos;
    public static int messageId = -1;
    public static int scrollPhase = 0;
    public static int textX = 0;
    public static int textStartX = 0;
    /**
     * These three indices choose the entries of buttonTexts that decide whether buttons 2, 3 and 4
     * are enabled.
     */
    public static byte nameIndexA = 3;
    public static byte nameIndexB = 1;
    public static byte nameIndexC = 2;
    public static int[] tabIdsA;
    public static int[] tabIdsB;
    public static int[] tabIdsC;

    static {
        // This block also assigns tabIdsD, which is declared further down. That works because the
        // declaration at the end of the class has no initializer. Adding "= null" there would
        // overwrite this value, since static initializers run in textual order.
        tabIdsA = new int[]{1, 2};
        tabIdsB = new int[]{3, 4, 5, 6, 7};
        tabIdsC = new int[]{16, 17, 18, 20, 19};
        tabIdsD = new int[]{9, 10, 11};
    }

    public static byte itemType;
    public static boolean isBusy;
    public static boolean detailReady;
    public static int[][] itemCoords;
    public static boolean isLocked;
    public static boolean detailMode;
    public static int buttonY;
    public static int subScrollY;
    public static int contentHeight;
    public static int subScrollMax;
    public static int ownedCount;
    public static int subOwnedCount;
    public static int subIconId;
    public static int iconId;
    public static int footerY;
    public static byte actionKind;
    public static byte roleType;
    public static byte sourceType;
    public static short bonusOne;
    public static short bonusTwo;
    public static short bonusThree;
    public static boolean isAnimating;
    public static boolean isBarFull;
    public static int topBarProgress;
    public static int midBarProgress;
    public static int lowerBarProgress;
    public static int centerBarProgress;
    public static int pendingMode;
    public static MWLibItem[] slotItems;
    public static int splitFlag;
    public static int mergeType;
    public static int selectedRow;
    public static int mergeTarget;
    public static int[] slotCounts;
    public static int quantity;
    public static int extraCount;
    public static String leftDesc;
    public static String rightDesc;
    public static MWLibItem selectedItem;
    public static MWLibItem compareItem;
    public static byte firstSlotType;
    public static String firstSlotName;
    public static short bonusFour;
    public static int slotLimit;
    public static String slotLabel;
    public static byte slotMax;
    public static int goldValue;
    public static float multiplier;
    public static byte bonusPercent;
    public static byte levelValue;
    public static String statText;
    public static String[] buttonTexts;
    public static MWLibPlayer previewPlayer;
    public static int pendingEffect;
    public static String text;
    public static int timer;
    public static int scrollState;
    public static int[][] slotRows;
    public static cGoods bagGoods2;
    public static cUITag tabTag;
    public static cUITag detailTag;
    public static cUITag actionTag;
    public static byte secondSlotType;
    public static String secondSlotName;
    public static int dropCount;
    static boolean hasPreview;
    public static String pendingText2;
    public static int[] costArray;
    public static int pageMode;
    static cGoods activeGoods;
    public static int[] tabIdsD;

    /**
     * Fills the item detail labels of screen 62 from selectedItem and the bonus, slot, gold and
     * multiplier fields. Does nothing when no item is selected.
     */
    public static void refreshBonusLabels() {
        if (cGameGoods.selectedItem != null) {
            if (cGameGoods.selectedItem.m_type == 5) {
            }
            // Each shown stat is the sum of a base and an extra index, for example 11 + 16 for the
            // first bonus.
            int[] itemData = cGameGoods.selectedItem.m_data;
            int row = 0;
            // The row counter advances only when a bonus is shown, so a zero bonus leaves its row
            // to the next non-zero one.
            if ((((int) cGameGoods.bonusOne)) != 0) {
                if (0 < cGameGoods.labelPairs.length) {
                    cUILable label = (cUILable) cGameUI.findComponent(62, 1, cGameGoods.labelPairs[0][0]);
                    label.setText(cGameUtils.getString(1647) + ":" + (itemData[11] + itemData[16]));
                    int labelX = label.x;
                    labelX += GetStringWidth(label.text);
                    cUILable bonusLabel = (cUILable) cGameUI.findComponent(62, 1, cGameGoods.labelPairs[0][1]);
                    bonusLabel.setText("(+" + (((int) cGameGoods.bonusOne)) + ")");
                    bonusLabel.extraData = -16711936;
                    // Places the "(+n)" label right after the stat text by adding the text's pixel
                    // width to the label's x.
                    bonusLabel.x = ((short) labelX);
                    ++row;
                }
            }

            if ((((int) cGameGoods.bonusTwo)) != 0) {
                if (row < cGameGoods.labelPairs.length) {
                    cUILable label = (cUILable) cGameUI.findComponent(62, 1, cGameGoods.labelPairs[row][0]);
                    label.setText(cGameUtils.getString(1646) + ":" + (itemData[12] + itemData[17]));
                    int labelX = label.x;
                    labelX += GetStringWidth(label.text);
                    cUILable bonusLabel = (cUILable) cGameUI.findComponent(62, 1, cGameGoods.labelPairs[row][1]);
                    bonusLabel.setText("(+" + (((int) cGameGoods.bonusTwo)) + ")");
                    bonusLabel.extraData = -16711936;
                    bonusLabel.x = ((short) labelX);
                    ++row;
                }
            }

            if ((((int) cGameGoods.bonusThree)) != 0) {
                if (row < cGameGoods.labelPairs.length) {
                    cUILable label = (cUILable) cGameUI.findComponent(62, 1, cGameGoods.labelPairs[row][0]);
                    label.setText(cGameUtils.getString(109) + "+" + (itemData[14] + itemData[18]));
                    int labelX = label.x;
                    labelX += GetStringWidth(label.text);
                    cUILable bonusLabel = (cUILable) cGameUI.findComponent(62, 1, cGameGoods.labelPairs[row][1]);
                    bonusLabel.setText("(+" + (((int) cGameGoods.bonusThree)) + ")");
                    bonusLabel.extraData = -16711936;
                    bonusLabel.x = ((short) labelX);
                    ++row;
                }
            }

            // This is the last possible bonus, so the row counter is not advanced after it.
            if ((((int) cGameGoods.bonusFour)) != 0) {
                if (row < cGameGoods.labelPairs.length) {
                    cUILable label = (cUILable) cGameUI.findComponent(62, 1, cGameGoods.labelPairs[row][0]);
                    label.setText(cGameUtils.getString(110) + "+" + (itemData[15] + itemData[19]));
                    int labelX = label.x;
                    labelX += GetStringWidth(label.text);
                    cUILable bonusLabel = (cUILable) cGameUI.findComponent(62, 1, cGameGoods.labelPairs[row][1]);
                    bonusLabel.setText("(+" + (((int) cGameGoods.bonusFour)) + ")");
                    bonusLabel.extraData = -16711936;
                    bonusLabel.x = ((short) labelX);
                }
            }

            int owned = cGameGoods.countOwnedById(cGameGoods.slotLimit);
            cUILable label = (cUILable) cGameUI.findComponent(62, 1, 7);
            label.setText(cGameGoods.slotLabel + " " + owned + "/" + (((int) cGameGoods.slotMax)));
            // The colour depends on whether the owned count is still below slotMax.
            if (owned < ((int) cGameGoods.slotMax)) {
                label.extraData = -65536;
            } else {
                label.extraData = -1;
            }

            label = (cUILable) cGameUI.findComponent(62, 1, 9);
            // Integer division drops the last two digits, for example 12345 shows "123".
            label.setText("" + cGameGoods.goldValue / 100);
            int tagX = label.x + GetStringWidth(label.text);
            label = (cUILable) cGameUI.findComponent(62, 1, 10);
            // The multiplier label is hidden when the multiplier is exactly 10 or item data index
            // 3 is 1.
            if ((cGameGoods.multiplier == 10f) || (cGameGoods.selectedItem.m_data[3] == 1)) {
                label.active = false;
            } else {
                // Whole multipliers print without a fraction, so 2.0 shows "2" while 1.5 shows
                // "1.5".
                if ((cGameGoods.multiplier % 1f) == 0f) {
                    int wholeMultiplier = ((int) cGameGoods.multiplier);
                    label.setText(cGameUtils.replaceAll(cGameUtils.getString(1900), "x", "" + wholeMultiplier));
                } else {
                    label.setText(cGameUtils.replaceAll(cGameUtils.getString(1900), "x", "" + cGameGoods.multiplier));
                }

                // Sets the multiplier label 20 pixels past the end of the gold text.
                tagX += 20;
                label.x = ((short) tagX);
                label.active = true;
            }

            ((cUILable) cGameUI.findComponent(62, 1, 12)).setText(((int) cGameGoods.bonusPercent) + "%");
            ((cUILable) cGameUI.findComponent(62, 1, 14)).setText("" + (((int) cGameGoods.levelValue)));
            ((cUILable) cGameUI.findComponent(62, 1, 15)).setText(cGameGoods.statText);
            cUIButton button = (cUIButton) cGameUI.findComponent(62, 1, 2);
            // A button is enabled (state 0) only when buttonTexts has a non-empty entry at its
            // index. Otherwise it gets state 2.
            if ((cGameGoods.buttonTexts.length > cGameGoods.nameIndexA) && (cGameGoods.buttonTexts[cGameGoods.nameIndexA].length() > 0)) {
                button.state = 0;
            } else {
                button.state = 2;
            }

            button = (cUIButton) cGameUI.findComponent(62, 1, 3);
            if ((cGameGoods.buttonTexts.length > cGameGoods.nameIndexB) && (cGameGoods.buttonTexts[cGameGoods.nameIndexB].length() > 0)) {
                button.state = 0;
            } else {
                button.state = 2;
            }

            button = (cUIButton) cGameUI.findComponent(62, 1, 4);
            if ((cGameGoods.buttonTexts.length > cGameGoods.nameIndexC) && (cGameGoods.buttonTexts[cGameGoods.nameIndexC].length() > 0)) {
                button.state = 0;
            } else {
                button.state = 2;
            }
        }
    }

    /**
     * Blanks the labels that refreshBonusLabels fills and puts buttons 2 to 4 back into state 2,
     * the same state used when a button has no text.
     */
    public static void clearLabels() {
        ((cUILable) cGameUI.findComponent(62, 1, 20)).setText(null);
        ((cUILable) cGameUI.findComponent(62, 1, 24)).setText(null);
        ((cUILable) cGameUI.findComponent(62, 1, 21)).setText(null);
        ((cUILable) cGameUI.findComponent(62, 1, 25)).setText(null);
        ((cUILable) cGameUI.findComponent(62, 1, 7)).setText(null);
        ((cUILable) cGameUI.findComponent(62, 1, 9)).setText(null);
        ((cUILable) cGameUI.findComponent(62, 1, 12)).setText(null);
        ((cUILable) cGameUI.findComponent(62, 1, 14)).setText(null);
        ((cUILable) cGameUI.findComponent(62, 1, 15)).setText(null);
        cGameGoods.hasPreview = false;
        ((cUIButton) cGameUI.findComponent(62, 1, 2)).state = 2;
        ((cUIButton) cGameUI.findComponent(62, 1, 3)).state = 2;
        ((cUIButton) cGameUI.findComponent(62, 1, 4)).state = 2;
    }

    /**
     * Requires activeGoods and bagGoods2 to be set, because both are used before any null check.
     * It restores the 5 by 4 grid on activeGoods.
     */
    public static void closePanel() {
        cGameGoods.activeGoods.setGridSize(5, 4);
        cGameGoods.previewPlayer = null;
        cGameGoods.bagGoods2.clearAll();
        cGameGoods.bagGoods2 = null;
        cGameRole.mainPhase = 1;
        cGameGoods.sourceType = 0;
        cGameGoods.selectedItem = null;
        cGameGoods.tabTag = null;
        cGameGoods.detailTag = null;
        cGameUI.updateUI(62);
        cGameUI.updateUI(61);
        // Runs after the UI updates so that the labels are left blank.
        cGameGoods.resetPanel();
        cGameGoods.actionKind = 0;
    }

    public static void resetPanel() {
        cGameGoods.clearLabels();
        cGameGoods.resetDataGrid(0);
        cGameGoods.secondSlotType = 0;
        cGameGoods.secondSlotName = null;
        cGameGoods.firstSlotType = 0;
        cGameGoods.firstSlotName = null;
        cGameGoods.resetState2();
        cGameGoods.dropCount = 0;
    }

    public static void initTabs() {
        cGameGoods.tabTag = new cUITag(61, 0, cGameGoods.tabIdsA);
        cGameGoods.detailTag = new cUITag(61, 0, cGameGoods.tabIdsB);
        if (cGameGoods.selectedItem != null) {
            switch (cGameRole.mainPhase) {
                case 1: 
                    cGameGoods.showTab(1);
                    cGameGoods.tabTag.select(2);
                    break;
                case 3: 
                    cGameGoods.showTab(3);
                    cGameGoods.tabTag.select(1);
                    break;
                default: 
                    break;
            }
        } else {
            cGameGoods.showTab(3);
            cGameGoods.tabTag.select(1);
        }

        // actionKind 1 selects id 3, the first of tabIdsB, and 5 selects 7, the last.
        cGameGoods.detailTag.select(cGameGoods.actionKind + 3 - 1);
        cGameGoods.activeGoods.reset(13);
        cGameGoods.setTab(cGameGoods.actionKind);
    }

    public static void showRoleTab() {
        cGameGoods.showTab(cGameGoods.roleType);
    }

    public static void updatePetEffect() {
        if (cGameGoods.previewPlayer != null) {
            cGameGoods.previewPlayer.Update(MWLib.s_game_frameDT);
            cGameGoods.previewPlayer.Render();
            // The preview stays in its current animation unless the loop count is positive and the
            // frame is the last one of the animation.
            if ((cGameGoods.previewPlayer.nbLoop <= 0) || (cGameGoods.previewPlayer.GetFrame() != cGameGoods.previewPlayer.sprite.GetAFrames(cGameGoods.previewPlayer.GetAnim()) - 1)) {
                if (cGameGoods.previewPlayer.GetAnim() == 16) {
                    // The pending effect is drawn once while animation 16 plays, then cleared.
                    if (cGameGoods.pendingEffect != 0) {
                        cGameGoods.drawPreview(cGameGoods.pendingEffect, 2, cGame.panelX + 400, cGame.panelY + 160);
                        cGameGoods.pendingEffect = 0;
                    }
                }
            } else {
                // animation 15 finished a loop: continue with 16, otherwise the preview ends
                if (cGameGoods.previewPlayer.GetAnim() == 15) {
                    cGameGoods.previewPlayer.SetAnim(16, -1);
                    return;
                }
                cGameGoods.previewPlayer = null;
            }
        }
    }

    /**
     * Runs the message banner as a state machine. Timers are in the same units as s_game_frameDT
     * and count down once per call. messageId -1 means no message.
     */
    public static void updateGoodsAnim() {
        if (cGameGoods.messageId != -1) {
            switch (cGameGoods.scrollState) {
                case 1: 
                    // Fixed-point step with 8 fraction bits that moves about 240 units per 300
                    // time units. For dt 50: 12800 / 300 = 42, then 42 * 240 = 10080, and 10080 >>
                    // 8 = 39.
                    cGameGoods.scrollPhase += (MWLib.s_game_frameDT << 8) / 300 * 240 >> 8;
                    // The banner keeps sliding while the timer runs and phase is at most 240.
                    // After that it pins at 240 and the text holds for 1000.
                    if ((cGameGoods.timer > 0) && (cGameGoods.scrollPhase <= 240)) {
                        break;
                    }
                    cGameGoods.scrollPhase = 240;
                    cGameGoods.timer = 1000;
                    ++cGameGoods.scrollState;
                    break;
                case 2: 
                    // Moves the text by 400 - textStartX / 2 units per 1000. With textStartX 200
                    // and dt 50: 12800 / 1000 = 12, then 12 * 300 = 3600, and 3600 >> 8 = 14.
                    cGameGoods.textX += (MWLib.s_game_frameDT << 8) / 1000 * (400 - (cGameGoods.textStartX >> 1)) >> 8;
                    if (cGameGoods.timer <= 0) {
                        cGameGoods.timer = 8000;
                        ++cGameGoods.scrollState;
                    }
                    break;
                // Holds the final position for 8000, then clears the text and messageId, which
                // stops the banner.
                case 3: 
                    cGameGoods.scrollPhase = 240;
                    cGameGoods.textX = 400;
                    if (cGameGoods.timer <= 0) {
                        cGameGoods.timer = 0;
                        cGameGoods.scrollState = 0;
                        cGameGoods.text = null;
                        cGameGoods.messageId = -1;
                        return;
                    }
                    break;
            }

            cGameGoods.timer -= MWLib.s_game_frameDT;
            // messageId -2 shows only the text, without a banner frame.
            if (cGameGoods.messageId != -2) {
                cGame.sprites[3].PaintAFrame(g, cGameGoods.messageId, 0, 400, cGameGoods.scrollPhase, 0);
            }

            // An empty non-null list jumps to state 2 with timer 0, so the next call moves
            // straight to the 8000 hold. A null list still reaches strFmtDraw.
            if ((cGame.descText == null) || (cGame.descText.size() != 0)) {
                cGameGoods.strFmtDraw(cGame.descText, cGameGoods.textX, 260);
            } else {
                cGameGoods.scrollState = 2;
                cGameGoods.timer = 0;
            }
        }
    }

    /**
     * Builds bagGoods2 from the type 13 items of activeGoods, with one entry per distinct pair of
     * data index 0 and data index 3. Each entry's count is the total stock for that pair.
     */
    public static void buildBagGoods() {
        int capacity = cGameGoods.activeGoods.capacity;
        cGameGoods.bagGoods2 = new cGoods(capacity, 5, 13);
        int filled = 0;
        int slot;
        for (slot = 0; slot < capacity; ++slot) {
            MWLibItem item = cGameGoods.activeGoods.getItem(slot);
            if ((item != null) && (item.m_type == 13)) {
                int stock = cGameGoods.countInStock(cGameGoods.activeGoods, item.m_data[0], item.m_data[3]);
                // An entry is skipped when its pair is already in bagGoods2, when it has no stock,
                // or when its id is already there. Duplicate stacks therefore collapse into the
                // first one found.
                if ((cGameGoods.countInStock(cGameGoods.bagGoods2, item.m_data[0], item.m_data[3]) == 0) && (stock != 0) && (cGameGoods.bagGoods2.findItemById(item.m_id) == null)) {
                    MWLibItem copy = new MWLibItem();
                    // The data array is copied, so changes to bagGoods2 entries do not reach the
                    // items in activeGoods.
                    int[] data = new int[item.m_data.length];
                    cGameUI.copyInts(item.m_data, 0, data, 0, data.length);
                    copy.m_data = data;
                    copy.m_id = item.m_id;
                    copy.m_count = stock;
                    copy.m_type = item.m_type;
                    copy.m_index = item.m_index;
                    copy.m_tag = item.m_tag;
                    cGameGoods.bagGoods2.setItem(filled, copy);
                    ++filled;
                }
            }
        }

        cGameGoods.bagGoods2.setGridSize(1, 5);
        int slotCount;
        // The slot count is padded to rows of 5: 0 gives 1, 5 gives 5, 3 gives 5, 7 gives 10, and
        // 10 gives 15.
        if (filled == 0) {
            slotCount = 1;
        } else {
            if (filled != 5) {
                slotCount = (filled / 5 + 1) * 5;
            } else {
                slotCount = 5;
            }

        }

        cGameGoods.bagGoods2.setSlotCount(slotCount);
        cGameGoods.bagGoods2.applyFilter(14);
    }

    public static void paintGoodsPanel() {
        cGameUI.enterScreen(64);
        cUIComponent component = cGameUI.findComponent(64, 0, 15);
        Graphics graphics = cGameGoods.g;
        String countText = "" + cGameGoods.splitFlag;
        int centerX = component.getScreenX() + (component.width >> 1);
        int top = component.getScreenY();
        cGameUtils.DrawString5(graphics, countText, -256, -16777216, centerX, (component.height >> 1) + top, 3);
        if (cGameGoods.splitFlag > 0) {
            component = cGameUI.findComponent(64, 0, 7);
            // Shows the total cost: the unit price in column 3 of the selected row times
            // splitFlag. This needs selectedRow to be at least 0 whenever splitFlag is positive.
            cGameUI.drawNumber(component.getScreenX() + 70, component.getScreenY(), 5, cGameGoods.slotRows[cGameGoods.selectedRow][3] * cGameGoods.splitFlag, true, -1197471);
            component = cGameUI.findComponent(64, 0, 21);
            DrawString5(cGameGoods.g, cGameGoods.ServerStringContainer_Get(2).getValue(cGameGoods.slotRows[cGameGoods.selectedRow][4]), -6041267, -16777216,
                    component.getScreenX(), component.getScreenY(), 17);
        }

        if (cGameGoods.selectedRow > -1) {
            component = cGameUI.findComponent(64, 0, 11);
            cGame.paintElement(0, cGameGoods.slotRows[cGameGoods.selectedRow][2], component.getScreenX() + 32, component.getScreenY() + 32);
        }

        cGameGoods.SetColor(14205030);
        component = cGameUI.findComponent(64, 0, 12);
        // Money is split into two fields, so 12345 shows as 123 and 45.
        cGameUtils.DrawString(cGameGoods.g, "" + cGame.hero.money / 100, component.getScreenX() - 110, component.getScreenY(), 20);
        component = cGameUI.findComponent(64, 0, 13);
        cGameUtils.DrawString(cGameGoods.g, "" + cGame.hero.money % 100, component.getScreenX() - 100, component.getScreenY(), 20);
        cGameGoods.bagGoods2.paintGridAt(cGame.panelX + 480, cGame.panelY + 55, false);
        int drawn = 0;
        int slot = 0;
        // Draws one icon per unit across both slots, using components 0 to 3. After four icons the
        // inner loop stops, and the drawn count keeps the second slot from adding more.
        while (slot < 2) {
            if (cGameGoods.slotItems[slot] != null) {
                int unit = 0;
                while (unit < cGameGoods.slotItems[slot].m_count) {
                    if (drawn >= 4) {
                        break;
                    }

                    component = cGameUI.findComponent(64, 0, drawn + 0);
                    ++drawn;
                    cGame.paintElement(0, cGameGoods.slotItems[slot].m_data[2], component.getScreenX() + 32, component.getScreenY() + 32);
                    // With protocol version 6 or higher the animation comes from m_anim. Older
                    // versions use data index 6.
                    if (cConnect.protocolVersion >= 6) {
                        cGameGoods.drawPlayer(cGameGoods.slotItems[slot].m_anim, component.getScreenX() + 32, component.getScreenY() + 32);
                    } else {
                        cGameGoods.drawPlayer(cGameGoods.slotItems[slot].m_data[6], component.getScreenX() + 32, component.getScreenY() + 32);
                    }

                    // Shows the count divided by 4 only when that is above 1, so a count of 9
                    // shows "2".
                    int stacks = cGameGoods.slotItems[slot].m_count / 4;
                    if (stacks > 1) {
                        cGame.bgSprites[13].DrawString(cGame.g, "" + stacks, component.getScreenX() + 58, component.getScreenY() + 55, 40);
                    }

                    ++unit;
                }
            }

            ++slot;
        }

        component = cGameUI.findComponent(64, 0, 22);
        cGameGoods.animateBars(component.getScreenX(), component.getScreenY(), 10);
    }

    public static void resetFlags() {
        cGameGoods.isAnimating = false;
        cGameGoods.isBarFull = false;
        cGameGoods.topBarProgress = 0;
        cGameGoods.midBarProgress = 0;
        cGameGoods.lowerBarProgress = 0;
        cGameGoods.centerBarProgress = 0;
    }

    public static void handleSelection() {
        cGameUI.processScreen(64);
        if (cGameUI.hasInput) {
            switch (cGameUI.keyCode) {
                case 0: 
                case 1: 
                case 2: 
                case 3: 
                    // Keys 0 to 3 map directly to tab indices 0 to 3.
                    cGameGoods.handleTabKey(cGameUI.keyCode - 0);
                    break;
                case 8: 
                    String message = "";
                    if (cGameGoods.splitFlag > 0) {
                        if (cGameGuide.isGuideActive(30)) {
                            cGameGuide.nextStep();
                        }

                        if (cGameGoods.slotItems[1] != null) {
                            message = "" + cGameUtils.getString(1695);
                        }

                        int price = cGameGoods.slotRows[cGameGoods.selectedRow][3];
                        // If a single unit is unaffordable, the action stops with a notice and
                        // sends nothing.
                        if (price > cGame.hero.money) {
                            cGameUI.showTimedText(cGameUtils.getString(646));
                            return;
                        }

                        // When the full amount is too expensive, the message tells how many units
                        // are affordable. For example, money 1000, price 300 and amount 5 gives
                        // 1500 > 1000, so 3 are affordable.
                        if (cGameGoods.splitFlag * price > cGame.hero.money) {
                            int affordable = cGame.hero.money / price;
                            message = message + cGameUtils.replaceAll(cGameUtils.replaceAll(cGameUtils.replaceAll(cGameUtils.getString(1696), "x", ("" + cGameGoods.splitFlag)), "y", cGameGoods.ServerStringContainer_Get(2).getValue(cGameGoods.slotRows[cGameGoods.selectedRow][4])), "z", ("" + affordable));
                        }

                        // Any warning text goes through confirm dialog 173 instead of sending the
                        // request at once.
                        if (message.length() != 0) {
                            cGameUI.showDialog(173, message);
                        } else {
                            cGameGoods.sendSlotAction();
                        }
                    } else {
                        cGameUI.showTimedText(cGameUtils.getString(1753));
                    }
                    break;
                case 9: 
                    cGameGoods.clearSelectionState();
                    break;
                case 10: 
                    cGame.setPendingState(9);
                    break;
                case 11: 
                    cGameGoods.handleTabKey(5);
                    break;
                case 14: 
                    cGameUI.sendSelectedType();
                    break;
                case 15: 
                    if (cGameGoods.splitFlag >= 1) {
                        // An amount above 99 gets a three-digit input. Otherwise the input has two
                        // digits.
                        if (cGameGoods.splitFlag > 99) {
                            cGameUI.initDialog(172, 3, 1691);
                        } else {
                            cGameUI.initDialog(172, 2, 1691);
                        }

                        cGameUI.setDigits(cGameGoods.splitFlag);
                        if (cGameGuide.isGuideAtStep(30, 5)) {
                            cGameGuide.nextStep();
                        }
                    }
                    break;
                // Tab ids 16 to 20 set pendingMode to -1, 0, 1, 3 and 2 in that order, so ids 19
                // and 20 do not follow the sequence.
                case 16: 
                    cGameGoods.pendingMode = -1;
                    cGameGoods.actionTag.select(cGameUI.keyCode);
                    cGameGoods.bagGoods2.reset(14);
                    break;
                case 17: 
                    cGameGoods.pendingMode = 0;
                    cGameGoods.actionTag.select(cGameUI.keyCode);
                    cGameGoods.bagGoods2.reset(14);
                    break;
                case 18: 
                    cGameGoods.pendingMode = 1;
                    cGameGoods.actionTag.select(cGameUI.keyCode);
                    cGameGoods.bagGoods2.reset(14);
                    break;
                case 19: 
                    cGameGoods.pendingMode = 3;
                    cGameGoods.actionTag.select(cGameUI.keyCode);
                    cGameGoods.bagGoods2.reset(14);
                    break;
                case 20: 
                    cGameGoods.pendingMode = 2;
                    cGameGoods.actionTag.select(cGameUI.keyCode);
                    cGameGoods.bagGoods2.reset(14);
                    break;
            }
        }

        // the high 16 bits of the click result flag a picked grid item
        int clickResult = cGameGoods.bagGoods2.handleClick(cGame.panelX + 480, cGame.panelY + 55);
        if (((clickResult & -65536) >> 16) != 0) {
            int[] pickedData = cGameGoods.bagGoods2.getSelectedItem().m_data;
            // Sends the same pair, data index 0 and data index 3, that buildBagGoods uses to group
            // stacks.
            cGameGoods.sendBuyRequest(pickedData[0], pickedData[3]);
        }
    }

    public static void initGoodsPanel() {
        cGameGoods.slotItems = new MWLibItem[2];
        cGameGoods.actionTag = new cUITag(64, 0, cGameGoods.tabIdsC);
        cGameGoods.quantity = 0;
        cGameGoods.slotCounts = new int[4];
        cGameGoods.selectedRow = -1;
        cGameGoods.pendingMode = -1;
        // Tab 16 matches the initial pendingMode of -1, as in the key 16 handler.
        cGameGoods.actionTag.select(16);
        // Built last, after the slot and count state is reset.
        cGameGoods.buildBagGoods();
    }

    public static void closeGoods() {
        cGameGoods.resetState();
        // clearSelectionState rebuilds bagGoods2, so bagGoods2 has to be cleared and dropped after
        // that call. Doing it before would leave a fresh copy alive.
        cGameGoods.clearSelectionState();
        cGameGoods.resetFlags();
        cGameGoods.bagGoods2.clearAll();
        cGameGoods.bagGoods2 = null;
        cGameRole.mainPhase = 1;
    }

    public static void sendSlotAction() {
        if (cGameGoods.splitFlag > 0) {
            // Starts the bar animation in its not-full state while the request is pending.
            cGameGoods.isAnimating = true;
            cGameGoods.isBarFull = false;
            // The payload is the row id as an int, the amount as a short and mergeTarget as a
            // byte, 7 bytes in total. An amount above 32767 does not fit the short cast.
            int offset = cGame.Mem_SetInt(MWLibConnect.temp_byte, 0, cGameGoods.slotRows[cGameGoods.selectedRow][1]);
            offset = cGame.Mem_SetShort(MWLibConnect.temp_byte, offset, ((short) cGameGoods.splitFlag));
            offset = cGame.Mem_SetByte(MWLibConnect.temp_byte, offset, ((byte) cGameGoods.mergeTarget));
            cGame.sendMessage(((short) 558), offset);
            cGameUI.showTextDialog("");
        }
    }

    public static void clearSelectionState() {
        cGameGoods.splitFlag = 0;
        cGameGoods.selectedRow = -1;
        if (cGameGoods.slotItems != null) {
            int index;
            for (index = 0; index < cGameGoods.slotItems.length; ++index) {
                cGameGoods.slotItems[index] = null;
            }
        }

        cGameGoods.slotItems = new MWLibItem[2];
        cGameGoods.quantity = 0;
        cGameGoods.buildBagGoods();
        cGameGoods.mergeType = 0;
        cGameGoods.resetFlags();
        cGameGoods.slotCounts = new int[4];
        // Inside guide 30, steps 5 to 7 rewind to step 4 because the selection they relied on is
        // gone.
        if ((cGameGuide.isGuideActive(30)) && (cGameGuide.step > 4)) {
            if (cGameGuide.step < 8) {
                cGameGuide.setStepTo(4);
            }
        }
    }

    public static void openAttributePanel() {
        cGameGoods.detailTag = new cUITag(98, 0, cGameGoods.tabIdsD);
        cGameGoods.detailTag.select(9);
        cGameGoods.setSelection(cGameGoods.getEnhanceValue(cGameGoods.selectedItem), 28);
        cUIComponent descBox = cGameUI.findComponent(98, 0, 3);
        cGame.strFmtReset(cGame.itemsF, 0, 0);
        cGameGoods.strFmtText(cGame.itemsF, cGameGoods.formatDescText(cGameGoods.itemTypeText(cGameGoods.selectedItem.m_type, cGameGoods.selectedItem.m_data), -1), null, descBox.width, 22, 20);
        // Stored so that paintAttributePanel can reformat the same text on every frame.
        cGameGoods.leftDesc = cGameGoods.formatDescText(cGameGoods.itemTypeText(cGameGoods.selectedItem.m_type, cGameGoods.selectedItem.m_data), -1);
        ((cUIButton) cGameUI.findComponent(98, 0, 15)).state = 1;
        ((cUIButton) cGameUI.findComponent(98, 0, 17)).state = 0;
        ((cUIButton) cGameUI.findComponent(98, 0, 18)).state = 1;
        ((cUIButton) cGameUI.findComponent(98, 0, 16)).state = 1;
    }

    public static void paintAttributePanel() {
        cGameUI.enterScreen(98);
        if (cGameGoods.selectedItem != null) {
            cUIComponent component = cGameUI.findComponent(98, 0, 1);
            cGame.paintElement(0, cGameGoods.selectedItem.m_data[2], component.getScreenX() + 32, component.getScreenY() + 32);
            cGameGoods.drawPlayer(cGameGoods.selectedItem.m_anim, component.getScreenX() + 32, component.getScreenY() + 32);
            if (cGameGoods.leftDesc != null) {
                component = cGameUI.findComponent(98, 0, 3);
                cGame.strFmtReset(cGame.itemsF, 0, 0);
                cGameGoods.strFmtText(cGame.itemsF, cGameGoods.leftDesc, null, component.width, 22, 20);
                cGameGoods.strFmtDraw(cGame.itemsF, component.getScreenX(), component.getScreenY());
            }
        }

        if (cGameGoods.compareItem != null) {
            cUIComponent component = cGameUI.findComponent(98, 0, 2);
            cGame.paintElement(0, cGameGoods.compareItem.m_data[2], component.getScreenX() + 32, component.getScreenY() + 32);
            if (cConnect.protocolVersion >= 6) {
                cGameGoods.drawPlayer(cGameGoods.selectedItem.m_anim, component.getScreenX() + 32, component.getScreenY() + 32);
            } else {
                cGameGoods.drawPlayer(cGameGoods.selectedItem.m_data[6], component.getScreenX() + 32, component.getScreenY() + 32);
            }

            if (cGameGoods.rightDesc != null) {
                component = cGameUI.findComponent(98, 0, 4);
                cGame.strFmtReset(cGame.itemsG, 0, 0);
                cGameGoods.strFmtText(cGame.itemsG, cGameGoods.rightDesc, null, component.width, 22, 20);
                cGameGoods.strFmtDraw(cGame.itemsG, component.getScreenX(), component.getScreenY());
            }

            component = cGameUI.findComponent(98, 0, 13);
            if (cGameGoods.extraCount != 0) {
                cGameUI.drawNumber(component.getScreenX() + component.width, component.getScreenY(), 5, cGameGoods.extraCount, true, -8856);
            }
        }

        cUIComponent component = cGameUI.findComponent(98, 0, 12);
        cGameGoods.activeGoods.paintGridAt(component.getScreenX(), component.getScreenY(), true);
        cGameGoods.SetColor(-8856);
        component = cGameUI.findComponent(98, 0, 7);
        cGameGoods.drawText("" + cGame.hero.money / 100, component, 24);
        component = cGameUI.findComponent(98, 0, 8);
        cGameGoods.drawText("" + cGame.hero.money % 100, component, 24);
        component = cGameUI.findComponent(98, 0, 5);
        cGameGoods.drawText("" + cGame.hero.secondCurrency, component, 24);
        component = cGameUI.findComponent(98, 0, 6);
        cGameGoods.drawText("" + cGame.hero.thirdCurrency, component, 24);
        // dropCount -1 shows the tip for the grid's selected item, 0 for selectedItem, and any
        // other value for compareItem.
        if (cGameGoods.dropCount == -1) {
            cGameGoods.drawItemTip(cGameGoods.activeGoods.getSelectedItem());
        } else {
            MWLibItem tipItem = cGameGoods.dropCount == 0 ? cGameGoods.selectedItem : cGameGoods.compareItem;
            cGameGoods.drawItemTip(tipItem);
        }
    }
}
