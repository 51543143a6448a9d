/*
 * Asks the SMS endpoint to send a verification code to a mobile number, with a type value telling
 * which code is wanted. The reply is parsed into BaseBean.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonUtils;

/**
 * 获取验证码
 */
public class SmsCodeRequest extends ApiRequest<BaseBean> {

    /**
     * @desc 获取手机验证码
     * @param phone 手机号码
     */
    public SmsCodeRequest(String phone, int type){
        // The request name comes from AppUrls, not from a literal like most requests here.
        params.put("reqName", AppUrls.REQ_SEND_SMS_CODE);
        params.put("mobile", phone);
        params.put("type", String.valueOf(type));
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_SMS;
    }

    @Override
    public BaseBean appendParams(String json) {
        return JsonUtils.parseObject(json, BaseBean.class);
    }

}
