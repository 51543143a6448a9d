/*
 * Sends the accept flag as given, with reqName "excellentAccept", to URL_D24 and returns the reply
 * body unparsed.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

public class UserExcellentAcceptTask extends RrkdBaseTask<String> {
    public UserExcellentAcceptTask(String flag) {
        mStringParams.put("accept", flag);
        mStringParams.put("reqName", "excellentAccept");
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_D24;
    }

    @Override
    public String parse(String response) {
        return response;
    }
}
