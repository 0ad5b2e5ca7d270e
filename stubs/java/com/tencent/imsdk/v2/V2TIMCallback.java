// Stand-in for Tencent IM SDK's result callback (com.tencent.imsdk.v2, not served by any
// registry).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
