/*
 * Writes the uid, token string and expiry of a Weibo Oauth2AccessToken into a private preferences
 * file named sina_weibo_token, under fixed keys.
 */
package cn.weldetro.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token in the app's preferences.
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "sina_weibo_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token is ignored silently, leaving earlier values in place.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // apply saves the edits to disk in the background and does not report failure.
        editor.apply();
    }
}
