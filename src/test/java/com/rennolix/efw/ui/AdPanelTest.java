package com.rennolix.efw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.manager.Advertisement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

import valroNo.Midlet;
import valroNo.Phone;
import valroNo.standin.StandInServer;

/**
 * The main menu's ad panel in the advertisement version (the shipped JAD's mode), with
 * the ads from the stand-in, which hands out a text ad and an image ad in turn.
 */
public class AdPanelTest {

    private static final List<String> messages = new CopyOnWriteArrayList<>();
    private static StandInServer standIn;

    @BeforeClass
    public static void start() throws Exception {
        // The emulator's messages carry the platform requests. The listener is added before the
        // start so that none is missed.
        Message.addListener((level, title, text, e) -> messages.add(text));
        standIn = new StandInServer(0);
        // With a 2 s alive time the first text ad expires soon, and the panel asks again within
        // the wait below.
        standIn.setAdAliveSeconds(2);
        standIn.start();
        // No EFW-Mode is given, so the JAD's own mode applies.
        Phone.start("EFW-Ad-Url", "http://127.0.0.1:" + standIn.getPort() + "/adrequest.jsp");
        Phone.waitFor("the intro", 20000, () -> "intro".equals(ScreenHolder.getInstance().getActiveScreenId()));
        Phone.press(Phone.FIRE);
        Phone.waitFor("the main menu", 10000, () -> "mainmenuscreen".equals(ScreenHolder.getInstance().getActiveScreenId()));
    }

    @AfterClass
    public static void stop() {
        standIn.stop();
    }

    /**
     * The text ad shows until its alive time is over; then the panel asks for ads again and shows
     * the image ad the second answer holds. Fire on the focused panel opens that ad's address.
     */
    @Test
    public void showsTextThenImageAdAndFireOpensIt() throws Exception {
        final AdPanel panel = (AdPanel) ((Screen) ScreenHolder.getInstance().getScreen("mainmenuscreen")).getChild("ad");
        Phone.waitFor("the text ad", 10000, () -> panel.ad != null && panel.ad.getAdType() == Advertisement.TEXT);
        assertEquals("Play more puzzles", panel.ad.getAdData());
        assertEquals(1, standIn.getAdRequests());
        // This is raised before the second request, so the image ad stays alive through the
        // checks.
        standIn.setAdAliveSeconds(60);

        Phone.waitFor("the image ad", 10000, () -> panel.ad != null && panel.ad.getImage() != null);
        assertEquals(2, standIn.getAdRequests());

        // Up from the menu's starting focus lands on the ad panel.
        Phone.press(Phone.UP);
        assertTrue("the panel has the focus", panel.isSelected());
        Phone.press(Phone.FIRE);
        String address = "http://127.0.0.1:" + standIn.getPort() + "/moregames.jsp?ad=image";
        Phone.waitFor("the platform request", 5000, () -> messages.toString().contains(address));
        // Opening the address ends the MIDlet, so no further test in this class could drive the
        // game.
        Phone.waitFor("the MIDlet to end", 5000, () -> !(Phone.midlet() instanceof Midlet));
    }
}
