/*
 * Asks the user URL to grant a share red packet after a successful share, sending user id, city
 * and a fixed userType of 1 through putParam; response handling is inherited because appendParams
 * is not declared here.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.OpenRedPacketResp;

/** 分享成功，发送分享红包给用户 */
public class ShareRedBagRequest extends ApiRequest<OpenRedPacketResp> {

    /** @param userId 用户id
     * @param city 用户当前城市 */
    public ShareRedBagRequest(String userId, String city) {
        putParam("reqName", "getShareRedBag");
        putParam("userId", userId);
        putParam("userType", 1);
        putParam("city", city);
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_USER;
    }
}
