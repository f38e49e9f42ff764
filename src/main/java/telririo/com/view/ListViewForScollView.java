/*
 * A ListView that ignores the height it is offered and measures with an AT_MOST spec of
 * Integer.MAX_VALUE >> 2, so it takes the height of all its rows inside a scrolling parent.
 */
package telririo.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView: 按全部内容测量高度
 */
public class ListViewForScollView extends ListView {

    public ListViewForScollView(Context context) {
        super(context);
    }

    public ListViewForScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size within the bits a MeasureSpec has for size, because its top two
        // bits carry the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
