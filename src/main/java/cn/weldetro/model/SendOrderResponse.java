/*
 * Public-field result of sending an order: goods id, state and amounts, plus payment fields tn,
 * prepay_id, paypackage, payurl, paymoney, trade_type and code_url.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

/**
 * Description: 发单返回的结果类
 */
public class SendOrderResponse extends BaseBean {
    public String goodsid;
    public int state;
    public double waitpayfee;
    public double balance;
    public String tn;
    public String prepay_id;
    public PayPackage paypackage;
    public String payurl;
    public String paymoney;
    public String trade_type;

    public String code_url;
}
