/*
 * Fetches one page of score records of a given type from the user endpoint, ten per page, and
 * decodes them into a SimpleListResponse of UserScore.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.model.UserScore;
import cn.weldetro.utils.JsonUtils;

import com.alibaba.fastjson.TypeReference;

public class UserScoreListRequest extends ApiRequest<SimpleListResponse<UserScore>> {


    @Override
    public SimpleListResponse<UserScore> parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public UserScoreListRequest(int pageIndex,int type) {

        params.put("reqName", "userscorelist");
        params.put("type", String.valueOf(type));
        params.put("pageindex", String.valueOf(pageIndex));
        // The page size is fixed at 10, so callers choose only the page index and the type.
        params.put("pagesize", String.valueOf(10));
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }

    public SimpleListResponse<UserScore> appendParams(String jsonStr) {
        // The anonymous TypeReference keeps the UserScore element type, so the parser builds typed
        // list items.
        return JsonUtils.parseTypeReference(jsonStr, new TypeReference<SimpleListResponse<UserScore>>() {
        });
    }


}
