package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The player trade with the player standing in town (the stand-in's Yun Xi), from his popup's action 4. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class TradeJobsTest extends GameSession {
   /** The invitation (3900) is taken, the trade panel (state 47, 3903) opens; 150 put in through the money form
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

   /** Locking an offer with nothing in it is answered by its message (3904 b 0) and the offer stays open; key 8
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

   /** A bag item's tip key puts it in the offer, drawn in its first cell; locked and confirmed, it leaves the bag
    * for the other side, whose offer in the next trade (his last bag item) it is. */
   @Test
   public void anItemOfTheBagChangesHands() {
      openTrade("trade03");
      int[] cell = {cGame.offsetX + 31 + cGame.sprites[3].GetFrameWidth(210) / 2, cGame.offsetY + 265 + 8};
      int empty = host.screen().getPixel(cell[0], cell[1]);
      String name = offerTheFirstBagItem();
      assertNotEquals(empty, host.screen().getPixel(cell[0], cell[1]));
      int held = count(name);
      key(5);
      assertTrue(host.framesUntil(60, () -> cGameGoods.buyGoods.countFilled() == 1));
      key(6);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 9));
      assertTrue(host.framesUntil(60, () -> count(name) < held));
      settle();
      playerPopup();
      openTrade();
      offerTheFirstBagItem();
      key(5);
      assertTrue(host.framesUntil(60, () -> cGameGoods.buyGoods.countFilled() == 1));
      assertEquals(name, cGame.ServerStringContainer_Get(2).getValue(cGameGoods.buyGoods.getItem(0).m_data[1]));
   }

   /** Taps the bag's first item (its tip opens), then the tip's key; returns the item's name. */
   private String offerTheFirstBagItem() {
      MWLibItem it = cGameGoods.bagGoods.getFilteredItem(0);
      int w = cGame.sprites[3].GetFrameWidth(210), h = cGame.sprites[3].GetFrameHeight(210);
      host.tap(cGame.offsetX + 461 + w / 2, cGame.offsetY + 65 + h / 2);
      assertTrue(cGameGoods.goodsPanelOpen);
      int[] b = cGameUI.gridCells[0];
      host.tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
      host.frames(5);
      return cGame.ServerStringContainer_Get(2).getValue(it.m_data[1]);
   }

   /** Opens the popup of the player standing in town and taps its trade (4). */
   private void openTrade(String account) {
      playerPopup(account);
      openTrade();
   }

   private void openTrade() {
      popupAction(4);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 47));
      host.frames(10);
   }

   /** Taps the trade panel's key (UI 30). */
   private void key(int k) {
      tapMiddle(cGameUI.getComponent(30, 0, k));
   }
}
