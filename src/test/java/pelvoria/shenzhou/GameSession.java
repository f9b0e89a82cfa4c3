package pelvoria.shenzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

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
   @SuppressWarnings({"deprecation", "removal"})
   public void stop() {
      host.close();
      server.stop();
      if (cGame.mainThread != null) {   // the app's process would end here, and its automation thread (which never sleeps
         cGame.mainThread.stop();       // while idle, and whose compiled loop may never read its flag again) with it
      }
   }

   /** Closes the message on the screen (it goes on a key press once its time is up). */
   void settle() {
      for (int i = 0; i < 20 && cGameUI.dialogActive; i++) {
         host.frames(20);
         host.key("POUND");
      }
   }

   /** Runs frames until the condition holds, at most ms of real time (the client's own timers count real time). */
   boolean waitFor(long ms, java.util.function.BooleanSupplier done) {
      long end = System.currentTimeMillis() + ms;
      while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
         host.frames(5);
      }
      return done.getAsBoolean();
   }

   /** Whether the screen shows colour c in the rectangle x, y, w, h. */
   boolean drawn(int c, int x, int y, int w, int h) {
      return shows(x, y, w, h, p -> p == c);
   }

   /** Whether the screen shows a colour within 24 of c in each channel in the rectangle x, y, w, h (small text's pixels
    * blend with its outline). */
   boolean drawnNear(int c, int x, int y, int w, int h) {
      return shows(x, y, w, h, p -> Math.abs((p >> 16 & 255) - (c >> 16 & 255)) < 24
            && Math.abs((p >> 8 & 255) - (c >> 8 & 255)) < 24 && Math.abs((p & 255) - (c & 255)) < 24);
   }

   /** Whether a pixel of the screen in the rectangle x, y, w, h passes the test. */
   private boolean shows(int x, int y, int w, int h, java.util.function.IntPredicate colour) {
      android.graphics.Bitmap screen = host.screen();
      for (int i = x; i < x + w; i++) {
         for (int j = y; j < y + h; j++) {
            if (colour.test(screen.getPixel(i, j))) {
               return true;
            }
         }
      }
      return false;
   }

   /** Taps the open yes/no dialog's left key (its 100 x 60 box, cGameUI.leftButtonRect). */
   void confirmDialog() {
      host.tap(cGameUI.leftButtonRect[0] + 50, cGameUI.leftButtonRect[1] + 30);
   }

   /** Taps the ground at world point (x, y) and waits until the hero stands again. */
   void walkTo(int x, int y) {
      host.tap(x - cGame.cameraX, y - cGame.cameraY);
      host.framesUntil(300, () -> cGame.hero.state == 0);
   }

   /** Touches the monster, then the attack button; runs until it falls or the hero does. */
   void fight(cEnemy foe) {
      int hp = foe.hp;
      for (int k = 0; k < 5 && cGame.hero.target != foe; k++) {
         tapOn(foe);
         host.frames(3);
      }
      tapMiddle(cGameUI.getComponent(14, 1));
      assertTrue(host.framesUntil(300, () -> foe.hp < hp));
      host.framesUntil(900, () -> foe.state == -3 || cGame.hero.hasFlag(16384));
   }

   /** What the steps print to System.err, where the game prints each exception thrown out of a frame's state or paint. */
   static String errors(Runnable steps) {
      java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
      java.io.PrintStream out = System.err;
      System.setErr(new java.io.PrintStream(err, true));
      try {
         steps.run();
      } finally {
         System.setErr(out);
         out.print(err);
      }
      return err.toString();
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

   /** What paint draws through the game's graphics, on a blank image of the screen's size. */
   static Image offscreen(Runnable paint) {
      Image image = Image.createImage(800, 480);
      Graphics screen = MWLib.g;
      MWLib.g = image.getGraphics();
      paint.run();
      MWLib.g = screen;
      return image;
   }

   static int pixel(Image image, int x, int y) {
      int[] p = new int[1];
      image.getRGB(p, 0, 1, x, y, 1, 1);
      return p[0];
   }

   /** Taps the middle of a component where the game draws it. */
   void tapMiddle(cUIComponent b) {
      host.tap(b.getScreenX() + b.width / 2, b.getScreenY() + b.height / 2);
   }

   /** From launch to the map (its start-up message closed), where HUD button 1 opens the bag. */
   void openBag(String account, String role) {
      StartupTest.enterMap(host, account, role);
      settle();
      host.tap(774, 72);
      host.framesUntil(60, () -> cGame.mode == 21);
   }

   /** Taps the bag's button 0 (UI 13), which acts on the item of the open tip: on the press, before the release beside the tip closes it. */
   void tapBagButton() {
      cUIComponent b = cGameUI.getComponent(13, 0, 0);
      tapMiddle(b);
      host.frames(5);
   }

   /** The tip of the bag item at x, button 0 and the confirmation of its dialog (22), which sends 544. */
   void useFromTheBag(int x) {
      host.tap(x, 84);
      host.frames(10);
      assertTrue(cGameGoods.goodsPanelOpen);
      tapBagButton();
      assertTrue(cGameUI.dialogActive);
      assertEquals(22, cGameUI.dialogId);
      confirmDialog();
   }

   /** Main-menu tab 9 (from the bag) opens the forge. */
   void openForge(String account, String role) {
      openBag(account, role);
      tapUi(7, 0, 9);
      assertTrue(host.framesUntil(60, () -> cGame.mode == 22));
   }

   /** Taps the middle of component id of container c of UI u, and runs 5 frames. */
   void tapUi(int u, int c, int id) {
      tapMiddle(cGameUI.getComponent(u, c, id));
      host.frames(5);
   }

   /** How many of the named item the client's bag holds. */
   static int count(String name) {
      int n = 0;
      for (int i = 0; i < cGameGoods.bagGoods.capacity; i++) {
         MWLibItem it = cGameGoods.bagGoods.getItem(i);
         n += it != null && name.equals(cGame.ServerStringContainer_Get(2).getValue(it.m_data[1])) ? it.m_count : 0;
      }
      return n;
   }

   /** Taps where the actor stands on the screen. */
   void tapOn(cActor a) {
      host.tap(cGame.Math_FixedPointToInt(a.worldX) - cGame.cameraX - cGame.viewOffsetX,
            cGame.Math_FixedPointToInt(a.worldY) - cGame.cameraY - cGame.viewOffsetY - 8);
   }

   /** Taps the NPC at (x, y) twice (select, then walk up and talk: 607) and opens his group of the answer tree. */
   cUIComponent talkTo(int x, int y) {
      host.tap(x, y);
      host.tap(x, y);
      assertTrue(host.framesUntil(200, () -> cGame.mode == 27));
      cUIComponent tree = cGameSocial.socialTree;
      host.tap(tree.x + 60, tree.y + 12);
      return tree;
   }

   /** The NPC's Trade row (the third of his tree: 706) shows his answers (-1605, state 36); the first (1700) opens his shop. */
   void openShopFrom(cUIComponent tree) {
      host.tap(tree.x + 60, tree.y + 90);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 36));
      host.tap(cGameSocial.pageX() + 100, cGameSocial.pageY() + 80);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 32));
   }

   /** Taps cell i of a grid of the shop page (UI 31 component c, cols columns; cGoods.handleClick's layout), then the
    * button of its tip, then the dialog's confirm. */
   void trade(cGoods grid, int c, int cols, int i, int dialog) {
      int frame = grid.gridType == 5 ? 74 : 210, w = cGame.sprites[3].GetFrameWidth(frame), h = cGame.sprites[3].GetFrameHeight(frame);
      int pw = grid.gridType == 5 ? w + 3 : 65, ph = grid.gridType == 5 ? h + 3 : 65;
      cUIComponent g = cGameUI.getComponent(c);
      host.tap(g.getScreenX() + i % cols * pw + w / 2, g.getScreenY() + i / cols * ph + h / 2);
      assertTrue(cGameGoods.goodsPanelOpen);
      int[] b = cGameUI.gridCells[0];
      host.tap(b[0] + b[2] / 2, b[1] + b[3] / 2);
      assertEquals(dialog, cGameUI.dialogId);
      confirmDialog();
   }

   /** From launch to Merchant Lu's fourth row, Storage (706 -> the depot's -503 and -554). */
   void openStorage(String account, String role) {
      StartupTest.enterMap(host, account, role);
      settle();
      cUIComponent tree = talkTo(340, 230);   // Merchant Lu
      host.tap(tree.x + 60, tree.y + 129);
      assertTrue(host.framesUntil(100, () -> cGame.mode == 43 && cGameGoods.storageGoods != null));
      host.frames(5);
   }

   /** The middle of cell i of the grid drawn at UI 105's component c (cells 65 px apart, 5 columns; frame 210). */
   static int[] cell(int c, int i) {
      cUIComponent g = cGameUI.getComponent(105, 0, c);
      int w = cGame.sprites[3].GetFrameWidth(210), h = cGame.sprites[3].GetFrameHeight(210);
      return new int[] {g.getScreenX() + i % 5 * 65 + w / 2, g.getScreenY() + i / 5 * 65 + h / 2};
   }

   /** Taps cell i twice: the first picks the item and opens its tip, the second (the tip open) moves it to the
    * other side (505). */
   void moveCell(int c, int i) {
      int[] p = cell(c, i);
      host.tap(p[0], p[1]);
      host.frames(3);
      assertTrue(cGameGoods.goodsPanelOpen);
      host.tap(p[0], p[1]);
   }

   /** The middle of a function grid cell (cGameUI.findTouchedItem's layout), or null. */
   static int[] gridCell(int item) {
      int[][] t = cGame.itemTable;
      for (int r = 0; r < t.length; r++) {
         for (int c = 0; c < t[r].length; c++) {
            if (t[r][c] == item) {
               return new int[] {cGame.panelX + 205 + c * 85 + 82, 240 - t.length * 70 / 2 + cGame.panelY + r * 65 + 50};
            }
         }
      }
      return null;
   }

   /** Enters the map, selects the player standing in town (the stand-in's Yun Xi) and opens his popup (HUD key 11). */
   cEnemy playerPopup(String account) {
      StartupTest.enterMap(host, account, "Host");
      settle();
      return playerPopup();
   }

   /** On the map: selects the player standing in town (the stand-in's Yun Xi) and opens his popup (HUD key 11). */
   cEnemy playerPopup() {
      cEnemy met = null;
      for (Object o : cGame.keyMap.values()) {
         cEnemy e = (cEnemy) o;
         met = e.type == 0 && "Yun Xi".equals(e.name) ? e : met;
      }
      assertNotNull(met);
      tapOn(met);
      assertEquals(met, cGame.hero.target);
      tapMiddle(cGameUI.getComponent(10, 0, 11));
      host.frames(3);
      return met;
   }

   /** Taps the player popup's cell of the action id. */
   void popupAction(int id) {
      for (int r = 0; r < cGameUI.actionCodes.length; r++) {
         if ((cGameUI.actionCodes[r][0] & 0x1FFF0000) >> 16 == id) {
            int[] cell = cGameUI.gridCells[r];
            host.tap(cell[0] + cell[2] / 2, cell[1] + cell[3] / 2);
            return;
         }
      }
   }

   /** Presses the open form's command button with the label of text id. */
   void formCommand(int text) {
      for (int i = 0; i < 3; i++) {
         android.widget.Button b = host.midlet.getButton(i);
         if (b != null && b.getText().toString().equals(cGameUtils.getString(text))) {
            b.performClick();
         }
      }
      host.frames(5);
   }
}
