/*
 * Holds frameIndices, ten ascending short values from 1 to 11, with 8 absent.
 */
package pelvoria.shenzhou;

public interface DSPRITE {
    //框架索引
    public static final short[] frameIndices = {1, 2, 3, 4, 5, 6, 7, 9, 10, 11};
}
