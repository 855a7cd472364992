package com.lzy.okhttputils;

import com.lzy.okhttputils.request.PostRequest;

/**
 * Stand-in for the okhttputils HTTP client (com.lzy.okhttputils.OkHttpUtils): requests are built
 * as usual but no server is reached; see {@link PostRequest#execute}.
 */
public class OkHttpUtils {
    private OkHttpUtils() {
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
