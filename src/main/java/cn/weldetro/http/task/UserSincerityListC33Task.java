/*
 * Fetches one page of sincerity records from URL_C30, using the same UserScore list shape as the
 * score list.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.model.UserScore;
import cn.weldetro.utils.JsonParseUtil;

import com.alibaba.fastjson.TypeReference;

public class UserSincerityListC33Task extends RrkdBaseTask<SimpleListResponse<UserScore>> {

    public UserSincerityListC33Task(int pageindex) {
        super();
        mStringParams.put("reqName", "userSincerityList");
        mStringParams.put("pageindex", String.valueOf(pageindex));
        // Pages are fixed at ten items and only pageindex varies between calls.
        mStringParams.put("pagesize", String.valueOf(10));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C30;
    }

    @Override
    public SimpleListResponse<UserScore> parse(String json) {
        // fastjson reads the generic SimpleListResponse<UserScore> type from the anonymous
        // TypeReference subclass.
        return JsonParseUtil.parseObject(json,
                new TypeReference<SimpleListResponse<UserScore>>() {
                });
    }
}
