/*
 * Uploads one image from a local path as "upLoadHeadImg" to URL_C_UPLOAD and parses the reply into
 * an UpLoadHeadImgResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.UpLoadHeadImgResponse;
import cn.weldetro.utils.JsonParseUtil;

import java.io.File;

public class UpLoadHeadImgC1Task extends RrkdBaseTask<UpLoadHeadImgResponse> {

    public UpLoadHeadImgC1Task(String path) {
        mStringParams.put("reqName","upLoadHeadImg");
        // The path is wrapped in a File under key "name" without any existence check.
        mFileParams.put("name",new File(path));
    }


    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C_UPLOAD;
    }

    @Override
    public UpLoadHeadImgResponse parse(String response) {
        return JsonParseUtil.parseObject(response, UpLoadHeadImgResponse.class);
    }
}
