package javax.microedition.io;

import java.io.IOException;

/**
 * No connection can be made for the target, e.g. an unknown URL scheme.
 */
public class ConnectionNotFoundException extends IOException {
	public ConnectionNotFoundException() {
	}

	public ConnectionNotFoundException(String s) {
		super(s);
	}
}
