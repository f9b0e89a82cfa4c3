/*
 * Builds event reports as name/value pairs, sends them over HTTP GET or POST with Apache
 * HttpClient, and keeps reports that could not be delivered in the text file cachData.txt in the
 * app's files directory. PushData reads the connection state, fills in the device fields and
 * either queues the pairs on s_NetVector or writes them straight to the cache when offline.
 * excuteHttpRequest sits under every request method and writes the request's pairs to the same
 * cache when the call throws or ends with a status other than 200 or 206. CheckDataCachce later
 * reads and deletes that file and triggers event 8, which carries the cached text in its
 * "compensation" pair. The static fields s_netWorkState, s_DataCache and s_SendCount link these
 * steps together.
 */
package javax.microedition.midlet;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetWork {
	/**
	 * Holds -1 when there is no active, connected network, otherwise the ConnectivityManager type
	 * of that network (1 is Wi-Fi). Only PushData and CheckDataCachce refresh it, and
	 * excuteHttpRequest reads it to decide on the proxy.
	 */
	public static int s_netWorkState;
	/**
	 * Created on the first getDefaultHttpClient call and reused after that; the request methods
	 * below build their own client for each call instead.
	 */
	private static HttpClient defalutHpptClient = null;
	public static String s_deviceID = "";
	public static String s_macId = "";
	public static String s_url = "";
	public static String s_phoneSeries = "";
	public static String s_versinType = "";
	/**
	 * Text of the cache file as CheckDataCachce last read it, sent as the compensation value of
	 * event 8; it stays null until the first read.
	 */
	public static String s_DataCache;
	/**
	 * Raised before each report is built, so the first PushData sends serialnumber 1 and the fifth
	 * sends 5; the count restarts when the process does.
	 */
	public static int s_SendCount = 0;
	/**
	 * PushData adds one pair list here for each report accepted while online; nothing in this
	 * class removes entries.
	 */
	public static Vector s_NetVector = new Vector<>();

	
	public static byte[] requestByHttp(HttpGet httpGet, int connectionTimeout,
			int readTimeout, int nID,List<NameValuePair> _Pairs) throws Exception {
		return requestByHttp(httpGet, connectionTimeout, readTimeout, false,nID,_Pairs);
	}

	public static byte[] requestBySSLHttp(HttpGet httpGet, int connectionTimeout,
			int readTimeout, int nID,List<NameValuePair> _Pairs) throws Exception {
		return requestByHttp(httpGet, connectionTimeout, readTimeout, true,nID,_Pairs);
	}

	/**
	 * Uses a new client with the given timeouts in milliseconds and returns the whole body, or
	 * null when there is no entity. excuteHttpRequest returns the response even for statuses other
	 * than 200 or 206, so an error page's body comes back too. Any exception is logged and
	 * rethrown.
	 */
	public static byte[] requestByHttp(HttpGet httpGet, int connectionTimeout,
			int readTimeout, boolean usessl, int nID,List<NameValuePair> _Pairs) throws Exception {
		
		byte[] resultData = null;
		InputStream resultStream = null;
		DataInputStream dis = null;
		HttpEntity httpEntity = null;

		HttpClient httpClient = new DefaultHttpClient();
		try {

			httpClient.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, connectionTimeout);
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
					readTimeout);
			HttpResponse httpResponse = excuteHttpRequest(httpClient, httpGet, null,true,nID,_Pairs);

			httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				resultData = EntityUtils.toByteArray(httpEntity);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			throw exception;
		} finally {

			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (httpEntity != null) {
				try {
					httpEntity.consumeContent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (resultStream != null) {
				try {
					dis.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return resultData;
	}

	/**
	 * The client passed in is not shut down here, which keeps the returned stream readable;
	 * finishHttpEntity releases the entity once the caller is done with it.
	 */
	public static InputStream requestInputSteamByHttp(DefaultHttpClient httpClient,HttpGet httpGet, int nID,List<NameValuePair> _Pairs) {
		InputStream resultStream = null;

		HttpEntity httpEntity = requestHttpEntityByHttp(httpClient, httpGet, nID,_Pairs);

		resultStream = getInputStreamFromEntity(httpEntity);

		return resultStream;
	}

	public static InputStream getInputStreamFromEntity(HttpEntity httpEntity) {
		InputStream resultStream = null;

		if (httpEntity != null) {
			try {

				resultStream = httpEntity.getContent();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resultStream;
	}

	/**
	 * Sets fixed 60-second connect and read timeouts on the caller's client. Returns null when
	 * anything throws, including a request that excuteHttpRequest turned into a null response.
	 */
	public static HttpEntity requestHttpEntityByHttp(DefaultHttpClient httpClient,HttpGet httpGet, int nID,List<NameValuePair> _Pairs) {
		HttpEntity httpEntity = null;
		try {
			httpClient.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
			httpClient.getParams()
					.setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60000);

			HttpResponse httpResponse = null;

			httpClient.setRedirectHandler(new RedirectHandler() {

				// Follows any response that has a Location header, whatever its status code. The
				// final response still has to pass the 200/206 check in excuteHttpRequest.
				@Override
				public boolean isRedirectRequested(HttpResponse response,
						HttpContext context) {
					boolean isRedicrect = false;
					if (response.getFirstHeader("Location") != null)

					{

						String location = response.getFirstHeader("Location")
								.getValue();

						isRedicrect = true;
					}
					return isRedicrect;
				}

				// The Location value is parsed exactly as sent; a value that is not a valid URI is
				// logged and yields null.
				@Override
				public URI getLocationURI(HttpResponse response,
						HttpContext context) throws ProtocolException {
					URI redicrectURI = null;
					try {
						redicrectURI = new java.net.URI(response.getFirstHeader(
								"Location").getValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return redicrectURI;
				}
			});
			httpResponse = excuteHttpRequest(httpClient, httpGet, null, true,nID,_Pairs);

			httpEntity = httpResponse.getEntity();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return httpEntity;
	}

	/**
	 * The GET is run when isHttpGet is true, otherwise the POST. The response is kept even when
	 * the status check throws, so the method returns null only when execute itself fails. In both
	 * failure cases the pairs are cached.
	 */
	private static HttpResponse excuteHttpRequest(HttpClient httpClient,
			HttpGet httpGet, HttpPost httpPost, boolean isHttpGet,int nID,List<NameValuePair> _Pairs) {
		HttpResponse httpResponse = null;
		try {

			// Anything but Wi-Fi, including -1, is routed through the default system proxy, when one is set.
			if (s_netWorkState!=1 && android.net.Proxy.getDefaultHost() != null) {
				HttpHost proxy = new HttpHost(android.net.Proxy
						.getDefaultHost(), android.net.Proxy.getDefaultPort());
				httpClient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			if (isHttpGet) {
				printHeadersInfo(httpGet, null, true);
			}

			if (isHttpGet) {
				httpResponse = httpClient.execute(httpGet);
			} else {
				httpResponse = httpClient.execute(httpPost);
			}

			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK
					|| statusLine.getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
				// Server response is useful only in case of 200 or 206 OK
				// On all others just throw an error.
			} else {
				throw new Exception();
			}
		} catch (Exception e) {
			e.printStackTrace();
			WriteDataCache(nID,_Pairs);
		}

		printHeadersInfo(null, httpResponse, false);
		return httpResponse;
	}

	/**
	 * Any exception, such as the null response passed after a failed execute, is logged and
	 * swallowed.
	 */
	public static void printHeadersInfo(HttpGet rquest, HttpResponse response,
			boolean isRequest) {

		try {
			Header[] headers = null;
			if (isRequest) {
				headers = rquest.getAllHeaders();
			} else {
				headers = response.getAllHeaders();
			}
			for (Header heard : headers) {
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The pairs become a URL-encoded form body and are logged one by one. Unlike the GET path,
	 * exceptions are only logged, and the method returns null.
	 */
	public static byte[] requestByHttpPost(HttpPost httpPost,
			List<NameValuePair> nameValuePairs, int connectionTimeout,
			int readTimeout, boolean usessl,int nID) {
		byte[] resultData = null;
		HttpClient httpClient = new DefaultHttpClient();

		try {
			httpClient.getParams().setIntParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, connectionTimeout);
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT,
					readTimeout);

			if (nameValuePairs != null) {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}

			if (nameValuePairs != null) {
				for (int i = 0; i < nameValuePairs.size(); i++) {
					Log.e("post params", nameValuePairs.get(i).getName() + " : "
							+ nameValuePairs.get(i).getValue());
				}
			}

			HttpResponse httpResponse = excuteHttpRequest(httpClient, null,
					httpPost, false,nID,nameValuePairs);
			HttpEntity httpEntity = httpResponse.getEntity();
			if (httpEntity != null) {
				resultData = EntityUtils.toByteArray(httpEntity);
				httpEntity.consumeContent();
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultData;

	}

	public static HttpClient getDefaultHttpClient() {
		if (defalutHpptClient == null) {
			defalutHpptClient = new DefaultHttpClient();
		}
		return defalutHpptClient;
	}

	/**
	 * Releases an entity left open by requestHttpEntityByHttp or requestInputSteamByHttp; null is
	 * ignored.
	 */
	public static void finishHttpEntity(HttpEntity httpEntity) {
		if (httpEntity != null) {
			try {
				httpEntity.consumeContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public byte[] requestByFtp(String url) {
		byte[] data = null;
		return data;
	}
  /**
   * Uses 8000 ms to connect and 6000 ms to read, without SSL.
   */
  public static byte[] requestByHttpPost(HttpPost httpPost,
        List<NameValuePair> nameValuePairs,int nID) throws Exception {
	  return requestByHttpPost(httpPost, nameValuePairs, 8000, 6000, false,nID);
  }
  public static byte[] requestByHttp(HttpGet httpGet,int nID ,List<NameValuePair> _Pairs) throws Exception {
		return requestByHttp(httpGet, 8000, 6000,nID,_Pairs);
	}
	public static void init(MIDlet context,String url){
	}
	private static ContentResolver getContentResolver(){
	    return null;	
	}
	/**
	 * A network that is connecting already counts as available, so it reports its type rather than
	 * -1.
	 */
	public static int getConnectType(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);// 获取系统的连接服务

		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();// 获取网络的连接情况

		if (activeNetInfo == null) {
			return -1;
		}
		boolean isConnected = activeNetInfo.isConnectedOrConnecting();

		if (!isConnected) {
			return -1;
		}

		return activeNetInfo.getType();
	}
	/**
	 * Takes the first "eventId" pair; a null list or a missing pair gives -1, and a value that is
	 * not a number throws NumberFormatException.
	 */
	public static int getID(List<NameValuePair> _Pairs){
		int nID = -1;
		if(_Pairs!=null){
			for(int i = 0;i<_Pairs.size();i++){
				if(_Pairs.get(i).getName().equals("eventId")){
					nID = Integer.valueOf(_Pairs.get(i).getValue());
					break;
				}
			}
		}
		
		return nID;
	}
	/**
	 * Values are joined without URL encoding: pairs eventId=3 and MAC=ab give "eventId=3&MAC=ab",
	 * and an empty list gives "". Every element must be a BasicNameValuePair, or the cast throws.
	 */
	public static String GetCacheParam(List<NameValuePair> _Pairs){
		String retParam = "";
		Iterator itr = _Pairs.iterator();
		int count = 0;
		while (itr.hasNext())
		{
			BasicNameValuePair nextObj = (BasicNameValuePair) itr.next();
		    if(count != 0){
		    	retParam = retParam + "&";
		    }
			retParam = retParam+ nextObj.getName()+"="+nextObj.getValue();
			count++;
		}
		return retParam;
	}
	/**
	 * Returns false when offline, after the report has been cached, and true when it has been
	 * queued.
	 */
	public static boolean PushData(int nID){
		s_netWorkState = getConnectType(MIDlet.DEFAULT_ACTIVITY);
		List<NameValuePair> _Pairs = new ArrayList<NameValuePair>();
		s_SendCount++;
		_Pairs.add(new BasicNameValuePair("eventId", "" + nID));
		_Pairs.add(new BasicNameValuePair("MAC", s_macId));
		_Pairs.add(new BasicNameValuePair("IMEI", s_deviceID));
		_Pairs.add(new BasicNameValuePair("serialnumber", ""+s_SendCount));
		_Pairs.add(new BasicNameValuePair("requestTime",GetCurDataString()));
		_Pairs.add(new BasicNameValuePair("phoneType", Build.MODEL));
		_Pairs.add(new BasicNameValuePair("phoneSeries", s_phoneSeries));
		_Pairs.add(new BasicNameValuePair("versionType", s_versinType));
		// event 8 resends the cached data read by CheckDataCachce
		if(nID== 8){
		_Pairs.add(new BasicNameValuePair("compensation", s_DataCache));
		}
		// The offline check runs after the pairs are built, so even a cached report uses up a
		// serial number.
		if(s_netWorkState == -1){
			WriteDataCache(nID,_Pairs);
			return false;
		}else{
		s_NetVector.addElement(_Pairs);
		}
		return true;
	}
	public static void SendMyData(){
	}
	public static String GetCurDataString(){
		// A new formatter is made on each call, with the device's local time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
	static void SendMyHttpData(final int ID){
	}
	public static  void WriteDataCache(final int nID,final List<NameValuePair> _Pairs){
		// Event 8 itself is never cached: the cache contents it carried (its last pair) are written back.
		if(_Pairs != null &&_Pairs.size()>0){
		String path = MIDlet.DEFAULT_ACTIVITY.getApplicationContext().getFilesDir().getAbsolutePath() + "/cachData.txt";
	    File xmlfile = new File(path);
	    // bAppend is false only when this call created the file, so the first entry has no leading
	    // separator.
	    boolean bAppend = true;
	    if (!xmlfile.exists()) {
	        try {
	        	xmlfile.createNewFile();
	        	bAppend = false;
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
	    }
	    try {
	        FileOutputStream fp = new FileOutputStream(xmlfile, true);
	        // For event 8 the last pair is the compensation text, which is written back unchanged
	        // rather than wrapped in a new query string. A file holding "a::b" that gets entry "c"
	        // becomes "a::b::c".
	        String msg = nID==8 ? _Pairs.get(_Pairs.size()-1).getValue() : GetCacheParam(_Pairs);
	        byte[] tag = msg.getBytes("UTF-8");
	        // cached entries are separated by "::"
	        if(bAppend){
	        	msg = "::" + msg;
	        	fp.write(msg.getBytes("UTF-8"));
	        }else{
	        	fp.write(tag);
	        }
	        fp.flush();
	        fp.close();
	      } catch (Exception e) {
	    	  	e.printStackTrace();
	      }
		}
	}
	/**
	 * Does nothing while offline. After the file is read it is deleted and handed to event 8, whose
	 * failed send writes it back. If reading throws, the file is kept for the next check.
	 */
	public static void CheckDataCachce(){
		s_netWorkState = getConnectType(MIDlet.DEFAULT_ACTIVITY);
		if(s_netWorkState==-1){
			return;
		}
		String path = MIDlet.DEFAULT_ACTIVITY.getApplicationContext().getFilesDir().getAbsolutePath() + "/cachData.txt";
	    File xmlfile = new File(path);
	    if (xmlfile.exists()) {
	        try {
	        	FileInputStream fIp = new FileInputStream(xmlfile);
		        // available() is taken as the file size, and a single read fills the buffer.
		        int length = fIp.available();
		        byte[]  buffer = new byte[length];
		        fIp.read(buffer);
		        s_DataCache = new String(buffer,"UTF-8");
		        fIp.close();
		        xmlfile.delete();
		        MIDlet.DEFAULT_ACTIVITY.SendMSG(8);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	    }
	}

}
