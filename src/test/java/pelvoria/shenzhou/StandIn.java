package pelvoria.shenzhou;

import java.io.IOException;

import stubs.StandInServer;

/**
 * Starts the stand-in server (stubs/) on a free loopback port and points the client at it through
 * settings: the Login-Server system property (which the jad key of that name defaults) and the
 * JVM's http.proxyHost/http.proxyPort for the background service's poll.
 */
final class StandIn {
   private StandIn() {
   }

   static StandInServer start() throws IOException {
      StandInServer server = new StandInServer();
      int port = server.start(0);
      System.setProperty("Login-Server", "127.0.0.1:" + port);
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", String.valueOf(port));
      return server;
   }
}
