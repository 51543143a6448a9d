/*
 * Holds the single tn string returned for a payment order.
 */
package cn.weldetro.model;

/** 获取银联支付订单号响应数据 */
public class UnionPayPurchaseResponse {
	public String tn;

}
