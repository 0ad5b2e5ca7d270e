// Stand-in for JMessage's conversation (cn.jpush.im, not served by any registry): a chat with one
// user, as the stand-in client answers it from the messages that it keeps.
package cn.jpush.im.android.api.model;

public class Conversation {
    private final String title;
    private final String latestText;
    private final long lastMsgDate;
    private final int unReadMsgCnt;

    public Conversation(String title, String latestText, long lastMsgDate, int unReadMsgCnt) {
        this.title = title;
        this.latestText = latestText;
        this.lastMsgDate = lastMsgDate;
        this.unReadMsgCnt = unReadMsgCnt;
    }

    public String getTitle() {
        return title;
    }

    public String getLatestText() {
        return latestText;
    }

    public long getLastMsgDate() {
        return lastMsgDate;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }
}
