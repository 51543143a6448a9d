/*
 * Requests a payment package from URL_I for a pay type and total fee, parsing the reply into a
 * PayPackage.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.PayPackage;
import cn.weldetro.utils.JsonParseUtil;

public class WxtradeI3Task extends RrkdBaseTask<PayPackage> {
    public WxtradeI3Task( int paytype, double payDouble) {
        super();
        mStringParams.put("reqName", "wxtrade");
        mStringParams.put("paytype",String.valueOf(paytype));
        // String.valueOf on a double gives its Java text form, so 10 is sent as "10.0" and 0.0001
        // as "1.0E-4".
        mStringParams.put("total_fee", String.valueOf(payDouble));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_I;
    }

    @Override
    public PayPackage parse(String json) {
        return JsonParseUtil.parseObject(json, PayPackage.class);
    }
}
