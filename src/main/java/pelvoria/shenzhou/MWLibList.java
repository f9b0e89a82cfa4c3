/*
 * A tree node holding one row of column texts, with a width and anchor for each column, an int
 * data array, and child nodes in a Vector. add links a child and sets its parent, which lets
 * getIndex find the node among its siblings. equals compares texts first and then data. It checks
 * only the entries flagged by this node's setColTextMatch and setDataMatch.
 */
package pelvoria.shenzhou;

import java.util.Vector;

public class MWLibList
{
  private String[] text;
  private int[] width;
  private int[] anchor;
  private int col;
  public int[] data;
  private int[] dataMatch;
  private int[] textMatch;
  private boolean isOpen = true;
  private boolean isChoose;
  private MWLibList parent;
  private Vector nodes;
  
  public MWLibList(int col)
  {
    // With col 0 or less the column arrays stay null and col stays 0, so the column setters only
    // call Assert.
    if (col > 0) {
      setText(new String[col]);
    }
  }
  
  private void setParent(MWLibList parent)
  {
    this.parent = parent;
  }
  
  public MWLibList getParent()
  {
    return parent;
  }
  
  private void setText(String[] text)
  {
    this.text = text;
    textMatch = new int[text.length];
    col = text.length;
    width = new int[col];
    anchor = new int[col];
    // Each column starts with width 60, anchor 20 and empty text.
    for (int i = 0; i < col; i++)
    {
      width[i] = 60;
      anchor[i] = 20;
      this.text[i] = "";
    }
  }
  
  public void setColText(int index, String text)
  {
    if (index >= col) {
      MWLib.Assert("can't set text because the index is out of range!");
    } else {
      this.text[index] = text;
    }
  }
  
  public String[] getText()
  {
    return text;
  }
  
  public int getCol()
  {
    return col;
  }
  
  public void setColWidth(int index, int width)
  {
    if (index >= col) {
      MWLib.Assert("can't set width because the index is out of range!");
    } else {
      this.width[index] = width;
    }
  }
  
  public int getColWidth(int index)
  {
    // An index past the last column falls back to column 0; a negative index is not checked.
    return this.width[(index >= col ? 0 : index)];
  }
  
  public void setColTextMatch(int index)
  {
    if ((index >= col) || (textMatch == null)) {
      MWLib.Assert("can't set match because the index is out of range!");
    } else {
      textMatch[index] = 1;
    }
  }
  
  /**
   * The flag array is created on first use, sized to the data array at that moment; flags set
   * before data exists, or past its end, are dropped silently.
   */
  public void setDataMatch(int index)
  {
    if ((data != null) && (dataMatch == null)) {
      dataMatch = new int[data.length];
    }
    if ((data != null) && (index < data.length) && (dataMatch != null)) {
      dataMatch[index] = 1;
    }
  }
  
  public void setColAnchor(int index, int anchor)
  {
    if (index < col) {
      this.anchor[index] = anchor;
    }
  }
  
  public int getColAnchor(int index)
  {
    return this.anchor[(index >= col ? 0 : index)];
  }
  
  public void setState(boolean isOpen)
  {
    this.isOpen = isOpen;
  }
  
  public boolean getState()
  {
    return isOpen;
  }
  
  public void setChoose(boolean isChoose) {}
  
  public boolean getChoose()
  {
    return isChoose;
  }
  
  public int getIndex()
  {
    // The root gives -1; indexOf uses Object.equals, which the equals(MWLibList) overload does not
    // replace, so the node is found by identity.
    return parent != null ? parent.nodes.indexOf(this) : -1;
  }
  
  public void add(MWLibList node)
  {
    if (nodes == null) {
      nodes = new Vector();
    }
    nodes.addElement(node);
    node.setParent(this);
  }
  
  private Vector getNodes()
  {
    return nodes;
  }
  
  public int getSize()
  {
    return nodes != null ? nodes.size() : 0;
  }
  
  public MWLibList getNode(int index)
  {
    return nodes == null ? null : (MWLibList)nodes.elementAt(index);
  }
  
  /**
   * This node's flags decide which entries count, not the argument's.
   */
  public boolean equals(MWLibList list)
  {
    return equals(list, textMatch, dataMatch);
  }
  
  private boolean equals(MWLibList list, int[] textMatch, int[] dataMatch)
  {
    boolean isEqual = false;
    if ((text == null) && (list.text == null)) {
      isEqual = true;
    }
    if ((text != null) && (list.text != null) && (text.length == list.text.length)) {
      // isEqual is set only when the loop reaches the last index without a break, so two empty
      // data arrays compare unequal.
      for (int i = 0; i < text.length; i++)
      {
        // textMatch exists whenever text does, so only flagged columns are compared: with column 1
        // flagged, ["a","x"] equals ["b","x"], and with no flags any two rows of equal length
        // match.
        if (((textMatch == null) || (textMatch[i] != 0)) && (!text[i].equals(list.text[i]))) {
          break;
        }
        if (i == text.length - 1) {
          isEqual = true;
        }
      }
    }
    if (!isEqual) {
      return false;
    }
    isEqual = false;
    if ((data == null) && (list.data == null)) {
      isEqual = true;
    }
    if ((data != null) && (list.data != null) && (data.length == list.data.length)) {
      for (int i = 0; i < data.length; i++)
      {
        if (((dataMatch == null) || (dataMatch[i] != 0)) && (data[i] != list.data[i])) {
          break;
        }
        if (i == data.length - 1) {
          isEqual = true;
        }
      }
    }
    return isEqual;
  }
  
  public void draw(int x, int y) {}
}
