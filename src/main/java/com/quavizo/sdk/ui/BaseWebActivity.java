/*
 * Template base for the SDK's web pages. onCreate builds the shared layout and web view, then asks
 * the subclass through five factory methods what the back, close, error-page and network-dialog
 * actions do. Loading a page shows the loading dialog. PageClient shows the transition mask at
 * each page start and hides both mask and dialog when a page finishes, and the subclass error
 * tasks hide them too. Posted work goes through one main-thread handler, which onDestroy clears
 * before it removes the bridge and destroys the web view.
 */
package com.quavizo.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavizo.sdk.platform.TsGameSDKApi;

import app.utils.ResourceResolver;
import app.utils.TransitionViews;
import app.utils.WebExitHelper;

/**
 * What the SDK's web pages share: a header with back and close buttons, the web view with the
 * JavaScript bridge, an error page, the loading dialog, the transition mask while a page loads and
 * the "no network" prompt. The page to load comes in the intent's "url" extra.
 */
public abstract class BaseWebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    /** Name under which the page's scripts reach the bridge. */
    public static final String JS_NAME = "JSInterface";

    WebView webView;
    View headerView;
    View flErrorPage;
    /**
     * Set to true only in onDestroy, before the web view is torn down.
     */
    boolean isDestroyWebView;
    LoadingDialog loadingDialog;
    TransitionViews transition;
    JavaScriptinterface jsInterface;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread, and all of them can be
     * dropped at once in onDestroy.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found by resource name at run time through ResourceResolver, not through
        // compiled R ids.
        setContentView(ResourceResolver.getResourceId(this, "layout", "zq_sdk_activity_web"));
        headerView = findViewById(ResourceResolver.getResourceId(this, "id", "rl_header"));
        webView = (WebView) findViewById(ResourceResolver.getResourceId(this, "id", "web_view"));
        flErrorPage = findViewById(ResourceResolver.getResourceId(this, "id", "fl_error_page"));
        transition = new TransitionViews((ViewGroup) findViewById(android.R.id.content));
        findViewById(ResourceResolver.getResourceId(this, "id", "iv_back")).setOnClickListener(createBackListener());
        View close = findViewById(ResourceResolver.getResourceId(this, "id", "iv_close"));
        View.OnClickListener closeListener = createCloseListener();
        if (closeListener == null) {
            close.setVisibility(View.GONE);
        } else {
            close.setOnClickListener(closeListener);
        }

        // The bridge gets the callback stored in TsGameSDKApi at this moment, so it must have been
        // set before this page started.
        jsInterface = new JavaScriptinterface(this, TsGameSDKApi.getInstance().getCallBack());
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page's scripts to reach the bridge registered below under
        // JS_NAME.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(jsInterface, JS_NAME);
        webView.setWebViewClient(new PageClient());

        loadingDialog = new LoadingDialog(this);
        // With no network the URL is never loaded. The error task is posted, the settings prompt
        // is shown and onCreate stops here.
        if (!WebExitHelper.isNetworkAvailable(this)) {
            handler.post(createErrorPageTask());
            showNetworkDialog();
            return;
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A missing url extra leaves an empty web view and shows no loading dialog.
        if (url != null) {
            loadingDialog.showWithMessage("加载中...");
            webView.loadUrl(url);
        }
    }

    /** Ends the loading state: the loading dialog and the transition mask go away. */
    void loadingComplete() {
        // Runs from page finish, from error tasks and from onDestroy, so it may run several times;
        // the dialog is dismissed only while it is showing.
        transition.hide();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Asks whether to open the network settings; "设置" opens them, "取消" only closes the prompt. */
    AlertDialog showNetworkDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("网络不可用")
                .setMessage("当前网络不可用，是否设置网络？")
                .setPositiveButton("设置", createConfirmListener())
                .setNegativeButton("取消", createDismissListener())
                .create();
        dialog.show();
        return dialog;
    }

    protected abstract View.OnClickListener createBackListener();

    /** The close button's listener; null hides the button. */
    protected abstract View.OnClickListener createCloseListener();

    protected abstract Runnable createErrorPageTask();

    protected abstract DialogInterface.OnClickListener createConfirmListener();

    protected abstract DialogInterface.OnClickListener createDismissListener();

    @Override
    public void onBackPressed() {
        // The back key does the same as the header's back button, with the web view passed as the
        // clicked view; each press builds a new listener.
        createBackListener().onClick(webView);
    }

    @Override
    protected void onDestroy() {
        isDestroyWebView = true;
        // Pending posts are dropped first, so no queued error task touches views after they are
        // gone.
        handler.removeCallbacksAndMessages(null);
        loadingComplete();
        if (webView != null) {
            // The bridge is removed before destroy, so the page can no longer call into it.
            webView.removeJavascriptInterface(JS_NAME);
            webView.destroy();
        }
        super.onDestroy();
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the mask and hides an error page left by an earlier failure.
            transition.show();
            if (flErrorPage != null) {
                flErrorPage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingComplete();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only failures of the main frame, or ones with no request, show the error page; a
            // failed image or script inside the page changes nothing.
            if (request == null || request.isForMainFrame()) {
                handler.post(createErrorPageTask());
            }
        }
    }
}
