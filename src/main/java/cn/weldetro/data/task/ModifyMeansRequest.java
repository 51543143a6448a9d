/*
 * Sends a partial update of the user's profile under the modifymymeans operation to the user URL,
 * putting only the fields the caller set, and parses the reply into a BaseBean. Each of the eight
 * fields is checked on its own, so any subset can be sent in one request.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.ModifyMyMeansRequest;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonUtils;

/** 修改我的个人信息 */
public class ModifyMeansRequest extends ApiRequest<BaseBean> {

	public ModifyMeansRequest(ModifyMyMeansRequest request) {
		super();
		params.put("reqName", "modifymymeans");
		// 生日
		if (request.birthday != null) {
			params.put("birthday", request.birthday);
		}
		// 紧急联系人
		if (request.emergency_contact != null) {
			params.put("emergency_contact", request.emergency_contact);
		}
		// 紧急联系电话
		if (request.emergency_phone != null) {
			params.put("emergency_phone", request.emergency_phone);
		}
		// 性别
		if (request.gender != null) {
			params.put("gender", request.gender);
		}
		// 姓名
		if (request.name != null) {
			params.put("name", request.name);
		}
		// 昵称
		if (request.nick != null) {
			params.put("nick", request.nick);
		}
		// 身份证号
		if (request.pid != null) {
			params.put("pid", request.pid);
		}
		// 交通工具
		if (request.travelmode != null) {
			params.put("travelmode", request.travelmode);
		}
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_USER;
	}

	@Override
	public BaseBean appendParams(String resp) {
		return JsonUtils.parseObject(resp, BaseBean.class);
	}

}
