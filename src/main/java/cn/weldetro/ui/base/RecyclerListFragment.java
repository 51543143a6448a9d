/*
 * Drives a paged list built from a pull-to-refresh XRecyclerView, an adapter the subclass creates,
 * and a PageLoadingLayout that switches between loading, empty, error and content states. A
 * refresh resets pageIndex to 1 and calls loadFirstPage, while load-more increments it and calls
 * loadPage, then loadNextPage. Subclasses deliver results through setPageData, setData,
 * replacePageData or appendData, which update the adapter, enable load-more only while records
 * remain, and stop the spinners. onLoadError steps pageIndex back and shows either an error page
 * or a toast.
 */
package cn.weldetro.ui.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.weldetro.R;
import cn.weldetro.common.ui.PageLoadingLayout;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * The fragment itself is the adapter's click and long-click listener, and initViews wires it to
 * the adapter that createAdapter returns.
 */
public abstract class RecyclerListFragment<T> extends BaseFragment2 implements BaseListAdapter2.ItemLongClickListener, BaseListAdapter2.OnItemClickListener  {
    protected XRecyclerView recyclerView;
    private LinearLayout headerContainer;

    protected BaseListAdapter2<T> adapter;

    private PageLoadingLayout pageLoadingLayout;

    /**
     * Starts at 1 and moves forward before each load-more request, so a failed request relies on
     * onLoadError to step it back.
     */
    private int pageIndex = 1;

    private String errorMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    protected void initViews() {
        // findView casts to whatever type is assigned, so these ids must match the widget types in
        // fragment_recyclerview or a ClassCastException follows.
        headerContainer = (LinearLayout) findView(R.id.layout_header_container);
        onHeaderContainerReady(headerContainer);
        pageLoadingLayout = (PageLoadingLayout) findView(R.id.pageLoadingView);
        pageLoadingLayout.setEmptyMessage("暂无数据");
        pageLoadingLayout.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button calls loadFirstPage directly, without resetting pageIndex or
                // disabling load-more as onRefresh does.
                loadFirstPage();
            }
        });
        recyclerView = (XRecyclerView) findView(R.id.xRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setPullRefreshEnable(true);
        recyclerView.setPullLoadAutoEnable(true);
        recyclerView.setXRecyclerViewListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                RecyclerListFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                RecyclerListFragment.this.onLoadMore();
            }
        });

        //RV 添加滚动监听事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Runs before createAdapter, so subclasses can configure the RecyclerView here but the
        // adapter field is still null.
        onRecyclerViewReady(recyclerView);
        // createAdapter must not return null, because both listeners are set on its result
        // immediately.
        adapter = createAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void onRefresh() {
        pageIndex = 1;
        if (recyclerView != null) {
            // Load-more stays off during a refresh so reaching the end cannot request page 2
            // before page 1 returns; the data setters turn it back on.
            recyclerView.setPullLoadMoreEnable(false);
        }

        // The full-page loading view appears only when the list is empty; with items already
        // shown, the pull-refresh header is the only indicator.
        if (adapter != null && adapter.getItemCount() == 0) {
            showPageLoading();
        }
        loadFirstPage();
    }

    protected abstract  void loadFirstPage();

    public void onLoadMore() {
        // pageIndex moves first, so loadPage receives the new page: from 1 it requests 2, and a
        // failure restores 1 through onLoadError.
        pageIndex++;
        loadPage(pageIndex);
        loadNextPage();
    }

    /** Called after loadPage for each next page; the lists that page in their own way override it. */
    public void loadNextPage() {
    }

    protected abstract void loadPage(int pageIndex);

    protected  void setPageData(List<T> items,int totalSize,int pageSize) {
        // Page 1 replaces the list and later pages append to it; the third argument reaches those
        // methods as pageCount and is compared against pageIndex.
        if (getPageIndex() == 1) {
            replacePageData(items, totalSize, pageSize);
        } else {
            appendPageData(items, totalSize, pageSize);
        }
    }

    protected  void setData(List<T> items,int totalSize) {
        adapter.setData(items);
        int recordSize = adapter.getData().size();

        // Load-more stays on while the adapter holds fewer records than the total: 20 of 45
        // enables it, and 45 of 45 disables it.
        if (recordSize < totalSize) {
            recyclerView.setPullLoadMoreEnable(true);
        } else {
            recyclerView.setPullLoadMoreEnable(false);
        }
        // Code 0 marks success, so onLoadFinished chooses between the empty page and the content
        // page.
        onLoadFinished(0);
        adapter.notifyDataSetChanged();
    }

    protected  void replacePageData(List<T> items,int totalSize, int pageCount) {
        adapter.setData(items);
        int recordSize = adapter.getData().size();

        // Both conditions must hold: 20 of 45 records on page 3 of 3 still turns load-more off.
        if (recordSize < totalSize && getPageIndex() < pageCount) {
            recyclerView.setPullLoadMoreEnable(true);
        } else {
            recyclerView.setPullLoadMoreEnable(false);
        }
        onLoadFinished(0);
        adapter.notifyDataSetChanged();
    }

    protected  void appendData(List<T> items,int totalSize) {
        // addData keeps the earlier pages, so recordSize counts every page loaded so far; for
        // example, 20 + 20 = 40 of 45 keeps load-more on.
        adapter.addData(items);
        int recordSize = adapter.getData().size();

        if (recordSize < totalSize) {
            recyclerView.setPullLoadMoreEnable(true);
        } else {
            recyclerView.setPullLoadMoreEnable(false);
        }
        onLoadFinished(0);
        adapter.notifyDataSetChanged();
    }


    /**
     * Stops both spinners without touching the page state or the load-more flag.
     */
    protected  void stopRefreshAndLoad() {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    protected  void appendPageData(List<T> items,int totalSize, int pageCount) {
        adapter.addData(items);
        int recordSize = adapter.getData().size();

        // After appending page 2 of 2, load-more is off even with 40 of 45 records, because 2 is
        // not below 2.
        if (recordSize < totalSize && getPageIndex() < pageCount) {
            recyclerView.setPullLoadMoreEnable(true);
        } else {
            recyclerView.setPullLoadMoreEnable(false);
        }
        onLoadFinished(0);
        adapter.notifyDataSetChanged();
    }

    protected void onLoadError(String errorMessage) {
        this.errorMessage = errorMessage;

        // Undoes the increment from onLoadMore so the same page is requested next time; page 1 is
        // never lowered.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // An empty list gets the full error page with its retry button; a list with items keeps
        // showing them and only toasts the message.
        if (adapter.getItemCount() == 0) {
            pageLoadingLayout.setErrorMessage(errorMessage);
            pageLoadingLayout.showError();
        } else {
            pageLoadingLayout.showContent();
            showToast(errorMessage);
        }
        // Code 1 skips the empty/content switch, so the error state just set is not overwritten.
        onLoadFinished(1);
    }

    /**
     * A nonzero code leaves the page state as it is; every call stops both the refresh and the
     * load-more indicators.
     */
    private void onLoadFinished(int code) {
        if (code == 0) {
            if (adapter.getItemCount() == 0) {
                pageLoadingLayout.showEmpty();
            } else {
                pageLoadingLayout.showContent();
            }
        }
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    protected void showPageLoading() {
        pageLoadingLayout.showLoading();
    }

    protected XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected abstract BaseListAdapter2 createAdapter();

    /** The lists load in their own loadData, or on resume. */
    @Override
    protected void loadData() {
    }

    protected void onHeaderContainerReady(LinearLayout headerContainer) {

    }

    public PageLoadingLayout getPageLoadingLayout() {
        return pageLoadingLayout;
    }

    protected void onRecyclerViewReady(XRecyclerView recyclerView) {

    }

    /**
     * setPageData reads this to tell a first page from a next page, so it must still hold the
     * requested page when results arrive.
     */
    protected int getPageIndex() {
        return pageIndex;
    }

}
