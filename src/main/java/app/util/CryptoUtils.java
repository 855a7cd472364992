/*
 * Converts between bytes and lowercase hex, encrypts and decrypts UTF-8 strings with DES under a
 * key taken from a string's UTF-8 bytes, and builds Base64 lookup tables. desEncryptToHex yields
 * hex that desDecryptFromHex reverses through hexToBytes and the shared desCipher, so both sides
 * must use the same key string. Every checked exception is rethrown as a RuntimeException with a
 * fixed message and no cause attached.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtils {
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static byte hexDigitValue(char c) {
        for (int v = 0; v < HEX_DIGITS.length; v++) {
            if (c == HEX_DIGITS[v])
                return (byte) v;
        }
        // Only lowercase digits are recognised; any other character, including 'A' to 'F', counts
        // as 0.
        return 0;
    }
    public static byte[] hexToBytes(char[] hex) {
        // Each byte takes two characters, so an odd trailing character is ignored: "abc" yields
        // the single byte 0xab.
        byte[] bytes = new byte[hex.length / 2];
        int p = 0;
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((hexDigitValue(hex[p++]) << 4) | hexDigitValue(hex[p++]));
        }
        return bytes;
    }
    public static char[] bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        int p = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Masking before the shift keeps negative bytes in range: byte -89 (0xA7) becomes 'a'
            // then '7'.
            hex[p++] = HEX_DIGITS[(bytes[i] & 0xF0) >>> 4];
            hex[p++] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return hex;
    }
    public static String desEncryptToHex(String message, String key) {
        byte[] output;
		try {
			output = desCipher(message.getBytes("utf-8"), key.getBytes("utf-8"), Cipher.ENCRYPT_MODE);
	        return new String(bytesToHex(output));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("编码不支持");
		}
    }

    public static String desDecryptFromHex(String message, String key) {
        byte[] bytes = hexToBytes(message.toCharArray());
        byte[] keyBytes = null;
		try {
			keyBytes = key.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("编码不支持");
		}
        try {
			return new String(desCipher(bytes, keyBytes, Cipher.DECRYPT_MODE), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("编码不支持");
		}
    }

    private static byte[] desCipher(byte[] datasource, byte[] key, int mode) {
    	 
        // 生成一个可信任的随机数源

        SecureRandom sr = new SecureRandom();
        try {
        	// DESKeySpec reads the first 8 key bytes and throws InvalidKeyException when fewer are
        	// given, so the key string must be at least 8 UTF-8 bytes long.
        	DESKeySpec desKeySpec = new DESKeySpec(key);
	        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	        SecretKey securekey = keyFactory.generateSecret(desKeySpec);
	
	        // Naming only "DES" takes the provider's default mode and padding, the same for both
	        // directions.
	        Cipher cipher = Cipher.getInstance("DES");
	        cipher.init(mode, securekey, sr);
	        return cipher.doFinal(datasource);

        } catch (NoSuchAlgorithmException ex) {
        	throw new RuntimeException("环境不支持此加密算法");
        } catch (InvalidKeySpecException ex) {
        	throw new RuntimeException("无效的加密参数");
        } catch (NoSuchPaddingException ex) {
        	throw new RuntimeException("环境不支持此填充机制");
        } catch (InvalidKeyException ex) {
        	throw new RuntimeException("无效的加密参数");
        } catch (IllegalBlockSizeException ex) {
        	throw new RuntimeException("无效的加密源数据");
        } catch (BadPaddingException ex) {
        	throw new RuntimeException("环境不支持此填充机制");
        }
    }
    private static String LINE_SEPARATOR = System.getProperty("line.separator");

    private static char[] BASE64_CHARS = new char[64];
    static {
        // Fills the standard alphabet in order: A to Z at 0 to 25, a to z at 26 to 51, digits at
        // 52 to 61, '+' at 62 and '/' at 63.
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            BASE64_CHARS[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            BASE64_CHARS[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            BASE64_CHARS[i++] = c;
        }
        BASE64_CHARS[i++] = '+';
        BASE64_CHARS[i] = '/';
    }

    /**
     * Filled by the static block below, which inverts BASE64_CHARS and so must come after the
     * alphabet block, since static initialisers run in textual order.
     */
    private static byte[] BASE64_DECODE = new byte[128];
    static {
        for (int i = 0; i < BASE64_DECODE.length; i++) {
            BASE64_DECODE[i] = -1;
        }
        for (int i = 0; i < BASE64_CHARS.length; i++) {
            // Each alphabet character's code becomes an index, e.g. 'a' (97) maps to 26; every
            // other ASCII code keeps -1.
            BASE64_DECODE[BASE64_CHARS[i]] = (byte) i;
        }
        // '=' is at [61]
    }
}
