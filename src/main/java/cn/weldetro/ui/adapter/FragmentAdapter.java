/*
 * Supplies the main pager's fragments from MainFragmentFactory: the page count is the factory's
 * COUNT and each position is passed straight to createFragment. FragmentPagerAdapter keeps created
 * fragments in the FragmentManager and calls getItem only when a position has none yet.
 */
package cn.weldetro.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.weldetro.ui.MainFragmentFactory;

public class FragmentAdapter extends FragmentPagerAdapter {

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int id) {
        return MainFragmentFactory.createFragment(id);
    }

    @Override
    public int getCount() {
        return MainFragmentFactory.COUNT;
    }
}
