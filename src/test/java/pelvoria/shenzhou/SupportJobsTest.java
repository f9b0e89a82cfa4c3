package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Activities, mail, the system page (switching role, logging out), feedback, announcement and help. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = GameHost.SCREEN)
@MidletRunner.NewProcessPerTest
public class SupportJobsTest extends GameSession {
   /** HUD button 1 opens the menu; tab 7 of the row along the bottom is the system page (state 5). */
   void systemPage(String account) {
      openBag(account, "Sage");
      host.tap(172 + 6 * 50, 452);
      host.framesUntil(40, () -> cGame.mode == 5);
   }

   void press(int ui, int id) {
      cUIComponent b = cGameUI.getComponent(ui, 0, id);
      tapMiddle(b);
   }

   /** Enters the map, closes the wait notice and opens the function grid (HUD button 3). */
   void grid(String account) {
      onTheMap(account);
      press(10, 3);
      host.frames(10);
   }

   /** Enters the map and closes the wait notice. */
   void onTheMap(String account) {
      StartupTest.enterMap(host, account, "Sage");
      settle();
   }

   /** Taps the function grid's item (cGameUI.findTouchedItem's layout). */
   void gridItem(int item) {
      int[] cell = gridCell(item);
      host.tap(cell[0], cell[1]);
      host.frames(10);
   }

   /** Grid item 36 opens the feedback form (UI 81); a kind, a typed line (form 33) and send (2701). */
   @Test
   public void feedbackIsSentAndAnswered() {
      grid("feedback1");
      gridItem(36);
      assertTrue(cGameUI.isReady);
      press(81, 6);                                                       // nothing typed: the form stays
      host.frames(10);
      assertTrue(cGameUI.isReady);
      press(81, 2);
      press(81, 4);
      assertTrue(host.framesUntil(20, () -> cGame.s_display.getCurrent() instanceof cForm));
      host.text("The bridge is broken.");
      host.tap(252, 87);
      host.frames(10);
      assertEquals(1, cGameUI.optionIndex);
      cUIComponent box = cGameUI.getComponent(81, 4);   // the line shows in its box, past the box's first 50 px too
      assertTrue(drawn(0xFFFFFFFF, box.getScreenX() + 50, box.getScreenY(), box.width - 50, 30));
      press(81, 6);
      assertTrue(host.framesUntil(60, () -> noticed("Thank you, your message was kept.")));
      assertFalse(cGameUI.isReady);
      assertEquals("The bridge is broken.", cGameUI.displayText);
   }

   /** Grid item 2 shows the help text; item 35 asks for the announcement (3301), its page (UI 82) shows it, its
    * second tab the help text. */
   @Test
   public void announcementAndHelpTextAreShown() {
      grid("helpdesk1");
      gridItem(2);                                                        // the help text (string 2046) over the map
      assertTrue(cGameUI.altTextShown && !cGameUI.commandList.isEmpty());
      press(10, 3);
      host.frames(10);
      gridItem(35);
      assertTrue(host.framesUntil(60, () -> cGameUI.eventFlag && cGameUI.bannerText != null));
      assertFalse(cGameUI.bannerText.isEmpty());
      assertTrue(((cUIButton) cGameUI.getComponent(82, 0, 2)).pressed);
      String banner = cGameUI.pendingVector.toString();
      press(82, 3);
      host.frames(5);
      assertTrue(((cUIButton) cGameUI.getComponent(82, 0, 3)).pressed);
      assertTrue(cGameUI.helpTextB.contains("tap a monster"));
      assertNotEquals(banner, cGameUI.pendingVector.toString());
      press(82, 4);
      host.frames(5);
      assertFalse(cGameUI.eventFlag);
   }

   /** The grid's Help (item 2) closes the grid onto its text, drawn over the map. */
   @Test
   public void theGridsHelpShowsItsTextOnTheMap() {
      grid("helpdesk3");
      gridItem(2);
      int h = cGame.strFmtGetLines(cGameUI.commandList) * 21;
      assertTrue(h > 0 && drawn(0xFFFFFFFF, 260, 240 - h / 2, 281, h));   // its lines, white, on the panel
   }

   /** The announcement page (grid item 35) runs from its first frame, before its text (3301) has come, with no
    * frame throwing, and then shows that text. */
   @Test
   public void theAnnouncementPageRunsBeforeItsTextHasCome() {
      grid("helpdesk2");
      int[] cell = gridCell(35);
      String err = errors(() -> {
         synchronized (server.getWorld()) {   // the stand-in answers nothing meanwhile: the page runs without its text
            host.tap(cell[0], cell[1]);
            host.frames(5);
         }
         assertTrue(host.framesUntil(60, () -> cGameUI.bannerText != null));
         host.frames(3);
      });
      assertFalse(err, err.contains("Exception"));
      assertTrue(cGameUI.eventFlag);
   }

   /** Log out on the system page sends 107 (byte 3); the server ends the session (108): its text stays after the
    * tap and is tapped away to the login screen. */
   @Test
   public void loggingOutEndsTheSessionAndGoesToTheLoginScreen() {
      systemPage("sage02");
      press(59, 3);
      host.frames(10);
      assertTrue(cGameUI.dialogActive);
      assertTrue(drawnNear(0xFFFFFFFF, 330, 232, 140, 16));   // its text
      assertEquals(5, cGameUI.dialogType);
      assertEquals("You have logged out.", cGameUI.dialogText);
      host.tap(400, 240);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 4));
   }

   /** The activities page; a tap on the mailbox's icon asks for its page (2301). */
   void mailboxPage(String account) {
      activitiesPage(account);
      host.tap(215, 305);
      host.framesUntil(30, () -> cGameNotice.lookupTable != null);
   }

   /** HUD button 5: the activities page (2300, state 35) with the stand-in's ten activities. */
   void activitiesPage(String account) {
      onTheMap(account);
      press(10, 5);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 35 && cGameNotice.emptyListA.size() == 10));
   }

   /** The activities page lists the server's activities; a tapped one shows its page, which a drag scrolls when it runs
    * past its panel. */
   @Test
   public void activitiesListShowsTheTappedActivity() {
      mailboxPage("activity1");
      assertEquals("Mailbox", ((MWLibVector) cGameNotice.emptyListA.elementAt(cGameNotice.activeIndex)).getUTF(1));
      assertEquals("Letters and parcels.", cGameNotice.lookupTable.get("1"));
      assertEquals(5, cGameNotice.actionType);
      int[] r = cGameNotice.entryRects[0];   // the dice board, whose page runs past the panel: a drag scrolls it
      host.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
      assertTrue(host.framesUntil(30, () -> cGameNotice.actionType == 1));
      host.frames(3);
      host.drag(cGame.panelX + 660, cGame.panelY + 380, cGame.panelX + 660, cGame.panelY + 200);
      assertTrue(cGameNotice.buttonState < 0);
   }

   /** The page of a link activity (type 6) names its address, which the activity's key opens. */
   @Test
   public void aLinkActivitysKeyOpensItsAddress() {
      activitiesPage("linker01");
      host.frames(3);
      host.drag(360, 250, 20, 250);                                       // left of the bag grid, which takes drags in every state
      host.frames(20);
      int[] r = cGameNotice.entryRects[9];
      host.tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
      assertTrue(host.framesUntil(30, () -> cGameNotice.actionType == 6));
      press(67, 5);
      host.frames(3);
      Intent view = Shadows.shadowOf(host.midlet).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals("http://www.example.com/news", view.getDataString());
   }

   /** The mailbox's key asks for the mail list (2312, handleMessageList), shown in state 71. */
   @Test
   public void theMailboxShowsTheMailList() {
      mailboxPage("mailbox1");
      press(67, 5);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 71));
      assertEquals(5, cGameNotice.goodsList.size());   // the page's five slots, one mail
      assertEquals("System: Welcome", ((MWLibVector) cGameNotice.goodsList.elementAt(0)).getUTF(1));
   }

   @Test
   public void switchingRoleGoesBackToTheRoleList() {
      systemPage("sage01");
      assertEquals(5, cGame.mode);
      press(59, 2);                                                       // switch role (106)
      assertTrue(host.framesUntil(300, () -> cGame.mode == 13));
      assertEquals("Sage", cGameLogin.loginItems[1]);
   }
}
