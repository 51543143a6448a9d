/*
 * Bottom picker dialog that wraps a WheelVerticalView with a title and OK and Cancel buttons.
 * Settings given before the first show are kept in fields and applied in onCreate, and setters
 * called later also update the live views. A button with no listener just dismisses the dialog. A
 * supplied listener replaces that behaviour, so it has to dismiss the dialog itself if needed.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.widget.wheelview.WheelVerticalView;
import cn.weldetro.ui.widget.wheelview.adapter.WheelAdapter;

public class WheelDialog extends Dialog {

	private WheelVerticalView wheelView;
	private Button okButton;
	private Button cancelButton;
	private TextView titleView;
	/**
	 * Kept so that a title set before onCreate is shown once the views exist.
	 */
	private CharSequence title;

	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;

	private WheelAdapter adapter;

	private int currentItem = 0;

	private boolean cyclic = false;

	public WheelDialog(Context context) {
		super(context, R.style.WheelVerticalViewDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true); //设置是否可以点击物理返回键取消dialog
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_wheel);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;

		titleView = (TextView) findViewById(R.id.tv_title);
		wheelView = (WheelVerticalView) findViewById(R.id.wheelview);
		okButton = (Button) findViewById(R.id.btn_ensure);
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(okListener);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(cancelListener);

		wheelView.setViewAdapter(adapter);
		wheelView.setCyclic(cyclic);
		// Five rows are visible. currentItem starts at 0, so the first adapter row is selected by
		// default.
		wheelView.setVisibleItems(5);
		wheelView.setCurrentItem(currentItem);
		// The title view is made visible only for a non-empty title.
		if (!TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		// The default close behaviour is installed only when no listener was given before
		// onCreate.
		if (okListener == null) {
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		if (cancelListener == null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	public void setTitle(int resId) {
		title = getContext().getResources().getString(resId);
		if (titleView != null) {
			titleView.setText(resId);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
	}

	/**
	 * After onCreate this replaces whatever listener the button had, including the default one
	 * that dismisses.
	 */
	public void setOkListener(View.OnClickListener listener) {
		okListener = listener;
		if (okButton != null) {
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(listener);
		}
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (wheelView != null) {
			wheelView.setViewAdapter(adapter);
		}
	}

	/**
	 * wheelView exists only after onCreate, so call this once the dialog has been shown.
	 */
	public int getCurrentItem() {
		return wheelView.getCurrentItem();
	}

}
