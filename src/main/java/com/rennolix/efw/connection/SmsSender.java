package com.rennolix.efw.connection;

/** SKELETON: behaviour to be written. */
public class SmsSender {
	public void setListener(ISmsListener listener) { }
	public void send(String message, String phone, int tryCount) { }
}
