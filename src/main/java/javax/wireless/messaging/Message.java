/*
 * Base of wireless messages, carrying only an address to set and read.
 */
package javax.wireless.messaging;

public interface Message {
	void setAddress(String addr);

	String getAddress();
}
