/*
 * Uploads a profile picture to the head-image endpoint under the file key "name" and decodes the
 * reply into UpLoadHeadImgResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.UpLoadHeadImgResponse;
import cn.weldetro.utils.JsonUtils;

import java.io.File;

public class UploadHeadImgRequest extends ApiRequest<UpLoadHeadImgResponse> {

    @Override
    public UpLoadHeadImgResponse parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public UploadHeadImgRequest(String filepath) {
        params.put("reqName", "upLoadHeadImg");
        // The path is wrapped exactly as given, with no existence check and no scheme handling.
        fileParams.put("name", new File(filepath));
    }

    @Override
    public String getUrl() {
        return AppUrls.UPLOAD_HEAD_IMG_URL;
    }

    public UpLoadHeadImgResponse appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, UpLoadHeadImgResponse.class);
    }


}
