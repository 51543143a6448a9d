/*
 * Withdrawal configuration: a free-form string map plus the commonly used account's holder name,
 * card or account number, bank name and bank code.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.Map;

/** 提款配置返回结果 */
public class WithdrawConfigResponse extends BaseBean {
	public Map<String, String> data;

	public CommonlyBean commonly;

	public static class CommonlyBean {
		public String acctname;// 账户名
		public String cardno;// 银行卡号/支付宝账号
		public String bankname;// 银行名称
		public String bankcode;// 银行缩写编码
	}
}
