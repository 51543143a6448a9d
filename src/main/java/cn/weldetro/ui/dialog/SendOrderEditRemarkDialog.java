/*
 * Collects a free-text remark in a bottom-anchored, full-width dialog that opens with the soft
 * keyboard requested and hides it again on close. The edit field is prefilled with the constructor
 * message during onCreate, which runs on the first show, so the views and getRemark are usable
 * only after that. Either button first closes the dialog through hide, then forwards the click to
 * the listener registered for it, if any. The remark text stays readable afterwards because the
 * view is kept.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.weldetro.R;

public class SendOrderEditRemarkDialog extends Dialog implements
        View.OnClickListener {

    private String message;
    private Button mEnsureButton, mCancelButton;
    public EditText et_derect;

    private View.OnClickListener mCancelClickListener, mEnsureClickListener;

    public SendOrderEditRemarkDialog(Context context) {
        super(context, R.style.datedialog);
    }

    public SendOrderEditRemarkDialog(Context context, String message) {
        super(context, R.style.datedialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key may cancel, but taps outside do not, so a stray touch outside does not
        // close the dialog.
        this.setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_send_order_edit_remark);
        Window window = getWindow();
        // The layout values are written into the window's attributes object to place the dialog at
        // the bottom across the full width.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        mEnsureButton = (Button) this.findViewById(R.id.button_ok);
        mEnsureButton.setVisibility(View.VISIBLE);
        mEnsureButton.setOnClickListener(this);
        mCancelButton = (Button) this.findViewById(R.id.button_cancel);
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setOnClickListener(this);

        et_derect = (EditText) this.findViewById(R.id.et_derect);
        et_derect.setText(message);
    }

    @Override
    public void hide() {
        et_derect.clearFocus();
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager inputManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void dismiss() {
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a window token from a focused view. With no focus, the keyboard is left to
        // the ALWAYS_HIDDEN mode.
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        super.dismiss();
    }

    /**
     * Listeners may be set before show. Button visibility is only touched once onCreate has bound
     * the views.
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        mCancelClickListener = listener;
        if (mEnsureButton != null) {
            mCancelButton.setVisibility(View.VISIBLE);
        }
    }

    public void setOnEnsureClickListener(View.OnClickListener listener) {
        mEnsureClickListener = listener;
        if (mEnsureButton != null) {
            mEnsureButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the live field text, giving an empty string if the user cleared it.
     */
    public String getRemark() {
        return et_derect.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the listener runs, so the listener runs with the dialog already
        // closed. Other ids only close it.
        hide();
        switch (v.getId()) {
            case R.id.button_cancel:
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                }
                break;
            case R.id.button_ok:
                if (mEnsureClickListener != null) {
                    mEnsureClickListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
