/*
 * Fetches one page of saved addresses for a city and a type, with the page size fixed at 20. The
 * reply is decoded into a generic SimpleListResponse of Address.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonUtils;

import com.alibaba.fastjson.TypeReference;

/**
 * 获取地址列表
 */
public class UserAddressListRequest extends ApiRequest<SimpleListResponse<Address>> {

    @Override
    public SimpleListResponse<Address> parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public UserAddressListRequest(String localcity, int type, int pageindex) {
        params.put("reqName", "userAddressLists");
        params.put("pagesize", "20");
        params.put("localcity", localcity);
        params.put("pageindex", String.valueOf(pageindex));
        // type is stored as an int, while pageindex is converted to a string.
        params.put("type", type);
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }

    public SimpleListResponse<Address> appendParams(String jsonStr) {

        // The anonymous TypeReference subclass keeps the full generic type, so fastjson builds
        // Address items rather than plain maps.
        return JsonUtils.parseTypeReference(jsonStr, new TypeReference<SimpleListResponse<Address>>() {
        });
    }

}
