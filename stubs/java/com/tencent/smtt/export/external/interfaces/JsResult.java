// Stand-in for the X5 (TBS) web view's JavaScript dialog answer (com.tencent.smtt, not served
// by any registry).
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
