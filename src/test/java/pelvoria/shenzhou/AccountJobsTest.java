package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Login errors and a second login. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class AccountJobsTest extends GameSession {
   /** Registers the account (state 10, form 0) and goes from the server list back to the login screen. */
   private void registerAndBack(String account) {
      StartupTest.registerAndPickServer(host, account);
      host.tap(600, 424);
      host.framesUntil(20, () -> cGame.mode == 4);
   }

   /** Form 1 with the password typed over the saved one, then the login button; the message it answers with. */
   private String logIn(String password) {
      host.tap(400, 84);
      if (!host.framesUntil(30, () -> cGame.s_display.getCurrent() instanceof cForm)) {
         host.tap(400, 84);   // the first tap after a closed message goes to nothing
         host.framesUntil(30, () -> cGame.s_display.getCurrent() instanceof cForm);
      }
      host.tap(400, 75);
      host.text(password);
      host.tap(252, 112);
      host.frames(5);
      String before = cGameUI.messageText;
      host.tap(200, 404);
      host.framesUntil(100, () -> cGameUI.messageText != before);
      return cGameUI.messageText;
   }

   @Test
   public void aWrongPasswordIsRefusedAndTheRightOneLogsIn() {
      registerAndBack("acct01");
      String refused = logIn("wrong99");
      assertTrue(refused, refused.endsWith("Wrong password."));
      assertEquals(4, cGame.mode);
      host.framesUntil(600, () -> !cGameUI.dialogActive);
      logIn("secret1");
      assertEquals("secret1", cGameLogin.password);
      assertEquals(1, cGameLogin.loginResult);
      host.frames(30);
      host.tap(400, 300);   // the login message answered: on to the server list
      assertTrue(host.framesUntil(60, () -> cGame.mode == 12));
   }

   /** The login screen's key 4 opens form 14 (account, old password, the new one twice); its panel's key 9 (panel 6)
    * changes the password (6023): the old one is refused after it, the new one logs in. */
   @Test
   public void aChangedPasswordLogsInWhereTheOldIsRefused() {
      registerAndBack("acct02");
      tapMiddle(cGameUI.getComponent(0, 0, 4));
      assertTrue(host.framesUntil(30, () -> cGame.s_display.getCurrent() instanceof cForm));
      host.tap(400, 100);   // the account stands filled in
      host.text("secret1");
      host.tap(400, 125);
      host.text("newpass2");
      host.tap(400, 150);
      host.text("newpass2");
      host.tap(252, 187);
      host.frames(5);
      tapMiddle(cGameUI.getComponent(6, 0, 9));
      assertTrue(host.framesUntil(100, () -> String.valueOf(cGameUI.messageText).endsWith("Password changed.")));
      assertEquals("newpass2", cGameLogin.password);
      host.framesUntil(600, () -> !cGameUI.dialogActive);
      String refused = logIn("secret1");
      assertTrue(refused, refused.endsWith("Wrong password."));
      host.framesUntil(600, () -> !cGameUI.dialogActive);
      logIn("newpass2");
      assertEquals(1, cGameLogin.loginResult);
   }

   /** The login screen's key 5 opens form 13 (the account, an ID, the second password twice); panel 6 opens with them
    * and its key 9 sends the bind (6041), whose answer the screen shows. */
   @Test
   public void theBindFormIsSentFromItsPanel() {
      registerAndBack("acct03");
      tapMiddle(cGameUI.getComponent(0, 0, 5));
      assertTrue(host.framesUntil(30, () -> cGame.s_display.getCurrent() instanceof cForm));
      host.text("acct03");
      host.tap(400, 75);
      host.text("110101");
      host.tap(400, 119);
      host.text("4321");
      host.tap(400, 163);
      host.text("4321");
      host.tap(252, 200);
      host.frames(5);
      tapMiddle(cGameUI.getComponent(6, 0, 9));
      assertTrue(host.framesUntil(100, () -> String.valueOf(cGameUI.messageText).endsWith("Profile saved for acct03.")));
      host.frames(5);
      assertTrue(drawnNear(0xFFF9DC9E, 280, 220, 240, 40));   // the answer, in the message's colour
   }
}
