/*
 * Requests a mobile verification code at URL_M, using the request name held in
 * HttpRequestClient.M_4, and parses the reply into a BaseBean.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonParseUtil;

/**
 *
 *     	取得手机验证码
 */
public class GetVerificationCodeM4Task extends RrkdBaseTask<BaseBean> {

	/**
	 * @param mobile 手机号码
	 */
    public GetVerificationCodeM4Task(String mobile, int type) {
        mStringParams.put("reqName", HttpRequestClient.M_4);
        mStringParams.put("mobile", mobile);
        // type is sent as decimal text; mobile is put as given.
        mStringParams.put("type", String.valueOf(type));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_M;
    }

    @Override
    public BaseBean parse(String result) {
        return JsonParseUtil.parseObject(result, BaseBean.class);
    }
}
