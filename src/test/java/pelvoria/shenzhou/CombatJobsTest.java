package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Combat (selecting and fighting a monster) and skills (learning one), death and revival, auto-play. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class CombatJobsTest extends GameSession {
   /** The town's wolves stand on the map; touching one (not the one the hero already faces) makes it
    * the hero's target. */
   @Test
   public void touchingAWolfSelectsIt() {
      enter("fighter1");
      walkTo(560, 420);   // the wolves' corner, clear of the HUD's button column
      cEnemy wolf = null;
      for (Object o : cGame.keyMap.values()) {
         cEnemy e = (cEnemy) o;
         if (e.type == 1 && e.camp == 2 && e != cGame.hero.target && (wolf == null || dist(e) > dist(wolf))) {
            wolf = e;
         }
      }
      assertNotNull(wolf);
      assertEquals(180, wolf.hp);
      tapOn(wolf);
      assertEquals(wolf, cGame.hero.target);
   }

   /** The side panel's next-target key (UI 14 key 9, cGameAssist.switchTarget): its first press lets the wolf the hero
    * faces go, the next takes the nearest wolf, held. */
   @Test
   public void theNextTargetKeyLetsGoThenTakesTheNearestWolf() {
      enter("fighter8");
      walkTo(560, 420);
      assertNotNull(cGame.hero.target);
      press(14, 9);
      host.frames(5);
      assertNull(cGame.hero.target);
      press(14, 9);
      host.frames(5);
      assertEquals(wolf(), cGame.hero.target);
   }

   /** Touching a wolf, then the attack button: the hero walks up and strikes until it falls. */
   @Test
   public void attackingAWolfTakesItsLifeUntilItFallsAndPays() {
      enter("fighter2");
      walkTo(560, 420);
      cEnemy wolf = wolf();
      int exp = cGame.hero.maxFlipCount, gold = cGame.hero.statC;
      fight(wolf);
      assertEquals(-3, wolf.state);
      assertEquals(0, wolf.hp);
      assertTrue(host.framesUntil(30, () -> cGame.hero.statC == gold + 5 * wolf.level));   // the rewards follow its fall
      assertEquals(exp + 60 * wolf.level, cGame.hero.maxFlipCount);
      // the HUD's experience bar (drawn at its key 9) fills the earned share of its 253 px, from 53 px in
      assertTrue(host.framesUntil(30, () -> cGameRole.heroStats[0] == cGame.hero.maxFlipCount));
      cUIComponent bar = cGameUI.getComponent(10, 0, 9);
      int fill = cGameRole.heroStats[0] * 253 / cGameRole.heroStats[1], x = bar.getScreenX() + 53, y = bar.getScreenY() + 2;
      assertTrue(fill > 4 && drawnNear(0xFF3C9BE6, x + fill - 3, y, 2, 10));
      assertFalse(drawnNear(0xFF3C9BE6, x + fill + 2, y, 253 - fill - 2, 10));
   }

   /** Cave wolves kill the hero; the death dialog's first row (Revive in town) brings him back with full life, in town. */
   @Test
   public void aHeroKilledInTheCaveRevivesFromTheDeathDialog() {
      dieInTheCave("fighter3");
      int[] row = cGame.menuLayout[0];
      host.tap(row[0] + row[2] / 2, row[1] + row[3] / 2);
      assertTrue(host.framesUntil(100, () -> !cGame.hero.hasFlag(16384)));
      assertEquals(cGame.hero.power, cGame.hero.hp);
      assertEquals(null, cGame.entityRows);
      assertTrue(host.framesUntil(900, () -> cGame.mode == 9 && "Riverside Town".equals(cGame.mapName)));
   }

   /** The death dialog's second row (Revive here; with no ingots the hero is revived in town) revives the hero and opens
    * nothing else: the monster board's link (text 2502) lies below the rows. */
   @Test
   public void reviveHereOpensNoBoard() {
      dieInTheCave("fighter10");
      int[] row = cGame.menuLayout[1];
      host.tap(row[0] + row[2] / 2, row[1] + row[3] / 2);
      assertTrue(host.framesUntil(900, () -> cGame.mode == 87 || cGame.mode == 9 && "Riverside Town".equals(cGame.mapName)));
      assertEquals(9, cGame.mode);
   }

   /** Walks into the cave and fights its wolves until the hero falls and the death dialog's rows stand. */
   private void dieInTheCave(String account) {
      enter(account);
      walkTo(680, 250);
      walkTo(896, 320);
      assertTrue(host.framesUntil(900, () -> cGame.mode == 9 && "Wolf Cave".equals(cGame.mapName)));
      host.frames(20);
      for (int k = 0; k < 3 && !cGame.hero.hasFlag(16384); k++) {
         fight(wolf());
      }
      assertTrue(host.framesUntil(100, () -> cGame.hero.hasFlag(16384) && cGame.entityRows != null));
      host.frames(5);
   }

   /** The auto-play button: the hero seeks the nearest wolf himself and fights it. */
   @Test
   public void autoPlayHuntsTheNearestWolf() {
      enter("fighter4");
      cEnemy wolf = wolf();
      press(14, 10);
      assertEquals(2, cGameAssist.pendingAction);
      assertTrue(host.framesUntil(600, () -> wolf.hp < 180));
      assertEquals(wolf, cGame.hero.target);
   }

   /** Skills: the menu's tab 2 opens the skill page (315); touching Slash, then its learn button
    * (316), spends the hero's one point: Slash stands at level 1 and joins the skill bar. */
   @Test
   public void learningSlashOnTheSkillPage() {
      enter("fighter5");
      learnSlash();
      assertEquals(0, cGameRole.cursorPos);
      assertEquals(101, cGameAssist.slotTable[0][1]);
   }

   /** Slash, learned, stands in the skill bar's first slot (the HUD's UI 14 key 2): with a wolf targeted, that key
    * strikes it with Slash (the hero plays skill 101, 300 carries it). */
   @Test
   public void slashFromTheSkillBarStrikesTheTargetedWolf() {
      cEnemy wolf = targetAWolfWithSlash("fighter7");
      int hp = wolf.hp;
      press(14, 2);
      assertTrue(host.framesUntil(300, () -> cGame.hero.state == 101));
      assertTrue(host.framesUntil(300, () -> wolf.hp < hp));
      offscreen(() -> cGameAssist.drawAllSlots(false));   // the bar with Slash cooling down (animation 14's 32 steps)
   }

   /** Once Slash's wait (3 s) and the skills' shared cooldown have run out, the HUD is still painted past the skill bar:
    * the experience bar's ground stands at its key 9, and no frame throws. */
   @Test
   public void theHudIsPaintedPastTheSkillBarOnceSlashHasCooled() {
      targetAWolfWithSlash("fighter9");
      press(14, 2);
      assertTrue(host.framesUntil(300, () -> cGame.hero.state == 101));
      String err = errors(() -> {
         assertTrue(waitFor(30000, () -> cGameRole.getUnit(101)[5] == 0));
         host.frames(5);
      });
      assertFalse(err, err.contains("Exception"));
      assertEquals(0, cGameRole.cooldownTimer);
      cUIComponent bar = cGameUI.getComponent(10, 0, 9);
      assertTrue(drawnNear(0xFF202830, bar.getScreenX() + 290, bar.getScreenY() + 2, 10, 10));
   }

   /** Learns Slash, closes the menu and targets the nearest wolf, for Slash's key in the skill bar (UI 14 key 2). */
   private cEnemy targetAWolfWithSlash(String account) {
      enter(account);
      learnSlash();
      press(7, 8);   // the menu closes
      assertTrue(host.framesUntil(60, () -> cGame.mode == 9));
      walkTo(560, 420);
      cEnemy wolf = wolf();
      for (int k = 0; k < 5 && cGame.hero.target != wolf; k++) {
         tapOn(wolf);
         host.frames(3);
      }
      return wolf;
   }

   /** The skill tip's Learn key acts where it is drawn, whole: a tap at the right end of its ground learns Slash. */
   @Test
   public void theSkillTipsLearnKeyActsAtItsRightEnd() {
      enter("learner1");
      pickSlash();
      int y = cGameRole.frameBackB[1] + cGameRole.frameBackB[3] / 2, x = cGameRole.frameBackB[0] + 200;
      while (!drawnNear(0xFF2C5A8C, x, y, 1, 1)) {
         x--;
      }
      host.tap(x - 1, y);
      assertTrue(host.framesUntil(100, () -> cGameRole.findSlot(0, 0).getByte(6) == 1));
   }

   /** The menu's tab 2 opens the skill page; Slash (side 0, row 0, column 0) and its learn button spend the point. */
   private void learnSlash() {
      pickSlash();
      int[] learn = cGameRole.frameBackB;
      host.tap(learn[0] + learn[2] / 2, learn[1] + learn[3] / 2);
      assertTrue(host.framesUntil(100, () -> cGameRole.findSlot(0, 0).getByte(6) == 1));
   }

   /** The menu's tab 2 opens the skill page, where a tap on Slash (side 0, row 0, column 0) shows its tip. */
   private void pickSlash() {
      host.tap(774, 72);   // HUD button 1: the menu, on the bag
      host.framesUntil(60, () -> cGame.mode == 21);
      press(7, 2);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 17 && cGameRole.assistRows != null));
      assertEquals(1, cGameRole.cursorPos);
      host.tap(cGameRole.columnStart[0], cGameRole.gridTop);
      host.frames(3);
   }

   /** An effect's spawn record (pack 12's array 8) names its actor sprite by id, as pack 12's array 6
    * lists them: the effect a record starts stands on its wolf, drawn with the sprite of that id. */
   @Test
   public void aSpawnRecordPlaysItsEffectWithTheSpriteItNames() {
      enter("fighter6");
      cEnemy wolf = wolf();
      // one record from index 2: anim 0, no flags, played once where its actor stands; [9] the sprite id
      cGame.iconTable[57] = new short[] {57, 0, 0, 0, 0, 0, 0, 0, 0, cGame.paletteA[3], 0, 0};
      cGame.spawnActorPair(57, wolf, null);
      cActor effect = null;
      for (cActor a = cActor.layerHeads[1]; a != null; a = a.nextInLayer[1]) {
         effect = a.type == 5 && a.player.GetSprite() == cGame.actorSprites[3] ? a : effect;
      }
      assertNotNull(effect);
      assertEquals(wolf.worldX, effect.worldX);
      assertEquals(wolf.worldY + 1, effect.worldY);
   }

   /** Enters the map and closes the wait notice (it goes on a key press once its time is up). */
   void enter(String account) {
      StartupTest.enterMap(host, account, "Brand");
      settle();
   }

   /** Taps the middle of button `focus` of UI group `ui` where the game draws it. */
   void press(int ui, int focus) {
      cUIComponent b = cGameUI.getComponent(ui, focus);
      tapMiddle(b);
   }

   /** A living wolf of the scene (type 1, camp 2) that the client holds, the nearest to the hero. */
   static cEnemy wolf() {
      cEnemy best = null;
      for (Object o : cGame.keyMap.values()) {
         cEnemy e = (cEnemy) o;
         if (e.type == 1 && e.camp == 2 && e.hp > 0 && (best == null || dist(e) < dist(best))) {
            best = e;
         }
      }
      return best;
   }

   static int dist(cActor a) {
      return cGame.Math_DistPointPoint(cGame.hero.worldX - a.worldX, cGame.hero.worldY - a.worldY);
   }
}
