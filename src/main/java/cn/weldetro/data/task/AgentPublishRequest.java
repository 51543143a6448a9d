/*
 * Builds a multipart order submission for the buy flow from either a BuyEntry or a ManyOrderForm,
 * filling the inherited params map and, for a voice note, the fileParams map. The two constructors
 * share most keys but differ in which fields are optional: the BuyEntry form also sends coupon,
 * images, goods data, expected time and a buy/send address group, while the ManyOrderForm form
 * sends freight instead. getUrl points both at the agent publish endpoint, and appendParams parses
 * the reply into a PublishAgentResponse.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.ManyOrderForm;
import cn.weldetro.model.PublishAgentResponse;
import cn.weldetro.utils.JsonUtils;
import cn.weldetro.utils.StringUtils;

import java.io.File;

/** 我要买 - 下单请求 */
public class AgentPublishRequest extends ApiRequest<PublishAgentResponse> {

    /** create request <br>
     * 我要买 提交订单接口<br>
     * 
     * @param orderForm 订单信息 */
    public AgentPublishRequest(BuyEntry orderForm) {
        super();
        params.put("reqName", "agentpublishinordinary");
        // buyid is tested as text here, so an empty string counts as absent and no buyid key is
        // sent at all.
        if (!TextUtils.isEmpty(orderForm.buyid)) {
            params.put("buyid",String.valueOf(orderForm.buyid));
        }

        // 本地语音文件才上传
        if(!TextUtils.isEmpty(orderForm.voicePath)) {
            if(!orderForm.voicePath.startsWith("http")) {
                fileParams.put("name", new File(orderForm.voicePath));
            }
        }
        // A null or zero duration leaves voicetime out; for example 12 is sent as "12".
        if(orderForm.voicetime != null && orderForm.voicetime>0){
            params.put("voicetime", String.valueOf(orderForm.voicetime));
        }
        params.put("addprice", String.valueOf(orderForm.addprice));
        // 备注
        params.put("other", orderForm.other);
        // 收货地址
        params.put("province", orderForm.province);
        params.put("city", orderForm.city);
        params.put("county", orderForm.county);
        params.put("address", orderForm.address);
        // 支付类型
        params.put("paytype", String.valueOf(orderForm.paytype));
        // 订单类型
        params.put("ordertype", String.valueOf(orderForm.ordertype));
        // The coupon key is sent only for a non-empty coupon number, so an empty string does not
        // reach the server as a blank coupon.
        if(!TextUtils.isEmpty(orderForm.couponnumber)) {
            params.put("couponnumber", orderForm.couponnumber);
        }
        // 联系人手机
        params.put("ContactPhone", orderForm.ContactPhone);
        // 联系人姓名
        params.put("ContactName", orderForm.ContactName);
        params.put("title", orderForm.title);
        // 送货优惠(返回)
        params.put("dgpromotion", String.valueOf(orderForm.dgpromotion));

        // The image list is put as a list object, not a string, and only when it has at least one
        // entry.
        if(orderForm.imgs != null && orderForm.imgs.size()>0){
            params.put("imgs", orderForm.imgs);
        }
        // The whole buy/send address group depends on buyaddress alone: when it is empty none of
        // these seven keys are sent, even if buyprovince or sendlon hold values.
        if(!TextUtils.isEmpty(orderForm.buyaddress)) {
            params.put("buyprovince", orderForm.buyprovince);
            params.put("buycity", orderForm.buycity);
            params.put("buycounty", orderForm.buycounty);
            params.put("buyaddress", orderForm.buyaddress);
            params.put("buytitle", orderForm.buytitle);
            // These text fields pass through StringUtils.getNoEmptyText before sending, same as the receive
            // fields below.
            params.put("sendadditionaladdress", StringUtils.getNoEmptyText(orderForm.sendadditionaladdress));
            params.put("sendlon", String.valueOf(orderForm.sendlon));
            params.put("sendlat", String.valueOf(orderForm.sendlat));
        }

        // The receive fields are sent on every path, independent of whether the buy-address group
        // above was included.
        params.put("receiveadditionaladdress", StringUtils.getNoEmptyText(orderForm.receiveadditionaladdress));
        params.put("receivetitle", StringUtils.getNoEmptyText(orderForm.receivetitle));
        params.put("receivelon", String.valueOf(orderForm.receivelon));
        params.put("receivelat", String.valueOf(orderForm.receivelat));

        if(orderForm.commoditydata != null && orderForm.commoditydata.size() >0){
            params.put("commoditydata",  orderForm.commoditydata);
        }

        if(!TextUtils.isEmpty(orderForm.expectedtime)){
            params.put("expectedtime", orderForm.expectedtime);
        }

        if (!TextUtils.isEmpty(orderForm.RedPacketCode)) {
            // The red packet code goes out under the key redBagCode through putParam rather than
            // params.put, and only when it is non-empty.
            putParam("redBagCode", orderForm.RedPacketCode);
        }
    }

    public AgentPublishRequest(ManyOrderForm orderForm) {
        super();
        params.put("reqName", "agentpublishinordinary");
        // Here buyid is numeric, so null and 0 both mean no buyid; only in that case is a voice
        // file attached, and with no http check, so any non-empty path becomes a File.
        if (orderForm.buyid != null && orderForm.buyid != 0) {
            params.put("buyid", String.valueOf(orderForm.buyid));
        }else{
            if(!TextUtils.isEmpty(orderForm.voicePath)) {
                fileParams.put("name", new File(orderForm.voicePath));
            }
        }
        if(orderForm.voicetime != null && orderForm.voicetime>0){
            params.put("voicetime", String.valueOf(orderForm.voicetime));
        }
        // 运费
        params.put("freight", String.valueOf(orderForm.freight));
        // 收货地址
        params.put("province", orderForm.province);
        params.put("city", orderForm.city);
        params.put("county", orderForm.county);
        params.put("address", orderForm.address);
        // 支付类型
        params.put("paytype", String.valueOf(orderForm.paytype));
        // 订单类型
        params.put("ordertype", String.valueOf(orderForm.ordertype));

        // 联系人手机
        params.put("ContactPhone", orderForm.ContactPhone);
        // 联系人姓名
        params.put("ContactName", orderForm.ContactName);
        // 送货优惠(返回)
        params.put("dgpromotion", String.valueOf(orderForm.dgpromotion));

        params.put("receiveadditionaladdress", StringUtils.getNoEmptyText(orderForm.receiveadditionaladdress));
        params.put("receivetitle", StringUtils.getNoEmptyText(orderForm.receivetitle));
        params.put("receivelon", String.valueOf(orderForm.receivelon));
        params.put("receivelat", String.valueOf(orderForm.receivelat));

        if (!TextUtils.isEmpty(orderForm.RedPacketCode)) {
            putParam("redBagCode", orderForm.RedPacketCode);
        }
    }

    @Override
    public String getContentType() {
        // Multipart is needed because fileParams can carry the voice File alongside the text
        // params.
        return "multipart/form-data; charset=utf-8";
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_AGENT_PUBLISH;
    }

    @Override
    public PublishAgentResponse appendParams(String resp) {

        return JsonUtils.parseObject(resp,PublishAgentResponse.class);
    }
}
