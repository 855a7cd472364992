/*
 * Encrypts and decrypts byte arrays with an RSA public key given as Base64 text holding an X.509
 * encoded key. Both methods decode the key through Base64Utils, build a PKCS#1-padded RSA cipher,
 * then feed the input in fixed-size chunks and concatenate each chunk's output in order. Checked
 * exceptions from key parsing and the cipher reach the caller unchanged.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {
    public static byte[] publicKeyDecrypt(byte[] data, String publicKey) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Ciphertext is split every 128 bytes, so 256 bytes are decrypted as two separate blocks
        // whose plaintexts are joined.
        final int MAX_DECRYPT_BLOCK = 128;
        byte[] bts = Base64Utils.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(bts);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey public_key = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, public_key);
        int inputLen = data.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] resultBytes = {};
        byte[] cache = {};
        int i = 0;
        // Each doFinal call handles one chunk on its own; empty input never enters the loop and
        // yields an empty array.
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            byteArrayOutputStream.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the chunk count rather than advanced by the chunk
            // length, which works because only the last chunk can be shorter.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        resultBytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return resultBytes;
    }
    public static byte[] publicKeyEncrypt(byte[] data, String publicKey) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Plaintext is encrypted 117 bytes at a time, so 300 bytes become chunks of 117, 117 and
        // 66, each producing its own cipher block in the output.
        final int max_encrypt_block = 117;
        byte[] bts = Base64Utils.decode(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(bts);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey public_key = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, public_key);
        int inputLen = data.length;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache = {};
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > max_encrypt_block) {
                cache = cipher.doFinal(data, offSet, max_encrypt_block);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            byteArrayOutputStream.write(cache, 0, cache.length);
            i++;
            offSet = i * max_encrypt_block;
        }
        byte[] bytes = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return bytes;
    }
}
