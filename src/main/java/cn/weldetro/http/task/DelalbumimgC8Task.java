/*
 * Deletes album images under "delalbumimg" at URL_C, sending the given id text as the "imgid"
 * parameter.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

public class DelalbumimgC8Task extends RrkdBaseTask<String>{

	public DelalbumimgC8Task(String imgids) {
		mStringParams.put("reqName", "delalbumimg");
		// The whole imgids string goes into that single parameter exactly as passed.
		mStringParams.put("imgid", imgids);
	
	}
	
	@Override
	public String httpUrl() {
		return HttpRequestClient.URL_C;
	}

	@Override
	public String parse(String result) {
		return null;
	}

}
