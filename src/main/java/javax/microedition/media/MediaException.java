/*
 * Checked exception thrown by Player state and timing calls, reason optional.
 */
package javax.microedition.media;

public class MediaException extends Exception {
	public MediaException() {
	}

	public MediaException(String reason) {
		super(reason);
	}
}
