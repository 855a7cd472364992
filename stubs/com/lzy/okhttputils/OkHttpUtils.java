package com.lzy.okhttputils;

import com.lzy.okhttputils.request.PostRequest;

/**
 * Stand-in for the okhttputils HTTP client (com.lzy.okhttputils.OkHttpUtils): requests are posted
 * for real with the JDK's HTTP client; see {@link PostRequest#execute}.
 */
public class OkHttpUtils {
    private OkHttpUtils() {
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
