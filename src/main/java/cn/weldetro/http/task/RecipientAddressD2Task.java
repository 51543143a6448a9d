/*
 * Requests one page of recipient addresses ("recipientAddress") from URL_D, ten per page, and
 * parses the reply into a SimpleListResponse of AddressEntry.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.AddressEntry;
import cn.weldetro.model.SimpleListResponse;
import cn.weldetro.utils.JsonParseUtil;

import com.alibaba.fastjson.TypeReference;

public class RecipientAddressD2Task extends RrkdBaseTask<SimpleListResponse<AddressEntry>> {

    public RecipientAddressD2Task(int page) {
        mStringParams.put("reqName", "recipientAddress");
        // page is sent as given, with no range check.
        mStringParams.put("pageindex", String.valueOf(page));
        mStringParams.put("pagesize", String.valueOf(10));
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D;
    }

    @Override
    public SimpleListResponse<AddressEntry> parse(String response) {
        // The anonymous TypeReference subclass keeps the generic argument AddressEntry at runtime.
        // A plain Class object cannot express that, so this is what lets fastjson build the list
        // items as AddressEntry.
        return JsonParseUtil.parseObject(response, new TypeReference<SimpleListResponse<AddressEntry>>() {

        });
    }
}
