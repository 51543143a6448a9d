/*
 * Hosts a payment top-up web page in a WebView. The page's URL, title resource and an optional
 * reply Messenger arrive as intent extras. initData reads the extras, and loadData clears all
 * cookies and then loads the URL. initView configures the WebView so each started or redirected
 * URL is first offered to the CMBKeyboardFunc library. Page titles replace the title bar text,
 * page script can close the screen through the JsBridge object exposed as myObj, and on
 * destruction an empty Message goes to the caller before the WebView is detached and destroyed.
 */
package cn.weldetro.ui.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cmb.pb.util.CMBKeyboardFunc;

import cn.weldetro.R;
import cn.weldetro.common.math.ToastUtil;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;

/**
 * 财务充值，招行的WEB页面
 */
public class CmbPayWebViewActivity extends SimpleActivity {
    protected WebView webView;
    protected ActionBarLayout titleBar;
    protected int titleResId;
    protected String url;

    /**
     * Taken from the messenger extra and may be null, in which case onDestroy notifies nobody.
     */
    private Messenger replyMessenger;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cmbpay_webview);
        webView = (WebView) findViewById(R.id.rrkd_webView);

        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing); //进入动画
        setupWebView();
    }

    @Override
    protected void initData() {
        parseExtras();
    }

    @Override
    protected void loadData() {
        // url is only set by parseExtras, so this needs initData to have run first.
        clearCookiesAndLoad(url);
    }

    private void parseExtras() {
        // Falls back to the app name string when the extral_title extra is absent.
        titleResId = getIntent().getIntExtra("extral_title", R.string.app_name);
        url = getIntent().getStringExtra("extral_web_url");
        replyMessenger = getIntent().getParcelableExtra("messenger");

        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(this, "请求地址为空！");
            finish();
        }
    }

    @Override
    protected View createTitleBar() {
        titleBar = new ActionBarLayout(this);

        titleBar.setTitleAndLeftAction(titleResId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return titleBar;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit slides down, mirroring the slide_up entry set in initView.
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    protected void setupWebView() {
        WebSettings set = webView.getSettings();
        set.setJavaScriptEnabled(true); // 支持js脚本
        set.setSaveFormData(false);
        set.setSavePassword(false);
        set.setSupportZoom(false);
        // Page script reaches JsBridge.finishCmbPayWeb as myObj.finishCmbPayWeb().
        webView.addJavascriptInterface(new JsBridge(), "myObj");

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            //页面开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(CmbPayWebViewActivity.this);
                // Lets the library see each URL as soon as it starts loading; its boolean result
                // is ignored here and loading continues.
                kbFunc.HandleUrlCall(webView, url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(CmbPayWebViewActivity.this);

                //招行密码键盘核心方法
                if (!kbFunc.HandleUrlCall(webView, url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return true;
            }

        });
    }

    private void clearCookiesAndLoad(String url) {
        try{
            // createInstance must come before CookieSyncManager.getInstance, which otherwise
            // throws; any exception here is swallowed so the page still loads.
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }catch (Exception e){

        }

        webView.loadUrl(url);
    }

    /**
     * Assigned during construction, so it already exists when setupWebView installs it.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            titleBar.setTitle(title);
        }
    };

    @Override
    protected void onDestroy() {
        // 此处通知调用者本Activity已被销毁
        if (replyMessenger != null) {
            try {
                // An empty Message is the whole signal; the receiver learns only that this screen
                // was destroyed.
                replyMessenger.send(Message.obtain());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Treats the layout parent as a LinearLayout and detaches the WebView from it before
        // destroy is called.
        LinearLayout parentView = (LinearLayout) webView.getParent();
        parentView.removeView(webView);
        webView.destroy();

        super.onDestroy();
    }


    /**
     * js 调用 java(android) 的对象
     */
    class JsBridge {
        /**
         * 充值页面执行完成时由js调用
         */
        @JavascriptInterface
        public void finishCmbPayWeb(){
            // Invoked by page script through the bridge; closePage comes from SimpleActivity.
            CmbPayWebViewActivity.this.closePage();
        }
    }
}
