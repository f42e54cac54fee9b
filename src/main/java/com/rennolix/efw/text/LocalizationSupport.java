package com.rennolix.efw.text;

/** SKELETON: behaviour to be written. */
public class LocalizationSupport {
	public static String _MESSAGES_BUNDLE;
	public static void initLocalizationSupport() { }
	public static String getMessage(String key) { return "???"; }
}
