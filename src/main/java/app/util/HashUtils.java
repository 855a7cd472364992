/*
 * Computes message signature hashes by passing the text straight to Md5Signer.sign, so both sides
 * produce identical 32-digit hex strings.
 */
package app.util;

import app.utils.Md5Signer;

/**
 * Signature hash of the game server messages: the lower-case hex MD5 of the UTF-8 text (for
 * example the hex data of a message followed by the crypt key), the same digest the pay side
 * signs its requests with (Md5Signer).
 */
public class HashUtils {

    private HashUtils() {
    }

    public static String hash(String text) {
        return Md5Signer.sign(text);
    }
}
