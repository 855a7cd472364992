/*
 * Sends signed, encrypted POST requests to the SDK server. Each request's parameters go into a
 * sorted map and get a time stamp. They are joined into a query string, a signature is appended,
 * and the whole is DES-encrypted, Base64-encoded and sent as the single form field data. login
 * stores the two keys both here and in SdkSessionManager, and queryOrder reuses the stored ones,
 * so login must run first. The init reply is parsed into the session config before the caller's
 * callback sees it.
 */
package app.utils;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.quavizo.sdk.callback.DataCallBack;
import com.quavizo.sdk.model.InitConfig;
import com.quavizo.sdk.model.SdkSessionManager;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.core.SdkConfig;
import sdk.report.Logger;

public class ApiClient {
    private static volatile ApiClient instance;
    public String desKey;
    public String signSecret;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Joins entries as key=value pairs separated by &, in the map's iteration order, which is
     * sorted for the TreeMaps used here. The final character is trimmed, so params must hold at
     * least one entry.
     */
    private String buildQuery(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();

        for (String key : params.keySet()) {
            stringBuilder.append(key).append("=").append(params.get(key)).append("&");
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    private String buildSignedData(Map<String, String> params, String signSecret, String desKey) {
        if (params != null) {
            // The time is in whole seconds and is added before the query is built, so the
            // signature covers it.
            params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        String queryParam = buildQuery(params);
        Logger.debug("before sign:" + queryParam);

        // The signed text is the query string with desKey appended, and the signature is added as
        // the last pair, e.g. appid=a&pf=p&time=100&sign=<hash>.
        String sign = Md5Signer.sign(queryParam + desKey);

        Logger.debug("after sign:" + sign);

        queryParam += "&sign=" + sign;

        Logger.debug("before encrypt:" + queryParam);

        // Here signSecret, not desKey, is the DES key. encryptText already returns Base64 text, so
        // the return line encodes the data a second time.
        queryParam = DesEncryptor.encryptText(signSecret, queryParam);

        return Base64Encoder.encode(queryParam.getBytes());

    }

    private void postRequest(String path, Map<String, String> params, String signSecret, String desKey, StringCallback callback, DataCallBack dataCallBack) {
        BaseRequest postRequest = OkHttpUtils.post(SdkConfig.channelId + path);
        // The JSON is built before buildSignedData adds time, so the logged JSON lacks it;
        // buildSignedData also writes time into the caller's map.
        JSONObject jsonObj = new JSONObject(params);
        String json = jsonObj.toString();

        Logger.debug("json-->" + json);

        String signedData = buildSignedData(params, signSecret, desKey);
        Map<String, String> paramsNew = new TreeMap<>();
        paramsNew.put("data", signedData);

        if (dataCallBack != null) {
            dataCallBack.onData(signedData);
        }
        Logger.debug("after encrypt:" + signedData);
        // Only the data field is posted. The timeouts below are 20 s to connect and read and 600 s
        // to write.
        postRequest.params(paramsNew);

        ((PostRequest) ((PostRequest) ((PostRequest) postRequest
                .connTimeOut(20000))
                .readTimeOut(20000))
                .writeTimeOut(600000))
                .execute(callback);
    }

    public void login(String tgid,String pf, String appid, String appkey, String signSecret, String desKey, StringCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("client_type", "1");
        params.put("pf", pf);
        params.put("appid", appid);
        params.put("tgid", tgid);
        params.put("appkey", appkey);
        this.signSecret = signSecret;
        this.desKey = desKey;

        SdkSessionManager.getInstance().setSignSecret(signSecret);
        SdkSessionManager.getInstance().setDesKey(desKey);

        postRequest(SdkConfig.initPath,
                params,
                signSecret, desKey, new InitReplyCallback(callback),null);
    }

    /** Asks the SDK server whether an order was paid, signed with the keys of the last init. */
    public void queryOrder(String outTradeNo, StringCallback callback) {
        Map<String, String> params = new TreeMap<>();
        params.put("out_trade_no", outTradeNo);
        postRequest(SdkConfig.orderQueryPath, params, signSecret, desKey, callback, null);
    }

    /** The init answer's data becomes the session's configuration before the caller hears it. */
    private static class InitReplyCallback extends StringCallback {
        private final StringCallback callback;

        InitReplyCallback(StringCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(String body) {
            try {
                JSONObject reply = new JSONObject(body);
                // The config is replaced only when state is ok. A body that is not JSON is logged
                // and still passed on to the caller.
                if ("ok".equals(reply.optString("state"))) {
                    SdkSessionManager.getInstance().setConfig(InitConfig.parse(reply.optJSONObject("data")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onResponse(body);
            }
        }

        @Override
        public void onError(BaseRequest request, Exception e) {
            if (callback != null) {
                callback.onError(request, e);
            }
        }
    }
}
