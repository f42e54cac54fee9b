package com.rennolix.efw.text;

import java.util.Hashtable;

/** SKELETON: behaviour to be written. */
public class EFont {
	public EFont(String name, String pngPath, String indexPath, int type) { }
	public String getFontName() { return null; }
	public String getFontImagePath() { return null; }
	public int getFontType() { return 0; }
	public Hashtable getMappingHash() { return null; }
}
