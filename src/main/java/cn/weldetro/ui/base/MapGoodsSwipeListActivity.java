package cn.weldetro.ui.base;

/**
 * Map list screen with swipeable goods rows (the Baidu goods swipe list base).
 */
public class MapGoodsSwipeListActivity extends BaiMapGoodsSwipeListActivity {
}
