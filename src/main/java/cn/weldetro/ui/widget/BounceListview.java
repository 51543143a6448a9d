package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The pull-to-refresh list of the address and suggestion lists.
 */
public class BounceListview extends PullToRefreshListView {

    public BounceListview(Context context) {
        super(context);
    }

    public BounceListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
