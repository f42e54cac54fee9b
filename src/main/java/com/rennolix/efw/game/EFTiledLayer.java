package com.rennolix.efw.game;

import com.rennolix.efw.controller.ImageHandler;

import javax.microedition.lcdui.game.TiledLayer;

/**
 * A tiled layer whose tiles come from the image ImageHandler holds under the given path.
 */
public class EFTiledLayer extends TiledLayer {

	public EFTiledLayer(int columns, int rows, String imagePath, int tileWidth, int tileHeight) {
		// The tile image is taken from ImageHandler as it stands, so it must be loaded first.
		super(columns, rows, ImageHandler.getInstance().getImage(imagePath), tileWidth, tileHeight);
	}
}
