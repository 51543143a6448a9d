/*
 * Integer codes 1 to 6 for the steps of a payment flow, from registration and login through order
 * submission to balance and WeChat payment outcomes.
 */
package cn.weldetro.model;

public interface PaymentState {
	/**
	 * 未注册
	 */
	public static final int STATE_NO_REGISTER = 1;
	/**
	 * 已注册未登录
	 */
	public static final int STATE_REGISTER_NO_LOGIN = 2;
	/**
	 * 订单提交成功
	 */
	public static final int STATE_SUBMIT_ORDER_SUCCESS = 3;

	public static final int STATE_BALANCE_DEFICIENCY = 4;
	
	public static final int STATE_WEIXIN_PAYMENT = 5;
	
	public static final int STATE_WEIXIN_SCAN = 6;
	
}
