/*
 * A Vector that boxes primitives on add and set, unboxes them in the typed getters, and can unpack
 * a byte buffer into elements. Each getter casts the stored element, so reading an index with the
 * wrong getter throws ClassCastException.
 */
package pelvoria.shenzhou;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class MWLibVector extends Vector implements MWLibDefine {
	public MWLibVector() {
		super();
	}

	public MWLibVector(int size) {
		super(size);
	}

	public void add(byte e) {
		addElement(new Byte(e));
	}

	public void add(short e) {
		addElement(new Short(e));
	}

	public void add(int e) {
		addElement(new Integer(e));
	}

	public void add(long e) {
		addElement(new Long(e));
	}

	public void add(String e) {
		addElement(e);
	}

	/**
	 * Walks the format codes in order, reading one value per code at pos, appending it and moving
	 * pos past it. The returned pos is just after the last field, so calls can be chained over one
	 * buffer. A code that matches no case adds nothing and leaves pos unchanged.
	 */
	public int add(byte[] data, int pos, byte[] format) {
		for (int i = 0; i < format.length; i++) {
			switch (format[i]) {
			case BYTE:
				add(MWLib.Mem_GetByte(data, pos));
				pos += BYTE_LENGTH;
				break;
			case SHORT:
				add(MWLib.Mem_GetShort(data, pos));
				pos += SHORT_LENGTH;
				break;
			case INT:
				add(MWLib.Mem_GetInt(data, pos));
				pos += INT_LENGTH;
				break;
			case LONG:
				add(MWLib.Mem_GetLong(data, pos));
				pos += LONG_LENGTH;
				break;
			case UTF:
				byte[] utf;
				utf = MWLib.Mem_GetString(data, pos);
				try {
					add(new String(utf, MWLib.text_encoding));
				} catch (UnsupportedEncodingException e) {
					MWLib.Assert("encode utf-8 error!");
				}
				// Skips the length header plus the string's byte count, not its character count.
				pos += UTFHEAD_LENGTH + utf.length;
				break;
			}
		}
		return pos;
	}

	public void set(int index, byte e) {
		setElementAt(new Byte(e), index);
	}

	public void set(int index, short e) {
		setElementAt(new Short(e), index);
	}

	public void set(int index, int e) {
		setElementAt(new Integer(e), index);
	}

	public void set(int index, long e) {
		setElementAt(new Long(e), index);
	}

	public void set(int index, String e) {
		setElementAt(e, index);
	}

	public byte getByte(int pos) {
		return ((Byte) (elementAt(pos))).byteValue();
	}

	public short getShort(int pos) {
		return ((Short) (elementAt(pos))).shortValue();
	}

	public int getInt(int pos) {
		return ((Integer) (elementAt(pos))).intValue();
	}

	public long getLong(int pos) {
		return ((Long) (elementAt(pos))).longValue();
	}

	public String getUTF(int pos) {
		return (String) elementAt(pos);
	}
}
