/*
 * Pull-to-refresh list whose inner list is a SwipeListView. It adds helpers that read a row as a
 * GoodsEntry, jump to a row, and report the SwipeListView's right view width.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.weldetro.model.GoodsEntry;

import com.handmark.pulltorefresh.library.PullToRefreshBase.AnimationStyle;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 带下拉刷新的左拉删除控件
 */
public class SwipeGoodsPullRefreshListView extends PullToRefreshListView {
	/**
	 * This is set only in createListView, and every other method dereferences it, so each of them
	 * needs that call to have run.
	 */
	private SwipeListView listView;

	public SwipeGoodsPullRefreshListView(Context context) {
		super(context);
	}

	public SwipeGoodsPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeGoodsPullRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public SwipeGoodsPullRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public GoodsEntry getGoodsAt(int position) {
		// The cast throws ClassCastException if the adapter's item at this position is not a
		// GoodsEntry.
		return (GoodsEntry) listView.getItemAtPosition(position);
	}

	public void selectItem(int selection) {
		listView.setSelection(selection);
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
