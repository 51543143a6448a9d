/*
 * Requests share content for a type, a share type and an order under "share" from the share
 * endpoint, parsing the reply into a ShareResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.ShareResponse;
import cn.weldetro.utils.JsonParseUtil;

public class GetShareF11Task extends RrkdBaseTask<ShareResponse> {

	public GetShareF11Task(int type, String sharetype,String ordertype, String orderid){
		mStringParams.put("type", String.valueOf(type));
		mStringParams.put("sharetype", sharetype);
		mStringParams.put("ordertype", ordertype);
		// A null orderid is sent as an empty string, so the key is always present.
		mStringParams.put("orderid", orderid==null?"":orderid);
		mStringParams.put("reqName", "share");
	}

	@Override
	public String httpUrl() {
		return HttpRequestClient.URL_B_UPLOAD_NEBARY_DISCOUNT_SHARE;
	}

	@Override
	public ShareResponse parse(String result) {
		return JsonParseUtil.parseObject(result, ShareResponse.class);
	}

}
