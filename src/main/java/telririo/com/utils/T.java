/*
 * Shows a Toast with a caller-chosen duration; ToastUtil calls it with the application context and
 * LENGTH_SHORT.
 */
package telririo.com.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class T {

    public static void show(Context context, CharSequence message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
