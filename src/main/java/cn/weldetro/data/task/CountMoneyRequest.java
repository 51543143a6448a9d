/*
 * Sends a "selcost" request to the order endpoint to price an order. It takes the weight, goods
 * value, type, both addresses with their coordinates, the distance, the dates and the transport
 * from one OrderEntry. The reply is parsed into CountMoneyResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.CountMoneyResponse;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.utils.JsonUtils;
import cn.weldetro.utils.StringUtils;

/**
 * 计算接单费用
 */
public class CountMoneyRequest extends ApiRequest<CountMoneyResponse> {

    @Override
    public String getUrl() {
        return AppUrls.URL_ORDER;
    }

    /**
     * A null orderEntry throws at the first field read. Address text goes through getNoEmptyText,
     * and numbers are turned into text with "" + value, so a coordinate of 0.0 is sent as "0.0".
     */
    public CountMoneyRequest(OrderEntry orderEntry){
        params.put("reqName","selcost");
        params.put("goodsweight", ""+orderEntry.goodsweight);
        params.put("goodscost", ""+orderEntry.goodscost);
        params.put("goodstype", orderEntry.goodstype);
        params.put("sendprovince", StringUtils.getNoEmptyText(orderEntry.sendprovince));
        params.put("sendcity", StringUtils.getNoEmptyText(orderEntry.sendcity));
        params.put("sendcounty", StringUtils.getNoEmptyText(orderEntry.sendcounty));
        params.put("sendaddress", StringUtils.getNoEmptyText(orderEntry.sendaddress));
        params.put("sendlon", "" + orderEntry.sendlon);
        params.put("sendlat", "" + orderEntry.sendlat);
        params.put("receiveprovince", StringUtils.getNoEmptyText(orderEntry.receiveprovince));
        params.put("receivecity", StringUtils.getNoEmptyText(orderEntry.receivecity));
        params.put("receivecounty", StringUtils.getNoEmptyText(orderEntry.receivecounty));
        params.put("receiveaddress", StringUtils.getNoEmptyText(orderEntry.receiveaddress));
        params.put("receivelon", "" + orderEntry.receivelon);
        params.put("receivelat", "" + orderEntry.receivelat);
        params.put("distance", "" + orderEntry.distance);
        // The parameter names differ from the field names here: cpdate is sent as pickupdate and
        // receivetime as senddate, so renaming either field or key needs care.
        params.put("pickupdate", orderEntry.cpdate);
        params.put("senddate", orderEntry.receivetime);
        params.put("transport", orderEntry.transport);
    }


    @Override
    public CountMoneyResponse appendParams(String json) {
        return JsonUtils.parseObject(json, CountMoneyResponse.class);
    }
}
