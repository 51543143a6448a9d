/*
 * Fetches one page of the user's goods list from UserGetInterface and parses it into a
 * SimpleListResponse of GoodsEntry items.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.GoodsEntry;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonParseUtil;

import com.alibaba.fastjson.TypeReference;

public class UserGoodsListC26Task extends RrkdBaseTask<SimpleListResponse<GoodsEntry>> {
    public UserGoodsListC26Task(int pageindex) {
        super();
        mStringParams.put("reqName", "usergoodslist");
        mStringParams.put("pageindex", String.valueOf(pageindex));
        // Page size is fixed at ten, so pageindex alone selects which slice comes back.
        mStringParams.put("pagesize", String.valueOf(10));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.UserGetInterface;
    }

    @Override
    public SimpleListResponse<GoodsEntry> parse(String json) {
        // The anonymous TypeReference subclass keeps the generic element type, letting fastjson
        // build GoodsEntry objects instead of generic JSON objects.
        return JsonParseUtil.parseObject(json,
                new TypeReference<SimpleListResponse<GoodsEntry>>() {
                });
    }
}
