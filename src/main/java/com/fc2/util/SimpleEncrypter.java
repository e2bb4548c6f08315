/*
 * Encrypts the UTF-8 bytes of a string with AES in ECB mode with PKCS5 padding under a fixed key.
 * It returns the result as single-line Base64, or null if the cipher cannot be set up or run.
 */
package com.fc2.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SimpleEncrypter {

	private static final byte[] KEY = "SimpleEncrypter!".getBytes();

	public static String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (GeneralSecurityException | UnsupportedEncodingException e) {
			return null;
		}
	}
}
