package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import j2ab.android.media.AMediaplayer;
import j2ab.android.media.ASoundPool;

/** The system settings page (state 5): switches toggled where the game draws them and saved (dialog 170, 3100). */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class SettingsJobsTest extends GameSession {
   /** Menu (HUD button 1), tab 7: the settings page (tree at 100,80, rows 45 high); a tap on its second group's head
    * opens it (rows music, sounds, ..., vibration; each row's box drawn at x 636..700, cGameUI.drawTreeNode). */
   void soundGroup(String account) {
      StartupTest.enterMap(host, account, "Sage");
      settle();
      host.tap(774, 72);
      host.frames(10);
      host.tap(172 + 6 * 50, 452);
      assertTrue(host.framesUntil(40, () -> cGame.mode == 5));
      host.tap(200, 147);
   }

   /** The main menu's first tab leaves the settings for the role sheet; the page's own key 1 (back to the map)
    * doesn't take the tap too. */
   @Test
   public void theMainMenusTabLeavesTheSettingsForItsPage() {
      soundGroup("settings3");
      host.tap(172, 452);
      assertTrue(host.framesUntil(40, () -> cGame.mode == 20));
      host.frames(20);
      assertEquals(20, cGame.mode);
   }

   /** The save button (key 5). */
   void save() {
      tapMiddle(cGameUI.getComponent(59, 0, 5));
      host.frames(10);
   }

   /** Sounds (row 2) and music (row 1) switched off and saved: the bits are set, the client's role record keeps
    * them, the music stops and a button's tap makes no sound. */
   @Test
   public void switchedOffSoundAndMusicAreSavedAndSilent() {
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
      soundGroup("settings1");
      host.tap(668, 225);                                                 // the sounds' box
      save();
      assertEquals(170, cGameUI.dialogId);
      confirmDialog();
      assertEquals(1, cGameAssist.getBit(cGameSystem.settingFlags, 9));
      assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(AMediaplayer.m_mp).getState());
      host.tap(668, 180);                                                 // the music's box
      save();
      confirmDialog();
      assertEquals(1, cGameAssist.getBit(cGameSystem.settingFlags, 8));
      assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(AMediaplayer.m_mp).getState());
      assertEquals(cGameSystem.settingFlags, PullParser.loadRole(cGameLogin.account, cGame.hero.text).getLevel());
      shadowOf(ASoundPool.s_soundPool).clearPlayed();
      save();
      List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(ASoundPool.s_soundPool), "playedSounds");
      assertTrue(played.isEmpty());
   }

   /** The role record left empty (a save cut off) doesn't stop the login: the role enters the map. */
   @Test
   public void anEmptyRoleRecordDoesNotStopTheLogin() throws java.io.IOException {
      new java.io.File(host.midlet.getApplicationContext().getFilesDir(), "SZ_settings4.xml").createNewFile();
      String err = errors(() -> StartupTest.enterMap(host, "settings4", "Sage"));
      assertFalse(err, err.contains("NullPointerException"));
      assertEquals(9, cGame.mode);
   }

   /** Save with nothing changed only says so (text 1738); the button's tap sounds while sounds are on. */
   @Test
   public void savingUnchangedSettingsOnlySaysSo() {
      soundGroup("settings2");
      shadowOf(ASoundPool.s_soundPool).clearPlayed();
      save();
      List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(ASoundPool.s_soundPool), "playedSounds");
      assertEquals(1, played.size());
      assertTrue(host.framesUntil(20, () -> noticed(cGameUtils.getString(1738))));
      assertFalse(cGameUI.dialogActive);
   }
}
