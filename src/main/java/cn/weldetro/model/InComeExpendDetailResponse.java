/*
 * Paged transaction-history response with a total and maximum as doubles. Each BillDetail holds an
 * integer value for one year and month given as strings.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

/**
 * 交易明细
 */
public class InComeExpendDetailResponse extends BaseBean {
    public boolean success;
    public double total;
    public double maxvalue;
    public int pageindex;
    public int pagecount;
    public List<BillDetail> data;

    public static class BillDetail {
        public int value;
        public String year;
        public String month;
    }
}
