/*
 * Sends a latitude/longitude pair under "ontimeconfig" to URL_F and reads the reply as a
 * FastconfigResponse. The location task shares this URL, but this one keeps no coordinates and
 * returns the parsed result unchanged.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.FastconfigResponse;
import cn.weldetro.utils.JsonParseUtil;

public class OntimeConfigF15Task extends RrkdBaseTask<FastconfigResponse> {
    public OntimeConfigF15Task(double latitude, double longitude) {
        mStringParams.put("reqName", "ontimeconfig");
        // Both coordinates go out as String.valueOf text, in the same lon and lat keys the
        // location task uses.
        mStringParams.put("lon", String.valueOf(longitude));
        mStringParams.put("lat", String.valueOf(latitude));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_F;
    }

    @Override
    public FastconfigResponse parse(String data) {
        return JsonParseUtil.parseObject(data, FastconfigResponse.class);
    }

}
