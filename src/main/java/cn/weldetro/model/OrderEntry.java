package cn.weldetro.model;

import java.io.Serializable;

/**
 * The express order form: send and receive addresses, goods, and the price the count-money reply gave.
 */
public class OrderEntry implements Serializable {
    public String sendprovince;
    public String sendcity;
    public String sendcounty;
    public String sendtitle;
    public String sendaddress;
    public String sendadditionaladdress;
    public String sendname;
    public String sendmobile;
    public String receiveprovince;
    public String receivecity;
    public String receivecounty;
    public String receivetitle;
    public String receiveaddress;
    public String receiveaddtionaladdress;
    public String receivename;
    public String receivemobile;
    public double sendlat;
    public double sendlon;
    public double receivelat;
    public double receivelon;
    public double goodsweight;
    public double goodscost;
    public String goodstype;
    public String goodstypename;
    public String goodsvolume;
    public String[] images;
    public String transport;
    public String transportname;
    public double allmoney;
    public double prefermoney;
    public double distance;
    public String estimateTime;
    public String increasemoney;
    public String increasetext;
    public boolean isnight;
    public String timetext;
    public String priceDetailUrl;
    public CountMoneyResponse CountMoney;
    public double servicefees;
    public double addmoney;
    public String RedPacketFee;
    public String RedPacketCode;
    public String couponnumber;
    public int paytype;
    public String cpdate;
    public String expect_pickupdate;
    public String receivetime;
    public int type;
    public int sendType;
    public int voicetime;
    public String promptcontent;
    public boolean isDefaultSendAddress;
    public boolean isEdit;

    /** Takes the send address (place, coordinates, contact) from the given address. */
    public void mergeSend(Address address) {
        // Only the send fields change; every receive, goods and price field keeps its value. A
        // null address throws NullPointerException at this first getter, before any field is
        // written.
        sendprovince = address.getProvince();
        sendcity = address.getCity();
        sendcounty = address.getCounty();
        sendtitle = address.getTitle();
        sendaddress = address.getAddress();
        sendadditionaladdress = address.getAdditionaladdress();
        sendlat = address.getLatitude();
        sendlon = address.getLongitude();
        sendname = address.getName();
        sendmobile = address.getMobile();
    }

    /** The older send form's order (OrderEntryEx, text fields) as the pay screen reads it. */
    public static OrderEntry of(OrderEntryEx e) {
        // Each call returns a new entry, so later changes to it never reach e. A null e throws at
        // the first getter.
        OrderEntry o = new OrderEntry();
        o.sendprovince = e.getSendprovince();
        o.sendcity = e.getSendcity();
        o.sendcounty = e.getSendcounty();
        o.sendaddress = e.getSendaddress();
        o.sendadditionaladdress = e.getSendadditionaladdress();
        o.sendname = e.getSendname();
        o.sendmobile = e.getSendmobile();
        o.receiveprovince = e.getReceiveprovince();
        o.receivecity = e.getReceivecity();
        o.receivecounty = e.getReceivecounty();
        o.receiveaddress = e.getReceiveaddress();
        o.receiveaddtionaladdress = e.getReceiveadditionaladdress();
        o.receivename = e.getReceivename();
        o.receivemobile = e.getReceivemobile();
        o.sendlat = cn.weldetro.utils.MoneyUtils.toDouble(e.getSendlat());
        o.sendlon = cn.weldetro.utils.MoneyUtils.toDouble(e.getSendlon());
        o.receivelat = cn.weldetro.utils.MoneyUtils.toDouble(e.getReceivelat());
        o.receivelon = cn.weldetro.utils.MoneyUtils.toDouble(e.getReceivelon());
        o.goodsweight = e.getGoodsweight();
        o.goodscost = cn.weldetro.utils.MoneyUtils.toDouble(e.getGoodscost());
        // String.valueOf turns the goods type into text, so a type 3 is stored as "3".
        o.goodstype = String.valueOf(e.getGoodstype());
        o.goodstypename = e.getGoodstypename();
        o.allmoney = cn.weldetro.utils.MoneyUtils.toDouble(e.getAllmoney());
        o.prefermoney = cn.weldetro.utils.MoneyUtils.toDouble(e.getPrefermoney());
        o.distance = cn.weldetro.utils.MoneyUtils.toDouble(e.getDistance());
        o.estimateTime = e.getTimetext(); // the route's time, shown as 预计送达
        o.promptcontent = e.getPromptcontent();
        // Fields not copied above keep their defaults: null for strings and arrays, 0 for numbers,
        // false for flags. These include the titles, images, transport, pay type, coupon and
        // CountMoney.
        return o;
    }
}
