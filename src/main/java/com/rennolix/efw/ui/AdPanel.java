package com.rennolix.efw.ui;

import com.rennolix.efw.manager.Action;
import com.rennolix.efw.manager.ActionAdapter;
import com.rennolix.efw.manager.Advertisement;
import com.rennolix.efw.manager.GameModeHandler;
import com.rennolix.efw.text.TextWriter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows the ads of the advertisement version (GameModeHandler mode ADVERTISEMENT): a text ad as
 * its text, an image ad as its picture (nothing until the picture has arrived), both centred and
 * cut to the box. It keeps one ad while that ad is alive and asks GameModeHandler for another
 * when it expires; while the ads load it shows none. Fire on the focused panel, or a tap on it,
 * opens the ad's address through OPENURL, which hands it to the phone and ends the MIDlet. In the
 * full and the demo version it paints nothing and never takes the focus.
 */
public class AdPanel extends Component implements IFocusable {

	private static final int SELECTED_BORDER_COLOR = 0xFFFF00;

	/** The ad being shown, null when none. */
	Advertisement ad;
	private boolean selected;

	public AdPanel(String id) {
		super(id);
		setSize(200, 40);
		setActionListener(new ActionAdapter() {
			public void actionPerformed() {
				open();
			}
		});
	}

	private static boolean advertising() {
		return GameModeHandler.getInstance().getMode() == GameModeHandler.ADVERTISEMENT;
	}

	boolean isFocusable() {
		return super.isFocusable() && advertising();
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Refuses the selection outside the advertisement version; GameModeHandler's focus flag
	 * follows the panel's.
	 */
	public void setSelected(boolean selected) {
		// Selection needs the panel to be visible, enabled and in the advertisement version;
		// otherwise false is also passed to GameModeHandler.
		this.selected = selected && visible && enabled && advertising();
		GameModeHandler.getInstance().setFocused(this.selected);
	}

	private void open() {
		Advertisement shown = ad;
		if (advertising() && shown != null && shown.getAddress() != null) {
			new Action(this, "OPENURL", shown.getAddress()).doAction();
		}
	}

	public void paint(Graphics g) {
		if (!advertising()) {
			return;
		}
		GameModeHandler handler = GameModeHandler.getInstance();
		if (handler.isLoadingAds()) {
			// The current ad is dropped while ads load, so a fresh one is asked for once loading
			// ends.
			ad = null;
		} else if (ad == null || !handler.isAlive(ad, false)) {
			// getAd also hands back an expired ad (having dropped it); that one is not shown.
			ad = handler.getAd();
			if (ad != null && !handler.isAlive(ad, false)) {
				ad = null;
			}
		}
		Advertisement shown = ad;
		if (shown == null) {
			return;
		}
		// A selected panel draws its highlight border at least 2 pixels thick; e.g. borderSize 1
		// gives 2.
		paintBox(g, bgColor, bg, selected ? SELECTED_BORDER_COLOR : borderColor, selected ? Math.max(borderSize, 2) : borderSize);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// The clip is narrowed to the box so an oversized image or long text is cut. It is
		// restored before the foreground sprite is painted.
		g.clipRect(x, y, width, height);
		if (shown.getAdType() == Advertisement.IMAGE) {
			Image image = shown.getImage();
			if (image != null) {
				g.drawImage(image, x + width / 2, y + height / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		} else if (shown.getAdData() != null) {
			TextWriter writer = TextWriter.getInstance();
			g.setColor(fgColor);
			// The centring offset goes negative when the text is wider than the box; the clip
			// hides the overflow.
			writer.drawText(g, shown.getAdData(), x + (width - writer.getTextWidth(shown.getAdData())) / 2,
					y + (height - writer.getTextHeight(shown.getAdData())) / 2);
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
		paintSprite(g, fg);
	}
}
