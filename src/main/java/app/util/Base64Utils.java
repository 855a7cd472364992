package app.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 for the login challenge and the key texts the code keeps (RSA public key). Line breaks
 * in a key text are skipped when decoding.
 */
public class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
