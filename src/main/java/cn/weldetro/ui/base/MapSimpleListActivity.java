package cn.weldetro.ui.base;

/**
 * Map list screen: the Baidu list base whose pull-down and last-item loads are named
 * loadFirstPage / onRefresh and loadNextPage / onLoadMore.
 */
public class MapSimpleListActivity extends BaiMapSimpleListActivity {

    @Override
    protected void loadNewData() {
        // Both names are called, so a subclass overrides whichever it uses. The page method runs
        // before the hook.
        loadFirstPage();
        onRefresh();
    }

    @Override
    protected void loadMoreData() {
        loadNextPage();
        onLoadMore();
    }

    protected void loadFirstPage() {}

    protected void loadNextPage() {}

    protected void onRefresh() {}

    protected void onLoadMore() {}
}
