/*
 * Game entities that live in up to four intrusive doubly linked layer lists whose heads are kept
 * in the static layerHeads array. create builds an actor with init, which reads a type-specific
 * extra array, records the raw values in params, converts the position to fixed point and loads a
 * sprite; insertIntoLayer then links it in. Each frame processLayer ticks, steers and moves the
 * live actors, updateLayer advances their animation players, and renderLayer draws them.
 * changeState(-2) leads to destroy, which unlinks the actor from every layer and clears its live
 * flag. The static fields limitSpeed, locked, lockOwner and scratchRect are shared by all actors.
 */
package pelvoria.shenzhou;

/**
 * Each actor carries its own next and previous links per layer, so one actor can sit in several
 * layers at once; the instance fields are declared at the end of the class.
 */
class cActor implements IActorFlags, IActorStates, IActorType, IConsts, IDefines, INetMessage, MDefines, MWLibDefine {
    /**
     * -1 means no action animation; otherwise changeState uses action * 3 as the first animation
     * of a three-direction group.
     */
    public int action = -1;
    public cActor owner;
    public static boolean limitSpeed;
    /**
     * Set by updateFollower together with locked, and cleared only by the same follower that set
     * it.
     */
    public static cActor lockOwner;
    static cActor[] layerHeads = new cActor[4];
    /**
     * setBounds reads these as left, top, right and bottom extents; applyBounds uses them for type
     * 18.
     */
    public static final int[] defaultBounds = { 70, 70, 70, 70 };
    public static boolean locked = false;

    /**
     * init runs before insertIntoLayer so that worldY is already in fixed point when layer 3
     * compares depths.
     */
    public static cActor create(int m_type, int layer, int[] extra) {
	cActor actor = new cActor();
	actor.init(m_type, extra);
	insertIntoLayer(actor, layer);
	return actor;
    }

    /**
     * The walk moves past every node for which isBeforeInLayer holds, so most layers append at the
     * tail and layer 3 stays in ascending depth order: inserting depth 25 into 10, 20, 30 stops at
     * 30 with prev 20.
     */
    static void insertIntoLayer(cActor actor, int layer) {
	actor.linked[layer] = true;
	cActor next = layerHeads[layer];
	cActor prev = null;
	for (; next != null
		&& isBeforeInLayer(actor, next, layer); next = next.nextInLayer[layer])
	    prev = next;
	// When the actor is already in this layer the walk can meet it as prev or next; skipping the
	// relink then keeps the actor from pointing at itself.
	if (actor != prev && actor != next) {
	    actor.prevInLayer[layer] = prev;
	    actor.nextInLayer[layer] = next;
	    if (prev == null)
		layerHeads[layer] = actor;
	    else
		prev.nextInLayer[layer] = actor;
	    if (next != null)
		next.prevInLayer[layer] = actor;
	}
    }

    // Only layer 3 is kept sorted by depth; other layers append at the end.
    static final boolean isBeforeInLayer(cActor actor, cActor other, int layer) {
	if (layer == 3)
	    return actor.getDepth() > other.getDepth();
	else
	    return true;
    }

    /**
     * Called from init with the sprite index; Vector.contains compares Integer values, so an index
     * is queued only once per list.
     */
    static void addToGameList(int type, int index) {
	switch (type) {
	case 1:
	case 19:
	case 22:
	    Integer idx = new Integer(index);
	    if (!cGame.poolA.contains(idx))
		cGame.poolA.addElement(idx);
	    break;

	case 3:
	    Integer idx2 = new Integer(index);
	    if (!cGame.messageList.contains(idx2))
		cGame.messageList.addElement(idx2);
	    break;

	default:
	    break;
	}
    }

    static void updateLayer(int layer) {
	for (cActor actor = layerHeads[layer]; actor != null;) {
	    cActor nextActor = actor.nextInLayer[layer];
	    if (actor.player != null)
		actor.updatePlayer();
	    actor = nextActor;
	}

    }

    static final void renderLayer(int layer) {
	for (cActor actor = layerHeads[layer]; actor != null;) {
	    actor.render();
	    actor = actor.nextInLayer[layer];
	}
    }

    /**
     * True when the tile at the point is non-zero or the point lies outside 0..mapWidth by
     * 0..mapHeight; both edges count as inside.
     */
    public static final boolean isOutOfBounds(int worldX, int worldY) {
	return cGameUtils.getTileValue(worldX, worldY) != 0
		|| worldX < 0 || worldX > cGame.mapWidth - 0 || worldY < 0
		|| worldY > cGame.mapHeight - 0;
    }

    static void clearLayer(int layer) {
	// unlink on the head has no previous node, so it moves layerHeads to the next node, and the
	// loop ends once the list is empty.
	while (layerHeads[layer] != null)
	    layerHeads[layer].unlink(layer);
    }

    /**
     * Only actors carrying flag 33554432, the same flag isValid tests, are advanced.
     */
    static void processLayer(int layer) {
	cActor head = layerHeads[layer];
	for (cActor actor = layerHeads[layer]; actor != null;) {
	    // The next node is read first because tick can reach changeState(-2) and destroy, which
	    // unlinks the actor and nulls its links.
	    cActor nextActor = actor.nextInLayer[layer];
	    if (actor.hasFlag(33554432)) {
		actor.tick();
		actor.updateVelocity();
		if (actor != cGame.hero) {
		    actor.move();
		} else {
		    // For the hero, column 11 of the current state's row picks free movement when it
		    // equals 2 and stepped movement otherwise.
		    if (cGameRole.getCellValue(actor.state, 11) == 2)
			cGame.hero.move();
		    else
			cGame.hero.stepMove();
		    cGame.hero.updateAttackInput();
		}
		if (actor instanceof cEnemy)
		    ((cEnemy) actor).syncChildren();
	    }
	    actor = nextActor;
	}

    }

    /**
     * Used for the per-frame step in updateVelocity and for the arrival range in updateProjectile.
     */
    static final int scaleByZoom(int value) {
	return MWLib.Math_FixedPoint_Multiply(value, cGame.clipLeft);
    }

    static void clearAllLayers() {
	for (int i = 0; i < 4; i++)
	    clearLayer(i);

    }

    cActor() {
	nextInLayer = new cActor[4];
	prevInLayer = new cActor[4];
	linked = new boolean[4];
	// Holds box offsets from the world position: left, top, right, bottom, as setBounds and
	// computeRect use them.
	bounds = new int[4];
	text = null;
    }

    void move() {
	// Steps are clamped to ±4096 only while limitSpeed is on and the actor lacks flag 32768; for
	// example a stepX of 6000 becomes 4096.
	if (!hasFlag(32768) && limitSpeed) {
	    if (stepX > 4096)
		stepX = 4096;
	    if (stepX < -4096)
		stepX = -4096;
	    if (stepY > 4096)
		stepY = 4096;
	    if (stepY < -4096)
		stepY = -4096;
	}
	worldX += stepX;
	worldY += stepY;
    }

    void updateVelocity() {
	// Velocity is rebuilt from speed and angle every frame, so a change to either takes effect on
	// the next processLayer pass.
	setVelocity(speed, cGame.Math_DegreeToFixedPointAngle(angle));
	stepX = scaleByZoom(velX);
	stepY = scaleByZoom(velY);
    }

    public final boolean isBlockingType() {
	// Code elsewhere in this class casts actors of these types to cEnemy, so they must be cEnemy
	// instances.
	return type == 0 || type == 1 || type == 19 || type == 21;
    }

    final void updatePlayer() {
	player.Update(MWLib.s_game_frameDT);
    }

    int getAnimDirection() {
	// updateAnim uses the 0 as the state to return to, and changeState uses -1 to choose an
	// endless loop instead of a single play.
	if (state == 0 || state == 1 || state == 2)
	    return -1;
	else
	    return 0;
    }

    /**
     * The current animation is rounded down to the start of its group of three, so anim 7 becomes
     * 6, and replayed with one more loop in the direction the angle picks.
     */
    void loopAnimation() {
	if (player != null && player.GetNbanim() >= 3
		&& !player.IsAnimOver()) {
	    int anim = player.GetAnim();
	    int loops = player.nbLoop + 1;
	    setDirectionAnim(anim / 3 * 3, loops);
	}
    }

    /**
     * The base is computed once from the band flags, with H the map height in fixed point: 65536
     * gives 0, 262144 gives H, 524288 gives 2H, 131072 gives 4H and no flag gives 3H. worldY is
     * then added, so in layer 3 each band sorts as a block ordered by y.
     */
    int getDepth() {
	if (depth < 0) {
	    if (hasFlag(65536))
		depth = 0;
	    else if (hasFlag(262144))
		depth = cGame.Math_IntToFixedPoint(cGame.mapHeight);
	    else if (hasFlag(524288))
		depth = cGame.Math_IntToFixedPoint(cGame.mapHeight) << 1;
	    else if (hasFlag(131072))
		depth = cGame.Math_IntToFixedPoint(cGame.mapHeight) << 2;
	    else
		depth = (cGame.Math_IntToFixedPoint(cGame.mapHeight) << 2)
			- cGame.Math_IntToFixedPoint(cGame.mapHeight);
	}
	return depth + worldY;
    }

    public final void resetVelocity() {
	velX = velY = 0;
    }

    /**
     * Flag 67108864 is what updateProjectile watches on an owner to end its attachments.
     */
    void destroy() {
	unlink(2);
	addFlags(67108864);
	if (type == 10) {
	    cGame.ServerStringContainer_Get(2).remove(extra[0]);
	    cGame.ServerStringContainer_Get(2).remove(extra[1]);
	}
	// Only actors with text, which init sets for types 4 and 6, are unregistered here; blocking
	// types and type 22 are cast to cEnemy.
	if (text != null)
	    if (isBlockingType() || type == 22) {
		if (type == 22)
		    cGame.spawnActorPair(94, this, null);
		onCollide(this, 8, 0, 0, 0);
		cGameUtils
			.unregisterEnemy((cEnemy) this);
	    } else if (type == 5)
		cGameUtils.unregisterLabelActor(this);
	    else
		cGameUtils.unregisterActor(this);
	unlinkFromAllLayers();
	clearFocus();
	// The live flag is cleared last, so isValid turns false only after all unlinking is done.
	removeFlags(33554432);
    }

    /**
     * setState runs first, so getAnimDirection below already sees the new state.
     */
    void changeState(int newState) {
	setState(newState);
	// -2 removes the actor: it is hidden with flag 8, destroyed, and action is reset so no
	// animation is chosen below.
	if (newState == -2) {
	    action = -1;
	    addFlags(8);
	    destroy();
	    cachedPlayer = null;
	} else if (newState == -3 && hasFlag(96)) {
	    action = -1;
	    clearFocus();
	}
	// For example, action 2 with new state 4 gives getAnimDirection 0, so dir is 1 and
	// setDirectionAnim(6, 1) plays once; state 6 plays 15 loops instead.
	if (action != -1) {
	    int animIndex = action * 3;
	    int dir = getAnimDirection() != -1 ? 1 : -1;
	    setDirectionAnim(animIndex, newState != 6 ? dir : 15);
	}
    }

    public void setTarget(int x, int y) {
	targetX = x;
	targetY = y;
    }

    /**
     * Same replay as loopAnimation, after turning toward the target.
     */
    void lookAt(int targetX, int targetY, boolean loopAnim) {
	faceToward(targetX, targetY);
	if (loopAnim && player != null && player.GetNbanim() >= 3
		&& !player.IsAnimOver()) {
	    int anim = player.GetAnim();
	    int loops = player.nbLoop + 1;
	    setDirectionAnim(anim / 3 * 3, loops);
	}
    }

    /**
     * Layout of the incoming array: type 3 is sprite, anim, x, y, flags, kept value; type 4 is x,
     * y, text id, kept value; type 6 is seven kept values, text id, x, y. Other types log an error
     * and keep position 0.
     */
    public void init(int m_type, int extra[]) {
	type = m_type;
	text = null;
	params = new int[5];
	switch (type) {
	case 3:
	    spriteIndex = extra[0];
	    params[4] = extra[1];
	    flags = extra[4];
	    worldX = extra[2];
	    worldY = extra[3];
	    this.extra = new int[1];
	    this.extra[0] = extra[5];
	    break;

	case 4:
	    text = MWLib.ServerStringContainer_Get(2)
		    .getValue(extra[2]);
	    worldX = extra[0];
	    worldY = extra[1];
	    this.extra = new int[1];
	    this.extra[0] = extra[3];
	    break;

	case 6:
	    text = MWLib.ServerStringContainer_Get(2)
		    .getValue(extra[7]);
	    worldX = extra[8];
	    worldY = extra[9];
	    this.extra = new int[7];
	    this.extra[0] = extra[0];
	    this.extra[1] = extra[1];
	    this.extra[2] = extra[2];
	    this.extra[3] = extra[3];
	    this.extra[4] = extra[4];
	    this.extra[5] = extra[5];
	    this.extra[6] = extra[6];
	    break;

	default:
	    cGame.logError("params or m_type wrong when actor initialize",
		    (Exception) null);
	    break;
	}
	// params keeps the integer position, so it has to be copied before the conversion to fixed
	// point; loadSprite reads params[3] and params[4] later.
	params[0] = type;
	params[1] = worldX;
	params[2] = worldY;
	worldX = cGame.Math_IntToFixedPoint(worldX);
	worldY = cGame.Math_IntToFixedPoint(worldY);
	params[3] = flags;
	addToGameList(type, spriteIndex);
	loadSprite();
    }

    public void onCollide(cActor sender, int reason, int dx, int dy,
	    int attackLevel) {
    }

    /**
     * Only bit 1 of curFlags is touched; -2 masks out that bit alone.
     */
    public void setFlipped(boolean flipped) {
	if (flipped)
	    player.curFlags |= 1;
	else
	    player.curFlags &= -2;
    }

    /**
     * With flag 1 set, left and right swap to mirror the box: [10, 20, 30, 40] gives (-10, -20,
     * 30, 40) normally and (-30, -20, 10, 40) when mirrored.
     */
    public void setBounds(int params2[]) {
	if (!hasFlag(1)) {
	    bounds[0] = -cGame.Math_IntToFixedPoint(params2[0]);
	    bounds[1] = -cGame.Math_IntToFixedPoint(params2[1]);
	    bounds[2] = cGame.Math_IntToFixedPoint(params2[2]);
	    bounds[3] = cGame.Math_IntToFixedPoint(params2[3]);
	} else {
	    bounds[0] = -cGame.Math_IntToFixedPoint(params2[2]);
	    bounds[1] = -cGame.Math_IntToFixedPoint(params2[1]);
	    bounds[2] = cGame.Math_IntToFixedPoint(params2[0]);
	    bounds[3] = cGame.Math_IntToFixedPoint(params2[3]);
	}
    }

    public final boolean isWithin(int x, int y, int range) {
	return cGame.Math_DistPointPoint(worldX - x, worldY - y) <= range;
    }

    /**
     * Angles 135..225 use the first animation mirrored, 46..134 the second, 226..314 the third,
     * and the rest the first unmirrored, so one animation covers both left and right. A negative
     * remainder, such as from -90, meets the last test.
     */
    public void setDirectionAnim(int animIndex, int mode) {
	if (animIndex < 0)
	    return;
	int angleMod = angle % 360;
	onAngleChanged(angleMod);
	// A mode of 0 becomes one play; other values pass through as the loop count.
	int loop = mode == 0 ? 1 : mode;
	if (angleMod >= 135 && angleMod <= 225) {
	    player.SetAnim(animIndex + 0, loop);
	    setFlipped(true);
	} else if (angleMod > 45 && angleMod < 135) {
	    player.SetAnim(animIndex + 1, loop);
	    setFlipped(false);
	} else if (angleMod > 225 && angleMod < 315) {
	    player.SetAnim(animIndex + 2, loop);
	    setFlipped(false);
	} else if (angleMod >= 315 || angleMod <= 45) {
	    player.SetAnim(animIndex + 0, loop);
	    setFlipped(false);
	}
    }

    public void onEvent(cActor sender, int event, int x, int y, int param1) {
    }

    /**
     * Only type 6 draws a label: the name is string extra[0], the colour depends on extra[5],
     * extra[3] and extra[6], and the hero's current target gets an outlined string. The label is
     * placed one frame height above the sprite.
     */
    public void drawLabel(boolean selected) {
	if (type == 6) {
	    if (extra[5] == 1) {
		if (extra[3] == 0) {
		    if (this == cGame.hero.target)
			cGameUtils.drawOutlinedString(cGame.g,
				cGame.ServerStringContainer_Get(2).getValue(
					extra[0]), -15990784, -45490,
				player.posX, player.posY
					- player.sprite.GetFrameHeight(0), 3);
		    else
			cGameUtils.drawColoredString(cGame.g,
				cGame.ServerStringContainer_Get(2).getValue(
					extra[0]), -15990784, player.posX,
				player.posY - player.sprite.GetFrameHeight(0), 3);
		} else if (extra[6] == 0) {
		    if (this == cGame.hero.target)
			cGameUtils.drawOutlinedString(cGame.g,
				cGame.ServerStringContainer_Get(2).getValue(
					extra[0]), -12566721, -4604995,
				player.posX, player.posY
					- player.sprite.GetFrameHeight(0), 3);
		    else
			cGameUtils.drawColoredString(cGame.g,
				cGame.ServerStringContainer_Get(2).getValue(
					extra[0]), -12566721, player.posX,
				player.posY - player.sprite.GetFrameHeight(0), 3);
		}
	    } else if (extra[5] == 2 && extra[3] == 0) {
		if (this == cGame.hero.target)
		    cGameUtils.drawOutlinedString(cGame.g,
			    cGame.ServerStringContainer_Get(2).getValue(
				    extra[0]), -15990784, -45490,
			    player.posX, player.posY
				    - player.sprite.GetFrameHeight(0), 3);
		else
		    cGameUtils.drawColoredString(cGame.g,
			    cGame.ServerStringContainer_Get(2).getValue(
				    extra[0]), -15990784, player.posX,
			    player.posY - player.sprite.GetFrameHeight(0), 3);
	    } else if (extra[3] == 1) {
		if (this == cGame.hero.target)
		    cGameUtils.drawOutlinedString(cGame.g,
			    cGame.ServerStringContainer_Get(2).getValue(
				    extra[0]), -16762266, -12544005,
			    player.posX, player.posY
				    - player.sprite.GetFrameHeight(0), 3);
		else
		    cGameUtils.drawColoredString(cGame.g,
			    cGame.ServerStringContainer_Get(2).getValue(
				    extra[0]), -16762266, player.posX,
			    player.posY - player.sprite.GetFrameHeight(0), 3);
	    }
	}
    }

    /**
     * Returns the rect of the current animation frame at the integer world position, or null when
     * there is no player or no animation.
     */
    int[] getAnimRect(int outRect[]) {
	if (player != null && player.GetAnim() >= 0) {
	    player.sprite.GetAFrameRect(outRect, player.GetAnim(), player
		    .GetFrame(), MWLib.Math_FixedPointToInt(worldX),
		    MWLib.Math_FixedPointToInt(worldY), player.curFlags);
	    return outRect;
	} else {
	    return null;
	}
    }

    /**
     * A negative speed is only stored; velX and velY keep their previous values.
     */
    public void setSpeed(int speed) {
	if (speed >= 0)
	    setVelocity(speed, cGame.Math_DegreeToFixedPointAngle(angle));
	else
	    this.speed = speed;
    }

    public void setVelocity(int speed, int angle) {
	this.speed = speed;
	// The cosine and sine products are shifted right by 8 to give the velocity.
	velX = cGame.Math_Cos(angle) * speed >> 8;
	velY = cGame.Math_Sin(angle) * speed >> 8;
    }

    /**
     * The actor is marked live and its removed flag is cleared; it joins layer 2 only when busy is
     * true.
     */
    void setBusy(boolean busy) {
	addFlags(33554432);
	removeFlags(67108864);
	if (busy)
	    insertIntoLayer(this, 2);
    }

    int[] getScaledFrameRect(int[] extra2) {
	if (player != null && player.GetAnim() >= 0) {
	    int animId = player.GetAnim();
	    // For type 0, animations from 27 up are shifted down by 27 while the rect is measured and
	    // restored with SetAnim(animId) at the end.
	    if (type == 0 && animId >= 27)
		player.SetAnim(animId - 27);
	    player.sprite.GetFrameRect(extra2, player.GetFrame(), MWLib
		    .Math_FixedPointToInt(worldX), MWLib
		    .Math_FixedPointToInt(worldY), player.curFlags, 0, 0);

	    // This rect is taken at origin 0,0, so the result is relative to the actor, and
	    // computeRect adds the world position back later.
	    if (player.curTime >= 0)
		player.sprite.GetAFrameRect(extra2, player.GetAnim(), player
			.GetFrame(), 0, 0, player.curFlags);
	    else if (player.GetAnim() >= 0)
		player.sprite.GetModuleRect(extra2, player.GetAnim(), 0, 0,
			player.curFlags);
	    else if (player.GetFrame() >= 0)
		player.sprite.GetFrameRect(extra2, player.GetFrame(), 0, 0,
			player.curFlags, 0, 0);
	    for (int i = 0; i < 4; i++)
		extra2[i] = cGame.Math_IntToFixedPoint(extra2[i]);

	    player.SetAnim(animId);
	    return extra2;
	} else {
	    return null;
	}
    }

    void tick() {
	if (hasFlag(33554432)) {
	    // loadSprite acts only while the actor has no player or uses the sprites[1] placeholder,
	    // so for type 3 this retries until the real sprite is available.
	    if (type == 3)
		loadSprite();
	    updateAnim();
	    switch (type) {
	    case 4:
		updateTimeout();
		break;

	    case 5:
		updateProjectile();
		break;

	    case 14:
		updateSpawner();
		break;

	    case 7:
		followLeader();
		break;

	    case 10:
		updateFollower();
		break;
	    }
	}
    }

    public void onAngleChanged(int angle2) {
    }

    /**
     * Returns the shared static scratchRect, so the next call overwrites it; for example worldX
     * 1000 with bounds[0] -200 gives a left edge of 800.
     */
    int[] computeRect(int bounds2[]) {
	scratchRect[0] = worldX + bounds2[0];
	scratchRect[1] = worldY + bounds2[1];
	scratchRect[2] = worldX + bounds2[2];
	scratchRect[3] = worldY + bounds2[3];
	return scratchRect;
    }

    public void updateAnim() {
	elapsed += cGame.s_game_frameDT;
	boolean animOver = player != null && player.IsAnimOver() && state >= 0;
	int actionIndex = getAnimDirection();
	// When an action animation has finished in a state where getAnimDirection is 0, the actor
	// returns to state 0, unless the state is 999 or above and column 11 of its row is 2.
	if (animOver && action != -1
		&& actionIndex != -1
		&& (state < 999 || cGameRole.getCellValue(state, 11) != 2))
	    changeState(actionIndex);
    }

    /**
     * Event 18 fires only on a real change and carries the old state; event 10 always fires before
     * state is assigned, so handlers still see the old value in state.
     */
    public void setState(int newState) {
	if (state != newState) {
	    onEvent(this, 18, worldX, worldY, state);
	}
	elapsed = 0;
	packedOffset = newState != -3 ? 0 : 5;
	// setSpeed(0) zeroes velX and velY, so every state change stops the actor.
	setSpeed(0);
	onEvent(this, 10, worldX, worldY, newState);
	state = newState;
    }

    void faceToward(int targetX, int targetY) {
	// Fractions are dropped; when both differences truncate to 0 the angle is kept instead of
	// taking the arctangent of 0,0.
	int dx = targetX - worldX >> 8;
	int dy = targetY - worldY >> 8;
	if (dx != 0 || dy != 0) {
	    int angle2 = cGame.Math_Atan(dx, dy);
	    angle = cGame.Math_FixedPointAngleToDegree(angle2);
	}
    }

    public final boolean crossesPoint(int px, int py) {
	int currentX = worldX + stepX;
	int currentY = worldY + stepY;
	// A product of 0 or less means the offset to the point changes sign or reaches zero during
	// this step. For example, x 100 moving by 20 toward 110 gives -10 before and 10 after, so the
	// point is crossed.
	int prev = (currentX - px >> 8) * (worldX - px >> 8);
	int prevY = (currentY - py >> 8) * (worldY - py >> 8);
	return prev <= 0 && prevY <= 0;
    }

    /**
     * On an actor that is not in the layer, no neighbour or head changes; only its own fields are
     * reset.
     */
    void unlink(int layer) {
	if (prevInLayer[layer] != null)
	    prevInLayer[layer].nextInLayer[layer] = nextInLayer[layer];
	else if (layerHeads[layer] == this)
	    layerHeads[layer] = nextInLayer[layer];
	if (nextInLayer[layer] != null)
	    nextInLayer[layer].prevInLayer[layer] = prevInLayer[layer];
	linked[layer] = false;
	nextInLayer[layer] = null;
	prevInLayer[layer] = null;
    }

    public final int offsetX(int distance) {
	// Point distance ahead along angle in degrees, with the trig product shifted right by 8.
	return worldX + (cGameUtils.cosDegrees(angle) * distance >> 8);
    }

    public final int offsetY(int distance) {
	return worldY + (cGameUtils.sinDegrees(angle) * distance >> 8);
    }

    /**
     * Type 10 draws name extra[0] and title extra[1], placed 55 pixels above the screen position
     * and clamped vertically. Each string is centred on x and pushed back on screen; the title
     * starts from the x the name clamp left.
     */
    public void drawTitle() {
	int x = cGame.Math_FixedPointToInt(worldX) - cGame.cameraX
		- cGame.scrollX;
	int y = cGame.Math_FixedPointToInt(worldY) - cGame.cameraY
		- cGame.lootTimer - 55;
	String title = cGame.ServerStringContainer_Get(2).getValue(
		extra[1]);
	if (y < 33) {
	    y = 33;
	} else if (title.trim().endsWith("")) {
	    if (y + 35 - 18 > cGame.screenHeight - 30)
		y = cGame.screenHeight - 30 - 35 + 18;
	} else if (y + 35 > cGame.screenHeight - 30)
	    y = cGame.screenHeight - 30 - 35;
	String name = cGame.ServerStringContainer_Get(2).getValue(
		extra[0]);
	int nameW = cGame.GetStringWidth(name);
	if (x - (nameW >> 1) < 0)
	    x = nameW >> 1;
	else if ((nameW >> 1) + x > cGame.screenWidth)
	    x = cGame.screenWidth - (nameW >> 1);
	cGameUtils.drawOutlinedString(cGame.g, name, -256, -16777216, x, y
		+ 2, 17);
	int titleW = cGame.GetStringWidth(title);
	if (x - (titleW >> 1) < 0)
	    x = titleW >> 1;
	else if ((titleW >> 1) + x > cGame.screenWidth)
	    x = cGame.screenWidth - (titleW >> 1);
	cGameUtils.drawOutlinedString(cGame.g, title, -256, -16777216, x, y
		+ 2 + 18, 17);
    }

    /**
     * Called by destroy and changeState(-3) so the hero never keeps a target that has been
     * removed.
     */
    public void clearFocus() {
	if (cGame.hero.target == this) {
	    cGame.hero.selectTarget(null, false);
	    cGameAssist.resetAndCancel();
	}
    }

    /**
     * World to screen: the integer position minus camera, scroll and the lootTimer vertical
     * offset.
     */
    public void syncPlayerPos() {
	int drawX = cGame.Math_FixedPointToInt(worldX) - cGame.cameraX
		- cGame.scrollX;
	int drawY = cGame.Math_FixedPointToInt(worldY) - cGame.cameraY
		- cGame.lootTimer;
	player.SetPos(drawX, drawY);
    }

    // destroy clears flag 33554432, so a kept reference can tell that its actor is gone.
    final boolean isValid() {
	return hasFlag(33554432);
    }

    // Flag 8 hides the actor.
    final boolean isVisible() {
	return !hasFlag(8);
    }

    final boolean hasFlag(int flag) {
	return (flags & flag) != 0;
    }

    public void render() {
	// This mask includes flag 8, so hidden actors are skipped here as well.
	if (hasFlag(268435464))
	    return;
	if (player == null)
	    return;

	// Attachments of types 15 to 17 are not drawn on elite enemies.
	if ((type == 15 || type == 16 || type == 17) && owner != null
		&& owner.isBlockingType()
		&& ((cEnemy) owner).isElite)
	    return;
	syncPlayerPos();
	if (type == 5 || type == 15 || type == 16 || type == 17) {
	    player.posX += extra[3];
	    player.posY += extra[4];
	    if (extra[2] != 0)
		player.posY -= extra[2];
	    if (owner != null && owner.hasFlag(32))
		player.posY -= (owner.packedOffset & 0xffff0000) >> 16;
	    // Scale is a percentage: at scale 150 with extra[4] of 20, posY moves by 50 * 20 / 100 =
	    // 10.
	    if (owner != null && !owner.hasFlag(16785408)
		    && owner.isBlockingType()) {
		cEnemy monster = (cEnemy) owner;
		MWLib.s_drawScaleX = monster.scale;
		MWLib.s_drawScaleY = monster.scale;
		player.posY += (monster.scale - 100) * extra[4] / 100;
		if (extra[2] != 0)
		    player.posY -= (monster.scale - 100) * extra[2]
			    / 100;
		if (monster.fxId != 0 && monster.fxId != -1
			&& !monster.isElite) {
		    int pos[] = monster.getMarkers(monster.fxId);
		    if (pos != null) {
			player.posX += pos[0];
			player.posY += pos[1];
		    }
		}
	    }
	}
	if (type == 10) {
	    drawTitle();
	} else {
	    // Exceptions from Render are dropped, so the scale reset below still runs.
	    try {
		player.Render();
	    } catch (RuntimeException e) {
	    }
	}
	// The scale is put back to 100 so that later draws are not affected.
	MWLib.s_drawScaleX = 100;
	MWLib.s_drawScaleY = 100;
    }

    final void addFlags(int flag) {
	flags |= flag;
    }

    /**
     * Type 10 logic: while the owner's box is in view, this actor's box follows the hero's box
     * widened by 1000 on each side. locked is held while the hero is within 15872 of the owner on
     * both axes, and each lock sets hero speed 205 at most once per 2000 of frame time, counted in
     * extra[3].
     */
    public void updateFollower() {
	if (cGameUtils.rectIntersectsView(owner.computeRect(owner.bounds))) {
	    extra[2] = 0;
	    bounds[0] = cGame.hero.worldX + cGame.hero.bounds[0] - worldX
		    + cGame.Math_IntToFixedPoint(-1000);
	    bounds[1] = cGame.hero.worldY + cGame.hero.bounds[1] - worldY
		    + cGame.Math_IntToFixedPoint(-1000);
	    bounds[2] = cGame.hero.worldX + cGame.hero.bounds[2] - worldX
		    + cGame.Math_IntToFixedPoint(1000);
	    bounds[3] = cGame.hero.worldY + cGame.hero.bounds[3] - worldY
		    + cGame.Math_IntToFixedPoint(1000);
	    boolean success;
	    if (cGame.hero != null
		    && MWLib.Math_Abs(cGame.hero.worldX - owner.worldX) <= 15872
		    && MWLib.Math_Abs(cGame.hero.worldY - owner.worldY) <= 15872) {
		locked = true;
		lockOwner = this;
		success = true;
	    } else {
		if (lockOwner == this) {
		    locked = false;
		    lockOwner = null;
		}
		success = false;
	    }
	    if (success && extra[3] <= 0) {
		cGame.hero.setSpeed((short) 205);
		extra[3] = 2000;
	    }
	    if (extra[3] > 0)
		extra[3] -= cGame.s_game_frameDT;
	} else {
	    if (extra[2] > 0) {
		extra[2] -= cGame.s_game_frameDT;
		bounds[0] = cGame.hero.worldX + cGame.hero.bounds[0] - worldX
			+ cGame.Math_IntToFixedPoint(-1000);
		bounds[1] = cGame.hero.worldY + cGame.hero.bounds[1] - worldY
			+ cGame.Math_IntToFixedPoint(-1000);
		bounds[2] = cGame.hero.worldX + cGame.hero.bounds[2] - worldX
			+ cGame.Math_IntToFixedPoint(1000);
		bounds[3] = cGame.hero.worldY + cGame.hero.bounds[3] - worldY
			+ cGame.Math_IntToFixedPoint(1000);
	    } else {
		extra[2] = 0;
		bounds[0] = owner.bounds[0];
		bounds[1] = owner.bounds[1];
		bounds[2] = owner.bounds[2];
		bounds[3] = owner.bounds[3];
	    }
	    if (lockOwner == this) {
		locked = false;
		lockOwner = null;
	    }
	}
    }

    final void removeFlags(int flag) {
	flags &= ~flag;
    }

    /**
     * Type 4 logic: extra[0] counts down by frame time; at zero or below the actor is removed and
     * bagBusy is cleared.
     */
    public void updateTimeout() {
	extra[0] -= cGame.s_game_frameDT;
	if (extra[0] <= 0) {
	    changeState(-2);
	    cGameGoods.bagBusy = false;
	}
    }

    final void toggleFlag(int flag) {
	if (hasFlag(flag))
	    removeFlags(flag);
	else
	    addFlags(flag);
    }

    /**
     * Type 14 logic: after extra[1] of elapsed time the spawner shows itself and starts. Each tick
     * it then creates one type 5 actor at extra[8] steps of (extra[6], extra[7]), until extra[8]
     * reaches extra[9] + 2. With extra[8] 0 and extra[9] 3 that is five actors, and the sixth tick
     * removes the spawner.
     */
    public void updateSpawner() {
	if (hasFlag(536870912)) {
	    changeState(-2);
	} else {
	    // activate sets extra[0] to 14 for this type, which selects the spawning branch below.
	    if (extra[1] > 0 && elapsed >= extra[1]) {
		elapsed = 0;
		extra[1] = 0;
		removeFlags(8);
		switch (extra[0]) {
		case 14:
		    extra[10] = 1;
		    break;
		}
	    }
	    if (extra[0] == 14) {
		if (extra[10] == 1) {
		    if (extra[8] < extra[9] + 2) {
			cActor content = cGame
				.createActor(5,
					cGame.indexOfShort(cGame.paletteA, 1),
					null,
					worldX
						+ (extra[6] * extra[8] << 8),
					worldY
						+ (extra[7] * extra[8] << 8));
			if (content != null) {
			    content.angle = angle;
			    content.player.SetAnim(extra[3], 1);
			}
			extra[8]++;
		    } else {
			changeState(-2);
		    }
		}
	    } else if (extra[2] > 0
		    && elapsed >= extra[1] + extra[2]) {
		changeState(-2);
	    }
	}
    }

    /**
     * Type 7 logic: snaps onto the hero's target, using animation 27 for camp 2 enemies and 26
     * otherwise; with no target it stays put.
     */
    public void followLeader() {
	if (cGame.hero.target != null) {
	    worldX = cGame.hero.target.worldX;
	    worldY = cGame.hero.target.worldY;
	    if (cGame.hero.target.isBlockingType()) {
		if (((cEnemy) cGame.hero.target).camp == 2) {
		    player.SetAnim(27, -1);
		} else {
		    player.SetAnim(26, -1);
		}
	    } else
		player.SetAnim(26, -1);
	}
    }

    public void updateProjectile() {
	// Flag 536870912 is set on arrival below, so the actor is removed on the following tick.
	if (hasFlag(536870912)) {
	    changeState(-2);
	    return;
	}
	// Attached mode copies the owner's position; the extra 1 on worldY makes it sort just after
	// the owner in layer 3 unless it has one of the four depth band flags in 983040.
	if (hasFlag(2097152) && !hasFlag(4194304)) {
	    if (owner != null) {
		worldX = owner.worldX;
		worldY = owner.worldY;
		if (!hasFlag(983040))
		    worldY++;
	    } else {
		changeState(-2);
	    }
	    if (owner != null) {
		if (owner.hasFlag(67108864))
		    changeState(-2);
		if (owner.hasFlag(8))
		    addFlags(8);
	    }
	}
	// The actor stays hidden until extra[0] has elapsed, then plays its animation once (extra[1]
	// == 0) or loops it.
	if (extra[0] > 0 && elapsed >= extra[0]) {
	    elapsed = 0;
	    extra[0] = 0;
	    if (extra[1] == 0)
		player.SetAnim(player.GetAnim(), 1, true);
	    else
		player.SetAnim(player.GetAnim(), -1, true);
	    removeFlags(8);
	}
	if (extra[0] <= 0 && hasFlag(4194304)) {
	    int tx = targetX;
	    int ty = targetY;
	    if (owner != null) {
		tx = owner.worldX
			+ (owner.bounds[0] + owner.bounds[2]) / 2;
		ty = owner.worldY
			+ (owner.bounds[1] + owner.bounds[3]) / 2;
	    }
	    faceToward(tx, ty);
	    speed = 128000;
	    // Arrival is counted once the target is within one scaled step, so the actor snaps onto it
	    // instead of overshooting.
	    if (speed > 0
		    && isWithin(tx, ty, scaleByZoom(speed))) {
		speed = 0;
		worldX = tx;
		worldY = ty;
		addFlags(536870912);
		if (extra[7] > 0 && owner != null) {
		    // The effect position is passed through the mapIndex globals, set to the centre of the
		    // owner's box and reset to 0 after spawnActorPair.
		    cGame.mapIndex = (owner.bounds[0] + owner.bounds[2]) / 2 >> 8;
		    cGame.mapIndex2 = (owner.bounds[1] + owner.bounds[3]) / 2 >> 8;
		    cGame.spawnActorPair(cGame
			    .findRowIndex(extra[7]), owner,
			    null);
		    cGame.mapIndex = 0;
		    cGame.mapIndex2 = 0;
		}
	    }
	    if (owner != null && owner.hasFlag(67108864))
		changeState(-2);
	}
	// The actor also ends when its animation is over or when the lifetime extra[0] + extra[1] has
	// elapsed.
	if (player.IsAnimOver()
		|| (extra[1] > 0 && elapsed >= extra[0]
			+ extra[1]))
	    changeState(-2);
    }

    /**
     * depth is reset so getDepth recomputes its band from the current flags. extra is replaced for
     * types 5, 10, 14 and 15 to 17; type 6 keeps its array from init and uses extra[2] as its
     * animation.
     */
    public void activate() {
	depth = -1;
	switch (type) {
	case 5:
	case 15:
	case 16:
	case 17:
	    extra = new int[8];
	    break;

	case 14:
	    extra = new int[11];
	    extra[0] = type;
	    break;

	case 4:
	    player.SetAnim(7, -1);
	    break;

	case 10:
	    extra = new int[4];
	    break;

	case 6:
	    player.SetAnim(extra[2], -1);
	    break;
	}
	if (player != null) {
	    player.SetFrame(0);
	    player.curTime = 0;
	    onEvent(this, 3, 0, 0, type);
	    // Re-entering the current state resets elapsed and speed and fires the state events with
	    // the sprite ready.
	    setState(state);
	    applyBounds();
	}
    }

    public void onTick() {
    }

    void unlinkFromAllLayers() {
	for (int i = 0; i < linked.length; i++)
	    if (linked[i])
		unlink(i);

    }

    /**
     * The placeholder sprites[1] is used only when there is no player yet, so every actor gets a
     * player. A later call swaps in the real sprite, after which params is dropped and further
     * calls do nothing.
     */
    void loadSprite() {
	if (player == null || player.sprite == cGame.sprites[1]) {
	    int animIndex = 0;
	    MWLibSprite spr = null;
	    if (params != null)
		animIndex = params[4];
	    if (type == 0) {
		if (hasFlag(8192))
		    spr = (MWLibSprite) cGame.sceneSprites
			    .get(new Integer(spriteIndex));
		else
		    spr = cGame.effectSprites2[spriteIndex % 2];
	    } else if (type == 1 || type == 19 || type == 22)
		spr = (MWLibSprite) cGame.sceneSprites.get(new Integer(
			spriteIndex));
	    else if (type == 3)
		spr = (MWLibSprite) cGame.effectMap.get(new Integer(
			spriteIndex));
	    else if (type == 21)
		spr = cGame.altSprites[5];
	    else if (type == 4 || type == 6)
		spr = cGameLogin.labelSprite;
	    else
		spr = cGame.sprites[spriteIndex];
	    if (spr == null && player == null)
		spr = cGame.sprites[1];
	    if (spr != null) {
		if (player == null) {
		    player = new MWLibPlayer(spr, cGame
			    .Math_FixedPointToInt(worldX),
			    cGame.Math_FixedPointToInt(worldY));
		    if (params != null)
			player.curFlags = params[3] & 3;
		    if (player != null)
			player.SetAnim(animIndex, -1);
		} else {
		    player.SetSprite(spr);
		    player.SetAnim(animIndex, -1);
		    applyBounds();
		}
	    }
	    if (type == 0)
		setDirectionAnim(animIndex, -1);
	    // Type 1 takes a direction only when the sprite has two more animations after the current
	    // one.
	    if (type == 1
		    && player.GetAnim() + 1 < player.GetSprite()
			    .GetAnimationCount()
		    && player.GetAnim() + 2 < player.GetSprite()
			    .GetAnimationCount())
		setDirectionAnim(animIndex, -1);
	    if (player != null && player.GetSprite() != null
		    && player.GetSprite() != cGame.sprites[1]) {
		params = null;
		// Types 19 and 22 call onTick once the real sprite is in place; type 22 also restarts at
		// animation 0.
		if (type == 19 || type == 22) {
		    if (type == 22)
			player.SetAnim(0);
		    onTick();
		}
	    }
	}
    }

    /**
     * Type 18 gets the fixed 70-unit box; the others take their box from the current frame rect.
     */
    final void applyBounds() {
	if (type == 18) {
	    setBounds(defaultBounds);
	} else {
	    getScaledFrameRect(bounds);
	}
    }

    /**
     * setState sets it to 5 for state -3 and 0 otherwise; render reads its upper 16 bits as a
     * vertical lift for attachments.
     */
    int packedOffset;
    public int tag = -1;
    /**
     * [type, integer x, integer y, flags, start animation], filled by init and nulled by
     * loadSprite.
     */
    int[] params;
    int worldX;
    int worldY;
    cActor nextInLayer[];
    cActor prevInLayer[];
    boolean linked[];
    /**
     * Frame time accumulated since the last setState.
     */
    int elapsed;
    int bounds[];
    int state;
    int type;
    int velX;
    int velY;
    int speed;
    int angle;
    int stepX;
    int stepY;
    MWLibPlayer player;
    MWLibPlayer cachedPlayer;
    int targetX;
    int targetY;
    /**
     * Per-type data; its layout is set by init or activate for each type.
     */
    public int[] extra;
    int spriteIndex;
    int flags;
    /**
     * Band base for getDepth; -1 means it must be recomputed.
     */
    int depth;
    static int tempRect[] = new int[4];
    static int scratchRect[] = new int[4];
    /**
     * Non-null only for types 4 and 6; destroy uses it to decide whether to unregister.
     */
    String text;
}
