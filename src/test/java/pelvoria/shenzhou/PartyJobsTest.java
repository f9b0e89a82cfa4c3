package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Friends and team, reached through the player standing in town (the stand-in's Yun Xi). */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class PartyJobsTest extends GameSession {
   /** Each entry of the player popup (a cell of cGameUI.paintGrid) shows its word: white ink on its key. */
   @Test
   public void thePlayerPopupsEntriesCarryTheirWords() {
      playerPopup("popup01");
      assertEquals(9, cGameUI.gridCells.length);
      for (int[] c : cGameUI.gridCells) {
         assertTrue(drawnNear(0xFFFFFFFF, c[0], c[1], c[2], c[3]));
      }
   }

   /** The player popup's friend request (action 5, 1201) is accepted; asked again, the answer says he is a friend
    * already; the friend list (grid 43, 1001) shows him. */
   @Test
   public void aFriendRequestAcceptedPutsThePlayerOnTheFriendList() {
      playerPopup("friend01");
      popupAction(5);
      assertTrue(host.framesUntil(30, () -> noticed("Yun Xi is now your friend.")));
      settle();   // the request's answer (1201)
      hudKey(11);
      popupAction(5);
      assertTrue(host.framesUntil(30, () -> cGameUI.messageText.contains("Yun Xi is already your friend.")));
      settle();
      openFriendList();
      int[] row = (int[]) cGameSocial.friendList.get(0);
      assertEquals("Yun Xi", cGame.ServerStringContainer_Get(4).getValue(row[0]));
      assertEquals(11, row[3]);
   }

   /** A friend's row picked on the friend list, its remove key (dialog 46) confirmed: he leaves the list (1005,
    * then 1001 again). */
   @Test
   public void aFriendRemovedLeavesTheList() {
      playerPopup("friend02");
      popupAction(5);
      assertTrue(host.framesUntil(30, () -> noticed("Yun Xi is now your friend.")));
      settle();
      openFriendList();
      host.frames(5);
      int x = cGameSocial.pageX(), y = cGameSocial.pageY();
      host.tap(x + 100, y + 60 + 20);   // his row
      assertTrue(host.framesUntil(30, () -> cGameSocial.selectedFriend == 0));
      host.frames(5);
      host.tap(x + cGameSocial.PAGE_W - 220, y + cGameSocial.PAGE_H - 28);   // remove
      assertTrue(host.framesUntil(30, () -> cGameUI.dialogActive && cGameUI.dialogId == 46));
      host.frames(2);
      confirmDialog();
      assertTrue(host.framesUntil(60, () -> cGameSocial.friendList.m_size == 0));
   }

   /** The popup's Comrades (action 46, 1210) opens the comrade page (state 67), her comrades' record (Ling, Bai
    * Feng, the hero) in yellow lines at its top. */
   @Test
   public void thePopupsComradesShowsHerComradesOnTheComradePage() {
      playerPopup("comr03");
      popupAction(46);
      assertTrue(host.framesUntil(30, () -> cGame.mode == 67));
      host.frames(5);
      for (int i = 0; i < 3; i++) {
         assertTrue(drawnNear(0xFFFFFF00, cGameSocial.pageX() + cGameSocial.PAGE_W / 2 - 60, cGameSocial.pageY() + 36 + i * 24, 120, 16));
      }
   }

   /** The popup's team invitation (action 7, 1301) is accepted: the team (1304, 1300) holds the hero, leading (the
    * HUD's portrait wears the leader's badge, frame 88), and him; inviting him again only shows that he is in a team;
    * the HUD, in its team layout, still opens the menu. */
   @Test
   public void aTeamInvitationAcceptedPutsThePlayerInTheTeam() {
      cEnemy met = playerPopup("team01");
      popupAction(7);
      assertTrue(host.framesUntil(30, () -> cGameSocial.itemQueue.m_size == 2));
      assertEquals(cGame.hero.uid, ((int[]) cGameSocial.itemQueue.get(0))[0]);
      assertEquals(met.uid, ((int[]) cGameSocial.itemQueue.get(1))[0]);
      assertTrue(cGameSocial.canInteract);
      assertTrue(cGame.isOnline);
      settle();   // who joined (1304)
      int[] badge = cGame.sprites[2].GetFrameRect(88);
      int bx = badge[0] + badge[2] / 2, by = badge[1] + badge[3] / 2;
      int colour = pixel(offscreen(() -> cGame.sprites[2].PaintFrame(MWLib.g, 88, 100, 100, 0)), 100 + bx, 100 + by);
      assertEquals(colour, pixel(offscreen(() -> cGame.paintPanel(0, 25, -5)), 25 - 30 + bx, -5 + by));   // the HUD's own
      hudKey(11);
      popupAction(7);
      assertTrue(host.framesUntil(30, () -> noticed("Yun Xi is already in a team.")));
      assertEquals(2, cGameSocial.itemQueue.m_size);
      hudKey(1);   // the team's HUD keeps the menu
      assertTrue(host.framesUntil(30, () -> cGame.mode == 21));
   }

   /** The leader picks the member's row of the team popup and puts him out (key 9, 1303 with flag 0): the hero is
    * told, and the team of two is gone (1300 with no member); the game stays on the map (the key is not the HUD's 9). */
   @Test
   public void aMemberPutOutLeavesTheTeam() {
      memberKey("team02", 9);
      assertTrue(host.framesUntil(30, () -> cGameSocial.itemQueue.m_size == 0));
      assertTrue(noticed("Yun Xi" + cGameUtils.getString(420)));
      assertEquals(9, cGame.mode);
   }

   /** From launch: the player met in town invited into the hero's team (popup action 7), his row of the team popup
    * (UI 55, the rows at 45 px from (233, 170)) picked, and the popup's key k tapped. */
   private cEnemy memberKey(String account, int k) {
      cEnemy met = teamed(account);
      tapRow();
      tapMiddle(cGameUI.getComponent(55, 0, k));
      return met;
   }

   /** From launch: the player met in town invited into the hero's team (popup action 7), the message closed. */
   private cEnemy teamed(String account) {
      cEnemy met = playerPopup(account);
      popupAction(7);
      assertTrue(host.framesUntil(30, () -> cGameSocial.itemQueue.m_size == 2));
      settle();
      return met;
   }

   /** Taps his name in his row (the second) of the team popup. */
   private void tapRow() {
      host.tap(cGame.offsetX + 233 + 67, cGame.offsetY + 170 + 45 + 22);
      host.frames(3);
   }

   /** The tap on the member's name in his row picks it; the popup takes it, so the hero doesn't walk to the tapped point. */
   @Test
   public void aRowTappedInTheTeamPopupLeavesTheHeroStanding() {
      teamed("team04");
      int x = cGame.hero.worldX, y = cGame.hero.worldY;
      tapRow();
      host.frames(60);
      assertEquals(1, cGame.retryCount);
      assertEquals(x, cGame.hero.worldX);
      assertEquals(y, cGame.hero.worldY);
   }

   /** The function grid's cell 43 (HUD key 3) opens the friend list (state 23, 1001), holding the one friend. */
   private void openFriendList() {
      hudKey(3);
      int[] at = gridCell(43);
      host.tap(at[0], at[1]);
      assertTrue(host.framesUntil(30, () -> cGame.mode == 23 && cGameSocial.friendList.m_size == 1));
   }

   /** The leader picks the member's row of the team popup and hands him the lead (key 8, 1304): the team, asked
    * again (1300), stands with him first, and the hero's leader's keys are gone; the game stays on the map. */
   @Test
   public void theLeadHandedOverGoesToTheMember() {
      cEnemy met = memberKey("team03", 8);
      assertTrue(host.framesUntil(30, () -> ((int[]) cGameSocial.itemQueue.get(0))[0] == met.uid));
      assertEquals(2, cGameSocial.itemQueue.m_size);
      assertFalse(cGameSocial.canInteract);
      assertEquals(9, cGame.mode);
   }

   /** Taps HUD key k (its second button set while a team stands). */
   private void hudKey(int k) {
      tapMiddle(cGameUI.getComponent(10, cGameSocial.itemQueue.m_size > 1 ? 1 : 0, k));
      host.frames(3);
   }
}
