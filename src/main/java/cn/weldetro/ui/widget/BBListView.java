package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The pull-to-refresh list of the courier and nearby lists.
 */
public class BBListView extends PullToRefreshListView {

    public BBListView(Context context) {
        super(context);
    }

    public BBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
