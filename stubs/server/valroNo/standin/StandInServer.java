/*
 * Stand-in for the game's score and ad servers, used by the README start (run.sh) and by the
 * tests: a small HTTP server on 127.0.0.1 that answers the requests the game sends the way the
 * game reads the answers. It keeps the submitted scores in memory only.
 *
 *   /submit_new.jsp?en=...   score submit: TEA-encrypted "configId:10:name:score:0:title:1:1:0"
 *   /topScore.jsp?high=...   the kept scores, best first, as "1. name score" entries joined by "@"
 *   /adrequest.jsp?...       ad XML for AdXmlReader: a text ad and an image ad, taking turns
 *   /ad.png                  the image ad's picture
 *   /moregames.jsp, /social.jsp   a short text
 *
 * Run: java valroNo.standin.StandInServer [port]   (port 18080 when none is given)
 */
package valroNo.standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

    /** The key Action.encrypt2 uses; TEA takes its first 16 bytes. */
    private static final byte[] KEY = "TEA_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
    private static final int DELTA = 0x9E3779B9;
    /** Colour of the image ad's flat picture. */
    private static final int AD_COLOR = 0x2266CC;

    private final HttpServer server;
    private final List<String[]> scores = new ArrayList<>();
    private final AtomicInteger adRequests = new AtomicInteger();
    private final AtomicInteger submits = new AtomicInteger();
    private volatile int adAliveSeconds = 20;
    private final byte[] adPicture;

    public StandInServer(int port) throws IOException {
        adPicture = picture();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/submit_new.jsp", this::submit);
        server.createContext("/topScore.jsp", this::topScores);
        server.createContext("/adrequest.jsp", this::ads);
        server.createContext("/ad.png", e -> answer(e, "image/png", adPicture));
        server.createContext("/moregames.jsp", e -> answer(e, "More games are coming soon."));
        server.createContext("/social.jsp", e -> answer(e, "Thank you for sharing."));
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        server.start();
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** How long each ad lives, in seconds (the ad XML's alive_time). */
    public void setAdAliveSeconds(int seconds) {
        adAliveSeconds = seconds;
    }

    public int getAdRequests() {
        return adRequests.get();
    }

    public int getSubmits() {
        return submits.get();
    }

    private void submit(HttpExchange e) throws IOException {
        String[] fields = decrypt(e, "en");
        if (fields == null || fields.length < 4) {
            answer(e, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        submits.incrementAndGet();
        synchronized (scores) {
            scores.add(new String[] {fields[2], fields[3]});
        }
        answer(e, "Thank you " + fields[2] + ", your score " + fields[3] + " is saved.");
    }

    /**
     * The game drops the answer's last two characters and splits the rest at "@"; the closing
     * "@@" is what it drops. With no kept scores the asker's own entry (score:name) is listed.
     */
    private void topScores(HttpExchange e) throws IOException {
        String[] fields = decrypt(e, "high");
        if (fields == null || fields.length < 4) {
            answer(e, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String[]> best;
        synchronized (scores) {
            best = new ArrayList<>(scores);
        }
        if (best.isEmpty()) {
            best.add(new String[] {fields[3], fields[2]});
        }
        best.sort((a, b) -> Long.compare(score(b[1]), score(a[1])));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < best.size() && i < 10; i++) {
            text.append(i + 1).append(". ").append(best.get(i)[0]).append(' ').append(best.get(i)[1]).append('@');
        }
        answer(e, text.append('@').toString());
    }

    /** Odd requests get the text ad, even ones the image ad, so the two take turns. */
    private void ads(HttpExchange e) throws IOException {
        String base = "http://127.0.0.1:" + getPort() + "/";
        String ad = adRequests.incrementAndGet() % 2 == 1
                ? "<text_ad><alive_time>" + adAliveSeconds + "</alive_time>"
                        + "<text_ad_text>Play more puzzles</text_ad_text>"
                        + "<text_ad_link>" + base + "moregames.jsp?ad=text</text_ad_link></text_ad>"
                : "<image_ad><alive_time>" + adAliveSeconds + "</alive_time>"
                        + "<image_ad_src>" + base + "ad.png</image_ad_src>"
                        + "<image_ad_link>" + base + "moregames.jsp?ad=image</image_ad_link></image_ad>";
        answer(e, "<ads>\n" + ad + "\n</ads>");
    }

    private static long score(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** The query parameter's ":"-joined signed bytes, TEA-decrypted, zero padding trimmed, split at ":". */
    private static String[] decrypt(HttpExchange e, String name) {
        String query = e.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    String[] parts = pair.substring(name.length() + 1).split(":");
                    byte[] bytes = new byte[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        bytes[i] = Byte.parseByte(parts[i]);
                    }
                    byte[] plain = decrypt(bytes);
                    int end = plain.length;
                    while (end > 0 && plain[end - 1] == 0) {
                        end--;
                    }
                    return new String(plain, 0, end, StandardCharsets.UTF_8).split(":", -1);
                } catch (RuntimeException ex) {
                    return null;
                }
            }
        }
        return null;
    }

    private static byte[] decrypt(byte[] data) {
        if (data.length % 8 != 0) {
            throw new IllegalArgumentException("not whole blocks");
        }
        int[] k = new int[4];
        for (int i = 0; i < 16; i++) {
            k[i / 4] = (k[i / 4] << 8) | (i < KEY.length ? KEY[i] & 0xff : 0);
        }
        byte[] out = data.clone();
        for (int block = 0; block < out.length; block += 8) {
            int v0 = word(out, block);
            int v1 = word(out, block + 4);
            int sum = DELTA * 32;
            for (int round = 0; round < 32; round++) {
                v1 -= ((v0 << 4) + k[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + k[3]);
                v0 -= ((v1 << 4) + k[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + k[1]);
                sum -= DELTA;
            }
            for (int i = 0; i < 4; i++) {
                out[block + i] = (byte) (v0 >>> (24 - 8 * i));
                out[block + 4 + i] = (byte) (v1 >>> (24 - 8 * i));
            }
        }
        return out;
    }

    private static int word(byte[] b, int offset) {
        return (b[offset] << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
    }

    private static byte[] picture() throws IOException {
        BufferedImage image = new BufferedImage(160, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(AD_COLOR));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void answer(HttpExchange e, String text) throws IOException {
        answer(e, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange e, String type, byte[] body) throws IOException {
        answer(e, 200, type, body);
    }

    private static void answer(HttpExchange e, int code, String type, byte[] body) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(code, body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }
}
