/*
 * Base for UI widgets loaded from layout bytes. The constructor reads the shared fields in a fixed
 * order and subclasses then read their own, so that order must match the data. Positions are
 * relative to the owning container's baseX/baseY. isTouched turns touch points into onPress and
 * onRelease, which record focus in static cGameUI fields that isFocused and getFocusState read
 * back. The remaining methods draw strings and sprites relative to the component.
 */
package pelvoria.shenzhou;

public class cUIComponent
{

  public static final int[] palette =
  {
    -16777216, 
    -1, 
    -65536, 
    -16711936, 
    -16776961, 
    -12910532, 
    -945847, 
    -32768, 
    -12544
  };

  public short focusId;

  public short x;

  public short y;

  public short width;

  public short height;

  public short textId;

  public byte imageType;

  public short imageIndex;

  public short frameIndex;

  public int extraData;

  public cUIContainer container;

  public int groupId = -1;

  public byte type;

  public boolean active;
  
  public boolean soundMuted;

  public static void resetPressPoint()
  {
    MWLib.m_releaseY = -1;
    MWLib.m_releaseX = -1;
    MWLib.m_pressY = -1;
    MWLib.m_pressX = -1;
  }

  /**
   * Focus fields change only when the container is visible. The press point is cleared and
   * vibration runs in every case, and sound 10 plays unless soundMuted is set.
   */
  public void onPress()
  {
    if (container.visible)
    {
      cGameUI.keyCode = focusId;
      cGameUI.focusComponent = this;
      cGameUI.clicked = true;
      cGameUI.isLocked = true;
    }
    resetPressPoint();
    vibrate();
    if(!soundMuted) cGameUtils.playSound(10);
  }

  /**
   * Sets the focus fields only when the container is hidden, then always clears focusComponent, so
   * after a release getFocusState can report at most 2.
   */
  public void onRelease()
  {
    if (!container.visible)
    {
      cGameUI.keyCode = focusId;
      cGameUI.focusComponent = this;
      cGameUI.clicked = true;
      cGameUI.isLocked = true;
    }
    cGameUI.focusComponent = null;
    resetPressPoint();
  }

  public void draw()
  {
  }

  public boolean isTouched()
  {
    boolean bTouched = false;

    // the touch area grows by up to 4 pixels in each direction
    int padX = width / 5;
    // Example: width 100 and height 30 give padX 4 and padY 4, so the hit rectangle starts 2
    // pixels left and above and is 104 by 34; width 10 gives padX 2.
    int padY = height / 3;
    if (padX > 4)
      padX = 4;
    if (padY > 4)
      padY = 4;

    int rect_x = getScreenX() - padX / 2;
    if (rect_x < 0)
      rect_x = 0;
    int rect_y = getScreenY() - padY / 2;
    if (rect_y < 0)
      rect_y = 0;
    int rect_w = width + padX;
    int rect_h = height + padY;


    // Layout coordinates are multiplied by s_drawScaleX/Y and divided by 100 before the hit test.
    if ( cGameUI.isTouchPressInRect(
      MWLib.s_drawScaleX * rect_x / 100,
      MWLib.s_drawScaleY * rect_y / 100,
      rect_w * MWLib.s_drawScaleX / 100,
      rect_h * MWLib.s_drawScaleY / 100,
      true))
    {
      bTouched = true;
      onPress();
    }
    
    // Release is checked only while cGameUI.clicked is false; a press in a visible container sets
    // it above, so the same call then skips release handling.
    if (!cGameUI.clicked)
    {

      if ( cGameUI.isTouchReleaseInRect(
              MWLib.s_drawScaleX * rect_x / 100, 
              MWLib.s_drawScaleY * rect_y / 100,
              rect_w * MWLib.s_drawScaleX / 100, 
              rect_h * MWLib.s_drawScaleY / 100,
              true))
      {
        onRelease();
        bTouched = true;
      }
    }

    return bTouched;
  }

  public void afterDraw()
  {
  }

  public void update()
  {
  }

  /**
   * Anchor 4 starts the text at x, 8 ends it at x + w, and 2 centres it on x + w/2. All three
   * centre the text vertically at y + h/2, and any other anchor draws nothing.
   */
  public void drawStringWithFont(
    String text, 
    int x, 
    int y, 
    int w, 
    int h, 
    int anchor, 
    int color1, 
    int color2)
  {
    if (text != null)
    {
      switch (anchor)
      {
        case 4:
          cGameUtils.drawOutlinedString(MWLib.g, text, color1, color2, x, y + (h >> 1), 6);
          break;
        case 8:
          cGameUtils.drawOutlinedString(MWLib.g, text, color1, color2, x + w, y + (h >> 1), 10);
          break;
        case 2:
          cGameUtils.drawOutlinedString(MWLib.g, text, color1, color2, x + (w >> 1), y + (h >> 1), 3);
      }

    }
  }

  public void drawText(String text, int x, int y, int anchor, int color)
  {
    drawStringAligned(text, x, y, width, height, anchor, color);
  }

  /**
   * Draws the text in lines no wider than w, 22 pixels apart.
   */
  public void drawWrappedString(String text, int x, int y, int w, int h, int anchor, int color)
  {
    if (MWLib.GetStringWidth(text) <= w)
    {
      drawStringAligned(text, x, y, w, h, anchor, color);
    }
    else
    {
      int length = text.length();
      int endIndex = 3;
      int marker = 0;
      int offset = 0;
      // Greedy wrap: the line grows one character at a time, and when it first exceeds w it is
      // drawn without the last character and the next line starts at that character. If 10
      // characters fit, the 11th triggers drawing characters 0-9, and the next line begins at
      // character 10.
      for (int i = endIndex; i <= length; i++)
      {
        if (MWLib.GetStringWidth(text.substring(marker, i)) > w)
        {
          drawStringTop(text.substring(marker, i - 1), x, y + offset * 22, w, h, anchor, color);
          marker = i - 1;
          offset++;
          i = marker + 1;
        }
      }
      // Draws whatever remains after the last break.
      drawStringTop(text.substring(marker), x, y + offset * 22, w, h, anchor, color);
    }
  }

  /**
   * Same anchor handling as drawStringWithFont, but draws plain text in one colour.
   */
  public void drawStringAligned(String text, int x, int y, int w, int h, int anchor, int color)
  {
    if (text != null)
    {
      MWLib.SetColor(color);
      switch (anchor)
      {
        case 4:
          MWLib.DrawString(MWLib.g, text, x, y + (h >> 1), 6);
          break;
        case 8:
          MWLib.DrawString(MWLib.g, text, x + w, y + (h >> 1), 10);
          break;
        case 2:
          MWLib.DrawString(MWLib.g, text, x + (w >> 1), y + (h >> 1), 3);
      }

    }
  }

  /**
   * Like drawStringAligned, but y is the top of the text rather than centred in h, so h is not
   * used.
   */
  public void drawStringTop(String text, int x, int y, int w, int h, int anchor, int color)
  {
    if (text != null)
    {
      MWLib.SetColor(color);
      switch (anchor)
      {
        case 4:
          MWLib.DrawString(MWLib.g, text, x, y, 20);
          break;
        case 8:
          MWLib.DrawString(MWLib.g, text, x + w, y, 24);
          break;
        case 2:
          MWLib.DrawString(MWLib.g, text, x + (w >> 1), y, 17);
      }

    }
  }

  public static void vibrate()
  {
      // Skipped when bit 11 of cGameSystem.settingFlags is 1.
      if (cGameAssist.getBit(cGameSystem.settingFlags, 11) != 1)
      {
          cMIDlet.vibrateDevice(vibratePattern, -1);
      }
  }

  /**
   * Looks up string id through cGameUtils.getString and draws it at x, y relative to the
   * component, aligned within the component's own width and height; negative ids draw nothing.
   */
  public void drawImage(int id, int x, int y, int anchor, int color)
  {
    if (id >= 0)
    {
      String text = cGameUtils.getString(id);
      this.drawText(text, this.x + container.baseX + x, this.y + container.baseY + y, anchor, color);
    }
  }

  public void paint()
  {
    drawFrame();
  }

  public void drawFrame()
  {
    // A negative imageType or imageIndex means no sprite is drawn.
    if (imageType >= 0 && imageIndex >= 0)
    {
      int x = this.x + container.baseX;
      int y = this.y + container.baseY;
      cGameUI.drawSpriteAt(imageType, imageIndex, x, y, width, height, frameIndex);
    }
  }

  public final int getScreenX()
  {
    return container.baseX + x;
  }

  public final int getScreenY()
  {
    return container.baseY + y;
  }

  public final int getCenterX()
  {
    return container.baseX + x + (width >> 1);
  }

  public final int getCenterY()
  {
    return container.baseY + y + (height >> 1);
  }

  public final boolean isFocused()
  {
    return cGameUI.isLocked && cGameUI.keyCode == focusId;
  }

  /**
   * Returns 1 for the component pressed last, 2 for one whose focusId matches a locked keyCode,
   * and 0 otherwise.
   */
  public final int getFocusState()
  {    return cGameUI.focusComponent == this ? 1 : isFocused() ? 2 : 0;
  }

  public cUIComponent(byte type, byte[] data, cUIContainer container)
  {
    this.type = type;
    focusId = cGame.readShort(data);
    x = cGame.readShort(data);
    y = cGame.readShort(data);
    width = cGame.readShort(data);
    height = cGame.readShort(data);
    textId = cGame.readShort(data);
    imageType = cGame.readByte(data);
    imageIndex = cGame.readShort(data);
    frameIndex = cGame.readByte(data);
    extraData = cGame.readInt(data);
    groupId = cGame.readByte(data);
    this.container = container;
  }

public static final long[] vibratePattern = new long[] {
    0, 20};

}
