package cn.weldetro.model;

/**
 * Full payment type codes. The gaps at 8, 11, 13 and 14 are not defined, and 5 means a pending
 * prepayment here, not WeChat as in PayType.
 */
public interface PaymentType {

    /**
     * PAY_BY_SENDER : 寄件人现金支付
     */
    int PAY_BY_SENDER = 1;

    /**
     * PAY_BY_RECEIVER : 收件人现金支付
     */
    int PAY_BY_RECEIVER = 2;

    /**
     * 送货前预充值
     */
    int PAY_RECHARGE = 3;

    /**
     * PAY_BY_BALANCE : 余额支付
     */
    int PAY_BY_BALANCE = 4;

    /**
     * PAY_PENDING_WX : 待支付预充值
     */
    int PAY_PENDING_WX = 5;

    /**
     * PAY_BY_WX_PUBLISH_SCAN : 微信扫码支付(发单扫描商家二维码支付预充值)
     */
    int PAY_BY_WX_PUBLISH_SCAN = 6;

    /**
     * PAY_BY_WX_JSAPI : 微信公众号支付(发单选择微信公众号支付或余额微信公众号两次支付)
     */
    int PAY_BY_WX_JSAPI = 7;

    /**
     * PAY_BY_ALIPAY : 支付宝支付
     */
    int PAY_BY_ALIPAY = 9;

    /**
     * PAY_BY_CMBPAY : 招商银行一网通支付
     */
    int PAY_BY_CMBPAY = 10;

    /**
     * PAY_BY_YINLIAN : 银联支付（Android）
     */
    int PAY_BY_YINLIAN = 12;

    /**
     * PAY_BY_ANDROID : ANDROID应用支付
     */
    int PAY_BY_ANDROID = 15;
}
