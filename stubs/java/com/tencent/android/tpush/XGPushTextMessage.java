// Stand-in for Tencent XG push's XGPushTextMessage (a pass-through message): written here from the
// app's callers, not the real SDK. Built by XGPushBaseReceiver from the broadcast's extras.
package com.tencent.android.tpush;

/**
 * Unlike the XG SDK, there are no getTitle, getContent or getCustomContent.
 */
public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage[title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
