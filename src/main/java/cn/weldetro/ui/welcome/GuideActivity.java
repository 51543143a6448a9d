/*
 * Shows a swipeable three-page guide; tapping the last page leaves it. The ImageViews are built
 * once in initData and reused by GuidePagerAdapter, which adds and removes the same instances as
 * pages come and go. When the extra_step flag is set, the guide just finishes back to its caller.
 * Otherwise it opens the popup ad screen if the settings manager asks for it, or else the main
 * screen.
 */
package cn.weldetro.ui.welcome;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.navigation.Navigator;
import cn.weldetro.ui.base.SimpleActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GuideActivity extends SimpleActivity {
    private ArrayList<ImageView> imageViews;
    private ArrayList<Integer> imageResIds;
    private ViewPager viewPager;
    /**
     * True only when the launching intent carries extras with extra_step set.
     */
    private boolean stepMode = false;  //步骤模式, 不用进入首页

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    protected void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            stepMode = getIntent().getBooleanExtra("extra_step", false);

        } else {
            stepMode = false;
        }

        imageResIds = new ArrayList<>();
        imageResIds.add(R.drawable.bg_guide_1);
        imageResIds.add(R.drawable.bg_guide_2);
        imageResIds.add(R.drawable.bg_guide_3);

        overridePendingTransition(R.anim.fade_in, R.anim.none); //进入动画

        imageViews = new ArrayList<>();

        int size = imageResIds.size();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().displayImage("drawable://" + imageResIds.get(i), imageView);
            imageViews.add(imageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.none, R.anim.fade_out);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        viewPager.setAdapter(new GuidePagerAdapter());

    }

    @Override
    protected void loadData() {

    }

    private void enterApp() {
        if (stepMode) {
            finish();
        } else {
            //下一步
            boolean showPopup = RrkdApplication.getInstance().getSettingsManager().shouldShowPopup();

            if(showPopup) {
                Intent intent = new Intent(this, CompetActivity.class);
                startActivity(intent);

                // The guide just finishes here, leaving the next step to CompetActivity.
                finish();
            } else {
                Navigator.openMainAndFinish(this);
            }

        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity check matches pages to
            // views.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = imageViews.get(position);

            // Only the last page gets a click listener; earlier pages can only be swiped.
            if (position == imageViews.size() - 1) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterApp();
                    }
                });
            }

            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view lets the same ImageView be added again when its page returns,
            // since a view can have only one parent.
            container.removeView((View) object);
        }
    }
}
