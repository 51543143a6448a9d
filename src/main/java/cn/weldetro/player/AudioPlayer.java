/*
 * Contract for a player that plays a source and reports its states to one listener.
 */
package cn.weldetro.player;

/**
 * 播放器接口
 */
public interface AudioPlayer {
	boolean isPlaying();

	void reset();

	void stop();

	void setListener(PlayStateListener listener);

	void setAttachedOnActivity(boolean attachedOnActivity);

	void play(String source);

}
