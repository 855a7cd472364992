package server;

import app.battle.Config;
import app.util.CryptoUtils;
import app.util.HashUtils;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import game.main.desktop.DesktopKeys;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's server (the address Config.serverUrl gives) and for the internet time
 * service (/api/getCurrTime), on the JDK's own HTTP server. It speaks the protocol as the client
 * reads it: a request is {"data": DES hex of the message, "sign": hash(data + crypt key)}; the
 * reply of a ServerClient action is {"scc": 0, "data": DES hex of {code, message, time,
 * instructions, ...} under the session key, "sign": hash(data + crypt key)}, and checkVersion gets
 * the plain {"data": "{model, config}"} that ModelResponseListener reads.
 * <p>
 * A session key is what the login reply hands the client (SaveProfile.setChannelId). The login
 * cannot run here (its RSA key stays hidden), so a request that comes under the build's crypt key
 * has no session: it is answered {"scc": 1}, the plain reply that the client's listeners take as
 * "log in again". A session is opened only by a test ({@link #openSession}) or, for a desktop
 * start with -Ddesktop.session=true, by {@link #main} for the desktop session. What each action
 * answers is in {@link GameServerActions}.
 */
public class GameServer {
    private final String cryptKey;
    private final List<String> sessionKeys = new CopyOnWriteArrayList<>();
    final GameServerActions actions = new GameServerActions();
    private HttpServer http;
    private String url;

    public GameServer(String cryptKey) {
        this.cryptKey = cryptKey;
    }

    /** Starts the stand-in on localhost at the port of Config.serverUrl (8080). */
    public static void main(String[] args) throws IOException {
        Config.serverUrl = System.getProperty("server.url", Config.serverUrl);
        GameServer server = new GameServer(DesktopKeys.CRYPT_KEY);
        // The session that a desktop start with -Ddesktop.session=true begins with.
        server.openSession(DesktopKeys.SESSION_KEY);
        server.start(URI.create(Config.serverUrl).getPort());
        System.out.println("Game-server stand-in at " + Config.serverUrl);
    }

    /** Listens on 127.0.0.1 at the port (0 takes a free one); returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
        url = "http://localhost:" + http.getAddress().getPort() + "/";
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A session as a login reply would open it: replies to requests under this key are scc 0. */
    public void openSession(String key) {
        sessionKeys.add(key);
    }

    /** Marks an order paid; only a test does this, no payment is ever confirmed otherwise. */
    public void setPaid(String outTradeNo) {
        actions.setPaid(outTradeNo);
    }

    /** Queues an instruction (such as addCoin) for the next session reply to this device. */
    public void addInstruction(String uuid, String instruction, int parami1, String paramStr1) {
        actions.addInstruction(uuid, instruction, parami1, paramStr1);
    }

    /** Keeps a server notice and a store item to show for the device's next notify, as the server's operators would. */
    public void addNotice(String uuid, int type, int quantity, String content, String url, String identify) {
        actions.addNotice(uuid, type, quantity, content, url, identify);
    }

    /**
     * Offers a release other than this server's own with checkVersion (action 1: download its
     * package, 2: update from the store), the package served from this machine under /download/;
     * only a test does this.
     */
    public void setVersion(int action, String versionName, int versionCode, File apk) {
        actions.setVersion(action, versionName, versionCode, apk, url + "download/" + apk.getName());
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String action = path.substring(path.lastIndexOf('/') + 1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            File apk = actions.download(path);
            if (path.equals("/api/getCurrTime")) {
                send(exchange, 200, Long.toString(System.currentTimeMillis()));
            } else if (apk != null) {
                send(exchange, 200, Files.readAllBytes(apk.toPath()), "application/vnd.android.package-archive");
            } else if (!actions.answers(action)) {
                send(exchange, 404, "unknown action " + action);
            } else {
                String reply = reply(action, body);
                if (!reply.startsWith("{\"scc\":0")) {
                    System.out.println(action + " -> " + reply);
                }
                send(exchange, 200, reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String reply(String action, String body) {
        JsonReader reader = new JsonReader();
        JsonValue envelope = reader.parse(body);
        String data = envelope == null ? null : envelope.getString("data", null);
        if (data == null) {
            // An unsigned plain body carries no session key.
            return "{\"scc\":1}";
        }
        if (!HashUtils.hash(data + cryptKey).equals(envelope.getString("sign", ""))) {
            return "{\"scc\":2}";
        }
        String key = null;
        JsonValue request = null;
        for (String candidate : sessionKeys) {
            request = open(reader, data, candidate);
            if (request != null) {
                key = candidate;
                break;
            }
        }
        if (request == null) {
            request = open(reader, data, cryptKey);
            if (request == null) {
                return "{\"scc\":2}";
            }
        }
        if (action.equals("checkVersion")) {
            return plain(actions.checkVersion(request));
        }
        if (key == null) {
            return "{\"scc\":1}";
        }
        String answer = actions.answer(action, request).toJson(JsonWriter.OutputType.json);
        System.out.println(action + " -> " + answer);
        String payload = CryptoUtils.desEncryptToHex(answer, key);
        JsonValue reply = new JsonValue(JsonValue.ValueType.object);
        reply.addChild("scc", new JsonValue(0));
        reply.addChild("data", new JsonValue(payload));
        reply.addChild("sign", new JsonValue(HashUtils.hash(payload + cryptKey)));
        return reply.toJson(JsonWriter.OutputType.json);
    }

    /** The request message under this key, or null when the key does not open it. */
    private static JsonValue open(JsonReader reader, String data, String key) {
        try {
            JsonValue message = reader.parse(CryptoUtils.desDecryptFromHex(data, key));
            return message != null && message.isObject() ? message : null;
        } catch (RuntimeException wrongKey) {
            return null;
        }
    }

    private static String plain(JsonValue content) {
        JsonValue reply = new JsonValue(JsonValue.ValueType.object);
        reply.addChild("data", new JsonValue(content.toJson(JsonWriter.OutputType.json)));
        return reply.toJson(JsonWriter.OutputType.json);
    }
}
