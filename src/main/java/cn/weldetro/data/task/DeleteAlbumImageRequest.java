/*
 * Deletes album images with a "delalbumimg" request to the profile endpoint, passing the ids
 * string as imgid.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;

public class DeleteAlbumImageRequest extends ApiRequest<String> {

    @Override
    public String getUrl() {
        return AppUrls.URL_PROFILE;
    }

    public DeleteAlbumImageRequest(String imgids) {
        params.put("reqName", "delalbumimg");
        params.put("imgid", imgids);
    }

    /**
     * Drops the reply and always returns null, so callers get no parsed data.
     */
    @Override
    public String appendParams(String json) {
        return null;
    }
}
