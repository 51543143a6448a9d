/*
 * Shows a paged image carousel with a row of indicator dots and advances it on a timer while the
 * view is attached to a window. Handler message 1 calls scrollToNext, which moves one page
 * forward, wraps to the first page and schedules the next tick. Attaching starts this cycle and
 * detaching stops it. Page changes update the dots through onPageSelected. A tap on an item
 * reports its ad id with the current location, then opens a web page or an external view intent
 * depending on the item's type. The items list is the same instance handed to the
 * ImagePagerAdapter, and addDots reads it too.
 */
package cn.weldetro.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.data.task.AdStatisticsRequest;
import cn.weldetro.model.Address;
import cn.weldetro.model.AdvertisingListResponse;
import cn.weldetro.model.AgentHelpIndexConfig;
import cn.weldetro.model.User;
import cn.weldetro.stats.EventLogger;
import cn.weldetro.ui.adapter.ImagePagerAdapter;
import cn.weldetro.ui.webview.WebViewActivity;
import cn.weldetro.utils.ImageConfigs;
import cn.weldetro.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class BannerView<T> extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, ImagePagerAdapter.OnItemClickListener<T> {

    /**
     * Delay between automatic page advances, in milliseconds.
     */
    private static int DEFAULT_INTERVAL = 4 * 1000;

    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private ImageView adImageBackground;

    private ImagePagerAdapter adapter;
    private List<ImageView> dotViews = new ArrayList<>();
    /**
     * Shared by reference with the adapter created in init, so the pager and the dot row read the
     * same list.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Cleared on detach so that a tick already being handled does not schedule another one.
     */
    private boolean autoPlay = true;
    private long intervalMillis = DEFAULT_INTERVAL;
    /**
     * Message what 1 is the only message used, and it means advance one page.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    scrollToNext();
                    break;
            }
        }
    };
    private DisplayImageOptions displayOptions;

    private int cornerRadius;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
        // The radius must be read before init, because init passes displayOptions to the adapter.
        cornerRadius = ta.getInt(R.styleable.BannerView_bannerCornerRadius, 20);
        displayOptions = ImageConfigs.roundedOptions(cornerRadius);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.fragment_ad_statistics, this);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.dotContainer = (LinearLayout) findViewById(R.id.viewGroup);
        adImageBackground = (ImageView) findViewById(R.id.iv_ads_bg);
        viewPager.addOnPageChangeListener(this);
        adapter = new ImagePagerAdapter<>(getContext(), items, displayOptions);
        adapter.setOnItemClickListener(this);
        viewPager.setAdapter(adapter);
        // At construction items is still empty, so no dots are built here; each call rebuilds the
        // row from whatever items holds at that moment.
        addDots();
    }

    /**
     * Wraps at the end: with 3 pages and page 2 showing, 2 + 1 >= 3, so the pager goes to page 0.
     * With no pages it sets item 0.
     */
    private void scrollToNext() {
        int nowIndex = viewPager.getCurrentItem();
        int count = viewPager.getAdapter().getCount();
        if (nowIndex + 1 >= count) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(nowIndex + 1);
        }
        if (autoPlay) {
            // Removing any pending tick first keeps only one scheduled message, so repeated calls
            // cannot stack timers.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, intervalMillis);
        }
    }

    private void addDots() {
        dotViews.clear();
        dotContainer.removeAllViews();
        for (int i = 0; i < items.size(); ++i) {
            ImageView imageView = new ImageView(getContext());
            dotViews.add(imageView);
            if (i == 0) {
                // The first dot starts selected to match the pager's initial page 0.
                imageView.setImageResource(R.drawable.pic_bangmang_banner_xuanzhong);
            } else {
                imageView.setImageResource(R.drawable.pic_bangmang_banner_weixuan);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // 5dp converted to pixels for the current screen density, spacing the dots apart.
            layoutParams.rightMargin =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            dotContainer.addView(imageView, layoutParams);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(T t, int position) {
        // Advertising items can fire both actions: the in-app web page when advertisingUrl is set,
        // and an external view intent when shopUrl is set and some activity can handle it.
        if (t instanceof AdvertisingListResponse.AdvertisingsBean) {
            AdvertisingListResponse.AdvertisingsBean banner = (AdvertisingListResponse.AdvertisingsBean) t;
            reportAd(banner.adid);
            if (!TextUtils.isEmpty(banner.advertisingUrl)) {
                User user = RrkdApplication.getInstance().getAccountManager().getUser();
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("extral_title", "示例速递");
                intent.putExtra("extral_web_url",
                        StringUtils.getGetUrl(banner.advertisingUrl,
                                new String[][]{{"USERNAME", user.getUsername()}, {"TOKEN", user.getToken()}}));
                getContext().startActivity(intent);
            }

            // canHandleUri is checked first because startActivity throws ActivityNotFoundException
            // when no activity resolves the intent.
            if (!TextUtils.isEmpty(banner.shopUrl) && canHandleUri(banner.shopUrl)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.shopUrl));
                getContext().startActivity(i);
            }
        } else if (t instanceof AgentHelpIndexConfig.BannersBean) {
            reportAd(((AgentHelpIndexConfig.BannersBean) t).adid);
            EventLogger.onEventSimple(getContext(), "rrks_HelpIndex_Ad");
            AgentHelpIndexConfig.BannersBean banner = (AgentHelpIndexConfig.BannersBean) t;
            if (!TextUtils.isEmpty(banner.getTargetUrl())) {
                User user = RrkdApplication.getInstance().getAccountManager().getUser();
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("extral_title", "示例速递");
                intent.putExtra("extral_web_url",
                        StringUtils.getGetUrl(banner.getTargetUrl(),
                                new String[][]{{"USERNAME", user.getUsername()}, {"TOKEN", user.getToken()}}));
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Marks only the dot at selectItems as selected; an index outside the list leaves every dot
     * unselected.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < dotViews.size(); i++) {
            if (i == selectItems) {
                dotViews.get(i).setImageResource(R.drawable.pic_bangmang_banner_xuanzhong);
            } else {
                dotViews.get(i).setImageResource(R.drawable.pic_bangmang_banner_weixuan);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the dot index inside the item count; for example, position 7 with 3
        // items selects dot 1.
        setImageBackground(position % items.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        autoPlay = true;
        // Restarts the cycle from a full interval, dropping any tick left over from an earlier
        // attachment.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, intervalMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        autoPlay = false;
        // Dropping queued ticks means no scroll runs against a detached view.
        handler.removeMessages(1);
        super.onDetachedFromWindow();
    }

    /**
     * Returns true when at least one activity answers an ACTION_VIEW intent for the parsed URI.
     */
    public Boolean canHandleUri(String uri) {
        Boolean result = false;
        PackageManager packageManager = getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (!list.isEmpty()) {
            result = true;
        }
        return result;
    }

    private static void reportAd(String id) {
        // A null or empty id is not reported. Otherwise the request carries the id plus the
        // latitude and longitude from the location manager's current address.
        if (!TextUtils.isEmpty(id)) {
            Address currentAdress = RrkdApplication.getInstance().getLocationManager().getCurrentAddress();
            AdStatisticsRequest request = new AdStatisticsRequest(id, currentAdress.getLatitude(), currentAdress.getLongitude());
            request.send("AdReprot");
        }
    }
}
