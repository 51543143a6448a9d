/*
 * Fetches one page of privilege entries under the privilegeList operation, with the page index and
 * size sent as text, and parses the reply into a SimpleListResponse of Privilege.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.Privilege;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonUtils;

import com.alibaba.fastjson.TypeReference;

/** 优惠信息列表请求 */
public class PrivilegeListRequest extends ApiRequest<SimpleListResponse<Privilege>> {

    /** constructor<br>
     * 请求参数：<br>
     * R 页索引 pageindex <br>
     * R 页大小 pagesize <br> */
    public PrivilegeListRequest(int pageindex, int pagesize) {
        super();
        params.put("reqName", "privilegeList");
        // 页索引
        params.put("pageindex", String.valueOf(pageindex));
        // 页大小
        params.put("pagesize", String.valueOf(pagesize));
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_PRIVILEGE;
    }

    @Override
    public SimpleListResponse<cn.weldetro.model.Privilege> appendParams(String resp) {
        // The anonymous TypeReference subclass keeps the full generic type
        // SimpleListResponse<Privilege> at runtime, which a plain Class object cannot carry, so
        // fastjson can build Privilege elements instead of untyped maps.
        return JsonUtils.parseTypeReference(resp, new TypeReference<SimpleListResponse<Privilege>>() {});
    }
}
