// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served by any registry). Alipay is
// a billing service and is not rebuilt: every payment answers unpaid, resultStatus "6001"
// (cancelled), unless a test has set another answer with setAnswerForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";
    private static volatile String testStatus;

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the resultStatus that the next payments answer with; null goes
     * back to unpaid. No code of the app calls this.
     */
    public static void setAnswerForTest(String resultStatus) {
        testStatus = resultStatus;
    }

    /** Answers as the SDK does, with the keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testStatus != null ? testStatus : UNPAID;
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", "");
        answer.put("memo", UNPAID.equals(status) ? "no payment service in this build" : "");
        return answer;
    }
}
