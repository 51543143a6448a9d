/*
 * Registers an account with the register request name at the profile endpoint, sending the
 * password, invite code and head image URL. The token reply is parsed into ResTokenBean.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.retrofit.bean.resbean.ResTokenBean;
import cn.weldetro.utils.JsonUtils;

public class RegisterRequest extends ApiRequest<ResTokenBean> {

    @Override
    public String getUrl() {
        return AppUrls.URL_PROFILE;
    }

    /**
     * All three values go in as given, so a null invite code or image URL is stored as null.
     */
    public RegisterRequest(String pwd, String invite, String imgurl) {
        params.put("reqName", AppUrls.REQ_REGISTER);
        params.put("pwd", pwd);
        params.put("invitecode", invite);
        params.put("headImgUrl", imgurl);
    }

    @Override
    public ResTokenBean appendParams(String json) {
        return JsonUtils.parseObject(json, ResTokenBean.class);
    }
}
