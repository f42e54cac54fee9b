package valroNo;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Clamps a sprite inside the tiled layer: each axis is checked against zero and against the
 * layer's width or height, and the sprite is put back flush against the edge it crossed.
 */
public class FreeEyes {
	
	
	public static void free_Eyes(Sprite sprPlayer, TiledLayer efTl,
			LayerManager efLm) {
				if (sprPlayer.getX() < 0)
			sprPlayer.setPosition(0, sprPlayer.getY());
		
		// E.g. layer width 270 and sprite width 27 at x=250: 277 >= 270, so x becomes 243.
		if ((sprPlayer.getX() + sprPlayer.getWidth()) >= efTl.getWidth())
			sprPlayer.setPosition(
					(efTl.getWidth() - sprPlayer.getWidth()),
					sprPlayer.getY());
				
		if (sprPlayer.getY() < 0)
			sprPlayer.setPosition(sprPlayer.getX(), 0);		
		
		if ((sprPlayer.getY() + sprPlayer.getHeight()) >= efTl.getHeight())
			sprPlayer.setPosition(sprPlayer.getX(), (efTl.getHeight() - sprPlayer.getHeight()));	
		
	}

}
