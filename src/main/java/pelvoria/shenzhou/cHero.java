/*
 * Drives the locally controlled hero. loadHeroData unpacks the server's hero record into the
 * actor, and each frame tick turns touch taps, direction keys and assist decisions into target
 * selection, movement and outgoing messages. Movement state is static and shared: moveState
 * chooses between idle (-1), following a waypoint route (1), following a cFindPath cell path (2)
 * and a straight leg toward a point (3), while path/pathIndex, route/routeIndex and
 * queuedRoute/queueIndex hold the current plans. handleTouchInput, planRoute, findPathTo and
 * startMoving set plans up, and updateMovement and stepMove consume them, snapping, advancing or
 * clearing them on arrival. Position and skill requests are packed into the shared
 * MWLibConnect.temp_byte buffer; while canAct is true, onEvent only flags them and
 * updateAttackInput sends at most one.
 */
package pelvoria.shenzhou;

import java.util.Vector;

import javax.microedition.lcdui.CanvasRender;
import javax.microedition.midlet.MIDlet;

/**
 * Extends the enemy actor with local-player control. Nearly all movement and input state is
 * static, so it belongs to the single hero at cGame.hero, and several instance methods call
 * cGame.hero directly rather than this.
 */
public class cHero extends cEnemy implements IActor, IActorStates, IDefines, IModule, MDefines {
  /**
   * Request flags set while canAct is true: pendingAttack queues command 200 and pendingSkill
   * queues command 213, both carrying packPosition. tick clears both and sets canAct at its start.
   * updateAttackInput sends at most one of them, preferring pendingSkill, and then clears canAct
   * so later events send at once.
   */
  public static boolean pendingAttack;
  public static boolean pendingSkill;
  public static boolean canAct;
  public static int heroLevel;
  /**
   * -1 is idle, 1 heads for route[routeIndex], 2 heads for path[pathIndex] and 3 is a straight
   * leg. moveStateArg holds the state that restoreMoveState returns to when a straight leg ends,
   * with -1 meaning idle.
   */
  public static int moveState = -1;
  public static int moveStateArg = -1;
  public static cActor companion;
  /**
   * True while planRoute has produced a waypoint route; isMoving counts it as movement even when
   * moveState is -1.
   */
  public static boolean pathActive;
  /**
   * Records how the current action began: 1 a ground tap, 3 a tap on a new actor, 2 a repeated tap
   * on the current target, 0 the attack command from handleCommand. applyEventResult acts on a
   * nearby target only in modes 0 and 2.
   */
  public static int attackMode;
  /**
   * When this is set and waitTimer is 1 or 2 as movement stops, updateMovement chains to the
   * nearest next target instead of idling.
   */
  public static boolean autoAttack = false;
  public static boolean enabled = true;
  /**
   * onCollide ignores every event while this is set; stepMove raises it only for the duration of
   * its own move() call.
   */
  public static boolean frozen = false;
  public static int debugFPSValue;
  /**
   * Cell path from cFindPath as [x, y] pairs in the same units as worldX, since syncPosToPath
   * copies entries straight into the position. It counts as valid only when path[0][0] is not
   * negative.
   */
  public static int[][] path;
  public static boolean spriteUseIndexExFmodules = false;
  /**
   * Heading change in degrees that makes updateMovement restart the direction animation and queue
   * a position send.
   */
  public static int angleThreshold = 25;
  public static int pathIndex = 0;
  public static int routeIndex = 0;
  /**
   * Waypoint route from cGameUtils.computeShortestPath as [x, y] pairs in world units; routeX and
   * routeY treat index -1 as the hero's own position.
   */
  public static int[][] route;
  /**
   * Next entry of queuedRoute to plan. queuedRoute entries are in unshifted units, so advanceRoute
   * shifts them left by 8 before using them as a target. The queue counts as finished when
   * queueIndex equals its length.
   */
  public static int queueIndex;
  public static int[][] queuedRoute;
  public static String heroTitle = "";
  /**
   * Last target that selectTarget handled. HP tracking resets, and message 500 can go out, only
   * when the new target differs from this one.
   */
  public static cActor lastTarget;
  /**
   * When set, findNearestTarget scans actor layer 1 instead of layer 3.
   */
  public static boolean spriteUseSkipFastVisibilityTest;
  /**
   * Set by the mode argument of findNearestTarget and read by isValidTarget, so isValidTarget
   * filters by whatever mode the last search used.
   */
  public static int targetMode;
  /**
   * Each entry keeps one byte of a packed int: 0xFF, 0xFF00 and 0xFF0000.
   */
  public static final int[] barColors = new int[] { 255, 65280, 16711680 };
  /**
   * Read by onCollide as three 8-bit masks packed into one int, one for each value of the setting
   * held in bits 20 and 21 of settingFlags.
   */
  public static int highlightColor = 13369548;
  public static Vector heroQueue = new Vector();
  int rankId;
  int sightRange;
  int maxFlipCount;
  int statB;
  int statC;
  int pngBufferSize;
  int attackLevel;
  short skillCount;
  boolean canUseSkillA;
  boolean canUseSkillB;
  byte colorIndex;
  int posOffsetX;
  int posOffsetY;
  boolean hasMount;
  byte mountType;
  int extraCount;
  /**
   * Last tapped ground point in world pixels (press plus camera and view offset), or -1 when there
   * is none. The move marker follows it, and clearPathAll resets it.
   */
  int touchX = -1;
  int touchY = -1;
  int savedTouchX = -1;
  int savedTouchY = -1;
  // Saved with the role record (PullParser) and the per-server user record (cGameUtils).
  public static int rank;
  public static int savedValue;
  public static boolean reentryFlag;
  // Raised by updateChase during a forced move: blink while under way, arrived at the end.
  public static boolean moveMarkerBlink;
  public static boolean moveArrived;
  public static boolean moveRequested;
  // Pet-linked mode (cGame.startTask/updateHeroState): 0 off, 2 start phase, 1 running.
  int taskState;
  int taskTimer;
  int startTimer;
  boolean taskActive;
  int moveMode;
  // Model the hero takes in the pet-linked mode, from the active pet's record.
  int petModelId;
  boolean battleMode;
  boolean heroReady;
  int heroStep;
  boolean statusDirty;
  int statusTimer;
  
  /**
   * Opens the target info dialog, choosing the layout by protocol version, unless the social panel
   * is already open, and then fills it from the current target. cGame.hero.target must be a
   * non-null cEnemy.
   */
  public static void refreshHeroUi() {
    if (!cGameSocial.socialPanelOpen) if (cConnect.protocolVersion >= 7) cGameUI.initDialog(cGameUI.layoutTable02, 350, 60); else cGameUI.initDialog(cGameUI.layoutTable01, 350, 60);
    cGameUI.markerX = ((cEnemy)cGame.hero.target).uid;
    cGameSocial.lastViewId = cGameUI.markerX;
    cGameUI.labelText = ((cEnemy)cGame.hero.target).name;
    cGameSocial.panelVisible = true;
  }
  
  /**
   * Scans layer 3 for an actor under the last press and returns the last match in layer order, so
   * the later actor wins where hit areas overlap. When there is no press (either coordinate is
   * -1), it returns null.
   */
  public static cActor findTargetAtPress() {
    cActor result = null;
    if (MWLib.m_pressX == -1 || MWLib.m_pressY == -1) return null; 
    for (cActor ac = cActor.layerHeads[3]; ac != null; ac = ac.nextInLayer[3]) {
      // The mask 0x80053 has bits 0, 1, 4, 6 and 19 set, so only those actor types can be tapped.
      // Type 6 actors also need extra[5] or extra[3] set, flag 8 excludes an actor, and with
      // setting bit 6 on, type 0 actors outside camp 2 are skipped.
      if (ac != cGame.hero && (ac.type != 6 || ac.extra[5] != 0 || ac.extra[3] != 0) && 0L != (0x80053L & 1L << ac.type) && !ac.hasFlag(8)
          && !(cGameAssist.getBit(cGameSystem.settingFlags, 6) == 1 && ac.type == 0 && ((cEnemy)ac).camp != 2)
          && isInsideHitArea(MWLib.m_pressX, MWLib.m_pressY, ac))
        result = ac; 
    } 
    return result;
  }
  
  /**
   * Parses the record first and then links the new hero into layer z.
   */
  public static cActor createHero(int actorType, int z, byte[] data) {
    cHero ac = new cHero();
    ac.loadHeroData(actorType, data);
    cEnemy.insertIntoLayer(ac, z);
    return ac;
  }
  
  /**
   * Returns the closest valid actor. When exclude is given, it returns instead the closest actor
   * at least as far from the hero as exclude is, so repeated calls can cycle outward. exclude is
   * not itself filtered out of the scan; it only sets minDist. An actor at distance 0 is returned
   * at once, skipping the range caps.
   */
  public static cActor findNearestTarget(cActor hero, cActor exclude, boolean forceNearest, int mode) {
    targetMode = mode;
    int classify = 3;
    if (spriteUseSkipFastVisibilityTest) classify = 1;
    cActor cursor = cActor.layerHeads[classify];
    int minDist = 0;
    if (exclude != null && !forceNearest)
      minDist = cGame.Math_DistPointPoint(hero.worldX - exclude.worldX, hero.worldY - exclude.worldY); 
    int farThreshold = 0;
    cActor nearestTarget = null;
    cActor farTarget = null;
    int minMax = 0;
    for (; cursor != null; 
      cursor = cursor.nextInLayer[classify]) {
      cActor ac = cursor;
      if (isValidTarget(ac, forceNearest ? null : hero)) {
        int dist = cGame.Math_DistPointPoint(hero.worldX - ac.worldX, hero.worldY - ac.worldY);
        if (dist == 0) return ac; 
        if (nearestTarget == null) {
          nearestTarget = ac;
          farThreshold = dist;
        } else if (dist < farThreshold) {
          nearestTarget = ac;
          farThreshold = dist;
        } 
        // farTarget tracks the nearest candidate whose distance reaches minDist. Example with
        // exclude at 5000 and candidates met in order at 3000, 8000 and 12000: 3000 is below
        // minDist, 8000 becomes farTarget, and 12000 is farther, so 8000 is kept while
        // nearestTarget is 3000.
        if (farTarget == null && dist > minDist) {
          farTarget = ac;
          minMax = dist;
        } else if (dist >= minDist && dist < minMax) {
          farTarget = ac;
          minMax = dist;
        } 
      } 
    } 
    // With exclude set, farTarget is returned even when it is null. Without exclude, farTarget is
    // used when one was found and nearestTarget otherwise.
    if (farTarget != exclude && farTarget != null || exclude != null) {
      cursor = farTarget;
    } else {
      cursor = nearestTarget;
    } 
    // The per-mode range caps compare minMax, the distance of farTarget, even when nearestTarget
    // was chosen. When no farTarget was found, minMax stays 0 and no cap applies. Mode 10, used
    // for automatic picking, has the tightest cap at 10240.
    if (mode == 9 && minMax >= 12800) {
      cursor = null;
    } else if (mode == 10 && minMax >= 10240) {
      cursor = null;
    } else if (mode == 3 && minMax >= 64000) {
      cursor = null;
    } else if ((mode == 4 || mode == 5) && minMax >= 128000) {
      cursor = null;
    } else if (cursor != null && mode == 2 && minMax >= 102400) {
      cursor = null;
    } 
    return cursor;
  }
  
  /**
   * Tests a screen point against an actor's tap area. Type 0 actors use their exact bounds with
   * the top edge shifted by the marker offset of their effect. Type 6 actors with extra[5] unset,
   * and actors still drawn with the fallback sprite cGame.sprites[1], use a 61-pixel box around
   * their position. All other actors use their bounds grown by 10 pixels per side, and all edges
   * are inclusive.
   */
  public static boolean isInsideHitArea(int px, int py, cActor ac) {
    if (ac.type == 0) {
      ac.updatePlayer();
      // computeRect writes into the shared cActor.scratchRect, which is read immediately
      // afterwards. scratchRect[2..3] minus scratchRect[0..1] gives the size in fixed point.
      ac.computeRect(ac.bounds);
      int[] left_top = cGameUtils.toLocalCoords(cActor.scratchRect[0], cActor.scratchRect[1]);
      cEnemy en = (cEnemy)ac;
      int offset = 0;
      // An active effect (fxId neither 0 nor -1, and hasFlag(16785408) false) supplies a marker
      // whose second value shifts the top edge of the tap area by that many pixels.
      if (en.fxId != 0 && en.fxId != -1 && !en.hasFlag(16785408)) {
        int[] parts = en.getMarkers(en.fxId);
        if (parts != null) offset = parts[1]; 
      } 
      if (px >= left_top[0] && px <= left_top[0] + cGame.Math_FixedPointToInt(cActor.scratchRect[2] - cActor.scratchRect[0]) && py >= left_top[1] + offset && py <= left_top[1] + cGame.Math_FixedPointToInt(cActor.scratchRect[3] - cActor.scratchRect[1])) return true; 
    } else if ((ac.type == 6 && ac.extra[5] == 0) || (ac.player.sprite == cGame.sprites[1])) {
      int[] center = cGameUtils.toLocalCoords(ac.worldX, ac.worldY);
      if (px >= center[0] - 30 && px <= center[0] + 30 && py >= center[1] - 30 && py <= center[1] + 30) return true; 
    } else {
      ac.computeRect(ac.bounds);
      int[] left_top = cGameUtils.toLocalCoords(cActor.scratchRect[0], cActor.scratchRect[1]);
      if (px >= left_top[0] - 10 && px <= left_top[0] + cGame.Math_FixedPointToInt(cActor.scratchRect[2] - cActor.scratchRect[0]) + 10 && py >= left_top[1] - 10 && py <= left_top[1] + cGame.Math_FixedPointToInt(cActor.scratchRect[3] - cActor.scratchRect[1]) + 10) return true; 
    } 
    return false;
  }
  
  /**
   * Shared rejections come first: the hero, exclude, types outside the 0x80053 mask, type 6
   * without extra[3], state -3, and type 0 outside camp 2 when setting bit 6 is on. Actors that
   * pass are then matched against targetMode, and any mode or actor not matched below returns
   * false.
   */
  public static boolean isValidTarget(cActor candidate, cActor exclude) {
    boolean result = true;
    if (candidate == cGame.hero || candidate == exclude) {
      result = false;
    } else if (0L == (0x80053L & 1L << candidate.type)) {
      result = false;
    } else if (candidate.type == 6 && candidate.extra[3] == 0) {
      result = false;
    } else if (candidate.state == -3) {
      result = false;
    } else if (cGameAssist.getBit(cGameSystem.settingFlags, 6) == 1 && candidate.type == 0 && ((cEnemy)candidate).camp != 2) {
      result = false;
    } else {
      result = false;
      // Mode 0 defers to the assist filter, mode 1 wants a blocking camp-2 actor, and modes 2 and
      // 3 accept any actor that passed the shared checks.
      if (targetMode == 0) {
        if (cGameAssist.matchesFilter(candidate)) return true; 
      } else if (targetMode == 1) {
        if (candidate.isBlockingType() && ((cEnemy)candidate).camp == 2) return true; 
      } else if (targetMode == 2 || targetMode == 3) {
        return true;
      } 
      // Modes 9 and 10 want type 1 or 19 actors in camp 1, with mode 10 also requiring flag 16.
      // Mode 4 wants type 6 with extra[3], and mode 5 wants type 1 or 19 in camp 2.
      if (targetMode == 9) {
        if ((candidate.type == 1 || candidate.type == 19) && ((cEnemy)candidate).camp == 1) return true; 
      } else if (targetMode == 10) {
        if ((candidate.type == 1 || candidate.type == 19) && ((cEnemy)candidate).camp == 1 && candidate.hasFlag(16)) return true; 
      } else if (targetMode == 4) {
        if (candidate.type == 6 && candidate.extra[3] != 0) return true; 
      } else if (targetMode == 5 && (candidate.type == 1 || candidate.type == 19) && ((cEnemy)candidate).camp == 2) {
        return true;
      } 
    } 
    return result;
  }
  
  // Flag 1280 blocks all movement setup, as in planRoute, startMoving and readKeys.
  public static boolean isMoveLocked() { return cGame.hero.hasFlag(1280); }
  
  public void setMoveMode(int mode) { moveMode = mode; }
  
  // A heavy hit on a hostile target shakes the device, unless vibration is switched off.
  public void onHeavyHit() { cGame.vibrate(); }
  
  public static final boolean isStateThree() { return (moveState == 3); }
  
  public static final boolean isStateTwo() { return (moveState == 2); }
  
  public static final boolean isStateOne() { return (moveState == 1); }
  
  /**
   * Also true while pathActive is set, so a route counts as movement even between legs.
   */
  public static final boolean isMoving() { return (moveState > 0 || pathActive); }
  
  /**
   * Distances are measured from the saved assist point, not the hero. Layer 3 is searched near
   * that point outside gameMode 5, and layer 2 otherwise.
   */
  public static cActor findTargetForAttack() {
    int viewIndex;
    if (cGame.Math_DistPointPoint(cGameAssist.savedX - cGame.hero.worldX, cGameAssist.savedY - cGame.hero.worldY) < 204800 && cGame.gameMode != 5) {
      viewIndex = 3;
    } else {
      viewIndex = 2;
    } 
    cActor ac = cActor.layerHeads[viewIndex];
    cActor best = null;
    // Type 6 actors with extra[3] set are preferred when the assist's pending action is 1 and
    // limitB is neither 1 nor 18. m starts at Integer.MAX_VALUE, so the first candidate always
    // wins the first comparison.
    if (cGameAssist.pendingAction == 1 && cGame.limitB != 1 && cGame.limitB != 18) {
      int m = Integer.MAX_VALUE;
      while (ac != null) {
        if (ac.type == 6 && ac.extra[3] != 0) {
          int dd = cGame.Math_DistPointPoint(cGameAssist.savedX - ac.worldX, cGameAssist.savedY - ac.worldY);
          if (dd < m) {
            m = dd;
            best = ac;
          } 
        } 
        ac = ac.nextInLayer[viewIndex];
      } 
    } 
    // Fallback: the nearest blocking type 1 actor in camp 2 for which hasFlag(96) is false.
    if (best == null) {
      ac = cActor.layerHeads[viewIndex];
      int m = Integer.MAX_VALUE;
      while (ac != null) {
        if (ac.isBlockingType() && !ac.hasFlag(96)) {
          cEnemy en = (cEnemy)ac;
          if (en.type == 1 && en.camp == 2) {
            int dd = cGame.Math_DistPointPoint(cGameAssist.savedX - ac.worldX, cGameAssist.savedY - ac.worldY);
            if (dd < m) {
              m = dd;
              best = ac;
            } 
          } 
        } 
        ac = ac.nextInLayer[viewIndex];
      } 
    } 
    return best;
  }
  
  /**
   * Picks the nearest actor valid in mode 10 (within 10240). Failing that, it lets cGameAssist
   * choose, but only while auto-move is on or nothing is selected, so a manually chosen target is
   * kept.
   */
  public static void autoSelectTarget() {
    cHero hero = cGame.hero;
    cActor target = findNearestTarget(cGame.hero, null, true, 10);
    if (target != null) {
      cGame.hero.selectTarget(target, false);
    } else if (cGameAssist.autoMoveEnabled || cGame.hero.target == null) {
      cGameAssist.selectTarget(true, 2, false);
    } 
  }
  
  /**
   * Maps the value of cGame.currentState to a command for handleCommand, with -1 meaning none.
   * Example: 14 maps to 7, which handleCommand passes to useSlot; 15 maps to 8 (next page), and 16
   * maps to 10, which handleCommand ignores. Both 5 and 11 map to 4, the attack command.
   */
  public static int mapSkillIndex(int skillId) {
    int idx = -1;
    switch (skillId) {
      case 5:
      case 11:
        idx = 4;
        break;
      case 6:
        idx = 9;
        break;
      case 7:
        idx = 0;
        break;
      case 8:
        idx = 1;
        break;
      case 9:
        idx = 2;
        break;
      case 10:
        idx = 3;
        break;
      case 12:
        idx = 5;
        break;
      case 13:
        idx = 6;
        break;
      case 14:
        idx = 7;
        break;
      case 15:
        idx = 8;
        break;
      case 16:
        idx = 10;
        break;
      case 17:
        idx = 11;
        break;
      default:
        break;
    } 
    return idx;
  }
  
  /**
   * Index -1 stands for the hero's current position, which lets routeDist compare the hero with
   * route nodes.
   */
  public int routeY(int i) { return (i == -1) ? worldY : route[i][1]; }
  
  /**
   * Sends message 1106 with the hero's uid, or with the target's uid when param is 1; in that case
   * the target must be a cEnemy.
   */
  public final void sendPlayerInfo(int param) { cGame.sendMessage((short)1106, packPlayerId(param)); }
  
  /**
   * Writes a 4-byte id at offset 0 of the shared MWLibConnect.temp_byte and returns the length
   * written. Every pack method here writes from offset 0 of that buffer, so each result must be
   * sent before the next pack.
   */
  public final int packPlayerId(int param) {
    int id = uid;
    if (param == 1) id = ((cEnemy)target).uid; 
    int _p = 0;
    _p = cGame.Mem_SetInt(MWLibConnect.temp_byte, _p, id);
    return _p;
  }
  
  /**
   * Moves the hero for real along its current heading at speed 25600. It stops when dist pixels
   * are covered, when isOutOfBounds rejects the next step, or after about 200 steps. It returns
   * true only when an obstacle stopped it and leaves speed at 0. onCollide uses it for units whose
   * column 11 is 3.
   */
  public boolean moveTowardTarget(int dist) {
    boolean arriveTriggered = false;
    speed = 25600;
    int vecX = worldX;
    int vecY = worldY;
    int tickCount = 0;
    boolean exit = false;
    // dist is in pixels, so it is converted to fixed point before being compared with the distance
    // travelled from the start point (vecX, vecY).
    while (!arriveTriggered && cGame.Math_DistPointPoint(worldX - vecX, worldY - vecY) < cGame.Math_IntToFixedPoint(dist)) {
      if (tickCount > 200) {
        exit = false;
        break;
      } 
      tickCount++;
      updateVelocity();
      if (arriveTriggered = isOutOfBounds(cGame.Math_FixedPointToInt(worldX + stepX), cGame.Math_FixedPointToInt(worldY + stepY))) {
        exit = true;
        break;
      } 
      move();
    } 
    speed = 0;
    return exit;
  }
  
  /**
   * Drops the virtual joystick, any held touch key and pending input, so they stop steering the
   * hero.
   */
  public void releaseJoystick() {
    cGame.enableJoyStick = false;
    cGame.getCanvas().touchReleaseKey();
    cGame.touchKeyState = 0;
    cGame.resetInput();
  }
  
  /**
   * With no target, asks cGameAssist to choose one. Otherwise it turns off auto-move, aims the
   * hero at the target's position and lets applyEventResult decide from the distance whether to
   * walk there or act now.
   */
  public void retargetTarget() {
    if (target == null) {
      cGameAssist.selectTarget(false, 2, true);
    } else {
      cGameAssist.autoMoveEnabled = false;
      if (target != null) {
        setTarget(target.worldX, target.worldY);
        applyEventResult(cGame.Math_DistPointPoint(worldX - targetX, worldY - targetY), false);
        cGameUI.setActorPosition(8, cGame.Math_IntToFixedPoint(touchX), cGame.Math_IntToFixedPoint(touchY), true);
        // A move was set up, so the joystick is released to keep it from overriding the walk.
        if (moveState > -1) releaseJoystick(); 
      } 
    } 
  }
  
  /**
   * Per-frame handler for state 2. It turns toward the target point only when that point is at
   * least 2560 (10 pixels in the 8-bit fixed point used by the shifts) away on some axis, which
   * keeps the heading steady near arrival. It drops to state 0 once within one zoom-scaled step.
   */
  public void updateApproach() {
    if (MWLib.Math_Abs(targetX - worldX) >= 2560 || MWLib.Math_Abs(targetY - worldY) >= 2560) faceToward(targetX, targetY); 
    if (cGame.Math_DistPointPoint(worldX - targetX, worldY - targetY) <= scaleByZoom(speed)) changeState(0); 
  }
  
  /**
   * Per-frame handler for state 1. With a slot button armed (lastActiveButtonIndex not -1), the
   * hero tries that action; otherwise the result of cGameAssist.updateWait decides. If nothing
   * fired, the hero keeps moving, releasing the joystick first when the assist asked to cancel. If
   * something fired, the move marker is redrawn at the touch point.
   */
  public void updateSkillMode() {
    boolean inputHit = cGameAssist.updateWait();
    if ((cGameRole.lastActiveButtonIndex != -1) ? 
      !cGameAssist.tryUseActor(cGameRole.lastActiveButtonIndex, -1, true) : 
      !inputHit) {
      if (cGameAssist.cancelRequested) releaseJoystick(); 
      updateMovement();
    } else {
      cGameUI.setActorPosition(8, cGame.Math_IntToFixedPoint(touchX), cGame.Math_IntToFixedPoint(touchY), true);
    } 
  }
  
  /**
   * Sends at most one queued request per call, the skill request winning over the attack request.
   * It then clears canAct, so further onEvent requests go out immediately instead of queueing.
   */
  public void updateAttackInput() {
    if (pendingSkill) {
      requestSkillB();
    } else if (pendingAttack) {
      requestSkillA();
    } 
    canAct = false;
  }
  
  /**
   * Turns a screen tap in mode 9 into an action, in priority order. Tapping one of the assist
   * icons drawn around the hero dismisses that message and consumes the input; tapping an actor
   * selects or re-engages it; tapping open ground walks there. Each accepted actor or ground tap
   * stops the assist and sets waitTimer to 1000, away from the 1 and 2 values checked in
   * updateMovement.
   */
  public void handleTouchInput() {
    if (cGame.mode == 9 && cGameUI.isPointerInScreen()) {
      // World pixel coordinates of the press: the screen position plus the camera and view offset.
      int px = cGame.m_pressX + cGame.cameraX + cGame.viewOffsetX;
      int py = cGame.m_pressY + cGame.cameraY + cGame.viewOffsetY;
      if (cGameUI.assistCount > 0) {
        computeRect(bounds);
        int offset = 0;
        if (fxId != 0 && fxId != -1 && !hasFlag(16785408) && !isElite) {
          int[] parts = getMarkers(fxId);
          if (parts != null) offset = parts[1]; 
        } 
        int x0 = cGame.Math_FixedPointToInt(cActor.scratchRect[0]) - cGame.cameraX;
        int x1 = cGame.Math_FixedPointToInt(cActor.scratchRect[2]) - cGame.cameraX;
        int y0 = cGame.Math_FixedPointToInt(cActor.scratchRect[1]) - cGame.cameraY + offset;
        int y1 = offset + (cGame.Math_FixedPointToInt(cActor.scratchRect[3]) - cGame.cameraY);
        // The icons sit at the corners of the hero's screen bounds: bit 1 top-right, bit 3
        // bottom-right, bit 0 top-left, and bit 4 (or else bit 2) bottom-left. Each hit box is the
        // icon frame padded by 8 pixels on every side.
        if (cGameAssist.getBit(cGameUI.assistMask, 1) != 0 && cGameUI.isTouchPressInRect(x1 - 8, y0 - 8, cGame.sprites[2].GetFrameWidth(118) + 16, cGame.sprites[2].GetFrameHeight(118) + 16, true)) {
          cGameUI.removeMessage(1);
          cGame.resetInput();
          return;
        } 
        if (cGameAssist.getBit(cGameUI.assistMask, 3) != 0) {
          int w = cGame.sprites[2].GetFrameWidth(120);
          int h = cGame.sprites[2].GetFrameHeight(120);
          if (cGameUI.isTouchPressInRect(x1 - 8, y1 - h - 8, w + 16, h + 16, true)) {
            cGameUI.removeMessage(3);
            cGame.resetInput();
            return;
          } 
        } 
        if (cGameAssist.getBit(cGameUI.assistMask, 0) != 0) {
          int w = cGame.sprites[2].GetFrameWidth(117);
          if (cGameUI.isTouchPressInRect(x0 - w - 8, y0 - 8, w + 16, cGame.sprites[2].GetFrameHeight(117) + 16, true)) {
            cGameUI.removeMessage(0);
            cGame.resetInput();
            return;
          } 
        } 
        if (cGameAssist.getBit(cGameUI.assistMask, 4) != 0) {
          int w = cGame.sprites[2].GetFrameWidth(191);
          int h = cGame.sprites[2].GetFrameHeight(191);
          if (cGameUI.isTouchPressInRect(x0 - w - 8, y1 - h - 8, w + 16, h + 16, true)) {
            cGameUI.removeMessage(4);
            cGame.resetInput();
            return;
          } 
        } else if (cGameAssist.getBit(cGameUI.assistMask, 2) != 0) {
          int w = cGame.sprites[2].GetFrameWidth(119);
          int h = cGame.sprites[2].GetFrameHeight(119);
          if (cGameUI.isTouchPressInRect(x0 - w - 8, y1 - h - 8, w + 16, h + 16, true)) {
            cGameUI.removeMessage(2);
            cGame.resetInput();
            return;
          } 
        } 
      } 
      // Any earlier movement plan is dropped unless guide 1 is running.
      if (!cGameGuide.isGuideActive(1)) resetMoveState(); 
      cGameAssist.updateWait();
      touchX = px;
      touchY = py;
      cActor tm = findTargetAtPress();
      if (tm != null) {
        cGameAssist.autoMoveEnabled = false;
        cGameAssist.actorSaved = false;
        attackMode = 3;
        // Tapping the current target again re-engages it (attackMode 2), unless it is a camp-1
        // player, which stays selected without acting. A different actor is selected, and any
        // assist action is cancelled.
        if (target != null && target == tm) {
          if (target.type != 0 || ((cEnemy)target).camp != 1 || cGame.mode != 9) {
            attackMode = 2;
            retargetTarget();
          } 
        } else {
          selectTarget(tm, true);
          cGameAssist.resetAndCancel();
        } 
        cGameAssist.stopAssist(false);
        cGame.waitTimer = 1000;
      } else if (!cActor.isOutOfBounds(px, py) && !cGameGuide.waitingUi && cGameAssist.extractBits(cGameSystem.settingFlags, 12, 12288) != 2) {
        attackMode = 1;
        cGameUI.setActorPosition(8, cGame.Math_IntToFixedPoint(touchX), cGame.Math_IntToFixedPoint(touchY), false);
        cGameRole.lastActiveButtonIndex = -1;
        // Under flag 1280 only the marker moves. Otherwise the tap becomes a fixed-point target: a
        // straight leg when canReachPoint succeeds, or else a cFindPath path through syncCellPos.
        if (!hasFlag(1280)) {
          setTarget(touchX << 8, touchY << 8);
          faceToward(targetX, targetY);
          resetMoveState();
          if (canReachPoint(targetX, targetY)) {
            startMoving(-1);
          } else {
            syncCellPos();
          } 
          changeState(1);
          autoAttack = false;
        } 
        cGameAssist.stopAssist(false);
        cGame.waitTimer = 1000;
      } 
    } 
  }
  
  /**
   * Takes the next queued waypoint, if movement is not locked and any remain, and plans a graph
   * route to it. When no route exists, the whole queue is dropped and the hero goes idle.
   */
  public void advanceRoute() {
    if (!hasFlag(1280) && queuedRoute != null && queueIndex < queuedRoute.length) {
      setTarget(queuedRoute[queueIndex][0] << 8, queuedRoute[queueIndex][1] << 8);
      queueIndex++;
      cGame.hero.planRoute(true);
      if (route != null) {
        changeState(1);
      } else {
        queuedRoute = null;
        queueIndex = 0;
        changeState(0);
      } 
    } 
  }
  
  /**
   * Snaps onto the current path node, drops the queue once every entry has been used, and leaves
   * moveState idle. The path and route arrays are left for clearPathAll and clearRouteAll.
   */
  public void resetRoute() {
    syncPosToPath();
    if (queuedRoute != null && queueIndex == queuedRoute.length) {
      queuedRoute = null;
      queueIndex = 0;
    } 
    moveState = -1;
  }
  
  /**
   * Encodes str as UTF-8 at offset 0 of temp_byte and returns the length written, or 0 if encoding
   * throws. As a side effect it shows the text dialog for string 72 unless the bag is busy.
   */
  public final int encodeString(String str) {
    if (!cGameGoods.bagBusy) cGameUI.showTextDialogAt(cGameUtils.getString(72), 245); 
    int _p = 0;
    try {
      _p = cGame.Mem_SetString(MWLibConnect.temp_byte, 0, str.getBytes("UTF-8"));
    } catch (Exception ex) {
      cGame.logError("", ex);
    } 
    return _p;
  }
  
  @Override
  void changeState(int newState) {
    int[] res = cGameRole.getUnit(newState);
    if (res != null) {
      action = res[3];
      tag = res[4];
    } else {
      action = -1;
      tag = -1;
    } 
    if (newState == 0) clearTargetState(); 
    if (state == 0 && newState != 0) cGame.cancelProgress(); 
    super.changeState(newState);
  }
  
  /**
   * Decides what to do with the current target. param is the hero's distance to it, and b is true
   * when updateMovement calls this while already walking toward it. Far targets (20480 or more)
   * start a straight walk, and near ones trigger the type-specific action only in attackMode 0 or
   * 2. The target must be non-null.
   */
  public void applyEventResult(int param, boolean b) {
    // Type 0 targets are not walked to here: camp 1 clears the marker, camp 2 suspends the assist,
    // and camp 0 opens the social grid panel.
    if (target.type == 0 && !b) {
      int camp = ((cEnemy)target).camp;
      if (camp == 1) {
        cGameUI.setActorPosition(8, -1, -1, true);
        cGame.resetInput();
      } else if (camp == 2) {
        cGameAssist.suspend();
      } else if (camp == 0) {
        cGameUI.setGridData(-1, cGameUI.actorTable15, 10);
        cGameSocial.panelVisible = true;
      } 
    } else if (target.type == 4) {
      if (param >= 20480 && !b) {
        resetMoveState();
        startMoving(-1);
        changeState(1);
      } else if (param < 20480 && (attackMode == 2 || attackMode == 0)) {
        clearTargetState();
        sendItemUse();
        changeState(0);
        autoAttack = false;
      } 
    } else if (target.type == 6) {
      if (param >= 20480 && !b) {
        resetMoveState();
        startMoving(-1);
        changeState(1);
      } else if (param < 20480 && (attackMode == 2 || attackMode == 0)) {
        // A type 6 actor with extra[3] unset shows its server string at index extra[4]. Otherwise
        // cGame.jumpTo(1, 3000) runs, and view mode 1 moves to 2.
        if (target.extra[3] == 0) {
          cGameUI.showMessage(MWLib.ServerStringContainer_Get(2).getValue(target.extra[4]));
        } else {
          cGame.jumpTo(1, 3000);
          cGame.waitTimer = 1000;
          if (cGame.viewMode == 1) cGame.viewMode = 2;
        } 
        clearTargetState();
        autoAttack = false;
        changeState(0);
        cGameAssist.autoMoveEnabled = false;
      } 
    } else if (target.type == 1 || target.type == 19) {
      // Camp 2 actors of type 1 or 19 only suspend the assist. This happens at once when starting,
      // or when auto-attack brings the hero within 20480.
      if (((cEnemy)target).camp == 2) {
        if (!b) {
          cGameAssist.suspend();
        } else if (autoAttack && param < 20480) {
          cGameAssist.suspend();
          cGame.waitTimer = 1000;
          if (cGame.viewMode == 1) cGame.viewMode = 2;
          autoAttack = false;
        } 
      } else if ((param < 20480 && (!isElite || param < 61440)) || b) {
        if ((param < 20480 || (isElite && param < 61440)) && (attackMode == 2 || attackMode == 0)) {
          cGame.s_connect.SendMessage((short)607);
          cGameUI.showTextDialog(cGameUtils.getString(72));
          changeState(0);
          clearTargetState();
          autoAttack = false;
          if (cGame.viewMode == 1) cGame.viewMode = 2; 
        } 
      } else {
        resetMoveState();
        startMoving(-1);
        changeState(1);
      } 
    } 
  }
  
  /**
   * Parses the hero record in order. Every string is preceded by a 2-byte length, so the cursor
   * advances by the string's byte length plus 2. Some fields exist only from a given
   * cConnect.protocolVersion. Any exception is printed and stops the parse, leaving later fields
   * unset. Besides the hero itself, it fills pet tables, guide masks, social flags and timers in
   * other modules.
   */
  public void loadHeroData(int actorType, byte[] data) {
    try {
      type = actorType;
      state = -1;
      uid = cGame.Mem_GetInt(data, 0);
      text = String.valueOf(uid);
      int _p = 4;
      byte[] P = cGame.Mem_GetString(data, _p);
      name = new String(P, "UTF-8");
      _p += P.length + 2;
      spawnLevel = cGame.Mem_GetByte(data, _p++);
      variant = cGame.Mem_GetByte(data, _p++);
      P = cGame.Mem_GetString(data, _p);
      cGame.pendingLabel = new String(P, "UTF-8");
      _p += P.length + 2;
      // The position arrives in pixels. It is copied into params[1..2] and converted to fixed
      // point only after the child actors are spawned.
      worldX = cGame.Mem_GetShort(data, _p);
      _p += 2;
      worldY = cGame.Mem_GetShort(data, _p);
      _p += 2;
      angle = cGame.Mem_GetByte(data, _p++);
      byte q = cGame.Mem_GetByte(data, _p++);
      applyRage(q);
      state = 0;
      // Only the low 8 bits of the short are used, as pixels, before the value is converted to
      // fixed point.
      moveSpeed = cGame.Math_IntToFixedPoint(cGame.Mem_GetShort(data, _p) & 0xFF);
      _p += 2;
      skills = new int[3];
      skills[0] = cGame.Mem_GetShort(data, _p);
      _p += 2;
      skills[1] = cGame.Mem_GetShort(data, _p);
      _p += 2;
      skills[2] = cGame.Mem_GetShort(data, _p);
      _p += 2;
      loadSkills();
      maxFlipCount = cGame.Mem_GetInt(data, _p);
      _p += 4;
      statB = cGame.Mem_GetInt(data, _p);
      _p += 4;
      statC = cGame.Mem_GetInt(data, _p);
      _p += 4;
      pngBufferSize = cGame.Mem_GetInt(data, _p);
      _p += 4;
      hp = cGame.Mem_GetInt(data, _p);
      _p += 4;
      power = cGame.Mem_GetInt(data, _p);
      _p += 4;
      attackLow = cGame.Mem_GetInt(data, _p);
      _p += 4;
      attackHigh = cGame.Mem_GetInt(data, _p);
      _p += 4;
      level = cGame.Mem_GetByte(data, _p++);
      rankId = cGame.Mem_GetByte(data, _p++);
      shield = cGame.Mem_GetInt(data, _p);
      _p += 4;
      sightRange = cGame.Mem_GetInt(data, _p);
      _p += 4;
      if (cConnect.protocolVersion >= 3) {
        // The title index is split by decimal digits: group = index / 10 and style = index % 10,
        // so 47 gives group 4 and style 7; -1 means no title. Version 3 and later send 16 bits,
        // earlier versions 8.
        short nTitle = cGame.Mem_GetShort(data, _p);
        _p += 2;
        if (nTitle == -1) {
          titleStyle = -1;
        } else {
          int nIndex = nTitle & 0xFFFF;
          titleGroup = nIndex / 10;
          titleStyle = nIndex % 10;
        } 
      } else {
        byte nTitle = cGame.Mem_GetByte(data, _p++);
        if (nTitle == -1) {
          titleStyle = -1;
        } else {
          int nIndex = nTitle & 0xFF;
          titleGroup = nIndex / 10;
          titleStyle = nIndex % 10;
        } 
      } 
      P = cGame.Mem_GetString(data, _p);
      titleText = new String(P, "UTF-8");
      _p += P.length + 2;
      titleColor = cGame.Mem_GetInt(data, _p);
      _p += 4;
      titleExtra = cGame.Mem_GetInt(data, _p);
      _p += 4;
      if (cConnect.protocolVersion >= 3) {
        titleIcon = cGame.Mem_GetByte(data, _p);
        _p++;
      } 
      // Style 3 titles are animated, so they get their own player on sprite 8 running animation
      // titleExtra.
      if (titleStyle == 3) {
        titlePlayer = new MWLibPlayer(cGame.sprites[8], 0, 0);
        titlePlayer.SetAnim(titleExtra, -1);
      } 
      P = cGame.Mem_GetString(data, _p);
      guildName = new String(P, "UTF-8");
      _p += P.length + 2;
      guildColor = cGame.Mem_GetInt(data, _p);
      _p += 4;
      subKind = cGame.Mem_GetByte(data, _p);
      _p++;
      short nPet = cGame.Mem_GetShort(data, _p);
      _p += 2;
      // Each pet record is read by Mem_GetCycContents, which leaves its end position in
      // MWLib.s_mem_pos, so the cursor is taken from there.
      for (int i = 0; i < nPet; i++) {
        int[] res = cGame.Mem_GetCycContents(data, _p, cGame.mapBytes[0], 1, -1);
        _p = MWLib.s_mem_pos;
        cGameRole.registerById(res);
      } 
      cGameRole.activeTable = cGameRole.defaultTable;
      cGameRole.curPetIndex = 0;
      childQueue = new MWLibQueue();
      attackBuffer = new cBuffer();
      // Existing children are cleared, then one child is spawned per short id, each linked to this
      // hero.
      short num = cGame.Mem_GetShort(data, _p);
      _p += 2;
      clearChildren();
      if (num > 0) {
        for (int i = 0; i < num; i++) {
          short sid = cGame.Mem_GetShort(data, _p);
          _p += 2;
          cGame.spawnEnemyTrigger(17, sid, this);
        } 
      } 
      // params holds [0] type, [1..2] spawn pixels and [4] the starting animation 0 that
      // loadSprite uses for a new player.
      params = new int[5];
      params[1] = worldX;
      params[2] = worldY;
      worldX = cGame.Math_IntToFixedPoint(worldX);
      worldY = cGame.Math_IntToFixedPoint(worldY);
      params[4] = 0;
      params[0] = type;
      loadSprite();
      short nExp = cGame.Mem_GetShort(data, _p);
      _p += 2;
      // The value arrives divided by 1000 and is scaled back here, as comboCount is further down.
      cGameRole.maxExp = nExp * 1000;
      extraBytes = new byte[10];
      for (int i = 0; i < 10; i++) {
        extraBytes[i] = cGame.Mem_GetByte(data, _p);
        _p++;
      } 
      skillCount = cGame.Mem_GetShort(data, _p);
      _p += 2;
      cGameRole.expireLimit = cGame.Mem_GetShort(data, _p);
      _p += 2;
      cGameRole.vVal = cGame.Mem_GetByte(data, _p);
      _p++;
      cGameRole.loaded = (cGame.Mem_GetByte(data, _p++) != 0);
      short qqq = cGame.Mem_GetShort(data, _p);
      _p += 2;
      int _n = qqq;
      // Config entries are a key byte followed by an int value. Keys 2 and 6 carry the low and
      // high guide completion masks, and the last entry read stays in configKey and configValue.
      for (int i = 0; i < _n; i++) {
        cGameSystem.configKey = cGame.Mem_GetByte(data, _p++);
        cGameSystem.configValue = cGame.Mem_GetInt(data, _p);
        _p += 4;
        if (cGameSystem.configKey == 2) cGameGuide.doneMaskLow = cGameSystem.configValue; 
        if (cGameSystem.configKey == 6) cGameGuide.doneMaskHigh = cGameSystem.configValue; 
      } 
      hasSecondary = (cGameAssist.getBit(cGameSystem.settingFlags, 7) == 0);
      cGameGuide.updateFinished();
      cGameUtils.registerActor(this);
      heroLevel = 0;
      cGameSocial.socialMode = cGame.Mem_GetByte(data, _p++);
      debugFPSValue = cGame.Mem_GetInt(data, _p);
      _p += 4;
      cGameSocial.socialEnabled = (cGame.Mem_GetByte(data, _p++) == 1);
      if (cGameSocial.socialEnabled) cGame.ensurePlayer(); 
      cGame.resetTimers();
      short nCombo = cGame.Mem_GetShort(data, _p);
      _p += 2;
      cGame.comboCount = nCombo * 1000;
      fxId = cGame.Mem_GetShort(data, _p);
      _p += 2;
      reservedAf = cGame.Mem_GetByte(data, _p++);
      mountType = cGame.Mem_GetByte(data, _p++);
      // Version 7 adds an exit URL string. Version 8 adds a string that is skipped followed by the
      // pet id, and version 9 adds the pet level.
      if (cConnect.protocolVersion >= 7) {
        byte[] bs = cGame.Mem_GetString(data, _p);
        MIDlet.s_exitGameUrl = new String(bs, "UTF-8");
        _p += bs.length + 2;
      } 
      if (cConnect.protocolVersion >= 8) {
        byte[] petStr = cGame.Mem_GetString(data, _p);
        _p += petStr.length + 2;
        pet = new cHeroPet(this);
        pet.petId = cGame.Mem_GetShort(data, _p);
        _p += 2;
        if (cConnect.protocolVersion >= 9) {
          byte petLv = cGame.Mem_GetByte(data, _p++);
          pet.setLevel(petLv);
        } 
      } 
    } catch (Exception e) {
      e.printStackTrace();
    } 
  }
  
  /**
   * Dispatches events for the hero, and nothing is handled while frozen is set. Event 0 may switch
   * the selection to ac, and 30 starts skill state frame. Events 36 to 39, 46 and 47 store the
   * value passed in frame, 44 logs out to the login page, and the listed others go to the base
   * class.
   */
  @Override
  public void onCollide(cActor ac, int event, int p1, int p2, int frame) {
    if (frozen) return; 
    switch (event) {
      case 0:
        if (ac != null && cGame.mode == 9) {
          cGame.cancelProgress();
          if (cGame.mode != 9 && cGameAssist.pendingAction == 0)
            cGame.sendMessage(-65536, cGameUtils.getString(1895)); 
          if (cGameSocial.panelVisible) return; 
          // The switch happens at once when there is no current target, auto-move chose it, it is
          // not a blocking type, or it has flag 16384.
          if (target == null || cGameAssist.autoMoveEnabled || !target.isBlockingType() || target.hasFlag(16384)) {
            selectTarget(ac, true);
            cGameAssist.autoMoveEnabled = false;
            return;
          } 
          // Otherwise the setting in bits 20 and 21 selects one byte of highlightColor as an 8-bit
          // mask. The bit index weighs target not type 0 as 4, target not camp 2 as 2 and ac not
          // type 0 as 1. Example: setting 0 gives 0xCC; a camp-2 type-0 target and a type-1 ac
          // give index 1, bit 1 of 0xCC is 0, so the target stays.
          int c = cGameAssist.extractBits(cGameSystem.settingFlags, 20, 3145728);
          c = (highlightColor & barColors[c]) >> 8 * c;
          // bit index built from the current target's kind and camp and the touched actor's kind
          int offset = (target.type == 0) ? 0 : 1;
          offset <<= 1;
          if (((cEnemy)target).camp != 2) offset++; 
          offset <<= 1;
          if (ac.type != 0) offset++; 
          if (cGameAssist.getBit(c, offset) != 0) {
            selectTarget(ac, true);
            cGameAssist.autoMoveEnabled = false;
          } 
        } 
        return;
      case 4:
        changeState(0);
        return;
      case 5:
        changeState(502);
        return;
      case 12:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 40:
      case 41:
      case 42:
      case 43:
        super.onCollide(this, event, targetX, targetY, frame);
        return;
      case 30: {
        // Skill start: column 8 of the unit row is the target kind. Kinds 0 and 3 aim at the hero
        // itself and other kinds at uid -1, with kind 1 also ending auto-move. A caster found for
        // frame always supplies the uid, and for other kinds (when it is not the hero) also turns
        // the hero toward it.
        int kind = cGameRole.getCellValue(frame, 8);
        cEnemy caster = cGameAssist.findEnemy(frame);
        int targetUid;
        if (kind == 0) {
          targetUid = uid;
        } else if (kind == 3) {
          targetUid = uid;
        } else {
          if (kind == 1) cGameAssist.autoMoveEnabled = false; 
          targetUid = -1;
        } 
        if (caster != null) {
          if (caster != this && kind != 0 && kind != 3) {
            faceToward(caster.worldX, caster.worldY);
            cGameAssist.autoMoveEnabled = false;
          } 
          targetUid = caster.uid;
        } 
        int[] unit = cGameRole.getUnit(frame);
        // When column 11 is 3, the hero dashes forward by column 12 pixels and is set to state 0
        // before the skill state is entered.
        if (unit != null && unit[11] == 3) {
          cGame.hero.moveTowardTarget(cGameRole.getCellValue(frame, 12));
          cGame.hero.changeState(0);
          cGameRole.lastActiveButtonIndex = -1;
        } 
        // When column 11 is 1, playRandomSound runs when Math_Rand(0, 200) is below 150. Other
        // rows play column 14 as a sound id, with values below 20 replaced by playRandomSound.
        if (unit != null && unit[11] == 1) {
          if (MWLib.Math_Rand(0, 200) < 150) playRandomSound(); 
        } else if (unit != null) {
          int sound = unit[14];
          if (sound < 20) {
            playRandomSound();
          } else {
            cGameUtils.playSound(sound);
          } 
        } 
        // Message 300 reports the skill id, the uid and the hero's position before the hero enters
        // state frame; tick runs states of 999 and above through updateChase.
        sendPosCommand(frame, targetUid);
        changeState(frame);
        cGameRole.lastActiveButtonIndex = -1;
        return;
      }
      case 36:
        sightRange = frame;
        return;
      case 37:
        maxFlipCount = frame;
        return;
      case 38:
        statB = frame;
        return;
      case 39:
        statC = frame;
        return;
      // Session end, which tick raises when a kick message is present: it clears flags 7936,
      // closes dialogs and sends the login flow to page 9 with pending state 3.
      case 44:
        removeFlags(7936);
        cGameGoods.busy = false;
        if (cGameUI.isPaused()) cGameUI.dialogBlocked = true; 
        if (cGameSocial.inScene) cGameSocial.scrollPending = true; 
        cGameUI.dialogActive = false;
        cGameLogin.loginState = 2;
        cGameLogin.loginPage = 9;
        cGame.setPendingState(3);
        return;
      case 46:
        pngBufferSize = frame;
        return;
      case 47:
        attackLevel = frame;
        // attackLevel unlocks each of the two skill flags once it reaches the current pet value
        // and skillCount respectively.
        if (attackLevel >= cGameRole.getCurrentPetValue()) {
          canUseSkillA = true;
        } else {
          canUseSkillA = false;
        } 
        if (attackLevel >= skillCount) {
          canUseSkillB = true;
        } else {
          canUseSkillB = false;
        } 
        return;
      case 48:
        super.onCollide(this, event, p1, p2, frame);
        return;
      default:
        return;
    } 
  }
  
  /**
   * Selects ac, or clears the selection with null. It also resets the social header, the list
   * index and, outside modes 29 and 30, the task data. Clearing hides the companion with flag 8
   * and turns auto-move on. flag marks a player-chosen target, which may be reported with message
   * 500.
   */
  public void selectTarget(cActor ac, boolean flag) {
    target = ac;
    if (cGameRole.viewMode != cGameRole.viewPage) cGameRole.listScroll = 0; 
    if (target == null) {
      if (companion != null) companion.addFlags(8); 
      cGameAssist.autoMoveEnabled = true;
      if (cGame.mode == 9 && !cGameSocial.inScene) cGameUI.resetMapState(); 
    } else {
      // For type 1 or 19 camp-2 actors, peakHp only rises while the same target stays selected.
      if (target.isBlockingType()) {
        cEnemy enemy = (cEnemy)target;
        if ((enemy.type == 1 || enemy.type == 19) && enemy.camp == 2 && enemy.hp > enemy.peakHp) enemy.peakHp = enemy.hp; 
      } 
      // A new target restarts HP tracking: peakHp becomes hp, and reservedR is hp clamped to
      // 1..20000, so 35000 gives 20000 and 0 gives 1.
      if (lastTarget != target) {
        if (target.isBlockingType()) {
          cEnemy en = (cEnemy)target;
          en.peakHp = en.hp;
          en.reservedR = (en.hp > 20000) ? 20000 : en.hp;
          en.reservedR = (en.reservedR > 0) ? en.reservedR : 1;
          cGame.targetTick = 0;
          // Whether message 500 is sent depends on the role view. It is always sent on the view
          // page. In the normal state it is sent except for type 1 targets in game modes 7 and 9.
          // In other views it is sent only for actors that are not type 1 or 19, or are in camp 2.
          if (flag)
            if (cGameRole.viewMode == cGameRole.viewPage) {
              cGame.sendMessage((short)500, cGameGoods.getEnemyValue());
            } else if (cGameRole.viewMode == cGameRole.stateNormal) {
              if ((cGame.gameMode != 7 && cGame.gameMode != 9) || target.type != 1)
                cGame.sendMessage((short)500, cGameGoods.getEnemyValue()); 
            } else if ((en.type != 1 && en.type != 19) || en.camp == 2) {
              cGame.sendMessage((short)500, cGameGoods.getEnemyValue());
            }  
        } 
        lastTarget = target;
      } 
      if (companion != null) {
        companion.removeFlags(8);
        companion.activate();
      } 
    } 
    cGameSocial.headerText2 = null;
    if (cGame.mode != 29 && cGame.mode != 30) cGameSocial.taskData = null; 
    cGameSocial.currentIndex = 0;
  }
  
  /**
   * Takes cell coordinates, that is, fixed point shifted right by 8. A path whose first x is not
   * negative starts state 2 and faces the second node. Otherwise the waypoint graph is tried, and
   * false is returned only if that also yields no route.
   */
  public boolean findPathTo(int x0, int y0, int x1, int y1) {
    path = cFindPath.findPath(x0, y0, x1, y1);
    if (path != null && path[0][0] >= 0) {
      moveState = 2;
      pathIndex = 0;
      if (path.length > 1) lookAt(path[1][0], path[1][1], true); 
    } else {
      planRoute(true);
      if (route == null) return false; 
    } 
    return true;
  }
  
  /**
   * Leaves the path: snaps onto its current node first, then clears the path, the state and the
   * tap point without moving the marker.
   */
  public void clearPathAll() {
    syncPosToPath();
    pathIndex = 0;
    path = null;
    moveState = -1;
    touchX = -1;
    touchY = -1;
  }
  
  /**
   * Ends a waypoint route. The snap runs first because it acts only while moveState is still 2.
   */
  public void clearRouteAll() {
    syncPosToPath();
    route = null;
    moveState = -1;
    pathActive = false;
    pathIndex = 0;
    routeIndex = 0;
  }
  
  /**
   * Only in state 2 is the hero's position moved onto path[pathIndex]; in other states it is left
   * as it is.
   */
  public void syncPosToPath() {
    if (moveState == 2) {
      worldX = path[pathIndex][0];
      worldY = path[pathIndex][1];
    } 
  }
  
  /**
   * Ends a straight leg by returning to moveStateArg, or to idle with pathActive cleared when
   * moveStateArg is -1. moveStateArg itself is not reset.
   */
  public void restoreMoveState() {
    if (moveStateArg == -1) {
      moveState = -1;
      pathActive = false;
    } else {
      moveState = moveStateArg;
    } 
  }
  
  /**
   * Plans a cell path from the hero to targetX/targetY, converting both to cells by dropping the 8
   * fraction bits.
   */
  public void syncCellPos() {
    cGame.hero.findPathTo(worldX >> 8, worldY >> 8, targetX >> 8, targetY >> 8);
  }
  
  /**
   * Stops any movement in progress: it snaps, clears the path and route and hides the marker, then
   * forgets the tap point. Unlike resetMoveState, it keeps the queued route.
   */
  public void clearTargetState() {
    if (isMoving()) {
      resetRoute();
      clearPathAll();
      clearRouteAll();
      cGameUI.setActorPosition(8, -1, -1, true);
    } 
    if (touchX >= 0 || touchY >= 0) {
      touchX = -1;
      touchY = -1;
      cGameUI.setActorPosition(8, cGame.Math_IntToFixedPoint(touchX), cGame.Math_IntToFixedPoint(touchY), true);
    } 
  }
  
  /**
   * Full reset, which also drops the queued route before clearing path, route and tap point.
   */
  public void resetMoveState() {
    queuedRoute = null;
    queueIndex = 0;
    moveState = -1;
    clearPathAll();
    clearRouteAll();
    if (touchX >= 0 || touchY >= 0) {
      touchX = -1;
      touchY = -1;
      cGameUI.setActorPosition(8, cGame.Math_IntToFixedPoint(touchX), cGame.Math_IntToFixedPoint(touchY), true);
    } 
  }
  
  public void clearMoveTarget() { cGameUI.setActorPosition(8, -1, -1, true); }
  
  /**
   * Reads the direction keys into angle in degrees and returns whether any key is held; nothing is
   * read under flag 1280. Keys 3 and 4 take priority and combine with 1 or 2 into diagonals, so
   * keys 3 and 1 give 225 and keys 4 and 2 give 45. Key 1 or 2 alone gives 270 or 90.
   */
  public boolean readKeys() {
    boolean inputHeld = false;
    if (hasFlag(1280)) return false; 
    if (cGame.IsKeyDown(3)) {
      if (cGame.IsKeyDown(1)) {
        angle = 225;
      } else if (cGame.IsKeyDown(2)) {
        angle = 135;
      } else {
        angle = 180;
      } 
      inputHeld = true;
    } else if (cGame.IsKeyDown(4)) {
      if (cGame.IsKeyDown(1)) {
        angle = 315;
      } else if (cGame.IsKeyDown(2)) {
        angle = 45;
      } else {
        angle = 0;
      } 
      inputHeld = true;
    } else if (cGame.IsKeyDown(1)) {
      angle = 270;
      inputHeld = true;
    } else if (cGame.IsKeyDown(2)) {
      angle = 90;
      inputHeld = true;
    } 
    return inputHeld;
  }
  
  /**
   * Per-frame walk logic. Held keys cancel any plan. Otherwise moveState picks the aim point
   * (route node, path node or target), and arrival means being within one zoom-scaled step of it
   * or having crossed it. Each state then advances or ends its plan. While walking, the hero
   * refreshes its animation, queues position sends and acts on reaching the target. When stopping,
   * it idles and may chain auto-attack to the next target.
   */
  public void updateMovement() {
    int prevAngle = angle;
    boolean stop;
    if (readKeys()) {
      resetMoveState();
      cGameAssist.stopAssist(false);
      cGame.waitTimer = 1000;
      cGameAssist.resetAndCancel();
      stop = false;
    } else {
      stop = true;
    } 
    if (isMoving()) {
      int x = targetX;
      int y = targetY;
      if (moveState == 3 && pathActive) {
        x = route[routeIndex][0];
        y = route[routeIndex][1];
      } else if (moveState == 2) {
        x = path[pathIndex][0];
        y = path[pathIndex][1];
      } else if (moveState == 1) {
        // routeIndex can sit one past the end after route progress, so it is pulled back to the
        // last node.
        if (routeIndex == route.length) routeIndex--; 
        x = route[routeIndex][0];
        y = route[routeIndex][1];
      } 
      boolean arrived = isWithin(x, y, scaleByZoom(speed)) || crossesPoint(x, y);
      boolean arrivedFinal = isWithin(targetX, targetY, scaleByZoom(speed)) || crossesPoint(targetX, targetY);
      if (moveState == 2) {
        // The last path node ends the path and, when a route is active, returns to state 1;
        // earlier nodes advance pathIndex.
        if (pathIndex < path.length && arrived) {
          if (pathIndex >= path.length - 1) {
            clearPathAll();
            if (pathActive) moveState = 1; 
            stop = true;
          } else {
            pathIndex++;
            stop = false;
          } 
        } else {
          stop = false;
        } 
        if (!stop) lookAt(path[pathIndex][0], path[pathIndex][1], true); 
      } else if (moveState == 3) {
        if (arrived) {
          restoreMoveState();
          worldX = x;
          worldY = y;
          // Reaching the final queued waypoint exactly while waitTimer is 1 or 2 starts assist
          // action 1.
          if (queuedRoute != null && queueIndex == queuedRoute.length && x == (queuedRoute[queueIndex - 1][0] << 8) && y == (queuedRoute[queueIndex - 1][1] << 8) && (cGame.waitTimer == 1 || cGame.waitTimer == 2))
            cGameAssist.startAction(1); 
          stop = true;
        } else {
          lookAt(x, y, true);
          stop = false;
        } 
      } else if (moveState == 1) {
        // Reaching the final target ends the route, and reaching the current node ends the
        // route-following step.
        if (arrivedFinal) clearRouteAll(); 
        if (arrived) {
          restoreMoveState();
          stop = true;
        } else {
          lookAt(x, y, true);
          stop = false;
        } 
      } else {
        stop = false;
      } 
      // Route progress: the last node finishes everything unless queued waypoints remain.
      // Otherwise the index advances and, when the final target is now reachable in a straight
      // line, the route is dropped for a direct leg.
      if (pathActive) {
        x = route[routeIndex][0];
        y = route[routeIndex][1];
        arrived = isWithin(x, y, scaleByZoom(speed)) || crossesPoint(x, y);
        if (routeIndex < route.length && arrived) {
          if (routeIndex >= route.length - 1 && (queuedRoute == null || queueIndex == queuedRoute.length)) {
            clearTargetState();
            stop = true;
          } else {
            routeIndex++;
            if (canReachPoint(targetX, targetY)) {
              clearTargetState();
              startMoving(-1);
            } 
            stop = false;
          } 
        } else {
          stop = false;
        } 
      } 
    } 
    if (!stop) {
      speed = moveSpeed;
      // A pet that is far from its owner and in state 0 records the hero's position as a trail
      // point.
      if (pet != null && pet.isFarFromOwner() && pet.state == 0) pet.addTrailPoint(worldX, worldY); 
      // A turn of at least angleThreshold restarts the direction animation at the first of its
      // group of three (animation 7 becomes 6) and queues a position send at once. Otherwise sends
      // repeat when elapsed reaches 3000 while moving or 1000 when not. The difference does not
      // wrap, so turning from 315 to 0 counts as 315 degrees.
      if (cGame.Math_Abs(prevAngle - angle) >= angleThreshold) {
        setDirectionAnim(player.GetAnim() / 3 * 3, player.nbLoop + 1);
        pendingAttack = true;
        elapsed = 0;
      } else {
        int interval = isMoving() ? 3000 : 1000;
        if (elapsed >= interval) {
          elapsed = 0;
          pendingAttack = true;
        } 
      } 
      // While walking to the target's current position, tryUseActor receives the distance. When it
      // does not fire, applyEventResult decides with b true.
      if (target != null && isMoving() && targetX == target.worldX && targetY == target.worldY) {
        int dist = cGame.Math_DistPointPoint(worldX - target.worldX, worldY - target.worldY);
        boolean reached = cGameAssist.tryUseActor(cGameRole.lastActiveButtonIndex, dist, false);
        // startAction(1) is skipped for blocking type-1 targets in camp 1, and when the pending
        // action is already 1.
        if ((cGame.waitTimer == 1 || cGame.waitTimer == 2) && !(target.isBlockingType() && target.type == 1 && ((cEnemy)target).camp == 1) && cGameAssist.pendingAction != 1)
          cGameAssist.startAction(1); 
        if (!reached) {
          applyEventResult(dist, true);
        } else {
          clearTargetState();
        } 
      } 
      // Leash: a target farther than the limit is dropped. The default limit is 128000, camp-2
      // type-0 targets get 256000, and type 1 actors outside camp 2 get 76800. After that, the
      // nearest mode-10 actor, if any, is selected.
      if (autoAttack || !isMoving() || attackMode == 1 || cGameGuide.isGuideActive(1)) {
        if (target != null) {
          int limitDist = 128000;
          if (target.isBlockingType()) {
            cEnemy t = (cEnemy)target;
            if (target.type == 0 && t.camp == 2) limitDist = 256000; 
            if (target.type == 1 && t.camp != 2) limitDist = 76800; 
          } 
          if (cGame.Math_DistPointPoint(worldX - target.worldX, worldY - target.worldY) > limitDist) {
            selectTarget(null, false);
            cGameAssist.actorSaved = false;
          } 
        } 
        cActor target2 = findNearestTarget(cGame.hero, null, true, 10);
        if (target2 != null) {
          selectTarget(target2, false);
        } else if (cGameAssist.autoMoveEnabled || target == null) {
          cGameAssist.selectTarget(true, 2, false);
        } 
      } 
    } else {
      // When stopping with no queued route, the next auto-attack target is searched with mode 5
      // when waitTimer is 1 and mode 4 otherwise, both capped at 128000.
      int mode = 4;
      clearMoveTarget();
      changeState(0);
      if (queuedRoute == null && 
        autoAttack) {
        if (cGame.waitTimer != 1 && cGame.waitTimer != 2) {
          autoAttack = false;
        } else {
          if (cGame.waitTimer == 1) mode = 5; 
          cActor next = findNearestTarget(this, null, true, mode);
          cGameAssist.startAction(1);
          if (next == null) {
            autoAttack = false;
          } else {
            selectTarget(next, false);
            setTarget(next.worldX, next.worldY);
            applyEventResult(cGame.Math_DistPointPoint(worldX - target.worldX, worldY - target.worldY), false);
          } 
          cGame.waitTimer = 1000;
        } 
      } 
    } 
  }
  
  /**
   * Packs x, y and speed as pixel shorts, then the angle converted by Math_DegreeToFixedPointAngle
   * as one byte.
   */
  public final int packPosition() {
    int _p = 0;
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)cGame.Math_FixedPointToInt(worldX));
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)cGame.Math_FixedPointToInt(worldY));
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)cGame.Math_FixedPointToInt(speed));
    _p = cGame.Mem_SetByte(MWLibConnect.temp_byte, _p, (byte)cGame.Math_DegreeToFixedPointAngle(angle));
    return _p;
  }
  
  /**
   * Same layout as packPosition, led by the pendingLabel string read from the hero record.
   */
  public final int packPositionWithName() {
    int _p = 0;
    _p = cGame.Mem_SetString(MWLibConnect.temp_byte, _p, cGame.pendingLabel);
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)cGame.Math_FixedPointToInt(worldX));
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)cGame.Math_FixedPointToInt(worldY));
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)cGame.Math_FixedPointToInt(speed));
    _p = cGame.Mem_SetByte(MWLibConnect.temp_byte, _p, (byte)cGame.Math_DegreeToFixedPointAngle(angle));
    return _p;
  }
  
  /**
   * pendingLabel followed only by x and y; sendCommandAr uses this layout.
   */
  public final int packPositionShort() {
    int _p = 0;
    _p = cGame.Mem_SetString(MWLibConnect.temp_byte, _p, cGame.pendingLabel);
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)cGame.Math_FixedPointToInt(worldX));
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)cGame.Math_FixedPointToInt(worldY));
    return _p;
  }
  
  /**
   * Does nothing under flag 16384. When cActor.locked is set, message 217 goes out without a
   * payload; otherwise command 200 carries the hero's position.
   */
  public final void requestSkillA() {
    if (!cGame.hero.hasFlag(16384)) {
      if (cActor.locked) {
        cGame.s_connect.SendMessage((short)217);
      } else {
        cGame.hero.sendCommand((short)200);
      } 
    } 
  }
  
  /**
   * Counterpart of requestSkillA, using message 218 when locked and command 213 otherwise.
   */
  public final void requestSkillB() {
    if (!cGame.hero.hasFlag(16384)) {
      if (cActor.locked) {
        cGame.s_connect.SendMessage((short)218);
      } else {
        cGame.hero.sendCommand((short)213);
      } 
    } 
  }
  
  /**
   * Message 602 carries the target's text field as encoded by encodeString, which also shows its
   * dialog.
   */
  public final void sendItemUse() { cGame.sendMessage((short)602, encodeString(target.text)); }
  
  /**
   * Plays a sound id starting at 11 for spawnLevel 0 and at 14 otherwise, offset by Math_Rand(0,
   * 3).
   */
  public void playRandomSound() {
    int idx = MWLib.Math_Rand(0, 3);
    if (spawnLevel == 0) {
      cGameUtils.playSound(11 + idx);
    } else {
      cGameUtils.playSound(14 + idx);
    } 
  }
  
  /**
   * Applies one step of movement. The step is taken without a bounds check in state 2, and in
   * state 1 under auto-move unless a blocking camp-2 actor is targeted; otherwise only when the
   * next position is in bounds. A blocked step replans in state 3, slides one scaled step sideways
   * when possible and idles if the hero ends out of bounds. It queues a skill request (command 213
   * with position) when still blocked or after sliding.
   */
  public void stepMove() {
    if (speed == 0) return; 
    if ((isStateOne() && cGameAssist.autoMoveEnabled && (target == null || !target.isBlockingType() || ((cEnemy)target).camp != 2)) || isStateTwo() || !isOutOfBounds(cGame.Math_FixedPointToInt(worldX + stepX), cGame.Math_FixedPointToInt(worldY + stepY))) {
      frozen = true;
      move();
      frozen = false;
    } else {
      // A blocked straight leg is replanned with cFindPath toward the current route node, the tap
      // point (already in pixels, so not shifted) or the target point. A failed plan to the tap
      // point idles the hero.
      if (isStateThree()) {
        if (pathActive) {
          int x = route[routeIndex][0];
          int y = route[routeIndex][1];
          cGame.hero.findPathTo(worldX >> 8, worldY >> 8, x >> 8, y >> 8);
        } else if (cGame.hero.touchX != -1 && cGame.hero.touchY != -1) {
          if (!cGame.hero.findPathTo(cGame.hero.worldX >> 8, cGame.hero.worldY >> 8, cGame.hero.touchX, cGame.hero.touchY)) {
            changeState(0);
            return;
          } 
        } else {
          cGame.hero.findPathTo(worldX >> 8, worldY >> 8, targetX >> 8, targetY >> 8);
        } 
      } 
      // Slides: motion with an x component tries +y then -y, and motion with a y component tries
      // +x then -x. collideDir records the choice as 1 to 4, or 0 for none.
      int slide = scaleByZoom(speed);
      int collideDir;
      if (stepX != 0 && !isOutOfBounds(cGame.Math_FixedPointToInt(worldX), cGame.Math_FixedPointToInt(worldY + slide))) {
        worldY += scaleByZoom(speed);
        collideDir = 1;
      } else if (stepX != 0 && !isOutOfBounds(cGame.Math_FixedPointToInt(worldX), cGame.Math_FixedPointToInt(worldY - slide))) {
        worldY -= scaleByZoom(speed);
        collideDir = 2;
      } else if (stepY != 0 && !isOutOfBounds(cGame.Math_FixedPointToInt(worldX + slide), cGame.Math_FixedPointToInt(worldY))) {
        worldX += scaleByZoom(speed);
        collideDir = 3;
      } else if (stepY != 0 && !isOutOfBounds(cGame.Math_FixedPointToInt(worldX - slide), cGame.Math_FixedPointToInt(worldY))) {
        worldX -= scaleByZoom(speed);
        collideDir = 4;
      } else {
        collideDir = 0;
      } 
      if (isOutOfBounds(cGame.Math_FixedPointToInt(worldX), cGame.Math_FixedPointToInt(worldY))) {
        changeState(0);
      } else {
        // If the next step is still blocked, a further slide that does not reverse the one just
        // made clears the blocked result.
        boolean out = isOutOfBounds(cGame.Math_FixedPointToInt(worldX + stepX), cGame.Math_FixedPointToInt(worldY + stepY));
        if (out) {
          if (stepX != 0 && !isOutOfBounds(cGame.Math_FixedPointToInt(worldX), cGame.Math_FixedPointToInt(worldY + slide)) && collideDir != 2) {
            out = false;
          } else if (stepX != 0 && !isOutOfBounds(cGame.Math_FixedPointToInt(worldX), cGame.Math_FixedPointToInt(worldY - slide)) && collideDir != 1) {
            out = false;
          } else if (stepY != 0 && !isOutOfBounds(cGame.Math_FixedPointToInt(worldX + slide), cGame.Math_FixedPointToInt(worldY)) && collideDir != 4) {
            out = false;
          } else if (stepY != 0 && !isOutOfBounds(cGame.Math_FixedPointToInt(worldX - slide), cGame.Math_FixedPointToInt(worldY)) && collideDir != 3) {
            out = false;
          } 
        } 
        if (out) {
          pendingSkill = true;
        } else if (collideDir != 0) {
          pendingSkill = true;
        } 
      } 
    } 
  }
  
  /**
   * Dry run: faces the target and steps at 25600 until within two scaled steps of it, until a step
   * would be out of bounds, or for about 200 steps. The position is restored, but the new heading
   * stays and speed is left at 102400. It returns true only when an obstacle stopped it.
   */
  public boolean canReachTarget() {
    boolean arriveTriggered = false;
    faceToward(target.worldX, target.worldY);
    speed = 25600;
    int vecX = worldX;
    int vecY = worldY;
    int tickCount = 0;
    boolean exit = false;
    while (!arriveTriggered && !isWithin(target.worldX, target.worldY, scaleByZoom(speed) * 2)) {
      if (tickCount > 200) {
        exit = false;
        break;
      } 
      tickCount++;
      updateVelocity();
      if (arriveTriggered = isOutOfBounds(cGame.Math_FixedPointToInt(worldX + stepX), cGame.Math_FixedPointToInt(worldY + stepY))) {
        exit = true;
        break;
      } 
      move();
    } 
    worldX = vecX;
    worldY = vecY;
    speed = 102400;
    return exit;
  }
  
  @Override
  public void onEvent(cActor ac, int event, int p1, int p2, int frame) {
    if (event == 10) {
      switch (frame) {
        case 0:
          resetVelocity();
          break;
        case 1:
          speed = moveSpeed;
          if (!canAct) {
            sendCommand((short)200);
          } else {
            pendingAttack = true;
          } 
          break;
        case 2:
          speed = moveSpeed;
          if (!canAct) {
            sendCommand((short)200);
          } else {
            pendingAttack = true;
          } 
          break;
        default:
          if (frame >= 999)
            handleRole(ac, event, p1, p2, frame); 
          break;
      } 
    } else if (event == 18) {
      switch (frame) {
        case 1:
        case 2:
          if (!canAct) {
            sendCommand((short)213);
          } else {
            pendingSkill = true;
          } 
          break;
        default:
          break;
      } 
      if (cGameRole.getCellValue(state, 11) == 2)
        if (!canAct) {
          sendCommand((short)213);
        } else {
          pendingSkill = true;
        }  
    } 
  }
  
  /**
   * Sends cmd with the hero's position packed by packPosition; commands 200 and 213 go out this
   * way.
   */
  public final void sendCommand(short cmd) { cGame.sendMessage(cmd, packPosition()); }
  
  /**
   * Logs the task as done in the guide, then packs type and path as two ints; messageCode is not
   * written.
   */
  public int logAndPack(int type, int path, int messageCode) {
    cGameGuide.logTaskDone(type);
    int _p = 0;
    _p = cGame.Mem_SetInt(MWLibConnect.temp_byte, _p, type);
    _p = cGame.Mem_SetInt(MWLibConnect.temp_byte, _p, path);
    return _p;
  }
  
  public final void sendCommandAr(short cmd) { cGame.sendMessage(cmd, packPositionShort()); }
  
  @Override
  public void tick() {
    pendingAttack = false;
    pendingSkill = false;
    canAct = true;
    loadSprite();
    attackBuffer.tickTimers(cGame.s_game_frameDT);
    updateEliteTimer();
    updateChat();
    if (cGame.kickMessage != null) {
      onCollide(this, 44, -1, -1, -1);
      canAct = false;
      cGame.alertOn = false;
      if (!cTranscript.doneFlag) {
        cGameAssist.stopAssist(false);
      } else {
        cTranscript.moveX = 0;
        cTranscript.moveY = 0;
        cTranscript.isCalling = false;
      } 
      return;
    } 
    cGameAssist.updateAuto();
    updateAnim();
    if (cGameSocial.panelVisible) {
      if (state == 2) {
        updateApproach();
      } else if (state == 1) {
        updateSkillMode();
      } 
      canAct = false;
      return;
    } 
    if (!hasFlag(16384)) {
      handleCommand(mapSkillIndex(cGame.currentState));
      cGame.updateHeroState();
      if ((state == 0 || state == 1) && !cGame.dialogOpen) {
        int ix = cGame.m_pressX;
        int iy = cGame.m_pressY;
        // touch coordinates are scaled to screen space while the touch is handled
        if (CanvasRender.s_bUseScaleMatrix) {
          // Example: with an original width of 240 and a real width of 480, a press at x 100
          // becomes 200 for handleTouchInput and is restored to 100 afterwards. A value of -1
          // means no press and is left untouched.
          if (cGame.m_pressX != -1)
            cGame.m_pressX = cGame.m_pressX * CanvasRender.s_nRealScreenWidth / CanvasRender.s_nOriScreenWidth; 
          if (cGame.m_pressY != -1)
            cGame.m_pressY = cGame.m_pressY * CanvasRender.s_nRealScreenHeight / CanvasRender.s_nOriScreenHeight; 
        } 
        handleTouchInput();
        if (CanvasRender.s_bUseScaleMatrix) {
          if (cGame.m_pressX != -1)
            cGame.m_pressX = ix; 
          if (cGame.m_pressY != -1)
            cGame.m_pressY = iy; 
        } 
      } 
    } 
    if (hasFlag(16384)) {
      canAct = false;
      switch (state) {
        case 0:
          if (readKeys()) {
            changeState(1);
            cGameAssist.resetAndCancel();
          } 
          break;
        case 1:
          updateMovement();
          break;
        default:
          break;
      } 
      return;
    } 
    switch (state) {
      case 0:
        if (readKeys()) {
          changeState(1);
          cGameAssist.resetAndCancel();
          cGameAssist.stopAssist(false);
          cGame.waitTimer = 1000;
          break;
        } 
        cGameAssist.updateWait();
        if (cGameRole.lastActiveButtonIndex != -1) cGameAssist.tryUseActor(cGameRole.lastActiveButtonIndex, -1, true); 
        break;
      case 1:
        updateSkillMode();
        break;
      case 2:
        updateApproach();
        break;
      // State 502, entered on event 5, does nothing; state 503 waits until the bag is no longer
      // busy before returning to state 0.
      case 502:
        break;
      case 503:
        if (!cGameGoods.bagBusy) changeState(0); 
        break;
      default:
        if (state >= 999) updateChase(); 
        break;
    } 
    // The assist's cancel request lasts only one tick.
    cGameAssist.cancelRequested = false;
    if (pet != null) pet.tick(); 
  }
  
  /**
   * Builds a waypoint route between the graph points nearest the hero and the target, trims a
   * detour at each end, and starts a straight leg toward the farthest node reachable in a straight
   * line; when that leg ends, the hero returns to state 1. With no route, pathActive is cleared,
   * and the straight leg aims at the target itself and ends idle.
   */
  public void planRoute(boolean flag) {
    if (!hasFlag(1280)) {
      pathActive = true;
      moveState = 1;
      route = cGameUtils.computeShortestPath(cGameUtils.findNearestPointId(worldX, worldY, flag), cGameUtils.findNearestPointId(targetX, targetY, flag));
      if (route != null) {
        // Node 0 is dropped when hero to node 0 to node 1 is longer than hero straight to node 1.
        // For example, with the hero at (0,0), node 0 at (100,0) and node 1 at (50,0), 100 + 50 >
        // 50, so node 0 is dropped. By the triangle inequality this holds unless node 0 lies on
        // that segment, up to rounding. The same test drops the next-to-last node.
        if (route.length >= 2 && routeDist(-1, 0) + routeDist(0, 1) > routeDist(-1, 1)) removeRouteNode(0); 
        int len = route.length - 1;
        if (route.length >= 2 && routeDist(len, len - 1) + routeDist(len - 1, len - 2) > routeDist(len, len - 2)) removeRouteNode(len - 1); 
      } 
      int nextState;
      if (route != null) {
        nextState = 1;
      } else {
        pathActive = false;
        nextState = -1;
      } 
      startMoving(nextState);
      pathIndex = 0;
      routeIndex = 0;
      if (route != null) {
        for (int i = 0; i < route.length; i++) {
          // The loop keeps the highest reachable index, so the hero skips ahead to the farthest
          // node it can reach in a straight line.
          if (canReachPoint(route[i][0], route[i][1])) routeIndex = i; 
        } 
        lookAt(route[routeIndex][0], route[routeIndex][1], true);
      } 
    } 
  }
  
  /**
   * Distance between two route indices, with -1 meaning the hero.
   */
  public int routeDist(int a, int b) { return cGame.Math_DistPointPoint(routeX(a) - routeX(b), routeY(a) - routeY(b)); }
  
  /**
   * Packs the int q (a target uid), then skillId, x and y as shorts, then the angle byte;
   * sendPosCommand sends it as message 300.
   */
  public final int packSkillPos(int skillId, int q) {
    int _p = 0;
    _p = cGame.Mem_SetInt(MWLibConnect.temp_byte, _p, q);
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)skillId);
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)cGame.Math_FixedPointToInt(worldX));
    _p = cGame.Mem_SetShort(MWLibConnect.temp_byte, _p, (short)cGame.Math_FixedPointToInt(worldY));
    _p = cGame.Mem_SetByte(MWLibConnect.temp_byte, _p, (byte)cGame.Math_DegreeToFixedPointAngle(angle));
    return _p;
  }
  
  public final void sendPosCommand(int id, int q) { cGame.sendMessage((short)300, packSkillPos(id, q)); }
  
  public int packTask(int sp, int ymax) { return logAndPack(sp, ymax, -1); }
  
  /**
   * Dry run of a straight walk to (x, y) at moveSpeed, or at 25600 when moveSpeed is 0, for up to
   * about 1000 steps. Position and speed are restored. The heading toward the point is kept only
   * when the point was reached, so callers that then start a straight leg already face it.
   */
  public boolean canReachPoint(int x, int y) {
    int saved_angle = angle;
    int saved_speed = speed;
    speed = moveSpeed;
    if (speed == 0) speed = 25600; 
    int vecX = worldX;
    int vecY = worldY;
    faceToward(x, y);
    int tickCount = 0;
    boolean exit = false;
    boolean qOut = false;
    while (!exit) {
      updateVelocity();
      exit = isOutOfBounds(cGame.Math_FixedPointToInt(worldX + stepX), cGame.Math_FixedPointToInt(worldY + stepY));
      ++tickCount;
      if (exit) {
        isOutOfBounds(cGame.Math_FixedPointToInt(worldX + stepX), cGame.Math_FixedPointToInt(worldY + stepY));
        break;
      } 
      move();
      if (isWithin(x, y, scaleByZoom(speed)) || crossesPoint(x, y)) {
        qOut = true;
        break;
      } 
      if (tickCount > 1000) break; 
    } 
    worldX = vecX;
    worldY = vecY;
    if (!qOut) angle = saved_angle; 
    speed = saved_speed;
    return qOut;
  }
  
  /**
   * Runs a mapped command. -1 and 10 do nothing, and 4 is attack, which re-engages the target
   * unless it is a camp-1 player in mode 9. 8 turns the assist page, and any other value uses that
   * assist slot.
   */
  public void handleCommand(int command) {
    if (command != -1)
      if (command == 4) {
        attackMode = 0;
        if (target == null || target.type != 0 || ((cEnemy)target).camp != 1 || cGame.mode != 9) retargetTarget(); 
      } else if (command == 8) {
        cGameAssist.nextPage();
      } else if (command != 10) {
        cGameAssist.useSlot(command);
      }  
  }
  
  /**
   * Starts a straight leg unless movement is locked; qOut is the state to return to when the leg
   * ends (1 for route-following, -1 for idle).
   */
  public void startMoving(int qOut) {
    if (!hasFlag(1280)) {
      moveState = 3;
      moveStateArg = qOut;
    } 
  }
  
  @Override
  void loadSprite() {
    if (player == null || player.sprite == cGame.sprites[1]) {
      MWLibSprite sprite;
      if (hasFlag(8192)) {
        sprite = (MWLibSprite)cGame.sceneSprites.get(new Integer(spriteIndex));
      } else {
        sprite = cGame.effectSprites2[spawnLevel];
      } 
      if (sprite == null && player == null) sprite = cGame.sprites[1]; 
      if (sprite != null) {
        int e = 0;
        int d;
        if (params.length > 4) e = params[4]; 
        // An existing player's animation and loop count carry over to the new one; a new hero
        // starts from params[4] with loop -1.
        if (player != null) {
          e = player.GetAnim();
          d = player.nbLoop + 1;
        } else {
          d = -1;
        } 
        player = new MWLibPlayer(sprite, cGame.Math_FixedPointToInt(worldX), cGame.Math_FixedPointToInt(worldY));
        player.curFlags = params[3] & 0x3;
        if (params.length > 4 && player != null) player.SetAnim(e, d); 
        updatePlayer();
      } 
    } 
  }
  
  /**
   * Copies every node except index into a new array one entry shorter.
   */
  public void removeRouteNode(int index) {
    int[][] newRoute = new int[route.length - 1][2];
    int i;
    int iNew;
    for (i = 0, iNew = 0; i < route.length; i++) {
      if (i != index) {
        newRoute[iNew][0] = route[i][0];
        newRoute[iNew][1] = route[i][1];
        iNew++;
      } 
    } 
    route = null;
    route = newRoute;
  }
  
  public int routeX(int i) { return (i == -1) ? worldX : route[i][0]; }
}
