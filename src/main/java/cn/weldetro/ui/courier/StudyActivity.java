/*
 * Shows an eight-page swipeable image guide, plus a button that leads to ApplyCourierActivity. A
 * bottom bar is visible only on the last page. The button can be locked behind a per-second
 * countdown. displayButtonInfo sets blockerProgress and starts blockSubmit, which reposts itself
 * through handler once per second until the count runs out. onCreate passes 0, so the button is
 * enabled at once.
 */
package cn.weldetro.ui.courier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;

import java.util.ArrayList;

public class StudyActivity extends SimpleActivity implements View.OnClickListener {

    private ArrayList<Integer> imageResIds;
    private ViewPager mViewPager;
    private RelativeLayout mbtm_can;

    private TextView button_left_one, right_title;


    /**
     * Seconds left before the button unlocks. Zero or below means unlocked.
     */
    private int blockerProgress = 0;
    /**
     * Created during construction on the UI thread, so posted callbacks run there and may touch
     * views.
     */
    private Handler handler = new Handler();

    /**
     * One shared Runnable is reposted each second, and each run steps the countdown once.
     */
    private Runnable submitBlocker = new Runnable() {
        @Override
        public void run() {
            blockSubmit();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, otherwise Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_study);
        setTitleInfo(R.string.courier_study);
        findViewById(R.id.left_btn).setOnClickListener(this);

        right_title = (TextView) findViewById(R.id.right_title);
        right_title.setVisibility(View.INVISIBLE);

        button_left_one = (Button) findViewById(R.id.button_left_one);
        button_left_one.setOnClickListener(this);

        mbtm_can = (RelativeLayout) findViewById(R.id.btm_can);

        initViewPager();
        overridePendingTransition(R.anim.slide_up, R.anim.do_nothing);

        // A count of 0 skips the countdown, and the button shows its enabled "下一步" state straight
        // away.
        displayButtonInfo(0);

    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp_guide);

        // The list grows past its initial capacity of 5 to hold all eight images. Index i here
        // supplies the image for page i.
        imageResIds = new ArrayList<Integer>(5);
        // 为ArrayList赋值，也就是添加图片资源
        imageResIds.add(R.drawable.img_study_1);
        imageResIds.add(R.drawable.img_study_2);
        imageResIds.add(R.drawable.img_study_3);
        imageResIds.add(R.drawable.img_study_4);
        imageResIds.add(R.drawable.img_study_5);
        imageResIds.add(R.drawable.img_study_6);
        imageResIds.add(R.drawable.img_study_7);
        imageResIds.add(R.drawable.img_study_8);

        LayoutInflater mLi = LayoutInflater.from(this);
        // Every page gets its own inflated copy of the same layout, because a view can have only
        // one parent.
        View view1 = mLi.inflate(R.layout.activity_guide_view_study, null);
        View view2 = mLi.inflate(R.layout.activity_guide_view_study, null);
        View view3 = mLi.inflate(R.layout.activity_guide_view_study, null);
        View view4 = mLi.inflate(R.layout.activity_guide_view_study, null);
        View view5 = mLi.inflate(R.layout.activity_guide_view_study, null);
        View view6 = mLi.inflate(R.layout.activity_guide_view_study, null);
        View view7 = mLi.inflate(R.layout.activity_guide_view_study, null);
        View view8 = mLi.inflate(R.layout.activity_guide_view_study, null);

        // view添加到集合上
        final ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        views.add(view5);
        views.add(view6);
        views.add(view7);
        views.add(view8);

        // Pages come from the prebuilt list and are attached and detached, not recreated. getCount
        // therefore follows the size of views, which must stay equal to imageResIds.
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public Object instantiateItem(View container, final int position) {
                ((ViewPager) container).addView(views.get(position));
                View view = views.get(position);
                // Image decoding errors, including OutOfMemoryError, are swallowed. The page is
                // still returned, just without its image.
                try {
                    ImageView iv = (ImageView) view.findViewById(R.id.iv_guide);
                    iv.setImageResource(imageResIds.get(position));
                    if (position == imageResIds.size() - 1) {
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                } catch (Exception e) {

                } catch (OutOfMemoryError me) {

                } catch (Throwable t) {

                }

                return view;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }
        };

        // Only the last page (index 7) or any later index makes the bottom bar visible. Every
        // earlier page hides it.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mbtm_can.setVisibility(View.GONE);
                        break;

                    case 1:
                        mbtm_can.setVisibility(View.GONE);
                        break;

                    case 2:
                        mbtm_can.setVisibility(View.GONE);
                        break;

                    case 3:
                        mbtm_can.setVisibility(View.GONE);
                        break;

                    case 4:
                        mbtm_can.setVisibility(View.GONE);
                        break;

                    case 5:
                        mbtm_can.setVisibility(View.GONE);
                        break;

                    case 6:
                        mbtm_can.setVisibility(View.GONE);
                        break;

                    case 7:
                        mbtm_can.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mbtm_can.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Animates the button in, then starts the countdown from blockCount seconds.
     */
    private void displayButtonInfo(int blockCount) {
        button_left_one.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        button_left_one.startAnimation(animation);


        blockerProgress = blockCount;
        blockSubmit();
    }

    private void blockSubmit() {
        String.format("%1d mmp ", blockerProgress);
        // Example with blockerProgress 3: the button shows 3, then 2, then 1, one second apart.
        // The next run sees 0, enables the button and leaves the count at -1. No further post is
        // made after that.
        boolean shouldBlock = (blockerProgress > 0) ? true : false;
        if (shouldBlock) {
            button_left_one.setClickable(false);
            button_left_one.setTextColor(getResources().getColorStateList(R.color.nearby_submit_font_color_selector));
            button_left_one.setBackgroundResource(R.drawable.common_btn_rect_selectors);
            button_left_one.setText(blockerProgress + "秒之后可填写申请资料");
            // Schedules the next tick. The chain stops on the first run that finds the count at 0
            // or below.
            handler.postDelayed(submitBlocker, 1000);
        } else {
            button_left_one.setClickable(true);
            button_left_one.setTextColor(getResources().getColorStateList(R.color.nearby_submit_font_color_gray_selector));
            button_left_one.setBackgroundResource(R.drawable.common_btn_rect_gray_selector);
            button_left_one.setText("下一步");
        }
        // The decrement comes after the check, so the text shown always matches the value that was
        // just tested.
        --blockerProgress;
    }

    @Override
    public void finish() {
        super.finish();
        // Reverses the slide_up used when the screen opened.
        overridePendingTransition(R.anim.do_nothing, R.anim.slide_down);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.button_left_one:
                Intent intent = new Intent(this, ApplyCourierActivity.class);
                startActivity(intent);
                // Finishing here keeps the study screen out of the back stack once the user moves
                // on.
                finish();
                break;
            case R.id.right_title:
                openActivity(ReadAgreementActivity.class);
                break;
            default:
                break;
        }
    }

}
