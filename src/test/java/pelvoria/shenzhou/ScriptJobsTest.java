package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The automation script's panel on the map (cGame.activeScript): its key opens the entries every account has. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class ScriptJobsTest extends GameSession {
   /** Enters the map, where the script starts once the pet list has come (the map entered again from the bag), and
    * taps the script's key (its status box), which opens its entries. */
   private void openPanel(String account) {
      openBag(account, "Scripter");
      tapMiddle(cGameUI.getComponent(7, 8));   // the menu closes
      assertTrue(host.framesUntil(60, () -> cGame.mode == 9 && cGame.activeScript != null));
      host.tap(cGame.panelX + 489 + 46, cGame.panelY + 91 + 20);
   }

   /** Taps the panel's key at (x, y), 92 x 39 (Script.buttonRects). */
   private void entry(int x, int y) {
      host.tap(cGame.panelX + x + 46, cGame.panelY + y + 20);
   }

   /** The hunting entry (the first) turns auto-play on and closes the entries. */
   @Test
   public void theHuntingEntryTurnsAutoPlayOn() {
      openPanel("script01");
      entry(340, 180);
      assertEquals(2, cGameAssist.pendingAction);
   }

   /** The pet update (the third entry) asks a pet without a level on its label for its details (1502, as the pet
    * page does under protocol 8 and later), whose level row reaches the label; the script keeps running: its status,
    * under its key once the entries close (their close key), stays green. */
   @Test
   public void thePetUpdateAsksForThePetsLevelAndKeepsRunning() throws ReflectiveOperationException {
      openPanel("script02");
      cPet pet = (cPet) cGameRole.petList.elementAt(cGameRole.petList.elementAt(0) == cGameRole.findPet(cGameRole.activePetId) ? 1 : 0);
      java.lang.reflect.Field labels = Script.class.getDeclaredField("petLabels");
      labels.setAccessible(true);
      String err = errors(() -> {
         entry(340, 260);
         assertTrue(waitFor(30000, () -> pet.values != null));
         host.frames(5);
         host.tap(cGame.panelX + 260 + 25, cGame.panelY + 100 + 25);   // the entries' close key
         host.frames(3);
      });
      assertFalse(err, err.contains("Exception"));
      assertTrue(((java.util.Vector) labels.get(cGame.activeScript)).contains(pet.petIds[0] + ":1/20"));   // its level, of 20
      assertTrue(drawnNear(0xFF00FF00, cGame.panelX + 492, cGame.panelY + 126, 90, 26));
      assertFalse(drawnNear(0xFFFF0000, cGame.panelX + 492, cGame.panelY + 126, 90, 26));
   }
}
