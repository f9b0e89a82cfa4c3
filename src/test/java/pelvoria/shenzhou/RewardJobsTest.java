package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** From the activities page (HUD button 5, state 35): the dice board, the sign-in board, level rewards, the lucky grille, daily goals, the arena,
 * the pelt exchange; and the online gift (HUD button 12). */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class RewardJobsTest extends GameSession {
   /** The dice board (2302, state 63): a roll (2303) walks the token 1 to 6 cells; where it stops (2308) pays that cell. */
   @Test
   public void aDiceRollMovesTheTokenAndPaysItsCell() {
      activity("diceboard1", 0);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 63));
      host.frames(10);
      int gold = cGame.hero.statC;
      press(68, 1);
      assertTrue(host.framesUntil(600, () -> cGameNotice.richState.pathState == 1));
      assertTrue(host.framesUntil(900, () -> cGameNotice.richState.pathState == 0));
      cRich rich = cGameNotice.richState;
      assertTrue(rich.index >= 1 && rich.index <= 6);
      cGrille cell = (cGrille) rich.grilles.elementAt(rich.index);
      assertTrue(host.framesUntil(60, () -> rich.extraSpeed == 2));   // rolls left
      host.frames(10);
      assertEquals(gold + (cell.spacingX == 1 ? cell.spacingY : 0), cGame.hero.statC);   // kind 1: gold
      assertEquals(cell.spacingX == 3, ManorJobsTest.hasInBag("Lucky Ticket"));          // kind 3: a ticket
      press(68, 2);   // the board's close
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
   }

   /** A board closed while its token walks (so no 2308 tells the walk done) rolls again when opened again. */
   @Test
   public void theBoardClosedWhileItsTokenWalksRollsAgain() {
      activity("diceboard2", 0);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 63));
      host.frames(10);
      press(68, 1);
      assertTrue(host.framesUntil(600, () -> cGameNotice.richState.pathState == 1));
      press(68, 2);   // the board's close, mid-walk
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
      openActivity(0);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 63));
      host.frames(10);
      press(68, 1);
      assertTrue(host.framesUntil(900, () -> cGameNotice.richState.extraSpeed == 1));   // the second roll's walk done
   }

   /** The sign-in board (2327, state 79): its text panel shows the day's task; its key signs in (2329): day one's prize arrives, the
    * day is marked; again is refused. */
   @Test
   public void signingInGivesTheDaysPrizeOnce() {
      activity("signboard1", 7);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 79));
      host.frames(5);
      assertTrue(drawn(0xFFFFDF00, cGame.panelX + 28, cGame.panelY + 316, 600, 52));   // the day's task (2327's rows) in its panel
      boolean keyNamed = false;   // which names the board's key, in red
      for (Object p : cGameNotice.taskLines) {
         keyNamed |= p instanceof MWLib.StrFmtPiece && cGameNotice.buttonText.equals(((MWLib.StrFmtPiece) p).text.trim())
               && ((MWLib.StrFmtPiece) p).color == -65536;
      }
      assertTrue(keyNamed);
      int potions = count("Small Healing Potion");
      host.tap(cGame.panelX + 68, cGame.panelY + 434);
      assertTrue(host.framesUntil(60, () -> count("Small Healing Potion") == potions + 1));
      assertTrue(host.framesUntil(20, () -> ((MWLibVector) cGameNotice.boardSourceRows.elementAt(0)).getShort(2) == 1));   // its task done
      host.tap(cGame.panelX + 68, cGame.panelY + 434);
      assertTrue(host.framesUntil(60, () -> String.valueOf(cGameUI.messageText).contains("You signed in today already.")));
      assertEquals(potions + 1, count("Small Healing Potion"));
   }

   /** Level rewards (2322, state 76): the level-1 gift's key claims it (2323): its gold and items arrive and the page
    * marks it taken (claimReward), so its key sends nothing again. */
   @Test
   public void theLevelGiftIsClaimedOnce() {
      activity("levelgift1", 6);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 76));
      host.frames(5);
      assertEquals(1, ((MWLibVector) cGameNotice.itemList.elementAt(0)).getByte(1));   // ready
      assertEquals(2, ((MWLibVector) ((MWLibVector) cGameNotice.itemList.elementAt(0)).elementAt(4)).getShort(3));   // its prize: x 2
      int gold = cGame.hero.statC, tickets = count("Lucky Ticket");
      int[] key = cGame.sprites[4].GetFrameRect(296);
      host.tap(cGame.panelX + 70 + key[2] / 2, cGame.panelY + 190 + key[3] / 2);
      assertTrue(host.framesUntil(60, () -> ((MWLibVector) cGameNotice.itemList.elementAt(0)).getByte(1) == 0));   // taken
      assertEquals(76, cGame.mode);
      assertEquals(gold + 100, cGame.hero.statC);
      assertEquals(tickets + 2, count("Lucky Ticket"));
      host.tap(cGame.panelX + 70 + key[2] / 2, cGame.panelY + 190 + key[3] / 2);
      host.frames(20);
      assertEquals(gold + 100, cGame.hero.statC);
   }

   /** The lucky grille (2305, state 64): with the level gift's two tickets, a single draw (2306) takes one and puts the
    * drawn cell's item in the bag (the page's ticket count follows), and the draw's log shows under its heading; the draw of ten
    * stays locked. */
   @Test
   public void aGrilleDrawTakesATicketAndGivesItsPrize() {
      activity("grille01", 6);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 76));
      host.frames(5);
      int[] key = cGame.sprites[4].GetFrameRect(296);
      host.tap(cGame.panelX + 70 + key[2] / 2, cGame.panelY + 190 + key[3] / 2);
      assertTrue(host.framesUntil(60, () -> count(1004) == 2));
      press(87, 0);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 9));
      openActivity(1);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 64));
      host.frames(5);
      assertEquals(8, cGameNotice.gridButtons.size());
      assertTrue(MWLib.strFmtGetLines(cGameNotice.lotteryLines) > 0);   // the page's text: 2305's hint
      assertTrue(((cUIButton) cGameUI.getComponent(69, 0, 11)).locked);
      int[] before = new int[8];
      for (int k = 0; k < 8; k++) {
         before[k] = count(((cGrille) cGameNotice.gridButtons.elementAt(k)).spacingY);
      }
      press(69, 10);
      assertTrue(host.framesUntil(300, () -> cGameNotice.itemRect != null));
      int at = cGameNotice.itemRect[0], won = ((cGrille) cGameNotice.gridButtons.elementAt(at)).spacingY, ticket = 1004;
      assertTrue(host.framesUntil(60, () -> count(won) == before[at] + (won == ticket ? 0 : 1)));
      assertEquals(won == ticket ? 2 : 1, count(ticket));
      assertTrue(host.framesUntil(30, () -> cGameNotice.itemPrice == count(ticket)));   // the page's ticket count follows the bag
      assertTrue(host.framesUntil(300, () -> cGameNotice.emptyListE.toString().contains(":-5745")));   // the draw's log (2307), a rare prize marked
      host.frames(3);
      assertTrue(drawn(0xFFFFAE00, cGame.panelX + 470, cGame.panelY + 236, 300, 229));   // with its heading, in its colour
      press(69, 5);   // the grille's close
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
   }

   /** How many of the item of that template the client's bag holds. */
   static int count(int template) {
      int n = 0;
      for (int i = 0; i < cGameGoods.bagGoods.capacity; i++) {
         MWLibItem it = cGameGoods.bagGoods.getItem(i);
         n += it != null && it.m_data[0] == template ? it.m_count : 0;
      }
      return n;
   }

   /** Signs in on the sign-in page (state 79), so the sign-in goal is ready, then opens the daily goals (state 74). */
   private void dailyGoalsAfterSigningIn(String account) {
      activity(account, 7);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 79));
      host.frames(5);
      host.tap(cGame.panelX + 68, cGame.panelY + 434);   // sign in
      assertTrue(host.framesUntil(60, () -> ((MWLibVector) cGameNotice.boardSourceRows.elementAt(0)).getShort(2) == 1));
      host.tap(cGame.panelX + 25, cGame.panelY + 25);    // back to the map
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
      openActivity(4);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 74));
      host.frames(5);
   }

   /** Daily goals (2315, state 74): once signed in today, the sign-in goal is ready; its key (2317) gives its prize and
    * the list comes back with the goal taken. */
   @Test
   public void aReadyDailyGoalGivesItsPrize() {
      dailyGoalsAfterSigningIn("goals001");
      assertEquals(2, ((MWLibVector) cGameNotice.rightEntries.elementAt(1)).getByte(1));   // ready
      int tickets = count("Lucky Ticket");
      host.tap(cGame.panelX + 690, cGame.panelY + 340 + 105);
      assertTrue(host.framesUntil(60, () -> count("Lucky Ticket") == tickets + 1));
      assertTrue(host.framesUntil(60, () -> ((MWLibVector) cGameNotice.rightEntries.elementAt(1)).getByte(1) == 3));   // taken
      press(84, 0);   // the page's close
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
   }

   /** Daily goals: with another goal's row looked at, the ready goal's key, tapped on its right part (past its row), claims
    * the ready goal (2317 carries its row), not the row looked at. */
   @Test
   public void aReadyGoalsKeyClaimsItsOwnRow() {
      dailyGoalsAfterSigningIn("goals002");
      host.tap(cGame.panelX + 300, cGame.panelY + 300);   // the first goal's row (not ready)
      host.frames(5);
      assertEquals(0, cGameNotice.selectedEntry);
      int tickets = count("Lucky Ticket");
      host.tap(cGame.panelX + 740, cGame.panelY + 340 + 105);
      assertTrue(host.framesUntil(60, () -> count("Lucky Ticket") == tickets + 1));
   }

   /** The arena's key signs up (3850; its page, 2301 again, shows the hero joined and the time waited, which counts from
    * the sign-up: opened again later, the page adds the seconds already waited), then leaves (3851). */
   @Test
   public void theArenaKeySignsUpAndLeaves() throws InterruptedException {
      activity("arena0001", 2);
      assertTrue(host.framesUntil(60, () -> cGameNotice.mode == 1));
      assertEquals(60, ((cUIButton) cGameUI.getComponent(67, 0, 5)).imageIndex);
      Thread.sleep(2100);
      for (int k : new int[] {1, 2}) {   // another activity's page, then the arena's again
         int[] r = cGameNotice.entryRects[k];
         host.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
         host.frames(10);
      }
      assertTrue(host.framesUntil(60, () -> cGameNotice.mode == 1 && cGameNotice.selectedIndex >= 2));
      String waited = cGameNotice.formatWaitText(0), unit = cGameUtils.getString(1028);
      assertFalse(waited.contains(cGameUtils.getString(1026)));   // no hours
      assertTrue(waited, Integer.parseInt(waited.substring(waited.indexOf(':') + 1, waited.length() - unit.length())) >= 2);
      press(67, 5);
      assertTrue(host.framesUntil(60, () -> cGameNotice.mode == 0));
      assertEquals(0, ((cUIButton) cGameUI.getComponent(67, 0, 5)).state);   // open to sign up again
   }

   /** HUD key 12 asks for the online gift (1900): its bag (-1801, UI 79) shows the prize; a tap on its panel stays there; its
    * key 6 takes it (1901): the prize and gold arrive, the bag shuts and the next gift's wait runs (-800). Opened again, taking early is refused with its message. */
   @Test
   public void theOnlineGiftIsTakenOnceReady() {
      StartupTest.enterMap(host, "giftbag1", "Brand");
      settle();
      int potions = count("Small Healing Potion"), gold = cGame.hero.statC;
      press(10, 12);
      assertTrue(host.framesUntil(60, () -> cGame.bagOpen));
      assertEquals(1, cGame.bagCount);
      assertEquals("Small Healing Potion", cGame.ServerStringContainer_Get(2).getValue(cGame.bagItems[0].m_data[1]));
      int x = cGame.hero.worldX, y = cGame.hero.worldY;
      host.tap(400, 230);   // on the bag's panel, clear of its keys: the tap stays on it, the hero does not walk
      host.frames(20);
      assertTrue(cGame.bagOpen && cGame.hero.worldX == x && cGame.hero.worldY == y);
      press(79, 6);
      assertTrue(host.framesUntil(60, () -> count("Small Healing Potion") == potions + 2 && cGame.bagValue > 0));
      assertEquals(gold + 50, cGame.hero.statC);
      assertFalse(cGame.bagOpen);
      press(10, 12);
      assertTrue(host.framesUntil(60, () -> cGame.bagOpen));
      press(79, 6);
      assertTrue(host.framesUntil(60, () -> String.valueOf(cGameUI.messageText).contains("The gift is not ready yet.")));
      assertTrue(cGame.bagOpen);
      assertEquals(potions + 2, count("Small Healing Potion"));
   }

   /** The pelt exchange (2319, state 77): its tabs, side by side, pick an exchange; the first's page (814) shows its three
    * texts and, below them, its prize's tier, whose link (511) opens the prize's tip. */
   @Test
   public void thePeltExchangeShowsItsTextsAndPrize() {
      activity("peltswap1", 5);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 77));
      assertTrue(host.framesUntil(60, () -> cGameNotice.pendingList.size() == 1));
      MWLibVector first = (MWLibVector) cGameNotice.buttonTable.elementAt(1);
      int w = cGame.sprites[4].GetFrameWidth(cGame.sprites[4].GetAnimFrame(first.getShort(1), 0));
      host.tap(cGame.panelX + 264 + w + 5 + 3, cGame.panelY + 20 + 3);   // the second exchange's tab, beside the first
      assertTrue(host.framesUntil(60, () -> cGameSocial.selectedSub == 1));
      host.tap(cGame.panelX + 264 + 3, cGame.panelY + 20 + 3);   // and the first again
      assertTrue(host.framesUntil(60, () -> cGameSocial.selectedSub == 0));
      host.frames(20);
      int lines = 0;
      for (Object text : cGameNotice.rankEntries) {
         lines += cGame.strFmtGetLines((java.util.Vector) text) + 1;
      }
      assertEquals(6, lines);
      int bar = pixel(offscreen(() -> cGame.sprites[3].PaintFrame(MWLib.g, 670, 0, 0, 0)), 1, 1);
      assertEquals(bar, pixel(offscreen(() -> cGameNotice.handleRankScreen(2)), cGame.panelX + 42, cGame.panelY + 50 + lines * 26));
      // the prize's link (511) opens its tip: the Jade Shard
      int[] link = MWLib.strFmtGetLinkXY((java.util.Vector) cGameNotice.pendingList.elementAt(0), cGame.panelX + 40,
            cGame.panelY + 52 + lines * 26 + cGameSocial.groupScrollY + 26, 8)[0];
      host.tap(link[0] + link[2] / 2, link[1] + link[3] / 2);
      assertTrue(host.framesUntil(60, () -> cGameGoods.goodsPanelOpen && cGameGoods.previewItem != null));
      assertEquals(5001, cGameGoods.previewItem.m_data[0]);
   }

   /** Collections (2324, state 78): the Wolf Hunter card, tapped, turns its key on once the bag holds its three Wolf Pelts
    * (taken from storage); the key and the confirmation (dialog 191, 2325) hand them in for its Jade Shard. */
   @Test
   public void aCollectionsSetHandedInGivesItsPrize() {
      openStorage("collect1", "Brand");
      moveCell(8, 0);
      assertTrue(host.framesUntil(100, () -> count("Wolf Pelt") == 3));
      press(105, 1);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 9));
      host.frames(100);
      settle();
      openActivity(8);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 78 && cGameNotice.cardLines != null && cGameNotice.cardLines.size() == 2));
      host.frames(5);
      host.tap(cGame.panelX + 14 + 129, cGame.panelY + 58 + 300);   // the first card, below its links
      host.frames(5);
      assertEquals(0, cGameNotice.cardIndex);
      assertEquals(0, ((cUIButton) cGameUI.getComponent(88, 0, 1)).state);
      press(88, 1);
      assertEquals(191, cGameUI.dialogId);
      confirmDialog();
      assertTrue(host.framesUntil(100, () -> count("Jade Shard") == 1));
      assertEquals(0, count("Wolf Pelt"));
   }

   /** Enters the map, opens the activities page and its entry k. */
   private void activity(String account, int k) {
      StartupTest.enterMap(host, account, "Brand");
      settle();
      openActivity(k);
   }

   /** Opens the activities page and its entry k (from the ninth, the list dragged on); its key (67, 5) sends what the
    * entry's type asks for. */
   private void openActivity(int k) {
      press(10, 5);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 35 && cGameNotice.emptyListA.size() == 10));
      host.frames(3);
      for (int d = 0; d < 8 && k > 7 && cGameNotice.scrollX > -400; d++) {
         host.drag(cGame.panelX + 450, 300, cGame.panelX + 100, 300);
      }
      for (int t = 0; t < (k > 7 ? 2 : 1); t++) {   // after a drag, the first tap only ends it (a second on the row picked does nothing)
         int[] r = cGameNotice.entryRects[k];
         host.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
      }
      assertTrue(host.framesUntil(30, () -> cGameNotice.lookupTable != null));
      host.frames(10);   // the tapped entry's page (2301), after any asked for on entering the list
      press(67, 5);
   }

   private void press(int ui, int id) {
      tapMiddle(cGameUI.getComponent(ui, 0, id));
      host.frames(5);
   }
}
