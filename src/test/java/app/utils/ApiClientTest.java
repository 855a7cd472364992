package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.core.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private static String decrypt(String data, String key) throws Exception {
        byte[] cipherText = Base64.getMimeDecoder().decode(
                new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())),
                new IvParameterSpec(key.getBytes()));
        return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
    }

    @Test
    public void initRequestIsSignedAndEncrypted() throws Exception {
        SdkConfig.channelId = "https://sdk.example/";
        BaseRequest[] sent = new BaseRequest[1];

        ApiClient.getInstance().login("9", "android", "a1", "k1", "secret88", "deskey", new StringCallback() {
            @Override
            public void onResponse(String body) {
            }

            @Override
            public void onError(BaseRequest request, Exception e) {
                sent[0] = request;
            }
        });

        assertEquals("https://sdk.example/index.php/msdk/init", sent[0].getUrl());
        String plain = decrypt(sent[0].getParams().get("data"), "secret88");
        String query = plain.substring(0, plain.indexOf("&sign="));
        assertTrue(query.startsWith("appid=a1&appkey=k1&client_type=1&pf=android&tgid=9&time="));
        assertEquals(Md5Signer.sign(query + "deskey"), plain.substring(plain.indexOf("&sign=") + 6));
    }
}
