/*
 * Declares the playback state codes, from normal to finish, and the single callback through which
 * a player reports each transition.
 */
package cn.weldetro.mediaplayer;

/**
 * 播放监听者
 */
public interface MediaCallBackImp {
    //进行状态
    static final int STATA_NORMAL=0x0;
    static final int STATA_LOADING=0x1;
    static final int STATA_PALYING=0x2;
    static final int STATA_PAUSE=0x3;
    static final int STATA_STOP=0x4;
    static final int STATA_FINISH=0x5;
    /**
     * 状态改变回调
     * @param stateType
     */
    public void onChangeState(int stateType);
}
