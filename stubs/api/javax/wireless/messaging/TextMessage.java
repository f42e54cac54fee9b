/*
 * Compile-time stand-in for the phone's JSR-120 Wireless Messaging API, not shipped (the jar
 * leaves out javax/**): only the members SmsSender calls are declared, and the phone supplies the
 * real API. MicroEmulator has no SMS, so Connector.open("sms://...") fails there and a buy fails.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

	public void setPayloadText(String data);
}
