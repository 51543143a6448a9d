/*
 * Shows the evaluation web page for one order inside a WebView. initData uses the Intent's type to
 * choose between an order-detail request and an agent-order-detail request. Either success hands
 * the response's commenturl to showCommentPage, so the WebView built in setupContentView must
 * exist before a reply arrives. Page script can call fun1FromAndroid_order through the bridge
 * named myObj, which broadcasts that the order was signed and closes the screen with RESULT_OK.
 * Each page title the WebView reports replaces the action bar title.
 */
package cn.weldetro.ui.myorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.data.task.AgentDetailRequest;
import cn.weldetro.data.task.OrderDetailRequest;
import cn.weldetro.model.AgentOrderDetailResponse;
import cn.weldetro.model.OrderDetailResponse;
import cn.weldetro.ui.base.SimpleActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceEvaluationWebViewActivity extends SimpleActivity {

    /**
     * Log tag, the simple class name, used by the JavaScript bridge when it logs.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Chooses the detail request in initData: 1 or 2 use the order-detail request, and any other
     * value uses the agent-detail request; a missing extra reads as 1.
     */
    protected int type;
    /**
     * Id of the order being evaluated, or null if the Intent has no "id" extra; it is sent in the
     * detail request and also put in the signed broadcast.
     */
    protected String orderId;
    protected WebView webView;
    protected ProgressBar progressBar;
    private boolean firstLoad = true;

    @Override
    protected void readExtras() {
        Intent intent = getIntent();
        type = intent.getIntExtra ( "type" , 1 );
        orderId = intent.getStringExtra ( "id" );
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_webview);
        initWebView();
    }

    @Override
    protected void initData() {
        // For example, type 3 calls loadAgentOrderDetail, while type 2 takes the same path as type
        // 1 and sends the same user type 1.
        if ( type == 1 || type == 2 ) {
            loadOrderDetail ( orderId , 1 );
        } else
            loadAgentOrderDetail ( orderId );
    }

    @Override
    protected View createTitleBar() {
        return setupActionBar("飞鸽速运");
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.rrkd_webView);
        webView.getSettings().setSupportZoom( true );
        webView.getSettings().setBuiltInZoomControls( false );
        webView.getSettings().setUseWideViewPort( true );
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setUseWideViewPort( true );
        webView.getSettings().setLoadWithOverviewMode( true );
        // Replaces the whole user agent string, so pages see exactly "Android".
        webView.getSettings().setUserAgentString( "Android" );
        webView.getSettings().setDefaultTextEncodingName( "UTF-8" );
        webView.getSettings().setDefaultFontSize(16);
        // JavaScript must be on for page script to reach the bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        // Clearing the cache, disk files included, together with LOAD_NO_CACHE makes each page
        // load come from the network.
        webView.clearCache( true );
        webView.getSettings().setBuiltInZoomControls( false );
        webView.getSettings().setCacheMode( webView.getSettings().LOAD_NO_CACHE );
        webView.setWebChromeClient ( webChromeClient );

        // Exposes the bridge to page script as the global object myObj; only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(new JavascriptBridge(this), "myObj");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden here and not shown again anywhere in this class.
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Object handed to page script; WebView calls its methods on a background thread, not the UI
     * thread.
     */
    class JavascriptBridge {

        Context context;

        public JavascriptBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void fun1FromAndroid_order(String iid) {
            // The iid argument is only logged; the broadcast below carries this activity's orderId
            // instead.
            Logger.log(tag, "" + iid);
            // Broadcasting, setting the result and finishing are posted to the UI thread because
            // the bridge call arrives on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent it = new Intent("cn.weldetro.action.order_signed");
                    it.putExtra("id", orderId);
                    sendBroadcast(it);
                    // Set before finish so a caller that started this activity for a result
                    // receives RESULT_OK.
                    setResult(RESULT_OK);

                    finish();
                }
            });
        }
    }


    /**
     * 查询订单详情并打开评价页
     *
     * @param gid goodsId
     * @param uid 用户类型
     */
    private void loadOrderDetail(String gid, int uid) {
        // There is no onStart or onFinish override here, so unlike loadAgentOrderDetail this
        // request shows no loading indicator.
        OrderDetailRequest task = new OrderDetailRequest ( gid , uid );
        task.setHandler ( new ResponseCallback<OrderDetailResponse> () {
            @Override
            public void onSuccess ( OrderDetailResponse orderEntry ) {
                showCommentPage( orderEntry.commenturl );
            }

            @Override
            public void onFailure ( int statusCode , String error ) {
                showRequestError( statusCode , error );
            }
        });
        task.send ( this );
    }

    private void loadAgentOrderDetail(String goodsId) {
        // The second argument is fixed at 2; the id is the Intent's "id" extra.
        AgentDetailRequest task = new AgentDetailRequest ( goodsId , 2 );
        task.setHandler ( new ResponseCallback<AgentOrderDetailResponse> () {
            @Override
            public void onStart () {
                showLoading();
            }

            @Override
            public void onFinish () {
                hideLoading();
            }

            @Override
            public void onSuccess ( AgentOrderDetailResponse agentOrderDetailResponse ) {
                showCommentPage( agentOrderDetailResponse.commenturl );
            }

            @Override
            public void onFailure ( int statusCode , String error ) {
                showRequestError( statusCode , error );
            }
        });
        task.send ( this );
    }

    /**
     * Three outcomes: a null or empty url closes the screen; a url with network loads into a
     * visible WebView; a url without network hides the WebView and shows a short toast while the
     * screen stays open.
     */
    private void showCommentPage( String commentUrl ) {
        if ( TextUtils.isEmpty( commentUrl ) ) {
            finish();
        } else if ( NetworkUtils.isNetworkAvailable( this ) ){
            webView.setVisibility( View.VISIBLE );
            webView.loadUrl( commentUrl );
        } else{
            webView.setVisibility( View.INVISIBLE );
            Toast.makeText( this , R.string.rrkd_net_bad , Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history, so the screen closes only once the WebView
        // has no earlier page.
        if ( webView != null && webView.canGoBack() ) {
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Loading about:blank and stopping first halt the page's scripts, and detaching both
        // clients keeps callbacks from reaching this activity after destroy; nulling the field
        // makes the null check in onBackPressed hold afterwards.
        if ( webView != null ) {
            webView.loadUrl( "about:blank" );
            webView.stopLoading();
            webView.setWebChromeClient( null );
            webView.setWebViewClient( null );
            webView.clearHistory();
            webView.destroy();
            webView.setVisibility( View.GONE );
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Holds each url seen by the client at most once, in first-seen order; contains is a linear
     * scan.
     */
    private List<String> visitedUrls = new ArrayList<> ();
    /**
     * WebView加载监听
     */
    protected WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true so no other app is asked to
            // open it; the later onPageStarted for that url finds it already recorded.
            view.loadUrl(url);
            if (!visitedUrls.contains(url))
                visitedUrls.add(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!visitedUrls.contains(url))
                visitedUrls.add(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    };

    /**
     * 网页标题监听
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Each page title replaces the action bar title, so the fixed title from
            // createTitleBar lasts only until the first page reports one.
            setupActionBar( title );
        }

    };




}
