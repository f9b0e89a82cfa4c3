package pelvoria.shenzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The store overlay (its pages, limited-time offers and try-on), the recharge page. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class StoreJobsTest extends GameSession {
   /** The HUD's store key opens the overlay; on the gold tab the first good is bought for its price, and the overlay
    * stays over the map (the count dialog's press is not the HUD's bag key beneath). */
   @Test
   public void buyingOnTheGoldTabTakesThePriceAndFillsTheBag() {
      openStore("store1");
      press(78, 1);
      assertTrue(host.framesUntil(100, () -> cGame.itemSet == 1));
      int gold = cGame.hero.statC, filled = cGameGoods.bagGoods.countFilled();
      MWLibItem good = (MWLibItem) cGame.bagItems2.elementAt(0);
      int price = good.m_data[good.m_data.length - 3];
      buy(400, 177);
      assertTrue(host.framesUntil(100, () -> cGame.hero.statC == gold - price && cGameGoods.bagGoods.countFilled() == filled + 1));
      assertEquals(120, price);
      assertEquals(9, cGame.mode);
      assertTrue(cGame.alertOn);
   }

   /** After a purchase (its count dialog took the focus) the up key does not hang the overlay, whose tabs still take a
    * tap. (Over the map the keys do not move along the tabs: the HUD beneath selects its own container each frame, and
    * the focus is shared.) */
   @Test
   public void afterAPurchaseTheUpKeyLeavesTheOverlaysTabsWorking() {
      openStore("store5");
      press(78, 1);
      assertTrue(host.framesUntil(100, () -> cGame.itemSet == 1));
      buy(400, 177);
      host.frames(10);
      host.key("DPAD_UP");
      press(78, 0);
      assertTrue(host.framesUntil(100, () -> cGame.itemSet == 0));
   }

   /** The overlay's gold tab (its key 1) picks the tab only: the map's HUD beneath, whose key 1 opens the menu, does
    * not act on the same press. */
   @Test
   public void aTabOfTheOverlayDoesNotOpenTheMenuBeneath() {
      openStore("store6");
      press(78, 1);
      assertTrue(host.framesUntil(100, () -> cGame.itemSet == 1));
      host.frames(10);
      assertEquals(9, cGame.mode);
   }

   /** Asking for more of a limited-time offer than its stock shows the stock message and sends nothing. */
   @Test
   public void askingForMoreThanAnOffersStockShowsItsMessage() {
      openStore("store2");
      MWLibItem offer = (MWLibItem) cGame.goodsListA.elementAt(1);
      assertEquals(1, offer.m_data[offer.m_data.length - 2]);
      host.tap(cGame.offsetX + 164, cGame.offsetY + 182 + 130);
      assertTrue(host.framesUntil(20, () -> cGameUI.dialogActive && cGameUI.dialogId == 181));
      host.drag(590, 227, 590, 197);
      host.frames(10);
      assertEquals(2, cGameUI.choiceCounts[2]);
      press(53, 2);
      host.frames(3);
      assertTrue(noticed(cGameUtils.getString(2374)));
   }

   /** The store's recharge key asks for the recharge page, whose address is opened by the platform. */
   @Test
   public void theRechargeKeyOpensTheRechargePage() {
      openStore("store3");
      press(78, 7);
      assertTrue(host.framesUntil(50, () -> Shadows.shadowOf(host.midlet).peekNextStartedActivity() != null));
      Intent page = Shadows.shadowOf(host.midlet).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, page.getAction());
      assertTrue(page.getDataString(), page.getDataString().matches("http://127\\.0\\.0\\.1:\\d+/recharge\\?role=\\d+"));
   }

   /** Touching a limited-time garment's icon opens its detail and tries it on a copy of the hero. */
   @Test
   public void touchingAGarmentTriesItOnACopyOfTheHero() {
      openStore("store4");
      int[] own = cGame.hero.skills.clone();
      host.tap(cGame.offsetX + 91, cGame.offsetY + 163);
      assertTrue(host.framesUntil(10, () -> cGame.blinkOn && cGame.flashOn));
      assertEquals(4, cGame.tryOnView.preview.skills[0]);
      assertArrayEquals(own, cGame.hero.skills);
   }

   /** Enters the map, closes the wait notice and opens the store with the HUD's key 16. */
   void openStore(String account) {
      StartupTest.enterMap(host, account, "Brand");
      for (int i = 0; i < 20 && cGameUI.dialogActive; i++) {
         host.frames(20);
         host.key("POUND");
      }
      press(10, 16);
      assertTrue(host.framesUntil(100, () -> cGame.alertOn && cGame.bagItems2 != null && cGame.goodsListA != null));
   }

   /** Taps the buy button at (x, y) of the overlay and confirms the count dialog's 1. */
   void buy(int x, int y) {
      host.tap(cGame.offsetX + x + 5, cGame.offsetY + y + 5);
      assertTrue(host.framesUntil(20, () -> cGameUI.dialogActive && cGameUI.dialogId == 181));
      press(53, 2);
   }

   /** Taps the middle of button `focus` of UI group `ui` where the game draws it. */
   void press(int ui, int focus) {
      cUIComponent b = cGameUI.getComponent(ui, focus);
      tapMiddle(b);
   }
}
