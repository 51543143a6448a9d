package cn.weldetro.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.weldetro.RrkdApplication;
import cn.weldetro.model.SettingDataConfig;

import java.util.ArrayList;

/**
 * The ad strip of the shop list: the same strip with the shop ads (jpAdList) of the settings config.
 */
public class MyAdItemOrderDp extends MyAdItem {

    public MyAdItemOrderDp(Context context) {
        super(context);
    }

    public MyAdItemOrderDp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ArrayList<SettingDataConfig.AdEntry> loadAds() {
        return RrkdApplication.getInstance().getSettingDataConfig().getJpAdList();
    }
}
