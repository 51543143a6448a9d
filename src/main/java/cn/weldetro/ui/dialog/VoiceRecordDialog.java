/*
 * Shows a recording overlay from voice_recording_mask, containing a VU meter view, in a window
 * sized to the visible display width with a bottom fade animation. Left and right button taps go
 * through an optional OnDeleteVoiceListener, whose boolean result decides whether the dialog
 * closes. With no listener, such a tap always closes it. Back closes the dialog, but a tap outside
 * does not.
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

import cn.weldetro.R;
import cn.weldetro.ui.widget.recorder.VUMeter;

/**
 * Description：录音对话框
 */
public class VoiceRecordDialog extends Dialog implements View.OnClickListener {

    private VUMeter uvMeter;


    /**
     * Each method returns true to dismiss the dialog and false to keep it open.
     */
    public interface OnDeleteVoiceListener {
        boolean onLeftClick();

        boolean onRightClieck();
    }

    private OnDeleteVoiceListener mOnDeleteVoiceListener;

    public void setOnDeleteVoiceListener(OnDeleteVoiceListener onDeleteVoiceListener) {
        mOnDeleteVoiceListener = onDeleteVoiceListener;
    }

    public VoiceRecordDialog(Context context) {
        this(context, R.style.TransparentDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the soft input mode on the window before super.onCreate: the keyboard is kept
        // hidden when the window takes focus, and the window resizes if the keyboard is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs init, so both constructors bind the views and set the window up.
     */
    public VoiceRecordDialog(Context context, int theme) {
        super(context, theme);
        init();
    }


    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.voice_recording_mask, null);
        uvMeter = (VUMeter) view.findViewById(R.id.uvMeter);
        settingDialog(this);
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void show(int flag) {
        super.show();
    }

    /**
     * Writes width, height and position into the window's attributes object. The width comes from
     * the visible display frame, and y comes from the real display height.
     */
    private void settingDialog(Dialog dialog) {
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
        Window win = dialog.getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(frame);
        int screenWidth = frame.width(); // 手机屏幕的宽度
        int screenHeight = dm.heightPixels;// 手机屏幕的高度
        win.setWindowAnimations(R.style.WindowBottomFade);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = screenWidth;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = screenHeight; // 新位置Y坐标
    }

    @Override
    public void onClick(View v) {
        // Only the left and right button ids act; for any other view the dialog stays open.
        switch (v.getId()) {
            case R.id.dialogLeftBtn:
                if (mOnDeleteVoiceListener != null) {
                    // Example: a listener returning false from onLeftClick keeps the dialog shown,
                    // while returning true dismisses it.
                    boolean result = mOnDeleteVoiceListener.onLeftClick();
                    if (result) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;
            case R.id.dialogRightBtn:
                if (mOnDeleteVoiceListener != null) {
                    boolean result = mOnDeleteVoiceListener.onRightClieck();
                    if (result) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;

            default:
                break;
        }

    }
}
