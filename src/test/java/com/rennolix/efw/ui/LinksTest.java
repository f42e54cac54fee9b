package com.rennolix.efw.ui;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

import valroNo.Midlet;
import valroNo.Phone;

/**
 * The main menu of the advertisement version with the ad server stopped (the ad
 * address names a local port where nothing listens), and its share button.
 */
public class LinksTest {

    private static final List<String> messages = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws Exception {
        Message.addListener((level, title, text, e) -> messages.add(text));
        int closedPort;
        // The port is closed before the start, so the ad request is refused and the panel falls
        // back to "More Games".
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // No EFW-Mode is given, so the JAD's own mode applies.
        Phone.start("EFW-Ad-Url", "http://127.0.0.1:" + closedPort + "/adrequest.jsp");
        Phone.waitFor("the intro", 20000, () -> "intro".equals(ScreenHolder.getInstance().getActiveScreenId()));
        Phone.press(Phone.FIRE);
        Phone.waitFor("the main menu", 10000, () -> "mainmenuscreen".equals(ScreenHolder.getInstance().getActiveScreenId()));
    }

    @Test
    public void stoppedAdServerShowsMoreGamesAndShareEnds() throws Exception {
        final AdPanel panel = (AdPanel) ((Screen) ScreenHolder.getInstance().getScreen("mainmenuscreen")).getChild("ad");
        Phone.waitFor("the fallback ad", 10000, () -> panel.ad != null);
        assertEquals("More Games", panel.ad.getAdData());

        // play, options, scores, help, more games, share; right picks the second network
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        // The share address reaches the test only as the platform request's message.
        Phone.waitFor("the share address", 5000, () -> messages.toString().contains("/social.jsp?s=twitter&id="));
        // The share request ends the MIDlet, so this class can hold no further test.
        Phone.waitFor("the MIDlet to end", 5000, () -> !(Phone.midlet() instanceof Midlet));
    }
}
