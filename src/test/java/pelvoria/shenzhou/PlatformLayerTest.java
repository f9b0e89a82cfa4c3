/*
 * Checks the J2ME-on-Android layer without the game: LayerMidlet gives the layer its resource ids
 * and records soft-keyboard text, and tests that need an activity build it through Robolectric.
 * Each test drives one lcdui, io, messaging or NetWork class and checks the Android view, shadow,
 * file or bytes that result. Displayables go through Display.setCurrent and become visible once
 * the main looper is idled; connections run against a loopback socket or HttpServer the test
 * starts; Graphics and key translation need no activity. children and find walk a view tree and
 * are package-visible, so PlatformJobsTest reuses find.
 */
package pelvoria.shenzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CanvasView;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.GridItem;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.NetWork;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The jobs of the project's J2ME-on-Android layer, through the layer's own classes. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformLayerTest {

   /** A MIDlet with the resource ids that cMIDlet.initPackageR gives the layer. */
   public static class LayerMidlet extends MIDlet {
      /**
       * Last text handed to doKeyEnter; null until the soft keyboard's done action fires.
       */
      String entered;

      /**
       * Gives each lcdui class the layout and view ids it inflates and looks up: the form test
       * finds its editor by 2131034114, the last id given to Form.initR and TextField.initR, and
       * the grid test reads its image by 2131034115, the fifth id given to GridItem.initR.
       */
      @Override
      public void initPackageR() {
         MIDlet.initR(2130903045, 2130903043, 2131034118, 2131034129);
         ChoiceGroup.initR(2130903044, 2131034127, 2131034125);
         Form.initR(2130903045, 2131034114);
         StringItem.intitR(2130903048, 2131034135, 2131034134);
         TextField.initR(2130903040, 2131034113, 2131034114);
         GridItem.initR(2130837504, 2130903046, 2131034130, 2130903041, 2131034115, 2131034116);
         MIDlet.initR2(2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595,
               2130968597, 2130968598, 2130968596, 2130968599, 2130968577, 2130968601);
      }

      /**
       * The lifecycle callbacks do nothing, so building the activity starts no game and each test
       * drives the layer alone.
       */
      @Override
      public void destroyApp(boolean unconditional) {
      }

      @Override
      protected void startApp() {
      }

      @Override
      protected void pauseApp() {
      }

      @Override
      public void doKeyEnter(String text) {
         entered = text;
      }
   }

   /**
    * Records the last pointer press and paints a black screen with a small red square on it, so
    * one test can check both the event and the drawing.
    */
   static class TapCanvas extends Canvas {
      /**
       * -1 marks that no tap has arrived; paint draws the square only once tapX is 0 or more.
       */
      int tapX = -1, tapY = -1;

      @Override
      protected void pointerPressed(int x, int y) {
         tapX = x;
         tapY = y;
      }

      @Override
      protected void paint(Graphics g) {
         g.setColor(0x000000);
         g.fillRect(0, 0, getWidth(), getHeight());
         if (tapX >= 0) {
            g.setColor(0xFF0000);
            // Starting 2 before the tap with a width of 5 centres the square: a tap at (20, 30)
            // fills x 18 to 22 and y 28 to 32.
            g.fillRect(tapX - 2, tapY - 2, 5, 5);
         }
      }
   }

   private LayerMidlet start() {
      // setup drives the activity through create, start and resume; tests that need only Graphics,
      // key translation or sockets skip it.
      return Robolectric.buildActivity(LayerMidlet.class).setup().get();
   }

   @Test
   public void formHandsTypedTextAndCommandsToItsListeners() {
      LayerMidlet midlet = start();
      final List<String> log = new ArrayList<>();
      Form form = new Form("Account");
      TextField name = new TextField("Name", "", 8, 0);
      form.append(name);
      form.addCommand(new Command("OK", 4, 1));
      form.setItemStateListener(item -> log.add("typed " + ((TextField) item).getString()));
      form.setCommandListener((cmd, d) -> log.add("command " + cmd.getLabel()));
      Display.getDisplay(midlet).setCurrent(form);
      // setCurrent builds the form's views through the main looper; idling makes them present
      // before they are looked up.
      ShadowLooper.idleMainLooper();

      LinearLayout main = (LinearLayout) midlet.getMainView();
      // The appended text field is child 1 of the main view; its editor is found by the id given
      // to Form.initR.
      EditText edit = (EditText) main.getChildAt(1).findViewById(2131034114);
      // Text inserted into the editor must reach the TextField and its item state listener before
      // the command fires, as the log's order checks.
      edit.getText().insert(0, "li");
      // Command buttons sit in the main view's last child; OK, the only command, is at index 0.
      Button ok = (Button) ((ViewGroup) main.getChildAt(main.getChildCount() - 1)).getChildAt(0);
      assertEquals("OK", ok.getText().toString());
      ok.performClick();

      assertEquals("li", name.getString());
      assertEquals(Arrays.asList("typed li", "command OK"), log);
   }

   @Test
   public void gridEntriesShowTheImagesTheyWereGiven() {
      LayerMidlet midlet = start();
      Image red = Image.createImage(4, 4);
      Graphics g = red.getGraphics();
      g.setColor(0xFF0000);
      g.fillRect(0, 0, 4, 4);
      Form form = new Form("Grid");
      GridItem grid = new GridItem("Grid");
      form.append(grid);
      Display.getDisplay(midlet).setCurrent(form);
      ShadowLooper.idleMainLooper();
      // The entry is appended after the form is shown, so the grid must take it on a later idle,
      // not only when first built.
      grid.append(red, "Red");
      ShadowLooper.idleMainLooper();

      GridView view = find(grid.getView(), GridView.class);
      // The adapter builds position 0's view with no recycled view; its image is sampled at (1,
      // 1), inside the 4x4 red square.
      View entry = view.getAdapter().getView(0, null, view);
      ImageView image = (ImageView) entry.findViewById(2131034115);
      assertEquals(0xFFFF0000, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
   }

   /** Cached events are read and handed to event 8; when its send fails they go back into the cache file. */
   @Test
   public void aFailedResendKeepsTheCachedEvents() throws Exception {
      LayerMidlet midlet = start();
      ConnectivityManager cm = (ConnectivityManager) midlet.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo online = cm.getActiveNetworkInfo();
      // With no active network PushData(3) cannot send, so the event goes to cachData.txt as text
      // starting eventId=3&.
      Shadows.shadowOf(cm).setActiveNetworkInfo(null);
      NetWork.PushData(3);
      File cache = new File(midlet.getFilesDir(), "cachData.txt");
      assertTrue(Files.readString(cache.toPath()).startsWith("eventId=3&"));

      Shadows.shadowOf(cm).setActiveNetworkInfo(online);
      midlet.CheckDataCache();
      NetWork.PushData(8);
      @SuppressWarnings("unchecked")
      List<NameValuePair> resend = (List<NameValuePair>) NetWork.s_NetVector.lastElement();
      int closed;
      // A server socket bound to a free loopback port and closed at once leaves a port nothing
      // listens on, so the post below fails to connect.
      try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
         closed = s.getLocalPort();
      }
      NetWork.requestByHttpPost(new HttpPost("http://127.0.0.1:" + closed + "/"), resend, 8);

      assertTrue(Files.readString(cache.toPath()).startsWith("eventId=3&"));
   }

   @Test
   public void alertShowsItsTextThenGivesBackTheScreen() {
      LayerMidlet midlet = start();
      Display display = Display.getDisplay(midlet);
      Form form = new Form("Form");
      Alert alert = new Alert("Error");
      alert.setString("Name is empty");
      // The 3000 ms timeout is shorter than the 4 s idled below, so the switch to the next
      // displayable has run by then.
      alert.setTimeout(3000);
      display.setCurrent(alert, form);
      ShadowLooper.idleMainLooper();

      AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("Name is empty", Shadows.shadowOf(shown).getMessage().toString());
      // While the dialog shows, the alert stays current; form, passed as the next displayable,
      // takes over only on timeout.
      assertSame(alert, display.getCurrent());
      ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
      assertSame(form, display.getCurrent());
   }

   @Test
   public void softKeyboardEntryReachesTheMidlet() {
      LayerMidlet midlet = start();
      // ShowKeyBord leaves its editor in Form.s_myRealEditor; a done action there must pass the
      // typed text to the MIDlet's doKeyEnter.
      MIDlet.ShowKeyBord("Say");
      ShadowLooper.idleMainLooper();
      EditText editor = Form.s_myRealEditor;
      editor.setText("hello");
      editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
      assertEquals("hello", midlet.entered);
   }

   @Test
   public void socketAndHttpConnectionsMoveBytesBothWays() throws Exception {
      // Backlog of one on a free loopback port; the echo thread answers one byte with that byte
      // plus one, so 41 comes back as 42.
      try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
         Thread echo = new Thread(() -> {
            try (Socket s = server.accept()) {
               s.getOutputStream().write(s.getInputStream().read() + 1);
            } catch (Exception ignored) {
            }
         });
         echo.start();
         // Mode 3 is Connector.READ_WRITE, and true asks for timeout exceptions, in
         // Connector.open(url, mode, timeouts).
         SocketConnection sc = (SocketConnection) Connector.open("socket://127.0.0.1:" + server.getLocalPort(), 3, true);
         OutputStream out = sc.openOutputStream();
         out.write(41);
         out.flush();
         assertEquals(42, sc.openInputStream().read());
         sc.close();
      }

      HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      // The handler echoes the body and then the length of the method name, so a POST of 1, 2, 3
      // returns 1, 2, 3, 4; the declared length is the body's plus one.
      http.createContext("/", x -> {
         byte[] in = x.getRequestBody().readAllBytes();
         x.sendResponseHeaders(200, in.length + 1);
         x.getResponseBody().write(in);
         x.getResponseBody().write(x.getRequestMethod().length());
         x.close();
      });
      http.start();
      try {
         HttpConnection h = (HttpConnection) Connector.open("http://127.0.0.1:" + http.getAddress().getPort(), 3, true);
         h.setRequestMethod(HttpConnection.POST);
         h.openDataOutputStream().write(new byte[] {1, 2, 3});
         assertEquals(HttpConnection.HTTP_OK, h.getResponseCode());
         assertArrayEquals(new byte[] {1, 2, 3, 4}, h.openInputStream().readAllBytes());
         h.close();
      } finally {
         http.stop(0);
      }
      // An unknown scheme must throw ConnectionNotFoundException; reaching fail means Connector
      // accepted it.
      try {
         Connector.open("foo://x");
         fail();
      } catch (ConnectionNotFoundException expected) {
      }
   }

   @Test
   public void textMessageIsSentAsSms() throws Exception {
      start();
      // An smsto address opens a MessageConnection whose send goes through SmsManager; its shadow
      // keeps the last destination and text.
      MessageConnection mc = (MessageConnection) Connector.open("smsto://10086");
      TextMessage tm = (TextMessage) mc.newMessage("text");
      tm.setPayloadText("hello");
      mc.send(tm);
      assertEquals("10086", Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
      assertEquals("hello", Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
   }

   @Test
   public void canvasMadeCurrentTakesATapAndDrawsIntoTheViewBitmap() {
      LayerMidlet midlet = start();
      TapCanvas canvas = new TapCanvas();
      Display.getDisplay(midlet).setCurrent(canvas);
      ShadowLooper.idleMainLooper();
      // The canvas draws in a CanvasView inside the window's decor, found by type.
      CanvasView view = find(midlet.getWindow().getDecorView(), CanvasView.class);

      long t = SystemClock.uptimeMillis();
      // The touch at (20, 30) reaches pointerPressed with the same coordinates; onDrawFrame is
      // then called by the test so paint runs into the view's bitmap.
      view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
      view.mNRender.onDrawFrame(null);

      assertEquals(20, canvas.tapX);
      assertEquals(30, canvas.tapY);
      Bitmap screen = view.GetBitmap();
      // (20, 30) lies inside the red square and (30, 30) outside it, on the black fill.
      assertEquals(0xFFFF0000, screen.getPixel(20, 30));
      assertEquals(0xFF000000, screen.getPixel(30, 30));
   }

   @Test
   public void graphicsHonoursTranslateClipAndRegionTransforms() {
      Image img = Image.createImage(10, 10);
      Graphics g = img.getGraphics();
      // translate moves the clip too, so only pixels (1, 1) to (2, 2) take the fill; at index
      // y*10+x, 11 and 22 turn green while 33 and 0 keep the image's white.
      g.translate(1, 1);
      g.setClip(0, 0, 2, 2);
      g.setColor(0x00FF00);
      g.fillRect(-5, -5, 50, 50);
      int[] px = new int[100];
      img.getRGB(px, 0, 10, 0, 0, 10, 10);
      assertEquals(0xFF00FF00, px[11]);
      assertEquals(0xFF00FF00, px[22]);
      assertEquals(0xFFFFFFFF, px[33]);
      assertEquals(0xFFFFFFFF, px[0]);

      // A 2x1 strip [red green] turned 90 degrees stands as red above green.
      Image strip = Image.createRGBImage(new int[] {0xFFFF0000, 0xFF00FF00}, 2, 1, true);
      Image dst = Image.createImage(4, 4);
      dst.getGraphics().drawRegion(strip, 0, 0, 2, 1, 5, 0, 0, Graphics.TOP | Graphics.LEFT);
      // Transform 2 is TRANS_MIRROR, giving green then red; anchored bottom right at (4, 4) the
      // strip fills row 3 at x 2 and 3, which are q[14] and q[15].
      dst.getGraphics().drawRegion(strip, 0, 0, 2, 1, 2, 4, 4, Graphics.BOTTOM | Graphics.RIGHT);
      int[] q = new int[16];
      dst.getRGB(q, 0, 4, 0, 0, 4, 4);
      assertEquals(0xFFFF0000, q[0]);
      assertEquals(0xFF00FF00, q[4]);
      assertEquals(0xFF00FF00, q[14]);
      assertEquals(0xFFFF0000, q[15]);
   }

   @Test
   public void canvasTranslatesAndroidKeys() {
      TapCanvas canvas = new TapCanvas();
      // Up, centre and back come out as negative codes, digit keys keep their character codes, and
      // menu comes out as '#'.
      assertEquals(-1, canvas.translateKey(KeyEvent.KEYCODE_DPAD_UP));
      assertEquals(-5, canvas.translateKey(KeyEvent.KEYCODE_DPAD_CENTER));
      assertEquals(-7, canvas.translateKey(KeyEvent.KEYCODE_BACK));
      assertEquals('5', canvas.translateKey(KeyEvent.KEYCODE_5));
      assertEquals('#', canvas.translateKey(KeyEvent.KEYCODE_MENU));
   }

   /**
    * Copies a group's direct children in index order.
    */
   static List<View> children(ViewGroup group) {
      List<View> list = new ArrayList<>();
      for (int i = 0; i < group.getChildCount(); i++) {
         list.add(group.getChildAt(i));
      }
      return list;
   }

   /**
    * Depth-first search that returns the first view of the given type, the root included, or null
    * when no view in the tree matches.
    */
   static <T extends View> T find(View root, Class<T> type) {
      if (type.isInstance(root)) {
         return type.cast(root);
      }
      if (root instanceof ViewGroup) {
         for (View child : children((ViewGroup) root)) {
            T found = find(child, type);
            if (found != null) {
               return found;
            }
         }
      }
      return null;
   }
}
