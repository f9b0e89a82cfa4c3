package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The compose page (state 62, UI 64), opened by Smith Wang's Compose row (706 -> -543 its recipes). */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class ComposeJobsTest extends GameSession {
   /** Smith Wang's fourth row, Compose, after Talk, Trade and Rankings. */
   private void openCompose() {
      cUIComponent tree = talkTo(500, 230);
      host.tap(tree.x + 60, tree.y + 168);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 62));
      host.frames(10);
   }

   /** Buys n Jade Shards (cell 8) in Merchant Lu's shop, each through its tip's button and the confirmation
    * (dialog 11, 1602), then closes the shop (UI 50 key 5). */
   private void buyShards(int n) {
      openShopFrom(talkTo(340, 230));
      host.frames(10);
      int w = cGame.sprites[3].GetFrameWidth(74), h = cGame.sprites[3].GetFrameHeight(74);
      cUIComponent g = cGameUI.getComponent(31);
      for (int k = 0; k < n; k++) {
         int gold = cGame.hero.statC;
         host.tap(g.getScreenX() + w / 2, g.getScreenY() + 4 * (h + 3) + h / 2);
         int[] b = cGameUI.gridCells[0];
         host.tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
         confirmDialog();
         assertTrue(host.framesUntil(100, () -> cGame.hero.statC == gold - 40));
         host.frames(40);
         settle();   // the purchase's message
      }
      tapMiddle(cGameUI.getComponent(50, 0, 5));   // the first tap closes the last tip, the second the shop
      host.frames(5);
      tapMiddle(cGameUI.getComponent(50, 0, 5));
      assertTrue(host.framesUntil(100, () -> cGame.mode == 9));
   }

   /** Four Jade Shards bought, picked in the page's gem grid (557) and composed (key 8, 558): a Jade Stone
    * for 50 gold enters the bag and the shards leave it. */
   @Test
   public void composesAJadeStone() {
      StartupTest.enterMap(host, "compose01", "Mixer");
      settle();
      buyShards(4);
      openCompose();
      int gold = cGame.hero.statC;
      host.tap(cGame.panelX + 480 + 30, cGame.panelY + 55 + 30);
      host.frames(10);
      assertEquals(1, cGameGoods.splitFlag);
      tapMiddle(cGameUI.getComponent(64, 0, 8));
      assertTrue(host.framesUntil(100, () -> count("Jade Stone") == 1));
      assertEquals(0, count("Jade Shard"));
      assertEquals(gold - 50, cGame.hero.statC);
   }

   /** With no shards laid in, the compose key only says to lay materials in first (text 1753). */
   @Test
   public void composingNothingShowsItsMessage() {
      StartupTest.enterMap(host, "compose02", "Idler");
      settle();
      openCompose();
      int gold = cGame.hero.statC;
      tapMiddle(cGameUI.getComponent(64, 0, 8));
      assertTrue(host.framesUntil(30, () -> cGameUI.messageText != null && cGameUI.messageText.endsWith(cGameUtils.getString(1753))));
      assertEquals(gold, cGame.hero.statC);
   }
}
