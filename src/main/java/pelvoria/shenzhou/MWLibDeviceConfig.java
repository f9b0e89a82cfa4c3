/*
 * Holds mutable static defaults for a 240 by 320 screen, the negative key codes for the soft keys,
 * fire and four directions, and an enabled flag.
 */
package pelvoria.shenzhou;

class MWLibDeviceConfig
{
  public static int screenWidth = 240;
  public static int screenHeight = 320;
  public static int keySoftLeft = -6;
  public static int keySoftRight = -7;
  public static int keyFire = -5;
  public static int keyUp = -1;
  public static int keyDown = -2;
  public static int keyLeft = -3;
  public static int keyRight = -4;
  public static boolean enabled = true;
}
