package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Role sheet and titles, pets and the pet-linked mode, mounts, reached from the map through cMIDlet. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class CharacterJobsTest extends GameSession {
   /** Enters the map and closes the wait notice (it goes on a key press once its time is up). */
   private void onTheMap(String account) {
      StartupTest.enterMap(host, account, "Rolf");
      assertEquals(9, cGame.mode);
      settle();
   }

   /** HUD button 1 opens the menu (on the bag page); the tab row along the bottom picks a page. */
   private void menuTab(int tab) {
      host.tap(774, 72);
      host.frames(10);
      host.tap(172 + (tab - 1) * 50, 452);
      host.frames(20);
   }

   /** Taps the middle of a component of a UI panel (its first container). */
   private void tapOn(int panel, int id) {
      cUIComponent c = cGameUI.getComponent(panel, 0, id);
      tapMiddle(c);
      host.frames(20);
   }

   @Test
   public void roleSheetShowsTheHerosAttributesAndEquipmentFromTheServer() throws Exception {
      onTheMap("g6sheet");
      menuTab(1);
      assertEquals(20, cGame.mode);
      assertEquals(String.valueOf(cGame.hero.level), cGameUI.getStringValue(0));
      // The sword the stand-in's new role wears: attack 10 + 4 a level + its 12.
      assertEquals("26", cGameUI.getStringValue(5));
      assertEquals("Iron Sword", cGameUI.getStringValue(14));
      assertEquals(5, cGameRole.selectedGoods.getItem(0).m_type); // in the weapon slot, of type weapon
      assertNotNull(cGameRole.roleImage);
   }

   @Test
   public void petPageSummonsThePetAndItsModeGivesTheHeroItsFormForEnergy() {
      onTheMap("g6petpage");
      menuTab(4);
      assertEquals(86, cGame.mode);
      assertEquals("Little Tiger", ((cUILable) cGameUI.getComponent(115, 0, 12)).text);
      assertEquals(-1, cGameRole.activePetId);
      tapOn(115, 7);   // summon: the page stays (its button 7 is not the menu's tab 7, system)
      assertEquals(86, cGame.mode);
      assertEquals(cGameRole.selectedPetId, cGameRole.activePetId);
      assertEquals(cGameUtils.getString(1468), ((cUILable) cGameUI.getComponent(115, 0, 13)).text);
      host.tap(522, 452);   // menu tab 8: back to the map
      host.frames(20);
      assertEquals(9, cGame.mode);
      tapOn(14, 8);   // the pet-linked mode: the hero takes the pet's form for 5 of its 5 energy
      assertTrue(cGame.hero.hasFlag(8192));
      assertEquals(0, cGame.hero.attackLevel);
      host.frames(40);
      tapOn(14, 8);   // after the start phase the same button ends it
      assertFalse(cGame.hero.hasFlag(8192));
      assertFalse(cGame.hero.canUseSkillA);   // no energy left for another
   }

   /** The pet page's second tab; a tap on its second slot (key 9) opens the slot and the page stays: the tap is
    * not also the page's key 9 (the release dialog, 153) or a key of the menu. The sell panel it opens paints with no item picked
    * and its key 1 closes it. */
   @Test
   public void aSlotOfThePetPagesSecondTabIsNotThePagesKeyToo() {
      onTheMap("g6petslot");
      menuTab(4);
      assertEquals(86, cGame.mode);
      tapOn(115, 2);
      assertEquals(2, cGameRole.currentTab);
      tapUi(114, 1, 9);
      host.frames(10);
      assertTrue(cGameRole.sellPanelOpen || cGameRole.dragging);
      assertFalse(cGameUI.dialogActive && cGameUI.dialogId == 153);
      assertEquals(86, cGame.mode);
      offscreen(cGameRole::drawSellPanel);   // the panel opens with nothing picked: it paints no item
      tapUi(117, 0, 1);   // its close
      assertFalse(cGameRole.sellPanelOpen);
   }

   /** Smith Wang's Tiger Biscuit (food of the pets' kind) bought; the pet page's key 27 opens the feed page (116): the
    * pet's numbers copied into its labels, its bag listing the food; a tap on it shows its tip, a second sets it, key 4 feeds it (1506): it
    * leaves the bag and the pet's page (1507) shows the experience it gave; the page's close (23) leaves it. */
   @Test
   public void aPetFedOnTheFeedPageEatsTheFoodAndGainsExperience() {
      onTheMap("g6petfood");
      openShopFrom(talkTo(500, 230));
      host.frames(10);
      trade(cGameGoods.shopGoods, 31, 2, 3, 11);
      assertTrue(host.framesUntil(100, () -> count("Tiger Biscuit") == 1));
      settle();   // the purchase's message
      for (int k = 0; k < 3 && cGame.mode == 32; k++) {   // the tip closes first, then the shop
         tapUi(50, 0, 5);
         host.frames(20);
      }
      assertTrue(host.framesUntil(100, () -> cGame.mode == 9));
      menuTab(4);
      tapOn(115, 27);
      assertEquals(((cUILable) cGameUI.getComponent(114, 0, 8)).text, ((cUILable) cGameUI.getComponent(116, 0, 11)).text);
      assertEquals(19, cGameGoods.viewMode);
      assertEquals(1, cGameGoods.bagGoods.filteredSlots.size());
      cUIComponent grid = cGameUI.getComponent(116, 0, 20);
      int frame = cGameGoods.bagGoods.gridType == 5 ? 74 : 210;
      for (int k = 0; k < 2; k++) {   // the first tap shows its tip, the second sets it
         String err = errors(() -> {
            host.tap(grid.getScreenX() + 10 + cGame.sprites[3].GetFrameWidth(frame) / 2, grid.getScreenY() + 12 + cGame.sprites[3].GetFrameHeight(frame) / 2);
            host.frames(10);
         });
         if (k == 0) {   // the tip shows the food without the bag's use key for its type (frame 78) at its foot, and no frame throws
            int use = pixel(offscreen(() -> cGame.sprites[4].PaintFrame(MWLib.g, 78, 10, 10, 0)), 12, 12);
            assertTrue(cGameGoods.goodsPanelOpen);
            assertFalse(err, err.contains("Exception"));
            assertTrue(drawn(0xFF000000, 110, 180, 200, 120));   // its text, with no keys under it
            assertFalse(drawnNear(use, 77, 343, 90, 45));
         }
      }
      assertNotNull(cGameRole.currentItem);
      tapOn(116, 4);
      assertTrue(host.framesUntil(100, () -> count("Tiger Biscuit") == 0));
      assertTrue(host.framesUntil(100, () -> ((cUILable) cGameUI.getComponent(114, 0, 8)).text.endsWith(" +30")));
      tapOn(116, 23);
      assertFalse(cGameRole.eventShown);
   }

   /** The feed page's key 4 with no food set says so (text 2476) there: the notice comes up on the page and goes. */
   @Test
   public void feedingWithNoFoodSaysSoOnTheFeedPage() {
      onTheMap("g6nofood");
      menuTab(4);
      tapOn(115, 27);
      tapOn(116, 4);
      assertTrue(host.framesUntil(30, () -> drawnNear(0xFFFFFD71, 200, 340, 400, 60)));
      assertTrue(host.framesUntil(300, () -> !noticed(cGameUtils.getString(2476))));
      assertTrue(cGameRole.eventShown);   // still on the feed page
   }

   /** The feed page's bag grid (3 x 4 cells 65 px apart from its label 20 + (10, 12), cGameRole.paintPetDetail) is
    * drawn whole on the screen. */
   @Test
   public void theFeedPagesBagGridStandsOnTheScreen() {
      onTheMap("g6feedgrid");
      menuTab(4);
      tapOn(115, 27);
      cUIComponent grid = cGameUI.getComponent(116, 0, 20);
      int cell = pixel(offscreen(() -> cGame.sprites[3].PaintFrame(MWLib.g, 210, 10, 10, 0)), 22, 34);
      for (int i = 0; i < 12; i++) {
         int x = grid.getScreenX() + 10 + i % 3 * 65 + 12, y = grid.getScreenY() + 12 + i / 3 * 65 + 24;
         assertTrue("cell " + i, x < 800 && y < 480 && drawnNear(cell, x, y, 1, 1));
      }
   }

   /** The pet page's key 9 asks in dialog 153 whether to let the selected pet go; its OK (1137) sets it free: it
    * leaves the page's list. */
   @Test
   public void aPetLetGoLeavesThePage() {
      onTheMap("g6petfree");
      menuTab(4);
      int pets = cGameRole.petList.size(), id = cGameRole.selectedPetId;
      tapOn(115, 9);
      assertEquals(153, cGameUI.dialogId);
      confirmDialog();
      assertTrue(host.framesUntil(60, () -> cGameRole.petList.size() == pets - 1));
      for (Object p : cGameRole.petList) {
         assertTrue(((cPet) p).petIds[0] != id);
      }
   }

   /** The pet page's third tab, the beasts, lists them (1519) and shows the first one's page (1520) with its stats. */
   @Test
   public void thePetPagesBeastTabShowsTheFirstBeast() {
      onTheMap("g6beasts");
      menuTab(4);
      tapOn(115, 3);
      assertTrue(host.framesUntil(60, () -> cGameRole.enemyInfo != null));
      host.frames(5);
      assertEquals(cGameRole.filteredItems.getUTF(1), cGameRole.enemyList.getUTF(2));
      assertEquals(86, cGame.mode);
      cUILable first = (cUILable) cGameUI.getComponent(114, 2, 24);   // its first stat's bar, filled by the reply's value
      int x = first.getScreenX() + first.width + 5 + 3, y = first.getScreenY() - 2 + 1;
      assertEquals(0xFF99E300, pixel(offscreen(cGameRole::paintEnemyInfo), x, y));
   }

   /** On the beast tab, a tap on the list's second beast asks for its page (1520) and shows it; its first drop (key 12,
    * a pelt: every beast here is a wolf) opens that drop's detail on the screen. */
   @Test
   public void anotherBeastIsPickedAndItsDropDetailOpensOnTheScreen() {
      onTheMap("g6beast2");
      menuTab(4);
      tapOn(115, 3);
      assertTrue(host.framesUntil(60, () -> cGameRole.enemyInfo != null));
      cUIComponent list = cGameUI.getComponent(114, 2, 34);
      host.tap(list.getScreenX() + 90, list.getScreenY() + 49 + 20);
      assertTrue(host.framesUntil(60, () -> cGameRole.itemIndex == 1 && cGameRole.filteredItems.getUTF(5).equals(cGameRole.enemyList.getUTF(2))));
      tapUi(114, 2, 12);
      assertTrue(cGameRole.hasSkill);
      int[] d = cGameRole.detailPanel;
      assertTrue(d[0] >= 0 && d[1] >= 0 && d[0] + d[2] <= 800 && d[1] + d[3] <= 480);
   }

   /** A tap on the list's second pet selects it and asks for its page (1502, loadCurrentPet). */
   @Test
   public void anotherPetOfThePageIsPickedAndItsPageLoaded() {
      onTheMap("g6petpick");
      menuTab(4);
      assertEquals(86, cGame.mode);
      int second = ((cPet) cGameRole.petList.elementAt(1)).petIds[0];
      host.tap(cGameRole.listRect[0] + 90, cGameRole.barY + 49 + 21);
      assertTrue(host.framesUntil(60, () -> cGameRole.selectedPet.petIds[0] == second && cGameRole.selectedPet.values != null));
      assertEquals("Snow Fox", ((cUILable) cGameUI.getComponent(115, 0, 12)).text);
   }

   @Test
   public void theMountPageFromTheFunctionGridRidesTheMountClosesAndTheMenuTabNeedsLevel15() {
      onTheMap("g6mount1");
      menuTab(10);   // the menu's mount tab is for level 15 and up
      assertTrue(cGameUI.messageText.contains(cGameUtils.getString(2354)));
      settle();
      host.tap(522, 452);   // menu tab 8: back to the map
      host.frames(20);
      tapOn(10, 3);   // the function grid; its mount item shows at full energy (5 of 5)
      int[] at = gridCell(44);
      host.tap(at[0], at[1]);
      host.frames(30);
      assertEquals(80, cGame.mode);
      assertEquals("Brown Horse", cGameVehicle.getInstance().vehicleInfo.getUTF(0));
      tapOn(90, 9);   // ride
      assertTrue(cGameVehicle.getInstance().featureEnabled);
      assertEquals(1, cGame.hero.fxId);   // the horse's sprite under the hero
      tapOn(90, 9);   // get off
      assertFalse(cGameVehicle.getInstance().featureEnabled);
      assertEquals(0, cGame.hero.fxId);
      tapOn(90, 0);   // close: back to the map
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
   }

   /** Enters the map and opens the mount page from the function grid (HUD key 3), its mount item (44). */
   private void openTheMountPage(String account) {
      onTheMap(account);
      tapOn(10, 3);
      int[] at = gridCell(44);
      host.tap(at[0], at[1]);
      assertTrue(host.framesUntil(30, () -> cGame.mode == 80));
   }

   /** The mount page draws its keys, over the HUD's column, where their taps act: in the middle of its ride key (9) the
    * page shows the key's own drawing, its word on its box, not the HUD's News key under it. */
   @Test
   public void theMountPageDrawsItsKeysWhereTheirTapsAct() {
      openTheMountPage("g6mount3");
      cUIComponent ride = cGameUI.getComponent(90, 0, 9);
      javax.microedition.lcdui.Image key = offscreen(ride::draw), page = offscreen(() -> cGameVehicle.getInstance().dispatchPhase(2));
      for (int x = ride.getScreenX() + 6; x < ride.getScreenX() + ride.width - 6; x++) {
         for (int y = ride.getScreenY() + 6; y < ride.getScreenY() + ride.height - 6; y++) {
            assertEquals(pixel(key, x, y), pixel(page, x, y));
         }
      }
   }

   /** The mount page's junior training (key 10, 758) takes its 50 gold and gives the mount 20 experience; the
    * page counts the day's junior trainings (the 758 reply's fields 17 and 21 of the mount's record). */
   @Test
   public void trainingTheMountTakesGoldAndGivesItExperience() {
      openTheMountPage("g6mount2");
      int gold = cGame.hero.statC;
      tapOn(90, 10);
      assertTrue(host.framesUntil(30, () -> cGame.hero.statC == gold - 50));
      assertEquals(1, cGameVehicle.getInstance().vehicleInfo.getShort(17));
      assertEquals(20, cGameVehicle.getInstance().vehicleInfo.getInt(21));
   }

   /** A senior training (key 11) with less gold than its 200 is refused for the gold alone, not as the day's last. */
   @Test
   public void aTrainingRefusedForGoldSaysOnlyThat() {
      openTheMountPage("g6mount5");
      while (cGame.hero.statC >= 200) {   // the trainings the gold pays for
         int gold = cGame.hero.statC;
         tapOn(90, 11);
         assertTrue(host.framesUntil(30, () -> cGame.hero.statC == gold - 200));
      }
      tapOn(90, 11);
      assertTrue(host.framesUntil(30, () -> noticed("Not enough gold: 200 needed.")));
      host.frames(10);
      assertFalse(noticed("No more training of that kind today."));
   }

   /** A senior training (key 11, 100 experience) takes the mount to level 2: the page shows level 2 and 0/200. */
   @Test
   public void aLevelReachedInTrainingShowsOnTheMountPage() {
      openTheMountPage("g6mount4");
      tapOn(90, 11);
      assertTrue(host.framesUntil(30, () -> cGameVehicle.getInstance().vehicleInfo.getShort(19) == 1));
      MWLibVector info = cGameVehicle.getInstance().vehicleInfo;
      assertEquals("Brown Horse  2", info.getUTF(0) + "  " + info.getInt(1));
      assertEquals("0/200", info.getInt(21) + "/" + info.getInt(22));
   }

   /** The sheet's fourth tab (1107) lists the role's numbers in a view that a drag scrolls. */
   @Test
   public void theRoleSheetsFourthTabListsItsRowsAndScrolls() {
      onTheMap("g6rows");
      menuTab(1);
      tapOn(9, 4);
      assertTrue(host.framesUntil(60, () -> cGameRole.petKind == 4));
      assertEquals("" + cGame.hero.level, cGameRole.labels[cGameRole.labels.length / 2]);
      int top = cGameRole.roleFlag, x = cGameRole.viewRect[0] + 50, y = cGameRole.viewRect[1] + 200;
      host.drag(x, y, x, y - 120);
      assertTrue(cGameRole.roleFlag < top);
   }

   /** The role sheet (menu tab 1), its fourth tab, then the VIP tab (2500, state 81). */
   private void vipPage(String account) {
      onTheMap(account);
      menuTab(1);
      tapOn(9, 4);
      assertTrue(host.framesUntil(60, () -> cGameRole.petKind == 4));
      tapOn(9, 3);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 81));
   }

   /** After the fourth tab, the VIP tab (2500, state 81); its second tab opens the sheet on its second page. */
   @Test
   public void theVipPagesSecondTabOpensTheSheetsSecondPage() {
      vipPage("g6vipback");
      tapOn(9, 2);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 20));
      assertEquals(2, cGameRole.petKind);
      assertEquals(1, cGameUI.uiList[8].currentIndex);
   }

   /** The VIP page's packs key (2501) lists four packs; taking the one picked asks the server (2502), which
    * wants ingots; the daily gift key (2505) is for VIP players. */
   @Test
   public void theVipPagesPacksAreListedAndTakingOneWantsIngots() {
      vipPage("g6vippacks");
      tapOn(92, 8);
      assertTrue(host.framesUntil(30, () -> noticed("The daily gift is for VIP players.")));
      tapOn(92, 9);
      assertTrue(host.framesUntil(60, () -> cGameRole.inPanel));
      assertEquals(4, cGameRole.rewardOptions.size());
      tapUi(92, 1, 8);   // the third pack
      assertEquals(2, cGameRole.selectedOption);
      tapUi(92, 1, 5);
      assertTrue(host.framesUntil(30, () -> cGameUI.messageText != null && cGameUI.messageText.contains("Not paid")));
      settle();
      tapUi(92, 1, 2);
      assertFalse(cGameRole.inPanel);
   }

   /** The VIP page's keys 6-9 name what it does with them (cGameRole.handleVipPageInput), its packs page's the packs. */
   @Test
   public void theVipPagesKeysNameWhatTheyDo() {
      vipPage("g6vipwords");
      String[] words = {"Next", "Prev", "Gift", "Packs"};
      for (int k = 0; k < 4; k++) {
         assertEquals(words[k], cGameUtils.getString(cGameUI.getComponent(92, 0, 6 + k).textId));
      }
      tapOn(92, 9);
      assertTrue(host.framesUntil(60, () -> cGameRole.inPanel));
      assertEquals("Pack1", cGameUtils.getString(cGameUI.getComponent(92, 1, 6).textId));
   }

   @Test
   public void theRoleSheetsTitleListWearsAnEarnedTitle() {
      onTheMap("g6titles");
      menuTab(1);
      tapOn(8, 59);   // the titles (2340)
      assertEquals(75, cGame.mode);
      assertEquals("Newcomer", ((MWLibVector) cGameRole.partyList.elementAt(0)).getUTF(1));   // the one a new role has
      tapOn(86, 2);   // wear the selected one
      assertEquals("Newcomer", cGame.hero.titleText);
      assertEquals("Newcomer", cGameRole.leaderVector.getUTF(1));
   }

   /** A list of more than four titles is dragged a page along: the page drawn is the one the taps pick from. */
   @Test
   public void theTitleListIsDrawnWhereItWasDragged() {
      onTheMap("g6titles3");
      menuTab(1);
      tapOn(8, 59);
      for (int i = 0; i < 5; i++) {   // the stand-in has four titles; the page holds four cards
         cGameRole.allRecords.addElement(cGameRole.allRecords.elementAt(0));
      }
      cGameRole.filterRecords();
      for (int k = 0; k < 3 && cGameRole.counterY == 0; k++) {   // a full run here once lost the drag: again while the list stands
         host.drag(700, 250, 100, 250);
         host.framesUntil(120, () -> cGameRole.counterY == -612);
      }
      assertEquals(-612, cGameRole.counterY);
      int x = cGame.offsetX + 180, y = cGame.offsetY + 105;   // the first column's card
      int card = pixel(offscreen(() -> cGame.sprites[3].PaintFrame(MWLib.g, 570, x, y, 0)), x + 5, y + 5);
      assertEquals(card, pixel(offscreen(cGameRole::paintRecordPanel), x + 5, y + 5));   // the fifth, not the picked first
   }

   /** The same key takes the worn title off, and then wears it again: the list's selection is back on it. */
   @Test
   public void aTitleTakenOffIsWornAgain() {
      onTheMap("g6titles2");
      menuTab(1);
      tapOn(8, 59);
      tapOn(86, 2);
      assertTrue(host.framesUntil(30, () -> cGameRole.leaderVector != null));
      tapOn(86, 2);   // take it off (2343)
      assertTrue(host.framesUntil(30, () -> cGameRole.leaderVector == null && cGameRole.partyList.size() == 1));
      tapOn(86, 2);   // wear it again
      assertTrue(host.framesUntil(30, () -> cGameRole.leaderVector != null));
      assertEquals("Newcomer", cGameRole.leaderVector.getUTF(1));
   }

   /** The player popup's title action (40) is answered by 3855, a 30-second notice that shows as an icon at the
    * hero's lower left (type 10, bit 4, drawn blinking with the map: cGameUI.paintAssists); tapped, the icon opens the
    * answer. */
   @Test
   public void anotherPlayersTitleComesAsAnIconThatOpensTheAnswer() {
      playerPopup("titles09");
      popupAction(40);
      host.frames(10);
      int w = cGame.sprites[2].GetFrameWidth(191), h = cGame.sprites[2].GetFrameHeight(191);
      int x = cGame.hero.player.posX + cGame.Math_FixedPointToInt(cGame.hero.bounds[0]) - w / 2;
      int y = cGame.hero.player.posY + cGame.Math_FixedPointToInt(cGame.hero.bounds[3]) - h / 2;
      int icon = pixel(offscreen(() -> cGame.sprites[2].PaintFrame(MWLib.g, 191, 0, 0, 0)), 1, 1);
      assertTrue(host.framesUntil(60, () -> drawnNear(icon, x - w / 2 + 1, y - h / 2 + 1, 2, 2)));
      host.tap(x, y);
      host.frames(3);
      assertEquals(188, cGameUI.dialogId);
      assertTrue(cGameUI.dialogText.startsWith("Yun Xi bears"));
   }
}
