package net.elsadex.GoodiaPoints;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * グッディアポイントの復号
 * AES with a 128-bit key, the MD5 digest of the key string; Base64 text in, plain text out.
 */
public class GoodiaPointsCrypto {

	public static String decode(String key, String value) {
		try {
			// The MD5 digest is always 16 bytes, so the cipher runs as AES-128.
			byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			// ECB mode with PKCS5 padding. Ciphertext whose length is not a multiple of 16, or
			// whose padding is bad, makes doFinal throw.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			// Malformed Base64 throws IllegalArgumentException from Base64.decode itself, the same
			// type as a failed decryption.
			return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), "UTF-8");
		} catch (GeneralSecurityException | java.io.UnsupportedEncodingException e) {
			// Checked failures become an unchecked IllegalArgumentException that keeps its cause.
			throw new IllegalArgumentException("復号に失敗しました", e);
		}
	}
}
