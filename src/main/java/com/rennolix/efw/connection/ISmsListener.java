package com.rennolix.efw.connection;

/**
 * Told how sending a message ended.
 */
public interface ISmsListener {

	/**
	 * Called once per send, on the sender's thread, after the last try.
	 */
	public void success();

	public void failed();
}
