/*
 * Collects device facts once, at construction: screen size, OS release, model, this app's version,
 * a persistent device id and the push client id. The device id and push id are read from, and
 * written to, the default SharedPreferences through readCacheString and saveCache. The first run
 * stores a udid, and later constructions reuse that stored value.
 */
package cn.weldetro.model;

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
import cn.weldetro.common.util.SharedPreferenceUtil;

import java.util.Random;

/**
 * 运行设备相关信息
 */
public class DeviceInfo {

	/**
	 * Pixel counts copied from DisplayMetrics when the object is built; they do not change if the
	 * display later rotates.
	 */
	private float screenWidth;
	private float screenHeight;
	private int versionCode;
	private String versionName;
	private String versionsdk;
	private String phoneName;
	private String udid;
	/** 个推注册id **/
	private String gt_cliendid;

	/**
	 * The default SharedPreferences for the Context passed to the constructor, shared by
	 * readCacheString and saveCache.
	 */
	private SharedPreferences preferences;

	public float getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(float screenWidth) {
		this.screenWidth = screenWidth;
	}

	public float getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(float screenHeight) {
		this.screenHeight = screenHeight;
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

	public String getVersionsdk() {
		return versionsdk;
	}

	public void setVersionsdk(String versionsdk) {
		this.versionsdk = versionsdk;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getGtcliendid() {
		return gt_cliendid;
	}

	/**
	 * Also saves the value, so that the next DeviceInfo built reads it back in the constructor.
	 */
	public void setGtcliendid(String gt_cliendid) {
		this.gt_cliendid = gt_cliendid;
		saveCache("gt_cliendid", gt_cliendid);
	}

	public DeviceInfo(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		this.versionsdk = Build.VERSION.RELEASE;
		// An empty release or model string is replaced by the literal text "null", so these fields
		// are never empty.
		if (TextUtils.isEmpty(this.versionsdk)) {
			this.versionsdk = "null";
		}
		this.phoneName = Build.MODEL;
		if (TextUtils.isEmpty(this.phoneName)) {
			this.phoneName = "null";
		}

		// Looks up the fixed package name "cn.weldetro"; if it is not found, versionCode stays 0 and
		// versionName null.
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					"cn.weldetro", PackageManager.GET_CONFIGURATIONS);
			this.versionCode = pinfo.versionCode;
			this.versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Both ids come from the cache first; readCacheString gives "" for a key that was never
		// saved.
		this.udid = readCacheString("udid");
		this.gt_cliendid = readCacheString("gt_cliendid");

		// A new udid is produced only when nothing is cached, which keeps the id stable across
		// launches.
		if (TextUtils.isEmpty(udid)) {
			// The TelephonyManager comes from the application instance, not from the Context
			// passed in.
			TelephonyManager tm = (TelephonyManager) RrkdApplication
					.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			// A SecurityException, for example when the phone-state permission is missing, leaves
			// udid as it was, so the random fallback below takes over.
			try {
				this.udid = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			if (TextUtils.isEmpty(this.udid)) {
				// nextInt(8) yields 0 to 7 and is appended as text. For example, millis 123456789
				// with draw 3 gives "udid1234567893".
				this.udid = "udid" + System.currentTimeMillis()
						+ new Random().nextInt(8);
			}

			// Saves the id whether it came from the device or was generated, so that later
			// constructions skip this block.
			saveCache("udid", this.udid);
		}
	}

	/**
	 * Returns "" when the key is absent.
	 */
	public String readCacheString(String key) {
		return preferences.getString(key, "");
	}

	/**
	 * Stores the value as a String type through SharedPreferenceUtil, using this object's
	 * preferences.
	 */
	public void saveCache(String key, String value) {
		SharedPreferenceUtil.getInstance().saveValue(preferences, key, value,
				SharedPreferenceUtil.ValType.String);
	}

}
