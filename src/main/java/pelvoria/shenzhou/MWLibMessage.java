/*
 * Represents one protocol message as a short type and a byte payload, with static round, ring and
 * key counters shared by every message. endcodeData XOR-scrambles the payloads of types below
 * MSG_NOT_ENCODE_START and also advances the counters. Because of this, the round byte and keys of
 * each message depend on how many messages were encoded before it. reSetEncode zeroes all three
 * counters. GetMessage and GetMessage2 build incoming messages, taking the payload length from
 * MWLibConnectManager.s_readSzie minus a six-byte header.
 */
package pelvoria.shenzhou;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MWLibMessage
{
  public static final int MSG_NOT_ENCODE_START = 4999;
  public short m_type;
  public byte m_protocol;
  protected byte[] m_data;
  protected long m_time;
  public static int s_curRound;
  public static int s_curRing;
  public static int s_curEncodeKey;
  
  public static void reSetEncode()
  {
    s_curRound = 0;
    s_curRing = 0;
    s_curEncodeKey = 0;
  }
  
  public MWLibMessage(short type)
  {
    m_type = type;
    m_time = System.currentTimeMillis();
  }
  
  protected MWLibMessage()
  {
    m_time = System.currentTimeMillis();
  }
  
  public void WriteObject(DataOutputStream out)
    throws IOException
  {
    out.writeShort(m_type);
    if (m_type < MSG_NOT_ENCODE_START)
    {
      // The round byte is written before scrambling, so it carries the value used as this
      // payload's second key.
      out.writeByte(s_curRound & 0xFF);
      
      endcodeData(m_data);
    }
    out.write(m_data);
  }
  
  public static void endcodeData(byte[] data)
  {
    // With key 0 the payload is left unchanged, but the counters still advance below.
    if (s_curEncodeKey != 0)
    {
      int nlen = data.length;
      for (int i = 0; i < nlen; i++)
      {
        int nkey = 0;
        // Keys rotate by byte position: with key 0x10, round 5 and ring 0, bytes 0, 1 and 2 are
        // XORed with 0x10, 0x05 and 0x00; & binds tighter than ^, so the key is masked before the
        // XOR.
        int j = i % 3;
        if (j == 0) {
          nkey = s_curEncodeKey;
        } else if (j == 1) {
          nkey = s_curRound;
        } else {
          nkey = s_curRing;
        }
        data[i] = ((byte)(data[i] ^ nkey & 0xFF));
      }
    }
    s_curRound += 1;
    // Round wraps at 256 into ring, e.g. round 255 becomes 0 and ring goes up by 1; ring itself
    // wraps to 0 at 256.
    if (s_curRound >= 256)
    {
      s_curRound = 0;
      s_curRing += 1;
      if (s_curRing >= 256) {
        s_curRing = 0;
      }
    }
  }
  
  public final int getMessageSize()
  {
    // Two length bytes and two type bytes on top of the payload.
    return m_data.length + 4;
  }
  
  public void ReadObject(DataInputStream in)
    throws IOException
  {
    m_type = in.readShort();
    
    // s_readSzie must already hold the whole frame length; the six header bytes are taken off it.
    int nSize = MWLibConnectManager.s_readSzie - 6;
    if (nSize < 0) {
      throw new IOException("Invalid message size: " + MWLibConnectManager.s_readSzie);
    }
    
    m_data = new byte[nSize];
    
    in.read(m_data);
  }
  
  public static MWLibMessage GetMessage2(byte[] data, int offset)
    throws IOException
  {
    // The payload must fit in the bytes left after offset and the two type bytes: s_readSzie 20,
    // 24 bytes and offset 4 give 18 available and a 14-byte payload.
    checkDataSize(data.length - offset - 2);
    
    MWLibMessage tmp = new MWLibMessage();
    
    ByteArrayInputStream in = new ByteArrayInputStream(data);
    if (offset > 0) {
      in.skip(offset);
    }
    DataInputStream dis = new DataInputStream(in);
    tmp.ReadObject(dis);
    
    return tmp;
  }
  
  public static MWLibMessage GetMessage(byte[] data, int offset)
    throws IOException
  {
    MWLibMessage tmp = new MWLibMessage();
    
    tmp.m_type = MWLib.Mem_GetShort(data, offset);
    
    // The payload is copied from fixed index 6, which follows the type only when offset is 4, as
    // MWLibDecoder passes.
    tmp.m_data = new byte[checkDataSize(data.length - 6)];
    try
    {
      MWLib.Mem_GetArray(data, 6, tmp.m_data);
    }
    catch (Exception e)
    {
      // A failed copy is printed and leaves the payload zero-filled.
      e.printStackTrace();
    }
    return tmp;
  }
  
  private static int checkDataSize(int available)
    throws IOException
  {
    int nSize = MWLibConnectManager.s_readSzie - 6;
    // Throws when the size is negative or larger than the bytes available, otherwise returns the
    // payload length.
    if ((nSize < 0) || (nSize > available)) {
      throw new IOException("Invalid message size: " + MWLibConnectManager.s_readSzie);
    }
    return nSize;
  }
}
