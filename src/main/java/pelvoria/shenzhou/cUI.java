package pelvoria.shenzhou;

public class cUI
{
  /**
   * Row of the focused cell in the current container's grid (see cUIContainer.cellIndex).
   */
  public static byte savedIndex;

  /**
   * Column of the focused cell.
   */
  public static byte pendingIndex;

  /**
   * Containers belonging to this UI
   */
  public cUIContainer[] containers;

  /**
   * current container
   */
  public byte currentIndex = 0;

  /**
   * Loading all the containers
   */
  public cUI(byte[] data)
  {
    // A count byte over 127 reads as negative and the array allocation throws. Each container then
    // reads its own block from the same data in order.
    byte length = cGame.readByte(data);
    containers = new cUIContainer[length];
    for (int i = 0; i < length; i++)
    {
      containers[i] = new cUIContainer(data);
    }
  }

  public void updateCurrent()
  {
    containers[currentIndex].update();
  }

  public void paintCurrent()
  {
    containers[currentIndex].navigate();
  }

  public void pressCurrent()
  {
    containers[currentIndex].clearAll();
  }

  public cUIContainer getCurrent()
  {
    return containers[currentIndex];
  }

  public void resetAll()
  {
    // Only hides the containers. currentIndex is unchanged.
    for (int i = 0; i < containers.length; i++)
    {
      containers[i].visible = false;
    }
  }
}
