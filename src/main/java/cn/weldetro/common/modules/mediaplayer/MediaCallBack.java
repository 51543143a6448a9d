/*
 * Base listener that copies each reported state into an optional PlayStateModle, then passes it to
 * the subclass hook.
 */
package cn.weldetro.common.modules.mediaplayer;

import cn.weldetro.model.PlayStateModle;

public abstract class MediaCallBack implements MediaCallBackImp {
	private PlayStateModle mModle;

	public MediaCallBack() {

	}

	public MediaCallBack(PlayStateModle modle) {
		setPlayStateModle(modle);
	}

	public void setPlayStateModle(PlayStateModle modle) {
		// A null model is ignored, so an earlier model stays attached.
		if (modle != null) {
			this.mModle = modle;
		}
	}

	@Override
	public void onChangeState(int state) {
		if (mModle != null) {
			mModle.setPlayState(state);
		}
		onChangeStateCallBack(state);
	}

	protected abstract void onChangeStateCallBack(int state);
}
