/*
 * Sends a request named "pdaLoginOut" to URL_A1 with no other parameters and parses the reply into
 * a plain BaseBean.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonParseUtil;

public class LoginOutA4Task extends RrkdBaseTask<BaseBean> {
    public LoginOutA4Task() {
        mStringParams.put("reqName", "pdaLoginOut");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_A1;
    }

    @Override
    public BaseBean parse(String data) {
        // Only the BaseBean fields are read from the reply.
        return JsonParseUtil.parseObject(data, BaseBean.class);
    }
}
