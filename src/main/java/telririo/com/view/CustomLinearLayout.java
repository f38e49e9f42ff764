/*
 * A LinearLayout that passes on the XML constructor and adds no behaviour.
 */
package telririo.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 图片页的容器, 无额外行为
 */
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
