// Stand-in for the TUICalling module's call API type (com.tencent.liteav, not served by any
// registry).
package com.tencent.liteav.trtccalling.model;

public interface TUICalling {
    enum Type {
        VIDEO, AUDIO
    }
}
