package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J19 role sheet, reached from the map through cMIDlet. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
public class CharacterJobsTest extends GameSession {
   /** Enters the map and closes the wait notice (it goes on a key press once its time is up). */
   private void onTheMap(String account) {
      StartupTest.enterMap(host, account, "Rolf");
      assertEquals(9, cGame.mode);
      for (int i = 0; i < 20 && cGameUI.dialogActive; i++) {
         host.frames(20);
         host.key("POUND");
      }
   }

   /** HUD button 1 opens the menu (on the bag page); the tab row along the bottom picks a page. */
   private void menuTab(int tab) {
      host.tap(774, 72);
      host.frames(10);
      host.tap(172 + (tab - 1) * 50, 452);
      host.frames(20);
   }

   @Test
   public void roleSheetShowsTheHerosAttributesAndEquipmentFromTheServer() throws Exception {
      onTheMap("g6sheet");
      menuTab(1);
      assertEquals(20, cGame.mode);
      assertEquals(String.valueOf(cGame.hero.level), cGameUI.getStringValue(0));
      // The sword the stand-in's new role wears: attack 10 + 4 a level + its 12.
      assertEquals("26", cGameUI.getStringValue(5));
      assertEquals("Iron Sword", cGameUI.getStringValue(14));
      assertEquals(5, cGameRole.selectedGoods.getItem(0).m_type); // in the weapon slot, of type weapon
      assertNotNull(cGameRole.roleImage);
   }
}
