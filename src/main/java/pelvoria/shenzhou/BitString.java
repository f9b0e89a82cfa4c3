/*
 * Mutable pair of a byte length and a short value, both starting at zero.
 */
package pelvoria.shenzhou;

class BitString {
    public byte len;
    public short val;

    public BitString() {
        len = (byte) 0;
        val = (short) 0;
    }
}
