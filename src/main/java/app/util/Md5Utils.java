/*
 * Computes the MD5 digest of a file, either as raw bytes from a stream or as a lowercase hex
 * string. md5Hex passes the file handle's stream to md5Digest, which reads it to the end in
 * 1024-byte pieces.
 */
package app.util;

import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5Hex(FileHandle src) {
        String md5 = "";
        try {
            byte[] bytes = md5Digest(src.read());
            for (int i = 0; i < bytes.length; ++i) {
                // Adding 256 forces three hex digits, so dropping the first keeps a leading zero:
                // byte 0x0a formats as "10a" and then "0a".
                md5 += Integer.toString((bytes[i] & 0xff) + 256, 16).substring(1);
            }
        } catch (Exception e) {
            // A failure is only printed, and the caller receives an empty string.
            e.printStackTrace();
        }
        return md5;
    }

    public static byte[] md5Digest(InputStream stream) throws IOException, NoSuchAlgorithmException {
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        int numRead;
        do {
            numRead = stream.read(buffer);
            if (numRead > 0) {
                md5.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        // The stream passed in is closed here, so callers must not read it afterwards.
        stream.close();
        return md5.digest();
    }
}
