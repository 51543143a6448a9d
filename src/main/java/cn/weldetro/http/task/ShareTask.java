/*
 * Sends a share event, made of a share name type, share type, order type and order id, to
 * URL_B_UPLOAD_NEBARY_DISCOUNT_SHARE and returns the reply body unparsed.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

public class ShareTask extends RrkdBaseTask<String> {

    public ShareTask(int currentShareNameType, int shareType, int orderType, String orderId) {
        mStringParams.put("type", String.valueOf(currentShareNameType));
        mStringParams.put("sharetype", String.valueOf(shareType));
        mStringParams.put("ordertype", String.valueOf(orderType));
        // A null orderId is sent as an empty string, so the orderid key is always present.
        if (orderId == null) {
            mStringParams.put("orderid", "");
        } else {
            mStringParams.put("orderid", orderId);
        }
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B_UPLOAD_NEBARY_DISCOUNT_SHARE;
    }

    @Override
    public String parse(String response) {
        return response;
    }
}
