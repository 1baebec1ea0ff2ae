// Stand-in for the platform SDK's Cipher (the SDK can't be had): real RC4 (40-bit key) and
// AES-128-CBC ciphers with random keys, made per session at sign-in. Keys and IV are given as hex.
package net.zalvovan;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cipher {
	private final CipherType type;
	private final byte[] key;
	private final byte[] iv;

	Cipher(CipherType type) {
		SecureRandom random = new SecureRandom();
		this.type = type;
		key = new byte[type == CipherType.RC4_40 ? 5 : 16];
		random.nextBytes(key);
		iv = type == CipherType.RC4_40 ? null : new byte[16];
		if (iv != null) {
			random.nextBytes(iv);
		}
	}

	public String getSecretKey() {
		return hex(key);
	}

	/** Null for RC4, which has no IV. */
	public String getAESInitialVector() {
		return iv == null ? null : hex(iv);
	}

	/** Base64 text of the encrypted UTF-8 bytes; null when it cannot be done. */
	public String encrypt(String cleartext) {
		try {
			return Base64.encodeToString(run(javax.crypto.Cipher.ENCRYPT_MODE, cleartext.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** Undoes encrypt; null when the text is not something encrypt gave. */
	public String decrypt(String encrypted) {
		try {
			return new String(run(javax.crypto.Cipher.DECRYPT_MODE, Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private byte[] run(int mode, byte[] input) throws Exception {
		javax.crypto.Cipher cipher;
		if (type == CipherType.RC4_40) {
			cipher = javax.crypto.Cipher.getInstance("ARCFOUR");
			cipher.init(mode, new SecretKeySpec(key, "ARCFOUR"));
		} else {
			cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		}
		return cipher.doFinal(input);
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
