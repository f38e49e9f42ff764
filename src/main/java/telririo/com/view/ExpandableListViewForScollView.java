package telririo.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Adds no behavior of its own; each constructor forwards to the matching ExpandableListView one.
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

}
