/*
 * Updates a saved address by copying the fields of an Address bean, including id, contact, region,
 * coordinates and address type, into params for the user endpoint.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.Address;

/**
 * 更新用户地址
 * UserAddressUpdateRequest<br>
 */
public class UserAddressUpdateRequest extends ApiRequest<String> {

    public UserAddressUpdateRequest(Address bean) {
        params.put("reqName", "userAddressUpdate");
        params.put("addressid", bean.getAddressId());
        params.put("contactman", bean.getContactMan());
        params.put("mobile", bean.getMobile());
        params.put("title", bean.getTitle());
        params.put("province", bean.getProvince());
        params.put("city", bean.getCity());
        params.put("county", bean.getCounty());
        params.put("longitude", bean.getLongitude());
        params.put("latitude", bean.getLatitude());
        params.put("address", bean.getAddress());
        params.put("additionaladdress", bean.getAdditionaladdress());
        // addressType is concatenated with "" so it is sent as text, e.g. 1 becomes "1". The other
        // getters' values go in unchanged.
        params.put("addressType", bean.getAddressType() + "");
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }
}
