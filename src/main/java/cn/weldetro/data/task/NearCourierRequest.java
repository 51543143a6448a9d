/*
 * Asks the user endpoint for nearby couriers with "getNearCourier" at one coordinate pair. The
 * reply is parsed into NearCourierResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.NearCourierResponse;
import cn.weldetro.utils.JsonUtils;

public class NearCourierRequest extends ApiRequest<NearCourierResponse> {
    @Override
    public String getUrl() {
        return AppUrls.URL_USER;
    }

    public NearCourierRequest(double lat, double lon) {
        params.put("reqName", "getNearCourier");
        // "" + a double uses Java's own double text, so 30.5 is sent as "30.5".
        params.put("lat", "" + lat);
        params.put("lon", "" + lon);
    }

    @Override
    public NearCourierResponse appendParams(String json) {
        return JsonUtils.parseObject(json, NearCourierResponse.class);
    }
}
