package cn.weldetro.ui.base;

/**
 * Map list screen with swipeable rows (the Baidu swipe list base).
 */
public class MapSwipeListActivity extends BaiMapSwipeListActivity {
}
