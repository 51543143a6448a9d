/*
 * Sends an old and a new password to URL_M, each encoded with MD5Util.MD5Encode, under the request
 * name held in HttpRequestClient.M_2, and reads the reply as a BaseBean.
 */
package cn.weldetro.http.task;

import cn.weldetro.common.util.MD5Util;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonParseUtil;

public class ModifyWithdrawPwdM2Task extends RrkdBaseTask<BaseBean> {
    public ModifyWithdrawPwdM2Task(String oldpwd, String newpwd) {
        // The request name is a shared constant rather than a literal, so changing
        // HttpRequestClient.M_2 changes what this task sends.
        mStringParams.put("reqName", HttpRequestClient.M_2);
        mStringParams.put("oldpwd", MD5Util.MD5Encode(oldpwd));
        mStringParams.put("newpwd", MD5Util.MD5Encode(newpwd));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_M;
    }

    @Override
    public BaseBean parse(String data) {
        return JsonParseUtil.parseObject(data, BaseBean.class);
    }
}
