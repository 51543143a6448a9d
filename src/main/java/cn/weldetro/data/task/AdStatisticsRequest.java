/*
 * Reports an ad event to the user endpoint with the ad id and the caller's coordinates. parse
 * passes the reply text back unchanged through appendParams.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;

public class AdStatisticsRequest extends ApiRequest<String> {
    @Override
    public String parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    /**
     * @param adid      广告的ID
     */
    public AdStatisticsRequest(String adid, double latitude, double longitude) {
        params.put("reqName", "adStatistics");
        // Coordinates go in as decimal strings, e.g. 31.5 becomes "31.5".
        params.put("lat", String.valueOf(latitude));
        params.put("lon", String.valueOf(longitude));
        params.put("adid", adid);
    }

    @Override
    public String getUrl() {
        return AppUrls.USER_URL;
    }

    public String appendParams(String jsonStr) {
        return jsonStr;
    }
}
