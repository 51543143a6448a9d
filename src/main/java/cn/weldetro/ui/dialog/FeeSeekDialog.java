/*
 * Hosts a MyFeeSeekBar slider in a full-width dialog anchored to the bottom, with ensure and
 * cancel buttons. Callers may set the range, progress and button listeners before or after the
 * dialog is first shown. The setters always store values in fields and also push them to the views
 * once onCreate has created those views. onCreate then applies whatever was stored. The slider's
 * change listener writes back into mCurrentProgress, so getCurrentProgress returns the user's
 * latest choice.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.weldetro.R;
import cn.weldetro.ui.widget.MyFeeSeekBar;

public class FeeSeekDialog extends Dialog {
	/** 滚轮显示的item个数 */
	private static final int WHEEL_VISIBLE_ITEMS = 5;
	private MyFeeSeekBar feeSeek;
	/**
	 * Cached until the seek bar exists; each stays 0 if its setter is never called.
	 */
	private int mStart, mMin, mMax, mCurrentProgress;
	private Button mEnsureButton, mCancelButton;
	private View.OnClickListener mEnsureClickListener, mCancelClickListener;

	public FeeSeekDialog(Context context) {
		super(context, R.style.datedialog);
	}

	public FeeSeekDialog(Context context, int selecteIndex) {
		super(context, R.style.datedialog);
	}

	public FeeSeekDialog(Context context, int selecteIndex, boolean cyclic) {
		super(context, R.style.datedialog);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate runs on the first show, so every view field is null before then.
		super.onCreate(savedInstanceState);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_fee_seek);

		Window window = this.getWindow();
		// The window's attribute object is edited in place to make it full width and
		// bottom-anchored.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;

		mEnsureButton = (Button) findViewById(R.id.button_ok);
		mEnsureButton.setVisibility(View.VISIBLE);
		mEnsureButton.setOnClickListener(mEnsureClickListener);

		mCancelButton = (Button) findViewById(R.id.button_cancel);
		mCancelButton.setVisibility(View.VISIBLE);
		mCancelButton.setOnClickListener(mCancelClickListener);

		// With no caller listener, the button only dismisses. A caller's listener replaces this,
		// so that listener must dismiss the dialog itself if it should close.
		if (mEnsureClickListener == null) {
			mEnsureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		if (mCancelClickListener == null) {
			mCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		feeSeek = (MyFeeSeekBar) findViewById(R.id.seek1);
		// Applies the values the setters stored before show: the range first, then the progress.
		feeSeek.setMinMaxStartValue(mMin, mMax, mStart);
		feeSeek.setMyProgress(mCurrentProgress);
		feeSeek.setSeekListener(new MyFeeSeekBar.OnProgressChangeListener() {
			@Override
			public void onProgressChanged(int currentValue) {
				mCurrentProgress = currentValue;
			}

		});
	}

	public void setOnCancelClickListener(View.OnClickListener listener) {
		mCancelClickListener = listener;
		// mEnsureButton stands in for whether onCreate has run; both buttons are looked up
		// together there.
		if (mEnsureButton != null) {
			mCancelButton.setVisibility(View.VISIBLE);
			mCancelButton.setOnClickListener(listener);
		}
	}

	public void setOnEnsureClickListener(View.OnClickListener listener) {
		mEnsureClickListener = listener;
		if (mEnsureButton != null) {
			mEnsureButton.setVisibility(View.VISIBLE);
			mEnsureButton.setOnClickListener(listener);
		}
	}

	public void setCurrentProgress(int mCurrentProgress) {
		if (feeSeek != null) {
			feeSeek.setMyProgress(mCurrentProgress);
		}
		// Also stored so that a later onCreate applies it.
		this.mCurrentProgress = mCurrentProgress;
	}

	public void setMinMaxStartValue(int min, int max, int start) {
		if (feeSeek != null) {
			feeSeek.setMinMaxStartValue(min, max, start);
		}
		this.mStart = start;
		this.mMin = min;
		this.mMax = max;
	}

	public int getCurrentProgress() {
		return mCurrentProgress;
	}
}
