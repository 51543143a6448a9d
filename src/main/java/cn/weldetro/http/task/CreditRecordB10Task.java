/*
 * Requests one page of credit records under "creditrecord" from URL_B, with ten records per page.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.CreditRecordResponse;

public class CreditRecordB10Task extends RrkdBaseTask<CreditRecordResponse>{

	public CreditRecordB10Task(int pageindex) {
		// Defaults the record type to 1 when only a page index is given.
		this(pageindex, 1);
	}
	
	public CreditRecordB10Task(int pageindex,int type) {
		mStringParams.put("reqName", "creditrecord");
		mStringParams.put("type", String.valueOf(type));
		mStringParams.put("pageindex", String.valueOf(pageindex));
		// Page size is fixed at 10 for both constructors.
		mStringParams.put("pagesize", String.valueOf(10));
	}
	
	@Override
	public String httpUrl() {
		return HttpRequestClient.URL_B;
	}

	@Override
	public CreditRecordResponse parse(String result) {
		return null;
	}

}
