package com.rennolix.efw.controller;

/**
 * Told when a batch of images given to ImageHandler has loaded.
 */
public interface IMemoryListener {

	/**
	 * Runs on the loading thread, or on the caller's thread when nothing was missing.
	 */
	public void onHandlerLoaded();
}
