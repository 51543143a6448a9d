/*
 * Account totals as doubles, plus one page of money entries with its page index and page count.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

public class MyAccountResponse extends BaseBean {

	public double availableAmount;

	public double balance;

	public List<MoneyInfoEntry> data;

	public double frozenAmount;

	public double withdrawalamount;

	public int pagecount;

	public int pageindex;
}
