/*
 * Shows the result of an account top-up: it reads the caller's name and the top-up amount from the
 * launching intent, fetches the account again, saves the updated user and shows the amount next to
 * the new balance. The confirm button's label and destination depend on whether the caller was
 * AddMoneyActivity; the history button opens MyMoneyActivity. initViews reads fromSource, so it
 * relies on readIntentExtras having run first. The balance text stays empty until the account
 * request succeeds.
 */
package cn.weldetro.ui.pay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.AccountIndexRequest;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.userprofile.MyMoneyActivity;
import cn.weldetro.utils.HtmlTextBuilder;

public class PayResultActivity extends SimpleActivity
        implements View.OnClickListener {

    private Button historyButton;
    private Button confirmButton;
    private TextView balanceText;

    /**
     * Value of the "from" extra; null when absent, and then treated like any caller other than
     * AddMoneyActivity.
     */
    private String fromSource;
    private String rechargeMoney;

    @Override
    protected void readIntentExtras() {
        fromSource = getIntent().getStringExtra("from");
        // A missing extra defaults to 0 and gives "0.0"; a top-up of 50 gives "50.0", because
        // String.valueOf(double) keeps the decimal part.
        rechargeMoney = String.valueOf(getIntent().getDoubleExtra("rechargeMoney", 0));
    }

    @Override
    protected View createTitleView() {
        return buildTitleBar("账户充值");
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_pay_result);

        balanceText = (TextView) findViewById(R.id.tv_pay_result_balance);

        historyButton = (Button) findViewById(R.id.btn_pay_result_history);
        historyButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btn_pay_result_confirm);
        // The null test comes first because the "from" extra may be missing.
        if (fromSource != null && fromSource.equals("AddMoneyActivity")) {
            confirmButton.setText("继续加价");
        } else {
            confirmButton.setText("去下单");
        }
        confirmButton.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        requestBalance();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay_result_history:
                Intent intent = new Intent(this, MyMoneyActivity.class);
                // CLEAR_TOP reuses a MyMoneyActivity already in the task and closes the activities
                // above it; finish() also closes this screen when no such instance exists.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_pay_result_confirm:
                if (fromSource != null && fromSource.equals("AddMoneyActivity")) {
                    intent = new Intent(this, AddMoneyActivity.class);
                    // Unlike the history branch, this branch does not call finish(), so this
                    // screen closes only if CLEAR_TOP finds an AddMoneyActivity below it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Navigator.openMainAndFinish(this);
                }
                break;
        }
    }

    /**
     * Started from loadData; on failure the base class's handleRequestFailure handles the error
     * and the balance text is never set.
     */
    private void requestBalance() {
        AccountIndexRequest task = new AccountIndexRequest();
        task.setHandler(new ResponseCallback<User>() {

            @Override
            public void onSuccess(User content) {
                // The user must be saved before showBalance runs, because showBalance reads the
                // balance back from the account manager rather than from content.
                RrkdApplication.getInstance().getAccountManager().updateAndSaveUser(content);
                showBalance();
            }

            @Override
            public void onFailure(int statusCode, String errMsg) {
                handleRequestFailure(statusCode, errMsg);
            }
        });
        task.send(this);
    }


    /**
     * Fills the template with the top-up amount and stored balance, then lets HtmlTextBuilder use
     * the <> delimiters to mark the two numbers: with rechargeMoney "50.0", the 50.0 gets the
     * highlight colour and the other text the normal colour.
     */
    void showBalance() {
        User user = RrkdApplication.getInstance().getAccountManager().getUser();

        String text = String.format(
                "充值金额<%s>元，当前账户余额<%s>元~",
                rechargeMoney,
                user.getBalance());

        CharSequence cs = HtmlTextBuilder.from((CharSequence) text)
                .delimiters("<>")
                .highlightColor(0xFFFE6432)
                .normalColor(0xFF999999)
                .build();


        balanceText.setText(cs);
    }
}
