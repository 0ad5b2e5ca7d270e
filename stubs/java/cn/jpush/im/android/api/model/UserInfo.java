// Stand-in for JMessage's user profile (cn.jpush.im, not served by any registry): the profile
// that the local stand-in JMessageClient keeps for a registered user. No avatar is ever stored.
package cn.jpush.im.android.api.model;

import java.io.File;
import java.io.Serializable;

import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The profile fields that updateMyInfo can change. */
    public enum Field {
        nickname, address
    }

    private final String userName;
    private final String appKey;
    private String nickname = "";
    private String address = "";

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname == null ? "" : nickname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    /** The cached avatar file; none is kept, so null. */
    public File getAvatarFile() {
        return null;
    }

    /** Answers an error code at once: there is no avatar to fetch. */
    public void getAvatarBitmap(GetAvatarBitmapCallback callback) {
        callback.gotResult(1, "no avatar", null);
    }
}
