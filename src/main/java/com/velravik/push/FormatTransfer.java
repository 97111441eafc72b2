/*
 * Encodes heartbeat fields: strings in PushTools.ENCODING, ints as four little-endian bytes.
 */
package com.velravik.push;

import java.nio.charset.Charset;

/**
 * Turns values into the bytes of the heartbeat packet.
 */
public class FormatTransfer {
	public static byte[] stringToBytes(String s) {
		return s.getBytes(Charset.forName(PushTools.ENCODING));
	}

	/** The int as 4 bytes, low byte first. */
	public static byte[] toLH(int n) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// 0x01020304 gives 04 03 02 01; -1 gives four 0xFF bytes.
			b[i] = (byte) (n >> (8 * i));
		}
		return b;
	}
}
