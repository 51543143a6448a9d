package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.common.math.Encryptor;
import cn.weldetro.model.ModifyPasswordResponse;
import cn.weldetro.utils.JsonUtils;

/** 修改登录密码 */
public class ModifyPasswordRequest extends ApiRequest<ModifyPasswordResponse> {

	/** constructor<br>
	 * 请求参数：<br>
	 * R 旧密码 oldpwd<br>
	 * R 新密码 newpwd */
	public ModifyPasswordRequest(String oldpwd, String newpwd) {
		// Both passwords go through Encryptor before sending; the plain text never enters params.
		super();
		params.put("reqName", "modifypassword");
		// 旧密码
		params.put("oldpwd", Encryptor.encrypt(oldpwd));
		// 新密码
		params.put("newpwd", Encryptor.encrypt(newpwd));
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
