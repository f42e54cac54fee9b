package com.rennolix.efw.ui;

import com.rennolix.efw.controller.VideoHandler;
import com.rennolix.efw.manager.ActionAdapter;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

/**
 * A screen that plays a video on the canvas. ScreenHolder calls show() and then the listener's
 * onShown() each time the screen becomes active. The showing ends in close(): when the video
 * ends, when a key or tap skips it, when the player or its video control cannot be made or
 * started (at once, so a phone without video goes straight on), or when the holder switches to
 * another screen. close() runs the listener's onClose() only the first time in a showing, so the
 * on_close actions (e.g. CHANGESCREENTO the next screen) run once.
 */
public class VideoScreen implements IScreen {

	private String id;
	private String videoPath;
	private Canvas canvas;
	private boolean fullScreen;
	private ActionAdapter actionListener;
	private Player player;
	/** True while no showing is open: before the first show() and after close(). */
	private boolean closed = true;

	public VideoScreen(String id, String videoPath, Canvas canvas) {
		this.id = id;
		this.videoPath = videoPath;
		this.canvas = canvas;
	}

	public String getId() {
		return id;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	/**
	 * Shown again while a video plays, the screen starts its video anew.
	 */
	public void show() {
		Player previous;
		Player started;
		// The swap uses the same lock as close(), so each player reaches release() through only
		// one of the two.
		synchronized (this) {
			// Reopening the showing lets close() run onClose() again.
			closed = false;
			previous = player;
			player = VideoHandler.getInstance().getPlayer(videoPath);
			started = player;
		}
		release(previous);
		try {
			// With no player or no video control, the showing ends at once and onClose() runs.
			VideoControl control = started == null ? null : (VideoControl) started.getControl("VideoControl");
			if (control == null) {
				close();
				return;
			}
			// The listener is added before start() so the end of a short video is not missed.
			started.addPlayerListener(new PlayerListener() {
				public void playerUpdate(Player source, String event, Object data) {
					if (PlayerListener.END_OF_MEDIA.equals(event)) {
						close();
					}
				}
			});
			// MMAPI requires initDisplayMode before setDisplayFullScreen and setVisible.
			control.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
			if (fullScreen) {
				control.setDisplayFullScreen(true);
			}
			control.setVisible(true);
			started.start();
		} catch (Throwable e) {
			System.out.println("Video not played: " + videoPath + ": " + e);
			close();
		}
	}

	/**
	 * Stops and closes the player; the listener's onClose() runs outside the lock, since its
	 * actions switch screens.
	 */
	public void close() {
		Player stopped;
		synchronized (this) {
			// A key, the end of media and a screen switch can each call close(); later calls
			// return here, so onClose() runs once per showing.
			if (closed) {
				return;
			}
			closed = true;
			stopped = player;
			player = null;
		}
		release(stopped);
		if (actionListener != null) {
			actionListener.onClose();
		}
	}

	private static void release(Player player) {
		if (player == null) {
			return;
		}
		try {
			// stop() can throw in some player states; close() is still tried.
			player.stop();
		} catch (Throwable e) {
			// closed below either way
		}
		try {
			player.close();
		} catch (Throwable e) {
			// the player is dropped
		}
	}

	public void setActionListener(ActionAdapter listener) {
		actionListener = listener;
	}

	public ActionAdapter getActionListener() {
		return actionListener;
	}

	public void keyPressed(int keyCode) {
		close();
	}

	public void keyRepeated(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
		close();
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	/**
	 * Black behind the video, which the video control draws over the canvas.
	 */
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
	}
}
