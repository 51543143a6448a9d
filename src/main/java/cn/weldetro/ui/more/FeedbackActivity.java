/*
 * Lets the user write feedback, shows how many of 300 characters remain, and sends non-empty text
 * to the server with AddMessageRequest. The title bar offers back and a shortcut to customer
 * service for the current user. The text watcher keeps the counter in step with the input. The
 * submit handler checks for empty text before submitFeedback shows loading, sends, and closes the
 * page on success.
 */
package cn.weldetro.ui.more;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.data.task.AddMessageRequest;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.model.User;
import cn.weldetro.model.base.BaseBean;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.utils.TextInputUtils;

/**
 * 软件反馈页面
 */
public class FeedbackActivity extends SimpleActivity implements View.OnClickListener {
    private EditText feedbackInput;
    private Button countButton;
    private Button submitButton;
    private String lastText;

    @Override
    protected View createTitleBar() {
        ActionBarLayout actionBarLayout = new ActionBarLayout(this);
        actionBarLayout.setTitle("反馈", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBarLayout.setRightTextButton("联系客服", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                User myAccount = RrkdApplication.getInstance().getAccountManager().getUser();
                Navigator.openCustomerService(context, myAccount.getUsername(),myAccount.getName(),null);
            }
        });
        return actionBarLayout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_feedback);
        // The counter is a button with the id clear that starts at 300; its clicks reach onClick
        // but match no case there.
        countButton = (Button) findViewById(R.id.clear);
        countButton.setText("300");
        countButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(this);
        feedbackInput = (EditText) findViewById(R.id.feedback_info);
        feedbackInput.addTextChangedListener(new TextInputUtils.SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Length is read from the field, not from s. The count is written only up to
                    // 300, so going past that keeps the last value: typing from 300 to 301
                    // characters keeps 0, and pasting from 10 to 350 keeps 290. The button is made
                    // visible once text appears and is not hidden again here.
                    int len = feedbackInput.getText().length();
                    if (len > 0) {
                        countButton.setVisibility(View.VISIBLE);
                    }
                    if (len <= 300) {
                        countButton.setText((300 - len) + "");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it was before each change.
                lastText = s.toString();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_submit:
                String info = feedbackInput.getText().toString();
                // Only zero-length text is refused; input made only of spaces is still sent.
                if (TextUtils.isEmpty(info)) {
                    showToast("请输入您的宝贵意见！");
                    return;
                }
                submitFeedback(info);
                break;

            default:
                break;
        }
    }

    private void submitFeedback(String con) {
        AddMessageRequest task = new AddMessageRequest(con);
        task.setHandler(new ResponseCallback<BaseBean>() {

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onSuccess(BaseBean response) {
                // On success the toast appears and the page closes; on failure handleError runs
                // and the typed text stays for another try.
                showToast("您的建议反馈提交成功！");
                closePage();
            }

            @Override
            public void onFailure(int statusCode, String error) {
                handleError(statusCode, error);
            }
        });
        task.send(this);
    }
}
