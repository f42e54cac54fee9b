/*
 * Walking character on a tile map of 27-pixel cells. movePerson moves it speed pixels in its
 * current direction and animates it, and searchTiled reads tile codes around it to turn it at
 * track pieces. pitForScoute and failIntoPit react to the negative pit codes, and
 * searchTiledMagazine hides a person that reaches tile 14. Direction, speed and the fall counter
 * belong to each instance, while the map, layer manager and sprite lists are static fields of
 * MIDPCanvas shared by all persons.
 */
package valroNo;

import com.rennolix.efw.game.EFSprite;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Settings;

import java.util.Vector;

public class Person extends EFSprite {

	/**
	 * Pixels moved per movePerson call; it also offsets many tile probes and is set to 0 to freeze
	 * the person at tile 14 or over a pit.
	 */
	private int speed = 2;
	/**
	 * Direction codes compared with direction; the starting value 0 matches none of them, so
	 * movePerson moves nothing until a code is assigned.
	 */
	public int left = 1;
	public int right = 2;
	public int down = 3;
	public int up = 4;
	public int direction = 0;
	/**
	 * Direction whose walk animation is installed, so the frame sequence is replaced only when the
	 * direction changes and the animation does not restart every tick.
	 */
	private int lastDirection = 0;
	/**
	 * Set by movePerson; searchTiled does nothing until the person has moved at least once.
	 */
	private boolean personMoving=false;
	/**
	 * Ticks spent over a pit, counted by failIntoPit to time the fall animation and the removal.
	 */
	private int duration=0;
	
	
	
	public int getDuration() {
		return duration;
	}

	public void setPersonMoving(boolean personMoving) {
		this.personMoving = personMoving;
	}

	public boolean getPersonMoving() {
		return personMoving;
	}


	public Person(String sprPerson, int frames, int type) {		
		super(sprPerson, frames, type);
		
		personMoving = false;
	}
	
	
	/**
	 * Sums the saved scores under the keys scorelevel1 to scorelevel15; a missing or unparsable
	 * entry adds zero because its exception is caught, e.g. 30 and 45 saved for levels 1 and 2
	 * give 75.
	 */
	public int getTotalScore(){
		
		int score = 0;	
		Settings settings = EMidlet.getInstance().getSettings(); 		
		for(int i = 1; i < 16; i++) {
				try {
                    score += Integer.parseInt(settings.get("scorelevel"+ i));                    
				} catch (Exception e) {
				}						
		}		
		return score;
	}

	/**
	 * nextFrame is called after each of the four direction checks, so every call advances the
	 * animation four frames while only the matching branch moves the sprite.
	 */
	public void  movePerson(){
		
        personMoving = true;
      
		
		if (direction == left)  {
			if(lastDirection != left ){
				lastDirection = left;
				setFrameSequence(iVariables.seqLeftMOve);
			}
			this.move(-speed, 0);
		}
		this.nextFrame();		
			
		if (direction == right) {
			if(lastDirection != right ){
				lastDirection = right;
				setFrameSequence(iVariables.seqRightMOve);
			}			
			this.move(speed, 0);
		}
		this.nextFrame();		
			
		if (direction == down) {
			if(lastDirection != down ){
				lastDirection = down;
				setFrameSequence(iVariables.seqDownMOve);
			}
			this.move(0, speed);
		}
		this.nextFrame();		
			
		if (direction == up) {
			if(lastDirection != up ){
				lastDirection = up;
				setFrameSequence(iVariables.seqUpMOve);
			}
			this.move(0, -speed);
		}
		this.nextFrame();		
		
	}
	
	/**
	 * The given list is compared by identity with the two MIDPCanvas lists to choose the reaction,
	 * and any other list does nothing. Each direction turns one probe point into a cell by
	 * dividing its pixels by 27, e.g. moving right with x=60 and width 20 probes column (60+10)/27
	 * = 2.
	 */
	public void searchTiledMagazine(Vector vecPersons){
		
		// A scout on tile 14 is only hidden and frozen.
		if(vecPersons==MIDPCanvas.vecScoute){			
			if(direction == right)
				if(MIDPCanvas.efTl.getCell((this.getX() + this.getWidth()/2) / 27, (this.getY() + 2) / 27) == 14) {
					this.setVisible(false);
					this.speed = 0;
				}						
			if(direction ==left) 
				if(MIDPCanvas.efTl.getCell((this.getX() + (this.getWidth()/2)) / 27, (this.getY() + speed) / 27) == 14) {
					this.setVisible(false);
					this.speed = 0;
				}						
			if(direction == up)		
				if(MIDPCanvas.efTl.getCell((this.getX()+speed )/27, (this.getY() + (this.getHeight()-speed))/27) == 14) {
					this.setVisible(false);
					this.speed = 0;
				}			
			if(direction==down) 
				if (MIDPCanvas.efTl.getCell((this.getX() + speed )/27, (this.getY() + this.getHeight()/2)/27) == 14) {
					this.setVisible(false);					
					this.speed = 0;
				}			
		}
		
		// A vecGrandMam member on tile 14 is hidden and frozen, and then an OPENMENU action for
		// the game-over screen is fired.
		if(vecPersons==MIDPCanvas.vecGrandMam){			
			if(direction == right)
				if(MIDPCanvas.efTl.getCell((this.getX() + this.getWidth()/2) / 27, (this.getY() + speed) / 27) == 14) {
					this.setVisible(false);
					this.speed = 0;
					getTotalScore();
					Action	action = new Action(this,"OPENMENU","gameoverscreen");
					action.doAction();			
				}						
			if(direction ==left) 
				if(MIDPCanvas.efTl.getCell((this.getX() + (this.getWidth()/2)) / 27, (this.getY() + speed) / 27) == 14) {
					this.setVisible(false);
					this.speed = 0;
					getTotalScore();
					Action	action = new Action(this,"OPENMENU","gameoverscreen");
				    action.doAction();	
				}						
			if(direction == up)		
				if(MIDPCanvas.efTl.getCell((this.getX()+speed)/27, (this.getY() + (this.getHeight()-speed))/27) == 14) {
					this.setVisible(false);
					this.speed = 0;
					getTotalScore();
					Action	action = new Action(this,"OPENMENU","gameoverscreen");
				    action.doAction();	
				}			
			if(direction == down)     		
				if(MIDPCanvas.efTl.getCell((this.getX()+speed)/27, (this.getY() + this.getHeight()/2)/27)  == 14) {
						this.setVisible(false);
						this.speed = 0;
						getTotalScore();
						Action	action = new Action(this,"OPENMENU","gameoverscreen");
			            action.doAction();	
				}
		}	
	}
	
	
	/**
	 * Each branch checks the tile codes 2 to 10 next to the sprite for the current direction; a
	 * match sets a new direction and often moves the sprite one step, so the next probe no longer
	 * sees the same turn tile. The checks in a branch run in order with no else between them, so a
	 * later match overrides an earlier one in the same call.
	 */
	public void searchTiled(){
		if(personMoving) {
			if(direction == left) {
				// At the left edge of the map x is clamped to 0 and the person turns up.
				if((this.getX()+speed<0)) {
					this.setPosition(0, this.getY());
					direction = up;
				}
				if(MIDPCanvas.efTl.getCell( (this.getX() + this.getWidth() - speed) / 27, (this.getY() + speed) / 27) == 3 ) 
					direction = up;		
				if(MIDPCanvas.efTl.getCell( (this.getX() + speed) / 27 , (this.getY() + speed) / 27) == 2) {
					direction = up;
					this.move(0, -speed);
				}		
				if(MIDPCanvas.efTl.getCell((this.getX()-(speed)) / 27, (this.getY() + speed) / 27) == 5){
					direction = up;
					this.move(0, -speed);
				}
				// Tile 7 snaps the sprite to the cell grid before turning down; e.g. x=58, y=31
				// and speed 2 snap to (54,27), and the move then gives y=29.
				if(MIDPCanvas.efTl.getCell( (this.getX() + (this.getWidth()-speed)) / 27, (this.getY() + 2 ) / 27) == 7) {
					this.setPosition(((this.getX() + speed ) / 27)*27,(( this.getY() + speed) / 27)*27);
					direction = down;
					this.move(0,speed);
				}
				if(MIDPCanvas.efTl.getCell( (this.getX() +1 ) / 27 ,(this.getY() +3)/27) == 8) {
					direction = up;
					this.move(0,-speed);
				}
				if(MIDPCanvas.efTl.getCell( (this.getX()+1) / 27 ,(this.getY()+ speed)/27) == 9) {
					direction = up;
					this.move(0,-speed);
				}
				if(MIDPCanvas.efTl.getCell((this.getX() + (this.getWidth()-2))/27, (this.getY() + 2)/27)==10 ){
					direction = up;
					this.move(0,-speed);
				}
				
			}
			else if(direction == up){ 
				if( MIDPCanvas.efTl.getCell( (this.getX() + speed) / 27, (this.getY()+this.getHeight() - speed)/27) == 4){
					direction = right;
					this.move(speed, 0);
				}
				// On level 2, tile 6 must show at two probe points before the turn right; other
				// levels test one point just above the sprite.
				if(MIDPCanvas.iLevel == 2) {
					if( MIDPCanvas.efTl.getCell( (this.getX() + this.getWidth()/2) / 27, (this.getY() + 1) / 27) == 6 &&
						MIDPCanvas.efTl.getCell( (this.getX() + 2) / 27, (this.getY() + 2 )/27) == 6){
							direction = right;
							this.move(speed, 0);
					}
				}
				else{
					if( MIDPCanvas.efTl.getCell( (this.getX() + 2) / 27, (this.getY() -1) / 27) == 6){
						direction = right;
						this.move(speed, 0);
					}
				}
				if( MIDPCanvas.efTl.getCell( (this.getX()+speed) / 27, (this.getY() + (this.getHeight()-3))/27) == 7){
					direction = right;
					this.move(speed, 0);
				}
				// Tile 8 snaps x to its grid column and y down to the top of its cell before
				// turning left.
				if( MIDPCanvas.efTl.getCell( (this.getX()+speed) / 27, (this.getY() + this.getHeight()-speed)/27) == 8){
					this.setPosition(((this.getX() + speed ) / 27)*27,this.getY()/27*27);
					direction = left;
					this.move(-speed, 0);
				}
				if( MIDPCanvas.efTl.getCell( (this.getX() + (this.getWidth()-3))/27,(this.getY()-1)/27) == 9){
					direction = left;
					this.move(-speed, 0);
				}
				if(MIDPCanvas.efTl.getCell((this.getX() + 2)/27, this.getY()/27)==10 ){
					direction = left;
					this.move(-speed, 0);
				}
			}
			else if(direction == right){
				// At the right edge of the map the sprite is pulled back until its right side is
				// speed pixels inside, then it turns down.
				if((this.getX()+(this.getWidth() + speed)>= MIDPCanvas.efTl.getWidth())) {
					this.setPosition(MIDPCanvas.efTl.getWidth() - this.getWidth() - speed ,this.getY());
					direction = down;	
				}
				if(MIDPCanvas.efTl.getCell( (this.getX() + speed ) / 27, (this.getY() + speed) / 27) == 8 ) {
					direction = down;		
					this.move(0, speed);
				}	
				if(MIDPCanvas.efTl.getCell((this.getX() + this.getWidth() ) / 27, (this.getY() + speed ) / 27) == 3){
					direction = down;
					this.move(0, speed);
				}
				
				if(MIDPCanvas.efTl.getCell( (this.getX() + (this.getWidth()-speed)) / 27, (this.getY() + speed) / 27) == 2) 
					direction = down;	
				// On tile 7 a right-arrow marker can keep the person going right. Markers whose
				// vertical span holds the sprite's top are tested with a 6x6 collision box at the
				// sprite's centre, and a pixel-level hit returns at once, skipping all later
				// checks; otherwise it turns down. The smaller collision rectangle stays set on
				// the sprite after this call.
				if(MIDPCanvas.efTl.getCell( (this.getX() + (this.getWidth()-speed) ) / 27, (this.getY() + this.getHeight()-3) / 27) == 7)	{
				
				 for(int i=0; i<MIDPCanvas.vecDirectRight.size(); i++) {
					SpriteDirection sprDirectRight =  (SpriteDirection) MIDPCanvas.vecDirectRight.elementAt(i); 							
						if((this.getY())>=sprDirectRight.sprDirection.getY() && (this.getY() < sprDirectRight.sprDirection.getY() + sprDirectRight.sprDirection.getHeight())) {
							this.defineCollisionRectangle((this.getWidth()/2)-4,  (this.getHeight()/2)-3, 6, 6);
						if(this.collidesWith(sprDirectRight.sprDirection, true)){
							this.direction = right;
							return;
						}
					}	
				 }
					direction = down;
					this.move(0, speed);	
				}
				if(MIDPCanvas.efTl.getCell( (this.getX() + 2) / 27, (this.getY() + speed) / 27) == 9){
					direction = up;
					this.move(0,-speed);
				}
				if(MIDPCanvas.efTl.getCell( (this.getX() + (this.getWidth() -2) ) / 27, (this.getY() + speed) / 27) == 10){
					direction = down;
					this.move(0,speed);					
				}
				if(MIDPCanvas.efTl.getCell(this.getX() / 27, (this.getY() + speed) / 27) == 5) {
					direction = down;
					this.move(0,speed);
				}
			}
			else if(direction == down){
				if( MIDPCanvas.efTl.getCell( (this.getX()+2)/27,(this.getY() + speed )/27) == 6){
					direction = left;
					this.move(-speed, 0);
				}
				if( MIDPCanvas.efTl.getCell( (this.getX() + speed) / 27, (this.getY() + 1 )/27) == 9){
					this.setPosition(((this.getX() + speed ) / 27)*27,((this.getY() + speed ) / 27)*27);
					direction = left;
					this.move(-speed, 0);
				}
				if(MIDPCanvas.efTl.getCell((this.getX() + speed ) / 27,( this.getY() + this.getHeight() )/ 27) == 4) {
					direction = left;
					this.move(-speed, 0);
				}
				// Tile 8 one step below snaps the sprite to the grid. On level 8 a down marker
				// that overlaps it sideways and is hit by a 4x4 central box keeps it going down
				// and returns; otherwise it turns left.
				if(MIDPCanvas.efTl.getCell((this.getX() + speed ) / 27,(this.getY() + this.getHeight()+ speed )/ 27) == 8) {
					this.setPosition(((this.getX() + this.getWidth()-speed ) / 27)*27,((this.getY() + speed) / 27)*27);
				
					// Only on level 8 can a down arrow override the turn left.
					if(MIDPCanvas.iLevel == 8) {
					 for(int i=0; i<MIDPCanvas.vecDirectDown.size(); i++) {
							SpriteDirection sprDirectDown =  (SpriteDirection) MIDPCanvas.vecDirectDown.elementAt(i); 							
							if(( (this.getX() + (this.getWidth()+2))>=sprDirectDown.sprDirection.getX() && (this.getX()+this.getWidth()) < sprDirectDown.sprDirection.getX() + sprDirectDown.sprDirection.getWidth())) {
								this.defineCollisionRectangle(((this.getWidth()/2)-2), ((this.getHeight()/2)-2), 4, 4);
								if(this.collidesWith(sprDirectDown.sprDirection, true)){
									this.direction = down;
									return;
								}
								
							}
						 }
					}
					direction = left;
					this.move(-speed, 0);
				}
				// Tile 7 under the centre turns the person right, also moving it up one pixel,
				// when the cell near its top-left holds -3; otherwise it turns left.
				if(MIDPCanvas.efTl.getCell((this.getX() + this.getWidth()/2) / 27, (this.getY() + this.getHeight() - speed )/ 27) == 7) {
					if(MIDPCanvas.efTl.getCell( (this.getX() + 2) / 27, (this.getY() + 3)/27)==-3){
						direction = right;
						this.move(speed,-1);
					}
					else{
					direction = left;
					this.move(-speed, 0);
					}
				}
				if(MIDPCanvas.efTl.getCell((this.getX()+(this.getWidth()-3) )/27,(this.getY()+2)/27)==10 ){
					direction = right;
					this.move(speed,0);
				}
				
			}
		}
	}
	
		
	/**
	 * Turns the person around pits instead of letting it fall: each pit code turns it a fixed way
	 * when met in the matching direction, e.g. heading down onto -2 turns it left. The checks run
	 * in sequence, so one call can turn it twice, such as down to left and then left to up when
	 * the next probe finds -3.
	 */
	public void pitForScoute(){
		if(direction == down && MIDPCanvas.efTl.getCell( (this.getX()+speed)/27, (this.getY()+speed)/27) == -2){
			direction = left;
		}
		if(direction == left && MIDPCanvas.efTl.getCell((this.getX() + this.getWidth()-(speed))/27,(this.getY() + this.getHeight() - speed)/27) == -3){
			direction = up;
		}
		if(direction == right && MIDPCanvas.efTl.getCell((this.getX() + 0)/27,(this.getY() +speed)/27) == -4) {
			direction = down;
		}
		
	}
		
		
	 /**
	  * While the probe point for the current direction lies on pit code -1 to -4, each call stops
	  * the person and counts duration. At 5 the fall animation for that direction is set, and when
	  * duration reaches that sequence's length minus one the person is hidden and removed from the
	  * layer manager and from vecGrandMam; e.g. with a 12-entry sequence this happens on the 11th
	  * call over the pit.
	  */
	 public void failIntoPit(){		
	 	if(direction == right &&
	 							(MIDPCanvas.efTl.getCell((this.getX()+0)/27,(this.getY()+2)/27)==-1 ||
				 				MIDPCanvas.efTl.getCell((this.getX()+0)/27,(this.getY()+2)/27)==-2 ||
				 				MIDPCanvas.efTl.getCell((this.getX()+0)/27,(this.getY()+2)/27)==-3 ||
				 				MIDPCanvas.efTl.getCell((this.getX()+2)/27,(this.getY()+2)/27)==-4)) {
	 		// duration is private and only raised here, so it never goes back down once counting
	 		// starts.
	 		if(duration>=0)
				duration++;
			this.speed=0;
			if(duration==5)
				this.setFrameSequence(iVariables.seqFailIntoPitRight);
			if(duration==iVariables.seqFailIntoPitRight.length-1) {
				this.setVisible(false);				
				MIDPCanvas.efLm.remove(this);
				MIDPCanvas.vecGrandMam.removeElement(this);
			}
	 			
	 	}
	 	
		if(direction == left &&	(MIDPCanvas.efTl.getCell((this.getX()+(this.getWidth()-2))/27,(this.getY()+2)/27)==-1 ||
				 						MIDPCanvas.efTl.getCell((this.getX()+(this.getWidth()-2))/27,(this.getY()+(this.getHeight()-2))/27)==-2 ||
				 						MIDPCanvas.efTl.getCell((this.getX()+(this.getWidth()-2))/27,(this.getY()+(this.getHeight()-2))/27)==-3 ||
				 						MIDPCanvas.efTl.getCell((this.getX()+(this.getWidth()-2))/27,(this.getY()+(this.getHeight()-2))/27)==-4)) {
			 		if(duration>=0)
						duration++;
			this.speed=0;
			if(duration==5)
				this.setFrameSequence(iVariables.seqFailIntoPitLeft);
			if(duration==iVariables.seqFailIntoPitLeft.length-1) {
				this.setVisible(false);

				MIDPCanvas.efLm.remove(this);
				MIDPCanvas.vecGrandMam.removeElement(this);
			}
	 			
	 	}
		if(direction == up &&	(MIDPCanvas.efTl.getCell((this.getX()+4)/27,(this.getY()+this.getHeight())/27)==-1 ||
													MIDPCanvas.efTl.getCell((this.getX()+4)/27,(this.getY()+this.getHeight())/27)==-2 ||
													MIDPCanvas.efTl.getCell((this.getX()+4)/27,(this.getY()+this.getHeight())/27)==-3 ||
													MIDPCanvas.efTl.getCell((this.getX()+4)/27,(this.getY()+this.getHeight())/27)==-4)){
						
	 		if(duration>=0)
				duration++;
			this.speed=0;
			if(duration==5)
				this.setFrameSequence(iVariables.seqFailIntoPitUp);
			if(duration==iVariables.seqFailIntoPitUp.length-1){
				this.setVisible(false);				
				MIDPCanvas.efLm.remove(this);
				MIDPCanvas.vecGrandMam.removeElement(this);
				}
	 			
	 	}	
		if(direction == down &&	(MIDPCanvas.efTl.getCell((this.getX()+2)/27,(this.getY()+2)/27)==-1 ||
										MIDPCanvas.efTl.getCell((this.getX()+2)/27,(this.getY()+2)/27)==-2 ||
										MIDPCanvas.efTl.getCell((this.getX()+2)/27,(this.getY()+2)/27)==-3 ||
										MIDPCanvas.efTl.getCell((this.getX()+2)/27,(this.getY()+2)/27)==-4)) {
			if(duration>=0)
				duration++;
			this.speed=0;
			if(duration==5)
				this.setFrameSequence(iVariables.seqFailIntoPitDown);
			if(duration==iVariables.seqFailIntoPitDown.length-1) {
				this.setVisible(false);				
				MIDPCanvas.efLm.remove(this);
				MIDPCanvas.vecGrandMam.removeElement(this);
			}
	 			
	 	}
		
	 }
 
	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
	}

}
