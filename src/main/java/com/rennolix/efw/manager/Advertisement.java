package com.rennolix.efw.manager;

import com.rennolix.efw.connection.HTTPConnection;

import javax.microedition.lcdui.Image;

/**
 * One ad as the ad server describes it: a text ad (type 0) shows its text, an image ad (type 1)
 * the picture askRemoteImage fetches, which stays null until it has arrived (or for good when the
 * fetch fails). The alive time is in seconds, counted from AdXmlReader.parseTime.
 */
public class Advertisement {

	/**
	 * AdPanel treats any type other than IMAGE as text.
	 */
	public static final int TEXT = 0;
	public static final int IMAGE = 1;

	private int adType;
	private int aliveTime;
	private String adData;
	private String address;
	private Image image;

	public void setAdType(int type) {
		adType = type;
	}

	public int getAdType() {
		return adType;
	}

	public void setAliveTime(int aliveTime) {
		this.aliveTime = aliveTime;
	}

	public int getAliveTime() {
		return aliveTime;
	}

	public void setAdData(String data) {
		adData = data;
	}

	public String getAdData() {
		return adData;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * The image field is set from the connection's callback, so getImage can still be null after
	 * this returns; received text is ignored.
	 */
	public void askRemoteImage(String url) {
		new HTTPConnection() {
			public void onTextReceived(String text) {
			}

			public void onImageReceived(Image received) {
				image = received;
			}
		}.askRemoteImage(url);
	}
}
