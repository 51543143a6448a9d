/*
 * Takes the download reply, reads the "data" field from its JSON body, and passes it with the
 * range version given at construction to SameCityService.saveSameCityList. The save runs on a new
 * background thread, so the thread that delivers the reply never waits on it. A body that is not
 * JSON only gets its stack trace printed. A failure is logged with its status code and body, and
 * progress reports are ignored.
 */
package cn.weldetro.service;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.net.http.RrkdHttpStringResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城城市数据下载回调：把返回的 data 存入城市库并记下版本
 */
class SameCityDownloadCallback extends RrkdHttpStringResponse {
    private final SameCityService service;
    private final int rangeversion;

    SameCityDownloadCallback(SameCityService service, int rangeversion) {
        this.service = service;
        this.rangeversion = rangeversion;
    }

    @Override
    public void onSuccess200(int statusCode, String responseString) {
        try {
            // A missing "data" key does not throw, because optString returns an empty string, and
            // that empty string is still passed to the save.
            final String citydata = new JSONObject(responseString).optString("data");
            // 清表再写入，放到子线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    service.saveSameCityList(citydata, rangeversion);
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        Logger.log("downloadSameCity", "failed: " + statusCode + " " + responseString);
    }

    @Override
    public void onResponseProgress(int bytesWritten, int totalSize) {
    }
}
