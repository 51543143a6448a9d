package cn.weldetro.ui.base;

/**
 * Second-level screen (opened from the main screen): a SimpleActivity whose failed requests report
 * through onRequestFailed.
 */
public class Level2Activity extends SimpleActivity {

    /** A request failed: the loading dialog goes and the message shows. */
    protected void onRequestFailed(int statusCode, String msg) {
        // The dialog is closed before the message shows.
        hideLoading();
        dispFailMsg(statusCode, msg);
    }
}
