package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Changing scene through a portal, moving on the map, the world map and travel, gathering. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class MovementJobsTest extends GameSession {
   /** Enters the map and taps away the wait notice once it may close. */
   void onMap(String account) {
      StartupTest.enterMap(host, account, "Walker");
      host.framesUntil(200, () -> cGameUI.dialogDuration == 0);
      for (int k = 0; k < 3 && cGameUI.dialogActive; k++) {
         host.tap(400, 100);
      }
      host.framesUntil(100, () -> cGame.hero.state == 0);
   }

   /** Taps the middle of button `focus` of UI group `ui` where the game draws it. */
   void press(int ui, int focus) {
      tapMiddle(cGameUI.getComponent(ui, focus));
   }


   /** The type-6 object (from the -704 list) the client holds, or null. */
   static cActor gatherable() {
      for (Object o : cGame.cache.values()) {
         if (((cActor) o).type == 6) {
            return (cActor) o;
         }
      }
      return null;
   }

   static int heroX() {
      return cGame.hero.worldX >> 8;
   }

   static int heroY() {
      return cGame.hero.worldY >> 8;
   }

   @Test
   public void aTapOnTheGroundWalksTheHeroThere() {
      onMap("mover01");
      walkTo(680, 250);
      assertEquals(680, heroX(), 8);   // it stops within its last step, whose length the frame time sets
      assertEquals(250, heroY(), 3);
      int icon = pixel(offscreen(() -> cGameLogin.miniMapSprite.PaintFrame(MWLib.g, 10, 0, 0, 0)), 1, 1);
      Image map = offscreen(() -> cGame.drawMiniMap(0, 0));   // the mini-map marks the hero (its icon, frame 10) on its cell
      assertEquals(icon, pixel(map, (heroX() >> 4) + 3 + 20, (heroY() >> 4) + 32 + 40));
   }

   @Test
   public void theJoystickWalksTheHeroItsWay() {
      onMap("mover02");
      int[] stick = MWLib.JoyStickArea;
      int cx = stick[0] + stick[2] / 2, cy = stick[1] + stick[3] / 2;
      int x0 = heroX(), y0 = heroY();
      int[] ring = cGame.sprites[2].GetFrameRect(36);   // the pad's ring, drawn round the stick's centre
      int px = cx - 5, py = stick[1] + 101 + 1, rx = px + ring[0] + ring[2] / 2, ry = py + ring[1] + ring[3] / 2;
      assertEquals(pixel(offscreen(() -> cGame.sprites[2].PaintFrame(MWLib.g, 36, px, py, 0)), rx, ry),
            pixel(offscreen(() -> cGame.drawDirectionPad()), rx, ry));
      host.drag(cx, cy, cx + 80, cy);
      host.frames(5);
      assertTrue("hero x " + heroX(), heroX() > x0);
      assertEquals(y0, heroY());
   }

   /** An arrow key walks the hero its way while it is held; let go, he stops. */
   @Test
   public void anArrowKeyWalksTheHeroWhileItIsHeld() {
      onMap("mover07");
      int x0 = heroX(), y0 = heroY();
      host.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
      host.frames(10);
      host.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
      host.frames(5);
      int x1 = heroX();
      assertTrue("hero x " + x1, x1 > x0);
      host.frames(15);
      assertEquals(x1, heroX());
      assertEquals(y0, heroY());
   }

   /** The left arrow (the README's) walks the hero left; the key focus that the HUD (UI 10) and the side buttons
    * (14) share in one frame stays in both their grids, so no frame throws. */
   @Test
   public void theLeftArrowWalksTheHeroWithNoFrameThrowing() {
      onMap("mover21");
      int x0 = heroX();
      String err = errors(() -> host.key("DPAD_LEFT", 20));
      assertFalse(err, err.contains("Exception"));
      assertTrue("hero x " + heroX(), heroX() < x0);
   }

   @Test
   public void walkingIntoTheCavePortalLoadsTheCave() {
      onMap("mover03");
      walkTo(680, 250);
      walkTo(896, 320);
      assertTrue(host.framesUntil(300, () -> cGame.mode == 3));
      assertTrue(host.framesUntil(600, () -> cGame.mode == 9 && "Wolf Cave".equals(cGame.mapName)));
      assertEquals("s_cave", cGame.pendingLabel);
      assertEquals(96, heroX());
      assertEquals(96, heroY());
   }

   /** A Cave Wolf, the hero's target in the cave, stays there when the Return Scroll (the bag's second cell) takes the
    * hero to town: the scene change drops the target with the cave's actors. */
   @Test
   public void theReturnScrollLeavesTheCavesTargetBehind() {
      onMap("mover13");
      walkTo(680, 250);
      walkTo(896, 320);
      assertTrue(host.framesUntil(600, () -> cGame.mode == 9 && "Wolf Cave".equals(cGame.mapName)));
      assertTrue(host.framesUntil(100, () -> cGame.keyMap.values().stream().anyMatch(o -> "Cave Wolf".equals(((cEnemy) o).name))));
      cEnemy wolf = (cEnemy) cGame.keyMap.values().stream().filter(o -> "Cave Wolf".equals(((cEnemy) o).name)).findFirst().get();
      tapOn(wolf);
      assertEquals(wolf, cGame.hero.target);
      host.tap(774, 72);
      host.framesUntil(60, () -> cGame.mode == 21);
      useFromTheBag(442);
      assertTrue(host.framesUntil(600, () -> cGame.mode == 9 && "Riverside Town".equals(cGame.mapName)));
      host.frames(10);
      assertEquals(null, cGame.hero.target);
      assertFalse(drawnNear(0xFF4747, 280, 25, 80, 20));   // the HUD shows no wolf's name
   }

   @Test
   public void theHudOpensTheWorldMapWithTheTownsPeople() {
      onMap("mover04");
      press(10, 10);        // HUD button 10: the world map
      assertTrue(host.framesUntil(200, () -> cGame.mode == 66 && cMap.visibleItems != null && cMap.visibleItems.size() > 0));
      assertEquals("s_town", cMap.countryCode);
      MWLibVector row = cMap.visibleItems.elementAt(cMap.itemIndex);
      assertEquals("Merchant Lu", row.getUTF(1));
   }

   /** The world map's key 2 asks to walk to the chosen row (252, its two-button dialog -8); the first button walks
    * the hero up to it, where its talk opens. */
   @Test
   public void theWorldMapsWalkKeyTakesTheHeroToTheRow() {
      onMap("mover09");
      press(10, 10);
      assertTrue(host.framesUntil(200, () -> cGame.mode == 66 && cMap.visibleItems != null && cMap.visibleItems.size() > 0));
      MWLibVector row = cMap.visibleItems.elementAt(cMap.itemIndex);
      press(74, 2);
      assertTrue(host.framesUntil(100, () -> cGameUI.dialogActive && cGameUI.dialogType == 9));
      assertEquals("Walk to Merchant Lu?\n", cGameUI.dialogText);
      int far = Math.abs(heroX() - row.getShort(4)) + Math.abs(heroY() - row.getShort(5));
      tapMiddle(cGameUI.getComponent(71, 0, 0));
      assertTrue(host.framesUntil(600, () -> cGame.mode == 27));   // there: its talk opens (608)
      assertTrue(Math.abs(heroX() - row.getShort(4)) + Math.abs(heroY() - row.getShort(5)) < far - 20);
   }

   /** The walk question's third key (cGameUI's dialogType 9, key 2), Close, declines it: the question closes, the map
    * stays (the press no longer reaches the map's key 2 beneath, which asked again), and its release picks no row of the
    * list beneath: asked again, the question names the same person. */
   @Test
   public void theWalkQuestionsThirdKeyDeclinesIt() {
      onMap("mover14");
      press(10, 10);
      assertTrue(host.framesUntil(200, () -> cGame.mode == 66 && cMap.visibleItems != null && cMap.visibleItems.size() > 0));
      press(74, 2);
      assertTrue(host.framesUntil(100, () -> cGameUI.dialogActive && cGameUI.dialogType == 9));
      String asked = cGameUI.dialogText;
      cUIComponent close = cGameUI.getComponent(71, 0, 2);
      assertEquals("Close", cGameUtils.getString(close.textId));
      tapMiddle(close);
      assertTrue(host.framesUntil(20, () -> !cGameUI.dialogActive));
      assertEquals(66, cGame.mode);
      press(74, 2);
      assertTrue(host.framesUntil(100, () -> cGameUI.dialogActive && cGameUI.dialogType == 9));
      assertEquals(asked, cGameUI.dialogText);
   }

   /** The Cave Guard's camp-war row (706 -> -1732) opens the events over his menu: a row per front and the fronts
    * at their places (CountryFightMessage.paint: the town's title under its mark); the second row picked, "Join" joins its
    * front (1733), whose answer takes the hero to the front's region of the world map (250 -> state 66, region 2). */
   @Test
   public void theCampWarsEventsShowAndAPickedOneOpensItsRegion() {
      onMap("mover12");
      walkTo(700, 320);
      cUIComponent tree = talkTo(860 - cGame.cameraX - cGame.viewOffsetX, 320 - cGame.cameraY - cGame.viewOffsetY - 8);
      host.tap(tree.x + 60, tree.y + 129);   // its third row: Camp war
      assertTrue(host.framesUntil(100, () -> cGameSocial.dialogOpen && cGameSocial.eventList.size() == 2));
      host.frames(2);
      assertTrue(drawnNear(0xEBFF64, cGame.panelX + 60, cGame.panelY + 210, 150, 30));
      host.tap(cGameSocial.pageX() + 100, cGameSocial.pageY() + 60 + cGameSocial.ROW_H + 20);
      host.tap(cGameSocial.pageX() + cGameSocial.PAGE_W - 90, cGameSocial.pageY() + cGameSocial.PAGE_H - 28);
      assertTrue(host.framesUntil(200, () -> cGame.mode == 66 && cMap.actionCode == 2));
      assertTrue(noticed("To the front at Wolf Cave!"));
   }

   /** The world map's key 3 opens the region page (state 65); its back key returns to the world map it came from. */
   @Test
   public void theRegionPagesBackKeyReturnsToTheWorldMap() {
      onMap("mover08");
      press(10, 10);
      assertTrue(host.framesUntil(200, () -> cGame.mode == 66));
      press(74, 3);
      assertTrue(host.framesUntil(20, () -> cGame.mode == 65));
      press(75, 2);
      assertTrue(host.framesUntil(200, () -> cGame.frameTimer == 65 && cGame.mode == 66));
   }

   @Test
   public void theWorldMapTravelsToAMonsterOfTheCave() {
      caveMonsters("mover05");
      MWLibVector wolf = cMap.visibleItems.elementAt(cMap.itemIndex);
      assertEquals("Cave Wolf", wolf.getUTF(1));
      tapMiddle(cGameUI.getComponent(74, 1, 1));                              // travel (215)
      assertTrue(host.framesUntil(600, () -> cGame.mode == 9 && "Wolf Cave".equals(cGame.mapName)));
      assertEquals(wolf.getShort(3), heroX());
      assertEquals(wolf.getShort(4), heroY());
   }

   /** On the monsters tab, a tap on the cave's cell, already selected, goes back to its person list (the cave has
    * none), and no frame's paint throws on monster rows read as person rows. */
   @Test
   public void theSelectedCellTappedAgainGoesBackToItsPersonList() {
      int[] cell = caveMonsters("mover10");
      host.frames(3);
      String err = errors(() -> {
         host.tap(cell[0], cell[1]);
         host.frames(5);
      });
      assertFalse(err, err.contains("Exception"));
      assertEquals(0, cMap.mode);
      assertEquals(0, cMap.visibleItems.size());
   }

   /** On the cave's person list, empty so no row is chosen, the world map's key 2 asks nothing and no frame throws. */
   @Test
   public void theWalkKeyOnAnEmptyPersonListAsksNothing() {
      int[] cell = caveMonsters("mover15");
      host.frames(3);
      host.tap(cell[0], cell[1]);
      host.frames(5);
      assertEquals(0, cMap.visibleItems.size());
      String err = errors(() -> {
         press(74, 2);
         host.frames(5);
      });
      assertFalse(err, err.contains("Exception"));
      assertEquals(66, cGame.mode);
      assertFalse(cGameUI.dialogActive);
   }

   /** The world map (HUD button 10), the cave's cell (its lists, 251) and its monsters tab; returns the cell's middle. */
   private int[] caveMonsters(String account) {
      onMap(account);
      press(10, 10);
      assertTrue(host.framesUntil(200, () -> cGame.mode == 66 && cMap.countryRects.length == 2 && cMap.countryRects[1][2] > 0));
      int[] cave = cMap.countryRects[1], cell = {cave[0] - 15 + cave[2] / 2, cave[1] - 15 + cave[3] / 2};
      host.tap(cell[0], cell[1]);
      assertTrue(host.framesUntil(100, () -> "s_cave".equals(cMap.countryCode) && cMap.extraItems.size() > 0));
      press(74, 7);
      return cell;
   }

   @Test
   public void gatheringTheHerbRunsTheBarAndPutsItsYieldInTheBag() {
      onMap("mover06");
      cActor herb = gatherable();
      assertEquals(5, cGameGoods.bagGoods.getItem(0).m_count);           // the new role's potions
      int x = (herb.worldX >> 8) - cGame.cameraX + 16, y = (herb.worldY >> 8) - cGame.cameraY + 16;
      host.tap(x, y);                                                     // select
      host.tap(x, y);                                                     // walk up to it
      assertTrue(host.framesUntil(300, () -> cGame.progressActive && cGame.progressType == 1));
      assertTrue(host.framesUntil(300, () -> herb.state == -2));          // 602 after 3 s: gathered
      assertTrue(host.framesUntil(60, () -> cGameGoods.bagGoods.getItem(0).m_count == 6));
      assertTrue(waitFor(30000, () -> gatherable() != null));   // it grows back where it stood (-705 mode 0, 15 s later)
      assertEquals(herb.worldX, gatherable().worldX);
   }

   /** The herb, selected, stays the hero's target through the 5 s poll of the target's details (500, asked only
    * after a creature or player) with no frame throwing; gathering it then shows its bar under the hero. */
   @Test
   public void theHerbStaysSelectedThroughTheTargetPollAndShowsItsBar() {
      onMap("mover11");
      walkTo(600, 260);   // below the herb, which then stands clear of the script's key (Script.buttonRects[0])
      cActor herb = gatherable();
      String err = errors(() -> {
         tapOn(herb);
         assertEquals(herb, cGame.hero.target);
         waitFor(6000, () -> false);
         tapOn(herb);
         assertTrue(host.framesUntil(300, () -> cGame.progressActive && cGame.progressTime > 500));
      });
      assertFalse(err, err.contains("Exception"));
      int w = cGame.sprites[2].GetFrameWidth(14), h = cGame.sprites[2].GetFrameHeight(14);
      int bar = pixel(offscreen(() -> cGame.sprites[2].PaintFrame(MWLib.g, 14, 0, 0, 0)), 1, 1);
      assertTrue(drawnNear(bar, cGame.hero.player.posX - w / 2, cGame.hero.player.posY + 9, w, h));
   }

   /** The gathering bar's fill (frame 13) comes from the alternate sprite set, as paintProgress asks of
    * paintClippedSprite, not from the set its ground (frame 14) is drawn from. */
   @Test
   public void theGatheringBarsFillIsDrawnFromTheAlternateSprites() {
      onMap("mover31");
      cActor herb = gatherable();
      int x = (herb.worldX >> 8) - cGame.cameraX + 16, y = (herb.worldY >> 8) - cGame.cameraY + 16;
      host.tap(x, y);
      host.tap(x, y);
      assertTrue(host.framesUntil(300, () -> cGame.progressActive && cGame.progressTime * 2 > cGame.progressDuration));
      int left = cGame.hero.player.posX - cGame.sprites[2].GetFrameWidth(14) / 2, top = cGame.hero.player.posY + 10;
      int fill = pixel(offscreen(() -> cGame.altSprites[2].PaintFrame(MWLib.g, 13, left, top, 0)), left + 1, top + 1);
      assertEquals(fill, pixel(offscreen(() -> cGame.paintProgress()), left + 1, top + 1));
   }

   /** Auto-play on a gathering goal (action 1, which a quest's route starts on arrival): the hero seeks the herb himself
    * and starts its bar once, which runs out and gathers it. */
   @Test
   public void autoPlayOnAGatheringGoalGathersTheHerb() {
      onMap("mover07");
      cActor herb = gatherable();
      cGameAssist.startAction(1);
      assertTrue(host.framesUntil(600, () -> herb.state == -2));
      assertTrue(host.framesUntil(60, () -> cGameGoods.bagGoods.getItem(0).m_count == 6));
   }
}
