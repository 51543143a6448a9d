/*
 * Builds the two pages of a send-order pager, a state page and a detail page, from either an
 * OrderEntryEx or a BuyEntry, with dataType choosing which. getItem creates page 0 as a
 * MySendStateFragment carrying both entries and dataType, and page 1 as a detail fragment picked
 * by dataType. instantiateItem then swaps the state page for a MyCanceledSendStateFragment under
 * the same tag when the order meets the cancel-and-paid conditions. Returning POSITION_NONE makes
 * the pager rebuild its pages on every notifyDataSetChanged.
 */
package cn.weldetro.ui.myprofile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import cn.weldetro.model.BuyEntry;
import cn.weldetro.model.OrderEntryEx;
import cn.weldetro.ui.myorder.MySendDetailFragment;
import cn.weldetro.ui.myshop.MySendDetailBuyFragment;
import cn.weldetro.ui.base.SimpleFragment;

public class MySendFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Compared with orderEntry.getPaytypenum() when deciding whether to show the canceled-state
	 * page.
	 */
	private static final String TYPE_PAY_BY_BALANCE_AND_WX = "4";
	private static final int STATE_ORDER_CANCELED = 5;//订单取消
	/**
	 * Static and not final, so a change here alters getCount for every instance.
	 */
	protected static int TAB_COUNT = 2;
	private OrderEntryEx orderEntry;
	private BuyEntry buyEntry;
	/**
	 * Set only by the OrderEntryEx constructor; instantiateItem uses it for the replacement
	 * transaction.
	 */
	private FragmentManager fm;
	private String dataType;

	public MySendFragmentAdapter(FragmentManager fm, OrderEntryEx orderEntry,
			String dataType) {
		super(fm);
		this.fm = fm;
		this.orderEntry = orderEntry;
		this.dataType = dataType;
	}

	public MySendFragmentAdapter(FragmentManager fm, BuyEntry buyEntry,
			String dataType) {
		super(fm);
		this.buyEntry = buyEntry;
		this.dataType = dataType;
	}

	@Override
	public Fragment getItem(int id) {
		// Any id other than 0 or 1 returns null.
		Fragment fragment = null;
		switch (id) {
		case 0:
			fragment = new MySendStateFragment();
			Bundle bundle0 = new Bundle();
			bundle0.putSerializable("orderEntry", this.orderEntry);
			bundle0.putSerializable("buyEntry", buyEntry);
			bundle0.putString("extral_book_type", this.dataType);
			fragment.setArguments(bundle0);

			break;
		case 1:
			// Only "1" selects the order-based detail; any other value, null included, uses
			// buyEntry.
			if ("1".equals(this.dataType)) {
				fragment = new MySendDetailFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("entry", this.orderEntry);
				fragment.setArguments(bundle1);
			} else {
				fragment = new MySendDetailBuyFragment();
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("entry", this.buyEntry);
				fragment.setArguments(bundle1);
			}
			break;
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass either reuses the fragment already held under this position's tag or
		// calls getItem.
		Fragment fragment = (Fragment) super.instantiateItem(container,
				position);
		// Kept so the replacement is added under the same tag, letting the superclass find it
		// again for this position.
		String tag = fragment.getTag();
		// 找到订单取消状态视图
		if ("1".equals(this.dataType)
				&& TYPE_PAY_BY_BALANCE_AND_WX.equals(orderEntry
						.getPaytypenum())
				&& orderEntry.getStatus() == STATE_ORDER_CANCELED
				&& "1".equals(orderEntry.getIspay())) {
			// Only the state page is swapped; the detail page passes through unchanged.
			if (fragment instanceof MySendStateFragment) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragment);
				fragment = new MyCanceledSendStateFragment();
				Bundle bundle0 = new Bundle();
				bundle0.putSerializable("orderEntry", this.orderEntry);
				bundle0.putString("extral_book_type", dataType);
				fragment.setArguments(bundle0);
				ft.add(container.getId(), fragment, tag);
				ft.attach(fragment);
				ft.commit();
			}
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces the pager to drop and re-instantiate every page on each data-set change.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}
}
