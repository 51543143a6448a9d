/*
 * Fetches a page of Privilege entries under "privilegeList" from URL_B_UPLOAD_CONMIT, with the
 * page index and size both chosen by the caller, and parses the reply into a SimpleListResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.Privilege;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonParseUtil;

import com.alibaba.fastjson.TypeReference;

public class PrivilegeListD36Task extends RrkdBaseTask<SimpleListResponse<Privilege>> {
    public PrivilegeListD36Task(int pageindex, int pagesize) {
        mStringParams.put("reqName", "privilegeList");
        mStringParams.put("pageindex", String.valueOf(pageindex));
        mStringParams.put("pagesize", String.valueOf(pagesize));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_B_UPLOAD_CONMIT;
    }

    @Override
    public SimpleListResponse<Privilege> parse(String data) {
        // The empty anonymous TypeReference subclass captures SimpleListResponse<Privilege> at
        // runtime. Passing a plain class instead would lose the Privilege element type, and the
        // list items would not be built as Privilege.
        return JsonParseUtil.parseObject(data, new TypeReference<SimpleListResponse<Privilege>>() {

        });
    }

}
