/*
 * Integer playback state codes, 0 to 5, that MediaSound reports through the single onChangeState
 * callback.
 */
package cn.weldetro.common.modules.mediaplayer;

public interface MediaCallBackImp {

	/**
	 * 下载音频时状态
	 */
	int STATA_LOADING = 1;

	/**
	 * 音频正在播放时状态
	 */
	int STATA_PALYING = 2;

	/**
	 * 音频播放时暂停状态
	 */
	int STATA_PAUSE = 3;

	int STATA_STOP = 4;
	/**
	 * 播放结束状态
	 */
	int STATA_FINISH = 5;

	int STATA_NORMAL = 0;

	void onChangeState(int state);
}
