/*
 * Loads one page of business listings of a given goods type under "getCSBusinessList" from the
 * URL_B_UPLOAD_CAN endpoint, ten per page, and parses the reply into a typed list response.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.OrderListCanSongEntry;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonParseUtil;

import com.alibaba.fastjson.TypeReference;

//餐送商家列表数据
public class GetCSBusinessListD30Task extends RrkdBaseTask<SimpleListResponse<OrderListCanSongEntry>> {

    public GetCSBusinessListD30Task(int goodstype, int pageIndex) {
        mStringParams.put("reqName", "getCSBusinessList");
        mStringParams.put("goodstype", String.valueOf(goodstype));
        mStringParams.put("pagesize", String.valueOf(10));
        mStringParams.put("pageindex", String.valueOf(pageIndex));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B_UPLOAD_CAN;
    }

    @Override
    public SimpleListResponse<OrderListCanSongEntry> parse(String result) {
        // The anonymous TypeReference passes SimpleListResponse<OrderListCanSongEntry> to
        // fastjson, so each list item is built as an OrderListCanSongEntry.
        return JsonParseUtil.parseObject(result, new TypeReference<SimpleListResponse<OrderListCanSongEntry>>() {
        });
    }

}
