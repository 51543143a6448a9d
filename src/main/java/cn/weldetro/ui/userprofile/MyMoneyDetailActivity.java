/*
 * Shows the user's money details on two swipeable pages, payments and recharges, each a
 * DetailFragment that fetches its list from the server for a chosen period. The top radio group
 * and the pager mirror each other: checking a tab moves the pager, and a page change checks the
 * matching tab and sets the period menu to that page's period. The action button toggles a
 * slide-in period menu over a dimmed panel. Choosing week or month sets the period on the current
 * page only, which reloads that page. Back closes an open menu before it leaves the screen.
 */
package cn.weldetro.ui.userprofile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldetro.common.modules.logger.Logger;
import cn.weldetro.R;
import cn.weldetro.model.MoneyInfoEntry;
import cn.weldetro.net.http.RrkdHttpStringResponse;
import cn.weldetro.ui.base.SimpleActivity;
import cn.weldetro.utils.RrkdHttpTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMoneyDetailActivity extends SimpleActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup tabGroup;
	private RadioGroup periodGroup;
	private ViewPager pager;
	private DetailPagerAdapter pagerAdapter;
	/**
	 * Index 0 is the pay page and 1 the recharge page; tab handling, applyPeriod and
	 * onPageSelected all rely on this order.
	 */
	private ArrayList fragments = new ArrayList(2);
	private View menuPanel;

	private void toggleMenu() {
		if (menuPanel.getVisibility() == View.VISIBLE) {
			hideMenu();
		} else {
			menuPanel.setVisibility(View.VISIBLE);
			periodGroup.setVisibility(View.VISIBLE);
			periodGroup.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in_right));
			menuPanel.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_in));
		}
	}

	private void hideMenu() {
		menuPanel.setVisibility(View.INVISIBLE);
		periodGroup.setVisibility(View.INVISIBLE);
		periodGroup.startAnimation(AnimationUtils.loadAnimation(
				MyMoneyDetailActivity.this, R.anim.slide_out_right));
		menuPanel.startAnimation(AnimationUtils.loadAnimation(
				MyMoneyDetailActivity.this, R.anim.fade_out));
	}

	private void applyPeriod(int periodType) {
		int curr = pager.getCurrentItem();
		// Only the visible page changes; the other page keeps its own period.
		DetailFragment fragment = (DetailFragment) fragments.get(curr);
		fragment.setPeriod(periodType);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.push_right_in);
	}

	@Override
	public void onBackPressed() {
		if (menuPanel.getVisibility() == View.VISIBLE) {
			hideMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.paylist:
			// The check stops a tab that onPageSelected has just checked from setting the same
			// page again.
			if (pager.getCurrentItem() != 0)
				pager.setCurrentItem(0, true);
			break;
		case R.id.rechargelist:
			if (pager.getCurrentItem() != 1)
				pager.setCurrentItem(1, true);
			break;
		// The week and month buttons belong to periodGroup, which shares this listener; 2 and 3
		// are the period codes DetailFragment sends to the server.
		case R.id.my_detail_week:
			setTitleRightInfo(R.string.my_money_detail_time_week);
			Logger.debug("MyMoneyDetailActivity", "checkedId -week-------------- " + checkedId);
			applyPeriod(2);
			break;
		case R.id.my_detail_month:
			setTitleRightInfo(R.string.my_money_detail_time_month);
			Logger.debug("MyMoneyDetailActivity", "checkedId =----------month-------------- " + checkedId);
			applyPeriod(3);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.action_btn:
			toggleMenu();
			break;
		// Tapping a period button also closes the menu. Tapping the one already checked fires no
		// check change, so it only closes the menu.
		case R.id.my_detail_week:
			toggleMenu();
			break;
		case R.id.my_detail_month:
			toggleMenu();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money_detail);
		setTitleText(R.string.my_money_detail_title);
		setTitleRightInfo(R.string.my_money_detail_time_week);
		pager = (ViewPager) findViewById(R.id.mymoneydetailus_pager);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.action_btn).setOnClickListener(this);
		tabGroup = (RadioGroup) findViewById(R.id.mymoneydetailus_radio);
		tabGroup.setOnCheckedChangeListener(this);
		// popup menu
		menuPanel = findViewById(R.id.menu2_panel);
		menuPanel.setOnTouchListener(new PanelTouchListener(this));
		periodGroup = (RadioGroup) findViewById(R.id.my_detail_time_selector);
		periodGroup.setOnCheckedChangeListener(this);
		periodGroup.findViewById(R.id.my_detail_week).setOnClickListener(this);
		periodGroup.findViewById(R.id.my_detail_month).setOnClickListener(this);
		// pager fragment
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the support FragmentPagerAdapter restores pages under tags
		// "android:switcher:<pager id>:<position>"; reusing them keeps this list pointing at the
		// fragments the pager actually shows, so applyPeriod reaches the live page.
		Fragment payFragment = fm.findFragmentByTag("android:switcher:" + R.id.mymoneydetailus_pager + ":0");
		Fragment rechargeFragment = fm.findFragmentByTag("android:switcher:" + R.id.mymoneydetailus_pager + ":1");
		fragments.add(payFragment != null ? payFragment : DetailFragment.newInstance("paylist"));
		fragments.add(rechargeFragment != null ? rechargeFragment : DetailFragment.newInstance("rechargelist"));
		pagerAdapter = new DetailPagerAdapter(fm, fragments);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// Entry transition; finish plays the matching exit transition.
		overridePendingTransition(R.anim.push_right_out, R.anim.hold);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (tabGroup != null) {
			if (position == 0) {
				RadioButton rb = (RadioButton) tabGroup.getChildAt(0);
				rb.setChecked(true);
			} else {
				RadioButton rb = (RadioButton) tabGroup.getChildAt(1);
				rb.setChecked(true);
			}

			// Equals position here, since the pager has already switched.
			int curr = pager.getCurrentItem();
			DetailFragment fragment = (DetailFragment) fragments.get(curr);
			int type = fragment.getPeriod();
			periodGroup.setVisibility(View.INVISIBLE);
			// Checking a button here fires onCheckedChanged, which sets the period on this page
			// again and reloads it whenever the check actually changes. For example, pay at week
			// and recharge at month: swiping to recharge checks month and reloads recharge with
			// period 3.
			if (type == 2) {
				RadioButton week = (RadioButton) periodGroup
						.findViewById(R.id.my_detail_week);
				week.setChecked(true);
			} else {
				RadioButton month = (RadioButton) periodGroup
						.findViewById(R.id.my_detail_month);
				month.setChecked(true);
			}

		}
	}

	/** A tap on the dimmed panel around the period menu closes the menu. */
	static class PanelTouchListener implements View.OnTouchListener {
		private final MyMoneyDetailActivity activity;

		PanelTouchListener(MyMoneyDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.hideMenu();
			}
			// Returning true consumes every touch, so nothing under the panel receives it while
			// the menu is shown.
			return true;
		}
	}

	/** The two list pages, in the order they were added. */
	static class DetailPagerAdapter extends FragmentPagerAdapter {
		private final List fragments;

		DetailPagerAdapter(FragmentManager fm, List fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * One money list (type "paylist" or "rechargelist") for a period: 2 the last week (the default),
	 * 3 the last month; a new period reloads the list.
	 */
	public static class DetailFragment extends ListFragment {
		private final ArrayList<MoneyInfoEntry> entries = new ArrayList<MoneyInfoEntry>();
		private MoneyDetailAdapter adapter;
		private String type;
		/**
		 * The default 2 matches the week label that onCreate puts in the title.
		 */
		private int period = 2;

		public static DetailFragment newInstance(String type) {
			DetailFragment fragment = new DetailFragment();
			Bundle args = new Bundle();
			args.putString("type", type);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The adapter only exists from here on, so a setPeriod call before this just stores
			// the period for the first load.
			type = getArguments().getString("type");
			adapter = new MoneyDetailAdapter(getActivity(), entries, type);
			setListAdapter(adapter);
			load();
		}

		public int getPeriod() {
			return period;
		}

		public void setPeriod(int period) {
			this.period = period;
			if (adapter != null) {
				load();
			}
		}

		private void load() {
			JSONObject json = new JSONObject();
			try {
				json.put("listtype", type);
				json.put("period", period);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each reply replaces the whole list. Replies that arrive after the fragment is
			// detached are dropped. A reply that is not valid JSON leaves the list empty, because
			// it was cleared first.
			RrkdHttpTools.C34_MyIncomeExpendDetail(getActivity(), null, json, new RrkdHttpStringResponse() {
				@Override
				public void onSuccess200(int statusCode, String responseString) {
					if (!isAdded()) {
						return;
					}
					try {
						entries.clear();
						entries.addAll(MoneyInfoEntry.parseJson(new JSONObject(responseString).optJSONArray("data")));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(int statusCode, String responseString) {
					if (isAdded()) {
						// On failure the server's response text becomes the list's empty text.
						setEmptyText(responseString);
					}
				}

				@Override
				public void onResponseProgress(int bytesWritten, int totalSize) {
				}
			});
		}
	}
}
