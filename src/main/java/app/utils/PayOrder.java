/*
 * Holds one payment order read from a server JSON object: trade number, amount, pay string and
 * version.
 */
package app.utils;

import org.json.JSONObject;

public class PayOrder {
    private String outTradeNo;
    private String payStr;
    private String version;
    private String amount;

    /**
     * A null object gives an order with all fields null. Otherwise optString turns each missing
     * key into an empty string, so callers see empty rather than null values. All values are kept
     * as text, amount included, with no parsing.
     */
    public static PayOrder fromJson(JSONObject jsonObject) {
        PayOrder payOrder = new PayOrder();

        if (jsonObject == null) {
            return payOrder;
        }
        payOrder.setOutTradeNo(jsonObject.optString("out_trade_no"));
        payOrder.setAmount(jsonObject.optString("amount"));
        payOrder.setPayStr(jsonObject.optString("pay_str"));
        payOrder.setVersion(jsonObject.optString("version"));

        return payOrder;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getPayStr() {
        return payStr;
    }

    public void setPayStr(String payStr) {
        this.payStr = payStr;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
