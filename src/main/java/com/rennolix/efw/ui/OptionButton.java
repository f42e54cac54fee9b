package com.rennolix.efw.ui;

import com.rennolix.efw.game.EFLiteSprite;

/** SKELETON: behaviour to be written. */
public class OptionButton extends Button {
	public OptionButton(String id) { super(id); }
	public void setValues(String[] values, boolean areKeys) { }
	public String[] getValues() { return null; }
	public String[] getValuesKeys() { return null; }
	public int getSelectedValueIndex() { return 0; }
	public void setSelectedValueIndex(int index) { }
	public String getPlainTextKey() { return null; }
	public void setEFLiteSpriteValues(EFLiteSprite[] sprites) { }
	public EFLiteSprite[] getEFLiteSpriteValues() { return null; }
}
