package app.util;

import java.util.Base64;

/**
 * Base64 of the login challenge (ServerManager). Decoding is not part of this build: every text
 * the code decodes with it is one of its hidden strings (XorCipher and the RSA key made from one),
 * and those stay hidden, so {@link #decode} refuses.
 */
public class Base64Utils {

    private Base64Utils() {
    }

    /** Not available: the callers only decode hidden strings. */
    public static byte[] decode(String text) {
        throw new UnsupportedOperationException("hidden strings are not decoded in this build");
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
