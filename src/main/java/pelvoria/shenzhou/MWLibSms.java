/*
 * Sends a text message to a port one or more times on a background thread. send starts run, which
 * stores the outcome of sendMessage in state and then clears isSend, so callers poll isSend and
 * read getResult once it is false.
 */
package pelvoria.shenzhou;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class MWLibSms implements Runnable {
	public static final byte SEND_SUCCESS = 0;
	public static final byte SEND_USERCANCLE = 1;
	public static final byte SEND_FAIL = 2;
	public byte state;
	private String port;
	private String msg;
	private int netID = 0;
	private boolean bRetry = false;
	private int messConut = 0;
	private int smsNum = 0;
	public boolean isSend = false;

	public MWLibSms(String msg, String port, int smsTime) {
		this.msg = msg;
		this.port = port;
		this.smsNum = smsTime;
	}

	/**
	 * Does nothing when the count is zero or less, so isSend stays false and state keeps its old
	 * value.
	 */
	public void send() {
		if (smsNum > 0) {
			isSend = true;
			Thread thread = new Thread(this);
			thread.start();
		}
	}

	public byte getResult() {
		return state;
	}

	@Override
	public void run() {
		state = sendMessage(port, msg);
		isSend = false;
	}

	/**
	 * Loops while bRetry is set. Each success lowers smsNum and loops again until it reaches zero,
	 * an IOException loops again until two failures in a row, and a SecurityException ends the
	 * loop. For smsTime 2 with no errors, two messages go out and SEND_SUCCESS is returned; two
	 * IOExceptions in a row return SEND_FAIL.
	 */
	private byte sendMessage(String port, String message) {
		byte result = SEND_FAIL;
		do {
			bRetry = false;
			MessageConnection conn = null;
			try {
				final String m_sendAddress = "smsto://".concat(port);
				conn = (MessageConnection) Connector.open(m_sendAddress);
				final TextMessage msg = (TextMessage) conn.newMessage("text");
				msg.setAddress(m_sendAddress);
				msg.setPayloadText(message);
				conn.send(msg);
				result = SEND_SUCCESS;
				messConut = 0;
				smsNum--;
				if (smsNum > 0) {
					bRetry = true;
				} else {
					bRetry = false;
				}
			} catch (SecurityException e) {
				result = SEND_USERCANCLE;
			} catch (IOException e) {
				if (netID == 0) {
					netID = 1;
					bRetry = true;
					messConut++;
				} else if (netID == 1) {
					netID = 0;
					bRetry = true;
					messConut++;
				}
				e.printStackTrace();
			} finally {
				if (conn != null) {
					try {
						conn.close();
					} catch (IOException e) {
					}
				}
			}
			if (messConut >= 2) {
				bRetry = false;
				messConut = 0;
			}
		} while (bRetry);
		return result;
	}
}
