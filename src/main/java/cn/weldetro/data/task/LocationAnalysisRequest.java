/*
 * Sends a coordinate pair to the location endpoint with "locationanaly" and parses the reply into
 * an Address. The constructor keeps the coordinates so appendParams can write them back onto the
 * result.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.Address;
import cn.weldetro.utils.JsonUtils;

public class LocationAnalysisRequest extends ApiRequest<Address> {
    /**
     * Kept only so appendParams can copy the requested coordinates onto the parsed Address.
     */
    private double latitude;
    private double longitude;

    @Override
    public String getUrl() {
        return AppUrls.URL_LOCATION;
    }

    public LocationAnalysisRequest(double lat, double lon) {
        this.latitude = lat;
        this.longitude = lon;
        params.put("reqName", "locationanaly");
        params.put("lon", String.valueOf(lon));
        params.put("lat", String.valueOf(lat));
    }

    /**
     * Overwrites the parsed Address's coordinates with the ones that were sent and marks them as
     * BAIDU_09. A null parse result is returned as null without changes.
     */
    @Override
    public Address appendParams(String json) {
        Address rst = JsonUtils.parseObject(json, Address.class);
        if (rst != null) {
            // 保存百度坐标参数
            rst.setLatitude(latitude);
            rst.setLongitude(longitude);
            rst.setCoordinateType(Address.CoordinateType.BAIDU_09);
        }
        return rst;
    }
}
