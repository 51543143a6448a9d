/*
 * Pages through the user's credit records with a "creditrecord" request to the user endpoint, ten
 * records per page. The reply is parsed into CreditRecordResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.CreditRecordResponse;
import cn.weldetro.utils.JsonUtils;

/**
 * 获取信用记录
 */
public class CreditRecordRequest extends ApiRequest<CreditRecordResponse> {
    /**
     * Uses type 1 when the caller gives only a page index.
     */
    public CreditRecordRequest(int pageindex) {
        this(pageindex, 1);

    }

    public CreditRecordRequest(int pageindex, int type) {
        params.put("reqName", "creditrecord");
        params.put("type", String.valueOf(type));
        params.put("pageindex", String.valueOf(pageindex));
        // The page size is fixed at 10, so page N covers records 10*(N-1)+1 to 10*N if pages start
        // at 1.
        params.put("pagesize", String.valueOf(10));
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_USER;
    }

    @Override
    public CreditRecordResponse appendParams(String json) {
        return JsonUtils.parseObject(json, CreditRecordResponse.class);
    }
}
