package com.rennolix.efw.game;

/** SKELETON: behaviour to be written. */
public class EFLiteSprite {
	public EFLiteSprite(String imagePath) { }
	public EFLiteSprite(String imagePath, int imageWidth, int imageHeight, boolean flag) { }
	public EFLiteSprite(String imagePath, int frameWidth, int frameHeight, int imageWidth, int imageHeight, boolean flag) { }
}
