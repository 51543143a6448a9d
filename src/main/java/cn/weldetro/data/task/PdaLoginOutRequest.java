/*
 * Sends a parameterless pdaLoginOut operation to the login URL and parses the reply into a
 * BaseBean.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonUtils;

/** PDA 登出 */
public class PdaLoginOutRequest extends ApiRequest<BaseBean> {

	public PdaLoginOutRequest() {
		super();
		params.put("reqName", "pdaLoginOut");
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_LOGIN;
	}

	@Override
	public BaseBean appendParams(String resp) {
		return JsonUtils.parseObject(resp, BaseBean.class);
	}
}
