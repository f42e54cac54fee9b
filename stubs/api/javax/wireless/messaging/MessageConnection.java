/*
 * Compile-time stand-in for the phone's JSR-120 Wireless Messaging API, not shipped (the jar
 * leaves out javax/**): only the members SmsSender calls are declared, and the phone supplies the
 * real API. MicroEmulator has no SMS, so Connector.open("sms://...") fails there and a buy fails.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

	public static final String TEXT_MESSAGE = "text";

	public Message newMessage(String type);

	public void send(Message message) throws IOException;
}
