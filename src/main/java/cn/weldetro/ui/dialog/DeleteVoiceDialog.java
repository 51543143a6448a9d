/*
 * Shows a two-button confirmation dialog built from the shared custom_dialog layout. It uses a tip
 * title and the delete-voice message. The constructor inflates and labels the layout, sizes the
 * window through settingDialog, and routes both buttons to onClick. Each button asks the optional
 * OnDeleteVoiceListener whether to close: the dialog dismisses when the callback returns true, or
 * whenever no listener is set.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.weldetro.R;

public class DeleteVoiceDialog extends Dialog implements View.OnClickListener{
	
	/**
	 * Optional; when null, either button just dismisses the dialog.
	 */
	private OnDeleteVoiceListener			mOnDeleteVoiceListener;

	public void setOnDeleteVoiceListener(OnDeleteVoiceListener mOnDeleteVoiceListener) {
		this.mOnDeleteVoiceListener = mOnDeleteVoiceListener;
	}
	
	public DeleteVoiceDialog(Context context) {
		// Delegates to the themed constructor, so init runs whichever constructor is used.
		this(context, R.style.TransparentDialog);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the window already keeps the keyboard hidden on open and
		// resizes if one appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	    super.onCreate(savedInstanceState);
	}

	public DeleteVoiceDialog(Context context, int theme) {
		super(context, theme);
		init();
	}
	
	private void init() {
		View atView = LayoutInflater.from(getContext()).inflate(R.layout.custom_dialog, null);
		
		TextView tv = (TextView)atView.findViewById(R.id.dialogText);
		TextView dialogTitle = (TextView)atView.findViewById(R.id.dialogTitle);
		dialogTitle.setText(R.string.rrkd_tip);
		tv.setText(R.string.setting_delete_voice);
		
		TextView dialogLeftBtn = (TextView)atView.findViewById(R.id.dialogLeftBtn);
		TextView dialogRightBtn = (TextView)atView.findViewById(R.id.dialogRightBtn);
		dialogRightBtn.setText(R.string.ok);
		
		dialogLeftBtn.setText(R.string.cancel);
		dialogLeftBtn.setOnClickListener(this);
		dialogRightBtn.setOnClickListener(this);
		// Sizing only edits the window's attribute object, so it can run before the content view
		// is set.
		settingDialog(this);

		setContentView(atView);
		this.setCancelable(true);
		// Back cancels, but outside touches do not, so the user has to pick a button or press
		// back.
		this.setCanceledOnTouchOutside(false);		
	}

	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void cancel() {
		super.cancel();
	}
	
	/**
	 * The flag argument is not used; this behaves exactly like show().
	 */
	public void show(int flag) {
		super.show();
	}
	
	/**
	 * Width comes from the decor view's visible display frame, and y is set to the full screen
	 * height: real metrics on API 17 and later, plain metrics before. For example, a
	 * 1920-pixel-tall screen gives params.y = 1920 with height left to wrap content.
	 */
	private void settingDialog(Dialog dialog){
		WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
		}else {
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		}
		
		Rect outRect = new Rect();
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getDecorView().getWindowVisibleDisplayFrame(outRect);
		int width = outRect.width();
		int height = displayMetrics.heightPixels;
		dialogWindow.setWindowAnimations(R.style.WindowBottomFade);
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = height;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialogLeftBtn:
			if(mOnDeleteVoiceListener != null){
				boolean result = mOnDeleteVoiceListener.onLeftClick();
				if(result){
					dismiss();
				}
			}else{
				dismiss();
			}
			break;
		case R.id.dialogRightBtn:
			if(mOnDeleteVoiceListener != null){
				// The method name is spelled onRightClieck in the interface, and implementers must
				// match it.
				boolean result = mOnDeleteVoiceListener.onRightClieck();
				if(result){
					dismiss();
				}
			}else{
				dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each callback returns true to let the dialog dismiss and false to keep it open.
	 */
	public static interface OnDeleteVoiceListener{
		
		public boolean onLeftClick();
		
		public boolean onRightClieck();
	}
	
}
