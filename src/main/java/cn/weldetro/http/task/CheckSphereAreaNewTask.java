/*
 * Asks the URL_D endpoint whether a province, city and coordinate pair fall inside the service
 * area, returning the reply text unparsed.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

/**
 *
 *     检查城市和坐标是否在服务范围内
 */
public class CheckSphereAreaNewTask extends RrkdBaseTask<String> {

    public CheckSphereAreaNewTask(String province,String city,double lat,double lon) {
        mStringParams.put("reqName", "checkSphereAreaNew");
        mStringParams.put("province", province);
        mStringParams.put("city", city);
        // Coordinates are sent as decimal text; the constructor takes latitude first, but
        // longitude is put first.
        mStringParams.put("longitude", String.valueOf(lon));
        mStringParams.put("latitude", String.valueOf(lat));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public String parse(String result) {
        return result;
    }
}
