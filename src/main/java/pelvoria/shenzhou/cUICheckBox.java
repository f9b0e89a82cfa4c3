/*
 * Check box whose checked value, read with the layout data, flips between 0 and 1 on each release
 * after the base release handling, and selects the checked or unchecked icon when drawn.
 */
package pelvoria.shenzhou;

public class cUICheckBox extends cUIComponent
{

  public short imageId;

  public byte frame;

  /**
   * check boxes' state, can be 1 or 0
   */
  public byte checked;

  public cUICheckBox(byte type, byte[] data, cUIContainer container)
  {
    super(type, data, container);
    imageId = cGame.readShort(data);
    frame = cGame.readByte(data);
    checked = cGame.readByte(data);
  }

  @Override
  public void draw()
  {
      cGameUI.paintNamedIcon(imageId, x+container.baseX, y+container.baseY, this.checked == 1);
      super.afterDraw();
  }

  @Override
  public void onRelease()
  {
      super.onRelease();
      checked ^= 1;
  }
}
