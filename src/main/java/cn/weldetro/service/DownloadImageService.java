/*
 * Fetches a welcome-screen image from the URL in the start intent and writes it into the app's
 * Activity file area under a name derived from that URL. The image loader performs the request and
 * calls back the listener; failure, cancellation and completion after the save attempt each stop
 * the service. A start without a URL does nothing.
 */
package cn.weldetro.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.helper.PathConfigruationHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

public class DownloadImageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // a sticky restart delivers a null intent
        String welcomeUrl = intent != null ? intent.getStringExtra("welcomeurl") : null;
        // Logs even when the URL is null or empty.
        Logger.info("DownloadImageService", "开启下载图片服务 Welcome Url" + welcomeUrl);

        if (!TextUtils.isEmpty(welcomeUrl)) {
            downloadWelcomeImage(welcomeUrl);
        }

        // Asks the system to recreate the service if its process is killed, without redelivering
        // the original intent.
        return Service.START_STICKY;

    }

    private void downloadWelcomeImage(String welcomeUrl) {
        ImageLoader.getInstance().loadImage(welcomeUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                stopSelf();//取消下载，停止服务
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                PathConfigruationHelper pathConfigurationManager = new PathConfigruationHelper();
                String fileName = pathConfigurationManager.getFileName(imageUri);
                // The file name comes from imageUri as reported by the loader.
                File filePath = pathConfigurationManager.getFile(getApplicationContext(), PathConfigruationHelper.Module.Activity, fileName);
                try {
                    // Quality 100 is passed to the save; an IOException is only logged, and the
                    // service still stops below.
                    BitmapUtils.saveBitmap(filePath.getAbsolutePath(), bitmap, 100);
                    Logger.info("DownloadImageService", "闪屏图片下载保存完成 Welcome filePath="+filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.info("DownloadImageService", "闪屏图片下载保存失败 Welcome filePath="+filePath);
                }
                stopSelf();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                stopSelf();
            }
        });
    }
}
