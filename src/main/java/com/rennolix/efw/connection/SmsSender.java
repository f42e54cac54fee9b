package com.rennolix.efw.connection;

import com.rennolix.efw.util.Debug;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one text message through the Wireless Messaging API on its own thread, trying up to
 * tryCount times (at least once), then tells the listener success() or failed(). Any failure
 * counts, a phone without the messaging API included, so the listener always hears an answer.
 */
public class SmsSender {

	private ISmsListener listener;

	public void setListener(ISmsListener listener) {
		this.listener = listener;
	}

	public void send(final String message, final String phone, final int tryCount) {
		new Thread(new Runnable() {
			public void run() {
				boolean sent = false;
				// The i == 0 test makes a tryCount of 0 or less still try once; the loop stops at
				// the first success.
				for (int i = 0; !sent && (i == 0 || i < tryCount); i++) {
					sent = sendOnce(message, phone);
				}
				if (listener != null) {
					if (sent) {
						listener.success();
					} else {
						listener.failed();
					}
				}
			}
		}).start();
	}

	private static boolean sendOnce(String message, String phone) {
		MessageConnection connection = null;
		try {
			// Each try opens its own connection and closes it in finally, so a failed try leaves
			// nothing open for the next.
			connection = (MessageConnection) Connector.open("sms://" + phone);
			TextMessage text = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			text.setPayloadText(message);
			connection.send(text);
			return true;
		} catch (Throwable e) {
			Debug.log("SMS not sent: " + e);
			return false;
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (Throwable e) {
				}
			}
		}
	}
}
