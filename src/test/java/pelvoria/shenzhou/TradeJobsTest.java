package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J16 the player trade with the player standing in town (the stand-in's Yun Xi), from his popup's action 4. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class TradeJobsTest extends GameSession {
   /** J16: the invitation (3900) is taken, the trade panel (state 47, 3903) opens; 150 put in through the money form
    * (18) and the offer locked (key 5, 3904) bring his Jade Ring into the other side (3905); the confirmation (key 6,
    * 3906) exchanges them: the money goes, the ring comes into the bag and the panel closes (3908). */
   @Test
   public void moneyForAnItemChangesHands() {
      openTrade("trade01");
      host.tap(265, 418);   // the money line (actionRect)
      assertTrue(host.framesUntil(20, () -> cGame.s_display.getCurrent() instanceof cForm));
      host.tap(400, 50);
      host.text("1");
      host.tap(400, 75);
      host.text("50");
      host.tap(252, 112);
      host.frames(10);
      assertEquals(150, cGameGoods.selectedSlot);
      key(5);
      assertTrue(host.framesUntil(60, () -> cGameGoods.buyGoods.countFilled() == 1));
      assertEquals(1, cGameGoods.tabMode);
      int gold = cGame.hero.statC;
      key(6);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 9));
      assertTrue(host.framesUntil(60, () -> cGame.hero.statC == gold - 150));
      assertTrue(host.framesUntil(60, () -> cGameGoods.bagGoods.countItems(3003, -1) == 1));
   }

   /** J16: locking an offer with nothing in it is answered by its message (3904 b 0) and the offer stays open; key 8
    * leaves the trade (3907). */
   @Test
   public void anEmptyOfferIsRefused() {
      openTrade("trade02");
      key(5);
      assertTrue(host.framesUntil(60, () -> cGameUI.messageText != null && cGameUI.messageText.endsWith("Put an item or money in first.")));
      assertEquals(0, cGameGoods.tabMode);
      settle();
      key(8);   // leaves the trade (3907)
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
   }

   /** Opens the popup of the player standing in town and taps its trade (4). */
   private void openTrade(String account) {
      playerPopup(account);
      popupAction(4);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 47));
      host.frames(10);
   }

   /** Taps the trade panel's key (UI 30). */
   private void key(int k) {
      tapMiddle(cGameUI.getComponent(30, 0, k));
   }
}
