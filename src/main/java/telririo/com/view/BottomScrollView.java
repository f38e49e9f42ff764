/*
 * Notifies one registered listener, always with true, when a downward scroll brings the first
 * child's bottom edge into view.
 */
package telririo.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动到底部时回调 OnScrollToBottomListener(isBottom 为 true)
 */
public class BottomScrollView extends ScrollView {
    private OnScrollToBottomListener onScrollToBottomListener;

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // Only a downward move counts, and any later downward step that still meets the test fires
        // again. Example: child 1000 px tall, no padding, view 400 px tall: the call goes out once
        // t reaches 600.
        if (onScrollToBottomListener != null && child != null && t > oldt
                && t + getHeight() >= child.getHeight() + getPaddingTop() + getPaddingBottom()) {
            onScrollToBottomListener.onScrollBottomListener(true);
        }
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        onScrollToBottomListener = listener;
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
