/*
 * Serializable order record for express pickup and buying orders, with nearly every field held as
 * a string. The nested interfaces name numeric codes. OrderType names the two order kinds, and
 * CssState uses the same numbering as the csstate field comment. OrderState follows the delivery
 * status list written above OrderType.
 */
package cn.weldetro.model;

import java.io.Serializable;

public class GoodsOrder implements Serializable {
    public String goodsid;
    public String goodsname;
    public String goodsnum;
    public String piecestime;
    public String handletimevalue;
    public String handletimetxt;
    public String isnight;
    public String isactivty;
    public String fasttype;
    public String business;//经营业务的分类
    public String VoiceTime;
    public String sendvoicetime;//语音的长度
    public String sendvoiceurl;//语音的url, 有地址则显示
    public int orderType;
    public String pickupdate;
    public String pickuptime;
    public int usertype;//1：普通用户，2：信使，3：不限，4：发货人 ，5：收货人
    public int csstate;//1：待寄件，2：待收件，3：已完成，4：取消，6：双方评价订单、5：信件过期


    /**
     * The send and receive fields below, times and state included, are strings, so ordering or
     * comparing them needs parsing first.
     */
    public String sendgoodsid;
    public String sendaddress;
    public String sendadditionaladdress;
    public String sendtime;
    public String sendstate;

    public String receiveaddress;
    public String receiveadditionaladdress;
    public String abnormaltxt;
    public String signtime;

    public String sendcity;
    public int state;

    public String sendprovince;
    public String sendcounty;
    // status:(1：待配送员确认；2：配送员拒绝；3：待配送员承接订单；4：待取货；5：用户取消订单。
    // 6：配送员扫码；7：配送员送货中；8：异常件（扫码时为不可寄递的物品）；9：已收件；10:已完成（运费）；)
    public interface OrderType {
        public static final int FAST_FREIGHT = 1;//快速取件
        public static final int BANG_MAI = 2;//邦买
    }

    public interface CssState {
        public static final int WAIT_CLAIM_GOODS = 1;//待寄件
        public static final int WAIT_SIGN_GOODS = 2;//待收件
        public static final int COMPLETE_GOODS = 3;//已完成
        public static final int CANCEL_STATE = 4;//取消
        public static final int ALREADY_EXPIRE = 5;//信件过期,已过期
        public static final int BOTH_EVALUATE = 6;//双方评价
    }

    /**
     * Codes 1 to 9 follow the status list above OrderType. 10 to 12 add a confirmation step, an
     * in-delivery problem item and an unfinished mailing.
     */
    public interface OrderState {
        public static final int WAIT_COURIER_CONFIRM = 1;//待配送员确认 1
        public static final int COURIER_REFUSE = 2;//配送员拒绝 2
        public static final int WAIT_COURIER_RECEIVE_ORDER = 3;//待配送员承接订单3
        public static final int WAIT_COURIER_GET_GOODS = 4;//待取货/4
        public static final int SENDER_CANCEL_ORDER = 5;//发货人取消/5
        public static final int COURIER_SCAN = 6;//配送员扫码，待称重，待录入 6
        public static final int COURIER_DELIVERY = 7;//配送员送货中 7
        public static final int PROBLEAM_FREIGHT = 8;//异常件（扫码时为不可寄递的物品）
        public static final int RECEIVER_SIGN_FREIGHT = 9;//收货人签收已完成 9
        public static final int COMPLETE_FREIGHT = 10;//确认邮寄单 10
        public static final int PROBLEM_FREIGHT_DELIVERY = 11;//异常件配送中 11
        public static final int UNAUTHORIZED_ORDER = 12;//未完成的邮寄
    }

}
