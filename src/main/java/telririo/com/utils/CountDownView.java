/*
 * Skip-button text that counts down once a second after start(). The tick Runnable posts itself
 * again on the view's own queue until left reaches 0. start cancels any pending tick before
 * resetting left, so calling it twice does not run two countdowns, and detaching from the window
 * cancels the pending tick.
 */
package telririo.com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 启动页的跳过按钮: start() 后每秒显示"跳过 N", 倒数结束只剩"跳过"。
 * 点击由调用方设置; 页面何时离开由 AdvertActivity 自己的计时决定。
 */
public class CountDownView extends TextView {
    private static final int SECONDS = 5;  //与广告展示的5秒一致
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: start shows "跳过 5", then "跳过 4" down to "跳过 1" one second apart, and "跳过"
            // five seconds after start.
            if (left > 0) {
                setText("跳过 " + left);
                left--;
                postDelayed(this, 1000);
            } else {
                setText("跳过");
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setText("跳过");
    }

    public void start() {
        removeCallbacks(tick);
        left = SECONDS;
        tick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
