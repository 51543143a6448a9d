package cn.weldetro.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.weldetro.ui.webview.WebViewActivity;

/**
 * Web page (the online customer service) whose file inputs let the user pick an image to upload.
 */
public class UploadImageWebViewActivity extends WebViewActivity {

    /**
     * Matched in onActivityResult to tell this pick from other results.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void initViews() {
        super.initViews();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A chooser left open is answered empty, so the page can ask again.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK_IMAGE);
                // Returning true means the callback must be answered exactly once, here or in
                // onActivityResult.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && filePathCallback != null) {
            // A cancelled pick or empty result answers null, so the page gets no file and may ask
            // again. Only one image is returned.
            Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
            filePathCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
            // Cleared so a later chooser does not answer this callback a second time.
            filePathCallback = null;
        }
    }
}
