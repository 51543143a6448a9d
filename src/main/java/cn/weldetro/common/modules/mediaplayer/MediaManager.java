/*
 * Keeps one shared MediaSound per media type in a static map, created on first request from the
 * context stored by init or setup, so setup must run before any player is requested. Voice players
 * are created attached to the activity lifecycle; broadcast players are not. obtainMediaPlayer
 * resets a playing instance and swaps its listener, while getMediaPlayer returns it untouched.
 */
package cn.weldetro.common.modules.mediaplayer;

import android.content.Context;

import cn.weldetro.common.modules.BaseModule;

import java.util.HashMap;
import java.util.Map;

public class MediaManager extends BaseModule {

	public static final int MEDIA_TYPE_VOICE = 1;
	public static final int MEDIA_TYPE_BROADCAST = 2;

	private static Context mContext;
	private static MediaManager mMediaManager;
	public static Map<Integer, MediaImp> map = new HashMap<>();

	private MediaManager() {
	}

	/**
	 * 获取MediaManager的单例对象
	 *
	 * @return
	 */
	public static synchronized MediaManager getInstance() {
		if (mMediaManager == null) {
			mMediaManager = new MediaManager();
		}
		return mMediaManager;
	}

	/**
	 * 初始化配置
	 *
	 * @param context
	 */
	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * Any type other than the two constants leaves the map unchanged and returns null.
	 */
	private static synchronized MediaImp createMediaPlayer(int type) {
		switch (type) {
			case MEDIA_TYPE_VOICE:
				if (!map.containsKey(type)) {// 声音媒体
					MediaImp mediaImp = new MediaSound(mContext);
					mediaImp.setIsAttachedOnActivity(true);
					map.put(type, mediaImp);
				}
				break;
			case MEDIA_TYPE_BROADCAST:
				if (!map.containsKey(type)) {// 广播类声音媒体
					MediaImp mediaImp = new MediaSound(mContext);
					mediaImp.setIsAttachedOnActivity(false);
					map.put(type, mediaImp);
				}
				break;
			default:
				break;
		}
		return map.get(type);
	}

	/**
	 * 获取一个有无界面管理的音频播放器
	 *
	 * @param type
	 * @return MediaImp
	 */
	public synchronized static MediaImp obtainMediaPlayer(int type, MediaCallBackImp listener) {

		MediaImp mediaPlayer = createMediaPlayer(type);

		// Precondition: type must be one of the two constants, otherwise mediaPlayer is null here.
		if (mediaPlayer.isPlaying()) {
			// reset reports STATA_NORMAL to the old listener before it is replaced.
			mediaPlayer.reset();
		}
		mediaPlayer.setMediaListener(listener);
		return mediaPlayer;
	}

	/**
	 * 获取一个有无界面管理的音频播放器
	 *
	 * @param type
	 * @return MediaImp
	 */
	public static MediaImp obtainMediaPlayer(int type) {
		return obtainMediaPlayer(type, null);
	}

	public static MediaImp getMediaPlayer(int type) {
		return createMediaPlayer(type);
	}

	/**
	 * Only players flagged as attached are paused; MediaSound stops playback and unregisters its
	 * proximity listener.
	 */
	public static void onActivityPause() {
		for (Integer key : map.keySet()) {// 与Activity关联的播放器
			if (map.get(key).isAttachedOnActivity()) {
				map.get(key).onActivityPause();
			}
		}
	}

	public static void onActivityResume() {
		for (Integer key : map.keySet()) {// 与Activity关联的播放器
			if (map.get(key).isAttachedOnActivity()) {
				map.get(key).onActivityResume();
			}
		}
	}

	/**
	 * Entries stay in the map after release; a released MediaSound builds a new MediaPlayer on its
	 * next reset.
	 */
	public static void releaseAll() {
		for (Integer key : map.keySet()) {
			map.get(key).release();
		}
	}

	public static void release(int key) {
		if (map.containsKey(key)) {
			map.get(key).release();
		}
	}

	@Override
	public void release() {
		super.release();
		releaseAll();
	}

	@Override
	public void setup(Context context) {
		super.setup(context);
		init(context);
	}
}
