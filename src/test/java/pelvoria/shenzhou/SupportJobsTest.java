package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J34 the system page of the menu: switching role. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class SupportJobsTest extends GameSession {
   /** HUD button 1 opens the menu; tab 7 of the row along the bottom is the system page (state 5). */
   void systemPage(String account) {
      StartupTest.enterMap(host, account, "Sage");
      host.frames(20);
      host.tap(774, 72);
      host.frames(10);
      host.tap(172 + 6 * 50, 452);
      host.framesUntil(40, () -> cGame.mode == 5);
   }

   void press(int ui, int id) {
      cUIComponent b = cGameUI.getComponent(ui, 0, id);
      host.tap(b.getScreenX() + b.width / 2, b.getScreenY() + b.height / 2);
   }

   @Test
   public void switchingRoleGoesBackToTheRoleList() {
      systemPage("sage01");
      assertEquals(5, cGame.mode);
      press(59, 2);                                                       // switch role (106)
      assertTrue(host.framesUntil(300, () -> cGame.mode == 13));
      assertEquals("Sage", cGameLogin.loginItems[1]);
   }
}
