/*
 * Supplies five tab pages for a ViewPager. getItem builds a new fragment for positions 0 to 4,
 * each with a "tag" argument naming it. getCount reports TAB_COUNT. isDeliver is a separate check
 * of login state and the expresser role through the application instance.
 */
package cn.weldetro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.weldetro.RrkdApplication;

public class FragmentAdapter extends FragmentPagerAdapter {

	/**
	 * getCount returns this field directly. Raising it without adding matching cases makes getItem
	 * return null for the extra positions.
	 */
	protected static int TAB_COUNT = 5;

	public FragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment fgm = null;
		// FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
		// position yet, so each page is normally built once.
		switch (index) {
		case 0:
			// HomeActivity is a Fragment subclass despite its name.
			HomeActivity homeFragment = new HomeActivity();
			Bundle bdl0 = new Bundle();
			bdl0.putString("tag", "homeFragment");
			homeFragment.setArguments(bdl0);
			fgm = homeFragment;
			break;
		case 1:

			WaitDeliverFragment waitDeliverFragment = new WaitDeliverFragment();
			Bundle bdl1 = new Bundle();
			bdl1.putString("tag", "waitDeliverFragment");
			waitDeliverFragment.setArguments(bdl1);
			fgm = waitDeliverFragment;
			break;
		case 2:
			FightForDealsFragment fightForDealsFragment = new FightForDealsFragment();
			Bundle bdl2 = new Bundle();
			bdl2.putString("tag", "fightForDealsFragment");
			fightForDealsFragment.setArguments(bdl2);
			fgm = fightForDealsFragment;
			break;

		case 3:
			DeliveringFragment deliveringFragment = new DeliveringFragment();
			Bundle bdl3 = new Bundle();
			bdl3.putString("tag", "deliveringFragment");
			deliveringFragment.setArguments(bdl3);
			fgm = deliveringFragment;
			break;

		case 4:
			PersonCenterFragment myFragment = new PersonCenterFragment();
			Bundle bdl4 = new Bundle();
			bdl4.putString("tag", "myFragment");
			myFragment.setArguments(bdl4);
			fgm = myFragment;
			break;

		}
		return fgm;
	}

	/**
	 * Only delegates. FragmentPagerAdapter detaches the fragment here rather than removing it, so
	 * it can be reattached later.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}

	public boolean isDeliver() {
		// Both checks must pass; a user who is not logged in gets false whatever their role.
		if (RrkdApplication.getInstance().isLoggedIn()) {
			if (RrkdApplication.getInstance().getRrkdUserInfoManager().isExpresser()) {
				return true;
			}
		}
		return false;
	}

}
