/*
 * Inflates a bottom bar into itself and passes the caller's listeners straight on to its help icon
 * and its RecordVoiceView.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.weldetro.R;

public class ReceiveBottomLayout extends FrameLayout {
    private ImageView helpView; // 帮助
    private RecordVoiceView recordView; // 长按录制语音订单

    public ReceiveBottomLayout(Context context) {
        this(context, null);
    }

    public ReceiveBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReceiveBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children directly, so findViewById
        // below finds them.
        View.inflate(getContext(), R.layout.layout_receive_bottom, this);
        helpView = (ImageView) findViewById(R.id.iv_help);
        recordView = (RecordVoiceView) findViewById(R.id.rl_record);
    }

    /**
     * recordView is set in the constructor, so this can be called any time after construction and
     * simply hands the listener on.
     */
    public void setRecordVoiceListener(RecordVoiceView.RecordListener recordVoiceListener) {
        recordView.setRecordVoiceListener(recordVoiceListener);
    }

    public void setTextClickListener(OnClickListener onClickListener) {
        helpView.setOnClickListener(onClickListener);
    }
}
