package com.rennolix.efw.ui;

import java.util.Enumeration;
import java.util.Hashtable;

/** SKELETON: behaviour to be written. */
public class ScreenHolder {
	private static final ScreenHolder instance = new ScreenHolder();
	private Hashtable screens = new Hashtable();
	private String activeScreenId;
	public static ScreenHolder getInstance() { return instance; }
	public void addScreen(IScreen screen, boolean resetFocus) { }
	public IScreen getScreen(String id) { return id == null ? null : (IScreen) screens.get(id); }
	public void removeScreen(String id) { screens.remove(id); }
	public Enumeration getScreens() { return screens.elements(); }
	public String getActiveScreenId() { return activeScreenId; }
	public void setActiveScreenId(String id) { activeScreenId = id; }
}
