/*
 * Reads the game's XML resources with a kXML pull parser and turns them into configuration, fonts,
 * screens, widgets, animations, action bindings and level resource lists, which it registers with
 * the framework's singleton holders and handlers. readConfigXml must run first, because it stores
 * the menu and game XML paths that the other readers open. readMenuXml reads the menu's resource
 * lists, starts the sound, video and image loads, and leaves the parser positioned so that the
 * image handler's listener can call readScreens once loading reports completion. readGameXml
 * builds one Level per level element and appends the pause images gathered from the menu XML, so
 * it depends on the menu resources having been read. Each element reader assumes a fixed child
 * order and leaves the parser on a known tag, so that the next reader can carry on from there.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.Animation;
import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.IMemoryListener;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.controller.VideoHandler;
import com.rennolix.efw.game.EFLiteSprite;
import com.rennolix.efw.game.Level;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.text.EFont;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.AdPanel;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Component;
import com.rennolix.efw.ui.ImageView;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.Layout;
import com.rennolix.efw.ui.OptionButton;
import com.rennolix.efw.ui.ProgressBar;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.ui.ShareButton;
import com.rennolix.efw.ui.TextBox;
import com.rennolix.efw.ui.VideoScreen;
import com.rennolix.efw.util.Ellipse;
import com.rennolix.efw.util.StringEx;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps the resource lists and XML paths that the reading methods share. The menu image and sound
 * lists are static, so every instance sees them; the pause image and video lists belong to the
 * instance that read the menu XML.
 */
class GameXmlReader {

    /**
     * Menu image paths from the menu XML, plus four fixed image paths appended at the end.
     * readMenuResources sets it, and it is null until that has run.
     */
    private static String[] menuImages;
    /**
     * Pause menu image paths from the menu XML. readGameXml appends them to every level's image
     * list, so the menu XML must be read before the game XML.
     */
    private String[] pauseImages;
    /**
     * Menu sound paths. readSounds replaces the array on each call; it holds an empty array when
     * the XML lists no sounds.
     */
    private static String[] menuSounds;
    /**
     * Video paths from the menu XML. readMenuXml hands them to VideoHandler.
     */
    private String[] videos;
    /**
     * Resource path of the menu XML, taken from the menu_xml_path entry of the config file. It is
     * null until readConfigXml has seen that entry.
     */
    private String menuXmlPath;
    /**
     * Resource path of the level XML, taken from the game_xml_path entry of the config file.
     * readGameXml opens it.
     */
    private String gameXmlPath;
    /**
     * Path of the default message bundle. readConfigXml also copies it into LocalizationSupport as
     * soon as the tag is read.
     */
    private String defaultLanguagePath;

    /**
     * The midlet argument is not stored; the methods reach the midlet through
     * EMidlet.getInstance() or take it as a parameter.
     */
    public GameXmlReader(EMidlet midlet) {}


    /**
     * Loads the menu xml and its images, videos and sounds; the screens are
     * read once the images have been loaded.
     */
    public void readMenuXml() {
        // Every exception raised while reading or starting the loads is printed and swallowed, so
        // the caller cannot tell whether the menu was read. Screens are only built if the image
        // load goes on to trigger the listener.
        try {

            // The parser is kept open after this method returns, because the listener below goes
            // on reading the screen section from the same stream position.
            KXmlParser parser = new KXmlParser();
            parser.setInput(new InputStreamReader
                    (getClass().getResourceAsStream(menuXmlPath)));


            // Moves onto the root element's start tag.
            parser.nextTag();

            // Runs once the image handler reports that its images are loaded. It reads the
            // remaining screen elements from the shared parser, then picks the first active
            // screen. When the game mode is 0 and the demo-screen property is off, a generated
            // demointro screen is used; otherwise the intro screen defined in the XML is used.
            IMemoryListener listener = new IMemoryListener() {
                public void onHandlerLoaded() {
                    try {
                          readScreens(GameXmlReader.this, parser);
                          // readScreens has already registered every screen by this point, so the
                          // intro id must match a screen element in the menu XML.
                          if (GameModeHandler.getInstance().mode == 0
                                && !EMidlet.getInstance().getProperties().isShowDemoScreen()) {
                            ScreenFactory.createDemoIntroScreen();
                            ScreenHolder.getInstance().setActiveScreenId("demointro");
                          } else
                            ScreenHolder.getInstance().setActiveScreenId("intro");

                          // The canvas loading flag is only cleared after the screens are built.
                          // If parsing throws, the handlers below print the error and the flag
                          // stays set.
                          EMidlet.getInstance().canvas.loading = false;
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };

            // Moves to the first child of the root. The three readers below consume the resources,
            // sounds and videos sections in that fixed order, and each one ends by stepping onto
            // the next section's start tag.
            parser.nextTag();
            readMenuResources(parser);
            readSounds(parser);
            readVideos(parser);

            // The listener is registered before any load starts, so it is already in place
            // whenever ImageHandler reports completion.
            ImageHandler.getInstance().setListener(listener);

            // The sound and video lists are handed over before the image load. The image load is
            // started last because its completion drives screen construction.
            SoundHandler.getInstance().load(getMenuSounds());
            VideoHandler.getInstance().load(getVideos());
            // The image array includes the four fixed paths that readMenuResources appends after
            // the listed menu images.
            ImageHandler.getInstance().load(getMenuImages());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds Animation objects from an animations element and adds each one to AnimationHolder.
     * The parser must be on the animations start tag; the method returns on the matching end tag.
     * Child settings are collected until each animation's end tag, and the animation is built only
     * at that point.
     */
    private void readAnimations(final Screen screen, final KXmlParser parser) throws IOException, XmlPullParserException {

        String animId = null;
        String frameIntervals = null;
        int paramCount = 0;
        String actionName = null;
        String actionParam = null;
        String destComponentId = null;
        String destSpriteId = null;
        String[] animParam = null;
        int index = 0;

        // Interval, loop count, loop delay and repeat mode are not reset between animations, so a
        // value set for one animation carries over to the later animations in the same block until
        // it is overridden.
        int[] animInterval = new int[2];
        int loopCount = 0;
        int loopDelay = 0;
        int repeatMode = 0;
        int worldTimeLimit = 0;

        // If the parser is on any other tag, nothing is read and the parser is left where it was.
        if (parser.getName().equals("animations")) {
            // The first attribute of animations is the world time limit; an empty value keeps it
            // at 0, and 0 means the holder's limit is not changed.
            if (!parser.getAttributeValue(index).equals("")) {
                worldTimeLimit = Integer.parseInt(parser
                        .getAttributeValue(index));
            }

            // Scans every tag event in document order rather than walking the tree by depth, so
            // each branch below checks both the tag name and whether it is a start or end event.
            while (parser.nextTag() != XmlPullParser.END_DOCUMENT) {
                String tagName = parser.getName();
                // The break only fires on the animations end tag, so nested tags with other names
                // never end the scan early.
                if (tagName.equals("animations")
                        && parser.getEventType() == XmlPullParser.END_TAG)
                    break;

                if (tagName.equals("animation")
                        && parser.getEventType() == XmlPullParser.START_TAG) {
                    // The attribute count decides what the animation drives. Four attributes give
                    // id, component, sprite slot and frame interval; three give id, component and
                    // frame interval; two give id and frame interval and target the canvas
                    // graphics.
                    animId = parser.getAttributeValue(index);
                    paramCount = parser.getAttributeCount();

                    // Attribute order matters, because values are taken by position and not by
                    // name.
                    if (paramCount == 4) {
                        destComponentId = parser.getAttributeValue(index + 1);
                        destSpriteId = parser.getAttributeValue(index + 2);
                        frameIntervals = parser.getAttributeValue(index + 3);
                    } else if (paramCount == 3) {
                        destComponentId = parser.getAttributeValue(index + 1);
                        frameIntervals = parser.getAttributeValue(index + 2);
                    } else if (paramCount == 2) {
                        frameIntervals = parser.getAttributeValue(index + 1);
                    }

                } else if (tagName.equals("animation")
                        && parser.getEventType() == XmlPullParser.END_TAG) {

                    // Converts the comma-separated frame parameters into ints. For example,
                    // anim_param "0,1,2" becomes {0, 1, 2}. An anim_param child must come before
                    // the closing tag, since animParam is read here and is reset to null after
                    // each animation.
                    int[] animParamArray = new int[animParam.length];
                    for (int j = 0; j < animParam.length; j++) {
                        animParamArray[j] = Integer.parseInt(animParam[j]);
                    }

                    // parameter handed to the action run when the animation finishes
                    final String finishParam = actionParam;
                    Animation anim;

                    // The branch uses the attribute count of the most recent animation start tag,
                    // so it matches the target chosen when the start tag was read.
                    if (paramCount == 4) {
                        EFLiteSprite sprite = null;
                        // Three aliases are accepted for each sprite slot, such as fg, getfg or
                        // foreground. A name that matches no alias leaves the sprite null when it
                        // is passed to Animation. The selected-state slots cast the component to
                        // Button, so they only work on button children.
                        if (destSpriteId.equals("getfg")
                                || destSpriteId.equals("fg")
                                || destSpriteId.equals("foreground")) {
                            sprite = screen.getChild(destComponentId)
                                    .getFg();
                        } else if (destSpriteId.equals("getbg")
                                || destSpriteId.equals("bg")
                                || destSpriteId.equals("background")) {
                            sprite = screen.getChild(destComponentId)
                                    .getBg();
                        } else if (destSpriteId.equals("getselectedbg")
                                || destSpriteId.equals("selectedbg")
                                || destSpriteId.equals("selected_background")) {
                            sprite = ((Button) screen.getChild(destComponentId))
                                    .getSelectedBg();
                        } else if (destSpriteId.equals("getselectedfg")
                                || destSpriteId.equals("selectedfg")
                                || destSpriteId.equals("selected_foreground")) {
                            sprite = ((Button) screen.getChild(destComponentId))
                                    .getSelectedFg();
                        }

                        // actionName is only checked for presence. The finishing action always
                        // runs SETANIMATIONENABLED with the captured param. actionName and
                        // actionParam are not cleared after an animation, so once an action has
                        // appeared in the block, every later animation also gets the finishing
                        // action.
                        if (actionName != null) {

                            // The anonymous subclass overrides onAnimationFinished to run the
                            // action, passing the animation itself as the action's object.
                            anim = new Animation(animId, sprite,
                                    Integer.parseInt(frameIntervals),
                                    animParamArray) {
                                public void onAnimationFinished() {
                                    Action action = new Action(this,
                                            "SETANIMATIONENABLED",
                                            finishParam);
                                    action.doAction();
                                }
                            };
                        } else {
                            anim = new Animation(animId, sprite,
                                    Integer.parseInt(frameIntervals),
                                    animParamArray);
                        }

                    } else if (paramCount == 3) {

                        if (actionName != null) {

                            anim = new Animation(animId, screen
                                    .getChild(destComponentId), Integer
                                    .parseInt(frameIntervals), animParamArray) {
                                public void onAnimationFinished() {
                                    Action action = new Action(this,
                                            "SETANIMATIONENABLED",
                                            finishParam);
                                    action.doAction();
                                }
                            };
                        } else {

                            anim = new Animation(animId, screen
                                    .getChild(destComponentId), Integer
                                    .parseInt(frameIntervals), animParamArray);
                        }

                    } else {
                        if (actionName != null) {

                            anim = new Animation(animId,
                                    EMidlet.getInstance().canvas.canvasGraphics,
                                    Integer.parseInt(frameIntervals),
                                    animParamArray) {
                                public void onAnimationFinished() {
                                    Action action = new Action(this,
                                            "SETANIMATIONENABLED",
                                            finishParam);
                                    action.doAction();
                                }
                            };
                        } else {
                            anim = new Animation(animId,
                                    EMidlet.getInstance().canvas.canvasGraphics,
                                    Integer.parseInt(frameIntervals),
                                    animParamArray);
                        }
                    }

                    // Applies the last interval read, or {0, 0} when the block has no interval
                    // tag.
                    anim.setInterval(animInterval[0], animInterval[1]);
                    if (loopCount != 0)
                        anim.setLoopCount(loopCount);
                    if (loopDelay != 0)
                        anim.setLoopDelay(loopDelay);
                    if (repeatMode != 0)
                        anim.setRepeatMode(repeatMode);
                    // The world time limit is stored on the shared AnimationHolder, so it is
                    // pushed again for each animation in the block, with the same value each time.
                    if (worldTimeLimit != 0)
                        AnimationHolder.getInstance().setWorldTimeLimit(
                                worldTimeLimit);
                    AnimationHolder.getInstance().addAnimation(anim);

                    // Clears the per-animation identifiers and frame parameters so the next
                    // animation starts without them. The timing values and the action are kept.
                    animId = null;
                    frameIntervals = null;

                    destComponentId = null;
                    destSpriteId = null;
                    animParam = null;

                } else if (tagName.equals("anim_param")
                        && parser.getEventType() == XmlPullParser.START_TAG) {
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the main loop does not see that end tag as a separate event.
                    animParam = StringEx.split(parser.nextText(), ",");
                } else if (tagName.equals("interval")
                        && parser.getEventType() == XmlPullParser.START_TAG) {
                    animInterval[0] = Integer.parseInt(parser.getAttributeValue(0));
                    animInterval[1] = Integer.parseInt(parser.getAttributeValue(1));
                } else if (tagName.equals("loop_count")
                        && parser.getEventType() == XmlPullParser.START_TAG) {
                    loopCount = Integer.parseInt(parser.nextText());
                } else if (tagName.equals("loop_delay")
                        && parser.getEventType() == XmlPullParser.START_TAG) {
                    loopDelay = Integer.parseInt(parser.nextText());
                } else if (tagName.equals("repeat_mode")
                        && parser.getEventType() == XmlPullParser.START_TAG) {
                    repeatMode = Integer.parseInt(parser.nextText());
                } else if (tagName.equals("action")
                        && parser.getEventType() == XmlPullParser.START_TAG) {
                    // Only the action's first attribute is kept. Its value is tested for null
                    // later, but the action run is fixed.
                    actionName = parser.getAttributeValue(0);
                } else if (tagName.equals("param")
                        && parser.getEventType() == XmlPullParser.START_TAG) {
                    actionParam = parser.nextText();
                }

            }
        }
    }

    /**
     * Builds a Layout from the children of a layout element. The parser starts on the layout start
     * tag and stops on its end tag; the calling loop steps past that end tag. Values may come in
     * any order, because each setter call keeps the fields that were already set.
     */
    private Layout readLayout(KXmlParser parser) throws IOException,
            XmlPullParserException {

        Layout layout = new Layout();

        int angleStart = 0;
        int angleEnd = 0;

        // Leaves the loop at the first end tag reached by nextTag, which is the layout's own end
        // tag once each child has been consumed with nextText or the nested ellipse loop.
        while (parser.nextTag() != XmlPullParser.END_TAG) {

            String currentTag = parser.getName();

            // Maps the type name to the integer code Layout expects. An empty or unknown name
            // leaves the type unchanged. The names are matched exactly as spelled here.
            if (currentTag.equals("type")) {
                String attr = parser.nextText();
                if (!attr.equals("")) {
                    if (attr.equals("elliptical"))
                        layout.setType(0);
                    else if (attr.equals("vertical_left"))
                        layout
                                .setType(6);
                    else if (attr.equals("vertical_right"))
                        layout
                                .setType(8);
                    else if (attr.equals("diagonal_left"))
                        layout
                                .setType(9);
                    else if (attr.equals("diagonal_right"))
                        layout
                                .setType(10);
                    else if (attr.equals("vertical_center"))
                        layout
                                .setType(7);
                    else if (attr.equals("horizantal_center"))
                        layout
                                .setType(4);
                    else if (attr.equals("horizantal_bottom"))
                        layout
                                .setType(5);
                    else if (attr.equals("horizantal_top"))
                        layout
                                .setType(3);
                    else if (attr.equals("free"))
                        layout
                                .setType(1);
                    else if (attr.equals("vertical_horizontal_flow"))
                        layout
                                .setType(2);
                }
            } else if (currentTag.equals("x")) {
                // Each area coordinate is updated by passing the current values for the other
                // three, so x, y, width and height may appear in any order. An empty value is
                // skipped.
                String attr = parser.nextText();
                if (!attr.equals(""))
                    layout.setArea(Integer.parseInt(attr), layout.getAreaY(),
                            layout.getAreaWidth(), layout.getAreaHeigth());

            } else if (currentTag.equals("y")) {
                String attr = parser.nextText();
                if (!attr.equals(""))
                    layout.setArea(layout.getAreaX(), Integer.parseInt(attr),
                            layout.getAreaWidth(), layout.getAreaHeigth());

            } else if (currentTag.equals("width")) {
                String attr = parser.nextText();
                if (!attr.equals(""))
                    layout.setArea(layout.getAreaX(), layout.getAreaY(),
                            Integer.parseInt(attr), layout.getAreaHeigth());

            } else if (currentTag.equals("height")) {
                String attr = parser.nextText();
                if (!attr.equals(""))
                    layout.setArea(layout.getAreaX(), layout.getAreaY(),
                            layout.getAreaWidth(), Integer.parseInt(attr));

            } else if (currentTag.equals("ellipse")) {

                // Reads the ellipse children until the ellipse end tag. a and b are held locally,
                // so each setAB call receives both current values: <a>30</a> then <b>20</b> gives
                // setAB(30, 0), then setAB(30, 20). The position is handled the same way with x
                // and y.
                Ellipse ellipse = new Ellipse();
                int a = 0, b = 0;
                int ellipseX = 0, ellipseY = 0;

                // Unlike the outer fields, ellipse values are parsed without an empty check, so an
                // empty a, b, angle, x or y throws NumberFormatException.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String tag = parser.getName();

                    if (tag.equals("a")) {

                        String attr = parser.nextText();
                        a = Integer.parseInt(attr);
                        // Both radii are passed on every change, so the ellipse ends up with
                        // whichever a and b were read last.
                        ellipse.setAB(a, b);
                    } else if (tag.equals("b")) {

                        String attr = parser.nextText();
                        b = Integer.parseInt(attr);
                        ellipse.setAB(a, b);
                    } else if (tag.equals("angle")) {
                        String attr = parser.nextText();
                        ellipse.setAngle(Integer.parseInt(attr));
                    } else if (tag.equals("x")) {
                        String attr = parser.nextText();
                        ellipseX = Integer.parseInt(attr);
                        ellipse.setPosition(ellipseX, ellipseY);

                    } else if (tag.equals("y")) {
                        String attr = parser.nextText();
                        ellipseY = Integer.parseInt(attr);
                        ellipse.setPosition(ellipseX, ellipseY);

                    }
                }
                // The ellipse is attached even if none of its children were present, in which case
                // it keeps its default values.
                layout.setEllipse(ellipse);

            } else if (currentTag.equals("angle_start")) {
                // The start and end angles are held locally and passed as a pair each time, just
                // like the ellipse radii; the pair read last is what the layout keeps.
                String attr = parser.nextText();
                angleStart = Integer.parseInt(attr);
                layout.setAngleBetween(angleStart, angleEnd);
            } else if (currentTag.equals("angle_end")) {
                String attr = parser.nextText();
                angleEnd = Integer.parseInt(attr);
                layout.setAngleBetween(angleStart, angleEnd);

            }
        }

        // The parser is left on the layout end tag.
        return layout;
    }

    /**
     * Applies the shared component settings from an attributes container. The parser must already
     * be on that container's start tag. After the container's end tag, it moves on to the next
     * start tag, which is the widget-specific properties container, so every widget reader relies
     * on this final step.
     */
    private void readComponentAttributes(Component comp, KXmlParser parser)
            throws IOException, XmlPullParserException {

        String currentTag;
        // Each child is text-only, except background and foreground, which are read as nested
        // sprites; all of them leave the parser on their own end tag.
        while (parser.nextTag() != XmlPullParser.END_TAG) {

            currentTag = parser.getName();

            // Position and size are updated one coordinate at a time, keeping the current other
            // value, so the tags may come in any order.
            if (currentTag.equals("x")) {

                String attr = parser.nextText();
                comp.setPosition(Integer.parseInt(attr), comp.getY());

            } else if (currentTag.equals("y")) {

                String attr = parser.nextText();
                comp.setPosition(comp.getX(), Integer.parseInt(attr));

            } else if (currentTag.equals("width")) {

                String attr = parser.nextText();
                comp.setSize(Integer.parseInt(attr), comp.getHeight());

            } else if (currentTag.equals("height")) {

                String attr = parser.nextText();
                comp.setSize(comp.getWidth(), Integer.parseInt(attr));

            } else if (currentTag.equals("enabled")) {

                String attr = parser.nextText();
                // Boolean tags accept "true" or "1" as true; any other text, including an empty
                // one, sets false.
                comp.setEnabled(attr.equals("true")
                        || attr.equals("1"));

            } else if (currentTag.equals("visible")) {

                String attr = parser.nextText();
                comp.setVisible(attr.equals("true")
                        || attr.equals("1"));

            } else if (currentTag.equals("auto_resize")) {

                String attr = parser.nextText();
                comp.setAutoResize(attr.equals("true")
                        || attr.equals("1"));

            } else if (currentTag.equals("auto_pos")) {

                String attr = parser.nextText();
                comp.setAutoPos(attr.equals("true")
                        || attr.equals("1"));

            } else if (currentTag.equals("background_color")) {

                // Background and foreground colours are parsed as hexadecimal: "FF0000" gives
                // 16711680. The border colour below is parsed as decimal, so the same text would
                // give a different value there.
                String attr = parser.nextText();
                comp.setBgColor(Integer.parseInt(attr, 16));

            } else if (currentTag.equals("foreground_color")) {

                String attr = parser.nextText();
                comp.setFgColor(Integer.parseInt(attr, 16));

            } else if (currentTag.equals("border_color")) {

                String attr = parser.nextText();
                // Decimal, unlike the two colour tags above.
                comp.setBorderColor(Integer.parseInt(attr));

            } else if (currentTag.equals("border_size")) {

                String attr = parser.nextText();
                comp.setBorderSize(Integer.parseInt(attr));

            } else if (currentTag.equals("background")) {

                // readSprite consumes the sprite's children and stops on the background end tag.
                comp.setBg(readSprite(parser));

            } else if (currentTag.equals("foreground")) {

                comp.setFg(readSprite(parser));
            }
        }
        // Steps past the container's end tag onto the next sibling's start tag, so the caller's
        // following loop starts inside the next container.
        parser.nextTag();
    }

    /**
     * Builds an EFLiteSprite from a sprite element's children and returns with the parser on that
     * element's end tag. Unknown children are skipped, but they must be text-only, because the
     * loop stops at the first end tag nextTag reaches.
     */
    private static EFLiteSprite readSprite(KXmlParser parser)
            throws IOException, XmlPullParserException {

        String imagePath = null;
        // -1 marks a frame size that was not given. Image width and height default to 0 instead.
        int frameW = -1;
        int frameH = -1;
        int imageW = 0;
        int imageH = 0;

        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String currentTag = parser.getName();

            if (currentTag.equals("imagepath")) {

                imagePath = parser.nextText();

            } else if (currentTag.equals("framewidth")) {

                frameW = Integer.parseInt(parser.nextText());

            } else if (currentTag.equals("frameheight")) {

                frameH = Integer.parseInt(parser.nextText());

            } else if (currentTag.equals("imagewidth")) {

                imageW = Integer.parseInt(parser.nextText());

            } else if (currentTag.equals("imageheight")) {

                imageH = Integer.parseInt(parser.nextText());

            }

        }
        EFLiteSprite sprite;
        // The framed constructor is used only when both frame width and height were given. For
        // example, frames of 32 by 32 from a 128 by 32 image use the framed form; if only one
        // frame dimension is given, both are ignored and the plain form is used.
        if (frameW != -1 && frameH != -1)
            sprite = new EFLiteSprite(imagePath, frameW, frameH, imageW, imageH, false);
        else
            sprite = new EFLiteSprite(imagePath, imageW, imageH, false);

        return sprite;
    }

    /**
     * Builds a Button, OptionButton or ShareButton from its element. The element must contain, in
     * this order, an attributes container, a properties container, an options container (option
     * buttons only) and an actions container. The parser starts on the button start tag and
     * returns on its end tag.
     */
    private Button readButton(KXmlParser parser, String type)
            throws IOException, XmlPullParserException {

        String currentTag;

        Button button = null;

        String textKey = null;

        // The first attribute is the button id. Any type other than the three names leaves button
        // null; readScreens only passes these three.
        if (type.equals("button")) {
            button = new Button(parser.getAttributeValue(0));
        } else if (type.equals("optionbutton"))
            button = new OptionButton(parser.getAttributeValue(0));
        else if (type.equals("sharebutton"))
            button = new ShareButton(parser.getAttributeValue(0));

        // Moves onto the attributes container, which is the position readComponentAttributes
        // requires.
        parser.nextTag();

        // Returns positioned on the properties container's start tag, which the loop below then
        // reads from the inside.
        readComponentAttributes(button, parser);

        // Every properties child is read as text, apart from the two selected-sprite children,
        // which are read as nested sprites.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.getName();

            if (tag.equals("alignment")) {

                String attr = parser.nextText();
                if (attr.equals("LEFT_CENTER"))
                    button.setAlignment(0);
                else if (attr.equals("RIGHT_CENTER"))
                    button.setAlignment(1);
                else if (attr.equals("CENTER"))
                    button.setAlignment(2);

            } else if (tag.equals("text")) {

                button.setText(parser.nextText());

            } else if (tag.equals("textKey")) {

                String t = parser.nextText();
                // For option buttons the key is held back and applied only after the option values
                // are set below. Other buttons take it at once as a localised key.
                if (type.equals("optionbutton")) {
                    textKey = t;
                } else
                    button.setText(t, true);

            } else if (tag.equals("selected_background_color")) {

                int attr = Integer.parseInt(parser.nextText());
                button.setSelectedBgColor(attr);

            } else if (tag.equals("selected_foreground_color")) {

                int attr = Integer.parseInt(parser.nextText());
                button.setSelectedFgColor(attr);

            } else if (tag.equals("selected_border_color")) {

                // Only the selected border colour is parsed as hexadecimal. The selected
                // background and foreground colours above are decimal.
                int attr = Integer.parseInt(parser.nextText(), 16);
                button.setSelectedBorderColor(attr);

            } else if (tag.equals("selected_border_size")) {

                int attr = Integer.parseInt(parser.nextText());
                button.setSelectedBorderSize(attr);

            } else if (tag.equals("vertical_offset")) {

                int attr = Integer.parseInt(parser.nextText());
                button.setVerticalOffset(attr);

            } else if (tag.equals("horizontal_offset")) {

                int attr = Integer.parseInt(parser.nextText());
                button.setHorizontalOffset(attr);

            } else if (tag.equals("selected_background")) {

                button.setSelectedBg(readSprite(parser));

            } else if (tag.equals("selected_foreground")) {

                button.setSelectedFg(readSprite(parser));
            }

        }

        // Steps from the properties end tag to the start of the next container: options for option
        // buttons, otherwise actions.
        parser.nextTag();

        // Option children are read as text and sorted by name: option_key values become the option
        // list, and image_path values switch on image options.
        if (type.equals("optionbutton")) {
            Vector values = new Vector();
            Vector imagePaths = new Vector();
            boolean withImages = false;

            while (parser.nextTag() != XmlPullParser.END_TAG) {
                currentTag = parser.getName();
                // The text is read before the name is checked, so any other child must also be
                // text-only or nextText throws.
                String value = parser.nextText();

                if (currentTag.equals("option_key")) {
                    values.addElement(value);
                } else if (currentTag.equals("image_path")) {
                    imagePaths.addElement(value);
                    withImages = true;
                }

            }

            // Copies the keys out of the Vector in document order, so the first option_key becomes
            // the first option.
            String[] optionKeys = new String[values.size()];
            for (int i = 0; i < optionKeys.length; i++) {
                optionKeys[i] = (String) values.elementAt(i);
            }

            ((OptionButton) button).setValues(optionKeys, true);
            // The deferred text key is applied when one was given, or when no sprite values have
            // been set yet; in that case it may be null.
            if (textKey != null || ((OptionButton) button).getEFLiteSpriteValues() == null)
                button.setText(textKey, true);

            // Image paths are paired with keys by position, and only as many paths as keys are
            // used. The XML must list at least as many image_path entries as option_key entries,
            // or elementAt throws; extra paths are ignored.
            if (withImages) {
                String[] optionImagePaths = new String[imagePaths.size()];
                // The loop bound is the key count, not the image count.
                for (int i = 0; i < optionKeys.length; i++) {
                    optionImagePaths[i] = (String) imagePaths.elementAt(i);
                }

                EFLiteSprite[] sprites = new EFLiteSprite[optionKeys.length];

                for (int i = 0; i < optionKeys.length; i++) {
                    sprites[i] = new EFLiteSprite(optionImagePaths[i]);
                }
                ((OptionButton) button).setValues(optionKeys, true);
                ((OptionButton) button).setEFLiteSpriteValues(sprites);

            }

            // Steps from the options end tag onto the actions container's start tag.
            parser.nextTag();
        }

        // The listener keeps one action list per event code and runs the list in insertion order
        // when that event fires. It must be installed before readActions, which adds actions
        // through getActionListener.
        button.setActionListener(new ActionAdapter() {

            // The lists are created here and never set to null, so the null checks in the
            // callbacks always pass.
            private Vector performedActions = new Vector();
            private Vector selectedActions = new Vector();
            private Vector deselectedActions = new Vector();
            private Vector valueChangeActions = new Vector();
            private Vector animationTimeActions = new Vector();

            public void actionPerformed() {
                if (performedActions != null) {
                    for (int i = 0; i < performedActions.size(); i++) {
                        ((Action) performedActions.elementAt(i)).doAction();
                    }
                }
            }

            public void onSelected() {
                if (selectedActions != null) {
                    for (int i = 0; i < selectedActions.size(); i++) {
                        ((Action) selectedActions.elementAt(i)).doAction();
                    }
                }
            }

            public void onDeselected() {
                if (deselectedActions != null) {
                    for (int i = 0; i < deselectedActions.size(); i++) {
                        ((Action) deselectedActions.elementAt(i)).doAction();
                    }
                }
            }

            // Every value-change action runs, whatever the new value is; the value itself is not
            // passed on.
            public void onValueChange(String value) {
                if (valueChangeActions != null) {
                    for (int i = 0; i < valueChangeActions.size(); i++) {
                        ((Action) valueChangeActions.elementAt(i)).doAction();
                    }
                }
            }

            // Stores button actions under codes 1 (performed), 2 (selected), 3 (deselected), 4
            // (value change) and 8 (animation time). Any other code, including the screen codes 5
            // and 6, is dropped without error.
            public void addAction(int event, Action action) {
                if (event == 1)
                    performedActions.addElement(action);
                else if (event == 2)
                    selectedActions.addElement(action);
                else if (event == 3)
                    deselectedActions.addElement(action);
                else if (event == 4)
                    valueChangeActions.addElement(action);
                else if (event == 8)
                    animationTimeActions.addElement(action);
            }

            public void onAnimationTimeChange() {
                if (animationTimeActions != null) {
                    for (int i = 0; i < animationTimeActions.size(); i++) {
                        ((Action) animationTimeActions.elementAt(i)).doAction();
                    }
                }
            }

        });

        // readActions reads until the actions end tag; the following nextTag then moves onto the
        // button's end tag.
        readActions(button, parser);
        // Leaves the parser on the button's end tag, so the screen loop's next nextTag reaches the
        // following sibling.
        parser.nextTag();

        return button;
    }

    /**
     * Installs the screen action listener that readActions fills in. It must be called before
     * readActions for that screen, since actions are added through the screen's current listener.
     */
    private void initScreenActions(Screen screen) {

        screen.setActionListener(new ActionAdapter() {

            private Vector performedActions = new Vector();
            private Vector shownActions = new Vector();
            private Vector closeActions = new Vector();
            private Vector animationTimeActions = new Vector();

            public void actionPerformed() {
                if (performedActions != null) {
                    for (int i = 0; i < performedActions.size(); i++) {
                        ((Action) performedActions.elementAt(i)).doAction();
                    }
                }
            }

            // Screen listeners store codes 5 (shown), 6 (close), 8 (animation time) and 1
            // (performed). Codes 2 to 4, which only buttons use, are dropped.
            public void addAction(int event, Action action) {
                if (event == 5)
                    shownActions.addElement(action);
                else if (event == 6)
                    closeActions.addElement(action);
                else if (event == 8)
                    animationTimeActions.addElement(action);
                else if (event == 1)
                    performedActions.addElement(action);
            }

            public void onShown() {
                if (shownActions != null) {
                    for (int i = 0; i < shownActions.size(); i++) {
                        ((Action) shownActions.elementAt(i)).doAction();
                    }
                }
            }

            public void onClose() {
                if (closeActions != null) {
                    for (int i = 0; i < closeActions.size(); i++) {
                        ((Action) closeActions.elementAt(i)).doAction();
                    }
                }
            }

            public void onAnimationTimeChange() {
                if (animationTimeActions != null) {
                    for (int i = 0; i < animationTimeActions.size(); i++) {
                        ((Action) animationTimeActions.elementAt(i)).doAction();
                    }
                }
            }

        });
    }

    /**
     * Reads the actions container and registers one Action per action element on the listener of
     * obj. The parser must be on the actions start tag and ends on its end tag. If the container
     * is missing, the scan runs on through the document until some actions end tag or the end of
     * the document.
     */
    private static void readActions(Object obj, KXmlParser parser)
            throws IOException, XmlPullParserException {

        String currentTag;
        // The event code is set by the last event tag seen and is never reset, so every action
        // after on_shown goes to code 5 until another event tag appears. Actions that come before
        // any event tag get code 0, which none of the listeners store.
        int eventCode = 0;
        String actionName = null;
        String actionParam = null;

        // Scans flat tag events, so event wrappers such as action_performed only matter through
        // their start tags; their end tags are ignored.
        while (parser.nextTag() != XmlPullParser.END_DOCUMENT) {
            currentTag = parser.getName();
            // Stops on the actions end tag; actions nested at any depth before it are still read.
            if (currentTag.equals("actions")
                    && parser.getEventType() == XmlPullParser.END_TAG)
                break;

            if (currentTag.equals("action_performed")
                    && parser.getEventType() == XmlPullParser.START_TAG) {
                eventCode = 1;
            } else if (currentTag.equals("on_selected")
                    && parser.getEventType() == XmlPullParser.START_TAG) {
                eventCode = 2;
            } else if (currentTag.equals("on_deselected")
                    && parser.getEventType() == XmlPullParser.START_TAG) {
                eventCode = 3;
            } else if (currentTag.equals("on_value_change")
                    && parser.getEventType() == XmlPullParser.START_TAG) {
                eventCode = 4;
            } else if (currentTag.equals("on_shown")
                    && parser.getEventType() == XmlPullParser.START_TAG) {
                eventCode = 5;
            } else if (currentTag.equals("on_close")
                    && parser.getEventType() == XmlPullParser.START_TAG) {
                eventCode = 6;
            } else if (parser.getName().equals("action")
                    && parser.getEventType() == XmlPullParser.START_TAG) {
                actionName = parser.getAttributeValue(0);
            } else if (currentTag.equals("param")
                    && parser.getEventType() == XmlPullParser.START_TAG) {
                actionParam = parser.nextText();
            } else if (currentTag.equals("action")
                    && parser.getEventType() == XmlPullParser.END_TAG) {
                // The action is built when its end tag is reached, so name and param may appear in
                // either order inside it.
                Action action = new Action(obj, actionName, actionParam);

                // Component is checked first, then Screen, then VideoScreen. An object of another
                // type gets its action built but not registered.
                if (obj instanceof Component) {
                    ((Component) obj).getActionListener().addAction(eventCode,
                            action);
                } else if (obj instanceof Screen) {
                    ((Screen) obj).getActionListener().addAction(eventCode,
                            action);
                } else if (obj instanceof VideoScreen) {
                    ((VideoScreen) obj).getActionListener().addAction(
                            eventCode, action);
                }
                // The param is cleared after each action, so an action without a param gets null.
                // The name is not cleared and is overwritten by the next action start tag.
                actionParam = null;
            }

        }

    }

    /**
     * Reads the resources section of the menu XML: menu image paths, pause image paths and the
     * canvas background colour. It ends by stepping from the section's end tag onto the start tag
     * of the sounds section.
     */
    private void readMenuResources(KXmlParser parser) throws IOException,
            XmlPullParserException {

        Vector menu_images = new Vector();
        Vector pause_images = new Vector();

        int bgColor = 0;

        // Each child of the section is a list or a text value; the list loops below stop on their
        // own container's end tag.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String currentTag = parser.getName();

            if (currentTag.equals("menu_images")) {
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    menu_images.addElement(parser.nextText());
                }
                // Four extra slots are reserved after the listed images. For example, 5 listed
                // images give an array of 9, where indexes 5 to 8 hold the fixed paths.
                menuImages = new String[menu_images.size() + 4];

                for (int i = 0; i < menu_images.size(); i++)
                    menuImages[i] = (String) menu_images.elementAt(i);

                // the share and logo images are always loaded with the menu
                menuImages[menuImages.length - 4] = "/res/facebook.png";
                menuImages[menuImages.length - 3] = "/res/twitter.png";
                menuImages[menuImages.length - 2] = "/res/vk.png";
                menuImages[menuImages.length - 1] = "/res/rennolix.png";

            } else if (currentTag.equals("pause_images")) {
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    pause_images.addElement(parser.nextText());
                }
                pauseImages = new String[pause_images.size()];

                for (int i = 0; i < pause_images.size(); i++)
                    pauseImages[i] = (String) pause_images.elementAt(i);

            } else if (currentTag.equals("bgColor")) {
                bgColor = Integer.parseInt(parser.nextText(), 16);

            }
            // Runs after every child of the section, so the canvas colour is reset to 0 until
            // bgColor has been read and to the parsed value after it. The colour is parsed as
            // hexadecimal, so "FFFFFF" gives 16777215.
            EMidlet.getInstance().canvas.setBgColor(bgColor);
        }
        // Moves from the resources end tag onto the sounds section's start tag, which is where
        // readSounds expects to begin.
        parser.nextTag();
    }

    /**
     * Collects the text of each sound child into the static sound list; other children are skipped
     * but must be text-only. It then steps onto the videos section's start tag.
     */
    private static void readSounds(KXmlParser parser) throws IOException,
            XmlPullParserException {

        Vector sounds = new Vector();

        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String currentTag = parser.getName();

            if (currentTag.equals("sound")) {
                sounds.addElement(parser.nextText());
            }

        }

        // The array is rebuilt on each call, so an empty sounds section leaves an empty array
        // rather than null.
        menuSounds = new String[sounds.size()];
        for (int i = 0; i < sounds.size(); i++)
            menuSounds[i] = (String) sounds.elementAt(i);

        // Moves past the sounds end tag to the videos section read next.
        parser.nextTag();
    }

    /**
     * Collects each video child's text into the instance video list, then steps onto the next
     * section's start tag. That position is where readScreens resumes once images are loaded.
     */
    private void readVideos(KXmlParser parser) throws IOException,
            XmlPullParserException {

        Vector videos = new Vector();

        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String currentTag = parser.getName();

            if (currentTag.equals("video")) {
                videos.addElement(parser.nextText());
            }

        }

        // The field is assigned through this. because the local Vector has the same name.
        this.videos = new String[videos.size()];
        for (int i = 0; i < videos.size(); i++)
            this.videos[i] = (String) videos.elementAt(i);

        parser.nextTag();
    }

    /**
     * Builds a Label from its element. Its first two attributes go to the constructor, followed by
     * an attributes container and a properties container. The parser starts on the label start tag
     * and ends on its end tag.
     */
    private Label readLabel(KXmlParser parser) throws IOException,
            XmlPullParserException {

        int index = 0;

        // Both attributes are taken by position, so their order in the XML matters.
        Label label = new Label(parser.getAttributeValue(index),
                parser.getAttributeValue(index + 1));

        // Moves onto the attributes container as readComponentAttributes requires; it returns on
        // the properties start tag.
        parser.nextTag();

        readComponentAttributes(label, parser);

        // Properties are text-only; an empty value leaves the label setting unchanged.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.getName();

            if (tag.equals("alignment")) {
                String attr = parser.nextText();
                if (!attr.equals("")) {
                    // Label alignment uses its own codes: left 0, center 1, right 2. These differ
                    // from the button codes, where LEFT_CENTER is 0, RIGHT_CENTER is 1 and CENTER
                    // is 2.
                    if (attr.equals("center"))
                        label.setAlignment(1);
                    else if (attr.equals("left"))
                        label.setAlignment(0);
                    else if (attr.equals("right"))
                        label.setAlignment(2);
                }
            }

            else if (tag.equals("vertical_offset")) {
                String attr = parser.nextText();
                if (!attr.equals(""))
                    label.setVerticalOffset(Integer.parseInt(attr));
            }

            else if (tag.equals("horizontal_offset")) {
                String attr = parser.nextText();
                if (!attr.equals(""))
                    label.setHorizontalOffset(Integer.parseInt(attr));
            }

            else if (tag.equals("selectedborder_color")) {
                String attr = parser.nextText();
                if (!attr.equals(""))
                    label.setSelectedBorderColor(Integer.parseInt(attr));
            }

            else if (tag.equals("selectedborder_size")) {
                String attr = parser.nextText();
                if (!attr.equals(""))
                    label.setSelectedBorderSize(Integer.parseInt(attr));
            }

            else if (tag.equals("automatic_shift")) {
                // Unlike the component booleans, only "true" counts here; "1" gives false.
                String attr = parser.nextText();
                if (!attr.equals(""))
                    label.setAutomaticShift(attr.equals("true"));
            }

            else if (tag.equals("scrollBar_visibility")) {
                String attr = parser.nextText();
                if (!attr.equals(""))
                    label.setScrollBarVisibility(attr
                            .equals("true"));
            }

            else if (tag.equals("scrollBar_velocity")) {
                String attr = parser.nextText();
                if (!attr.equals(""))
                    label.setShiftVelocity(Integer.parseInt(attr));
            }
        }
        // Steps from the properties end tag onto the label's end tag.
        parser.nextTag();
        return label;
    }

    /**
     * Builds a ProgressBar from an id attribute, an attributes container and a properties
     * container. The parser starts on the progressbar start tag and returns on its end tag.
     */
    private ProgressBar readProgressBar(KXmlParser parser) throws IOException,
            XmlPullParserException {

        int index = 0;

        ProgressBar pb = new ProgressBar(parser.getAttributeValue(index));

        parser.nextTag();

        readComponentAttributes(pb, parser);

        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String tag = parser.getName();
            // Every properties child's text is read before its name is checked, so every child
            // must be text-only.
            String value = parser.nextText();

            if (tag.equals("value")) {
                if (!value.equals(""))
                    pb.setValue(Integer.parseInt(value));
            }


            else if (tag.equals("type")) {
                // Unknown type names leave the type unchanged. BOX_FILL, ANIMATION, CIRCULAR_FILL
                // and CIRCULAR_LINE map to 11, 10, 12 and 13.
                if (value.equals("BOX_FILL"))
                    pb.setType(11);
                else if (value.equals("ANIMATION"))
                    pb.setType(10);
                else if (value.equals("CIRCULAR_FILL"))
                    pb.setType(12);
                else if (value.equals("CIRCULAR_LINE"))
                    pb.setType(13);
            }

            else if (tag.equals("color_mode")) {
                // The colour mode shares the code 11 with the BOX_FILL type; FADE and GRADIENT map
                // to 101 and 102.
                if (value.equals("BOX_FILL"))
                    pb.setColorMode(11);
                else if (value.equals("FADE"))
                    pb.setColorMode(101);
                else if (value.equals("GRADIENT"))
                    pb.setColorMode(102);
            }

            else if (tag.equals("margin")) {
                if (!value.equals(""))
                    pb.setMargin(Integer.parseInt(value));
            }

            else if (tag.equals("fill_offset_x")) {
                if (!value.equals(""))
                    pb.setFillOffset(Integer.parseInt(value), pb
                            .getFillOffsetY());
            }

            else if (tag.equals("fill_offset_y")) {
                if (!value.equals(""))
                    pb.setFillOffset(pb.getFillOffsetX(),
                            Integer.parseInt(value));
            }

             else if (tag.equals("trans_color")) {
                if (!value.equals(""))
                    pb.setTransColor(Integer.parseInt(value));
            }
        }
        parser.nextTag();
        return pb;
    }

    /**
     * Builds an ImageView from its attributes and an attributes container. The second container is
     * consumed without reading any values, and the parser ends on the imageview end tag.
     */
    private ImageView readImageView(KXmlParser parser) throws IOException,
            XmlPullParserException {

        ImageView imageView = null;

        int index = 0;

        // Two attributes, with the second named imageId, mean id plus image id. Four attributes
        // add two integers parsed from the third and fourth attributes. Any other count returns
        // null while the parser is still on the start tag.
        int paramCount = parser.getAttributeCount();

        // With two attributes whose second name is not imageId, no view is created and imageView
        // stays null.
        if (paramCount == 2) {
            if (parser.getAttributeName(1).equals("imageId"))
                imageView = new ImageView(parser.getAttributeValue(index),
                        parser.getAttributeValue(index + 1));
        } else if (paramCount == 4) {
            imageView = new ImageView(parser.getAttributeValue(index),
                    parser.getAttributeValue(index + 1), Integer
                            .parseInt(parser.getAttributeValue(index + 2)),
                    Integer.parseInt(parser.getAttributeValue(index + 3)));
        } else
            return null;

        // Moves onto the attributes container before the shared attributes are read.
        parser.nextTag();

        readComponentAttributes(imageView, parser);

        // Consumes the second container's tags without acting on any of them.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
        }

        // Steps onto the imageview's end tag.
        parser.nextTag();

        return imageView;
    }

    /**
     * Builds an AdPanel from its id attribute and attributes container. The text of each child in
     * the second container is read and discarded, and the parser ends on the adpanel end tag.
     */
    private AdPanel readAdPanel(KXmlParser parser) throws IOException,
            XmlPullParserException {

        int index = 0;

        AdPanel panel = new AdPanel(parser.getAttributeValue(index));

        parser.nextTag();

        readComponentAttributes(panel, parser);

        // nextText requires each child to be text-only; the values themselves are not used.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            parser.nextText();
        }

        parser.nextTag();

        return panel;
    }

    /**
     * Reads /res/config.xml. The first section holds text-only settings that fill midlet fields,
     * resolution, XML paths and the language bundle. The second section holds the fonts, which are
     * loaded into TextWriter. This must run before readMenuXml and readGameXml, because it stores
     * the paths they open.
     */
    public void readConfigXml(EMidlet midlet) throws IOException, XmlPullParserException {
        KXmlParser parser = new KXmlParser();

        // Sizes fall back to 240 by 320 when the config omits them.
        int def_w = 240, def_h = 320, cur_w = 240, cur_h = 320;

        Vector vecFontNames = new Vector();
        Vector vecFontTypes = new Vector();
        Vector vecPngPaths = new Vector();
        Vector vecIndexPaths = new Vector();

        // Fonts are collected in four parallel Vectors, so entries are matched by position rather
        // than by their font element.
        parser.setInput(new InputStreamReader
                (getClass().getResourceAsStream("/res/config.xml")));

        // The first call lands on the root start tag and the second on the settings section.
        parser.nextTag();
        parser.nextTag();

        // Each settings child is read with nextText, which leaves the parser on its end tag, so
        // the loop stops on the section's end tag.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String currentTag = parser.getName();
            // The text is read before the tag is checked, so unknown settings are skipped but must
            // be text-only.
            String value = parser.nextText();
            if (currentTag.equals("demo_duration")) {
                // only validated, the value is not used
                Integer.parseInt(value);
            } else if (currentTag.equals("game_id")) {
               // These three values are stored on the midlet passed in, not on the shared
               // instance.
               midlet.configId = Integer.parseInt(value);
            } else if (currentTag.equals("efw_version")) {
               midlet.titleText = value;
            } else if (currentTag.equals("game_version")) {
               midlet.versionText = value;
            } else if (currentTag.equals("orientation")) {

                // Only vertical (0) and horizontal (1) change the orientation; any other value
                // leaves it as it was.
                if (value.equals("vertical"))
                    ResolutionHandler.getInstance().setOrientation(0);
                else if (value.equals("horizontal"))
                    ResolutionHandler.getInstance().setOrientation(1);

            } else if (currentTag.equals("default_width")) {
                def_w = Integer.parseInt(value);
            } else if (currentTag.equals("default_height")) {
                def_h = Integer.parseInt(value);
            } else if (currentTag.equals("current_width")) {
                cur_w = Integer.parseInt(value);
            } else if (currentTag.equals("current_height")) {
                cur_h = Integer.parseInt(value);
            } else if (currentTag.equals("menu_xml_path")) {
                menuXmlPath = value;
            }  else if (currentTag.equals("game_xml_path")) {
                gameXmlPath = value;
            } else if (currentTag.equals("default_language_path")) {
                // The bundle is set and initialised at once, so this tag must appear for
                // localisation to start; if it appears twice, initialisation runs again with the
                // second path.
                defaultLanguagePath = value;
                LocalizationSupport._MESSAGES_BUNDLE = defaultLanguagePath;
                LocalizationSupport.initLocalizationSupport();
            }


        }

        // Both sizes are applied after the section ends, using the defaults for any missing value.
        ResolutionHandler.getInstance().setCurrentSize(cur_w, cur_h);
        ResolutionHandler.getInstance().setDefaultSize(def_w, def_h);

        // Steps from the settings end tag onto the fonts section's start tag.
        parser.nextTag();

        // Reads font entries until the fonts end tag. font wrappers are passed over, and their
        // name, type, png_file and index_file children are gathered in order.
        while (parser.nextTag() != XmlPullParser.END_DOCUMENT) {
            String currentTag = parser.getName();
            // The fonts start tag has already been consumed, so the next fonts tag seen is its end
            // tag.
            if (currentTag.equals("fonts"))
                break;
            else if (currentTag.equals("font"))
                continue;

            String value = parser.nextText();

            if (currentTag.equals("name")) {
                vecFontNames.addElement(value);
            } else if (currentTag.equals("type")) {
                vecFontTypes.addElement(value);
            } else if (currentTag.equals("png_file")) {
                vecPngPaths.addElement(value);
            } else if (currentTag.equals("index_file")) {
                vecIndexPaths.addElement(value);
            }

        }

        // Each font needs all four children. If one is missing, the Vectors fall out of step: a
        // later font's values get paired with an earlier one, or elementAt throws.
        for (int i = 0; i < vecFontNames.size(); i++) {

            EFont font = null;

            // HEX builds the font with code 0 and WEX with code 1; any other type leaves font null
            // when it is passed to loadFont.
            if (((String) vecFontTypes.elementAt(i)).equals("HEX"))
                font = new EFont((String) vecFontNames.elementAt(i),
                        (String) vecPngPaths.elementAt(i),
                        (String) vecIndexPaths.elementAt(i), 0);
            else if (((String) vecFontTypes.elementAt(i)).equals("WEX"))
                font = new EFont((String) vecFontNames.elementAt(i),
                        (String) vecPngPaths.elementAt(i),
                        (String) vecIndexPaths.elementAt(i), 1);

            // Fonts are loaded in document order.
            TextWriter.getInstance().loadFont(font);
        }


    }

    /**
     * Reads the level XML and registers one Level per level element. Each Level gets the level's
     * images followed by the pause images from the menu XML, plus the level's sounds.
     */
    public void readGameXml(final EMidlet midlet) throws IOException, XmlPullParserException {
        final KXmlParser parser = new KXmlParser();

        parser.setInput(new InputStreamReader
                (getClass().getResourceAsStream(gameXmlPath)));

        Vector images = null;
        Vector sounds = null;
        String tagID = null;

        // Moves onto the root start tag; the loop then walks tag events in document order.
        parser.nextTag();

        // Scans flat tag events, so image and sound tags are matched at any depth inside a level.
        while (parser.nextTag() != XmlPullParser.END_DOCUMENT) {
            String tag = parser.getName();

            // Stops at the first levels tag reached after the root, whether start or end.
            if (tag.equals("levels"))
                break;
            else if (tag.equals("level")
                    && parser.getEventType() == XmlPullParser.START_TAG) {
                // Each level start tag resets the image and sound lists. An image or sound tag
                // before the first level would find them null.
                tagID = parser.getAttributeValue(0);
                images = new Vector();
                sounds = new Vector();
            } else if (tag.equals("level")
                    && parser.getEventType() == XmlPullParser.END_TAG) {

                // Copies the collected paths into arrays in document order when the level closes.
                String[] levelImages = new String[images.size()];
                for (int i = 0; i < images.size(); i++)
                    levelImages[i] = (String) images.elementAt(i);

                String[] levelSounds = new String[sounds.size()];
                for (int i = 0; i < sounds.size(); i++)
                    levelSounds[i] = (String) sounds.elementAt(i);


                   // Merges the level images with the pause images read by readMenuResources; for
                   // example, 3 level images and 2 pause images give a 5-entry list for the Level.
                   Level level = new Level(tagID, StringEx.merge(levelImages, getPauseImages()), levelSounds);
                     LevelHolder.getInstance().addLevel(level);
            } else if (tag.equals("image")) {
                // nextText leaves the parser on the image end tag, so the loop does not see that
                // end tag.
                images.addElement(parser.nextText());
            } else if (tag.equals("sound")) {
                sounds.addElement(parser.nextText());
            }
        }

    }


    /**
     * Returns the shared array as is, including the four fixed paths at its end; it is null until
     * the menu resources have been read.
     */
    public static String[] getMenuImages() {
        return menuImages;
    }

    /**
     * Null until readMenuResources has read a pause_images list.
     */
    public String[] getPauseImages() {
        return pauseImages;
    }

    /**
     * Null until readSounds has run; after that, empty if no sounds were listed.
     */
    public static String[] getMenuSounds() {
        return menuSounds;
    }

    /**
     * Null until readVideos has run on this instance.
     */
    public String[] getVideos() {
        return videos;
    }


    /**
     * Reads screen elements until the end tag of their container and adds each one to
     * ScreenHolder. It is static and takes the reader explicitly because it is called from the
     * image listener. The parser must be positioned just before the first screen element, where
     * readVideos leaves it.
     */
    static void readScreens(GameXmlReader reader, KXmlParser parser)  throws IOException, XmlPullParserException {
        String currentTag;
        int index = 0;

        // Each branch reads its screen's children up to the screen's end tag, so this loop only
        // sees top-level screen elements.
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            currentTag = parser.getName();

            if (currentTag.equals("screen")) {

                ScreenHolder screenHolder = ScreenHolder.getInstance();
                Screen screen;

                // One attribute gives a screen id; otherwise the second attribute is parsed as an
                // integer and passed to the constructor.
                if (parser.getAttributeCount() == 1)
                    screen = new Screen(parser.getAttributeValue(index));
                else
                    screen = new Screen(parser.getAttributeValue(index),
                            Integer.parseInt(parser.getAttributeValue(index + 1)));

                // Children are handled in document order, so actions and animations that refer to
                // components should come after those components.
                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String tag = parser.getName();

                    if (tag.equals("font")) {
                        screen.setFontName(parser.nextText());
                    } else if (tag.equals("text_orientation")) {
                        String attr = parser.nextText();
                        if (attr.equals("none"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_NONE);
                        else if (attr.equals("rot90"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT90);
                        else if (attr.equals("rot180"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT180);
                        else if (attr.equals("rot270"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT270);
                    }

                    else if (tag.equals("writer_type")) {
                        String attr = parser.nextText();
                        if (attr.equals("hex"))
                            screen.setWriterType(TextWriter.WRITER_TYPE_HEX);
                        else if (attr.equals("wex"))
                            screen.setWriterType(TextWriter.WRITER_TYPE_WEX);
                        else if (attr.equals("string"))
                            screen.setWriterType(TextWriter.WRITER_TYPE_STRING);
                    }
                    else if (tag.equals("layout")) {
                        // readLayout returns on the layout end tag; widget readers return on their
                        // own end tags, so the loop stays at the same depth.
                        screen.setLayout(reader.readLayout(parser));
                    } else if (tag.equals("button")) {
                        screen.addChild(reader.readButton(parser, "button"));
                    } else if (tag.equals("optionbutton")) {
                        screen.addChild(reader.readButton(parser, "optionbutton"));
                    } else if (tag.equals("sharebutton")) {
                        screen.addChild(reader.readButton(parser, "sharebutton"));
                    } else if (tag.equals("adpanel")) {
                        screen.addChild(reader.readAdPanel(parser));
                    } else if (tag.equals("imageview")) {
                        screen.addChild(reader.readImageView(parser));
                    } else if (tag.equals("label")) {
                        screen.addChild(reader.readLabel(parser));
                    } else if (tag.equals("progressbar")) {
                        screen.addChild(reader.readProgressBar(parser));
                    } else if (tag.equals("textbox")) {

                        // Text boxes are read inline. The id attribute is followed by an
                        // attributes container and then a text-only properties container.
                        TextBox textBox = new TextBox(parser.getAttributeValue(index));
                        parser.nextTag();
                        reader.readComponentAttributes(textBox, parser);
                        while (parser.nextTag() != XmlPullParser.END_TAG) {
                            String tTag = parser.getName();
                            String value = parser.nextText();
                            if (tTag.equals("char_offset_x")) {
                                textBox.setCharOffsetX(Integer.parseInt(value));
                            } else if (tTag.equals("char_offset_y")) {
                                textBox.setCharOffsetY(Integer.parseInt(value));
                            }
                            else if (tTag.equals("text_char_offset_y")) {
                                textBox.setTextCharSetOffsetY(Integer.parseInt(value));
                            }
                            else if (tTag.equals("max_text_size")) {
                                textBox.setMaxTextSize(Integer.parseInt(value));
                            } else if (tTag.equals("initial_text")) {
                                textBox.setText(value);
                            }
                        }
                        parser.nextTag();
                        // Positions are initialised only after all properties, including the
                        // initial text, have been applied.
                        textBox.initializePositions();
                        screen.addChild(textBox);
                    } else if (tag.equals("actions")) {
                        // The listener must exist before readActions, which adds to it through
                        // getActionListener.
                        reader.initScreenActions(screen);
                        readActions(screen, parser);
                    }

                    else if (tag.equals("animations")) {
                        reader.readAnimations(screen, parser);
                    }
                }
                // Regular screens, like the main menu and video screens, are added with true; the
                // loading and pause screens are added with false.
                screenHolder.addScreen(screen, true);
            } else if (currentTag.equals("mainmenuscreen")) {

                ScreenHolder screenHolder = ScreenHolder.getInstance();
                // The main menu screen always uses the fixed id mainmenuscreen, and it accepts
                // fewer child types than a regular screen: no ad panel, progress bar or text box.
                Screen screen = new Screen("mainmenuscreen");

                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String tag = parser.getName();

                    if (tag.equals("font")) {
                        screen.setFontName(parser.nextText());
                    } else if (tag.equals("text_orientation")) {
                        String attr = parser.nextText();
                        if (attr.equals("none"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_NONE);
                        else if (attr.equals("rot90"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT90);
                        else if (attr.equals("rot180"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT180);
                        else if (attr.equals("rot270"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT270);
                    }

                    else if (tag.equals("writer_type")) {
                        String attr = parser.nextText();
                        if (attr.equals("hex"))
                            screen.setWriterType(TextWriter.WRITER_TYPE_HEX);
                        else if (attr.equals("wex"))
                            screen.setWriterType(TextWriter.WRITER_TYPE_WEX);
                        else if (attr.equals("string"))
                            screen.setWriterType(TextWriter.WRITER_TYPE_STRING);
                    }
                    else if (tag.equals("layout")) {
                        screen.setLayout(reader.readLayout(parser));
                    } else if (tag.equals("button")) {
                        screen.addChild(reader.readButton(parser, "button"));
                    } else if (tag.equals("optionbutton")) {
                        screen.addChild(reader.readButton(parser, "optionbutton"));
                    } else if (tag.equals("sharebutton")) {
                        screen.addChild(reader.readButton(parser, "sharebutton"));
                    } else if (tag.equals("imageview")) {
                        screen.addChild(reader.readImageView(parser));
                    } else if (tag.equals("label")) {
                        screen.addChild(reader.readLabel(parser));
                    }
                    else if (tag.equals("animations")) {
                        reader.readAnimations(screen, parser);
                    }

                    else if (tag.equals("actions")) {
                        reader.initScreenActions(screen);
                        readActions(screen, parser);
                    }

                }
                screenHolder.addScreen(screen, true);


            } else if (currentTag.equals("loadingscreen")) {

                ScreenHolder screenHolder = ScreenHolder.getInstance();
                // The loading screen has a fixed id and only accepts font, text orientation,
                // layout, progress bars, image views and labels; it has no writer type, buttons or
                // actions.
                Screen screen = new Screen("loadingscreen");

                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String tag = parser.getName();


                    if (tag.equals("font")) {
                        screen.setFontName(parser.nextText());
                    } else if (tag.equals("text_orientation")) {
                        String attr = parser.nextText();
                        if (attr.equals("none"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_NONE);
                        else if (attr.equals("rot90"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT90);
                        else if (attr.equals("rot180"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT180);
                        else if (attr.equals("rot270"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT270);
                    }

                    else if (tag.equals("layout")) {
                        screen.setLayout(reader.readLayout(parser));
                    }
                    else if (tag.equals("progressbar")) {
                        screen.addChild(reader.readProgressBar(parser));
                    } else if (tag.equals("imageview")) {
                        screen.addChild(reader.readImageView(parser));
                    } else if (tag.equals("label")) {
                        screen.addChild(reader.readLabel(parser));
                    }


                }
                // Registered with false, as the pause menu screen is.
                screenHolder.addScreen(screen, false);
            } else if (currentTag.equals("pausemenuscreen")) {

                ScreenHolder screenHolder = ScreenHolder.getInstance();
                // The pause menu screen has a fixed id; it accepts buttons, image views, labels,
                // ad panels and actions, but no animations.
                Screen screen = new Screen("pausemenuscreen");

                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String tag = parser.getName();

                    if (tag.equals("font")) {
                        screen.setFontName(parser.nextText());
                    } else if (tag.equals("text_orientation")) {
                        String attr = parser.nextText();
                        if (attr.equals("none"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_NONE);
                        else if (attr.equals("rot90"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT90);
                        else if (attr.equals("rot180"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT180);
                        else if (attr.equals("rot270"))
                            screen.setTextOrientation(TextWriter.WRITER_ORIENTATION_ROT270);
                    }

                    else if (tag.equals("writer_type")) {
                        String attr = parser.nextText();
                        if (attr.equals("hex"))
                            screen.setWriterType(TextWriter.WRITER_TYPE_HEX);
                        else if (attr.equals("wex"))
                            screen.setWriterType(TextWriter.WRITER_TYPE_WEX);
                        else if (attr.equals("string"))
                            screen.setWriterType(TextWriter.WRITER_TYPE_STRING);
                    }
                    else if (tag.equals("layout")) {
                        screen.setLayout(reader.readLayout(parser));
                    } else if (tag.equals("button")) {
                        screen.addChild(reader.readButton(parser, "button"));
                    } else if (tag.equals("optionbutton")) {
                        screen.addChild(reader.readButton(parser, "optionbutton"));
                    } else if (tag.equals("sharebutton")) {
                        screen.addChild(reader.readButton(parser, "sharebutton"));
                    } else if (tag.equals("imageview")) {
                        screen.addChild(reader.readImageView(parser));
                    } else if (tag.equals("label")) {
                        screen.addChild(reader.readLabel(parser));
                    }
                    else if (tag.equals("adpanel")) {
                        screen.addChild(reader.readAdPanel(parser));
                    }

                    else if (tag.equals("actions")) {
                        reader.initScreenActions(screen);
                        readActions(screen, parser);
                    }

                }
                screenHolder.addScreen(screen, false);

            }   else if (currentTag.equals("videoscreen")) {
                ScreenHolder screenHolder = ScreenHolder.getInstance();
                // A video screen takes its first two attributes by position, plus the midlet
                // canvas.
                VideoScreen screen = new VideoScreen(parser
                        .getAttributeValue(index), parser
                        .getAttributeValue(index + 1), EMidlet.getInstance().canvas);

                while (parser.nextTag() != XmlPullParser.END_TAG) {
                    String tag = parser.getName();
                    if (tag.equals("fullscreen")) {
                        String attr = parser.nextText();
                        screen.setFullScreen(attr.equals("true")
                                || attr.equals("1"));
                    } else if (tag.equals("actions")) {
                        // The video screen builds its listener here, with the same event codes as
                        // initScreenActions: 5 shown, 6 close, 8 animation time and 1 performed.
                        screen.setActionListener(new ActionAdapter() {
                            private Vector performedActions = new Vector();
                            private Vector shownActions = new Vector();
                            private Vector closeActions = new Vector();
                            private Vector animationTimeActions = new Vector();

                            public void actionPerformed() {
                                if (performedActions != null) {
                                    for (int i = 0; i < performedActions.size(); i++) {
                                        ((Action) performedActions.elementAt(i))
                                                .doAction();
                                    }
                                }
                            }

                            public void addAction(int event, Action action) {
                                if (event == 5)
                                    shownActions.addElement(action);
                                else if (event == 6)
                                    closeActions.addElement(action);
                                else if (event == 8)
                                    animationTimeActions.addElement(action);
                                else if (event == 1)
                                    performedActions.addElement(action);
                            }

                            public void onShown() {
                                if (shownActions != null) {
                                    for (int i = 0; i < shownActions.size(); i++) {
                                        ((Action) shownActions.elementAt(i))
                                                .doAction();
                                    }
                                }
                            }

                            public void onClose() {
                                if (closeActions != null) {
                                    for (int i = 0; i < closeActions.size(); i++) {
                                        ((Action) closeActions.elementAt(i))
                                                .doAction();
                                    }
                                }
                            }

                            public void onAnimationTimeChange() {
                                if (animationTimeActions != null) {
                                    for (int i = 0; i < animationTimeActions
                                            .size(); i++) {
                                        ((Action) animationTimeActions
                                                .elementAt(i)).doAction();
                                    }
                                }
                            }

                        });
                        // Registers each action on the listener installed just above.
                        readActions(screen, parser);

                    }
                }
                // Registered with true, as regular screens are.
                screenHolder.addScreen(screen, true);
            }
        }
    }
}
