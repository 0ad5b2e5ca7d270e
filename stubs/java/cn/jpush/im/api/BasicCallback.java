// Stand-in for JMessage's result callback (cn.jpush.im, not served by any registry): code 0 is
// success, any other code is an error described by the message.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
