package cn.weldetro.ui.webview;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * 优惠券列表页面：选中的优惠券由js以json传回（coupon_number, coupon_money, pay_type），
 * 作为 "coupon_data" 返回给调用者；空字符串表示不使用优惠券。
 */
public class CouponWebViewActivity extends WebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();
        // The page's js calls the bridge by the name "myObj".
        webView.addJavascriptInterface(new CouponJsBridge(), "myObj");
    }

    /**
     * js 调用 java(android) 的对象
     */
    class CouponJsBridge {

        /**
         * 选择（或取消选择）优惠券时由js调用
         */
        @JavascriptInterface
        public void fun1FromAndroid_coupon(final String json) {
            // Js bridge calls arrive off the UI thread, so the result and finish are posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    // A null json becomes "", which callers read as no coupon.
                    data.putExtra("coupon_data", json == null ? "" : json);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }
}
