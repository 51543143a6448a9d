/*
 * Records a spoken purchase request and hands the recording to the publish screen. The
 * VoiceImageButton callback switches between a waiting layout and a recording layout. onStart
 * shows the recording state and onProgress updates the elapsed seconds. A finished or failed
 * recording restores the waiting state. A finished recording's file path and length go to
 * startPublish, which opens the publish screen for logged-in users and sends anyone else to login.
 */
package cn.weldetro.ui.boutique;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.publish.myshop.PubliShopFeeTextOrVoiceActivity;
import cn.weldetro.ui.widget.VoiceImageButton;

public class VoiceBuyActivity extends SimpleActivity {


    private TextView cancelButton,timeText,statusText;
    private VoiceImageButton voiceButton;
    private LinearLayout waitLayout,recordingLayout;


    @Override
    protected void readIntentExtras() {
    }

    @Override
    protected View createTitleView() {
        return null;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_voice_buy);
        waitLayout = (LinearLayout) findViewById(R.id.ll_wait_record);
        recordingLayout = (LinearLayout) findViewById(R.id.ll_recording);
        timeText = (TextView) findViewById(R.id.tv_time);
        statusText = (TextView) findViewById(R.id.tv_status);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        // Cancel simply finishes the activity, whatever the recording state.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        voiceButton = (VoiceImageButton) findViewById(R.id.btn_voice_publish);
        voiceButton.setCallBack(new VoiceImageButton.Callback() {
            @Override
            public void onRecordFinished(String path, long length) {
                // The publish screen is launched first, then the UI is reset, so returning here
                // shows the waiting prompt again.
                startPublish(path, length);
                statusText.setText("按下说话");
                recordingLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(long time) {
                // Elapsed time as reported by the button, shown with an "s" suffix.
                timeText.setText(time + "s");
            }

            @Override
            public void onStart() {
                statusText.setText("正在识别...");
                waitLayout.setVisibility(View.GONE);
                recordingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRecordFailed() {
                statusText.setText("按下说话");
                recordingLayout.setVisibility(View.GONE);
                waitLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startPublish(String mFilePath, long mLen) {
        // The recording's path and length travel as extras together with buy_type 1; when the user
        // is not logged in, they are not passed anywhere.
        if (RrkdApplication.getInstance().isLoggedIn()) {
            Intent mItent = new Intent(this, PubliShopFeeTextOrVoiceActivity.class);
            mItent.putExtra("buy_type", 1);
            mItent.putExtra("voice_path", mFilePath);
            mItent.putExtra("voice_len", mLen);
            startActivity(mItent);
        } else {
            // need login
            Navigator.openLogin(this);
        }
    }

    @Override
    protected void initData() {

    }
}
