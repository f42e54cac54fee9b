package com.rennolix.efw.game;

import javax.microedition.lcdui.game.LayerManager;

/**
 * The engine's layer manager: the game's sprites and tiled layers, painted through its view
 * window.
 */
public class EFLayerManager extends LayerManager {

	public EFLayerManager() {
		super();
	}
}
