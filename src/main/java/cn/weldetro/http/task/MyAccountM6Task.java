/*
 * Fetches one page of account data under the request name in HttpRequestClient.M_6 from URL_M and
 * maps the reply onto a MyAccountResponse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.MyAccountResponse;
import cn.weldetro.utils.JsonParseUtil;

public class MyAccountM6Task extends RrkdBaseTask<MyAccountResponse> {

    public MyAccountM6Task(int pageindex) {

        mStringParams.put("reqName", HttpRequestClient.M_6);
        mStringParams.put("pageindex", String.valueOf(pageindex));
        // The page size is fixed at 10, so callers choose only pageindex.
        mStringParams.put("pagesize", String.valueOf(10));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_M;
    }

    @Override
    public MyAccountResponse parse(String data) {
        return JsonParseUtil.parseObject(data, MyAccountResponse.class);
    }

}
