/*
 * Loads one image for a module through AsyncTask's fixed order of calls. The optional
 * before-callback runs on the UI thread, then doInBackground does the cache lookup and the
 * download on a worker thread. The bitmap, or null, goes back to the optional after-callback on
 * the UI thread. Either callback may be null and is then skipped.
 */
package cn.weldetro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.weldetro.common.math.BitmapUtils;
import cn.weldetro.helper.PathConfigruationHelper;

import java.io.File;
import java.io.IOException;

/**
 * 下载图片：先读模块目录下的缓存文件，没有再从网络下载并存入缓存；结果（失败为 null）交给 OnPostExecute
 */
public class DownloadTask extends AsyncTask<String, Void, Bitmap> {

    public interface OnPreExecute {
        void execute();
    }

    public interface OnPostExecute {
        void execute(Bitmap bitmap);
    }

    private final Context context;
    private final PathConfigruationHelper.Module module;
    private final OnPreExecute onPreExecute;
    private final OnPostExecute onPostExecute;

    public DownloadTask(Context context, PathConfigruationHelper.Module module, OnPreExecute onPreExecute,
            OnPostExecute onPostExecute) {
        // Keeps the application context, not the caller's, for the lifetime of the task; the
        // constructor needs a non-null context to call this.
        this.context = context.getApplicationContext();
        this.module = module;
        this.onPreExecute = onPreExecute;
        this.onPostExecute = onPostExecute;
    }

    @Override
    protected void onPreExecute() {
        if (onPreExecute != null) {
            onPreExecute.execute();
        }
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first parameter is read, so execute must be given at least one URL, or this
        // throws ArrayIndexOutOfBoundsException.
        String url = params[0];
        String path = PathConfigruationHelper.getFilePath(context, module, PathConfigruationHelper.getFileName(url));
        if (new File(path).exists()) {
            Bitmap cached = BitmapUtils.decodeBitmap(path);
            // A cached file that exists but fails to decode falls through to a fresh download,
            // which is then saved to the same path.
            if (cached != null) {
                return cached;
            }
        }
        Bitmap bitmap = BitmapUtils.loadBitmap(context, url);
        if (bitmap != null) {
            try {
                // Saved at quality 100. A failed save is only logged, and the downloaded bitmap is
                // still returned.
                BitmapUtils.saveBitmap(path, bitmap, 100);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null here means the download gave no bitmap, and nothing was written to the cache.
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (onPostExecute != null) {
            onPostExecute.execute(bitmap);
        }
    }
}
