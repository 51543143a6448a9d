/*
 * Submits a new send order as a multipart form. The constructor copies nearly every OrderEntry
 * field into string parameters and may attach one file, and getContentType makes the body
 * multipart/form-data so the file travels with the fields. The reply is parsed into a
 * SendOrderResponse. Several parameter keys differ from the OrderEntry field names they take, so a
 * rename on either side must be matched by hand.
 */
package cn.weldetro.http.task;

import android.text.TextUtils;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.OrderEntry;
import cn.weldetro.model.SendOrderResponse;
import cn.weldetro.utils.JsonParseUtil;

import java.io.File;

public class OrderTask extends RrkdBaseTask<SendOrderResponse> {

    public OrderTask(OrderEntry orderEntry, File file) {
        // The file is attached only when it is non-null and exists on disk, under the part name
        // "name". Otherwise the order is sent without it and no error is raised.
        if (file != null && file.exists()) {
            mFileParams.put("name", file);
        }
        mStringParams.put("reqName", "sendOrder");
        mStringParams.put("sendname", orderEntry.sendname);
        mStringParams.put("sendmobile", orderEntry.sendmobile);
        mStringParams.put("receivename", orderEntry.receivename);
        mStringParams.put("receivemobile", orderEntry.receivemobile);
        mStringParams.put("promptcontent", orderEntry.promptcontent);
        mStringParams.put("goodstype", orderEntry.goodstype);
        // The key "goodsname" takes goodstypename, not a separate name field.
        mStringParams.put("goodsname", orderEntry.goodstypename);
        // Non-string values are turned into text by concatenation with an empty string, so a
        // paytype of 1 becomes "1". An object-typed field that is null would go out as the text
        // "null".
        mStringParams.put("paytype", "" + orderEntry.paytype);
        mStringParams.put("voicetime", "" + orderEntry.voicetime);
        mStringParams.put("servicefees", "" + orderEntry.servicefees);
        mStringParams.put("sendprovince", orderEntry.sendprovince);
        mStringParams.put("sendcity", orderEntry.sendcity);
        mStringParams.put("sendcounty", orderEntry.sendcounty);
        mStringParams.put("sendtitle", orderEntry.sendtitle);
        mStringParams.put("sendaddress", orderEntry.sendaddress);
        mStringParams.put("sendlon", "" + orderEntry.sendlon);
        mStringParams.put("sendlat", "" + orderEntry.sendlat);
        mStringParams.put("sendadditionaladdress", orderEntry.sendadditionaladdress);
        mStringParams.put("receiveprovince", orderEntry.receiveprovince);
        mStringParams.put("receivecity", orderEntry.receivecity);
        mStringParams.put("receivecounty", orderEntry.receivecounty);
        mStringParams.put("receiveaddress", orderEntry.receiveaddress);
        mStringParams.put("receivetitle", orderEntry.receivetitle);
        mStringParams.put("receivelon", "" + orderEntry.receivelon);
        mStringParams.put("receivelat", "" + orderEntry.receivelat);
        // The key is spelled "receiveadditionaladdress" while the source field is
        // receiveaddtionaladdress.
        mStringParams.put("receiveadditionaladdress", orderEntry.receiveaddtionaladdress);
        // TextUtils.isEmpty treats null and "" alike, so goodsvolume is left out in both cases.
        // The string fields above are put without such a check.
        if (!TextUtils.isEmpty(orderEntry.goodsvolume)) {
            mStringParams.put("goodsvolume", orderEntry.goodsvolume);
        }
        mStringParams.put("goodsweight", "" + orderEntry.goodsweight);
        mStringParams.put("goodscost", "" + orderEntry.goodscost);
        // pickupdate comes from cpdate and senddate from receivetime, so these keys do not match
        // their source names.
        mStringParams.put("pickupdate", orderEntry.cpdate);
        mStringParams.put("expect_pickupdate", orderEntry.expect_pickupdate);
        mStringParams.put("senddate", orderEntry.receivetime);
        mStringParams.put("transport", orderEntry.transport);
        mStringParams.put("distance", "" + orderEntry.distance);
        // couponnumber is sent only when it is non-empty, so an order without a coupon carries no
        // such key.
        if (!TextUtils.isEmpty(orderEntry.couponnumber)) {
            mStringParams.put("couponnumber", orderEntry.couponnumber);
        }
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D_UPLOAD;
    }

    @Override
    public SendOrderResponse parse(String data) {
        return JsonParseUtil.parseObject(data, SendOrderResponse.class);
    }

    /**
     * The multipart content type applies even when no file was attached.
     */
    @Override
    public String getContentType() {
        return "multipart/form-data; charset=utf-8";
    }

}
