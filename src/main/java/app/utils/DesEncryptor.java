/*
 * Encrypts text with DES in CBC mode and returns it Base64-encoded.
 */
package app.utils;

import android.annotation.SuppressLint;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesEncryptor {
    /**
     * Encrypts the default-charset bytes of strMing. Any failure is printed and an empty string is
     * returned.
     */
    public static String encryptText(String strKey, String strMing) {
        String str = "";

        try {
            str = encryptBytes(strKey, strMing.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @SuppressLint({"TrulyRandom"})
    public static String encryptBytes(String strKey, byte[] byteS) throws Exception {
        try {
            // The same key bytes serve as both key and IV. DESKeySpec needs at least 8 bytes, and
            // a DES CBC IV must be exactly 8, so the key string should give exactly 8 bytes.
            DESKeySpec objDesKS = new DESKeySpec(strKey.getBytes());

            SecretKeyFactory objSKF = SecretKeyFactory.getInstance("DES");
            SecretKey objKey = objSKF.generateSecret(objDesKS);

            Cipher objCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec objIV = new IvParameterSpec(strKey.getBytes());
            objCipher.init(1, objKey, objIV);

            byte[] byteFina = objCipher.doFinal(byteS);
            return Base64Encoder.encode(byteFina);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }
}
