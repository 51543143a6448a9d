/*
 * Creates a trade order at URL_I with the fixed subject and body from RrkdConfig plus the caller's
 * pay type and fee, and parses the reply into a ZhifubaoPurchaseResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.RrkdConfig;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.ZhifubaoPurchaseResponse;
import cn.weldetro.utils.JsonParseUtil;

public class ZhifubaoPurchaseI1Task extends RrkdBaseTask<ZhifubaoPurchaseResponse> {
    public ZhifubaoPurchaseI1Task(double fee, int type) {
        super();
        mStringParams.put("reqName", "trade");
        mStringParams.put("subject", RrkdConfig.PAY_SUBJECT);
        mStringParams.put("body", RrkdConfig.PAY_BODY);
        mStringParams.put("paytype", String.valueOf(type));
        // The fee uses the Java text form of a double, so 8 becomes "8.0" and 0.001 stays "0.001".
        mStringParams.put("total_fee", String.valueOf(fee));

    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_I;
    }

    @Override
    public ZhifubaoPurchaseResponse parse(String json) {
        return JsonParseUtil.parseObject(json, ZhifubaoPurchaseResponse.class);
    }
}
