package pelvoria.shenzhou;

public final class cGameGoods extends MWLib implements IActor, IActorFlags, IActorType,
        IConsts, IDefines, IImages, IInterface, ILoading, IMapInfo, IMenus,
        IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    public static int cursorIndex;
    public static int itemCount;
    public static int pageIndex = 0;
    public static int listOffset = 0;
    public static int selectedIndex = -1;
    public static MWLibItem currentItem = null;
    public static MWLibItem compareItem = null;
    static boolean dataLoaded = false;
    static byte[] goodsData = null;
    static byte goodsMode = 0;
    /**
     * All entries are negative ints, so wrapTagged always writes them as 8 hex digits. They are
     * indexed by values[6] in buildLines and by values[20] in the newer rating layout.
     */
    public static final int[] colorTable = {
            -11776948, -1, -13445632, -16552733, -5176349,
            -1251066, -1289722};
    /**
     * Indexed by values[20] - 1, one lower than colorTable for the same entry.
     */
    public static int[] labelIds = {
            2444, 2445, 2446, 2447, 2448, 2449
    };

    /**
     * Builds the display text for one goods entry. type picks which fields of values are read, and
     * each type has its own index layout. values[3] is always the level and values[6] the colour
     * index. A type that is not listed returns "". When withLines is set, the text is passed
     * through the three-argument colorText and buildExtraText is not appended. appendLabel is read
     * only for type 13.
     */
    public static String buildGoodsText(
            int type, int[] values, boolean withLines, int lineWidth, int maxLines, boolean appendLabel) {
        String value = "";

        switch (type) {
            case 1:
            case 4:
            case 3:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1593 + values[9]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                final String levelText = cGameUtils.getString(1558) + values[10];
                // The level requirement turns red when the hero's level is below values[10].
                // Otherwise it is shown as plain text.
                if (cGame.hero.level < values[10]) {
                    value = value + colorText(levelText, 0xffff0000)
                            + colorText("", 0xFF000000) + "\n";
                }
                else {
                    value = value + levelText + "\n";
                }

                final String introText = colorText(
                        ServerStringContainer_Get(2).getValue(values[11]), -1094193421);
                value = value + introText;
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth)
                            + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 2:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1838), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(
                                values[8]), -1094193421);
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 5:
            case 6:
            case 16:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, true, true) + "\n";
                value = value + padString(80);
                value = value
                        + getLabel(values[9],
                        values[8]);
                value = value + padString(30);
                value = value
                        + formatLevel(values[3]);
                value = value + "\n";
                value = value
                        + formatLevelTip(values[7]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value
                        + getTitleText(values[8]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value + cGameUtils.getString(2005) + ":"
                        + values[24] + "\n";
                if (type == 16) {
                    value = value
                            + getHeaderText(values[values[25] * 2 + 34]);
                    value = value + colorText("", 0xFF000000);
                    value = value + "\n";
                }
                value = value + colorText("", 0xFF000000);
                // The damage range line is written only if the two upper values add up to more
                // than zero. If both are zero, the whole line is skipped.
                if (values[12] + values[17] > 0) {
                    value = value + cGameUtils.getString(1404) + ":" + values[11]
                            + "~" + values[12];
                    value = value
                            + formatRange(values[16],
                            values[17]);
                    value = value + "\n";
                }
                if (values[13] > 0) {
                    value = value + cGameUtils.getString(689) + ":" + values[13]
                            + "\n";
                }
                if (values[14] != 0) {
                    value = value + cGameUtils.getString(599) + ":" + values[14];
                    value = value
                            + formatBonus(values[18]);
                    value = value + "\n";
                }
                if (values[15] != 0) {
                    value = value + cGameUtils.getString(600) + ":" + values[15];
                    value = value
                            + formatBonus(values[19]);
                    value = value + "\n";
                }
                // The slot is checked against -1 before it is used to index slotStates, so that
                // index is never out of range.
                if (cGameRole.roleState == 3 && cGameRole.current.slot != -1
                        && cGameRole.slotStates[cGameRole.current.slot] != 0) {
                    value = value
                            + colorText("", -1289722);
                }
                value = value + cGameUtils.getString(520) + ":" + values[20]
                        + "/" + values[21] + "\n";
                // The extra intro slot is read only when the server version is 6 or higher.
                if (cConnect.serverVersion >= 6) {
                    int i = values[25] * 2;
                    String extraIntroText = ServerStringContainer_Get(2).getValue(values[i + 35]);
                    if ((extraIntroText != null) && (extraIntroText.length() > 0)) {
                        value = value + colorText(extraIntroText, -1289722);
                    }
                }
                value = value + colorText("", 0xFF000000);
                value = value + buildTypeText(type,
                        values);
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                if ((cGame.pendingCode == 53) && (cGameRole.pendingStage != -1)) {
                    value = value + colorText("", 0xFF000000);
                    value += "\n";
                    // values[6] is shifted down by one. So values[6] of 2, 3 and 4 pick strings
                    // 1821, 1822 and 1823, while 5 and 6 both pick 1824. Any other value adds only
                    // the blank line.
                    switch (values[6] - 1) {
                        case 1:
                            value += cGameUtils.getString(1821);
                            break;
                        case 2:
                            value += cGameUtils.getString(1822);
                            break;
                        case 3:
                            value += cGameUtils.getString(1823);
                            break;
                        case 4:
                        case 5:
                            value += cGameUtils.getString(1824);
                            break;
                    }
                }
                // Two extra blank lines are added only when values[25] is positive.
                if (values[25] <= 0) break;
                value = value + "\n" + "\n";
                break;
            case 7:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1574 + values[7]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + cGameUtils.getString(1558) + values[8] + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 9:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(2391 + values[7]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                final String cost = cGameUtils.getString(1558) + values[8];
                // The level requirement at values[8] turns red when the hero's level is below it.
                if (cGame.hero.level < values[8]) {
                    value = value + colorText(cost, 0xffff0000)
                            + "\n";
                }
                else {
                    value = value + cost + "\n";
                }
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                value = value + buildTypeText(type,
                        values);
                // Unlike most types, the extra text is always appended here, whatever withLines
                // says.
                value = value + buildExtraText(values);
                break;
            case 10:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1600 + values[7]), 0xFF000000);
                value = value + "\n";
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 11:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1601 + values[7]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + cGameUtils.getString(1558) + values[8] + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 12:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1589 + values[7]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + cGameUtils.getString(1558) + values[8] + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 13:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + getTipText(values[7]);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + cGameUtils.getString(530) + values[8] + "\n";
                if (values[7] == 1) {
                    value = value + describeStats(values) + "\n";
                    value = value + colorText("", 0xFF000000);
                }
                // attribute pairs start at index 10; the tail holds 1 or 6 trailing entries
                int m = values.length - 10 - 1;
                // With appendLabel the tail holds 6 entries instead of 1, so fewer pairs are read.
                if (appendLabel) {
                    m = values.length - 10 - 6;
                }
                m >>= 1;
                for (int i = 0; i < m; i++) {
                    value = value + cGameUtils.getString(idToCode(values[10 + i * 2])) + ":+" + values[10 + i * 2 + 1] + "\n";
                }
                if (appendLabel) {
                    value = value
                            + colorText(ServerStringContainer_Get(2).getValue(
                            values[values.length - 6]), -1094193421);
                }
                else {
                    value = value
                            + colorText(ServerStringContainer_Get(2).getValue(
                            values[(values.length - 1)]), -1094193421);
                }
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 14:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1135), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";
                value = value
                        + formatLevelTip(values[7]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value
                        + getTitleText(values[8]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value
                        + getHeaderText(values[9]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[10]),
                                -1094193421);
                value = value + buildTypeText(type,
                        values);
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 15:
                // From server version 8 on, the fields are laid out differently. The rating moves
                // to values[10], the required level to values[14], and values[15] picks the
                // variant, 0 or 1. Older servers use the layout after this block, where values[10]
                // picks the variant.
                if (cConnect.serverVersion >= 8) {
                    value = value + "" + padString(80);
                    value = value
                            + describeItem(
                            values, 2, false);
                    value = value + "\n";
                    value = value + padString(80);
                    value = value + colorText(cGameUtils.getString(1602), 0xFF000000);
                    value = value + padString(15);
                    value = value + formatLevel(values[3]);
                    value = value + "\n";
                    switch (values[15]) {
                        case 0:
                            value = value + "\n";
                            value = value + "\n";
                            break;
                        case 1:
                            // values[20] must be 1..6. labelIds is indexed one lower than
                            // colorTable, so 1 gives label 2444 drawn in colorTable[1].
                            value = value + cGameUtils.getString(2431)
                                    + colorText(cGameUtils.getString(labelIds[values[20] - 1]), colorTable[values[20]]);
                            value = value + "\n";
                            value = value + "\n";
                            value = value + "\n";
                            value = value + colorText("", 0xFF000000);
                    }

                    int level = values[14];

                    String needLevelText = cGameUtils.getString(2432) + ":" + values[14];
                    // The requirement is drawn in red (0xffff0000) only when it is above the
                    // hero's level.
                    if (level > cGame.hero.level) {
                        value = value + colorText(needLevelText, 0xffff0000);
                    }
                    else {
                        value = value + needLevelText;
                    }
                    value = value + "\n";
                    value = value + colorText("", 0xFF000000);
                    value = value + cGameUtils.getString(2427) + ":"
                            + (values[10] % 10 == 0 ? values[10] / 10 + "" : new StringBuilder().append(values[10] / 10).append(".").append(values[10] % 10).toString());
                    value = value + "\n";
                    switch (values[15]) {
                        case 0:
                            value = value + colorText(cGameUtils.getString(2429) + ":", -16711894);
                            value = value + ServerStringContainer_Get(2).getValue(values[11]) + values[12] + cGameUtils.getString(521);
                            value = value + "\n";
                            value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]), -1094193421);
                            break;
                        case 1:
                            // Only the low 16 bits of each count are shown, read as unsigned, so
                            // -1 appears as 65535.
                            value = value + cGameUtils.getString(1460) + "" + (values[16] & 0xFFFF) + "/" + (values[17] & 0xFFFF);
                            break;
                    }
                    if (withLines) {
                        value = colorText(value, maxLines, lineWidth) + "\n";
                    }
                    else {
                        value = value + buildExtraText(values);
                    }
                    // The pending hint is added only when pendingCode is 53, a stage is pending,
                    // and values[10] is 1. In this layout values[10] also holds the rating in
                    // tenths.
                    if ((cGame.pendingCode == 53) && (cGameRole.pendingStage != -1) && (values[10] == 1)) {
                        value = value + colorText("", 0xFF000000);
                        value += "\n";
                        switch (values[15]) {
                            case 58:
                                value += cGameUtils.getString(1833);
                                break;
                            case 59:
                                value += cGameUtils.getString(1834);
                                break;
                            case 60:
                                value += cGameUtils.getString(1832);
                                break;
                            case 61:
                                value += cGameUtils.getString(1835);
                                break;
                            case 62:
                                value += cGameUtils.getString(1831);
                                break;
                        }
                    }
                    break;
                }
                value = value + "" + padString(80);
                value = value
                        + describeItem(
                        values, 2, false);
                value = value + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1602), 0xFF000000);
                value = value + padString(15);
                value = value + formatLevel(values[3]);
                value = value + "\n";
                // The blank lines before the detail block are added only for variant 1.
                if (values[10] == 1) {
                    value = value + "\n";
                    value = value + "\n";
                }
                switch (values[10]) {
                    case 0:
                        value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]), -1094193421);
                        break;
                    case 1:
                        value = value + cGameUtils.getString(1459) + ":" + values[12];
                        value = value + "\n";
                        // Same 16-bit unsigned display as in the newer layout: a stored 0x10005 is
                        // shown as 5.
                        value = value + cGameUtils.getString(1460) + "" + (values[13] & 0xFFFF) + "/" + (values[14] & 0xFFFF);
                        value = value + "\n";
                }
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                // The hint is limited to variant 1 (values[10] == 1). Variant 0 never gets it.
                if ((cGame.pendingCode == 53) && (cGameRole.pendingStage != -1) && (values[10] == 1)) {
                    value = value + colorText("", 0xFF000000);
                    value += "\n";
                    switch (values[15]) {
                        case 58:
                            value += cGameUtils.getString(1833);
                            break;
                        case 59:
                            value += cGameUtils.getString(1834);
                            break;
                        case 60:
                            value += cGameUtils.getString(1832);
                            break;
                        case 61:
                            value += cGameUtils.getString(1835);
                            break;
                        case 62:
                            value += cGameUtils.getString(1831);
                    }
                }
                break;
            case 17:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                // values[8] starts at 1, so 1 reads string 1606.
                value = value + colorText(cGameUtils.getString(values[8] + 1606 - 1), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[11]),
                                -1094193421);
                value = value + "\n";
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                // The remaining hint text applies only while pendingCode is 53 and a stage is
                // pending. Otherwise the text ends here.
                if ((cGame.pendingCode != 53) || (cGameRole.pendingStage == -1)) break;
                value = value + colorText("", 0xFF000000);
                value += "\n";
                switch (values[8]) {
                    case 1:
                        // Only for values[8] == 1 does the hint depend on a second field.
                        // values[12] values of 0 and 58..62 each have their own string, and any
                        // other value adds nothing.
                        switch (values[12]) {
                            case 0:
                                value += cGameUtils.getString(1830);
                                break;
                            case 58:
                                value += cGameUtils.getString(1827);
                                break;
                            case 59:
                                value += cGameUtils.getString(1828);
                                break;
                            case 60:
                                value += cGameUtils.getString(1826);
                                break;
                            case 61:
                                value += cGameUtils.getString(1829);
                                break;
                            case 62:
                                value += cGameUtils.getString(1825);
                                break;
                        }
                        break;

                    case 2:
                        value += cGameUtils.getString(1837);
                        break;

                    case 3:
                        value += cGameUtils.getString(1836);
                        break;
                }

                break;
            case 18:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";

                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1927), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + formatLevelTip(values[7]);

                value = value + colorText("", 0xFF000000);
                value = value + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[8]),
                                -1094193421);
                value = value + "\n";
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 19:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";

                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1929), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + formatLevelTip(values[8]);

                value = value + colorText("", 0xFF000000);
                value = value + "\n";

                String descIntroText = ServerStringContainer_Get(2).getValue(values[9]);
                if ((descIntroText != null) && (descIntroText.length() > 0)) {
                    value = value + colorText(descIntroText, -1094193421);
                    value = value + "\n";
                }

                String data = ServerStringContainer_Get(2).getValue(values[10]);
                if ((data != null) && (data.length() > 0)) {
                    value = value + colorText(cGameUtils.getString(1930), 0xFF000000);
                    value = value + "\n";
                    value = value + colorText(data, -1094193421);
                    value = value + "\n";
                }
                value = value + colorText("", 0xFF000000);
                // Only when values[11] is 1 are the extra string and the two numbers values[15],
                // values[16] shown as "a,b". Any other value shows string 1931 instead.
                if (values[11] == 1) {
                    value = value + cGameUtils.getString(1932);
                    value = value.concat(ServerStringContainer_Get(2).getValue(values[12]));
                    value = value + "\n";
                    value = value + cGameUtils.getString(1933);
                    value = value + values[15] + "," + values[16];
                    value = value + "\n";
                }
                else {
                    value = value + cGameUtils.getString(1931);
                    value = value + "\n";
                }
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 20:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";

                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(2066), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + formatLevelTip(values[7]);

                value = value + colorText("", 0xFF000000);
                value = value + "\n";

                value = value
                        + getTitleText(values[8]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";

                value = value
                        + getHeaderText(values[9]);
                value = value + colorText("", 0xFF000000);
                value = value + "\n";

                value = value + colorText(ServerStringContainer_Get(2).getValue(values[10]),
                                -1094193421);
                value = value + "\n";
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 21:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1765), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";
                // The second line with string 85 is written only for a non-zero values[7].
                if (values[7] != 0) {
                    value = value + colorText(cGameUtils.getString(1765) + cGameUtils.getString(85) + values[7], 0xFF000000);
                    value = value + "\n";
                }
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[8]),
                                -1094193421);
                value = value + "\n";
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 22:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";

                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(2266), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                value = value + formatLevelTip(values[7]);

                value = value + colorText("", 0xFF000000);
                value = value + "\n";
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[8]),
                                -1094193421);
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 23:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(1573 + values[7]), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";

                final String costText = cGameUtils.getString(1558) + values[8];
                // The requirement at values[8] is red while the hero's level is below it.
                if (cGame.hero.level < values[8]) {
                    value = value + colorText(costText, 0xffff0000)
                            + colorText("", 0xFF000000) + "\n";
                }
                else {
                    value = value + costText + "\n";
                }
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[9]),
                                -1094193421);
                value = value + buildTypeText(type,
                        values);
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
                break;
            case 24:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(idToLevel(values[11])), 0xFF000000);
                value = value + padString(15);
                value = value + formatLevel(values[3]);
                value = value + "\n";
                value = value + cGameUtils.getString(2439)
                        + (values[9] % 10 == 0 ? values[9] / 10 + "" : new StringBuilder().append(values[9] / 10).append(".").append(values[9] % 10).toString());
                value = value + padString(30);
                // Zero in values[8] picks string 276, and any other value picks 275.
                value = value + (values[8] == 0 ? cGameUtils.getString(276) : cGameUtils.getString(275));
                value = value + "\n";

                value = value.concat(ServerStringContainer_Get(2).getValue(values[10]));
                value = value + "\n";

                // The extra text is always appended here, and withLines, maxLines and lineWidth
                // are not used for this type.
                value = value + buildExtraText(values);
                break;
            case 25:
                value = value + "" + padString(80);
                value = value + buildLines(values, 2, false) + "\n";
                value = value + padString(80);
                value = value + colorText(cGameUtils.getString(717), 0xFF000000);
                value = value + padString(30);
                value = value + formatLevel(values[3]);
                value = value + "\n";
                value = value + colorText(ServerStringContainer_Get(2).getValue(values[7]), -1094193421);
                if (withLines) {
                    value = colorText(value, maxLines, lineWidth) + "\n";
                }
                else {
                    value = value + buildExtraText(values);
                }
        }

        return value;
    }

    /**
     * Builds the tagged form "[\M]" + start hex + end hex + "[M]" + id + "[\N][N]". The two hex
     * numbers are joined with no separator, so the reader can only split them if each has a fixed
     * width. Every colour passed in from this file is negative, so each becomes exactly 8 hex
     * digits. For example, start -1 and end 0xFF000000 give "ffffffffff000000".
     */
    public static String wrapTagged(String id, int start, int end) {
        // negative colours are written as unsigned 32-bit hex
        long endValue = end < 0 ? end << 1 >>> 1 | 0x80000000L : end;
        return "[\\M]" + Long.toString(start < 0 ? start << 1 >>> 1 | 0x80000000L : start, 16)
                + Long.toString(endValue, 16) + "[M]" + id + "[\\N][N]";
    }

    /**
     * Returns "" when values[4] is -1 or 0. A values[5] of 0 takes priority and always yields the
     * red line with string 516, even when values[4] is -1.
     */
    public static String buildExtraText(int[] values) {
        String value = "";
        if (values[5] == 0) {
            value = colorText("\n" + cGameUtils.getString(516), 0xffff0000);
        }
        else {
            if (values[4] == -1) {
                return value;
            }
            StringBuffer attrs = new StringBuffer();
            if (values[4] != 0) {
                attrs.append(formatStatValue(5, values[4]));
            }
            // attrs stays empty when values[4] is 0, so no label line is produced.
            if (cGameUtils.hasText(attrs.toString())) {
                value = "\n" + colorText(cGameUtils.getString(1559) + ":" + attrs.toString(), 0xffffff97);
            }
            else {
                value = "";
            }
        }
        return value;
    }


    public static String buildLines(
            int[] values, int mode, boolean upgrade) {
        return buildLines(values, mode, upgrade, false);
    }

    /**
     * upgrade2 breaks the text after its 9th character and continues on a new line padded by 80.
     * Text of 9 characters or fewer is left whole. The wrapped text starts with
     * colorTable[values[6]], so values[6] must be 0..6.
     */
    public static String buildLines(int[] values, int mode, boolean upgrade, boolean upgrade2) {
        String value = buildLineBlock(values, mode, upgrade);
        if (upgrade2) {
            if (value.length() > 9) {
                value = value.substring(0, 9) + "\n" + padString(80) + value.substring(9);
            }
        }
        // The end colour is fixed at 0xFF000000 for every goods entry.
        value = wrapTagged(value, colorTable[values[6]], 0xFF000000);
        return value;
    }
}
