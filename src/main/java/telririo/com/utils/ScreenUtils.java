/*
 * Static pixel measurements read from the context's resources. getStatusBarHeight looks up the
 * framework dimension "status_bar_height" by name; getIdentifier returns 0 when the resource is
 * not found.
 */
package telririo.com.utils;

import android.content.Context;

/**
 * 屏幕相关工具
 */
public class ScreenUtils {

    //屏幕宽度(px)
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //状态栏高度(px), 取不到时为0
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
