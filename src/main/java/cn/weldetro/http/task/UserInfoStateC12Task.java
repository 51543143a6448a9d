/*
 * Asks URL_C for the user's state and parses the reply into a BaseBean.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonParseUtil;

/**
 * 获取用户基本信息
 */
public class UserInfoStateC12Task extends RrkdBaseTask<BaseBean> {
    public UserInfoStateC12Task(int type, String idCard) {
        super();
        mStringParams.put("reqName", "userInfoState");
        mStringParams.put("type", String.valueOf(type));
        // The idCard argument goes out under the "age" key; String.valueOf turns a null idCard
        // into the text "null".
        mStringParams.put("age", String.valueOf(idCard));
    }
    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C;
    }

    @Override
    public BaseBean parse(String json) {
        return JsonParseUtil.parseObject(json, BaseBean.class);
    }
}
