/*
 * pay_status holds a PayStatus value: WAIT_APY 0 or ALREADY_PAY 1.
 */
package cn.weldetro.model;

import cn.weldetro.model.base.BaseBean;

public class GetPayStatusResponse extends BaseBean {
	public int pay_status;

	public interface PayStatus {
		int WAIT_APY = 0;
		int ALREADY_PAY = 1;
	}

}
