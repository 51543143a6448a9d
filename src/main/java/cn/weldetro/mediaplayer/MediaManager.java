/*
 * Keeps at most one player per media type in a static map, built lazily from the context passed to
 * init. Callers obtain a player by type; this resets it if it is playing and installs their
 * listener. Activity pause and resume are forwarded only to players flagged as attached. The
 * release calls free players but leave their map entries in place. init must run before the first
 * player is built, because creation passes the stored context to MediaSound.
 */
package cn.weldetro.mediaplayer;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 媒体管理器
 */
public class MediaManager {
    private MediaManager() {
    }

    public static Map<Integer, MediaImp> map = new HashMap<Integer, MediaImp>();
    private static Context mContext;
    /**
     * 音频
     */
    public static final int MEDIA_TYPE_VOICE = 1;
    /**
     * 播报
     */
    public static final int MEDIA_TYPE_BROADCAST = 2;


    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Returns the cached player for type and creates it on first request. VOICE players follow the
     * activity lifecycle and BROADCAST players do not. Any other type creates nothing, so the
     * method returns null.
     */
    private static synchronized MediaImp createMediaPlayer(int type) {
        switch (type) {
            case MEDIA_TYPE_VOICE:
                if (!map.containsKey(MEDIA_TYPE_VOICE)) {
                    MediaImp mediaPlayer = new MediaSound(mContext);
                    mediaPlayer.setIsAttachedOnActivity(true);
                    map.put(MEDIA_TYPE_VOICE, mediaPlayer);
                }
                break;
            case MEDIA_TYPE_BROADCAST:
                if (!map.containsKey(MEDIA_TYPE_BROADCAST)) {
                    MediaImp mediaPlayer = new MediaSound(mContext);
                    mediaPlayer.setIsAttachedOnActivity(false);
                    map.put(MEDIA_TYPE_BROADCAST, mediaPlayer);
                }
                break;
        }
        return map.get(type);
    }

    /**
     * @param type 要得到的播放器类型
     * @return
     */
    public static synchronized MediaImp obtainMediaPlayer(int type, MediaCallBackImp listener) {
        MediaImp mediaPlayer = createMediaPlayer(type);
        // Only a player that is currently playing is reset, which sends STATA_NORMAL to the
        // outgoing listener; setMediaListener then sends NORMAL to that listener again before
        // replacing it.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.reset();
        }
        mediaPlayer.setMediaListener(listener);
        return mediaPlayer;
    }

    public static MediaImp obtainMediaPlayer(int type) {
        return obtainMediaPlayer(type, null);
    }

    /**
     * 不use Listener
     *
     * @param type
     * @return
     */
    public static MediaImp getMediaPlayer(int type) {
        // Returns the shared player without touching its listener or current playback.
        return createMediaPlayer(type);
    }

    public static void onActivityPause() {
        Integer key = null;
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            key = (Integer) iterator.next();
            if (map.get(key).isAttachedOnActivity()) {
                map.get(key).onActivityPause();
            }
        }
    }

    public static void onActivityResume() {
        Integer key = null;
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            key = (Integer) iterator.next();
            if (map.get(key).isAttachedOnActivity()) {
                map.get(key).onActivityResume();
            }
        }
    }

    public static void releaseAll() {
        Integer key = null;
        for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
            key = (Integer) iterator.next();
            map.get(key).release();
        }
    }

    public static void release(int type) {
        if (map.containsKey(type)) {
            map.get(type).release();
        }
    }
}
