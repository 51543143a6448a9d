// Stand-in for the Sina Weibo SDK: told how a Weibo authorization ended.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();
}
