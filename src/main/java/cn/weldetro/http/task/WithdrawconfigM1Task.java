/*
 * Requests withdrawal configuration from URL_M under the M_1 request name; with no parse override,
 * the reply goes through the inherited parse.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.WithdrawConfigResponse;

public class WithdrawconfigM1Task extends RrkdBaseTask<WithdrawConfigResponse> {
    public WithdrawconfigM1Task() {
        mStringParams.put("reqName", HttpRequestClient.M_1);
    }

    @Override
    public String httpUrl() {
        return HttpRequestClient.URL_M;
    }

}
