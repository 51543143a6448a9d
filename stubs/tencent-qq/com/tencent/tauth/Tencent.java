// Stand-in for the Tencent QQ SDK: QQ is never reached; a login ends cancelled unless a test hands in the
// login answer (the JSON with access_token, expires_in and openid).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Tencent {

    private static JSONObject loginAnswer;

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Test-only: the answer of the next logins; null (the default) makes them end cancelled. */
    public static void setLoginAnswer(JSONObject answer) {
        loginAnswer = answer;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // QQ is never opened and the listener is called at once, unlike Tencent, which answers
        // only after the QQ login screen returns.
        if (loginAnswer == null) {
            listener.onCancel();
            return 0;
        }
        setAccessToken(loginAnswer.optString("access_token"), loginAnswer.optString("expires_in"));
        setOpenId(loginAnswer.optString("openid"));
        listener.onComplete(loginAnswer);
        return 0;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0 && System.currentTimeMillis() < expiresAt;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        } catch (NumberFormatException e) {
            expiresAt = 0;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
