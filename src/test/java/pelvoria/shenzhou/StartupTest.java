package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J1-J5: from launch to the hero standing on the map, by typed input alone. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class StartupTest extends GameSession {
   /** The start command's input that registers an account, logs in and picks the first server. */
   static void registerAndPickServer(Host host, String account) {
      host.frames(30);
      host.tap(400, 424);
      host.frames(5);
      host.tap(400, 404);
      host.frames(5);
      host.tap(400, 84);
      host.frames(5);
      host.text(account);
      host.tap(400, 75);
      host.text("secret1");
      host.tap(400, 100);
      host.text("secret1");
      host.tap(252, 137);
      host.frames(5);
      host.tap(280, 404);
      host.frames(100);
      host.tap(400, 300);
      host.frames(5);
   }

   /** The rest of the start command's input: enters the server, creates the role and enters the map. */
   static void enterMap(Host host, String account, String role) {
      registerAndPickServer(host, account);
      host.tap(400, 424);
      host.frames(10);
      host.tap(400, 64);
      host.frames(5);
      host.text(role);
      host.tap(252, 87);
      host.frames(5);
      host.tap(280, 424);
      host.framesUntil(300, () -> cGame.mode == 9 && cGame.hero != null);
   }

   @Test
   public void registersLogsInCreatesARoleAndStandsOnTheMap() {
      enterMap(host, "hero01", "Aster");
      assertEquals(9, cGame.mode);
      assertNotNull(cGame.hero);
      assertEquals("Aster", cGame.hero.name);
      // The map is drawn: the screen holds more than the loading screen's few colours.
      java.util.Set<Integer> colours = new java.util.HashSet<>();
      for (int x = 0; x < 800; x += 8) {
         for (int y = 0; y < 480; y += 8) {
            colours.add(host.screen().getPixel(x, y));
         }
      }
      assertTrue(colours.size() > 6);
   }

   /** J3: the game server's link drops on the map: the reconnecting notice (text 225) stands while the client dials
    * again every 5 s; with the server back, it logs in again (110) and re-enters the scene (203). */
   @Test
   public void aDroppedLinkReconnectsAndEntersTheSceneAgain() throws java.io.IOException {
      enterMap(host, "link01", "Keeper");
      settle();
      int port = server.getPort();
      server.stop();
      assertTrue(waitFor(45000, () -> cGameUI.dialogActive && cGameUtils.getString(225).equals(cGameUI.dialogText)));
      cGame.hero.worldX += 40 << 8;   // moved off its spot while away: the scene entered again puts it back
      server.start(port);
      assertTrue(waitFor(30000, () -> cGame.hero.worldX >> 8 == 480));
      assertEquals(9, cGame.mode);
      assertTrue(MWLibConnect.s_isConnected);
   }

   @Test
   public void loggingInWithAnEmptyAccountShowsItsMessageAndStays() {
      host.frames(30);
      host.tap(400, 424);
      host.frames(5);
      host.tap(200, 404);
      host.frames(5);
      assertEquals(4, cGame.mode);
      assertEquals(true, cGameUI.dialogActive);
      assertEquals(true, cGameUI.messageText.endsWith(MWLib.Text_GetString(181)));
      assertEquals(false, cGameLogin.loginPending);
   }
}
