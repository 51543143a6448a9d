package cn.weldetro.ui.base;

import cn.weldetro.ui.nearby.BaiMapSimpleFragment;

/**
 * Map fragment base (the Baidu map fragment base).
 */
public class MapSimpleFragment extends BaiMapSimpleFragment {
}
