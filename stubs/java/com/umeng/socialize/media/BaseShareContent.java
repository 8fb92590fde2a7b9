// Stand-in for the common base of Umeng social's share-content classes: written here from the app's
// callers, not the real SDK. It keeps the title, text, target URL and image it is given.
package com.umeng.socialize.media;

public class BaseShareContent {
    private String title;
    private String shareContent;
    private String targetUrl;
    private UMImage shareMedia;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage shareMedia) {
        this.shareMedia = shareMedia;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + title + ", " + shareContent + ", " + targetUrl + ", " + shareMedia + "]";
    }
}
