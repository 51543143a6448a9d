/*
 * Starts a "trade" payment at URL_I, using the subject and body from RrkdConfig with a total fee
 * and pay type, and parses the reply into a TradeResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.RrkdConfig;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.TradeResponse;
import cn.weldetro.utils.JsonParseUtil;

public class TradeI1Task extends RrkdBaseTask<TradeResponse> {
   public TradeI1Task(double totalfee, int paytype) {
        mStringParams.put("reqName","trade");
        mStringParams.put("subject", RrkdConfig.PAY_SUBJECT);
        mStringParams.put("body",RrkdConfig.PAY_BODY);
        // String.valueOf(double) always keeps a decimal part, so 12.5 is sent as "12.5" and 10 as
        // "10.0". Very large or very small amounts come out in E notation.
        mStringParams.put("total_fee", String.valueOf(totalfee));
        mStringParams.put("paytype",String.valueOf(paytype));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_I;
    }

    @Override
    public TradeResponse parse(String response) {
        return JsonParseUtil.parseObject(response,TradeResponse.class);
    }
}
