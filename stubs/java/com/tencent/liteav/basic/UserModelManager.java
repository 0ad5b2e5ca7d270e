// Stand-in for the TUICalling module's user store (com.tencent.liteav, not served by any
// registry). Nothing in the app stores a user, so the model stays empty (no id, no signature).
package com.tencent.liteav.basic;

public class UserModelManager {
    private static final UserModelManager INSTANCE = new UserModelManager();
    private final UserModel userModel = new UserModel();

    public static UserModelManager getInstance() {
        return INSTANCE;
    }

    public UserModel getUserModel() {
        return userModel;
    }
}
