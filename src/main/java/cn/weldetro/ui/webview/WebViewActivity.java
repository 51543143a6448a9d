package cn.weldetro.ui.webview;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;

/**
 * Shows the web page of the extra "extral_web_url" under the title of "extral_title" (a string or
 * a string resource id). Links open in the same view; back goes back in the page history first.
 */
public class WebViewActivity extends SimpleActivity {

    protected WebView webView;
    protected ActionBarLayout titleBar;
    protected String url;

    @Override
    protected void readIntentExtras() {
        url = getIntent().getStringExtra("extral_web_url");
    }

    @Override
    protected View createTitleBar() {
        int titleRes = getIntent().getIntExtra("extral_title", 0);
        String title = titleRes != 0 ? getString(titleRes) : getIntent().getStringExtra("extral_title");
        titleBar = new ActionBarLayout(this);
        titleBar.setTitle(title == null ? "" : title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        return titleBar;
    }

    @Override
    protected void initViews() {
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Back in the page history, or closes the screen at its first page. */
    @Override
    protected void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
