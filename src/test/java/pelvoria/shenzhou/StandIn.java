package pelvoria.shenzhou;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import stubs.StandInServer;

/** Starts the stand-in server (stubs/) on the port that the jad's Login-Server key names. */
final class StandIn {
   private StandIn() {
   }

   static StandInServer start() throws IOException {
      Properties jad = new Properties();
      try (InputStream in = new FileInputStream("src/main/assets/ShenZhou.jad")) {
         jad.load(in);
      }
      String address = jad.getProperty("Login-Server");
      StandInServer server = new StandInServer();
      int port = server.start(Integer.parseInt(address.substring(address.indexOf(':') + 1).trim()));
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", String.valueOf(port));
      return server;
   }
}
