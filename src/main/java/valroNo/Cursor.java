package valroNo;

import com.rennolix.efw.game.EFSprite;

/**
 * Sprite that moves sideways 35 pixels per call, refuses to step from the left edge or past the
 * display's right edge, and carries an activity flag that starts true.
 */
public class Cursor extends EFSprite  {
	
	private int speedCursor;
	private boolean cursorActivity = true;
	

	public int getSpeedCursor(){
		return speedCursor;
	}

	public Cursor(String sprCursor, int frames, int type){
		super(sprCursor, frames, type);
		speedCursor = 35;
	}

	public void movingCursorRight(){
		// The test uses the position before the step; e.g. x=200, width 20 and display 240 pass
		// (220 < 239), and the sprite ends at x=235.
		if ((this.getX()+ this.getWidth()) < MIDPCanvas.iDispWidth - 1)
			this.move(speedCursor, 0);
	}

	public  void movingCursorLeft(){
		if (this.getX() > 0)
			this.move(-speedCursor, 0);
	}
	
	
	public boolean getCursorActivity(){
		return cursorActivity;
	}
	
	public void setCursorActivity(boolean cursorActivity) {
		this.cursorActivity = cursorActivity;
	}
}
