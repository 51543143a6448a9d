/*
 * Fetches a page of sincerity records, ten per page, from its own endpoint, and reuses the
 * UserScore list type for decoding.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.model.UserScore;
import cn.weldetro.utils.JsonUtils;

import com.alibaba.fastjson.TypeReference;

public class UserSincerityListRequest extends ApiRequest<SimpleListResponse<UserScore>> {


    @Override
    public SimpleListResponse<UserScore> parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public UserSincerityListRequest(int pageIndex) {
        params.put("reqName", "userSincerityList");
        params.put("pageindex", String.valueOf(pageIndex));
        // Unlike the score list, no type is sent: only the page index and the fixed size of 10.
        params.put("pagesize", String.valueOf(10));
    }

    @Override
    public String getUrl() {
        return AppUrls.SINCERITY_URL;
    }

    public SimpleListResponse<UserScore> appendParams(String jsonStr) {
        return JsonUtils.parseTypeReference(jsonStr, new TypeReference<SimpleListResponse<UserScore>>() {
        });
    }


}
