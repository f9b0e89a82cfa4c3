/*
 * Checks the game's platform jobs under Robolectric, each test reaching one entry point of
 * cMIDlet, cGame or cGameUtils and reading the Android result from a shadow: the message service
 * and its notification, the back-key exit prompt and the exit dialog's strings, music and sound
 * playback and whether their assets are closed, vibration, view and dial intents, and text typed
 * into a game form. Static fields such as AMediaplayer.m_mp and ASoundPool.s_soundPoolMap are read
 * directly after the game call that fills them.
 */
package pelvoria.shenzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import j2ab.android.media.AMediaplayer;
import j2ab.android.media.ASoundPool;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The platform's own jobs, each reached through cMIDlet as the program joins it. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformJobsTest extends GameSession {
   @Test
   public void messageServicePostsTheStandInsMessageAsANotification() {
      // The launch has already started the message service; its intent is taken from the
      // application's shadow so that the service Robolectric builds sees the same intent.
      Intent started = shadowOf(host.midlet.getApplication()).getNextStartedService();
      assertEquals(ShenZhouService.class.getName(), started.getComponent().getClassName());
      // startCommand(0, 1) delivers onStartCommand with no flags and start id 1, after create.
      ShenZhouService service = Robolectric.buildService(ShenZhouService.class, started).create().startCommand(0, 1).get();
      // The service's Timer would run its task 5 s from now; the test runs that task itself.
      service.timer.cancel();
      service.pollTask.run();
      // Idling the main looper runs any work the poll task posted there before the notification is
      // looked up.
      ShadowLooper.idleMainLooper();

      NotificationManager nm = (NotificationManager) host.midlet.getSystemService(Context.NOTIFICATION_SERVICE);
      // The notification is fetched by the id R.layout.notification, so it is found only if the
      // service posts under that id.
      Notification n = shadowOf(nm).getNotification(R.layout.notification);
      assertNotNull(n);
      assertEquals("Maintenance", shadowOf(n).getContentTitle().toString());
      assertEquals("No maintenance is planned.", shadowOf(n).getContentText().toString());
   }

   @Test
   public void backAtTheGameViewAsksBeforeExitingAndMidletDialogsShowTheirStrings() {
      // Back on the game view raises a confirm dialog instead of exiting at once; its positive
      // button must both finish the activity and kill the process.
      host.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(prompt.isShowing());
      prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // host.idle lets the work posted by the click run before finishing is checked.
      host.idle();
      assertTrue(host.midlet.isFinishing());
      assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

      // exitGame builds its own dialog; the ids compared here are among those that LayerMidlet's
      // initPackageR hands MIDlet.initR2, so the dialog's text follows those ids.
      host.midlet.exitGame();
      AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(host.midlet.getString(2130968589), shadowOf(exit).getTitle().toString());
      assertEquals(host.midlet.getString(2130968593), shadowOf(exit).getMessage().toString());
      assertEquals(host.midlet.getString(2130968590), exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
   }

   @Test
   public void musicAndSoundsLoadTheirAssetsAndPlay() {
      // Every source reports a length of 1000 ms and no preparation delay, so the shadow player
      // can be prepared and started at once.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
      cGameUtils.loadAudio();
      cGameUtils.playMusic(0, true);
      ShadowMediaPlayer player = shadowOf(AMediaplayer.m_mp);
      assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
      assertTrue(AMediaplayer.m_mp.isLooping());

      // Every 13/N.ogg opened (a missing asset leaves its index out); the shadow keeps no path for
      // a sound loaded from an asset descriptor, so the playback is matched by the id load gave.
      assertEquals(36, ASoundPool.s_soundPoolMap.size());
      shadowOf(ASoundPool.s_soundPool).clearPlayed();
      cGameUtils.playSound(10);
      List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(ASoundPool.s_soundPool), "playedSounds");
      // The single expected playback carries the id load gave index 10, volumes 100 and 100,
      // priority 1, loop 0 and rate 1, in the order of the shadow's Playback fields.
      assertEquals(Arrays.asList(new ShadowSoundPool.Playback(ASoundPool.s_soundPoolMap.get(10), 100, 100, 1, 0, 1)), played);
   }

   /** The loading screen's sounds and a music start hand their asset's descriptor on and close it: none is left open. */
   @Test
   public void soundsAndMusicCloseTheirAssets() {
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
      // Waiting for the title (mode 1) lets the loading screen open its sounds first, so their
      // descriptors are covered by the check below.
      assertTrue(host.framesUntil(60, () -> cGame.mode == 1));   // loaded, on the title
      cGameUtils.playMusic(0, true);
      // ShadowCloseGuard keeps one Throwable per resource left open; a stack running through
      // j2ab.android.media fails the test and is shown as the message.
      for (Throwable open : ShadowCloseGuard.getErrors()) {   // where each resource still open was acquired
         String at = Arrays.toString(open.getStackTrace());
         assertFalse(at, at.contains("j2ab.android.media"));
      }
   }

   /** Music switched between tracks leaves no copy of a track behind in the cache. */
   @Test
   public void switchedMusicLeavesNoCopiesInTheCache() {
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
      cGameUtils.loadAudio();
      cGameUtils.playMusic(0, true);
      cGameUtils.playMusic(1, true);
      cGameUtils.playMusic(0, true);
      assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AMediaplayer.m_mp).getState());
      // Three switches between tracks must leave no file in the cache dir whose name starts with
      // temp.
      assertEquals(0, host.midlet.getCacheDir().list((dir, name) -> name.startsWith("temp")).length);
   }

   @Test
   public void vibrationFollowsSetting11() {
      Vibrator vibrator = (Vibrator) host.midlet.getSystemService(Context.VIBRATOR_SERVICE);
      // With bit 11 of settingFlags cleared, vibrate runs once: no delay, 80 ms on, repeat -1.
      cGameSystem.settingFlags = cGameAssist.setBit(cGameSystem.settingFlags, 11, 0);
      cGame.vibrate();
      assertTrue(shadowOf(vibrator).isVibrating());
      assertArrayEquals(new long[] {0, 80}, shadowOf(vibrator).getPattern());
      assertEquals(-1, shadowOf(vibrator).getRepeat());

      // A second of looper time outlasts the 80 ms, so the later check sees only whether the next
      // call starts a new vibration.
      ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
      assertFalse(shadowOf(vibrator).isVibrating());
      // With bit 11 set, vibrate must not start the vibrator at all.
      cGameSystem.settingFlags = cGameAssist.setBit(cGameSystem.settingFlags, 11, 1);
      cGame.vibrate();
      assertFalse(shadowOf(vibrator).isVibrating());
   }

   @Test
   public void platformRequestOpensUrlsAndTheDialer() throws Exception {
      // An http address becomes ACTION_VIEW and a tel address ACTION_DIAL, each keeping the
      // address unchanged as the intent's data.
      host.midlet.platformRequest("http://www.example.com/news");
      Intent view = shadowOf(host.midlet).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals("http://www.example.com/news", view.getDataString());
      host.midlet.platformRequest("tel:10086");
      Intent dial = shadowOf(host.midlet).getNextStartedActivity();
      assertEquals(Intent.ACTION_DIAL, dial.getAction());
      assertEquals("tel:10086", dial.getDataString());
   }

   @Test
   public void textTypedInAGameFormReachesTheGame() {
      // The form is shown only once cGame.formData is set, waiting up to 200 frames into the run.
      assertTrue(host.framesUntil(200, () -> cGame.formData != null));
      cGame.showForm(new cForm(cGameUtils.getString(962), 12));
      host.idle();

      LinearLayout main = (LinearLayout) host.midlet.getMainView();
      EditText edit = PlatformLayerTest.find(main, EditText.class);
      edit.setText("Bridge");
      // The form's buttons sit in the main view's last child; OK is picked by its label, string
      // 44, not by position.
      ViewGroup buttons = (ViewGroup) main.getChildAt(main.getChildCount() - 1);
      Button ok = null;
      for (int i = 0; i < buttons.getChildCount(); i++) {
         if (((Button) buttons.getChildAt(i)).getText().toString().equals(cGameUtils.getString(44))) {
            ok = (Button) buttons.getChildAt(i);
         }
      }
      ok.performClick();
      assertEquals("Bridge", cGameSystem.extraText);
      // After the click the typed text sits in cGameSystem.extraText and the game canvas is the
      // current displayable again.
      assertSame(cMIDlet.game, cGame.s_display.getCurrent());
   }
}
