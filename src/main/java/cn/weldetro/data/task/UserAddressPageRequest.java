/*
 * Fetches a page of saved addresses with a caller-chosen index and size. It uses the same reqName
 * as UserAddressListRequest but sends no city or type.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonUtils;

import com.alibaba.fastjson.TypeReference;

public class UserAddressPageRequest extends ApiRequest<SimpleListResponse<Address>> {
    @Override
    public SimpleListResponse<Address> parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    /**
     * @param pageIndex 页数
     * @param pageSize  一页多少条
     */
    public UserAddressPageRequest(int pageIndex, int pageSize) {
        params.put("reqName", "userAddressLists");
        // Both paging values are stored as ints, not strings.
        params.put("pageindex", pageIndex);
        params.put("pagesize", pageSize);
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }

    public SimpleListResponse<Address> appendParams(String jsonStr) {
        // A null or empty reply yields an empty SimpleListResponse instead of being parsed, so in
        // that case callers get an object rather than a parse attempt on no text.
        return TextUtils.isEmpty(jsonStr) ? new SimpleListResponse<Address>() : JsonUtils.parseTypeReference(jsonStr, new TypeReference<SimpleListResponse<Address>>() {
        });
    }
}
