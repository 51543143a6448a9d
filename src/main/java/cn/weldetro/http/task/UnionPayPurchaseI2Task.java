/*
 * Starts a "unionpaypurchase" payment at URL_I, with the same subject, body, pay type and fee
 * fields as the trade request, and parses the reply into a UnionPayPurchaseResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.RrkdConfig;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.UnionPayPurchaseResponse;
import cn.weldetro.utils.JsonParseUtil;

public class UnionPayPurchaseI2Task extends RrkdBaseTask<UnionPayPurchaseResponse> {
    public UnionPayPurchaseI2Task(double totalfee ,int paytype) {
        mStringParams.put("reqName","unionpaypurchase");
        mStringParams.put("subject",RrkdConfig.PAY_SUBJECT);
        mStringParams.put("body",RrkdConfig.PAY_BODY);
        mStringParams.put("paytype",String.valueOf(paytype));
        // The fee goes through String.valueOf(double): 0.01 is sent as "0.01" and 100 as "100.0".
        mStringParams.put("total_fee", String.valueOf(totalfee));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_I;
    }

    @Override
    public UnionPayPurchaseResponse parse(String response) {
        return JsonParseUtil.parseObject(response, UnionPayPurchaseResponse.class);
    }
}
