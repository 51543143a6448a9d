/*
 * Fetches one page of the user's score records of a given type from URL_C and parses them into a
 * SimpleListResponse of UserScore.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.model.UserScore;
import cn.weldetro.utils.JsonParseUtil;

import com.alibaba.fastjson.TypeReference;

public class UserScoreListC14Task extends RrkdBaseTask<SimpleListResponse<UserScore>> {
    public UserScoreListC14Task(int pageindex,int type) {
        super();
        mStringParams.put("reqName", "userscorelist");
        mStringParams.put("type", String.valueOf(type));
        mStringParams.put("pageindex", String.valueOf(pageindex));
        // Page size is fixed at ten; type and pageindex are sent as decimal text, so 2 becomes
        // "2".
        mStringParams.put("pagesize", String.valueOf(10));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C;
    }

    @Override
    public SimpleListResponse<UserScore> parse(String json) {
        // The TypeReference subclass carries the generic type so fastjson can build UserScore
        // elements.
        return JsonParseUtil.parseObject(json,
                new TypeReference<SimpleListResponse<UserScore>>() {
                });
    }
}
