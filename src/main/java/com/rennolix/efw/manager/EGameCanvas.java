/*
 * Base class a game extends to receive paint and tick calls, with key and pointer hooks that do
 * nothing by default. It also holds per-game settings in package fields: paint and tick durations,
 * painting during pause, and auto-centering and clipping for menu and game. Screen size, key
 * states and pointer capabilities are not stored here but read from ResolutionHandler,
 * KeyCodeAdapter and the EMidlet canvas on each call.
 */
package com.rennolix.efw.manager;

import com.rennolix.efw.controller.ResolutionHandler;
import com.rennolix.efw.input.KeyCodeAdapter;

import javax.microedition.lcdui.Graphics;

/**
 * User has to customize this class
 */
public abstract class EGameCanvas {
	public abstract void paint(Graphics g);
	
	public abstract void tick();
	
	public void levelChanged(int level){
		
	}
	
	int paintDuration;
	int tickDuration;
	boolean paintOnPause;
	
	/**
	 * By default both durations are 50, painting during pause is on, and centering and clipping
	 * are on for both menu and game.
	 */
	public EGameCanvas(){
		this.paintDuration=50;
		this.tickDuration=50;
		this.paintOnPause=true;
		this.autoCenterMenu=true;
		this.autoCenterGame=true;
		this.autoClipMenu=true;
		this.autoClipGame=true;
	}
	
	/**
	 * Not cached; each call asks ResolutionHandler again.
	 */
	public int getWidth(){
		return ResolutionHandler.getInstance().getScreenWidth();
	}

	public int getHeight(){
		return ResolutionHandler.getInstance().getScreenHeight();
	}

	public boolean isAutoCenterMenu() {
		return autoCenterMenu;
	}

	public void setAutoCenterMenu(boolean autoCenterMenu) {
		this.autoCenterMenu = autoCenterMenu;
	}

	public boolean isAutoCenterGame() {
		return autoCenterGame;
	}

	public void setAutoCenterGame(boolean autoCenterGame) {
		this.autoCenterGame = autoCenterGame;
	}

	public boolean isAutoClipMenu() {
		return autoClipMenu;
	}

	public void setAutoClipMenu(boolean autoClipMenu) {
		this.autoClipMenu = autoClipMenu;
	}

	public boolean isAutoClipGame() {
		return autoClipGame;
	}

	public void setAutoClipGame(boolean autoClipGame) {
		this.autoClipGame = autoClipGame;
	}
	

	public int getPaintDuration() {
		return paintDuration;
	}
	
	public void setPaintDuration(int paintDuration) {
		this.paintDuration = paintDuration;
	}

	public boolean isPaintOnPause() {
		return paintOnPause;
	}

	public void setPaintOnPause(boolean paintOnPause) {
		this.paintOnPause = paintOnPause;
	}

	public int getTickDuration() {
		return tickDuration;
	}

	public void setTickDuration(int tickDuration) {
		this.tickDuration = tickDuration;
	}
	
	boolean autoCenterMenu;
	boolean autoCenterGame;
	boolean autoClipMenu;
	boolean autoClipGame;

	public void keyPressed(int code){
		
	}
	
	public void keyRepeated(int code){
		
	}
	
	public void keyReleased(int code){
		
	}
	
	public void pointerPressed(int x, int y){
		
	}
	
	public void pointerDragged(int x, int y){
		
	}
	
	public void pointerReleased(int x, int y){
		
	}
	
	public int getKeyStates(){
		// Goes through KeyCodeAdapter's adaptor canvas, so it needs the canvas that
		// EMidlet.startApp registers there.
		return KeyCodeAdapter.getInstance().getAdaptorCanvas().getKeyStates();
	}
	
	public boolean hasPointerEvents(){
		// Needs EMidlet.startApp to have set the instance and created its canvas; before that,
		// this dereferences null.
		return EMidlet.getInstance().canvas.hasPointerEvents();
	}
	
	public boolean hasPointerMotionEvents(){
		return EMidlet.getInstance().canvas.hasPointerMotionEvents();
	}
	
	public boolean hasRepeatEvents(){
		return EMidlet.getInstance().canvas.hasRepeatEvents();
	}
}
