package cn.weldetro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.weldetro.RrkdApplication;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.utils.AsyncLoadTask;

public class AsyncDownLoadService extends Service {

    private PathConfigruationHelper taskHelper;

    private void downloadWelcomeImage(String url) {
        AsyncLoadTask download = new AsyncLoadTask(this, PathConfigruationHelper.Module.Activity, null,
                new WelcomeDownloadCallback(this), true);
        download.execute(url);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        taskHelper = new PathConfigruationHelper();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("----->", "开启下载图片服务");
        if (RrkdApplication.getInstance().getSettingDataConfig().isDownLoadWelcome()) {
            Log.i("----->", "getWelcomeurl");
            downloadWelcomeImage(RrkdApplication.getInstance().getSettingDataConfig().getWelcomeurl());
        }
        return Service.START_STICKY;
    }
}
