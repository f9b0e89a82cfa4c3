/*
 * Base type of what Connector.open returns; each connection kind implements close itself.
 */
package javax.microedition.io;

import java.io.IOException;

public interface Connection {
	void close() throws IOException;
}
