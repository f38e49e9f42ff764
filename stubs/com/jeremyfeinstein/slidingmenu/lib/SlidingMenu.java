// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which can't be had:
// only the members this app calls, written from its callers. A FrameLayout that holds the
// activity's content and a menu view that toggle() shows or hides on the side setMode names.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_NONE = 2;

    /** The menu slides over the content area only (the window decor stays). */
    public static final int SLIDING_CONTENT = 1;

    private int mode = LEFT;
    private int behindWidth = LayoutParams.MATCH_PARENT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float behindScrollScale;
    private View menu;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutMenu();
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setBehindWidth(int behindWidth) {
        this.behindWidth = behindWidth;
        layoutMenu();
    }

    public void setBehindScrollScale(float behindScrollScale) {
        this.behindScrollScale = behindScrollScale;
    }

    /**
     * Moves the views of the activity's content frame into this container, below the menu, and
     * puts this container in the content frame.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        int index = 0;
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            addView(child, index++);
        }
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu layout with the activity's inflater, so its fragment tags work. */
    public void setMenu(int res) {
        if (menu != null) {
            removeView(menu);
        }
        menu = LayoutInflater.from(getContext()).inflate(res, this, false);
        // Taps on the menu's empty space must not reach the content beneath it.
        menu.setClickable(true);
        menu.setVisibility(View.GONE);
        addView(menu);
        layoutMenu();
    }

    public View getMenu() {
        return menu;
    }

    public void toggle() {
        if (menu != null) {
            menu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
        }
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    private void layoutMenu() {
        if (menu != null) {
            menu.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT,
                    mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
        }
    }
}
