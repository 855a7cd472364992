/*
 * Runs ServerClient against an in-process GameServer on a free localhost port, recording what
 * reaches the ResponseCallback and what the client posts to the EventBus as plain strings in one
 * blocking queue. startServer redirects Config.serverUrl and the injector once for the class, and
 * stopServer puts both back. loggedIn empties the queue and resets both keys before every test.
 * The post and send helpers push a request through ServerClient, and next takes entries in arrival
 * order, so each test checks the order of what the client did as well as its content.
 */
package app.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.battle.Config;
import app.battle.skill2.GameHelper;
import app.director.EventBus;
import app.director.Injector;
import app.director.ServiceLocator;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.JsonValue;

import game.main.desktop.DesktopKeys;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/**
 * The game server protocol as ServerClient reads it, against the game-server stand-in on a free
 * localhost port: what reaches the callback and what the client tells the player (event 10056).
 */
public class ServerClientTest {
    /**
     * The server opens this session at class start, and it becomes the client's sign key before
     * every test.
     */
    private static final String SESSION_KEY = "session-key";

    private static HeadlessApplication app;
    private static GameServer server;
    private static Injector savedInjector;
    private static String savedUrl;
    /**
     * Written by the HTTP callback threads and read by the test thread; next() blocks on it, so
     * entries are compared in the order they arrive.
     */
    private static final BlockingQueue<String> seen = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The headless application gives libgdx a Net backend, which the HTTP requests in these
        // tests need.
        app = new HeadlessApplication(new ApplicationAdapter() {
        });
        server = new GameServer(DesktopKeys.CRYPT_KEY);
        savedUrl = Config.serverUrl;
        // start(0) lets the server pick a free port, and the port it returns builds the base URL;
        // the previous URL is kept and restored in stopServer.
        Config.serverUrl = "http://localhost:" + server.start(0) + "/";
        server.openSession(SESSION_KEY);
        final EventBus bus = new EventBus() {
            @Override
            public void post(int id, Object payload) {
                // An InstructionData payload is reduced to its first int parameter so it can be
                // compared as text, e.g. "event 10010 parami1=7"; any other payload, null
                // included, goes through String.valueOf and gives "null".
                String text = payload instanceof InstructionData ? "parami1=" + ((InstructionData) payload).intParam1
                        : String.valueOf(payload);
                seen.add("event " + id + " " + text);
            }
        };
        savedInjector = ServiceLocator.injector;
        // Answers with the recording bus for EventBus lookups and with null for every other type.
        ServiceLocator.injector = new Injector() {
            @Override
            public <T> T getInstance(Class<T> type) {
                return type == EventBus.class ? type.cast(bus) : null;
            }
        };
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        app.exit();
        ServiceLocator.injector = savedInjector;
        Config.serverUrl = savedUrl;
        ServerKeys.setSignKey(null);
    }

    @Before
    public void loggedIn() {
        // Some tests clear the sign key or swap the crypt key, so both are set again before each
        // test.
        seen.clear();
        ServerKeys.setCryptKey(DesktopKeys.CRYPT_KEY);
        ServerKeys.setSignKey(SESSION_KEY);
    }

    private static void post(String action, String message) {
        Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl(action));
        // The message is encoded with whatever sign key is current, so clearing it first sends a
        // request without the session.
        request.setContent(GameHelper.encodeMessage(message, ServerKeys.getSignKey()));
        send(request, false);
    }

    private static void send(Net.HttpRequest request, boolean showLoading) {
        new ServerClient().post(request, new ResponseCallback() {
            @Override
            public void onStatusError(Net.HttpResponse response) {
                seen.add("statusError");
            }

            @Override
            public void onSuccess(Net.HttpResponse response, JsonValue value) {
                // Only the scc field of the reply is kept; onComplete keeps status and userCode,
                // falling back to 0 and "" when a field is absent.
                seen.add("success " + value.getInt("scc"));
            }

            @Override
            public void onInterrupted(Net.HttpResponse response) {
                seen.add("interrupted");
            }

            @Override
            public void onComplete(Net.HttpResponse response, JsonValue value) {
                seen.add("complete status=" + value.getInt("status", 0) + " userCode=" + value.getString("userCode", ""));
            }

            @Override
            public void cancelled() {
                seen.add("cancelled");
            }

            @Override
            public void failed(Throwable error) {
                seen.add("failed " + error);
            }
        }, showLoading);
    }

    private static String next() throws InterruptedException {
        // A ten-second limit turns a missing answer into a test failure instead of a hang.
        String entry = seen.poll(10, TimeUnit.SECONDS);
        assertTrue("no answer came", entry != null);
        return entry;
    }

    @Test
    public void signedReplyIsDecryptedWithTheSessionKeyAndCompletes() throws Exception {
        // Zeroed first, so the check below shows that the reply itself set a server time.
        ServerKeys.setServerTime(0);
        post("checkUserName", "{\"uuid\":\"device-1\",\"userName\":\"Hero\"}");
        String complete = next();
        // The user code must be three lowercase letters followed by three digits, for example
        // abc123.
        assertTrue(complete, complete.matches("complete status=0 userCode=[a-z]{3}[0-9]{3}"));
        assertTrue(ServerKeys.getServerTime() > 0);
    }

    @Test
    public void replyWithoutSessionGoesToOnSuccess() throws Exception {
        ServerKeys.setSignKey(null);
        post("saveData", "{\"uuid\":\"device-1\",\"userName\":\"\",\"gameTime\":5,\"userData\":\"e30=\"}");
        assertEquals("success 1", next());
    }

    @Test
    public void replySignedWithAnotherCryptKeyIsRefused() throws Exception {
        Net.HttpRequest request = GameHelper.createPostRequest(GameHelper.buildVersionUrl("activate"));
        // Encoded with the session key, so the only difference from the other tests is the
        // client's crypt key.
        request.setContent(GameHelper.encodeMessage("{\"uuid\":\"device-1\"}", SESSION_KEY));
        // The client's crypt key changes while the request is on its way.
        ServerKeys.setCryptKey("another-crypt-key");
        // With no callback, the test can see only the event the client posts.
        new ServerClient().post(request, null, false);
        assertEquals("event 10056 Trasnfer error.....", next());
    }

    @Test
    public void refusalShowsTheServersMessageAndSkipsTheCallback() throws Exception {
        post("pay", "{\"uuid\":\"device-1\",\"outTradeNo\":\"42\",\"money\":99}");
        assertEquals("event 10056 order 42 is not paid", next());
        // No further entry within half a second shows that the refused reply never reached the
        // callback.
        assertNull(seen.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void addCoinInstructionIsForwardedBeforeTheCallback() throws Exception {
        // The instruction queued for device-3, with int parameter 7, comes back with the next
        // reply for that device.
        server.addInstruction("device-3", "addCoin", 7, null);
        post("activate", "{\"uuid\":\"device-3\"}");
        assertEquals("event 10010 parami1=7", next());
        // The instruction's event arrives first; the activate reply has no userCode, so the
        // default "" appears.
        assertEquals("complete status=0 userCode=", next());
    }

    @Test
    public void aReplyThatIsNotHttpHidesTheWaitIndicatorAndReportsTheStatusError() throws Exception {
        try (ServerSocket notHttp = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket client = notHttp.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                    int length = 0;
                    // Reads header lines up to the blank line that ends them, keeping the
                    // Content-Length value; substring(15) drops the 15 characters of
                    // "content-length:".
                    for (String line; !(line = in.readLine()).isEmpty(); ) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    // The body is consumed before answering, so the client has sent its whole
                    // request by the time the non-HTTP line arrives.
                    in.skip(length);
                    client.getOutputStream().write("not a web server\r\n".getBytes("UTF-8"));
                } catch (Exception e) {
                    // A failure on this thread lands in the queue, so it appears in the assertion
                    // message of the next() that fails.
                    seen.add("stand-in " + e);
                }
            }).start();
            Net.HttpRequest request = GameHelper.createPostRequest("http://localhost:" + notHttp.getLocalPort() + "/");
            request.setContent("{}");
            // With showLoading true, events 10054 and 10055 are expected in that order, before
            // onStatusError.
            send(request, true);
            assertEquals("event 10054 null", next());
            assertEquals("event 10055 null", next());
            assertEquals("statusError", next());
        }
    }
}
