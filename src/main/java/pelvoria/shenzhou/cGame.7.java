package pelvoria.shenzhou;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.CanvasRender;

public final class cGame extends MWLib implements IActor, IActorFlags, IActorType, IConsts, IDefines, IGUIDE, IImages,
        IInterface, ILoading, IMapInfo, IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines
{
    public static cHero hero;
    public static int modeIndex;
    public static short[] shortData;
    public static byte[][] byteData;
    public static int selectIndex;
    public static int resetClipFlag;
    public static int panelState;
    public static int panelParam;
    public static int menuIndex;
    public static int[][] layoutRects;
    public static int[][] tabRects;
    public static int tabIndex;
    public static int gameMode;
    public static int sceneType;
    public static int barAnim;
    public static int bossStartTime;
    public static MWLibPlayer musicPlayer;
    public static int musicIndex;
    public static boolean musicOn;
    public static int volume;
    public static boolean soundEnabled;
    public static boolean vibrationEnabled;
    public static boolean autoEnabled;
    public static cEnemy selectedEnemy;
    public static long lastTime;
    public static int timerValue;
    public static int timerState;
    public static int screenIndex;
    public static int clipFlag;
    public static boolean panelOpen;
    public static boolean dirty;
    public static Vector guildList;
    public static int mailCount;
    public static int mailIndex;
    public static Vector hintEntries;
    public static int screenWidth;
    public static int screenHeight;
    public static int currentState;
    public static boolean progressActive;
    public static int progressType;
    static int readOffset;
    public static Vector goodsAnims;
    public static MWLibSprite[] sprites;
    public static int frameIndex;
    public static cTranscript transcript;
    public static int lineHeight;
    public static int itemIndex;
    public static int stateTimer;
    public static short[][] shortTables;
    public static byte byteFlag;
    public static long countdownTime;
    public static MWLibSprite[] fonts;
    public static byte[][] resourceData;
    public static byte[][] mapData;
    public static Hashtable cache;
    public static int tabCount;
    public static final int[] colorPalette;
    public static MWLibQueue actionQueue;
    public static int msgX;
    public static int msgY;
    public static int msgTimer;
    public static String lastMessage;
    public static MWLibQueue pendingQueue;
    static final int[] bagSlotIndices;
    static final int[] colorsB;
    static final int[] bagSlotOffsets;
    public static MWLibQueue eventQueue;
    public static int waitTime;
    public static boolean overlayActive;
    public static boolean teamPanelVisible;
    public static boolean hintActive;
    public static boolean menuVisible;
    public static int hintIndex;
    public static final int[] fadeColors;
    public static int progressTime;
    public static int progressDuration;
    public static float flickDirection;
    public static float flickSpeed;
    public static boolean flickEnabled;
    public static Vector rewardTexts;
    public static int rewardSpreadX;
    public static int rewardArcHeight;
    public static int rewardFallY;

    /**
     * Reads a short at the current read offset and advances it.
     */
    public static short readShort(byte[] bs)
    {
        // readOffset is a single shared cursor. It moves first and the read uses the old offset,
        // so consecutive calls read consecutive shorts.
        readOffset += 2;
        return Mem_GetShort(bs, readOffset - 2);
    }

    public static void scrollToItem(byte key)
    {
        // Below level 15, or while the overlay is open, the call changes nothing.
        if (hero.level >= 15 && !overlayActive) {
            hintActive = true;
            clipFlag = 0;
            int i = 0, j = 0;
            boolean end = true;
            while (i < hintEntries.size()) {
                if (key == ((MWLibVector)hintEntries.elementAt(i)).getByte(0)) {
                    // With six lines or fewer before the entry (6 × 26 = 156, about one view), it
                    // is already visible and the list stays at the top.
                    if (j > 6) {
                        // Rows are 26 px high and the view shows 154 px, so this scrolls until the
                        // last line of the matched entry sits at the bottom. For example, with 10
                        // lines before it and 2 in it, j becomes 12 and mailIndex is -(312 - 154)
                        // = -158.
                        mailIndex = -(((j += strFmtGetLines((Vector)guildList.elementAt(i))) * 26 - 154));

                        // Clamps the scroll so it never goes past the end of the whole list of
                        // mailCount lines.
                        if (-mailIndex > mailCount * 26 - 154) {
                            mailIndex = -(mailCount * 26 - 154);
                        }
                    } else {
                        mailIndex = 0;
                    }

                    hintIndex = i;
                    end = false;
                    break;
                }

                j += strFmtGetLines((Vector)guildList.elementAt(i));
                ++i;
            }
            // No entry carries the key, so the hint is switched off again.
            if (end) {
                hintActive = false;
                clipFlag = 0;
            }
        }
    }

    public static void paintPanel(int panelId, int x, int y)
    {
        switch (panelId) {
            case 0:
                int nFrame12w = sprites[2].GetFrameWidth(12);
                sprites[2].GetFrameWidth(14);
                int nFrame12h = sprites[2].GetFrameHeight(12);
                int nFrame31h = sprites[2].GetFrameHeight(31);
                sprites[2].GetFrameHeight(14);
                cGameUtils.drawOutlinedString(g, hero.name, 0xFFFFFFFF, 0xFF000000, x + 70 + 15, y + 20, 20);
                if (hero != null) {
                    sprites[2].PaintFrame(g, 12, 75 + x, 41 + y, 0);
                    sprites[2].PaintFrame(g, 31, 75 + x, nFrame12h + (41 + y), 0);
                    sprites[2].PaintFrame(g, 14, 75 + x, nFrame12h + (41 + y) + nFrame31h, 0);
                    if (hero.hp > 0) {
                        // Widened to long so that hp times bar width cannot overflow int. For
                        // example, hp 50 of maxHp 200 on an 80 px bar gives 20 px. maxHp must be
                        // nonzero while hp is positive.
                        int left = (int)(((long)hero.hp * nFrame12w) / hero.maxHp);
                        // barAnim is extra width drawn behind the current fill in frame 41. It
                        // drops by one per frame and stops at -1, so the lost part shrinks away
                        // gradually. Frame 9 is painted over it.
                        barAnim += barAnim >= 0 ? -1 : 0;
                        paintClippedSprite(2, 41, 75 + x, 2 + (41 + y), barAnim + left, nFrame12h, nFrame12w, false);
                        paintClippedSprite(2, 9, 75 + x, 2 + (41 + y), left, nFrame12h, nFrame12w, false);
                    } else {
                        // At zero hp only the trailing part is left, and it shrinks to a floor of
                        // 0.
                        if (barAnim >= 0) {
                            barAnim--;
                            if (barAnim < 0) {
                                barAnim = 0;
                            }
                        }
                        paintClippedSprite(2, 41, 75 + x, 2 + (41 + y), barAnim, nFrame12h, nFrame12w, false);
                    }
                    if (hero.mp > 0) {
                        int width = (int)(((long)hero.mp * nFrame12w) / hero.maxMp);
                        paintClippedSprite(2, 6, 75 + x, 2 + (nFrame12h + (41 + y)), width, nFrame12h, nFrame12w, false);
                    }
                    if (hero.shield > 0) {
                        drawShieldEffect(x, y);
                    }
                    cGameLogin.paintPortrait(hero.headId, false, hero.headStyle, (60 + x) - 33, y + 50);
                    if (hero.titleType != 0) {
                        sprites[2].PaintFrame(g, hero.titleType + 159, 0, 0, 0);
                    }
                    fonts[13].DrawString(g, String.valueOf(hero.level), x - 6, y + 95, 3);
                    hero.drawFloaters(x + 85, y + 88, 5);
                    if (cGameSocial.isTeamLeader) {
                        sprites[2].PaintFrame(g, 88, x - 30, y, 0);
                    }
                    updatePlayer();
                }
                break;
            case 1:
                if (hero.target != null) {
                    y += 5;
                    int nFrame27w = sprites[2].GetFrameWidth(27);
                    int j1 = x + nFrame27w - 10;
                    int k1 = y + 35;
                    int l1 = y + sprites[2].GetFrameHeight(27);
                    int nFrame8h = sprites[2].GetFrameHeight(8);
                    int nFrame8w = sprites[2].GetFrameWidth(8);
                    int color = 0xFFFFFFFF;
                    int type = hero.target.type;
                    // Only target types 0, 1 and 19 are drawn, and all three are treated as
                    // cEnemy. Any other type paints nothing.
                    if (type == 0 || type == 1 || type == 19) {
                        cEnemy enemy = (cEnemy)hero.target;
                        sprites[2].PaintFrame(g, 27, x, y, 0);
                        sprites[2].PaintFrame(g, 8, j1, k1, 0);
                        sprites[2].PaintFrame(g, 11, j1, k1 + nFrame8h + 1, 0);
                        if (enemy.hp > 0) {
                            int k2 = (int)(((long)enemy.hp * nFrame8w) / ((cEnemy)(cEnemy)hero.target).maxHp);
                            // The target bar trails faster, 3 px per frame, and stops once it goes
                            // negative.
                            bossStartTime += bossStartTime >= 0 ? -3 : 0;
                            paintClippedSprite(2, 42, j1, k1 + 2, k2 + bossStartTime, l1, nFrame8w, false);
                            paintClippedSprite(2, 23, j1, k1 + 2, k2, l1, nFrame8w, false);
                        }
                        if (enemy.mp > 0) {
                            int l2 = (int)(((long)enemy.mp * nFrame8w) / enemy.maxMp);
                            paintClippedSprite(2, 7, j1, k1 + nFrame8h + 1, l2, l1, nFrame8w, false);
                        }
                        // Relation 2 picks the other colour. Any other relation gives opaque
                        // yellow (-256).
                        color = enemy.relation != 2 ? -256 : -47289;
                    }
                    if (type == 0) {
                        cEnemy enemy = (cEnemy)hero.target;
                        cGameLogin.paintPortrait(enemy.headId, false, enemy.headStyle, x + 38, y + 22);
                        color = enemy.relation != 2 ? -256 : -47289;
                    } else if (type == 1 || type == 19) {
                        // Types 1 and 19 get a sprite frame chosen for the target instead of a
                        // portrait.
                        sprites[2].PaintFrame(g, getEnemyFrame(hero.target), x, y, 0);
                    }
                    if (type == 0 || type == 1 || type == 19) {
                        if (((cEnemy)hero.target).titleType != 0) {
                            sprites[2].PaintFrame(g, ((cEnemy)hero.target).titleType + 169, x, y, 0);
                        }
                        fonts[13].DrawString(g, String.valueOf(((cEnemy)hero.target).level), j1 - 7, l1 - 8, 33);
                        cGameUtils.drawOutlinedString(g, ((cEnemy)(cEnemy)hero.target).name, color, 0xFF000000, j1, y + 10, 20);
                        ((cEnemy)(cEnemy)hero.target).drawFloaters(x + 98, y + 67, 5);
                    }
                }
                break;
            case 2:
                if (cGameSocial.itemQueue != null && cGameSocial.itemQueue.m_size != 0) {
                    MWLibQueue.Node node = cGameSocial.itemQueue.m_head;
                    int k3 = x + 85;
                    sprites[2].GetFrameHeight(27);
                    sprites[2].GetFrameHeight(8);
                    sprites[2].GetFrameWidth(8);
                    int k = 26;
                    while (node != null) {
                        // Each node holds an int[]: [0] guid, [1] name index into server strings
                        // 3, [3] the animated frame, [4]/[5] and [6]/[7] the two bars, [8] the
                        // number shown, [9] a status flag.
                        int[] ai = (int[])(int[])node.data;
                        // the hero itself is not listed
                        if (ai[0] == hero.guid) {
                            node = node.m_next;
                            continue;
                        }
                        cEnemy enemy1 = cGameUtils.getEnemy(ai[0]);
                        // The mark goes only beside the head node. If the head is the hero it is
                        // skipped, so no mark is drawn.
                        if (node == cGameSocial.itemQueue.m_head) {
                            sprites[2].PaintFrame(g, 88, x + 165, y - 10, 0);
                        }
                        cGameUtils.drawOutlinedString(g, ServerStringContainer_Get(3).getValue(ai[1]), -1, -10471408, 123 + x, y - 14, 3);
                        if (ai[4] > 0) {
                            paintSpriteClipped(sprites[2], 89, 91, ai[4], ai[5], k3, y);
                        }
                        if (ai[6] > 0) {
                            paintSpriteClipped(sprites[2], 90, 91, ai[6], ai[7], k3, y + 10);
                        }
                        // Icon priority: a status flag of 0 first, then a member not found
                        // locally, then an empty first bar. Only otherwise is the animated frame
                        // drawn.
                        if (ai[9] == 0) {
                            sprites[2].PaintFrame(g, 106, x + 55, y, 0);
                        } else if (enemy1 == null) {
                            sprites[2].PaintFrame(g, 107, x + 55, y, 0);
                        } else if (ai[4] == 0) {
                            sprites[2].PaintFrame(g, 105, x + 55, y, 0);
                        } else {
                            sprites[2].PaintAFrame(g, 19, ai[3], x + 55, y, 0);
                        }
                        fonts[12].DrawString(g, "" + ai[8], x + 78, y + 20, 20);
                        // Each member takes 55 px of height.
                        k += 55;
                        node = node.m_next;
                        y += 55;
                    }
                }
                // fall through
            default:
                return;
        }
    }

    public static void paintCountdown(int startIndex, int i1, int k, int l)
    {
        // Non-positive values draw nothing and also avoid dividing by zero.
        if (k <= 0 || l <= 0) {
            return;
        }

        // k of l remaining selects one of 32 animation frames, and the text rounds seconds up. For
        // example, k 5000 and l 10000 give frame 16 and "6", and k 999 still shows "1".
        int nFrameIndex = (k * 32) / l;
        sprites[2].PaintAFrame(g, 14, nFrameIndex, startIndex, i1, 0);
        fonts[13].DrawString(g, "" + (1 + k / 1000), startIndex, i1, 3);
    }

    /**
     * Small colour indices are looked up in the palettes; other values outside the known set fall back to a default.
     */
    public static void pushRect(int x, int y, int w, int h, int color)
    {
        // Codes 12..21 index colorPalette 0..9 and codes 0..7 index fadeColors. Codes 8..11 and
        // any ARGB value not listed below are replaced with 0x55000000.
        if (color >= 12 && color <= 21) {
            color = colorPalette[color - 12];
        } else if (color < 8 && color >= 0) {
            color = fadeColors[color];
        } else {
            switch (color) {
                case -2013265920:
                case -2013237055:
                case -2000569193:
                case -1996554240:
                case -1442840576:
                case -1442275272:
                case -1094193421:
                case -869440389:
                case -779061164:
                case -578194098:
                case -450478507:
                case -443516844:
                case -16647331:
                case -1911886:
                case 1291830566:
                case 1291841678:
                case 2060820586:
                case 2138667120:
                case 2147483647:
                    break;

                default:
                    color = 1426063360;
                    break;
            }
        }

        MWLib.PushDrawRectParam(3, color, x, y, w, h);
    }

    /**
     * Drops every queued entry whose text contains the given string.
     */
    public static void sendPriceTextUpper(String s)
    {
        // Rebuilds the queue in its original order. Exactly the entries present at the start are
        // popped, and element 2 of each must be a String.
        MWLibQueue queue = new MWLibQueue();
        int size = actionQueue.m_size;
        for (int i = 0; i < size; i++) {
            Vector vector = (Vector)(Vector)actionQueue.pop();

            if (((String)vector.elementAt(2)).indexOf(s) == -1) {
                queue.push(vector);
            }
        }
        actionQueue = queue;
    }

    /**
     * Painting order sets the layering. Map and actors come first, then effects, HUD and panels,
     * then windows and menus, and paintFinal last. full adds the actor extras and notices; either
     * flag adds effects and the side panels.
     */
    public static void paintGame(boolean full, boolean withPanels)
    {
        beginPaint();
        cGameAssist.selectedIndex = -1;
        MWLibDebug.dbgTimeStart(9, "Map");
        paintMap();
        MWLibDebug.dbgTimeEnd(9);
        MWLibDebug.dbgTimeStart(10, "Actors");
        paintActors();
        if (resetClipFlag != 0 || resetClipFlag != 0) {
            resetClip();
        }
        if (full) {
            paintActorEffects();
            paintActorHeads();
            paintRewardTexts();
        }
        cGameWeather.paint();
        cGameSocial.paintTeamMarks();
        MWLibDebug.dbgTimeEnd(10);
        MWLibDebug.dbgTimeStart(11, "scene");
        // The size offset must be applied before the foreground is painted when a scale matrix is
        // in use.
        if (CanvasRender.s_bUseScaleMatrix || CanvasRender.s_bUseScaleBigMatrix) {
            MWLib.Set2SizeOffset();
        }
        paintForeground();
        if (sceneType == 9) {
            paintSpecialScene();
        }
        if (full || withPanels) {
            paintEffects();
        }
        paintSideBar(screenWidth - 98, 0);
        cGameUI.paintHud();
        paintPanel(0, 25, -5);
        paintPanel(1, 230, 10);
        cGameUI.paintButtons(14);
        cGameUI.paintJoystick();
        cGameSocial.paintChat();
        paintShortcuts();
        cGameAssist.paint(false);
        paintExpBar();
        MWLibDebug.dbgTimeEnd(11);
        MWLibDebug.dbgTimeStart(12, "other");
        paintTips();
        cGameUI.paintWindows();
        paintMenus();
        if (full) {
            cGameSocial.paintNotices();
        }
        MWLibDebug.dbgTimeEnd(12);
        if (transcript != null) {
            transcript.paint();
        }
        paintCountdownTimer();
        if (full || withPanels) {
            // The side menu is shown only when no goods window is open. With the menu hidden and
            // no window open, the team panel is drawn instead.
            if (cGameGoods.openWindows.size() == 0 && menuVisible) {
                paintSideMenu();
                if (panelOpen) {
                    paintOpenPanel();
                    // paintOpenPanel can leave a narrowed clip, which is restored before the team
                    // panel and overlay are drawn.
                    resetClip();
                    if (teamPanelVisible) {
                        paintPanel(2, 0, 130);
                    }
                    if (overlayActive) {
                        paintOverlay();
                    }
                }
            } else if (cGameGoods.openWindows.size() == 0) {
                paintPanel(2, 0, 130);
            }
        }
        if (gameMode == 9) {
            cGameGoods.paintShop();
        }
        paintFinal();
    }

    /**
     * is[6] is compared against the hero's mp as the cost, and a cost equal to mp is enough.
     */
    public static final boolean hasEnoughMp(int[] is)
    {
        return hero.mp >= is[6];
    }

    public static boolean isState3()
    {
        return currentState == 3;
    }

    public static final boolean isState4()
    {
        return currentState == 4;
    }

    public static final boolean isState2()
    {
        return currentState == 2;
    }

    public static final boolean isState1()
    {
        return currentState == 1;
    }

    public static final boolean isState19()
    {
        return currentState == 19;
    }

    public static final boolean isState16()
    {
        return currentState == 16;
    }

    public static void resetClip()
    {
        SetClip(0, 0, screenWidth, screenHeight);
    }

    public static final void clearFlags()
    {
        cGameGoods.busy = false;
        cGameSocial.panelVisible = false;
    }

    public static void resetKeys()
    {
        MWLib.ResetKey();
        // With currentState at -1, none of the isStateN checks hold.
        currentState = -1;
    }

    public static void resetTouch()
    {
        m_releaseY = -1;
        m_releaseX = -1;
        m_pressY = -1;
        m_pressX = -1;
    }

    public static void cancelProgress()
    {
        progressActive = false;
        progressTime = 0;
        // Only a type 1 progress shows a message when cancelled. clearProgress and stopProgress
        // never show one.
        if (progressType == 1) {
            showMessage(cGameUtils.getString(2135));
        }
        progressType = 0;
    }

    public static void clearProgress()
    {
        progressActive = false;
        progressTime = 0;
        progressType = 0;
    }

    public static void stopProgress()
    {
        progressActive = false;
        progressTime = 0;
    }

    /**
     * Advances the progress bar and runs the action of its type once it has run out.
     */
    public static void updateProgress()
    {
        // stopProgress runs before the switch, so on the frame the time runs out the switch
        // already sees progressActive false. Each type's action then fires exactly once.
        if (progressActive) {
            progressTime += s_game_frameDT;
            if (progressTime >= progressDuration) {
                stopProgress();
            }
            switch (progressType) {
                case 1:
                    // Type 1 only completes while the target is of type 6. Any other target ends
                    // it silently through clearProgress, without the message that cancelProgress
                    // shows.
                    if (hero.target != null && hero.target.type == 6) {
                        if (!progressActive) {
                            hero.finishGather();
                            hero.setAction(0);
                            progressType = 0;
                        }
                        break;
                    }
                    clearProgress();
                    break;
                case 2:
                    if (!progressActive) {
                        s_connect.SendMessage((short)920);
                        progressType = 0;
                    }
                    break;
                case 3:
                    if (!progressActive) {
                        s_connect.SendMessage((short)109);
                        progressType = 0;
                    }
                    break;
                case 4:
                    if (!progressActive) {
                        cGameSocial.finishAction();
                        progressType = 0;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static void paintProgress()
    {
        if (progressActive) {
            switch (progressType) {
                case 1:
                case 2:
                case 3:
                case 4:
                {
                    int width = sprites[2].GetFrameWidth(14);
                    int height = sprites[2].GetFrameHeight(14);
                    int left = hero.player.posX - (width >> 1);
                    int top = hero.player.posY + 10;
                    // Example: 500 ms into a 2000 ms bar that is 60 px wide fills 15 px.
                    int filled = progressTime * width / progressDuration;
                    sprites[2].PaintFrame(g, 14, left, top - 1, 0);
                    paintClippedSprite(2, 13, left, top, filled, height, width, true);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static void updateGoodsAnims()
    {
        int i = 0;
        if (goodsAnims != null && goodsAnims.size() != 0) {
            int size = goodsAnims.size();
            for (int j = 0; j < size; j++) {
                ((cGetGoodsAnim)goodsAnims.elementAt(j)).update();
            }
            // keep only the animations that have not finished
            Vector vector = new Vector<>();
            for (; i < size; i++) {
                cGetGoodsAnim anim = (cGetGoodsAnim)goodsAnims.elementAt(i);
                if (anim.getState() != 5) {
                    vector.addElement(anim);
                }
            }
            goodsAnims = vector;
        }
    }

    public static void paintGoodsAnims()
    {
        if (goodsAnims != null && goodsAnims.size() != 0) {
            for (int i = 0; i < goodsAnims.size(); i++) {
                cGetGoodsAnim anim = (cGetGoodsAnim)goodsAnims.elementAt(i);
                // States 0 and 1 are not drawn. States 2 and 3 draw at 80 %, and state 4 shrinks
                // from 100 % to 30 % over 1000 ms (500 ms gives 65 %).
                if (anim.getState() > 1 && anim.getState() != 5) {
                    switch (anim.getState()) {
                        case 2:
                        case 3:
                            MWLib.s_drawScaleX = 80;
                            MWLib.s_drawScaleY = 80;
                            break;
                        case 4:
                        {
                            int time = anim.getTime();
                            if (time > 1000) {
                                time = 1000;
                            }
                            MWLib.s_drawScaleX = 100 - time * 70 / 1000;
                            MWLib.s_drawScaleY = 100 - time * 70 / 1000;
                            break;
                        }
                        default:
                            break;
                    }
                    paintGoodsIcon(0, anim.getItemId(), anim.getX(), anim.getY());
                    // Scale is reset after every icon so that later drawing is unaffected.
                    MWLib.s_drawScaleX = 100;
                    MWLib.s_drawScaleY = 100;
                }
            }
        }
    }

    public static void checkFlick()
    {
        if (flickEnabled) {
            // A positive speed in a positive direction sets flag 1 when flag 32768 is set. The
            // negative direction sets flag 2 when flag 65536 is set.
            if (hasFlag(32768) && flickSpeed > 0.0F && flickDirection > 0.0F) {
                setFlag(1);
            }
            if (hasFlag(65536) && flickSpeed > 0.0F && flickDirection < 0.0F) {
                setFlag(2);
            }
        }
    }

    public static void paintRewardTexts()
    {
        for (int i = 0; i < rewardTexts.size(); i++) {
            // Entry layout: [0] string id, [1] amount, [2] phase timer in ms, [3] phase, [4] side
            // (0 is left), [5]/[6] last drawn position.
            int[] is = (int[])(int[])rewardTexts.elementAt(i);
            switch (is[3]) {
                case 1:
                {
                    // rises along an arc away from the hero
                    int dx = rewardSpreadX * is[2] / 1000;
                    // is[2] from 0 to 1000 maps to 0..180 degrees, so the arc peaks at 500 ms. The
                    // sine result is scaled down by 256 to give pixels.
                    int dy = Math_Sin(Math_DegreeToFixedPointAngle(is[2] * 180 / 1000)) * rewardArcHeight >> 8;
                    int side = is[4] == 0 ? -1 : 1;
                    int tx = hero.player.posX + dx * side;
                    int ty = hero.player.posY - dy - 50;
                    // The arc position is saved so that phase 2 falls from where the arc ended.
                    is[5] = tx;
                    is[6] = ty;
                    cGameUtils.drawOutlinedString(g, cGameUtils.getString(is[0]) + "+" + is[1], -256, -16777216, tx, ty, 17);
                    break;
                }
                case 2:
                {
                    // falls and fades out
                    int fall = is[2] > 500 ? rewardFallY * (is[2] - 500) / 1000 : 0;
                    // Alpha falls by 204 per 1500 ms. At the end of the 1000 ms phase it is 119,
                    // and it never goes below 51.
                    int alpha = 255 - is[2] * 204 / 1500;
                    if (alpha < 51) {
                        alpha = 51;
                    }
                    // Text keeps the alpha over 0xFFFF00. The outline keeps only the alpha, over
                    // black.
                    int textColor = ~0xff & (alpha << 24 | 0xffffff);
                    int outlineColor = ~0xffffff & (alpha << 24 | 0xffffff);
                    if (is[4] == 0) {}
                    cGameUtils.drawOutlinedString(g, cGameUtils.getString(is[0]) + "+" + is[1], textColor, outlineColor, is[5], is[6] + fall, 17);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public static void updateRewardTexts()
    {
        for (int i = 0; i < rewardTexts.size(); i++) {
            int[] is = (int[])(int[])rewardTexts.elementAt(i);
            switch (is[3]) {
                // Phase 0 waits out a delay, phases 1 and 2 last 1000 ms each, and phase 3 means
                // done.
                case 0:
                    is[2] -= s_game_frameDT;
                    if (is[2] <= 0) {
                        is[2] = 0;
                        is[3] = 1;
                        is[5] = Math_Rand(0, 10);
                        is[6] = Math_Rand(0, 10);
                    }
                    break;
                case 1:
                    is[2] += s_game_frameDT;
                    if (is[2] >= 1000) {
                        is[2] = 0;
                        is[3] = 2;
                    }
                    break;
                case 2:
                    is[2] += s_game_frameDT;
                    if (is[2] >= 1000) {
                        is[2] = 0;
                        is[3] = 3;
                    }
                    break;
                default:
                    break;
            }
        }
        // Only the head is removed, at most one per frame, so a finished entry waits behind an
        // unfinished head.
        if (rewardTexts.size() > 0 && ((int[])(int[])rewardTexts.elementAt(0))[3] == 3) {
            rewardTexts.removeElementAt(0);
        }
    }

    public static void requestServerUpdate()
    {
        s_connect.SendMessage((short)1120);
    }

    public static void paintCountdownTimer()
    {
        if (sceneType == 15 && countdownTime > 0L) {
            String s = cGameUtils.getString(1546);
            // The seconds are taken before the decrement. For example, 3725000 ms shows "1 : 02 :
            // 05", and hours appear only when nonzero. The count may pass 0 once, after which
            // nothing is painted.
            int total = (int)(countdownTime / 1000L);
            countdownTime -= (long)s_game_frameDT;
            int seconds = total % 60;
            int minutes = total / 60 % 60;
            int hours = total / 60 / 60;
            if (hours > 0) {
                s = s + hours + " : ";
            }
            String s1;
            if (minutes < 10) {
                s1 = s + "0" + minutes + " : ";
            } else {
                s1 = s + minutes + " : ";
            }
            String s2 = seconds < 10 ? s1 + "0" + seconds : s1 + seconds;
            cUIComponent component = cGameUI.getComponent(10, 0, 15);
            int left = component.getX() + component.width + 12 + 150;
            int top = component.getY() + (component.height - GetFontHeight() >> 1);
            DrawString5(g, s2, -65536, -16777216, left, top, 20);
        }
    }

    private static final void paintExpBar()
    {
        cUIComponent component = cGameUI.getComponent(10, 0, 9);
        sprites[2].PaintFrame(g, 79, component.getX(), component.getY(), 0);
        // With maxExp 0, only the background frame 79 is drawn.
        if (hero.maxExp != 0) {
            if (hero.exp < hero.maxExp) {
                int width = (int)((long)hero.exp * sprites[2].GetFrameWidth(81) / hero.maxExp);
                // The clip starts 53 px in and limits frame 81 to the earned share of the bar.
                cGameAssist.SetClip(component.getX() + 53, component.getY(), width, component.height);
                sprites[2].PaintFrame(g, 81, component.getX(), component.getY(), 0);
            } else {
                // A full or overflowing exp value clips to the whole component width.
                short width = component.width;
                cGameAssist.SetClip(component.getX() + 53, component.getY(), width, component.height);
                sprites[2].PaintFrame(g, 81, component.getX(), component.getY(), 0);
            }
            // Clears the clip left by SetClip before the border frame 78 is drawn.
            resetClip();
            sprites[2].PaintFrame(g, 78, component.getX(), component.getY(), 0);
        }
    }

    private void pollKeyState()
    {
        currentState = cGameUI.WasAnyKeyPressed();
    }

    /**
     * Reads a byte at the current read offset and advances it.
     */
    public static byte readByte(byte[] bs)
    {
        // Shares the cursor with readShort, so mixed reads stay in sequence.
        readOffset++;
        return Mem_GetByte(bs, readOffset - 1);
    }
}
