/*
 * Loads one page, ten entries long, of the user's own fast-agent orders under "myFastAgentList"
 * from URL_D.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.MySendListEntry;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonParseUtil;

import com.alibaba.fastjson.TypeReference;

//我快送--查看列表
public class FastAgentListD43Task extends RrkdBaseTask<SimpleListResponse<MySendListEntry>> {

    public FastAgentListD43Task(int pageIndex) {
        mStringParams.put("reqName", "myFastAgentList");
        mStringParams.put("pageindex", String.valueOf(pageIndex));
        mStringParams.put("pagesize", String.valueOf(10));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public SimpleListResponse<MySendListEntry> parse(String result) {
        // The anonymous TypeReference subclass keeps the generic argument MySendListEntry at
        // runtime, so fastjson builds typed list entries rather than untyped JSON objects.
        return JsonParseUtil.parseObject(result, new TypeReference<SimpleListResponse<MySendListEntry>>() {
        });
    }

}
