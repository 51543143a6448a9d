/*
 * Gathers device and app details once, at construction: screen size in pixels, OS release, model
 * name, the version of a hard-coded package, and a device identifier. The identifier and a push
 * client id are kept in the default shared preferences through readCacheString and saveCache. Once
 * the identifier is chosen, it stays the same across launches. The other setters change only the
 * in-memory copy.
 */
package cn.weldetro.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.weldetro.RrkdApplication;

import java.util.Random;

public class DeviceInfo {

	private int versionCode;
	private String versionName;
	private float screen_width;
	private float screen_height;
	private String versionsdk;
	private String phoneName;
	private String gt_cliendid;
	private String udid;
	/**
	 * Set first in the constructor, because every cache read and write goes through it.
	 */
	private SharedPreferences preferences;
	
	public String getGtcliendid() {
		return gt_cliendid;
	}

	public void setGtcliendid(String gt_cliendid) {
		this.gt_cliendid = gt_cliendid;
		// Unlike the other setters, this one also writes the value to preferences, so the
		// constructor can restore it on the next launch.
		saveCache("gt_cliendid",gt_cliendid);
	}
	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getVersionsdk() {
		return versionsdk;
	}

	public void setVersionsdk(String versionsdk) {
		this.versionsdk = versionsdk;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public float getScreen_width() {
		return screen_width;
	}

	public void setScreen_width(float screen_width) {
		this.screen_width = screen_width;
	}

	public float getScreen_height() {
		return screen_height;
	}

	public void setScreen_height(float screen_height) {
		this.screen_height = screen_height;
	}

	public DeviceInfo(Context mContext) {
		
		String pName = "cn.weldetro";
		
		preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		// Raw pixel counts of the default display, taken once at construction.
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;

		versionsdk = Build.VERSION.RELEASE;
		if (TextUtils.isEmpty(versionsdk)) {
			// Null or empty values become the literal text "null", so the constructor never leaves
			// these fields empty.
			versionsdk = "null";
		}

		phoneName = Build.MODEL;
		if (TextUtils.isEmpty(phoneName)) {
			phoneName = "null";
		}
		try {
			PackageInfo pinfo;
			pinfo = mContext.getPackageManager().getPackageInfo(pName,
					PackageManager.GET_CONFIGURATIONS);
			versionCode = pinfo.versionCode;
			versionName = pinfo.versionName;
			
			// These reads sit inside the try, so if the package lookup fails, both fields stay
			// null instead of taking the cached values.
			udid = readCacheString("udid");
			gt_cliendid = readCacheString("gt_cliendid");
			if(TextUtils.isEmpty(udid)){
				TelephonyManager tm = (TelephonyManager) RrkdApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			    try {
			    	udid = tm.getDeviceId();
			    } catch (SecurityException e) {
			    	e.printStackTrace();
			    }
			    if(TextUtils.isEmpty(udid)){
			    	// Used when there is no stored id and no device id. It joins the prefix, the
			    	// current millis and a digit from 0 to 7; for example, millis 1000 and digit 5
			    	// give "udid10005".
			    	udid = "udid"+System.currentTimeMillis()+new Random().nextInt(8);
			    }
			    // Stored at once, so later launches take the cached branch and keep the same id.
			    saveCache("udid",udid);
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
	
	public String readCacheString(String key){
		// Returns "" for a missing key, which the constructor treats as not yet set.
		return preferences.getString(key, "");
	}
	
	public void saveCache(String key, String value){
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(key, value).commit();
	}
	
}
