/*
 * Names the integer status codes of a courier delivery order. Codes 0 to 12 run in sequence, and
 * WAIT_PAY is 200, set apart from that range.
 */
package cn.weldetro.model;

/**
 * 快递订单配送状态
 */
public interface FastOrderState {

    /**
     * INIT, 0, is also the default value of an unset int field.
     */
    int INIT = 0;
    // 待确认
    int WAIT_RECEIVE_CONFIRM = 1;

    //司机拒绝
    int WAIT_RECEIVE_REFUSE = 2;

    int WAIT_RECEIVE_RECEIVE = 3;

    //待摘单
    int WAIT_CLAIM_GOODS = 4;


    int SENDER_CANCEL_ORDER = 5;

    /**
     * 待司机扫码
     */
    int WAIT_COURIER_SCAN = 6;

    /**
     * 配送中
     */
    int COURIER_DELIVERY_DOING = 7;

    /**
     * 配送问题
     */
    int COURIER_DELIVERY_PROBLEM = 8;

    /**
     * 待签收
     */
    int COURIER_DELIVERY_WAIT_SIGNIN = 9;

    /**
     * 订单完成
     */
    int ORDER_COMPLETE = 10;

    /**
     * 配送异常
     */
    int COURIER_DELIVERY_EXCEPTION = 11;

    int WAIT_CLAIM_GOODS_AUTH = 12;

    /**
     * 待支付
     */
    int WAIT_PAY = 200;
}
