/*
 * Static tables of window layouts, each a short[][] of rows whose first entry is a row kind from 0
 * to 4. Rows of kind 0 and 4 carry three more values, kind 1 carries two, and kinds 2 and 3 carry
 * one. allWindowLayouts gathers every panel into one array so a layout can be picked by position.
 */
package pelvoria.shenzhou;

/**
 * Interface fields are implicitly public static final, but only the references are fixed: the
 * short arrays can still be written, and a write shows through both the panel name and
 * allWindowLayouts, since both hold the same array objects.
 */
public interface DFORM {

    /**
     * Every panel ends with the rows {1, 0, 44} and {1, 1, 45}; closeOnlyPanel consists of that
     * pair alone.
     */
    public short[][] slotPanel = {{0, 178, 16, 0}, {0, 179, 10, 64}, {0, 180, 10, 64}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] purchasePanel = {{0, 178, 100, 0}, {0, 179, 50, 64}, {2, 0}, {4, 2071, 1, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] confirmPanel = {{0, 231, 14, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] notePanel = {{0, 333, 14, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] tipPanel = {{0, 334, 72, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] bonusPanel = {{0, 351, 5, 32}, {0, 353, 7, 32}, {0, 354, 2, 32}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] rewardPanel = {{0, 1512, 6, 0}, {0, 1514, 2, 32}, {0, 1515, 2, 32}, {0, 1517, 2, 32}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] itemPanel = {{0, 702, 40, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] skillPanel = {{0, 478, 32, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] equipPanel = {{0, 477, 10, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] mailPanel = {{0, 1873, 16, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] tradePanel = {{0, 828, 16, 0}, {0, 826, 100, 0}, {3, 1334}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] rankPanel = {{0, 1252, 60, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] guildPanel = {{0, 831, 100, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] friendPanel = {{0, 823, 32, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] chatPanel = {{0, 967, 20, 0}, {0, 968, 20, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] confirmPanelSmall = {{0, 231, 10, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] bagPanel = {{0, 178, 100, 0}, {0, 179, 50, 0}, {0, 812, 11, 128}, {0, 813, 11, 128}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] gemPanel = {{0, 812, 11, 128}, {0, 813, 11, 128}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] shopPanel = {{0, 178, 100, 0}, {0, 207, 50, 64}, {0, 208, 50, 64}, {0, 209, 50, 64}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] repairPanel = {{0, 179, 50, 64}, {0, 180, 50, 64}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] shopSubPanel = {{0, 207, 50, 64}, {0, 208, 50, 64}, {0, 209, 50, 64}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] sellPanel = {{0, 179, 50, 64}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] bonusSubPanel = {{0, 353, 7, 32}, {0, 354, 2, 32}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] questPanel = {{0, 1104, 30, 0}, {4, 1105, 1, 1}, {0, 1106, 18, 0}, {4, 1107, 1, 2}, {0, 1108, 30, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] achievePanel = {{0, 1248, 5, 32}, {2, 0}, {3, 1254}, {1, 0, 44}, {1, 1, 45}};

    /**
     * hintPanel, sortPanel and closeOnlyPanel are the panels without a {2, 0} row.
     */
    public short[][] hintPanel = {{4, 848, 1, 3}, {1, 0, 44}, {1, 1, 45}};

    public short[][] ticketPanel = {{0, 838, 200, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] inviteBigPanel = {{0, 2007, 160, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] inviteListPanel = {{0, 2007, 160, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] closeOnlyPanel = {{1, 0, 44}, {1, 1, 45}};

    public short[][] craftPanel = {{0, 405, 10, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] upgradePanel = {{0, 403, 10, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] sortPanel = {{0, 660, 10, 0}, {0, 1515, 2, 32}, {0, 1514, 2, 32}, {1, 0, 44}, {1, 1, 45}};

    public short[][] bonusPanelAlt = {{0, 353, 7, 32}, {0, 354, 2, 32}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] bonusMiniPanel = {{0, 351, 6, 32}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    /**
     * confirmPanel, smeltPanel and forgePanel hold equal rows, as do inviteBigPanel and
     * inviteListPanel, and bonusSubPanel and bonusPanelAlt, yet each is a separate array, so
     * editing one leaves its twins unchanged.
     */
    public short[][] smeltPanel = {{0, 231, 14, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] forgePanel = {{0, 231, 14, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    public short[][] ridePanel = {{0, 2400, 14, 0}, {2, 0}, {1, 0, 44}, {1, 1, 45}};

    /**
     * This order differs from the declaration order above, and any lookup by position depends on
     * it: rewardPanel sits at index 26 and ridePanel at 38, the last of 39 entries. Inserting a
     * panel anywhere but the end shifts every later index.
     */
    public short[][][] allWindowLayouts = {
            slotPanel, purchasePanel, confirmPanel, notePanel, tipPanel,
            bonusPanel, itemPanel, tradePanel, rankPanel, guildPanel,
            friendPanel, chatPanel, confirmPanelSmall, bagPanel, shopPanel,
            repairPanel, shopSubPanel, sellPanel, bonusSubPanel, questPanel,
            achievePanel, hintPanel, ticketPanel, closeOnlyPanel, craftPanel,
            upgradePanel, rewardPanel, sortPanel, bonusPanelAlt, bonusMiniPanel,
            skillPanel, equipPanel, mailPanel, inviteBigPanel, inviteListPanel,
            gemPanel, smeltPanel, forgePanel, ridePanel
    };
}
