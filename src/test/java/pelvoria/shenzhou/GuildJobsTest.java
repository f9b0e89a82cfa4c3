package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Guild: a hero without a guild joins one from the guild page; a member invites a player into it. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class GuildJobsTest extends GameSession {
   /** Opens menu tab 6, the guild page. */
   private void guildPage() {
      host.tap(774, 72);
      host.frames(10);
      tapMiddle(cGameUI.getComponent(7, 0, 6));
      assertTrue(host.framesUntil(30, () -> cGame.mode == 24));
      host.frames(5);
   }

   /** Taps the panel's tab t (0-3) along its top. */
   private void tab(int t) {
      host.tap(cGameSocial.pageX() + 95 + t * 160, cGameSocial.pageY() + 59);
      host.frames(20);
   }

   /** From launch, tab 3 of the guild page (1702): its first row, Jade Lotus, "Apply" and the confirmation (dialog 97) join it (1703). */
   private void joinTheFirstGuild(String account, String role) {
      StartupTest.enterMap(host, account, role);
      host.frames(60);
      settle();
      guildPage();
      tab(2);
      assertEquals("Jade Lotus", ((MWLibVector) cGameSocial.dataList.elementAt(0)).getUTF(0));
      host.tap(cGameSocial.pageX() + 100, cGameSocial.pageY() + 80);
      host.tap(cGameSocial.pageX() + cGameSocial.PAGE_W - 90, cGameSocial.pageY() + cGameSocial.PAGE_H - 28);
      host.frames(5);
      assertEquals(97, cGameUI.dialogId);
      confirmDialog();
      assertTrue(host.framesUntil(40, () -> "Jade Lotus".equals(cGame.hero.guildName)));
   }

   /** A member invites the player met in town by the player popup's action 6 (1710); he joins the guild. */
   @Test
   public void aMemberInvitesThePlayerMetInTownIntoTheGuild() {
      joinTheFirstGuild("guild12", "Inviter");
      host.tap(cGameSocial.pageX() + cGameSocial.PAGE_W - 30, cGameSocial.pageY() + 22);   // X
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
      settle();
      playerPopup();
      popupAction(6);
      assertTrue(host.framesUntil(40, () -> noticed("Yun Xi joined the guild Jade Lotus.")));
   }

   /** The guild tab's leave key and its confirmation (dialog 80) take the hero out (1709): the guild's name leaves
    * him and the page turns to the guild list. */
   @Test
   public void leavingTheGuildTakesItsNameFromTheHero() {
      joinTheFirstGuild("guild13", "Leaver");
      tab(0);
      host.tap(cGameSocial.pageX() + cGameSocial.PAGE_W - 90, cGameSocial.pageY() + cGameSocial.PAGE_H - 28);
      assertTrue(host.framesUntil(20, () -> cGameUI.dialogActive && cGameUI.dialogId == 80));
      host.frames(2);
      confirmDialog();
      assertTrue(host.framesUntil(40, () -> "".equals(cGame.hero.guildName)));
      assertEquals(2, cGameSocial.tabIndex);
   }

   /** In a guild, the key "Animals" of its page asks for the sanctity animals (1727): their panel lists each with its
    * level, feed, love and hp/mp; the second one picked, the key "Feed" feeds it (1729: its row turns yellow), the key "Upgrade"
    * updates it (1728: the stand-in answers that animals eat Wolf Pelts, which the bag lacks). */
   @Test
   public void theGuildPageShowsTheSanctityAnimalsAndFeedsOne() {
      joinTheFirstGuild("guild14", "Keeper");
      tab(0);
      int x = cGameSocial.pageX(), y = cGameSocial.pageY() + cGameSocial.PAGE_H - 28, row = cGameSocial.pageY() + 60 + cGameSocial.ROW_H;
      host.tap(x + 90, y);
      assertTrue(host.framesUntil(40, () -> cGameSocial.animalsReady && cGameSocial.animalList.size() == 3));
      host.frames(2);
      assertTrue(drawnNear(0xFFFFFF, x + 30, row, 300, cGameSocial.ROW_H));   // the second row's text
      assertFalse(drawnNear(0xFFFF00, x + 30, row, 300, cGameSocial.ROW_H));
      host.tap(x + 100, row + 20);
      host.tap(x + cGameSocial.PAGE_W - 90, y);
      assertTrue(host.framesUntil(40, () -> drawnNear(0xFFFF00, x + 30, row, 300, cGameSocial.ROW_H)));
      host.tap(x + cGameSocial.PAGE_W - 250, y);
      assertTrue(host.framesUntil(40, () -> noticed("Animals eat Wolf Pelts (ten at most).")));
   }

   /** Tab 3 of the guild page lists the guilds (1702); the first row, "Apply" and the confirmation (dialog 97) apply
    * to it (1703): the hero is in that guild, the page and its guild tab show it, its members tab lists them (1705) and
    * the menu then asks for the guild list (1702). */
   @Test
   public void joinsAGuildFromTheGuildList() {
      joinTheFirstGuild("guild11", "Joiner");
      assertTrue(noticed("You joined the guild Jade Lotus."));
      assertEquals("Jade Lotus", cGameSocial.dataVector.getUTF(0));
      assertEquals(0, cGameSocial.memberFlag);   // a member, not its leader: no leader's keys
      tab(0);   // the guild tab: the record's text (field 12), its name, leader, members and notice, under the tabs
      assertTrue(drawnNear(0xFFFFFFFF, cGameSocial.pageX() + 40, cGameSocial.pageY() + 90, cGameSocial.PAGE_W - 80, 80));
      tab(1);   // the members (1705), online first: the hero before the offline founder
      assertTrue(host.framesUntil(40, () -> cGameSocial.friendList2 != null && cGameSocial.friendList2.size() == 2));
      assertEquals("Joiner", ((MWLibVector) cGameSocial.friendList2.elementAt(0)).getUTF(2));
      host.tap(cGameSocial.pageX() + cGameSocial.PAGE_W - 30, cGameSocial.pageY() + 22);   // X
      assertTrue(host.framesUntil(30, () -> cGame.mode == 9));
      guildPage();
      assertEquals(2, cGameSocial.requestType);
   }
}
