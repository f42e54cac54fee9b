package com.rennolix.efw.ui;

/** SKELETON: behaviour to be written. */
public class ShareButton extends Button {
	public ShareButton(String id) { super(id); }
}
