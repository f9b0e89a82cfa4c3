package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J9 combat and skills (selecting a monster), J10 death and revival. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
public class CombatJobsTest extends GameSession {
   /** The town's wolves stand on the map; touching one makes it the hero's target. */
   @Test
   public void touchingAWolfSelectsIt() {
      StartupTest.enterMap(host, "fighter1", "Brand");
      host.frames(20);
      cEnemy wolf = wolf();
      assertNotNull(wolf);
      assertEquals(180, wolf.hp);
      host.tap(400, 120);
      host.frames(5);
      tapOn(wolf);
      assertEquals(wolf, cGame.hero.target);
   }

   /** A grey wolf of the town (type 19, camp 2) that the client holds. */
   static cEnemy wolf() {
      for (Object o : cGame.keyMap.values()) {
         cEnemy e = (cEnemy) o;
         if (e.type == 19 && e.camp == 2 && e.hp > 0) {
            return e;
         }
      }
      return null;
   }

   /** Taps where the actor stands on the screen. */
   void tapOn(cActor a) {
      host.tap(cGame.Math_FixedPointToInt(a.worldX) - cGame.cameraX - cGame.viewOffsetX,
            cGame.Math_FixedPointToInt(a.worldY) - cGame.cameraY - cGame.viewOffsetY - 8);
   }
}
