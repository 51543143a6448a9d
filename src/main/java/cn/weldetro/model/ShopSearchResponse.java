/*
 * Search result page: resultMap holds a page index, a page count and a list of ShopDetailBean
 * entries.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

public class ShopSearchResponse extends BaseBean {

    public ResultMapBean resultMap;

    public static class ResultMapBean {
        public int pageindex;
        public int pagecount;
        public List<ShopDetailBean> shopList;

    }
}
