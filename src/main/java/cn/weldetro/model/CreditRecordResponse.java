/*
 * Reports the credit balance parts as doubles, paging state and a list of per-goods credit records
 * with price and date.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

import java.util.List;

/**
 * @Description: 信用余额详情
 */
public class CreditRecordResponse extends BaseBean {
	public double creditmoney;
	public double aloneceprice;
	public double platformceprice;
	public double usedceprice;
	public double balanceprice;
	public int pageindex;
	public int pagecount;

	/**
	 * One entry per record on the returned page.
	 */
	public List<CreditRecord> detail;

	public static class CreditRecord {
		public String goodsnum;
		public double price;
		public String date;
	}
}
