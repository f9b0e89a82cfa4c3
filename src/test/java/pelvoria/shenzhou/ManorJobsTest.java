package pelvoria.shenzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The manor (Elder Chen's "My manor" row, 920 -> state 57), its workshop, pond and spin game. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class ManorJobsTest extends GameSession {
   /** Elder Chen's "My manor" row (706 -> 920): the manor's screen (57) with its field of nine plots, the spin game, the pond
    * and the workshop; its key 1 leaves for the map, whose people come back (937: the scene entered again). */
   @Test
   public void elderChenOpensTheManor() {
      enterManor("farmer00");
      assertEquals(57, cGame.mode);
      assertTrue(drawnNear(0xFF182430, 600, 400, 1, 1));   // the screen's own ground, where Elder Chen's page stood
      assertEquals(1, cGameRole.cooldowns[0]);   // the manor's level
      int[] kinds = new int[12];
      for (int k = 0; k < kinds.length; k++) {
         kinds[k] = cGameRole.gridSlots[k][0];
      }
      assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3, 4}, kinds);
      cUIComponent leave = cGameUI.getComponent(36, 1);
      tapMiddle(leave);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 9));   // back on the map
      assertTrue(host.framesUntil(300, () -> cGame.mode == 9 && cActor.layerHeads[3] != null && cActor.layerHeads[3].nextInLayer[3] != null));
      toManor();   // Elder Chen stands there again and opens it
   }

   /** An empty plot opens the bag's seeds over the field (filter 10: the Wheat Seed bought at Merchant Lu's); the panel
    * paints with the bag as its grid, and a tap on the seed shows its tip. */
   @Test
   public void anEmptyPlotOpensTheSeedsOfTheBag() {
      StartupTest.enterMap(host, "farmer04", "Farmer");
      settle();
      openShopFrom(talkTo(340, 230));   // Merchant Lu's shop: its eighth cell, the Wheat Seed
      host.frames(10);
      trade(cGameGoods.shopGoods, 31, 2, 7, 11);
      assertTrue(host.framesUntil(100, () -> ManorJobsTest.hasInBag("Wheat Seed")));
      settle();
      for (int k = 0; k < 3 && cGame.mode == 32; k++) {   // the tip closes first, then the shop
         tapMiddle(cGameUI.getComponent(50, 0, 5));
         host.frames(20);
      }
      toManor();
      cUIContainer field = cGameUI.uiList[35].containers[0];
      int[] plot = cGameRole.gridSlots[0];
      host.tap(plot[7] + field.baseX + plot[9] / 2, plot[8] + field.baseY + plot[10] / 2);
      assertTrue(cGameRole.goodsPanelOpen);
      offscreen(() -> cGameRole.handleManorState(2));   // threw while no grid was active
      assertEquals(cGameGoods.bagGoods, cGoods.getActiveGrid());
      MWLibItem seed = cGameGoods.bagGoods.getFilteredItem(0);
      assertEquals("Wheat Seed", cGame.ServerStringContainer_Get(2).getValue(seed.m_data[1]));
      cUIComponent grid = cGameUI.getComponent(39, 1);
      host.tap(grid.getScreenX() + cGame.sprites[3].GetFrameWidth(210) / 2, grid.getScreenY() + cGame.sprites[3].GetFrameHeight(210) / 2);
      assertTrue(cGameGoods.goodsPanelOpen);   // the seed's tip
      assertEquals(seed, cGameGoods.bagGoods.getSelectedItem());
   }

   /** The workshop (929): its recipes; a recipe's detail (931), whose description button tells what it takes and makes. */
   @Test
   public void theWorkshopListsItsRecipesAndTellsWhatOneTakes() {
      enterManor("farmer03");
      host.tap(370, 190);   // the workshop
      assertTrue(host.framesUntil(100, () -> cGameRole.treeUI != null));
      assertEquals("Bake Bread", cGameRole.treeUI.tree.getChild(0).getTexts()[0]);
      host.tap(200, 100);   // Bake Bread: select
      host.tap(200, 100);   // again: its detail
      assertTrue(host.framesUntil(100, () -> cGameRole.detailCache.size() == 1));
      String[] input = ((String[][]) cGameRole.detailCache.elements().nextElement())[1];
      assertEquals("2", input[4]);   // the count it takes, drawn against the bag's
      host.frames(3);
      cUIComponent panel = cGameUI.getComponent(54, 4);   // the recipe's lines, the count in red (none owned) right of its name
      assertTrue(drawn(0xFFFF0000, panel.getScreenX() + 100, panel.getScreenY(), panel.width - 100, panel.height));
      cUIComponent b = cGameUI.getComponent(54, 3);
      tapMiddle(b);
      host.frames(3);
      assertTrue(cGameUI.messageText.endsWith("2 Wheat make 2 Small Healing Potion."));
   }

   /** The workshop's make key (UI 54's key 2, 926): Cut Jade takes the three Wolf Pelts the bag holds (brought from the
    * storage) and the workshop starts on it. */
   @Test
   public void theWorkshopMakesARecipeFromThePeltsInTheBag() {
      cutJadesDetail("farmer05");
      tapMiddle(cGameUI.getComponent(54, 2));
      assertTrue(host.framesUntil(100, () -> !hasInBag("Wolf Pelt")));
      assertTrue(cGameUI.messageText.endsWith("Cut Jade started."));
      assertEquals(4, cGameRole.gridSlots[cGameRole.curSlot][6]);   // the workshop at work
   }

   /** The Wolf Pelts of the storage brought to the bag, the manor's workshop opened and Cut Jade's detail (931) shown. */
   private void cutJadesDetail(String account) {
      openStorage(account, "Farmer");
      moveCell(8, 0);
      assertTrue(host.framesUntil(100, () -> hasInBag("Wolf Pelt")));
      tapMiddle(cGameUI.getComponent(105, 0, 1));
      assertTrue(host.framesUntil(60, () -> cGame.mode == 9));
      toManor();
      host.tap(370, 190);   // the workshop
      assertTrue(host.framesUntil(100, () -> cGameRole.treeUI != null));
      assertEquals("Cut Jade", cGameRole.treeUI.tree.getChild(1).getTexts()[0]);
      host.tap(200, 140);   // Cut Jade, the second row (40 px each): select
      host.tap(200, 140);   // again: its detail
      assertTrue(host.framesUntil(100, () -> cGameRole.detailCache.size() == 1));
      host.frames(3);
   }

   /** Cut Jade started by a third tap on its row (930): the countdown panel (UI 40) opens. */
   private void startCutJade(String account) {
      cutJadesDetail(account);
      host.tap(200, 140);
      assertTrue(host.framesUntil(100, () -> cGameRole.countdownOpen));
   }

   /** A third tap on Cut Jade's row starts it (930): the countdown panel (UI 40) shows the work once the recipe tree is
    * closed; a tap on the panel leaves it open, one outside closes it. */
   @Test
   public void aRecipeStartedFromItsRowShowsTheCountdownPanelUntilATapOutside() {
      startCutJade("farmer06");
      assertEquals("Cut Jade", cGameRole.nameText);
      assertEquals(120000, cGameRole.countdownTotal);
      assertTrue(host.framesUntil(100, () -> !hasInBag("Wolf Pelt")));
      tapUi(49, 0, 2);   // the recipe tree, drawn over the panel and taking the taps while it is open, closes
      assertFalse(cGameRole.nameShown);
      assertTrue(cGameRole.countdownOpen);
      host.tap(520, 250);   // on the panel, clear of its keys
      host.frames(3);
      assertTrue(cGameRole.countdownOpen);
      host.tap(100, 420);
      host.frames(3);
      assertFalse(cGameRole.countdownOpen);
   }

   /** The countdown panel's clear key (8, 927) ends the work at once: the workshop stands idle (state 0), the panel
    * closes. */
   @Test
   public void theCountdownPanelsClearKeyLeavesTheWorkshopIdle() {
      startCutJade("farmer07");
      assertTrue(host.framesUntil(100, () -> cGameRole.gridSlots[cGameRole.curSlot][6] == 4));
      tapUi(49, 0, 2);
      tapUi(40, 0, 8);
      assertTrue(host.framesUntil(100, () -> cGameRole.gridSlots[cGameRole.curSlot][6] == 0));
      assertFalse(cGameRole.countdownOpen);
   }

   /** Its stop key (3, 932) ends the work as well: the panel closes with the answer. */
   @Test
   public void theCountdownPanelsStopKeyEndsTheWork() {
      startCutJade("farmer08");
      tapUi(49, 0, 2);
      tapUi(40, 0, 3);
      assertTrue(host.framesUntil(100, () -> !cGameRole.countdownOpen));
   }

   /** The pond: a cast, a bite, a press lands the fish (922); the catch goes into the bag. */
   @Test
   public void fishingInThePondLandsACarpInTheBag() {
      enterManor("farmer01");
      host.tap(460, 100);   // the pond
      assertEquals(59, cGame.mode);
      for (int k = 0; k < 6 && !cFish.pendingRelease; k++) {
         host.tap(400, 300);   // cast
         host.framesUntil(3000, () -> cFish.hooked || !cFish.reeling);
         if (cFish.hooked) {
            host.tap(400, 300);   // strike
         }
      }
      assertTrue(host.framesUntil(100, () -> hasInBag("River Carp")));
   }

   /** A fishing round (which takes the map's actors, the hero too, out of their layers for its fish) ended by its corner,
    * then the manor left: the scene is entered again and the hero walks on it. */
   @Test
   public void afterARoundOfFishingTheHeroWalksTheMapAgain() {
      enterManor("farmer03");
      host.tap(460, 100);   // the pond
      String err = errors(() -> {
         host.tap(400, 300);   // a cast
         host.frames(20);
         host.tap(30, 30);     // the round's corner ends it
         assertTrue(host.framesUntil(100, () -> cGame.mode == 57));
         tapMiddle(cGameUI.getComponent(36, 1));
         assertTrue(host.framesUntil(300, () -> cGame.mode == 3));   // the scene loads
         assertTrue(host.framesUntil(300, () -> cGame.mode == 9));
         int x = cGame.hero.worldX >> 8;
         walkTo(x + 60, cGame.hero.worldY >> 8);
         assertEquals(x + 60, cGame.hero.worldX >> 8, 8);
      });
      assertFalse(err, err.contains("Exception"));
   }

   /** The spin game: a draw (923) of six cards for 20 gold; a tap turns a card over; the first prize goes into the bag. */
   @Test
   public void theSpinGameDrawsSixCardsForTwentyGold() {
      enterManor("farmer02");
      int gold = cGame.hero.statC;
      host.tap(370, 100);   // the spin game
      assertTrue(host.framesUntil(100, () -> cGame.mode == 60));
      assertEquals(6, cGameSocial.assignEntries.length);
      int[] card = cGameSocial.assignCards[0];
      host.tap(card[0] + 80, card[1] + 75);
      host.frames(3);
      assertEquals(1, card[4]);   // face up
      String prize = cGame.ServerStringContainer_Get(2).getValue(cGameSocial.assignEntries[0][0]);
      assertTrue(host.framesUntil(50, () -> cGame.hero.statC == gold - 20 && hasInBag(prize)));
   }

   /** The draw (923) gives its first entry and lays the entries on random cards: the card turned first shows the prize
    * that was given, even where the draw laid another entry. Each pixel of the prize's name (drawn alone over black) shows
    * on the page's card in the name's colour. */
   @Test
   public void theCardTurnedFirstShowsThePrizeThatWasGiven() {
      enterManor("farmer09");
      host.tap(370, 100);   // the spin game
      assertTrue(host.framesUntil(100, () -> cGame.mode == 60));
      int[] card = cGameSocial.assignCards[0];
      for (int[] c : cGameSocial.assignCards) {
         card = c[5] > 0 ? c : card;   // a card the draw laid another entry than the prize on
      }
      int[] at = card, won = cGameSocial.assignEntries[0];
      host.tap(at[0] + 80, at[1] + 75);
      host.frames(3);
      String prize = cGame.ServerStringContainer_Get(2).getValue(won[0]);
      int colour = cGameGoods.colorTable[won[2] % cGameGoods.colorTable.length];
      javax.microedition.lcdui.Image name = offscreen(() -> {
         MWLib.g.setColor(0);
         MWLib.g.fillRect(at[0], at[1], at[2], at[3]);
         cGameUtils.drawOutlinedString(MWLib.g, prize, colour, -16777216, at[0] + at[2] / 2, at[1] + at[3] / 2, 3);
      });
      javax.microedition.lcdui.Image page = offscreen(() -> cGameSocial.handleCardGame(2));
      int n = 0;
      for (int x = at[0]; x < at[0] + at[2]; x++) {
         for (int y = at[1]; y < at[1] + at[3]; y++) {
            if (pixel(name, x, y) == colour) {
               n++;
               assertEquals(colour, pixel(page, x, y));
            }
         }
      }
      assertTrue(n > 0);
   }

   /** Whether the bag the client holds has an item of that name. */
   static boolean hasInBag(String name) {
      for (int i = 0; i < cGameGoods.bagGoods.capacity; i++) {
         MWLibItem it = cGameGoods.bagGoods.getItem(i);
         if (it != null && name.equals(cGame.ServerStringContainer_Get(2).getValue(it.m_data[1]))) {
            return true;
         }
      }
      return false;
   }

   /** Enters the map, talks to Elder Chen and takes his manor row. */
   private void enterManor(String account) {
      StartupTest.enterMap(host, account, "Farmer");
      host.framesUntil(200, () -> cGameUI.dialogDuration == 0);
      toManor();
   }

   /** On the map: talks to Elder Chen and takes his manor row. */
   private void toManor() {
      host.tap(400, 260);
      host.frames(5);
      cUIComponent tree = talkTo(420, 170);   // Elder Chen
      host.frames(2);
      host.tap(tree.x + 60, tree.y + 129);   // its fourth row: My manor
      assertTrue(host.framesUntil(200, () -> cGame.mode == 57));
      host.frames(10);
   }
}
