/*
 * Posts the message text as the con parameter under the addmessage operation to the message URL,
 * then parses the reply text into a BaseBean through JsonUtils.parseObject.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonUtils;

/** 添加留言请求 */
public class AddMessageRequest extends ApiRequest<BaseBean> {

	/** constructor<br>
	 * 请求参数：<br>
	 * R 内容 con <br> */
	public AddMessageRequest(String con) {
		super();
		params.put("reqName", "addmessage");
		// 内容
		params.put("con", con);

	}

	@Override
	public String getUrl() {
		return AppUrls.URL_MESSAGE;
	}

	@Override
	public BaseBean appendParams(String resp) {

		return JsonUtils.parseObject(resp, BaseBean.class);

	}

}
