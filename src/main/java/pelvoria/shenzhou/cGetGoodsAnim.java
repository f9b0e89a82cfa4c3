/*
 * Moves a picked-up item icon through a timed sequence. It waits until the spawn time, eases
 * toward a middle point, pauses there, then eases toward the end point. update() advances an
 * internal millisecond clock from the game's frame delta and drives a byte state machine.
 * checkReached moves the state on when the current position exactly matches the middle or end
 * point. The getters expose the position, state and timing so callers can draw the icon and tell
 * when it has finished.
 */
package pelvoria.shenzhou;

public class cGetGoodsAnim {
   private int markTime;
   /**
    * These constants name the state values that update() and checkReached compare as plain
    * literals.
    */
   private final byte stateStart = 0;
   private final byte stateWait = 1;
   private final byte stateFlyStart = 2;
   private final byte stateFly = 3;
   private final byte stateArrive = 4;
   private final byte stateDone = 5;
   private final int baseDelay = 1000;
   private final int moveDuration = 900;
   private final int defaultPause = 200;
   private int startTime;
   private int startX;
   private int startY;
   private int curX;
   private int curY;
   private int endX;
   private int endY;
   private int midX;
   private int midY;
   private int spawnTime;
   /**
    * Milliseconds added up by update() since the object was built. Every timing test is measured
    * against this value.
    */
   private int elapsed;
   private byte state;
   /**
    * Both constructors set this to true, so the flight goes through the middle point and the
    * pause.
    */
   private boolean pausesFirst;
   /**
    * A value of -1 means the default pause of 200 ms.
    */
   private int pauseDelay;
   private int totalDuration;

   /**
    * The match must be exact, so the callers snap or converge onto the target first. At the middle
    * point it starts the pause and stores markTime as the pause start. At the end point it marks
    * the animation done.
    */
   private void checkReached(int x, int y) {
      if(this.curX == x && this.curY == y) {
         if(this.pausesFirst && this.state == 2) {
            this.state = 3;
            this.markTime = this.elapsed;
         } else if(this.state == 4) {
            this.state = 5;
         }
      }

   }

   private void updatePause() {
      if(this.pauseDelay == -1) {
         if(this.elapsed - this.markTime >= 200) {
            this.state = 4;
         }
      } else if(this.elapsed - this.markTime >= this.pauseDelay) {
         this.state = 4;
      }

   }

   public int getTotalDuration() {
      return this.totalDuration;
   }

   public int getX() {
      return this.curX;
   }

   public int getY() {
      return this.curY;
   }

   public byte getState() {
      return this.state;
   }

   public int getStartTime() {
      return this.startTime;
   }

   public int getSpawnTime() {
      return this.spawnTime;
   }

   public int getElapsed() {
      return this.elapsed;
   }

   /**
    * Time spent on the end leg. Example: markTime 1000, default pause and elapsed 1500 give 1500 -
    * 1000 - 200 = 300.
    */
   public int getMoveElapsed() {
      short fallbackPause = 200;
      return this.pausesFirst?this.elapsed - this.markTime - (this.pauseDelay == -1?fallbackPause:this.pauseDelay):this.elapsed - this.spawnTime;
   }

   // Advances the animation: wait for spawn time, fly to the middle point, pause, then fly to the end point.
   public void update() {
      if(this.state != 5) {
         // The step is capped at 100 ms, so after a long stall the icon advances at most one
         // capped step per update instead of jumping ahead.
         if(cGame.s_game_frameDT > 100) {
            this.elapsed += 100;
         } else {
            this.elapsed += cGame.s_game_frameDT;
         }

         switch(this.state) {
         case 0:
            if(this.elapsed >= this.spawnTime) {
               this.state = 1;
            }
            break;
         case 1:
            if(this.pausesFirst) {
               this.state = 2;
            } else {
               this.state = 4;
            }
            break;
         case 2:
            // Each update moves the point by a share of the remaining distance, and that share
            // grows with the time since spawn. Example: curX 0, midX 100 and 250 ms in give
            // 250*100/1000 = 25. At 300 ms the point moves another 300*75/1000 = 22, reaching 47.
            this.curX += (this.elapsed - this.spawnTime) * (this.midX - this.curX) / 1000;
            this.curY += (this.elapsed - this.spawnTime) * (this.midY - this.curY) / 1000;
            // Once 1000 ms have passed since spawn, the point snaps to the middle point so that
            // the exact match in checkReached succeeds.
            if(this.elapsed - this.spawnTime > 1000) {
               this.curX = this.midX;
               this.curY = this.midY;
            }

            this.checkReached(this.midX, this.midY);
            break;
         case 3:
            this.updatePause();
            break;
         case 4:
            if(this.pausesFirst) {
               // The end leg is timed from markTime + pause, when the pause at the mid point ended.
               this.curX += (this.elapsed - (this.markTime + (this.pauseDelay == -1?200:this.pauseDelay))) * (this.endX - this.curX) / 900;
               this.curY += (this.elapsed - (this.markTime + (this.pauseDelay == -1?200:this.pauseDelay))) * (this.endY - this.curY) / 900;
            } else {
               this.curX += (this.elapsed - this.spawnTime) * (this.endX - this.curX) / 900;
               this.curY += (this.elapsed - this.spawnTime) * (this.endY - this.curY) / 900;
            }

            this.checkReached(this.endX, this.endY);
         }

         // The total duration is a hard limit: past it the state becomes done even if the end
         // point was never matched exactly.
         if(this.elapsed > this.getTotalDuration()) {
            this.state = 5;
         }
      }

   }

   /**
    * Starts at the start point in the waiting state with the default pause. Every timed value is
    * in the same milliseconds as the elapsed counter.
    */
   public cGetGoodsAnim(int startTime, int startX, int startY, int midX, int midY, int endX, int endY, int spawnTime) {
      this.startTime = startTime;
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      this.curX = startX;
      this.curY = startY;
      this.midX = midX;
      this.midY = midY;
      this.spawnTime = spawnTime;
      this.elapsed = 0;
      this.state = 0;
      this.pausesFirst = true;
      this.pauseDelay = -1;
      short pause = 200;
      // The total is the spawn time, plus 1000 for the first leg, plus the pause, plus the numeric
      // code value of the char literal.
      this.totalDuration = spawnTime + 1000 + pause + '\u0384';
   }

   /**
    * Same as the other constructor, but with a caller-chosen pause that is used in place of the
    * default in both the timing and the total duration.
    */
   public cGetGoodsAnim(int startTime, int startX, int startY, int midX, int midY, int endX, int endY, int spawnTime, int pauseDelay) {
      this.startTime = startTime;
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      this.curX = startX;
      this.curY = startY;
      this.midX = midX;
      this.midY = midY;
      this.spawnTime = spawnTime;
      this.elapsed = 0;
      this.state = 0;
      this.pausesFirst = true;
      this.pauseDelay = pauseDelay;
      this.totalDuration = spawnTime + 1000 + pauseDelay + '\u0384';
   }
}
