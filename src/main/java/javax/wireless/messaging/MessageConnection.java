/*
 * Connection that creates messages of a given type and sends them, send throwing IOException on
 * failure.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Made by Connector.open("sms://number") or ("smsto://number").
 */
public interface MessageConnection extends Connection {
	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
