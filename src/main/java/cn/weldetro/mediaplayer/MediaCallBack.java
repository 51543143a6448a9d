/*
 * Base playback listener that, on each state change, first stores the state in an optional
 * PlayStateModle and then passes it to the subclass hook. The model is therefore already updated
 * when subclass code runs.
 */
package cn.weldetro.mediaplayer;

import cn.weldetro.model.PlayStateModle;

/**
 * 播放监听者
 */
public abstract class MediaCallBack implements MediaCallBackImp {
    private PlayStateModle mModle;
    public MediaCallBack() {
    }

    public MediaCallBack(PlayStateModle modle) {
        setPlayStateModle(modle);
    }

    /**
     * 当前播放类对象所属的ActivityOrFragment生命周期Modle
     * @param stateModle
     */
    public void setPlayStateModle(PlayStateModle stateModle){
        if(stateModle!=null){
            mModle=stateModle;
        }
    }

    @Override
    public void onChangeState(int stateType) {
        if(mModle!=null){
            mModle.setPlayState(stateType);
        }
        onChangeStateCallBack(stateType);
    }

   protected abstract void  onChangeStateCallBack(int stateType);
}
