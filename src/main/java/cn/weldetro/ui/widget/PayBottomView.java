package cn.weldetro.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.utils.CommonUtils;

/**
 * Bottom bar of the publish screens: the sum to pay (R.id.tv_need_payment_money, which the screen
 * makes open the fee detail), the running fee, and the submit button, replaced by a spinner while
 * the order is sent.
 */
public class PayBottomView extends LinearLayout {

    private TextView moneyText;
    private TextView runningMoneyText;
    private Button submitButton;
    private ProgressBar loadingView;

    public PayBottomView(Context context) {
        this(context, null);
    }

    public PayBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        moneyText = new TextView(context);
        // The screen finds this text by the id to make it open the fee detail, so the id has to
        // stay.
        moneyText.setId(R.id.tv_need_payment_money);
        moneyText.setTextSize(18);
        moneyText.setTextColor(0xffff6600);
        runningMoneyText = new TextView(context);
        runningMoneyText.setTextSize(12);
        runningMoneyText.setVisibility(GONE);
        texts.addView(moneyText);
        texts.addView(runningMoneyText);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        submitButton = new Button(context);
        submitButton.setText("确认下单");
        addView(submitButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The sum shows zero, formatted like any other sum, until the screen sets it.
        setMoney(0);
    }

    /** The sum to pay, in yuan. */
    public void setMoney(double money) {
        moneyText.setText("￥" + CommonUtils.formatAmount(money));
    }

    /** The running (service) fee that the sum includes. */
    public void setBoutiqueRunningMoney(double money) {
        runningMoneyText.setText("含跑腿费￥" + CommonUtils.formatAmount(money));
        // The fee line stays hidden until this is first called, and nothing here hides it again.
        runningMoneyText.setVisibility(VISIBLE);
    }

    /**
     * The enabled state is kept apart from the loading state, so hideLoading brings the button
     * back as it was.
     */
    public void setSubmitBtnEnable(boolean enable) {
        submitButton.setEnabled(enable);
    }

    public void setPaySubmitClickListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    /** Shows the spinner in place of the submit button. */
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        // Hiding the button while the order is sent keeps it from being pressed a second time.
        submitButton.setVisibility(GONE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
        submitButton.setVisibility(VISIBLE);
    }
}
