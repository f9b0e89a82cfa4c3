/*
 * Turns received byte arrays into MWLibMessage objects through one lazily created shared instance.
 * decode reads and discards the int at offset 0, then parses the type from offset 4. The inner
 * MessageParts class collects chunks in an MWLibQueue and joins them in push order for GetMessage2
 * once their total length matches the expected size.
 */
package pelvoria.shenzhou;

import java.io.IOException;

public class MWLibDecoder
{
  private static MWLibDecoder m_instance = null;
  
  public static MWLibDecoder get()
  {
    if (m_instance == null) {
      m_instance = new MWLibDecoder();
    }
    return m_instance;
  }
  
  private MessageParts m_buffers = null;
  
  private MWLibDecoder() {}
  
  class MessageParts
  {
    public int m_size;
    public int m_partsSize;
    public MWLibQueue m_parts;
    
    public MessageParts(int size)
    {
      m_size = size;
      m_parts = new MWLibQueue();
    }
    
    public void add(byte[] data)
    {
      m_parts.push(data);
      m_partsSize += data.length;
    }
    
    public MWLibMessage build()
      throws IOException
    {
      // No message is built until the added lengths equal m_size exactly, so a short or overlong
      // set of parts gives null.
      if (m_partsSize != m_size) {
        return null;
      }
      
      byte[] data = new byte[m_size];
      
      int offset = 0;
      
      while (!m_parts.isEmpty())
      {
        byte[] part = (byte[])m_parts.pop();
        System.arraycopy(part, 0, data, offset, part.length);
        offset += part.length;
      }
      
      return MWLibMessage.GetMessage2(data, 4);
    }
  }
  
  public void clear() {}
  
  public MWLibMessage decode(byte[] data)
    throws IOException
  {
    // Null input returns null rather than throwing.
    if (data == null) {
      return null;
    }
    
    MWLib.Mem_GetInt(data, 0);
    
    return MWLibMessage.GetMessage(data, 4);
  }
}
