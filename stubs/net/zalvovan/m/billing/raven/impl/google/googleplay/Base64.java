// Stand-in for the billing library's Base64 (the library can't be had): real Base64, handed on to
// java.util.Base64.
package net.zalvovan.m.billing.raven.impl.google.googleplay;

public class Base64 {
	/** Throws IllegalArgumentException for text that is not Base64. */
	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
