package cn.weldetro.common.modules.mediaplayer;

public interface PlayStateListener {
	/**
	 * Download-finish and play-start share the value 2, so listeners cannot tell them apart.
	 */
	public static final int STATE_DOWN_START = 1;
	public static final int STATE_DOWN_FINISH = 2;
	public static final int STATE_PLAY_START = 2;
	public static final int STATE_PLAY_FINISH = 4;
	public static final int STATE_ALL_FINISH = 5;
	/**
	 * Evaluates to 0.
	 */
	public static final int STATE_RESET = 0 << 3;

	public void onPlayStateChanged(int playState);
}
