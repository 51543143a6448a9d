// Stand-in for handmark Android-PullToRefresh extras: a ListFragment whose list is a PullToRefreshListView.
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends ListFragment {

	private PullToRefreshListView pullToRefreshListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		ListView plainList = (ListView) layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) plainList.getParent();
		int index = parent.indexOfChild(plainList);
		parent.removeViewAt(index);
		pullToRefreshListView = new PullToRefreshListView(inflater.getContext());
		parent.addView(pullToRefreshListView, index, plainList.getLayoutParams());
		return layout;
	}

	public final PullToRefreshListView getPullToRefreshListView() {
		return pullToRefreshListView;
	}
}
