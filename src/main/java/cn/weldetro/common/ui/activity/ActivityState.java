package cn.weldetro.common.ui.activity;

/**
 * BaseActivity生命周期的状态枚举类
 */
public enum ActivityState {
    /**
     * Values are declared in lifecycle order, so ordinal comparisons follow the callback sequence.
     */
    CREATE, // onCreate
    START, //onStart
    RESUME, //onResume
    PAUSE, // onPause
    STOP, // onStop
    DESTROY, //onDestory
    ActivityState,
    NONE,
}
