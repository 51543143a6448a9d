package cn.weldetro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Told to a courier without a bound bank card: orders are accepted against a bank-card
 * pre-authorisation, so one has to be bound first.
 */
public class BankAuthDialog extends AlertDialog {

    /**
     * The texts are fixed at construction. Call show() to display the dialog.
     */
    public BankAuthDialog(Context context) {
        super(context);
        setTitle("银行卡预授权");
        setMessage("接单需要对银行卡进行预授权，请先绑定银行卡后再接单。");
        // The only button just dismisses the dialog. Binding a card happens elsewhere.
        setButton(BUTTON_POSITIVE, "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
