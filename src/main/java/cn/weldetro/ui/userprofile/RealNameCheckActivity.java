/*
 * Collects a name and an 18-character ID number and sends them to the certification endpoint. If
 * the response JSON has "success" set to true, the activity returns RESULT_OK with is_checked set
 * to true to its caller and closes. A validation failure shows a toast and stops before any
 * request is sent; other outcomes show a toast or log and keep the screen open. The inner request
 * passes the response body through unchanged, so onSuccess parses the JSON itself.
 */
package cn.weldetro.ui.userprofile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.weldetro.R;
import cn.weldetro.api.request.ApiRequest;
import cn.weldetro.api.AppUrls;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.ui.base.SimpleActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class RealNameCheckActivity extends SimpleActivity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText cardIdEdit;

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_real_name_check);
        nameEdit = (EditText) findViewById(R.id.et_sender_name);
        cardIdEdit = (EditText) findViewById(R.id.et_sender_cardid);

        // Only the submit button is routed through onClick.
        findViewById(R.id.btn_submit).setOnClickListener(this);

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected View createActionBar() {
        return createTitleBar("实名认证");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        String name = nameEdit.getText().toString();
        String cardid = cardIdEdit.getText().toString();
        // The checks run in order (name, then ID, then ID length), and the first failure shows its
        // message and returns; a name made only of spaces is not empty and passes.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(cardid)) {
            showToast("请输入身份证号码");
            return;
        }
        // Only the length is checked: 17 characters are rejected, and any 18 characters are
        // accepted.
        if (cardid.length() != 18) {
            showToast("身份证号码不正确!");
            return;
        }

        CertificationRequest request = new CertificationRequest(name, cardid);
        request.setHandler(new ResponseCallback<String>() {
            @Override
            public void onStart() {
                showProgressMessage(getString(R.string.loading));
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject resp = new JSONObject(s);
                    // A missing "success" key counts as failure and leads to the failure toast.
                    boolean success = resp.optBoolean("success", false);
                    if (success) {
                        // The caller sees is_checked set to true in the result Intent along with
                        // RESULT_OK.
                        Intent intent = new Intent();
                        intent.putExtra("is_checked", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast("信息认证失败");
                    }

                } catch (JSONException ex) {
                    // Malformed JSON is only logged; no toast appears and the screen stays open.
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorNo, String msg) {
                // The failure message from the request is shown as it is.
                showToast(msg);
            }
        });
        request.send(this);
    }

    private class CertificationRequest extends ApiRequest {
        @Override
        public Object parse(String content) {
            // The body is returned unchanged, which matches the String type of the
            // ResponseCallback above.
            return appendParams(content);
        }

        public CertificationRequest(String name, String pid) {
            // Fills the inherited params map; these three keys and the fixed reqName value are
            // sent with the request.
            params.put("name", name);
            params.put("pid", pid);
            params.put("reqName", "certification");
        }

        @Override
        public String getUrl() {
            return AppUrls.CERTIFICATION_URL;
        }

        public String appendParams(String params) {
            return params;
        }
    }
}
