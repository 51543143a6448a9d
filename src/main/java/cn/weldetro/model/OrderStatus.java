/*
 * Integer order-state codes, numbered 1 to 12.
 */
package cn.weldetro.model;

/** 
* @category 订单状态 
*/
public class OrderStatus {
	/**0代表待对方确认*/
	public static final int FastOrderStatusWaitSure = 1;/**1代表对方拒绝*/
	/**
	 * Each doc comment trails the line before it, so it attaches to the constant after it; for
	 * example, the refusal note belongs to FastOrderStatusRefuse.
	 */
	public static final int FastOrderStatusRefuse = 2;/**2代表已发布，待抢接*/
	public static final int FastOrderStatusPublish = 3;/**3代表已被抢，待取件*/
	public static final int FastOrderStatusWaitcatch = 4;/**4代表用户取消*/
	public static final int FastOrderStatusUserCancel = 5;/**5代表快递员已扫描，待配送*/
	public static final int FastOrderStatusCourierScan = 6;/**6代表发货中*/
	public static final int FastOrderStatusSending = 7;/**7代表有问题件*/
	public static final int FastOrderStatusProblem = 8;/**8代表待签收*/
	public static final int FastOrderStatusWaitSign = 9;/**9代表完成*/
	public static final int FastOrderStatusFinished = 10;/**	10代表异常订单*/
	public static final int FastOrderStatusAbnormal = 11;/**11信用额不合法*/
	/**
	 * Highest code; the values have no gaps, so a range of 1 to 12 covers every constant.
	 */
	public static final int FastOrderStatusUnCredit = 12;


}
