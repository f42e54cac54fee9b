package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image that ImageHandler holds under its path, drawn filling the component's box: at its own
 * size, which is the default size, or stretched to any other size the component is given. The
 * image is looked up each time it is painted, so it shows again once a cleared image is loaded
 * anew; the stretched copy is kept until the image or the size changes.
 */
public class ImageView extends Component {

	private String imagePath;
	private Image source;
	private Image scaled;

	/**
	 * An image not loaded yet is loaded here, so that its size is known.
	 */
	public ImageView(String id, String imagePath) {
		super(id);
		this.imagePath = imagePath;
		// -1 is the clear background, so only the image and the sprite are painted.
		bgColor = -1;
		borderSize = 0;
		Image image = ImageHandler.getInstance().getImage(imagePath);
		if (image == null) {
			ImageHandler.getInstance().load(imagePath);
			image = ImageHandler.getInstance().getImage(imagePath);
		}
		if (image != null) {
			// An image that still cannot be loaded keeps the default size, and paint then draws
			// nothing but the box.
			setSize(image.getWidth(), image.getHeight());
		}
	}

	public ImageView(String id, String imagePath, int width, int height) {
		this(id, imagePath);
		setSize(width, height);
	}

	public void paint(Graphics g) {
		paintBox(g, bgColor, bg, borderColor, borderSize);
		Image image = ImageHandler.getInstance().getImage(imagePath);
		// A zero or negative size draws nothing, which also keeps createRGBImage from getting an
		// empty size.
		if (image != null && width > 0 && height > 0) {
			if (image.getWidth() != width || image.getHeight() != height) {
				image = stretched(image);
			}
			g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
		}
		paintSprite(g, fg);
	}

	/**
	 * Nearest-pixel scaling, which keeps the transparency of the image.
	 */
	private Image stretched(Image image) {
		// source is null until the first stretch, and image is never null here, so scaled is only
		// read once it exists.
		if (image != source || scaled.getWidth() != width || scaled.getHeight() != height) {
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			int[] from = new int[imageWidth * imageHeight];
			image.getRGB(from, 0, imageWidth, 0, 0, imageWidth, imageHeight);
			int[] to = new int[width * height];
			for (int row = 0; row < height; row++) {
				// Multiplies before dividing to keep integer precision: an image 10 high stretched
				// to 20 reads source row 7 * 10 / 20 = 3 for row 7.
				int fromRow = row * imageHeight / height * imageWidth;
				for (int column = 0; column < width; column++) {
					to[row * width + column] = from[fromRow + column * imageWidth / width];
				}
			}
			// true keeps the alpha channel read by getRGB.
			scaled = Image.createRGBImage(to, width, height, true);
			source = image;
		}
		return scaled;
	}
}
