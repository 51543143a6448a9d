/*
 * Downloads the same-city data set when started with a version extra, then stores it in the local
 * city database on a separate thread. The HTTP task reports through a callback; on success the
 * data field of the JSON reply is written in full after the old rows are deleted. Only a
 * successful write records the version and clears MainActivity2.forceRefresh, and the service
 * stops itself after the save attempt.
 */
package cn.weldetro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.api.AppUrls;
import cn.weldetro.data.task.HttpRequestTask;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.ui.main.MainActivity2;

import org.json.JSONObject;

public class DownloadCityService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // -1 marks a missing extra, so a start without sameCityVerion does nothing; a version
            // that really is -1 would be skipped the same way.
            int sameCityVerion = intent.getIntExtra("sameCityVerion", -1);
            if (sameCityVerion != -1) {
                downloadSameCity(sameCityVerion);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadSameCity(final int version) {
        HttpRequestTask task = new HttpRequestTask();
        task.setHandler(new ResponseCallback<String>() {
            @Override
            public void onSuccess(String responseStr) {

                Logger.debug("DownloadSameCityService", responseStr);
                try {
                    JSONObject jsonObj = new JSONObject(responseStr);
                    final String cityString = jsonObj.optString("data");
                    // The save runs on a new thread so the database clear and refill stay off the
                    // thread that delivers the callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                saveSameCityData(cityString, version);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {

            }
        });
        // Sends the version being fetched as rangeversion together with the reqName selector.
        task.putParam("rangeversion", String.valueOf(version));
        task.putParam("reqName", "getSameCity");
        task.setUrl(AppUrls.SAME_CITY_URL);
        task.execute(this);
    }

    /**
     * 保存服务器版本号
     */
    protected void saveSameCityVersion(int version) {
        CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(this);
        Logger.info("loadSameCity", "citydbHelper new version ==============  " + version);
        citydbHelper.saveSameCity(version);
    }

    /**
     * 保存同城服务数据信息
     */
    protected void saveSameCityData(String jsonstr, int version) {
        CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(this);
        // Old rows are removed before the insert, so when saveSameCity returns false they are not
        // restored and the new version is not recorded.
        citydbHelper.deleteAllCity();
        if (citydbHelper.saveSameCity(jsonstr)) {
            saveSameCityVersion(version);
            MainActivity2.forceRefresh = false;
        }
        // Stops the service whether the save succeeded or not.
        stopSelf();
    }
}
