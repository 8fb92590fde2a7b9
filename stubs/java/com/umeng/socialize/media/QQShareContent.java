// Stand-in for Umeng social's QQShareContent: written here from the app's callers, not the real SDK.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
