// Stand-in for handmark Android-PullToRefresh (the app's fork with getFooterLoadingView()): a ListView that
// refreshes when pulled and calls OnLastItemVisibleListener when its last row scrolls into view. As the library's
// list-view extras do, the list holds a header loading row (position 0, not selectable) and a footer loading row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private LinearLayout footerLoadingView;
	private OnLastItemVisibleListener lastItemVisibleListener;
	private boolean lastItemVisible;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	protected ListView createListView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = createListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.addHeaderView(new FrameLayout(context), null, false);
		footerLoadingView = new LinearLayout(context);
		footerLoadingView.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context);
		footerLoadingView.addView(progress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(context);
		text.setText("正在加载...");
		footerLoadingView.addView(text);
		listView.addFooterView(footerLoadingView, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				boolean visible = totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				if (visible && !lastItemVisible && lastItemVisibleListener != null) {
					lastItemVisibleListener.onLastItemVisible();
				}
				lastItemVisible = visible;
			}
		});
		return listView;
	}

	/** The "loading more" row under the list; the callers show or hide it. */
	public View getFooterLoadingView() {
		return footerLoadingView;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() instanceof ViewGroup) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		getRefreshableViewWrapper().addView(emptyView);
		getRefreshableView().setEmptyView(emptyView);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getCount();
		if (count == 0 || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() >= count - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
