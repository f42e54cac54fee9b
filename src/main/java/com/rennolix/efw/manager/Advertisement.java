package com.rennolix.efw.manager;

/** SKELETON: behaviour to be written. */
public class Advertisement {
	public void setAdType(int type) { }
	public void setAliveTime(int aliveTime) { }
	public int getAliveTime() { return 0; }
	public void setAdData(String data) { }
	public void setAddress(String address) { }
	public void askRemoteImage(String url) { }
}
