package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** J23: chat, reached from the map. */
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

   /** Presses the form's command button with the label of text id. */
   private void command(int text) {
      for (int i = 0; i < 3; i++) {
         android.widget.Button b = host.midlet.getButton(i);
         if (b != null && b.getText().toString().equals(cGameUtils.getString(text))) {
            b.performClick();
         }
      }
      host.frames(5);
   }

   /** Opens the chat with side button 7 and its input line (fire key); types the line and sends it. */
   private void say(String line) {
      if (!cGameSocial.inScene) {
         host.tap(674, 384);
      }
      host.key("DPAD_CENTER");
      host.text(line);
      command(44);
   }

   @Test
   public void chatLineSentComesBackInTheChatLog() {
      enter("chat01", "Talker");
      say("Hello all");
      assertTrue(host.framesUntil(50, () -> cGameSocial.chatLineCount == 1));
      MWLibQueue log = ReflectionHelpers.getStaticField(cGameSocial.class, "chatLog");
      assertEquals(cGame.hero.uid, ((cChat) log.m_rear.data).channelId);
   }
}
