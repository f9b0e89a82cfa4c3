package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J13: the bag, from the map. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
public class ItemJobsTest extends GameSession {
   /** From launch to the map, the start-up message closed by the key that confirms it. */
   private void enter(String account, String role) {
      StartupTest.enterMap(host, account, role);
      host.frames(70);
      host.key("POUND");
      host.framesUntil(40, () -> !cGameUI.dialogActive);
   }

   /** J13: HUD button 1 opens the bag, which holds what the role was given; a tap on an item shows its tip. */
   @Test
   public void opensTheBagFromTheHudAndShowsAnItem() {
      enter("bagger01", "Bagger");
      host.tap(774, 72);
      host.framesUntil(60, () -> cGame.mode == 21);
      assertEquals(21, cGame.mode);
      assertEquals(5, cGameGoods.bagGoods.getItem(0).m_count);
      assertEquals(1, cGameGoods.bagGoods.getItem(1).m_count);
      host.tap(378, 84);
      host.frames(10);
      assertTrue(cGameGoods.goodsPanelOpen);
      assertEquals(0, cGameGoods.bagGoods.selectedIndex);
   }
}
