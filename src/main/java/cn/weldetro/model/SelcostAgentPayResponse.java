/*
 * Public-field pay quote for an agent purchase: totals, balance, pending fee and coupon amount
 * arrive as strings, next to the int payment limits and a priceDetail list of PriceListsBean lines
 * for the cost breakdown.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

public class SelcostAgentPayResponse extends BaseBean {

    public String allmoney;

    public String buyid;

    public int ischange;

    public String balance;

    public String prefermoney;

    public String waitpayfee;

    public String buynum;

    public String couponamount;
    /*
    1、正常情况下，返回1
    2、物品描述含后者等关键字出现在物品描述时，返回2
    3、只支持微信支付时，返回3
    */
    public int paytype;
    /**
     * 支付时间
     */
    public int waitPayTime;

    /**
     * 记录支付方式：1余额 2微信 3支付宝
     */
    public int limitPayType;

    public List<PriceListsBean> priceDetail;
}
