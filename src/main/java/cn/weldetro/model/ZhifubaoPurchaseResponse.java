/*
 * Holds the payment parameter content and its sign string.
 */
package cn.weldetro.model;

/** 支付宝获取支付参数响应数据 */
public class ZhifubaoPurchaseResponse {
	public String content;
	public String sign;

}
