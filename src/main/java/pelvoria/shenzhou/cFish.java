/*
 * Runs a fishing mini-game. Static methods set up the stage, read presses, count down time and
 * paint, while each fish instance is an actor in layer 2 whose tick runs a state machine around a
 * shared hook position. hookX, hookY and fish targets are shifted left 8 (fixed point), and the
 * flags reeling, hooked and pendingRelease are shared by the game loop and every fish. A fish
 * changes state mostly through nextState, which updateAnim applies when the fish's elapsed
 * countdown runs out; setting elapsed to 0 makes that happen on the next tick. In updateGame,
 * input is handled before cGame.updateListedActors and the layer-2 calls.
 */
package pelvoria.shenzhou;

public class cFish extends cActor implements IModule
{
    int typeId;
    /**
     * Pending state, -1 for none. Its default 0 is not -1, so the first expiry after init switches
     * the fish to state 0.
     */
    int nextState;
    /**
     * Touches left before a bite: set to 3 when a chase starts and counted down in state 5.
     */
    int hitCount;
    /**
     * idleFlag, checkFlag and catchFlag let each hook check fire once. updateAnim re-arms all
     * three on every expiry, and states 1 to 3 also re-arm theirs when the hook is out of range.
     */
    boolean idleFlag;
    boolean checkFlag;
    boolean catchFlag;
    /**
     * Set while a fish is hooked and waiting for the press that lands it.
     */
    boolean releaseFlag;
    public int baseSpeed;
    /**
     * Casts remaining: set to 6 per stage and used up only when a press in updateGame reels in an
     * empty hook.
     */
    public static int fishLeft;
    /**
     * While true, a circling fish cannot start a chase.
     */
    public static boolean hooked;
    /**
     * Set on a catch. It makes paintGame show the caught list and blocks the escape branch in
     * updateAnim; the next cast clears it.
     */
    public static boolean pendingRelease;
    /**
     * True while the hook is in the water; timeLeft counts down only then.
     */
    public static boolean reeling;
    /**
     * Shifted left 8 like fish positions; 0 when the hook is out.
     */
    public static int hookX;
    public static int hookY;
    /**
     * Counted down by frame time and painted divided by 1000; reaching 0 ends the stage.
     */
    public static int timeLeft;
    public static MWLibPlayer rodPlayer;
    public static int[][] caughtList;
    /**
     * Fish landed this stage; painted times 100.
     */
    public static int catchScore;

    public static cActor create(int actorId, int layerId, int[] args)
    {
      cFish fish = new cFish();
      fish.init(actorId, args);
      insertIntoLayer(fish, layerId);
      return fish;
    }

    public static void spawnBatch()
    {
      new cFish();
      // init reads params[0] as typeId and params[4] (20021) as the record holding the sprite
      // index; five actors of type 21 are created and activated.
      int[] arr = { 1, 1, 0, 0, 20021 };
      for (int i = 0; i < 5; i++)
      {
        cGame.createActorByType(21, arr).activate();
      }
    }

    public static int getSpeedForAngle(int angle)
    {
      // Adding 23 and dividing by 45 rounds the angle to one of eight 45-degree sectors, with
      // sector 0 covering 337 through 21. Angle 100 gives 123/45 = 2, so 40; angle 350 gives 13/45
      // = 0, so 70. An angle such as -100 gives index -1 and returns 0. tick uses the result,
      // shifted left 8, as the touch range in state 5.
      int index = (angle + 23) % 360 / 45;
      int speed = 0;
      if (index == 0)
        speed = 70;
      else if (index == 1)
        speed = 50;
      else if (index == 2)
        speed = 40;
      else if (index == 3)
        speed = 70;
      else if (index == 4)
        speed = 100;
      else if (index == 5)
        speed = 90;
      else if (index == 6)
        speed = 60;
      else if (index == 7)
        speed = 70;
      return speed;
    }

    public static void initStage()
    {
      // Six casts per stage; layers 1 to 3 are emptied before the new fish are spawned.
      fishLeft = 6;
      cGame.loadItemSprites();
      clearLayer(1);
      clearLayer(2);
      clearLayer(3);
      spawnBatch();
      cGameLogin.loadNpcSprites();
      updateActors();
      rodPlayer = new MWLibPlayer(cGame.altSprites[5], 0, -100);
      rodPlayer.SetAnim(8, -1);
      // 200000 is painted as 200.
      timeLeft = 200000;
    }

    public static void updateActors()
    {
      cActor next;
      // Reloads the sprite of each layer-1 actor that has a player; the next link is read before
      // the call.
      for (cActor actor = layerHeads[1]; actor != null; actor = next)
      {
        next = actor.nextInLayer[1];
        if (actor.player != null)
          actor.loadSprite();
      }
    }

    public static void updateGame()
    {
      // The area at 20,20 is where paintGame draws frame 37; pressing it zeroes timeLeft and ends
      // the stage.
      int[] arr = { 20, 20, 50, 50 };
      if (MWLib.touchPressPosInArea(arr))
        timeLeft = 0;
      if (reeling)
      {
        timeLeft -= MWLib.s_game_frameDT;
        if (timeLeft < 0)
          timeLeft = 0;
      }
      // At stage end the shared state is reset and cGame.mode becomes 57; no actor updates run
      // that frame.
      if (timeLeft == 0)
      {
        resetState();
        cGame.mode = 57;
      }
      else
      {
        // A press with casts left starts a cast. The remaining fish scatter, one landed fish is
        // removed and the flags are cleared. The hook goes to 82688, 97280, which is 323, 380
        // after the 8-bit shift.
        if ((fishLeft > 0) && (!reeling) && (cGame.m_pressX != -1))
        {
          scatterFish();
          releaseCaughtFish();
          pendingRelease = false;
          hooked = false;
          reeling = true;
          hookX = 82688;
          hookY = 97280;
          if (rodPlayer != null)
            rodPlayer.SetAnim(8);
        }
        else if ((reeling) && (cGame.m_pressX != -1))
        {
          // A press while reeling pulls the hook out empty and uses one cast; using the last cast
          // ends the stage.
          reeling = false;
          hookX = 0;
          hookY = 0;
          fishLeft -= 1;
          if (fishLeft == 0)
          {
            timeLeft = 0;
          }
        }
        MWLibDebug.dbgTimeStart(5, "UACTOR");
        cGame.updateListedActors();
        processLayer(2);
        updateLayer(2);
        MWLibDebug.dbgTimeEnd(5);
        rodPlayer.Update(MWLib.s_game_frameDT);
      }
    }

    public static void paintGame()
    {
      // Frame 37 is drawn at the touch area tested in updateGame, and the hook frame at its
      // shifted position minus 23.
      cGame.sprites[2].PaintFrame(cGame.g, 37, 20, 20, 0);
      cGame.sprites[2].PaintFrame(cGame.g, 38, (hookX >> 8) - 23, (hookY >> 8) - 23, 0);
      cGame.bgSprites[6].DrawString(cGame.g, timeLeft / 1000 + "", 720, 80, 3);
      cGame.bgSprites[6].DrawString(cGame.g, catchScore * 100 + "", 400, 30, 3);
      // Layer 3 is rebuilt each frame from the layer-2 actors that have a player. Only layer 3 is
      // rendered, each player placed at its actor's world position converted from fixed point.
      clearLayer(3);
      cActor next;
      for (cActor actor = layerHeads[2]; actor != null; actor = next)
      {
        next = actor.nextInLayer[2];
        if (actor.player != null)
          insertIntoLayer(actor, 3);
      }
      for (cActor actor = layerHeads[3]; actor != null; actor = actor.nextInLayer[3])
        if (actor.player != null)
        {
          actor.player.SetPos(cGame.Math_FixedPointToInt(actor.worldX), cGame.Math_FixedPointToInt(actor.worldY));
          actor.player.Render();
        }
      // When the hook is out, a still rod frame is painted; while reeling, the animated rodPlayer
      // is rendered.
      if (!reeling)
        cGame.altSprites[5].PaintAFrame(cGame.g, 7, 0, 0, -200, 0);
      else if (rodPlayer != null)
        rodPlayer.Render();
      // Each caughtList row is read as: [0] name id in string container 2, [1] count, [2] colour
      // index into cGameGoods.colorTable, [3] element id. Rows start at y 150 and step by 40.
      if ((pendingRelease) && (caughtList != null))
      {
        cGameUI.updateUiAt(23);
        int i1 = 150;
        for (int i2 = 0; i2 < caughtList.length; i2++)
        {
          cGame.paintElement(0, caughtList[i2][3], 300, i1);
          cGame.SetColor(cGameGoods.colorTable[caughtList[i2][2]]);
          String string = cGame.ServerStringContainer_Get(2).getValue(caughtList[i2][0]);
          cGame.DrawString(cGame.g, string + "*" + caughtList[i2][1], 300 + 30, i1, 20);
          i1 += 40;
        }
      }
    }

    public static void resetState()
    {
      // Dropping rodPlayer means initStage must run before updateGame next reaches its live
      // branch, which calls rodPlayer.Update.
      hookX = 0;
      hookY = 0;
      hooked = false;
      pendingRelease = false;
      reeling = false;
      rodPlayer = null;
      catchScore = 0;
    }

    public static boolean releaseCaughtFish()
    {
      cActor next = null;
      // Unlinks only the first landed fish (state 4) in layer 2 and reports whether one was found.
      for (cActor actor = layerHeads[2]; actor != null; actor = next)
      {
        next = actor.nextInLayer[2];
        if (actor.state == 4)
        {
          actor.unlinkFromAllLayers();
          return true;
        }
      }
      return false;
    }

    public static void scatterFish()
    {
      cFish fish = null;
      // Every layer-2 actor is cast to cFish, so the layer must hold only fish. Each fish not yet
      // landed goes to state 1 toward a random point in offsets, with speed 38000 and a fresh 3000
      // countdown.
      for (cFish actor = (cFish)layerHeads[2]; actor != null; actor = fish)
      {
        fish = (cFish)actor.nextInLayer[2];
        if (actor.state != 4)
        {
          actor.speed = 38000;
          actor.elapsed = 3000;
          actor.state = 1;
          actor.setTarget(cGame.Math_Rand(offsets[0], offsets[1]), cGame.Math_Rand(offsets[2], offsets[3]));
          actor.lookAt(actor.targetX, actor.targetY, true);
        }
      }
    }

    public static void showCatchMessage()
    {
      cGame.sendMessage((short)922, cGame.Mem_SetByte(MWLibConnect.temp_byte, 0, (byte)100));
      cGameUI.showTextDialog(cGameUtils.getString(72));
    }

    @Override
    void changeState(int state)
    {
      // States 1 and 2 share action 1; other states keep the current action.
      if (state == 0)
        this.action = 0;
      else if (state == 1)
        this.action = 1;
      else if (state == 2)
        this.action = 1;
      super.changeState(state);
    }

    @Override
    public void setTarget(int x, int y)
    {
      // Shifted left 8, the scale hookX uses.
      this.targetX = (x << 8);
      this.targetY = (y << 8);
    }

    @Override
    public void init(int type, int[] params)
    {
      // The random position in offsets is saved to this.params as plain integers before worldX and
      // worldY are converted to fixed point.
      this.typeId = params[0];
      this.type = type;
      this.worldX = cGame.Math_Rand(offsets[0], offsets[1]);
      this.worldY = cGame.Math_Rand(offsets[2], offsets[3]);
      this.spriteIndex = cGame.getRecordField(params[4], 1);
      this.params = new int[5];
      this.params[0] = this.type;
      this.params[1] = this.worldX;
      this.params[2] = this.worldY;
      this.worldX = cGame.Math_IntToFixedPoint(this.worldX);
      this.worldY = cGame.Math_IntToFixedPoint(this.worldY);
      this.params[3] = this.flags;
      addToGameList(this.type, this.spriteIndex);
      loadSprite();
      // State 2 with elapsed 0 and nextState 0 means the first updateAnim moves the fish to state
      // 0, with angle 90, speed 3000 and a random target.
      this.state = 2;
      this.speed = this.baseSpeed;
    }

    @Override
    public void setDirectionAnim(int direction, int loops)
    {
      // Uses this.angle; direction only blocks the call when negative. With the sectors of
      // getSpeedForAngle, sectors 0 and 4 use anim 0, 1 and 3 use anim 1, 2 uses anim 2, 6 uses
      // anim 3, and 5 and 7 use anim 4. Sectors 0, 1 and 7 are flipped.
      if (direction >= 0)
      {
        int index = (this.angle + 23) % 360 / 45;
        if (index == 0)
        {
          this.player.SetAnim(0 + 0, loops);
          setFlipped(true);
        }
        else if (index == 1)
        {
          this.player.SetAnim(0 + 1, loops);
          setFlipped(true);
        }
        else if (index == 2)
        {
          this.player.SetAnim(0 + 2, loops);
          setFlipped(false);
        }
        else if (index == 3)
        {
          this.player.SetAnim(0 + 1, loops);
          setFlipped(false);
        }
        else if (index == 4)
        {
          this.player.SetAnim(0 + 0, loops);
          setFlipped(false);
        }
        else if (index == 5)
        {
          this.player.SetAnim(0 + 4, loops);
          setFlipped(false);
        }
        else if (index == 6)
        {
          this.player.SetAnim(0 + 3, loops);
          setFlipped(false);
        }
        else if (index == 7)
        {
          this.player.SetAnim(0 + 4, loops);
          setFlipped(true);
        }
      }
    }

    @Override
    void tick()
    {
      // updateAnim runs first, so a nextState set with elapsed 0 on the previous tick is applied
      // before this switch.
      updateAnim();
      switch (this.state)
      {
      // Swimming: while checkFlag is armed, the hook coming within 30720 (120 after the shift)
      // triggers one roll, and Math_Rand(0, 10) below 4 schedules state 3. The flag re-arms once
      // the hook leaves that range.
      case 1:
        if ((this.checkFlag) && (isWithin(hookX, hookY, 30720)))
        {
          this.checkFlag = false;
          if (cGame.Math_Rand(0, 10) < 4)
          {
            this.nextState = 3;
            this.elapsed = 0;
          }
        }
        else if ((!this.checkFlag) && (!isWithin(hookX, hookY, 30720)))
        {
          this.checkFlag = true;
        }
        break;
      case 2:
        // Reaching the target stops the fish in state -1 with elapsed 0, so the next updateAnim
        // picks a state from Math_Rand(0, 2).
        if (isWithin(this.targetX, this.targetY, scaleByZoom(this.speed)))
        {
          this.speed = 0;
          this.state = -1;
          this.elapsed = 0;
        }
        if ((this.checkFlag) && (isWithin(hookX, hookY, 30720)))
        {
          this.checkFlag = false;
          if (cGame.Math_Rand(0, 10) < 4)
          {
            this.nextState = 3;
            this.elapsed = 0;
          }
        }
        else if ((!this.checkFlag) && (!isWithin(hookX, hookY, 30720)))
        {
          this.checkFlag = true;
        }
        break;
      // Circling near the hook: each approach rolls once. Below 2 with no fish hooked starts a
      // chase (state 5, three touches); otherwise below 4 returns to state 1. angle turns 10
      // degrees per tick and wraps to 0 at 360.
      case 3:
        if ((this.idleFlag) && (isWithin(hookX, hookY, 30720)))
        {
          this.idleFlag = false;
          int i1 = cGame.Math_Rand(0, 10);
          if ((!hooked) && (i1 < 2))
          {
            lookAt(hookX, hookY, true);
            this.speed = 8000;
            this.nextState = 5;
            this.hitCount = 3;
            this.elapsed = 0;
          }
          else if (i1 < 4)
          {
            this.nextState = 1;
            this.elapsed = 0;
          }
        }
        else if ((!this.idleFlag) && (!isWithin(hookX, hookY, 30720)))
        {
          this.idleFlag = true;
        }
        if (this.nextState != 5)
          this.speed = 28000;
        this.angle += 10;
        if (this.angle >= 360)
          this.angle = 0;
        if ((this.player != null) && (this.player.GetNbanim() >= 3) && (!this.player.IsAnimOver()))
          setDirectionAnim(0, this.player.nbLoop);
        break;
      // Landed: held still at the hook, 15360 (60 after the shift) below it.
      case 4:
        this.speed = 0;
        if (this.player.GetAnim() != 5)
          this.player.SetAnim(5);
        this.worldX = hookX;
        this.worldY = (hookY + 15360);
        break;
      // Chasing: each time catchFlag is armed and the fish is within the sector range, one touch
      // is counted, and between touches the fish backs off with a negative speed. On the third
      // touch it is hooked and rod animation 9 plays. elapsed 1000 sets how long the player has to
      // press before updateAnim lets the fish escape.
      case 5:
        lookAt(hookX, hookY, true);
        if ((this.catchFlag) && (isWithin(hookX, hookY, getSpeedForAngle(this.angle) << 8)))
        {
          this.catchFlag = false;
          this.hitCount -= 1;
          if (this.hitCount == 0)
          {
            this.hitCount = 3;
            hooked = true;
            this.releaseFlag = true;
            this.elapsed = 1000;
            this.speed = 0;
            rodPlayer.SetAnim(9, -1);
          }
          else if (!this.releaseFlag)
          {
            this.speed = -51200;
          }
        }
        // A press while hooked lands the fish: the score rises, the caught list is shown, state 4
        // applies next tick, the hook moves to 30,10 and reeling stops.
        if ((this.releaseFlag) && (cGame.m_pressX != -1))
        {
          catchScore += 1;
          pendingRelease = true;
          this.releaseFlag = false;
          this.speed = 0;
          this.nextState = 4;
          hookX = 30;
          hookY = 10;
          reeling = false;
          this.elapsed = 0;
          rodPlayer.SetAnim(8);
          showCatchMessage();
        }
        // Outside the 30720 range the fish closes in at speed 7680.
        if (!isWithin(hookX, hookY, 30720))
          this.speed = 7680;
        break;
      }
    }

    @Override
    public void updateAnim()
    {
      int flag = 0;
      // elapsed counts down by frame time. At 0 or below it resets to 3000, re-arms the three hook
      // flags and runs one transition.
      if (this.elapsed <= 0)
      {
        this.elapsed = 3000;
        this.checkFlag = true;
        this.idleFlag = true;
        this.catchFlag = true;
        flag = 1;
      }
      else
      {
        this.elapsed -= cGame.s_game_frameDT;
      }
      if (flag != 0)
      {
        // A pending nextState takes precedence over every rule below.
        if (this.nextState != -1)
        {
          this.state = this.nextState;
          this.nextState = -1;
        }
        else if (this.state == 0)
        {
          // From state 0 the fish moves to state 2; the block below then replaces this target and
          // speed 28000 with a new random target at 13000.
          this.speed = 28000;
          this.state = 2;
          lookAt(this.targetX, this.targetY, true);
        }
        else if (this.state == 5)
        {
          // An expiry while still hooked and not landed lets the fish escape: hooked clears, rod
          // animation 8 plays and the fish swims off in state 1.
          if ((!pendingRelease) && (this.releaseFlag))
          {
            this.releaseFlag = false;
            hooked = false;
            rodPlayer.SetAnim(8, -1);
            this.state = 1;
          }
        }
        else if (this.state != 4)
        {
          // Any other state except landed picks Math_Rand(0, 2); a landed fish stays in state 4.
          this.state = cGame.Math_Rand(0, 2);
        }
        // States 1 and 2 get a new random target at speed 13000; state 0 drifts at angle 90 and
        // speed 3000 toward a new target.
        if ((this.state == 2) || (this.state == 1))
        {
          setTarget(cGame.Math_Rand(offsets[0], offsets[1]), cGame.Math_Rand(offsets[2], offsets[3]));
          lookAt(this.targetX, this.targetY, true);
          this.speed = 13000;
        }
        else if (this.state == 0)
        {
          this.angle = 90;
          this.speed = 3000;
          setTarget(cGame.Math_Rand(offsets[0], offsets[1]), cGame.Math_Rand(offsets[2], offsets[3]));
        }
      }
    }
}
