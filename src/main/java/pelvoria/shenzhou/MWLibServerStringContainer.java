/*
 * Stores strings either in a fixed array addressed by key (type 0) or in a Hashtable keyed by
 * Integer (type 1), chosen once in the constructor. In dynamic mode add hands out fresh keys from
 * a counter starting at 1 whenever the given key is not already present, so the returned key is
 * the one to use. clear also resets that counter. With any other type no storage is made, add
 * returns -1 and getSize returns -1.
 */
package pelvoria.shenzhou;

import java.util.Hashtable;

public class MWLibServerStringContainer
{
  public static final int CONTAINER_TYPE_STATIC = 0;
  public static final int CONTAINER_TYPE_DYNAMIC = 1;
  public int m_containerType = -1;
  public int m_containerDynamicKeyTick = 1;
  
  private String[] m_containerStatic = null;
  private Hashtable m_containerDynamic = null;
  
  public MWLibServerStringContainer(int p_poolType, int p_poolSize)
  {
    switch (p_poolType)
    {
    case 0: 
      m_containerStatic = new String[p_poolSize];
      break;
    case 1: 
      m_containerDynamic = new Hashtable();
    }
    m_containerType = p_poolType;
  }
  
  public void clear()
  {
    switch (m_containerType)
    {
    case 0: 
      java.util.Arrays.fill(m_containerStatic, null);
      break;
    case 1: 
      m_containerDynamic.clear();
      m_containerDynamicKeyTick = 1;
    }
  }
  
  public int add(int p_key, String p_value)
  {
    switch (m_containerType)
    {
    case 0: 
      // The key must lie from 0 to the pool size minus one and is returned unchanged.
      m_containerStatic[p_key] = p_value;
      break;
    case 1: 
      // On an empty container, add(5, "a") stores under 1 and returns 1, add(1, "b") replaces that
      // entry, and add(0, "c") returns 2.
      if ((p_key <= 0) || (m_containerDynamic.get(new Integer(p_key)) == null))
      {
        m_containerDynamic.put(new Integer(m_containerDynamicKeyTick), p_value);
        p_key = m_containerDynamicKeyTick;
        m_containerDynamicKeyTick += 1;
      }
      else
      {
        m_containerDynamic.put(new Integer(p_key), p_value);
      }
      break;
    default: 
      p_key = -1;
    }
    return p_key;
  }
  
  public void remove(int p_key)
  {
    switch (m_containerType)
    {
    case 0: 
      m_containerStatic[p_key] = null;
      break;
    case 1: 
      m_containerDynamic.remove(new Integer(p_key));
    }
  }
  
  public String getValue(int p_key)
  {
    // "" remains only for an unknown type; an empty static slot or a missing dynamic key gives
    // null.
    String value = "";
    switch (m_containerType)
    {
    case 0: 
      value = m_containerStatic[p_key];
      break;
    case 1: 
      value = (String)m_containerDynamic.get(new Integer(p_key));
    }
    return value;
  }
  
  public String getAndRemoveValue(int p_key)
  {
    String sVale = null;
    // Every type other than 1 is treated as the static array.
    if (m_containerType == 1)
    {
      sVale = (String)m_containerDynamic.remove(new Integer(p_key));
    }
    else
    {
      sVale = m_containerStatic[p_key];
      m_containerStatic[p_key] = null;
    }
    return sVale;
  }
  
  public int getSize()
  {
    // The static pool reports its capacity, the dynamic one its entry count.
    int length = -1;
    switch (m_containerType)
    {
    case 0: 
      length = m_containerStatic.length;
      break;
    case 1: 
      length = m_containerDynamic.size();
    }
    return length;
  }
}
