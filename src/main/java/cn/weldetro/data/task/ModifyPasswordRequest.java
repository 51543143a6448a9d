package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.ModifyPasswordResponse;
import cn.weldetro.utils.JsonUtils;

/** 修改登录密码 */
public class ModifyPasswordRequest extends ApiRequest<ModifyPasswordResponse> {

	/** constructor<br>
	 * 请求参数：<br>
	 * R 旧密码 oldpwd<br>
	 * R 新密码 newpwd */
	public ModifyPasswordRequest(String oldpwd, String newpwd) {
		// Both passwords go through MD5Util before sending; the plain text never enters params.
		super();
		params.put("reqName", "modifypassword");
		// 旧密码
		params.put("oldpwd", MD5Util.MD5Encode(oldpwd));
		// 新密码
		params.put("newpwd", MD5Util.MD5Encode(newpwd));
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_USER;
	}

	@Override
	public ModifyPasswordResponse appendParams(String resp) {

		return JsonUtils.parseObject(resp, ModifyPasswordResponse.class);

	}

}
