// Stand-in for Umeng social's WXCallbackActivity (base of the app's wxapi.WXEntryActivity): written
// here from the app's callers, not the real SDK. There is no WeChat client to answer, so the
// callback screen has nothing to hand on and closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
