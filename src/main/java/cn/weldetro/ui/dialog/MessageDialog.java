/*
 * Shows a title, a message and one OK button that cancels the dialog; callers fill in the texts
 * through the setters.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.common.math.DensityUtils;

public class MessageDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentTextView;
    private Button okButton;

    public MessageDialog(Context context) {
        super(context);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_alert;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findView(R.id.tv_title);
        contentTextView = (TextView) findView(R.id.tv_content);

        okButton = (Button) findView(R.id.btn_ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        // Sets only the width, without calling super, to 70% of the screen width truncated to int;
        // e.g. 1080 px gives 756.
        layoutParams.width = (int) (DensityUtils.getScreenWidth(getContext()) * 0.7);
    }

    /**
     * These setters write to views bound in initViews, so they work only once those views exist.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(String text) {
        contentTextView.setText(text);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // cancel() rather than dismiss(), so any cancel listener runs before the dialog
                // closes.
                cancel();
                break;
            default:
                break;
        }
    }
}
