/*
 * Encodes a message, optionally prepends s_routerData, passes the bytes through MWLib.endecode,
 * then writes and flushes, under the object's lock so calls do not interleave. Stream errors are
 * reported as type 1 and other exceptions as type 2; write returns false only if a connection
 * error is still recorded afterwards, and type 2 leaves none.
 */
package pelvoria.shenzhou;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;

public class MWLibConnectWrite implements MWLibDefine {
	private OutputStream os;
	private MWLibEncoder encoder;

	
	public MWLibConnectWrite(OutputStream o)
	{
		os = o;
		encoder =  MWLibEncoder.get();
	}
	synchronized public boolean write(MWLibMessage msg)
	{
		try
		{
			if(MWLibConnect.s_needRouterMsg && MWLibConnect.s_routerData !=null){
				byte[] dataEncoder = encoder.encode(msg);
				byte[] data = new byte[MWLibEncoder.s_messageSize + MWLibConnect.s_routerData.length];
				System.arraycopy(MWLibConnect.s_routerData, 0, data, 0, MWLibConnect.s_routerData.length);
				// Only MWLibEncoder.s_messageSize bytes of the encoded array are used; with 6
				// router bytes and a 40-byte message the buffer is 46 bytes.
				System.arraycopy(dataEncoder, 0, data, MWLibConnect.s_routerData.length, MWLibEncoder.s_messageSize);
				data = MWLib.endecode(data);
				os.write(data);
				// Cleared only after the write returns, so if it throws the prefix is sent again
				// with the next message.
				MWLibConnect.s_needRouterMsg = false;
			}else {
				byte[] dataEncoder = encoder.encode(msg);
				dataEncoder = MWLib.endecode(dataEncoder);
				os.write(dataEncoder,0,MWLibEncoder.s_messageSize);
			}
			os.flush();
		} catch (ConnectionNotFoundException e1) 
		{
			MWLib.s_connect.LostConnection(1, "write run ConnectionNotFoundException", e1);
		}
		catch (InterruptedIOException e)
		{
			MWLib.s_connect.LostConnection(1, "write run InterruptedIOException", e);
		}
		catch (IOException e)
		{
			MWLib.s_connect.LostConnection(1, "write run IOException", e);
		}
		catch (Exception ex) 
		{
			MWLib.s_connect.LostConnection(2, "write run other Exception", ex);
		}
		
		return !MWLib.s_connect.isConnectionError();
	}

	public void close() 
	{
		try 
		{
			try
			{
				os.flush();
			}
			finally
			{
				os.close();
			}
		}
		catch (ConnectionNotFoundException e1)
		{
			MWLib.s_connect.LostConnection(2, "write ConnectionNotFoundException", e1);
		}

		catch (IOException e2) 
		{
			MWLib.s_connect.LostConnection(2, "write IOException", e2);
		}
	}
}
