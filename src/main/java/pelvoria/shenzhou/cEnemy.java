/*
 * Represents a server-described character as an actor. Type 0 carries a title, guild and chat
 * bubble, types 1 and 19 are template-driven monsters, and type 22 is a blocker that marks cells
 * in the shared collision grid. `init` unpacks one integer record from the server into fields,
 * saves the raw spawn values in `params`, converts the position to fixed point and registers the
 * sprites to load. Each frame, `tick` advances animation, timers and the state machine, `move`
 * applies the step that `updateVelocity` derived, and `render` draws the ground frame, layers,
 * mount, body and overlays in a fixed order. Server events reach the actor through `onCollide` and
 * `onEvent`, which change stats, spawn floating numbers and switch states, while children in
 * `childQueue` follow, hide with and are removed with their owner.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class cEnemy extends cActor {

    public cEnemy()
    {
    }

    /**
     * Builds a type 1 actor straight from a template. `applyTemplate` runs while `spriteIndex` and
     * `spawnLevel` still hold their defaults, so those defaults are what it saves in
     * `savedStats[3]` and passes to `lookupAction`.
     */
    public cEnemy(int templateId)
    {
        this.type = 1;
        this.addFlags(33554432);
        this.applyTemplate(templateId);
    }

    /**
     * Fills the actor through `init` before inserting it into the layer, so it already has its
     * type, position and sprite when the layer first sees it.
     */
    public static cActor create(int typeId, int layer, int[] values)
    {
        cEnemy enemy = new cEnemy();
        enemy.init(typeId, values);
        cActor.insertIntoLayer(enemy, layer);
        return enemy;
    }

    @Override
    void move()
    {
        if(!this.hasFlag(32768) ) {
            if ( limitSpeed ){
                if ( this.stepX > 4096 ) {
                    this.stepX = 4096;
                }
                if ( this.stepX < -4096 ) {
                    this.stepX = -4096;
                }
                if ( this.stepY > 4096 ) {
                    this.stepY = 4096;
                }
                if ( this.stepY < -4096 ) {
                    this.stepY = -4096;
                }
            }
        }

        this.worldX += this.stepX;
        this.worldY += this.stepY;
    }

    @Override
    void updateVelocity()
    {
        this.setVelocity(this.speed, cGame.Math_DegreeToFixedPointAngle(this.angle));
        this.stepX = this.scaleByZoom(this.velX);
        this.stepY = this.scaleByZoom(this.velY);
    }

    /**
     * True only for type 1 in state 1 or 2. Types 0 and 19 always return false, which is why case
     * 30 of `onCollide` makes them turn and change state every time.
     */
    public boolean isActive(){
        return( this.type == 1 && (state == 1 || state == 2));
    }


    /**
     * Undoes `transform`. It restores the sprite index that `applyTemplate` stored in
     * `savedStats[3]` and clears the 16785408 mask, which includes the 8192 bit set by
     * `transform`. Setting `player` to null makes `loadSprite` build a fresh player for the
     * restored sprite.
     */
    public void reset(){
        if ( this.savedStats != null ){
            this.spriteIndex = this.savedStats[3];
        }
        this.savedStats = null;
        this.removeFlags(16785408);
        this.player = null;
        this.loadSprite();

        // A moving actor re-enters its own state so its action matches the restored sprite. Every
        // other state, including death states, is reset to idle.
        if ( this.state == 1 || this.state == 2 ){
            changeState( state );
        } else {
            changeState( 0 );
        }

        if (cGame.mode == 9){
            // Spawns the same pair 57 that `transform` spawns, but only in mode 9.
            cGame.spawnActorPair(57, this, null);
        }


        // Clears the 268435456 flag that `transform` put on every child.
        if(this.childQueue != null && this.childQueue.m_size != 0) {
            for(MWLibQueue.Node m_head = this.childQueue.m_head;  m_head != null;  m_head = m_head.m_next) {
                cActor actor = (cActor)m_head.data;
                actor.removeFlags(268435456);
            }
        }


    }

    void drawStatusIcon(){
        // Places the icon above the top of the scaled bounds. `bounds[1]` is turned from fixed
        // point into pixels and scaled by the `scale` percent; for example -80 at scale 150 gives
        // -120. From there the icon is raised 27 more, and 20 more again when this actor is the
        // hero's target.
        int nearOffset = 20;
        if ( this.type == 1 || this.type == 19 ) {
            this.computeRect(this.bounds);
            int yOffset = 0;
            yOffset += 27;
            int posY = cGame.Math_FixedPointToInt(this.bounds[1]) * scale / 100;
            if (this.type == 1 || this.type == 19) {
                int screenY = player.posY + posY - yOffset - (cGame.hero.target == this?20:0);
                // When `drawIconByType` draws nothing for this variant, a tier frame from sprite
                // sheet 2 is shown instead for any tier above 0 other than 2. It bobs by the
                // shared pulse offset and sits 50 lower when the actor is not the hero's target,
                // or 20 lower when it is.
                if (!cGameUtils.drawIconByType(variant, player.posX, screenY)) {
                    if (  this.tier > 0 && this.tier != 2 ){
                        cGameUtils.updatePulse();
                        int iconOffset = (cGame.hero.target != this)?50:nearOffset;
                        cGame.sprites[2].PaintAFrame(cGame.g, 34, this.tier, player.posX,player.posY+posY-yOffset + iconOffset + cGameUtils.pulseOffset, 0);
                    }
                }
            }
        }
    }

    public void updateChat() {
        // Adds the frame time in milliseconds. After more than 10000 ms the bubble is dropped by
        // nulling `chatLines`, which `drawChat` checks.
        if ( this.chatVisible )
        {
            this.chatTimer += MWLib.s_game_frameDT;
            if ( this.chatTimer > 10000 )
            {
                this.chatLines = null;
                this.chatTimer = 0;
                this.chatVisible = false;
                this.chatOffset = 0;
            }
        }
    }

    public void drawChat(){
        // Draws the bubble frame above the top of the bounds, two font heights higher plus a lift
        // of 15 for type 0 or 10 for other types. It uses `bounds` as last computed, for example
        // by `drawLabel`.
        if ( this.chatLines != null )
        {
            int extra = 0;
            if ( this.type == 0 )
            {
                extra = 0;
                extra += 5;
            }
            extra += 10;

            int px = this.player.posX;
            int py = this.player.posY + cGame.Math_FixedPointToInt(this.bounds[1]) - cGame.GetFontHeight()*2 - 0 - extra;
            cGame.sprites[3].PaintFrame( cGame.g, 269, px, py, 0);
            int lineCount = cGame.strFmtGetLines(this.chatLines);
            px -= 85;
            py -= 16;
            // Text of more than two lines scrolls by time: offset 8 for the first 5000 ms, then
            // 68. For example, `chatTimer` 6200 gives 6200/5000 = 1, which selects 68. Short text
            // uses a fixed offset of 10.
            if ( lineCount > 2 )
            {
                if ( (this.chatTimer / 5000) > 0 ){
                    this.chatOffset = 68;
                } else {
                    this.chatOffset = 8;
                }
            } else {
                this.chatOffset = 10;
            }

            // The clip box is 175 by 58 pixels, so lines that scroll out of the bubble are cut
            // off, and `resetClip` restores drawing for later actors.
            cGame.SetClip( px, py - 12, 175, 58 );
            cGame.strFmtDraw( this.chatLines, px, py - this.chatOffset );
            cGame.resetClip();
        }
    }

    public void clearPending(){
        // Sends every queued actor to state -2 and then empties the queue. When the queue is null
        // or empty, nothing happens.
        if(this.pendingQueue != null && this.pendingQueue.m_size != 0) {
            for(MWLibQueue.Node m_head = this.pendingQueue.m_head;  m_head != null;  m_head = m_head.m_next) {
                cActor actor = (cActor)m_head.data;
                actor.changeState(-2);
            }
            this.pendingQueue.clear();
        }
    }

    public void resetPending(){
        // After `clearPending` the actor always has a new, empty queue, even if it had none
        // before.
        this.clearPending();
        this.pendingQueue = new MWLibQueue();
    }

    public void clearBlock(){
        // Frees the grid cells that `onTick` marked, walking the same 16-pixel steps from the same
        // `blockRect` start so the same cells are hit.
        int left = this.blockRect[0];
        int top = this.blockRect[1];
        int right = this.blockRect[2];
        int bottom = this.blockRect[3];
        for( ;  left < right; left += 16) {
            for(int y=top;  y < bottom; y += 16) {
                // The cell index is column (x >> 4) plus row (y >> 4) times the grid width, read
                // as an unsigned byte from `flagBytes[0]`. For example, x 40, y 50 and width 64
                // give 2 + 3 × 64 = 194. Indices outside `rawBytes` are skipped.
                int idx = (left >> 4) + ((y >> 4) * ( (int) (cGame.flagBytes[0] & 255)));
                if ( idx >= 0 && idx < cGame.rawBytes.length ){
                    cGame.rawBytes[ idx ] = 0;
                }
            }
        }
        // Dropping the rect means the cells are freed only once for each rect that `onTick`
        // recorded.
        this.blockRect = null;
    }
    
    @Override
    void changeState( int state){
        if ( state == 0 ){
            this.action = 0;
            if ( this.isElite){
                this.action = 9;
            }
        } else if ( state == 1 ){
            this.action = 1;
            if ( this.isElite){
                this.action = 10;
            }
        } else if ( state == 2 ){
            this.action = 1;
            if ( this.isElite){
                this.action = 10;
            }
        }

        // `isMounted` is worked out again on every state change. A non-elite that is moving with a
        // mount, and has no bit of the 16785408 mask, plays action 0 with `isMounted` set, and
        // `drawMount` then adds 3 to the mount's animation.
        this.isMounted = false;
        if ( this.action == 1 ){
            if ( this.fxId != 0 && this.fxId != -1 && !this.hasFlag( 16785408 ) ){
                this.action = 0;
                this.isMounted = true;
            }
        }
        super.changeState( state );
    }

    public void drawMount(int mountResource, MWLibPlayer targetPlayer){
        // Skipped while the body still uses the sprite in `cGame.sprites[1]`. The mount sprite is
        // fetched into the shared `cGame.frameSprite`, which `getMarkers` also uses.
        if ( this.player.sprite != cGame.sprites[1] )
        {
            if ( mountResource != 0 && mountResource != -1 ){
                cGame.frameSprite = cGameUI.getSprite( 1, mountResource );
                if ( cGame.frameSprite != null )
                {
                    if ( this.overlayPlayer == null ){
                        this.overlayPlayer = new MWLibPlayer();
                    }

                    // The mount follows the body's animation, shifted by 3 when mounted. The
                    // animation is reset only when the sprite or animation changes, so frames keep
                    // advancing from one call to the next.
                    int targetAnim = targetPlayer.GetAnim();
                    if ( this.isMounted )
                    {
                        targetAnim += 3;
                    }

                    if ( this.overlayPlayer.GetSprite() != cGame.frameSprite )
                    {
                        this.overlayPlayer.SetSprite( cGame.frameSprite );
                        this.overlayPlayer.SetAnim( targetAnim );
                    }
                    else
                    {
                        if ( this.overlayPlayer.GetAnim() != targetAnim )
                        {
                            this.overlayPlayer.SetAnim( targetAnim );
                        }
                    }

                    // Copies the body's flip flags and screen position before rendering.
                    // `drawSelf` calls this before `applyOffset` moves the body onto the mount's
                    // marker.
                    this.overlayPlayer.curFlags = targetPlayer.curFlags;
                    this.overlayPlayer.Update(  MWLib.s_game_frameDT );
                    this.overlayPlayer.SetPos( targetPlayer.posX, targetPlayer.posY );
                    this.overlayPlayer.Render();
                }
            }
        }
    }

    @Override
    public void init(int newType, int[] data){
        this.type = newType;
        if ( this.type != 22 ) {
            // Reads the name from server string container 2 using the id in `data[1]`.
            this.name = MWLib.ServerStringContainer_Get( 2 ).getAndRemoveValue( data[1] );
        }
        this.uid = data[0];
        // The uid as text is what the death branch of `onEvent` copies onto the owner.
        this.text = String.valueOf( this.uid );
        switch(this.type) {
            case 0:
                // For type 0, slots 2 to 14 hold spawn level, variant, level, position, camp, hp,
                // power, the attack range and three layer ids, and slots 15 to 22 hold the title
                // and guild.
                this.spawnLevel = data[2];
                this.variant = data[3];
                this.level = data[4];
                this.worldX = data[5];
                this.worldY = data[6];
                this.camp = data[7];
                this.hp = data[8];
                this.power = data[9];
                this.attackLow = data[10];
                this.attackHigh = data[11];
                this.skills = new int[3];
                this.skills[0] = data[12];
                this.skills[1] = data[13];
                this.skills[2] = data[14];
                this.loadSkills();
                this.spriteIndex = this.spawnLevel;

                int tmp;
                // From protocol 3 on, `data[15]` carries the title code in its low 16 bits, with
                // -1 meaning no title. The tens become `titleGroup` and the units become
                // `titleStyle`; for example 123 gives group 12 and style 3.
                if ( cConnect.protocolVersion >= 3 )
                {
                     tmp = data[15];
                    if ( tmp == -1 )
                    {
                        this.titleStyle = -1;
                    }
                    else
                    {
                        tmp = tmp & 0xffff;
                        this.titleGroup = (tmp / 10);
                        this.titleStyle = tmp % 10;
                    }
                }
                else
                {
                    tmp = data[15] & 0xff;
                    if ( tmp == -1 )
                    {
                        this.titleStyle = -1;
                    }
                    else
                    {
                        tmp = tmp & 0xff;
                        this.titleGroup = (tmp / 10);
                        this.titleStyle = tmp % 10;
                    }
                }
                // These lines recompute both values from `tmp` after the branch. For tmp -1, Java
                // gives -1/10 = 0 and -1%10 = -1, so the style stays -1 and `drawTitle` draws
                // nothing.
                this.titleGroup = tmp / 10;
                this.titleStyle = tmp % 10;
                this.titleText = MWLib.ServerStringContainer_Get(2).getAndRemoveValue( data[16] );
                this.titleColor = data[17];
                this.titleExtra = data[18];
                this.titleIcon = data[19];
                // Style 3 titles are animated, so a player on sprite sheet 8 is created here,
                // playing animation `titleExtra`, and `drawTitle` renders it.
                if ( this.titleStyle == 3 )
                {
                    this.titlePlayer = new MWLibPlayer( cGame.sprites[8], 0, 0 );
                    this.titlePlayer.SetAnim( this.titleExtra, -1 );
                }
                this.guildName = MWLib.ServerStringContainer_Get( 2 ).getAndRemoveValue(data[20]);
                this.guildColor = data[21];
                // `drawLabel` shows the guild line only when `subKind` is 2.
                this.subKind = (byte)data[22];
                break;
            case 1:
            case 19:
                // For types 1 and 19, the stats sit at slots 2 to 9. Slot 10 is the template, slot
                // 11 the angle in its low byte, slot 13 the tier and slot 14 a flag.
                this.level = data[2];
                this.worldX = data[3];
                this.worldY = data[4];
                this.camp = data[5];
                this.hp = data[6];
                this.power = data[7];
                this.attackLow = data[8];
                this.attackHigh = data[9];
                this.angle = cGame.Math_FixedPointAngleToDegree( data[11] & 255 );
                this.tier = data[13];
                // `skills` is allocated before `setTemplate`, because `setTemplate` writes the
                // template's three layer ids into it.
                this.skills = new int[3];
                if ( data[14] == 1 )
                {
                    // Flag 16 is set before the switch ends so that `params[3]` records it.
                    this.addFlags(16);
                }
                this.setTemplate( data[10] );
                this.loadSkills();

                // Tier 2 actors spawn pair 49 as soon as they are created.
                if ( this.tier == 2 )
                {
                    cGame.spawnActorPair( 49, this, null );
                }

                // From protocol 5 on, `data[15]` gives the draw scale in tenths; for example 12
                // becomes 120 percent. Older protocols keep the default of 100.
                if ( cConnect.protocolVersion >= 5 )
                {
                    this.scale = data[15] * 10;
                    break;
                }
                break;
            case 22:
                // A type 22 blocker has no name, so its position starts at slot 1. It gets
                // `blockRect` here because `onTick` writes into it without checking for null.
                this.worldX = data[1];
                this.worldY = data[2];
                this.skills = new int[3];
                this.blockRect = new int[4];
                this.setTemplate( (short)data[3] );
                this.loadSkills();
                break;
            default:
                break;
        }

        // The spawn record keeps the raw integer coordinates. It must be filled before worldX and
        // worldY are converted to fixed point below. params[3] is read after the switch so it
        // includes flag 16 from data[14].
        this.params = new int[5];
        this.params[0] = this.type;
        this.params[1] = this.worldX;
        this.params[2] = this.worldY;
        this.worldX = cGame.Math_IntToFixedPoint( this.worldX );
        this.worldY = cGame.Math_IntToFixedPoint( this.worldY );
        this.params[3] = this.flags;
        this.params[4] = 0;
        // Blockers get no child queue or attack buffer, and `tick` uses the attack buffer only for
        // types 0, 1 and 19.
        if ( this.type != 22 )
        {
            this.childQueue = new MWLibQueue();
            this.attackBuffer = new cBuffer();
        }

        // Registers the sprite index to be loaded before `loadSprite` looks it up.
        this.addToGameList( this.type, this.spriteIndex );
        this.loadSprite();
    }

    public void applyOffset(MWLibPlayer targetPlayer, int attachId){
        // Shifts the body by the first marker pair of the current mount frame, so a rider sits
        // where the mount frame places it. Ids of 0 or below leave the position unchanged, as does
        // a null marker result.
        if ( attachId > 0 ){
            int[] markers = getMarkers(attachId);
            if ( markers != null ){
                targetPlayer.posX += markers[0];
                targetPlayer.posY += markers[1];
            }
        }
    }

    public static final int[] nameColors = { -8688897, -7551745, -5898356 };

    public void drawSelf(MWLibPlayer targetPlayer, int[] params, boolean updatePosition){
        // Draw order, bottom to top: ground frame 92, the attack layer, the mount, the body, then
        // the other layers from `drawSprites`.
        int offsetY = 0;
        if ( targetPlayer != null )
        {
            boolean showName = true;
            // With setting bit 5 on, other type 0 actors that are neither the hero nor in the
            // social list lose their extra layers unless `showAllNames` is set. Their ground
            // frame, mount and body are still drawn.
            if ( cGameAssist.getBit( cGameSystem.settingFlags, 5 ) == 1 )
            {
                if ( this.type == 0 && !cGameSocial.hasNodeWithId(this.uid) && this != cGame.hero )
                {
                    if( !cEnemy.showAllNames ){
                        showName = false;
                    }
                }
            }

            if ( updatePosition )
            {
                this.syncPlayerPos();
            }

            // Under flag 32 the body is raised by the high 16 bits of `packedOffset`, which `tick`
            // grows in state -3. `baseY` adds the same amount back, so the ground frame stays put;
            // for example, a height of 30 draws the body 30 pixels above its shadow.
            if ( this.hasFlag( 32 ) )
            {
                targetPlayer.posY -= ( this.packedOffset & 0xFFFF0000 ) >> 16;
            }

            int baseY = targetPlayer.posY;
            if ( this.hasFlag( 32 ) )
            {
                baseY += ( this.packedOffset & 0xFFFF0000 ) >> 16;
            }

            if ( cGame.sprites[2] != null && this.type != 22 )
            {
                if ( !this.isElite )
                {
                    cGame.sprites[2].PaintFrame( cGame.g, 92, targetPlayer.posX, baseY, 0 );
                }
            }

            // The attack layer is drawn under the body only in animations that `hasAttack`
            // accepts, and only when no bit of the 2144 mask is set. `drawSprites` leaves out that
            // slot in the same cases.
            if ( this.hasAttack( targetPlayer, params ) && !this.hasFlag( 2144 ) )
            {
                if ( showName ){
                    if ( !this.isElite )
                    {
                        int temp = 0;

                        int imgBonus = 0;
                        int tmpAction = params[2];
                        // In player type 1, any nonzero layer id is replaced by this variant's
                        // second preset, narrowed to short, as `loadSkills` also does for slot 2.
                        if ( cGame.playerType == 1 && tmpAction != 0 && tmpAction != -1 ){
                            tmpAction = (short)presetStats[ variant*2+1];
                        }
                        imgBonus = cGame.lookupAction( tmpAction, 1, this.spawnLevel );
                        MWLibSprite sprite = cGameUI.getSprite( 2, imgBonus );
                        if ( sprite != null )
                        {
                            // With a mount, the attack layer moves with the mount's first marker,
                            // just as `applyOffset` later moves the body.
                            if ( this.fxId != 0 && this.fxId != -1 )
                            {
                                int[] markers = getMarkers( this.fxId );
                                if ( markers != null )
                                {
                                    temp = markers[0];
                                    offsetY = markers[1];
                                }
                            }

                            sprite.PaintAFrame( cGame.g, targetPlayer.GetAnim(), targetPlayer.GetFrame(), targetPlayer.posX + temp, targetPlayer.posY + offsetY, targetPlayer.curFlags );
                        }
                    }
                }
            }

            // Mount drawing and the rider offset are skipped for elites and whenever any bit of
            // the 16785408 mask is set.
            if ( !this.hasFlag( 16785408 ) )
            {
                if (!this.isElite ){
                    this.drawMount( this.fxId, targetPlayer );
                    this.applyOffset( targetPlayer, this.fxId );
                }
            }

            targetPlayer.Render();
            if ( showName ){
                this.drawSprites( targetPlayer, params );
            }
        }
    }

    @Override
    public void onCollide(cActor other, int eventId, int targetX, int targetY, int value){
        int oldValue;
        switch (eventId) {
            case 0:
                // Only an idle actor turns toward `other`. This is the event that case 30 sends to
                // the target.
                if (this.state == 0) {
                    this.lookAt(other.worldX, other.worldY, true);
                }
                break;
            case 8:
                // Removal always drops the children. Only types 19 and 22 go on to free their grid
                // cells, and only when their body sprite is loaded and is not `cGame.sprites[1]`.
                this.clearChildren();
                if (this.type != 19 && this.type != 22) {
                    break;
                }
                if (this.player != null && this.player.GetSprite() != null && this.player.GetSprite() != cGame.sprites[1]) {
                    this.clearBlock();
                }
                // Each type 22 removal lowers `remainingBlockers`, and the snapshot is rebuilt
                // only when the count reaches 0 or below. A type 19 rebuilds it every time.
                if (this.type != 19) {
                    cGameLogin.remainingBlockers--;
                    if ( cGameLogin.remainingBlockers > 0) {
                        break;
                    }
                }
                cGameLogin.buildSnapshotImage();
                break;
            case 12:
                // Flag 16384 makes `render` draw animation 44 from `actorSprites[0]` in place of
                // the body. The rage bits are cleared and the actor goes idle.
                this.addFlags(16384);
                this.removeFlags(7936);
                this.changeState(0);
                break;
            case 30:
                // Type 0 just takes the new state. Other types first send event 0 to their target,
                // or to the hero when the hero is the target, so an idle target turns to face
                // them.
                if (this.type == 0) {
                    this.changeState(value);
                    break;
                }
                cActor temp;
                if (cGame.hero == this.target) {
                    temp= cGame.hero;
                } else {
                    temp = this.target;
                }
                if (temp != null) {
                    temp.onCollide(this, 0, 0, 0, 0);
                    if ( !this.isActive()) {
                        this.lookAt(temp.worldX, temp.worldY, false);
                    }
                }
                // A type 1 actor that is already moving keeps its state and facing. Every other
                // case turns toward the target and takes `value` as the new state.
                if (!this.isActive()) {
                    this.changeState(value);
                    break;
                }
                break;
            case 31:
                // `peakHp` tracks the highest hp seen for types 1 and 19. Hp of zero or below is
                // clamped to 0, and a type 1 enters death state -3 only once.
                this.hp = value;
                if (this.hp > 0) {
                    if (this.type== 1 || this.type== 19) {
                        if (this.hp > this.peakHp) {
                            this.peakHp = this.hp;
                            break;
                        }
                    }
                } else {
                    this.hp = 0;
                    if (this.type == 1 && this.state != -3) {
                        this.changeState(-3);
                        break;
                    }
                }
                break;
            case 32:
                this.attackLow = value;
                break;
            case 33:
                this.power = value;
                break;
            case 34:
                this.attackHigh = value;
                break;
            case 35:
                this.shield = value;
                break;
            case 40:
                // Only a rise in level triggers effects. The level is still stored when it goes
                // down.
                if ( value > this.level ) {
                    if ( this == cGame.hero ) {
                        if ( cConnect.protocolVersion < 6 || value != 11 ) {
                            // The hero gets a guide dialog at levels 15, 20 and 30 when that guide
                            // is not done yet (15 needs protocol 3 or later, 30 needs protocol 4
                            // or later). Level 20 starts guide 17 directly when the game is idle
                            // in mode 9. Level 25 clears the goods action queue.
                            if ( value == 15 ) {
                                if ( !cGameGuide.isGuideDone( 25 ) && cConnect.protocolVersion >= 3 ) {
                                    cGameUI.openDialog( 6,25,0,1);
                                }
                            } else if ( value == 30 ) {
                                if ( !cGameGuide.isGuideDone( 32 ) && cConnect.protocolVersion >= 4 ) {
                                    cGameUI.openDialog( 6,32,0,1);
                                }
                            } else if ( value == 20 ) {
                                if ( !cGameGuide.isGuideDone( 17 ) ) {
                                    if ( !cGameGuide.active && cGame.mode == 9 && !cGameUI.isBusy ) {
                                        cGameGuide.beginGuide( 17 );
                                    } else {
                                        cGameUI.openDialog( 6,17,0,1);
                                    }
                                }
                            } else if ( value == 25) {
                                cGameGoods.actionQueue.removeAllElements();
                            }
                        }
                        // Every hero level-up plays the intro animation and sound 17 and posts a
                        // message built from strings 269 and 521. Guide 7 is offered after guide 1
                        // is done.
                        cGameSocial.initIntroAnim();
                        cGameUtils.playSound( 17 );
                        cGame.sendText( cGameUtils.getString( 269) + value + cGameUtils.getString( 521) + "!" );
                        if ( cGameGuide.isGuideDone( 1) && !cGameGuide.isGuideDone( 7) && !cGameGuide.active ) {
                            if ( !cGameGuide.active && cGame.mode == 9 && !cGameUI.isBusy ) {
                                cGameGuide.beginGuide( 7);
                            } else {
                                cGameUI.openDialog( 6,7,0,1);
                            }
                        }
                    } else {
                        // Any other actor shows level-up pair 94 instead.
                        cGame.spawnActorPair( 94, this, (cActor)null );
                    }
                }
                this.level = value;
                if ( cGameNotice.hotPoint != null ) {
                    cGameNotice.hotPoint.activateByValue( this.level);
                    break;
                }
                break;
            case 41:
                // Only the low 16 bits of `value` are used; for example 0x10003 gives 3, converted
                // to fixed point. The new speed takes effect at once only when the actor is
                // already moving.
                this.moveSpeed = cGame.Math_IntToFixedPoint( value & 0xFFFF );
                if ( this.speed != 0 ) {
                    this.setSpeed( this.moveSpeed );
                }
                break;
            case 42:
                this.applyRage( value );
                break;
            case 43:
                // Elites also spawn group 5 entry 115 for the hero.
                if ( value > 0 ) {
                    cGame.sendText( "+" + value + cGameUtils.getString( 664 ));
                }
                if ( this.isElite ) {
                    cGame.spawnActors( 5, 115, cGame.hero, cGame.hero );
                }
                break;
            case 48:
                // `targetX` packs two fields: the low 5 bits are the subtype and the next 8 bits
                // are the type. For example, 65 gives subtype 65 & 31 = 1 and type 65 >> 5 = 2.
                // Subtype 6 carries a marker code in place of an amount, so it gets no signed
                // text.
                int type = (targetX >> 5) & 0xFF;
                int subtype = targetX & 31;
                String text = "";
                if ( subtype != 6 ) {
                    if ( value > 0 ) {
                        text = "+" + String.valueOf( value );
                    } else {
                        text = String.valueOf( value );
                    }
                }
                switch (subtype ) {
                    case 0:
                        // Damage to the hero's target fills `bonusLevel` by the width of frame 8
                        // times damage over power. For blocking types the damage is first capped
                        // at the remaining hp; for example width 60, damage 50 and power 200 add
                        // 15.
                        if ( this == cGame.hero.target ) {
                            oldValue = Math.abs( value );
                            if ( cGame.hero.target.isBlockingType() ) {
                                cEnemy target = (cEnemy)cGame.hero.target;
                                if ( oldValue > target.hp ) {
                                    oldValue = target.hp;
                                }
                            }
                            oldValue = (cGame.sprites[2].GetFrameWidth( 8 )) * oldValue / this.power;
                            cGame.bonusLevel += oldValue;
                        }

                        // Type 2 shows the number large for 900 ms. The number drifts away from
                        // the hero: negative x velocity when the hero is to the right. A hit on a
                        // camp 2 target of the hero also starts script 4 and the hero's heavy-hit
                        // reaction.
                        if ( type == 2 ) {
                            if ( cGame.hero.worldX > this.worldX ) {
                                cGame.spawnEnemyActor( this, text, cGame.currentTab, 900, 16, 0, -40, -300, -160 );
                            } else {
                                cGame.spawnEnemyActor( this, text, cGame.currentTab, 900, 16, 0, -40, 300, -160 );
                            }

                            if ( cGame.hero.target != null && cGame.hero.target == this && this.camp == 2 ) {
                                cGame.startScript( 4, 400, true );
                                cGame.hero.onHeavyHit();
                            }
                        } else {
                            if ( cGame.hero.worldX > this.worldX ) {
                                cGame.spawnEnemyActor( this, text, cGame.hintShown, 600, 4, 0, 10, -400, -140 );
                            } else {
                                cGame.spawnEnemyActor( this, text, cGame.hintShown, 600, 4, 0, 10, 400, -140 );
                            }
                        }

                        // Boss tracking starts on the first hit against a tier 2, type 1 actor in
                        // game mode 1 or 12. Later hits on that same actor add their absolute
                        // damage to `bossStartTime`.
                        if(cGame.bossActive) {
                            if(this == cGame.bossTarget) {
                                cGame.bossStartTime += Math.abs(value);
                                break;
                            }
                        } else {
                            if((this.tier == 2) && (this.type == 1)) {
                                if(cGame.gameMode == 1 || cGame.gameMode == 12) {
                                    cGame.bossTarget = this;
                                    cGame.bossActive = true;
                                    cGame.bossStartTime = Math.abs(value);
                                    cGame.bossElapsed = 0;
                                    break;
                                }
                            }
                            break;
                        }
                        break;
                    case 1:
                        if(this == cGame.hero.target) {
                            oldValue = Math.abs(value);
                            if(cGame.hero.target.isBlockingType()) {
                                cEnemy target = (cEnemy) cGame.hero.target;
                                if(oldValue > target.hp) {
                                    oldValue = target.hp;
                                }
                            }
                            oldValue = ((cGame.sprites[2].GetFrameWidth( 8 )) * oldValue) / this.power;
                            cGame.bonusLevel += oldValue;
                        }
                        // Same flow as subtype 0 with other styles. Type 1 uses `hintShown` and
                        // drifts sideways, and any other type rises straight up from `listKind`.
                        if(type == 2) {
                            if(cGame.hero.worldX > this.worldX) {
                                cGame.spawnEnemyActor(this, text, cGame.currentTab, 900, 14, 0, (-40), (-300), (-160));
                            } else {
                                cGame.spawnEnemyActor(this, text, cGame.currentTab, 900, 14, 0, (-40), (300), (-160));
                            }
                            if(cGame.hero.target != null && cGame.hero.target == this && this.camp == 2) {
                                cGame.startScript(4, 400, true);
                                cGame.hero.onHeavyHit();
                            }
                        } else if(type == 1) {
                            if(cGame.hero.worldX > this.worldX) {
                                cGame.spawnEnemyActor(this, text, cGame.hintShown, 600, 0, 0, 10, (-400), (-140));
                            } else {
                                cGame.spawnEnemyActor(this, text, cGame.hintShown, 600, 0, 0, 10, (400), (-140));
                            }
                        } else {
                            cGame.spawnEnemyActor(this, text, cGame.listKind, 600, 6, 0, (-5), (0), (-120));
                        }
                        if(cGame.bossActive) {
                            if(this == cGame.bossTarget) {
                                cGame.bossStartTime += Math.abs(value);
                                break;
                            }
                        } else if((this.tier == 2) && (this.type == 1)) {
                            if(cGame.gameMode == 1 || cGame.gameMode == 12) {
                                cGame.bossTarget = this;
                                cGame.bossActive = true;
                                cGame.bossStartTime = Math.abs(value);
                                cGame.bossElapsed = 0;
                            }
                        }
                        break;
                    case 2:
                        // Fills `barAnim` by the width of frame 12 times damage over the hero's
                        // power.
                        cGame.barAnim += ( (cGame.sprites[2].GetFrameWidth( 12 )) * Math.abs( value ) / cGame.hero.power );
                        if ( type == 1 ) {
                            cGame.spawnEnemyActor( this, text, cGame.panelKind, 600, 3, 0, 0, 0, -120 );
                            cGame.vibrate();
                            // Types 1 and 2 vibrate, and outside mode 9 with no pending assist
                            // action they also post string 1895. The method returns at once
                            // instead of breaking.
                            if ( cGame.mode != 9 && cGameAssist.pendingAction == 0 ) {
                                cGame.sendMessage( -65536, cGameUtils.getString( 1895 ) );
                            }
                            return;
                        }
                        if ( type == 2 ) {
                            cGame.spawnEnemyActor( this, text, cGame.currentTab, 900, 15, 0, -40, -300, -160 );
                            cGame.vibrate();
                            if ( cGame.mode != 9 && cGameAssist.pendingAction == 0 ) {
                                cGame.sendMessage( -65536, cGameUtils.getString( 1895 ) );
                            }
                            return;
                        }
                        cGame.spawnEnemyActor( this, text, cGame.listKind, 600, 9, 0, 0, 0, -120 );
                        return;
                    case 3:
                        // Subtypes 3 to 5 each pick between a `panelKind` style for type 1 and a
                        // `listKind` style for all other types.
                        if ( type == 1 ) {
                            cGame.spawnEnemyActor( this, text, cGame.panelKind, 600, 2, 0, -5, 0, -100 );
                            break;
                        }
                        cGame.spawnEnemyActor( this, text, cGame.listKind, 600, 8, 0, -5, 0, -100 );
                        break;
                    case 4:
                        if ( type == 1 ) {
                            cGame.spawnEnemyActor( this, text, cGame.panelKind, 600, 1, 0, -5, 0, -100 );
                            break;
                        }
                        cGame.spawnEnemyActor( this, text, cGame.listKind, 600, 7, 0, -5, 0, -100 );
                        break;
                    case 5:
                        if ( type == 1 ) {
                            cGame.spawnEnemyActor( this, text, cGame.panelKind, 600, 5, 0, -5, 0, -100 );
                            break;
                        }
                        cGame.spawnEnemyActor( this, text, cGame.listKind, 600, 11, 0, -5, 0, -100 );
                        break;
                    case 6:
                        // Values 1 to 5 show the letters M, R, X, A and Y. Above the hero they
                        // rise straight up; above others they drift away from the hero's side.
                        switch ( value ) {
                            case 1:
                                if ( this == cGame.hero ) {
                                    cGame.spawnEnemyActor( this, "M", cGame.panelKind, 600, 0, 0, 0, 0, -120 );
                                    break;
                                }
                                if ( cGame.hero.worldX > this.worldX ) {
                                    cGame.spawnEnemyActor( this, "M", cGame.hintShown, 600, 0, 0, 10, -300, -160 );
                                    break;
                                }
                                cGame.spawnEnemyActor( this, "M", cGame.hintShown, 600, 0, 0, 10, 300, -160 );
                                break;
                            case 2:
                                if ( this == cGame.hero ) {
                                    cGame.spawnEnemyActor( this, "R", cGame.panelKind, 600, 0, 0, 0, 0, -120 );
                                    break;
                                }
                                if ( cGame.hero.worldX > this.worldX ) {
                                    cGame.spawnEnemyActor( this, "R", cGame.hintShown, 600, 0, 0, 10, -300, -160 );
                                    break;
                                }
                                cGame.spawnEnemyActor( this, "R", cGame.hintShown, 600, 0, 0, 10, 300, -160 );
                                break;
                            case 3:
                                if ( this == cGame.hero ) {
                                    cGame.spawnEnemyActor( this, "X", cGame.panelKind, 600, 0, 0, 0, 0, -120 );
                                    break;
                                }
                                if ( cGame.hero.worldX > this.worldX ) {
                                    cGame.spawnEnemyActor( this, "X", cGame.hintShown, 600, 0, 0, 10, -300, -160 );
                                    break;
                                }
                                cGame.spawnEnemyActor( this, "X", cGame.hintShown, 600, 0, 0, 10, 300, -160 );
                                break;
                            case 4:
                                if ( this == cGame.hero ) {
                                    cGame.spawnEnemyActor( this, "A", cGame.panelKind, 600, 0, 0, 0, 0, -120 );
                                    break;
                                }
                                if ( cGame.hero.worldX > this.worldX ) {
                                    cGame.spawnEnemyActor( this, "A", cGame.hintShown, 600, 0, 0, 10, -300, -160 );
                                    break;
                                }
                                cGame.spawnEnemyActor( this, "A", cGame.hintShown, 600, 0, 0, 10, 300, -160 );
                                break;
                            case 5:
                                if ( this == cGame.hero ) {
                                    cGame.spawnEnemyActor( this, "Y", cGame.panelKind, 600, 0, 0, 0, 0, -120 );
                                    break;
                                }
                                if ( cGame.hero.worldX > this.worldX ) {
                                    cGame.spawnEnemyActor( this, "Y", cGame.hintShown, 600, 0, 0, 10, -300, -160 );
                                    break;
                                }
                                cGame.spawnEnemyActor( this, "Y", cGame.hintShown, 600, 0, 0, 10, 300, -160 );
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }


    public void showChat( cChat chatObj, String chatText )
    {
        if ( this.chatLines == null )
        {
            this.chatLines = new Vector();
        }
        cGame.strFmtReset( this.chatLines, 0, 0 );
        cGame.strFmtText( this.chatLines, chatText, chatObj.sizes, 170, 28, 20, false );
        this.chatTimer = 0;
        this.chatVisible = true;
        this.chatOffset = 0;
    }

    /**
     * Starts at -1; nothing in this class reads or writes it again.
     */
    public int focusId = -1;

    String name;
    int uid;
    /**
     * Passed as the third argument of `lookupAction` for every layer sprite, and used as the
     * sprite index for type 0.
     */
    int spawnLevel;
    int level;
    int hp;
    int power;
    int attackLow;
    int attackHigh;
    int reservedR;
    int shield;
    public int[] skills;
    int savedAngle;
    boolean isTurning;
    /**
     * Tier 2 marks a boss: it spawns pair 49 at init, gets no tier icon and can start boss
     * tracking.
     */
    int tier;
    byte subKind;
    int moveSpeed;
    int variant;
    boolean isElite;
    public boolean isMounted;
    short fxId;
    public cActor target;
    /**
     * Draw scale as a percentage; `render`, `drawLabel`, `drawStatusIcon` and `getMarkers` all
     * multiply by it and divide by 100.
     */
    int scale = 100;
    int peakHp;
    Vector chatLines;
    /**
     * Milliseconds since the bubble was shown; it drives both the 10000 ms lifetime and the scroll
     * switch at 5000 ms.
     */
    int chatTimer;
    int chatOffset = 0;
    public boolean chatVisible = false;
    byte tintMode = 0;
    /**
     * Slots 0 to 2 hold the template's layer ids, used while flag 8192 is set, and slot 3 holds
     * the sprite index to restore on `reset`.
     */
    int[] savedStats;
    boolean hasSecondary;
    String titleText;
    /**
     * -1 and 0 draw no title. 1 is plain text, 2 is text on a filled rectangle and 3 is an
     * animated frame.
     */
    int titleStyle;
    int titleColor;
    int titleIcon;
    String guildName;
    int guildColor;
    int titleExtra;
    int titleGroup;
    MWLibPlayer titlePlayer;
    int stateTimer;
    cHeroPet pet;
    MWLibPlayer overlayPlayer;
    MWLibQueue pendingQueue;
    byte kind;
    byte[] extraBytes;

    public static boolean showAllNames;

    /**
     * Matches the `>> 4` used in the grid index, since 16 = 2^4.
     */
    static final int GRID_CELL_SIZE = 16;

    /**
     * Two entries per variant, so the index `variant*2+1` stays in range only for variants 0 to 2.
     */
    public static final int[] presetStats = { 31004, 51004, 32003, 53004, 33003, 55004 };
    int reservedAf;
    // Pixel rect whose grid cells a blocking actor (type 22) marks in onTick and clearBlock frees.
    int[] blockRect;
    // 1 marks the leader of the hero's team (team list 1300).
    int collectState;
    public static String sharedText;
    MWLibQueue childQueue;
    int camp;
    cBuffer attackBuffer;

    /**
     * Shared scratch array, overwritten by every `loadSkills` call in player type 1.
     */
    public static int[] tmpStats = new int[3];

    public void updateEliteTimer(){
        // Every 10000 ms of accumulated frame time, an elite clears its pending actors and spawns
        // group 5 entry 98. `cGameSocial.attacking` stays set only during that spawn. The timer
        // goes back to 0, so any time past 10000 is dropped.
        if ( this.isElite) {
            this.stateTimer += cGame.s_game_frameDT;
            if ( this.stateTimer >= 10000){
                this.stateTimer = 0;
                cGameSocial.attacking = true;
                this.clearPending();
                cGame.spawnActors( 5, 98, this, this );
                cGameSocial.attacking = false;
            }
        }
    }

    public void drawTitle( int px, int py ){
        // Style 1 draws the text centred at `px`, after a pair frame when the group is nonzero,
        // and adds icon `titleIcon` from protocol 4 on.
        if ( this.titleStyle == 1 ){

            if(this.titleGroup != 0 ) {
                cGameRole.paintPairFrame(this, px, py, cGame.GetStringWidth(this.titleText));
            }

            cGameUtils.drawOutlinedString( cGame.g, this.titleText, this.titleColor, -1, px, py, 3 );

            if ( cConnect.protocolVersion >= 4 && this.titleIcon != -1 ) {
                cGame.sprites[8].PaintAFrame(cGame.g, 3, (int)this.titleIcon, px, py, 0 );
            }

        } else if ( this.titleStyle == 2 ){
            // Style 2 draws a box around the centred text with a pad of 10 on each side, 20 for a
            // nonzero group and 30 for group 11. For example, text 40 wide in group 11 gives a box
            // 102 wide starting 50 left of the text.
            py -= 2;
            int w = cGame.GetStringWidth( this.titleText );
            int x = px - (w >> 1);
            int pad = 10;
            if ( this.titleGroup != 0 ){
                pad = 20;
            }

            if ( this.titleGroup == 11 ){
                pad += 10;
            }
            int sx = x - pad;

            int y = py - (cGame.GetFontHeight() >> 1);
            cGame.fillColorRect( sx, y-3, w+2 + pad*2, cGame.GetFontHeight() + 2, this.titleExtra );

            if ( this.titleGroup != 0 ){
                cGameRole.paintPairFrame(this, px, py, cGame.GetStringWidth(this.titleText));
            }

            cGameUtils.drawOutlinedString( cGame.g, this.titleText, this.titleColor, -1, px, py, 3 );
            if ( cConnect.protocolVersion >= 4 && this.titleIcon != -1 ) {
                cGame.sprites[8].PaintAFrame(cGame.g, 3, (int)this.titleIcon, px, py, 0 );
            }

        } else if ( this.titleStyle == 3 )
        {
            // Style 3 plays the animated title and lifts the icon by the height of its first frame
            // so the icon sits on top.
            int frameH = 0;
            if(this.titlePlayer != null) {
                this.titlePlayer.SetPos(px, py);
                this.titlePlayer.Update(cGame.s_game_frameDT);
                this.titlePlayer.Render();

                frameH = cGame.sprites[8].GetFrameHeight(cGame.sprites[8].GetAnimFrame(this.titleExtra, 0));
            }
            if ( cConnect.protocolVersion >= 4 && this.titleIcon != -1 ) {
                cGame.sprites[8].PaintAFrame(cGame.g, 3, (int)this.titleIcon,  px, py - frameH, 0 );
            }
        }
    }

    public void updateChase(){
        int targetPosX;
        int targetPosY;
        int step;
        // Flag 32768 forces chase mode 2. Otherwise column 11 of the role table for the current
        // state decides, and any other value does nothing.
        if ( this.hasFlag( 32768 ) ){
            step = 2;
        } else {
            step = cGameRole.getCellValue( this.state, 11 );
        }

        switch(step) {
            case 2:
                targetPosX = this.targetX;
                targetPosY = this.targetY;
                // A live target overrides the stored target point, so the chase follows the
                // target's current position at speed 102400.
                if(this.target != null) {
                    targetPosX = this.target.worldX;
                    targetPosY = this.target.worldY;
                }
                this.speed = 102400;
                this.faceToward(targetPosX, targetPosY);
                // The chase continues until the actor is within one scaled step or 5000 ms pass.
                // The hero's move marker blinks on odd 250 ms slots; for example `elapsed` 760
                // gives slot 3, so it blinks.
                if((!this.isWithin(targetPosX, targetPosY, this.scaleByZoom(this.speed))) && (this.elapsed < 5000)) {
                    if(this == cGame.hero) {
                        if((((this.elapsed / 250) & 1)) != 0) {
                            cHero.moveMarkerBlink = true;
                            return;
                        }
                    }
                    return;
                }
                // Arrival and timeout both end the same way: flag cleared, actor idle and snapped
                // to the stored target point, not the followed actor's position.
                this.removeFlags(32768);
                this.changeState(0);
                this.worldX = this.targetX;
                this.worldY = this.targetY;
                if(this == cGame.hero) {
                    cHero.moveArrived = true;
                    return;
                }
                break;
            default:
                break;
        }
    }

    public void syncChildren(){
        // Children copy the owner's hidden flag 8 and stand on the owner's spot, one fixed-point
        // unit lower in Y.
        if ( this.childQueue != null && this.childQueue.m_size != 0) {
            for ( MWLibQueue.Node m_head = this.childQueue.m_head; m_head != null; m_head = m_head.m_next )
            {
                cActor currentActor = (cActor)m_head.data;
                if ( this.hasFlag( 8 ) )
                {
                    currentActor.addFlags( 8 );
                }
                else
                {
                    currentActor.removeFlags( 8 );
                }
                currentActor.worldX = this.worldX;
                currentActor.worldY = this.worldY + 1;
            }
        }
    }

    @Override
    public void render(){
        // Flag 8 hides the actor; `tick` toggles it to make the flag 128 death blink.
        if ( this.hasFlag(8)) {
            return;
        }

        // Setting bit 6 hides every other type 0 actor outside camp 2, unless `showAllNames` is
        // set. `drawLabel` applies the same rule to names.
        if ( cGameAssist.getBit( cGameSystem.settingFlags, 6 ) == 1 ) {
            if ( this.type == 0 && !( this.camp == 2 || this == cGame.hero || cEnemy.showAllNames ) ){
                return;
            }
        }

        // The actor's scale is applied to all drawing here and reset to 100 in both branches, so
        // the next actor draws at normal size.
        MWLib.s_drawScaleX = scale;
        MWLib.s_drawScaleY = scale;

        if ( this.hasFlag(16384) ) {
            if ( this.cachedPlayer == null )
            {
                this.cachedPlayer = new MWLibPlayer();
                this.cachedPlayer.SetSprite( cGame.actorSprites[0] );
                this.cachedPlayer.SetAnim( 44, -1 );
            }

            // World to screen: fixed point to pixels, minus camera and scroll in X, and minus
            // camera and `lootTimer` in Y.
            this.cachedPlayer.SetPos( cGame.Math_FixedPointToInt(this.worldX) - cGame.cameraX - cGame.scrollX,
                    cGame.Math_FixedPointToInt(this.worldY) - cGame.cameraY - cGame.lootTimer );
            this.cachedPlayer.Update( cGame.s_game_frameDT );
            this.cachedPlayer.Render();
            MWLib.s_drawScaleX = 100;
            MWLib.s_drawScaleY = 100;
        } else {
            // Tint modes 3 and 4 set the global image colour before the body is drawn.
            if ( this.tintMode == 3 ){
                MWLib.s_imageColor = -570490880;
            } else if ( this.tintMode == 4 )
            {
                MWLib.s_imageColor = -290848509;
            }

            // While transformed (flag 8192) the layers come from the template's `savedStats`.
            // Otherwise the pet is drawn first, under the owner, and the actor's own `skills` give
            // the layers.
            if ( this.hasFlag( 8192 ))
            {
                this.drawSelf( this.player, this.savedStats, true );
            } else {
                if ( this.pet != null ) {
                    this.pet.render();
                }

                this.drawSelf( this.player, this.skills, true);
            }

            MWLib.s_drawScaleX = 100;
            MWLib.s_drawScaleY = 100;
        }
    }

    @Override
    public void onAngleChanged( int newAngle ){
        if ( this.pet != null ) {
            if ( this.state == 1 ) {
                this.player.GetAnim();
                int dirOffset;

                if ( newAngle >= 135 && newAngle <= 225 ) {
                    dirOffset = this.action + 0;
                } else if (newAngle > 45 && newAngle < 135 ) {
                    dirOffset = this.action + 1;
                } else if (newAngle > 225 && newAngle < 315 ) {
                    dirOffset = this.action + 2;
                } else if (newAngle >= 315 || newAngle <= 45)
                {
                    dirOffset = this.action + 0;
                }

                if ( this.pet.state == 0 ) {
                    if ( this.pet.isFarFromOwner() ) {
                        if ( this.pet.player != null ) {
                            this.pet.addTrailPoint(this.worldX, this.worldY);
                        }
                    }
                }
            }
        }
    }

    public boolean hasAttack(MWLibPlayer targetPlayer, int[] params){
        // `GetAnim` is called first, so `targetPlayer` must not be null. A null `params` array
        // gives false.
        return targetPlayer.GetAnim() % 3 == 2 && params != null && params[2] != 0;
    }

    public void loadSkills(){
        // Queues each nonzero layer's sprite index in `eventList` once. The `Integer` wrapper lets
        // `contains` compare by value.
        int[] tempParams = this.skills;
        // Player type 1 uses this variant's presets in place of the actor's own layers. Slot 0 is
        // zero there, so it is skipped.
        if ( cGame.playerType == 1 ){
            cEnemy.tmpStats[ 0 ] = 0;
            cEnemy.tmpStats[ 1 ] = (short)presetStats[variant*2];
            cEnemy.tmpStats[ 2 ] = (short)presetStats[variant*2+1];
            tempParams = cEnemy.tmpStats;
        }

        for ( int i = 0; i < 3; ++i )
        {
            if ( tempParams[i] != 0 )
            {
                int sprite = cGame.lookupAction( tempParams[i], 1, this.spawnLevel );
                Integer obj = new Integer( sprite );
                if ( !cGame.eventList.contains( obj ) )
                {
                    cGame.eventList.addElement( obj );
                }
            }
        }
    }


    public void drawFloaters(int baseX, int baseY, int limit){
        // Lays the buffer's entries out in a row 25 pixels apart, drawing at most `limit` of them.
        // Each entry's slot 3 picks the icon, and slots 4 and 2 drive the timer under it.
        if ( this.attackBuffer != null && this.attackBuffer.queue != null )
        {
            int index = 0;
            int currentY = baseY;
            int currentX = baseX;
            for(MWLibQueue.Node m_head = this.attackBuffer.queue.m_head;  m_head != null && index < limit;  m_head = m_head.m_next) {
                int[] params = (int[])m_head.data;
                cGame.paintElement( 2, params[3], currentX, currentY );
                cGameRole.drawTimer( currentX, currentY + 14, params[4], params[2] );
                currentX += 25;
                if ( ++index >= limit )
                {
                    currentX = baseX;
                    currentY += 26;
                }
            }
        }
    }

    public void setMountFromSprite(){
        // Re-registers the current mount through `setMount`.
        this.setMount( this.fxId );
    }


    void drawSprites(MWLibPlayer targetPlayer, int[] params){
        if ( targetPlayer.sprite != cGame.sprites[1] )
        {
            if ( targetPlayer.sprite != null && params != null )
            {
                // The third layer is left out in attack animations or under the 2144 mask, where
                // `drawSelf` handles it.
                int count = 3;
                if ( targetPlayer.GetAnim() % 3 == 2 || this.hasFlag( 2144 ) )
                {
                    count = 2;
                }

                for ( int i = 0; i < count; ++i )
                {
                    // Slot 0 draws only when transformed, or when `hasSecondary` is set and the
                    // player type is not 1. Slots 1 and 2 draw unless the actor is an elite that
                    // has not transformed.
                    if ( ( this.hasFlag( 8192 ) ) || ( i != 0 || this.hasSecondary ) && ( i != 0 || cGame.playerType != 1 || this.hasFlag( 8192 ) ) && ( i == 0 || !this.isElite ) )
                    {
                        int currentAction = params[ i ];
                        if ( cGame.playerType == 1 && currentAction != 0 && currentAction != -1 )
                        {
                            // In player type 1, slot 1 maps to preset `variant*2` and slot 2 to
                            // `variant*2+1`, matching `loadSkills`.
                            currentAction = (short)presetStats[ variant*2 + i - 1 ];
                        }

                        if ( currentAction != 0 )
                        {
                            int actionIndex = cGame.lookupAction( currentAction, 1, this.spawnLevel );
                            if ( actionIndex != -1 ){
                                MWLibSprite miniSprite = cGameUI.getSprite( 2, actionIndex );
                                if ( miniSprite != null )
                                {
                                    int animId = targetPlayer.GetAnim();
                                    int frameId = targetPlayer.GetFrame();
                                    // A layer whose animation has fewer frames than the body's
                                    // current frame is skipped for that frame.
                                    if ( frameId < miniSprite.GetAFrames(animId) )
                                    {
                                        miniSprite.PaintAFrame( cGame.g, animId, frameId, targetPlayer.posX, targetPlayer.posY, targetPlayer.curFlags );
                                    }
                                }
                            }
                        }
                    }
                }

                // In animations where the index mod 3 is 1, slot 0 is drawn again on top with the
                // palette and mapping from fields 2 and 3 of its action record.
                if ( targetPlayer.GetAnim() % 3 == 1 )
                {
                    if ( params[0] != 0 )
                    {
                        if ( cGame.playerType != 1 && this.hasSecondary || this.hasFlag( 8192 ) )
                        {
                            MWLibSprite multiSprite = cGameUI.getSprite( 2, cGame.lookupAction( params[0], 1, this.spawnLevel ) );
                            if ( multiSprite != null )
                            {
                                multiSprite.SetCurrentPalette( cGame.lookupAction( params[0], 2, this.spawnLevel ) );
                                multiSprite.SetCurrentMMapping( cGame.lookupAction( params[0], 3, this.spawnLevel ) );
                                multiSprite.PaintAFrame( cGame.g, targetPlayer.GetAnim(), targetPlayer.GetFrame(), targetPlayer.posX, targetPlayer.posY, targetPlayer.curFlags );
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void drawLabel(boolean showGuild){
        // Names are drawn only for types 0, 1 and 19, with the same setting bit 6 rule as
        // `render`.
        if ( !( cGameAssist.getBit( cGameSystem.settingFlags, 6 ) == 1 && this.type == 0 && !(this.camp == 2 || this == cGame.hero || cEnemy.showAllNames) ) && ( this.type == 1 || this.type == 19 || this.type == 0 ) ){
            int yOffset = 0;
            if ( this.type == 0 )
            {
                yOffset = 0;
                yOffset += 5;
            }
            yOffset += 10;

            this.computeRect(this.bounds);
            int textColor = 0;
            int borderColor = 0;
            // Text and border colours depend on the relation: the hero, camp 2, camp 1, camp 0, or
            // white for anything else. Camps 1 and 2 first resync the player position when any bit
            // of the 16392 mask is set.
            if ( this == cGame.hero ){
                textColor = -16568524;
                borderColor = -16193296;
            } else if ( this.camp == 2 ) {
                if ( this.hasFlag( 16392 ) ){
                    this.syncPlayerPos();
                }
                textColor = -13762560;
                borderColor = -47289;
            } else if ( this.camp == 1 )
            {
                if ( this.hasFlag( 16392 ) )
                {
                    this.syncPlayerPos();
                }
                textColor = -16777216;
                borderColor = -256;
            } else if ( this.camp == 0 )
            {
                textColor = -12374528;
                borderColor = -615424;
            } else {
                textColor = -1;
                borderColor = -1;
            }

            int labelX;
            // The label starts at the top of the scaled bounds, lifted by 15 for type 0 and by 10
            // for other types. Each drawn line moves `labelY` up by one font height.
            int labelY = cGame.Math_FixedPointToInt(this.bounds[1]) * this.scale / 100 + player.posY - yOffset;
            labelX = this.player.posX;
            // While the hero waits on an assist action, the name is replaced by string 2341
            // followed by one dot per 200 ms, up to 3; for example `actionTimer` 450 gives 2 dots.
            if ( this == cGame.hero && cGameAssist.pendingAction != 0 ){
                String str = cGameUtils.getString(2341);
                int dots = 3;
                dots = cGameAssist.actionTimer / 200;
                if ( dots > 3 )
                {
                    dots = 3;
                }

                String label = "";
                for(int i=0;  i < dots;  ++i) {
                    label += ".";
                }

                int w = MWLib.GetStringWidth( str );
                cGameUtils.drawOutlinedString(cGame.g, str, -256, -16777216, labelX, labelY, 3 );
                cGameUtils.drawOutlinedString(cGame.g, label, -256, -16777216, labelX + w / 2, labelY, 6 );
                labelY -= cGame.GetFontHeight() + 0;
            } else {

                if ( showGuild )
                {
                    // The hero and the hero's target get outlined text; all other actors get plain
                    // coloured text.
                    if ( (this == cGame.hero || this == cGame.hero.target) )
                    {
                        cGameUtils.drawOutlinedString(cGame.g, this.name, borderColor, textColor, labelX, labelY, 3 );
                    } else {
                        cGameUtils.drawColoredString(cGame.g, this.name, borderColor , labelX, labelY, 3 );
                    }
                    labelY -= cGame.GetFontHeight() + 0;

                    if ( this.type == 0 && this.subKind == 2 && cGameUtils.isNotBlank( this.guildName ) )
                    {
                        if ( (this == cGame.hero || this == cGame.hero.target) )
                        {
                            cGameUtils.drawOutlinedString(cGame.g, this.guildName, this.guildColor, -16777216, labelX, labelY, 3 );
                        } else {
                            cGameUtils.drawColoredString(cGame.g, this.guildName, this.guildColor, labelX, labelY, 3 );
                        }
                        labelY -= cGame.GetFontHeight();
                    }
                }

                // The title goes above the name and guild lines, and is drawn even when
                // `showGuild` is false.
                if ( this.titleStyle != 0 )
                {
                    this.drawTitle(labelX, labelY);
                }
            }
        }
    }


    public void setMount(short newFXID){
        // Registers the mount sprite and ensures an overlay player exists. Ids 0 and -1 drop the
        // overlay, so `getMarkers` then returns null.
        if ( newFXID != 0 && newFXID != -1 ){
            this.addToGameList(1, (int)newFXID);
            if ( this.overlayPlayer == null )
            {
                this.overlayPlayer = new MWLibPlayer();
            }
        } else {
            this.overlayPlayer = null;
        }
    }


    public final void setTemplate(int tplID){
        // Record field 1 gives the sprite index and fields 4 to 6 the three layers. `skills` must
        // already be allocated. Ids 0 and -1 set the sprite to -1 and leave `skills` unchanged.
        if ( tplID != 0 && tplID != -1 )
        {
            this.spriteIndex = cGame.getRecordField( (short)tplID, 1 );
            for ( int i = 0; i < 3; ++i )
            {
                this.skills[i] = cGame.getRecordField( (short)tplID, i + 4 );
            }
        } else {
            this.spriteIndex = -1;
        }
    }


    public int[] getMarkers(int markerIndex){
        int[] losPoints = null;
        // Ids 0 and 1 give null, as does a missing overlay or sprite. Otherwise the markers come
        // from the mount's current frame.
        if ( markerIndex != 0 && markerIndex != 1 )
        {
            if ( this.overlayPlayer != null ){
                cGame.frameSprite = this.overlayPlayer.GetSprite();
                if ( cGame.frameSprite != null ){
                    int overlayAnim = this.overlayPlayer.GetAnim();
                    int overlayFrame = this.overlayPlayer.GetFrame();
                    losPoints = cGame.frameSprite.GetFrameMarkers(cGame.frameSprite.GetAnimFrame(overlayAnim, overlayFrame));
                    if ( losPoints != null )
                    {
                        // Only the first pair is scaled by `scale`. Each pair is then placed
                        // relative to the frame offset, mirrored when the frame is flipped (flag 1
                        // horizontally, 2 vertically), and mirrored again by the body's flip.
                        losPoints[0] = losPoints[0] * this.scale / 100;
                        losPoints[1] = losPoints[1] * this.scale / 100;
                        // For example, marker x 10 at scale 150 becomes 15. An unflipped frame
                        // with offset 4 gives 19, and a body flipped horizontally turns that into
                        // -19.
                        for ( int i = 0; i < losPoints.length; i += 2 )
                        {
                            if ( cGame.frameSprite.GetAFrameFlags( overlayAnim, overlayFrame ) == 1 )
                            {
                                losPoints[i] = -losPoints[i] + cGame.frameSprite.GetAFramesOX( overlayAnim, overlayFrame );
                            }
                            else
                            {
                                losPoints[i] += cGame.frameSprite.GetAFramesOX( overlayAnim, overlayFrame );
                            }
                            if ( cGame.frameSprite.GetAFrameFlags( overlayAnim, overlayFrame ) == 2 )
                            {
                                losPoints[i + 1] = -losPoints[i + 1] + cGame.frameSprite.GetAFramesOY( overlayAnim, overlayFrame );
                            }
                            else
                            {
                                losPoints[i + 1] += cGame.frameSprite.GetAFramesOY( overlayAnim, overlayFrame );
                            }
                            if ( this.player.curFlags == 1 )
                            {
                                losPoints[i] = -losPoints[i];
                            }
                            else if ( this.player.curFlags == 2 )
                            {
                                losPoints[i + 1] = -losPoints[i + 1];
                            }
                        }

                    }
                }
            }
        }

        return losPoints;
    }


    public void applyRage(int rage){
        // Rage occupies bits 8 to 12 (mask 7936); for example rage 5 becomes 0x500 = 1280. When
        // `hasFlag(1280)` is true, the actor goes idle and the hero's movement is reset.
        this.removeFlags( 7936 );
        this.addFlags( rage << 8 );
        if ( this.hasFlag(1280) ){
            this.changeState(0);
            if ( this == cGame.hero ){
                cGame.hero.resetMoveState();
            }
        }
    }

    public boolean hasMount(){
        // 0 and -1 both mean no mount, matching the checks in `changeState` and `drawSelf`.
        return (this.fxId != 0 && this.fxId != -1);
    }

    public void setPosition(int newX, int newY){
        // Draws the actor at a given screen position. `updatePosition` is false so that
        // `syncPlayerPos` does not overwrite `newX` and `newY`. `blockRect` is passed as the layer
        // array; it is null for every type but 22, and then `hasAttack` and `drawSprites` draw no
        // layers.
        this.loadSprite();
        if ( this.player != null ){
            this.updatePlayer();
            this.player.SetPos( newX, newY );
            this.drawSelf(this.player, this.blockRect, false);
        }
    }

    public void transform(int spriteIdx) {
        // Only types 0, 1 and 19 transform. Flag 8192 makes `render` and `drawSprites` use the
        // template layers in `savedStats`, and `reset` reverses every step here.
        if (this.type== 0 || this.type== 1 || this.type== 19) {
            this.addFlags(8192);
            cGame.spawnActorPair(57, this, (cActor)null);
            this.applyTemplate(spriteIdx);
            if(this.childQueue != null && this.childQueue.m_size != 0) {
                for(MWLibQueue.Node m_head = this.childQueue.m_head;  m_head != null;  m_head = m_head.m_next) {
                    cActor actor = (cActor)m_head.data;
                    actor.addFlags(268435456);
                }
            }
            this.isMounted = false;
        }
    }

    public void notifyChildren(){
        // Puts each child into layer 1.
        if ( this.childQueue != null && this.childQueue.m_size != 0) {
            for ( MWLibQueue.Node m_head = this.childQueue.m_head; m_head != null; m_head = m_head.m_next )
            {
                cActor currentActor = (cActor)m_head.data;
                cActor.insertIntoLayer( currentActor, 1 );
            }
        }
    }

    public void clearChildren(){
        // Sends each child to state -2 before emptying the queue. An empty or null queue is left
        // as it is.
        if ( this.childQueue != null && this.childQueue.m_size != 0) {
            for ( MWLibQueue.Node m_head = this.childQueue.m_head; m_head != null; m_head = m_head.m_next )
            {
                cActor currentActor = (cActor)m_head.data;
                currentActor.changeState(-2);
            }
            this.childQueue.clear();
        }
    }

    public void applyTemplate( int newSprite ){
        // Saves the current sprite index in slot 3 before anything else, so `reset` can restore
        // it. A second call before `reset` saves the first template's sprite instead.
        if ( this.savedStats == null ){
            this.savedStats = new int[4];
        }

        this.savedStats[ 3 ] = this.spriteIndex;
        if ( newSprite != 0 && newSprite != -1 )
        {
            // Loads the template's sprite and layers, queues each layer sprite in `eventList`
            // once, nulls `player` so a fresh one is built, and re-enters the current state so the
            // action matches the new sprite.
            this.spriteIndex = cGame.getRecordField( newSprite, 1 );
            for ( int i = 0; i < 3; ++i )
            {
                this.savedStats[ i ] = cGame.getRecordField( newSprite, i + 4 );
                int actionIndex = cGame.lookupAction( this.savedStats[i], 1, this.spawnLevel );
                Integer obj = new Integer( actionIndex );
                if ( !cGame.eventList.contains( obj ) )
                {
                    cGame.eventList.addElement( obj );
                }
            }
            this.addToGameList( 1, this.spriteIndex );
            this.player = null;
            this.loadSprite();
            this.changeState( this.state );
        }
        else
        {
            // A template id of 0 or -1 sets the sprite to -1 but keeps the saved layers.
            this.spriteIndex = -1;
        }
    }

     @Override
     public void onEvent(cActor sender, int type, int dir, int duration, int subtype){
         if ( type == 10) {
             int targetX;
             int targetY;
             switch (subtype) {
                 case -3:
                     // Death of the hero's camp 2 target rolls 0 to 200 against a chance that
                     // falls with the hero's level. For example, at level 7 the chance is 120: a
                     // roll of 15 or less (120/8) knocks the body back under flag 64, and a higher
                     // roll within the chance sends it flying under flag 32.
                     if ( cGame.hero.target != null && cGame.hero.target == this && this.camp == 2 ) {
                         int roll = MWLib.Math_Rand(0, 200);
                         int chance;
                         if ( cGame.hero.level <= 5 ) {
                             chance = 200;
                         } else if ( cGame.hero.level <= 8 ) {
                             chance = 120;
                         } else {
                             chance = 10;
                         }
                         if ( roll <= chance ) {
                             if ( roll <= chance / 8 ) {
                                 this.addFlags(64);
                                 this.speed = -76800;
                             } else {
                                 this.addFlags(32);
                                 this.speed = -102400;
                             }
                             cGame.startScript(4, 400, true);
                             this.player.SetAnim(24, -1);
                         } else {
                             // Outside the chance, or for any other actor, flag 128 makes `tick`
                             // blink the body for 500 ms before removal.
                             this.addFlags(128);
                             this.setDirectionAnim(0, -1);
                         }
                     } else {
                         this.addFlags(128);
                         this.setDirectionAnim(0, -1);
                     }
                     this.clearFocus();
                     break;
                 case 0:
                 case 20:
                     this.resetVelocity();
                     break;
                 case 1:
                     // Within 12800 of the target the actor snaps onto it. Otherwise it aims one
                     // velocity step past the target, sets speed to that distance, and saves the
                     // angle so that `tick` state 1 can restore it after 1000 ms.
                     this.setVelocity(this.moveSpeed, cGame.Math_DegreeToFixedPointAngle(this.angle));
                     if (cGame.Math_DistPointPoint(this.targetX - this.worldX, this.targetY - this.worldY) <= 12800) {
                         this.worldX = this.targetX;
                         this.worldY = this.targetY;
                     } else {
                         targetX = this.targetX + this.velX * 1000 / 1000;
                         targetY = this.targetY + this.velY * 1000 / 1000;
                         this.speed = (cGame.Math_DistPointPoint(targetX - this.worldX, targetY - this.worldY) * 1000) / 1000;
                         this.isTurning = true;
                         this.savedAngle = this.angle;
                         this.lookAt(targetX, targetY, true);
                     }
                     break;
                 case 2:
                     if (this.type == 1) {
                         // Type 1 moves at its own speed, while other types cover the whole
                         // remaining distance as their speed.
                         this.speed = this.moveSpeed;
                     } else {
                         this.speed = cGame.Math_DistPointPoint(this.targetX - this.worldX, this.targetY - this.worldY);
                     }
                     break;
                 default:
                     // Subtypes of 999 and above are role ids handled by `handleRole`.
                     if (subtype >= 999) {
                         this.handleRole(sender, type, dir, duration, subtype);
                     }
                     break;
             }
         } else if ( type == 18 ) {
             switch (subtype) {
                 case 1:
                     this.isTurning = false;
                     break;
                 case 2:
                     // -1 marks that no saved angle is pending, so the angle is restored only
                     // once.
                     if (this.savedAngle != -1 ) {
                         this.angle = this.savedAngle;
                         this.savedAngle = -1;
                     }
                     break;
                 default:
                     break;
             }
         } else if ( type == 3 ) {
             switch (subtype) {
                 case 0:
                     if ( this.hp <= 0 ){
                         // A dead actor switches to the corpse animation, and its uid text is
                         // copied onto its owner.
                         this.onCollide(null, 12, 0, 0, 0);
                         if (this.owner != null) {
                             this.owner.text = this.text;
                         }
                     }
                     break;
                 default:
                     break;
             }
         }

    }

    // marks the map cells covered by the collision rect as blocked
    @Override
    public void onTick()
    {
        // The rect is copied into `blockRect` so that `clearBlock` later frees exactly these
        // cells. The loops step 16 pixels from the rect's corner, not from cell edges.
        this.getAnimRect( tempRect );
        int minX = tempRect[0];
        int minY = tempRect[1];
        int maxX = tempRect[2];
        int maxY = tempRect[3];
        this.blockRect[0] = minX;
        this.blockRect[1] = minY;
        this.blockRect[2] = maxX;
        this.blockRect[3] = maxY;
        for( ;  minX < maxX; minX += GRID_CELL_SIZE) {
            for(int y=minY;  y < maxY; y += GRID_CELL_SIZE) {
                int idx = (minX >> 4) + ((y >> 4) * ( (int) (cGame.flagBytes[0] & 255)));
                if ( idx >= 0 && idx < cGame.rawBytes.length ){
                    cGame.rawBytes[ idx ] = 1;
                }
            }
        }
    }


    @Override
    public void tick(){
        // Timers run before state logic. Only types 0, 1 and 19 tick the attack buffer and chat,
        // because blockers have no buffer.
        this.loadSprite();
        this.updateAnim();
        if (  this.type == 0 || this.type == 1 || this.type == 19 ){
            this.attackBuffer.tickTimers( cGame.s_game_frameDT );
            this.updateChat();
        }
        this.updateEliteTimer();

        switch (this.state) {
            case -3:
                // Blockers skip death effects and are removed at once.
                if (this.type== 22) {
                    this.changeState(-2);
                    break;
                }
                // `packedOffset` holds a fall speed in its low 16 bits and a height in its high 16
                // bits. The speed grows by 1 each tick up to 10 and is added to the height, giving
                // heights of 1, 3, 6 and then +10 a tick. The actor is removed at twice the screen
                // height or after 4000 ms.
                if (this.hasFlag(32)) {
                    int fx = this.packedOffset & 65535;
                    int fy = (this.packedOffset & ~65535) >> 16;
                    ++fx;
                    if (fx > 10) {
                        fx = 10;
                    }
                    fy += fx;
                    this.packedOffset = (fx & 65535) | ((fy << 16) & ~65535);
                    if (fy >= cGame.screenHeight * 2 || this.elapsed >= 4000) {
                        this.changeState(-2);
                    }
                }
                if (this.hasFlag(64)) {
                    // Knockback speed rises by 25600 a tick and stops at 0: -76800, then -51200,
                    // -25600 and 0.
                    this.speed = Math.min(0, this.speed + 25600);
                    if (this.elapsed >= 2000) {
                        this.changeState(-2);
                    }
                }
                if (this.hasFlag(128)) {
                    this.toggleFlag(8);
                    if (this.elapsed > 500) {
                        this.changeState(-2);
                    }
                }
                break;
            case 1:
                // After 1000 ms in state 1, a pending turn is undone and the actor returns to its
                // own move speed.
                if (this.elapsed >= 1000) {
                    if (this.isTurning) {
                        this.angle = this.savedAngle;
                        this.isTurning = false;
                        this.loopAnimation();
                    }
                    this.speed = this.moveSpeed;
                    break;
                }
                break;
            case 2:
                // Walking ends within one scaled step of the target, snapping onto it and going
                // idle.
                if (this.isWithin(this.targetX, this.targetY, this.scaleByZoom(this.speed))) {
                    this.worldX = this.targetX;
                    this.worldY = this.targetY;
                    this.changeState(0);
                    break;
                } else {
                    this.lookAt(this.targetX, this.targetY, true);
                    break;
                }
            default:
                // States of 999 and above are chases. Only this branch clamps the position to the
                // map, 0 to `mapWidth << 8` and 0 to `mapHeight << 8`.
                if (this.state >= 999) {
                    this.updateChase();
                }
                if (this.worldX < 0) {
                    this.worldX = 0;
                } else if (this.worldX > (cGame.mapWidth << 8)) {
                    this.worldX = cGame.mapWidth << 8;
                }
                if (this.worldY <= 0) {
                    this.worldY = 0;
                    break;
                } else if (this.worldY > (cGame.mapHeight << 8)) {
                    this.worldY = cGame.mapHeight << 8;
                    break;
                }
                break;
        }
        // The pet ticks after its owner, so it sees the owner's updated state.
        if (this.pet != null) {
            this.pet.tick();
        }
    }

    public void handleRole(cActor sender, int type, int val1, int val2, int val3){
        // Role column 11 decides the effect. Value 2 chases the target's current position at speed
        // 102400 and needs a non-null target. Value 3 stops every actor but the hero.
        this.player.SetAnim(-1, 1);
        int attr = cGameRole.getCellValue( val3, 11);
        switch ( attr ){
            case 2:
                this.targetX = this.target.worldX;
                this.targetY = this.target.worldY;
                this.speed = 102400;
                break;
            case 3:
                if ( this != cGame.hero ){
                    this.speed = 0;
                }
                break;
            default:
                break;
        }
    }

}
