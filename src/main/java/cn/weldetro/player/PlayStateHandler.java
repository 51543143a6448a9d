/*
 * Listener base class: each state code is first stored in the PlayStateModle when one is set, then
 * passed to onStateDispatched, and a null model never replaces one already set.
 */
package cn.weldetro.player;

import cn.weldetro.model.PlayStateModle;

public abstract class PlayStateHandler implements PlayStateListener {
	private PlayStateModle stateModel;

	public PlayStateHandler(PlayStateModle model) {
		setStateModel(model);
	}

	public void setStateModel(PlayStateModle model) {
		if (model != null) {
			stateModel = model;
		}
	}

	@Override
	public void onStateChanged(int state) {
		if (stateModel != null) {
			stateModel.setState(state);
		}
		onStateDispatched(state);
	}

	protected abstract void onStateDispatched(int state);
}
