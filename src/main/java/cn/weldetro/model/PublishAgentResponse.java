/*
 * Public-field result of publishing an agent order on top of BaseBean; allmoney and prefermoney
 * are boxed Doubles, so they can be null and need a check before unboxing.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

/**
 * Description: 发单返回的结果类
 */
public class PublishAgentResponse extends BaseBean {
    public String buyid;
    public int state;
    public Double allmoney;
    public Double prefermoney;
    public String balance;
    public String waitpayfee;
    public String tn;
    public String payurl;
    public int paytype;
    public int ispay;
    public String iscreditfreeze;
    public PayPackage paypackage;
}
