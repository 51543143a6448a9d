package cn.weldetro.common.modules.mediaplayer;

public interface PlayStateListener {
	/**
	 * Each state has its own value, so listeners can tell them apart.
	 */
	public static final int STATE_DOWN_START = 1;
	public static final int STATE_DOWN_FINISH = 2;
	public static final int STATE_PLAY_START = 3;
	public static final int STATE_PLAY_FINISH = 4;
	public static final int STATE_ALL_FINISH = 5;
	/**
	 * Evaluates to 0.
	 */
	public static final int STATE_RESET = 0 << 3;

	public void onPlayStateChanged(int playState);
}
