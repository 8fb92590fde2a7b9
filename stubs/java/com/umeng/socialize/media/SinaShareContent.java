// Stand-in for Umeng social's SinaShareContent: written here from the app's callers, not the real SDK.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
