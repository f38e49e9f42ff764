// Stand-in for the Umeng push SDK (com.umeng.message), an outside push service that can't be had:
// only the members this app calls. It registers nothing and delivers no messages.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }

    public void onAppStart() {
    }
}
