package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

/**
 * Stand-in for okhttputils' text response callback (com.lzy.okhttputils.callback.StringCallback).
 */
public abstract class StringCallback {
    public abstract void onResponse(String body);

    public void onError(BaseRequest request, Exception e) {
    }
}
