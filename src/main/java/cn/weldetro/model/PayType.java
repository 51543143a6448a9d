/*
 * Integer codes for payment methods; the values skip 3 and 6 to 8, so they are not contiguous.
 */
package cn.weldetro.model;

public interface PayType {
    public final static int CASH = 1; // 现金支付
    public final static int ARRIVAL = 2; // 到付
    public final static int BALANCE = 4; // 余额
    public final static int WX = 5; // 微信

    public final static int ALI_PAY = 9;// 支付宝支付
    public final static int ZHAOHANG = 10;// 招行一網通
}
