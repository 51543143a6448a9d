/*
 * Runs the app's main screen: a four-tab pager of order fragments under a title bar that shows the
 * chosen city, a message button and an avatar that depends on login. Broadcasts for login, logout
 * and city change update the header, and a city change also geocodes the city and reloads the
 * setting config. Selecting a tab may pop an ad dialog taken from the cached banner list, at most
 * once per page per activity instance, and the logged-in pop on the first tab at most once a day
 * through shared preferences. Each resume refreshes the unread-message tip and the user's data and
 * rechecks location access.
 */
package cn.weldetro.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.common.math.DensityUtils;
import cn.weldetro.common.modules.http.ResponseCallback;
import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.data.task.AccountIndexRequest;
import cn.weldetro.data.task.AdStatisticsRequest;
import cn.weldetro.data.task.SettingConfigRequest;
import cn.weldetro.db.MessageDbHelper;
import cn.weldetro.map.PlaceSearch;
import cn.weldetro.map.model.RrkdLatLng;
import cn.weldetro.model.Address;
import cn.weldetro.model.SettingConfig;
import cn.weldetro.model.User;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.session.SettingManager;
import cn.weldetro.stats.EventLogger;
import cn.weldetro.ui.adapter2.FragmentPageAdapter;
import cn.weldetro.ui.base.BaseFragment2;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.city.CityListActivity;
import cn.weldetro.ui.dialog.NotifyDialog;
import cn.weldetro.ui.message.MessageBoxNewActivity;
import cn.weldetro.ui.user.PersonCenterActivity;
import cn.weldetro.ui.widget.ActionBarLayout;
import cn.weldetro.ui.widget.PagerSlidingTabStrip;
import cn.weldetro.utils.CommonUtils;
import cn.weldetro.utils.DialogUtil;
import cn.weldetro.utils.DialogUtils;
import cn.weldetro.utils.ImageConfigs;
import cn.weldetro.utils.PermissionChecker;
import cn.weldetro.utils.SharedPrefs;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends SimpleActivity implements BaseFragment2.ResultCallback {
    /**
     * Titles are matched by position to the fragments that initPages adds in tab order 0–3.
     */
    private static final String[] tabTitles = {"帮送", "帮取", "帮买", "帮忙"};

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private FragmentPageAdapter pagerAdapter;

    /**
     * Zero means back has not been pressed yet; onKeyDown treats that as "no earlier press".
     */
    private long lastBackPressTime;

    /**
     * Created on first use and then reused, so at most one ad dialog exists per activity.
     */
    private NotifyDialog adDialog;
    /**
     * Maps a page index to true once that page's ad has been handled, so each page tries its ad
     * only once per activity instance.
     */
    private HashMap<Integer, Boolean> showedAdPositions;
    private ActionBarLayout titleBar;

    @Override
    protected View createTitleBar() {
        titleBar = createActionBar("闪达跑腿");
        titleBar.initMainStyle();
        // Unread messages need an account, so a logged-out tap goes to login instead.
        titleBar.setRightImageButton(R.drawable.ic_danghang_xiaoxi_1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RrkdApplication.getInstance().isLoggedIn()) {
                    startActivity(new Intent(context, MessageBoxNewActivity.class));
                } else {
                    Navigator.openLogin(context);
                }
            }
        });
        //跳转到城市选择页面
        TextView tv = titleBar.getTitleTextView();
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_city_select, 0);
        tv.setTextColor(ContextCompat.getColor(this, R.color.common_theme));
        tv.setTextSize(14);
        tv.setCompoundDrawablePadding(DensityUtils.dip2px(this, 4.0F));
        tv.setText(RrkdApplication.getInstance().getSettingsManager().getDisplayCity());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CityListActivity.class);
                // The city list is started for result with code 161, the case that
                // onActivityResult switches on.
                startActivityForResult(intent, 161);
            }
        });

        // The avatar area is set up here at creation and again on each resume, login and logout.
        if (RrkdApplication.getInstance().isLoggedIn()) {
            refreshLoginHeader();
        } else {
            showLoggedOutHeader();
        }

        return titleBar;
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is one of the three that registerLoginReceivers adds to the filter.
            switch (intent.getAction()) {
                case "cn.weldetro.login_success":
                    refreshLoginHeader();
                    break;
                case "cn.weldetro.user_logout":
                    showLoggedOutHeader();
                    break;
                case "cn.weldetro.city_change":
                    // A city change updates the title text and then geocodes the stored city so
                    // the setting config matches the new place.
                    String city = RrkdApplication.getInstance().getSettingsManager().getDisplayCity();
                    titleBar.setTitle(city);
                    locateCity();
                    break;
            }
        }
    };

    @Override
    protected void registerLoginReceivers() {
        // showAdDialog reads this map without a null check, so this method must run before any
        // banner is shown.
        showedAdPositions = new HashMap<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.weldetro.login_success");
        filter.addAction("cn.weldetro.user_logout");
        filter.addAction("cn.weldetro.city_change");
        registerReceiver(loginReceiver, filter);
    }

    @Override
    protected void initPages() {
        setContentView(R.layout.activity_main);

        // Fragments come from the factory's static cache, so they are the same instances each time
        // this activity is created.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(FragmentFactory.getFragment(0));
        fragmentList.add(FragmentFactory.getFragment(1));
        fragmentList.add(FragmentFactory.getFragment(2));
        fragmentList.add(FragmentFactory.getFragment(3));
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentList, tabTitles);
        pagerAdapter.setExtraPageChangeListener(new FragmentPageAdapter.ExtraPageChangeListener() {
            @Override
            public void onPageSelected2(int pos) {
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // The adapter is told first, then the newly selected page gets its chance at an
                // ad.
                pagerAdapter.onPageSelected(i);
                showBannerForPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setCurrentItem(0);

        // Gives page 0 its ad at startup; if page 0 is later reported as selected, the flag in
        // showAdDialog makes that second call return early.
        showBannerForPage(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The "type" extra runs 1–4 for the four tabs and defaults to 1, the first tab.
        int type = intent.getIntExtra("type", 1);
        selectTab(type);
    }

    private void selectTab(int type) {
        int pos = 0;

        // Any type other than 2, 3 or 4 keeps pos at 0, so unknown values land on the first tab.
        switch (type) {
            case 1:
                pos = 0;
                break;

            case 2:
                pos = 1;
                break;

            case 3:
                pos = 2;
                break;

            case 4:
                pos = 3;
                break;
        }

        viewPager.setCurrentItem(pos);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The tip depends only on the message count stored in the local database, re-read on every
        // resume.
        int countMsg = MessageDbHelper.getCountMsg(this);
        if (countMsg > 0) {
            titleBar.showMessageTips();
        } else {
            titleBar.hideMessageTips();
        }

        // When logged in, the header is first drawn from the stored user and then redrawn after
        // the account request succeeds.
        if (RrkdApplication.getInstance().isLoggedIn()) {
            refreshLoginHeader();
            refreshUserInfo();
        }

        // Running the check on every resume means that coming back from the settings screen checks
        // location access again.
        checkLocationPermission();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration done in registerLoginReceivers.
        unregisterReceiver(loginReceiver);
        super.onDestroy();

        RrkdApplication.getInstance().stopLocationUpload();
    }

    private void refreshLoginHeader() {
        // Only reached on login paths, so the stored user is expected to be present here.
        User user = RrkdApplication.getInstance().getAccountManager().getUser();

        // The avatar is a 28dp square; the margins set below are raw pixel values, not dp.
        int padding_size = DensityUtils.dip2px(context, 28.0F);
        ImageView mImg_right = titleBar.getLeftImageButton();
        mImg_right.setPadding(0, 0, 0, 0);
        mImg_right.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams r1Param = new RelativeLayout.LayoutParams(padding_size, padding_size);
        r1Param.addRule(RelativeLayout.CENTER_VERTICAL);
        r1Param.setMargins(24, 8, 16, 8);
        mImg_right.setLayoutParams(r1Param);
        mImg_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PersonCenterActivity.class));
            }
        });
        mImg_right.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(user.getHeadimgurl(), mImg_right, ImageConfigs.placeholderOptions(R.drawable.ic_unlogin));
        int senderallnum = RrkdApplication.getInstance().getAccountManager().getUser().getSenderallnum();
        int dgwaitwarrant = RrkdApplication.getInstance().getAccountManager().getUser().getDgwaitwarrant();
        int dgrelease = RrkdApplication.getInstance().getAccountManager().getUser().getDgrelease();
        int dghorder = RrkdApplication.getInstance().getAccountManager().getUser().getDghorder();
        int dgdein = RrkdApplication.getInstance().getAccountManager().getUser().getDgdein();
        int dgwait = RrkdApplication.getInstance().getAccountManager().getUser().getDgwait();
        // The badge counts every open order type, e.g. senderallnum 2 plus dgwait 1 with the rest
        // 0 gives "3个未完成订单"; a total of 0 hides the tip.
        int nums = senderallnum + dgwaitwarrant + dgrelease + dghorder + dgwait + dgdein;
        if (nums > 0) {
            titleBar.setLeftTipsText( nums + "个未完成订单");
        } else {
            titleBar.hideLeftTips();
        }
    }

    private void showLoggedOutHeader() {
        // Uses the same avatar size and margins as refreshLoginHeader, so switching between the
        // two states keeps the layout.
        int padding_size = DensityUtils.dip2px(context, 28.0F);
        ImageView mImg_right = titleBar.getLeftImageButton();
        mImg_right.setPadding(0, 0, 0, 0);
        mImg_right.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams r2Param = new RelativeLayout.LayoutParams(padding_size, padding_size);
        r2Param.addRule(RelativeLayout.CENTER_VERTICAL);
        r2Param.setMargins(24, 8, 16, 8);
        mImg_right.setLayoutParams(r2Param);
        titleBar.setLeftImageButton(R.drawable.ic_unlogin, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, PersonCenterActivity.class));
            }
        });
        titleBar.hideLeftTips();
    }

    private void showBannerForPage(int pageIndex) {
        // Banners come from the cached setting config; with none, no page shows an ad.
        ArrayList<SettingConfig.Banner> adList = RrkdApplication.getInstance().getSettingsManager().getBannerList6();
        if (adList == null || adList.size() <= 0) {
            return;
        }

        int len = adList.size();
        // Takes the first banner whose position fits the page: 8 (logged in) or 16 (logged out)
        // for page 0, 9 for page 2, 10 for page 3; page 1 never matches.
        for (int i = 0; i < len; i++) {
            SettingConfig.Banner ads = adList.get(i);
            if (pageIndex == 0) {
                if (ads.getPosition() == 8 && RrkdApplication.getInstance().isLoggedIn()) {
                    showAdDialog(pageIndex, ads, "rrks_WinPop_Ad");
                    break;
                } else if (ads.getPosition() == 16 && !RrkdApplication.getInstance().isLoggedIn()) {
                    showAdDialog(pageIndex, ads, "rrks_WinPop_Ad");
                    break;
                }
            } else if (pageIndex == 2) {
                if (ads.getPosition() == 9) {
                    showAdDialog(pageIndex, ads, "rrks_BuyHelpIndex_Ad");
                    break;
                }
            } else if (pageIndex == 3) {
                if (ads.getPosition() == 10) {
                    showAdDialog(pageIndex, ads, "rrks_HelpIndex_Ad");
                    break;
                }
            }
        }
    }

    private void showAdDialog(int pageIndex, SettingConfig.Banner ads, String eventId) {
        // The flag is set before the dialog is shown, so a page whose ad was skipped by the daily
        // limit or an open dialog is not tried again in this instance.
        Boolean isAdShowed = showedAdPositions.get(pageIndex);
        if (isAdShowed != null && isAdShowed) {
            return;
        }

        showedAdPositions.put(pageIndex, true);

        if (adDialog == null) {
            adDialog = new NotifyDialog(this);
        }

        // Event id and banner are set even when the dialog is already on screen, so an open dialog
        // picks up the newest banner.
        adDialog.setEventId(eventId);
        adDialog.setBanner(ads);
        if (!adDialog.isShowing()) {
            // Only the logged-in pop on the first tab is limited to once a day; the logged-out pop
            // and the other pages' ads show whenever they are reached.
            if ("rrks_WinPop_Ad".equals(eventId)) {
                if (RrkdApplication.getInstance().isLoggedIn()) {
                    if (SharedPrefs.loadBoolean(this, "is_login_ad_show")) {
                        Long oldtime = SharedPrefs.loadLong(this, "is_login_ad_show_time");
                        Long nowtime = System.currentTimeMillis();
                        // Both values come from shared preferences, so the one-day limit holds
                        // across app restarts.
                        if (isOverOneDay(oldtime, nowtime)) {
                            adDialog.show();
                            SharedPrefs.saveLong(this, "is_login_ad_show_time", System.currentTimeMillis());
                            SharedPrefs.saveBoolean(this, "is_login_ad_show", true);
                        }
                    } else {
                        adDialog.show();
                        SharedPrefs.saveLong(this, "is_login_ad_show_time", System.currentTimeMillis());
                        SharedPrefs.saveBoolean(this, "is_login_ad_show", true);
                    }
                } else {
                    adDialog.show();
                }
            } else {
                adDialog.show();
            }
        }

        // The event is logged each time this point is reached, whether or not the dialog was
        // actually shown.
        if (RrkdApplication.getInstance().isLoggedIn()) {
            EventLogger.onEventWithLabel(this, "rrks_WinPop_Ad", eventId);
        } else {
            EventLogger.onEventWithLabel(this, "rrks_WinPop_Ad", "rrks_WinPop_NoLogin_Ad");
        }

        // The ad is counted on the server with the current location whenever the banner carries an
        // ad id, again whether or not it was shown.
        if (!TextUtils.isEmpty(ads.getAdid())) {
            Address currentAdress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            AdStatisticsRequest c25AdStatisticsTask = new AdStatisticsRequest(
                    ads.getAdid(), currentAdress.getLatitude(), currentAdress.getLongitude());
            c25AdStatisticsTask.send(this);
        }
    }

    private void checkLocationPermission() {
        // Location services being off is checked first; only once they are on is the fine-location
        // permission checked.
        if (!CommonUtils.isGpsEnabled(this)) {
            DialogUtil.createSimpleOkCacelDialog(this, R.string.go_setting, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the system location settings with request code 9998; onResume runs the
                    // check again on return.
                    CommonUtils.openLocationSettings(MainActivity.this, 9998);
                }
            }, R.string.ensure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The other button simply reruns the check, so the prompt keeps coming back
                    // until location is on.
                    checkLocationPermission();
                }
            }, "请打开“定位服务”来允许“闪达跑腿”确定您的位置", R.string.rrkd_tip).show();
            return;
        }

        if (!PermissionChecker.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            DialogUtil.createSimpleOkCacelDialog(this, R.string.go_setting, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonUtils.openLocationSettings(MainActivity.this, 9998);
                }
            }, R.string.ensure, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkLocationPermission();
                }
            }, "请打开“定位服务”来允许“闪达跑腿”确定您的位置", R.string.rrkd_tip).show();
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 161:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // a second back press within 3 seconds exits
            long lastTime = lastBackPressTime == 0 ? Long.MAX_VALUE : lastBackPressTime;
            long timeBetween = lastTime - System.currentTimeMillis();
            // The absolute value covers the gap in either sign; e.g. presses at 10,000 ms and
            // 12,000 ms give 2,000 < 3,000, so the app exits.
            if (Math.abs(timeBetween) < 3000) {
                RrkdApplication.getInstance().exitApp();
            } else {
                // A press outside the window becomes the new start of the 3-second window.
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, "亲，再按一次退出系统!", Toast.LENGTH_LONG).show();
            }
            // Consuming the back key stops the default back handling from closing the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResultMessage(int what, String msg) {

    }

    /**
     * 切换选项卡
     *
     * @param fromFragmentIndex
     * @param toFragmentIndex
     */
    @Override
    public void onResult(int fromFragmentIndex, int toFragmentIndex) {
        // Fragments ask for a tab switch through this callback; only the target index is used.
        viewPager.setCurrentItem(toFragmentIndex);
    }

    private void locateCity() {
        // Geocodes the stored normal city, not the display text shown in the title, and does
        // nothing when it is empty.
        String city = RrkdApplication.getInstance().getSettingsManager().getNormalCity();
        if (!TextUtils.isEmpty(city)) {
            PlaceSearch.geocode(context, city, "0", new PlaceSearch.LatLngCallback() {
                @Override
                public void onLocation(RrkdLatLng latlng) {
                    loadSettingConfig(latlng);
                }
            });
        }
    }

    private void loadSettingConfig(RrkdLatLng latlng) {
        SettingConfigRequest task = new SettingConfigRequest(
                latlng.latitude, latlng.longitude);
        task.setHandler(new ResponseCallback<SettingConfig>() {
            @Override
            public void onSuccess(SettingConfig result) {
                SettingManager manger = RrkdApplication.getInstance().getSettingsManager();
                // A successful response replaces the stored setting config, which is where the
                // banner list is read from.
                manger.setSettingConfig(result);
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // A failure is only logged, and the earlier config stays in place.
                Logger.d(tag, "loadSettingConfig：", error);
            }
        });
        task.send(tag);
    }

    private void refreshUserInfo() {
        AccountIndexRequest task = new AccountIndexRequest();
        task.setHandler(new ResponseCallback<User>() {
            @Override
            public void onSuccess(User user) {
                // The stored username and token are copied onto the fetched user before saving, so
                // saving it does not lose them.
                user.setUsername(RrkdApplication.getInstance().getAccountManager().getUser().getUsername());
                user.setToken(RrkdApplication.getInstance().getAccountManager().getUser().getToken());
                RrkdApplication.getInstance().getAccountManager().saveUser(user);
                // The header is redrawn so the avatar and open-order count reflect the fresh data;
                // on failure the earlier header stays.
                refreshLoginHeader();
            }

            @Override
            public void onFailure(int statusCode, String error) {
            }
        });
        task.send(this);
    }

    //判断两个时间是否相隔24小时
    private boolean isOverOneDay(final long olddate, final long nowdate) {
        // True only when more than 86,400,000 ms have passed; e.g. exactly 24 hours later gives
        // false, and 24 hours plus 1 ms gives true.
        long diffdate = (nowdate - olddate);
        if (diffdate > 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
