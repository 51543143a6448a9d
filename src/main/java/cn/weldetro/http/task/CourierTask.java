/*
 * Fetches couriers near a coordinate under "getNearCourier" from URL_B and parses the JSON reply
 * into a NearCourierResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.NearCourierResponse;
import cn.weldetro.utils.JsonParseUtil;

/**
 *
 *     	取得附近快递员信息
 */
public class CourierTask extends RrkdBaseTask<NearCourierResponse> {

    public CourierTask(double lat, double lon) {
        mStringParams.put("reqName", "getNearCourier");
        // Latitude and longitude are sent as decimal text, made by string concatenation, under the
        // keys "lat" and "lon".
        mStringParams.put("lat", "" + lat);
        mStringParams.put("lon", "" + lon);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B;
    }

    @Override
    public NearCourierResponse parse(String result) {
        return JsonParseUtil.parseObject(result, NearCourierResponse.class);
    }

}
