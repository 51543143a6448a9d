/*
 * Public-field pay quote for sending an order; unlike SelcostAgentPayResponse its amounts are
 * doubles and ischange is a String, and it adds goodsid and a PayPackage beside the priceDetail
 * lines.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

/**
 * Description: 发单付款需要返回的数据
 */
public class SelcostPayResponse extends BaseBean {
    public String ischange;
    public double allmoney;
    public double prefermoney;
    public double balance;
    public double waitpayfee;
    public String goodsid;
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
    /**
     * 运费明细
     */
    public List<PriceListsBean> priceDetail;
    public PayPackage paypackage;

}
