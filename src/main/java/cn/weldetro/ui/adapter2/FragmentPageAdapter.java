/*
 * Keeps the fragment list and title array exactly as given. Page i is fragments.get(i) with title
 * titles[i], so the array needs at least as many entries as the list. onPageSelected is not a
 * pager callback: code listening to the ViewPager must call it, and it passes the position on only
 * when an extra listener is set.
 */
package cn.weldetro.ui.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments with their tab titles; onPageSelected passes the page on
 * to the extra page change listener.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {

    public interface ExtraPageChangeListener {
        void onPageSelected2(int pos);
    }

    private final List<Fragment> fragments;
    private final String[] titles;
    private ExtraPageChangeListener extraPageChangeListener;

    public FragmentPageAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setExtraPageChangeListener(ExtraPageChangeListener listener) {
        this.extraPageChangeListener = listener;
    }

    public void onPageSelected(int position) {
        if (extraPageChangeListener != null) {
            extraPageChangeListener.onPageSelected2(position);
        }
    }
}
