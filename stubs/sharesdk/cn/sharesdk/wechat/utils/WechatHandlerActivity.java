// Stand-in for ShareSDK's Wechat handler: the plain Activity that the WeChat callback screen extends.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

/**
 * Handles no WeChat callback here, unlike ShareSDK's handler, which processes what WeChat sends
 * back.
 */
public class WechatHandlerActivity extends Activity {
}
