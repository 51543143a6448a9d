/*
 * Adds a share bridge to the generic web screen. After super.onCreate returns, it disables zoom
 * controls and caching, installs a title-updating chrome client, exposes ShareJsBridge as myObj
 * and loads url. Page script passes a JSON string to fun1FromAndroid_share, whose fields go to
 * ShareUtils.shareTextWithImage, and the listener reports success, failure or cancel by toast on
 * the UI thread. fun1FromAndroid_order closes the screen. onDestroy blanks, stops and detaches the
 * WebView before destroying it.
 */
package cn.weldetro.ui.webview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.utils.ShareUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享页面，提供webView容器，支持js调用分享。
 */
public class ShareWebActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView.getSettings().setBuiltInZoomControls(false);
		// LOAD_NO_CACHE skips the cache, so the page is fetched from the network on each load.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// Replaces whatever chrome client the parent set, so page titles update titleBar.
		webView.setWebChromeClient(chromeClient);
		webView.addJavascriptInterface(new ShareJsBridge(this), "myObj");
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// Loading about:blank and stopping first ends the current page's activity before the
		// clients are detached and the WebView destroyed; the field is nulled after destroy.
		webView.loadUrl("about:blank");
		webView.stopLoading();
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.clearHistory();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}

	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			titleBar.setTitle(title);
		}
	};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * js 调用 java(android) 的对象
     */
    class ShareJsBridge {
        /**
         * Holds the activity passed in onCreate; the methods below use ShareWebActivity.this
         * instead.
         */
        Context context;

        public ShareJsBridge(Context context) {
            this.context = context;
        }


        /**
         * 按js传入的json参数进行分享
         */
        @JavascriptInterface
        public void fun1FromAndroid_share(String json) {
            // Null or empty input only shows a toast and shares nothing.
            if (TextUtils.isEmpty(json)){
                ToastUtil.show(ShareWebActivity.this, "参数不能为null");
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString yields an empty string for a missing key, so absent fields reach
                    // ShareUtils as empty text rather than null; e.g. {"title":"T"} shares title T
                    // with empty androidtype, content, url and img.
                    String androidType = jsonObject.optString("androidtype");
                    String title = jsonObject.optString("title");
                    String content = jsonObject.optString("content");
                    String url = jsonObject.optString("url");
                    String img = jsonObject.optString("img");

                    // Listener callbacks may arrive off the UI thread, so each one posts its toast
                    // through runOnUiThread.
                    ShareUtils.shareTextWithImage(ShareWebActivity.this, androidType, false, title, content, url, img,
                        new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(ShareWebActivity.this, "分享成功");
                                    }
                                });
                            }

                            @Override
                            public void onError(Platform platform, int i, final Throwable throwable) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A throwable with no message is reported as the target
                                        // app not being installed; otherwise the message is
                                        // appended to the failure text.
                                        if (throwable.getMessage() == null) {
                                            ToastUtil.show(ShareWebActivity.this, "未安装该应用");
                                        } else {
                                            ToastUtil.show(ShareWebActivity.this, "分享失败" + throwable.getMessage());
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(ShareWebActivity.this, "取消分享");
                                    }
                                });
                            }
                        });
                }catch (JSONException e){
                    // Malformed JSON is only logged, and the page gets no feedback.
                    e.printStackTrace();
                }
            }

        }

        /**
         * 评价页提交完成后关闭页面
         */
        @JavascriptInterface
        public void fun1FromAndroid_order(String id) {
            // JavascriptInterface methods run on a WebView background thread, so finish is posted
            // to the UI thread; the id argument is not used.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

    }

}
