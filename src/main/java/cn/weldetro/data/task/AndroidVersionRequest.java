/*
 * Checks for an app update on the version endpoint and decodes the reply into
 * AndroidVersionResponse through appendParams.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.AndroidVersionResponse;
import cn.weldetro.utils.JsonUtils;

public class AndroidVersionRequest extends ApiRequest<AndroidVersionResponse> {

    @Override
    public AndroidVersionResponse parse(String jsonStr) {
        return appendParams(jsonStr);
    }

    public AndroidVersionRequest() {
        params.put("reqName", "androidversion");
        // The version sent is the literal written in this constructor; it is not read from the
        // installed package.
        params.put("version", "4.3.5");
    }

    @Override
    public String getUrl() {
        return AppUrls.ANDROID_VERSION_URL;
    }

    public AndroidVersionResponse appendParams(String jsonStr) {
        return JsonUtils.parseObject(jsonStr, AndroidVersionResponse.class);
    }
}
