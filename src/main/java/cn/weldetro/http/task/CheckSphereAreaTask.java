/*
 * Validates a shipping and a receiving address against the service area under the "billValidate"
 * request name, sending to URL_F and parsing the JSON reply into a CheckSphereAreaResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.Address;
import cn.weldetro.model.CheckSphereAreaResponse;
import cn.weldetro.utils.JsonParseUtil;

/**
 *
 * 校验发货和收货地址是否在服务范围内
 */
public class CheckSphereAreaTask extends RrkdBaseTask<CheckSphereAreaResponse> {

    public CheckSphereAreaTask(Address address1, Address address2) {
        mStringParams.put("reqName", "billValidate");
        // Province and city come from the first address when it is present, otherwise from the
        // second; with both null only the request name is sent.
        if (address1 != null) {
            mStringParams.put("province", address1.getProvince());
            mStringParams.put("city", address1.getCity());
        } else if (address2 != null) {
            mStringParams.put("province", address2.getProvince());
            mStringParams.put("city", address2.getCity());
        }
        //发货和收货地址的坐标
        if (address1 != null) {
            // Each address adds its own coordinates independently. For example, with only the
            // second address given, province, city, receivelon and receivelat all come from it and
            // no send keys appear.
            mStringParams.put("sendlon", "" + address1.getLongitude());
            mStringParams.put("sendlat", "" + address1.getLatitude());
        }
        if (address2 != null) {
            mStringParams.put("receivelon", "" + address2.getLongitude());
            mStringParams.put("receivelat", "" + address2.getLatitude());
        }
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_F;
    }

    @Override
    public CheckSphereAreaResponse parse(String result) {
        return JsonParseUtil.parseObject(result, CheckSphereAreaResponse.class);
    }
}
