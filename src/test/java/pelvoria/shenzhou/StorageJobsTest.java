package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The storage page (state 43, UI 105), opened by Merchant Lu's Storage row: his depot has 18 open slots and
 * holds 3 Wolf Pelts and 2 Mana Draughts for a new role. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class StorageJobsTest extends GameSession {
   private static String name(MWLibItem i) {
      return i == null ? null : cGame.ServerStringContainer_Get(2).getValue(i.m_data[1]);
   }

   /** The 5 potions of bag slot 0, picked and tapped again, go into the storage, beside what it held. */
   @Test
   public void putsAnItemFromTheBagIntoStorage() {
      openStorage("store01", "Keeper");
      assertEquals("Wolf Pelt", name(cGameGoods.storageGoods.getItem(0)));
      assertEquals(2, cGameGoods.storageGoods.countFilled());
      moveCell(9, 0);
      assertTrue(host.framesUntil(100, () -> cGameGoods.storageGoods.countFilled() == 3));
      assertEquals("Small Healing Potion", name(cGameGoods.storageGoods.getItem(2)));
      assertEquals(5, cGameGoods.storageGoods.getItem(2).m_count);
      assertTrue(host.framesUntil(100, () -> cGameGoods.bagGoods.countFilled() == 2));
      assertTrue(noticed("Stored Small Healing Potion x5."));
   }

   /** The 3 Wolf Pelts of storage slot 0, picked and tapped again, come back into the bag. */
   @Test
   public void takesAnItemFromStorageBackIntoTheBag() {
      openStorage("store02", "Taker");
      moveCell(8, 0);
      assertTrue(host.framesUntil(100, () -> cGameGoods.storageGoods.countFilled() == 1));
      assertTrue(host.framesUntil(100, () -> cGameGoods.bagGoods.countFilled() == 4));
      assertEquals("Wolf Pelt", name(cGameGoods.bagGoods.getItem(3)));
      assertEquals(3, cGameGoods.bagGoods.getItem(3).m_count);
   }

   /** The storage's tidy key (14, 502 b 2) puts its items in order: the Mana Draughts before the pelts. */
   @Test
   public void tidiesTheStorage() {
      openStorage("store03", "Tidier");
      tapMiddle(cGameUI.getComponent(105, 0, 14));
      assertTrue(host.framesUntil(100, () -> "Mana Draught".equals(name(cGameGoods.storageGoods.getItem(0)))));
      assertEquals("Wolf Pelt", name(cGameGoods.storageGoods.getItem(1)));
   }

   /** The first locked cell after the 18 open ones (569) opens it for 100 gold: the storage holds 19. */
   @Test
   public void opensTheNextStorageSlot() {
      openStorage("store05", "Opener");
      assertEquals(18, cGameGoods.storageGoods.capacity);
      int gold = cGame.hero.statC;
      int[] p = cell(8, 18);
      host.tap(p[0], p[1]);
      assertTrue(host.framesUntil(100, () -> cGameGoods.storageGoods.capacity == 19));
      assertTrue(host.framesUntil(100, () -> cGame.hero.statC == gold - 100));
   }

   /** A locked cell further on than the next one opens nothing and says so, in a notice drawn over the open page. */
   @Test
   public void aLaterLockedSlotShowsItsMessage() {
      openStorage("store06", "Skipper");
      int[] p = cell(8, 19);
      host.tap(p[0], p[1]);
      host.frames(5);
      assertTrue(noticed(MWLib.Text_GetString(2368)));
      assertTrue(drawnNear(0xFFFFFD71, 300, 355, 200, 20));   // its line (colour -655) low in the screen's middle
      assertEquals(18, cGameGoods.storageGoods.capacity);
   }

   /** The use key (10) with nothing picked (a bag item's tip closed by a tap beside it) only says so. */
   @Test
   public void theUseKeyWithNothingPickedShowsItsMessage() {
      openStorage("store04", "Nobody");
      int[] p = cell(9, 0);
      host.tap(p[0], p[1]);
      host.frames(3);
      assertTrue(cGameGoods.goodsPanelOpen);
      host.tap(600, 360);   // beside the tip: closes it and drops the pick
      host.frames(3);
      tapMiddle(cGameUI.getComponent(105, 0, 10));
      host.frames(3);
      assertTrue(cGameUI.messageText.endsWith(MWLib.Text_GetString(1633)));
      assertEquals(2, cGameGoods.storageGoods.countFilled());
      assertEquals(3, cGameGoods.bagGoods.countFilled());
   }
}
