/*
 * Shows a swipeable pager of image urls passed in the intent, opening at a given index, with a row
 * of dots marking the images. onCreate reads the image_urls and selected_index extras, sets the
 * back action on the action bar, then builds the pager, one dot per image, and selects the
 * starting page.
 */
package cn.weldetro.ui.common;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.widget.ActionBarCommonLayout;
import cn.weldetro.ui.widget.HackyViewPager;

import java.util.List;

public class ImageBrowseActivity extends SimpleActivity {

    private List<String> imageUrls;
    private ViewPager pager;
    private ImagePagerAdapter pagerAdapter;
    LinearLayout indicatorLayout;
    int currentPage = 0;
    private int selectedIndex = 0;

    /**
     * image_urls must be present, since setupViewPager calls size() on it; selected_index falls
     * back to 0 when absent.
     */
    private void readArguments() {
        imageUrls = getIntent().getStringArrayListExtra("image_urls");
        selectedIndex = getIntent().getExtras().getInt("selected_index");
    }

    private void setupActionBar() {
        ActionBarCommonLayout actionBarLayout = (ActionBarCommonLayout) findViewById(R.id.actionbar_layout);
        actionBarLayout.setTitleTextAndLeftAction("查看照片", new ActionBarBackListener(this));
    }

    private void setupViewPager() {
        pager = (HackyViewPager) findViewById(R.id.pager);
        pagerAdapter = new ImagePagerAdapter(this, this, imageUrls);
        pagerAdapter.setActivity(this);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));

        buildIndicators(imageUrls.size());

        // Jumps to the requested image; buildIndicators has already enabled its dot.
        pager.setCurrentItem(selectedIndex);
    }

    /**
     * Adds one disabled dot per image and enables the one at selectedIndex, which is expected to
     * be below size. With no images, the layout keeps its default visibility.
     */
    private void buildIndicators(int size) {
        indicatorLayout = (LinearLayout) findViewById(R.id.editor_indicator_layout);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ImageView iamgeView = new ImageView(this);
                iamgeView.setPadding(5, 5, 5, 5);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                iamgeView.setLayoutParams(params);
                iamgeView.setImageResource(R.drawable.community_detail_image_indicator);
                iamgeView.setEnabled(false);
                indicatorLayout.addView(iamgeView);
            }
            indicatorLayout.getChildAt(selectedIndex).setEnabled(true);
        }
        if (indicatorLayout.getChildCount() > 0) {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_img_single);
        readArguments();
        setupActionBar();
        setupViewPager();
    }

}
