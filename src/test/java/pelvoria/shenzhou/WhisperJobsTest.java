package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Private chat with the player met in town (the stand-in's Yun Xi) and the trading post, where he sells. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class WhisperJobsTest extends GameSession {
   /** The player popup's private chat (action 3) opens the private input; the line sent reaches him and his answer
    * comes back; both stand in the chat log on the private channel. */
   @Test
   public void aPrivateLineToThePlayerIsAnsweredInThePrivateLog() {
      playerPopup("whisp01");
      popupAction(3);
      host.frames(5);
      host.text("Well met");
      formCommand(44);
      MWLibQueue log = ReflectionHelpers.getStaticField(cGameSocial.class, "chatLog");
      assertTrue(host.framesUntil(50, () -> log.m_size == 2));
      cChat mine = (cChat) log.m_head.data, his = (cChat) log.m_rear.data;
      assertEquals(cGame.hero.uid, mine.channelId);
      assertEquals("Well met", mine.topic);
      assertEquals("Yun Xi", his.channelName);
      assertTrue(his.topic.contains("Well met"));
      java.util.Vector rows = ReflectionHelpers.callStaticMethod(cGameSocial.class, "chatRows");
      assertEquals(2, rows.size());   // the private tab of the chat shows both
   }

   /** Function grid item 56 opens the trading post (858, then the search 850) with the listings; a row bought (dialog
    * 169, 855) takes its price and puts the item in the bag; one beyond the gold only shows the message. */
   @Test
   public void theTradingPostListsAndSellsAListing() {
      openPost("post01", "Buyer");
      host.tap(150, 170);   // the category Armour
      assertTrue(host.framesUntil(30, () -> cGame.mode == 58 && cGameSocial.goodsA != null && cGameSocial.goodsA.length == 2));
      int gold = cGame.hero.statC, filled = cGameGoods.bagGoods.countFilled();
      buyRow(1);
      assertTrue(host.framesUntil(30, () -> noticed("Not enough gold.")));
      assertEquals(gold, cGame.hero.statC);
      buyRow(0);
      assertTrue(host.framesUntil(30, () -> cGameSocial.goodsA.length == 1));
      assertTrue(host.framesUntil(30, () -> cGame.hero.statC == gold - 300));
      assertEquals(filled + 1, cGameGoods.bagGoods.countFilled());
   }

   /** A tap on the trading post's list area under its rows, level with a category of the tree, picks no category. */
   @Test
   public void aTapUnderTheTradingPostsRowsKeepsTheCategory() {
      openPost("post04", "Browser");
      host.tap(150, 170);   // the category Armour
      assertTrue(host.framesUntil(30, () -> cGameSocial.goodsA != null && cGameSocial.goodsA.length == 2));
      int group = cGameSocial.treeSelectedGroup, kind = cGameSocial.treeSelectedChild;
      host.tap(360, 260);   // no row there; the tree's Goods row is at its left
      host.frames(20);
      assertEquals(group, cGameSocial.treeSelectedGroup);
      assertEquals(kind, cGameSocial.treeSelectedChild);
      assertEquals(2, cGameSocial.goodsA.length);
   }

   /** The trading post's key "My" shows the own listings (851) beside the bag; an item picked there asks its price
    * (form 28) and key 3 lists it (853): its row shows; the row picked and key 2 withdraw it (dialog 174, 852). */
   @Test
   public void anItemListedOnTheTradingPostShowsAndIsWithdrawn() {
      openPost("post02", "Seller");
      host.tap(cGameSocial.pageX() + 90, cGameSocial.pageY() + cGameSocial.PAGE_H - 28);   // My
      assertTrue(host.framesUntil(30, () -> cGameSocial.tabIndex2 == 1 && cGameSocial.goodsB != null));
      cUIComponent grid = cGameUI.getComponent(41, 1, 6);
      host.tap(grid.getScreenX() + 20, grid.getScreenY() + 20);   // the bag's first cell: the potions
      assertTrue(host.framesUntil(30, () -> cGame.s_display.getCurrent() instanceof cForm));
      host.text("1");          // gold
      host.tap(400, 94);
      host.text("50");         // silver
      host.tap(252, 131);
      host.frames(5);
      assertEquals(150, cGameSocial.priceAmount);
      tapMiddle(cGameUI.getComponent(41, 1, 3));
      assertTrue(host.framesUntil(60, () -> cGameSocial.goodsB.length == 1 && count("Small Healing Potion") == 4));
      host.frames(3);
      int x = cGameSocial.pageX() + 30, y = cGameSocial.pageY() + 65;
      assertTrue(drawnNear(0xFFFFFFFF, x, y, 280, 30));   // its row: the name and the price
      host.tap(x + 50, y + 15);
      tapMiddle(cGameUI.getComponent(41, 1, 2));
      assertEquals(174, cGameUI.dialogId);
      confirmDialog();
      assertTrue(host.framesUntil(60, () -> cGameSocial.goodsB.length == 0 && count("Small Healing Potion") == 5));
      host.frames(3);
      assertFalse(drawnNear(0xFFFFFFFF, x, y, 280, 30));
   }

   /** The tap that opens the trading post picks no category on it: a search by name ("Search", form 26) finds his
    * Jade Ring. */
   @Test
   public void theTradingPostFindsAListingByName() {
      openPost("post03", "Finder");
      host.tap(cGameSocial.pageX() + cGameSocial.PAGE_W - 90, cGameSocial.pageY() + cGameSocial.PAGE_H - 28);   // ?
      assertTrue(host.framesUntil(30, () -> cGame.s_display.getCurrent() instanceof cForm));
      host.text("Ring");
      host.tap(252, 143);   // its key 44
      assertTrue(host.framesUntil(30, () -> cGameSocial.goodsA != null && cGameSocial.goodsA.length == 1));
      assertEquals("Jade Ring", cGame.ServerStringContainer_Get(4).getValue(cGameSocial.goodsA[0][3]));
      host.frames(3);
      assertTrue(drawnNear(0xFFFFFFFF, cGameSocial.pageX() + 250, cGameSocial.pageY() + 65, 200, 30));   // its row
   }

   /** From launch to the trading post: function grid (HUD button 3) item 56 (858, then the search 850), state 58. */
   private void openPost(String account, String role) {
      StartupTest.enterMap(host, account, role);
      settle();
      tapMiddle(cGameUI.getComponent(10, 0, 3));
      host.frames(3);
      int[] at = gridCell(56);
      host.tap(at[0], at[1]);
      assertTrue(host.framesUntil(30, () -> cGame.mode == 58));
   }

   /** Taps row r of the trading post's search page and confirms the purchase (dialog 169). */
   private void buyRow(int r) {
      host.tap(cGameSocial.pageX() + 300, cGameSocial.pageY() + 80 + r * cGameSocial.ROW_H);
      assertEquals(169, cGameUI.dialogId);
      confirmDialog();
      host.frames(5);
      settle();   // the wait notice the confirmation raised (text 72)
   }
}
