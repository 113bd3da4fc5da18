/*
 * Splits the raw string on ";" and keeps the brace contents of resultStatus and result; memo and
 * any other part are ignored, and absent ones stay null.
 */
package com.bramelio.unionpay.plugin.model;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 的结果串：resultStatus={..};memo={..};result={..}
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus must be tested first because it also starts with "result"; if the tests
            // were swapped, its part would fail the "result={" prefix check and overwrite result
            // with null.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            }
        }
    }

    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // lastIndexOf keeps inner braces, so "result={x{y}}" gives "x{y}" and "result={}" gives
        // ""; a part cut by a ";" inside braces, such as "result={a", gives null.
        int end = part.lastIndexOf("}");
        return part.startsWith(prefix) && end >= prefix.length() ? part.substring(prefix.length(), end) : null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
