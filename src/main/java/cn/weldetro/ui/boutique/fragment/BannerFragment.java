/*
 * Shows advertising banners in a ViewPager that advances by itself, plus a matching row of dot
 * images. initViews binds the adapter to the shared mBanners list and builds the dots. refreshData
 * later replaces that list's contents, rebuilds the dots, notifies the adapter and starts the
 * timer. The timer is a Handler message that scrollViewPager reposts to itself while mIsViewPager
 * is true, and onDestroy clears it. Selecting a page recolours the dots, and tapping a banner that
 * has a URL opens a web page with the current user's name and token.
 */
package cn.weldetro.ui.boutique.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.model.AdvertisingListResponse;
import cn.weldetro.model.User;
import cn.weldetro.ui.adapter.BannerPagerAdapter;
import cn.weldetro.ui.base.SimpleFragment;
import cn.weldetro.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends SimpleFragment implements View.OnClickListener, BannerPagerAdapter.OnItemClickListener<AdvertisingListResponse.AdvertisingsBean>, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    // 小圆点图片的集合
    private List<ImageView> tips = new ArrayList<>();
    // 小圆点的容器
    private LinearLayout viewGroup;

    private static final int WHAT_VIEW_PAGER = 1;

    private BannerPagerAdapter mImagePagerAdapter;
    /**
     * The adapter gets this same list object, so refreshData must change its contents in place and
     * not reassign it.
     */
    private List<AdvertisingListResponse.AdvertisingsBean> mBanners = new ArrayList<>();
    private boolean mIsViewPager = true;
    /**
     * Auto-scroll delay in milliseconds: 4 * 1000 gives four seconds between pages.
     */
    private static int TIME = 4 * 1000;
    private long mScrollDelaytime = TIME;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_VIEW_PAGER:
                    scrollViewPager();
                    break;
            }
        }
    };

    private void scrollViewPager() {
        int nowIndex = viewPager.getCurrentItem();
        int count = viewPager.getAdapter().getCount();
        // Wraps the last page back to the first: with 3 pages, index 2 moves to 0.
        if (nowIndex + 1 >= count) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(nowIndex + 1);
        }
        // Re-arms the timer only while auto-scroll is on; removing any queued message first keeps
        // one pending advance at a time.
        if (mIsViewPager) {
            this.mHandler.removeMessages(WHAT_VIEW_PAGER);
            this.mHandler.sendEmptyMessageDelayed(WHAT_VIEW_PAGER, mScrollDelaytime);
        }
    }

    @Override
    protected void init() {

    }

    /**
     * Needs initViews to have run first, since it uses the adapter and the dot container;
     * auto-scroll only starts here, not in initViews.
     */
    public void refreshData(List<AdvertisingListResponse.AdvertisingsBean> datas) {
        mIsViewPager = false;
        // Drops any queued advance so the next automatic page change comes a full delay after the
        // new data arrives.
        mHandler.removeMessages(WHAT_VIEW_PAGER);
        mBanners.clear();
        mBanners.addAll(datas);
        updateTipView();
        mImagePagerAdapter.notifyDataSetChanged();
        mIsViewPager = true;
        mHandler.sendEmptyMessageDelayed(WHAT_VIEW_PAGER, mScrollDelaytime);
    }

    @Override
    protected void load() {

    }

    @Override
    protected int onObtainLayoutResId() {
        return R.layout.fragment_ad_statistics;
    }

    @Override
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
        viewPager.addOnPageChangeListener(this);

        mImagePagerAdapter = new BannerPagerAdapter(getActivity(), mBanners);
        mImagePagerAdapter.setOnItemClickListener(this);
        viewPager.setAdapter(mImagePagerAdapter);

        // Builds the dots for whatever mBanners holds at this point.
        updateTipView();

    }

    /**
     * 更新界面
     */
    private void updateTipView() {
        // Clears the old dots first so that repeated calls never stack up duplicates.
        tips.clear();
        viewGroup.removeAllViews();
        for (int i = 0; i < mBanners.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            tips.add(imageView);
            if (i == 0) {
                imageView.setImageResource(R.drawable.banner_1);
            } else {
                imageView.setImageResource(R.drawable.banner_2);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Converts 5dp to pixels for the current screen; at a density of 2.0 this gives a 10px
            // gap.
            layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
            viewGroup.addView(imageView, layoutParams);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdvertisingListResponse.AdvertisingsBean banner, int position) {
        // Banners without a URL do nothing when tapped.
        if (!TextUtils.isEmpty(banner.advertisingUrl)) {
            User user = RrkdApplication.getInstance().getAccountManager().getUser();
            // Passes the user's username and token as name–value pairs to StringUtils.getGetUrl,
            // together with the banner's URL.
            startWebActivity("示例速递", StringUtils.getGetUrl(banner.advertisingUrl, new String[][]{
                    {"USERNAME", user.getUsername()},
                    {"TOKEN", user.getToken()}
            }));
        }
    }

    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.size(); i++) {
            if (i == selectItems) {
                tips.get(i).setImageResource(R.drawable.banner_1);
            } else {
                tips.get(i).setImageResource(R.drawable.banner_2);
            }
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 监听页卡切换
     */
    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the dot index inside the dot list's range.
        setImageBackground(position % mBanners.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        mIsViewPager = false;
        // Stops the pending advance before the fragment is torn down, so scrollViewPager does not
        // run afterwards.
        mHandler.removeMessages(WHAT_VIEW_PAGER);
        super.onDestroy();
    }
}
