// Stand-in for the Sina Weibo SDK: Weibo is never reached; an authorization ends cancelled unless a test hands
// in its answer (uid, access_token, expires_in).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    private static Bundle authorizeAnswer;

    /**
     * Ignores both arguments, which the Weibo SDK uses to start authorization.
     */
    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    /** Test-only: the answer of the next authorizations; null (the default) makes them end cancelled. */
    public static void setAuthorizeAnswer(Bundle answer) {
        authorizeAnswer = answer;
    }

    public void authorize(WeiboAuthListener listener) {
        if (authorizeAnswer == null) {
            listener.onCancel();
        } else {
            listener.onComplete(new Bundle(authorizeAnswer));
        }
    }
}
