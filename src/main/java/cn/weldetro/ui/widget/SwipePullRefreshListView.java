/*
 * Pull-to-refresh list backed by a SwipeListView. It exposes rows as AddressEntry objects and
 * reports the SwipeListView's right view width.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.weldetro.model.AddressEntry;

import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 带下拉刷新的左拉删除控件
 */
public class SwipePullRefreshListView extends PullToRefreshListView {
	/**
	 * This is assigned only in createListView, which must have run before getAddressAt or
	 * getRightViewWidth is called.
	 */
	private SwipeListView listView;

	public SwipePullRefreshListView(Context context) {
		super(context);
	}

	public SwipePullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipePullRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public SwipePullRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public AddressEntry getAddressAt(int position){
		// Throws ClassCastException when the item at this position is not an AddressEntry.
		return (AddressEntry) listView.getItemAtPosition(position);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		listView = new SwipeListView(context, attrs);
		return listView;
	}

	public int getRightViewWidth() {
		return listView.getRightViewWidth();
	}

}
