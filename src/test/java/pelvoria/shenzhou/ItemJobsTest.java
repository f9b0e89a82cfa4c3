package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The bag, the forge and an NPC shop, from the map. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class ItemJobsTest extends GameSession {
   /** From launch to the map, the start-up message closed by the key that confirms it. */
   private void enter(String account, String role) {
      StartupTest.enterMap(host, account, role);
      host.frames(70);
      host.key("POUND");
      host.framesUntil(40, () -> !cGameUI.dialogActive);
   }

   /** HUD button 1 opens the bag, which holds what the role was given; a tap on an item shows its tip. */
   @Test
   public void opensTheBagFromTheHudAndShowsAnItem() {
      openBag("bagger01", "Bagger");
      assertEquals(21, cGame.mode);
      assertEquals(5, cGameGoods.bagGoods.getItem(0).m_count);
      assertEquals(1, cGameGoods.bagGoods.getItem(1).m_count);
      host.tap(378, 84);
      host.frames(10);
      assertTrue(cGameGoods.goodsPanelOpen);
      assertEquals(0, cGameGoods.bagGoods.selectedIndex);
   }

   /** The cap's tip, button 0 and the confirmation put it on (544 -> 501): it leaves the bag for equipment slot 2 and
    * the wait notice closes. */
   @Test
   public void equipsAnItemFromTheBag() {
      openBag("bagger02", "Capper");
      useFromTheBag(506);
      assertTrue(host.framesUntil(60, () -> cGameGoods.bagGoods.getItem(2) == null));
      assertNotNull(cGameRole.selectedGoods.getItem(2));
      assertNull(cGameRole.selectedGoods.getItem(1));
      assertTrue(host.framesUntil(10, () -> !cGameUI.dialogActive));   // the wait notice gone with the answer
   }

   /** A worn slot (UI 12) shows the worn sword's tip; button 0 and the confirmation take it off (544 -> 501): it is
    * back in the bag and the bag stays open. */
   @Test
   public void takesOffAWornItemFromItsSlot() {
      openBag("bagger06", "Doffer");
      tapMiddle(cGameUI.getUIContainer(12).components[0]);
      host.frames(5);
      assertTrue(cGameGoods.goodsPanelOpen);
      tapBagButton();
      assertEquals(22, cGameUI.dialogId);
      confirmDialog();
      assertTrue(host.framesUntil(60, () -> cGameRole.selectedGoods.getItem(0) == null));
      assertEquals(4, cGameGoods.bagGoods.countFilled());
      assertEquals(21, cGame.mode);
   }

   /** The same for a potion uses one of the five (544 -> the bag anew). */
   @Test
   public void usesAPotionFromTheBag() {
      openBag("bagger04", "Drinker");
      useFromTheBag(378);
      assertTrue(host.framesUntil(60, () -> cGameGoods.bagGoods.getItem(0).m_count == 4));
   }

   /** Button 0 with no item picked (the tip closed by a tap beside it) only says so, and the message stays on the
    * screen after the tap that raised it. */
   @Test
   public void theBagButtonWithoutAnItemShowsItsMessage() {
      openBag("bagger03", "Picker");
      host.tap(378, 84);
      host.tap(600, 300);   // outside the tip: closes it and drops the pick
      tapBagButton();
      assertTrue(cGameUI.messageText.endsWith(MWLib.Text_GetString(1633)));
      assertTrue(cGameUI.dialogActive);
      assertTrue(drawnNear(0xFFF9DC9E, 300, 225, 200, 22));   // its text (colour -402274) in the middle of the screen
      assertEquals(3, cGameGoods.bagGoods.countFilled());
   }

   /** The bag's button 1 reads the bag anew (502), each time it is pressed, and the bag stays open. */
   @Test
   public void theBagsButtonOneReadsTheBagAgain() {
      openBag("bagger05", "Reader");
      cGameGoods.bagGoods.getItem(0).m_count = 1;   // as the client had it wrong
      tapUi(13, 0, 1);
      assertTrue(host.framesUntil(60, () -> cGameGoods.bagGoods.getItem(0).m_count == 5));
      assertEquals(21, cGame.mode);
      cGameGoods.bagGoods.getItem(0).m_count = 1;   // and again: the first reading does not hold back the second
      tapUi(13, 0, 1);
      assertTrue(host.framesUntil(60, () -> cGameGoods.bagGoods.getItem(0).m_count == 5));
   }

   /** Main-menu tab 9 opens the forge; its enhance tab (UI 61 id 6), the worn sword picked (543 -> 518: its price),
    * button 6 and the confirmation of dialog 163 (547) enhance it for that price; the next step's price comes with it. */
   @Test
   public void enhancesTheWornSwordInTheForge() {
      openForge("forger01", "Forger");
      tapUi(61, 0, 6);
      assertEquals(22, cGame.mode);
      assertEquals(4, cGameGoods.actionKind);
      int gold = cGame.hero.statC;
      host.tap(cGame.offsetX + 52, cGame.offsetY + 75);   // the first of the worn items: the sword
      assertTrue(host.framesUntil(60, () -> cGameGoods.costAmount == 100));
      assertTrue(host.framesUntil(60, () -> !cGameUI.dialogActive));   // the wait notice of the pick
      tapUi(62, 3, 6);
      assertEquals(163, cGameUI.dialogId);
      confirmDialog();
      assertTrue(host.framesUntil(60, () -> cGame.hero.statC == gold - 100));
      assertEquals(22, cGame.mode);
      assertTrue(host.framesUntil(60, () -> cGameGoods.costAmount == 200));   // the next step's price, for the next confirmation
      assertTrue(host.framesUntil(60, () -> cGameRole.selectedGoods.getItem(0).m_data[10] == 1));   // the worn sword's +1 (its name's)
   }

   /** A button of the forge's first tab (UI 62 id 2) with no item picked only says so (text 1770). */
   @Test
   public void aForgeButtonWithoutAnItemShowsItsMessage() {
      openForge("forger02", "Idler");
      tapUi(62, 1, 2);
      assertTrue(noticed(cGameUtils.getString(1770)));
      assertEquals(22, cGame.mode);
   }

   /** Merchant Lu's function menu (607 -> 608), its Trade row (706 -> his answers, 1605) and the answer (1700 -> 1601)
    * open his shop with his ten wares; the page, named by the answer, draws them. */
   @Test
   public void opensAnNpcShopFromItsTradeRow() {
      enter("shopper01", "Shopper");
      openShopFrom(talkTo(340, 230));   // Merchant Lu
      assertEquals(10, cGameGoods.shopGoods.countFilled());
      cUIComponent grid = cGameUI.getComponent(31);
      int x = grid.getScreenX(), y = grid.getScreenY();
      int ware = pixel(offscreen(() -> cGameGoods.shopGoods.paintGrid(x, y, false, false)), x + 32, y + 32);
      assertEquals(ware, pixel(offscreen(cGameGoods::drawStatsPanel), x + 32, y + 32));
   }
}
