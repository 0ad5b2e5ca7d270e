package com.obdator.nz.bookkeeping.ui.shoppingmall.bean;

import java.util.Map;

/**
 * The answer of an Alipay app payment (PayTask.payV2), read from its map: resultStatus 9000 paid,
 * 6001 cancelled; result is the signed answer to check on the server.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
