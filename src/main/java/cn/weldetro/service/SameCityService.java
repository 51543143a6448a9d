/*
 * Fetches the same-city data when started with a "sameCityVerion" extra, sending that version in a
 * JSON request through RequestUtils with a SameCityDownloadCallback. saveSameCityList replaces
 * every stored city with new data, records the version only when that save succeeds, and then
 * stops the service.
 */
package cn.weldetro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.net.http.RequestParams;
import cn.weldetro.utils.RequestUtils;

import org.json.JSONObject;

public class SameCityService extends Service {

    private RequestParams fileDownloader = new RequestParams();

    private void downloadSameCityData(int rangeversion) {
        try {
            JSONObject json = new JSONObject();
            json.put("rangeversion", rangeversion);
            SameCityDownloadCallback callBack = new SameCityDownloadCallback(this, rangeversion);
            RequestUtils.requestSameCity(this, this.fileDownloader, json, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extra name is used exactly as spelled; -1 means absent, and then nothing is
            // requested.
            int sameCityVersion = intent.getIntExtra("sameCityVerion", -1);
            if (sameCityVersion != -1) {
                downloadSameCityData(sameCityVersion);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    protected void saveSameCityVersion(int sameCityVersion) {
        CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(this);
        Logger.log("downloadSameCity", "citydbHelper new version ==============  " + sameCityVersion);
        citydbHelper.saveSameCity(sameCityVersion);
    }

    protected void saveSameCityList(String citydata, int sameCityVersion) {
        CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(this);
        // Every city is deleted before the new data is saved, and a failed save keeps the stored
        // version unchanged.
        citydbHelper.deleteAllCity();
        boolean b = citydbHelper.saveSameCity(citydata);
        if (b) {
            saveSameCityVersion(sameCityVersion);
        }
        // Stops the service whether or not the save worked.
        stopSelf();
    }
}
