/*
 * Changes a password. The constructor passes the old and new passwords through MD5Util.MD5Encode
 * before adding them, so neither goes out as typed, and parse maps the reply onto a
 * ModifyPasswordResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.common.util.MD5Util;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.ModifyPasswordResponse;
import cn.weldetro.utils.JsonParseUtil;

public class ModifyPasswordC4Task extends RrkdBaseTask<ModifyPasswordResponse> {
    public ModifyPasswordC4Task(String oldpwd, String newpwd) {
        mStringParams.put("reqName", "modifypassword");
        mStringParams.put("oldpwd", MD5Util.MD5Encode(oldpwd));
        mStringParams.put("newpwd", MD5Util.MD5Encode(newpwd));
        

    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C;
    }

    @Override
    public ModifyPasswordResponse parse(String data) {
        return JsonParseUtil.parseObject(data, ModifyPasswordResponse.class);
    }
}
