package com.rennolix.efw.ui;

import com.rennolix.efw.game.EFLiteSprite;

import javax.microedition.lcdui.Graphics;

/** SKELETON: behaviour to be written. */
public class Button extends Component implements IFocusable {
	public Button(String id) { super(id); }
	public void paint(Graphics g) { }
	public boolean isSelected() { return false; }
	public void setSelected(boolean selected) { }
	public void setText(String text) { }
	public void setText(String text, boolean isKey) { }
	public String getTextKey() { return null; }
	public void setAlignment(int alignment) { }
	public void setSelectedBgColor(int color) { }
	public void setSelectedFgColor(int color) { }
	public void setSelectedBorderColor(int color) { }
	public void setSelectedBorderSize(int size) { }
	public void setVerticalOffset(int offset) { }
	public void setHorizontalOffset(int offset) { }
	public void setSelectedBg(EFLiteSprite sprite) { }
	public EFLiteSprite getSelectedBg() { return null; }
	public void setSelectedFg(EFLiteSprite sprite) { }
	public EFLiteSprite getSelectedFg() { return null; }
}
