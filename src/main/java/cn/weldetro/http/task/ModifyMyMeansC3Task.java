/*
 * Sends a profile update named "modifymymeans" to URL_C and reads the reply as a BaseBean. The
 * constructor copies only those ModifyMyMeansRequest fields that are set, so a caller can change a
 * subset, such as the nickname alone, by leaving the rest null.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.ModifyMyMeansRequest;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.utils.JsonParseUtil;

public class ModifyMyMeansC3Task extends RrkdBaseTask<BaseBean> {
    public ModifyMyMeansC3Task(ModifyMyMeansRequest request) {
        mStringParams.put("reqName", "modifymymeans");
        // Each null check keeps an unset field out of the request entirely. A request with only
        // nick set sends just reqName and nick, while an empty string is not null and is still
        // sent. The request itself must not be null, because the first field read would throw
        // NullPointerException.
        if (request.birthday != null) {
            mStringParams.put("birthday", request.birthday);
        }
        if (request.emergency_contact != null) {
            mStringParams.put("emergency_contact", request.emergency_contact);
        }
        if (request.emergency_phone != null) {
            mStringParams.put("emergency_phone", request.emergency_phone);
        }
        if (request.gender != null) {
            mStringParams.put("gender", request.gender);
        }
        if (request.name != null) {
            mStringParams.put("name", request.name);
        }
        if (request.nick != null) {
            mStringParams.put("nick", request.nick);
        }
        if (request.pid != null) {
            mStringParams.put("pid", request.pid);
        }
        if (request.travelmode != null) {
            mStringParams.put("travelmode", request.travelmode);
        }
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C;
    }

    @Override
    public BaseBean parse(String data) {
        return JsonParseUtil.parseObject(data, BaseBean.class);
    }
}
