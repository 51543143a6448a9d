/*
 * Builds a multipart same-city delivery order from an OrderEntry and an optional list of photo
 * paths, copying sender, receiver, goods, pricing and date fields into params. Numbers are
 * converted with string concatenation, while a few optional values are included only when
 * non-empty. getUrl targets the send-order endpoint, and appendParams parses the reply into a
 * SendOrderResponse.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.model.SendOrderResponse;
import cn.weldetro.utils.JsonUtils;

import java.util.List;

/**
 * 发布同城货物
 */
public class SendOrderRequest extends ApiRequest<SendOrderResponse>{

    public SendOrderRequest(OrderEntry entry, List<String> photoPaths){
        // The photo list is put only when it has at least one path; null and an empty list both
        // leave imgs out.
        if(photoPaths != null && photoPaths.size() > 0){
            params.put("imgs", photoPaths);
        }
        params.put("reqName", "sendOrder");
        params.put("sendname", entry.sendname);
        params.put("sendmobile", entry.sendmobile);
        params.put("receivename", entry.receivename);
        params.put("receivemobile", entry.receivemobile);
        params.put("promptcontent", entry.promptcontent);
        params.put("goodstype", entry.goodstype);
        // The server key goodsname is filled from goodstypename, not from a goods name field.
        params.put("goodsname", entry.goodstypename);
        params.put("paytype", ""+entry.paytype);
        params.put("voicetime", ""+entry.voicetime);
        params.put("servicefees", ""+entry.servicefees);

        params.put("sendprovince",entry.sendprovince);
        params.put("sendcity",entry.sendcity);
        params.put("sendcounty",entry.sendcounty);
        params.put("sendtitle", entry.sendtitle);
        params.put("sendaddress", entry.sendaddress);
        params.put("sendlon", ""+entry.sendlon);
        params.put("sendlat", ""+entry.sendlat);
        params.put("sendadditionaladdress", entry.sendadditionaladdress);

        params.put("receiveprovince", entry.receiveprovince);
        params.put("receivecity", entry.receivecity);
        params.put("receivecounty", entry.receivecounty);
        params.put("receiveaddress", entry.receiveaddress);
        params.put("receivetitle", entry.receivetitle);
        params.put("receivelon", ""+entry.receivelon);
        params.put("receivelat", ""+entry.receivelat);
        // Several keys differ from their source fields: receiveadditionaladdress comes from
        // receiveaddtionaladdress above, and pickupdate and senddate below come from cpdate and
        // receivetime.
        params.put("receiveadditionaladdress", entry.receiveaddtionaladdress);


        if(!TextUtils.isEmpty(entry.goodsvolume)){
            params.put("goodsvolume", entry.goodsvolume);
        }

        params.put("goodsweight", ""+entry.goodsweight);
        params.put("goodscost", ""+entry.goodscost);
        params.put("pickupdate",entry.cpdate );
        params.put("expect_pickupdate",entry.expect_pickupdate );
        params.put("senddate",entry.receivetime);
        params.put("transport", entry.transport);

        // order_type is 1 only for sendType 1; any other value, such as 0 or 3, is sent as 2.
        if(entry.sendType == 1){
            params.put("order_type", 1);
        }else{
            params.put("order_type", 2);
        }
        params.put("distance",""+entry.distance);
        if(!TextUtils.isEmpty(entry.couponnumber)) {
            params.put("couponnumber", entry.couponnumber);
        }
        if (!TextUtils.isEmpty(entry.RedPacketCode)) {
            putParam("redBagCode", entry.RedPacketCode);
        }
    }



    @Override
    public String getUrl() {
        return AppUrls.URL_SEND_ORDER;
    }

    @Override
    public SendOrderResponse appendParams(String resp) {
        return  JsonUtils.parseObject(resp, SendOrderResponse.class);
    }

    @Override
    public String getContentType() {
        // Multipart matches AgentPublishRequest and lets the image list travel in the same form
        // body.
        return "multipart/form-data; charset=utf-8";
    }
}
