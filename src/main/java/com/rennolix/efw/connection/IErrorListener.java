package com.rennolix.efw.connection;

/**
 * Told when a connection fails.
 */
public interface IErrorListener {

	/**
	 * Called on the request's own thread, before the callback receives null.
	 */
	public void errorRaised(Throwable e);
}
