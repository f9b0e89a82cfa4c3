/*
 * Packs an MWLibMessage into a byte frame that starts with a length, through one lazily created
 * shared instance. encode writes the length, the type, then a round byte and the scrambled payload
 * for types below MSG_NOT_ENCODE_START. encode2 builds a similar frame through MessageWriteObject
 * and patches the length afterwards. Encoding these types advances MWLibMessage's shared counters.
 */
package pelvoria.shenzhou;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MWLibEncoder
{
  private static MWLibEncoder m_instance = null;
  public static int s_messageSize;
  public static byte[] MSG_BUFFER = new byte[1024];
  
  private MWLibEncoder() {}
  
  public static MWLibEncoder get()
  {
    if (m_instance == null) {
      m_instance = new MWLibEncoder();
    }
    return m_instance;
  }
  
  public byte[] encode2(MWLibMessage msg)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(out);
    
    int size = 0;
    dos.writeShort((short)size);
    msg.WriteObject(dos);
    
    byte[] data = out.toByteArray();
    
    // The length is known only after the whole message is written; it counts the full array,
    // including its own two bytes.
    MWLib.Mem_SetShort(data, 0, (short)data.length);
    
    return data;
  }
  
  public byte[] encode(MWLibMessage msg)
    throws IOException
  {
    s_messageSize = msg.getMessageSize();
    // getMessageSize adds 4 to the payload length and one more byte is added here, so a 10-byte
    // payload gives 15.
    s_messageSize += 1;
    int pos = 0;
    
    byte[] data = null;
    // A size above 32767 does not fit a positive short, so a zero short is written, followed by a
    // four-byte int size, and those four bytes are counted too.
    if (s_messageSize > 32767)
    {
      s_messageSize += 4;
      
      data = new byte[s_messageSize];
      
      pos = MWLib.Mem_SetShort(data, 0, (short)0);
      pos = MWLib.Mem_SetInt(data, pos, s_messageSize);
    }
    else
    {
      // Frames up to 1024 bytes reuse the shared MSG_BUFFER, so the returned array is overwritten
      // by the next encode and may be longer than the frame; its real length is the one in the
      // header.
      if (s_messageSize > 1024) {
        data = new byte[s_messageSize];
      } else {
        data = MSG_BUFFER;
      }
      pos = MWLib.Mem_SetShort(data, 0, (short)s_messageSize);
    }
    pos = MWLib.Mem_SetShort(data, pos, msg.m_type);
    

    try
    {
      if (msg.m_type < MWLibMessage.MSG_NOT_ENCODE_START)
      {
        pos = MWLib.Mem_SetByte(data, pos, (byte)(MWLibMessage.s_curRound & 0xFF));
        MWLibMessage.endcodeData(msg.m_data);
      }
      MWLib.Mem_SetArray(data, pos, msg.m_data);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return data;
  }
}
