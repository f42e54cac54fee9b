package com.rennolix.efw.game;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A light sprite for menu components: frames cut from an image ImageHandler holds, painted at a
 * given place. The frames fill the sheet row by row, the sheet being the top-left imageWidth x
 * imageHeight of the image (0 means the image's own width or height). A frame size of -1 means
 * one frame as big as the sheet. The image is loaded when the sprite is first painted or measured,
 * unless the constructor is told to load it at once.
 */
public class EFLiteSprite {

	private String imagePath;
	private int frameWidth;
	private int frameHeight;
	private int imageWidth;
	private int imageHeight;
	private int frame;

	public EFLiteSprite(String imagePath) {
		// Frame sizes -1 and sheet sizes 0 give one frame the size of the whole image.
		this(imagePath, -1, -1, 0, 0, false);
	}

	public EFLiteSprite(String imagePath, int imageWidth, int imageHeight, boolean loadNow) {
		this(imagePath, -1, -1, imageWidth, imageHeight, loadNow);
	}

	public EFLiteSprite(String imagePath, int frameWidth, int frameHeight, int imageWidth, int imageHeight,
			boolean loadNow) {
		this.imagePath = imagePath;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		if (loadNow) {
			image();
		}
	}

	/**
	 * Null when the image cannot be loaded.
	 */
	private Image image() {
		Image image = ImageHandler.getInstance().getImage(imagePath);
		if (image == null) {
			// The first use loads the image on the calling thread, painting included.
			ImageHandler.getInstance().load(imagePath);
			image = ImageHandler.getInstance().getImage(imagePath);
		}
		return image;
	}

	private int sheetWidth() {
		if (imageWidth > 0) {
			return imageWidth;
		}
		Image image = image();
		return image == null ? 0 : image.getWidth();
	}

	private int sheetHeight() {
		if (imageHeight > 0) {
			return imageHeight;
		}
		Image image = image();
		return image == null ? 0 : image.getHeight();
	}

	public int getWidth() {
		return frameWidth > 0 ? frameWidth : sheetWidth();
	}

	public int getHeight() {
		return frameHeight > 0 ? frameHeight : sheetHeight();
	}

	/**
	 * At least 1, also while the image is missing.
	 */
	public int getFrameCount() {
		if (frameWidth <= 0 || frameHeight <= 0) {
			return 1;
		}
		// Whole frames only: a 100 x 50 sheet with 30 x 25 frames holds 3 x 2 = 6.
		int count = (sheetWidth() / frameWidth) * (sheetHeight() / frameHeight);
		return count > 0 ? count : 1;
	}

	/**
	 * Any index is kept; painting takes it modulo the frame count.
	 */
	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void nextFrame() {
		// Wraps to frame 0 after the last frame.
		frame = (frame + 1) % getFrameCount();
	}

	/**
	 * Paints the current frame with its top-left corner at x, y; a missing image paints nothing,
	 * and a frame reaching past the image's edge is cut there.
	 */
	public void paint(Graphics g, int x, int y) {
		Image image = image();
		if (image == null) {
			return;
		}
		int count = getFrameCount();
		// The double modulo keeps a negative frame in range: with 6 frames, -1 is frame 5.
		int index = ((frame % count) + count) % count;
		// Frames run row by row: with 3 columns of 30 x 25, frame 4 is cut at 30, 25.
		int columns = frameWidth > 0 ? Math.max(1, sheetWidth() / frameWidth) : 1;
		int frameX = (index % columns) * getWidth();
		int frameY = (index / columns) * getHeight();
		// Measured against the whole image, not the sheet, so a frame is cut only at the image's
		// own edge.
		int width = Math.min(getWidth(), image.getWidth() - frameX);
		int height = Math.min(getHeight(), image.getHeight() - frameY);
		// A frame lying wholly outside the image is skipped rather than handed to drawRegion.
		if (width > 0 && height > 0) {
			g.drawRegion(image, frameX, frameY, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
