package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.MyAccountResponse;
import cn.weldetro.utils.JsonUtils;

/** 我的账户信息请求 */
public class MyAccountRequest extends ApiRequest<MyAccountResponse> {

	/** constructor<br>
	 * 请求参数：<br>
	 * R 页索引 pageindex <br>
	 * R 页大小 pagesize <br>
	 * R 交易明细类型 type */
	public MyAccountRequest(int pageindex, int type) {
		// Page size is fixed at 10 whatever the caller wants; pageindex counts pages of that size.
		super();
		params.put("reqName", AppUrls.REQ_ACCOUNT_DETAILS);
		// 页索引
		params.put("pageindex", String.valueOf(pageindex));
		// 页大小
		params.put("pagesize", String.valueOf(10));
		// 交易明细类型
		params.put("type", String.valueOf(type));

	}

	@Override
	public String getUrl() {
		return AppUrls.URL_ACCOUNT;
	}

	@Override
	public MyAccountResponse appendParams(String resp) {

		return JsonUtils.parseObject(resp, MyAccountResponse.class);
	}
}
