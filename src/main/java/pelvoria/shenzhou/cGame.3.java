package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

public final class cGame extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IGUIDE,
        IImages, IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration,
        MDefines {
    public static short[] actionTable;

    public static short[] secondaryTable;

    public static cHero hero;

    public static int mapIndex;

    public static int mapIndex2;

    public static short[][] iconTable;

    public static short[] actorIdTable;

    public static int rawData;

    public static int scriptState;

    public static int menuPage;

    public static int coinCount;

    public static int diamondCount;

    public static int[] choiceIndices;

    public static boolean active;

    public static int bonusCount;

    public static Vector chatLog;

    public static boolean statePending;

    public static int hintFlag;

    public static int chatScroll;

    public static Vector cardList;

    public static boolean enabled;

    public static int lastScreenW, lastScreenH;

    public static int offsetX;

    public static int offsetY;

    public static MWLibSprite[] sprites;

    public static MWLibSprite[] altSprites;

    public static String[] phoneLines;

    public static int counter;

    public static int centerY;

    public static int layerCount;

    public static Vector messageList;

    static Hashtable cache;

    public static boolean loaded;

    public static MWLibQueue actionQueue;

    static final int[] bagSlotIndices;

    public static int playerType;

    public static boolean bannerOn;

    public static int bannerIndex;

    public static boolean readyFlag;

    public static int hintIndex;

    public static int selectedRow;

    public static void showHint(byte target) {
        switch (target) {
            case 9:
                cGameAssistant.getInstance().init(-1, -1, (byte) 1, cGameUtils.getString(2320), 9, target);
                break;
            case 11:
                cGameAssistant.getInstance().init(offsetX + 668, offsetY + 444, (byte) 3, cGameUtils.getString(2321), 35, target);
                break;
            case 14:
                cGameAssistant.getInstance().init(offsetX + 555, offsetY + 196, (byte) 3, cGameUtils.getString(2319), 81, target);
                break;
            case 7:
                cGameAssistant.getInstance().init(offsetX + 506, offsetY + 433, (byte) 3, cGameUtils.getString(2319), 79, target);
                break;
            case 22:
                cGameAssistant.getInstance().init(offsetX + 272, offsetY + 400, (byte) 3, cGameUtils.getString(2323), 80, target);
                break;
            case 6:
                cGameAssistant.getInstance().init(offsetX + 670, -1, (byte) 3, cGameUtils.getString(2316), 74, target);
                break;
            case 5:
                cGameAssistant.getInstance().init(offsetX + 113, offsetY + 235, (byte) 0, cGameUtils.getString(2316), 76, target);
                break;
            case 10:
                cGameAssistant.getInstance().init(offsetX + 205, offsetY + 428, (byte) 2, cGameUtils.getString(2316), 77, target);
                break;
            case 3:
                cGameAssistant.getInstance().init(offsetX + 326, offsetY + 302, (byte) 2, cGameUtils.getString(2317), 63, target);
                break;
            case 20:
            case 21:
                cGameAssistant.getInstance().init(offsetX + 723, -1, (byte) 1, cGameUtils.getString(2322), 82, target);
                break;
            case 1:
            case 25:
                cGameAssistant.getInstance().init(0, offsetY + 241, (byte) 2, cGameUtils.getString(2316), 71, target);
                break;
            case 4:
                MWLibVector entry = (MWLibVector) cardList.elementAt(hintIndex);
                for (int i = 0; i < ((Vector) entry.elementAt(2)).size(); ++i) {
                    MWLibVector condition = (MWLibVector) ((Vector) entry.elementAt(2)).elementAt(i);
                    // The first condition whose notice count has reached its required amount is
                    // selected. A requirement of 1 points at the left slot and anything else at
                    // the right. If no condition qualifies, no hint is shown.
                    if (cGameNotice.getCount(condition.getInt(1)) >= condition.getByte(2)) {
                        cGameNotice.selectedId = condition.getShort(0);
                        if (condition.getByte(2) == 1) {
                            cGameAssistant.getInstance().init(offsetX + 159, offsetY + 267, (byte) 0, cGameUtils.getString(2318), 64, target);
                            return;
                        } else {
                            cGameAssistant.getInstance().init(offsetX + 284, offsetY + 267, (byte) 0, cGameUtils.getString(2318), 64, target);
                            return;
                        }
                    }
                }
                break;
            case 13:
                cGameAssistant.getInstance().init(offsetX + 555, offsetY + 392, (byte) 3, cGameUtils.getString(2316), 81, target);
                break;
        }
    }

    public static void applyCommand(byte command, String[] arguments) {
        switch (command) {
            case 6:
                // Entries sit two per page with 208 px per page. Even indices use the upper row
                // and odd ones the row 105 px lower. Example: an argument of 5 scrolls to -416 and
                // uses the lower row.
                cGameNotice.scrollOffset = Integer.parseInt(arguments[0]) / 2 * -208;
                if (Integer.parseInt(arguments[0]) % 2 == 0) {
                    cGameAssistant.getInstance().setY(offsetY + 320 + 21);
                } else {
                    cGameAssistant.getInstance().setY(offsetY + 320 + 105 + 21);
                }
                break;
            case 18:
            case 1:
                if (Integer.parseInt(arguments[0]) == 0) {
                    cGameAssistant.getInstance().setDirection((byte) 2);
                    cGameAssistant.getInstance().setX(sprites[4].GetFrameWidth(277) + 49 + offsetX);
                } else {
                    cGameAssistant.getInstance().setDirection((byte) 3);
                    cGameAssistant.getInstance().setX(Integer.parseInt(arguments[0]) * 147 + 49 + offsetX
                            - 26 + 21);
                }
                break;
            case 20:
                int rowHeight = 170;
                if (cConnect.protocolVersion >= 9) {
                    rowHeight += 20;
                }
                for (int i = 0; i < cGameCopy.copyList.size(); ++i) {
                    MWLibVector entry = (MWLibVector) cGameCopy.copyList.elementAt(i);
                    if (entry.getByte(7) == 1 && entry.getByte(2) != entry.getByte(3)) {
                        // Entries scroll in pairs of 330 px. If the whole list fits in 330 px the
                        // offset stays 0. Otherwise it is clamped so the last row ends at the
                        // bottom of the view. Example: 5 rows of 190 px with a match at i=4 gives
                        // -660, clamped to -(950-330) = -620.
                        cGameCopy.listOffset = i / 2 * -330;
                        if (cGameCopy.copyList.size() * rowHeight < 330) {
                            cGameCopy.listOffset = 0;
                        } else if (-cGameCopy.listOffset > cGameCopy.copyList.size() * rowHeight - 330) {
                            cGameCopy.listOffset = -cGameCopy.copyList.size()
                                    * rowHeight + 330;
                        }
                        cGameAssistant.getInstance().setY(rowHeight * i + (offsetY + 196)
                                + cGameCopy.listOffset);
                        break;
                    }
                }
                break;
        }

    }

    public static void setPendingState(int state) {
        bonusCount = state;
        statePending = true;
        // Clearing this lets the next release event be handled so the pending state can take
        // effect.
        s_bDisableNextRelease = false;
    }

    public static void reorderList(int index, byte type) {
        MWLibVector entry;
        if (type == 4) {
            entry = (MWLibVector) chatLog.elementAt(index);
            chatLog.insertElementAt(entry, 0);
            // Inserting at 0 shifts the original entry to index + 1, so that is the position
            // removed.
            chatLog.removeElementAt(1 + index);
        } else if (type == 2) {
            for (int i = 0; i < chatLog.size(); ++i) {
                if (((MWLibVector) chatLog.elementAt(i)).getByte(4) != 4) {
                    // The moved entry goes in front of the first entry whose byte 4 is not 4, so
                    // it lands right after the leading type-4 entries. Removing index + 1 relies
                    // on that position being at or before index.
                    chatLog.insertElementAt((MWLibVector) chatLog.elementAt(index), i);
                    chatLog.removeElementAt(index + 1);
                    bannerOn = true;
                    bannerIndex = i;
                    break;
                }
            }
        } else if (type == 3) {
            // Appending at the end does not shift the original, so it is removed at its own index.
            chatLog.insertElementAt((MWLibVector) chatLog.elementAt(index), chatLog.size());
            chatLog.removeElementAt(index);
        }
        // Tip layouts are rebuilt after any reorder so they follow the new order of chatLog.
        buildTipLayouts();
    }

    public static final void setJoyStickArea(int xInc, int yInc) {
        counter = xInc;
        centerY = yInc;
        JoyStickArea = new int[4];
        // The box spans the stick radius of 101 around the centre. For example, a centre of (120,
        // 400) gives x 17, y 299, width 206, height 217.
        JoyStickArea[0] = counter - 101 - 2;
        JoyStickArea[1] = centerY - 101;
        JoyStickArea[2] = 101 * 2 + 4;
        JoyStickArea[3] = 101 * 2 + 15;
    }

    public static void paintElement(int index, int flag, int x, int y) {
        // Only the low byte of flag is used as the palette.
        sprites[0].PaintAFrame(g, index, flag & 255, x, y, 0);
    }

    public static void fillColorRect(int x, int y, int width, int height, int color) {
        SetColor(color);
        FillRect(x, y, width, height);
    }

    public static void paintClippedSprite(int index, int frame, int x, int y, int width, int height, int maxWidth, boolean flag) {
        MWLibSprite sprite = sprites[index];
        if (flag) {
            sprite = altSprites[index];
        }
        int clipWidth = width;
        // Widths above maxWidth are capped, widths of 2 or less draw nothing, and widths from 3 to
        // 7 are raised to 8 so both caps fit.
        if (width > maxWidth) {
            clipWidth = maxWidth;
        } else if (width <= 2) {
            clipWidth = 0;
        } else if (width < 8) {
            clipWidth = 8;
        }
        // The frame is drawn in two clipped passes. The first shows its left part up to clipWidth
        // - 4. The second shifts it left by maxWidth - clipWidth so its right end stops at x +
        // clipWidth. Example: max 100 and width 60 give clips x..x+56 and x+4..x+64, with the
        // second frame drawn at x-40.
        SetClip(x, y, clipWidth - 4, height);
        sprites[index].PaintFrame(g, frame, x, y, 0);
        resetClip();
        SetClip(x + 4, y, clipWidth, height);
        sprites[index].PaintFrame(g, frame, x - (maxWidth - clipWidth), y, 0);
        resetClip();
    }

    public static void paintActorIcon(int frame, int x, int y, int[] view, cActor actor) {
        // World position is converted to pixels (>> 8), scaled by lastScreenW/256 (or
        // lastScreenH/256), then reduced by the view shift.
        cGameLogin.miniMapSprite.PaintFrame(g, frame, ((actor.worldX >> 8) * lastScreenW >> 8 >> view[0]) + x + 3,
                ((actor.worldY >> 8) * lastScreenH >> 8 >> view[1]) + (y + 32), 0);
    }

    public static final void spawnActors(int type, int iconIndex, cActor player, cActor target) {
        spawnActorGroup(type, iconIndex, player, target, 0);
    }

    /**
     * Each iconTable row holds a header of two shorts, then 10-short spawn records from index 2.
     * When header [1] is 1, the records are split into four equal groups and only group groupNo (0
     * to 3) is spawned. For example, a length of 82 gives (82-2)/4 = 20 shorts (two records) per
     * group, so group 1 covers offsets 22 to 41.
     */
    public static void spawnActorGroup(int type, int iconIndex, cActor player, cActor target, int groupNo) {
        int offset = 2;
        int end = iconTable[iconIndex].length;
        if (iconTable[iconIndex][1] == 1) {
            end = (iconTable[iconIndex].length - 2) / 4;
            offset = 2 + end * groupNo;
            end += offset;
        }
        while (offset < end) {
            cActor spawned = null;
            // The record's flag short is later added to the actor shifted left by 17, so the
            // 8388608 (bit 23) test checks record bit 6 before the actor exists.
            if (iconTable[iconIndex][0 + offset] >= 0 && (iconTable[iconIndex][1 + offset] << 17 & 8388608) == 0) {
                int index = indexOfShort(actorIdTable, iconTable[iconIndex][7 + offset]);
                if (index != -1) {
                    spawned = createActor(type, index, null, player.worldX, player.worldY);
                    if (spawned == null) {
                        // Every continue inside this loop must advance offset itself, because the
                        // shared offset += 10 further down is skipped. Without it the loop would
                        // never end.
                        offset += 10;
                        continue;
                    }
                    spawned.angle = player.angle;
                    int flag = -1;
                    if (iconTable[iconIndex][2 + offset] == 0
                            && iconTable[iconIndex][3 + offset] == 0) {
                        flag = 1;
                    }
                    spawned.extra[1] = iconTable[iconIndex][3 + offset];
                    if (iconTable[iconIndex][0 + offset] >= 0) {
                        if ((iconTable[iconIndex][1 + offset] << 17 & 8388608) == 0) {
                            spawned.player.SetAnim(iconTable[iconIndex][0 + offset], flag);
                        }
                    } else {
                        spawned.extra[5] = iconTable[iconIndex][0 + offset];
                    }
                    spawned.extra[2] = iconTable[iconIndex][5 + offset];
                    spawned.extra[0] = iconTable[iconIndex][2 + offset];
                    if (spawned.extra[0] > 0) {
                        spawned.addFlags(8);
                    }
                    spawned.addFlags(iconTable[iconIndex][1 + offset] << 17);
                    // World coordinates carry 8 fractional bits (see the >> 8 and << 8
                    // conversions), so dx and dy are whole-pixel offsets that are shifted back up
                    // before being added to worldX and worldY.
                    int dx = iconTable[iconIndex][4 + offset]
                            * Math_Cos(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 8;
                    int dy = iconTable[iconIndex][4 + offset]
                            * Math_Sin(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 8;
                    spawned.worldX = player.worldX + (dx << 8);
                    spawned.worldY = player.worldY + (dy << 8);
                    spawned.extra[3] = dx + mapIndex;
                    spawned.extra[4] = dy + mapIndex2;
                    spawned.extra[6] = iconTable[iconIndex][8 + offset];
                    spawned.extra[7] = iconTable[iconIndex][9 + offset];
                    if (spawned.hasFlag(1048576) && target != null) {
                        spawned.worldX = target.worldX;
                        spawned.worldY = target.worldY;
                        if (spawned.hasFlag(2097152)) {
                            spawned.owner = target;
                        }
                    } else if (!spawned.hasFlag(1048576) && player != null) {
                        spawned.worldX = player.worldX;
                        spawned.worldY = player.worldY;
                        if (spawned.hasFlag(2097152) || spawned.type == 15 || spawned.type == 16 || spawned.type == 17) {
                            spawned.owner = player;
                        }
                    }
                    if (spawned.hasFlag(4194304) && player != null && target != null) {
                        spawned.worldX = player.worldX + (player.bounds[0] + player.bounds[2]) * 2 / 3;
                        spawned.worldY = player.worldY + (player.bounds[1] + player.bounds[3]) * 2 / 3;
                        if (spawned.hasFlag(2097152)) {
                            spawned.owner = target;
                        } else {
                            spawned.setTarget(target.worldX + (target.bounds[0] + target.bounds[2]) / 2,
                                    (target.worldY + target.bounds[1] + target.bounds[3]) / 2);
                            spawned.owner = null;
                        }
                    }
                    if (!spawned.hasFlag(983040)) {
                        ++spawned.worldY;
                    }
                }
            } else if (iconTable[iconIndex][0 + offset] < 0) {
                // Only a record value of -1 makes this sum equal 11 and start the script. Other
                // negative values spawn nothing.
                if (Math_Abs(iconTable[iconIndex][0 + offset]) + 10 == 11) {
                    startScript(5, 500, false);
                }
            } else {
                spawned = createActor(14, -1, null, player.worldX, player.worldY);
                if (spawned == null) {
                    offset += 10;
                    continue;
                }
                spawned.angle = player.angle;
                int dx = iconTable[iconIndex][4 + offset]
                        * Math_Cos(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 8;
                int dy = iconTable[iconIndex][4 + offset]
                        * Math_Sin(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 9;
                if (target.worldX - player.worldX < 0) {
                    dx = -dx;
                }
                if (target.worldY - player.worldY < 0) {
                    dy = -dy;
                }
                spawned.worldX = player.worldX + (dx << 8);
                spawned.worldY = player.worldY + (dy << 8);
                spawned.extra[2] = 1;
                spawned.extra[3] = iconTable[iconIndex][0 + offset];
                spawned.extra[1] = iconTable[iconIndex][2 + offset];
                spawned.extra[4] = dx;
                spawned.extra[5] = dy;
                spawned.extra[8] = 0;
                // extra[9] is the step count: the horizontal pixel distance divided by record [5],
                // plus 2. The +2 keeps it nonzero for the divisions below, and record [5] must
                // itself be nonzero. For example, 300 px at speed 50 gives 6+2 = 8 steps, so 37 px
                // per step in X.
                spawned.extra[9] = (Math_Abs(player.worldX - target.worldX) >> 8)
                        / iconTable[iconIndex][5 + offset] + 2;
                spawned.extra[6] = (target.worldX - player.worldX >> 8) / spawned.extra[9];
                spawned.extra[7] = (target.worldY - player.worldY >> 8) / spawned.extra[9];
                spawned.extra[10] = 0;
            }
            offset += 10;
            // Types 15 to 17 register the new actor with the spawning enemy's child queue, so
            // player must be a cEnemy here.
            if (type == 15 || type == 16 || type == 17) {
                ((cEnemy) player).childQueue.push(spawned);
                continue;
            }
            if (cGameSocial.attacking) {
                ((cEnemy) player).pendingQueue.push(spawned);
            }
        }
    }

    public static void spawnEnemyTrigger(int size, int type, cEnemy character) {
        // Only playerType 0 triggers spawns, as type 17 with no target.
        if (playerType == 0) {
            int index = findIndexById(type);
            if (index != -1 && character != null) {
                spawnActors(17, index, character, null);
            }
        }
    }

    static void startScript(int i, int j, boolean k) {
        // A start request is dropped while a script is running or menuPage is still positive. Both
        // counters begin at i.
        if (scriptState == 0 && menuPage <= 0) {
            scriptState = 1;
            diamondCount = i;
            coinCount = i;
            menuPage = j;
            if (k) {
                playBackgroundMusic();
            }
        }
    }

    public static void sendMessage(int cmd, String data) {
        Vector optional = new Vector();
        // Queued messages hold a header array, then the command, then its text fields.
        optional.addElement(new int[]{0, 300, 0});
        optional.addElement(new Integer(cmd));
        optional.addElement(data);
        pushQueue(optional);
    }

    public static void queueTextPair(int cmd, String data1, int result, String data2, boolean send) {
        Vector message = new Vector();
        message.addElement(new int[]{0, 300, 0});
        message.addElement(new Integer(cmd));
        message.addElement(data1);
        message.addElement(new Integer(result));
        message.addElement(data2);
        pushQueue(message);
    }

    public static final void spawnActorPair(int iconIndex, cActor player, cActor target) {
        spawnActors(5, iconIndex, player, target);
    }

    public static void spawnEnemyActors(int iconIndex, cEnemy enemy, int[] ex) {
        for (int offset = 2; offset < iconTable[iconIndex].length; offset += 10) {
            // The enemy == null path places actors at ex[8] and ex[9], so ex then needs at least
            // 10 entries. With an enemy, ex may be null.
            cActor actor = null;
            String label = null;
            if (enemy == null) {
                int index = indexOfShort(actorIdTable, iconTable[iconIndex][7 + offset]);
                if (index == -1) {
                    continue;
                }
                actor = createActor(5, index, null, ex[8], ex[9]);
                if (actor == null) {
                    continue;
                }
                actor.player.GetSprite().SetCurrentPalette(iconTable[iconIndex][8 + offset]);
                int loop = 1;
                // Record [3] selects the loop mode. -1 loops with no stored value. 0 plays once
                // and clears extra[1]. Any other value is kept in extra[1] and the animation
                // loops.
                if (iconTable[iconIndex][3 + offset] == -1) {
                    loop = -1;
                } else if (iconTable[iconIndex][3 + offset] == 0) {
                    loop = 1;
                    actor.extra[1] = 0;
                } else {
                    actor.extra[1] = iconTable[iconIndex][3 + offset];
                    loop = -1;
                }
                actor.player.SetAnim(iconTable[iconIndex][0 + offset], loop);
                actor.extra[2] = iconTable[iconIndex][5 + offset];
                actor.extra[0] = iconTable[iconIndex][2 + offset];
                if (actor.extra[0] > 0) {
                    actor.addFlags(8);
                }
                actor.addFlags(iconTable[iconIndex][1 + offset] << 17);
                int dx = iconTable[iconIndex][4 + offset]
                        * Math_Cos(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 8;
                int dy = iconTable[iconIndex][4 + offset]
                        * Math_Sin(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 9;
                actor.extra[3] = dx;
                actor.extra[4] = dy;
                actor.extra[6] = iconTable[iconIndex][8 + offset];
            } else {
                // The label is built from the enemy text, iconIndex and record number, so
                // triggering the same effect again finds the earlier actor and sends it state -2
                // before the replacement is created.
                label = enemy.text + iconIndex + (offset - 2) / 10;
                cActor existing = cGameUtils.getLabelActor(label);
                if (existing != null) {
                    existing.changeState(-2);
                }
                int index = indexOfShort(actorIdTable, iconTable[iconIndex][7 + offset]);
                if (index != -1) {
                    actor = createActor(5, index, label, enemy.worldX, enemy.worldY);
                }
                if (actor == null) {
                    continue;
                }
            }
            if (enemy != null) {
                actor.angle = enemy.angle;
                int loop = 1;
                if (iconTable[iconIndex][3 + offset] == -1) {
                    loop = -1;
                } else if (iconTable[iconIndex][3 + offset] == 0) {
                    loop = 1;
                    actor.extra[1] = 0;
                } else {
                    actor.extra[1] = iconTable[iconIndex][3 + offset];
                    loop = -1;
                }
                actor.player.SetAnim(iconTable[iconIndex][0 + offset], loop);
                actor.extra[2] = iconTable[iconIndex][5 + offset];
                actor.extra[0] = iconTable[iconIndex][2 + offset];
                if (actor.extra[0] > 0) {
                    actor.addFlags(8);
                }
                actor.addFlags(iconTable[iconIndex][1 + offset] << 17);
                actor.owner = enemy;
                int dx = iconTable[iconIndex][4 + offset]
                        * Math_Cos(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 8;
                int dy = iconTable[iconIndex][4 + offset]
                        * Math_Sin(Math_DegreeToFixedPointAngle(iconTable[iconIndex][6 + offset])) >> 9;
                actor.extra[3] = dx;
                actor.extra[4] = dy;
                actor.extra[6] = iconTable[iconIndex][8 + offset];
                if (actor.hasFlag(4194304)) {
                }
            }
            if (ex != null) {
                // Entries 0 to 7 of ex override the matching extra slots, except where they are
                // -1. A play-once record then clears extra[1] again, so an override cannot give it
                // a value.
                for (int i = 0; i < 8; ++i) {
                    if (ex[i] != -1) {
                        actor.extra[i] = ex[i];
                    }
                }
                if (iconTable[iconIndex][3 + offset] == 0) {
                    actor.extra[1] = 0;
                }
            }
            if (!actor.hasFlag(983040)) {
                ++actor.worldY;
            }
        }
    }

    public static void showChoices(int flag1, boolean flag2) {
        hintFlag = 0;
        // No choices are shown past these level and state limits. hintFlag has already been reset
        // to 0.
        if (flag2 && hero.level >= 12 || hero.level >= 25 || cGameAssist.pendingAction != 0 || chatLog != null &&
                chatLog.size() == 1 && hero.level > 13) {
            return;
        }
        selectedRow = flag1;
        // -1 means no rows, so the default height of 134 is used.
        if (flag1 == -1) {
            readyFlag = true;
            chatScroll = 134;
            return;
        }
        int lineCount = 0;
        for (int i = 0; i < flag1; ++i) {
            MWLibVector task = (MWLibVector) chatLog.elementAt(i);
            Vector lines = new Vector();
            String text = task.getUTF(1) + "\n";
            for (int j = 5; j < task.size(); ++j) {
                MWLibVector goal = (MWLibVector) task.elementAt(j);
                if (goal.getShort(2) == goal.getShort(3)) {
                    // For a type-2 task with a finished goal, the rest of the goals are replaced
                    // by a single hand-in line. An empty NPC name falls back to string 2063.
                    if (task.getByte(4) == 2) {
                        String npcName = task.getUTF(3);
                        if (npcName.equals("")) {
                            text += cGameGoods.wrapTagged(cGameUtils.getString(340)
                                    + '['
                                    + cGameUtils.getString(2063)
                                    + ']', -16711894, -16777216);
                        } else {
                            text += cGameGoods.wrapTagged(cGameUtils.getString(340)
                                    + '[' + npcName + ']', -16711894, -16777216);
                        }
                        break;
                    }
                    text += cGameGoods.wrapTagged(goal.getUTF(1) + "(" + goal.getShort(2) + "/"
                            + goal.getShort(3) + ")", -16711894, -16777216);
                    if (j + 1 < task.size()) {
                        text += '\n';
                    }
                } else if (task.getByte(4) == 4) {
                    text += cGameGoods.wrapTagged(goal.getUTF(1) + "(" + goal.getShort(2) + "/"
                            + goal.getShort(3) + ")", -65536, -16777216);
                    if (j + 1 < task.size()) {
                        text += '\n';
                    }
                } else {
                    if (hintFlag == 0) {
                        hintFlag = 1;
                    }
                    text += cGameGoods.wrapTagged(goal.getUTF(1) + "(" + goal.getShort(2) + "/"
                            + goal.getShort(3) + ")", -1, -16777216);
                    if (j + 1 < task.size()) {
                        text += '\n';
                    }
                }
            }
            strFmtReset(lines, 0, 0);
            strFmtText(lines, text, 180, 26);
            lineCount += strFmtGetLines(lines);
        }
        readyFlag = true;
        if (lineCount == 0) {
            chatScroll = 134;
            return;
        }
        // Height grows 26 px per wrapped line beyond the first. For example, 3 lines give 108 + 52
        // = 160.
        chatScroll = 108 + (lineCount - 1) * 26;
    }

    public static void loadTable(int index, byte[] bytes) {
        Object data = MWLib.Pack_ReadArray(bytes);
        // Unreadable data and unknown indices leave the existing tables unchanged.
        if (data == null) {
            return;
        }
        switch (index) {
            case 0:
                actionTable = (short[]) (short[]) data;
                break;
            case 1:
                secondaryTable = (short[]) (short[]) data;
                break;
        }
    }

    public static void sendText(String text) {
        sendMessage(-655, text);
    }

    public static void sendPhoneMessage(String text, int size) {
        cGameGetPhoneMessage message = new cGameGetPhoneMessage(text, size);
        phoneLines = message.getInfo();

        // The payload is a short line count followed by each line. The final offset is the payload
        // length that is sent.
        int offset = Mem_SetShort(MWLibConnect.temp_byte, 0, (short) phoneLines.length);
        for (int i = 0; i < phoneLines.length; ++i) {
            offset = Mem_SetString(MWLibConnect.temp_byte, offset, phoneLines[i]);
        }
        sendNetMessage((short) 3001, offset);
    }

    public static void logError(String message, Exception e) {
    }

    public static void pushQueue(Vector v) {
        actionQueue.push(v);
    }

    public static void paintSprite(MWLibSprite sprite, int index, int palette, int left, int top) {
        sprite.PaintAFrame(g, index, palette & 255, left, top, 0);
    }

    public static void paintSpriteClipped(MWLibSprite sprite, int clipIndex, int baseIndex, int count, int totalWidth, int left, int top) {
        int clipX = GetClipX();
        int clipY = GetClipY();
        int clipW = GetClipWidth();
        int clipH = GetClipHeight();
        sprite.PaintFrame(g, baseIndex, left, top, 0);
        int frameWidth = sprite.GetFrameWidth(baseIndex);
        // The overlay is clipped to count/totalWidth of the base frame width. For example, 30 of
        // 120 on an 80 px frame shows 20 px. A totalWidth of 0 shows the full frame.
        SetClip(left, top, totalWidth != 0 ? count * frameWidth / totalWidth : frameWidth, sprite.GetFrameHeight(baseIndex));
        sprite.PaintFrame(g, clipIndex, left, top, 0);
        // Restores the caller's clip saved on entry.
        SetClip(clipX, clipY, clipW, clipH);
    }
}
