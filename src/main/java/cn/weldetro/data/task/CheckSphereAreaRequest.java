/*
 * Builds a billValidate request to URL_LOCATION from whichever addresses are given, and parses the
 * JSON reply into a CheckSphereAreaResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.CheckSphereAreaResponse;
import cn.weldetro.utils.JsonUtils;

/**
 * 校验发货和收货地址是否在服务范围内 (either address may be null)
 */
public class CheckSphereAreaRequest extends ApiRequest<CheckSphereAreaResponse> {
    @Override
    public String getUrl() {
        return AppUrls.URL_LOCATION;
    }

    public CheckSphereAreaRequest(Address sendAddress, Address receiveAddress) {
        params.put("reqName", "billValidate");
        // Province and city come from the sender's address when present, else from the receiver's;
        // with both null only reqName is sent.
        Address cityAddress = sendAddress != null ? sendAddress : receiveAddress;
        if (cityAddress != null) {
            params.put("province", cityAddress.getProvince());
            params.put("city", cityAddress.getCity());
        }
        if (sendAddress != null) {
            // Concatenating with "" turns each coordinate into its text form before it is put in
            // the string parameters.
            params.put("sendlon", "" + sendAddress.getLongitude());
            params.put("sendlat", "" + sendAddress.getLatitude());
        }
        // Receiver coordinates are added on their own, so a lone receiver still supplies both the
        // city and its coordinates.
        if (receiveAddress != null) {
            params.put("receivelon", "" + receiveAddress.getLongitude());
            params.put("receivelat", "" + receiveAddress.getLatitude());
        }
    }

    @Override
    public CheckSphereAreaResponse appendParams(String json) {
        return JsonUtils.parseObject(json, CheckSphereAreaResponse.class);
    }
}
