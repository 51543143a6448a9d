package cn.weldetro.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.weldetro.RrkdApplication;
import cn.weldetro.model.SettingDataConfig;
import cn.weldetro.ui.webview.WebViewActivity;

import java.util.ArrayList;

/**
 * Ad strip of the home tab: shows the ads of the settings config one after another (every 4
 * seconds while the flag is on); a tap opens the ad's link in the web screen.
 */
public class MyAdItem extends ImageView implements View.OnClickListener {

    private static final int MSG_NEXT = 1;
    private static final long INTERVAL = 4 * 1000;

    private ArrayList<SettingDataConfig.AdEntry> ads = new ArrayList<SettingDataConfig.AdEntry>();
    private int index;
    private boolean flag;
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // The chain stops rescheduling once the flag is off or there are no ads. Only a later
            // setFlagtrue starts it again.
            if (msg.what == MSG_NEXT && flag && !ads.isEmpty()) {
                // The index wraps to the first ad after the last, so with 3 ads it goes 0, 1, 2,
                // 0.
                index = (index + 1) % ads.size();
                show();
                sendEmptyMessageDelayed(MSG_NEXT, INTERVAL);
            }
        }
    };

    public MyAdItem(Context context) {
        this(context, null);
    }

    public MyAdItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        setOnClickListener(this);
        refresh(context);
    }

    /** The ads this strip shows; the home ads of the settings config. */
    protected ArrayList<SettingDataConfig.AdEntry> loadAds() {
        return RrkdApplication.getInstance().getSettingDataConfig().getHomeAdList();
    }

    /** Reads the ads again (after the settings config was updated) and shows the first. */
    public void refresh(Context context) {
        ArrayList<SettingDataConfig.AdEntry> list = loadAds();
        // A null list from the config counts as no ads, so show and onClick can rely on isEmpty.
        ads = list == null ? new ArrayList<SettingDataConfig.AdEntry>() : list;
        index = 0;
        show();
    }

    /** Starts the rotation (the screen is shown). */
    public void setFlagtrue(boolean flag) {
        this.flag = flag;
        // Dropping a pending message first keeps a single rotation chain running, however often
        // this is called.
        handler.removeMessages(MSG_NEXT);
        handler.sendEmptyMessageDelayed(MSG_NEXT, INTERVAL);
    }

    /** Stops the rotation (the screen is hidden). */
    public void setFlagFalse(boolean flag) {
        this.flag = flag;
        handler.removeMessages(MSG_NEXT);
    }

    public void destroy() {
        flag = false;
        // This clears every pending message, so the handler holds no more work for this view.
        handler.removeCallbacksAndMessages(null);
    }

    private void show() {
        if (ads.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        String url = ads.get(index).getImgurl();
        // An ad without an image leaves the previously shown picture in place.
        if (!TextUtils.isEmpty(url)) {
            RrkdApplication.getInstance().getImageLoader().displayImage(url, this);
        }
    }

    @Override
    public void onClick(View v) {
        if (ads.isEmpty() || TextUtils.isEmpty(ads.get(index).getSkip())) {
            return;
        }
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("extral_web_url", ads.get(index).getSkip());
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }
}
