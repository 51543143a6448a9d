/*
 * Holds a payment reply: order and buy ids, pay url and type, balance, offered amount options and
 * a pay package.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

public class AddMoneyInfo extends BaseBean {
    public String orderid;
    public String payurl;
    public String buyid;
    public String paytype;
    public String tn;
    public String balance;
    public String ordertype;
    public List<String> moneyconfig;
    public PayPackage paypackage;

}
