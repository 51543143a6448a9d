/*
 * Handles a tap on a push message: it reads the open mode from the launching intent, asks the
 * server for the account index using the last known location, saves the parsed account, and then
 * opens a follow-up screen. onCreate sends the request and calls finish straight away. The
 * response therefore arrives after this activity has closed, so every follow-up screen is started
 * through the application context as a new task.
 */
package cn.weldetro;

import android.content.Intent;
import android.os.Bundle;

import cn.weldetro.model.MyAccount;
import cn.weldetro.net.http.RrkdHttpClient;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.courier.ApplyCourierActivity;
import cn.weldetro.ui.courier.CourierInfoActivity;
import cn.weldetro.ui.userprofile.MyAccountActivity;
import cn.weldetro.utils.RrkdHttpTools;

import com.baidu.location.BDLocation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟页面，用来接收推送消息
 * 
 */
public class MmpDummyActivity extends SimpleActivity {
	private String openMode;
	private RrkdHttpClient rrkdHttpClient = new RrkdHttpClient();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openMode = getIntent().getStringExtra("extral_open_mode");

		// The mode "MSG_TYPE_EXPRESSER_STAT" selects type 1, which routes by courier status. Any
		// other mode selects type 2, which opens the account screen.
		if (openMode.equals("MSG_TYPE_EXPRESSER_STAT")) {
			loadMyAccountData(1);
		}else{
			loadMyAccountData(2);
		}

		// Closing here does not cancel the request. Its callback still runs and starts the next
		// screen.
		finish();
	}
	
    protected void loadMyAccountData(final int type) {
		final RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
			@Override
			public void onSuccess200(int statusCode, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					MyAccount account = MyAccount.parserJson(json);
					// The current session's username and token are copied onto the parsed account
					// before saving, so the stored account keeps them alongside the fresh server
					// data.
					account.setUsername(RrkdApplication.getInstance().getRrkdUserInfoManager().getUserName());
					account.setToken(RrkdApplication.getInstance().getRrkdUserInfoManager().getToken());
					RrkdApplication.getInstance().getRrkdUserInfoManager().save(account);
					
					   if(type==1){
								// The status string is compared as a number. For example, "3"
								// opens the courier application screen, "5" opens the courier info
								// screen, and "6" opens no screen, although the account has still
								// been saved.
								int userstatus=Integer.valueOf(account.getUserstatus());
								if(userstatus<5){
									 Intent intent = new Intent(RrkdApplication.getInstance(),ApplyCourierActivity.class);
									 intent.putExtra("extral_open_mode", "push");
									 // The new-task flag is required because startActivity is
									 // called on the application context, not on an activity.
									 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									 RrkdApplication.getInstance().startActivity(intent);
								}else if(userstatus==5){
									Intent intent = new Intent(RrkdApplication.getInstance(),CourierInfoActivity.class);
									intent.putExtra("extral_open_mode", "push");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									RrkdApplication.getInstance().startActivity(intent);
								}
							}else if(type==2){
								Intent intent = new Intent(RrkdApplication.getInstance(),MyAccountActivity.class);
								intent.putExtra("extral_open_mode", "push");
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								RrkdApplication.getInstance().startActivity(intent);
								
							}

				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}

			@Override
			public void onResponseProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onFailure(int statusCode, String responseString) {
				dispFailMsg(statusCode, responseString);
			}
		};

		// The request body carries the longitude and latitude of the last known location, each
		// turned into a string by concatenation.
		JSONObject json = new JSONObject();
		try {
			BDLocation loc = RrkdApplication.getInstance().getLocationManager().getLastLocation();
			json.put("lon", loc.getLongitude() + "");
			json.put("lat", loc.getLatitude() + "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RrkdHttpTools.C9_requestAccountindex(RrkdApplication.getInstance(), rrkdHttpClient, json, responseHandler);
	}
}
