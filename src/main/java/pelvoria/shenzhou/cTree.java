/*
 * Tree node that holds a fixed number of columns of display data (text, width, height, flag,
 * offset, indent) plus links to a parent and an ordered list of children. addChild sets both
 * directions of a link, and getIndex finds a node's place among its parent's children. Getters map
 * an index at or past count to column 0. Setters ignore such an index, except setText and
 * setWidth, which report it through MWLib.Assert.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class cTree
{

  public int[] tags;

  public boolean selected;

  private cTree parent;

  /**
   * Created on the first addChild; null means no children.
   */
  private Vector children;

  private String[] texts;

  private int count;

  private int[] widths;

  private int[] heights;

  private int[] flags;

  private int[] offsets;

  private int[] indents;

  private boolean expanded;

  private boolean enabled = true;

  /**
   * Every column starts at width 60, height 20, empty text, and zero flag, offset and indent.
   */
  private void allocate(int size)
  {
    texts = new String[size];
    count = size;
    widths = new int[count];
    heights = new int[count];
    flags = new int[count];
    offsets = new int[count];
    indents = new int[count];
    for (int i = 0; i < count; i++)
    {
      widths[i] = 60;
      heights[i] = 20;
      texts[i] = "";
      flags[i] = 0;
      offsets[i] = 0;
      indents[i] = 0;
    }
  }

  public int getWidth(int index)
  {
    return widths[(index >= count ? 0 : index)];
  }

  public cTree getParent()
  {
    return parent;
  }

  public void setWidth(int index, int width)
  {
    if (index >= count)
    {
      MWLib.Assert("can't set width because the index is out of range!");
    }
    else
    {
      widths[index] = width;
    }
  }

  public void setText(int index, String text)
  {
    if (index >= count)
    {
      MWLib.Assert("can't set text because the index is out of range!");
    }
    else
    {
      texts[index] = text;
    }
  }

  private void setParent(cTree tree)
  {
    parent = tree;
  }

  public void addChild(cTree child)
  {
    if (children == null)
    {
      children = new Vector();
    }
    children.addElement(child);
    child.setParent(this);
  }

  /**
   * Opens (true) or closes a group: only an enabled node's children are drawn and take input.
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public int getHeight(int index)
  {
    return heights[(index >= count ? 0 : index)];
  }

  public void setHeight(int index, int height)
  {
    if (index < count)
    {
      heights[index] = height;
    }
  }

  public String[] getTexts()
  {
    return texts;
  }

  public int getCount()
  {
    return count;
  }

  public int getFlag(int index)
  {
    return flags[(index >= count ? 0 : index)];
  }

  public void setFlag(int index, int flag)
  {
    if (index < count)
    {
      flags[index] = flag;
    }
  }

  public int getOffset(int index)
  {
    return offsets[(index >= count ? 0 : index)];
  }

  public void setOffset(int index, int offset)
  {
    if (index < count)
    {
      offsets[index] = offset;
    }
  }

  public boolean isEnabled()
  {
    return enabled;
  }

  public int getIndex()
  {
    // Returns -1 for a root, or when the parent's children were cleared.
    return parent != null && parent.children != null ? parent.children.indexOf(this) : -1;
  }

  public int getIndent(int index)
  {
    return indents[(index >= count ? 0 : index)];
  }

  public void setIndent(int index, int indent)
  {
    if (index < count)
    {
      indents[index] = indent;
    }
  }

  /**
   * Drops the vector itself, so afterwards getChildCount returns 0 and getChild returns null until
   * addChild creates a new one.
   */
  public void clearChildren()
  {
    children = null;
  }

  /**
   * Needs a child added since creation or the last clearChildren, because children is used without
   * a null check.
   */
  public void removeChild(int index)
  {
    children.removeElementAt(index);
  }

  public int getChildCount()
  {
    return children != null ? children.size() : 0;
  }

  public cTree getChild(int index)
  {
    return children == null ? null : (cTree)children.elementAt(index);
  }

  public boolean isExpanded()
  {
    return expanded;
  }

  /**
   * Marks the node as a group row (drawn with +/-); whether it is open is isEnabled().
   */
  public void expand()
  {
    expanded = true;
  }

  /**
   * With a count of 0 or less nothing is allocated and the per-column arrays stay null, so the
   * column getters and setters must not be used on such a node.
   */
  public cTree(int count)
  {
    if (count > 0)
    {
      allocate(count);
    }
  }
}
