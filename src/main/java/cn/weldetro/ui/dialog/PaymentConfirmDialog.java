/*
 * Shows a centered confirmation with an order's total, the usable account balance and the extra
 * amount still to pay, plus cancel and OK buttons. The five-argument constructor supplies the
 * payment type and the Bundle that bindData reads in onCreate, so the dialog relies on that
 * constructor. The back key and outside touches are both ignored, leaving the two buttons as the
 * way to close it. OK hands the payment type and the computed extra amount to the listener.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DensityUtils;

import java.math.BigDecimal;

public class PaymentConfirmDialog extends Dialog implements View.OnClickListener {


    private TextView totalAmountView;
    private TextView balanceAmountView;
    private TextView extraAmountView;
    private TextView tipView;

    private TextView cancelButton;
    private TextView okButton;

    /**
     * Computed in bindData and passed to the listener on confirm.
     */
    private double extraPayAmount;
    private PaymentType paymentType;
    private PaymentConfirmListener listener;
    private Bundle args;

    public PaymentConfirmDialog(Context context, int theme, PaymentConfirmListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    public PaymentConfirmDialog(Context context, int theme, PaymentConfirmListener listener, PaymentType mPaymentType, Bundle mBundle) {
        this(context, theme, listener);

        this.paymentType = mPaymentType;
        this.args = mBundle;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.send_order_area_bg);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = null;
        if (paymentType == PaymentType.WX) {
            dialogView = inflater.inflate(R.layout.payment_confirm_dialog, null);

        }

        setContentView(dialogView);

        totalAmountView = (TextView) dialogView.findViewById(R.id.tv_order_total_amount_value);
        balanceAmountView = (TextView) dialogView.findViewById(R.id.tv_yue_payment_value);
        extraAmountView = (TextView) dialogView.findViewById(R.id.tv_extra_payment_value);
        tipView = (TextView) dialogView.findViewById(R.id.tv_tip);
        cancelButton = (TextView) dialogView.findViewById(R.id.button_cancel);
        okButton = (TextView) dialogView.findViewById(R.id.button_ok);

        bindData(args);

        getWindow().setWindowAnimations(R.style.confirmDialogWindowAnim);
        getWindow().setGravity(Gravity.CENTER);
        // The window is 80% of the screen width; a 1080-pixel-wide screen gives 864 pixels.
        int dialogWidth = (int) (DensityUtils.getScreenWidth(getContext()) * 0.80);// 宽度
        getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    /**
     * The empty override means the back key neither cancels nor dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    private void bindData(Bundle mBundle) {

        String isChange = mBundle.getString("moneryIsChange");
        double total = mBundle.getDouble("totalAmountOfOrder", 0);
        double balance = mBundle.getDouble("accountUseableAmount", 0);
        double extraPayment = mBundle.getDouble("needExtraPayment", 0);
        // A positive needExtraPayment wins. Otherwise (zero, negative, or missing, which reads as
        // 0) the amount is total minus balance. BigDecimal keeps the decimal values exact: total
        // 0.3 and balance 0.1 give 0.2, where plain double subtraction gives 0.19999999999999998.
        // A balance above the total gives a negative result.
        if (extraPayment > 0) {
            extraPayAmount = extraPayment;
        } else {
            extraPayAmount = BigDecimal.valueOf(total).subtract(BigDecimal.valueOf(balance)).doubleValue();
        }
        // The tip row appears only when moneryIsChange is exactly the string "1". A missing key
        // reads as null and hides it.
        if ("1".equals(isChange)) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        // String.valueOf prints doubles as Java does, so 20 shows as "20.0" before the unit
        // suffix.
        totalAmountView.setText(String.valueOf(total) + "元");
        balanceAmountView.setText(String.valueOf(balance) + "元");
        extraAmountView.setText(String.valueOf(extraPayAmount) + "元");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                listener.onCancel();
                dismiss();
                break;
            case R.id.button_ok:
                // The listener is called before the dialog dismisses itself.
                listener.onConfirm(paymentType, extraPayAmount);
                dismiss();
                break;
        }

    }

    public enum PaymentType {WX, OTHERS}

    public interface PaymentConfirmListener {
        void onCancel();

        void onConfirm(PaymentType paymentType, double pay);
    }
}
