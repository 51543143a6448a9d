package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The remark row of an order: the remark text (tapping it runs the remark click listener, which
 * opens the screen's editor) and a hold-to-talk button that records a voice remark.
 */
public class RemarkView extends LinearLayout {

    private TextView remarkText;
    /**
     * Both stay null until a recording finishes. A failed recording keeps the previous values.
     */
    private String voicePath;
    private Long voiceTime;

    public RemarkView(Context context) {
        this(context, null);
    }

    public RemarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        remarkText = new TextView(context);
        remarkText.setHint("备注");
        // At least 44dp tall, so an empty remark still leaves a row to tap.
        remarkText.setMinHeight((int) (44 * getResources().getDisplayMetrics().density));
        addView(remarkText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        VoiceButton voiceButton = new VoiceButton(context);
        voiceButton.setText("按住 说话");
        voiceButton.setCallBack(new VoiceButton.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long currentSecond) {
            }

            @Override
            public void onRecordFinished(String filePath, long duration) {
                voicePath = filePath;
                voiceTime = duration;
            }

            @Override
            public void onRecordFailed() {
            }
        });
        addView(voiceButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Lets the screen fill or style the text that its editor changes.
     */
    public TextView getRemarkTextView() {
        return remarkText;
    }

    public String getRemark() {
        return remarkText.getText().toString();
    }

    public void setRemark(String remark) {
        remarkText.setText(remark);
    }

    public void setRemarkClickListener(View.OnClickListener listener) {
        remarkText.setOnClickListener(listener);
    }

    /** The file of the voice remark last recorded, or null. */
    public String getVoicePath() {
        return voicePath;
    }

    /** The length of the voice remark last recorded (as VoiceButton reports it), or null. */
    public Long getVoiceTime() {
        return voiceTime;
    }
}
