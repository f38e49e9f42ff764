/*
 * Info-level logging under one fixed tag, so all app messages filter together.
 */
package telririo.com.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class L {
    private static final String TAG = "sdnews";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
