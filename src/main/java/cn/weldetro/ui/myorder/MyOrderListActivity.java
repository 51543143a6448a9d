/*
 * Hosts three order-list fragments, pending, completed and cancled, in a ViewPager tied to a row
 * of radio-button tabs. A click on a checked tab moves the pager, and each page change checks the
 * matching tab, so the two stay in step. Other code can switch the page by index through
 * postMessage, which is handled by ActivityMessageHandler. A new Intent re-reads the jump extra
 * and sends the "cn.abel.action.broadcast" broadcast with index 0.
 */
package cn.weldetro.ui.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyOrderListActivity extends SimpleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

	ViewPager pager;
	RadioGroup tabGroup;
	OrderPagerAdapter pagerAdapter;
	/**
	 * Taken from the "jump" extra in onCreate and again in onNewIntent; -1 when the extra is
	 * absent.
	 */
	public int jumpIndex = -1;

	/**
	 * Their order fixes the page index: 0 pending, 1 completed, 2 cancled.
	 */
	ArrayList<MyOrderListFragment> fragments = new ArrayList<MyOrderListFragment>(3);
	Handler handler = new ActivityMessageHandler(this);

	/**
	 * Names and fragments are added in the same order, so page i gets the title of fragment i. An
	 * offscreen limit of 3 keeps all three pages alive. The change listener is set after the first
	 * setCurrentItem, so the start page does not trigger a tab check.
	 */
	private void initPager() {
		this.pager = (ViewPager) findViewById(R.id.pager);
		tabGroup = (RadioGroup) findViewById(R.id.radioGroup);
		tabGroup.setOnCheckedChangeListener(this);

		ArrayList<String> names = new ArrayList<String>(3);
		names.add("pending");
		names.add("completed");
		names.add("cancled");

		fragments.add(MyOrderListFragment.newInstance("pending"));
		fragments.add(MyOrderListFragment.newInstance("completed"));
		fragments.add(MyOrderListFragment.newInstance("cancled"));

		pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), names, fragments);
		pager.setOffscreenPageLimit(3);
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

	/**
	 * Only indexes 0 to 2 change the page; the handler ignores the others.
	 */
	public void postMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * requestFeature must run before the content view is set, so it comes ahead of both
	 * super.onCreate and setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order_list);
		setTitleText(R.string.my_order);
		findViewById(R.id.link_to_back).setOnClickListener(this);
		findViewById(R.id.tab_pending).setOnClickListener(this);
		findViewById(R.id.tab_completed).setOnClickListener(this);
		findViewById(R.id.tab_cancelled).setOnClickListener(this);

		if (this.getIntent() != null) {
			jumpIndex = getIntent().getIntExtra("jump", -1);
		}
		initPager();
		overridePendingTransition(R.anim.wave, R.anim.zoomin);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * setIntent replaces the stored Intent, so the jump extra is read from the new one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setIntent(intent);
		if (this.getIntent() != null) {
			jumpIndex = getIntent().getIntExtra("jump", -1);
			Intent it = new Intent("cn.abel.action.broadcast");
			it.putExtra("index", 0);
			sendBroadcast(it);
			return;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Position 0 checks the pending tab, 1 the completed tab, and any other the cancelled tab.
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

	/** The three list pages, titled by their list type. */
	static class OrderPagerAdapter extends FragmentPagerAdapter {
		private final ArrayList<String> names;
		private final ArrayList<MyOrderListFragment> fragments;

		OrderPagerAdapter(FragmentManager fm, ArrayList<String> names, ArrayList<MyOrderListFragment> fragments) {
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

	/** A posted page index (0 pending, 1 completed, 2 cancled) shows that page. */
	static class ActivityMessageHandler extends Handler {
		private final MyOrderListActivity activity;

		ActivityMessageHandler(MyOrderListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Rejects negative and too-large indexes, so a bad message cannot pass an invalid page
			// to the pager.
			if (msg.what >= 0 && msg.what < activity.fragments.size()) {
				activity.pager.setCurrentItem(msg.what, true);
			}
		}
	}
}
