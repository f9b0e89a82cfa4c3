package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The tutorial guide, weather, the debug overlay. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class GuideJobsTest extends GameSession {
   /** A new role (no done-mask in its record) opening its first shop (1601) meets guide 4,
    * whose arrows point at the shop's wares; its step is checked back on the map, where the next
    * tap ends it: bit 4 of the done-mask, sent with 3100 (the stand-in keeps it for the record). */
   @Test
   public void theFirstShopVisitRunsTheShopGuideAndMarksItDone() {
      enter("guide01", "Guided");
      assertEquals(0, cGameGuide.doneMaskLow);
      openShopFrom(talkTo(340, 230));   // Merchant Lu
      assertTrue(cGameGuide.isGuideActive(4));
      host.tap(cGame.panelX + 450, cGame.panelY + 350);   // where the ware arrow points
      assertTrue(cGameGuide.isGuideActive(4));
      cUIComponent close = cGameUI.getComponent(50, 0, 5);
      tapMiddle(close);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 9));
      host.tap(400, 300);
      assertFalse(cGameGuide.active);
      assertEquals(1 << 4, cGameGuide.doneMaskLow);
   }

   /** The digits 9, 9, 6, 1 typed on the map turn the debug mode on (its keys are read as they are let go);
    * then '*' and '0' show its overlay. */
   @Test
   public void theCheatKeysTurnTheDebugOverlayOn() {
      enter("guide03", "Debugger");
      for (String k : new String[] {"9", "9", "6", "1"}) {
         host.key(k);
      }
      assertTrue(MWLibDebug.s_isDbgMode);
      host.key("STAR");
      host.key("0");
      assertTrue(MWLibDebug.s_isDbgDisplayInfo);
   }

   /** The cave's scene data carries weather 2: entering it starts the snow, which the camera's moves leave in place. */
   @Test
   public void enteringTheCaveMakesItSnow() {
      enter("guide02", "Snowed");
      assertEquals(null, cGameWeather.particles);
      walkTo(680, 250);
      walkTo(896, 320);
      assertTrue(host.framesUntil(900, () -> cGame.mode == 9 && "Wolf Cave".equals(cGame.mapName)));
      assertEquals(2, cGame.byteValue);
      ParticleSystem snow = cGameWeather.particles;
      assertNotNull(snow);
      Particale[] flakes = ((SnowEmitter) snow.emitters.elementAt(0)).particles;
      int[] y = new int[flakes.length];
      for (int i = 0; i < y.length; i++) {
         y[i] = flakes[i] == null ? 0 : flakes[i].y;
      }
      host.frames(3);
      int falling = 0;
      for (int i = 0; i < y.length; i++) {
         falling += flakes[i] != null && flakes[i].alive && flakes[i].y > y[i] ? 1 : 0;
      }
      assertTrue(falling > 30);
      // The flakes stand against the ground: as the camera follows the hero walking right, they move the other way.
      host.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
      int moved = 0, shift = 0;
      for (int f = 0; f < 400 && moved < 60; f++) {
         int camera = cGame.cameraX, sum = 0, n = 0;
         int[] x = new int[flakes.length];
         for (int i = 0; i < x.length; i++) {
            x[i] = flakes[i] == null ? 0 : flakes[i].x;
            y[i] = flakes[i] == null ? 0 : flakes[i].y;
         }
         host.frames(1);
         for (int i = 0; i < x.length; i++) {
            if (flakes[i] != null && flakes[i].alive && flakes[i].y >= y[i]) {
               sum += Math.floorMod(flakes[i].x - x[i] + 400, 800) - 400;   // across the wrap at the edges
               n++;
            }
         }
         moved += cGame.cameraX - camera;
         shift += n == 0 ? 0 : sum / n;
      }
      host.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
      assertTrue(moved >= 60);
      assertTrue(shift < -moved / 2);
   }

   /** Enters the map and closes the wait notice (it goes on a key press once its time is up). */
   void enter(String account, String role) {
      StartupTest.enterMap(host, account, role);
      settle();
   }
}
