/*
 * Requests the details of one order. The constructor sends "lookOrder" with a goods id and a user
 * type, and parse maps the JSON reply onto an OrderDetailResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.utils.JsonParseUtil;

public class LookOrderD10Task extends RrkdBaseTask<OrderDetailResponse> {
    public LookOrderD10Task(String goodsid, int usertype) {
        mStringParams.put("reqName", "lookOrder");
        
        mStringParams.put("goodsid", goodsid);
        // The int is sent as its decimal text, so a usertype of 2 goes out as "2".
        mStringParams.put("usertype", String.valueOf(usertype));
        
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public OrderDetailResponse parse(String data) {
        return JsonParseUtil.parseObject(data, OrderDetailResponse.class);
    }
}
