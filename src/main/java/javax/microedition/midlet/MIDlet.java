/*
 * Runs a MIDP-style application on Android by mapping the Activity lifecycle onto the abstract
 * startApp, pauseApp and destroyApp methods and turning Back and Menu presses into MIDP key codes
 * for onKeyDown(int). Each constructor stores the new instance in the static DEFAULT_ACTIVITY, and
 * the static helpers, dialogs and listener classes act through it. onCreate builds a full-screen
 * layout around a static FrameLayout holding the inflated form and text-field views, creates the
 * Handler that later UI work is posted to, and records memory, APN and phone details in static
 * fields. Layout ids must be stored through initR before onCreate inflates them, and texts through
 * initR2 before any dialog is shown. Dialog buttons either set a static flag such as s_reStartGame
 * or s_downGoOn, or run exit1 and then kill the process.
 */
package javax.microedition.midlet;

import android.R;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * MIDP 应用在 Android 上运行的基类。
 */
public abstract class MIDlet extends Activity {
 
	static {
		// Runs once when the class is first initialized, before any MIDlet is constructed, so the
		// native libraries are loaded before onCreate or subclasses need them; a thrown Exception
		// is printed and the libraries after the failing one are not loaded.
		try {
			System.loadLibrary("freetype");
			System.loadLibrary("zip");
			System.loadLibrary("mwlib2D");
			System.loadLibrary("MyGame");
			System.loadLibrary("CanvasRender");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MIDlet() {
		// Each construction overwrites the static DEFAULT_ACTIVITY, so the static helpers and
		// dialog listeners act on the most recently created instance.
		DEFAULT_ACTIVITY = this;
	}

	/**
	 * 发送消息，由子类实现
	 * @param joupMakeId  消息ID
	 */
	public void SendMSG(int joupMakeId) {
	}
	public void CheckDataCache() {
		NetWork.CheckDataCachce();
	}
	/**
	 * 应用程序销毁
	 */
	public abstract void destroyApp(boolean unconditional);
	public static MIDlet DEFAULT_ACTIVITY;
	public static final int VIEW_INVALIDATE = 0;
	
	
	private Thread eventThread;
    /**
     * Monitor shared by invokeAndWait and the runnable it posts; the waiting thread and the
     * handler thread hand control to each other through it.
     */
    Object lock = new Object();
	/**
	 * Created in onCreate on the thread running it, so everything posted here runs on that thread;
	 * getHandler returns null until onCreate has run.
	 */
	private Handler handler;
	private Menu menu;
	private View view;
	public static boolean bMidVersion = false;
	public static int packageVersion = 0;
	/**
	 * Set in onCreate so that a second onCreate call on the same instance returns at once and does
	 * not rebuild the layout.
	 */
	private boolean isOnCreate = false;

	public void initMidVersion(){		
	}
	
	public void initPackageR(){		
	}
	
	/**
	 * The name becomes a folder segment in getSDResPath and getResVersion; if it is never set,
	 * string concatenation writes "null" into those paths.
	 */
	public static void setUaName(String n){
		s_uaName = n;
	}
	/**
	 * 协议前缀
	 */
	public final static String PROTOCOL_HTTP = "http://";
	public static final String PROTOCOL_HTTPS = "https://";
	public static final String PROTOCOL_EMAIL = "email:";
	public static final String PROTOCOL_PHONE = "tel:";
	public static final String PROTOCOL_SMS = "sms:";
	
	
	public static String s_text;
	public static View textFieldView;
	public static int s_screenStyle;
	/************当前APN是否为3gwap**********************************/
	public static boolean s_is3GWap = false;

	/**
	 * Content URI of the preferred APN row, read only by getApnType.
	 */
	static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");

	
	/**
	 * Reused by getMemoryNow so repeated calls do not allocate a new MemoryInfo.
	 */
	ActivityManager.MemoryInfo mi;
	
	/**
	 * Clears the flag first, then on API levels below Jelly Bean reads the preferred APN's "apn"
	 * column and sets s_is3GWap when it starts with "3gwap" in any case, e.g. "3GWAP" matches; on
	 * newer levels, with no cursor or with no rows, the flag stays false.
	 */
	public static void getApnType(Context context) {
		s_is3GWap = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Cursor c = context.getContentResolver().query(PREFERRED_APN_URI,
					null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					String user = c.getString(c.getColumnIndex("apn"));
					if (user.toLowerCase().startsWith("3gwap")) {
						s_is3GWap = true;
					}
				}
				c.close();
			}
		}
	}
	
	private static ExecutorService taskExcutor = null;
	/**
	 * Creates a pool of two worker threads on the first call and returns that same pool to every
	 * later caller, so at most two submitted tasks run at once and the rest wait in its queue.
	 */
	public static ExecutorService getTaskExcutor(){
		if(taskExcutor == null){
			taskExcutor = Executors.newFixedThreadPool(2);
		}
		return taskExcutor;
	}
	/**
	 * build proeprity 属性
	 */
	private Properties applicationProperties;

	/**
	 * 设置JAD描述文件
	 * @param file assets中JAD描述文件名
	 */
	public void setJad(String file) {
		try {
			// Reads the properties from DEFAULT_ACTIVITY's assets and closes the stream in finally
			// even when loading fails; a failed open is printed and leaves applicationProperties
			// unchanged.
			InputStream in = DEFAULT_ACTIVITY.getAssets().open(file, 2);
			try {
				applicationProperties = new Properties();
				applicationProperties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * 取应用属性字段名
	 * @param key 字段名
	 * @return 字段值
	 */
	public String getAppProperty(String key) {
		// setJad must have run first, otherwise applicationProperties is still null; a key that is
		// not present returns null.
		return applicationProperties.getProperty(key);
	}
	
	//OnCreate/////////////////////////////////////////////////////////////////////////////////	
	 
	 @Override	
	  public void onCreate(Bundle savedInstanceState)	 {
	      if(isOnCreate) return;
	      // These hooks run before super.onCreate and before anything is inflated, so any ids they
	      // store are already in place for the inflate calls below.
	      initPackageR();
	      initMidVersion();
	      super.onCreate(savedInstanceState);
	      /*
	       * 第一步，启动网络
	       * */
	      NetWork.init(this, "http://203.0.113.10:9961/logserver/addClientEvent");
	      /* 
	       * 第二步，发送启动消息
	       */
	      SendMSG(1);
	      /*
	       * 第三步，初始化窗口资源
	       */
	      eventThread = Thread.currentThread();
	      isOnCreate = true;
	      // The Handler binds to this thread's looper, the same thread stored in eventThread,
	      // which is what lets invokeAndWait run a task directly when it is already on this
	      // thread.
	      handler = new Handler() {
	      };
	      /**
	       * 全屏画面
	       */
	      requestWindowFeature(1);
	      // The window feature request above and these flags are applied before setContentView
	      // further down; requestWindowFeature is rejected once content has been set.
	      getWindow().setFlags(1024, 1024);  
	  
	      /* 
	       *  加载布局框架
	       */
	      LinearLayout base = new LinearLayout(this);
	      
	      // m_pViewFrame is static, so each onCreate replaces the container seen by setView on
	      // every instance.
	      m_pViewFrame = new FrameLayout(this);
	      // Both inflates need s_midpForm and s_midpButton to hold valid layout ids, which initR
	      // stores; ButtonView is inflated here but not attached to the frame.
	      midletView =inflate(s_midpForm);
	      ButtonView =inflate(s_midpButton);
	      // midletView is added first and textFieldView afterwards. The child added last is drawn on top.
	      m_pViewFrame.addView(midletView);
			  
	      base.addView(m_pViewFrame); 
	      // Kept in a static field so ShowKeyBord can reach it without an instance.
	      textFieldView = inflate(TextField.s_textFieldID);
	      m_pViewFrame.addView(textFieldView);
	      // Keeps the display on while this window is visible.
	      getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
	                , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	      setContentView(base);
	      // Makes the hardware volume keys adjust the music stream, the same stream getSoundV,
	      // clearSoundV and getBackSoundV use.
	      setVolumeControlStream(AudioManager.STREAM_MUSIC);
	      /*
	       * 取本机系统内存
	       * */
	      s_allMem= getTotalMemory();
	      // getMemoryInfo picks its budget from s_allMem, so it must run after the line above has
	      // stored the total.
	      getMemoryInfo();
	      
	      getApnType(this);
	      /**
		    * 获取系统手机号以及手机名称 
		    */
		  getSystemPhoneMessage();
	}
	 
	 /**
	  * 弹出系统键盘 ，输入文字
	  * @param label 显示内容
	  */
	 public static void ShowKeyBord(String label) {
		// The label goes into a static field so the posted runnable can read it; null becomes ""
		// before posting.
		s_text = label;
	    if(s_text ==null) s_text="";
		// Posted because the view changes must run on the handler's thread; the caller returns
		// before the keyboard view appears.
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
				@Override
				public void run(){    			  				  
					// getMainView's result must be a LinearLayout or this cast throws; all of its
					// children are removed before the text field view is shown.
					LinearLayout view = (LinearLayout)DEFAULT_ACTIVITY.getMainView();
					view.removeAllViews();
					Form.ShowKeyBoradView(textFieldView, s_text, 1);
				}    			  
		 });  
	  }
	public static String s_uaName;
	
	/*
	 *获取sd卡目录
	 * */
	public static File getSDCard(){
		// Returns the external storage root only when its state is MEDIA_MOUNTED; read-only or
		// removed storage gives null, which getSDResPath and getResVersion check for.
		String sDStateString = android.os.Environment.getExternalStorageState();
		if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File SDFile = android.os.Environment.getExternalStorageDirectory();
			return SDFile;
		}else return null;
	}
	
	public static File getMDCard(){
		// The app's private internal files directory, available whether or not external storage is
		// mounted.
		File fileDir = DEFAULT_ACTIVITY.getApplicationContext().getFilesDir();
		return fileDir;
	}
	
	public static String getMDResPath(){
		// Adds a trailing slash so callers can append file names, e.g. ".../files" becomes
		// ".../files/".
		return getMDCard().getAbsolutePath() + "/";	
	}

	/*
	 * 获取SD卡上资源的根目录
	 * */
	public static String getSDResPath(){
		// Null when storage is not mounted; otherwise the storage root plus a fixed game folder
		// and s_uaName, always ending in "/".
		File sdFile = getSDCard();
		if(sdFile!=null){
			String filePath = sdFile.getAbsolutePath();
			filePath += "/northwind/ShenZhou/" + s_uaName + "/";
			return filePath;
		}else return null;
	}
	
	/**
	 * Treats the first ".txt" name that File.list returns for the game folder as the version and
	 * returns the text before its first dot, e.g. "27.txt" gives "27" and "1.2.txt" gives "1";
	 * unmounted storage, a missing folder or no ".txt" file gives "0".
	 */
	public static String getResVersion(){
		File sdFile = getSDCard();
		if(sdFile != null){
			String filePath = sdFile.getAbsolutePath();
			filePath = filePath + "/northwind/ShenZhou/" + s_uaName;
			File resDir = new File(filePath);
			if(!resDir.exists()) return "0";
			String[] files = resDir.list();
			int nSize = files.length;
			for(int i = 0; i < nSize; i++){
				String name = files[i];
				if (name.endsWith(".txt")) {
					String version = name.substring(0, name.indexOf("."));	
					return version;
				}			
			}
		}
		return "0";
	}
	/**
	 * Probes for the asset "1/0.dat" by opening and closing it: found means true, an IOException
	 * means false.
	 */
	public static boolean isBigPackage() {
		boolean res = false;
	    AssetManager am = DEFAULT_ACTIVITY.getAssets();
	    try {
	        am.open("1/0.dat", AssetManager.ACCESS_STREAMING).close();
	        res = true;
	    } catch (IOException e) {
	        res = false;
	    }
	    return res;
	}
	/**
	 * Ids stored by initR: the main form layout, the button layout, the first button id, and the
	 * layout inside the form that getMainView returns.
	 */
	public static int s_midpForm,s_midpButton,s_Button01,s_midpformlayout;
	
	public void notifyDestroyed(){
		// The kill is posted, so it happens on the handler's thread after the work already queued
		// there; destroyApp is not called on this path.
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			@Override
			public void run() {
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
			}
		});
	}
	
	/**
	 * 设置资源ID的范围
	 * @param midpForm 主场景ID
	 * @param midpButton 底层按钮ID
	 * @param button01 底层按钮01资源ID
	 */
	
	public static void initR(int midpForm,int midpButton,int button01,int formlayOut)
{
		// Must run before onCreate inflates s_midpForm and s_midpButton; button01 is the base id
		// that getButton adds its index to.
		s_midpForm = midpForm;
		s_midpButton = midpButton;
		s_Button01 = button01;
		s_midpformlayout = formlayOut;
}
	
	
	
	//Override/////////////////////////////////////////////////////////////////////////////
	/** {@inheritDoc} */
	protected void onStart() {
		super.onStart();
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the first one after onCreate, calls startApp, so startApp runs
		// again after each pause.
		startApp();
	}
	
	/**
	 * Overridden with an empty body, so any orientation request made through this activity has no
	 * effect.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
	}
	
	/**
	 * Start or restart the MIDlet.
	 */
	protected abstract void startApp();
	
	/**
	 * Pause the MIDlet.
	 */
	protected abstract void pauseApp();	 
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseApp runs after the framework's own pause handling on every pause, pairing with
		// startApp in onResume.
		pauseApp();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
		}
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
		}
	}
	
	/**
	 * Get the handler.
	 * 
	 * @return the handler
	 */
	public Handler getHandler() {
		return this.handler;
	}
	
	/**
	 * Resolves a dotted name against the imported android.R: each part but the last selects a
	 * nested class whose name ends in "$" plus that part, and the last part names a static int
	 * field, e.g. "layout.main" reads field main of android.R$layout. A missing class or field
	 * throws RuntimeException; "" reaches getField("") and throws "no field", while "." splits
	 * into no parts and falls through to "no resource".
	 */
	public int getResourceId(String name) {
	  String[] splits = name.split("\\.");
	  Class c = R.class;
	  for (int i = 0; i < splits.length; i++) {
	    String n = splits[i];
	    if (i < splits.length - 1) {
	      boolean found = false;
	      Class[] childClasses = c.getDeclaredClasses();
	      for (int j = 0; j < childClasses.length; j++) {
	        Class childClass = childClasses[j];
	        if (childClass.getName().endsWith("$" + n)) {
	          found = true;
	          c = childClass;
	          break;
	        }
	      }
	      if (!found) {
	        throw new RuntimeException("no class " + name + "(" + n + ") in " + c.getName());
	      }

	    } else {
	      try {
	        return c.getField(n).getInt(null);
	      } catch (Exception ex) {}
	      throw new RuntimeException("no field " + n + " in " + c.getName());
	    }
	  }
	  throw new RuntimeException("no resource " + name);
	  
	}
	
	public View inflate(int id) {
		// A null root returns the layout's own root view detached, with no parent layout params;
		// callers attach it themselves, as onCreate does.
		return getLayoutInflater().inflate(id, null, false);
	}
	
	/**
	 * Runs the task inline on the thread that ran onCreate; from any other thread it posts the
	 * task to the handler and blocks until the task has finished.
	 */
	public void invokeAndWait(final Runnable runnable) {
		if (Thread.currentThread() == this.eventThread) {
			runnable.run();
		} else {
			Runnable r = new Runnable() {
				public void run() {
					synchronized (lock) {  
						runnable.run();
						lock.notify();  
					}
				}
			};
			// The caller holds lock while posting, so the posted code cannot enter its
			// synchronized block until wait releases the monitor; this keeps notify from firing
			// before the caller is waiting.
			synchronized (lock) {    
				this.handler.post(r);  
				
				try {
					// An interrupt ends the wait early and is only printed, so the task may not
					// have started or finished when the method returns.
					lock.wait();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	public boolean platformRequest(String url) 
		throws ConnectionNotFoundException {
		Uri uri;
		uri = Uri.parse(url);
		String action;
		if (url.startsWith(PROTOCOL_PHONE)) {
			action = Intent.ACTION_DIAL;
		} else {
			action = Intent.ACTION_VIEW;
		}
		Intent intent = new Intent(action, uri);
		this.startActivity(intent);
		return false;
	}
	
	
	/**
	 * Static, so setView on any instance works on the frame built by the latest onCreate.
	 */
	private static FrameLayout m_pViewFrame;
	private View midletView;
	private View ButtonView;
	/**
	 * A view already in the frame is moved to the top of the drawing order; any other view is
	 * added last, which also draws it on top. A view that already has a different parent makes
	 * addView throw.
	 */
	public void setView(View v) {
		  
		int count = m_pViewFrame.getChildCount();
		for(int i=0;i<count;i++){
			if(v == m_pViewFrame.getChildAt(i)){
				m_pViewFrame.bringChildToFront(v);
				return;
			}
		}
		m_pViewFrame.addView(v);
		 
	}
	/**
	 * 获取主布局
	 * @return
	 */
	public View getMainView(){
		// Looks up s_midpformlayout inside the main form view, so initR must have stored that id;
		// findViewById returns null if it is not found.
		return getView(s_midpForm).findViewById(s_midpformlayout);		
	}

	
   public Button getButton(int index) {
		// Button ids must be consecutive from s_Button01, e.g. index 2 looks up id s_Button01 + 2
		// inside ButtonView.
		return (Button) getButtonView().findViewById(s_Button01 + index);
   }
	
	public View getView(int resId) {
	    // Every call gives the main form view a partly transparent black background before
	    // returning it.
	    midletView.setBackgroundColor(0xaa000000);
		return midletView;
	} 
	public View getButtonView(){
		return ButtonView;
	}
	
	/**
	 * 返回键和菜单键转换为MIDP键值处理
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back or Menu (repeat count 0) is translated and passed to
		// onKeyDown(int), and it is consumed, so Back does not close the activity; held-key
		// repeats and all other keys go to the framework.
		final int key = keyCode;
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
				&& event.getRepeatCount() == 0) {
			int result = this.translateKey(key);
			this.onKeyDown(result);
			handled = true;
		}
		else {
			handled = super.onKeyDown(keyCode, event);
	    }
		return handled;
	}
	
	public int translateKey(int key) {
		// Back maps to SOFT_RIGHT (-7) and Menu to KEY_POUND ('#', 35); all other codes pass
		// through unchanged.
		switch (key) {
		case KeyEvent.KEYCODE_BACK:
			return SOFT_RIGHT;
		case KeyEvent.KEYCODE_MENU:
			return KEY_POUND;
		}
		
		return key;
	}
	
	/**
	 * Hook for subclasses, called with the code returned by translateKey.
	 */
	public void onKeyDown(int keyCode) {
		
	}
	
	public static final int SOFT_RIGHT = -7;
	public static final int KEY_POUND = '#';
	
	public void vibrate(long[] pattern, int repeat) {
		Vibrator vibrator;
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		// The pattern alternates off and on durations in milliseconds, and repeat is the index to
		// loop from, with -1 for a single run.
		vibrator.vibrate(pattern, repeat);
	}
	
    public long getAvailMemory(Activity context){
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Available memory in whole MiB, e.g. 1610612736 bytes gives 1536.
        return mi.availMem / 1024 / 1024;
    }
    
    public double getAvailRatio(Activity context){
        long totalMem = getTotalMemory() / 1024 / 1024;
        // Both values are whole MiB and the division uses long arithmetic, e.g. 512 available of
        // 2048 total gives 100*512/2048 = 25, which rounding to two places leaves as 25.0.
        double availRatio = 100 * getAvailMemory(context)/totalMem;
        BigDecimal bd = new BigDecimal(availRatio);  
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP); 
        return bd.doubleValue(); 
    }
    
	public void doKeyEnter(String s) {};			
	/**
	 * 获取总的系统内存
	 * @return 总内存
	 */ 
	private long getTotalMemory() {  
        // Reads only the first line of /proc/meminfo, e.g. "MemTotal:  2048000 kB" splits on
        // whitespace into "MemTotal:", "2048000" and "kB", and field 1 times 1024 gives 2097152000
        // bytes; an IOException leaves the result at 0.
        String str1 = "/proc/meminfo";// 系统内存信息文件  
        String str2;  
        String[] arrayOfString;  
        long initial_memory = 0;  
  
        try {  
            FileReader localFileReader = new FileReader(str1);  
            BufferedReader localBufferedReader = new BufferedReader(  
                    localFileReader, 8192);  
            str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小  
  
            arrayOfString = str2.split("\\s+");  
            for (String num : arrayOfString) { 
                // Logs each field with the whole line as the log tag.
                Log.i(str2, num + "\t");  
            }  
  
            // Multiplying by 1024L makes the product a long, so totals above 2 GiB do not overflow
            // int.
            initial_memory = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte  
            localBufferedReader.close();  
  
        } catch (IOException e) {  
        }  
        return initial_memory;  
    }
    public static long s_enterMem;
    public static long s_nowMem;
    public static boolean s_reStartGame = false;
    /**
     * Stores the currently available system memory, in bytes, in s_nowMem.
     */
    public void getMemoryNow()
    {
    	ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        if(mi == null)
        mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        s_nowMem= mi.availMem;
    }

	public static long s_allMem;
	public  long s_aviableMem;

	/**
	 * Chooses the budget s_aviableMem from the total in s_allMem: at least 700 MiB gives 500 MiB,
	 * at least 512 MiB gives 180 MiB, at least 450 MiB gives 140 MiB, and anything lower,
	 * including 0 after a failed read, gives 32*5*512*1024 = 83886080 bytes (80 MiB).
	 */
	public void getMemoryInfo(){
		// A total of exactly 351399936 bytes is first replaced by 512 MiB, which puts it in the
		// 180 MiB tier.
		if(s_allMem==351399936)
			s_allMem = 512*1024*1024;
		if(s_allMem>=700*1024*1024)
			s_aviableMem = 500*1024*1024;
		else if(s_allMem>=512*1024*1024)
			s_aviableMem = 180*1024*1024;
		else if(s_allMem>=450*1024*1024)
			s_aviableMem = 140*1024*1024;
		else s_aviableMem = 32*5*512*1024; 	
	}

	/**
	 * Volume saved by clearSoundV for getBackSoundV to restore.
	 */
	public static int s_soundV;

	public int getSoundV() {
		AudioManager mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		int v = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);	
		return v;
	}

	public void clearSoundV() {
		AudioManager mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		// The level is saved before muting; calling getBackSoundV without this first restores
		// whatever s_soundV holds, 0 by default.
		s_soundV = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	public void getBackSoundV() {
		AudioManager mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		// Flags 0 change the volume without showing the system volume panel.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, s_soundV, 0);
	}

	public static float s_brightNess;
	public static int s_brightIntNess;

	public float getBrightNess() {
		WindowManager.LayoutParams addient_lp = getWindow().getAttributes();
		float n = addient_lp.screenBrightness;
		return n;
	}

	/**
	 * Kept in a static field because the posted runnable reads it at run time; if this is called
	 * twice before the runnable runs, both runs apply the last value.
	 */
	public void setBrightNess(float b) {
		s_brightNess = b;
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			@Override
			public void run(){
				WindowManager.LayoutParams addient_lp= getWindow().getAttributes();
				// Changes the brightness of this window only, not the system setting.
				addient_lp.screenBrightness = s_brightNess;// 0-1.0f，-1表示采用手机系统默认屏幕亮度；
				getWindow().setAttributes(addient_lp); // 加入到Window中	
			}
		});
	}

	public void setBrightNessPre(int pre) {
		s_brightIntNess = pre;
		// Scales the window's current brightness by a percentage, e.g. 0.8 at 50 gives 0.4; calls
		// compound, so 50 twice gives 0.2.
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			@Override
			public void run(){
				WindowManager.LayoutParams addient_lp= getWindow().getAttributes();
				float n = addient_lp.screenBrightness;
				n = s_brightIntNess*n/100;
				addient_lp.screenBrightness = n;// 0-1.0f，-1表示采用手机系统默认屏幕亮度；
				getWindow().setAttributes(addient_lp); // 加入到Window中
			}
		});
		
	} 

	/**
	 * Resolves each string id once through DEFAULT_ACTIVITY.getString into the static texts the
	 * dialogs below use; it must run before any dialog is shown or their texts are null.
	 * s_updateFailString and s_restartGameString are not assigned here.
	 */
	public static void initR2(int exitTip,int exitYes,int exitNo,int exit3gMap,int exitSure,int update,int updateFalse,int exitQueDIng,int exitFileError,int exitSdCardFileError,int sdCardError,int versionCheck,int yesOrnoretry) {
		s_exitTip = DEFAULT_ACTIVITY.getString(exitTip);
		s_exitTipYes = DEFAULT_ACTIVITY.getString(exitYes);
		s_exitTipNo = DEFAULT_ACTIVITY.getString(exitNo);
		s_exitWIFI = DEFAULT_ACTIVITY.getString(exit3gMap);
	    s_exitSuire = DEFAULT_ACTIVITY.getString(exitSure);
	    s_update = DEFAULT_ACTIVITY.getString(update);
	    s_updateError = DEFAULT_ACTIVITY.getString(updateFalse);
	    s_exitQueDIng = DEFAULT_ACTIVITY.getString(exitQueDIng);
	    s_exitFileError = DEFAULT_ACTIVITY.getString(exitFileError);
	    s_sdCardFileError = DEFAULT_ACTIVITY.getString(exitSdCardFileError);
	    s_sdCardError = DEFAULT_ACTIVITY.getString(sdCardError);
	    s_versionCheck = DEFAULT_ACTIVITY.getString(versionCheck);
	    s_yesornoretry = DEFAULT_ACTIVITY.getString(yesOrnoretry);
	}

	public static String s_exitTip;
	public static String s_exitTipYes;
	public static String s_exitTipNo;
	public static String s_exitWIFI;
	public static String s_exitSuire;
	public static String s_update;
	public static String s_updateError; 
	public static String s_exitQueDIng;
	public static String s_exitFileError;
	public static String s_sdCardError;
	public static String s_sdCardFileError;
	public static String s_versionCheck;
	public static String s_updateFailString;
	public static String s_yesornoretry;
	public static String s_phoneNum=null;
	public static String s_phoneName=null;
	public static String s_restartGameString;
	
	/**
	 * Set by the Yes button in downGOON; nothing in this class clears it.
	 */
	public static boolean s_downGoOn = false;

	/**
	 * Builds and shows the dialog directly instead of posting it, so it must be called on the UI
	 * thread; Yes only sets s_downGoOn, while No runs exit1, finishes and kills the process.
	 */
	public void downGOON() {
		AlertDialog alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle(s_exitTip).setMessage(s_exitWIFI).setPositiveButton(s_exitTipYes,  new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int whichButton){
		   	   s_downGoOn = true;
		    }
		}).setNegativeButton(s_exitTipNo,  new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int whichButton){
		    	DEFAULT_ACTIVITY.exit1();
		    	DEFAULT_ACTIVITY.finish();
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
		    }
		}).create();
		alert.show();
	}

	public void exitGame() {
		// Shown directly like downGOON, so the same UI-thread rule applies; Yes runs the full exit
		// sequence and No only dismisses the dialog.
		AlertDialog alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle(s_exitTip).setMessage(s_exitSuire).setPositiveButton(s_exitTipYes,  new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int whichButton){
			   	DEFAULT_ACTIVITY.exit1();
			   	DEFAULT_ACTIVITY.finish();
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
		    }
		}).setNegativeButton(s_exitTipNo,  new DialogInterface.OnClickListener() {
		    @Override
			public void onClick(DialogInterface dialog, int whichButton){
		    	
		    }
		}).create();
		alert.show();
	}

	/**
	 * Sends message 7 through SendMSG, which does nothing unless a subclass overrides it, then
	 * opens s_exitGameUrl if set; each dialog exit path in this class calls it before finish and
	 * the process kill.
	 */
	public void exit1() {
		SendMSG(7);
        exitGameAndUrl();
	}
	/**
	 * Posted to the handler so it can be called from any thread; Yes opens s_url before exiting
	 * and No exits without opening it.
	 */
	public void exitForUrl() {
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle(s_update).setMessage(s_updateError).setPositiveButton(s_exitTipYes,  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	try {
							DEFAULT_ACTIVITY.platformRequest(s_url);
						} catch (ConnectionNotFoundException e) {
							
							e.printStackTrace();
						}
				    	DEFAULT_ACTIVITY.exit1();
				    	DEFAULT_ACTIVITY.finish();
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
				    }
				}).setNegativeButton(s_exitTipNo, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	DEFAULT_ACTIVITY.exit1();
				    	DEFAULT_ACTIVITY.finish();
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
				    }
				}).create();
				alert.show();
			}
		});
	}
	
	/**
	 * Single-button dialog: its only button exits.
	 */
	public void exitForUrl3() {
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle(s_update).setMessage(s_sdCardFileError).setPositiveButton(s_exitSuire,  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){				    	
				    	DEFAULT_ACTIVITY.exit1();
				    	DEFAULT_ACTIVITY.finish();
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
				    }
				}).create();
					alert.show();
			}
		});
	}
	
	/**
	 * Yes sets s_reStartGame for code that reads the flag and No exits; exitForUrl2, reStartGame
	 * and doFailcheckVersion follow the same pattern with different texts.
	 */
	public void exitForUrl4() {
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle(s_update).setMessage(s_exitFileError).setPositiveButton(s_exitTipYes,  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	s_reStartGame = true;
				    }
				}).setNegativeButton(s_exitTipNo, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	DEFAULT_ACTIVITY.exit1();
				    	DEFAULT_ACTIVITY.finish();
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
				    }
				}).create();
				alert.show();
			}
		});
	}
	
	public void exitForUrl2() {
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle(s_update).setMessage(s_sdCardError).setPositiveButton(s_exitTipYes,  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	 s_reStartGame = true;
				    }
				}).setNegativeButton(s_exitTipNo, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	DEFAULT_ACTIVITY.exit1();
				    	DEFAULT_ACTIVITY.finish();
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
				    }
				}).create();
				alert.show();
			}
		});
	}
	
	/**
	 * Its message, s_restartGameString, is not set by initR2 and must be assigned before this is
	 * called.
	 */
	public void reStartGame() {
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle(s_update).setMessage(s_restartGameString).setPositiveButton(s_exitTipYes,  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	 s_reStartGame = true;
				    }
				}).setNegativeButton(s_exitTipNo, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	DEFAULT_ACTIVITY.exit1();
				    	DEFAULT_ACTIVITY.finish();
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
				    }
				}).create();
				alert.show();
			}
		});
	}
	
	public void doFailcheckVersion() {
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// The message is s_updateFailString followed by s_yesornoretry; if
				// s_updateFailString was never set, concatenation writes "null" at its start.
				AlertDialog alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle(s_versionCheck).setMessage(s_updateFailString+s_yesornoretry).setPositiveButton(s_exitTipYes,  new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	 s_reStartGame = true;
				    }
				}).setNegativeButton(s_exitTipNo, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	DEFAULT_ACTIVITY.exit1();
				    	DEFAULT_ACTIVITY.finish();
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);
				    }
				}).create();
				alert.show();
			}
		});
	}
	
	public static String s_url;
	
	public static String s_exitGameUrl;
	
	/**
	 * Opens the exit URL only when it is longer than one character, so null and one-character
	 * values are skipped; any exception from the request is printed and ignored.
	 */
	public static void exitGameAndUrl() {
		try {
			if(s_exitGameUrl!=null&&s_exitGameUrl.length()>1)
              DEFAULT_ACTIVITY.platformRequest(s_exitGameUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	public void notyfyAndExit() {
		DEFAULT_ACTIVITY.getHandler().post(new Runnable() {
			@Override 
			public void run() {
				// Title, message and button text are fixed here rather than taken from initR2.
				AlertDialog alert = new AlertDialog.Builder(DEFAULT_ACTIVITY).setTitle("版本更新").setMessage("请到星河游戏中下载最新的游戏客户端").setNegativeButton("确定", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton){
				    	DEFAULT_ACTIVITY.exit1();
				    	DEFAULT_ACTIVITY.finish();
						int pid = android.os.Process.myPid();
						android.os.Process.killProcess(pid);				    	
				    }
				}).create();
				alert.show();
			}			
		});
	}
    /**
     * 传感器与定位相关 
     */
	
	SensorManager manager = null;
	Sensor mSensor = null;
	SensorEventListener mListener = null;
	
	LocationManager lManager = null;
	Location mLocation = null;
	
	/**
	 * Creates the manager, the default accelerometer and the listener once; later calls keep the
	 * existing objects.
	 */
	public void createSensorManager(){
		if(manager == null) {
			manager = (SensorManager)getSystemService(SENSOR_SERVICE);
			mSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mListener = new SensorEventListener() {
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {	
				}
			
				@Override
				public void onSensorChanged(SensorEvent event) {
					// Accelerometer values are x, y and z in m/s², forwarded to the onSensorEvent
					// hook.
					float x = event.values[0];
					float y = event.values[1];
					float z = event.values[2];
					onSensorEvent(x, y, z);
				}				
			};
		}
	}
	
	/**
	 * Registers at the game rate; stopSensorEvent unregisters the same listener.
	 */
	public void startSensorEvent(){
		createSensorManager();
		 manager.registerListener(mListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
	}
	
	public void stopSensorEvent(){
		 // manager stays null until createSensorManager or startSensorEvent has run, so one of
		 // them must come first.
		 manager.unregisterListener(mListener);
	}
	
    public String cityName = null;
    Geocoder gc = null;
	/**
	 * Hook for subclasses; empty by default.
	 */
	public void onSensorEvent(float x, float y, float z){
	}
	
	/**
	 * Chooses the best provider for coarse, low-power, cost-allowed criteria among all providers,
	 * disabled ones included since enabledOnly is false, and reads only its last known fix; no
	 * updates are requested. If a fix exists, getCityPos reverse-geocodes it at once.
	 */
	public void getLocation(){			
		if(lManager == null){
			lManager = (LocationManager)getSystemService(
					Context.LOCATION_SERVICE);
		}
		if(lManager != null){	            
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);   
			criteria.setAltitudeRequired(false);  
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_LOW);  			
			String provider = lManager.getBestProvider(criteria,false);			
			
			Log.e("LPROVIDER","provider:" + provider);
			mLocation = lManager.getLastKnownLocation(provider);  	
			if (mLocation != null){
				getCityPos();	   
			}
			Log.e("Lerror","mLocation null");
		}
	}
	
	/**
	 * Free space on the data partition in whole MiB, e.g. 262144 available blocks of 4096 bytes
	 * give 1024.
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
	
		return availableBlocks * blockSize/1024/1024;
	}
	
	/**
	 * Unlike getAvailableInternalMemorySize, this returns bytes rather than MiB, and 0 when
	 * external storage is not mounted.
	 */
	public static long getSdCardSize(){
		long availaBlock =0;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File path = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(path.getPath());
			long blocSize = statfs.getBlockSize();
			long totalBlock = statfs.getBlockCount();
			availaBlock = statfs.getAvailableBlocks();
			availaBlock = availaBlock *blocSize;
		}
		return availaBlock;
	}
	public static boolean isHasSDCard() {
		String SDState = Environment.getExternalStorageState(); 
		
		if(SDState.equals(Environment.MEDIA_MOUNTED)){
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 获取手机品牌型号以及电话号码
	 */
	void getSystemPhoneMessage(){
		// getLine1Number may return null, or throw without phone-state permission; a thrown
		// exception leaves s_phoneNum unchanged.
		s_phoneName = Build.MODEL;
		
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			s_phoneNum = telephonyManager.getLine1Number();
		} catch (Exception e) {

		}
	}
	/**
	 * Latitude then longitude of the fix found by getLocation, or null before one exists or after
	 * releaseLocation.
	 */
	public double[] getLocationPos(){
		if(mLocation == null){
			return null;
		}
		return new double[]{mLocation.getLatitude(),mLocation.getLongitude()};
	} 
	
	public String getCity(){
		return cityName;
	}
	
	/**
	 * Reverse-geocodes the stored fix to at most one address and stores its locality, feature name
	 * and a newline in cityName; no match, or any exception such as the geocoder being
	 * unreachable, leaves cityName at its earlier value.
	 */
	public void getCityPos(){
		if(gc == null){
			gc = new Geocoder(getBaseContext(),Locale.getDefault());
		}
		if(mLocation != null && gc != null){
			try{
	        List<Address> addresses=gc.getFromLocation(mLocation.getLatitude(),mLocation.getLongitude(),1);//解析经纬度  				
			StringBuilder sb = new StringBuilder();  						
			if(addresses.size()>0)  				
			{  
					Address address = addresses.get(0);   
					sb.append(address.getLocality()).append(address.getFeatureName()).append("\n");  //获取城市名与本街道名
					cityName = sb.toString();
				 									
			}
			}catch(Exception e){
				
			}	        
		}
	}
	
	/**
	 * Drops the location objects so the next getLocation looks up a fresh fix and getCityPos
	 * builds a new geocoder; no listener was registered, so none is removed.
	 */
	public void releaseLocation(){
		lManager = null;
		mLocation = null;
		gc = null;
	}
	
	
	
}
