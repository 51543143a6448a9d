/*
 * Keeps key/value pairs in a static in-memory map and also hands every write to PreferenceHelper,
 * so reads can fall back to it for keys not held in memory.
 */
package cn.weldetro.utils;

import android.text.TextUtils;

import cn.weldetro.common.modules.preference.PreferenceHelper;

import java.util.HashMap;

public class CacheMap {
    private static HashMap<String, Object> cache=new HashMap<>();

    public static void cachePut(String key,Object value){
        // A null or empty key is rejected with an exception before either store is touched.
        if(TextUtils.isEmpty(key)){
            throw new IllegalMonitorStateException("CacheMapUtils 不能存储 key为null或者“”");
        }
        cache.put(key,value);
        PreferenceHelper.put(key, value);
    }
    public static Object cacheGet(String key,Object defVal){
        // containsKey is used, so a key stored with a null value returns null rather than defVal.
        return  cache.containsKey(key)?cache.get(key):PreferenceHelper.get(key,defVal);
    }
}
