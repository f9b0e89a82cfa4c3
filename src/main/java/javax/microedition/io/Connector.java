package javax.microedition.io;

import android.telephony.SmsManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Opens a connection by URL scheme: http:// and https:// give an HttpConnection over
 * HttpURLConnection, socket://host:port a SocketConnection over a connected java.net.Socket,
 * sms:// and smsto:// a MessageConnection that sends through Android's SmsManager. Any other
 * scheme throws ConnectionNotFoundException.
 */
public class Connector {
	private Connector() {
	}

	public static Connection open(String name) throws IOException {
		return open(name, 3, false);
	}

	/**
	 * mode (1 read, 2 write, 3 both) does not restrict the connection; with or without timeouts
	 * reads block until data comes, as the socket reader expects.
	 */
	public static Connection open(String name, int mode, boolean timeouts) throws IOException {
		int colon = name.indexOf("://");
		String scheme = colon < 0 ? "" : name.substring(0, colon);
		if (scheme.equals("http") || scheme.equals("https")) {
			return new Http(name);
		}
		if (scheme.equals("socket")) {
			String hostPort = name.substring(colon + 3);
			int p = hostPort.lastIndexOf(':');
			return new Sock(new Socket(hostPort.substring(0, p),
					Integer.parseInt(hostPort.substring(p + 1))));
		}
		if (scheme.equals("sms") || scheme.equals("smsto")) {
			return new Sms(name);
		}
		throw new ConnectionNotFoundException(name);
	}

	private static final class Http implements HttpConnection {
		private final HttpURLConnection c;

		Http(String url) throws IOException {
			c = (HttpURLConnection) new URL(url).openConnection();
		}

		public void setRequestMethod(String method) throws IOException {
			c.setRequestMethod(method);
		}

		public void setRequestProperty(String key, String value) {
			c.setRequestProperty(key, value);
		}

		public DataOutputStream openDataOutputStream() throws IOException {
			c.setDoOutput(true);
			return new DataOutputStream(c.getOutputStream());
		}

		public int getResponseCode() throws IOException {
			return c.getResponseCode();
		}

		public String getHeaderField(String name) {
			return c.getHeaderField(name);
		}

		public InputStream openInputStream() throws IOException {
			return c.getInputStream();
		}

		public void close() {
			c.disconnect();
		}
	}

	private static final class Sock implements SocketConnection {
		private final Socket s;

		Sock(Socket s) {
			this.s = s;
		}

		public void setSocketOption(byte option, int value) throws IOException {
			switch (option) {
			case 0:
				s.setTcpNoDelay(value == 0);
				break;
			case 1:
				s.setSoLinger(value > 0, value);
				break;
			case 2:
				s.setKeepAlive(value != 0);
				break;
			case 3:
				s.setReceiveBufferSize(value);
				break;
			case 4:
				s.setSendBufferSize(value);
				break;
			default:
				throw new IllegalArgumentException("socket option " + option);
			}
		}

		public InputStream openInputStream() throws IOException {
			return s.getInputStream();
		}

		public OutputStream openOutputStream() throws IOException {
			return s.getOutputStream();
		}

		public void close() throws IOException {
			s.close();
		}
	}

	private static final class Sms implements MessageConnection {
		private final String url;

		Sms(String url) {
			this.url = url;
		}

		/**
		 * Only "text" messages; the address starts as the connection's URL.
		 */
		public Message newMessage(String type) {
			if (!type.equals("text")) {
				throw new IllegalArgumentException("message type " + type);
			}
			Text m = new Text();
			m.setAddress(url);
			return m;
		}

		/**
		 * Sends one SMS to the number after "://". Without the SEND_SMS permission SmsManager
		 * throws SecurityException; a device that cannot send SMS gives an IOException.
		 */
		public void send(Message msg) throws IOException {
			String to = msg.getAddress();
			to = to.substring(to.indexOf("://") + 3);
			try {
				SmsManager.getDefault().sendTextMessage(to, null,
						((TextMessage) msg).getPayloadText(), null, null);
			} catch (UnsupportedOperationException e) {
				throw new IOException(e.getMessage());
			}
		}

		/**
		 * Holds nothing to release: each send is handed to SmsManager.
		 */
		public void close() {
		}
	}

	private static final class Text implements TextMessage {
		private String address, payload;

		public void setAddress(String addr) {
			address = addr;
		}

		public String getAddress() {
			return address;
		}

		public void setPayloadText(String data) {
			payload = data;
		}

		public String getPayloadText() {
			return payload;
		}
	}
}
