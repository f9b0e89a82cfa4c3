package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Mail: a mail's contents and taking its attachment, from the mailbox page (state 71); changing the line. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class PostJobsTest extends GameSession {
   /** HUD button 5 (activities), the mailbox's icon and its key (2312): the mail page, state 71. */
   void mailbox(String account) {
      StartupTest.enterMap(host, account, "Sage");
      settle();
      tapMiddle(cGameUI.getComponent(10, 0, 5));
      host.framesUntil(60, () -> cGame.mode == 35 && cGameNotice.emptyListA.size() == 10);
      host.tap(215, 305);
      host.framesUntil(30, () -> cGameNotice.lookupTable != null);
      tapMiddle(cGameUI.getComponent(67, 0, 5));
      assertTrue(host.framesUntil(60, () -> cGame.mode == 71));
   }

   /** The text strFmtText laid out in fmt. */
   static String shown(Vector fmt) {
      StringBuilder s = new StringBuilder();
      for (Object o : fmt) {
         if (o instanceof MWLib.StrFmtPiece && ((MWLib.StrFmtPiece) o).text != null) {
            s.append(((MWLib.StrFmtPiece) o).text);
         }
      }
      return s.toString();
   }

   /** Key 1 shows the first mail's contents (buildRewardText); its take button (2366) puts its money and item
    * into the bag and marks it taken. */
   @Test
   public void aMailShowsItsContentsAndItsAttachmentIsTaken() {
      mailbox("mailer1");
      int gold = cGame.hero.statC;
      assertNull(cGameGoods.bagGoods.getItem(3));
      tapMiddle(cGameUI.getComponent(80, 0, 1));
      assertTrue(cGameNotice.isShowing);
      String text = shown(cGameNotice.descLines);
      assertTrue(text, text.contains("+ 1") && text.contains("Mana Draught x 3"));   // 100 gold shows as 1 of icon 0
      host.tap(cGame.panelX + 49 + 58, cGame.panelY + 213 + 23);
      assertTrue(host.framesUntil(60, () -> ((MWLibVector) cGameNotice.goodsList.elementAt(0)).getByte(2) == 2));
      assertTrue(host.framesUntil(30, () -> cGame.hero.statC == gold + 100));
      assertEquals(3, cGameGoods.bagGoods.getItem(3).m_count);
   }

   /** The mail page's keys carry words: the take key under a mail with something to take (sprite 4's animation 277)
    * and the keys 1-5 that show a mail. */
   @Test
   public void theMailPagesKeysCarryTheirWords() {
      mailbox("mailer2");
      host.frames(3);
      assertTrue(drawnNear(0xFFFFFFFF, cGame.panelX + 49, cGame.panelY + 225, 117, 35));
      assertEquals("Mail1", cGameUtils.getString(cGameUI.getComponent(80, 0, 1).textId));
   }

   /** With one mail, the page's other keys show the stand-in's empty slots (its five records), not a throw. */
   @Test
   public void theMailPagesOtherKeysShowTheirSlots() {
      mailbox("mailer3");
      for (int k = 2; k <= 5; k++) {
         tapMiddle(cGameUI.getComponent(80, 0, k));
         host.frames(3);
         assertTrue("Mail" + k, cGameNotice.isShowing);
         host.tap(400, 100);   // a release closes the box
         host.frames(3);
      }
      assertTrue(drawnNear(0xFFFFFF00, cGame.panelX + 4 * 147 + 80, cGame.panelY + 195, 60, 20));   // slot 5's name
   }

   /** The player met in town (the stand-in's Yun Xi, on line 1), or null. */
   static cEnemy met() {
      cEnemy met = null;
      for (Object o : cGame.keyMap.values()) {
         met = ((cEnemy) o).type == 0 && "Yun Xi".equals(((cEnemy) o).name) ? (cEnemy) o : met;
      }
      return met;
   }

   /** HUD button 10 opens the world map; its lines tab (254) lists the town's three lines. */
   void lines() {
      tapMiddle(cGameUI.getComponent(10, 0, 10));
      // the 251 reply is read on the network thread: its rows stand before its notice (showNotice) is taken down
      assertTrue(host.framesUntil(200, () -> cGame.mode == 66 && cMap.itemRects != null && !cGameUI.dialogActive));
      tapMiddle(cGameUI.getComponent(74, 0, 6));
      boolean listed = host.framesUntil(200, () -> cMap.mode == 2 && cMap.visibleItems.size() == 3);
      assertTrue("state " + cGame.mode + ", map mode " + cMap.mode + ", rows " + cMap.visibleItems.size(), listed);
      host.frames(3);
   }

   /** Whether the lines page marks row i as the hero's line (frame 496 at the row's right end). */
   boolean marked(int i) {
      int mark = pixel(offscreen(() -> cGame.sprites[3].PaintFrame(MWLib.g, 496, 0, 0, 0)), 1, 1);
      return drawnNear(mark, cGame.panelX + 711, cMap.itemRects[i][1] + 11, 32, 32);
   }

   /** The world map's (HUD button 10) lines tab (254) lists the lines and marks the hero's; a picked row and key
    * 1 run the 5 s bar, which asks for that line (254 b): the players of line 1 go from view, and the list marks line 2. */
   @Test
   public void aPickedLineIsChangedTo() {
      StartupTest.enterMap(host, "liner1", "Sage");
      settle();
      assertNotNull(met());
      lines();
      assertTrue(((MWLibVector) cMap.visibleItems.elementAt(0)).getByte(1) > 0);   // the hero's line 1 has people,
      assertEquals(0, ((MWLibVector) cMap.visibleItems.elementAt(1)).getByte(1));   // line 2 none
      assertTrue(marked(0));
      host.tap(cMap.itemRects[1][0] + 160, cMap.itemRects[1][1] + 17);
      host.frames(3);
      assertEquals(1, cMap.itemIndex);
      boolean bar = false;
      for (int k = 0; k < 3 && cGame.mode == 66; k++) {   // full runs here twice saw no bar after the tap: while the page stays, tap again
         tapMiddle(cGameUI.getComponent(74, 1, 1));
         bar = host.framesUntil(30, () -> cGame.mode == 9 && cGame.progressActive);
      }
      String state = "state " + cGame.mode + ", bar seen " + bar + ", frame " + MWLib.s_game_frameDT + " ms";
      assertEquals(state, 2, cGameSocial.loadState);
      assertTrue(state, host.framesUntil(600, () -> met() == null));   // Yun Xi, on line 1, goes from view (206)
      assertEquals(9, cGame.mode);
      lines();
      assertTrue(marked(1));
      assertFalse(marked(0));
   }
}
