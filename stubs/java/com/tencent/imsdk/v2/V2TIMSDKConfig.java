// Stand-in for Tencent IM SDK's settings (com.tencent.imsdk.v2, not served by any registry; the
// real SDK is a native IM service).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_DEBUG = 3;
    private int logLevel;

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
}
