/*
 * Shows a full-screen popup ad taken from the settings manager's popup banner, with a
 * once-a-second countdown that ends by opening the main screen. initData fetches the banner and
 * leaves at once if there is none. initView reads the banner's show time and type and starts
 * CountdownHandler. loadData decodes the locally cached image on a background executor, or goes
 * straight to the main screen if no file exists. Tapping the image opens the banner's link over
 * the main screen; the skip label, the back key and the end of the countdown all go through
 * skipAd, which cancels the pending tick before navigating.
 */
package cn.weldetro.ui.welcome;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.TaskExecutor;
import cn.weldetro.data.task.Requests;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.helper.PathConfigruationHelper;
import cn.weldetro.ui.main.MainActivity2;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.webview.WebViewActivity;

import java.io.File;

public class CompetActivity extends SimpleActivity implements View.OnClickListener {
    private ImageView imageView;
    /**
     * Set in initData; initView, loadData and reportAdClick read it without a null check, so
     * initData must run first.
     */
    private SettingConfig.Banner banner;

    private int showSeconds = 30; //默认30秒
    private int showType = 1; //1：用户可点击按钮跳过，2：仅秒倒数，不能跳过
    private TextView closeTimeView;
    private Handler handler;

    @Override
    protected void initData() {
        banner = RrkdApplication.getInstance().getSettingsManager().getPopupBanner();
        Log.i("AD", "Welcome： " + banner);

        if (banner == null) {
            skipAd();
        }
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_compet);
        closeTimeView = (TextView) findViewById(R.id.tv_close_time);
        closeTimeView.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.iv_image);
        imageView.setOnClickListener(this);

        // A show_time of 0 or less falls back to 30 seconds.
        showSeconds = banner.getShow_time();
        if (showSeconds <= 0) {
            showSeconds = 30;
        }

        showType = banner.getShow_type();
        // Type 1 falls through into type 2, so both start the countdown and differ only in label
        // text and whether tapping the label skips; any other type shows no countdown and waits
        // for a tap or back.
        switch (showType) {
            case 1:
                //按钮跳过
            case 2:
                //秒数倒数
                handler = new CountdownHandler();
                // The first tick comes one second from now; until then the label shows the full
                // count.
                handler.sendEmptyMessageDelayed(0, 1000);
                updateCloseText();
                break;
            default:
                //其他类型不倒数
                break;
        }

        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);
    }

    @Override
    protected void loadData() {
        PathConfigruationHelper pathMag = new PathConfigruationHelper();
        // The cached file name is derived from the banner image URL.
        final File file = pathMag.getFile(this, PathConfigruationHelper.Module.Activity, pathMag.getFileName(banner.getImgurl()));
        if (file.exists() && file.isFile()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                public void run() {
                    // 设置本地广告图片
                    final Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bm);
                        }
                    });
                }
            });
        } else {
            Navigator.openMainAndFinish(this);
        }
    }

    private void updateCloseText() {
        if (showType == 2) {
            closeTimeView.setText("" + showSeconds);
        } else {
            // With 5 seconds left, type 1 reads 5s 跳过, while type 2 shows just 5.
            closeTimeView.setText(showSeconds + "s 跳过");
        }

    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image: {
                if (banner != null && !TextUtils.isEmpty(banner.getSkip())) {
                    reportAdClick();

                    Intent backIntent = new Intent(this, MainActivity2.class);

                    Intent webIntent = new Intent(this, WebViewActivity.class);
                    webIntent.putExtra("extral_title", R.string.score_prom_text);
                    webIntent.putExtra("extral_web_url", banner.getSkip());
                    webIntent.putExtra("type","rrks_Into_Ad");  //日志统计

                    // Started as one stack with main below the web page, so leaving the web page
                    // returns to main rather than to this ad.
                    Intent intents[] = {backIntent, webIntent};
                    startActivities(intents);

                    // Cancelling the pending tick keeps a later skipAd from navigating again after
                    // this screen has finished.
                    if (handler != null) {
                        handler.removeMessages(0);
                        handler = null;
                    }

                    finish();
                }

                break;
            }
            case R.id.tv_close_time: {
                // Only type 1 lets the label skip; taps on it in type 2 are ignored.
                if (showType == 1) {
                    skipAd();
                }

                break;
            }
        }

    }

    /**
     * 上报广告点击行为
     */
    private void reportAdClick() {
        Requests.AdStatisticsRequest task = new Requests.AdStatisticsRequest(banner.getAdid());
        task.send(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press, ignoring key repeats, skips the ad in any mode, and super still
        // handles the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            skipAd();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void skipAd() {
        if (handler != null) {
            handler.removeMessages(0);
            handler = null;
        }

        Navigator.openMainAndFinish(this);
    }

    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {

                    // Example: with 3 seconds the label shows 3, the next ticks show 2 and 1, and
                    // the third tick sees 1 and calls skipAd, so the ad lasts about showSeconds
                    // seconds.
                    if (showSeconds > 1) {
                        showSeconds--;
                        handler.sendEmptyMessageDelayed(0, 1000);
                        updateCloseText();
                    } else {
                        skipAd();
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

}
