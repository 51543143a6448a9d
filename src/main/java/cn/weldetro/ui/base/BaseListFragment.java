package cn.weldetro.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Fragment that is one pull-to-refresh list: pulling down calls refresh, reaching the last row
 * calls loadMore, a tap on a row calls onItemClick.
 */
public abstract class BaseListFragment extends SimpleFragment implements AdapterView.OnItemClickListener {

    protected PullToRefreshListView refreshListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list itself is returned as the fragment's whole view.
        refreshListView = new PullToRefreshListView(getActivity());
        // these lists show no "loading more" row: nothing here would hide it once a page has come
        refreshListView.getRefreshableView().removeFooterView(refreshListView.getFooterLoadingView());
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        // Called each time the last row comes into view. Whether a load is running or the list is
        // at its end is up to the subclass to track.
        refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        });
        // Rows go to this fragment's onItemClick.
        refreshListView.setOnItemClickListener(this);
        return refreshListView;
    }

    protected abstract void refresh();

    protected abstract void loadMore();
}
