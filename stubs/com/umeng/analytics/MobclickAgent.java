// Stand-in for the Umeng analytics SDK (com.umeng.analytics), an outside analytics service that
// can't be had: only the members this app calls. It records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
