package cn.weldetro.ui.base;

/**
 * Map list screen with swipeable goods rows (the Baidu goods swipe list base); its subclasses
 * load through refreshList (pull down) and loadMore (last row shown).
 */
public class MapGoodsSwipeListActivity extends BaiMapGoodsSwipeListActivity {

    /**
     * Empty by default; loadNewData and loadMoreData of the base land here.
     */
    protected void refreshList() {
    }

    protected void loadMore() {
    }

    @Override
    protected void loadNewData() {
        refreshList();
    }

    @Override
    protected void loadMoreData() {
        loadMore();
    }
}
