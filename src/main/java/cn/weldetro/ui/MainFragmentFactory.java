/*
 * Lazily creates one fragment per tab key and caches it in a static map, so later calls with the
 * same key return that same instance.
 */
package cn.weldetro.ui;

import android.support.v4.app.Fragment;

import cn.weldetro.ui.boutique.fragment.HelpBuyHomeFragment;
import cn.weldetro.ui.myshop.fragment.PublishMangFragment;

import java.util.HashMap;
import java.util.Map;

public class MainFragmentFactory {
	/**
	 * Static, so cached fragments are shared by every caller and outlive any single screen.
	 */
	private static Map<Integer,Fragment> mMap = new HashMap<>();
	/**
	 * 帮我送fragment
	 */
	public static final int KEY_SEND_FRAGMENT = 0;
	/**
	 * 帮我买fragment
	 */
	public static final int KEY_SHOP_FRAGMENT = 1;
	/**
	 * 厅堂fragment
	 */
	public static final int KEY_MANG_FRAGMENT = 2;
	/**
	 * 我的fragment
	 */
	public static final int KEY_WODE_FRAGMENT = 3;
	
	//fragment的个数
	public static int COUNT = 4;
	
	public static Fragment createFragment(int key){
		Fragment fragment = null;
		switch (key) {
		case KEY_SEND_FRAGMENT:
			if(!mMap.containsKey(key)){
				mMap.put(key, new SendOrderFragment());
			}
			break;
		case KEY_SHOP_FRAGMENT:
			if(!mMap.containsKey(key)){
				mMap.put(key, new HelpBuyHomeFragment());
			}
			break;
		case KEY_MANG_FRAGMENT:
			if(!mMap.containsKey(key)){
				mMap.put(key, new PublishMangFragment());
			}
			break;
		case KEY_WODE_FRAGMENT:
			if(!mMap.containsKey(key)){
				mMap.put(key, new PersonCenterFragment());
			}
			break;
		// Keys outside 0 to 3 cache nothing, so the lookup below returns null.
		default:
			break;
		}
		fragment = mMap.get(key);
		return fragment;
	}
}
