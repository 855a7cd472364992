/*
 * Parses a payment result into three string fields, either from the semicolon-separated text or
 * from the key map. Both constructors leave every field as empty text and only overwrite keys they
 * find, so fields are never null and unknown keys are dropped.
 */
package app.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * Reads the answer of Alipay's PayTask: "resultStatus={9000};result={...};memo={...}" from pay,
 * or the same three keys as a map from payV2. A missing key reads as an empty string, so an empty
 * answer counts as not paid.
 */
class AlipayResultParser {
    /**
     * Empty defaults let callers compare the fields without null checks.
     */
    String resultStatus = "";
    String result = "";
    String memo = "";

    AlipayResultParser(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested before result, since "resultStatus=..." also starts with
            // "result"; swapped, the status would be lost and result set to empty text.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    AlipayResultParser(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            // A null map value is stored as empty text, keeping the fields non-null.
            String value = entry.getValue() == null ? "" : entry.getValue();
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = value;
            } else if ("result".equals(entry.getKey())) {
                result = value;
            } else if ("memo".equals(entry.getKey())) {
                memo = value;
            }
        }
    }

    /**
     * "memo={cancelled}" with key "memo" gives "cancelled"; the braces are optional.
     */
    private static String valueOf(String content, String key) {
        // Example: "resultStatus={9000}" with key "resultStatus" gives "9000"; lastIndexOf takes
        // the last brace, so braces nested inside a value stay in it.
        String prefix = key + "={";
        if (content.startsWith(prefix)) {
            int end = content.lastIndexOf('}');
            return end >= prefix.length() ? content.substring(prefix.length(), end) : content.substring(prefix.length());
        }
        String plain = key + "=";
        // Without braces "memo=abc" gives "abc"; a part lacking "key=" gives empty text.
        return content.startsWith(plain) ? content.substring(plain.length()) : "";
    }
}
