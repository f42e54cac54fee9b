package com.rennolix.efw.game;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.game.Sprite;

/**
 * A game sprite whose image is the one ImageHandler holds under the given path; the image must
 * be loaded before the sprite is made.
 */
public class EFSprite extends Sprite {

	public EFSprite(String imagePath, int frameWidth, int frameHeight) {
		// The image comes from ImageHandler as it stands, so it must be loaded before this call.
		super(ImageHandler.getInstance().getImage(imagePath), frameWidth, frameHeight);
	}
}
