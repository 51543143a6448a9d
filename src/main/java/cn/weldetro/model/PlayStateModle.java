package cn.weldetro.model;

import java.io.Serializable;

/**
 * 播放器播放属性实体
 *
 */
public class PlayStateModle implements Serializable{
	
	/**
	 * 播放路径
	 */
	protected String path;
	/**
	 * 播放状态
	 */
	protected int playState;
	/**
	 * 语音时长（秒）
	 */
	protected int duration;
	
	/**
	 * Plain holder of a play path and an int state; neither field is checked or defaulted here.
	 */
	public String getPath() {
		return path;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	/** Same as getPath: the players read the path as the url. */
	public String getUrl() {
		return path;
	}

	/** Same as getPlayState. */
	public int getState() {
		return playState;
	}

	/** Same as setPlayState. */
	public void setState(int state) {
		this.playState = state;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

}
