/*
 * Adapts android.util.Base64: decode reports malformed input as an IOException rather than an
 * IllegalArgumentException, and encodeBytes writes one line with no breaks.
 */
package com.fc2.fc2video_ad_multi;

import java.io.IOException;

public class Base64 {

	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
