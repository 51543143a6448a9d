/*
 * Shows the user's money screen. On load it requests the account figures, writes the balance and
 * withdrawal amount back into the cached current user, and fills the balance and detail text
 * views. The view fields and click routing are set up by MyMoneyActivity_ViewBinding, which sends
 * every bound tap to onViewClicked. That method switches on the view id to close the page, open
 * the top-up or income-and-expenditure screens, or open the user's invoice URL in a web page.
 */
package cn.weldetro.ui.userprofile;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.data.task.MyAccountRequest;
import cn.weldetro.model.MyAccountResponse;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.main.IncomeAndExpenditureActivity;
import cn.weldetro.ui.pay.RrkdPayActivity;

import java.text.DecimalFormat;

public class MyMoneyActivity extends SimpleActivity {

    /**
     * Fields stay package-private because the binding class in this package assigns them directly;
     * they are non-null only between binding and unbind.
     */
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_canuse)
    TextView tvCanuse;
    @BindView(R.id.tv_notuse)
    TextView tvNotuse;
    @BindView(R.id.tv_canuse_detail)
    TextView tvcanusedetail;
    @BindView(R.id.tv_notuse_detail)
    TextView tvnotusedetail;

    @Override
    protected void onPrepare() {

    }

    @Override
    protected View createActionBar() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mymoney);
    }

    @Override
    protected void loadData() {
        // Requests the account figures once; the views change only when onSuccess runs.
        loadAccount(1);
    }

    @OnClick({R.id.iv_close, R.id.tv_charge, R.id.tv_invoice, R.id.tv_IncomeAndExpenditure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                closePage();
                break;
            case R.id.tv_charge:
                launchActivity(RrkdPayActivity.class);
                break;
            case R.id.tv_invoice:
                // The invoice URL is read from the cached user at tap time, so it reflects
                // whatever that user object holds at that moment.
                User account = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
                final String mInvoiceUrl=account.getInvoice_url();

                Navigator.openWebPage(this, R.string.my_invoice, mInvoiceUrl);
                break;
            case R.id.tv_IncomeAndExpenditure:
                launchActivity(IncomeAndExpenditureActivity.class);
                break;
        }
    }

    /**
     * 请求数据
     */
    private void loadAccount(final int type) {
        // setHandler runs before send so the callbacks are attached when the request starts.
        MyAccountRequest task = new MyAccountRequest(type, 0);
        task.setHandler(new ResponseCallback<MyAccountResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onSuccess(MyAccountResponse myAccountResponse) {
                //更新缓存
                User user = RrkdApplication.getInstance().getAccountManager().getCurrentUser();
                // Writing back into the cached user lets other screens that read the current user
                // see the new figures; the withdrawal amount is stored as the capital value.
                user.setBalance(String.valueOf(myAccountResponse.balance));
                user.setCapital(String.valueOf(myAccountResponse.withdrawalamount));
                // Only the balance goes through formatMoney; the two detail amounts use
                // String.valueOf with no fixed number of decimals.
                tvMoney.setText(formatMoney(myAccountResponse.balance));
                tvcanusedetail.setText(String.valueOf(myAccountResponse.availableAmount));
                tvnotusedetail.setText(String.valueOf(myAccountResponse.frozenAmount));
            }

            @Override
            public void onFailure(int statusCode, String error) {
                showRequestError(statusCode, error);
            }
        });
        task.send(this);
    }

    /**
     * The "0.00" pattern always gives two decimals and at least one integer digit, using the
     * default locale's symbols; for example 5 becomes "5.00" and 0.456 becomes "0.46".
     */
    private String formatMoney(double num) {
        DecimalFormat dFormat = new DecimalFormat("0.00");
        return dFormat.format(num);
    }
}
