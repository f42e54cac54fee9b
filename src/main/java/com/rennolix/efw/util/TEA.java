package com.rennolix.efw.util;

/**
 * Tiny Encryption Algorithm (32 rounds, delta 0x9E3779B9) over big-endian 32-bit words. The
 * 128-bit key is the first 16 key bytes, zero-padded when fewer are given; the text is
 * zero-padded to whole 8-byte blocks, so the receiver has to trim trailing zero bytes itself.
 */
public class TEA {

	private static final int DELTA = 0x9E3779B9;

	private final int[] key = new int[4];

	public TEA(byte[] key) {
		for (int i = 0; i < 16; i++) {
			// Masking keeps a negative byte from filling the word's higher bytes. Bytes 0-3 make
			// key[0], with byte 0 highest.
			int b = i < key.length ? key[i] & 0xff : 0;
			this.key[i / 4] = (this.key[i / 4] << 8) | b;
		}
	}

	public byte[] encrypt(byte[] text) {
		// The length rounds up to whole blocks: 13 bytes give 16, and an empty text gives an empty
		// result.
		byte[] result = new byte[(text.length + 7) / 8 * 8];
		System.arraycopy(text, 0, result, 0, text.length);
		for (int block = 0; block < result.length; block += 8) {
			int v0 = readWord(result, block);
			int v1 = readWord(result, block + 4);
			int sum = 0;
			for (int round = 0; round < 32; round++) {
				sum += DELTA;
				// v1's update uses the v0 just computed, so the two lines cannot swap places.
				v0 += ((v1 << 4) + key[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + key[1]);
				v1 += ((v0 << 4) + key[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + key[3]);
			}
			writeWord(result, block, v0);
			writeWord(result, block + 4, v1);
		}
		return result;
	}

	private static int readWord(byte[] bytes, int offset) {
		// The first byte needs no mask, since its sign bits are shifted out of the int.
		return (bytes[offset] << 24) | ((bytes[offset + 1] & 0xff) << 16)
				| ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
	}

	private static void writeWord(byte[] bytes, int offset, int word) {
		bytes[offset] = (byte) (word >>> 24);
		bytes[offset + 1] = (byte) (word >>> 16);
		bytes[offset + 2] = (byte) (word >>> 8);
		bytes[offset + 3] = (byte) word;
	}
}
