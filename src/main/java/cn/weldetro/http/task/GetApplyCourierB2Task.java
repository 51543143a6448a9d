package cn.weldetro.http.task;

import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.CourierInfoEntry;
import cn.weldetro.utils.JsonParseUtil;

public class GetApplyCourierB2Task extends RrkdBaseTask<CourierInfoEntry> {

    public GetApplyCourierB2Task() {
        // "logoutCourier" is both the reqName and the value returned as the URL.
        mStringParams.put("reqName", "logoutCourier");
    }

    @Override
    public String httpUrl() {
        return "logoutCourier";
    }

    @Override
    public CourierInfoEntry parse(String result) {
        return JsonParseUtil.parseObject(result, CourierInfoEntry.class);
    }

}
