/*
 * Walks the SDK's public calls in a game's order and prints each outcome rather than asserting it.
 * The test implements the login, pay and exit callbacks itself, so every result the SDK reports
 * goes through print. Each TsGameSDKApi call only starts an activity from the game. page then
 * builds that activity from the intent and calls the named bridge method with a page's JSON.
 * TestServer.start must come first, since it sets SdkConfig.channelId, which init then uses.
 */
package com.quavizo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import app.utils.ResourceResolver;

import com.quavizo.sdk.callback.ExitCallBack;
import com.quavizo.sdk.callback.LoginCallBack;
import com.quavizo.sdk.callback.PayCallBack;
import com.quavizo.sdk.model.SdkSessionManager;
import com.quavizo.sdk.platform.TsGameSDKApi;
import com.quavizo.sdk.ui.BaseWebActivity;
import com.quavizo.sdk.ui.FloatWindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import sdk.core.SdkConfig;
import sdk.core.SdkManager;
import sdk.server.SignInServer;

/**
 * A game's part with the SDK, under Robolectric: `mvn -B -ntp test -Dtest=SdkExample`. It points
 * the SDK at the sign-in stand-in on this machine, sends the init, logs in, pays, opens the user
 * centre and exits, answering each page through its JavaScript bridge as the page's script would,
 * and prints what each call gave back.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample implements LoginCallBack, PayCallBack, ExitCallBack {
    /**
     * A blank Activity stands in as the game. Every SDK call is made from it, and the intents it
     * starts are read off its shadow.
     */
    private final ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();

    @Test
    public void run() throws Exception {
        SignInServer server = TestServer.start();
        print("server", SdkConfig.channelId);
        SdkManager.getInstance().setUmengAppKey("umeng-key");
        SdkManager.getInstance().init(game.get());
        SdkManager.getInstance().onResume(game.get());
        print("init", TestServer.init("secret88", "deskey"));
        print("partner app", SdkSessionManager.getInstance().getConfig().getDownloadUrl());

        // Overlay drawing is allowed before login; the float ball's showing state is printed after
        // the login answer.
        ShadowSettings.setCanDrawOverlays(true);
        TsGameSDKApi.getInstance().login(game.get(), "https://sdk.example/login", this);
        page("loginCallBack", "{\"state\":\"ok\",\"data\":{\"uid\":\"7\",\"username\":\"alice\",\"token\":\"tk\"}}");
        print("float ball showing", FloatWindowManager.getInstance(game.get()).isShowing());

        TsGameSDKApi.getInstance().pay(game.get(), "https://sdk.example/pay", this);
        page("payCallBack", "{\"state\":\"ok\",\"msg\":\"T200\"}");
        // A second pay page is opened and answered through wechatPay instead. That call must start
        // another activity, and its controller is kept to drive its lifecycle.
        TsGameSDKApi.getInstance().pay(game.get(), "https://sdk.example/pay", this);
        ActivityController<?> pay = page("wechatPay", "{\"state\":\"ok\",\"data\":{\"out_trade_no\":\"W9\",\"amount\":\"30\","
                + "\"pay_str\":\"https://wx.example/pay?id=W9\",\"package_name\":\"com.partner.pay\",\"class_name\":\"com.partner.pay.PayActivity\"}}");
        print("pay app opened", shadowOf(pay.get()).getNextStartedActivity().getComponent());
        // Pausing, stopping, restarting and resuming the pay page acts out a trip to the other app
        // and back. await then runs the main looper until the page is finishing.
        pay.pause().stop().restart().start().resume();
        TestServer.await(() -> pay.get().isFinishing());
        print("back from the pay app -> page", "closed, result " + shadowOf(pay.get()).getResultCode());

        TsGameSDKApi.getInstance().openUserCenter(game.get(), "https://sdk.example/home");
        // peek, unlike get, leaves the intent queued, so page(null, null) can take it. That page
        // is built without a bridge call and destroyed at once.
        print("user centre", shadowOf(game.get()).peekNextStartedActivity().getStringExtra("url"));
        page(null, null).destroy();

        TsGameSDKApi.getInstance().exit(game.get(), "https://sdk.example/exit", this);
        page("exitCallBack", "{\"state\":\"ok\"}");
        SdkManager.getInstance().onPause(game.get());
        // Printed after both the exit answer and onPause have run.
        print("logged in after exit", SdkSessionManager.getInstance().isLoggedIn());
        server.stop();
    }

    /** Starts the page the game's call asked for and calls its bridge as the page's script would. */
    private ActivityController<?> page(String method, String json) throws Exception {
        // getNextStartedActivity takes the intent out of the game's queue, so each page call uses
        // up one started activity. If none is queued, the intent is null and getComponent throws.
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        ActivityController<?> page = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        if (method != null) {
            WebView web = page.get().findViewById(ResourceResolver.getResourceId(page.get(), "id", "web_view"));
            Object bridge = shadowOf(web).getJavascriptInterface(BaseWebActivity.JS_NAME);
            // The bridge is found under BaseWebActivity.JS_NAME, and the named method is called by
            // reflection with one String argument.
            bridge.getClass().getMethod(method, String.class).invoke(bridge, json);
            // Idling runs anything the bridge posted to the main thread before the page's
            // finishing state is read.
            shadowOf(Looper.getMainLooper()).idle();
            print(method + " -> page", page.get().isFinishing() ? "closed, result " + shadowOf(page.get()).getResultCode() : "open");
        }
        return page;
    }

    private static void print(String what, Object value) {
        System.out.println("[example] " + what + ": " + value);
    }

    @Override
    public void onLoginSuccess(String uid, String username, String token) {
        print("onLoginSuccess", uid + " " + username + " " + token);
    }

    @Override
    public void onLoginFailure(String msg) {
        print("onLoginFailure", msg);
    }

    @Override
    public void onPaySuccess(String msg) {
        print("onPaySuccess", msg);
    }

    @Override
    public void onPayCancel() {
        print("onPayCancel", "");
    }

    @Override
    public void onPayFailure(String msg) {
        print("onPayFailure", msg);
    }

    @Override
    public void onExit() {
        print("onExit", "");
    }

    @Override
    public void onContinueGame() {
        print("onContinueGame", "");
    }
}
