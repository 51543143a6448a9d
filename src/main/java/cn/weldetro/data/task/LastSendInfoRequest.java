/*
 * Asks the user endpoint for the last send information of a given type; type is stored as an int,
 * not converted to text.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;

public class LastSendInfoRequest extends ApiRequest<String> {
    public LastSendInfoRequest(int type) {
        params.put("type", type);
        params.put("reqName", "getLastSendInfo");
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }
}
