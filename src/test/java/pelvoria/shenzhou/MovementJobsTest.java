package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J5 changing scene through a portal, J6 moving on the map, J7 the world map. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class MovementJobsTest extends GameSession {
   /** Enters the map and taps away the wait notice once it may close. */
   void onMap(String account) {
      StartupTest.enterMap(host, account, "Walker");
      host.framesUntil(200, () -> cGameUI.dialogDuration == 0);
      for (int k = 0; k < 3 && cGameUI.dialogActive; k++) {
         host.tap(400, 100);
      }
      host.framesUntil(100, () -> cGame.hero.state == 0);
   }

   /** Taps the ground at world point (x, y) and waits until the hero stands again. */
   void walkTo(int x, int y) {
      host.tap(x - cGame.cameraX, y - cGame.cameraY);
      host.framesUntil(300, () -> cGame.hero.state == 0);
   }

   /** Taps the middle of button `focus` of UI group `ui` where the game draws it. */
   void press(int ui, int focus) {
      cUIComponent b = cGameUI.getComponent(ui, focus);
      host.tap(b.getScreenX() + b.width / 2, b.getScreenY() + b.height / 2);
   }

   static int heroX() {
      return cGame.hero.worldX >> 8;
   }

   static int heroY() {
      return cGame.hero.worldY >> 8;
   }

   @Test
   public void aTapOnTheGroundWalksTheHeroThere() {
      onMap("mover01");
      walkTo(680, 250);
      assertEquals(680, heroX());
      assertEquals(250, heroY());
   }

   @Test
   public void theJoystickWalksTheHeroItsWay() {
      onMap("mover02");
      int[] stick = MWLib.JoyStickArea;
      int cx = stick[0] + stick[2] / 2, cy = stick[1] + stick[3] / 2;
      int x0 = heroX(), y0 = heroY();
      host.drag(cx, cy, cx + 80, cy);
      host.frames(5);
      assertTrue("hero x " + heroX(), heroX() > x0);
      assertEquals(y0, heroY());
   }

   @Test
   public void walkingIntoTheCavePortalLoadsTheCave() {
      onMap("mover03");
      walkTo(680, 250);
      walkTo(896, 320);
      assertTrue(host.framesUntil(300, () -> cGame.mode == 3));
      assertTrue(host.framesUntil(600, () -> cGame.mode == 9 && "Wolf Cave".equals(cGame.mapName)));
      assertEquals("s_cave", cGame.pendingLabel);
      assertEquals(96, heroX());
      assertEquals(96, heroY());
   }

   @Test
   public void theHudOpensTheWorldMapWithTheTownsPeople() {
      onMap("mover04");
      press(10, 10);        // HUD button 10: the world map
      assertTrue(host.framesUntil(200, () -> cGame.mode == 66 && cMap.visibleItems != null && cMap.visibleItems.size() > 0));
      assertEquals("s_town", cMap.countryCode);
      MWLibVector row = cMap.visibleItems.elementAt(cMap.itemIndex);
      assertEquals("Merchant Lu", row.getUTF(1));
   }
}
