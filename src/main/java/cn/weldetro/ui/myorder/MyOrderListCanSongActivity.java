/*
 * Shows the user's orders of this kind on two pages, pending and completed, in a ViewPager tied to
 * a row of radio-button tabs. A click on a checked tab moves the pager, and each page change
 * checks the matching tab. Other code can post a page index to handler; CanSongMessageHandler
 * moves to that page when it is in range. MyOrderCanSongActivity returns here with "bid" and
 * "goodstype" extras.
 */
package cn.weldetro.ui.myorder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.weldetro.R;
import cn.weldetro.ui.base.SimpleActivity;

import java.util.ArrayList;

public class MyOrderListCanSongActivity extends SimpleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	ViewPager pager;
	RadioGroup tabGroup;
	CanSongPagerAdapter pagerAdapter;
	/**
	 * The order gives the page index: 0 pending, 1 completed.
	 */
	ArrayList<MyOrderCanSongListFragment> fragments = new ArrayList<MyOrderCanSongListFragment>(2);
	Handler handler = new CanSongMessageHandler(this);

	/**
	 * Titles and fragments are added in the same order, so page i gets the title of fragment i. An
	 * offscreen limit of 2 keeps both pages alive. The change listener is set after the first
	 * setCurrentItem, so the start page does not trigger a tab check.
	 */
	private void initPager() {
		this.pager = (ViewPager) findViewById(R.id.pager);
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		tabGroup.setOnCheckedChangeListener(this);

		ArrayList<String> names = new ArrayList<String>(2);
		names.add("pending");
		names.add("completed");
		fragments.add(MyOrderCanSongListFragment.newInstance("pending"));
		fragments.add(MyOrderCanSongListFragment.newInstance("completed"));

		pagerAdapter = new CanSongPagerAdapter(getSupportFragmentManager(), names, fragments);
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0, true);
		pager.setOnPageChangeListener(this);
	}

	/**
	 * Writes into the layout's own title view, link_to_title.
	 */
	@Override
	protected void setTitleText(int titleResId) {
		((TextView) findViewById(R.id.link_to_title)).setText(titleResId);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * requestFeature must come ahead of super.onCreate and setContentView. Only the back control
	 * and the two tabs get click handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_list_cansong);
		setTitleText(R.string.my_order_cansong);
		findViewById(R.id.link_to_back).setOnClickListener(this);
		findViewById(R.id.tab_pending).setOnClickListener(this);
		findViewById(R.id.tab_completed).setOnClickListener(this);

		initPager();
		overridePendingTransition(R.anim.wave, R.anim.zoomin);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Keeps the tab row in step with a page reached by swiping.
	 */
	@Override
	public void onPageSelected(int position) {
		int id = -1;
		switch (position) {
		case 0:
			id = R.id.tab_pending;
			break;
		case 1:
			id = R.id.tab_completed;
			break;
		default:
			id = R.id.tab_cancelled;
			break;
		}
		tabGroup.check(id);
	}

	/**
	 * A tab moves the pager only when the clicked view is a RadioButton that is now checked.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.link_to_back:
			finish();
			break;
		case R.id.tab_cancelled:
			if (v instanceof RadioButton && ((RadioButton) v).isChecked()) {
				pager.setCurrentItem(2, true);
			}
			break;
		case R.id.tab_pending:
			if (v instanceof RadioButton && ((RadioButton) v).isChecked()) {
				pager.setCurrentItem(0, true);
			}
			break;
		case R.id.tab_completed:
			if (v instanceof RadioButton && ((RadioButton) v).isChecked()) {
				pager.setCurrentItem(1, true);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/** The two list pages, titled by their list type. */
	static class CanSongPagerAdapter extends FragmentPagerAdapter {
		private final ArrayList<String> names;
		private final ArrayList<MyOrderCanSongListFragment> fragments;

		CanSongPagerAdapter(FragmentManager fm, ArrayList<String> names, ArrayList<MyOrderCanSongListFragment> fragments) {
			super(fm);
			this.names = names;
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the fragment built in initPager; FragmentPagerAdapter calls this only for
			// positions that have no fragment in the FragmentManager yet.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return names.get(position);
		}
	}

	/** A posted page index (0 pending, 1 completed) shows that page. */
	static class CanSongMessageHandler extends Handler {
		private final MyOrderListCanSongActivity activity;

		CanSongMessageHandler(MyOrderListCanSongActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Indexes outside 0 to 1 are ignored.
			if (msg.what >= 0 && msg.what < activity.fragments.size()) {
				activity.pager.setCurrentItem(msg.what, true);
			}
		}
	}
}
