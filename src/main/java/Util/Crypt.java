package Util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypt {

	/**
	 * Returns a one-way hash of the seed and the text as 64 hex digits. The same seed and text
	 * always give the same result.
	 */
	public static String hashIt(long seed, String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update((Long.toHexString(seed) + ":" + text).getBytes(StandardCharsets.UTF_8));
			return String.format("%064x", new BigInteger(1, md.digest()));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
