/*
 * Touchable button drawn through cGameUI.drawButton, with an image id and frame added after the
 * base component data. A state of 2 hides it, and any nonzero state blocks touches; locked or
 * pressed forces focus look 2.
 */
package pelvoria.shenzhou;

public class cUIButton extends cUIComponent
{

  public short imageId;

  public byte frame;

  public byte state;

  public boolean pressed;

  public boolean locked;

  public cUIButton(byte id, byte[] data, cUIContainer container)
  {
    super(id, data, container);
    imageId = cGame.readShort(data);
    frame = cGame.readByte(data);
    state = 0;
  }

  @Override
  public void draw()
  {
    if (state != 2 && active)
    {
      cGameUI.drawButton(
        textId,
        locked || pressed ? 2 : getFocusState(),
        this);
      super.afterDraw();
    }
  }

  public void setState(int n)
  {
    state = (byte) n;
  }

  @Override
  public boolean isTouched()
  {
    return state == 0 && active ? super.isTouched() : false;
  }
}
