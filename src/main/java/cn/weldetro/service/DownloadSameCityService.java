/*
 * Background service that refreshes the locally stored same-city list when it is started with a
 * version number. onStartCommand reads the version extra and, if present, loadCity posts a
 * getSameCity request carrying it. The response's data field is handed to a new thread, where
 * saveSameCity replaces the stored cities and records the version only after the save succeeds.
 * The service stops itself once that save attempt finishes.
 */
package cn.weldetro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.db.CitydbHelper;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.task.CommonStringTask;

import org.json.JSONObject;

public class DownloadSameCityService extends Service {

	public static final String EXTRA_KEY_VERION = "sameCityVerion";
	public DownloadSameCityService() {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			// -1 is the default when the extra is absent, so a start without a version triggers no
			// download.
			int version = intent.getIntExtra(EXTRA_KEY_VERION,-1);
			if(version != -1){
				loadCity(version);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void loadCity(final int version){
		CommonStringTask commonStringTask = new CommonStringTask();
		commonStringTask.setCallback(new RrkdHttpResponseHandler<String>(){

			@Override
			public void onSuccess(String obj) {


				String resultJSONString = obj;
				Logger.i("DownloadSameCityService", resultJSONString);
				try {
					JSONObject json = new JSONObject(resultJSONString);
					final String cityString = json.optString("data");

					// The database work runs on a fresh thread instead of inside the response
					// callback; the version comes from the enclosing loadCity call.
					new Thread(new Runnable() {
						@Override
						public void run() {
							saveSameCity(cityString,version);
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {

			}
		});
		commonStringTask.putParam("rangeversion",String.valueOf(version));
		commonStringTask.putParam("reqName", "getSameCity");
		commonStringTask.setHttpUrl(HttpRequestClient.URL_F);
		commonStringTask.sendPost(DownloadSameCityService.this);
	}

	protected void saceSameCityVersion(int version){

		CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(DownloadSameCityService.this);
		Logger.d("loadSameCity","citydbHelper new version ==============  " + version);
		citydbHelper.saveSameCity(version);
	}

	protected void saveSameCity(String citys,int version){

		CitydbHelper citydbHelper = CitydbHelper.getCitydbHelper(this);
		// Existing cities are cleared first so the downloaded list replaces them rather than
		// adding to them.
		citydbHelper.deleteAllCity();

		boolean isSuccess = citydbHelper.saveSameCity(citys);
		// The version is recorded only after a successful save, so it never advances past a list
		// that failed to store.
		if (isSuccess){
			saceSameCityVersion(version);
		}

		// Stops regardless of the save outcome, ending the service after the download it was
		// started for.
		stopSelf();
	}
}
