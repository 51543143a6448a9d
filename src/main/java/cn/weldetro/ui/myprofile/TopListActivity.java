/*
 * Shows two ranking lists, "sendrank" and "courierrank", as TopListFragment pages in a ViewPager
 * under two radio tabs. onCreate asks for no title bar before super.onCreate, sets the layout and
 * title, and then initPager builds the fragments and adapter. A swipe checks the matching tab
 * through onPageSelected, and a tap on a tab moves the pager through onClick, while
 * onCheckedChanged does nothing.
 */
package cn.weldetro.ui.myprofile;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.adapter2.FragmentPageAdapter;
import cn.weldetro.ui.base.SimpleActivity;

import java.util.ArrayList;

public class TopListActivity extends SimpleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    ViewPager pager;
    FragmentPageAdapter pagerAdapter;
    RadioGroup tabGroup;
    /**
     * Filled by initPager in page order: index 0 is the send rank, index 1 the courier rank.
     */
    ArrayList<Fragment> tabs = new ArrayList<Fragment>(3);
    TextView titleView;
    Handler sendRankHandler = new SendRankHandler(this);
    public Handler courierRankHandler = new CourierRankHandler(this);

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        tabGroup = (RadioGroup) findViewById(R.id.radioSR);
        tabGroup.setOnCheckedChangeListener(this);

        // Same order as tabs, since the adapter pairs a title with the fragment at the same index.
        ArrayList<String> titles = new ArrayList<String>(3);
        titles.add("sendrank");
        titles.add("courierrank");

        tabs.add(TopListFragment.newInstance("sendrank"));
        tabs.add(TopListFragment.newInstance("courierrank"));
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), tabs, titles.toArray(new String[titles.size()]));
        // With a limit above the page count neither fragment is destroyed when switching pages.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0, true);
        pager.setOnPageChangeListener(this);

    }

    @Override
    protected void setTitleText(int resId) {
        // Writes tvTitle, not the tvTitle1 view held in the titleView field.
        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(resId);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.push_right_out);
    }

    /**
     * Tab changes are handled in onClick instead, so check() called from onPageSelected does not
     * move the pager again.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                this.finish();
                break;
            case R.id.sendTab:
                // The pager moves only if the tapped button ends up checked: a tap on courierTab
                // shows page 1.
                if (v instanceof RadioButton) {
                    RadioButton tab = (RadioButton) v;
                    if (tab.isChecked()) {
                        pager.setCurrentItem(0, true);
                    }
                }
                break;
            case R.id.courierTab:
                if (v instanceof RadioButton) {
                    RadioButton tab = (RadioButton) v;
                    if (tab.isChecked()) {
                        pager.setCurrentItem(1, true);
                    }
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // A window feature must be requested before any content is set, hence before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_ranklist);
        setTitleText(R.string.title_order_ranking);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.sendTab).setOnClickListener(this);
        findViewById(R.id.courierTab).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle1);

        initPager();
        overridePendingTransition(R.anim.push_right_in, R.anim.hold);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 1 checks sendTab.
        int radioId = R.id.sendTab;
        if (position == 0) {
            radioId = R.id.sendTab;
        } else if (position == 1) {
            radioId = R.id.courierTab;
        }
        tabGroup.check(radioId);
    }

    /** Handler of the send-rank page; nothing posts to it in this version. */
    static class SendRankHandler extends Handler {
        SendRankHandler(TopListActivity activity) {
        }
    }

    /** Handler of the courier-rank page; nothing posts to it in this version. */
    static class CourierRankHandler extends Handler {
        CourierRankHandler(TopListActivity activity) {
        }
    }
}
