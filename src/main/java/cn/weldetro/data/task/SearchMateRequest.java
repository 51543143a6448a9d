/*
 * Searches shops page by page: the constructor puts the search text, city, page size and page
 * index, and the JSON content type marks the body format. There is no reqName key. The two setters
 * let one instance be reused for a new search key or the next page before it is sent again, and
 * appendParams parses the reply into a SearchMateResponse.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.model.SearchMateResponse;
import cn.weldetro.utils.JsonUtils;

/** 商家搜索请求 */
public class SearchMateRequest extends ApiRequest<SearchMateResponse> {

    @Override
    public String getContentType() {
        return "application/json; charset=UTF-8";
    }

    public SearchMateRequest(String searchKey, String shopCity, int pageindex, int pageSize) {
        super();
        params.put("searchcontent", searchKey);
        params.put("shopcity", shopCity);
        params.put("pagesize", pageSize);
        params.put("pageindex", pageindex);
    }

    /**
     * Re-puts the same key the constructor set, so the new search text takes the place of the old
     * one; the page index is not reset here.
     */
    public void setSearchKey(String searchKey) {
        params.put("searchcontent", searchKey);
    }

    public void setPageIndex(int pageIndex) {
        params.put("pageindex", pageIndex);
    }

    @Override
    public String getUrl() {
        return AppUrls.URL_SHOP_SEARCH;
    }

    @Override
    public SearchMateResponse appendParams(String response) {
        return JsonUtils.parseObject(response, SearchMateResponse.class);
    }

}
