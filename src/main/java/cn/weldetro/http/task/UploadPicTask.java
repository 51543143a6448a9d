/*
 * Uploads at most one local image to an image upload endpoint. The URL carries a channel, the
 * task's creation timestamp and an MD5 sign over both plus a fixed suffix. The reply is handled as
 * a BaseBean.
 */
package cn.weldetro.http.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.weldetro.common.util.MD5Util;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.base.BaseBean;

import java.io.File;

public class UploadPicTask extends RrkdBaseTask<BaseBean> {
    /**
     * time is set once in the constructor, so the timestamp and sign stay the same however many
     * times httpUrl is called.
     */
    private String time;
    private String channel = "10082";

    public UploadPicTask(@Nullable String url) {
        if (url != null) {
            // idx starts at 0 and at most one file is handled, so the file key is always
            // "name0.jpg".
            int idx = 0;
            if (!TextUtils.isEmpty(url)) {
                File file = getFileByUrl(url);
                // A null or empty url, or a file that does not exist, leaves mFileParams empty,
                // yet the task is still built.
                if (file.exists()) {
                    mFileParams.put("name" + idx + ".jpg", file);
                    idx++;
                }
            }
        }
        time = "" + System.currentTimeMillis();
    }

    /** Strips a leading "file://" scheme; other values are taken as a plain path. */
    @NonNull
    private File getFileByUrl(String url) {
        final String fileMark = "file://";
        String filePath = url;

        if (url.startsWith(fileMark)) {
            filePath = url.substring(fileMark.length(), url.length());
        }
        return new File(filePath);
    }

    @Override
    public String httpUrl() {
        // The signed text is channel, then time, then the suffix. With time "1700" it is
        // "100821700" followed by the suffix.
        String sign = MD5Util.getMD5((channel + time + "YOUR_SIGN_SALT").getBytes());
        return "http://up.imagehost.example/upload/returnurl?" + "sign=" + sign + "&channel=" + channel + "&timestamp=" + time;
    }

}
