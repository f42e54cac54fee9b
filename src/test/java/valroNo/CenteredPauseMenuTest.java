package valroNo;

import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.ui.Component;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;

import org.junit.Test;

/**
 * On a 300x400 screen the 240x320 menus are drawn 30 and 40 pixels in; the pause menu
 * stays centred when the game asks to be drawn from the corner, and a tap on it hits there.
 */
public class CenteredPauseMenuTest {

    @Test
    public void aTapHitsThePauseMenuWhereItIsDrawn() throws Exception {
        Phone.startSized(300, 400);
        Play.toLevelSelect();
        // Lets the level select settle before the fire key is read.
        Thread.sleep(300);
        Play.key(Phone.FIRE);
        Phone.waitFor("level 1", 10000, () -> LevelHolder.getInstance().getCurrentLevel() == 1
                && !EMidlet.getInstance().isGamePaused());
        // The game now asks to be drawn from the corner, yet the pause menu must stay centred.
        Play.game().setAutoCenterGame(false);
        Play.key(Phone.SOFT_RIGHT);
        Phone.waitFor("the pause menu", 3000, () -> "pausemenuscreen".equals(Play.screen()));
        Component options = ((Screen) ScreenHolder.getInstance().getScreen("pausemenuscreen")).getChild("options");
        // The offsets are (300 - 240) / 2 = 30 and (400 - 320) / 2 = 40, added to the menu's own
        // coordinates.
        Phone.tap(30 + options.getX() + options.getWidth() / 2, 40 + options.getY() + options.getHeight() / 2);
        Phone.waitFor("the game options", 3000, () -> "gameoptionsscreen".equals(Play.screen()));
    }
}
