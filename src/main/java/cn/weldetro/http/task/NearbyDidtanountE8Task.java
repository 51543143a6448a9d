/*
 * Requests a page of NearByDidtanount entries for one city under "NearbyDiscount" and sends the
 * page index and size with it. The reply is parsed into a SimpleListResponse whose element type is
 * fixed by a TypeReference.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.NearByDidtanount;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonParseUtil;

import com.alibaba.fastjson.TypeReference;

public class NearbyDidtanountE8Task extends RrkdBaseTask<SimpleListResponse<NearByDidtanount>> {


    public NearbyDidtanountE8Task(String city,int pageindex, int pagesize) {
        mStringParams.put("reqName", "NearbyDiscount");
        mStringParams.put("pagesize", String.valueOf(pagesize));
        mStringParams.put("pageindex", String.valueOf(pageindex));
        // The city string is sent as given, under the key "privilegecity" rather than a key
        // matching the parameter name.
        mStringParams.put("privilegecity",city);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B_UPLOAD_NEBARY_DISCOUNT;
    }

    @Override
    public SimpleListResponse<NearByDidtanount> parse(String data) {
        // Without the TypeReference the element type would be lost, and list items would not be
        // built as NearByDidtanount.
        return JsonParseUtil.parseObject(data, new TypeReference<SimpleListResponse<NearByDidtanount>>() {
        });
    }

}
