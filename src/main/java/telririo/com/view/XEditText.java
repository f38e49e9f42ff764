/*
 * An EditText that reports taps on its left or right compound drawable to listeners. Callers
 * register a DrawableLeftListener or DrawableRightListener through the setters. On finger lift,
 * onTouchEvent checks whether the x position lies within a drawable's width of the matching edge;
 * if it does, it calls that listener and consumes the event. Every other touch, and any tap
 * outside both zones, gets normal EditText handling.
 */
package telririo.com.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 自定义EditText，可根据需求添加自己需要的扩展
 *
 */
public class XEditText extends EditText {

    /**
     * Indexes into getCompoundDrawables(), which returns the drawables in left, top, right, bottom
     * order; only the left and right entries are read.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    /**
     * Null until set; while a side's listener is null, that side is not hit-tested at all.
     */
    private DrawableLeftListener mLeftListener;

    private DrawableRightListener mRightListener;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21, hence the TargetApi mark.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 左侧drawable监听
     *
     * @param listener
     */
    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    /**
     * 右侧drawable监听
     *
     * @param listener
     */
    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    /**
     * drawableLeft
     */
    public interface DrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }

    /**
     * drawableRight
     */
    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only the lift is tested, so DOWN and MOVE still reach the EditText. Right is checked
            // before left, so on a view narrow enough for both zones to overlap, the right
            // listener wins.
            case MotionEvent.ACTION_UP:
                if (mRightListener != null) {
                    Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                    // The hit area is the drawable's width back from the view's right edge. For
                    // example, view width 600 and drawable width 48 accept x from 552 up. Padding
                    // is not added.
                    if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
                        mRightListener.onDrawableRightClick(this);
                        // Returning true keeps this UP from reaching super, so the EditText's own
                        // tap handling does not run for a drawable tap.
                        return true;
                    }
                }
                if (mLeftListener != null) {
                    Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
                    // The left side uses the mirror test: drawable width 48 accepts x up to 48.
                    if (drawableLeft != null && event.getX() <= drawableLeft.getBounds().width()) {
                        mLeftListener.onDrawableLeftClick(this);
                        return true;
                    }
                }
                break;
            default:
                break;
        }

        // Reached for every other action, and for an UP outside both drawable zones or with no
        // listener set.
        return super.onTouchEvent(event);
    }

}
