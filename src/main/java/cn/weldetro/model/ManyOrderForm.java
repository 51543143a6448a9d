/*
 * Serializable form for placing a buy-type order, holding titles, contact, freight, pay type and
 * coupon code and fee. It also carries the full receiving address with coordinates and an optional
 * voice note.
 */
package cn.weldetro.model;

import java.io.Serializable;

public class ManyOrderForm implements Serializable {
    public int ordertype;
    public Integer buyid;
    public String buytitle;
    public String receivetitle;
    public String ContactName;
    public String ContactPhone;
    public int freight;
    public String province;
    public String city;
    public String county;
    public String address;
    public double receivelat;
    public double receivelon;
    public String voicePath;
    /**
     * Boxed Long, so unlike the primitive fields it can be null.
     */
    public Long voicetime;
    public int paytype;

    public String receiveadditionaladdress;
    //优惠劵
    public String RedPacketCode;
    public String RedPacketFee;
    public boolean dgpromotion = false;//代购折扣
}
