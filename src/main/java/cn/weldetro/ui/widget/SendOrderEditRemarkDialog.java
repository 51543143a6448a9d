/*
 * Bottom-anchored dialog for editing a remark: the constructor stores the starting text, onCreate
 * inflates the layout, wires both buttons and fills the input with that text, and getRemark reads
 * the input back. show raises the soft keyboard once the window exists, and dismiss lowers it
 * before the window goes away. A button with no caller-supplied listener falls back to a default
 * that either restores the starting text and closes or just closes. Both defaults close through
 * hide, which goes through dismiss.
 */
package cn.weldetro.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.weldetro.R;

public class SendOrderEditRemarkDialog extends Dialog {

	private String initialRemark; // 备注文字初值
	private Button primaryButton; // 主按钮
	private Button secondaryButton; // 次按钮
	private View.OnClickListener primaryClickListener; // 主按钮点击事件侦听
	private View.OnClickListener secondaryClickListener; // 次按钮点击事件侦听
	public EditText remarkInput; // Edittext输入框控件

	/**
	 * The remark is only stored here. It reaches the input in onCreate, which runs on the first
	 * show.
	 */
	public SendOrderEditRemarkDialog(Context context, String remark) {
		super(context, R.style.dialog_bottom_input);
		initialRemark = remark;
	}

	/**
	 * remarkInput is assigned in onCreate, so calling this before the dialog has been shown throws
	 * a NullPointerException.
	 */
	public String getRemark() {
		return this.remarkInput.getText().toString();
	}

	/**
	 * 设置主按钮点击侦听
	 *
	 * @param listener
     */
	public void setPrimaryClickListener(View.OnClickListener listener) {
		primaryClickListener = listener;
		// Before onCreate the button is null and only the field is set; onCreate then applies the
		// stored listener. After onCreate the listener is also applied straight to the button,
		// replacing the default.
		if (primaryButton != null) {
			primaryButton.setVisibility(View.VISIBLE);
			primaryButton.setOnClickListener(listener);
		}
	}

	@Override
	public void dismiss() {
        // The keyboard is hidden while the decor view still has its window token; after
        // super.dismiss the token is gone.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

		super.dismiss();
	}

	/**
	 * 清除输入框焦点并关闭对话框
     */
	@Override
	public void hide() {
        // This also needs onCreate to have run, since remarkInput is used.
        remarkInput.clearFocus();
        this.dismiss();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams layoutParams;
        setContentView(R.layout.dialog_edit_remark_bottom);
		layoutParams = getWindow().getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;

		primaryButton = (Button) findViewById(R.id.sendorder_editremark_dialog_storenumber_primary_button);
		primaryButton.setVisibility(View.VISIBLE);
		primaryButton.setOnClickListener(primaryClickListener);
		secondaryButton = (Button) findViewById(R.id.sendorder_editremark_dialog_storenumber_secondary_button);
		secondaryButton.setVisibility(View.VISIBLE);
		secondaryButton.setOnClickListener(secondaryClickListener);

		// The defaults are set only when no listener was stored before creation. A listener set
		// through setPrimaryClickListener beforehand therefore replaces the restore-and-close
		// default.
		if (primaryClickListener == null) {
			primaryButton.setOnClickListener(new CancelClickListener(this));
		}
		if (secondaryClickListener == null) {
			secondaryButton.setOnClickListener(new ConfirmClickListener(this));
		}
		remarkInput = (EditText) findViewById(R.id.sendorder_editremark_dialog_storenumber_input);

		// onCreate runs once per dialog instance, so showing the same instance again keeps
		// whatever was typed unless the default primary button restored the starting text.
		this.remarkInput.setText(initialRemark);
	}

	@Override
	public void show() {
		super.show();
		// super.show runs first so the window is attached, which also triggers onCreate on the
		// first show; the keyboard is then requested visible and toggled.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	/**
	 * Default primary button: puts the initial remark back and closes, so getRemark gives the
	 * remark as it was.
	 */
	private static class CancelClickListener implements View.OnClickListener {
		private final SendOrderEditRemarkDialog dialog;

		CancelClickListener(SendOrderEditRemarkDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.remarkInput.setText(dialog.initialRemark);
			dialog.hide();
		}
	}

	/**
	 * Default secondary button: closes and keeps the edited remark for getRemark.
	 */
	private static class ConfirmClickListener implements View.OnClickListener {
		private final SendOrderEditRemarkDialog dialog;

		ConfirmClickListener(SendOrderEditRemarkDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.hide();
		}
	}
}
