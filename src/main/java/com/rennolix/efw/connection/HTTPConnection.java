package com.rennolix.efw.connection;

import javax.microedition.lcdui.Image;

/** SKELETON: behaviour to be written. */
public abstract class HTTPConnection {
	public abstract void onTextReceived(String text);
	public abstract void onImageReceived(Image image);
	public void askRemoteText(String url) { }
	public void askRemoteImage(String url) { }
	public void setErrorListener(IErrorListener listener) { }
}
