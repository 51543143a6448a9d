/*
 * Submits a business evaluation for a flow id, with three item scores and free-text content, under
 * "evaluateBusiness" to the commit upload endpoint; the reply text is returned unchanged.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;

public class EvaluateBusinessD37Task extends RrkdBaseTask<String>{

	public EvaluateBusinessD37Task(String flowid, int firstitem,
			int seconditem, int thirditem, String content) {
		mStringParams.put("reqName", "evaluateBusiness");
		mStringParams.put("flowid", flowid);
		// Scores are sent as decimal text, e.g. 5 becomes "5".
		mStringParams.put("firstitem", String.valueOf(firstitem));
		mStringParams.put("seconditem", String.valueOf(seconditem));
		mStringParams.put("thirditem", String.valueOf(thirditem));
		mStringParams.put("content", content);
	}
	
	@Override
	public String httpUrl() {
		return HttpRequestClient.URL_B_UPLOAD_CONMIT;
	}

	@Override
	public String parse(String result) {
		return result;
	}


}
