/*
 * Asks the buy-cost endpoint to price a purchase order with "dgCost". It sends the optional buying
 * location, the receiving address and coordinates, the distance, the order type and an optional
 * freight, all taken from one BuyEntry. The reply is parsed into DgCostResponse.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.DgCostResponse;
import cn.weldetro.utils.JsonUtils;

public class DgCostRequest extends ApiRequest<DgCostResponse> {

    @Override
    public String getUrl() {
        return AppUrls.URL_BUY_COST;
    }

    public DgCostRequest(BuyEntry buyEntry) {
        params.put("reqName", "dgCost");
        // The buy location is sent only when buyaddress is not null or empty. Its coordinates come
        // from the entry's sendlon and sendlat fields, sent under the keys buylon and buylat.
        if (!TextUtils.isEmpty(buyEntry.buyaddress)) {
            params.put("buyprovince", buyEntry.buyprovince);
            params.put("buycity", buyEntry.buycity);
            params.put("buycounty", buyEntry.buycounty);
            params.put("buyaddress", buyEntry.buyaddress);
            params.put("buylon", String.valueOf(buyEntry.sendlon));
            params.put("buylat", String.valueOf(buyEntry.sendlat));
        }
        // The receiving fields come from the entry's plain province, city, county and address
        // fields.
        params.put("receiveprovince", buyEntry.province);
        params.put("receivecity", buyEntry.city);
        params.put("receivecounty", buyEntry.county);
        params.put("receiveaddress", buyEntry.address);
        params.put("distance", buyEntry.distance);
        params.put("ordertype",String.valueOf(buyEntry.ordertype));
        params.put("receivelon",String.valueOf(buyEntry.receivelon));
        params.put("receivelat",String.valueOf(buyEntry.receivelat));
        // Freight is sent only when it is positive, so zero or a negative value leaves the key
        // out.
        if (buyEntry.freight > 0) {
            params.put("freight", buyEntry.freight);
        }
    }

    @Override
    public DgCostResponse appendParams(String json) {
        return JsonUtils.parseObject(json, DgCostResponse.class);
    }
}
