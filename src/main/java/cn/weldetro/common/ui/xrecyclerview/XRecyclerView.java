/*
 * Wraps the caller's adapter in a WrapAdapter with these rows in order: the refresh header at
 * position 0, the added header views, the caller's items, the added footer views, and the load
 * footer last. An observer on the caller's adapter forwards its changes, shifted by headerCount().
 * While the list is at its top, a drag grows the refresh header; releasing it past the header's
 * height enters the refreshing state and calls onRefresh. When scrolling stops at the last item,
 * the footer shows and onLoadMore is called. The refreshing and loadingMore flags stay set until
 * the caller ends them with stopRefresh or stopLoadMore, and they block a second start in the
 * meantime.
 */
package cn.weldetro.common.ui.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-down refresh (XRecyclerViewHeader), load-more at the end
 * (XRecyclerViewFooter), extra header and footer views and an empty view. The adapter set is
 * wrapped so the extra rows come before and after its items.
 */
public class XRecyclerView extends RecyclerView {

    /** Told when the list is pulled down far enough, and when its end is reached. */
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface XRecyclerViewListener extends LoadingListener {
    }

    /**
     * Negative view types keep the extra rows apart from the caller's own types; each added header
     * takes TYPE_HEADER_BASE minus its index, and each footer TYPE_FOOTER_BASE minus its index.
     */
    private static final int TYPE_REFRESH_HEADER = -1001;
    private static final int TYPE_LOAD_FOOTER = -1002;
    private static final int TYPE_HEADER_BASE = -2000;
    private static final int TYPE_FOOTER_BASE = -3000;
    /**
     * Finger travel is divided by this, so a 60 px drag grows the header by 30 px.
     */
    private static final float DRAG_RATE = 2f;

    private XRecyclerViewHeader refreshHeader;
    private XRecyclerViewFooter loadFooter;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View emptyView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Inner positions are shifted past the refresh header and the added headers: with two
            // added headers, inner item 0 sits at wrapped position 3.
            wrapAdapter.notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new XRecyclerViewHeader(context);
        loadFooter = new XRecyclerViewFooter(context);
        // The footer starts hidden and is shown only when loading more begins.
        loadFooter.hide();
    }

    public void setXRecyclerViewListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnable(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        setPullRefreshEnable(enabled);
    }

    public void setPullLoadMoreEnable(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (!enabled) {
            // Turning it back on does not show the footer; it appears only once a load starts.
            loadFooter.hide();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        setPullLoadMoreEnable(enabled);
    }

    /** Loading more starts by itself when the end shows; the same switch as setPullLoadMoreEnable. */
    public void setPullLoadAutoEnable(boolean enabled) {
        setPullLoadMoreEnable(enabled);
    }

    /** Kept for callers that pick a progress style; the header and footer have one style. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // Before an adapter is set, the view is only stored; afterwards the wrapper is refreshed
        // to pick up the new row.
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void addBottomView(View view) {
        addFooterView(view);
    }

    /** Shown instead of this list while the adapter has no items. */
    public void setEmptyView(View view) {
        this.emptyView = view;
        updateEmptyView();
    }

    /** Ends the pull-down refresh: the header folds away. */
    public void stopRefresh() {
        refreshing = false;
        // States as used here: 0 while idle or pulled short, 1 once pulled past headerHeight, 2
        // while refreshing.
        refreshHeader.setState(0);
        refreshHeader.setVisiableHeight(0);
    }

    public void refreshComplete() {
        stopRefresh();
    }

    /** Ends loading more: the footer goes back to its normal state. */
    public void stopLoadMore() {
        loadingMore = false;
        loadFooter.setState(0);
        loadFooter.hide();
    }

    public void loadMoreComplete() {
        stopLoadMore();
    }

    private int headerCount() {
        // The added one counts the refresh header row, which is always present at position 0.
        return headerViews.size() + 1;
    }

    private void updateEmptyView() {
        if (emptyView != null && wrapAdapter != null) {
            // Reads the caller's adapter, because the wrapper always has at least the refresh
            // header and load footer rows.
            boolean empty = wrapAdapter.adapter.getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            // Detaches the observer from the previous caller adapter so that its later changes no
            // longer reach the new wrapper.
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();
    }

    @Override
    public Adapter getAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.adapter;
    }

    /** Extra rows take a whole line in a grid. */
    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, header and footer rows take all 3 spans and each
                    // item takes 1.
                    return wrapAdapter != null && wrapAdapter.isExtra(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * At the top while the refresh header's row is laid out at the list's top edge. (Not canScrollVertically(-1):
     * the row is 0 px high until pulled, so the layout manager counts no row as shown before the first item and
     * reports an offset of one row even at the very top.)
     */
    private boolean isOnTop() {
        View row = (View) refreshHeader.getParent();
        return row != null && row.getParent() == this && row.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            // Covers a MOVE that arrives without a DOWN seen first, giving a zero delta instead of
            // a jump.
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (pullRefreshEnabled && !refreshing && isOnTop()) {
                    int height = refreshHeader.getVisiableHeight() + (int) (deltaY / DRAG_RATE);
                    // Also runs while the header is already showing, so dragging back up shrinks
                    // the header instead of scrolling the list.
                    if (height > 0 || refreshHeader.getVisiableHeight() > 0) {
                        refreshHeader.setVisiableHeight(height);
                        refreshHeader.setState(height > refreshHeader.headerHeight ? 1 : 0);
                        // Consuming the move keeps the list from scrolling while the header is
                        // being pulled.
                        return true;
                    }
                }
                break;
            default:
                // Reached on UP, CANCEL and any other action; the pull ends and the next touch
                // starts afresh.
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && isOnTop() && refreshHeader.getVisiableHeight() > 0) {
                    // If headerHeight were 100 px, a 250 px drag gives a height of 125, so release
                    // starts a refresh with the header held at 100; a 150 px drag gives 75, and
                    // the header folds to 0.
                    if (refreshHeader.getVisiableHeight() > refreshHeader.headerHeight) {
                        refreshing = true;
                        refreshHeader.setState(2);
                        refreshHeader.setVisiableHeight(refreshHeader.headerHeight);
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                        }
                    } else {
                        refreshHeader.setVisiableHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only an idle list with a listener, with load-more on and no load or refresh running, can
        // start loading.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadMoreEnabled || loadingMore || refreshing
                || wrapAdapter == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible = layoutManager instanceof LinearLayoutManager
                ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : -1;
        // The threshold is the last caller item. With the refresh header plus one added header, 10
        // items and one footer, the wrapper has 14 rows and the threshold is 14 - 2 - 1 = 11, the
        // position of item 9. Layouts not based on LinearLayoutManager give -1 and never load
        // more, and neither does an empty caller adapter.
        if (layoutManager != null && layoutManager.getChildCount() > 0
                && lastVisible >= wrapAdapter.getItemCount() - 2 - footerViews.size()
                && wrapAdapter.adapter.getItemCount() > 0) {
            loadingMore = true;
            loadFooter.show();
            loadFooter.setState(2);
            loadingListener.onLoadMore();
        }
    }

    /** The adapter shown: refresh header, extra headers, the items, extra footers, load footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {

        /**
         * The caller's adapter, used raw so that any of its view holder types can pass through.
         */
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        boolean isExtra(int position) {
            return position < headerCount() || position >= headerCount() + adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // The final 1 is the load footer row, which is counted even while it is hidden.
            return headerCount() + adapter.getItemCount() + footerViews.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int items = adapter.getItemCount();
            if (position == 0) return TYPE_REFRESH_HEADER;
            // Position 1 gives TYPE_HEADER_BASE, position 2 gives TYPE_HEADER_BASE - 1, and so on.
            if (position < headerCount()) return TYPE_HEADER_BASE - (position - 1);
            if (position < headerCount() + items) return adapter.getItemViewType(position - headerCount());
            int footer = position - headerCount() - items;
            return footer < footerViews.size() ? TYPE_FOOTER_BASE - footer : TYPE_LOAD_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            // Extra rows have no stable id; items keep the caller's ids at their inner positions.
            return isExtra(position) ? NO_ID : adapter.getItemId(position - headerCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View extra = null;
            // Only types within the current header and footer counts map back to a view; any other
            // type goes to the caller's adapter.
            if (viewType == TYPE_REFRESH_HEADER) extra = refreshHeader;
            else if (viewType == TYPE_LOAD_FOOTER) extra = loadFooter;
            else if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_HEADER_BASE - headerViews.size()) extra = headerViews.get(TYPE_HEADER_BASE - viewType);
            else if (viewType <= TYPE_FOOTER_BASE && viewType > TYPE_FOOTER_BASE - footerViews.size()) extra = footerViews.get(TYPE_FOOTER_BASE - viewType);
            if (extra == null) {
                return adapter.onCreateViewHolder(parent, viewType);
            }
            // A view can have only one parent, so it is taken out of any earlier holder before it
            // is wrapped again.
            if (extra.getParent() instanceof ViewGroup) {
                ((ViewGroup) extra.getParent()).removeView(extra);
            }
            FrameLayout holderView = new FrameLayout(parent.getContext());
            holderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            holderView.addView(extra);
            // An empty subclass, since RecyclerView.ViewHolder is abstract.
            return new ViewHolder(holderView) {
            };
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Extra rows are never bound, because their content is the view itself.
            if (!isExtra(position)) {
                adapter.onBindViewHolder(holder, position - headerCount());
            }
        }
    }
}
