package pelvoria.shenzhou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The engine base's rules that every job rests on: bytes, text, packs and sprites. */
@RunWith(MidletRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

   @Test
   public void byteHelpersWriteBigEndianAndReadBack() {
      byte[] b = new byte[32];
      int o = MWLib.Mem_SetInt(b, 0, 0x12345678);
      o = MWLib.Mem_SetShort(b, o, -2);
      o = MWLib.Mem_SetString(b, o, "天a".getBytes(java.nio.charset.StandardCharsets.UTF_8));
      assertEquals(6 + 2 + 4, o);
      assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78, -1, -2, 0, 4}, java.util.Arrays.copyOf(b, 8));
      assertEquals(0x12345678, MWLib.Mem_GetInt(b, 0));
      assertEquals(-2, MWLib.Mem_GetShort(b, 4));
      assertEquals("天a", new String(MWLib.Mem_GetString(b, 6), java.nio.charset.StandardCharsets.UTF_8));
      byte[] frame = {1, 2, 3};
      assertFalse(java.util.Arrays.equals(frame, MWLib.endecode(frame)));
      assertArrayEquals(frame, MWLib.endecode(MWLib.endecode(frame)));
   }

   /** The send queue takes the game thread's messages while the connection's thread pops them (MWLibConnect):
    * each arrives once and in order. */
   @Test
   public void aQueueFilledByOneThreadAndEmptiedByAnotherKeepsEveryItemInOrder() throws InterruptedException {
      MWLibQueue queue = new MWLibQueue();
      int n = 200000;
      int[] got = {0};
      Throwable[] fault = {null};
      Thread popper = new Thread(() -> {
         try {
            long end = System.currentTimeMillis() + 20000;
            while (got[0] < n && System.currentTimeMillis() < end) {
               Object o = queue.pop();
               if (o != null) {
                  assertEquals(got[0]++, ((Integer) o).intValue());
               }
            }
         } catch (Throwable t) {
            fault[0] = t;
         }
      });
      popper.start();
      for (int i = 0; i < n; i++) {
         for (int k = 0; k < 100 && queue.getSize() > 1; k++) {
            Thread.yield();   // pushes meet pops while the queue holds one item or none, as the game's sends do
         }
         queue.push(i);
      }
      popper.join();
      assertEquals(null, fault[0]);
      assertEquals(n, got[0]);
   }

   @Test
   public void textTableAndPacksLoadFromTheAssets() {
      cMIDlet.game = null;
      Host host = new Host();
      try {
         assertFalse(MWLib.Text_GetString(44).isEmpty());
         assertEquals("", MWLib.Text_GetString(-1));
         assertEquals("", MWLib.Text_GetString(1 << 20));
         MWLib.Pack_Open("12");
         short[] palette = (short[]) MWLib.Pack_ReadArray(6);
         MWLib.Pack_Close();
         assertEquals(11, palette.length);
         assertEquals(10, palette[10]);
      } finally {
         host.close();
      }
   }

   @Test
   public void spriteFrameDrawsItsModuleInThePaletteColour() {
      byte[] d = {0, 1, 1, 1, 0, 4, 0, 3, // one module: filled rectangle, colour 1, 4x3
            0, 1, 1, 0, 0, 0, 2, 0, 1, 0, 0, // one frame: module 0 at (2, 1), no markers
            0, 0, // no animations
            1, 2, 0, 0, 0, 0, -1, -1, 0, 0, // one palette: transparent, red
            0, 0, 0, 0, 0}; // no mappings, no image
      MWLibSprite sprite = new MWLibSprite();
      sprite.Load(d, 0);
      Image img = Image.createImage(10, 10);
      sprite.PaintFrame(img.getGraphics(), 0, 0, 0, 0);
      int[] px = new int[100];
      img.getRGB(px, 0, 10, 0, 0, 10, 10);
      assertEquals(0xFFFF0000, px[1 * 10 + 2]);
      assertEquals(0xFFFF0000, px[3 * 10 + 5]);
      assertEquals(0xFFFFFFFF, px[1 * 10 + 6]);
      assertEquals(0xFFFFFFFF, px[0]);
   }
}
