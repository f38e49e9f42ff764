package telririo.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView for use inside a scroll view: it measures itself tall enough for all its
 * rows, so the scroll view scrolls them instead of the list clipping them.
 */
public class ExpandableListViewForScollView extends ExpandableListView {
   
	public ExpandableListViewForScollView(Context context) {
		super(context);
	}
	
	public ExpandableListViewForScollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public ExpandableListViewForScollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
