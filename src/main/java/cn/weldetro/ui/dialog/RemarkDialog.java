/*
 * Bottom dialog for editing a remark, prefilled with the text passed to the constructor. The
 * layout is built in onCreate, which Dialog runs on the first show, so editText and getText work
 * only after that. show forces the soft keyboard open and dismiss closes it. hide is redirected to
 * dismiss, and both buttons call hide before their listener.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.weldetro.R;

public class RemarkDialog extends Dialog implements View.OnClickListener {

    /**
     * Initial contents, copied into the edit field when onCreate runs.
     */
    private String text;
    public EditText editText;
    private Button okButton;
    private Button cancelButton;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;

    public RemarkDialog(Context context, String text) {
        super(context, R.style.remarkdialog);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);  //设置是否可以点击物理返回键取消dialog
        // Outside touches are ignored. The back key still cancels, and cancelling goes through
        // dismiss, which also closes the keyboard.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_edit_remark);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        okButton = (Button) findViewById(R.id.button_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);

        editText = (EditText) findViewById(R.id.et_derect);
        editText.setText(text);
    }

    /**
     * Unlike Dialog.hide, which only hides the window, this override ends the dialog.
     */
    @Override
    public void hide() {
        editText.clearFocus();
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so that the window exists. The state flag asks for the keyboard,
        // and toggleSoftInput opens it right away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void dismiss() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, since hide() clears the edit field's focus first and there
        // may be no focused view.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        super.dismiss();
    }

    /**
     * The button is touched only if it already exists; onCreate makes it visible in any case.
     */
    public void setOkListener(View.OnClickListener listener) {
        okListener = listener;
        if (okButton != null) {
            okButton.setVisibility(View.VISIBLE);
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View view) {
        // The dialog closes before the listener runs. A listener calling getText still reads the
        // edited text, because the views outlive dismiss.
        hide();
        switch (view.getId()) {
            case R.id.button_cancel:
                if (cancelListener != null)
                    cancelListener.onClick(view);
                break;
            case R.id.button_ok:
                if (okListener != null)
                    okListener.onClick(view);
                break;
            default:
                break;
        }
    }
}
