// Stand-in for Flyco FlycoTabLayout: a tab strip that follows and drives a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class SlidingTabLayout extends TabStrip {

    private ViewPager viewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unchecked here; FlycoTabLayout throws unless the titles match the page count.
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        viewPager = vp;
        setTitles(titles);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        showTab(vp.getCurrentItem());
    }

    @Override
    void onTabClicked(int position) {
        viewPager.setCurrentItem(position);
    }
}
