/*
 * Loads the data for the help-pay page with "agentHelpPayPageData" at the agent-help endpoint. It
 * sets its values through putParam and leaves parsing to ApiRequest's default appendParams.
 */
package cn.weldetro.data.task;

import android.text.TextUtils;

import cn.weldetro.api.AppUrls;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.model.BMSelectCourierResponse;

public class HelpPayPageDataRequest extends ApiRequest<BMSelectCourierResponse> {
    @Override
    public String getUrl() {
        return AppUrls.URL_AGENT_HELP;
    }

    public HelpPayPageDataRequest(String orderId) {

        putParam("reqName", "agentHelpPayPageData");
        // The orderId key is left out when the id is null or empty.
        if (!TextUtils.isEmpty(orderId))
            putParam("orderId", orderId);


    }
}
