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
}
