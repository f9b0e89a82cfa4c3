package pelvoria.shenzhou;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.CanvasRender;
import javax.microedition.lcdui.Image;

public final class cGame extends MWLib implements IActor , IActorFlags , IActorType , IConsts , IDefines , IGUIDE , IImages , IInterface , ILoading , IMapInfo , IMenus, IModule, INetMessage, ISprites, IStates, IVibration, MDefines {
    public static short[] packTable0;
    // rows of 7 shorts, the first one being the row id
    public static short[] recordTable;
    public static cHero hero;
    public static String mapName;
    public static short[][] idTable;
    public static short[] paletteA;
    public static short[] packTable2;
    public static short[] packTable3;
    public static short[] packTable4;
    public static short[] packTable5;
    public static short[] spriteTable;
    public static short[][][] formData;
    public static byte[][] mapBytes;
    public static int state;
    public static int remainX;
    public static int remainY;
    public static int offsetX;
    public static int offsetY;
    public static int miniMapTimer;
    public static MWLibPlayer markerPlayer;
    public static int targetIndex;
    public static int[] confirmRect;
    public static int[][] pageRows;
    public static int[][] altSlotRects;
    public static int[][] slotItems;
    public static int[][] altSlotItems;
    public static int subState;
    public static int mapType;
    public static MWLibPlayer effectPlayer;
    public static boolean paused;
    public static int stateTimer;
    public static Vector entryList;
    public static int totalWidth;
    public static int totalHeight;
    public static boolean loaded;
    public static int dialogIndex2;
    public static boolean dialogOpen2;
    public static Vector dialogLines;
    public static Vector dialogParts;
    public static String dialogName;
    public static boolean entityReady;
    public static boolean isDialogSkippable;
    public static int[] dialogOffsetsX;
    public static int[] dialogOffsetsY;
    public static Vector taskList;
    public static MWLibPlayer rankPlayer;
    public static byte shieldState;
    public static boolean running;
    public static int miniMapScaleX;
    public static int miniMapScaleY;
    public static Image miniMapImage;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean transferPending;
    public static int transferMap;
    public static MWLibSprite[] sprites;
    public static MWLibSprite[] altSprites;
    public static Hashtable sceneSprites;
    public static Hashtable effectSprites;
    public static MWLibSprite[] effectSprites2;
    public static Hashtable effectMap;
    public static MWLibSprite[] actorSprites;
    public static StringBuffer coordBuffer;
    public static int frameCount;
    public static int tick;
    public static int padX;
    public static int padY;
    public static String message;
    public static int score;
    public static MWLibSprite[] bgSprites;
    public static Vector primaryList = new Vector<>();
    public static Vector secondaryList = new Vector<>();
    public static byte[][] byteTable;
    public static byte[][] colBytes;
    public static byte[][] rowBytes;
    public static byte[] tempBytes;
    public static Vector auxList;
    public static boolean touchEnabled;
    public static int selectedIndex;
    public static MWLibQueue actionQueue;
    public static int cooldown;
    public static int channel;
    public static int playerType;
    public static int dialogStep;
    public static Hashtable cachedSprites;
    public static byte[] rmsData;
    public static int transferPoint;
    public static int flagBits;

public static boolean isLargeScreen()
{
	// Either dimension over its limit is enough.
	return screenWidth>900 || screenHeight>530;
}

public static void loadDialogData() {
        Dbg("loading array data");
        // readArrayData reads from the open pack, so it must run between Pack_Open and Pack_Close.
        Pack_Open("12");
        formData = DFORM.formTable;
        mapBytes = DMESSAGE.messageTable;
        paletteA = (short[]) (short[]) readArrayData(6);
        cGameUI.loadUI(loadRawData(9));
        Pack_Close();
        ServeStringContainer_Create(7);
        ServeStringContainer_Init(1, 1, -1);
        ServeStringContainer_Init(2, 1, -1);
        ServeStringContainer_Init(3, 1, -1);
        ServeStringContainer_Init(4, 1, -1);
        ServeStringContainer_Init(5, 1, -1);
        ServeStringContainer_Init(6, 1, -1);

    }


    public static void loadItemSprites() {
        Pack_Open("15");
        for (int i = 0; i < 6; i++) {
            // Only empty slots are loaded, so repeated calls reuse sprites until freeItemSprites
            // nulls them.
            if (altSprites[i] == null) {
                altSprites[i] = loadSpriteFromTable(12, i);
            }
        }
        Pack_Close();
    }





public static void loadPortraitSprites() {
        for (int i = 0; i < 2; i++) {
            effectSprites2[i] = loadSpriteFromTable(3, i);
        }
    }

public static void loadFontSprites() {
	   Pack_Open("10");
	   // One char map is shared by all 21 font sprites (ids 1..21); line height comes from frame
	   // 0.
	   short[] charMap = (short[])(short[])Pack_ReadArray(0);
       for (int i = 0; i < 21; i++) {
           bgSprites[i] = loadSpriteByIdDefault(i + 1, 31, true, true, false);
           bgSprites[i].SetCharMap(charMap);
           bgSprites[i].SetLineHeight(bgSprites[i].GetFrameHeight(0));
       }
       Pack_Close();
   }

public static void loadIconSprites() {
        for (int i = 0; i < 11; i++) {
            short paletteId = paletteA[i];
            // Slot 6 is skipped when playerType is 0 and keeps whatever it held.
            if (playerType!=0||i!=6) {
              actorSprites[i] = loadSpriteFromTable(5, paletteId);
              actorSprites[i].m_scaleType = 1;
            }


        }
    }


    /**
     * Array slots are nulled after freeing so the loaders, which fill by index, can reload them.
     * altSprites are freed separately by freeItemSprites.
     */
    public static void freeAllSprites() {

        Enumeration it;
        it = cachedSprites.keys();
        while (it.hasMoreElements()) {
            Integer idx = (Integer) it.nextElement();
            MWLibSprite sprite = (MWLibSprite) cachedSprites.get(idx);
            sprite.FreeModuleImage(0, -1);
            sprite.unload();
            cachedSprites.remove(idx);
        }

        it = effectMap.keys();
        while (it.hasMoreElements()) {
            Integer idx = (Integer) it.nextElement();
            MWLibSprite sprite = (MWLibSprite) effectMap.get(idx);
            sprite.FreeModuleImage(0, -1);
            sprite.unload();
            effectMap.remove(idx);
        }

        it = effectSprites.keys();
        while (it.hasMoreElements()) {
            Integer idx = (Integer) it.nextElement();
            MWLibSprite sprite = (MWLibSprite) effectSprites.get(idx);
            sprite.FreeModuleImage(0, -1);
            sprite.unload();
            effectSprites.remove(idx);
        }

        it = sceneSprites.keys();
        while (it.hasMoreElements()) {
            Integer idx = (Integer) it.nextElement();
            MWLibSprite sprite = (MWLibSprite) sceneSprites.get(idx);
            sprite.FreeModuleImage(0, -1);
            sprite.unload();
            sceneSprites.remove(idx);
        }


       for (int i = 0; i < effectSprites2.length; i++) {
            if (effectSprites2[i] != null) {
                effectSprites2[i].FreeModuleImage(0, -1);
                effectSprites2[i].unload();
                effectSprites2[i] = null;
            }
        }

       for (int i = 0; i < actorSprites.length; i++) {
            if (actorSprites[i] != null) {
                actorSprites[i].FreeModuleImage(0, -1);
                actorSprites[i].unload();
                actorSprites[i]= null;
            }
        }


         for (int i = 0; i < bgSprites.length; i++) {
            if (bgSprites[i] != null) {
                bgSprites[i].FreeModuleImage(0, -1);
                bgSprites[i].unload();
                bgSprites[i]= null;
            }
        }


    }


    /**
     * Phase 0 resets, 1 updates, 2 renders.
     */
    public static void updateDialogState(int i) {
        if (i == 0) {
            dialogStep = 0;
            cGameUI.dirty = false;
        } else if (i == 1) {
          updateSceneFrame();
            switch (dialogStep) {
                case 4:
                    setPendingState(9);
                    break;
                default:
                    break;
            }

        } else if (i == 2) {
          renderScene(false, true);
            int frameWidth = sprites[2].GetFrameWidth(14);
            int frameHeight = sprites[2].GetFrameHeight(14);
            // The bar is centred on the hero and 10 px below; the frame-14 background is drawn 1
            // px higher than the fill.
            int i5 = hero.position.posX - (frameWidth >> 1);
            int i6 = hero.position.posY + 10;
            // Progress bar width is a quarter of the frame per dialogStep: step 2 with an 80 px
            // frame gives 40 px. Step 4 is full and triggers state 9 on the next update.
            int i7 = (dialogStep * frameWidth) / 4;

            sprites[2].PaintFrame(MWLib.g, 14, i5,i6-1, 0);
            paintClippedSprite(2, 13, i5, i6, i7, frameHeight, frameWidth, true);

        }
    }



    /**
     * dialogName and dialogLines are replaced only for a non-empty str; otherwise the previous
     * ones stay.
     */
    public static void startDialog(String str) {
        dialogIndex2 = 0;
        dialogOpen2 = false;
        entityReady = false;
        isDialogSkippable = false;
        dialogParts = new Vector();
        dialogOffsetsX = new int[4];
        dialogOffsetsY = new int[4];
        if (cGameUtils.isNotEmpty(str)) {
            dialogName = str;
            dialogLines = new Vector();
            strFmtReset(dialogLines, 0, 0);
        }
    }


    /**
     * Removes componentMap entries whose sprite is the same object as an altSprites slot, then
     * frees and nulls every altSprites slot.
     */
    public static void freeItemSprites() {
        Enumeration en = cGameUI.componentMap.keys();
        while (en.hasMoreElements()) {
            Integer key = (Integer) en.nextElement();
            MWLibSprite sprite = (MWLibSprite) cGameUI.componentMap.get(key);
         for (int i = 0; i < altSprites.length ; i++) {

            if (!(altSprites[i] != sprite)) {
                if (altSprites[i] != null) {
                	sprite.unload();
                    sprite.FreeModuleImage(0, -1);
                    cGameUI.componentMap.remove(key);
                    break;
                }
            }

        }
     }

        for (int k = 0; k < altSprites.length; k++) {
            if (altSprites[k] != null) {

            	altSprites[k].FreeModuleImage(0, -1);
            	altSprites[k].unload();
            	altSprites[k]= null;
            }
        }
    }


  /**
   * True if any bit of bitVal is set; setFlag only adds bits and never clears them.
   */
  static final boolean hasFlag(int bitVal) {
        return (flagBits & bitVal) != 0;
    }

    static final void setFlag(int bitVal) {
        flagBits |= bitVal;
    }


public static void drawShieldEffect(int x, int y) {
    sprites[2].GetFrameWidth(12);
    int frameWidth2 = sprites[2].GetFrameWidth(14);
    int frameHeight = sprites[2].GetFrameHeight(12);
    int frameHeight2 = sprites[2].GetFrameHeight(31);
    int whiteHeight =  sprites[2].GetFrameHeight(14);

// A state machine that plays only for playerType 0 while hero.canUse holds: the first call only
// creates the player (nothing is rendered), state 1 plays anim 3 until it ends, then anim 4 runs
// at a fixed spot as state 2. Leaving the condition drops the player and sets the state to -1, so
// the next entry starts over.
if (playerType == 0 && hero.canUse) {
	  if (rankPlayer == null) {
              rankPlayer = new MWLibPlayer();
              rankPlayer.SetSprite(actorSprites[5]);
              rankPlayer.SetAnim(3, 1);
        rankPlayer.SetPos(x+75+frameWidth2, y+41 + frameHeight +frameHeight2);
	  shieldState = 1;

            } else if (shieldState == 1) {
              rankPlayer.Update(MWLib.s_game_frameDT);
              rankPlayer.Render();
              if (rankPlayer.IsAnimOver()) {
                rankPlayer.SetAnim(4);
                rankPlayer.SetPos(x + 75, frameHeight + (y + 41) + frameHeight2);
                shieldState = 2;
              }
            } else if (shieldState == 2) {
              rankPlayer.Update(MWLib.s_game_frameDT);
              rankPlayer.Render();
            }

        	 } else {
        	    	if (rankPlayer != null) {
          	  rankPlayer = null;
          	 shieldState = -1;
                       }
        	  		// HP bar width is hpCurrent*frameWidth2/hpMax: 50 of 200 HP with an 80 px
        	  		// frame gives 20 px.
        	  		paintClippedSprite(2, 13, x + 75, frameHeight + (y + 41) + frameHeight2, hero.hpCurrent * frameWidth2 / hero.hpMax, whiteHeight, frameWidth2, false);
        	  	}
                }

    public static int getRecordField(int id, int column) {
        if (id != -1 && id != 0) {
            // Rows are 7 shorts with the id in column 0, so column is an offset inside the row: an
            // id in the second row with column 3 reads recordTable[10]. Ids 0 and -1 and unknown
            // ids give -1, which cannot be told apart from a stored -1.
            for (int row = 0; row < recordTable.length; row += 7) {
                if (id == recordTable[row + 0]) {
                    return recordTable[row + column];
                }
            }
            return -1;
        }
        return -1;
    }

    // reads the array from the record store first, then from the open pack
    public static Object readArrayData(int index) {
        Dbg("loading array data");
        // A record-store copy takes precedence over the pack and stays in rmsData. A missing array
        // only logs, and the caller gets null.
        rmsData = Pack_ReadRMSData(7, index);
        Object data;
        if (rmsData != null) {
            data = MWLib.Pack_ReadArray(rmsData);
        } else {
            data = Pack_ReadArray(index);
        }
        if (data == null) {
            Assert("The local " + index + " array is null, will download from server!");
        }
        return data;
    }

    public static void useOriginalScreenSize() {
        // Switches to the original size and turns font scaling on; useRealScreenSize reverses the
        // size and the font flag.
        if (CanvasRender.s_bUseScaleMatrix) {
            MWLib.Set2SizeOffset();
            screenWidth = CanvasRender.s_nOriScreenWidth;
            screenHeight = CanvasRender.s_nOriScreenHeight;
            MWLib.s_fontScale = true;
        }
        if (CanvasRender.s_bUseScaleBigMatrix) {
            MWLib.Set2SizeOffset();
        }
    }

    public static final void sendByteCommand(byte value) {
        // The payload is written into the shared MWLibConnect.temp_byte buffer, the same one
        // sendIntCommand uses.
        sendMessage((short) 2001, Mem_SetByte(MWLibConnect.temp_byte, 0, value));
    }

    public static void useRealScreenSize() {
        if (CanvasRender.s_bUseScaleMatrix) {
            screenWidth = CanvasRender.s_nRealScreenWidth;
            screenHeight = CanvasRender.s_nRealScreenHeight;
            MWLib.s_fontScale = false;
        }
    }

    public static void drawMiniMap(int x, int y) {
        // The marker animation advances every frame even when no type-18 actor is drawn.
        if (markerPlayer != null) {
            markerPlayer.Update(MWLib.s_game_frameDT);
        }
        miniMapTimer += MWLib.s_game_frameDT;
        int[] shift = cGameUtils.mapShift;
        DrawImage(miniMapImage, x + 3, y + 32, 20);
        sprites[2].PaintFrame(g, 26, x, y, 0);
        if (hero.target != null) {
            // pulsing marker size between 0 and 7
            int size = miniMapTimer / 100 % 14;
            if (size > 7) {
                size = 14 - size;
            }
            cActor target = hero.target;
            if (target.isVisible()) {
                int color = ((cEnemy) target).camp == 2 ? -65536 : -16711936;
                // Actor coordinates carry 8 fractional bits, so >>8 gives pixels; the scale is
                // then applied in 1/256 steps and shifted per axis. For example x=25600 (100 px),
                // miniMapScaleX=128 and shift 1 give 100*128>>8>>1 = 25, plus x+3, the image
                // origin used above.
                int px = ((target.x >> 8) * miniMapScaleX >> 8 >> shift[0]) + x + 3;
                int py = ((target.y >> 8) * miniMapScaleY >> 8 >> shift[1]) + (y + 32);
                fillRect(px - size / 2, py - size / 2, size, size, color);
            }
        }
        cActor next;
        // Walks list 2 through next[2]; next is read before the body runs.
        for (cActor actor = cActor.actorLists[2]; actor != null; actor = next) {
            next = actor.next[2];
            if (actor.type != 1 && actor.type != 19) {
                if (actor != hero.target) {
                    if (actor != hero && actor.type == 0 && cGameSocial.isFriend(((cEnemy) actor).ownerId)) {
                        drawMiniMapIcon(9, x, y, shift, actor);
                    } else if (actor.type == 18) {
                        drawMiniMapMarker(((actor.x >> 8) * miniMapScaleX >> 8 >> shift[0]) + x + 3 + 1,
                                ((actor.y >> 8) * miniMapScaleY >> 8 >> shift[1]) + (y + 32) - 2);
                    } else if (actor.type == 0 && ((cEnemy) actor).camp == 2 && mapType != 4 && (Math_Abs(actor.x - hero.x)
                            <= 102400 && Math_Abs(actor.y - hero.y) <= 102400 || mapType == 6 || mapType == 2 || mapType == 8
                            || mapType == 10 || mapType == 11)) {
                        fillRect(((actor.x >> 8) * miniMapScaleX >> 8 >> shift[0]) + x + 3 - 2 + 1,
                                ((actor.y >> 8) * miniMapScaleY >> 8 >> shift[1]) + (y + 32) - 2 + 1, 4, 4, -47289);
                    }
                }
            } else if (((cEnemy) actor).camp == 2) {
                if (actor != hero.target) {
                    drawMiniMapIcon(8, x, y, shift, actor);
                }
            } else {
                int npcType = ((cEnemy) actor).npcType;
                if (6 == npcType || 7 == npcType) {
                    // The tint is set only for npcType 6 to 9 and restored to -1 before the target
                    // icon below, so it reaches only the npcType icon.
                    MWLib.s_imageColor = -14024728;
                }
                if (npcType == 8 || 9 == npcType) {
                    MWLib.s_imageColor = -23589;
                }
                switch (npcType) {
                    case 1:
                    case 6:
                    case 8:
                        drawMiniMapIcon(12, x, y, shift, actor);
                        break;
                    case 2:
                    case 7:
                    case 9:
                        drawMiniMapIcon(11, x, y, shift, actor);
                        break;
                    case 3:
                        drawMiniMapIcon(15, x, y, shift, actor);
                        break;
                    default:
                        break;
                }
                MWLib.s_imageColor = -1;
                if (actor != hero.target) {
                    drawMiniMapIcon(7, x, y, shift, actor);
                }
            }
        }
        // The hero icon is drawn last so it sits on top of the other markers.
        drawMiniMapIcon(10, x, y, shift, hero);
        // A channel of -1 means only the map name is shown.
        if (channel == -1 && mapName != null) {
            cGameAssist.drawText(mapName, -1197471, x + 49, y + 3, 98, 17, true, true, 2);
        } else if (mapName != null) {
            // alternate between the map name and the channel text
            if (miniMapTimer % 7000 <= 5000) {
                cGameAssist.drawText(mapName, -1197471, x + 49, y + 3, 98, 17, true, true, 2);
            } else {
                cGameAssist.drawText(cGameUtils.getString(1859) + channel, -1197471, x + 49, y + 3, 98, 17, true, true, 2);
            }
        }
        coordBuffer = new StringBuffer();
        coordBuffer.append("X:").append(hero.x >> 8).append("Y:").append(hero.y >> 8);
        bgSprites[12].DrawString(g, coordBuffer.toString(), x + 49, y + 106 + 8, 3);
    }

    /**
     * Unlike readArrayData, this opens and closes pack "12" itself when the record store has no
     * copy.
     */
    public static byte[] loadRawData(int index) {
        Dbg("loading array data");
        byte[] bs = Pack_ReadRMSData(7, index);
        if (bs == null) {
            Pack_Open("12");
            bs = ReadData(index, null);
            Pack_Close();
            if (bs == null) {
                Assert("The local " + index + " array is null, will download from server!");
            }
        }
        return bs;
    }

    /**
     * An int count prefix followed by count shorts; a count of 0 gives an empty array, and a
     * negative count throws NegativeArraySizeException.
     */
    public static short[] readShortArray(byte[] bs) {
        int count = readInt(bs);
        short[] ss = new short[count];
        for (int i = 0; i < count; i++) {
            ss[i] = readShort(bs);
        }
        return ss;
    }

    /**
     * Linear search; returns the first matching row or -1.
     */
    public static int findRowIndex(int id) {
        int row;
        for (row = 0; row < idTable.length; row++) {
            if (idTable[row][0] == id) {
                return row;
            }
        }
        row = -1;
        return row;
    }

    public static void drawMiniMapMarker(int x, int y) {
        if (markerPlayer == null) {
            markerPlayer = new MWLibPlayer(cGameLogin.markerSprite, 0, 0);
            markerPlayer.SetAnim(8, -1);
        }
        markerPlayer.SetPos(x, y);
        markerPlayer.Render();
    }

    /**
     * touchKeyState bits 1, 2, 4 and 8 light the left, right, up and down arrows, each drawn 68 px
     * from the pad centre.
     */
    public static void drawDirectionPad() {
        sprites[2].PaintFrame(g, 36, padX - 5, padY + 1, 0);
        if ((touchKeyState & 1) != 0) {
            sprites[2].PaintFrame(g, 2, padX - 68, padY, 1);
        } else {
            sprites[2].PaintFrame(g, 1, padX - 68, padY, 1);
        }
        if ((touchKeyState & 2) != 0) {
            sprites[2].PaintFrame(g, 2, padX + 68, padY, 0);
        } else {
            sprites[2].PaintFrame(g, 1, padX + 68, padY, 0);
        }
        if ((touchKeyState & 4) != 0) {
            sprites[2].PaintFrame(g, 21, padX, padY - 68, 0);
        } else {
            sprites[2].PaintFrame(g, 0, padX, padY - 68, 0);
        }
        if ((touchKeyState & 8) != 0) {
            sprites[2].PaintFrame(g, 21, padX, padY + 68, 2);
        } else {
            sprites[2].PaintFrame(g, 0, padX, padY + 68, 2);
        }
    }

    public static void setOffsetX(int offsetX) {
        cGame.offsetX = offsetX;
        // Not clamped: totalWidth 800 with offset 200 gives 600, and an offset past totalWidth
        // goes negative.
        remainX = totalWidth - cGame.offsetX - 0;
    }

    public static void checkTaskItem(int id, int i1) {
        if (taskList != null) {
            int done = 0;
            for (int t = 0; t < taskList.size(); t++) {
                MWLibVector task = (MWLibVector) taskList.elementAt(t);
                if (done != 0) {
                    return;
                }
                // Only the first type-4 task is examined; the loop stops after it whether or not
                // an item matched.
                switch (task.getByte(0)) {
                    case 4:
                        {
                            Vector items = (Vector) task.elementAt(2);
                            for (int k = 0; k < items.size(); k++) {
                                // Field 1 of each item is the id being matched.
                                if (((MWLibVector) items.elementAt(k)).getInt(1) == id) {
                                    refreshTasks();
                                    selectTab((byte) 4);
                                    break;
                                }
                            }
                            done = 1;
                            break;
                        }
                    default:
                        break;
                }
            }
        }
    }

    public static void setOffsetY(int offsetY) {
        cGame.offsetY = offsetY;
        remainY = totalHeight - cGame.offsetY - 0;
    }

    public static void decreaseQueueTimers(int elapsed) {
        for (int k = 0; k < actionQueue.m_size; k++) {
            MWLibVector vector = (MWLibVector) actionQueue.get(k);
            // Field 2 holds the remaining time; it is clamped at 0 and never goes negative.
            int remaining = vector.getInt(2);
            // Integer.MAX_VALUE marks an entry without a time limit
            if (remaining != Integer.MAX_VALUE) {
                int left = remaining - elapsed;
                if (left <= 0) {
                    left = 0;
                }
                vector.set(2, left);
            }
        }
    }

    public static void beginTransfer(int transferMap, int transferPoint) {
        // Transfer fields are set only after clearState has run.
        clearState();
        transferPending = true;
        cGame.transferPoint = transferPoint;
        cGame.transferMap = transferMap;
        hero.setState(0);
    }

    public static void decreaseCooldown(int elapsed) {
        // Clamped at 0; a cooldown already at 0 or below is left untouched.
        if (cooldown > 0) {
            cooldown -= elapsed;
            if (cooldown <= 0) {
                cooldown = 0;
            }
        }
    }

    public static MWLibVector findEntry(int id) {
        MWLibVector vector;
        for (int k = 0; k < entryList.size(); k++) {
            vector = (MWLibVector) entryList.elementAt(k);
            if (vector.getInt(0) == id) {
                return vector;
            }
        }
        vector = null;
        return vector;
    }

    public static void loadArrayData() {
        Dbg("loading array data");
        Pack_Open("12");
        packTable2 = (short[]) readArrayData(2);
        packTable3 = (short[]) readArrayData(3);
        packTable4 = (short[]) readArrayData(4);
        packTable5 = (short[]) readArrayData(5);
        spriteTable = DSPRITE.spriteData;
        idTable = (short[][]) readArrayData(7);
        packTable0 = (short[]) readArrayData(0);
        recordTable = (short[]) readArrayData(1);
        Pack_Close();
        // Runs after all tables are assigned and the pack is closed.
        cGameUtils.init();
    }

    public static void sendIntCommand(int value) {
        sendMessage((short) 1301, Mem_SetInt(MWLibConnect.temp_byte, 0, value));
    }

    // milliseconds to minutes and seconds text
    public static String formatTime(int millis) {
        StringBuffer buffer = new StringBuffer();
        int seconds = millis / 1000;
        // 125000 ms gives "2" + string 1994 + "5" + string 1028; exactly 60000 gives minutes only;
        // under 1000 gives "0". Milliseconds are truncated.
        if (seconds >= 60) {
            buffer.append(seconds / 60);
            buffer.append(cGameUtils.getString(1994));
        }
        if (seconds % 60 > 0) {
            buffer.append(seconds % 60);
            buffer.append(cGameUtils.getString(1028));
        }
        if (buffer.toString().equals("")) {
            buffer.append("0");
        }
        return buffer.toString();
    }

    public static void unloadArrayData() {
        Dbg("unloading array data");
        packTable2 = null;
        packTable3 = null;
        packTable4 = null;
        packTable0 = null;
        idTable = null;
        cGameUI.componentMap = null;
    }

    public static void clearPageComponents() {
        touchEnabled = false;
        confirmRect = null;
        pageRows = null;
        altSlotRects = null;
        slotItems = null;
        altSlotItems = null;
    }

}
