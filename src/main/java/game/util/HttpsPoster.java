/*
 * Sends a string body over HTTPS and returns the full response body as bytes.
 */
package game.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpsPoster {

    public static byte[] post(String url, String postContent, String character) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        // Null key and trust managers make init fall back to the platform defaults.
        SSLContext sc = SSLContext.getInstance("SSL");
        // default trust managers: server certificates are validated
        sc.init(null, null, new SecureRandom());

        URL console = new URL(url);
        HttpsURLConnection conn = (HttpsURLConnection) console.openConnection();
        conn.setSSLSocketFactory(sc.getSocketFactory());
        // Enabling output makes HttpURLConnection send a POST, since no method is set.
        conn.setDoOutput(true);
        conn.connect();

        DataOutputStream out = new DataOutputStream(conn.getOutputStream());

        String content = postContent;
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        out.write(content.getBytes(character));

        out.flush();
        out.close(); // flush and close
        // An HTTP error status makes getInputStream throw an IOException, so bytes come back only
        // for successful responses.
        InputStream inputStream = conn.getInputStream();
        byte[] result = null;
        if (inputStream != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Reads in 1024-byte chunks until end of stream.
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            inputStream.close();

            result = output.toByteArray();
        }
        return result;
    }
}
