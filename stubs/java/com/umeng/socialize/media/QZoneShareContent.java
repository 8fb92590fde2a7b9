// Stand-in for Umeng social's QZoneShareContent: written here from the app's callers, not the real SDK.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
