/*
 * Hosts the main screen with two bottom tabs, home and nearby, above the sliding menu set up by
 * the base activity. The home fragment is added under tag "home" on first creation; the nearby
 * fragment is added under "near" on its first tab tap, and afterwards tab taps swap content by
 * attaching one fragment and detaching the other while the icons and backgrounds switch to show
 * the focused tab. A back press asks for a second press within three seconds before the app exits.
 */
package cn.weldetro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.weldetro.R;
import cn.weldetro.RrkdApplication;
import cn.weldetro.ui.base.BaseActivity;
import cn.weldetro.ui.nearby.NearbyListFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 首页(MainActivity) 菜单项(MenuFragment)
 */
public class MainActivity_sliding extends BaseActivity implements OnClickListener {
	private LinearLayout tabHome, tabNear;
	private ImageView homeIcon, nearIcon;
	FragmentManager fragmentManager;
	// 首页的视图
	private HomeActivity homeFragment;
	// 附近的视图
	private NearbyListFragment nearFragment;
	/**
	 * Time of the back press that last showed the exit toast; 0 until the first press.
	 */
	private long lastBackPress;
	// fragment Tag;
	private final String homeTag = "home";
	private final String nearTag = "near";

	private Fragment findFragment(String fragmentTag) {
		return fragmentManager.findFragmentByTag(fragmentTag);
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.tab_main_home:
			homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_home_focus));
			nearIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_my_normal));
			tabHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_bg_left_focus));
			tabNear.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_bg_right_normal));
			// Home is attached without a check because onCreate added it; nearby is detached only
			// if it was ever added.
			fragmentTransaction.attach(findFragment(homeTag));
			if (findFragment(nearTag) != null) {
				fragmentTransaction.detach(findFragment(nearTag));
			}
			fragmentTransaction.commit();
			break;
		case R.id.tab_main_near:
			homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_home_normal));
			nearIcon.setImageDrawable(getResources().getDrawable(R.drawable.tab_my_focus));
			tabHome.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_bg_right_normal));
			tabNear.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbar_bg_left_focus));
			if (findFragment(nearTag) != null) {
				fragmentTransaction.detach(findFragment(homeTag));
				fragmentTransaction.attach(findFragment(nearTag));
				fragmentTransaction.commit();
			} else {
				// First nearby visit: home is detached and nearFragment is added under the near
				// tag on the back stack; later visits find it by tag and reattach it.
				fragmentTransaction.detach(findFragment(homeTag));
				fragmentTransaction.add(R.id.content_frame, nearFragment, nearTag);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.f.a.g.b();
		com.f.a.g.a();
		homeFragment = new HomeActivity();
		nearFragment = new NearbyListFragment();
		setContentView(R.layout.activity_main_sliding);
		tabHome = (LinearLayout) findViewById(R.id.tab_main_home);
		tabNear = (LinearLayout) findViewById(R.id.tab_main_near);
		homeIcon = (ImageView) findViewById(R.id.tab_home_image_icon);
		nearIcon = (ImageView) findViewById(R.id.tab_near_image_icon);
		tabHome.setOnClickListener(this);
		tabNear.setOnClickListener(this);
		fragmentManager = this.getSupportFragmentManager();
		// On re-creation the fragment manager restores the fragments, so home is added only on a
		// fresh start.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.content_frame, homeFragment, "home");
			transaction.addToBackStack(null);
			transaction.commit();
		}
		setSlidingActionBarEnabled(true);
	}

	@Override
	protected void onDestroy() {
		RrkdApplication.getInstance().onMainDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A lastBackPress of 0 is replaced by Long.MAX_VALUE so the gap is huge and the first
			// press only shows the toast; presses at t and t+2000 ms give 2000 < 3000 and exit.
			long intervalTime = Math.abs((lastBackPress == 0 ? Long.MAX_VALUE : lastBackPress)
			        - System.currentTimeMillis());

			if (intervalTime < 3000) {
				RrkdApplication.getInstance().exitApp();
			} else {
				lastBackPress = System.currentTimeMillis();
				Toast.makeText(this, "亲，再按一次退出系统!", Toast.LENGTH_LONG).show();
			}
			// Back is always consumed here and never reaches the default handling.
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics session is paused and resumed along with the activity.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Location upload is started each time the activity becomes visible; onDestroy separately
		// notifies the application.
		RrkdApplication.getInstance().startLocationUpload();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
