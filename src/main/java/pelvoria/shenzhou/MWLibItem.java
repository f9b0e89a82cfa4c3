/*
 * Plain data holder for one item's type, identifiers, texts, counts and slot index.
 */
package pelvoria.shenzhou;

public class MWLibItem
{
  byte m_type;
  byte m_sign;
  String m_id;
  String m_ditialTitle;
  String m_detialInfo;
  byte m_anim;
  int m_count;
  int[] m_data;
  short m_index;
  int m_tag;
  byte m_cornerMark;
  boolean m_isFormat;
}
