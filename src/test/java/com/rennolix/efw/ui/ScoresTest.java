/*
 * Drives the scores screen by key presses and taps, with two local HTTP servers that answer 503
 * ahead of a StandInServer in the score-server list. Setup starts all three servers, starts the
 * phone with that list and walks from the intro to the scores screen once. The three tests then
 * share that screen, the list of failed requests and the StandInServer's submit count, so they
 * rely on running in name order, test1 to test3.
 */
package com.rennolix.efw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.game.LevelHolder;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import valroNo.Phone;
import valroNo.standin.StandInServer;

/**
 * The scores screen against the stand-in. The JAD names three score servers: two that
 * answer every request with an error (they note the order of the requests they get), then the
 * stand-in, so every request shows the fallback over the servers in turn.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoresTest {

    /**
     * Names of the failing servers in the order they got requests. The servers' handler threads
     * fill it while the test thread reads it, hence a concurrent list. It is never cleared, so its
     * counts add up across the ordered tests.
     */
    private static final List<String> failed = new CopyOnWriteArrayList<>();
    private static final HttpServer[] broken = new HttpServer[2];
    private static StandInServer standIn;
    private static Screen screen;

    @BeforeClass
    public static void start() throws Exception {
        standIn = new StandInServer(0);
        standIn.start();
        StringBuilder servers = new StringBuilder();
        for (int i = 0; i < broken.length; i++) {
            final String name = "server" + (i + 1);
            // Port 0 lets the system pick a free port, which is read back for the URL list;
            // backlog 0 leaves the queue length to the system default.
            broken[i] = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            broken[i].createContext("/", e -> {
                failed.add(name);
                // Length -1 sends no body. The name is added before the reply, so it is already in
                // the list when the game sees the failure.
                e.sendResponseHeaders(503, -1);
                e.close();
            });
            broken[i].start();
            servers.append("http://127.0.0.1:").append(broken[i].getAddress().getPort()).append("/|");
        }
        servers.append("http://127.0.0.1:").append(standIn.getPort()).append("/");
        Phone.start("EFW-Score-Servers", servers.toString(),
                "EFW-Ad-Url", "http://127.0.0.1:" + standIn.getPort() + "/adrequest.jsp");
        // Each wait makes sure the next key press reaches the screen it is meant for: fire leaves
        // the intro, and two downs then fire pick the scores entry of the main menu.
        Phone.waitFor("the intro", 20000, () -> "intro".equals(ScreenHolder.getInstance().getActiveScreenId()));
        Phone.press(Phone.FIRE);
        Phone.waitFor("the main menu", 10000, () -> "mainmenuscreen".equals(ScreenHolder.getInstance().getActiveScreenId()));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the scores screen", 10000, () -> "scorescreen".equals(ScreenHolder.getInstance().getActiveScreenId()));
        screen = (Screen) ScreenHolder.getInstance().getScreen("scorescreen");
    }

    @AfterClass
    public static void stop() {
        standIn.stop();
        for (HttpServer server : broken) {
            server.stop(0);
        }
    }

    private static String result() {
        return ((Label) screen.getChild("result")).text;
    }

    @Test
    public void test1BlankNameSendsNothing() throws Exception {
        TextBox name = (TextBox) screen.getChild("name");
        assertTrue("the name box has the focus", name.isSelected());
        // The '0' key gives a single space, a name with nothing to show.
        Phone.press('0');
        assertEquals(" ", name.getText());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // The sleep gives any request time to arrive; none must, neither at the StandInServer nor
        // at the failing servers, and the label stays empty.
        Thread.sleep(1500);
        assertEquals(0, standIn.getSubmits());
        assertEquals(Arrays.asList(), failed);
        assertEquals("", result());
    }

    /**
     * Taps: the first free place writes A, a written place steps to the next letter, a place
     * after the first free one deletes. Keypad multi-tap: 2 gives A, 6 twice gives N, right ends
     * a letter so the next 6 starts another; left deletes.
     */
    @Test
    public void test2SubmittedNameShowsTheAnswerAndTopScores() throws Exception {
        TextBox name = (TextBox) screen.getChild("name");
        // Up returns to the name box and left deletes the space left by test1, so the taps start
        // on an empty box.
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT);
        int px = name.getX() + 5;
        int py = name.getY() + name.getHeight() / 2;
        Phone.tap(px, py);
        Phone.tap(px, py);
        assertEquals("B", name.getText());
        Phone.tap(px + 40, py);
        assertEquals("", name.getText());
        // Traced: 2 gives A, 6 6 gives N, right ends it, 6 6 gives a second N, 9 starts W, and the
        // following left deletes the W, leaving ANN.
        for (int key : new int[] {'2', '6', '6', Phone.RIGHT, '6', '6', '9'}) {
            Phone.press(key);
        }
        Phone.press(Phone.LEFT);
        assertEquals("ANN", name.getText());

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // The expected answer carries the best total score as LevelHolder reports it.
        int best = LevelHolder.getInstance().getBestTotalScore();
        Phone.waitFor("the server's answer", 10000, () -> result().startsWith("Thank you ANN, your score " + best));
        // One submit tried server1, then server2, then reached the StandInServer, which counted
        // it.
        assertEquals(Arrays.asList("server1", "server2"), failed);
        assertEquals(1, standIn.getSubmits());

        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the top scores", 10000, () -> result().startsWith("1. ANN " + best));
        // The top-scores request again passed both failing servers first, so two more names are
        // added, four in all.
        assertEquals(4, failed.size());
    }

    @Test
    public void test3StoppedServersLeaveTheLabel() throws Exception {
        String before = result();
        // With the StandInServer stopped, up then fire sends one more request; it passes both
        // failing servers, taking the list from 4 to 6 names, and then fails at the stopped one.
        standIn.stop();
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the tries", 10000, () -> failed.size() == 6);
        // The sleep lets any further try or label change show up before checking that none
        // happened: the label keeps the top scores from test2.
        Thread.sleep(1500);
        assertEquals(Arrays.asList("server1", "server2", "server1", "server2", "server1", "server2"), failed);
        assertEquals(before, result());
    }
}
