// Stand-in for the JMessage IM client (cn.jpush.im, not served by any registry). The IM service
// is a sign-in service and is not rebuilt: accounts live in this process only. Register, login
// and profile updates succeed locally so that the app's login goes on. It keeps the messages that
// other users send a user (delivered by a test's call, deliver) and answers the signed-in user's
// conversations and unread count from them; no chat screen reads them, so they stay unread. No
// events are sent. Callbacks run on the main thread, as the SDK's do.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
    /** The messages sent to each user name, oldest first: sender, text, time. */
    private static final Map<String, List<Object[]>> inbox = new HashMap<>();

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

    /** A message from another user to a user (a test's call, or the start command's step message), kept unread. */
    public static synchronized void deliver(String fromUser, String toUser, String text) {
        if (!inbox.containsKey(toUser)) {
            inbox.put(toUser, new ArrayList<Object[]>());
        }
        inbox.get(toUser).add(new Object[]{fromUser, text, System.currentTimeMillis()});
    }

    /** The messages sent to the signed-in user, all unread. */
    public static synchronized int getAllUnReadMsgCount() {
        int unread = 0;
        for (Conversation c : getConversationList()) {
            unread += c.getUnReadMsgCnt();
        }
        return unread;
    }

    /** The signed-in user's conversations, one a sender (titled by its nickname, else its name), latest first. */
    public static synchronized List<Conversation> getConversationList() {
        List<Object[]> messages = myInfo == null ? null : inbox.get(myInfo.getUserName());
        Map<String, Object[]> latest = new LinkedHashMap<>();
        for (int i = messages == null ? -1 : messages.size() - 1; i >= 0; i--) {
            Object[] m = messages.get(i);
            if (!latest.containsKey(m[0])) {
                latest.put((String) m[0], new Object[]{m[1], m[2], 0});
            }
            latest.get(m[0])[2] = (Integer) latest.get(m[0])[2] + 1;
        }
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, Object[]> e : latest.entrySet()) {
            UserInfo sender = profiles.get(e.getKey());
            String title = sender != null && !sender.getNickname().isEmpty() ? sender.getNickname() : e.getKey();
            list.add(new Conversation(title, (String) e.getValue()[0], (Long) e.getValue()[1], (Integer) e.getValue()[2]));
        }
        return list;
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
