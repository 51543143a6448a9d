/*
 * Requests one page of InComeExpendDetailResponse data for a numeric list type from URL_C30. The
 * caller sets both the page index and the page size.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.InComeExpendDetailResponse;
import cn.weldetro.utils.JsonParseUtil;

public class MyIncomeExpendDetailC34Task extends
        RrkdBaseTask<InComeExpendDetailResponse> {

    public MyIncomeExpendDetailC34Task(int listtype, int pageindex, int pagesize) {
        mStringParams.put("reqName", "myIncomeExpendDetail");
        mStringParams.put("listtype", String.valueOf(listtype));
        mStringParams.put("pageindex", String.valueOf(pageindex));
        // Here the page size is not fixed at 10 as in the account and goods list tasks; whatever
        // the caller passes is sent.
        mStringParams.put("pagesize", String.valueOf(pagesize));

    }

    @Override
    public InComeExpendDetailResponse parse(String data) {
        return JsonParseUtil.parseObject(data,
                InComeExpendDetailResponse.class);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_C30;
    }

}
