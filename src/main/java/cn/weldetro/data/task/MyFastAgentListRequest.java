/*
 * Pages through the user's help orders with "myFastAgentList" at the order endpoint, ten per page,
 * filtered by a type. The reply is parsed into a SimpleListResponse of MySendListEntry.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonUtils;

import com.alibaba.fastjson.TypeReference;

/**
 * @description 我的帮帮单列表
 */

public class MyFastAgentListRequest extends ApiRequest<SimpleListResponse<MySendListEntry>> {

    /**
     * Uses type 0 when only a page index is given.
     */
    public MyFastAgentListRequest(int pageIndex) {
        this(pageIndex, 0);
    }

    public MyFastAgentListRequest(int pageindex, int type) {
        params.put("reqName", "myFastAgentList");
        params.put("pageindex", String.valueOf(pageindex));
        params.put("pagesize", String.valueOf(10));
        // Unlike the other values, type goes in through putParam as an int, not as a string put
        // straight into params.
        putParam("type", type);
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_ORDER;
    }

    @Override
    public SimpleListResponse<MySendListEntry> appendParams(String json) {
      // The anonymous TypeReference subclass keeps the generic element type, so the list items are
      // parsed as MySendListEntry.
      return JsonUtils.parseTypeReference(json, new TypeReference<SimpleListResponse<MySendListEntry>>(){});
    }
}
