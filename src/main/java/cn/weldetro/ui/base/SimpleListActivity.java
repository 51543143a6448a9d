package cn.weldetro.ui.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.ui.adapter.BaseListAdapter2;
import cn.weldetro.common.ui.xrecyclerview.XRecyclerView;
import cn.weldetro.ui.adapter.base.RecyclerBaseAdapter;

/**
 * Paged list screen: the list of createAdapter with pull-down refresh (onRefresh) and load-more
 * (onLoadMore with the next page), the footer of createFooterView and, while the list is empty,
 * the view of createEmptyView. The requests report through ListRequestCallback, which ends the
 * refresh or load-more when they finish.
 */
public abstract class SimpleListActivity extends SimpleActivity implements BaseListAdapter2.OnItemClickListener, RecyclerBaseAdapter.OnItemClickListener<Object> {

    /** How the empty view is laid out: centred in the list area, or filling it. */
    public enum EmptyViewLayoutType {
        CENTER, FULL_SCREEN
    }

    protected XRecyclerView recyclerView;
    /**
     * The last page loaded. It starts at 1 and changes only through setPageIndex, so without that
     * call every load-more asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * Read only in initViews, so setEmptyViewLayoutType takes effect only when called before it.
     */
    private EmptyViewLayoutType emptyViewLayoutType = EmptyViewLayoutType.CENTER;

    /** Ends the pull-down refresh and the load-more once a page request finishes. */
    public abstract class ListRequestCallback<T> extends ResponseCallback<T> {
        @Override
        public void onFinish() {
            // Both are stopped because the callback does not know which gesture started the
            // request.
            recyclerView.stopRefresh();
            recyclerView.stopLoadMore();
        }
    }

    /** A BaseListAdapter2 reports clicks by position (onItemClick(View, int)), a RecyclerBaseAdapter by item (onItemClick(View, Object)). */
    public abstract RecyclerView.Adapter createAdapter();

    public abstract void onRefresh();

    public abstract void onLoadMore(int page);

    public View createFooterView() {
        return null;
    }

    public View createEmptyView() {
        return null;
    }

    public void addItemDecoration() {
    }

    @Override
    protected void initViews() {
        // The frame stacks the list and the empty view, so the empty view lies over the list area.
        FrameLayout content = new FrameLayout(this);
        recyclerView = new XRecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        content.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(content);
        addItemDecoration();
        View footer = createFooterView();
        if (footer != null) {
            recyclerView.addFooterView(footer);
        }
        View empty = createEmptyView();
        if (empty != null) {
            // FULL_SCREEN fills the frame; CENTER wraps the view and the gravity centres it.
            int size = emptyViewLayoutType == EmptyViewLayoutType.FULL_SCREEN ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            content.addView(empty, new FrameLayout.LayoutParams(size, size, android.view.Gravity.CENTER));
            recyclerView.setEmptyView(empty);
        }
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                SimpleListActivity.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                // For example, after setPageIndex(3) a load-more asks for page 4.
                SimpleListActivity.this.onLoadMore(pageIndex + 1);
            }
        });
        RecyclerView.Adapter adapter = createAdapter();
        // Any other adapter gets no click listener, so neither onItemClick is called for it.
        if (adapter instanceof BaseListAdapter2) {
            ((BaseListAdapter2) adapter).setOnItemClickListener(this);
        } else if (adapter instanceof RecyclerBaseAdapter) {
            ((RecyclerBaseAdapter) adapter).setOnItemClickListener(this);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemClick(View view, Object item) {
    }

    public void setEmptyViewLayoutType(EmptyViewLayoutType type) {
        emptyViewLayoutType = type;
    }

    /**
     * recyclerView is created in initViews, so this works only after it has run.
     */
    public void setItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /** The page last loaded; load-more asks for the one after it. */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * false turns off load-more, so no further page is asked for. This also works only after
     * initViews.
     */
    public void setHasMore(boolean hasMore) {
        recyclerView.setPullLoadMoreEnable(hasMore);
    }
}
