/*
 * Measures the list with an AT_MOST height of Integer.MAX_VALUE >> 2 instead of the parent's
 * height. The bound is then never the limit, so the ListView grows to the full height of all its
 * rows rather than scrolling within a fixed height.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrolListview extends ListView {

    public NoScrolListview(Context context) {
        super(context);
    }

    public NoScrolListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrolListview(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
