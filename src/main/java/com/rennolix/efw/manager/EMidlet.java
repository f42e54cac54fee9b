/*
 * Abstract MIDlet base that boots the framework. On first start it reads config.xml, derives the
 * record-store name, shows the internal canvas and starts its thread, then reads menu and game
 * XML. Platform pause pauses the processor and the canvas. Platform destroy kills the processor
 * and saves settings. The game's own pause and destroy hooks run after each.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.input.KeyCodeAdapter;
import com.rennolix.efw.io.KeyValuePair;
import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.ui.ScreenHolder;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.xmlpull.v1.XmlPullParserException;

/**
 * User has to customize this class
 */
public abstract class EMidlet extends MIDlet {

	/**
	 * Set on the first startApp, so getInstance returns null before then.
	 */
	private static EMidlet instance;

	public static EMidlet getInstance() {
		return instance;
	}

	String titleText;

	String versionText;

	Settings settings;

	private Properties properties;
	
	InternalCanvas canvas;

	InternalProcessor processor;

	EGameCanvas userCanvas;

	int configId;
	
	private String gameRecName;
	
	public EMidlet() {
	
	}
	
	
	/**
	 * Order matters: instance and properties must exist before the config is read, and configId
	 * from the config names the record store. If config.xml is missing, gameRecName stays null.
	 * When the platform resumes the MIDlet after pauseApp, the canvas and its thread go on, and a
	 * game paused there waits in the pause menu.
	 */
	public final void startApp() {
		if (canvas != null) {
			if (canvas.getState() == InternalCanvas.GAME && processor != null)
				pauseGame(true);
			canvas.setPaused(false);
			return;
		}
		instance=this;
		properties=new Properties(this);
		GameXmlReader reader=new GameXmlReader(this);
		try {
			reader.readConfigXml(this);
			// For example, configId 7 gives the record-store name "JB7".
			gameRecName=new StringBuffer("JB").append(configId).toString();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			System.out.println("******CONFIG.XML FILE NOT FOUND UNDER \"/res\" DIRECTORY******");
			e.printStackTrace();
		}
		canvas=new InternalCanvas(this);
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(canvas).start();
		// The canvas is shown, its thread started and handed to KeyCodeAdapter before the menu and
		// game XML are read. Failures reading those two files are only printed.
		KeyCodeAdapter.getInstance().setCanvas(canvas);
		try {
			reader.readMenuXml();
			reader.readGameXml(this);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Until a game has begun there is no processor to pause.
	 */
	public final void pauseApp() {
		if (processor != null)
			processor.setPaused(true);
		canvas.setPaused(true);
		pause();
	}

	public final void destroyApp(boolean unconditional) {
		shutdown();		
	}
	
	public abstract void start();
	
	public abstract void pause();
	
	public abstract void resume();
	
	public abstract void destroy();
	
	public String getGameRecName(){
		return gameRecName;
	}
	
	public void pauseGame(boolean flag){
		// Switches to the pause menu screen first. The processor must already exist, unlike in
		// isGamePaused.
		ScreenHolder.getInstance().setActiveScreenId("pausemenuscreen");
		processor.setPaused(flag);
	}
	
	public final boolean isGamePaused(){
		if(processor!=null)
			return processor.isPaused();
		// Without a processor, the game counts as paused.
		return true;
	}
	
	public Settings getSettings() {
		return settings;
	}

	public Properties getProperties() {
		return properties;
	}

	public EGameCanvas getUserCanvas(){
		return userCanvas;
	}
	
	public void setUserCanvas(EGameCanvas canvas) {
		this.userCanvas = canvas;
	}

	final void shutdown() {
		if (processor != null) {
			processor.setPaused(true);
			processor.kill();
			destroy();
			// Settings are written only when a processor existed and values are pending. Each key
			// in settings.values becomes one KeyValuePair; for example, two keys give a
			// two-element array saved in one call.
			if (settings.values.size() > 0) {
				RecordHandler.getInstance().openRecordStore(getInstance().getGameRecName());
				KeyValuePair[] pairs = new KeyValuePair[settings.values.size()];
				Enumeration enu = settings.values.keys();
				int i = 0;
				while (enu.hasMoreElements()) {
					String key = (String) enu.nextElement();
					pairs[i] = new KeyValuePair(key, (String) settings.values.get(key));
					i++;
				}
				RecordHandler.getInstance().saveRecords(pairs);
				settings.values.clear();
				RecordHandler.getInstance().closeRecordStore();
				// Values are cleared and settings marked closed, so a later shutdown writes
				// nothing unless new values appear.
				settings.open = false;
			}
		}
		// Cleared even when no processor existed, so isGamePaused reports true afterwards.
		processor = null;
	}
}
