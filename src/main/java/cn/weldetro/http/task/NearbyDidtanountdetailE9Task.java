/*
 * Asks for the detail of one entry by its bid under the request name "DiscountDetails" and maps
 * the reply onto a NetityDiscountDetail. It uses a URL constant of its own, separate from the
 * nearby list request.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.NetityDiscountDetail;
import cn.weldetro.utils.JsonParseUtil;

public class NearbyDidtanountdetailE9Task extends RrkdBaseTask<NetityDiscountDetail> {
    public NearbyDidtanountdetailE9Task(String bid) {
        mStringParams.put("reqName", "DiscountDetails");
        mStringParams.put("bid", bid);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B_UPLOAD_NEBARY_DISCOUNT_DETAIL;
    }

    @Override
    public NetityDiscountDetail parse(String data) {
        return JsonParseUtil.parseObject(data,
               NetityDiscountDetail.class);
    }
}
