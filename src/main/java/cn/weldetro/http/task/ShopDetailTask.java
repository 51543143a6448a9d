/*
 * Requests one page of a shop's details from SHOP_DETAIL_URL as JSON and parses the reply into a
 * ShopDetailResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.ShopDetailResponse;
import cn.weldetro.utils.JsonParseUtil;

public class ShopDetailTask extends RrkdBaseTask<ShopDetailResponse> {

    public ShopDetailTask(String shopid, int page){
       // Delegates with a page size of 10. For example, ShopDetailTask("s", 2) sends pageindex "2"
       // and pagesize "10".
       this(shopid,page,10);
    }

    public ShopDetailTask(String shopid, int page,int pagesize){
        mStringParams.put("shopid", shopid);
        mStringParams.put("pageindex", String.valueOf(page));
        // page and pagesize are sent as decimal strings with no range check.
        mStringParams.put("pagesize", String.valueOf(pagesize));
    }
    @Override
    public String httpUrl() {
        return HttpRequestClient.SHOP_DETAIL_URL;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public ShopDetailResponse parse(String response) {
        return JsonParseUtil.parseObject(response,ShopDetailResponse.class);
    }
}
