/*
 * Holds two shared boolean flags, collision and blocked direction, in one instance that
 * getInstance creates on first call; both flags start false and change only through their setters.
 */
package valroNo;

public class ControllerColision {
	private static ControllerColision  instance = null;
	private boolean collision =false;
	private boolean blockedDirection = false;
	
	
	private ControllerColision(){		
	}	
	
	/**
	 * Every caller gets the same instance, so a flag set in one place is seen by all other
	 * callers.
	 */
	public static ControllerColision getInstance(){
	if(instance == null){
		instance = new ControllerColision();
		}
	return instance;	
	}
	public boolean getCollision(){
		return collision;
	}
	public void setCollision(boolean collisionActivity){
		collision = collisionActivity;
	}
	public boolean getBlockedDirection(){
		return blockedDirection;
	}
	public void setBlockedDirection(boolean blockedDirectionActivity){
		blockedDirection = blockedDirectionActivity;
		}
	}
