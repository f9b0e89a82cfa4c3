/*
 * A pet actor that follows its owner. It queues the owner's positions as trail points and walks to
 * the head of the queue. State 0 means idle beside the owner and state 1 means following.
 * updateSpeed sets the walking speed from the distance to the owner, and at 102400 or more it
 * calls reset(), which snaps the pet back beside the owner. tick() attaches the sprite, then runs
 * the animation and the following logic. render() draws the pet with a scale based on its level
 * and a tint taken from the owner.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class cHeroPet extends cActor {
   public static boolean paused;
   public int petId;
   MWLibPlayer petPlayer;
   private int savedSpeed;
   int level = -1;
   /**
    * setLevel reads this array at index level-4. So newLevel 5, 6 and 7 select the entries 5, 6
    * and 1.
    */
   int[] animIds = new int[]{5, 6, 1};
   /**
    * A queue of int[]{x, y} world points. The head is the point currently being walked to.
    */
   private Vector trail = new Vector();
   private cEnemy master;
   /**
    * Records whether the fallback point behind the owner has already been queued since the trail
    * last ran empty.
    */
   private boolean hasTriedTrail;

   /**
    * Puts the pet back idle beside the owner, facing the owner's angle, with an empty trail and
    * its drawn position brought up to date.
    */
   public void reset() {
      this.state = 0;
      this.angle = this.master.angle;
      this.action = 0;
      this.selectAnim();
      this.loopAnimation();
      this.clearTrail();
      this.setOffsetFromOwner();
      this.syncPlayerPos();
   }

   /**
    * Both 0 and -1 mean no pet. Clearing player makes tick and render skip this actor.
    */
   public void setPet(short id) {
      if(id != 0 && id != -1) {
         this.petId = id;
         this.addToGameList(1, id);
         this.loadSprite();
         this.setOffsetFromOwner();
      } else {
         this.petId = 0;
         this.player = null;
      }
   }

   void selectAnim() {
      // Each action owns a block of three animations. The direction is reduced to -1 or 1.
      this.setDirectionAnim(this.action * 3, this.getAnimDirection() == -1?-1:1);
   }

   /**
    * Stores the level minus one. Stored levels of 4 or more also build the separate overlay player
    * that render() draws.
    */
   public void setLevel(int newLevel) {
      this.level = newLevel - 1;
      if(this.level >= 4) {
         this.petPlayer = new MWLibPlayer();
         this.petPlayer.SetSprite(cGame.actorSprites[5]);
         this.petPlayer.SetAnim(this.animIds[this.level - 4]);
      }

   }

   /**
    * Queues one point on the far side of the owner, chosen by the owner's angle. Example: 180
    * gives worldX+23040. Java's % keeps the sign, so -90 stays -90 and falls into the last branch.
    */
   public void placeBehindOwner() {
      int dir = this.master.angle % 360;
      if(dir >= 135 && dir <= 225) {
         this.addTrailPoint(this.master.worldX + 23040, this.master.worldY);
      } else if(dir > 45 && dir < 135) {
         this.addTrailPoint(this.master.worldX, this.master.worldY - 20480);
      } else if(dir > 225 && dir < 315) {
         this.addTrailPoint(this.master.worldX, this.master.worldY + 20480);
      } else if(dir >= 315 || dir <= 45) {
         this.addTrailPoint(this.master.worldX - 23040, this.master.worldY);
      }

   }

   @Override
   void tick() {
      // Called every tick so that the sprite attaches once the scene sprite becomes available.
      this.loadSprite();
      if(this.player != null) {
         this.updatePlayer();
         this.updateFollow();
      }

   }

   public void setTarget(int[] point) {
      this.targetX = point[0];
      this.targetY = point[1];
   }

   /**
    * Uses the pet's own angle, not the owner's, and the same offset of 20480 on both axes.
    */
   public void setOffsetFromOwner() {
      int dir = this.angle % 360;
      if(dir >= 135 && dir <= 225) {
         this.worldX = this.master.worldX + 20480;
         this.worldY = this.master.worldY;
      } else if(dir > 45 && dir < 135) {
         this.worldX = this.master.worldX;
         this.worldY = this.master.worldY - 20480;
      } else if(dir > 225 && dir < 315) {
         this.worldX = this.master.worldX;
         this.worldY = this.master.worldY + 20480;
      } else if(dir >= 315 || dir <= 45) {
         this.worldX = this.master.worldX - 20480;
         this.worldY = this.master.worldY;
      }

   }

   public void clearTrail() {
      this.trail.removeAllElements();
   }

   public void dropTrailPoint() {
      if(this.trail.size() != 0) {
         this.trail.removeElementAt(0);
      }

   }

   /**
    * Points are ignored until a player exists. The pet starts following when it is idle and the
    * owner is in state 1 or 2, or when it is already far from the owner.
    */
   public void addTrailPoint(int x, int y) {
      if(this.player != null) {
         int[] point = new int[]{x, y};
         this.trail.addElement(point);
         if(this.state == 0 && (this.master.state == 1 || this.master.state == 2) || this.isFarFromOwner()) {
            this.state = 1;
            this.action = 1;
            // Keeps the last nonzero owner speed, so a stopped owner does not leave the pet with a
            // speed of zero. When nothing has been saved yet, the owner's speed is copied even if
            // it is 0.
            if(this.master.speed != 0 || this.savedSpeed == 0) {
               this.savedSpeed = this.master.speed;
            }

            this.hasTriedTrail = false;
            this.setTarget(point);
            this.faceToward(point[0], point[1]);
            this.selectAnim();
            this.updateSpeed();
         }
      }

   }

   /**
    * Far means 25600 or more, which is the same threshold that updateFollow uses to stop
    * following.
    */
   public boolean isFarFromOwner() {
      int dist = cGame.Math_DistPointPoint(this.master.worldX - this.worldX, this.master.worldY - this.worldY);
      return dist >= 25600;
   }

   /**
    * Uses three distance bands. At 102400 or more it resets. At 46080 or more it catches up at 120
    * percent, so a saved 10 becomes 12. Otherwise it uses the saved speed, but never faster than
    * the owner while the owner is in state 1 or 2.
    */
   public void updateSpeed() {
      int dist = cGame.Math_DistPointPoint(this.master.worldX - this.worldX, this.master.worldY - this.worldY);
      if(dist >= 102400) {
         this.reset();
      } else if(dist >= 46080) {
         this.speed = this.savedSpeed * 120 / 100;
      } else {
         this.speed = this.savedSpeed;
         if(this.speed > this.master.speed && (this.master.state == 1 || this.master.state == 2)) {
            this.speed = this.master.speed;
         }
      }

   }

   public void updateFollow() {
      switch(this.state) {
      case 0:
         this.speed = 0;
         if(cGame.Math_DistPointPoint(this.master.worldX - this.worldX, this.master.worldY - this.worldY) >= 102400) {
            this.reset();
         }
         break;
      case 1:
         // The target counts as reached when it is within one zoom-scaled speed step. The pet then
         // moves on to the next queued point.
         if(this.isWithin(this.targetX, this.targetY, this.scaleByZoom(this.speed))) {
            this.dropTrailPoint();
            if(this.trail.size() > 0) {
               this.setTarget((int[])((int[])this.trail.elementAt(0)));
            } else if(this.master.state == 0) {
               // The first time the trail runs out while the owner is idle, a point behind the
               // owner is queued. The next time, the pet snaps onto its target and stops.
               if(!this.hasTriedTrail) {
                  this.placeBehindOwner();
                  if(this.trail != null && this.trail.size() > 0) {
                     this.setTarget(((int[])((int[])this.trail.elementAt(0))));
                  }

                  this.hasTriedTrail = true;
               } else {
                  this.worldX = this.targetX;
                  this.worldY = this.targetY;
                  this.state = 0;
                  this.action = 0;
                  this.speed = 0;
                  this.hasTriedTrail = false;
                  this.angle = this.master.angle;
                  this.selectAnim();
                  this.setDirectionAnim(this.action, -1);
               }
            } else if(this.master.state == 1 || this.master.state == 2) {
               // While the owner keeps moving, the owner's current position becomes the next trail
               // point.
               this.addTrailPoint(this.master.worldX, this.master.worldY);
               if(this.trail.size() > 0) {
                  this.setTarget((int[])((int[])this.trail.elementAt(0)));
               }
            }
         }

         this.updateSpeed();
         this.faceToward(this.targetX, this.targetY);
      }

      this.loopAnimation();
      // Close to the owner while following, with the owner in state 0 or 1, the pet stops at its
      // current spot and drops the rest of the trail. Owner state 2 is left out, so in that state
      // the pet keeps following.
      if(!this.isFarFromOwner() && this.state == 1 && (this.master.state == 0 || this.master.state == 1)) {
         this.targetX = this.worldX;
         this.targetY = this.worldY;
         this.clearTrail();
         this.state = 0;
         this.angle = this.master.angle;
         this.selectAnim();
         this.action = 0;
         this.speed = 0;
         this.hasTriedTrail = false;
         this.setDirectionAnim(this.action, -1);
      }

      // The move happens after every state and speed change above, so a stop in this tick takes
      // effect straight away.
      this.move();
      this.updateVelocity();
   }

   @Override
   public void render() {
      if(!paused && this.master != null && !this.master.hasFlag(16392) && !this.master.hasFlag(8192) && !paused && cGame.mode != 21 && cGame.mode != 63 && !cGame.flashOn && cGame.gameMode != 9) {
         this.loadSprite();
         if(this.player != null) {
            this.syncPlayerPos();
            MWLib.s_imageColor = -1258291201;
            int scale = 0;
            // Stored levels of 3 or more add 5 per level above 1 to the base scale of 65. Example:
            // level 3 gives 10, so the scale is 75.
            if(this.level >= 3) {
               scale = (this.level - 1) * 5;
            }

            MWLib.s_drawScaleX = scale + 65;
            MWLib.s_drawScaleY = scale + 65;
            if(this.master.tintMode == 4) {
               MWLib.s_imageColor = -855703552;
            } else if(this.master.tintMode == 3) {
               MWLib.s_imageColor = -861273853;
            }

            int savedScaleX;
            int savedScaleY;
            // Stored levels of 4 or more draw the overlay player at full scale at the pet's
            // position, then restore the pet's scale. Lower levels paint frame 92 of sprites[2]
            // instead. Both are drawn before the pet itself.
            if(this.level >= 4) {
               savedScaleX = MWLib.s_drawScaleX;
               savedScaleY = MWLib.s_drawScaleY;
               if(this.petPlayer != null) {
                  MWLib.s_drawScaleX = 100;
                  MWLib.s_drawScaleY = 100;
                  this.petPlayer.SetPos(this.player.posX, this.player.posY);
                  this.petPlayer.Update(MWLib.s_game_frameDT);
                  this.petPlayer.Render();
                  MWLib.s_drawScaleX = savedScaleX;
                  MWLib.s_drawScaleY = savedScaleY;
               }
            } else if(cGame.sprites[2] != null) {
               cGame.sprites[2].PaintFrame(cGame.g, 92, this.player.posX, this.player.posY, 0);
            }

            this.player.Render();
            // The tint and scale are global drawing state, so they are reset here to keep them off
            // the next thing drawn.
            MWLib.s_imageColor = -1;
            MWLib.s_drawScaleX = 100;
            MWLib.s_drawScaleY = 100;
         }
      }

   }

   @Override
   void loadSprite() {
      // A sprite is loaded when there is no player yet, or when the player still uses sprites[1].
      // The lookup uses petId, and nothing changes until that scene sprite exists.
      if(this.player == null || this.player.sprite == cGame.sprites[1]) {
         MWLibSprite sprite = (MWLibSprite)cGame.sceneSprites.get(new Integer(this.petId));
         if(sprite != null) {
            if(this.player == null) {
               this.player = new MWLibPlayer(sprite, cGame.Math_FixedPointToInt(this.worldX), cGame.Math_FixedPointToInt(this.worldY));
               if(this.player != null) {
                  this.player.SetAnim(0, -1);
               }

               this.applyBounds();
            } else {
               this.player.SetSprite(sprite);
               this.player.SetAnim(0, -1);
               this.applyBounds();
            }
         }
      }

   }

   /**
    * The owner must not be null, because its angle is read at once and used again by every
    * positioning method.
    */
   public cHeroPet(cEnemy owner) {
      this.master = owner;
      this.angle = this.master.angle;
      this.state = 0;
      this.hasTriedTrail = false;
   }
}
