/*
 * Sends a search for a keyword in a shop city to SEARCH_MATE as JSON and parses the reply into a
 * SearchMateResponse. setSearchKey and setPageIndex overwrite the keys the constructor set. That
 * lets one instance be reused for a new keyword or a later page.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.SearchMateResponse;
import cn.weldetro.utils.JsonParseUtil;

public class SearchTask extends RrkdBaseTask<SearchMateResponse> {

    public SearchTask(String searchContent, String shopcity, int pageindex, int pagesize) {
        mStringParams.put("searchcontent",searchContent);
        mStringParams.put("shopcity", shopcity);
        // pagesize and pageindex are put as int values, not strings as in most other tasks.
        mStringParams.put("pagesize",pagesize);
        mStringParams.put("pageindex",pageindex);
    }


    public void setSearchKey(String searchKey) {
        mStringParams.put("searchcontent",searchKey);
    }

    public void setPageIndex(int pageIndex) {
        // Replaces the earlier page index. For example, a task built with pageindex 1 and then
        // given setPageIndex(2) sends 2.
        mStringParams.put("pageindex",pageIndex);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.SEARCH_MATE;    }

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public SearchMateResponse parse(String response) {
        return JsonParseUtil.parseObject(response, SearchMateResponse.class);
    }
}
