/*
 * Asks the order URL for an invite QR code for one order, sending the business type and order id
 * under the inviteQRCode operation, and parses the reply into a QRResult.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.QRResult;
import cn.weldetro.utils.JsonUtils;

/** 邀请二维码请求 */
public class InviteQrCodeRequest extends ApiRequest<QRResult>{

    /** constructor<br>
     * 请求参数：<br>
     * R 业务类型 type <br>
     * R 订单编号 goodsid <br> */
    public InviteQrCodeRequest(String goodsid,int type) {
        super();
        // The int type is turned into text by concatenation, so type 2 is sent as "2".
        params.put("type", ""+type);
        params.put("goodsid", goodsid);
        params.put("reqName", "inviteQRCode");

    }

    @Override
    public String getUrl() {
        return AppUrls.URL_ORDER;
    }

    @Override
    public QRResult appendParams(String resp) {
        return JsonUtils.parseObject(resp, QRResult.class);
    }

}
