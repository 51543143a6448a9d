/*
 * Requests "onlinePaydetail" for one goods id at URL_D and maps the reply onto an
 * OnlinePayDetailResponse. Unlike the agent variant, it is keyed by goodsid.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.OnlinePayDetailResponse;
import cn.weldetro.utils.JsonParseUtil;

public class OnlinePayDetailD47Task extends RrkdBaseTask<OnlinePayDetailResponse> {
    public OnlinePayDetailD47Task(String goodsid) {
        mStringParams.put("reqName", "onlinePaydetail");     
        mStringParams.put("goodsid", goodsid);
      
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public OnlinePayDetailResponse parse(String data) {
        return JsonParseUtil.parseObject(data, OnlinePayDetailResponse.class);
    }
}
