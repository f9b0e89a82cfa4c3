/*
 * Runs one client connection: GetConnection builds a MWLibConnectManager and starts a thread whose
 * loop pops queued messages and sends them, while updateParseMessage, called from elsewhere,
 * parses received messages for about 10 ms per call. Static fields hold the state shared with the
 * reader and writer, which report failures through LostConnection. Type 1, when accepted, closes
 * the connection; any other non-zero type is recorded and cleared at once.
 */
package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;

public class MWLibConnect implements MWLibDefine, Runnable
{
	//==============网络相关=============
	public static final int MSG_QUE_RECEIVE = 0;
	public static final int MSG_QUE_RECEIVE_MOVE = 1;
	public static final int MSG_QUE_RECEIVE_CHAT = 2;
	public static final int MSG_QUE_RECEIVE_URGENCY = -1;
	public static final int CONNECT_RECEIVE_QUE_MAX = 20;

	/**
	 * Null until GetConnection gets a non-empty ip and port, and set back to null by
	 * CloseConnection, so the loops check it before use.
	 */
	public static MWLibConnectManager s_connManage;
	public static boolean s_isConnected = false;
	/**
	 * The send loop runs only while the current thread equals this field, so CloseConnection
	 * setting it to null stops that loop on its next pass.
	 */
	public static volatile Thread s_sendThread;
	private static int s_errorType = 0;	//最近的连接错误类型
	public MWLibQueue m_queMsgSend = new MWLibQueue();
	public boolean m_useSocket = false;
	public boolean s_showExceptionMsg = false;
	public static boolean s_startStoreMessage;
	public static	long	s_messageSendTime;
	public static	long	s_messageParseTime;
	public static boolean s_isPauseSendMessage = false;  //是否暂停发送消息
	
	//路由信息标记
	public static boolean s_needRouterMsg;
	public static byte[] s_routerData;

	private volatile boolean m_isParseMessage;
	public boolean m_showMessage;

	//循环共用的空间申请在此处。
	static int temp_int_recv,temp_int_send;
	public static byte[] temp_data;
	static byte[] temp_byte = new byte[5120];

	public MWLibConnect ()
	{
	}
	public void pause()
	{
	}
	/**
	 * 建立网络连接
	 * @param p_isSocket 是否使用socket的网络工作方式
	 * @param p_ipStr   网络地址ip
	 * @param p_portStr 网络地址端口
	 */
	public void GetConnection(boolean p_isSocket, String p_ipStr, String p_portStr)
	{
		//如果有错误，先重设错误类型为无错误
		ConnectionErrorReset();

		//未连接时建立连接并启动发送线程
		if (!s_isConnected)
		{
			m_isParseMessage = true;
			m_showMessage = true;
			isfinished = false;
			
			m_useSocket = p_isSocket;
			ShowConnMsg("正在建立与服务器的连接...",false);

			// A null or empty address keeps the old s_connManage; if there is none, the null check
			// below reports type 1 and CloseConnection runs.
			if (p_ipStr != null && p_portStr != null && !p_ipStr.equals("") && !p_portStr.equals(""))
				s_connManage = new MWLibConnectManager(p_ipStr, p_portStr, m_useSocket);
			
			if (!isConnectionError())
			{
				if (s_connManage != null)
				{
					if ((s_sendThread == null) || (!s_sendThread.isAlive()))
					{
						s_sendThread = new Thread(this);
						s_sendThread.start();
					}
				}
				else 
					LostConnection(1, "get connect error", null);
			}
		}
	}

	/**
	 * 重置最新连接错误代码
	 */
	public void ConnectionErrorReset()
	{
		s_errorType = 0;
	}

	/**
	 * 当前网络连接是否有错
	 * @return	当前网络连接是否有错
	 */
	public boolean isConnectionError()
	{
		return s_errorType != 0;
	}

	/**
	 * 接受通常错误
	 * @param p_error_type	错误类型
	 * @param p_error_msg	错误消息
	 * @param e	错误异常
	 */
	public void LostConnection(int p_error_type, String p_error_msg, Exception e)
	{
		//非错误或非接受发送分线程则放弃
		if(p_error_type != 0 && ((s_sendThread != null && Thread.currentThread() == s_sendThread) 
				|| (s_connManage != null && s_connManage.m_reader != null && s_connManage.m_reader.s_recThread != null && Thread.currentThread() == s_connManage.m_reader.s_recThread)
				|| s_sendThread == null || s_connManage == null || s_connManage.m_reader == null || s_connManage.m_reader.s_recThread == null))
		{
			// Reached for a non-zero type raised on the send thread or the reader's s_recThread,
			// or when either thread or the manager is missing; calls from other threads are
			// ignored.
			s_errorType = p_error_type;

			//错误类型1时关闭连接，其它类型清除错误标记
			if (p_error_type == 1)
			{
				if (s_showExceptionMsg && m_showMessage)
					ShowConnMsg(p_error_msg, s_showExceptionMsg);
				CloseConnection();
			}
			else
			{
				// Other types leave no trace: a generic exception in MWLibConnectWrite.write
				// records 2, it is cleared here, and write returns true.
				ConnectionErrorReset();
			}
		}
	}

	void ShowConnMsg(String p_msg, boolean p_isFail)
	{
	}

	/**
	 * 关闭网络连接
	 */
	public void CloseConnection()
	{
		try
		{
			m_showMessage = false;

			// Pending outgoing messages are discarded, then both loops are told to stop before the
			// manager is finished.
			m_queMsgSend.clear();
			m_isParseMessage = false;

			s_sendThread = null;
			s_isConnected = false;

			if(s_connManage!=null){
				s_connManage.finish();
			}
			s_connManage = null;
		}
		catch (Exception e1)
		{
			// A failure here records type 2, which LostConnection clears at once, along with any
			// type 1 code the caller had set.
			LostConnection(2, "colse connection error", e1);
		}
	}

	public void removeMessage()
	{
	}

	public void finish()
	{
	}
	private boolean isfinished;
	public void end ()
	{
		// Yields once if the loop has not finished; it does not wait for the loop to end.
		m_isParseMessage = false;
		//如果线程还在执行则让出CPU执行时间，
		if (!isfinished)
			Thread.yield();
	}

	@Override
	public void run()
	{
		updateSendMessage();
	}

	public void update()
	{
		//如果是socket通信方式，首先打开通信
		if (m_useSocket)
			s_connManage.getSocketConnection();

		while (m_isParseMessage)
		{
			long startTime = System.currentTimeMillis();
			if(s_connManage==null)return;
			
			MWLibMessage msg;
			
			msg = s_connManage.GetMessage(1);

			//接收到的消息
			if (msg != null)
			{
				try
				{
					ParseMessage(msg);	//处理接收到的消息
				}
				catch (Exception e)
				{
					
					MWLib.Assert("parse message error:" + msg.m_type);
				}
			}

			msg = null;
			long dTime;

			try
			{
				if (!m_queMsgSend.isEmpty())
					msg = (MWLibMessage)m_queMsgSend.pop();//发送消息

				//发送失败时结束线程
				if (
						msg != null 
						&& !s_connManage.SendMessage(msg) 
								&& MWLibConnectManager.s_httpFailTimes==-1
				)
				{
					// The loop ends only when a send fails and s_httpFailTimes is -1; other failed
					// sends just go on to the next pass.
					break;
				}
				dTime = System.currentTimeMillis() - startTime;
				// Sleeps the rest of 10 ms, at least 1: a pass of 4 ms sleeps 6, a pass of 15 ms
				// sleeps 1.
				Thread.sleep(Math.max(1L, 10 - dTime));
			}
			catch (Exception e)
			{
				LostConnection(2, "update  msg error", e);
			}
		}
		isfinished = true;
	}
	
	public void updateParseMessage()
	{
		if(s_connManage==null || m_isParseMessage==false || s_startStoreMessage) return;

		long startTime = System.currentTimeMillis();

		//接收消息
		MWLibMessage msg;
		do
		{
			msg = s_connManage.GetMessage(1);
			if (msg == null)
			{
				return;
			}
			
			try
			{
				ParseMessage(msg);
			}
			catch (UnsupportedEncodingException e)
			{
				LostConnection(2, "UnsupportedEncodingException when parse msg", e);
			}
			long dTime = System.currentTimeMillis() - startTime;
			// At least one waiting message is parsed per call; parsing stops once 10 ms have
			// passed, so at 4 ms each it returns after the third message (12 ms).
			if(msg != null && dTime>=10)
			{
				return;
			}
		} while (true);
	}

	public void updateHeartBeat()
	{
	}
	public MWLibMessage getHeartMesage()
	{
		return null;
	}
	public void receivedMSG()
	{
	}
	
	public void updateSendMessage()
	{
		//如果是socket通信方式，首先打开通信
		if(s_connManage==null || m_isParseMessage==false) return;

		if (m_useSocket)
			s_connManage.getSocketConnection();

		//发送消息
		MWLibMessage msg = null;
		// Ends when m_isParseMessage is cleared or s_sendThread no longer names this thread.
		while (m_isParseMessage && Thread.currentThread() == s_sendThread)
		{
			MWLibDebug.dbgTimeStart(6, "SEND");

			try
			{
				//1. 心跳
				MWLibMessage hMsg = getHeartMesage();
				if (hMsg != null && s_connManage != null)
					s_connManage.SendMessage(hMsg);

				//2. 消息
				if(m_queMsgSend.getSize() == 0)
				{
					// Sleeps only when the queue is empty, so a busy queue is popped without
					// delay.
					Thread.sleep(30);
				}

				long startTime = System.currentTimeMillis();

				if (!m_queMsgSend.isEmpty() && !(MWLibDebug.s_isDbgMode && s_isPauseSendMessage))//方便调试
					msg = (MWLibMessage)m_queMsgSend.pop();

				if (	msg != null && s_connManage != null
						&& !s_connManage.SendMessage(msg) 
										&& MWLibConnectManager.s_httpFailTimes==-1
				)
				{
					break;
				}
				msg = null;
				long dTime = System.currentTimeMillis() - startTime;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			MWLibDebug.dbgTimeEnd(6);
		}
		isfinished = true;
	}

	void ParseMessage(MWLibMessage msg) throws UnsupportedEncodingException
	{
	}

	int ParseMsgPriority(MWLibMessage msg)
	{
		int p = -msg.m_type;

		return MSG_QUE_RECEIVE;
	}

	public void clearMsgQueReceive()
	{
		//注意有可能网络已被关闭
		if (s_connManage != null)
		{
			synchronized (s_connManage.m_queMsgReceive)
			{
				s_connManage.m_queMsgReceive.clear();
			}
		}
	}

	public void clearMsgQueReceiveMove()
	{
		if (s_connManage != null)
			s_connManage.m_queMsgReceiveMove.clear();
	}

	public void clearMsgQueReceiveChat()
	{
		if (s_connManage != null)
			s_connManage.m_queMsgReceiveChat.clear();
	}

	void SendMessage(short msgType)
	{
	}

	/**
	 * 发送消息
	 * @param msg	要发送的消息包
	 */
	public void SendMessage(MWLibMessage msg)
	{
		//判断使用socket还是http方式
		if (m_useSocket)
			msg.m_protocol = SEND_SOCKET;
		else
		{
			msg.m_protocol = SEND_HTTP;
		}
		// Only stamps the protocol and queues; the send loop does the actual send.
		m_queMsgSend.push(msg);
	}
}
