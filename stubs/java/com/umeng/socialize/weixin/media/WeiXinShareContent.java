// Stand-in for Umeng social's WeiXinShareContent: written here from the app's callers, not the real SDK.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
