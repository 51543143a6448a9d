/*
 * Changes the account password: both the old and new passwords are passed through
 * MD5Util.MD5Encode before being put into params, so only their encoded forms are sent to the
 * account URL. The reply is parsed into a BaseBean.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonUtils;

/** 修改账户密码 */
public class ModifyPasswordAltRequest extends ApiRequest<BaseBean> {

	/** constructor<br>
	 * 请求参数：<br>
	 * R 旧密码 oldpwd<br>
	 * R 新密码 newpwd */
	public ModifyPasswordAltRequest(String oldpwd, String newpwd) {
		super();
		// The operation name comes from an AppUrls constant rather than a literal, unlike most
		// requests in this package.
		params.put("reqName", AppUrls.REQ_MODIFY_ACCOUNT_PASSWORD);
		// 旧密码
		params.put("oldpwd", MD5Util.MD5Encode(oldpwd));
		// 新密码
		params.put("newpwd", MD5Util.MD5Encode(newpwd));
	}

	@Override
	public String getUrl() {
		return AppUrls.URL_ACCOUNT;
	}

	@Override
	public BaseBean appendParams(String resp) {
		return JsonUtils.parseObject(resp, BaseBean.class);
	}

}
