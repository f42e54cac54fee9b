package com.rennolix.efw.ui;

import com.rennolix.efw.controller.ImageHandler;
import com.rennolix.efw.manager.Action;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A button with the pictures of three networks at its right end; left and right (or a tap on a
 * picture) choose one, which is framed. Fire runs the listener's actions and then SHARE with the
 * chosen network's name. The pictures are the ones the menu always loads.
 */
public class ShareButton extends Button {

	private static final String[] NETWORKS = { "facebook", "twitter", "vk" };
	private static final String[] PICTURES = { "/res/facebook.png", "/res/twitter.png", "/res/vk.png" };

	private int chosen;

	public ShareButton(String id) {
		super(id);
		setSize(150, 30);
		setAlignment(0);
	}

	/**
	 * Each picture sits centred in a square slot as high as the box inside a 2 pixel margin; the
	 * slots end at the right edge.
	 */
	private int slotSize() {
		return height - 4;
	}

	private int slotX(int i) {
		// Slots run leftwards from 2 pixels inside the right edge. At the default 150 x 30 with x
		// 0, a slot is 26 wide, slot 0 starts at 150 - 2 - 3 * 26 = 70 and slot 2 ends at 148.
		return x + width - 2 - (NETWORKS.length - i) * slotSize();
	}

	public void paint(Graphics g) {
		super.paint(g);
		int slot = slotSize();
		for (int i = 0; i < PICTURES.length; i++) {
			Image picture = ImageHandler.getInstance().getImage(PICTURES[i]);
			if (picture != null) {
				g.drawImage(picture, slotX(i) + slot / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		g.setColor(markColor());
		// drawRect covers width + 1 pixels, so slot - 1 frames the slot exactly.
		g.drawRect(slotX(chosen), y + 2, slot - 1, slot - 1);
	}

	void step(int direction) {
		// Adding the length first turns a step left from 0 into 2 instead of -1; this holds for
		// directions down to -3.
		chosen = (chosen + direction + NETWORKS.length) % NETWORKS.length;
	}

	void tapped(int px, int py) {
		for (int i = 0; i < NETWORKS.length; i++) {
			if (px >= slotX(i) && px < slotX(i) + slotSize()) {
				chosen = i;
			}
		}
	}

	void fire() {
		// The listener's actions run before SHARE.
		super.fire();
		new Action(this, "SHARE", NETWORKS[chosen]).doAction();
	}
}
