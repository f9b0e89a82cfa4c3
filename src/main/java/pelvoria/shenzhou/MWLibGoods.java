/*
 * Keeps a fixed-capacity array of MWLibItem slots indexed by pack position, with a parallel
 * m_tagIndex array that maps the focus position m_currentIndex to a slot. Items are placed or
 * cleared by slot. arrangeGoods packs them to the front, and addSize grows both arrays while
 * keeping their contents. changeGoodsPage moves m_showLineStart by whole rows and drops the focus.
 */
package pelvoria.shenzhou;

public class MWLibGoods
{
  int m_currentIndex;
  int m_size;
  int m_showSize;
  int m_countPreRow;
  MWLibItem[] m_items;
  int[] m_tagIndex;
  int m_showLineStart;
  int m_tag;
  
  public MWLibGoods() {}
  
  public MWLibGoods(int p_size, int p_row)
  {
    m_size = p_size;
    m_showSize = p_size;
    m_countPreRow = p_row;
    m_items = new MWLibItem[m_size];
    m_tagIndex = new int[m_size];
    m_showLineStart = 0;
  }
  
  public MWLibGoods(int p_size, int p_row, int p_tag)
  {
    m_size = p_size;
    m_showSize = p_size;
    m_countPreRow = p_row;
    m_items = new MWLibItem[m_size];
    m_tag = p_tag;
    m_tagIndex = new int[m_size];
    m_showLineStart = 0;
  }
  
  public void addGoods(int p_packIndex, MWLibItem p_item)
  {
    // The slot number is also stored in the item's m_index, while a null item just empties the
    // slot.
    m_items[p_packIndex] = p_item;
    if (p_item != null) {
      p_item.m_index = ((short)p_packIndex);
    }
  }
  
  public void removeGoods(int p_packIndex)
  {
    m_items[p_packIndex] = null;
  }
  
  public int arrangeGoods()
  {
    // Order is kept and the count is returned, e.g. [A, null, B] becomes [A, B, null] and returns
    // 2; items keep the m_index they had before.
    MWLibItem[] tempItems = m_items;
    m_items = new MWLibItem[m_size];
    int index = 0;
    for (int i = 0; i < m_size; i++) {
      if (tempItems[i] != null)
      {
        m_items[index] = tempItems[i];
        index++;
      }
    }
    return index;
  }
  
  /**
   * A negative offset makes the new arrays shorter than the old ones, so arraycopy throws;
   * m_showSize is only ever raised here.
   */
  public void addSize(int p_offSize)
  {
    m_size += p_offSize;
    MWLibItem[] temp = m_items;
    m_items = new MWLibItem[m_size];
    System.arraycopy(temp, 0, m_items, 0, temp.length);
    
    int[] temp2 = m_tagIndex;
    m_tagIndex = new int[m_size];
    System.arraycopy(temp2, 0, m_tagIndex, 0, temp2.length);
    if (m_size > m_showSize) {
      m_showSize = m_size;
    }
  }
  
  public void reset()
  {
    m_items = null;
    MWLib.Gc();
    m_items = new MWLibItem[m_size];
  }
  
  public MWLibItem getGoods(String p_id)
  {
    for (int i = 0; i < m_items.length; i++) {
      // The first item in slot order whose id is a suffix of p_id matches, e.g. p_id "A12" finds
      // an item with id "12".
      if ((m_items[i] != null) && (p_id.endsWith(m_items[i].m_id))) {
        return m_items[i];
      }
    }
    return null;
  }
  
  public void setShowSize(int p_showSize)
  {
    m_showSize = p_showSize;
  }
  
  public int getGoodsCount()
  {
    int count = 0;
    for (int i = 0; i < m_size; i++) {
      if (m_items[i] != null) {
        count++;
      }
    }
    return count;
  }
  
  public MWLibItem getFocusGoods()
  {
    // m_currentIndex must point into m_tagIndex; after changeGoodsPage it is -1 and this lookup
    // throws.
    return m_items[m_tagIndex[m_currentIndex]];
  }
  
  public void changeGoodsPage(byte p_type, int p_showrow)
  {
    // Type 0 moves the view up, type 1 moves it down, and any other type leaves it where it is.
    if (p_type == 0) {
      m_showLineStart -= p_showrow;
    } else if (p_type == 1) {
      m_showLineStart += p_showrow;
    }
    m_currentIndex = -1;
  }
}
