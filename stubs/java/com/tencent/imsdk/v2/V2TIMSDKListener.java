// Stand-in for Tencent IM SDK's connection listener (com.tencent.imsdk.v2, not served by any
// registry). With no IM server, neither event is ever sent.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
