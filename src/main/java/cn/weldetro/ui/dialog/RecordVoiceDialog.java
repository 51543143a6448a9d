/*
 * Shows a centered, untitled, full-width recording indicator whose image background plays as a
 * frame animation while the dialog is visible. Showing the dialog starts the animation and
 * dismissing stops it. Callers can change the caption text at any point after construction.
 */
package cn.weldetro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;

public class RecordVoiceDialog extends Dialog {

    private ImageView mRecordingImageView;
    private AnimationDrawable mRecordingAnimation;
    private TextView mRecordingTextView;

    public RecordVoiceDialog(Context context) {
        super(context, R.style.rrkddlg_custom);
        init();
        initView();
    }

    private void init() {

    }

    private void initView() {
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.voicedilog);
        mRecordingImageView = (ImageView) findViewById(R.id.dialog_img);
        mRecordingTextView = (TextView) findViewById(R.id.dialog_text);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The image background is fetched and cast lazily on the first show. It must be an
     * AnimationDrawable or the cast fails.
     */
    private void startRecordAnimation() {
        if (mRecordingAnimation == null) {
            mRecordingAnimation = (AnimationDrawable) mRecordingImageView.getBackground();
        }
        mRecordingAnimation.start();
    }

    private void stopRecordAnimation() {
        if (mRecordingAnimation != null) {
            mRecordingAnimation.stop();
        }
    }

    @Override
    public void show() {
        super.show();
        startRecordAnimation();
    }

    @Override
    public void dismiss() {
        // The animation is stopped before the window goes away. If show was never called, the null
        // check skips it.
        stopRecordAnimation();
        super.dismiss();
    }

    /**
     * Views are bound in the constructor, so the caption can be set before show.
     */
    public void setText(String text) {
        mRecordingTextView.setText(text);
    }

}
