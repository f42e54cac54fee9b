package com.rennolix.efw.util;

/**
 * Console logging for the engine.
 */
public class Debug {

	private Debug() {
	}

	public static void log(String message) {
		// Every message goes to standard output as one line.
		System.out.println(message);
	}
}
