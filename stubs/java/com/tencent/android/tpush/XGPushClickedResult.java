// Stand-in for Tencent XG push's XGPushClickedResult: written here from the app's callers, not the
// real SDK. Built by XGPushBaseReceiver from the broadcast's extras; action type 0 means the
// notification was clicked, 2 that it was cleared.
package com.tencent.android.tpush;

/**
 * Unlike the XG SDK, this result has no getMsgId, getTitle or getContent.
 */
public class XGPushClickedResult {
    private final long actionType;
    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;

    XGPushClickedResult(long actionType, long msgId, String title, String content, String customContent) {
        this.actionType = actionType;
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult[actionType=" + actionType + ", msgId=" + msgId + ", title=" + title
                + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
