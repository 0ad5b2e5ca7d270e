// Stand-in for the TUICalling module's signed-in user (com.tencent.liteav, not served by any
// registry): the IM user id and its signature.
package com.tencent.liteav.basic;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String userId;
    public String userSig;
}
