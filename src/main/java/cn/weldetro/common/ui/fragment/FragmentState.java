package cn.weldetro.common.ui.fragment;

/**
 * BaseFragment生命周期的状态枚举类
 */
public enum FragmentState {
    /**
     * Only CREATE, RESUME, PAUSE and NONE are assigned by BaseFragment; the rest are never set
     * here.
     */
    CREATE, // onCreate
    START, //onStart
    RESUME, //onResume
    PAUSE, // onPause
    STOP, // onStop
    DESTROY, //onDestory
    NONE,
}
