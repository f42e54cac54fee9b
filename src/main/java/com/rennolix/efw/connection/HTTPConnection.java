package com.rennolix.efw.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * One HTTP GET per ask, each on its own thread, so a caller on the canvas or key thread never
 * waits for the network. The answer goes to onTextReceived (the body as UTF-8) or onImageReceived;
 * a failed request (no connection, an answer other than 200 OK, an unreadable image) hands them
 * null, after the error listener, where one is set, has heard the failure.
 */
public abstract class HTTPConnection {

	private IErrorListener errorListener;

	public abstract void onTextReceived(String text);

	public abstract void onImageReceived(Image image);

	public void askRemoteText(final String url) {
		new Thread(new Runnable() {
			public void run() {
				// Stays null when anything below fails, so onTextReceived always runs, and gets
				// null after a failure.
				String text = null;
				try {
					text = new String(get(url), "UTF-8");
				} catch (Throwable e) {
					fail(e);
				}
				onTextReceived(text);
			}
		}).start();
	}

	public void askRemoteImage(final String url) {
		new Thread(new Runnable() {
			public void run() {
				Image image = null;
				try {
					byte[] body = get(url);
					// A body that cannot be decoded as an image throws here and ends as a null
					// image.
					image = Image.createImage(body, 0, body.length);
				} catch (Throwable e) {
					fail(e);
				}
				onImageReceived(image);
			}
		}).start();
	}

	public void setErrorListener(IErrorListener listener) {
		errorListener = listener;
	}

	private void fail(Throwable e) {
		if (errorListener != null) {
			errorListener.errorRaised(e);
		}
	}

	private static byte[] get(String url) throws IOException {
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			// getResponseCode sends the request; any status but 200, redirects included, fails the
			// whole call.
			int code = connection.getResponseCode();
			if (code != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			in = connection.openInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int read;
			// Reads until end of stream in 512-byte chunks, so a body sent with no length header
			// is taken whole.
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			return body.toByteArray();
		} finally {
			// The stream is closed before the connection; close errors are dropped so they never
			// replace the result or the first exception.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
