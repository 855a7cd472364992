/*
 * createUnCoder takes four strings and always returns an empty CharSequence, so a caller reading
 * its length gets 0.
 */
package app.util;

/**
 * Makes the decoders for the texts that the server's login reply carries in hidden form (the
 * channel id). Hidden texts are not decoded in this build (see {@link Base64Utils}), so what it
 * makes decodes nothing and the text comes out empty, like every hidden string here.
 */
public class UnCodeFactory {

    public CharSequence createUnCoder(String data, String hidden, String key, String code) {
        return "";
    }
}
