package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Buying in an NPC shop and selling from the bag, on the shop page (state 32). */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class ShopJobsTest extends GameSession {
   /** From launch to the shop of the NPC at (x, y) on the screen: his Trade row (706) and his answer (1700 -> 1601). */
   private void openShop(String account, String role, int x, int y) {
      enterTown(account, role);
      openShopFrom(talkTo(x, y));
      host.frames(10);
   }

   /** From launch to the map, its start-up message closed. */
   private void enterTown(String account, String role) {
      StartupTest.enterMap(host, account, role);
      host.frames(70);
      host.key("POUND");
      host.framesUntil(40, () -> !cGameUI.dialogActive);
   }

   /** The NPC's answers (Trade row: state 36) close by the page's corner, back to the map with no error in the closing frame. */
   @Test
   public void theAnswersPageClosesBackToTheMap() {
      enterTown("shop03", "Closer");
      cUIComponent tree = talkTo(340, 230);
      host.tap(tree.x + 60, tree.y + 90);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 36));
      String err = errors(() -> {
         host.tap(cGameSocial.pageX() + cGameSocial.PAGE_W - 30, cGameSocial.pageY() + 20);
         host.frames(5);
      });
      assertEquals(9, cGame.mode);
      assertFalse(err, err.contains("Exception"));
   }

   /** The shop page's refresh (key 11, 1604) has the shop's list sent again (1601): its goods are made anew. */
   @Test
   public void theShopsRefreshBringsItsListAgain() {
      openShop("shop04", "Looker", 340, 230);
      cGoods before = cGameGoods.shopGoods;
      tapMiddle(cGameUI.getComponent(50, 0, 11));
      assertTrue(host.framesUntil(100, () -> cGameGoods.shopGoods != before));
      assertEquals(before.countFilled(), cGameGoods.shopGoods.countFilled());
      assertEquals(32, cGame.mode);
   }

   /** Merchant Lu's Pet Manual, its tip's button and the confirmation (dialog 11, 1602): 200 gold
    * leave the money and the manual enters the bag. */
   @Test
   public void buysAnItemInAnNpcShop() {
      openShop("shop01", "Buyer", 340, 230);
      int gold = cGame.hero.statC, filled = cGameGoods.bagGoods.countFilled();
      trade(cGameGoods.shopGoods, 31, 2, 9, 11);
      assertTrue(host.framesUntil(100, () -> cGame.hero.statC == gold - 200));
      assertTrue(host.framesUntil(100, () -> cGameGoods.bagGoods.countFilled() == filled + 1));
   }

   /** On the shop page, the bag's Leather Cap, its tip's button and the confirmation (dialog 14, 1603)
    * sell it: it leaves the bag and half its price (30) comes into the money. */
   @Test
   public void sellsAnItemFromTheBagInAnNpcShop() {
      openShop("shop02", "Seller", 340, 230);
      int gold = cGame.hero.statC, filled = cGameGoods.bagGoods.countFilled();
      trade(cGameGoods.bagGoods, 17, 5, 2, 14);
      assertTrue(host.framesUntil(100, () -> cGame.hero.statC == gold + 30));
      assertTrue(host.framesUntil(100, () -> cGameGoods.bagGoods.countFilled() == filled - 1));
   }

   /** Smith Wang's Jade Ring costs 900, more than the 500 a new role has: 1602's answer says so
    * and the money stays. */
   @Test
   public void tooLittleMoneyBuysNothing() {
      openShop("shop03", "Poorman", 500, 230);
      int gold = cGame.hero.statC;
      trade(cGameGoods.shopGoods, 31, 2, 1, 11);
      assertTrue(host.framesUntil(100, () -> cGameUI.messageText != null && cGameUI.messageText.endsWith("Not enough gold: Jade Ring costs 900.")));
      assertEquals(gold, cGame.hero.statC);
   }
}
