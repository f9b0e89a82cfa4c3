package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** From launch to the hero standing on the map, by typed input alone. */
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
      createAndEnter(host, role);
   }

   /** On the role-create screen: names the role, creates it and enters the map. */
   static void createAndEnter(Host host, String role) {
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

   /** The role-create screen's kind key (UI 3's key 4) twice picks the third kind; the role enters the map with its
    * HUD and walks. */
   @Test
   public void aRoleOfTheThirdKindEntersTheMapAndWalks() {
      String err = errors(() -> {
         registerAndPickServer(host, "kind03");
         host.tap(400, 424);
         host.frames(10);
         for (int k = 0; k < 2; k++) {
            tapMiddle(cGameUI.getComponent(3, 4));
            host.frames(5);
         }
         createAndEnter(host, "Thirdy");
         settle();
         int x = cGame.hero.worldX >> 8;
         walkTo(x + 60, cGame.hero.worldY >> 8);
         assertEquals(x + 60, cGame.hero.worldX >> 8, 8);
      });
      assertFalse(err, err.contains("Exception"));
      assertEquals(2, cGame.hero.variant);
   }

   /** The game server's link drops on the map: the reconnecting notice (text 225) stands while the client dials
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

   /** The stand-in calls for a resource update (its setting StandIn-Update): the update screen (state 70) shows
    * the note over its bar; a tap fetches the list and the files it names into the resource directory, which keeps
    * the list as its version's file, and the game goes on to the title. */
   @Test
   public void aResourceUpdateRunsFromLaunchToTheTitle() throws java.io.IOException {
      System.setProperty("StandIn-Update", "resources");
      try {
         assertTrue(host.framesUntil(60, () -> cGame.mode == 70));
         host.frames(2);
         assertTrue(drawnNear(0x505050, 200, 360, 400, 12));          // the bar's ground (cGameLogin.paintProgress)
         assertTrue(drawnNear(0xFFFFFF, 200, 100, 400, 40));          // the note
         host.tap(400, 240);
         assertTrue(waitFor(20000, () -> cGame.mode == 1));
         host.frames(2);
         assertTrue(drawn(0xFF396DA5, 320, 400, 160, 48));            // the title's key
         assertEquals("2", MIDlet.getResVersion());
         assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(MIDlet.getSDResPath(), "14/0.dat").toPath()),
               java.nio.charset.StandardCharsets.UTF_8).contains("Iron Sword"));
      } finally {
         System.clearProperty("StandIn-Update");
      }
   }

   /** The stand-in refuses the client's version: the version check's dialog shows its text and asks to retry. */
   @Test
   public void aRefusedVersionShowsItsDialog() {
      System.setProperty("StandIn-Update", "refused");
      try {
         assertTrue(host.framesUntil(60, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
         android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
         assertTrue(d.isShowing());
         assertEquals(host.midlet.getString(2130968577), shadowOf(d).getTitle().toString());
         assertEquals("Version 1.0.0 is no longer served. " + host.midlet.getString(2130968601), shadowOf(d).getMessage().toString());
         assertEquals(69, cGame.mode);
      } finally {
         System.clearProperty("StandIn-Update");
      }
   }

   /** The refused version's dialog's Yes checks the version again: the stand-in still refuses, the dialog is back. */
   @Test
   public void aRefusedVersionsRetryChecksAgain() {
      System.setProperty("StandIn-Update", "refused");
      try {
         assertTrue(host.framesUntil(60, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
         android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
         d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
         assertTrue(host.framesUntil(60, () -> ShadowAlertDialog.getLatestAlertDialog() != d));
         assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
      } finally {
         System.clearProperty("StandIn-Update");
      }
   }

   /** The resource update's fetch fails (the stand-in stopped): the update's error dialog asks to retry; its Yes,
    * the stand-in back, fetches again and the game goes on to the title. */
   @Test
   public void aFailedResourceFetchAsksToRetryAndFetchesAgain() throws java.io.IOException {
      System.setProperty("StandIn-Update", "resources");
      try {
         assertTrue(host.framesUntil(60, () -> cGame.mode == 70));
         int port = server.getPort();
         server.stop();
         host.tap(400, 240);
         assertTrue(waitFor(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
         android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
         assertEquals(MIDlet.s_exitFileError, shadowOf(d).getMessage().toString());
         server.start(port);
         d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
         assertTrue(waitFor(20000, () -> cGame.mode == 1));
      } finally {
         System.clearProperty("StandIn-Update");
      }
   }

   /** The resource update with no storage card (unmounted on the update screen): the update's error dialog asks
    * to retry. */
   @Test
   public void aResourceUpdateWithoutAStorageCardShowsTheErrorDialog() {
      System.setProperty("StandIn-Update", "resources");
      try {
         assertTrue(host.framesUntil(60, () -> cGame.mode == 70));
         org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
         host.tap(400, 240);
         assertTrue(waitFor(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
         assertEquals(MIDlet.s_exitFileError, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
      } finally {
         System.clearProperty("StandIn-Update");
      }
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
