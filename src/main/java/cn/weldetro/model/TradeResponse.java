/*
 * Carries a returned content string together with its sign string.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

/** 获取交易流水号响应数据 */
public class TradeResponse extends BaseBean {
	public String content;
	public String sign;

}
