/*
 * Sends a "senderRecallGoods" request for one goods order to URL_D and parses the reply into an
 * HttpState.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.base.HttpState;
import cn.weldetro.utils.JsonParseUtil;

public class SenderRecallGoodsD16Task extends RrkdBaseTask<HttpState> {
    /**
     * This short form sends only goodsid, reasontext, backway and recalltype.
     */
    public SenderRecallGoodsD16Task(String goodsid, String reasontext, String backway, String recalltype) {
        mStringParams.put("reqName", "senderRecallGoods");
        mStringParams.put("goodsid", goodsid);
        mStringParams.put("reasontext", reasontext);
        mStringParams.put("backway", backway);
        mStringParams.put("recalltype", recalltype);
    }

    /**
     * recalltype is the fourth parameter here too, ahead of deduct_money and avoid_num. All six
     * parameters are Strings, so arguments passed in the wrong order compile and silently land
     * under the wrong keys.
     */
    public SenderRecallGoodsD16Task(String goodsid, String reasontext, String backway,String recalltype,String deduct_money,String avoid_num) {
        mStringParams.put("reqName", "senderRecallGoods");
        mStringParams.put("goodsid", goodsid);
        mStringParams.put("reasontext", reasontext);
        mStringParams.put("backway", backway);
        mStringParams.put("deduct_money", deduct_money);
        mStringParams.put("avoid_num", avoid_num);
        mStringParams.put("recalltype", recalltype);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public HttpState parse(String response) {
        return JsonParseUtil.parseObject(response, HttpState.class);
    }
}
