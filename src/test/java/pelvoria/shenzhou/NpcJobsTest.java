package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Talk to an NPC, take its quest from the function menu and find it in the quest log; the tracked tasks. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class NpcJobsTest extends GameSession {
   /** Enters the map and taps away the entering message once it may be closed. */
   private void onMap(String account) {
      StartupTest.enterMap(host, account, "Talker");
      host.framesUntil(200, () -> cGameUI.dialogDuration == 0);
      host.tap(400, 260);
      host.frames(5);
   }

   @Test
   public void talksToAnNpcAndTakesItsQuest() {
      onMap("talker01");
      cUIComponent tree = talkTo(420, 170);   // Elder Chen
      host.tap(tree.x + 60, tree.y + 90);   // its third row: the quest
      host.frames(20);
      host.tap(400, 230);   // close the message
      host.frames(5);
      cUIComponent log = cGameUI.getComponent(10, 0, 6);
      host.tap(log.x + log.width / 2, log.y + log.height / 2);   // HUD key 6: the quest log (1160)
      assertTrue(host.framesUntil(100, () -> cGame.mode == 84));
      host.frames(5);
      assertEquals(1, cGameNotice.guildList.size());
      assertEquals("Wolf Hunt", ((MWLibVector) cGameNotice.guildList.elementAt(0)).getUTF(2));
   }

   /** A wolf killed counts on the task bar (710); the quest's last wolf makes the tracked quest ready to hand in
    * (711); the game then asks the way back to its giver (704); the task list's row hands it in. */
   @Test
   public void theQuestsLastWolfAsksTheWayBackToItsGiver() {
      onMap("talker03");
      cUIComponent tree = talkTo(420, 170);   // Elder Chen
      host.tap(tree.x + 60, tree.y + 90);     // his quest
      host.frames(20);
      host.tap(400, 230);
      host.frames(5);
      walkTo(560, 420);                       // near the wolves
      fight(CombatJobsTest.wolf());           // the task bar counts the kill (710)
      assertTrue(host.framesUntil(100, () -> PostJobsTest.shown((java.util.Vector) cGame.tipLayouts.elementAt(0)).contains("Wolves(1/3)")));
      for (int k = 0; k < 3 && !cGame.hero.hasFlag(16384); k++) {
         fight(CombatJobsTest.wolf());
      }
      assertTrue(host.framesUntil(100, () -> ((MWLibVector) cGame.chatLog.elementAt(0)).getByte(4) == 2));
      assertTrue(host.framesUntil(100, () -> cGame.guideTargetId == 1));   // the way to the quest's giver (704)
      settle();
      for (int k = 0; k < 3 && !cGame.optionC; k++) {
         tapMiddle(cGameUI.getComponent(10, 0, 13));   // the task list
         host.frames(10);
      }
      int gold = cGame.hero.statC;
      host.tap(130, 108 + cGame.hudHeight + 13);   // its ready quest's row hands it in (706): the reward, and the list drops it
      assertTrue(host.framesUntil(100, () -> cGame.hero.statC == gold + 100));
      assertTrue(host.framesUntil(100, () -> cGame.chatLog.isEmpty()));
   }

   /** The quest log's tab 3, the monster board (state 87: 2401 the beasts, 2402 where the first stands), paints its
    * rows with the tab row's selected tab (a tab's image frame, not a layout index). */
   @Test
   public void theQuestLogsMonsterBoardShowsTheBeasts() {
      monsterBoard("talker04");
      assertTrue(cGameNotice.boardItems.size() > 0);
      int row = pixel(offscreen(() -> cGame.sprites[3].PaintFrame(MWLib.g, 751, 0, 0, 0)), 1, 1);
      assertEquals(row, pixel(offscreen(() -> cGameNotice.handleCollectState(2)), cGameNotice.boardRect[0] + 1,
            cGameNotice.boardRect[1] + cGameNotice.boardScrollPos + 1));   // the first beast's row, picked
      int[] b = cGameNotice.boardRect;
      assertTrue(drawnNear(0xFFFFDE00, b[0], b[1], b[2], 72));   // with its name, in the row's middle
      tapUi(107, 0, 4);   // the log's close
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
   }

   /** On the monster board, the go key of the first beast's first place (2402's row, alive) asks the way (2403) and
    * back on the map the hero walks up to that wolf (-222). */
   @Test
   public void theMonsterBoardsGoKeyWalksTheHeroToTheBeast() {
      monsterBoard("talker05");
      int[] r = cGameNotice.listRect;
      host.tap(r[0] + 554 - 50, cGameNotice.listScrollPos + r[1] + 102 - 30);
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
      assertTrue(host.framesUntil(600, NpcJobsTest::besideAGreyWolf));
   }

   /** From launch: HUD key 6 opens the quest log (state 84), its tab 3 the monster board (87) with the beasts (2401) and
    * the places of the first (2402). */
   private void monsterBoard(String account) {
      onMap(account);
      tapMiddle(cGameUI.getComponent(10, 0, 6));
      assertTrue(host.framesUntil(100, () -> cGame.mode == 84 && cGameUI.dialogActive));
      settle();   // the log's message: no quests yet
      tapUi(107, 0, 3);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 87 && cGameNotice.boardItems != null && cGameNotice.listItems != null
            && cGameNotice.listItems.size() > 0));
      host.frames(5);
   }

   /** Whether the hero stands still beside a Grey Wolf (the way's end: 32 px to its side). */
   static boolean besideAGreyWolf() {
      for (Object o : cGame.keyMap.values()) {
         cEnemy e = (cEnemy) o;
         if ("Grey Wolf".equals(e.name) && cGame.hero.state == 0 && Math.abs((cGame.hero.worldX - e.worldX) >> 8) <= 40
               && Math.abs((cGame.hero.worldY - e.worldY) >> 8) <= 8) {
            return true;
         }
      }
      return false;
   }

   /** HUD key 13 shows the tracked tasks (708: none yet) over the box under them, which a hint points at and whose tap
    * opens the quest log (1160). */
   @Test
   public void theTaskListsBoxOpensTheQuestLog() {
      onMap("talker02");
      tapMiddle(cGameUI.getComponent(10, 0, 13));
      host.frames(5);
      assertTrue(cGame.optionC);
      int arrow = pixel(offscreen(() -> cGameGuide.sprite.PaintFrame(MWLib.g, cGameGuide.dirUp, 0, 0, 0)), 1, 1);
      assertEquals(arrow, pixel(offscreen(cGame::updateGuideTimer), 225, 150));   // the hint's arrow points at the box (134)
      host.tap(130, 134);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 84));
   }

   /** The task list's box takes its whole tap: the quest log opens and the hero stands where he stood. */
   @Test
   public void theTaskListsBoxTapLeavesTheHeroStanding() {
      onMap("talker07");
      tapMiddle(cGameUI.getComponent(10, 0, 13));
      host.frames(5);
      int x = cGame.hero.worldX, y = cGame.hero.worldY;
      host.tap(130, 134);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 84));
      host.frames(30);
      assertEquals(x, cGame.hero.worldX);
      assertEquals(y, cGame.hero.worldY);
   }

   /** The quest log opened by the task list's box, no quest taken, closes by its close key (UI 107 key 4), and no
    * frame throws on the way. */
   @Test
   public void theQuestLogFromTheTaskListsBoxClosesByItsKey() {
      onMap("talker06");
      tapMiddle(cGameUI.getComponent(10, 0, 13));
      host.frames(5);
      String err = errors(() -> {
         host.tap(130, 134);
         assertTrue(host.framesUntil(100, () -> cGame.mode == 84));
         settle();   // the log's message: no quest yet
         tapUi(107, 0, 4);
         assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
         host.frames(5);
      });
      assertFalse(err, err.contains("Exception"));
   }
}
