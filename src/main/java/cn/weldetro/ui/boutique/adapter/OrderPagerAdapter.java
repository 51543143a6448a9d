/*
 * Serves a fixed list of fragments to a ViewPager, with each page index equal to its list index.
 * The list is kept as given, so its size is the page count.
 */
package cn.weldetro.ui.boutique.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the boutique order detail, one fragment per tab.
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks for positions 0 to getCount() - 1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
