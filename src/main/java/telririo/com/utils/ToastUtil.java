package telririo.com.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短 Toast; 回调里的 context 可能已为 null(fragment 已脱离), 这时不提示
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }
        T.show(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
    }
}
