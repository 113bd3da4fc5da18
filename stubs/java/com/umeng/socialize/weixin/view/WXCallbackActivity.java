// Stand-in for the Umeng share SDK's com.umeng.socialize.weixin.view.WXCallbackActivity (no registry
// serves the SDK). WeChat never calls back here (no sign-in or share is made), so it closes at once.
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
