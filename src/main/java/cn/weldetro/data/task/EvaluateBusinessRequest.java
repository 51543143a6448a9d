/*
 * Submits a business evaluation with three item scores and text content, keyed by flowid, as
 * "evaluateBusiness" to the evaluate endpoint.
 */
package cn.weldetro.data.task;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;

public class EvaluateBusinessRequest extends ApiRequest<String> {

    @Override
    public String getUrl() {
        return AppUrls.URL_EVALUATE;
    }

    public EvaluateBusinessRequest(String flowid, int firstitem, int seconditem, int thirditem, String content) {
        params.put("reqName", "evaluateBusiness");
        params.put("flowid", flowid);
        params.put("firstitem", String.valueOf(firstitem));
        params.put("seconditem", String.valueOf(seconditem));
        params.put("thirditem", String.valueOf(thirditem));
        params.put("content", content);
    }

    /**
     * Returns the reply text unchanged, with no parsing, so callers get the raw response.
     */
    @Override
    public String appendParams(String json) {
        return json;
    }
}
