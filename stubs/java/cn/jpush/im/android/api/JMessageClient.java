// Stand-in for the JMessage IM client (cn.jpush.im, not served by any registry). The IM service
// is a sign-in service and is not rebuilt: accounts live in this process only. Register, login
// and profile updates succeed locally so that the app's login goes on; no messages or events
// ever arrive. Callbacks run on the main thread, as the SDK's do.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    /** Login answer for a user name that was never registered; the app then registers it. */
    static final int USER_NOT_EXIST = 801003;
    static final int WRONG_PASSWORD = 801004;
    /** Register answer for a user name already taken; the app takes it as done. */
    static final int USER_EXISTS = 899001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, UserInfo> profiles = new HashMap<>();
    private static UserInfo myInfo;

    private JMessageClient() {
    }

    /** Nothing to set up: the accounts live in this process. */
    public static void init(Context context, boolean msgRoaming) {
    }

    public static void register(String userName, String password, BasicCallback callback) {
        register(userName, password, null, callback);
    }

    public static void register(String userName, String password, RegisterOptionalUserInfo optional,
            BasicCallback callback) {
        synchronized (JMessageClient.class) {
            if (passwords.containsKey(userName)) {
                answer(callback, USER_EXISTS, "user exists");
                return;
            }
            passwords.put(userName, password);
            UserInfo info = new UserInfo(userName, "");
            if (optional != null) {
                info.setNickname(optional.getNickname());
            }
            profiles.put(userName, info);
        }
        answer(callback, 0, "Success");
    }

    public static void login(String userName, String password, BasicCallback callback) {
        synchronized (JMessageClient.class) {
            if (!passwords.containsKey(userName)) {
                answer(callback, USER_NOT_EXIST, "user not exist");
                return;
            }
            if (!passwords.get(userName).equals(password)) {
                answer(callback, WRONG_PASSWORD, "invalid password");
                return;
            }
            myInfo = profiles.get(userName);
        }
        answer(callback, 0, "Success");
    }

    public static synchronized void logout() {
        myInfo = null;
    }

    /** The signed-in user's profile, or null when no one is signed in. */
    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    /** Stores the given field of info into the signed-in user's profile. */
    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        synchronized (JMessageClient.class) {
            if (myInfo == null) {
                answer(callback, USER_NOT_EXIST, "not logged in");
                return;
            }
            if (field == UserInfo.Field.nickname) {
                myInfo.setNickname(info.getNickname());
            } else if (field == UserInfo.Field.address) {
                myInfo.setAddress(info.getAddress());
            }
        }
        answer(callback, 0, "Success");
    }

    /** No messages arrive, so none is unread. */
    public static int getAllUnReadMsgCount() {
        return 0;
    }

    /** No messages arrive, so there are no conversations. */
    public static List<Conversation> getConversationList() {
        return new ArrayList<>();
    }

    /** Nothing sends events, so receivers are not kept. */
    public static void registerEventReceiver(Object receiver) {
    }

    public static void unRegisterEventReceiver(Object receiver) {
    }

    private static void answer(final BasicCallback callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, message);
            }
        });
    }
}
