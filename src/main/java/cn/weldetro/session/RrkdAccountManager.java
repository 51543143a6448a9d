/*
 * Owns the logged-in user. It caches the User as JSON in the default shared preferences, keeps one
 * User object that updates are copied into, and stores a device id and a push client id. Login
 * binds the push client, starts message pulling and saves the user, and each update broadcasts an
 * account-change action. A registered receiver refetches the account on request and passes the
 * fresh User to the Observable observers.
 */
package cn.weldetro.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.weldetro.RrkdConfig;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.app.AppHelper;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AccountIndexRequest;
import cn.weldetro.data.task.HttpRequestTask;
import cn.weldetro.model.MyAccount;
import cn.weldetro.model.User;
import cn.weldetro.service.PullMsgService;
import cn.weldetro.utils.JsonUtils;
import cn.weldetro.utils.SharedPrefs;

import com.igexin.sdk.PushManager;

import java.util.Observable;

/**
 * 所有登录用户后的数据获取 集中到这里
 * 
 */
public class RrkdAccountManager extends Observable {
	private User currentUser;// 账号信息
	private SharedPreferences preferences;
	private Context context;

	private String udid;// udid
	private String gtClientId;// 个推clientid

	public RrkdAccountManager(Context app) {
		this.context = app;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Can be null here; getUser replaces a null with a loaded or an empty User.
		this.currentUser = loadUserFromCache();
		this.udid = getPreference("udid");
		this.gtClientId = getPreference("gt_cliendid");
		// The device id is generated once and persisted, so later launches reuse the stored value.
		if (TextUtils.isEmpty(udid)) {
			this.udid = AppHelper.getUniqueId();
			savePreference("udid", udid);
		}
		// Broadcasts with this action trigger the refetch in MyAccountChangeListener.
		context.registerReceiver(new MyAccountChangeListener(), new IntentFilter("cn.weldetro.account.c9"));
	}

	private void sendAccountChangeBroadcast() {
		Intent intent = new Intent();
		intent.setAction("cn.weldetro.account.change");
		context.sendBroadcast(intent);
	}

	/**
	 * 更新并保存用户信息
	 * 
	 * @param user
	 */
	public void updateAndSaveUser(User user) {
		updateUser(user, true);
	}

	public void loginUser(User user) {
		// The push binding uses the passed user's name. The updateUser at the end saves the user
		// and sends the account-change broadcast.
		bindPushClient(user);
		PushMsgFilter.getPushFilter().login();
		// the messages sent to the user (chat replies among them) are pulled from now on
		context.startService(new Intent(context, PullMsgService.class));

		updateUser(user, true);
	}

	public void updateUser(User user, boolean isSave) {
		if (isSave) {
			saveUserToCache(user);
		}
		// Copies into the existing object instead of replacing it, so holders of getUser() see the
		// new data.
		getUser().clone(user);

		// Kept under its own key apart from AccountCache; logout removes only AccountCache.
		saveUsername(user.getUsername());
		sendAccountChangeBroadcast();
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public User getUser() {
		// Never returns null: it falls back to the cache, then to an empty User, which isLoggedIn
		// treats as logged out.
		if (currentUser == null) {
			currentUser = loadUserFromCache();
		}
		if (currentUser == null) {
			currentUser = new User();
		}
		return currentUser;
	}

	public User getCurrentUser() {
		return getUser();
	}

	public User getUserInfo() {
		return getUser();
	}

	public void saveUser(User user) {
		updateAndSaveUser(user);
	}

	public boolean isSignedIn() {
		return isLoggedIn();
	}

	public String getMobile() {
		return getUser().getMobile();
	}

	/** Name of the preferences kept for the signed-in user, such as the last send address; null when logged out. */
	public String getStorageKey() {
		// Example: user name abc gives the key user_abc.
		return isLoggedIn() ? "user_" + currentUser.getUsername() : null;
	}

	/** The user name of the last login, kept after logout. */
	public String getLastLoginUsername() {
		return getPreference("user_username");
	}

	/** The older account object, held by AccountInfoManager. */
	public MyAccount getMyAccount() {
		return RrkdApplication.getInstance().getRrkdUserInfoManager().getMyAccount();
	}

	public MyAccount getAccount() {
		return getMyAccount();
	}

	/**
	 * Key AccountCache holds the whole User as JSON; saveUserToCache writes it and logout removes
	 * it.
	 */
	private User loadUserFromCache() {
		String userJson = preferences.getString(
				"AccountCache", "");
		User user = JsonUtils.parseObject(userJson, User.class);
		return user;
	}

	/**
	 * 设置用户信息
	 * 
	 * @param user
	 */
	public void setUser(User user) {
		// Replaces the object, unlike updateUser, so references taken earlier from getUser keep
		// the old data. No broadcast is sent.
		this.currentUser = user;
		saveUserToCache(user);
	}

	private void saveUserToCache(User user) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("AccountCache",
				JsonUtils.toJson(user));
		editor.commit();
		// the older account holder keeps its account under the same key: it reads every save
		RrkdApplication.getInstance().getRrkdUserInfoManager().readUserConfig();
	}

	public void saveUsername(String username) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_username", username);
		editor.commit();
	}

	public String getUdid() {
		return this.udid;
	}

	public String getGtClientId() {
		return this.gtClientId;
	}

	public void setGtClientId(String gtCliendid) {
		this.gtClientId = gtCliendid;
		savePreference("gt_cliendid", gtCliendid);
	}

	/**
	 * 判断用户是否快递员
	 * 
	 * @return
	 */
	public boolean isExpresser() {
		// Only user status 6 counts. Every other value, and a missing user, returns false.
		if (currentUser == null) {
			return false;
		}
		int userstatus = currentUser.getUserstatus();
		switch (userstatus) {
		case 0:
			return false;
		case 1:
			return false;
		case 2:
			return false;
		case 3:
			return false;
		case 4:
			return false;
		case 5:
			return false;
		case 6:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 隐藏年龄只对快递员的资料有意义，其他用户不提供该选项
	 */
	public boolean shouldHideAgeOption() {
		return !isExpresser();
	}

	public boolean isLoggedIn() {
		// Both a user name and a token must be non-empty.
		return currentUser != null
				&& !TextUtils.isEmpty(currentUser.getUsername())
				&& !TextUtils.isEmpty(currentUser.getToken());
	}

	/**
	 * 退出登陆
	 */
	public void logout() {
		// Only the cached account is dropped; udid, the push client id and user_username stay.
		// getUser afterwards yields an empty User.
		currentUser = null;
		PushMsgFilter.getPushFilter().logout();
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("AccountCache");
		SharedPrefs.saveBoolean(context, "is_login_ad_show",
				false);
		editor.commit();
	}

	/**
	 * 广播登陆成功消息
	 */
	public void sendLoginSuccessBroadcast() {
		Intent intent = new Intent("cn.weldetro.login_success");
		context.sendBroadcast(intent);
	}

	private String getPreference(String name) {
		return preferences.getString(name, "");
	}

	private void savePreference(String name, String value) {
		preferences.edit().putString(name, value).commit();
	}

	private void bindPushClient(final User user) {
		String clientid = getGtClientId();
		String username = user.getUsername();
		// Skipped when no push client id is stored yet or the user has no name.
		if (!TextUtils.isEmpty(clientid) && !TextUtils.isEmpty(username)) {
			HttpRequestTask task = new HttpRequestTask();
			task.setCallback(new ResponseCallback<String>() {
				@Override
				public void onSuccess(String response) {
					// The alias is read from the account manager when the response arrives, not
					// from the user passed in.
					PushManager
							.getInstance()
							.bindAlias(
									AppHelper.getApplication(),
									RrkdApplication.getInstance()
											.getAccountManager().getUser()
											.getUsername());
				}

				@Override
				public void onFailure(int statusCode, String error) {
				}
			});
			task.addParam("clientId", clientid);
			task.addParam("username", username);
			task.setUrl("http://" + RrkdConfig.host("pushservice.example") + "/external/phone/setUserClient");
			task.execute(context, false);
		}
	}

	/**
	 * 收到广播后重新加载用户信息并通知观察者
	 * 
	 */
	public class MyAccountChangeListener extends BroadcastReceiver {
		RrkdAccountManager accountManager = RrkdAccountManager.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refetches the account and keeps the current user name and token on the result. It
			// saves the result through updateAndSaveUser, which also broadcasts the change, then
			// notifies the observers with it.
			AccountIndexRequest task = new AccountIndexRequest();
			task.setCallback(new ResponseCallback<User>() {
				@Override
				public void onSuccess(User result) {
					RrkdAccountManager accountManager = RrkdApplication
							.getInstance().getAccountManager();
					// The response's user name and token are replaced with the stored ones before
					// saving, so isLoggedIn keeps the same values.
					result.setUsername(accountManager.getUser().getUsername());
					result.setToken(accountManager.getUser().getToken());
					accountManager.updateAndSaveUser(result);
					// setChanged() must come before notifyObservers(), or the observers are not
					// called.
					MyAccountChangeListener.this.accountManager.setChanged();
					MyAccountChangeListener.this.accountManager.notifyObservers(result);
				}

				@Override
				public void onFailure(int statusCode, String error) {
				}
			});
			task.execute(accountManager.context);
		}
	}

}
