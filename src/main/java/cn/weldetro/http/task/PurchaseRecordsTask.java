/*
 * Requests the first page of ten recent purchase records for one shop city on channel "1" from
 * SHOP_LATESTPURCHASERECORDS, and parses the reply into a PurchaseRecordResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.PurchaseRecordResponse;
import cn.weldetro.utils.JsonParseUtil;

public class PurchaseRecordsTask extends RrkdBaseTask<PurchaseRecordResponse> {
    public PurchaseRecordsTask(String shopCityCode) {
        mStringParams.put("shopcity",shopCityCode);
        // Page index and size are fixed, so this task always asks for page 1 with 10 items.
        mStringParams.put("pageindex","1");
        mStringParams.put("pagesize","10");
        mStringParams.put("channel","1");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.SHOP_LATESTPURCHASERECORDS;
    }

    @Override
    public PurchaseRecordResponse parse(String response) {
        return JsonParseUtil.parseObject(response, PurchaseRecordResponse.class);
    }
}
