/*
 * Full-screen voice-ordering dialog that records speech through VoiceImageButton and switches
 * between a waiting panel and a recording panel. BaseDialog's constructor inflates the layout and
 * runs initViews, which registers the button callback. That callback swaps the panels, drives a
 * frame animation and shows the elapsed time. When a recording finishes, the path and length go to
 * VoiceResultListener if one is set. Otherwise the dialog stores the path in the application,
 * opens the publish screen with the recording and dismisses itself.
 */
package cn.weldetro.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.Address;
import cn.weldetro.ui.publish.myshop.PubliShopFeeTextOrVoiceActivity;
import cn.weldetro.ui.widget.VoiceImageButton;

public class VoiceBuyDialog extends BaseDialog {

    /**
     * Optional. When it is null, finished recordings open the publish screen instead.
     */
    private VoiceResultListener listener;
    private AnimationDrawable animation;
    private ImageView imageView;
    private TextView titleView;
    private TextView contentTextView;
    private VoiceImageButton voiceButton;
    private LinearLayout recordingLayout;
    private LinearLayout waitLayout;
    private TextView timeText;
    private TextView statusText;
    private TextView cancelText;
    /**
     * Sent as the "buy_address" extra only when non-null.
     */
    private Address address;

    public VoiceBuyDialog(Context context) {
        super(context, R.style.Full_Dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_buy;
    }

    @Override
    public void initViews() {
        imageView = (ImageView) findViewById(R.id.dialog_img);
        waitLayout = (LinearLayout) findViewById(R.id.ll_wait_record);
        recordingLayout = (LinearLayout) findViewById(R.id.ll_recording);
        titleView = (TextView) findViewById(R.id.tv_voicedialog_title);
        contentTextView = (TextView) findViewById(R.id.tv_voicedialog_content);
        timeText = (TextView) findViewById(R.id.tv_time);
        statusText = (TextView) findViewById(R.id.tv_status);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        // Tapping the cancel text only dismisses the dialog.
        cancelText.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        voiceButton = (VoiceImageButton) findViewById(R.id.btn_voice_publish);
        voiceButton.setCallBack(new VoiceImageButton.Callback() {

            @Override
            public void onStart() {
                // The recording panel replaces the waiting panel, and the status reads "正在识别..."
                // (recognizing).
                statusText.setText("正在识别...");
                waitLayout.setVisibility(View.GONE);
                recordingLayout.setVisibility(View.VISIBLE);
                startAnimation();
            }

            @Override
            public void onRecordFinished(String path, long time) {
                // Restores the idle panel and the "按下说话" (press to talk) prompt before the result
                // is handed on, so the dialog is reset whichever branch follows.
                statusText.setText("按下说话");
                recordingLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
                stopAnimation();
                if (listener != null) {
                    listener.onResult(path, time);
                    return;
                } else {
                    startVoiceSubmit(path, time);
                    return;
                }
            }

            // A failure resets the UI the same way, but nothing is reported to the listener.
            @Override
            public void onRecordFailed() {
                statusText.setText("按下说话");
                recordingLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
                stopAnimation();
            }

            @Override
            public void onProgress(long time) {
                // Shows the seconds as given by the button, so 7 becomes "7s".
                timeText.setText(time + "s");

            }
        });
    }

    /**
     * An empty title leaves the layout's text unchanged. The method returns this so calls can be
     * chained.
     */
    public VoiceBuyDialog setTitleText(String title) {
        if (titleView != null && !TextUtils.isEmpty(title))
            titleView.setText(title);
        return this;
    }

    public VoiceBuyDialog setContentText(String content) {
        if (contentTextView != null && !TextUtils.isEmpty(content))
            contentTextView.setText(content);
        return this;
    }

    /**
     * imageView's background must be an AnimationDrawable. It is cached on the first start, so a
     * later background change is not picked up.
     */
    private void startAnimation() {
        if (animation == null) {
            animation = (AnimationDrawable) imageView.getBackground();
        }
        animation.start();
    }

    private void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * Stores the path in the application and also passes it as "voice_path", with "buy_type" set
     * to 1 and the length as "voice_len". The dialog closes after the activity is started.
     */
    private void startVoiceSubmit(String path, long time) {
        RrkdApplication.getInstance().setVoiceBuyPath(path);
        Intent mItent = new Intent(getContext(), PubliShopFeeTextOrVoiceActivity.class);
        mItent.putExtra("buy_type", 1);
        mItent.putExtra("voice_path", path);
        mItent.putExtra("voice_len", time);
        if (address != null)
            mItent.putExtra("buy_address", address);
        getContext().startActivity(mItent);
        dismiss();
    }

    public interface VoiceResultListener {
        public void onResult(String path, long time);
    }

    public void setListener(VoiceResultListener onResultListener) {
        listener = onResultListener;
    }
}
