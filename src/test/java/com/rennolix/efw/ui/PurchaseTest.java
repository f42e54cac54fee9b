package com.rennolix.efw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.rennolix.efw.io.RecordHandler;
import com.rennolix.efw.manager.EMidlet;
import com.rennolix.efw.manager.GameModeHandler;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.cldc.sms.Connection;

import valroNo.Midlet;
import valroNo.Phone;
import valroNo.standin.StandInServer;

/**
 * The demo version (JAD mode "d") and its purchase. The emulator has no SMS, so the
 * first buy fails; then the test's own SMS connection (org.microemu.cldc.sms.Connection) takes
 * the message and the game becomes the full version. The ad address points at a stand-in that
 * counts requests: neither the demo nor the full version asks for ads.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest {

    private static final List<String> messages = new CopyOnWriteArrayList<>();
    private static StandInServer standIn;

    @BeforeClass
    public static void start() throws Exception {
        Message.addListener((level, title, text, e) -> messages.add(text));
        // Port 0 lets the system pick a free port, which getPort reports.
        standIn = new StandInServer(0);
        standIn.start();
        Phone.start("EFW-Mode", "d", "EFW-Ad-Url", "http://127.0.0.1:" + standIn.getPort() + "/adrequest.jsp");
    }

    @AfterClass
    public static void stop() {
        standIn.stop();
    }

    private static void waitForScreen(final String id) throws Exception {
        Phone.waitFor(id, 10000, () -> id.equals(ScreenHolder.getInstance().getActiveScreenId()));
    }

    private static Component child(String screen, String id) {
        return ((Screen) ScreenHolder.getInstance().getScreen(screen)).getChild(id);
    }

    /**
     * Pressing fire before "continue" has the focus would act on whichever child holds it, so this
     * waits for the focus as well as the screen.
     */
    private static void waitForContinue() throws Exception {
        waitForScreen("activationscreen");
        Phone.waitFor("Continue focused", 5000, () -> ((Button) child("activationscreen", "continue")).isSelected());
    }

    @Test
    public void test1PlayDemoReachesTheIntro() throws Exception {
        // Down then fire on the demo intro leads on to the game's intro.
        waitForScreen("demointro");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        waitForScreen("intro");
    }

    @Test
    public void test2BuyFailsAndOkLeadsBack() throws Exception {
        // back to the demo intro by hand: the intro leads on to the menu only
        ScreenHolder.getInstance().setActiveScreenId("demointro");
        // Fire on the demo intro opens the activation screen, and fire on "continue" starts a
        // purchase.
        Phone.press(Phone.FIRE);
        waitForContinue();
        Phone.press(Phone.FIRE);
        waitForScreen("activatedscreen");
        // The screen holds no "activatedlabel2" after a failed purchase; a successful one adds it.
        assertNull("the failure texts", child("activatedscreen", "activatedlabel2"));
        // The JAD allows two tries, and each opens a connection.
        assertEquals("the JAD's two tries", 2, Connection.OPENED.get());
        assertEquals(GameModeHandler.DEMO, GameModeHandler.getInstance().getMode());
        // Fire on the result screen returns to the activation screen for another try.
        Phone.press(Phone.FIRE);
        waitForContinue();
    }

    @Test
    public void test3OwnSmsMakesTheGameFull() throws Exception {
        // From now on the test Connection takes the message, so the purchase succeeds.
        Connection.accepting = true;
        Phone.press(Phone.FIRE);
        waitForScreen("activatedscreen");
        assertNotNull("the success texts", child("activatedscreen", "activatedlabel2"));
        // Exactly one message was sent, holding the address and the text together.
        assertEquals(Arrays.asList("sms://5555 VALRONO"), Connection.SENT);
        assertEquals(GameModeHandler.FULL, GameModeHandler.getInstance().getMode());
        // The full mode is also stored: the record store is opened, the "Mode" record holds "f",
        // and the store is closed again.
        RecordHandler.getInstance().openRecordStore(EMidlet.getInstance().getGameRecName());
        assertEquals("f", RecordHandler.getInstance().getRecord("Mode").getValue());
        RecordHandler.getInstance().closeRecordStore();
        // After success, fire leads to the intro.
        Phone.press(Phone.FIRE);
        waitForScreen("intro");
    }

    @Test
    public void test4FullMenuHasNoAdAndMoreGamesEnds() throws Exception {
        Phone.press(Phone.FIRE);
        waitForScreen("mainmenuscreen");
        AdPanel panel = (AdPanel) child("mainmenuscreen", "ad");
        // UP then DOWN would put the focus on the panel if it could take it. The 500 ms pause lets
        // any ad request start before the checks run.
        Phone.press(Phone.UP);
        Phone.press(Phone.DOWN);
        Thread.sleep(500);
        assertFalse(panel.isFocusable());
        assertFalse(panel.isSelected());
        assertNull(panel.ad);
        assertEquals(0, standIn.getAdRequests());

        // play, options, scores, help, more games
        for (int i = 0; i < 4; i++) {
            // Four downs from play reach more games.
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        // The more-games address carries the source, the version and the producer as query
        // parameters.
        Phone.waitFor("the more-games address", 5000,
                () -> messages.toString().contains("/moregames.jsp?src=game&vj=") && messages.toString().contains("&producer=rennolix"));
        // Opening the address ends the MIDlet.
        Phone.waitFor("the MIDlet to end", 5000, () -> !(Phone.midlet() instanceof Midlet));
    }
}
