package javax.microedition.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An HTTP request: set the method and headers, write the body, then read the response.
 */
public interface HttpConnection extends Connection {
	String POST = "POST";
	int HTTP_OK = 200;

	void setRequestMethod(String method) throws IOException;

	void setRequestProperty(String key, String value) throws IOException;

	DataOutputStream openDataOutputStream() throws IOException;

	int getResponseCode() throws IOException;

	String getHeaderField(String name) throws IOException;

	InputStream openInputStream() throws IOException;
}
