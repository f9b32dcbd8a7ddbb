package com.fenvilin.pt.delivery;

import android.text.TextUtils;

/**
 * 支付宝支付结果。PayTask.pay() 返回的字符串形如
 * resultStatus={9000};memo={...};result={...}，这里把三段分别取出。
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // Empty or null input leaves resultStatus, memo and result all null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            }
            // The prefixes include "=", so "resultStatus={...}" doesn't also match "result=".
            if (resultParam.startsWith("result=")) {
                result = gatValue(resultParam, "result");
            }
            if (resultParam.startsWith("memo=")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    // key={value} 中取出 value
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between "key={" and the last "}", e.g. "resultStatus={9000}" gives
        // "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    /**
     * 9000 支付成功，8000 结果确认中，其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 支付宝返回的提示信息
     */
    public String getMemo() {
        return memo;
    }

    /**
     * 给用户看的结果说明，即支付宝返回的 memo
     */
    public String getResultMessage() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
