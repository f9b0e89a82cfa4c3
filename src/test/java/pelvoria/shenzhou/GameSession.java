package pelvoria.shenzhou;

import org.junit.After;
import org.junit.Before;

import stubs.StandInServer;

/** Each test starts the stand-in server and a fresh game in cMIDlet, and stops both after. */
public abstract class GameSession {
   StandInServer server;
   Host host;

   @Before
   public void start() throws Exception {
      server = StandIn.start();
      cMIDlet.game = null;
      host = new Host();
   }

   @After
   public void stop() {
      host.close();
      server.stop();
   }

   /** Closes the message on the screen (it goes on a key press once its time is up). */
   void settle() {
      for (int i = 0; i < 20 && cGameUI.dialogActive; i++) {
         host.frames(20);
         host.key("POUND");
      }
   }

   /** Taps the ground at world point (x, y) and waits until the hero stands again. */
   void walkTo(int x, int y) {
      host.tap(x - cGame.cameraX, y - cGame.cameraY);
      host.framesUntil(300, () -> cGame.hero.state == 0);
   }

   /** Whether a floating notice with this text is queued or shown. */
   static boolean noticed(String text) {
      for (MWLibQueue q : new MWLibQueue[] {cGame.pendingNotices, cGame.shownNotices}) {
         for (MWLibQueue.Node n = q.m_head; n != null; n = n.m_next) {
            if (((java.util.Vector) n.data).contains(text)) {
               return true;
            }
         }
      }
      return false;
   }
}
