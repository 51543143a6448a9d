/*
 * Sends a "saveAddress" request to URL_D, built from the getters of one AddressEntry, and parses
 * the reply into a BaseBean.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.AddressEntry;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonParseUtil;

public class UpdateAddressD3Task extends RrkdBaseTask<BaseBean> {

    public UpdateAddressD3Task(AddressEntry address) {
        mStringParams.put("reqName", "saveAddress");

        // Every field comes straight from the entry. addressid goes through String.valueOf, and no
        // field is checked for empty values.
        mStringParams.put("addressid", String.valueOf(address.getAddressid()));
        mStringParams.put("name", address.getName());
        mStringParams.put("mobile", address.getMobile());
        mStringParams.put("province", address.getProvince());
        mStringParams.put("city", address.getCity());
        mStringParams.put("county", address.getCounty());
        mStringParams.put("address", address.getAddress());
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public BaseBean parse(String response) {
        return JsonParseUtil.parseObject(response, BaseBean.class);
    }
}
