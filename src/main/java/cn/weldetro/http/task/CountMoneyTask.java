/*
 * Quotes the cost of a delivery order under "selcost". The constructor copies goods, sender,
 * receiver, distance, timing and transport fields from an OrderEntry into request parameters, the
 * task posts them to URL_D, and parse maps the JSON reply onto a CountMoneyResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.CountMoneyResponse;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.utils.JsonParseUtil;
import cn.weldetro.utils.StringUtils;

/**
 *
 *     	费用信息
 */
public class CountMoneyTask extends RrkdBaseTask<CountMoneyResponse> {

    /**
     * entry must be non-null because its fields are read directly; numeric fields become text by
     * string concatenation, so a value of 2.5 is sent as "2.5".
     */
    public CountMoneyTask(OrderEntry entry) {
        mStringParams.put("reqName", "selcost");
        mStringParams.put("goodsweight", "" + entry.goodsweight);
        mStringParams.put("goodscost", "" + entry.goodscost);
        mStringParams.put("goodstype", entry.goodstype);
        // Address text for both ends goes through getNoEmptyText, while goodstype, the two dates
        // and transport are put as they are.
        mStringParams.put("sendprovince", StringUtils.getNoEmptyText(entry.sendprovince));
        mStringParams.put("sendcity", StringUtils.getNoEmptyText(entry.sendcity));
        mStringParams.put("sendcounty", StringUtils.getNoEmptyText(entry.sendcounty));
        mStringParams.put("sendaddress", StringUtils.getNoEmptyText(entry.sendaddress));
        mStringParams.put("sendlon", "" + entry.sendlon);
        mStringParams.put("sendlat", "" + entry.sendlat);
        //收货地址
        mStringParams.put("receiveprovince", StringUtils.getNoEmptyText(entry.receiveprovince));
        mStringParams.put("receivecity", StringUtils.getNoEmptyText(entry.receivecity));
        mStringParams.put("receivecounty", StringUtils.getNoEmptyText(entry.receivecounty));
        mStringParams.put("receiveaddress", StringUtils.getNoEmptyText(entry.receiveaddress));
        mStringParams.put("receivelon", "" + entry.receivelon);
        mStringParams.put("receivelat", "" + entry.receivelat);
        mStringParams.put("distance", "" + entry.distance);
        // The pickupdate and senddate keys are filled from the entry's cpdate and receivetime
        // fields, not from fields with the same names.
        mStringParams.put("pickupdate", entry.cpdate);//上门取件时间
        mStringParams.put("senddate", entry.receivetime);//送达时间
        mStringParams.put("transport", entry.transport);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public CountMoneyResponse parse(String result) {
        return JsonParseUtil.parseObject(result, CountMoneyResponse.class);
    }
}
