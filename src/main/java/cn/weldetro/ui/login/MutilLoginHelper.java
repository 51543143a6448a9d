/*
 * Runs QQ (Tencent) and Weibo sign-in and the HTTP calls that follow it, from one shared instance
 * returned by getInstance. The Tencent client is created on the first tencentLogin call and reused
 * after that, so isQQSessionValid is false until then. Each Weibo login builds a fresh WeiboAuth
 * and SsoHandler and hands the handler back to the caller. A Weibo bundle becomes a stored token
 * through saveSinaToken; the uid fetched by getSianUserUid can then feed getSinaUserInfo.
 */
package cn.weldetro.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.weibo.AccessTokenKeeper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.pelvevik.bb.bbhttpclient.BBRequestParams;

/**
 * Process-wide holder for the QQ and Weibo login clients; the Tencent object is created lazily
 * once and reused, while the Weibo auth objects are built per login for the given activity.
 */
public class MutilLoginHelper {

	/**
	 * Passed to Tencent.createInstance and also sent as oauth_consumer_key in the share post.
	 */
	public static final String TENCENT_APPID = "YOUR_TENCENT_APP_ID";
	/**
	 * Used as the app key for WeiboAuth and as the "source" parameter in both Weibo GET requests.
	 */
	public static final String SINA_APPID = "YOUR_SINA_APP_KEY";
	public static final String REDIRECT_URL = "http://www.courier.example/";
	public static final String SCOPE = "email," + "direct_messages_read,"
			+ "direct_messages_write," + "friendships_groups_read,"
			+ "friendships_groups_write," + "statuses_to_me_read,"
			+ "follow_app_official_microblog";;

	// 朋友圈分享url
	public static final String TENCENT_URL_SHARE = "https://graph.qq.com/t/add_t";

	/**
	 * Stays null until the first tencentLogin call; isQQSessionValid depends on this.
	 */
	private Tencent mTencent;
	private Context mContext;
	private static MutilLoginHelper instance;

	private MutilLoginHelper() {

	}

	/**
	 * The instance is created on the first call and then shared by every later caller.
	 */
	public static MutilLoginHelper getInstance() {
		if (instance == null)
			instance = new MutilLoginHelper();
		return instance;
	}

	public void tencentLogin(Activity activity, IUiListener uilistener) {
		// Built with the application context so the shared instance keeps no Activity; later
		// logins reuse it even from a different activity.
		if (mTencent == null)
			mTencent = Tencent.createInstance(TENCENT_APPID,
					activity.getApplicationContext());
		mTencent.login(activity, "all", uilistener);
	}

	public void getTecentUserInfo(IRequestListener listener) {

	}

	public boolean isQQSessionValid() {
		return (mTencent != null && mTencent.isSessionValid());
	}

	/**
	 * Parses the token from the bundle. Only a token whose session is valid is written through
	 * AccessTokenKeeper and returned; otherwise nothing is stored and null is returned, so callers
	 * must check for null.
	 */
	public Oauth2AccessToken saveSinaToken(Context context, Bundle mapToken) {
		Oauth2AccessToken mAccessToken;
		mAccessToken = Oauth2AccessToken.parseAccessToken(mapToken);
		if (mAccessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(context, mAccessToken);
		} else {
			mAccessToken = null;
		}
		return mAccessToken;
	}

	/**
	 * 新浪登陆
	 * 
	 * @param activity
	 * @param listener
	 * @return mSsoHandler
	 */
	public SsoHandler sinaWeiboLogin(Activity activity,
			WeiboAuthListener listener) {

		// A new auth object is built for each login, bound to the given activity.
		WeiboAuth weiboAuth = new WeiboAuth(activity, SINA_APPID, REDIRECT_URL,
				SCOPE);
		SsoHandler ssoHandler = new SsoHandler(activity, weiboAuth);
		ssoHandler.authorize(listener);

		// The handler is returned so the caller can keep hold of it after authorization starts.
		return ssoHandler;
	}

	public void getSinaUserInfo(AsyncHttpClient httpClient,
			RrkdHttpStringResponse listener, String token, String uid) {
		// GET with token, app key and uid; the response goes to listener.
		final String url = "https://api.weibo.com/2/users/show.json";
		BBRequestParams params = new BBRequestParams();
		params.add("access_token", token);
		params.add("source", SINA_APPID);
		params.add("uid", uid);
		httpClient.get(url, params, listener);

	}

	public void getSianUserUid(AsyncHttpClient httpClient,
			RrkdHttpStringResponse listener, String token) {
		// GET with only token and app key; the uid it returns is what getSinaUserInfo needs.
		String url = "https://api.weibo.com/2/account/get_uid.json";
		RequestParams params = new RequestParams();
		params.add("access_token", token);
		params.add("source", SINA_APPID);
		httpClient.get(url, params, listener);

	}

	/**
	 * 分享到朋友圈
	 * 
	 * @param httpClient
	 * @param responseHandler
	 * @param content
	 * @param accessToken
	 * @param openId
	 */
	public RequestHandle getTencentShareResult(AsyncHttpClient httpClient,
			ResponseHandlerInterface responseHandler, String content,
			String accessToken, String openId) {
		// POSTs the content with token, app id and openid to TENCENT_URL_SHARE; the returned
		// RequestHandle lets the caller cancel the request.
		RequestParams params = new RequestParams();
		params.add("access_token", accessToken);
		params.add("oauth_consumer_key", TENCENT_APPID);
		params.add("openid", openId);
		params.add("content", content);
		return httpClient.post(TENCENT_URL_SHARE, params, responseHandler);
	}

}
