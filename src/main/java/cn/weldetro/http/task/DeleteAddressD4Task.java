/*
 * Deletes a saved address by its numeric id under "deleteAddress" at URL_D and parses the reply
 * into a BaseBean.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonParseUtil;

public class DeleteAddressD4Task extends RrkdBaseTask<BaseBean>{

	public DeleteAddressD4Task(int id) {
		// The id is sent as decimal text, e.g. 42 becomes "42".
		mStringParams.put("addressid", String.valueOf(id));
		mStringParams.put("reqName", "deleteAddress");
	}
	
	@Override
	public String httpUrl() {
		return HttpRequestClient.URL_D;
	}

	@Override
	public BaseBean parse(String result) {
		return JsonParseUtil.parseObject(result, BaseBean.class);
	}
	
}
