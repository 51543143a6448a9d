/*
 * Sends the "dataConfig" request to URL_A1 with no other parameters.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

public class HotTagTask extends RrkdBaseTask<String> {

	public HotTagTask() {
		mStringParams.put("reqName", "dataConfig");
	}

	@Override
	public String httpUrl() {
		return HttpRequestClient.URL_A1;
	}

	@Override
	public String parse(String result) {
		return "";
	}

}
