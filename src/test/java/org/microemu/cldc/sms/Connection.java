package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * The tests' own "sms:" protocol for MicroEmulator, which has none: its Connector looks up
 * org.microemu.cldc.&lt;scheme&gt;.Connection. Until a test sets {@link #accepting}, it fails like
 * the emulator without it; then it takes every text message and keeps address and text in
 * {@link #SENT}. {@link #OPENED} counts the tries.
 */
public class Connection implements ClosedConnection {

    /**
     * Volatile because the test thread sets it and the MIDlet's thread reads it when opening a
     * connection.
     */
    public static volatile boolean accepting;
    public static final List<String> SENT = new CopyOnWriteArrayList<>();
    public static final AtomicInteger OPENED = new AtomicInteger();

    public javax.microedition.io.Connection open(final String name) throws IOException {
        // Counted before the check, so refused tries count too.
        OPENED.incrementAndGet();
        if (!accepting) {
            throw new ConnectionNotFoundException("no SMS here: " + name);
        }
        // An array, so the anonymous classes can write it; send uses whatever text was set last.
        final String[] payload = new String[1];
        return new MessageConnection() {
            public Message newMessage(String type) {
                return new TextMessage() {
                    public void setPayloadText(String text) {
                        payload[0] = text;
                    }
                };
            }

            public void send(Message message) {
                // Each entry is the address, a space, then the text.
                SENT.add(name + " " + payload[0]);
            }

            public void close() {
            }
        };
    }
}
