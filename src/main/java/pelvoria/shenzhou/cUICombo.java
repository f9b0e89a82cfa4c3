/*
 * Drop-down component whose layout data adds an item count, that many item ids, then style, row
 * and column bytes. The display strings stay null until setItems supplies them. Hit testing uses
 * cGameUI.isComboTouched instead of the base padded rectangle.
 */
package pelvoria.shenzhou;

public class cUICombo extends cUIComponent
{

  public byte selectedIndex;

  public boolean open;

  public short[] itemIds;

  public String[] items;

  public byte styleCode;

  public byte rowCount;

  public byte colCount;

  public cUICombo(byte type, byte[] data, cUIContainer container)
  {
    super(type, data, container);
    byte itemCount = cGame.readByte(data);
    itemIds = new short[itemCount];
    items = new String[itemCount];
    for (int i = 0; i < itemCount; i++)
    {
      itemIds[i] = cGame.readShort(data);
    }
    styleCode = cGame.readByte(data);
    rowCount = cGame.readByte(data);
    colCount = cGame.readByte(data);
  }

  @Override
  public void draw()
  {
    cGameUI.paintCombo(this);
    super.afterDraw();
  }

  public void setItems(String[] items)
  {
    this.items = items;
  }

  @Override
  public boolean isTouched()
  {
      // On a hit, calls onPress directly; no release check happens here.
      boolean touchInRect =  cGameUI.isComboTouched(this);
    if (touchInRect)
      onPress();
    return touchInRect;
  }
}
