package com.lzy.okhttputils.request;

import com.lzy.okhttputils.callback.StringCallback;

import java.io.IOException;

/**
 * Stand-in for okhttputils' POST request (com.lzy.okhttputils.request.PostRequest). The SDK server
 * is not rebuilt, so executing a request always ends in the callback's error branch.
 */
public class PostRequest extends BaseRequest {
    public PostRequest(String url) {
        super(url);
    }

    public void execute(StringCallback callback) {
        if (callback != null) {
            callback.onError(this, new IOException("no SDK server in this build: " + url));
        }
    }
}
