package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A TCP connection. Options as in MIDP: 0 DELAY (0 turns Nagle's delay off), 1 LINGER (seconds,
 * 0 off), 2 KEEPALIVE (0 off), 3 RCVBUF and 4 SNDBUF (bytes).
 */
public interface SocketConnection extends Connection {
	void setSocketOption(byte option, int value) throws IOException;

	InputStream openInputStream() throws IOException;

	OutputStream openOutputStream() throws IOException;
}
