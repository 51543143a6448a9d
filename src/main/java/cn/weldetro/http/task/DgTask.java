/*
 * Quotes the cost of a purchase order under "dgCost" from a BuyEntry, posting to the
 * URL_B_UPLOAD_daigou endpoint and parsing the JSON reply into a DgCostResponse.
 */
package cn.weldetro.http.task;

import android.text.TextUtils;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.DgCostResponse;
import cn.weldetro.utils.JsonParseUtil;

public class DgTask extends RrkdBaseTask<DgCostResponse> {

    public DgTask(BuyEntry entry) {
        mStringParams.put("reqName", "dgCost");
        // Purchase-location fields are sent only when buyaddress is neither null nor empty;
        // otherwise only the receiving side is described. The buy coordinates come from the
        // entry's sendlon and sendlat.
        if (!TextUtils.isEmpty(entry.buyaddress)) {
            mStringParams.put("buyprovince", entry.buyprovince);
            mStringParams.put("buycity", entry.buycity);
            mStringParams.put("buycounty", entry.buycounty);
            mStringParams.put("buyaddress", entry.buyaddress);
            mStringParams.put("buylon", String.valueOf(entry.sendlon));
            mStringParams.put("buylat", String.valueOf(entry.sendlat));
        }

        mStringParams.put("receiveprovince", entry.province);
        mStringParams.put("receivecity", entry.city);
        mStringParams.put("receivecounty", entry.county);
        mStringParams.put("receiveaddress", entry.address);

        // distance is put as the entry holds it, without the String.valueOf conversion used for
        // the coordinates.
        mStringParams.put("distance", entry.distance);
        // The order type is sent under the key "ordertype".
        mStringParams.put("ordertype", String.valueOf(entry.ordertype));
        mStringParams.put("receivelon", String.valueOf(entry.receivelon));
        mStringParams.put("receivelat", String.valueOf(entry.receivelat));
        // freight is sent only when it is positive, so a freight of 0 or less leaves the key out
        // entirely.
        if (entry.freight > 0) {
            mStringParams.put("freight", entry.freight);
        }
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B_UPLOAD_daigou;
    }

    @Override
    public DgCostResponse parse(String result) {
        return JsonParseUtil.parseObject(result, DgCostResponse.class);
    }
}
