/*
 * Uploads one local image to the upload/returnurl endpoint. The signature, channel and timestamp
 * travel in the query string, not in params. The constructor records the file and the timestamp,
 * and getUrl derives the signature from them on each call.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.RrkdConfig;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.common.util.MD5Util;
import cn.weldetro.model.base.HttpState;

import java.io.File;

public class ImageUploadRequest extends ApiRequest<HttpState> {
    private String timestamp;
    private String channelId = "10082";

    public ImageUploadRequest(String picparh) {
        // count starts at 0 and is incremented after it is read, so the single file is keyed
        // "name0.jpg".
        int count = 0;
        if (!TextUtils.isEmpty(picparh)) {
            File file = toFile(picparh);
            // A path that does not exist adds no file part, but the request is still built.
            if (file.exists()) {
                fileParams.put("name" + count++ + ".jpg", file);
            }
        }
        // The timestamp is fixed at construction, so every getUrl call signs and sends the same
        // value.
        timestamp = System.currentTimeMillis() + "";
    }

    // Strips a leading "file://" scheme from the path
    private File toFile(String picparh) {
        String path = picparh;
        if (picparh.startsWith("file://")) {
            path = picparh.substring("file://".length(), picparh.length());
        }
        File file = new File(path);
        return file;
    }

    @Override
    public String getUrl() {
        String encode = "SIGN_SECRET_PLACEHOLDER";
        // The signed text is the channel id, then the timestamp, then the fixed string, in that
        // order. The same channel and timestamp are repeated in the query.
        String signData = channelId + timestamp + encode;
        String sign = MD5Util.getMD5(signData.getBytes());
        return RrkdConfig.BASE_URL + "upload/returnurl" + "?sign=" + sign + "&channel=" + channelId + "&timestamp="
                + timestamp;
    }
}
