/*
 * Runs as a sticky service that, on each start, downloads the welcome image from the URL in the
 * app's setting config when that config asks for it. A DownloadTask fetches the image and reports
 * to WelcomeDownloadCallback, which stops the service once the download finishes. When the setting
 * is off, nothing is downloaded and the service stays started.
 */
package cn.weldetro.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;

import cn.weldetro.RrkdApplication;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.utils.DownloadTask;

public class AsyncDownLoadService extends Service {

    private PathConfigruationHelper taskHelper;

    private void downloadWelcomeImage(String url) {
        // Each call builds a new task, so two starts in a row run two downloads, and each download
        // stops the service when it ends.
        DownloadTask download = new DownloadTask(this, PathConfigruationHelper.Module.Activity, null,
                new WelcomeDownloadCallback(this));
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
        // With START_STICKY, a killed service is recreated, and onStartCommand runs again and
        // rechecks the setting; it never reads the intent, so a null intent on restart does no
        // harm.
        return Service.START_STICKY;
    }

    /**
     * The welcome image is saved in the Activity module folder by the task; the service stops once
     * it is done, whether the download worked or not.
     */
    static class WelcomeDownloadCallback implements DownloadTask.OnPostExecute {
        private final AsyncDownLoadService service;

        WelcomeDownloadCallback(AsyncDownLoadService service) {
            this.service = service;
        }

        @Override
        public void execute(Bitmap bitmap) {
            Log.i("----->", bitmap != null ? "欢迎图片下载完成" : "欢迎图片下载失败");
            // stopSelf without a start id stops the service even while a later start's download is
            // still running.
            service.stopSelf();
        }
    }
}
