package pelvoria.shenzhou;
import java.lang.reflect.Array;

/**
 * Shows the detail tip panel for one goods item, builds the cell grid for tab rows, and checks the
 * selected goods for a given id. All state is static, so only one panel can be open at a time.
 */
public final class cGameGoods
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

    /**
     * Each row adds 45 pixels to the panel height. The same rows, plus 10 pixels, are kept out of
     * the clip that the tip content is drawn in.
     */
    public static int[][] actionMenu;

    public static boolean goodsPanelOpen;
    public static int[] panelRect;
    public static int[] buttonRect;

    /**
     * When set, the next drawItemTip call resizes the panel to fit its text once and then clears
     * the flag.
     */
    public static boolean layoutDirty;

    public static int scrollOffset;
    public static boolean needsSelect;
    public static boolean isPreviewing;
    public static byte tabIndex;
    public static byte selectedTab;
    public static boolean isBusy;
    public static boolean isLocked;
    public static int contentHeight;

    public static int[] costArray;

    public static int pageMode;

    static cGoods activeGoods;

    public static int animTimer;

    public static int startIndex = 0;

    public static int itemCount = 0;

    public static int selectedIndex = -1;

    public static MWLibItem selectedItem = null;

    public static int focusIndex = -1;

    public static final int[] iconIds = new int[] {89, 90, 91, 93};

    static boolean dataLoaded = false;

    static byte[] dataBuffer = null;

    static byte bufferState = 0;

    /**
     * Indexed directly by grade in drawItemTip, with grades 1 to 6. It has one more entry than
     * gradeTextIds, which is indexed by grade minus one.
     */
    public static final int[] gradeColors = {-11776948, -1, -13445632, -16552733, -5176349, -1251066, -1289722};

    public static int[] gradeTextIds = {2444, 2445, 2446, 2447, 2448, 2449};

    /**
     * Builds the tip text for the item from its m_type and m_data layout. On the first draw after
     * layoutDirty it sizes the panel, then paints the icon, text and per-type extras inside a
     * clip. It draws nothing when the panel is closed, the item is null, the connection has
     * failed, panelRect is null, or both isLocked and isBusy are set. panelRect must hold at least
     * x, y, width and height.
     */
    public static void drawItemTip(MWLibItem item) {
        if (goodsPanelOpen && item != null && !cGameUI.connectFailed && null != panelRect && (!isLocked || !isBusy)) {
            strFmtReset(cGame.descText, 0, 0);
            String tipText = "";
            int[] dataArray = item.m_data;
            int x = panelRect[0];
            // scrollOffset shifts only the content, not the panel frame.
            int y = panelRect[1] + scrollOffset;

            // Runs once per selection, because needsSelect is cleared first. It is skipped while a
            // preview is showing.
            if (needsSelect && !isPreviewing) {
                needsSelect = false;
                tryOnItem(item.m_type, item.m_data, getPanelX((int) item.m_type), panelRect[1]);
            }

            // Most cases share one header: an 80-pixel pad and the name lines, then a second
            // 80-pixel pad with the kind label and the level after a 30-pixel pad. Each case then
            // ends with buildExtraText.
            switch (item.m_type) {
                case 1:
                case 3:
                case 4: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(colorText(cGameUtils.getString(dataArray[9] + 1593), -16777216));

                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    // required level, red when the hero is below it
                    String levelText = cGameUtils.getString(1558) + dataArray[10];
                    if (dataArray[10] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        // An empty colored span only changes the color of the text that follows
                        // it. Here it returns later lines to black after the red level.
                        tipText = tipText.concat(colorText("", -16777216));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    // Descriptions come from server string table 2 and share one tip color across
                    // all types.
                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[11]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 2:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(1838), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[8]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 5:
                case 6:
                case 16: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildEquipLines(dataArray, 2, true, true).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(getCategoryText(dataArray[9], dataArray[8]));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(formatLevelTip(dataArray[7]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getTitleText(dataArray[8]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(cGameUtils.getString(2005) + ":" + dataArray[24]);
                    tipText = tipText.concat("\n");

                    if (item.m_type == 16) {
                        // Indexes a per-slot pair of values that starts at index 34 and is
                        // selected by dataArray[25]. With dataArray[25] = 2 this reads index 38,
                        // and the protocol-6 text below reads index 39.
                        tipText = tipText.concat(getHeaderText(dataArray[dataArray[25] * 2 + 34])).concat(colorText("", -16777216)).concat("\n");
                    }

                    tipText = tipText + colorText("", -16777216);

                    // The damage line appears when the base maximum plus the bonus maximum is
                    // positive, so a bonus alone is enough to show it.
                    if (dataArray[12] + dataArray[17] > 0) {
                        tipText = tipText + cGameUtils.getString(1404) + ":" + dataArray[11] + "~" + dataArray[12] + formatBonusRange(dataArray[16], dataArray[17]) + "\n";
                    }

                    if (dataArray[13] > 0) {
                        tipText = tipText + cGameUtils.getString(689) + ":" + dataArray[13] + "\n";
                    }

                    if (dataArray[14] != 0) {
                        tipText = tipText + cGameUtils.getString(599) + ":" + dataArray[14] + formatBonus(dataArray[18]) + "\n";
                    }

                    if (dataArray[15] != 0) {
                        tipText = tipText + cGameUtils.getString(600) + ":" + dataArray[15] + formatBonus(dataArray[19]) + "\n";
                    }

                    // Switches the durability line to the highlight color only in role state 3
                    // with a current slot whose slot state is non-zero.
                    if (cGameRole.roleState == 3 && cGameRole.current.slotIndex != -1 && cGameRole.slotStates[cGameRole.current.slotIndex] != 0) {
                        tipText = tipText + colorText("", -1289722);
                    }
                    tipText = tipText + cGameUtils.getString(520) + ":" + dataArray[20] + "/" + dataArray[21] + "\n";

                    // Servers before protocol 6 do not send this text. A null or empty value adds
                    // nothing.
                    if (cConnect.protocolVersion >= 6) {
                        String str = ServerStringContainer_Get(2).getValue(dataArray[dataArray[25] * 2 + 35]);
                        if (null != str && str.length() > 0) {
                            tipText = tipText.concat(colorText(str, -1289722));
                        }
                    }

                    tipText = tipText + colorText("", -16777216);
                    tipText = tipText.concat(buildTypeText(item.m_type, dataArray));

                    tipText = tipText.concat(buildExtraText(dataArray));

                    // Adds one hint line, only in mode 53 while a role stage is pending.
                    if (cGame.mode == 53 && cGameRole.pendingStage != -1) {
                        tipText = tipText + colorText("", -16777216);
                        tipText = tipText + "\n";

                        // The switch is on the value minus one, so dataArray[6] values 2 to 6 pick
                        // a hint, with 5 and 6 sharing one. Any other value adds only the blank
                        // line.
                        switch (dataArray[6] - 1) {
                            case 1:
                                tipText = tipText + cGameUtils.getString(1821);
                                break;
                            case 2:
                                tipText = tipText + cGameUtils.getString(1822);
                                break;
                            case 3:
                                tipText = tipText + cGameUtils.getString(1823);
                                break;
                            case 4:
                            case 5:
                                tipText = tipText + cGameUtils.getString(1824);
                                break;
                            default:
                                break;
                        }
                    }

                    // Two trailing blank lines when a slot is selected.
                    if (dataArray[25] > 0) {
                        tipText = tipText.concat("\n");
                        tipText = tipText.concat("\n");
                    }
                    break;
                }

                case 7: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    // Each type label is the base string id plus the subtype. A subtype of 3 reads
                    // string 1577.
                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 1574), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    String levelText = cGameUtils.getString(1558) + dataArray[8];
                    if (dataArray[8] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 9: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 2391), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    String levelText = cGameUtils.getString(1558) + dataArray[8];
                    if (dataArray[8] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildTypeText(item.m_type, item.m_data));
                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 10:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 1600), -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 11: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 1601), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    String levelText = cGameUtils.getString(1558) + dataArray[8];
                    if (dataArray[8] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        tipText = tipText.concat(colorText("", -16777216));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 12: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 1589), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    String levelText = cGameUtils.getString(1558) + dataArray[8];
                    if (dataArray[8] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        tipText = tipText.concat(colorText("", -16777216));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 13: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(getTipText(dataArray[7]));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(cGameUtils.getString(530) + dataArray[8]);
                    tipText = tipText.concat("\n");

                    // The need text is shown only for subtype 1.
                    if (dataArray[7] == 1) {
                        tipText = tipText.concat(buildNeedText(dataArray));
                        tipText = tipText.concat("\n");
                        tipText = tipText.concat(colorText("", -16777216));
                    }

                    // attribute id / value pairs from index 10, the last entry is the description id
                    int total = dataArray.length - 10 - 1 >> 1;
                    for (int i = 0; i < total; i++) {
                        tipText = tipText.concat(cGameUtils.getString(getAttrTextId(dataArray[i * 2 + 10])) + ":+" + dataArray[i * 2 + 10 + 1]);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[dataArray.length - 1]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 14:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(colorText(cGameUtils.getString(1135), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(formatLevelTip(dataArray[7]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getTitleText(dataArray[8]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getHeaderText(dataArray[9]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[10]), -1094193421));

                    tipText = tipText.concat(buildTypeText(item.m_type, item.m_data));
                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 15: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildHeaderLines(dataArray, 2, false)).concat("\n");

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(1602), -16777216));

                    // A 15-pixel pad here instead of 30, as in case 24.
                    tipText = tipText.concat(padString(15)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    // From protocol 8, index 15 selects the kind, and the level, rate, grade and
                    // counter move to new indexes. Older servers use index 10 as the kind.
                    if (cConnect.protocolVersion >= 8) {
                        switch (dataArray[15]) {
                            // These blank lines pair with the icon row that is painted at y + 90
                            // after the text. The row is 21 pixels lower when the kind is
                            // non-zero.
                            case 0:
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat("\n");
                                break;
                            case 1:
                                // The grade at index 20 must be 1 to 6. It picks
                                // gradeTextIds[grade - 1] and gradeColors[grade], so grade 2 uses
                                // text 2445 and the fourth color.
                                tipText = tipText.concat(cGameUtils.getString(2431) + colorText(cGameUtils.getString(gradeTextIds[dataArray[20] - 1]), gradeColors[dataArray[20]]));
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat(colorText("", -16777216));
                                break;
                            default:
                                break;
                        }

                        String levelText = cGameUtils.getString(2432) + ":" + dataArray[14];
                        if (dataArray[14] > cGame.hero.level) {
                            tipText = tipText.concat(colorText(levelText, -65536));
                        } else {
                            tipText = tipText.concat(levelText);
                        }
                        tipText = tipText.concat("\n");

                        // value stored in tenths
                        if (dataArray[10] % 10 == 0) {
                            tipText = tipText.concat(cGameUtils.getString(2427) + ":" + (dataArray[10] / 10));
                        } else {
                            tipText = tipText.concat(cGameUtils.getString(2427) + ":" + (dataArray[10] / 10) + "." + (dataArray[10] % 10));
                        }
                        tipText = tipText.concat("\n");

                        switch (dataArray[15]) {
                            case 0:
                                tipText = tipText.concat(colorText(cGameUtils.getString(2429) + ":", -16711894) + ServerStringContainer_Get(2).getValue(dataArray[11]) + dataArray[12]
                                        + cGameUtils.getString(521));
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));
                                break;
                            case 1:
                                // Masking keeps the low 16 bits, so each side shows as 0 to 65535
                                // even when the int is negative.
                                tipText = tipText.concat(cGameUtils.getString(1460) + (dataArray[16] & 0xFFFF) + "/" + (dataArray[17] & 0xFFFF));
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (dataArray[10] == 1) {
                            tipText = tipText.concat("\n");
                            tipText = tipText.concat("\n");
                        }

                        switch (dataArray[10]) {
                            case 0:
                                tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));
                                break;
                            case 1:
                                tipText = tipText.concat(cGameUtils.getString(1459) + ":" + dataArray[12]);
                                tipText = tipText.concat("\n");
                                tipText = tipText.concat(cGameUtils.getString(1460) + (dataArray[13] & 0xFFFF) + "/" + (dataArray[14] & 0xFFFF));
                                tipText = tipText.concat("\n");
                                break;
                            default:
                                break;
                        }
                    }

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 17:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    // The subtype is 1-based here, so subtype 1 reads string 1606.
                    tipText = tipText.concat(colorText(cGameUtils.getString(dataArray[8] + 1606 - 1), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(ServerStringContainer_Get(2).getValue(dataArray[11]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 18:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(colorText(cGameUtils.getString(1927), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(formatLevelTip(dataArray[7]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[8]), -1094193421));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 19: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80));
                    tipText = tipText.concat(colorText(cGameUtils.getString(1929), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");
                    tipText = tipText.concat(formatLevelTip(dataArray[8]));
                    tipText = tipText.concat(colorText("", -16777216)).concat("\n");

                    String str = ServerStringContainer_Get(2).getValue(dataArray[9]);
                    if (null != str && str.length() > 0) {
                        tipText = tipText.concat(colorText(str, -1094193421)).concat("\n");
                    }

                    str = ServerStringContainer_Get(2).getValue(dataArray[10]);
                    if (null != str && str.length() > 0) {
                        tipText = tipText.concat(colorText(cGameUtils.getString(1930), -16777216)).concat("\n");
                        tipText = tipText.concat(colorText(str, -1094193421)).concat("\n");
                    }

                    tipText = tipText.concat(colorText("", -16777216));
                    if (dataArray[11] == 1) {
                        tipText = tipText.concat(cGameUtils.getString(1932)).concat(ServerStringContainer_Get(2).getValue(dataArray[12])).concat("\n");
                        tipText = tipText.concat(cGameUtils.getString(1933)).concat(dataArray[15] + "," + dataArray[16]).concat("\n");
                    } else {
                        tipText = tipText.concat(cGameUtils.getString(1931)).concat("\n");
                    }
                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 20:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(2066), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(formatLevelTip(dataArray[7]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getTitleText(dataArray[8]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(getHeaderText(dataArray[9]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[10]), -1094193421));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 21: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(1765), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    if (dataArray[7] != 0) {
                        tipText = tipText.concat(colorText(cGameUtils.getString(1765) + cGameUtils.getString(85) + dataArray[7], -16777216));
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[8]), -1094193421));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 22:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(2266), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(formatLevelTip(dataArray[7]));
                    tipText = tipText.concat(colorText("", -16777216));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[8]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                case 23: {
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(dataArray[7] + 1573), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    String levelText = cGameUtils.getString(1558) + dataArray[8];
                    if (dataArray[8] > cGame.hero.level) {
                        tipText = tipText.concat(colorText(levelText, -65536));
                        tipText = tipText.concat("\n");
                    } else {
                        tipText = tipText.concat(levelText);
                        tipText = tipText.concat("\n");
                    }

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[9]), -1094193421));

                    tipText = tipText.concat(buildTypeText(item.m_type, item.m_data));
                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;
                }

                case 24: {
                    int[] itemArray = dataArray;

                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(itemArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(idToLevel(itemArray[11])), -16777216));

                    tipText = tipText.concat(padString(15)).concat(formatLevel(itemArray[3]));
                    tipText = tipText.concat("\n");

                    // price stored in tenths
                    String price;
                    // Example: 35 shows as 3.5 and 40 shows as 4.
                    if (itemArray[9] % 10 == 0) {
                        price = "" + (itemArray[9] / 10);
                    } else {
                        price = (itemArray[9] / 10) + "." + (itemArray[9] % 10);
                    }
                    tipText = tipText.concat(cGameUtils.getString(2439) + price);

                    // Index 8 equal to 0 picks string 276. Any other value picks 275.
                    tipText = tipText.concat(padString(15)).concat(itemArray[8] == 0 ? cGameUtils.getString(276) : cGameUtils.getString(275)).concat("\n");

                    tipText = tipText.concat(ServerStringContainer_Get(2).getValue(itemArray[10]));

                    tipText = tipText.concat("\n");
                    tipText = tipText.concat(buildExtraText(itemArray));
                    break;
                }

                case 25:
                    tipText = "" + padString(80);
                    tipText = tipText.concat(buildLines(dataArray, 2, false).concat("\n"));

                    tipText = tipText.concat(padString(80)).concat(colorText(cGameUtils.getString(717), -16777216));
                    tipText = tipText.concat(padString(30)).concat(formatLevel(dataArray[3]));
                    tipText = tipText.concat("\n");

                    tipText = tipText.concat(colorText(ServerStringContainer_Get(2).getValue(dataArray[7]), -1094193421));

                    tipText = tipText.concat(buildExtraText(dataArray));
                    break;

                default:
                    break;
            }

            // Must run before the layout block, because the line count it produces sets
            // contentHeight.
            strFmtText(cGame.descText, tipText, null, 255, 22, 20);

            // Example: 10 text lines and 2 action rows give 10*22 + 60 + 2*45 = 370. With a panel
            // top of 200, the bottom would reach 570, past 480, so the top moves up to 110.
            if (layoutDirty) {
                layoutDirty = false;

                // fit the panel to the text lines and the action rows, at most the screen height
                contentHeight = strFmtGetLines(cGame.descText) * 22 + 60;

                if (null != actionMenu) {
                    contentHeight += actionMenu.length * 45;
                }

                // Capped at the 480-pixel screen height. Longer text is clipped rather than
                // scrolled here.
                panelRect[3] = contentHeight > 480 ? 480 : contentHeight;

                if (panelRect[1] + panelRect[3] > 480) {
                    panelRect[1] = 480 - panelRect[3];
                    // y is reset to the new top without scrollOffset, so this frame draws the
                    // content unscrolled.
                    y = panelRect[1];
                }

                layoutRects();
                // Only rebuilt when a button already exists. It is a 70x40 button in the top right
                // corner, 5 pixels below the panel top.
                if (null != buttonRect) {
                    buttonRect = new int[] {panelRect[0] + panelRect[2] - 70, panelRect[1] + 5, 70, 40};
                }
            }

            paintPanel();

            // Saves the caller's clip so it can be restored after drawing.
            int clipX = GetClipX();
            int clipY = GetClipY();
            int clipW = GetClipWidth();
            int clipH = GetClipHeight();
            // The clip starts 5 pixels below the top and excludes the action rows plus 10 pixels,
            // so text never overdraws the menu.
            SetClip(panelRect[0], panelRect[1] + 5, panelRect[2], panelRect[3] - (null == actionMenu ? 0 : actionMenu.length * 45 + 10));

            cGame.sprites[3].PaintFrame(g, 210, x + 35, y + 20 - 5, 0);
            // The icon center sits 27 pixels inside the 40,20 offset, matching the frame drawn
            // just above.
            cGame.paintElement(0, dataArray[2], x + 27 + 40, y + 27 + 20);

            cGoods.paintItemFlag(dataArray, x + 27 + 53, y + 20);
            // Protocol 6 and later take the animation from the item. Older servers store it at
            // index 6.
            if (cConnect.protocolVersion >= 6) {
                drawPlayer(item.m_anim, x + 27 + 40, y + 27 + 20);
            } else {
                drawPlayer(dataArray[6], x + 27 + 40, y + 27 + 20);
            }

            paintCornerMark(item.m_cornerMark, x + 35, y + 20 - 5);

            // The text starts 20 pixels below the icon frame's top and is offset 30 from x.
            strFmtDraw(cGame.descText, x + 30, y + 20 + 20);

            switch (item.m_type) {
                case 5:
                case 6:
                case 16:
                    // Extras are drawn just under the last text line, at 22 pixels per line.
                    paintItemExtras(dataArray, x + 30, strFmtGetLines(cGame.descText) * 22 + 20 + y, false);
                    break;
                case 15: {
                    if (cConnect.protocolVersion >= 8) {
                        int iPosX = x + 30;
                        int iPosY = y + 90;
                        // Drops the icon row by one line when the kind is non-zero, matching the
                        // extra blank line written for that kind.
                        if (dataArray[15] != 0) {
                            iPosY += 21;
                        }
                        // Draws one icon per count at index 13, spaced 27 pixels apart. The older
                        // layout takes the count from index 11 and spaces icons 30 apart.
                        for (int i = 0; i < dataArray[13]; i++) {
                            cGame.sprites[3].PaintFrame(g, 84, iPosX, iPosY, 0);
                            iPosX += 21 + 6;
                        }
                    } else {
                        if (dataArray[10] == 1) {
                            int iPosX = x + 30;
                            for (int i = 0; i < dataArray[11]; i++) {
                                cGame.sprites[3].PaintFrame(g, 84, iPosX, y + 90, 0);
                                iPosX += 24 + 6;
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }

            SetClip(clipX, clipY, clipW, clipH);
        }
    }

    /**
     * Moves selectedTab back when flat is true, otherwise forward, then restarts at the first
     * sub-tab. selectedTab is not range-checked here.
     */
    public static void shiftTab(boolean flat) {
        if (flat) {
            selectedTab--;
        } else {
            selectedTab++;
        }

        tabIndex = 0;

        selectTab(tabIndex);
    }

    /**
     * Fills cGameUI.gridCells with one x, y, width, height row per cell, in row-major order. Each
     * row is h pixels tall, and every row spans the width of the longest row. A null tabRect
     * leaves gridCells unchanged.
     */
    public static void layoutCells(int[][] tabRect, int x, int y, int w, int h) {
        int[][] cellsArray = tabRect;
        if (null == tabRect) {
            return;
        }
        int cellCount = 0;
        int maxTabs = 0;
        for (int i = 0; i < cellsArray.length; i++) {
            cellCount += cellsArray[i].length;
            if (cellsArray[i].length > maxTabs) {
                maxTabs = cellsArray[i].length;
            }
        }

        // Sized to the total cell count across all rows, with 4 ints per cell.
        cGameUI.gridCells = (int[][]) Array.newInstance(int.class, new int[] {cellCount, 4});

        int tagCount = 0;
        for (int i = 0; i < cellsArray.length; i++) {
            int curTagX = x;
            for (int j = 0; j < cellsArray[i].length; j++) {
                // shorter rows stretch their cells to the width of the longest row
                int newTagW = w;
                if (cellsArray[i].length != maxTabs) {
                    // Example: w = 60 and a longest row of 3 cells. A 2-cell row gets cells 60*3/2
                    // = 90 wide, so both rows span 180. Integer division can leave a row a few
                    // pixels short.
                    newTagW = w * maxTabs / cellsArray[i].length;
                }

                cGameUI.gridCells[tagCount][0] = curTagX;
                cGameUI.gridCells[tagCount][1] = y;
                cGameUI.gridCells[tagCount][2] = newTagW;
                cGameUI.gridCells[tagCount][3] = h;
                curTagX += newTagW;

                tagCount++;
            }

            y += h;
        }
    }

    /**
     * Scans every slot of the selected goods, skipping empty ones, and returns on the first item
     * whose m_id equals keyId. keyId must be non-null whenever any slot is filled.
     */
    public static boolean hasItemWithId(String keyId) {
        for (int i = 0; i < cGameRole.selectedGoods.capacity; i++) {
            MWLibItem item = cGameRole.selectedGoods.getItem(i);
            if ((item != null) && (keyId.equals(item.m_id))) {
                return true;
            }
        }
        return false;
    }
}
