/*
 * Requests tracking for one order number under "ordertrack" at URL_D and maps the reply onto an
 * OrderTrackModule. It is keyed by goodsnum, not by the goodsid the other order tasks here send.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.OrderTrackModule;
import cn.weldetro.utils.JsonParseUtil;

public class OrderTrackTask extends RrkdBaseTask<OrderTrackModule> {

    public OrderTrackTask(String goodsnum) {
        mStringParams.put("goodsnum", goodsnum);
        mStringParams.put("reqName", "ordertrack");

    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public OrderTrackModule parse(String data) {
        return JsonParseUtil.parseObject(data, OrderTrackModule.class);
    }

}
