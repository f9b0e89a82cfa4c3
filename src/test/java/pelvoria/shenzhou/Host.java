package pelvoria.shenzhou;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.CanvasView;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part of running the game under Robolectric: it creates cMIDlet, calls
 * CanvasRender.onDrawFrame once a frame as the GL thread would (the engine keeps its own frame rate), and hands taps, drags, keys and typed
 * text to the activity's views as the Android events they stand for. No game logic.
 */
public class Host {
   final ActivityController<cMIDlet> controller;
   final cMIDlet midlet;

   Host() {
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the device's storage card (cDownloader's resource directory)
      controller = Robolectric.buildActivity(cMIDlet.class).setup();
      midlet = controller.get();
      ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
      memory.availMem = 256L << 20;   // the device's free memory, which Robolectric leaves at 0
      Shadows.shadowOf((ActivityManager) midlet.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
      idle();
   }

   CanvasView view() {
      return PlatformLayerTest.find(midlet.getWindow().getDecorView(), CanvasView.class);
   }

   /** Runs n frames of the game; the network threads work between them. */
   void frames(int n) {
      for (int i = 0; i < n; i++) {
         CanvasView view = view();
         if (view != null) {
            view.mNRender.onDrawFrame(null);
         }
         idle();
      }
   }

   /** Runs frames until the condition holds, at most n frames; returns whether it held. */
   boolean framesUntil(int n, java.util.function.BooleanSupplier done) {
      for (int i = 0; i < n; i++) {
         if (done.getAsBoolean()) {
            return true;
         }
         frames(1);
      }
      return done.getAsBoolean();
   }

   void idle() {
      ShadowLooper.idleMainLooper();
   }

   void tap(int x, int y) {
      touch(MotionEvent.ACTION_DOWN, x, y);
      frames(2);
      touch(MotionEvent.ACTION_UP, x, y);
      frames(2);
   }

   void drag(int x1, int y1, int x2, int y2) {
      touch(MotionEvent.ACTION_DOWN, x1, y1);
      frames(1);
      for (int s = 1; s <= 5; s++) {
         touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * s / 5, y1 + (y2 - y1) * s / 5);
         frames(1);
      }
      touch(MotionEvent.ACTION_UP, x2, y2);
      frames(2);
   }

   private void touch(int action, int x, int y) {
      long t = SystemClock.uptimeMillis();
      MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
      midlet.getWindow().getDecorView().dispatchTouchEvent(e);
      e.recycle();
   }

   /** A key by its Android name (BACK, MENU, DPAD_UP, 5...) or code, pressed and released. */
   void key(String name) {
      key(name, 0);
   }

   /** The key pressed, held down for n frames (an arrow walks the hero while held), and released. */
   void key(String name, int n) {
      int code = name.matches("\\d+") && name.length() > 1 ? Integer.parseInt(name)
            : KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
      midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
      frames(n);
      midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
      idle();
      frames(2);
   }

   /** Types a line into the text field that has the focus, and confirms it. */
   void text(String line) {
      View focus = midlet.getWindow().getDecorView().findFocus();
      EditText edit = focus instanceof EditText ? (EditText) focus : Form.s_myRealEditor;
      edit.setText(line);
      if (edit == Form.s_myRealEditor && edit.getParent() != null && MIDlet.textFieldView != null) {
         edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
      }
      idle();
      frames(2);
   }

   Bitmap screen() {
      return view().GetBitmap();
   }

   void png(String path) throws IOException {
      try (FileOutputStream out = new FileOutputStream(path)) {
         screen().compress(Bitmap.CompressFormat.PNG, 100, out);
      }
   }

   void close() {
      controller.pause().stop().destroy();
   }
}
