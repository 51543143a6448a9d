/*
 * Keeps one MediaPlayerImpl per audio type in a static map, created on the first request using the
 * context stored by setContext or attachContext. That context must therefore be set before the
 * first player is made. play gets or creates the player for a type, resets it if it is playing,
 * and gives it the new listener. Audio starts only when the caller then calls play(url) on the
 * returned player.
 */
package cn.weldetro.common.modules.mediaplayer;

import android.content.Context;

import cn.weldetro.common.modules.ContextModule;

import java.util.HashMap;
import java.util.Map;

public class MediaPlayerManager extends ContextModule {
	public static final int AUDIO_ADV = 1;
	public static final int AUDIO_ORDER = 2;
	private static MediaPlayerManager instance;
	private static Context context2;
	public static Map<Integer, MediaPlayerApi> players = new HashMap<Integer, MediaPlayerApi>();

	private MediaPlayerManager() {
	}

	public static synchronized MediaPlayerManager getInstance() {
		if (instance == null) {
			instance = new MediaPlayerManager();
		}
		return instance;
	}

	public static void setContext(Context context) {
		context2 = context;
	}

	/**
	 * Shares the class lock with play and getInstance, so two threads asking for the same type do
	 * not both create a player.
	 */
	private static synchronized MediaPlayerApi getOrCreatePlayer(int audioType) {
		switch (audioType) {
		case AUDIO_ADV:
			if (!players.containsKey(audioType)) {
				MediaPlayerApi mediaImp = new MediaPlayerImpl(context2);
				mediaImp.setAttachedOnActivity(true);
				players.put(audioType, mediaImp);
			}
			break;
		case AUDIO_ORDER:
			if (!players.containsKey(audioType)) {
				MediaPlayerApi mediaImp = new MediaPlayerImpl(context2);
				mediaImp.setAttachedOnActivity(false);
				players.put(audioType, mediaImp);
			}
			break;
		}
		// For any type other than AUDIO_ADV or AUDIO_ORDER, nothing is created and this returns
		// null.
		return players.get(audioType);
	}

	public static synchronized MediaPlayerApi play(int audioType, PlayStateListener listener) {
		MediaPlayerApi mediaPlayer = getOrCreatePlayer(audioType);
		if (mediaPlayer.isPlaying()) {
			// reset stops the current clip and tells the old listener STATE_RESET; setListener
			// then tells it STATE_RESET once more.
			mediaPlayer.reset();
		}
		mediaPlayer.setListener(listener);
		return mediaPlayer;
	}

	public static MediaPlayerApi getPlayer(int audioType) {
		return getOrCreatePlayer(audioType);
	}

	@Override
	public void attachContext(Context context) {
		super.attachContext(context);
		MediaPlayerManager.setContext(context);
	}
}
