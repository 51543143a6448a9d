package cn.weldetro.ui.boutique;

/** A boutique callback for a page of a pulled list: when the request ends, the list's header and footer stop refreshing. */
abstract class PageCallback<S> extends BoutiqueCallback<S> {
    private final PullToRefreshView refreshView;

    PageCallback(S screen, PullToRefreshView refreshView) {
        super(screen);
        this.refreshView = refreshView;
    }

    @Override
    public void onFinish() {
        // Both are ended because either pull may have started the request. Either call clears the
        // same flag.
        refreshView.onHeaderRefreshComplete();
        refreshView.onFooterRefreshComplete();
    }
}
