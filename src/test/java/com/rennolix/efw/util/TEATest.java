package com.rennolix.efw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class TEATest {

    private static byte[] hex(String text) {
        // The leading 01 keeps leading zero bytes and stops a sign byte, and is dropped again:
        // "0001" gives {01, 00, 01}, then {00, 01}.
        byte[] bytes = new BigInteger("01" + text, 16).toByteArray();
        byte[] result = new byte[text.length() / 2];
        System.arraycopy(bytes, 1, result, 0, result.length);
        return result;
    }

    /** Published TEA vectors (key, plaintext, ciphertext), big-endian words. */
    @Test
    public void encryptsKnownVectors() {
        assertArrayEquals(hex("41ea3a0a94baa940"),
                new TEA(new byte[16]).encrypt(new byte[8]));
        assertArrayEquals(hex("773dc179878a81c0"),
                new TEA(hex("0123456712345678234567893456789a")).encrypt(hex("0102030405060708")));
    }

    /** A short key is zero-padded, only the first 16 key bytes count, the text fills whole blocks. */
    @Test
    public void padsKeyAndText() {
        // The key {1, 2} pads to 16 bytes and the 9-byte text to two blocks, so 16 bytes come out.
        byte[] cipher = new TEA(new byte[] {1, 2}).encrypt(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9});
        assertEquals(16, cipher.length);
        // This key has 17 bytes, so the trailing 77 must be ignored. The 15-byte text below pads
        // to the same two blocks.
        byte[] longKey = hex("0102000000000000000000000000000077");
        assertArrayEquals(cipher, new TEA(longKey).encrypt(hex("010203040506070809000000000000")));
    }
}
