/*
 * Payment parameters. packageStr maps to the JSON key "package", which is a Java keyword, and
 * identification holds each instance's creation time in milliseconds.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import com.alibaba.fastjson.annotation.JSONField;

public class PayPackage extends BaseBean {

    public String appid;
    public String partnerid;
    public String prepayid;
    @JSONField(name = "package")
    public String packageStr;
    public String noncestr;
    public String sign;
    public String content;
    public String payUrl;
    public String packageX;
    public int timestamp;
    public String identification = "" + System.currentTimeMillis();

}
