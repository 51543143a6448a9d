/*
 * Shop detail response: resultMap holds paging counters and one ShopDetailBean. GoodsStatus lists
 * integer codes 1 to 6 for stock states and shop availability.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

public class ShopDetailResponse  extends BaseBean {

    public ResultMapBean resultMap;

    public static class ResultMapBean {
        public int pagecount;
        public int pageindex;
        public ShopDetailBean shopDetail;
    }


    public static interface GoodsStatus{
        int IS_STORE = 1;// 有库存
        int STOCKOUT = 2;// 库存不足
        int ALREADY_SOLD_OUT = 3;// 已售罄
        int PAUSE_SOLD = 4;// 暫停出售
        int SHOP_PAUSE = 5;// 店铺暂停营业
        int SHOP_NOT_EXIST = 6;// 店铺不存在

    }

}
