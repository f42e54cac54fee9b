package com.rennolix.efw.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennolix.efw.ui.ScreenHolder;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

import valroNo.Phone;

/**
 * Reading ad XML and the ads' alive time, on GameModeHandler itself. The full version
 * (JAD mode "f") keeps the ad panel out of the way; the ad address names a local port where
 * nothing listens.
 */
public class AdRulesTest {

    private static String closed;

    @BeforeClass
    public static void start() throws Exception {
        // The socket is opened only to get a free port and is closed at once, so requests to that
        // address are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        Phone.start("EFW-Mode", "f", "EFW-Ad-Url", closed + "adrequest.jsp");
        Phone.waitFor("the intro", 20000, () -> "intro".equals(ScreenHolder.getInstance().getActiveScreenId()));
    }

    /**
     * Any element but text_ad is an image ad, unknown children are skipped, a link without
     * "http://" or "https://" gets "http://". Alive times count from the parse: an expired ad is
     * dropped, and when none is left a new request starts; its failure leaves the "More Games" ad.
     */
    @Test
    public void readsAdsAndDropsThemWhenTheirTimeIsOver() throws Exception {
        final GameModeHandler handler = GameModeHandler.getInstance();
        AdXmlReader.getInstance().readAdString("<ads>"
                + "<text_ad><alive_time>100</alive_time><note>x</note><text_ad_text>Hello</text_ad_text>"
                + "<text_ad_link>127.0.0.1/a</text_ad_link></text_ad>"
                + "<banner><alive_time>50</alive_time><image_ad_src>" + closed + "ad.png</image_ad_src>"
                + "<image_ad_link>https://127.0.0.1/b</image_ad_link></banner></ads>");
        assertEquals(2, handler.getSize());
        Advertisement text = null;
        Advertisement image = null;
        // getAd hands the ads out in its own order, so this loop takes whichever comes first and
        // stops once both types are seen.
        while (text == null || image == null) {
            Advertisement ad = handler.getAd();
            if (ad.getAdType() == Advertisement.TEXT) {
                text = ad;
            } else {
                image = ad;
            }
        }
        assertEquals("Hello", text.getAdData());
        assertEquals("http://127.0.0.1/a", text.getAddress());
        assertEquals(100, text.getAliveTime());
        assertEquals("https://127.0.0.1/b", image.getAddress());
        assertEquals(50, image.getAliveTime());
        // This gives the picture fetch from the refused address time to fail.
        Thread.sleep(500);
        assertNull("the picture could not be fetched", image.getImage());

        // Moving parseTime back 60 s ages both ads by a minute. That is past the image's 50 s but
        // within the text's 100 s.
        AdXmlReader.getInstance().parseTime -= 60000;
        assertTrue(handler.isAlive(text, false));
        assertFalse(handler.isAlive(image, false));
        assertEquals(1, handler.getSize());
        assertEquals(text, handler.getAd());

        // A second minute makes 120 s, which is past the text's 100 s as well.
        AdXmlReader.getInstance().parseTime -= 60000;
        assertEquals("an expired ad is still handed out once", text, handler.getAd());
        // The refused request leaves only the fallback ad.
        Phone.waitFor("the failed request", 5000, () -> !handler.isLoadingAds() && handler.getSize() == 1);
        assertEquals("More Games", handler.getAd().getAdData());

        AdXmlReader.getInstance().readAdString("<ads><text_ad><alive_time>100</alive_time>"
                + "<text_ad_link>https://127.0.0.1/c</text_ad_link></text_ad></ads>");
        Phone.waitFor("the https link as it was", 2000, () -> "https://127.0.0.1/c".equals(handler.getAd().getAddress()));
    }
}
