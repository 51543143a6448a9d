/*
 * Builds the request that changes the account's login password, sending the old and new passwords
 * under the "modifypassword" request name to the URL_C endpoint, and turns the JSON reply into a
 * result bean.
 */
package cn.weldetro.http.task;

import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.model.ChangeLoginPasswordResponseBean;

import org.json.JSONObject;

public class ChangeLoginPasswordTask extends RrkdBaseTask<ChangeLoginPasswordResponseBean> {

	public ChangeLoginPasswordTask(String oldpwd, String newpwd) {
		mStringParams.put("reqName", "modifypassword");
		mStringParams.put("oldpwd", oldpwd);
		mStringParams.put("newpwd", newpwd);
	}
	
	@Override
	public String httpUrl() {
		return HttpRequestClient.URL_C;
	}

	@Override
	public ChangeLoginPasswordResponseBean parse(String result) {
		ChangeLoginPasswordResponseBean response = new ChangeLoginPasswordResponseBean();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing or non-boolean "success" counts as false, so such a reply takes the
			// failure branch and carries the server's "msg", or null when it is absent.
			boolean success = jsonObject.optBoolean("success", false);
			if(success){
				response.success = true;
				response.token = jsonObject.optString("token");
			}else{
				response.success = false;
				response.setMsg(jsonObject.optString("msg", null));
			}
		} catch (Exception e) {
		}
		return response;
	}

}
