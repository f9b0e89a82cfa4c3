package pelvoria.shenzhou;

import java.util.Vector;

public final class cGame extends MWLib
    implements IActor, IActorFlags, IActorType, IConsts, IDefines, 
               IGUIDE, IImages, IInterface, ILoading, IMapInfo, 
               IMenus, IModule, INetMessage, ISprites, IStates, 
               IVibration, MDefines
{

    public static cHero hero;
    public static short paletteA[];
    public static short dropTable[];
    public static short spriteIds[];
    public static short mapIndexC[];
    public static short mapIndexD[];
    public static short attrTable[];
    public static int stateEnd;
    public static int stateDone;
    public static int hintIndex2;
    public static int noSpreadType;
    public static int confirmRect[];
    public static int slotItems[][];
    public static int altSlotItems[][];
    public static int altSlotRects[][];
    public static int pageRows[][];
    public static MWLibQueue actorQueue;
    public static int hoverIndex;
    public static int subState;
    public static int gameMode;
    public static boolean isOnline;
    public static int retryCount;
    public static boolean canSave;
    public static Vector noticeEntries;
    public static int chatLimit;
    public static boolean showHud;
    public static int counterX;
    public static int counterV;
    public static int counterW;
    public static int hudHeight;
    public static boolean menuDirty;
    public static Vector tipLayouts;
    public static int tipIndex;
    public static int tipLines;
    public static int hintFlag;
    public static boolean tryOnDirty;
    public static MWLibVector tryOnVector;
    public static int guideY;
    public static int chatRows;
    public static Vector cardList;
    public static Vector guildList;
    public static int mailCount;
    public static int mailIndex;
    public static Vector hintEntries;
    public static MWLibPlayer weatherPlayer;
    public static int listTouchHeight;
    public static int offsetX;
    public static int offsetY;
    public static int currentState;
    public static MWLibSprite sprites[];
    public static int layerCount;
    public static int elapsedMs;
    public static short layerShorts[][];
    public static int modeIndex;
    public static int eventCount;
    public static int atValue;
    public static int frameTimer;
    public static int roundSeconds;
    public static int limitA2;
    public static int randomSpreadType;
    static final int bagSlotIndices[];
    static final int bagSlotOffsets[];
    public static boolean bannerOn;
    public static int bannerIndex;
    public static boolean flagCO;
    public static boolean flagCP;
    public static boolean optionC;
    public static boolean hintActive;
    public static boolean flagU;
    public static boolean flagW;
    public static boolean flagCY;
    public static int limitA;
    public static boolean readyFlag;
    public static int hintIndex;
    public static boolean skipFlag;
    public static byte localArrayData[];

    /**
     * Hit-tests the mail list on touch release. Rows are 26 px per text line, the list starts at y
     * 108 and mailIndex is the scroll offset, so a row i lines down with mailIndex -20 has its top
     * at 3*26+108-20 = 166 when i is 3.
     */
    public static void handleMailListTouch()
    {
        if(!flagCY || !flagCO || cardList == null)
            return;
        // With no cards, only the 78 px tall entry box can be tapped, and it sends 1160.
        if(cardList.size() == 0)
        {
            if(cGameUtils.isTouchReleaseInRect(40, hudHeight + 108, 180, 78, true))
                sendMessage((short)1160, 0);
            return;
        }
        int i = 0;
        // guildList has one more entry than hintEntries, the fixed entry that rebuildMailList
        // appends last. Indices below hintEntries.size() are cards and the last index is that
        // entry.
        for(int j = 0; j < guildList.size(); j++)
            if(i * 26 + 108 + mailIndex >= 30 && i * 26 + 108 + mailIndex <= 340)
            {
                if(j < hintEntries.size())
                {
                    MWLibVector mwlibvector = (MWLibVector)hintEntries.elementAt(j);
                    if(cGameUtils.isTouchReleaseInRect(40, mailIndex + (i * 26 + 108), 180, strFmtGetLines((Vector)guildList.elementAt(j)) * 26, true))
                    {
                        hero.onMenuTap();
                        hintIndex = j;
                        // Type 4 cards use the same rule as rebuildMailList: the first sub-entry
                        // whose getCount result is at least its byte 2. This makes the sent id
                        // match the text that was shown.
                        if(mwlibvector.getByte(0) == 4)
                        {
                            for(int k = 0; k < ((Vector)mwlibvector.elementAt(2)).size(); k++)
                            {
                                MWLibVector mwlibvector1 = (MWLibVector)((Vector)mwlibvector.elementAt(2)).elementAt(k);
                                byte byte0 = mwlibvector1.getByte(2);
                                if(cGameNotice.getCount(mwlibvector1.getInt(1)) < byte0)
                                    continue;
                                // The payload is the sub-entry's short 0 written into the shared
                                // temp buffer. The return value is passed on as the message
                                // argument.
                                int i1 = Mem_SetShort(MWLibConnect.temp_byte, 0, mwlibvector1.getShort(0));
                                cGameNotice.itemType = mwlibvector1.getByte(5);
                                sendMessage((short)2305, i1);
                                break;
                            }

                        } else
                        {
                            cGameAssist.stopAssist(false);
                            limitA = 1000;
                            int l = Mem_SetByte(MWLibConnect.temp_byte, 0, mwlibvector.getByte(0));
                            // Types 25 and 11 also set skipFlag before the request goes out.
                            if(mwlibvector.getByte(0) == 25 || mwlibvector.getByte(0) == 11)
                                skipFlag = true;
                            sendMessage((short)1173, l);
                        }
                        resetInput();
                        showHint(mwlibvector.getByte(0));
                        // Stops after the first hit so one release triggers only one row.
                        break;
                    }
                    i = strFmtGetLines((Vector)guildList.elementAt(j)) + i;
                } else
                if(cGameUtils.isTouchReleaseInRect(40, mailIndex + (i * 26 + 108), 180, strFmtGetLines((Vector)guildList.elementAt(j)) * 26, true))
                {
                    hero.onMenuTap();
                    hintIndex = j;
                    sendMessage((short)1160, 0);
                    continue;
                }
                continue;
            } else
            {
                i = strFmtGetLines((Vector)guildList.elementAt(j)) + i;
            }
        // Scrolling applies only past 6 lines, which is about the 154 px viewport (6*26 = 156).
        if(mailCount > 6)
        {
            boolean flag = false;
            // A drag counts only inside the list column and while the joystick is not held.
            if(cGameUtils.pointInRect(40, 0, 180, listTouchHeight) && !onPressJoyStick && !s_bTouchedJoyStick)
                flag = true;
            if(cGameUtils.pointInRect(40, 0, 180, 108 + 154) && !onPressJoyStick && !s_bTouchedJoyStick)
                s_inTrackArea = true;
            if(flag && s_inTrackArea)
            {
                int ai[] = cGameUI.getDragPoint(0);
                if(ai != null)
                {
                    // The offset is clamped against the content height mailCount*26 and the 154 px
                    // viewport.
                    mailIndex = cGameUI.clampScroll(mailIndex, ai[1], mailCount * 26, 154);
                    resetInput();
                    // Keeps the release that ends the drag from being read as a tap on a row.
                    DisableNextRelase();
                }
            }
        }
    }

    /**
     * Consumes tryOnDirty once. The flag is cleared before the mode check, so a pending update
     * dropped in modes 1, 2, 5, 9, 10, 11 and 12 is not retried later.
     */
    public static void applyTryOnUpdate()
    {
        if(noticeEntries == null || !tryOnDirty)
            return;
        tryOnDirty = false;
        if(gameMode == 5 || gameMode == 1 || gameMode == 9 || gameMode == 2 || gameMode == 10 || gameMode == 11 || gameMode == 12)
            return;
        if(layerShorts != null && layerShorts.length > 0)
            cGameNotice.handleNoticeAction(((MWLibVector)tryOnVector.elementAt(5)).getByte(0), tryOnVector.getInt(0), tryOnVector.getByte(2), tryOnVector.getByte(4) == 2);
    }

    /**
     * Hit-tests the chat list. It uses the same 26 px row layout as the mail list, with hudHeight
     * as the scroll offset.
     */
    public static void handleChatListTouch()
    {
        // Runs before the visibility checks, so a pending try-on update is applied even when this
        // list is hidden.
        applyTryOnUpdate();
        if(!flagCY || cGameGuide.waitingUi || cGameSocial.hasTarget || !optionC || noticeEntries == null)
            return;
        // With no entries, only the 2-line entry box (52 px) is shown, and chatRows records those
        // 2 lines.
        if(noticeEntries.size() == 0)
        {
            if(cGameUtils.isTouchReleaseInRect(40, hudHeight + 108, 180, 52, true))
            {
                showHud = true;
                readyFlag = false;
                cGameSocial.setTabType(1);
            }
            chatRows = 2;
            return;
        }
        int i = 0;
        int j = 0;
        for(int k = 0; k < noticeEntries.size(); k++)
            if(i * 26 + 108 + hudHeight >= 30 && i * 26 + 108 + hudHeight <= 340)
            {
                j += strFmtGetLines((Vector)tipLayouts.elementAt(k));
                Vector vector = (Vector)tipLayouts.elementAt(k);
                int i1;
                // An entry of exactly 5 elements has no action elements. A tap anywhere on its row
                // triggers the item action and ends input handling for this frame.
                if(5 == ((MWLibVector)noticeEntries.elementAt(k)).size())
                {
                    int j1 = 0 != 0 ? 0 : i * 26 + 108;
                    if(cGameUtils.isTouchReleaseInRect(40, j1 + hudHeight, 180, strFmtGetLines(vector) * 26, true))
                    {
                        if(hintFlag != 1)
                            readyFlag = false;
                        tipIndex = k;
                        cGameAssist.stopAssist(true);
                        limitA = 1000;
                        cGameSocial.sendItemAction(((MWLibVector)noticeEntries.elementAt(k)).getInt(0), -1);
                        resetInput();
                        return;
                    }
                    i1 = j1;
                } else
                {
                    i1 = 0;
                }
                // Elements from index 5 onward are actions. The hit rectangle does not depend on
                // i2, so the element at index 5 is the one taken when the row is tapped.
                for(int i2 = 5; i2 < ((MWLibVector)noticeEntries.elementAt(k)).size(); i2++)
                {
                    if(i1 == 0)
                        i1 = i * 26 + 108;
                    // The tap must also fall inside the visible list area. Its height is
                    // chatRows*26 up to the 154 px viewport, so a short list does not react below
                    // its last row.
                    if(cGameUtils.isTouchReleaseInRect(40, 108, 180, chatRows < 6 ? chatRows * 26 : 154, true) && cGameUtils.isTouchReleaseInRect(40, hudHeight + i1, 180, strFmtGetLines(vector) * 26, true))
                    {
                        if(hintFlag != 1)
                            readyFlag = false;
                        tipIndex = k;
                        // When byte 4 is 2, byte 2 chooses the request. Values 1 and 2 send a -1
                        // short, 3 and 4 send a setting for the entry id, and any other value
                        // starts the item action.
                        if(((MWLibVector)noticeEntries.elementAt(k)).getByte(4) == 2)
                        {
                            if(((MWLibVector)noticeEntries.elementAt(k)).getByte(2) == 1)
                                sendMessage((short)2302, Mem_SetShort(MWLibConnect.temp_byte, 0, (short)-1));
                            else
                            if(((MWLibVector)noticeEntries.elementAt(k)).getByte(2) == 2)
                                sendMessage((short)2327, Mem_SetShort(MWLibConnect.temp_byte, 0, (short)-1));
                            else
                            if(((MWLibVector)noticeEntries.elementAt(k)).getByte(2) == 3)
                                cGameCopy.sendSetting(((MWLibVector)noticeEntries.elementAt(k)).getInt(0));
                            else
                            if(((MWLibVector)noticeEntries.elementAt(k)).getByte(2) == 4)
                                cGameCopy.sendSetting(((MWLibVector)noticeEntries.elementAt(k)).getInt(0));
                            else
                            {
                                cGameAssist.stopAssist(true);
                                limitA = 1000;
                                cGameSocial.sendItemAction(((MWLibVector)noticeEntries.elementAt(k)).getInt(0), -1);
                            }
                        } else
                        {
                            cGameNotice.handleNoticeAction(((MWLibVector)((MWLibVector)noticeEntries.elementAt(k)).elementAt(i2)).getByte(0), ((MWLibVector)noticeEntries.elementAt(k)).getInt(0), ((MWLibVector)noticeEntries.elementAt(k)).getByte(2), true);
                        }
                        resetInput();
                        hero.onMenuTap();
                        break;
                    }
                }

                i = strFmtGetLines(vector) + i;
                if(bannerOn)
                {
                    chatLimit += s_game_frameDT;
                    // The banner highlight ends once chatLimit reaches 2000. paintChatList uses
                    // the same counter for its 500-step blink.
                    if(chatLimit >= 2000)
                    {
                        bannerOn = false;
                        chatLimit = 0;
                        bannerIndex = -1;
                    }
                }
            } else
            {
                i = strFmtGetLines((Vector)tipLayouts.elementAt(k)) + i;
            }

        // After the loop, i is the total line count, so the entry box sits directly under the last
        // row.
        if(cGameUtils.isTouchReleaseInRect(40, i * 26 + 108 + hudHeight, 180, 52, true))
        {
            showHud = true;
            tipIndex = -1;
            cGameSocial.setTabType(1);
        }
        // Adds the 2-line entry box. The next frame uses this to size the tappable area.
        chatRows = i + 2;
        if(tipLines > 6)
        {
            boolean flag1 = false;
            if(cGameUtils.pointInRect(40, 0, 180, listTouchHeight) && !onPressJoyStick && !s_bTouchedJoyStick)
                flag1 = true;
            if(cGameUtils.pointInRect(40, 0, 180, 108 + 154) && !onPressJoyStick && !s_bTouchedJoyStick)
                s_inTrackArea = true;
            if(flag1 && s_inTrackArea)
            {
                int ai1[] = cGameUI.getDragPoint(0);
                if(ai1 != null)
                {
                    hudHeight = cGameUI.clampScroll(hudHeight, ai1[1], tipLines * 26, 154);
                    resetInput();
                    DisableNextRelase();
                }
            }
        }
    }

    /**
     * The hint blink stops after counterX passes 0x493e0 (300000) frame-time units.
     */
    public static void tickHintTimer()
    {
        if(hintActive)
        {
            counterX += s_game_frameDT;
            if(counterX > 0x493e0)
            {
                counterX = 0;
                hintActive = false;
            }
        }
    }

    public static void tickFlagWTimer()
    {
        if(flagW)
        {
            counterW += s_game_frameDT;
            if(counterW > 0x493e0)
            {
                counterW = 0;
                flagW = false;
            }
        }
    }

    public static void tickFlagUTimer()
    {
        if(flagU)
        {
            counterV += s_game_frameDT;
            if(counterV > 0x493e0)
            {
                counterV = 0;
                flagU = false;
            }
        }
    }

    /**
     * Each icon alternates between frames 0 and 1 every 250 units while its flag is set. Otherwise
     * the frame shows whether its panel is open.
     */
    public static void drawStatusIcons()
    {
        if(flagCY)
        {
            if(hintActive)
            {
                if(counterX % 500 >= 250)
                    sprites[2].PaintAFrame(g, 52, 0, -10, 110, 0);
                else
                    sprites[2].PaintAFrame(g, 52, 1, -10, 110, 0);
            } else
            {
                sprites[2].PaintAFrame(g, 52, flagCO ? 1 : 0, -10, 110, 0);
            }
            if(flagU)
            {
                if(counterV % 500 >= 250)
                    sprites[2].PaintAFrame(g, 40, 0, -10, 160, 0);
                else
                    sprites[2].PaintAFrame(g, 40, 1, -10, 160, 0);
            } else
            {
                sprites[2].PaintAFrame(g, 40, optionC ? 1 : 0, -10, 160, 0);
            }
            if(flagW)
            {
                if(counterW % 500 >= 250)
                    sprites[2].PaintAFrame(g, 41, 0, -10, 213, 0);
                else
                    sprites[2].PaintAFrame(g, 41, 1, -10, 213, 0);
            } else
            {
                sprites[2].PaintAFrame(g, 41, flagCP ? 1 : 0, -10, 213, 0);
            }
        }
    }

    public static void updateGuideTimer()
    {
        if(readyFlag && !cGameGuide.active && hintFlag != 2)
        {
            if(hintFlag == 1 && hero != null && (cHero.isBusy() || cGameUI.connectFailed && cGameUI.uiState == 3) && cHero.autoPathing)
                return;
            // 262 is the bottom of the list viewport (108+154), so the guide is drawn only while
            // its y is inside the list.
            if(noticeEntries != null && guideY < 262)
            {
                // The message id differs for an empty list and a non-empty one.
                cGameGuide.drawGuideFrame(cGameGuide.dirUp, 220, guideY, 0, noticeEntries.size() != 0 ? 0x834 : 0x835);
                if(!cGameGuide.active)
                {
                    cGameGuide.tick += s_game_frameDT;
                    if(cGameGuide.tick > 1000)
                        cGameGuide.tick = 0;
                }
            }
        }
    }

    /**
     * Draws only inside the 180x154 list clip. Rows start drawing from 4 px, earlier than the 30
     * px hit-test band, so partly visible rows still appear.
     */
    public static void paintChatList()
    {
        if(!flagCY || !optionC)
            return;
        SetClip(40, 108, 180, 154);
        if(tipLayouts != null)
        {
            int i = 0;
            for(int j = 0; j < tipLayouts.size(); j++)
                if(i * 26 + 108 + hudHeight >= 4 && i * 26 + 108 + hudHeight <= 340)
                {
                    Vector vector = (Vector)tipLayouts.elementAt(j);
                    // The blinking banner highlight takes precedence over the selected-row
                    // highlight.
                    if(bannerIndex == j)
                    {
                        if(chatLimit % 500 >= 250)
                            pushRect(40, i * 26 + 108 + hudHeight, 180, strFmtGetLines(vector) * 26 - 1, 1291830566);
                        else
                            pushRect(40, i * 26 + 108 + hudHeight, 180, strFmtGetLines(vector) * 26 - 1, 1275068416);
                    } else
                    if(tipIndex == j)
                        pushRect(40, i * 26 + 108 + hudHeight, 180, strFmtGetLines(vector) * 26 - 1, 1291830566);
                    else
                        pushRect(40, i * 26 + 108 + hudHeight, 180, strFmtGetLines(vector) * 26 - 1, 1275068416);
                    strFmtDraw(vector, 40, i * 26 + 108 + hudHeight);
                    i = strFmtGetLines(vector) + i;
                } else
                {
                    i = strFmtGetLines((Vector)tipLayouts.elementAt(j)) + i;
                }

            resetClip();
            updateGuideTimer();
            if(tipLines > 6)
                cGameUI.drawScrollBar(220, 108, 156, hudHeight, tipLines * 26);
        }
    }

    /**
     * Rebuilds the text layouts for the mail list. guildList and hintEntries stay index-aligned,
     * and one extra fixed entry is appended to guildList only. If cardList is null, both lists
     * stay empty and mailCount stays 0.
     */
    public static void rebuildMailList()
    {
        mailCount = 0;
        if(guildList == null)
            guildList = new Vector();
        else
            guildList.removeAllElements();
        if(hintEntries == null)
            hintEntries = new Vector();
        else
            hintEntries.removeAllElements();
        if(cardList == null)
            return;
        String s = "";
        for(int i = 0; i < cardList.size(); i++)
        {
            MWLibVector mwlibvector = (MWLibVector)cardList.elementAt(i);
            Vector vector = new Vector();
            // A type 4 card shows its first sub-entry whose getCount result is at least its byte
            // 2. If none qualifies, s stays empty and the card is skipped.
            if(mwlibvector.getByte(0) == 4)
            {
                for(int j = 0; j < ((Vector)mwlibvector.elementAt(2)).size(); j++)
                {
                    MWLibVector mwlibvector1 = (MWLibVector)((Vector)mwlibvector.elementAt(2)).elementAt(j);
                    byte byte0 = mwlibvector1.getByte(2);
                    if(cGameNotice.getCount(mwlibvector1.getInt(1)) < byte0)
                        continue;
                    String s1 = cGameGoods.wrapTagged(mwlibvector1.getUTF(3), 0xffffea00, 0xff000000) + "\n";
                    s1 = s1 + cGameGoods.wrapTagged(mwlibvector1.getUTF(4), 0xff00ff2a, 0xff000000);
                    s = s1;
                    break;
                }

            } else
            {
                String s2 = cGameGoods.wrapTagged(mwlibvector.getUTF(2), 0xffffea00, 0xff000000) + "\n";
                s2 = s2 + cGameGoods.wrapTagged(mwlibvector.getUTF(3), 0xff00ff2a, 0xff000000);
                s = s2;
            }
            if(s != null && s.length() != 0)
            {
                strFmtReset(vector, 0, 0);
                strFmtText(vector, s, 180, 26);
                // Clearing s stops a later type 4 card with no qualifying sub-entry from reusing
                // this card's text.
                s = "";
                guildList.addElement(vector);
                mailCount += strFmtGetLines(vector);
                hintEntries.addElement(mwlibvector);
            }
        }

        // Always appended last and has no hintEntries element. handleMailListTouch relies on this
        // when it sees an index past hintEntries.
        String s3 = cGameGoods.wrapTagged(cGameUtils.getString(2314), 0xffffea00, 0xff000000) + "\n";
        s3 = s3 + cGameGoods.wrapTagged(cGameUtils.getString(2315), 0xff00ff2a, 0xff000000);
        Vector vector1 = new Vector();
        strFmtReset(vector1, 0, 0);
        strFmtText(vector1, s3, 180, 26);
        guildList.addElement(vector1);
        mailCount += strFmtGetLines(vector1);
    }

    public static void paintMailList()
    {
        if(!flagCY || !flagCO)
            return;
        if(guildList == null)
            return;
        SetClip(40, 108, 180, 154);
        int i = 0;
        for(int j = 0; j < guildList.size(); j++)
            if(i * 26 + 108 + mailIndex >= 4 && i * 26 + 108 + mailIndex <= 340)
            {
                Vector vector = (Vector)guildList.elementAt(j);
                if(hintIndex == j)
                    pushRect(40, i * 26 + 108 + mailIndex, 180, strFmtGetLines(vector) * 26 - 1, 1291830566);
                else
                    pushRect(40, i * 26 + 108 + mailIndex, 180, strFmtGetLines(vector) * 26 - 1, 1275068416);
                strFmtDraw(vector, 40, i * 26 + 108 + mailIndex);
                i = strFmtGetLines(vector) + i;
            } else
            {
                i = strFmtGetLines((Vector)guildList.elementAt(j)) + i;
            }

        resetClip();
        if(mailCount > 6)
            cGameUI.drawScrollBar(220, 108, 156, mailIndex, mailCount * 26);
    }

    /**
     * Handles menu 55. canSave means the selected row's first value is the hero's own player id.
     */
    public static void handleSocialSelect()
    {
        if(!isOnline)
            return;
        int i = cGameUI.getSelectedIndex();
        if(i != -1)
        {
            int ai[] = (int[])cGameSocial.itemQueue.get(i);
            if(ai != null)
            {
                retryCount = i;
                // Selecting the hero's own row enables the actions that send the self flag.
                if(ai[0] == hero.playerId)
                    canSave = true;
                else
                    canSave = false;
            }
            updateSocialButtons();
        }
        cGameUI.updateMenu(55);
        if(cGameSocial.canInteract)
        {
            if(cGameUI.hasInput)
            {
                int ai1[] = (int[])cGameSocial.itemQueue.get(retryCount);
                switch(cGameUI.keyCode)
                {
                case 1:
                    resetSocialState();
                    break;

                case 9:
                    if(ai1 != null)
                    {
                        // Flag 1 is sent for the hero's own row and 0 otherwise. Acting on one's
                        // own row also closes the overlay.
                        sendMessage((short)1303, cGameSocial.computeSlotSize(canSave ? 1 : 0, ai1[0]));
                        if(canSave)
                            resetSocialState();
                    }
                    break;

                case 8:
                    if(ai1 != null)
                        sendMessage((short)1304, cGameSocial.getTableValue(ai1[0]));
                    break;

                default:
                    break;
                }
                resetInput();
            }
        } else
        if(cGameUI.hasInput)
        {
            switch(cGameUI.keyCode)
            {
            case 1:
                resetSocialState();
                break;

            case 9:
                sendMessage((short)1303, cGameSocial.computeSlotSize(1, hero.playerId));
                resetSocialState();
                break;

            default:
                break;
            }
            resetInput();
        }
    }

    /**
     * Page 0 of menu 55 is used when canInteract is set and page 1 otherwise, so the button looked
     * up must match the page chosen in initSocialList.
     */
    public static void updateSocialButtons()
    {
        if(canSave)
        {
            if(cGameSocial.canInteract)
            {
                ((cUIButton)cGameUI.findComponent(55, 0, 9)).labelId = 87;
                ((cUIButton)cGameUI.getComponent(55, 8)).state = 2;
            } else
            {
                cUIButton cuibutton = (cUIButton)cGameUI.findComponent(55, 1, 9);
                cuibutton.labelId = 87;
                cuibutton.state = 0;
            }
        } else
        if(cGameSocial.canInteract)
        {
            ((cUIButton)cGameUI.findComponent(55, 0, 9)).labelId = 198;
            ((cUIButton)cGameUI.getComponent(55, 8)).state = 0;
        } else
        {
            ((cUIButton)cGameUI.findComponent(55, 1, 9)).state = 2;
        }
    }

    /**
     * Finds the hero's position in the queue. If the hero is absent, retryCount keeps its previous
     * value.
     */
    public static void initSocialList()
    {
        if(cGameSocial.itemQueue == null || cGameSocial.itemQueue.m_size == 0)
            return;
        int i = 0;
        for(MWLibQueue.Node node = cGameSocial.itemQueue.m_head; node != null;)
        {
            int ai[] = (int[])node.data;
            if(hero.playerId == ai[0])
                retryCount = i;
            node = node.m_next;
            i++;
        }

        isOnline = true;
        cGameUI.buildOverlay(new int[4][1], offsetX + 233, offsetY + 170, 300, 45, (int[][])null, 4);
        cGameUI.setPaintDirty(false);
        // canSave starts true before any selection event has been handled.
        canSave = true;
        if(cGameSocial.canInteract)
            cGameUI.setMenuPage(55, 0);
        else
            cGameUI.setMenuPage(55, 1);
        updateSocialButtons();
    }

    public static void resetSocialState()
    {
        isOnline = false;
        cGameUI.gridCells = (int[][])null;
        retryCount = 0;
        canSave = false;
    }

    public static void handleTopMenuInput()
    {
        cGameUI.updateMenu(14);
        if(!cGameUI.hasInput)
            return;
        switch(cGameUI.keyCode)
        {
        case 1:
            currentState = 5;
            if(subState == 26)
            {
                sendMessage((short)603, cGameGoods.writeGoodsRequest(cGameGoods.goodsName, -1));
                cGameGoods.bagGoods.reset();
                cGameGoods.bagGoods.setSelected(0);
                resetInput();
            }
            break;
        }
    }

    /**
     * Draws the preview at component 8 of menu 14.
     */
    public static void paintHeroPreview()
    {
        if(!hero.petEnabled || gameMode == 9)
            return;
        if(hero.hasState(8192))
        {
            // Resetting menuDirty lets the sound play again the next time the animated preview
            // appears.
            menuDirty = false;
            if(hero.petMode != 2)
            {
                cUIComponent cuicomponent1 = cGameUI.findComponent(14, 0, 8);
                sprites[2].PaintFrame(g, 40, cuicomponent1.getScreenX(), cuicomponent1.getScreenY(), 0);
            }
        } else
        if(hero.petVisible)
        {
            cUIComponent cuicomponent = cGameUI.findComponent(14, 0, 8);
            if(hero.petMode != 1)
            {
                // The player is created once and reused on later frames.
                if(weatherPlayer == null)
                {
                    weatherPlayer = new MWLibPlayer();
                    weatherPlayer.SetSprite(sprites[2]);
                    weatherPlayer.SetAnim(16, -1);
                }
                weatherPlayer.SetPos(cuicomponent.getScreenX(), cuicomponent.getScreenY());
                weatherPlayer.Update(s_game_frameDT);
                weatherPlayer.Render();
                // Plays the sound once each time the animated preview appears, not on every frame.
                if(!menuDirty)
                {
                    menuDirty = true;
                    cGameUtils.playSound(51);
                }
            } else
            {
                sprites[2].PaintAFrame(g, 16, 0, cuicomponent.getScreenX(), cuicomponent.getScreenY(), 0);
                // Remaining time is petIndex minus petTime, drawn at an offset of 42,35 from the
                // component.
                int i = cGameRole.petIndex - hero.petTime;
                paintCountdown(cuicomponent.getScreenX() + 42, cuicomponent.getScreenY() + 35, i, cGameRole.petIndex);
            }
        }
    }

    // Reads sprite data from RMS, then from the packed resources via the type's index table, then from temporary RMS data.
    public static MWLibSprite loadSpriteFromData(int i, int j)
    {
        localArrayData = Pack_ReadRMSData(i, j);
        if(localArrayData == null)
        {
            // Types 0 and 3 use the id directly. Types listed below map it to a resource index
            // through their table, and any other type keeps the id.
            int k = j;
            switch(i)
            {
            default:
                break;

            case 0:
            case 3:
                k = j;
                break;

            case 2:
                k = indexOfShort(mapIndexC, j);
                break;

            case 6:
                k = indexOfShort(mapIndexD, j);
                break;

            case 5:
            case 8:
                k = indexOfShort(paletteA, j);
                break;

            case 4:
                k = indexOfShort(spriteIds, j);
                break;

            case 9:
                k = indexOfShort(attrTable, j);
                break;

            case 1:
                k = indexOfShort(dropTable, j);
                break;
            }
            // A negative index means the id is not in the table, so nothing is read from the
            // packed resources.
            if(k >= 0)
                localArrayData = ReadData(k, (byte[])null);
        }
        // Temporary RMS data is tried last and never for id -1.
        if(localArrayData == null && j != -1)
            localArrayData = Pack_ReadRMSTempData(i, j);
        // The result is kept in localArrayData, which every call overwrites.
        return localArrayData != null ? loadAndCacheSprite(i, j, localArrayData) : null;
    }

}
