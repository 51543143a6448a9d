/*
 * Fetches one ten-item page of GoodsOrder entries for a numeric goods type from URL_D and parses
 * the reply into a typed SimpleListResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.GoodsOrder;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonParseUtil;

import com.alibaba.fastjson.TypeReference;

public class MyGoodsListD21Task extends RrkdBaseTask<SimpleListResponse<GoodsOrder>> {

    public MyGoodsListD21Task(int goodstype, int pageindex) {
        mStringParams.put("reqName", "mygoodslist");
        mStringParams.put("goodstype", String.valueOf(goodstype));
        mStringParams.put("pageindex", String.valueOf(pageindex));
        // The page size is fixed at 10; callers page by changing only pageindex.
        mStringParams.put("pagesize", String.valueOf(10));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public SimpleListResponse<GoodsOrder> parse(String data) {
        // The anonymous TypeReference subclass keeps GoodsOrder as the generic argument at
        // runtime, so fastjson builds list items as GoodsOrder rather than as generic JSON
        // objects.
        return JsonParseUtil.parseObject(data, new TypeReference<SimpleListResponse<GoodsOrder>>() {
        });
    }

}
