/*
 * Sends a user-info change of a given type, with an age value, to the user endpoint and reads the
 * reply as a BaseBean.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonUtils;

public class UserInfoStateRequest extends ApiRequest<BaseBean> {

    @Override
    public BaseBean parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public UserInfoStateRequest(int type, String age) {
        params.put("reqName", "userInfoState");
        params.put("type", String.valueOf(type));
        // String.valueOf on a String returns it unchanged, except that null becomes the text
        // "null".
        params.put("age", String.valueOf(age));
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }

    public BaseBean appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, BaseBean.class);
    }
}
