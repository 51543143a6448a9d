/*
 * Sends a request whose address and parameters the caller supplies, returning the reply text
 * unchanged.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.base.RrkdBaseTask;

public class CommonStringTask extends RrkdBaseTask<String> {

	/**
	 * Stays null until setHttpUrl is called; httpUrl returns the last value set.
	 */
	private String url;

	public void putParam(String key, String value) {
		mStringParams.put(key, value);
	}

	public void setHttpUrl(String url) {
		this.url = url;
	}

	@Override
	public String httpUrl() {
		return url;
	}

	@Override
	public String parse(String result) {
		return result;
	}
}
