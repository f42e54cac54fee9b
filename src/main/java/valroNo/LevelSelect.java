/*
 * Runs the level-selection screen. keyDownInLevelSelect moves a selected level between 1 and 15,
 * with throttled key handling, and fires SETCURRENTLEVEL when fire is pressed. getLevelList draws
 * an eight-row window of levels scrolled by levelOffset, marks levels up to Midlet.lastLevelValue
 * as open, and shows each level's score. All selection state is static, so it carries over between
 * instances.
 */
package valroNo;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class LevelSelect {

   
    private static int maxLevel = 15;
    public static  int iCurentLevel = 1;
   

    /**
     * Input is ignored until this reaches zero and each call lowers it by one. The start value of
     * 4 skips the first four calls, and every accepted press sets 5, which the same call lowers to
     * 4.
     */
    private static int keyDelay = 4; // delay Between Menu Selection
    /**
     * Index of the first level shown in the eight-row list; it grows each time the selection moves
     * past level 8 and falls on each up move while it is positive.
     */
    private static int levelOffset = 0;


    /**
     * Expects the current key bits once per tick; fire, down and up are checked in that order
     * inside one delay test, so fire and a direction held together both act in the same call.
     */
    public void keyDownInLevelSelect(int keyAction)
    {
        if( keyDelay==0 )
        {
            if((keyAction & GameCanvas.FIRE_PRESSED) != 0)
            {      
                String level= new String();
                          
                // Only levels not above lastLevelValue can be started; the level number goes to
                // the action as a decimal string, and a non-positive level is sent as "0".
                if(Midlet.lastLevelValue>= iCurentLevel ){
                    if(iCurentLevel>0)
                        level =level+iCurentLevel;
                    else
                        level +=0;
                    Action action = new Action(this,"SETCURRENTLEVEL",level);
                    action.doAction();
                    keyDelay = 5;
                }
            }

            if((keyAction & GameCanvas.DOWN_PRESSED) != 0)
            {
                // At the last level a down press returns before the delay is reset or lowered, so
                // the delay stays at zero and the next call is handled at once.
                if ( iCurentLevel == maxLevel )
                {
                    return;
                }
                if(iCurentLevel < maxLevel)
                {
                    iCurentLevel++;
                    // Scrolling starts at level 9; e.g. going from 8 to 9 sets levelOffset to 1,
                    // so the rows show levels 2 to 9 with the marker on the bottom row.
                    if(iCurentLevel > 8)
                    {
                        levelOffset++;
                    }
                }
                keyDelay = 5;
            }
            if((keyAction & GameCanvas.UP_PRESSED) != 0)
            {
                if ( iCurentLevel >  1)
                {
                    iCurentLevel--;
                    // The offset drops on every up move while positive, e.g. from level 10 with
                    // offset 2 to level 9 with offset 1, so the selected level stays on the bottom
                    // row.
                    if(levelOffset > 0)
                    {
                        levelOffset--;
                    }
                }
                keyDelay = 5;
            }
        }
        if ( keyDelay > 0 )
        {
            keyDelay--;
        }
    }
    public void getLevelList(Graphics g, int keyStates) {

        g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/main_menu.png"), 0, 0, g.TOP | g.LEFT);
       
        // Below level 8 the marker follows the selection at y = level*20+5, e.g. level 3 at y=65;
        // from level 8 on it stays on the last row at y=165 and the list scrolls instead.
        if (iCurentLevel < 8) {
            g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/ActiveLevel.png"), 43, iCurentLevel * 20 +15-10, g.TOP | g.LEFT);
        }
        if (iCurentLevel >= 8) {
            g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/ActiveLevel.png"), 43, 8 * 20 + 5, g.TOP | g.LEFT);
        }
       for (int i = 0; i < 8; i++) {
            // Row i shows level i+1+levelOffset with the open icon when that level is at most
            // lastLevelValue, otherwise the closed icon; both are placed so they end at x=69,
            // using the open icon's width.
            if (i + 1 + levelOffset <= Midlet.lastLevelValue) {
                g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/level_open.png"), 69 - ImageHandler.getInstance().getImage("/res/framework/images/gameImages/level_open.png").getWidth(), (i + 1) * 20 + 15, g.TOP | g.LEFT);
            } else {
                g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/level_close.png"), 69 - ImageHandler.getInstance().getImage("/res/framework/images/gameImages/level_open.png").getWidth(), (i + 1) * 20 + 15, g.TOP | g.LEFT);
            }
            // The label joins the localized level word, the level number and its stored score,
            // drawn at x=70, 2 pixels below the icon row.
            TextWriter.getInstance().drawText(g, LocalizationSupport.getMessage("level") + " " + (i + 1 + levelOffset)+ " - "+MIDPCanvas.getScore(i+1+levelOffset), 70, (i + 1) * 20 + 15+2);
           

        }

    }

  
}
