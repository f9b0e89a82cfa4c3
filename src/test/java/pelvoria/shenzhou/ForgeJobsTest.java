package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The forge's socket tab (open a socket, take a gem out, set one), from the map through the bag. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class ForgeJobsTest extends GameSession {
   /** From launch through the bag (HUD button 1) and main-menu tab 9 to the forge's socket tab (UI 61 id 3), the worn
    * sword picked (its socket 0 holds the new role's Jade Shard, 1 and 2 are closed). */
   private void openSockets(String account, String role) {
      openForge(account, role);
      tapUi(61, 0, 3);
      assertEquals(1, cGameGoods.actionKind);
      host.tap(cGame.offsetX + 52, cGame.offsetY + 75);
      host.frames(5);
   }

   /** The worn sword's socket k: -2 closed, -1 open, else its gem's icon. */
   private static int socket(int k) {
      return cGameRole.selectedGoods.getItem(0).m_data[27 + 2 * k];
   }

   /** After a potion used from the bag (544), main-menu tab 9 opens the forge with nothing picked, and no frame
    * throws: its enhance tab (UI 61 id 6) takes the worn sword's pick (543 -> its price, 518). */
   @Test
   public void theForgeOpensAfterAnItemUsedFromTheBag() {
      openBag("forger03", "User");
      useFromTheBag(378);
      assertTrue(host.framesUntil(60, () -> cGameGoods.bagGoods.getItem(0).m_count == 4));
      String err = errors(() -> {
         tapUi(7, 0, 9);
         assertTrue(host.framesUntil(60, () -> cGame.mode == 22));
         tapUi(61, 0, 6);
         host.tap(cGame.offsetX + 52, cGame.offsetY + 75);
         assertTrue(host.framesUntil(60, () -> cGameGoods.costAmount == 100));
      });
      assertFalse(err, err.contains("Exception"));
   }

   /** Socket 1 of the sword is closed: its key (UI 62 id 4) opens it (560) for 400 gold. */
   @Test
   public void opensASocket() {
      openSockets("socket01", "Opener");
      int gold = cGame.hero.statC;
      assertEquals(-2, socket(1));
      tapUi(62, 0, 4);
      assertTrue(host.framesUntil(60, () -> cGame.hero.statC == gold - 400));
      assertTrue(host.framesUntil(60, () -> socket(1) == -1));
   }

   /** The key of socket 0 picks its Jade Shard, a second tap takes it out (561): back to the bag,
    * where the tab's gem grid shows it. */
   @Test
   public void takesAGemOut() {
      openSockets("socket02", "Taker");
      int filled = cGameGoods.bagGoods.countFilled();
      tapUi(62, 0, 3);
      tapUi(62, 0, 3);
      assertTrue(host.framesUntil(60, () -> cGameGoods.bagGoods.countFilled() == filled + 1));
      assertTrue(host.framesUntil(60, () -> socket(0) == -1));
      assertEquals(13, cGameGoods.bagGoods.getFilteredItem(0).m_type);   // shown in the tab's gem grid (filter 13)
   }

   /** The gem taken out of socket 0 is picked in the tab's gem grid, a second tap sets it (564) in that socket
    * again, now the first open empty one. */
   @Test
   public void setsAGemFromTheBag() {
      openSockets("socket03", "Setter");
      tapUi(62, 0, 3);
      tapUi(62, 0, 3);
      assertTrue(host.framesUntil(60, () -> socket(0) == -1));
      int filled = cGameGoods.bagGoods.countFilled();
      host.tap(cGame.offsetX + 385, cGame.offsetY + 76);
      host.frames(3);
      assertTrue(cGameGoods.goodsPanelOpen);
      host.tap(cGame.offsetX + 385, cGame.offsetY + 76);
      assertTrue(host.framesUntil(60, () -> socket(0) >= 0));
      assertEquals(filled - 1, cGameGoods.bagGoods.countFilled());
   }

   /** With socket 0's gem picked, the main menu still leaves the forge (its bag tab, UI 7 id 3). */
   @Test
   public void aPickedSocketStillLetsTheMenuLeave() {
      openSockets("socket05", "Leaver");
      tapUi(62, 0, 3);
      assertTrue(cGameGoods.isLocked);
      tapUi(7, 0, 3);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 21));
   }

   /** Socket 2's key while socket 1 is still closed only says to open that one first (text 1751). */
   @Test
   public void aSocketPastAClosedOneShowsItsMessage() {
      openSockets("socket04", "Skipper");
      int gold = cGame.hero.statC;
      tapUi(62, 0, 5);
      assertTrue(noticed(cGameUtils.getString(1751)));
      host.frames(30);
      assertEquals(-2, socket(2));
      assertEquals(gold, cGame.hero.statC);
   }
}
