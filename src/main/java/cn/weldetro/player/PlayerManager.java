/*
 * Keeps one shared player per id in the static players map and creates it on the first request: id
 * 1 is attached to the activity, id 2 is not. init must run before the first player is created,
 * because VoicePlayer takes its system services from the stored context.
 */
package cn.weldetro.player;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放器管理类
 */
public class PlayerManager {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}

	public static Map<Integer, AudioPlayer> players = new HashMap<Integer, AudioPlayer>();

	private synchronized static AudioPlayer getOrCreatePlayer(int id) {
		switch (id) {
		case 1:
			if (!players.containsKey(id)) {
				AudioPlayer mediaImp = new VoicePlayer(context);
				mediaImp.setAttachedOnActivity(true);
				players.put(id, mediaImp);
			}
			break;
		case 2:
			if (!players.containsKey(id)) {
				AudioPlayer mediaImp = new VoicePlayer(context);
				mediaImp.setAttachedOnActivity(false);
				players.put(id, mediaImp);
			}
			break;

		default:
			break;
		}
		// For any other id the result is whatever the public players map already holds, possibly
		// null.
		return players.get(id);
	}

	public synchronized static AudioPlayer play(int id, PlayStateListener listener) {
		AudioPlayer mediaPlayer = getOrCreatePlayer(id);

		// A player that is still playing is reset, and its old listener is told 0, before the new
		// listener takes over.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.reset();
		}
		mediaPlayer.setListener(listener);
		return mediaPlayer;
	}

	public static AudioPlayer play(int id) {
		return play(id, null);
	}

	public static AudioPlayer getPlayer(int id) {
		return getOrCreatePlayer(id);
	}
}
