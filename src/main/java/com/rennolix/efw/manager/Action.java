/*
 * Turns a command name plus an optional text argument into a change of game, screen, sound,
 * settings or network state. Each Action holds the object that raised it, a command name and an
 * argument. doAction looks the name up in the static code table and runs the matching case against
 * shared singletons such as EMidlet, ScreenHolder, LevelHolder, ImageHandler, SoundHandler and
 * RecordHandler. Most arguments are '|'-separated fields, usually a screen id followed by a child
 * id. Loading cases set canvas.loading and register an IMemoryListener with ImageHandler, whose
 * onHandlerLoaded callback finishes the switch, while the score cases send an encrypted record to
 * a list of servers that checkLink tries one after another.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.connection.HTTPConnection;
import com.rennolix.efw.connection.ISmsListener;
import com.rennolix.efw.connection.SmsSender;
import com.rennolix.efw.controller.Animation;
import com.rennolix.efw.controller.AnimationHolder;
import com.rennolix.efw.controller.IMemoryListener;
import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.controller.SoundHandler;
import com.rennolix.efw.game.LevelHolder;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.text.LocalizationSupport;
import com.rennolix.efw.text.TextWriter;
import com.rennolix.efw.ui.Button;
import com.rennolix.efw.ui.Component;
import com.rennolix.efw.ui.IFocusable;
import com.rennolix.efw.ui.Label;
import com.rennolix.efw.ui.OptionButton;
import com.rennolix.efw.ui.ProgressBar;
import com.rennolix.efw.ui.Screen;
import com.rennolix.efw.ui.ScreenHolder;
import com.rennolix.efw.ui.TextBox;
import com.rennolix.efw.util.Debug;
import com.rennolix.efw.util.StringEx;
import com.rennolix.efw.util.TEA;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

/**
 * doAction() : Performs predefined business logic by using actionName and actionArgument
 */

public class Action {

    /**
     * Maps each command name to the case number doAction switches on. Codes 15, 16 and 18 are not
     * assigned. A name missing from this table makes get return null, and the unboxing in doAction
     * then throws a NullPointerException.
     */
    private static final Hashtable actionCodes = new Hashtable();

    static {
        actionCodes.put("START" ,new Integer(0));
        actionCodes.put("RESUME" ,new Integer(1));
        actionCodes.put("OPENMENU" ,new Integer(2));
        actionCodes.put("EXIT" ,new Integer(3));
        actionCodes.put("SETCURRENTLEVEL" ,new Integer(4));
        actionCodes.put("RESTARTLEVEL" ,new Integer(5));
        actionCodes.put("RESTARTGAME" ,new Integer(6));
        actionCodes.put("MOREGAMES" ,new Integer(7));
        actionCodes.put("OPENURL" ,new Integer(8));
        actionCodes.put("CHANGESCREENTO" ,new Integer(9));
        actionCodes.put("SETLABELTEXT" ,new Integer(10));
        actionCodes.put("SETANIMATIONENABLED" ,new Integer(11));
        actionCodes.put("SETANIMATIONTIME" ,new Integer(12));
        actionCodes.put("SUBMITSCORE" ,new Integer(13));
        actionCodes.put("GETTOPSCORES" ,new Integer(14));
        actionCodes.put("CHANGELANGUAGE" ,new Integer(17));
        actionCodes.put("SETSOUND" ,new Integer(19));
        actionCodes.put("PLAYSOUND" ,new Integer(20));
        actionCodes.put("GETSOUNDSTATE" ,new Integer(21));
        actionCodes.put("SETSCORETEXT" ,new Integer(22));
        actionCodes.put("SETVOLUME" ,new Integer(23));
        actionCodes.put("ADDSETTING" ,new Integer(24));
        actionCodes.put("REMOVESETTING" ,new Integer(25));
        actionCodes.put("GETSETTINGTO" ,new Integer(26));
        actionCodes.put("GETCURRENTSCORE" ,new Integer(27));
        actionCodes.put("ROUTEACTION" ,new Integer(28));
        actionCodes.put("SETSELECTED" ,new Integer(29));
        actionCodes.put("BUY" ,new Integer(30));
        actionCodes.put("SHARE", new Integer(31));
        actionCodes.put("RESETALLLEVELS", new Integer(32));
    }
	
	/**
	 * Package-visible and not final. OPENMENU overwrites it when it is empty, and its load
	 * callback reads the field later, so the callback sees the substituted screen id.
	 */
	String actionArgument;
	private String actionName;
	/**
	 * The object that raised the action. CHANGELANGUAGE, SETSOUND and ADDSETTING treat it as an
	 * OptionButton, and RESTARTGAME passes it on to the new START action.
	 */
	private Object target;

    /**
     * Only stores the three references. The name is not checked here; it is looked up only when
     * doAction runs.
     */
    public Action(Object target, String actionName, String actionArgument){

        this.target = target;
		this.actionName = actionName;
		this.actionArgument = actionArgument;
    }

    /**
     * RESUME, OPENMENU, SETCURRENTLEVEL and RESTARTLEVEL call processor.setPaused, so they rely on
     * a processor already existing, which START creates inside its load callback. Cases that split
     * the argument index the resulting array directly, so too few fields raise
     * ArrayIndexOutOfBoundsException.
     */
    public void doAction(){

        // A known name whose code has no case here falls through the switch and does nothing.
        int index = ((Integer)actionCodes.get(actionName)).intValue();
        switch (index) {
            case 0:

                // START resets the loading bar so the loading screen begins from zero on every
                // fresh start.
                ProgressBar progressBar = (ProgressBar)((Screen)ScreenHolder.getInstance().getScreen("loadingscreen")).getChild("loading_bar");
                progressBar.setValue(0);

                // The loading flag stays true until the image callback below clears it.
                EMidlet.getInstance().canvas.loading = true;
                // A fresh Settings is filled with every key/value record from the game's record
                // store. It is marked loaded only after all records have been copied and the store
                // has been closed.
                EMidlet.getInstance().settings = new Settings();
                Settings settings = EMidlet.getInstance().settings;

                RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                KeyValuePair[] records = RecordHandler.getInstance().getAllRecords();
                for (int i = 0; i < records.length; i++) {
                    KeyValuePair record = records[i];
                    settings.values.put(record.getKey(), record.getValue());

                }
                RecordHandler.getInstance().closeRecordStore();
                settings.loaded = true;
                EMidlet.getInstance().start();

                // Runs once ImageHandler reports its images loaded. It suspends the current
                // animations, builds a new InternalProcessor, switches the canvas to GAME and
                // starts the processor on its own thread. The loading flag is cleared only after a
                // 50 ms sleep, giving that thread time to run first.
                IMemoryListener listener = new IMemoryListener() {
                    public void onHandlerLoaded() {
                        AnimationHolder.getInstance().suspendAnimations();

                        EMidlet.getInstance().processor = new InternalProcessor(EMidlet.getInstance());
                        EMidlet.getInstance().canvas.setState(InternalCanvas.GAME);
                        new Thread(EMidlet.getInstance().processor).start();

                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        EMidlet.getInstance().canvas.loading = false;

                    }
                };

                // The listener is registered before level 0 is requested, so it is in place when
                // that request leads ImageHandler to call back. START passes true as the second
                // argument; the level-change cases pass false.
                ImageHandler.getInstance().setListener(listener);
                LevelHolder.getInstance().setCurrentLevel(0, true);
                // Returns instead of breaking. Nothing runs after the switch, so the effect is the
                // same.
                return;

            case 1:

                // RESUME resumes the midlet first and then unpauses the processor.
                EMidlet.getInstance().resume();
                EMidlet.getInstance().processor.setPaused(false);
                break;

            case 2:

                // OPENMENU falls back to the main menu screen id when the argument is null or
                // empty. The value is written back into the field because the callback below reads
                // it.
                if (actionArgument == null || actionArgument.equals("")) {
                    actionArgument = "mainmenuscreen";
                }
                // The canvas and the processor are paused while images are cleared and animations
                // reset. The canvas is unpaused only once its state is MENU, so it never draws
                // game state with the images already gone.
                EMidlet.getInstance().canvas.setPaused(true);
                EMidlet.getInstance().processor.setPaused(true);

                ImageHandler.getInstance().clear();
                progressBar = (ProgressBar)((Screen)ScreenHolder.getInstance().getScreen("loadingscreen")).getChild("loading_bar");
                progressBar.setValue(0);

                EMidlet.getInstance().canvas.loading = true;

                // All animations are removed, then the ones that START's load callback suspended
                // are restored.
                AnimationHolder.getInstance().removeAllAnimations();
                AnimationHolder.getInstance().restoreSuspended();

                EMidlet.getInstance().canvas.setState(InternalCanvas.MENU);
                EMidlet.getInstance().canvas.setPaused(false);

                // After shutdown, the 50 ms sleep comes before the sound set is swapped for the
                // menu sounds.
                EMidlet.getInstance().shutdown();

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SoundHandler.getInstance().clear();
                SoundHandler.getInstance().load(GameXmlReader.getMenuSounds());

                // Once the menu images are loaded, the activation screen is built if it is the
                // target, the target screen is made active and the loading flag is cleared.
                IMemoryListener menuListener = new IMemoryListener() {
                    public void onHandlerLoaded() {

                        if (actionArgument.equals("activationscreen")) {
                            ScreenFactory.createActivationScreen();
                        }
                        ScreenHolder.getInstance().setActiveScreenId(actionArgument);
                        EMidlet.getInstance().canvas.loading = false;
                    }
                };

                // The listener is set before load is called so that the completion of this load
                // reaches it.
                ImageHandler.getInstance().setListener(menuListener);
                ImageHandler.getInstance().load(GameXmlReader.getMenuImages());
                break;

            case 3:

                // EXIT tears down the midlet and then tells the platform it is destroyed, in that
                // order.
                EMidlet.getInstance().destroyApp(true);
                EMidlet.getInstance().notifyDestroyed();
                break;

            // SETCURRENTLEVEL keeps the canvas in MENU state with the loading bar at zero while
            // the new level loads. The existing comment below explains how the processor is paused
            // and resumed.
            case 4:
                progressBar = (ProgressBar)((Screen)ScreenHolder.getInstance().getScreen("loadingscreen")).getChild("loading_bar");
                progressBar.setValue(0);

                EMidlet.getInstance().canvas.loading = true;
                EMidlet.getInstance().canvas.setState(InternalCanvas.MENU);
                EMidlet.getInstance().canvas.setPaused(false);
                // The processor stays paused until the new level's images are loaded; the listener
                // then resumes it and switches the canvas back to GAME.
                EMidlet.getInstance().processor.setPaused(true);

                IMemoryListener levelListener = new IMemoryListener() {

                    public void onHandlerLoaded() {

                        EMidlet.getInstance().processor.setPaused(false);
                        EMidlet.getInstance().canvas.setState(InternalCanvas.GAME);
                        EMidlet.getInstance().canvas.loading = false;
                    }
                };

                ImageHandler.getInstance().setListener(levelListener);
                // "next" advances one level. Any other argument must be a decimal level number,
                // for example "3" calls setCurrentLevel(3, false). Text that is not a number
                // throws NumberFormatException after loading has already been switched on.
                if (actionArgument.equals("next")){
                    LevelHolder.getInstance().nextLevel();
                }
                else {
                    LevelHolder.getInstance().setCurrentLevel(Integer.parseInt(actionArgument), false);
                }


                break;

            // RESTARTLEVEL follows the same load and resume flow as SETCURRENTLEVEL, but it
            // reloads the level that is already current.
            case 5:
                progressBar = (ProgressBar)((Screen)ScreenHolder.getInstance().getScreen("loadingscreen")).getChild("loading_bar");
                progressBar.setValue(0);

                EMidlet.getInstance().canvas.loading = true;
                EMidlet.getInstance().canvas.setState(InternalCanvas.MENU);
                EMidlet.getInstance().canvas.setPaused(false);
                EMidlet.getInstance().processor.setPaused(true);

                IMemoryListener restartListener = new IMemoryListener() {

                public void onHandlerLoaded() {

                    EMidlet.getInstance().processor.setPaused(false);
                    EMidlet.getInstance().canvas.setState(InternalCanvas.GAME);
                    EMidlet.getInstance().canvas.loading = false;
                    }
                };

                ImageHandler.getInstance().setListener(restartListener);
                // Passing the current index back with false reloads that level without the
                // first-start flag that START uses.
                LevelHolder.getInstance().setCurrentLevel(LevelHolder.getInstance().getCurrentLevel(), false);
                break;

            // RESTARTGAME shuts the game down, waits 50 ms, and then runs a complete START through
            // a new Action with a null argument. START reloads settings from the record store and
            // resets level 0.
            case 6:

                EMidlet.getInstance().shutdown();

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // start fresh
               Action action = new Action(target, "START", null);
               action.doAction();

                break;

            case 7:

                // MOREGAMES does nothing unless the properties enable it.
                if (!EMidlet.getInstance().getProperties().isMoreGamesEnabled()) {
                    return;
                }
                try {
                   // Query parameters are appended to the configured base address. The config id
                   // appears under three parameter names, followed by the version, partner, user
                   // and producer values.
                   String moreGamesAddr = new StringBuffer(EMidlet.getInstance().getProperties().getMoreGamesBase())
                            .append("&vj=").append(EMidlet.getInstance().configId)
                            .append("&vg=").append(EMidlet.getInstance().versionText)
                            .append("&id=").append(EMidlet.getInstance().configId)
                            .append("&gameid=").append(EMidlet.getInstance().configId)
                            .append("&p=").append(EMidlet.getInstance().getProperties().getPartnerId())
                            .append("&u=").append(EMidlet.getInstance().getProperties().getUserId())
                            .append("&producer=").append(EMidlet.getInstance().getProperties().getProducer()).toString();

                    EMidlet.getInstance().platformRequest(moreGamesAddr);
                    Debug.log("More Games: " + moreGamesAddr);
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();

                }
                // These calls sit outside the try block, so the app closes even when
                // platformRequest throws ConnectionNotFoundException.
                EMidlet.getInstance().destroyApp(true);
                EMidlet.getInstance().notifyDestroyed();
                break;

            case 8:

                try {
                    // OPENURL uses the argument itself as the address. The app closes only when
                    // the request does not throw; if it throws, the app keeps running.
                    EMidlet.getInstance().platformRequest(actionArgument);
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                } catch (ConnectionNotFoundException e1) {
                    e1.printStackTrace();
                }
                break;

            case 9:
                // CHANGESCREENTO builds the activation screen on demand, just before it is
                // activated. Every other id must already be registered in ScreenHolder.
                if (actionArgument.equals("activationscreen")) {
                    ScreenFactory.createActivationScreen();
                }

                ScreenHolder.getInstance().setActiveScreenId(actionArgument);
                break;

            case 10:

                // SETLABELTEXT takes "screen|label|text". The text is passed with the localize
                // flag true only when LocalizationSupport finds a message for it, meaning
                // getMessage does not return "???". A known key is therefore translated and
                // anything else is shown as written.
                String[] array = StringEx.split(actionArgument, "|");
                Screen screen = (Screen) ScreenHolder.getInstance().getScreen(array[0]);
                if (screen != null) {
                    Label label = (Label)screen.getChild(array[1]);
                    if (label != null) {
                        label.setText(array[2], !LocalizationSupport.getMessage(array[2]).equals("???"));
                    }
                }
                break;

            case 11:

                // SETANIMATIONENABLED takes "animationId|flag". Only the exact text "true" enables
                // the animation; any other value disables it, and an unknown id is ignored.
                array = StringEx.split(actionArgument, "|");
                Animation animation = AnimationHolder.getInstance().getAnimation(array[0]);
                if (animation != null) {
                    animation.setEnabled(array[1].equals("true"));
                }
                break;

            case 12:
                // SETANIMATIONTIME parses the argument as a decimal integer and passes it to
                // animate.
                AnimationHolder.getInstance().animate(Integer.parseInt(actionArgument));

                break;

            case 13:

                // The servers (the JAD's list, else these three) are tried in order by checkLink until one replies.
                String[] servers = new String[3];
                servers[0] = "http://203.0.113.41:80/";
                servers[1] = "http://203.0.113.42:80/";
                servers[2] = "http://203.0.113.43:80/";
                servers = EMidlet.getInstance().getProperties().getScoreServers(servers);

                // SUBMITSCORE accepts two layouts. Three fields, "form|textbox|label", show the
                // server reply on the form screen. Four fields, "form|textbox|resultScreen|label",
                // show it on a second screen. Any other field count does nothing.
                array = StringEx.split(actionArgument, "|");
                if (array.length == 3) {
                    screen = (Screen) ScreenHolder.getInstance().getScreen(array[0]);
                    if (screen != null) {

                        TextBox textBox = (TextBox)screen.getChild(array[1]);
                        // A missing text box or a name that is blank after trimming skips the
                        // submission completely, so nothing is saved or sent.
                        if (textBox != null && !textBox.getText().trim().equals("")) {

                            // Builds nine colon-separated fields: config id, "10", name, best
                            // total score, "0", title, "1", "1", "0". For a name "Ann" and a best
                            // score of 120 the text reads configId:10:Ann:120:0:title:1:1:0. A
                            // colon inside the name adds an extra field.
                            StringBuffer strBuffer = new StringBuffer();
                            strBuffer.append(EMidlet.getInstance().configId).append(":");
                            strBuffer.append("10").append(":");
                            strBuffer.append(textBox.getText()).append(":");
                            strBuffer.append(LevelHolder.getInstance().getBestTotalScore()).append(":");
                            strBuffer.append("0").append(":");
                            strBuffer.append(EMidlet.getInstance().titleText).append(":");
                            strBuffer.append("1").append(":");
                            strBuffer.append("1").append(":");
                            strBuffer.append("0");
                            String plainText = strBuffer.toString();

                            // The local HighScore record "name:score" is saved before any server
                            // is contacted, so it is kept even if every server fails. GETTOPSCORES
                            // reads it back.
                            RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                            RecordHandler.getInstance().saveRecord(new KeyValuePair("HighScore", textBox.getText() + ":" + LevelHolder.getInstance().getBestTotalScore()));
                            RecordHandler.getInstance().closeRecordStore();

                            // Builds one link per server, each carrying the encrypted record after
                            // "submit_new.jsp?en=". checkLink starts at index 0.
                            String[] links = new String[ servers.length ];
                            for (int i=0; i < servers.length; i++) {
                                strBuffer = new StringBuffer(servers[i]);
                                strBuffer.append("submit_new.jsp?en=").append(encrypt(plainText));
                                links[i] = strBuffer.toString();
                            }
                            // The label may be null; checkLink checks for null before writing to
                            // it.
                            Label scoreLabel = (Label)screen.getChild(array[2]);
                            checkLink(links, 0, scoreLabel, 13);
                        }
                    }
                }
                // Same record, save and links as the three-field layout. Here both screens must
                // exist, and the reply label is looked up on the result screen.
                if (array.length == 4) {
                    Screen formScreen = (Screen) ScreenHolder.getInstance().getScreen(array[0]);
                    Screen resultScreen = (Screen) ScreenHolder.getInstance().getScreen(array[2]);
                    if (formScreen != null && resultScreen != null) {
                        TextBox textBox = (TextBox)formScreen.getChild(array[1]);
                        if (textBox != null && !textBox.getText().trim().equals("")) {
                            StringBuffer strBuffer = new StringBuffer();
                            strBuffer.append(EMidlet.getInstance().configId).append(":");
                            strBuffer.append("10").append(":");
                            strBuffer.append(textBox.getText()).append(":");
                            strBuffer.append(LevelHolder.getInstance().getBestTotalScore()).append(":");
                            strBuffer.append("0").append(":");
                            strBuffer.append(EMidlet.getInstance().titleText).append(":");
                            strBuffer.append("1").append(":");
                            strBuffer.append("1").append(":");
                            strBuffer.append("0");
                            String plainText = strBuffer.toString();

                            RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                            RecordHandler.getInstance().saveRecord(new KeyValuePair("HighScore", textBox.getText() + ":" + LevelHolder.getInstance().getBestTotalScore()));
                            RecordHandler.getInstance().closeRecordStore();

                            String[] links = new String[ servers.length ];
                            for (int i=0; i < servers.length; i++) {
                                strBuffer = new StringBuffer(servers[i]);
                                strBuffer.append("submit_new.jsp?en=").append(encrypt(plainText));
                                links[i] = strBuffer.toString();
                            }
                            Label scoreLabel = (Label)resultScreen.getChild(array[3]);
                            checkLink(links, 0, scoreLabel, 13);
                        }
                    }
                }

                break;

            case 14:

        		servers = new String[3];
                servers[0] = "http://203.0.113.41:80/";
                servers[1] = "http://203.0.113.42:80/";
                servers[2] = "http://203.0.113.43:80/";
                servers = EMidlet.getInstance().getProperties().getScoreServers(servers);

                // GETTOPSCORES takes "screen|label" and queries the servers using the locally
                // saved best score.
                array = StringEx.split(actionArgument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(array[0]);
                if (screen != null) {

                    RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                    KeyValuePair best = RecordHandler.getInstance().getRecord("HighScore");
                    RecordHandler.getInstance().closeRecordStore();

                    // With no saved HighScore record the request uses the name "noname" and the
                    // score "0". Otherwise the saved "name:score" value is split back into its two
                    // parts.
                    String data[] = new String[2];

                    if (best != null) {
                        data = StringEx.split(best.getValue(), ":");
                    }
                    else {
                        data[0] = "noname";
                        data[1] = "0";
                    }
                    // The request text is config id, "10", score and name. For Ann with 120 it
                    // reads configId:10:120:Ann, which is the reverse of the order in the saved
                    // record.
                    StringBuffer strBuffer = new StringBuffer();
                    strBuffer.append(EMidlet.getInstance().configId).append(":");
                    strBuffer.append("10").append(":");
                    strBuffer.append(data[1]).append(":");
                    strBuffer.append(data[0]);
                    String plainText = strBuffer.toString();

                    String[] links = new String[ servers.length ];
                    for (int i=0; i < servers.length; i++) {
                        strBuffer = new StringBuffer(servers[i]);
                        strBuffer.append("topScore.jsp?high=").append(encrypt(plainText));
                        links[i] = strBuffer.toString();
                    }

                    Label scoreLabel = (Label)screen.getChild(array[1]);
                    checkLink(links, 0, scoreLabel, 14);
                }
                break;

            case 17:

                // CHANGELANGUAGE reads the argument as pairs of writer type and message bundle.
                // Selected index i picks fields 2i and 2i+1. For example, "string|en|hex|ru" with
                // index 1 selects the hex writer and the bundle "ru".
                array = StringEx.split(actionArgument, "|");
                if (target instanceof OptionButton) {
                    OptionButton languageButton = (OptionButton)target;
                    int selectedIndex = languageButton.getSelectedValueIndex(); // target = languageButton
                    String sel = array[selectedIndex * 2];
                    // A writer type other than hex, wex or string leaves the current writer
                    // unchanged, but the bundle is still switched.
                    if (sel.equals("hex")) {
                        TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_HEX);
                    }
                    else if (sel.equals("wex")) {
                        TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_WEX);
                    }
                    else if (sel.equals("string")) {
                        TextWriter.getInstance().setWriterType(TextWriter.WRITER_TYPE_STRING);
                    }
                    LocalizationSupport._MESSAGES_BUNDLE = array[selectedIndex * 2 + 1];
                }
                // Runs for every target. When the target is not an OptionButton, this only
                // re-initialises localisation with the bundle that is already set.
                LocalizationSupport.initLocalizationSupport();

                // Re-applies text to every component of every Screen so the new bundle shows at
                // once. Option buttons refresh both their values and their text, buttons refresh
                // only when they have a text key, and labels always refresh from their key.
                Enumeration screens = ScreenHolder.getInstance().getScreens();
                while(screens.hasMoreElements()) {
                    Object obj = screens.nextElement();
                    if (obj instanceof Screen) {
                        screen = (Screen)obj;
                        for (int i=0; i < screen.getChildrenCount(); i++) {
                            Component component = screen.getChild(i);
                            if (component instanceof OptionButton) {
                                OptionButton optionButton = (OptionButton)component;
                                optionButton.setValues(optionButton.getValuesKeys(), true);
                                optionButton.setText(optionButton.getPlainTextKey(), true);
                            }
                            else if (component instanceof Button) {
                                Button button = (Button)component;
                                if (button.getTextKey() != null) {
                                    button.setText(button.getTextKey(), true);
                                }
                            }
                            else if (component instanceof Label) {
                                Label label = (Label)component;
                                label.setText(label.getTextKey(), true);
                            }
                        }
                    }
                }
                break;

            case 19:

                // SETSOUND with an empty argument reads the selected value key of the OptionButton
                // target and enables sound when the key contains "on", for example "sound_on".
                // With a non-empty argument, only the exact text "true" enables sound.
                if (actionArgument == null || actionArgument.equals("")) {
                    OptionButton soundButton  = (OptionButton)target;
                    String selected =  soundButton.getValuesKeys()[soundButton.getSelectedValueIndex()];
                    SoundHandler.getInstance().setEnabled(selected.indexOf("on") >= 0);
                }
                else {
                    SoundHandler.getInstance().setEnabled(actionArgument.equals("true"));
                }

                break;

            case 20:

                // PLAYSOUND starts the named sound only when nothing is playing; otherwise the
                // request is dropped.
                if (!SoundHandler.getInstance().isPlaying()) {
                    SoundHandler.getInstance().play(actionArgument);
                }
                break;

            case 21:

                // GETSOUNDSTATE selects the first option whose lower-cased value contains "on",
                // but only while a sound is playing. When nothing is playing, the current
                // selection is left unchanged.
                array = StringEx.split(actionArgument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(array[0]);
                if (screen != null) {
                    OptionButton soundButton = (OptionButton)screen.getChild(array[1]);
                    if (soundButton != null) {
                        for (int i=0; i < soundButton.getValues().length; i++) {
                            if (SoundHandler.getInstance().isPlaying() && soundButton.getValues()[i].toLowerCase().indexOf("on") != -1) {
                                soundButton.setSelectedValueIndex(i);
                                break;
                            }
                        }
                    }
                }
                break;

            case 22:

                array = StringEx.split(actionArgument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(array[0]);
                if (screen != null) {
                    Label label = (Label)screen.getChild(array[1]);
                    // SETSCOREFIELD writes fixed English text, "Best Score: 120" for example, with
                    // the localize flag false so it is shown as is.
                    String msg = "Best Score: " + LevelHolder.getInstance().getBestTotalScore();

                    if (label != null) {
                        label.setText(msg, false);
                    }
                }
                break;

            case 23:

                array = StringEx.split(actionArgument, "|");
                screen = (Screen)ScreenHolder.getInstance().getScreen(array[0]);
                if (screen != null) {

                    OptionButton optionButton = (OptionButton)screen.getChild(array[1]);
                    if (optionButton != null) {
                        // SETVOLUME maps the option index to a volume: index 0 gives 50, index 1
                        // gives 100, and any other index gives 33.
                        if (optionButton.getSelectedValueIndex() == 0) {
                            SoundHandler.getInstance().setVolume(50);
                        }
                        else if (optionButton.getSelectedValueIndex() == 1) {
                            SoundHandler.getInstance().setVolume(100);
                        }
                        else {
                            SoundHandler.getInstance().setVolume(33);
                        }
                    }
                }
                break;

            case 24:

                // ADDSETTING stores the option button's id with its selected index as a decimal
                // string, for example "sound" to "1". Without a button target, the argument is
                // read as "key|value". GETSETTINGTO reads these entries back.
                if (target instanceof OptionButton) {
                    OptionButton optionButton = (OptionButton)target;
                    EMidlet.getInstance().settings.add(new KeyValuePair(optionButton.getId(),String.valueOf(optionButton.getSelectedValueIndex())));
                }
                else {
                    array = StringEx.split(actionArgument, "|");
                    EMidlet.getInstance().settings.add(new KeyValuePair(array[0], array[1]));
                }
                break;

            case 25:

                // REMOVESETTING uses the whole argument as the setting key.
                EMidlet.getInstance().settings.remove(actionArgument);
                break;

            case 26:

                // GETSETTINGTO restores an option's selection from the value that ADDSETTING saved
                // under the option's id.
                array = StringEx.split(actionArgument, "|");
                screen = (Screen)ScreenHolder.getInstance().getScreen(array[0]);
                if (screen != null) {

                    OptionButton optionButton = (OptionButton)screen.getChild(array[1]);
                    if (optionButton != null && EMidlet.getInstance().settings.get(optionButton.getId()) != null) {
                        // The stored value must be a decimal index; with no setting the option
                        // stays as it is.
                        optionButton.setSelectedValueIndex(Integer.parseInt(EMidlet.getInstance().settings.get(optionButton.getId())));
                    }
                }
                break;

            case 27:

                // GETCURRENTSCORE shows the current total score as a plain number, without
                // localisation.
                array = StringEx.split(actionArgument, "|");
                screen = (Screen)ScreenHolder.getInstance().getScreen(array[0]);
                if (screen != null) {

                    Label label = (Label)screen.getChild(array[1]);
                    if (label != null) {
                        label.setText(String.valueOf(LevelHolder.getInstance().getCurrentTotalScore()), false);
                    }
                }
                break;

            case 28:

                // ROUTEACTION takes six fields: "screen|button|event|action|text|argument". For
                // example, "game|ok|action_performed|OPENMENU|ok_text|mainmenuscreen" sets the
                // text of button ok and adds an OPENMENU action under event code 1.
                array = StringEx.split(actionArgument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(array[0]);
                if (screen != null) {
                    Button button = (Button)screen.getChild(array[1]);
                    if (button != null) {

                        // The button text is set with the localize flag true, so field five is
                        // treated as a message key.
                        button.setText(array[4], true);

                        // Event names map to codes 1 through 6. An unrecognised event name leaves
                        // the code at 0, and the action is still registered under that code.
                        int eventCode = 0;
                        if (array[2].equals("action_performed")) {
                            eventCode = 1;
                        }
                        else if (array[2].equals("on_selected")) {
                            eventCode = 2;
                        }
                        else if (array[2].equals("on_deselected")) {
                            eventCode = 3;
                        }
                        else if (array[2].equals("on_value_change")) {
                            eventCode = 4;
                        }
                        else if (array[2].equals("on_shown")) {
                            eventCode = 5;
                        }
                        else if (array[2].equals("on_close")) {
                            eventCode = 6;
                        }

                        String newActionName = array[3];
                        String newActionArgument = array[5];

                        // The new Action gets the button as its target, so cases that inspect the
                        // target see this button.
                        Action newAction = new Action(button, newActionName, newActionArgument);
                        button.getActionListener().addAction(eventCode, newAction);
                    }
                }
                break;

            case 29:

                // SETSELECTED takes "screen|component". A missing screen returns before anything
                // changes.
                array = StringEx.split(actionArgument, "|");
                screen = (Screen) ScreenHolder.getInstance().getScreen(array[0]);
                if (screen == null) {
                    return;
                }

                // Every focusable child is deselected first, so at most the named component stays
                // selected afterwards. A missing or non-focusable named child leaves them all
                // deselected.
                for (int i=0; i < screen.getChildrenCount(); i++) {
                    Component sameChild = screen.getChild(i);
                    if (sameChild != null && (sameChild instanceof IFocusable)) {
                        IFocusable focusable = (IFocusable)sameChild;
                        focusable.setSelected(false);
                    }
                }

                Component selectedComponent = screen.getChild(array[1]);
                if (selectedComponent == null) {
                    return;
                }

                if (selectedComponent instanceof IFocusable) {
                    IFocusable focusable = (IFocusable)selectedComponent;
                    focusable.setSelected(true);

                    // The screen's selected index is set to the position of the chosen child,
                    // matched with equals.
                    for (int i=0; i < screen.getChildrenCount(); i++) {
                        Component sameChild = screen.getChild(i);
                        if (sameChild != null && sameChild.equals(selectedComponent)) {
                            screen.setSelectedIndex(i);
                        }
                    }
                    // If the component did not accept selection, the screen moves on to its next
                    // selectable child.
                    if (!focusable.isSelected()) {
                        screen.selectNext();
                    }
                }
                break;

            case 30:

                // BUY runs only when both the buy message and the phone number are configured, and
                // sends the SMS up to the configured try count.
                if (EMidlet.getInstance().getProperties().getBuyMessage() != null && EMidlet.getInstance().getProperties().getBuyPhone()!= null) {
                    SmsSender sender = new SmsSender();

                    sender.setListener( new ISmsListener() {

                        public void success() {

                            // On success the Mode record "f" is persisted and the mode is set to
                            // 1. The success variant of the activated screen is then built and
                            // shown.
                            RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
                            RecordHandler.getInstance().saveRecord(new KeyValuePair("Mode", "f"));
                            RecordHandler.getInstance().closeRecordStore();

                            GameModeHandler.getInstance().mode = 1;
                            ScreenFactory.createActivatedScreen(true);

                            // The target here is the SMS listener, not the original target.
                            // CHANGESCREENTO does not use its target, so this has no effect.
                            Action action = new Action(this, "CHANGESCREENTO", "activatedscreen");
                            action.doAction();
                        }

                        public void failed() {

                            // On failure only the failure variant of the activated screen is built
                            // and shown; no record changes.
                            ScreenFactory.createActivatedScreen(false);

                            Action action = new Action(this, "CHANGESCREENTO", "activatedscreen");
                            action.doAction();
                        }
                    });

                    sender.send(EMidlet.getInstance().getProperties().getBuyMessage(), EMidlet.getInstance().getProperties().getBuyPhone() , EMidlet.getInstance().getProperties().getBuyTryCount() );
                }

                break;

            case 31:
                try {
                    // SHARE adds the argument as the s parameter and the config id as id. The app
                    // closes only after platformRequest returns without throwing.
                    StringBuffer social = new StringBuffer("http://games.example/social.jsp?s=");
                    social.append(actionArgument).append("&id=").append(EMidlet.getInstance().configId);

                    EMidlet.getInstance().platformRequest(social.toString());
                    Debug.log("Social: " + social);
                    EMidlet.getInstance().destroyApp(true);
                    EMidlet.getInstance().notifyDestroyed();
                } catch (ConnectionNotFoundException e1) {
                    e1.printStackTrace();
                }
                break;

            case 32:
                // RESETALLLEVELS delegates entirely to LevelHolder.
                LevelHolder.getInstance().resetAllLevels();
                break;
        }
    }

    // Encrypts the text with TEA and joins the encrypted bytes with ':'
    private static String encrypt(String str) {

        // Null or empty text is replaced with "NA", so the cipher never receives empty input.
        if (str == null || str.equals("")) {
            str = "NA";
        }

        // Both the key and the text use getBytes with the platform default charset, so non-ASCII
        // names are encoded by the device's default encoding.
        TEA teaCipher = new TEA("TEA_KEY_PLACEHOLDER".getBytes());
        byte[] encrypted = teaCipher.encrypt(str.getBytes());

        StringBuffer buffer = new StringBuffer();
        // Each signed byte is written in decimal with ':' between values, so bytes {12, -3, 70}
        // become "12:-3:70". An empty result gives an empty string.
        for (int i = 0; i < encrypted.length; i++) {
            buffer.append(encrypted[i]);
            if (i != encrypted.length - 1) {
                buffer.append(":");
            }
        }
        return buffer.toString();
    }

    // Requests links[current]; when no text arrives, the next link is tried
    private void checkLink(final String[] links, final int current, final Label label, final int messageCode) {

        // Recursion ends once every link has been tried. The label is not touched in that case, so
        // it keeps its previous text.
        if (current >= links.length) {
            return;
        }

        // Each reply is handled in this callback. A null reply counts as a failed server and
        // triggers the request to the next index, so the retries chain through callbacks rather
        // than a loop.
        HTTPConnection httpConnection = new HTTPConnection() {

            public void onTextReceived(String str) {

		    	if (str == null) {
		    		checkLink(links, current + 1, label, messageCode);
		    		return;
		    	}

		    	// For a score submission the label shows the server's reply, and an empty reply is
		    	// replaced with the connection error message.
		    	if (messageCode == 13) {
		    		if (label != null) {
		    			label.setText(str);
		    		}
	                if (label != null && (str == null || str.equals(""))) {
	                    label.setText("An Error Occured. \n Please check your connection");
	                }
		    	}

	            if (messageCode == 14) {

	                // For top scores the reply is cut from its first "1." and its last two
	                // characters are dropped. The '@'-separated entries are then placed on
	                // separate lines. For example, "xx1. Ann 120@2. Bob 90\r\n" becomes "1. Ann
	                // 120 \n 2. Bob 90".
	                int index = str.indexOf("1.");
	                if (index == -1) {
	            		if (label != null) {
	            			label.setText("An Error Occured. \n Please check your connection");
	            		}
	            		// A reply without "1." shows the error message and stops. The remaining
	            		// servers are not tried in this case.
	            		return;
	                }

	                str = str.substring(index);
	                str = str.substring(0, str.length()-2);
	                String[] scores = StringEx.split(str, "@");

	                StringBuffer buffer = new StringBuffer(scores[0]);
	                for (int j=1; j < scores.length;j++) {
		                buffer.append(" \n ").append(scores[j]);
		            }
            		if (label != null) {
            			label.setText(buffer.toString());
            		}
	            }
            }

            // Image replies are ignored because only text requests are made here.
            public void onImageReceived(Image image) {
            }
        };

        // The request for the current link is made first and logged afterwards. Any follow-up
        // happens only through onTextReceived.
        httpConnection.askRemoteText(links[current]);
        Debug.log("Link Checker: " + links[current]);
    }
}
