/*
 * Play-state listener that, when a PlayStateModle is set, first copies each new state into it and
 * then passes the state on to the subclass's onStateChanged.
 */
package cn.weldetro.common.modules.mediaplayer;

import cn.weldetro.model.PlayStateModle;

public abstract class BasePlayStateListener implements PlayStateListener {
	private PlayStateModle stateModel;

	public BasePlayStateListener(PlayStateModle modle) {
		setStateModel(modle);
	}

	public void setStateModel(PlayStateModle modle) {
		// A null model is ignored, so any earlier model is kept.
		if (modle != null) {
			this.stateModel = modle;
		}
	}

	@Override
	public void onPlayStateChanged(int playState) {
		if (stateModel != null) {
			stateModel.setPlayState(playState);
		}
		onStateChanged(playState);
	}

	protected abstract void onStateChanged(int playState);

}
