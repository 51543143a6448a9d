/*
 * Shows a web page inside a WebView and turns its navigation into a pass or fail result. The page
 * is loaded on every onStart, and only while a network is available. When the page navigates, the
 * client reads the score and ispass query parameters. On a pass, agree reports the score to the
 * server. On success it marks the account as answered, closes StudyActivity, opens
 * ApplyCourierActivity and finishes. On a fail, only a message is shown. JavaScript alerts from
 * the page are shown as toasts.
 */
package cn.weldetro.ui.courier;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.SystemConfig;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.NetworkUtils;
import cn.weldetro.utils.RrkdHttpTools;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class ReadAgreementActivity extends SimpleActivity implements View.OnClickListener {

    private WebView wv_agreement;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView, otherwise Android throws when the content
        // is already set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agreement);
        setTitleInfo(R.string.courier_join);
        findViewById(R.id.left_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.left_btn)).setText("上一步");

        wv_agreement = (WebView) findViewById(R.id.wv_agreement);
        wv_agreement.getSettings().setJavaScriptEnabled(true);

        wv_agreement.loadData("", "text/html", "UTF-8");
        // Both clients are attached here, before onStart calls loadUrl, so the first real page
        // load is already intercepted.
        wv_agreement.setWebViewClient(client);
        wv_agreement.setWebChromeClient(chromeClient);
        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
    }

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
            Log.i("=======", urlStr);
            URL url = null;
            try {
                url = new URL(urlStr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Returning false lets the WebView load URLs that cannot be parsed as they are.
                return false;
            }
            String score = "0";
            String ispass = "0";
            String query = url.getQuery();
            if (query == null) {
                // Links without a query carry no result, so the WebView follows them normally.
                return false;
            }
            String[] parmsStr = query.split("&");
            for (String s : parmsStr) {
                String[] parmStr = s.split("=");
                if ("score".equals(parmStr[0])) {
                    score = parmStr[1];
                }
                if ("ispass".equals(parmStr[0])) {
                    ispass = parmStr[1];
                }
            }
            if ("1".equals(ispass)) {
                agree(score);
            } else {
                displayMsg("对不起，您的分数为 " + score + " 分，未通过考核，请查看相关资料后再次申请答题。答题通过后即可申请自由快递人。");
            }
            // True consumes the navigation, so the WebView stays on the current page whether the
            // result was a pass or a fail.
            return true;
        }
    };
    /**
     * Replaces blocking JavaScript alert dialogs with short toasts.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
            Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
            // The page's script waits until the alert is confirmed, so this must be called even
            // though no dialog is shown.
            result.confirm();
            return true;
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Pairs with the slide_up entry animation from onCreate, so the screen slides back down on
        // close.
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    @Override
    protected void onStart() {
        // Runs on every start, so coming back to this screen reloads the page from the beginning.
        loadUrl();
        super.onStart();
    }

    private void loadUrl() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            wv_agreement.setVisibility(View.VISIBLE);
            wv_agreement.loadUrl(SystemConfig.URL_G23);
        } else {
            wv_agreement.setVisibility(View.INVISIBLE);
            Toast.makeText(this, R.string.rrkd_net_bad, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        boolean ret = true;

        // 如果内容為空不显示提示框
        if (message.length() != 0) {
            new AlertDialog.Builder(this).setTitle("From JavaScript").setMessage(message).show();

            result.cancel();
        } else {
            ret = false;
        }

        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Sends {"fraction": score, "isanswer": "1"} through RrkdHttpTools.B8_requestAnswer using the
     * inherited bbHttpClient; the response callbacks below drive the UI.
     */
    private void agree(final String score) {
        RrkdHttpStringResponse responseHandler = new RrkdHttpStringResponse() {
            @Override
            public void onStart() {
                // Showing a dialog while the activity is finishing could fail, because its window
                // may already be gone.
                if (!isFinishing()) {
                    if(progressDialog != null)
                        progressDialog.show();
                }
            }
            @Override
            public void onFinish() {
                // Dismissal errors are ignored, so a closed window cannot break the finish
                // callback.
                try {
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onSuccess200(int statusCode, String responseString) {
                // Updates the locally cached account to match the server, so the answered state
                // holds without a refetch.
                RrkdApplication.getInstance().getRrkdUserInfoManager().getMyAccount().setIsanswer("1");
                // Removes the study screen from the activity stack, so Back from the application
                // screen does not return to it.
                RrkdApplication.getInstance().getRrkdActivityManager().popActivity(StudyActivity.class);
                Intent intent = new Intent(ReadAgreementActivity.this, ApplyCourierActivity.class);
                displayMsg("恭喜您通过自由快递人考核，您的分数为 " + score + " 分，现在可以进行申请自由快递人操作。");
                startActivity(intent);
                finish();
            }
            @Override
            public void onResponseProgress(int bytesWritten, int totalSize) {
            }
            @Override
            public void onFailure(int statusCode, String responseString) {
                dispFailMsg(statusCode, responseString);
            }
        };
        try {
            JSONObject json = new JSONObject();
            json.put("fraction", score);
            json.put("isanswer", "1");
            RrkdHttpTools.B8_requestAnswer(this, bbHttpClient, json, responseHandler);
        } catch (Exception e) {
            // Errors from building the JSON or starting the request are shown to the user instead
            // of being thrown.
            displayMsg(e.getMessage());
        }
    }
}
