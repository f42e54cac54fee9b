/*
 * Runs a grid puzzle game screen. When LevelHolder is at level 0, painting and keys go to a
 * LevelSelect. Otherwise init builds the level from iVariables tables into a tiled layer, Person
 * sprites and four pools of arrow sprites. The player moves a cursor along a bottom bar to pick
 * and place arrows, then picks the start slot so the persons walk. Each tick turns persons that
 * reach a placed arrow, ends the game when a grandmother touches a scout, and plays a timed win
 * sequence once vecGrandMam is empty. init must run, through levelChanged, before tick and paint
 * use a level.
 */
package valroNo;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.game.EFLayerManager;
import com.rennolix.efw.game.EFSprite;
import com.rennolix.efw.game.EFTiledLayer;
import com.rennolix.efw.game.GameObjectHolder;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.game.TimerHolder;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.EGameCanvas;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.Settings;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

public class MIDPCanvas extends EGameCanvas {
    /**
     * When true, init schedules a new one-second timer. The win sequence sets it true again before
     * nextLevel.
     */
    private boolean needTimer = true;
    /**
     * Cursor on the bottom bar. Its x is compared with the exact slot values 0, 35, 70, 105 and
     * 140 in determinateDirection and paint, so cursor moves must land on those values.
     */
    private Cursor cursor;

    /**
     * Built by levelChanged(0), and used by tick and paint only while LevelHolder reports level 0.
     */
    public LevelSelect LevelSelect;
    /**
     * Static layer manager for the level, replaced by each init. Persons and arrows are appended
     * as they are created, then re-inserted at index 0 while they are placed or moving.
     */
    public static EFLayerManager efLm;
    /**
     * Level tile map of 10 columns by 8 rows of 27-pixel cells. Its width bounds LmX, the
     * free-look marker and the arrow scroll.
     */
    public static EFTiledLayer efTl;
    public static EFTiledLayer efTlBar;
    /**
     * Full-screen win image. It is created at winTimer 55 on levels other than 15 and painted from
     * winTimer 60.
     */
    public EFSprite sprYouWin;
    /**
     * Free-look marker shown only while paused. The direction keys move it and the view follows
     * it.
     */
    public EFSprite sprFreeEyes;
    public EFSprite sprPolosa;

    /**
     * Gates tick and paint. levelChanged clears it while it rebuilds state and sets it afterwards,
     * so neither method works on half-built state.
     */
    private boolean levelReady;
    /**
     * Set when a grandmother meets a scout or the last level is won. While it is set, tick skips
     * the arrow turn checks.
     */
    private boolean gameOver;
    private boolean levelStarted;
    /**
     * True while the player is choosing or placing an arrow on the bar. The confirm keys toggle
     * it, and determinateDirection acts on the arrow slots only while it is set.
     */
    private boolean aiming;
    /**
     * Persons move in tick only while this is set. Choosing the start slot while aiming sets it;
     * the restart in determinateDirection and init clear it.
     */
    private boolean startRequested = false;
    /**
     * Toggled by key 212. While it is set, tick runs the free-look view and the move keys are
     * ignored, but the confirm keys still work.
     */
    private boolean paused;

    /**
     * Current level number, starting at 1. The iVariables tables are indexed with iLevel - 1, so
     * init needs a value from 1 up to the table length.
     */
    public static int iLevel = 1;
    /**
     * Left edge of the view window, in layer pixels. The clamps in tick and scrollToDirection pin
     * it to 0 or to efTl.getWidth() - iDispWidth near the ends of the layer.
     */
    public static int LmX;

    /**
     * Last grandmother created by addGrandMam. The add*Direction methods take the arrow collision
     * box size from it, so a level needs at least one grandmother before its arrows are built.
     */
    private Person grandMam;
    /**
     * Last scout created. setPositionInStart reads its direction constants, and both game-end
     * paths call getTotalScore on it.
     */
    private Person scout;
    /**
     * Grandmothers of the level. The win sequence starts once this vector is empty.
     */
    public static Vector vecGrandMam;
    public static Vector vecScoute;
    /**
     * All arrows of the four pools, used by the overlap and barrier checks. addMainVec fills it in
     * the order right, down, left, up.
     */
    public static Vector vecDirection;
    /**
     * One arrow pool per direction. Each pool holds as many SpriteDirection objects as the level's
     * count table gives.
     */
    public static Vector vecDirectUp;
    public static Vector vecDirectDown;
    public static Vector vecDirectLeft;
    public static Vector vecDirectRight;
    /**
     * Last arrow built. setPositionDirection sizes every arrow's collision box from it.
     */
    private SpriteDirection currentDirection;
    /**
     * Display size read from ResolutionHandler in init. The view window, the centering and the bar
     * row all use it.
     */
    public static int iDispWidth;
    public static int iDispHeight;

    /**
     * Arrows of each kind not yet placed. Each starts at the level's table value and drops by one
     * when disableActiveElemInVector settles an arrow of that kind. At 0, the matching bar slot no
     * longer takes out an arrow.
     */
    private int upCount;
    private int downCount;
    private int leftCount;
    private int rightCount;
    /**
     * Last value computed by sCore.
     */
    private int score;
    /**
     * Ticks left before a confirm key works again. An accepted confirm press sets it to 30, and
     * tick counts it down by one, so it reaches 0 after 30 ticks.
     */
    private int moveCooldown;

    /**
     * True while one arrow is out for placing. activeElemInVector takes a new arrow only when it
     * is false, and disableActiveElemInVector clears it.
     */
    public boolean noVisible;
    /**
     * Set at winTimer 55 on level 15. On the next tick, tick reports the win and clears it.
     */
    public boolean bYouWin;
    /**
     * Ticks counted while vecGrandMam is empty. The tile animation runs from 15, the win image or
     * the final win comes at 55, the image is painted from 60, and the score is saved and the
     * level changes at 100.
     */
    private int winTimer;

    /**
     * Animated tile indices that init creates for the static tiles 11, 18, 17 and 20. Cells
     * holding those tile numbers are switched to these indices, so animationTileLayer can change
     * all of them together.
     */
    public int Anim_Tile_11;
    public int Anim_Tile_18;
    public int Anim_Tile_17;
    public int Anim_Tile_20;
    /**
     * Position in iVariables.seqAnimationPit for the next animationTileLayer call.
     */
    public int indexAnim;

    /**
     * Pixels that the free-look marker and the view move per tick.
     */
    public int speedFreeEyes = 5;
    /**
     * Timer that counts secondsPlayed. It is registered with TimerHolder, which clearAll uses at a
     * level change.
     */
    private Timer timer;
    /**
     * Whole seconds since the timer started. sCore turns this into a penalty.
     */
    private int secondsPlayed;

    /**
     * Level 0 builds the level select. Any level above 0 rebuilds the game screen for
     * LevelHolder's current level rather than for the argument. Negative values do nothing.
     */
    public void levelChanged(int level) {
        if (level == 0) {
            levelReady = false;
            LevelSelect = new LevelSelect();
            levelReady = true;
            levelStarted = false;
        }
        if (level > 0) {
            levelStarted = false;
            levelReady = false;
            iLevel = LevelHolder.getInstance().getCurrentLevel();
            init();
            levelReady = true;
            levelStarted = true;
        }
    }

    /**
     * Rebuilds all level state for iLevel and resets the flags, counts and score. It runs at a
     * level change and at a restart from the start slot. bYouWin and indexAnim keep their values.
     * The build order matters: grandmothers come before arrows, because arrows take their
     * collision size from grandMam, and the pools must be filled before addMainVec copies them.
     */
    public void init() {
        // Drops the objects registered by the previous level before new ones are added.
        GameObjectHolder.getInstance().clearAll();
        ControllerColision.getInstance().setCollision(false);
        aiming = false;
        startRequested = false;
        noVisible = false;
        paused = false;
        gameOver = false;
        iDispWidth = ResolutionHandler.getInstance().getCurrentWidth();
        iDispHeight = ResolutionHandler.getInstance().getCurrentHeight();

        vecGrandMam = new Vector();
        vecScoute = new Vector();
        vecDirectDown = new Vector();
        vecDirectUp = new Vector();
        vecDirectLeft = new Vector();
        vecDirectRight = new Vector();
        vecDirection = new Vector();
        moveCooldown = 0;
        winTimer = 0;
        LmX = 0;
        score = 0;
        secondsPlayed = 0;


        efLm = new EFLayerManager();
        // The 35-pixel cursor frame matches the 35-pixel spacing of the slot x values.
        cursor = new Cursor("/res/framework/images/gameImages/cursor.png", 35, 31);
        sprFreeEyes = new EFSprite("/res/framework/images/gameImages/cursorFree.png", 13, 15);
        sprFreeEyes.setVisible(false);
        // Starts at the view center. With LmX 0 and a 176 by 208 display, that is (88, 104).
        sprFreeEyes.setPosition(LmX + iDispWidth / 2, iDispHeight / 2);
        efTl = new EFTiledLayer(10, 8, "/res/framework/images/gameImages/location.png", 27, 27);

        // Puts the cursor on the bar row, 30 pixels above the bottom. This is the same row paint
        // uses for the bar image when getHeight equals iDispHeight.
        cursor.setPosition(0, getHeight() - 27 - 3);

        Anim_Tile_11 = efTl.createAnimatedTile(11);
        Anim_Tile_18 = efTl.createAnimatedTile(18);
        Anim_Tile_17 = efTl.createAnimatedTile(17);
        Anim_Tile_20 = efTl.createAnimatedTile(20);

        GameObjectHolder.getInstance().addGameObject(cursor);
        GameObjectHolder.getInstance().addGameObject(sprFreeEyes);
        GameObjectHolder.getInstance().addGameObject(sprYouWin);
        GameObjectHolder.getInstance().addGameObject(efTl);

        // The counts shown on the bar start at the level's totals and then go down as arrows are
        // placed.
        upCount = iVariables.LEVEL_UP_DIRECT_SIZE[iLevel - 1];
        downCount = iVariables.LEVEL_DOWN_DIRECT_SIZE[iLevel - 1];
        leftCount = iVariables.LEVEL_LEFT_DIRECT_SIZE[iLevel - 1];
        rightCount = iVariables.LEVEL_RIGHT_DIRECT_SIZE[iLevel - 1];


        // Each table row holds a column, a row and a direction. Cell numbers are scaled by 27 into
        // pixels, so column 3, row 2 gives (81, 54).
        for (int i = 0; i < iVariables.LEVEL_POSITION_GRANDMAM[iLevel - 1].length; i++) {
            addGrandMam(iVariables.LEVEL_POSITION_GRANDMAM[iLevel - 1][i][0] * 27, iVariables.LEVEL_POSITION_GRANDMAM[iLevel - 1][i][1] * 27, iVariables.LEVEL_POSITION_GRANDMAM[iLevel - 1][i][2]);
        }

        for (int i = 0; i < iVariables.LEVEL_POSITION_SCOUNT[iLevel - 1].length; i++) {
            addScout(iVariables.LEVEL_POSITION_SCOUNT[iLevel - 1][i][0] * 27, iVariables.LEVEL_POSITION_SCOUNT[iLevel - 1][i][1] * 27, iVariables.LEVEL_POSITION_SCOUNT[iLevel - 1][i][2]);
        }

        // One arrow is built per allowed use. Because the pool sizes equal the starting counts,
        // each arrow in a pool is placed at most once.
        for (int i = 0; i < iVariables.LEVEL_UP_DIRECT_SIZE[iLevel - 1]; i++) {
            addUpDirection();
        }
        for (int i = 0; i < iVariables.LEVEL_DOWN_DIRECT_SIZE[iLevel - 1]; i++) {
            addDownDirection();
        }
        for (int i = 0; i < iVariables.LEVEL_RIGHT_DIRECT_SIZE[iLevel - 1]; i++) {
            addRightDirection();
        }
        for (int i = 0; i < iVariables.LEVEL_LEFT_DIRECT_SIZE[iLevel - 1]; i++) {
            addLeftDirection();
        }
        // The free-look marker is appended after the persons and arrows, and the tile layer is
        // appended after everything else.
        efLm.append(sprFreeEyes);
        addMainVec(vecDirectRight);
        addMainVec(vecDirectDown);
        addMainVec(vecDirectLeft);
        addMainVec(vecDirectUp);

        // The table is row-major ([y][x]), while setCell takes the column first.
        for (int y = 0; y < iVariables.arr_Bgr_All[iLevel - 1].length; y++) {
            for (int x = 0; x < iVariables.arr_Bgr_All[iLevel - 1][y].length; x++) {
                efTl.setCell(x, y, iVariables.arr_Bgr_All[iLevel - 1][y][x]);

                // Cells with tile 11, 18, 17 or 20 are first set to the static tile and then
                // replaced by the matching animated index.
                if (iVariables.arr_Bgr_All[iLevel - 1][y][x] == 11) efTl.setCell(x, y, Anim_Tile_11);
                if (iVariables.arr_Bgr_All[iLevel - 1][y][x] == 18) efTl.setCell(x, y, Anim_Tile_18);
                if (iVariables.arr_Bgr_All[iLevel - 1][y][x] == 17) efTl.setCell(x, y, Anim_Tile_17);
                if (iVariables.arr_Bgr_All[iLevel - 1][y][x] == 20) efTl.setCell(x, y, Anim_Tile_20);

            }
        }

        efLm.append(efTl);

        // The timer adds one to secondsPlayed every 1000 ms, and the score falls with it.
        if (needTimer) {
            timer = new Timer();
            TimerHolder.getInstance().addTimer(timer);
            // The first run is immediate, then one run every 1000 ms. The task runs on the Timer's
            // own thread and only adds to the counter.
            timer.schedule(new TimerTask() {
                public void run() {
                    secondsPlayed += 1;
                }
            }, 0, 1000);
        }
    }

    /**
     * Creates a grandmother at pixel (x, y) facing the given direction. It is registered in
     * vecGrandMam, efLm and GameObjectHolder and left in grandMam. A direction matching none of
     * the four Person constants keeps the default frame sequence.
     */
    public void addGrandMam(int x, int y, int direction) {
        grandMam = new Person("/res/framework/images/gameImages/grandMother.png", 27, 27);
        grandMam.setPosition(x, y);
        grandMam.direction = direction;

        if (direction == grandMam.left) grandMam.setFrameSequence(iVariables.seqLeftMOve);
        if (direction == grandMam.right) grandMam.setFrameSequence(iVariables.seqRightMOve);
        if (direction == grandMam.up) grandMam.setFrameSequence(iVariables.seqUpMOve);
        if (direction == grandMam.down) grandMam.setFrameSequence(iVariables.seqDownMOve);

        vecGrandMam.addElement(grandMam);
        efLm.append(grandMam);

        GameObjectHolder.getInstance().addGameObject(grandMam);
    }

    /**
     * Follows the same steps as addGrandMam for a scout, which is kept in vecScoute and in the
     * scout field.
     */
    public void addScout(int x, int y, int direction) {
        scout = new Person("/res/framework/images/gameImages/scoute.png", 27, 27);
        scout.setPosition(x, y);
        scout.direction = direction;

        if (direction == scout.left) scout.setFrameSequence(iVariables.seqLeftMOve);
        if (direction == scout.right) scout.setFrameSequence(iVariables.seqRightMOve);
        if (direction == scout.up) scout.setFrameSequence(iVariables.seqUpMOve);
        if (direction == scout.down) scout.setFrameSequence(iVariables.seqDownMOve);

        vecScoute.addElement(scout);
        efLm.append(scout);

        GameObjectHolder.getInstance().addGameObject(scout);

    }

    /**
     * Moves every person in the vector to one spot and direction, stops it and makes it visible.
     * The direction constants are read from the scout field, so at least one scout must have been
     * created.
     */
    public void setPositionInStart(Vector vecStartPositionSprites, int x, int y, int direction) {

        for (int i = 0; i < vecStartPositionSprites.size(); i++) {

            Person sprStartPos = (Person) vecStartPositionSprites.elementAt(i);
            sprStartPos.setPosition(x, y);
            sprStartPos.direction = direction;
            sprStartPos.setPersonMoving(false);
            sprStartPos.setVisible(true);

            if (direction == scout.left) sprStartPos.setFrameSequence(iVariables.seqLeftMOve);
            if (direction == scout.right) sprStartPos.setFrameSequence(iVariables.seqRightMOve);
            if (direction == scout.up) sprStartPos.setFrameSequence(iVariables.seqUpMOve);
            if (direction == scout.down) sprStartPos.setFrameSequence(iVariables.seqDownMOve);

        }
    }

    /**
     * Shrinks each arrow's collision box to the 2 by 2 pixels at its center and hides the arrow.
     * For 27-pixel frames the box starts at offset 12, covering pixels 12 and 13. currentDirection
     * is set once any arrow has been built.
     */
    public void setPositionDirection() {

        for (int i = 0; i < vecDirection.size(); i++) {
            SpriteDirection spriteDirection = (SpriteDirection) vecDirection.elementAt(i);
            spriteDirection.sprDirection.defineCollisionRectangle(currentDirection.sprDirection.getWidth() / 2 - 1, currentDirection.sprDirection.getHeight() / 2 - 1, 2, 2);
            spriteDirection.sprDirection.setVisible(false);
        }
    }

    /**
     * Builds one unplaced up arrow: hidden, inactive, with a 2 by 2 collision box at the center
     * (offset 12 for a 27-pixel grandmother). Unlike the other three kinds, it keeps the image
     * untransformed.
     */
    public void addUpDirection() {
        currentDirection = new SpriteDirection("/res/framework/images/gameImages/up.png", 27, 27);
        currentDirection.sprDirection.defineCollisionRectangle(grandMam.getWidth() / 2 - 1, grandMam.getHeight() / 2 - 1, 2, 2);

        vecDirectUp.addElement(currentDirection);
        currentDirection.sprDirection.setVisible(false);
        efLm.append(currentDirection.sprDirection);
        GameObjectHolder.getInstance().addGameObject(currentDirection.sprDirection);
    }

    /**
     * Appends every arrow of one pool to vecDirection. init calls it once per pool, so a second
     * call for the same pool would list its arrows twice.
     */
    public void addMainVec(Vector vecDirectXX) {

        for (int i = 0; i < vecDirectXX.size(); i++) {
            SpriteDirection spriteDirection = (SpriteDirection) vecDirectXX.elementAt(i);
            vecDirection.addElement(spriteDirection);
        }
    }

    /**
     * Same as addUpDirection, but the up image is turned by a Sprite transform. The reference
     * pixel (13, 13), the center of a 27-pixel frame, is the point the transform turns around.
     */
    public void addDownDirection() {
        currentDirection = new SpriteDirection("/res/framework/images/gameImages/up.png", 27, 27);
        currentDirection.sprDirection.defineCollisionRectangle(grandMam.getWidth() / 2 - 1, grandMam.getHeight() / 2 - 1, 2, 2);
        currentDirection.sprDirection.defineReferencePixel(13, 13);
        currentDirection.sprDirection.setTransform(Sprite.TRANS_MIRROR_ROT180);
        vecDirectDown.addElement(currentDirection);
        currentDirection.sprDirection.setVisible(false);
        efLm.append(currentDirection.sprDirection);
        GameObjectHolder.getInstance().addGameObject(currentDirection.sprDirection);
    }

    /**
     * Left arrow: the same build, turned by TRANS_MIRROR_ROT270 and kept in vecDirectLeft.
     */
    public void addLeftDirection() {
        currentDirection = new SpriteDirection("/res/framework/images/gameImages/up.png", 27, 27);
        currentDirection.sprDirection.defineCollisionRectangle(grandMam.getWidth() / 2 - 1, grandMam.getHeight() / 2 - 1, 2, 2);
        currentDirection.sprDirection.defineReferencePixel(13, 13);
        currentDirection.sprDirection.setTransform(Sprite.TRANS_MIRROR_ROT270);
        vecDirectLeft.addElement(currentDirection);
        currentDirection.sprDirection.setVisible(false);
        efLm.append(currentDirection.sprDirection);
        GameObjectHolder.getInstance().addGameObject(currentDirection.sprDirection);
    }

    /**
     * Right arrow: the same build, turned by TRANS_MIRROR_ROT90 and kept in vecDirectRight.
     */
    public void addRightDirection() {
        currentDirection = new SpriteDirection("/res/framework/images/gameImages/up.png", 27, 27);
        currentDirection.sprDirection.defineCollisionRectangle(grandMam.getWidth() / 2 - 1, grandMam.getHeight() / 2 - 1, 2, 2);
        currentDirection.sprDirection.defineReferencePixel(13, 13);
        currentDirection.sprDirection.setTransform(Sprite.TRANS_MIRROR_ROT90);
        vecDirectRight.addElement(currentDirection);
        currentDirection.sprDirection.setVisible(false);
        efLm.append(currentDirection.sprDirection);
        GameObjectHolder.getInstance().addGameObject(currentDirection.sprDirection);
    }

    /**
     * Moves LmX 4 pixels per call toward centering each active arrow, then clamps it at the layer
     * ends. The two steps are not exclusive: when LmX equals the target, +4 and then -4 leave it
     * unchanged, so it settles within 4 pixels of center. Example with iDispWidth 176 and an arrow
     * at x 200: the target is 112, and LmX 100 becomes 104.
     */
    private static void scrollToDirection(Vector vecDirectXX) {

        for (int n = 0; n < vecDirectXX.size(); n++) {

            SpriteDirection direction = (SpriteDirection) vecDirectXX.elementAt(n);
            if (direction.getDirectionActivity()) {
                if (LmX <= direction.sprDirection.getX() - iDispWidth / 2) {
                    LmX += 4;
                }
                if (LmX >= direction.sprDirection.getX() - iDispWidth / 2) {
                    LmX -= 4;
                }
                // Arrows near either end pin the view. With a 176-pixel display, an arrow at x 88
                // or less sets LmX to 0. One within 88 pixels of the layer's right edge sets LmX
                // to the layer width minus 176.
                if (direction.sprDirection.getX() <= iDispWidth / 2) {
                    LmX = 0;
                }
                if (direction.sprDirection.getX() >= efTl.getWidth() - iDispWidth / 2) {
                    LmX = efTl.getWidth() - iDispWidth;
                }
            }
        }
    }

    /**
     * Called every tick, this acts on the cursor slot. While aiming, slots 0, 35, 70 and 105 take
     * out an arrow from the right, down, left or up pool. For the last three, an empty count ends
     * aiming instead; slot 0 with no right arrows does nothing. At slot 140, aiming sets
     * startRequested so the persons start walking. Once aiming has ended with startRequested still
     * set, the next tick restarts the level through init.
     */
    public void determinateDirection() {

        if (cursor.getX() == 0 && aiming && rightCount != 0) {
            activeElemInVector(vecDirectRight);
        } else if (cursor.getX() == 35 && aiming) {
            if (downCount != 0) {
                activeElemInVector(vecDirectDown);
            } else {
                aiming = !aiming;
            }
        } else if (cursor.getX() == 70 && aiming) {

            if (leftCount != 0) {
                activeElemInVector(vecDirectLeft);
            } else {
                aiming = !aiming;
            }
        } else if (cursor.getX() == 105 && aiming) {

            if (upCount != 0) {
                activeElemInVector(vecDirectUp);
            } else {
                aiming = !aiming;
            }
        } else if (cursor.getX() == 140) {
            if (aiming) {
                startRequested = true;
            } else if (startRequested) {
                startRequested = false;
                init();
            }
        }
    }

    /**
     * The score is 5000 minus a per-second penalty that gets smaller on later levels, with a bonus
     * per level, and it never goes below 0. Example: level 2 with secondsPlayed 50 gives
     * 5000 - 2000 - 40 = 2960. For iLevel above 15 the previous score is returned.
     */
    public int sCore() {


        if (iLevel < 4) {
            score = 5000 - secondsPlayed * 40 - iLevel * 20;
        }
        // Level 5 after 100 seconds: 5000 - 1000 + 300 = 4300.
        if (iLevel < 8 && iLevel > 3) {
            score = 5000 - secondsPlayed * 10 + iLevel * 60;

        }
        if (iLevel > 7 && iLevel < 13) {
            score = 5000 - secondsPlayed * 5 + iLevel * 70;

        }
        // Level 15 after 200 seconds: 5000 - 600 + 1500 = 5900, so the result can exceed 5000.
        if (iLevel > 12 && iLevel <= 15) {
            score = 5000 - secondsPlayed * 3 + iLevel * 100;

        }
        if (score < 0) {
            score = 0;
        }
        return score;
    }

    /**
     * Sets the blocked flag when a pair of visible arrows overlaps at pixel level: the flag is
     * cleared first, and the first overlapping pair sets it and ends the check.
     */
    public void collizedDirectionWithDirection() {
        ControllerColision.getInstance().setBlockedDirection(false);

        for (int i = 0; i < vecDirection.size(); i++) {
            SpriteDirection direction = (SpriteDirection) vecDirection.elementAt(i);
            for (int j = 0; j < vecDirection.size(); j++) {
                SpriteDirection direction2 = (SpriteDirection) vecDirection.elementAt(j);
                // The i != j test keeps an arrow from matching itself. Arrows still hidden,
                // because they were never taken out, are skipped.
                if (i != j && direction.sprDirection.isVisible() && direction2.sprDirection.isVisible()) {

                    if (direction.sprDirection.collidesWith(direction2.sprDirection, true)) {
                        ControllerColision.getInstance().setBlockedDirection(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Tests the active arrow against every grandmother, every scout and the tile under its
     * top-left corner, and leaves the result in ControllerColision's collision flag. The flag is
     * written per grandmother and scout pair, and break only leaves the scout loop, so afterwards
     * it holds the result for the last grandmother tested. With no grandmothers, no scouts or no
     * active arrow, it keeps its previous value. Cell 14 and cells -1 to -4 count as blocking.
     */
    public void collisionDirectionWitnBarriers() {
        for (int i = 0; i < vecDirection.size(); i++) {
            SpriteDirection direction = (SpriteDirection) vecDirection.elementAt(i);
            if (direction.sprDirection.isVisible()) {
                for (int j = 0; j < vecGrandMam.size(); j++) {
                    Person gMam = (Person) vecGrandMam.elementAt(j);
                    for (int n = 0; n < vecScoute.size(); n++) {
                        Person scout = (Person) vecScoute.elementAt(n);
                        if (direction.getDirectionActivity()) {
                            // Arrows sit on multiples of 27, so x / 27 and y / 27 give the exact
                            // cell under the arrow.
                            if (direction.sprDirection.collidesWith(gMam, false)
                                    || efTl.getCell(direction.sprDirection.getX() / 27, direction.sprDirection.getY() / 27) == 14
                                    || efTl.getCell(direction.sprDirection.getX() / 27, direction.sprDirection.getY() / 27) == -1
                                    || efTl.getCell(direction.sprDirection.getX() / 27, direction.sprDirection.getY() / 27) == -2
                                    || efTl.getCell(direction.sprDirection.getX() / 27, direction.sprDirection.getY() / 27) == -3
                                    || efTl.getCell(direction.sprDirection.getX() / 27, direction.sprDirection.getY() / 27) == -4
                                    || direction.sprDirection.collidesWith(scout, false)) {


                                ControllerColision.getInstance().setCollision(true);
                                break;
                            }
                            ControllerColision.getInstance().setCollision(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the level when any grandmother overlaps any scout at pixel level. It sets gameOver,
     * stores sCore() on the LevelHolder level, saves it and opens the game-over menu.
     */
    public void collisionGranDMamWithScout() {

        for (int i = 0; i < vecGrandMam.size(); i++) {
            Person gMam = (Person) vecGrandMam.elementAt(i);
            for (int j = 0; j < vecScoute.size(); j++) {
                Person scout = (Person) vecScoute.elementAt(j);
                if (gMam.collidesWith(scout, true)) {
                    gameOver = true;
                    LevelHolder.getInstance().getLevel(iLevel).setCurrentScore(sCore());

                    LevelHolder.getInstance().getLevel(iLevel).saveLevelInfo();
                    this.scout.getTotalScore();
                    Action gameOverScreen = new Action(this, "OPENMENU", "gameoverscreen");
                    gameOverScreen.doAction();
                }
            }
        }

    }

    /**
     * Key codes come in pairs with the same effect: 202 and 221 move the active arrow up, 208 and
     * 222 down, 204 and 223 left, 206 and 224 right. 205 and 225 confirm, and 212 toggles pause.
     * Moves act only outside pause and off the level select. All four pools are passed, but only
     * the one active arrow moves. While the cursor is active, left and right move the cursor
     * instead.
     */
    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case 202:
                if (!paused && LevelHolder.getInstance().getCurrentLevel() != 0) {
                    moveDirectAndDeterminationVector(vecDirectLeft, "up");
                    moveDirectAndDeterminationVector(vecDirectDown, "up");
                    moveDirectAndDeterminationVector(vecDirectRight, "up");
                    moveDirectAndDeterminationVector(vecDirectUp, "up");
                }
                break;
            case 204:
                if (!paused && LevelHolder.getInstance().getCurrentLevel() != 0) {
                    // Left is applied once a press, while a grandmother is standing still.
                    for (int i = 0; i < vecGrandMam.size(); i++) {
                        Person gMam = (Person) vecGrandMam.elementAt(i);

                        if (!gMam.getPersonMoving()) {
                            if (cursor.getCursorActivity()) {
                                cursor.movingCursorLeft();
                            } else {
                                if (LevelHolder.getInstance().getCurrentLevel() != 0) {
                                    moveDirectAndDeterminationVector(vecDirectLeft, "left");
                                    moveDirectAndDeterminationVector(vecDirectDown, "left");
                                    moveDirectAndDeterminationVector(vecDirectRight, "left");
                                    moveDirectAndDeterminationVector(vecDirectUp, "left");
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            // Confirm: outside aiming it starts aiming. While aiming, it settles the active arrow
            // only if that arrow overlaps no other arrow and hits no barrier. A blocked confirm
            // leaves moveCooldown at 0, so it can be tried again at once.
            case 205:
                if (moveCooldown == 0) {
                    if (!aiming) {
                        aiming = true;
                        moveCooldown = 30;
                    } else if (LevelHolder.getInstance().getCurrentLevel() != 0) {
                        // Both checks run before the flags are read, because each flag may still
                        // hold a value from an earlier press.
                        collizedDirectionWithDirection();
                        collisionDirectionWitnBarriers();
                        if (!ControllerColision.getInstance().getCollision() && !ControllerColision.getInstance().getBlockedDirection()) {
                            aiming = false;
                            disableActiveElemInVector(vecDirectDown);
                            disableActiveElemInVector(vecDirectUp);
                            disableActiveElemInVector(vecDirectRight);
                            disableActiveElemInVector(vecDirectLeft);
                            moveCooldown = 30;
                        }
                    }
                }
                break;
            case 206:
                if (!paused && LevelHolder.getInstance().getCurrentLevel() != 0) {
                    if (cursor.getCursorActivity()) {
                        cursor.movingCursorRight();
                    } else {
                        if (LevelHolder.getInstance().getCurrentLevel() != 0) {
                            moveDirectAndDeterminationVector(vecDirectLeft, "right");
                            moveDirectAndDeterminationVector(vecDirectDown, "right");
                            moveDirectAndDeterminationVector(vecDirectRight, "right");
                            moveDirectAndDeterminationVector(vecDirectUp, "right");
                        }
                    }
                }
                break;
            case 208:
                if (!paused && LevelHolder.getInstance().getCurrentLevel() != 0) {
                    moveDirectAndDeterminationVector(vecDirectLeft, "down");
                    moveDirectAndDeterminationVector(vecDirectDown, "down");
                    moveDirectAndDeterminationVector(vecDirectRight, "down");
                    moveDirectAndDeterminationVector(vecDirectUp, "down");
                }
                break;
            // Pause toggles in any state, including while aiming.
            case 212:
                if (!paused) {
                    paused = true;
                } else {
                    paused = false;
                }
                break;
            case 221:
                if (!paused && LevelHolder.getInstance().getCurrentLevel() != 0) {
                    moveDirectAndDeterminationVector(vecDirectLeft, "up");
                    moveDirectAndDeterminationVector(vecDirectDown, "up");
                    moveDirectAndDeterminationVector(vecDirectRight, "up");
                    moveDirectAndDeterminationVector(vecDirectUp, "up");
                }
                break;
            case 222:
                if (!paused && LevelHolder.getInstance().getCurrentLevel() != 0) {
                    moveDirectAndDeterminationVector(vecDirectLeft, "down");
                    moveDirectAndDeterminationVector(vecDirectDown, "down");
                    moveDirectAndDeterminationVector(vecDirectRight, "down");
                    moveDirectAndDeterminationVector(vecDirectUp, "down");
                }
                break;
            // Same handling as code 204.
            case 223:
                if (!paused && LevelHolder.getInstance().getCurrentLevel() != 0) {
                    for (int i = 0; i < vecGrandMam.size(); i++) {
                        Person gMam = (Person) vecGrandMam.elementAt(i);

                        if (!gMam.getPersonMoving()) {
                            if (cursor.getCursorActivity()) {
                                cursor.movingCursorLeft();
                            } else {
                                if (LevelHolder.getInstance().getCurrentLevel() != 0) {
                                    moveDirectAndDeterminationVector(vecDirectLeft, "left");
                                    moveDirectAndDeterminationVector(vecDirectDown, "left");
                                    moveDirectAndDeterminationVector(vecDirectRight, "left");
                                    moveDirectAndDeterminationVector(vecDirectUp, "left");
                                }
                            }
                            break;
                        }
                    }
                }
                break;
            case 224:
                if (!paused && LevelHolder.getInstance().getCurrentLevel() != 0) {
                    if (cursor.getCursorActivity()) {
                        cursor.movingCursorRight();
                    } else {
                        if (LevelHolder.getInstance().getCurrentLevel() != 0) {
                            moveDirectAndDeterminationVector(vecDirectLeft, "right");
                            moveDirectAndDeterminationVector(vecDirectDown, "right");
                            moveDirectAndDeterminationVector(vecDirectRight, "right");
                            moveDirectAndDeterminationVector(vecDirectUp, "right");
                        }
                    }
                }
                break;
            // Same confirm handling as code 205.
            case 225:
                if (moveCooldown == 0) {
                    if (!aiming) {
                        aiming = true;
                        moveCooldown = 30;
                    } else if (LevelHolder.getInstance().getCurrentLevel() != 0) {
                        collizedDirectionWithDirection();
                        collisionDirectionWitnBarriers();
                        if (!ControllerColision.getInstance().getCollision() && !ControllerColision.getInstance().getBlockedDirection()) {
                            aiming = false;
                            disableActiveElemInVector(vecDirectDown);
                            disableActiveElemInVector(vecDirectUp);
                            disableActiveElemInVector(vecDirectRight);
                            disableActiveElemInVector(vecDirectLeft);
                            moveCooldown = 30;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Settles the active arrow of one pool. The arrow stays visible where it is but no longer
     * moves with the keys, the cursor comes back, and the pool's count drops by one. The count is
     * chosen by comparing the vector's identity with the four pools. Example: rightCount 2 becomes
     * 1, and the bar shows x1. Nothing happens while the collision flag is set.
     */
    public void disableActiveElemInVector(Vector vecDirectXX) {
        for (int i = 0; i < vecDirectXX.size(); i++) {

            SpriteDirection activeElem = (SpriteDirection) vecDirectXX.elementAt(i);
            if (!ControllerColision.getInstance().getCollision() && activeElem.getDirectionActivity()) {
                activeElem.setDirectionActivity(false);
                cursor.setVisible(true);
                cursor.setCursorActivity(true);
                noVisible = false;
                if (vecDirectXX == vecDirectUp) upCount--;
                if (vecDirectXX == vecDirectDown) downCount--;
                if (vecDirectXX == vecDirectLeft) leftCount--;
                if (vecDirectXX == vecDirectRight) rightCount--;
            }
        }
    }

    /**
     * Turns each moving person that runs onto an arrow of vecDir to that pool's direction. For
     * each heading, it first checks that the person is near the arrow on its leading side, then
     * sets a 6 by 6 collision box toward that side and runs a pixel test. The headings are checked
     * in the order right, left, up, down, and a turn made by one check is seen by the next. Every
     * other branch resets an 8 by 8 box near the center. These boxes stay on the person after the
     * call.
     */
    public void collizedWithDirection(Vector vecStartPos, Vector vecDir) {

        for (int i = 0; i < vecStartPos.size(); i++) {
            Person startPos = (Person) vecStartPos.elementAt(i);
            for (int n = 0; n < vecDir.size(); n++) {
                SpriteDirection direction = (SpriteDirection) vecDir.elementAt(n);
                if (startPos.getPersonMoving()) {
                    if (vecDir == vecDirectDown) {
                        if (startPos.direction == startPos.right) {
                            // Example for a 27-pixel person heading right toward an arrow at x 81:
                            // the test starts when x + 29 >= 81, that is from x 52, and holds
                            // while the right edge, x + 27, stays below 108.
                            if (startPos.getX() + (startPos.getWidth() + 2) >= direction.sprDirection.getX()
                                    && startPos.getX() + startPos.getWidth() < direction.sprDirection.getX() + direction.sprDirection.getWidth()) {

                                // For a 27-pixel person this box is 6 by 6 at (9, 10).
                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.down;
                                }
                            }
                        } else {
                            // For a 27-pixel person this 8 by 8 box starts at (9, 9), around the
                            // center.
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.left) {
                            if (startPos.getX() <= direction.sprDirection.getX() + direction.sprDirection.getWidth()
                                    && startPos.getX() >= direction.sprDirection.getX()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 1, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.down;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.up) {
                            if (startPos.getY() <= direction.sprDirection.getY() + direction.sprDirection.getHeight()
                                    && startPos.getY() >= direction.sprDirection.getY()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 3, startPos.getHeight() / 2 - 1, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.down;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.down) {
                            if (startPos.getY() + startPos.getHeight() >= direction.sprDirection.getY()
                                    && startPos.getY() + 2 > direction.sprDirection.getY()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 3, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.down;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                    }

                    // Same pattern for the up pool. Here the right-heading range ends 2 pixels
                    // earlier, and the down-heading test also accepts y + 2 equal to the arrow's
                    // y.
                    if (vecDir == vecDirectUp) {
                        if (startPos.direction == startPos.right) {
                            if (startPos.getX() + (startPos.getWidth() + 2) >= direction.sprDirection.getX()
                                    && startPos.getX() + startPos.getWidth() - 2 < direction.sprDirection.getX() + direction.sprDirection.getWidth()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.up;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.left) {
                            if (startPos.getX() <= direction.sprDirection.getX() + direction.sprDirection.getWidth()
                                    && startPos.getX() >= direction.sprDirection.getX()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 1, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.up;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.up) {
                            if (startPos.getY() <= direction.sprDirection.getY() + direction.sprDirection.getHeight()
                                    && startPos.getY() >= direction.sprDirection.getY()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 3, startPos.getHeight() / 2 - 1, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.up;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.down) {
                            if (startPos.getY() + startPos.getHeight() >= direction.sprDirection.getY()
                                    && startPos.getY() + 2 >= direction.sprDirection.getY()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 3, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.up;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }
                    }


                    // Left pool: the same tests as the down pool, turning the person left.
                    if (vecDir == vecDirectLeft) {
                        if (startPos.direction == startPos.right) {
                            if (startPos.getX() + (startPos.getWidth() + 2) >= direction.sprDirection.getX()
                                    && startPos.getX() + startPos.getWidth() < direction.sprDirection.getX() + direction.sprDirection.getWidth()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.left;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.left) {
                            if (startPos.getX() <= direction.sprDirection.getX() + direction.sprDirection.getWidth()
                                    && startPos.getX() >= direction.sprDirection.getX()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 1, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.left;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.up) {
                            if (startPos.getY() <= direction.sprDirection.getY() + direction.sprDirection.getHeight()
                                    && startPos.getY() >= direction.sprDirection.getY()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 3, startPos.getHeight() / 2 - 1, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.left;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.down) {
                            if (startPos.getY() + startPos.getHeight() >= direction.sprDirection.getY()
                                    && startPos.getY() + 2 > direction.sprDirection.getY()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 3, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.left;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }
                    }

                    // Right pool: the left-heading box starts at width / 2 - 2, one pixel further
                    // left than in the other pools. The down-heading test matches the up pool's.
                    if (vecDir == vecDirectRight) {
                        if (startPos.direction == startPos.right) {
                            if (startPos.getX() + (startPos.getWidth() + 2) >= direction.sprDirection.getX()
                                    && startPos.getX() + startPos.getWidth() < direction.sprDirection.getX() + direction.sprDirection.getWidth()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.right;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.left) {
                            if (startPos.getX() <= direction.sprDirection.getX() + direction.sprDirection.getWidth()
                                    && startPos.getX() >= direction.sprDirection.getX()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 2, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.right;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.up) {
                            if (startPos.getY() <= direction.sprDirection.getY() + direction.sprDirection.getHeight()
                                    && startPos.getY() >= direction.sprDirection.getY()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 3, startPos.getHeight() / 2 - 1, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.right;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }

                        if (startPos.direction == startPos.down) {
                            if (startPos.getY() + startPos.getHeight() >= direction.sprDirection.getY()
                                    && startPos.getY() + 2 >= direction.sprDirection.getY()) {

                                startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 3, startPos.getHeight() / 2 - 3, 6, 6);
                                if (startPos.collidesWith(direction.sprDirection, true)) {
                                    startPos.direction = startPos.right;
                                }
                            }
                        } else {
                            startPos.defineCollisionRectangle(startPos.getWidth() / 2 - 4, startPos.getHeight() / 2 - 4, 8, 8);
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes out the first arrow of the pool that is neither active nor visible, but only when no
     * other arrow is out. The arrow is placed at the view center snapped down to the 27-pixel
     * grid, made visible and active, and moved to index 0 of efLm. The cursor is hidden and
     * disabled, so left and right move the arrow. Example: LmX 40 on a 176 by 208 display gives
     * (128, 104), snapped to (108, 81).
     */
    public void activeElemInVector(Vector vecDirectXX) {
        for (int i = 0; i < vecDirectXX.size(); i++) {

            SpriteDirection activeElem = (SpriteDirection) vecDirectXX.elementAt(i);
            if (!activeElem.getDirectionActivity()) {
                if (!activeElem.sprDirection.isVisible()) {
                    if (!noVisible) {
                        noVisible = true;
                        activeElem.sprDirection.setPosition(LmX + iDispWidth / 2, iDispHeight / 2);
                        activeElem.sprDirection.setPosition(activeElem.sprDirection.getX() / 27 * 27, activeElem.sprDirection.getY() / 27 * 27);
                        activeElem.sprDirection.setVisible(true);
                        activeElem.setDirectionActivity(true);

                        efLm.insert(activeElem.sprDirection, 0);
                        cursor.setCursorActivity(false);
                        cursor.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Moves every active arrow in the pool one step in the named direction, using
     * SpriteDirection's step. Strings other than the four names do nothing.
     */
    public void moveDirectAndDeterminationVector(Vector vecDirectXX, String strDir) {
        if (strDir.equals("down")) {
            for (int i = 0; i < vecDirectXX.size(); i++) {

                SpriteDirection movingDirect = (SpriteDirection) vecDirectXX.elementAt(i);
                if (movingDirect.getDirectionActivity()) {
                    movingDirect.movingSpriteDirectionDown();
                }
            }
        }
        if (strDir.equals("up")) {
            for (int i = 0; i < vecDirectXX.size(); i++) {

                SpriteDirection movingDirect = (SpriteDirection) vecDirectXX.elementAt(i);
                if (movingDirect.getDirectionActivity()) {
                    movingDirect.movingSpriteDirectionUp();
                }
            }
        }
        if (strDir.equals("left")) {
            for (int i = 0; i < vecDirectXX.size(); i++) {

                SpriteDirection movingDirect = (SpriteDirection) vecDirectXX.elementAt(i);
                if (movingDirect.getDirectionActivity()) {
                    movingDirect.movingSpriteDirectionLeft();
                }
            }
        }
        if (strDir.equals("right")) {
            for (int i = 0; i < vecDirectXX.size(); i++) {

                SpriteDirection movingDirect = (SpriteDirection) vecDirectXX.elementAt(i);
                if (movingDirect.getDirectionActivity()) {
                    movingDirect.movingSpriteDirectionRight();
                }
            }
        }
    }

    /**
     * Advances the four animated tiles together by one frame of seqAnimationPit. After the last
     * frame, one call only resets indexAnim. With a 4-entry sequence, the tiles show frames 0 to 3
     * and then hold for one call before frame 0.
     */
    public void animationTileLayer() {

        if (indexAnim < iVariables.seqAnimationPit.length) {
            efTl.setAnimatedTile(Anim_Tile_11, iVariables.seqAnimationPit[indexAnim]);
            efTl.setAnimatedTile(Anim_Tile_18, iVariables.seqAnimationPit[indexAnim]);
            efTl.setAnimatedTile(Anim_Tile_17, iVariables.seqAnimationPit[indexAnim]);
            efTl.setAnimatedTile(Anim_Tile_20, iVariables.seqAnimationPit[indexAnim]);
            indexAnim++;
        } else indexAnim = 0;
    }

    /**
     * Reads the key-state bitmask and moves the marker only when exactly one direction bit is set,
     * because it compares with ==. Two keys held together, or any other key bit, move nothing.
     */
    public void keyDown() {
        int keyStates = getKeyStates();

        if (keyStates == GameCanvas.RIGHT_PRESSED) movingFreeEyesSpriteRight();
        if (keyStates == GameCanvas.LEFT_PRESSED) movingFreeEyesSpriteLeft();
        if (keyStates == GameCanvas.UP_PRESSED) {
            movingFreeEyesSpriteUp();
        }
        if (keyStates == GameCanvas.DOWN_PRESSED) {
            movingFreeEyesSpriteDown();
        }

    }

    /**
     * Stops once x is 0 or less; a step of 5 from x 3 still goes to -2.
     */
    public void movingFreeEyesSpriteLeft() {
        if (sprFreeEyes.getX() > 0) {
            sprFreeEyes.move(-speedFreeEyes, 0);
        }
    }

    public void movingFreeEyesSpriteUp() {
        if (sprFreeEyes.getY() > 0) {
            sprFreeEyes.move(0, -speedFreeEyes);
        }
    }

    /**
     * Keeps the marker's bottom edge above the layer's last 27-pixel row. For a 216-pixel-high
     * layer, the marker stops once its bottom reaches 189.
     */
    public void movingFreeEyesSpriteDown() {
        if (sprFreeEyes.getY() + sprFreeEyes.getHeight() < efTl.getHeight() - 27) {
            sprFreeEyes.move(0, speedFreeEyes);
        }
    }

    /**
     * Keeps the marker's right edge inside the layer width.
     */
    public void movingFreeEyesSpriteRight() {
        if (sprFreeEyes.getX() + sprFreeEyes.getWidth() < efTl.getWidth()) {
            sprFreeEyes.move(speedFreeEyes, 0);
        }

    }

    /**
     * On the level select, drawing and the key state go to LevelSelect. In a running level it
     * draws the layers through the view window, then the bar, the four counts and the start label,
     * then the cursor. From winTimer 60 it also draws the win image, except on level 15.
     */
    public void paint(Graphics g) {

        TextWriter.getInstance().setFont(TextWriter.getInstance().getFont("space"));

        if (levelReady) {

            if (LevelHolder.getInstance().getCurrentLevel() == 0) {
                int keyStates = getKeyStates();
                LevelSelect.getLevelList(g, keyStates);
            } else {
                if (levelStarted) {

                    efLm.paint(g, 0, 0);
                    // The window is set after efLm.paint, so, as with LayerManager, the view for
                    // this LmX appears on the next paint.
                    efLm.setViewWindow(LmX, 0, iDispWidth, iDispHeight);

                    // Outside aiming the plain bar is shown. While aiming, the highlighted bar for
                    // the cursor's slot is shown if arrows of that kind remain, and slot 140
                    // always shows the start highlight.
                    if (!aiming) {
                        g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/bar.png"), 0, iDispHeight - 27 - 3, 0);
                    } else {
                        if (cursor.getX() == 0) {
                            if (rightCount > 0) {
                                g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/bar_right.png"), 0, iDispHeight - 27 - 3, 0);
                            } else {
                                g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/bar.png"), 0, iDispHeight - 27 - 3, 0);
                            }
                        }
                        if (cursor.getX() == 35) {
                            if (downCount > 0) {
                                g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/bar_down.png"), 0, iDispHeight - 27 - 3, 0);
                            } else {
                                g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/bar.png"), 0, iDispHeight - 27 - 3, 0);
                            }
                        }
                        if (cursor.getX() == 70) {
                            if (leftCount > 0) {
                                g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/bar_left.png"), 0, iDispHeight - 27 - 3, 0);
                            } else {
                                g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/bar.png"), 0, iDispHeight - 27 - 3, 0);
                            }
                        }
                        if (cursor.getX() == 105) {
                            if (upCount > 0) {
                                g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/bar_up.png"), 0, iDispHeight - 27 - 3, 0);
                            } else {
                                g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/bar.png"), 0, iDispHeight - 27 - 3, 0);
                            }
                        }
                        if (cursor.getX() == 140) {
                            g.drawImage(ImageHandler.getInstance().getImage("/res/framework/images/gameImages/bar_start.png"), 0, iDispHeight - 27 - 3, 0);
                        }
                    }

                    // Each count sits 22 pixels into its 35-pixel slot, which lines the labels up
                    // with slot x values 0, 35, 70 and 105.
                    TextWriter.getInstance().drawText(g, "x" + rightCount, 22, iDispHeight - 15);
                    TextWriter.getInstance().drawText(g, "x" + downCount, 57, iDispHeight - 15);
                    TextWriter.getInstance().drawText(g, "x" + leftCount, 92, iDispHeight - 15);
                    TextWriter.getInstance().drawText(g, "x" + upCount, 127, iDispHeight - 15);
                    TextWriter.getInstance().drawText(g, LocalizationSupport.getMessage("start"), 145, iDispHeight - 15);

                    cursor.paint(g);

                    if (winTimer >= 60 && iLevel != 15) {

                        sprYouWin.paint(g);
                    }

                }
            }
        }
    }

    /**
     * Advances one frame. For a running level this means, in order: the view scroll, the game-end
     * test, the arrow turn checks, person movement, the bar slot action, the win sequence and the
     * cooldown. Persons move only after the turn checks have set their headings for this tick.
     */
    public void tick() {

        if (levelReady) {
            // While the level select runs, input goes to it and levelStarted stays cleared.
            if (LevelHolder.getInstance().getCurrentLevel() == 0 || !levelReady) {
                int keyStates = getKeyStates();
                LevelSelect.keyDownInLevelSelect(keyStates);
                levelStarted = false;
            } else {

                if (levelStarted) {
                    // Cleared once the level is running, so a restart from the start slot
                    // (determinateDirection calls init) does not schedule a second timer. A second
                    // timer would double the secondsPlayed rate and lower the score.
                    needTimer = false;
                    // While paused, the marker is shown and moved by the keys, and the view
                    // follows it by speedFreeEyes per tick. Persons still move if the level has
                    // been started.
                    if (paused) {
                        sprFreeEyes.setVisible(true);
                        efLm.insert(sprFreeEyes, 0);
                        keyDown();
                        FreeEyes.free_Eyes(sprFreeEyes, efTl, efLm);
                        // Scrolls right when the marker is more than half a screen right of LmX,
                        // but not past the right end. It scrolls left likewise, but only while LmX
                        // is above speedFreeEyes. The two clamps below then pin LmX near the ends.
                        if (sprFreeEyes.getX() <= efTl.getWidth() - iDispWidth / 2) {
                            if (sprFreeEyes.getX() > iDispWidth / 2) { // except left side of layer
                                if (LmX < efTl.getWidth() - iDispWidth) {
                                    if (sprFreeEyes.getX() - iDispWidth / 2 > LmX) {
                                        LmX += speedFreeEyes;
                                    }
                                }
                            }
                        }

                        if (sprFreeEyes.getX() >= iDispWidth / 2) {
                            if (sprFreeEyes.getX() < efTl.getWidth() - iDispWidth / 2) {
                                if (LmX > speedFreeEyes) {
                                    if (sprFreeEyes.getX() - iDispWidth / 2 < LmX) {
                                        LmX -= speedFreeEyes;
                                    }
                                }
                            }
                        }

                        if (sprFreeEyes.getX() <= iDispWidth / 2) {
                            LmX = 0;
                        }
                        if (sprFreeEyes.getX() >= efTl.getWidth() - iDispWidth / 2) {
                            LmX = efTl.getWidth() - iDispWidth;
                        }
                    } else {

                        sprFreeEyes.setVisible(false);

                        // Only the first grandmother in vecGrandMam centers the view while
                        // walking. Each standing grandmother makes one scrollToDirection pass per
                        // pool, so two standing grandmothers move the view 8 pixels a tick.
                        for (int i = 0; i < vecGrandMam.size(); i++) {
                            Person gMam = (Person) vecGrandMam.elementAt(i);

                            if (gMam.getPersonMoving()) {
                                if (i == 0) {
                                    // Centers on the grandmother: with a 176-pixel display and the
                                    // grandmother at x 150, LmX becomes 62.
                                    LmX = gMam.getX() - iDispWidth / 2;
                                    if (gMam.getX() <= iDispWidth / 2) LmX = 0;
                                    if (gMam.getX() >= efTl.getWidth() - iDispWidth / 2) {
                                        LmX = efTl.getWidth() - iDispWidth;
                                    }
                                }
                            } else {

                                scrollToDirection(vecDirectDown);
                                scrollToDirection(vecDirectUp);
                                scrollToDirection(vecDirectRight);
                                scrollToDirection(vecDirectLeft);

                            }
                        }
                    }

                    // Runs every tick, even after gameOver has been set.
                    collisionGranDMamWithScout();

                    // Grandmothers are checked before scouts, each against the down, left, right
                    // and up pools in that order.
                    if (!gameOver) {
                        collizedWithDirection(vecGrandMam, vecDirectDown);
                        collizedWithDirection(vecGrandMam, vecDirectLeft);
                        collizedWithDirection(vecGrandMam, vecDirectRight);
                        collizedWithDirection(vecGrandMam, vecDirectUp);

                        collizedWithDirection(vecScoute, vecDirectDown);
                        collizedWithDirection(vecScoute, vecDirectLeft);
                        collizedWithDirection(vecScoute, vecDirectRight);
                        collizedWithDirection(vecScoute, vecDirectUp);

                    }

                    // Persons move only after the start slot has been chosen. Each moved person is
                    // re-inserted at index 0 of efLm.
                    if (startRequested) {
                        for (int i = 0; i < vecGrandMam.size(); i++) {
                            Person gMam = (Person) vecGrandMam.elementAt(i);


                            gMam.searchTiled();
                            gMam.movePerson();
                            efLm.insert(gMam, 0);
                            gMam.failIntoPit();
                            gMam.searchTiledMagazine(vecGrandMam);

                        }

                        for (int n = 0; n < vecScoute.size(); n++) {
                            Person scout = (Person) vecScoute.elementAt(n);

                            scout.searchTiled();
                            scout.movePerson();
                            scout.pitForScoute();
                            efLm.insert(scout, 0);

                            scout.searchTiledMagazine(vecScoute);
                        }
                    }

                    // Runs every tick, so resting the cursor on an arrow slot while aiming takes
                    // out an arrow without a key press.
                    determinateDirection();

                    // Counting stops once bYouWin is set.
                    if (vecGrandMam.isEmpty() && !bYouWin) {
                        winTimer++;
                        if (winTimer >= 15) {
                            animationTileLayer();
                        }
                        // At tick 55, level 15 reports the win directly and returns, skipping the
                        // rest of this tick including the cooldown step. Earlier levels load the
                        // win image instead.
                        if (winTimer == 55) {
                            if (iLevel == 15 && vecGrandMam.isEmpty()) {
                                bYouWin = true;
                                return;
                            } else {
                                sprYouWin = new EFSprite("/res/framework/images/win.png", iDispWidth, iDispHeight);
                            }
                        }
                        // At tick 100, the finished level's score is saved under its number before
                        // iLevel moves on. secondsPlayed kept rising during these 100 ticks, so
                        // the wait lowers the score.
                        if (winTimer == 100 && iLevel < 16) {
                            putScore(iLevel, sCore());
                            if (iLevel < 15)
                                iLevel += 1;
                            // Winning opens the next level in the level select, also after the
                            // game is started again.
                            if (iLevel > Midlet.lastLevelValue) {
                                Midlet.lastLevelValue = iLevel;
                                // Stored in Settings as text under "lastlevel".
                                EMidlet.getInstance().getSettings().add(new KeyValuePair("lastlevel", String.valueOf(iLevel)));
                            }
                            needTimer = true;
                            // The old timer is cancelled first. nextLevel builds the next level at
                            // once (its images are loaded) through levelChanged and init, which
                            // creates a new one-second timer because needTimer is true.
                            TimerHolder.getInstance().clearAll();
                            LevelHolder.getInstance().nextLevel();
                        }

                    }

                    // Runs on the tick after bYouWin is set, because the tick that set it returned
                    // early. It saves the score of level 15, opens the win menu and clears the
                    // flag.
                    if (bYouWin) {
                        gameOver = true;
                        scout.getTotalScore();


                        LevelHolder.getInstance().getLevel(iLevel).setCurrentScore(sCore());

                        LevelHolder.getInstance().getLevel(iLevel).saveLevelInfo();
                        Action youWinScreen = new Action(this, "OPENMENU", "youwinscreen");
                        youWinScreen.doAction();
                        bYouWin = false;
                    }

                    // Counts the cooldown down by one per tick, from 30 to 0.
                    if (moveCooldown <= 30 && moveCooldown > 0) {
                        moveCooldown--;
                    } else if (moveCooldown == 1) {
                        moveCooldown = 0;
                    }
                }
            }
        }
    }

    /**
     * Returns the stored score for a level from the Settings key "scorelevel" plus the level
     * number. Any exception is caught, so it returns 0 when the value is missing or is not a
     * number.
     */
    public static int getScore(int level) {
        int ret = 0;
        try {
            ret = Integer.parseInt(EMidlet.getInstance().getSettings().get("scorelevel" + level));
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Stores newScore under the level's key only when it beats the stored value, counting a
     * missing or unreadable value as 0. Example: a stored 2960 and a new 2900 leave 2960, and a
     * tie also keeps the old entry.
     */
    public static void putScore(int level, int newScore) {
        Settings s = EMidlet.getInstance().getSettings();
        String scoreLevel = "scorelevel" + level;
        int oldScore = 0;
        try {
            oldScore = Integer.parseInt(s.get(scoreLevel));
        } catch (Exception e) {
        }
        if (newScore > oldScore) {
            s.add(new KeyValuePair(scoreLevel, Integer.toString(newScore)));
        }
    }
}
