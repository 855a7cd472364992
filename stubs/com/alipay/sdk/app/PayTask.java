package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's client SDK payment task (com.alipay.sdk.app.PayTask): no Alipay app or
 * server is reached. Every payment answers "not paid" (status 6001, cancelled by the user) unless
 * the caller's own code has set the answer with {@link #setAnswer}.
 */
public class PayTask {
    public static final String UNPAID = "resultStatus={6001};result={};memo={cancelled}";
    private static volatile String answer = UNPAID;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Sets the raw answer that the following payments return; null restores "not paid". */
    public static void setAnswer(String rawAnswer) {
        answer = rawAnswer == null ? UNPAID : rawAnswer;
    }

    public String getVersion() {
        return "stub";
    }

    /**
     * orderInfo and showLoading are ignored and the set answer returns at once, while Alipay's
     * PayTask sends the order and waits for the payment.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        for (String part : answer.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = part.substring(eq + 1);
                if (value.startsWith("{") && value.endsWith("}")) {
                    value = value.substring(1, value.length() - 1);
                }
                result.put(part.substring(0, eq), value);
            }
        }
        return result;
    }
}
