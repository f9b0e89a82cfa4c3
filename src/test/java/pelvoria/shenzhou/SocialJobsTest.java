package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** Chat, comrades and guild, reached from the map. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class SocialJobsTest extends GameSession {
   /** Enters the map and waits out the login's wait message, which a tap then closes. */
   private void enter(String account, String role) {
      StartupTest.enterMap(host, account, role);
      host.frames(60);
      host.tap(400, 120);
      while (!host.framesUntil(20, () -> !cGameUI.dialogActive)) {
         host.tap(400, 120);
      }
   }

   /** Opens the chat with side button 7 and its input line (its button, under the stick's box); types the line and sends it. */
   private void say(String line) {
      if (!cGameSocial.inScene) {
         host.tap(674, 384);
      }
      host.tap(120, 435);
      host.text(line);
      formCommand(44);
   }

   /** A line sent on the world channel comes back from the server into the chat log. */
   @Test
   public void chatLineSentComesBackInTheChatLog() {
      enter("chat01", "Talker");
      say("Hello all");
      assertTrue(host.framesUntil(50, () -> cGameSocial.chatLineCount == 1));
      MWLibQueue log = ReflectionHelpers.getStaticField(cGameSocial.class, "chatLog");
      assertEquals(cGame.hero.uid, ((cChat) log.m_rear.data).channelId);
   }

   /** After a send, the chat closed (X) and opened again by a tap on its lines, an empty line only shows its message. */
   @Test
   public void anEmptyChatLineAfterASendShowsItsMessage() {
      enter("chat02", "Quiet");
      say("First");
      assertTrue(host.framesUntil(50, () -> cGameSocial.chatLineCount == 1));
      host.tap(530, 435);   // X
      host.tap(400, 440);   // the chat lines at the bottom
      assertTrue(cGameSocial.inScene);
      say("");
      android.app.AlertDialog shown = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(cGameUtils.getString(261), org.robolectric.Shadows.shadowOf(shown).getMessage().toString());
      host.frames(30);
      assertEquals(1, cGameSocial.chatLineCount);
   }

   /** HUD button 1 opens the menu (on the bag page); the tab row along the bottom picks a page. */
   private void menuTab(int tab) {
      host.tap(774, 72);
      host.frames(10);
      tapMiddle(cGameUI.getComponent(7, 0, tab));
      host.frames(20);
   }

   /** Enters the map and opens the comrade page (menu tab 5), which shows its list. */
   private void comradeList(String account, String name) {
      enter(account, name);
      menuTab(5);
      assertTrue(host.framesUntil(30, () -> cGame.mode == 67));
      host.frames(10);
      assertEquals(0, cGameSocial.focusId);   // not the requests (the key 2 under the tab)
   }

   /** One tap on menu tab 5 brings the comrade page (1205) on its list; a tap on a row picks that player. */
   @Test
   public void comradePageListsThePlayersAndPicksOne() {
      comradeList("comr01", "Mate");
      assertEquals(67, cGame.mode);
      assertEquals(3, cGameSocial.comradeList.size());
      host.tap(400, 140);
      assertEquals("Bai Feng", cGameSocial.selectedPlayerName);
      assertEquals("Bai Feng", cGameUI.labelText);
   }

   /** A comrade picked on the comrade page, Remove confirmed (dialog 177, 1204): her row leaves the page, the
    * others stay. */
   @Test
   public void aComradeRemovedLeavesTheComradePage() {
      comradeList("comr02", "Parter");
      host.tap(400, 180);   // Yun Xi, the third row
      host.tap(470, 432);   // Remove
      assertTrue(host.framesUntil(30, () -> cGameUI.dialogActive && cGameUI.dialogId == 177));
      host.frames(2);
      confirmDialog();
      host.frames(20);
      assertFalse(drawnNear(0xFFFFFFFF, cGameSocial.pageX() + 30, cGameSocial.pageY() + 60 + 2 * 40 + 10, 200, 20));   // her name
      assertTrue(drawnNear(0xFFFFFFFF, cGameSocial.pageX() + 30, cGameSocial.pageY() + 60 + 40 + 10, 200, 20));   // Bai Feng's
   }

   /** A comrade picked on the comrade page, its key Chat opens the private input to him; the line sent reaches him
    * and his answer comes back on the private channel. */
   @Test
   public void theChatKeyOfTheComradePageWhispersToThePickedComrade() {
      comradeList("comr03", "Caller");
      host.tap(400, 180);   // Yun Xi, the third row
      host.tap(cGameSocial.pageX() + 575, 432);   // Chat
      host.frames(5);
      host.text("Well met");
      formCommand(44);
      MWLibQueue log = ReflectionHelpers.getStaticField(cGameSocial.class, "chatLog");
      assertTrue(host.framesUntil(50, () -> log.m_size == 2));
      cChat his = (cChat) log.m_rear.data;
      assertEquals("Yun Xi", his.channelName);
      assertTrue(his.topic.contains("Well met"));
   }

   /** Menu tab 6 with no guild asks for the guild page (1704): the panel opens with the stand-in's guild and its leader. */
   @Test
   public void guildTabOpensTheGuildPanelWithTheGuilds() {
      enter("guild01", "Joiner");
      menuTab(6);
      assertTrue(host.framesUntil(30, () -> cGame.mode == 24));
      MWLibVector guild = (MWLibVector) cGameSocial.cardList.elementAt(0);
      assertEquals("Jade Lotus", guild.getUTF(1));
      assertEquals("Ling", guild.getUTF(4));
      assertEquals(0, cGameSocial.requestType);
   }
}
