package pelvoria.shenzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Rankings from an NPC's row, dungeons from the function grid, a dungeon's results. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class ActivityJobsTest extends GameSession {
   /** Function grid item 50, the dungeon list (256); its first row shows its page (257), the enter key (220) takes the hero in,
    * where the list opened again knows it; HUD key 10 out. */
   @Test
   public void enteringADungeonFromItsListPutsTheHeroOnItsMap() {
      enter("dungeon30");
      openCopies();
      assertEquals(82, cGame.mode);
      assertEquals("Wolf Cave", ((MWLibVector) cGameCopy.filtered.elementAt(0)).getUTF(1));
      assertTrue(showFirstCopy());
      assertEquals("Lucky Ticket", ((MWLibVector) cGameCopy.recipes.elementAt(0)).getUTF(2));
      settle();
      press(94, 10);
      assertTrue(host.framesUntil(900, () -> cGame.mode == 9 && "Wolf Cave".equals(cGame.mapName)));
      assertEquals(1, cGameCopy.role);
      settle();
      openCopies();   // the list opened again in the dungeon knows the hero is in it (256): its key 10 would leave (221)
      assertEquals(1, cGameCopy.role);
      press(94, 4);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 9));
      press(10, 10);   // HUD key 10 in the dungeon: confirm leaving (193 -> 212), back to town
      assertEquals(193, cGameUI.dialogId);
      confirmDialog();
      assertTrue(host.framesUntil(900, () -> cGame.mode == 9 && "Riverside Town".equals(cGame.mapName)));
   }

   /** The dungeon list's keys stand in one column from its Close (drawn as a key where it acts, not skipped by
    * cGameUI.refreshCopyButtons with the tabs), no HUD key among them; Close closes the list. */
   @Test
   public void theDungeonListsCloseIsDrawnWhereItActs() {
      enter("dungeon33");
      openCopies();
      host.frames(2);
      cUIComponent close = cGameUI.getComponent(94, 0, 4), last = cGameUI.getComponent(94, 0, 10);
      assertTrue(drawnNear(0x2C5A8C, close.getScreenX() + 2, close.getScreenY() + 2, 4, 4));
      assertFalse(drawnNear(0xBD3131, close.getScreenX(), close.getScreenY(), 44, last.getScreenY() + 44 - close.getScreenY()));
      press(94, 4);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 9));
   }

   /** The list's key 5 on the chosen dungeon asks in dialog 196; its OK signs up (210), told in a message. */
   @Test
   public void signingUpForTheChosenDungeonIsConfirmed() {
      enter("dungeon31");
      openCopies();
      assertTrue(showFirstCopy());
      settle();
      press(94, 5);
      assertEquals(196, cGameUI.dialogId);
      confirmDialog();
      assertTrue(host.framesUntil(100, () -> String.valueOf(cGameUI.messageText).contains("Signed up for Wolf Cave.")));
   }

   /** A new role's list opens with the dungeon open to it picked (256's pass flag), and its Enter (key 10, 220), no
    * row tapped, takes the hero in. */
   @Test
   public void theDungeonListsEnterTakesANewRoleIntoThePickedDungeon() {
      enter("dungeon34");
      openCopies();
      assertTrue(drawnNear(0x8FE2A6, cGame.panelX + 62, cGame.panelY + 105, 100, 20));   // its row's name in the picked colour
      settle();
      press(94, 10);
      assertTrue(host.framesUntil(900, () -> cGame.mode == 9 && "Wolf Cave".equals(cGame.mapName)));
   }

   /** A hero in a team whose lead he handed over (so he stands second in it) still has the list's Enter (key 10). */
   @Test
   public void theDungeonListsEnterStaysForATeamMemberNotLeading() {
      cEnemy met = playerPopup("dungeon35");
      popupAction(7);   // invite him
      assertTrue(host.framesUntil(30, () -> cGameSocial.itemQueue.m_size == 2));
      settle();
      host.tap(cGame.offsetX + 233 + 67, cGame.offsetY + 170 + 45 + 22);   // his row in the team popup
      host.frames(3);
      tapMiddle(cGameUI.getComponent(55, 0, 8));   // hand him the lead
      assertTrue(host.framesUntil(30, () -> ((int[]) cGameSocial.itemQueue.get(0))[0] == met.uid));
      settle();
      openCopies();
      assertEquals(82, cGame.mode);
      settle();
      press(94, 10);
      assertTrue(host.framesUntil(900, () -> cGame.mode == 9 && "Wolf Cave".equals(cGame.mapName)));
   }

   /** The Wolf King falls (the hero revives in town between tries and enters the cave again): the results page (231, state 61) shows the
    * rewards; as the cave's last stage, its key 2 goes on to its counts, whose key 11 deals the reward cards (232), one of which the
    * player turns (233). */
   @Test
   public void clearingTheDungeonShowsItsResultsWithTheRewards() {
      enter("results31");
      int gold = cGame.hero.statC;
      cEnemy king = null;
      for (int k = 0; k < 20 && cGame.mode == 9; k++) {
         if (king == null) {
            openCopies();
            showFirstCopy();
            settle();
            press(94, 10);
            assertTrue(host.framesUntil(900, () -> cGame.mode == 9 && "Wolf Cave".equals(cGame.mapName)));
            host.frames(20);
            for (Object o : cGame.keyMap.values()) {
               king = "Wolf King".equals(((cEnemy) o).name) ? (cEnemy) o : king;
            }
         }
         fight(king);
         if (cGame.hero.hasFlag(16384)) {
            host.framesUntil(100, () -> cGame.entityRows != null);
            settle();
            int[] row = cGame.menuLayout[0];   // revive in town
            host.tap(row[0] + row[2] / 2, row[1] + row[3] / 2);
            assertTrue(host.framesUntil(900, () -> cGame.mode == 9 && "Riverside Town".equals(cGame.mapName)));
            king = null;
         }
      }
      assertTrue(host.framesUntil(300, () -> cGame.mode == 61));
      cTranscript r = cGame.transcript;
      assertEquals(1, r.extraItems.length);   // the Lucky Ticket
      assertTrue(host.framesUntil(600, () -> r.phase > 6));   // the page has counted the score up again from its rows
      assertEquals(r.totalScore / 5, r.extraRewards[1]);   // gold: a fifth of the score
      assertEquals(gold + r.extraRewards[1] + 5 * king.level, cGame.hero.statC);
      cUIComponent row = cGameUI.getComponent(63, 3, 4);   // the rows' gains, 250 px right of them, on the screen
      assertTrue(host.framesUntil(60, () -> drawnNear(0xFFFFC740, row.getScreenX() + 250, row.getScreenY(), 150, 100)));
      settle();
      tapMiddle(cGameUI.getComponent(63, 3, 2));    // on (where guide 15 points), the last stage's page 4
      assertTrue(host.framesUntil(30, () -> cGameUI.uiList[63].currentIndex == 4));
      tapMiddle(cGameUI.getComponent(63, 4, 11));   // the reward cards (232): shown, then turned and gathered
      assertTrue(host.framesUntil(3000, () -> r.goods != null && r.subState == 4));
      cUIComponent card = cGameUI.getComponent(63, 1, 8);   // the middle card (233), tapped where its name goes
      host.tap(card.getScreenX() + 72, card.getScreenY() + 150);   // turns up what it held
      assertTrue(host.framesUntil(100, () -> r.faceUp[2]));
   }

   /** In the dungeon: closes any message first and waits longer for the fall. */
   @Override
   void fight(cEnemy foe) {
      settle();
      for (int k = 0; k < 5 && cGame.hero.target != foe; k++) {
         tapOn(foe);
         host.frames(3);
      }
      cUIComponent b = cGameUI.getComponent(14, 1);
      tapMiddle(b);
      host.framesUntil(1500, () -> foe.hp == 0 || cGame.hero.hasFlag(16384));
   }

   /** Smith Wang's Rankings row (706 -> 4020, state 49); its first kind, level (4021), lists the world's roles. */
   @Test
   public void theRankingsRowListsTheRolesByLevel() {
      openRankings("ranking29");
      assertEquals(3, cGameGoods.itemCount);
      assertTrue(drawn(0xFF000000, 600, 400, 1, 1));   // the page's ground, where Smith Wang's page stood
      host.tap(400, 60);   // the first kind
      assertTrue(host.framesUntil(100, () -> cGameGoods.activeTab == 1));
      assertArrayEquals(new String[] {"Yun Xi", "Bai Feng", "Ling", "Brand"}, cGameGoods.playerNames);
      assertEquals(4, cGameGoods.pageIndex);   // the hero's own place
   }

   /** The down key and confirm on the rank list ask for the second ranked role's gear by the id its row keeps
    * (1102), which the role view shows over the page. */
   @Test
   public void aRankedRoleConfirmedShowsItsGear() {
      openRankings("ranking31");
      host.tap(400, 60);   // the first kind, level
      assertTrue(host.framesUntil(100, () -> cGameGoods.activeTab == 1));
      host.key("DPAD_DOWN");
      host.frames(3);
      host.key("DPAD_CENTER");   // Bai Feng
      assertTrue(host.framesUntil(100, () -> "Bai Feng".equals(cGameRole.roleName)));
      assertTrue(host.framesUntil(30, this::gearShown));
   }

   /** A tap on the rank list's second row picks it; a tap on the picked row shows that role's gear. */
   @Test
   public void aRankedRowTappedTwiceShowsItsGear() {
      openRankings("ranking32");
      host.tap(400, 60);   // the first kind, level
      assertTrue(host.framesUntil(100, () -> cGameGoods.activeTab == 1));
      host.tap(60, 111);   // Bai Feng
      host.frames(3);
      assertEquals(1, cGameGoods.skillIndex);
      host.tap(60, 111);
      assertTrue(host.framesUntil(100, () -> "Bai Feng".equals(cGameRole.roleName)));
      assertTrue(host.framesUntil(30, this::gearShown));
   }

   /** The gear view stands on a ground of its own: the rank list's rows and its level's place don't show through. */
   @Test
   public void theGearViewHidesTheRankList() {
      aRankedRowTappedTwiceShowsItsGear();
      assertFalse(drawnNear(0xFFFFFFFF, 20, 75, 200, 100));   // Yun Xi's row, 1100000
      cUIComponent level = cGameUI.getComponent(60, 0, 19), slot = cGameUI.getComponent(60, 0, 102);
      int key = host.screen().getPixel(slot.getScreenX() + 5, slot.getScreenY() + 5);   // an empty slot's
      assertFalse(drawn(key, level.getScreenX(), level.getScreenY(), 44, 44));   // the level alone, on no key with a word
   }

   /** The up key on the first kind wraps to the last of the three (the key's rows are the kinds' count) and asks
    * for that kind's first page. */
   @Test
   public void theUpKeyFromTheFirstKindAsksForTheLast() {
      openRankings("ranking30");
      host.key("DPAD_UP");
      host.frames(3);
      assertEquals(2, cGameGoods.categoryIndex);
      host.key("DPAD_CENTER");
      assertTrue(host.framesUntil(100, () -> cGameGoods.activeTab == 1));
      assertEquals(3, cGameGoods.mode);   // kills
   }

   /** Function grid item 38 asks for the score lists (810 -> state 73); the second list's first row asks for that
    * role's gear (1102), which the role view shows over the lists. */
   @Test
   public void aRowOfTheScoreListsShowsItsRolesGear() {
      enter("scores38");
      press(10, 3);   // the function grid
      int[] at = gridCell(38);
      host.tap(at[0], at[1]);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 73));
      assertEquals(3, cGameSocial.socialLists.size());
      if (host.framesUntil(60, () -> cGameSocial.roleShowing)) {   // the grid's tap also ended on the page just opened, on the
         host.tap(400, 40);                                         // hero's row, whose view (1102) a tap closes
      }
      host.tap(cGameSocial.pageX() + 80 + 130, cGameSocial.pageY() + 59);   // the second list: power
      host.frames(3);
      assertEquals(1, cGameSocial.listIndex);
      MWLibVector first = (MWLibVector) ((MWLibVector) cGameSocial.socialLists.elementAt(1)).elementAt(2);
      host.tap(cGameSocial.pageX() + 100, cGameSocial.pageY() + 60 + 20);
      assertEquals(first.getInt(0), cGameUI.markerX);
      assertTrue(host.framesUntil(100, () -> cGameRole.roleCode == first.getInt(0) && cGameRole.roleName != null));
      assertTrue(host.framesUntil(30, this::gearShown));
   }

   /** The player popup's Gear (action 2, 1102) shows his gear in the role view over the map; a tap closes it. */
   @Test
   public void thePlayerPopupsGearShowsHisGearOverTheMap() {
      playerPopup("gear41");
      popupAction(2);
      assertTrue(host.framesUntil(100, () -> "Yun Xi".equals(cGameRole.roleName)));
      assertTrue(host.framesUntil(30, this::gearShown));
      host.tap(400, 240);
      host.frames(3);
      assertFalse(gearShown());
   }

   /** Whether the role view (UI 60, cGameRole.paintRoleView) shows the role's worn sword: its icon in the view's slot
    * for it. */
   boolean gearShown() {
      for (int i = 0; i < 12; i++) {
         MWLibItem sword = cGameRole.roleGoods.getItem(cGameRole.slotOrder[i]);
         if (sword != null) {
            cUIComponent slot = cGameUI.getUIContainer(60).components[i + 2];
            int icon = pixel(offscreen(() -> cGame.paintElement(0, sword.m_data[2], 0, 0)), 20, 20);
            return drawnNear(icon, slot.getScreenX() + 32, slot.getScreenY() + 32, 32, 32);
         }
      }
      return false;
   }

   private void openRankings(String account) {
      enter(account);
      cUIComponent tree = talkTo(500, 230);   // Smith Wang
      host.tap(tree.x + 60, tree.y + 129);   // its third row: Rankings
      assertTrue(host.framesUntil(100, () -> cGame.mode == 49));
   }

   /** HUD button 3, then the grid's dungeon item (50). */
   private void openCopies() {
      press(10, 3);
      int[][] t = cGame.itemTable;
      for (int r = 0; r < t.length; r++) {
         for (int c = 0; c < t[r].length; c++) {
            if (t[r][c] == 50) {
               host.tap(cGame.panelX + 205 + c * 85 + 82, 240 - t.length * 70 / 2 + cGame.panelY + r * 65 + 50);
            }
         }
      }
      host.framesUntil(100, () -> cGame.mode == 82);
      host.frames(5);
   }

   /** Taps the list's first row until its page (257) comes, at most three times: a loaded full run here once lost the
    * first tap. */
   private boolean showFirstCopy() {
      for (int k = 0; k < 3 && cGameCopy.recipes == null; k++) {
         host.tap(cGame.panelX + 120, cGame.panelY + 119);
         host.framesUntil(200, () -> cGameCopy.recipes != null);
      }
      return cGameCopy.recipes != null;
   }

   /** Enters the map and closes the wait notice. */
   private void enter(String account) {
      StartupTest.enterMap(host, account, "Brand");
      settle();
   }

   /** Taps the middle of component `id` of UI panel `ui` where the game draws it. */
   private void press(int ui, int id) {
      cUIComponent b = cGameUI.getComponent(ui, 0, id);
      tapMiddle(b);
      host.frames(20);
   }
}
