/*
 * Fetches penalty information for a goods id and order type under "getpunish" from URL_D and
 * parses it into a PunishResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.PunishResponse;
import cn.weldetro.utils.JsonParseUtil;

public class GetPunishTask extends RrkdBaseTask<PunishResponse> {

    public GetPunishTask(String goodsid, String type) {
        mStringParams.put("goodsid", goodsid);
        mStringParams.put("ordertype", type);
        mStringParams.put("reqName", "getpunish");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public PunishResponse parse(String result) {
        return JsonParseUtil.parseObject(result, PunishResponse.class);
    }
}
