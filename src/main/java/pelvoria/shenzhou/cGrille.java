/*
 * Holds a rectangle given as left, top, right and bottom, with public fields for grid spacing and
 * count.
 */
package pelvoria.shenzhou;

public class cGrille {
   public int spacingX;
   public int spacingY;
   public int count;
   public int left;
   public int top;
   public int right;
   public int bottom;

   public int[] toArray() {
      return new int[]{this.left, this.top, this.right, this.bottom};
   }

   public int getLeft() {
      return this.left;
   }

   public int getTop() {
      return this.top;
   }

   public cGrille(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }

   /**
    * With this constructor, right and bottom stay 0.
    */
   public cGrille(int left, int top) {
      this.left = left;
      this.top = top;
   }
}
