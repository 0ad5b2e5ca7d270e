// Stand-in for the X5 (TBS) web view's chrome-client types (com.tencent.smtt, not served by any
// registry).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    /** Tells the web view that a full-screen custom view was closed. */
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
