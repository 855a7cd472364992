package sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.utils.Md5Signer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

import sdk.core.SdkConfig;

/**
 * Stand-in for the SDK's sign-in service (the server that SdkConfig.channelId names), on the JDK's
 * own HTTP server on this machine. It reads a request as ApiClient posts it: the form field "data",
 * Base64 of the DES text of "key=value&...&sign=MD5(the rest + sign key)". init answers with the
 * request's app and the partner app that the service was set up with; order_query answers whether
 * the order was paid, which none is unless a test calls setPaid. Any other path is 404.
 */
public class SignInServer {
    private final HttpServer server;
    private final String cipherKey;
    private final String signKey;
    private final JSONObject partnerApp;
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    /** cipherKey and signKey are the app's two keys (ApiClient's signSecret and desKey). */
    public SignInServer(String cipherKey, String signKey, JSONObject partnerApp) throws IOException {
        this.cipherKey = cipherKey;
        this.signKey = signKey;
        this.partnerApp = partnerApp;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give SdkConfig.channelId. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setPaid(String outTradeNo) {
        paid.add(outTradeNo);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> request = open(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (request == null) {
                reply.put("state", "fail").put("msg", "sign error");
            } else if (path.equals(SdkConfig.initPath)) {
                JSONObject data = new JSONObject(partnerApp.toString());
                data.put("appid", request.get("appid")).put("tgid", request.get("tgid"));
                reply.put("state", "ok").put("data", data);
            } else if (path.equals(SdkConfig.orderQueryPath)) {
                String order = request.get("out_trade_no");
                reply.put("state", "ok").put("data", new JSONObject().put("out_trade_no", order).put("paid", paid.contains(order)));
            } else {
                status = 404;
            }
        } catch (Exception e) {
            status = 400;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The request's parameters, or null when its sign does not match. */
    private Map<String, String> open(String form) throws Exception {
        String data = null;
        for (String pair : form.split("&")) {
            if (pair.startsWith("data=")) {
                data = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        byte[] cipherText = Base64.getDecoder().decode(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(cipherKey.getBytes())),
                new IvParameterSpec(cipherKey.getBytes()));
        String text = new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        int at = text.lastIndexOf("&sign=");
        String query = text.substring(0, at);
        if (!Md5Signer.sign(query + signKey).equals(text.substring(at + 6))) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return params;
    }
}
