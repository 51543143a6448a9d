/*
 * Shows a full-width dialog at the bottom of the screen, holding a fee seek bar and cancel and
 * confirm buttons. The bar's position and mCurrentProgress are kept apart. Confirm copies the
 * bar's value into the field and passes it to the listener, while cancel drops the drag, and each
 * show moves the bar back to the kept value. Back and outside taps are disabled, so only the
 * buttons close it.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.weldetro.R;
import cn.weldetro.ui.widget.MyFeeSeekBar;

public class TipSettingDialog extends Dialog implements View.OnClickListener {
	private Button btn_cancel, btn_confirm;
	private MyFeeSeekBar feeSeek;
	private MyFeeSeekBar.OnProgressChangeListener mSeekListener;
	/**
	 * Holds the last confirmed or initialised value. Example: after initFeeSeekBar(0, 20, 0, 5),
	 * dragging to 12 and cancelling leaves 5, and the next show moves the bar back to 5.
	 */
	private int mCurrentProgress;

	public TipSettingDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only this constructor runs init, which binds the views that show and the seek-bar methods
	 * use.
	 */
	public TipSettingDialog(Context context) {
		this(context, R.style.TransparentDialog);
		init();
	}

	@Override
	public void show() {
		super.show();
		feeSeek.setMyProgress(mCurrentProgress);
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tip_setting, null);
		feeSeek = (MyFeeSeekBar) view.findViewById(R.id.seek1);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);

		// Sets the default range of 0 to 20, starting at 0, which matches the field's initial
		// value of 0.
		feeSeek.setMinMaxStartValue(0, 20, 0);
		feeSeek.setMyProgress(0);
		btn_cancel.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// 屏幕信息
		DisplayMetrics dm = new DisplayMetrics();
		// 真实尺寸
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
        }
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The width comes from the visible display frame, while y is set to the real display
		// height so the window sits at the bottom edge.
		int screenWidth = frame.width(); // 手机屏幕的宽度
		int screenHeight = dm.heightPixels;// 手机屏幕的高度
		Window win = getWindow();
		win.setWindowAnimations(R.style.WindowBottomFade);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = screenWidth;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.x = 0;
		lp.y = screenHeight; // 新位置Y坐标
		// Applies the edited attributes to the window.
		onWindowAttributesChanged(lp);
		setContentView(view);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	
	public void initFeeSeekBar(int min, int max, int startValue, int progress) {
	    feeSeek.setMinMaxStartValue(min, max, startValue);
        feeSeek.setMyProgress(progress);
        mCurrentProgress = progress;
    }

	public int getCurrentProgress() {
		return mCurrentProgress;
	}

	@Override
	public void onClick(View v) {
		// Either button dismisses the dialog, but only confirm updates the kept value and notifies
		// the listener.
		dismiss();

		switch (v.getId()) {
		case R.id.btn_confirm:
			mCurrentProgress = feeSeek.getCurrentProgress();
			if (mSeekListener != null) {
				mSeekListener.onProgressChanged(mCurrentProgress);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * @param seekListener
	 *            the seekListener to set
	 */
	public void setSeekListener(MyFeeSeekBar.OnProgressChangeListener seekListener) {
		mSeekListener = seekListener;
	}

}
