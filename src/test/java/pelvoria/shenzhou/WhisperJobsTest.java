package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** J23's private chat with the player met in town (the stand-in's Yun Xi) and J16's trading post, where he sells. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class WhisperJobsTest extends GameSession {
   /** J23: the player popup's private chat (action 3) opens the private input; the line sent reaches him and his answer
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

   /** J16: function grid item 56 opens the trading post (858, then the search 850) with the listings; a row bought (dialog
    * 169, 855) takes its price and puts the item in the bag; one beyond the gold only shows the message. */
   @Test
   public void theTradingPostListsAndSellsAListing() {
      StartupTest.enterMap(host, "post01", "Buyer");
      settle();
      tapMiddle(cGameUI.getComponent(10, 0, 3));
      host.frames(3);
      int[] at = gridCell(56);
      host.tap(at[0], at[1]);
      assertTrue(host.framesUntil(30, () -> cGame.mode == 58));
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

   /** Taps row r of the trading post's search page and confirms the purchase (dialog 169). */
   private void buyRow(int r) {
      host.tap(cGameSocial.pageX() + 300, cGameSocial.pageY() + 80 + r * cGameSocial.ROW_H);
      assertEquals(169, cGameUI.dialogId);
      confirmDialog();
      host.frames(5);
   }
}
