/*
 * Collects the parameters for one tracked action: the constructor adds the logged-in user's mobile
 * number when there is one and a fixed source tag, and addParam adds more.
 */
package cn.weldetro.stats.activity;

import android.text.TextUtils;

import cn.weldetro.RrkdApplication;
import cn.weldetro.model.User;
import cn.weldetro.session.RrkdAccountManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * 埋点参数封装
 *
 */
public class ActionParams {
	public String actName;
	/**
	 * TreeMap keeps keys sorted, and putting an existing key, including actSource, replaces its
	 * value.
	 */
	public Map<String, String> params = new TreeMap<String, String>();
	public ActionParams(String actName) {
		this.actName = actName;

		RrkdAccountManager accountMgr = RrkdApplication.getInstance().getAccountManager();
		if (accountMgr.isLoggedIn()) {
			User user = accountMgr.getUser();
			if(user != null) {
				String mobile = user.getMobile();
				if(!TextUtils.isEmpty(mobile)) {
					params.put("actAcount", mobile);
				}
			}
		}

		//所有数据来源都是安卓发货端
		params.put("actSource", "安卓发货端");
	}
	public void addParam(String key, String value) {
		params.put(key, value);
	}
}
