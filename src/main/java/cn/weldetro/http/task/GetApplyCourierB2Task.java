/*
 * Sends the "logoutCourier" request to URL_B and maps the JSON reply onto a CourierInfoEntry.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.CourierInfoEntry;
import cn.weldetro.utils.JsonParseUtil;

public class GetApplyCourierB2Task extends RrkdBaseTask<CourierInfoEntry> {

    /**
     * The request carries no parameter besides its name.
     */
    public GetApplyCourierB2Task() {
        mStringParams.put("reqName", "logoutCourier");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B;
    }

    @Override
    public CourierInfoEntry parse(String result) {
        return JsonParseUtil.parseObject(result, CourierInfoEntry.class);
    }

}
