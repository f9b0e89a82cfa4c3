/*
 * Serves as the application's MIDlet entry point. It creates one static cGame on the first start
 * and resumes it on every start, and it starts ShenZhouService if that service is not running. It
 * also pauses the game, and forwards text entry, key presses and sensor axes to it.
 */
package pelvoria.shenzhou;

import android.app.ActivityManager;
import android.content.Intent;

import java.util.List;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.GridItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class cMIDlet extends MIDlet {
   public static cGame game;
   public static cMIDlet instance;

   /**
    * Relies on the static instance that the constructor stores.
    */
   public static void vibrateDevice(long[] pattern, int repeat) {
      instance.vibrate(pattern, repeat);
   }

   @Override
   public void initMidVersion() {
   }

   @Override
   public void startApp() {
      super.setJad("ShenZhou.jad");
      // The game is static and built only once, so later starts only resume it.
      if(game == null) {
         game = new cGame(this, Display.getDisplay(this));
         game.Init();
      }

      game.Resume();
      // Start the background service unless it is already running
      ActivityManager activityManager = (ActivityManager)this.getSystemService("activity");
      // Looks for ShenZhouService by class name among up to 30 running services and starts it only
      // if no match is found. If the list is null, nothing is started.
      List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(30);
      if(services != null) {
         boolean running = false;

         for(int i = 0; i < services.size(); ++i) {
            if(ShenZhouService.class.getName().equals(services.get(i).service.getClassName())) {
               running = true;
            }
         }

         if(!running) {
            Intent intent = new Intent(this, ShenZhouService.class);
            intent.setFlags(335544320);
            this.startService(intent);
         }
      }

   }

   @Override
   public void pauseApp() {
      game.Pause();
   }

   @Override
   public void initPackageR() {
      MIDlet.initR(2130903045, 2130903043, 2131034118, 2131034129);
      ChoiceGroup.initR(2130903044, 2131034127, 2131034125);
      Form.initR(2130903045, 2131034114);
      GridItem.initR(2130837504, 2130903046, 2131034130, 2130903041, 2131034115, 2131034116);
      StringItem.intitR(2130903048, 2131034135, 2131034134);
      TextField.initR(2130903040, 2131034113, 2131034114);
      MIDlet.initR2(2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968597, 2130968598, 2130968596, 2130968599, 2130968577, 2130968601);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void doKeyEnter(String text) {
      game.enterText(text);
   }

   @Override
   public void onKeyDown(int keyCode) {
      // In modes 2, 3, 4, 69 and 70, key -7 exits. In mode 9 it sends the goods setup instead. In
      // other modes it exits only while the guide is active and waiting. Each of these paths
      // returns without passing the key on to the game.
      if(keyCode == -7) {
         switch(cGame.mode) {
         case 2:
         case 3:
         case 4:
         case 69:
         case 70:
            this.exitGame();
            return;
         case 9:
            cGameSystem.sendGoodsSetup();
            return;
         default:
            if(cGameGuide.active && cGameGuide.waitingUi) {
               this.exitGame();
               return;
            }
         }
      }

      // The press and the release are sent back to back, so each key arrives at the game as a
      // single tap.
      game.keyPressed(keyCode);
      game.keyReleased(keyCode);
   }

   @Override
   public void onSensorEvent(float x, float y, float z) {
      game.updateAxis(x, y, z);
   }

   @Override
   public void destroyApp(boolean unconditional) {
      // Works through the static instance, which the constructor set to this object.
      instance.exit1();
      instance.notifyDestroyed();
   }

   public cMIDlet() {
      instance = this;
   }
}
