/*
 * Shared helpers for tests that need the sign-in server. start builds a SignInServer with fixed
 * keys and the partner JSON, then points SdkConfig.channelId at its address. init sends the SDK's
 * login call and waits for the answer, and await runs the Robolectric main looper between checks.
 * Callers own the server they get back and must stop it.
 */
package com.quavizo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.utils.ApiClient;

import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import sdk.core.SdkConfig;
import sdk.server.SignInServer;

/** The sign-in stand-in for a test: started on this machine, the SDK pointed at it and its init sent. */
public final class TestServer {
    /**
     * The partner app data the server is built with. Its download_url and app_name are what later
     * tests read back from the session and the download prompt.
     */
    public static final String PARTNER = "{\"package_names\":[\"com.partner.app\"],\"app_name\":\"Partner\","
            + "\"app_package\":\"com.partner.app\",\"download_url\":\"http://127.0.0.1:1/partner.apk\"}";

    private TestServer() {
    }

    public static SignInServer start() throws Exception {
        SignInServer server = new SignInServer("secret88", "deskey", new JSONObject(PARTNER));
        // Later SDK requests go to the channel id set here, so start must run before init.
        SdkConfig.channelId = server.getAddress();
        return server;
    }

    /** Sends the SDK's init with the given keys and returns the reply, or the error's text. */
    public static String init(String signSecret, String desKey) {
        // A one-element array the callbacks can write into; either onResponse or onError fills it.
        String[] reply = new String[1];
        ApiClient.getInstance().login("9", "android", "a1", "k1", signSecret, desKey, new StringCallback() {
            @Override
            public void onResponse(String body) {
                reply[0] = body;
            }

            @Override
            public void onError(BaseRequest request, Exception e) {
                reply[0] = "error: " + e;
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Runs the main thread until done: the HTTP client answers there. */
    public static void await(BooleanSupplier done) {
        // At most 500 rounds of a looper idle and a 10 ms sleep, about five seconds. It then
        // returns whether or not done holds, so init can return null when no answer came.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as an IllegalStateException wrapping it.
                throw new IllegalStateException(e);
            }
        }
    }
}
