package com.lzy.okhttputils.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for okhttputils' request builder (com.lzy.okhttputils.request.BaseRequest): keeps the
 * url, parameters and timeouts that the caller sets.
 */
public abstract class BaseRequest {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected long connectTimeout;
    protected long readTimeout;
    protected long writeTimeout;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest params(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
        return this;
    }

    public BaseRequest connTimeOut(long millis) {
        connectTimeout = millis;
        return this;
    }

    public BaseRequest readTimeOut(long millis) {
        readTimeout = millis;
        return this;
    }

    public BaseRequest writeTimeOut(long millis) {
        writeTimeout = millis;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
