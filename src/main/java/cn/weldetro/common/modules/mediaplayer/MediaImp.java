/*
 * Contract for a player that plays a local or remote sound path or a raw resource, reports its
 * states to one listener, and can follow the host activity's pause and resume.
 */
package cn.weldetro.common.modules.mediaplayer;

public interface MediaImp {
	/** 播放语音 */
	public void play(String soundpath);

	/** 播放提示音 */
	public void play(int resId);

	/** 暂停播放 */
	public void pause();

	/** 开始播放 */
	public void start();

	/** 停止播放 */
	public void stop();

	/** 重置播放信息 */
	public void reset();

	/** 释放资源 */
	public void release();

	/** 是否在播放中 */
	public boolean isPlaying();

	public boolean isAttachedOnActivity();

	public void setIsAttachedOnActivity(boolean isAttachedOnActivity);

	public void setMediaListener(MediaCallBackImp listener);

	public void onActivityPause();

	public void onActivityResume();
}
