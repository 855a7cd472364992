/*
 * Offers static Base64 helpers; encode turns bytes into standard Base64 text with the JDK's basic
 * encoder.
 */
package app.util;

import java.util.Base64;

/**
 * Base64 of the login challenge (ServerManager). Decoding is not part of this build: every text
 * the code decodes with it is one of its hidden strings (XorCipher and the RSA key made from one),
 * and those stay hidden, so {@link #decode} yields no bytes and the hidden texts come out empty.
 */
public class Base64Utils {

    /**
     * No instances; the class only holds static helpers.
     */
    private Base64Utils() {
    }

    /** Not available: the callers only decode hidden strings, so nothing is decoded. */
    public static byte[] decode(String text) {
        return new byte[0];
    }

    public static String encode(byte[] data) {
        // The basic encoder uses '=' padding and inserts no line breaks, so the result is always a
        // single line.
        return Base64.getEncoder().encodeToString(data);
    }
}
