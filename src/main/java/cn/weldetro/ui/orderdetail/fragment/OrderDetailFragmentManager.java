/*
 * Builds and caches the order detail fragments by tab position, choosing each fragment's class
 * from the title type given to opintion. The activity is expected to call opintion first and then
 * creatFragment per position. setData stores the latest order data and pushes it into every cached
 * fragment. Fragments created after data already exists get that data via setDataBeforeView, so it
 * reaches them once their view is made.
 */
package cn.weldetro.ui.orderdetail.fragment;

import cn.weldetro.ui.orderdetail.fragment.orderdetailbuy.OrderBuyDetailFragment;
import cn.weldetro.ui.orderdetail.fragment.orderdetailbuy.OrderBuyStatusFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 把fragment的创建集中管理起来
 */
public class OrderDetailFragmentManager {

	/**
	 * Stored by opintion but not read anywhere in this class.
	 */
	private String orderId;

	/**
	 * Decides which status and detail fragment classes are built; read only when a fragment is
	 * first created.
	 */
	private int titleType;

	private int userType;

	/**
	 * Latest data from setData; null until the first call, and then handed to fragments created
	 * later.
	 */
	private Object mData;

	/**
	 * Cache keyed by tab position; holds at most one fragment per position for the manager's
	 * lifetime.
	 */
	private Map<Integer, OrderDetailBaseFragment> fragments;

	public OrderDetailFragmentManager() {
		fragments = new HashMap<Integer, OrderDetailBaseFragment>();

	}

	/**
	 * orderdetail的初始化
	 *
	 * @param mOrderId         订单号
	 * @param currentTitleType title类型
	 * @param currentUserType  用户类型
	 */
	public void opintion(String mOrderId, int currentTitleType, int currentUserType) {
		// titleType must be set before creatFragment is called for positions 0 or 2, because a
		// fragment already cached keeps the class it was built with.
		this.orderId = mOrderId;
		this.titleType = currentTitleType;
		this.userType = currentUserType;
	}

	/**
	 * Pushes the new data to every fragment already created; fragments made later get it from
	 * creatFragment once their view is made.
	 */
	public void setData(Object data) {
		this.mData = data;

		// 更新fragment
		updateFragments();
	}

	/**
	 * 更新fragments
	 */
	private void updateFragments() {
		// Every cached entry is visited, whether or not its view exists yet.
		Set<Integer> keys = fragments.keySet();

		for (int key : keys) {

			OrderDetailBaseFragment fragment = fragments.get(key);
			fragment.setData(mData);
		}
	}

	/**
	 * 创建fragment,仅在第一次调用的时候，新建一个出来，然后缓存起来
	 * 以后都从缓存里面直接拿出来，更新数据即可
	 */
	public OrderDetailBaseFragment creatFragment(int position) {

		// Builds only on a miss. Whatever createFragmentByPosition returns is put in the cache,
		// including null, so a later call for that position returns the cached value without
		// building again.
		if (!fragments.containsKey(position)) {
			OrderDetailBaseFragment fragment = createFragmentByPosition(position);
			// A new fragment has no view yet, so the data is stashed rather than passed to setData
			// directly.
			if (fragment != null && mData != null) {
				fragment.setDataBeforeView(mData);
			}
			fragments.put(position, fragment);
		}
		return fragments.get(position);
	}

	/**
	 * 根据position选择一个fragment
	 */
	private OrderDetailBaseFragment createFragmentByPosition(int position) {
		OrderDetailBaseFragment fragment = null;

		// Position 0 is status, 1 is map, 2 is detail; any other position leaves fragment null.
		switch (position) {
			case 0:
				fragment = getOrderDetailBaseFragmentForStatus(fragment);
				break;
			case 1:
				fragment = getOrderDetailBaseFragmentForMap(fragment);
				break;
			case 2:
				fragment = getOrderDetailBaseFragmentForDetail(fragment);
				break;
		}

		return fragment;
	}

	/**
	 * The map fragment does not depend on titleType.
	 */
	private OrderDetailBaseFragment getOrderDetailBaseFragmentForMap(OrderDetailBaseFragment fragment) {
		fragment = new OrderMapFragment();
		return fragment;
	}

	/**
	 * 创建状态的fragment
	 */
	private OrderDetailBaseFragment getOrderDetailBaseFragmentForStatus(OrderDetailBaseFragment fragment) {

		// For example, titleType 1 gives the express status fragment, while 2 and 3 both give the
		// buy status fragment; any other value returns the null that was passed in.
		switch (titleType) {

			case 1: {
				fragment = new OrderExpressStatusFragment();
				break;
			}
			case 2: {
				fragment = new OrderBuyStatusFragment();
				break;
			}
			case 3: {
				fragment = new OrderBuyStatusFragment();
				break;
			}
		}

		return fragment;

	}


	/**
	 * 创建订单详情的fragment
	 */
	private OrderDetailBaseFragment getOrderDetailBaseFragmentForDetail(OrderDetailBaseFragment fragment) {

		// Same titleType mapping as the status tab: 1 is express detail, 2 and 3 are buy detail.
		switch (titleType) {

			case 1: {
				fragment = new OrderExpressDetailFragment();
				break;
			}
			case 2: {
				fragment = new OrderBuyDetailFragment();
				break;
			}
			case 3: {
				fragment = new OrderBuyDetailFragment();
				break;
			}
		}

		return fragment;

	}

}
