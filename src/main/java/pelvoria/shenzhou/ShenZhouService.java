/*
 * A background service that polls a message server over HTTP on a timer and shows each reply as a
 * status-bar notification. onCreate reads the stored accounts and the bundled descriptor
 * properties, taking the App-ID and the first account's user name and line index as the query
 * parameters. onStart schedules fetchMessage on a daemon Timer thread. fetchMessage skips the poll
 * while the game's own activity is in front, builds the URL, opens a direct or proxied connection
 * using the values setupProxy stores, reads at most one buffer of reply and posts it. The
 * connection settings, the last reply and the failing stage are kept in static fields shared by
 * every instance.
 */
package pelvoria.shenzhou;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.midlet.MIDlet;

public class ShenZhouService extends Service {

	/**
	 * Stays -1 until setupProxy stores the connection manager's result; the value 1 forces a
	 * direct connection in fetchMessage.
	 */
	public static int connectType = -1;
	public static byte[] responseBuffer = new byte[1000];
	public static List accounts;
	public static Proxy proxy;
	public static String proxyHost;
	public static int proxyPort;
	/**
	 * Reset to 0 at the start of each fetchMessage and then set to the failing stage: 1 building
	 * the URL, 2 direct open, 3 proxy open, 4 connect, 6 getting the input stream. Any of 1 to 4
	 * ends the poll before reading; 6 is set after that check, so the read loop sees a null stream
	 * and posts nothing.
	 */
	public static int errorCode;
	public static URL requestUrl;
	public static String messageText;

	Timer timer;

	TimerTask pollTask;

	Properties properties;

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void loadConfig() {
		try {
			// The JAD descriptor is read as a properties file: its "Key: value" lines load because
			// Properties.load accepts ':' as a key separator.
			InputStream inputStream = getAssets().open("ShenZhou.jad",
					AssetManager.ACCESS_STREAMING);
			try {
				properties = new Properties();
				properties.load(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			// Failures are only printed; if the asset cannot be opened, properties is left unset.
			e.printStackTrace();
		}
	}

	/**
	 * Set in onCreate. With no stored accounts, passport and passportType stay null, and
	 * String.valueOf then sends the text "null" in the query.
	 */
	String appId, passportType, passport;

	public void fetchMessage() {

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Only the top task is asked for, because its top activity is enough to tell whether the
		// game is in front.
		List<ActivityManager.RunningTaskInfo> p = am.getRunningTasks(1);
		if (p != null && p.size() > 0) {
			ComponentName componentInfo = p.get(0).topActivity;

			if (componentInfo == null) {

			} else {
				// While the game activity has not been recorded, the poll goes ahead.
				if (MIDlet.DEFAULT_ACTIVITY == null) {

				} else {
					String packageName = componentInfo.getPackageName();

					// 游戏界面在前台时不弹出通知
					if (packageName.equals(MIDlet.DEFAULT_ACTIVITY
							.getPackageName())) {
						return;
					}
				}
			}
		}

		HttpURLConnection connection;

		// Proxy settings are read again on every poll, so a network change between polls is picked
		// up.
		setupProxy();
		errorCode = 0;
		try {
			String url = "http://msg.gameserver.example/accept/sendMsg?appid="
					+ URLEncoder.encode(String.valueOf(appId), "UTF-8") + "&";

			url += "passportType=" + URLEncoder.encode(String.valueOf(passportType), "UTF-8") + "&";
			url += "passport=" + URLEncoder.encode(String.valueOf(passport), "UTF-8");

			requestUrl = new URL(url);
		} catch (IOException e1) {
			errorCode = 1;
		}

		// A direct connection is used for connect type 1, when the system has no default proxy
		// host, or when the manager flag is 1; otherwise the HTTP proxy built by setupProxy is
		// used.
		if (connectType == 1 || proxyHost == null
				|| MWLibConnectManager.s_shouldDirectConnect == 1) {
			try {
				connection = (HttpURLConnection) requestUrl.openConnection();
			} catch (Exception e) {
				errorCode = 2;
				connection = null;
			}
		} else {
			try {
				connection = (HttpURLConnection) requestUrl.openConnection(proxy);
			} catch (Exception e) {
				errorCode = 3;
				connection = null;
			}
		}

		try {
			connection.setConnectTimeout(20000);
			connection.connect();
		} catch (Exception e) {
			errorCode = 4;
		}

		if (errorCode != 0) {
			return;
		}

		int contentLength = -1;

		contentLength = connection.getContentLength();

		InputStream in = null;
		try {
			in = connection.getInputStream();
		} catch (Exception e) {
			errorCode = 6;
		}
		try {
			// Reads fill the shared 1000-byte buffer, so a longer reply is cut to 1000 bytes.
			int count = 0;
			int n;
			while (in != null && count < responseBuffer.length
					&& (n = in.read(responseBuffer, count, responseBuffer.length - count)) > 0) {
				count += n;
			}
			if (count > 0) {
				messageText = new String(responseBuffer, 0, count, "UTF-8");
				
				String title ="温馨提示";
				
				// 消息格式: 标题#内容
				if(messageText.length()>2){
					if(messageText.indexOf("#")>0){
						String[] message = messageText.split("#");
						if(message!=null&&message.length>1){
							title = message[0];
							messageText = message[1];
						}
					}					
				}else{
					return;
				}
				Notification notification = new Notification(
						R.drawable.shenzhou_icon, messageText,
						System.currentTimeMillis());
				NotificationManager notificationManager = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);

				// 点击后自动清除
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				notification.defaults = Notification.DEFAULT_SOUND;

				Intent intent = new Intent(getApplicationContext(),
						ShenZhouService.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				
				
				// Tapping the notification opens the cMIDlet activity.
				PendingIntent contentIntent = PendingIntent.getActivity(
						getApplicationContext(), 0, new Intent(
								getApplicationContext(), cMIDlet.class), 0);
				notification.setLatestEventInfo(getApplicationContext(),
						title, messageText, contentIntent);
				// The same id is passed on every call, so each new message replaces the previous
				// notification instead of adding another.
				notificationManager.notify(R.layout.notification, notification);

			}
		} catch (IOException e) {

		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			connection.disconnect();
		}

	}

	/**
	 * Stores the system default proxy host and port. The Proxy object is rebuilt only when a host
	 * exists; fetchMessage uses it only while proxyHost is non-null.
	 */
	public void setupProxy() {
		proxyHost = "10.0.0.172";

		connectType = MWLibConnectManager.getConnectType(this);

		proxyHost = android.net.Proxy.getDefaultHost();

		proxyPort = android.net.Proxy.getDefaultPort();

		if (proxyHost != null) {
			proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost,
					proxyPort));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		// The account list must be non-null here, since its size is checked below.
		accounts = PullServerParser.loadAccounts(this);

		loadConfig();

		appId = getProperty("App-ID");

		if (accounts.size() > 0) {
			passport = ((Account) accounts.get(0)).getUserName();

			passportType = "" + (int) ((Account) accounts.get(0)).getLineIndex();
		}

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// fetchMessage runs on the Timer's own thread, not the main thread; a new TimerTask is
		// needed each time because a TimerTask cannot be scheduled twice, and the earlier one is
		// cancelled.
		if (pollTask != null) {
			pollTask.cancel();
		}
		pollTask = new TimerTask() {
			public void run() {
				fetchMessage();
			}
		};

		if (timer == null) {
			// A daemon timer does not keep the process alive; the same Timer is reused across
			// onStart calls until onDestroy.
			timer = new Timer(true);
		}

		// 5秒后首次拉取, 之后每2小时一次
		timer.schedule(pollTask, 5000, 2 * 3600 * 1000);

	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			// Clearing the field matters because a cancelled Timer cannot schedule again; the next
			// onStart then creates a new one.
			timer = null;
		}
		super.onDestroy();
	}

}
