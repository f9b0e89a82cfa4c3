/*
 * Sends game messages to a server over HTTP POST or a socket and sorts decoded replies into three
 * receive queues by priority: ordinary data, movement updates and chat. SendMessage encodes a
 * message and posts it through SendHttpRequest or SendHttpRequest2, and StoreMessage decodes the
 * reply and pushes it onto the queue picked by MWLib.s_connect. getMessage drains the queues in
 * priority order for any thread. Host, port, proxy choice, the HTTP timeout timer and the read
 * buffers are static, so every instance shares them. getSocketConnection must run before
 * socket-protocol sends, because it creates the writer they use.
 */
package pelvoria.shenzhou;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.midlet.MIDlet;

/**
 * 本类主要是用于通用的网络连接处理。 接收下来的数据分普通数据、走动信息、聊天信息三种优先级，然后可以根据各种数据的优先级再处理。
 */
public class MWLibConnectManager implements MWLibDefine {

	/**
	 * Socket endpoint, filled by the constructor only when socket mode is chosen.
	 */
	public static String s_socketIp;
	public static String s_socketPort;

	// 连接相关
	public static String s_httpIp;
	/**
	 * HTTP endpoint used by SendMessage for SEND_HTTP messages.
	 */
	public static String s_httpPort;

	/**
	 * Static, so the constructor's choice applies to all instances; finish resets it to false.
	 */
	public static boolean s_useSocketConnection = false; // 是否使用Socket代替HTTP
	/**
	 * Recomputed on each HTTP request: true when the active network is not type 1
	 * (ConnectivityManager.TYPE_WIFI) and Android reports a default proxy host.
	 */
	public static boolean s_useWap = false; // 是否使用wap网关

	/**
	 * Cap on consecutive movement messages getMessage may hand out before it lets chat through.
	 */
	private static final int s_queMsgMoveCountMax = 20;
	/**
	 * Reset to 0 whenever getMessage takes chat or finds both secondary queues unusable.
	 */
	private static int s_queMsgMoveCount = 0;// 用于记录连续取出的走动信息的数目

	public static final byte NETWORK_PROTOCOL_VERSION = 34; // 网络协议版本号
	
	
	/**
	 * Created by getSocketConnection and released by close.
	 */
	public MWLibConnectRead m_reader;
	/**
	 * Only getSocketConnection sets this, so socket-protocol sends need that call first.
	 */
	private MWLibConnectWrite m_writer;
	public boolean m_isConnRunning;

	/**
	 * Chunk size for reading HTTP bodies; ten times this (10240 bytes) is the size of the reusable
	 * packet buffer.
	 */
	public static final int BUFFER_SIZE = 1024;
	// 下载数据缓冲
	public static byte[] s_readBuffer = new byte[BUFFER_SIZE*10];
	public static boolean s_useProxy = false;

	/**
	 * Holds the whole raw HTTP body while it is reframed, then set back to null.
	 */
	public static byte BUFFER[] = null;
	/**
	 * Packet returned by the HTTP send methods; it points either at s_readBuffer or at a fresh
	 * array.
	 */
	public static byte BUFFER1[] = null;

	public SocketConnection socketConn;
	
	
	/**
	 * Milliseconds, used both as the countdown for the HTTP timer and as the connect timeout in
	 * SendHttpRequest2.
	 */
	public static final int  HTTP_OUT_TIME = 30000;
	
	/**
	 * Shared read chunk, so two HTTP reads at the same time would write over each other's data.
	 */
	public static byte[] TEMP_BUFFER = new byte[BUFFER_SIZE];

	/**
	 * Size of the last packet built by the HTTP methods, including its 4-byte length header.
	 */
	public static int s_readSzie = 0;
	/**
	 * Bytes of the current HTTP response read so far; reset to 0 at the start of each request.
	 */
	public static int s_dataReveived = 0;
	public static long s_dataCheckTime = 0;
	public static long s_dataCheckTimeStart = 0;
	public static final long DATA_CHECK_TIME = 1000*60;
	/**
	 * Set to -1 once any HTTP response code has been read; nothing in this class sets it back.
	 * While it is -1, the timer is no longer started and connect failures are not reported.
	 */
	public static int s_httpFailTimes = 0;  //0为默认         -1为请求成功
	public static long s_httpTimerTime = 0;  
	/**
	 * Set to 1 by initHttpTimer; set back to 0 when a response code arrives or updateHttpTimer
	 * expires.
	 */
	public static int s_httpTimerState = 0;  //0为未计时             1为计时中
	
	/**
	 * Proxy state for SendHttpRequest: 0 means not yet known, 1 means the direct URL worked while
	 * a proxy was present, and 2 means requests go through the proxy with an X-Online-Host header.
	 */
	public static int s_shouldDirectConnect = 0; //初始化为0，后面根据是否可直连修改的值为有值
	
	/**
	 * 记录连接参数并初始化接收队列
	 * 
	 * @param p_host
	 * @param p_port
	 * @param p_useSocket
	 */
	public MWLibConnectManager(String p_host, String p_port, boolean p_useSocket) {
		// Stores the endpoint in the static fields for the chosen transport only, leaving the
		// other pair unchanged.
		s_useSocketConnection = p_useSocket;
		m_isConnRunning = true;
		if(s_useSocketConnection)
		{
			s_socketIp = p_host;
			s_socketPort = p_port;
		}else
		{
			s_httpIp = p_host;
			s_httpPort = p_port;
		}
		
		if (m_queMsgReceive == null) {
			m_queMsgReceive = new MWLibQueue();
		}
		if (m_queMsgReceiveMove == null) {
			m_queMsgReceiveMove = new MWLibQueue();
		}
		if (m_queMsgReceiveChat == null) {
			m_queMsgReceiveChat = new MWLibQueue();
		}
	}

	/** 用于取数据的操作 接收队列 */
	public MWLibQueue m_queMsgReceive = new MWLibQueue(); // 主数据队列
	/**
	 * Filled by StoreMessage; it is cleared once the recorded size goes past 20.
	 */
	public MWLibQueue m_queMsgReceiveMove = new MWLibQueue(); // 服务器主动推送数据,如走动更新
	/**
	 * Filled by StoreMessage; it is cleared once the recorded size goes past 10.
	 */
	public MWLibQueue m_queMsgReceiveChat = new MWLibQueue(); // 聊天数据

	// 记录接收的消息数目
	public int s_recvSize = 0;
	/**
	 * Size recorded after the last push, checked before the next push to decide on clearing the
	 * queue.
	 */
	public int s_recvMoveSize = 0;
	public int s_recvChatSize = 0;

	/**
	 * 在任意线程中取消息，将消息出队并返回之
	 */
	public MWLibMessage getMessage() {
		// Takes the main queue first. When it is empty, takes a movement message only while fewer
		// than 20 have been taken in a row, otherwise chat. For example, with 25 movement and no
		// chat messages, calls 1 to 20 return movement, call 21 returns null and resets the count,
		// and call 22 returns movement again.
		MWLibMessage msg;
		// Size is read without the lock; only the pop itself is synchronized on the queue.
		int m_size = m_queMsgReceive.getSize();
		if (m_size > 0) {
			synchronized (m_queMsgReceive) {
				msg = (MWLibMessage) m_queMsgReceive.pop();
			}
		} else {// 无其它特殊数据则取move\chat
			if (m_queMsgReceiveMove.getSize() > 0
					&& s_queMsgMoveCount < s_queMsgMoveCountMax) {
				synchronized (m_queMsgReceiveMove) {
					s_queMsgMoveCount++;
					msg = (MWLibMessage) m_queMsgReceiveMove.pop();
				}
			} else if (m_queMsgReceiveChat.getSize() > 0) {
				synchronized (m_queMsgReceiveChat) {
					s_queMsgMoveCount = 0;
					msg = (MWLibMessage) m_queMsgReceiveChat.pop();
				}
			} else {
				s_queMsgMoveCount = 0;
				msg = null;
			}
		}
		return msg;
	}

	/**
	 * Does not wait: it returns at once with null when every queue is empty.
	 */
	public MWLibMessage GetMessage(long p_timeOut)// 忽略超时参数
	{
		return getMessage();
	}

	/**
	 * Returns -1 when there is no active network or it is neither connected nor connecting;
	 * otherwise returns NetworkInfo.getType().
	 */
	public static int getConnectType(Context context) {
	       int netType = -1;
	        ConnectivityManager  connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = connectMgr.getActiveNetworkInfo();
	        if (null == info) {
	            return netType;
	        } else {
	            boolean isConnected = info.isConnectedOrConnecting();
	            if (!isConnected) {
	                return -1;
	            }
	        }
	        netType = info.getType();
		        return netType;
	    }
	  
	/**
	 * For SEND_HTTP, encodes with encode2, passes the bytes through MWLib.endecode, posts them and
	 * stores the decoded reply. Any exception is reported as a lost connection, and the method
	 * returns false. Other protocols go straight to the socket writer.
	 */
	public boolean SendMessage(MWLibMessage p_msg) {
		boolean isSuccess = false;
		byte[] bReturn;
		if (p_msg.m_protocol == SEND_HTTP) {
			try {
				bReturn = MWLibEncoder.get().encode2(p_msg);
				MWLib.s_connect.s_showExceptionMsg = true; // 新连接默认显示异常信息
				bReturn = MWLib.endecode(bReturn);
				// When MIDlet.s_is3GWap is set, the HttpURLConnection path is used; otherwise the
				// HttpConnection path with its proxy fallback is used.
				if(MIDlet.s_is3GWap)
				{
					isSuccess = this.StoreMessage(SendHttpRequest2(s_httpIp, s_httpPort, bReturn));
				}else
				{
					isSuccess = this.StoreMessage(SendHttpRequest(s_httpIp, s_httpPort, bReturn));
				}
			} catch (Exception e) {
				
				MWLib.s_connect.LostConnection(2, "error", e);
				isSuccess = false;
			}

		} else { // 其它协议的消息走Socket写出
			isSuccess = m_writer.write(p_msg);
		}
		
		return isSuccess;
	}

	/**
	 * Clears the running flag and all three queues, drops the reader's thread reference, then
	 * waits 500 ms before closing the streams and socket.
	 */
	public void finish() {
		m_isConnRunning = false;
		try {
			synchronized (m_queMsgReceive) {
				m_queMsgReceive.clear();
			}
			synchronized (m_queMsgReceiveMove) {
				m_queMsgReceiveMove.clear();
			}
			synchronized (m_queMsgReceiveChat) {
				m_queMsgReceiveChat.clear();
			}
			
			if(m_reader != null)
			{
				if (m_reader.s_recThread != null) {
					// Only the reference is cleared; the thread itself is not stopped here.
					m_reader.s_recThread = null;
				}
			}
			// 停止socket流
			Thread.sleep(500);
			close();
		} catch (InterruptedException e) {
			MWLib.s_connect.LostConnection(2,"finish thread error", e);
		} catch (Exception e) {
			MWLib.s_connect.LostConnection(2,"finish thread error2", e);
		}
		s_useSocketConnection = false;
	}

	/**
	 * Closes reader, writer and socket in that order. If any close throws IOException, the later
	 * ones are skipped and all three fields keep their references.
	 */
	public void close() {
		try {
			if (m_reader != null) {
				m_reader.close();
			}
			if (m_writer != null) {
				m_writer.close();
			}
			if (socketConn != null) {
				socketConn.close();
			}
			m_reader = null;
			m_writer = null;

			socketConn = null;
		} catch (java.io.IOException e) {
			MWLib.s_connect.LostConnection(2,"clos io error", e);
		}
	}

	/**
	 * Returns false when decoding gives null, when the reply is an HTTP error file, or on any
	 * exception. A decoded message goes into the queue chosen by ParseMsgPriority. A priority
	 * outside the three cases is dropped, yet the method still returns true.
	 */
	public boolean StoreMessage(byte[] p_data) {
		boolean bSuccess = false;
		try {
			MWLibMessage msg = MWLibDecoder.get().decode(p_data);
			if (msg != null) {
				if (msg.m_protocol == SEND_HTTP && msg.m_type == HTTP_ERROR_FILE)// 收到此类消息视为存储失败
				{
					// Lost connection is reported only before the first HTTP response has been
					// read.
					if(s_httpFailTimes != -1)
					{
						MWLib.s_connect.LostConnection(1,"store msg error", null);
					}
					bSuccess = false;
				}else
				{
					// 接收到数据即放于相应队列中
					MWLib.s_connect.receivedMSG(); // 接收到访问成功
					switch (MWLib.s_connect.ParseMsgPriority(msg)) {
	
					case MWLibConnect.MSG_QUE_RECEIVE:
						synchronized (m_queMsgReceive) {
							m_queMsgReceive.push(msg);
							s_recvSize = m_queMsgReceive.getSize();
						}
						break;
	
					case MWLibConnect.MSG_QUE_RECEIVE_MOVE:
						// Compared against the size recorded after the previous push, so with 21
						// messages recorded the queue is cleared before the new one goes in.
						if (s_recvMoveSize > 20) {
							MWLib.s_connect.clearMsgQueReceiveMove();
						}
						synchronized (m_queMsgReceiveMove) {
							m_queMsgReceiveMove.push(msg);
							s_recvMoveSize = m_queMsgReceiveMove.getSize();
						}
						break;
	
					case MWLibConnect.MSG_QUE_RECEIVE_CHAT:
						if (s_recvChatSize > 10) {
							MWLib.s_connect.clearMsgQueReceiveChat();
						}
						synchronized (m_queMsgReceiveChat) {
							m_queMsgReceiveChat.push(msg);
							s_recvChatSize = m_queMsgReceiveChat.getSize();
						}
						break;
					}
					bSuccess = true;
				}
			} else {
				bSuccess = false;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			bSuccess = false;
			MWLib.s_connect.LostConnection(2,"ArrayIndexOutOfBoundsException", e);
		} catch (Exception e) {
			bSuccess = false;
			MWLib.s_connect.LostConnection(2,"StoreMessage other error", e);
		}
		return bSuccess;
	}

	/**
	 * Opens the socket on the static host and port, sets five socket options, wraps its streams in
	 * the reader and writer, and starts the reader thread. Only then is the connection flagged as
	 * connected. Every failure is reported through LostConnection with level 1.
	 */
	public void getSocketConnection() {
		try {
			socketConn = null;
			String connectString = "socket://" + s_socketIp + ":" + s_socketPort;
			socketConn = (SocketConnection) Connector.open(connectString, 3, true);

			socketConn.setSocketOption((byte) 1, 5);
			socketConn.setSocketOption((byte) 0, 0);
			socketConn.setSocketOption((byte) 2, 300);
			socketConn.setSocketOption((byte) 3, 128);
			socketConn.setSocketOption((byte) 4, 128);

			m_reader = new MWLibConnectRead(socketConn.openInputStream()); // 打开IO通道
			m_writer = new MWLibConnectWrite(socketConn.openOutputStream());

			m_reader.s_recThread.start();
			MWLibConnect.s_isConnected=true;
		} catch (ConnectionNotFoundException e) {
			MWLib.s_connect.LostConnection(1,"ConnectionNotFoundException", e);
		} catch (IllegalArgumentException e) {
			MWLib.s_connect.LostConnection(1,"IllegalArgumentException", e);
		} catch (java.io.IOException e) {
			MWLib.s_connect.LostConnection(1,"IOException", e);
		} catch (SecurityException e) {
			MWLib.s_connect.LostConnection(1,"SecurityException", e);
		} catch (Exception e) {
			MWLib.s_connect.LostConnection(1,"open connect other error", e);
		}
	}

	
	 /**
	  * Posts p_data with HttpConnection and returns the reply reframed with a 4-byte length
	  * header, or null on failure. Through a proxy it falls back to the proxy URL with an
	  * X-Online-Host header when the first attempt throws or returns a non-2xx code, and records
	  * the outcome in s_shouldDirectConnect.
	  */
	 public  byte[] SendHttpRequest(String p_ip, String p_port, byte[] p_data) 
	    {
	        String url;
	    	InputStream is = null;
	    	HttpConnection connection = null;
	        OutputStream os = null;
	        s_dataReveived = 0;
	        try {
	        	
	            int responseCode;
	            String proxyHost = Proxy.getDefaultHost();
	            int proxyPort = Proxy.getDefaultPort();
	            try {
	            	if(s_httpFailTimes != -1)
	            	{
	            		// Starts the 30-second countdown that updateHttpTimer runs down, but only
	            		// until the first response has been seen.
	            		initHttpTimer(HTTP_OUT_TIME); //30秒超时操作
	            	}
	            	int nType = getConnectType(MIDlet.DEFAULT_ACTIVITY);
	            	if(nType != 1 && proxyHost != null)
	            	{
	            		s_useWap = true;
	            	}else
	            	{
	            		s_useWap = false;
	            	}
	            	// The proxy URL is used up front only in state 2; in states 0 and 1 the first
	            	// attempt goes direct.
	            	if(s_useWap && s_shouldDirectConnect != 1 && s_shouldDirectConnect != 0)
	            	{  
	                    	url = "http://"+proxyHost+":"+proxyPort+"/";
		                    connection = (HttpConnection)Connector.open(url,  3 ,true);
		                    connection.setRequestProperty("X-Online-Host", p_ip+":"+p_port);//地址服务器的ip和端口 
		                    connection.setRequestProperty("Accept", "*/*");  
	            	}else
					{
	            		url = "http://"+p_ip+":"+p_port;
		                connection = (HttpConnection)Connector.open(url, 3, true);
					}
	            	
	                connection.setRequestMethod(HttpConnection.POST);  
	                connection.setRequestProperty("Content-Type", "application/octet-stream");  
	                connection.setRequestProperty("Content-Length", ""+p_data.length);
					os = connection.openDataOutputStream();
					os.write(p_data); 
	            } catch (Exception e) {
	            	// Without a proxy, the failure is reported and null is returned, except after
	            	// the first success, when the code falls through to read the response.
	            	if(s_useWap)
	            	{
	            		closeStream(os);
	            		if (connection != null) {
	            			connection.close();
	            		}
	            		// Waits 300 ms before opening the proxy connection, after closing the
	            		// failed one.
	            		Thread.sleep(300);  
	            		
	            		
	            		url = "http://"+proxyHost+":"+proxyPort+"/";
	            		connection = (HttpConnection)Connector.open(url,  3 ,true);
	            		connection.setRequestProperty("X-Online-Host", p_ip+":"+p_port);//地址服务器的ip和端口 
		                connection.setRequestProperty("Accept", "*/*");  
	            		
		                 
	            		
	            		connection.setRequestMethod(HttpConnection.POST);  
		                connection.setRequestProperty("Content-Type", "application/octet-stream");  
		                connection.setRequestProperty("Content-Length", ""+p_data.length);
		                os = connection.openDataOutputStream();
						os.write(p_data); 
	            		// A first attempt that failed and was saved by the proxy marks the proxy
	            		// route as needed from now on.
	            		if(s_shouldDirectConnect == 0)
	            		{
	            			s_shouldDirectConnect = 2;
	            		}
	            	}else if(s_httpFailTimes != -1)
					{
						MWLib.s_connect.LostConnection(1, "connect error", e);
		                return null;
					}
	            }
	            
	            responseCode  = connection.getResponseCode();
	            // A response code below 200 or from 300 up, through a proxy, triggers one resend
	            // via the proxy URL; its code replaces the first one.
	            if((responseCode < HttpConnection.HTTP_OK || responseCode >= 300) && s_useWap)
				{
					closeStream(os);
					connection.close();
            		Thread.sleep(300);  
            		
            		
            		url = "http://"+proxyHost+":"+proxyPort+"/";
            		connection = (HttpConnection)Connector.open(url,  3 ,true);
            		connection.setRequestProperty("X-Online-Host", p_ip+":"+p_port);//地址服务器的ip和端口 
	                connection.setRequestProperty("Accept", "*/*");  
            		
	                 
            		
            		connection.setRequestMethod(HttpConnection.POST);  
	                connection.setRequestProperty("Content-Type", "application/octet-stream");  
	                connection.setRequestProperty("Content-Length", ""+p_data.length);
	                os = connection.openDataOutputStream();
					os.write(p_data); 
	                 
	                responseCode  = connection.getResponseCode();
            		if(s_shouldDirectConnect == 0)
            		{
            			s_shouldDirectConnect = 2;
            		}
				}else
				{
					// A direct 2xx while a proxy is present records state 1, so later requests
					// keep going direct.
					if(s_shouldDirectConnect == 0 && s_useWap)
					{
						s_shouldDirectConnect = 1;
					}
				}
	            
	            
	            // Any response code, even an error, stops the timer and marks HTTP as having
	            // succeeded once.
	            s_httpTimerState = 0;
	            s_httpFailTimes = -1;
	            if (responseCode >= HttpConnection.HTTP_OK && responseCode < 300) {
	            	if(s_useWap)  //判断是否出现了wap错误页面
	            	{
		            		String contentType = connection.getHeaderField("Content-Type");
		            		// A WML content type on a 2xx reply through a proxy is taken as a
		            		// gateway page rather than data. The body is resent to a fixed host on
		            		// port 80 and read from that connection without checking its response
		            		// code.
		            		if(contentType != null && (contentType.indexOf("text/vnd.wap.wml") != -1 ))
	            			{
		            			String host = "10.0.0.172";
		            			closeStream(os);
		            			connection.close();
		            			connection = (HttpConnection)Connector.open("http://"+host+":80/");
		                        connection.setRequestProperty("X-Online-Host", p_ip+":"+p_port);//地址服务器的ip和端口 
			                    connection.setRequestProperty("Accept", "*/*");  
			                    connection.setRequestMethod(HttpConnection.POST);
			                    connection.setRequestProperty("Content-Type", "application/octet-stream");
			                    connection.setRequestProperty("Content-Length", ""+p_data.length);
			                    os = connection.openDataOutputStream();
			                    os.write(p_data);
		            		}
	            	}
	                is = connection.openInputStream();
	                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
	                int nAvailable = 0;
	                while ((nAvailable = is.read(TEMP_BUFFER)) > -1) 
	                {
	                    bos.write(TEMP_BUFFER, 0, nAvailable);
	                    s_dataReveived += nAvailable; 
	                }
	                BUFFER = bos.toByteArray();
	                // The first two bytes, read as unsigned, give the packet length; 0 means a
	                // 4-byte length follows at offset 2.
	                final int size = MWLib.Mem_GetShort(BUFFER, 0)&0xFFFF;
	                if(size == 0)// 数据包长度超过64k时需要特殊处理
	                {
	                	// Example: a short of 0 followed by an int of 1002 gives 1000, so bytes 6
	                	// to 1001 are copied to offset 4 of BUFFER1, and 1000 is written at offset
	                	// 0.
	                	final int bigSize = MWLib.Mem_GetInt(BUFFER, 2)-2;
	                	if(bigSize < 4 || bigSize > BUFFER.length - 2)
	                	{
	                		throw new IOException("invalid packet length: " + bigSize);
	                	}
	                	// Totals under 10240 bytes reuse the shared s_readBuffer, so the returned
	                	// array can be longer than the packet and is overwritten by the next
	                	// request. The length at offset 0 gives the real size.
	                	if(bigSize < BUFFER_SIZE*10)
	                	{
	                		BUFFER1 = s_readBuffer;
	                	}else
	                	{
	                		BUFFER1 = new byte[bigSize];
	                	}
	                    MWLib.Mem_SetInt(BUFFER1, 0, bigSize);
	                    System.arraycopy(BUFFER, 6, BUFFER1, 4, bigSize-4);
	                    s_readSzie = bigSize;
	                }else
	                {
	                	// Example: a length of 100 makes a 102-byte packet, so bytes 2 to 99 are
	                	// copied to offset 4 of BUFFER1, and 102 is written at offset 0.
	                	if(size < 2 || size > BUFFER.length)
	                	{
	                		throw new IOException("invalid packet length: " + size);
	                	}
	                	if(size+2 < BUFFER_SIZE*10)
	                	{
	                		BUFFER1 = s_readBuffer;
	                	}else
	                	{
	                		BUFFER1 = new byte[size+2];
	                	}
	                    MWLib.Mem_SetInt(BUFFER1, 0, size+2);
	                    System.arraycopy(BUFFER, 2, BUFFER1, 4, size+2-4);
	                    s_readSzie = size+2;
	                }
	                BUFFER = null;
	                
	                return BUFFER1;
	            }
	            MWLib.Dbg("responseCode != HTTP_OK : " + responseCode);
	            connection.close();
	            // A non-2xx reply that was not rescued resets the proxy state so the next request
	            // probes the direct route again.
	            s_shouldDirectConnect = 0;
	            return null;
	        } catch (Exception e) 
	        {
	        	// Any exception while a proxy is present forces the proxy route for later
	        	// requests.
	        	if(s_useWap)
        		{
        			s_shouldDirectConnect = 2;
        		}
	        	if(s_httpFailTimes != -1)
				{
					MWLib.s_connect.LostConnection(1, "get http data error", e);
				}
        		return null;
	        } finally {
	            try {
	                if (is != null) {
	                    is.close();
	                }
	            } catch (Exception e) {
	            	MWLib.s_connect.LostConnection(2, "is close error", e);
	            }
	            // Runs on every exit, including the early null returns: closes the input stream,
	            // the output stream and the connection. Close errors are reported at level 2.
	            closeStream(os);
	            try {
	                if (connection != null) {
	                    connection.close();
	                }
	            } catch (Exception e) {
	            	MWLib.s_connect.LostConnection(2, "httpConn close error", e);
	            }
	        }
	    }
	 
	 
	 /**
	  * Posts p_data through HttpURLConnection, using java.net.Proxy when a proxy applies, and
	  * returns a packet framed the same way as in SendHttpRequest. There is no direct-versus-proxy
	  * probing and no change to s_shouldDirectConnect. A WML reply through the proxy is answered
	  * with a single resend.
	  */
	 public  byte[] SendHttpRequest2(String p_ip, String p_port, byte[] p_data) 
	    {
	        String url;
	    	InputStream is = null;
	        HttpURLConnection conn = null;
	        URL mUrl = null;
	        s_dataReveived = 0;
	        try {
	        	
	            final int responseCode;
	            String proxyHost = Proxy.getDefaultHost();
	            int proxyPort = Proxy.getDefaultPort();
	            try {
	            	if(s_httpFailTimes != -1)
	            	{
	            		initHttpTimer(HTTP_OUT_TIME); //30秒超时操作
	            	}
	            	int nType = getConnectType(MIDlet.DEFAULT_ACTIVITY);
	            	if(nType != 1 && proxyHost != null)
	            	{
	            		s_useWap = true;
	            	}else
	            	{
	            		s_useWap = false;
	            	}
	            	
	            	url = "http://"+p_ip+":"+p_port;
	            	mUrl = new URL(url);
	            	if(s_useWap)
	            	{
	            		conn = (HttpURLConnection) mUrl.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
	            	}else
					{
	            		conn = (HttpURLConnection) mUrl.openConnection();  
					}
	            	// Only the connect timeout is set here; reads rely on the HTTP timer being
	            	// checked elsewhere.
	            	conn.setConnectTimeout(HTTP_OUT_TIME);
	                conn.setDoOutput(true);
	                conn.setDefaultUseCaches(false);  
	                conn.setRequestMethod(HttpConnection.POST);  
	          
	                OutputStream os = conn.getOutputStream();
	                os.write(p_data);  
	                os.flush();
	            } catch (Exception e) {
	            	
	            	// Before the first success the failure is reported and null is returned; after
	            	// it, the code goes on to read a response code.
	            	if(s_httpFailTimes != -1)
					{
						MWLib.s_connect.LostConnection(1, "connect error", e);
		                return null;
					}
	            }
	            
	            responseCode  = conn.getResponseCode();
	            
	            s_httpTimerState = 0;
	            s_httpFailTimes = -1;
	            if (responseCode >= HttpConnection.HTTP_OK && responseCode < 300) {
	            	if(s_useWap)  //判断是否出现了wap错误页面
	            	{ 
	            		final String contentType = conn.getHeaderField("Content-Type");
		        		if(contentType != null && (contentType.indexOf("text/vnd.wap.wml") != -1 ))
	            		{
		        			// Retries the same URL through the same proxy, because mUrl and the
		        			// proxy address are unchanged.
		        			conn.disconnect();
		            		conn = (HttpURLConnection) mUrl.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort))); 
		            		conn.setConnectTimeout(HTTP_OUT_TIME);
		            		conn.setDoOutput(true);
		            		conn.setDefaultUseCaches(false);
		            		conn.setRequestMethod(HttpConnection.POST);
		            		OutputStream os = conn.getOutputStream();
		            		os.write(p_data);
		            		os.flush();
	        			}   	            		
		        		
		            } 
	                is = conn.getInputStream();
	                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
	                int nAvailable = 0;
	                while ((nAvailable = is.read(TEMP_BUFFER)) > -1) 
	                {
	                    bos.write(TEMP_BUFFER, 0, nAvailable);
	                    s_dataReveived += nAvailable; 
	                }
	                BUFFER = bos.toByteArray();
	                // Same header rules as in SendHttpRequest: a zero short means a 4-byte length
	                // at offset 2, with bounds checked against the body length.
	                final int size = MWLib.Mem_GetShort(BUFFER, 0)&0xFFFF;
	                if(size == 0)// 数据包长度超过64k时需要特殊处理
	                {
	                	final int bigSize = MWLib.Mem_GetInt(BUFFER, 2)-2;
	                	if(bigSize < 4 || bigSize > BUFFER.length - 2)
	                	{
	                		throw new IOException("invalid packet length: " + bigSize);
	                	}
	                	if(bigSize < BUFFER_SIZE*10)
	                	{
	                		BUFFER1 = s_readBuffer;
	                	}else
	                	{
	                		BUFFER1 = new byte[bigSize];
	                	}
	                    MWLib.Mem_SetInt(BUFFER1, 0, bigSize);
	                    System.arraycopy(BUFFER, 6, BUFFER1, 4, bigSize-4);
	                    s_readSzie = bigSize;
	                }else
	                {
	                	if(size < 2 || size > BUFFER.length)
	                	{
	                		throw new IOException("invalid packet length: " + size);
	                	}
	                	if(size+2 < BUFFER_SIZE*10)
	                	{
	                		BUFFER1 = s_readBuffer;
	                	}else
	                	{
	                		BUFFER1 = new byte[size+2];
	                	}
	                    MWLib.Mem_SetInt(BUFFER1, 0, size+2);
	                    System.arraycopy(BUFFER, 2, BUFFER1, 4, size+2-4);
	                    s_readSzie = size+2;
	                }
	                BUFFER = null;
	                
	                return BUFFER1;
	            }
	            MWLib.Dbg("responseCode != HTTP_OK : " + responseCode);
	            // Unlike the HttpConnection path, a non-2xx reply leaves s_shouldDirectConnect
	            // unchanged.
	            conn.disconnect();
	            return null;
	        } catch (Exception e) 
	        {
	        	
	        	if(s_httpFailTimes != -1)
				{
					MWLib.s_connect.LostConnection(1, "get http data error", e);
				}
        		return null;
	        } finally {
	            try {
	                if (is != null) {
	                    is.close();
	                }
	            } catch (Exception e) {
	            	MWLib.s_connect.LostConnection(2, "is close error", e);
	            }
	            try {
	                if (conn != null) {
	                    conn.disconnect();
	                }
	            } catch (Exception e) {
	            	MWLib.s_connect.LostConnection(2, "httpConn close error", e);
	            }
	        }
	    }
	 
	 /**
	  * Loads the countdown in milliseconds and marks the timer running; updateHttpTimer then
	  * counts it down.
	  */
	 public static void initHttpTimer(final int p_time)
		{
			s_httpTimerTime = p_time;
			s_httpTimerState = 1;
		}
		
		/**
		 * Subtracts the elapsed time p_spt and returns true only on the call where the remainder
		 * drops below zero, stopping the timer. For example, 30000 minus 30 steps of 1000 leaves 0
		 * and returns false; the next step gives -1000 and returns true.
		 */
		public static boolean updateHttpTimer(final long p_spt)
		{
			if(s_httpTimerState == 1)
			{
				s_httpTimerTime -= p_spt;
				if(s_httpTimerTime < 0)
				{
					s_httpTimerState = 0;
					return true;
				}
			}
			return false;
			
		}
		
		/**
		 * True once any HTTP response code has been read, whatever its value.
		 */
		public static boolean isHttpSuccess()
		{
			if(s_httpFailTimes == -1)
			{
				return true;
			}
			return false;
		}

		/**
		 * Swallows close errors, so cleanup can go on in the methods that call it.
		 */
		private static void closeStream(OutputStream p_os)
		{
			try {
				if (p_os != null) {
					p_os.close();
				}
			} catch (IOException e) {
			}
		}
}
