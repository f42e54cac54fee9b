/*
 * Wraps a marker sprite that moves one 27-pixel tile per call inside the tile map, plus an
 * activity flag that starts false. Person reads the wrapped sprite from MIDPCanvas's marker lists
 * for collision tests when it picks a turn.
 */
package valroNo;

import com.rennolix.efw.game.EFSprite;

public class SpriteDirection  {

	public EFSprite sprDirection;
	private int step;	
	private boolean directionActivity;
	



	public boolean getDirectionActivity() {
		return directionActivity;
	}

	public void setDirectionActivity(boolean directionActivity) {
		this.directionActivity = directionActivity;
	}

	public SpriteDirection(String sprDirection, int frames, int type){
	
		this.sprDirection = new EFSprite(sprDirection, frames, type);
		this.step = 27;			
		directionActivity = false;
		
	}
	
	public void movingSpriteDirectionRight(){
		// The bound is checked before the step; e.g. x=216 and width 27 on a 270-pixel map give
		// 243 < 270, so the marker moves to 243 and its right edge reaches 270.
		if((this.sprDirection.getX()+this.sprDirection.getWidth())< MIDPCanvas.efTl.getWidth())
			this.sprDirection.move(step, 0);		
	};
	
	public void movingSpriteDirectionLeft(){
		if (this.sprDirection.getX() > 0)
			this.sprDirection.move(-step, 0);
	}
	
	public  void movingSpriteDirectionUp(){
		if (this.sprDirection.getY() > 0)
			this.sprDirection.move(0,-step );
	}	
	
	public  void movingSpriteDirectionDown(){
		// The down bound uses twice the height, so with height 27 on a 270-pixel map the marker
		// stops at y=216, leaving one row free below it.
		if ((this.sprDirection.getY()+2*this.sprDirection.getHeight())  < 	MIDPCanvas.efTl.getHeight()) 
		this.sprDirection.move(0,step );
	}

}
