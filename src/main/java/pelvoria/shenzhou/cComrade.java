/*
 * A comrade record decoded from a server packet. The byte constructor reads fields in a fixed
 * order through cConnect, so the order must match the sender's. From protocol version 7 on, four
 * more fields follow; on older versions they stay zero or null.
 */
package pelvoria.shenzhou;

class cComrade {

	public int id;
	public String name;
	public byte rank;
	public byte gender;
	public byte status;
	public String title;
        public int level;
        public int score;
        public String signature;
        public byte flags;

	public cComrade() {
	}

	public cComrade(byte[] bytes) {
		id = cConnect.readInt(bytes);
		name = cConnect.readString(bytes);
		rank = cConnect.readByte(bytes);
		gender = cConnect.readByte(bytes);
		status = cConnect.readByte(bytes);
		title = cConnect.readString(bytes);

		// Extra fields sent from protocol version 7 on
		if (cConnect.protocolVersion>=7) {
			level = cConnect.readInt(bytes);
			score  = cConnect.readInt(bytes);
			signature = cConnect.readString(bytes);
			flags =cConnect.readByte(bytes);
		}
	}
}
