/*
 * Builds and sends an "agentpublishinordinary" request from either a BuyEntry or a ManyOrderForm,
 * and parses the JSON reply into a PublishAgentResponse. Each constructor only fills the
 * mStringParams and mFileParams maps it inherits from RrkdBaseTask. RrkdBaseTask then sends them
 * to httpUrl as multipart form data and hands the reply body to parse. Both constructors send the
 * same contact and receive-side fields, but they differ in which optional fields they add.
 */
package cn.weldetro.http.task;

import android.text.TextUtils;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.ManyOrderForm;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.utils.JsonParseUtil;
import cn.weldetro.utils.StringUtils;

import java.io.File;

public class PublishAgentOrderH12Task extends RrkdBaseTask<PublishAgentResponse> {
    /**
     * Optional fields are added only when they hold a value: buyid, the voice file, voicetime, the
     * coupon, the send-side address block, commoditydata and expectedtime. An absent optional
     * field leaves its key out. The other fields are put as they are.
     */
    public PublishAgentOrderH12Task(BuyEntry buyEntry) {
        mStringParams.put("reqName", "agentpublishinordinary");
        if (!TextUtils.isEmpty(buyEntry.buyid))
            mStringParams.put("buyid", String.valueOf(buyEntry.buyid));
        if (!TextUtils.isEmpty(buyEntry.voicePath)) {
            // The voice recording goes into mFileParams under key "name", which is why this task
            // declares a multipart content type.
            mFileParams.put("name", new File(buyEntry.voicePath));
        }
        // voicetime is sent only when it is positive, so a null or 0 leaves the key out.
        if (buyEntry.voicetime != null && (buyEntry.voicetime != null && buyEntry.voicetime > 0)) {
            mStringParams.put("voicetime", String.valueOf(buyEntry.voicetime));
        }
        mStringParams.put("addprice", String.valueOf(buyEntry.addprice));
        mStringParams.put("other", buyEntry.other);
        mStringParams.put("province", buyEntry.province);
        mStringParams.put("city", buyEntry.city);
        mStringParams.put("county", buyEntry.county);
        mStringParams.put("address", buyEntry.address);
        mStringParams.put("paytype", String.valueOf(buyEntry.paytype));
        mStringParams.put("ordertype", String.valueOf(buyEntry.ordertype));
        //优惠券id
        if (!TextUtils.isEmpty(buyEntry.couponnumber)) {
            mStringParams.put("couponnumber", buyEntry.couponnumber);
        }
        mStringParams.put("ContactPhone", buyEntry.ContactPhone);
        mStringParams.put("ContactName", buyEntry.ContactName);
        mStringParams.put("title", buyEntry.title);
        mStringParams.put("dgpromotion", String.valueOf(buyEntry.dgpromotion));
        // The whole send-side block, including sendlon and sendlat, depends only on buyaddress
        // being non-empty. buyprovince, buycity, buycounty and buytitle are sent as they are, even
        // if empty.
        if (!TextUtils.isEmpty(buyEntry.buyaddress)) {
            mStringParams.put("buyprovince", buyEntry.buyprovince);
            mStringParams.put("buycity", buyEntry.buycity);
            mStringParams.put("buycounty", buyEntry.buycounty);
            mStringParams.put("buyaddress", buyEntry.buyaddress);
            mStringParams.put("buytitle", buyEntry.buytitle);
            mStringParams.put("sendadditionaladdress", StringUtils.getNoEmptyText(buyEntry.sendadditionaladdress));
            mStringParams.put("sendlon", String.valueOf(buyEntry.sendlon));
            mStringParams.put("sendlat", String.valueOf(buyEntry.sendlat));
        }
        mStringParams.put("receiveadditionaladdress", StringUtils.getNoEmptyText(buyEntry.receiveadditionaladdress));
        mStringParams.put("receivetitle", StringUtils.getNoEmptyText(buyEntry.receivetitle));
        mStringParams.put("receivelon", String.valueOf(buyEntry.receivelon));
        mStringParams.put("receivelat", String.valueOf(buyEntry.receivelat));

        // commoditydata is put as the collection itself, not turned into a string, and only when
        // it is non-null and non-empty.
        if(buyEntry.commoditydata!=null&&buyEntry.commoditydata.size()>0)
            mStringParams.put("commoditydata", buyEntry.commoditydata);
        if(!TextUtils.isEmpty(buyEntry.expectedtime))
            mStringParams.put("expectedtime", buyEntry.expectedtime);

    }

    /**
     * This form sends freight in place of addprice. It has no coupon, title, send-side, commodity
     * or expected-time fields.
     */
    public PublishAgentOrderH12Task(ManyOrderForm buyEntry) {
        mStringParams.put("reqName", "agentpublishinordinary");
        // The else ties the voice file to buyid. With buyid 7 the file is not attached even if
        // voicePath is set. With buyid null or 0 and a path set, the file goes under "name".
        if (buyEntry.buyid != null&&buyEntry.buyid != 0)
            mStringParams.put("buyid", String.valueOf(buyEntry.buyid));
        else
        if (!TextUtils.isEmpty(buyEntry.voicePath)) {
            mFileParams.put("name", new File(buyEntry.voicePath));
        }
        // voicetime is checked on its own, so it is sent whenever it is positive, whatever buyid
        // holds.
        if (buyEntry.voicetime != null && (buyEntry.voicetime != null && buyEntry.voicetime > 0)) {
            mStringParams.put("voicetime", String.valueOf(buyEntry.voicetime));
        }
        mStringParams.put("freight", String.valueOf(buyEntry.freight));
        mStringParams.put("province", buyEntry.province);
        mStringParams.put("city", buyEntry.city);
        mStringParams.put("county", buyEntry.county);
        mStringParams.put("address", buyEntry.address);
        mStringParams.put("paytype", String.valueOf(buyEntry.paytype));
        mStringParams.put("ordertype", String.valueOf(buyEntry.ordertype));
        mStringParams.put("ContactPhone", buyEntry.ContactPhone);
        mStringParams.put("ContactName", buyEntry.ContactName);
        mStringParams.put("dgpromotion", String.valueOf(buyEntry.dgpromotion));
        mStringParams.put("receiveadditionaladdress", StringUtils.getNoEmptyText(buyEntry.receiveadditionaladdress));
        mStringParams.put("receivetitle", StringUtils.getNoEmptyText(buyEntry.receivetitle));
        mStringParams.put("receivelon", String.valueOf(buyEntry.receivelon));
        mStringParams.put("receivelat", String.valueOf(buyEntry.receivelat));
    }
    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B_UPLOAD_inf;
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; charset=utf-8";
    }

    @Override
    public PublishAgentResponse parse(String response) {
        return JsonParseUtil.parseObject(response, PublishAgentResponse.class);
    }

}
