// Stand-in for the PagerSlidingTabStrip library (com.astuetz): the version that can be had lacks
// members this app calls, so this replaces it with only the members the app calls, written from
// its callers. A tab strip with one tab per page title of a ViewPager's adapter.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int currentPosition;

    // Heights, widths and padding are in pixels; text sizes are in sp, as TextView.setTextSize.
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight = 8;
    private int underlineHeight = 2;
    private int dividerWidth = 1;
    private int dividerPadding = 12;
    private int tabPadding = 24;
    private int textSize = 12;
    private int selectedTextSize = 12;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;

    /**
     * Reads no XML attributes from attrs, unlike the library, which takes its colours and sizes
     * from them; the library also scales its default sizes by screen density, where these defaults
     * stay raw pixels.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Only a page selection moves the indicator here; the library also slides it along while
        // the user drags between pages.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter's page titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter gives no tabs here, unlike the library, whose setViewPager
        // throws IllegalStateException in that case.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                    select(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        select(pager.getCurrentItem());
    }

    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setTabPaddingLeftRight(int tabPadding) {
        this.tabPadding = tabPadding;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setPadding(tabPadding, 0, tabPadding, 0);
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyles();
    }

    public void setSelectedTabTextSize(int selectedTextSize) {
        this.selectedTextSize = selectedTextSize;
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    private void select(int position) {
        currentPosition = Math.max(0, Math.min(position, tabsContainer.getChildCount() - 1));
        updateTabStyles();
        final View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Keeps the selected tab in view, centred where the strip allows.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentPosition;
            // Sizes go in as sp here, unlike the library, which sets tab text sizes in pixels.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
            tab.setTextColor(selected ? selectedTextColor : textColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        paint.setColor(indicatorColor);
        canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            int right = tabsContainer.getChildAt(i).getRight();
            canvas.drawRect(right, dividerPadding, right + dividerWidth, height - dividerPadding, paint);
        }
    }
}
