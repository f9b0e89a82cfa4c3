package pelvoria.shenzhou;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command: runs the stand-in server and the game under Robolectric, and reads commands
 * from standard input, one a line:
 * tap X Y | drag X1 Y1 X2 Y2 | key NAME [N] | text LINE | wait N | png FILE | quit
 */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
public class GameHost {
   static final String SCREEN = "w800dp-h480dp-land-mdpi";

   public static void main(String[] args) {
      Result r = new JUnitCore().run(Request.method(GameHost.class, "play"));
      r.getFailures().forEach(f -> f.getException().printStackTrace());
      System.exit(r.wasSuccessful() ? 0 : 1);
   }

   @Test
   public void play() throws Exception {
      org.robolectric.shadows.ShadowLog.stream = System.out; // android.util.Log as well as System.out
      // Robolectric's media player plays an asset only with media info for it (music turned on in the settings)
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
      stubs.StandInServer server = StandIn.start();
      Host host = new Host();
      try {
         BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
         host.frames(1);
         for (String line; (line = in.readLine()) != null;) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
            case "tap":
               host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
               break;
            case "drag":
               host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
               break;
            case "key":
               host.key(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
               break;
            case "text":
               host.text(line.trim().length() > 4 ? line.trim().substring(5) : "");
               break;
            case "wait":
               host.frames(Integer.parseInt(w[1]));
               break;
            case "png":
               host.png(w[1]);
               System.out.println("saved " + w[1]);
               break;
            case "quit":
               return;
            case "":
               break;
            default:
               System.out.println("commands: tap X Y | drag X1 Y1 X2 Y2 | key NAME [N] | text LINE | wait N | png FILE | quit");
            }
         }
      } finally {
         host.close();
         server.stop();
      }
   }
}
