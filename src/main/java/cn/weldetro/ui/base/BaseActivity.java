/*
 * Base for screens with a sliding side menu: it places the menu fragment in the behind view,
 * styles the menu and lets an application setting enable or disable sliding. Subclasses call
 * super.onCreate before their own setup and get the menu already configured.
 */
package cn.weldetro.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.utils.ActivityHelper;
import cn.weldetro.ui.MenuFragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {

	protected Fragment contentFragment;
	private int titleRes = R.string.rrkd_caption;
	public static Handler menuHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(titleRes);
		setBehindContentView(R.layout.menu_frame);
		// MenuFragment is created only on a fresh start; after re-creation the fragment manager
		// has restored it, so it is looked up by its container id.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
			contentFragment = new MenuFragment();
			t.replace(R.id.menu_frame, contentFragment);
			t.commit();
		} else {
			contentFragment = this.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setSlidingEnabled(RrkdApplication.getInstance().isSlidingEnabled());
		// Static and rebuilt on each onCreate, so it always holds the menu of the most recently
		// created activity.
		menuHandler = new SlidingMenuHandler(this, sm);

		((RrkdApplication) getApplication()).onBaseActivityCreated();
		ActivityHelper.setup(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button is consumed with no action; every other item goes to the superclass.
		case android.R.id.home:
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
}
