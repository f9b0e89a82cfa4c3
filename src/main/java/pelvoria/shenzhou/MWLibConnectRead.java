/*
 * Reads length-prefixed packets from an input stream and hands each whole packet to
 * s_connManage.StoreMessage until the manager stops running, the stream ends or a read fails. Each
 * returned buffer starts with the packet size as a 4-byte value, followed by the bytes read after
 * the header.
 */
package pelvoria.shenzhou;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;

public class MWLibConnectRead extends Thread implements MWLibDefine 
{
	private InputStream is;
	private byte[] sizebuffer = new byte[4];
	int start = 4;
	int read = 0;	
	long startTime1;
	long waittime = 10L;
	public MWLibDecoder decoder;
	public Thread s_recThread;

	public boolean isIOfinished = false;
	
	public MWLibConnectRead(InputStream inStream) 
	{
		this.is = inStream;
		decoder = MWLibDecoder.get();
		if (s_recThread != null)
			s_recThread = null;
		s_recThread = new Thread(this);
		// myTid is the calling thread, so this priority applies to the thread constructing the
		// reader.
		android.os.Process.setThreadPriority(android.os.Process.myTid(), -5);
	}

	private byte[] readByteStream() 
	{
		try
		{
			//当流里无信息时，休眠，让出CPU处理时间
			if (is.available() == 0)
			{
				Thread.sleep(20);
			}

			sizebuffer[0] = (byte)is.read();
			sizebuffer[1] = (byte)is.read();

			int size = MWLib.Mem_GetShort(sizebuffer, 0) & 0xffff;

			// A 2-byte value of 30 gives size 32, and 28 more bytes are read into offsets 4 to 31;
			// a 2-byte zero means a 4-byte value follows, so 70002 gives size 70000.
			if(size == 0)
			{
				sizebuffer[0] = (byte)is.read();
				sizebuffer[1] = (byte)is.read();
				sizebuffer[2] = (byte)is.read();
				sizebuffer[3] = (byte)is.read();

				size = MWLib.Mem_GetInt(sizebuffer, 0) - 2;

				MWLib.Mem_SetInt(sizebuffer, 0, size);
			}
			else 
			{
				//读到的结果是去掉2字节的包大小长度，因此此处+2
				size += 2;
				MWLib.Mem_SetInt(sizebuffer, 0, size);
			}

			// A 4-byte value of 1 or 2 ends reading with no error; other sizes under 4 throw and
			// the catch below reports them as type 1.
			if (size == -1 || size == 0) 
			{
				return null;
			}

			if (size < 4)
			{
				throw new IOException("invalid packet size: " + size);
			}

			//大包按实际收到的数据逐步扩展缓冲区
			byte[] buffer =	(size < 10240)?(MWLibConnectManager.s_readBuffer):(new byte[10240]);
			MWLibConnectManager.s_readSzie = size;
			System.arraycopy(sizebuffer, 0, buffer, 0, 4);

			startTime1 = System.currentTimeMillis();
			start = 4;
			read = 0;
			waittime = 20;

			do 
			{
				start += read;
				if (start == buffer.length && start < size)
				{
					buffer = growBuffer(buffer, size);
				}
				read = is.read(buffer,start,Math.min(size, buffer.length) - start);  

				if(read<0){
					isIOfinished=true;
					return null;
				}
			}while(start + read < size);    

			return buffer;
		}
		catch (ConnectionNotFoundException e1)
		{
			MWLib.s_connect.LostConnection(1, "read ConnectionNotFoundException", e1);
		}
		catch (Exception e)
		{
			MWLib.s_connect.LostConnection(1, "read other errror", e);
		}
		return null;
	}

	private static byte[] growBuffer(byte[] buf, int size)
	{
		byte[] grown = new byte[(int)Math.min((long)size, buf.length * 2L)];
		System.arraycopy(buf, 0, grown, 0, buf.length);
		return grown;
	}

	@Override
	public void run() 
	{
		while (MWLibConnect.s_connManage.m_isConnRunning) 
		{
			MWLibDebug.dbgTimeStart(7, "READ");

			try 
			{
				byte[] buffer = readByteStream();
				if (buffer == null)
					break;
				
				MWLibConnect.s_connManage.StoreMessage(buffer);
			} 
			catch (Exception ex) 
			{
				MWLib.s_connect.LostConnection(2, "read thread run error", ex);
			}
			MWLibDebug.dbgTimeEnd(7);
		}
		isIOfinished=true;
	}

	public void close() 
	{
		try 
		{
			is.close();
		} 
		catch (Exception e) 
		{
			MWLib.s_connect.LostConnection(2, "read thread close error", e);
		}
	}
}
