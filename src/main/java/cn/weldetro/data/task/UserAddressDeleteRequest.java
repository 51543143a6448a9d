/*
 * Deletes one saved address by id through the user endpoint. There is no parse override, and the
 * result type is String.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;

/**
 * 删除用户地址
 * UserAddressDeleteRequest<br>
 */
public class UserAddressDeleteRequest extends ApiRequest<String> {

    public UserAddressDeleteRequest(String addressid) {
        params.put("reqName", "userAddressDelete");
        params.put("addressid", addressid);
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }
}
