/*
 * Shows three order lists, pending, completed and cancled, as ViewPager pages kept in step with a
 * radio tab row. findViews, run once from onCreate, builds the three list fragments and their
 * adapter and wires both directions. Swiping calls onPageSelected, which checks the matching tab.
 * Clicking a tab that ends up checked moves the pager. Screen transitions play when the screen
 * opens and when it finishes.
 */
package cn.weldetro.ui.myshop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.ui.widget.MyIndicator;

import java.util.ArrayList;

public class MyShoppingListActivity extends SimpleActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener    {
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private MyIndicator indicator;
    private TextView titleView;
    private OrderPagerAdapter pagerAdapter;
    /**
     * Populated once in findViews, and its order fixes the page index used by onPageSelected and
     * onClick.
     */
    ArrayList<MyShoppingListFragment> fragments = new ArrayList<MyShoppingListFragment>(3);

    /**
     * Runs once from onCreate after setContentView; fills the fragments list that the adapter and
     * the page indices rely on.
     */
    private void findViews() {

        titleView = (TextView) findViewById(R.id.tv_title_center);

        viewPager = (ViewPager) findViewById(R.id.order_viewpager);

        tabGroup = (RadioGroup) findViewById(R.id.activity_tab_layout);
        tabGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.activity_tab_layout_btn_pending).setOnClickListener(this);
        findViewById(R.id.activity_tab_layout_btn_completed).setOnClickListener(this);
        findViewById(R.id.activity_tab_layout_btn_cancled).setOnClickListener(this);


        // Titles are paired with fragments by index, so this order must match the fragments added
        // below.
        ArrayList<String> ordertypes = new ArrayList<String>(3);
        ordertypes.add("pending");
        ordertypes.add("completed");
        ordertypes.add("cancled");




        fragments.add(MyShoppingListFragment.newInstance("pending"));
        fragments.add(MyShoppingListFragment.newInstance("completed"));
        fragments.add(MyShoppingListFragment.newInstance("cancled"));


        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), ordertypes, fragments);
        // With three pages a limit of 3 keeps every page alive off screen, so switching tabs does
        // not rebuild a list.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, true);

        indicator = (MyIndicator) findViewById(R.id.indicator);
        // Registered after the adapter and current item are set, so the initial setCurrentItem
        // does not reach onPageSelected through this listener.
        viewPager.setOnPageChangeListener(this);
        indicator.setCount(ordertypes.size());

    }
    /**
     * Writes the title into tv_title instead of the base class's view, so onCreate's call lands in
     * this layout's title.
     */
    @Override
    protected void setTitleText(int resid) {
        ((TextView)findViewById(R.id.tv_title)).setText(resid);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Maps page index to tab: 0 is pending, 1 is completed, and any other index, e.g. 2, is
        // cancled.
        int checked_id = (i == 0 ? R.id.activity_tab_layout_btn_pending
                : (i == 1 ? R.id.activity_tab_layout_btn_completed : R.id.activity_tab_layout_btn_cancled));
        // check only triggers onCheckedChanged, which just logs, so this does not move the pager
        // back and cause a loop.
        tabGroup.check(checked_id);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out animation as the activity closes, matching the slide-in set in
        // onCreate.
        overridePendingTransition(R.anim.nothing, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn: {
                finish();
                break;
            }
            case R.id.activity_tab_layout_btn_pending:{
                // By the time the click listener runs the radio button is already checked, so this
                // moves the pager to page 0.
                if (v instanceof RadioButton && ((RadioButton) v).isChecked()) {
                    viewPager.setCurrentItem(0, true);
                }
                break;
            }
            case R.id.activity_tab_layout_btn_completed:{
                if (v instanceof RadioButton && ((RadioButton) v).isChecked()) {
                    viewPager.setCurrentItem(1, true);
                }
                break;
            }
            case R.id.activity_tab_layout_btn_cancled:{
                if (v instanceof RadioButton && ((RadioButton) v).isChecked()) {
                    viewPager.setCurrentItem(2, true);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before the content is set, so this comes before
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewpager);
        setTitleText(R.string.activity_order_list_title);
        findViewById(R.id.return_btn).setOnClickListener(this);
        Logger.log("MyShoppingActivity", "onCreate");




        findViews();
        // Slides the screen in from the right while the previous one stays still.
        overridePendingTransition(R.anim.push_right_in, R.anim.nothing);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Fires both for tab clicks and for the check call in onPageSelected; it only logs, paging
        // is handled elsewhere.
        Logger.log("MyShoppingActivity", "onCheckedChanged  -- " + checkedId);
    }

    /** The three list pages, titled by their list type. */
    static class OrderPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<String> names;
        private final ArrayList<MyShoppingListFragment> fragments;

        OrderPagerAdapter(FragmentManager fm, ArrayList<String> names, ArrayList<MyShoppingListFragment> fragments) {
            super(fm);
            this.names = names;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment built in findViews instead of creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Three, the size of the list filled in findViews.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the names list at the same index as the fragment.
            return names.get(position);
        }
    }
}
