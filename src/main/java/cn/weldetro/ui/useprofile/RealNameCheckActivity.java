/*
 * Collects a real name and an ID number, checks them locally, and posts a certification request
 * through the inner task. The result goes back to the activity that started this one. Setup runs
 * through the SimpleActivity hooks, with initView binding the inputs and the submit button. The
 * server reply is parsed in the callback, and only a true "success" flag returns RESULT_OK with an
 * "is_checked" extra and closes the screen.
 */
package cn.weldetro.ui.useprofile;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.weldetro.R;
import cn.weldetro.common.modules.http.RrkdHttpResponseHandler;
import cn.weldetro.http.HttpRequestClient;
import cn.weldetro.http.base.RrkdBaseTask;
import cn.weldetro.ui.base.SimpleActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息实名认证
 */
public class RealNameCheckActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Bound in initView and read on each submit tap.
     */
    private EditText et_sender_name, et_sender_cardid;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_real_name_check);
        et_sender_name = (EditText) findViewById(R.id.et_sender_name);
        et_sender_cardid = (EditText) findViewById(R.id.et_sender_cardid);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initLoad() {

    }

    @Override
    protected boolean initActionBar() {
        return initActionBar(R.string.real_name_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                httpCheckRealName();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: empty name, then empty ID, then exact length. Only the length of the ID
     * is checked, so a 15-character number gets the incorrect-number message, while any 18
     * characters pass on to the request.
     */
    private void httpCheckRealName() {
        String name = et_sender_name.getText().toString();
        String cardid = et_sender_cardid.getText().toString();
        if (TextUtils.isEmpty(name)) {
            displayMsg("请输入真实姓名");
        } else if (TextUtils.isEmpty(cardid)) {
            displayMsg("请输入身份证号码");
        } else if (cardid.length() != 18) {
            displayMsg("身份证号码不正确!");
        } else {
            CheckRealNameTask task = new CheckRealNameTask(name, cardid);
            // onStart shows the loading dialog and onFinish dismisses it, so the dialog covers the
            // whole request whether it succeeds or fails.
            task.setCallback(new RrkdHttpResponseHandler<String>() {

                @Override
                public void onStart() {
                    showProgressDialog(getString(R.string.loading));
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                }

                @Override
                public void onSuccess(String responseString) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        // The default of false means a reply without a "success" key counts as a
                        // failed check.
                        boolean result = object.optBoolean("success", false);
                        if (result) {
                            Intent intent = new Intent();
                            // The caller reads "is_checked" from the result intent to learn that
                            // certification passed.
                            intent.putExtra("is_checked", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            displayMsg("信息认证失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    // The error text from the handler is shown as it is.
                    displayMsg(error);
                }
            });
            task.sendPost(this);

        }
    }

    /**
     * The constructor fills mStringParams with the name, the ID under "pid" and the request name
     * "certification". parse returns the raw body unchanged, so the JSON is read in onSuccess.
     */
    private class CheckRealNameTask extends RrkdBaseTask<String> {
        public CheckRealNameTask(String name, String pid) {
            mStringParams.put("name", name);
            mStringParams.put("pid", pid);
            mStringParams.put("reqName", "certification");
        }

        @Override
        public String httpUrl() {
            // Certification requests go to HttpRequestClient.URL_C.
            return HttpRequestClient.URL_C;
        }
        @Override
        public String parse(String data) {
            return data;
        }
    }
}
