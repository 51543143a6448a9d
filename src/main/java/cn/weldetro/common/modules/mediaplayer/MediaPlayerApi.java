/*
 * Player contract: play a URL, stop, reset, ask whether it is playing, and take one state
 * listener.
 */
package cn.weldetro.common.modules.mediaplayer;

public interface MediaPlayerApi {
	public void stop();

	public void play(String url);

	public void setListener(PlayStateListener listener);

	public void setAttachedOnActivity(boolean isAttachedOnActivity);

	public void reset();

	public boolean isPlaying();
}
