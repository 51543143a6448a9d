/*
 * Builds its bottom dialog in code. createContentView creates the message and the two buttons,
 * initViews then wires their clicks, and onConfigWindow stretches the window across the bottom of
 * the screen. These are BaseDialog hooks, and initViews needs createContentView to have run first.
 * Clicks go to the listener; the dialog closes itself only when no listener is set.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom dialog that offers to notify the receiver of an order (by sharing its sign code over
 * WeChat); both buttons only report to the NoticeDialogListener, which dismisses the dialog.
 */
public class NoticeReceiverDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Callback for the two buttons; the receiver decides when to dismiss.
     */
    public interface NoticeDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * May be null; onClick then only dismisses.
     */
    private NoticeDialogListener listener;
    private Button confirmButton;
    private Button cancelButton;

    public NoticeReceiverDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setListener(NoticeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        // 16dp of padding converted to pixels, so density 2.0 gives 32px.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(getContext());
        message.setGravity(Gravity.CENTER);
        message.setText("通知收货人：将签收码通过微信发给收货人");
        root.addView(message);
        confirmButton = new Button(getContext());
        confirmButton.setText("微信通知");
        root.addView(confirmButton);
        cancelButton = new Button(getContext());
        cancelButton.setText("取消");
        root.addView(cancelButton);
        return root;
    }

    @Override
    public int getLayoutId() {
        // Returns 0; the content comes from createContentView instead of a layout resource.
        return 0;
    }

    @Override
    public void initViews() {
        // The buttons are still null unless createContentView has already run.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        // Full width, anchored to the bottom edge.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
    }

    @Override
    public void onClick(View v) {
        // With no listener, either button just closes the dialog.
        if (listener == null) {
            dismiss();
        } else if (v == confirmButton) {
            listener.onConfirm();
        } else {
            // Any view other than the confirm button counts as cancel.
            listener.onCancel();
        }
    }
}
