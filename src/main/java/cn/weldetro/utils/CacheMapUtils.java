/*
 * Keeps values in a static in-memory map and writes each one through to PreferenceHelper. Reads
 * use the map first and fall back to PreferenceHelper.
 */
package cn.weldetro.utils;

import android.text.TextUtils;

import cn.weldetro.common.modules.preference.PreferenceHelper;

import java.util.HashMap;

/**
 * 
 * 功 能：对Map的二次封装
 * 
 */

public class CacheMapUtils {
	private static HashMap<String, Object> mCacheMap = new HashMap<String, Object>();

	public static void put(String key, Object object) {
		// A null or empty key throws before anything is stored.
		if(TextUtils.isEmpty(key)){
			throw new IllegalMonitorStateException("CacheMapUtils 不能存储 key为null或者“”");
		}
		mCacheMap.put(key, object);
		PreferenceHelper.put(key, object);
	}

	public static Object get(String key, Object defaultValue) {
		return mCacheMap.containsKey(key) ? mCacheMap.get(key) : PreferenceHelper.get(key, defaultValue);
	}
}
