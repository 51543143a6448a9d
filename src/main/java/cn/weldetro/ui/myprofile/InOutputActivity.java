/*
 * Pages between an income list and an output list and keeps a two-button tab group in step with
 * the pager in both directions. A tab click moves the pager, and a finished swipe calls
 * onPageSelected, which checks the matching tab. onCreate and finish set paired slide and fade
 * transitions for entering and leaving.
 */
package cn.weldetro.ui.myprofile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldetro.R;
import cn.weldetro.ui.adapter2.FragmentPageAdapter;
import cn.weldetro.ui.base.SimpleActivity;

import java.util.ArrayList;

/**
 * Activity with two tabs, income and output, that pages between two InOutputFragment instances. Page
 * index and tab are linked: 0 is income, 1 is output.
 */
public class InOutputActivity extends SimpleActivity implements
		OnPageChangeListener, View.OnClickListener {
	ArrayList<Fragment> fragments = new ArrayList<Fragment>(2);
	private ViewPager pager;
	private RadioGroup tabGroup;
	private FragmentPageAdapter pagerAdapter;

	private void initPager() {
		pager = (ViewPager) findViewById(R.id.fr_pager);
		ArrayList<String> categories = new ArrayList<String>(2);
		categories.add("income");
		categories.add("output");
		// Fragments and titles are added in the same order, so in both lists page 0 is income and
		// page 1 is output.
		fragments.add(InOutputFragment.newInstance("income"));
		fragments.add(InOutputFragment.newInstance("output"));
		pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(),
				fragments, categories.toArray(new String[categories.size()]));
		// A limit of 2 covers the one other page, so neither fragment is destroyed when the tabs
		// switch.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0, true);
		pager.setOnPageChangeListener(this);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.alpha_enter, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.incomeTab:
			// The pager moves only when the tapped button ended up checked.
			if (v instanceof RadioButton) {
				if (((RadioButton) v).isChecked()) {
					pager.setCurrentItem(0, true);
				}
			}
			break;
		case R.id.outputTab:
			if (v instanceof RadioButton) {
				if (((RadioButton) v).isChecked()) {
					pager.setCurrentItem(1, true);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or the framework throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_in_ouput);
		tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
		findViewById(R.id.incomeTab).setOnClickListener(this);
		findViewById(R.id.outputTab).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		initPager();
		overridePendingTransition(R.anim.slide_right_in, R.anim.alpha_enter);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int position) {
		int checkedId;
		if (position == 0) {
			checkedId = R.id.incomeTab;
		} else if (position == 1) {
			checkedId = R.id.outputTab;
		} else {
			// Any position beyond the two pages falls back to the income tab.
			checkedId = R.id.incomeTab;
		}
		tabGroup.check(checkedId);
	}
}
