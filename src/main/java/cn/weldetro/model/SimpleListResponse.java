/*
 * Generic paged response: page index, page count and a data list typed by T.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

public class SimpleListResponse<T> extends BaseBean {

    public int pageindex;
    public int pagecount;
    public List<T> data;
}
