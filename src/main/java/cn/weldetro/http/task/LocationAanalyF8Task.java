/*
 * Sends a latitude/longitude pair under the request name "locationanaly" to URL_F and turns the
 * JSON reply into an Address. The constructor fills the inherited string parameters, and parse
 * then writes the same coordinates, tagged BAIDU_09, onto the parsed result.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.Address;
import cn.weldetro.utils.JsonParseUtil;

public class LocationAanalyF8Task extends RrkdBaseTask<Address> {

    /**
     * Kept so parse can write the requested coordinates onto the reply object.
     */
    private double latitude;
    private double longitude;

    public LocationAanalyF8Task(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        mStringParams.put("reqName", "locationanaly");

        // Both values are sent as String.valueOf text, so 116.4 becomes "116.4".
        mStringParams.put("lon", String.valueOf(longitude));
        mStringParams.put("lat", String.valueOf(latitude));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_F;
    }

    @Override
    public Address parse(String data) {
        Address address = JsonParseUtil.parseObject(data, Address.class);
        // A null parse result is returned as is, with no coordinates set.
        if (address != null) {
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setCoordinateType(Address.CoordinateType.BAIDU_09);
        }
        return address;
    }

}
