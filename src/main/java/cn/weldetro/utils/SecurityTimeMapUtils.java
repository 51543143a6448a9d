/*
 * Keeps per-key expiry timestamps in one static HashMap shared by every caller. obtainSecurityTime
 * creates or renews a record, isEffectivityKey tests whether a key's expiry is still ahead of the
 * clock, remove drops it, and RecordTime.getSecurityTime gives the whole seconds left. Expired
 * records stay in the map until the next obtainSecurityTime or remove call for that key. The map
 * has no locking.
 */
package cn.weldetro.utils;

import java.util.HashMap;

public class SecurityTimeMapUtils {

    public static HashMap<String, RecordTime> mSecurityTimeMap = new HashMap<String, RecordTime>();

    /**
     * These type codes are stored in RecordTime.type; nothing in this class branches on them.
     */
    public static final int REQUEST_CODE_TYPE_VOICE = 1;
    public static final int REQUEST_CODE_TYPE_MSG = 2;

    public static RecordTime obtainSecurityTime(String key, int type, long securityTime) {
        if (!mSecurityTimeMap.containsKey(key)) {
            RecordTime time = new RecordTime(type, securityTime);
            mSecurityTimeMap.put(key, time);
        }

        // An existing entry is kept only while its expiry is still ahead. An unexpired key returns
        // the old record and ignores the new type and securityTime; once the expiry has passed, a
        // fresh record replaces it.
        if (mSecurityTimeMap.get(key).getTime() < System.currentTimeMillis()) {
            RecordTime time = new RecordTime(type, securityTime);
            mSecurityTimeMap.put(key, time);
        }

        return mSecurityTimeMap.get(key);
    }

    public static RecordTime obtainSecurityTime(String key, int type) {
        // The default expiry is one minute from now: 60 * 1000 = 60000 ms added to
        // currentTimeMillis.
        return obtainSecurityTime(key, type, System.currentTimeMillis() + 60 * 1000);
    }

    public static RecordTime remove(String key) {
        if (mSecurityTimeMap.containsKey(key)) {
            return mSecurityTimeMap.remove(key);
        } else {
            return null;
        }
    }

    public static boolean isEffectivityKey(String key) {
        if (mSecurityTimeMap.containsKey(key)) {
            RecordTime time = mSecurityTimeMap.get(key);
            // The comparison is strict, so a record whose time equals the current millisecond
            // already counts as expired.
            if (System.currentTimeMillis() < time.getTime()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Mutable expiry record: time is an absolute epoch-millisecond deadline, not a duration.
     */
    public static class RecordTime {
        public long time;
        public int type;

        public RecordTime(int type, long time) {
            this.time = time;
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * 获取剩余的安全时间（秒）
         *
         * @return
         */
        public int getSecurityTime() {
            long t = System.currentTimeMillis();
            if (time > t) {
                // Integer division truncates, so 59999 ms left gives 59, and a deadline at or
                // before now gives 0.
                return (int) ((time - t) / 1000);
            }
            return 0;
        }
    }
}
