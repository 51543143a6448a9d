/*
 * Changes the login password through its own endpoint. It sends a verification code, the old and
 * new passwords and a type, and reads the reply as a BaseBean.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonUtils;

/**
 * description:修改登录密码
 */
public class ChangeLoginPwdRequest extends ApiRequest<BaseBean> {
    @Override
    public BaseBean parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public ChangeLoginPwdRequest(String code, String loginpwd, String newpwd, int type) {
        params.put("reqName", AppUrls.CHANGE_LOGIN_PWD_REQ);
        params.put("code", code);
        // Only the values returned by MD5Util.MD5Encode reach params, so callers pass both
        // passwords as typed and do not hash them beforehand.
        params.put("loginpwd", MD5Util.MD5Encode(loginpwd));
        params.put("newpwd", MD5Util.MD5Encode(newpwd));
        params.put("type", String.valueOf(type));
    }

    @Override
    public String getUrl() {
        return AppUrls.CHANGE_LOGIN_PWD_URL;
    }

    public BaseBean appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, BaseBean.class);
    }
}
